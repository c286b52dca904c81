package com.pelmetra.wguard;
import android.os.Handler;

import push.plus.pelmetra.com.DecoderJNILib;
import push.plus.pelmetra.com.LiveJNILib;

public class LiveViewMobile_Live implements TypeDefine,TypeDefineAVC{
	private LiveOO o=new LiveOO();
	/** Message for handler */
	public int mMsg = 255;
	private static boolean MicrophoneDesc=true;
	private LiveViewMobile parent;

	private String NvrOrgResolution = "QVGA";
	private String url;
	
	private boolean AlertOverBufferSize = false;
	public LiveJNILib mLiveLib;

	private boolean GotAutoLogin = false;
	private boolean TryTcpLogin = true;
	private boolean checkFirstMsgIsRelogin = false;
	
	public boolean HasLoginResponse=false; 
	
	private long BuddyRemainingTime = 0;
	private boolean BuddyInfinityTime = false;
	private boolean DecoderInit[] = new boolean[64];
	private DecoderJNILib mDecoder;
	private SetDPTZTask setDPTZTask;
	private LiveLoginTask liveLoginTask;

	private int RecVideoStreamType = 8;
	private int RecAudioStreamType = 11;

	public boolean AudioMuteOn = false;
	public boolean AudioMuteForce = false;
	private boolean MicrophoneOn = false;
	private boolean MicrophoneSending = false;
	private boolean PlayAudioFlag = false;
	private LiveAudio mLiveAudio;
	private LiveMicrophone liveMicrophone;
	public int CurrentCH = 8020;

	private boolean FirstLoginFlag;
	public boolean LoginOkFlag;
	private boolean LogoutOkFlag;
	public int taskCount;
	
	private boolean isPostedMsg_UnsupportImgFmt;
	private boolean rtspLoginOK;
	boolean isReloginFlag;
	
	private Handler handlerTurnOffMic;
	private Handler handlerAlertOverBufferSize;
	
	public void setEPTZ(){
		String EPTZResult = "";
		if(o.IsGoNvr){	// NVR
			EPTZResult = "nvr_ch=" + CurrentCH +
					"&video_path=direct";
			
			if(parent.ePTZ_On){
				if(o.HighResolution.equals("Live") || o.HighResolution.equals("Record")){
					EPTZResult += "&Resolution=ROI_VGA";
				}else{
					EPTZResult += "&Resolution=ROI_QVGA";
				}
				// Records the current NVR size before ePTZ switches to an ROI stream, so turning
				// ePTZ off sends it back as NvrOrgResolution.
				SaveCurrentResolution();												
			}else{
				EPTZResult += "&Resolution=" + NvrOrgResolution;
			}
		}else if(o.IsIpcamResolutionIndependent){
			if(parent.ePTZ_On){
				if(o.HighResolution.equals("QVGA")){
					EPTZResult = "&Resolution=ROI_QVGA" ;
				}else{
					EPTZResult = "&Resolution=ROI_VGA" ;
				}
			}else{
				EPTZResult = "Resolution=" + o.HighResolution ;
			}			
		}else{
			EPTZResult = "Resolution=ROI_MOBILE" ;
		}
		LOG(LL.D, "setEPTZ() SetParameter=> "+EPTZResult);
		mLiveLib.SetParameter(1, EPTZResult);
	}
	private void SaveCurrentResolution(){
		int width=mLiveLib.width;
		int height=mLiveLib.height;
		String NvrCurrentResolution = "QVGA";
		// Sizes not listed fall back to QVGA; for example, 1920x1080 saves "QVGA".
		if (width == 640 && height == 480){
			NvrCurrentResolution = "VGA";
		}else if (width == 1280 && height == 720){
			NvrCurrentResolution = "HD720P";
		}else if (width == 1280 && height == 1024){
			NvrCurrentResolution = "SXGA";
		}else{
			NvrCurrentResolution = "QVGA";
		}
		LOG(LL.V, "SaveCurrentResolution => "+NvrCurrentResolution);
		NvrOrgResolution = NvrCurrentResolution;
	}
	
	

	/**
	 * Starts the DPTZ task; on an NVR in Live/Record mode, shows the DPTZ record notice once.
	 */
	public void setDPTZ(){
		taskCount++;
		setDPTZTask = new SetDPTZTask();
		PelmetraLib.executeAsyncTask(setDPTZTask, new Integer[]{CurrentCH});
		
		if(o.IsGoNvr && o.myPtzDPTZOn){
			
			// && binds tighter than ||, so this is (Live and IP cam profile) or Record.
			if(o.HighResolution.equals("Live") && o.IsIpcamProfile
					|| o.HighResolution.equals("Record")){
				String nvr_dptz_record_msg=parent.settings.getString("NVR_DPTZ_RECORD_MSG", null);
				// The notice is shown once per stored preferences; commit writes synchronously.
				if(nvr_dptz_record_msg==null||!nvr_dptz_record_msg.equals("YES")){
					PelmetraLib.NewAlertDialogBuilder(parent)
							.setIcon(R.drawable.ic_dialog_alert_holo_light)
							.setTitle(R.string.alert)
							.setMessage(R.string.nvr_dptz_record_msg)
							.setPositiveButton(android.R.string.ok, null)
							.show();
					parent.settings.edit().putString("NVR_DPTZ_RECORD_MSG", "YES").commit();
				}
			}
		}
	}
	
	public void SetFrameRateControl(){
		String FRCtrl = "FrameRateCtrl=";
		// A value of 0 means ON; any other value sends OFF.
		FRCtrl += (o.FrameRateControlValue == 0 ? "ON" : "OFF");
		mLiveLib.SetParameter(1, FRCtrl);
	}
	
	private boolean isPtzDevice(String strDeviceStatus, int ch){
		// Reset first so capabilities missing from the list end up false; null or empty input
		// returns false after the reset.
		resetNvrPtzParams(ch);
		if(strDeviceStatus != null && !strDeviceStatus.equals("")){
			String[] strDeviceSupportList = strDeviceStatus.split(",");	
			for( int k=0; k<strDeviceSupportList.length; k++){

				// Tokens must match exactly and case-sensitively (only "hotpoint" ignores case),
				// with no trimming around commas.
				if(strDeviceSupportList[k].equals("Pan")){
					o.myPtzPan[ch] = true;
					o.orgPtzPan = true;
				}
				if(strDeviceSupportList[k].equals("Tilt")){
					o.myPtzTilt[ch] = true;
					o.orgPtzTilt = true;
				}
				if(strDeviceSupportList[k].equals("Zoom")){
					o.myPtzZoom[ch] = true;
					o.orgPtzZoom = true;
				}
				if(strDeviceSupportList[k].equals("Focus")){
					o.myPtzFocus[ch] = true;
				}
				if(strDeviceSupportList[k].equals("AutoTracking")){
					o.myPtzAutoTrack[ch] = true;
				}
				if(strDeviceSupportList[k].equals("Preset")){
					o.myPtzPreset[ch] = true;
				}
				if(strDeviceSupportList[k].equals("AutoPan")){
					o.myPtzAutoPan[ch] = true;
					o.orgAutoPan = true;
				}
				if(strDeviceSupportList[k].equals("SmartZoom")){
					o.myPtzSmartZoom[ch] = true;
				}
				if(strDeviceSupportList[k].equals("SZ_10")){
					o.myPtzSmartZoom10[ch] = true;
				}
				if(strDeviceSupportList[k].equals("DPTZ") || strDeviceSupportList[k].equals("iDPTZ")){
					// myPtzDPTZ and the org* flags are shared, not per channel, so the last
					// channel parsed decides them.
					o.myPtzDPTZ = true;
					if(!o.IsIPCam && o.IsIPCam){
						o.myPtzZoom[0] = true; 
					}
				}
				
				if(strDeviceSupportList[k].equals("ePTZ")){
					o.myPtzEPTZ[ch] = true;
				}				
				if(strDeviceSupportList[k].equals("AutoMove")){
					o.myDvrQuickPtz[ch] = true;
				}
				if(strDeviceSupportList[k].equalsIgnoreCase("hotpoint")){
					o.myPtzHotPoint[ch] = true;
				}
			}
			LOG(LL.V, "o.myPtzAutoPan["+ch+"]="+o.myPtzAutoPan[ch]);
			return true;
		}
		return false;
	}	
	

	/**
	 * Turns audio on or off and stores the new AudioEnable state in the device preferences.
	 * @param enable
	 */
	public void setAudioToggle(boolean enable) {
		// The mute state is updated even when the early return below skips saving.
		AudioMuteOn = !enable;
		// audio_ch=0 is sent only when muting while audio is actually playing.
		if (!enable && o.IsSupportAudioMute && PlayAudioFlag)
			mLiveLib.SetParameter(1, "audio_ch=0");
		if (o.IsSupportAudioMute) {
			if (enable && !o.AudioEnable.equals("true")) {
				o.AudioEnable = "true";
			} else if (!enable && o.AudioEnable.equals("true")) {
				o.AudioEnable = "false";
			} else {
				// The preference is written only when the stored value changes.
				return;
			}
			if(o.IsCloud){
				PelmetraLib.UpdateCloudDeviceDataPref(parent,o,7,o.AudioEnable);
			}else{
				PelmetraLib.UpdateDeviceDataPref(parent,o,7,o.AudioEnable);
				
			}
		}
	}

	
	public void TurnOffMic(){
		handlerTurnOffMic.sendEmptyMessage(0);
	}
	/**
	 * Stops any running microphone recorder and, when state is true, starts a new one.
	 * @param state
	 */
	public void setMicrophone(boolean state) {
		try{
			LOG(LL.V, "setMicrophone("+state+")  MicrophoneSending="+MicrophoneSending);
			// While the mic is sending, every request is ignored, including a stop.
			if(MicrophoneSending)	return;
	
			// Any running recorder is stopped first, so at most one runs at a time.
			if(liveMicrophone!=null){
				liveMicrophone.stopMicRecord();
				liveMicrophone=null;
				
				LOG(LL.V, "<< STOP >>");	
			}
			MicrophoneOn = state;
			if(MicrophoneOn){
			//send mic to camera
				LOG(LL.V, "start audio recorder");
				String strChannel="";
				if(parent.Nvr_Mic_Support){
					strChannel="&channel="+parent.NvrSpeakerCh;
				}
		
				liveMicrophone=new LiveMicrophone(1,parent, o.URI, o.LoginAuth,o.myMicShortSize,strChannel,o);
	
				Thread liveMicThread=new Thread(liveMicrophone);
	
				LOG(LL.V, "LiveMicrophone will thread.start()");
				liveMicThread.start();
				LOG(LL.V, "<< START >>");
				
				// Static, so the hint toast appears once per process.
				if(MicrophoneDesc){
		          PelmetraLib.showToast(parent,R.string.msg_long_click_microphone);
		          MicrophoneDesc=false;
		        }
			}else{
				LOG(LL.V, "stop audio");
				// Lifts a forced mute once the mic stops.
				if (AudioMuteForce) {
					AudioMuteOn = false;
					AudioMuteForce = false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	public void setLiveMicrophoneSending(boolean sending) {
		MicrophoneSending = sending;
		if(liveMicrophone!=null)
			liveMicrophone.setMicSending(sending);
		if (!MicrophoneSending && AudioMuteForce) {
			AudioMuteOn = false;
			AudioMuteForce = false;
		}

	}

	private String getEPTZSource(){
		String cloudShutterChoose= o.HighResolution;
		LOG(LL.D, "getEPTZSource() o.HighResolution="+cloudShutterChoose);
		
		String eptz_source_res = "MOBILE";
		if(cloudShutterChoose.equals("Live") || cloudShutterChoose.equals("Record") ||
				cloudShutterChoose.equals("VGA") || cloudShutterChoose.equals("HD720P") || cloudShutterChoose.equals("HD1080P") ||
				( o.IsIPCam == true && o.IsIpcamProfile == true)){
			 
			  // For example, 800x600 gives VGA and 320x240 gives QVGA; resolutions not listed
			  // above return "MOBILE" without checking size.
			  if(mLiveLib.width >= 640&&mLiveLib.height >= 480){
				  eptz_source_res = "VGA";
				  
			  }else{
				  eptz_source_res="QVGA";
			  }
		}		
		return eptz_source_res;
	}	
	
	private void resetNvrPtzParams(int ch) {
		o.myPtzPan[ch] = o.myPtzTilt[ch] = o.myPtzZoom[ch] = o.myPtzFocus[ch] = false;
		o.myPtzAutoTrack[ch] = o.myPtzPreset[ch] = o.myPtzAutoPan[ch] = o.myPtzSmartZoom[ch] = o.myPtzSmartZoom10[ch] = false;
		o.orgPtzPan = o.orgPtzTilt = o.orgPtzZoom = o.orgAutoPan = false;
		
		o.myPtzDPTZ = false;
		o.myPtzEPTZ[ch] = false;
		o.myPtzHotPoint[ch] = false;
	}
	
	public void initParams(){
		if (o.IsCloud){
			if(o.co.IsBuddy){
				// A value of 0 means unlimited time; a non-numeric value throws.
				BuddyRemainingTime= Integer.parseInt(o.co.connct_time_each);
				BuddyInfinityTime = BuddyRemainingTime == 0 ? true : false;
			}
			LOG( "BuddyInfinityTime = " + BuddyInfinityTime + ", BuddyRemainingTime = " + BuddyRemainingTime);
			
			LiveViewMobile.nattCurrentRemainingTime = 0;
			LiveViewMobile.nattCurrentRemainingQuota = 999000;
			LiveViewMobile.nattMyRemainingQuota = 0;
			LiveViewMobile.nattEvent = 0;
		}
	}

	public void initLiveLib() {
		// Does nothing after logout, so a late call cannot restart streaming.
		if (LogoutOkFlag) {
			return;
		}

		LiveViewMobile.LivingFlag = true;
		
		LiveJNILib.Callback mLiveCallback = new LiveJNILib.Callback() {
			
			@Override
			public void _ShowErrorCBLog(int Devid, int iMsg, int iResponseCode) {

				LOG(LL.V, "_ShowErrorCBLog()...channel="+Devid+", iMsg="+iMsg+", iRes="+iResponseCode);

				// a relogin request arriving before any other message is handled as a stop
				if (!checkFirstMsgIsRelogin && iMsg == -2) {
					iMsg = -1;
				}
				
				// Only codes above -8 mark the first message as seen, so -8, -9 and lower codes
				// leave a later -2 still converted to a stop (for example, -9 then -2 ends up as
				// -1).
				if (iMsg > -8) {
					checkFirstMsgIsRelogin = true;
				}
								
				// Code -7 is still forwarded to the parent below, but mMsg keeps the previous
				// code.
				if (iMsg != -7) {
					LiveViewMobile_Live.this.mMsg = iMsg;					
				}
				// This is set before the LoginOkFlag check, so a login result is recorded even
				// while the callbacks below are ignored.
				if(iMsg==0||iMsg==-1){
					HasLoginResponse = true;
				}
				LOG(LL.V,"showErrorCBLog "+ iMsg);
				parent.mResponseCode = iResponseCode;

				if (!LoginOkFlag) {
					LOG(LL.W, "_ShowErrorCBLog("+Devid+","+iMsg+","+iResponseCode+") but login NOT!");
					return;
				} 
				if (iMsg == 0) {
					LOG("AVC_CALLBACK_LOGIN_OK "+iMsg);
					rtspLoginOK=true;
					// FirstLoginFlag is set true in initLiveLib, so only the first 0 after init
					// posts message 0 and starts polling; later 0s only finish a relogin.
					if (FirstLoginFlag) {
						FirstLoginFlag = false;
						setParentMessage(0);
						PollStreaming();
					}

					if (isReloginFlag) {
						isReloginFlag = false;
						parent.showLoadingDialog(false);

						if (!parent.AudioOnEnable) {
							setAudioToggle(false);
						}
					}
				} else if (iMsg == -1) {
					parent.myMessageHandler.sendEmptyMessage(-1);
				} else if (iMsg == -2) {	
					// Once -9 has been received, a relogin no longer re-enables TCP login.
					if (!GotAutoLogin) {
						TryTcpLogin = true;
					}
					LOG(LL.I,"showErrorCBLog AVC_CALLBACK_RELOGIN (-2)");
					setParentMessage(-2);
					
				} else if (iMsg == -3) {
					setParentMessage(-3);								   
				} else if (iMsg == -4) {
					setParentMessage(-4);
				} else if (iMsg == -6) {
					setParentMessage(-6);
				} else if (iMsg == -7) {
					setParentMessage(-7);
				} else if (iMsg == -8) {
				
				} else {
					if (iMsg == -9) {
						GotAutoLogin = true;
						LOG(LL.I,"showErrorCBLog -9");
					} else {
						LOG( LL.V, "LLL GetErrorCB iMsg = " + iMsg + ", iResponseCode = " + iResponseCode);
					}
				}
			}
			
			@Override
			public void _AudioStream(int devid) {
				if (!LoginOkFlag) {
					LOG(LL.W, "_AudioStream("+devid+") but login NOT!");
					return;
				}

				if (o.AudioEnable.equals("true") || !o.IsSupportAudioMute) {
					AudioStream(devid);
				}
			}
			
			@Override
			public void _AlertOverBufferSize(int devid) {
				if (!LoginOkFlag) {
					LOG(LL.W,"_AlertOverBufferSize("+devid+") but login NOT!");
					return;
				}
				
				LOG(LL.W,"_AlertOverBufferSize()...devId="+devid);
				// The latch makes only the first overflow, while the flag is false, post to the
				// handler.
				if (!AlertOverBufferSize) {
					handlerAlertOverBufferSize.sendEmptyMessage(0);
					AlertOverBufferSize = true;
				}
			}
			
			@Override
			public boolean _ResizeImage(int devid, int chid) {
				if (!LoginOkFlag) {
					LOG(LL.W,"_ResizeImage("+devid+", "+chid+") but login NOT!");
					return false;
				}
				
				LOG(LL.I,"_ResizeImage devId="+devid+", chId="+chid);				
				return __ResizeImage(chid);
			}
			
			@Override
			public void _VideoStreamImage(int devid) {
				if (!LoginOkFlag) {
					LOG(LL.W,"_VideoStreamImage("+devid+") but login NOT!");
					return;
				}
				
				VideoStreamImage();
			}

			@Override
			public void _setWaitIFrame(int ch) {
			}
			
			@Override
			public boolean _recordCH(int ch) {
				return parent.LiveRec[ch] == 1 || parent.LiveRec[ch] == 2;				
			}

			@Override
			public boolean _isUnsupportImgFmt(int ch) {
				// report an unsupported image format (stream format 3 on IP cameras) only once
				if ((!o.isPelmetraLiteIPCFlag && !o.IsIPCam) || mLiveLib.streamFormat != 3
						|| isPostedMsg_UnsupportImgFmt) {
					return false;
				}
				isPostedMsg_UnsupportImgFmt = true;
				setParentMessage(1026);
				return true;
			}
		};
			
		if(!o.IsNVR){
			// On non-NVR devices, PTZ support depends only on the guest flag.
			parent.PTZ_Support = o.GuestFlag ? false : true;
		}
		
		FirstLoginFlag = true;
		//-- livelib
		mLiveLib = new LiveJNILib(o.IsIndep, o.VideoChNum, mLiveCallback);
		mLiveLib.InitBuffer("");
		// parseInt throws NumberFormatException if the cache preference is not numeric.
		mLiveLib.SetCache(Integer.parseInt(PelmetraLib.pref_stream_cache));
		if (o.IsIndep) {
			// For example, 8 video channels give cut base 6 and panel 61, and 4 channels give 4
			// and 41.
			mLiveLib.SetCutBase(0, o.VideoChNum >= 6 ? 6 : 4);
			mLiveLib.SetCutPanel(0, o.VideoChNum >= 6 ? 61 : 41);											
		}
		
		// Audio is requested in the URL only when at least one audio channel exists.
		boolean bAudio = (o.AudioEnable.equals("true") || o.IsSupportAudioMute) && o.AudioChNum > 0;
		url = PelmetraLib.getRtspUrl(o, bAudio, true);
		LOG(LL.V, "<<<<< Live url="+url+" >>>>>");
				
		// With isDevid true, initDecoder only picks the decoder type and returns 1 unless it
		// throws; decoderInit is not called here.
		if (initDecoder(true, 0) == 1) {
			if (o.AudioEnable.equals("true") || o.IsSupportAudioMute) {
				if (o.AudioChNum > 0) {
					mLiveAudio = new LiveAudio();
					PlayAudioFlag = true;
				} else {
					PelmetraLib.showToast(parent, R.string.notSupportAudio, o);
				}
			}
			LiveLogin();
		} else {
			PelmetraLib.showToast(parent, "Initial Decoder failed!");
			finish();
		}				
	}
	
	private void AlertOverBufferSize() {
		PelmetraLib.showAlarmDialog(parent, R.string.alert, R.string.msg_alert_overBufferSize);
		if (o.IsIndep) {
			o.HighResolution = o.PrevHighResolution;
			parent.setBackStreamTypePrev(o.HighResolution);
		}
	}
	
	/**
	 * Picks the decoder type from the stream format and, unless isDevid is set, initializes the decoder.
	 * @param isDevid
	 * @param devid
	 * @return 1 on success; otherwise the decoder's result, or 0 on an exception
     */
	private int initDecoder(boolean isDevid, int devid) {
		// Stays 0 if an exception is caught, which the caller treats as failure; devid must be
		// 0..63 to index DecoderInit.
		int iRet = 0;

		try {
			if (mDecoder == null) {
				mDecoder = DecoderJNILib.getInstance(parent);
			}

			// Cleared before the switch so only formats 1 and 4 allow live recording; an unlisted
			// format keeps the previous decoder type.
			o.IsCanLiveRecord[devid] = false;
			switch (mLiveLib.streamFormat) {
			case 1:
				mDecoder.nDecoderType = 2;
				o.IsCanLiveRecord[devid] = true;
				break;
			case 2:
				mDecoder.nDecoderType = 1;
				break;
			case 3:
				mDecoder.nDecoderType = 3;
				break;
			case 4:
				mDecoder.nDecoderType = 4;
				o.IsCanLiveRecord[devid] = true;		
			}

			if(parent.LIVE_RECORD_SUPPORT) {
				// Decoder type 4 records with stream type 12; all others use 8.
				RecVideoStreamType = mDecoder.nDecoderType == 4 ? 12 : 8;
				RecAudioStreamType = 11;
			}
			
			LOG(LL.V, "000 initDecoder("+isDevid+", "+devid+") mDecoder.nDecoderType = " + mDecoder.nDecoderType);
			
			// Returns before decoderInit, so DecoderInit[devid] stays unchanged on this path.
			if (isDevid) return 1;
							
			iRet = mDecoder.decoderInit(devid, mDecoder.bitstreamBuf);
			DecoderInit[devid] = true;
			
			if (iRet == 1) {
				LOG(LL.V, "sin mDecoderLib.DecoderInit(" + devid + ") OK!!!");
			} else {
				LOG(LL.E, "sin mDecoderLib.DecoderInit(" + devid + ") -> " + iRet);
			}			
		} catch (RuntimeException e) {
		  PelmetraLib.ELog(parent,"initDecoder()", e);
		} catch (Exception e) {
		  PelmetraLib.ELog(parent,"initDecoder()", e);
		}
		
		return iRet;			
	}
	
	public void LiveLogin() {
		taskCount++;
		liveLoginTask = new LiveLoginTask();
		PelmetraLib.executeAsyncTask(liveLoginTask, new Integer[]{0});
	}
	
	
	
	private void finish() {
		parent.showLoadingDialog(false);
		parent.finish();
	}
	
}
