package com.pelmetra.wguard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.pelmetra.widget.KScrollView;
import java.util.HashMap;
import java.util.List;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.util.Log;
import android.view.View.OnTouchListener;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import com.pelmetra.main.EagleEyes;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import com.pelmetra.widget.AudioRecordPermission;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import androidx.viewpager.widget.PagerAdapter;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import org.json.JSONObject;
import android.view.animation.AnimationUtils;
import com.pelmetra.main.IVS;
import com.pelmetra.playback.PlaybackCalendar;
import java.util.Iterator;
import java.util.Map;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import java.util.ArrayList;
import java.util.Arrays;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView.ScaleType;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.graphics.Rect;
import com.pelmetra.widget.DisplayUtil;
import android.widget.ToggleButton;
import android.os.AsyncTask;

/**
 * The live view activity. It holds per-channel state arrays, panel sizes, gesture zoom state and
 * the view references for every cut layout. It reports events through cb.
 */
public class LiveViewMobileUI extends Activity implements TypeDefine {
	
	public interface AnimCallback {
		void onAminEnd(int p0, int p1);
	}
	
	/**
	 * A compile-time constant. Other classes get the value inlined, so changing it means
	 * recompiling them too.
	 */
	static final public int ItemsPerPage = 18;
	
	/**
	 * Static and not final, so a change made through any instance is seen by every instance in the
	 * process.
	 */
	public static int MAX_CH = 64;
	 
	/**
	 * Refresh states kept in mRefreshState. Each must keep a distinct value.
	 */
	private final static int TAP_TO_REFRESH = 1;
	private final static int PULL_TO_REFRESH = 2;
	private final static int RELEASE_TO_REFRESH = 3;
	
	private static final int REQUEST_AUDIO_RECORD = 1008;
	
	/**
	 * Static, so it outlives a single activity instance and stays until the process ends or it is
	 * reassigned. It is null until something assigns it.
	 */
	private static HashMap<String, HashMap<String, String>> recoverEZum = null;
	
	public LiveViewMobileUI_Lib mUILib;
	
	private Context mContext;
	private View dialogPushView;
	private View dialogSysLogView;
	
	/**
	 * Always 64 slots, fixed here. Raising MAX_CH later does not grow this array.
	 */
	public String[] syncChBmp = new String[64];
	public boolean chTitleValid = false;
	
	public boolean bPortrait = true;
	public boolean PtzOn = false;
	public boolean ePTZ_On = false;
	private boolean IsAnimating = false;
	public int ScrollDownX = 0;
	public int ScrollDownY = 0;
	public int HotPointX = 0;
	public int HotPointY = 0;
	private boolean touchDownFlag = false;
	private int touchDownSeq;
	private boolean ZoomingFlag = false;
	public boolean NvrPtzSwipeForDPTZ = false;
	public boolean bRecord = false;
	public int eessn = 1;
	public boolean PTZ_Support = true;
	public int FullSequenceCh = 0;
	
	public boolean Nvr_Mic_Support = false;
	public boolean AudioOnEnable = false;
	public boolean SpeakerEnable = false;
	public boolean SpeakerOpen = false;
	public boolean SpeakerPermission = false;
	public boolean IPCamAudioOpen = false;
	
	public int AudioOnChannel = 1;
	public int NvrSpeakerCh = 0;
	
	public int SingleChNo = 0;
	
	public LiveOO o = new LiveOO();
	public boolean IsHomeKey = true;
	
	public boolean AUTO_UPGRADE_SUPPORT = false;
	
	private boolean LeftBarShowFlag = false;
	public boolean HeaderMenuShowFlag = false;
	public boolean MultiCutShowFlag = false;
	public boolean SingleChShowFlag = false;
	public boolean NvrMicrophoneShowFlag = false;
	public boolean AudioChShowFlag = false;
	public boolean PtzControlShowFlag = false;
	public boolean PtzSetupShowFlag = false;
	public boolean RelayPanelShowFlag = false;
	
	private int[] PtzBtnArr;
	private int PtzBtnKey = 0;
	private int textColorBtnOn = 0;
	private int textColorBtnOff = 0;
	/**
	 * Both start at -1, before any value is set. -1 is not a valid array index.
	 */
	private int iAlarmoutDuration = -1;
	private int iPreset = -1;
	public boolean DevInfoFlag = false;
	public boolean LIVE_RECORD_SUPPORT = true;
	public boolean LiveRecApplyFlag = false;
	boolean LiveRecEdit = false;
	boolean CareLiveRecord = false;
	
	/**
	 * Null until allocated elsewhere. Anything that indexes it, including liveRecordHandler,
	 * depends on that allocation.
	 */
	public int LiveRec[];
	
	// V.Cover or Video Loss
	public boolean 	bVCover = false;
	public boolean 	bVLoss = false;
	/**
	 * These per-channel arrays are not allocated here. They stay null until assigned.
	 */
	public boolean[]	bVCoverNVR;
	public boolean[]	bVCover16Ch;
	public boolean[]	bDeny16Ch;
	public boolean[]	bNvrCutProgress;
	public boolean[]	bVLossNVR;
	public boolean[]	bVLoss16Ch;
	public boolean		bSingleChProgress;
	
	private boolean[] AudioChEnable;
	boolean[] SingleChEnable;
	boolean[] bUoiControlPanel;
	private boolean[] arrPushByChannelEnable;
	String[] arrNvrMic;
	
	private AnimCallback acb;
	
	/**
	 * Starts at -1, before any rotation value is taken.
	 */
	private int firstRotate = -1;
	
	private int ScreenWidth = 0;
	private int ScreenHeight = 0;
	public int PanelWidth = 0;
	public int PanelHeight = 0;
	private int Cut6PanelWidth = 0;
	private int Cut6PanelHeight = 0;
	private int Cut12PanelWidth = 0;
	private int Cut12PanelHeight = 0;
	private int NvrSingleChPanelWidth = 0;
	private int NvrSingleChPanelHeight = 0;
	private Paint paint = new Paint ();
	private DisplayMetrics dm;
	public Bitmap m_bmp = null;
	
	private Bitmap bmVLoss;
	private Bitmap bmCover;
	
	public boolean[] bVLossImageDraw ;
	public boolean[] bCoverImageDraw ;
	
	// on Single Channel
	public int[] iSingleChPanelWidth;
	public int[] iSingleChPanelHeight;
	
	public boolean gestureFlag = true;
	public boolean LandScaleFitFlag = true;
	public boolean gotoActivityFlag = false;
	public boolean IsGestureZoomFlag = false;
	private boolean IsSetGestureZoomBitmapFlag = false;
	/**
	 * matrix and savedMatrix make up the gesture transform pair. prev and mid hold touch points
	 * for DRAG and ZOOM.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	/**
	 * Holds NONE, DRAG or ZOOM. Reading NONE before its declaration is legal because it is a
	 * static constant.
	 */
	private int mode = NONE;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private PointF prev = new PointF();
	private PointF mid = new PointF();
	private float oldDist;
	private float dist = 1f;
	
	private boolean firstInitImageSize = true;
	
	private int AllCount = 0;
	private boolean LoadingFlag = true;
	private boolean AllLoadedFlag = false;
	private boolean DoingScrollDown = false;
	private boolean ScrollToRefresh = false;
	/**
	 * Starts at 1, which equals TAP_TO_REFRESH.
	 */
	private int mRefreshState = 1;
	private boolean isRollingDoorEnable = true;
	/**
	 * A boxed Boolean. If null is ever stored here, unboxing it in a condition throws.
	 */
	public Boolean isZoomEnable = false;
	public boolean doorCGIFlag = false;
	public boolean alarmoutCGIFlag = false;
	/**
	 * The preset limits held here are 1 and 255.
	 */
	int PresetIDMin = 1;
	int PresetIDMax = 255;
	String beforePresetID = "";
	int ptzCmdStopCount = 3;
	/**
	 * -1 until a cut base, panel or channel is recorded.
	 */
	int live_cut_base = -1;
	int live_cut_panel = -1;
	int live_current_ch = -1;
	
	/**
	 * The codes are not contiguous, for example 31, 101 to 103 and 1031. Each must stay distinct
	 * from every other code here.
	 */
	public static final int BC_DEFAULT = 0;
	public static final int BC_HEADER_MENU = 1;
	public static final int BC_MULTI_CUT = 2;
	public static final int BC_SINGLE_CH = 3;
	public static final int BC_AUDIO_CH = 4;
	public static final int BC_PTZ_CONTROL = 5;
	public static final int BC_PTZ_SETUP = 6;
	public static final int BC_LIVE_RECCORD = 7;
	public static final int BC_NVR_MICROPHONE = 31;
	public static final int BC_UOI_RELAY = 8;
	public static final int BC_UOI_CONTROL = 9;
	public static final int BC_UOI_ADVANCE = 10;
	public static final int BC_UOI_OTHER = 11;
	public static final int BC_UOI_RECORD = 12;
	public static final int BC_UOI_STREAM = 101;
	public static final int BC_UOI_SINGLE_CH = 102;
	public static final int BC_UOI_AUDIO_CH = 103;
	public static final int BC_UOI_MICROPHONE_CH = 1031;
	// Layout
	private LinearLayout llLeftBar;
	private ImageView ivLeftBarExpand;
	public TextView tvTitleBar;
	private ImageView ivAudioChArrow;
	private ImageView ivMultiCutArrow;
	private ImageView ivSingleChArrow;
	private ImageView ivPtzControlArrow;
	private LinearLayout llHeaderMenu;
	private ImageButton ibMultiCut;
	private ImageButton ibSingleCh;
	private ImageButton ibAudioCh;
	private ImageButton ibRecorder;
	private ImageButton ibPtzControl;
	private ImageButton ibSnapshot;
	private ImageButton ibNvrMic;
	private LinearLayout llMultiCut;
	private ImageView ivNvr4CutCh1;
	private ImageView ivNvr4CutCh2;
	private ImageView ivNvr4CutCh3;
	private ImageView ivNvr4CutCh4;
	private ImageView ivNvr4CutCh1Empty;
	private ImageView ivNvr4CutCh2Empty;
	private ImageView ivNvr4CutCh3Empty;
	private ImageView ivNvr4CutCh4Empty;
	private LinearLayout llDepDvr4Cut;
	private LinearLayout llLiveNvr4Cut;
	private LinearLayout llLiveNvr4CutEmpty;
	private LinearLayout llDepDvr9Cut;
	private LinearLayout llLiveNvr9Cut;
	private LinearLayout llLiveNvr9CutEmpty;
	private LinearLayout llDepDvr16Cut;
	private LinearLayout llLiveNvr16Cut;
	private LinearLayout llLiveNvr16CutEmpty;
	private LinearLayout llLiveNvr6CutPort;
	private LinearLayout llLiveNvr6CutPortEmpty;
	private LinearLayout llLiveNvr6CutLand;
	private LinearLayout llLiveNvr6CutLandEmpty;
	private LinearLayout llLiveNvr12CutPort;
	private LinearLayout llLiveNvr12CutPortEmpty;
	private LinearLayout llLiveNvr12CutLand;
	private LinearLayout llLiveNvr12CutLandEmpty;
	
	private ImageView ivNvr9CutCh1;
	private ImageView ivNvr9CutCh2;
	private ImageView ivNvr9CutCh3;
	private ImageView ivNvr9CutCh4;
	private ImageView ivNvr9CutCh5;
	private ImageView ivNvr9CutCh6;
	private ImageView ivNvr9CutCh7;
	private ImageView ivNvr9CutCh8;
	private ImageView ivNvr9CutCh9;
	private ImageView ivNvr9CutCh1Empty;
	private ImageView ivNvr9CutCh2Empty;
	private ImageView ivNvr9CutCh3Empty;
	private ImageView ivNvr9CutCh4Empty;
	private ImageView ivNvr9CutCh5Empty;
	private ImageView ivNvr9CutCh6Empty;
	private ImageView ivNvr9CutCh7Empty;
	private ImageView ivNvr9CutCh8Empty;
	private ImageView ivNvr9CutCh9Empty;
	
	private ImageView ivNvr16CutCh1;
	private ImageView ivNvr16CutCh2;
	private ImageView ivNvr16CutCh3;
	private ImageView ivNvr16CutCh4;
	private ImageView ivNvr16CutCh5;
	private ImageView ivNvr16CutCh6;
	private ImageView ivNvr16CutCh7;
	private ImageView ivNvr16CutCh8;
	private ImageView ivNvr16CutCh9;
	private ImageView ivNvr16CutCh10;
	private ImageView ivNvr16CutCh11;
	private ImageView ivNvr16CutCh12;
	private ImageView ivNvr16CutCh13;
	private ImageView ivNvr16CutCh14;
	private ImageView ivNvr16CutCh15;
	private ImageView ivNvr16CutCh16;
	private ImageView ivNvr16CutCh1Empty;
	private ImageView ivNvr16CutCh2Empty;
	private ImageView ivNvr16CutCh3Empty;
	private ImageView ivNvr16CutCh4Empty;
	private ImageView ivNvr16CutCh5Empty;
	private ImageView ivNvr16CutCh6Empty;
	private ImageView ivNvr16CutCh7Empty;
	private ImageView ivNvr16CutCh8Empty;
	private ImageView ivNvr16CutCh9Empty;
	private ImageView ivNvr16CutCh10Empty;
	private ImageView ivNvr16CutCh11Empty;
	private ImageView ivNvr16CutCh12Empty;
	private ImageView ivNvr16CutCh13Empty;
	private ImageView ivNvr16CutCh14Empty;
	private ImageView ivNvr16CutCh15Empty;
	private ImageView ivNvr16CutCh16Empty;

	private ImageView ivNvr6CutPortCh1;
	private ImageView ivNvr6CutPortCh2;
	private ImageView ivNvr6CutPortCh3;
	private ImageView ivNvr6CutPortCh4;
	private ImageView ivNvr6CutPortCh5;
	private ImageView ivNvr6CutPortCh6;
	private ImageView ivNvr6CutPortCh1Empty;
	private ImageView ivNvr6CutPortCh2Empty;
	private ImageView ivNvr6CutPortCh3Empty;
	private ImageView ivNvr6CutPortCh4Empty;
	private ImageView ivNvr6CutPortCh5Empty;
	private ImageView ivNvr6CutPortCh6Empty;

	private ImageView ivNvr6CutLandCh1;
	private ImageView ivNvr6CutLandCh2;
	private ImageView ivNvr6CutLandCh3;
	private ImageView ivNvr6CutLandCh4;
	private ImageView ivNvr6CutLandCh5;
	private ImageView ivNvr6CutLandCh6;
	private ImageView ivNvr6CutLandCh1Empty;
	private ImageView ivNvr6CutLandCh2Empty;
	private ImageView ivNvr6CutLandCh3Empty;
	private ImageView ivNvr6CutLandCh4Empty;
	private ImageView ivNvr6CutLandCh5Empty;
	private ImageView ivNvr6CutLandCh6Empty;

	private ImageView ivNvr12CutPortCh1;
	private ImageView ivNvr12CutPortCh2;
	private ImageView ivNvr12CutPortCh3;
	private ImageView ivNvr12CutPortCh4;
	private ImageView ivNvr12CutPortCh5;
	private ImageView ivNvr12CutPortCh6;
	private ImageView ivNvr12CutPortCh7;
	private ImageView ivNvr12CutPortCh8;
	private ImageView ivNvr12CutPortCh9;
	private ImageView ivNvr12CutPortCh10;
	private ImageView ivNvr12CutPortCh11;
	private ImageView ivNvr12CutPortCh12;
	private ImageView ivNvr12CutPortCh1Empty;
	private ImageView ivNvr12CutPortCh2Empty;
	private ImageView ivNvr12CutPortCh3Empty;
	private ImageView ivNvr12CutPortCh4Empty;
	private ImageView ivNvr12CutPortCh5Empty;
	private ImageView ivNvr12CutPortCh6Empty;
	private ImageView ivNvr12CutPortCh7Empty;
	private ImageView ivNvr12CutPortCh8Empty;
	private ImageView ivNvr12CutPortCh9Empty;
	private ImageView ivNvr12CutPortCh10Empty;
	private ImageView ivNvr12CutPortCh11Empty;
	private ImageView ivNvr12CutPortCh12Empty;

	private ImageView ivNvr12CutLandCh1;
	private ImageView ivNvr12CutLandCh2;
	private ImageView ivNvr12CutLandCh3;
	private ImageView ivNvr12CutLandCh4;
	private ImageView ivNvr12CutLandCh5;
	private ImageView ivNvr12CutLandCh6;
	private ImageView ivNvr12CutLandCh7;
	private ImageView ivNvr12CutLandCh8;
	private ImageView ivNvr12CutLandCh9;
	private ImageView ivNvr12CutLandCh10;
	private ImageView ivNvr12CutLandCh11;
	private ImageView ivNvr12CutLandCh12;
	private ImageView ivNvr12CutLandCh1Empty;
	private ImageView ivNvr12CutLandCh2Empty;
	private ImageView ivNvr12CutLandCh3Empty;
	private ImageView ivNvr12CutLandCh4Empty;
	private ImageView ivNvr12CutLandCh5Empty;
	private ImageView ivNvr12CutLandCh6Empty;
	private ImageView ivNvr12CutLandCh7Empty;
	private ImageView ivNvr12CutLandCh8Empty;
	private ImageView ivNvr12CutLandCh9Empty;
	private ImageView ivNvr12CutLandCh10Empty;
	private ImageView ivNvr12CutLandCh11Empty;
	private ImageView ivNvr12CutLandCh12Empty;

	private ImageView ivMyLiveView;
	private ImageView ivMyLiveViewAnim;
	private ImageView ivMyLiveViewEmpty;
	private ImageView ivMicrophone;
	
	private RelativeLayout rlPtzSetupBar;
	
	private ViewPager vpSingleCh ;
	private List<View> lvSingleCh;
	private ViewPager vpPtzControl ;
	private ViewPager vpAudioCh ;
	private List<View> lvAudioCh;
	private ViewPager vpNvrMicrophone ;
	private List<View> lvNvrMicrophoneCh;
	private ViewPager vpUoiControlBtn ;
	private List<View> lvUoiControlBtn;
	private ViewPager vpUoiRelayBtn ;
	private ViewPager vpUoiBigBtn ;
	private ViewPager vpUoiMultiCut ;
	
	
	private ImageView ivBBarCmdAnimation;
	private LinearLayout.LayoutParams PTZ_CMD_ANIM_LP;
	private LinearLayout.LayoutParams PTZ_CMD_ANIM_LP_H;

	
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;
	
	public WebView mWebViewDoor = null;		//for doorbell
	public WebView mWebViewHA = null;
	
	public Button btnBuy = null;
	
	public boolean[] EZumShowOn;
	public boolean[] EZumRecover;
	/**
	 * These NATT values are static. They are shared by every instance and persist across activity
	 * re-creation in the same process.
	 */
	static public long nattCurrentRemainingTime = 0;
	/**
	 * The quota starts at 999000 rather than 0.
	 */
	static public long nattCurrentRemainingQuota = 999000L;
	static public long nattMyRemainingQuota = 0;
	static public int nattEvent = 0;
	
	// mobile cloud
	public TextView tvCloudRemainTime = null;
	public TextView tvCloudRemainQuota = null;
	public TableRow trCloudConnType = null;
	public TableRow trCloudRemainTime = null;
	public TableRow trCloudRemainQuota = null;
	
	private ImageView ivDropIcon;
	
	private ImageView ivUoiMoveUp;
	private ImageView ivUoiMoveDown;
	private ImageView ivUoiMoveLeft;
	private ImageView ivUoiMoveRight;
	private ImageView ivUoiScale;
	
	private ImageView ivUoiPtzCtrlMenuEnterBtn;
	private ImageView ivUoiPtzCtrlMenuExitBtn;
	private ImageView ivUoiPtzCtrlCloseBtn;
	
	private ImageView ivQuickPTZ;
	private TextView tvDropText;
	private LinearLayout llUoiLeftBar;
	public TextView tvUoiMicrophoneChTitle;
	
	public TextView tvUoiScale;
	EditText etPresetID ;
	
	// IVS
	private RelativeLayout rlIVS;
	// Rule Engine
	private RelativeLayout rlRuleEngine;
	// FaceRecog
	private RelativeLayout rlFaceRecog;
	// Playback
	private RelativeLayout rlPlayback;
	// Settings
	private RelativeLayout rlSettings;
		
	// Loading
	public ProgressDialog loadingDialog = null;
	private RelativeLayout rlLoadingBox = null;

	private ScrollView svSysLogContentList = null;
	private LinearLayout llSysLogContentList = null;
	private LinearLayout llVVHeader;
	private LinearLayout llVVBbar;
	public TextView tvUoiServerTime;
	public TextView tvVVDeviceTitle;
	public HAOO mHA = null;
	private LinearLayout llIPCamAudio_h = null;
	private LinearLayout llIPCamAudio = null;
	private ScrollView svAudioCh_h = null;
	private LinearLayout llMultiCut_h = null;
	private ScrollView svSingleCh_h = null;
	private ScrollView svNvrMicrophone_h = null;
	
	public TextView tvMyLiveViewTitle = null;
	private ImageView ivMicAnim = null;
	private ImageView ivGestureView = null;  //for gesture
	private ImageView ivGestureZoom = null;  //for gesture 
	
	private AlertDialog mSystemLogDialog = null;
	
	private ImageButton ibAudioCh_h = null;
	private ImageButton ibMultiCut_h = null;
	private ImageButton ibSingleCh_h = null;
	private ImageButton ibImgScale_h = null;
	
	private ImageView ivLiveRecordingSingleCh = null;
	
	private KScrollView svPtzControl_h = null;
	private ImageButton ibPtzControl_h = null;
	private ImageButton ibRecorder_h = null;
	private ImageButton ibSnapshot_h = null;
	private ImageButton ibNvrMic_h = null;
	
	private LinearLayout llUoiControlPanel;
	private RelativeLayout rlUoiMicrophonePanel;
	private RelativeLayout rlUoiRelayPanel;
	private RelativeLayout rlUoiMainPanel;
	private RelativeLayout rlUoiAdvancePanel;
	private RelativeLayout rlUoiOtherPanel;
	/**
	 * Static maps shared by all instances. They are null until assigned.
	 */
	public static HashMap<String, String> HddPhysicalInfoMap;
	public static HashMap<String, String> HddPhysicalIndexMap;
	public static HashMap<String, String> HddExtraInfoMap;
	public List<ControlOO> listControlBtns;
	public List<AlarmOutOO> listAlarmOutBtns;
	private LinearLayout llUoiAdvMenuPanel;
	private LinearLayout llUoiAdvPtzPanel;
		
	private AlertDialog selPushByChDialog = null;

    //camera setting
    public TextView tvStreamInfoTitle, tvStreamInfoReso, tvStreamInfoRate, tvStreamInfoTime, tvStreamInfoVers, tvStreamInfoUser, tvStreamInfoAudio, tvStreamInfoIP;
    private TableLayout tlStreamingInfo;
    public TableRow trStreamInfoIP, trStreamInfoReso;
    
	/**
	 * A non-static inner class, so each instance holds a reference to the enclosing activity.
	 * Every field defaults to an empty string except VideoChannel, which is "1".
	 */
	public class ControlOO {
		public String Item = "" ;
		public String Name = "" ;
		public String Vendor = "" ;
		public String ID = "";
		public String Baudrate = "" ;
		public String VideoChannel = "1" ;
	}

	/**
	 * Also a non-static inner class tied to the activity. Interface and ChannelNo both start at 1,
	 * and Enable starts false.
	 */
	public class AlarmOutOO {
		public int Interface = 1 ;
		public int ChannelNo = 1 ;
		public String name = "" ;
		public boolean Enable = false ;
	}
	
	public Callback cb;
	
	/**
	 * msg.what is never read, so any message sent to this handler hides the PTZ setup bar.
	 * rlPtzSetupBar must be bound before the first message is delivered. INVISIBLE keeps the bar's
	 * layout space.
	 */
	private Handler handlerHideHA = new Handler(){
		
		public void handleMessage(Message msg) {
			checkPtzSetupPanel(0);
			PtzSetupShowFlag=false;
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
		};
	};

	/**
	 * Runs on the thread that built the activity, the main thread, so it may touch views. msg.what
	 * indexes LiveRec directly, so it must be a valid channel index, and LiveRec must already be
	 * allocated when a message arrives. Otherwise the lookup throws.
	 */
	Handler liveRecordHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what ;
			LOG(LL.V, "handleMessage : " + what) ;
		
			// In independent mode the slot is set to 3 every time, whatever its value before, and
			// the recorder callback gets the index. In the other mode a slot of 0 or below does
			// nothing, and clickLiveRecord is called without the index. updateLiveRecordBtn runs
			// in every case.
			if (o.IsIndep) {
				LiveRec[what] = 3 ;
				cb.clickRecorder(what);
			} else if (LiveRec[what] > 0 ) {
				LOG(LL.V, "handleMessage LiveRec[" + what + "] = " + LiveRec[what]) ;
				clickLiveRecord();
			}
			updateLiveRecordBtn();
		}
	};
	
	/**
	 * While FullSequenceCh is above zero, each message steps to the next channel and posts the
	 * next one, so setting it to 0 ends the cycle after the message already queued.
	 */
	Handler fullSequenceHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			
			if( FullSequenceCh>0 ){
				FullSequenceCh++;
				// The sequence wraps past MAX_CH back to channel 1, e.g. 64 becomes 65 and then 1.
				if (FullSequenceCh > MAX_CH)
					FullSequenceCh = 1;
				
				BtnToSetDVRCH(FullSequenceCh);
				
				// Send the Message with delay.
				fullSequenceHandler.sendEmptyMessageDelayed(0, (Integer.parseInt(PelmetraLib.pref_sequence_time)*1000));
			} 
		} 
	};

	
	// Set OnClickListener for all buttons.
	private View.OnClickListener clickButton = new View.OnClickListener() { 
		@Override  
		public void onClick(View v) { 
			// ---------- all click event must Login success.
			if( v.getId()!=R.id.ivBack && cb!=null && ! cb.LiveHasLoginResponse() ){
				return;
			}
			
			switch (v.getId()) {
			
			case R.id.ibImgScale_h:
				checkPanels( 0 );
				changeScale();
				break;
			case R.id.ivBack:
				if( cb!=null )
					cb.clickBack();
				break;
			case R.id.ivHeaderMenu:
				checkPanels( 1 );
				showHeaderMenu();
				break;
			case R.id.ibSnapshot:
			case R.id.ibSnapshot_h:
				checkPanels( 0 );
				cb.clickSnapshot();
				break;
			case R.id.ibSpeaker:
			case R.id.ibSpeaker_h:
				setIPCamSpeaker();
				break;
			case R.id.btnBuy:
				gotoBuyQuota();
				break;
			case R.id.ibSingleCh:
			case R.id.ibSingleCh_h:
				// With NVR microphone support the single-channel button toggles the microphone panel.
				if( Nvr_Mic_Support ){
					// When the speaker is on, this click turns it off instead of opening the
					// microphone panel.
					if( SpeakerEnable ){
						SpeakerEnable = false;
						showNvrMicrophonePanel();
					} else {
						checkPanels( 31 );
						showNvrMicrophoneAnim();
					}
				} else {
					checkPanels( 3 );
					showSingleChAnim();
				}
				break;
			case R.id.ivUoiLeftBarClose:
			case R.id.ivLeftBarClose:
				showLeftBar();
				break;
			case R.id.ivLeftBarExpand:
				checkPanels( 0 ); 
				showLeftBar();
				break;
 
			case R.id.ibMultiCut4Ch:
			case R.id.ibMultiCut4Ch_h:
				// The layout codes do not follow the split sizes in order: 4→8017, 6→8020, 9→8018,
				// 12→8021, 16→8019.
				setUseLivePreviewCutBase( true );
				BtnToSetDVRCH(8017);
				break;
			case R.id.ibMultiCut6Ch:
			case R.id.ibMultiCut6Ch_h:
				setUseLivePreviewCutBase( true );
				BtnToSetDVRCH(8020); 
				break;
			case R.id.ibMultiCut9Ch:
			case R.id.ibMultiCut9Ch_h:
				setUseLivePreviewCutBase( true );
				BtnToSetDVRCH(8018);
				break;  
			case R.id.ibMultiCut12Ch:
			case R.id.ibMultiCut12Ch_h:
				setUseLivePreviewCutBase( true );
				BtnToSetDVRCH(8021); 
				break;  
			case R.id.ibMultiCut16Ch:
			case R.id.ibMultiCut16Ch_h:
				setUseLivePreviewCutBase( true );
				BtnToSetDVRCH(8019); 
				break;  
				
			case R.id.ivAlarmOutDur00s:
				clickAlarmOutDurationBtn( 0 );
				break;
			case R.id.ivAlarmOutDur03s:
				clickAlarmOutDurationBtn( 3 );
				break;
			case R.id.ivAlarmOutDur05s:
				clickAlarmOutDurationBtn( 5 );
				break;
			case R.id.ivAlarmOutDur10s:
				clickAlarmOutDurationBtn( 10 );
				break;
			case R.id.ivAlarmOutDur20s:
				clickAlarmOutDurationBtn( 20 );
				break;
			case R.id.ivAlarmOutDur30s:
				clickAlarmOutDurationBtn( 30 );
				break;
			case R.id.tvLiveStream:
				clickStreamTypeBtn( "Live" );
				break;
			case R.id.tvRecordStream:
				clickStreamTypeBtn( "Record" );
				break;
			case R.id.tvSubStream:
				clickStreamTypeBtn( "Sub" );
				break;

			case R.id.tvVR1080P:
				// An IP camera profile takes the index "0" to "3"; otherwise the resolution name
				// is sent.
				clickStreamTypeBtn( o.IsIpcamProfile ? "0" : "HD1080P" );
				break;
			case R.id.tvVR720P:
				clickStreamTypeBtn( o.IsIpcamProfile ? "1" : "HD720P" );
				break;
			case R.id.tvVRVGA:
				clickStreamTypeBtn( o.IsIpcamProfile ? "2" : "VGA" );
				break;
			case R.id.tvVRQVGA:
				clickStreamTypeBtn( o.IsIpcamProfile ? "3" : "QVGA" );
				break;
			case R.id.ivIRI_Off:
				SetIRI( 0 );
				break; 
			case R.id.ivIRI_Normal:
				SetIRI( 5 );
				break;
			case R.id.ivIRI_Enhence: 
				SetIRI( 10 );
				break;  
				
			case R.id.rlSettings:
				clickAdvance();
				break;
				
			case R.id.rlIVS: 
				clickIVS();
				break;

			case R.id.rlFaceRecog:
				clickFaceRecog();
				break;
				
			case R.id.rlRuleEngine: 
				clickRuleEngine();
				break;
				
			case R.id.rlInformation:
				showInformation();
				break;

			case R.id.rlPlayback:
				clickPlayback( 0 );
				break;
				
			case R.id.ibAudioCh:
			case R.id.ibAudioCh_h:	
				checkPanels( 4 );
				if( o.IsIPCam )
					showIPCamAudioAnim();
				else
					showAudioChAnim();
				break;
			case R.id.ibMultiCut: 
			case R.id.ibMultiCut_h: 
				checkPanels( 2 );
				showMultiCutAnim();
				break;
			case R.id.ibIPCamAudioOn:
			case R.id.ibIPCamAudioOn_h:
				setIPCamAudioOnEnable();
				break;
				
			case R.id.ibPtzControl:
			case R.id.ibPtzControl_h:
				checkPanels( 5 );
				showPtzControlAnim();
				break;

			case R.id.ibRecorder_h:
			case R.id.ibRecorder:
				checkPanels( 7 );
				clickLiveRecord();
				break;

			case R.id.ibFullSequence:
			case R.id.ibFullSequence_h:
				SetFullSequence();
				break;
				
			case R.id.tvPreset1:
				// A click on preset n passes n+7 as the second argument (1→8 … 6→13), and only
				// after the preset flag is set.
				if( o.CanGoPreset1 )
					clickPresetBtn( 1, 8 );
				else
					PelmetraLib.showToast( mContext, R.string.PresetNotYet );
				break;
			case R.id.tvPreset2:
				if( o.CanGoPreset2 )
					clickPresetBtn( 2, 9 );
				else
					PelmetraLib.showToast( mContext, R.string.PresetNotYet );
				break;
			case R.id.tvPreset3:
				if( o.CanGoPreset3 )
					clickPresetBtn( 3, 10 );
				else
					PelmetraLib.showToast( mContext, R.string.PresetNotYet );
				break;
			case R.id.tvPreset4:
				if( o.CanGoPreset4 )
					clickPresetBtn( 4, 11 );
				else
					PelmetraLib.showToast( mContext, R.string.PresetNotYet );
				break;
			case R.id.tvPreset5:
				if( o.CanGoPreset5 )
					clickPresetBtn( 5, 12 );
				else
					PelmetraLib.showToast( mContext, R.string.PresetNotYet );
				break;
			case R.id.tvPreset6:
				if( o.CanGoPreset6 )
					clickPresetBtn( 6, 13 );
				else
					PelmetraLib.showToast( mContext, R.string.PresetNotYet );
				break;
			case R.id.tvPresetAdd:
				// An empty ID sends nothing; otherwise the typed text goes into the command
				// unchanged. Add uses 40 with flag=1, delete uses 41 and go uses 39.
				if (!etPresetID.getText().toString().equals(""))
					cb.clickSetPtzPresetCommand( "CmdId="+ 40 + "&preset="+ etPresetID.getText().toString() + "&flag=" + 1 );
				break;
			case R.id.tvPresetDel:
				if (!etPresetID.getText().toString().equals(""))
					cb.clickSetPtzPresetCommand( "CmdId="+ 41 + "&preset="+ etPresetID.getText().toString() );
				break;
			case R.id.tvPresetGo:
				if (!etPresetID.getText().toString().equals(""))
					cb.clickSetPtzPresetCommand( "CmdId="+ 39 + "&preset="+ etPresetID.getText().toString() );
				break;
				
			case R.id.tvPresetQuit:
				// The keyboard is hidden before leaving the preset panel.
				PelmetraLib.hideVirtualKeyboard(mContext, etPresetID);
				clickUoiAdvPtzPreset();
				break; 

			default:
				LOG( LL.E, "UI unknown event click." );
				break;
			}
		}
	};
	
	/**
	 * Returning true consumes the long click, so no click follows it. A long click on preset n
	 * passes n+13 (1→14 … 6→19), with no CanGoPreset check.
	 */
	private View.OnLongClickListener longClickButton = new View.OnLongClickListener(){
		@Override
		public boolean onLongClick(View v) {
			switch( v.getId() ){
			case R.id.tvPreset1:
				clickPresetBtn( 1, 14 );
				break;
			case R.id.tvPreset2:
				clickPresetBtn( 2, 15 );
				break;
			case R.id.tvPreset3:
				clickPresetBtn( 3, 16 );
				break;
			case R.id.tvPreset4:
				clickPresetBtn( 4, 17 );
				break;
			case R.id.tvPreset5:
				clickPresetBtn( 5, 18 );
				break;
			case R.id.tvPreset6:
				clickPresetBtn( 6, 19 );
				break;
			default:
				LOG( LL.E, "UI unknown event long-click." );
				break;
				
			}
			return true;
		}
		
	};
	
	/**
	 * Returning true keeps the UP and CANCEL events coming to this view after DOWN. A cancelled
	 * gesture also stops sending.
	 */
	private View.OnTouchListener touchMicrophone = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 開始發聲
				ivMicrophone.setVisibility( View.GONE );
				ivMicAnim.setVisibility( View.VISIBLE );
				((AnimationDrawable) ivMicAnim.getDrawable()).start();
				cb.touchSetMicSending( true );
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 停止發聲
				ivMicAnim.setVisibility( View.GONE );
				ivMicrophone.setVisibility( View.VISIBLE );
				cb.touchSetMicSending( false );
				break;
			}
			return true;
		}
	};
	
	private KScrollView.ScrollViewListener scrollerChanged = new KScrollView.ScrollViewListener(){
		@Override
		public void onScrollChanged(KScrollView scrollView, int x, int y, int oldx, int oldy) {
			// PTZ buttons are rechecked on scroll only while the PTZ setup panel is shown.
			if( PtzSetupShowFlag )
				checkPtzControlButtons();
		}
	};
	private SeekBar.OnSeekBarChangeListener changeSeekBBar = new SeekBar.OnSeekBarChangeListener(){
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){

		}
		@Override
		public void onStartTrackingTouch( SeekBar seekBar){

		}
		// LED and shutter levels are sent once, when the drag ends, not on every progress step.
		@Override
		public void onStopTrackingTouch( SeekBar seekBar){

			switch( seekBar.getId() ){
			case R.id.sbBbarLED:
				cb.clickSetLEDLevel( seekBar.getProgress() );
				break;
			case R.id.sbBbarShutter:
				cb.clickSetShutterLevel( seekBar.getProgress() );
				break;
			}
		}
	};

	/********* touch for ptz ****************/
	private View.OnTouchListener touchMyLiveView = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				LOG(LL.V, "touchMyLiveView PtzOn=" + PtzOn + ", ch=" + cb.getCurrentCH() + ", gestureFlag="
						+ gestureFlag);

				/**** dependent DVR channels above 16 ******/
				if (!o.IsIndep && o.IsDVR && cb.getCurrentCH() > 16 && !o.IsDVR_OSD && !o.IsOldMpeg4Dvr)
					return onTouchDvrDependent(v, event);
				else {
					// Returning false here leaves the event unconsumed, so Android stops sending
					// the rest of this gesture to the listener while any of these conditions
					// holds.
					if (!gestureFlag || IsAnimating || !PtzOn) {
						LOG(LL.E, "touchMyLiveView return false;");
						return false;
					} else {
						// IP cameras always use slot 0; otherwise the 1-based channel becomes an
						// array index, so channel 1 reads index 0.
						int ch = o.IsIPCam ? 0 : cb.getNewCurrentCH() - 1;
						if (o.myPtzEPTZ[ch] || o.myPtzZoom[ch]) {
							int action = event.getAction();

							// Masking drops the pointer-index bits, so a second finger's down and
							// up still match the POINTER cases.
							switch (action & MotionEvent.ACTION_MASK) {
								case MotionEvent.ACTION_DOWN:// 手指壓下螢幕
									savedMatrix.set(matrix);
									prev.set(event.getX(), event.getY());
									mode = 1;
									break;
								case MotionEvent.ACTION_UP:
									mode = 0;
									ZoomingFlag = false;
									break;
								case MotionEvent.ACTION_POINTER_DOWN:// 螢幕上已經有壓著的手指，再有手指壓下螢幕
									oldDist = spacing(event);
									// A second finger closer than 10 px is ignored, which also
									// keeps oldDist well above zero for the division in the scale
									// below.
									if (oldDist > 10f) {
										savedMatrix.set(matrix);
										midPoint(mid, event);
										mode = 2;
										LOG(LL.D, "mode=ZOOM");
									}
									break;
								case MotionEvent.ACTION_POINTER_UP:// 手指離開螢幕，但螢幕還有觸碰的手指
									mode = 0;
									ZoomingFlag = false;
									break;
								case MotionEvent.ACTION_MOVE:// 手指在螢幕上移動，改變圖片大小的程式寫在這裡
									if (mode == 1) {
										matrix.set(savedMatrix);
										matrix.postTranslate(event.getX() - prev.x, event.getY() - prev.y);
									} else if (mode == 2) {
										float dist_new = spacing(event);
										// With DPTZ present but switched off and no original zoom,
										// the pinch is consumed without any zoom or scaling.
										if (o.myPtzDPTZ && !o.myPtzDPTZOn && !o.orgPtzZoom) {
											LOG(LL.E, "has DPTZ but turn off, so don't do any zoom.");
											return true;
										}
										if (o.myDvrProtocol[0].contains("P-D")
												|| o.myDvrProtocol[0].contains("P-P"))
											return true;
										if (dist_new > 10f) {
											// Only one zoom command is sent per pinch; the flag is
											// cleared again on UP or POINTER_UP.
											if (ZoomingFlag) {
												return true;
											} else {
												// The fingers must move at least 100 px apart or
												// together, e.g. 300 down to 180 is 120, so this is
												// a zoom out.
												if ((oldDist - dist_new) > 100) { // zoom out
													LOG(LL.V, "ZOOM OUT !!!!!!!!!!!!!!! " + oldDist + " => "
															+ dist_new);
													SetPtzZoomInMore(ch, false);
													ZoomingFlag = true;
												} else if ((dist_new - oldDist) > 100) { // zoom in
													LOG(LL.V, "ZOOM IN !!!!!!!!!!!!!!! " + oldDist + " => "
															+ dist_new);
													SetPtzZoomInMore(ch, true);
													ZoomingFlag = true;
												}
											}
											matrix.set(savedMatrix);
											// A spread from 200 to 300 px gives a scale of 1.5
											// around the pinch midpoint; this changes only the
											// local matrix.
											float scale = dist_new / oldDist;
											matrix.postScale(scale, scale, mid.x, mid.y);
										}
									}
									break;
							}
						}

						// This switch uses the raw action, so it matches only the first finger's
						// DOWN, MOVE and UP and never a second finger's events.
						switch (event.getAction()) {
							/*** new HotPoint in PTZ ****/
							case MotionEvent.ACTION_DOWN:
								ScrollDownX = (int) event.getX();
								ScrollDownY = (int) event.getY();
								break;
							case MotionEvent.ACTION_MOVE:
								break;
							case MotionEvent.ACTION_UP:
								// A down exactly at x = 0 counts as no recorded down, so no hot
								// point is sent for it.
								if (ScrollDownX > 0) {
									if (o.isPelmetraLiteIPCFlag)
										return true;
									boolean DptzFlag = o.myPtzEPTZ[ch] || o.myPtzDPTZ ? true : false; // dptz or eptz

									// A tap while a hot point is still pending only clears the
									// flag, which also stops the queued hot point in the handler.
									if (touchDownFlag)// there is a touch- down event before
									{
										touchDownFlag = false;// reset flag
									} else {
										if (o.myDvrProtocol != null) {
											if (o.myDvrProtocol[0].contains("P-D")
													|| o.myDvrProtocol[0].contains("P-P"))
												return true;
										}

										if (DptzFlag || o.myPtzPan[ch] || o.myPtzTilt[ch] || o.myPtzZoom[ch]) {
											HotPointX = ScrollDownX;
											HotPointY = ScrollDownY;
											touchDownFlag = true;

											if ((o.myPtzEPTZ[ch] || o.myPtzDPTZOn)
													|| (o.myPtzPan[ch] || o.myPtzTilt[ch])) {
												/*** waiting looper. --> show hotpoint of ptz_Zoom ****/
												if (o.myPtzEPTZ[ch] && !ePTZ_On) {// eptz close
													waitforCloseTouchDownFlag();
												} else {
													waitforCloseHotPointFocus();
												}
											}
										}
									}
								}
								// Cleared after every UP so the next tap needs its own DOWN.
								ScrollDownX = 0;
								ScrollDownY = 0;
								break;
						}
					}
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Exceptions are still reported as consumed, so the view keeps getting later
				// events.
				return true;
			}
		}

	};

	/********* shows the hot point after a PTZ tap ****************/
	private Handler showHotPointIconHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The hot point is sent only if no later tap has cleared the flag in the meantime.
			if (touchDownFlag) {
				int ch = o.IsIPCam ? 0 : cb.getNewCurrentCH() - 1;
				LOG("Hotpoint -> o.myPtzHotPoint[" + ch + "] = " + o.myPtzHotPoint[ch]);
				if (o.myPtzHotPoint[ch]) {
					cb.touchSetHotPoint(0);
					mUILib.showHotPointAnimation();
				}
				touchDownFlag = false;
			}

			super.handleMessage(msg);
		}
	};

	/************* touch for multi channel view ****************/
	private View.OnTouchListener touchMultiChView = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (IsAnimating) {
				return false;
			}

			// In live-record edit mode that handler takes every touch, and the swipe and tap logic
			// below is skipped.
			if ( LiveRecEdit ) {
				return LiveRecordOnTouch(v, event);
			}

			checkUoiPanels(0);
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ScrollDownX = (int) event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					if (ScrollDownX > 0) {
						// A horizontal move beyond sc(30) in either direction starts the switch
						// animation; smaller moves do nothing.
						int threshold = sc(30);

						int offsetX = (int) event.getX() - ScrollDownX;
						if (offsetX < -threshold) // Left , to next
						{
							MultiChCutAnimation(v, 25);
						} else if (offsetX > threshold) // Right , to previous
						{
							MultiChCutAnimation(v, 24);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (ScrollDownX > 0)
						goMultiCutToSingleCh(v);
					ScrollDownX = 0;
					break;
			}
			return true;
		}

	};

	public Handler handlerDrawBitmapNvr4Ch = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Frames that arrive during an animation are dropped, not queued.
				if (IsAnimating) {
					return;
				}

				int nvr = msg.what;
				ImageView iv = null;
				int rec_id = 0;

				switch (nvr) {
					case 0:
						iv = ivNvr4CutCh1;
						rec_id = R.id.ivNvr4CutCh1Rec;
						break;
					case 1:
						iv = ivNvr4CutCh2;
						rec_id = R.id.ivNvr4CutCh2Rec;
						break;
					case 2:
						iv = ivNvr4CutCh3;
						rec_id = R.id.ivNvr4CutCh3Rec;
						break;
					case 3:
						iv = ivNvr4CutCh4;
						rec_id = R.id.ivNvr4CutCh4Rec;
						break;
				}

				// A what outside 0 to 3 reaches this call with a null view and rec_id 0.
				DrawBitmapNvrCh(iv, nvr, msg.arg1, rec_id);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	public Handler handlerDrawBitmapNvr6Ch = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (IsAnimating) {
					return;
				}

				int nvr = msg.what;
				ImageView iv = null;
				ImageView ivIgnore = null;
				int rec_id = 0;
				int mode_ch = msg.arg1;

				// Frames for an out-of-range mode channel are dropped before any view is touched.
				if (checkIsOutOfChannel(mode_ch))
					return;

				switch (nvr) {
					case 0:
						// Portrait and landscape grids both exist; the frame goes to the grid for
						// the current orientation.
						iv = bPortrait ? ivNvr6CutPortCh1 : ivNvr6CutLandCh1;
						ivIgnore = bPortrait ? ivNvr6CutLandCh1 : ivNvr6CutPortCh1;
						rec_id = bPortrait ? R.id.ivNvr6CutPortCh1Rec : R.id.ivNvr6CutLandCh1Rec;
						break;
					case 1:
						iv = bPortrait ? ivNvr6CutPortCh2 : ivNvr6CutLandCh2;
						ivIgnore = bPortrait ? ivNvr6CutLandCh2 : ivNvr6CutPortCh2;
						rec_id = bPortrait ? R.id.ivNvr6CutPortCh2Rec : R.id.ivNvr6CutLandCh2Rec;
						break;
					case 2:
						iv = bPortrait ? ivNvr6CutPortCh3 : ivNvr6CutLandCh3;
						ivIgnore = bPortrait ? ivNvr6CutLandCh3 : ivNvr6CutPortCh3;
						rec_id = bPortrait ? R.id.ivNvr6CutPortCh3Rec : R.id.ivNvr6CutLandCh3Rec;
						break;
					case 3:
						iv = bPortrait ? ivNvr6CutPortCh4 : ivNvr6CutLandCh4;
						ivIgnore = bPortrait ? ivNvr6CutLandCh4 : ivNvr6CutPortCh4;
						rec_id = bPortrait ? R.id.ivNvr6CutPortCh4Rec : R.id.ivNvr6CutLandCh4Rec;
						break;
					case 4:
						iv = bPortrait ? ivNvr6CutPortCh5 : ivNvr6CutLandCh5;
						ivIgnore = bPortrait ? ivNvr6CutLandCh5 : ivNvr6CutPortCh5;
						rec_id = bPortrait ? R.id.ivNvr6CutPortCh5Rec : R.id.ivNvr6CutLandCh5Rec;
						break;
					case 5:
						iv = bPortrait ? ivNvr6CutPortCh6 : ivNvr6CutLandCh6;
						ivIgnore = bPortrait ? ivNvr6CutLandCh6 : ivNvr6CutPortCh6;
						rec_id = bPortrait ? R.id.ivNvr6CutPortCh6Rec : R.id.ivNvr6CutLandCh6Rec;
						break;
				}

				// The grid for the other orientation gets only the cover image or the fit-to-size
				// scale, with the cover taking precedence.
				if (ivIgnore != null) {
					if (bVCoverNVR[nvr]) {
						ivIgnore.setImageBitmap(bmCover);
						ivIgnore.setScaleType(ImageView.ScaleType.CENTER);
					} else if (bNvrCutProgress[nvr]) {
						ivIgnore.setScaleType(ImageView.ScaleType.FIT_XY);
					}
				}

				DrawBitmapNvrCh(iv, nvr, mode_ch, rec_id);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	public Handler handlerDrawBitmapNvr9Ch = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (IsAnimating) {
					return;
				}

				int nvr = msg.what;
				ImageView iv = null;
				int rec_id = 0;

				switch (nvr) {
					case 0:
						iv = ivNvr9CutCh1;
						rec_id = R.id.ivNvr9CutCh1Rec;
						break;
					case 1:
						iv = ivNvr9CutCh2;
						rec_id = R.id.ivNvr9CutCh2Rec;
						break;
					case 2:
						iv = ivNvr9CutCh3;
						rec_id = R.id.ivNvr9CutCh3Rec;
						break;
					case 3:
						iv = ivNvr9CutCh4;
						rec_id = R.id.ivNvr9CutCh4Rec;
						break;
					case 4:
						iv = ivNvr9CutCh5;
						rec_id = R.id.ivNvr9CutCh5Rec;
						break;
					case 5:
						iv = ivNvr9CutCh6;
						rec_id = R.id.ivNvr9CutCh6Rec;
						break;
					case 6:
						iv = ivNvr9CutCh7;
						rec_id = R.id.ivNvr9CutCh7Rec;
						break;
					case 7:
						iv = ivNvr9CutCh8;
						rec_id = R.id.ivNvr9CutCh8Rec;
						break;
					case 8:
						iv = ivNvr9CutCh9;
						rec_id = R.id.ivNvr9CutCh9Rec;
						break;
				}

				DrawBitmapNvrCh(iv, nvr, msg.arg1, rec_id);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}; 


    // Handler for drawBitmap 12-CH  part    
    public Handler handlerDrawBitmapNvr12Ch = new Handler() {
        // msg.what is the 0-based cell and msg.arg1 the channel number passed on to
        // DrawBitmapNvrCh.
        @Override public void handleMessage(Message msg) {
            // Any exception, such as an array index past a flag array's length, only prints a
            // stack trace and drops this frame.
            try
            {
                // Frames that arrive while a transition animation runs are dropped, not queued, so
                // the cell keeps its last image until the next frame after the animation.
                if(IsAnimating)
                {
                    return;
                }
                ImageView ivLiveView = null;
                ImageView ivLiveViewToCover = null;
                int LiveRecResourceId = 0;
                int Count = msg.what;
                int ChannelCount = msg.arg1;
                // Channels past what the device reports are ignored before any view is touched.
                if (checkIsOutOfChannel(ChannelCount))
                {
                    return; //not support CH do nothing
                }

                // msg.what is the 0-based cell index; the Rec id picks the record icon in the same
                // orientation as the drawn view.
                switch (Count)
                {
                    case 0:
                        ivLiveView = bPortrait? ivNvr12CutPortCh1 : ivNvr12CutLandCh1;
                        // The same cell in the hidden orientation is kept current too, so rotating
                        // shows a cover or a stretched image instead of stale content.
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh1 : ivNvr12CutPortCh1;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh1Rec : R.id.ivNvr12CutLandCh1Rec;
                        break;
                    case 1:
                        ivLiveView = bPortrait? ivNvr12CutPortCh2 : ivNvr12CutLandCh2;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh2 : ivNvr12CutPortCh2;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh2Rec : R.id.ivNvr12CutLandCh2Rec;
                        break;
                    case 2:
                        ivLiveView = bPortrait? ivNvr12CutPortCh3 : ivNvr12CutLandCh3;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh3 : ivNvr12CutPortCh3;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh3Rec : R.id.ivNvr12CutLandCh3Rec;
                        break;
                    case 3:
                        ivLiveView = bPortrait? ivNvr12CutPortCh4 : ivNvr12CutLandCh4;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh4 : ivNvr12CutPortCh4;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh4Rec : R.id.ivNvr12CutLandCh4Rec;
                        break;
                    case 4:
                        ivLiveView = bPortrait? ivNvr12CutPortCh5 : ivNvr12CutLandCh5;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh5 : ivNvr12CutPortCh5;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh5Rec : R.id.ivNvr12CutLandCh5Rec;
                        break;
                    case 5:
                        ivLiveView = bPortrait? ivNvr12CutPortCh6 : ivNvr12CutLandCh6;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh6 : ivNvr12CutPortCh6;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh6Rec : R.id.ivNvr12CutLandCh6Rec;
                        break;
                    case 6:
                        ivLiveView = bPortrait? ivNvr12CutPortCh7 : ivNvr12CutLandCh7;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh7 : ivNvr12CutPortCh7;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh7Rec : R.id.ivNvr12CutLandCh7Rec;
                        break;
                    case 7:
                        ivLiveView = bPortrait? ivNvr12CutPortCh8 : ivNvr12CutLandCh8;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh8 : ivNvr12CutPortCh8;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh8Rec : R.id.ivNvr12CutLandCh8Rec;
                        break;
                    case 8:
                        ivLiveView = bPortrait? ivNvr12CutPortCh9 : ivNvr12CutLandCh9;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh9 : ivNvr12CutPortCh9;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh9Rec : R.id.ivNvr12CutLandCh9Rec;
                        break;
                    case 9:
                        ivLiveView = bPortrait? ivNvr12CutPortCh10 : ivNvr12CutLandCh10;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh10 : ivNvr12CutPortCh10;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh10Rec : R.id.ivNvr12CutLandCh10Rec;
                        break;
                    case 10:
                        ivLiveView = bPortrait? ivNvr12CutPortCh11 : ivNvr12CutLandCh11;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh11 : ivNvr12CutPortCh11;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh11Rec : R.id.ivNvr12CutLandCh11Rec;
                        break;
                    case 11:
                        ivLiveView = bPortrait? ivNvr12CutPortCh12 : ivNvr12CutLandCh12;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh12 : ivNvr12CutPortCh12;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh12Rec : R.id.ivNvr12CutLandCh12Rec;
                        break;
                }

                // Only Count 0..11 selects views; any other value leaves both views null and the
                // record id 0, skips the cover step, and still reaches DrawBitmapNvrCh with a null
                // view.
                if (ivLiveViewToCover != null)
                {
                    // A covered channel shows the cover bitmap unscaled and centred rather than
                    // stretched.
                    if (bVCoverNVR[Count])
                    {
                        ivLiveViewToCover.setImageBitmap(bmCover);
                        ivLiveViewToCover.setScaleType(ImageView.ScaleType.CENTER);
                    }
                    else
                    {
                        // While this cell still shows its progress background, the hidden view is
                        // switched to FIT_XY so it stretches once a frame lands.
                        if (bNvrCutProgress[Count]) // background
                        {
                            ivLiveViewToCover.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }
                }

                //updateBitmap
                DrawBitmapNvrCh(ivLiveView, Count, ChannelCount, LiveRecResourceId);				
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    // Handler for drawBitmap 16-CH  part    
    public Handler handlerDrawBitmapNvr16Ch = new Handler() {
        @Override public void handleMessage(Message msg) {
            try
            {
                if(IsAnimating)
                {
                    return;
                }

                ImageView ivLiveView = null;
                int LiveRecResourceId = 0;
                int Count = msg.what;
                int ChannelCount = msg.arg1;
                if (o.IsSupportScreenLiveChannels && o.ScreenLiveChannels != null)
                {
                    // Screen-to-channel remap: the table holds 1-based channel numbers per screen
                    // slot, so slot 2 holding 5 gives Count 4 and draws into ivNvr16CutCh5.
                    // ChannelCount must be a valid index into the table; otherwise the exception
                    // is caught below and the frame is skipped.
                    Count = o.ScreenLiveChannels[ChannelCount] - 1;
                }

                switch (Count)
                {
                    case 0:
                        ivLiveView = ivNvr16CutCh1;
                        LiveRecResourceId = R.id.ivNvr16CutCh1Rec;
                        break;
                    case 1:
                        ivLiveView = ivNvr16CutCh2;
                        LiveRecResourceId = R.id.ivNvr16CutCh2Rec;
                        break;
                    case 2:
                        ivLiveView = ivNvr16CutCh3;
                        LiveRecResourceId = R.id.ivNvr16CutCh3Rec;
                        break;
                    case 3:
                        ivLiveView = ivNvr16CutCh4;
                        LiveRecResourceId = R.id.ivNvr16CutCh4Rec;
                        break;
                    case 4:
                        ivLiveView = ivNvr16CutCh5;
                        LiveRecResourceId = R.id.ivNvr16CutCh5Rec;                
                        break;
                    case 5:
                        ivLiveView = ivNvr16CutCh6;
                        LiveRecResourceId = R.id.ivNvr16CutCh6Rec;
                        break;
                    case 6:
                        ivLiveView = ivNvr16CutCh7;
                        LiveRecResourceId = R.id.ivNvr16CutCh7Rec;
                        break;
                    case 7:
                        ivLiveView = ivNvr16CutCh8;
                        LiveRecResourceId = R.id.ivNvr16CutCh8Rec;
                        break;
                    case 8:
                        ivLiveView = ivNvr16CutCh9;
                        LiveRecResourceId = R.id.ivNvr16CutCh9Rec;
                        break;
                    case 9:
                        ivLiveView = ivNvr16CutCh10;
                        LiveRecResourceId = R.id.ivNvr16CutCh10Rec;
                        break;
                    case 10:
                        ivLiveView = ivNvr16CutCh11;
                        LiveRecResourceId = R.id.ivNvr16CutCh11Rec;
                        break;
                    case 11:
                        ivLiveView = ivNvr16CutCh12;
                        LiveRecResourceId = R.id.ivNvr16CutCh12Rec;
                        break;
                    case 12:
                        ivLiveView = ivNvr16CutCh13;
                        LiveRecResourceId = R.id.ivNvr16CutCh13Rec;
                        break;
                    case 13:
                        ivLiveView = ivNvr16CutCh14;
                        LiveRecResourceId = R.id.ivNvr16CutCh14Rec;
                        break;
                    case 14:
                        ivLiveView = ivNvr16CutCh15;
                        LiveRecResourceId = R.id.ivNvr16CutCh15Rec;
                        break;
                    case 15:
                        ivLiveView = ivNvr16CutCh16;
                        LiveRecResourceId = R.id.ivNvr16CutCh16Rec;
                        break;
                }

                // The raw msg.arg1 is passed on, not the remapped Count, so only the target view
                // and record icon follow the remap.
                DrawBitmapNvrCh(ivLiveView, Count, msg.arg1, LiveRecResourceId);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };	

    // Handler for drawBitmap SINGLE-CH  part
    public Handler handlerDrawBitmapNvrSingleCh = new Handler() {
        @Override public void handleMessage(Message msg) {
            try
            {
                if(IsAnimating)
                {
                    return;
                }	

                // Count indexes bCoverImageDraw, bVLossImageDraw and LiveRec, so each must be at
                // least Count + 1 long.
                int Count = msg.what;

                checkInitImageSize();

                ImageView ivLiveView = null;
                if(IsGestureZoomFlag)
                    ivLiveView = ivGestureView;
                else
                    ivLiveView = ivMyLiveView;

                // draw cover bitmap
                if (bCoverImageDraw[Count])
                {
                    // Cover takes priority over video loss, and both take priority over live
                    // video; a placeholder frame leaves m_bmp untouched.
                    ivLiveView.setImageBitmap(bmCover);
                    ivLiveView.setScaleType(ImageView.ScaleType.CENTER);
                }

                // draw vloss bitmap
                else if (bVLossImageDraw[Count])
                {
                    ivLiveView.setImageBitmap(bmVLoss);
                    ivLiveView.setScaleType(ImageView.ScaleType.CENTER);
                }		
                else
                {
                    // check live snap
                    if (o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase)
                    {
                        // The snapshot cache is keyed by 1-based channel, hence Count + 1.
                        m_bmp = PelmetraLib.getSnapshotCache(mContext, Count + 1, o);
                    }

                    // draw live dvr , sequence base on dvr source

                    ivLiveView.setImageBitmap(m_bmp);
                    // setting image fit screen
                    ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);

                    // remove Background
                    if (bSingleChProgress)
                    {
                        // One-shot: the first real frame clears the progress flag, so
                        // updateMyLiveView(0, 0) runs once per progress cycle, not on every frame.
                        bSingleChProgress = false;
                        Log.v("KKK", "updateMyLiveView() called by handlerDrawBitmapNvrSingleCh");
                        updateMyLiveView(0, 0);
                    }
                }

                // live recording
                if (LIVE_RECORD_SUPPORT && CareLiveRecord)
                {
                    // The indicator is shown for any positive LiveRec entry and hidden with GONE
                    // so it takes no layout space.
                    ivLiveRecordingSingleCh.setVisibility(LiveRec[Count] > 0 ? View.VISIBLE : View.GONE);          
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };	

    // Handler for drawBitmap single channel

    public Handler handlerDrawBitmapNormalSingleCh = new Handler() {
        @Override public void handleMessage(Message msg) {
            try
            {
                if(IsAnimating)
                {
                    return;
                }                 
                checkInitImageSize();

                ImageView ivLiveView = null;
                if(IsGestureZoomFlag)
                    ivLiveView = ivGestureView;
                else
                    ivLiveView = ivMyLiveView;

                // In the dependent DVR case the device sends a composed image, so the split
                // layouts are hidden and only the single view is shown.
                if (o.IsDVR && !o.IsIndep) // DEP case
                {
                    cb.getCurrentCH();
                    llDepDvr4Cut.setVisibility(View.GONE);
                    llDepDvr9Cut.setVisibility(View.GONE);
                    llDepDvr16Cut.setVisibility(View.GONE);

                    // draw cover bitmap
                    if (msg.what == 0 && (bVLoss || bVCover))
                    {
                        // The placeholder only replaces frame 0; other what values still draw
                        // m_bmp. Video loss wins when both flags are set.
                        ivMyLiveView.setScaleType(ImageView.ScaleType.CENTER);
                        ivMyLiveView.setImageBitmap(bVLoss ? bmVLoss : bmCover);
                    }
                    else
                    {
                        // draw live dvr , sequence base on dvr source
                        ivLiveView.setImageBitmap(m_bmp);
                        // setting image fit screen
                        ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    // remove backgroud
                    if (bSingleChProgress)
                    {
                        // Same one-shot rule as the single-channel NVR path: the background is
                        // removed only on the first frame after progress starts.
                        bSingleChProgress = false;
                        Log.v("KKK", "updateMyLiveView() called by handlerDrawBitmapNvrSingleCh2");
                        updateMyLiveView(0, 0);
                    }
                }
                else // standalone case
                {
                    if (o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase)
                    {
                        // Standalone units have one channel, so the snapshot cache is always read
                        // for channel 1.
                        m_bmp = PelmetraLib.getSnapshotCache(mContext, 1, o);
                    }
                    // draw live dvr , sequence base on dvr source
                    ivLiveView.setImageBitmap(m_bmp);
                    // setting image fit screen
                    ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);

                    // enable gesture panel for IP cameras
                    if (bSingleChProgress)
                    {
                        // The gesture panel is enabled once, on the first frame, and only for IP
                        // camera types; other standalone devices just clear the flag.
                        bSingleChProgress = false;
                        if(o.IsIPCam || o.isPelmetraLiteIPCFlag)
                            setGesturePanel(true);
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };	

    // touch handler for QuickPTZ

    private View.OnTouchListener touchQuickPTZ = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) 
        {
            LOG(LL.V, "touchQuickPTZ");

            boolean boolret = false;

            // Returning false when QuickPTZ is off leaves the touch unconsumed, so Android passes
            // it on to the next handler.
            if(o.myQuickPtzOn)
                boolret = cb.onTouchQuickPTZ(v, e);
            return boolret;
        }
    };
    
	
    private OnTouchListener touchGestureZoom=new OnTouchListener() { 
	    public boolean onTouch(View v, MotionEvent event) {
	    	LOG(LL.V,"touchGestureZoom IsAnimating="+IsAnimating);
	    	// Touches are ignored while a channel-switch animation runs.
	    	if(IsAnimating){
	    		LOG(LL.W,"touchGestureZoom -> return false");
                return false;
	    	}
	    	
	    	if(checkUoiPanels(0)){
	    		return false;
	    	}
	    		    	
	        // Masking with ACTION_MASK strips the pointer index, so a second finger's
	        // ACTION_POINTER_DOWN/UP still match the cases below.
	        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:  
	            savedMatrix.set(matrix);  
	            prev.set(event.getX(), event.getY());  
	            mode = 1;  
	            break;  
	        case MotionEvent.ACTION_UP:
	        	checkZoom(true);
	            break;  
	        case MotionEvent.ACTION_POINTER_UP:  
	            mode = 0;  
	            break;  
	        case MotionEvent.ACTION_POINTER_DOWN:  
	            // dist is stored even when the fingers are 10 px or closer. Mode 2, the only place
	            // it is divided by, is entered only when it exceeds 10, so the division never sees
	            // zero.
	            dist = spacing(event);  
	            if (spacing(event) > 10f) {  
	                savedMatrix.set(matrix);  
	                midPoint(mid, event);  
	                mode = 2;  
	            }  
	            break;  
	        case MotionEvent.ACTION_MOVE:  
	        	if (mode == 1){
	        		float dx = event.getX() - prev.x;
	        		if(dx!=0){
		                if(!CanDragImage()){
		                	// swipe left/right switches to the next/previous channel
		                	if(o.VideoChNum>1){
		                		if(dx>sc(50)){
		                			SingleChAnimation(24);
		                			// Setting mode to 0 makes one swipe switch only one channel.
		                			// Later moves are ignored until the next ACTION_DOWN.
		                			mode=0;
		                		}else if(dx<sc(-50)){
		                			SingleChAnimation(25);
		                			mode=0;
		                		}
		                	}
		                	return true;
		                }
		                
	                	
		                // This restarts from the matrix saved at ACTION_DOWN, so dx/dy are the
		                // total offset since the touch began and moves do not add up.
		                matrix.set(savedMatrix);
	                	dx = event.getX() - prev.x;
	                	float dy = event.getY() - prev.y;
	                	matrix.postTranslate(dx, dy);
	                }
	        	}else if (mode == 2) {
	        		
	        		// Returning false when zoom is disabled leaves the pinch to other handlers.
	        		if(!isZoomEnable){
	        			return false;
	        		}
	        		if(!CanZoomImage()){
	                	return true;
	                }
	        		
	        		float newDist = spacing(event); 
	        		if (newDist > 10f){
		        		if(!IsGestureZoomFlag){
		        			showGestureZoomView(true);
		        		}
	                    // The scale is applied to the matrix saved at the second finger's down, so
	                    // it is total, not per move. Fingers moving from 100 to 150 px apart give
	                    // 1.5.
	                    float tScale = newDist / dist;
	                    // Only enlarging is blocked at maximum zoom; pinching in still works.
	                    if(tScale>1 && IsZoomInMax()){
	                    	return true;
	                    }
		                matrix.set(savedMatrix);
		                matrix.postScale(tScale, tScale, mid.x, mid.y);	
	        		}
	        	} 
	            break;  
	        }  
	          
	        // The matrix is applied and recentred after every handled event, not only after moves.
	        ivGestureView.setImageMatrix(matrix);  
	        center();
	        return true;
	    }
	};
	
	private OnTouchListener touchScrollView = new OnTouchListener(){
    	public boolean onTouch(View v, MotionEvent event) {
    		try{
    			switch (event.getAction()) {  
    			case MotionEvent.ACTION_DOWN:  
    				break;
    			case MotionEvent.ACTION_MOVE:
    				// A ScrollDownY of 0 means there is no anchor yet. The first move only records
    				// it and does nothing else.
    				if(ScrollDownY==0){
    					ScrollDownY=(int)event.getY();
    					break;
    				}
    				int U=sc(30);
    				int changeY = (int)event.getY() - ScrollDownY;
    				
        			if(!DoingScrollDown){
        				if((changeY>U || changeY<(-U))){
        					if(changeY>U){
        						// Pull-to-refresh starts only when the list is already at the top
        						// and the finger has moved down more than U.
        						if(svSysLogContentList.getScrollY()==0){
        							DoingScrollDown=true;
                					// The anchor is reset where the pull starts, so the padding
                					// grows from 0 instead of jumping by U.
                					ScrollDownY=(int)event.getY();
                					changeY=0;
        						}
        					}
        				}        				
        			}
    				
    				if(DoingScrollDown){
    					setContentListPadding(changeY);
    					// Release-to-refresh needs a pull past twice the threshold plus the scroll
    					// offset. With U=30 and scrollY 0 that means more than 60 px past the
    					// anchor.
    					ScrollToRefresh=changeY>U*2+svSysLogContentList.getScrollY();
    					
    					if(changeY>U){
    						tvDropText.setText(ScrollToRefresh?R.string.txtReleaseToRefresh:R.string.txtPullDownToRefresh);
    						// The arrow animation starts only when the state changes (1, 2, 3),
    						// not on every move event.
    						if (ScrollToRefresh && mRefreshState != 3) {
    							ivDropIcon.clearAnimation();
    							ivDropIcon.startAnimation(mFlipAnimation);
    							mRefreshState = 3;
    						} else if (!ScrollToRefresh && mRefreshState != 2) {
    							// The reverse flip plays only when coming back from the release
    							// state (3).
    							if(mRefreshState==3){
    								ivDropIcon.clearAnimation();
        							ivDropIcon.startAnimation(mReverseFlipAnimation);
    							}
    							mRefreshState = 2;
    						}
    					}else{
    						ScrollToRefresh=false;
    						mRefreshState=1;
    					}    					
    				}
    				
    				// Load-more is checked only when no pull is under way, data remains, no load
    				// is running, and the finger has moved up more than 10 px.
    				if(!DoingScrollDown && !AllLoadedFlag && !LoadingFlag){
    					if((ScrollDownY-event.getY())>10){
    						checkScrollEnd();
    					} 
    				}
    				
    				break;
    			case MotionEvent.ACTION_UP:
    			case MotionEvent.ACTION_CANCEL:
    				// The anchor is cleared so the next gesture sets a new one.
    				ScrollDownY=0;
        			
        			if(DoingScrollDown){
        				setContentListPadding(0);
        				if(ScrollToRefresh){
        					refreshSysLog();
        				}else{
        					svSysLogContentList.scrollTo(0, 0);
        				}
        				
        			}
        			ScrollToRefresh=false;
        			DoingScrollDown=false;
    				
    				break;
    			}
    		}catch(Exception e){
    			LOG(LL.E,"e="+e.toString());
    			e.printStackTrace();
    		}
    		// Returning false lets the ScrollView still handle and scroll with the same events.
    		return false;
    	}
    };
    
    Handler checkScrollEndHandler = new Handler(){
		public void handleMessage(Message msg) {
	    	if(!AllLoadedFlag && !LoadingFlag){  
    			int V=rlLoadingBox.getBottom();
    			int U=svSysLogContentList.getHeight()+svSysLogContentList.getScrollY();
    			int diff=V-U;
    			int V1=sc(72);
    			// More data is fetched once the loading box's bottom is within sc(72) of the
    			// visible bottom. A bottom of 1000 with a height of 800 and scrollY 150 gives diff
    			// 50.
    			if(diff<(V1)){
    				GetSysLog();
    			}else{
    				LOG(LL.W,"diff="+diff+"  < "+V1+"  no call!!!");
    			}    			
    		}
	    	
			super.handleMessage(msg);
		}
	};
    
    @SuppressWarnings("deprecation")
	private Handler waitforStopPtzHandler = new Handler(){
    	public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	// This sends command 28 again 100 ms after each release, so a release issues it twice.
        	cb.clickSetPtzCommand(28);
        }	
    };
    
    private OnTouchListener touchLeftButton = new OnTouchListener(){
    	public boolean onTouch(View v, MotionEvent event) {
			switch ( event.getAction() ){
			case MotionEvent.ACTION_DOWN:
				UoiDropPTZ(24);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(o.isPelmetraLiteIPCFlag){
					cb.clickSetPtzPresetCommand("CmdId=28&StopCount="+ptzCmdStopCount);
				}else{
					// Channels are 1-based and the menu flags are 0-based. With IsIndep the new
					// current channel is used instead.
					int V=cb.getCurrentCH()-1;
					if(o.IsIndep){
						V=cb.getNewCurrentCH()-1;
					}
					// While the PTZ control menu is open on this channel, a release sends nothing.
					if(!o.myPtzPtzCtrlMenu[V]){
						cb.clickSetPtzCommand(28);
						waitforStopPtzHandler.sendEmptyMessageDelayed(0, 100);
					}
				}
				break;	
			}
			// Returning true consumes ACTION_DOWN, so this view keeps receiving the matching UP or
			// CANCEL.
			return true;
		}        	    
	};
	private OnTouchListener touchRightButton = new OnTouchListener(){
    	public boolean onTouch(View v, MotionEvent event) {
			switch ( event.getAction() ){
			case MotionEvent.ACTION_DOWN:
				UoiDropPTZ(25);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(o.isPelmetraLiteIPCFlag){
					cb.clickSetPtzPresetCommand("CmdId=28&StopCount="+ptzCmdStopCount);
				}else{
					int V=cb.getCurrentCH()-1;
					if(o.IsIndep){
						V=cb.getNewCurrentCH()-1;
					}
					if(!o.myPtzPtzCtrlMenu[V]){
						cb.clickSetPtzCommand(28);
						waitforStopPtzHandler.sendEmptyMessageDelayed(0, 100);
					}
				}
				break;	
			}
			return true;
		}        	    
	};
	private OnTouchListener touchUpButton = new OnTouchListener(){
    	public boolean onTouch(View v, MotionEvent event) {
			switch ( event.getAction() ){
			case MotionEvent.ACTION_DOWN:
				UoiDropPTZ(26);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(o.isPelmetraLiteIPCFlag){
					cb.clickSetPtzPresetCommand("CmdId=28&StopCount="+ptzCmdStopCount);
				}else{
					int V=cb.getCurrentCH()-1;
					if(o.IsIndep){
						V=cb.getNewCurrentCH()-1;
					}
					if(!o.myPtzPtzCtrlMenu[V]){
						cb.clickSetPtzCommand(28);
						waitforStopPtzHandler.sendEmptyMessageDelayed(0, 100);
					}
				}
				break;	
			}
			return true;
		}        	    
	};
	private OnTouchListener touchDownButton = new OnTouchListener(){
    	public boolean onTouch(View v, MotionEvent event) {
			switch ( event.getAction() ){
			case MotionEvent.ACTION_DOWN:
				UoiDropPTZ(27);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(o.isPelmetraLiteIPCFlag){
					cb.clickSetPtzPresetCommand("CmdId=28&StopCount="+ptzCmdStopCount);
				}else{
					int V=cb.getCurrentCH()-1;
					if(o.IsIndep){
						V=cb.getNewCurrentCH()-1;
					}
					if(!o.myPtzPtzCtrlMenu[V]){
						cb.clickSetPtzCommand(28);
						waitforStopPtzHandler.sendEmptyMessageDelayed(0, 100);
					}
				}
				break;	
			}
			return true;
		}        	    
	};
	
	
	private OnTouchListener touchPtzZoomInButton = new OnTouchListener(){
    	public boolean onTouch(View v, MotionEvent event) {
    		if(o.IsSupportPTZCgi){
    			switch ( event.getAction() ){
    			case MotionEvent.ACTION_DOWN:
    				cb.clickSetPtzCommand(0);
	            	break;
	            case MotionEvent.ACTION_UP:
	            case MotionEvent.ACTION_CANCEL:
	            	cb.clickSetPtzCommand(28);
					waitforStopPtzHandler.sendEmptyMessageDelayed(0, 100);
	            	break;	
    			}
    		}
			return true;
		}        	    
	};
	private OnTouchListener touchPtzZoomOutButton = new OnTouchListener(){
    	public boolean onTouch(View v, MotionEvent event) {
    		if(o.IsSupportPTZCgi){
    			switch ( event.getAction() ){
    			case MotionEvent.ACTION_DOWN:
    				cb.clickSetPtzCommand(1);
	            	break;
	            case MotionEvent.ACTION_UP:
	            case MotionEvent.ACTION_CANCEL:
	            	cb.clickSetPtzCommand(28);
					waitforStopPtzHandler.sendEmptyMessageDelayed(0, 100);
	            	break;	
    			}
    		}
			return true;
		}        	    
	};
	
	
	private OnTouchListener touchPtzCommandButton = new OnTouchListener(){
    	public boolean onTouch(View v, MotionEvent event) {
    		switch ( event.getAction() ){
    		case MotionEvent.ACTION_DOWN:
    			switch(v.getId()){
    				case R.id.ivUoiAdvPtzZoomInBtn:
    					cb.clickSetPtzPresetCommand("CmdId=0");
    					break;
    				case R.id.ivUoiAdvPtzZoomOutBtn:
    					cb.clickSetPtzPresetCommand("CmdId=1");
    					break;
    				case R.id.ivUoiAdvPtzFocusInBtn:
    					cb.clickSetPtzPresetCommand("CmdId=2");
    					break;
    				case R.id.ivUoiAdvPtzFocusOutBtn:
    					cb.clickSetPtzPresetCommand("CmdId=3");
    					break;
    				case R.id.ivUoiAdvPtzZoomInMaxBtn:
    					cb.clickSetPtzPresetCommand("CmdId=37");
    					break;
    				case R.id.ivUoiAdvPtzZoomOutMaxBtn:
    					cb.clickSetPtzPresetCommand("CmdId=38");
    					break;
    			}
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            	
            	// Every button here sends the same release string, whichever command went out on
            	// press.
            	cb.clickSetPtzPresetCommand("CmdId=28&StopCount="+ptzCmdStopCount);
            	break;	
    		}
			return true;
		}        	    
	};
	
	Handler SetPtzMenuCmdHandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			String action = (String) msg.obj;
			
			int V=cb.getCurrentCH()-1;
	        if(o.IsIndep){
	        	V=cb.getNewCurrentCH()-1;
	        }
			LOG("SetPtzMenuCmdHandler -> action = "+action+", chId = "+V);
			
			// "menu_entry" sets the channel's menu flag and "menu_exit" clears it. Any other
			// action leaves the flag unchanged.
			if(action.equals("menu_entry")){
				o.myPtzPtzCtrlMenu[V]=true;
				updateUoiPtzCtrlMenuBtnStatus();
			}else if(!action.equals("enter") && action.equals("menu_exit")){
				o.myPtzPtzCtrlMenu[V]=false;
				updateUoiPtzCtrlMenuBtnStatus();
			}
		};
	};

	
	private void LOG(String log){
		LOG(TypeDefine.LL.D,log);
	}
	private void LOG(TypeDefine.LL level,String log){
		PelmetraLib.LOG(level,"MyLiveUI",log);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LOG("LiveViewMobileUI onCreate()");
		PelmetraLib.TranslateAnimation(this,true);
		
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (PelmetraLib.SDK_API_35) {
			PelmetraLib.SetStatusBarBgColor(this);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.live_view_mobile);
		// Keeps the display awake for as long as this window is shown.
		this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		mContext = this;
		//Top Bar
		ImageView ivBack		= (ImageView)findViewById(R.id.ivBack);
		ivBack.setOnClickListener(clickButton);
		llVVHeader = (LinearLayout)findViewById(R.id.llVVHeader);
		
		ImageView ivHeaderMenu		= (ImageView)findViewById(R.id.ivHeaderMenu);
		ivHeaderMenu.setOnClickListener(clickButton);
		
		llHeaderMenu =(LinearLayout)findViewById(R.id.llHeaderMenu);
		rlPlayback=(RelativeLayout)findViewById(R.id.rlPlayback);
		rlIVS=(RelativeLayout)findViewById(R.id.rlIVS);
		((RelativeLayout)findViewById(R.id.rlInformation)).setOnClickListener(clickButton);
		rlSettings=(RelativeLayout)findViewById(R.id.rlSettings);
		rlRuleEngine=(RelativeLayout)findViewById(R.id.rlRuleEngine);	
		rlFaceRecog=(RelativeLayout)findViewById(R.id.rlFaceRecog);	
		ivUoiScale=(ImageView)findViewById(R.id.ivUoiScale);
		tvUoiScale=(TextView)findViewById(R.id.tvUoiScale);
		tvUoiMicrophoneChTitle=(TextView)findViewById(R.id.tvUoiMicrophoneChTitle);
		
		mWebViewDoor		= (WebView)findViewById(R.id.wvDoorWebView);

		rlUoiMainPanel=(RelativeLayout)findViewById(R.id.rlUoiMainPanel);
		rlUoiRelayPanel=(RelativeLayout)findViewById(R.id.rlUoiRelayPanel);
		llUoiControlPanel=(LinearLayout)findViewById(R.id.llUoiControlPanel);
		vpUoiRelayBtn = (ViewPager) findViewById(R.id.vpUoiRelayBtn);
		vpUoiControlBtn = (ViewPager) findViewById(R.id.vpUoiControlBtn);
		rlUoiAdvancePanel=(RelativeLayout)findViewById(R.id.rlUoiAdvancePanel);
		rlUoiOtherPanel=(RelativeLayout)findViewById(R.id.rlUoiOtherPanel);
		rlUoiMicrophonePanel=(RelativeLayout)findViewById(R.id.rlUoiMicrophonePanel);
		llUoiAdvPtzPanel=(LinearLayout)findViewById(R.id.llUoiAdvPtzPanel);
		ivUoiPtzCtrlCloseBtn=(ImageView)findViewById(R.id.ivUoiPtzCtrlCloseBtn);

		//Bottom Bar
		llVVBbar			= (LinearLayout)findViewById(R.id.llVVBbar);
		ibSnapshot		    = (ImageButton)findViewById(R.id.ibSnapshot);
		ibSnapshot.setOnClickListener(clickButton);
		ibRecorder		    = (ImageButton)findViewById(R.id.ibRecorder);
		// The recorder button and its divider share one flag so they always show or hide together;
		// keep the landscape pair in step too.
		ibRecorder.setVisibility((LIVE_RECORD_SUPPORT)? View.VISIBLE : View.GONE);
		ivLiveRecordingSingleCh = (ImageView)findViewById(R.id.ivLiveRecordingSingleCh);
		ImageView ivRecDivider      = (ImageView)findViewById(R.id.ivRecDivider);
		ivRecDivider.setVisibility((LIVE_RECORD_SUPPORT)? View.VISIBLE : View.GONE);
		llMultiCut		    = (LinearLayout)findViewById(R.id.llMultiCut);
		rlPtzSetupBar		= (RelativeLayout)findViewById(R.id.rlPtzSetupBar);
		ivBBarCmdAnimation	= (ImageView)findViewById(R.id.ivBBarCmdAnimation);
		PTZ_CMD_ANIM_LP		= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		PTZ_CMD_ANIM_LP.setMargins(0, 0, 0, 0);
		PTZ_CMD_ANIM_LP_H	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Same wrap-content params as PTZ_CMD_ANIM_LP but with a right margin of sc(60).
		PTZ_CMD_ANIM_LP_H.setMargins(0, 0, sc(60), 0);

		llUoiAdvMenuPanel=(LinearLayout)findViewById(R.id.llUoiAdvMenuPanel);
		ivUoiPtzCtrlMenuEnterBtn=(ImageView)findViewById(R.id.ivUoiPtzCtrlMenuEnterBtn);
		ivUoiPtzCtrlMenuExitBtn=(ImageView)findViewById(R.id.ivUoiPtzCtrlMenuExitBtn);
		ivLeftBarExpand =(ImageView)findViewById(R.id.ivLeftBarExpand);
		ivLeftBarExpand.setOnClickListener(clickButton);
		((ImageView)findViewById(R.id.ivLeftBarClose)).setOnClickListener(clickButton);
		((ImageView)findViewById(R.id.ivUoiLeftBarClose)).setOnClickListener(clickButton);
		llLeftBar =(LinearLayout)findViewById(R.id.llLeftBar);
		llUoiLeftBar =(LinearLayout)findViewById(R.id.llUoiLeftBar);
		ibSnapshot_h		= (ImageButton)findViewById(R.id.ibSnapshot_h);
		ibSnapshot_h.setOnClickListener(clickButton);
		ibRecorder_h		= (ImageButton)findViewById(R.id.ibRecorder_h);
		ibRecorder_h.setVisibility((LIVE_RECORD_SUPPORT)? View.VISIBLE : View.GONE);
		ImageView ivRecDivider_h      = (ImageView)findViewById(R.id.ivRecDivider_h);
		ivRecDivider_h.setVisibility((LIVE_RECORD_SUPPORT)? View.VISIBLE : View.GONE);
		ibImgScale_h		= (ImageButton)findViewById(R.id.ibImgScale_h);
		ibImgScale_h.setOnClickListener(clickButton);
		llMultiCut_h		= (LinearLayout)findViewById(R.id.llMultiCut_h);
		
		//Left + Indicator
		textColorBtnOn = getResources().getColor(R.color.title_text);
		textColorBtnOff = getResources().getColor(R.color.header_bg);

		ivMyLiveView		= (ImageView)findViewById(R.id.ivMyLiveView);
		ivMyLiveViewEmpty	= (ImageView)findViewById(R.id.ivMyLiveViewEmpty);
		ivMyLiveViewAnim	= (ImageView)findViewById(R.id.ivMyLiveViewAnim);
		ivGestureView		= (ImageView)findViewById(R.id.ivGestureView);
		ivGestureZoom		= (ImageView)findViewById(R.id.ivGestureZoom);
		ivQuickPTZ			= (ImageView)findViewById(R.id.ivQuickPTZ);
		ivUoiMoveLeft=(ImageView)findViewById(R.id.ivUoiMoveLeft);
		ivUoiMoveRight=(ImageView)findViewById(R.id.ivUoiMoveRight);
		ivUoiMoveUp=(ImageView)findViewById(R.id.ivUoiMoveUp);
		ivUoiMoveDown=(ImageView)findViewById(R.id.ivUoiMoveDown);

		llLiveNvr4Cut		= (LinearLayout)findViewById(R.id.llLiveNvr4Cut);
		llLiveNvr4CutEmpty	= (LinearLayout)findViewById(R.id.llLiveNvr4CutEmpty);
		llLiveNvr6CutPort	= (LinearLayout)findViewById(R.id.llLiveNvr6CutPort);
		llLiveNvr6CutPortEmpty	= (LinearLayout)findViewById(R.id.llLiveNvr6CutPortEmpty);
		llLiveNvr6CutLand	= (LinearLayout)findViewById(R.id.llLiveNvr6CutLand);
		llLiveNvr6CutLandEmpty	= (LinearLayout)findViewById(R.id.llLiveNvr6CutLandEmpty);
		llLiveNvr9Cut		= (LinearLayout)findViewById(R.id.llLiveNvr9Cut);
		llLiveNvr9CutEmpty	= (LinearLayout)findViewById(R.id.llLiveNvr9CutEmpty);
		llLiveNvr12CutPort	= (LinearLayout)findViewById(R.id.llLiveNvr12CutPort);
		llLiveNvr12CutPortEmpty	= (LinearLayout)findViewById(R.id.llLiveNvr12CutPortEmpty);
		llLiveNvr12CutLand	= (LinearLayout)findViewById(R.id.llLiveNvr12CutLand);
		llLiveNvr12CutLandEmpty	= (LinearLayout)findViewById(R.id.llLiveNvr12CutLandEmpty);
		llLiveNvr16Cut		= (LinearLayout)findViewById(R.id.llLiveNvr16Cut);
		llLiveNvr16CutEmpty	= (LinearLayout)findViewById(R.id.llLiveNvr16CutEmpty);

		llDepDvr4Cut		= (LinearLayout)findViewById(R.id.llDepDvr4Cut);
		llDepDvr9Cut		= (LinearLayout)findViewById(R.id.llDepDvr9Cut);
		llDepDvr16Cut		= (LinearLayout)findViewById(R.id.llDepDvr16Cut);
		tvUoiServerTime = (TextView)findViewById(R.id.tvUoiServerTime);
		tvVVDeviceTitle		= (TextView)findViewById(R.id.tvVVDeviceTitle);
		tvTitleBar			= (TextView)findViewById(R.id.tvTitleBar);
		tvMyLiveViewTitle	= (TextView)findViewById(R.id.tvMyLiveViewTitle);
		tvStreamInfoTitle	= (TextView)findViewById(R.id.tvStreamInfoTitle);
		tvStreamInfoIP		= (TextView)findViewById(R.id.tvStreamInfoIP);
		tvStreamInfoReso	= (TextView)findViewById(R.id.tvStreamInfoReso);
		tvStreamInfoAudio	= (TextView)findViewById(R.id.tvStreamInfoAudio);
		tvStreamInfoRate	= (TextView)findViewById(R.id.tvStreamInfoRate);
		tvStreamInfoTime	= (TextView)findViewById(R.id.tvStreamInfoTime);
		tvStreamInfoUser	= (TextView)findViewById(R.id.tvStreamInfoUser);
		tvStreamInfoVers	= (TextView)findViewById(R.id.tvStreamInfoVers);
		tvCloudRemainTime	= (TextView)findViewById(R.id.tvCloudRemainTime);
		tvCloudRemainQuota	= (TextView)findViewById(R.id.tvCloudRemainQuota);
		btnBuy = (Button)findViewById(R.id.btnBuy);
		btnBuy.setOnClickListener(clickButton);
		


		tlStreamingInfo	    = (TableLayout)findViewById(R.id.tlStreamingInfo);
		// Column 1 may shrink so long values wrap instead of widening the table.
		tlStreamingInfo.setColumnShrinkable(1, true);
		trCloudConnType	    = (TableRow)findViewById(R.id.trCloudConnType);
		trCloudRemainTime	= (TableRow)findViewById(R.id.trCloudRemainTime);
		trCloudRemainQuota	= (TableRow)findViewById(R.id.trCloudRemainQuota);
		trStreamInfoIP		= (TableRow)findViewById(R.id.trStreamInfoIP);
		trStreamInfoReso	= (TableRow)findViewById(R.id.trStreamInfoReso);

		ivUoiMoveLeft.setOnTouchListener(touchLeftButton);
		ivUoiMoveRight.setOnTouchListener(touchRightButton);
		ivUoiMoveDown.setOnTouchListener(touchDownButton);
		ivUoiMoveUp.setOnTouchListener(touchUpButton);

		// o is still the default object here, so this usually does nothing; updatePTZTouchEvent
		// repeats the binding once the real flags are known.
		if(o.IsSupportPTZCgi) {
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomInBtn)).setOnTouchListener(touchPtzZoomInButton);
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomOutBtn)).setOnTouchListener(touchPtzZoomOutButton);
		}

		dm = getResources().getDisplayMetrics();
		// Every case except 5 flips its show flag before calling the show method, so each call
		// toggles the panel. An unlisted type is ignored.
		acb = new AnimCallback(){
			@Override
			public void onAminEnd(int type, int val) {
				switch(type) {
				case 2:		//show Multi-cut panel
					MultiCutShowFlag = !MultiCutShowFlag;
					showMultiCutPanel();
					break;
				case 3:		//show Single-ch panel
					SingleChShowFlag = !SingleChShowFlag;
					showSingleChPanel();
					break;
				case 4:		//show audio channel panel
					AudioChShowFlag = !AudioChShowFlag;
					// cb is assigned only in initUI, so this path needs initUI to have run first.
					// setIPCamAudio is sent only when the requested state differs from the current
					// one.
					if((o.IsIPCam) && (!EagleEyes.IsOemUoi)) {
						if(IPCamAudioOpen != AudioChShowFlag) {
							cb.setIPCamAudio(AudioChShowFlag);
						}
						IPCamAudioOpen = AudioChShowFlag;
						showIPCamAudioPanel();
					}
					else {
						showAudioChPanel();
					}
					break;
				case 5:		//Show PTZ control panel
					showPtzControlPanel();
					break;
				case 6:		//Show PTZ setup panel
					PtzSetupShowFlag = !PtzSetupShowFlag;
					showPtzSetupPanel(val);
					break;
				case 31:	//show Microphone panel
					NvrMicrophoneShowFlag = !NvrMicrophoneShowFlag;
					showNvrMicrophonePanel();
					break;
				}
			}
		};

		// Index c holds the label for channel c+1, for example index 0 is "CH1" and index 63 is
		// "CH64".
		for(int c=0; c<64; c++)
			syncChBmp[c]="CH"+(c+1);

		// Get ch for Audio
		String iChannelOfAudio = PelmetraLib.GetDeviceExtraDataPref(this, 6, o, "1");	//Default Ch: 1
		// Throws NumberFormatException if the stored value is not an integer. The default "1"
		// selects channel 1.
		AudioOnChannel = Integer.parseInt(iChannelOfAudio);
		o.DefaultAudioCH = AudioOnChannel;
	}

	/**
	 * Re-applies the zoom listeners after o has been replaced, since onCreate checked the flag on
	 * the default object.
	 */
	public void updatePTZTouchEvent() {
		if(o.IsSupportPTZCgi) {
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomInBtn)).setOnTouchListener(touchPtzZoomInButton);
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomOutBtn)).setOnTouchListener(touchPtzZoomOutButton);
		}
	}

	/**
	 * Must be called before the callbacks that use cb or the arrays below. Repeated calls rebuild
	 * every array and map, so no state from an earlier device carries over.
	 */
	public void initUI(LiveOO oo, Callback _cb) {
		o = oo;
		cb = _cb;
		// Created after o is reassigned so the helper sees the new LiveOO.
		mUILib = new LiveViewMobileUI_Lib(this,o);

		// A negative VideoChNum throws NegativeArraySizeException. Zero gives empty per-channel
		// arrays and one-slot arrays for the +1 ones.
		MAX_CH = o.VideoChNum;
		LiveRec = new int[MAX_CH];
		bVCoverNVR		= new boolean[MAX_CH];
		bVCover16Ch		= new boolean[MAX_CH];
		bVLossNVR		= new boolean[MAX_CH];
		bVLoss16Ch		= new boolean[MAX_CH];
		bNvrCutProgress	= new boolean[MAX_CH];
		// These arrays get MAX_CH+1 slots, so index MAX_CH is valid. For example, 16 channels
		// gives indices 0 through 16, while the arrays above stop at 15.
		SingleChEnable	= new boolean[MAX_CH+1];
		AudioChEnable	= new boolean[MAX_CH+1];
		EZumShowOn		= new boolean[MAX_CH+1];
		EZumRecover		= new boolean[MAX_CH+1];
		bDeny16Ch		= new boolean[MAX_CH];
		bVLossImageDraw	= new boolean[MAX_CH];
		bCoverImageDraw	= new boolean[MAX_CH];
		iSingleChPanelWidth	= new int[MAX_CH];
		iSingleChPanelHeight= new int[MAX_CH];

		// Single-channel devices skip both reads and keep the audio channel read in onCreate along
		// with the display-title flag already in o.
		if (MAX_CH > 1) {
			String DisplayChTitleOnOff = PelmetraLib.GetDeviceExtraDataPref(this, 3, o, "false");	//Default: OFF
			// Only the exact string "true" turns titles on. Any other stored value leaves them
			// off.
			o.IsDisplayChTitle = (DisplayChTitleOnOff.equals("true"))? true : false;
			// Get ch for Audio
			String iChannelOfAudio = PelmetraLib.GetDeviceExtraDataPref(this, 6, o, "1");	//Default Ch: 1
			AudioOnChannel = Integer.parseInt(iChannelOfAudio);
			o.DefaultAudioCH = AudioOnChannel;
		}

		// Shown for cloud or QR connections, and then only when NAT traversal is off or the
		// connect type is 48.
		trCloudConnType.setVisibility((o.IsCloud || o.IsQRCode) && (!o.NATT_EN || (o.NATT_CONNECT_OK_TYPE == 48)) ? View.VISIBLE : View.GONE);
		// Two ways to show this row: a cloud buddy link whose connct_time_each is not "0", or a
		// cloud or QR link with NAT traversal on and connect type 50. trCloudRemainQuota is not
		// touched here.
		trCloudRemainTime.setVisibility((o.IsCloud && o.co.IsBuddy && !o.co.connct_time_each.equals("0")) ? View.VISIBLE
			: (o.IsCloud || o.IsQRCode) && o.NATT_EN && (o.NATT_CONNECT_OK_TYPE == 50) ? View.VISIBLE : View.GONE);

		// Cloud and QR connections hide the IP row and show the connection rows instead.
		trStreamInfoIP.setVisibility(o.IsCloud || o.IsQRCode ? View.GONE : View.VISIBLE);
		tvVVDeviceTitle.setText(o.Title);
		tvStreamInfoTitle.setText(o.Title);
		tvStreamInfoIP.setText(o.URI_TITLE);
		tvStreamInfoVers.setText(o.FwVersion);
		recoverEZum = new HashMap<String, HashMap<String, String>>();

		// Cleared on every call so they must be filled again for the current device.
		HddExtraInfoMap=null;
		HddPhysicalInfoMap=null;
		HddPhysicalIndexMap=null;

		// setOnTouchListener replaces any earlier listener, so for this device type the zoom
		// buttons lose the CGI handlers bound before and all six buttons share
		// touchPtzCommandButton. Keep this block after those bindings.
		if (o.isPelmetraLiteIPCFlag) {
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomInBtn)).setOnTouchListener(touchPtzCommandButton);
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomOutBtn)).setOnTouchListener(touchPtzCommandButton);
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomInMaxBtn)).setOnTouchListener(touchPtzCommandButton);
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomOutMaxBtn)).setOnTouchListener(touchPtzCommandButton);
			((ImageView)findViewById(R.id.ivUoiAdvPtzFocusInBtn)).setOnTouchListener(touchPtzCommandButton);
			((ImageView)findViewById(R.id.ivUoiAdvPtzFocusOutBtn)).setOnTouchListener(touchPtzCommandButton);
		}
	}

	private void showHeaderMenu() {
		// The header menu cannot be toggled while live-record editing is active.
		if(LIVE_RECORD_SUPPORT&&CareLiveRecord&&LiveRecEdit)return;
		
		// HeaderMenuShowFlag flips only in onAnimationEnd, so the current value picks the
		// direction: shown slides up by sc(-72), hidden slides down to 0.
		float fromYDelta = HeaderMenuShowFlag ? 0 : sc(-72);
		float toYDelta = HeaderMenuShowFlag ? sc(-72) : 0;
		llHeaderMenu.setVisibility(View.VISIBLE);
		
		TranslateAnimation animation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				HeaderMenuShowFlag = !HeaderMenuShowFlag;
				llHeaderMenu.setVisibility(HeaderMenuShowFlag ? View.VISIBLE : View.GONE);
				// Device information is shown only after the header has finished sliding away.
				if (!HeaderMenuShowFlag && DevInfoFlag) {
					showInformation();
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
			
		});
		llHeaderMenu.startAnimation(animation);
	} 
	
	// Show/Hide left bar
	private void showLeftBar() {
		float fromXDelta = LeftBarShowFlag ? 0 : sc(-72);
		float toXDelta = LeftBarShowFlag ? sc(-72) : 0;
		if(EagleEyes.IsOemUoi)		
		{llUoiLeftBar.setVisibility(View.VISIBLE);}
		
		else
		{llLeftBar.setVisibility(View.VISIBLE);}
		
		// The expand handle stays hidden for the whole slide and reappears in onAnimationEnd only
		// when the bar ends up hidden.
		ivLeftBarExpand.setVisibility(View.GONE);
		
		TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				LeftBarShowFlag = !LeftBarShowFlag;
				if(EagleEyes.IsOemUoi)		
				{llUoiLeftBar.setVisibility(LeftBarShowFlag ? View.VISIBLE : View.GONE);}
				
				else
				{llLeftBar.setVisibility(LeftBarShowFlag ? View.VISIBLE : View.GONE);}
				ivLeftBarExpand.setVisibility(LeftBarShowFlag ? View.GONE : View.VISIBLE);
				// Hiding the left bar also calls checkPanels(0).
				if (!LeftBarShowFlag) {
					checkPanels(0);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
			
		});
		if(EagleEyes.IsOemUoi)		
		{llUoiLeftBar.startAnimation(animation);}
		
		else
		{ llLeftBar.startAnimation(animation); }
	} 
	
	
	private void showSingleChAnim() { // fadeIn/Out
		// The animation is chosen from the flag before it changes: a hidden panel fades in, a
		// shown one fades out.
		int animResId = !SingleChShowFlag ? R.anim.fadein : R.anim.fadeout;
		LOG(LL.V, "showSingleChAnim()");
		if (bPortrait) {
			startAnimationBC(3, animResId, vpSingleCh, ivSingleChArrow, 0); 
		} else {
			startAnimationBC(3, animResId, svSingleCh_h, null, 0);
		}
	}
	
	// Refresh SingleChannel Panel UI
	private void showSingleChPanel() {
		// Refresh Portrait
		vpSingleCh.setVisibility(bPortrait && SingleChShowFlag ? View.VISIBLE : View.INVISIBLE);
		ivSingleChArrow.setVisibility(bPortrait && SingleChShowFlag ? View.VISIBLE : View.GONE);
		ibSingleCh.setImageResource(bPortrait && SingleChShowFlag ? R.drawable.live_ch_g : R.drawable.live_ch);
		
		// Refresh Landscape
		svSingleCh_h.setVisibility(!bPortrait && SingleChShowFlag ? View.VISIBLE : View.GONE);
		ibSingleCh_h.setImageResource(!bPortrait && SingleChShowFlag ? R.drawable.live_ch_g : R.drawable.live_ch);
		if (SingleChShowFlag) {
			checkSingleChButtons();
		} 
	}

	private void checkSingleChButtons() {
		// Loss and cover states are applied only when o.IsIndep is set.
		if (o.IsIndep) {
			updateSingleChEnable();
		}
		
		mUILib.displaySingleChButtons();
		displaySingleChButtonsEnable();
	}
		
	private void updateSingleChEnable() {
		// Called before the loop reads bVLoss16Ch and bVCover16Ch.
		cb.getNvrVLossCover();
		// Entry c of the loss and cover arrays is channel c + 1, so SingleChEnable needs at least
		// bVLoss16Ch.length + 1 slots and bVCover16Ch at least as many as bVLoss16Ch. Channels are
		// only ever disabled here, never re-enabled.
		for (int c = 0; c < bVLoss16Ch.length; c++) {
			if (bVLoss16Ch[c] || bVCover16Ch[c]) {
				SingleChEnable[c + 1] = false;
			}
		}
		return;
	}

	// Set the buttons of SingleCh according to the view resource 
	public void displaySingleChButtonsEnable() {
		ImageButton ib;
		int ch;
		// SingleChEnable is indexed by channel number from 1 to MAX_CH, so it needs MAX_CH + 1
		// entries wherever a button exists for the last channel.
		for (ch = 1; ch <= MAX_CH; ch++) {
			ib = (ImageButton) findViewById(mUILib.getChannelResId(true, ch, true));
			if (ib != null) {
				final ImageButton _ib = ib;
				if(ch == SingleChNo )
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							int ResID = 0;
							if(_ib.isEnabled()) {
							_ib.setPressed(true);
							ResID = getResources().getIdentifier("live_ch" + SingleChNo + "_b", "drawable", getPackageName());
							 } else {
								ResID = getResources().getIdentifier("live_ch" + SingleChNo + "_g", "drawable", getPackageName());
								} 
							_ib.setImageResource(ResID); 
						} catch(Exception e) { e.printStackTrace(); }

					}
				}, 200);

				else {
					ib.setPressed(false); 
					int ResID = 0;
					
					if(SingleChEnable[ch])
						ResID = getResources().getIdentifier("live_ch" + ch , "drawable", getPackageName());
					else
						ResID = getResources().getIdentifier("live_ch" + ch + "_g", "drawable", getPackageName());					
					ib.setImageResource(ResID); 
				}
				ib.setEnabled(SingleChEnable[ch]);
			}
			ib = (ImageButton) findViewById(mUILib.getChannelResId(true, ch, false));
			if (ib != null) {
				// The second button set gets its pressed state immediately, with no delay.
				ib.setPressed(ch == SingleChNo);
				ib.setEnabled(SingleChEnable[ch]);
			}
		}
	} 

	private void showNvrMicrophoneAnim() {
		int animResId = !NvrMicrophoneShowFlag ? R.anim.fadein : R.anim.fadeout;
		LOG(LL.V, "showNvrMicrophoneAnim()");
		if (bPortrait) {
			// ivSingleChArrow is shared with the single-channel panel.
			startAnimationBC(31, animResId, vpNvrMicrophone, ivSingleChArrow, 0);
		} else {
			startAnimationBC(31, animResId, svNvrMicrophone_h, null, 0);
		}
	}
	private void showNvrMicrophonePanel() {
		if(EagleEyes.IsOemUoi)
		{showUoiNvrMicrophonePanel();return;}
		if (vpNvrMicrophone == null) return;
		// Refresh Portrait
		vpNvrMicrophone.setVisibility(bPortrait && NvrMicrophoneShowFlag ? View.VISIBLE : View.GONE);
		// The arrow is the one shared with the single-channel panel and is kept hidden while a
		// speaker channel is connected.
		ivSingleChArrow.setVisibility(bPortrait && NvrMicrophoneShowFlag && !SpeakerEnable ? View.VISIBLE : View.GONE);
		
		// Refresh Landscape
		svNvrMicrophone_h.setVisibility(!bPortrait && NvrMicrophoneShowFlag ? View.VISIBLE : View.GONE);
		
		// Refresh Title bar icon and title
		if (SpeakerEnable) { // Speaker channel connected.
			ivMicrophone.setVisibility(View.VISIBLE);
			ibNvrMic.setImageResource(R.drawable.live_speaker_b);
			ibNvrMic_h.setImageResource(R.drawable.live_speaker_b);
			String nvrSpeakerName = "";
			try {
				// Speaker channel 0 takes its name from arrNvrMic[0] rather than from a channel
				// title.
				if(NvrSpeakerCh == 0) {
					nvrSpeakerName = arrNvrMic[0];
				} else {
					// A null, empty or literal "null" title falls back to "CH" plus the channel
					// number. Any exception leaves the name empty.
					nvrSpeakerName = o.ChannelTitle[NvrSpeakerCh]==null
							|| o.ChannelTitle[NvrSpeakerCh].equals("null")
							|| o.ChannelTitle[NvrSpeakerCh].equals("")
					? "CH"+NvrSpeakerCh : o.ChannelTitle[NvrSpeakerCh];
				}
			} catch(Exception e) { }
			tvTitleBar.setText(getString(R.string.speaker) + ": " + nvrSpeakerName);
			
		} else {
			ivMicrophone.setVisibility(View.GONE);
			tvTitleBar.setText("");
			ibNvrMic.setImageResource(bPortrait && NvrMicrophoneShowFlag ? 
					R.drawable.live_nvr_microphone_g : R.drawable.live_nvr_microphone_w);
			ibNvrMic_h.setImageResource(!bPortrait && NvrMicrophoneShowFlag ?
					R.drawable.live_nvr_microphone_g : R.drawable.live_nvr_microphone_w);
			// Turning the speaker off in the device is tied to the panel losing SpeakerEnable;
			// SpeakerOpen prevents a second close call.
			if (SpeakerOpen) {
				cb.clickSpeaker(false);
				SpeakerOpen = false;
			}
		}
		
		if (NvrMicrophoneShowFlag) {
			mUILib.displayNvrMicrophoneButtons();
		}
	}
	
	public void setNvrMicrophoneChOn(int ch) {
		// Index 0 keeps 0; any other index is parsed from arrNvrMic as a channel number, e.g.
		// arrNvrMic[2] = "5" gives NvrSpeakerCh 5. A non-numeric entry throws
		// NumberFormatException.
		NvrSpeakerCh = ch == 0 ? 0 : Integer.parseInt(arrNvrMic[ch]);
		SpeakerEnable = true;
		SpeakerOpen = true;
		
		if (o.isPelmetraLiteIPCFlag || o.IsIPCam) {
			NvrMicrophoneShowFlag = false;
			showUoiNvrMicrophonePanel();
		} else {
			showNvrMicrophoneAnim();
		}
		
		// Request code 1008 must match the check in onActivityResult, which opens the speaker once
		// the permission activity returns.
		if (PelmetraLib.SDK_API_23) {
			IsHomeKey = false;
			SpeakerPermission = true;
			startActivityForResult(new Intent(this, AudioRecordPermission.class), 1008);
		} else {
			cb.clickSpeaker(true);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK opens the speaker and RESULT_FIRST_USER shows the denial message; any other
		// result code leaves the speaker closed with no message.
		if (requestCode == 1008) { 
			SpeakerPermission = false;
			if (resultCode == RESULT_OK) {
				cb.clickSpeaker(true);
			} else if (resultCode == RESULT_FIRST_USER) {
				PelmetraLib.showAlarmDialog(LiveViewMobileUI.this, getString(R.string.request_permission), 
						String.format(getString(R.string.msg_microphone_permission_deny), getString(R.string.app_name)));
			}
		}
	}
	
	private void showAudioChAnim() {
		int animResId = !AudioChShowFlag ? R.anim.fadein : R.anim.fadeout;
		if (bPortrait) {
			startAnimationBC(4, animResId, vpAudioCh, ivAudioChArrow, 0);
		} else {
			startAnimationBC(4, animResId, svAudioCh_h, null, 0);
		}
	}
	
	// Refresh Audio Set Panel UI
	private void showAudioChPanel() {
		// Refresh Portrait
		vpAudioCh.setVisibility(bPortrait && AudioChShowFlag ? View.VISIBLE : View.GONE);
		ivAudioChArrow.setVisibility(bPortrait && AudioChShowFlag ? View.VISIBLE : View.GONE);
		ibAudioCh.setImageResource(bPortrait && AudioChShowFlag ? R.drawable.live_audio_g : R.drawable.live_audio);
		// Refresh Landscape
		svAudioCh_h.setVisibility(!bPortrait && AudioChShowFlag ? View.VISIBLE : View.GONE);
		ibAudioCh_h.setImageResource(!bPortrait && AudioChShowFlag ? R.drawable.live_audio_g : R.drawable.live_audio);
		
		mUILib.displayAudioChButtons();
		displayAudioChButtonsEnable();
	}
		
	 private void displayAudioChButtonsEnable() {
		// Video loss or cover on a channel also disables its audio button.
		if (o.IsIndep) {
			updateSingleChEnable();
		}
		ImageButton ib = (ImageButton) findViewById(R.id.ibAudioOn);
		if (ib != null) {
			ib.setImageResource(AudioOnEnable ? R.drawable.live_audio_on_b : R.drawable.live_audio_on);
		} 
		ib = (ImageButton) findViewById(R.id.ibAudioOn_h);
		if (ib != null) {
			// The landscape button uses the _w icon when audio is off, unlike the portrait button.
			ib.setImageResource(!AudioOnEnable ? R.drawable.live_audio_on_w : R.drawable.live_audio_on_b);
		} 
		
		for (int ch=1; ch <= o.AudioChNum; ch++) {
			ib = (ImageButton) findViewById(mUILib.getChannelResId(false, ch, true));
			if (ib != null) { 
				final ImageButton _ib = ib; 
				if(ch == AudioOnChannel) 
					// Delay the pressed state of the current channel button
					new Handler().postDelayed(new Runnable() { 
						public void run() {
							try {
								int ResID = 0;
								if(_ib.isEnabled()) {
								_ib.setPressed(true);
								ResID = getResources().getIdentifier("live_voice" + AudioOnChannel + "_b", "drawable", getPackageName()); 
								} else {
									ResID = getResources().getIdentifier("live_voice" + AudioOnChannel + "_g", "drawable", getPackageName());
									} 
								_ib.setImageResource(ResID);
							} catch(Exception e) { e.printStackTrace(); }
						}
					}, 200);  
				else {
					ib.setPressed(false);
					int ResID = 0;
					// AudioChEnable is bounds-checked but SingleChEnable is not, so SingleChEnable
					// must cover every channel up to o.AudioChNum.
					if(AudioOnEnable && ch < AudioChEnable.length && AudioChEnable[ch] && SingleChEnable[ch])
						ResID = getResources().getIdentifier("live_voice" + ch , "drawable", getPackageName());
					else
						ResID = getResources().getIdentifier("live_voice" + ch + "_g", "drawable", getPackageName());					
					ib.setImageResource(ResID); 
				}
				
				// A channel button is usable only when audio is on, the channel has audio, and the
				// channel itself is enabled.
				ib.setEnabled(AudioOnEnable && ch < AudioChEnable.length &&AudioChEnable[ch] && SingleChEnable[ch]);
			}
			ib = (ImageButton) findViewById(mUILib.getChannelResId(false, ch, false));
			if (ib != null) {
				ib.setPressed(ch == AudioOnChannel);
				ib.setEnabled(AudioOnEnable && ch < AudioChEnable.length && AudioChEnable[ch] && SingleChEnable[ch]);
			}
		}
	}
	
	private void showIPCamAudioAnim() {
		
		// With no audio channels there is no panel to show, so the button toggles IP camera audio
		// directly.
		if(o.AudioChNum > 0) {
			int animResId = !AudioChShowFlag ? R.anim.fadein : R.anim.fadeout;
			if (bPortrait) {
				startAnimationBC(4, animResId, llIPCamAudio, ivAudioChArrow, 0);
			} else {
				startAnimationBC(4, animResId, llIPCamAudio_h, null, 0);
			}
		} else {	
			
			this.IPCamAudioOpen = !IPCamAudioOpen;
			cb.setIPCamAudio(IPCamAudioOpen);
			showIPCamAudioPanel(); 
		} 
	}
	
	private void showIPCamAudioPanel() {
		boolean  showAudioChBtns = o.AudioChNum > 0;
		// Refresh Portrait
		llIPCamAudio.setVisibility(bPortrait && AudioChShowFlag && showAudioChBtns ? View.VISIBLE : View.GONE);
		ivAudioChArrow.setVisibility(bPortrait && AudioChShowFlag && showAudioChBtns ? View.VISIBLE : View.GONE);
		ibAudioCh.setImageResource(bPortrait && IPCamAudioOpen ? R.drawable.live_audio_g : R.drawable.live_audio);
		// Refresh Landscape
		llIPCamAudio_h.setVisibility(!bPortrait && AudioChShowFlag && showAudioChBtns ? View.VISIBLE : View.GONE);
		ibAudioCh_h.setImageResource(!bPortrait && IPCamAudioOpen ? R.drawable.live_audio_g : R.drawable.live_audio);
		
		// Channel buttons are drawn only when audio channels exist.
		if(showAudioChBtns) 
		displayIPCamAudioButtons();
	}
	
	private void showMultiCutAnim() {
		
		int animResId = !MultiCutShowFlag ? R.anim.fadein : R.anim.fadeout;
		if (bPortrait) {
			startAnimationBC(2, animResId, llMultiCut, ivMultiCutArrow, 0);
		} else {
			startAnimationBC(2, animResId, llMultiCut_h, null, 0);
		}
	}
	
	private void showMultiCutPanel() {
		// Refresh portrait
		llMultiCut.setVisibility(bPortrait && MultiCutShowFlag ? View.VISIBLE : View.GONE);
		ivMultiCutArrow.setVisibility(bPortrait && MultiCutShowFlag ? View.VISIBLE : View.GONE);
		ibMultiCut.setImageResource(bPortrait && MultiCutShowFlag ? R.drawable.live_cut_g : R.drawable.live_cut);
		// Refresh landscape
		llMultiCut_h.setVisibility(!bPortrait && MultiCutShowFlag ? View.VISIBLE : View.GONE);
		ibMultiCut_h.setImageResource(!bPortrait && MultiCutShowFlag ? R.drawable.live_cut_g : R.drawable.live_cut);
		
	}

	private void showPtzControlAnim() {
		int animResId = !PtzControlShowFlag ? R.anim.fadein : R.anim.fadeout;
		// Unlike the other panels, the PTZ flag is flipped before the animation starts. In
		// landscape there is no animation, and the panel is refreshed directly with the new flag.
		PtzControlShowFlag = !PtzControlShowFlag;
		if (bPortrait) {
			startAnimationBC(5, animResId, vpPtzControl, ivPtzControlArrow, 0);
		} else {
			showPtzControlPanel();
		}
	}
	
	// Refresh PtzControl Panel UI
	public void showPtzControlPanel() {
		LOG(LL.V, "showPtzControlPanel() bPortrait="+bPortrait);
		vpPtzControl.setVisibility(bPortrait && PtzControlShowFlag ? View.VISIBLE : View.GONE);
		ivPtzControlArrow.setVisibility(bPortrait && PtzControlShowFlag ? View.VISIBLE : View.GONE);
		ibPtzControl.setImageResource(bPortrait && PtzControlShowFlag ? R.drawable.live_ptz_g : R.drawable.live_ptz);
		
		ibPtzControl_h.setImageResource(!bPortrait && PtzControlShowFlag ? R.drawable.live_ptz_g : R.drawable.live_ptz);
		svPtzControl_h.setVisibility(!bPortrait && PtzControlShowFlag ? View.VISIBLE : View.GONE);
		
		// Closing the PTZ panel also closes the setup bar.
		if (!PtzControlShowFlag && PtzSetupShowFlag) {
			PtzSetupShowFlag = false;
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
		}
		
		// Quick PTZ is switched off on every refresh, whether the panel opens or closes.
		if (o.myQuickPtzOn) {
			o.myQuickPtzOn = false;
			ivQuickPTZ.setVisibility(View.GONE);
		}
		
		initPtzControlPanel();
		
		updatePtzButtons();
 
		// The setup panel opens only when a view with id 2028 exists.
		if (PtzControlShowFlag) {			
			ImageButton ibPtzSetupBar = (ImageButton) findViewById(2028);
			if(ibPtzSetupBar != null) {
				PtzSetupShowFlag = true;
				showPtzSetupPanel(2028);
			}
		}
	}

	private void updatePtzButtons() {
		showDPTZ_Btns();
		
		// DPTZ swipe is set only when swipe-for-DPTZ is turned on.
		if (NvrPtzSwipeForDPTZ) {
			SetPtzSwipe(o.myPtzDPTZOn); 
		}
		
		if (o.IsSupportFrameRateControl) {
			showFrameRateBtn();
		}
	}


	/*******************************************************************

		Ptz View & Button

	******************************************************************/
    //Ptz control buttons: ViewPager in portrait, scroll view in landscape
    private void initPtzControlPanel(){
        vpPtzControl.removeAllViews();
        LOG(LL.V,"initPtzControlPanel() bPortrait="+bPortrait);
        // The pager was already emptied above, so an early return leaves no stale buttons in
        // portrait.
        if(PtzControlShowFlag==false || PtzBtnArr==null || PtzBtnArr.length<1)  {
        	LOG(LL.W,"PtzBtnArr null return!!!"); return;
        }
		// The EZum channel is set before the button views are built from the filtered codes.
		mUILib.EZumChNo = cb.getNewCurrentCH();
        int[] PtzBtnArr_EZum = null;
        // When the EZum panel is off for the current channel, codes 2032 to 2038 are dropped. For
        // example, {2010, 2033, 2031} becomes {2010, 2031}; 2031 stays because it is the button
        // that turns EZum on.
        if(cb.getNewCurrentCH()<=MAX_CH && EZumShowOn[cb.getNewCurrentCH()]==false){
           	PtzBtnArr_EZum = new int[PtzBtnArr.length];
            int idx = 0;
            for (int i = 0; i < PtzBtnArr.length; i++) {
            	if (PtzBtnArr[i] < 2032 || PtzBtnArr[i] > 2038 ){
					PtzBtnArr_EZum[idx++]=PtzBtnArr[i];
				}
            }
			// Trims the buffer to the idx entries actually kept, so the button list gets no
			// trailing zero codes.
			int[] BtnProfile = new int[idx]; //buttons without the EZum ones
			System.arraycopy(PtzBtnArr_EZum, 0, BtnProfile, 0,idx);
			PtzBtnArr_EZum = BtnProfile;
        } else {
        	// Otherwise a full copy is passed on, so the button builders never receive PtzBtnArr
        	// itself.
        	PtzBtnArr_EZum = new int[PtzBtnArr.length];
            System.arraycopy(PtzBtnArr, 0, PtzBtnArr_EZum, 0,PtzBtnArr.length);
        }
        if(bPortrait){
	        final List lvPtzControl = mUILib.GetPtzControlBtnListView(PtzBtnArr_EZum); 
	        
	        PagerAdapter pagerAdapter = new PagerAdapter() {  
	  
	            @Override  
	            public int getCount() {  
	                return lvPtzControl.size();  
	            }  
	  
	            @Override  
	            public boolean isViewFromObject(View arg0, Object arg1) {  
	                // This identity test holds because instantiateItem returns the page view
	                // itself as the key object.
	                return arg0 == arg1;  
	            }  
	              
	            @Override  
	            public void destroyItem(ViewGroup container, int position,  
	                    Object object) {  
	                ((ViewPager) container).removeView((View) lvPtzControl.get(position));  
	            }  
	  
	            @Override  
	            public Object instantiateItem(ViewGroup container, int position) {  
	                ((ViewPager) container).addView((View) lvPtzControl.get(position));  
	                return lvPtzControl.get(position);  
	            }  
	        };    
	          
	        vpPtzControl.setAdapter(pagerAdapter);      
	          
	        vpPtzControl.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
	            @Override  
	            public void onPageSelected(int arg0) {  
	               
	            }  
	  
	            @Override  
	            public void onPageScrolled(int arg0, float arg1, int arg2) {  
	                  
	            }  
	  
	            @Override  
	            public void onPageScrollStateChanged(int state) {  
	            	// Any change in swipe state closes an open setup panel, so the bar never stays
	            	// over buttons that have moved.
	            	checkPtzControlButtons();
	            }  
	        });       
	        vpPtzControl.setCurrentItem(0);
        } else {
        	svPtzControl_h.removeAllViews();
			svPtzControl_h.addView(mUILib.GetPtzControlBtnView_h(PtzBtnArr_EZum));
			svPtzControl_h.scrollTo(0, 0);
        }
    }
    
	public void showPtzSetupAnim(int key){
		// A different setup panel that is already open is closed first. Clearing the flag and
		// re-showing hides it and resets PtzBtnKey to 0.
		if(PtzBtnKey>0 && PtzBtnKey!=key && PtzSetupShowFlag){
			PtzSetupShowFlag=false;
			showPtzSetupPanel(PtzBtnKey);
		}
		// Keys listed here act at once and never toggle the setup bar. Every other key falls
		// through to the panel toggle below.
		switch(key){
		case 1999:
			SetFaceRecognition();
			break;
		case 2006:
		    cb.clickSetPtzCommand(4);
		    break;
		case 2007:
			cb.clickSetPtzCommand(31);
			break;
		case 2008:
			cb.clickSetPtzCommand(30);
			setDPTZ_OFF();
			break;
		case 2009:
			SetDPTZ();	
			break;
		case 2010:
			cb.clickSetPtzCommand(1);
			break;
		case 2011:
			cb.clickSetPtzCommand(0);
			break;
		case 2013:
			cb.clickSetPtzCommand(29);
			break;
		case 2014:
			cb.clickSetFaceDetect();
			break;
		case 2015:
			cb.clickSetPtzCommand(33);
			break;
		case 2016:
			cb.clickSetPtzCommand(32);
			break;
		case 2017:
			cb.clickSetPtzCommand(2);
			break;
		case 2018:
			cb.clickSetPtzCommand(3);
			break;
		case 2020://E-Ptz START
			SetEPTZ();	
			break;
		case 2022:
			SetRecord();
			break;
		case 2025:
			cb.clickSetPtzCommand(34);
			break;
		case 2026:
			SetPtzSwipe(true);
			break;
		case 2027:
			SetQuickPTZ();
			break;
		case 2029:
			SetFocusZone();
			break;
		case 2030:
			SetFrameRateControl();
			break;
		case 2031://EZum START
			ShowEZumPtzBtns();
			break;
		case 2032:
			dialogRecoverEZum();
			break;
		default:
			// 2019 opens alarm out directly only on IP cameras or GoNvr, and 2004 opens IR control
			// only when myIRIntensity is off. Otherwise both use the setup panel.
			if(key==2019 && 
					(o.IsIPCam || o.IsGoNvr))
				SetAlarmOut();
			else if(key==2004 && !o.myIRIntensity)
				SetIRControl();
			else {
				if(bPortrait){
					LOG(LL.V, "showPtzSetupAnim("+key+")");
					// Fades in when the bar is hidden and out when it is shown. The flag is not
					// flipped here, unlike landscape.
					startAnimationBC(6, PtzSetupShowFlag==false ? R.anim.fadein : R.anim.fadeout,
                    rlPtzSetupBar, null, key);
				} else{
					PtzSetupShowFlag=!PtzSetupShowFlag;
					showPtzSetupPanel(key);				
				}	
			}
			break;
		}
		
	}

	/**
	 * Visibility follows PtzSetupShowFlag, so callers must set the flag before calling.
	 */
	private void showPtzSetupPanel(int key){
		LOG(LL.V,"showPtzSetupPanel = "+key+"  flag="+PtzSetupShowFlag);
		rlPtzSetupBar.setVisibility(PtzSetupShowFlag ? View.VISIBLE : View.INVISIBLE);
		//landscape and the EZum panels (2033~2038) use the bar background
		boolean bBarBg = !bPortrait || (key>=2033 && key<=2038);
		rlPtzSetupBar.setBackgroundColor(getResources().getColor(bBarBg ? R.color.live_bar_h_bg : R.color.live_tail_bg));
		// 0 means no panel is open; checkPtzControlButtons and showPtzSetupAnim rely on this.
		PtzBtnKey = PtzSetupShowFlag ? key : 0;
		showPtzSetupButtons(key);
	}
	
    private void checkPtzControlButtons(){
        // Does nothing unless a setup panel is open; otherwise it hides it and clears PtzBtnKey.
        if(PtzBtnKey<=0 || PtzSetupShowFlag==false) return;
        PtzSetupShowFlag=false;
        showPtzSetupPanel(PtzBtnKey);
    }
	
	private void showPtzSetupButtons(int key){
		//landscape buttons use the id offset by 2000000
		ImageButton view = (ImageButton)findViewById(bPortrait ? key : 2000000+key);
		// Without the button, neither the margins nor the panel content are updated.
		if(view==null){
			LOG(LL.W,"showPtzSetupButtons("+key+") but button is null!!!");
			return;
		}
		LOG(LL.V,"showPtzSetupButtons...");
		
		if(bPortrait){
			this.setViewMargins(rlPtzSetupBar,
					0,
					0,
					0,
					0);		
		} else {
			if(key>=2033 && key<=2038) {
				this.setViewMargins(rlPtzSetupBar,
			    		sc(150),
						0,
						sc(60),
						0);
			} else {
				// The bar is offset by the button's on-screen Y position so it lines up with the
				// button that opened it.
				int[] loc = new int[2];
				view.getLocationOnScreen(loc);
				this.setViewMargins(rlPtzSetupBar, 
						sc(150),
						loc[1],
						sc(60),
						0);
			}
		}
		
		switch(key){
		case 2004:
			showIRIntensityPanel();
			break;
		case 2005:	//IPC LED
			showLEDLevelPanel();
			break;
		case 2012:
			showPresetPanel();
			break;
		case 2019:
			showAlarmOutDurationPanel();
			break;
		case 2028:
			showStreamTypePanel();
			break;
		case 2023:
			showShutterLevelPanel();
			break;
		case 2024:
			showHaPanel();
			break;
		case 2033:
		case 2034:
		case 2035:
		case 2036:
		case 2037:
		case 2038:
		{
			showEZumSetupPanel(key);
		}
			break;
		}
		
    }
    
    /**
     * While the flag is set the LED panel is chosen and refreshed; otherwise checkPtzSetupPanel(0)
     * is called. The other show...Panel methods follow the same pattern.
     */
    private void showLEDLevelPanel(){
    	if(PtzSetupShowFlag){
        	checkPtzSetupPanel(2005);
        	updateLEDLevelBtn();
        } else
        	checkPtzSetupPanel(0);
    }
	private void updateLEDLevelBtn(){
		SeekBar sb = (SeekBar)findViewById(R.id.sbBbarLED); 
		// The listener is attached before the level is requested.
		sb.setOnSeekBarChangeListener(changeSeekBBar);
		cb.getLEDLevel();
	}
	
	public void updateLEDLevelProgress(String sv){
    	try{    	    		
    		SeekBar sb = (SeekBar)findViewById(R.id.sbBbarLED); 
    		// A value that does not parse, or a missing seek bar, is swallowed and the bar keeps
    		// its position.
    		sb.setProgress(Integer.parseInt(sv));
    	}catch(Exception e){}
    }
	
    private void showShutterLevelPanel(){
    	if(PtzSetupShowFlag){
        	checkPtzSetupPanel(2023);
        	updateShutterLevelBtn();
        } else
        	checkPtzSetupPanel(0);
    }

	private void updateShutterLevelBtn(){
		SeekBar sb = (SeekBar)findViewById(R.id.sbBbarShutter); 
		sb.setOnSeekBarChangeListener(changeSeekBBar);
		cb.getShutterLevel();
	}

	public void updateShutterLevelProgress(String sv){
    	try{    	    		
    		SeekBar sb = (SeekBar)findViewById(R.id.sbBbarShutter); 
    		sb.setProgress(Integer.parseInt(sv));
    	}catch(Exception e){}
    }

    
    private void showPresetPanel(){
        if(PtzSetupShowFlag){
            checkPtzSetupPanel(2012);
            updatePresetBtn();
        } else
            checkPtzSetupPanel(0);
    }
	
	private void updatePresetBtn(){
		//preset 1~6  
		if(o.isPelmetraLiteIPCFlag){
			TextView tvPreset1 = (TextView)findViewById(R.id.tvPreset1); 
        	TextView tvPreset2 = (TextView)findViewById(R.id.tvPreset2); 
        	TextView tvPreset3 = (TextView)findViewById(R.id.tvPreset3); 
        	TextView tvPreset4 = (TextView)findViewById(R.id.tvPreset4); 
        	TextView tvPreset5 = (TextView)findViewById(R.id.tvPreset5); 
        	TextView tvPreset6 = (TextView)findViewById(R.id.tvPreset6); 
			
			tvPreset1.setVisibility(View.GONE);
        	tvPreset2.setVisibility(View.GONE);
        	tvPreset3.setVisibility(View.GONE);
        	tvPreset4.setVisibility(View.GONE);
        	tvPreset5.setVisibility(View.GONE);
        	tvPreset6.setVisibility(View.GONE);
			
			etPresetID = (EditText)findViewById(R.id.etPresetID);
			TextView tvPresetGo = (TextView)findViewById(R.id.tvPresetGo);
			TextView tvPresetAdd = (TextView)findViewById(R.id.tvPresetAdd);
			TextView tvPresetDel = (TextView)findViewById(R.id.tvPresetDel);
			TextView tvPresetQuit = (TextView)findViewById(R.id.tvPresetQuit);
			
			etPresetID.setVisibility(View.VISIBLE);
			tvPresetGo.setVisibility(View.VISIBLE);
			tvPresetAdd.setVisibility(View.VISIBLE);
			tvPresetDel.setVisibility(View.VISIBLE);
			tvPresetQuit.setVisibility(View.VISIBLE);

			if(etPresetID!=null){
				// Reset so a revert cannot restore an ID from an earlier opening of the panel.
				beforePresetID="";
				etPresetID.setText("");
				etPresetID.addTextChangedListener(new TextWatcher() {
				    @Override  
				    public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				    	String temp = s.toString();
				    	LOG("updatePresetBtn -> beforeTextChanged -> s = "+temp);
				    	try{
				    		// Only empty text or an in-range ID is recorded, so beforePresetID is
				    		// always a value that is valid to revert to.
				    		if(temp.equals("") || PelmetraLib.isBetweenRangeOfNumbers(temp, PresetIDMin, PresetIDMax)){
								LOG("updatePresetBtn -> beforeTextChanged -> beforePresetID");
				    			beforePresetID=temp;
				    		}
				    			
				    	}catch(Exception ee) {LOG("updatePresetBtn -> beforeTextChanged -> Exception Invalid"); }
				    }
				    @Override  
				    //out-of-range input is replaced by the last valid ID
				    public void onTextChanged(CharSequence s, int start, int before, int count) {
				    	String temp = s.toString();
				    	LOG("updatePresetBtn -> onTextChanged -> s = "+temp);
				    	try{
				    		// For example, with "25" shown, typing 6 gives "256", which is out of
				    		// range, so "25" is restored. The restored text passes this check, so
				    		// setText does not recurse again.
				    		if(temp.equals("")==false && PelmetraLib.isBetweenRangeOfNumbers(temp, PresetIDMin, PresetIDMax)==false) {
				    			LOG("updatePresetBtn -> onTextChanged -> Invalid -> beforePresetID = "+beforePresetID);
				    			
				    			String errorMsg = String.format(mContext.getString(R.string.ruleInputErr), "ID");
								PelmetraLib.showToast(mContext, errorMsg);
				    			
				    			etPresetID.setText(beforePresetID);
				    			// Puts the cursor at the end after the replacement.
				    			etPresetID.setSelection(beforePresetID.length());
				    		}
				    			
				    	}catch(Exception ee){ LOG("updatePresetBtn -> onTextChanged -> Exception Invalid"); }  
				    }
				    @Override  
				    public void afterTextChanged(Editable s) {
				    }  
				});
				
				etPresetID.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						boolean handled = false;
						// Only Done is consumed; other actions return false and keep their default
						// handling.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							LOG("updatePresetBtn -> onEditorAction -> IME_ACTION_DONE");
							PelmetraLib.hideVirtualKeyboard(mContext,etPresetID);
							handled = true;
						}
						return handled;
					}
				});
			}

			tvPresetGo.setOnClickListener(clickButton);
			tvPresetAdd.setOnClickListener(clickButton);		
			tvPresetDel.setOnClickListener(clickButton);
			tvPresetQuit.setOnClickListener(clickButton);
		} else {
			TextView tvPreset1 = (TextView)findViewById(R.id.tvPreset1); 
			TextView tvPreset2 = (TextView)findViewById(R.id.tvPreset2); 
			TextView tvPreset3 = (TextView)findViewById(R.id.tvPreset3); 
			TextView tvPreset4 = (TextView)findViewById(R.id.tvPreset4); 
			TextView tvPreset5 = (TextView)findViewById(R.id.tvPreset5); 
			TextView tvPreset6 = (TextView)findViewById(R.id.tvPreset6); 
			
			// iPreset selects the highlighted button 1 to 6. At the initial -1 none is
			// highlighted, and the outer buttons use the left and right end shapes.
			tvPreset1.setBackgroundResource(iPreset==1 ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
			tvPreset1.setTextColor(iPreset==1 ? this.textColorBtnOn : this.textColorBtnOff);
			tvPreset2.setBackgroundResource(iPreset==2 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
			tvPreset2.setTextColor(iPreset==2 ? this.textColorBtnOn : this.textColorBtnOff);
			tvPreset3.setBackgroundResource(iPreset==3 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
			tvPreset3.setTextColor(iPreset==3 ? this.textColorBtnOn : this.textColorBtnOff);
			tvPreset4.setBackgroundResource(iPreset==4 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
			tvPreset4.setTextColor(iPreset==4 ? this.textColorBtnOn : this.textColorBtnOff);
			tvPreset5.setBackgroundResource(iPreset==5 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
			tvPreset5.setTextColor(iPreset==5 ? this.textColorBtnOn : this.textColorBtnOff);
			tvPreset6.setBackgroundResource(iPreset==6 ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
			tvPreset6.setTextColor(iPreset==6 ? this.textColorBtnOn : this.textColorBtnOff);
			
			tvPreset1.setOnClickListener(clickButton);
			tvPreset1.setOnLongClickListener(longClickButton);  
      
			tvPreset2.setOnClickListener(clickButton);
			tvPreset2.setOnLongClickListener(longClickButton); 
			
			tvPreset3.setOnClickListener(clickButton);
			tvPreset3.setOnLongClickListener(longClickButton); 
			
			tvPreset4.setOnClickListener(clickButton);
			tvPreset4.setOnLongClickListener(longClickButton); 
			
			tvPreset5.setOnClickListener(clickButton);
			tvPreset5.setOnLongClickListener(longClickButton); 
			
			tvPreset6.setOnClickListener(clickButton);
			tvPreset6.setOnLongClickListener(longClickButton); 
		}
	}
	
	public void setPresetBtn(int id){
		iPreset=id;
		updatePresetBtn();
	}

	private void clickPresetBtn(int id,int cmd){
		// The command is sent only when a different preset is picked; tapping the current one
		// again sends nothing.
		if(iPreset!=id){
			setPresetBtn(id);
			cb.clickSetPtzCommand(cmd);
		}
	}
	
	private void showIRIntensityPanel(){
		if(PtzSetupShowFlag){
        	checkPtzSetupPanel(2004);
        	updateIRIntensityBtn();
        	cb.getIRIntensity();
        } else
        	checkPtzSetupPanel(0);
    }
	
	//0:OFF 5:Normal 10:Enhance 	
	public void updateIRIntensityBtn(){	
		ImageView iv = null;
		iv = (ImageView)findViewById(R.id.ivIRI_Off);
		// Returns when the IR panel is not inflated; the other two views are then assumed present.
		if(iv==null) return;
		iv.setBackgroundResource(o.IRIntensityValue==0 ? R.drawable.btn_ptz_left_on_lite : R.drawable.btn_ptz_left_off);
		iv.setOnClickListener(clickButton);
		
		iv = (ImageView)findViewById(R.id.ivIRI_Normal);
		iv.setBackgroundResource(o.IRIntensityValue==5 ? R.drawable.btn_ptz_middle_on_lite : R.drawable.btn_ptz_middle_off);
		iv.setOnClickListener(clickButton);
		
		iv = (ImageView)findViewById(R.id.ivIRI_Enhence);
		iv.setBackgroundResource(o.IRIntensityValue==10 ? R.drawable.btn_ptz_right_on_lite : R.drawable.btn_ptz_right_off);
		iv.setOnClickListener(clickButton);
		
		updateIRControlBtn();
	}
	
	//IR Intensity control
	private void SetIRI(int num){
		// An unchanged value is ignored. 10 (Enhance) needs confirmation first, and other values
		// are sent directly.
		if(num==o.IRIntensityValue) return;
		if(num==10) IRI_EnhanceConfirm();
		else
			cb.setIRIntensity(num);
	}
	
	private void IRI_EnhanceConfirm() {
		     PelmetraLib.NewAlertDialogBuilder(LiveViewMobileUI.this)
		     .setIcon(R.drawable.ic_dialog_alert_holo_light)
		     .setTitle(R.string.alert)
		     .setMessage(R.string.irienhance)
		     .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
		     {
		    	 public void onClick(DialogInterface dialog, int whichButton) { 
		    		 //do nothing
		    	 } 
		     })
		     .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
		     {
		    	 public void onClick(DialogInterface dialog, int whichButton) { 
		    		 // Only the positive answer sends 10; the negative one leaves the current
		    		 // intensity unchanged.
		    		 cb.setIRIntensity(10);
		    	 } 
		     })
		     .show();
	}

    private void showAlarmOutDurationPanel(){
    	if(PtzSetupShowFlag){
        	checkPtzSetupPanel(2019);
        	updateAlarmOutDurationBtn();
        } else
        	checkPtzSetupPanel(0);
    }
	
	/**
	 * Buttons run 3, 5, 10, 20, 30 and then 0 at the right end. The selected one gets both the on
	 * background and the _w icon. At the initial -1 nothing is highlighted.
	 */
	private void updateAlarmOutDurationBtn(){
		ImageView iv = (ImageView)findViewById(R.id.ivAlarmOutDur03s); 
		if(iv==null) return;
		iv.setBackgroundResource(iAlarmoutDuration==3 ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
		iv.setImageResource(iAlarmoutDuration==3 ? R.drawable.ptz_alarmoutdur_03s_w : R.drawable.ptz_alarmoutdur_03s);
		iv.setOnClickListener(clickButton);
		
		iv = (ImageView)findViewById(R.id.ivAlarmOutDur05s); 
		iv.setBackgroundResource(iAlarmoutDuration==5 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
		iv.setImageResource(iAlarmoutDuration==5 ? R.drawable.ptz_alarmoutdur_05s_w : R.drawable.ptz_alarmoutdur_05s);
		iv.setOnClickListener(clickButton);
		
		iv = (ImageView)findViewById(R.id.ivAlarmOutDur10s); 
		iv.setBackgroundResource(iAlarmoutDuration==10 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
		iv.setImageResource(iAlarmoutDuration==10 ? R.drawable.ptz_alarmoutdur_10s_w : R.drawable.ptz_alarmoutdur_10s);
		iv.setOnClickListener(clickButton);
		
		iv = (ImageView)findViewById(R.id.ivAlarmOutDur20s); 
		iv.setBackgroundResource(iAlarmoutDuration==20 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
		iv.setImageResource(iAlarmoutDuration==20 ? R.drawable.ptz_alarmoutdur_20s_w : R.drawable.ptz_alarmoutdur_20s);
		iv.setOnClickListener(clickButton);
		
		iv = (ImageView)findViewById(R.id.ivAlarmOutDur30s); 
		iv.setBackgroundResource(iAlarmoutDuration==30 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
		iv.setImageResource(iAlarmoutDuration==30 ? R.drawable.ptz_alarmoutdur_30s_w : R.drawable.ptz_alarmoutdur_30s);
		iv.setOnClickListener(clickButton);
		
		iv = (ImageView)findViewById(R.id.ivAlarmOutDur00s); 
		iv.setBackgroundResource(iAlarmoutDuration==0 ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
		iv.setImageResource(iAlarmoutDuration==0 ? R.drawable.ptz_alarmoutdur_00s_w : R.drawable.ptz_alarmoutdur_00s);
		iv.setOnClickListener(clickButton);
	}

	public void setAlarmOutDurationBtn(int iSecond){
		LOG(LL.V,"setAlarmOutDurationBtn() iSecond="+iSecond);
    	iAlarmoutDuration = iSecond;
		ImageButton ibx = (ImageButton)(findViewById(2019));
		if(ibx!=null){
			if(iAlarmoutDuration==-1){
				ibx.setImageResource(R.drawable.ptz_alarmout_b);
			}
			else {
				ibx.setImageResource(R.drawable.ptz_alarmout_r);
			}
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2002019));
		if(ibxUoi!=null){
			if(iAlarmoutDuration!=-1){
				ibxUoi.setImageResource(R.drawable.ptz_alarmout_r);
			}
			else {
				ibxUoi.setImageResource(R.drawable.ptz_alarmout_b);
			}
		}
		updateAlarmOutDurationBtn();
	}
	private void SetAlarmOut(){
		o.myAlarmOutOn = !o.myAlarmOutOn;
		ImageButton ibx = (ImageButton)(findViewById(2019));
		if(ibx!=null){
			ibx.setImageResource(o.myAlarmOutOn==true ? R.drawable.ptz_alarmout_r : R.drawable.ptz_alarmout );
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2002019));
		if(ibxUoi!=null){
			ibxUoi.setImageResource(o.myAlarmOutOn==true ? R.drawable.ptz_alarmout_r : R.drawable.ptz_alarmout_w );
		}
		cb.clickSetAlarmOut(o.myAlarmOutOn);
	}

	final class MyWebChromeClient extends WebChromeClient {
	    @Override
	    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
	    	LOG(LL.V,"from web alert -> "+message);
	        PelmetraLib.NewAlertDialogBuilder(mContext).setIcon(R.drawable.ic_dialog_alert_holo_light)
	                .setTitle(R.string.alert).setMessage(message)
	                .setPositiveButton(android.R.string.ok, null).show();

	        result.confirm();
	        return true;
	    }
	}

	private void SetPtzSwipe(boolean bBtn){
		ImageButton ibx = (ImageButton)(findViewById(2026));
		ImageButton ibxUoi = (ImageButton)(findViewById(2002026));
		if(bBtn==true){
			PtzOn = !PtzOn;
			if(ibx!=null){
				ibx.setImageResource(PtzOn==true ? R.drawable.ptz_swipe_r : R.drawable.ptz_swipe );
				ibx.setEnabled(true);
			}
			if(ibxUoi!=null){
				ibxUoi.setImageResource(PtzOn==true ? R.drawable.ptz_swipe_r : R.drawable.ptz_swipe_w );
				ibxUoi.setEnabled(true);
			}
			if(o.IsIPCam==false) PelmetraLib.showToast(mContext, PtzOn==true ? R.string.ptzOn : R.string.ptzOff);
		}
		else {
			PtzOn = false;
			if(ibx!=null){
				ibx.setImageResource(R.drawable.ptz_swipe_g);
				ibx.setEnabled(false);
			}
			if(ibxUoi!=null){
				ibxUoi.setImageResource(R.drawable.ptz_swipe_g);
				ibxUoi.setEnabled(false);
			}
		}
		
		if(o.isPelmetraLiteIPCFlag && PtzOn) {
			((ImageView)findViewById(R.id.ivUoiAdvPtzAutoPanBtn)).setEnabled(false);
			((ImageView)findViewById(R.id.ivUoiAdvPtzAutoPanBtn)).setAlpha(0.3f);
			((TextView)findViewById(R.id.tvUoiAdvPtzAutoPanBtn)).setAlpha(0.3f);
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomInMaxBtn)).setImageResource(R.drawable.uoi_live_adv_ptz_irisin);
			((TextView)findViewById(R.id.tvUoiAdvPtzZoomInMaxBtn)).setText(R.string.uoi_live_adv_ptz_iris_in);
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomOutMaxBtn)).setImageResource(R.drawable.uoi_live_adv_ptz_irisout);
			((TextView)findViewById(R.id.tvUoiAdvPtzZoomOutMaxBtn)).setText(R.string.uoi_live_adv_ptz_iris_out);
		}
		
		setGesturePanel(!PtzOn);
	}
	private void SetQuickPTZ()
	{
		o.myQuickPtzOn = !o.myQuickPtzOn;
		ImageButton ibx = (ImageButton)(findViewById(2027));
		if(ibx!=null){
			ibx.setImageResource((o.myQuickPtzOn==true ? R.drawable.ptz_quick_ptz_r : R.drawable.ptz_quick_ptz ));
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2002027));
		if(ibxUoi!=null){
			ibxUoi.setImageResource(o.myQuickPtzOn==true ? R.drawable.ptz_quick_ptz_r : R.drawable.ptz_quick_ptz_w );
		}
		ivQuickPTZ.setVisibility(o.myQuickPtzOn == true?View.VISIBLE:View.GONE);
		PelmetraLib.showToast(mContext, o.myQuickPtzOn==true?R.string.quickPtzOn : R.string.quickPtzOff);
	}
	private void SetFaceRecognition(){
		o.myFaceRecogOn = !o.myFaceRecogOn;
		ImageButton ibx = (ImageButton)(findViewById(1999));
		if(ibx!=null){
			ibx.setImageResource((o.myFaceRecogOn==true ? R.drawable.ptz_face_r : R.drawable.ptz_face));
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2001999));
		if(ibxUoi!=null){
			ibxUoi.setImageResource((o.myFaceRecogOn==true ? R.drawable.ptz_face_r : R.drawable.ptz_face_w));
		}
		cb.clickSetPtzCommand(o.myFaceRecogOn==true?35:36);//face recognition on : off
	}
	
	private void setDPTZ_OFF()
	{
		if (o.myPtzDPTZ && o.myPtzDPTZOn)
			SetDPTZ();
	}
	private void SetDPTZ() {
		o.myPtzDPTZOn = !o.myPtzDPTZOn;
		showDPTZ_Btns();
		cb.clickSetDPTZ(o.myPtzDPTZOn);
		if(o.myPtzDPTZOn && !PtzOn) {
			SetPtzSwipe(true);//Turn on the Ptz Swipe.
		} else if(NvrPtzSwipeForDPTZ && !o.myPtzDPTZOn) {
			SetPtzSwipe(false);//Turn off the Ptz Swipe.
		}
	}
	public void showDPTZ_Btns(){
		ImageButton ibx = (ImageButton)(findViewById(2009));
		if(ibx!=null){
			ibx.setImageResource((o.myPtzDPTZOn==true ? R.drawable.ptz_dptz_r : R.drawable.ptz_dptz));
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2002009));
		if(ibxUoi!=null){
			ibxUoi.setImageResource((o.myPtzDPTZOn==true ? R.drawable.ptz_dptz_r : R.drawable.ptz_dptz_w));
		}
	}
	public void showFrameRateBtn(){
		ImageButton ibx = (ImageButton)(findViewById(2030));
		if(ibx!=null){
			ibx.setImageResource((o.FrameRateControlValue==1 ? R.drawable.ptz_frame_rate_ctrl : R.drawable.ptz_frame_rate_ctrl_r));
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2002030));
		if(ibxUoi!=null){
			ibxUoi.setImageResource((o.FrameRateControlValue==1 ? R.drawable.ptz_frame_rate_ctrl_w : R.drawable.ptz_frame_rate_ctrl_r));
		}
	}
	private void SetFrameRateControl(){
		cb.clickSetFrameRateControl();
	}
	private void SetRecord(){
		bRecord = !bRecord;
		updateRecordBtn();
		cb.clickSetRecord(bRecord);
	}
	public void updateRecordBtn(){
		ImageButton ibx = (ImageButton)(findViewById(2022));
		if(ibx!=null){
			ibx.setImageResource(bRecord==true ? R.drawable.ptz_manual_record_r : R.drawable.ptz_manual_record );
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2002022));
		if(ibxUoi!=null){
			ibxUoi.setImageResource(bRecord==true ? R.drawable.ptz_manual_record_r : R.drawable.ptz_manual_record_w );
		}
	}
	private void SetIRControl(){
		try {
			int idx = cb.getCurrentCH() - 1;
			if (o.IsIndep) {
				idx = cb.getNewCurrentCH() - 1;
			}
			o.myPtzIRControlOn[idx] = !o.myPtzIRControlOn[idx];
		} catch (Exception ex) {
		}
		updateIRControlBtn();
		cb.clickSetIRControl();
	}
	public void updateIRControlBtn(){
		boolean myPtzIRControlOn = false;
		try {
			int idx = cb.getCurrentCH() - 1;
			if (o.IsIndep) {
				idx = cb.getNewCurrentCH() - 1;
			}
			myPtzIRControlOn = o.myPtzIRControlOn[idx];
		}catch(Exception ex){}
		ImageButton ibx = (ImageButton)(findViewById(2004));
		if(ibx!=null){
			ibx.setImageResource(myPtzIRControlOn==true ? R.drawable.ptz_ircontrol_r : R.drawable.ptz_ircontrol);
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2002004));
		if(ibxUoi!=null){
			ibxUoi.setImageResource(myPtzIRControlOn==true ? R.drawable.ptz_ircontrol_r : R.drawable.ptz_ircontrol_w);
		}
	}
	private void SetFocusZone(){
		ImageButton ibx = (ImageButton)(findViewById(2029));
		if(ibx!=null){
			ibx.setImageResource( R.drawable.ptz_focus_zone_r );
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2002029));
		if(ibxUoi!=null){
			ibxUoi.setImageResource( R.drawable.ptz_focus_zone_r );
		}
		cb.clickSetFocusZone();
	}
	//----------------------------------------------------------------------------------
	
	private void showHaPanel(){
		if(PtzSetupShowFlag){
			checkPtzSetupPanel(2024);
			setHA();//call webview.
		}
		else {
			checkPtzSetupPanel(0);
		}
	}
	private void setHA(){
        if(mHA!=null && mHA.HA_Enable) {
            LOG(LL.V, "HA_Path = " + mHA.HA_Path);
            try{
		        mWebViewHA = (WebView) findViewById(R.id.WebViewHA);
		        mWebViewHA.setBackgroundColor(0);
		        mWebViewHA.getSettings().setJavaScriptEnabled(true);
		        mWebViewHA.setWebChromeClient(new MyWebChromeClient());
                mWebViewHA.getSettings().setAllowUniversalAccessFromFileURLs(true);
		        mWebViewHA.setWebViewClient(new WebViewClient(){

	                @Override
	                public void onPageFinished(WebView view, String url){
	                	// pass the camera address and login to the page as quoted JS string literals
	                	String js = "CamURI = " + JSONObject.quote(o.URI) + ";";
	                	js+="CamUserName = " + JSONObject.quote(o.Username) + ";";
	                	js+="CamPassword = " + JSONObject.quote(o.Password) + ";";
	                	mWebViewHA.loadUrl("javascript:(function(){"+js+"})()");
	                }


	                @Override
	                public void onReceivedError(WebView view, int errorCode, String description,
	                        String failingUrl) {
	                	PelmetraLib.showToast(mContext, R.string.connect_error_text);
	                	hideWebViewHA();
	                }
		        });
		        //----------------
		        mWebViewHA.addJavascriptInterface(new Object() {
	                @JavascriptInterface
	                public void setHide() {
	                	hideWebViewHA();
	                }
	                @JavascriptInterface
	                public void init(int w, int h, String s) {
	                	try {
                            mHA.HA_Width = w;
                            mHA.HA_Height = h;
	                		LOG(LL.V,"init().... "+mHA.HA_Width+"x"+mHA.HA_Height+"  "+s);
	                	}catch(Exception e){}
	                }
	            }, "android");
		        //----------------
		        mWebViewHA.loadUrl("file:///"+mHA.HA_Path);
		        mWebViewHA.setVisibility(View.VISIBLE);
            }catch(Exception e){
            	hideWebViewHA();
            }
        }
		LOG(LL.V,"setHA()....");
	}
	private void hideWebViewHA(){
		handlerHideHA.sendEmptyMessage(0);
	}
	
	//-------------------------------------------------------------------------------
	private void clickAlarmOutDurationBtn(int iSecond)
	{
		if(iAlarmoutDuration!=iSecond) {
			iAlarmoutDuration = iSecond;
			cb.clickAlarmOutDuration(iAlarmoutDuration);
			ImageButton ibx = (ImageButton)(findViewById(2019));
			if(ibx!=null) ibx.setImageResource(R.drawable.ptz_alarmout_r );
			ImageButton ibxUoi = (ImageButton)(findViewById(2002019));
			if(ibxUoi!=null) ibxUoi.setImageResource(R.drawable.ptz_alarmout_r );
			updateAlarmOutDurationBtn();
		}
	}
	
	
	private void showStreamTypePanel(){
		if(PtzSetupShowFlag){
			checkPtzSetupPanel(2028);
			updateStreamTypeBtn();
		}
		else {
			checkPtzSetupPanel(0);
		}
	}
	private void updateStreamTypeBtn(){
		TextView tv = (TextView)findViewById(R.id.tvSubStream);
		TextView tv1 = (TextView)findViewById(R.id.tvLiveStream);
		TextView tv2 = (TextView)findViewById(R.id.tvRecordStream);
		String sTxt = o.HighResolution;
		if(o.IsIPCam==true){
			tv.setVisibility(View.GONE);
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);

			TextView tvvr1080P  = (TextView)findViewById(R.id.tvVR1080P);
	    	TextView tvvr720P   = (TextView)findViewById(R.id.tvVR720P);
	    	TextView tvvrVGA    = (TextView)findViewById(R.id.tvVRVGA);
	    	TextView tvvrQVGA   = (TextView)findViewById(R.id.tvVRQVGA);
	    	
			if(o.IsIpcamProfile) {
				tvvr1080P.setText("Profile1");
				tvvr1080P.setVisibility(View.VISIBLE);
		    	tvvr1080P.setBackgroundResource( (o.IpcamProfileUse==1)?R.drawable.btn_ptz_left_on:R.drawable.btn_ptz_left_off );
		    	tvvr1080P.setTextColor(  (o.IpcamProfileUse==1)?textColorBtnOn:textColorBtnOff );
		    	tvvr1080P.setOnClickListener(clickButton);

		    	tvvr720P.setText("Profile2");
				tvvr720P.setVisibility(View.VISIBLE);
		    	tvvr720P.setBackgroundResource((o.IpcamProfileUse==2)?R.drawable.btn_ptz_middle_on:R.drawable.btn_ptz_middle_off);
		    	tvvr720P.setTextColor( (o.IpcamProfileUse==2)?textColorBtnOn:textColorBtnOff );
		    	tvvr720P.setOnClickListener(clickButton);
		    	
		    	tvvrVGA.setText("Profile3");
		    	if(o.APPProfileMode.equals("1")) {
		    		tvvrVGA.setVisibility(View.GONE);
		    	} else {
		    		tvvrVGA.setVisibility(View.VISIBLE);
		    	}
		    	tvvrVGA.setBackgroundResource((o.IpcamProfileUse==3)?R.drawable.btn_ptz_middle_on:R.drawable.btn_ptz_middle_off);
		    	tvvrVGA.setTextColor( (o.IpcamProfileUse==3)?textColorBtnOn:textColorBtnOff );
		    	tvvrVGA.setOnClickListener(clickButton);
		    	
		    	tvvrQVGA.setText("Profile4");
		    	if(o.APPProfileMode.equals("1")) {
		    		tvvrQVGA.setVisibility(View.GONE);
		    	} else {
		    		tvvrQVGA.setVisibility(View.VISIBLE);
		    	}
		    	tvvrQVGA.setBackgroundResource((o.IpcamProfileUse==4)?R.drawable.btn_ptz_right_on:R.drawable.btn_ptz_right_off);
		    	tvvrQVGA.setTextColor( (o.IpcamProfileUse==4)?textColorBtnOn:textColorBtnOff );
		    	tvvrQVGA.setOnClickListener(clickButton);
			}
			else {
		    	String resName = o.VideoResolution;
		    	int iHD1080p_OFF = 0;
		    	int iHD720p_OFF = 0;
		    	
		    	if(resName.indexOf("HD1080P")!=-1){
					tvvr1080P.setVisibility(View.VISIBLE);
					iHD1080p_OFF = 1;
					tvvr1080P.setBackgroundResource((sTxt.equals("HD1080P"))?R.drawable.btn_ptz_left_on:R.drawable.btn_ptz_left_off);
					tvvr1080P.setTextColor( (sTxt.equals("HD1080P"))?textColorBtnOn:textColorBtnOff );
					tvvr1080P.setOnClickListener(clickButton);
				}
	 
				if(resName.indexOf("HD720P")!=-1){
					tvvr720P.setVisibility(View.VISIBLE);
					iHD720p_OFF = 1;
					if(iHD1080p_OFF!=0){
						tvvr720P.setBackgroundResource((sTxt.equals("HD720P"))?R.drawable.btn_ptz_middle_on:R.drawable.btn_ptz_middle_off);
					}
					else{
						tvvr720P.setBackgroundResource((sTxt.equals("HD720P"))?R.drawable.btn_ptz_left_on:R.drawable.btn_ptz_left_off);
					}
					tvvr720P.setTextColor( (sTxt.equals("HD720P"))?textColorBtnOn:textColorBtnOff );
					tvvr720P.setOnClickListener(clickButton);
				}
				
				if(resName.indexOf("VGA,")!=-1 || resName.indexOf(",VGA")!=-1 || resName.indexOf("D1,")!=-1 || resName.indexOf(",D1")!=-1){
					tvvrVGA.setVisibility(View.VISIBLE);
					// middle button if any higher resolution is shown before it
					if(iHD1080p_OFF!=0 || iHD720p_OFF!=0){
						tvvrVGA.setBackgroundResource((sTxt.equals("VGA")||sTxt.equals("D1"))?R.drawable.btn_ptz_middle_on:R.drawable.btn_ptz_middle_off);
					}
					else{
						tvvrVGA.setBackgroundResource((sTxt.equals("VGA")||sTxt.equals("D1"))?R.drawable.btn_ptz_left_on:R.drawable.btn_ptz_left_off);
					}
					tvvrVGA.setTextColor( (sTxt.equals("VGA")||sTxt.equals("D1"))?textColorBtnOn:textColorBtnOff );
					tvvrVGA.setOnClickListener(clickButton);

					if(resName.indexOf("D1,")!=-1 || resName.indexOf(",D1")!=-1){
						tvvrVGA.setText("D1");
					}
				}
				
				if(resName.indexOf("QVGA")!=-1 || resName.indexOf("CIF")!=-1){
					tvvrQVGA.setVisibility(View.VISIBLE);
					tvvrQVGA.setBackgroundResource((sTxt.equals("QVGA")||sTxt.equals("CIF")||sTxt.equals("false"))?R.drawable.btn_ptz_right_on:R.drawable.btn_ptz_right_off);
					tvvrQVGA.setTextColor( (sTxt.equals("QVGA")||sTxt.equals("CIF")||sTxt.equals("false"))?textColorBtnOn:textColorBtnOff );
					tvvrQVGA.setOnClickListener(clickButton);

					if(resName.indexOf("CIF")!=-1){
						tvvrQVGA.setText("CIF");
					}				
				}
	    	}
		}
		else{
	    	if((o.IsNVR && o.IsSupportLiveStream) || o.IsSupportNvrStream){
		    	tv1.setVisibility(View.VISIBLE);
				tv1.setBackgroundResource((sTxt.equals("Live"))?R.drawable.btn_ptz_middle_on:R.drawable.btn_ptz_middle_off);
				tv1.setTextColor( (sTxt.equals("Live"))?textColorBtnOn:textColorBtnOff );
				tv1.setOnClickListener(clickButton);
	    	}
	    	else{
	    		tv1.setVisibility(View.GONE);
	    	}
	    	
	    	tv.setBackgroundResource((sTxt.equals("Record")||sTxt.equals("HQ"))?R.drawable.btn_ptz_left_off:R.drawable.btn_ptz_left_on);
	    	tv.setTextColor( (sTxt.equals("Record")||sTxt.equals("HQ"))?textColorBtnOff:textColorBtnOn );
	    	tv.setOnClickListener(clickButton);

	    	tv2.setBackgroundResource((sTxt.equals("Record")||sTxt.equals("HQ"))?R.drawable.btn_ptz_right_on:R.drawable.btn_ptz_right_off);
	    	tv2.setTextColor( (sTxt.equals("Record")||sTxt.equals("HQ"))?textColorBtnOn:textColorBtnOff );
	    	tv2.setOnClickListener(clickButton);
		}
	}	
	protected void updateUoiStreamTypeBtn(){//Video Resolution Btn
		ImageButton ibUoiAdvStreamBtn = (ImageButton)(findViewById(R.id.ibUoiAdvStreamBtn));
		TextView tvStream = (TextView)(findViewById(R.id.tvUoiAdvStream));
		if(ibUoiAdvStreamBtn==null) return;
		String sTxt = o.HighResolution;
		if(ivMyLiveView.getVisibility()==View.VISIBLE){ //Live
			tvStream.setAlpha(1.0f);
			ibUoiAdvStreamBtn.setEnabled(true);
			ibUoiAdvStreamBtn.setImageResource((sTxt.equals("Record")||sTxt.equals("HQ")) ? R.drawable.uoi_stream_hq : R.drawable.uoi_stream_lq);
		}
		else {
			tvStream.setAlpha(0.5f);
			ibUoiAdvStreamBtn.setEnabled(false);
			ibUoiAdvStreamBtn.setImageResource(R.drawable.uoi_stream_lq_d);
		}
	}
	private void swipeUoiStreamBtn(){
		String sTxt = o.HighResolution;
		clickStreamTypeBtn((sTxt.equals("Record")||sTxt.equals("HQ")) ? "Sub" : "Record");
		updateUoiStreamTypeBtn();
	}
    
    //--- Start --- Function
    private void clickStreamTypeBtn(String VideoQuality)
    {
		if (o.IsIPCam && o.IsIpcamProfile)
		{
			// A tap on the stream type already in use sends nothing and leaves the buttons as they
			// are.
			if (!o.Quality.equals(VideoQuality))
			{
				o.Quality = VideoQuality;
				// Quality holds a numeric profile index here, and the profile number is one
				// higher, so "0" selects profile 1. A non-numeric value would throw.
				o.IpcamProfileUse = Integer.parseInt(o.Quality) + 1;
				
				cb.clickNewStreamType(VideoQuality);
				
				if (IsGestureZoomFlag)
				{
					showGestureZoomView(false);
				}
				
				updateStreamTypeBtn();
			}
		}
		else
		{
			// VGA is kept only when it appears beside a comma in the resolution list, so with
			// "D1,CIF" a VGA tap falls back to D1.
			if (VideoQuality.equals("VGA") && o.VideoResolution.indexOf("VGA,")==-1 && o.VideoResolution.indexOf(",VGA")==-1)
			{
				VideoQuality = "D1";
			}
			else if (VideoQuality.equals("QVGA") && o.VideoResolution.indexOf("QVGA")==-1)
			{
				VideoQuality = "CIF";
			}
			
			// The comparison runs after the fallback, so a VGA tap that maps to the D1 already in
			// use does nothing.
			if (!o.HighResolution.equals(VideoQuality))
			{
				o.HighResolution = VideoQuality;
				
				cb.clickNewStreamType(VideoQuality);
				
				if (IsGestureZoomFlag)
				{
					showGestureZoomView(false);
				}
				
				updateStreamTypeBtn();
			}
		}
    }
	
	/**
	 * Public entry point with the same fallback and no-change rules as a button tap.
	 */
	public void setBackStreamTypePrev(String VideoQuality)
	{
		clickStreamTypeBtn(VideoQuality);
	}
    
    private void showEZumSetupPanel(int id) //按壓PTZ按鈕後
	{
		// Passing 0 matches no button id, so every setup panel is hidden and every button is drawn
		// unselected.
		if (PtzSetupShowFlag == true)
		{
    		checkPtzSetupPanel(id); //按壓PTZ按鈕後判斷哪顆按鈕被點選
			
			mUILib.GenEZumControlItems(cb.getNewCurrentCH(), id);
			
			tuneEZumSetupPanel(id, false);
			
		} else {
			checkPtzSetupPanel(0);  //不顯示任何ptz設定項目
		}
    }
	
	/**
	 * 依螢幕大小來決定要將ptz設定按鈕的位置設定在畫面的哪個Y座標
	 * @param ezumBtnIndex
	 */
	public void tuneEZumSetupPanel(final int ezumBtnIndex, boolean isGetSizeFirst)
	{
		// Only landscape moves the bar next to its button. Portrait keeps the layout position.
		if (bPortrait == false)
		{
			if (isGetSizeFirst)
				this.setViewMargins(rlPtzSetupBar, sc(150), 0, sc(60), 0); //預設的座標設定, 這樣下面的程式才能夠抓到正確的高度來計算
			 
			// The bar stays hidden while it moves. It is shown again after 200 ms even if
			// positioning throws, because the VISIBLE call sits outside the try.
			rlPtzSetupBar.setVisibility(View.INVISIBLE);

			new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                	{
                		// Landscape copies of the PTZ buttons use the portrait id plus 2000000.
                		ImageButton ptzBtn = (ImageButton) findViewById(ezumBtnIndex+2000000);
                		int xy[] = new int[2];
                		ptzBtn.getLocationOnScreen(xy); //ptz設定的按鈕
                		
                		int height = rlPtzSetupBar.getHeight();
                		// This keeps the bar on screen: with ScreenHeight 1080, height 400 and the
                		// button at y 800, top becomes 680 instead of 800.
                		if (xy[1] + height > ScreenHeight)
                		{
                			int top = ScreenHeight - height;
                			setViewMargins(rlPtzSetupBar, sc(150), top, sc(60), 0);
                		} else {
                			setViewMargins(rlPtzSetupBar, sc(150), xy[1], sc(60), 0);
                		}
                		
                	} catch (Exception e) {
                		Log.e("GGG", "e="+e.toString());
                		e.printStackTrace();
                	}
                    
        			rlPtzSetupBar.setVisibility(View.VISIBLE);
                }
            }, 200);
		}
	}
	
	/**
	 * 產生Live View上的PTZ控制鈕
	 */
	public void ShowEZumPtzBtns()
	{
		int EZumChNo = cb.getNewCurrentCH(); //目前的ptz channel
		// EZumShowOn is indexed by the 1-based channel, while o.myEZum uses channel minus 1.
		EZumShowOn[EZumChNo] = !EZumShowOn[EZumChNo]; //true改成false(或false改成true)
		
    	// initPtzControlPanel rebuilds the controls, so the pager page or scroll offset is saved
    	// here and restored afterwards.
    	int i=0;
    	if (bPortrait)
    	{
    		i = vpPtzControl.getCurrentItem();
    	} else {
    		i = svPtzControl_h.getScrollY();
    		// The controls are dimmed during the rebuild and turned opaque again once the posted
    		// scroll has run after layout.
    		svPtzControl_h.setAlpha(0.2f);
    	}
    	
		initPtzControlPanel();
		
		if (bPortrait)
		{
			vpPtzControl.setCurrentItem(i);
		} else {
			final int y= i;
			svPtzControl_h.post(new Runnable()
			{
				@Override
				public void run()
				{
					svPtzControl_h.scrollTo(0, y);
					svPtzControl_h.setAlpha(1.0f);
				}
			});
		}
		
		if (EZumShowOn[EZumChNo]) //如果要顯示, 再更新一次recover按鈕的狀態
		{
			// The delay lets the rebuilt recover button exist before its enabled state is set.
			new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    updateEZumRecoverEn(EZumChNo);
                }
            }, 100);
		}
	}   
   
	private void dialogRecoverEZum() //若判斷recover旗標成立, 將彈出提醒視窗
	{
		PelmetraLib.NewAlertDialogBuilder(this)
			.setIcon(R.drawable.ic_dialog_alert_holo_light)
			.setTitle(R.string.alert)
			.setMessage(R.string.ezumRecover)
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
                }
            })
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int whichButton) {
            		RecoverEZumModify(); //還原所有zuem類別設定
            	}
            })
            .show();
	}
	
	private void RecoverEZumModify() //還原所有zuem類別設定
	{
		int EZumChNo = cb.getNewCurrentCH(); //目前的通道
		
		// The flag is cleared before the map is checked, so the recover button is disabled even
		// when nothing is sent.
		EZumRecover[EZumChNo] = false; //目前的通道的recover設定復原
		updateEZumRecoverEn(EZumChNo);
		
		o.myEZum[EZumChNo-1] = o.myEZumOrg[EZumChNo-1]; //目前的通道的zuem數值
		
		String keyCH = "" + EZumChNo;
		HashMap<String, String> recover = recoverEZum.get(keyCH);

		if (recover == null)
		{
			return;
		}
		
		// This builds e.g. "command=reset&channel=2&data=c1:v1,c2:v2". The order of the pairs
		// follows HashMap iteration and is not fixed.
		String cgi = "command=reset&channel=" + EZumChNo + "&data=";
		
		boolean isFirst = true;
		Iterator<Map.Entry<String, String>> i = recover.entrySet().iterator();
		while (i.hasNext())
		{
			if (isFirst)
			{
				isFirst = false;
			} else {
				cgi += ",";
			}
			
			Map.Entry<String, String> entry = i.next();
			cgi += entry.getKey() + ":" + entry.getValue();
		}

		mUILib.showPtzCmdAnim();
		cb.sendEZumCGI(cgi);
		// Storing null has the same effect as removing the entry: the next change on this channel
		// starts a fresh map.
		recoverEZum.put(keyCH, null);
	}
    
    private void updateEZumRecover(String EZumCgi, String orgValue) //組出recover的cgi
	{
		try
		{
            int EZumChNo = cb.getNewCurrentCH();
			if (EZumRecover[EZumChNo] == false) //如果recover的旗標沒有開啟
			{
				EZumRecover[EZumChNo] = true;
				updateEZumRecoverEn(EZumChNo);
			}
			
			String[] splitCgi = EZumCgi.split("&");
			// The code is taken from the third '&' field, e.g. "a&b&code=12" gives "12". Shorter
			// strings throw, and the catch below ignores them.
			String code = splitCgi[2].replace("code=", "");

			String keyCH = "" + EZumChNo;
			HashMap<String, String> recover = recoverEZum.get(keyCH);
			
			if (recover == null)
			{
				recover = new HashMap<String, String>();
			}
			
			String value = recover.get(code);
			
			// Only the first original value per code is kept, so recover returns to the state
			// before the first change, not the last one.
			if (value == null)
			{
				recover.put(code, orgValue);
				recoverEZum.put(keyCH, recover);
			}
		}
		catch (Exception e)
		{
    		e.printStackTrace();
    	}
	}
	
	/**
	 * 顯示目前的recover按鈕是否可以用
	 */
	private void updateEZumRecoverEn(int EZumChNo)
	{
		try
		{
            boolean isEn = EZumRecover[EZumChNo];
            if (bPortrait)
            {
            	// 2032 is the portrait recover button and 2002032 its landscape copy. A missing
            	// view throws, and the catch swallows it.
            	ImageButton btnRecover = (ImageButton) findViewById(2032);
            	btnRecover.setEnabled(isEn);
            	btnRecover.setImageResource(isEn==true?R.drawable.ptz_ezum_recover:R.drawable.ptz_ezum_recover_d);
            }
            else
            {
            	ImageButton btnRecover = (ImageButton) findViewById(2002032);
            	btnRecover.setEnabled(isEn);
            	btnRecover.setImageResource(isEn==true?R.drawable.ptz_ezum_recover_w:R.drawable.ptz_ezum_recover_d);
            }
		}
		catch (Exception e)
		{
    		e.printStackTrace();
    	}
	}
	
    public void SetEZumBarValue(String EZumCgi, String newEZum, String orgValue)
    {
    	// A null new value still sends the CGI but records nothing for recover.
    	if (newEZum != null)
    	{
    		o.myEZum[cb.getNewCurrentCH()-1] = newEZum;
    		updateEZumRecover(EZumCgi, orgValue);
    	}
    	
    	LOG(LL.V, "SetEZumBarValue CGI save: "+EZumCgi);
    	
    	mUILib.showPtzCmdAnim();
    	cb.sendEZumCGI(EZumCgi);
    }
	
	public void checkPtzSetupPanel(int id) //按壓PTZ按鈕後判斷哪顆按鈕被點選
	{
		LOG(LL.V, "checkPtzSetupPanel("+id+")...");
		
		checkPtzSetupPanel(id, 2028, R.id.llStreamType, R.drawable.ptz_source,R.drawable.ptz_source_b, R.drawable.ptz_source_w); //影像來源
	    checkPtzSetupPanel(id, 2033, R.id.llEzumPanel, R.drawable.ptz_ezum_day_night, R.drawable.ptz_ezum_day_night_b, R.drawable.ptz_ezum_day_night_w); //日夜
	    checkPtzSetupPanel(id, 2034, R.id.llEzumPanel, R.drawable.ptz_ezum_light_control, R.drawable.ptz_ezum_light_control_b, R.drawable.ptz_ezum_light_control_w); //背光
	    checkPtzSetupPanel(id, 2036, R.id.llEzumPanel, R.drawable.ptz_ezum_optical, R.drawable.ptz_ezum_optical_b, R.drawable.ptz_ezum_optical_w); //數位防震
	    checkPtzSetupPanel(id, 2035, R.id.llEzumPanel, R.drawable.ptz_ezum_noise, R.drawable.ptz_ezum_noise_b, R.drawable.ptz_ezum_noise_w); //3D降噪
	    checkPtzSetupPanel(id, 2037, R.id.llEzumPanel, R.drawable.ptz_ezum_color, R.drawable.ptz_ezum_color_b, R.drawable.ptz_ezum_color_w); //色彩
	    checkPtzSetupPanel(id, 2038, R.id.llEzumPanel, R.drawable.ptz_ezum_image_enhance, R.drawable.ptz_ezum_image_enhance_b, R.drawable.ptz_ezum_image_enhance_w); //影像增強
	    checkPtzSetupPanel(id, 2019, R.id.llAlarmOutDuration, R.drawable.ptz_alarmout, R.drawable.ptz_alarmout_b, R.drawable.ptz_alarmout_w);
		checkPtzSetupPanel(id, 2012, R.id.llPreset, R.drawable.ptz_preset, R.drawable.ptz_preset_b, R.drawable.ptz_preset_w);
		checkPtzSetupPanel(id, 2005, R.id.llLEDLevel, R.drawable.ptz_led, R.drawable.ptz_led_b, R.drawable.ptz_led_w); //LED
		checkPtzSetupPanel(id, 2023, R.id.llShutterLevel, R.drawable.ptz_shutter_level, R.drawable.ptz_shutter_level_b, R.drawable.ptz_shutter_level_w);
		// The IR button's panel and images are only updated when the device reports IR intensity.
		if(o.myIRIntensity)
			checkPtzSetupPanel(id, 2004, R.id.llBbarIRI, R.drawable.ptz_ircontrol, R.drawable.ptz_ircontrol_b, R.drawable.ptz_ircontrol_w); //IR
	    checkPtzSetupPanel(id, 2024, R.id.WebViewHA, R.drawable.ptz_home_auto, R.drawable.ptz_home_auto_b, R.drawable.ptz_home_auto_w); //Home Auto
	    
	    ((LinearLayout) findViewById(R.id.llEzumSubPanel)).setVisibility(View.GONE);
	}//end checkPtzSetupPanel()
	
	/**
	 * Each setup button has up to three views: objId, an indicator at 100000+objId and a landscape
	 * copy at 2000000+objId. Missing ones are skipped.
	 */
	public void checkPtzSetupPanel(int id, int objId, int subObjId, int alphaPic, int bcPic, int orgPic) //按壓PTZ按鈕後判斷哪顆按鈕被點選
	{
		try
		{
			ImageButton item = (ImageButton) findViewById(objId);
			ImageView is = (ImageView) findViewById(100000+objId);
			ImageButton ib = (ImageButton) findViewById(2000000 + objId);
			
			boolean isSelected = false;
			if (id == objId)
			{
				isSelected = true;
			}

			if (subObjId == R.id.WebViewHA) //webview
			{
				WebView wv = (WebView) findViewById(R.id.WebViewHA);
				wv.setVisibility(isSelected==true?View.VISIBLE:View.INVISIBLE);
				wv.setBackgroundColor(0); //背景透明
			}
			else if (subObjId == R.id.llEzumPanel)
			{
					// The six EZum buttons share one panel, so it stays visible whenever any of
					// them is selected, not just this objId.
					if (id >= 2033 && id <= 2038) //目前只有6個
					{
						((LinearLayout) findViewById(subObjId)).setVisibility(View.VISIBLE);
					}
					else
					{
						((LinearLayout) findViewById(subObjId)).setVisibility(View.GONE);
					}
			}
			else
			{
				((LinearLayout) findViewById(subObjId)).setVisibility(isSelected==true?View.VISIBLE:View.INVISIBLE); //所有其他按鈕
			}
			
			if (is != null)
			{
				is.setVisibility(isSelected==true?View.VISIBLE:View.INVISIBLE);
			}
			
			if (item != null)
			{
				item.setImageResource(isSelected==true?bcPic:alphaPic);
			}
			
			if (ib != null)
			{
				ib.setImageResource(isSelected==true?bcPic:orgPic);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}//end checkPtzSetupPanel()
	
	/**
	 * Both frames run the same animation, but only the end of the first one reports back through
	 * acb.
	 */
	private void startAnimationBC(final int btnIndex, final int animId, View v, View functionFrame, final int ptzBtnIndex)
	{
		LOG(LL.V, "startAnimationBC() v="+v.getId() + ", btnIndex="+btnIndex +", ptzBtnIndex="+ptzBtnIndex);
		
		final View viewFrame = v;
		
		viewFrame.setVisibility(View.VISIBLE);
		
		final Animation anim = AnimationUtils.loadAnimation(this, animId);
		
		anim.setAnimationListener(new Animation.AnimationListener()
		{   
			@Override
			public void onAnimationStart(Animation animation)
			{ 
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				LOG(LL.D, "onAnimationEnd() btnIndex="+btnIndex +", ptzBtnIndex="+ptzBtnIndex);
				acb.onAminEnd(btnIndex, ptzBtnIndex);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{   
			}
		});
		
		viewFrame.startAnimation(anim);
		
		if(functionFrame != null)
		{
			Animation anim1 = AnimationUtils.loadAnimation(this, animId);
			functionFrame.startAnimation(anim1);
		}
	}
	//--- End --- Function
	
	
	//Start -- Click Event Fuction
	public void showInformation()
	{
		// Each call flips the info table between shown and gone.
		DevInfoFlag = !DevInfoFlag;
		tlStreamingInfo.setVisibility(DevInfoFlag==true?View.VISIBLE:View.GONE);
	}
	
	
	private void clickPlayback(int playbackFlag) //0=Play Back, 1=Play List
	{
		// Clearing IsHomeKey marks this exit as in-app navigation, not a Home key press.
		IsHomeKey = false;
		gotoActivityFlag = true;
		
		// The default cut base is set for both branches. The single-channel RTSP case below
		// overrides it with 1 and the current channel.
		PlaybackCalendar.rtspPbCutBase = cb.getNvrCutBase();
		
		if (playbackFlag == 0)
		{
			PlaybackCalendar.o = o;
			PlaybackCalendar.VideoChannel = 1;
			PlaybackCalendar.SelectedIndex = o.ListSelectedIndex;
			PlaybackCalendar.IsCGIPB = !o.IsIPCam;
			PlaybackCalendar.fromLive = true;
			
			if (o.IsSupportRtspPlayback && cb.getNvrSingleChFlag()) //只有支援rtsp的才...
			{
				PlaybackCalendar.rtspPbCutBase = 1;
				PlaybackCalendar.VideoChannel = cb.getNewCurrentCH();
			}
			
			PlaybackCalendar.rtspPbCutPanel = cb.getNvrCutPanel();
			startActivity(new Intent(mContext, PlaybackCalendar.class));
		}
		else
		{
			PlaybackList.SelectedIndex = o.ListSelectedIndex;
			PlaybackList.strResult = null;
			PlaybackList.RefreshFlag = true; //是從liveview(true)來的
			PlaybackList.o = o; //把現在的value傳給list
			
			startActivity(new Intent(this, PlaybackList.class));
		}
		
		// The live view is closed once the next screen starts; state is handed over through the
		// static fields above.
		finish();
	}
	
	private void gotoBuyQuota()
	{
		IsHomeKey = false;
		startActivity(new Intent(this, DeviceConfigEZ.class));
		finish();
	}
	
	private void clickIVS()
	{
		// Only super or power users may open IVS. Others get a toast.
		if (o.SuperFlag || o.PowerUserFlag)
		{
			if(o.IsSupportAI)
	    		o.AIPbListSelectedStats = PelmetraLib.getAIPbListEvent(o.AIPbListStatistics, "value");
	    	
	    	PelmetraLib.setLiveOO(o);
			MobileAdvance.MultiDevFlag = false;
			IVS.inResult = null;
			IVS.mChannel = getFirstChannel();
			IsHomeKey = false;
			gotoActivityFlag = true;
			
			startActivity(new Intent(mContext, IVS.class));
			
			finish();
		}
		else
		{
			PelmetraLib.showToast(this, R.string.errInvalidUserLevel);
		}
	}
    
    /**
     * 找出目前的NVR通道對應到到Front End的第一個通道是幾(ch1, ch16, ...)
     */
	private int getFirstChannel()
	{
        int ch = 1;

        if (o.IsIndep)
        {
            ch = cb.getNewCurrentCH(); //real channel

            // Channels up to VideoChNum are real ones and are returned as they are. Higher numbers
            // stand for a split view.
            if (ch > o.VideoChNum)
            {
                int cutPanel = cb.getNvrCutPanel();
                // Most entries follow first = size × (page − 1) + 1 when the code reads as split
                // size then page, e.g. 44 → 13 and 163 → 33. The overrides pull the last page back
                // so it ends on the last channel, e.g. 98 with 64 channels gives 56, showing 56 to
                // 64.
                switch (cutPanel) //依分割畫面決定第一個通道
                {
                    case 42:
                        ch = 5;
                        if (o.VideoChNum == 6)
                            ch = 3;
                        break;

                    case 43:
                        ch = 9;
                        if (o.VideoChNum == 9)
                            ch = 6;
                        break;

                    case 44:
                        ch = 13;
                        break;

                    case 45:
                        ch = 17;
                        break;

                    case 46:
                        ch = 21;
                        break;

                    case 47:
                        ch = 25;
                        break;

                    case 48:
                        ch = 29;
                        break;

                    case 49:
                        ch = 33;
                        break;

                    case 50:
                        ch = 37;
                        break;

                    case 51:
                        ch = 41;
                        break;

                    case 52:
                        ch = 45;
                        break;

                    case 53:
                        ch = 49;
                        break;

                    case 54:
                        ch = 53;
                        break;

                    case 55:
                        ch = 57;
                        break;

                    case 56:
                        ch = 61;
                        break;

                    case 62:
                        if (o.VideoChNum == 8)
                            ch = 3;
                        else
                            ch = 7;

                        if (o.VideoChNum == 9)
                            ch = 4;
                        break;

                    case 63:
                        ch = 13;
                        if (o.VideoChNum == 16)
                            ch = 11;
                        break;

                    case 64:
                        ch = 19;
                        break;

                    case 65:
                        ch = 25;
                        break;

                    case 66:
                        ch = 31;
                        break;

                    case 67:
                        ch = 37;
                        break;

                    case 68:
                        ch = 43;
                        break;

                    case 69:
                        ch = 49;
                        break;

                    case 70:
                        ch = 55;
                        break;

                    case 71:
                        ch = 61;
                        if (o.VideoChNum == 64)
                            ch = 59;
                        break;

                    case 92:
                        if (o.VideoChNum == 12)
                            ch = 4;
                        else
                            ch = 10;

                        if (o.VideoChNum == 16)
                            ch = 8;
                        break;

                    case 93:
                        ch = 19;
                        break;

                    case 94:
                        ch = 28;
                        break;

                    case 95:
                        ch = 37;
                        break;

                    case 96:
                        ch = 46;
                        break;

                    case 97:
                        ch = 55;
                        break;

                    case 98:
                        ch = 64;
                        if (o.VideoChNum == 64)
                            ch = 56;
                        break;

                    case 122:
                        ch = 13;
                        break;

                    case 123:
                        ch = 25;
                        break;

                    case 124:
                        ch = 37;
                        break;

                    case 125:
                        ch = 49;
                        break;

                    case 126:
                        ch = 61;
                        if (o.VideoChNum == 64)
                            ch = 53;
                        break;

                    case 162:
                        ch = 17;
                        break;

                    case 163:
                        ch = 33;
                        if (o.VideoChNum == 36)
                            ch = 21;
                        break;

                    case 164:
                        ch = 49;
                        break;

                    // Unknown codes fall back to channel 1.
                    default:
                        ch = 1;
                        break;
                }
            }
        }
        return ch;
	}
	
	/**
	 * 顯示或隱藏loading dialog
	 * 
	 * @param show
	 *            是否顯示dialog
	 */
	public void showLoadingDialog(final boolean show)
	{
		if (show)
		{
			// The dialog is created once and reused until it is hidden; hiding drops it so the
			// next show builds a new one.
			if (loadingDialog == null)
			{
				loadingDialog = PelmetraLib.NewMaskDialog(LiveViewMobileUI.this);
				loadingDialog.getWindow().setDimAmount((float) 0.1); //設定dialog的background透明度0~1.0
		        loadingDialog.setIndeterminate(true);
		        loadingDialog.setCancelable(false);
		        loadingDialog.setCanceledOnTouchOutside(false);
			}
	        loadingDialog.show();
		}
		else
		{
			if (loadingDialog != null)
			{
				try
				{
					loadingDialog.dismiss();
				}
				catch (IllegalArgumentException e)
				{
				}
				loadingDialog = null;
			}
		}
	}
	
	/**
	 * 轉跳至進階設定
	 */
	private void clickAdvance()
	{
		MobileAdvance.o = o;
		
		MobileAdvance.isKeepAlive = true; //保持平線
		MobileAdvance.MultiDevFlag = false; //不是從multi來
		
		IsHomeKey = false;
		gotoActivityFlag = true;
		
		DeviceList.isCloseNattFlag = false;
		
		startActivity(new Intent(this, MobileAdvance.class));
		finish();
	}
	
	/**
	 * 轉跳至RuleEngine
	 */
	private void clickRuleEngine()
	{
		PelmetraLib.setLiveOO(o);
		
		MobileAdvance.isKeepAlive = true; //保持平線
		MobileAdvance.MultiDevFlag = false; //不是從multi來
		
		IsHomeKey = false;
		gotoActivityFlag = true;
		
		startActivity(new Intent(this, RuleEngine.class));
		finish();
	}
	
	/**
	 * 點選錄影按鈕
	 */
	private void clickLiveRecord()
	{
		CareLiveRecord = true;
		if (o.IsIndep)
		{
			// This index is 0-based. Values at or past VideoChNum are split-view entries, which
			// toggle the record-button edit mode instead.
			int ch = cb.getNewCurrentCH()-1;
			
			if (ch >= o.VideoChNum)
			{
				LiveRecordBtnShow(!LiveRecEdit);
			}
			else
			{
				if (o.IsCanLiveRecord[ch] == true)
				{
					LiveRecordSetCh(ch);
				} else {
					PelmetraLib.showToast(mContext, R.string.onlySupportH264);
				}
			}
		}
		else
		{
			// Without independent channels, the record capability is read from slot 0.
			if (o.IsCanLiveRecord[0] == true)
			{
				LiveRecordSetCh(0);
			} else {
				PelmetraLib.showToast(mContext, R.string.onlySupportH264);
			}
		}
	}

    public void LiveRecordSetCh(int ch)
    {
        boolean bSetRec = false;
        int mChannel = ch;

        // LiveRec holds one state per channel: 0 idle, 1 set when a start is accepted, 3 set when
        // stopped. Any nonzero state, including 3, takes the stop path.
        if(LiveRec[ch] == 0)// Not enable
        { if( o.IsIndep == true)
          { updateSingleChEnable(); // Get current SingleChEnable[]
            // SingleChEnable is indexed from 1, so channel ch is at ch+1. A disabled channel is
            // refused before any state changes.
            if( SingleChEnable[mChannel + 1] == false )
            { Log.e("KKK", "LiveRecordSetCh SingleChEnable[" + (mChannel + 1) + "] = " + SingleChEnable[mChannel + 1]);
              return;
            }
            bSetRec = true;
          }
          else
          { if(  this.bVLoss || this.bVCover  )
            { Log.e("KKK", "LiveRecordSetCh bVLoss=" + this.bVLoss + ", bVCover=" + this.bVCover);
              // In non-independent mode, video loss or cover refuses a start.
              return;
            }
            if( o.IsIndep == false )
              ivLiveRecordingSingleCh.setVisibility(View.VISIBLE);
            bSetRec = true;
          }
        	
        	if(bSetRec == true)
        	{LiveRec[ch] = 1;
           	// The message code is the channel number, so each channel has its own timeout and
           	// CloseLiveRecordHandler can cancel just that one. The preference is in seconds: "30"
           	// gives 30000 ms. A non-numeric value throws NumberFormatException.
           	liveRecordHandler.sendEmptyMessageDelayed(ch, Integer.parseInt( PelmetraLib.pref_record_duration )*1000); // Timeout message after the record duration
            
               LiveRecApplyFlag = true;}
        }
        else// Recording
        {  	
    		// updateLiveRecordBtn looks only for 1 or 2, so state 3 does not count as active.
    		LiveRec[ch] = 3;
    		cb.clickRecorder(ch);
    		ivLiveRecordingSingleCh.setVisibility(View.GONE);
    		// Removes the pending timeout so it cannot fire after a manual stop.
    		CloseLiveRecordHandler(ch);
        }

        // Update Recorder Button
    	updateLiveRecordBtn();
    }
    public void updateLiveRecordBtn()
    {
        // Edit mode always shows the green icon. Otherwise the icon is red if any channel is in
        // state 1 or 2.
        if( LiveRecEdit == false )
        { cb.getNewCurrentCH();
    	  boolean bit = false;
    	  // Scans no further than MAX_CH, even if LiveRec is longer.
    	  for(int i=0; i < Math.min(MAX_CH, LiveRec.length); i++)
    	  { if( LiveRec[i] == 1 || LiveRec[i] == 2 )
    	  	{ bit = true;
    	  	  break;
    	    }
          }
          if( EagleEyes.IsOemUoi == false )
          { ibRecorder.setImageResource(bit==true ? R.drawable.live_record_r : R.drawable.live_record);
            ibRecorder_h.setImageResource(bit==true ? R.drawable.live_record_r : R.drawable.live_record);
          }
          else
            updateUoiLiveRecordBtn(bit==true ? R.drawable.uoi_big_btn6_record_r : R.drawable.uoi_big_btn6_record);
        }
        else
        { if( EagleEyes.IsOemUoi == false )
          { ibRecorder.setImageResource(R.drawable.live_record_g);
            ibRecorder_h.setImageResource(R.drawable.live_record_g);
          }
          else
	          updateUoiLiveRecordBtn(R.drawable.uoi_big_btn6_record_g);
        }
    }
    public void CloseLiveRecordHandler(int ch)
    {
    	liveRecordHandler.removeMessages(ch);
    }
    public void LiveRecordBtnShow(boolean bFlag)
    {
    	// The loop below reads SingleChEnable[i+1] for every channel, so SingleChEnable must be at
    	// least one longer than LiveRec. Otherwise nothing changes, not even LiveRecEdit.
    	if( LiveRec == null || SingleChEnable == null || SingleChEnable.length <= LiveRec.length )
    		return;
    	
    	LiveRecEdit = bFlag;

    	if(LiveRecEdit == true)
    	{ updateSingleChEnable(); // Get current SingleChEnable[]
    	}
    	
    	boolean check, recording;
    	for(int i = 0; i < LiveRec.length; i++)
    	{   if(LiveRecEdit == true && SingleChEnable[i+1] == true)
    	    { check = true;
    		}
    		else
    		{ check = false;
    		}
    		
    		// Recording is shown only on visible overlays, and any nonzero state counts, including
    		// 3.
    		if(check == true && LiveRec[i] > 0)
    		{ recording = true;
    		}
        else
        { recording = false;
        }
    		
    		LiveRecordCheckShow(i, check, recording);
    	}
      // Refreshes the main button so it matches the new mode.
      updateLiveRecordBtn();
    	
    }


    /**
     * Toggle the icon and request live record.
     */
    private boolean toggleLiveRecordCh(int channel) {
        // Read before LiveRecordSetCh, which changes LiveRec[channel]. The result is the opposite
        // of the state at entry; it does not report whether the request was accepted.
        boolean togle =  LiveRec[channel]>0 ? true : false;
        LiveRecordSetCh(channel);
        return !togle;
    }

    private void LiveRecordCheckShow(int ch, boolean bShow, boolean isRecording)
    {   
    	if( checkIsOutOfChannel(ch) == true )
    		return;
    	
	  int iMaskID=0, iCheckID=0;
	  int nNvrCutPanel = cb.getNvrCutPanel();
    // The cut base picks the overlay set. Any other base leaves both ids at 0.
    switch(cb.getNvrCutBase())
    {case  4: if( o.VideoChNum==6 && nNvrCutPanel==42 ) // NOte: To calculate channel order for non-standard channel group of this VideoChNum
                switch( ch-2 )
                {case 0:  iMaskID=R.id.ivNvr4CutCh1Mask;  iCheckID=R.id.ivNvr4CutCh1Check;  break;
                 case 1:  iMaskID=R.id.ivNvr4CutCh2Mask;  iCheckID=R.id.ivNvr4CutCh2Check;  break;
                 case 2:  iMaskID=R.id.ivNvr4CutCh3Mask;  iCheckID=R.id.ivNvr4CutCh3Check;  break;
                 case 3:  iMaskID=R.id.ivNvr4CutCh4Mask;  iCheckID=R.id.ivNvr4CutCh4Check;  break;
                }
              else
              if( o.VideoChNum==9 && nNvrCutPanel==43 )
                switch( ch-5 )
                {case 0:  iMaskID=R.id.ivNvr4CutCh1Mask;  iCheckID=R.id.ivNvr4CutCh1Check;  break;
                 case 1:  iMaskID=R.id.ivNvr4CutCh2Mask;  iCheckID=R.id.ivNvr4CutCh2Check;  break;
                 case 2:  iMaskID=R.id.ivNvr4CutCh3Mask;  iCheckID=R.id.ivNvr4CutCh3Check;  break;
                 case 3:  iMaskID=R.id.ivNvr4CutCh4Mask;  iCheckID=R.id.ivNvr4CutCh4Check;  break;
                }
              else
                switch( ch%4 )
                {case 0:  iMaskID=R.id.ivNvr4CutCh1Mask;  iCheckID=R.id.ivNvr4CutCh1Check;  break;
                 case 1:  iMaskID=R.id.ivNvr4CutCh2Mask;  iCheckID=R.id.ivNvr4CutCh2Check;  break;
                 case 2:  iMaskID=R.id.ivNvr4CutCh3Mask;  iCheckID=R.id.ivNvr4CutCh3Check;  break;
                 case 3:  iMaskID=R.id.ivNvr4CutCh4Mask;  iCheckID=R.id.ivNvr4CutCh4Check;  break;
                }
          break;

        // Panel 62 (under 12 channels) or 63 (over 12) shows the last six channels. With 8
        // channels, ch-(8-6) maps channels 2..7 to slots 1..6. Exactly 12 channels falls through
        // to ch%6.
        case  6:  if( (o.VideoChNum < 12 && nNvrCutPanel == 62) || (o.VideoChNum > 12 && nNvrCutPanel == 63) ) // NOte: To calculate channel order for non-standard channel group of this VideoChNum
    			 switch( ch-(o.VideoChNum-6) )
                 { case  0:
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh1Mask: R.id.ivNvr6CutLandCh1Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh1Check : R.id.ivNvr6CutLandCh1Check;
                 	   break;
                   case 1:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh2Mask: R.id.ivNvr6CutLandCh2Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh2Check : R.id.ivNvr6CutLandCh2Check;
                       break;
                   case 2:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh3Mask: R.id.ivNvr6CutLandCh3Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh3Check : R.id.ivNvr6CutLandCh3Check;
                       break;
                   case 3:
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh4Mask: R.id.ivNvr6CutLandCh4Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh4Check : R.id.ivNvr6CutLandCh4Check;
            		   break;
                   case 4:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh5Mask: R.id.ivNvr6CutLandCh5Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh5Check : R.id.ivNvr6CutLandCh5Check;
                	   break;
                   case 5:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh6Mask: R.id.ivNvr6CutLandCh6Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh6Check : R.id.ivNvr6CutLandCh6Check;
                  	   break;
                }
              else
                 switch( ch%6 )
                 { case  0:  
                     iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh1Mask: R.id.ivNvr6CutLandCh1Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh1Check : R.id.ivNvr6CutLandCh1Check;
                  	   break;
                   case 1:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh2Mask: R.id.ivNvr6CutLandCh2Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh2Check : R.id.ivNvr6CutLandCh2Check;
                  	   break;
                   case 2:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh3Mask: R.id.ivNvr6CutLandCh3Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh3Check : R.id.ivNvr6CutLandCh3Check;
                	   break;
                   case 3:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh4Mask: R.id.ivNvr6CutLandCh4Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh4Check : R.id.ivNvr6CutLandCh4Check;
            		   break;
                   case 4:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh5Mask: R.id.ivNvr6CutLandCh5Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh5Check : R.id.ivNvr6CutLandCh5Check;
                       break;
                   case 5:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh6Mask: R.id.ivNvr6CutLandCh6Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh6Check : R.id.ivNvr6CutLandCh6Check;
                   	   break;
                }
            break;
            
          // Panel 92 shows the last nine channels. With 12 channels, channels 3..11 fill slots
          // 1..9.
          case  9:  if(  o.VideoChNum == 12 && nNvrCutPanel == 92 ) switch( ch-3 )
                { case 0:  iMaskID=R.id.ivNvr9CutCh1Mask;  iCheckID=R.id.ivNvr9CutCh1Check; break;
                  case 1:  iMaskID=R.id.ivNvr9CutCh2Mask;  iCheckID=R.id.ivNvr9CutCh2Check; break;
                  case 2:  iMaskID=R.id.ivNvr9CutCh3Mask;  iCheckID=R.id.ivNvr9CutCh3Check; break;
                  case 3:  iMaskID=R.id.ivNvr9CutCh4Mask;  iCheckID=R.id.ivNvr9CutCh4Check; break;
                  case 4:  iMaskID=R.id.ivNvr9CutCh5Mask;  iCheckID=R.id.ivNvr9CutCh5Check; break;
                  case 5:  iMaskID=R.id.ivNvr9CutCh6Mask;  iCheckID=R.id.ivNvr9CutCh6Check; break;
                  case 6:  iMaskID=R.id.ivNvr9CutCh7Mask;  iCheckID=R.id.ivNvr9CutCh7Check; break;
                  case 7:  iMaskID=R.id.ivNvr9CutCh8Mask;  iCheckID=R.id.ivNvr9CutCh8Check; break;
                  case 8:  iMaskID=R.id.ivNvr9CutCh9Mask;  iCheckID=R.id.ivNvr9CutCh9Check; break;
                }
              else
              if(  o.VideoChNum == 16 && nNvrCutPanel == 92 ) switch( ch-7 )
                { case 0:  iMaskID=R.id.ivNvr9CutCh1Mask;  iCheckID=R.id.ivNvr9CutCh1Check; break;
                  case 1:  iMaskID=R.id.ivNvr9CutCh2Mask;  iCheckID=R.id.ivNvr9CutCh2Check; break;
                  case 2:  iMaskID=R.id.ivNvr9CutCh3Mask;  iCheckID=R.id.ivNvr9CutCh3Check; break;
                  case 3:  iMaskID=R.id.ivNvr9CutCh4Mask;  iCheckID=R.id.ivNvr9CutCh4Check; break;
                  case 4:  iMaskID=R.id.ivNvr9CutCh5Mask;  iCheckID=R.id.ivNvr9CutCh5Check; break;
                  case 5:  iMaskID=R.id.ivNvr9CutCh6Mask;  iCheckID=R.id.ivNvr9CutCh6Check; break;
                  case 6:  iMaskID=R.id.ivNvr9CutCh7Mask;  iCheckID=R.id.ivNvr9CutCh7Check; break;
                  case 7:  iMaskID=R.id.ivNvr9CutCh8Mask;  iCheckID=R.id.ivNvr9CutCh8Check; break;
                  case 8:  iMaskID=R.id.ivNvr9CutCh9Mask;  iCheckID=R.id.ivNvr9CutCh9Check; break;
                }
              else
                switch( o.IsSuperDvr==true ? (ch%9) : ch )
                { case 0:  iMaskID=R.id.ivNvr9CutCh1Mask;  iCheckID=R.id.ivNvr9CutCh1Check; break;
                  case 1:  iMaskID=R.id.ivNvr9CutCh2Mask;  iCheckID=R.id.ivNvr9CutCh2Check; break;
                  case 2:  iMaskID=R.id.ivNvr9CutCh3Mask;  iCheckID=R.id.ivNvr9CutCh3Check; break;
                  case 3:  iMaskID=R.id.ivNvr9CutCh4Mask;  iCheckID=R.id.ivNvr9CutCh4Check; break;
                  case 4:  iMaskID=R.id.ivNvr9CutCh5Mask;  iCheckID=R.id.ivNvr9CutCh5Check; break;
                  case 5:  iMaskID=R.id.ivNvr9CutCh6Mask;  iCheckID=R.id.ivNvr9CutCh6Check; break;
                  case 6:  iMaskID=R.id.ivNvr9CutCh7Mask;  iCheckID=R.id.ivNvr9CutCh7Check; break;
                  case 7:  iMaskID=R.id.ivNvr9CutCh8Mask;  iCheckID=R.id.ivNvr9CutCh8Check; break;
                  case 8:  iMaskID=R.id.ivNvr9CutCh9Mask;  iCheckID=R.id.ivNvr9CutCh9Check; break;
                }
            break;

          // Channels wrap every twelve: ch 13 gives Ch2.
          case 12:  switch( ch%12 )
                { case  0:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh1Mask : R.id.ivNvr12CutLandCh1Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh1Check : R.id.ivNvr12CutLandCh1Check;
                	break;
                  case 1:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh2Mask : R.id.ivNvr12CutLandCh2Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh2Check : R.id.ivNvr12CutLandCh2Check;
                  	break;
                  case 2:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh3Mask : R.id.ivNvr12CutLandCh3Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh3Check : R.id.ivNvr12CutLandCh3Check;
                	break;
                  case 3:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh4Mask : R.id.ivNvr12CutLandCh4Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh4Check : R.id.ivNvr12CutLandCh4Check;
                	break;
                  case 4:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh5Mask : R.id.ivNvr12CutLandCh5Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh5Check : R.id.ivNvr12CutLandCh5Check;
                	break;
                  case 5:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh6Mask : R.id.ivNvr12CutLandCh6Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh6Check : R.id.ivNvr12CutLandCh6Check;
                	break;
                  case 6:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh7Mask : R.id.ivNvr12CutLandCh7Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh7Check : R.id.ivNvr12CutLandCh7Check;
                	break;
                  case 7:  
                  	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh8Mask : R.id.ivNvr12CutLandCh8Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh8Check : R.id.ivNvr12CutLandCh8Check;
                	break;
                  case 8:  
                  	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh9Mask : R.id.ivNvr12CutLandCh9Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh9Check : R.id.ivNvr12CutLandCh9Check;
                	break;
                  case 9:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh10Mask : R.id.ivNvr12CutLandCh10Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh10Check : R.id.ivNvr12CutLandCh10Check;
                	break;
                  case 10:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh11Mask : R.id.ivNvr12CutLandCh11Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh11Check : R.id.ivNvr12CutLandCh11Check;
                	break;
                  case 11:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh12Mask : R.id.ivNvr12CutLandCh12Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh12Check : R.id.ivNvr12CutLandCh12Check;
                	break;
                }
               break;

           case 16:  
        	     // This changes only the local ch. With 36 channels on panel 163, channels 20..35
        	     // map to slots 1..16; other super DVR counts wrap every sixteen. Without a super
        	     // DVR, channels 16 and above match no case.
        	     if( o.IsSuperDvr == true )
        	     { if( o.VideoChNum == 36 && nNvrCutPanel == 163 )
        	       { ch -= 20; // Third superDVR
        	       }
        	       else
        	         ch = (ch%16); // The second superDVR
        	     }
                 switch( ch )  // Source ch for superDVR
                 { case  0:  iMaskID=R.id.ivNvr16CutCh1Mask;  iCheckID=R.id.ivNvr16CutCh1Check;  break;
                  case 1:  iMaskID=R.id.ivNvr16CutCh2Mask;  iCheckID=R.id.ivNvr16CutCh2Check;  break;
                  case 2:  iMaskID=R.id.ivNvr16CutCh3Mask;  iCheckID=R.id.ivNvr16CutCh3Check;  break;
                  case 3:  iMaskID=R.id.ivNvr16CutCh4Mask;  iCheckID=R.id.ivNvr16CutCh4Check;  break;
                  case 4:  iMaskID=R.id.ivNvr16CutCh5Mask;  iCheckID=R.id.ivNvr16CutCh5Check;  break;
                  case 5:  iMaskID=R.id.ivNvr16CutCh6Mask;  iCheckID=R.id.ivNvr16CutCh6Check;  break;
                  case 6:  iMaskID=R.id.ivNvr16CutCh7Mask;  iCheckID=R.id.ivNvr16CutCh7Check;  break;
                  case 7:  iMaskID=R.id.ivNvr16CutCh8Mask;  iCheckID=R.id.ivNvr16CutCh8Check;  break;
                  case 8:  iMaskID=R.id.ivNvr16CutCh9Mask;  iCheckID=R.id.ivNvr16CutCh9Check;  break;
                  case 9:  iMaskID=R.id.ivNvr16CutCh10Mask;  iCheckID=R.id.ivNvr16CutCh10Check;  break;
                  case 10:  iMaskID=R.id.ivNvr16CutCh11Mask;  iCheckID=R.id.ivNvr16CutCh11Check;  break;
                  case 11:  iMaskID=R.id.ivNvr16CutCh12Mask;  iCheckID=R.id.ivNvr16CutCh12Check;  break;
                  case 12:  iMaskID=R.id.ivNvr16CutCh13Mask;  iCheckID=R.id.ivNvr16CutCh13Check;  break;
                  case 13:  iMaskID=R.id.ivNvr16CutCh14Mask;  iCheckID=R.id.ivNvr16CutCh14Check;  break;
                  case 14:  iMaskID=R.id.ivNvr16CutCh15Mask;  iCheckID=R.id.ivNvr16CutCh15Check;  break;
                  case 15:  iMaskID=R.id.ivNvr16CutCh16Mask;  iCheckID=R.id.ivNvr16CutCh16Check;  break;
                }
               break;
    }
     
	   ImageView ivMask = (ImageView)findViewById(iMaskID);
	   // These null checks cover a lookup that finds no view, such as for an unmatched channel.
	   if( ivMask != null )
	     ivMask.setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  
	   ImageView ivCheck = (ImageView)findViewById(iCheckID);
	   if( ivCheck != null )
	   { ivCheck.setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	     // A red check marks a recording channel.
	     ivCheck.setImageResource(isRecording==true ? R.drawable.uoi_live_record_r : R.drawable.uoi_live_record);
	   }
	
	}

   private void changeScale()
   {
      // The flag flips first, so the icon is drawn from the new value before the callback runs.
      LandScaleFitFlag = !LandScaleFitFlag;
      displayImgScale();
      cb.clickImgScale();
   }
   
   private void displayImgScale()
   {
      // Only ibImgScale_h carries the scale icon: live_scale_on while LandScaleFitFlag is set,
      // live_scale_full otherwise.
      ibImgScale_h.setImageResource(LandScaleFitFlag ? R.drawable.live_scale_on : R.drawable.live_scale_full);
      screenOrientation();
   }
   
	public void _ShowPtzMoveIcon(int iAction, boolean bShow)
	{ hidePtzMoveIconAll();
        switch( iAction )
	  {	case 20:  	// TopLeft
	  		  findViewById(R.id.ivZoomMoveLeftUp).setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  			break;
	  	case 21:  	// TopRight
	  		  findViewById(R.id.ivZoomMoveRightUp).setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  			break;
	  	case 22:  	// BottomLeft
	  		  findViewById(R.id.ivZoomMoveLeftDown).setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  			break;
	  	case 23:  	// BottomRight
	  		  findViewById(R.id.ivZoomMoveRightDown).setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  			break;
	  	case 24:  	// Left
	  		  findViewById(R.id.ivZoomMoveLeft).setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  			break;
	  	case 25:  	// Right
	  		  findViewById(R.id.ivZoomMoveRight).setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  			break;
	  	case 26:  	// Top
	  		  findViewById(R.id.ivZoomMoveUp).setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  			break;
	  	case 27:  	// Bottom
	  		  findViewById(R.id.ivZoomMoveDown).setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  			break;
	  }
 }
	private void hidePtzMoveIconAll() // Hide all
	{
		findViewById(R.id.ivZoomMoveLeftUp).setVisibility(View.GONE);  	// TopLeft
		findViewById(R.id.ivZoomMoveRightUp).setVisibility(View.GONE);  // TopRight
		findViewById(R.id.ivZoomMoveLeftDown).setVisibility(View.GONE);  // BottomLeft
		findViewById(R.id.ivZoomMoveRightDown).setVisibility(View.GONE);  // BottomRight
		findViewById(R.id.ivZoomMoveLeft).setVisibility(View.GONE);  // Left
		findViewById(R.id.ivZoomMoveRight).setVisibility(View.GONE);  // Right
		findViewById(R.id.ivZoomMoveUp).setVisibility(View.GONE);  	// Top
		findViewById(R.id.ivZoomMoveDown).setVisibility(View.GONE);  	// Bottom
	}
	
	public void _HidePtzIconAll()
	{ hidePtzMoveIconAll(); // Hide all
      findViewById(R.id.ivZoomInMore).setVisibility(View.GONE);  	// Zoom Plus
      findViewById(R.id.ivZoomOutMore).setVisibility(View.GONE);  	// Zoom Minus
	  findViewById(R.id.ivQuickPtzTouchDown).setVisibility(View.GONE);
	}


    /**
     * Writes the title for the current view: one label for a single channel, or one label per grid
     * slot for a layout code. Pending preview values are used only when the preview flag is on and
     * all three are set.
     */
    public void showChTitle()
    {
        int temp_live_current_ch;
        boolean IsUseLiveCut = false;

        if(o.isSupportLivePreviewFlag)
        {
            // Any one of the three pending values still at -1 makes the whole set count as unset,
            // and the current state is read from cb.
            if(live_cut_base <= -1 || live_cut_panel <= -1 || live_current_ch <= -1)
            {
                if(!o.IsDisplayChTitle)
                    return;
                if(!o.IsIndep)
                    return;
                if(cb == null)
                    return;
                if(IsAnimating)
                    return;

                // The early returns above leave the pending preview values untouched, so a later
                // call still uses them.
                temp_live_current_ch = cb.getNewCurrentCH();
            }
            else
            {
                if(!o.IsDisplayChTitle)
                    return;
                if(!o.IsIndep)
                    return;
                if(IsAnimating)
                    return;

                // This branch reads nothing from cb, so cb may be null here.
                temp_live_current_ch = live_current_ch;
                IsUseLiveCut = true;
            }
        }
        else
        {
            if(!o.IsDisplayChTitle)
                return;
            if(!o.IsIndep)
                return;
            if(cb == null)
                return;
            if(IsAnimating)
                return;

            temp_live_current_ch = cb.getNewCurrentCH();
        }

        // Single channel. The title array is indexed without a length check on this path, unlike
        // the grid loops below.
        if(temp_live_current_ch <= LiveViewMobileUI.MAX_CH)
        {
            String temp_text;

            // A null, empty or literal "null" title falls back to "CH" plus the channel number,
            // for example "CH5".
            if(o.ChannelTitle[temp_live_current_ch] != null && !o.ChannelTitle[temp_live_current_ch].equals("null") && !o.ChannelTitle[temp_live_current_ch].equals(""))
                temp_text = o.ChannelTitle[temp_live_current_ch];
            else
                temp_text = "CH" + temp_live_current_ch;

            tvMyLiveViewTitle.setText(temp_text);
        }
        else if(temp_live_current_ch > LiveViewMobileUI.MAX_CH)
        {
            // The single-channel title is cleared because the grid shows its own label in each
            // slot.
            tvMyLiveViewTitle.setText("");

            int NvrCutPanel;
            if(IsUseLiveCut)
                NvrCutPanel = live_cut_panel;
            else
                NvrCutPanel = cb.getNvrCutPanel();

            // First and last channel shown by the panel
            int start__;
            int end__;
            // Cases 41-56 give four-channel pages, 61-71 six, 91-98 nine, 121-126 twelve and
            // 161-164 sixteen. A page that would run past the channel count is moved back to end
            // on the last channel. For example, panel 42 with 6 channels shows 3..6 instead of
            // 5..8.
            switch(NvrCutPanel)
            {
                case 41:
                    start__ = 1;
                    end__ = 4;
                    break;
                case 42:
                    start__ = 5;
                    end__ = 8;
                    if(o.VideoChNum == 6)
                    {
                        start__ = 3;
                        end__ = 6;
                    }
                    break;
                case 43:
                    start__ = 9;
                    end__ = 12;
                    if(o.VideoChNum == 9)
                    {
                        start__ = 6;
                        end__ = 9;
                    }
                    break;
                case 44:
                    start__ = 13;
                    end__ = 16;
                    break;
                case 45:
                    start__ = 17;
                    end__ = 20;
                    break;
                case 46:
                    start__ = 21;
                    end__ = 24;
                    break;
                case 47:
                    start__ = 25;
                    end__ = 28;
                    break;
                case 48:
                    start__ = 29;
                    end__ = 32;
                    break;
                case 49:
                    start__ = 33;
                    end__ = 36;
                    break;
                case 50:
                    start__ = 37;
                    end__ = 40;
                    break;
                case 51:
                    start__ = 41;
                    end__ = 44;
                    break;
                case 52:
                    start__ = 45;
                    end__ = 48;
                    break;
                case 53:
                    start__ = 49;
                    end__ = 52;
                    break;
                case 54:
                    start__ = 53;
                    end__ = 56;
                    break;
                case 55:
                    start__ = 57;
                    end__ = 60;
                    break;
                case 56:
                    start__ = 61;
                    end__ = 64;
                    break;

                // Six-channel pages. Panel 62 with 8 channels shows 3..8 and with 9 channels shows
                // 4..9.
                case 61:
                    start__ = 1;
                    end__ = 6;
                    break;
                case 62:
                    start__ = 7;
                    end__ = 12;
                    if(o.VideoChNum == 8)
                    {
                        start__ = 3;
                        end__ = 8;
                    }
                    if(o.VideoChNum == 9)
                    {
                        start__ = 4;
                        end__ = 9;
                    }
                    break;
                case 63:
                    start__ = 13;
                    end__ = 18;
                    if(!o.IsSuperDvr)
                    {
                        start__ = 11;
                        end__ = 16;
                    }
                    break;
                case 64:
                    start__ = 19;
                    end__ = 24;
                    break;
                case 65:
                    start__ = 25;
                    end__ = 30;
                    break;
                case 66:
                    start__ = 31;
                    end__ = 36;
                    break;
                case 67:
                    start__ = 37;
                    end__ = 42;
                    break;
                case 68:
                    start__ = 43;
                    end__ = 48;
                    break;
                case 69:
                    start__ = 49;
                    end__ = 54;
                    break;
                case 70:
                    start__ = 55;
                    end__ = 60;
                    break;
                case 71:
                    start__ = 61;
                    end__ = 66;
                    // With 64 channels the last six-channel page would reach 66, so it shows
                    // 59..64 instead.
                    if(o.VideoChNum == 64)
                    {
                        start__ = 59;
                        end__ = 64;
                    }
                    break;

                // Nine-channel pages. With 8 channels the first page stops at 8, which leaves slot
                // 9 untouched.
                case 91:
                    start__ = 1;
                    end__ = 9;
                    if(o.VideoChNum == 8)
                        end__ = 8;
                    break;
                case 92:
                    start__ = 10;
                    end__ = 18;
                    if(!o.IsSuperDvr)
                    {
                        if(o.VideoChNum == 12)
                        {
                            start__ = 4;
                            end__ = 12;
                        }
                        else
                        {
                            start__ = 8;
                            end__ = 16;
                        }
                    }
                    break;
                case 93:
                    start__ = 19;
                    end__ = 27;
                    break;
                case 94:
                    start__ = 28;
                    end__ = 36;
                    break;
                case 95:
                    start__ = 37;
                    end__ = 45;
                    break;
                case 96:
                    start__ = 46;
                    end__ = 54;
                    break;
                case 97:
                    start__ = 55;
                    end__ = 63;
                    break;
                case 98:
                    start__ = 64;
                    end__ = 72;
                    // With 64 channels the last nine-channel page would reach 72, so it shows
                    // 56..64 instead.
                    if(o.VideoChNum == 64)
                    {
                        start__ = 56;
                        end__ = 64;
                    }
                    break;

                case 121:
                    start__ = 1;
                    end__ = 12;
                    break;
                case 122:
                    start__ = 13;
                    end__ = 24;
                    break;
                case 123:
                    start__ = 25;
                    end__ = 36;
                    break;
                case 124:
                    start__ = 37;
                    end__ = 48;
                    break;
                case 125:
                    start__ = 49;
                    end__ = 60;
                    break;
                case 126:
                    start__ = 61;
                    end__ = 72;
                    // With 64 channels the last twelve-channel page shows 53..64.
                    if(o.VideoChNum == 64)
                    {
                        start__ = 53;
                        end__ = 64;
                    }
                    break;

                case 161:
                    start__ = 1;
                    end__ = 16;
                    break;
                case 162:
                    start__ = 17;
                    end__ = 32;
                    break;
                case 163:
                    start__ = 33;
                    end__ = 48;
                    // With 36 channels the third sixteen-channel page shows 21..36.
                    if(o.VideoChNum == 36)
                    {
                        start__ = 21;
                        end__ = 36;
                    }
                    break;
                case 164:
                    start__ = 49;
                    end__ = 64;
                    break;

                // An unknown panel code falls back to channels 1..6.
                default:
                    start__ = 1;
                    end__ = 6;
                    break;
            }

            // Count__ is the 1-based slot in the grid. Slots past the layout's size match no case
            // and are skipped, so a range wider than the base labels only the first slots.
            int Count__ = 1;
            int NvrCutBase;

            if(IsUseLiveCut)
                NvrCutBase = live_cut_base;
            else
                NvrCutBase = cb.getNvrCutBase();

            // Only bases 4, 6, 9, 12 and 16 write labels. Any other value leaves every slot as it
            // was.
            switch(NvrCutBase)
            {
                case 4:
                    for(int i=start__; i<=end__; i++,Count__++)
                    {
                        String temp_text;

                        // Channels beyond the title array fall back to "CH" plus the channel
                        // number instead of indexing past the end.
                        if(i < o.ChannelTitle.length && o.ChannelTitle[i] != null && !o.ChannelTitle[i].equals("null") && !o.ChannelTitle[i].equals(""))
                            temp_text = o.ChannelTitle[i];
                        else
                            temp_text = "CH" + i;

                        switch(Count__)
                        {
                            case 1:
                                ((TextView) findViewById(R.id.tvNvr4CutCh1)).setText(temp_text);
                                break;
                            case 2:
                                ((TextView) findViewById(R.id.tvNvr4CutCh2)).setText(temp_text);
                                break;
                            case 3:
                                ((TextView) findViewById(R.id.tvNvr4CutCh3)).setText(temp_text);
                                break;
                            case 4:
                                ((TextView) findViewById(R.id.tvNvr4CutCh4)).setText(temp_text);
                                break;

                        }
                    }
                    break;
                case 6:
                    for(int i=start__; i<=end__; i++,Count__++)
                    {
                        String temp_text;

                        if(i < o.ChannelTitle.length && o.ChannelTitle[i] != null && !o.ChannelTitle[i].equals("null") && !o.ChannelTitle[i].equals(""))
                            temp_text = o.ChannelTitle[i];
                        else
                            temp_text = "CH" + i;

                        switch(Count__)
                        {
                            // The six-cut grid has portrait and landscape copies. Both are
                            // labelled so that either orientation shows the right titles.
                            case 1:
                                ((TextView) findViewById(R.id.tvNvr6CutPortCh1)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr6CutLandCh1)).setText(temp_text);
                                break;
                            case 2:
                                ((TextView) findViewById(R.id.tvNvr6CutPortCh2)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr6CutLandCh2)).setText(temp_text);
                                break;
                            case 3:
                                ((TextView) findViewById(R.id.tvNvr6CutPortCh3)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr6CutLandCh3)).setText(temp_text);
                                break;
                            case 4:
                                ((TextView) findViewById(R.id.tvNvr6CutPortCh4)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr6CutLandCh4)).setText(temp_text);
                                break;
                            case 5:
                                ((TextView) findViewById(R.id.tvNvr6CutPortCh5)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr6CutLandCh5)).setText(temp_text);
                                break;
                            case 6:
                                ((TextView) findViewById(R.id.tvNvr6CutPortCh6)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr6CutLandCh6)).setText(temp_text);
                                break;

                        }
                    }
                    break;
                case 9:
                    for(int i=start__; i<=end__; i++,Count__++)
                    {
                        String temp_text;

                        if(i < o.ChannelTitle.length && o.ChannelTitle[i] != null && !o.ChannelTitle[i].equals("null") && !o.ChannelTitle[i].equals(""))
                            temp_text = o.ChannelTitle[i];
                        else
                            temp_text = "CH" + i;

                        switch(Count__)
                        {
                            case 1:
                                ((TextView) findViewById(R.id.tvNvr9CutCh1)).setText(temp_text);
                                break;
                            case 2:
                                ((TextView) findViewById(R.id.tvNvr9CutCh2)).setText(temp_text);
                                break;
                            case 3:
                                ((TextView) findViewById(R.id.tvNvr9CutCh3)).setText(temp_text);
                                break;
                            case 4:
                                ((TextView) findViewById(R.id.tvNvr9CutCh4)).setText(temp_text);
                                break;
                            case 5:
                                ((TextView) findViewById(R.id.tvNvr9CutCh5)).setText(temp_text);
                                break;
                            case 6:
                                ((TextView) findViewById(R.id.tvNvr9CutCh6)).setText(temp_text);
                                break;
                            case 7:
                                ((TextView) findViewById(R.id.tvNvr9CutCh7)).setText(temp_text);
                                break;
                            case 8:
                                ((TextView) findViewById(R.id.tvNvr9CutCh8)).setText(temp_text);
                                break;
                            case 9:
                                ((TextView) findViewById(R.id.tvNvr9CutCh9)).setText(temp_text);
                                break;

                        }
                    }
                    break;
                case 12:
                    for(int i=start__; i<=end__; i++,Count__++)
                    {
                        String temp_text;

                        if(i < o.ChannelTitle.length && o.ChannelTitle[i] != null && !o.ChannelTitle[i].equals("null") && !o.ChannelTitle[i].equals(""))
                            temp_text = o.ChannelTitle[i];
                        else
                            temp_text = "CH" + i;

                        switch(Count__)
                        {
                            // Portrait and landscape copies of the twelve-cut grid are labelled
                            // together for the same reason as the six-cut grid.
                            case 1:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh1)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh1)).setText(temp_text);
                                break;
                            case 2:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh2)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh2)).setText(temp_text);
                                break;
                            case 3:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh3)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh3)).setText(temp_text);
                                break;
                            case 4:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh4)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh4)).setText(temp_text);
                                break;
                            case 5:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh5)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh5)).setText(temp_text);
                                break;
                            case 6:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh6)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh6)).setText(temp_text);
                                break;
                            case 7:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh7)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh7)).setText(temp_text);
                                break;
                            case 8:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh8)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh8)).setText(temp_text);
                                break;
                            case 9:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh9)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh9)).setText(temp_text);
                                break;
                            case 10:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh10)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh10)).setText(temp_text);
                                break;
                            case 11:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh11)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh11)).setText(temp_text);
                                break;
                            case 12:
                                ((TextView) findViewById(R.id.tvNvr12CutPortCh12)).setText(temp_text);
                                ((TextView) findViewById(R.id.tvNvr12CutLandCh12)).setText(temp_text);
                                break;

                        }
                    }
                    break;
                case 16:
                    for(int i=start__; i<=end__; i++,Count__++)
                    {
                        // On the sixteen-cut grid the title and fallback number come from the
                        // channel GetScreenLiveChannel returns for this position, not from the
                        // position itself.
                        int index = o.GetScreenLiveChannel(i);
                        String temp_text;

                        if(index < o.ChannelTitle.length && o.ChannelTitle[index] != null && !o.ChannelTitle[index].equals("null") && !o.ChannelTitle[index].equals(""))
                            temp_text = o.ChannelTitle[index];
                        else
                            temp_text = "CH" + index;

                        switch(Count__)
                        {
                            case 1:
                                ((TextView) findViewById(R.id.tvNvr16CutCh1)).setText(temp_text);
                                break;
                            case 2:
                                ((TextView) findViewById(R.id.tvNvr16CutCh2)).setText(temp_text);
                                break;
                            case 3:
                                ((TextView) findViewById(R.id.tvNvr16CutCh3)).setText(temp_text);
                                break;
                            case 4:
                                ((TextView) findViewById(R.id.tvNvr16CutCh4)).setText(temp_text);
                                break;
                            case 5:
                                ((TextView) findViewById(R.id.tvNvr16CutCh5)).setText(temp_text);
                                break;
                            case 6:
                                ((TextView) findViewById(R.id.tvNvr16CutCh6)).setText(temp_text);
                                break;
                            case 7:
                                ((TextView) findViewById(R.id.tvNvr16CutCh7)).setText(temp_text);
                                break;
                            case 8:
                                ((TextView) findViewById(R.id.tvNvr16CutCh8)).setText(temp_text);
                                break;
                            case 9:
                                ((TextView) findViewById(R.id.tvNvr16CutCh9)).setText(temp_text);
                                break;
                            case 10:
                                ((TextView) findViewById(R.id.tvNvr16CutCh10)).setText(temp_text);
                                break;
                            case 11:
                                ((TextView) findViewById(R.id.tvNvr16CutCh11)).setText(temp_text);
                                break;
                            case 12:
                                ((TextView) findViewById(R.id.tvNvr16CutCh12)).setText(temp_text);
                                break;
                            case 13:
                                ((TextView) findViewById(R.id.tvNvr16CutCh13)).setText(temp_text);
                                break;
                            case 14:
                                ((TextView) findViewById(R.id.tvNvr16CutCh14)).setText(temp_text);
                                break;
                            case 15:
                                ((TextView) findViewById(R.id.tvNvr16CutCh15)).setText(temp_text);
                                break;
                            case 16:
                                ((TextView) findViewById(R.id.tvNvr16CutCh16)).setText(temp_text);
                                break;

                        }
                    }
                    break;
            }
        }

        // Pending preview values are used once and then cleared, so the next call reads from cb
        // again.
        if(IsUseLiveCut)
        {
            live_cut_base = -1;
            live_cut_panel = -1;
            live_current_ch = -1;
        }
    }


    /**
     * Steps to the next channel. With 8 channels, 3 becomes 4 and 8 wraps to 1. A current value
     * above the channel count, such as a layout code, restarts at getFirstChannel().
     */
    public void UoiSingleChSetDVRCH()
    {
        // Next channel; wraps to 1 after the last one
        int newCurrentCH = cb.getNewCurrentCH();

        if(newCurrentCH < o.VideoChNum)
            newCurrentCH = (1 + newCurrentCH);
        else if(newCurrentCH == o.VideoChNum)
            newCurrentCH = 1;
        else
            newCurrentCH = getFirstChannel();

        int ch = newCurrentCH;

        BtnToSetDVRCH(ch);
    }

    /**
     * Switches to a single channel or to a multi-channel layout code and shows the matching view.
     * Ignored while a channel-change animation runs.
     */
    public void BtnToSetDVRCH(int ch)
    {
        if(IsAnimating)
            return;

        boolean IsCallClickSetDVRCH = false;
        // Without IsIndep no view is switched here; the call only marks progress and is passed on
        // to cb below.
        if(!o.IsIndep)
            bSingleChProgress = true;
        else
        {
            // Layout codes are sent to cb first. The flag stops the trailing call at the end of
            // this method from sending them a second time.
            if(ch > LiveViewMobileUI.MAX_CH)
            {
                FullSequenceCh = 0;

                if(IsGestureZoomFlag)
                    showGestureZoomView(false);

                cb.clickSetDVRCH(ch);
                IsCallClickSetDVRCH = true;
            }

            // The stream-type button is updated only when the view changes between single channel
            // and grid. It is judged by the current visibility of the single view before it is
            // changed on the next line.
            if(ivMyLiveView.getVisibility() == View.VISIBLE && ch > LiveViewMobileUI.MAX_CH || ivMyLiveView.getVisibility() != View.VISIBLE && ch <= LiveViewMobileUI.MAX_CH)
                updateUoiStreamTypeBtn();

            // At most one view ends up visible: the single image for channel numbers, or the grid
            // for the layout code. The six- and twelve-cut grids are picked by orientation.
            ivMyLiveView.setVisibility(ch <= LiveViewMobileUI.MAX_CH ? View.VISIBLE : View.GONE);
            llLiveNvr4Cut.setVisibility(ch == 8017 ? View.VISIBLE : View.GONE);
            llLiveNvr6CutPort.setVisibility(ch == 8020 && bPortrait ? View.VISIBLE : View.GONE);
            llLiveNvr6CutLand.setVisibility(ch == 8020 && !bPortrait ? View.VISIBLE : View.GONE);
            llLiveNvr9Cut.setVisibility(ch == 8018 ? View.VISIBLE : View.GONE);
            llLiveNvr12CutPort.setVisibility(ch == 8021 && bPortrait ? View.VISIBLE : View.GONE);
            llLiveNvr12CutLand.setVisibility(ch == 8021 && !bPortrait ? View.VISIBLE : View.GONE);
            llLiveNvr16Cut.setVisibility(ch == 8019 ? View.VISIBLE : View.GONE);

            switch(ch)
            {
                case 8017:
                    SetLoadingImageNvr4Cut();
                    break;
                case 8020:
                    SetLoadingImageNvr6Cut();
                    break;
                case 8018:
                    SetLoadingImageNvr9Cut();
                    break;
                case 8021:
                    SetLoadingImageNvr12Cut();
                    break;
                case 8019:
                    SetLoadingImageNvr16Cut();
                    break;
                // Single channel. Picking the channel already shown does nothing, not even a call
                // to cb.
                default:
                {
                    if(ch == cb.getNewCurrentCH())
                        return;

                    // Read before clickSetDVRCH so the animation starts from the channel shown
                    // before the switch.
                    int OldCurrentCH = cb.getNewCurrentCH();

                    // The animation below reads i[0] and i[1], so this path needs an array of at
                    // least two elements.
                    int[] i = cb.clickSetDVRCH(ch);

                    // A positive TriggerChannel skips the animation and only shows the loading
                    // image.
                    if(o.TriggerChannel > 0)
                        SetLoadingImageSingleCh();
                    else
                    {
                        // Start animation:
                        IsAnimating = true;

                        // The recording mark is hidden for the length of the animation.
                        if(LIVE_RECORD_SUPPORT && CareLiveRecord)
                            ivLiveRecordingSingleCh.setVisibility(View.GONE);

                        showSingleChChangeAnimation(OldCurrentCH, ch, i[0], i[1]);
                    }
                }
                // The single-channel path ends here and skips the trailing cb call and the view
                // update. Layout codes break out of the switch and reach them.
                return;
            }
        }

        // Reached when IsIndep is off or a layout code was chosen. cb is called only if the layout
        // branch above did not already call it.
        if(!IsCallClickSetDVRCH)
            cb.clickSetDVRCH(ch);

        if(EagleEyes.IsOemUoi)
            updateUoiViews();
    }

	/**
	 * Chooses the channel a full-screen sequence starts on and arms the timer that advances it.
	 */
	private void SetFullSequence() {
		int chNum = 0;
		if (o.IsIndep) {
			chNum = cb.getNewCurrentCH();
		} else {
			chNum = cb.getCurrentCH();
		}

		// A current channel beyond the video channel count restarts the sequence at channel 1.
		if (chNum > o.VideoChNum) {
			FullSequenceCh = 1;
		} else {
			FullSequenceCh = chNum;
		}

		BtnToSetDVRCH(FullSequenceCh);
		// Drops any pending step first, so only one sequence timer is ever queued.
		fullSequenceHandler.removeCallbacksAndMessages(null);
		// The preference holds seconds, so "5" becomes 5000 ms; a non-numeric value throws here.
		fullSequenceHandler.sendEmptyMessageDelayed(0, Integer.parseInt(PelmetraLib.pref_sequence_time)*1000);
	}

//--------------------------------------------------------------------------------------------	
	public void setAudioOnEnable() {
		AudioOnEnable = !AudioOnEnable;
		displayAudioChButtonsEnable();
		cb.clickAudioOn( AudioOnEnable);
		// Turning audio on re-sends the stored channel; turning it off sends only the toggle.
		if(AudioOnEnable && AudioOnChannel > 0) {
			cb.clickAudioCh(AudioOnChannel);
		}
	}

	public void setAudioChOn(int ch) {
		if (AudioOnChannel!=ch) {
			AudioOnChannel = ch;
			cb.clickAudioCh(ch);
		}
		// Buttons are redrawn 100 ms later even when the channel did not change.
		delayDisplayAudioChButtonsEnable();
	}

	public void delayDisplayAudioChButtonsEnable() {
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				displayAudioChButtonsEnable();
			}
		};
		handler.postDelayed(runnable, 100);
	}

	private void setIPCamAudioOnEnable() 
	{
		// Audio cannot be toggled while the speaker is on.
		if(SpeakerEnable) return;

		AudioOnEnable = !AudioOnEnable;
		displayIPCamAudioButtons();
		cb.clickAudioOn( AudioOnEnable);
	}

	private void setIPCamSpeaker() 
	{
		// The speaker can only be toggled while audio is on.
		if(!AudioOnEnable) 
		{
			return;
		}
		SpeakerEnable = !SpeakerEnable;
		displayIPCamAudioButtons();
		// On this path the speaker state is flipped but cb.clickSpeaker is not called here.
		if(SpeakerEnable && PelmetraLib.SDK_API_23) {
			IsHomeKey = false;
			SpeakerPermission = true;
			startActivityForResult(new Intent(this, AudioRecordPermission.class), 1008);
		} else {
			cb.clickSpeaker(SpeakerEnable);
		}
	}

	public void displayIPCamAudioButtons() {
		ImageButton ibAudioOn, ibSpeaker, ibAudioOn_h, ibSpeaker_h;
		int idx = 0;

		ibAudioOn = (ImageButton) findViewById(R.id.ibIPCamAudioOn);
		if (AudioOnEnable) {
			if (SpeakerEnable)
				idx = R.drawable.live_audio_on_g;
			else
				idx = R.drawable.live_audio_on_b;
		} else {
			idx = R.drawable.live_audio_on;
		}
		ibAudioOn.setImageResource(idx);

		ibSpeaker = (ImageButton) findViewById(R.id.ibSpeaker);
		if (AudioOnEnable) {
			if (SpeakerEnable)
				idx = R.drawable.live_speaker_b;
			else
				idx = R.drawable.live_speaker;
		} else {
			idx = R.drawable.live_speaker_g;
		}
		ibSpeaker.setImageResource(idx);

		ibAudioOn_h = (ImageButton) findViewById(R.id.ibIPCamAudioOn_h);
		if (AudioOnEnable) {
			if (SpeakerEnable)
				idx = R.drawable.live_audio_on_g;
			else
				idx = R.drawable.live_audio_on_b;
		} else {
			idx = R.drawable.live_audio_on_w;
		}
		ibAudioOn_h.setImageResource(idx);

		ibSpeaker_h = (ImageButton) findViewById(R.id.ibSpeaker_h);
		if (AudioOnEnable) {
			if (SpeakerEnable)
				idx = R.drawable.live_speaker_b;
			else
				idx = R.drawable.live_speaker_w;
		} else {
			idx = R.drawable.live_speaker_g;
		}
		ibSpeaker_h.setImageResource(idx);

		// The microphone icon shows only when audio, speaker and the audio panel are all on.
		int visi = AudioOnEnable && SpeakerEnable && AudioChShowFlag ? View.VISIBLE : View.GONE;
		ivMicrophone.setVisibility(visi);
	}

//	PRIVATE FUNCTIONS ===================================================================================
	//---------------------------------------------
	private void checkPanels(int sender) {
		try {
			if(sender != 1) if(HeaderMenuShowFlag) {
				HeaderMenuShowFlag = false;
				llHeaderMenu.setVisibility(View.GONE);
				if(DevInfoFlag) showInformation();
			}

			if(sender != 2) if(MultiCutShowFlag) {
				MultiCutShowFlag = false;
				showMultiCutPanel();
			}

			if(sender != 3) if(SingleChShowFlag) {
				SingleChShowFlag = false;
				showSingleChPanel();
			}

			if(sender != 31) if(NvrMicrophoneShowFlag) {
				NvrMicrophoneShowFlag = false;
				showNvrMicrophonePanel();
			}

			// The speaker is switched off for any sender other than 31.
			if(sender != 31) if(SpeakerEnable) {
				SpeakerEnable = false;
				showNvrMicrophonePanel();
			}

			if(sender != 4) if(AudioChShowFlag) {
				AudioChShowFlag = false;
				if(o.IsIPCam && !EagleEyes.IsOemUoi)
					showIPCamAudioPanel();
				else showAudioChPanel();
			}

			if(sender != 5) if(PtzControlShowFlag) {
				PtzControlShowFlag = false;
				showPtzControlPanel();
			}

			if(sender != 7) if(LiveRecEdit) LiveRecordBtnShow(false);

			PtzSetupShowFlag = false;
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			PelmetraLib.ELog(mContext, "checkPanels()", e);
		}
	}

	/*
	 * 	Scale Integer
	*/
	private int sc(int v) {
		try {
			// Rounds to nearest: v=3 at scale 1.5 gives 4.5 + 0.5, so 5.
			return (int) (v * PelmetraLib.scale + 0.5f);
		} catch (Exception e) {
			return v;
		}
	}
	
    ////////////////////////////////////////////////////////////////////////
    public void showLiveViewPanel() {
		// Wires the live view panel for the current device: touch listeners, the grid cells that
		// match the channel count, the first loading image, and the cover and video-loss bitmaps.
		// The content view and ivMyLiveView, ivGestureZoom and ivQuickPTZ must already be set, and
		// o must already hold the device flags and VideoChNum, or these calls throw a
		// NullPointerException.
		ivMyLiveView.setOnTouchListener(touchMyLiveView);
		ivGestureZoom.setOnTouchListener(touchGestureZoom);
		ivQuickPTZ.setOnTouchListener(touchQuickPTZ);		

		//根據手機解析度設定圖檔縮放
		displayImgScale();
		// Independent cameras get the split-grid layouts. Each larger grid is bound only when
		// VideoChNum reaches its threshold, so views of larger grids stay null on smaller devices.
		if(o.IsIndep){
			//Indep Cam
			
			//4分割: bindImage, setTouchListener
			//=====================================================================//			
			ivNvr4CutCh1 = (ImageView)findViewById(R.id.ivNvr4CutCh1);
			// One shared listener serves every grid cell, so it has to tell cells apart by the
			// view it receives.
			ivNvr4CutCh1.setOnTouchListener(touchMultiChView);	
			// The Empty companion of each cell gets no touch listener, so only the channel view
			// reacts to touches.
			ivNvr4CutCh1Empty = (ImageView)findViewById(R.id.ivNvr4CutCh1Empty);	
			
			ivNvr4CutCh2 = (ImageView)findViewById(R.id.ivNvr4CutCh2);
			ivNvr4CutCh2.setOnTouchListener(touchMultiChView);	
			ivNvr4CutCh2Empty = (ImageView)findViewById(R.id.ivNvr4CutCh2Empty);	
			
			ivNvr4CutCh3   = (ImageView)findViewById(R.id.ivNvr4CutCh3);
			ivNvr4CutCh3.setOnTouchListener(touchMultiChView);	
			ivNvr4CutCh3Empty = (ImageView)findViewById(R.id.ivNvr4CutCh3Empty);

			ivNvr4CutCh4   = (ImageView)findViewById(R.id.ivNvr4CutCh4);		
			ivNvr4CutCh4.setOnTouchListener(touchMultiChView);
			ivNvr4CutCh4Empty = (ImageView)findViewById(R.id.ivNvr4CutCh4Empty);
			
			//=====================================================================
			//6分割
			if(o.VideoChNum >= 6){				
				//直向 Port
				ivNvr6CutPortCh1      = (ImageView)findViewById(R.id.ivNvr6CutPortCh1);	
				// The listener is set right after the lookup, so a layout without this id fails
				// here with a NullPointerException.
				ivNvr6CutPortCh1.setOnTouchListener(touchMultiChView);								
				ivNvr6CutPortCh1Empty = (ImageView)findViewById(R.id.ivNvr6CutPortCh1Empty);	
				
				ivNvr6CutPortCh2      = (ImageView)findViewById(R.id.ivNvr6CutPortCh2);	
				ivNvr6CutPortCh2.setOnTouchListener(touchMultiChView);	
				
				ivNvr6CutPortCh2Empty = (ImageView)findViewById(R.id.ivNvr6CutPortCh2Empty);
				
				ivNvr6CutPortCh3      = (ImageView)findViewById(R.id.ivNvr6CutPortCh3);	
				ivNvr6CutPortCh3.setOnTouchListener(touchMultiChView);	
				
				ivNvr6CutPortCh3Empty = (ImageView)findViewById(R.id.ivNvr6CutPortCh3Empty);
				
				ivNvr6CutPortCh4      = (ImageView)findViewById(R.id.ivNvr6CutPortCh4);	
				ivNvr6CutPortCh4.setOnTouchListener(touchMultiChView);	
				ivNvr6CutPortCh4Empty = (ImageView)findViewById(R.id.ivNvr6CutPortCh4Empty);
				
				ivNvr6CutPortCh5      = (ImageView)findViewById(R.id.ivNvr6CutPortCh5);	
				ivNvr6CutPortCh5.setOnTouchListener(touchMultiChView);								
				ivNvr6CutPortCh5Empty = (ImageView)findViewById(R.id.ivNvr6CutPortCh5Empty);	
				
				ivNvr6CutPortCh6      = (ImageView)findViewById(R.id.ivNvr6CutPortCh6);	
				ivNvr6CutPortCh6.setOnTouchListener(touchMultiChView);	
				ivNvr6CutPortCh6Empty = (ImageView)findViewById(R.id.ivNvr6CutPortCh6Empty);
				
				//橫向 Land
				ivNvr6CutLandCh1      = (ImageView)findViewById(R.id.ivNvr6CutLandCh1);	
				ivNvr6CutLandCh1.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh1Empty = (ImageView)findViewById(R.id.ivNvr6CutLandCh1Empty);	
				
				ivNvr6CutLandCh2      = (ImageView)findViewById(R.id.ivNvr6CutLandCh2);	
				ivNvr6CutLandCh2.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh2Empty = (ImageView)findViewById(R.id.ivNvr6CutLandCh2Empty);
				
				ivNvr6CutLandCh3      = (ImageView)findViewById(R.id.ivNvr6CutLandCh3);	
				ivNvr6CutLandCh3.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh3Empty = (ImageView)findViewById(R.id.ivNvr6CutLandCh3Empty);
				
				ivNvr6CutLandCh4      = (ImageView)findViewById(R.id.ivNvr6CutLandCh4);	
				ivNvr6CutLandCh4.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh4Empty = (ImageView)findViewById(R.id.ivNvr6CutLandCh4Empty);
				
				ivNvr6CutLandCh5      = (ImageView)findViewById(R.id.ivNvr6CutLandCh5);	
				ivNvr6CutLandCh5.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh5Empty = (ImageView)findViewById(R.id.ivNvr6CutLandCh5Empty);
				
				ivNvr6CutLandCh6      = (ImageView)findViewById(R.id.ivNvr6CutLandCh6);	
				ivNvr6CutLandCh6.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh6Empty = (ImageView)findViewById(R.id.ivNvr6CutLandCh6Empty);
								
				//=====================================================================
				//9分割
				if(o.VideoChNum >= 8){					
					//Cam 1~9
					ivNvr9CutCh1      = (ImageView)findViewById(R.id.ivNvr9CutCh1);	
					// This grid is reached only when VideoChNum is at least 8, so an 8-channel
					// device also binds all nine cells.
					ivNvr9CutCh1.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh1Empty = (ImageView)findViewById(R.id.ivNvr9CutCh1Empty);

					ivNvr9CutCh2      = (ImageView)findViewById(R.id.ivNvr9CutCh2);	
					ivNvr9CutCh2.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh2Empty = (ImageView)findViewById(R.id.ivNvr9CutCh2Empty);

					ivNvr9CutCh3      = (ImageView)findViewById(R.id.ivNvr9CutCh3);	
					ivNvr9CutCh3.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh3Empty = (ImageView)findViewById(R.id.ivNvr9CutCh3Empty);
					
					ivNvr9CutCh4      = (ImageView)findViewById(R.id.ivNvr9CutCh4);	
					ivNvr9CutCh4.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh4Empty = (ImageView)findViewById(R.id.ivNvr9CutCh4Empty);

					ivNvr9CutCh5      = (ImageView)findViewById(R.id.ivNvr9CutCh5);	
					ivNvr9CutCh5.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh5Empty = (ImageView)findViewById(R.id.ivNvr9CutCh5Empty);

					ivNvr9CutCh6      = (ImageView)findViewById(R.id.ivNvr9CutCh6);	
					ivNvr9CutCh6.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh6Empty = (ImageView)findViewById(R.id.ivNvr9CutCh6Empty);
					
					ivNvr9CutCh7      = (ImageView)findViewById(R.id.ivNvr9CutCh7);	
					ivNvr9CutCh7.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh7Empty = (ImageView)findViewById(R.id.ivNvr9CutCh7Empty);

					ivNvr9CutCh8      = (ImageView)findViewById(R.id.ivNvr9CutCh8);	
					ivNvr9CutCh8.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh8Empty = (ImageView)findViewById(R.id.ivNvr9CutCh8Empty);

					ivNvr9CutCh9      = (ImageView)findViewById(R.id.ivNvr9CutCh9);	
					ivNvr9CutCh9.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh9Empty = (ImageView)findViewById(R.id.ivNvr9CutCh9Empty);
				}
										
				//=====================================================================
				//16分割
				if(o.VideoChNum >= 16){
					//Cam 1~16
					ivNvr16CutCh1      = (ImageView)findViewById(R.id.ivNvr16CutCh1);	
					// The 16-cut cells sit inside the 6-channel check, so they are bound only when
					// VideoChNum is at least 16.
					ivNvr16CutCh1.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh1Empty = (ImageView)findViewById(R.id.ivNvr16CutCh1Empty);
					
					ivNvr16CutCh2      = (ImageView)findViewById(R.id.ivNvr16CutCh2);	
					ivNvr16CutCh2.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh2Empty = (ImageView)findViewById(R.id.ivNvr16CutCh2Empty);
					
					ivNvr16CutCh3      = (ImageView)findViewById(R.id.ivNvr16CutCh3);	
					ivNvr16CutCh3.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh3Empty = (ImageView)findViewById(R.id.ivNvr16CutCh3Empty);
					
					ivNvr16CutCh4      = (ImageView)findViewById(R.id.ivNvr16CutCh4);	
					ivNvr16CutCh4.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh4Empty = (ImageView)findViewById(R.id.ivNvr16CutCh4Empty);
					
					ivNvr16CutCh5      = (ImageView)findViewById(R.id.ivNvr16CutCh5);	
					ivNvr16CutCh5.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh5Empty = (ImageView)findViewById(R.id.ivNvr16CutCh5Empty);
					
					ivNvr16CutCh6      = (ImageView)findViewById(R.id.ivNvr16CutCh6);	
					ivNvr16CutCh6.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh6Empty = (ImageView)findViewById(R.id.ivNvr16CutCh6Empty);
					
					ivNvr16CutCh7      = (ImageView)findViewById(R.id.ivNvr16CutCh7);	
					ivNvr16CutCh7.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh7Empty = (ImageView)findViewById(R.id.ivNvr16CutCh7Empty);
					
					ivNvr16CutCh8      = (ImageView)findViewById(R.id.ivNvr16CutCh8);	
					ivNvr16CutCh8.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh8Empty = (ImageView)findViewById(R.id.ivNvr16CutCh8Empty);
					
					ivNvr16CutCh9      = (ImageView)findViewById(R.id.ivNvr16CutCh9);	
					ivNvr16CutCh9.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh9Empty = (ImageView)findViewById(R.id.ivNvr16CutCh9Empty);
					
					ivNvr16CutCh10      = (ImageView)findViewById(R.id.ivNvr16CutCh10);	
					ivNvr16CutCh10.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh10Empty = (ImageView)findViewById(R.id.ivNvr16CutCh10Empty);
					
					ivNvr16CutCh11      = (ImageView)findViewById(R.id.ivNvr16CutCh11);	
					ivNvr16CutCh11.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh11Empty = (ImageView)findViewById(R.id.ivNvr16CutCh11Empty);
					
					ivNvr16CutCh12      = (ImageView)findViewById(R.id.ivNvr16CutCh12);	
					ivNvr16CutCh12.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh12Empty = (ImageView)findViewById(R.id.ivNvr16CutCh12Empty);
					
					ivNvr16CutCh13      = (ImageView)findViewById(R.id.ivNvr16CutCh13);	
					ivNvr16CutCh13.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh13Empty = (ImageView)findViewById(R.id.ivNvr16CutCh13Empty);

					ivNvr16CutCh14      = (ImageView)findViewById(R.id.ivNvr16CutCh14);	
					ivNvr16CutCh14.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh14Empty = (ImageView)findViewById(R.id.ivNvr16CutCh14Empty);
					
					ivNvr16CutCh15      = (ImageView)findViewById(R.id.ivNvr16CutCh15);	
					ivNvr16CutCh15.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh15Empty = (ImageView)findViewById(R.id.ivNvr16CutCh15Empty);

					ivNvr16CutCh16      = (ImageView)findViewById(R.id.ivNvr16CutCh16);	
					ivNvr16CutCh16.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh16Empty = (ImageView)findViewById(R.id.ivNvr16CutCh16Empty);
				}
				
				/* Super Dvr部分, depend 12 ch --------------------------------------*/
				if(o.IsSuperDvr){					
					//直向 Port
					ivNvr12CutPortCh1      = (ImageView)findViewById(R.id.ivNvr12CutPortCh1);	
					// The Super DVR 12-cut grid depends only on IsSuperDvr within the 6-channel
					// block. It is bound whatever the 9-cut and 16-cut checks decided, and never
					// below 6 channels.
					ivNvr12CutPortCh1.setOnTouchListener(touchMultiChView);								
					ivNvr12CutPortCh1Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh1Empty);	
					
					ivNvr12CutPortCh2      = (ImageView)findViewById(R.id.ivNvr12CutPortCh2);	
					ivNvr12CutPortCh2.setOnTouchListener(touchMultiChView);	
					ivNvr12CutPortCh2Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh2Empty);
					
					ivNvr12CutPortCh3      = (ImageView)findViewById(R.id.ivNvr12CutPortCh3);	
					ivNvr12CutPortCh3.setOnTouchListener(touchMultiChView);	
					ivNvr12CutPortCh3Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh3Empty);
					
					ivNvr12CutPortCh4      = (ImageView)findViewById(R.id.ivNvr12CutPortCh4);	
					ivNvr12CutPortCh4.setOnTouchListener(touchMultiChView);	
					ivNvr12CutPortCh4Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh4Empty);
					
					ivNvr12CutPortCh5      = (ImageView)findViewById(R.id.ivNvr12CutPortCh5);	
					ivNvr12CutPortCh5.setOnTouchListener(touchMultiChView);								
					ivNvr12CutPortCh5Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh5Empty);	
					
					ivNvr12CutPortCh6      = (ImageView)findViewById(R.id.ivNvr12CutPortCh6);	
					ivNvr12CutPortCh6.setOnTouchListener(touchMultiChView);	
					ivNvr12CutPortCh6Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh6Empty);
					
					ivNvr12CutPortCh7      = (ImageView)findViewById(R.id.ivNvr12CutPortCh7);	
					ivNvr12CutPortCh7.setOnTouchListener(touchMultiChView);								
					ivNvr12CutPortCh7Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh7Empty);	
					
					ivNvr12CutPortCh8      = (ImageView)findViewById(R.id.ivNvr12CutPortCh8);	
					ivNvr12CutPortCh8.setOnTouchListener(touchMultiChView);	
					ivNvr12CutPortCh8Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh8Empty);
					
					ivNvr12CutPortCh9      = (ImageView)findViewById(R.id.ivNvr12CutPortCh9);	
					ivNvr12CutPortCh9.setOnTouchListener(touchMultiChView);	
					ivNvr12CutPortCh9Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh9Empty);
					
					ivNvr12CutPortCh10      = (ImageView)findViewById(R.id.ivNvr12CutPortCh10);	
					ivNvr12CutPortCh10.setOnTouchListener(touchMultiChView);	
					ivNvr12CutPortCh10Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh10Empty);
					
					ivNvr12CutPortCh11      = (ImageView)findViewById(R.id.ivNvr12CutPortCh11);	
					ivNvr12CutPortCh11.setOnTouchListener(touchMultiChView);								
					ivNvr12CutPortCh11Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh11Empty);	
					
					ivNvr12CutPortCh12      = (ImageView)findViewById(R.id.ivNvr12CutPortCh12);	
					ivNvr12CutPortCh12.setOnTouchListener(touchMultiChView);	
					ivNvr12CutPortCh12Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh12Empty);
					
					//橫向 Land
					ivNvr12CutLandCh1      = (ImageView)findViewById(R.id.ivNvr12CutLandCh1);	
					// The landscape cells are bound together with the portrait ones, so both sets
					// hold listeners whatever the current orientation is.
					ivNvr12CutLandCh1.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh1Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh1Empty);	
					
					ivNvr12CutLandCh2      = (ImageView)findViewById(R.id.ivNvr12CutLandCh2);	
					ivNvr12CutLandCh2.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh2Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh2Empty);
					
					ivNvr12CutLandCh3      = (ImageView)findViewById(R.id.ivNvr12CutLandCh3);	
					ivNvr12CutLandCh3.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh3Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh3Empty);
					
					ivNvr12CutLandCh4      = (ImageView)findViewById(R.id.ivNvr12CutLandCh4);	
					ivNvr12CutLandCh4.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh4Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh4Empty);

					ivNvr12CutLandCh5      = (ImageView)findViewById(R.id.ivNvr12CutLandCh5);	
					ivNvr12CutLandCh5.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh5Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh5Empty);
					
					ivNvr12CutLandCh6      = (ImageView)findViewById(R.id.ivNvr12CutLandCh6);	
					ivNvr12CutLandCh6.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh6Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh6Empty);

					ivNvr12CutLandCh7      = (ImageView)findViewById(R.id.ivNvr12CutLandCh7);	
					ivNvr12CutLandCh7.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh7Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh7Empty);
					
					ivNvr12CutLandCh8      = (ImageView)findViewById(R.id.ivNvr12CutLandCh8);	
					ivNvr12CutLandCh8.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh8Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh8Empty);
					
					ivNvr12CutLandCh9      = (ImageView)findViewById(R.id.ivNvr12CutLandCh9);	
					ivNvr12CutLandCh9.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh9Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh9Empty);
					
					ivNvr12CutLandCh10      = (ImageView)findViewById(R.id.ivNvr12CutLandCh10);	
					ivNvr12CutLandCh10.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh10Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh10Empty);
					
					ivNvr12CutLandCh11      = (ImageView)findViewById(R.id.ivNvr12CutLandCh11);	
					ivNvr12CutLandCh11.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh11Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh11Empty);
					
					ivNvr12CutLandCh12      = (ImageView)findViewById(R.id.ivNvr12CutLandCh12);	
					ivNvr12CutLandCh12.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh12Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh12Empty);												
				}
				///////////////////////////////////////////////////////////////////////////////////////	
			}			
			
			//init loading image;
			LOG(TypeDefine.LL.V, "11111 o.VideoChNum = " + o.VideoChNum);
			// Checked from the largest grid down, so the first match wins. For example, 16
			// channels gives the 16-cut image, 12 gives the 9-cut image, 6 or 7 gives the 6-cut
			// image, and anything below 6 falls to the single/four-cut case.
			if(o.VideoChNum >= 16){
				//16分割
				SetLoadingImageNvr16Cut();
			}else if(o.VideoChNum >= 8){
				//9分割
				SetLoadingImageNvr9Cut();
			}else if(o.VideoChNum >= 6){
				//6分割
				SetLoadingImageNvr6Cut();
			}else{												
				//4分割 (可用在單/四)				
				if(o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase && o.TriggerChannel > 0){
					// TriggerChannel counts from 1 and the message what counts from 0, so channel
					// 3 is sent as 2. A value of 0 means no trigger channel and falls through to
					// the four-cut grid.
					handlerDrawBitmapNvrSingleCh.sendEmptyMessage(o.TriggerChannel - 1);
				}else{
					// The four-cut container is made visible only on this path. The triggered
					// single-channel path above leaves it as it is.
					llLiveNvr4Cut.setVisibility(android.view.View.VISIBLE);
					SetLoadingImageNvr4Cut();
				}
			}

			////////////////////////////////////////////////////////////////////////////////
			ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The animation view gets the same FIT_XY stretch as the main view. Both fill their
			// bounds exactly and ignore the image aspect ratio. This is set only for independent
			// cameras.
			ivMyLiveViewAnim.setScaleType(ImageView.ScaleType.FIT_XY);
			//////////////////////////////////////////////////////////////////////////////
		}else{
			// Dependent cameras always show the single main view with its loading image. The
			// split-grid fields stay unbound on this path.
			LOG(TypeDefine.LL.V, "22222 o.VideoChNum = " + o.VideoChNum);
			//Dep Cam			
			ivMyLiveView.setVisibility(android.view.View.VISIBLE);
			SetLoadingImageSingleCh();
			// For a DVR all 4, 9 and 16 selector cells are bound whatever VideoChNum is. Every one
			// of these ids must therefore exist in the layout, or setOnTouchListener throws.
			if(o.IsDVR){
				//DVR 選擇頻道
				ImageView ivDepDvr4CutCh1   = (ImageView)findViewById(R.id.ivDepDvr4CutCh1);
				// These views are kept only in locals. After this method the touch listener is
				// their only link to the code.
				ivDepDvr4CutCh1.setOnTouchListener(touchMultiChView);						
				ImageView ivDepDvr4CutCh2   = (ImageView)findViewById(R.id.ivDepDvr4CutCh2);			
				ivDepDvr4CutCh2.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr4CutCh3   = (ImageView)findViewById(R.id.ivDepDvr4CutCh3);			
				ivDepDvr4CutCh3.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr4CutCh4   = (ImageView)findViewById(R.id.ivDepDvr4CutCh4);
				ivDepDvr4CutCh4.setOnTouchListener(touchMultiChView);
								
				ImageView ivDepDvr9CutCh1   = (ImageView)findViewById(R.id.ivDepDvr9CutCh1);
				ivDepDvr9CutCh1.setOnTouchListener(touchMultiChView);						
				ImageView ivDepDvr9CutCh2   = (ImageView)findViewById(R.id.ivDepDvr9CutCh2);			
				ivDepDvr9CutCh2.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr9CutCh3   = (ImageView)findViewById(R.id.ivDepDvr9CutCh3);			
				ivDepDvr9CutCh3.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr9CutCh4   = (ImageView)findViewById(R.id.ivDepDvr9CutCh4);
				ivDepDvr9CutCh4.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr9CutCh5   = (ImageView)findViewById(R.id.ivDepDvr9CutCh5);			
				ivDepDvr9CutCh5.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr9CutCh6   = (ImageView)findViewById(R.id.ivDepDvr9CutCh6);
				ivDepDvr9CutCh6.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr9CutCh7   = (ImageView)findViewById(R.id.ivDepDvr9CutCh7);			
				ivDepDvr9CutCh7.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr9CutCh8   = (ImageView)findViewById(R.id.ivDepDvr9CutCh8);
				ivDepDvr9CutCh8.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr9CutCh9   = (ImageView)findViewById(R.id.ivDepDvr9CutCh9);			
				ivDepDvr9CutCh9.setOnTouchListener(touchMultiChView);
				
				ImageView ivDepDvr16CutCh1   = (ImageView)findViewById(R.id.ivDepDvr16CutCh1);
				ivDepDvr16CutCh1.setOnTouchListener(touchMultiChView);						
				ImageView ivDepDvr16CutCh2   = (ImageView)findViewById(R.id.ivDepDvr16CutCh2);			
				ivDepDvr16CutCh2.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh3   = (ImageView)findViewById(R.id.ivDepDvr16CutCh3);			
				ivDepDvr16CutCh3.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh4   = (ImageView)findViewById(R.id.ivDepDvr16CutCh4);
				ivDepDvr16CutCh4.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh5   = (ImageView)findViewById(R.id.ivDepDvr16CutCh5);			
				ivDepDvr16CutCh5.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh6   = (ImageView)findViewById(R.id.ivDepDvr16CutCh6);
				ivDepDvr16CutCh6.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh7   = (ImageView)findViewById(R.id.ivDepDvr16CutCh7);			
				ivDepDvr16CutCh7.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh8   = (ImageView)findViewById(R.id.ivDepDvr16CutCh8);
				ivDepDvr16CutCh8.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh9   = (ImageView)findViewById(R.id.ivDepDvr16CutCh9);			
				ivDepDvr16CutCh9.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh10   = (ImageView)findViewById(R.id.ivDepDvr16CutCh10);
				ivDepDvr16CutCh10.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh11   = (ImageView)findViewById(R.id.ivDepDvr16CutCh11);
				ivDepDvr16CutCh11.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh12   = (ImageView)findViewById(R.id.ivDepDvr16CutCh12);
				ivDepDvr16CutCh12.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh13   = (ImageView)findViewById(R.id.ivDepDvr16CutCh13);
				ivDepDvr16CutCh13.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh14   = (ImageView)findViewById(R.id.ivDepDvr16CutCh14);
				ivDepDvr16CutCh14.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh15   = (ImageView)findViewById(R.id.ivDepDvr16CutCh15);
				ivDepDvr16CutCh15.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh16   = (ImageView)findViewById(R.id.ivDepDvr16CutCh16);
				ivDepDvr16CutCh16.setOnTouchListener(touchMultiChView);
			}
		}
		
		// The cover and video-loss bitmaps and the paint style are set only for DVR or independent
		// devices. Other device types leave bmCover, bmVLoss and paint unchanged here.
		if(o.IsDVR || o.IsIndep){
			// ARGB 0xFF787878 is a fully opaque gray with red, green and blue each at 120.
			paint.setColor(0xFF787878);
			// STROKE draws outlines only, without filling the shape.
			paint.setStyle(Paint.Style.STROKE);	
			bmCover = BitmapFactory.decodeResource(getResources(), R.drawable.dvr_video_cover);
			bmVLoss = BitmapFactory.decodeResource(getResources(), R.drawable.dvr_video_loss);
		}
	}	
    
    public void setMultiCutPanel()
	{
	    ivMultiCutArrow = (ImageView) findViewById(R.id.ivMultiCutArrow);
	    
	    // Every control has an _h twin wired to the same listener, so both layouts react alike.
	    ibMultiCut = (ImageButton) findViewById(R.id.ibMultiCut);
	    ibMultiCut.setImageResource(R.drawable.live_cut);
	    ibMultiCut.setOnClickListener(clickButton);
	    ibMultiCut_h = (ImageButton) findViewById(R.id.ibMultiCut_h);
	    ibMultiCut_h.setImageResource(R.drawable.live_cut);
	    ibMultiCut_h.setOnClickListener(clickButton);
	    
		((ImageButton)findViewById(R.id.ibMultiCut4Ch)).setOnClickListener(clickButton);
		((ImageButton)findViewById(R.id.ibMultiCut4Ch_h)).setOnClickListener(clickButton);

	    // The 6-way split needs both at least six channels and IsIndep. Buttons whose conditions
	    // fail keep their layout defaults and get no listener.
	    if(o.VideoChNum>=6 && o.IsIndep)
	    {
	    	ImageButton ibMultiCut6Ch = (ImageButton)findViewById(R.id.ibMultiCut6Ch);
		    ImageButton ibMultiCut6Ch_h = (ImageButton)findViewById(R.id.ibMultiCut6Ch_h);
		    ibMultiCut6Ch.setImageResource(R.drawable.live_6ch);
		    ibMultiCut6Ch.setOnClickListener(clickButton);
		    ibMultiCut6Ch_h.setImageResource(R.drawable.live_6ch2_w);
		    ibMultiCut6Ch_h.setOnClickListener(clickButton);
	    }
	    // The 9-way split is offered from eight channels up.
	    if(o.VideoChNum>=8)
	    {
	    	ImageButton ibMultiCut9Ch = (ImageButton)findViewById(R.id.ibMultiCut9Ch);
		    ibMultiCut9Ch.setImageResource(R.drawable.live_9ch);
		    ibMultiCut9Ch.setOnClickListener(clickButton);
		    ImageButton ibMultiCut9Ch_h = (ImageButton)findViewById(R.id.ibMultiCut9Ch_h);
		    ibMultiCut9Ch_h.setImageResource(R.drawable.live_9ch_w);
		    ibMultiCut9Ch_h.setOnClickListener(clickButton);
	    }
	    if(o.VideoChNum>=16)
	    {
	    	ImageButton ibMultiCut16Ch = (ImageButton)findViewById(R.id.ibMultiCut16Ch);
		    ibMultiCut16Ch.setImageResource(R.drawable.live_16ch);
		    ibMultiCut16Ch.setOnClickListener(clickButton);
		    ImageButton ibMultiCut16Ch_h = (ImageButton)findViewById(R.id.ibMultiCut16Ch_h);
		    ibMultiCut16Ch_h.setImageResource(R.drawable.live_16ch_w);
		    ibMultiCut16Ch_h.setOnClickListener(clickButton);
		    
		    // The 12-way button and its dividers are made visible only for a super DVR with at
		    // least 16 channels.
		    if(o.IsSuperDvr)
		    {
		    	ImageButton ibMultiCut12Ch = (ImageButton)findViewById(R.id.ibMultiCut12Ch);
		        ibMultiCut12Ch.setOnClickListener(clickButton);
		        ibMultiCut12Ch.setVisibility(View.VISIBLE);
		        findViewById(R.id.ivMultiCut12ChDivider).setVisibility(View.VISIBLE);
		        ImageButton ibMultiCut12Ch_h = (ImageButton)findViewById(R.id.ibMultiCut12Ch_h);
		        ibMultiCut12Ch_h.setOnClickListener(clickButton);
		        ibMultiCut12Ch_h.setVisibility(View.VISIBLE);
		        findViewById(R.id.ivMultiCut12ChDivider_h).setVisibility(View.VISIBLE);
		    }
	    }
	    
	    // Full sequence is shown only when IsIndep is set.
	    if(o.IsIndep)
	    {
	    	ImageButton ibFullSequence = (ImageButton)findViewById(R.id.ibFullSequence);
	    	ibFullSequence.setVisibility(View.VISIBLE);
	    	ibFullSequence.setOnClickListener(clickButton);
	    	ImageButton ibFullSequence_h = (ImageButton)findViewById(R.id.ibFullSequence_h);
	    	ibFullSequence_h.setVisibility(View.VISIBLE);
	    	ibFullSequence_h.setOnClickListener(clickButton);
	    }
	}
    
    public void setNvrMicrophonePanel()
    {
    	// The NVR microphone panel takes over the single-channel button, pager and scroll view, so
    	// it and setSingleChPanel should not both run on one screen. Whichever runs last owns
    	// their images and listeners.
    	ibNvrMic = (ImageButton) findViewById(R.id.ibSingleCh);	//Reuse single channel button
        ibNvrMic.setImageResource(R.drawable.live_nvr_microphone_w);
        ibNvrMic.setOnClickListener(clickButton);
        ibNvrMic_h = (ImageButton) findViewById(R.id.ibSingleCh_h);
        ibNvrMic_h.setImageResource(R.drawable.live_nvr_microphone_w);
        ibNvrMic_h.setOnClickListener(clickButton);
        // SingleChEnable must be allocated before this runs, or Arrays.fill throws a
        // NullPointerException.
        Arrays.fill(SingleChEnable, true);
        
        ivMicrophone = (ImageView) findViewById(R.id.ivMicrophone);
        ivMicrophone.setOnTouchListener(touchMicrophone);
        setViewMargins(ivMicrophone, 0, 0, 0, sc(64));
        
        ivMicAnim = (ImageView) findViewById(R.id.ivMicAnim);
        setViewMargins(ivMicAnim, 0, 0, 0, sc(-52));
        
        arrNvrMic = o.AudioOutChannelList.split(",");
        // Only the IsOemUoi layout has its own microphone pager; otherwise the single-channel
        // pager is reused.
        vpNvrMicrophone = (ViewPager) findViewById(EagleEyes.IsOemUoi?R.id.vpNvrMicrophone:R.id.vpSingleCh);
        ivSingleChArrow = (ImageView) findViewById(R.id.ivSingleChArrow);
        
        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);
        // This field is shared with setSingleChPanel. Each adapter reads the field on every call
        // rather than keeping its own list, so reassigning it changes the pages of any adapter
        // already built by either method.
        lvSingleCh = new ArrayList<View>();
        lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page1, null));
        // Each page holds six entries, so 13 entries give three pages. Page one is always added,
        // and anything beyond 66 entries has no page.
        if(arrNvrMic.length>6) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page2, null));
        if(arrNvrMic.length>12) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page3, null));
        if(arrNvrMic.length>18) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page4, null));
        if(arrNvrMic.length>24) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page5, null));
        if(arrNvrMic.length>30) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page6, null));
        if(arrNvrMic.length>36) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page7, null));
        if(arrNvrMic.length>42) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page8, null));
        if(arrNvrMic.length>48) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page9, null));
        if(arrNvrMic.length>54) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page10, null));
        if(arrNvrMic.length>60) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page11, null));
        
        PagerAdapter mPagerAdapter = new PagerAdapter()
        {
			@Override
			public int getCount() {
				return lvSingleCh.size();
			}
			
			// The page is detached but kept in the list, so the same inflated view is added back
			// when the pager returns to it.
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(lvSingleCh.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(lvSingleCh.get(position));
				return lvSingleCh.get(position);
			}

			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
		};
		
		vpNvrMicrophone.setAdapter(mPagerAdapter);
		vpNvrMicrophone.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0){mUILib.displayNvrMicrophoneButtons();}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2){}
			@Override
			public void onPageSelected(int arg0){}
		});
		// Always reopens on the first page, whatever page was shown before.
		vpNvrMicrophone.setCurrentItem(0);
		
		svNvrMicrophone_h = (ScrollView) findViewById(R.id.svSingleCh_h);	//Reuse single channel scroll view
		// Clearing first keeps repeated calls from stacking content, since a ScrollView accepts
		// only one direct child.
		svNvrMicrophone_h.removeAllViews();
		svNvrMicrophone_h.addView(inflater.inflate(R.layout.live_view_nvr_mic_ch_h, null));
    }
    
    public void setSingleChPanel()
	{
	    ibSingleCh = (ImageButton) findViewById(R.id.ibSingleCh);
	    ibSingleCh.setImageResource(R.drawable.live_ch);
	    ibSingleCh.setOnClickListener(clickButton);
	    ibSingleCh_h = (ImageButton) findViewById(R.id.ibSingleCh_h);
	    ibSingleCh_h.setImageResource(R.drawable.live_ch);
	    ibSingleCh_h.setOnClickListener(clickButton);
	    
	    Arrays.fill(SingleChEnable, true);
	    
	    vpSingleCh = (ViewPager) findViewById(R.id.vpSingleCh);
	    ivSingleChArrow = (ImageView) findViewById(R.id.ivSingleChArrow);
	    
	    getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);
        lvSingleCh = new ArrayList<View>();
        lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page1, null));
        // Pages hold six channels each, so a 16-channel device gets three pages. A super DVR
        // always gets pages four to six, and pages seven onward are added per six channels, so 40
        // channels give seven pages.
        if(o.VideoChNum>6) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page2, null));
        if(o.VideoChNum>12) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page3, null));
        if(o.IsSuperDvr)
        {
        	lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page4, null));
        	lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page5, null));
        	lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page6, null));
            if(o.VideoChNum>36) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page7, null));
            if(o.VideoChNum>42) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page8, null));
            if(o.VideoChNum>48) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page9, null));
            if(o.VideoChNum>54) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page10, null));
            if(o.VideoChNum>60) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page11, null));
        }
        
        PagerAdapter mPagerAdapter = new PagerAdapter()
        {
			@Override
			public int getCount() {
				return lvSingleCh.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(lvSingleCh.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(lvSingleCh.get(position));
				return lvSingleCh.get(position);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
		};
		
		vpSingleCh.setAdapter(mPagerAdapter);
		vpSingleCh.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0){checkSingleChButtons();}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2){}
			@Override
			public void onPageSelected(int arg0){}
		});
		vpSingleCh.setCurrentItem(0);
		
		svSingleCh_h = (ScrollView) findViewById(R.id.svSingleCh_h);
		// Same reason as the microphone panel: a ScrollView takes a single child, so old content
		// is removed before adding.
		svSingleCh_h.removeAllViews();
		svSingleCh_h.addView(inflater.inflate(R.layout.live_view_single_ch_h, null));
	}
	
	public void setAudioChPanel()
	{
	    ibAudioCh = (ImageButton) findViewById(R.id.ibAudioCh);
	    ibAudioCh.setImageResource(R.drawable.live_audio);
	    ibAudioCh.setOnClickListener(clickButton);
	    ibAudioCh_h = (ImageButton) findViewById(R.id.ibAudioCh_h);
	    ibAudioCh_h.setImageResource(R.drawable.live_audio);
	    ibAudioCh_h.setOnClickListener(clickButton);
	    
	    // AudioChEnable must be allocated first. The flags are reset before
	    // updateAudioPanelChannelButton so the call runs against the fully enabled state.
	    Arrays.fill(AudioChEnable, true);
	    AudioOnEnable = true;
	    updateAudioPanelChannelButton(false);
	    
	    vpAudioCh = (ViewPager) findViewById(R.id.vpAudioCh);
	    ivAudioChArrow = (ImageView) findViewById(R.id.ivAudioChArrow);
	    
	    getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);
        lvAudioCh = new ArrayList<View>();
        lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page1, null));
        // The first two thresholds use AudioChNum and are one lower than the single-channel ones.
        // The super DVR pages past seven are gated by VideoChNum.
        if(o.AudioChNum>5) lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page2, null));
        if(o.AudioChNum>11) lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page3, null));
        if(o.IsSuperDvr)
        {
        	lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page4, null));
        	lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page5, null));
        	lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page6, null));
        	lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page7, null));
            if(o.VideoChNum>41) lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page8, null));
            if(o.VideoChNum>47) lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page9, null));
            if(o.VideoChNum>53) lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page10, null));
            if(o.VideoChNum>59) lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page11, null));
        }
        
        PagerAdapter mPagerAdapter = new PagerAdapter()
        {
			@Override
			public int getCount() {
				return lvAudioCh.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(lvAudioCh.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(lvAudioCh.get(position));
				return lvAudioCh.get(position);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
		};
		
		vpAudioCh.setAdapter(mPagerAdapter);
		vpAudioCh.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0){mUILib.displayAudioChButtons();displayAudioChButtonsEnable();}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2){}
			@Override
			public void onPageSelected(int arg0){}
		});
		vpAudioCh.setCurrentItem(0);
		
		// Any failure while filling the landscape scroll view is only printed, so the rest of the
		// audio panel stays set up.
		try
		{
			svAudioCh_h = (ScrollView) findViewById(R.id.svAudioCh_h);
			svAudioCh_h.removeAllViews();
			svAudioCh_h.addView(inflater.inflate(R.layout.live_view_audio_ch_h, null));
		}
		catch(Exception e){e.printStackTrace();}
	}
    
	/**
	 * ch must be a valid index into AudioChEnable, or this throws.
	 */
	public void setAudioChEnable(int ch, boolean isGreen){AudioChEnable[ch] = isGreen;}
	
	public void setPlaybackEnable()
	{
	    rlPlayback.setOnClickListener(clickButton);
	    ((ImageView)findViewById(R.id.ivPlayback)).setBackgroundResource(R.drawable.live_playback);
	    ((TextView)findViewById(R.id.tvPlayback)).setTextColor(getResources().getColor(R.color.header_bg));
	}
	
	public void setIvsEnable()
	{
	    rlIVS.setOnClickListener(clickButton);
	    ((ImageView)findViewById(R.id.ivIVS)).setBackgroundResource(R.drawable.live_ivs);
	    TextView tv = (TextView)findViewById(R.id.tvIVS);
	    // The label becomes the statistics text only when isIVSToStats is set; otherwise the
	    // layout's text stays.
	    if(o.isIVSToStats) tv.setText(R.string.ivs_statistics);
	    tv.setTextColor(getResources().getColor(R.color.header_bg));
	}
	
	public void setRuleEngineEnable()
	{
	    rlRuleEngine.setOnClickListener(clickButton);
	    ((ImageView)findViewById(R.id.ivRuleEngine)).setBackgroundResource(R.drawable.live_rule);
	    ((TextView)findViewById(R.id.tvRuleEngine)).setTextColor(getResources().getColor(R.color.header_bg));
	}
	
	public void setFaceRecognEnable()
	{
		// Face recognition takes the rule engine's slot. It is shown even without
		// IsIpcamFaceRecognition, but then gets no listener or active look.
		rlRuleEngine.setVisibility(View.GONE);
		rlFaceRecog.setVisibility(View.VISIBLE);
		
		if(o.IsIpcamFaceRecognition)
		{
			rlFaceRecog.setOnClickListener(clickButton);
		    ((ImageView)findViewById(R.id.ivFaceRecog)).setBackgroundResource(R.drawable.live_face);
		    ((TextView)findViewById(R.id.tvFaceRecog)).setTextColor(getResources().getColor(R.color.header_bg));
		}
	}
	
	public void setSettingsEnable()
	{
	    rlSettings.setOnClickListener(clickButton);
	    ((ImageView)findViewById(R.id.ivSettings)).setBackgroundResource(R.drawable.live_setting);
	    ((TextView)findViewById(R.id.tvSettings)).setTextColor(getResources().getColor(R.color.header_bg));
	}
	
	public void setLiveRecordEnable()
	{
	    ibRecorder.setOnClickListener(clickButton);
	    ibRecorder_h.setOnClickListener(clickButton);
	    ibRecorder.setImageResource(R.drawable.live_record);
	    ibRecorder_h.setImageResource(R.drawable.live_record);
	}
	
	/**
	 * This only swaps the drawable and the enabled state. The click listeners come from the
	 * no-argument overload and must already be attached.
	 */
	public void setLiveRecordEnable(boolean isEnable)
	{
		if(isEnable)
		{
			ibRecorder.setImageResource(R.drawable.live_record);
			ibRecorder_h.setImageResource(R.drawable.live_record);
		}else{
			ibRecorder.setImageResource(R.drawable.live_record_d);
			ibRecorder_h.setImageResource(R.drawable.live_record_d);
		}
		
	    ibRecorder.setEnabled(isEnable);
	    ibRecorder_h.setEnabled(isEnable);
	}
	
    /**
     * This uses the same audio button as setAudioChPanel but with its own drawable and no channel
     * pager. It also sets IPCamAudioOpen, which the channel panel leaves unchanged.
     */
    public void setIPCamAudioPanel()
	{
	    ibAudioCh = (ImageButton) findViewById(R.id.ibAudioCh);
	    ibAudioCh.setImageResource(R.drawable.live_audio_g);
	    ibAudioCh.setOnClickListener(clickButton);
	    ibAudioCh_h = (ImageButton) findViewById(R.id.ibAudioCh_h);
	    ibAudioCh_h.setImageResource(R.drawable.live_audio_g);
	    ibAudioCh_h.setOnClickListener(clickButton);
	    
	    AudioOnEnable = true;
	    IPCamAudioOpen = true;
	    
	    llIPCamAudio = (LinearLayout) findViewById(R.id.llIPCamAudio);
	    ivAudioChArrow = (ImageView) findViewById(R.id.ivAudioChArrow);

	    llIPCamAudio_h = (LinearLayout) findViewById(R.id.llIPCamAudio_h);
	    
	    ImageButton ibIpcamAudioOn = (ImageButton) findViewById(R.id.ibIPCamAudioOn);
	    ImageButton ibIpcamAudioOn_h = (ImageButton) findViewById(R.id.ibIPCamAudioOn_h);
	    ImageButton ibSpeaker = (ImageButton) findViewById(R.id.ibSpeaker);
	    ImageButton ibSpeaker_h = (ImageButton) findViewById(R.id.ibSpeaker_h);
	    
	    ibIpcamAudioOn.setOnClickListener(clickButton);
	    ibIpcamAudioOn_h.setOnClickListener(clickButton);
	    ibSpeaker.setOnClickListener(clickButton);
	    ibSpeaker_h.setOnClickListener(clickButton);
	    
	    ivMicrophone = (ImageView) findViewById(R.id.ivMicrophone);
	    ivMicrophone.setOnTouchListener(touchMicrophone);
	    setViewMargins(ivMicrophone, 0, 0, 0, sc(64));
	    
	    ivMicAnim = (ImageView) findViewById(R.id.ivMicAnim);
	}

	/**
	 * The caller's array is stored by reference, so later changes to it show up here.
	 */
	public void setPtzBtnArr(int[] btnArr) {
		this.PtzBtnArr = btnArr;
	}

	public void setPtzControlPanel(boolean Enabled)
	{
		ibPtzControl = (ImageButton) findViewById(R.id.ibPtzControl);
		ibPtzControl.setEnabled(Enabled);
		
		ibPtzControl_h = (ImageButton) findViewById(R.id.ibPtzControl_h);
		ibPtzControl_h.setEnabled(Enabled);
		
		if (!Enabled)
		{
			if (PtzControlShowFlag)
			{
				PtzControlShowFlag = false;
				showPtzControlPanel();
			}
			else
			{
				ibPtzControl.setImageResource(R.drawable.live_ptz_d);
				ibPtzControl_h.setImageResource(R.drawable.live_ptz_d);
			}
		}
		else
		{
			ibPtzControl.setImageResource(R.drawable.live_ptz);
			ibPtzControl.setOnClickListener(clickButton);

			ibPtzControl_h.setImageResource(R.drawable.live_ptz);
			ibPtzControl_h.setOnClickListener(clickButton);

			// These views are bound only on an enabled call, so they remain unset until one
			// happens.
			ivPtzControlArrow = (ImageView) findViewById(R.id.ivPtzControlArrow);
			vpPtzControl = (ViewPager) findViewById(R.id.vpPtzControl);

			svPtzControl_h = (KScrollView) findViewById(R.id.svPtzControl_h);
			svPtzControl_h.setScrollViewListener(scrollerChanged);
		}
	}
	
	private void LiveRecordChSet(View v, int CH_ZERO_BASE)
	{
        // With no mask view, the channel's recording state is not toggled.
        final ImageView ivLrAlert = (ImageView) findViewById(mUILib.getLiveRecordMask(v, false));
    	if(ivLrAlert==null)
    		return;

    	boolean isRecording = toggleLiveRecordCh(CH_ZERO_BASE);

    	ivLrAlert.setImageResource(isRecording ? R.drawable.uoi_live_record_r: R.drawable.uoi_live_record);
	}
	
	private boolean onTouchDvrDependent(View v, MotionEvent event)
	{
		final int action = event.getAction();
		
		if (action == MotionEvent.ACTION_UP)
		{
			int x = (int) event.getX();
			int y = (int) event.getY();
			int vw = ivMyLiveView.getWidth();
			int vh = ivMyLiveView.getHeight();
			
			int touchCh = 0;
			switch (cb.getCurrentCH())
			{
				case 8017: // 4-cut layout
					int quarterWidth = vw / 2;
					int quarterHeight = vh / 2;
					// Quadrants are numbered row by row. A point exactly on a midline counts as
					// left or top because the tests use ">". For example, with an 800x600 view the
					// split is at 400/300, so a touch at (500,100) selects channel 2.
					if (x > quarterWidth && y > quarterHeight) touchCh = 4;
					else if (x > quarterWidth) touchCh = 2;
					else if (y > quarterHeight) touchCh = 3;
					else touchCh = 1;
					break;

				case 8018: // 9-cut layout
					int quarterWidth9 = vw / 3;
					int quarterHeight9 = vh / 3;
					// Thirds are numbered row by row, from 1 at top left to 9 at bottom right.
					// With a 900-wide view, x=650 is past 600 (two thirds), so it falls in the
					// right column (3, 6 or 9).
					if (x > quarterWidth9 * 2 && y > quarterHeight9 * 2) touchCh = 9;
					else if (x > quarterWidth9 * 2 && y > quarterHeight9) touchCh = 6;
					else if (x > quarterWidth9 * 2) touchCh = 3;
					else if (x > quarterWidth9 && y > quarterHeight9 * 2) touchCh = 8;
					else if (x > quarterWidth9 && y > quarterHeight9) touchCh = 5;
					else if (x > quarterWidth9) touchCh = 2;
					else if (y > quarterHeight9 * 2) touchCh = 7;
					else if (y > quarterHeight9) touchCh = 4;
					else touchCh = 1;
					break;

				case 8019: // 16-cut layout
					int quarterWidth16 = vw / 4;
					int quarterHeight16 = vh / 4;
					// Quarters are numbered row by row, from 1 at top left to 16 at bottom right.
					// The integer division leaves any remainder pixels in the last row and column.
					if (x > quarterWidth16 * 3  && y > quarterHeight16 * 3) touchCh = 16;
					else if (x > quarterWidth16 * 3  && y > quarterHeight16 * 2) touchCh = 12;
					else if (x > quarterWidth16 * 3  && y > quarterHeight16) touchCh = 8;
					else if (x > quarterWidth16 * 3) touchCh = 4;
					else if (x > quarterWidth16 * 2 && y > quarterHeight16 * 3) touchCh = 15;
					else if (x > quarterWidth16 * 2 && y > quarterHeight16 * 2) touchCh = 11;
					else if (x > quarterWidth16 * 2 && y > quarterHeight16) touchCh = 7;
					else if (x > quarterWidth16 * 2) touchCh = 3;
					else if (x > quarterWidth16 && y > quarterHeight16 * 3) touchCh = 14;
					else if (x > quarterWidth16 && y > quarterHeight16 * 2) touchCh = 10;
					else if (x > quarterWidth16 && y > quarterHeight16) touchCh = 6;
					else if (x > quarterWidth16) touchCh = 2;
					else if (y > quarterHeight16 * 3) touchCh = 13;
					else if (y > quarterHeight16 * 2) touchCh = 9;
					else if (y > quarterHeight16) touchCh = 5;
					else touchCh = 1;
					break;

				default:
					break;
			}
			
			// An unlisted layout leaves touchCh at 0, so nothing is selected. Channels above
			// VideoChNum are also ignored. The progress flag is set before the channel request is
			// made.
			if (touchCh > 0 && touchCh <= o.VideoChNum)
			{
				bSingleChProgress = true;
				cb.clickSetDVRCH(touchCh);
			}			
		}
		
		// The touch is always consumed, whatever the action or the result.
		return true;
	}

	private void waitforCloseHotPointFocus()
	{
		++touchDownSeq;
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					Thread.sleep(500);
					// This waits off the UI thread and then hands the update to the handler. An
					// interrupted sleep drops the message.
					showHotPointIconHandler.sendEmptyMessage(1);
				}
				catch (Exception e)
				{
				}
			}
		}).start();
	}
	
	private void waitforCloseTouchDownFlag()
	{
		final int seq = ++touchDownSeq;
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				if (seq == touchDownSeq)
					touchDownFlag = false;
			}
		}, 500);
	}
	
	public void SetPtzZoomMax()
    {
    	new Thread(new Runnable()
        {
            public void run()
            {
            	// Command 5 is sent from a background thread three seconds after the call.
            	try { Thread.sleep(3*1000); 
            		cb.clickSetPtzCommand(5);
               	}
                catch (Exception e)   {  	}
            }
        }).start(); 
    }
    
	/**
	 * ScrollDownX is reset even when this returns early. If any step throws, showZoomInMore is
	 * skipped.
	 */
	private void SetPtzZoomInMore(int MODE, boolean ZoomInMore) 
    {
		try
		{
			ScrollDownX = 0;
	    	if(o.myPtzEPTZ[MODE])
	    	{
		    	// In EPTZ mode a zoom only toggles when it changes the state. A repeated request
		    	// returns without updating the zoom display.
		    	if(ZoomInMore  && ePTZ_On)
		    		return;
		    	if(!ZoomInMore && !ePTZ_On)
		    		return;
	    		SetEPTZ();
	    	}
	    	else
	    		cb.clickSetPtzCommand(ZoomInMore?0:1); // ZoomIn:0  ZoomOut:1
	    	
	    	mUILib.showZoomInMore(ZoomInMore);
		}
		catch(Exception e){} 
    }
    private void SetEPTZ()
    {
    	// The state flips before the icons are redrawn, so they show the new state.
    	ePTZ_On = !ePTZ_On;
    	showEPtzBtnIcon();
    	cb.clickSetEPTZ();
    }
    
    public void showEPtzBtnIcon()
    {
    	// Either button may be absent, so each one is checked separately. The second one shows the
    	// white icon when EPTZ is off.
    	ImageButton ibEPtz = (ImageButton) findViewById(2020);
    	if(ibEPtz!=null)
    		ibEPtz.setImageResource(ePTZ_On ? R.drawable.ptz_dptz_r: R.drawable.ptz_dptz);
    	
    	ImageButton ibEPtz2 = (ImageButton) findViewById(2002020);
    	if(ibEPtz2!=null)
    		ibEPtz2.setImageResource(!ePTZ_On ? R.drawable.ptz_dptz_w: R.drawable.ptz_dptz_r);
    }
    
    private void dropPTZ(int index, boolean pos)
	{
		LOG("dropPTZ directIndex=" + index);
		ScrollDownX = 0;
        switch( index )
        {
            case 20:
            	cb.clickSetPtzCommand( 20 );
            break;
            case 21:
            	cb.clickSetPtzCommand( 21 );
            break;
            case 22:
            	cb.clickSetPtzCommand( 22 );
            break;
            case 23:
            	cb.clickSetPtzCommand( 23 );
            break;

			// On lite IPC models, 24 to 27 send the turbo step as both pan and tilt speed. For
			// example, a step of 3 gives "CmdId=24&panspeed=3&tiltspeed=3".
			case 24:
				if (o.isPelmetraLiteIPCFlag)
				{
					String preset24 = "CmdId=24&panspeed=" + PelmetraLib.pref_turbo_step + "&tiltspeed=" + PelmetraLib.pref_turbo_step;
					cb.clickSetPtzPresetCommand(preset24);
				}
				else
				{
					cb.clickSetPtzCommand(24);
				}
				break;
			case 25:
				if (o.isPelmetraLiteIPCFlag)
				{
					String preset25 = "CmdId=25&panspeed=" + PelmetraLib.pref_turbo_step + "&tiltspeed=" + PelmetraLib.pref_turbo_step;
					cb.clickSetPtzPresetCommand(preset25);
				}
				else
				{
					cb.clickSetPtzCommand(25);
				}
				break;
			case 26:
				if (o.isPelmetraLiteIPCFlag)
				{
					String preset26 = "CmdId=26&panspeed=" + PelmetraLib.pref_turbo_step + "&tiltspeed=" + PelmetraLib.pref_turbo_step;
					cb.clickSetPtzPresetCommand(preset26);
				}
				else
				{
					cb.clickSetPtzCommand(26);
				}
				break;
			case 27:
				if (o.isPelmetraLiteIPCFlag)
				{
					String preset27 = "CmdId=27&panspeed=" + PelmetraLib.pref_turbo_step + "&tiltspeed=" + PelmetraLib.pref_turbo_step;
					cb.clickSetPtzPresetCommand(preset27);
				}
				else
				{
					cb.clickSetPtzCommand(27);
				}
				break;
			// Other indexes send nothing, but ScrollDownX has still been reset.
			default:
				break;
        }
	}

	private void goMultiCutToSingleCh(View v)
	{
		int holdMode = mUILib.getMultiCutModeCh(v, true);

		int touchCh = mUILib.getMultiCutModeCh(v, false);
    	if (touchCh >=1 && touchCh <= o.VideoChNum)				// touches outside the channel range are ignored
    	{
    		if( o.IsIndep )
        	{
            	// A limited channel returns early and leaves the recording icon visible.
            	if(isLimitedChannel(getSubChByChNo(touchCh)))
            		return;
            	// While this channel's cut is in progress, no animation or channel request starts.
            	// The recording icon below is still hidden.
            	if(!bNvrCutProgress[touchCh-1])
            	{
					ivMyLiveView.setImageBitmap(getIVBitmap((ImageView) v));
            		ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
            		// The animation uses the touched position, but the request uses the mapped sub
            		// channel.
            		int ch = getSubChByChNo(touchCh);
					ivMyLiveViewAnim.setImageBitmap(getIVBitmap((ImageView) v));
					switch (holdMode)
					{
						case 8017:
							StartNvr4CutToSingleAnimation(touchCh);
							break;
						case 8020:
							StartNvr6CutToSingleAnimation(touchCh);
							break;
						case 8018:
							StartNvr9CutToSingleAnimation(touchCh);
							break;
						case 8021:
							StartNvr12CutToSingleAnimation(touchCh);
							break;
						case 8019:
							StartNvr16CutToSingleAnimation(touchCh);
							break;
					}
					
		    		if(cb!=null)
		    		{
		    			int[] chhs = cb.touchMultiToSingleSetCh(ch);
		    			// The live view is only rebuilt when both returned values are positive.
		    			if(chhs[0]>0 && chhs[1]>0)
		    			{
		    				Log.v("KKK", "updateMyLiveView() called by goMultiCutToSingleCh");
		    				updateMyLiveView(chhs[0],chhs[1]);
		    			}
		    		}
            	}
        	}
        	else
        	{
        		bSingleChProgress = true;
        		cb.clickSetDVRCH(touchCh);
        	}    	
    		if(LIVE_RECORD_SUPPORT && CareLiveRecord)
    		{
    			ivLiveRecordingSingleCh.setVisibility(View.GONE);
    		}
    	}
	}
	
	private boolean LiveRecordOnTouch(View v, MotionEvent event) 
    {
    	if( event.getAction() != MotionEvent.ACTION_UP )
    		return true;
    	
    	try
		{
    		int touchCh = mUILib.getMultiCutModeCh(v, false);
    		// The flags are indexed by sub channel minus one. For example, position 3 mapped to
    		// sub channel 5 uses index 4.
    		int CH_ZERO_BASE = getSubChByChNo(touchCh)-1;
	    	// Lost, covered or busy channels are checked first. The channel count is checked next,
	    	// and the recording capability last.
	    	if (CH_ZERO_BASE >= 0 && (bVLossNVR[CH_ZERO_BASE] || bVCoverNVR[CH_ZERO_BASE] || bNvrCutProgress[CH_ZERO_BASE]))
	    	{
	    		Log.w("KKK","bVLossNVR["+CH_ZERO_BASE+"]="+bVLossNVR[CH_ZERO_BASE]+", bVCoverNVR["+CH_ZERO_BASE+"]="+bVCoverNVR[CH_ZERO_BASE]);
	    		return true;
	    	}
	    	else if(CH_ZERO_BASE+1 > o.VideoChNum)
		    	return true;
	    	else if (!o.IsCanLiveRecord[CH_ZERO_BASE]) 
	    	{ //all modes
	    		PelmetraLib.showToast(mContext, R.string.onlySupportH264);
	    		return true;
	    	}
	    	LiveRecordChSet(v, CH_ZERO_BASE);
		}
    	catch(Exception e){e.printStackTrace();}
		
		return true;
    }

	/**
	 * Checks that the tapped cut mode can page with the current channel count. It then moves to
	 * the next NVR cut panel and starts the matching slide. Pass-all is switched on here and
	 * cleared only by a slide's end listener.
	 */
	private void MultiChCutAnimation(View clickObj, final int direction) {
		if (this.cb != null && !this.cb.LiveHasLoginResponse()) {
			// 若還沒登入成功時， 則不執行動畫效果。
			return;
		}

		// 初始化設定
		ScrollDownX = 0;

		// 取得觸發動作的CutMode
		final int CutMode = mUILib.getMultiCutModeCh(clickObj, true);

		// If nvr channel < 6 cut mode, don't do any action
		if (o.VideoChNum < 6) {
			// With fewer than six channels, no cut mode pages.
			return;
		}

		if (CutMode == 8020 && o.VideoChNum == 6) {
			return;
		}

		if (CutMode == 8018 && o.VideoChNum <= 9) {
			return;
		}

		if (CutMode == 8019 && !o.IsSuperDvr) {
			return;
		}

		// A dep DVR only moves in cut mode 8017 with more than 4 channels
		if (!o.IsIndep && (o.VideoChNum <= 4 || CutMode != 8017)) {
			return;
		}

		// set pass all
		IsAnimating = true;
		// Set before posting, so the state holds through the deferred switch and the whole slide.
		this.cb.toSetPassAll(true);

		// The log calls 25 "right" and every other value "left".
		LOG(LL.V, "Go " + (direction == 25 ? "right" : "left") + " animation!!!");
		
		if (o.isSupportLivePreviewFlag) {
			this.setUseLivePreviewCutBase(true);
		}

		// 使Animation延遲發動
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 取得開始動畫前的NVR cut panel狀態
				int nCurNvrCutPanel = cb.getNvrCutPanel();

				switch (CutMode) {
				// Only direction 24 changes the panel. Any other direction keeps it and only plays
				// the slide.
				case 8017:
					// Indep: change the cut panel when the direction is 24
					if (o.IsIndep
							&& direction == 24) {
						// 9 or 12 channels cycle 41→42→43→41. Any other starting value restarts at
						// 41.
						if (o.VideoChNum == 12 || o.VideoChNum == 9) {
							if (nCurNvrCutPanel == 41) {
								cb.setNvrCutPanel(42);
							} else if (nCurNvrCutPanel == 42) {
								cb.setNvrCutPanel(43);
							} else {
								cb.setNvrCutPanel(41);
							}
						} else if (o.VideoChNum == 16) {
							// 16 channels step by two within 41–44: 41→43, 42→44, 43→41, anything
							// else→42.
							if (nCurNvrCutPanel == 41) {
								cb.setNvrCutPanel(43);
							} else if (nCurNvrCutPanel == 42) {
								cb.setNvrCutPanel(44);
							} else if (nCurNvrCutPanel == 43) {
								cb.setNvrCutPanel(41);
							} else {
								cb.setNvrCutPanel(42);
							}
						} else if (o.IsSuperDvr) {
							if (o.VideoChNum == 36) {
								// 36 channels step back two within 41–49 and wrap: 43→41, 41→48,
								// 42→49. An unmatched value goes to 47.
								if (nCurNvrCutPanel == 41) {
									cb.setNvrCutPanel(48);
								} else if (nCurNvrCutPanel == 42) {
									cb.setNvrCutPanel(49);
								} else if (nCurNvrCutPanel == 43) {
									cb.setNvrCutPanel(41);
								} else if (nCurNvrCutPanel == 44) {
									cb.setNvrCutPanel(42);
								} else if (nCurNvrCutPanel == 45) {
									cb.setNvrCutPanel(43);
								} else if (nCurNvrCutPanel == 46) {
									cb.setNvrCutPanel(44);
								} else if (nCurNvrCutPanel == 47) {
									cb.setNvrCutPanel(45);
								} else if (nCurNvrCutPanel == 48) {
									cb.setNvrCutPanel(46);
								} else {
									cb.setNvrCutPanel(47);
								}
							} else if (o.VideoChNum == 64) {
								// 64 channels use the same rule within 41–56: 43→41, 41→55, 42→56.
								// An unmatched value goes to 54.
								if (nCurNvrCutPanel == 41) {
									cb.setNvrCutPanel(55);
								} else if (nCurNvrCutPanel == 42) {
									cb.setNvrCutPanel(56);
								} else if (nCurNvrCutPanel == 43) {
									cb.setNvrCutPanel(41);
								} else if (nCurNvrCutPanel == 44) {
									cb.setNvrCutPanel(42);
								} else if (nCurNvrCutPanel == 45) {
									cb.setNvrCutPanel(43);
								} else if (nCurNvrCutPanel == 46) {
									cb.setNvrCutPanel(44);
								} else if (nCurNvrCutPanel == 47) {
									cb.setNvrCutPanel(45);
								} else if (nCurNvrCutPanel == 48) {
									cb.setNvrCutPanel(46);
								} else if (nCurNvrCutPanel == 49) {
									cb.setNvrCutPanel(47);
								} else if (nCurNvrCutPanel == 50) {
									cb.setNvrCutPanel(48);
								} else if (nCurNvrCutPanel == 51) {
									cb.setNvrCutPanel(49);
								} else if (nCurNvrCutPanel == 52) {
									cb.setNvrCutPanel(50);
								} else if (nCurNvrCutPanel == 53) {
									cb.setNvrCutPanel(51);
								} else if (nCurNvrCutPanel == 54) {
									cb.setNvrCutPanel(52);
								} else if (nCurNvrCutPanel == 55) {
									cb.setNvrCutPanel(53);
								} else {
									cb.setNvrCutPanel(54);
								}
							}
						}
					}

					// Runs for every 8017 swipe, even when the panel is unchanged.
					cb.clickSetDVRCH(8017);
					
					// A dep DVR slides the single live image instead of the 4-cut layout.
					if (o.IsIndep) {
						StartNvr4CutMoveAnimation(direction);
					} else {
						StartDvrDep4CutMoveAnimation(direction);
					}

					break;

				case 8018:
					if (o.IsSuperDvr
							&& direction == 24) {
						if (o.VideoChNum == 36) {
							// 36 channels pair 91↔93 and 92↔94. 64 channels step back two within
							// 91–98, with 91→97 and 92→98.
							if (nCurNvrCutPanel == 91) {
								cb.setNvrCutPanel(93);
							} else if (nCurNvrCutPanel == 92) {
								cb.setNvrCutPanel(94);
							} else if (nCurNvrCutPanel == 93) {
								cb.setNvrCutPanel(91);
							} else {
								cb.setNvrCutPanel(92);
							}
						} else if (o.VideoChNum == 64) {
							if (nCurNvrCutPanel == 91) {
								cb.setNvrCutPanel(97);
							} else if (nCurNvrCutPanel == 92) {
								cb.setNvrCutPanel(98);
							} else if (nCurNvrCutPanel == 93) {
								cb.setNvrCutPanel(91);
							} else if (nCurNvrCutPanel == 94) {
								cb.setNvrCutPanel(92);
							} else if (nCurNvrCutPanel == 95) {
								cb.setNvrCutPanel(93);
							} else if (nCurNvrCutPanel == 96) {
								cb.setNvrCutPanel(94);
							} else if (nCurNvrCutPanel == 97) {
								cb.setNvrCutPanel(95);
							} else {
								cb.setNvrCutPanel(96);
							}
						}
					}

					cb.clickSetDVRCH(8018);

					StartNvr9CutMoveAnimation(direction);

					break;

				case 8019:
					if (direction == 24
							&& o.IsSuperDvr) {
						if (o.VideoChNum == 36) {
							// 36 channels cycle 161→162→163→161. 64 channels pair 161↔163 and
							// 162↔164.
							if (nCurNvrCutPanel == 161) {
								cb.setNvrCutPanel(162);
							} else if (nCurNvrCutPanel == 162) {
								cb.setNvrCutPanel(163);
							} else {
								cb.setNvrCutPanel(161);
							}
						} else if (o.VideoChNum == 64) {
							if (nCurNvrCutPanel == 161) {
								cb.setNvrCutPanel(163);
							} else if (nCurNvrCutPanel == 162) {
								cb.setNvrCutPanel(164);
							} else if (nCurNvrCutPanel == 163) {
								cb.setNvrCutPanel(161);
							} else {
								cb.setNvrCutPanel(162);
							}
						}
					}

					cb.clickSetDVRCH(8019);

					StartNvr16CutMoveAnimation(direction);

					break;

				case 8021:
					if (direction == 24
							&& o.IsSuperDvr) {
						if (o.VideoChNum == 36) {
							// 36 channels cycle 121→122→123→121. 64 channels step back two within
							// 121–126, with 121→125 and 122→126.
							if (nCurNvrCutPanel == 121) {
								cb.setNvrCutPanel(122);
							} else if (nCurNvrCutPanel == 122) {
								cb.setNvrCutPanel(123);
							} else {
								cb.setNvrCutPanel(121);
							}
						} else if (o.VideoChNum == 64) {
							if (nCurNvrCutPanel == 121) {
								cb.setNvrCutPanel(125);
							} else if (nCurNvrCutPanel == 122) {
								cb.setNvrCutPanel(126);
							} else if (nCurNvrCutPanel == 123) {
								cb.setNvrCutPanel(121);
							} else if (nCurNvrCutPanel == 124) {
								cb.setNvrCutPanel(122);
							} else if (nCurNvrCutPanel == 125) {
								cb.setNvrCutPanel(123);
							} else {
								cb.setNvrCutPanel(124);
							}
						}
					}

					cb.clickSetDVRCH(8021);

					StartNvr12CutMoveAnimation(direction);

					break;

				case 8020:
					if (direction == 24) {
						// 16 channels cycle 61→62→63→61. Unlike the branches below, this one does
						// not need a super DVR.
						if (o.VideoChNum == 16) {
							if (nCurNvrCutPanel == 61) {
								cb.setNvrCutPanel(62);
							} else if (nCurNvrCutPanel == 62) {
								cb.setNvrCutPanel(63);
							} else {
								cb.setNvrCutPanel(61);
							}
						} else if (o.IsSuperDvr) {
							if (o.VideoChNum == 36) {
								// 36 channels step back two within 61–66 (61→65, 62→66). 64
								// channels do the same over 61–71 (61→70, 62→71).
								if (nCurNvrCutPanel == 61) {
									cb.setNvrCutPanel(65);
								} else if (nCurNvrCutPanel == 62) {
									cb.setNvrCutPanel(66);
								} else if (nCurNvrCutPanel == 63) {
									cb.setNvrCutPanel(61);
								} else if (nCurNvrCutPanel == 64) {
									cb.setNvrCutPanel(62);
								} else if (nCurNvrCutPanel == 65) {
									cb.setNvrCutPanel(63);
								} else {
									cb.setNvrCutPanel(64);
								}
							} else if (o.VideoChNum == 64) {
								if (nCurNvrCutPanel == 61) {
									cb.setNvrCutPanel(70);
								} else if (nCurNvrCutPanel == 62) {
									cb.setNvrCutPanel(71);
								} else if (nCurNvrCutPanel == 63) {
									cb.setNvrCutPanel(61);
								} else if (nCurNvrCutPanel == 64) {
									cb.setNvrCutPanel(62);
								} else if (nCurNvrCutPanel == 65) {
									cb.setNvrCutPanel(63);
								} else if (nCurNvrCutPanel == 66) {
									cb.setNvrCutPanel(64);
								} else if (nCurNvrCutPanel == 67) {
									cb.setNvrCutPanel(65);
								} else if (nCurNvrCutPanel == 68) {
									cb.setNvrCutPanel(66);
								} else if (nCurNvrCutPanel == 69) {
									cb.setNvrCutPanel(67);
								} else if (nCurNvrCutPanel == 70) {
									cb.setNvrCutPanel(68);
								} else {
									cb.setNvrCutPanel(69);
								}
							}
						}
					}

					cb.clickSetDVRCH(8020);

					StartNvr6CutMoveAnimation(direction);

					break;

				default:
					break;
				}
			}
		}, 0);
	}

	// 執行Dvr dep 4 cut，向左或右移動動畫。
	private void StartDvrDep4CutMoveAnimation(final int direction) {
		// Hidden for the slide and shown again only in onAnimationEnd.
		llDepDvr4Cut.setVisibility(View.GONE);

		final View obj = ivMyLiveView;

		// The slide distance is the view width, negated for direction 25. For a 720 px view with
		// direction 25, the image moves 0→−720 while the empty panel enters 720→0. A width of 0
		// moves nothing, but the 800 ms still runs and the end listener still fires.
		int MaxMoveX = obj.getWidth();

		if (direction == 25) {
			MaxMoveX = MaxMoveX * -1;
		}

		// ***** 原有的影像移動動畫 *****
		Animation ta = new TranslateAnimation(0, MaxMoveX, 0, 0);
		ta.setDuration(800);
		ta.setRepeatCount(0);
		ta.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationEnd(Animation arg0) {

				// Only the outgoing slide has a listener, so the busy state ends once per swipe.
				IsAnimating = false;

				cb.toSetPassAll(false);

				llLiveNvr4CutEmpty.setVisibility(View.GONE);

				llDepDvr4Cut.setVisibility(View.VISIBLE);

				SetLoadingImageSingleCh();
			}
		});
		// Both animations are started at once with the same duration, so the outgoing view and the
		// empty panel stay in step.
		obj.setAnimation(ta);
		ta.startNow();

		// 執行動畫同時，將空白的影像區塊顯示．
		llLiveNvr4CutEmpty.setVisibility(View.VISIBLE);
		// 畫面切換動畫
		ta = new TranslateAnimation(MaxMoveX * -1, 0, 0, 0);
		ta.setDuration(800);
		ta.setRepeatCount(0);
		llLiveNvr4CutEmpty.setAnimation(ta);
		ta.startNow();
	}

	// 執行Nvr 4 cut，向左或右移動動畫。
	private void StartNvr4CutMoveAnimation(final int direction) {

		// 清空空的ImageView
		SetEmptyImageNvr4Cut();

		// 取得移動長度，可由左向右移動，也可由右向左移動。
		int MaxMoveX = llLiveNvr4Cut.getWidth();

		if (direction == 25) {
			MaxMoveX = MaxMoveX * -1;
		}

		// ***** 原有的影像移動動畫 *****
		Animation ta = new TranslateAnimation(0, MaxMoveX, 0, 0);
		ta.setDuration(800);
		ta.setRepeatCount(0);
		ta.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationEnd(Animation arg0) {

				IsAnimating = false;

				cb.toSetPassAll(false);

				// 顯示title
				showChTitle();

				// 回復目前的影像
				llLiveNvr4CutEmpty.setVisibility(View.GONE);

				SetLoadingImageNvr4Cut();
			}
		});
		llLiveNvr4Cut.setAnimation(ta);
		ta.startNow();

		// 執行動畫同時，將空白的影像區塊顯示．
		llLiveNvr4CutEmpty.setVisibility(View.VISIBLE);
		// 畫面切換動畫
		ta = new TranslateAnimation(MaxMoveX * -1, 0, 0, 0);
		ta.setDuration(800);
		ta.setRepeatCount(0);
		llLiveNvr4CutEmpty.setAnimation(ta);
		ta.startNow();
	}

	private void StartNvr6CutMoveAnimation(final int direction) {
		// 清空空的ImageView
		SetEmptyImageNvr6Cut();

		// Orientation is read once, at call time. The empty panel is final because the end
		// listener hides it.
		LinearLayout llObj = bPortrait ? llLiveNvr6CutPort : llLiveNvr6CutLand;

		final LinearLayout llObjEmpty = bPortrait ? llLiveNvr6CutPortEmpty
				: llLiveNvr6CutLandEmpty;

		// 取得移動長度，可由左向右移動，也可由右向左移動。
		int MaxMoveX = llObj.getWidth();

		if (direction == 25) {
			MaxMoveX = MaxMoveX * -1;
		}

		// 執行動畫
		Animation ta = new TranslateAnimation(0, MaxMoveX, 0, 0);
		ta.setDuration(800);
		ta.setRepeatCount(0);
		ta.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationEnd(Animation arg0) {

				IsAnimating = false;

				cb.toSetPassAll(false);

				// 顯示title
				showChTitle();

				// 回復目前的影像
				llObjEmpty.setVisibility(View.GONE);

				SetLoadingImageNvr6Cut();
			}
		});
		
		llObj.setAnimation(ta);
		ta.startNow();

		// 執行動畫同時，將空白的影像區塊顯示．
		llObjEmpty.setVisibility(View.VISIBLE);
		// 畫面切換動畫
		ta = new TranslateAnimation(MaxMoveX * -1, 0, 0, 0);
		ta.setDuration(800);
		ta.setRepeatCount(0);
		llObjEmpty.setAnimation(ta);
		ta.startNow();
	}

	private void StartNvr9CutMoveAnimation(final int direction) {
		// 清空空的ImageView
		SetEmptyImageNvr9Cut();

		// 取得移動長度，可由左向右移動，也可由右向左移動。
		int MaxMoveX = llLiveNvr9Cut.getWidth();

		if (direction == 25) {
			MaxMoveX = MaxMoveX * -1;
		}

		// ***** 原有的影像移動動畫 *****
		Animation ta = new TranslateAnimation(0, MaxMoveX, 0, 0);
		ta.setDuration(800);
		ta.setRepeatCount(0);
		ta.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationEnd(Animation arg0) {

				IsAnimating = false;

				cb.toSetPassAll(false);

				// 顯示title
				showChTitle();

				// 回復目前的影像
				llLiveNvr9CutEmpty.setVisibility(View.GONE);

				SetLoadingImageNvr9Cut();
			}
		});
		llLiveNvr9Cut.setAnimation(ta);
		ta.startNow();

		// 執行動畫同時，將空白的影像區塊顯示．
		llLiveNvr9CutEmpty.setVisibility(View.VISIBLE);
		// 畫面切換動畫
		ta = new TranslateAnimation(MaxMoveX * -1, 0, 0, 0);
		ta.setDuration(800);
		ta.setRepeatCount(0);
		llLiveNvr9CutEmpty.setAnimation(ta);
		ta.startNow();
	}

	/**
	 * Slides the 12-way grid off one side while an empty copy slides in from the other. After 800
	 * ms the real grid is set to show loading images again.
	 */
	private void StartNvr12CutMoveAnimation(final int velocityX) {
		// (1) let it be invisible
		SetEmptyImageNvr12Cut();
		// (2) let channel images fly away
		TranslateAnimation taCH = null;
		// The layout is chosen by orientation once, at the start. The end listener therefore hides
		// the same placeholder even if bPortrait changes mid-animation.
		LinearLayout llChos = this.bPortrait ? this.llLiveNvr12CutPort : this.llLiveNvr12CutLand;
		LinearLayout llObjEmpty = this.bPortrait ? this.llLiveNvr12CutPortEmpty : this.llLiveNvr12CutLandEmpty;
		int ViewWidth = llChos.getWidth();
		// A velocityX of exactly 25 slides the view left by its own width; any other value slides
		// it right. With width 720 and velocityX 25, the view moves from 0 to -720.
		ViewWidth = (velocityX == 25) ? ViewWidth * -1 : ViewWidth;
		taCH = new TranslateAnimation(0, ViewWidth, 0, 0);
		taCH.setDuration(800);
		taCH.setRepeatCount(0);
		taCH.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				LiveViewMobileUI.this.IsAnimating = false;
				LiveViewMobileUI.this.cb.toSetPassAll(false);
				LiveViewMobileUI.this.showChTitle();
				// (1) let it be invisible
				llObjEmpty.setVisibility(8);
				// (2) let the going-away image re-start loading
				LiveViewMobileUI.this.SetLoadingImageNvr12Cut();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		llChos.setAnimation(taCH);
		taCH.startNow();
		// (3) make empty image visible
		llObjEmpty.setVisibility(View.VISIBLE);
		// (4) let empty image fly in from the opposite border
		TranslateAnimation taEmpty = null;
		// The placeholder starts one width away on the opposite side and slides to 0. With width
		// 720 and velocityX 25 it moves from 720 to 0, keeping pace with the outgoing view.
		taEmpty = new TranslateAnimation(-ViewWidth, 0.0f, 0.0f, 0.0f);
		taEmpty.setDuration(800);
		taEmpty.setRepeatCount(0);
		llObjEmpty.setAnimation(taEmpty);
		taEmpty.startNow();
	}

	/**
	 * Same slide as the 12-way version, but with a single 16-way layout that does not depend on
	 * orientation.
	 */
	private void StartNvr16CutMoveAnimation(final int velocityX) {
		// (1) let it be invisible
		SetEmptyImageNvr16Cut();
		// (2) let channel images fly away
		TranslateAnimation taCH = null;
		int ViewWidth = this.llLiveNvr16Cut.getWidth();
		ViewWidth = (velocityX == 25) ? ViewWidth * -1 : ViewWidth;
		taCH = new TranslateAnimation(0, ViewWidth, 0, 0);
		taCH.setDuration(800);
		taCH.setRepeatCount(0);
		taCH.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				LiveViewMobileUI.this.IsAnimating = false;
				LiveViewMobileUI.this.cb.toSetPassAll(false);
				LiveViewMobileUI.this.showChTitle();
				// (1) let it be invisible
				LiveViewMobileUI.this.llLiveNvr16CutEmpty.setVisibility(8);
				// (2) let the going-away image re-start loading
				LiveViewMobileUI.this.SetLoadingImageNvr16Cut();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		LiveViewMobileUI.this.llLiveNvr16Cut.setAnimation(taCH);
		taCH.startNow();
		// (3) make empty image visible
		LiveViewMobileUI.this.llLiveNvr16CutEmpty.setVisibility(View.VISIBLE);
		// (4) let empty image fly in from the opposite border
		TranslateAnimation taEmpty = null;
		taEmpty = new TranslateAnimation(-ViewWidth, 0.0f, 0.0f, 0.0f);
		taEmpty.setDuration(800);
		taEmpty.setRepeatCount(0);
		LiveViewMobileUI.this.llLiveNvr16CutEmpty.setAnimation(taEmpty);
		taEmpty.startNow();
	}

	/**
	 * Slides the single-channel view out and an empty placeholder in. In landscape original-ratio
	 * mode the placeholder first takes the new channel's panel size.
	 */
	private void StartSingleChMoveAnimation(final int velocityX, final int chWidth, final int chHeight) {
		// (1) let it be invisible
		SetEmptyImageSingleCh();
		// (2) let channel images fly away
		TranslateAnimation taCH = null;
		int ViewWidth = LiveViewMobileUI.this.ivMyLiveView.getWidth();
		ViewWidth = (velocityX == 25) ? ViewWidth * -1 : ViewWidth;
		taCH = new TranslateAnimation(0, ViewWidth, 0, 0);
		taCH.setDuration(800);
		taCH.setRepeatCount(0);
		taCH.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Skip resizing when either size is zero or negative, to avoid giving the view an
				// empty layout.
				if (chWidth > 0 && chHeight > 0) {
					Log.v("KKK", "updateMyLiveView() called by StartSingleChMoveAnimation");
					LiveViewMobileUI.this.updateMyLiveView(chWidth, chHeight);
				}
				LiveViewMobileUI.this.cb.toSetPassAll(false);
				// The new channel is committed as current only after the slide ends, so the old
				// one stays current while the animation runs.
				LiveViewMobileUI.this.cb.setCurrentCH(LiveViewMobileUI.this.cb.getNewCurrentCH());
				LiveViewMobileUI.this.showChTitle();
				LiveViewMobileUI.this.IsAnimating = false;
				// (2) let the going-away image re-start loading
				LiveViewMobileUI.this.SetLoadingImageSingleCh();
				LiveViewMobileUI.this.ivMyLiveViewEmpty.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		LiveViewMobileUI.this.ivMyLiveView.setAnimation(taCH);
		taCH.startNow();
		// (3) make empty image visible, sized like the new channel's panel in landscape original-ratio mode
		int cho = this.cb.getNewCurrentCH();
		if (this.bPortrait == false && cho > 0 && this.cb.getNvrSingleChFlag() == true && this.LandScaleFitFlag == false) {
			// Panel sizes are indexed by channel minus one, which is why the condition above
			// requires cho > 0.
			int wx = LiveViewMobileUI.this.iSingleChPanelWidth[cho - 1];
			int hy = LiveViewMobileUI.this.iSingleChPanelHeight[cho - 1];
			if (wx > 0 && hy > 0) {
				// Centre the placeholder only when the panel is shorter than the screen. On a
				// 1280x720 screen with a 960x540 panel, the left margin is 160 and the top margin
				// is 90. Otherwise the margins stay as they were.
				if ((ScreenHeight - hy) > 0) {
					int CurrentCutVisibleStartExtraPosX = (this.ScreenWidth - wx) / 2; // for horizontal direction
					int CurrentCutVisibleStartExtraPosY = (this.ScreenHeight - hy) / 2; // for horizontal direction
					setViewMargins(this.ivMyLiveViewEmpty, CurrentCutVisibleStartExtraPosX, CurrentCutVisibleStartExtraPosY, 0, 0);
				}
			} else {
				// If either panel size is unknown, fall back to the full screen.
				wx = LiveViewMobileUI.this.ScreenWidth;
				hy = LiveViewMobileUI.this.ScreenHeight;
			}
			setViewPanel(this.ivMyLiveViewEmpty, wx, hy);
		}
		this.ivMyLiveViewEmpty.setVisibility(View.VISIBLE);
		// (4) let empty image fly in from the opposite border
		TranslateAnimation taEmpty = null;
		taEmpty = new TranslateAnimation(-ViewWidth, 0.0f, 0.0f, 0.0f);
		taEmpty.setDuration(800);
		taEmpty.setRepeatCount(0);
		this.ivMyLiveViewEmpty.setAnimation(taEmpty);
		taEmpty.startNow();
	}

	/**
	 * Moves to the next or previous channel, wrapping around, then starts the slide for it.
	 */
	private void SingleChAnimation(final int velocityX) {
		if (this.cb != null) {
			// Leave without touching IsAnimating when there is no callback, the current channel is
			// past VideoChNum, or only one channel exists, because there is nothing to swipe to.
			if (this.cb.getNewCurrentCH() > o.VideoChNum) {
				return;
			}
			if (o.VideoChNum <= 1) {
				return;
			}
		} else {
			return;
		}
		// Marked before any state changes, so the flag is already set while the switch is in
		// progress.
		this.IsAnimating = true;
		// (1) let live record invisible
		if (this.LIVE_RECORD_SUPPORT == true && this.CareLiveRecord == true) {
			// Hide the recording mark during the slide, since it belongs to the outgoing channel.
			this.ivLiveRecordingSingleCh.setVisibility(View.GONE);
		}
		// Zoom is turned off whenever the channel changes.
		this.isZoomEnable = false;
		// (2) let special-effect when changing ch
		// get current ch
		int ori = this.cb.getNewCurrentCH(); // start ch
		// assign new ch
		ori = (velocityX == 25) ? ori + 1 : ori - 1;
		// Channel numbers wrap within 1..VideoChNum. With 4 channels, moving from 4 with velocityX
		// 25 gives 5 and wraps to 1, and moving from 1 the other way gives 0 and wraps to 4.
		if (ori > o.VideoChNum) {
			ori = 1;
		}
		if (ori < 1) {
			ori = o.VideoChNum;
		}
		// The returned array holds the new channel's width and height. They are applied only after
		// the slide ends, and only if both are positive.
		int[] nvrChWidthHeight = this.cb.setNewCurrentCH(ori);
		// Set to true here and reset to false in every move animation's end listener, so the two
		// calls always come in pairs.
		this.cb.toSetPassAll(true);
		this.cb.clickSetDVRCH(ori);
		LOG(LL.I, "Go " + ((velocityX == 25) ? "right" : "left") + "!!! to channel-" + ori);
		// (3) begin channel animation
		StartSingleChMoveAnimation(velocityX, nvrChWidthHeight[0], nvrChWidthHeight[1]);
	}

	// ************************************************************************
	// BITMAP OPERATION
	// ************************************************************************
	private Bitmap getIVBitmap(ImageView iv) {
		try {
			BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
			return bd.getBitmap();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Plays the flip-in, then swaps in the new channel's frame under its lock before flipping back
	 * out.
	 */
	private void showSingleChChangeAnimation(final int velocityX, final int newCh, final int chWidth, final int chHeight) {
		Animation flipAnimation = AnimationUtils.loadAnimation(this, R.anim.live_single_ch_flip_in);
		flipAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Locks on the per-channel entry of syncChBmp, so that entry must be non-null
				// before this runs. newCh is 1-based.
				synchronized (LiveViewMobileUI.this.syncChBmp[newCh - 1]) {
					// bitmap with no frame
					Bitmap bmpNVR = LiveViewMobileUI.this.cb.getBitmapNVR(newCh - 1);
					LiveViewMobileUI.this.IsAnimating = false;
					LiveViewMobileUI.this.bSingleChProgress = true;
					int[] nvrChWidthHeight = LiveViewMobileUI.this.cb.getCHWidthHeight(newCh - 1);
					// With no bitmap, or with a size that is not positive, show the loading image
					// instead of an empty frame.
					if (bmpNVR != null && nvrChWidthHeight[0] > 0 && nvrChWidthHeight[1] > 0) {
						Log.v("KKK",
								"updateMyLiveView()  setImageBitmap called by showSingleChChangeAnimation  width = " + bmpNVR.getWidth() + ", height = " + bmpNVR.getHeight());
						LiveViewMobileUI.this.ivMyLiveView.setImageBitmap(bmpNVR);
						LiveViewMobileUI.this.ivMyLiveView.setScaleType(ScaleType.FIT_XY);
					} else {
						LiveViewMobileUI.this.SetLoadingImageSingleCh();
					}
				}
				// The flip-out starts after the lock is released and replaces the finished flip-in
				// on the same view.
				LiveViewMobileUI.this.showSingleChChangeAnimationOut();
				if (chWidth > 0 && chHeight > 0) {
					Log.v("KKK", "updateMyLiveView() called by showSingleChChangeAnimation");
					LiveViewMobileUI.this.updateMyLiveView(chWidth, chHeight);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		LiveViewMobileUI.this.ivMyLiveView.startAnimation(flipAnimation);
	}

	private void showSingleChChangeAnimationOut() {
		Animation fOut = AnimationUtils.loadAnimation(this, R.anim.live_single_ch_flip_out);
		fOut.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		LiveViewMobileUI.this.ivMyLiveView.startAnimation(fOut);
	}

	// *********************************************************************
	// ANIMATION CONFIGURATION FOR SINGLE RESOLUTION CHANNEL
	// *********************************************************************
	private void StartNvr4CutToSingleAnimation(int chot) {
		
		// The overlay is made visible before its animation starts so that the expansion can be
		// seen from the first frame.
		this.ivMyLiveViewAnim.setVisibility(View.VISIBLE);

		this.bSingleChProgress = true;
		this.IsAnimating = true;
		// Default for channel 1, and for any value that has no case below.
		int ani_id = R.anim.mo_ch1_exp;
		switch (chot) {
		case 2:
			ani_id = R.anim.mo_ch2_exp;
			break;
		case 3:
			ani_id = R.anim.mo_ch3_exp;
			break;
		case 4:
			ani_id = R.anim.mo_ch4_exp;
			break;
		}
		
		try {
			Animation animation = AnimationUtils.loadAnimation(this, ani_id);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// Only after the expansion ends does the real single view replace the overlay
					// and the grid disappear.
					LiveViewMobileUI.this.ivMyLiveView.setVisibility(View.VISIBLE);
					LiveViewMobileUI.this.ivMyLiveViewAnim.setVisibility(View.GONE);
					LiveViewMobileUI.this.llLiveNvr4Cut.setVisibility(View.GONE);
					LiveViewMobileUI.this.IsAnimating = false;
					LiveViewMobileUI.this.showChTitle();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			this.ivMyLiveViewAnim.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void StartNvr6CutToSingleAnimation(int chot) {
		
		this.ivMyLiveViewAnim.setVisibility(View.VISIBLE);

		this.bSingleChProgress = true;
		this.IsAnimating = true;
		try {
			// Landscape uses the _h variants, because the 6-way grid is laid out differently per
			// orientation.
			int ani_id = this.bPortrait ? R.anim.mo_6cut_ch1_exp : R.anim.mo_6cut_ch1_exp_h;
			switch (chot) {
			case 2:
				ani_id = this.bPortrait ? R.anim.mo_6cut_ch2_exp : R.anim.mo_6cut_ch2_exp_h;
				break;
			case 3:
				ani_id = this.bPortrait ? R.anim.mo_6cut_ch3_exp : R.anim.mo_6cut_ch3_exp_h;
				break;
			case 4:
				ani_id = this.bPortrait ? R.anim.mo_6cut_ch4_exp : R.anim.mo_6cut_ch4_exp_h;
				break;
			case 5:
				ani_id = this.bPortrait ? R.anim.mo_6cut_ch5_exp : R.anim.mo_6cut_ch5_exp_h;
				break;
			case 6:
				ani_id = this.bPortrait ? R.anim.mo_6cut_ch6_exp : R.anim.mo_6cut_ch6_exp_h;
				break;
			}
			Animation animation = AnimationUtils.loadAnimation(this, ani_id);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					LiveViewMobileUI.this.ivMyLiveView.setVisibility(View.VISIBLE);
					LiveViewMobileUI.this.ivMyLiveViewAnim.setVisibility(View.GONE);
					// Both orientation layouts are hidden, since either one may have been showing.
					LiveViewMobileUI.this.llLiveNvr6CutPort.setVisibility(View.GONE);
					LiveViewMobileUI.this.llLiveNvr6CutLand.setVisibility(View.GONE);
					LiveViewMobileUI.this.IsAnimating = false;
					LiveViewMobileUI.this.showChTitle();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			this.ivMyLiveViewAnim.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void StartNvr9CutToSingleAnimation(int chot) {
		
		this.ivMyLiveViewAnim.setVisibility(View.VISIBLE);

		this.bSingleChProgress = true;
		this.IsAnimating = true;
		// Channel 1 and any value outside 2 to 9 share this animation.
		int ani_id = R.anim.mo_9cut_ch1_exp;
		switch (chot) {
		case 2:
			ani_id = R.anim.mo_9cut_ch2_exp;
			break;
		case 3:
			ani_id = R.anim.mo_9cut_ch3_exp;
			break;
		case 4:
			ani_id = R.anim.mo_9cut_ch4_exp;
			break;
		case 5:
			ani_id = R.anim.mo_9cut_ch5_exp;
			break;
		case 6:
			ani_id = R.anim.mo_9cut_ch6_exp;
			break;
		case 7:
			ani_id = R.anim.mo_9cut_ch7_exp;
			break;
		case 8:
			ani_id = R.anim.mo_9cut_ch8_exp;
			break;
		case 9:
			ani_id = R.anim.mo_9cut_ch9_exp;
			break;
		default:
			break;
		}
		try {
			Animation animation = AnimationUtils.loadAnimation(this, ani_id);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					LiveViewMobileUI.this.ivMyLiveView.setVisibility(View.VISIBLE);
					LiveViewMobileUI.this.ivMyLiveViewAnim.setVisibility(View.GONE);
					LiveViewMobileUI.this.llLiveNvr9Cut.setVisibility(View.GONE);
					LiveViewMobileUI.this.IsAnimating = false;
					LiveViewMobileUI.this.showChTitle();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			this.ivMyLiveViewAnim.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void StartNvr12CutToSingleAnimation(int chot) {
		
		this.ivMyLiveViewAnim.setVisibility(View.VISIBLE);

		this.bSingleChProgress = true;
		this.IsAnimating = true;
		try {
			// Channel 1 and any value outside 2 to 12 use this animation, in the portrait or
			// landscape variant.
			int ani_id = this.bPortrait ? R.anim.mo_12cut_ch1_exp : R.anim.mo_12cut_ch1_exp_h;
			switch (chot) {
			case 2:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch2_exp : R.anim.mo_12cut_ch2_exp_h;
				break;
			case 3:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch3_exp : R.anim.mo_12cut_ch3_exp_h;
				break;
			case 4:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch4_exp : R.anim.mo_12cut_ch4_exp_h;
				break;
			case 5:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch5_exp : R.anim.mo_12cut_ch5_exp_h;
				break;
			case 6:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch6_exp : R.anim.mo_12cut_ch6_exp_h;
				break;
			case 7:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch7_exp : R.anim.mo_12cut_ch7_exp_h;
				break;
			case 8:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch8_exp : R.anim.mo_12cut_ch8_exp_h;
				break;
			case 9:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch9_exp : R.anim.mo_12cut_ch9_exp_h;
				break;
			case 10:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch10_exp : R.anim.mo_12cut_ch10_exp_h;
				break;
			case 11:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch11_exp : R.anim.mo_12cut_ch11_exp_h;
				break;
			case 12:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch12_exp : R.anim.mo_12cut_ch12_exp_h;
				break;
			default:
				break;
			}
			Animation animation = AnimationUtils.loadAnimation(this, ani_id);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					LiveViewMobileUI.this.ivMyLiveView.setVisibility(View.VISIBLE);
					LiveViewMobileUI.this.ivMyLiveViewAnim.setVisibility(View.GONE);
					LiveViewMobileUI.this.llLiveNvr12CutPort.setVisibility(View.GONE);
					LiveViewMobileUI.this.llLiveNvr12CutLand.setVisibility(View.GONE);
					LiveViewMobileUI.this.IsAnimating = false;
					LiveViewMobileUI.this.showChTitle();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			this.ivMyLiveViewAnim.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void StartNvr16CutToSingleAnimation(int chot) {
		
		this.ivMyLiveViewAnim.setVisibility(View.VISIBLE);

		this.bSingleChProgress = true;
		this.IsAnimating = true;
		// Channel 1 and any value outside 2 to 16 share this animation.
		int ani_id = R.anim.mo_16cut_ch1_exp;
		switch (chot) {
		case 2:
			ani_id = R.anim.mo_16cut_ch2_exp;
			break;
		case 3:
			ani_id = R.anim.mo_16cut_ch3_exp;
			break;
		case 4:
			ani_id = R.anim.mo_16cut_ch4_exp;
			break;
		case 5:
			ani_id = R.anim.mo_16cut_ch5_exp;
			break;
		case 6:
			ani_id = R.anim.mo_16cut_ch6_exp;
			break;
		case 7:
			ani_id = R.anim.mo_16cut_ch7_exp;
			break;
		case 8:
			ani_id = R.anim.mo_16cut_ch8_exp;
			break;
		case 9:
			ani_id = R.anim.mo_16cut_ch9_exp;
			break;
		case 10:
			ani_id = R.anim.mo_16cut_ch10_exp;
			break;
		case 11:
			ani_id = R.anim.mo_16cut_ch11_exp;
			break;
		case 12:
			ani_id = R.anim.mo_16cut_ch12_exp;
			break;
		case 13:
			ani_id = R.anim.mo_16cut_ch13_exp;
			break;
		case 14:
			ani_id = R.anim.mo_16cut_ch14_exp;
			break;
		case 15:
			ani_id = R.anim.mo_16cut_ch15_exp;
			break;
		case 16:
			ani_id = R.anim.mo_16cut_ch16_exp;
			break;
		default:
			break;
		}
		try {
			Animation animation = AnimationUtils.loadAnimation(this, ani_id);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					LiveViewMobileUI.this.ivMyLiveView.setVisibility(View.VISIBLE);
					LiveViewMobileUI.this.ivMyLiveViewAnim.setVisibility(View.GONE);
					LiveViewMobileUI.this.llLiveNvr16Cut.setVisibility(View.GONE);
					LiveViewMobileUI.this.IsAnimating = false;
					LiveViewMobileUI.this.showChTitle();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			this.ivMyLiveViewAnim.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void goNvrSingleToMultiCutAnimation(int nvr_cut_panel)
    {
        // The single live view is hidden before the cut layout and its closing animation appear.
        ivMyLiveView.setVisibility(View.GONE);

        // Control panels are closed only when one of them is showing, before the cut layout
        // appears.
        if(llUoiControlPanel.getVisibility() == View.VISIBLE || vpUoiControlBtn.getVisibility() == View.VISIBLE)
            checkUoiPanels(0);

        checkPanels(0);
        // The full-sequence channel is reset on every switch from single view to a cut view.
        FullSequenceCh = 0;
        // IsAnimating is cleared only by the end listener of the animation started by the chosen
        // method. Any code that is not one of the five cases starts no animation and leaves it
        // set. So does an exception caught before startAnimation.
        IsAnimating = true;

        switch(nvr_cut_panel)
        {
            case 8017:
                StartNvrSingleTo4CutAnimation();
                break;

            case 8018:
                StartNvrSingleTo9CutAnimation();
                break;

            case 8019:
                StartNvrSingleTo16CutAnimation();
                break;

            case 8020:
                StartNvrSingleTo6CutAnimation();
                break;

            case 8021:
                StartNvrSingleTo12CutAnimation();
                break;
        }
    }

    private void StartNvrSingleTo4CutAnimation(){
        llLiveNvr4Cut.setVisibility(View.VISIBLE);
        // Any exception is only printed. The 4-cut layout is already visible by then.
        try {
            int nvr_vam_ch_id = (cb.getNewCurrentCH()-1) % 4;

            // The current channel is treated as 1-based, so channel 6 gives (6-1)%4=1 and
            // hd_ch2_close. For these two panel cases the index is offset instead. With 6 channels
            // on panel 42, channel 6 gives 3, which is ch4. Any index outside 1..3, including a
            // negative one, falls to ch1.
            if((o.VideoChNum == 6) && cb.getNvrCutPanel() == 42)
                nvr_vam_ch_id = (cb.getNewCurrentCH()-3);
            else if((o.VideoChNum == 9) && cb.getNvrCutPanel() == 43)
                nvr_vam_ch_id = (cb.getNewCurrentCH()-6);

            int res_ani = 0;

            if (nvr_vam_ch_id == 1)
                res_ani = R.anim.hd_ch2_close;
            else if (nvr_vam_ch_id == 2)
                res_ani = R.anim.hd_ch3_close;
            else if (nvr_vam_ch_id == 3)
                res_ani = R.anim.hd_ch4_close;
            else
                res_ani = R.anim.hd_ch1_close;

            Animation animation = AnimationUtils.loadAnimation(LiveViewMobileUI.this, res_ani);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    IsAnimating=false;
                }
            });
            ivMyLiveViewAnim.startAnimation(animation);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void StartNvrSingleTo6CutAnimation(){

        (bPortrait ? llLiveNvr6CutPort : llLiveNvr6CutLand).setVisibility(View.VISIBLE);
        try
        {
            int nvr_vam_ch_id = (cb.getNewCurrentCH()-1) % 6;
            int nvr_cut_panel = cb.getNvrCutPanel();

            // For these panels the index counts from the sixth-last channel. With VideoChNum 8 and
            // channel 8, that is 8-(8-5)=5, which selects ch6. A VideoChNum of exactly 12 matches
            // neither branch and keeps the modulo value.
            if(((o.VideoChNum < 12) && nvr_cut_panel == 62) || ((o.VideoChNum > 12) && (nvr_cut_panel == 63)))
                nvr_vam_ch_id = (cb.getNewCurrentCH()-(o.VideoChNum-5));

            // The ch1 animation for the current orientation is the default for any index outside
            // 1..5.
            int res_ani = bPortrait ? R.anim.mo_6cut_ch1_close : R.anim.mo_6cut_ch1_close_h;
            switch (nvr_vam_ch_id){
                case 1:
                    res_ani = bPortrait ? R.anim.mo_6cut_ch2_close : R.anim.mo_6cut_ch2_close_h;
                    break;
                case 2:
                    res_ani = bPortrait ? R.anim.mo_6cut_ch3_close : R.anim.mo_6cut_ch3_close_h;
                    break;
                case 3:
                    res_ani = bPortrait ? R.anim.mo_6cut_ch4_close : R.anim.mo_6cut_ch4_close_h;
                    break;
                case 4:
                    res_ani = bPortrait ? R.anim.mo_6cut_ch5_close : R.anim.mo_6cut_ch5_close_h;
                    break;
                case 5:
                    res_ani = bPortrait ? R.anim.mo_6cut_ch6_close : R.anim.mo_6cut_ch6_close_h;
                    break;
            }

            Animation animation = AnimationUtils.loadAnimation(LiveViewMobileUI.this, res_ani);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    IsAnimating=false;
                }
            });

            ivMyLiveViewAnim.startAnimation(animation);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void StartNvrSingleTo9CutAnimation(){
        llLiveNvr9Cut.setVisibility(View.VISIBLE);
        try
        {
            // This index has no modulo, so any channel above 9 outside the two overrides falls to
            // the ch1 default. With 12 channels on panel 92, channel 12 gives 12-4=8, which is
            // ch9. With 16 channels, channel 16 gives 16-8=8.
            int nvr_vam_ch_id = (cb.getNewCurrentCH()-1);
            if(o.VideoChNum == 12 && cb.getNvrCutPanel() == 92)
                nvr_vam_ch_id = (cb.getNewCurrentCH()-4);
            else if(o.VideoChNum == 16 && cb.getNvrCutPanel() == 92)
                nvr_vam_ch_id = (cb.getNewCurrentCH()-8);

            int res_ani = R.anim.mo_9cut_ch1_close;
            switch (nvr_vam_ch_id){
                case 1:
                    res_ani = R.anim.mo_9cut_ch2_close;
                    break;
                case 2:
                    res_ani = R.anim.mo_9cut_ch3_close;
                    break;
                case 3:
                    res_ani = R.anim.mo_9cut_ch4_close;
                    break;
                case 4:
                    res_ani = R.anim.mo_9cut_ch5_close;
                    break;
                case 5:
                    res_ani = R.anim.mo_9cut_ch6_close;
                    break;
                case 6:
                    res_ani = R.anim.mo_9cut_ch7_close;
                    break;
                case 7:
                    res_ani = R.anim.mo_9cut_ch8_close;
                    break;
                case 8:
                    res_ani = R.anim.mo_9cut_ch9_close;
                    break;
            }

            Animation animation = AnimationUtils.loadAnimation(LiveViewMobileUI.this, res_ani);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    IsAnimating=false;
                }
            });

            ivMyLiveViewAnim.startAnimation(animation);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void StartNvrSingleTo12CutAnimation(){
        (bPortrait ? llLiveNvr12CutPort : llLiveNvr12CutLand).setVisibility(View.VISIBLE);
        try
        {
            // Only the orientation picks the variant. Channel 13 wraps to index 0 and uses ch1.
            int nvr_vam_ch_id = (cb.getNewCurrentCH()-1) % 12;

            int res_ani = bPortrait ? R.anim.mo_12cut_ch1_close : R.anim.mo_12cut_ch1_close_h;
            switch (nvr_vam_ch_id){
                case 1:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch2_close : R.anim.mo_12cut_ch2_close_h;
                    break;
                case 2:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch3_close : R.anim.mo_12cut_ch3_close_h;
                    break;
                case 3:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch4_close : R.anim.mo_12cut_ch4_close_h;
                    break;
                case 4:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch5_close : R.anim.mo_12cut_ch5_close_h;
                    break;
                case 5:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch6_close : R.anim.mo_12cut_ch6_close_h;
                    break;
                case 6:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch7_close : R.anim.mo_12cut_ch7_close_h;
                    break;
                case 7:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch8_close : R.anim.mo_12cut_ch8_close_h;
                    break;
                case 8:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch9_close : R.anim.mo_12cut_ch9_close_h;
                    break;
                case 9:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch10_close : R.anim.mo_12cut_ch10_close_h;
                    break;
                case 10:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch11_close : R.anim.mo_12cut_ch11_close_h;
                    break;
                case 11:
                    res_ani = bPortrait ? R.anim.mo_12cut_ch12_close : R.anim.mo_12cut_ch12_close_h;
                    break;
            }

            Animation animation = AnimationUtils.loadAnimation(LiveViewMobileUI.this, res_ani);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    IsAnimating=false;
                }
            });

            ivMyLiveViewAnim.startAnimation(animation);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void StartNvrSingleTo16CutAnimation(){
        llLiveNvr16Cut.setVisibility(View.VISIBLE);
        try
        {
            int nvr_vam_ch_id = (cb.getNewCurrentCH()-1) % 16;
            // With 36 channels on panel 163, channel 36 gives 36-21=15, which selects
            // hd_ch4_close.
            if(o.VideoChNum == 36 && cb.getNvrCutPanel() == 163)
                nvr_vam_ch_id = (cb.getNewCurrentCH()-21);

            int res_ani = 0;

            // The 16-cut grid reuses the four 4-cut quadrant animations, read as a 4x4 grid in row
            // order. Indices 0,1,4,5 map to ch1, 2,3,6,7 to ch2, 8,9,12,13 to ch3 and 10,11,14,15
            // to ch4. For example, index 9 (row 2, column 1) uses hd_ch3_close.
            if (nvr_vam_ch_id == 2 || nvr_vam_ch_id == 3)
                res_ani = R.anim.hd_ch2_close;
            else
            {
                switch (nvr_vam_ch_id){
                    case 6:
                    case 7:
                        res_ani = R.anim.hd_ch2_close;
                        break;
                    case 8:
                    case 9:
                    case 12:
                    case 13:
                        res_ani = R.anim.hd_ch3_close;
                        break;
                    case 10:
                    case 11:
                    case 14:
                    case 15:
                        res_ani = R.anim.hd_ch4_close;
                        break;
                    default:
                        res_ani = R.anim.hd_ch1_close;
                        break;
                }
            }

            Animation animation = AnimationUtils.loadAnimation(LiveViewMobileUI.this, res_ani);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    IsAnimating=false;
                }
            });

            ivMyLiveViewAnim.startAnimation(animation);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showImageViewLoading(ImageView iv) {
        // When the preview cut base is in use, the current image is kept and no spinner replaces
        // it.
        if (o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase) {
            return;
        }
        if(iv!=null)
        {
            // CENTER keeps the spinner at its own size instead of stretching it to the cell.
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setImageResource(R.anim.progress_rounds);
            // The cast holds only while progress_rounds is an animation-list drawable. Any other
            // resource throws ClassCastException here.
            AnimationDrawable ad=(AnimationDrawable)iv.getDrawable();
            ad.start();
        }
    }

    private void showImageViewLoading(ImageView iv, int rec_iv_id) {
        showImageViewLoading(iv);
        // Record icons are hidden only when both flags are true. A failed lookup is caught and
        // only printed.
        if(LIVE_RECORD_SUPPORT && CareLiveRecord) {
            try {
                ImageView ivRec = (ImageView)findViewById(rec_iv_id);
                ivRec.setVisibility(View.GONE);
            } catch(Exception e) { e.printStackTrace(); }
        }
    }

    /* draws the current channel in the 1x1 view, or shows the loading animation when no frame can be drawn */
    private void SetLoadingImageSingleCh() {
        if(!o.IsIndep) {
            // bSingleChProgress is set each time the spinner is shown instead of a frame.
            bSingleChProgress = true;
            showImageViewLoading(ivMyLiveView);
        } else {
            // The same 0-based channel is passed as both the cell and the sub channel for the 1x1
            // view.
            int newCH = cb.getNewCurrentCH() - 1;
            int[] chWH = cb.getCHWidthHeight(newCH);
            // A frame is attempted only when both width and height are positive. Otherwise the
            // spinner is shown and a warning is logged.
            if (chWH[0] > 0 && chWH[1] > 0) {
                if (!DrawBitmapNvrCh(ivMyLiveView, newCH, newCH, 0)) {
                    bSingleChProgress = true;
                    showImageViewLoading(ivMyLiveView);
                }
            } else {
                LOG(LL.W, "dev SetLoadingImageSingleCh[" + newCH + "] is null!!");
                bSingleChProgress = true;
                showImageViewLoading(ivMyLiveView);
            }
        }
    }

    public void SetLoadingImageNvr4Cut(){
        // MAX_CH is public, static and not final, so lowering it below 4 leaves the remaining
        // cells untouched. bNvrCutProgress must have at least as many entries as cells, which
        // means 4, 6 or 9 for these loops.
        for (int cutNo = 0; cutNo < Math.min(4, MAX_CH); cutNo++) {
            ImageView cutIv = null;
            int recImgId=0;
            switch (cutNo) {
                case 0:
                    cutIv = ivNvr4CutCh1;
                    recImgId = R.id.ivNvr4CutCh1Rec;
                    break;
                case 1:
                    cutIv = ivNvr4CutCh2;
                    recImgId = R.id.ivNvr4CutCh2Rec;
                    break;
                case 2:
                    cutIv = ivNvr4CutCh3;
                    recImgId = R.id.ivNvr4CutCh3Rec;
                    break;
                case 3:
                    cutIv = ivNvr4CutCh4;
                    recImgId = R.id.ivNvr4CutCh4Rec;
                    break;
                default:
                    break;
            }

            // The 1-based cell number is mapped to a sub channel and converted back to 0-based. A
            // spinner and progress flag are set only when drawing fails.
            if (!DrawBitmapNvrCh(cutIv, cutNo, getSubChByChNo(cutNo + 1) - 1, recImgId)) {
                bNvrCutProgress[cutNo] = true;
                showImageViewLoading(cutIv, recImgId);
            }
        }
        // This runs only after every cell is processed, so the loop's showImageViewLoading calls
        // see the flag state from before this call.
        setUseLivePreviewCutBase(false);
    }

    public void SetLoadingImageNvr6Cut(){
        // Both the portrait and landscape views of each cell are filled, whichever orientation is
        // showing.
        for(int cutNo=0; cutNo < Math.min(6, MAX_CH); cutNo++) {
            ImageView cutIvPort = null;
            ImageView cutIvLand = null;
            int recImgIdPort=0,recImgIdLand=0;
            switch (cutNo) {
                case 0:
                    cutIvPort = ivNvr6CutPortCh1;
                    cutIvLand = ivNvr6CutLandCh1;
                    recImgIdPort = R.id.ivNvr6CutPortCh1Rec;
                    recImgIdLand = R.id.ivNvr6CutLandCh1Rec;
                    break;
                case 1:
                    cutIvPort = ivNvr6CutPortCh2;
                    cutIvLand = ivNvr6CutLandCh2;
                    recImgIdPort = R.id.ivNvr6CutPortCh2Rec;
                    recImgIdLand = R.id.ivNvr6CutLandCh2Rec;
                    break;
                case 2:
                    cutIvPort = ivNvr6CutPortCh3;
                    cutIvLand = ivNvr6CutLandCh3;
                    recImgIdPort = R.id.ivNvr6CutPortCh3Rec;
                    recImgIdLand = R.id.ivNvr6CutLandCh3Rec;
                    break;
                case 3:
                    cutIvPort = ivNvr6CutPortCh4;
                    cutIvLand = ivNvr6CutLandCh4;
                    recImgIdPort = R.id.ivNvr6CutPortCh4Rec;
                    recImgIdLand = R.id.ivNvr6CutLandCh4Rec;
                    break;
                case 4:
                    cutIvPort = ivNvr6CutPortCh5;
                    cutIvLand = ivNvr6CutLandCh5;
                    recImgIdPort = R.id.ivNvr6CutPortCh5Rec;
                    recImgIdLand = R.id.ivNvr6CutLandCh5Rec;
                    break;
                case 5:
                    cutIvPort = ivNvr6CutPortCh6;
                    cutIvLand = ivNvr6CutLandCh6;
                    recImgIdPort = R.id.ivNvr6CutPortCh6Rec;
                    recImgIdLand = R.id.ivNvr6CutLandCh6Rec;
                    break;
                default: break;
            }

            int subCH = getSubChByChNo(cutNo + 1) - 1;
            // The || short-circuits. If the portrait draw fails, the landscape view is not drawn
            // at all. A failure in either orientation puts spinners on both views, covering a
            // portrait frame that was already drawn.
            if(!DrawBitmapNvrCh(cutIvPort, cutNo, subCH, recImgIdPort) || !DrawBitmapNvrCh(cutIvLand, cutNo, subCH, recImgIdLand)) {
                bNvrCutProgress[cutNo] = true;
                showImageViewLoading(cutIvPort, recImgIdPort);
                showImageViewLoading(cutIvLand, recImgIdLand);
            }
        }
        setUseLivePreviewCutBase(false);
    }

    public void SetLoadingImageNvr9Cut(){
        for(int cutNo=0; cutNo < Math.min(9, MAX_CH); cutNo++) {
            ImageView cutIv = null;
            int recImgId=0;
            switch (cutNo) {
                case 0:
                    cutIv = ivNvr9CutCh1;
                    recImgId = R.id.ivNvr9CutCh1Rec;
                    break;
                case 1:
                    cutIv = ivNvr9CutCh2;
                    recImgId = R.id.ivNvr9CutCh2Rec;
                    break;
                case 2:
                    cutIv = ivNvr9CutCh3;
                    recImgId = R.id.ivNvr9CutCh3Rec;
                    break;
                case 3:
                    cutIv = ivNvr9CutCh4;
                    recImgId = R.id.ivNvr9CutCh4Rec;
                    break;
                case 4:
                    cutIv = ivNvr9CutCh5;
                    recImgId = R.id.ivNvr9CutCh5Rec;
                    break;
                case 5:
                    cutIv = ivNvr9CutCh6;
                    recImgId = R.id.ivNvr9CutCh6Rec;
                    break;
                case 6:
                    cutIv = ivNvr9CutCh7;
                    recImgId = R.id.ivNvr9CutCh7Rec;
                    break;
                case 7:
                    cutIv = ivNvr9CutCh8;
                    recImgId = R.id.ivNvr9CutCh8Rec;
                    break;
                case 8:
                    cutIv = ivNvr9CutCh9;
                    recImgId = R.id.ivNvr9CutCh9Rec;
                    break;
                default:
                    break;
            }
            int subCH = getSubChByChNo(cutNo + 1) - 1;
            // Cells whose sub channel is not below VideoChNum are left as they are, neither drawn
            // nor given a spinner. The 4-cut and 6-cut loops have no such check.
            if(subCH < o.VideoChNum) {
                if (!DrawBitmapNvrCh(cutIv, cutNo, subCH, recImgId)) {
                    bNvrCutProgress[cutNo] = true;
                    showImageViewLoading(cutIv, recImgId);
                }
            }
        }
        setUseLivePreviewCutBase(false);
    }

	/**
	 * Draws channels 1 to 12 into both the portrait and landscape 12-way views. Each channel that
	 * fails shows the loading image on both views and is flagged in bNvrCutProgress.
	 */
	public void SetLoadingImageNvr12Cut() {
		int iLandSubId, iPortSubId;
		ImageView ivNvrPortCutCh,ivNvrLandCutCh;
		
		// Changing MAX_CH can shorten this loop but never lengthen it past 12. bNvrCutProgress
		// must have at least that many entries, or the write below throws.
		for(int i=0;i<Math.min(12, MAX_CH);i++){
			switch(i){
			case 0:{
				ivNvrPortCutCh=ivNvr12CutPortCh1;
				ivNvrLandCutCh=ivNvr12CutLandCh1;
				iPortSubId = R.id.ivNvr12CutPortCh1Rec;
				iLandSubId = R.id.ivNvr12CutLandCh1Rec;
			}
			break;
			case 1:{
				ivNvrPortCutCh=ivNvr12CutPortCh2;
				ivNvrLandCutCh=ivNvr12CutLandCh2;
				iPortSubId = R.id.ivNvr12CutPortCh2Rec;
				iLandSubId = R.id.ivNvr12CutLandCh2Rec;
			}
			break;
			case 2:{
				ivNvrPortCutCh=ivNvr12CutPortCh3;
				ivNvrLandCutCh=ivNvr12CutLandCh3;
				iPortSubId = R.id.ivNvr12CutPortCh3Rec;
				iLandSubId = R.id.ivNvr12CutLandCh3Rec;
			}
			break;
			case 3:{
				ivNvrPortCutCh=ivNvr12CutPortCh4;
				ivNvrLandCutCh=ivNvr12CutLandCh4;
				iPortSubId = R.id.ivNvr12CutPortCh4Rec;
				iLandSubId = R.id.ivNvr12CutLandCh4Rec;
			}
			break;
			case 4:{
				ivNvrPortCutCh=ivNvr12CutPortCh5;
				ivNvrLandCutCh=ivNvr12CutLandCh5;
				iPortSubId = R.id.ivNvr12CutPortCh5Rec;
				iLandSubId = R.id.ivNvr12CutLandCh5Rec;
			}
			break;
			case 5:{
				ivNvrPortCutCh=ivNvr12CutPortCh6;
				ivNvrLandCutCh=ivNvr12CutLandCh6;
				iPortSubId = R.id.ivNvr12CutPortCh6Rec;
				iLandSubId = R.id.ivNvr12CutLandCh6Rec;
			}
			break;
			// Channels 7 to 12 share the record indicator ids of channel 6
			case 6:{
				ivNvrPortCutCh=ivNvr12CutPortCh7;
				ivNvrLandCutCh=ivNvr12CutLandCh7;
				iPortSubId = R.id.ivNvr12CutPortCh6Rec;
				iLandSubId = R.id.ivNvr12CutLandCh6Rec;
			}
			break;
			case 7:{
				ivNvrPortCutCh=ivNvr12CutPortCh8;
				ivNvrLandCutCh=ivNvr12CutLandCh8;
				iPortSubId = R.id.ivNvr12CutPortCh6Rec;
				iLandSubId = R.id.ivNvr12CutLandCh6Rec;
			}
			break;
			case 8:{
				ivNvrPortCutCh=ivNvr12CutPortCh9;
				ivNvrLandCutCh=ivNvr12CutLandCh9;
				iPortSubId = R.id.ivNvr12CutPortCh6Rec;
				iLandSubId = R.id.ivNvr12CutLandCh6Rec;
			}
			break;
			case 9:{
				ivNvrPortCutCh=ivNvr12CutPortCh10;
				ivNvrLandCutCh=ivNvr12CutLandCh10;
				iPortSubId = R.id.ivNvr12CutPortCh6Rec;
				iLandSubId = R.id.ivNvr12CutLandCh6Rec;
			}
			break;
			case 10:{
				ivNvrPortCutCh=ivNvr12CutPortCh11;
				ivNvrLandCutCh=ivNvr12CutLandCh11;
				iPortSubId = R.id.ivNvr12CutPortCh6Rec;
				iLandSubId = R.id.ivNvr12CutLandCh6Rec;
			}
			break;
			case 11:{
				ivNvrPortCutCh=ivNvr12CutPortCh12;
				ivNvrLandCutCh=ivNvr12CutLandCh12;
				iPortSubId = R.id.ivNvr12CutPortCh6Rec;
				iLandSubId = R.id.ivNvr12CutLandCh6Rec;
			}
			break;
			// The loop never reaches this branch. It exists so that both views and both ids are
			// definitely assigned before use, which Java requires for the code to compile.
			default:{
				ivNvrPortCutCh=null;
				ivNvrLandCutCh=null;
				iPortSubId =0;
				iLandSubId =0;
			}
			}
			// Channel numbers passed to getSubChByChNo are 1-based and the result is turned back
			// into a 0-based index. For example, loop index 0 asks for channel 1, and the result
			// minus 1 goes to DrawBitmapNvrCh.
			int iSubCh = getSubChByChNo(i+1)-1;
			// The || short-circuits, so the landscape view is drawn only when the portrait draw
			// succeeds. Either failure marks the channel as in progress and puts the loading image
			// on both views.
			if(! DrawBitmapNvrCh(ivNvrPortCutCh,i,iSubCh,iPortSubId) 
					|| ! DrawBitmapNvrCh(ivNvrLandCutCh,i,iSubCh, iLandSubId) ){
				// This flag is only ever set here, never cleared, so a channel stays marked until
				// other code resets it.
				bNvrCutProgress[i]=true;
				showImageViewLoading(ivNvrPortCutCh, iPortSubId);
				showImageViewLoading(ivNvrLandCutCh, iLandSubId);
			}
			
		}
		// This runs after every pass, even when every channel drew successfully.
		setUseLivePreviewCutBase(false);
	}

	/**
	 * Draws channels 1 to 16 into the 16-way views. Failed channels are flagged and show the
	 * loading image under their record indicator id.
	 */
	public void SetLoadingImageNvr16Cut() {
		ImageView ivNvr16CutCh;
		int iSubId;
		
		for(int i=0;i<Math.min(16, MAX_CH);i++){
			switch(i){
			case 0:{
				ivNvr16CutCh=ivNvr16CutCh1;
				iSubId = R.id.ivNvr16CutCh1Rec;
			}
			break;
			case 1:{
				ivNvr16CutCh=ivNvr16CutCh2;
				iSubId = R.id.ivNvr16CutCh2Rec;
			}
			break;
			case 2:{
				ivNvr16CutCh=ivNvr16CutCh3;
				iSubId = R.id.ivNvr16CutCh3Rec;
			}
			break;
			case 3:{
				ivNvr16CutCh=ivNvr16CutCh4;
				iSubId = R.id.ivNvr16CutCh4Rec;
			}
			break;
			case 4:{
				ivNvr16CutCh=ivNvr16CutCh5;
				iSubId = R.id.ivNvr16CutCh5Rec;
			}
			break;
			case 5:{
				ivNvr16CutCh=ivNvr16CutCh6;
				iSubId = R.id.ivNvr16CutCh6Rec;
			}
			break;
			case 6:{
				ivNvr16CutCh=ivNvr16CutCh7;
				iSubId = R.id.ivNvr16CutCh7Rec;
			}
			break;
			case 7:{
				ivNvr16CutCh=ivNvr16CutCh8;
				iSubId = R.id.ivNvr16CutCh8Rec;
			}
			break;
			case 8:{
				ivNvr16CutCh=ivNvr16CutCh9;
				iSubId = R.id.ivNvr16CutCh9Rec;
			}
			break;
			case 9:{
				ivNvr16CutCh=ivNvr16CutCh10;
				iSubId = R.id.ivNvr16CutCh10Rec;
			}
			break;
			case 10:{
				ivNvr16CutCh=ivNvr16CutCh11;
				iSubId = R.id.ivNvr16CutCh11Rec;
			}
			break;
			case 11:{
				ivNvr16CutCh=ivNvr16CutCh12;
				iSubId = R.id.ivNvr16CutCh12Rec;
			}
			break;
			case 12:{
				ivNvr16CutCh=ivNvr16CutCh13;
				iSubId = R.id.ivNvr16CutCh13Rec;
			}
			break;
			case 13:{
				ivNvr16CutCh=ivNvr16CutCh14;
				iSubId = R.id.ivNvr16CutCh14Rec;
			}
			break;
			case 14:{
				ivNvr16CutCh=ivNvr16CutCh15;
				iSubId = R.id.ivNvr16CutCh15Rec;
			}
			break;
			case 15:{
				ivNvr16CutCh=ivNvr16CutCh16;
				iSubId = R.id.ivNvr16CutCh16Rec;
			}
			break;
			default:{
				ivNvr16CutCh=null;
				iSubId =0;
			}
			}
			// Same channel mapping as the 12-way layout: index i asks for channel i+1 and gets
			// back a 0-based sub-channel.
			if(!DrawBitmapNvrCh(ivNvr16CutCh, i,getSubChByChNo(i+1)-1 , iSubId)){
				bNvrCutProgress[i]=true;
				showImageViewLoading(ivNvr16CutCh, iSubId);
			}
			
		}
		setUseLivePreviewCutBase(false);
	}

	/**
	 * Redraws the four empty-state views and passes 0 as the sub id. A view is cleared when its
	 * channel does not draw.
	 */
	private void SetEmptyImageNvr4Cut() {
		ImageView ivNvrCutCh;
		
		for(int i = 0;i<4;i++){
			switch(i){
			case 0:{
				ivNvrCutCh=ivNvr4CutCh1Empty;
			}
			break;
			case 1:{
				ivNvrCutCh=ivNvr4CutCh2Empty;
			}
			break;
			case 2:{
				ivNvrCutCh=ivNvr4CutCh3Empty;
			}
			break;
			case 3:{
				ivNvrCutCh=ivNvr4CutCh4Empty;
			}
			break;
			default:{
				ivNvrCutCh=null;
			}
			}
			// On failure the empty views are only blanked. No progress flag is set and no loading
			// image is shown. The null check covers the default branch.
			if(!DrawBitmapNvrCh(ivNvrCutCh, i,getSubChByChNo(i+1)-1,0)){
				if (ivNvrCutCh != null){
					ivNvrCutCh.setImageBitmap(null);
				}
			}
		}
	}

	/**
	 * Same as the 4-way routine, but each channel has a portrait and a landscape view, and both
	 * are cleared together.
	 */
	private void SetEmptyImageNvr6Cut() {
		ImageView ivNvrPortCutCh,ivNvrLandCutCh;
		
		for(int i = 0;i<6;i++){
			switch(i){
			case 0:{
				ivNvrPortCutCh=ivNvr6CutPortCh1Empty;
				ivNvrLandCutCh=ivNvr6CutLandCh1Empty;
			}
			break;
			case 1:{
				ivNvrPortCutCh=ivNvr6CutPortCh2Empty;
				ivNvrLandCutCh=ivNvr6CutLandCh2Empty;
			}
			break;
			case 2:{
				ivNvrPortCutCh=ivNvr6CutPortCh3Empty;
				ivNvrLandCutCh=ivNvr6CutLandCh3Empty;
			}
			break;
			case 3:{
				ivNvrPortCutCh=ivNvr6CutPortCh4Empty;
				ivNvrLandCutCh=ivNvr6CutLandCh4Empty;
			}
			break;
			case 4:{
				ivNvrPortCutCh=ivNvr6CutPortCh5Empty;
				ivNvrLandCutCh=ivNvr6CutLandCh5Empty;
			}
			break;
			case 5:{
				ivNvrPortCutCh=ivNvr6CutPortCh6Empty;
				ivNvrLandCutCh=ivNvr6CutLandCh6Empty;
			}
			break;
			default:{
				ivNvrPortCutCh=null;
				ivNvrLandCutCh=null;
			}
			}
			int iSubCh = getSubChByChNo(i+1)-1;
			// Both views are blanked when either draw fails. The landscape draw is skipped once
			// the portrait draw fails.
			if(!DrawBitmapNvrCh(ivNvrPortCutCh, i, iSubCh,0) || !DrawBitmapNvrCh(ivNvrLandCutCh, i, iSubCh,0)){	
				if(ivNvrPortCutCh != null){
					ivNvrPortCutCh.setImageBitmap(null);
				}
				if(ivNvrLandCutCh != null){
					ivNvrLandCutCh.setImageBitmap(null);
				}
			}
		}
	}

	private void SetEmptyImageNvr9Cut() {
		ImageView ivNvrCutCh;
		
		// Unlike the other grids, this loop is bounded by o.VideoChNum. When that value is 0 or
		// negative, no view is touched and old bitmaps stay on screen.
		for(int i=0;i<Math.min(9, o.VideoChNum);i++){
			switch(i){
			case 0:{
				ivNvrCutCh=ivNvr9CutCh1Empty;
			}
			break;
			case 1:{
				ivNvrCutCh=ivNvr9CutCh2Empty;
			}
			break;
			case 2:{
				ivNvrCutCh=ivNvr9CutCh3Empty;
			}
			break;
			case 3:{
				ivNvrCutCh=ivNvr9CutCh4Empty;
			}
			break;
			case 4:{
				ivNvrCutCh=ivNvr9CutCh5Empty;
			}
			break;
			case 5:{
				ivNvrCutCh=ivNvr9CutCh6Empty;
			}
			break;
			case 6:{
				ivNvrCutCh=ivNvr9CutCh7Empty;
			}
			break;
			case 7:{
				ivNvrCutCh=ivNvr9CutCh8Empty;
			}
			break;
			case 8:{
				ivNvrCutCh=ivNvr9CutCh9Empty;
			}
			break;
			default:{
				ivNvrCutCh=null;
			}
			}
			if(!DrawBitmapNvrCh(ivNvrCutCh, i,getSubChByChNo(i+1)-1,0)){
				if(ivNvrCutCh != null){
					ivNvrCutCh.setImageBitmap(null);
				}
			}
		}
	}

	/**
	 * Clears all twelve channel pairs regardless of the channel count, unlike the 9-way routine.
	 */
	private void SetEmptyImageNvr12Cut() {
		ImageView ivNvrPortCutCh,ivNvrLandCutCh;
		
		for(int i=0;i<12;i++){
			switch(i){
			case 0:{
				ivNvrPortCutCh=ivNvr12CutPortCh1Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh1Empty;
			}
			break;
			case 1:{
				ivNvrPortCutCh=ivNvr12CutPortCh2Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh2Empty;
			}
			break;
			case 2:{
				ivNvrPortCutCh=ivNvr12CutPortCh3Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh3Empty;
			}
			break;
			case 3:{
				ivNvrPortCutCh=ivNvr12CutPortCh4Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh4Empty;
			}
			break;
			case 4:{
				ivNvrPortCutCh=ivNvr12CutPortCh5Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh5Empty;
			}
			break;
			case 5:{
				ivNvrPortCutCh=ivNvr12CutPortCh6Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh6Empty;
			}
			break;
			case 6:{
				ivNvrPortCutCh=ivNvr12CutPortCh7Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh7Empty;
			}
			break;
			case 7:{
				ivNvrPortCutCh=ivNvr12CutPortCh8Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh8Empty;
			}
			break;
			case 8:{
				ivNvrPortCutCh=ivNvr12CutPortCh9Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh9Empty;
			}
			break;
			case 9:{
				ivNvrPortCutCh=ivNvr12CutPortCh10Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh10Empty;
			}
			break;
			case 10:{
				ivNvrPortCutCh=ivNvr12CutPortCh11Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh11Empty;
			}
			break;
			case 11:{
				ivNvrPortCutCh=ivNvr12CutPortCh12Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh12Empty;
			}
			break;
			default:{
				ivNvrPortCutCh=null;
				ivNvrLandCutCh=null;
			}
			}
			int iSubCh = getSubChByChNo(i+1)-1;
			if(!DrawBitmapNvrCh(ivNvrPortCutCh, i,iSubCh ,0) || !DrawBitmapNvrCh(ivNvrLandCutCh, i,iSubCh,0)){
				if (ivNvrPortCutCh != null){
					ivNvrPortCutCh.setImageBitmap(null);
				}
				if (ivNvrLandCutCh != null){
					ivNvrLandCutCh.setImageBitmap(null);
				}
			}
		}
	}

	/**
	 * Always walks all sixteen empty-state views, whatever the channel count.
	 */
	private void SetEmptyImageNvr16Cut() {
		ImageView ivNvrCutCh;
		
		for(int i=0;i<16;i++){
			switch(i){
			case 0:{
				ivNvrCutCh=ivNvr16CutCh1Empty;
			}
			break;
			case 1:{
				ivNvrCutCh=ivNvr16CutCh2Empty;
			}
			break;
			case 2:{
				ivNvrCutCh=ivNvr16CutCh3Empty;
			}
			break;
			case 3:{
				ivNvrCutCh=ivNvr16CutCh4Empty;
			}
			break;
			case 4:{
				ivNvrCutCh=ivNvr16CutCh5Empty;
			}
			break;
			case 5:{
				ivNvrCutCh=ivNvr16CutCh6Empty;
			}
			break;
			case 6:{
				ivNvrCutCh=ivNvr16CutCh7Empty;
			}
			break;
			case 7:{
				ivNvrCutCh=ivNvr16CutCh8Empty;
			}
			break;
			case 8:{
				ivNvrCutCh=ivNvr16CutCh9Empty;
			}
			break;
			case 9:{
				ivNvrCutCh=ivNvr16CutCh10Empty;
			}
			break;
			case 10:{
				ivNvrCutCh=ivNvr16CutCh11Empty;
			}
			break;
			case 11:{
				ivNvrCutCh=ivNvr16CutCh12Empty;
			}
			break;
			case 12:{
				ivNvrCutCh=ivNvr16CutCh13Empty;
			}
			break;
			case 13:{
				ivNvrCutCh=ivNvr16CutCh14Empty;
			}
			break;
			case 14:{
				ivNvrCutCh=ivNvr16CutCh15Empty;
			}
			break;
			case 15:{
				ivNvrCutCh=ivNvr16CutCh16Empty;
			}
			break;
			default:{
				ivNvrCutCh=null;
			}
			}
			if(!DrawBitmapNvrCh(ivNvrCutCh, i,getSubChByChNo(i+1)-1,0)){
				if (ivNvrCutCh != null){
					ivNvrCutCh.setImageBitmap(null);
				}
			}
		}
	}

	/**
	 * Empty-state redraw for the single-channel view. A failed draw leaves it with no bitmap.
	 */
	private void SetEmptyImageSingleCh() {
		// Nothing happens unless o.IsIndep is true.
		if(o.IsIndep){
			// getNewCurrentCH is treated as 1-based. The same 0-based index is passed as both
			// channel and sub-channel, without the getSubChByChNo mapping the grids use.
			int iCh = cb.getNewCurrentCH()-1;
			// ivMyLiveViewEmpty is dereferenced with no null check, so it must already be bound
			// before this runs.
			if(!DrawBitmapNvrCh(ivMyLiveViewEmpty, iCh,iCh, 0)){
				ivMyLiveViewEmpty.setImageBitmap(null);
			}
		}
	}	
	
	/**
	 * Draws one NVR channel tile. A cover image wins over a video-loss image, and both win over
	 * live video. Returns true only when something was drawn. Returns false for a null view, a
	 * null bitmap or any exception. iSub indexes the per-channel arrays and iMain indexes
	 * bNvrCutProgress.
	 */
	private boolean DrawBitmapNvrCh(ImageView img, int iMain, int iSub, int iLiveRec) {
		if (img == null) {
			return false;
		}
		
		try {
			
			if (bCoverImageDraw[iSub]) {
				img.setImageBitmap(bmCover);	  
				img.setScaleType(ScaleType.CENTER);
				return true;
			}
			
			if (bVLossImageDraw[iSub]){
				img.setImageBitmap(bmVLoss);	  
				img.setScaleType(ScaleType.CENTER);
				return true;
			}
			
			Bitmap bmTemp = null;
			// Per-channel lock, so iSub must be below 64.
			synchronized(syncChBmp[iSub]){								
				if (o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase) {
					// The snapshot cache takes 1-based channel numbers, while iSub is 0-based.
					bmTemp = PelmetraLib.getSnapshotCache(mContext, iSub+1, o);					
				}
				else {
					bmTemp = cb.getBitmapNVR(iSub);
				}
				
				if (bmTemp != null) {
					img.setImageBitmap(bmTemp);
					img.setScaleType(ScaleType.FIT_XY);
					// A real frame has arrived, so the progress state for this tile ends here.
					if (bNvrCutProgress[iMain]) {
						bNvrCutProgress[iMain] = false;
					}	
					
					if (LIVE_RECORD_SUPPORT && CareLiveRecord) {
							if (iLiveRec > 0){
								((ImageView)findViewById(iLiveRec)).setVisibility(LiveRec[iSub]>0?View.VISIBLE:View.GONE);
						}
					}
					return true;
				}
				else {
					LOG(LL.W, "wow BitmapNVR["+iSub+"] is null!!");
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}	
		
		return false;
	}
	
	
	
	
	/**
	 * Runs a sizing step that initImageSize put off because m_bmp was still null.
	 */
	private void checkInitImageSize(){
		if (IsSetGestureZoomBitmapFlag){
			IsSetGestureZoomBitmapFlag=false;
			initImageSize();
		}
	}
    public void minZoom(){
        if(m_bmp==null) return;

    	// Uniform fit-inside scale, posted onto the current matrix. A 1920x1080 bitmap on a
    	// 1080x1920 display gives min(0.5625, 1.78) = 0.5625.
    	float scale=Math.min((float) dm.widthPixels / (float) m_bmp.getWidth(), (float) dm.heightPixels / (float) m_bmp.getHeight());
    	matrix.postScale(scale, scale);
    }
	private void initImageSize(){
        if(m_bmp==null){
			IsSetGestureZoomBitmapFlag=true;
			return;			
	}
		if (firstInitImageSize){		
			minZoom();
	        center();
			ivGestureView.setImageMatrix(matrix);
			firstInitImageSize=false;
		}
		else{
			checkZoom(false);
		}
	}
    public boolean CanDragImage(){
    	if (m_bmp==null) return false;
    	
    	if(!IsGestureZoomFlag)													return false;
    	
		Matrix m = new Matrix();
        m.set(matrix);
        
        RectF rectf = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        m.mapRect(rectf);

		// Dragging is allowed only once the scaled image is more than 10% wider than the screen.
		if(rectf.width()>ScreenWidth*1.1f)  				return true;

        return false;
    }
    public boolean CanZoomImage(){
        if(m_bmp==null)															return false;
        if(bSingleChProgress)													return false;
        if ((o.IsDVR) && (!o.IsIndep) && (cb.getCurrentCH()<=o.VideoChNum) && (!o.IsDVR_OSD) && (bVLoss||bVCover))		return false;

        return true;
    }
    public boolean IsZoomInMax(){
        if(m_bmp==null) return false;

		Matrix m = new Matrix();
        m.set(matrix);
        
        RectF rectf = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        m.mapRect(rectf);

		// Zoom-in stops once the image is over 4 times the screen width.
		if(rectf.width()>ScreenWidth*4f)  		return true;

        return false;
    }
	public void checkZoom(boolean reinit){
        if(m_bmp==null) return;
    	
		Matrix m = new Matrix();
        m.set(matrix);
        
        RectF rectf = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        m.mapRect(rectf);
        
        float cHeight=rectf.height();
        float cWidth=rectf.width();
        float scale;
        float scaleW,scaleH;
        
        // on reinit, only rescale when the image is out of the allowed zoom range
        if(!reinit||((cWidth<ScreenWidth)||(cWidth>ScreenWidth*5f))){
        	// In landscape with fit-to-screen, width and height scale separately, so the aspect
        	// ratio can change. A 1920x1080 image on a 2400x1080 screen gets 1.25 by 1.
        	if ((reinit==false)&&(bPortrait==false)&&(LandScaleFitFlag==true)){
        		scaleW=(float)ScreenWidth/cWidth;
                scaleH=(float)ScreenHeight/cHeight;
                matrix.postScale(scaleW, scaleH);
        	}else{
        		scale=Math.min((float)ScreenWidth/cWidth,(float)ScreenHeight/cHeight);
                matrix.postScale(scale, scale);
        	}

            center();
			ivGestureView.setImageMatrix(matrix);
            // This rescale always leaves gesture zoom, so a rotation during zoom returns to the
            // live view.
            if(IsGestureZoomFlag) showGestureZoomView(false);
        }
	}

	public void showGestureZoomView(boolean show){
		if(cb==null){
			return;
		}
		if(o.IsIndep){
			cb.getNewCurrentCH();
		}
		cb.WaitForIFrame();
		if(show){
			ivGestureView.setImageBitmap(m_bmp);
		}

		IsGestureZoomFlag=show ? true:false;
		ivGestureView.setVisibility(show ? View.VISIBLE : View.GONE);
		ivMyLiveView.setVisibility(show ? View.GONE : View.VISIBLE);
		
		if(show){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)ivGestureView.getLayoutParams();
			// In portrait the gesture view sits between the header and the bottom panel. In
			// landscape those rules are removed so it can fill its parent.
			if(bPortrait){
				lp.addRule(RelativeLayout.BELOW, R.id.llVVHeader);
				lp.addRule(RelativeLayout.ABOVE, R.id.rlUoiMainPanel);	
			}
			else{
				lp.removeRule(RelativeLayout.BELOW);
				lp.removeRule(RelativeLayout.ABOVE);
			}
		}
	}

	
	public void setGesturePanel(boolean show) {
		try {	
			if (show){
				initImageSize();
			}
			else{
				if(IsGestureZoomFlag){
					showGestureZoomView(false);
				}
			}
			ivGestureZoom.setVisibility(show?View.VISIBLE:View.GONE);
		} 
		catch (Exception e) {
			LOG(TypeDefine.LL.E, "e="+e.toString());		
			e.printStackTrace();
		}	
		
    }

    public void center(){
		if (m_bmp==null) return;
    	
		Matrix m = new Matrix();
        m.set(matrix);
        
        RectF rectf = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        m.mapRect(rectf);
        
        float dx=0;
        float dy=0;
        float cWidth=rectf.width();
        float cHeight=rectf.height();
        float visibleHight=ScreenHeight;

        // Both views must already be laid out, or their heights read as 0.
        if(bPortrait)  		visibleHight-=llVVHeader.getHeight()+rlUoiMainPanel.getHeight();

        
        // An image smaller than the visible area is centred. A larger one is shifted only to close
        // a gap at an edge.
        if(cHeight<visibleHight){
        	dy= (visibleHight-cHeight)/2 - rectf.top;
        }
        else if(rectf.top>0){
        	dy=-rectf.top;
        }
        else if(rectf.bottom<visibleHight){
        	dy=ivGestureView.getHeight()-rectf.bottom;
        }
        
        
        if(cWidth<ScreenWidth){
        	dx=(ScreenWidth-cWidth)/2f-rectf.left;
        }
        else{
        	if(rectf.left>0) 				dx=-rectf.left;
            else if(rectf.right<ScreenWidth)	dx = ScreenWidth - rectf.right;
        }

        matrix.postTranslate(dx, dy);
    }
	public float spacing(MotionEvent event){  
	  float x=0,y=0;
	  try{
		 // With fewer than two pointers getX(1) throws, and the result is 0.
		 x = event.getX(0) - event.getX(1);  
		 y = event.getY(0) - event.getY(1);  
	  }
	  catch(Exception e){}  
	  return (float)Math.sqrt(x * x + y * y);  
	}  
	public void midPoint(PointF point, MotionEvent event){  
	  float x=0,y=0;
	  try{
		 // With fewer than two pointers the point is set to (0,0).
		 x = event.getX(0) + event.getX(1);  
		 y = event.getY(0) + event.getY(1);
	  }
	  catch(Exception e){}  
	  point.set(x/2, y/2);  
	}  	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

        // Records that at least one configuration change has occurred.
        if(firstRotate==-1) firstRotate=1;
        
        if (LIVE_RECORD_SUPPORT && CareLiveRecord) {
        	// A pending live-record edit is closed on any configuration change.
        	if (LiveRecEdit == true) LiveRecordBtnShow(false);
        }

        if(IsGestureZoomFlag){
            checkZoom(false);
        }
		screenOrientation();
	}
	
	/**
	 * Recomputes screen and panel sizes, centring, visibility and margins for the current
	 * orientation. It must run after the views are bound, since it dereferences them without null
	 * checks.
	 */
	public void screenOrientation() {
		bPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;									
		
		dm = getResources().getDisplayMetrics();
        ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels; 
			
		// With this SDK flag the usable screen area replaces the raw display metrics for all
		// sizing below.
		if(PelmetraLib.SDK_API_35){			
			Rect ra = DisplayUtil.getUsableScreenSize(mContext);
			ScreenWidth=ra.width();
			ScreenHeight=ra.height();			
		}					
			
		PanelWidth = ScreenWidth;
		// PanelWidth still equals ScreenWidth here, so ratio is the screen's own aspect; every
		// later check uses this value even after PanelWidth is narrowed. A zero ScreenHeight gives
		// Infinity or NaN, not an exception.
		float ratio = ((float)PanelWidth / (float)ScreenHeight);		
		Log.i("GGG","screenOrientation() -> "+ScreenWidth+","+ScreenHeight+"  scale="+ratio);				
		
		if(bPortrait){
			if(PelmetraLib.SDK_API_35 && !EagleEyes.IsOemUoi){				
				RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) ivMyLiveView.getLayoutParams());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				ivMyLiveView.setLayoutParams(lp);			
				
				lp = ((RelativeLayout.LayoutParams) llLiveNvr4Cut.getLayoutParams());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr4Cut.setLayoutParams(lp);
				
				lp = ((RelativeLayout.LayoutParams) llLiveNvr6CutPort.getLayoutParams());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr6CutPort.setLayoutParams(lp);
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr6CutLand.getLayoutParams());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr6CutLand.setLayoutParams(lp); 
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr9Cut.getLayoutParams());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr9Cut.setLayoutParams(lp); 
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr12CutPort.getLayoutParams());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr12CutPort.setLayoutParams(lp); 
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr12CutLand.getLayoutParams());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr12CutLand.setLayoutParams(lp);
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr16Cut.getLayoutParams());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr16Cut.setLayoutParams(lp);
			}						
						
			// Portrait panel is 4:3. Example: 1080 wide gives 810 high.
			PanelHeight = (int)(PanelWidth*0.75);			
		}else{
			if(PelmetraLib.SDK_API_35 && !EagleEyes.IsOemUoi){				
				RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) ivMyLiveView.getLayoutParams());
				lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				ivMyLiveView.setLayoutParams(lp);				
				
				lp = ((RelativeLayout.LayoutParams) llLiveNvr4Cut.getLayoutParams());
				lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr4Cut.setLayoutParams(lp);
				
				lp = ((RelativeLayout.LayoutParams) llLiveNvr6CutPort.getLayoutParams());
				lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr6CutPort.setLayoutParams(lp);
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr6CutLand.getLayoutParams());
				lp.removeRule(RelativeLayout.CENTER_IN_PARENT);						
				llLiveNvr6CutLand.setLayoutParams(lp); 
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr9Cut.getLayoutParams());
				lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr9Cut.setLayoutParams(lp); 
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr12CutPort.getLayoutParams());
				lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr12CutPort.setLayoutParams(lp); 
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr12CutLand.getLayoutParams());
				lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr12CutLand.setLayoutParams(lp);
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr16Cut.getLayoutParams());
				lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr16Cut.setLayoutParams(lp);
			}
						
			// With the fit flag the panel fills the whole screen, so the 4:3 shape is not kept.
			if(LandScaleFitFlag){
				PanelHeight = ScreenHeight;
			}else{			
				// Wider than 4:3 means width is cut to height/0.75. Example: 2400x1080 gives ratio
				// 2.22, so the panel becomes 1440x1080. Otherwise width stays and height =
				// width*0.75, which fits the screen.
				if(ratio>1.33){
					PanelWidth = (int)(ScreenHeight/0.75);				
				}				
									
				PanelHeight = (int)(PanelWidth*0.75);
			}			
		}
		
		// Single-channel panel takes the final main panel size, after any landscape narrowing.
		NvrSingleChPanelWidth = PanelWidth;		
		NvrSingleChPanelHeight = PanelHeight;

		setViewPanel(ivMyLiveView);

		// Multi-channel layouts are sized only when there is more than one channel.
		if(o.VideoChNum > 1){
			setViewPanel(ivMyLiveViewEmpty);
			setViewPanel(ivMyLiveViewAnim);	
			setViewPanel(llLiveNvr4CutEmpty);		
			if(o.IsIndep){				
				// Reduces to: refresh unless live preview is supported and
				// playSingleChFromPlayback is nonzero.
				if(!o.isSupportLivePreviewFlag || (o.isSupportLivePreviewFlag && o.playSingleChFromPlayback==0)){
					// The current channel must not exceed VideoChNum, so a layout code such as
					// 8017 skips the refresh unless VideoChNum is that large.
					if(cb!=null && cb.getNewCurrentCH()<=o.VideoChNum){
						Log.v("KKK","updateMyLiveView() called by screenOrientation");							
						updateMyLiveView(0, 0); 					
					}	
				}																
		
				setViewPanel(llLiveNvr4Cut);						
				setViewPanel(llLiveNvr9Cut);
				setViewPanel(llLiveNvr9CutEmpty);
				setViewPanel(llLiveNvr16Cut);
				setViewPanel(llLiveNvr16CutEmpty);
				if(bPortrait){
					// Portrait 12-cut is a square as wide as the screen.
					Cut12PanelHeight=ScreenWidth;
					Cut12PanelWidth=ScreenWidth;		
					setViewPanel(llLiveNvr12CutPort,Cut12PanelWidth,Cut12PanelHeight);
					setViewPanel(llLiveNvr12CutPortEmpty,Cut12PanelWidth,Cut12PanelHeight);
				}else{
					if(LandScaleFitFlag){					
						Cut12PanelWidth = PanelWidth;
						Cut12PanelHeight = PanelHeight;
					}else{
						Cut12PanelWidth = ScreenWidth;									
						// Landscape 12-cut is 16:9. Example: 2400x1080 gives width 1920, height
						// 1080.
						if(ratio>1.77){
							Cut12PanelWidth  = (int)(ScreenHeight/0.5625);
						}
						Cut12PanelHeight = (int)(Cut12PanelWidth*0.5625);
					}								
					setViewPanel(llLiveNvr12CutLand,Cut12PanelWidth,Cut12PanelHeight);
					setViewPanel(llLiveNvr12CutLandEmpty,Cut12PanelWidth,Cut12PanelHeight);
				}
			}else{
				setViewPanel(llDepDvr4Cut);
				setViewPanel(llDepDvr9Cut);
				setViewPanel(llDepDvr16Cut);
			}		
		}
								
		Cut6PanelWidth = ScreenWidth;						
		Cut6PanelHeight = ScreenHeight;
			
		if(bPortrait){				
			// Portrait 6-cut is 1.5 times the 4:3 panel height. Example: 1080 wide gives 810*1.5 =
			// 1215.
			Cut6PanelHeight = (int) (PanelHeight * 1.5);					
			// Portrait 6-cut panels are resized only until firstRotate reaches 2.
			if(firstRotate<2){
				setViewPanel(llLiveNvr6CutPort,Cut6PanelWidth,Cut6PanelHeight);						
				setViewPanel(llLiveNvr6CutPortEmpty,ScreenWidth,Cut6PanelHeight);
			}
		}						
		else{
			if(!LandScaleFitFlag){	
				// Landscape 6-cut is 2:1. Example: 2400x1080 gives width 2160, height 1080. With
				// the fit flag it keeps the full screen size.
				if(ratio>2f){
					Cut6PanelWidth = (int)(ScreenHeight/0.5);				
				}
				Cut6PanelHeight = (int)(Cut6PanelWidth*0.5);	
			}
			setViewPanel(llLiveNvr6CutLand,Cut6PanelWidth,Cut6PanelHeight);
			setViewPanel(llLiveNvr6CutLandEmpty,Cut6PanelWidth,Cut6PanelHeight);				
		}		
					
		{
			// Without a callback, the 6-cut layout shows for independent devices with at least 6
			// channels, in the matching orientation only.
			if(cb==null){
				llLiveNvr6CutPort.setVisibility(o.IsIndep && o.VideoChNum>=6 && bPortrait? View.VISIBLE : View.GONE);
				llLiveNvr6CutLand.setVisibility(o.IsIndep && o.VideoChNum>=6 && !bPortrait? View.VISIBLE : View.GONE);
			}else{	
				if(o.IsIndep){
					// 8017, 8020 and 8021 select the 4-, 6- and 12-cut layouts
					boolean sel=false;
					sel = (cb.getNewCurrentCH()==8017)? true : false;									
					llLiveNvr4Cut.setVisibility(sel? View.VISIBLE : View.GONE);			
					
					sel = (cb.getNewCurrentCH()==8020)? true : false;									
					llLiveNvr6CutPort.setVisibility(sel && bPortrait? View.VISIBLE : View.GONE);	
					llLiveNvr6CutLand.setVisibility(sel && !bPortrait? View.VISIBLE : View.GONE);			
					// Copies the last frames from the other orientation's six views so the newly
					// shown grid does not start blank. Views with no bitmap keep their current
					// image.
					if(sel){														
						Bitmap bm=null;						
						if(bPortrait){
							bm = getIVBitmap(ivNvr6CutLandCh1); 
							if(bm!=null)ivNvr6CutPortCh1.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutLandCh2);
							if(bm!=null)ivNvr6CutPortCh2.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutLandCh3);
							if(bm!=null)ivNvr6CutPortCh3.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutLandCh4);
							if(bm!=null)ivNvr6CutPortCh4.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutLandCh5);
							if(bm!=null)ivNvr6CutPortCh5.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutLandCh6);
							if(bm!=null)ivNvr6CutPortCh6.setImageBitmap(bm); 
						}else{
							bm = getIVBitmap(ivNvr6CutPortCh1); 
							if(bm!=null)ivNvr6CutLandCh1.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutPortCh2);
							if(bm!=null)ivNvr6CutLandCh2.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutPortCh3);
							if(bm!=null)ivNvr6CutLandCh3.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutPortCh4);
							if(bm!=null)ivNvr6CutLandCh4.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutPortCh5);
							if(bm!=null)ivNvr6CutLandCh5.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutPortCh6);
							if(bm!=null)ivNvr6CutLandCh6.setImageBitmap(bm); 
						}						
					}					
					
					sel = (cb.getNewCurrentCH()==8021)? true : false;					
					llLiveNvr12CutPort.setVisibility(sel && bPortrait? View.VISIBLE : View.GONE);
					llLiveNvr12CutLand.setVisibility(sel && !bPortrait? View.VISIBLE : View.GONE);													 					
				
					// Runs once: firstRotate moves from 1 to 2, which also stops the portrait
					// 6-cut resize below. bNvrCutProgress must hold at least min(6, MAX_CH)
					// entries.
					if(firstRotate==1){		
						for(int i=0;i<Math.min(6,MAX_CH);i++){
							bNvrCutProgress[i]=true;
						}				
						firstRotate=2;
					}					
				}
			}								
		}
		
		checkPanels(0);						
		
		// Header and bottom bar show only in portrait. In landscape either the expand button or
		// the left bar shows, depending on LeftBarShowFlag.
		llVVHeader.setVisibility(bPortrait?View.VISIBLE:View.GONE);
		llVVBbar.setVisibility(bPortrait?View.VISIBLE:View.GONE);
		ivLeftBarExpand.setVisibility(!bPortrait && !LeftBarShowFlag?View.VISIBLE:View.GONE);
        if(EagleEyes.IsOemUoi){        	
        	llUoiLeftBar.setVisibility(!bPortrait && LeftBarShowFlag?View.VISIBLE:View.GONE);
        }else{
        	llLeftBar.setVisibility(!bPortrait && LeftBarShowFlag?View.VISIBLE:View.GONE);
        }
										
		if(bPortrait){
			setViewMargins(ivBBarCmdAnimation, 0, 0, 0, 0);
			setViewMargins(rlPtzSetupBar, 0, 0, 0, 0);
			setViewMargins(tvTitleBar, 0, sc(o.IsIndep ? 44 : 120), 0, 0);
		}
		else{
			setViewMargins(ivBBarCmdAnimation, 0, 0, sc(60), 0);
			setViewMargins(rlPtzSetupBar, sc(150), 0, sc(60), 0);
			setViewMargins(tvTitleBar, 0, sc(6), 0, 0);
			// Streaming info is closed when going to landscape and the flag is reset to match.
			if(DevInfoFlag) {
	            tlStreamingInfo.setVisibility(View.GONE);
	            DevInfoFlag = false;
	        }
		}

		if(EagleEyes.IsOemUoi) {			
			updateUoiViews();			
			if(!bPortrait && llUoiAdvPtzPanel.getVisibility()==View.VISIBLE) SwipeUoiAdvPtz();
						
			// Cut buttons are hidden only for a lite IPC in landscape.
			boolean sel = (o.isPelmetraLiteIPCFlag && !bPortrait)? false : true;			
			((LinearLayout)findViewById(R.id.llUoiCut01_h)).setVisibility(sel? View.VISIBLE : View.GONE);	
			((LinearLayout)findViewById(R.id.llUoiCut04_h)).setVisibility(sel? View.VISIBLE : View.GONE);
			((LinearLayout)findViewById(R.id.llUoiCut06_h)).setVisibility(sel? View.VISIBLE : View.GONE);
			((LinearLayout)findViewById(R.id.llUoiCut09_h)).setVisibility(sel? View.VISIBLE : View.GONE);
			((LinearLayout)findViewById(R.id.llUoiCut16_h)).setVisibility(sel? View.VISIBLE : View.GONE);
		}
		// a live-preview device, which LiveViewMobile_Live lays out by updateUoiViews, is laid out again in the new orientation
		else if(o.isSupportLivePreviewFlag && o.VideoChNum > 1)
			updateUoiViews();
		
		// ScreenWidth is the width in the current orientation, so this padding can apply in one
		// orientation and not the other.
		if(ScreenWidth>1000) tlStreamingInfo.setPadding(sc(20), 0, 0, 0); 
	}

    public void updateUoiViews()
    {
        // Without a callback the layout code falls back to 8020, the six-panel layout, so the
        // portrait branch below sizes the six-panel grid.
        int newCh = cb == null ? 8020 : cb.getNewCurrentCH();
        // The live-preview cut base overrides the layout code only when there is no callback and
        // the base is non-zero. With a callback, the callback's channel always wins.
        int ch = o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase && o.LivePreview_Cut_Base != 0 && cb == null ? o.LivePreview_Cut_Base : newCh;
        int marginLeft = 0, marginTop = 0, marginTop1 = 0, marginTop2 = 0, h = 0;
        if (bPortrait) {
            // When screen in portrait mode, the video panel can not be scaled on, only arranged to middle.
            final int TopBarHeight = sc(60);
            final int BottomBarHeight = sc(174);
            if (ch == 8020) { // 6 panel
                // The six-panel grid takes the full height between the two bars, less sc(36) of
                // spacing.
                Cut6PanelHeight = ScreenHeight - TopBarHeight - BottomBarHeight - sc(36);
                h = Cut6PanelHeight;
                setViewPanel(llLiveNvr6CutPort, ScreenWidth, Cut6PanelHeight);
                setViewPanel(llLiveNvr6CutPortEmpty, ScreenWidth, Cut6PanelHeight);
                marginTop = TopBarHeight + sc(8);
                // The single-channel image is still centred between the bars using
                // NvrSingleChPanelHeight, independent of the six-panel grid height.
                marginTop1 = (ScreenHeight - TopBarHeight - BottomBarHeight - NvrSingleChPanelHeight) / 2 + TopBarHeight;
                marginTop2= 0;
            }
            else {
                // Codes 8017, 8018 and 8019 are the multi-cut grids and use the shared panel
                // height. Every other code uses the single-channel height from updateMyLiveView.
                h = ch == 8017 || ch == 8018 || ch == 8019 ? PanelHeight : NvrSingleChPanelHeight;
                // This centres the panel between the bars. Example: screen height 1920, bars 60
                // and 174, h 1080 gives (1920-60-174-1080)/2 + 60 = 363.
                marginTop = (ScreenHeight - TopBarHeight - BottomBarHeight - h) / 2 + TopBarHeight;
                marginTop1 = marginTop;
                // This places the move arrows at the panel's vertical middle, raised by sc(23).
                // Example: marginTop 363 and h 1080 give 903 - sc(23).
                marginTop2 = (marginTop + h / 2) - sc(23);
            }
            Log.v("GGG", "NewCurrentCH = " + ch);
            Log.v("GGG", "ScreenHeight = " + ScreenHeight);
            Log.v("GGG", "PanelHeight = " + PanelHeight);
            Log.v("GGG", "Cut6PanelHeight = " + Cut6PanelHeight);
            Log.v("GGG", "TopBarHeight = " + TopBarHeight);
            Log.v("GGG", "BottomBarHeight = " + BottomBarHeight);
            Log.v("GGG", "marginTop = " + marginTop);
            Log.v("GGG", "normalTop = " + marginTop1);
            Log.d("GGG", "HH = " + h);
            // The server time sits directly under the panel, at its top margin plus its height.
            setViewMargins(tvUoiServerTime, sc(10), marginTop + h, 0, 0);
            rlUoiMainPanel.setVisibility(View.VISIBLE);
            tvUoiServerTime.setVisibility(View.VISIBLE);
        }
        else { // landscape
            // In landscape marginTop stays 0, so every view below is pinned to the top edge and
            // only marginLeft varies.
            int w = ch == 8020 ? Cut6PanelWidth : ch == 8017 || ch == 8018 || ch == 8019 ? PanelWidth : NvrSingleChPanelWidth;
            // In fit mode the panel starts at the left edge. Otherwise it is centred horizontally,
            // e.g. screen 1920 and width 1440 give 240.
            marginLeft = LandScaleFitFlag ? 0 : (ScreenWidth - w) / 2;
            rlUoiMainPanel.setVisibility(View.GONE);
            tvUoiServerTime.setVisibility(View.GONE);
            ivUoiScale.setImageResource(LandScaleFitFlag ? R.drawable.uoi_live_scale_on : R.drawable.uoi_live_scale_full);
            tvUoiScale.setText(getString(LandScaleFitFlag ? R.string.uoi_live_scale_on : R.string.uoi_live_scale_full));
        }
        if (ch == 8017) { // 4 panel
            setViewMargins(llLiveNvr4Cut, marginLeft, marginTop, 0, 0);
            setViewMargins(llLiveNvr4CutEmpty, marginLeft, marginTop, 0, 0);
        }
        else if (ch == 8020) { // 6 panel
            if (bPortrait) {
                setViewMargins(llLiveNvr6CutPort, marginLeft, marginTop, 0, 0);
                setViewMargins(llLiveNvr6CutPortEmpty, marginLeft, marginTop, 0, 0);
            }
            else {
                setViewMargins(llLiveNvr6CutLand, marginLeft, marginTop, 0, 0);
                setViewMargins(llLiveNvr6CutLandEmpty, marginLeft, marginTop, 0, 0);
            }
        }
        else if (ch == 8018) {  // 9 panel
            setViewMargins(llLiveNvr9Cut, marginLeft, marginTop, 0, 0);
            setViewMargins(llLiveNvr9CutEmpty, marginLeft, marginTop, 0, 0);
        }
        else if (ch == 8019) {  // 16 panel
            setViewMargins(llLiveNvr16Cut, marginLeft, marginTop, 0, 0);
            setViewMargins(llLiveNvr16CutEmpty, marginLeft, marginTop, 0, 0);
        }
        // In landscape single channel mode without fit, center the live view vertically.
        int liveViewTop = marginTop1;
        // If the callback throws, the single-channel view keeps the same top as the other views.
        try {
            // The height check keeps the centred top non-negative when the image is as tall as the
            // screen or taller.
            if (!bPortrait && cb != null && cb.getNvrSingleChFlag() && !LandScaleFitFlag && ScreenHeight - NvrSingleChPanelHeight > 0)
                liveViewTop = (ScreenHeight - NvrSingleChPanelHeight) / 2;
        } catch (Exception e) {
            liveViewTop = marginTop1;
        }
        setViewMargins(ivMyLiveView, marginLeft, liveViewTop, 0, 0);
        setViewMargins(ivMyLiveViewEmpty, marginLeft, marginTop1, 0, 0);
        setViewMargins(ivMyLiveViewAnim, marginLeft, marginTop1, 0, 0);
        setViewMargins(ivUoiMoveLeft, marginLeft, marginTop2, 0, 0);
        if (o.isSupportLivePreviewFlag)
        {
            // With live preview, the right arrow is moved only once it has been laid out, i.e. its
            // measured width is above zero.
            if (ivUoiMoveRight.getWidth() > 0)
                setViewMargins(ivUoiMoveRight, marginLeft, marginTop2, 0, 0);
        }
        else
            setViewMargins(ivUoiMoveRight, marginLeft, marginTop2, 0, 0);
    }

    public void updateMyLiveView(int width, int height)
    {
        // A zero argument means "use the current image size" from the callback. That makes cb
        // mandatory here, and it is also dereferenced unconditionally for the log line.
        int w = width, h = height;
        if (w == 0)
            w = cb.getLiveImageWidthHeight()[0];
        if (h == 0)
            h = cb.getLiveImageWidthHeight()[1];
        // Wide frames that are taller than wide are shown at half height.
        if (w > 720 && w < h)
            h = h / 2;
        Log.v("KKK", "updateMyLiveView() width : height =  " + width + "," + height + ", w : h = " + w + ", " + h + ", curCH = " + cb.getNewCurrentCH() + ", IsGestureZoomFlag = " + IsGestureZoomFlag + ", ivMyLiveView Visible = " + ivMyLiveView.getVisibility() + ", ivMyLiveViewEmpty visible = " + ivMyLiveViewEmpty.getVisibility());
        float fw = w, fh = h;
        // This is float division, so a zero height yields an infinite rate rather than an
        // exception.
        float rate = fw / fh;
        int _w = (int)ScreenWidth, _h = (int)ScreenHeight;
        if (!bPortrait) {
            // Fit mode keeps the full screen size and ignores the aspect rate.
            if (LandScaleFitFlag)
                _h = ScreenHeight;
            else {
                // Calculate the real width and real height of video panel in landscape mode and not fit to full screen.
                if ((float)_w / _h > rate)
                    _w = (int)(_h * rate);
                _h = (int)(_w / rate);
            }
        }
        else
            _h = (int)(_w / rate);
        // These sizes are read by updateUoiViews, so they must be stored before the call at the
        // end of this method.
        NvrSingleChPanelWidth = _w;
        NvrSingleChPanelHeight = _h;
        LOG(LL.V, "updateMyLiveView()  ivMyLiveView size=" + _w + "x" + _h);
        setViewPanel(ivMyLiveView, _w, _h);
        setViewPanel(ivMyLiveViewEmpty, _w, _h);
        // Dependent DVR cut layouts are sized the same as the single-channel image.
        if (o.IsDVR && !o.IsIndep) {
            setViewPanel(llLiveNvr4CutEmpty, _w, _h);
            setViewPanel(llDepDvr4Cut, _w, _h);
            setViewPanel(llDepDvr9Cut, _w, _h);
            setViewPanel(llDepDvr16Cut, _w, _h);
        }
        if (cb.getNvrSingleChFlag()) {
            int ch = cb.getNewCurrentCH();
            // The current channel is 1-based here. Zero or negative values are skipped, and the
            // arrays must hold at least ch entries.
            if (ch > 0) {
                iSingleChPanelWidth[ch - 1] = _w;
                iSingleChPanelHeight[ch - 1] = _h;
            }
        }
        // Margins depend on the panel sizes just computed, so the UOI layout is recomputed after
        // every resize.
        if (EagleEyes.IsOemUoi)
            updateUoiViews();
    }
    
    /**
     * @param ch like 0, 1, 2, 3.....
     * @return true = do not draw this channel, false = draw it.
     */
    private boolean checkIsOutOfChannel(int ch)
    {
        // Panel codes are the cut base times ten plus a 1-based page number, e.g. 42 is the second
        // page of the four-cut layout.
        int currentCut_Panel = 0;
        int currentCut_Base = 0;
        // The live-preview cut is used only when both its base and panel are non-zero. Otherwise
        // the callback supplies them, and with no callback both stay 0 and nothing is hidden.
        if (o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase && o.LivePreview_Cut_Base != 0 && o.LivePreview_Cut_Panel != 0) {
            currentCut_Panel = o.LivePreview_Cut_Panel;
            currentCut_Base = o.LivePreview_Cut_Base;
        }
        else if(cb != null) {
            currentCut_Panel = cb.getNvrCutPanel();
            currentCut_Base = cb.getNvrCutBase();
        }
        // Here ch is compared with absolute channel ranges, matching the offsets added in
        // getSubChByChNo. The last page of some channel counts is shifted back so it stays full,
        // which is why its lower bound differs by model.
        switch (currentCut_Base) {
            case 4:
                // Example: a 6-CH unit on page 42 shows channels 2 to 5, so channels 0 and 1 are
                // hidden.
                if ((currentCut_Panel == 41 && ch > 3)
                    || (currentCut_Panel == 42 && ch > 7)
                    || (currentCut_Panel == 43 && ch > 11)
                    || (currentCut_Panel == 44 && ch < 12)
                    // For 6-CH NVR
                    || (o.VideoChNum == 6 && currentCut_Panel == 42 && ch < 2)
                    // For 8-CH NVR
                    || (o.VideoChNum == 8 && currentCut_Panel == 42 && ch < 4)
                    // For 9-CH NVR
                    || (o.VideoChNum == 9 && ((currentCut_Panel == 42 && ch < 4) || (currentCut_Panel == 43 && ch < 5)))
                    // For 12-CH NVR
                    || (o.VideoChNum == 12 && ((currentCut_Panel == 42 && ch < 4) || (currentCut_Panel == 43 && ch < 8)))
                    // For 16-CH NVR
                    || (o.VideoChNum == 16 && ((currentCut_Panel == 42 && ch < 4) || (currentCut_Panel == 43 && ch < 8)))
                    // For 36-CH NVR
                    || (o.VideoChNum == 36 && (
                        (currentCut_Panel == 42 && ch < 4) || (currentCut_Panel == 43 && ch < 8) ||
                        (currentCut_Panel == 44 && ch > 15) || (currentCut_Panel == 45 && (ch < 16 || ch > 19)) ||
                        (currentCut_Panel == 46 && (ch < 20 || ch > 23)) ||
                        (currentCut_Panel == 47 && (ch < 24 || ch > 27)) ||
                        (currentCut_Panel == 48 && (ch < 28 || ch > 31)) ||
                        (currentCut_Panel == 49 && ch < 32)))
                    // For 64-CH NVR
                    || (o.VideoChNum == 64 && ((currentCut_Panel == 42 && ch < 4) || (currentCut_Panel == 43 && ch < 8) ||
                        (currentCut_Panel == 44 && ch > 15) || (currentCut_Panel == 45 && (ch < 16 || ch > 19)) ||
                        (currentCut_Panel == 46 && (ch < 20 || ch > 23)) || (currentCut_Panel == 47 && (ch < 24 || ch > 27)) ||
                        (currentCut_Panel == 48 && (ch < 28 || ch > 31)) || (currentCut_Panel == 49 && (ch < 32 || ch > 35)) ||
                        (currentCut_Panel == 50 && (ch < 36 || ch > 39)) || (currentCut_Panel == 51 && (ch < 40 || ch > 43)) ||
                        (currentCut_Panel == 52 && (ch < 44 || ch > 47)) || (currentCut_Panel == 53 && (ch < 48 || ch > 51)) ||
                        (currentCut_Panel == 54 && (ch < 52 || ch > 55)) || (currentCut_Panel == 55 && (ch < 56 || ch > 59)) ||
                        (currentCut_Panel == 56 && ch < 60)))
                    )
                    return true;
                break;
            case 6:
                if (
                    // For 8-CH NVR
                    (o.VideoChNum == 8 && ((currentCut_Panel == 61 && ch > 5) || (currentCut_Panel == 62 && ch < 2)))
                    // For 9-CH NVR
                    || (o.VideoChNum == 9 && ((currentCut_Panel == 61 && ch > 5) || (currentCut_Panel == 62 && ch < 3)))
                    // For 12-CH NVR
                    || (o.VideoChNum == 12 && ((currentCut_Panel == 61 && ch > 5) || (currentCut_Panel == 62 && ch < 6)))
                    // For 16-CH NVR
                    || (o.VideoChNum == 16 && ((currentCut_Panel == 61 && ch > 5) || (currentCut_Panel == 62 && (ch < 6 || ch > 11)) ||
                          (currentCut_Panel == 63 && ch < 10)))
                    // For 36-CH NVR
                    || (o.VideoChNum == 36 && ((currentCut_Panel == 61 && ch > 5) || (currentCut_Panel == 62 && (ch < 6 || ch > 11)) ||
                          (currentCut_Panel == 63 && (ch < 12 || ch > 17)) || (currentCut_Panel == 64 && (ch < 18 || ch > 23)) ||
                          (currentCut_Panel == 65 && (ch < 24 || ch > 29)) || (currentCut_Panel == 66 && ch < 30)))
                    // For 64-CH NVR
                    || (o.VideoChNum == 64 && ((currentCut_Panel == 61 && ch > 5) || (currentCut_Panel == 62 && (ch < 6 || ch > 11)) ||
                          (currentCut_Panel == 63 && (ch < 12 || ch > 17)) || (currentCut_Panel == 64 && (ch < 18 || ch > 23)) ||
                          (currentCut_Panel == 65 && (ch < 24 || ch > 29)) || (currentCut_Panel == 66 && (ch < 30 || ch > 35)) ||
                          (currentCut_Panel == 67 && (ch < 36 || ch > 41)) || (currentCut_Panel == 68 && (ch < 42 || ch > 47)) ||
                          (currentCut_Panel == 69 && (ch < 48 || ch > 53)) || (currentCut_Panel == 70 && (ch < 54 || ch > 59)) ||
                          (currentCut_Panel == 71 && ch < 58)))
                    )
                    return true;
                break;
            case 9:
                if ((currentCut_Panel == 91 && ch > 8)
                    // For 12-CH NVR
                    || (o.VideoChNum == 12 && (currentCut_Panel == 92 && ch < 3))
                    // For 16-CH NVR
                    || (o.VideoChNum == 16 && (currentCut_Panel == 92 && ch < 7))
                    // For 36-CH NVR
                    || (o.VideoChNum == 36 && ((currentCut_Panel == 92 && (ch < 9 || ch > 17)) || (currentCut_Panel == 93 && (ch < 18 || ch > 26)) ||
                          (currentCut_Panel == 94 && ch < 27)))
                    // For 64-CH NVR
                    || (o.VideoChNum == 64 && ((currentCut_Panel == 92 && (ch < 9 || ch > 17)) || (currentCut_Panel == 93 && (ch < 18 || ch > 26)) ||
                          (currentCut_Panel == 94 && (ch < 27 || ch > 35)) || (currentCut_Panel == 95 && (ch < 36 || ch > 44)) ||
                          (currentCut_Panel == 96 && (ch < 45 || ch > 53)) || (currentCut_Panel == 97 && (ch < 54 || ch > 62)) ||
                          (currentCut_Panel == 98 && ch < 55)))
                    )
                    return true;
                break;
            case 12:
                if ((currentCut_Panel == 121 && ch > 11)
                    || (currentCut_Panel == 122 && (ch < 12 || ch > 23))
                    || (currentCut_Panel == 123 && ch < 24)
                    // For 64-CH NVR
                    || (o.VideoChNum == 64 && ((currentCut_Panel == 123 && (ch < 24 || ch > 35)) ||
                          (currentCut_Panel == 124 && (ch < 36 || ch > 47)) ||
                          (currentCut_Panel == 125 && (ch < 48 || ch > 59)) ||
                          (currentCut_Panel == 126 && ch < 52)))
                    )
                    return true;
                break;
            case 16:
                if ((currentCut_Panel == 161 && ch > 15)
                    || (currentCut_Panel == 162 && (ch < 16 || ch > 31))
                    // For 36-CH NVR
                    || (o.VideoChNum == 36 && (currentCut_Panel == 163 && ch < 20))
                    // For 64-CH NVR
                    || (o.VideoChNum == 64 && ((currentCut_Panel == 163 && (ch < 32 || ch > 47)) ||
                         (currentCut_Panel == 164 && ch < 48)))
                    )
                    return true;
                break;
        }
        // An unknown cut base hides nothing.
        return false;
    }

    /**
     * @param curCH channel index inside the current cut panel, like 0, 1, 2, 3....
     * @return the channel number over all panels, like 0, 1, 2, 3....n
     */
    private int getSubChByChNo(int curCH)
    {
        // The offset is the first absolute channel shown on the page. First pages (41, 61, 91,
        // 121, 161) and unknown panels fall to the default and return curCH unchanged.
        int chNo = 0;
        int currentCut_Panel = 0;
        if (o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase && o.LivePreview_Cut_Base != 0 && o.LivePreview_Cut_Panel != 0)
            currentCut_Panel = o.LivePreview_Cut_Panel;
        else if(cb != null)
            currentCut_Panel = cb.getNvrCutPanel();
        switch (currentCut_Panel) {
            // ================= for 4 cut ================
            case 42:
                chNo = curCH + 4;
                // For 6-CH NVR
                if (o.VideoChNum == 6)
                    chNo = curCH + 2;
                break;
            case 43:
                // Example: on a 9-CH unit the last four-cut page shows channels 5 to 8, so
                // positions 0 to 3 map to 5 to 8 instead of 8 to 11.
                chNo = curCH + 8;
                // For 9-CH NVR
                if (o.VideoChNum == 9)
                    chNo = curCH + 5;
                break;
            case 44:
                chNo = curCH + 12;
                break;
            case 45:
                chNo = curCH + 16;
                break;
            case 46:
                chNo = curCH + 20;
                break;
            case 47:
                chNo = curCH + 24;
                break;
            case 48:
                chNo = curCH + 28;
                break;
            case 49:
                chNo = curCH + 32;
                break;
            case 50:
                chNo = curCH + 36;
                break;
            case 51:
                chNo = curCH + 40;
                break;
            case 52:
                chNo = curCH + 44;
                break;
            case 53:
                chNo = curCH + 48;
                break;
            case 54:
                chNo = curCH + 52;
                break;
            case 55:
                chNo = curCH + 56;
                break;
            case 56:
                chNo = curCH + 60;
                break;
            // ================= for 6 cut ================
            case 62:
                // On 8-CH and 9-CH units the second six-cut page is shifted back so it holds six
                // real channels.
                chNo = curCH + 6;
                // For 8-CH NVR
                if (o.VideoChNum == 8)
                    chNo = curCH + 2;
                // For 9-CH NVR
                if (o.VideoChNum == 9)
                    chNo = curCH + 3;
                break;
            case 63:
                chNo = curCH + 12;
                // For 16-CH NVR
                if (o.VideoChNum == 16)
                    chNo = curCH + 10;
                break;
            case 64:
                chNo = curCH + 18;
                break;
            case 65:
                chNo = curCH + 24;
                break;
            case 66:
                chNo = curCH + 30;
                break;
            case 67:
                chNo = curCH + 36;
                break;
            case 68:
                chNo = curCH + 42;
                break;
            case 69:
                chNo = curCH + 48;
                break;
            case 70:
                chNo = curCH + 54;
                break;
            case 71:
                chNo = curCH + 60;
                // For 64-CH NVR
                if (o.VideoChNum == 64)
                    chNo = curCH + 58;
                break;
            // ================= for 9 cut ================
            case 92:
                chNo = curCH + 9;
                // For 12-CH NVR
                if (o.VideoChNum == 12)
                    chNo = curCH + 3;
                // For 16-CH NVR
                if (o.VideoChNum == 16)
                    chNo = curCH + 7;
                break;
            case 93:
                chNo = curCH + 18;
                break;
            case 94:
                chNo = curCH + 27;
                break;
            case 95:
                chNo = curCH + 36;
                break;
            case 96:
                chNo = curCH + 45;
                break;
            case 97:
                chNo = curCH + 54;
                break;
            case 98:
                chNo = curCH + 63;
                // For 64-CH NVR
                if (o.VideoChNum == 64)
                    chNo = curCH + 55;
                break;
            // ================= for 12 cut ================
            case 122:
                chNo = curCH + 12;
                break;
            case 123:
                chNo = curCH + 24;
                break;
            case 124:
                chNo = curCH + 36;
                break;
            case 125:
                chNo = curCH + 48;
                break;
            case 126:
                chNo = curCH + 60;
                // For 64-CH NVR
                if (o.VideoChNum == 64)
                    chNo = curCH + 52;
                break;
            // ================= for 16 cut ================
            case 162:
                chNo = curCH + 16;
                break;
            case 163:
                chNo = curCH + 32;
                // For 36-CH NVR
                if (o.VideoChNum == 36)
                    chNo = curCH + 20;
                break;
            case 164:
                chNo = curCH + 48;
                break;
            default:
                chNo = curCH;
                break;
        }
        return chNo;
    }

    private void setViewPanel(View view)
    {
        setViewPanel(view, PanelWidth, PanelHeight);
    }

    private void setViewPanel(View view, int width, int height)
    {
        // Sizes under 160x120, including the zero sizes present before the screen is measured, are
        // ignored and the previous layout size is kept.
        if (width >= 160 && height >= 120) {
            // The view must sit in a RelativeLayout. Any other layout params type fails this cast
            // with ClassCastException.
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)view.getLayoutParams();
            rlp.width = width;
            rlp.height = height;
            view.setLayoutParams(rlp);
        }
    }

    // For set margin
    // parms : int left, int top, int right, int bottom
    public void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Same requirement: the parent must be a RelativeLayout. Assigning the params back makes
        // the new margins take effect in the next layout pass.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)view.getLayoutParams();
        rlp.setMargins(left, top, right, bottom);
        view.setLayoutParams(rlp);
    }

    public void UIDestroy()
    {
        // A null token removes every pending callback and message, so nothing queued runs after
        // destruction.
        if(fullSequenceHandler != null)
            fullSequenceHandler.removeCallbacksAndMessages(null);
    }
    
    public void setUoiMainPanel() {
    	
    	vpUoiMultiCut = (ViewPager) findViewById(R.id.vpUoiMultiCut);
    	vpUoiBigBtn = (ViewPager) findViewById(R.id.vpUoiBigBtn);
    	
    	if(o.isPelmetraLiteIPCFlag || o.IsIPCam) {
    		
    		// For lite IPC, "high" resolution selects the HQ icon for button 2041.
    		boolean isIPCHQ = o.liteipc.Resolution.equals("high");
    		int id_h = isIPCHQ ? R.drawable.uoi_big_btnc_hq : R.drawable.uoi_big_btnc_lq;
    		int[] uoi_live_audio_btn = {2041, id_h, R.string.devHighResolution, 1};

    		int[][] uoi_live_cut_btn = { 
    					{2039, R.drawable.uoi_big_btnb_audio_on, R.string.uoi_live_other_audio, 1},
    					{2040, R.drawable.uoi_big_btnb_mic, R.string.uoi_live_other_mic, 1},
    					uoi_live_audio_btn,
    					{2042, R.drawable.uoi_big_btnb_ptz, R.string.uoi_live_adv_btn_ptz, 1} };
			initUoiPanel(vpUoiMultiCut, uoi_live_cut_btn);
    		
			int[][] uoi_live_big_btn = { 
					{2044, R.drawable.uoi_big_btn3_snapshot, R.string.snapshot , 1},
					{2043, R.drawable.uoi_big_btn6_record, R.string.uoi_live_big_btn_6_record, 1}};
			initUoiPanel(vpUoiBigBtn, uoi_live_big_btn);

			ivMicrophone = (ImageView) findViewById(R.id.ivUoiMicrophoneBtn);
			ivMicrophone.setOnTouchListener(touchMicrophone);
			ivMicAnim = (ImageView) findViewById(R.id.ivUoiMicrophoneBtnAnim);
			
	        vpNvrMicrophone = (ViewPager) findViewById(R.id.vpNvrMicrophone);
			
			if(o.IsIPCam) {
				
				if(o.AudioEnable.equals("false")) {
					// The disabled audio button's icon still reflects whether IPCam audio is
					// currently open.
					int audio_id = !IPCamAudioOpen ? R.drawable.uoi_big_btnb_audio_off : R.drawable.uoi_big_btnb_audio_on;
					setUoiImageButtonEnable(2039, 102039, false, audio_id);
				}
				setUoiImageButtonEnable(2040, 102040, false, R.drawable.uoi_big_btnb_mic);
				// For IPCam, this overrides the icon chosen above: Quality "0" shows HQ and any
				// other value shows LQ.
				setUoiImageButtonEnable(2041, 102041, true, !o.Quality.equals("0") ? R.drawable.uoi_big_btnc_lq : R.drawable.uoi_big_btnc_hq);
			}
			
    	}else {

        	initUoiMultiCutPanel();
        	initUoiBigBtnPanel();    	
            // The audio button is enabled when audio is reported "true" or mute is supported.
            setUoiAudioChPanel(o.AudioEnable.equals("true") || o.IsSupportAudioMute);        
            setUoiNvrMicrophoneChPanel();
    	}
    }
    
    private void setUoiAudioChPanel(boolean bStauts) {
		ImageButton uoi_live_other_audio_btn = (ImageButton) findViewById(R.id.ibUoiOtherAudioBtn);
		// The icon is replaced only when enabled. A disabled button keeps its layout icon.
		uoi_live_other_audio_btn.setEnabled(bStauts);
		if(bStauts)
			uoi_live_other_audio_btn.setImageResource(R.drawable.uoi_live_other_audio_ch);
	}
    
    private void setUoiNvrMicrophoneChPanel() {
    	
    	Log.v("AAA","Nvr_Mic_Support = " + Nvr_Mic_Support);
    	
		ImageButton uoi_live_other_mic_btn = (ImageButton) findViewById(R.id.ibUoiOtherMicBtn);		
    	if(!Nvr_Mic_Support) {
    		uoi_live_other_mic_btn.setEnabled(false);
    	}else {
    		uoi_live_other_mic_btn.setImageResource(R.drawable.uoi_live_other_mic);
    		uoi_live_other_mic_btn.setEnabled(true);
    		
    		ivMicrophone = (ImageView) findViewById(R.id.ivUoiMicrophoneBtn);
			ivMicrophone.setOnTouchListener(touchMicrophone);
			ivMicAnim = (ImageView) findViewById(R.id.ivUoiMicrophoneBtnAnim);
    		
       		// An empty channel list still splits into one element, so at least one page is always
       		// built.
       		arrNvrMic = o.AudioOutChannelList.split(",");
    		vpNvrMicrophone = (ViewPager) findViewById(R.id.vpNvrMicrophone);
    		
    		LayoutInflater mInflater = getLayoutInflater();
    		mInflater = LayoutInflater.from(this);
    		
    		// one page per six microphone channels
    		lvNvrMicrophoneCh = new ArrayList<View>();
    		lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page1, null));
    		// Page count is ceil(channels / 6), capped at 11. For example, 13 channels give 3
    		// pages, and 70 channels still give 11.
    		if(arrNvrMic.length > 6)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page2, null));
    		if(arrNvrMic.length > 12)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page3, null));
    		if(arrNvrMic.length > 18)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page4, null));
    		if(arrNvrMic.length > 24)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page5, null));
    		if(arrNvrMic.length > 30)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page6, null));
    		if(arrNvrMic.length > 36)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page7, null));
    		if(arrNvrMic.length > 42)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page8, null));
    		if(arrNvrMic.length > 48)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page9, null));
    		if(arrNvrMic.length > 54)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page10, null));
    		if(arrNvrMic.length > 60)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page11, null));
    		
    		PagerAdapter mPagerAdapter = new PagerAdapter() {
    			@Override
    			public boolean isViewFromObject(View view, Object obj) {
    				return view == obj;
    			}
    			@Override
    			public int getCount() {
    				return lvNvrMicrophoneCh.size();
    			}
    			@Override
    			public void destroyItem(ViewGroup container, int position, Object object) {
    				((ViewPager) container).removeView(lvNvrMicrophoneCh.get(position));
    			}
    			@Override
    			public Object instantiateItem(ViewGroup container, int position) {
    				((ViewPager) container).addView(lvNvrMicrophoneCh.get(position));
    				return lvNvrMicrophoneCh.get(position);
    			}
    		};
    		
    		vpNvrMicrophone.setAdapter(mPagerAdapter);
    		vpNvrMicrophone.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
    			@Override
    			public void onPageSelected(int position) {
    			}

				@Override
				public void onPageScrollStateChanged(int state) {
			        // Microphone buttons are redrawn on every scroll state change, including when
			        // a swipe settles.
			        mUILib.displayNvrMicrophoneButtons();
				}

    			@Override
    			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    			
    			}
    		});
    			
    		vpNvrMicrophone.setCurrentItem(0);

    	}
	}
    
    private void showUoiNvrMicrophonePanel() {
    	
    	// The channel pager shows only in portrait and only while the microphone panel flag is
    	// set.
    	vpNvrMicrophone.setVisibility((bPortrait && NvrMicrophoneShowFlag) ? View.VISIBLE : View.GONE );
    	
    	String tmpStr = "";
    	if(SpeakerEnable) {
    		rlUoiMicrophonePanel.setVisibility(View.VISIBLE);
    		
    		try {
    			
    			// Speaker channel 0 is labelled with the first channel-list entry. Other channels
    			// use their title unless it is null, "null" or empty, in which case they show
    			// "CH<n>".
    			if( NvrSpeakerCh == 0)
    				tmpStr = arrNvrMic[0];
    			else if (o.ChannelTitle[NvrSpeakerCh] != null && !o.ChannelTitle[NvrSpeakerCh].equals("null") && !o.ChannelTitle[NvrSpeakerCh].equals(""))
    				tmpStr = o.ChannelTitle[NvrSpeakerCh];
    			else
    				tmpStr = "CH" + NvrSpeakerCh;
    		} catch(Exception e) {}
    		tvUoiMicrophoneChTitle.setText(tmpStr);

    	}
    	else {
    		rlUoiMicrophonePanel.setVisibility(View.GONE);
    		tvUoiMicrophoneChTitle.setText("");
    		// Disabling the speaker also closes an open speaker through the callback, so
    		// SpeakerOpen never stays true while the panel is hidden.
    		if(SpeakerOpen) {
        		cb.clickSpeaker(false);
        		SpeakerOpen = false;
        	}
    	}
    	if(NvrMicrophoneShowFlag) {
    		mUILib.displayNvrMicrophoneButtons();
    	}
    }
    
    private void initUoiMultiCutPanel() {    	
    	// Old pages are cleared before a new adapter is set, so re-initialising does not stack
    	// stale views.
    	vpUoiMultiCut.removeAllViews();
    	LOG(LL.V, "initUoiMultiCutPanel() bPortrait=" + bPortrait);
    	
    	final List<View> lvUoiMultiCutPanel = mUILib.GetUoiMultiCutBtnListView();
    	
       	// instantiateItem returns the page view itself, which is why isViewFromObject can compare
       	// by identity.
       	PagerAdapter mPagerAdapter = new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}
			
			@Override
			public int getCount() {
				return lvUoiMultiCutPanel.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {			
				((ViewPager) container).removeView(lvUoiMultiCutPanel.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(lvUoiMultiCutPanel.get(position));
				return lvUoiMultiCutPanel.get(position);
			}
		};

		vpUoiMultiCut.setAdapter(mPagerAdapter);
		vpUoiMultiCut.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		vpUoiMultiCut.setCurrentItem(0);
		
		ImageView ivCut = (ImageView) findViewById(R.id.ivUoiCut04_h);
		// Split-layout thresholds: 4-way needs more than 1 channel, 6-way more than 4, 9-way more
		// than 6, and 16-way more than 12. For example, 8 channels enable 4, 6 and 9 but not 16.
		ivCut.setImageResource((o.VideoChNum > 1)? R.drawable.uoi_live_cut_04 : R.drawable.uoi_live_cut_04_d);
		ivCut.setEnabled(o.VideoChNum > 1);
		
		ivCut = (ImageView) findViewById(R.id.ivUoiCut06_h);
		ivCut.setImageResource((o.VideoChNum > 4)? R.drawable.uoi_live_cut_062 : R.drawable.uoi_live_cut_062_d);
		ivCut.setEnabled(o.VideoChNum > 4);
		
		ivCut = (ImageView) findViewById(R.id.ivUoiCut09_h);
		ivCut.setImageResource((o.VideoChNum > 6)? R.drawable.uoi_live_cut_09 : R.drawable.uoi_live_cut_09_d);
		ivCut.setEnabled(o.VideoChNum > 6);
		
		ivCut = (ImageView) findViewById(R.id.ivUoiCut16_h);
		ivCut.setImageResource((o.VideoChNum > 12)? R.drawable.uoi_live_cut_16 : R.drawable.uoi_live_cut_16_d);
		ivCut.setEnabled(o.VideoChNum > 12);

    }
    
    public void initUoiBigBtnPanel() {    	
    	LayoutInflater mInflater = getLayoutInflater();
		mInflater = LayoutInflater.from(this);
		
		final List<View> lvUoiBigBtn = new ArrayList<View>();
		lvUoiBigBtn.add(mInflater.inflate(R.layout.uoi_live_view_big_btn_page1, null));
		lvUoiBigBtn.add(mInflater.inflate(R.layout.uoi_live_view_big_btn_page2, null));
		
		PagerAdapter mPagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
		}
		@Override
		public int getCount() {
		return lvUoiBigBtn.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(lvUoiBigBtn.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(lvUoiBigBtn.get(position));
		return lvUoiBigBtn.get(position);
		}
		};
		
    	vpUoiBigBtn.setAdapter(mPagerAdapter);
    	vpUoiBigBtn.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
			// Both panel checks run on every scroll state change of the big-button pager.
			checkPanels(0);
			checkUoiPanels(0);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		}
		
		@Override
		public void onPageSelected(int position) {
			
		}
		});

    	vpUoiBigBtn.setCurrentItem(0);
    	
    }
    

    // parses "OverheadDoor.I<item>.<key>=<value>" lines, starting from the third line
    public void initUoiControlBtnPanel(String str) {
    	doorCGIFlag = false;
    	// The "403" check runs before the error return below, so rolling-door use is turned off
    	// even when the reply counts as an error.
    	if(str != null && str.startsWith("403")) {
    		
    		isRollingDoorEnable = false;
    	}
    	
    	if(str == null || PelmetraLib.isErrNoToast(str)) {
    		return;
    	}
    	    	
    	String[] strRet = str.split("\n");
    	
    	ControlOO lastCBO = null;
    	// The list is replaced on every successful parse. With zero buttons the method returns
    	// before the pager is touched.
    	listControlBtns = new ArrayList<ControlOO>();
    	
		// The first two response lines are skipped; only lines beginning exactly with
		// "OverheadDoor.I" are parsed.
		for (int i = 2; i < strRet.length; i++) {
			String tmpStr = strRet[i];
        	if (tmpStr.indexOf("OverheadDoor.I") != 0) {
        		continue;
        	}
        	
        	try {
	        	// A ".Name=" line opens a new button and stores the previous one. Vendor, ID,
	        	// Baudrate or VideoChannel lines before any Name line hit a null lastCBO; the
	        	// catch below drops them.
	        	if (tmpStr.indexOf(".Name=") > 0) { // a new Control Button
	        		if(lastCBO != null) {
	        			listControlBtns.add(lastCBO);
	        		}
	        		// This local o shadows the field o in this block. For
	        		// "OverheadDoor.I3.Name=Gate", Item becomes "3" and Name becomes "Gate".
	        		String[] o = tmpStr.replace("OverheadDoor.I", "").split("\\.");
	        		
	        		lastCBO = new ControlOO();
	        		lastCBO.Item = o[0];
	            	// split("=")[1] keeps only the text between the first and second '=', so
	            	// "Name=a=b" yields "a". An empty value throws here, is caught, and leaves the
	            	// field at its default.
	            	lastCBO.Name = tmpStr.split("=")[1];            	
	        	}else if (tmpStr.indexOf(".Vendor=") > 0) {
	        		lastCBO.Vendor = tmpStr.split("=")[1];
	        	}else if (tmpStr.indexOf(".ID=") > 0) {
	        		lastCBO.ID = tmpStr.split("=")[1];
	        	}else if (tmpStr.indexOf(".Baudrate=") > 0) {
	        		lastCBO.Baudrate = tmpStr.split("=")[1];
	        	} else if (tmpStr.indexOf(".VideoChannel=") > 0) {
	        		lastCBO.VideoChannel = tmpStr.split("=")[1];
	        	}
        	} catch(Exception e) {}
		}
		
		if(lastCBO != null) 
			listControlBtns.add(lastCBO);
		
		int len = listControlBtns.size();
		Log.v("BBB","listControlBtns.size() len=" + len);
		if(len < 1) return;
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		
		lvUoiControlBtn = new ArrayList<View>();
		for(int i = 0; i < len; ++i) {
			lvUoiControlBtn.add(mInflater.inflate(R.layout.uoi_live_view_control_btn_page, null));
		}
		// One flag per page, indexed the same as listControlBtns and lvUoiControlBtn.
		bUoiControlPanel = new boolean[len];
		
		PagerAdapter mPagerAdapter = new PagerAdapter() {		
		@Override
		public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
		}
		@Override
		public int getCount() {
		return lvUoiControlBtn.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(lvUoiControlBtn.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(lvUoiControlBtn.get(position));
		return lvUoiControlBtn.get(position);
		}
		};
		
		vpUoiControlBtn.setAdapter(mPagerAdapter);
		vpUoiControlBtn.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			UpdateControlButtons(position);
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {			
		}
		@Override
		public void onPageScrollStateChanged(int state) {			
		}
		});

		vpUoiControlBtn.setCurrentItem(0);
    	
    }
    private void UpdateControlButtons(final int page) {
    	
    	if( listControlBtns.size() <= page) return;
    	
    	final ControlOO mControlOO = listControlBtns.get(page);
		try {
        	// This runs on every page selection, before the once-only check, so moving between
        	// pages always switches the video channel. A non-numeric VideoChannel is ignored and
        	// the channel stays as it was.
        	BtnToSetDVRCH(Integer.parseInt(mControlOO.VideoChannel));
		} catch(Exception ex) {}
    	
    	// each page is set up only once
    	if(bUoiControlPanel[page])
    		return;
    	bUoiControlPanel[page] = true;
    	
    	// The command prefix keeps the vendor, ID, baudrate and item values from first setup. Only
    	// the URL-encoded name is appended later.
    	final String strAction = "edit&vendor=" + mControlOO.Vendor + "&id=" + mControlOO.ID 
    						+ "&baudrate=" + mControlOO.Baudrate + "&item=" + mControlOO.Item 
    						+ "&name=";
    	
    	final String strItem = mControlOO.Item;
        final View o = lvUoiControlBtn.get(page);
        
        final EditText etControlId = (EditText) o.findViewById(R.id.idControlIdEdit);

        if(etControlId != null ) {
        	etControlId.setText(mControlOO.ID);
        }

        final EditText etNameEdit = (EditText) o.findViewById(R.id.idControlNameEdit);
        if(etNameEdit != null ) {
        	etNameEdit.setText(mControlOO.Name);  

        	etNameEdit.addTextChangedListener(new TextWatcher() { 
        		@Override 
        		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) { 
        			final String newStr = s.toString();
        			if(newStr.equals("")) return;
        			if(PelmetraLib.isOverheadDoorNameInvalid(newStr)) {
        				String msg = String.format(mContext.getString(R.string.ruleInputErr), mContext.getString(R.string.uoi_live_ctrl_btn_name));
        				PelmetraLib.showToast(mContext, msg);
        				final String oldStr = etNameEdit.getText().toString();
        				
        				// setText calls this watcher again with the filtered text. If that text is
        				// empty, the check above stops it.
        				etNameEdit.setText(PelmetraLib.filterOverheadDoorNameRule(oldStr));
        			}
        		} 
        		@Override 
        		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) { 
        			//Do nothing
        		} 
        		@Override 
        		public void afterTextChanged(final Editable s) { 
        			//Do nothing
        		} 
        	}); 
        	
        	etNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
    			@Override
    			public boolean onEditorAction(TextView v, int actionId,
    					KeyEvent event) {

    				boolean handled = false;
    				if (actionId == EditorInfo.IME_ACTION_DONE) {
    					
    					final String newStr = etNameEdit.getText().toString();
    					// An empty or unchanged name consumes the Done action without sending
    					// anything.
    					if(newStr.equals("") || mControlOO.Name.equals(newStr)) return true;
    					
	    				LOG("onEditorAction -> newStr = " + newStr + ", mControlOO.Name = " + mControlOO.Name);
	    				
	    				String encoded_name =  PelmetraLib.UrlEncode(newStr);
	            		String actionStr = strAction + encoded_name;
	            		
	            		cb.setControlButtonCmd(actionStr);
	    				
	    				cb.genControlDoorName(newStr, strItem);
	    				
	            		// Name is updated after both callbacks. The focus-loss handler then shows
	            		// the new name instead of the old one.
	            		mControlOO.Name = newStr;
	            		
	            		PelmetraLib.hideVirtualKeyboard(mContext, etNameEdit);
    					handled = true;
    				}
    				return handled;
    			}
    		});
        	etNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    			@Override
    			public void onFocusChange(View v, boolean hasFocus) {
    				if(!hasFocus) {
    					// Losing focus throws away any edit not confirmed with Done by restoring
    					// the stored name.
    					etNameEdit.setText(mControlOO.Name);
    				}
    			}
    		});
        	
        } 
        
		ImageView arrRight = (ImageView) o.findViewById(R.id.ivUoiControlArrowRight);
		// Arrows are only ever made visible. That suffices because each page is set up once. The
		// right arrow appears only when a later page exists.
		if(arrRight != null && listControlBtns.size() > page+1) {
			arrRight.setVisibility(View.VISIBLE);
		}
		
		ImageView arrLeft = (ImageView) o.findViewById(R.id.ivUoiControlArrowLeft);
		if(arrLeft != null && page > 0) {
			arrLeft.setVisibility(View.VISIBLE);
		}
    }

    private void clickControl() {
    	// With a null cb the permission check is skipped.
    	if(cb != null && cb.HasNoDoorPermission()) {
    		PelmetraLib.showToast(this, R.string.notSupport);
    		return;
    	}
    	
    	if(listControlBtns != null && listControlBtns.size() > 0) {
    		// INVISIBLE keeps the panel's layout space, and the toggle tests for exactly
    		// INVISIBLE.
    		if(vpUoiControlBtn.getVisibility() == View.INVISIBLE) {
    			vpUoiControlBtn.setVisibility(View.VISIBLE);
    			// Page 0 is set up explicitly because setCurrentItem(0) fires no onPageSelected
    			// when the pager is already on page 0.
    			UpdateControlButtons(0);
    			vpUoiControlBtn.setCurrentItem(0);
    		}else {
    			vpUoiControlBtn.setVisibility(View.INVISIBLE);
    		}
    	}else if(llUoiControlPanel.getVisibility() == View.INVISIBLE) {
    		llUoiControlPanel.setVisibility(View.VISIBLE);
    	}else {
    		llUoiControlPanel.setVisibility(View.INVISIBLE);
    	}
    }

    private void SetUoiControlBtnCmd(String cmd) {
    	int currentItem = vpUoiControlBtn.getCurrentItem();
    	// Assumes listControlBtns is non-empty and matches the pager's pages, since the current
    	// page index selects the item.
    	String actionStr = cmd + "&item=" + listControlBtns.get(currentItem).Item;
    	cb.setControlButtonCmd(actionStr);
    }
    
    public void initUoiRelayBtnPanel(String iooStr) {
    	alarmoutCGIFlag  = false;
    	// On a null or error reply, the relay button is disabled and listAlarmOutBtns is left as
    	// it was.
    	if (iooStr == null || PelmetraLib.isErrNoToast(iooStr)) {
    		ImageButton ibUoiRelayBtn = (ImageButton) findViewById(R.id.ibUoiBigBtn2);
    		if (ibUoiRelayBtn != null) {
    			ibUoiRelayBtn.setImageResource(R.drawable.uoi_big_btn2_relay_d);
    			ibUoiRelayBtn.setEnabled(false);
    		}	            		
    	}
    	else {
    		String[] arr = iooStr.split("\n");
    		listAlarmOutBtns = new ArrayList<>(); 
    		// The first two response lines are skipped. Only lines with ".Name=" after position 0
    		// become buttons. The third dot-separated field must be "CH" plus digits, or parseInt
    		// throws.
    		for(int i=2; i<arr.length; i++) {
    			if( arr[i].indexOf(".Name=")>0) {
    				AlarmOutOO aOO = new AlarmOutOO();
	    			// Only "Local" maps to 1; any other interface name maps to 2.
	    			aOO.Interface = arr[i].split("\\.")[1].equals("Local")? 1:2;
	        		aOO.ChannelNo = Integer.parseInt(arr[i].split("\\.")[2].replace("CH", ""));
	        		aOO.name = arr[i].split("=")[1];
	        		listAlarmOutBtns.add(aOO);
    			}
    		}
    		int num = listAlarmOutBtns.size();    		
    		
    		LayoutInflater inflater = LayoutInflater.from(this);
        	final List<View> lvUoiRelayBtn = new ArrayList<View>();            	
        	lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page1, null) );
        	// One page always exists, even for zero buttons, plus one page per further four
        	// buttons. For example, 9 buttons give 3 pages. Nine pages is the most, so buttons
        	// past the 36th get no page.
        	if (num>4) {
        		lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page2, null) );
        	}
        	if (num>8) {
        		lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page3, null) );
        	}
        	if (num>12) {
        		lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page4, null) );
        	}
        	if (num>16) {
        		lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page5, null) );
        	}
        	if (num>20) {
        		lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page6, null) );
        	}
        	if (num>24) {
        		lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page7, null) );
        	}
        	if (num>28) {
        		lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page8, null) );
        	}
        	if (num>32) {
        		lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page9, null) );
        	}             	    
        	
        	PagerAdapter relayBtnPagerAdapter = new PagerAdapter() {            		
        		public boolean isViewFromObject(View view, Object object) {
        			// The pager matches pages by identity, so instantiateItem must return the same
        			// view object it adds.
        			return view==object;
        		}
        		public int getCount() {
        			return lvUoiRelayBtn.size();
        		}        		
        		public void destroyItem(ViewGroup container, int position, Object object) {
        			((ViewPager) container).removeView(lvUoiRelayBtn.get(position));
        		}
        		public Object instantiateItem(ViewGroup container, int position) {
        			((ViewPager) container).addView(lvUoiRelayBtn.get(position));
        			return lvUoiRelayBtn.get(position);
        		}
    		};			            
    		vpUoiRelayBtn.setAdapter(relayBtnPagerAdapter);          		               	
    		vpUoiRelayBtn.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
    			public void onPageScrollStateChanged(int state) {
    				// Refreshes on every scroll-state change, so the buttons on a newly shown page
    				// are updated.
    				UpdateRelayButtons();
    			}

    			public void onPageScrolled(int arg0, float arg1, int arg2) {
    			}

    			public void onPageSelected(int arg0) {
    			}
    		});
    		vpUoiRelayBtn.setCurrentItem(0);

    	}	
	}

    private void clickRelay() {
    	// Buttons are refreshed only when the panel is opened.
    	if( !RelayPanelShowFlag) {
    		rlUoiRelayPanel.setVisibility(View.VISIBLE);
    		RelayPanelShowFlag = true;
    		UpdateRelayButtons();
    	}
    	else {
    		rlUoiRelayPanel.setVisibility(View.INVISIBLE);
    		RelayPanelShowFlag = false;
    	}
    }    
    
	public void UpdateRelayButtons() {
		// The callback runs before the buttons are redrawn.
		cb.updateRelayButtons();
		mUILib.displayUoiRelayButtons();
	}
    
    private void clickRelayBtns(int i) {
    	// i must be a valid index into listAlarmOutBtns.
    	AlarmOutOO aOO = listAlarmOutBtns.get(i);
    	// The value sent is the inverse of Enable: an enabled output gets 0 and a disabled one
    	// gets 1. Interface 1 sends "Local"; any other value sends "Camera".
    	String cgi ="&command=output&interface="+ (aOO.Interface==1? "Local":"Camera") +
    			"&ch="+ aOO.ChannelNo +"&value="+ (aOO.Enable? 0:1);
    	cb.setRelayButtonCmd(cgi);
    }

    private void clickUoiAdvance() {
		// Only INVISIBLE counts as hidden, so a GONE panel is set INVISIBLE by this click.
		if (rlUoiAdvancePanel.getVisibility()==View.INVISIBLE) {
			rlUoiAdvancePanel.setVisibility(View.VISIBLE);
			updateUoiStreamTypeBtn();
		}
		else {
			rlUoiAdvancePanel.setVisibility(View.INVISIBLE);
		}
    }
	    
    private void clickUoiOther() {
		if (rlUoiOtherPanel.getVisibility()==View.INVISIBLE) {
			rlUoiOtherPanel.setVisibility(View.VISIBLE);
		}
		else {
			rlUoiOtherPanel.setVisibility(View.INVISIBLE);
		}
    }
    
    private void clickUoiAdvPtz() {
        int chId = cb.getNewCurrentCH();
        // Channels above VideoChNum are ignored.
        if (chId<=o.VideoChNum)
           if(!isLimitedChannel(cb.getNewCurrentCH())) {
        	checkUoiUpperPanels(0);
        	SwipeUoiAdvPtz();
        }
    }
    
    public void SwipeUoiAdvPtz() {
        if (llUoiAdvPtzPanel.getVisibility()==View.INVISIBLE) {
            llUoiAdvPtzPanel.setVisibility(View.VISIBLE);
            ivUoiPtzCtrlCloseBtn.setVisibility(View.VISIBLE);
            
            // The 0-based index comes from getCurrentCH, or from getNewCurrentCH in independent
            // mode. A current channel below 1 makes o.IsNvrCh[chId] throw.
            int chId = cb.getCurrentCH() - 1;
            if (o.IsIndep)
               chId = cb.getNewCurrentCH() - 1;
            
	    	LOG("chId = " + chId + ", o.IsNvrCh[" + chId + "] = " + o.IsNvrCh[chId]);
            // IP cameras show the arrows only for non-guests with pan or tilt. Other devices
            // always show them.
            if (o.IsIPCam) {
            	if (o.GuestFlag==false && (o.myPtzPan[0] || o.myPtzTilt[0])) {
            		showUoiZoomMoveArrows(View.VISIBLE);                    		
            	}
            	else {
            		showUoiZoomMoveArrows(View.INVISIBLE);                    		
            	}
            }                            
            else {
            	showUoiZoomMoveArrows(View.VISIBLE);                    	
            }                     
        } 
        else {
            llUoiAdvPtzPanel.setVisibility(View.INVISIBLE);
            ivUoiPtzCtrlCloseBtn.setVisibility(View.GONE);
            llUoiAdvMenuPanel.setVisibility(View.GONE);
            showUoiZoomMoveArrows(View.INVISIBLE);
        }
        // Called on both show and hide.
        SetPtzSwipe(true);         		
        
        // Only IP cameras update these buttons. Each is enabled for non-guests that have the
        // capability flag or a listed code in BBarBtnDispArr. Other devices keep the buttons'
        // previous state.
        if (o.IsIPCam) {
            boolean zoomEnable = o.GuestFlag==false && (o.myPtzZoom[0] || 
            			PelmetraLib.findIndexOfIntArray(o.BBarBtnDispArr, 2011)>-1 || 
            			PelmetraLib.findIndexOfIntArray(o.BBarBtnDispArr, 2010)>-1);	            		
            setUoiImageViewEnable(R.id.ivUoiAdvPtzZoomInBtn, R.id.tvUoiAdvPtzZoomInBtn, zoomEnable, -1);
            setUoiImageViewEnable(R.id.ivUoiAdvPtzZoomOutBtn, R.id.tvUoiAdvPtzZoomOutBtn, zoomEnable, -1);
            setUoiImageViewEnable(R.id.ivUoiAdvPtzZoomInMaxBtn, R.id.tvUoiAdvPtzZoomInMaxBtn, zoomEnable, -1);
            setUoiImageViewEnable(R.id.ivUoiAdvPtzZoomOutMaxBtn, R.id.tvUoiAdvPtzZoomOutMaxBtn, zoomEnable, -1);
            
            boolean focusEnable = o.GuestFlag==false && (o.myPtzFocus[0] || 
            			PelmetraLib.findIndexOfIntArray(o.BBarBtnDispArr, 2018)>-1 || 
            			PelmetraLib.findIndexOfIntArray(o.BBarBtnDispArr, 2017)>-1);	            		
            setUoiImageViewEnable(R.id.ivUoiAdvPtzFocusInBtn, R.id.tvUoiAdvPtzFocusInBtn, focusEnable, -1);
            setUoiImageViewEnable(R.id.ivUoiAdvPtzFocusOutBtn, R.id.tvUoiAdvPtzFocusOutBtn, focusEnable, -1);
                        
            boolean presetEnable = o.GuestFlag==false && (o.myPtzPreset[0] || 
            			PelmetraLib.findIndexOfIntArray(o.BBarBtnDispArr, 2012)>-1);
            setUoiImageViewEnable(R.id.ivUoiAdvPtzPresetBtn, R.id.tvUoiAdvPtzPresetBtn, presetEnable, -1);        		 
            
            boolean autoPanEnable = o.GuestFlag==false && (o.myPtzAutoPan[0] || 
            			PelmetraLib.findIndexOfIntArray(o.BBarBtnDispArr, 2013)>-1);
            setUoiImageViewEnable(R.id.ivUoiAdvPtzAutoPanBtn, R.id.tvUoiAdvPtzAutoPanBtn, autoPanEnable, -1);            	
        }
    }    
	private void showUoiZoomMoveArrows(int visibility) {
		this.ivUoiMoveLeft.setVisibility(visibility);
		this.ivUoiMoveRight.setVisibility(visibility);
		this.ivUoiMoveUp.setVisibility(visibility);
		this.ivUoiMoveDown.setVisibility(visibility);
    }
    private void clickUoiAdvPtzPreset() {
        int chId = cb.getNewCurrentCH();
        if (chId<=o.VideoChNum) {
            this.PtzSetupShowFlag = !PtzSetupShowFlag;
            if (this.PtzSetupShowFlag) {
            	rlPtzSetupBar.setVisibility(View.VISIBLE);
            	showPresetPanel();
            	chId = cb.getCurrentCH() - 1;
              if (o.IsIndep)
                  chId = cb.getNewCurrentCH() - 1;
              
              // Uses the same index choice as SwipeUoiAdvPtz, so the index must be in range for
              // myPtzPtzCtrlMenu.
              if (o.myPtzPtzCtrlMenu[chId])
                 clickUoiPtzCtrlMenuExitButton(null);
            }
            else {
            	rlPtzSetupBar.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    
    private void clickUoiAdvStream() {
    	int chId = cb.getNewCurrentCH();
    	if (chId<=o.VideoChNum) {
    		checkUoiUpperPanels(101);
    		swipeUoiStreamBtn();
    	}
    }
    
    public void showAdvPushByChannelDialog(boolean[] pushByChannelEnable) {
    	// Stored before the showing check, so an open dialog saves the newest array.
    	arrPushByChannelEnable = pushByChannelEnable;
    	if (selPushByChDialog!=null && selPushByChDialog.isShowing()) return;
    	
    	LayoutInflater inflater = LayoutInflater.from(this);
    	dialogPushView = inflater.inflate(R.layout.live_view_push_by_ch, null);
    	updatePushChView();
    	
    	selPushByChDialog = PelmetraLib.NewAlertDialogBuilder2(this)
				.setTitle(R.string.uoi_live_adv_btn_push)
				.setView(dialogPushView)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dismissAdvPushByChannelDialog();
					}
				})
				.setPositiveButton(android.R.string.ok,  new DialogInterface.OnClickListener(){
				    public void onClick(DialogInterface dialog, int which) {
						savePushByChannel();	    		
						dismissAdvPushByChannelDialog();
				    }
				})
				.create();
    	selPushByChDialog.show();
    }        
    
    private void dismissAdvPushByChannelDialog() {
		if(selPushByChDialog!=null) {
			// dismiss may throw IllegalArgumentException when the window is already detached. The
			// reference is cleared anyway, so the next call builds a new dialog.
			try {
				selPushByChDialog.dismiss();
			}
			catch(IllegalArgumentException e) {}
		}
		selPushByChDialog = null;
    }
    
    private void clickUoiAdvSingleCh() {
    	checkUoiUpperPanels(102);
		SingleChShowFlag = !SingleChShowFlag;
		showSingleChPanel();
	}
    
    private void clickUoiAdvAudioCh() {
    	checkUoiUpperPanels(103);
		AudioChShowFlag = !AudioChShowFlag;
		showAudioChPanel();
	}
    
    private void clickUoiAdvMicrophoneCh() {
    	checkUoiUpperPanels(1031);
		NvrMicrophoneShowFlag = !NvrMicrophoneShowFlag;
		showNvrMicrophonePanel();
	}
    
    private void clickUoiAdvPush() {
        checkUoiUpperPanels(0);
        cb.getPushByChannel();
    }

    private void clickUoiOtherSystemLog() {
    	if(mSystemLogDialog != null && mSystemLogDialog.isShowing())
    		return;
    	
    	LayoutInflater inflater = LayoutInflater.from(this);
    	dialogSysLogView = inflater.inflate(R.layout.live_view_system_log, null);
    	
    	mSystemLogDialog = PelmetraLib.NewAlertDialogBuilder(this)
				.setTitle(R.string.uoi_live_other_log)
				.setView(dialogSysLogView)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.create();
    	mSystemLogDialog.show();
    	
    	// Animation
		mFlipAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		
		mReverseFlipAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);
    	
	    svSysLogContentList = (ScrollView) dialogSysLogView.findViewById(R.id.svContentList);
	    svSysLogContentList.setOnTouchListener(touchScrollView);
	    llSysLogContentList = (LinearLayout) dialogSysLogView.findViewById(R.id.llContentList);
	    llSysLogContentList.removeAllViews();
	    // Resets the paging state and requests the first page.
	    refreshSysLog();
	    
    }
    
    public void showOtherSystemLogDialog(String sysLog) {
    	
    	// A null or error reply shows an alert and leaves the list unchanged.
    	if(sysLog == null || PelmetraLib.isErr(this, sysLog)) {
    		PelmetraLib.showAlarmDialogOK(mContext, "No Log", "No System Log.");
    		return;
    	}
    	
    	updateSysLogView(sysLog);
    }
    
    public void saveHddExtraInfo(String iooStr){
    	String info = PelmetraLib.getCgiVal(iooStr, "hdd_extra_info=");
    	Log.v("GGG", "saveHddExtraInfo info="+info);
    	// An empty value returns early, and the previous static map stays.
    	if(info.equals("")){
    		return;
    	}
    	// If "remap," is missing, indexOf returns -1 and parsing starts at offset 5.
    	int remapIndex=info.indexOf("remap,")+6;
    	int remapPos=info.indexOf(",", remapIndex);
    	// Keeps the text after "remap," up to the next comma, or up to but not including the last
    	// character when no comma follows. For example, "remap,a=1&b=2," yields "a=1&b=2", and so
    	// does "remap,a=1&b=2;".
    	String remapData = info.substring(remapIndex, (remapPos<remapIndex)?info.length()-1:remapPos);
    	
    	HddExtraInfoMap= new HashMap<String,String>();
    	String[] array= remapData.split("&");
    	for (int i = 0; i < array.length; i++) {
    		String[] array_raw= array[i].split("=");
    		if(array_raw.length==2){
    			HddExtraInfoMap.put(array_raw[0], array_raw[1]);
    		}
		}
    }

    public void saveHddPhysicalInfo(String iooStr){
    	String info = PelmetraLib.getCgiVal(iooStr, "total_num=");
    	Log.v("GGG", "saveHddPhysicalInfo info="+info);
    	if(info.equals("")){
    		return;
    	}
    	String physicalInfo = info;
    	String[] array= physicalInfo.split("&");
    	// An empty first field also keeps the previous maps.
    	if(array[0].equals("")){
    		return;
    	}
    	HddPhysicalInfoMap= new HashMap<String,String>();
    	HddPhysicalIndexMap= new HashMap<String,String>();
    	String prevKeyName="";
    	// Starts at 1 because the first "&" field is not a key pair. A key without "_" starts a
    	// new entry. A key with "_" is kept only if it is exactly the previous key plus "_index".
    	// For example, "2&A=x&A_index=0&B=y" gives info {A:x, B:y} and index {A:0}.
    	for (int i = 1; i < array.length; i++) {
    		String[] array_raw= array[i].split("=");
    		if(array_raw.length==2){
	    		if(array_raw[0].indexOf("_")<0){
	    			prevKeyName=array_raw[0];
	    			HddPhysicalInfoMap.put(prevKeyName, array_raw[1]);
	    		}else{
	    			if(!array_raw[0].equals(prevKeyName+"_index"))
	    				continue;
	    			HddPhysicalIndexMap.put(prevKeyName, array_raw[1]);
	    		}
    		}
		}
    	// Every info key must have a matching index. If the counts differ, both maps become null,
    	// so readers must handle null.
    	if(HddPhysicalInfoMap.size()!=HddPhysicalIndexMap.size()){
    		HddPhysicalInfoMap=null;
    		HddPhysicalIndexMap=null;
    		Log.e("GGG", "HddPhysicalIndexMap.size() not map!!!");
    	}
    }

    
    private void updateSysLogView(String iooStr) {
    	
    	// AllCount 0 marks the first page. The list is cleared, which also drops the loading item
    	// from refreshSysLog, and the refresh header takes index 0 and is counted in AllCount.
    	if(this.AllCount == 0) {
    		llSysLogContentList.removeAllViews();
    		
	    	View view = View.inflate(this, R.layout.live_view_list_refresh_item, null);
	    	this.ivDropIcon = (ImageView) view.findViewById(R.id.ivDropIcon);
	    	this.tvDropText = (TextView) view.findViewById(R.id.tvDropText);
	    	llSysLogContentList.addView(view);
	    	this.AllCount ++;
    	}
    	else {
    		// On later pages, AllCount equals the header plus all rows so far, so this index is
    		// the loading item added after the last row.
    		llSysLogContentList.removeViewAt(this.AllCount);
    	}
    	
    	int pageSize = 18;
    	String[] iooArr = iooStr.split("\n");
    	int tempAdded = 0;
    	// The first two response lines are skipped. Each remaining line must split into at least
    	// four space-separated fields, or reading subArr[3] throws.
    	for(int i = 2; i < iooArr.length; i ++) {
    		String[] subArr = iooArr[i].split(" ");
    		View view = View.inflate(this, R.layout.live_view_system_log_list_item, null);
    		((TextView) view.findViewById(R.id.tvTitle)).setText(parseSysLogInfo(subArr));
    		((TextView) view.findViewById(R.id.tvSubTitle)).setText(subArr[2] + " " + subArr[3]);    		
    		llSysLogContentList.addView(view);
    		this.AllCount ++;
    		tempAdded++;
    	}
    	// A page of fewer than 18 rows is the last one. Exactly 18 rows appends a loading item for
    	// the next page, even if nothing more exists.
    	if(tempAdded < pageSize) {
    		this.AllLoadedFlag = true;
    	}
    	else {
    		addLoadingItem(true);
    	}
    	// Cleared so the next page can be requested.
    	this.LoadingFlag = false;
    	
    	setContentListPadding(0);
    }
    
    private void addLoadingItem(boolean hitem) {
    		View view = View.inflate(this, R.layout.live_view_list_loading_item, null);
    		rlLoadingBox = (RelativeLayout) view.findViewById(R.id.rlLoadingBox);
	    	llSysLogContentList.addView(view);
    	}
    
    private void refreshSysLog() {
    	if(llSysLogContentList != null) {
	    	llSysLogContentList.removeAllViews();
	    	this.LoadingFlag = true;
	    	this.AllLoadedFlag = false;
	    	this.AllCount = 0;
    		addLoadingItem(true);
    		cb.getSystemLog(true);
    	}
    }
    
    private void checkScrollEnd() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(200);
					// Posts two checks, at 200 ms and 600 ms after the start. An interrupt skips
					// the rest silently.
					checkScrollEndHandler.sendEmptyMessage(0);
					Thread.sleep(400);
					checkScrollEndHandler.sendEmptyMessage(0);
				}catch(Exception e) {}
			}
		}).start();
    }
    
    private void GetSysLog() {
    	LoadingFlag = true;
    	cb.getSystemLog(false);
    }
    
    private void setContentListPadding(int px) {
		if(this.llSysLogContentList != null) {
	    	// The clamp applies before the sc(-132) offset, so the final top padding can still be
	    	// negative.
	    	px = px < 0 ? 0 : px;		// NOTICE: px can't be negative.
	    	int dpPdg = sc(-132);
	    	px = px + dpPdg;
	    	
	    	llSysLogContentList.setPadding(llSysLogContentList.getPaddingLeft(),
					  px, llSysLogContentList.getPaddingRight(),
					  llSysLogContentList.getPaddingBottom());			 
	    }
    }
	
	/**
	 * Turns one split system-log record into display text. Fields 0, 1 and 4 are type, subtype and
	 * value. Field 5 carries optional names or detail.
	 */
	private String parseSysLogInfo(String[] logInfo) {
		String info = "";
		String caseIndexInfo = "";
		int infoId = 0;
		int extraId = 0;
		int type, subtype, value;
		
		try {
			// Non-numeric or missing fields throw here. The exception is caught below, and the
			// fallback text is built from whatever was set.
			type = Integer.parseInt(logInfo[0]);
			subtype = Integer.parseInt(logInfo[1]);
			value = Integer.parseInt(logInfo[4]);
			switch (type) {
				// Types 0 and 28 share the same network-port meanings.
				case 0:
				case 28:
					if (value == 3) {
						infoId = R.string.log_internet_connected;
					} else if (value == 6) {
						infoId = R.string.log_internet_disconnected;
					} else if (value == 5) {
						infoId = R.string.log_lan_port_plugged_in;
					} else if (value == 4) {
						infoId = R.string.log_lan_port_disconnected;
					} else if (value == 2) {
						infoId = R.string.log_wan_port_plugged_in;
					} else if (value == 1) {
						infoId = R.string.log_wan_port_disconnected;
					}
					break;
				case 1:
					if (value == 0) {
						infoId = R.string.log_power_off;
					} else if (value == 1) {
						infoId = R.string.log_power_on;
					}
					break;
				case 2:
					if (value == 0) {
						infoId = R.string.log_video_connected;
					} else {
						infoId = R.string.log_video_loss;
					}
					// The channel shown is the raw subtype field.
					caseIndexInfo = logInfo[1];
					break;
				case 3:
					infoId = R.string.log_hdd_full;
					break;
				case 4:
					if (value == 1) {
						infoId = R.string.log_mail_ok;
					} else {
						infoId = R.string.log_mail_fail;
					}
					break;
				case 5:
					if (value == 1) {
						infoId = R.string.log_ftp_ok;
					} else {
						infoId = R.string.log_ftp_fail;
					}
					break;
				case 6:
					infoId = R.string.log_key_lock;
					// The key user or source in field 5 is shown only when subtype is 0.
					caseIndexInfo = subtype != 0 ? "" : logInfo[5];
					break;
				case 7:
					infoId = R.string.log_key_unlock;
					caseIndexInfo = subtype != 0 ? "" : logInfo[5];
					break;
				case 8:
					infoId = R.string.log_reset_default;
					
					break;
				case 9:
					infoId = R.string.log_net_login;
					caseIndexInfo = logInfo[5];
					break;
				case 10:
					infoId = R.string.log_hdd_error;
					break;
				case 11:
					infoId = R.string.log_dma_error;
					break;
				case 12:
					infoId = R.string.log_usb_init_failed;
					break;
				case 13:
					infoId = R.string.log_hdd_door_open;
					break;
				case 14:
					infoId = R.string.log_hdd_door_close;
					break;
				case 15:
					if (value == 1) {
						infoId = R.string.log_ddns_ok;
					} else {
						infoId = R.string.log_ddns_fail;
					}
					
					break;
				case 16:
					infoId = R.string.log_pppoe;
					break;
				case 17:
					infoId = R.string.log_dhcp;
					break;
				case 18:
					// Subtype 15 outranks value 5, so an IP lock is never reported as an auto
					// reboot.
					if (subtype == 15) {
						infoId = R.string.log_lock_ip_address;
					} else if(value == 5) {
						infoId = R.string.log_auto_reboot;
					}  else {
						infoId = R.string.log_system_error;
					}
					//for auto disk full reboot
					if(subtype == 17 && value == 5){
						break;
					}
					if(subtype == 15) {
						caseIndexInfo = logInfo[5];
						break;
					}
					// Listed subtypes replace the label picked above. An unlisted subtype keeps it
					// and shows "subtype-value" as detail.
					switch (subtype) {
						case 1:
							infoId = R.string.log_av087_error;
							break;
						case 2:
							infoId = R.string.log_av087_buffer_full;
							break;
						case 3:
							infoId = R.string.log_av087_buffer_empty;
							break;
						case 4:
							infoId = R.string.log_ide_error;
							break;
						case 5:
							infoId = R.string.log_scan_disk;
							break;
						case 6:
							infoId = R.string.log_top_fat_error;
							break;
						case 7:
							infoId = R.string.log_hdd_error_skip;
							break;
						case 9:
							infoId = R.string.log_hdd_error_status1;
							break;
						case 10:
							infoId = R.string.log_hdd_error_status2;
							break;
						case 11:
							infoId = R.string.log_hdd_error_status3;
							break;
						case 12:
							infoId = R.string.log_mcu_error_message;
							break;
						case 13:
							infoId = R.string.log_mcu_error_crash;
							break;
						case 14:
							infoId = R.string.log_security_error;
							break;
						case 15:
							infoId = R.string.log_lock_ip_address;
							break;
						case 16:
							infoId = R.string.log_device_init_fail;
							break;
						case 17:
							infoId = R.string.log_error_to_reboot;
							break;
						case 18:
							infoId = R.string.log_the_system_is_busy;
							break;
						default:
							caseIndexInfo = logInfo[1] + "-" + logInfo[4];
							break;
					}
					
					break;
				case 19:
					infoId = R.string.log_sntp;
					break;
				case 20:
					infoId = R.string.log_clear_hdd;
					// The disk number is taken from the value field.
					caseIndexInfo = "HDD-" + logInfo[4];
					break;
				case 21:
					if (value == 1) {
						infoId = R.string.log_guard_on;
					} else if (value == 2) {
						infoId = R.string.log_guard_off;
					} else if(value == 3) {
						infoId = R.string.log_ambush;
					} else if(value == 0x07) {
						infoId = R.string.log_3g_phone_lost;
					} else {
						infoId = R.string.log_internal_alarm;
					}
					break;
				case 22: {
					String status;
					if(subtype == 1)
						status = "OK";
					else
						status = "Fail";
					if (value == 1) {
						info = "Video Call " + status;
					} else {
						info = "SMS " + status;
					}
				} break;
				case 24:
					if (value == 1) {
						infoId = R.string.log_ez_networking_online;
					} else if (value == 2) {
						infoId = R.string.log_ez_networking_offline;
					} else {
						infoId = R.string.log_network_information;
					}
					// The value picks both the main label and the detail. Values 3-8 keep the
					// generic network label with a specific detail.
					switch (value) {
					case 1:
						extraId = R.string.log_nat_ok;
						break;
					case 2:
						extraId = R.string.log_nat_fail;
						break;
					case 3:
						extraId = R.string.log_nat_wrong_mac_address;
						break;
					case 4:
						extraId = R.string.log_nat_wrong_password;
						break;
					case 5:
						extraId = R.string.log_wireless_authenticate_failed;
						break;
					case 6:
						extraId = R.string.log_wireless_connection_failed;
						break;
					case 7:
						extraId = R.string.log_sms_error;
						break;
					case 8:
						extraId = R.string.log_sms_no_credits;
						break;
					default:
						break;
					}
					break;
				case 25:
					infoId = R.string.log_backup_data;
					if (value == 0) {
						extraId = R.string.log_end_fail;
					} else if (value == 1) {
						extraId = R.string.log_end_ok;
					} else if (value == 255) {
						extraId = R.string.log_start;
					}
					break;
				case 26: {
					// lower nibble: event, upper nibble: physical disk number
					int hddEvent = subtype&0xf;
					if (hddEvent == 0) {
						infoId = R.string.log_clear_hdd;
					} else if (hddEvent == 1) {
						infoId = R.string.log_hdd_temperature_alert;
					} else if (hddEvent == 2) {
						infoId = R.string.log_no_hdd;
					}
					if(HddPhysicalInfoMap!=null&&HddExtraInfoMap!=null){
						String hdd = "";
						String pdir = "hdd"+((subtype&0xf0)>>4);
						// Two-step lookup: the physical key ("hdd2") gives a value, and the
						// extra-info key holding that same value becomes the disk name. The disk
						// name is left empty when either map is null or nothing matches.
						for(Map.Entry<String,String> entry : HddPhysicalInfoMap.entrySet()){
							if(pdir.equals(entry.getKey())){
								for(Map.Entry<String,String> xinfo : HddExtraInfoMap.entrySet()){
									if(entry.getValue().equals(xinfo.getValue())){
										hdd = xinfo.getKey();
										break;
									}
								}
							}
						}
						caseIndexInfo = hdd;
						if (hddEvent == 0) {
							// Index values must parse as integers. Each entry whose index equals
							// the log value is tried, and a later match overwrites an earlier one.
							for(Map.Entry<String,String> pem : HddPhysicalIndexMap.entrySet()){
								if(Integer.parseInt(pem.getValue()) == value){
									String [] xes = HddPhysicalInfoMap.get(pem.getKey()).split("-");
									// Only info with at least three dash parts is used; the first
									// two are rejoined, so "a-b-c" is matched as "a-b".
									if(xes.length>=3){
										String xe = xes[0] + "-" + xes[1];
										for(Map.Entry<String,String> xm : HddExtraInfoMap.entrySet()){
											if(xe.equals(xm.getValue())){
												caseIndexInfo = xm.getKey();
												break;
											}
										}
									}
								}
							}
						} else if (hddEvent == 1) {
							// The temperature alert shows the raw value field instead of a disk
							// name.
							caseIndexInfo = logInfo[4];
						}
					}
				} break;
				case 27:
					switch (value) {
						case 0x1:
							infoId = R.string.log_ups_power_lost;
							break;
						case 0x2:
							infoId = R.string.log_ups_power_recovered;
							break;
						case 0x3:
							infoId = R.string.log_iem_battery_low;
							break;
						case 0x4:
							infoId = R.string.log_iem_channel_link;
							break;
						case 0x5:
							infoId = R.string.log_iem_channel_lost;
							break;
						case 0x6:
							infoId = R.string.log_iem_channel_fault;
							break;
						case 0x7:
							infoId = R.string.log_iem_channel_status;
							break;
						case 0x8:
							infoId = R.string.log_ups_battery_disconnected;
							break;
						case 0x9:
							infoId = R.string.log_ups_battery_full;
							break;
						case 0x10:
							infoId = R.string.log_iem_connected;
							break;
						case 0x11:
							infoId = R.string.log_iem_disconnected;
							break;
						case 0x12:
							infoId = R.string.log_iem_current_alert;
							break;
						case 0x20:
							infoId = R.string.log_iem_upgrade_fw_success;
							break;
						case 0x21:
							infoId = R.string.log_iem_upgrade_fw_fail;
							break;
						case 0x30:
							infoId = R.string.log_iem_ups_connected;
							break;
						case 0x31:
							infoId = R.string.log_iem_ups_disconnected;
							break;
						default:
							break;
					}
					break;
				case 29: {
					switch (subtype) {
						case 0:
							infoId = R.string.log_system_time_adjusted;
							break;
						case 1:
							infoId = R.string.log_manual_record;
							break;
						case 2:
							infoId = R.string.log_event_record;
							break;
						case 3:
							infoId = R.string.log_timer_record;
							break;
						case 4:
							infoId = R.string.log_switch_failover;
							break;
						case 5:
							infoId = R.string.log_hdd_health_status;
							break;
						case 6:
							infoId = R.string.log_power_health_status;
							break;
						case 7:
							infoId = R.string.log_fan_health_status;
							break;
						case 8:
							infoId = R.string.log_cancel_ipcam_restoring;
							break;
						case 9:
							infoId = R.string.log_ipcam_restoring_failed;
							break;
						case 10:
							infoId = R.string.log_skip_ipcam_restoring;
							break;
						case 11:
							infoId = R.string.log_ipcam_audio_disconnected;
							break;
						case 12:
							infoId = R.string.log_ipcam_video_disconnected;
							break;
						case 13:
							infoId = R.string.log_ipcam_media_disconnected;
							break;
						case 14:
							infoId = R.string.log_ipcam_status_disconnected;
							break;
						case 15:
							infoId = R.string.log_ipcam_mobile_disconnected;
							break;
						case 16:
							infoId = R.string.log_fail_to_update_ipcam_parameter;
							break;
						case 17:
							infoId = R.string.log_update_ipcam_parameter_timeout;
							break;
						case 18:
							infoId = R.string.log_restore_to_old_database_version;
							break;
						case 19:
							if (value == 0)
								infoId = R.string.log_db_restore_0;
							else if (value == 1)
								infoId = R.string.log_db_restore_1;
							else if (value == 2)
								infoId = R.string.log_db_restore_2;
							else if (value == 3)
								infoId = R.string.log_db_restore_3;
							else if (value == 4)
								infoId = R.string.log_db_restore_4;
							else if (value == 5)
								infoId = R.string.log_db_restore_5;
							break;
						case 20:
							infoId = R.string.log_system_upgrade;
							break;
						default:
							break;
					}
					// upper bits: device index, lowest two bits: health state
					int deviceIndex = (value&0xfc)>>6;
					int health = value&3;
					String healthStr;
					int deviceId;
					if (subtype == 5) {
						healthStr = getHealthyStr1(health);
						deviceId = R.string.log_hard_disk;
					} else if (subtype == 6) {
						healthStr = getHealthyStr2(health);
						deviceId = R.string.log_power;
					} else if (subtype == 7) {
						healthStr = getHealthyStr2(health);
						deviceId = R.string.log_fan;
					} else {
						healthStr = "";
						deviceId = 0;
					}
					// Subtypes other than 5-7 show the raw value as detail.
					if (deviceId == 0)
						caseIndexInfo = "" + value;
					else
						caseIndexInfo = getString(deviceId) + "-" + deviceIndex + " " + healthStr;
				} break;
				default:
					break;
			}
			
			// a "name;detail" entry in the sixth field replaces the generated text
			if (logInfo[5].contains(";")) {
				String[] names = logInfo[5].split(";");
				String name = names[0];
				String detail = names[1];
				if (name.equals("")) {
					return detail.replaceAll("_", " ");
				}
				info = name.replaceAll("_", " ");
				return !detail.equals("") ? info + " (" + detail.replaceAll("_", " ") + ")" : info;
			}
			// No label was chosen, so the raw type and subtype are returned with a placeholder.
			if (infoId == 0) {
				return "[" + type + "] [" + subtype + "] " + "???";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (info.equals("")) {
			info = getString(infoId);
		}
		
		// A detail label replaces any index text set earlier.
		if (extraId > 0) {
			caseIndexInfo = getString(extraId);
		}
		
		// The detail is dropped when it is empty or repeats the main text.
		if (!info.equals(caseIndexInfo) && !caseIndexInfo.equals("")) {
			return info + " (" + caseIndexInfo + ")";
		}
		
		return info;
	}

	/**
	 * Maps health codes 0 to 3 to text; any other code is shown as its decimal number.
	 */
	private String getHealthyStr1(int Healthy) {
		if (Healthy == 0)
			return getString(R.string.log_ok);
		else if (Healthy == 1)
			return getString(R.string.log_rebuild);
		else if (Healthy == 2)
			return getString(R.string.log_fail);
		else if (Healthy == 3)
			return getString(R.string.log_no_hdd);
		return "" + Healthy;
	}

	/**
	 * This variant knows only two codes, and 1 means fail here rather than rebuild.
	 */
	private String getHealthyStr2(int Healthy) {
		if (Healthy == 0)
			return getString(R.string.log_ok);
		else if (Healthy == 1)
			return getString(R.string.log_fail);
		return "" + Healthy;
	}


	/**
	 * Shows model, firmware and MAC in a dialog. Each field is set only if the layout has it.
	 */
	private void clickUoiOtherInfo() {
		LayoutInflater factory = LayoutInflater.from(this);
		View DialogView = factory.inflate(R.layout.uoi_live_other_sys_info,
				null);

		TextView tvUoiInfoModelNo = (TextView) DialogView
				.findViewById(R.id.tvUoiInfoModelNo);
		if (tvUoiInfoModelNo != null)
			tvUoiInfoModelNo.setText(o.OemName);

		TextView tvUoiInfoFwVer = (TextView) DialogView
				.findViewById(R.id.tvUoiInfoFwVer);
		if (tvUoiInfoFwVer != null)
			tvUoiInfoFwVer.setText(o.FwVersion);

		TextView tvUoiInfoMac = (TextView) DialogView
				.findViewById(R.id.tvUoiInfoMac);
		if (tvUoiInfoMac != null)
			tvUoiInfoMac.setText(o.MAC);

		PelmetraLib.NewAlertDialogBuilder(this)
				.setTitle(R.string.uoi_live_other_info)
				.setView(DialogView)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							// The OK button does nothing beyond closing the dialog.
							@Override
							public void onClick(DialogInterface dialog,int id) {
							}
						})
				.show();
	}

	private void updateUoiLiveRecordBtn(int imgid) {
		ImageButton m_btnUoiLiveRecord;

		// Lite IPC and IP camera views look up the record button by a fixed numeric id instead of
		// ibUoiBigBtn6. Either lookup may find nothing, so the image is set only on a match.
		if(o.isPelmetraLiteIPCFlag || o.IsIPCam){
			m_btnUoiLiveRecord = (ImageButton) findViewById(2043);
		}
		else{
			m_btnUoiLiveRecord = (ImageButton) findViewById(R.id.ibUoiBigBtn6);
		}
		if (m_btnUoiLiveRecord != null)
			m_btnUoiLiveRecord.setImageResource(imgid);
	}

	private void savePushByChannel() {
		boolean isChanged = false;
		int ch;

		// Channels run 1-based while the arrays are 0-based, so channel ch reads and writes slot
		// ch - 1.
		boolean[] tmpPushEnable = new boolean[arrPushByChannelEnable.length];
		for (ch = 1; ch <= arrPushByChannelEnable.length; ch++) {
			int id_toggle = getPushViewItem(ch, 2);
			ToggleButton toggle = (ToggleButton) dialogPushView
					.findViewById(id_toggle);
			// Only channels whose toggle is found are compared; their slots otherwise keep the
			// default false.
			if (toggle != null) {
				tmpPushEnable[ch - 1] = toggle.isChecked();
				if (tmpPushEnable[ch - 1] != arrPushByChannelEnable[ch - 1])
					isChanged = true;
			}
		}

		// The callback runs only when at least one toggle differs from the stored state, and it
		// then gets the whole array, unchanged channels included.
		if (isChanged)
			cb.setPushByChannel(tmpPushEnable);
	}

	/**
	 * Fills the push dialog from arrPushByChannelEnable, then shows exactly as many rows as there
	 * are channels. With a length of 4, rows llCh01 to llCh04 are visible and llCh05 to llCh36 are
	 * gone.
	 */
	private void updatePushChView() {
		int ch;

		for (ch = 1; ch <= arrPushByChannelEnable.length; ch++) {
			// Kind 1 is looked up as the channel label and kind 2 as its toggle, matching
			// savePushByChannel.
			int id_item = getPushViewItem(ch, 1);
			int id_toggle = getPushViewItem(ch, 2);

			TextView tv = (TextView) dialogPushView.findViewById(id_item);
			if (tv != null)
				tv.setText(PelmetraLib.GetChTitle(o, true, ch));

			ToggleButton toggle = (ToggleButton) dialogPushView
					.findViewById(id_toggle);
			if (toggle != null) {
				toggle.setChecked(arrPushByChannelEnable[ch - 1]);
			}
		}

		LinearLayout llCH;

		// These rows are not null-checked, so all 36 must exist in the dialog layout. Channels
		// past 36 have no row to show.
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh01);
		llCH.setVisibility((arrPushByChannelEnable.length > 0) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh02);
		llCH.setVisibility((arrPushByChannelEnable.length > 1) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh03);
		llCH.setVisibility((arrPushByChannelEnable.length > 2) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh04);
		llCH.setVisibility((arrPushByChannelEnable.length > 3) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh05);
		llCH.setVisibility((arrPushByChannelEnable.length > 4) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh06);
		llCH.setVisibility((arrPushByChannelEnable.length > 5) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh07);
		llCH.setVisibility((arrPushByChannelEnable.length > 6) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh08);
		llCH.setVisibility((arrPushByChannelEnable.length > 7) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh09);
		llCH.setVisibility((arrPushByChannelEnable.length > 8) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh10);
		llCH.setVisibility((arrPushByChannelEnable.length > 9) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh11);
		llCH.setVisibility((arrPushByChannelEnable.length > 10) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh12);
		llCH.setVisibility((arrPushByChannelEnable.length > 11) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh13);
		llCH.setVisibility((arrPushByChannelEnable.length > 12) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh14);
		llCH.setVisibility((arrPushByChannelEnable.length > 13) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh15);
		llCH.setVisibility((arrPushByChannelEnable.length > 14) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh16);
		llCH.setVisibility((arrPushByChannelEnable.length > 15) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh17);
		llCH.setVisibility((arrPushByChannelEnable.length > 16) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh18);
		llCH.setVisibility((arrPushByChannelEnable.length > 17) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh19);
		llCH.setVisibility((arrPushByChannelEnable.length > 18) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh20);
		llCH.setVisibility((arrPushByChannelEnable.length > 19) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh21);
		llCH.setVisibility((arrPushByChannelEnable.length > 20) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh22);
		llCH.setVisibility((arrPushByChannelEnable.length > 21) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh23);
		llCH.setVisibility((arrPushByChannelEnable.length > 22) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh24);
		llCH.setVisibility((arrPushByChannelEnable.length > 23) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh25);
		llCH.setVisibility((arrPushByChannelEnable.length > 24) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh26);
		llCH.setVisibility((arrPushByChannelEnable.length > 25) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh27);
		llCH.setVisibility((arrPushByChannelEnable.length > 26) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh28);
		llCH.setVisibility((arrPushByChannelEnable.length > 27) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh29);
		llCH.setVisibility((arrPushByChannelEnable.length > 28) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh30);
		llCH.setVisibility((arrPushByChannelEnable.length > 29) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh31);
		llCH.setVisibility((arrPushByChannelEnable.length > 30) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh32);
		llCH.setVisibility((arrPushByChannelEnable.length > 31) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh33);
		llCH.setVisibility((arrPushByChannelEnable.length > 32) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh34);
		llCH.setVisibility((arrPushByChannelEnable.length > 33) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh35);
		llCH.setVisibility((arrPushByChannelEnable.length > 34) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh36);
		llCH.setVisibility((arrPushByChannelEnable.length > 35) ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * Closes every upper panel that is open except the one given by panelID; 0 keeps none. 101 is
	 * PTZ setup, 102 single channel, 103 audio channel and 1031 NVR microphone.
	 */
	public void checkUoiUpperPanels(int panelID) {
		if ((panelID != 101) && PtzSetupShowFlag) {
			PtzSetupShowFlag = false;
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
		}
		if ((panelID != 102) && SingleChShowFlag) {
			// The flag is cleared before the show call, so that call runs with the flag already
			// false.
			SingleChShowFlag = false;
			showSingleChPanel();
		}
		if ((panelID != 103) && AudioChShowFlag) {
			AudioChShowFlag = false;
			if(o.IsIPCam && !EagleEyes.IsOemUoi)
				showIPCamAudioPanel();
			else showAudioChPanel();
		}
		if ((panelID != 1031) && NvrMicrophoneShowFlag) {
			NvrMicrophoneShowFlag = false;
			showNvrMicrophonePanel();
		}
	}

	/**
	 * Closes the lower panels other than panelID and returns true if any of them was open. Upper
	 * panels are always closed first, whatever panelID is.
	 */
	public boolean checkUoiPanels(int panelID) {
		boolean rev = false;

		checkUoiUpperPanels(0);

		// An open advanced PTZ panel is swiped and the method returns at once, leaving the other
		// lower panels as they are.
		if (llUoiAdvPtzPanel.getVisibility() == View.VISIBLE) {

			SwipeUoiAdvPtz();
			return true;
		}

		if ((panelID != 8) && (rlUoiRelayPanel.getVisibility() == View.VISIBLE)) {
			RelayPanelShowFlag = false;
			rlUoiRelayPanel.setVisibility(View.INVISIBLE);
			rev = true;
		}

		if ((panelID != 9) && (llUoiControlPanel.getVisibility() == View.VISIBLE)) {
			llUoiControlPanel.setVisibility(View.INVISIBLE);
			rev = true;
		}

		// Panel 9 keeps the control button pager as well as the control panel. The pager is only
		// touched when there are control buttons.
		if(panelID != 9){
			if((listControlBtns != null) && (listControlBtns.size() > 0)){
				if(vpUoiControlBtn.getVisibility() == View.VISIBLE){
					vpUoiControlBtn.setVisibility(View.INVISIBLE);
					rev = true;
				}
			}
		}

		if ((panelID != 10)
				&& (rlUoiAdvancePanel.getVisibility() == View.VISIBLE)) {
			rlUoiAdvancePanel.setVisibility(View.INVISIBLE);
			rev = true;
		}

		if ((panelID != 11)
				&& (rlUoiOtherPanel.getVisibility() == View.VISIBLE)) {
			rlUoiOtherPanel.setVisibility(View.INVISIBLE);
			rev = true;
		}

		return rev;
	}

    /**
     * Builds one pager page per view returned for uiButtonItems. Each page object is the view
     * itself, so isViewFromObject compares by identity and destroyItem removes that same view. Old
     * child views are cleared first, and the pager starts on page 0.
     */
    private void initUoiPanel(ViewPager vpPanel, int[][] uiButtonItems) {
        vpPanel.removeAllViews();
        final List<View> lvPanel = mUILib.GetUoiButtonListView(uiButtonItems);
        vpPanel.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return lvPanel.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(lvPanel.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(lvPanel.get(position));
                return lvPanel.get(position);
            }
        });

        // This listener does nothing, but it replaces any listener set on the pager earlier.
        vpPanel.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        vpPanel.setCurrentItem(0);
    }

    /**
     * A disabled button is dimmed to 0.3 alpha and its label to 0.5; enabling restores both to
     * 1.0. A resId of -1 or below keeps the current image. If either view is not found, nothing
     * changes.
     */
    public void setUoiImageButtonEnable(int ibId, int tvId, boolean Enable, int resId) {
        LOG("setUoiImageButtonEnable -> ibId = " + ibId + ", tvId = " + tvId + ", enable = " + Enable);
        ImageButton ib = (ImageButton) findViewById(ibId);
        TextView tv = (TextView) findViewById(tvId);
        if (ib == null || tv == null)
            return;
        ib.setEnabled(Enable);
        if (Enable) {
            ib.setAlpha(1.0f);
            tv.setAlpha(1.0f);
        } else {
            ib.setAlpha(0.3f);
            tv.setAlpha(0.5f);
        }

        if (resId > -1)
            ib.setImageResource(resId);
    }

    /**
     * This applies the same dimming and resId rule as setUoiImageButtonEnable, to an ImageView.
     */
    public void setUoiImageViewEnable(int ivId, int tvId, boolean enable, int resId) {
        LOG("setUoiImageViewEnable -> ivId = " + ivId + ", tvId = " + tvId + ", enable = " + enable);
        ImageView iv = (ImageView) findViewById(ivId);
        TextView tv = (TextView) findViewById(tvId);
        iv.setEnabled(enable);
        if (enable == true) {
            iv.setAlpha(1.0f);
            tv.setAlpha(1.0f);
        } else {
            iv.setAlpha(0.3f);
            tv.setAlpha(0.5f);
        }

        if (resId > -1) {
            iv.setImageResource(resId);
        }
    }

    public void clickUoiBigButton(View v) {
        int id = v.getId();
        boolean valid = true;
        // These checks only decide whether the click is accepted; the switch below does the work.
        // A rejected click is logged and nothing else happens.
        if (llUoiAdvPtzPanel.getVisibility() == View.VISIBLE) {
            // only the PTZ panel buttons react while it is open
            switch (id) {
                case R.id.ivUoiPtzCtrlCloseBtn:
                case R.id.ivUoiAdvPtzAutoPanBtn:
                case R.id.ivUoiAdvPtzFocusInBtn:
                case R.id.ivUoiAdvPtzFocusOutBtn:
                case R.id.ivUoiAdvPtzPresetBtn:
                case R.id.ivUoiAdvPtzZoomInBtn:
                case R.id.ivUoiAdvPtzZoomInMaxBtn:
                case R.id.ivUoiAdvPtzZoomOutBtn:
                case R.id.ivUoiAdvPtzZoomOutMaxBtn:
                    break;
                default:
                    valid = false;
                    break;
            }
        } else if (llUoiControlPanel.getVisibility() != View.VISIBLE && vpUoiControlBtn.getVisibility() != View.VISIBLE) {
            if (rlUoiMicrophonePanel.getVisibility() == View.VISIBLE) {
                valid = id == R.id.ivUoiMicrophoneCloseBtn;
            } else if (rlUoiAdvancePanel.getVisibility() == View.VISIBLE || rlUoiOtherPanel.getVisibility() == View.VISIBLE) {
                switch (id) {
                    case 8017:
                    case 8018:
                    case 8019:
                    case 8020:
                    case 8022:
                    case R.id.ivUoiCut01_h:
                    case R.id.ivUoiCut04_h:
                    case R.id.ivUoiCut06_h:
                    case R.id.ivUoiCut09_h:
                    case R.id.ivUoiCut16_h:
                        // split-screen buttons only react in landscape here
                        valid = !bPortrait;
                        break;
                    default:
                        break;
                }
            }
        }
        if (!valid) {
            LOG(LL.D, "clickUoiBigButton cmdId=" + v.getId() + " invalid");
            return;
        }

        // Each numeric id shares a case with its R.id counterpart, so both take the same path. The
        // horizontal split buttons pass the numeric code on, e.g. ivUoiCut09_h calls
        // BtnToSetDVRCH(8018).
        switch (id) {
            case 8022:
            case R.id.ivUoiCut01_h:
                checkPanels(0);
                UoiSingleChSetDVRCH();
                break;
            case 8017:
            case R.id.ivUoiCut04_h:
                checkPanels(0);
                BtnToSetDVRCH(8017);
                break;
            case 8020:
            case R.id.ivUoiCut06_h:
                checkPanels(0);
                BtnToSetDVRCH(8020);
                break;
            case 8018:
            case R.id.ivUoiCut09_h:
                checkPanels(0);
                BtnToSetDVRCH(8018);
                break;
            case 8019:
            case R.id.ivUoiCut16_h:
                checkPanels(0);
                BtnToSetDVRCH(8019);
                break;
            case 2044:
                LOG(LL.V, "BTN_AVTECHLITE_SNAPSHOT()");
                cb.clickSnapshot();
                break;
            case R.id.ibUoiBigBtn3:
                cb.clickSnapshot();
                break;
            case 2041:
                LOG(LL.V, "BTN_AVTECHLITE_RESOLUTION()");
                // The upper panels are updated before the LiveRec check, so they change even when
                // the resolution toggle is skipped.
                checkUoiUpperPanels(101);
                // On this path the toggle is skipped while LiveRec[0] is positive. Otherwise
                // Resolution alternates between "high" and "low", and the icon follows it.
                if (o.isPelmetraLiteIPCFlag) {
                    if (LiveRec[0] > 0)
                        break;

                    o.liteipc.Resolution = o.liteipc.Resolution.equals("high") ? "low" : "high";

                    ImageButton ib = (ImageButton) findViewById(2041);
                    if (ib != null) {
                        ib.setImageResource(o.liteipc.Resolution.equals("high") ? R.drawable.uoi_big_btnc_hq : R.drawable.uoi_big_btnc_lq);
                    }
                    cb.clickSetPelmetraLiteResolution();
                } else if (o.IsIPCam) {
                    // Quality alternates between "0" and "1", and "0" shows the hq icon. The new
                    // value is sent only when IsIpcamProfile is set; otherwise only the local
                    // state and the icon change.
                    o.Quality = o.Quality.equals("0") ? "1" : "0";

                    ImageButton ib = (ImageButton) findViewById(2041);
                    if (ib != null) {
                        ib.setImageResource(!o.Quality.equals("0") ? R.drawable.uoi_big_btnc_lq : R.drawable.uoi_big_btnc_hq);
                    }
                    if (o.IsIpcamProfile) {
                        cb.clickNewStreamType(o.Quality);
                    }
                }
                break;
            case R.id.ibUoiBigBtn1:
                clickPlayback(0);
                break;

            case R.id.ibUoiBigBtn7:
                clickPlayback(1);
                break;

            case R.id.ibUoiBigBtn2:
                // While this flag is set the click is dropped before any panel changes.
                // doorCGIFlag below works the same way.
                if (alarmoutCGIFlag)
                    break;
                checkUoiPanels(8);
                clickRelay();
                break;

            case R.id.ibUoiAdvCtrlBtn:
                if (doorCGIFlag)
                    break;
                if (!isRollingDoorEnable) {
                    PelmetraLib.showAlarmDialog(mContext, R.string.alert, R.string.notSupport);
                    break;
                }
                checkUoiPanels(9);
                clickControl();
                break;

            case R.id.ivUoiScale:
                changeScale();
                break;

            case 2039:
                LOG(LL.V, "BTN_AVTECHLITE_AUDIO()");
                checkUoiUpperPanels(103);

                // The flag flips and the callback runs even when button 2039 or label 102039 is
                // not found. In that case setUoiImageButtonEnable returns without changing the
                // icon.
                IPCamAudioOpen = !IPCamAudioOpen;
                setUoiImageButtonEnable(2039, 102039, true, IPCamAudioOpen ? R.drawable.uoi_big_btnb_audio_on : R.drawable.uoi_big_btnb_audio_off);
                cb.clickAudioOn(IPCamAudioOpen);
                break;

            case 2043:
                LOG(LL.V, "BTN_AVTECHLITE_RECORD()");
                checkUoiPanels(12);
                clickLiveRecord();
                break;

            case R.id.ibUoiBigBtn6:
                checkUoiPanels(12);
                clickLiveRecord();
                break;

            case R.id.ibUoiOtherChBtn:
                clickUoiAdvSingleCh();
                break;

            case R.id.ibUoiAdvStreamBtn:
                clickUoiAdvStream();
                break;

            case R.id.ibUoiAdvPushBtn:
                checkPanels(0);
                clickUoiAdvPush();
                break;

            case R.id.ibUoiAdvPtzBtn:
            case R.id.ivUoiPtzCtrlCloseBtn:
                clickUoiAdvPtz();
                break;

            case 2040:
                LOG(LL.V, "BTN_AVTECHLITE_MICROPHONE()");
                checkUoiUpperPanels(1031);

                setNvrMicrophoneChOn(0);
                break;

            case R.id.ibUoiOtherLogBtn:
                clickUoiOtherSystemLog();
                break;
            case R.id.ibUoiOtherInfoBtn:
                clickUoiOtherInfo();
                break;

            // Zoom in and out are skipped for lite IPC and when IsSupportPTZCgi is set. Focus and
            // max zoom below check only the lite flag, and auto pan and preset check neither.
            case R.id.ivUoiAdvPtzZoomOutBtn:
                if (o.isPelmetraLiteIPCFlag == true)
                    break;
                if (o.IsSupportPTZCgi == true)
                    break;
                cb.clickSetPtzCommand(1);
                break;

            case R.id.ivUoiAdvPtzZoomInBtn:
                if (o.isPelmetraLiteIPCFlag == true)
                    break;
                if (o.IsSupportPTZCgi == true)
                    break;
                cb.clickSetPtzCommand(0);
                break;

            case R.id.ivUoiAdvPtzFocusInBtn:
                if (o.isPelmetraLiteIPCFlag == true)
                    break;
                cb.clickSetPtzCommand(2);
                break;
            case R.id.ivUoiAdvPtzFocusOutBtn:
                if (o.isPelmetraLiteIPCFlag == true)
                    break;
                cb.clickSetPtzCommand(3);
                break;

            case R.id.ivUoiAdvPtzZoomInMaxBtn:
                if (o.isPelmetraLiteIPCFlag == true)
                    break;
                cb.clickSetPtzCommand(5);
                break;
            case R.id.ivUoiAdvPtzZoomOutMaxBtn:
                if (o.isPelmetraLiteIPCFlag == true)
                    break;
                cb.clickSetPtzCommand(6);
                break;
            case R.id.ivUoiAdvPtzAutoPanBtn:
                cb.clickSetPtzCommand(29);
                break;
            case R.id.ivUoiAdvPtzPresetBtn:
                clickUoiAdvPtzPreset();
                break;

            case R.id.ivUoiMicrophoneCloseBtn:
                // Cleared before showNvrMicrophonePanel runs, so that call sees the speaker off.
                SpeakerEnable = false;
                showNvrMicrophonePanel();
                break;

            case 2042:
                LOG(LL.V, "BTN_AVTECHLITE_PTZ()");

                clickUoiAdvPtz();
                break;

            case R.id.ibUoiOtherAudioBtn:
                clickUoiAdvAudioCh();
                break;

            case R.id.ibUoiOtherMicBtn:
                clickUoiAdvMicrophoneCh();
                break;

            case R.id.ibUoiBigBtn5:
                checkPanels(0);
                checkUoiPanels(11);
                clickUoiOther();
                break;

            case R.id.ibUoiBigBtn4:
                checkUoiPanels(10);
                clickUoiAdvance();
                break;

            // Relay buttons map to zero-based indexes: ibUoiRelayBtn1 is 0 and ibUoiRelayBtn36 is
            // 35.
            case R.id.ibUoiRelayBtn1:
                clickRelayBtns(0);
                break;
            case R.id.ibUoiRelayBtn2:
                clickRelayBtns(1);
                break;
            case R.id.ibUoiRelayBtn3:
                clickRelayBtns(2);
                break;
            case R.id.ibUoiRelayBtn4:
                clickRelayBtns(3);
                break;
            case R.id.ibUoiRelayBtn5:
                clickRelayBtns(4);
                break;
            case R.id.ibUoiRelayBtn6:
                clickRelayBtns(5);
                break;
            case R.id.ibUoiRelayBtn7:
                clickRelayBtns(6);
                break;
            case R.id.ibUoiRelayBtn8:
                clickRelayBtns(7);
                break;
            case R.id.ibUoiRelayBtn9:
                clickRelayBtns(8);
                break;
            case R.id.ibUoiRelayBtn10:
                clickRelayBtns(9);
                break;
            case R.id.ibUoiRelayBtn11:
                clickRelayBtns(10);
                break;
            case R.id.ibUoiRelayBtn12:
                clickRelayBtns(11);
                break;
            case R.id.ibUoiRelayBtn13:
                clickRelayBtns(12);
                break;
            case R.id.ibUoiRelayBtn14:
                clickRelayBtns(13);
                break;
            case R.id.ibUoiRelayBtn15:
                clickRelayBtns(14);
                break;
            case R.id.ibUoiRelayBtn16:
                clickRelayBtns(15);
                break;
            case R.id.ibUoiRelayBtn17:
                clickRelayBtns(16);
                break;
            case R.id.ibUoiRelayBtn18:
                clickRelayBtns(17);
                break;
            case R.id.ibUoiRelayBtn19:
                clickRelayBtns(18);
                break;
            case R.id.ibUoiRelayBtn20:
                clickRelayBtns(19);
                break;
            case R.id.ibUoiRelayBtn21:
                clickRelayBtns(20);
                break;
            case R.id.ibUoiRelayBtn22:
                clickRelayBtns(21);
                break;
            case R.id.ibUoiRelayBtn23:
                clickRelayBtns(22);
                break;
            case R.id.ibUoiRelayBtn24:
                clickRelayBtns(23);
                break;
            case R.id.ibUoiRelayBtn25:
                clickRelayBtns(24);
                break;
            case R.id.ibUoiRelayBtn26:
                clickRelayBtns(25);
                break;
            case R.id.ibUoiRelayBtn27:
                clickRelayBtns(26);
                break;
            case R.id.ibUoiRelayBtn28:
                clickRelayBtns(27);
                break;
            case R.id.ibUoiRelayBtn29:
                clickRelayBtns(28);
                break;
            case R.id.ibUoiRelayBtn30:
                clickRelayBtns(29);
                break;
            case R.id.ibUoiRelayBtn31:
                clickRelayBtns(30);
                break;
            case R.id.ibUoiRelayBtn32:
                clickRelayBtns(31);
                break;
            case R.id.ibUoiRelayBtn33:
                clickRelayBtns(32);
                break;
            case R.id.ibUoiRelayBtn34:
                clickRelayBtns(33);
                break;
            case R.id.ibUoiRelayBtn35:
                clickRelayBtns(34);
                break;
            case R.id.ibUoiRelayBtn36:
                clickRelayBtns(35);
                break;

            default:
                break;
        }
    }

    public Boolean isSwipeUoiAdvPtzOpen() {
        if (llUoiAdvPtzPanel.getVisibility() == View.VISIBLE)
            return true;
        return false;
    }

    /**
     * The zoom arrows are updated after the default back handling has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showUoiZoomMoveArrows(4);
    }

    private void UoiDropPTZ(int cmd) {
        // IP cameras always use index 0. Otherwise the 1-based current channel is made 0-based, so
        // channel 3 reads myDvrDCCS[2]. The hybrid flag stays false when the index is past the end
        // of myDvrDCCS.
        int ch = o.IsIPCam ? 0 : cb.getNewCurrentCH() - 1;
        boolean IsHybridDVR = false;
        if (o.IsHybrid && ch < o.myDvrDCCS.length) {
            if (o.myDvrDCCS[ch]) {
                IsHybridDVR = true;
            }
        }
        dropPTZ(cmd, IsHybridDVR);
    }

    public void clickUoiControlButton(View v) {
        switch (v.getId()) {
            case R.id.ivUoiCtrlUpBtn:
                SetUoiControlBtnCmd("up");
                break;

            case R.id.ivUoiCtrlDownBtn:
                SetUoiControlBtnCmd("down");
                break;

            case R.id.ivUoiCtrlSwitchBtn:
                SetUoiControlBtnCmd("open");
                break;

            case R.id.ivUoiCtrlStopBtn:
                SetUoiControlBtnCmd("stop");
                break;

            case R.id.ivUoiMoveUp:
                UoiDropPTZ(26);
                break;

            case R.id.ivUoiMoveDown:
                UoiDropPTZ(27);
                break;

            case R.id.ivUoiMoveLeft:
                UoiDropPTZ(24);
                break;

            case R.id.ivUoiMoveRight:
                UoiDropPTZ(25);
                break;
        }
    }

    /**
     * channel is 1-based, so channel 1 reads index 0 of each array. cb.getNvrVLossCover is called
     * before the arrays are read. Any exception, including a null array or an out-of-range index,
     * counts as not limited.
     */
    public boolean isLimitedChannel(int channel) {
        boolean flag = false;
        try {
            cb.getNvrVLossCover();
            if (bVLoss16Ch[channel - 1] || bVCover16Ch[channel - 1] || bDeny16Ch[channel - 1]) {
                flag = true;
            }
        } catch (Exception e) {
            flag = false;
        }
        LOG("isLimitedChannel -> flag = " + flag + ", channel = " + channel);
        return flag;
    }

    /**
     * This only clears entries and never sets them. For a non-hybrid device, channel i+1 is turned
     * off when entry i of the ";"-separated list is "0". With "1;0;1" and VideoChNum 3, only
     * AudioChEnable[2] becomes false. The buttons are redrawn only when refresh is true and
     * AudioChShowFlag is set.
     */
    public void updateAudioPanelChannelButton(boolean refresh) {
        // Nothing happens with an empty list or before AudioChEnable is allocated.
        if (o.AudioInChannelList.equals("") || AudioChEnable == null)
            return;

        String[] audioInList = o.AudioInChannelList.split(";");
        // AudioChEnable is 1-based, the audio-in list is 0-based
        for (int i = 0; i < o.VideoChNum; i++) {
            if (!o.IsHybrid && AudioChEnable[i + 1] && audioInList[i].equals("0")) {
                AudioChEnable[i + 1] = false;
            }
        }

        if (AudioChShowFlag && refresh) {
            displayAudioChButtonsEnable();
        }
    }

    /**
     * With IsIndep the channel comes from getNewCurrentCH instead of getCurrentCH; both are
     * 1-based. A channel flagged in myPtzPtzCtrlMenu gets "enter" and any other gets "menu_entry".
     * The command is sent from an async task.
     */
    public void clickUoiPtzCtrlMenuEnterButton(View v) {
        String ptzSerCmd;
        int ch = cb.getCurrentCH() - 1;

        if (o.IsIndep)
            ch = cb.getNewCurrentCH() - 1;
        if (o.myPtzPtzCtrlMenu[ch])
            ptzSerCmd = "enter";
        else
            ptzSerCmd = "menu_entry";

        PelmetraLib.executeAsyncTask(new SetPtzMenuCmdTask(), new String[]{ptzSerCmd});
    }

    public void clickUoiPtzCtrlMenuExitButton(View v) {
        PelmetraLib.executeAsyncTask(new SetPtzMenuCmdTask(), new String[]{"menu_exit"});
    }
	
	public interface Callback {
		
		public abstract void sendMessageHandler(int what);
		
		public abstract void clickBack();

		public abstract void clickSnapshot();

		public abstract void clickSpeaker(boolean bSwitch);

		public abstract void touchSetMicSending(boolean bSwitch);
		
		public abstract void clickImgScale();

		public abstract int[] clickSetDVRCH(int Offset);

		public abstract void clickNewStreamType(String ChType);
		
		public abstract int[] touchMultiToSingleSetCh(int MultiCh);

		public abstract int[] setNewCurrentCH(int iVal);

		public abstract int getNewCurrentCH();

		public abstract void clickRecorder(int iType);

		public abstract void clickAudioCh(int iCh);

		public abstract void clickSetPelmetraLiteResolution();
		
		public abstract void clickSetFocusZone();
		
		public abstract void clickSetFaceDetect();
		
		public abstract void clickSetEPTZ();
		public abstract void toSetPassAll(boolean bAll);

		public abstract void clickAlarmOutDuration(int iDuration);

		public abstract void clickSetAlarmOut(boolean bSwitch);

		public abstract void clickSetFrameRateControl();
		
		public abstract void getNvrVLossCover();
		
		public abstract void clickSetDPTZ(boolean bDPTZ);

		public abstract void clickAudioOn(boolean bSwitch);

		public abstract void clickSetHA();
		
		public abstract void getPushByChannel();
		public abstract void setPushByChannel(boolean[] bPushCh);
		
		public abstract void getShutterLevel();
		public abstract void clickSetShutterLevel(int shutterLevel);
		
		public abstract void getIRIntensity();
		public abstract void clickSetIRControl();
		public abstract void setIRIntensity(int level);
		
		public abstract void getLEDLevel();
		public abstract void clickSetLEDLevel(int levelMode);
		
		public abstract void clickSetRecord(boolean isRecord);
		
		public abstract Bitmap getBitmapNVR(int ch);
		public abstract int[] getCHWidthHeight(int ch);
		
		public abstract void touchSetHotPoint(int location);
		
		public abstract void WaitForIFrame();
		
		public abstract void updateRelayButtons();
		
		public abstract void GestureZoomViewHidden();
		
		public abstract boolean LiveHasLoginResponse();
		
		public abstract boolean HasNoDoorPermission();
		
		public abstract void setRelayButtonCmd(String relayUri);
		
		public abstract void setControlButtonCmd(String controlUri);
		
		public abstract boolean onTouchQuickPTZ(View v, MotionEvent event);
		
		public abstract void clickSetPtzCommand(int cmd);
		
		public abstract void clickSetPtzPresetCommand(String name);
		
		public abstract boolean isLoginOK();
		
		public abstract int getCurrentCH();
		
		public abstract void setCurrentCH(int chId);
		
		public abstract void setNvrCutPanel(int iCutPanelParam);
		
		public abstract int getNvrCutPanel();
		
		public abstract boolean getNvrSingleChFlag();
		
		public abstract int getNvrCutBase();

		public abstract int[] getLiveImageWidthHeight();
		
		public abstract void getSystemLog(boolean bNetConfig);
		
		public abstract void setIPCamAudio(boolean bSwitchOn);
		
		public abstract void sendEZumCGI(String ezumCmd);
		
		public abstract void genControlDoorName(String doorName, String doorId);
		
	}

	private class SetPtzMenuCmdTask extends AsyncTask<String, Integer, String> {
		String action = "";
		@Override
		protected String doInBackground(String... params) {
			try {
				int iIdx = cb.getCurrentCH() - 1;
				// In independent mode the channel comes from getNewCurrentCH() rather than
				// getCurrentCH(); updateUoiPtzCtrlMenuBtnStatus picks it the same way, so both
				// must change together.
				if(o.IsIndep)
					iIdx = cb.getNewCurrentCH() - 1;
				// The zero-based index is turned back into the one-based channel number the PTZ
				// CGI takes, so current channel 3 is sent as channel=3.
				iIdx++;
				
				action = params[0];
							
				String strUri = "http://" + o.URI + "/cgi-bin/user/PTZ.cgi?";
				strUri += "action=" + action;
				strUri += "&channel=" + iIdx;
			
				LOG("SetPtzMenuCmdTask -> uriAPI = " + strUri);
				
				return PelmetraLib.GetHttpResponse(strUri, o.LoginAuth, o);
			} catch (Exception ex) {
				return "GUEST";
			}
		}

		@Override
		protected void onPostExecute(String strResult) {
			LOG(
					"SetPtzMenuCmdTask -> o.iCGIRetCode = " + o.iCGIRetCode
							+ ", strResult = " + strResult);

			// Only an HTTP 200 recorded in o.iCGIRetCode posts the action to the handler; any
			// other code leaves the menu buttons as they were.
			if (o.iCGIRetCode == 200) {
				// a "menu_entry" answered with an error leaves the button status unchanged
				if (!action.equals("menu_entry") || !PelmetraLib.isErrNoToast(strResult)) {
					Message msg = SetPtzMenuCmdHandler.obtainMessage();
					msg.what = 0;
					msg.obj = action;
					SetPtzMenuCmdHandler.sendMessage(msg);
				}
			}
		}
	}
	
	public void initLivePreviewLayout() {
		final int 
			PREVIEW_CUT_BASE = o.LivePreview_Cut_Base;
		
		// A cut base of at most MAX_CH means no multi-cut code is set, so the single view is
		// shown; a base of 0 after a reset lands here.
		ivMyLiveView.setVisibility(		(PREVIEW_CUT_BASE <= MAX_CH) ? View.VISIBLE : View.GONE);
		// Each layout code shows at most one panel, and every other panel is set to GONE, so
		// calling this again after a code change leaves no stale panel visible.
		llLiveNvr4Cut.setVisibility(	((PREVIEW_CUT_BASE == 8017) ? View.VISIBLE : View.GONE));		// 4 CH
		// The 6- and 12-channel layouts each have a portrait and a landscape panel, and bPortrait
		// picks exactly one of the pair.
		llLiveNvr6CutPort.setVisibility(	((PREVIEW_CUT_BASE == 8020) && bPortrait ? View.VISIBLE : View.GONE));	// 6 CH --> 1 + 5
		llLiveNvr6CutLand.setVisibility(	((PREVIEW_CUT_BASE == 8020) && !bPortrait ? View.VISIBLE : View.GONE));	// 6 CH --> 1 + 5
		llLiveNvr9Cut.setVisibility(	((PREVIEW_CUT_BASE == 8018) ? View.VISIBLE : View.GONE));		// 9 CH
		llLiveNvr12CutPort.setVisibility(	((PREVIEW_CUT_BASE == 8021) && bPortrait ? View.VISIBLE : View.GONE));	// 12 CH --> 1 + 11
		llLiveNvr12CutLand.setVisibility(	((PREVIEW_CUT_BASE == 8021) && !bPortrait ? View.VISIBLE : View.GONE));	// 12 CH --> 1 + 11
		llLiveNvr16Cut.setVisibility(	((PREVIEW_CUT_BASE == 8019) ? View.VISIBLE : View.GONE));	// 16 CH
	}
	
	public void setUseLivePreviewCutBase(boolean isUse) {
		// This does nothing before a callback is attached and login has succeeded, or when the
		// device does not support live preview.
		if (cb == null || !cb.isLoginOK())
			return; 
		
		if (!o.isSupportLivePreviewFlag)
			return;
		o.isUseLivePreviewCutBase = isUse;
		if (!isUse) {	// reset all preview base
			// Zeroing base and panel makes the next initLivePreviewLayout show only the single
			// view.
			o.LivePreview_Cut_Base = 0;
			o.LivePreview_Cut_Panel = 0;
		}
	}
	
	public void updateIPCamAudioPanel() {
	}
	
	public void updateUoiImageButtonMicrophone() {
		setUoiImageButtonEnable(2040, 102040, o.IPCAMMobileIconAudioOut, R.drawable.uoi_big_btnb_mic);
	}
	
	/**
	 * Returns the channel label id when whose == 1, otherwise the push toggle id; 0 for an unknown channel.
	 */
	private int getPushViewItem(int ch, int whose) {
		int id = 0;
		// Only channels 1 to 36 have views here, so channels 37 up to MAX_CH also give 0, and
		// callers must check for 0 before looking the id up.
		switch (ch) {
		case 1:
			id = (whose == 1) ? R.id.tvCh01 : R.id.tbPush01;
			break;
		case 2:
			id = (whose == 1) ? R.id.tvCh02 : R.id.tbPush02;
			break;
		case 3:
			id = (whose == 1) ? R.id.tvCh03 : R.id.tbPush03;
			break;
		case 4:
			id = (whose == 1) ? R.id.tvCh04 : R.id.tbPush04;
			break;
		case 5:
			id = (whose == 1) ? R.id.tvCh05 : R.id.tbPush05;
			break;
		case 6:
			id = (whose == 1) ? R.id.tvCh06 : R.id.tbPush06;
			break;
		case 7:
			id = (whose == 1) ? R.id.tvCh07 : R.id.tbPush07;
			break;
		case 8:
			id = (whose == 1) ? R.id.tvCh08 : R.id.tbPush08;
			break;
		case 9:
			id = (whose == 1) ? R.id.tvCh09 : R.id.tbPush09;
			break;
		case 10:
			id = (whose == 1) ? R.id.tvCh10 : R.id.tbPush10;
			break;
		case 11:
			id = (whose == 1) ? R.id.tvCh11 : R.id.tbPush11;
			break;
		case 12:
			id = (whose == 1) ? R.id.tvCh12 : R.id.tbPush12;
			break;
		case 13:
			id = (whose == 1) ? R.id.tvCh13 : R.id.tbPush13;
			break;
		case 14:
			id = (whose == 1) ? R.id.tvCh14 : R.id.tbPush14;
			break;
		case 15:
			id = (whose == 1) ? R.id.tvCh15 : R.id.tbPush15;
			break;
		case 16:
			id = (whose == 1) ? R.id.tvCh16 : R.id.tbPush16;
			break;
		case 17:
			id = (whose == 1) ? R.id.tvCh17 : R.id.tbPush17;
			break;
		case 18:
			id = (whose == 1) ? R.id.tvCh18 : R.id.tbPush18;
			break;
		case 19:
			id = (whose == 1) ? R.id.tvCh19 : R.id.tbPush19;
			break;
		case 20:
			id = (whose == 1) ? R.id.tvCh20 : R.id.tbPush20;
			break;
		case 21:
			id = (whose == 1) ? R.id.tvCh21 : R.id.tbPush21;
			break;
		case 22:
			id = (whose == 1) ? R.id.tvCh22 : R.id.tbPush22;
			break;
		case 23:
			id = (whose == 1) ? R.id.tvCh23 : R.id.tbPush23;
			break;
		case 24:
			id = (whose == 1) ? R.id.tvCh24 : R.id.tbPush24;
			break;
		case 25:
			id = (whose == 1) ? R.id.tvCh25 : R.id.tbPush25;
			break;
		case 26:
			id = (whose == 1) ? R.id.tvCh26 : R.id.tbPush26;
			break;
		case 27:
			id = (whose == 1) ? R.id.tvCh27 : R.id.tbPush27;
			break;
		case 28:
			id = (whose == 1) ? R.id.tvCh28 : R.id.tbPush28;
			break;
		case 29:
			id = (whose == 1) ? R.id.tvCh29 : R.id.tbPush29;
			break;
		case 30:
			id = (whose == 1) ? R.id.tvCh30 : R.id.tbPush30;
			break;
		case 31:
			id = (whose == 1) ? R.id.tvCh31 : R.id.tbPush31;
			break;
		case 32:
			id = (whose == 1) ? R.id.tvCh32 : R.id.tbPush32;
			break;
		case 33:
			id = (whose == 1) ? R.id.tvCh33 : R.id.tbPush33;
			break;
		case 34:
			id = (whose == 1) ? R.id.tvCh34 : R.id.tbPush34;
			break;
		case 35:
			id = (whose == 1) ? R.id.tvCh35 : R.id.tbPush35;
			break;
		case 36:
			id = (whose == 1) ? R.id.tvCh36 : R.id.tbPush36;
			break;
		}

		return id;
	}
	
	private void clickFaceRecog() {
	}
	

	public void updateUoiPtzCtrlMenuBtnStatus() {
		int iSelectedIdx = cb.getCurrentCH() - 1;
		if(o.IsIndep)
			iSelectedIdx = cb.getNewCurrentCH() - 1;
		LOG("updateUoiPtzCtrlMenuBtnStatus -> chId = " + iSelectedIdx + ", o.myPtzPtzCtrlMenu[" + iSelectedIdx + "] = " + o.myPtzPtzCtrlMenu[iSelectedIdx]);
		// The array is indexed zero-based, so the current channel must be at least 1 and within
		// its length, and cb must already be set.
		if(o.myPtzPtzCtrlMenu[iSelectedIdx]) {
			ivUoiPtzCtrlMenuEnterBtn.setImageResource(R.drawable.ad_ptz_enter);
			ivUoiPtzCtrlMenuExitBtn.setAlpha(1.0f);
			ivUoiPtzCtrlMenuExitBtn.setEnabled(true);
		} else {
			ivUoiPtzCtrlMenuEnterBtn.setImageResource(R.drawable.ad_ptz_menu);
			ivUoiPtzCtrlMenuExitBtn.setAlpha(0.5f);
			ivUoiPtzCtrlMenuExitBtn.setEnabled(false);
		}
	}

	
}
