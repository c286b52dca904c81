package com.pelmetra.wguard;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelmetra.HwDecode.DecoderMediaCodec;
import com.pelmetra.playback.BitmapCacheManager;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.text.DecimalFormat;
import org.apache.http.params.HttpParams;

import push.plus.pelmetra.com.DecoderJNILib;
import push.plus.pelmetra.com.LiveJNILib;
import android.os.Message;
import android.util.Log;
import java.util.HashMap;
import android.content.DialogInterface;
import android.view.View;
import com.pelmetra.main.EagleEyes;
import java.util.Locale;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import com.pelmetra.NATT.NATTJNILib;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import android.widget.Toast;
import android.content.res.Resources;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.Writer;
import java.net.URI;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LiveViewMobile_Live implements TypeDefine,TypeDefineAVC
{
	private static boolean MicrophoneDesc	= true; 
	public static boolean RetryNattRelay	= false;
	
	private HttpParams 					httpParameters;
	private IntBuffer					intBuffer;
	
	private AlertDialog					DefaultAccDialog;
	private AlertDialog					DefaultAccModifyDialog;
	private EditText					default_acc_conf;
	private EditText					default_acc_pass;
	private EditText					default_acc_user;
	private ImageView					ivOemLogo;
	private String[]					IPCamProfileDescArr;
	String								oemChecksum;
	String								oemLogoPath;
	private String						tmpResult;
	
	private AddNewAccTask				addNewAccTask;
	private AutoUpgradeTask				autoUpgradeTask;
	private CapabilityTask				capabilityTask;
	private CifTask						ciftask;
	private CloudGetDevAccTask			cloudGetDevAccTask;
	private DeleteAdminTask				deleteAdminTask;
	private DeviceTask					deviceTask;
	private DownloadLogoImageTask		downloadLogoImageTask;
	private DownloadZipTask				downloadZipTask;
	private DvrCapabilityTask			dvrCapabilityTask;
	private GetAccountListTask			getAccountListTask;
	private GetChannelTitleTask			getChannelTitleTask;
	private GetFaceDetectTask			getFaceDetectTask;
	private GetIRIntensityTask			getIRIntensityTask;
	private GetLedLevelTask				getLedLevelTask;
	private GetNvrPresetTask			getNvrPresetTask;
	private GetNvrStatusTask			getNvrStatusTask;
	private GetPresetTask				getPresetTask;
	private GetShutterLevelTask			getShutterLevelTask;
	private LiveLoginTask				liveLoginTask;
	private LogoutLivecTask				logoutLivecTask;
	private MachineTask					machinetask;
	private NattLoginTask				nattLoginTask;
	private NvrCapabilityTask			nvrCapabilityTask;
	private PollStreamingTask			pollStreamingTask;
	private SetAlarmOutTask				setAlarmOutTask;
	private SetPelmetraLiteCmdTask		setPelmetraLiteCmdTask;
	private SetDPTZTask					setDPTZTask;
	private SetEZumCGITask				setEZumCGITask;
	private SetFaceDetectTask			setFaceDetectTask;
	private SetIRControlTask			setIRControlTask;
	private SetIRIntensityTask			setIRIntensityTask;
	private SetLedLevelTask				setLedLevelTask;
	private SetQualityTask				setQualityTask;
	private SetRecordTask				setRecordTask;
	private SetShutterLevelTask			setShutterLevelTask;
	private SetDvrChTask				setdvrchtask;
	private SetHotPointTask				sethotpointtask;
	private SetPtzCmdTask				setptzcmdtask;
	private StatusTask					statusTask;
	private UnZipTask					unZipTask;
	private UpdatePasswordTask			updatePasswordTask;
	private VerifyPasswordTask			verifyPasswordTask;
	
	private LiveOO 				o 		= new LiveOO();
	public	LiveJNILib 			mLiveLib;
	private	DecoderJNILib		mDecoder;
	private	DecoderMediaCodec	mHwDecoder;
	private	LiveAudio			mLiveAudio;	
	
	private LiveMicrophone 		liveMicrophone;
	
	int							tryFirstHD 		= 0;
	public	int					mMsg	 		= 255;
	
	
	public  int 				ManualFreeFlag	= 0;
	public	int[]				LibBmpWidth		= new int[64];
	public	int[]				LibBmpHeight	= new int[64];
	public	int[]				LibBmpFormat	= new int[64];
	public	String				IPCamInfo		= "";
	private String				NvrOrgResolution= "QVGA";
	
	private	boolean				AlertOverBufferSize	= false;
	private	boolean				FirstTry			= true;
	public boolean				bSupportDoorControl	= true;
	private boolean				GotAutoLogin		= false;
	private boolean				TryTcpLogin			= true;
	private boolean				GotLoginInfo		= false;
	private int					IPCamDeviceId		= 0;
	private int					PushNotifyMaxChannel= 64;
	
	private 	boolean			QuickLogin			= false;
	public		boolean			GotCacheLoginInfoFlag= false;
	private 	boolean			checkedGotCacheLoginInfoFlag= false;
	
	private 	boolean			checkFirstMsgIsRelogin  = false;
	
	
	private 	boolean			TryLoginFlag	= true;
	private 	boolean			TriedLoginFlag	= false;
	private 	boolean			needKeepCamFixed	= false;
	private 	boolean			defaultUserPassChecked	= false;
	private 	boolean			Cloud401TryFlag			= true;
	private 	boolean			TryMachineFlag			= false;
	private		boolean			IsNoCapInfoFlag			= false;
	private		boolean			MultiStreamFlag			= true;
	
	private		boolean			DEFAULT_ACC_SUPPORT		= true;
	private		Login787Task 	login787Task;
	
	private		String			myPID				 	= "";
	private		boolean			IsALive					= true;
	private		boolean			DoOtherCgiTaskFlag		= true;
	public		boolean			HasLoginResponse		= false;
	
	private		boolean			TestDecodeSaveFile		= false;
	private static TryLogin mTryLogin;
	private		long			BuddyRemainingTime		= 0;
	private		boolean			BuddyInfinityTime		= false;
	private		long			tmpNattCurrentRemainingTime= 0;
	public		String			CloudRemainTime			= "--:--";
	public		String			CloudRemainQuota		= "--";
	public		boolean			showQuotaRunOutFlag		= false;
	public		boolean			showUsingBuddyQuotaFlag	= false;
	
	private		boolean[]		DecoderInit				= new boolean[64];
	private		boolean[]		DecoderNvrNotFirstTime	= new boolean[64];
	private		boolean[]		WaitForIFrame			= new boolean[64];
	private		int[]			DecodeSkipCnt			= new int[64];
	
	private		int				RecVideoStreamType		= 8;
	private		int				RecAudioStreamType		= 11;
	
	private		int				eessNVR					= 0;
	public		String			eessStr					= "";
	private		boolean[]		snapshot_nvr_flag		= new boolean[64];
	private		boolean			snapshot_single_flag	= false;
	
	public		boolean			AudioMuteOn				= false;
	public		boolean			AudioMuteForce			= false;
	
	private		boolean			MicrophoneOn			= false;
	private		boolean			MicrophoneSending		= false;
	private		int				audio_add_index			= 0;
	private		int				audio_get_index			= 0;
	private		int				audio_old_index			= -1;
	private		boolean			PlayAudioFlag			= false;
	private		boolean			audioInitFlag			= false;
	
	public  Bitmap[]  				bitmapNVR			= new Bitmap[64];
	public	int						cnt					= 0;
	public	int						tmpCnt				= 0;
	
	public	long					lastFRTime			= 0;
	
	public	boolean					NVR_SingleCHFlag	= false;
	public	int						CurrentCH			= 8020;
	public	int						newCurrentCH		= 8020;
	public	int						tmpCurrentCH		= 8020;
	public	int						tmpCurrentCut		= 8020;
	
	public	boolean					CutTouchToChFlag	= false;
	public	boolean					PollStreamingFlag	= false;
	
	private int						LifeTimeSeconds		= 0;
	public	boolean					IsShowADTimeout		= false;
	
	private int						iRelayLocal			= 0;
	private int						iRelayCamera		= 0;
	private String					sRelayLocal			= "";
	private String					sRelayCamera		= "";
	public int NVR_CUT_BASE = 6;
	public int NVR_CUT_PANEL = 61;
	private boolean FirstLoginFlag = true;
	private boolean FirstDrawFlag = true;
	public	boolean					LoginOkFlag			= false;
	public	boolean					ReLoginFlag			= false;
	private boolean					EverLoginOkFlag		= false;	
	private	boolean					LogoutOkFlag;
	
	public	int						taskCount			= 0;
	
	public	boolean					getCHTitleTaskRun	= false;
	private String displayCH = "";
	public	boolean					isLogoutStartFlag	= false;
	public	boolean					isLogoutCallbackFlag= false;
	private boolean					isPostedMsg_UnsupportImgFmt	= false;
	
	private String GRACE_LOG_TAG = "grace_LiveViewMobile_Live";
	
	
	
	private DecimalFormat   		DecFormat;
	
	long [] captureSnapshotTime = new long[64];
	long SnapshotCacheTime = 60000;
 
	private boolean					gotoLiveFlag;
	private boolean					waitCapCGIToLogin;
	private boolean					rtspLoginOK				= false;
	boolean							DeviceTypeUnknown		= false;
	
	private	LiveViewMobile			parent;
	private	String					SDCardDir;
	private	Context					mContext;
	BitmapCacheManager 				bitmapCacheManager;
	
	private ByteBuffer				AudioByteBuf;
	
	private byte[][]				AudioData;

	boolean							isReloginFlag;
	boolean							isRetryNattAndReloginFlag;
	
	public  LiveTouchQuickPTZ  			myQuickPTZ;
	
	private String 						url	= null;
	private String 						HA_Path;
	private String 						HA_Version;
	
	Handler tryLoginHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				LOG(LL.I, "tryLoginHandler new TryLogin()... URI=" + o.URI);
				LOG("TryLogin()... URI=" + o.URI);
				mTryLogin = new TryLogin(parent, o, null);
				mTryLogin.StartTry();
				break;
			case 1:
				// Case 1 relies on case 0 having created mTryLogin. TriedLoginFlag makes
				// StartLogin run only once, even if more case-1 messages arrive after trying ends.
				TryLoginFlag = mTryLogin.IsTrying();
				if (!TryLoginFlag && !TriedLoginFlag) {
					TriedLoginFlag = true;
					StartLogin(mTryLogin.GetResponseCode());
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private Handler handlerdelayCheckOtherCgiTask = new Handler() {
		public void handleMessage(Message msg) {
			
			// Waits 1200 ms unless login info is already present, in which case the check runs on
			// the next loop turn.
			int delayMsTime = 1200;
			if (GotLoginInfo){
				delayMsTime = 0;
			}
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					delayCheckOtherCgiTask();
				}
			}, delayMsTime);
		}
	};
	
	private Handler handlerTurnOffMic = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setMicrophone(false);
		}
	};
	
	private Handler handlerAlertOverBufferSize = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AlertOverBufferSize();
		}
	};
	
	Handler DecoderDeinitHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDecoder != null) {
				int res = mDecoder.decoderDeinit(msg.what);
				LOG("DecoderDeinitHandler mDecoder.decoderDeinit(" + msg.what + ") -> " + res);
			}
		}
	};
	
	Handler LiveLogoutHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 1 only logs out of the library. The default case tears down decoders, library,
			// buffers, bitmaps, audio and microphone.
			case 1:
				LOG("mLiveLib.Logout() [" + url + "] mMsg=" + mMsg);
				
				if (mLiveLib != null){
					mLiveLib.Logout(1, ManualFreeFlag);
				}
				
				LOG("mLiveLib.Logout() [" + url + "] OK");
				LOG(LL.W, "K111 => onDestroy() mMsg=" + mMsg);
				break;
			default:
				
				LoginOkFlag = false;
	    		LOG(LL.W, "K222 => onDestroy() mMsg=" + mMsg);
	    		// Decoders are released before mLiveLib.Exit(), and the library reference is
	    		// dropped right after it.
	    		deinitDecoderAll();
	    		
	    		PlayAudioFlag = false;
	    		
	    		LOG("mLiveLib.Exit() [" + url + "] mMsg=" + mMsg);
				if (mLiveLib != null){
					mLiveLib.Exit();
				}
				mLiveLib = null;
	    		LOG("mLiveLib.Exit() OK");
	    		intBuffer = null;
	    		AudioByteBuf = null;
	    		AudioData = null;
				for (int i = 0; i < bitmapNVR.length; i ++) {
					// Recycles each bitmap under the same per-channel lock the parent holds while
					// drawing, so a draw never uses a recycled bitmap. After this, bitmapNVR is
					// null.
					synchronized (parent.syncChBmp[i]) {
						if (bitmapNVR[i] != null) {
							LOG(LL.V , "bitmapNVR["+i+"].recycle();");
							bitmapNVR[i].recycle();
						}
					}
				}
				bitmapNVR = null;
				
				if (mLiveAudio != null) mLiveAudio.release();

				if (liveMicrophone != null) {
					liveMicrophone.stopMicRecord();
					liveMicrophone = null;
				}
				LogoutOkFlag = true;
				
				LOG("o.NATT_EN="+o.NATT_EN+", Cam="+o.IsIPCam +", gotoActivityFlag="+parent.gotoActivityFlag);

				// Cloud or QR code login closes the NATT tunnel unless another activity is opened
				if (o.IsCloud == true || o.IsQRCode == true){
					
					// When another activity is being opened, the screen finishes without closing
					// the NATT socket.
					if (parent.gotoActivityFlag) {
						LiveViewMobile.LivingFlag = false;
						finish();
					}
					else {
						LOG(LL.W, "go CloseNattSocket()");
						CloseNattSocket();
					}
					
				}
				else {
					LiveViewMobile.LivingFlag = false;
					finish();
				}

				System.gc();
	    		
				break;
			case 3:
				LiveLogin();
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	Handler stopCmdHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			setPtzCommand(0x1C);
			super.handleMessage(msg);
		}
	};
	
	boolean mLatestFlag = true;
	
	Handler updateMyLiveViewHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Values up to 64 are single channels and always refresh. Larger values are layout
			// codes, and the refresh only happens when the message carries the current
			// newCurrentCH.
			if (CurrentCH <= 64) {
				Log.v("KKK", "updateMyLiveView() called by updateMyLiveViewHandler");
				parent.updateMyLiveView(0, 0);
			}
			else {
				if (msg.what == newCurrentCH) {
					Log.v("KKK", "updateMyLiveView() called by updateMyLiveViewHandler2");
					parent.updateMyLiveView(0, 0);
				}
			}
			super.handleMessage(msg);
		}
	};
	
	private Handler handlerLiveAudio = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (PlayAudioFlag && audioInitFlag){
				// The slot just played stays referenced until the next slot is taken, and only
				// then is it nulled.
				if (AudioData != null && AudioData[audio_get_index] != null){ // Crash chk
					if (audio_old_index != -1){
						AudioData[audio_old_index] = null;
					}
					audio_old_index = audio_get_index;
					
					audio_get_index++;
					// The read index wraps at AUDIO_QUEUE_SIZE. With a size of 8, index 7 moves to
					// 0.
					audio_get_index %= mLiveAudio.AUDIO_QUEUE_SIZE;
					
					mLiveAudio.playAudio(AudioData[audio_old_index], mLiveLib.audioLen);
				}
			}
		}
	};
	
	Handler RecodeRelatedHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			LOG(LL.V, "RecodeRelatedHandler: msg.what=" + msg.what + ", msg.arg1=" + msg.arg1);
			
			// what == 2 only deletes invalid files. Any other value ends conversion for channel
			// arg1: 1 marks LiveRec as 1, 3 shows disk full, and the rest show a save failure.
			if (msg.what != 2){
				int res = mDecoder.ConverterEnd(msg.arg1);
				LOG(LL.V, "REC3: ConverterEnd(" + msg.arg1 + ") -> " + res);
				deleteInvalidRecordFile();
				
				if(msg.what== 1)
				{
					parent.LiveRec[msg.arg1]=1;
				}
				else if (msg.what == 3)
				{
					PelmetraLib.showToast(parent, R.string.diskfull);
				}
				else
				{
					PelmetraLib.showToast(parent, R.string.saveDeviceFail);
				}
			}
			else {
				deleteInvalidRecordFile();
			}
		}
	};
	
	Handler ConverterEndHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only acts while a recording is active on that channel. A ConverterEnd result of 1
			// means the save succeeded.
			if (parent.LiveRec[msg.what]!=0){
				int res = mDecoder.ConverterEnd(msg.what);
				LOG(LL.V, "REC2: ConverterEnd(" + msg.what + ") -> " + res);
				parent.LiveRec[msg.what]=0;
				
				deleteInvalidRecordFile();
				if(parent.LiveRecApplyFlag)
				{
					String msgStr = parent.getString(R.string.saveDeviceFail);
					if(res == 1)
						msgStr = String.format(parent.getString(R.string.save2mediaOk),parent.getString(R.string.app_name));
					PelmetraLib.showToast(parent, msgStr);
					parent.LiveRecApplyFlag=false;
				}
				
				parent.updateLiveRecordBtn();
				
				if(parent.LiveRecEdit){
					parent.LiveRecordBtnShow(true);
				}
			}
		}
	};
	
	
	private class SetRecordTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... mode)
		{
			
			String uri ="http://"+o.URI+"/cgi-bin/user/Config.cgi?action=set&Camera.Record.Enable=ON";
			uri += "&Camera.Record.Manual.Enable=";
			uri += (mode[0]==1)?"ON":"OFF";
			
			if(o.IsGoNvr)
				uri += PelmetraLib.getNvrRedirectPath(o, CurrentCH);			
			
			String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);								
			return strResult;
		}

		@Override
		protected void onPostExecute(String strResult) 
		{
			taskCount--;
		}
	}
	
	private class SetEZumCGITask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... cmd)
		{
			try 
			{								
				String 		uriAPI="http://"+o.URI+"/cgi-bin/supervisor/DVR.cgi?action=ezum&"+cmd[0];
				String 		strResult = null;
				LOG(LL.V,"uriAPI="+uriAPI);
					strResult = PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth,o);
							
				return strResult; 
			}
			catch(Exception e)
			{
				return null;
			}    
		}
		@Override    
		protected void onPostExecute(String strResult)
		{				
			LOG(LL.I,"strResult="+strResult);	
			taskCount--;
		}
	}
	
	
	private class DeleteAdminTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... cmd)
		{
			try 
			{		
				String auth = Base64Coder.encodeString(cmd[0]+":"+cmd[1]);
				String uriAPI="http://"+o.URI+"/cgi-bin/supervisor/PwdGrp.cgi?action=del&user=admin";
				
				LOG(LL.V,"DeleteAdminTask uri="+uriAPI);
				return PelmetraLib.GetHttpResponse(uriAPI, auth, o);
			}
			catch(Exception e)
			{
				return null;
			}    
		}
		@Override    
		protected void onPostExecute(String strResult)
		{				
			LOG(LL.I,"DeleteAdminTask onPostExecute => "+strResult);
			taskCount--;
		}
	}
	
	public LiveViewMobile_Live(Context context,LiveOO lo) {
		LOG("LiveViewMobile_Live create()");
		
		parent = (LiveViewMobile) context;
		o = lo;
		SDCardDir = PelmetraLib.getRootDir(context);
		DecFormat = new DecimalFormat("00000");
		rtspLoginOK = false;
		
		for (int i = 0 ; i < 64 ; i++){
			WaitForIFrame[i] = true;
			LibBmpWidth[i] = 0;
			LibBmpHeight[i] = 0;
			LibBmpFormat[i] = 0;
			DecodeSkipCnt[i] = 0;
		}
		
		// Lite IPC devices start on channel 1 instead of a layout code.
		if (o.isPelmetraLiteIPCFlag) {
			CurrentCH = 1;
			newCurrentCH = 1;
		}

		mContext = context;
		
		if (o.DeviceTypeName.trim().isEmpty()) {
			DeviceTypeUnknown = true;
		}
		
		if (!DeviceList.HD_MODE) {
			// In HD mode no cache manager is created and bitmapCacheManager stays null.
			bitmapCacheManager = new BitmapCacheManager(mContext);
		}
		
		/*-----------------
		/* Live preview cut panel: set the start channel layout
		-----------------*/
		if (o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase) {
			
			if (o.isPelmetraLiteIPCFlag || o.IsIPCam) {
				CurrentCH = 1;
				newCurrentCH = 1;
			}
			else {
				CurrentCH = o.LivePreview_Cut_Base;
				newCurrentCH = o.LivePreview_Cut_Base;
			}
			
			if (o.VideoChNum > 1) {
				parent.initLivePreviewLayout();
				parent.updateUoiViews();
			}
			
			int cut_base = 6;
			
			// Maps the layout code to a panel count: 8023→2, 8017→4, 8020→6, 8018→9, 8021→12,
			// 8019→16, and any other code gives 1.
			if (o.LivePreview_Cut_Base == 8023) cut_base = 2;
			else if (o.LivePreview_Cut_Base == 8017) cut_base = 4;
			else if (o.LivePreview_Cut_Base == 8020) cut_base = 6;
			else if (o.LivePreview_Cut_Base == 8018) cut_base = 9;
			else if (o.LivePreview_Cut_Base == 8021) cut_base = 12;
			else if (o.LivePreview_Cut_Base == 8019) cut_base = 16;
			else cut_base = 1;
			
			NVR_CUT_BASE = cut_base; 
			NVR_CUT_PANEL = o.LivePreview_Cut_Panel; 
			
			HashMap<String, Integer> hashMap = PelmetraLib.getCutPanelDisplayChannel(cut_base, o.LivePreview_Cut_Panel);
			
			int s,e;
			
			// If either bound is -1, no draw message is sent for this panel.
			if (hashMap.get("start") > -1 && hashMap.get("end") > -1) {
				
				s = hashMap.get("start").intValue();
				e = hashMap.get("end").intValue();
				
				// Clamps the end to the device's channel count. For example, start 8 and end 12 on
				// a 10-channel device gives i = 8..9, which are channels 9 and 10.
				if (e > o.VideoChNum)
					e = o.VideoChNum;
				
				// channel is 1-based while i is the 0-based index used as m.what and m.arg1.
				int channel = s + 1;
				
				for (int i = s; i < e; i++) {
					
					LOG("LiveViewMobile_Live -> channel = " + channel + ", o.VideoChNum = " + o.VideoChNum);
					
					Message m = new Message();
					m.what = i;
					m.arg1 = i;
					
					/*------------------------------------------------------------------------------------------------------
					 * Trigger channel or single channel device: draw one channel only
					 *----------------------------------------------------------------------------------------------------*/
					if (o.TriggerChannel > 0) {
						// TriggerChannel is 1-based and the handler takes a 0-based index. This
						// message is sent once per loop pass, not once in total.
						parent.handlerDrawBitmapNvrSingleCh.sendEmptyMessage (o.TriggerChannel - 1);
					}
					else if (o.VideoChNum ==1) {
						parent.handlerDrawBitmapNormalSingleCh.sendEmptyMessage (channel);
					} else {
						// The handler is chosen by panel-number range. A panel outside every
						// listed range other than 21 falls through to the 6-channel handler.
						if (NVR_CUT_PANEL >= 161 && NVR_CUT_PANEL <= 164) {
							parent.handlerDrawBitmapNvr16Ch.sendMessage(m);
						}
						else if (NVR_CUT_PANEL >= 121 && NVR_CUT_PANEL <= 126) {
							parent.handlerDrawBitmapNvr12Ch.sendMessage(m);
						}
						else if (NVR_CUT_PANEL >= 91 && NVR_CUT_PANEL <= 98) {
							parent.handlerDrawBitmapNvr9Ch.sendMessage(m);
						}
						else if (NVR_CUT_PANEL >= 41 && NVR_CUT_PANEL <= 56) {
							parent.handlerDrawBitmapNvr4Ch.sendMessage(m);
						}
						else if (NVR_CUT_PANEL < 21 || NVR_CUT_PANEL > 21) {
							// cut panel 21 draws nothing here
							parent.handlerDrawBitmapNvr6Ch.sendMessage(m);
						}	
					}

					channel ++;
				}
			}
			
		}
		
	}


	private void LOG(LL level, String msg){
		PelmetraLib.LOG(level,"MyLive_Live", msg);
	}
	
	private void LOG(String msg){
		PelmetraLib.LOG(LL.D,"MyLive_Live", msg);
	}
	
	private void initSuperDvrParams() {
		int iVideoChNum = o.VideoChNum;
		// Replaces the 64-slot per-channel arrays with arrays sized to VideoChNum, so all earlier
		// per-channel state is dropped.
		LibBmpWidth = new int[iVideoChNum];
		LibBmpHeight = new int[iVideoChNum];
		LibBmpFormat = new int[iVideoChNum];
		DecoderInit = new boolean[iVideoChNum];
		DecoderNvrNotFirstTime = new boolean[iVideoChNum];
		WaitForIFrame = new boolean[iVideoChNum];
		DecodeSkipCnt = new int[iVideoChNum];
		snapshot_nvr_flag = new boolean[iVideoChNum];
		Log.v("KKK", "initSuperDvrParams(); new Bitmap[" + iVideoChNum + "]");
		bitmapNVR = new Bitmap[iVideoChNum];
		for (int i = 0 ; i < iVideoChNum; i++){
			// Every channel must wait for an I-frame before decoding on the new arrays.
			WaitForIFrame[i] = true;
			captureSnapshotTime[i] = 0;
		}
	}
	
	public void getCacheInfo(boolean flag) {
		
		boolean NewFlag = flag;
		
		Log.v("KKK", "getCacheInfo(" + NewFlag + ");");
		
		if (NewFlag)
		{
			// Cloud and QR code logins start a fresh try with NATT turned off.
			if (o.IsCloud == true || o.IsQRCode == true)
			{
				o.NATT_EN = false;
			}
			
			goStartTryLogin ();
		}
		else
		{
			// If there is no cached info, this falls back to a full TryLogin.
			LiveOO ooo = LiveCacheInfo.GetCacheInfo(parent, o, true);
			if (ooo == null){
				goStartTryLogin ();
			}
			else { // log in by cache info
				QuickLogin = true;
				GotCacheLoginInfoFlag = true;
				// From here on, every read of o sees the cached object, not the one passed to the
				// constructor.
				o = ooo;
				
				Log.v("KKK", "o.title=" + o.Title);
				Log.v("KKK", "o.IsSuperDvr=" + o.IsSuperDvr);
				
				if ((o.IsSuperDvr)) {
					Log.v("KKK", "initSuperDvrParams();");
					initSuperDvrParams();
				}
				
				// Picks the start layout: 1 channel gives channel 1, 2 to 4 channels give 8017 (4
				// panels), and more than 4 give 8020 (6 panels).
				int initalMultiChannelHeader =  1;
				if (o.VideoChNum > 1) {
					initalMultiChannelHeader = o.VideoChNum > 4?8020:8017;
				}
				CurrentCH = initalMultiChannelHeader;
				newCurrentCH = initalMultiChannelHeader;
				
				continueCreate();
			}
		}
	}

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

	/**
	 * Parses the key=value login reply, fills the device flags on o, and then takes exactly one
	 * path: a dialog, an upgrade prompt, full device setup, or a not-supported exit. Exceptions
	 * are only logged, so a bad reply leaves the screen open with whatever was set so far.
	 */
	private void ParseLogin(final String strResult, boolean bModifyDefAcc, boolean fromLiveViewStart){
		try{
			// A null reply means the HTTP request failed, so the user is told and the screen
			// closes.
			if (strResult == null) {
				PelmetraLib.showToastHttpErr(parent, o);
				finish();
				return;
			}
			
			String MobileNotSupport=PelmetraLib.getCgiVal(strResult,"MobileNotSupport=");
			String myNewFw = PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()),"autoupgrade-newversion=");
			
			String myNewVersion = (String) PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()),"new-version=");
			String myLV=PelmetraLib.getCgiValWithDefault(strResult,"User-Level=", "GUEST");
			String myLT=PelmetraLib.getCgiValWithDefault(strResult,"Life-Time=", "INFINITE");
			String PN = PelmetraLib.getCgiVal(strResult,"Product-Name=").toUpperCase(Locale.US);

			String PID = PelmetraLib.getCgiVal(strResult,"Product-ID=");
			o.SuperFlag=PelmetraLib.IsSupervisor(myLV);
			o.GuestFlag=myLV.equals("GUEST");
			o.LifeTime = PelmetraLib.GetLifeTime(myLT);
			o.UserLevel=myLV;
			o.PowerUserFlag = myLV.equals("POWER USER");
			o.NormalUserFlag = myLV.equals("USER");

			// Blanking both version strings stops both upgrade prompts below for cloud buddy
			// devices.
			if(o.IsCloud && o.co.IsBuddy){
				myNewFw="";
				myNewVersion="";
			}
			
			// a version whose last part starts with "p"/"P" enables the upgrade prompt
			boolean PLUS = false;
			if(fromLiveViewStart){
				if(!myNewVersion.equals("")){
					String[] array = myNewVersion.split("-");
					// The upgrade prompt is also allowed when the last dash-separated part starts
					// with "p". For example, "1.2-p3" gives suffix "p". The reply was lowercased
					// on the lines above, so only "p" can occur here.
					String suffix = array[array.length - 1].substring(0, 1);
					if(suffix.equals("p") || suffix.equals("P")){
						PLUS = true;
					}
				}else if(!myNewFw.equals("")){
					String[] array = myNewFw.split("-");
					String suffix = array[array.length - 1].substring(0, 1);
					if(suffix.equals("p") || suffix.equals("P")){
						PLUS = true;
					}
				}
			}
			
			o.isEncryptAuthFlag = PelmetraLib.getCgiVal(strResult,"EncryptAuth=").equals("ON") ? true : false;
			
			boolean bChangeDefaultAcc = (bModifyDefAcc && (!o.IsCloud) && o.SuperFlag &&
					o.Username.equals("admin") && o.Password.equals("123456"));

			// A MobileNotSupport value of "1", or a product name containing "BOX", goes to the
			// not-supported exit.
			if(!MobileNotSupport.equals("1") && PN.indexOf("BOX") == -1){
				
				// Branch order matters. The encrypted-auth admin dialog wins over the
				// default-password dialog, which wins over both upgrade prompts. Device setup runs
				// only when none of them apply. The reply is kept in tmpResult before a dialog is
				// shown.
				if(o.isEncryptAuthFlag && o.Username.equals("admin")){
					tmpResult = strResult;
					showModifyDefaultAccDialog();
				}else if(bModifyDefAcc && bChangeDefaultAcc && !defaultUserPassChecked){//display alert message only first time
					defaultUserPassChecked = true;
					tmpResult = strResult;
					showDefaultAccDialog();
				}else if(fromLiveViewStart && (PLUS || parent.AUTO_UPGRADE_SUPPORT) && o.SuperFlag && !myNewFw.equals("") ){
					if(o.IsAutoUpgrading){
						PelmetraLib.showToast(parent,R.string.fwUpgrading);
						finish();
						return;
					}
					
					String msg=PelmetraLib.ReplaceString(parent.getString(R.string.newFwUpgrade),"%newfw%", myNewFw);
					DialogInterface.OnClickListener myListener=new DialogInterface.OnClickListener(){
						public  void onClick(DialogInterface dialog, int whichButton){
							switch(whichButton){
							case DialogInterface.BUTTON_POSITIVE:
								taskCount ++;
								autoUpgradeTask = new AutoUpgradeTask();
								// The task gets 0 on this path and 1 on the new-version path.
								PelmetraLib.executeAsyncTask(autoUpgradeTask, new Integer[]{0});
								break;
							case DialogInterface.BUTTON_NEGATIVE://don't check new version again
								// Re-parsing with both flags false skips the default-account and
								// upgrade branches, so parsing falls through to device setup.
								ParseLogin(strResult, false, false);
								break;
							}
						}
					};
					PelmetraLib.NewAlertDialogBuilder(parent)
					.setMessage(msg)
					.setNegativeButton(android.R.string.no,myListener)
					.setPositiveButton(android.R.string.yes,myListener)
					.setCancelable(false)
					.show();
				}else if( fromLiveViewStart && (PLUS || parent.AUTO_UPGRADE_SUPPORT) && o.SuperFlag && 
						!myNewVersion.equals("") && o.HasNewVersion == false  ){
					
					// A new-version value of "upgrading" means the device is already upgrading.
					// The list item is marked and the screen closes.
					if(o.IsAutoUpgrading || myNewVersion.equals("upgrading")){
						if(myNewVersion.equals("upgrading")){
							DeviceList.ItemIsAutoUpgrading=true;
						}
						PelmetraLib.showToast(parent,R.string.fwUpgrading);
						finish();
						return;
					}

					String msg=PelmetraLib.ReplaceString(parent.getString(R.string.newFwUpgrade),"%newfw%", myNewVersion);
					DialogInterface.OnClickListener myListener=new DialogInterface.OnClickListener(){
						public  void onClick(DialogInterface dialog, int whichButton){
							switch(whichButton){
							case DialogInterface.BUTTON_POSITIVE:
								taskCount ++;
								autoUpgradeTask = new AutoUpgradeTask();
								PelmetraLib.executeAsyncTask(autoUpgradeTask, new Integer[]{1});
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								DeviceList.ListReloadFlag = true;
								// Skipping is saved, so this version is not offered again until
								// the device stops reporting a new version.
								o.HasNewVersion = true;
								PelmetraLib.SetDeviceExtraDataPref(parent, 5, o);
								ParseLogin(strResult, false, false);
								break;
							}
						}
					};
					PelmetraLib.NewAlertDialogBuilder(parent)
					.setTitle(o.Title)
					.setMessage(msg)
					.setNegativeButton(R.string.skip ,myListener)
					.setPositiveButton(R.string.yes,myListener)
					.setCancelable(false)
					.show();
				}else{
					// Clears the saved skip once the device reports no new version, so a later
					// version prompts again.
					if(myNewVersion.isEmpty() && o.HasNewVersion){
						o.HasNewVersion = false;
						PelmetraLib.SetDeviceExtraDataPref(parent, 5, o);
					}

					myPID = PelmetraLib.getCgiVal(strResult,"Product-ID-Minor=");
					o.ProductIdMinor = myPID;
					o.IsNVR=PID.equals("NVR") && PelmetraLib.isDvrDepDevice(myPID) == false;
					o.Is80X=PID.equals("35X");
					o.FwVersion=PelmetraLib.getCgiVal(strResult,"Firmware-Version=");
					
					parent.tvStreamInfoVers.setText(o.FwVersion);
	
	
					String myMAC = PelmetraLib.getCgiVal(strResult,"MAC-Address=");
					LOG(LL.I,"??? o.MAC=" + o.MAC + ", myMAC=" + myMAC);
					// A cached MAC is kept unless there was no cached login or it is empty.
					if(GotCacheLoginInfoFlag == false || o.MAC.equals("")){
						o.MAC = myMAC;
						if(LiveViewMobile.directLiveFlag){
							DeviceList.LiveUpdateItemStatus = true;//to modified mac address
							DeviceList.LiveReloginMac=myMAC;
						}
					}
					
					
					if(PN.indexOf("DVR")!=-1 || PN.indexOf("NVR")!=-1 || PID.toLowerCase(Locale.getDefault()).equals("nvr")){
						o.IsDVR= true;
					}else{
						o.IsDVR= false;
					}
					
					o.IsHybrid= PN.indexOf("HYBRID")!=-1 ? true :false;
					LOG("IsDVR=" + o.IsDVR + ", IsNVR=" + o.IsNVR + ", IsHybrid=" + o.IsHybrid);
					
					String RTSPPath = PelmetraLib.getCgiVal(strResult, "RTSP-Path=");
					o.IsHybridGoNvrRtspPath = o.IsHybrid && RTSPPath.equals("live/video");
					
					// A product name without DVR, NVR or HYBRID counts as an IP camera.
					o.IsIPCam = ( (PN.toUpperCase().indexOf("DVR")==-1) &&
							(PN.toUpperCase().indexOf("NVR")==-1) &&
							PN.toUpperCase().indexOf("HYBRID")==-1 ) ? true : false;
					
					o.IsDVR_DepSetCh = PelmetraLib.isDvrDepSetChDevice(myPID);
	
					
					String myCovertUnlock = PelmetraLib.getCgiValWithDefault(strResult,"Supervisor-Covert-Unlock=","OFF");
					o.SupervisorCovertUnlock = o.SuperFlag && myCovertUnlock.equals("ON");
					// Product-ID-Minor 8287 enables covert unlock for any user level.
					if(myPID.equals("8287")){
						o.SupervisorCovertUnlock = true;
					}
					LOG("Product-ID-Minor=" + myPID + ", User-Level=" + myLV);
	
					//======================
					//check if vloss image on thumb is supported
					String VlossImg = PelmetraLib.getCgiValWithDefault(strResult,"VlossImageSupport=","NO");
					o.VlossImageSupport = VlossImg.equals("YES") ? true :false;
					
					//======================
					if(o.SuperFlag){
						String HL = PelmetraLib.getCgiVal(strResult,"BrokenHddList=");
						if(!HL.equals(""))
							showHddBroken(HL);
						
						String hddStatus=PelmetraLib.getCgiVal(strResult,"Hdd-Status=");
						if (!hddStatus.equals(""))
							checkHddStatus(hddStatus);
						
					}
	
					
					String myCap=PelmetraLib.getCgiVal(strResult,"Capability=");
					String newCapabilities=PelmetraLib.getCgiVal(strResult,"NewCapabilities=");
					String propertiesOption=PelmetraLib.getCgiVal(strResult,"Properties-Option=");//for recognize ivs
					
					
					int CapValue=PelmetraLib.GetCapabilityValue(myCap);
					
					// Push video comes from capability bit 0x80 or the "Push_Notify" property.
					// Push status comes from bit 0x800000 or "alert-msg".
					boolean VIDEO = (CapValue&0x80)>0;
					boolean pushNotifyVideo = propertiesOption.indexOf("Push_Notify")!=-1;
					o.IsSupportPushVideo = VIDEO || pushNotifyVideo;
					
					boolean SSMTPswitch = (CapValue&0x800000)>0;
					boolean pushNotifyAlarm = propertiesOption.indexOf("alert-msg")!=-1;
					o.IsSupportPushStatus = SSMTPswitch || pushNotifyAlarm;			
	
					boolean isExistIVS_Promo = propertiesOption.toLowerCase(Locale.getDefault()).contains("ivs");
					boolean IVS = (CapValue&0x20)>0;
	
					
					int NewCapValue=PelmetraLib.GetCapabilityValue(newCapabilities);
					o.IsSupportRuleEngine=(NewCapValue&0x8000) > 0 && o.SuperFlag;
					// IsSupportARM is not set in this method. It comes from earlier state. The
					// list reloads when no ARM device was known before.
					if(o.IsSupportARM){
						if(!DeviceList.hasArmDevice){
							DeviceList.ListReloadFlag = true;//refresh device list
						}
						PelmetraLib.SetDeviceExtraDataPref(parent, 4, o);
					}
					
					boolean IVS_REC = (NewCapValue&0x80000)>0;
	
					//For multistream template
					String shortName = PelmetraLib.getCgiVal(strResult,"Product-ShortName=");
					boolean isOldDvrISPMix = !shortName.equals("") && (shortName.indexOf("V_full_Indep") != -1 || shortName.indexOf("V_Indep") != -1);
					boolean isDvr793 = false;
					// Multistream independence needs both "V_Multistream" and one of the older
					// Indep markers in the short name.
					if(!shortName.equals("") && (shortName.indexOf("V_Multistream") != -1 && isOldDvrISPMix)){
						o.Is4CH=true;
						o.IsMultistreamIndep = true;
					}else{
						isDvr793 = PelmetraLib.isDvr793Device(myPID);
						o.Is4CH = isDvr793;
					}
					
					// && binds tighter than ||, so the DvrNetIndep check applies only to the
					// multistream case.
					o.IsIndep=( o.IsNVR || isDvr793 || o.IsMultistreamIndep && 
								(o.DvrNetIndep.equals("false") == false) ) ;
					o.IsOldDvrChIndep = isOldDvrISPMix && PelmetraLib.isOldDvrChIndep(myPID);
					
					// This must be decided before ProductShortName and WebServerID are overwritten
					// below. Values left from a previous login skip the preview check.
					boolean needGetPreviewState = true;
					if(o.ProductShortName.equals("") == false && o.WebServerID != 0){
						needGetPreviewState = false;
					}
					
					o.ProductShortName = shortName;
					
					o.WebServerID = PelmetraLib.getServerID(strResult);
	
					String pushNotifyMaxChannel = PelmetraLib.getCgiValWithDefault(strResult,"PushNotify-MaxChannel=",String.valueOf(64));	
					// A non-numeric value keeps the previous limit, which is 64 at first.
					try {
						PushNotifyMaxChannel = Integer.parseInt(pushNotifyMaxChannel,10);
					} catch (Exception e) {}
	
	
					//====================
					String videoNum = PelmetraLib.getCgiValWithDefault(strResult, "Video-NbrOfSources=", "");
					String audioNum = PelmetraLib.getCgiValWithDefault(strResult, "Audio-NbrOfSources=", "");
	
					// A missing or non-numeric video or audio count sets TryMachineFlag.
					if(videoNum.equals("")||audioNum.equals(""))
						TryMachineFlag=true;
	
					
					if(videoNum.equals("") == false){
						try {
							o.VideoChNum = Integer.parseInt(videoNum,10);
							// More than 16 channels marks a super DVR. Is4CH survives only with
							// exactly 4 video channels.
							o.IsSuperDvr = o.VideoChNum>16;
							initSuperDvrParams();
							o.Is4CH = (o.Is4CH && o.VideoChNum == 4);
						}catch (Exception e) {
							TryMachineFlag=true;
						}
					}
					
					if(audioNum.equals("") == false){
						try {
							o.AudioChNum = Integer.parseInt(audioNum,10);
						}catch (Exception e) {
							TryMachineFlag=true;
						}
					}

					LOG("VideoChNum="+o.VideoChNum + ", AudioChNum="+o.AudioChNum);
					
					
					
					if(needGetPreviewState && o.isSupportLivePreviewFlag == false){
						o.isSupportLivePreviewFlag = PelmetraLib.isSupportLivePreview(o);
					}

					//==========
					if(!GotCacheLoginInfoFlag){
						// The default layout depends on channel count. For example, 16 channels
						// gives 8020, 4 gives 8017, and 1 or 0 gives 1. The live-preview choice
						// only replaces the 8020 default.
						CurrentCH = o.VideoChNum>1 ? (o.VideoChNum>4 ? 8020 : 8017) : 1;
						if(o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase){
							if(CurrentCH != newCurrentCH){
								if(CurrentCH == 8020)
									CurrentCH = newCurrentCH;
							}
						}else{
							newCurrentCH = CurrentCH;
						}

						String logoUrl = PelmetraLib.getCgiVal(strResult,"logo=");
						if(!logoUrl.equals("")){
							// The loading dialog is hidden before the logo check runs.
							if(parent.loadingDialog != null){
								parent.loadingDialog.hide();
							}
							CheckOemLogo(logoUrl);
						}
					}

					String oemName = PelmetraLib.getCgiVal(strResult, "OEM-Name=");
					// Only the first three characters of OEM-Name are compared. Product-ID-Minor
					// values containing 677, or equal to 679, and 4-channel models are excluded.
					if(oemName != null && oemName.length() > 3){
						String oemType = oemName.substring(0, 3);
						o.IsDVR_KPD = (oemType.equals("KPD") || oemType.equals("790") || oemType.equals("791") || oemType.equals("792")) && o.Is4CH == false;
						o.IsDVR_KPD = o.IsDVR_KPD && myPID.indexOf("677") == -1 && myPID.equals("679") == false;
					}
					o.OemName = oemName;				
					
	
					String myStreamMethod = PelmetraLib.getCgiVal(strResult,"Stream-Format=");
					MultiStreamFlag = myStreamMethod.equals("MULTI")?true:false;
	
					
					
					//capability
	
					String myRecordPathSupport = PelmetraLib.getCgiVal(strResult,"RecordPathSupport=");
					String myRecordStreamSupport = PelmetraLib.getCgiVal(strResult,"RecordStreamSupport=");
					String myFRC = PelmetraLib.getCgiVal(strResult,"SupportRateControlChange=");
					String myAOC = PelmetraLib.getCgiVal(strResult,"AlarmOutControl=");
					String myASM = PelmetraLib.getCgiVal(strResult,"AudioMuteSupport=");
					
					String myPlaybackPath = PelmetraLib.getCgiVal(strResult, "RTSP-Path-Playback=");
					String defaultMultiStream = PelmetraLib.getCgiVal(strResult, "DefaultMultiStream=");
					
					o.IsSupportRecordPath = myRecordPathSupport.equals("YES");
					o.IsSupportLiveStream = myRecordStreamSupport.equals("YES");
					// This reads HighResolution before the NVR default below can change it.
					o.IsDVR_RecordStream = (myRecordPathSupport.equals("YES") && !o.IsNVR && (o.HighResolution.equals("Record") || o.HighResolution.equals("HQ")));
					
					o.IsSupportFrameRateControl = myFRC.equals("YES");
					o.IsSupportAlarmOutControl = myAOC.equals("YES");
					o.IsSupportAudioMute = myASM.equals("YES");
					o.IsSupportRtspPlayback = myPlaybackPath.equals("playback/video");
					o.IsSupportNvrStream = !defaultMultiStream.equals("");
	
					LOG("IsSupportFrameRateControl=" + o.IsSupportFrameRateControl+ ", myFRC=" + myFRC);
	
					if(o.IsNVR && o.HighResolution.equals("false")){
						o.HighResolution = o.IsSupportLiveStream ? "Live" : "Sub";
					}
					
					String myDLM = PelmetraLib.getCgiValWithDefault(strResult, "DownloadMethod=","0");
					// DownloadMethod must be numeric. Otherwise the outer catch ends parsing and
					// the capability task never starts.
					o.DownloadMethod = Integer.parseInt(myDLM);
					
					String myDLE = PelmetraLib.getCgiVal(strResult,"Mobile-DownloadEvent=");
					if(myDLE!=null && !myDLE.equals("")){
						o.MobileEventBtns = myDLE;
					}
					
					String BUILDDATE = PelmetraLib.getCgiValWithDefault(strResult,"BUILDDATE=","");
					if(!BUILDDATE.equals("") && (o.IsNVR || o.IsDVR)){
						BUILDDATE = BUILDDATE.split("-")[0];
						// The date is compared as a string. This works only because it is
						// fixed-width yyyymmdd. For example, "20190102-1" becomes "20190102",
						// which is later than "20190101".
						if(BUILDDATE.compareTo("20190101")>0){
							o.IsSupportPTZCgi = true;
							parent.updatePTZTouchEvent();
							o.BuildDate = BUILDDATE;
						}
					}
					
					String PV = PelmetraLib.getCgiValWithDefault(strResult, "APP-Profile-Mode=", "");
					o.APPProfileMode = PV;
					
					String AI_SUPPORT = PelmetraLib.getCgiValWithDefault(strResult,"AI_SUPPORT=","");
					o.IsSupportAI = AI_SUPPORT.equals("YES");
					String eventTypes = PelmetraLib.getCgiValWithDefault(strResult,"EVENT_TYPES=","");
					o.AIPbListEventTypes = eventTypes;
					String statistics = PelmetraLib.getCgiValWithDefault(strResult,"STATISTICS=","");
					o.AIPbListStatistics = statistics;
					if(o.IsSupportAI){
						o.AIPbListSelectedEvent = PelmetraLib.getAIPbListEvent(o.AIPbListEventTypes, "value");//initial data
						o.AIPbListSelectedStats = PelmetraLib.getAIPbListEvent(o.AIPbListStatistics, "value");//initial data
						o.isIVSToStats = o.AIPbListStatistics.isEmpty() == false;
					}
					
					
					/////////////////////////////////////////
					if(o.SuperFlag || o.PowerUserFlag){
						if(o.IsSupportAI){
							String IVS_LIST = PelmetraLib.getCgiValWithDefault(strResult,"STATISTICS=","");					
							o.IsSupportIVS = IVS_LIST.contains("INFLOW-PEOPLE_IN") || IVS_LIST.contains("OUTFLOW-PEOPLE_OUT");
						}else if(o.IsIPCam){
							o.IsSupportIVS = isExistIVS_Promo;
						}else if(o.IsNVR){
							// On an NVR, IVS is reported as supported when the IVS_REC bit 0x80000
							// is clear.
							o.IsSupportIVS = !IVS_REC;
						}
						else if(o.IsDVR){
							o.IsSupportIVS = IVS;//for IVS support on current DVR products
						}
					}

					if(PelmetraLib.isOldMpeg4Dvr(PN, myPID)){
	
					showOldMpeg4Dvr();
					}
					
					else {
						
	// For NVRs and guests, the static Resolution_Independent keeps its previous value.
	if(this.o.IsNVR==false && o.GuestFlag==false){
	LiveViewMobile.Resolution_Independent = propertiesOption.indexOf("Resolution_Independent")!=-1;
	}
					
						// taskCount is incremented once for each async task started.
						taskCount ++;
						waitCapCGIToLogin = (o.IsIPCam && !o.IsIpcamProfile) || DeviceTypeUnknown;	// decided before the task reads it
						capabilityTask = new CapabilityTask();
						PelmetraLib.executeAsyncTask(capabilityTask, new Integer[]{0});

						// For a supervisor-class level other than exactly "SUPERVISOR", door
						// control stays disabled until CheckDoorSupportTask runs.
						if(o.SuperFlag && !myLV.equals("SUPERVISOR")){
							bSupportDoorControl=false;
							PelmetraLib.executeAsyncTask(new CheckDoorSupportTask(), new String[]{myLV});
						}
						
					}
					
				}
				
			}//End if(!MobileNotSupport.equals("1"))
			else 		
			{
				PelmetraLib.showToast(parent,R.string.notSupport);
	
				finish();
	
			}
		}catch (Exception e) {
			LOG(LL.E,"ParseLogin() error="+e);
			e.printStackTrace();
		}
	}

	private void checkOtherCgiTask() {
		// Cleared before the early return, so this check runs at most once per flag set, even for
		// lite IPCs.
		DoOtherCgiTaskFlag = false;

		if (o.isPelmetraLiteIPCFlag) {
			return;
		}

		if ((o.IsHybrid && (o.SubStreamResolution
				.equals("CIF") || o.SubStreamResolution.equals("4CIF")))
				|| (!o.IsIndep && !o.IsOldMpeg4Dvr)) {
			handlerdelayCheckOtherCgiTask.sendEmptyMessage(0);
		}
	}

	private void CheckHaFolderReady(String cgiResult) {
		try {
			HA_Version = PelmetraLib.getCgiVal(cgiResult, "HA.Version=");
			String Alignment = PelmetraLib.getCgiVal(cgiResult,
					"HA.MainHtml.Alignment=");

			String HA_Folder = PelmetraLib.getFolderPath(mContext, "action=ha&"
					+ "uniqueId=" + o.uniqueId);
			// A version that resolves outside the HA folder is thrown as IOException. It is only
			// logged below, so parent.mHA is not built and getCapOk still runs.
			if (HA_Version != null && !HA_Version.equals("")
					&& !isInsideFolder(HA_Folder, HA_Version)) {
				throw new IOException("HA.Version=" + HA_Version);
			}

			// 儲存要顯示之HA快取頁面資料
			parent.mHA = new HAOO();
			parent.mHA.HA_Enable = true;
			parent.mHA.HA_Version = HA_Version;

			parent.mHA.HA_Path = HA_Folder + "/" + HA_Version + "/ha/index.htm";
			parent.mHA.Alignment = Alignment;

			LOG(TypeDefine.LL.V, "HA_Version = " + parent.mHA.HA_Version);

			if ((HA_Version != null && !HA_Version.equals(""))
					&& !IsHaveHaFolder(HA_Version)) {
				HA_Path = PelmetraLib.getCgiVal(cgiResult,
						"HA.MainHtml.DownloadPath=");
				// taskCount is raised before each task starts. The matching decrement is expected
				// in that task's onPostExecute, as DeleteAdminTask shows.
				taskCount++;
				PelmetraLib.executeAsyncTask(
						downloadZipTask = new DownloadZipTask(),
						new String[] { "" });
				// Returning here skips getCapOk. Only the path where the folder already has
				// content, or the version is empty, reaches getCapOk at the end.
				return;
			}
		} catch (Exception e) {
			PelmetraLib.ELog(parent, "CheckHaFolderReady()", e);
		}

		getCapOk();
	}

	private void ShowOemLogo() {
		try {
			String Folder = PelmetraLib.getFolderPath(mContext, "action=.logo&"
					+ "uniqueId=" + o.uniqueId);
			Folder += "/logo.png";

			File file = new File(Folder);
			if (file.exists()) {
				Bitmap LogoImage = BitmapFactory.decodeFile(file
						.getAbsolutePath());

				ivOemLogo = (ImageView) parent.findViewById(R.id.ivOemLogo);
				ivOemLogo.setImageBitmap(LogoImage);
				ivOemLogo.setVisibility(View.VISIBLE);
				LOG(TypeDefine.LL.V, "Show LOGO!!!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void CheckOemLogo(String oemLOGO) {
		try {
			LOG(TypeDefine.LL.V, "OEM LOGO => " + oemLOGO);
			// Expects "path,checksum". Without a comma, tmpArray[1] throws and the catch ends the
			// method with nothing downloaded.
			String[] tmpArray = oemLOGO.split(",");
			oemLogoPath = tmpArray[0];
			oemChecksum = tmpArray[1];

			String LogoFolder = PelmetraLib.getFolderPath(mContext, "action=.logo&"
					+ "uniqueId=" + o.uniqueId);
			// The path is checked before IsHaveLogoImage or the download ever use oemLogoPath.
			if (!isInsideFolder(LogoFolder, oemLogoPath)) {
				LOG(TypeDefine.LL.W, "OEM LOGO path not usable => " + oemLogoPath);
				return;
			}

			if (!IsHaveLogoImage()) {
				LOG(TypeDefine.LL.V, "OEM LOGO Download!!!");
				taskCount++;
				PelmetraLib.executeAsyncTask(
						downloadLogoImageTask = new DownloadLogoImageTask(),
						new String[] { "" });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the image and check.sum both exist and the checksum text equals oemChecksum.
	 * Lines are joined with no separator, so "ab" split over two lines still matches "ab".
	 */
	private boolean IsHaveLogoImage() {
		try {
			String Folder = PelmetraLib.getFolderPath(mContext, "action=.logo&"
					+ "uniqueId=" + o.uniqueId + "&createFolder=true");
			File file = new File(Folder + "/" + oemLogoPath);
			if (file.exists()) {
				file = new File(Folder + "/" + "check.sum");
				if (file.exists()) {

					StringBuilder text = new StringBuilder();

					BufferedReader br = new BufferedReader(new FileReader(file));
					String line;

					while ((line = br.readLine()) != null) {
						text.append(line);
					}

					br.close();
					LOG(TypeDefine.LL.V, "in checksum file text = " + text);
					if (oemChecksum.equals(text.toString())) {
						return true;
					}

					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Resolves both paths to canonical form and requires the target to sit strictly below the
	 * base. The added separator keeps a sibling such as "base2" from matching "base". A name that
	 * resolves to the base itself, such as ".", also fails. An IOException counts as outside.
	 */
	private static boolean isInsideFolder(String base, String name) {
		try {
			File baseDir = new File(base).getCanonicalFile();
			File target = new File(baseDir, name).getCanonicalFile();
			return target.getPath().startsWith(baseDir.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * An existing directory counts as ready only when it has at least one entry. An empty
	 * directory, or a plain file with that name, gives false and triggers a download.
	 */
	private boolean IsHaveHaFolder(String Ver) {
		String HA_Folder = PelmetraLib.getFolderPath(mContext, "action=ha&"
				+ "uniqueId=" + o.uniqueId + "&createFolder=true");
		HA_Folder += "/" + Ver;

		File file = new File(HA_Folder);
		if (file.exists()) {
			if (file.isDirectory()) {
				if (file.list().length > 0) {
					return true;
				}
			}
		} else {
			// A missing version folder is created here, so the download has a target directory.
			file.mkdir();
		}
		return false;
	}

	private void showHddBroken(String hdd) {
		try {
			String title = parent.getString(R.string.alert);

			// Drops one trailing "&" and turns the rest into a list, e.g. "HDD1&HDD2&" becomes
			// "HDD1, HDD2". An empty string makes substring(-1) throw, and no dialog is shown.
			if (hdd.substring(hdd.length() - 1).equals("&")) {
				hdd = hdd.substring(0, hdd.length() - 1);
			}
			String msg = String.format(parent.getString(R.string.errHddBroken),
					hdd.replace("&", ", "));

			PelmetraLib.showAlarmDialog(parent, title, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkHddStatus(String Result) {
		boolean HddReady = false;

		// Any occurrence of "Ready" anywhere in the result counts as ready.
		if (Result.indexOf("Ready") >= 0) {
			HddReady = true;
		}

		if (!HddReady) {
			PelmetraLib.NewAlertDialogBuilder(parent)
					.setTitle(R.string.alert).setMessage(R.string.errHddClear)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							o.IsHddClearing = true;
							DeviceList.LiveUpdateItemStatus = true; // 在L裝置列表畫面顯示裝置狀態
							finish();
						}
					}).show();
		}
	}

	private void showDefaultAccDialog() {
		// A destroyed activity cannot host a dialog, so nothing is shown.
		if (parent.isDestroyed()) {
			return;
		}

		LayoutInflater inflater = parent.getLayoutInflater();
		View ChgPassLayout = inflater.inflate(R.layout.default_account_ask,
				null);

		DefaultAccDialog = PelmetraLib.NewAlertDialogBuilder(parent).create();
		DefaultAccDialog.setView(ChgPassLayout, 0, 0, 0, 0);
		DefaultAccDialog.setCancelable(false);
		DefaultAccDialog.setCanceledOnTouchOutside(false);
		DefaultAccDialog.show();

		// create
		Button btnPositive = (Button) ChgPassLayout
				.findViewById(R.id.btnPositive);
		Button btnNeutral = (Button) ChgPassLayout
				.findViewById(R.id.btnNeutral);
		Button btnNegative = (Button) ChgPassLayout
				.findViewById(R.id.btnNegative);

		// listener
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DefaultAccDialog != null) {
					// dismiss may throw IllegalArgumentException when the window is already
					// detached, and that case is ignored.
					try {
						DefaultAccDialog.dismiss();
					} catch (IllegalArgumentException e) {
					}
				}

				showModifyDefaultAccDialog();
			}
		});

		btnNeutral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DefaultAccDialog != null) {
					try {
						DefaultAccDialog.dismiss();
					} catch (IllegalArgumentException e) {
					}
				}

				// Skipping the change continues login from the same stored result.
				ParseLogin(tmpResult, false, true);
			}
		});

		btnNegative.setVisibility(View.GONE);
	}

	private void showModifyDefaultAccDialog() {
		LayoutInflater inflater = parent.getLayoutInflater();
		View ChgPassLayout = inflater.inflate(R.layout.default_account_modify,
				null);

		DefaultAccModifyDialog = PelmetraLib.NewAlertDialogBuilder(parent)
				.create();
		DefaultAccModifyDialog.setView(ChgPassLayout, 0, 0, 0, 0);
		DefaultAccModifyDialog.setCancelable(false);
		DefaultAccModifyDialog.setCanceledOnTouchOutside(false);
		DefaultAccModifyDialog.show();

		// create
		default_acc_user = (EditText) ChgPassLayout
				.findViewById(R.id.default_acc_user);
		default_acc_pass = (EditText) ChgPassLayout
				.findViewById(R.id.default_acc_pass);
		default_acc_conf = (EditText) ChgPassLayout
				.findViewById(R.id.default_acc_conf);
		Button btnCancel = (Button) ChgPassLayout
				.findViewById(R.id.btnCancel);
		Button btnPositive = (Button) ChgPassLayout
				.findViewById(R.id.btnModify);

		// default
		default_acc_user.setText("admin");
		default_acc_user.setSelectAllOnFocus(true);

		if (!o.isEncryptAuthFlag) {
			default_acc_user.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String str = s.toString();

					if (!str.equals("") && PelmetraLib.isUserNameInvalid(str)) {
						// Removes every occurrence of the just-typed text, not only the one at
						// start. setSelection(start) then puts the cursor where the insertion
						// began.
						String filterChar = str.substring(start,
								(start + count));
						String filterStr = str.replace(filterChar, "");

						LOG("InvalidString -> str = " + str + ", start = "+ start+ ", before = "+ before+ ", count = "+ count+ ", filterChar = "
									+ filterChar
									+ ", filterStr = " + filterStr);

						default_acc_user.getText().clear();
						default_acc_user.append(filterStr);
						default_acc_user.setSelection(start);
					}
				}

				public void afterTextChanged(Editable s) {
				}
			});
			default_acc_pass.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String str = s.toString();

					if (!str.equals("") && PelmetraLib.isUserNameInvalid(str)) {
						String filterChar = str.substring(start,
								(start + count));
						String filterStr = str.replace(filterChar, "");

						// password text itself is not logged
						LOG("InvalidString -> start = "+ start+ ", before = "
									+ before + ", count = " + count);

						// setText fires this watcher again. The filtered text no longer holds the
						// invalid characters, so the second pass changes nothing.
						default_acc_pass.setText(filterStr);
						default_acc_pass.setSelection(start);
					}
				}

				public void afterTextChanged(Editable s) {
				}
			});
			default_acc_conf.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,int before, int count) {
					String str = s.toString();

					if (!str.equals("") && PelmetraLib.isUserNameInvalid(str)) {
						String filterChar = str.substring(start, (start + count));
						String filterStr = str.replace(filterChar, "");

						// password text itself is not logged
						LOG("InvalidString -> start = "+ start+ ", before = " + before
									+ ", count = " + count);

						default_acc_conf.setText(filterStr);
						default_acc_conf.setSelection(start);
					}
				}

				public void afterTextChanged(Editable s) {
				}
			});
		}

		// listener
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In encrypted-auth mode the default account must be replaced, so cancelling
				// closes the screen. Otherwise login continues with the current account and no
				// toast.
				if (o.isEncryptAuthFlag) {
					if (DefaultAccModifyDialog != null) {
						try {
							DefaultAccModifyDialog.dismiss();
						} catch (IllegalArgumentException e) {
						}
					}

					finish();
				} else {
					nextDefaultAcc(true, false);
				}
			}
		});
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkDefaultAccInput())
					changeDefaultAcc();
			}
		});

		// encrypt
		if (o.isEncryptAuthFlag) {
			// Encrypted-auth mode starts with an empty user field instead of the "admin" default.
			default_acc_user.setText("");
			((TextView) ChgPassLayout.findViewById(R.id.tvTipAccountRegular)).setText("*" + parent.getString(R.string.msg_account_regular));
			((TextView) ChgPassLayout.findViewById(R.id.tvTipPasswordRegular)).setText("*"+ parent.getString(R.string.msg_password_regular));
			((TextView) ChgPassLayout.findViewById(R.id.tvTipSpecialChar)).setText("*"+ parent.getString(R.string.special_char)+ ": .,_~!@$%^[]*+=()");
			((LinearLayout) ChgPassLayout.findViewById(R.id.ll_msg_regular)).setVisibility(View.VISIBLE);
		}
	}

	private void changeDefaultAcc() {
		// hide, not dismiss, so nextDefaultAcc(false, ...) can show the same dialog again after a
		// failed change.
		DefaultAccModifyDialog.hide();
		String user = default_acc_user.getText().toString();
		String pass = default_acc_pass.getText().toString();

		InputMethodManager imm = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(default_acc_conf.getWindowToken(), 0);

		// Keeping "admin" only needs a new password. Any other name goes through the account list
		// first.
		if (user.equals("admin")) {
			taskCount++;
			PelmetraLib.executeAsyncTask(updatePasswordTask = new UpdatePasswordTask(), new String[] { pass });
		} else {
			taskCount++;
			PelmetraLib.executeAsyncTask(getAccountListTask = new GetAccountListTask(), new String[] { user, pass });
		}
	}

	private void okDefaultAcc(String user, String pass) {
		// The delete runs with the new credentials passed in, before o.LoginAuth is updated below.
		taskCount++;
		PelmetraLib.executeAsyncTask(deleteAdminTask = new DeleteAdminTask(), new String[] { user, pass });

		o.Username = user;
		o.Password = pass;
		o.LoginAuth = Base64Coder.encodeString(o.Username + ":" + o.Password);

		// Fields 1 and 2 take the user and password, so the saved device entry matches the new
		// login.
		PelmetraLib.UpdateDeviceDataPref(parent, o, 1, user);
		PelmetraLib.UpdateDeviceDataPref(parent, o, 2, pass);

		nextDefaultAcc(true, true);
	}

	private void nextDefaultAcc(boolean ok, boolean needshowToast) {
		if (ok) {
			if (needshowToast)
				PelmetraLib.showToast(parent, R.string.modifyOk);

			if (DefaultAccModifyDialog != null) {
				try {
					DefaultAccModifyDialog.dismiss();
				} catch (IllegalArgumentException e) {
				}
			}

			// Resumes the login flow from the stored CGI result, with the default-account check
			// turned off by the last argument.
			ParseLogin(tmpResult, false, true);
		} else {
			if (needshowToast)
				PelmetraLib.showToast(parent, R.string.modifyFail);

			DefaultAccModifyDialog.show();
		}
	}

	// 帳號與密碼的輸入檢查
	private boolean checkDefaultAccInput() {
		String inputUser = default_acc_user.getText().toString();
		if (o.isEncryptAuthFlag) {
			// Encrypted-auth user names need at least 6 characters from letters, digits and the
			// listed symbols.
			if (inputUser.equals("")|| PelmetraLib.isRegexInvalid(inputUser,"^[a-zA-Z0-9.,_~!@$%^\\[\\]*+=()]{6,}$")) {
				PelmetraLib.showToast(parent, R.string.devUserBad);
				default_acc_user.requestFocus();
				return false;
			}
		} else {
			if (inputUser.equals("")|| PelmetraLib.isUserNameInvalid(inputUser)) {
				PelmetraLib.showToast(parent, R.string.devUserBad);
				default_acc_user.requestFocus();
				return false;
			}
		}

		String inputPass = default_acc_pass.getText().toString();
		if (o.isEncryptAuthFlag) {
			// Encrypted-auth passwords need 6 or more characters, including a lower-case letter,
			// an upper-case letter, a digit and one listed symbol.
			if (inputPass.equals("")|| PelmetraLib.isRegexInvalid(inputPass,
					"^(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[.,_~!@$%^\\[\\]*+=()])[a-zA-Z0-9.,_~!@$%^\\[\\]*+=()]{6,}$")) {
				PelmetraLib.showToast(parent, R.string.devPassBad);
				default_acc_pass.requestFocus();
				return false;
			}
		} else {
			if (inputPass.equals("")
					|| PelmetraLib.isUserNameInvalid(inputPass)
					|| (inputUser.equals("admin") && inputPass.equals("123456"))) {
				PelmetraLib.showToast(parent, R.string.devPassBad);
				default_acc_pass.requestFocus();
				return false;
			}
		}

		// Confirmation is checked last, so any earlier rule failure takes focus first.
		if (!default_acc_conf.getText().toString().equals(inputPass)) {
			PelmetraLib.showToast(parent, R.string.devPassConfBad);
			default_acc_conf.requestFocus();
			return false;
		}
		return true;
	}

	// old MPEG4 DVR
	private void showOldMpeg4Dvr() {
		// Two increments for the two tasks started below.
		taskCount++;
		o.IsOldMpeg4Dvr = true;

		o.VideoFormat = "mpeg4";
		o.VideoChNum = PelmetraLib.getOldDvrCH(myPID);
		o.AudioChNum = PelmetraLib.getOldDvrAudioCH(myPID);

		o.BBarBtnDispArr = BBarBtnDispArr_OldMpeg4;

		o.IsDVR = true;

		PelmetraLib.executeAsyncTask(ciftask = new CifTask(), new String[] { "CIF", "MPEG4" });

		taskCount++;
		PelmetraLib.executeAsyncTask(deviceTask = new DeviceTask(), new Integer[] { 0 });
	}

	private void getCapOk() {
		// DVRs get all six preset shortcuts without asking the device.
		if (o.IsDVR) {
			o.CanGoPreset1 = true;
			o.CanGoPreset2 = true;
			o.CanGoPreset3 = true;
			o.CanGoPreset4 = true;
			o.CanGoPreset5 = true;
			o.CanGoPreset6 = true;
		}

		parent.updateUoiImageButtonMicrophone();

		gotoLive();
	}

	public void runGetTitleTask() {
		// Tracked by getCHTitleTaskRun instead of taskCount.
		getCHTitleTaskRun = true;
		PelmetraLib.executeAsyncTask(getChannelTitleTask = new GetChannelTitleTask(), new Integer[] { 0 });
	}

	private void gotoLive() {
		if (o.IsDVR && !o.IsVideoServer) {
			afterGotLoginInfo();
		} else {
			afterGotLoginInfo();
		}
	}

	private void gotoLive787() {
		// The dialog is only shown while this object is still marked alive.
		if (IsALive) {
			LOG(TypeDefine.LL.I, "gotoLive787() o.Title=" + o.Title+ ", o.URI=" + o.URI);

			PelmetraLib.NewAlertDialogBuilder(parent)
					.setIcon(R.drawable.ic_dialog_alert_holo_light)
					.setTitle(R.string.alert)
					.setMessage(
							String.format(parent.getString(R.string.msg_not_support_mjpeg),parent.getString(R.string.app_name)))
					.setNegativeButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int whichButton) {
									finish();
								}
							})
					.setPositiveButton(R.string.Email,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									String Title = parent.getString(R.string.Email);
									String Email = "support@vendor.example";

									String ModelType = "Lite";
									if (EagleEyes.IsPlusVersion)
										ModelType = "Plus";

									String DebugInfo = "Get special EagleEyes"
											+ "(" + ModelType + ") version";
									PelmetraLib.SendEmail(parent, Title, Email,DebugInfo, DebugInfo);

									finish();
								}
							}).show();
		}
	}

	private void delayCheckOtherCgiTask() {
		if (EverLoginOkFlag && !LoginOkFlag) {
			LOG(TypeDefine.LL.W, "delayCheckOtherCgiTask() but login NOT!");
			return;
		}

		// Polls by re-posting the same message until login info arrives, and stops once the
		// activity is destroyed.
		if (!GotLoginInfo) {
			LOG(TypeDefine.LL.W, "wait for GotLoginInfo...");
			if (parent.isDestroyed())
				return;
			handlerdelayCheckOtherCgiTask.sendEmptyMessage(0);
			return;
		}

		// 0.setQualityTask
		if (!o.GuestFlag) {
			taskCount++;
			PelmetraLib.executeAsyncTask(setQualityTask = new SetQualityTask(), new Integer[] { 0 });
		}

		// 1. getPresetTask
		if (!o.IsDVR && o.SupportPreset) {
			taskCount++;
			PelmetraLib.executeAsyncTask(getPresetTask = new GetPresetTask(), new Integer[] { 0 });
		}
		// 2. statusTask
		else if (o.myLED || o.myAlarmOut) {
			taskCount++;
			PelmetraLib.executeAsyncTask(statusTask = new StatusTask(), new Integer[] { 0 });
		}
	}
	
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
			mLiveLib.SetCutPanel(0, o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase ? o.LivePreview_Cut_Panel : o.VideoChNum >= 6 ? 61 : 41);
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
		if(o.IsIPCam && IPCamProfileDescArr!=null && IPCamProfileDescArr.length>=o.IpcamProfileUse)
			PelmetraLib.showToast(parent, IPCamProfileDescArr[o.IpcamProfileUse-1]);
	}
	public void setIRControl() {
		taskCount++;
		setIRControlTask = new SetIRControlTask();
		PelmetraLib.executeAsyncTask(setIRControlTask, CurrentCH);
	}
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
	public void setAlarmOut(boolean desire) {
		int command = (o.myAlarmOutOn | desire)?1:0;
		taskCount++;
		setAlarmOutTask = new SetAlarmOutTask();
		PelmetraLib.executeAsyncTask(setAlarmOutTask, Integer.valueOf(command));
	}
	public void getLEDLevel() {
		taskCount++;
		getLedLevelTask = new GetLedLevelTask();
		PelmetraLib.executeAsyncTask(getLedLevelTask, 0);
	}
	public void setLEDLevel(int desire) {
		taskCount++;
		setLedLevelTask = new SetLedLevelTask();
		PelmetraLib.executeAsyncTask(setLedLevelTask, desire);
	}
	public void getShutterLevel() {
		taskCount++;
		getShutterLevelTask = new GetShutterLevelTask();
		PelmetraLib.executeAsyncTask(getShutterLevelTask, 0);
	}
	public void setShutterLevel(int desire) {
		taskCount++;
		setShutterLevelTask = new SetShutterLevelTask();
		PelmetraLib.executeAsyncTask(setShutterLevelTask, desire);
	}
	public void setRecord(boolean desire) {
		int record = desire?1:0;
		taskCount++;
		setRecordTask = new SetRecordTask();
		PelmetraLib.executeAsyncTask(setRecordTask, record);
	}
	public void setEZumCGI(String cgi) {
		taskCount++;
		setEZumCGITask = new SetEZumCGITask();
		PelmetraLib.executeAsyncTask(setEZumCGITask, cgi);
	}

    /**
     * Marks what should be captured for a snapshot: the visible page's channels in multi-view, or
     * the single channel when it is neither covered nor lost.
     */
    public void setSnapshotBmp() {
        try {
            // Nothing is flagged until the decoder and its bitstream buffer exist.
            if (null == mDecoder || null == mDecoder.bitstreamBuf) {
                return;
            }
            // Cover and loss are recomputed here only for an independent unit showing one channel.
            // Otherwise the parent's last values are used below.
            if (o.IsIndep && NVR_SingleCHFlag) {
                if (mLiveLib.rtpCHMode == 2) {
                    String vlossCH = mLiveLib.vlossCHStr;
                    String coverCH = mLiveLib.coverCHStr;
                    parent.bVLoss = false;
                    // In rtpCHMode 2 the device reports affected channels as a comma-separated
                    // list of channel numbers. An empty string means none. A non-numeric entry
                    // makes Integer.parseInt throw, and the RuntimeException catch below logs it,
                    // leaving the flags as set so far.
                    if (!vlossCH.equals("")) {
                        String[] mVlossArray = vlossCH.split(",");
                        for (int i = 0; i < mVlossArray.length; i++) {
                            if (Integer.parseInt(mVlossArray[i]) == CurrentCH) {
                                parent.bVLoss = true;
                            }
                        }
                    }
                    parent.bVCover = false;
                    if (!coverCH.equals("")) {
                        String[] mCoverArray = coverCH.split(",");
                        for (int i = 0; i < mCoverArray.length; i++) {
                            if (Integer.parseInt(mCoverArray[i]) == CurrentCH) {
                                // A covered channel is not flagged as covered while
                                // SupervisorCovertUnlock is set.
                                if (o.SupervisorCovertUnlock) {
                                } else {
                                    parent.bVCover = true;
                                }
                            }
                        }
                    }
                } else {
                    // When rtpCHMode is not 2, cover and loss are bitmasks with bit (CurrentCH -
                    // 1) for each channel. For example, CurrentCH 3 with coverCH 4 (binary 100)
                    // gives (4 >> 2) & 1 = 1, so the channel counts as covered. A mask of zero or
                    // less counts as no channel.
                    parent.bVCover = (0 < mLiveLib.coverCH && 0 < ((mLiveLib.coverCH >> (CurrentCH - 1)) & 1) && !o.SupervisorCovertUnlock);
                    parent.bVLoss = (0 < mLiveLib.vlossCH && 0 < ((mLiveLib.vlossCH >> (CurrentCH - 1)) & 1));
                }
            }
            if (o.IsIndep && !NVR_SingleCHFlag) {
                // Only channels that exist on the page are flagged. For example, a nine-per-page
                // layout on an eight-channel unit flags 8.
                int len = NVR_CUT_BASE < o.VideoChNum ? NVR_CUT_BASE : o.VideoChNum;
                for (int i = 0; i < len; i++) {
                    snapshot_nvr_flag[i] = true;
                }
                eessNVR = len;
                eessStr = "";
            } else {
                // A covered or lost single channel gets no snapshot flag.
                if (parent.bVCover || parent.bVLoss) {
                } else {
                    snapshot_single_flag = true;
                }
            }
        } catch (RuntimeException ex) {
            PelmetraLib.ELog(parent, "setSnapshotBmp()", ex);
        } catch (Exception e) {
            PelmetraLib.ELog(parent, "setSnapshotBmp()", e);
        }
    }

    /**
     * CmdId is either a channel number from 1 to VideoChNum or a layout code. Sending a layout
     * code again moves to the next page of that layout.
     */
    public void setDVRCH(int CmdId) {
        // Channel numbers start at 1, and values of 8017 and above are layout codes. Zero or a
        // negative value is rejected with only a warning.
        if (CmdId < 1) {
            LOG(LL.W, "setDVRCH but CmdId=" + CmdId);
            return;
        }
        // In independent mode, values between VideoChNum + 1 and 8016 are neither a channel nor a
        // layout code. They are replaced by the last layout in tmpCurrentCH, or else a default
        // layout. For example, with 4 channels and tmpCurrentCH below 8017, CmdId 7 becomes 8017;
        // with 8 channels it becomes 8020.
        if (o.IsIndep && CmdId > o.VideoChNum && CmdId < 8017) {
            LOG(LL.W, "setDVRCH but CmdId=" + CmdId);
            CmdId = tmpCurrentCH >= 8017 ? tmpCurrentCH : o.VideoChNum > 4 ? 8020 : 8017;
            LOG(LL.W, "setDVRCH tune to :" + CmdId);
        }
        // The gesture panel is enabled only for single-channel views.
        parent.setGesturePanel(CmdId <= o.VideoChNum);
        LOG(LL.V, "setDVRCH => " + CmdId);
        // Only OSD and old MPEG-4 DVRs have CurrentCH updated by this method.
        if (o.IsDVR_OSD || o.IsOldMpeg4Dvr) {
            CurrentCH = CmdId;
        }
        // CmdId <= o.VideoChNum must be tested first. It keeps o.IsNvrCh[CmdId - 1] from being
        // read with a layout code such as 8020, which would index far past the array.
        o.IsGoNvr = (CmdId <= o.VideoChNum) && o.IsIndep && (o.IsNVR || (o.IsHybrid && o.IsNvrCh[CmdId - 1]));
        LOG(LL.V, "setDVRCH 000 CurrentCH=" + CurrentCH + ", newCurrentCH=" + newCurrentCH);
        if (CmdId <= o.VideoChNum && newCurrentCH > o.VideoChNum) {
            // Leaving a multi-channel layout for a single channel sets CutTouchToChFlag. The next
            // layout command then shows the same page again instead of advancing, and the layout
            // branch clears the flag at the end.
            CutTouchToChFlag = true;
            // On old per-channel-independent DVRs still at the default 8020, the layout actually
            // shown in CurrentCH is remembered instead.
            if (o.IsOldDvrChIndep && newCurrentCH == 8020 && CurrentCH > o.VideoChNum) {
                newCurrentCH = CurrentCH;
            }
            // Layout codes are all above 8000, so this keeps the layout being left in
            // tmpCurrentCut.
            if (newCurrentCH > 8000) {
                tmpCurrentCut = newCurrentCH;
            } else {
                if (tmpCurrentCut == 8020 && newCurrentCH == tmpCurrentCut) {
                    tmpCurrentCut = newCurrentCH;
                }
            }
            // Dependent units also remember the layout in tmpCurrentCH.
            if (!o.IsIndep) {
                tmpCurrentCH = newCurrentCH;
            }
        }
        // newCurrentCH was compared above with its previous value. It must be overwritten only
        // after that comparison.
        newCurrentCH = CmdId;
        LOG(LL.I, "newCurrentCH = " + CmdId + ", o.IsGoNvr=" + o.IsGoNvr + ", tmpCurrentCut=" + tmpCurrentCut + ", tmpCurrentCH=" + tmpCurrentCH);
        if (CmdId <= o.VideoChNum) {
            if (o.IsIndep || o.IsDVR_Solo || (o.IsOldDvrChIndep && o.DvrNetIndep.equals("true"))) {
                // The parameter string starts with the chosen channel and then lists every other
                // channel whose LiveRec entry is 1 or 2, so those keep streaming. For example,
                // CmdId 3 with LiveRec[0] = 1 and LiveRec[4] = 2 gives "video_ch=3 1 5".
                StringBuilder bb = new StringBuilder("video_ch=" + CmdId);
                boolean isRecord = false;
                for (int i = 0; i < parent.LiveRec.length; i++) {
                    if ((parent.LiveRec[i] == 1) || (parent.LiveRec[i] == 2)) {
                        int ch = i + 1;
                        if (ch != CmdId) {
                            bb.append(" ").append(ch);
                        }
                        isRecord = true;
                    }
                }
                // The audio channel is added only when audio is enabled, the unit is independent,
                // and the channel is within AudioChNum. It is skipped when audio is already on
                // this channel, so a repeated call does not resend it.
                if (PlayAudioFlag && o.AudioEnable.equals("true") && o.IsIndep && CmdId <= o.AudioChNum && parent.AudioOnChannel != CmdId) {
                    bb.append("&audio_ch=").append(CmdId);
                    LOG("setDVRCH(" + CmdId + ") -> delayDisplayAudioChButtonsEnable() -> AudioOnChannel=" + CmdId);
                    parent.AudioOnChannel = CmdId;
                    if (parent.AudioChShowFlag) {
                        parent.delayDisplayAudioChButtonsEnable();
                    }
                }
                // While any channel is recording, no video source suffix is appended, so the
                // stream settings are left unchanged.
                if (isRecord) {
                    LOG("channel " + CmdId + " is recording and stop change video_source.");
                } else if (EagleEyes.IsOemUoi) {
                    if (o.HighResolution.equals("Record") || o.HighResolution.equals("HQ")) {
                        bb.append(PelmetraLib.getVideoSource(o));
                    } else {
                        bb.append(PelmetraLib.getVideoSourceMultiCut(o));
                    }
                } else {
                    bb.append(PelmetraLib.getVideoSource(o));
                }
                LOG(LL.V, "Live.setDVRCH(" + CmdId + ") SetParameter(1, " + bb.toString() + ")");
                mLiveLib.SetParameter(1, bb.toString());
                mLiveLib.SetNvrSingleCh(0, CmdId);
                // Every channel except the selected one is flagged in WaitForIFrame. The selected
                // channel's own flag is left untouched.
                for (int i = 0; i < o.VideoChNum; i++) {
                    if ((i + 1) != CmdId) {
                        WaitForIFrame[i] = true;
                    }
                }
                NVR_SingleCHFlag = true;
                o.NvrSingleCh = CmdId;
                displayCH = CmdId + "";
                if (o.IsGoNvr) {
                    // taskCount is raised before each async task is started, here and at the other
                    // task launches.
                    taskCount++;
                    PelmetraLib.executeAsyncTask(nvrCapabilityTask = new NvrCapabilityTask(), new Integer[]{0});
                } else {
                    // The length check keeps a channel beyond hasEZum from being indexed. The
                    // capability task starts only once per channel, while myEZum for that channel
                    // is still null.
                    if (o.hasEZum != null && o.hasEZum.length > (CmdId - 1)) {
                        if (o.hasEZum[CmdId - 1] && o.myEZum[CmdId - 1] == null) {
                            taskCount++;
                            PelmetraLib.executeAsyncTask(dvrCapabilityTask = new DvrCapabilityTask(), new Integer[]{CmdId});
                        }
                    }
                }
            } else {
                LOG("setDVRCH(" + CmdId + ") -> setdvrchtask()");
                // Non-independent units switch through SetDvrNewCh plus SetDvrChTask instead of a
                // parameter string. Only decode slot 0 has its skip count and temporary image size
                // reset here.
                mLiveLib.SetDvrNewCh(CmdId);
                taskCount++;
                PelmetraLib.executeAsyncTask(setdvrchtask = new SetDvrChTask(), new Integer[]{CmdId});
                // tmpCurrentCH holds the channel last requested this way. The layout fallback
                // above and the dependent branch below both compare against it.
                tmpCurrentCH = CmdId;
                DecodeSkipCnt[0] = 0;
                mLiveLib.ClearTempImgSize(0);
            }
        } else {
            if (o.IsIndep) {
                // NVR_CUT_PANEL packs the per-page count and the page number as base*10 + page.
                // For example, 41 is the first page of four, 63 is the third page of six, and 122
                // is the second page of twelve. Each repeat of the same layout command moves to
                // the next page and wraps back to the first. A panel value left over from a
                // different base falls into the final else and resets to the first page.
                String tmp = "video_ch=";
                if (CmdId == 8017) { // four channels per page
                    NVR_CUT_BASE = 4;
                    if (o.VideoChNum == 4) {
                        NVR_CUT_PANEL = 41; //1234
                        tmp = "video_ch=1 2 3 4";
                    } else if (o.VideoChNum == 6) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 41) {
                                NVR_CUT_PANEL = 42;
                            } else {
                                NVR_CUT_PANEL = 41;
                            }
                        }
                        // On a six-channel unit the second page of four is "3 4 5 6", not "5 6".
                        // The last page is shifted back to overlap the first so it stays full. The
                        // eight-to-nine, sixteen and 64-channel pages below follow the same rule,
                        // e.g. nine channels at six per page gives "4 5 6 7 8 9".
                        if (NVR_CUT_PANEL == 42) {
                            tmp = "video_ch=3 4 5 6";
                        } else {
                            NVR_CUT_PANEL = 41;
                            tmp = "video_ch=1 2 3 4";
                        }
                    } else if (o.VideoChNum == 8) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 41) {
                                NVR_CUT_PANEL = 42;
                            } else {
                                NVR_CUT_PANEL = 41;
                            }
                        }
                        if (NVR_CUT_PANEL == 42) {
                            tmp = "video_ch=5 6 7 8";
                        } else {
                            NVR_CUT_PANEL = 41;
                            tmp = "video_ch=1 2 3 4";
                        }
                    } else if (o.VideoChNum == 9) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 41) {
                                NVR_CUT_PANEL = 42;
                            } else if (NVR_CUT_PANEL == 42) {
                                NVR_CUT_PANEL = 43;
                            } else {
                                NVR_CUT_PANEL = 41;
                            }
                        }
                        if (NVR_CUT_PANEL == 42) {
                            tmp = "video_ch=5 6 7 8";
                        } else if (NVR_CUT_PANEL == 43) {
                            tmp = "video_ch=6 7 8 9";
                        } else {
                            NVR_CUT_PANEL = 41;
                            tmp = "video_ch=1 2 3 4";
                        }
                    } else if (o.VideoChNum == 12) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 41) {
                                NVR_CUT_PANEL = 42;
                            } else if (NVR_CUT_PANEL == 42) {
                                NVR_CUT_PANEL = 43;
                            } else {
                                NVR_CUT_PANEL = 41;
                            }
                        }
                        if (NVR_CUT_PANEL == 42) {
                            tmp = "video_ch=5 6 7 8";
                        } else if (NVR_CUT_PANEL == 43) {
                            tmp = "video_ch=9 10 11 12";
                        } else {
                            NVR_CUT_PANEL = 41;
                            tmp = "video_ch=1 2 3 4";
                        }
                    } else if (o.VideoChNum == 16) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 41) {
                                NVR_CUT_PANEL = 42;
                            } else if (NVR_CUT_PANEL == 42) {
                                NVR_CUT_PANEL = 43;
                            } else if (NVR_CUT_PANEL == 43) {
                                NVR_CUT_PANEL = 44;
                            } else {
                                NVR_CUT_PANEL = 41;
                            }
                        }
                        String c = "1 2 3 4";
                        if (NVR_CUT_PANEL == 42) {
                            c = "5 6 7 8";
                        } else if (NVR_CUT_PANEL == 43) {
                            c = "9 10 11 12";
                        } else if (NVR_CUT_PANEL == 44) {
                            c = "13 14 15 16";
                        } else {
                            NVR_CUT_PANEL = 41;
                        }
                        // On 16-channel units that support it, the fixed page list is passed
                        // through GetScreenLiveChannels before it is sent.
                        if (o.IsSupportScreenLiveChannels) {
                            Log.v("AAA", "CUT_4-0   c=" + c);
                            c = o.GetScreenLiveChannels(c);
                            Log.v("AAA", "CUT_4-1   c=" + c);
                        }
                        tmp = "video_ch=" + c;
                    } else if (o.IsSuperDvr) {
                        if (o.VideoChNum == 36) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 41) {
                                    NVR_CUT_PANEL = 42;
                                } else if (NVR_CUT_PANEL == 42) {
                                    NVR_CUT_PANEL = 43;
                                } else if (NVR_CUT_PANEL == 43) {
                                    NVR_CUT_PANEL = 44;
                                } else if (NVR_CUT_PANEL == 44) {
                                    NVR_CUT_PANEL = 45;
                                } else if (NVR_CUT_PANEL == 45) {
                                    NVR_CUT_PANEL = 46;
                                } else if (NVR_CUT_PANEL == 46) {
                                    NVR_CUT_PANEL = 47;
                                } else if (NVR_CUT_PANEL == 47) {
                                    NVR_CUT_PANEL = 48;
                                } else if (NVR_CUT_PANEL == 48) {
                                    NVR_CUT_PANEL = 49;
                                } else {
                                    NVR_CUT_PANEL = 41;
                                }
                            }
                            if (NVR_CUT_PANEL == 42) {
                                tmp = "video_ch=5 6 7 8";
                            } else if (NVR_CUT_PANEL == 43) {
                                tmp = "video_ch=9 10 11 12";
                            } else if (NVR_CUT_PANEL == 44) {
                                tmp = "video_ch=13 14 15 16";
                            } else if (NVR_CUT_PANEL == 45) {
                                tmp = "video_ch=17 18 19 20";
                            } else if (NVR_CUT_PANEL == 46) {
                                tmp = "video_ch=21 22 23 24";
                            } else if (NVR_CUT_PANEL == 47) {
                                tmp = "video_ch=25 26 27 28";
                            } else if (NVR_CUT_PANEL == 48) {
                                tmp = "video_ch=29 30 31 32";
                            } else if (NVR_CUT_PANEL == 49) {
                                tmp = "video_ch=33 34 35 36";
                            } else {
                                NVR_CUT_PANEL = 41;
                                tmp = "video_ch=1 2 3 4";
                            }
                        } else if (o.VideoChNum == 64) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 41) {
                                    NVR_CUT_PANEL = 42;
                                } else if (NVR_CUT_PANEL == 42) {
                                    NVR_CUT_PANEL = 43;
                                } else if (NVR_CUT_PANEL == 43) {
                                    NVR_CUT_PANEL = 44;
                                } else if (NVR_CUT_PANEL == 44) {
                                    NVR_CUT_PANEL = 45;
                                } else if (NVR_CUT_PANEL == 45) {
                                    NVR_CUT_PANEL = 46;
                                } else if (NVR_CUT_PANEL == 46) {
                                    NVR_CUT_PANEL = 47;
                                } else if (NVR_CUT_PANEL == 47) {
                                    NVR_CUT_PANEL = 48;
                                } else if (NVR_CUT_PANEL == 48) {
                                    NVR_CUT_PANEL = 49;
                                } else if (NVR_CUT_PANEL == 49) {
                                    NVR_CUT_PANEL = 50;
                                } else if (NVR_CUT_PANEL == 50) {
                                    NVR_CUT_PANEL = 51;
                                } else if (NVR_CUT_PANEL == 51) {
                                    NVR_CUT_PANEL = 52;
                                } else if (NVR_CUT_PANEL == 52) {
                                    NVR_CUT_PANEL = 53;
                                } else if (NVR_CUT_PANEL == 53) {
                                    NVR_CUT_PANEL = 54;
                                } else if (NVR_CUT_PANEL == 54) {
                                    NVR_CUT_PANEL = 55;
                                } else if (NVR_CUT_PANEL == 55) {
                                    NVR_CUT_PANEL = 56;
                                } else {
                                    NVR_CUT_PANEL = 41;
                                }
                            }
                            if (NVR_CUT_PANEL == 42) {
                                tmp = "video_ch=5 6 7 8";
                            } else if (NVR_CUT_PANEL == 43) {
                                tmp = "video_ch=9 10 11 12";
                            } else if (NVR_CUT_PANEL == 44) {
                                tmp = "video_ch=13 14 15 16";
                            } else if (NVR_CUT_PANEL == 45) {
                                tmp = "video_ch=17 18 19 20";
                            } else if (NVR_CUT_PANEL == 46) {
                                tmp = "video_ch=21 22 23 24";
                            } else if (NVR_CUT_PANEL == 47) {
                                tmp = "video_ch=25 26 27 28";
                            } else if (NVR_CUT_PANEL == 48) {
                                tmp = "video_ch=29 30 31 32";
                            } else if (NVR_CUT_PANEL == 49) {
                                tmp = "video_ch=33 34 35 36";
                            } else if (NVR_CUT_PANEL == 50) {
                                tmp = "video_ch=37 38 39 40";
                            } else if (NVR_CUT_PANEL == 51) {
                                tmp = "video_ch=41 42 43 44";
                            } else if (NVR_CUT_PANEL == 52) {
                                tmp = "video_ch=45 46 47 48";
                            } else if (NVR_CUT_PANEL == 53) {
                                tmp = "video_ch=49 50 51 52";
                            } else if (NVR_CUT_PANEL == 54) {
                                tmp = "video_ch=53 54 55 56";
                            } else if (NVR_CUT_PANEL == 55) {
                                tmp = "video_ch=57 58 59 60";
                            } else if (NVR_CUT_PANEL == 56) {
                                tmp = "video_ch=61 62 63 64";
                            } else {
                                NVR_CUT_PANEL = 41;
                                tmp = "video_ch=1 2 3 4";
                            }
                        }
                    }
                } else if (CmdId == 8020) { // six channels per page
                    NVR_CUT_BASE = 6;
                    if (o.VideoChNum == 6) {
                        NVR_CUT_PANEL = 61; //123456
                        tmp = "video_ch=1 2 3 4 5 6";
                    } else if (o.VideoChNum == 8 || o.VideoChNum == 9) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 61) {
                                NVR_CUT_PANEL = 62;
                            } else {
                                NVR_CUT_PANEL = 61;
                            }
                        }
                        if (NVR_CUT_PANEL == 62) {
                            tmp = "video_ch=" + (o.VideoChNum == 8 ? "3 4 5 6 7 8" : "4 5 6 7 8 9");
                        } else {
                            NVR_CUT_PANEL = 61;
                            tmp = "video_ch=1 2 3 4 5 6";
                        }
                    } else if (o.VideoChNum == 12) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 61) {
                                NVR_CUT_PANEL = 62;
                            } else {
                                NVR_CUT_PANEL = 61;
                            }
                        }
                        if (NVR_CUT_PANEL == 62) {
                            tmp = "video_ch=7 8 9 10 11 12";
                        } else {
                            NVR_CUT_PANEL = 61;
                            tmp = "video_ch=1 2 3 4 5 6";
                        }
                    } else if (o.VideoChNum == 16) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 61) {
                                NVR_CUT_PANEL = 62;
                            } else if (NVR_CUT_PANEL == 62) {
                                NVR_CUT_PANEL = 63;
                            } else {
                                NVR_CUT_PANEL = 61;
                            }
                        }
                        if (NVR_CUT_PANEL == 62) {
                            tmp = "video_ch=7 8 9 10 11 12";
                        } else if (NVR_CUT_PANEL == 63) {
                            tmp = "video_ch=11 12 13 14 15 16";
                        } else {
                            NVR_CUT_PANEL = 61;
                            tmp = "video_ch=1 2 3 4 5 6";
                        }
                    } else if (o.IsSuperDvr) {
                        if (o.VideoChNum == 36) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 61) {
                                    NVR_CUT_PANEL = 62;
                                } else if (NVR_CUT_PANEL == 62) {
                                    NVR_CUT_PANEL = 63;
                                } else if (NVR_CUT_PANEL == 63) {
                                    NVR_CUT_PANEL = 64;
                                } else if (NVR_CUT_PANEL == 64) {
                                    NVR_CUT_PANEL = 65;
                                } else if (NVR_CUT_PANEL == 65) {
                                    NVR_CUT_PANEL = 66;
                                } else {
                                    NVR_CUT_PANEL = 61;
                                }
                            }
                            if (NVR_CUT_PANEL == 62) {
                                tmp = "video_ch=7 8 9 10 11 12";
                            } else if (NVR_CUT_PANEL == 63) {
                                tmp = "video_ch=13 14 15 16 17 18";
                            } else if (NVR_CUT_PANEL == 64) {
                                tmp = "video_ch=19 20 21 22 23 24";
                            } else if (NVR_CUT_PANEL == 65) {
                                tmp = "video_ch=25 26 27 28 29 30";
                            } else if (NVR_CUT_PANEL == 66) {
                                tmp = "video_ch=31 32 33 34 35 36";
                            } else {
                                NVR_CUT_PANEL = 61;
                                tmp = "video_ch=1 2 3 4 5 6";
                            }
                        } else if (o.VideoChNum == 64) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 61) {
                                    NVR_CUT_PANEL = 62;
                                } else if (NVR_CUT_PANEL == 62) {
                                    NVR_CUT_PANEL = 63;
                                } else if (NVR_CUT_PANEL == 63) {
                                    NVR_CUT_PANEL = 64;
                                } else if (NVR_CUT_PANEL == 64) {
                                    NVR_CUT_PANEL = 65;
                                } else if (NVR_CUT_PANEL == 65) {
                                    NVR_CUT_PANEL = 66;
                                } else if (NVR_CUT_PANEL == 66) {
                                    NVR_CUT_PANEL = 67;
                                } else if (NVR_CUT_PANEL == 67) {
                                    NVR_CUT_PANEL = 68;
                                } else if (NVR_CUT_PANEL == 68) {
                                    NVR_CUT_PANEL = 69;
                                } else if (NVR_CUT_PANEL == 69) {
                                    NVR_CUT_PANEL = 70;
                                } else if (NVR_CUT_PANEL == 70) {
                                    NVR_CUT_PANEL = 71;
                                } else {
                                    NVR_CUT_PANEL = 61;
                                }
                            }
                            if (NVR_CUT_PANEL == 62) {
                                tmp = "video_ch=7 8 9 10 11 12";
                            } else if (NVR_CUT_PANEL == 63) {
                                tmp = "video_ch=13 14 15 16 17 18";
                            } else if (NVR_CUT_PANEL == 64) {
                                tmp = "video_ch=19 20 21 22 23 24";
                            } else if (NVR_CUT_PANEL == 65) {
                                tmp = "video_ch=25 26 27 28 29 30";
                            } else if (NVR_CUT_PANEL == 66) {
                                tmp = "video_ch=31 32 33 34 35 36";
                            } else if (NVR_CUT_PANEL == 67) {
                                tmp = "video_ch=37 38 39 40 41 42";
                            } else if (NVR_CUT_PANEL == 68) {
                                tmp = "video_ch=43 44 45 46 47 48";
                            } else if (NVR_CUT_PANEL == 69) {
                                tmp = "video_ch=49 50 51 52 53 54";
                            } else if (NVR_CUT_PANEL == 70) {
                                tmp = "video_ch=55 56 57 58 59 60";
                            } else if (NVR_CUT_PANEL == 71) {
                                tmp = "video_ch=59 60 61 62 63 64";
                            } else {
                                NVR_CUT_PANEL = 61;
                                tmp = "video_ch=1 2 3 4 5 6";
                            }
                        }
                    }
                } else if (CmdId == 8018) { // nine channels per page
                    NVR_CUT_BASE = 9;
                    if (o.VideoChNum == 8 || o.VideoChNum == 9) {
                        NVR_CUT_PANEL = 91;
                        tmp = "video_ch=" + (o.VideoChNum == 8 ? "1 2 3 4 5 6 7 8" : "1 2 3 4 5 6 7 8 9");
                    } else if (o.VideoChNum == 12) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 91) {
                                NVR_CUT_PANEL = 92;
                            } else {
                                NVR_CUT_PANEL = 91;
                            }
                        }
                        if (NVR_CUT_PANEL == 92) {
                            tmp = "video_ch=4 5 6 7 8 9 10 11 12";
                        } else {
                            NVR_CUT_PANEL = 91;
                            tmp = "video_ch=1 2 3 4 5 6 7 8 9";
                        }
                    } else if (o.VideoChNum == 16) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 91) {
                                NVR_CUT_PANEL = 92;
                            } else {
                                NVR_CUT_PANEL = 91;
                            }
                        }
                        if (NVR_CUT_PANEL == 92) {
                            tmp = "video_ch=8 9 10 11 12 13 14 15 16";
                        } else {
                            NVR_CUT_PANEL = 91;
                            tmp = "video_ch=1 2 3 4 5 6 7 8 9";
                        }
                    } else if (o.IsSuperDvr) {
                        if (o.VideoChNum == 36) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 91) {
                                    NVR_CUT_PANEL = 92;
                                } else if (NVR_CUT_PANEL == 92) {
                                    NVR_CUT_PANEL = 93;
                                } else if (NVR_CUT_PANEL == 93) {
                                    NVR_CUT_PANEL = 94;
                                } else {
                                    NVR_CUT_PANEL = 91;
                                }
                            }
                            if (NVR_CUT_PANEL == 92) {
                                tmp = "video_ch=10 11 12 13 14 15 16 17 18";
                            } else if (NVR_CUT_PANEL == 93) {
                                tmp = "video_ch=19 20 21 22 23 24 25 26 27";
                            } else if (NVR_CUT_PANEL == 94) {
                                tmp = "video_ch=28 29 30 31 32 33 34 35 36";
                            } else {
                                NVR_CUT_PANEL = 91;
                                tmp = "video_ch=1 2 3 4 5 6 7 8 9";
                            }
                        } else if (o.VideoChNum == 64) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 91) {
                                    NVR_CUT_PANEL = 92;
                                } else if (NVR_CUT_PANEL == 92) {
                                    NVR_CUT_PANEL = 93;
                                } else if (NVR_CUT_PANEL == 93) {
                                    NVR_CUT_PANEL = 94;
                                } else if (NVR_CUT_PANEL == 94) {
                                    NVR_CUT_PANEL = 95;
                                } else if (NVR_CUT_PANEL == 95) {
                                    NVR_CUT_PANEL = 96;
                                } else if (NVR_CUT_PANEL == 96) {
                                    NVR_CUT_PANEL = 97;
                                } else if (NVR_CUT_PANEL == 97) {
                                    NVR_CUT_PANEL = 98;
                                } else {
                                    NVR_CUT_PANEL = 91;
                                }
                            }
                            if (NVR_CUT_PANEL == 92) {
                                tmp = "video_ch=10 11 12 13 14 15 16 17 18";
                            } else if (NVR_CUT_PANEL == 93) {
                                tmp = "video_ch=19 20 21 22 23 24 25 26 27";
                            } else if (NVR_CUT_PANEL == 94) {
                                tmp = "video_ch=28 29 30 31 32 33 34 35 36";
                            } else if (NVR_CUT_PANEL == 95) {
                                tmp = "video_ch=37 38 39 40 41 42 43 44 45";
                            } else if (NVR_CUT_PANEL == 96) {
                                tmp = "video_ch=46 47 48 49 50 51 52 53 54";
                            } else if (NVR_CUT_PANEL == 97) {
                                tmp = "video_ch=55 56 57 58 59 60 61 62 63";
                            } else if (NVR_CUT_PANEL == 98) {
                                tmp = "video_ch=56 57 58 59 60 61 62 63 64";
                            } else {
                                NVR_CUT_PANEL = 91;
                                tmp = "video_ch=1 2 3 4 5 6 7 8 9";
                            }
                        }
                    }
                } else if (CmdId == 8021) { // twelve channels per page
                    NVR_CUT_BASE = 12;
                    if (o.IsSuperDvr) {
                        if (o.VideoChNum == 36) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 121) {
                                    NVR_CUT_PANEL = 122;
                                } else if (NVR_CUT_PANEL == 122) {
                                    NVR_CUT_PANEL = 123;
                                } else {
                                    NVR_CUT_PANEL = 121;
                                }
                            }
                            if (NVR_CUT_PANEL == 122) {
                                tmp = "video_ch=13 14 15 16 17 18 19 20 21 22 23 24";
                            } else if (NVR_CUT_PANEL == 123) {
                                tmp = "video_ch=25 26 27 28 29 30 31 32 33 34 35 36";
                            } else {
                                NVR_CUT_PANEL = 121;
                                tmp = "video_ch=1 2 3 4 5 6 7 8 9 10 11 12";
                            }
                        } else if (o.VideoChNum == 64) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 121) {
                                    NVR_CUT_PANEL = 122;
                                } else if (NVR_CUT_PANEL == 122) {
                                    NVR_CUT_PANEL = 123;
                                } else if (NVR_CUT_PANEL == 123) {
                                    NVR_CUT_PANEL = 124;
                                } else if (NVR_CUT_PANEL == 124) {
                                    NVR_CUT_PANEL = 125;
                                } else if (NVR_CUT_PANEL == 125) {
                                    NVR_CUT_PANEL = 126;
                                } else {
                                    NVR_CUT_PANEL = 121;
                                }
                            }
                            if (NVR_CUT_PANEL == 122) {
                                tmp = "video_ch=13 14 15 16 17 18 19 20 21 22 23 24";
                            } else if (NVR_CUT_PANEL == 123) {
                                tmp = "video_ch=25 26 27 28 29 30 31 32 33 34 35 36";
                            } else if (NVR_CUT_PANEL == 124) {
                                tmp = "video_ch=37 38 39 40 41 42 43 44 45 46 47 48";
                            } else if (NVR_CUT_PANEL == 125) {
                                tmp = "video_ch=49 50 51 52 53 54 55 56 57 58 59 60";
                            } else if (NVR_CUT_PANEL == 126) {
                                tmp = "video_ch=53 54 55 56 57 58 59 60 61 62 63 64";
                            } else {
                                NVR_CUT_PANEL = 121;
                                tmp = "video_ch=1 2 3 4 5 6 7 8 9 10 11 12";
                            }
                        }
                    }
                } else if (CmdId == 8019) { // sixteen channels per page
                    NVR_CUT_BASE = 16;
                    // Outside super DVRs, the sixteen-per-page layout always asks for channels 1
                    // to 16 as a single page, whatever VideoChNum is.
                    if (!o.IsSuperDvr) {
                        NVR_CUT_PANEL = 161;
                        tmp = "video_ch=1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16";
                    } else {
                        if (o.VideoChNum == 36) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 161) {
                                    NVR_CUT_PANEL = 162;
                                } else if (NVR_CUT_PANEL == 162) {
                                    NVR_CUT_PANEL = 163;
                                } else {
                                    NVR_CUT_PANEL = 161;
                                }
                            }
                            if (NVR_CUT_PANEL == 162) {
                                tmp = "video_ch=17 18 19 20 21 22 23 24 25 26 27 28 29 30 31 32";
                            } else if (NVR_CUT_PANEL == 163) {
                                tmp = "video_ch=21 22 23 24 25 26 27 28 29 30 31 32 33 34 35 36";
                            } else {
                                NVR_CUT_PANEL = 161;
                                tmp = "video_ch=1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16";
                            }
                        } else if (o.VideoChNum == 64) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 161) {
                                    NVR_CUT_PANEL = 162;
                                } else if (NVR_CUT_PANEL == 162) {
                                    NVR_CUT_PANEL = 163;
                                } else if (NVR_CUT_PANEL == 163) {
                                    NVR_CUT_PANEL = 164;
                                } else {
                                    NVR_CUT_PANEL = 161;
                                }
                            }
                            if (NVR_CUT_PANEL == 162) {
                                tmp = "video_ch=17 18 19 20 21 22 23 24 25 26 27 28 29 30 31 32";
                            } else if (NVR_CUT_PANEL == 163) {
                                tmp = "video_ch=33 34 35 36 37 38 39 40 41 42 43 44 45 46 47 48";
                            } else if (NVR_CUT_PANEL == 164) {
                                tmp = "video_ch=49 50 51 52 53 54 55 56 57 58 59 60 61 62 63 64";
                            } else {
                                NVR_CUT_PANEL = 161;
                                tmp = "video_ch=1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16";
                            }
                        }
                    }
                }
                // tmp has the form "video_ch=a b c", so mtmp[1] is the space-separated list of
                // channels on the page.
                String mtmp[] = tmp.split("=");
                String maintmp[] = mtmp[1].split(" ");
                // Channels not on the current page are flagged in WaitForIFrame. Channels on the
                // page keep their flag.
                for (int cc = 0; cc < o.VideoChNum; cc++) {
                    boolean opendone = false;
                    for (int ss = 0; ss < maintmp.length; ss++) {
                        int i = Integer.parseInt(maintmp[ss]);
                        if ((cc + 1) == i) {
                            opendone = true;
                            break;
                        }
                    }
                    if (opendone) {
                        continue;
                    } else {
                        WaitForIFrame[cc] = true;
                    }
                }
                // displayCH is taken before recording channels are appended, so it holds only the
                // page's own channels.
                displayCH = mtmp[1];
                String channelTmp[] = displayCH.split(" ");
                // Recording channels that are not already on the page are appended so their
                // streams continue. For example, page "1 2 3 4" with channel 6 recording gives
                // "video_ch=1 2 3 4 6".
                for (int i = 0; i < parent.LiveRec.length; i++) {
                    if ((parent.LiveRec[i] == 1) || (parent.LiveRec[i] == 2)) {
                        boolean isAdd = true;
                        for (int j = 0; j < channelTmp.length; j++) {
                            int record = Integer.parseInt(channelTmp[j]);
                            if (record == (i + 1)) {
                                isAdd = false;
                                break;
                            }
                        }
                        if (isAdd) {
                            tmp += " " + (i + 1);
                        }
                    }
                }
                LOG("new ch NVR_CUT_PANEL=" + NVR_CUT_PANEL + ", NVR_CUT_BASE=" + NVR_CUT_BASE);
                if (null != mLiveLib) {
                    // The panel and base are pushed to the live library before the parameter
                    // string is sent.
                    mLiveLib.SetCutPanel(0, NVR_CUT_PANEL);
                }
                if (null != mLiveLib) {
                    mLiveLib.SetCutBase(0, NVR_CUT_BASE);
                }
                tmp += PelmetraLib.getVideoSourceMultiCut(o);
                LOG(LL.V, "Live.setDVRCH(" + CmdId + ") mLiveLib.SetParameter(1, " + tmp + ")");
                if (null != mLiveLib) {
                    // The parameter string is sent only after a login response. Before that, only
                    // the panel, base and single-channel mode are updated.
                    if (HasLoginResponse) {
                        mLiveLib.SetParameter(1, tmp);
                    }
                }
                if (null != mLiveLib) {
                    // Channel 0 passed to SetNvrSingleCh takes stream 0 out of single-channel
                    // mode, in step with NVR_SingleCHFlag below.
                    mLiveLib.SetNvrSingleCh(0, 0);
                }
                NVR_SingleCHFlag = false;
                CutTouchToChFlag = false;
            } else if (o.IsDVR_DepSetCh) {
                LOG(LL.V, "IsDVR_DepSetCh -> SetDvrChTask() => " + CmdId);
                mLiveLib.SetDvrNewCh(CmdId);
                taskCount++;
                PelmetraLib.executeAsyncTask(setdvrchtask = new SetDvrChTask(), new Integer[]{CmdId});
            } else {
                LOG(LL.V, "aa SetParameter => 0");
                // The remaining dependent units are first told "video_ch=0". The switch task runs
                // only when CmdId differs from tmpCurrentCH.
                mLiveLib.SetParameter(1, "video_ch=" + 0);
                if (CmdId != tmpCurrentCH) {
                    LOG(LL.V, "sss SetDvrChTask() => " + CmdId);
                    mLiveLib.SetDvrNewCh(CmdId);
                    taskCount++;
                    PelmetraLib.executeAsyncTask(setdvrchtask = new SetDvrChTask(), new Integer[]{CmdId});
                } else {
                    LOG(LL.D, "aa tmpCurrentCH = " + tmpCurrentCH);
                }
                // tmpCurrentCH is cleared after a layout command on these units, so the next
                // single channel or layout always differs and is resent.
                tmpCurrentCH = 0;
                CutTouchToChFlag = false;
            }
        }
        // The record button is refreshed after any channel or layout change when the parent tracks
        // live recording.
        if (parent.CareLiveRecord) {
            parent.updateLiveRecordBtn();
        }
    }

	public void WaitForIFrame() {
		try {
			WaitForIFrame[0] = true;
			if (o.IsIndep) {
				// Slot 0 is set above; in independent mode the other channels are re-armed too,
				// bounded by both the array size and NVR_CUT_BASE.
				for (int i=1; i<Math.min(WaitForIFrame.length, NVR_CUT_BASE); i++)
					WaitForIFrame[i] = true;
			}
		} catch (Exception e) {
			LOG(LL.E, "mLive WairForIFrame() E=" + e.toString());
			e.printStackTrace();
		}
	}

	public void setAudioCH(int ch) {
		mLiveLib.SetParameter(1, "audio_ch=" + ch);
		o.DefaultAudioCH = ch;
		PelmetraLib.SetDeviceExtraDataPref(parent, 6, o);
	}

	private boolean __ResizeImage(int ch) {
        try {
			int h = mLiveLib.height;
			// frames wider than 720 but taller than wide use half the height
			if (mLiveLib.width > 720 && mLiveLib.width < mLiveLib.height)
				h = mLiveLib.height / 2;
			LOG(LL.V, "Live._ResizeImage(" + ch + ") new size=" + mLiveLib.width + "x" + mLiveLib.height + "[" + mLiveLib.streamFormat + "], temp-size=" + LibBmpWidth[ch] + "x" + LibBmpHeight[ch] + "[" + LibBmpFormat[ch] + "]");

			// A stream format change while recording (state 1 or 2) stops the recording and posts
			// what=1 with the channel before the decoder is rebuilt.
			if (	LibBmpFormat[ch] != mLiveLib.streamFormat
        				&& (parent.LiveRec[ch] == 2
						|| parent.LiveRec[ch] == 1)	) {
				parent.LiveRec[ch] = 0;  // force to stop recode
				Message message = RecodeRelatedHandler.obtainMessage();
				message.what = 1;
				message.arg1 = ch;
				RecodeRelatedHandler.sendMessage(message);
			}


        	// In single-channel mode, frames from another sub-channel are dropped, and this
        	// channel waits for a fresh I-frame.
        	if (NVR_SingleCHFlag && o.NvrSingleCh != mLiveLib.subChannel) {
                WaitForIFrame[ch] = true;
        		LOG(LL.V, "??? Live._ResizeImage(" + mLiveLib.subChannel + ") wrong, current ch = " + o.NvrSingleCh);
        		return false;
        	}

        	// displayCH holds space-separated 1-based channel numbers, so the 0-based ch is
        	// compared as ch+1. A non-numeric entry throws and lands in the catch, which returns
        	// false.
        	if (o.IsIndep && displayCH.length() > 0) {
				String[] ch_temp = displayCH.split(" ");
				boolean ch_flag = false;
				for (int ix = 0; ix < ch_temp.length; ix++) {
					if (Integer.parseInt(ch_temp[ix]) == (ch+1)) {
						ch_flag = true;
						break;
					}
				}
				if (!ch_flag) {
                    WaitForIFrame[ch] = true;
					return false;
				}
			}

        	// Independent mode gates each channel on its own I-frame; otherwise slot 0 gates every
        	// frame.
        	if (o.IsIndep) {
				if (ch >= 0 && WaitForIFrame[ch]) {
        			if (mLiveLib.isIFrame == 1) {
        				LOG(LL.I, "__ResizeImage <<<" + ch + ">>> got a iFrame!!!");
        				WaitForIFrame[ch] = false;
        			}
        			else {
        				LOG(LL.V, "__ResizeImage <<<" + ch + ">>> wait for iFrame --> return!!!");
        				return false;
        			}
				}
			} else {
				if (WaitForIFrame[0]) {
					if (mLiveLib.isIFrame == 1) {
						LOG(LL.I, "__ResizeImage <<<0>>> normal got a iFrame!!!");
						WaitForIFrame[0] = false;
					} else {
						LOG(LL.V, "__ResizeImage <<<0>>> normal wait for iFrame --> return!!!");
						return false;
					}
				}
			}

			LibBmpWidth[ch] = mLiveLib.width;
			LibBmpHeight[ch] = h;
			LibBmpFormat[ch] = mLiveLib.streamFormat;
			// The first call has no decoder to tear down, so deinit is skipped only then.
			if (DecoderNvrNotFirstTime[ch] == false)
				DecoderNvrNotFirstTime[ch] = true;
			else
				deinitDecoder(ch);
			if (initDecoder(false, ch) != 1)
				LOG(LL.E, "Live.__ResizeImage initDecoder(" + ch + ") Error!!!");

			synchronized (parent.syncChBmp[ch]) {
				bitmapNVR[ch] = Bitmap.createBitmap(LibBmpWidth[ch], LibBmpHeight[ch],	Bitmap.Config.ARGB_8888);
			}
			if (newCurrentCH == ch + 1)
				updateMyLiveViewHandler.sendEmptyMessage(ch+1);
			return true;
		} catch (Exception e) {
			LOG(LL.E, "_ResizeImage(" + ch + ") Error!!! e=" + e.toString());
			e.printStackTrace();
			return false;
		}
	}



	private void AudioStream(int ch) {
		try {
			if (!mLiveAudio.isInit) {
				int channelconfig = 1;
				int samplebits = 4096;
				int audiolength;
				if (o.isPelmetraLiteIPCFlag) {
					audiolength = 1280;
				}
				else {
					if (!o.IsNVR && !o.IsHybrid) {
						// For example, an audioLen of 640 gives 8000, and 1024 gives 1024.
						samplebits = mLiveLib.audioLen >= 800 ?	mLiveLib.audioLen : 8000;
					}
					audiolength = mLiveLib.audioLen;
				}
					if (mLiveAudio.init(samplebits, audiolength, channelconfig, mLiveLib.audioSubChannel) && !audioInitFlag) {
						PlayAudioFlag = true;
						AudioData = new byte[mLiveAudio.AUDIO_QUEUE_SIZE][];
						audioInitFlag = true;

					}
			}
			else if (mLiveAudio.pkgSize != 0 && mLiveAudio.pkgSize != mLiveLib.audioLen	&& mLiveAudio.subCH != mLiveLib.audioSubChannel) {
				// audio parameters changed: release and re-init on a later packet
				mLiveAudio.release();
				Thread.sleep(100);
				return;
			}



			if (PlayAudioFlag && audioInitFlag  && !MicrophoneSending && AudioMuteOn == false
					&& AudioData[audio_add_index] == null) {
				// audioSubChannel is 1-based; 0 maps to channel 0.
				int recoder_ch = mLiveLib.audioSubChannel > 0 ? mLiveLib.audioSubChannel-1 : 0;
				if (		parent.LIVE_RECORD_SUPPORT
						&& parent.LiveRec[recoder_ch] == 2	)
					SetLiveRecord(recoder_ch, false);

				// Duplicate so reading does not move the shared buffer's position.
				AudioByteBuf = mLiveLib.audiostreamBuf.duplicate();
				AudioData[audio_add_index] = new byte[mLiveLib.audioLen];
				AudioByteBuf.get(AudioData[audio_add_index], 0, mLiveLib.audioLen);
				audio_add_index = (audio_add_index + 1) % mLiveAudio.AUDIO_QUEUE_SIZE;
				handlerLiveAudio.sendEmptyMessage(0);
			}

		} catch (Exception e) {
			LOG(LL.E, "AudioStream(" + ch + ") e=" + e.toString());
			e.printStackTrace(); 
		}
	}
	
	private void VideoStreamImage() {			
		try {
						
			int chIdx = 0;
			boolean flag_live_rec = false;

			if (mLiveLib.subChannel>0) {
				// NVR
				chIdx = mLiveLib.subChannel-1;
			}
			
			// live record
			if (parent.LIVE_RECORD_SUPPORT && (parent.LiveRec[chIdx]==1 || parent.LiveRec[chIdx]==2)) {
				SetLiveRecord(chIdx,true);
				flag_live_rec = true;
			}
						
			if (o.IsDVR) {
				setParentMessage( 1002 );
			}
				
			int chId = 0;			
			if (o.IsIndep) 
			{
				// map the sub channel to its position in the current panel
				if (o.VideoChNum == 6 && NVR_CUT_PANEL == 42) {
					chId = (mLiveLib.subChannel-3);
				} 
				else 
				if (o.VideoChNum == 9 && NVR_CUT_PANEL == 43) {
					chId = (mLiveLib.subChannel-6);
				}
				else
				if ((o.VideoChNum > 6 && o.VideoChNum < 12) && NVR_CUT_PANEL == 62) {
					chId = (mLiveLib.subChannel - (o.VideoChNum - 5) );
				} 	
				else 
				if (o.VideoChNum == 12 && NVR_CUT_PANEL == 92) {
					chId = (mLiveLib.subChannel-4);
				}
				else
				if (o.VideoChNum == 16 && NVR_CUT_PANEL == 63) {
					chId = (mLiveLib.subChannel-11);
				}
				else
				if (o.VideoChNum == 16 && NVR_CUT_PANEL == 92) {
					chId = (mLiveLib.subChannel-8);
				}
				else
				if (o.VideoChNum == 36 && NVR_CUT_PANEL == 163) {
					chId = (mLiveLib.subChannel-21);
				}
				else {
					chId = ((mLiveLib.subChannel-1) % NVR_CUT_BASE); 
				}
				
				
				if (chId < 0 && !NVR_SingleCHFlag) {
					LOG( LL.W , "LESS!! chId="+chId+", o.VideoChNum="+o.VideoChNum+", mLiveLib.subChannel="+mLiveLib.subChannel);
					WaitForIFrame[chIdx]=true;
					return;
				}
								
				if (o.IsIndep && displayCH.length()>0) 
				{ 
					String chList[] = displayCH.split(" ");
					boolean isShowCH=false;
					for(int i=0; i<chList.length; i++) {
						if (Integer.parseInt(chList[i])==mLiveLib.subChannel) {
							isShowCH=true;
							break;
						}
					}
					if (isShowCH==false) {
						WaitForIFrame[chIdx]=true;
						return;
					}
				} 
				else 
				if (NVR_SingleCHFlag && o.NvrSingleCh != mLiveLib.subChannel) {																	
					WaitForIFrame[chIdx]=true;
					return;
				}
			}
											
			if (o.IsIndep) {
				if (chIdx>=0 && WaitForIFrame[chIdx]) {
					if (mLiveLib.isIFrame!=1) {
						LOG( LL.V , "<<<"+chIdx+">>> wait for iFrame --> return!!!");
						return;
					}

					LOG( LL.I , "<<<"+chIdx+">>> got a iFrame!!!");
					WaitForIFrame[chIdx]=false;
				}
			} else {
				if (WaitForIFrame[0]) {
					if (mLiveLib.isIFrame!=1) {
						LOG( LL.V , "<<<0>>> normal wait for iFrame --> return!!!");
						return;
					}

					LOG( LL.I , "<<<0>>> normal got a iFrame!!!");
					WaitForIFrame[0]=false;
				}
			}
						
			if (FirstDrawFlag) {                  
				LOG( LL.I ,"first!! Live._VideoStreamImage("+mLiveLib.subChannel+") => OK!!");
				FirstDrawFlag = false;

				if (PlayAudioFlag) {						
					if (o.AudioEnable.equals("true") || !o.IsSupportAudioMute) {
						// not sent to lite cameras
						if (!o.isPelmetraLiteIPCFlag)
							mLiveLib.SetParameter(1, "audio_ch="+parent.AudioOnChannel);
					} else {
						setParentMessage(1007);						
					}
				}
				
				if ( o.IsDVR && !o.IsIndep && CurrentCH <= o.VideoChNum) 
				{
					setParentMessage( 1021 );
				}
			}
							

			int mheight = mLiveLib.height;
			if (mLiveLib.width > 720 && mLiveLib.width < mLiveLib.height) {
				// halve the output height of tall high-resolution frames
				mheight = mLiveLib.height/2;
			}
						
			mDecoder.nOutImageHeight	= mheight;
			mDecoder.nOutImageWidth		= mLiveLib.width;
						
			byte nRealOptions = 0x10;  
		
			if (mLiveLib.imageMode==3) {
				if (!(o.IsNVR || o.IsMultistreamIndep)) {
					nRealOptions|=1;
				}
			} 
			else
			if (mLiveLib.imageMode==1) {
				nRealOptions|=1|(1<<2);
			} 
			
			nRealOptions |= 1<<6;  
					
			mDecoder.bPostProcess = nRealOptions;
			
			if (LibBmpWidth[chIdx]!=mLiveLib.width || 
				LibBmpHeight[chIdx]!=mheight ||
				LibBmpFormat[chIdx]!=mLiveLib.streamFormat
			) {
				
				LOG(LL.V , "xxx resize image LibBmpWidth("+chIdx+") size="+LibBmpWidth[chIdx]+"x"+LibBmpHeight[chIdx]);
				LOG(LL.V , "xxx resize image LiveLib("+chIdx+") size="+mLiveLib.width+"x"+mLiveLib.height);
				
				LibBmpWidth[chIdx] = mLiveLib.width;
				LibBmpHeight[chIdx] = mheight;
				LibBmpFormat[chIdx] = mLiveLib.streamFormat;

				LOG(LL.V , "VideoStreamImage() xxx resize new Bitmap["+chId+"] Bitmap.createBitmap()");
				synchronized (parent.syncChBmp[chIdx]) {
					bitmapNVR[chIdx] = Bitmap.createBitmap(LibBmpWidth[chIdx],LibBmpHeight[chIdx],Bitmap.Config.ARGB_8888);	
				}
			}
			
												
			if (o.IsIndep) {
				
				//---------- append the raw bitstream to a file for testing -------
				if (TestDecodeSaveFile) {
					File TestFile = new File(SDCardDir, "/WGuard/ff");										
					byte[] mbyte = new byte[mLiveLib.buflen];
					for(int iter=0; iter<mbyte.length;iter++) {
						mbyte[iter]=mLiveLib.bitstreamBuf.get();									
					}										
					mLiveLib.bitstreamBuf.position(0);	
					FileOutputStream fos = new FileOutputStream(TestFile,true);  
					fos.write(mbyte);
					fos.close();
				}
				
				
				boolean isCoverImageDraw = false;
				boolean isVLossImageDraw = false;
				
				boolean isCoverImageDraw2 = IsCoverVLoss(true);				
				boolean isVLossImageDraw2 = IsCoverVLoss(false);				

				if (!o.VlossImageSupport) {
					if (isVLossImageDraw2) {
						isVLossImageDraw = true;
					}
					if (isCoverImageDraw2) {
						isCoverImageDraw = true;
					}										
				}
							
								
				if(o.SupervisorCovertUnlock) {
					isCoverImageDraw=false;
				}
	
				
				// ----------------------------------------------------
				// normal NVR DVR, or NVR DVR single channel display				
				// ----------------------------------------------------
				int decodeRet=0;				
				boolean decodeOK=false;	
				
				parent.bVLossImageDraw[chIdx]=isVLossImageDraw;
				parent.bCoverImageDraw[chIdx]=isCoverImageDraw;
				
				if (parent.bVLossImageDraw[chIdx] || parent.bCoverImageDraw[chIdx]) {
					WaitForIFrame[chIdx]=true;
					decodeOK=false;
					decodeRet=1;
				} else {
					decodeOK=true;
				}
										
				
				if (decodeOK) {
					decodeRet = mDecoder.decoderDecode(chIdx 
							, mLiveLib.bitstreamBuf , mLiveLib.buflen);
								
				}
				
				
				if (decodeRet!=1) {
					LOG( LL.W , "~~~ DecoderDecode error -> "+decodeRet
							+", subChannel="+mLiveLib.subChannel
							+", chId="+chId
							+" DvrSingleCH="+ o.NvrSingleCh);
					
					if (decodeOK && decodeRet<0) {
						WaitForIFrame[chIdx]=true;
					}
					
					return;
				}								
								
				boolean doSkip = false;
				if (chIdx >= 0) {
					if ( DecodeSkipCnt[chIdx] > 0 ) {									
						LOG( LL.I , "<<<"+chId+">>> Drop DecodeSkipCnt["+chIdx+"]="+DecodeSkipCnt[chIdx]
								+" sub-"+mLiveLib.subChannel+"   return!!!");
						DecodeSkipCnt[chIdx] = DecodeSkipCnt[chIdx] - 1;						  						
						doSkip = true;
					}				
				}
								
				if (doSkip) {
					return;
				}
								
										
				if (decodeOK) {
					mDecoder.bitstreamBuf.position(0);							
					intBuffer = mDecoder.bitstreamBuf.asIntBuffer();
										
					synchronized (parent.syncChBmp[chIdx]) {
						Bitmap m_bmp = bitmapNVR[chIdx];
						if (m_bmp!=null) {
							m_bmp.copyPixelsFromBuffer(intBuffer);
							parent.isZoomEnable = true;
						}
					}		
				}
								
				if (NVR_SingleCHFlag) {
					
					if (o.IsGoNvr) 
					{
						if (mLiveLib.statusMask>0 && CurrentCH <= o.VideoChNum) {
							if ( (mLiveLib.statusMask & 1)>0 ) {
								boolean tmpOn = ( (mLiveLib.statusValue & 1)==1 );
								if ( tmpOn != o.myPtzDPTZOn ) {
									LOG( LL.D , "--> showDPTZ_Btns("+CurrentCH+") -> "+tmpOn);
									o.myPtzDPTZOn = tmpOn;														
									setParentMessage(1012);
								}
							}							
						}	
						
						if ((mLiveLib.eptzValue & (1<<7))>0) {
							boolean eptzOn = false;
							if (CurrentCH <= o.VideoChNum) { 
								if ((mLiveLib.eptzValue & 0x81) == 0x81) {
									eptzOn = true;
								} else {
									eptzOn = false;
								}
							}
							if ( parent.ePTZ_On != eptzOn) {
								LOG( LL.D ,"--> showEPtzBtnIcon("+CurrentCH+") -> "+parent.ePTZ_On);
								parent.ePTZ_On = eptzOn;
								setParentMessage(1009);
							}
						}
					} // for go ipcam
					
									
					parent.m_bmp = bitmapNVR[chIdx];				
					parent.handlerDrawBitmapNvrSingleCh.sendEmptyMessage(mLiveLib.subChannel-1);
					
					if (snapshot_single_flag) { 
						if (!decodeOK) {
							// keep the snapshot request until an I-frame arrives
							if (mLiveLib.isIFrame!=1) {
								return;
							}
							
							mDecoder.decoderDecode(chIdx , mLiveLib.bitstreamBuf , mLiveLib.buflen);
							mDecoder.bitstreamBuf.position(0);
						}
						
						snapshot_single_flag = false;
						
						String FileName = 	
							PelmetraLib.getMediaFilesDirPath(parent)+
							"/"+
							o.Title+
							"-CH"+
							(chIdx+1)+
							"-"+
							DecFormat.format(parent.eessn)+
							".jpg";

						LOG( LL.V , "111 setSnapshotBmp fileName="+ FileName);
						
						if(   PelmetraLib.SaveImageToDevice(
								parent, 
								bitmapNVR[chIdx],
								FileName
								) 
						)	{	
							eessStr = " #"+parent.eessn;
							parent.eessn++;
							parent.settings.edit().putString("SNAPSHOT_COUNT", parent.eessn+"").commit();
							setParentMessage(2001);
						} else {						
							setParentMessage(2002);
						}
					}
				}
				else 
				{						
					if (decodeOK || parent.bVLossImageDraw[chIdx] || parent.bCoverImageDraw[chIdx] ) {
						Message msg = new Message();
						msg.what = chId;		
						msg.arg1 = chIdx;
												
						int nvrCutPannel = NVR_CUT_PANEL; 
												
						if (nvrCutPannel>=161 && nvrCutPannel<=164) {
							parent.handlerDrawBitmapNvr16Ch.sendMessage(msg);							
						} 
						else 
						if (nvrCutPannel>=121 && nvrCutPannel<=126) {
							parent.handlerDrawBitmapNvr12Ch.sendMessage(msg);							
						}
						else
						if (nvrCutPannel>=91   && nvrCutPannel<=98) {
							parent.handlerDrawBitmapNvr9Ch.sendMessage(msg);
						}
						else
						if (nvrCutPannel>=41 && nvrCutPannel<=56 ) {
							parent.handlerDrawBitmapNvr4Ch.sendMessage(msg);
						}
						else {
							parent.handlerDrawBitmapNvr6Ch.sendMessage(msg);
						}											
					}	
					
					parent.bVCoverNVR[chId] = isCoverImageDraw2;
					parent.bVLossNVR[chId] = isVLossImageDraw2;
															
					if (snapshot_nvr_flag[chId]) {					
						if ( !parent.bVCoverNVR[chId] && !parent.bVLossNVR[chId] ){
							String FileName = PelmetraLib.getMediaFilesDirPath(parent)+
												"/"+
												o.Title+
												"-CH"+
												mLiveLib.subChannel+
												"-"+
												DecFormat.format(parent.eessn)+
												".jpg";
							
							if (!decodeOK) {
								if (mLiveLib.isIFrame!=1) {
									return;
								}
								
								decodeRet = mDecoder.decoderDecode(chIdx 
										, mLiveLib.bitstreamBuf , mLiveLib.buflen);
								
								mDecoder.bitstreamBuf.position(0);
							}
							
							int saveJpegRet = 
									mDecoder.DecoderSaveJpg(0, FileName, mDecoder.bitstreamBuf);
							
							if ( decodeRet==1 && saveJpegRet>0 ) {	
								eessStr = eessStr+" #"+parent.eessn;
								parent.eessn++;
								parent.settings.edit().putString("SNAPSHOT_COUNT", parent.eessn+"").commit();								
							} else {
								setParentMessage(2002);
							}
						}						
						snapshot_nvr_flag[chId] = false;
						eessNVR--;
						if (eessNVR<1 && !eessStr.equals("")) {
							setParentMessage(2001);
						}
					}																							
				}		
				
				if (parent.RelayPanelShowFlag) {
					if (mLiveLib.rtpCHMode==2) {
						if ( !sRelayLocal.equals(mLiveLib.alarmoutCHStr) || !sRelayCamera.equals(mLiveLib.alarmoutCameraCHStr)) {
							setParentMessage(2003);
						}
						sRelayLocal = mLiveLib.alarmoutCHStr;
						sRelayCamera = mLiveLib.alarmoutCameraCHStr;																	
					} else {
						if (iRelayLocal!=mLiveLib.alarmoutCH || iRelayCamera!=mLiveLib.alarmoutCameraCH ) {
							setParentMessage(2003);
						}													
						iRelayLocal = mLiveLib.alarmoutCH;
						iRelayCamera = mLiveLib.alarmoutCameraCH;						
					}
				} // if (parent.RelayPanelShowFlag)
				
			} else {							
					
					// ------------- normal Not NVR display ----------------
					int decodeRet = mDecoder.decoderDecode(chIdx , mLiveLib.bitstreamBuf , mLiveLib.buflen);
					if (decodeRet!=1) {
						LOG( LL.W , "000 DecoderDecode error -> "+decodeRet
								+", subChannel="+mLiveLib.subChannel
								+", iFrame="+mLiveLib.isIFrame 
								+", len="+mLiveLib.buflen
								+" return!!!");
						
						if (decodeRet<0) {
							WaitForIFrame[0]=true;
						}
						return;
					}
										
				if (DecodeSkipCnt[0] > 0) {
						LOG( LL.V , "<<<0>>> Drop DecodeSkipCnt[0]="+DecodeSkipCnt[0]
								+" sub-"+mLiveLib.subChannel+"   return!!!");
						DecodeSkipCnt[0] = DecodeSkipCnt[0] - 1;
						return;
					}				
															
					if (parent.LIVE_RECORD_SUPPORT && 
							(parent.LiveRec[chIdx]==1 || parent.LiveRec[chIdx]==2)
					) 
					{
						if (!flag_live_rec) {
							SetLiveRecord(chIdx,true);
						}
					}
					 					
					if (bitmapNVR[0]!=null) {
						mDecoder.bitstreamBuf.position(0);	
						intBuffer = mDecoder.bitstreamBuf.asIntBuffer();
						parent.isZoomEnable = true;
						synchronized (parent.syncChBmp[0]) {						
							bitmapNVR[0].copyPixelsFromBuffer(intBuffer);
						}
					}
										
					parent.m_bmp = bitmapNVR[0];
					
					
					if (CurrentCH>o.VideoChNum && !o.IsDVR_OSD) {
						//--------------------------------------
						// normal Not DVR display
						//--------------------------------------
						parent.handlerDrawBitmapNormalSingleCh.sendEmptyMessage(CurrentCH);
					} else {
						//----------------------------------------------------
						// DVR single channel display with status overlay
						//----------------------------------------------------
						parent.bVCover = 
							(( mLiveLib.coverCH>0 && (CurrentCH<=o.VideoChNum) )
							? (( mLiveLib.coverCH >> (CurrentCH-1) )&1)>0 : false) && mLiveLib.videoDisplayCH > 0;
						parent.bVLoss  = 
							(( mLiveLib.vlossCH>0 && (CurrentCH<=o.VideoChNum) )
							? (( mLiveLib.vlossCH >> (CurrentCH-1) )&1)>0 : false) && mLiveLib.videoDisplayCH > 0;
						//-------------------------------------------------------							
						if (mLiveLib.statusMask>0 && CurrentCH <= o.VideoChNum) {
							if ( (mLiveLib.statusMask & 1)>0 ) {
								boolean tmpOn = ( (mLiveLib.statusValue & 1)==1 );
								if ( tmpOn != o.myPtzDPTZOn ) {
									LOG( LL.V , "--> showDPTZ_Btns("+CurrentCH+") -> "+tmpOn);
									o.myPtzDPTZOn = tmpOn;						
									setParentMessage(1012);
								}
							}							
						}	
						
						parent.bRecord = ((!o.IsDVR)? 
								mLiveLib.recordCH > 0 && CurrentCH<=o.VideoChNum && ((mLiveLib.recordCH >> (CurrentCH-1) )&1)>0 
								: false) ;
						if ( CurrentCH<=o.VideoChNum && (o.myRecord!=null && o.myRecord.length>0 && o.myRecord[CurrentCH-1]) ) {
							setParentMessage(1008);
						}
										
						parent.handlerDrawBitmapNormalSingleCh.sendEmptyMessage(0);
					}
					
					
					if (snapshot_single_flag) { 
						snapshot_single_flag = false;
						
						String CHStr = (o.IsDVR && CurrentCH<=o.VideoChNum ) ? "-CH"+mLiveLib.subChannel : "";
						
						String FileName = PelmetraLib.getMediaFilesDirPath(parent)+
											"/"+
											o.Title+
											CHStr+
											"-"+
											DecFormat.format(parent.eessn)+
											".jpg"; 
						
						
						LOG( LL.V , "000 setSnapshotBmp fileName="+ FileName);							

						int ret = mDecoder.DecoderSaveJpg(0 , FileName , mDecoder.bitstreamBuf);
						LOG( LL.V , "000 mDecoder.DecoderSaveJpg() => "+ret);
						
						if(ret>0)	{											
							eessStr = " #"+parent.eessn;
							parent.eessn++;
							parent.settings.edit().putString("SNAPSHOT_COUNT", parent.eessn+"").commit();
							setParentMessage(2001);
						} else {
							setParentMessage(2002);
						}
					}
			}
				
				
			
			if (o.isSupportLivePreviewFlag && bitmapNVR[chIdx] != null) {				
				
				if ( captureSnapshotTime[chIdx] == 0 
						|| (System.currentTimeMillis()-captureSnapshotTime[chIdx]) > SnapshotCacheTime
				) {
					captureSnapshotTime[chIdx] = System.currentTimeMillis();
										
					bitmapCacheManager.saveBitmap(chIdx+1, o.uniqueId,
							Bitmap.createScaledBitmap(bitmapNVR[chIdx],
									bitmapNVR[chIdx].getWidth(),
									bitmapNVR[chIdx].getHeight(),false));	
				}
			}			
						
						
			if (!checkedGotCacheLoginInfoFlag) {
				if (GotCacheLoginInfoFlag) {
					checkedGotCacheLoginInfoFlag = true;
					setParentMessage(1023);						
				}
			}
									
										
			if (DoOtherCgiTaskFlag) {			
				checkOtherCgiTask();
			}						
			
			if (parent.DevInfoFlag) {
				setParentMessage(1000);																									
			}
					
			if (EagleEyes.IsOemUoi && parent.bPortrait) {			
				setParentMessage(3001);
			}
			
			if ( o.IsSupportFrameRateControl 
					&& mLiveLib.frameratectrlFlag!=0 
					&& mLiveLib.frameratectrlValue!=o.FrameRateControlValue
			) {
				o.FrameRateControlValue = mLiveLib.frameratectrlValue;
				setParentMessage(1024);
				LiveCacheInfo.SetCacheInfo(parent, o);
			}
						
			if (!o.IsDVR && o.IsIPCam) {
				String IpCamStr = mLiveLib.ipcamInfoFlag==0 ? " " : mLiveLib.ipcamInfo;
				if ( !IpCamStr.equals(IPCamInfo) ) {
					IPCamInfo = IpCamStr;
					setParentMessage(1006);							
				}
			}
						
						
			if (lastFRTime==0) {
				lastFRTime = System.currentTimeMillis();
			} else {
				long FRTime = System.currentTimeMillis()-lastFRTime;
				if (FRTime>=1000) {
					if (parent.DevInfoFlag) {
						// frames counted over all decoded channels: report per channel
						int tmpcnt = cnt;
						if (o.VideoChNum>1 && (o.IsIndep && !NVR_SingleCHFlag)) {
							tmpcnt = (o.VideoChNum==8) ?
									(tmpcnt/8) : (tmpcnt/NVR_CUT_BASE);
						}						
						int FPS = (tmpcnt>30) ? 30 :tmpcnt;
						Message msg = new Message();
						msg.what = 1001;
						msg.arg1 = FPS;
						parent.myMessageHandler.sendMessage(msg);
					}
					cnt = 0;
					lastFRTime = System.currentTimeMillis();
				}					
			}
			cnt++;						
		} catch(RuntimeException e) {
			PelmetraLib.ELog(parent , "_VideoStreamImage()" , e);
		} catch (OutOfMemoryError e) {		
			LOG( LL.E , "Live._VideoStreamImage() => Out of memory error :(");
			e.printStackTrace();
			System.gc(); 
		} catch (Exception e) {
			PelmetraLib.ELog(parent , "_VideoStreamImage()" , e);
		}		
	}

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

    // ---------------- Task: Get Machine Status ---------------- //
    private class StatusTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... none) {
            try {
            	String uriAPI = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";          
            	LOG(LL.V, "StatusTask uri=" + uriAPI);
            	
            	return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            }
            catch (Exception e) {
            	return null;
            }
        }
        
        @Override
        protected void onPostExecute(String strResult) {
        	taskCount--;
        	LOG(LL.I, "StatusTask strResult=" + strResult);

        	if (strResult != null) {         	
        		// Parsing Result
    	        o.myLEDAuto = PelmetraLib.getCgiValWithDefault(strResult, "LEDAuto=", "OFF").equals("ON");	        
    	        o.myAlarmOutOn = PelmetraLib.getCgiValWithDefault(strResult, "AlarmOut=", "OFF").equals("ON");
    	        
    	        String strTemp = o.IsIpcamProfile ? "DigitalPTZ_" + o.IpcamProfileUse + "=" : "DPTZ=";
    	        strTemp = PelmetraLib.getCgiVal(strResult, strTemp);
    	        if (!strTemp.equals("")) {
    		        o.myPtzDPTZOn = (strTemp.equals("ON") && !o.GuestFlag) ? true : false;
    	        }
            	LOG(LL.D, "o.IsIpcamProfile=" + o.IsIpcamProfile + "  ProfileUse=" + o.IpcamProfileUse);
            	LOG(LL.D, "o.myPtzDPTZOn=" + o.myPtzDPTZOn);
        	}        	
        }
    }    

    // ---------------- Task: Get Unzip from HA ---------------- //
    private class UnZipTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {
            	String folderPath = PelmetraLib.getFolderPath(mContext, "action=ha&uniqueId=" + o.uniqueId);
            	folderPath += "/" + HA_Version;
            	String zipFileString = folderPath + HA_Path; 
            	String outPathString = folderPath + "/";
            	// Entries must resolve inside this folder to be extracted
            	String canonicalOutPath = new File(outPathString).getCanonicalPath() + File.separator;
            	
            	LOG(LL.V, "zipFileString: " + zipFileString);
            	LOG(LL.V, "outPathString: " + outPathString);
            	
	            FileInputStream fis = new FileInputStream(zipFileString);
	            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
	            try {
	            ZipEntry ze;	           
	            int count;
	            byte[] buffer = new byte[4096];
	            String filename;

	            while ((ze = zis.getNextEntry()) != null) {
	            	LOG(LL.V, " ----- ");
	            	LOG(LL.V, "Zip Entry: " + ze.toString());

	                filename = ze.getName();

	                // Need to create directories if not exists, or it will
	                // generate an Exception...
	            	LOG(LL.V, outPathString + filename);
	                File tempFile = new File(outPathString + filename);
	                if (tempFile.getCanonicalPath().startsWith(canonicalOutPath)) {
		                if (tempFile.exists()) {
			            	LOG(LL.V, "Already exist! Skip");
		                	continue;
		                }
		                	
	                	if (ze.isDirectory()) {
		            		LOG(LL.V, "make dir: " + tempFile.getPath());
		                    tempFile.mkdirs();
		                    continue;
		                }
	                	
		            	LOG(LL.V, "unzip: " + tempFile.getPath());
	                    FileOutputStream fout = new FileOutputStream(tempFile);
	                    BufferedOutputStream bufferOut = new BufferedOutputStream(fout, 4096);
	                    try {
	
	                    while ((count = zis.read(buffer, 0, 4096)) != -1) {
	                    	bufferOut.write(buffer, 0, count);
	                    }
	                    bufferOut.flush();
	                    } finally {
	                    bufferOut.close();
	                    }
	                }
	            }
	            } finally {
	            zis.close();
	            }
            	LOG(LL.V, " ------------ ");
            	LOG(LL.V, " - Finished - ");
            	
				File tempFile = new File(zipFileString);
				if (tempFile.isFile()) {
					tempFile.delete();
					LOG(LL.I, " -- deleted -- ");
				}				
            }
            catch (Exception e) {
            	e.printStackTrace();
            	LOG(LL.E, "UnZipTask() e=" + e.toString());
            	return null;
            }
            return "Un ZIP OK";
        }
        
        @Override
        protected void onPostExecute(String strResult) {
            taskCount--;
        	if (strResult == null) {
        		parent.loadingDialog.setMessage("Download HA data... Failed!");
        	}
        	getCapOk();
        }
    }

	
    // ---------------- Task: Get DVR Device ---------------- //
    private class DeviceTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... none) {
            try {
            	// Get Remote DVR setting and status
            	String uriAPI = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=DVR.Device.*";
            	
            	LOG(LL.V, "DeviceTask uri=" + uriAPI);
            	return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            }
            catch (Exception e) {
            	return null;
            }
        }
        
        @Override
        protected void onPostExecute(String strResult) { 
        	taskCount--;
        	if (EverLoginOkFlag && !LoginOkFlag) {
    			LOG(LL.W, "DeviceTask onPostExecute() but login NOT!");
        		return;
        	}
        	
        	LOG(LL.I, "DeviceTask strResult=" + strResult);
        	if (strResult != null) {
	        	// Initialize DVR Control
	        	o.myDvrDevType = new String[o.VideoChNum];
	        	
		        o.myDvrPtzFlag = new boolean[o.VideoChNum];
		        o.myDvrDeviceId = new int[o.VideoChNum];
		        o.myDvrProtocol = new String[o.VideoChNum];
		        o.myPtzPan = new boolean[o.VideoChNum];
		        o.myPtzTilt = new boolean[o.VideoChNum];
		        o.myPtzZoom = new boolean[o.VideoChNum];
		        o.myPtzFocus = new boolean[o.VideoChNum];
		        o.myPtzAutoTrack = new boolean[o.VideoChNum];
		        o.myPtzPreset = new boolean[o.VideoChNum];

		        o.IsDVR_Solo = PelmetraLib.isDvrSolo(myPID);
		        if (o.IsDVR_Solo) {
		        	o.VideoFormat = "mpeg4";
		        }
		        o.IsDVR_OSD = PelmetraLib.isDvrOsd(myPID);
		        
		        for (int i = 0; i < o.VideoChNum; i++) {
	            	String strResult2;
	            	{
		                String devkey = "DVR.Device.CH" + (i + 1) + ".DeviceType=";
		                strResult2 = PelmetraLib.getCgiValWithDefault(strResult, devkey, "CAMERA");
			            o.myDvrDevType[i] = strResult2;

			            if (o.IsDVR_Solo || o.IsDVR_OSD || o.IsOldMpeg4Dvr) {
		            		o.myDvrPtzFlag[i] = !strResult2.equals("CAMERA");
		            		o.myPtzPan[i] = o.myDvrPtzFlag[i];
		            		o.myPtzTilt[i] = o.myDvrPtzFlag[i];
		            		o.myPtzZoom[i] = o.myDvrPtzFlag[i];
		            		o.myPtzFocus[i] = o.myDvrPtzFlag[i];
		            		o.myPtzAutoTrack[i] = o.myDvrPtzFlag[i];
		            		o.myPtzPreset[i] = o.myDvrPtzFlag[i];
			            }
	            	}

	            	{
	        			String strLocalId;
		                String devkey = "DVR.Device.CH" + (i + 1) + ".ID=";		    				
		                strLocalId = PelmetraLib.getCgiValWithDefault(strResult, devkey, "0");
		                try {
		    				o.myDvrDeviceId[i] = Integer.parseInt(strLocalId);					
						} catch (Exception e) {
							o.myDvrDeviceId[i] = 0;
						}
	            	}

	            	{
	            		String strTemp;
		                String devkey = "DVR.Device.CH" + (i + 1) + ".Protocol=";
		                strTemp = PelmetraLib.getCgiValWithDefault(strResult, devkey, "NORMAL");
		                o.myDvrProtocol[i] = getProtocol(strTemp, strResult2);
	            	}
		        }
		        gotoLive();
        	}
        	else {
        		gotoLive(); 
        	}
        }
    }
    
    // ---------------- Task: Get Machine Capability ---------------- //
    private class MachineTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... none) {
            try {
            	String uriAPI = "http://" + o.URI + "/cgi-bin/nobody/Machine.cgi?action=get_capability";
            	LOG(LL.V, "MachineTask uri=" + uriAPI);
            	
            	return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            }
            catch (Exception e) {
            	return null;
            }
        }
        
        @Override
        protected void onPostExecute(String strResult) {
            taskCount--;
        	if (EverLoginOkFlag && !LoginOkFlag) {
    			LOG(LL.W, "MachineTask onPostExecute() but login NOT!");
        		return;
        	}
            LOG(LL.I, "MachineTask strResult=>" + strResult);

            if (strResult != null) {
	            // Default video format
	            o.VideoFormat = PelmetraLib.getCgiValWithDefault(strResult, "Video.Format.Default=", o.VideoFormat).toLowerCase(Locale.getDefault());
	            if (o.VideoFormat.equals("h.264")) {
	            	o.VideoFormat = "h264";
	            }

	            // video channel number
	            try {
		            o.VideoChNum = Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Video.Input.Num=", "4"), 10);
		            o.Is4CH = o.Is4CH && (o.VideoChNum == 4);
	            } catch (Exception e) {
	            	o.VideoChNum = 4;
	            }
	            
	            // audio channel number
	            try {
		            o.AudioChNum = Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Audio.Input.Num=", "0"), 10);
	            } catch (Exception e) {
	            	o.AudioChNum = 0;
	            }
	            
	            if (o.AudioChNum == 0) {
		            o.AudioChNum = PelmetraLib.getOldDvrAudioCH(myPID);
	            }
	           
	            o.IsDVR = PelmetraLib.getCgiValWithDefault(strResult, "Product.Type=", "DVR").equals("DVR");
	            if (IsNoCapInfoFlag) {
	            	if (o.IsDVR) {
	            		if (o.GuestFlag) { // Guest cannot send request to device
	            			gotoLive(); // remote DVR
	            		}
	            		else {
							taskCount++;
		               		deviceTask = new DeviceTask(); // remote DVR
		               		PelmetraLib.executeAsyncTask(deviceTask, new Integer[]{0});
	            		}
	            	}
	            	else {
		            	o.IsCamPTZ = PelmetraLib.isIpCamPtzDevice(myPID);
		            	if (o.IsCamPTZ) {
		                	o.myPtzPan[0] = true;
		                	o.myPtzTilt[0] = true;
		                	o.myPtzZoom[0] = true;
		                	o.myPtzFocus[0] = true;
		                	o.myPtzAutoTrack[0] = true;
		                	o.myPtzPreset[0] = true;
		                	o.myPtzAutoPan[0] = true;
		            	}	            		
	            		gotoLive(); // IPCAM
	            	}
	            }
	            else {
		            getCapOk();
	            }
            }
        	else if (!EverLoginOkFlag || !LoginOkFlag) {
        		PelmetraLib.showToast(parent, R.string.loginFail); 
        	}
        }
    }
    
    // ---------------- Task: Change Camera Video Resolution ---------------- //
    private class CifTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {
            	String strResolution = "CIF";
            	if (arg0[0].indexOf("CIF") == -1) {
            		strResolution = "QVGA";            		
            	}
            	String strFormat = arg0[1];
        		if (strFormat.equals("MPEG4")) {
        			strFormat = "Mpeg4";	
        		}
        		else if (strFormat.equals("h.264") || strFormat.equals("h264")) {
        			strFormat = "H264";
        		}
            	String uriAPI = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set&Video.I0." + strFormat + ".Resolution=" + strResolution;
            	return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            }
            catch (Exception e) {
            	return null;
            }        	
        }
        
        @Override
        protected void onPostExecute(String strResult) {
        	LOG(LL.V, "CifTask onPostExecute strResult=" + strResult);
        	taskCount--;
        }
    }

    // ---------------- Task: Get Channel Title ---------------- //
    private class GetChannelTitleTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... none) {
        	if (o.GuestFlag) {
        		return null;
        	}
        	
        	String uriAPI = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=DVR.Camera.*";
        	LOG(LL.V, "GetChannelTitleTask uriAPI=>" + uriAPI);
        	
        	return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
        }
        
        @Override
        protected void onPostExecute(String strResult) {
        	LOG(LL.I, "GetChannelTitleTask strResult=>" + strResult);
        	getCHTitleTaskRun = false;
        	if (strResult != null && !PelmetraLib.isErrNoToast(strResult)) {
        		if (LiveViewMobile.activityALive) {
	        		String strTitle;
	
	        		o.ChannelTitle = new String[o.VideoChNum + 1];
	                for (int i = 1; i <= o.VideoChNum; i++) {
	                    String devkey = "DVR.Camera.CH" + i + ".Title=";
	                    strTitle = PelmetraLib.getCgiVal(strResult, devkey);
	                    o.ChannelTitle[i] = strTitle;
	                }
	                
	                parent.chTitleValid = true;
	                parent.showChTitle();
	                PelmetraLib.updateChannelTitlePref(mContext, o);
        		}
        	}
        }
    }
    
    // ---------------- Thread: Verify Password ---------------- //
    private class VerifyPasswordTask extends AsyncTask<String, Integer, String> {
    	String strUsername = "";
    	String strPassword = "";
        
        @Override
        protected String doInBackground(String... arg0) {
            try {
            	strUsername = arg0[0];
            	strPassword = arg0[1];
        		
        		String auth = strUsername + ":" + strPassword;
        		final String encoded_auth = Base64Coder.encodeString(auth);
                String uriAPI = "http://" + o.URI + "/cgi-bin/nobody/VerifyCode.cgi?account=" + encoded_auth + "&login=quick";
            	// The account part carries the credentials, so it is left out of the log
            	LOG(LL.V, "GetAccountListTask uri=http://" + o.URI + "/cgi-bin/nobody/VerifyCode.cgi");
            	
            	return PelmetraLib.GetHttpResponse(uriAPI, null, null);
            }
            catch (Exception e) {
            	return null;
            }
        }
    	
    	@Override
        protected void onPostExecute(String strResult) {
        	taskCount--;
    		LOG(LL.I, "VerifyPasswordTask onPostExecute => " + strResult);
    		if ((strResult == null) || PelmetraLib.isErrNoToast(strResult)) {
    			nextDefaultAcc(false, true);
    		}
    		else {
				okDefaultAcc(strUsername, strPassword);
    		}
    	}
    }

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
                uriAPI += "&account_id=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_username);
                uriAPI += "&password=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_password);
                uriAPI += "&UUID=" + o.co.uuid;

                // the cloud password is masked in the log
                LOG(TypeDefine.LL.V, "CloudGetDevAccTask uriAPI=" + uriAPI.replace("&password=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_password), "&password=***"));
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
    }
	
	private class Login787Task extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params)
		{
			try{
				String uri = "http://"+o.URI+"/Login.cgi?Username="+o.Username+"&Password="+o.Password+"&Oemname=WGuard";
				// The credentials in the query are kept out of the log
				LOG(LL.V, "Login787Task uri="+"http://"+o.URI+"/Login.cgi");
				return PelmetraLib.GetHttpResponseQuick(uri, null, o);
			}catch(Exception e){
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			taskCount--;
			try{
				LOG(LL.I, "Login787Task strResult="+result);
				if(result!=null){
	    			//Permission Denied
	    			if(o.iCGIRetCode==200 && PelmetraLib.permissionDenied(result)){ 
	    				PelmetraLib.showToast(parent, R.string.errHttp403);
	    				finish();
	    				return;
	    			}
					//Check if JPEG DVR
					myPID = PelmetraLib.getCgiVal(result, "Product-ID=", ";");
	    			if(PelmetraLib.isOldJpegDvr(myPID)){
	    				gotoLive787();
	    				return;
	    			}
				}
    			if(PelmetraLib.isUseMobileLink_192_168(parent, o)){
    				PelmetraLib.NewAlertDialogBuilder(parent)
    				.setTitle(R.string.alert)
    				.setMessage(R.string.errIP192168)
    				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
    				})
    				.show();
    				return;
    			}
			}catch(Exception e){
				e.printStackTrace();
			}
			PelmetraLib.showToastHttpErr(parent, o);
			finish();
		}
	}

	private class CloudLogoutTask extends AsyncTask<Integer, Integer, String>
    {
	    @Override
	    protected String doInBackground(Integer... params){
	    	try{
		        String uriAPI = "https://payment.cloud.example/cgi-bin/pay.cgi" + "?action=unlink_phone" + 
		        				"&account_id=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_username); 
		        uriAPI += "&phone_token_id=" + PelmetraLib.GetPushTokenId(mContext);
		        
		        LOG(LL.V, "CloudLogoutTask uriAPI="+uriAPI);
		        return PelmetraLib.GetHttpsResponse(uriAPI);
	    	}catch(Exception e){
	    		PelmetraLib.ELog(parent, "CloudLogoutTask doInBackground()", e);
	    		return null;
	    	}
	    }

	    @Override
	    protected void onPostExecute(String strResult){
	    	if(strResult!=null){
	    		if(PelmetraLib.isErr(parent, strResult)){
	    			LOG(LL.E, "strResult = " + strResult);
	    		} else {
	    			LOG(LL.V, "CloudLogoutTask OK!!! strResult = " + strResult);
	    			
	    			PelmetraLib.pref_cloud_login_status = "logout";
	        		parent.settings.edit().putString("CLOUD_LOGIN_STATUS", 
	        				"logout").commit();

	        		CloudManager.ResetCloudPref(mContext);
	        		DeviceList.MultiDevDBDelAllCloud(mContext);
	        		DeviceList.ListReloadFlag = true;
	    		}
	    	}
	    	
			DeviceList.isShowWarningEaZyAuthFailure = true;
			finish();
	    }
    }

	private class CapabilityTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params)
		{
			try{
				if(!waitCapCGIToLogin){
					while(!rtspLoginOK && !parent.isDestroyed()){
						Thread.sleep(500);
					}
				}
                String uri="http://"+o.URI+"/cgi-bin/nobody/Capability.cgi?action=get&remote=2&channel="+PelmetraLib.GetChannelSpaceStr(o.VideoChNum);
                LOG(LL.V, "CapabilityTask uri="+uri);				
				return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			}catch(Exception e){
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult) {
			taskCount--;
			// A result arriving after a login that once succeeded has since dropped is discarded.
			// taskCount was already decremented above, so the pending-task count stays balanced on
			// this early return.
			if(EverLoginOkFlag && !LoginOkFlag) {
				LOG(LL.W, "CapabilityTask onPostExecute() but login NOT!");
				return;
			}
			// Clamp to at least one channel. The single-camera branch below indexes [0] in these
			// arrays.
			if(o.VideoChNum < 1) {
				o.VideoChNum = 1;
			}
			// Arrays are rebuilt on every run, so all per-channel flags start false again before
			// parsing.
			o.myPtzPan = new boolean[o.VideoChNum];
			o.myPtzTilt = new boolean[o.VideoChNum];
			o.myPtzZoom = new boolean[o.VideoChNum];
			o.myPtzFocus = new boolean[o.VideoChNum];
			o.myPtzAutoTrack = new boolean[o.VideoChNum];
			o.myPtzPreset = new boolean[o.VideoChNum];
			o.myPtzAutoPan = new boolean[o.VideoChNum];
			o.myPtzSmartZoom = new boolean[o.VideoChNum];
			o.myPtzSmartZoom10 = new boolean[o.VideoChNum];
			o.myPtzIRControl = new boolean[o.VideoChNum];
			o.myPtzIRControlOn = new boolean[o.VideoChNum];
			o.myDvrDCCS = new boolean[o.VideoChNum];
			o.myPtzDPTZ = false;
			o.myPtzDPTZOn = false;
			o.myRecord = new boolean[o.VideoChNum];
			o.myPtzEPTZ = new boolean[o.VideoChNum];
			o.myDvrQuickPtz = new boolean[o.VideoChNum];
			o.myPtzHotPoint = new boolean[o.VideoChNum];
			o.myPtzPtzCtrlMenu = new boolean[o.VideoChNum];
			LOG(LL.I, "CapabilityTask strResult=>" + strResult);

			if (strResult != null) {
	            // This reads IsVideoServer as left by an earlier run, because the value for this
	            // response is only set further down.
	            if (o.IsDVR && !o.IsVideoServer) {
	            	getChannelTitleTask = new GetChannelTitleTask();
	            	PelmetraLib.executeAsyncTask(getChannelTitleTask, 0);
	            }

	            if(o.IsNVR || o.IsHybrid) {
	            	o.AudioOutChannelList = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Audio.Output.ChannelList=", "");
	    			o.AudioInChannelList = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Audio.Input.ChannelList=", "");
	    			parent.updateAudioPanelChannelButton(true);
	            }

				String DeviceModelString = PelmetraLib.getCgiVal(strResult,
						"Device=");
				String DeviceNameString = PelmetraLib.getCgiVal(strResult,
						"DeviceName=");

				// Is IPCAMERA?
				if (DeviceModelString.indexOf("IPCAM") != (-1)
						|| DeviceNameString.indexOf("IPCAM") != (-1)) {
					// IsIPCam is only ever set here, never cleared by this parse.
					o.IsIPCam = true;
				}

				if (o.IsIPCam) {
					String ipcamDeviceIDString = PelmetraLib.getCgiVal(
							strResult, "DeviceID=");
					// If DeviceID does not parse, IPCamDeviceId keeps its previous value.
					try {
						IPCamDeviceId = Integer.parseInt(ipcamDeviceIDString);
					} catch (Exception ex) {
					}
					// Once preview support is found, it is not rechecked on later runs.
					if (!o.isSupportLivePreviewFlag) {
						o.isSupportLivePreviewFlag = PelmetraLib
								.isSupportLivePreview(o);
					}

				}

				String MobileFormat = PelmetraLib.getCgiVal(strResult,
						"Capability.Video.MobileFormat=");
				if (MobileFormat == null || MobileFormat.equals("")) {
					// No MobileFormat means a CIF probe runs instead. Counting it here keeps
					// taskCount matched with that task's completion. TryMachineFlag also makes the
					// MachineTask run later.
					taskCount++;
					TryMachineFlag = true;
					o.IsMobileFormat = false;
					ciftask = new CifTask();
					PelmetraLib.executeAsyncTask(ciftask, "CIF",o.VideoFormat);
				} else {
					o.IsMobileFormat = true;
					o.VideoFormat = MobileFormat.toLowerCase(Locale.getDefault());
				}

				// Normalise the dotted spelling so later comparisons only see "h264".
				if(o.VideoFormat.equals("h.264")){
					o.VideoFormat = "h264";
				}
				// Anything other than exactly "Direct", including a missing key, means the
				// redirect push method.
				String PushMethod = PelmetraLib.getCgiValWithDefault(strResult, "Capability.PushVideo.Method=", "Redirect");
				o.NewPushMethod = PushMethod.equals("Direct");

				String VideoResolution = PelmetraLib.getCgiVal(strResult,
						"Capability.Video.Resolution=");
				if (!VideoResolution.equals("")) {
					// Only entries followed by a comma are removed. For example, "QXGA,SXGA,1080P"
					// becomes "1080P", but a trailing "SXGA" would stay.
					VideoResolution = VideoResolution.replace("SXGA,", "");
					VideoResolution = VideoResolution.replace("QXGA,", "");
					o.VideoResolution = VideoResolution;
				}

				String MobileResolution = PelmetraLib.getCgiVal(strResult,
						"MobileResolution=");
				if (!MobileResolution.equals("")) {
					// Each entry is "resolution/format", for example "QVGA/MPEG4,VGA/H264". The
					// first entry whose resolution matches the high or sub-stream resolution sets
					// the video format.
					String[] modelTypeArr = MobileResolution.split(",");
					for (int i = 0; i < modelTypeArr.length; i++) {
						String[] tmpArr = modelTypeArr[i].split("/");
						if (tmpArr[0].equals(o.HighResolution)
								|| tmpArr[0].equals(o.SubStreamResolution)) {
							o.VideoFormat = tmpArr[1].toLowerCase(Locale
									.getDefault());
							break;
						}
					}
					o.IsDvrMobileResolution = o.IsDVR;
				}

				// "VGA/" also matches inside "QVGA/", so a list holding only QVGA entries still
				// sets this flag.
				o.SepMobileResolutionFlag = MobileResolution.indexOf("VGA/") != (-1);
				if (o.SepMobileResolutionFlag) {
					o.QVGA_VideoFormat = ((MobileResolution.indexOf("QVGA/MPEG4") != (-1)) ? "mpeg4"
							: "h264");
					// The leading comma keeps this from matching "QVGA/MPEG4". A VGA pair listed
					// first has no comma before it, so it falls through to h264.
					o.VGA_VideoFormat = ((MobileResolution.indexOf(",VGA/MPEG4") != (-1)) ? "mpeg4"
							: "h264");
				}

				String deviceModelString = PelmetraLib.getCgiValWithDefault(strResult,
						"Device=", "DVR");
				//Device=VIDEO SERVER
				o.IsVideoServer = deviceModelString.equals("VIDEO SERVER");
				if(o.IsVideoServer){
					o.IsDVR = true;
					String myFunc = PelmetraLib.getCgiVal(strResult, "Capability.Function=");
					o.myAlarmOut = myFunc.indexOf("AlarmOutManual") != (-1) && !o.GuestFlag;
					String myPeripherals = PelmetraLib.getCgiVal(strResult,
							"Capability.Peripherals=");
					o.myMic = myPeripherals.indexOf("AudioOut") != (-1) && !o.GuestFlag;
				}

				// This chain decides IsDVR last and overrides anything set above, including the
				// video-server branch. A model string matching none of these keeps the earlier
				// value.
				if (DeviceModelString.toLowerCase(Locale.getDefault()).equals(
						"ipcam")) {
					o.IsDVR = false;
				} else if (DeviceModelString.toLowerCase(Locale.getDefault())
						.equals("dvr")
						|| DeviceModelString.toLowerCase(Locale.getDefault())
								.equals("nvr")) {
					o.IsDVR = true;
				} else if (DeviceModelString.toLowerCase(Locale.getDefault())
						.equals("video server")) {
					o.IsDVR = false;
				}

				if (o.IsDVR || o.IsNVR) {
					o.myDvrDevType = new String[o.VideoChNum];
					o.myDvrPtzFlag = new boolean[o.VideoChNum];
					o.myDvrDeviceId = new int[o.VideoChNum];
					o.myDvrProtocol = new String[o.VideoChNum];
					o.myDvrAlarmOut = new boolean[o.VideoChNum];
					o.hasEZum = new boolean[o.VideoChNum];
					o.myEZum = new String[o.VideoChNum];
					o.myEZumOrg = new String[o.VideoChNum];
					o.IsNvrCh = new boolean[o.VideoChNum];
					int iEzControl = 0;
					String ezumChannels = PelmetraLib.getCgiVal(strResult,"Capability.Ezum.Channels=");
					if(!ezumChannels.equals("")){
					    try  { 
					    	// The Ezum value is a hex bitmask with bit i for channel i+1. For
					    	// example, "5" is binary 101, which marks channels 1 and 3.
					    	iEzControl = Integer.parseInt(ezumChannels, 16);
					    }  catch (Exception e)  {  
					    	iEzControl = 0;
					    }
					}
					for (int i = 0; i < o.VideoChNum; i++) {
						// CGI keys number channels from 1 (CH1), while the arrays are indexed from
						// 0.
						int j = i + 1;
						String tmp_DeviceType = PelmetraLib
								.getCgiValWithDefault(strResult,
										"Capability.DeviceType.CH" + j + "=",
										"CAMERA");
						o.myDvrDevType[i] = tmp_DeviceType;

						String DvrPTZString = PelmetraLib.getCgiVal(strResult,
								"Capability.PTZ.CH" + j + "=");
						o.myDvrPtzFlag[i] = isPtzDevice(DvrPTZString, i);

						LOG(LL.V, "o.myDvrPtzFlag[" + i + "]="
								+ o.myDvrPtzFlag[i] + ", ptz=" + DvrPTZString);

						String DeviceIdString = PelmetraLib
								.getCgiValWithDefault(strResult, "Capability.DeviceID.CH"
										+ j + "=", "0");

						// A non-numeric channel device id becomes 0.
						try {
							o.myDvrDeviceId[i] = Integer.parseInt(DeviceIdString);
						} catch (Exception ex) {
							o.myDvrDeviceId[i] =0;
						}

						String protocolString = PelmetraLib
								.getCgiValWithDefault(strResult,
										"Capability.Protocol.CH" + j + "=", "NORMAL");

						o.myDvrProtocol[i] = getProtocol(protocolString, tmp_DeviceType);

						o.myDvrDCCS[i] = tmp_DeviceType.equals("DCCS");
						
						if(o.SuperFlag) {
							// Without super rights, hasEZum stays all false.
							o.hasEZum[i] = ((iEzControl >> i) & 1) > 0; 
						}
						
						String myPeripherals = PelmetraLib.getCgiVal(strResult,
								"Capability.Peripherals.CH" + j + "=");
						o.myPtzIRControl[i] = myPeripherals.indexOf("IRControl") != (-1) && o.SuperFlag;
						o.myDvrAlarmOut[i] = myPeripherals.indexOf("AlarmOut") != (-1) && o.SuperFlag;
						
						String myIrCtrlStr = PelmetraLib.getCgiVal(strResult, "Capability.IRControl.CH" + j + "=");
						o.myPtzIRControlOn[i] = myIrCtrlStr.equals("AUTO");
						
						if(o.IsHybrid) {
							String myVideoSourceType = PelmetraLib.getCgiVal(strResult, "Capability.Video.SourceType.CH" + j + "=");
							o.IsNvrCh[i] = myVideoSourceType.equals("IP");
						}
						
					}

				} else {

					// Single-device path: everything below uses channel index 0.
					String DvrPTZString = PelmetraLib.getCgiVal(strResult,
							"Capability.PTZ=");
					o.IsCamPTZ = isPtzDevice(DvrPTZString, 0);
					// These are copied after the PTZ check, so they hold index 0 as it stands at
					// that point.
					o.orgPtzPan = o.myPtzPan[0];
					o.orgPtzTilt = o.myPtzTilt[0];
					o.orgPtzZoom = o.myPtzZoom[0];
					LOG(LL.V, "ptz=" + DvrPTZString);

					if (o.IsCamPTZ) {
						if(DeviceNameString.indexOf("FIXED") != (-1)) {
							 needKeepCamFixed = true;
						}
					}

					String myPeripherals = PelmetraLib.getCgiVal(strResult,
							"Capability.Peripherals=");
					o.IsCamPTZ = o.IsCamPTZ || o.myPtzIRControl[0];
					o.IsCamAlarmOut = myPeripherals.contains("AlarmOut");
					String myIrCtrlStr = PelmetraLib.getCgiVal(strResult, "Capability.IRControl=");
					o.myPtzIRControlOn[0] = myIrCtrlStr.equals("AUTO");

					String DPTZString = PelmetraLib.getCgiVal(strResult,
							"Capability.DPTZ=");
					o.myPtzDPTZOn = (DPTZString.equals("ON") && !o.GuestFlag) ;

					String myFunc = PelmetraLib.getCgiVal(strResult, "Capability.Function=");
					o.myAlarmOut = myFunc.indexOf("AlarmOutManual") != (-1) && !o.GuestFlag;
					o.myRecord[0] = myFunc.indexOf("ManualRecord") != (-1) && o.SuperFlag;
					
					o.IsIpcamProfile = myFunc.indexOf("Profile") != -1; //IP Camera for Profile
					o.IsIpcamResolutionIndependent = myFunc.indexOf("ResolutionIndependent") != -1; //IP Camera for Resolution Independent
					o.IsIpcamFaceRecognition = myFunc.indexOf("VAFR") != -1 && o.SuperFlag; //IP Camera for VAFR
					o.IsIpcamLPR = myFunc.indexOf("LPR") != -1 && o.SuperFlag;

					LOG(LL.V,"capFunc=" + myFunc);
					LOG(LL.I,"IsIpcamProfile=" + o.IsIpcamProfile);
					LOG(LL.I,"IsIpcamResolutionIndependent=" + o.IsIpcamResolutionIndependent);
					LOG(LL.I,"IsIpcamFaceRecognition=" + o.IsIpcamFaceRecognition);
					LOG(LL.I,"HighResolution=" + o.HighResolution);
					LOG(LL.I,"IsIpcamLPR=" + o.IsIpcamLPR);

					if(o.IsIpcamProfile) {
						String profileCount = PelmetraLib.getCgiVal(strResult,"Capability.Video.Profile.Count=");
						int ipcamProfileCount = Integer.parseInt(profileCount);
						IPCamProfileDescArr = new String[ipcamProfileCount];
						Resources r = parent.getResources();
						String[] qualityArr = r.getStringArray(R.array.quality);
						for(int i = 0; i < ipcamProfileCount; i++) {
							String ipcamFormatVal = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Video.Profile" + (i+1) + ".Format=", "H264");
							String ipcamResolutionVal = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Video.Profile" + (i+1) + ".Resolution=", "720x480");
							String ipcamQualityVal = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Video.Profile" + (i+1) + ".Quality=", "NORMAL");

							String ipcamQualityValStr = "";
							// Unrecognised quality names fall to the fourth entry, so the quality
							// array needs at least four items.
							if(ipcamQualityVal.equalsIgnoreCase("Best")) {
								ipcamQualityValStr = qualityArr[0].toString();
							} else if(ipcamQualityVal.equalsIgnoreCase("High")) {
								ipcamQualityValStr = qualityArr[1].toString();
							} else if(ipcamQualityVal.equalsIgnoreCase("Normal")) {
								ipcamQualityValStr = qualityArr[2].toString();
							} else {
								ipcamQualityValStr = qualityArr[3].toString();
							}
							IPCamProfileDescArr[i] =  ipcamFormatVal + " : "+ ipcamResolutionVal + " : " + ipcamQualityValStr;
						}

						// Profiles are numbered from 1. For example, Quality "0" selects profile
						// 1.
						o.IpcamProfileUse = Integer.parseInt(o.Quality) + 1;
					}

					String IvsString = PelmetraLib.getCgiVal(strResult, "Capability.IVS=");
					boolean isFaceDetect = (IvsString.indexOf("Face Detection") != (-1));
					o.myFaceDetect = isFaceDetect && !MultiStreamFlag && !o.GuestFlag;

					String CameraString = PelmetraLib.getCgiVal(strResult, "Capability.Camera=");
					o.mySlowShutter = CameraString.indexOf("SlowShutter") != (-1) && !o.GuestFlag;
					o.myLED = myPeripherals.indexOf("LED") != (-1) && !o.GuestFlag;
					o.myMic = myPeripherals.indexOf("AudioOut") != (-1) && !o.GuestFlag;
					o.AudioHelfDuplex = true;

				}
				

				String MobileAdvance = PelmetraLib.getCgiVal(strResult, "Capability.Mobile.Advance=");
				o.IsMobileAdvance = MobileAdvance.equals("YES") && o.SuperFlag;
				if(o.IsMobileAdvance) {
					parent.setSettingsEnable();
				}

				String MobileIconString = PelmetraLib.getCgiVal(strResult, "Capability.Mobile.Icon=");
				LOG(LL.V, "MobileIcon="+MobileIconString);
				boolean isBack = false;
				if (MobileIconString != null && !MobileIconString.equals("")) {
					try { 
						LOG(LL.V, "o.GuestFlag="+o.GuestFlag);
						if(MobileIconString.indexOf("ShutterLevel") != (-1)) {
							// ShutterLevel replaces the separate S-/S+ buttons. Only
							// comma-prefixed entries are removed, so an S- or S+ listed first
							// stays in the list.
							MobileIconString = MobileIconString.replace(",S-", "").replace(",S+", "");
						}
						if(MobileIconString.indexOf("ShutterLevel") == (-1) && o.mySlowShutter) {
							MobileIconString = MobileIconString + ",ShutterLevel";
						}
						String[] mobileIconArr = MobileIconString.split(",");
						int mobileIconArrLen = mobileIconArr.length;
						int z = 0;
					
						// bottom bar button ids, in the order the device lists its icons
						int[] mobileIconArrBindPosition = new int[mobileIconArrLen];
						for (int i = 0; i < mobileIconArr.length; i++) {
							if (mobileIconArr[i].equals("Record")) {
								mobileIconArrBindPosition[z] = 2022;
								z++;
							} else if (mobileIconArr[i].equals("Preset")) {
								mobileIconArrBindPosition[z] = 2012;
								z++;
								o.SupportPreset = !o.GuestFlag;
							} else if (mobileIconArr[i].equals("AutoPan")) {
								mobileIconArrBindPosition[z] = 2013;
								z++;
							} else if (mobileIconArr[i].equals("Z-")) {
								mobileIconArrBindPosition[z] = 2010;
								z++;
							} else if (mobileIconArr[i].equals("Z+")) {
								mobileIconArrBindPosition[z] = 2011;
								z++;
							} else if (mobileIconArr[i].equals("LED")) {
								mobileIconArrBindPosition[z] = 2005;
								z++;
							} else if (mobileIconArr[i].equals("IRControl")) {
								mobileIconArrBindPosition[z] = 2004;
								z++;
							} else if (mobileIconArr[i].equals("IRIntensity")) {
								o.myIRIntensity = true;
							} else if (mobileIconArr[i].equals("S-")&&o.mySlowShutter) {
								mobileIconArrBindPosition[z] = 2015;
								z++;
							} else if (mobileIconArr[i].equals("S+")&&o.mySlowShutter) {
								mobileIconArrBindPosition[z] = 2016;
								z++;
							} else if (mobileIconArr[i].equals("ShutterLevel")) {
								mobileIconArrBindPosition[z] = 2023;
								z++;
							} else if (mobileIconArr[i].equals("AudioOut")) {
								o.IPCAMMobileIconAudioOut = true;
							} else if (mobileIconArr[i].equals("AlarmOut")) {
								mobileIconArrBindPosition[z] = 2019;
								z++;
							} else if (mobileIconArr[i].equals("FaceDetect")) {
								mobileIconArrBindPosition[z] = 2014;
								z++;
							} else if (mobileIconArr[i].equals("VAFR")) {
								mobileIconArrBindPosition[z] = 1999;
								z++;
							} else if (mobileIconArr[i].equals("SZ")) {
								mobileIconArrBindPosition[z] = 2008;
								z++;
							} else if (mobileIconArr[i].equals("AutoTracking")) {
								mobileIconArrBindPosition[z] = 2006;
								z++;
							} else if (mobileIconArr[i].equals("SZ_10")) {
								mobileIconArrBindPosition[z] = 2007;
								z++;
							} else if (mobileIconArr[i].equals("FocusNear")) {
								mobileIconArrBindPosition[z] = 2017;
								z++;
							} else if (mobileIconArr[i].equals("FocusFar")) {
								mobileIconArrBindPosition[z] = 2018;
								z++;
							} else if (mobileIconArr[i].equals("FocusAssist")) {
								mobileIconArrBindPosition[z] = 2025;
								z++;

							} else if (mobileIconArr[i].equals("DPTZ") || mobileIconArr[i].equals("iDPTZ")) {
								mobileIconArrBindPosition[z] = 2009;
								z++;
							} else if (mobileIconArr[i].equals("ePTZ")) {
								mobileIconArrBindPosition[z] = 2020;
								z++;
							} else if (mobileIconArr[i].equals("Privacy") && o.SuperFlag) {
								mobileIconArrBindPosition[z] = 2021;
								z++;
								o.myPrivacy = true;
							}else if (mobileIconArr[i].equals("HA")) {
								mobileIconArrBindPosition[z] = 2024;
								z++;
								isBack = true;
							}else if (mobileIconArr[i].equals("AutoMove") && !o.GuestFlag) {
								mobileIconArrBindPosition[z] = 2027;
								z++;
							}else {
								LOG(LL.W, "UnUsed MobileIcon => "+ mobileIconArr[i]);
							}
						}
						
						// The display array is trimmed to the z recognised buttons, in device
						// order.
						o.BBarBtnDispArr = new int[z];
						for (int i = 0; i < z; i++) {
							o.BBarBtnDispArr[i] = mobileIconArrBindPosition[i];
						}
						
						// Defaults are 5 enhance, 10 max and 1 min. A non-numeric value throws
						// into the catch below, after BBarBtnDispArr has already been set.
						if(o.myIRIntensity) {
							String enhance = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Enhance=", "5");
							o.IRIntensityEnhance= Integer.parseInt(enhance, 10);
							String maxString = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Max=", "10");
							o.IRIntensityMax= Integer.parseInt(maxString, 10);
							String minString = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Min=", "1");
							o.IRIntensityMin= Integer.parseInt(minString, 10);
						}
						
						
					} catch (Exception ex) {
						LOG(LL.E, "MobileIcon => "+ ex.toString());
						ex.printStackTrace();
					}

				} else {
					// With no icon list there is no custom bottom bar, and presets are allowed for
					// any non-guest user.
					o.BBarBtnDispArr = null;

					o.SupportPreset = !o.GuestFlag;
				}

				if(o.IsIPCam){
					parent.isGetMobileIcon = true;
					parent.checkIpCamPtzControlBtns(o);
					parent.updateIPCamAudioPanel();
				}

				// Only one follow-up runs. The HA folder check wins over the MachineTask retry,
				// even when TryMachineFlag was set by the missing MobileFormat. getCapOk runs only
				// when neither applies.
				if (isBack) {// HA
					CheckHaFolderReady(strResult);
				}else if (TryMachineFlag) {
					taskCount++;
					machinetask = new MachineTask();
					PelmetraLib.executeAsyncTask(machinetask, 0);

				} else {
					getCapOk();
				}
				
				if(!o.isPelmetraLiteIPCFlag && !o.IsIPCam) {
					parent.alarmoutCGIFlag = true;
					parent.doorCGIFlag = true;
					
					getAlarmOutBtns();
					getControlBtns();
					
				}
				
				
			} else {
				// A null result means the capability query gave nothing, so this falls back to the
				// machine query, flagged as having no capability info.
				taskCount++;
				IsNoCapInfoFlag = true;
				machinetask = new MachineTask();
				PelmetraLib.executeAsyncTask(machinetask, 0);
			}

		}
	}

    private class CheckDoorSupportTask extends AsyncTask<String, Integer, String>
    {
        String uLevel = "";
        @Override
        protected String doInBackground(String... params)
        {
            String strResult = null;
            try
            {
                uLevel = params[0];

                String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=Account.Permission.*,Account.Cloud.*";
                LOG(LL.V, "CheckDoorSupportTask uri=" + uri);
                strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
            }
            catch (Exception e) { }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            if(EverLoginOkFlag && !LoginOkFlag)
            {
                LOG(LL.W, "CheckDoorSupportTask onPostExecute() but login NOT!");
                return;
            }
            LOG(LL.I, "CheckDoorSupportTask strResult=>" + strResult);
            if (strResult == null) return;
            try
            {
                if (!PelmetraLib.isErrNoToast(strResult))
                {
                    String firstKey = "Permit11";
                    String[] strLine = strResult.split("\n");
                    for (int i=2; i<strLine.length; i++)
                    {
                        if (strLine[i].indexOf("Account.Permission.Define.Permit") == 0 && strLine[i].split("=")[1].equals("ConfigSetup"))
                        {
                            firstKey = strLine[i].split("=")[0].replace("Account.Permission.Define.", "");
                        }

                        if (strLine[i].indexOf(".Name=") > 0 && strLine[i].split(".Name=")[1].equals(uLevel))
                        {
                            String levelKey = strLine[i].split(".Name=")[0] + "." + firstKey + "=";
                            String cgiResult = PelmetraLib.getCgiValWithDefault(strResult, levelKey, "NO");
                            bSupportDoorControl = cgiResult.equals("YES") ? true : false;
                        }
                    }
                }
            }
            catch(Exception e) { }
        }
    }

    private class UpdatePasswordTask extends AsyncTask<String, Integer, String>
    {
        String strPassword = "";
        @Override
        protected String doInBackground(String... params)
        {
            String strResult = null;
            try
            {
                strPassword = params[0];

                String uri = "http://" + o.URI + "/cgi-bin/supervisor/PwdGrp.cgi?action=update"
                        + "&user=admin"
                        + "&pwd=" + strPassword;
                // The password is masked in the log
                LOG(LL.V, "UpdatePasswordTask uri=" + "http://" + o.URI + "/cgi-bin/supervisor/PwdGrp.cgi?action=update"
                        + "&user=admin"
                        + "&pwd=***");
                strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
            }
            catch (Exception e) { }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            taskCount--;
            LOG(LL.I, "UpdatePasswordTask onPostExecute => " + strResult);
            if (strResult != null && !PelmetraLib.isErrNoToast(strResult))
            {
                o.Password = strPassword;
                o.LoginAuth = Base64Coder.encodeString(o.Username + ":" + o.Password);
                PelmetraLib.UpdateDeviceDataPref(parent, o, 2, strPassword);
                nextDefaultAcc(true, true);
            }
            else
            {
                nextDefaultAcc(false, true);
            }
        }
    }

    private class GetAccountListTask extends AsyncTask<String, Integer, String>
    {
        String strUsername = "";
        String strPassword = "";
        @Override
        protected String doInBackground(String... params)
        {
            String strResult = null;
            try
            {
                strUsername = params[0];
                strPassword = params[1];

                String uri = "http://" + o.URI + "/cgi-bin/supervisor/PwdGrp.cgi?action=list";
                LOG(LL.V, "GetAccountListTask uri=" + uri);
                strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
            }
            catch (Exception e) { }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            taskCount--;
            LOG(LL.I, "GetAccountListTask onPostExecute => " + strResult);

            if (o.isEncryptAuthFlag && (o.iCGIRetCode == 401 || o.iCGIRetCode == 403 || o.iCGIRetCode == 503))
            {
                PelmetraLib.showToastHttpErr(mContext, o);
                if (DefaultAccModifyDialog != null)
                {
                    try
                    {
                        DefaultAccModifyDialog.dismiss();
                    }
                    catch (IllegalArgumentException e) { }
                }
                finish();
                return;
            }
            if (strResult != null && !PelmetraLib.isErrNoToast(strResult))
            {
                String uLevel = PelmetraLib.getCgiVal(strResult, strUsername + ".Level=");
                if (uLevel.equals(""))
                {
                    taskCount++;
                    addNewAccTask = new AddNewAccTask();
                    PelmetraLib.executeAsyncTask(addNewAccTask, new String[]{strUsername, strPassword});
                }
                else if (o.isEncryptAuthFlag && !uLevel.equals(""))
                {
                    PelmetraLib.showToast(parent, R.string.msg_username_exists);
                    DefaultAccModifyDialog.show();
                }
                else if (uLevel.equals("SUPERVISOR"))
                {
                    taskCount++;
                    verifyPasswordTask = new VerifyPasswordTask();
                    PelmetraLib.executeAsyncTask(verifyPasswordTask, new String[]{strUsername, strPassword});
                }
                else
                {
                    nextDefaultAcc(false, true);
                }
            }
            else
            {
                nextDefaultAcc(false, true);
            }
        }
    }

    private class DownloadLogoImageTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                String srcPath = "http://" + o.URI + oemLogoPath;
                LOG(LL.V, "srcPath: " + srcPath);
                String logoFolder = PelmetraLib.getFolderPath(mContext, "action=.logo&uniqueId=" + o.uniqueId);
                String trgPath = logoFolder + "/" + oemLogoPath;
                LOG(LL.V, "trgPath: " + trgPath);
                if (!isInsideFolder(logoFolder, oemLogoPath))
                {
                    return null;
                }

                if (PelmetraLib.SDK_API_26)
                {
                    return PelmetraLib.SetHttpResponseFile(srcPath, trgPath, o.LoginAuth);
                }
                else
                {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet();
                    BufferedOutputStream file = new BufferedOutputStream(new FileOutputStream(trgPath));
                    try {
                    httpGet.setURI(new URI(srcPath));
                    httpGet.addHeader("Authorization", "Basic " + Base64Coder.encodeString(o.Username + ":" + o.Password));

                    HttpResponse httpResponse = client.execute(httpGet);
                    HttpEntity entity = httpResponse.getEntity();
                    entity.writeTo(file);
                    file.flush();
                    } catch (Exception e) {
                        new File(trgPath).delete();
                        throw e;
                    } finally {
                        file.close();
                    }
                    LOG(LL.V, "Download!!! OK!!!");
                }
            }
            catch (Exception e) { }
            return null;
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            taskCount--;
            try
            {
                String SumPath = PelmetraLib.getFolderPath(mContext, "action=.logo&uniqueId=" + o.uniqueId) + "/check.sum";
                File SumFile = new File(SumPath);
                Writer myWriter = new BufferedWriter(new FileWriter(SumFile));
                myWriter.write(oemChecksum);
                myWriter.close();
                LOG(LL.E, "Checksum saved!!!");
            } catch (Exception e) { }

            ShowOemLogo();
        }
    }

    private class DownloadZipTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                String srcPath = "http://" + o.URI + HA_Path;
                LOG(LL.V, "HA_Path: " + HA_Path);
                LOG(LL.V, "srcPath: " + srcPath);
                String[] result = HA_Path.split("/");

                // A nested path keeps only its file name
                if (result.length > 2)
                {
                    HA_Path = "/" + result[result.length - 1];
                    LOG(LL.V, "new HA_Path: " + HA_Path);
                }

                String haFolder = PelmetraLib.getFolderPath(mContext, "action=ha&uniqueId=" + o.uniqueId);
                String trgPath = haFolder + "/" + HA_Version + HA_Path;
                LOG(LL.V, "trgPath: " + trgPath);
                if (!isInsideFolder(haFolder, HA_Version + HA_Path))
                {
                    LOG(LL.E, "DownloadZipTask() invalid trgPath");
                    return null;
                }

                if (PelmetraLib.SDK_API_26)
                {
                    return PelmetraLib.SetHttpResponseFile(srcPath, trgPath, o.LoginAuth);
                }
                else
                {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet();
                    BufferedOutputStream file = new BufferedOutputStream(new FileOutputStream(trgPath));
                    try {
                    httpGet.setURI(new URI(srcPath));
                    httpGet.addHeader("Authorization", "Basic " + Base64Coder.encodeString(o.Username + ":" + o.Password));

                    HttpResponse httpResponse = client.execute(httpGet);
                    StatusLine statusLine = httpResponse.getStatusLine();
                    LOG(LL.V, "Statusline: " + statusLine);
                    LOG(LL.V, "Statuscode: " + statusLine.getStatusCode());
                    HttpEntity entity = httpResponse.getEntity();
                    LOG(LL.V, "Length: " + entity.getContentLength());
                    LOG(LL.V, "type: " + entity.getContentType());
                    entity.writeTo(file);
                    file.flush();
                    } catch (Exception e) {
                        new File(trgPath).delete();
                        throw e;
                    } finally {
                        file.close();
                    }
                    return "Download ZIP OK";
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                LOG(LL.E, "DownloadZipTask() e=" + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            taskCount--;
            if(strResult == null)
            {
                parent.loadingDialog.setMessage("Download HA data... " + "Failed!");
                getCapOk();
            }
            else
            {
                taskCount++;
                unZipTask = new UnZipTask();
                PelmetraLib.executeAsyncTask(unZipTask, new String[]{""});
            }
        }
    }

    private class SetQualityTask extends AsyncTask<Integer, Integer, String>
    {
        @Override
        protected String doInBackground(Integer... params)
        {
            String strResult = null;
            try
            {
                String[] quality = new String[]{"BEST", "HIGH", "NORMAL", "BASIC"};
                int iIndex = 0;
                try
                {
                    iIndex = Integer.parseInt(o.Quality);
                }
                catch (Exception e) { }

                String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set";
                if(LiveViewMobile.Resolution_Independent)
                {
                    uri = uri + "&Video.I0.H264.QVGA.Quality=" + quality[iIndex]
                            + "&Video.I0.H264.CIF.Quality=" + quality[iIndex];
                }
                else
                {
                    uri = uri + "&Video.I0.H264.Quality=" + quality[iIndex];
                }
                if (o.SubStreamResolution.equals("CIF") || o.SubStreamResolution.equals("4CIF"))
                {
                    uri = uri + "&Video.I0.H264.Resolution=" + o.SubStreamResolution;
                }
                else if (o.Is80X && !(o.HighResolution.equals("VGA") || o.HighResolution.equals("QVGA")))
                {
                    uri = uri + "&Video.I0.H264.Resolution=" + o.HighResolution;
                }
                LOG(LL.V, "SetQualityTask uri=" + uri);
                strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
            }
            catch (Exception e) { }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            LOG(LL.I, "SetQualityTask strResult=" + strResult);
            taskCount--;
        }
    }

    private class GetPresetTask extends AsyncTask<Integer, Integer, String>
    {
        @Override
        protected String doInBackground(Integer... params)
        {
            String strResult = null;
            try
            {
                if (o.GuestFlag) return strResult;
                String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=Camera.Preset.*";
                LOG(LL.V, "GetPresetTask uri=" + uri);
                strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
            }
            catch (Exception e) { }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            taskCount--;
            if(EverLoginOkFlag && !LoginOkFlag)
            {
                LOG(LL.W, "GetPresetTask onPostExecute() but login NOT!");
                return;
            }

            LOG(LL.I, "GetPresetTask strResult=" + strResult);
            if (strResult != null)
            {
                try
                {
                    if (!PelmetraLib.isErrNoToast(strResult))
                    {
                        String presetCnt = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.Count=", "6");
                        LOG(LL.V, "presetCnt=" + presetCnt);
                        int countP = Integer.parseInt(presetCnt);
                        if (countP > 0)
                        {
                            if (countP > 6) countP = 6;
                            String cgiResult;
                            for (int i = 1; i <= countP; i++)
                            {
                                cgiResult = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.P" + i + ".Name=No", "");
                                if (!cgiResult.equals(""))
                                {
                                    if (cgiResult.equals("1")) {o.CanGoPreset1 = true; continue;}
                                    if (cgiResult.equals("2")) {o.CanGoPreset2 = true; continue;}
                                    if (cgiResult.equals("3")) {o.CanGoPreset3 = true; continue;}
                                    if (cgiResult.equals("4")) {o.CanGoPreset4 = true; continue;}
                                    if (cgiResult.equals("5")) {o.CanGoPreset5 = true; continue;}
                                    if (cgiResult.equals("6")) {o.CanGoPreset6 = true; continue;}
                                }

                                cgiResult = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.P" + i + ".No=", "");
                                if (cgiResult.equals("1")) {o.CanGoPreset1 = true; continue;}
                                if (cgiResult.equals("2")) {o.CanGoPreset2 = true; continue;}
                                if (cgiResult.equals("3")) {o.CanGoPreset3 = true; continue;}
                                if (cgiResult.equals("4")) {o.CanGoPreset4 = true; continue;}
                                if (cgiResult.equals("5")) {o.CanGoPreset5 = true; continue;}
                                if (cgiResult.equals("6")) {o.CanGoPreset6 = true; continue;}
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    LOG(LL.E, "e=" + e.toString());
                    e.printStackTrace();
                }
            }

            if (o.myLED || o.myAlarmOut)
            {
                taskCount++;
                statusTask = new StatusTask();
                PelmetraLib.executeAsyncTask(statusTask, new Integer[]{0});
            }
        }
    }
	
	private class SetDPTZTask extends AsyncTask<Integer, Integer, String>
	{
		int CH = 1;
		@Override
		protected String doInBackground(Integer... params) 
		{
			String strResult = "";
			CH = params[0];
			
			String dptz = (o.myPtzDPTZOn)?"ON":"OFF";
			String url = "http://"+o.URI + "/cgi-bin/";
			if(o.IsIPCam || o.IsGoNvr)
			{
				url += "user/Config.cgi?action=set";
				// A positive profileIndex replaces the stored profile before the URL is built.
				if(mLiveLib.profileIndex > 0)
				{
					o.IpcamProfileUse = mLiveLib.profileIndex;
				}
					
				if(o.IsIpcamProfile)
				{
					url += "&Media.Profiles.Profile"+o.IpcamProfileUse+".DPTZ="+dptz;
				}
				else
				{
					url += "&Camera.DPTZ="+dptz;
				}
				
				if(o.IsGoNvr)
				{
					url += PelmetraLib.getNvrRedirectPath(o, CH);
				}
				else if(o.IsIpcamProfile)
				{
					url += "&profile="+o.IpcamProfileUse;
				}
					
			}
			LOG(LL.V, "SetDPTZTask -> " + url);
			strResult = PelmetraLib.GetHttpResponse(url, o.LoginAuth, o);

			return strResult;
		}
		
		@Override
		protected void onPostExecute(String strResult)
		{
			taskCount--;
			LOG(LL.I,"strResult = "+strResult);
			// A null or error response flips myPtzDPTZOn back; buttons are redrawn only while the
			// activity is alive.
			if(strResult == null)
			{
				o.myPtzDPTZOn = !o.myPtzDPTZOn;
				if(LiveViewMobile.activityALive)
				{
					parent.showDPTZ_Btns();
				}
					
			}
			else
			{
				if(PelmetraLib.isErr(parent, strResult))
				{
					o.myPtzDPTZOn = !o.myPtzDPTZOn;
					if(LiveViewMobile.activityALive)
					{
						parent.showDPTZ_Btns();
					}
				}
			}
		} 
	}
	
	private class LiveLoginTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params) 
		{
			String suburl = "";
			int ChMode = 255;
			try
			{
				if(o.IsIndep)
				{
					if(o.VideoChNum == 2)
					{
						suburl = "1 2";
						ChMode = 1;
					}
					else if(o.VideoChNum == 4)
					{
						suburl = "1 2 3 4";
						ChMode = 1;
					}
					else if(o.VideoChNum == 6)
					{
						suburl = "1 2 3 4 5 6";
						ChMode = 2;
					}
					else if(o.VideoChNum == 8)
					{
						suburl = "1 2 3 4 5 6";
						ChMode = 3;
					}
					else if(o.VideoChNum == 9)
					{
						suburl = "1 2 3 4 5 6";
						ChMode = 4;
					}
					else if(o.VideoChNum == 12)
					{
						suburl = "1 2 3 4 5 6";
						ChMode = 5;
					}
					else if(o.VideoChNum == 16)
					{
						suburl = "1 2 3 4 5 6";
						ChMode = 6;
					}
					else if(o.IsSuperDvr)
					{
						if(o.VideoChNum == 36)
						{
							suburl = "1 2 3 4 5 6";
							ChMode = 7;
						}
						else if(o.VideoChNum == 64)
						{
							suburl = "1 2 3 4 5 6";
							ChMode = 8;
						}
					}
					else if(o.VideoChNum > 6)
					{
						suburl = "1 2 3 4 5 6";
						ChMode = 6;
					}
					else
					{
						ChMode = 0;
					}
					
					// Replaces the list chosen above, so 8 and 9 channel units get every channel.
					if(EagleEyes.IsOemUoi && o.VideoChNum >= 8)
					{
						if(o.VideoChNum == 8)
							suburl = "1 2 3 4 5 6 7 8";
						else if(o.VideoChNum == 9)
							suburl = "1 2 3 4 5 6 7 8 9";
						else
							suburl = "1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16";
						
						if(o.IsSupportScreenLiveChannels)
						{
							o.sScreenLiveChannels = "2,1,5,4,3,6,7,8,9,10,11,12,13,14,15,16";
							o.SetScreenLiveChannels();
						}
					}
					
					// A trigger channel overrides every list above; a relogin reuses the current
					// cut-panel channel.
					if(o.TriggerChannel > 0)
					{
						suburl = String.valueOf(o.TriggerChannel);
					}
					else if(isReloginFlag)
					{
						suburl = PelmetraLib.getCutPanelStreamChannel(newCurrentCH, NVR_CUT_PANEL, o);
					}
					else if(o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase)	// the live-preview layout opened: its channels
					{
						suburl = PelmetraLib.getCutPanelStreamChannel(o.LivePreview_Cut_Base, o.LivePreview_Cut_Panel, o);
					}
					displayCH = suburl;
				}
				else if(o.IsIPCam || o.isPelmetraLiteIPCFlag)//IP CAM	
				{
					ChMode = 0; //IP CAM
				}

				int ServerId = PelmetraLib.getRtspServerId(o);
				int protocol = TryTcpLogin?2:0;
				int frameRateCtrl = 0;
				{
					if(o.IsSupportFrameRateControl)
					{
						if(o.FrameRateControlValue == 1)
						{
							frameRateCtrl = 2;
						}
						else
						{
							frameRateCtrl = 1;
						}
					}
				}
				String userId = "";
				if(o.IsCloud)
				{
					userId = PelmetraLib.pref_cloud_username;
				}
				else if(o.IsQRCode)
				{
					userId = "guest";
				}
				// The frame-rate value is always appended, so without a user id this starts with
				// "&", e.g. "&0&...".
				userId += "&"+frameRateCtrl;
				String oParaInfo = userId;

				oParaInfo += "&"+PelmetraLib.getNetworkConnIPInfo(o);
				// The preference is in kilobytes: "512" gives 524288. A non-numeric value throws
				// and ends as a failed login.
				int cacheSize = 1024*Integer.parseInt(PelmetraLib.pref_stream_cache_size);
				boolean audioMute;

				// Muted unless audio is enabled or mute is supported, and at least one audio
				// channel exists.
				audioMute = (o.AudioEnable.equals("true") || o.IsSupportAudioMute)
						&& o.AudioChNum > 0 ? false : true;

				boolean BSave = true;
				url = PelmetraLib.getRtspUrl(o, !audioMute, BSave);
				LOG("mLiveLib.Login() ["+url+"]");

				if(o.isPelmetraLiteIPCFlag)
				{
					cacheSize = 10*1024;
					oParaInfo = "";
				}
				HasLoginResponse = false;
				int iLoginResult = mLiveLib.Login(1, o.Username, o.Password, url, suburl,
						ChMode, ServerId, protocol, oParaInfo, cacheSize);
				LOG("mLiveLib.Login() ["+url+"] -> "+iLoginResult);
				LOG("["+o.VideoChNum+"CH] ParaMode="+suburl+", ChMode="+ChMode+", ServerId="+ServerId+", protocal="+protocol+", params="+oParaInfo+", cacheSize="+cacheSize);
				LOG("["+o.VideoChNum+"CH] "+url+" => "+iLoginResult);
				// Only a return of exactly 1 counts as success.
				LoginOkFlag = (iLoginResult == 1); // if successful = 1

			}				
			catch(Exception e)
			{
				LoginOkFlag = false;
				e.printStackTrace();
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String strResult)
		{
			taskCount--;
			if(LoginOkFlag)
			{
				EverLoginOkFlag = true;
				
				if(EagleEyes.IsOemUoi)
				{
					if(o.VideoChNum >= 8)
					{
						if(LiveViewMobile.activityALive)
						{
							if(o.TriggerChannel > 0)
							{
								parent.BtnToSetDVRCH(o.TriggerChannel);
							}
							else if(!isReloginFlag)
							{
								int cutPanelDefault = o.VideoChNum >= 16 ? 8019 : 8018; 
								parent.BtnToSetDVRCH(cutPanelDefault);	
							}
						}
					}
				}
			}
			else
			{
				// With QuickLogin set, failure falls back to getCacheInfo(true) instead of closing
				// the view.
				if(QuickLogin) //need try 3 ways
				{
					LOG(LL.W, "mLiveLib.Login Failed so try 3 ways login!");
					getCacheInfo(true);
				}
				else
				{
					if(!o.NATT_EN)
					{
						PelmetraLib.showToast(parent, R.string.loginFail, o);
					}
					finish();
				}
			}
		}
	}

	private class PollStreamingTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params) 
		{
			Thread t = new Thread(new Runnable() {
					
					@Override
					public void run() {
						try
						{
							Thread.sleep(1000);
							
							// Seeded only when zero, so a restarted poll continues the earlier
							// countdown.
							if(LifeTimeSeconds == 0)
								LifeTimeSeconds = o.LifeTime;

							PollStreamingFlag = true;
							LOG("Start polling...");

							int nNattWaitCnt = 3;
							int nattSameTimeLoopCount = 0;
							while( PollStreamingFlag && LiveViewMobile.LivingFlag )
							{
								if(o.LifeTime > 0)
								{
									// A LifeTime of 5 decrements to 1 over four passes and sends
									// 1015 on the fifth.
									if(LifeTimeSeconds > 1)
									{
										LifeTimeSeconds--;
									}
									else
									{
										setParentMessage(1015);
										PollStreamingFlag = false;
										finish();
										return;
									}
								}

								if(o.NATT_EN)
								{
									// This compares with the character '0' (value 48), not the
									// number 0. After three passes in that state the count hits 0
									// and the connection type becomes 1; later passes go below
									// zero, so that assignment runs once.
									if(FirstDrawFlag && o.NATT_CONNECT_OK_TYPE == '0')
									{
										LOG("type: "+o.NATT_CONNECT_OK_TYPE+", nNattWaitCnt = "+nNattWaitCnt);
										nNattWaitCnt--;
										if(nNattWaitCnt == 0)
											o.NATT_TRY_CONNECTION_TYPE = 1;
									}

									if(LiveViewMobile.nattEvent != 0)
									{
										setParentMessage(1013);
									}

									if(o.NATT_CONNECT_OK_TYPE == 50)
									{
										// If the shared remaining time has not changed, the pass
										// count is subtracted so the shown time still ticks down;
										// a value stuck at 120 for 3 passes shows 117.
										if( tmpNattCurrentRemainingTime != LiveViewMobile.nattCurrentRemainingTime )
										{
											tmpNattCurrentRemainingTime = LiveViewMobile.nattCurrentRemainingTime;
											nattSameTimeLoopCount = 0;
										}
										else
										{
											nattSameTimeLoopCount++;			
										}						
										CloudRemainTime = PelmetraLib.GetTimeStr(tmpNattCurrentRemainingTime - nattSameTimeLoopCount);
										
									}
									else if( o.co.IsBuddy && !BuddyInfinityTime )
									{
										LOG(LL.I, "BuddyRemainingTime = "+BuddyRemainingTime);
										// Checked before the decrement, so 3 shows 3, 2, 1 and
										// ends on the fourth pass.
										if( BuddyRemainingTime < 1 )
										{
									        LOG(LL.W,"Time's up!!!!");

											setParentMessage(1015);
											PollStreamingFlag = false;
											finish();
											return;
										}
										CloudRemainTime = PelmetraLib.GetTimeStr(BuddyRemainingTime);
										BuddyRemainingTime--;
									}
								}
								else if( o.IsCloud && o.co.IsBuddy && !BuddyInfinityTime )
								{
									LOG(LL.I, "BuddyRemainingTime = "+BuddyRemainingTime);
									if( BuddyRemainingTime < 1 )
									{
								        LOG(LL.W,"Time's up!!!!");
										
										setParentMessage(1015);
										PollStreamingFlag = false;
										finish();
										return;
									}
									CloudRemainTime = PelmetraLib.GetTimeStr(BuddyRemainingTime);
									BuddyRemainingTime--;
								}

								Thread.sleep(1000);
							}
						}
						catch(Exception e)
						{
							LOG(LL.E, e.getMessage());
						}
					}
				});
	
			t.start();
	
			
			return null;
		}
	}
	private class LogoutLivecTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params) 
		{
			LOG(LL.V, "DDD => logoutLivecTask() new Thread()");
			// doInBackground returns as soon as this thread starts, so the task completes before
			// logout does.
			Thread t = new Thread(new Runnable() 
    		{
				@Override
    			public void run() 
    		    {
					try
	        		{
						LOG(LL.V, "DDD => logoutLivecTask() mMsg="+mMsg);
						int max_cmd_retry=20;
						int pause_retry = 20;
						// Waits at most 20 x 100 ms = 2 s for mMsg to leave 255, then sends
						// message 1 even if it never did.
						while( mMsg == 255 && pause_retry > 0 )
						{
							Thread.sleep(100);
							pause_retry--;
							LOG(LL.V, "DDD => logoutLivecTask() Thread.sleep(100); -->"+pause_retry);
						}
						
						LOG(LL.V, "DDD => LiveLogoutHandler.sendEmptyMessage(1);");
						LiveLogoutHandler.sendEmptyMessage(1);

						int retry=max_cmd_retry;
						// The second wait is shorter, at most 20 x 20 ms = 400 ms, for mMsg to
						// become -6 or -7.
						while( (mMsg != -6) && (mMsg != -7) && retry > 0 )
						{
							Thread.sleep(20);
							retry--;
						}
						
						// Any value but -7, including a timeout, adds 200 ms more, so message 2
						// always goes out after message 1.
						if( mMsg != -7 )
						{
							Thread.sleep(200);
						}
						
						LOG(LL.V, "DDD => LiveLogoutHandler.sendEmptyMessage(2);");
						LiveLogoutHandler.sendEmptyMessage(2);		
	        		}
	        		catch(Exception e)
	        		{
	        			e.getStackTrace();	
	        		}
    		    }
			});
	
			t.start();
			
			return null;
		}
	}
	private class SetHotPointTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... p) {
			if (CurrentCH > o.VideoChNum) {
				return "0\nOK\n";
			}
			if (o.GuestFlag == true) {
				return "GUEST";
			}
            try {
	    		int x = parent.HotPointX;
	        	int y = parent.HotPointY;

				String uri = "http://"+o.URI+"/cgi-bin/user/";
            	String uriAPI = "";

            	if (o.IsIPCam || o.IsGoNvr) { //no DVR
    	        	uriAPI = uri+ "PTZ.cgi?action=set&info="
    	        			+ (o.myPtzEPTZ[CurrentCH-1] && parent.ePTZ_On ? "eptz" : "coordinates")
    	        			+ "&PointX="+x+"&PointY="+ y + "&Resolution=" + parent.PanelWidth+ "x" +parent.PanelHeight;
    	        	if (p[0]==1 && o.myPtzDPTZ == true &&  o.myPtzDPTZOn== true) //zoom_max
    	        		uriAPI+="&preset_type=zoom_max";
    	        	if (o.myPtzEPTZ[CurrentCH-1] && parent.ePTZ_On) {
    	        		uriAPI += "&ROI="+1+"&eptz="+ getEPTZSource();
    	        		if (o.IsGoNvr) {
    	        			uriAPI += "&Resolution=ROI_MOBILE";
    	        		}
    	        	}
				if (mLiveLib.profileIndex > 0) o.IpcamProfileUse = mLiveLib.profileIndex;
				if (o.IsGoNvr) {
					uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
				}
    	        	if (o.IsIpcamProfile) {
    	        		uriAPI += "&Profile=" + o.IpcamProfileUse;
    	        	}

    	        //DVR
            	} else {
    	        	uriAPI= uri+ "Serial.cgi?";
    	        	uriAPI+= "action=write&device=SLAVE&channel="+ CurrentCH+"&data=";
    				uriAPI+= PelmetraLib.getDvrPtzHotPointStr(x, y, parent.PanelWidth, parent.PanelHeight, o.myDvrDeviceId[CurrentCH-1] );
            	}

    	        LOG(LL.V, "SetHotPointTask uriAPI="+uriAPI);
        		return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth,o);
            } catch (Exception e) {
            	return null;
            }
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
			LOG(LL.I,"SetHotPointTask strResult="+s);
        	if (s==null || s.toUpperCase().contains("OK") == false) {      
        		if (s != null  && s.equals("GUEST")) {
        			LoginErrorHandle(R.string.errCommand, parent.getString(R.string.errInvalidUserLevel));
        		} else {
                	if (o.iCGIRetCode == 403) {
                		PelmetraLib.toastShow( parent, parent.getString(R.string.errInvalidUserLevel),1);
                	} else if (o.iCGIRetCode == 200) {
                		if (s!= null) PelmetraLib.isErr(mContext, s);

                	} else {    	        		
    	        		PelmetraLib.showToastHttpErr( parent, o);
                	}
        		}
        	} else {
    			PelmetraLib.isErr( parent, s);
        	}
		}
	}


	private class GetFaceDetectTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... p) {
			if (o.GuestFlag == true) {
				return "GUEST";
			}
			
		    String uri = "http://"+o.URI+"/cgi-bin/user/Config.cgi?action=get&category=Camera.FaceDetect.*";
			if (o.IsGoNvr) {
				uri += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
			}
			LOG(LL.V,"GetFaceDetectTask " +uri);
			return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
			if (s == null) {
				return;
			}
			if (s.equals("GUEST")) {
				LoginErrorHandle(R.string.errCommand, parent.getString(R.string.errInvalidUserLevel));
			} else if (PelmetraLib.isErr( parent, s) == false) {
	    		String strEn = PelmetraLib.getCgiVal(s, "FaceDetect.Enabled=");
	    		int FaceDetectEn = strEn.equals("ENABLE") ? 0 : 1;
	    		LOG(LL.V,"FaceDetectEn="+FaceDetectEn);

	    		taskCount++;
	    		setFaceDetectTask= new SetFaceDetectTask();
	    		Integer[] params = new Integer[1];
	    		params[0] = FaceDetectEn; 
	    		PelmetraLib.executeAsyncTask(setFaceDetectTask, params);

	    		if (FaceDetectEn ==1) { //turning face detection on switches DPTZ off
	    			if (o.myPtzDPTZ == true &&  o.myPtzDPTZOn== true) {
	    				o.myPtzDPTZOn = false;
	    				if (LiveViewMobile.activityALive) {
	    					parent.showDPTZ_Btns();
	    				}
	    			}
	    		}
			}			
		}
	}


	/**
	 * Other
	 */
	private class SetIRControlTask extends AsyncTask<Integer, Integer, String>
	{
		int CH = 1;
		@Override
		protected String doInBackground(Integer... p) {
			CH = p[0];
            try {
            	String CmdValue="0";
            	if (o.myPtzIRControlOn[CH-1]) CmdValue = "0"; else CmdValue = "2";

            	String uri = "http://"+o.URI+"/cgi-bin/";
            	String uriAPI = "";
            	if (o.IsIPCam || o.IsGoNvr) {
            		uriAPI= uri+ "user/Config.cgi?action=set&Camera.General.IRControl.Value="+CmdValue;
                	if (o.IsGoNvr) {
    					uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
    				}
            	} else {
            		//DVR
            		uriAPI = uri+ "supervisor/DVR.cgi?action=avk&command=set&channel="+CH+"&name=IRControl&value="+CmdValue;
            	}
        		LOG(LL.V, "uriAPI="+uriAPI);
        		return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth,o);
            } catch (Exception e) {
            	return null;
            }
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
			LOG(LL.I,"strResult="+s);
			try {
            	if (s==null || PelmetraLib.isErr( parent, s)) {
            		o.myPtzIRControlOn[CH-1] = !o.myPtzIRControlOn[CH-1];
            	}
			} catch (Exception e) {
				
			}
		}
	}

	///////////////////////////////////
	//	IR Intensity
	///////////////////////////////////
	private class GetIRIntensityTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... p) {			
			String uri = "http://"+o.URI+"/cgi-bin/nobody/Status.cgi?action=get";
			if (o.IsGoNvr) {
				uri += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
			}
	        LOG(LL.V, "GetIRIntensityTask uriAPI="+uri);
			return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
	    	LOG(LL.I,"GetIRIntensityTask => " +s);

	    	if (s != null) {
				String value = PelmetraLib.getCgiVal(s, "IRIntensity=");
				if (value.equals("")) return;
				
				try {
					String irControl = PelmetraLib.getCgiVal(s, "IRControl=");	    			
					o.IRIntensityValue = irControl.equals("OFF") ? 0: Integer.parseInt(value);
					if (LiveViewMobile.activityALive) {
			        	parent.updateIRIntensityBtn();
					}
				} catch (Exception e) {
		        }

	    	}
	    }
	}
	
	private class SetIRIntensityTask extends AsyncTask<Integer, Integer, String>
	{
		int level = 0;
		@Override
		protected String doInBackground(Integer... p) {
			level = p[0];
			
        	String uri = "http://"+o.URI+"/cgi-bin/user/Config.cgi?action=set";
        	if (level == 0) {
        		uri += "&Camera.General.IRControl.Value=" + 2;
        	} else {
        		uri += "&Camera.General.IRControl.Value=" + 0
        		     + "&Camera.General.IRIntensity.Value=" + level;
        	}
			if (o.IsGoNvr) {
				uri += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
			}
        	LOG(LL.V, "level=" + level + ", uriAPI="+uri);

		    return PelmetraLib.GetHttpResponse(uri, o.LoginAuth,o);
		}
		@Override
		protected void onPostExecute(String s) {
			LOG(LL.I,"SetIRIntensityTask(" + level + ") => " +s);
			taskCount--;
			if (s != null) if (PelmetraLib.isErr( parent, s) == false) {	    		
				o.IRIntensityValue = level;
				try {
					o.myPtzIRControlOn[CurrentCH-1] = level == 0 ? false:true;
				} catch (Exception e) {
		        }

		        if (LiveViewMobile.activityALive) {
		        	parent.updateIRIntensityBtn();
		        }
			}
		}
	} 
	
	
	private class SetRelayButtonCmdTask extends AsyncTask<String, Integer, String>	{
		@Override
		protected String doInBackground(String... p) {				
        	String uri = "http://"+o.URI+"/cgi-bin/user/IO.cgi?action=set" +p[0];
	        LOG(LL.V, "SetRelayButtonCmdTask uriAPI="+uri);
		    return PelmetraLib.GetHttpResponse(uri, o.LoginAuth,o);
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
	    	LOG(LL.I,"SetRelayButtonCmdTask => " +s);
		}	} 

	///////////////////////////////////
	//	LIVE - Push Notices
	///////////////////////////////////
	private class GetPushByChannelTask extends AsyncTask<Integer, Integer, String>	{
		String NVR = "NVR";
		@Override
		protected String doInBackground(Integer... p) {
			String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=" + NVR + ".Detection.*";
	        LOG(LL.V, "GetPushByChannelTask uriAPI=" + uri);
			return PelmetraLib.GetHttpResponse(uri, o.LoginAuth,o);
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
	    	LOG(LL.I,"GetPushByChannelTask => " +s);

	    	if (s != null) {
				int cholen = Math.min(o.VideoChNum, PushNotifyMaxChannel);
				boolean[] guardEnable = new boolean[cholen];
				
				int lastChval=0;
				for (int i = 1; i <= cholen; i++ ) {
					String str = PelmetraLib.getCgiVal(s, NVR + ".Detection.CH" + i + ".GuardEnable=");
					if (str.equals("")) {
						continue;
					}
					guardEnable[lastChval] = str.equals("ON") ? true : false;
					lastChval++;
				}

				if (lastChval < 0) return;

				boolean[] tmp = new boolean[lastChval];
				System.arraycopy(guardEnable,0,tmp,0,lastChval);
				if (LiveViewMobile.activityALive) parent.showAdvPushByChannelDialog(tmp);
	        } //if s
		}	} 

	private class SetPushByChannelTask extends AsyncTask<String, Integer, String>	{
		@Override
		protected String doInBackground(String... p) {				
        	String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set" + p[0];
	        LOG(LL.V, "SetPushByChannelTask uriAPI=" + uri);
		    return PelmetraLib.GetHttpResponse(uri, o.LoginAuth,o);
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
	    	LOG(LL.I,"SetPushByChannelTask => " +s);
		}	} 

	/** STG log **/
	private class GetHddExtraInfoTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... p) {			
			
			String uri = "http://"+o.URI+"/cgi-bin/supervisor/NVR.cgi?action=get&command=hdd_extra_info";
	        LOG(LL.V, "GetHddExtraInfoTask uriAPI="+uri);
			return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
	    	LOG(LL.I,"GetHddExtraInfoTask => " +s);
	    	
			if (s == null  || PelmetraLib.isErrNoToast(s)) {
				//other
				if (LiveViewMobile.activityALive) parent.showOtherSystemLogDialog(s);

			} else {
				//NVR
				if (LiveViewMobile.activityALive) parent.saveHddExtraInfo(s);
				taskCount++;
				if (LiveViewMobileUI.HddPhysicalInfoMap == null) {
					PelmetraLib.executeAsyncTask(new GetHddPhysicalInfoTask(), new Integer[] { 0 });
				} else {
					PelmetraLib.executeAsyncTask(new GetSystemLogTask(), new Integer[] { 0 });
				}
			}
		}	}

	private class GetHddPhysicalInfoTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... nType){
			String uriAPI = "http://" + o.URI + "/cgi-bin/supervisor/NVR.cgi?action=get&command=hdd_physical_info";
			LOG(LL.V, "GetHddPhysicalInfoTask uriAPI=" + uriAPI);

            return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String strResult) {
			taskCount--;
			LOG(LL.I, "GetHddPhysicalInfoTask => " + strResult);
			if(strResult != null && !PelmetraLib.isErrNoToast(strResult)){
				taskCount++;
                if(LiveViewMobile.activityALive){
                    parent.saveHddPhysicalInfo(strResult);
                }
                PelmetraLib.executeAsyncTask(new GetSystemLogTask(), 0);
			}
			else if(LiveViewMobile.activityALive){
				parent.showOtherSystemLogDialog(strResult);
            }
        }
	}
	private class GetSystemLogTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... nType){
            String command = mLatestFlag ? "latest" : "backward";
			String uriAPI = "http://" + o.URI + "/cgi-bin/supervisor/Log.cgi?action=query&type=event_log&command=" + command + "&log_type=ALL&log_num=18";
			LOG(LL.V, "GetSystemLogTask uriAPI=" + uriAPI);

            return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String strResult) {
			taskCount--;
			LOG(LL.I, "GetSystemLogTask => " + strResult);
			if(LiveViewMobile.activityALive){
				parent.showOtherSystemLogDialog(strResult);
            }
        }
	}
	private class SetAlarmOutTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... nIO){
			String uriAPI = "http://" + o.URI + "/cgi-bin/user/IO.cgi?action=set&command=output&number=1&value=" + nIO[0];
            if(o.IsDVR && !o.IsGoNvr) {
                uriAPI += "&ch=" + CurrentCH + "&duration=" + PelmetraLib.pref_alarmout_duration;
            }
            if(o.IsGoNvr){
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            }
			LOG(LL.V, "SetAlarmOutTask uriAPI=" + uriAPI);

            return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String strResult) {
			taskCount--;
			LOG(LL.I, "SetAlarmOutTask strResult=" + strResult);

			// revert the local alarm-out state when the request failed
			if(strResult == null || PelmetraLib.isErr(parent, strResult)){
				o.myAlarmOutOn = !o.myAlarmOutOn;
			}
        }
	}
	private class GetLedLevelTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... nType){
			String uriAPI = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";
            if(o.IsGoNvr){
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            }
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String strResult) {
			taskCount--;

			String level = "";
			if(strResult != null){
				String sub = new String("LEDLevel=");
                level = PelmetraLib.getCgiVal(strResult, sub);
			}
			if(!level.equals("") && LiveViewMobile.activityALive){
				parent.updateLEDLevelProgress(level);
            }
        }
	}
	private class SetLedLevelTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... nLevel){
			try{
				int level = nLevel[0];
				String uriAPI = "http://" + o.URI + "/cgi-bin/user/Serial.cgi?action=write";
				uriAPI += "&device=MASTER&data=" + PelmetraLib.getLedCmdStr(level);
                if(o.IsGoNvr){
                    uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
                }
                LOG("level=" + level + ", uriAPI=" + uriAPI);
                return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
			}catch(Exception e){
				return null;
			}
		}
		@Override
		protected void onPostExecute(String strResult){
			taskCount--;
			LOG(LL.V, "SetLedLevelTask => " + strResult);

			if(strResult != null && strResult.indexOf("-86\n") != -1){
				PelmetraLib.showAlertDialogOK(parent, R.string.alert, R.string.func_no_push_on);
			}
			else if(strResult != null){
				PelmetraLib.isErr(parent, strResult);
            }
        }
	}
	private class GetShutterLevelTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... nType){
			String uriAPI = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";
            if(o.IsGoNvr){
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            }
			LOG(LL.V, "GetShutterLevelTask uriAPI=" + uriAPI);

	        return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String strResult) {
			taskCount--;
			LOG(LL.I, "GetShutterLevelTask => " + strResult);

			String level = "";
			if(strResult != null){
				String sub = new String("ShutterLevel=");
                level = PelmetraLib.getCgiVal(strResult, sub);
			}
			if(!level.equals("") && LiveViewMobile.activityALive){
				parent.updateShutterLevelProgress(level);
            }
        }
	}
	private class SetShutterLevelTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... nLevel){
			int level = nLevel[0];
	        String uriAPI = "http://" + o.URI + "/cgi-bin/user/Serial.cgi?action=write";
	        uriAPI += "&device=MASTER&data=" + PelmetraLib.getShutterCmdStr(level);
            if(o.IsGoNvr){
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            }
			LOG(LL.V, "SetShutterLevelTask level=" + level + ", uriAPI=" + uriAPI);

	        return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
        }
		@Override
		protected void onPostExecute(String strResult){
			taskCount--;
			if(strResult != null && strResult.indexOf("-86\n") != -1){
				PelmetraLib.showAlertDialogOK(parent, R.string.alert, R.string.func_no_push_on);
			}
			else if(strResult != null){
				PelmetraLib.isErr(parent, strResult);
            }
        }
	}
    //==================
    //API
    //==================
    class NvrCapabilityTask extends AsyncTask<Integer, Integer, String> 
    {
    	int ch = 1;
    	@Override
    	protected String doInBackground(Integer... params)
    	{
    		try {     		
    			ch = o.NvrSingleCh;
    			String uri = "http://"+o.URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=2&operate=redirect&nvr_channel="+ch;
    			LOG(LL.V, "NvrCapabilityTask uri=" + uri);
        		return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
        	}catch (Exception e) {            	
        		return null;
        	}
        }
        
    	@Override
        protected void onPostExecute(String strResult)
        {
    		// Decremented before any early return, so every finished task is counted even when its
    		// result is dropped.
    		--taskCount;
    		// Drops the result once a session that had logged in has since lost its login.
    		if (EverLoginOkFlag && !LoginOkFlag) {
    			LOG(LL.W, "NvrCapabilityTask onPostExecute() but login NOT!");
    			return;
    		}
    		LOG(LL.I, "NvrCapabilityTask strResult===>" + strResult+"<======");
    		// The channel is captured when the request starts; if the user has switched channel or
    		// left single-channel mode since, this reply belongs to another camera and must not
    		// touch the shared button state.
    		if (!(ch == o.NvrSingleCh && NVR_SingleCHFlag)) {
    			LOG(LL.W, "NvrCapabilityTask ignore because channel change from "+ch+" to "+o.NvrSingleCh+"  single="+NVR_SingleCHFlag);
    			return;
    		}
    			
    		if(strResult == null || strResult.equals(""))  {
    			o.BBarBtnDispArr = null;
    			if (LiveViewMobile.activityALive) parent.setNvrPtzControlBtns(o, ch);
        		return; 
        	}
    		
    		int chId = 0;
    		// Ends the reply with a newline so the last key line is terminated like the others
    		// before the lookups below.
    		strResult += "\n";
    		String tmpStr;
			
    		tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.Video.MobileFormat=");
    		if(tmpStr != null && !tmpStr.equals("")){
    			o.IsMobileFormat = true;
    			o.VideoFormat = tmpStr.toLowerCase(Locale.getDefault());
        	}
    		// Runs even without MobileFormat, so an earlier "h.264" value is normalised too.
    		if (o.VideoFormat.equals("h.264")) o.VideoFormat = "h264";
    		
    		boolean isAdmin = false;
    		try {
    			tmpStr =  PelmetraLib.getCgiValWithDefault(strResult, "Capability.PushVideo.Method=", "Redirect");
    			if (tmpStr.equals("Direct")) o.NewPushMethod = true; else o.NewPushMethod = false;            	
            	
    			//=================
    			//MobileResolution
    			//=================
    			tmpStr = PelmetraLib.getCgiVal(strResult, "MobileResolution=");
	            o.SepMobileResolutionFlag = !tmpStr.equals("");
	            if (o.SepMobileResolutionFlag) {
	            	o.QVGA_VideoFormat = (tmpStr.indexOf("QVGA/MPEG4") != -1) ? "mpeg4" : "h264";
	            	// The leading comma keeps this from matching inside "QVGA/MPEG4"; e.g.
	            	// "QVGA/MPEG4,VGA/H264" gives mpeg4 for QVGA and h264 for VGA.
	            	o.VGA_VideoFormat = (tmpStr.indexOf(",VGA/MPEG4") != -1) ? "mpeg4" : "h264";
	            }
				
				PelmetraLib.getCgiValWithDefault(strResult, "Device=", "DVR");
	            
            	//=============
            	//Privacy start
            	//=============
            	isAdmin = PelmetraLib.IsSupervisor(PelmetraLib.getCgiValWithDefault(strResult, "User-Level=", "GUEST"));
            	//=============
            	//Privacy end
            	//=============
				
				chId = o.NvrSingleCh-1;				
             	tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.PTZ=");
        		if (o.IsVideoServer) tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.PTZ.CH1=");
             	if (o.myDvrPtzFlag != null) {
             		// chId is zero-based: NvrSingleCh 1 maps to index 0.
             		o.myDvrPtzFlag[chId] = isPtzDevice(tmpStr, chId);
             		LOG(LL.V, "myDvrPtzFlag[" + chId + "]=" + o.myDvrPtzFlag[chId] + ", ptz=" + tmpStr);
                }             	
             	
                tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals=");
                LOG("Peripheral="+tmpStr);
                LOG("chId="+chId);
                LOG("o.myPtzIRControl[chId]="+o.myPtzIRControl[chId]);
                // IR control needs both the capability and a supervisor user level on this
                // channel.
                o.myPtzIRControl[chId] = ((tmpStr.indexOf("IRControl") != -1) && isAdmin);  //for chId IsSupervisor
                
                tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.Function=");
                
                //===============
                o.myAlarmOut = tmpStr.indexOf("AlarmOutManual") != -1;
                // The guest check covers every channel, unlike the per-channel isAdmin checks.
                o.myAlarmOut = o.myAlarmOut && !o.GuestFlag;                //for All CH, Admin only  
                //===============
                
                o.myRecord[chId] = tmpStr.indexOf("Record") != -1; 
                o.myRecord[chId] = o.myRecord[chId] && isAdmin;             //for chId IsSupervisor
                
                tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.Camera=");
                o.mySlowShutter = tmpStr.indexOf("SlowShutter") != -1;
                o.mySlowShutter = o.mySlowShutter && !o.GuestFlag;          //All CH, Admin only    
                
                tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals=");
                o.myLED = tmpStr.indexOf("LED") != -1;
                o.myLED = o.myLED && !o.GuestFlag;                     //All CH, Admin only
                
                tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals=");
                o.myMic = tmpStr.indexOf("AudioOut") != -1;
                // Also off for GoNvr devices, whatever the capability says.
                o.myMic = o.myMic && !o.GuestFlag && !o.IsGoNvr;       //All CH, Admin only
                o.AudioHelfDuplex = true;
                
			} catch (Exception e) {
            	LOG(LL.E, "Capability parse error => " + e.toString());
            }
			
            tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.Mobile.Icon=");
            if(tmpStr != null && !tmpStr.equals("")){            	
            	try{
            		LOG(LL.V, "MobileIcon="+tmpStr);
            		if (tmpStr.indexOf("ShutterLevel") != -1) {
            			// With ShutterLevel present, the separate S-/S+ icons are dropped; e.g.
            			// "Record,S-,S+,ShutterLevel" becomes "Record,ShutterLevel".
            			tmpStr = tmpStr.replace(",S-", "").replace(",S+", "");
            		}
            		// The string is non-empty, so its length bounds the number of comma-separated
            		// entries.
            		int[] tmpArr = new int[tmpStr.length()];
            		int tmpStrCount = 0;
            		
            		// Reset first so these flags reflect only this reply's icon list.
            		o.SupportPreset = false;
            		o.myIRIntensity = false;
            		o.IsIpcamProfile = false;
            		o.myQuickPtzOn = false;
            		
            		String[] strArr = tmpStr.split(",");
            		for (int i=0; i<strArr.length; i++) {
            			if (strArr[i].equals("Record")) {
            				tmpArr[tmpStrCount++] = 2022;
            			} else if (strArr[i].equals("Preset")) {
            				tmpArr[tmpStrCount++] = 2012;
            				o.SupportPreset = !o.GuestFlag;
						} else if (strArr[i].equals("AutoPan")) {
							tmpArr[tmpStrCount++] = 2013;
						} else if (strArr[i].equals("Z-")) {
            				tmpArr[tmpStrCount++] = 2010;
            			} else if (strArr[i].equals("Z+")) {
            				tmpArr[tmpStrCount++] = 2011;
            			} else if (strArr[i].equals("LED")) {
            				tmpArr[tmpStrCount++] = 2005;
            			} else if (strArr[i].equals("IRControl")) {
            				tmpArr[tmpStrCount++] = 2004;
            			} else if (strArr[i].equals("IRIntensity")) {
            				o.myIRIntensity = true;
            			} else if (strArr[i].equals("S-")) {
            				tmpArr[tmpStrCount++] = 2015;
            			} else if (strArr[i].equals("S+")) {
            				tmpArr[tmpStrCount++] = 2016;
            			} else if (strArr[i].equals("ShutterLevel")) {
            				tmpArr[tmpStrCount++] = 2023;
            			} else if (strArr[i].equals("AudioOut")) {
            				o.IPCAMMobileIconAudioOut = true;
            			} else if (strArr[i].equals("AlarmOut")) {
            				tmpArr[tmpStrCount++] = 2019;
            			} else if (strArr[i].equals("FaceDetect")) {
            				tmpArr[tmpStrCount++] = 2014;
            			} else if (strArr[i].equals("VAFR")) {
            				tmpArr[tmpStrCount++] = 1999;
            			} else if (strArr[i].equals("SZ")) {
            				tmpArr[tmpStrCount++] = 2008;
            			} else if (strArr[i].equals("AutoTracking")) {
            				tmpArr[tmpStrCount++] = 2006;
            			} else if (strArr[i].equals("SZ_10")) {
            				tmpArr[tmpStrCount++] = 2007;
            			} else if (strArr[i].equals("FocusNear")) {
            				tmpArr[tmpStrCount++] = 2017;
            			} else if (strArr[i].equals("FocusFar")) {
            				tmpArr[tmpStrCount++] = 2018;
            			} else if (strArr[i].equals("FocusAssist")) {
            				tmpArr[tmpStrCount++] = 2025;
            			} else if (strArr[i].equals("DPTZ") || strArr[i].equals("iDPTZ")) {
            				tmpArr[tmpStrCount++] = 2009;
							if (strArr[i].equals("iDPTZ")) o.IsIpcamProfile = true;
            			} else if (strArr[i].equals("ePTZ")) {
            				tmpArr[tmpStrCount++] = 2020;
            				parent.ePTZ_On = false;
            			} else if (strArr[i].equals("Privacy") && isAdmin) {
            				tmpArr[tmpStrCount++] = 2021;
            				o.myPrivacy = true;
            			} else if (strArr[i].equals("AutoMove") && !o.GuestFlag) {
            				tmpArr[tmpStrCount++] = 2027;
            			} else {
            				LOG(LL.E, "Unknown MobileIcon => " + strArr[i]);
            			}
            		}            		 		
            		// Trims the buffer to the icons actually kept.
            		o.BBarBtnDispArr = new int[tmpStrCount];
            		
            		for(int i=0; i < tmpStrCount; i++){
            			o.BBarBtnDispArr[i] = tmpArr[i];
            			LOG(LL.I, "MobileIcon tmpArr[" + i + "] => " + tmpArr[i]);
            		}
            		
            		// Missing keys default to 5, 10 and 1; a non-numeric value throws and is
            		// caught below, after BBarBtnDispArr is already set.
            		if (o.myIRIntensity) {
            			tmpStr = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Enhance=", "5");
            			o.IRIntensityEnhance = Integer.parseInt(tmpStr, 10);
            			tmpStr = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Max=", "10");
            			o.IRIntensityMax = Integer.parseInt(tmpStr, 10);
            			tmpStr = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Min=", "1");
            			o.IRIntensityMin = Integer.parseInt(tmpStr, 10);
            		}
            	} catch(Exception e){
            		LOG(LL.E, "MobileIcon => " + e.toString());
            		e.printStackTrace();
            	}
            }else{
            	o.BBarBtnDispArr = null;
            }
            
            if (LiveViewMobile.activityALive) parent.setNvrPtzControlBtns(o, ch);
            if (o.SupportPreset) {
            	// Counted before starting, so the task's own decrement keeps taskCount balanced.
            	++taskCount;
				getNvrPresetTask = new GetNvrPresetTask();
        		PelmetraLib.executeAsyncTask(getNvrPresetTask, new Integer[]{0});
            }
            
            ++taskCount;
			getNvrStatusTask = new GetNvrStatusTask();
    		PelmetraLib.executeAsyncTask(getNvrStatusTask, new Integer[]{0});
    		
        }
    }
    
	//==================
    //API
    //==================
    class DvrCapabilityTask extends AsyncTask<Integer, Integer, String> 
    {
    	int ch = 1;
    	@Override
    	protected String doInBackground(Integer... params)
    	{
    		try {     		
    			// ch is one-based; the arrays below use ch-1.
    			ch = params[0];
    			String uri = "http://"+o.URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=2&channel="+ch+"&ezum=yes";
    			LOG(LL.V, "DvrCapabilityTask uri=" + uri);
        		return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
        	}catch (Exception e) {            	
        		return null;
        	}
        }
        
    	@Override
        protected void onPostExecute(String strResult)
        {
    		--taskCount;
    		LOG(LL.I, "DvrCapabilityTask strResult===>" + strResult+"<======");
    		if(strResult == null || strResult.equals(""))  {
        		return; 
        	}
    		
			// The current and original copies start equal.
			o.myEZum[ch-1] = o.myEZumOrg[ch-1] = PelmetraLib.getEZumString(strResult, ch);

            	if (LiveViewMobile.activityALive) {
            		// Only the channel on screen, with its PTZ panel open, gets a full button
            		// update; other channels are only checked.
            		if (ch == newCurrentCH && parent.PtzControlShowFlag) parent.UpdateDvrPtzBtns(ch);
            		else parent.checkPtzControlBtns(ch);
            	}
        }
    }
    
    /**
     * Sends one serial command to the DVR. Guests are refused without any request.
     */
    private class SetDvrChTask extends AsyncTask<Integer, Integer, String>
	{
    	String setCmdStr = "";
    	
    	@Override
		protected String doInBackground(Integer... params)
		{
			if (o.GuestFlag) return "GUEST";
			int tmp = params[0];
			// Values past the table are taken as offset by 8000, e.g. 8005 becomes 5.
			if (tmp >= PelmetraLib.DVR_COM.length) {
				tmp = tmp - 8000;
			}
			// Index 0 and anything still out of range send nothing.
			if  (tmp < 1 || tmp >= PelmetraLib.DVR_COM.length) {
				return "";
			}	
			// Frames the command as "02 <code> 00", with URL-encoded spaces.
			String org = "02%20"+PelmetraLib.DVR_COM[tmp]+"%2000";
			String uri = "http://"+o.URI+"/cgi-bin/user/Serial.cgi?action=write"+"&device=MASTER&data="+org;
			setCmdStr = "Set " + PelmetraLib.DVR_COM_STR[tmp];
			return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
		}		

		@Override
		protected void onPostExecute(String result)
		{
			--taskCount;
			if (!"GUEST".equals(result) && PelmetraLib.iResponseStatusCode == 200) {
				if (PelmetraLib.isErr(parent, result)) return;
				LOG(LL.V,setCmdStr + " OK.");
			} else {
				// "GUEST" is the marker returned by doInBackground, not a server reply.
				if  (result != null && result.equals("GUEST")) {
					LoginErrorHandle(R.string.errCommand, parent.getString(R.string.errInvalidUserLevel));
				} else {
					PelmetraLib.showToastHttpErr(parent, o);
				}
			}
		}
	}
    
    /**
     * Sends a PTZ or preset command, optionally followed by repeated stop commands.
     */
    private class SetPelmetraLiteCmdTask extends AsyncTask<String, String, String>
	{
    	String uriAPI = "";
    	String command = "";
    	String params0 = "";
    	String sendCGI = "setPTZCmd";    	
    	int CmdId = -1;
    	int stopCount = 0;
    	int stopInterval = 50;    	
    	
    	@Override
		protected String doInBackground(String... params) {
    		try {
    			params0 = params[0];            		
    			// An id missing from the switch leaves command empty and posts to setPTZCmd.
    			CmdId = Integer.parseInt(PelmetraLib.getParameter(params0, "CmdId", "&"));

    			switch (CmdId) {
	    			case 39:
	    				command = "callpreset";
	    				// Preset commands go to PresetList instead of setPTZCmd.
	    				sendCGI = "PresetList";
						break;
	    			case 41:
	    				command = "clearpreset";
	    				sendCGI = "PresetList";
						break;
	    			case 40:
	    				command = "setpreset";
	    				sendCGI = "PresetList";
						break;
	    			case 37:
	    				command = "IrisOpenAutoOff";
						break;
	    			case 38:
	    				command = "IrisCloseAutoOff";
						break;
	    			case 3:
	    				command = "FocusFarAutoOff";
						break;
	    			case 2:
	    				command = "FocusNearAutoOff";
						break;
	    			case 0:
	    				command = "zoomtele";
						break;
	    			case 1:
	    				command = "zoomwide";
						break;
	    			case 26:
	    				command = "up";
						break;
	    			case 27:
	    				command = "down";
						break;
	    			case 25:
	    				command = "right";
						break;
	    			case 24:
	    				command = "left";
						break;
	    			case 28:
	    				command = "stop";
						break;
					default:
						break;
    			}
    			
    			String getStopCount = PelmetraLib.getParameter(params0, "StopCount", "&");
    			// StopCount counts the first command too: StopCount=3 schedules 2 stops, while 1
    			// or no StopCount schedules none.
    			if (!getStopCount.equals(""))
    				stopCount = Integer.parseInt(getStopCount) - 1;
    			
    			uriAPI = "http://"+o.URI+"/"+sendCGI;
    			LOG("SetPelmetraLiteCmdTask -> uriAPI = "+uriAPI+", params0 = "+params0+
    					", command = "+command+", stopCount = "+stopCount);
    			return PelmetraLib.GetHttpXMLResponse(uriAPI, PelmetraLib.doPelmetraLiteAction(o, command, params0), o);
    		} catch (Exception e) {
    			return null;
    		}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Status comes from o.iCGIRetCode, not from the returned text.
				int retCode = o.iCGIRetCode;
				LOG("SetPelmetraLiteCmdTask -> iResponseCode = "+retCode+", strResult = "+result);
				// Follow-up stops are only sent after a 200 reply.
				if (retCode == 200 && stopCount > 0) {
					SetPelmetraLiteCmdStop(stopCount, stopInterval);
				}
			} catch (Exception e) {	
			}
		}		
	}
}
