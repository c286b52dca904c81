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

	
}
