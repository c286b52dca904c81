package com.pelmetra.playback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pelmetra.NATT.NATTJNILib;
import com.pelmetra.main.TryLogin;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.Base64Coder;
import com.pelmetra.wguard.DeviceList;
import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.PlaybackList;
import com.pelmetra.wguard.R;
import com.pelmetra.wguard.TypeDefine;
import com.pelmetra.widget.DateUtils;
import com.pelmetra.widget.HomeWatcher;
import com.pelmetra.widget.HomeWatcher.OnHomePressedListener;

import java.io.File;

/**
 * Plays back either a recorded file on local storage (IsFilePlayback) or a time range from a
 * device, with pinch zoom, drag and swipe to change channel.
 */
public class PlaybackDownload extends PlaybackDownloadBase implements TypeDefine
{
	public  static boolean FromPushStartListFlag = false;
	public  static boolean FromPushNotifyFlag = false;
	public  static boolean IsLoadFromPushLog = false;
	public  static boolean IsFilePlayback = false;
	public  static boolean RetryNattRelay = false;
	public  static boolean PbLibReleased = true;
	public  static String  FilePlaybackPath;
	public  static int VideoChannel;
	public  static String   StartTime, EndTime;
	public  static LiveOO o;
	public  static boolean isCapCgiRun = false;
	static Activity activity;

	private LinearLayout llPlaybackHeader, llPlaybackStatus;
	private RelativeLayout rlPbBottomBtnController;
	private ImageView  ivPlaybackCH;
	private TextView   tvChannelTitle, tvPlaybackTime;
	private ImageView  ivLoadingAnim, ivMyViewBorder;
	private ImageView  ivPbStatus;
	private TextView   tvEditVideoRange;
	private ImageView  ivReplay, ivSwitchScale;
	private AlertDialog    selDeviceDialog;
	private Context  mContext;
	private String SDCardDir;
	private String VideoIpPort;
	private String srcUri;

	private ImageView ivPlaybackView;
	private HomeWatcher mHomeWatcher;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private DisplayMetrics dm;
	// touch mode: 0 = none, 1 = drag, 2 = zoom
	private int mode = 0;
	private PointF prev = new PointF();
	private PointF mid = new PointF();
	private float dist = 1f;
	private boolean IsAnimating = false;
	private boolean IsNeedSave = false;
	private boolean LandScaleFitFlag = true;
	private boolean TryLoginFlag = true;
	private boolean NATT_EN = false;
	private boolean OnLoadingFlag = true;

	private String  PlayTime = "";

	private int sKey = 0;
	private boolean closeNATTFlag = false;
	boolean isSupportHDFlag = false;

    private String GRACE_LOG_TAG = "grace_PlaybackDownload";

	private void LOG(String msg){
		PelmetraLib.LOG(LL.D, "CloudPB", msg);
	}
	private void LOG(LL ll, String msg){
		PelmetraLib.LOG(ll, "CloudPB", msg);
	}

	private static TryLogin mTryLogin;
	private void StartTryLogin(){
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload StartTryLogin...");
		///////// prepare to connect /////////////////////////////////////////////////////////////////////////////////////////////
		o.LoginAuth= Base64Coder.encodeString(o.Username+":"+o.Password);
		if(RetryNattRelay){
			o.NATT_TRY_CONNECTION_TYPE = 1;
		}
		new Thread(new Runnable(){
			public void run(){
				try{
					tryLoginHandler.sendEmptyMessage(0);
					tryLoginHandler.sendEmptyMessage(1);
					tryLoginHandler.sendEmptyMessage(2);
					///////// wait for TryLogin result /////////////////////////////////////////////////////////////////////////////
					while(TryLoginFlag){
						try{
							LOG(LL.V, "wait for trying...");
							tryLoginHandler.sendEmptyMessage(2);
							Thread.sleep(300);
						}catch(InterruptedException e){}
					}
					tryLoginHandler.sendEmptyMessage(3);
				}catch(Exception e){
					// Clearing isPrepareLoading re-enables the back button, which ignores taps
					// while loading.
					isPrepareLoading = false;
				}
			}
		}).start();
	}
	private void StartLogin(int responseCode){
		LOG(LL.V, "responseCode = " + responseCode);
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload StartLogin...responseCode = " + responseCode);
		// Only 200 counts as success. Any other code resets the connection state and finishes the
		// activity.
		if(responseCode==200){
			if(mTryLogin.connMethod==3){
				isLiveOONATTConnected = true;
			}else{
				isLiveOONATTConnected = false;
			}
			o = mTryLogin.GetLiveOO();
			VideoIpPort = o.URI;
			NATT_EN = o.NATT_EN;
			if(o.NATT_EN){
				DeviceList.nattLineDrop = "";
			}
			StartPBLib();
			isPbStarted = true;
			// The capability query runs at most once: it is skipped while one is running or after
			// the hybrid device has reported its capability.
			if((!isCapCgiRun) && o.IsHybrid && (!o.IsHybridGotCapability)){
				PelmetraLib.executeAsyncTask(new CapabilityTask(), new Integer[]{0});
			}
			// Push handling is registered only when opened from a notification, not from the push
			// log.
			if(FromPushNotifyFlag && isPbStarted && !IsLoadFromPushLog){
				PelmetraLib.canHandlePushActivity = this;
			}
		}else{
			isPrepareLoading = false;
			RetryNattRelay = false;
			isLiveOONATTConnected = false;
			CloudTryFailed(responseCode);
		}
	}
	private void CloudTryFailed(int responseCode){
		// A 403 gets the HTTP error toast; every other failure gets the generic download-failed
		// toast.
		if(responseCode==403){
			PelmetraLib.showToastHttpErrCode(this, null, responseCode);
		}else{
			PelmetraLib.showToast(this, R.string.downFail);
		}
		GoFinish();
	}

	private void CloseNattConn(){
		int r = NATTJNILib.getInstance(mContext).closeNATSocketForHostName(o.co.uuid);
		LOG(LL.W, "mNATT.close()... r="+r+", uuid="+o.co.uuid);
		isLiveOONATTConnected = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload onCreate...");
		PelmetraLib.TranslateAnimation(PlaybackDownload.this, true);
	    // o is static and filled in by the caller. Everything below dereferences it, so finish
	    // before any view setup.
	    if(o==null){
	    	GoFinish();
	    	return;
	    }
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(PelmetraLib.SDK_API_35){
			setTheme(R.style.MobileActEmpty);
			PelmetraLib.SetStatusBarBgColor(this);
		}else{
			PlaybackDownload.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.device_pb_download);
		PlaybackDownload.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N_MR1) {
			mHomeWatcher = new HomeWatcher(this);
			mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
				public void onHomePressed() {
					LOG(LL.V, "PlaybackDownload onHomePressed");
					// A home press also closes the playback list, unless this screen was opened
					// from a push notification.
					if (!FromPushNotifyFlag)
						PlaybackList.closePBListFlag = true;
					closeNATTFlag = true;
					finish();
				}

				public void onHomeLongPressed() {
					LOG(LL.V, "PlaybackDownload onHomeLongPressed");
					if (!FromPushNotifyFlag)
						PlaybackList.closePBListFlag = true;
					closeNATTFlag = true;
					finish();
				}
			});
		}

		mContext = this;
		dm=getResources().getDisplayMetrics();
		LOG(LL.V, "===== IsFilePlayback="+IsFilePlayback+", o.IsCloud="+o.IsCloud+" =====");

		activity = PlaybackDownload.this;
		setDoFinish(false);
		/////////////system panel views//////////////////////////////////////
	    if(DeviceList.HD_MODE){
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    	ImageView ivWinClose = (ImageView) findViewById(R.id.ivWinClose);
	    	ivWinClose.setVisibility(View.VISIBLE);
	    	ivWinClose.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					GoFinish();
				}
			});
	    	LinearLayout llHdPbGoLive = (LinearLayout) findViewById(R.id.llHdPbGoLive);
	    	llHdPbGoLive.setVisibility(View.VISIBLE);
	    	llHdPbGoLive.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					PushGoLive();
				}
			});
	    }else{
			ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
			ivBack.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					if(isPrepareLoading)
						return;
					GoFinish();
				}
			});
			if(FromPushStartListFlag){
				boolean getNvrModelType = false;
				if(o.OemName!=null && (o.OemName.equals("DGD2109AV") ||
									   o.OemName.equals("DGD2109AV-U1") ||
									   o.OemName.equals("DGD1105AV-U1") ||
									   DateUtils.isDate2Bigger("20220601", o.BuildDate))){
					getNvrModelType = true;
				}
				if(o.IsSupportRecordPath && !getNvrModelType){
					int resWidth = o.PbDownResWidth;
				}
				LOG("onCreate -> isSupportHDFlag = " + isSupportHDFlag);
			}
	    }
		if(o.Title!= null && (!o.Title.equals(""))){
			((TextView)findViewById(R.id.tvPlaybackViewTitle)).setText(o.Title);
		}
		if(o.uniqueId==null){
        	String dev_info[] = PelmetraLib.getDeviceInfoFromPref(PlaybackDownload.this, o.MAC, 5, o.IsCloud);
        	// An empty result leaves uniqueId null. Cloud devices read index 12, others index 14.
        	if(dev_info.length>0){
        		if(o.IsCloud){
        			o.uniqueId = dev_info[12];
        		}else{
        			o.uniqueId = dev_info[14];
        		}
        	}
		}

        setScalePanelView((FrameLayout)findViewById(R.id.scale_panel_container), (PlaybackScalePanel)findViewById(R.id.scalePanel), null);
        llPlaybackHeader = (LinearLayout) findViewById(R.id.llPlaybackHeader);
        llPlaybackStatus = (LinearLayout) findViewById(R.id.llPlaybackStatus);
        tvPlaybackTime   = (TextView)     findViewById(R.id.tvPlaybackTime);
		ivPlaybackCH = (ImageView) findViewById(R.id.ivPlaybackCH);
		tvChannelTitle = (TextView) findViewById(R.id.tvChannelTitle);
		if(o.VideoChNum>1 && !FromPushNotifyFlag){
			if(!IsFilePlayback){
				ivPlaybackCH.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						showChPreviewDialog();
					}
				});
			}
		}else{
			ivPlaybackCH.setVisibility(View.INVISIBLE);
		}
		ivPbStatus = (ImageView) findViewById(R.id.ivPbStatus);
		tvEditVideoRange = (TextView) findViewById(R.id.tvEditVideoRange);

		ivPlaybackView = (ImageView) findViewById(R.id.ivPlaybackView);
		ivPlaybackView.setOnTouchListener(touchView);
		ivMyViewBorder = (ImageView) findViewById(R.id.ivMyViewBorder);
		ivLoadingAnim = (ImageView) findViewById(R.id.ivLoadingAnim);
		AnimationDrawable ad = (AnimationDrawable) ivLoadingAnim.getDrawable();
		ad.start();

		ivReplay = (ImageView) findViewById(R.id.ivReplay);
		ivReplay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				RePlay();
			}
		});
		ivSwitchScale = (ImageView) findViewById(R.id.ivSwitchScale);
		ivSwitchScale.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				setSwitchScale();
			}
		});

		VideoIpPort = o.Port.equals("80")?o.IP:(o.IP+":"+o.Port);
		srcUri = VideoIpPort;
		SDCardDir = PelmetraLib.getRootDir(this);

		/////////////check file exist: begin//////////////////////////////////////
		LoadingAnimShow();
		if(IsFilePlayback){
			LOG(LL.V, "FilePlaybackPath = " + FilePlaybackPath);
			if(!(new File(FilePlaybackPath).exists())){
				PelmetraLib.showToast(this, R.string.noRecData);
				GoFinish();
				return;
			}
			IsNeedSave = true;
		}else{
    		// Starts playback a little before the requested time: 5 s earlier from the push list,
    		// otherwise 3 s. For example, 12:00:10 becomes 12:00:05.
    		if(FromPushStartListFlag){
    			StartTime = PelmetraLib.addSecond(StartTime, -5);
    		}else{
    			StartTime = PelmetraLib.addSecond(StartTime, -3);
    		}
    		// A missing end time is counted from the already shifted start. From a push it is
    		// pref_playback_duration seconds later, otherwise 3 minutes later. A non-numeric
    		// duration makes parseInt throw.
    		if(EndTime==null || EndTime.equals("")){
    			if(FromPushNotifyFlag){
					int PushTime = Integer.parseInt(PelmetraLib.pref_playback_duration);
		    		EndTime = PelmetraLib.addSecond(StartTime, PushTime);
    			}else{
        			EndTime = PelmetraLib.addMinute(StartTime, 3);
    			}
    		}else{
    			int startEndSt = PelmetraLib.isStartEndRange(StartTime, EndTime);
    			// Any positive result from isStartEndRange rejects the range and closes the
    			// screen.
    			if(startEndSt>0){
    				PelmetraLib.showToast(this, R.string.errTimeRange);
    				GoFinish();
    	    		return;
    			}
    		}
    	}
		PrepareTimerBarPanel();
		getScreenOrientation();
		o.LoginAuth= Base64Coder.encodeString(o.Username+":"+o.Password);
		LOG(LL.I, ">>>>>> IsCloud = "+o.IsCloud+", o.IsQRCode="+o.IsQRCode+", From notify = "+FromPushNotifyFlag);
		isPrepareLoading = true;
		isPbStarted = false;
		if(FromPushNotifyFlag){
			if(o.IsCloud || o.IsQRCode){
				SharedPreferences pref_cloud = getSharedPreferences("EAGLEEYES_LITE_PREF", 0);
				PelmetraLib.updatePref(pref_cloud);
				LOG("StartTryLogin() CloudUser = "+PelmetraLib.pref_cloud_username);
			}
			// If the previous playback library has not been released, a background thread polls
			// every 500 ms, then asks the handler to start (1 on the push path, 0 otherwise).
			if(!PbLibReleased){
				new Thread(new Runnable(){
					public void run(){
						try {
							while(!PbLibReleased){
								PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload wait last playback release...");
								Thread.sleep(500);
							}
	                        StartPBLibHandler.sendEmptyMessage(1);
						} catch (Exception e) { }
					}
				}).start();
			}else if(isLiveOONATTConnected || (!o.IsCloud && !o.IsQRCode)){
				isPbStarted = true;
				StartPBLib();
			}else{
				StartTryLogin();
			}
		}else{
			if(!PbLibReleased){
				new Thread(new Runnable(){
					public void run(){
						try {
							while(!PbLibReleased){
								PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload wait last playback release...");
								Thread.sleep(500);
							}
	                      StartPBLibHandler.sendEmptyMessage(0);
						} catch (Exception e) { }
					}
				}).start();
			}else{
				isPbStarted = true;
				new StartPBTask().execute(0);
				isLiveOONATTConnected = true;
			}
		}
		ShowTimerData();
		ScrollToPlayTime();
		((RelativeLayout)findViewById(R.id.rlDownPercent)).setVisibility(View.GONE);
		rlPbBottomBtnController = (RelativeLayout)findViewById(R.id.controller);

		// isPbStarted is still false on the waiting paths, so the capability query runs here only
		// when playback started immediately.
		if(isPbStarted && !isCapCgiRun && o.IsHybrid && (!o.IsHybridGotCapability)){
			PelmetraLib.executeAsyncTask(new CapabilityTask(), new Integer[]{0});
		}
	}//onCreate

	private void ShowTimerData(){
		if(IsFilePlayback){
			String[] fileName;
			String CH;
			// The file name follows "/backup/" or "/temp/". If neither is present, fileName[1]
			// throws.
			fileName = FilePlaybackPath.split("/backup/");
			if(fileName.length<2){
				fileName = FilePlaybackPath.split("/temp/");
			}
			// Fields split on "_": [0] is yyyyMMdd, [1] is HHmmss, [2] is the channel. A channel
			// field shorter than 3 characters is a channel number in a 16-channel recording;
			// anything longer means a single channel.
			CH = fileName[1].split("_")[2];
			if(CH.length()<3){		//multiple channel mode
				VideoChannel = Integer.parseInt(CH);
				o.VideoChNum = 16;
			}else{					//single channel mode
				VideoChannel = 1;
				o.VideoChNum = 1;
			}
			String[] st = fileName[1].split("_");
			// For example, st[1] = "123045" becomes "12:30:45", and the date becomes yyyy/MM/dd.
			StartTime = st[0].substring(0, 4)+"/"+st[0].substring(4, 6)+"/"+st[0].substring(6, 8)+" "+st[1].substring(0, 2)+":"+st[1].substring(2, 4)+":"+st[1].substring(4, 6);
			EndTime = PelmetraLib.addMinute(StartTime, 3);
		}
		PlayTime = StartTime;
		tvChannelTitle.setText(PelmetraLib.GetChTitle(o, true, VideoChannel));
		tvPlaybackTime.setText(StartTime);
	}

	private Handler SnapshotHandler = new Handler(){
		public void handleMessage(Message msg){
			int cnnType = msg.arg2;
			// Snapshots are drawn only while the dialog is showing and arg2 matches sKey, so
			// results for another connection type are dropped.
			if(selDeviceDialog.isShowing() && (cnnType==sKey)){
				int ch = msg.what;
				int ImgAngle = msg.arg1;
				getSnapshot(ch, ImgAngle, cnnType);
			}
			super.handleMessage(msg);
		}
	};

	Handler m_thumb_handler = new Handler() {
		public void handleMessage(Message msg) {
			SetFancyCoverFlowItem(msg.what, msg.obj.toString());
		}
	};

	private View.OnTouchListener touchView = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false while animating or loading lets the touch go unhandled by this view.
			if(IsAnimating || OnLoadingFlag){
				LOG(LL.I, "touchView IsAnimating or OnLoadingFlag... so return false;");
				return false;
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				prev.set(event.getX(), event.getY());
				mode = 1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// dist is the baseline for the pinch. Zoom begins only when the fingers are more
				// than 10 px apart, so the scale is newDist/dist, e.g. 200/100 = 2.
				dist = spacing(event);
				// start zooming only if the distance between the fingers is bigger than 10f
				if (spacing(event) > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = 2;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Falls through on purpose so that mode is reset to 0 after the final zoom check.
				checkZoom(true);
			case MotionEvent.ACTION_POINTER_UP:
				mode = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == 1) {
					float diffX = event.getX() - prev.x;
					if(diffX!=0){
						if(CanDragImage()){
							matrix.set(savedMatrix);
							matrix.postTranslate(diffX, event.getY() - prev.y);
						}else{
							// When the image cannot be dragged, a horizontal swipe of more than
							// sc(100) changes channel: swiping right calls moveChannel(false),
							// swiping left calls moveChannel(true).
							if(diffX > sc(100)){
								moveChannel(false);
							}else if(diffX < sc(-100)){
								moveChannel(true);
							}
						}
					}
				} else if (mode == 2) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						float scale = newDist / dist;
						// Zooming in stops at the maximum, but zooming out is still allowed.
						if(scale>1 && IsZoomInMax()){
							return true;
						}
						// Switches to fit scale before applying the pinch if the view is not
						// already in fit mode.
						if(!LandScaleFitFlag){
							setSwitchScale();
						}
						matrix.set(savedMatrix);
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
				}
				break;
			}
			// The matrix is applied and re-centred after every handled event, including down and
			// up.
			ivPlaybackView.setImageMatrix(matrix);
			center();
			return true;
		}
	};

	Handler reinitImageSizeHandler = new Handler(){
		public void handleMessage(Message msg){
			checkZoom(false);
			super.handleMessage(msg);
		}
	};

	Handler retryStartPBTaskHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			LOG("retryStartPBTaskHandler...");
			// Tears down the failed playback before starting the library again.
			DownloadFailedToPBDestroy();
			StartPBLib();
		}
	};

	public static boolean isPrepareLoading = false;
    private boolean isPbStarted = false;
    public static boolean isLiveOONATTConnected = false;

}
