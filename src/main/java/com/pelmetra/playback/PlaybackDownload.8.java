package com.pelmetra.playback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.Base64Coder;
import com.pelmetra.wguard.LiveCacheInfoPrepare;
import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.PlaybackList;
import com.pelmetra.wguard.R;
import com.pelmetra.wguard.TypeDefine;
import com.pelmetra.widget.HomeWatcher;

import push.plus.pelmetra.com.PBJNILib;

/**
 * Activity that downloads a recorded clip from a device into the backup folder through PBJNILib,
 * or, when IsFilePlayback is set, plays a local file. Much of its state is static and shared
 * across instances.
 */
public class PlaybackDownload extends PlaybackDownloadBase implements TypeDefine {
	
	private Context mContext;
	private ProgressDialog loadingDialog;
	
	private PBJNILib mPBLib = null;
	private boolean isFinished = false;
	private boolean isPbStarted = false;
	private boolean Inited = false;
	public static boolean IsFilePlayback = false;
	public static boolean PbLibReleased = true;
	boolean isSupportHDFlag = false;
	boolean isHDActiveFlag = false;
	
	private ImageView ivPlaybackView;
	private ImageView ivReplay;
	
	private String VideoIpPort;
	private int Channel;
	
	private HomeWatcher mHomeWatcher;
	
	static Activity activity;
	public static boolean FromPushNotifyFlag = false;
	public static boolean FromPushStartListFlag = false;
	public static boolean IsLoadFromPushLog = false;
	public static boolean RetryNattRelay = false;
	
	public static boolean isCapCgiRun = false;
	public static boolean getCHTitleTaskRun = false;
	public static boolean isPrepareLoading;
	
	public static String FilePlaybackPath;//from File Playback

	public static String StartTime;
	public static String EndTime;
	public static int VideoChannel;
	private String DownloadFilename="";
	
	public static LiveOO o;
	
	private String srcUri;
	private boolean NATT_EN = false;
	private boolean Cloud401TryFlag = true;
	
	private boolean PollStreamingFlag = false;
	
	private String GRACE_LOG_TAG = "grace_PlaybackDownload";
	

	public void finish() {
		super.finish();
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload finish...");
		
		// The static activity reference is cleared before teardown, so GoActivityFinish must not
		// be called after this.
		activity = null;
	
		setDoFinish(true);
		isFinished = true;
		// Releases the native player; PollStreamingFlag is reset only after that.
		PBDestroy();
		PollStreamingFlag = false;
		
		PelmetraLib.TranslateAnimation(this, false);
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored while isPrepareLoading is set.
		if (isPrepareLoading) 
			return;
		GoFinish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LOG(LL.V, "onResume()!!");
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload onResume...");

		// This instance only becomes the push handler when opened from a push notification,
		// playback has started and it was not loaded from the push log. onPause clears it only if
		// it still points here.
		if (FromPushNotifyFlag && isPbStarted && !IsLoadFromPushLog)
			PelmetraLib.canHandlePushActivity = this;
		
		// The same SDK check guards stopWatch in onPause, so start and stop stay paired.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
			mHomeWatcher.startWatch();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload onPause...");
		
		if (PelmetraLib.canHandlePushActivity == this)
			PelmetraLib.canHandlePushActivity = null;
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
			mHomeWatcher.stopWatch();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload onStop...");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LOG("onDestroy()!!");
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload onDestroy...");
		
		// A set RetryNattRelay makes the dying activity launch a fresh instance. Otherwise the
		// push start-list flag is cleared.
		if (RetryNattRelay) { //connection lost, re-connect.
			VideoIpPort = srcUri;
			Intent pdIntent = new Intent(this, PlaybackDownload.class);
			startActivity(pdIntent);
		}
		else
			FromPushStartListFlag = false;
	}
	
	
	/**
	 * The dialog is created lazily and reused while shown. Hiding drops the reference, so the next
	 * show builds a new one.
	 */
	private void showLoadingDialog(boolean showFlag) {

		if (showFlag) {
			if (loadingDialog == null) {
				loadingDialog = PelmetraLib.NewProgressDialog(this);
				loadingDialog.setMessage(getString(R.string.loading));
				loadingDialog.setIndeterminate(true);
				loadingDialog.setCancelable(false);
				loadingDialog.setCanceledOnTouchOutside(false);
			}
			loadingDialog.show();		
		}
		else {
			if (loadingDialog != null) {
				try {
					// dismiss throws IllegalArgumentException if the window is already detached;
					// it is ignored.
					loadingDialog.dismiss();
				} catch (IllegalArgumentException e) {
				}
				loadingDialog = null;
			}
		}

	}
	
	/**
	 * Requires mPBLib to be non-null. Clearing Inited and mPBLib lets the next StartPBTask build a
	 * new library.
	 */
	private void DownloadFailedToPBDestroy() {
		LOG(LL.D, "DownloadFailedToPBDestroy()");
		mPBLib.PB_Deinit();
		mPBLib = null;
		PbLibReleased = true;
		Inited = false;

		// login method 3: NATT connection
		if (o != null && (o.IsCloud || o.IsQRCode) && o.LoginMethod == 3) {
			CloseNattConn();
			if (!FromPushNotifyFlag)
				PlaybackList.isLiveOONATTConnected = false;
		}
	}
	
	
	private CloudGetDevAccTask cloudGetDevAccTask;
	/**
	 * Fetches the device account for a cloud device after a -2 result. A first response line of
	 * "0" means success; it stores the credentials, rebuilds LoginAuth as Base64 of
	 * "user:password" and restarts. Every other outcome ends in the downFail toast.
	 */
	private class CloudGetDevAccTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {

			String strResult = null;
			try {
				String uriAPI;	
				
				uriAPI = "https://payment.service.example/cgi-bin/pay.cgi?action=get_device_account&account_id=" + PelmetraLib.pref_cloud_username;							
				uriAPI += "&password=" + PelmetraLib.pref_cloud_password;
				uriAPI += "&UUID=" + o.co.uuid;
				LOG(LL.V, "CloudGetDevAccTask uriAPI="+uriAPI.replace("&password=" + PelmetraLib.pref_cloud_password, "&password=***"));
				
				strResult = PelmetraLib.GetHttpsResponse(uriAPI);
				
			} catch (Exception e) {
				PelmetraLib.ELog(PlaybackDownload.this, "CloudGetDevAccTask doInBackground()", e);
			}
			return strResult;
		}

        @Override
        protected void onPostExecute(String strResult) {
        	try {	 
        		// Only the status line is logged, since the rest carries the credentials.
        		LOG(LL.I, "CloudGetDevAccTask strResult= "+(strResult == null ? null : strResult.split("\n")[0]));
            	if (strResult != null && strResult.split("\n")[0].equals("0")) {
    				o.Username = PelmetraLib.getCgiVal(strResult, "user_name=");
    				o.Password = PelmetraLib.getCgiVal(strResult, "user_password=");
    				o.LoginAuth = Base64Coder.encodeString(o.Username + ":" + o.Password);

                	StartPBLib();
                	return;
            	}
        	} catch (Exception e) {
        		PelmetraLib.ELog(PlaybackDownload.this, "CloudGetDevAccTask onPostExecute()", e);
        	}
        	
        	showErrToastHandler.sendEmptyMessage(R.string.downFail);
        }
	}
	

	
	Handler showErrToastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideLoading();
			PelmetraLib.showToast(PlaybackDownload.this, msg.what);
			super.handleMessage(msg);
		}	
	};
	
	Handler retryStartPBTaskHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			LOG("retryStartPBTaskHandler...");

			DownloadFailedToPBDestroy();
			StartPBLib();
		}
	};
	
	/**
	 * Waits one second off the main thread, then lets the handler tear down and restart on its own
	 * thread.
	 */
	private void retryStartPBTask() { //NATT connection
        new Thread(new Runnable() {
        	@Override
            public void run() {
        		try {
        			Thread.sleep(1 * 1000);
        			retryStartPBTaskHandler.sendEmptyMessage(0);
				} catch (Exception e) {}
        	}
        }).start();
	}
	

	static boolean isDoFinishFlag = true;
	public static boolean isLiveOONATTConnected = false;
	
	public void _UpdatePlayMode() {
		
	}
	
	public static boolean isDoFinish() {
	    return isDoFinishFlag;
	}
	
	public static void setDoFinish(boolean flag) {
		isDoFinishFlag = flag;
	}
	
	public static void GoActivityFinish() {
		activity.finish();
	}

	  
	  private class StartPBTask extends AsyncTask<Integer, Integer, String> {
		    int nResult = 0;
		    boolean isIPCSdCard = false;
		        
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				isPrepareLoading = false;
				// The library is only built when none exists, so repeated runs reuse it.
				if (!Inited && mPBLib == null) {
					mPBLib = new PBJNILib(mContext, 3);
					mPBLib.bKeepFile = 0;//the file does not keep after Stop is called
					mPBLib.bDebugSwitch = PelmetraLib.showLibDebug();
					
					// HD forces 2592x1944; otherwise the device's reported download size is used.
					if (isSupportHDFlag && isHDActiveFlag) {
						mPBLib.nPreferredDLResW = 2592;
						mPBLib.nPreferredDLResH = 1944;
					}
					else {
						mPBLib.nPreferredDLResW = o.PbDownResWidth;
						mPBLib.nPreferredDLResH = o.PbDownResHeight;						
					}
					LOG("mPBLib.nPreferredDLResW = "+mPBLib.nPreferredDLResW);
					LOG("mPBLib.nPreferredDLResH = "+mPBLib.nPreferredDLResH);

					mPBLib.CPUCoreCount = PelmetraLib.getNumCores();

					nResult = mPBLib.PB_Init();
					// For file playback the AVCPB_Add result is not stored, so the success check
					// in onPostExecute uses this PB_Init result.
					Inited = (nResult == 1);
					PbLibReleased = false;
					
					initStatus();
					PelmetraLib.deleteBackupAVCFile(mContext);
					
					if (!IsFilePlayback) {
						Channel = (byte)101;
						mPBLib.dwHDDLimitSize = 5;
						mPBLib.nOutputRegionWidth = 0;
						mPBLib.nOutputRegionHeight = 0;
						
						// Overrides the bKeepFile = 0 set above for downloads.
						mPBLib.bKeepFile = 1;//the file keeps after playback stops
						// Slashes and colons are dropped and spaces become underscores, e.g.
						// "12/34 56:78" becomes "1234_5678".
						String saveTime = StartTime.replace("/", "");
						saveTime = saveTime.replace(":", "");
						saveTime = saveTime.replace(" ", "_");
						
						int lastIndex = chkEagleEyesBackupDir(saveTime);
						if (lastIndex == -1) {
							GoFinish(); return;
						}
							
						String filename = saveTime + "_" + VideoChannel + "_" + PelmetraLib.getOneStr(lastIndex) + ".avc";
						String BackupFolderPath = PelmetraLib.getFolderPath(mContext, "action=backup");
						DownloadFilename = BackupFolderPath + "/" + filename;
						
						LOG(LL.W, "bKeepFile=1, DownloadFilename="+DownloadFilename);

						mPBLib.chDownloadFilename = DownloadFilename;							
						mPBLib.chUsername = o.Username;
						mPBLib.chPassword = o.Password;
						mPBLib.chIPaddress = o.IP;
						// o.Port must be a decimal number or parseInt throws here.
						mPBLib.wPort = Integer.parseInt(o.Port);
						mPBLib.chStartDateTime = StartTime;
						mPBLib.chEndDateTime = EndTime;
						mPBLib.bChannel = 1;	
						mPBLib.chTargetSubChannelString = "" + VideoChannel;
						mPBLib.bHDDNum = 255;
						LOG(LL.V, "VideoUser=" + o.Username);
						LOG(LL.V, "VideoPass=***"); 
						LOG(LL.V, "VideoIp=" + o.IP + ", mPBLib.chIPaddress=" + mPBLib.chIPaddress);
						LOG(LL.V, "VideoPort=" + o.Port + ", mPBLib.wPort="+mPBLib.wPort);	
						LOG(LL.V, "StartTime=" + StartTime + ", mPBLib.chStartDateTime="+mPBLib.chStartDateTime);	
						LOG(LL.V, "EndTime=" + EndTime + ", mPBLib.chEndDateTime="+mPBLib.chEndDateTime);													
						LOG(LL.V, "VideoChannel=" + VideoChannel);	
						LOG(LL.D, "mPBLib.chTargetSubChannelString="+mPBLib.chTargetSubChannelString);
					}
					else {
						Channel = (byte)1;
						mPBLib.chDownloadFilename = FilePlaybackPath;
						mPBLib.nOutputRegionWidth = 0;
						mPBLib.nOutputRegionHeight = 0;
						mPBLib.bkeepAspectRatio = 1;
						LOG("from File Playback, DownloadFilename="+FilePlaybackPath);	
					}
					
				}
				
				
			}
			
			@Override
			protected String doInBackground(Integer... params) {
				String strResponse = null;
				GetThumbnail();
				try {
					//get Video Channels Number of site using Login.cgi
					o.iCGIRetCode = -1;//init value
					strResponse = PelmetraLib.GetHttpResponseUTF8("http://" + o.URI + "/Login.cgi?Oemname=WGuard", o.LoginAuth, o);

					if (o.iCGIRetCode == 200) {
						// A non-empty LoginCGIResponse is what onPostExecute treats as login
						// success.
						mPBLib.LoginCGIResponse = strResponse;
						
						String strVideoChNum = PelmetraLib.getCgiValWithDefault(strResponse, "Video-NbrOfSources=", "");
						// An empty value keeps the previous channel count.
						if (!strVideoChNum.equals(""))
							o.VideoChNum = Integer.parseInt(strVideoChNum, 10);
						
						o = LiveCacheInfoPrepare.PrepareLoginCgiInfo(o, strResponse);
						if (o.IsIPCam) {
							String sdBuf = PelmetraLib.getCgiValWithDefault(strResponse, "SD-Card=", "");
							isIPCSdCard = sdBuf.equals("YES");
						}
					}
					else
						mPBLib.LoginCGIResponse = "";//failed

				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return strResponse;
			}
			
			@Override
			protected void onPostExecute(String strResponse) {
				super.onPostExecute(strResponse);
				// The library may have been released while the request ran.
				if (mPBLib == null)
					return;
					
				if (mPBLib.LoginCGIResponse.length() > 0) {
					// A push-opened IP camera without an SD card goes to PushGoLive instead of
					// downloading.
					if (FromPushNotifyFlag && !IsLoadFromPushLog && o.IsIPCam && !isIPCSdCard) {
						PushGoLive();
						return;						
					}
						
						
					if (!IsFilePlayback)
						nResult = mPBLib.AVCPB_DL_Add(Channel);
					else
						mPBLib.AVCPB_Add(Channel);	
					if (nResult == 1) {
						ClearBadgeNumber();
						RetryNattRelay = false;
						
						if (!getCHTitleTaskRun && o.ChannelTitle[1] == null) {
							getCHTitleTaskRun = true;
							PelmetraLib.executeAsyncTask(new GetChannelTitleTask(), new Integer[] { 0 });
						}
					}
					else {
						DownloadFailedToPBDestroy();
						RetryNattRelay = false;
						
						if (nResult == -16)
							showDownloadFailed(R.string.noRecData);
						else if (nResult == -18) {
							Log.w("GGG", "StartPBLib() -18 o.NATT_EN="+o.NATT_EN+", o.IsQRCode="+o.IsQRCode);
							showDownloadFailed(R.string.downFail);
						}
						else if (nResult == -2 && o.IsCloud && Cloud401TryFlag) {
							Cloud401TryFlag = false;
							cloudGetDevAccTask = new CloudGetDevAccTask();
							PelmetraLib.executeAsyncTask(cloudGetDevAccTask, new Integer[] { 0 });
							
						}
						else if (nResult == -9)
							showDownloadFailed(R.string.errInvalidUserLevel);
						else
							showDownloadFailed(R.string.downFail);
					}
				}
				else { //Login.cgi failed
					// Shows the empty picture and replay icon; confirming the alert closes the
					// activity.
					DownloadFailedToPBDestroy();
					hideLoading();
					
					ivPlaybackView.setImageResource(R.drawable.pictures_no);
					ivPlaybackView.setScaleType(ImageView.ScaleType.CENTER);
					ivReplay.setVisibility(View.VISIBLE);
					
					PelmetraLib.NewAlertDialogBuilder(mContext)
						 .setTitle(R.string.alert)
						 .setMessage(R.string.downFail)
						 .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						     public void onClick(DialogInterface dialog, int which) {
						    	 GoFinish();
						     }
						 }).show();
				}
			}
	  }
		

		/**
		 * isCapCgiRun is true while the request is pending.
		 */
		private class CapabilityTask extends AsyncTask<Integer, Integer, String> {
			@Override
			protected void onPreExecute() {
				isCapCgiRun = true;
			}

			@Override
			protected String doInBackground(Integer... params) {
				String ret = null;
				try {

					//根據支援的最大通道數來allocate請求
					String ParamsCH = "http://" + o.URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=2&channel=" + PelmetraLib.GetChannelSpaceStr(o.VideoChNum);
					ret = PelmetraLib.GetHttpResponseQuick(ParamsCH, o.LoginAuth, o);
					
				} catch (Exception e) {
				}
				
				return ret;
			}

	        @Override 
	        protected void onPostExecute(String result) {
	        	isCapCgiRun = false;
	        	
	        	if (result != null) {
	        		if (o.IsHybrid) {
	        			o.IsNvrCh = new boolean[o.VideoChNum];
	        			for(int i = 0; i < o.VideoChNum; i++) {
		        	        // Array index i maps to channel CH(i+1); a SourceType of "IP" marks an
		        	        // NVR channel.
		        	        String SourceType = PelmetraLib.getCgiVal(result, "Capability.Video.SourceType.CH" + (i + 1) + "=");
		        	        o.IsNvrCh[i] = SourceType.equals("IP");
	        			}
	        		}
	        	}
	        	
	        	// Set even when the request failed, so it marks the attempt as done, not as
	        	// successful.
	        	o.IsHybridGotCapability = true;
	        }
		}
	  
}
