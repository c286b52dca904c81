package com.pelmetra.wguard;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;

public class LiveViewMobileUI extends Activity implements TypeDefine {

    public LiveOO o=new LiveOO();

    public Callback cb; // callback

    public boolean bPortrait=true;

    /** ImageView control for live view **/
    private ImageView ivMyLiveView, ivMyLiveViewAnim;
    private boolean IsAnimating=false;

    /* used for show loading image during Live Cut View transition for indep Nvr Chs */
    public boolean[] bNvrCutProgress;
    public boolean bSingleChProgress;
    public int FullSequenceCh=0;

    private ImageView ivNvr4CutCh1, ivNvr4CutCh2, ivNvr4CutCh3, ivNvr4CutCh4;
    private ImageView ivNvr6CutPortCh1, ivNvr6CutPortCh2, ivNvr6CutPortCh3, ivNvr6CutPortCh4, ivNvr6CutPortCh5, ivNvr6CutPortCh6;
    private ImageView ivNvr6CutLandCh1, ivNvr6CutLandCh2, ivNvr6CutLandCh3, ivNvr6CutLandCh4, ivNvr6CutLandCh5, ivNvr6CutLandCh6;
    private ImageView ivNvr9CutCh1, ivNvr9CutCh2, ivNvr9CutCh3, ivNvr9CutCh4, ivNvr9CutCh5, ivNvr9CutCh6, ivNvr9CutCh7, ivNvr9CutCh8, ivNvr9CutCh9;

    private LinearLayout llLiveNvr4Cut, llLiveNvr6CutLand, llLiveNvr6CutPort, llLiveNvr9Cut, llLiveNvr12CutLand, llLiveNvr12CutPort, llLiveNvr16Cut;
    private LinearLayout llUoiControlPanel;
    private ViewPager vpUoiControlBtn;

    /**
     * This caps the number of cells each loop fills.
     */
    public static int MAX_CH = 64;

    public boolean LIVE_RECORD_SUPPORT = true;
    boolean CareLiveRecord = false;

    public void goNvrSingleToMultiCutAnimation(int nvr_cut_panel)
    {
        // The single live view is hidden before the cut layout and its closing animation appear.
        ivMyLiveView.setVisibility(View.GONE);

        // Control panels are closed only when one of them is showing, before the cut layout
        // appears.
        if(llUoiControlPanel.getVisibility() == View.VISIBLE || vpUoiControlBtn.getVisibility() == View.VISIBLE)
            checkUoiPanels(0);

        checkPanels(0);
        // The full-sequence channel is reset on every switch from single view to a cut view.
        FullSequenceCh = 0;
        // IsAnimating is cleared only by the end listener of the animation started by the chosen
        // method. Any code that is not one of the five cases starts no animation and leaves it
        // set. So does an exception caught before startAnimation.
        IsAnimating = true;

        switch(nvr_cut_panel)
        {
            case 8017:
                StartNvrSingleTo4CutAnimation();
                break;

            case 8018:
                StartNvrSingleTo9CutAnimation();
                break;

            case 8019:
                StartNvrSingleTo16CutAnimation();
                break;

            case 8020:
                StartNvrSingleTo6CutAnimation();
                break;

            case 8021:
                StartNvrSingleTo12CutAnimation();
                break;
        }
    }

    private void StartNvrSingleTo4CutAnimation(){
        llLiveNvr4Cut.setVisibility(View.VISIBLE);
        // Any exception is only printed. The 4-cut layout is already visible by then.
        try {
            int nvr_vam_ch_id = (cb.getNewCurrentCH()-1) % 4;

            // The current channel is treated as 1-based, so channel 6 gives (6-1)%4=1 and
            // hd_ch2_close. For these two panel cases the index is offset instead. With 6 channels
            // on panel 42, channel 6 gives 3, which is ch4. Any index outside 1..3, including a
            // negative one, falls to ch1.
            if((o.VideoChNum == 6) && cb.getNvrCutPanel() == 42)
                nvr_vam_ch_id = (cb.getNewCurrentCH()-3);
            else if((o.VideoChNum == 9) && cb.getNvrCutPanel() == 43)
                nvr_vam_ch_id = (cb.getNewCurrentCH()-6);

            int res_ani = 0;

            if (nvr_vam_ch_id == 1)
                res_ani = R.anim.hd_ch2_close;
            else if (nvr_vam_ch_id == 2)
                res_ani = R.anim.hd_ch3_close;
            else if (nvr_vam_ch_id == 3)
                res_ani = R.anim.hd_ch4_close;
            else
                res_ani = R.anim.hd_ch1_close;

            Animation animation = AnimationUtils.loadAnimation(LiveViewMobileUI.this, res_ani);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    IsAnimating=false;
                }
            });
            ivMyLiveViewAnim.startAnimation(animation);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void StartNvrSingleTo6CutAnimation(){

        (bPortrait ? llLiveNvr6CutPort : llLiveNvr6CutLand).setVisibility(View.VISIBLE);
        try
        {
            int nvr_vam_ch_id = (cb.getNewCurrentCH()-1) % 6;
            int nvr_cut_panel = cb.getNvrCutPanel();

            // For these panels the index counts from the sixth-last channel. With VideoChNum 8 and
            // channel 8, that is 8-(8-5)=5, which selects ch6. A VideoChNum of exactly 12 matches
            // neither branch and keeps the modulo value.
            if(((o.VideoChNum < 12) && nvr_cut_panel == 62) || ((o.VideoChNum > 12) && (nvr_cut_panel == 63)))
                nvr_vam_ch_id = (cb.getNewCurrentCH()-(o.VideoChNum-5));

            // The ch1 animation for the current orientation is the default for any index outside
            // 1..5.
            int res_ani = bPortrait ? R.anim.mo_6cut_ch1_close : R.anim.mo_6cut_ch1_close_h;
            switch (nvr_vam_ch_id){
                case 1:
                    res_ani = bPortrait ? R.anim.mo_6cut_ch2_close : R.anim.mo_6cut_ch2_close_h;
                    break;
                case 2:
                    res_ani = bPortrait ? R.anim.mo_6cut_ch3_close : R.anim.mo_6cut_ch3_close_h;
                    break;
                case 3:
                    res_ani = bPortrait ? R.anim.mo_6cut_ch4_close : R.anim.mo_6cut_ch4_close_h;
                    break;
                case 4:
                    res_ani = bPortrait ? R.anim.mo_6cut_ch5_close : R.anim.mo_6cut_ch5_close_h;
                    break;
                case 5:
                    res_ani = bPortrait ? R.anim.mo_6cut_ch6_close : R.anim.mo_6cut_ch6_close_h;
                    break;
            }

            Animation animation = AnimationUtils.loadAnimation(LiveViewMobileUI.this, res_ani);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    IsAnimating=false;
                }
            });

            ivMyLiveViewAnim.startAnimation(animation);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void StartNvrSingleTo9CutAnimation(){
        llLiveNvr9Cut.setVisibility(View.VISIBLE);
        try
        {
            // This index has no modulo, so any channel above 9 outside the two overrides falls to
            // the ch1 default. With 12 channels on panel 92, channel 12 gives 12-4=8, which is
            // ch9. With 16 channels, channel 16 gives 16-8=8.
            int nvr_vam_ch_id = (cb.getNewCurrentCH()-1);
            if(o.VideoChNum == 12 && cb.getNvrCutPanel() == 92)
                nvr_vam_ch_id = (cb.getNewCurrentCH()-4);
            else if(o.VideoChNum == 16 && cb.getNvrCutPanel() == 92)
                nvr_vam_ch_id = (cb.getNewCurrentCH()-8);

            int res_ani = R.anim.mo_9cut_ch1_close;
            switch (nvr_vam_ch_id){
                case 1:
                    res_ani = R.anim.mo_9cut_ch2_close;
                    break;
                case 2:
                    res_ani = R.anim.mo_9cut_ch3_close;
                    break;
                case 3:
                    res_ani = R.anim.mo_9cut_ch4_close;
                    break;
                case 4:
                    res_ani = R.anim.mo_9cut_ch5_close;
                    break;
                case 5:
                    res_ani = R.anim.mo_9cut_ch6_close;
                    break;
                case 6:
                    res_ani = R.anim.mo_9cut_ch7_close;
                    break;
                case 7:
                    res_ani = R.anim.mo_9cut_ch8_close;
                    break;
                case 8:
                    res_ani = R.anim.mo_9cut_ch9_close;
                    break;
            }

            Animation animation = AnimationUtils.loadAnimation(LiveViewMobileUI.this, res_ani);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    IsAnimating=false;
                }
            });

            ivMyLiveViewAnim.startAnimation(animation);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void StartNvrSingleTo12CutAnimation(){
        (bPortrait ? llLiveNvr12CutPort : llLiveNvr12CutLand).setVisibility(View.VISIBLE);
        try
        {
            // Only the orientation picks the variant. Channel 13 wraps to index 0 and uses ch1.
            int nvr_vam_ch_id = (cb.getNewCurrentCH()-1) % 12;

            int res_ani = bPortrait ? R.anim.mo_12cut_ch1_close : R.anim.mo_12cut_ch1_close_h;
            switch (nvr_vam_ch_id){
                case 1:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch2_close : R.anim.mo_12cut_ch2_close_h;
                    break;
                case 2:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch3_close : R.anim.mo_12cut_ch3_close_h;
                    break;
                case 3:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch4_close : R.anim.mo_12cut_ch4_close_h;
                    break;
                case 4:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch5_close : R.anim.mo_12cut_ch5_close_h;
                    break;
                case 5:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch6_close : R.anim.mo_12cut_ch6_close_h;
                    break;
                case 6:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch7_close : R.anim.mo_12cut_ch7_close_h;
                    break;
                case 7:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch8_close : R.anim.mo_12cut_ch8_close_h;
                    break;
                case 8:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch9_close : R.anim.mo_12cut_ch9_close_h;
                    break;
                case 9:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch10_close : R.anim.mo_12cut_ch10_close_h;
                    break;
                case 10:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch11_close : R.anim.mo_12cut_ch11_close_h;
                    break;
                case 11:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch12_close : R.anim.mo_12cut_ch12_close_h;
                    break;
            }

            Animation animation = AnimationUtils.loadAnimation(LiveViewMobileUI.this, res_ani);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    IsAnimating=false;
                }
            });

            ivMyLiveViewAnim.startAnimation(animation);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void StartNvrSingleTo16CutAnimation(){
        llLiveNvr16Cut.setVisibility(View.VISIBLE);
        try
        {
            int nvr_vam_ch_id = (cb.getNewCurrentCH()-1) % 16;
            // With 36 channels on panel 163, channel 36 gives 36-21=15, which selects
            // hd_ch4_close.
            if(o.VideoChNum == 36 && cb.getNvrCutPanel() == 163)
                nvr_vam_ch_id = (cb.getNewCurrentCH()-21);

            int res_ani = 0;

            // The 16-cut grid reuses the four 4-cut quadrant animations, read as a 4x4 grid in row
            // order. Indices 0,1,4,5 map to ch1, 2,3,6,7 to ch2, 8,9,12,13 to ch3 and 10,11,14,15
            // to ch4. For example, index 9 (row 2, column 1) uses hd_ch3_close.
            if (nvr_vam_ch_id == 2 || nvr_vam_ch_id == 3)
                res_ani = R.anim.hd_ch2_close;
            else
            {
                switch (nvr_vam_ch_id){
                    case 6:
                    case 7:
                        res_ani = R.anim.hd_ch2_close;
                        break;
                    case 8:
                    case 9:
                    case 12:
                    case 13:
                        res_ani = R.anim.hd_ch3_close;
                        break;
                    case 10:
                    case 11:
                    case 14:
                    case 15:
                        res_ani = R.anim.hd_ch4_close;
                        break;
                    default:
                        res_ani = R.anim.hd_ch1_close;
                        break;
                }
            }

            Animation animation = AnimationUtils.loadAnimation(LiveViewMobileUI.this, res_ani);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    IsAnimating=false;
                }
            });

            ivMyLiveViewAnim.startAnimation(animation);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showImageViewLoading(ImageView iv) {
        // When the preview cut base is in use, the current image is kept and no spinner replaces
        // it.
        if (o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase) {
            return;
        }
        if(iv!=null)
        {
            // CENTER keeps the spinner at its own size instead of stretching it to the cell.
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setImageResource(R.anim.progress_rounds);
            // The cast holds only while progress_rounds is an animation-list drawable. Any other
            // resource throws ClassCastException here.
            AnimationDrawable ad=(AnimationDrawable)iv.getDrawable();
            ad.start();
        }
    }

    private void showImageViewLoading(ImageView iv, int rec_iv_id) {
        showImageViewLoading(iv);
        // Record icons are hidden only when both flags are true. A failed lookup is caught and
        // only printed.
        if(LIVE_RECORD_SUPPORT && CareLiveRecord) {
            try {
                ImageView ivRec = (ImageView)findViewById(rec_iv_id);
                ivRec.setVisibility(View.GONE);
            } catch(Exception e) { e.printStackTrace(); }
        }
    }

    /* draws the current channel in the 1x1 view, or shows the loading animation when no frame can be drawn */
    private void SetLoadingImageSingleCh() {
        if(!o.IsIndep) {
            // bSingleChProgress is set each time the spinner is shown instead of a frame.
            bSingleChProgress = true;
            showImageViewLoading(ivMyLiveView);
        } else {
            // The same 0-based channel is passed as both the cell and the sub channel for the 1x1
            // view.
            int newCH = cb.getNewCurrentCH() - 1;
            int[] chWH = cb.getCHWidthHeight(newCH);
            // A frame is attempted only when both width and height are positive. Otherwise the
            // spinner is shown and a warning is logged.
            if (chWH[0] > 0 && chWH[1] > 0) {
                if (!DrawBitmapNvrCh(ivMyLiveView, newCH, newCH, 0)) {
                    bSingleChProgress = true;
                    showImageViewLoading(ivMyLiveView);
                }
            } else {
                LOG(LL.W, "dev SetLoadingImageSingleCh[" + newCH + "] is null!!");
                bSingleChProgress = true;
                showImageViewLoading(ivMyLiveView);
            }
        }
    }

    public void SetLoadingImageNvr4Cut(){
        // MAX_CH is public, static and not final, so lowering it below 4 leaves the remaining
        // cells untouched. bNvrCutProgress must have at least as many entries as cells, which
        // means 4, 6 or 9 for these loops.
        for (int cutNo = 0; cutNo < Math.min(4, MAX_CH); cutNo++) {
            ImageView cutIv = null;
            int recImgId=0;
            switch (cutNo) {
                case 0:
                    cutIv = ivNvr4CutCh1;
                    recImgId = R.id.ivNvr4CutCh1Rec;
                    break;
                case 1:
                    cutIv = ivNvr4CutCh2;
                    recImgId = R.id.ivNvr4CutCh2Rec;
                    break;
                case 2:
                    cutIv = ivNvr4CutCh3;
                    recImgId = R.id.ivNvr4CutCh3Rec;
                    break;
                case 3:
                    cutIv = ivNvr4CutCh4;
                    recImgId = R.id.ivNvr4CutCh4Rec;
                    break;
                default:
                    break;
            }

            // The 1-based cell number is mapped to a sub channel and converted back to 0-based. A
            // spinner and progress flag are set only when drawing fails.
            if (!DrawBitmapNvrCh(cutIv, cutNo, getSubChByChNo(cutNo + 1) - 1, recImgId)) {
                bNvrCutProgress[cutNo] = true;
                showImageViewLoading(cutIv, recImgId);
            }
        }
        // This runs only after every cell is processed, so the loop's showImageViewLoading calls
        // see the flag state from before this call.
        setUseLivePreviewCutBase(false);
    }

    public void SetLoadingImageNvr6Cut(){
        // Both the portrait and landscape views of each cell are filled, whichever orientation is
        // showing.
        for(int cutNo=0; cutNo < Math.min(6, MAX_CH); cutNo++) {
            ImageView cutIvPort = null;
            ImageView cutIvLand = null;
            int recImgIdPort=0,recImgIdLand=0;
            switch (cutNo) {
                case 0:
                    cutIvPort = ivNvr6CutPortCh1;
                    cutIvLand = ivNvr6CutLandCh1;
                    recImgIdPort = R.id.ivNvr6CutPortCh1Rec;
                    recImgIdLand = R.id.ivNvr6CutLandCh1Rec;
                    break;
                case 1:
                    cutIvPort = ivNvr6CutPortCh2;
                    cutIvLand = ivNvr6CutLandCh2;
                    recImgIdPort = R.id.ivNvr6CutPortCh2Rec;
                    recImgIdLand = R.id.ivNvr6CutLandCh2Rec;
                    break;
                case 2:
                    cutIvPort = ivNvr6CutPortCh3;
                    cutIvLand = ivNvr6CutLandCh3;
                    recImgIdPort = R.id.ivNvr6CutPortCh3Rec;
                    recImgIdLand = R.id.ivNvr6CutLandCh3Rec;
                    break;
                case 3:
                    cutIvPort = ivNvr6CutPortCh4;
                    cutIvLand = ivNvr6CutLandCh4;
                    recImgIdPort = R.id.ivNvr6CutPortCh4Rec;
                    recImgIdLand = R.id.ivNvr6CutLandCh4Rec;
                    break;
                case 4:
                    cutIvPort = ivNvr6CutPortCh5;
                    cutIvLand = ivNvr6CutLandCh5;
                    recImgIdPort = R.id.ivNvr6CutPortCh5Rec;
                    recImgIdLand = R.id.ivNvr6CutLandCh5Rec;
                    break;
                case 5:
                    cutIvPort = ivNvr6CutPortCh6;
                    cutIvLand = ivNvr6CutLandCh6;
                    recImgIdPort = R.id.ivNvr6CutPortCh6Rec;
                    recImgIdLand = R.id.ivNvr6CutLandCh6Rec;
                    break;
                default: break;
            }

            int subCH = getSubChByChNo(cutNo + 1) - 1;
            // The || short-circuits. If the portrait draw fails, the landscape view is not drawn
            // at all. A failure in either orientation puts spinners on both views, covering a
            // portrait frame that was already drawn.
            if(!DrawBitmapNvrCh(cutIvPort, cutNo, subCH, recImgIdPort) || !DrawBitmapNvrCh(cutIvLand, cutNo, subCH, recImgIdLand)) {
                bNvrCutProgress[cutNo] = true;
                showImageViewLoading(cutIvPort, recImgIdPort);
                showImageViewLoading(cutIvLand, recImgIdLand);
            }
        }
        setUseLivePreviewCutBase(false);
    }

    public void SetLoadingImageNvr9Cut(){
        for(int cutNo=0; cutNo < Math.min(9, MAX_CH); cutNo++) {
            ImageView cutIv = null;
            int recImgId=0;
            switch (cutNo) {
                case 0:
                    cutIv = ivNvr9CutCh1;
                    recImgId = R.id.ivNvr9CutCh1Rec;
                    break;
                case 1:
                    cutIv = ivNvr9CutCh2;
                    recImgId = R.id.ivNvr9CutCh2Rec;
                    break;
                case 2:
                    cutIv = ivNvr9CutCh3;
                    recImgId = R.id.ivNvr9CutCh3Rec;
                    break;
                case 3:
                    cutIv = ivNvr9CutCh4;
                    recImgId = R.id.ivNvr9CutCh4Rec;
                    break;
                case 4:
                    cutIv = ivNvr9CutCh5;
                    recImgId = R.id.ivNvr9CutCh5Rec;
                    break;
                case 5:
                    cutIv = ivNvr9CutCh6;
                    recImgId = R.id.ivNvr9CutCh6Rec;
                    break;
                case 6:
                    cutIv = ivNvr9CutCh7;
                    recImgId = R.id.ivNvr9CutCh7Rec;
                    break;
                case 7:
                    cutIv = ivNvr9CutCh8;
                    recImgId = R.id.ivNvr9CutCh8Rec;
                    break;
                case 8:
                    cutIv = ivNvr9CutCh9;
                    recImgId = R.id.ivNvr9CutCh9Rec;
                    break;
                default:
                    break;
            }
            int subCH = getSubChByChNo(cutNo + 1) - 1;
            // Cells whose sub channel is not below VideoChNum are left as they are, neither drawn
            // nor given a spinner. The 4-cut and 6-cut loops have no such check.
            if(subCH < o.VideoChNum) {
                if (!DrawBitmapNvrCh(cutIv, cutNo, subCH, recImgId)) {
                    bNvrCutProgress[cutNo] = true;
                    showImageViewLoading(cutIv, recImgId);
                }
            }
        }
        setUseLivePreviewCutBase(false);
    }
}
