package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.pelmetra.widget.KScrollView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Live view screen for multiple devices.
 */
public class LiveViewMultiDevUI extends Activity implements TypeDefine
{
	/**
	 * The receiver is told through onAminEnd when an animation ends; from and type are passed on
	 * as plain ints.
	 */
	public interface AnimCallback
	{
		public void onAminEnd(int from, int type);
	}
	
	private AnimCallback acb;
	
	private ImageButton ibAudioCh, ibMultiCut, ibPtzControl;
	private ImageButton ibPtzControl_h, ibAudioCh_h, ibMultiCut_h;
	private ImageButton ibSingleCh, ibRecorder, ibSnapshot, ibSingleCh_h, ibRecorder_h, ibSnapshot_h;
	private LinearLayout llLeftBar, llMultiCut, llMultiCut_h, llHeaderMenu, llVVBbar, llIPCamAudio, llIPCamAudio_h;
	private RelativeLayout rlPtzSetupBar;
	private KScrollView svPtzControl_h;
	private ImageView ivBBarCmdAnimation;        
	private ImageView ivNvr4CutCh1, ivNvr4CutCh2, ivNvr4CutCh3, ivNvr4CutCh4;
	private ImageView ivNvr6CutPortCh1, ivNvr6CutPortCh2, ivNvr6CutPortCh3, ivNvr6CutPortCh4, ivNvr6CutPortCh5, ivNvr6CutPortCh6;
	private ImageView ivNvr6CutLandCh1, ivNvr6CutLandCh2, ivNvr6CutLandCh3, ivNvr6CutLandCh4, ivNvr6CutLandCh5, ivNvr6CutLandCh6; 
	private ImageView ivNvr9CutCh1, ivNvr9CutCh2, ivNvr9CutCh3, ivNvr9CutCh4, ivNvr9CutCh5, ivNvr9CutCh6, ivNvr9CutCh7, ivNvr9CutCh8, ivNvr9CutCh9;
	private ImageView ivNvr16CutCh1, ivNvr16CutCh2, ivNvr16CutCh3, ivNvr16CutCh4, ivNvr16CutCh5, ivNvr16CutCh6, ivNvr16CutCh7, ivNvr16CutCh8;
	private ImageView ivNvr16CutCh9, ivNvr16CutCh10, ivNvr16CutCh11, ivNvr16CutCh12, ivNvr16CutCh13, ivNvr16CutCh14, ivNvr16CutCh15, ivNvr16CutCh16;
	private LinearLayout llDepDvr4Cut;
	private LinearLayout llLiveNvr16Cut, llLiveNvr4Cut, llLiveNvr4CutEmpty, llDepDvr16Cut, llDepDvr9Cut, llLiveNvr9Cut, llLiveNvr9CutEmpty;
	private LinearLayout llLiveNvr6CutPort, llLiveNvr6CutPortEmpty, llLiveNvr6CutLand, llLiveNvr6CutLandEmpty;
	private ImageView ivPtzControlArrow,ivSingleChArrow,ivAudioChArrow, ivMultiCutArrow, ivQuickPTZ;
	private ViewPager vpPtzControl, vpAudioCh, vpSingleCh, vpUoiBigBtn, vpUoiMultiCut;
	private ScrollView svAudioCh_h, svSingleCh_h;
	private ImageView ivLeftBarExpand, ivMyLiveViewAnim;
	public TextView tvTitleBar, tvVVDeviceTitle, tvMyLiveViewTitle;
	private RelativeLayout rlRuleEngine,rlSettings,rlIVS,rlPlayback,rlUoiMainPanel;
	private LinearLayout llVVHeader, llUoiLeftBar;
	
	/**
	 * These NATT values are static, so every instance of this screen shares them and they outlive
	 * any single activity.
	 */
	public static long nattMyRemainingQuota = 0;
	/**
	 * Starts at 999000 while the other NATT values start at 0.
	 */
	public static long nattCurrentRemainingQuota = 999000;
	public static long nattCurrentRemainingTime = 0;
	public static int  nattEvent = 0;
	
	
	public TextView tvUoiScale, tvUoiServerTime;
	public boolean bSingleChProgress;
	
	public int deviceId;
	public LiveOO o;
	public LiveOO[] oo;
	public MultiDevItemOO mo;
	public HAOO mHA;
	public WebView mWebViewHA;
	private Handler handlerHideHA;
	/**
	 * Starts false.
	 */
	public boolean IsHomeKey=false;
	public boolean bPortrait;    
	public boolean PtzOn;
	public boolean ePTZ_On;
	private boolean IsAnimating;
	public  int ScrollDownX;
	public  int ScrollDownY;
	
	public  int HotPointX;
	public  int HotPointY;

	private  boolean touchDownFlag;
	/**
	 * NONE, DRAG and ZOOM are the only values mode takes; since int fields start at 0, mode begins
	 * as NONE.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Holds one of NONE, DRAG or ZOOM.
	 */
	private int mode;
	private float oldDist;
	private boolean ZoomingFlag;
	public  boolean NvrPtzSwipeForDPTZ;
	public  boolean bRecord;
	
	public LiveViewMultiDevUI_Lib mUILib;
	
	/**
	 * Button-state codes. The UOI codes are 102 and 103, outside the 0 to 7 range of the others,
	 * so no two codes clash.
	 */
	private static final int BC_DEFAULT 		= 0;
	private static final int BC_HEADER_MENU 	= 1;
	private static final int BC_MULTI_CUT		= 2;
	private static final int BC_SINGLE_CH		= 3;
	private static final int BC_AUDIO_CH		= 4;
	private static final int BC_PTZ_CONTROL		= 5;
	private static final int BC_PTZ_SETUP		= 6;
	private static final int BC_LIVE_RECCORD	= 7;
	/**
	 * Must stay distinct from BC_SINGLE_CH (3) and BC_AUDIO_CH (4), since both kinds of code share
	 * one numbering.
	 */
	private static final int BC_UOI_SINGLE_CH	= 102;
	private static final int BC_UOI_AUDIO_CH	= 103;
	
	/**
	 * Starts at 1, not at the default of 0.
	 */
	public int ChildNo = 1;
	private DisplayMetrics dm;
	private Bitmap bmCover, bmVFail, bmVLoss;
	private Context mContext;
	/**
	 * These mode values are public and not final, so other classes can change them; compare
	 * against the fields, not against the literals.
	 */
	public  int M_SINGLE_CH = 0;    
	public  int M_CUT_BASE  = 6;
	public  int M_CUT_PANEL = 61;
	
	public  boolean PTZ_Support;
	public  boolean AUDIO_ENABLE;
	public  boolean AudioChEnableSet;
	public  boolean[] AudioChEnable;
	public  boolean AudioOnEnable;
	public  boolean SpeakerEnable;
	public  int AudioOnChannel;
	public  boolean IPCamAudioOpen;
	public  int	CurrentAudioCH;
	private int JoyStickIndex;

	public  int	SingleChNo;
	private boolean LeftBarShowFlag;
	public  boolean HeaderMenuShowFlag;
	public  boolean MultiCutShowFlag;
	public  boolean SingleChShowFlag;
	public  boolean AudioChShowFlag;
	public  boolean PtzControlShowFlag;
	public  boolean PtzSetupShowFlag;
	private int PtzBtnKey;
	private int textColorBtnOn;
	private int textColorBtnOff;
	private int iAlarmoutDuration;
	private int iPreset;
	
	private List<View> lvAudioCh, lvSingleCh;  //for ViewPager
	private int PtzBtnArr[];
	
	public  boolean DevInfoFlag;
	
	private int ScreenWidth;
	private int ScreenHeight;
	public int PanelWidth;
	public int PanelHeight;
	private int Cut6PanelWidth;
	private int Cut6PanelHeight;
	private int NvrSingleChPanelWidth;
	private int NvrSingleChPanelHeight;
	private TableLayout tlStreamingInfo;
	public TextView tvStreamInfoIP, tvStreamInfoUser, tvStreamInfoVers, tvStreamInfoReso;
	public TextView tvStreamInfoQual, tvStreamInfoRate, tvStreamInfoAudio, tvStreamInfoTime;
	public TextView tvCloudRemainTime, tvCloudRemainQuota, tvStreamInfoTitle;
	public TableRow trStreamInfoIP, trStreamInfoReso, trCloudRemainTime, trCloudRemainQuota, trCloudConnType;

	public Button btnBuy;
	
	public Callback cb;
	
	public boolean LIVE_RECORD_SUPPORT;
	public int[] LiveRec;
	public  boolean LiveRecApplyFlag, LiveRecEdit;
	/**
	 * Static and shared by every instance. HashMap is not synchronized, so it must not be changed
	 * from more than one thread without outside locking.
	 */
	private static HashMap<String, HashMap<String, String>> recoverEZum;
	public boolean[] EZumShowOn;
	public boolean[] EZumRecover;
		
	public boolean[] bVCoverNVR;    
	public boolean[] bVLossNVR;
	
	private boolean[] bNvrCutProgress;
		
	public boolean CareLiveRecord;
	public Bitmap m_bmp;
	private int firstRotate;
	private Paint paint;

	public boolean[] bVLossImageDraw;
	public boolean[] bCoverImageDraw;

	public boolean gestureFlag;
	private ImageView ivGestureView, ivGestureZoom;
	
	private LinearLayout.LayoutParams PTZ_CMD_ANIM_LP, PTZ_CMD_ANIM_LP_H;
	private ImageView ivMyLiveView, ivMyLiveViewEmpty, ivLiveRecordingSingleCh;
	Handler liveRecordHandler;
	private ImageButton ibImgScale_h;
	private ImageView ivUoiScale, ivMicrophone, ivMicAnim;
	private KScrollView.ScrollViewListener scrollerChanged; 
	private SeekBar.OnSeekBarChangeListener changeSeekBBar;
	public boolean LandScaleFitFlag;
	public boolean IsGestureZoomFlag;
	private boolean IsSetGestureZoomBitmapFlag;
	private Matrix matrix;
	private Matrix savedMatrix;
	private PointF prev;
	private PointF mid;
	private float dist;
	private boolean firstInitImageSize;
	public int iComboCh[][];
	/**
	 * Allocated with 16 entries when the object is built, one per channel of the largest (16)
	 * layout; valid indexes are 0 to 15, and any higher index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean bIsCombo[] = new boolean[16];
	public boolean isHighResolution;
	public boolean isOnClickUoiAdvAudioBtnFlag = false; 
	public int[] iSingleChPanelWidth;
	public int[] iSingleChPanelHeight;
	/**
	 * Same fixed size of 16 as bIsCombo and bConnFail; keep all three in step if the channel count
	 * changes.
	 */
	public boolean bConnOK[] = new boolean[16];
	public boolean bConnFail[] = new boolean[16];
	boolean[] SingleChEnable;
	public int eessn;
	
	boolean[] ManualRecordEnable;
	ArrayList<Integer> VideoChList;
	/**
	 * the Preview For Live view
	 */
	public boolean[] isSupportLivePreviewFlag;
	public boolean[] isUseLivePreviewCutBase;
	public boolean []isLivePreviewLoadingShow;
	
	private View.OnClickListener clickButton;
	private View.OnLongClickListener longClickButton;
	private View.OnTouchListener touchMicrophone;
	private View.OnTouchListener touchMyLiveView;
	private Handler showHotPointIconHandler;
	private View.OnTouchListener touchMultiChView;
	public Handler handlerDrawBitmapNvr4Ch;
	public Handler handlerDrawBitmapNvr6Ch;
	public Handler handlerDrawBitmapNvr9Ch;
	public Handler handlerDrawBitmapNvr16Ch;
	public Handler handlerDrawBitmapNvrSingleCh;
	private View.OnTouchListener touchQuickPTZ;
	private View.OnTouchListener touchGestureZoom;
}
