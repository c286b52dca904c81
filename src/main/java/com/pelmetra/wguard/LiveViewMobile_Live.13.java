package com.pelmetra.wguard;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;
import com.pelmetra.main.EagleEyes;
import push.plus.pelmetra.com.LiveJNILib;

public class LiveViewMobile_Live implements TypeDefineAVC, TypeDefine {
    private LiveViewMobile parent;
    private LiveOO o = new LiveOO();
    public LiveJNILib mLiveLib;
    public int CurrentCH = 8020; //one-based

    private int IPCamDeviceId = 0;
    private boolean Cloud401TryFlag = true;
    private boolean DEFAULT_ACC_SUPPORT = true;

    public boolean LoginOkFlag;
    private boolean EverLoginOkFlag;
    public int taskCount;

    // AsyncTasks
    private CloudGetDevAccTask cloudGetDevAccTask;

    /* +---------------------------------------------------------------------------+ */
    /* | AsyncTask Class                                                           | */
    /* +---------------------------------------------------------------------------+ */
    private class SetPtzCmdTask extends AsyncTask<Integer, Integer, String> {
        int cmdId = 0;

        @Override
        protected String doInBackground(Integer... id) {
            try {
                if(o.GuestFlag)
                    return "GUEST";

                cmdId = id[0];
                Log.d("test tag", "cmdId is " + cmdId);
                String uriAPI = "http://" + o.URI + "/cgi-bin/user/Serial.cgi?action=write";

                // IPCam PTZ CGI
                if(o.IsSupportPTZCgi && (cmdId >= 0 && cmdId <= 3 || cmdId >= 8 && cmdId <= 29)) {
                    uriAPI = "http://" + o.URI + "/cgi-bin/user/PTZ.cgi?action=";
                    switch (cmdId) {
                        case 0:
                            uriAPI += "zoom_in";
                            break;
                        case 1:
                            uriAPI += "zoom_out";
                            break;
                        case 2:
                            uriAPI += "focus_in";
                            break;
                        case 3:
                            uriAPI += "focus_out";
                            break;
                        case 20:
                            uriAPI += "up_left&speed_x=120&speed_y=120";
                            break;
                        case 21:
                            uriAPI += "up_right&speed_x=120&speed_y=120";
                            break;
                        case 22:
                            uriAPI += "down_left&speed_x=120&speed_y=120";
                            break;
                        case 23:
                            uriAPI += "down_right&speed_x=120&speed_y=120";
                            break;
                        case 24:
                            uriAPI += "left&speed_x=120&speed_y=120";
                            break;
                        case 25:
                            uriAPI += "right&speed_x=120&speed_y=120";
                            break;
                        case 26:
                            uriAPI += "up&speed_x=120&speed_y=120";
                            break;
                        case 27:
                            uriAPI += "down&speed_x=120&speed_y=120";
                            break;
                        case 28:
                            uriAPI += "stop";
                            break;
                        case 29:
                            uriAPI += "auto_pan";
                            break;
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            uriAPI += "goto_preset&num=" + (cmdId - 7);
                            break;
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                            uriAPI += "set_preset&num=" + (cmdId - 13);
                            break;
                        default:
                            break;
                    }//switch
                    uriAPI += "&channel=" + CurrentCH;
                    LOG(TypeDefine.LL.D, "SetPtzCmdTask cmdId=" + cmdId + ", uriAPI=" + uriAPI);

                } else{
                    String protocol = "NORMAL";
                    int deviceId = 1;

                    if (o.IsIPCam || o.IsGoNvr) {
                        if (o.IsGoNvr) { // camera protocol and device id from the channel config
                            try {
                                protocol = o.myDvrProtocol[CurrentCH - 1];
                                deviceId = o.myDvrDeviceId[CurrentCH - 1];
                            } catch (Exception e) {
                            }
                        } else
                            deviceId = IPCamDeviceId;

                        uriAPI += (o.IsVideoServer) ? "&device=SLAVE&channel=1" : "&device=MASTER";
                        uriAPI += "&data=" + PelmetraLib.getPtzCmdStr(cmdId, deviceId, protocol) + "%20";

                        if (mLiveLib.profileIndex > 0) o.IpcamProfileUse = mLiveLib.profileIndex;
                        if (o.IsGoNvr)
                            uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
                        else if (o.IsIpcamProfile)
                            uriAPI += "&profile=" + o.IpcamProfileUse;

                    } else {
                        try {
                            protocol = o.myDvrProtocol[CurrentCH - 1];
                            deviceId = o.myDvrDeviceId[CurrentCH - 1];

                            // DCCS channels use a turbo step of 1 while the command is built
                            String tmpPref_turbo_step = PelmetraLib.pref_turbo_step;
                            if(o.myDvrDCCS[CurrentCH - 1]){
                                PelmetraLib.pref_turbo_step = "1";
                            }
                            uriAPI += "&device=SLAVE&channel=" + CurrentCH + "&data=";
                            if(o.IsHybrid && o.myDvrDCCS[CurrentCH - 1] && (cmdId >= 20 && cmdId <=27))
                                uriAPI += PelmetraLib.getPtzCmdStr(cmdId, deviceId, "TVI") + "%20";
                            else
                                uriAPI += PelmetraLib.getPtzCmdStr(cmdId, deviceId, protocol) + "%20";

                            // restore the turbo step
                            if(o.myDvrDCCS[CurrentCH - 1]){
                                PelmetraLib.pref_turbo_step = tmpPref_turbo_step;
                            }
                        } catch (Exception e) {
                        }
                    }

                    // ------------------------- Renew Matrix -----------------------------
                    if(protocol.equals("P-D") || protocol.equals("P-P")
                            || protocol.equals("S-E") || protocol.equals("S-T")) {

                        if (protocol.equals("S-E") || protocol.equals("S-T")) {
                            uriAPI = uriAPI.replace("action=write", "action=bypass");
                        } else {
                            // expect pelco-d, p
                            if ((cmdId >= 8 && cmdId <= 13) || EagleEyes.IsOemPELMETRA) {
                                // do nothing
                            } else {
                                uriAPI += "&data2=" + PelmetraLib.getPtzCmdStr(28, deviceId, protocol);
                            }
                        }
                        if(cmdId == 0 || cmdId == 1 || cmdId == 2 || cmdId == 3){
                            runStopPelcoCmdQuick();
                        }
                    }else{
                        // hybrid--(tvi,cvi)always use stop command on pelco
                        if(o.IsHybrid && !o.myDvrDCCS[CurrentCH - 1] && (cmdId == 0 || cmdId == 1 || cmdId == 2 || cmdId == 3)){
                            runStopPelcoCmdQuick();
                        }
                    }
                    // ------------------- Renew Matrix end -------------------------------

                    if(parent.ePTZ_On)
                        uriAPI += "&eptz=" + getEPTZSource();

                    LOG(TypeDefine.LL.D, "o.IsGoNvr="+o.IsGoNvr+", o.IsDVR="+o.IsDVR+", protocol="+protocol);
                    LOG(TypeDefine.LL.D, "SetPtzCmdTask cmdId=" + cmdId + ", uriAPI=" + uriAPI);
                }

                return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            } catch (Exception e) {
                return "GUEST";
            }
        }//doInBG

        @Override
        protected void onPostExecute(String strResult) {
            taskCount--;

            if (!LoginOkFlag) {
                LOG(TypeDefine.LL.W, "SetPtzCmdTask onPostExecute() but login NOT!");
                return;
            }

            LOG(TypeDefine.LL.I, "SetPtzCmdTask strResult=" + strResult);
            if (strResult == null || !strResult.toUpperCase().contains("OK")) {
                if (strResult != null && strResult.equals("GUEST")) {
                    LoginErrorHandle(R.string.errCommand, parent.getString(R.string.errInvalidUserLevel));
                } else if (o.iCGIRetCode == 403) {
                    PelmetraLib.toastShow(parent, parent.getString(R.string.errInvalidUserLevel), Toast.LENGTH_LONG);
                }else{
                    PelmetraLib.showToastHttpErr(parent, o);
                }
            } else if (!PelmetraLib.isErr(parent, strResult)) {
                if (cmdId >= 14 && cmdId <= 19) {
                    PelmetraLib.showToast(parent, R.string.setPresetOk);

                    if (cmdId == 14)
                        o.CanGoPreset1 = true;
                    else if (cmdId == 15)
                        o.CanGoPreset2 = true;
                    else if (cmdId == 16)
                        o.CanGoPreset3 = true;
                    else if (cmdId == 17)
                        o.CanGoPreset4 = true;
                    else if (cmdId == 18)
                        o.CanGoPreset5 = true;
                    else if (cmdId == 19)
                        o.CanGoPreset6 = true;
                }//cmdId=14~19
            }
        }//onPostExece
    }//SetPtzCmdTask


    private class NattLoginTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... integers) {
            try {
                String uriAPI = "http://" + o.URI + "/Login.cgi?Oemname=" + "WGuard";
                LOG(TypeDefine.LL.V, "NattLoginTask uri=" + uriAPI);
                return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String strResult) {
            taskCount--;

            if (EverLoginOkFlag && !LoginOkFlag) {
                LOG(TypeDefine.LL.W, "NattLoginTask onPostExecute() but login NOT!");
                return;
            }
            LOG(TypeDefine.LL.I, "NattLoginTask strResult=" + strResult + ", iResponseStatusCode=" + PelmetraLib.iResponseStatusCode + ", Cloud401TryFlag=" + Cloud401TryFlag);
            if(PelmetraLib.iResponseStatusCode == 401 && Cloud401TryFlag){ // retry once with the cloud device account
                taskCount++;
                Cloud401TryFlag = false;

                if(o.isEaZyAuthFailure){
                    PelmetraLib.showToast(parent, R.string.errHttp401);
                    PelmetraLib.executeAsyncTask(new CloudLogoutTask(), new Integer[]{0});
                } else {
                    cloudGetDevAccTask = new CloudGetDevAccTask();
                    PelmetraLib.executeAsyncTask(cloudGetDevAccTask, new Integer[]{0});
                }
            } else if (strResult != null) {
                if (o.iCGIRetCode == 200 && PelmetraLib.permissionDenied(strResult)) {
                    PelmetraLib.showToast(parent, R.string.errHttp403);
                    finish();
                } else {
                    ParseLogin(strResult, DEFAULT_ACC_SUPPORT, true);
                }
            } else {
                // http not found error or http network error
                PelmetraLib.showToast(parent, R.string.errHttp401);
                finish();
            }
        }//onPostExecute
    }//NattLoginTask


    private class AddNewAccTask extends AsyncTask<String, Integer, String> {
        String strUsername = "";
        String strPassword = "";

        @Override
        protected String doInBackground(String... params) {
            try {
                strUsername = params[0];
                strPassword = params[1];
                String uriAPI = "http://" + o.URI + "/cgi-bin/supervisor/PwdGrp.cgi?action=add" +
                        "&user=" + strUsername +
                        "&pwd=" + strPassword +
                        "&grp=" + "SUPERVISOR" +
                        "&lifetime=" + "INFINITE";
                if(o.isEncryptAuthFlag){
                    uriAPI = "http://" + o.URI + "/cgi-bin/supervisor/PwdGrp.cgi?action=add" +
                            "&user=" + PelmetraLib.UrlEncode(strUsername) +
                            "&pwd=" + PelmetraLib.UrlEncode(strPassword) +
                            "&grp=" + "SUPERVISOR" +
                            "&lifetime=" + "INFINITE";
                }

                // the password is left out of the log
                LOG(TypeDefine.LL.V, "AddNewAccTask uri=" + uriAPI.substring(0, uriAPI.indexOf("&pwd=")) + "&pwd=***");
                return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String strResult) {
            taskCount--;
            LOG(TypeDefine.LL.I, "AddNewAccTask onPostExecute => " + strResult);

            if (strResult == null || PelmetraLib.isErrNoToast(strResult)) {
                nextDefaultAcc(false, true);
            } else { //success
                okDefaultAcc(strUsername, strPassword);
            }
        }//onPostExecute
    }//AddNewAccTask


    private class AutoUpgradeTask extends AsyncTask<Integer, Integer, String> {
        int iAutoUpgrade = 0;
        @Override
        protected String doInBackground(Integer... i) {
            try {
                iAutoUpgrade = i[0]; //1: latest firmware, otherwise auto upgrade
                String uriAPI = "http://" + o.URI + "/cgi-bin/supervisor/";
                if (iAutoUpgrade == 1)
                    uriAPI += "LastFirmware.cgi?action=upgrade";
                else
                    uriAPI += "Firmware.cgi?action=auto_upgrade&command=upgrade_all";

                LOG(TypeDefine.LL.V, "AutoUpgradeTask uri=" + uriAPI);
                return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String strResult) {
            taskCount--;
            LOG(TypeDefine.LL.I, "AutoUpgradeTask onPostExecute => " + strResult);

            if (strResult == null || PelmetraLib.isErrNoToast(strResult)) {
                PelmetraLib.showToast(parent, R.string.upgradeFail);
            } else { //upgrading
                PelmetraLib.showToast(parent, "("+o.Title+") " + parent.getString(R.string.fwUpgrading));

                DeviceList.AutoUpgrading_UniqueId = o.uniqueId;
                o.IsAutoUpgrading = true;
                if (iAutoUpgrade == 1)
                    DeviceList.ItemIsAutoUpgrading = true;
            }

            finish();
        }
    }//AutoUpgradeTask



    private class CloudGetDevAccTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... val) {
            try {
                String uriAPI = "https://payment.vendor.example/cgi-bin/pay.cgi?action=get_device_account" ;
                uriAPI += "&account_id=" + PelmetraLib.pref_cloud_username;
                uriAPI += "&password=" + PelmetraLib.pref_cloud_password;
                uriAPI += "&UUID=" + o.co.uuid;

                // the cloud password is masked in the log
                LOG(TypeDefine.LL.V, "CloudGetDevAccTask uriAPI=" + uriAPI.replace("&password=" + PelmetraLib.pref_cloud_password, "&password=***"));
                return PelmetraLib.GetHttpsResponse(uriAPI);
            } catch (Exception e) {
                PelmetraLib.ELog(parent, "CloudGetDevAccTask doInBackground()", e);
                return null;
            }
        }//doInBG

        @Override
        protected void onPostExecute(String strResult) {
            taskCount--;
            try{
                /*
                strResult:  first line is the return code
                            0   -> followed by user_name=xxx and user_password=xxx
                            -15 -> device not found
                            -16 -> device not shared with the current account
                */
                LOG(TypeDefine.LL.I, "CloudGetDevAccTask strResult= " + (strResult == null ? null : strResult.replaceAll("user_password=.*", "user_password=***")));
                String[] retCode;

                if(strResult != null ){
                    retCode = strResult.split("\n");

                    if(retCode[0].equals("0") ){//success
                        o.Username = PelmetraLib.getCgiVal(strResult, "user_name=");
                        o.Password = PelmetraLib.getCgiVal(strResult, "user_password=");

                        o.LoginAuth = Base64Coder.encodeString(o.Username + ":" + o.Password);
                        BeginLogin();
                        return;
                    }else if(retCode[0].equals("-15")){
                        PelmetraLib.showToast(parent, R.string.errNotFindDev);
                        finish();
                        return;
                    }else if(retCode[0].equals("-16")){
                        PelmetraLib.showToast(parent, R.string.errCurrNotShare);
                        finish();
                        return;
                    }
                }
            }catch (Exception e){
                PelmetraLib.ELog(parent, "CloudGetDevAccTask onPostExecute()", e);
            }

            PelmetraLib.showToast(parent, R.string.errHttp401);
            finish();
        }//onPostExecute
    }//CloudGetDevAccTask

}
