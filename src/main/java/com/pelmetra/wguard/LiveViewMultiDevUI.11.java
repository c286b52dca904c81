package com.pelmetra.wguard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Live-view activity that moves between one full-size channel and 4-, 6-, 9- or 16-cut grids, and
 * slides from one channel or grid page to the next with animations.
 */
public class LiveViewMultiDevUI extends Activity implements TypeDefine {

    public int ChildNo = 1;

    private LinearLayout llLiveNvr4Cut;

    // In the 6-ch cut-view, there are two layouts
    // If portrait, Nvr6CutPort should be displayed, else Nvr6CutLand should be displayed.
    private LinearLayout llLiveNvr6CutPort;
    private LinearLayout llLiveNvr6CutLand;

    private LinearLayout llLiveNvr9Cut;
    private LinearLayout llLiveNvr9CutEmpty;

    private LinearLayout llLiveNvr16Cut;

    private ImageView ivMyLiveView;
    private ImageView ivMyLiveViewEmpty;
    private ImageView ivMyLiveViewAnim;
    public  TextView  tvTitleBar;

    /**
     * 0 means a cut grid is showing; otherwise it is the 1-based channel shown full size, so
     * deviceId and bitmap indexes use M_SINGLE_CH - 1.
     */
    public int M_SINGLE_CH = 0;
    public int M_CUT_BASE = 6;
    public int M_CUT_PANEL = 61;

    /**
     * Indexed by deviceId, so only devices 0..15 can be looked up here.
     */
    public boolean []bConnFail = new boolean[16];
    private boolean IsAnimating;

    public LiveOO [] oo;
    public boolean bPortrait;
    public boolean SingleChShowFlag;
    public  boolean bSingleChProgress;

    public boolean LandScaleFitFlag;
    private  int ScreenWidth;
    private  int ScreenHeight;

    public int[] iSingleChPanelWidth;  // single-channel panel width per channel
    public int[] iSingleChPanelHeight; // single-channel panel height per channel

    public LiveOO o;
    public int deviceId;

    public Callback cb;

    /**
     * Slides the current view out by its own width while ivMyLiveViewEmpty slides in from the
     * opposite side. Both run 800 ms, so they finish together. If the view has not been laid out
     * yet, its width is 0 and nothing moves.
     */
    private void StartSingleChMoveAnimation(int toRightOrLeft) {
        int w = ivMyLiveView.getWidth();
        // Any value other than 25 slides the other way.
        if (toRightOrLeft == 25) {        // go right
            w *= -1;
        }
        TranslateAnimation ta = new TranslateAnimation(0, w, 0, 0);
        ta.setDuration(800);
        ta.setRepeatCount(0);
        ta.setAnimationListener(new AnimationListener() {
            // Only the outgoing animation has a listener, so this single callback releases the
            // IsAnimating lock and the pass-all state set in SingleChAnimation, and hides the
            // placeholder.
            public void onAnimationEnd(Animation animation) {
                cb.toSetPassAll(false);
                IsAnimating = false;
                showChTitle();
                // A failed connection takes priority over any cached frame.
                if (bConnFail[deviceId]) {
                    hideImageViewLoading(ivMyLiveView);
                }
                else if (M_SINGLE_CH > 0) {
                    Bitmap bm = cb.getBitmapNVR(M_SINGLE_CH - 1);
                    if (bm == null) {
                        SetLoadingImageSingleCh();
                    }
                    else {
                        updateMyLiveView();
                        ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
                        ivMyLiveView.setImageBitmap(bm);
                    }
                }

                ivMyLiveViewEmpty.setVisibility(View.GONE);
                if (SingleChShowFlag && M_SINGLE_CH > 0) {
                    displaySingleChButtonsEnable();
                }
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });
        ivMyLiveView.setAnimation(ta);
        ta.startNow();

        // In landscape without fit scaling, the placeholder is sized to the channel's own panel
        // and centred. Example: screen 1920x1080 and panel 1440x810 give margins 240 and 135. A
        // 1440x1080 panel leaves no vertical gap, so no margins are set.
        int aCh = M_SINGLE_CH;
        if (!bPortrait && aCh > 0) {
            if (!LandScaleFitFlag) {
                int width = iSingleChPanelWidth[aCh - 1];
                int height = iSingleChPanelHeight[aCh - 1];
                if (width > 0 && height > 0) {
                    if (ScreenHeight - height > 0) {
                        int marginL = (ScreenWidth - width) / 2;
                        int marginT = (ScreenHeight - height) / 2;
                        setViewMargins(ivMyLiveViewEmpty, marginL, marginT, 0, 0);
                    }
                }
                else {
                    // Panel size not known yet, so the placeholder fills the screen.
                    width = ScreenWidth;
                    height = ScreenHeight;
                }
                setViewPanel(ivMyLiveViewEmpty, width, height);
            }
        }
        ivMyLiveViewEmpty.setVisibility(View.VISIBLE);
        // Starts at -w and ends at 0, so it enters from the side the current view leaves.
        ta = new TranslateAnimation(w * -1, 0, 0, 0);
        ta.setDuration(800);
        ta.setRepeatCount(0);
        ivMyLiveViewEmpty.setAnimation(ta);
        ta.startNow();
    }
    
    /**
     * Steps to the next or previous channel and wraps around. With ChildNo 4, going right from 4
     * gives 1 and going left from 1 gives 4.
     */
    private void SingleChAnimation(int toRightOrLeft) {
        // A cut grid is showing, so there is no single channel to step from.
        if (M_SINGLE_CH == 0)
            return;

        // With fewer than two channels there is nowhere to go.
        if (ChildNo < 2)
            return;
        // Cleared in the slide animation's end callback.
        IsAnimating = true;

        LOG(LL.V,"SingleChAnimation M_SINGLE_CH = " + M_SINGLE_CH);

        M_SINGLE_CH = toRightOrLeft == 25 ? M_SINGLE_CH + 1 : M_SINGLE_CH - 1;
        if (M_SINGLE_CH > ChildNo) {
            M_SINGLE_CH = 1;
        }
        if (M_SINGLE_CH < 1) {
            M_SINGLE_CH = ChildNo;
        }

        // deviceId and o must change before the callbacks and the animation below, because those
        // read them.
        deviceId = M_SINGLE_CH - 1;
        o = oo[deviceId];
        LOG(LL.V, "xxx o.getChannelNo(" + deviceId + ")=" + getChannelNo(deviceId) + ", M_SINGLE_CH=" + M_SINGLE_CH);
        // Reset to false when the slide ends.
        cb.toSetPassAll(true);
        cb.clickSetDVRCH();
        // The title stays blank while sliding and is restored by showChTitle() at the end.
        tvTitleBar.setText("");
        setUoiStreamButton();
        updateUoiAudioButton(6);
        LOG(LL.I, "Go " + (toRightOrLeft == 25 ? "right" : "left") + "!!! to channel-" + M_SINGLE_CH);
        StartSingleChMoveAnimation(toRightOrLeft);
    }

    /**
     * Returns null when there is no drawable or it is not a BitmapDrawable, instead of throwing.
     */
    private Bitmap getIVBitmap(ImageView iv) {
        try {
            return ((BitmapDrawable) iv.getDrawable()).getBitmap();
        } catch (Exception e) {
            // drawable is missing or not a bitmap
        }
        return null;
    }

    /**
     * Flips the single-channel view over to channel newCh.
     */
    private void showSingleChChangeAnimation(final int newCh) {
        Animation an = AnimationUtils.loadAnimation(this, R.anim.live_single_ch_flip_in);
        an.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(android.view.animation.Animation animation) {
                // The frame is looked up by newCh, but the failure flag below is read by the
                // current deviceId.
                Bitmap bm = cb.getBitmapNVR(newCh - 1);

                IsAnimating = false;
                bSingleChProgress = true;

                if (bConnFail[deviceId]) {
                    hideImageViewLoading(ivMyLiveView);
                }
                else {
                    if (bm == null) {
                        SetLoadingImageSingleCh();
                    }
                    else {
                        updateMyLiveView();
                        ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
                        ivMyLiveView.setImageBitmap(bm);
                    }
                }

                // The flip-out starts only after the new image is in place, so it reveals the new
                // channel.
                showSingleChChangeAnimationOut();
                if (SingleChShowFlag && M_SINGLE_CH > 0) {
                    displaySingleChButtonsEnable();
                }
            }

            public void onAnimationStart(android.view.animation.Animation animation) {}
            public void onAnimationRepeat(android.view.animation.Animation animation) {}
        });
        ivMyLiveView.startAnimation(an);
    }

    private void showSingleChChangeAnimationOut() {
        Animation an = AnimationUtils.loadAnimation(this, R.anim.live_single_ch_flip_out);
        ivMyLiveView.startAnimation(an);
    }

    /**
     * Expands slot nCh of the 4-cut grid to full size. Values outside 2..4 use the slot 1
     * animation.
     */
    private void StartNvr4CutToSingleAnimation(int nCh) {
        ivMyLiveViewAnim.setVisibility(View.VISIBLE);
        bSingleChProgress = true;

        int anmId;
        switch (nCh) {
            case 2:
                anmId = R.anim.mo_ch2_exp;
                break;
            case 3:
                anmId = R.anim.mo_ch3_exp;
                break;
            case 4:
                anmId = R.anim.mo_ch4_exp;
                break;
            default:
                anmId = R.anim.mo_ch1_exp;
                break;
        }
        try {
            Animation an = AnimationUtils.loadAnimation(this, anmId);
            an.setAnimationListener(new AnimationListener() {
                public void onAnimationEnd(android.view.animation.Animation animation) {
                    ivMyLiveView.setVisibility(View.VISIBLE);
                    ivMyLiveViewAnim.setVisibility(View.GONE);
                    // The grid is hidden only when the expansion ends, so it stays behind the
                    // animating view until then.
                    llLiveNvr4Cut.setVisibility(View.GONE);

                    if (SingleChShowFlag && M_SINGLE_CH > 0) {
                        displaySingleChButtonsEnable();
                    }
                }

                public void onAnimationStart(android.view.animation.Animation animation) {
                }

                public void onAnimationRepeat(android.view.animation.Animation animation) {
                }
            });
            ivMyLiveViewAnim.startAnimation(an);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void StartNvr6CutToSingleAnimation(int nCh) {
        ivMyLiveViewAnim.setVisibility(View.VISIBLE);
        bSingleChProgress = true;

        int anmId;
        try {
            // Preset to slot 1 so that nCh outside 2..6 keeps it. Landscape uses the _h variants
            // because the 6-cut grid has a separate landscape layout.
            anmId = bPortrait ? R.anim.mo_6cut_ch1_exp : R.anim.mo_6cut_ch1_exp_h;
            switch (nCh) {
                case 2:
                    anmId = bPortrait ? R.anim.mo_6cut_ch2_exp : R.anim.mo_6cut_ch2_exp_h;
                    break;
                case 3:
                    anmId = bPortrait ? R.anim.mo_6cut_ch3_exp : R.anim.mo_6cut_ch3_exp_h;
                    break;
                case 4:
                    anmId = bPortrait ? R.anim.mo_6cut_ch4_exp : R.anim.mo_6cut_ch4_exp_h;
                    break;
                case 5:
                    anmId = bPortrait ? R.anim.mo_6cut_ch5_exp : R.anim.mo_6cut_ch5_exp_h;
                    break;
                case 6:
                    anmId = bPortrait ? R.anim.mo_6cut_ch6_exp : R.anim.mo_6cut_ch6_exp_h;
                    break;
            }
            Animation an = AnimationUtils.loadAnimation(this, anmId);
            an.setAnimationListener(new AnimationListener() {
                public void onAnimationEnd(android.view.animation.Animation animation) {
                    ivMyLiveView.setVisibility(View.VISIBLE);
                    ivMyLiveViewAnim.setVisibility(View.GONE);
                    llLiveNvr6CutPort.setVisibility(View.GONE);
                    llLiveNvr6CutLand.setVisibility(View.GONE);

                    if (SingleChShowFlag && M_SINGLE_CH > 0) {
                        displaySingleChButtonsEnable();
                    }
                }

                public void onAnimationStart(android.view.animation.Animation animation) {
                }

                public void onAnimationRepeat(android.view.animation.Animation animation) {
                }
            });
            ivMyLiveViewAnim.startAnimation(an);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values of nCh outside 2..9 use the slot 1 animation.
     */
    private void StartNvr9CutToSingleAnimation(int nCh) {
        ivMyLiveViewAnim.setVisibility(View.VISIBLE);
        bSingleChProgress = true;

        int anmId;
        switch (nCh) {
            case 2:
                anmId = R.anim.mo_9cut_ch2_exp;
                break;
            case 3:
                anmId = R.anim.mo_9cut_ch3_exp;
                break;
            case 4:
                anmId = R.anim.mo_9cut_ch4_exp;
                break;
            case 5:
                anmId = R.anim.mo_9cut_ch5_exp;
                break;
            case 6:
                anmId = R.anim.mo_9cut_ch6_exp;
                break;
            case 7:
                anmId = R.anim.mo_9cut_ch7_exp;
                break;
            case 8:
                anmId = R.anim.mo_9cut_ch8_exp;
                break;
            case 9:
                anmId = R.anim.mo_9cut_ch9_exp;
                break;
            default:
                anmId = R.anim.mo_9cut_ch1_exp;
                break;
        }
        try {
            Animation an = AnimationUtils.loadAnimation(this, anmId);
            an.setAnimationListener(new AnimationListener() {
                public void onAnimationEnd(android.view.animation.Animation animation) {
                    ivMyLiveView.setVisibility(View.VISIBLE);
                    ivMyLiveViewAnim.setVisibility(View.GONE);
                    llLiveNvr9Cut.setVisibility(View.GONE);

                    if (SingleChShowFlag && M_SINGLE_CH > 0) {
                        displaySingleChButtonsEnable();
                    }
                }

                public void onAnimationStart(android.view.animation.Animation animation) {
                }

                public void onAnimationRepeat(android.view.animation.Animation animation) {
                }
            });
            ivMyLiveViewAnim.startAnimation(an);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values of nCh outside 2..16 use the slot 1 animation.
     */
    private void StartNvr16CutToSingleAnimation(int nCh) {
        ivMyLiveViewAnim.setVisibility(View.VISIBLE);
        bSingleChProgress = true;

        int anmId;
        switch (nCh) {
            case 2:
                anmId = R.anim.mo_16cut_ch2_exp;
                break;
            case 3:
                anmId = R.anim.mo_16cut_ch3_exp;
                break;
            case 4:
                anmId = R.anim.mo_16cut_ch4_exp;
                break;
            case 5:
                anmId = R.anim.mo_16cut_ch5_exp;
                break;
            case 6:
                anmId = R.anim.mo_16cut_ch6_exp;
                break;
            case 7:
                anmId = R.anim.mo_16cut_ch7_exp;
                break;
            case 8:
                anmId = R.anim.mo_16cut_ch8_exp;
                break;
            case 9:
                anmId = R.anim.mo_16cut_ch9_exp;
                break;
            case 10:
                anmId = R.anim.mo_16cut_ch10_exp;
                break;
            case 11:
                anmId = R.anim.mo_16cut_ch11_exp;
                break;
            case 12:
                anmId = R.anim.mo_16cut_ch12_exp;
                break;
            case 13:
                anmId = R.anim.mo_16cut_ch13_exp;
                break;
            case 14:
                anmId = R.anim.mo_16cut_ch14_exp;
                break;
            case 15:
                anmId = R.anim.mo_16cut_ch15_exp;
                break;
            case 16:
                anmId = R.anim.mo_16cut_ch16_exp;
                break;
            default:
                anmId = R.anim.mo_16cut_ch1_exp;
                break;
        }
        try {
            Animation an = AnimationUtils.loadAnimation(this, anmId);
            an.setAnimationListener(new AnimationListener() {
                public void onAnimationEnd(android.view.animation.Animation animation) {
                    ivMyLiveView.setVisibility(View.VISIBLE);
                    ivMyLiveViewAnim.setVisibility(View.GONE);
                    llLiveNvr16Cut.setVisibility(View.GONE);

                    if (SingleChShowFlag && M_SINGLE_CH > 0) {
                        displaySingleChButtonsEnable();
                    }
                }

                public void onAnimationStart(android.view.animation.Animation animation) {
                }

                public void onAnimationRepeat(android.view.animation.Animation animation) {
                }
            });
            ivMyLiveViewAnim.startAnimation(an);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The full-size view is hidden first. A M_CUT_BASE other than 16, 9, 6 or 4 shows no grid, but
     * gestures are still turned off.
     */
    public void goNvrSingleToMultiCutAnimation() {
        ivMyLiveView.setVisibility(View.GONE);
        checkPanels(0);
        switch (M_CUT_BASE) {
            case 16:
                StartNvrSingleTo16CutAnimation();
                break;
            case 9:
                StartNvrSingleTo9CutAnimation();
                break;
            case 6:
                StartNvrSingleTo6CutAnimation();
                break;
            case 4:
                StartNvrSingleTo4CutAnimation();
                break;
            default:
                break;
        }

        setGesturePanel(false);
        setUoiStreamButton();
    }

    private void StartNvrSingleTo4CutAnimation() {
        llLiveNvr4Cut.setVisibility(View.VISIBLE);
        LOG(LL.V,"StartNvrSingleTo4CutAnimation() - M_SINGLE_CH="+M_SINGLE_CH);
        try {
            int anmId = R.anim.hd_ch1_close;
            // position of the channel inside the 4-cut panel
            int king = M_SINGLE_CH-1;
            switch( M_CUT_PANEL )
            {
                case 42:
                    king = M_SINGLE_CH-1-(Math.min(ChildNo,8)-4);
                    break;
                case 43:
                    king = M_SINGLE_CH-1-(Math.min(ChildNo,12)-4);
                    break;
                case 44:
                    king = M_SINGLE_CH-1-(ChildNo-4);
                    break;
            }
            // A slot outside 1..3, including a negative one, collapses with the slot 1 animation.
            switch (king) {
                case 1:
                    anmId = R.anim.hd_ch2_close;
                    break;
                case 2:
                    anmId = R.anim.hd_ch3_close;
                    break;
                case 3:
                    anmId = R.anim.hd_ch4_close;
                    break;
                default:
                    anmId = R.anim.hd_ch1_close;
                    break;
            }
            Animation an = AnimationUtils.loadAnimation(this, anmId);
            ivMyLiveViewAnim.startAnimation(an);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must come after the slot is computed from the old value. Zero marks grid mode, which
        // SingleChAnimation checks.
        M_SINGLE_CH = 0;
        SetLoadingImageNvr4Cut();
    }

    private void StartNvrSingleTo6CutAnimation() {
        (bPortrait ? llLiveNvr6CutPort : llLiveNvr6CutLand).setVisibility(View.VISIBLE);
        try {
            // Example: panel 62 with ChildNo 12 and M_SINGLE_CH 9 gives 9-1-(12-6) = 2, so the ch3
            // animation. Panel 63 with ChildNo 10 and M_SINGLE_CH 8 gives 8-1-4 = 3, so ch4.
            int anmId, king = M_SINGLE_CH-1;
            switch (M_CUT_PANEL) {
                case 62:
                    king = M_SINGLE_CH-1-(Math.min(ChildNo,12)-6);
                    break;
                case 63:
                    king = M_SINGLE_CH-1-(ChildNo-6);
                    break;
            }
            switch( king )
            {
                case 1:
                    anmId = bPortrait ? R.anim.mo_6cut_ch2_close : R.anim.mo_6cut_ch2_close_h;
                    break;
                case 2:
                    anmId = bPortrait ? R.anim.mo_6cut_ch3_close : R.anim.mo_6cut_ch3_close_h;
                    break;
                case 3:
                    anmId = bPortrait ? R.anim.mo_6cut_ch4_close : R.anim.mo_6cut_ch4_close_h;
                    break;
                case 4:
                    anmId = bPortrait ? R.anim.mo_6cut_ch5_close : R.anim.mo_6cut_ch5_close_h;
                    break;
                case 5:
                    anmId = bPortrait ? R.anim.mo_6cut_ch6_close : R.anim.mo_6cut_ch6_close_h;
                    break;
                default:
                    anmId = bPortrait ? R.anim.mo_6cut_ch1_close : R.anim.mo_6cut_ch1_close_h;
                    break;
            }
            Animation an = AnimationUtils.loadAnimation(this, anmId);
            ivMyLiveViewAnim.startAnimation(an);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset only after the slot has been computed from the old value.
        M_SINGLE_CH = 0;
        SetLoadingImageNvr6Cut();
    }

    private void StartNvrSingleTo9CutAnimation() {
        llLiveNvr9Cut.setVisibility(View.VISIBLE);
        try {
            int anmId, king = M_SINGLE_CH-1 ;
            // Example: ChildNo 16 and M_SINGLE_CH 12 give 11-7 = 4, so the ch5 animation. A slot
            // outside 1..8 uses ch1.
            if (M_CUT_PANEL == 92)
                king -= ( ChildNo - 9 );
            switch (king) {
                case 1:
                    anmId = R.anim.mo_9cut_ch2_close;
                    break;
                case 2:
                    anmId = R.anim.mo_9cut_ch3_close;
                    break;
                case 3:
                    anmId = R.anim.mo_9cut_ch4_close;
                    break;
                case 4:
                    anmId = R.anim.mo_9cut_ch5_close;
                    break;
                case 5:
                    anmId = R.anim.mo_9cut_ch6_close;
                    break;
                case 6:
                    anmId = R.anim.mo_9cut_ch7_close;
                    break;
                case 7:
                    anmId = R.anim.mo_9cut_ch8_close;
                    break;
                case 8:
                    anmId = R.anim.mo_9cut_ch9_close;
                    break;
                default:
                    anmId = R.anim.mo_9cut_ch1_close;
                    break;
            }
            Animation an = AnimationUtils.loadAnimation(this, anmId);
            ivMyLiveViewAnim.startAnimation(an);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset only after the slot has been computed from the old value.
        M_SINGLE_CH = 0;
        SetLoadingImageNvr9Cut();
    }

    /**
     * Same two-layer slide as the single-channel move. The 9-cut grid leaves while
     * llLiveNvr9CutEmpty enters from the opposite side, both over 800 ms.
     */
    private void StartNvr9CutMoveAnimation(final int toRightOrLeft) {
        int w = llLiveNvr9Cut.getWidth();

        if (toRightOrLeft == 25) {        // go right
            w *= -1;
        }
        TranslateAnimation ta = new TranslateAnimation(0, w, 0, 0);
        ta.setDuration(800);
        ta.setRepeatCount(0);
        ta.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                IsAnimating = false;
                cb.toSetPassAll(false);
                showChTitle();
                llLiveNvr9CutEmpty.setVisibility(View.GONE);
                // Called after the placeholder is hidden, to load the grid for the new page.
                SetLoadingImageNvr9Cut();
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });
        llLiveNvr9Cut.setAnimation(ta);
        ta.startNow();

        llLiveNvr9CutEmpty.setVisibility(View.VISIBLE);
        ta = new TranslateAnimation(w * -1, 0, 0, 0);
        ta.setDuration(800);
        ta.setRepeatCount(0);
        llLiveNvr9CutEmpty.setAnimation(ta);
        ta.startNow();

    }
}
