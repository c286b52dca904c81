package com.pelmetra.playback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.Base64Coder;
import com.pelmetra.wguard.DeviceList;
import com.pelmetra.wguard.LiveCacheInfo;
import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.LiveViewMobile;
import com.pelmetra.wguard.Push_ClearBadgeNumber;
import com.pelmetra.wguard.R;
import com.pelmetra.wguard.TypeDefine;

import java.io.File;

import push.plus.pelmetra.com.PBJNILib;

/**
 * Plays one recording, either downloaded from the device into a kept backup file on channel 101,
 * or read from a local file (IsFilePlayback) on channel 1. The static fields are shared by every
 * instance and are read as they stand when playback starts.
 */
public class PlaybackDownload extends PlaybackDownloadBase implements TypeDefine {
	private int Channel;
    public static LiveOO o;
    public static int VideoChannel;
    public static int SelectedIndex = 0;
    public static String StartTime;
    public static String EndTime;
    public static boolean FromPushNotifyFlag = false;
    public static boolean CleaBadgeNumberFlag = false;
    public static boolean RetryNattRelay = false;
    private boolean NATT_EN = false;
    private boolean Cloud401TryFlag = true;
    private String VideoIpPort;
    private String srcUri;
    private Context mContext;
    private int nRet;
    private boolean Inited = false;
    private boolean AudioOn = false;
    private ImageView ivPBAudio;
    private ImageView ivPlaybackView;
    private ImageView ivReplay;
    
    private CloudGetDevAccTask cloudGetDevAccTask;
    
    private Bitmap OemBitmap = null;
    private boolean OnLoadingFlag = true;

	/**
	 * Sends the badge-clear request only when CleaBadgeNumberFlag is set, but always shows the
	 * go-live button. It runs only after the add call returns 1.
	 */
	private void ClearBadgeNumber() {
		if (CleaBadgeNumberFlag) {
			new Push_ClearBadgeNumber(this, VideoIpPort, o.Username, o.Password, ""+VideoChannel, o.NewPushMethod);
		}
		
	    Button btnPBGoLive = (Button) findViewById(R.id.btnPBGoLive);
	    btnPBGoLive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PushGoLive();
			}
	    });
	    btnPBGoLive.setText(R.string.pb_live);
	    btnPBGoLive.setVisibility(View.VISIBLE);
	}

	private void PushGoLive() {
		if (NATT_EN && FromPushNotifyFlag) {
			CloseNattConn();
			VideoIpPort = srcUri;
		}
		o.URI = VideoIpPort;
		o.LoginAuth = Base64Coder.encodeString(o.Username + ":" + o.Password);
		// If nothing is cached, o keeps its current device fields and playSingleChFromPlayback is
		// left unchanged.
		LiveOO oo = LiveCacheInfo.GetCacheInfo(PlaybackDownload.this, o, false);
		if (oo != null) {
		    o.IsNVR = oo.IsNVR;
		    o.IsIPCam = oo.IsIPCam;
		    o.isPelmetraLiteIPCFlag = oo.isPelmetraLiteIPCFlag;
		    o.WebServerID = oo.WebServerID;
		    o.VideoChNum = oo.VideoChNum;
		    o.ProductShortName = oo.ProductShortName;
		    o.DvrNetIndep = oo.DvrNetIndep;
		    o.IsCloud = oo.IsCloud;
		    o.co.dvr_net_indep = oo.co.dvr_net_indep;
		    o.playSingleChFromPlayback = VideoChannel;
		}
		PelmetraLib.setLiveOO(o);
		
		// In HD mode DeviceList is started only when it is not already running. The 200 ms delay
		// lets GoFinish run first. Either way this activity finishes.
		if (DeviceList.HD_MODE) {
			DeviceList.HdPushGoLiveFlag = true;
			if (!DeviceList.RUNING)
				StartDeviceListActivityHandler.sendEmptyMessageDelayed(0, 200);
		} else {
			LiveViewMobile.directLiveFlag = false;
			startActivity(new Intent(this, LiveViewMobile.class));
		}
		GoFinish();
	}
	
	Handler StartDeviceListActivityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			startActivity(new Intent(mContext, DeviceList.class));
		}
	};
    
    /**
     * With bLoadLibInBackground set, all of the work is handed to StartPBTask and nothing below
     * runs.
     */
    private void StartPBLib() {
    	isPrepareLoading = false;
    	if (bLoadLibInBackground) {
            new StartPBTask().execute(0);
        } else {
        	try {
            	LOG(TypeDefine.LL.D, "StartPBLib()... >>>>>>>>>>");
            	int AddResult = 0;
            	int InitResult = 0;
            	
            	// The library is created and initialised only while mPBLib is null, so a second
            	// call reuses the existing instance. InitResult then stays 0 in the log line
            	// below.
            	if (!Inited && null == mPBLib) {
            		mPBLib = new PBJNILib(mContext, 3);
                	mPBLib.bKeepFile = 0;
                	mPBLib.bDebugSwitch = PelmetraLib.showLibDebug();
                	mPBLib.nPreferredDLResW = o.PbDownResWidth;
                	mPBLib.nPreferredDLResH = o.PbDownResHeight;
                	mPBLib.CPUCoreCount = PelmetraLib.getNumCores();
                	InitResult = mPBLib.PB_Init();
                    Inited = InitResult == 1 ? true : false;                	
                    PbLibReleased = false;
                	initStatus();
            	}
            	LOG(LL.V, "mPBLib.PB_Init()... " + InitResult + "  Inited=" + Inited + ", mPBLib.CPUCoreCount=" + mPBLib.CPUCoreCount);
            	LOG(LL.I, "[Timer] Preferred DL Res => " + mPBLib.nPreferredDLResW + "x" + mPBLib.nPreferredDLResH);
            	
            	PelmetraLib.deleteBackupAVCFile(mContext);
            	if (!IsFilePlayback) {
            		// backup channel for download playback
                	Channel = 101;
                	mPBLib.dwHDDLimitSize = 5;
                	mPBLib.nOutputRegionWidth = 0;
                	mPBLib.nOutputRegionHeight = 0;
                	mPBLib.bKeepFile = 1;
                	String BackupFilename;
                	// Turns the start time into a file-name stem, for example "yyyy/MM/dd
                	// HH:mm:ss" becomes "yyyyMMdd_HHmmss". With VideoChannel 3 the name is
                	// "yyyyMMdd_HHmmss_3_" plus getOneStr(index) plus ".avc".
                	String bc = StartTime.replace("/", "");
                	bc = bc.replace(":", "");
                	bc = bc.replace(" ", "_");
            		int index = chkEagleEyesBackupDir(bc);
            		// A result of -1 ends the activity before any download is added.
            		if (index == -1) {
            			GoFinish();
            			return;
            		}
            		BackupFilename = bc + "_" + VideoChannel + "_" + PelmetraLib.getOneStr(index) + ".avc";
	                DownloadFilename = PelmetraLib.getFolderPath(this, "action=backup") + "/" + BackupFilename;
            		LOG(LL.W, "bKeepFile=1, DownloadFilename=" + DownloadFilename);
                	mPBLib.chDownloadFilename = DownloadFilename;
                	mPBLib.chUsername = o.Username;
                	mPBLib.chPassword = o.Password;
                	mPBLib.chIPaddress = o.IP;
                	// A non-numeric port throws here. The exception is caught at the end of the
                	// method and shown only as a toast.
                	mPBLib.wPort = Integer.parseInt(o.Port);
                	mPBLib.chStartDateTime = StartTime;
                	mPBLib.chEndDateTime = EndTime;
                	mPBLib.bChannel = 1;
                	mPBLib.chTargetSubChannelString = ""+VideoChannel;
                	mPBLib.bHDDNum = 255;
                	LOG(LL.V, "VideoUser=" +  o.Username);
                	LOG(LL.V, "VideoPass=***");
                	LOG(LL.V, "VideoIp=" +  o.IP + ", mPBLib.chIPaddress=" + mPBLib.chIPaddress);
                	LOG(LL.V, "VideoPort=" +  o.Port + ", mPBLib.wPort=" + mPBLib.wPort);
                	LOG(LL.V, "StartTime=" +  StartTime + ", mPBLib.chStartDateTime=" + mPBLib.chStartDateTime);
                	LOG(LL.V, "EndTime=" +  EndTime + ", mPBLib.chEndDateTime=" + mPBLib.chEndDateTime);
                	LOG(LL.V, "VideoChannel=" +  VideoChannel);
                	LOG(LL.D, "mPBLib.chTargetSubChannelString=" +  mPBLib.chTargetSubChannelString);
                	
                	// This must come after DownloadFilename is set, because GetThumbnail reads it
                	// as AVCFile.
                	GetThumbnail();
                	
                	LOG(LL.E, "???call AVCPB_DL_Add in main thread 20211221");
                	LOG(LL.I, "DDD mPBLib.AVCPB_DL_Add(" + Channel + ")... " + mPBLib.chStartDateTime + " to " + mPBLib.chEndDateTime);
                	AddResult = mPBLib.AVCPB_DL_Add(Channel);
                	LOG(LL.I, "DDD mPBLib.AVCPB_DL_Add(" + Channel + ") nResult=" + AddResult);
            	} else {
            		// file playback channel
                	Channel = 1;
                	mPBLib.chDownloadFilename = FilePlaybackPath;
                	mPBLib.nOutputRegionWidth = 0;
                	mPBLib.nOutputRegionHeight = 0;
                	mPBLib.bkeepAspectRatio = 1;
                	LOG("from File Playback, DownloadFilename=" + FilePlaybackPath);
                	GetThumbnail();
                	AddResult = mPBLib.AVCPB_Add(Channel);
            	}
            	LOG("mPBLib.AVCPB_Add(" + Channel + ") => " + AddResult);
            	
            	// 1 means success. Any other code first tears the download down, then picks the
            	// message: -16 no recording, -9 user level, -18 download failure. For a cloud
            	// device, -2 refetches the account only once, because Cloud401TryFlag is cleared
            	// first. That path returns without showing a dialog.
            	if(AddResult == 1){
					ClearBadgeNumber();
					RetryNattRelay = false;
				}else{
					DownloadFailedToPBDestroy();
					RetryNattRelay = false;
					if (AddResult == -16) {
				        showDownloadFailed(R.string.noRecData);
				    } else if (AddResult == -18) {
				    	Log.w("GGG", "StartPBLib() -18 o.NATT_EN=" + o.NATT_EN + ", o.IsQRCode=" + o.IsQRCode);
				    	showDownloadFailed(R.string.downFail);
					} else if (AddResult == -2 && o.IsCloud && Cloud401TryFlag) {
						// retry once after fetching the cloud device account
						Cloud401TryFlag = false;
				    	cloudGetDevAccTask = new CloudGetDevAccTask();
				    	PelmetraLib.executeAsyncTask(cloudGetDevAccTask, new Integer[]{0});
				    	return;
				    } else if (AddResult == -9) {
				    	showDownloadFailed(R.string.errInvalidUserLevel);
				    } else {
				        showDownloadFailed(R.string.downFail);
				    }
				}        	
		    } catch (Exception e) {
		    	PelmetraLib.showToast(mContext, "ERROR! " + e.toString());
		    }
        }
	}

    /**
     * Initialises the library on the calling thread and runs the add on a new thread. Here the
     * backup folder is keyed by the cloud uuid or by SelectedIndex. The add result is only logged,
     * and exceptions on the thread produce no message.
     */
    public void StartPBLib2()
    {
    	LOG(LL.D, "StartPBLib()... >>>>>>>>>>");
        	if (!Inited && null == mPBLib) {
        		mPBLib = new PBJNILib(mContext, 3);
            	mPBLib.bKeepFile = 0;
            	mPBLib.bDebugSwitch = PelmetraLib.showLibDebug();
            	mPBLib.nPreferredDLResW = o.PbDownResWidth;
            	mPBLib.nPreferredDLResH = o.PbDownResHeight;
            	mPBLib.CPUCoreCount = PelmetraLib.getNumCores();
                Inited = mPBLib.PB_Init() == 1;
        	}

        new Thread(new Runnable() {
            public void run() {
            	try {
                	LOG(LL.V, "mPBLib.PB_Init()...ThreadID=" + Thread.currentThread().getId());

                	if (!IsFilePlayback) {
                    	Channel = 101;
                    	mPBLib.dwHDDLimitSize = 5;
                    	mPBLib.nOutputRegionWidth = 0;
                    	mPBLib.nOutputRegionHeight = 0;
                    	mPBLib.bKeepFile = 1;
                    	String BackupFilename;
                    	String bc = StartTime.replace("/", "");
                    	bc = bc.replace(":", "");
                    	bc = bc.replace(" ", "_");
                		int index = chkEagleEyesBackupDir(bc);
                		if (index == -1) {
                			GoFinish();
                			return;
                		}
                		BackupFilename = bc + "_" + VideoChannel + "_" + PelmetraLib.getOneStr(index) + ".avc";
						if (o.IsCloud) {
							DownloadFilename = SDCardDir + "/WGuard/" + o.co.uuid + "/backup/" + BackupFilename;
						} else {
							DownloadFilename = SDCardDir + "/WGuard/" + SelectedIndex + "/backup/" + BackupFilename;
						}
                		LOG(LL.W, "bKeepFile=1, DownloadFilename=" + DownloadFilename);
                    	mPBLib.chDownloadFilename = DownloadFilename;
                    	mPBLib.chUsername = o.Username;
                    	mPBLib.chPassword = o.Password;
                    	mPBLib.chIPaddress = o.IP;
                    	mPBLib.wPort = Integer.parseInt(o.Port);
                    	mPBLib.chStartDateTime = StartTime;
                    	mPBLib.chEndDateTime = EndTime;
                    	mPBLib.bChannel = 1;
                    	mPBLib.chTargetSubChannelString = ""+VideoChannel;
                    	mPBLib.bHDDNum = 255;
                    	LOG(LL.V, "VideoUser=" +  o.Username);
                    	LOG(LL.V, "VideoPass=***");
                    	LOG(LL.V, "VideoIp=" +  o.IP + ", mPBLib.chIPaddress=" + mPBLib.chIPaddress);
                    	LOG(LL.V, "VideoPort=" +  o.Port + ", mPBLib.wPort=" + mPBLib.wPort);
                    	LOG(LL.V, "StartTime=" +  StartTime + ", mPBLib.chStartDateTime=" + mPBLib.chStartDateTime);
                    	LOG(LL.V, "EndTime=" +  EndTime + ", mPBLib.chEndDateTime=" + mPBLib.chEndDateTime);
                    	LOG(LL.V, "VideoChannel=" +  VideoChannel);
                    	LOG(LL.D, "mPBLib.chTargetSubChannelString=" +  mPBLib.chTargetSubChannelString);
			GetThumbnail();
                    	LOG(LL.I, "DDD mPBLib.AVCPB_DL_Add(" + Channel + ")... " + mPBLib.chStartDateTime + " to " + mPBLib.chEndDateTime);
                    	int AddResult = mPBLib.AVCPB_DL_Add(Channel);
                    	LOG(LL.I, "DDD mPBLib.AVCPB_DL_Add(" + Channel + ") nResult=" + AddResult);
                	} else {
                    	Channel = 1;
                    	mPBLib.chDownloadFilename = FilePlaybackPath;
                    	mPBLib.nOutputRegionWidth = 0;
                    	mPBLib.nOutputRegionHeight = 0;
                    	mPBLib.bkeepAspectRatio = 1;
                    	LOG("from File Playback, DownloadFilename=" + FilePlaybackPath);
			GetThumbnail();
                    	mPBLib.AVCPB_Add(Channel);
                	}
            	} catch (Exception e) {
	    		}
        	}
        }).start();
    }
    
    /**
     * Stops playback and leaves the no-picture image and the replay button, so the user can start
     * again.
     */
    private void showDownloadFailed(int ResId) {
    	hideLoading();
    	PB_Pause();
        PelmetraLib.showAlarmDialog(mContext, R.string.alert, ResId);
        ivPlaybackView.setImageResource(R.drawable.pictures_no);
        ivPlaybackView.setScaleType(ImageView.ScaleType.CENTER);
        ivReplay.setVisibility(View.VISIBLE);
    }

	/**
	 * Thumbnail settings are written only when the thumbnail folder can be prepared. Extraction at
	 * 160x120 is called only for file playback. For a download, only the parameters are filled in.
	 * Exceptions are printed and never reach the caller.
	 */
	private void GetThumbnail() {
		try {
			if (PelmetraLib.PrepareThumbnailFolder(this)) {
				mPBLib.GTEnable = 1;
				mPBLib.OutFilePath = PelmetraLib.getFolderPath(mContext, "action=.thumbnail");
				mPBLib.Interval = 1;
				mPBLib.Width = 160;
				mPBLib.Height = 120;
				mPBLib.KeepAspectRatio = 0;
				mPBLib.FileTag = "GT";
				if (IsFilePlayback) {
					mPBLib.AVCFile = FilePlaybackPath;
					// This is the sub-channel value used for file playback. The download branch
					// uses 0 plus the channel string instead.
					mPBLib.wTargetSubChannel = 0xFFFF;
					mPBLib.StartTime = "";
					mPBLib.EndTime = "";
				} else {
					mPBLib.AVCFile = DownloadFilename;
					mPBLib.wTargetSubChannel = 0;
					mPBLib.chTargetSubChannelString = ""+VideoChannel;
					mPBLib.StartTime = StartTime;
					mPBLib.EndTime = EndTime;
				}
				if (IsFilePlayback) {
					int ThumbResult = mPBLib.AVCPB_GetThumbnail();
					LOG(LL.V, "AVCPB_GetThumbnail() return => " + ThumbResult);
				}
			}
		} catch (Exception e) {
    		e.printStackTrace();
		}
	}
    
    private void LoadingAnimShow() {
    	OnLoadingFlag = true;
    	// The logo is decoded at most once per instance. If the file is missing, IsOEM_LOGO is
    	// cleared on the shared o, so later calls skip the lookup.
    	if (o.IsOEM_LOGO && OemBitmap == null) {
    		String OemLogoFilePath = PelmetraLib.getFolderPath(mContext, "action=.logo&uniqueId=" + o.uniqueId);
    		OemLogoFilePath += "/" + "logo.png";
    		File OemLogoFile = new File(OemLogoFilePath);
    		if (OemLogoFile.exists()) {
    			OemBitmap = BitmapFactory.decodeFile(OemLogoFile.getAbsolutePath());
    			ivLoadingAnim.setImageBitmap(OemBitmap);
    		} else {
    			o.IsOEM_LOGO = false;
    		}
    	}
    	LOG(LL.V, "xxx LoadingAnimShow() firstDrawFlag = " + firstDrawFlag);
    	LOG(LL.V, "LoadingAnimShow()... VISIBLE!");
        ivLoadingAnim.setVisibility(View.VISIBLE);
        ivPlaybackView.setImageBitmap(null);
    }
    
    private void WavePbViewAnimation()
    {
        // 載入動畫
    	LOG(LL.V, "WavePbViewAnimation()...");
        Animation mLoadingAnimation = AnimationUtils.loadAnimation(this, R.anim.hd_chpanel_wave_small);
        ivPlaybackView.startAnimation(mLoadingAnimation);
    }
    
    private void hideLoading() {
        // This can run before ivLoadingAnim is assigned, so null is allowed.
        if (null != ivLoadingAnim) {
        	ivLoadingAnim.setVisibility(View.GONE);
        }
        OnLoadingFlag = false;
    }
    
    /**
     * Toggles audio with control code 3 for on and 2 for off. File playback uses AVCPB_AVControl
     * and a download uses the DL variant. AudioOn and the icon flip whatever nRet returns. The
     * call does nothing until the library is initialised.
     */
    private void PB_AudioSwitch() {
        if (Inited && null != mPBLib) {
			if (AudioOn) {
				if (IsFilePlayback) {
					nRet = mPBLib.AVCPB_AVControl(Channel, 2, 0, 0);
				} else {
					nRet = mPBLib.AVCPB_DL_AVControl(Channel, 2, 0, 0);
				}
				LOG(LL.V, "Audio Off, AVCPB_DL_AVControl() return "+nRet);
				AudioOn = false;
				ivPBAudio.setImageResource(R.drawable.audio_off);
			} else {
				if (IsFilePlayback) {
					nRet = mPBLib.AVCPB_AVControl(Channel, 3, 0, 0);
				} else {
					nRet = mPBLib.AVCPB_DL_AVControl(Channel, 3, 0, 0);
				}
				LOG(LL.V, "Audio On, AVCPB_DL_AVControl() return "+nRet);
				AudioOn = true;
				ivPBAudio.setImageResource(R.drawable.audio_on);
			}
        }
    }

    public static String FilePlaybackPath = null;
    public static boolean IsFilePlayback = false;
    public static boolean isPrepareLoading = false;
    private boolean firstDrawFlag = true;
    private String DownloadFilename = "";
    private String SDCardDir;
    
    private ImageView ivLoadingAnim;
    
	private PBJNILib mPBLib;
	/**
	 * Stays true until StartPBLib creates and initialises the library.
	 */
	public static boolean PbLibReleased = true;

	private boolean bLoadLibInBackground = true;
}
