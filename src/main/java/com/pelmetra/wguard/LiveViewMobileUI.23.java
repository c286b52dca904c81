package com.pelmetra.wguard;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetra.main.EagleEyes;

public class LiveViewMobileUI extends Activity implements TypeDefine
{
    public LiveOO o = new LiveOO();
    private RelativeLayout rlUoiMainPanel;
    private ImageView ivUoiMoveLeft, ivUoiMoveRight;
    private ImageView ivUoiScale;
    public TextView tvUoiScale, tvUoiServerTime;
    public boolean bPortrait = true;
    private int ScreenWidth = 0, ScreenHeight = 0;
    public int PanelWidth = 0, PanelHeight = 0;
    private int Cut6PanelWidth = 0, Cut6PanelHeight = 0;
    private int NvrSingleChPanelWidth = 0, NvrSingleChPanelHeight = 0;
    public int[] iSingleChPanelWidth, iSingleChPanelHeight;
    private LinearLayout llDepDvr4Cut, llDepDvr9Cut, llDepDvr16Cut;
    private LinearLayout llLiveNvr4Cut, llLiveNvr4CutEmpty;
    private LinearLayout llLiveNvr6CutPort, llLiveNvr6CutLand, llLiveNvr6CutPortEmpty, llLiveNvr6CutLandEmpty;
    private LinearLayout llLiveNvr9Cut, llLiveNvr9CutEmpty;
    private LinearLayout llLiveNvr16Cut, llLiveNvr16CutEmpty;
    private ImageView ivMyLiveView, ivMyLiveViewEmpty, ivMyLiveViewAnim;
    public boolean LandScaleFitFlag = true;
    public boolean IsGestureZoomFlag = false;
    public Callback cb;

    public void updateUoiViews()
    {
        // Without a callback the layout code falls back to 8020, the six-panel layout, so the
        // portrait branch below sizes the six-panel grid.
        int newCh = cb == null ? 8020 : cb.getNewCurrentCH();
        // The live-preview cut base overrides the layout code only when there is no callback and
        // the base is non-zero. With a callback, the callback's channel always wins.
        int ch = o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase && o.LivePreview_Cut_Base != 0 && cb == null ? o.LivePreview_Cut_Base : newCh;
        int marginLeft = 0, marginTop = 0, marginTop1 = 0, marginTop2 = 0, h = 0;
        if (bPortrait) {
            // When screen in portrait mode, the video panel can not be scaled on, only arranged to middle.
            final int TopBarHeight = sc(60);
            final int BottomBarHeight = sc(174);
            if (ch == 8020) { // 6 panel
                // The six-panel grid takes the full height between the two bars, less sc(36) of
                // spacing.
                Cut6PanelHeight = ScreenHeight - TopBarHeight - BottomBarHeight - sc(36);
                h = Cut6PanelHeight;
                setViewPanel(llLiveNvr6CutPort, ScreenWidth, Cut6PanelHeight);
                setViewPanel(llLiveNvr6CutPortEmpty, ScreenWidth, Cut6PanelHeight);
                marginTop = TopBarHeight + sc(8);
                // The single-channel image is still centred between the bars using
                // NvrSingleChPanelHeight, independent of the six-panel grid height.
                marginTop1 = (ScreenHeight - TopBarHeight - BottomBarHeight - NvrSingleChPanelHeight) / 2 + TopBarHeight;
                marginTop2= 0;
            }
            else {
                // Codes 8017, 8018 and 8019 are the multi-cut grids and use the shared panel
                // height. Every other code uses the single-channel height from updateMyLiveView.
                h = ch == 8017 || ch == 8018 || ch == 8019 ? PanelHeight : NvrSingleChPanelHeight;
                // This centres the panel between the bars. Example: screen height 1920, bars 60
                // and 174, h 1080 gives (1920-60-174-1080)/2 + 60 = 363.
                marginTop = (ScreenHeight - TopBarHeight - BottomBarHeight - h) / 2 + TopBarHeight;
                marginTop1 = marginTop;
                // This places the move arrows at the panel's vertical middle, raised by sc(23).
                // Example: marginTop 363 and h 1080 give 903 - sc(23).
                marginTop2 = (marginTop + h / 2) - sc(23);
            }
            Log.v("GGG", "NewCurrentCH = " + ch);
            Log.v("GGG", "ScreenHeight = " + ScreenHeight);
            Log.v("GGG", "PanelHeight = " + PanelHeight);
            Log.v("GGG", "Cut6PanelHeight = " + Cut6PanelHeight);
            Log.v("GGG", "TopBarHeight = " + TopBarHeight);
            Log.v("GGG", "BottomBarHeight = " + BottomBarHeight);
            Log.v("GGG", "marginTop = " + marginTop);
            Log.v("GGG", "normalTop = " + marginTop1);
            Log.d("GGG", "HH = " + h);
            // The server time sits directly under the panel, at its top margin plus its height.
            setViewMargins(tvUoiServerTime, sc(10), marginTop + h, 0, 0);
            rlUoiMainPanel.setVisibility(View.VISIBLE);
            tvUoiServerTime.setVisibility(View.VISIBLE);
        }
        else { // landscape
            // In landscape marginTop stays 0, so every view below is pinned to the top edge and
            // only marginLeft varies.
            int w = ch == 8020 ? Cut6PanelWidth : ch == 8017 || ch == 8018 || ch == 8019 ? PanelWidth : NvrSingleChPanelWidth;
            // In fit mode the panel starts at the left edge. Otherwise it is centred horizontally,
            // e.g. screen 1920 and width 1440 give 240.
            marginLeft = LandScaleFitFlag ? 0 : (ScreenWidth - w) / 2;
            rlUoiMainPanel.setVisibility(View.GONE);
            tvUoiServerTime.setVisibility(View.GONE);
            ivUoiScale.setImageResource(LandScaleFitFlag ? R.drawable.uoi_live_scale_on : R.drawable.uoi_live_scale_full);
            tvUoiScale.setText(getString(LandScaleFitFlag ? R.string.uoi_live_scale_on : R.string.uoi_live_scale_full));
        }
        if (ch == 8017) { // 4 panel
            setViewMargins(llLiveNvr4Cut, marginLeft, marginTop, 0, 0);
            setViewMargins(llLiveNvr4CutEmpty, marginLeft, marginTop, 0, 0);
        }
        else if (ch == 8020) { // 6 panel
            if (bPortrait) {
                setViewMargins(llLiveNvr6CutPort, marginLeft, marginTop, 0, 0);
                setViewMargins(llLiveNvr6CutPortEmpty, marginLeft, marginTop, 0, 0);
            }
            else {
                setViewMargins(llLiveNvr6CutLand, marginLeft, marginTop, 0, 0);
                setViewMargins(llLiveNvr6CutLandEmpty, marginLeft, marginTop, 0, 0);
            }
        }
        else if (ch == 8018) {  // 9 panel
            setViewMargins(llLiveNvr9Cut, marginLeft, marginTop, 0, 0);
            setViewMargins(llLiveNvr9CutEmpty, marginLeft, marginTop, 0, 0);
        }
        else if (ch == 8019) {  // 16 panel
            setViewMargins(llLiveNvr16Cut, marginLeft, marginTop, 0, 0);
            setViewMargins(llLiveNvr16CutEmpty, marginLeft, marginTop, 0, 0);
        }
        // In landscape single channel mode without fit, center the live view vertically.
        int liveViewTop = marginTop1;
        // If the callback throws, the single-channel view keeps the same top as the other views.
        try {
            // The height check keeps the centred top non-negative when the image is as tall as the
            // screen or taller.
            if (!bPortrait && cb != null && cb.getNvrSingleChFlag() && !LandScaleFitFlag && ScreenHeight - NvrSingleChPanelHeight > 0)
                liveViewTop = (ScreenHeight - NvrSingleChPanelHeight) / 2;
        } catch (Exception e) {
            liveViewTop = marginTop1;
        }
        setViewMargins(ivMyLiveView, marginLeft, liveViewTop, 0, 0);
        setViewMargins(ivMyLiveViewEmpty, marginLeft, marginTop1, 0, 0);
        setViewMargins(ivMyLiveViewAnim, marginLeft, marginTop1, 0, 0);
        setViewMargins(ivUoiMoveLeft, marginLeft, marginTop2, 0, 0);
        if (o.isSupportLivePreviewFlag)
        {
            // With live preview, the right arrow is moved only once it has been laid out, i.e. its
            // measured width is above zero.
            if (ivUoiMoveRight.getWidth() > 0)
                setViewMargins(ivUoiMoveRight, marginLeft, marginTop2, 0, 0);
        }
        else
            setViewMargins(ivUoiMoveRight, marginLeft, marginTop2, 0, 0);
    }

    public void updateMyLiveView(int width, int height)
    {
        // A zero argument means "use the current image size" from the callback. That makes cb
        // mandatory here, and it is also dereferenced unconditionally for the log line.
        int w = width, h = height;
        if (w == 0)
            w = cb.getLiveImageWidthHeight()[0];
        if (h == 0)
            h = cb.getLiveImageWidthHeight()[1];
        // Wide frames that are taller than wide are shown at half height.
        if (w > 720 && w < h)
            h = h / 2;
        Log.v("KKK", "updateMyLiveView() width : height =  " + width + "," + height + ", w : h = " + w + ", " + h + ", curCH = " + cb.getNewCurrentCH() + ", IsGestureZoomFlag = " + IsGestureZoomFlag + ", ivMyLiveView Visible = " + ivMyLiveView.getVisibility() + ", ivMyLiveViewEmpty visible = " + ivMyLiveViewEmpty.getVisibility());
        float fw = w, fh = h;
        // This is float division, so a zero height yields an infinite rate rather than an
        // exception.
        float rate = fw / fh;
        int _w = (int)ScreenWidth, _h = (int)ScreenHeight;
        if (!bPortrait) {
            // Fit mode keeps the full screen size and ignores the aspect rate.
            if (LandScaleFitFlag)
                _h = ScreenHeight;
            else {
                // Calculate the real width and real height of video panel in landscape mode and not fit to full screen.
                if ((float)_w / _h > rate)
                    _w = (int)(_h * rate);
                _h = (int)(_w / rate);
            }
        }
        else
            _h = (int)(_w / rate);
        // These sizes are read by updateUoiViews, so they must be stored before the call at the
        // end of this method.
        NvrSingleChPanelWidth = _w;
        NvrSingleChPanelHeight = _h;
        LOG(LL.V, "updateMyLiveView()  ivMyLiveView size=" + _w + "x" + _h);
        setViewPanel(ivMyLiveView, _w, _h);
        setViewPanel(ivMyLiveViewEmpty, _w, _h);
        // Dependent DVR cut layouts are sized the same as the single-channel image.
        if (o.IsDVR && !o.IsIndep) {
            setViewPanel(llLiveNvr4CutEmpty, _w, _h);
            setViewPanel(llDepDvr4Cut, _w, _h);
            setViewPanel(llDepDvr9Cut, _w, _h);
            setViewPanel(llDepDvr16Cut, _w, _h);
        }
        if (cb.getNvrSingleChFlag()) {
            int ch = cb.getNewCurrentCH();
            // The current channel is 1-based here. Zero or negative values are skipped, and the
            // arrays must hold at least ch entries.
            if (ch > 0) {
                iSingleChPanelWidth[ch - 1] = _w;
                iSingleChPanelHeight[ch - 1] = _h;
            }
        }
        // Margins depend on the panel sizes just computed, so the UOI layout is recomputed after
        // every resize.
        if (EagleEyes.IsOemUoi)
            updateUoiViews();
    }
    
    /**
     * @param ch like 0, 1, 2, 3.....
     * @return true = do not draw this channel, false = draw it.
     */
    private boolean checkIsOutOfChannel(int ch)
    {
        // Panel codes are the cut base times ten plus a 1-based page number, e.g. 42 is the second
        // page of the four-cut layout.
        int currentCut_Panel = 0;
        int currentCut_Base = 0;
        // The live-preview cut is used only when both its base and panel are non-zero. Otherwise
        // the callback supplies them, and with no callback both stay 0 and nothing is hidden.
        if (o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase && o.LivePreview_Cut_Base != 0 && o.LivePreview_Cut_Panel != 0) {
            currentCut_Panel = o.LivePreview_Cut_Panel;
            currentCut_Base = o.LivePreview_Cut_Base;
        }
        else if(cb != null) {
            currentCut_Panel = cb.getNvrCutPanel();
            currentCut_Base = cb.getNvrCutBase();
        }
        // Here ch is compared with absolute channel ranges, matching the offsets added in
        // getSubChByChNo. The last page of some channel counts is shifted back so it stays full,
        // which is why its lower bound differs by model.
        switch (currentCut_Base) {
            case 4:
                // Example: a 6-CH unit on page 42 shows channels 2 to 5, so channels 0 and 1 are
                // hidden.
                if ((currentCut_Panel == 41 && ch > 3)
                    || (currentCut_Panel == 42 && ch > 7)
                    || (currentCut_Panel == 43 && ch > 11)
                    || (currentCut_Panel == 44 && ch < 12)
                    // For 6-CH NVR
                    || (o.VideoChNum == 6 && currentCut_Panel == 42 && ch < 2)
                    // For 8-CH NVR
                    || (o.VideoChNum == 8 && currentCut_Panel == 42 && ch < 4)
                    // For 9-CH NVR
                    || (o.VideoChNum == 9 && ((currentCut_Panel == 42 && ch < 4) || (currentCut_Panel == 43 && ch < 5)))
                    // For 12-CH NVR
                    || (o.VideoChNum == 12 && ((currentCut_Panel == 42 && ch < 4) || (currentCut_Panel == 43 && ch < 8)))
                    // For 16-CH NVR
                    || (o.VideoChNum == 16 && ((currentCut_Panel == 42 && ch < 4) || (currentCut_Panel == 43 && ch < 8)))
                    // For 36-CH NVR
                    || (o.VideoChNum == 36 && (
                        (currentCut_Panel == 42 && ch < 4) || (currentCut_Panel == 43 && ch < 8) ||
                        (currentCut_Panel == 44 && ch > 15) || (currentCut_Panel == 45 && (ch < 16 || ch > 19)) ||
                        (currentCut_Panel == 46 && (ch < 20 || ch > 23)) ||
                        (currentCut_Panel == 47 && (ch < 24 || ch > 27)) ||
                        (currentCut_Panel == 48 && (ch < 28 || ch > 31)) ||
                        (currentCut_Panel == 49 && ch < 32)))
                    // For 64-CH NVR
                    || (o.VideoChNum == 64 && ((currentCut_Panel == 42 && ch < 4) || (currentCut_Panel == 43 && ch < 8) ||
                        (currentCut_Panel == 44 && ch > 15) || (currentCut_Panel == 45 && (ch < 16 || ch > 19)) ||
                        (currentCut_Panel == 46 && (ch < 20 || ch > 23)) || (currentCut_Panel == 47 && (ch < 24 || ch > 27)) ||
                        (currentCut_Panel == 48 && (ch < 28 || ch > 31)) || (currentCut_Panel == 49 && (ch < 32 || ch > 35)) ||
                        (currentCut_Panel == 50 && (ch < 36 || ch > 39)) || (currentCut_Panel == 51 && (ch < 40 || ch > 43)) ||
                        (currentCut_Panel == 52 && (ch < 44 || ch > 47)) || (currentCut_Panel == 53 && (ch < 48 || ch > 51)) ||
                        (currentCut_Panel == 54 && (ch < 52 || ch > 55)) || (currentCut_Panel == 55 && (ch < 56 || ch > 59)) ||
                        (currentCut_Panel == 56 && ch < 60)))
                    )
                    return true;
                break;
            case 6:
                if (
                    // For 8-CH NVR
                    (o.VideoChNum == 8 && ((currentCut_Panel == 61 && ch > 5) || (currentCut_Panel == 62 && ch < 2)))
                    // For 9-CH NVR
                    || (o.VideoChNum == 9 && ((currentCut_Panel == 61 && ch > 5) || (currentCut_Panel == 62 && ch < 3)))
                    // For 12-CH NVR
                    || (o.VideoChNum == 12 && ((currentCut_Panel == 61 && ch > 5) || (currentCut_Panel == 62 && ch < 6)))
                    // For 16-CH NVR
                    || (o.VideoChNum == 16 && ((currentCut_Panel == 61 && ch > 5) || (currentCut_Panel == 62 && (ch < 6 || ch > 11)) ||
                          (currentCut_Panel == 63 && ch < 10)))
                    // For 36-CH NVR
                    || (o.VideoChNum == 36 && ((currentCut_Panel == 61 && ch > 5) || (currentCut_Panel == 62 && (ch < 6 || ch > 11)) ||
                          (currentCut_Panel == 63 && (ch < 12 || ch > 17)) || (currentCut_Panel == 64 && (ch < 18 || ch > 23)) ||
                          (currentCut_Panel == 65 && (ch < 24 || ch > 29)) || (currentCut_Panel == 66 && ch < 30)))
                    // For 64-CH NVR
                    || (o.VideoChNum == 64 && ((currentCut_Panel == 61 && ch > 5) || (currentCut_Panel == 62 && (ch < 6 || ch > 11)) ||
                          (currentCut_Panel == 63 && (ch < 12 || ch > 17)) || (currentCut_Panel == 64 && (ch < 18 || ch > 23)) ||
                          (currentCut_Panel == 65 && (ch < 24 || ch > 29)) || (currentCut_Panel == 66 && (ch < 30 || ch > 35)) ||
                          (currentCut_Panel == 67 && (ch < 36 || ch > 41)) || (currentCut_Panel == 68 && (ch < 42 || ch > 47)) ||
                          (currentCut_Panel == 69 && (ch < 48 || ch > 53)) || (currentCut_Panel == 70 && (ch < 54 || ch > 59)) ||
                          (currentCut_Panel == 71 && ch < 58)))
                    )
                    return true;
                break;
            case 9:
                if ((currentCut_Panel == 91 && ch > 8)
                    // For 12-CH NVR
                    || (o.VideoChNum == 12 && (currentCut_Panel == 92 && ch < 3))
                    // For 16-CH NVR
                    || (o.VideoChNum == 16 && (currentCut_Panel == 92 && ch < 7))
                    // For 36-CH NVR
                    || (o.VideoChNum == 36 && ((currentCut_Panel == 92 && (ch < 9 || ch > 17)) || (currentCut_Panel == 93 && (ch < 18 || ch > 26)) ||
                          (currentCut_Panel == 94 && ch < 27)))
                    // For 64-CH NVR
                    || (o.VideoChNum == 64 && ((currentCut_Panel == 92 && (ch < 9 || ch > 17)) || (currentCut_Panel == 93 && (ch < 18 || ch > 26)) ||
                          (currentCut_Panel == 94 && (ch < 27 || ch > 35)) || (currentCut_Panel == 95 && (ch < 36 || ch > 44)) ||
                          (currentCut_Panel == 96 && (ch < 45 || ch > 53)) || (currentCut_Panel == 97 && (ch < 54 || ch > 62)) ||
                          (currentCut_Panel == 98 && ch < 55)))
                    )
                    return true;
                break;
            case 12:
                if ((currentCut_Panel == 121 && ch > 11)
                    || (currentCut_Panel == 122 && (ch < 12 || ch > 23))
                    || (currentCut_Panel == 123 && ch < 24)
                    // For 64-CH NVR
                    || (o.VideoChNum == 64 && ((currentCut_Panel == 123 && (ch < 24 || ch > 35)) ||
                          (currentCut_Panel == 124 && (ch < 36 || ch > 47)) ||
                          (currentCut_Panel == 125 && (ch < 48 || ch > 59)) ||
                          (currentCut_Panel == 126 && ch < 52)))
                    )
                    return true;
                break;
            case 16:
                if ((currentCut_Panel == 161 && ch > 15)
                    || (currentCut_Panel == 162 && (ch < 16 || ch > 31))
                    // For 36-CH NVR
                    || (o.VideoChNum == 36 && (currentCut_Panel == 163 && ch < 20))
                    // For 64-CH NVR
                    || (o.VideoChNum == 64 && ((currentCut_Panel == 163 && (ch < 32 || ch > 47)) ||
                         (currentCut_Panel == 164 && ch < 48)))
                    )
                    return true;
                break;
        }
        // An unknown cut base hides nothing.
        return false;
    }

    /**
     * @param curCH channel index inside the current cut panel, like 0, 1, 2, 3....
     * @return the channel number over all panels, like 0, 1, 2, 3....n
     */
    private int getSubChByChNo(int curCH)
    {
        // The offset is the first absolute channel shown on the page. First pages (41, 61, 91,
        // 121, 161) and unknown panels fall to the default and return curCH unchanged.
        int chNo = 0;
        int currentCut_Panel = 0;
        if (o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase && o.LivePreview_Cut_Base != 0 && o.LivePreview_Cut_Panel != 0)
            currentCut_Panel = o.LivePreview_Cut_Panel;
        else if(cb != null)
            currentCut_Panel = cb.getNvrCutPanel();
        switch (currentCut_Panel) {
            // ================= for 4 cut ================
            case 42:
                chNo = curCH + 4;
                // For 6-CH NVR
                if (o.VideoChNum == 6)
                    chNo = curCH + 2;
                break;
            case 43:
                // Example: on a 9-CH unit the last four-cut page shows channels 5 to 8, so
                // positions 0 to 3 map to 5 to 8 instead of 8 to 11.
                chNo = curCH + 8;
                // For 9-CH NVR
                if (o.VideoChNum == 9)
                    chNo = curCH + 5;
                break;
            case 44:
                chNo = curCH + 12;
                break;
            case 45:
                chNo = curCH + 16;
                break;
            case 46:
                chNo = curCH + 20;
                break;
            case 47:
                chNo = curCH + 24;
                break;
            case 48:
                chNo = curCH + 28;
                break;
            case 49:
                chNo = curCH + 32;
                break;
            case 50:
                chNo = curCH + 36;
                break;
            case 51:
                chNo = curCH + 40;
                break;
            case 52:
                chNo = curCH + 44;
                break;
            case 53:
                chNo = curCH + 48;
                break;
            case 54:
                chNo = curCH + 52;
                break;
            case 55:
                chNo = curCH + 56;
                break;
            case 56:
                chNo = curCH + 60;
                break;
            // ================= for 6 cut ================
            case 62:
                // On 8-CH and 9-CH units the second six-cut page is shifted back so it holds six
                // real channels.
                chNo = curCH + 6;
                // For 8-CH NVR
                if (o.VideoChNum == 8)
                    chNo = curCH + 2;
                // For 9-CH NVR
                if (o.VideoChNum == 9)
                    chNo = curCH + 3;
                break;
            case 63:
                chNo = curCH + 12;
                // For 16-CH NVR
                if (o.VideoChNum == 16)
                    chNo = curCH + 10;
                break;
            case 64:
                chNo = curCH + 18;
                break;
            case 65:
                chNo = curCH + 24;
                break;
            case 66:
                chNo = curCH + 30;
                break;
            case 67:
                chNo = curCH + 36;
                break;
            case 68:
                chNo = curCH + 42;
                break;
            case 69:
                chNo = curCH + 48;
                break;
            case 70:
                chNo = curCH + 54;
                break;
            case 71:
                chNo = curCH + 60;
                // For 64-CH NVR
                if (o.VideoChNum == 64)
                    chNo = curCH + 58;
                break;
            // ================= for 9 cut ================
            case 92:
                chNo = curCH + 9;
                // For 12-CH NVR
                if (o.VideoChNum == 12)
                    chNo = curCH + 3;
                // For 16-CH NVR
                if (o.VideoChNum == 16)
                    chNo = curCH + 7;
                break;
            case 93:
                chNo = curCH + 18;
                break;
            case 94:
                chNo = curCH + 27;
                break;
            case 95:
                chNo = curCH + 36;
                break;
            case 96:
                chNo = curCH + 45;
                break;
            case 97:
                chNo = curCH + 54;
                break;
            case 98:
                chNo = curCH + 63;
                // For 64-CH NVR
                if (o.VideoChNum == 64)
                    chNo = curCH + 55;
                break;
            // ================= for 12 cut ================
            case 122:
                chNo = curCH + 12;
                break;
            case 123:
                chNo = curCH + 24;
                break;
            case 124:
                chNo = curCH + 36;
                break;
            case 125:
                chNo = curCH + 48;
                break;
            case 126:
                chNo = curCH + 60;
                // For 64-CH NVR
                if (o.VideoChNum == 64)
                    chNo = curCH + 52;
                break;
            // ================= for 16 cut ================
            case 162:
                chNo = curCH + 16;
                break;
            case 163:
                chNo = curCH + 32;
                // For 36-CH NVR
                if (o.VideoChNum == 36)
                    chNo = curCH + 20;
                break;
            case 164:
                chNo = curCH + 48;
                break;
            default:
                chNo = curCH;
                break;
        }
        return chNo;
    }

    private void setViewPanel(View view)
    {
        setViewPanel(view, PanelWidth, PanelHeight);
    }

    private void setViewPanel(View view, int width, int height)
    {
        // Sizes under 160x120, including the zero sizes present before the screen is measured, are
        // ignored and the previous layout size is kept.
        if (width >= 160 && height >= 120) {
            // The view must sit in a RelativeLayout. Any other layout params type fails this cast
            // with ClassCastException.
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)view.getLayoutParams();
            rlp.width = width;
            rlp.height = height;
            view.setLayoutParams(rlp);
        }
    }

    // For set margin
    // parms : int left, int top, int right, int bottom
    public void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Same requirement: the parent must be a RelativeLayout. Assigning the params back makes
        // the new margins take effect in the next layout pass.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)view.getLayoutParams();
        rlp.setMargins(left, top, right, bottom);
        view.setLayoutParams(rlp);
    }

    public void UIDestroy()
    {
        // A null token removes every pending callback and message, so nothing queued runs after
        // destruction.
        if(fullSequenceHandler != null)
            fullSequenceHandler.removeCallbacksAndMessages(null);
    }
}
