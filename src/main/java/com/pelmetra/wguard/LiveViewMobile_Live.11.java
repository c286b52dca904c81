package com.pelmetra.wguard;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import com.pelmetra.NATT.NATTJNILib;
import java.io.File;
import java.util.LinkedHashMap;

import push.plus.pelmetra.com.DecoderJNILib;
import push.plus.pelmetra.com.LiveJNILib;

public class LiveViewMobile_Live implements TypeDefine, TypeDefineAVC {
    private LiveViewMobile parent;
    private DecoderJNILib mDecoder;
    public LiveJNILib mLiveLib;
    private LiveOO o = new LiveOO();
    public int[] LibBmpWidth = new int[64];
    public int[] LibBmpHeight = new int[64];
    public int[] LibBmpFormat = new int[64];
    public boolean GotCacheLoginInfoFlag = false;
    private int RecVideoStreamType = 8;
    private int RecAudioStreamType = 11;
    public int CurrentCH = 8020;
    public int newCurrentCH = 8020;
    public boolean LoginOkFlag;
    private boolean EverLoginOkFlag;
    private String url;
    public int taskCount;
    public boolean isLogoutStartFlag;
    public boolean isLogoutCallbackFlag;

    Handler LiveLogoutHandler;
    Handler RecodeRelatedHandler;
    Handler ConverterEndHandler;
    private SetPelmetraLiteCmdTask setPelmetraLiteCmdTask;

    /**
     * Returns true when the current sub-channel is covert-masked (getCover) or in video loss. A
     * covert channel counts only while SupervisorCovertUnlock is false. Any parse error returns
     * false.
     */
    private boolean IsCoverVLoss(boolean getCover) {
        boolean flag = false;
        try {
            // In mode 2 the channels come as comma lists such as "1,3"; otherwise they come as
            // bitmasks.
            if (mLiveLib.rtpCHMode == 2) {
                if (getCover) {
                    String coverStr = mLiveLib.coverCHStr;
                    // An empty list means no channel; skipping it avoids parsing an empty entry.
                    if (!coverStr.equals("")) {
                        String[] coverArray = coverStr.split(",");
                        for (int i = 0; i < coverArray.length; i++) {
                            if (Integer.parseInt(coverArray[i]) == mLiveLib.subChannel) {
                                if (!o.SupervisorCovertUnlock) {
                                    flag = true;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    String vlossStr = mLiveLib.vlossCHStr;
                    if (!vlossStr.equals("")) {
                        String[] vlossArray = vlossStr.split(",");
                        for (int i = 0; i < vlossArray.length; i++) {
                            if (Integer.parseInt(vlossArray[i]) == mLiveLib.subChannel) {
                                flag = true;
                                break;
                            }
                        }
                    }
                }
            } else {
                if (getCover) {
                    if (mLiveLib.coverCH > 0) {
                        // Bit subChannel-1 marks the channel, e.g. coverCH 5 (binary 101) with
                        // subChannel 3 gives 5>>2 & 1 = 1, so it is covered.
                        if ((((mLiveLib.coverCH) >> (mLiveLib.subChannel - 1)) & 0x1) > 0) {
                            if (!o.SupervisorCovertUnlock) {
                                flag = true;
                            }
                        }
                    }
                } else {
                    if (mLiveLib.vlossCH > 0) {
                        if (((mLiveLib.vlossCH >> (mLiveLib.subChannel - 1)) & 0x1) > 0) {
                            flag = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Clears the cached bitmap size and format for the shown channel: slot newCurrentCH-1 in
     * independent mode, otherwise slot 0. Channels above VideoChNum are left untouched.
     */
    public void resetLibBmpWidth() {
        int selectedCH;
        if ((o.IsIndep)) {
            selectedCH = newCurrentCH;
        } else {
            selectedCH = 1;
        }
        if (!o.IsIndep || selectedCH <= o.VideoChNum) {
            LibBmpWidth[selectedCH - 1] = 0;
            LibBmpHeight[selectedCH - 1] = 0;
            LibBmpFormat[selectedCH - 1] = 0;
        }
    }

    /**
     * Per-channel recording states in parent.LiveRec: 1 means requested, and the converter opens
     * only on an I-frame; 2 means writing video or audio frames; 3 means ending, which is handed
     * to ConverterEndHandler.
     */
    public void SetLiveRecord(int channel, boolean getVideo) {
        try {
            int RetVal = -1;
            // Opening on an I-frame only keeps the file decodable from its first frame; non-key
            // frames are skipped while the state stays 1.
            if (mLiveLib.isIFrame == 1 && parent.LiveRec[channel] == 1) {
                String fileName = PelmetraLib.getMediaFilesDirPath(parent) + "/" + o.uuid + "_" + channel + "_" + mLiveLib.videoTimeStamp + ".mp4";
                // Video type is 12 when streamFormat is 4, otherwise 8; the write path below uses
                // the same mapping.
                int vtype = mLiveLib.streamFormat == 4 ? 12 : 8;
                RetVal = mDecoder.ConverterInit(channel, mLiveLib.bitstreamBuf, mLiveLib.buflen, vtype, RecAudioStreamType, 80, 100, fileName);
                LOG(TypeDefine.LL.V, "REC0: Init(" + channel + ", " + fileName + ") -> " + RetVal);
                if (RetVal == 1) { //regist init ok !!
                    String pngfile = PelmetraLib.getMediaFilesDirPath(parent) + "/" + o.uuid + "_" + channel + "_" + mLiveLib.videoTimeStamp + ".png";
                    mDecoder.DecoderSaveJpg(channel, pngfile, mDecoder.bitstreamBuf);
                    parent.LiveRec[channel] = 2;
                }
            }
            // This is a separate if, not an else: when the converter opens above, state becomes 2
            // and the same I-frame is written in this call, so the file starts with a key frame.
            if (parent.LiveRec[channel] == 2) {
                int vtype;
                if (getVideo) {
                    if(mLiveLib.streamFormat == 4){
                        vtype = 12;
                    } else {
                        vtype = 8;
                    }
                    // Frame flag is 4097 for an I-frame and 4098 for any other frame.
                    RetVal = mDecoder.converterWriteFrame(channel, mLiveLib.bitstreamBuf, mLiveLib.buflen, mLiveLib.videoTimeStamp, vtype, mLiveLib.width, mLiveLib.height, ((mLiveLib.isIFrame == 1) ? 4097 : 4098));
                    LOG(TypeDefine.LL.V, "REC(V):[" + mLiveLib.subChannel + "] Write(" + channel + ", buf, " + mLiveLib.buflen + ", " + mLiveLib.videoTimeStamp + ", " + RecVideoStreamType + ", " + mLiveLib.width + ", " + mLiveLib.height + ", " + ((mLiveLib.isIFrame == 1) ? 4097 : 4098) + ") -> " + RetVal);
                } else {
                    RetVal = mDecoder.converterWriteFrame(channel, mLiveLib.audiostreamBuf, mLiveLib.audioLen, mLiveLib.audioTimeStamp, RecAudioStreamType, 0, 0, 0);
                    LOG(TypeDefine.LL.V, "REC(A): Write(" + channel + ", buf, " + mLiveLib.audioLen + ", " + mLiveLib.audioTimeStamp + ", " + RecAudioStreamType + ", 0, 0, 0) -> " + RetVal);
                }
                if (RetVal == 2) {
                    RecodeRelatedHandler.sendEmptyMessage(2);
                } else if (RetVal != 1) { // any other result than 1 is reported with the channel
                    android.os.Message msg = RecodeRelatedHandler.obtainMessage();
                    if (RetVal == 3) {
                        msg.what = 3;
                    } else {
                        msg.what = 4;
                    }
                    msg.arg1 = channel;
                    RecodeRelatedHandler.sendMessage(msg);
                }
            } else if (parent.LiveRec[channel] == 3) {
                // The channel number is the message what; the end handler runs 600 ms later.
                ConverterEndHandler.sendEmptyMessageDelayed(channel, 600);
            }
        } catch (Exception e) {
            Log.e("KKK", "SetLiveRecord(" + channel + "," + getVideo + ") e=" + e.toString());
            e.printStackTrace();
        }
    }

    void deleteInvalidRecordFile(){
        if (mDecoder.SavedFileName.length() > 0) {
            File mediaFile = new File(mDecoder.SavedFileName);
            LOG(TypeDefine.LL.V, "deleteInvalidRecordFile: FileSize=" + mediaFile.length() + ", FileName = " + mDecoder.SavedFileName);
            // Files under 10 KiB, which is 10240 bytes, are deleted; an empty SavedFileName means
            // nothing was saved.
            if (mediaFile.exists() && mediaFile.length() < 10 * 1024) {    //1k=1024byte
                mediaFile.delete();
            }
        }
    }

    private void StartTryLiteIPCLogin() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // LinkedHashMap keeps insertion order, so ipcLogin is requested before the
                    // config CGIs.
                    LinkedHashMap<String, String> CGIList = new LinkedHashMap();

                    CGIList.put("ipcLogin", "");
                    CGIList.put("getMediaStreamConfig", "");
                    CGIList.put("getNetworkConfig", "");
                    CGIList.put("getSystemVersionInfo", "");
                    new TryLiteIPCLogin(parent, o, CGIList, new TryLiteIPCLoginCallBack() {
                        @Override
                        public void tryLoginComplete(LinkedHashMap<String, String> rtnList) {
                            // Any ErrMsg of 0 or more is shown as a message and ends the view; a
                            // negative value with a non-200 code falls back to BeginLogin2 as a
                            // non-lite device.
                            int ErrMsg = Integer.parseInt(rtnList.get("ipcLogin_ErrMsg"));
                            if (Integer.parseInt(rtnList.get("ipcLogin_Code")) == 200) {
                                o.isPelmetraLiteIPCFlag = true;
                                o.AudioEnable = "true";
                                o.AudioChNum = 1;
                                // A lite IPC gets audio forced on with one channel and a PTZ menu
                                // sized to VideoChNum.
                                o.myPtzPtzCtrlMenu = new boolean[o.VideoChNum];
                                PelmetraLib.updateLiteIPCResponseInfo(CGIList, rtnList, o);
                                if (Integer.parseInt(rtnList.get("getMediaStreamConfig_Code")) == 200) {
                                    // The device list is marked for relogin only when no cached
                                    // login info was used and a MAC is known.
                                    if (!GotCacheLoginInfoFlag) {
                                        if (!o.MAC.equals("")) {
                                            DeviceList.LiveUpdateItemStatus = true;
                                            DeviceList.LiveReloginMac = o.MAC;
                                        }
                                    }
                                    afterGotLoginInfo();
                                } else {
                                    PelmetraLib.showToast(parent, R.string.error_get_rtsp_port);
                                    finish();
                                }
                            } else if (ErrMsg > -1) {
                                PelmetraLib.showToast(parent, ErrMsg);
                                finish();
                            } else {
                                o.isPelmetraLiteIPCFlag = false;
                                BeginLogin2();
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        }).start();
    }

    public void SetPelmetraLiteResolution() {
        // The resolution preference is saved before the recording check, so it is stored even when
        // the switch below is refused.
        PelmetraLib.UpdateDeviceDataPref(parent, o, 17, o.liteipc.Resolution);
        // A channel in state 1 or 2 is recording or waiting to record, and the stream is not
        // restarted under it.
        if (parent.LiveRec[newCurrentCH - 1] == 1 || parent.LiveRec[newCurrentCH - 1] == 2) {
            LOG("channel " + newCurrentCH + " is recording and stop switch resolution.");
            return;
        }

        if (parent.loadingDialog != null) {
            parent.loadingDialog.setMessage(parent.getString(R.string.loading));
            parent.loadingDialog.show();
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    isLogoutStartFlag = true;
                    isLogoutCallbackFlag = false;
                    mLiveLib.Logout(1, 0);
                    int sleep = 200;
                    // isLogoutCallbackFlag is cleared before Logout is called, so a callback that
                    // arrives quickly is not overwritten; the loop checks every 200 ms with no
                    // upper bound.
                    while (!isLogoutCallbackFlag) {
                        Thread.sleep(sleep);
                        LOG("SetPelmetraLiteResolution() -> Thread.sleep" + " -> wait Logout Callback");
                    }
                    url = PelmetraLib.getRtspUrl(o, false, true);
                    LOG("SetPelmetraLiteResolution() -> url = " + url);
                    LiveLogoutHandler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }).start();
    }

    public void SetPtzPresetCommand(String CmdStr) {
        setPelmetraLiteCmdTask = new SetPelmetraLiteCmdTask();
        PelmetraLib.executeAsyncTask(setPelmetraLiteCmdTask, CmdStr);
    }

    private void SetPelmetraLiteCmdStop(final int LoopTime, final int Delay) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Sends "CmdId=28" LoopTime times, each after a pause of Delay ms.
                    for (int i = 0; i < LoopTime; i++) {
                        Thread.sleep(Delay);
                        SetPtzPresetCommand("CmdId=28");
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    boolean isRetryNattAndReloginFlag;

    public void RetryNattAndRelogin() {
        // Set before the thread starts, so the flag is already true while the NAT socket is still
        // closing.
        isRetryNattAndReloginFlag = true;
        new Thread(new Runnable() {
            public void run() {
                try {
                    NATTJNILib mNATTJNILib = NATTJNILib.getInstance(parent);
                    if (mNATTJNILib.isHostnameConnect(o.co.uuid)) {
                        mNATTJNILib.closeNATSocketForHostName(o.co.uuid);
                    }
                    // Login waits until the old hostname connection is gone, checking every 100
                    // ms, so BeginLogin does not reuse it.
                    while (mNATTJNILib.isHostnameConnect(o.co.uuid)) {
                        LOG(TypeDefine.LL.D, "RetryNattAndRelogin" + " -> wait hostname disconnect ..., uuid = " + o.co.uuid);
                        Thread.sleep(100);
                    }
                    BeginLogin();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }).start();
    }

    private String getProtocol(String strResult, String defaultProtocol) {
        return strResult;
    }

    private class SetFaceDetectTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... index) {
            String uriAPI = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set&Camera.FaceDetect.Enabled=";
            // Index 1 enables; any other value disables.
            uriAPI += (index[0] == 1) ? "ENABLE" : "DISABLE";
            if (o.IsGoNvr) {
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            }
            LOG(TypeDefine.LL.V, "GetFaceDetectTask " + uriAPI);
            return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
        }

        @Override
        protected void onPostExecute(String strResult) {
            taskCount--;
        }
    }

    private class GetNvrStatusTask extends AsyncTask<Integer, Integer, String> {
        int nvrCh = 1;

        protected String doInBackground(Integer... index) {
            String strResult;
            nvrCh = o.NvrSingleCh; // cgi 1-based
            String uriAPI = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";
            uriAPI += PelmetraLib.getNvrRedirectPath(o, nvrCh);
            LOG(TypeDefine.LL.V, "GetNvrStatusTask of NVR uriAPI=>" + uriAPI);
            strResult = PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            return strResult;
        }

        protected void onPostExecute(String strResult) {
            taskCount--;
            // The result is dropped when the login was lost after an earlier success; before the
            // first login it is still used.
            if (EverLoginOkFlag && !LoginOkFlag) {
                LOG(TypeDefine.LL.W, "GetNvrStatusTask onPostExecute() but login NOT!");
                return;
            }
            LOG(TypeDefine.LL.I, "GetNvrStatusTask strResult=>" + strResult + "<===");
            if (strResult == null || strResult.equals("")) {
                LOG(TypeDefine.LL.V, "GetNvrStatusTask strResult => empty !!");
                return;
            }
            try {
                String IRControlStr = PelmetraLib.getCgiVal(strResult, "IRControl=");
                o.myPtzIRControlOn[nvrCh - 1] = IRControlStr.equals("AUTO");
                String AlarmOutStr = PelmetraLib.getCgiVal(strResult, "AlarmOut=");
                o.myAlarmOutOn = AlarmOutStr.equals("ON");
                String dptzKeyName = "DPTZ=";
                if (o.IsIpcamProfile) {
                    // With a profile the key names it, e.g. IpcamProfileUse 2 reads
                    // "DigitalPTZ_2=".
                    dptzKeyName = "DigitalPTZ_" + o.IpcamProfileUse + "=";
                }
                String dPTZStr = PelmetraLib.getCgiVal(strResult, dptzKeyName);
                // A missing DPTZ value keeps the previous setting; guests never get DPTZ on.
                if (!dPTZStr.equals("")) {
                    o.myPtzDPTZOn = (dPTZStr.equals("ON") && !o.GuestFlag);
                }
                LOG(TypeDefine.LL.V, "o.myPtzDPTZOn = " + o.myPtzDPTZOn
                        + ", Prefile=" + o.IsIpcamProfile + " Use=" + o.IpcamProfileUse);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class GetNvrPresetTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... index) {
            // Guests send no request; the null result makes onPostExecute return early.
            if (o.GuestFlag) {
                return null;
            }
            String strResult;
            String uriAPI = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=Camera.Preset.*";
            uriAPI += PelmetraLib.getNvrRedirectPath(o, o.NvrSingleCh);
            LOG(TypeDefine.LL.V, "GetNvrPresetTask of NVR uriAPI=>" + uriAPI);
            strResult = PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            return strResult;
        }

        protected void onPostExecute(String strResult) {
            taskCount--;
            if (EverLoginOkFlag && !LoginOkFlag) {
                LOG(TypeDefine.LL.W, "GetNvrPresetTask onPostExecute() but login NOT!");
                return;
            }
            LOG(TypeDefine.LL.I, "GetNvrPresetTask strResult=>" + strResult + "<===");
            if (strResult == null || strResult.equals("")) {
                LOG(TypeDefine.LL.W, "GetNvrPresetTask strResult => empty !!  >.<");
                return;
            }
            try {
                int PresetCount = Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.Count=", "0"));
                if (PresetCount > 0) {
                    // Only P1 to P6 are read, e.g. a count of 9 still checks six entries.
                    if (PresetCount > 6) {
                        PresetCount = 6;
                    }
                    for (int i = 1; i <= PresetCount; i++) {
                        String PresetName = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.P" + i + ".Name=" + "No", "");
                        // A value of "1" to "6" from the first lookup sets that flag and skips the
                        // .No= lookup. Flags are only ever set true here, never cleared.
                        if (!PresetName.equals("")) {
                            if (PresetName.equals("1")) {
                                o.CanGoPreset1 = true;
                                continue;
                            } else if (PresetName.equals("2")) {
                                o.CanGoPreset2 = true;
                                continue;
                            } else if (PresetName.equals("3")) {
                                o.CanGoPreset3 = true;
                                continue;
                            } else if (PresetName.equals("4")) {
                                o.CanGoPreset4 = true;
                                continue;
                            } else if (PresetName.equals("5")) {
                                o.CanGoPreset5 = true;
                                continue;
                            } else if (PresetName.equals("6")) {
                                o.CanGoPreset6 = true;
                                continue;
                            }
                        }
                        String PresetNum = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.P" + i + ".No=", "");
                        if (PresetNum.equals("1")) {
                            o.CanGoPreset1 = true;
                        } else if (PresetNum.equals("2")) {
                            o.CanGoPreset2 = true;
                        } else if (PresetNum.equals("3")) {
                            o.CanGoPreset3 = true;
                        } else if (PresetNum.equals("4")) {
                            o.CanGoPreset4 = true;
                        } else if (PresetNum.equals("5")) {
                            o.CanGoPreset5 = true;
                        } else if (PresetNum.equals("6")) {
                            o.CanGoPreset6 = true;
                        }
                    }
                }
            } catch (Exception e) {
                LOG(TypeDefine.LL.E, "e=" + e.toString());
                e.printStackTrace();
            }
        }
    }
}
