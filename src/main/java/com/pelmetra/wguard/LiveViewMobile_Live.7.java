package com.pelmetra.wguard;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import com.pelmetra.NATT.NATTJNILib;
import com.pelmetra.playback.BitmapCacheManager;
import java.util.HashMap;

import push.plus.pelmetra.com.DecoderJNILib;
import push.plus.pelmetra.com.LiveJNILib;

public class LiveViewMobile_Live implements TypeDefine, TypeDefineAVC
{
/* Declare Section */       
	public static boolean			RetryNattRelay;
	
	private LiveViewMobile			parent;
	private LiveOO					o = new LiveOO();
	
	public LiveJNILib				mLiveLib;
	private DecoderJNILib			mDecoder;
	private String[]				IPCamProfileDescArr;
	
	private LiveMicrophone			liveMicrophone;
	private LiveAudio 				mLiveAudio;
	
	public int						mMsg = 255;
	
	private boolean [] 				DecoderInit = new boolean [64];
	private boolean					PlayAudioFlag = false;
	
	public Bitmap [] 				bitmapNVR = new Bitmap [64];
	BitmapCacheManager				bitmapCacheManager;
	
	public int 						CurrentCH = 8020;					// current cutpanel channel
	public int						newCurrentCH = 8020;
	
	public boolean					PollStreamingFlag = false;
	
	public int 						NVR_CUT_BASE;
	public int 						NVR_CUT_PANEL;

	public boolean 					LoginOkFlag;						// Live login ok and play streaming
	public boolean 					ReLoginFlag;
	private boolean					EverLoginOkFlag;
	private boolean					LogoutOkFlag;
	public	int						taskCount;
	
	Handler							LiveLogoutHandler, DecoderDeinitHandler;
	Handler							stopCmdHandler;
	
/* Method Section */
	private PollStreamingTask		pollStreamingTask;
	private LogoutLivecTask			logoutLivecTask;
	
	private void PollStreaming() {
		if (o.IsCloud || o.LifeTime>0) {
			pollStreamingTask = new PollStreamingTask();
			PelmetraLib.executeAsyncTask(pollStreamingTask, 0);
		}
	}
	
	public void onDestroy()
	{
		LOG(LL.I, "DDD => onDestroy() LoginOkFlag="+LoginOkFlag+", ReLoginFlag="+ReLoginFlag);
		
		PollStreamingFlag = false;
		
		// not logged in: release decoder, audio and microphone directly
		if(!LoginOkFlag && !ReLoginFlag && !o.IsCloud && !o.IsQRCode)
		{
			LogoutOkFlag = true;
			
			deinitDecoder(0);
			PlayAudioFlag = false;

			LOG(LL.I, "DDD => EverLoginOkFlag="+EverLoginOkFlag+", mLiveLib="+mLiveLib);
        	if(mLiveLib!=null && !EverLoginOkFlag)
        		mLiveLib.Exit();

            if(mLiveAudio!=null) {
                mLiveAudio.release();
            }
			
			if (liveMicrophone!=null) {
	    		liveMicrophone.stopMicRecord();
	    		liveMicrophone = null;
			}

			LiveViewMobile.LivingFlag = false;
			return;
		}
		else
		{
			LogoutOkFlag = false;
			LoginOkFlag = false;
			
			// Save bitmap to cache
			if(o.isSupportLivePreviewFlag){
				HashMap<String, Integer> hm = PelmetraLib.getCutPanelDisplayChannel(NVR_CUT_BASE, NVR_CUT_PANEL);
				if(hm.get("start") > -1 && hm.get("end") > -1){
					int Start_CH = hm.get("start");
					int End_CH = hm.get("end");
					
                    LOG("onDestroy -> saveBitmap -> Start_CH = " + (Start_CH+1) + ", End_CH = " + End_CH);

                    for(int i=Start_CH; i<End_CH; i++){
						if(i < bitmapNVR.length) {
							if(bitmapNVR[i] != null){
								LOG("onDestroy -> saveBitmap -> i = " + i);
								bitmapCacheManager.saveBitmap(i+1, o.uniqueId, Bitmap.createScaledBitmap(bitmapNVR[i], bitmapNVR[i].getWidth(), bitmapNVR[i].getHeight(), false));		// Cutpanel channel begin from 1
							}
						} else {
							break;
						}
					}
				}
			}
			
			// end login and streaming
			if (mLiveLib != null) {
				mLiveLib.SetPassAll(true);
			}
			LOG(LL.I, "DDD => logoutLivecTask()");
			
			if (mMsg == -2)
				LiveLogoutHandler.sendEmptyMessage(2);
			else {
				logoutLivecTask = new LogoutLivecTask();
				PelmetraLib.executeAsyncTask(logoutLivecTask, 0);
			}
		}
	}
	
	private void CloseNattSocket() {
		new Thread(new Runnable () {
			@Override
			public void run() {
				try {
					NATTJNILib mNATT = NATTJNILib.getInstance(parent);
					int r = mNATT.closeNATSocketForHostName(o.co.uuid);
					LOG(LL.W, "mNATT.close()... r="+r+", uuid="+o.co.uuid);
					
					if (RetryNattRelay) {
						BeginLogin();
						RetryNattRelay = false;
					}
					else {
						LiveViewMobile.LivingFlag = false;
						finish();
					}
					
				} catch (Exception e) {
					e.getStackTrace();
				}	
			}
		}).start();
	}
	
	private void deinitDecoder(int ch) {
		if (mDecoder == null)
			return;
		
		try {
			int r = mDecoder.decoderDeinit(ch);
			LOG(LL.I, "Live mDecoderLib.decoderDeinit("+ch+") -> "+r);
		} catch (Exception e) {
			PelmetraLib.ELog(parent, "deinitDecoder("+ch+")", e);
		}
	}

	private void deinitDecoderAll() {
		if (mDecoder == null)
			return;
		
		try {
			for(int i=0; i < o.VideoChNum; i++) {
				if (DecoderInit[i]) {
					if (parent.LIVE_RECORD_SUPPORT) {
						if (parent.LiveRec[i] == 1 || parent.LiveRec[i] == 2) {
							parent.LiveRec[i] = 3;			// Request Stop Record
							mDecoder.ConverterEnd(i);
							deleteInvalidRecordFile();
							DecoderDeinitHandler.sendEmptyMessageDelayed(i, 800);
							continue;
						}
					}
					
					int r = mDecoder.decoderDeinit(i);
					LOG(LL.I, "Live deinitDecoderAll() mDecoderLib.decoderDeinit("+i+") -> "+r);
				}
			}
		} catch (RuntimeException e) {
	    	PelmetraLib.ELog(parent, "deinitDecoderAll()", e);
	    } catch (Exception e) {
			PelmetraLib.ELog(parent, "deinitDecoderAll()", e);				
		}
	}

	private void setParentMessage(int which) {
		parent.myMessageHandler.sendEmptyMessage(which);
	}
	
	private void LoginErrorHandle(int titleId, String errMsg) {
	    if (parent.isFinishing()) 
	    	return;

	    PelmetraLib.NewAlertDialogBuilder(parent)
	        .setIcon(R.drawable.ic_dialog_alert_holo_light)
	        .setTitle(titleId)
	        .setMessage(errMsg)
	        .setCancelable(false)
	        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){@Override
				public void onClick(DialogInterface dialog, int which) {
					// do nothing
				}
	        })
	        .show();
	}
	
/* PTZ Control Section */	
	private SetPtzCmdTask	setptzcmdtask;

	public void setPtzCommand(int command) {
		String profileDesription = null;
		
		if(! o.IsIPCam) {
			if (CurrentCH > o.VideoChNum)
				return;
			profileDesription = o.myDvrProtocol[CurrentCH-1];
			if ((profileDesription.contains("P-D")||profileDesription.contains("P-P")) && command == 5) {
				PelmetraLib.NewAlertDialogBuilder(parent)
						.setIcon(R.drawable.ic_dialog_alert_holo_light)
						.setTitle(null)
						.setMessage(R.string.notSupport)
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}})
						.show();
				return;
			}
		}

		taskCount++;
		setptzcmdtask = new SetPtzCmdTask();
		PelmetraLib.executeAsyncTask(setptzcmdtask, Integer.valueOf(command));
	}
	
	private void runStopCmdHybridPtz() {
		new Thread(new Runnable () {
			@Override
			public void run() {
				try {
					Thread.sleep(50);
					stopCmdHandler.sendEmptyMessage(0);
					Thread.sleep(1200);
					stopCmdHandler.sendEmptyMessage(0);
				} catch (Exception e) {
				}	
			}
		}).start();
	}

	private void runStopPelcoCmdQuick() {
		new Thread(new Runnable () {
			@Override
			public void run() {
				try {
					Thread.sleep(800);
					stopCmdHandler.sendEmptyMessage(0);
					Thread.sleep(2000);
					stopCmdHandler.sendEmptyMessage(0);
				} catch (Exception e) {
				}	
			}
		}).start();
	}
	
	private SetHotPointTask sethotpointtask;
	public void SetHotPoint(int index) {
		if (CurrentCH > o.VideoChNum)
			return;

		if (o.myDvrProtocol != null && o.myDvrProtocol.length >= CurrentCH) {
			String profileDesription = o.myDvrProtocol[CurrentCH - 1];
			if (profileDesription.contains("P-D") || profileDesription.contains("P-P")) {
				return;
			}
		}

		taskCount++;
		sethotpointtask = new SetHotPointTask();
		PelmetraLib.executeAsyncTask(sethotpointtask, index);
	}

/* StreamType/VideoResolution/IpcamProfileUse Section */	
	boolean							mLatestFlag;
	private boolean 				AlertOverBufferSize = false;
	
	public void setNewStreamType(String O, String P) {
		
		// check recording or not.
		boolean isRecording = false;
		for(int i=0; i < parent.LiveRec.length; i++)
		{
			if(parent.LiveRec[i]==1 || parent.LiveRec[i]==2)
				isRecording = true;
		}
		if(isRecording)
		{
			LOG("channel " + newCurrentCH + " is recording and stop switch resolution.");
			return;
		}
		
		// IPCam profile
		if(o.IsIPCam && o.IsIpcamProfile) {
			o.Quality = O;
			setNewProfile();
		}
		else {
			o.HighResolution=O;
			o.PrevHighResolution=P;
			
			// IPCam uses video resolution
			if(o.IsIPCam)
				setNewVideoResolution();
			else
				setNewStreamType();
		}
	}

	private void setNewStreamType() {
		// DVR/NVR stream type
		String cmd = "video_ch="+newCurrentCH;

		if(o.HighResolution.equals("Record") || o.HighResolution.equals("HQ")) {
			cmd += PelmetraLib.getVideoSource(o);
			
			// keep display for the other recording channels
			for(int i=0; i < parent.LiveRec.length; i++)
			{
				if( (parent.LiveRec[i]==1 || parent.LiveRec[i]==2) && !((i+1)==newCurrentCH) )
				{
					parent.LiveRecordSetCh(i);
				}
			}
		}
		else
			cmd += PelmetraLib.getVideoSourceMultiCut(o);
		
		mLiveLib.SetParameter(1, cmd);
		
		LOG("new HighResolution = " + o.HighResolution + ", SetParameter => " + cmd);
		
		o.IsDVR_RecordStream = (!o.IsNVR && (o.HighResolution.equals("Record")||o.HighResolution.equals("HQ")))?true:false;
		
		if(o.IsCloud)
			PelmetraLib.UpdateCloudDeviceDataPref(parent, o, 8, o.HighResolution+"&"+o.SubStreamResolution);
		else 
			PelmetraLib.UpdateDeviceDataPref(parent, o, 8, o.HighResolution+"&"+o.SubStreamResolution);
		
		if(AlertOverBufferSize) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(5000);
						AlertOverBufferSize = false;
					}
					catch(Exception e) {}
				}
			}).start();
		}
	}
	
	private void setNewVideoResolution() {
		String cmd = "resolution="+o.HighResolution;
		
		mLiveLib.SetParameter(1, cmd);
		LOG("new HighResolution = " + o.HighResolution + ", SetParameter => " + cmd);
		
		PelmetraLib.UpdateDeviceDataPref(parent, o, 8, o.HighResolution);
	}
	
	private void setNewProfile() {
		// IPCam profile
		o.IpcamProfileUse = Integer.parseInt(o.Quality)+1;
		String cmd = "profile="+o.IpcamProfileUse;
		
		LOG(LL.V, "new IpcamProfileUse = " + o.IpcamProfileUse + ", SetParameter => " + cmd);
		mLiveLib.SetParameter(1, cmd);
		
		PelmetraLib.UpdateDeviceDataPref(parent, o, 9, o.Quality);
		
		// notify user of the changed quality
		if(!o.IsIPCam && IPCamProfileDescArr!=null && IPCamProfileDescArr.length>=o.IpcamProfileUse)
			PelmetraLib.showToast(parent, IPCamProfileDescArr[o.IpcamProfileUse-1]);
	}
	
	private SetIRControlTask setIRControlTask;
	public void setIRControl() {
		taskCount++;
		setIRControlTask = new SetIRControlTask();
		PelmetraLib.executeAsyncTask(setIRControlTask, CurrentCH);
	}
	/* IVT Section */	
	private GetFaceDetectTask getFaceDetectTask;
	public void setFaceDetect() {
		taskCount++;
		getFaceDetectTask = new GetFaceDetectTask();
		PelmetraLib.executeAsyncTask(getFaceDetectTask, 0);
	}
	private class GetControlBtnsTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String uri = "http://"+o.URI+"/cgi-bin/supervisor/OverheadDoor.cgi?action=list";
			LOG(LL.V, "GetControlBtnsTask uriAPI="+uri);
			return PelmetraLib.GetHttpResponseUTF8(uri, o.LoginAuth, o);
		}
		
		@Override
		protected void onPostExecute(String result) {
			taskCount--;
			
			LOG(LL.I, "GetControlBtnsTask => " + result);
			if(LiveViewMobile.activityALive)
				parent.initUoiControlBtnPanel(result);
		}
	}
	public void getControlBtns() {
		taskCount++;
		PelmetraLib.executeAsyncTask(new GetControlBtnsTask(), 0);
	}
	
	private class SetControlButtonCmdTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String retString = "";

			String uri = "http://"+o.URI+"/cgi-bin/supervisor/OverheadDoor.cgi?action="+params[0];
			LOG(LL.V, "SetControlButtonCmdTask uriAPI="+uri);
			retString = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			
			return retString;
		}
		
		@Override
		protected void onPostExecute(String result) {
			taskCount--;
			
			LOG(LL.I, "SetControlButtonCmdTask => " + result);
		}
	}
	public void SetControlButtonCmd(String cmd) {
		taskCount++;
		PelmetraLib.executeAsyncTask(new SetControlButtonCmdTask(), cmd);
	}	
	
	private class GetAlarmOutBtnsTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String retString = "";

			String uri = "http://"+o.URI+"/cgi-bin/user/IO.cgi?action=get&command=capacity";
			LOG(LL.V, "GetAlarmOutBtnsTask uriAPI="+uri);
			retString = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			
			return retString;
		}
		
		@Override
		protected void onPostExecute(String result) {
			taskCount--;
			
			LOG(LL.I, "GetAlarmOutBtnsTask => " + result);
			if(LiveViewMobile.activityALive)
				parent.initUoiRelayBtnPanel(result);
		}
	}
	public void getAlarmOutBtns() {
		taskCount++;
		PelmetraLib.executeAsyncTask(new GetAlarmOutBtnsTask(), 0);
	}
	
	public void SetRelayButtonCmd(String cmd) {
		taskCount++;
		PelmetraLib.executeAsyncTask(new SetRelayButtonCmdTask(), cmd);
	}
	
	public void getPushByChannel() {
		taskCount++;
		PelmetraLib.executeAsyncTask(new GetPushByChannelTask(), 0);
	}
	public void setPushByChannel(boolean[] isChCheck) {
		String cmd = "";
		for(int i=1; i<= isChCheck.length; i++) {
			cmd += "&NVR.Detection.CH" + i + ".GuardEnable=" + ((isChCheck[i-1])?"ON":"OFF");
		}
		
		taskCount++;
		PelmetraLib.executeAsyncTask(new SetPushByChannelTask(), cmd);
	}
	
/* IR Section */	
	private GetIRIntensityTask getIRIntensityTask;
	private SetIRIntensityTask setIRIntensityTask;
	public void getIRIntensity() {
		taskCount++;
		getIRIntensityTask = new GetIRIntensityTask();
		PelmetraLib.executeAsyncTask(getIRIntensityTask, 0);
	}
	public void setIRIntensity(int value) {
		taskCount++;
		setIRIntensityTask = new SetIRIntensityTask();
		PelmetraLib.executeAsyncTask(setIRIntensityTask, Integer.valueOf(value));
	}
	
/* Recode Section */
	public void GetSystemLog(boolean checkLatest) {
		mLatestFlag = checkLatest;
		taskCount++;
		
		if (LiveViewMobileUI.HddExtraInfoMap == null) {
			PelmetraLib.executeAsyncTask(new GetHddExtraInfoTask(), 0);
		}
		else if (LiveViewMobileUI.HddPhysicalInfoMap == null) {
			PelmetraLib.executeAsyncTask(new GetHddPhysicalInfoTask(), 0);
		}
		else {
			PelmetraLib.executeAsyncTask(new GetSystemLogTask(), 0);
		}
	}
	
	private SetAlarmOutTask setAlarmOutTask;
	public void setAlarmOut(boolean desire) {
		int command = (o.myAlarmOutOn | desire)?1:0;
		taskCount++;
		setAlarmOutTask = new SetAlarmOutTask();
		PelmetraLib.executeAsyncTask(setAlarmOutTask, Integer.valueOf(command));
	}

	/* LED Light Level */
	private GetLedLevelTask getLedLevelTask;
	public void getLEDLevel() {
		taskCount++;
		getLedLevelTask = new GetLedLevelTask();
		PelmetraLib.executeAsyncTask(getLedLevelTask, 0);
	}
	
	private SetLedLevelTask setLedLevelTask;
	public void setLEDLevel(int desire) {
		taskCount++;
		setLedLevelTask = new SetLedLevelTask();
		PelmetraLib.executeAsyncTask(setLedLevelTask, desire);
	}
	
	private GetShutterLevelTask getShutterLevelTask;
	public void getShutterLevel() {
		taskCount++;
		getShutterLevelTask = new GetShutterLevelTask();
		PelmetraLib.executeAsyncTask(getShutterLevelTask, 0);
	}
	private SetShutterLevelTask setShutterLevelTask;
	public void setShutterLevel(int desire) {
		taskCount++;
		setShutterLevelTask = new SetShutterLevelTask();
		PelmetraLib.executeAsyncTask(setShutterLevelTask, desire);
	}
		
	private SetRecordTask setRecordTask;
	public void setRecord(boolean desire) {
		int record = desire?1:0;
		taskCount++;
		setRecordTask = new SetRecordTask();
		PelmetraLib.executeAsyncTask(setRecordTask, record);
	}
	
	private SetEZumCGITask setEZumCGITask;
	public void setEZumCGI(String cgi) {
		taskCount++;
		setEZumCGITask = new SetEZumCGITask();
		PelmetraLib.executeAsyncTask(setEZumCGITask, cgi);
	}
}
