package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;

public class LiveViewMultiDevUI extends Activity implements TypeDefine {

    // the number of child of NVR
    public int ChildNo = 1;

    // CUT_BASE
    public int M_CUT_BASE = 6;

    public boolean bPortrait;
    public boolean AudioOnEnable;
    public int AudioOnChannel;

    // liveview multi-device
    ArrayList<Integer> VideoChList;
    // live preview loading
    public boolean[] isSupportLivePreviewFlag, isUseLivePreviewCutBase, isLivePreviewLoadingShow;

    public Callback cb;

    private Context mContext;

    public LiveOO[] oo;

    /**
     * call back for service
     *
     */
    public static interface Callback {

        /**
         * ChID selects the channel whose current frame is returned.
         */
        public Bitmap getBitmapNVR(int ChID);

        public int[] getLiveImageWidthHeight();

        public void clickSnapshot();

        public void clickImgScale();

        public void clickSetFrameRateControl();

        public void clickSetDPTZ(boolean big);

        public void clickSetRecord(boolean bStartRec);

        public void clickAudioOn(boolean bOn);

        public void clickAudioCh(int channel);

        public void clickRecorder(int index);

        public void clickSpeaker(boolean bSpkr);

        public void clickSetDVRCH();

        public void clickNewStreamType(String newCH);

        public void clickSetIRControl();

        public void clickSetLEDLevel(int sw);

        public void clickSetShutterLevel(int sw);
        
        public void clickSetFaceDetect();
        
        public void GestureZoomViewHiden();

        public void getIRIntensity();

        public void setIRIntensity(int i);

        public void getShutterLevel();

        public void getLEDLevel();

        public void clickSetAlarmOut(boolean bOn);

        public void clickAlarmOutDuration(int sec);

        public void sendMessageHandler(int msg);

        public void clickSetFocusZone();

        public void clickSetPtzCommand(int msg);

        public void clickSetEPTZ();

        public void sendEZumCGI(String msg);

        public void clickBack();

        public void setIPCamAudio(boolean on);

        // HA

        public void clickSetHA();

        public void toSetPassAll(boolean isPassAll);

        public void touchMultiToSingleSetCh();

        public void touchSetHotPoint(int hotpoint);

        public void touchSetMicSending(boolean sending);

        public void WaitForIFrame();

        public void setDeviceAudioMute(int ch);

        public boolean onTouchQuickPTZ(View v, MotionEvent event);
    }

    /**
     * Receives the device index and the resource id once an animation ends.
     */
    public static interface AnimCallback {
        public void onAminEnd(int DevId, int ResId);
    }

    /**
     * Enable/Disable specify view with Image with resource ID
     *
     * @param IBIndex the ImageButton index
     * @param TVIndex the TextView index
     * @param isEnable enable or disable
     * @param ResID the ImageButton image resource ID, -1 means no setting
     */
    public void setUoiImageButtonEnable(int IBIndex, int TVIndex, boolean isEnable, int ResID) {
        LOG("setUoiImageButtonEnable -> ibId = " + IBIndex + ", tvId = " + TVIndex + ", enable = " + isEnable);

        // Both ids must exist in the current layout. The views are used without a null check.
        ImageButton ib = (ImageButton) this.findViewById(IBIndex);
        TextView tv = (TextView) this.findViewById(TVIndex);

        ib.setEnabled(isEnable);

        if (isEnable) {
            ib.setAlpha(1.0f);
            tv.setAlpha(1.0f);
        } else {
            // Disabled buttons are dimmed more than their labels: 0.3 for the button, 0.5 for the
            // label.
            ib.setAlpha(0.3f);
            tv.setAlpha(0.5f);
        }

        // Only -1 or below keeps the current image. Any other value, 0 included, is applied.
        if (ResID > -1)
            ib.setImageResource(ResID);
    }

    /**
     * Set Device Audio Mute.
     *
     * @param ch1
     *            the default channel to set Audio Mute.
     * @param ch2
     *            the selected channel to check Audio Mute.
     */
    public void setDeviceAudioMute(int ch1, int ch2) {
        int channel = 0;
        // ch1 and ch2 are 1-based, so channel 1 maps to oo[0]. channel stays 0 unless a mute
        // applies, and then no callback is made.
        LiveOO chID1 = oo[ch1 - 1];

        if (AudioOnEnable) {
            LiveOO chID2 = oo[ch2 - 1];
            // While audio is on, ch1 is muted only if it belongs to a different device than ch2.
            // Two channels of the same device are left alone.
            if (!chID1.uniqueId.equals(chID2.uniqueId)) {
                if (chID1.IsSupportAudioMute) {
                    channel = AudioOnChannel;
                }
            }
        } else if (chID1.IsSupportAudioMute) {
            channel = AudioOnChannel;
        }

        // Nothing is sent unless AudioOnChannel is positive, even when the device supports mute.
        if (channel > 0) {
            cb.setDeviceAudioMute(channel);
        }
    }

    /**
     * Update VideoChList
     */
    public void updateVideoChList() {
        VideoChList.clear();
        int ChNum = 1;
        boolean addCh = false;
        // If any child has no channel id (negative), the list holds only the children that do have
        // one. Otherwise it holds the first M_CUT_BASE positions. With ChildNo = 8, M_CUT_BASE = 6
        // and all ids valid, the list is 1..6. If child index 1 has id -1, it is 1, 3, 4, 5, 6, 7,
        // 8.
        for (int i = 0; i < ChildNo; i++) {
            if (getChId(i) < 0) {
                addCh = true;
            }
        }
        for (int i = 0; i < ChildNo; i++) {
            if (addCh) {
                if (getChId(i) > -1) {
                    VideoChList.add(ChNum);
                }
            } else if (ChNum <= M_CUT_BASE) {
                VideoChList.add(ChNum);
            }
            // ChNum is the 1-based position of child i, not its channel id.
            ChNum++;
        }
    }

    /**
     * CUT_BASE ui
     * resID of ivNvrXCutY
     *
     * @param chId the channel id
     * @return the resource id of specify channel
     */
    public int getRecChMask(int chId) {
        // chId is a child index. The layout slot comes from its channel id. Only the 6-cut layout
        // has separate portrait and landscape masks. The result stays 0 for any other M_CUT_BASE
        // or for a channel id outside the layout, including a negative one.
        int tmpChID = getChId(chId);
        int resID = 0;
        switch (M_CUT_BASE) {
            case 6:
                switch (tmpChID) {
                    case 0:
                        resID = bPortrait ? R.id.ivNvr6CutPortCh1Mask : R.id.ivNvr6CutLandCh1Mask;
                        break;
                    case 1:
                        resID = bPortrait ? R.id.ivNvr6CutPortCh2Mask : R.id.ivNvr6CutLandCh2Mask;
                        break;
                    case 2:
                        resID = bPortrait ? R.id.ivNvr6CutPortCh3Mask : R.id.ivNvr6CutLandCh3Mask;
                        break;
                    case 3:
                        resID = bPortrait ? R.id.ivNvr6CutPortCh4Mask : R.id.ivNvr6CutLandCh4Mask;
                        break;
                    case 4:
                        resID = bPortrait ? R.id.ivNvr6CutPortCh5Mask : R.id.ivNvr6CutLandCh5Mask;
                        break;
                    case 5:
                        resID = bPortrait ? R.id.ivNvr6CutPortCh6Mask : R.id.ivNvr6CutLandCh6Mask;
                        break;
                }
                break;
            case 9:
                switch (tmpChID) {
                    case 0:
                        resID = R.id.ivNvr9CutCh1Mask;
                        break;
                    case 1:
                        resID = R.id.ivNvr9CutCh2Mask;
                        break;
                    case 2:
                        resID = R.id.ivNvr9CutCh3Mask;
                        break;
                    case 3:
                        resID = R.id.ivNvr9CutCh4Mask;
                        break;
                    case 4:
                        resID = R.id.ivNvr9CutCh5Mask;
                        break;
                    case 5:
                        resID = R.id.ivNvr9CutCh6Mask;
                        break;
                    case 6:
                        resID = R.id.ivNvr9CutCh7Mask;
                        break;
                    case 7:
                        resID = R.id.ivNvr9CutCh8Mask;
                        break;
                    case 8:
                        resID = R.id.ivNvr9CutCh9Mask;
                        break;
                }
                break;
            case 16:
                switch (tmpChID) {
                    case 0:
                        resID = R.id.ivNvr16CutCh1Mask;
                        break;
                    case 1:
                        resID = R.id.ivNvr16CutCh2Mask;
                        break;
                    case 2:
                        resID = R.id.ivNvr16CutCh3Mask;
                        break;
                    case 3:
                        resID = R.id.ivNvr16CutCh4Mask;
                        break;
                    case 4:
                        resID = R.id.ivNvr16CutCh5Mask;
                        break;
                    case 5:
                        resID = R.id.ivNvr16CutCh6Mask;
                        break;
                    case 6:
                        resID = R.id.ivNvr16CutCh7Mask;
                        break;
                    case 7:
                        resID = R.id.ivNvr16CutCh8Mask;
                        break;
                    case 8:
                        resID = R.id.ivNvr16CutCh9Mask;
                        break;
                    case 9:
                        resID = R.id.ivNvr16CutCh10Mask;
                        break;
                    case 10:
                        resID = R.id.ivNvr16CutCh11Mask;
                        break;
                    case 11:
                        resID = R.id.ivNvr16CutCh12Mask;
                        break;
                    case 12:
                        resID = R.id.ivNvr16CutCh13Mask;
                        break;
                    case 13:
                        resID = R.id.ivNvr16CutCh14Mask;
                        break;
                    case 14:
                        resID = R.id.ivNvr16CutCh15Mask;
                        break;
                    case 15:
                        resID = R.id.ivNvr16CutCh16Mask;
                        break;
                }
                break;
            case 4:
                switch (tmpChID) {
                    case 0:
                        resID = R.id.ivNvr4CutCh1Mask;
                        break;
                    case 1:
                        resID = R.id.ivNvr4CutCh2Mask;
                        break;
                    case 2:
                        resID = R.id.ivNvr4CutCh3Mask;
                        break;
                    case 3:
                        resID = R.id.ivNvr4CutCh4Mask;
                        break;
                }
                break;
        }
        return resID;
    }

    /**
     * set rec Ch view loading
     *
     * @param DevId
     *            the current click device index
     * @param isLoading
     *            the loading state need to show
     */
    public void setChViewLoading(final int DevId, final boolean isLoading) {
        ImageView iv;

        // A single-child view has one mask whatever DevId is. DevId still indexes the per-child
        // flag arrays.
        if (ChildNo == 1) {
            iv = (ImageView) this.findViewById(R.id.ivMyLiveViewMask);
        } else {
            iv = (ImageView) this.findViewById(getRecChMask(DevId));
        }
        // Act only when the mask must change state: show it only while it is INVISIBLE, hide it
        // only while it is VISIBLE. Repeated calls with the same state then do nothing. Children
        // without live preview support are never touched.
        if (isSupportLivePreviewFlag[DevId] && iv != null && (isLoading && iv.getVisibility() == View.INVISIBLE || !isLoading && iv.getVisibility() == View.VISIBLE)) {
            LOG("setChViewLoading -> devId = " + DevId + ", show = " + isLoading + ", bPortrait = " + bPortrait + ", M_CUT_BASE = " + M_CUT_BASE);
            isLivePreviewLoadingShow[DevId] = isLoading;
            iv.setBackgroundResource(0);
            // The spinner drawable is reset and restarted on both show and hide, so the mask view
            // always holds a running progress animation.
            iv.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setImageResource(R.anim.progress_rounds);
            AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
            ad.start();
        }
    }

    /**
     * disable channels view loading
     *
     * @param DevId
     *            the current device index
     */
    public void disableChViewLoading(final int DevId) {
        if (isSupportLivePreviewFlag[DevId]) {
            // Several children can share one uniqueId. The loading mask is cleared on every child
            // of the same device, not just on DevId.
            final LiveOO uid = oo[DevId];
            for (int idx = 0; idx < ChildNo; idx++) {
                if (oo[idx].uniqueId.equals(uid.uniqueId)) {
                    setChViewLoading(idx, false);
                }
            }
        }
    }

    public void setUseLivePreviewCutBase(boolean bInit) {
        // Only children with live preview support get the new value. The others keep theirs.
        for (int idx = 0; idx < ChildNo; idx ++) {
            if (isSupportLivePreviewFlag[idx]) {
                isUseLivePreviewCutBase[idx] = bInit;
            }
        }
    }

    /**
     * Shows JavaScript alerts of the HA web page in a native dialog.
     */
    final class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            LOG(LL.V, "from HA web alert -> " + message);

            // The OK button has no listener, so tapping it only closes the dialog.
            PelmetraLib.NewAlertDialogBuilder(mContext).setIcon(R.drawable.ic_dialog_alert_holo_light).setTitle(R.string.alert).setMessage(message).setPositiveButton(android.R.string.ok, null).show();

            // The alert is confirmed at once, so the page's script continues without waiting for
            // the dialog. Returning true stops the WebView from showing its own dialog as well.
            result.confirm();
            return true;
        }
    }
}
