/*
 * Runs a live-view screen for one remote video device. onCreate reads the shared LiveOO, restores
 * preferences, chooses a preview cut layout from the channel count, and then creates a door helper
 * and the live-session helper mLive. UI actions reach mLive through the Callback that prepareUI
 * installs, and asynchronous results come back as Messages on myMessageHandler, keyed by msg.what;
 * these update widgets, start a relogin or finish the screen. Three builders assemble PTZ
 * bottom-bar button arrays, and all three use isShowPtzButton. Static fields (activity,
 * LivingFlag, activityALive, isDoFinishFlag) hold lifecycle state across instances: onCreate sets
 * them, and finish or GoFinish clears them.
 */
package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.pelmetra.main.EagleEyes;

/**
 * Activity layered on LiveViewMobileUI: the UI base owns the widgets and panel helpers, and this
 * class joins them to the session in mLive and the device description in o.
 */
public class LiveViewMobile extends LiveViewMobileUI implements TypeDefine {

    /**
     * Shared across instances and incremented once per onCreate; it is used only in log lines.
     */
    public static int createCnt = 0;
    /**
     * LivingFlag is cleared by GoFinish just before the process is killed, and onStart and onStop
     * toggle activityALive; the remaining flags are not read or written in this class.
     */
    public static boolean LivingFlag = false, directLiveFlag = true,
            Resolution_Independent = false,
            activityALive = false, ForceFinish = false;
    public static String NvrBoxFreeCh = "";
    /**
     * Static reference to the current instance. onCreate sets it and finish sets it back to null,
     * so a null value means finishing has already begun.
     */
    static Activity activity;
    /**
     * Session helper created late in onCreate; almost every handler case and callback dereferences
     * it, so messages that arrive before it exists throw and are only logged.
     */
    private LiveViewMobile_Live mLive;
    public SharedPreferences settings;

    /**
     * Not assigned in this class. The -3 case reads it as a media type (1, 2 or 3, according to
     * its log text) and the -1 case reads it as an HTTP-style status such as 401 or 503.
     */
    public int mResponseCode = 0;

    private Context mContext;
    private LiveViewMobile_Door mDoor;
    /**
     * Makes finish call setResult at most once per instance, even if finish runs several times.
     */
    private boolean setResultFlag = false;
    /**
     * Gate for checkIpCamPtzControlBtns: while it is false that method only hides the PTZ panel.
     */
    public boolean isGetMobileIcon = false;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the activity, and every widget update below runs on that thread. The whole
     * switch sits inside one try, so a failing case is logged through ELog and super.handleMessage
     * still runs.
     */
    Handler myMessageHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case -6: // AVC_CALLBACK_LOGOUT
                        // A logout callback counts only while a logout is in progress; otherwise
                        // the message is ignored.
                        if (mLive.isLogoutStartFlag) {
                            LOG("myMessageHandler -> AVC_CALLBACK_LOGOUT ");
                            mLive.isLogoutCallbackFlag = true;
                        }
                        break;

                    case 1021:
                        setGesturePanel(true);
                        break;

                    case 3001:
                        // The server time label is blanked while the device-information view is
                        // shown.
                        tvUoiServerTime.setText(!DevInfoFlag ? mLive.mLiveLib.serverTime : "");
                        break;

                    case -3: // AVC_CALLBACK_AVOPTION
                        // An AV-option reply ends any pending logout, clears both logout flags and
                        // dismisses the loading dialog, whatever the response code is.
                        if (mLive.isLogoutStartFlag) {
                            mLive.isLogoutStartFlag = false;
                            mLive.isLogoutCallbackFlag = false;
                            showLoadingDialog(false);
                        }

                        if (mResponseCode == 1) {
                            LOG("myMessageHandler -> AVC_CALLBACK_AVOPTION -> MEDIA_TYPE_VIDEO");
                            // For the lite IPC or IP-camera types, response code 1 disables the
                            // buttons with ids 2039 and 2040; the first also gets the audio-off
                            // drawable and the second keeps its image (-1).
                            if (o.isPelmetraLiteIPCFlag || o.IsIPCam) {
                                setUoiImageButtonEnable(2039, 102039, false, R.drawable.uoi_big_btnb_audio_off);
                                setUoiImageButtonEnable(2040, 102040, false, -1);
                            }
                        } else if (mResponseCode == 2) {
                            LOG("myMessageHandler -> AVC_CALLBACK_AVOPTION -> MEDIA_TYPE_AUDIO");
                        } else if (mResponseCode == 3) {
                            LOG("myMessageHandler -> AVC_CALLBACK_AVOPTION -> MEDIA_TYPE_AV");
                        }
                        break;

                    case -2: // AVC_CALLBACK_RELOGIN
                        // A relogin request that arrives during logout is treated as the logout
                        // acknowledgement, and no login is started.
                        if (mLive.isLogoutStartFlag) {
                            LOG("myMessageHandler -> AVC_CALLBACK_RELOGIN ");
                            mLive.isLogoutCallbackFlag = true;
                            break;
                        }

                        LOG(LL.W, "AVC_CALLBACK_RELOGIN o.IsCloud=" + o.IsCloud
                                + ", o.NATT_EN=" + o.NATT_EN
                                + ", o.NATT_CONNECT_OK_TYPE=" + o.NATT_CONNECT_OK_TYPE);

                        // finish sets activity to null, so a relogin that arrives after finishing
                        // has begun ends the screen instead of logging in again.
                        if (activity == null) {
                            LOG(LL.E, "LiveViewMobile GoFinish()");
                            GoFinish();
                            break;
                        }

                        if (o != null && o.IsIndep) {
                            showLoadingDialog(true);
                            mLive.isReloginFlag = true;
                        }

                        mLive.ReLoginFlag = true;

                        // For cloud or QR-code devices connected through NATT with connect type
                        // 50, NATT_EN is turned off before the retry. A later relogin message
                        // therefore fails this test and goes to LiveLogin.
                        if (o != null && (o.IsCloud || o.IsQRCode) && o.NATT_EN && o.NATT_CONNECT_OK_TYPE == 50) {
                            o.NATT_EN = false;
                            mLive.RetryNattAndRelogin();
                            break;
                        }

                        // Ordinary path: ReLoginFlag has been set just above, and a fresh login is
                        // started on the same session helper.
                        mLive.LiveLogin();
                        break;

                    case -1: // AVC_CALLBACK_LOGIN_FAIL
                        LOG(LL.W, "AVC_CALLBACK_LOGIN_FAIL(-1) mResponseCode=" + mResponseCode);
                        showLoadingDialog(false);

                        // The response code picks the toast: 401, 403, 404 and 503 each have their
                        // own message. Any other code shows the generic login failure only when
                        // NATT is disabled, so a NATT login with, for example, code 500 fails
                        // without a toast.
                        if (mResponseCode == 401)
                            PelmetraLib.showToast(mContext, R.string.errHttp401, o);
                        else if (mResponseCode == 403)
                            PelmetraLib.showToast(mContext, R.string.msg_forbidden, o);
                        else if (mResponseCode == 404)
                            PelmetraLib.showToast(mContext, R.string.msg_video_fmt, o);
                        else if (mResponseCode == 503)
                            PelmetraLib.showToast(mContext, R.string.msg_too_many_user, o);
                        else if (!o.NATT_EN)
                            PelmetraLib.showToast(mContext, R.string.loginFail, o);

                        mLive.ManualFreeFlag = 1;

                        // When the login details came from the cache, the cached entry is deleted
                        // and DeviceList is flagged to reload and to log in again to this MAC, so
                        // stale credentials are not reused.
                        if (mLive.GotCacheLoginInfoFlag) {
                            DeviceList.ListReloadFlag = true;
                            DeviceList.LiveReloginFlag = true;
                            DeviceList.LiveReloginMac = o.MAC;
                            LiveCacheInfo.DelCacheInfo(mContext, o);
                        }

                        // If no login response was received, GoFinish kills the process instead of
                        // just finishing.
                        GoFinish();
                        break;

                    case 0: // login ok
                        // Login succeeded. isDeviceAlive set here later lets finish return
                        // RESULT_OK, and a pending push trigger channel is opened at once.
                        showLoadingDialog(false);
                        setUseLivePreviewCutBase(false);
                        PelmetraLib.mLiveOO.isDeviceAlive = true;

                        if (o.TriggerChannel > 0)
                            BtnToSetDVRCH(o.TriggerChannel);

                        // Channel titles are fetched only for DVRs that display titles, when the
                        // current titles are not valid and no title task is already running.
                        if (o.IsDVR && o.IsDisplayChTitle && !chTitleValid && !mLive.getCHTitleTaskRun)
                            mLive.runGetTitleTask();

                        // Makes this activity the push target while it is in front; onPause clears
                        // it again.
                        PelmetraLib.canHandlePushActivity = LiveViewMobile.this;
                        break;

                    case 1012:
                        showDPTZ_Btns();
                        break;

                    case 1013: // MSG_NATT_EVENT
                        LOG("MSG_NATT_EVENT nattEvent=" + nattEvent);
                        // nattEvent 1 shows the time-out toast. Values 2 and 3 each set a one-shot
                        // flag so their state is recorded only once, and value 2 also resets the
                        // remaining quota text to zero megabytes.
                        if (nattEvent == 1) {
                            PelmetraLib.showToast(mContext, R.string.timesup);
                        } else if (nattEvent == 2 && !mLive.showQuotaRunOutFlag) {
                            mLive.showQuotaRunOutFlag = true;
                            mLive.CloudRemainQuota = PelmetraLib.GetMegaByteStr(0L);
                        } else if (nattEvent == 3 && !mLive.showUsingBuddyQuotaFlag) {
                            mLive.showUsingBuddyQuotaFlag = true;
                        }
                        break;

                    case 1023:
                        mLive.BeginLogin();
                        break;

                    case 1024:
                        showFrameRateBtn();
                        break;

                    case 1026:
                        PelmetraLib.showToast(mContext, R.string.unsupport_image_format);
                        GoFinish();
                        break;

                    case 1027:
                        // Live recording stays enabled unless the stream format is 3.
                        setLiveRecordEnable(mLive.mLiveLib.streamFormat != 3);
                        break;

                    case 1000: // stream information
                        // Cloud and QR-code devices show remaining time, and show remaining quota
                        // only over a NATT type-50 link.
                        if (o.IsCloud || o.IsQRCode) {
                            tvCloudRemainTime.setText(mLive.CloudRemainTime);
                            if (o.NATT_EN && o.NATT_CONNECT_OK_TYPE == 50)
                                tvCloudRemainQuota.setText(mLive.CloudRemainQuota);
                        }

                        // An independent device not in single-channel mode reports several
                        // channels at once, so no single resolution is shown.
                        if (o.IsIndep && !mLive.NVR_SingleCHFlag)
                            tvStreamInfoReso.setText("--");
                        else
                            tvStreamInfoReso.setText(mLive.mLiveLib.width + " x " + mLive.mLiveLib.height);

                        tvStreamInfoAudio.setText(getAudioStr());
                        tvStreamInfoTime.setText(mLive.mLiveLib.serverTime);
                        tvStreamInfoUser.setText("" + mLive.mLiveLib.onlineUser);
                        break;

                    case 1001:
                        // The rate arrives in arg1, so the sender must fill it in; with an empty
                        // message the label shows 0.
                        tvStreamInfoRate.setText("" + msg.arg1);
                        break;

                    case 1002: // current channel update
                        // Inner try so that a bad channel string is logged here and the case still
                        // reaches break.
                        try {
                            // CurrentCH is recalculated only when the stream can report a channel:
                            // not OSD or old MPEG-4 DVRs, and for independent single-channel mode
                            // only when the library's subChannel matches NvrSingleCh.
                            if ((!o.IsIndep || !mLive.NVR_SingleCHFlag || o.NvrSingleCh == mLive.mLiveLib.subChannel)
                                    && !o.IsDVR_OSD && !o.IsOldMpeg4Dvr) {
                                if (!o.IsDVR_Solo && (!o.IsNVR || !mLive.NVR_SingleCHFlag)) {
                                    // In mode 2 the channel list is a comma string and is used
                                    // only when it names exactly one channel: "3" gives CurrentCH
                                    // 3, while "1,2" leaves CurrentCH unchanged.
                                    if (mLive.mLiveLib.rtpCHMode == 2) {
                                        String[] array = mLive.mLiveLib.videoCHStr.split(",");
                                        if (array.length == 1)
                                            mLive.CurrentCH = Integer.parseInt(array[0]);
                                    } else {
                                        mLive.CurrentCH = PelmetraLib.getDisplayVideoCH(mLive.mLiveLib.bVideoDispCH);
                                    }
                                } else {
                                    // Solo DVRs and NVRs in single-channel mode take the channel
                                    // directly from subChannel.
                                    mLive.CurrentCH = mLive.mLiveLib.subChannel;
                                }
                            }

                            // The single-channel buttons and title are refreshed only when
                            // newCurrentCH differs from the last seen SingleChNo, which avoids
                            // redrawing on every update.
                            if (SingleChNo != mLive.newCurrentCH) {
                                SingleChNo = mLive.newCurrentCH;

                                if (SingleChShowFlag)
                                    displaySingleChButtonsEnable();

                                if (o.IsDVR && !o.IsVideoServer)
                                    showChTitle();
                            }
                        } catch (Exception e) {
                            LOG(LL.E, "Exception e=" + e.toString());
                            e.printStackTrace();
                        }
                        break;

                    case 1007:
                        mLive.AudioMuteOn = true;
                        setAudioOnEnable();
                        break;

                    case 1008:
                        updateRecordBtn();
                        break;

                    case 1009:
                        showEPtzBtnIcon();
                        break;

                    case 1015:
                        PelmetraLib.showToast(mContext, R.string.timesup);
                        break;

                    // Cases 1016, 1017 and 1018 differ only in the time text put into
                    // quotaWillRunOut's %time% placeholder; each also shows the buy button.
                    case 1016: {
                        String str = PelmetraLib.ReplaceString(getString(R.string.quotaWillRunOut), "%time%",
                                getString(R.string.quota60min));
                        PelmetraLib.showToast(mContext, str);
                        btnBuy.setVisibility(View.VISIBLE);
                        break;
                    }

                    case 1017: {
                        String str = PelmetraLib.ReplaceString(getString(R.string.quotaWillRunOut), "%time%",
                                getString(R.string.quota30min));
                        PelmetraLib.showToast(mContext, str);
                        btnBuy.setVisibility(View.VISIBLE);
                        break;
                    }

                    case 1018: {
                        String str = PelmetraLib.ReplaceString(getString(R.string.quotaWillRunOut), "%time%",
                                getString(R.string.quota05min));
                        PelmetraLib.showToast(mContext, str);
                        btnBuy.setVisibility(View.VISIBLE);
                        break;
                    }

                    case 1019:
                        PelmetraLib.showToast(mContext, R.string.quotaWillRunDown);
                        btnBuy.setVisibility(View.VISIBLE);
                        break;

                    case 2001:
                        // The success toast appends eessStr from the session helper to the
                        // snapshot label.
                        PelmetraLib.showToast(mContext, getString(R.string.snapshot) + mLive.eessStr);
                        break;

                    case 2002:
                        PelmetraLib.showToast(mContext, R.string.snapshotFailed, o);
                        break;

                    case 2003:
                        UpdateRelayButtons();
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                PelmetraLib.ELog(mContext, "myMessageHandler()", e);
            }

            // Runs after the switch even when a case threw, because the try above catches
            // everything.
            super.handleMessage(msg);
        }
    };

    /**
     * Logging shortcuts with the fixed tag "MyLive"; the one-argument form logs at level D.
     */
    private void LOG(LL ll, String msg) {
        PelmetraLib.LOG(ll, "MyLive", msg);
    }

    private void LOG(String msg) {
        PelmetraLib.LOG(LL.D, "MyLive", msg);
    }

    /**
     * Dereferences the static activity without a null check, so it must only be called while an
     * instance exists and before its finish has run.
     */
    public static void GoActivityFinish() {
        activity.finish();
    }

    /**
     * Order matters. The LiveOO must exist before any UI setup, the UI must be initialised before
     * the cut layout is shown, and mLive must exist before its cut values are copied into the UI
     * fields at the end.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("DDD", "Live onCreate()...");

        LOG(LL.V, "LiveViewMobile onCreate() cnt=" + (++createCnt) + " LivingFlag=" + LivingFlag);

        mContext = this;
        this.o = PelmetraLib.getLiveOO();

        // Without a LiveOO nothing can be shown. mLive is still null here, so GoFinish takes its
        // kill-process branch.
        if (o == null) {
            GoFinish();
            return;
        }

        settings = this.getSharedPreferences("EAGLEEYES_LITE_PREF", Context.MODE_PRIVATE);

        // A missing GESTURE_FLAG and the string "true" both mean enabled; any other stored string
        // disables gestures. FIT_SCREEN below follows the same rule.
        String gestureFlagStr = settings.getString("GESTURE_FLAG", "");
        gestureFlag = ("".equals(gestureFlagStr) || "true".equals(gestureFlagStr)) ? true : false;

        String fitScreenStr = settings.getString("FIT_SCREEN", "");
        LandScaleFitFlag = ("".equals(fitScreenStr) || "true".equals(fitScreenStr)) ? true : false;

        AUTO_UPGRADE_SUPPORT = settings.getBoolean("AUTO_UPGRADE_SUPPORT_FLAG", false);

        // Read now but parsed only after mLive is created; a non-empty value that is not a number
        // would make parseInt throw out of onCreate.
        String snapshotCountStr = settings.getString("SNAPSHOT_COUNT", "");

        activity = this;
        setDoFinish(false);
        // In HD mode the live-preview flag already in o is kept instead of being recalculated.
        if(!DeviceList.HD_MODE)
        {
            o.isSupportLivePreviewFlag = PelmetraLib.isSupportLivePreview(o);
        }

        if (o.isSupportLivePreviewFlag) {
            // The first initUI call passes no callback; prepareUI later calls initUI again with
            // the real callback.
            this.initUI(o, null);

            // Set while the device has not yet connected; the login-OK case calls
            // setUseLivePreviewCutBase(false).
            o.isUseLivePreviewCutBase = true;

            // cut base / cut panel chosen by channel count
            if (o.playSingleChFromPlayback > 0) {
                // A channel opened from playback takes precedence over the channel count: it
                // becomes the trigger channel and uses the single layout (1/1).
                o.TriggerChannel = o.playSingleChFromPlayback;
                o.LivePreview_Cut_Base = 1;
                o.LivePreview_Cut_Panel = 1;
            }
            else if(MAX_CH == 1)
            {
                o.LivePreview_Cut_Base = 1;
                o.LivePreview_Cut_Panel = 1;
            }
            else if (MAX_CH < 4) {
                o.LivePreview_Cut_Base = 8023;
                o.LivePreview_Cut_Panel = 21;
            }
            else if (MAX_CH < 6) {
                o.LivePreview_Cut_Base = 8017;
                o.LivePreview_Cut_Panel = 41;
            }
            else if (MAX_CH < 8) {
                o.LivePreview_Cut_Base = 8020;
                o.LivePreview_Cut_Panel = 61;
            }
            else if (MAX_CH < 12) {
                o.LivePreview_Cut_Base = 8018;
                o.LivePreview_Cut_Panel = 91;
            }
            else if (MAX_CH < 16) {
                o.LivePreview_Cut_Base = 8021;
                o.LivePreview_Cut_Panel = 121;
            }
            else {
                o.LivePreview_Cut_Base = 8019;
                o.LivePreview_Cut_Panel = 161;
            }

            showLiveViewPanel();
        }

        // Saved titles replace the current ones only when the counts match, so a stored list with
        // a different channel count is ignored.
        String[] getTitle = PelmetraLib.getChannelTitleFromPref(mContext, o.uniqueId);
        if (getTitle.length == o.ChannelTitle.length)
            System.arraycopy(getTitle, 0, o.ChannelTitle, 0, getTitle.length);

        // Opened from a push for one channel, so the badge count for that channel is cleared on
        // the device.
        if (o.TriggerChannel > 0)
            new Push_ClearBadgeNumber(this, o.URI, o.Username, o.Password, "" + o.TriggerChannel, o.NewPushMethod);

        mDoor = new LiveViewMobile_Door(this, o, mWebViewDoor);
        mLive = new LiveViewMobile_Live(this, o);

        // Loads any cached login details. GotCacheLoginInfoFlag, which the login-failure case
        // reads, is not set in this class.
        mLive.getCacheInfo(true);

        // An empty stored count leaves eessn at its existing value.
        if (!snapshotCountStr.equals(""))
            eessn = Integer.parseInt(snapshotCountStr);

        if (o.isSupportLivePreviewFlag) {
            // Copies the session's cut layout and current channel into the UI fields so the
            // preview matches the session state.
            live_cut_base = mLive.NVR_CUT_BASE;
            live_cut_panel = mLive.NVR_CUT_PANEL;
            live_current_ch = mLive.newCurrentCH;
            showChTitle();
        }
    }

    /**
     * Replaces o, builds the Callback that sends every UI action to mLive (and door-name edits to
     * mDoor), and then initialises the UI with that callback and applies the device features.
     */
    public void prepareUI(LiveOO oo) {
        this.o = oo;

        LiveViewMobileUI.Callback callback = new LiveViewMobileUI.Callback() {

            @Override
            public void clickSetRecord(boolean recStatus) {
                mUILib.showPtzCmdAnim();
                mLive.setRecord(recStatus);
            }

            @Override
            public void clickSetHA() {
                PelmetraLib.showToast(mContext, "will set HA buttons");
            }

            @Override
            public void clickSetFocusZone() {
                PelmetraLib.showToast(mContext, "will set FocusZone");
            }

            @Override
            public void clickSnapshot() {
                mLive.setSnapshotBmp();
            }

            @Override
            public void clickRecorder(int index) {
                mLive.SetLiveRecord(index, true);
            }

            // Back is ignored until the device has answered the login, and while a quick-PTZ touch
            // animation is running.
            @Override
            public void clickBack() {
                if (!mLive.HasLoginResponse)
                    return;

                if (o.myQuickPtzOn && mLive.myQuickPTZ!= null && mLive.myQuickPTZ.touchDownAnim)
                    return;

                GoFinish();
            }

            // Switches channel, rebuilds the PTZ buttons and title, and returns the cached size of
            // that channel. {0,0} means the size is unknown, the channel is out of 1..VideoChNum,
            // or either dimension is not positive. Channel 3 reads index 2 of tmpChWidth[0] and
            // tmpChHeight[0].
            @Override
            public int[] clickSetDVRCH(int ch) {
                mLive.setDVRCH(ch);

                checkPtzControlBtns(ch);

                showChTitle();

                int[] WH = new int[2];
                WH[0]  = 0;
                WH[1] = 0;

                if (ch > 0 && ch <= o.VideoChNum) {
                    int w = mLive.mLiveLib.tmpChWidth[0][ch - 1], h = mLive.mLiveLib.tmpChHeight[0][ch - 1];
                    if (w > 0 && h > 0) {
                        WH[0]  = w;
                        WH[1] = h;
                    }
                }

                return WH;
            }

            @Override
            public void clickAudioCh(int ch) {
                mLive.setAudioCH(ch);
            }

            @Override
            public void clickAudioOn(boolean status) {
                mLive.setAudioToggle(status);
            }

            @Override
            public void clickSpeaker(boolean status) {
                mLive.setMicrophone(status);
            }

            @Override
            public void touchSetMicSending(boolean status) {
                mLive.setLiveMicrophoneSending(status);
            }

            @Override
            public void setIPCamAudio(boolean status) {
                mLive.setAudioToggle(status);
            }

            @Override
            public void clickNewStreamType(String newType) {
                // Profile cameras switch by Quality alone. Other devices store the previous
                // HighResolution first, so the session receives both the new and the old value.
                if (o.IsIpcamProfile) {
                    o.Quality = newType;
                    mLive.setNewStreamType(o.Quality, "");
                } else {
                    o.PrevHighResolution = o.HighResolution;
                    o.HighResolution = newType;
                    mLive.setNewStreamType(o.HighResolution, o.PrevHighResolution);
                }
            }

            @Override
            public void clickSetAlarmOut(boolean status) {
                mUILib.showPtzCmdAnim();
                mLive.setAlarmOut(false);
            }

            // The duration is stored as a string in preferences and in PelmetraLib, and the button
            // reset is scheduled that many seconds ahead: 5 resets after 5000 ms, and 0 is treated
            // as 999 seconds.
            @Override
            public void clickAlarmOutDuration(int duration) {
                settings.edit().putString("ALARMOUT_DURATION", "" + duration).commit();
                PelmetraLib.pref_alarmout_duration = "" + duration;
                testClearAlarmout(duration == 0 ? 999 : duration);
                mUILib.showPtzCmdAnim();
                mLive.setAlarmOut(true);
            }

            @Override
            public void clickSetPtzCommand(int cmd) {
                // The command animation is skipped for commands 20 to 27 and for 5, 6, 7 and 28.
                // Commands 8 to 19 also schedule the preset buttons to clear after 2 seconds; for
                // example, 10 shows the animation and schedules the clear.
                if (cmd < 20 || cmd > 27) {
                    if (cmd != 6 && cmd != 7 && cmd != 5 && cmd != 28)
                        mUILib.showPtzCmdAnim();
                }

                if (cmd >= 8 && cmd <= 13)
                    clearAllPresetBtn();
                else if (cmd >= 14 && cmd <= 19)
                    clearAllPresetBtn();

                mLive.setPtzCommand(cmd);
            }

            @Override
            public void clickSetDPTZ(boolean status) {
                mUILib.showPtzCmdAnim();

                mLive.setDPTZ();
            }

            @Override
            public void clickSetFaceDetect() {
                mUILib.showPtzCmdAnim();
                mLive.setFaceDetect();
            }

            @Override
            public void clickSetIRControl() {
                mUILib.showPtzCmdAnim();
                mLive.setIRControl();
            }

            @Override
            public void clickImgScale() {
                // Saves whatever LandScaleFitFlag holds at this moment; this callback does not
                // change the flag.
                String newFitFlag = LandScaleFitFlag ? "true" : "false";
                settings.edit().putString("FIT_SCREEN", newFitFlag).commit();
            }

            @Override
            public void clickSetShutterLevel(int progress) {
                mLive.setShutterLevel(progress);
            }

            @Override
            public void sendMessageHandler(int what) {
                // Lets the UI base post any of the what codes handled by myMessageHandler.
                myMessageHandler.sendEmptyMessage(what);
            }

            @Override
            public Bitmap getBitmapNVR(int index) {
                // Returns null for an index outside 0..VideoChNum-1 instead of reading past the
                // bitmap array.
                if (index < 0 || index >= o.VideoChNum) {
                    return null;
                }

                return mLive.bitmapNVR[index];
            }

            @Override
            public int getCurrentCH() {
                return mLive.CurrentCH;
            }

            @Override
            public int getNewCurrentCH() {
                return mLive.newCurrentCH;
            }

            @Override
            public int getNvrCutBase() {
                return mLive.NVR_CUT_BASE;
            }

            @Override
            public int getNvrCutPanel() {
                return mLive.NVR_CUT_PANEL;
            }

            @Override
            public void setNvrCutPanel(int cutPanel) {
                mLive.NVR_CUT_PANEL = cutPanel;
            }

            @Override
            public boolean getNvrSingleChFlag() {
                return mLive.NVR_SingleCHFlag;
            }

            @Override
            public void toSetPassAll(boolean chVal) {
                mLive.mLiveLib.SetPassAll(chVal);
            }

            @Override
            public int[] getLiveImageWidthHeight() {
                int[] WH = new int[2];
                WH[0] = 0;
                WH[1] = 0;

                if (mLive.mLiveLib != null) {
                    int current = mLive.newCurrentCH;
                    if (current > 0 && current <= o.VideoChNum) {
                        WH[0] = mLive.mLiveLib.tmpChWidth[0][mLive.newCurrentCH - 1];
                        WH[1] = mLive.mLiveLib.tmpChHeight[0][mLive.newCurrentCH - 1];
                    }
                    if (WH[0] == 0 || WH[1] == 0) {
                        WH[0] = mLive.mLiveLib.width;
                        WH[1] = mLive.mLiveLib.height;
                    }
                }

                return WH;
            }

            @Override
            public int[] getCHWidthHeight(int index) {
                int[] WH = new int[2];
                WH[0] = 0;
                WH[1] = 0;

                if (index < 0 || index >= o.VideoChNum)
                    return WH;

                WH[0] = mLive.mLiveLib.tmpChWidth[0][index];
                WH[1] = mLive.mLiveLib.tmpChHeight[0][index];

                return WH;
            }

            @Override
            public int[] setNewCurrentCH(int newch) {
                int[] WH = new int[2];
                WH[0] = 0;
                WH[1] = 0;

                if (mLive.newCurrentCH != newch) {
                    if (newch > 0 && newch <= o.VideoChNum
                            && mLive.newCurrentCH > 0 && mLive.newCurrentCH <= o.VideoChNum) {
                        int oldW = mLive.mLiveLib.tmpChWidth[0][mLive.newCurrentCH - 1],
                                oldH = mLive.mLiveLib.tmpChHeight[0][mLive.newCurrentCH - 1];

                        int w = mLive.mLiveLib.tmpChWidth[0][newch - 1],
                                h = mLive.mLiveLib.tmpChHeight[0][newch - 1];

                        if (w > 0 && h > 0 && (oldW != w || oldH != h)) {
                            WH[0] = w;
                            WH[1] = h;
                        }
                    }

                    mLive.newCurrentCH = newch;
                }

                return WH;
            }

            @Override
            public void setCurrentCH(int chno) {
                mLive.CurrentCH = chno;
            }

            @Override
            public int[] touchMultiToSingleSetCh(int ch) {
                mLive.setDVRCH(ch);

                try {
                    checkPtzControlBtns(ch);
                } catch (Exception e) {
                    PelmetraLib.ELog(mContext, "touchMultiToSingleSetCh() -> checkPtzControlBtns", e);
                }

                try {
                    showChTitle();
                } catch (Exception e) {
                    PelmetraLib.ELog(mContext, "touchMultiToSingleSetCh() -> showChTitle", e);
                }

                int width = 0, height = 0;
                int[] WH = new int[2];
                WH[0] = 0;
                WH[1] = 0;

                if (ch > 0) {
                    try {
                        if (ch <= o.VideoChNum) {
                            width = mLive.mLiveLib.tmpChWidth[0][ch - 1];
                            height = mLive.mLiveLib.tmpChHeight[0][ch - 1];

                            if (width > 0 && height > 0) {
                                WH[0] = width;
                                WH[1] = height;
                            }
                        }
                    } catch (Exception e) {
                        PelmetraLib.ELog(mContext, "touchMultiToSingleSetCh() -> tmpChWidth, tmpChHeight", e);
                    }
                }

                return WH;
            }

            @Override
            public void touchSetHotPoint(int ch) {
                mLive.SetHotPoint(ch);
            }

            @Override
            public boolean onTouchQuickPTZ(View view, MotionEvent event) {
                // Requires that mLive.myQuickPTZ exists; the touch is forwarded with the current
                // channel.
                return mLive.myQuickPTZ.OnTouch(view, event, mLive.CurrentCH);
            }

            @Override
            public void clickSetEPTZ() {
                mLive.setEPTZ();
            }

            @Override
            public void getShutterLevel() {
                mLive.getShutterLevel();
            }

            @Override
            public void getIRIntensity() {
                mLive.getIRIntensity();
            }

            @Override
            public void setIRIntensity(int ir_val) {
                mLive.setIRIntensity(ir_val);
                mUILib.showPtzCmdAnim();
            }

            @Override
            public void getPushByChannel() {
                mLive.getPushByChannel();
            }

            @Override
            public void setPushByChannel(boolean[] pushCH) {
                mLive.setPushByChannel(pushCH);
            }

            @Override
            public void getSystemLog(boolean type) {
                mLive.GetSystemLog(type);
            }

            @Override
            public void clickSetLEDLevel(int progress) {
                mLive.setLEDLevel(progress);
            }

            @Override
            public void getLEDLevel() {
                mLive.getLEDLevel();
            }

            @Override
            public void getNvrVLossCover() {
                try {
                    if (mLive.mLiveLib.rtpCHMode == 2) {
                        String vlossCHStr = mLive.mLiveLib.vlossCHStr;
                        String coverCHStr = mLive.mLiveLib.coverCHStr;

                        String[] array;

                        bVLoss16Ch = new boolean[MAX_CH];
                        if (!(vlossCHStr.equals(""))) {
                            array = vlossCHStr.split(",");
                            for (int i = 0; i < array.length; i++) {
                                int ch = Integer.parseInt(array[i]);
                                bVLoss16Ch[ch - 1] = true;
                            }
                        }

                        bVCover16Ch = new boolean[MAX_CH];
                        if (!coverCHStr.equals("")) {
                            array = coverCHStr.split(",");
                            for (int i = 0; i < array.length; i++) {
                                int ch = Integer.parseInt(array[i]);

                                // A covered channel is flagged only when the supervisor cover
                                // unlock is off.
                                bVCover16Ch[ch - 1] = !o.SupervisorCovertUnlock;
                            }
                        }

                        String denyCHStr = mLive.mLiveLib.denyCHStr;
                        bDeny16Ch = new boolean[MAX_CH];
                        if (!denyCHStr.equals("")) {
                            array = denyCHStr.split(",");
                            for (int i = 0; i < array.length; i++) {
                                int ch = Integer.parseInt(array[i]);
                                bDeny16Ch[ch - 1] = true;
                            }
                        }
                    } else {
                        // Bitmask mode reuses arrays that already exist, sized by bVLoss16Ch. Bit
                        // i stands for channel i+1, so vlossCH 5 (binary 101) marks channels 1 and
                        // 3.
                        for (int i = 0; i < bVLoss16Ch.length; i++) {
                            bVLoss16Ch[i] = (mLive.mLiveLib.vlossCH > 0 && (mLive.mLiveLib.vlossCH >> i & 1) > 0);

                            bVCover16Ch[i] = (mLive.mLiveLib.coverCH > 0 && (mLive.mLiveLib.coverCH >> i & 1) > 0) && !o.SupervisorCovertUnlock;

                            bDeny16Ch[i] = (mLive.mLiveLib.denyCH > 0 && (mLive.mLiveLib.denyCH >> i & 1) > 0);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void clickSetFrameRateControl() {
                mLive.SetFrameRateControl();
            }

            @Override
            public void sendEZumCGI(String cgiCmd) {
                mLive.setEZumCGI(cgiCmd);
            }

            @Override
            public void GestureZoomViewHidden() {
                mLive.resetLibBmpWidth();
            }

            @Override
            public void WaitForIFrame() {
                mLive.WaitForIFrame();
            }

            @Override
            public boolean LiveHasLoginResponse() {
                return mLive.HasLoginResponse;
            }

            @Override
            public boolean HasNoDoorPermission() {
                return !mLive.bSupportDoorControl;
            }

            @Override
            public void updateRelayButtons() {

                if (mLive != null && mLive.mLiveLib != null) {
                    if (listAlarmOutBtns != null && listAlarmOutBtns.size() >= 1) {
                        try {
                            if (mLive.mLiveLib.rtpCHMode == 2) {
                                String alarmOutStr = mLive.mLiveLib.alarmoutCHStr;
                                String cameralarmoutStr = mLive.mLiveLib.alarmoutCameraCHStr;

                                if (alarmOutStr == null || cameralarmoutStr == null)
                                    return;

                                String[] array;
                                for (int i = 0; i < listAlarmOutBtns.size(); i++) {
                                    AlarmOutOO oo = listAlarmOutBtns.get(i);
                                    boolean enable = false;

                                    array = (oo.Interface == 1 ? alarmOutStr : cameralarmoutStr).split(",");
                                    for (int z = 0; z < array.length; z++) {
                                        if (array[z].equals("" + oo.ChannelNo)) {
                                            enable = true;
                                        }
                                    }

                                    oo.Enable = enable;
                                    listAlarmOutBtns.set(i, oo);
                                }
                            } else {
                                int alarmOut = mLive.mLiveLib.alarmoutCH;
                                int cameralarmout = mLive.mLiveLib.alarmoutCameraCH;

                                for (int i = 0; i < listAlarmOutBtns.size(); i++) {
                                    AlarmOutOO oo = listAlarmOutBtns.get(i);
                                    int tmpAlarmOut = (oo.Interface == 1 ? alarmOut : cameralarmout);

                                    // Bitmask mode: button ChannelNo n reads bit n-1, so channel 2
                                    // with a mask of 2 is enabled.
                                    oo.Enable = (tmpAlarmOut >> (oo.ChannelNo - 1) & 1) > 0;

                                    listAlarmOutBtns.set(i, oo);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            @Override
            public void setRelayButtonCmd(String commend) {
                // The command animation is shown only for independent devices in single-channel
                // mode.
                if(o.IsIndep && mLive.NVR_SingleCHFlag){
                    mUILib.showPtzCmdAnim();
                }
                mLive.SetRelayButtonCmd(commend);
            }

            @Override
            public void setControlButtonCmd(String commend) {
                mUILib.showPtzCmdAnim();
                mLive.SetControlButtonCmd(commend);
            }

            @Override
            public void genControlDoorName(String uriAddr, String doorName) {
                mDoor.startToEditDoorName(uriAddr, doorName);
            }

            @Override
            public void clickSetPelmetraLiteResolution() {
                mLive.SetPelmetraLiteResolution();
            }

            @Override
            public void clickSetPtzPresetCommand(String commend) {
                mLive.SetPtzPresetCommand(commend);
            }

            @Override
            public boolean isLoginOK() {
                return mLive.LoginOkFlag;
            }
        };

        this.initUI(this.o, callback);
        this.updateUI();
    }

    /**
     * Applies new login details. IP cameras rebuild their own PTZ bar, video servers rebuild for
     * channel 1, and the channel title is refreshed in all cases.
     */
    public void updateLoginInfo(LiveOO oo) {
        this.o = oo;

        if (o.IsIPCam) {
            checkIpCamPtzControlBtns(o);

            if (o.IsIpcamFaceRecognition)
                setFaceRecognEnable();

        } else if (o.IsVideoServer) {
            checkPtzControlBtns(1);
        }

        showChTitle();
    }

    /**
     * Builds the IP-camera bar in a fixed order: frame-rate, stream-type and PTZ-panel entries
     * first when supported, then either the device's button list without ids 2002 and 2029, or the
     * supported default buttons for channel 1. When nothing is collected the panel is left as it
     * was.
     */
    public void checkIpCamPtzControlBtns(LiveOO oo) {
        if (!this.isGetMobileIcon) {
            setPtzControlPanel(false);
            return;
        }

        this.o = oo;

        LOG(LL.V, "checkIpCamPtzControlBtns() o.BBarBtnDispArr=" + o.BBarBtnDispArr);

        int[] tmpArr = new int[40];
        int tmpCnt = 0;

        try {

            // Add default
            if (o.IsSupportFrameRateControl)
                tmpArr[tmpCnt++] = 2030;

            if (o.IsIpcamProfile || o.IsIpcamResolutionIndependent)
                tmpArr[tmpCnt++] = 2028;

            // For IP cameras every per-channel capability is read at index 0, which is channel 1.
            if (o.myPtzDPTZ
                    || (o.myPtzPan != null && o.myPtzPan.length > 0 && o.myPtzPan[0])
                    || (o.myPtzZoom != null && o.myPtzZoom.length > 0 && o.myPtzZoom[0])
                    || (o.myPtzEPTZ != null && o.myPtzEPTZ.length > 0 && o.myPtzEPTZ[0]))
                tmpArr[tmpCnt++] = 2026;

            if (o.BBarBtnDispArr != null) {
                for (int i = 0; i < o.BBarBtnDispArr.length; i++) {
                    if (o.BBarBtnDispArr[i] != 2002 && o.BBarBtnDispArr[i] != 2029)
                        tmpArr[tmpCnt++] = o.BBarBtnDispArr[i];
                }

            } else {
                for (int i = 0; i < DefaultBBarBtnDispArr.length; i++) {
                    boolean isSupport = isShowPtzButton(DefaultBBarBtnDispArr[i], 1);

                    if (isSupport)
                        tmpArr[tmpCnt++] = DefaultBBarBtnDispArr[i];
                }
            }

        } catch (Exception e) {
            LOG(LL.E, "e=" + e.toString());
            e.printStackTrace();
        }

        if (tmpCnt > 0) {
            int[] newArr = new int[tmpCnt];
            for (int i = 0; i < newArr.length; i++)
                newArr[i] = tmpArr[i];

            this.setPtzBtnArr(newArr);
            this.setPtzControlPanel(true);
        }
    }

    // whether the PTZ panel button btnId is supported on channel ch
    private boolean isShowPtzButton(int btnId, int ch) {
        boolean isSupport = false;
        switch (btnId) {
            case 1999:
                isSupport = true;
                break;
            case 2012:
                isSupport = (o.myPtzPreset != null && o.myPtzPreset.length != 0) ? o.myPtzPreset[ch - 1] : false;
                break;
            case 2013:
                isSupport = (o.myPtzAutoPan != null && o.myPtzAutoPan.length != 0) ? o.myPtzAutoPan[ch - 1] : false;
                break;
            case 2022:
                isSupport = (o.myRecord != null && o.myRecord.length != 0) ? o.myRecord[ch - 1] : false;
                break;
            case 2010:
                isSupport = (o.myPtzZoom != null && o.myPtzZoom.length != 0) ? o.myPtzZoom[ch - 1] : false;
                break;
            case 2011:
                isSupport = (o.myPtzZoom != null && o.myPtzZoom.length != 0) ? o.myPtzZoom[ch - 1] : false;
                break;
            case 2017:
                isSupport = (o.myPtzFocus != null && o.myPtzFocus.length != 0) ? o.myPtzFocus[ch - 1] : false;
                break;
            case 2018:
                isSupport = (o.myPtzFocus != null && o.myPtzFocus.length != 0) ? o.myPtzFocus[ch - 1] : false;
                break;
            case 2009:
                isSupport = o.myPtzDPTZ;
                break;
            case 2020:
                isSupport = (PTZ_Support && o.myPtzEPTZ != null && o.myPtzEPTZ.length != 0) ? o.myPtzEPTZ[ch - 1] : false;
                break;
            case 2004:
                isSupport = (o.myPtzIRControl != null && o.myPtzIRControl.length != 0) ? o.myPtzIRControl[ch - 1] : false;
                break;
            case 2019:
                // On DVRs that are not video servers, alarm-out support is per channel; on other
                // devices it is one flag for the whole device.
                if (o.IsDVR && !o.IsVideoServer)
                    isSupport = (o.myDvrAlarmOut != null && o.myDvrAlarmOut.length != 0) ? o.myDvrAlarmOut[ch - 1] : false;
                else
                    isSupport = o.myAlarmOut;
                break;
            case 2014:
                isSupport = o.myFaceDetect;
                break;
            case 2006:
                isSupport = (o.myPtzAutoTrack != null && o.myPtzAutoTrack.length != 0) ? o.myPtzAutoTrack[ch - 1] : false;
                break;
            case 2008:
                isSupport = (o.myPtzSmartZoom != null && o.myPtzSmartZoom.length != 0) ? o.myPtzSmartZoom[ch - 1] : false;
                break;
            case 2007:
                isSupport = (o.myPtzSmartZoom10 != null && o.myPtzSmartZoom10.length != 0) ? o.myPtzSmartZoom10[ch - 1] : false;
                break;
            case 2023:
            case 2015:
            case 2016:
                isSupport = o.mySlowShutter;
                break;
            case 2027:
                isSupport = (o.myDvrQuickPtz != null && o.myDvrQuickPtz.length != 0) ? o.myDvrQuickPtz[ch - 1] : false;
                break;

            case 2005:
                isSupport = o.myLED;
                break;
        }

        return isSupport;
    }

    /**
     * Hides the panel first. Values above MAX_CH get at most a single frame-rate button and then
     * return. onBackPressed passes cut-base values such as 8017 here, so after leaving single view
     * only that button remains. NVRs also return early, so their bar is built elsewhere.
     */
    public void checkPtzControlBtns(int ch) {
        LOG("checkPtzControlBtns(" + ch + ")"
                + " o.IsNVR=" + o.IsNVR
                + ", o.IsIndep=" + o.IsIndep
                + ", o.IsSupportRecordPath=" + o.IsSupportRecordPath
        );

        setPtzControlPanel(false);
        // Reset here; only setNvrPtzControlBtns sets this flag to true.
        NvrPtzSwipeForDPTZ = false;

        if (ch > MAX_CH && o.IsSupportFrameRateControl) {
            setPtzBtnArr(new int[]{
                    2030
            });
            setPtzControlPanel(true);
        }
        if (o.IsNVR || ch > MAX_CH)
            return;

        int[] tmpArr = new int[30];
        int tmpCnt = 0;

        try {

            // Add default
            if (o.IsSupportFrameRateControl)
                tmpArr[tmpCnt++] = 2030;

            if (o.IsIndep && o.IsSupportRecordPath)
                tmpArr[tmpCnt++] = 2028;

            if (o.myPtzDPTZ
                    || (o.myPtzPan != null && o.myPtzPan.length > 0 && o.myPtzPan[ch - 1])
                    || (o.myPtzZoom != null && o.myPtzZoom.length > 0 && o.myPtzZoom[ch - 1])
                    || (o.myPtzEPTZ != null && o.myPtzEPTZ.length > 0 && o.myPtzEPTZ[ch - 1]))
                tmpArr[tmpCnt++] = 2026;

            for (int i = 0; i < DefaultBBarBtnDispArr.length; i++) {
                boolean isSupport = isShowPtzButton(DefaultBBarBtnDispArr[i], ch);
                if (isSupport)
                    tmpArr[tmpCnt++] = DefaultBBarBtnDispArr[i];
            }

            // With EZum configuration for this channel, two fixed buttons are added, and then one
            // button per recognised item. The CGI value under "Ezum.CH<ch>.items=" is split on
            // commas, and each item's name before ';' is matched case-insensitively, so "Color;x"
            // adds 2037.
            if (o.myEZum != null && o.myEZum.length > 0 && o.myEZum[ch - 1] != null) {
                tmpArr[tmpCnt++] = 2031;
                tmpArr[tmpCnt++] = 2032;

                String[] array = PelmetraLib.getCgiVal(o.myEZum[ch - 1], "Ezum.CH" + ch + ".items=").split(",");
                for (int i = 0; i < array.length; i++) {
                    String cmd = array[i].split(";")[0];
                    if (cmd.equalsIgnoreCase("Day&Night")) {
                        tmpArr[tmpCnt++] = 2033;
                    } else if (cmd.equalsIgnoreCase("Lighting Control")) {
                        tmpArr[tmpCnt++] = 2034;
                    } else if (cmd.equalsIgnoreCase("Noise Reduction")) {
                        tmpArr[tmpCnt++] = 2035;
                    } else if (cmd.equalsIgnoreCase("Optical")) {
                        tmpArr[tmpCnt++] = 2036;
                    } else if (cmd.equalsIgnoreCase("Color")) {
                        tmpArr[tmpCnt++] = 2037;
                    } else if (cmd.equalsIgnoreCase("Image Enhance")) {
                        tmpArr[tmpCnt++] = 2038;
                    }
                }
            }

        } catch (Exception e) {
            LOG(LL.W, "e=" + e.toString());
            e.printStackTrace();
        }

        LOG("PTZ button count=" + tmpCnt);

        // With no buttons the panel stays hidden, because it was hidden at the top of this method.
        if (tmpCnt > 0) {
            int[] newArr = new int[tmpCnt];
            for (int i = 0; i < newArr.length; i++)
                newArr[i] = tmpArr[i];

            this.setPtzBtnArr(newArr);
            this.setPtzControlPanel(true);
        }
    }

    // Nvr
    public void setNvrPtzControlBtns(LiveOO oo, int currentCh) {
        this.o = oo;
        int ch = currentCh - 1;

        LOG("setNvrPtzControlBtns(" + currentCh + ") o.BBarBtnDispArr=" + o.BBarBtnDispArr);

        int[] tmpArr = new int[48];
        int tmpCnt = 0;

        try {

            // Add default
            if (o.IsSupportFrameRateControl)
                tmpArr[tmpCnt++] = 2030;
            tmpArr[tmpCnt++] = 2028;

            // With DPTZ, pan, tilt and zoom are forced on for this channel inside the shared o, so
            // later calls see them as already set. NvrPtzSwipeForDPTZ is set only when none of the
            // three was on beforehand.
            if (o.myPtzDPTZ) {
                if (!o.myPtzPan[ch] && !o.myPtzTilt[ch] && !o.myPtzZoom[ch]) {
                    NvrPtzSwipeForDPTZ = true;
                }
                o.myPtzPan[ch] = true;
                o.myPtzTilt[ch] = true;
                o.myPtzZoom[ch] = true;

                tmpArr[tmpCnt++] = 2026;
            }
            else if (o.myPtzPan[ch] || o.myPtzTilt[ch] || o.myPtzZoom[ch] || o.myPtzEPTZ[ch]) {
                tmpArr[tmpCnt++] = 2026;
            }

            // Ptz control panel buttons
            if (o.BBarBtnDispArr == null) {
                for (int i = 0; i < DefaultBBarBtnDispArr.length; i++) {

                    boolean isSupport = isShowPtzButton(DefaultBBarBtnDispArr[i], currentCh);

                    if (isSupport) {
                        LOG(LL.V, "tmpArr[" + tmpCnt + "] = " + DefaultBBarBtnDispArr[i]);
                        tmpArr[tmpCnt++] = DefaultBBarBtnDispArr[i];
                    }
                }
            } else {
                for (int i = 0; i < o.BBarBtnDispArr.length; i++) {
                    tmpArr[tmpCnt++] = o.BBarBtnDispArr[i];
                    LOG(LL.V, "o.BBarBtnDispArr[" + i + "] = " + o.BBarBtnDispArr[i]);
                }
            }

            int[] newArr = new int[tmpCnt];
            for (int i = 0; i < newArr.length; i++)
                newArr[i] = tmpArr[i];

            this.setPtzBtnArr(newArr);
            this.setPtzControlPanel(true);

        } catch (Exception e) {
            LOG(LL.E, "e=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Enables optional features from the device flags. Flags are only turned on here, so a feature
     * that is missing keeps the UI base's default. The channel title is refreshed last.
     */
    private void updateUI() {
        LOG(LL.D, "LiveViewMobile updateUI()");

        if (o.IsIPCam || o.DownloadMethod == 1 || o.DownloadMethod == 3)
            setPlaybackEnable();

        if (o.IsMobileAdvance)
            setSettingsEnable();

        if (o.IsSupportIVS)
            setIvsEnable();

        if (o.IsSupportRuleEngine)
            setRuleEngineEnable();

        if (o.IsIPCam)
            setFaceRecognEnable();

        showLiveViewPanel();

        // Live recording is offered only for h264 and h265 streams. A lite IP camera without
        // manual recording has it explicitly disabled.
        if (LIVE_RECORD_SUPPORT && (o.VideoFormat.equals("h264") || o.VideoFormat.equals("h265"))) {
            if (o.isPelmetraLiteIPCFlag && !o.liteipc.manual_record)//pelmetra lite ipcam
                setLiveRecordEnable(false);
            else
                setLiveRecordEnable();
        }

        if (o.VideoChNum > 1) {
            if(!o.IsDVR_Solo)
                setMultiCutPanel();

            // The NVR microphone needs a non-empty audio-out channel list and super-user rights.
            // Without it, or on OEM UOI builds, the single-channel panel is set up instead.
            Nvr_Mic_Support = (!o.AudioOutChannelList.equals("") && o.SuperFlag);

            if (!EagleEyes.IsOemUoi && Nvr_Mic_Support)
                setNvrMicrophonePanel();
            else
                setSingleChPanel();
        }

        // Audio button
        if (o.AudioEnable.equals("true") || o.IsSupportAudioMute) {
            // IP cameras outside the OEM UOI build get the audio panel. In the OEM build no panel
            // is created, and audio is simply marked on and open.
            if (o.IsIPCam && !EagleEyes.IsOemUoi) {
                this.setIPCamAudioPanel();
            } else if (o.IsIPCam) {
                AudioOnEnable = IPCamAudioOpen = true;
            } else {
                setAudioChPanel();
            }
        }

        if (o.IsSupportFrameRateControl) {
            // Replaces any bar set earlier with just the frame-rate button and shows it.
            setPtzBtnArr(new int[]{
                2030
            });
            setPtzControlPanel(true);
        }

        if (EagleEyes.IsOemUoi) {
            setUoiMainPanel();
        }

        showChTitle();
    }

    // Refresh dvr ptz buttons
    public void UpdateDvrPtzBtns(int channelNo) {
        this.checkPtzControlBtns(channelNo);
        PtzControlShowFlag = true;
        this.showPtzControlPanel();
    }

    /**
     * Quality levels 0, 1 and 2 map to Best, High and Normal; any other value, negative ones
     * included, maps to Basic.
     */
    private int getQualityStr() {
        switch (mLive.mLiveLib.quality) {
            case 0:
                return R.string.qualityBest;
            case 1:
                return R.string.qualityHigh;
            case 2:
                return R.string.qualityNormal;
            default:
                break;
        }
        return R.string.qualityBasic;
    }

    private int getAudioStr() {
        // Only the exact string "true" counts as audio on.
        return o.AudioEnable.equals("true") ? R.string.audioOn : R.string.audioOff;
    }

    /**
     * Posts to a handler instead of acting directly, so the microphone and buttons change on the
     * handler's thread even when this is called from another thread.
     */
    public void TurnOffMic() {
        handlerTurnOffMic.sendEmptyMessage(0);
    }

    /**
     * Turns the session microphone off, clears the speaker state and redraws the IP-camera audio
     * buttons.
     */
    private Handler handlerTurnOffMic = new Handler() {
        public void handleMessage(Message msg) {
            mLive.setMicrophone(false);
            SpeakerEnable = false;
            displayIPCamAudioButtons();
        }
    };

    private void clearAllPresetBtn() {
        // The message is obtained before pending 98 messages are removed, and it is not queued
        // yet, so it survives the removal. Repeated preset commands restart the 2-second timer
        // instead of stacking clears.
        Message message = clearHandler.obtainMessage(98);
        clearHandler.removeMessages(98);
        clearHandler.sendMessageDelayed(message, 2000);
    }

    private void testClearAlarmout(int strDuration) {
        Message message = clearHandler.obtainMessage(99);
        clearHandler.removeMessages(99);
        // The duration is in seconds: the 999 used for a zero duration means a reset after 999000
        // ms. An earlier pending reset is removed first.
        clearHandler.sendMessageDelayed(message, strDuration * 1000);
    }

    /**
     * Delayed resets: 98 clears the selected preset button and 99 clears the alarm-out duration
     * button, both by passing -1.
     */
    Handler clearHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 98:
                    setPresetBtn(-1);
                    break;
                case 99:
                    setAlarmOutDurationBtn(-1);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void onResume() {
        super.onResume();

        Log.d("DDD", "Live onResume()...");
        // Marks the screen as live again; GoFinish and a normal back exit clear this flag.
        IsHomeKey = true;
    }

    public void onPause() {
        super.onPause();

        Log.d("DDD", "Live onPause()...");

        // Stops push handling from targeting this activity while it is in the background; the
        // login-OK case sets it again.
        PelmetraLib.canHandlePushActivity = null;
    }

    protected void onStart() {
        super.onStart();
        activityALive = true;
    }

    public void onStop() {
        super.onStop();
        // onStop reads mLive directly.
        Log.v("DDD", "Live onStop()...taskCount=" + mLive.taskCount);
        LOG(LL.V, "onStop()...");
        activityALive = false;

        showLoadingDialog(false);

        // If the login flag is set but the session still reports message 255, the activity is
        // kept. Otherwise it finishes on stop, unless SpeakerPermission is set, in which case it
        // also stays.
        if (mLive.LoginOkFlag && mLive.mMsg == 255) {
            LOG(LL.V, "onStop()... Login but JNILib no response!!");
            Log.v("DDD", "Live onStop()... Login but JNILib no response!!");
        } else if (!SpeakerPermission) {
            Log.w("DDD", "Live onStop()... call finish()");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (IsGestureZoomFlag) {
            showGestureZoomView(false);
        } else if (mLive.CutTouchToChFlag) {

            // For independent devices the title is cleared and the multi-cut animation plays back
            // to tmpCurrentCut. Because that value is a cut base, checkPtzControlBtns leaves at
            // most the frame-rate button.
            if (o.IsIndep) {
                if (tvMyLiveViewTitle != null)// hide title
                    tvMyLiveViewTitle.setText("");

                goNvrSingleToMultiCutAnimation(mLive.tmpCurrentCut);

                checkPtzControlBtns(mLive.tmpCurrentCut);
            } else {
                bSingleChProgress = true;
            }

            // Picks the loading image from the cut base: 8017, 8020, 8018, 8021 and 8019 give 4,
            // 6, 9, 12 and 16 cuts. The single layout (1) shows no loading image.
            switch (mLive.tmpCurrentCut) {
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
                default:
                    break;
            }

            // Sends the session back to the multi-channel layout by passing the cut base as the
            // channel.
            mLive.setDVRCH(mLive.tmpCurrentCut);

            mLive.CutTouchToChFlag = false;

            if (EagleEyes.IsOemUoi) {
                updateUoiViews();
            }

            showChTitle();

            super.updateUoiStreamTypeBtn();

        } else if (checkUoiPanels(0)) {
//          Do nothing
        }
        else if (DevInfoFlag) {
            showInformation();
        } else if (mLive.HasLoginResponse) {
            IsHomeKey = false;
            super.onBackPressed();
        }

        // An open swipe PTZ panel is closed and the gesture panel turned off, even if an earlier
        // branch already handled the back press.
        if (isSwipeUoiAdvPtzOpen()) {
            SwipeUoiAdvPtz();
            setGesturePanel(false);
        }
    }

    /**
     * With a login response the activity just finishes. Before any response, including when mLive
     * is null, LivingFlag is cleared and the whole process is killed.
     */
    public void GoFinish() {
        IsHomeKey = false;

        if (null != mLive && mLive.HasLoginResponse) {
            finish();
        } else {
            LivingFlag = false;
            Log.w("DDD", "Live GoFinish()... PelmetraLib.KillMyProcess()!!");
            PelmetraLib.KillMyProcess();
        }

    }

    /**
     * Clears the static activity and marks finishing. RESULT_OK is sent at most once and only if
     * the device was reached; it goes to the parent activity when this one is embedded. The exit
     * animation runs after super.finish.
     */
    @Override
    public void finish() {
        activity = null;
        setDoFinish(true);

        if (!setResultFlag) {
            if (PelmetraLib.mLiveOO.isDeviceAlive) {
                setResultFlag = true;
                if (getParent() == null)
                    setResult(Activity.RESULT_OK, null);
                else
                    getParent().setResult(Activity.RESULT_OK, null);
            }
        }

        super.finish();

        Log.v("DDD", "Live finish()...");

        PelmetraLib.TranslateAnimation(this, false);
    }

    /**
     * The UI base is torn down after the session helper is destroyed. mLive is null only when
     * onCreate stopped early.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        LOG(LL.V, "LiveViewMobile onDestroy() cnt=" + createCnt + " LivingFlag=" + LivingFlag);
        Log.v("DDD", "Live onDestroy()...");

        if (mLive != null)
            mLive.onDestroy();

        UIDestroy();
    }

    /**
     * Starts true, onCreate sets it false and finish sets it true again, so other classes can tell
     * whether a live screen is active.
     */
    static boolean isDoFinishFlag = true;

    public static boolean isDoFinish() {
        return isDoFinishFlag;
    }

    public static void setDoFinish(boolean flag) {
        isDoFinishFlag = flag;
    }

}
