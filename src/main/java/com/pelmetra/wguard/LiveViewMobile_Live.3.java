package com.pelmetra.wguard;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.main.TryLogin;

public class LiveViewMobile_Live implements TypeDefine, TypeDefineAVC {
    private static TryLogin mTryLogin;
    private LiveOO o = new LiveOO();
    private boolean FirstTry = true;
    private boolean GotLoginInfo = false;
    private boolean QuickLogin = false;
    public boolean GotCacheLoginInfoFlag = false;
    private boolean TryLoginFlag = true;
    private boolean TriedLoginFlag = false;
    private boolean needKeepCamFixed = false;
    private boolean Cloud401TryFlag = true;
    private boolean DEFAULT_ACC_SUPPORT = true;
    private boolean IsALive = true;
    public boolean HasLoginResponse = false;
    public int newCurrentCH = 8020;
    public int NVR_CUT_BASE;
    public int NVR_CUT_PANEL;
    public int taskCount;
    public LiveTouchQuickPTZ myQuickPTZ;

    private boolean gotoLiveFlag;

    private boolean waitCapCGIToLogin;

    private LiveViewMobile parent;

    boolean DeviceTypeUnknown;

    boolean isRetryNattAndReloginFlag;

    private NattLoginTask nattLoginTask;

    private Login787Task login787Task;

    private CloudGetDevAccTask cloudGetDevAccTask;

    Handler tryLoginHandler;

    private ImageView ivOemLogo;

    private SetPtzCmdTask setptzcmdtask;

    /**
     * Runs only once per instance: gotoLiveFlag is set on the first call, so any later login
     * response returns here without caching or rebuilding anything.
     */
    private void afterGotLoginInfo() {
        if (gotoLiveFlag)
            return;
        gotoLiveFlag = true;
        GotLoginInfo = true;
        // A camera kept fixed is cached with PTZ off, so the cached info never offers PTZ for it.
        if (needKeepCamFixed) {
            o.IsCamPTZ = false;
            LiveCacheInfo.SetCacheInfo(parent, o);
        } else
            LiveCacheInfo.SetCacheInfo(parent, o);
        if (LiveViewMobile.activityALive)
            parent.updateLoginInfo(o);

        // Without cached info the screen has not been built yet and continueCreate builds it. With
        // cached info only the DVR PTZ buttons are refreshed, and only if the current channel is
        // within VideoChNum.
        if (!GotCacheLoginInfoFlag) {
            if (ivOemLogo != null)
                ivOemLogo.setVisibility(View.GONE);
            continueCreate();
        } else {
            if (!o.IsNVR && o.IsDVR && o.IsIndep)
                if (newCurrentCH <= o.VideoChNum)
                    if (parent.PtzControlShowFlag && LiveViewMobile.activityALive)
                        parent.UpdateDvrPtzBtns(newCurrentCH);
        }
    }

    private void continueCreate() {
        // Pick the channel split layout from the number of video channels
        if (o.IsIndep) {
            // 36 or more channels gives base 16 and panel 164. For example, 20 channels gives
            // 16/161, 8 gives 9/91, 7 gives 6/61, and 3 gives 4/41. If IsIndep is false, both
            // fields keep their earlier values.
            if (o.VideoChNum >= 64 || o.VideoChNum >= 36) {
                NVR_CUT_BASE = 16;
                NVR_CUT_PANEL = 164;
            } else if (o.VideoChNum >= 16) {
                NVR_CUT_BASE = 16;
                NVR_CUT_PANEL = 161;
            } else if (o.VideoChNum >= 8) {
                NVR_CUT_BASE = 9;
                NVR_CUT_PANEL = 91;
            } else if (o.VideoChNum >= 6) {
                NVR_CUT_BASE = 6;
                NVR_CUT_PANEL = 61;
            } else {
                NVR_CUT_BASE = 4;
                NVR_CUT_PANEL = 41;
            }
        }

        LiveTouchQuickPTZ.QPtzCallback qptz_callback_func = new LiveTouchQuickPTZ.QPtzCallback() {

            @Override
            public void _HidePtzIconAll() {
                parent._HidePtzIconAll();
            }

            @Override
            public void _SetQuickPtzZoomMaxAnim(int x, int y) {
                parent.HotPointX = x;
                parent.HotPointY = y;
                parent.mUILib.showPtzZoomMaxAnim(true);
                // HotPointX/Y must be set before SetHotPoint and SetPtzZoomMax run.
                SetHotPoint(1);
                parent.SetPtzZoomMax();

            }

            @Override
            public void _SetQuickPtzTouchDownAnim(int x, int y) {
                parent.mUILib.showQuickPtzTouchDownAnim(x, y);

            }

            @Override
            public void _SetQuickPtzZoomInMore() {
                // taskCount is bumped before every async task start in this class.
                taskCount++;
                setptzcmdtask=new SetPtzCmdTask();
                PelmetraLib.executeAsyncTask(setptzcmdtask,new Integer[]{6});
                parent.mUILib.showZoomInMore(true);

            }

            @Override
            public void _SetQuickPtzZoomOutMore() {
                taskCount++;
                setptzcmdtask=new SetPtzCmdTask();
                PelmetraLib.executeAsyncTask(setptzcmdtask,new Integer[]{7});

                parent.mUILib.showZoomInMore(false);

            }

            @Override
            public void _ShowPtzMoveIcon(int angle) {
                parent._ShowPtzMoveIcon(angle, true);
            }

        };
        myQuickPTZ = new LiveTouchQuickPTZ(o, qptz_callback_func);
        parent.prepareUI(o);
        initParams();
        initLiveLib();
    }

    private void goStartTryLogin() {
        try {
            parent.showLoadingDialog(true);
        } catch (Exception e) {
        }
        BeginLogin();
    }

    public void BeginLogin() {
        if (!GotCacheLoginInfoFlag)
            if (parent.loadingDialog != null)
                parent.loadingDialog.show();
        // Equivalent to "MAC is empty or the lite IPC flag is set". o.MAC must be non-null,
        // because equals runs before the flag is checked.
        if ((o.MAC.equals("") && !o.isPelmetraLiteIPCFlag) || (o.isPelmetraLiteIPCFlag)) {
            LOG("BeginLogin() -> StartTryLiteIPCLogin");
            StartTryLiteIPCLogin();
        } else {
            LOG("BeginLogin() -> BeginLogin2()");
            BeginLogin2();
        }
    }

    public void BeginLogin2() {
        LOG("BeginLogin2() -> o.IsCloud = " + o.IsCloud + ", o.IsQRCode = " + o.IsQRCode + ", o.NATT_EN = " + o.NATT_EN);
        if ((o.IsCloud || o.IsQRCode) && o.NATT_EN) {
            taskCount++;
            PelmetraLib.executeAsyncTask(nattLoginTask = new NattLoginTask(), new Integer[]{0});
        } else {
            IsALive = true;
            // Resets the loop flags so the polling thread in StartTryLogin runs again.
            o.BBarBtnDispArr = DefaultBBarBtnDispArr;
            TryLoginFlag = true;
            TriedLoginFlag = false;
            StartTryLogin();
        }
    }

    private void StartTryLogin() {
        LOG(TypeDefine.LL.V, "StartTryLogin()");
        // The keep-alive flag is consumed once. That login goes through NATT instead of the
        // polling thread.
        if ((o.IsCloud || o.IsQRCode) && o.NATT_EN && MobileAdvance.isKeepAlive) {
            getEzInfoViaNatt();
            MobileAdvance.isKeepAlive = false;
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LOG(TypeDefine.LL.V, "StartTryLogin() Thread.run()...");
                    tryLoginHandler.sendEmptyMessage(0);
                    // Sends message 1 every 20 ms. The loop stops only when TryLoginFlag is
                    // cleared or TriedLoginFlag is set elsewhere.
                    while (TryLoginFlag && !TriedLoginFlag) {
                        try {
                            tryLoginHandler.sendEmptyMessage(1);
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    private void StartLogin(int responseCode) {
        LOG("Live Login StartLogin() responseCode = " + responseCode);
        boolean relogin = false;
        // The relogin request is consumed by this one response.
        if (isRetryNattAndReloginFlag) {
            isRetryNattAndReloginFlag = false;
            relogin = true;
        }
        if (responseCode == 200) {
            // On success, o is replaced by the object from mTryLogin, so later steps use the fresh
            // login data.
            LiveOO o2 = o = mTryLogin.GetLiveOO();
            if (relogin) {
                LiveLogin();
            } else {
                // Both branches parse the same way. FirstTry is cleared only on the first cloud or
                // QR/NATT success.
                if ((o2.IsCloud && FirstTry) || (o2.IsQRCode && o2.NATT_EN)) {
                    ParseLogin(mTryLogin.GetResponseString(), DEFAULT_ACC_SUPPORT, true);
                    FirstTry = false;
                } else
                    ParseLogin(mTryLogin.GetResponseString(), DEFAULT_ACC_SUPPORT, true);
                // An IP camera without a profile, or a device of unknown type, waits for the
                // capability CGI instead of going live now.
                if ((o2.IsIPCam && !o2.IsIpcamProfile) || DeviceTypeUnknown) {
                    waitCapCGIToLogin = true;
                    return;
                }
                gotoLive();
            }
        } else if (GotCacheLoginInfoFlag && !QuickLogin) {
            // With cached info already shown, a failed login is only logged and the screen stays.
            LOG(TypeDefine.LL.W, "Got cache info, but Login.cgi no anything.");
        } else if ((responseCode == 0) && !o.IsCloud && !o.IsQRCode && !o.IsNVR && !o.IsIPCam && !o.IsIndep
                && !EagleEyes.IsOEM) {
            // A response code of 0 on a plain non-OEM device falls back to Login787Task.
            taskCount++;
            PelmetraLib.executeAsyncTask(login787Task = new Login787Task(), new Integer[]{0});
        } else if (responseCode == 401 && o.IsCloud && Cloud401TryFlag) {
            taskCount++;
            // The cloud 401 retry is allowed only once per instance.
            Cloud401TryFlag = false;
            if (o.isEaZyAuthFailure) {
                PelmetraLib.showToast(parent, R.string.errHttp401);
                PelmetraLib.executeAsyncTask(new CloudLogoutTask(), new Integer[]{0});
            } else
                PelmetraLib.executeAsyncTask(cloudGetDevAccTask = new CloudGetDevAccTask(), new Integer[]{0});
        }
        else if (PelmetraLib.isUseMobileLink_192_168(parent, o))
            try {
                PelmetraLib.NewAlertDialogBuilder(parent)
                        .setTitle(R.string.alert)
                        .setMessage(R.string.errIP192168)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Here HasLoginResponse is set only when the user confirms the
                                // alert.
                                HasLoginResponse = true;
                                finish();
                            }
                        }).show();
            } catch (Exception e) {
            }
        else {
            HasLoginResponse = true;
            // On an EaZy auth failure the app logs out of the cloud instead of calling finish.
            if (o.isEaZyAuthFailure) {
                PelmetraLib.showToast(parent, R.string.errHttp401);
                PelmetraLib.executeAsyncTask(new CloudLogoutTask(), new Integer[]{0});
            } else {
                PelmetraLib.showToastHttpErrCode(parent, o, responseCode);
                finish();
            }
        }
    }

    private void getEzInfoViaNatt() {
        taskCount++;
        PelmetraLib.executeAsyncTask(nattLoginTask = new NattLoginTask(), new Integer[]{0});
    }
}
