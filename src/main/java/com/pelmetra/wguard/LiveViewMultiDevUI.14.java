package com.pelmetra.wguard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelmetra.main.EagleEyes;
import java.util.List;

public class LiveViewMultiDevUI extends Activity implements TypeDefine{

    public Callback cb;               //回到LiveView的callback函式

    public LiveViewMultiDevUI_Lib mUILib;
    public MultiDevItemOO mo;             //为MultiDevItem打包

    public int ChildNo = 1;
    public int M_SINGLE_CH = 0;
    public int M_CUT_BASE = 6;
    public int M_CUT_PANEL = 61;
    // Keep the panel size of each channel to correct the ratio
    public int[] iSingleChPanelWidth;
    public int[] iSingleChPanelHeight;
    //LiveView重要物件
    public LiveOO o;
    //UOI panels
    private ViewPager vpUoiMultiCut;
    private ViewPager vpUoiBigBtn;
    private RelativeLayout rlUoiMainPanel;
    public TextView tvUoiServerTime;
    private ImageView ivUoiScale;
    public TextView tvUoiScale;
    //画面与背景
    private ImageView ivMyLiveView;
    private ImageView ivMyLiveViewAnim;
    private ImageView ivMyLiveViewEmpty;
    private LinearLayout llLiveNvr4Cut;
    private LinearLayout llLiveNvr9Cut;
    private LinearLayout llLiveNvr16Cut;
    private LinearLayout llDepDvr4Cut;
    private LinearLayout llDepDvr9Cut;
    private LinearLayout llDepDvr16Cut;
    private LinearLayout llLiveNvr4CutEmpty;
    private LinearLayout llLiveNvr9CutEmpty;
    private LinearLayout llLiveNvr6CutLand;
    private LinearLayout llLiveNvr6CutLandEmpty;
    private LinearLayout llLiveNvr6CutPort;
    private LinearLayout llLiveNvr6CutPortEmpty;
    public boolean bPortrait;
    //Audio function
    public boolean AUDIO_ENABLE;      //要讓Audio button能反灰
    public boolean[] AudioChEnable;   //要讓Audio Ch能反灰
    public boolean AudioOnEnable;     //Audio On 與 Audio Off
    public int AudioOnChannel;
    public int CurrentAudioCH;
    //single channel
    public boolean SingleChShowFlag;
    public boolean AudioChShowFlag;
    //Panel size
    private int ScreenWidth;
    private int ScreenHeight;
    public int PanelWidth;
    public int PanelHeight;
    private int Cut6PanelWidth;
    private int Cut6PanelHeight;
    // Single channel panel size, computed from the source image size
    private int NvrSingleChPanelWidth;
    private int NvrSingleChPanelHeight;
    public boolean LandScaleFitFlag; //true -> fit to screen; false -> full scale
    public boolean IsGestureZoomFlag;
    //For Resolution
    public boolean isHighResolution;
    //For Audio
    public boolean isOnClickUoiAdvAudioBtnFlag;
    //For UOI DeviceInfo
    public boolean[] isSupportLivePreviewFlag;

    public void updateUoiViews(){
        int marginLeft = 0;
        int topMainPort = 0;
        int topImage;
        int mlRotateH;
        if(bPortrait){
            int mTopBarHeight = sc(60); // top bar height
            int mBottomBarHeight = sc(174); // bottom bar height
            mlRotateH = (M_SINGLE_CH == 0) ? PanelHeight: NvrSingleChPanelHeight;
            // 6-cut layout: the panel fills the space between the bars
            if(M_CUT_BASE == 6) {
                Cut6PanelHeight = ScreenHeight  - mTopBarHeight - mBottomBarHeight - sc(36);
                setViewPanel(llLiveNvr6CutPort, ScreenWidth, Cut6PanelHeight);
                setViewPanel(llLiveNvr6CutPortEmpty, ScreenWidth, Cut6PanelHeight);
                topImage= mTopBarHeight + sc(8);
                topMainPort = mTopBarHeight + (ScreenHeight  - mTopBarHeight - mBottomBarHeight - mlRotateH)/2;
                mlRotateH = Cut6PanelHeight;
            }
            else{

                // The image is centered between the top and bottom bars. The margin goes negative
                // when the image is taller than the gap.
                topImage = mTopBarHeight + (ScreenHeight - mTopBarHeight - mBottomBarHeight - mlRotateH )/2;
                topMainPort = topImage;
            }
            Log.v("GGG", "ScreenHeight = "+ScreenHeight);
            Log.v("GGG", "PanelHeight = "+PanelHeight);
            Log.v("GGG", "TopBarHeight = "+mTopBarHeight);
            Log.v("GGG", "BottomBarHeight = "+mBottomBarHeight);
            Log.v("GGG", "marginTop = "+topImage);
            Log.d("GGG", "HH = "+mlRotateH);
            // server time sits below the image
            setViewMargins(tvUoiServerTime, sc(10), mlRotateH + topImage, 0, 0);
            rlUoiMainPanel.setVisibility(View.VISIBLE);
            // The server time is shown only in portrait single-channel view, and not for Lite IPC.
            tvUoiServerTime.setVisibility((M_SINGLE_CH > 0 && !o.isPelmetraLiteIPCFlag) ? View.VISIBLE : View.GONE);
        }
        else {
            int mlRotateW;
            if(M_SINGLE_CH > 0)
                mlRotateW = NvrSingleChPanelWidth;
            else{
                switch (M_CUT_BASE) {
                    case 6:
                        mlRotateW = Cut6PanelWidth;
                        break;
                    case 4:
                    case 9:
                    case 16:
                        mlRotateW = PanelWidth;
                        break;
                    default:
                        mlRotateW = NvrSingleChPanelWidth;
                        break;
                }
            }
            // When not fitting to the screen, the panel is centered horizontally. A 1500 wide
            // panel on a 2000 wide screen gets a margin of 250. In landscape the top margin stays
            // 0.
            marginLeft = (LandScaleFitFlag)? 0 : (ScreenWidth-mlRotateW)/2;
            rlUoiMainPanel.setVisibility(View.GONE);
            tvUoiServerTime.setVisibility(View.GONE);
            ivUoiScale.setImageResource((LandScaleFitFlag)? R.drawable.uoi_live_scale_on: R.drawable.uoi_live_scale_full);
            tvUoiScale.setText((LandScaleFitFlag) ? getString(R.string.uoi_live_scale_on) : getString(R.string.uoi_live_scale_full));
        }

        Log.i("GGG", "M_SINGLE_CH = " + M_SINGLE_CH);
        if (M_SINGLE_CH == 0) {
            switch (M_CUT_BASE) {
                case 4:
                    setViewMargins(llLiveNvr4Cut, marginLeft, topMainPort, 0, 0);
                    setViewMargins(llLiveNvr4CutEmpty, marginLeft, topMainPort, 0, 0);
                    break;
                case 6:
                    if (bPortrait) {
                        setViewMargins(llLiveNvr6CutPort, marginLeft, topMainPort, 0, 0);
                        setViewMargins(llLiveNvr6CutPortEmpty, marginLeft, topMainPort, 0, 0);
                    }
                    else {
                        setViewMargins(llLiveNvr6CutLand, marginLeft, topMainPort, 0, 0);
                        setViewMargins(llLiveNvr6CutLandEmpty, marginLeft, topMainPort, 0, 0);
                    }
                    break;
                case 9:
                    setViewMargins(llLiveNvr9Cut, marginLeft, topMainPort, 0, 0);
                    setViewMargins(llLiveNvr9CutEmpty, marginLeft, topMainPort, 0, 0);
                    break;
                case 16:
                    setViewMargins(llLiveNvr16Cut, marginLeft, topMainPort, 0, 0);
                    break;
            }
        }
        int topLiveView = topMainPort;
        // Only a landscape single-channel view at full scale is centered vertically. An image
        // taller than the screen stays at the top.
        if(!bPortrait && M_SINGLE_CH > 0 && !LandScaleFitFlag){ // center the single channel image vertically
            if(ScreenHeight - NvrSingleChPanelHeight > 0)
                topLiveView = (ScreenHeight - NvrSingleChPanelHeight) / 2;
        }
        setViewMargins(ivMyLiveView, marginLeft, topLiveView, 0, 0);
        // The empty and animation views keep the panel top, not the centered image top.
        setViewMargins(ivMyLiveViewEmpty, marginLeft, topMainPort, 0, 0);
        setViewMargins(ivMyLiveViewAnim, marginLeft, topMainPort, 0, 0);

    }

    /**
     * Adjusts the live image size according to the source image size and the screen.
     */
    public void updateMyLiveView(){
        int WW;
        int HH;
        float ratio;
        int By = cb.getLiveImageWidthHeight()[0]; //Basic size
        int Bx = cb.getLiveImageWidthHeight()[1];

        // The ratio is index 0 over index 1 of getLiveImageWidthHeight(). If both are 0 it is NaN;
        // if only index 1 is 0 it is Infinity. With NaN, every size below casts to 0, so
        // setViewPanel() leaves the views as they were.
        ratio = (float) By / Bx;
        LOG(LL.D, "updateMyLiveView() fit=" + LandScaleFitFlag + ", Source ImageSize -> " + By + "," + Bx + "   scale="+ratio);
        WW =  ScreenWidth;
        if(bPortrait)
            HH = (int) (WW / ratio);
        else {
            if(LandScaleFitFlag)
                HH = ScreenHeight;
            else {
                // In landscape without fit, the width is capped so the height fits the screen.
                // Example: source ratio 1.5 on a 2000x1000 screen gives 2000/1000 = 2.0 > 1.5, so
                // WW = 1500 and HH = 1000. In portrait the full width is kept: 1080 wide gives HH
                // = 720.
                if((float)WW / (float)ScreenHeight > ratio)
                    WW = (int)(ScreenHeight * ratio);
                HH = (int)(WW/ratio);
            }
        }
        NvrSingleChPanelWidth = WW;
        NvrSingleChPanelHeight = HH;
        // No valid ratio: take the height from the current bitmap
        if(bPortrait && M_SINGLE_CH > 0 && isSupportLivePreviewFlag[0]) {
            if (Float.isNaN(ratio)) {
                BitmapDrawable bd;
                Bitmap bitmap = null;
                Drawable d = ivMyLiveView.getDrawable();
                if (d instanceof BitmapDrawable) {
                    bd = (BitmapDrawable) d;
                    bitmap = bd.getBitmap();
                }
                if (bitmap != null) {
                    int backgroundHeight = bitmap.getHeight();
                    if (backgroundHeight <= 500)
                        NvrSingleChPanelHeight = (int) (backgroundHeight * 1.5);
                    else
                        NvrSingleChPanelHeight = backgroundHeight;
                }

            }
        }
        setViewPanel(ivMyLiveView, WW, HH);
        setViewPanel(ivMyLiveViewEmpty, WW, HH);
        if(o.IsDVR && !o.IsIndep) {
            setViewPanel(llLiveNvr4CutEmpty, WW, HH);
            setViewPanel(llDepDvr4Cut, WW, HH);
            setViewPanel(llDepDvr9Cut, WW, HH);
            setViewPanel(llDepDvr16Cut, WW, HH);
        }
        if(M_SINGLE_CH > 0){
            // Channels are 1-based here, and M_SINGLE_CH 0 means a multi-cut view. The arrays must
            // hold at least M_SINGLE_CH entries. With a NaN ratio, 0 is stored.
            iSingleChPanelWidth[M_SINGLE_CH-1] = WW;
            iSingleChPanelHeight[M_SINGLE_CH-1] = HH;
        }
        if(EagleEyes.IsOemUoi)
            updateUoiViews();
        LOG(LL.D, "uuu Scale Image -> " + WW + "," + HH);
    }

    private void setViewPanel(View view){
        setViewPanel(view, this.PanelWidth, this.PanelHeight);
    }

    private void setViewPanel(View view, int width, int height){
        // Sizes below 160x120 are ignored and the old layout is kept. This is what stops a 0 size
        // from a NaN ratio from collapsing the image views.
        if(width < 160 || height < 120)
            return;
        // The parent must be a RelativeLayout, or the cast throws.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public void setViewMargins(View view, int left, int top, int right, int bottom){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();
        lp.setMargins( left, top, right, bottom);
        view.setLayoutParams(lp);
    }

    //Custom UOI Setting
    public void setUoiMainPanel(){
        vpUoiMultiCut = (ViewPager)findViewById(R.id.vpUoiMultiCut);
        vpUoiBigBtn = (ViewPager)findViewById(R.id.vpUoiBigBtn);

        initUoiMultiCutPanel();
        initUoiBigBtnPanel();
        if(ChildNo == 1)
            updateUoiAudioButton(0);
        // update the buttons after a short delay
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(ChildNo == 1){
                    setUoiStreamButton(); //update Stream button if single channel
                    disableChannelButton();
                }else
                    setUoiAudioChPanel(AUDIO_ENABLE); //update audio channel button, if NVR
            }
        }, 200);
    }
    public void setUoiAudioChPanel(boolean enable){
        ImageButton ibUoiBigBtn2 = (ImageButton)findViewById(R.id.ibUoiBigBtn2);
        TextView tvUoiBigLabel2 = (TextView)findViewById(R.id.tvUoiBigLabel2);
        if(ibUoiBigBtn2 != null){
            ibUoiBigBtn2.setEnabled(enable);
            if(enable){
                ibUoiBigBtn2.setImageResource(R.drawable.uoi_big_btnb_audio_ch);
                tvUoiBigLabel2.setAlpha((float)1);
                ibUoiBigBtn2.setAlpha((float)1);

            }else {
                ibUoiBigBtn2.setImageResource(R.drawable.uoi_big_btnb_audio_ch_d);
                tvUoiBigLabel2.setAlpha((float)0.5);
                ibUoiBigBtn2.setAlpha((float)0.5);

            }
        }
    }
    public void setUoiStreamButton(){
        ImageButton button = (ImageButton)findViewById(R.id.ibUoiBigBtn3);
        TextView tv = (TextView)findViewById(R.id.tvUoiBigLabel3);
        if(button != null) {
            // The stream button works only on a single channel, and never for Lite IPC.
            boolean enable = (M_SINGLE_CH != 0);    //Single Channel保持使能
            if(o.isPelmetraLiteIPCFlag)
                enable = false;
            button.setEnabled(enable);
            if (enable) {
                if(o.IsIPCam && o.IsIpcamProfile){
                    if (isHighResolution)
                        button.setImageResource(R.drawable.uoi_big_btnc_hq);
                    else
                        button.setImageResource(R.drawable.uoi_big_btnc_lq);
                }
                else{
                    if (isHighResolution)
                        button.setImageResource(R.drawable.uoi_big_btnc_hq);
                    else
                        button.setImageResource(R.drawable.uoi_big_btnc_lq);
                }
                tv.setAlpha((float)1);
            }else {
                button.setImageResource(R.drawable.uoi_big_btnc_lq_d);
                tv.setAlpha((float)0.5);
            }
        }

    }
    public void disableChannelButton(){
        ImageButton button = (ImageButton)findViewById(R.id.ibUoiBigBtn1);
        TextView tv = (TextView)findViewById(R.id.tvUoiBigLabel1);
        if(button != null) {
            button.setEnabled(false);
            button.setImageResource(R.drawable.uoi_big_btna_ch_d);
            tv.setAlpha((float)0.5);
        }
    }

    /**
     * Sets up the multi-cut pager and enables the cut buttons by the channel count.
     */
    private void initUoiMultiCutPanel(){
        // Old pages are cleared before the adapter is set again. The adapter adds the same View
        // objects from the list, and a view that still has a parent cannot be added again.
        vpUoiMultiCut.removeAllViews();
        LOG(LL.V, "initUoiMultiCutPanel() bPortrait="+bPortrait);
        final List<View> lvUoiMultiCutPanel = mUILib.GetUoiMultiCutBtnListView();

        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public int getCount() {
                return lvUoiMultiCutPanel.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager)container).removeView(lvUoiMultiCutPanel.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager)container).addView(lvUoiMultiCutPanel.get(position));
                return lvUoiMultiCutPanel.get(position);
            }
        };
        vpUoiMultiCut.setAdapter(pagerAdapter);
        vpUoiMultiCut.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        vpUoiMultiCut.setCurrentItem(0);

        ImageView ivUoiCut04_h = (ImageView)findViewById(R.id.ivUoiCut04_h);
        // Each layout is offered only when there are more channels than the previous layout holds:
        // 4-cut above 1, 6-cut above 4, 9-cut above 6, 16-cut above 9.
        ivUoiCut04_h.setImageResource(ChildNo > 1 ?  R.drawable.uoi_live_cut_04 :  R.drawable.uoi_live_cut_04_d);
        ivUoiCut04_h.setEnabled(ChildNo > 1);
        ImageView ivUoiCut06_h = (ImageView)findViewById(R.id.ivUoiCut06_h);
        ivUoiCut06_h.setImageResource(ChildNo > 4 ?  R.drawable.uoi_live_cut_062 :  R.drawable.uoi_live_cut_062_d);
        ivUoiCut06_h.setEnabled(ChildNo > 4);
        ImageView ivUoiCut09_h = (ImageView)findViewById(R.id.ivUoiCut09_h);
        ivUoiCut09_h.setImageResource(ChildNo > 6 ?  R.drawable.uoi_live_cut_09 :  R.drawable.uoi_live_cut_09_d);
        ivUoiCut09_h.setEnabled(ChildNo > 6);
        ImageView ivUoiCut16_h = (ImageView)findViewById(R.id.ivUoiCut16_h);
        ivUoiCut16_h.setImageResource(ChildNo > 9 ?  R.drawable.uoi_live_cut_16 :  R.drawable.uoi_live_cut_16_d);
        ivUoiCut16_h.setEnabled(ChildNo > 9);
    }
    public void initUoiBigBtnPanel(){
        // The big-button pager is hidden and the fixed vpUoiBigBtn2 panel is shown in its place.
        vpUoiBigBtn.setVisibility(View.GONE);
        findViewById(R.id.vpUoiBigBtn2).setVisibility(View.VISIBLE);

    }
    /**
     * 按下single channel圖示
     */
    private void clickUoiAdvSingleCh(){
        // Other panels are closed first, so only one upper panel is open at a time.
        checkUoiUpperPanels(102);
        this.SingleChShowFlag = !this.SingleChShowFlag;
        showSingleChPanel();

    }

    private void clickUoiAdvAudioCh(){
        checkUoiUpperPanels(103);

        isOnClickUoiAdvAudioBtnFlag = true;
        // In portrait single-channel view, the audio button switches audio input directly instead
        // of opening the channel panel.
        if(bPortrait && M_SINGLE_CH != 0){
           updateUoiAudioButton(2);
        }
        else{
            this.AudioChShowFlag = !this.AudioChShowFlag;
            showAudioChPanel();
        }
    }

    private void clickUoiAdvStream(){
        // In multi-cut view the stream button does nothing.
        if(M_SINGLE_CH == 0) // Single Channel保持使能
            return;
        this.isHighResolution = !this.isHighResolution;
        if(o.IsIPCam && o.IsIpcamProfile){
            // Any quality other than "0" becomes "0", and "0" becomes "2". The profile is quality
            // + 1, so 1 or 3. Quality must be a numeric string, or parseInt throws.
            o.Quality = (o.Quality.equals("0"))? "2": "0";
            o.IpcamProfileUse = Integer.parseInt(o.Quality) + 1; //依據Profile 轉換
        }
        // The stream request is sent only after isHighResolution and the IPCam quality have been
        // flipped, so it carries the new values.
        cb.clickSetDVRCH();
        if(IsGestureZoomFlag)
            showGestureZoomView(false);
        setUoiStreamButton();
    }

    /**
     * Closes the open upper panels except the one of the given button.
     */
    public void checkUoiUpperPanels(int btnExcept){
        if(btnExcept != 102 && this.SingleChShowFlag) {
            this.SingleChShowFlag = false;
            showSingleChPanel();
        }
        if(btnExcept != 103 && this.AudioChShowFlag) {
            this.AudioChShowFlag = false;
            showAudioChPanel();
        }
    }

    public void clickUoiBigButton(View v){
        int id = v.getId();
        int unknownId = 0;
        switch (id){
            case R.id.ivUoiCut01_h:
                checkUoiUpperPanels(0);
                UoiSingleChSetDVRCH();
                break;
            case R.id.ivUoiCut04_h:
                checkUoiUpperPanels(0);
                BtnToSetDVRCH(8017);
                break;
            case R.id.ivUoiCut06_h:
                checkUoiUpperPanels(0);
                BtnToSetDVRCH(8020);
                break;
            case R.id.ivUoiCut09_h:
                checkUoiUpperPanels(0);
                BtnToSetDVRCH(8018);
                break;
            case R.id.ivUoiCut16_h:
                checkUoiUpperPanels(0);
                BtnToSetDVRCH(8019);
                break;
            case R.id.ibUoiBigBtn1:
                clickUoiAdvSingleCh();
                break;
            case R.id.ibUoiBigBtn2:
                clickUoiAdvAudioCh();
                break;
            case R.id.ibUoiBigBtn3:
                clickUoiAdvStream();
                break;
            case R.id.ivUoiScale:
                changeScale();
                break;
            // These numeric ids use the same mapping as the cut buttons: 8017 is 4-cut, 8020 is
            // 6-cut, 8018 is 9-cut, 8019 is 16-cut, and 8022 is single channel.
            case 8017:
                checkUoiUpperPanels(0);
                BtnToSetDVRCH(8017);
                break;
            case 8018:
                checkUoiUpperPanels(0);
                BtnToSetDVRCH(8018);
                break;
            case 8019:
                checkUoiUpperPanels(0);
                BtnToSetDVRCH(8019);
                break;
            case 8020:
                checkUoiUpperPanels(0);
                BtnToSetDVRCH(8020);
                break;
            case 8022:
                checkUoiUpperPanels(0);
                UoiSingleChSetDVRCH();
                break;
            default:
                unknownId = v.getId();
                break;
        }
        // Views without an id (NO_ID is -1) fall through without a dialog.
        if(unknownId > 0){
            PelmetraLib.showAlarmDialogOK(this, "click", "button -> "+unknownId);
        }
    }
    //按下Audio Button
    public void updateUoiAudioButton(int btnMode){
        boolean inMode = btnMode == 2;
        boolean outMode = btnMode == 1;
        boolean openMode = btnMode == 5;
        boolean closeMode = btnMode == 6;
        boolean isSingleChFlag = (M_SINGLE_CH != 0);
        LOG(LL.D, "updateUoiAudioButton() -> M_SINGLE_CH="+M_SINGLE_CH + ", M_CUT_BASE=" +M_CUT_BASE +", M_CUT_PANEL="+M_CUT_PANEL+", mode="+btnMode);
        if(AUDIO_ENABLE) {
            if(isSingleChFlag) {
                if (outMode || openMode || closeMode) {
                    if (AudioOnEnable) {
                        // AudioChEnable is indexed by M_SINGLE_CH itself, while mo.MDO and
                        // iSingleChPanelWidth use M_SINGLE_CH - 1. AudioChEnable needs a length
                        // above the highest channel number.
                        if (AudioChEnable[M_SINGLE_CH])
                            setAudioChOn(M_SINGLE_CH); //還是發一下
                        else {
                            // When the new channel has no audio, the channel that was playing is
                            // muted and the current one becomes AudioOnChannel.
                            cb.setDeviceAudioMute(AudioOnChannel);
                            AudioOnChannel = M_SINGLE_CH;
                        }
                    }
                } else if (inMode) {
                    // In mode, when the channel has no audio, this returns before the button image
                    // is refreshed.
                    if (!AudioChEnable[M_SINGLE_CH])
                        return;
                    if (!AudioOnEnable) {
                        AudioOnChannel = M_SINGLE_CH;
                        CurrentAudioCH = mo.MDO[M_SINGLE_CH - 1].chNo;
                    }
                    setAudioOnEnable();
                }
                if ((ImageButton) findViewById(R.id.ibUoiBigBtn2) != null) {
                    if(!AudioChEnable[M_SINGLE_CH])
                        setUoiImageButtonEnable(R.id.ibUoiBigBtn2, R.id.tvUoiBigLabel2, false, R.drawable.uoi_big_btnb_audio_off);
                    else if (AudioOnEnable)
                        setUoiImageButtonEnable(R.id.ibUoiBigBtn2, R.id.tvUoiBigLabel2, true, R.drawable.uoi_big_btnb_audio_on);
                    else
                        setUoiImageButtonEnable(R.id.ibUoiBigBtn2, R.id.tvUoiBigLabel2, true, R.drawable.uoi_big_btnb_audio_off);
                }
            }
            else
                setUoiAudioChPanel(AUDIO_ENABLE);
        }else
        {
            if(ChildNo == 1){
                if ((ImageButton) findViewById(R.id.ibUoiBigBtn2) != null)
                    setUoiImageButtonEnable(R.id.ibUoiBigBtn2, R.id.tvUoiBigLabel2, false, R.drawable.uoi_big_btnb_audio_off);
            }
        }
    }
    public void setUoiAudioChOn(){
        this.AudioOnEnable = false;
        setAudioOnEnable();
    }
    public void setUoiAudioChOff(){
        this.AudioOnEnable = true;
        setAudioOnEnable();
    }
}
