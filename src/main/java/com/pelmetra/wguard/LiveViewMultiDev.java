/*
 * Runs the live view of a multi-device group. onCreate takes the group from PelmetraLib, copies up
 * to 16 slot LiveOO objects into oo, flags slots that share a device, picks a layout, builds the
 * engine before the UI panels and then starts the stream. Engine events come back through
 * myMessageHandler with the slot in arg1. UI actions come in through callback, and device commands
 * pass through setPtzButton, which drops them unless a single slot is shown. deviceId and o track
 * the current slot, and afterSetDVRCH resyncs them after a switch. onStop ends the session unless
 * the screen is only being rebuilt for a configuration change.
 */
package com.pelmetra.wguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.pelmetra.main.EagleEyes;

import java.util.Arrays;

/**
 * Live view of a multi-device group. DeviceList hands the group over through
 * PelmetraLib.setMultiDevItemOO; each slot is one channel of one device, shown in a grid page or
 * alone. The engine (LiveViewMultiDev_Live) logs in every slot and posts its events to
 * myMessageHandler with msg.arg1 = 0-based slot.
 */
public class LiveViewMultiDev extends LiveViewMultiDevUI implements TypeDefine {

    public static boolean LivingFlag = false;
    public SharedPreferences settings;
    /**
     * The handler reads this as an HTTP status for event -1 and as the audio/video option for
     * event -3, so its meaning depends on the event being handled.
     */
    public int mResponseCode = 0;
    private LiveViewMultiDev_Live mLive;
    private Context mContext;
    /**
     * Holds the stream type that was last passed to the engine. The UI writes the new value into o
     * before clickNewStreamType runs, so o no longer has the old one. afterSetDVRCH resets it from
     * the new slot's HighResolution.
     */
    private String prevStreamType = "";

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it, which
     * is the activity's thread. View updates in here are therefore made on that thread even when
     * the engine posts from elsewhere.
     */
    public Handler myMessageHandler = new Handler() {
        public void handleMessage(Message msg) {
            int s = msg.arg1;
            try {
                switch (msg.what) {
                    case -1: // login failed
                        LOG(LL.W, "slot " + s + " login fail, mResponseCode=" + mResponseCode);
                        // The known HTTP statuses are checked first. For any other status, a slot
                        // using NAT-T gets no toast. The slot's loading indicator is hidden in
                        // every case, so it does not spin after a failure.
                        if (mResponseCode == 401)
                            PelmetraLib.showToast(mContext, R.string.errHttp401, oo[s]);
                        else if (mResponseCode == 403)
                            PelmetraLib.showToast(mContext, R.string.msg_forbidden, oo[s]);
                        else if (mResponseCode == 404)
                            PelmetraLib.showToast(mContext, R.string.msg_video_fmt, oo[s]);
                        else if (mResponseCode == 503)
                            PelmetraLib.showToast(mContext, R.string.msg_too_many_user, oo[s]);
                        else if (!oo[s].NATT_EN)
                            PelmetraLib.showToast(mContext, R.string.loginFail, oo[s]);
                        setHideImageViewLoading(s);
                        break;

                    case -2: // relogin
                        mLive.LiveReLogin(s);
                        break;

                    case -3: // AV option: 1 video only, 2 audio only, 3 both
                        // Only option 1 changes the slot's UOI audio button. Every option then
                        // refreshes the audio button and the menu.
                        if (mResponseCode == 1)
                            mLive.updateUoiAudioButton(s, true);
                        checkAudioButton();
                        updateMenu();
                        break;

                    case 1000: // stream information of the slot shown (slot 0's in the grid)
                        showStreamInfo();
                        break;

                    case 1002:
                        if (SingleChShowFlag)
                            displaySingleChButtonsEnable();
                        break;

                    case 1006:
                        if (DevInfoFlag)
                            showStreamInfo();
                        break;

                    case 1013: // NAT-T event
                        if (nattEvent == 1)
                            PelmetraLib.showToast(mContext, R.string.timesup);
                        break;

                    case 1015: // NAT-T time is up, the tunnel is closed already
                        PelmetraLib.showToast(mContext, R.string.timesup);
                        break;

                    case 1024:
                        showFrameRateBtn();
                        break;

                    case 1026:
                        PelmetraLib.showToast(mContext, R.string.unsupport_image_format);
                        setHideImageViewLoading(s);
                        break;

                    case 2001:
                        PelmetraLib.showToast(mContext, getString(R.string.snapshot) + mLive.eessStr);
                        break;

                    case 2002:
                        PelmetraLib.showToast(mContext, R.string.snapshotFailed, oo[s]);
                        break;

                    case 3001:
                        // The server time label only follows the current slot. It is blanked while
                        // the information table is open, because showStreamInfo shows the time
                        // there.
                        if (s == deviceId)
                            tvUoiServerTime.setText(!DevInfoFlag ? mLive.infoServerTime[s] : "");
                        break;

                    default: // -4, -7: nothing to do
                        break;
                }
            } catch (Exception e) {
                // Any failure while handling an event is logged with its event number and dropped,
                // so one bad event does not end the activity.
                PelmetraLib.ELog(mContext, "myMessageHandler(" + msg.what + ")", e);
            }
            super.handleMessage(msg);
        }
    };

    private void LOG(LL ll, String msg) {
        PelmetraLib.LOG(ll, "MyLiveMulti", msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mo = PelmetraLib.getMultiDevItemOO();
        // With no group or an empty one, the activity finishes at once. The return keeps the code
        // below from reading mo.
        if (mo == null || mo.childNo < 1) {
            GoFinish();
            return;
        }

        settings = getSharedPreferences("EAGLEEYES_LITE_PREF", Context.MODE_PRIVATE);
        // Settings are stored as strings. An empty SNAPSHOT_COUNT keeps eessn as it was, and
        // Integer.parseInt throws on any non-numeric text.
        String snapshotCountStr = settings.getString("SNAPSHOT_COUNT", "");
        if (!snapshotCountStr.equals(""))
            eessn = Integer.parseInt(snapshotCountStr);
        // FIT_SCREEN is on unless it is exactly "false". GESTURE_FLAG is on when missing or
        // exactly "true", so a stored "yes" turns gestures off.
        LandScaleFitFlag = !"false".equals(settings.getString("FIT_SCREEN", ""));
        String gestureFlagStr = settings.getString("GESTURE_FLAG", "");
        gestureFlag = "".equals(gestureFlagStr) || "true".equals(gestureFlagStr);

        // The engine's arrays hold 16 slots.
        ChildNo = Math.min(mo.childNo, 16);
        // oo holds at most 16 slots. For example, a group with 20 children uses slots 0 to 15 and
        // leaves the rest out.
        oo = new LiveOO[ChildNo];
        for (int i = 0; i < ChildNo; i++)
            oo[i] = mo.MDO[i].o;
        // Slots holding channels of one device share one stream (combo).
        for (int i = 0; i < ChildNo; i++) {
            // Every pair of slots is compared. A slot is flagged as combo when any other slot has
            // the same uniqueId, so two channels of one recorder are both flagged.
            for (int j = 0; j < ChildNo; j++) {
                if (i != j && oo[i].uniqueId.equals(oo[j].uniqueId))
                    bIsCombo[i] = true;
            }
            // Audio channels are numbered from 1, so slot i is channel i + 1.
            setAudioChEnable(i + 1, mo.MDO[i].AudioEn);
        }
        deviceId = 0;
        o = oo[0];

        // A single slot is shown alone at once (M_SINGLE_CH is 1-based). Two to four slots use the
        // four-cut panel. Larger groups keep the layout defaults of the UI class.
        if (ChildNo == 1) {
            M_SINGLE_CH = 1;
        } else if (ChildNo <= 4) {
            M_CUT_BASE = 4;
            M_CUT_PANEL = 41;
        }

        // The engine exists before the panels, which already ask the callback for pictures.
        mLive = new LiveViewMultiDev_Live(this);
        initUI(callback);
        showLiveViewPanel();
        if (ChildNo > 1)
            setMultiCutPanel();
        setSingleChPanel();
        setPtzControlPanel(false);
        setLiveRecordEnable(LIVE_RECORD_SUPPORT);
        if (EagleEyes.IsOemUoi)
            setUoiMainPanel();
        updateMenu();

        // Streaming starts only after every panel exists, so the first engine events find their
        // views in place.
        mLive.startLive();
        showChTitle();
    }

    private final LiveViewMultiDevUI.Callback callback = new LiveViewMultiDevUI.Callback() {

        @Override
        public Bitmap getBitmapNVR(int ChID) {
            // The engine nulls the array at logout.
            Bitmap[] b = mLive.bitmapNVR;
            // An out-of-range channel, or an array the engine has already released, yields null
            // instead of throwing.
            return (b == null || ChID < 0 || ChID >= b.length) ? null : b[ChID];
        }

        @Override
        public int[] getLiveImageWidthHeight() {
            // Uses the slot shown alone when there is one, otherwise deviceId. For example, with
            // M_SINGLE_CH 3 the size of slot 2 is returned.
            int s = M_SINGLE_CH > 0 ? M_SINGLE_CH - 1 : deviceId;
            return new int[]{mLive.LibBmpWidth[s], mLive.LibBmpHeight[s]};
        }

        @Override
        public void clickSnapshot() {
            mLive.setSnapshotBmp();
        }

        @Override
        public void clickImgScale() {
            // Saves the current LandScaleFitFlag in the same string form that onCreate reads back.
            // commit writes it synchronously.
            settings.edit().putString("FIT_SCREEN", LandScaleFitFlag ? "true" : "false").commit();
        }

        @Override
        public void clickSetFrameRateControl() {
            if (M_SINGLE_CH > 0)
                mLive.SetFrameRateControl();
        }

        @Override
        public void clickSetDPTZ(boolean big) {
            setPtzButton(2009, 0, true);
        }

        @Override
        public void clickSetRecord(boolean bStartRec) {
            setPtzButton(2022, bStartRec ? 1 : 0, true);
        }

        @Override
        public void clickAudioOn(boolean bOn) {
            mLive.setAudioToggle(bOn);
        }

        @Override
        public void clickAudioCh(int channel) {
            mLive.setAudioCH(channel);
        }

        @Override
        public void clickRecorder(int index) {
            mLive.SetLiveRecord(index, true);
        }

        @Override
        public void clickSpeaker(boolean bSpkr) {
            if (M_SINGLE_CH > 0)
                mLive.setMicrophone(bSpkr);
        }

        @Override
        public void clickSetDVRCH() {
            mLive.setDVRCH();
            afterSetDVRCH();
        }

        @Override
        public void clickNewStreamType(String newCH) {
            // The UI has already stored the new value in o, so the previous one is kept here.
            String prev = (o.IsIPCam && o.IsIpcamProfile) ? "" : prevStreamType;
            prevStreamType = newCH;
            // For IP cameras with profiles, an empty previous value is passed. Otherwise a switch
            // from "A" to "B" passes "A" as the previous value and keeps "B" for the next call.
            mLive.setNewStreamType(newCH, prev);
        }

        @Override
        public void clickSetIRControl() {
            setPtzButton(2004, 0, true);
        }

        @Override
        public void clickSetLEDLevel(int sw) {
            setPtzButton(9993, sw, false);
        }

        @Override
        public void clickSetShutterLevel(int sw) {
            setPtzButton(2023, sw, false);
        }

        @Override
        public void clickSetFaceDetect() {
            setPtzButton(2014, 0, true);
        }

        @Override
        public void GestureZoomViewHiden() {
            mLive.resetLibBmpWidth();
        }

        @Override
        public void getIRIntensity() {
            setPtzButton(9996, 0, false);
        }

        @Override
        public void setIRIntensity(int i) {
            setPtzButton(9995, i, true);
        }

        @Override
        public void getShutterLevel() {
            setPtzButton(9997, 0, false);
        }

        @Override
        public void getLEDLevel() {
            setPtzButton(9994, 0, false);
        }

        @Override
        public void clickSetAlarmOut(boolean bOn) {
            setPtzButton(2019, bOn ? 1 : 0, true);
        }

        @Override
        public void clickAlarmOutDuration(int sec) {
            // The duration is saved to the preferences and to PelmetraLib as a string, and then
            // the alarm output is switched on with value 1.
            settings.edit().putString("ALARMOUT_DURATION", "" + sec).commit();
            PelmetraLib.pref_alarmout_duration = "" + sec;
            setPtzButton(2019, 1, true);
        }

        @Override
        public void sendMessageHandler(int msg) {
            myMessageHandler.sendEmptyMessage(msg);
        }

        @Override
        public void clickSetFocusZone() {
            // The engine has no focus-zone request; the UI only marks the button.
        }

        // For example, cmd 6 is sent without the animation, while cmd 4 and cmd 30 show it.
        @Override
        public void clickSetPtzCommand(int cmd) {
            // Moves (20-28) and quick zoom (5-7) get no command animation.
            setPtzButton(9999, cmd, cmd < 5 || (cmd > 7 && cmd < 20) || cmd > 28);
        }

        @Override
        public void clickSetEPTZ() {
            if (M_SINGLE_CH > 0)
                mLive.setEPTZ();
        }

        @Override
        public void sendEZumCGI(String msg) {
            if (M_SINGLE_CH > 0)
                mLive.setEZumCGI(msg);
        }

        @Override
        public void clickBack() {
            // Leaving is allowed only when the engine reports it can go back.
            if (mLive.canGoBack())
                GoFinish();
        }

        @Override
        public void setIPCamAudio(boolean on) {
            mLive.setAudioToggle(on);
        }

        @Override
        public void clickSetHA() {
            // Not called by the UI: the HA page opens through PTZ key 2024.
        }

        @Override
        public void toSetPassAll(boolean isPassAll) {
            mLive.mLiveLib.SetPassAll(isPassAll);
        }

        @Override
        public void touchMultiToSingleSetCh() {
            mLive.setDVRCH();
            afterSetDVRCH();
        }

        @Override
        public void touchSetHotPoint(int hotpoint) {
            setPtzButton(9998, hotpoint, false);
        }

        @Override
        public void touchSetMicSending(boolean sending) {
            mLive.setLiveMicrophoneSending(sending);
        }

        @Override
        public void WaitForIFrame() {
            mLive.WaitForIFrame();
        }

        @Override
        public void setDeviceAudioMute(int ch) {
            mLive.setDeviceAudioMute(ch);
        }

        @Override
        public boolean onTouchQuickPTZ(View v, MotionEvent event) {
            // Quick PTZ touches are handled only when a single slot is shown, using that slot's
            // channel number. In the grid the touch is reported as not consumed.
            return M_SINGLE_CH > 0 && mLive.myQuickPTZ.OnTouch(v, event, getChannelNo(M_SINGLE_CH - 1));
        }
    };

    /** Device commands act on the slot shown alone; the grid has none. */
    private void setPtzButton(int type, int value, boolean anim) {
        // In the grid no slot is selected, so the command is dropped. When allowed, the animation
        // starts before the engine sends the command.
        if (M_SINGLE_CH == 0)
            return;
        if (anim)
            mUILib.showPtzCmdAnim();
        mLive.SetPtzButton(type, value);
    }

    /**
     * When one slot is shown, deviceId and o move to it and the stored stream type is taken from
     * that slot. In the grid only the video channel list is refreshed and deviceId stays as it
     * was. The PTZ keys, title, audio button and menu are then rebuilt for the result.
     */
    private void afterSetDVRCH() {
        if (M_SINGLE_CH > 0) {
            deviceId = M_SINGLE_CH - 1;
            o = oo[deviceId];
            prevStreamType = o.HighResolution;
        } else
            updateVideoChList();
        checkPtzControlBtns();
        showChTitle();
        checkAudioButton();
        updateMenu();
    }

    /** Playback, IVS, settings and rule engine rows follow the abilities of the shown slot. */
    private void updateMenu() {
        setPlaybackEnable(o.IsIPCam || o.DownloadMethod == 1 || o.DownloadMethod == 3);
        // IVS needs both device support and a super or power user login.
        setIvsEnable(o.IsSupportIVS && (o.SuperFlag || o.PowerUserFlag));
        setSettingsEnable(o.IsMobileAdvance);
        setRuleEngineEnable(o.IsSupportRuleEngine);
    }

    private void showStreamInfo() {
        int d = deviceId;
        // Every value shown comes from the slot in deviceId, including the engine's per-slot
        // arrays.
        LiveOO x = oo[d];
        tvStreamInfoTitle.setText(x.Title);
        tvStreamInfoIP.setText(x.URI_TITLE);
        tvStreamInfoVers.setText(x.FwVersion);
        tvStreamInfoReso.setText(mLive.LibBmpWidth[d] + " x " + mLive.LibBmpHeight[d]);
        String[] q = getResources().getStringArray(R.array.quality);
        // The quality index is clamped to the string array. For example, with four entries a value
        // of 9 shows the last one and -1 shows the first.
        tvStreamInfoQual.setText(q[Math.max(0, Math.min(mLive.infoQuality[d], q.length - 1))]);
        // Audio reads as on only when audio is enabled and the 1-based audio channel is this
        // slot's, that is d + 1.
        tvStreamInfoAudio.setText(AudioOnEnable && AudioOnChannel == d + 1 ? R.string.audioOn : R.string.audioOff);
        tvStreamInfoTime.setText(mLive.infoServerTime[d] == null ? "" : mLive.infoServerTime[d]);
        tvStreamInfoUser.setText("" + mLive.infoOnlineUser[d]);
        trCloudRemainTime.setVisibility(x.IsCloud || x.IsQRCode ? View.VISIBLE : View.GONE);
        tvCloudRemainTime.setText(x.CloudRemainTime);
    }

    /** Can be called from any thread. */
    public void TurnOffMic() {
        // Posts to handlerTurnOffMic so that the engine call and the button update run on the
        // activity's thread, whichever thread calls this.
        handlerTurnOffMic.sendEmptyMessage(0);
    }

    private Handler handlerTurnOffMic = new Handler() {
        public void handleMessage(Message msg) {
            mLive.TurnOffMic();
            // The speaker flag is cleared and the buttons are redrawn only when the speaker was
            // on.
            if (SpeakerEnable) {
                SpeakerEnable = false;
                displayIPCamAudioButtons();
            }
        }
    };

    // Whether PTZ key btnId applies to the 1-based channel ch of o.
    private boolean isShowPtzButton(int btnId, int ch) {
        // Unknown keys fall through to false. Some keys depend on a per-channel array and others
        // on a single device-wide flag.
        switch (btnId) {
            case 1999: return true;
            case 2012: return has(o.myPtzPreset, ch);
            case 2013: return has(o.myPtzAutoPan, ch);
            case 2022: return has(o.myRecord, ch);
            case 2010:
            case 2011: return has(o.myPtzZoom, ch);
            case 2017:
            case 2018: return has(o.myPtzFocus, ch);
            case 2009: return o.myPtzDPTZ;
            case 2020: return PTZ_Support && has(o.myPtzEPTZ, ch);
            case 2004: return has(o.myPtzIRControl, ch);
            // DVRs that are not video servers use the per-channel alarm output list. Every other
            // device uses the single alarm output flag.
            case 2019: return (o.IsDVR && !o.IsVideoServer) ? has(o.myDvrAlarmOut, ch) : o.myAlarmOut;
            case 2014: return o.myFaceDetect;
            case 2006: return has(o.myPtzAutoTrack, ch);
            case 2008: return has(o.myPtzSmartZoom, ch);
            case 2007: return has(o.myPtzSmartZoom10, ch);
            case 2023:
            case 2015:
            case 2016: return o.mySlowShutter;
            case 2027: return has(o.myDvrQuickPtz, ch);
            case 2005: return o.myLED;
        }
        return false;
    }

    private static boolean has(boolean[] a, int ch) {
        // ch is 1-based, so ch 1 reads a[0]. A null array, ch 0 or a ch past the end gives false.
        return a != null && ch >= 1 && ch <= a.length && a[ch - 1];
    }

    /**
     * Builds the PTZ keys of the slot shown alone from its LiveOO; the grid has none. A
     * device-supplied list (Capability.Mobile.Icon) replaces the default one.
     */
    public void checkPtzControlBtns() {
        // The panel is hidden and the DPTZ swipe flag is cleared first, so the grid ends up with
        // no keys and no leftover swipe mode.
        setPtzControlPanel(false);
        NvrPtzSwipeForDPTZ = false;
        if (M_SINGLE_CH == 0)
            return;
        o = oo[M_SINGLE_CH - 1];
        int ch = getChannelNo(M_SINGLE_CH - 1);
        int[] arr = new int[48];
        int n = 0;
        try {
            // Keys are collected in order: frame rate, stream type, PTZ, then the device or
            // default list, then EZum.
            if (o.IsSupportFrameRateControl)
                arr[n++] = 2030;
            if ((o.IsIPCam && (o.IsIpcamProfile || o.IsIpcamResolutionIndependent)) || (o.IsIndep && o.IsSupportRecordPath))
                arr[n++] = 2028;
            if (o.myPtzDPTZ || has(o.myPtzPan, ch) || has(o.myPtzZoom, ch) || has(o.myPtzEPTZ, ch))
                arr[n++] = 2026;
            if (o.BBarBtnDispArr != null) {
                // The device list drops 2002 and 2029, as well as 2026, 2028 and 2030, which this
                // method adds itself, so none of those appear twice.
                for (int k : o.BBarBtnDispArr)
                    if (k != 2002 && k != 2029 && k != 2026 && k != 2028 && k != 2030)
                        arr[n++] = k;
            } else {
                for (int k : DefaultBBarBtnDispArr)
                    if (isShowPtzButton(k, ch))
                        arr[n++] = k;
            }
            n = addEZumKeys(arr, n, ch);
        } catch (Exception e) {
            LOG(LL.W, "checkPtzControlBtns() e=" + e);
        }
        // The panel is shown only when at least one key was collected.
        if (n > 0) {
            setPtzBtnArr(Arrays.copyOf(arr, n));
            setPtzControlPanel(true);
        }
    }

    // EZum keys 2031/2032, then one key per item listed in "Ezum.CH<ch>.items=".
    private int addEZumKeys(int[] arr, int n, int ch) {
        // Nothing is added when the slot's channel has no EZum data.
        if (o.myEZum == null || ch < 1 || ch > o.myEZum.length || o.myEZum[ch - 1] == null)
            return n;
        arr[n++] = 2031;
        arr[n++] = 2032;
        // Item names map by position to keys 2033 to 2038. For example, the value
        // "Color;x,Optical" yields 2037 and then 2036, matching the part before ";" and ignoring
        // case.
        String[] items = {"Day&Night", "Lighting Control", "Noise Reduction", "Optical", "Color", "Image Enhance"};
        for (String item : PelmetraLib.getCgiVal(o.myEZum[ch - 1], "Ezum.CH" + ch + ".items=").split(",")) {
            String cmd = item.split(";")[0];
            for (int i = 0; i < items.length; i++)
                if (cmd.equalsIgnoreCase(items[i]))
                    arr[n++] = 2033 + i;
        }
        return n;
    }

    /** NVR channel keys from oo[devId].BBarBtnDispArr; DPTZ stands in for pan/tilt/zoom. */
    public void setNvrPtzControlBtns(int devId) {
        // Only the slot currently shown alone is rebuilt. Calls for any other slot are ignored.
        if (devId != M_SINGLE_CH - 1)
            return;
        o = oo[devId];
        int ch = getChannelNo(devId);
        int[] arr = new int[48];
        int n = 0;
        try {
            if (o.IsSupportFrameRateControl)
                arr[n++] = 2030;
            // Unlike checkPtzControlBtns, the stream key is added for every NVR channel.
            arr[n++] = 2028;
            if (o.myPtzDPTZ) {
                // With DPTZ but no pan, tilt or zoom, swipes are routed to DPTZ. The channel's
                // pan, tilt and zoom flags are then set in the shared LiveOO, so later has checks
                // see them as true. A null array throws here, which is caught and logged.
                if (!has(o.myPtzPan, ch) && !has(o.myPtzTilt, ch) && !has(o.myPtzZoom, ch))
                    NvrPtzSwipeForDPTZ = true;
                o.myPtzPan[ch - 1] = o.myPtzTilt[ch - 1] = o.myPtzZoom[ch - 1] = true;
                arr[n++] = 2026;
            } else if (has(o.myPtzPan, ch) || has(o.myPtzTilt, ch) || has(o.myPtzZoom, ch) || has(o.myPtzEPTZ, ch))
                arr[n++] = 2026;
            if (o.BBarBtnDispArr == null) {
                for (int k : DefaultBBarBtnDispArr)
                    if (isShowPtzButton(k, ch))
                        arr[n++] = k;
            } else {
                // The device list is copied unfiltered, which differs from checkPtzControlBtns.
                for (int k : o.BBarBtnDispArr)
                    arr[n++] = k;
            }
        } catch (Exception e) {
            LOG(LL.E, "setNvrPtzControlBtns() e=" + e);
        }
        // The panel is shown here even when no key was collected.
        setPtzBtnArr(Arrays.copyOf(arr, n));
        setPtzControlPanel(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume so that a later onStop reads as leaving the screen. GoFinish
        // clears it, so an intended finish does not run GoFinish again from onStop.
        IsHomeKey = true;
    }

    @Override
    public void onStop() {
        // isChangingConfigurations keeps a rotation from ending the session.
        super.onStop();
        // Leaving the screen (home key, another app) ends the session and logs every slot out.
        if (IsHomeKey && !isFinishing() && !isChangingConfigurations())
            GoFinish();
    }

    @Override
    public void onBackPressed() {
        // Close gesture zoom, then go from one slot back to the grid, then close the info table,
        // and leave only when every slot has a login response.
        if (IsGestureZoomFlag) {
            showGestureZoomView(false);
        } else if (M_SINGLE_CH > 0 && ChildNo > 1) {
            // Clears the title and plays the return animation, then reuses clickSetDVRCH so the
            // engine switch and afterSetDVRCH run just as for a button press.
            tvMyLiveViewTitle.setText("");
            goNvrSingleToMultiCutAnimation();
            callback.clickSetDVRCH();
        } else if (DevInfoFlag) {
            showInformation();
        } else if (mLive == null || mLive.canGoBack()) {
            GoFinish();
        }
    }

    /** Called by the engine at the end of its logout, too. */
    public void GoFinish() {
        // The isFinishing check makes repeated calls harmless, which matters because both the
        // engine and the UI call this method.
        IsHomeKey = false;
        if (!isFinishing())
            finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition animation is applied after super.finish.
        PelmetraLib.TranslateAnimation(this, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mLive is null when onCreate finished before creating the engine, so there is nothing to
        // release.
        if (mLive != null)
            mLive.onDestroy();
    }
}
