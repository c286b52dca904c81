package com.pelmetra.wguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.pelmetra.main.TryLogin;
import com.pelmetra.playback.BitmapCacheManager;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.text.DecimalFormat;
import java.util.HashMap;

import push.plus.pelmetra.com.DecoderJNILib;
import push.plus.pelmetra.com.LiveJNILib;

public class LiveViewMobile_Live implements TypeDefine, TypeDefineAVC{

	private LiveMicrophone liveMicrophone;
	public LiveJNILib mLiveLib;
	private LiveAudio mLiveAudio;
	private DecoderJNILib mDecoder;
	private static TryLogin mTryLogin;
	
	private LiveViewMobile parent;
	private Context mContext;
	private LiveOO o = new LiveOO();
	
	private ByteBuffer AudioByteBuf;
	private byte[][] AudioData;
	private String url;
	private IntBuffer intBuffer;

	public int mMsg  = 0xFF;
	public int ManualFreeFlag = 0;

	
	//redraw
	public int[] LibBmpWidth = new int[64];
	public int[] LibBmpHeight = new int[64];
	public int[] LibBmpFormat = new int[64];
	
	private boolean AlertOverBufferSize = false;
	private boolean GotLoginInfo = false;
	private boolean QuickLogin = false;
	public boolean GotCacheLoginInfoFlag = false;
	private boolean TryLoginFlag = true;
	private boolean TriedLoginFlag = false;

	private boolean DecoderInit[] = new boolean[64];
	private boolean DecoderNvrNotFirstTime[] = new boolean[64];
	
	private boolean WaitForIFrame[] = new boolean[64];
	private int DecodeSkipCnt[] = new int[64];

	private boolean snapshot_nvr_flag[] = new boolean[64];
	
	private int audio_get_index = 0;
	private int audio_old_index = -1;
	private boolean PlayAudioFlag = false;
	private boolean audioInitFlag = false;
	
	// per-channel bitmaps used to refresh the UI
	public Bitmap bitmapNVR[] = new Bitmap[64];
	
	BitmapCacheManager bitmapCacheManager;
	public int CurrentCH = 8020;
	public int newCurrentCH = 8020;
	public int NVR_CUT_BASE = 6;
	public int NVR_CUT_PANEL = 61;
	
	private DecimalFormat DecFormat;
	private boolean FirstLoginFlag = true;
	private boolean FirstDrawFlag = true;
	public boolean LoginOkFlag = false;
	public boolean ReLoginFlag = false;
	private boolean EverLoginOkFlag = false;
	private boolean LogoutOkFlag = false;
	public int taskCount = 0;
	public boolean getCHTitleTaskRun = false;
	private String SDCardDir;
	private String displayCH = "";
	
	public boolean isLogoutStartFlag = false;
	public boolean isLogoutCallbackFlag = false;
	
	private boolean isPostedMsg_UnsupportImgFmt = false;
	
	private String GRACE_LOG_TAG = "grace_LiveViewMobile_Live";
	
	long [] captureSnapshotTime = new long[64];
	long SnapshotCacheTime = 60000;
	
	private boolean gotoLiveFlag = false;
	private boolean waitCapCGIToLogin = false;
	private boolean rtspLoginOK = false;
	
	boolean DeviceTypeUnknown = false;
	boolean isReloginFlag = false;
	boolean isRetryNattAndReloginFlag = false;
	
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
		
}
// end of class
