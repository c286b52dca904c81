package com.pelmetra.wguard;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetra.main.EagleEyes;

/**
 * Live view screen that shows one channel or a multi-channel grid, and keeps the channel titles
 * and the visible layout in step with the channel chosen through cb.
 */
public class LiveViewMobileUI extends Activity implements TypeDefine
{
    /**
     * Values up to MAX_CH are single channel numbers; anything above it is treated as a
     * multi-channel layout code, both here and in BtnToSetDVRCH.
     */
    public static int MAX_CH = 64;

    public LiveOO  o = new LiveOO();

    public TextView tvMyLiveViewTitle;
    private ImageView ivMyLiveView;
    private LinearLayout llLiveNvr4Cut;
    private LinearLayout llLiveNvr6CutPort;
    private LinearLayout llLiveNvr6CutLand;
    private LinearLayout llLiveNvr9Cut;
    private LinearLayout llLiveNvr12CutPort;
    private LinearLayout llLiveNvr12CutLand;
    private LinearLayout llLiveNvr16Cut;

    public boolean bPortrait = true;
    public boolean bSingleChProgress;
    private ImageView ivLiveRecordingSingleCh;

    /**
     * While set, BtnToSetDVRCH and showChTitle return at once, so taps and title updates during a
     * channel-change animation are ignored.
     */
    private boolean IsAnimating = false;
    public int FullSequenceCh = 0;


    public boolean LIVE_RECORD_SUPPORT = true;
    boolean CareLiveRecord = false;
    public boolean IsGestureZoomFlag = false;



    // Pending live preview layout; -1 means not set
    int live_cut_base = -1;
    int live_cut_panel = -1;
    int live_current_ch = -1;

    public Callback cb;


    /**
     * Writes the title for the current view: one label for a single channel, or one label per grid
     * slot for a layout code. Pending preview values are used only when the preview flag is on and
     * all three are set.
     */
    public void showChTitle()
    {
        int temp_live_current_ch;
        boolean IsUseLiveCut = false;

        if(o.isSupportLivePreviewFlag)
        {
            // Any one of the three pending values still at -1 makes the whole set count as unset,
            // and the current state is read from cb.
            if(live_cut_base <= -1 || live_cut_panel <= -1 || live_current_ch <= -1)
            {
                if(!o.IsDisplayChTitle)
                    return;
                if(!o.IsIndep)
                    return;
                if(cb == null)
                    return;
                if(IsAnimating)
                    return;

                // The early returns above leave the pending preview values untouched, so a later
                // call still uses them.
                temp_live_current_ch = cb.getNewCurrentCH();
            }
            else
            {
                if(!o.IsDisplayChTitle)
                    return;
                if(!o.IsIndep)
                    return;
                if(IsAnimating)
                    return;

                // This branch reads nothing from cb, so cb may be null here.
                temp_live_current_ch = live_current_ch;
                IsUseLiveCut = true;
            }
        }
        else
        {
            if(!o.IsDisplayChTitle)
                return;
            if(!o.IsIndep)
                return;
            if(cb == null)
                return;
            if(IsAnimating)
                return;

            temp_live_current_ch = cb.getNewCurrentCH();
        }

        // Single channel. The title array is indexed without a length check on this path, unlike
        // the grid loops below.
        if(temp_live_current_ch <= LiveViewMobileUI.MAX_CH)
        {
            String temp_text;

            // A null, empty or literal "null" title falls back to "CH" plus the channel number,
            // for example "CH5".
            if(o.ChannelTitle[temp_live_current_ch] != null && !o.ChannelTitle[temp_live_current_ch].equals("null") && !o.ChannelTitle[temp_live_current_ch].equals(""))
                temp_text = o.ChannelTitle[temp_live_current_ch];
            else
                temp_text = "CH" + temp_live_current_ch;

            tvMyLiveViewTitle.setText(temp_text);
        }
        else if(temp_live_current_ch > LiveViewMobileUI.MAX_CH)
        {
            // The single-channel title is cleared because the grid shows its own label in each
            // slot.
            tvMyLiveViewTitle.setText("");

            int NvrCutPanel;
            if(IsUseLiveCut)
                NvrCutPanel = live_cut_panel;
            else
                NvrCutPanel = cb.getNvrCutPanel();

            // First and last channel shown by the panel
            int start__;
            int end__;
            // Cases 41-56 give four-channel pages, 61-71 six, 91-98 nine, 121-126 twelve and
            // 161-164 sixteen. A page that would run past the channel count is moved back to end
            // on the last channel. For example, panel 42 with 6 channels shows 3..6 instead of
            // 5..8.
            switch(NvrCutPanel)
            {
                case 41:
                    start__ = 1;
                    end__ = 4;
                    break;
                case 42:
                    start__ = 5;
                    end__ = 8;
                    if(o.VideoChNum == 6)
                    {
                        start__ = 3;
                        end__ = 6;
                    }
                    break;
                case 43:
                    start__ = 9;
                    end__ = 12;
                    if(o.VideoChNum == 9)
                    {
                        start__ = 6;
                        end__ = 9;
                    }
                    break;
                case 44:
                    start__ = 13;
                    end__ = 16;
                    break;
                case 45:
                    start__ = 17;
                    end__ = 20;
                    break;
                case 46:
                    start__ = 21;
                    end__ = 24;
                    break;
                case 47:
                    start__ = 25;
                    end__ = 28;
                    break;
                case 48:
                    start__ = 29;
                    end__ = 32;
                    break;
                case 49:
                    start__ = 33;
                    end__ = 36;
                    break;
                case 50:
                    start__ = 37;
                    end__ = 40;
                    break;
                case 51:
                    start__ = 41;
                    end__ = 44;
                    break;
                case 52:
                    start__ = 45;
                    end__ = 48;
                    break;
                case 53:
                    start__ = 49;
                    end__ = 52;
                    break;
                case 54:
                    start__ = 53;
                    end__ = 56;
                    break;
                case 55:
                    start__ = 57;
                    end__ = 60;
                    break;
                case 56:
                    start__ = 61;
                    end__ = 64;
                    break;

                // Six-channel pages. Panel 62 with 8 channels shows 3..8 and with 9 channels shows
                // 4..9.
                case 61:
                    start__ = 1;
                    end__ = 6;
                    break;
                case 62:
                    start__ = 7;
                    end__ = 12;
                    if(o.VideoChNum == 8)
                    {
                        start__ = 3;
                        end__ = 8;
                    }
                    if(o.VideoChNum == 9)
                    {
                        start__ = 4;
                        end__ = 9;
                    }
                    break;
                case 63:
                    start__ = 13;
                    end__ = 18;
                    if(!o.IsSuperDvr)
                    {
                        start__ = 11;
                        end__ = 16;
                    }
                    break;
                case 64:
                    start__ = 19;
                    end__ = 24;
                    break;
                case 65:
                    start__ = 25;
                    end__ = 30;
                    break;
                case 66:
                    start__ = 31;
                    end__ = 36;
                    break;
                case 67:
                    start__ = 37;
                    end__ = 42;
                    break;
                case 68:
                    start__ = 43;
                    end__ = 48;
                    break;
                case 69:
                    start__ = 49;
                    end__ = 54;
                    break;
                case 70:
                    start__ = 55;
                    end__ = 60;
                    break;
                case 71:
                    start__ = 61;
                    end__ = 66;
                    // With 64 channels the last six-channel page would reach 66, so it shows
                    // 59..64 instead.
                    if(o.VideoChNum == 64)
                    {
                        start__ = 59;
                        end__ = 64;
                    }
                    break;

                // Nine-channel pages. With 8 channels the first page stops at 8, which leaves slot
                // 9 untouched.
                case 91:
                    start__ = 1;
                    end__ = 9;
                    if(o.VideoChNum == 8)
                        end__ = 8;
                    break;
                case 92:
                    start__ = 10;
                    end__ = 18;
                    if(!o.IsSuperDvr)
                    {
                        if(o.VideoChNum == 12)
                        {
                            start__ = 4;
                            end__ = 12;
                        }
                        else
                        {
                            start__ = 8;
                            end__ = 16;
                        }
                    }
                    break;
                case 93:
                    start__ = 19;
                    end__ = 27;
                    break;
                case 94:
                    start__ = 28;
                    end__ = 36;
                    break;
                case 95:
                    start__ = 37;
                    end__ = 45;
                    break;
                case 96:
                    start__ = 46;
                    end__ = 54;
                    break;
                case 97:
                    start__ = 55;
                    end__ = 63;
                    break;
                case 98:
                    start__ = 64;
                    end__ = 72;
                    // With 64 channels the last nine-channel page would reach 72, so it shows
                    // 56..64 instead.
                    if(o.VideoChNum == 64)
                    {
                        start__ = 56;
                        end__ = 64;
                    }
                    break;

                case 121:
                    start__ = 1;
                    end__ = 12;
                    break;
                case 122:
                    start__ = 13;
                    end__ = 24;
                    break;
                case 123:
                    start__ = 25;
                    end__ = 36;
                    break;
                case 124:
                    start__ = 37;
                    end__ = 48;
                    break;
                case 125:
                    start__ = 49;
                    end__ = 60;
                    break;
                case 126:
                    start__ = 61;
                    end__ = 72;
                    // With 64 channels the last twelve-channel page shows 53..64.
                    if(o.VideoChNum == 64)
                    {
                        start__ = 53;
                        end__ = 64;
                    }
                    break;

                case 161:
                    start__ = 1;
                    end__ = 16;
                    break;
                case 162:
                    start__ = 17;
                    end__ = 32;
                    break;
                case 163:
                    start__ = 33;
                    end__ = 48;
                    // With 36 channels the third sixteen-channel page shows 21..36.
                    if(o.VideoChNum == 36)
                    {
                        start__ = 21;
                        end__ = 36;
                    }
                    break;
                case 164:
                    start__ = 49;
                    end__ = 64;
                    break;

                // An unknown panel code falls back to channels 1..6.
                default:
                    start__ = 1;
                    end__ = 6;
                    break;
            }

            // Count__ is the 1-based slot in the grid. Slots past the layout's size match no case
            // and are skipped, so a range wider than the base labels only the first slots.
            int Count__ = 1;
            int NvrCutBase;

            if(IsUseLiveCut)
                NvrCutBase = live_cut_base;
            else
                NvrCutBase = cb.getNvrCutBase();

            // Only bases 4, 6, 9, 12 and 16 write labels. Any other value leaves every slot as it
            // was.
            switch(NvrCutBase)
            {
                case 4:
                    for(int i=start__; i<=end__; i++,Count__++)
                    {
                        String temp_text;

                        // Channels beyond the title array fall back to "CH" plus the channel
                        // number instead of indexing past the end.
                        if(i < o.ChannelTitle.length && o.ChannelTitle[i] != null && !o.ChannelTitle[i].equals("null") && !o.ChannelTitle[i].equals(""))
                            temp_text = o.ChannelTitle[i];
                        else
                            temp_text = "CH" + i;

                        switch(Count__)
                        {
                            case 1:
                                ((TextView) findViewById(R.id.tvNvr4CutCh1)).setText(temp_text);
                                break;
                            case 2:
                                ((TextView) findViewById(R.id.tvNvr4CutCh2)).setText(temp_text);
                                break;
                            case 3:
                                ((TextView) findViewById(R.id.tvNvr4CutCh3)).setText(temp_text);
                                break;
                            case 4:
                                ((TextView) findViewById(R.id.tvNvr4CutCh4)).setText(temp_text);
                                break;

                        }
                    }
                    break;
                case 6:
                    for(int i=start__; i<=end__; i++,Count__++)
                    {
                        String temp_text;

                        if(i < o.ChannelTitle.length && o.ChannelTitle[i] != null && !o.ChannelTitle[i].equals("null") && !o.ChannelTitle[i].equals(""))
                            temp_text = o.ChannelTitle[i];
                        else
                            temp_text = "CH" + i;

                        switch(Count__)
                        {
                            // The six-cut grid has portrait and landscape copies. Both are
                            // labelled so that either orientation shows the right titles.
                            case 1:
                                ((TextView) findViewById(R.id.tvNvr6CutPortCh1)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr6CutLandCh1)).setText(temp_text);
                                break;
                            case 2:
                                ((TextView) findViewById(R.id.tvNvr6CutPortCh2)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr6CutLandCh2)).setText(temp_text);
                                break;
                            case 3:
                                ((TextView) findViewById(R.id.tvNvr6CutPortCh3)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr6CutLandCh3)).setText(temp_text);
                                break;
                            case 4:
                                ((TextView) findViewById(R.id.tvNvr6CutPortCh4)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr6CutLandCh4)).setText(temp_text);
                                break;
                            case 5:
                                ((TextView) findViewById(R.id.tvNvr6CutPortCh5)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr6CutLandCh5)).setText(temp_text);
                                break;
                            case 6:
                                ((TextView) findViewById(R.id.tvNvr6CutPortCh6)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr6CutLandCh6)).setText(temp_text);
                                break;

                        }
                    }
                    break;
                case 9:
                    for(int i=start__; i<=end__; i++,Count__++)
                    {
                        String temp_text;

                        if(i < o.ChannelTitle.length && o.ChannelTitle[i] != null && !o.ChannelTitle[i].equals("null") && !o.ChannelTitle[i].equals(""))
                            temp_text = o.ChannelTitle[i];
                        else
                            temp_text = "CH" + i;

                        switch(Count__)
                        {
                            case 1:
                                ((TextView) findViewById(R.id.tvNvr9CutCh1)).setText(temp_text);
                                break;
                            case 2:
                                ((TextView) findViewById(R.id.tvNvr9CutCh2)).setText(temp_text);
                                break;
                            case 3:
                                ((TextView) findViewById(R.id.tvNvr9CutCh3)).setText(temp_text);
                                break;
                            case 4:
                                ((TextView) findViewById(R.id.tvNvr9CutCh4)).setText(temp_text);
                                break;
                            case 5:
                                ((TextView) findViewById(R.id.tvNvr9CutCh5)).setText(temp_text);
                                break;
                            case 6:
                                ((TextView) findViewById(R.id.tvNvr9CutCh6)).setText(temp_text);
                                break;
                            case 7:
                                ((TextView) findViewById(R.id.tvNvr9CutCh7)).setText(temp_text);
                                break;
                            case 8:
                                ((TextView) findViewById(R.id.tvNvr9CutCh8)).setText(temp_text);
                                break;
                            case 9:
                                ((TextView) findViewById(R.id.tvNvr9CutCh9)).setText(temp_text);
                                break;

                        }
                    }
                    break;
                case 12:
                    for(int i=start__; i<=end__; i++,Count__++)
                    {
                        String temp_text;

                        if(i < o.ChannelTitle.length && o.ChannelTitle[i] != null && !o.ChannelTitle[i].equals("null") && !o.ChannelTitle[i].equals(""))
                            temp_text = o.ChannelTitle[i];
                        else
                            temp_text = "CH" + i;

                        switch(Count__)
                        {
                            // Portrait and landscape copies of the twelve-cut grid are labelled
                            // together for the same reason as the six-cut grid.
                            case 1:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh1)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh1)).setText(temp_text);
                                break;
                            case 2:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh2)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh2)).setText(temp_text);
                                break;
                            case 3:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh3)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh3)).setText(temp_text);
                                break;
                            case 4:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh4)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh4)).setText(temp_text);
                                break;
                            case 5:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh5)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh5)).setText(temp_text);
                                break;
                            case 6:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh6)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh6)).setText(temp_text);
                                break;
                            case 7:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh7)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh7)).setText(temp_text);
                                break;
                            case 8:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh8)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh8)).setText(temp_text);
                                break;
                            case 9:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh9)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh9)).setText(temp_text);
                                break;
                            case 10:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh10)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh10)).setText(temp_text);
                                break;
                            case 11:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh11)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh11)).setText(temp_text);
                                break;
                            case 12:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh12)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh12)).setText(temp_text);
                                break;

                        }
                    }
                    break;
                case 16:
                    for(int i=start__; i<=end__; i++,Count__++)
                    {
                        // On the sixteen-cut grid the title and fallback number come from the
                        // channel GetScreenLiveChannel returns for this position, not from the
                        // position itself.
                        int index = o.GetScreenLiveChannel(i);
                        String temp_text;

                        if(index < o.ChannelTitle.length && o.ChannelTitle[index] != null && !o.ChannelTitle[index].equals("null") && !o.ChannelTitle[index].equals(""))
                            temp_text = o.ChannelTitle[index];
                        else
                            temp_text = "CH" + index;

                        switch(Count__)
                        {
                            case 1:
                                ((TextView) findViewById(R.id.tvNvr16CutCh1)).setText(temp_text);
                                break;
                            case 2:
                                ((TextView) findViewById(R.id.tvNvr16CutCh2)).setText(temp_text);
                                break;
                            case 3:
                                ((TextView) findViewById(R.id.tvNvr16CutCh3)).setText(temp_text);
                                break;
                            case 4:
                                ((TextView) findViewById(R.id.tvNvr16CutCh4)).setText(temp_text);
                                break;
                            case 5:
                                ((TextView) findViewById(R.id.tvNvr16CutCh5)).setText(temp_text);
                                break;
                            case 6:
                                ((TextView) findViewById(R.id.tvNvr16CutCh6)).setText(temp_text);
                                break;
                            case 7:
                                ((TextView) findViewById(R.id.tvNvr16CutCh7)).setText(temp_text);
                                break;
                            case 8:
                                ((TextView) findViewById(R.id.tvNvr16CutCh8)).setText(temp_text);
                                break;
                            case 9:
                                ((TextView) findViewById(R.id.tvNvr16CutCh9)).setText(temp_text);
                                break;
                            case 10:
                                ((TextView) findViewById(R.id.tvNvr16CutCh10)).setText(temp_text);
                                break;
                            case 11:
                                ((TextView) findViewById(R.id.tvNvr16CutCh11)).setText(temp_text);
                                break;
                            case 12:
                                ((TextView) findViewById(R.id.tvNvr16CutCh12)).setText(temp_text);
                                break;
                            case 13:
                                ((TextView) findViewById(R.id.tvNvr16CutCh13)).setText(temp_text);
                                break;
                            case 14:
                                ((TextView) findViewById(R.id.tvNvr16CutCh14)).setText(temp_text);
                                break;
                            case 15:
                                ((TextView) findViewById(R.id.tvNvr16CutCh15)).setText(temp_text);
                                break;
                            case 16:
                                ((TextView) findViewById(R.id.tvNvr16CutCh16)).setText(temp_text);
                                break;

                        }
                    }
                    break;
            }
        }

        // Pending preview values are used once and then cleared, so the next call reads from cb
        // again.
        if(IsUseLiveCut)
        {
            live_cut_base = -1;
            live_cut_panel = -1;
            live_current_ch = -1;
        }
    }


    /**
     * Steps to the next channel. With 8 channels, 3 becomes 4 and 8 wraps to 1. A current value
     * above the channel count, such as a layout code, restarts at getFirstChannel().
     */
    public void UoiSingleChSetDVRCH()
    {
        // Next channel; wraps to 1 after the last one
        int newCurrentCH = cb.getNewCurrentCH();

        if(newCurrentCH < o.VideoChNum)
            newCurrentCH = (1 + newCurrentCH);
        else if(newCurrentCH == o.VideoChNum)
            newCurrentCH = 1;
        else
            newCurrentCH = getFirstChannel();

        int ch = newCurrentCH;

        BtnToSetDVRCH(ch);
    }

    /**
     * Switches to a single channel or to a multi-channel layout code and shows the matching view.
     * Ignored while a channel-change animation runs.
     */
    public void BtnToSetDVRCH(int ch)
    {
        if(IsAnimating)
            return;

        boolean IsCallClickSetDVRCH = false;
        // Without IsIndep no view is switched here; the call only marks progress and is passed on
        // to cb below.
        if(!o.IsIndep)
            bSingleChProgress = true;
        else
        {
            // Layout codes are sent to cb first. The flag stops the trailing call at the end of
            // this method from sending them a second time.
            if(ch > LiveViewMobileUI.MAX_CH)
            {
                FullSequenceCh = 0;

                if(IsGestureZoomFlag)
                    showGestureZoomView(false);

                cb.clickSetDVRCH(ch);
                IsCallClickSetDVRCH = true;
            }

            // The stream-type button is updated only when the view changes between single channel
            // and grid. It is judged by the current visibility of the single view before it is
            // changed on the next line.
            if(ivMyLiveView.getVisibility() == View.VISIBLE && ch > LiveViewMobileUI.MAX_CH || ivMyLiveView.getVisibility() != View.VISIBLE && ch <= LiveViewMobileUI.MAX_CH)
                updateUoiStreamTypeBtn();

            // At most one view ends up visible: the single image for channel numbers, or the grid
            // for the layout code. The six- and twelve-cut grids are picked by orientation.
            ivMyLiveView.setVisibility(ch <= LiveViewMobileUI.MAX_CH ? View.VISIBLE : View.GONE);
            llLiveNvr4Cut.setVisibility(ch == 8017 ? View.VISIBLE : View.GONE);
            llLiveNvr6CutPort.setVisibility(ch == 8020 && bPortrait ? View.VISIBLE : View.GONE);
            llLiveNvr6CutLand.setVisibility(ch == 8020 && !bPortrait ? View.VISIBLE : View.GONE);
            llLiveNvr9Cut.setVisibility(ch == 8018 ? View.VISIBLE : View.GONE);
            llLiveNvr12CutPort.setVisibility(ch == 8021 && bPortrait ? View.VISIBLE : View.GONE);
            llLiveNvr12CutLand.setVisibility(ch == 8021 && !bPortrait ? View.VISIBLE : View.GONE);
            llLiveNvr16Cut.setVisibility(ch == 8019 ? View.VISIBLE : View.GONE);

            switch(ch)
            {
                case 8017:
                    SetLoadingImageNvr4Cut();
                    break;
                case 8020:
                    SetLoadingImageNvr6Cut();
                    break;
                case 8018:
                    SetLoadingImageNvr9Cut();
                    break;
                case 8021:
                    SetLoadingImageNvr12Cut();
                    break;
                case 8019:
                    SetLoadingImageNvr16Cut();
                    break;
                // Single channel. Picking the channel already shown does nothing, not even a call
                // to cb.
                default:
                {
                    if(ch == cb.getNewCurrentCH())
                        return;

                    // Read before clickSetDVRCH so the animation starts from the channel shown
                    // before the switch.
                    int OldCurrentCH = cb.getNewCurrentCH();

                    // The animation below reads i[0] and i[1], so this path needs an array of at
                    // least two elements.
                    int[] i = cb.clickSetDVRCH(ch);

                    // A positive TriggerChannel skips the animation and only shows the loading
                    // image.
                    if(o.TriggerChannel > 0)
                        SetLoadingImageSingleCh();
                    else
                    {
                        // Start animation:
                        IsAnimating = true;

                        // The recording mark is hidden for the length of the animation.
                        if(LIVE_RECORD_SUPPORT && CareLiveRecord)
                            ivLiveRecordingSingleCh.setVisibility(View.GONE);

                        showSingleChChangeAnimation(OldCurrentCH, ch, i[0], i[1]);
                    }
                }
                // The single-channel path ends here and skips the trailing cb call and the view
                // update. Layout codes break out of the switch and reach them.
                return;
            }
        }

        // Reached when IsIndep is off or a layout code was chosen. cb is called only if the layout
        // branch above did not already call it.
        if(!IsCallClickSetDVRCH)
            cb.clickSetDVRCH(ch);

        if(EagleEyes.IsOemUoi)
            updateUoiViews();
    }


}
