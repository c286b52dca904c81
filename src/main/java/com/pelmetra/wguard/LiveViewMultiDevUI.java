/*
 * Drives an Android live-view screen for one or many video channels, shown either as one enlarged
 * image or as a 4-, 6-, 9- or 16-cell grid that can be paged, and lets the user switch channels,
 * pan, tilt and zoom, record, choose audio and open setup rows. All device and stream work goes
 * through the Callback in cb, and initUI must run before any method that uses cb or the helper
 * mUILib. Redraws arrive as Handler messages whose what field is a channel index; they draw
 * bitmaps the Callback hands back into views picked from shared state. That state is mainly
 * M_SINGLE_CH (0 for a grid, otherwise the 1-based channel shown), M_CUT_BASE (cells per grid) and
 * M_CUT_PANEL (which page of the grid). Panels fade in or out first, and the AnimCallback flips
 * their show flag when the fade ends; IsAnimating blocks touches and redraws during slides, and
 * screenOrientation recomputes sizes and margins on every configuration change.
 */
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
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import com.pelmetra.main.EagleEyes;
import androidx.viewpager.widget.PagerAdapter;
import android.content.DialogInterface;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import org.json.JSONObject;
import android.content.Intent;
import android.view.animation.AnimationUtils;
import com.pelmetra.main.IVS;
import com.pelmetra.playback.PlaybackCalendar;
import java.util.Map;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import java.util.Arrays;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView.ScaleType;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import com.pelmetra.widget.DisplayUtil;
import android.graphics.drawable.Drawable;

/**
 * Live view screen for multiple devices.
 */
public class LiveViewMultiDevUI extends Activity implements TypeDefine
{
	/**
	 * Receives the end of a panel fade started by startAnimationBC. from is the panel index (2
	 * multi-cut, 3 single channel, 4 audio, 5 PTZ control, 6 PTZ setup) and type is the PTZ button
	 * key passed through, 0 for the other panels.
	 */
	public interface AnimCallback
	{
		public void onAminEnd(int from, int type);
	}
	
	/**
	 * Created in onCreate; its switch flips the matching show flag and redraws that panel, so a
	 * panel's flag changes only once its fade has finished, not when the button is pressed.
	 */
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
	
	public static long nattMyRemainingQuota = 0;
	public static long nattCurrentRemainingQuota = 999000;
	public static long nattCurrentRemainingTime = 0;
	public static int  nattEvent = 0;
	
	
	public TextView tvUoiScale, tvUoiServerTime;
	/**
	 * True while the single view still shows a loading state. SetLoadingImageSingleCh and the
	 * grid-to-single animations set it; handlerDrawBitmapNvrSingleCh clears it on the first real
	 * frame and then resizes the view and enables the gesture panel. CanZoomImage refuses pinches
	 * while it is set.
	 */
	public boolean bSingleChProgress;
	
	/**
	 * 0-based index of the channel shown alone. Every path that picks a channel sets it to
	 * M_SINGLE_CH - 1 together with o = oo[deviceId], and it indexes bConnFail, bVLossNVR and the
	 * other per-channel arrays.
	 */
	public int deviceId;
	/**
	 * Replaced by oo[deviceId] whenever a single channel is picked, so the PTZ, stream-type and
	 * audio panels read the settings of the channel now shown.
	 */
	public LiveOO o = new LiveOO();
	public LiveOO[] oo;
	public MultiDevItemOO mo;
	public HAOO mHA;
	public WebView mWebViewHA;

    /**
     * Closes the home-automation panel: resets every setup row to hidden, clears PtzSetupShowFlag
     * and hides the setup bar. hideWebViewHA posts an empty message here, so these view calls run
     * on the thread that created the Handler rather than on the WebView callback's thread.
     */
    private Handler handlerHideHA = new Handler()
	{
	    @Override
	    public void handleMessage(Message msg)
	    {
    		checkPtzSetupPanel(0);
    		PtzSetupShowFlag=false;
    		rlPtzSetupBar.setVisibility(View.INVISIBLE);
	    }
	};

	/**
	 * Cleared just before every move to another screen (playback, quota purchase, IVS, settings,
	 * rule engine) started from this class.
	 */
	public boolean IsHomeKey=true;
	public boolean bPortrait=true;    
	/**
	 * Swipe-PTZ mode. While it is false touchMyLiveView returns false and consumes nothing;
	 * SetPtzSwipe toggles or forces it and shows the gesture-zoom panel only while it is off.
	 */
	public boolean PtzOn;
	public boolean ePTZ_On;
	/**
	 * Set during grid slides, single-channel flips and single-channel swipes. Both touch listeners
	 * and every redraw Handler return early while it is true, and each animation's end clears it.
	 */
	private boolean IsAnimating;
	/**
	 * Touch-down point of the current swipe. A value of 0 means no swipe is pending: dropPTZ,
	 * SetPtzZoomInMore and MultiChCutAnimation reset it to 0, so one swipe sends one command and
	 * the finger-up that follows is not taken for a tap.
	 */
	public  int ScrollDownX;
	public  int ScrollDownY;
	
	/**
	 * Copied from ScrollDownX and ScrollDownY when a tap starts one of the 500 ms tap waits.
	 */
	public  int HotPointX;
	public  int HotPointY;

	/**
	 * Marks a tap still waiting to be resolved. A second tap while it is set counts as a double
	 * tap in touchMyLiveView; the hot-point Handler and the delayed runnable in
	 * waitforCloseTouchDownFlag clear it.
	 */
	private  boolean touchDownFlag;
	/**
	 * Bumped by each tap wait. The runnable queued by waitforCloseTouchDownFlag clears
	 * touchDownFlag only if its captured value still matches, so an older timer can't end a newer
	 * wait.
	 */
	private int touchDownSeq;
	/**
	 * Names for the values of mode; the listeners write the literals 0, 1 and 2 directly, meaning
	 * idle, one-finger drag and two-finger pinch.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private int mode = (int)0;
	/**
	 * Finger spacing at the second touch-down in touchMyLiveView; pinch amounts are measured
	 * against this value until the next ACTION_POINTER_DOWN.
	 */
	private float oldDist;
	/**
	 * Set once a pinch in touchMyLiveView has sent a zoom command, so one pinch sends at most one;
	 * cleared when any finger lifts.
	 */
	private boolean ZoomingFlag;
	/**
	 * When true, swipe PTZ follows digital PTZ: updatePtzButtons sets the swipe state from
	 * o.myPtzDPTZOn, and SetDPTZ forces swipe off when digital PTZ is switched off.
	 */
	public  boolean NvrPtzSwipeForDPTZ;
	public  boolean bRecord;
	
	public LiveViewMultiDevUI_Lib mUILib;
	
	/**
	 * Panel indices that match the numbers passed to checkPanels, startAnimationBC and
	 * checkUoiUpperPanels (102 and 103 for the UOI single-channel and audio panels).
	 */
	private static final int BC_DEFAULT 		= 0;
	private static final int BC_HEADER_MENU 	= 1;
	private static final int BC_MULTI_CUT		= 2;
	private static final int BC_SINGLE_CH		= 3;
	private static final int BC_AUDIO_CH		= 4;
	private static final int BC_PTZ_CONTROL		= 5;
	private static final int BC_PTZ_SETUP		= 6;
	private static final int BC_LIVE_RECCORD	= 7;
	private static final int BC_UOI_SINGLE_CH	= 102;
	private static final int BC_UOI_AUDIO_CH	= 103;
	
	/**
	 * Number of channels on this screen. 1 chooses the single-view layout in showLiveViewPanel;
	 * the limits 4, 6 and 9 decide which grid views, grid buttons and pager pages exist.
	 */
	public int ChildNo = 1;
	private DisplayMetrics dm;
	private Bitmap bmCover, bmVFail, bmVLoss;
	private Context mContext;
	/**
	 * 1-based channel shown alone, or 0 while a grid is shown; most drawing, touch and audio code
	 * branches on it.
	 */
	public  int M_SINGLE_CH = 0;    
	/**
	 * Cells in the current grid: 4, 6, 9 or 16. It keeps its last value while a single channel is
	 * shown, so returning to the grid restores that layout.
	 */
	public  int M_CUT_BASE  = 6;
	/**
	 * Which page of the grid is shown, written as base times ten plus page for 4, 6 and 9 (41 to
	 * 44, 61 to 63, 91 to 92) and 161 for 16. getChId and getDevId translate between cell position
	 * and device index with it.
	 */
	public  int M_CUT_PANEL = 61;
	public boolean PTZ_Support=true;
	public  boolean AUDIO_ENABLE;
	public  boolean AudioChEnableSet;
	/**
	 * Read with 1-based channel numbers (M_SINGLE_CH, AudioOnChannel and the loop from 1 to
	 * ChildNo), so 17 slots cover channels 1 to 16.
	 */
	public boolean[] AudioChEnable = new boolean[17];
	public  boolean AudioOnEnable;
	public  boolean SpeakerEnable;
	/**
	 * 1-based channel whose audio is selected; setAudioChOn and updateUoiAudioButton move it when
	 * another channel is chosen.
	 */
	public int AudioOnChannel = 1;
	public  boolean IPCamAudioOpen;
	/**
	 * Device-side channel number of AudioOnChannel, copied from mo.MDO[AudioOnChannel - 1].chNo
	 * when the audio channel changes.
	 */
	public int CurrentAudioCH = 1;
	/**
	 * Resource id of the joystick arrow held on screen during a hybrid swipe; the finger-up in
	 * touchMyLiveView hides that arrow, sends command 28 and resets this to 0.
	 */
	private int JoyStickIndex;

	public  int	SingleChNo;
	private boolean LeftBarShowFlag;
	public  boolean HeaderMenuShowFlag;
	public  boolean MultiCutShowFlag;
	public  boolean SingleChShowFlag;
	public  boolean AudioChShowFlag;
	public  boolean PtzControlShowFlag;
	public  boolean PtzSetupShowFlag;
	/**
	 * Key of the PTZ button whose setup row is open, or 0 when none is; showPtzSetupAnim and
	 * checkPtzControlButtons use it to close that row before another opens.
	 */
	private int PtzBtnKey;
	private int textColorBtnOn;
	private int textColorBtnOff;
	/**
	 * Alarm-out duration in seconds, -1 until one is known; setAlarmOutDurationBtn draws the
	 * alarm-out buttons as off only for -1.
	 */
	private int iAlarmoutDuration=-1;
	/**
	 * Highlighted preset, 1 to 6, or -1 for none; clickPresetBtn sends nothing when the pressed
	 * preset already equals it.
	 */
	private int iPreset=-1;
	
	private List<View> lvAudioCh, lvSingleCh;  //for ViewPager
	/**
	 * Button keys for the PTZ panel, stored by setPtzBtnArr. initPtzControlPanel leaves out keys
	 * 2032 to 2038 unless the EZum toggle is on for the shown channel.
	 */
	private int PtzBtnArr[];
	
	public  boolean DevInfoFlag;
	
	private int ScreenWidth;
	private int ScreenHeight;
	/**
	 * Video panel size from screenOrientation: full width and 4:3 height in portrait; in landscape
	 * full height in fit mode, otherwise the largest 4:3 area.
	 */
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
	public boolean LIVE_RECORD_SUPPORT = true;
	/**
	 * Live-record state per 0-based device index: LiveRecordSetCh writes 1 when recording starts
	 * and 3 when a stop is requested. updateLiveRecordBtn counts 1 and 2 as recording, and any
	 * value above 0 draws the record mark on a cell.
	 */
	public int[] LiveRec=new int[16];
	/**
	 * LiveRecEdit is the grid selection mode in which taps toggle recording per cell instead of
	 * opening the channel; LiveRecApplyFlag is set when a recording starts.
	 */
	public  boolean LiveRecApplyFlag, LiveRecEdit;
	/**
	 * Original EZum values, keyed by "MAC-channel" and then by setting code. It is static, but
	 * initUI replaces it with an empty map each time the screen is set up.
	 */
	private static HashMap<String,HashMap<String,String>> recoverEZum = new HashMap<String,HashMap<String,String>>();
	/**
	 * Indexed by M_SINGLE_CH (0 for the grid); initUI sizes it childNo + 1 so every 1-based
	 * channel fits. True shows the EZum buttons in the PTZ panel.
	 */
	public boolean[] EZumShowOn;
	/**
	 * True while the channel has EZum changes the recover button can undo; updateEZumRecover sets
	 * it and RecoverEZumModify clears it.
	 */
	public boolean[] EZumRecover;
	/**
	 * Per-device cover and video-loss flags; updateSingleChEnable disables a channel's button when
	 * either is set, and LiveRecordOnTouch ignores such cells.
	 */
	public boolean[] bVCoverNVR = new boolean[16];
	public boolean[] bVLossNVR = new boolean[16];
	/**
	 * True while a grid cell still waits for its first frame. The SetLoadingImage methods set it,
	 * DrawBitmapNvrCh clears it on the first real bitmap, and a cell in this state can't be opened
	 * or toggled for recording.
	 */
	private boolean[] bNvrCutProgress = new boolean[16];
		
	/**
	 * Set by the first press of the record button; until then the redraws skip the per-cell record
	 * marks and the single-view record icon.
	 */
	public boolean CareLiveRecord;
	/**
	 * Latest single-channel bitmap. It is the source of the gesture-zoom view, and every zoom, fit
	 * and centre method returns early while it is null.
	 */
	public Bitmap m_bmp;
	
	/**
	 * -1 before the first configuration change, 1 after it, and 2 once screenOrientation has
	 * marked the first six grid cells as loading that one time.
	 */
	private int firstRotate = -1;
	
	private Paint paint=new Paint();

	/**
	 * Per-device switches for drawing the loss or cover placeholder instead of a frame; each draw
	 * path checks them before looking for a bitmap.
	 */
	public boolean[] bVLossImageDraw=new boolean[16];
	public boolean[] bCoverImageDraw=new boolean[16];

	public boolean gestureFlag = true;
	private ImageView ivGestureView, ivGestureZoom;
	
	/**
	 * Layout params for the command animation, built in onCreate; the landscape copy is inset
	 * sc(60) from the right.
	 */
	private LinearLayout.LayoutParams PTZ_CMD_ANIM_LP, PTZ_CMD_ANIM_LP_H;
	private ImageView ivMyLiveView, ivMyLiveViewEmpty, ivLiveRecordingSingleCh;

    /**
     * Ends a timed live recording. LiveRecordSetCh queues a message whose what is the 0-based
     * channel, delayed by the configured record duration; CloseLiveRecordHandler removes it when
     * recording is stopped by hand.
     */
    Handler liveRecordHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			int chId = msg.what;
			// In a grid the channel is marked 3 and stopped through the Callback; in single view
			// clickLiveRecord is called only if the channel is still marked as recording.
			if(ChildNo>1)
			{
				LiveRec[chId]=3;
				cb.clickRecorder(chId);
			}
			else
			{
				if(LiveRec[chId]>0)
					clickLiveRecord();
			}
			updateLiveRecordBtn();
		}
	};
	private ImageButton ibImgScale_h;
	private ImageView ivUoiScale, ivMicrophone, ivMicAnim;

	/**
	 * Any scroll of the landscape PTZ column closes an open setup row, because showPtzSetupButtons
	 * places that row at the screen position its button had when it opened.
	 */
	private KScrollView.ScrollViewListener scrollerChanged = new KScrollView.ScrollViewListener()
	{
		@Override
		public void onScrollChanged(KScrollView scrollView, int x, int y, int oldx, int oldy)
		{
			if (PtzSetupShowFlag)
				checkPtzControlButtons();
		}
	};
    
	/**
	 * Only onStopTrackingTouch acts, so dragging a bar sends one level when the thumb is released
	 * instead of one per step.
	 */
	private SeekBar.OnSeekBarChangeListener changeSeekBBar=new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
        	
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
        	switch(seekBar.getId())
        	{
        		case R.id.sbBbarShutter:
        			cb.clickSetShutterLevel(seekBar.getProgress());
        			break;
        		case R.id.sbBbarLED:
        			cb.clickSetLEDLevel(seekBar.getProgress());
        			break;
        	}
        }
    };
	public boolean LandScaleFitFlag = true;
	public boolean IsGestureZoomFlag;
	private boolean IsSetGestureZoomBitmapFlag;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF prev = new PointF();
	private PointF mid = new PointF();
	private float dist = (float)1.0;
	private boolean firstInitImageSize = true;
	public int[][] iComboCh=new int[16][16];
	public boolean bIsCombo[] = new boolean[16];
	public boolean isHighResolution;
	public boolean isOnClickUoiAdvAudioBtnFlag = false;
	public int[] iSingleChPanelWidth=new int[16];
	public int[] iSingleChPanelHeight=new int[16];
	public boolean bConnOK[] = new boolean[16];
	public boolean bConnFail[] = new boolean[16];
	
	boolean[] SingleChEnable=new boolean[17];
	
    public int eessn=1;
	
	boolean[] ManualRecordEnable = new boolean[17];
	
	ArrayList<Integer> VideoChList=new ArrayList<Integer>();

	public boolean[] isSupportLivePreviewFlag = new boolean[16];
	public boolean[] isUseLivePreviewCutBase = new boolean[16];
	public boolean[] isLivePreviewLoadingShow = new boolean[16];
	
	/**
	 * Shared click handler for most controls. Branches that open a panel first call checkPanels
	 * with that panel's own index, so every other open panel closes and the chosen one can toggle.
	 */
	private View.OnClickListener clickButton=new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			int id=v.getId();
			switch (id)
			{
			case R.id.ivBack:
				cb.clickBack();
				break;
			case R.id.ivHeaderMenu:
				checkPanels(1);
				showHeaderMenu();
				break;				
			case R.id.ivLeftBarClose:
			case R.id.ivUoiLeftBarClose:
				// Closing the bar only toggles it; expanding first closes the other panels with
				// checkPanels(0).
				showLeftBar();
				break;				
			case R.id.ivLeftBarExpand:
				checkPanels(0);
				showLeftBar();
				break;					
				
			case R.id.tvLiveStream:
				clickStreamTypeBtn("Live");
				break;	
			case R.id.tvSubStream:
				clickStreamTypeBtn("Sub");
				break;	
			case R.id.tvRecordStream:
				clickStreamTypeBtn("Record");
				break;
				
			case R.id.ibMultiCut:
			case R.id.ibMultiCut_h:
				checkPanels(2);
				showMultiCutAnim();
				break;	
			case R.id.ibMultiCut16Ch:
			case R.id.ibMultiCut16Ch_h:
				// Grid buttons switch preview-capable channels to cached snapshots before the
				// layout changes; the 16, 6, 9 and 4 buttons pass the keys 8019, 8020, 8018 and
				// 8017 that BtnToSetDVRCH maps to grid sizes.
				setUseLivePreviewCutBase(true);
				BtnToSetDVRCH(8019);
				break;
			case R.id.ibMultiCut6Ch:
			case R.id.ibMultiCut6Ch_h:
				setUseLivePreviewCutBase(true);
				BtnToSetDVRCH(8020);
				break;
			case R.id.ibMultiCut9Ch:
			case R.id.ibMultiCut9Ch_h:
				setUseLivePreviewCutBase(true);
				BtnToSetDVRCH(8018);
				break;
			case R.id.ibMultiCut4Ch:
			case R.id.ibMultiCut4Ch_h:
				setUseLivePreviewCutBase(true);
				BtnToSetDVRCH(8017);
				break;

			case R.id.ibSpeaker:
			case R.id.ibSpeaker_h:
				setIPCamSpeaker();
				break;				
			case R.id.ibSnapshot:
			case R.id.ibSnapshot_h:
				checkPanels(0);
				cb.clickSnapshot();
				break;
			case R.id.ibRecorder:
			case R.id.ibRecorder_h:
				// checkPanels(7) closes everything except the live-record selection, which
				// clickLiveRecord may then toggle.
				checkPanels(7);
				clickLiveRecord();
				break;
			case R.id.ibAudioCh:
			case R.id.ibAudioCh_h:
				checkPanels(4);
				// IP cameras use their own audio row with speaker and microphone; other devices
				// get the channel-audio pager.
				if (o.IsIPCam)
					showIPCamAudioAnim();
				else
					showAudioChAnim();
				break;
			case R.id.ibIPCamAudioOn:
			case R.id.ibIPCamAudioOn_h:
				setIPCamAudioOnEnable();
				break;
			case R.id.ibSingleCh:
				checkPanels(3);
				showSingleChAnim();
				break;	
			case R.id.ibSingleCh_h:
				checkPanels(3);
				showSingleChAnim();
				break;
			case R.id.ibPtzControl:
			case R.id.ibPtzControl_h:				
				checkPanels(5);
				showPtzControlAnim();
				break;

			case R.id.tvVR1080P:
			case R.id.tvVR720P:
			case R.id.tvVRVGA:
			case R.id.tvVRQVGA:
				// With IP-camera profiles the four buttons send profile indexes "0" to "3";
				// otherwise they send resolution names, which clickStreamTypeBtn may turn into
				// "D1" or "CIF".
				if (id == R.id.tvVR1080P)
					clickStreamTypeBtn(o.IsIpcamProfile ? "0" : "HD1080P");
				else if (id == R.id.tvVR720P)
					clickStreamTypeBtn(o.IsIpcamProfile ? "1" : "HD720P");
				else if (id == R.id.tvVRVGA)
					clickStreamTypeBtn(o.IsIpcamProfile ? "2" : "VGA");
				else if (id == R.id.tvVRQVGA)
					clickStreamTypeBtn(o.IsIpcamProfile ? "3" : "QVGA");
				break;
			
			case R.id.rlIVS:
				clickIVS();
				break;
			case R.id.rlSettings:
				clickAdvance();
				break;
				
			case R.id.rlRuleEngine:
				clickRuleEngine();
				break;	
				
			case R.id.rlPlayback:
				clickPlayback();
				break;
				
			case R.id.rlInformation:
				showInformation();
				break;
				
			// Each button passes its duration in seconds; 0 is the last segment of the row in
			// updateAlarmOutDurationBtn.
			case R.id.ivAlarmOutDur00s:
				clickAlarmOutDurationBtn(0);
				break;					
			case R.id.ivAlarmOutDur03s:
				clickAlarmOutDurationBtn(3);
				break;
			case R.id.ivAlarmOutDur05s:
				clickAlarmOutDurationBtn(5);
				break;
			case R.id.ivAlarmOutDur10s:
				clickAlarmOutDurationBtn(10);
				break;
			case R.id.ivAlarmOutDur20s:
				clickAlarmOutDurationBtn(20);
				break;
			case R.id.ivAlarmOutDur30s:
				clickAlarmOutDurationBtn(30);
				break;	
				
			case R.id.tvPreset1:
				// A short press goes to a stored preset with commands 8 to 13, but only once that
				// preset has been stored; otherwise a toast says so. Storing is the long press in
				// longClickButton.
				if(o.CanGoPreset1)
					clickPresetBtn(1, 8);
				else
					PelmetraLib.showToast(mContext, R.string.PresetNotYet);
				break;
			case R.id.tvPreset2:
				if(o.CanGoPreset2)
					clickPresetBtn(2, 9);
				else
					PelmetraLib.showToast(mContext, R.string.PresetNotYet);
				break;
			case R.id.tvPreset3:
				if(o.CanGoPreset3)
					clickPresetBtn(3, 10);
				else
					PelmetraLib.showToast(mContext, R.string.PresetNotYet);
				break;
			case R.id.tvPreset4:
				if(o.CanGoPreset4)
					clickPresetBtn(4, 11);
				else
					PelmetraLib.showToast(mContext, R.string.PresetNotYet);
				break;
			case R.id.tvPreset5:
				if(o.CanGoPreset5)
					clickPresetBtn(5, 12);
				else
					PelmetraLib.showToast(mContext, R.string.PresetNotYet);
				break;
			case R.id.tvPreset6:
				if(o.CanGoPreset6)
					clickPresetBtn(6, 13);
				else
					PelmetraLib.showToast(mContext, R.string.PresetNotYet);
				break;	
				
			// IR intensity uses the values 0, 5 and 10; SetIRI asks for confirmation before
			// sending 10.
			case R.id.ivIRI_Off:
				SetIRI(0);
				break;
			case R.id.ivIRI_Normal:
				SetIRI(5);
				break;
			case R.id.ivIRI_Enhence:
				SetIRI(10);
				break;
			case R.id.btnBuy:
				gotoBuyQuota();
				break;
			case R.id.ibImgScale_h:
				checkPanels(0);
				changeScale();
				break;
			default:
				LOG(TypeDefine.LL.E, "UI unknown event click.");
				break;
			}
		}
	};

	/**
	 * A long press on a preset stores the current position under it with commands 14 to 19.
	 * Returning true for every id consumes the long press, so Android does not also fire the short
	 * click that would go to the preset.
	 */
	private View.OnLongClickListener longClickButton=new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View v)
        {
            int id=v.getId();
            switch(id)
            {
            	default:
        			LOG(TypeDefine.LL.E, "UI unknown event long-click.");
        			break;
                case R.id.tvPreset1:
                	clickPresetBtn(1, 14);
                    break;
                case R.id.tvPreset2:
                	clickPresetBtn(2, 15);
                    break;
                case R.id.tvPreset3:
                	clickPresetBtn(3, 16);
                    break;
                case R.id.tvPreset4:
                	clickPresetBtn(4, 17);
                    break;
                case R.id.tvPreset5:
                	clickPresetBtn(5, 18);
                    break;
                case R.id.tvPreset6:
                	clickPresetBtn(6, 19);
                    break;
                case R.id.tvVVDeviceTitle:
                	break;
            }
            return true;
        }
    };

	/**
	 * Push-to-talk: sending is on while the finger is down. CANCEL is handled like UP, so sending
	 * stops even when the parent takes the gesture away.
	 */
	private View.OnTouchListener touchMicrophone = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				ivMicrophone.setVisibility(View.GONE);
				ivMicAnim.setVisibility(View.VISIBLE);
				((AnimationDrawable)ivMicAnim.getDrawable()).start();
				cb.touchSetMicSending(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				ivMicAnim.setVisibility(View.GONE);
				ivMicrophone.setVisibility(View.VISIBLE);
				cb.touchSetMicSending(false);
				break;
			default:
				break;
			}
			return true;
		}
	};

	/**
	 * Touch handler of the single live view in swipe-PTZ mode. Returns false, so the touch is not
	 * consumed, unless gestures are enabled, no animation runs and PtzOn is set.
	 */
	private View.OnTouchListener touchMyLiveView = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			LOG(TypeDefine.LL.V, "touchMyLiveView PtzOn="+PtzOn);

			if((gestureFlag)&&!IsAnimating&&PtzOn)
			{
				// Pinch handling applies only to channels with ePTZ or optical zoom; it runs on
				// the masked action so second-finger events are seen.
				if (o.myPtzEPTZ[0] || o.myPtzZoom[0])
				{
					switch (event.getAction() & MotionEvent.ACTION_MASK)
					{
						case MotionEvent.ACTION_DOWN:
							savedMatrix.set(matrix);
							prev.set(event.getX(), event.getY());
							mode = 1;
							break;
	                    case MotionEvent.ACTION_UP:
	                    	mode = 0;
	                    	ZoomingFlag = false;
	                    	break;				
						case MotionEvent.ACTION_POINTER_DOWN:
							// A second finger closer than 10 px is too near to measure, so zoom
							// mode is not entered and the event falls through.
							oldDist = spacing(event);
							if (oldDist > 10f)
						    {
						         savedMatrix.set(matrix);
						         midPoint(mid, event);
						         mode = 2;//zoom
						         LOG(TypeDefine.LL.D, "mode=ZOOM");
						         return true;
						     }
							break;
						case MotionEvent.ACTION_POINTER_UP:
							mode = 0;
							ZoomingFlag = false;
							break;
						case MotionEvent.ACTION_MOVE:
							if (mode == 1)
							{
								matrix.set(savedMatrix);
								matrix.postTranslate(event.getX() - prev.x, event.getY() - prev.y);
							}
							else if (mode == 2)
							{							
								float newDist = spacing(event);

								// With digital PTZ available but switched off and no optical zoom,
								// a pinch changes nothing.
								if (o.myPtzDPTZ && !o.myPtzDPTZOn && !o.orgPtzZoom)
								{
									LOG(TypeDefine.LL.E, "has DPTZ but turn off, so don't do any zoom.");
								}
						    	else if (newDist > 10f)
						    	{
									if (ZoomingFlag)
										return true;

									// Only a change of over 100 px sends a command: oldDist 300 to
									// newDist 180 is 120, a zoom out; 300 to 350 is 50 and sends
									// nothing, though the matrix still follows the pinch.
									if (oldDist - newDist > 100f)
									{
							    		LOG(TypeDefine.LL.V, "ZOOM OUT !!!!!!!!!!!!!!! " +oldDist+" => "+newDist);
							    		SetPtzZoomInMore(false);
							    		ZoomingFlag = true;
							    	}
							    	else if (newDist - oldDist > 100f)
							    	{
										LOG(TypeDefine.LL.V, "ZOOM IN !!!!!!!!!!!!!!! " +oldDist+" => "+newDist);								    		
										SetPtzZoomInMore(true);
										ZoomingFlag = true;
							    	}
							    	
									matrix.set(savedMatrix);

									float scale = newDist / oldDist;         
							        matrix.postScale(scale, scale, mid.x, mid.y);
									
									return true;
						    	}
					        }
							break;
						default:
							break;
					}
				}
				
				// After pinch handling the unmasked action decides tap and swipe. Only DOWN, UP
				// and MOVE go further; pointer actions carry index bits, differ from MOVE and are
				// consumed at the last branch.
				int action=event.getAction();
				if (action == MotionEvent.ACTION_DOWN)
				{
					ScrollDownX = (int) event.getX();
					ScrollDownY = (int) event.getY();
				}
				else if (action == MotionEvent.ACTION_UP)
				{
					// ScrollDownX still set at finger-up means no swipe fired during the gesture,
					// so the touch counts as a tap.
					if (ScrollDownX > 0)
					{
						boolean isEPTZ = o.myPtzEPTZ[0] || o.myPtzDPTZ;
						
		                // A tap while an earlier tap still waits is a double tap. For zoom-capable
		                // channels it hides the max-zoom animation, sends hot point 1 when the
		                // channel can aim at a point, then after 3 s toggles ePTZ or asks for
		                // maximum zoom.
		                if (touchDownFlag)
		                {
		                	if (isEPTZ || o.myPtzZoom[0])
		                	{
			                	mUILib.showPtzZoomMaxAnim(false);
		                		
			                    if (isEPTZ || o.myPtzPan[0] && o.myPtzTilt[0])
								{                    
			            			cb.touchSetHotPoint(1);
			            		}
			                    
			                    if (o.myPtzEPTZ[0])
			                    {
			                    	new Handler().postDelayed(new Runnable()
			                    	{
			                    		@Override
			                    		public void run()
			                    		{
			                    			SetEPTZ();
			                    		}
			                    	}, 3000L);
			                    }
			                    else
			                    {
			                    	String protocol = o.myDvrProtocol[0];
			                    	// Protocols containing "P-D" or "P-P" end here, so
			                    	// SetPtzZoomMax is not called for them.
			                    	if (protocol.contains("P-D") || protocol.contains("P-P"))
			                    		return true;
			                    	SetPtzZoomMax();
			                    }
		                	}
		                	
		                    touchDownFlag = false;
		                }
			    	    else if ((isEPTZ || o.myPtzPan[0] || o.myPtzTilt[0] || o.myPtzZoom[0])
			    	    		&& (o.myPtzEPTZ[0] || o.myPtzDPTZOn || o.myPtzPan[0] || o.myPtzTilt[0]))
		                {
		                	// A single tap on a channel that can move starts a 500 ms wait. With
		                	// ePTZ present but off it only holds touchDownFlag for a possible
		                	// second tap; otherwise the hot point is sent after 500 ms unless a
		                	// second tap cleared the flag.
		                	if (o.myPtzEPTZ[0] && !ePTZ_On)
		                	{
		                		waitforCloseTouchDownFlag();
		                	}
		                	else
		                		waitforCloseHotPointFocus();
		                }	
					}
					else if (JoyStickIndex > 0)
					{
						// ScrollDownX was reset by dropPTZ, so this finger-up ends a held hybrid
						// move: the joystick arrow is hidden and command 28 is sent.
						mUILib.showPtzJoystick(JoyStickIndex, View.GONE);
						cb.clickSetPtzCommand(28);
						JoyStickIndex = 0;
					}
					ScrollDownX = 0;
					ScrollDownY = 0;
					return true;
				}
				else if (action != MotionEvent.ACTION_MOVE)
				{
					return true;
				}

				// Swipe detection on MOVE. threshold is 30 scaled px; with a scale of 2 it is 60
				// px, so a diagonal needs more than 60 px on both axes and a straight move more
				// than 120 px on one.
				if (ScrollDownX > 0)
				{
					int threshold = sc(30);
					int dX = (int) event.getX() - ScrollDownX;
					int dY = (int) event.getY() - ScrollDownY;
					boolean digitalOn = ePTZ_On || o.myPtzDPTZOn;
					boolean hybridDccs = false;
					boolean canDiagonal = false;
					boolean canMoveDiagonal = false;
					boolean canMoveStraight = false;
					try
					{
						// The try guards the capability lookups; if any fails, diagonal and
						// straight digital moves are turned off and only the plain pan and tilt
						// checks below remain.
						hybridDccs = o.IsHybrid && o.myDvrDCCS[0];
						canDiagonal = o.IsIPCam || hybridDccs;
						canMoveDiagonal = digitalOn || (o.myPtzPan[0] && o.myPtzTilt[0]) || hybridDccs;
						canMoveStraight = digitalOn || hybridDccs;
					}
					catch (Exception e)
					{
						e.printStackTrace();
						canMoveDiagonal = false;
						canMoveStraight = false;
					}

					// diagonal swipes first, then horizontal and vertical ones with a doubled threshold
					if (canDiagonal && dX < -threshold && dY < -threshold)
					{
						// Up-left sends 23, up-right 22, down-left 21, down-right 20. hybridDccs
						// becomes dropPTZ's EN argument, so hybrid channels hold the move as a
						// joystick until finger-up instead of playing a one-shot animation.
						if (canMoveDiagonal)
							dropPTZ(23, hybridDccs);
						return true;
					}
					if (canDiagonal && dX > threshold && dY < -threshold)
					{
						if (canMoveDiagonal)
							dropPTZ(22, hybridDccs);
					}
					else if (canDiagonal && dX < -threshold && dY > threshold)
					{
						if (canMoveDiagonal)
							dropPTZ(21, hybridDccs);
					}
					else if (canDiagonal && dX > threshold && dY > threshold)
					{
						if (canMoveDiagonal)
							dropPTZ(20, hybridDccs);
					}
					else if (dX < -threshold * 2)
					{
						// Straight swipes: left sends 25 and right 24 for channels that pan, up
						// sends 27 and down 26 for channels that tilt, or for any channel with
						// digital PTZ on.
						if (canMoveStraight || o.myPtzPan[0])
							dropPTZ(25, hybridDccs);
					}
					else if (dX > threshold * 2)
					{
						if (canMoveStraight || o.myPtzPan[0])
							dropPTZ(24, hybridDccs);
					}
					else if (dY < -threshold * 2)
					{
						if (canMoveStraight || o.myPtzTilt[0])
							dropPTZ(27, hybridDccs);
					}
					else if (dY > threshold * 2 && (canMoveStraight || o.myPtzTilt[0]))
					{
						dropPTZ(26, hybridDccs);
					}
				}
				return true;
			}
			else
			{
				LOG(TypeDefine.LL.W, "touchMyLiveView return false;");
				return false;
			}
		}
	};
	private Handler showHotPointIconHandler;
	private View.OnTouchListener touchMultiChView;
	public Handler handlerDrawBitmapNvr4Ch;
	public Handler handlerDrawBitmapNvr6Ch;
	public Handler handlerDrawBitmapNvr9Ch;
	public Handler handlerDrawBitmapNvr16Ch;
	public Handler handlerDrawBitmapNvrSingleCh;
	private View.OnTouchListener touchQuickPTZ;
	private View.OnTouchListener touchGestureZoom;

    /**
     * Creates the Handlers and listeners that read instance state; they are built in the
     * constructor, so they exist before onCreate runs.
     */
    public LiveViewMultiDevUI()
	{
		// Runs about 500 ms after a single tap. If no second tap cleared touchDownFlag, it sends
		// hot point 0, plays the hot-point animation and ends the wait.
		this.showHotPointIconHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if(touchDownFlag)
				{
					cb.touchSetHotPoint(0);
					mUILib.showHotPointAnimation();
					touchDownFlag=false;
				}
				super.handleMessage(msg);
			}
		};

		// Grid cell touch. In record-selection mode taps toggle recording; otherwise a tap opens
		// that cell as a single channel and a horizontal move past 30 scaled px pages the grid.
		this.touchMultiChView = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (IsAnimating)
					return false;
				if (LiveRecEdit)
					return LiveRecordOnTouch(v, event);

				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN)
				{
					ScrollDownX = (int) event.getX();
				}
				else if (action == MotionEvent.ACTION_UP)
				{
					// Still set at finger-up means no page swipe fired, so the touch was a tap on
					// this cell.
					if (ScrollDownX > 0)
						goMultiCutToSingleCh(v);
					ScrollDownX = 0;
					return true;
				}
				else if (action != MotionEvent.ACTION_MOVE)
				{
					return true;
				}

				if (ScrollDownX > 0)
				{
					int threshold = sc(30);
					int dX = (int) event.getX() - ScrollDownX;
					// A move left sends direction 25 and a move right 24 to MultiChCutAnimation,
					// which resets ScrollDownX so one swipe pages once.
					if (dX < -threshold)
						MultiChCutAnimation(v, 25);
					else if (dX > threshold)
						MultiChCutAnimation(v, 24);
				}
				return true;
			}
		};

		// Redraws one 4-grid cell. msg.what is the device index, and getChId turns it into the
		// cell of the current page; e.g. with 10 channels on page 43 it subtracts min(10, 12) - 4
		// = 6, so device 8 lands in cell 2.
		this.handlerDrawBitmapNvr4Ch = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
		        try
		        {
		        	if(IsAnimating)return;
		        	int iDevId=msg.what;
		        	// A device that failed to connect keeps its failure image and is not redrawn.
		        	if(bConnFail[iDevId])
		        		return;
		        	int ch=getChId(iDevId);
			        ImageView myCutView=getMultiCutImageViewByChId(ch);
			        int rec=0;
			        if(LIVE_RECORD_SUPPORT&&CareLiveRecord)
			        	rec=getMultiCutRecordByChId(ch);
			        DrawBitmapNvrCh(myCutView, iDevId, ch, rec);
		        }
		        catch (Exception e)
		        {
		        	e.printStackTrace();
		        }
		    }
		};

		// Redraws one 6-grid cell in the current orientation and also touches the matching cell of
		// the other orientation: it shows the cover image there, or sets FIT_XY while the cell is
		// still marked loading.
		this.handlerDrawBitmapNvr6Ch = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
		        try
		        {
		        	if(IsAnimating)return;
		        	int iDevId=msg.what;
		        	if(bConnFail[iDevId])
		        		return;
		        	int ch=getChId(iDevId);
		        	ImageView myCutView=getImageViewByChId6CutOther(ch);
	    	        if (myCutView != null)
		            {
		                if (bVCoverNVR[iDevId])
		                {
		                	myCutView.setImageBitmap(bmCover);
		                	myCutView.setScaleType(ImageView.ScaleType.CENTER);
		                }
		                else if (bNvrCutProgress[ch])
		                {
		                	myCutView.setScaleType(ImageView.ScaleType.FIT_XY);
		                }
		            }

		            myCutView = getMultiCutImageViewByChId(ch);
		            int rec=0;
		            if(LIVE_RECORD_SUPPORT&&CareLiveRecord)
		            	rec=getMultiCutRecordByChId(ch);
			        DrawBitmapNvrCh(myCutView, iDevId, ch, rec);
		        }
		        catch (Exception e)
		        {
		        	e.printStackTrace();
		        }
		    }
		};

		this.handlerDrawBitmapNvr9Ch = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
		        try
		        {
		        	if(IsAnimating)return;
		        	int iDevId=msg.what;	        
			        if(bConnFail[iDevId])
		        		return;
			        
			        int ch=getChId(iDevId);
			        ImageView myCutView=getMultiCutImageViewByChId(ch);
			        int rec=0;
			        if(LIVE_RECORD_SUPPORT&&CareLiveRecord)
			        	rec=getMultiCutRecordByChId(ch);
			        DrawBitmapNvrCh(myCutView, iDevId, ch, rec);
		        }
		        catch (Exception e)
		        {
		        	e.printStackTrace();
		        }
		    }
		};

		// On the 16-grid, cells and device indexes are the same, so msg.what is used for both
		// without translation.
		this.handlerDrawBitmapNvr16Ch = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
		        try
		        {
		        	if(IsAnimating)return;
		        	int ch=msg.what;
		        	if(bConnFail[ch])
		        		return;

			        ImageView myCutView=getMultiCutImageViewByChId(ch);
			        int rec=0;
			        if(LIVE_RECORD_SUPPORT&&CareLiveRecord)
			        	rec=getMultiCutRecordByChId(ch);
			        DrawBitmapNvrCh(myCutView, ch, ch, rec);
		        }
		        catch (Exception e)
		        {
		        	e.printStackTrace();
		        }
		    }
		};

		// Draws the shown channel's frame into the single view, or into the gesture-zoom view
		// while zoomed.
		this.handlerDrawBitmapNvrSingleCh = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try
				{
					if(IsAnimating)return;
					int iDevId=msg.what;
					if(bConnFail[iDevId])
						return;
					// A frame from any other device (device index + 1 differs from M_SINGLE_CH) is
					// dropped, which covers messages still queued from before a channel switch.
					if (M_SINGLE_CH != iDevId + 1)
					{
						Log.e("KKK", "DROP!!! handlerDrawBitmapNvrSingleCh M_SINGLE_CH=" + M_SINGLE_CH + ", devId=" + iDevId);
						return;
					}
					// Re-runs the zoom fit if initImageSize had been waiting for a bitmap.
					checkInitImageSize();
					ImageView view;
					if (IsGestureZoomFlag)
						view = ivGestureView;
					else
						view = ivMyLiveView;

					// Cover and loss placeholders are centred rather than stretched, and they take
					// priority over any frame.
					if (bCoverImageDraw[iDevId])
					{
						view.setImageBitmap(bmCover);
						view.setScaleType(ImageView.ScaleType.CENTER);
					}
					else if (bVLossImageDraw[iDevId])
					{
						view.setImageBitmap(bmVLoss);
						view.setScaleType(ImageView.ScaleType.CENTER);
					}
					else
					{
						// While live preview is in use for this device, the cached snapshot
						// becomes m_bmp; otherwise the preview spinner is cleared and m_bmp is
						// shown as it stands.
						if (isSupportLivePreviewFlag[iDevId] && isUseLivePreviewCutBase[iDevId])
							m_bmp = PelmetraLib.getSnapshotCache(mContext, mo.MDO[iDevId].chNo, mo.MDO[iDevId].o);
						else
							disableChViewLoading(iDevId);
						view.setImageBitmap(m_bmp);
						// The first frame after loading ends the progress state: stretch scaling,
						// size the view to the source ratio and enable the gesture panel.
						if (bSingleChProgress)
						{
							ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
							bSingleChProgress = false;
							updateMyLiveView();
							setGesturePanel(true);
						}
					}
					// The single-view record icon follows LiveRec, once the record button has been
					// used.
					if (LIVE_RECORD_SUPPORT && CareLiveRecord)
						ivLiveRecordingSingleCh.setVisibility(LiveRec[iDevId] <= 0 ? View.GONE : View.VISIBLE);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		// Consumes touches only while quick PTZ is on and hands them to the Callback; otherwise
		// they pass through.
		this.touchQuickPTZ = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (o.myQuickPtzOn)
					return cb.onTouchQuickPTZ(v, event);
				return false;
			}
		};

		// Drag and pinch for the gesture-zoom overlay; after each handled event the matrix is
		// applied to ivGestureView and re-centred.
		this.touchGestureZoom = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(IsAnimating)
					return false;

				switch (event.getAction() & MotionEvent.ACTION_MASK)
				{
					case MotionEvent.ACTION_DOWN:
						savedMatrix.set(matrix);
						prev.set(event.getX(), event.getY());
						mode = 1;
						break;
	                case MotionEvent.ACTION_UP:
	                	// Finger-up refits the image when its width has fallen below the screen
	                	// width or grown past five times it.
	                	checkZoom(true);
	                    mode = 0;
	                    break;				
					case MotionEvent.ACTION_POINTER_DOWN:
						// dist is the pinch start spacing for this listener, kept apart from
						// oldDist used by touchMyLiveView.
						dist = spacing(event);
					    
						if (spacing(event) > 10f)
					    {
					         savedMatrix.set(matrix);
					         midPoint(mid, event);
					         mode = 2;//zoom
					     }
						break;
					case MotionEvent.ACTION_POINTER_UP:
						mode = 0;
						break;
					case MotionEvent.ACTION_MOVE:
						if (mode == 1)
						{
							float dX = event.getX() - prev.x;
							float dY = event.getY() - prev.y;
							
							if (dX != 0)
							{
								// One-finger moves pan only while the zoomed image is wider than
								// 1.1 screen widths; otherwise a horizontal move past 50 scaled px
								// switches to the neighbouring channel.
								if (CanDragImage())
								{
									matrix.set(savedMatrix);
									matrix.postTranslate(dX, dY);
								}
								else
								{
									// a horizontal swipe on an image that can't be dragged switches the channel
									if (ChildNo > 1)
									{
										if (dX > sc(50))
										{
											SingleChAnimation(24);
											// mode goes back to 0 so a single swipe changes only
											// one channel.
											mode = 0;
										}
										else if (dX < sc(-50))
										{
											SingleChAnimation(25);
											mode = 0;
										}
									}
									return true;
								}
							}
						}
						else if (mode == 2)
						{
							if (!CanZoomImage())
								return true;

							float newDist = spacing(event);
							
							if (newDist > 10f)
						    {
								// The first pinch past 10 px swaps the live view for the zoom
								// overlay.
								if (!IsGestureZoomFlag)
								{
									showGestureZoomView(true);
								}
						         
						         float scale = newDist / dist;
						         
						         // Growing stops at four screen widths; shrinking is allowed here
						         // and checkZoom refits on finger-up.
						         if ((scale > 1) && (IsZoomInMax()))
						        	 return true;
						         
						         matrix.set(savedMatrix);
						         matrix.postScale(scale, scale, mid.x, mid.y);
						    }
						}
						break;
					default:
						break;
				}

				ivGestureView.setImageMatrix(matrix);
				center();

				return true;
			}
		};
	}
    
    
	/**
	 * Both overloads log under the tag "MyLiveUI"; this one-argument form uses debug level.
	 */
	private void LOG(String message) {
	    PelmetraLib.LOG(LL.D, "MyLiveUI", message);
	}
	
	private void LOG(LL level, String message) {
	    PelmetraLib.LOG(level, "MyLiveUI", message);
	}

    
    /////////////////////////////////////
    //
    //  Activity Lifecycle
    //
    /////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LOG("LiveViewMultiDevUI onCreate()");
        // Hides the title; before API 35 the window goes fullscreen, while on API 35 only the
        // status bar colour is set and screenOrientation later measures the usable screen area.
        PelmetraLib.TranslateAnimation(this, true);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (PelmetraLib.SDK_API_35)
            PelmetraLib.SetStatusBarBgColor(this);
        else
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView  (R.layout.live_view_mobile);
        // Keeps the screen on while the live view is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        mContext = this;
        
        if (true) {
	        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(clickButton);
	        llVVHeader=(LinearLayout)findViewById(R.id.llVVHeader);
	        ((ImageView) findViewById(R.id.ivHeaderMenu)).setOnClickListener(clickButton);
	        llHeaderMenu = (LinearLayout) findViewById(R.id.llHeaderMenu);
	        rlPlayback 	 = (RelativeLayout) findViewById(R.id.rlPlayback);
	        rlIVS      	 = (RelativeLayout) findViewById(R.id.rlIVS);
	        ((RelativeLayout) findViewById(R.id.rlInformation)).setOnClickListener(clickButton);
	        rlSettings   =  (RelativeLayout)findViewById(R.id.rlSettings);
	        rlRuleEngine = (RelativeLayout) findViewById(R.id.rlRuleEngine);
	        ivUoiScale      = (ImageView) findViewById(R.id.ivUoiScale);
	        tvUoiScale      = (TextView)  findViewById(R.id.tvUoiScale);
	        rlUoiMainPanel = (RelativeLayout) findViewById(R.id.rlUoiMainPanel);
	        llVVBbar=(LinearLayout)findViewById(R.id.llVVBbar);
	        ibSnapshot  =(ImageButton)findViewById(R.id.ibSnapshot);
	        ibSnapshot.setOnClickListener(clickButton);
	        ibRecorder  =(ImageButton)findViewById(R.id.ibRecorder);
	        // The record buttons and their dividers are shown only when live recording is
	        // supported.
	        ibRecorder.setVisibility(LIVE_RECORD_SUPPORT?View.VISIBLE:View.GONE);
	        ivLiveRecordingSingleCh =(ImageView) findViewById(R.id.ivLiveRecordingSingleCh);
	        ((ImageView)findViewById(R.id.ivRecDivider)).setVisibility(LIVE_RECORD_SUPPORT?View.VISIBLE:View.GONE);
	        llMultiCut = (LinearLayout) findViewById(R.id.llMultiCut);
	        rlPtzSetupBar = (RelativeLayout) findViewById(R.id.rlPtzSetupBar);
	        ivBBarCmdAnimation = (ImageView) findViewById(R.id.ivBBarCmdAnimation);
	        PTZ_CMD_ANIM_LP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);    
	        PTZ_CMD_ANIM_LP.setMargins(0, 0, 0, 0);
	        PTZ_CMD_ANIM_LP_H = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);    
	        PTZ_CMD_ANIM_LP_H.setMargins(0, 0, sc(60), 0);
	        ivLeftBarExpand = (ImageView)findViewById(R.id.ivLeftBarExpand);
	        ivLeftBarExpand.setOnClickListener(clickButton);
	        ((ImageView) findViewById(R.id.ivLeftBarClose)).setOnClickListener(clickButton);
	        ((ImageView) findViewById(R.id.ivUoiLeftBarClose)).setOnClickListener(clickButton);
	        llLeftBar = (LinearLayout) findViewById(R.id.llLeftBar);
	        llUoiLeftBar = (LinearLayout) findViewById(R.id.llUoiLeftBar);
	        ibSnapshot_h=(ImageButton)findViewById(R.id.ibSnapshot_h);
	        ibSnapshot_h.setOnClickListener(clickButton);
	        ibRecorder_h=(ImageButton)findViewById(R.id.ibRecorder_h);
	        ibRecorder_h.setVisibility(LIVE_RECORD_SUPPORT?View.VISIBLE:View.GONE);
	        ((ImageView)findViewById(R.id.ivRecDivider_h)).setVisibility(LIVE_RECORD_SUPPORT?View.VISIBLE:View.GONE);
	        ibImgScale_h=(ImageButton)findViewById(R.id.ibImgScale_h);
	        ibImgScale_h.setOnClickListener(clickButton);
	        llMultiCut_h = (LinearLayout) findViewById(R.id.llMultiCut_h);
	        
	        // Video View Panel
	        textColorBtnOn  = getResources().getColor(R.color.white);
	        textColorBtnOff = getResources().getColor(R.color.header_bg);
	        ivMyLiveView      = (ImageView) findViewById(R.id.ivMyLiveView);
	        ivMyLiveViewEmpty = (ImageView) findViewById(R.id.ivMyLiveViewEmpty);
	        ivMyLiveViewAnim  = (ImageView) findViewById(R.id.ivMyLiveViewAnim);
	        ivGestureView  = (ImageView) findViewById(R.id.ivGestureView);
	        ivGestureZoom  = (ImageView) findViewById(R.id.ivGestureZoom);
	        ivQuickPTZ     = (ImageView) findViewById(R.id.ivQuickPTZ);
	        llLiveNvr4Cut        = (LinearLayout) findViewById(R.id.llLiveNvr4Cut);
	        llLiveNvr4CutEmpty   = (LinearLayout) findViewById(R.id.llLiveNvr4CutEmpty);
	        llLiveNvr6CutPort    = (LinearLayout) findViewById(R.id.llLiveNvr6CutPort);
	        llLiveNvr6CutPortEmpty=(LinearLayout) findViewById(R.id.llLiveNvr6CutPortEmpty);
	        llLiveNvr6CutLand        = (LinearLayout) findViewById(R.id.llLiveNvr6CutLand);
	        llLiveNvr6CutLandEmpty   = (LinearLayout) findViewById(R.id.llLiveNvr6CutLandEmpty);
	        llLiveNvr9Cut        = (LinearLayout) findViewById(R.id.llLiveNvr9Cut);
	        llLiveNvr9CutEmpty   = (LinearLayout) findViewById(R.id.llLiveNvr9CutEmpty);
	        llLiveNvr16Cut       = (LinearLayout) findViewById(R.id.llLiveNvr16Cut);
	        llDepDvr4Cut         = (LinearLayout) findViewById(R.id.llDepDvr4Cut);
	        llDepDvr9Cut         = (LinearLayout) findViewById(R.id.llDepDvr9Cut);
	        llDepDvr16Cut        = (LinearLayout) findViewById(R.id.llDepDvr16Cut);
	        
	        tvUoiServerTime      = (TextView)findViewById(R.id.tvUoiServerTime);
	        tvVVDeviceTitle       = (TextView)findViewById(R.id.tvVVDeviceTitle);
	        tvTitleBar           = (TextView)findViewById(R.id.tvTitleBar);
	        tvMyLiveViewTitle    = (TextView)findViewById(R.id.tvMyLiveViewTitle);
	        tvStreamInfoTitle    = (TextView)findViewById(R.id.tvStreamInfoTitle);
	        tvStreamInfoIP       = (TextView)findViewById(R.id.tvStreamInfoIP);
	        tvStreamInfoReso     = (TextView)findViewById(R.id.tvStreamInfoReso);
	        tvStreamInfoQual     = (TextView)findViewById(R.id.tvStreamInfoQual);
	        tvStreamInfoAudio    = (TextView)findViewById(R.id.tvStreamInfoAudio);
	        tvStreamInfoRate     = (TextView)findViewById(R.id.tvStreamInfoRate);
	        tvStreamInfoTime     = (TextView)findViewById(R.id.tvStreamInfoTime);
	        tvStreamInfoUser     = (TextView)findViewById(R.id.tvStreamInfoUser);
	        tvStreamInfoVers     = (TextView)findViewById(R.id.tvStreamInfoVers);
	        tvCloudRemainTime    = (TextView)findViewById(R.id.tvCloudRemainTime);
	        tvCloudRemainQuota    = (TextView)findViewById(R.id.tvCloudRemainQuota);
	        btnBuy = (Button)  findViewById(R.id.btnBuy);
	        btnBuy.setOnClickListener(clickButton);
	        tvVVDeviceTitle.setOnLongClickListener(longClickButton);
	        tlStreamingInfo = (TableLayout) findViewById(R.id.tlStreamingInfo);
	        // Column 1 may shrink, so long values wrap instead of widening the stream-info table.
	        tlStreamingInfo.setColumnShrinkable(1, true);
	        
	        trCloudConnType    = (TableRow)findViewById(R.id.trCloudConnType);
	        trCloudRemainTime  = (TableRow)findViewById(R.id.trCloudRemainTime);
	        trCloudRemainQuota = (TableRow)findViewById(R.id.trCloudRemainQuota);
	        trStreamInfoIP     = (TableRow)findViewById(R.id.trStreamInfoIP);
	        trStreamInfoReso   = (TableRow)findViewById(R.id.trStreamInfoReso);
	        
	        dm = getResources().getDisplayMetrics();
	        
	        // Animation Listener
	        acb = new AnimCallback() {
				@Override
				public void onAminEnd(int index, int animIndex) {
					switch (index) {
					case 2:	MultiCutShowFlag  ^= true; showMultiCutPanel();				break;
					case 3:	SingleChShowFlag  ^= true; showSingleChPanel();				break;
					case 4:	AudioChShowFlag   ^= true; 
							if (o.IsIPCam) {
								if (IPCamAudioOpen != AudioChShowFlag)
									cb.setIPCamAudio(AudioChShowFlag);
								IPCamAudioOpen = AudioChShowFlag;
								showIPCamAudioPanel();
							}
							else 
								showAudioChPanel();		break;
					case 5: PtzControlShowFlag^= true; showPtzControlPanel();				break;
					// For setup rows animIndex carries the key of the button that started the
					// fade, so the right row is shown.
					case 6: PtzSetupShowFlag  ^= true; showPtzSetupPanel(animIndex);		break;
					}
				}
	        };
	    }
    }
    

    /**
     * Device-side channel number for list position index: IP cameras and the lite camera count as
     * channel 1, other devices use their chNo. Any failure, such as mo being null or the index out
     * of range, also returns 1.
     */
    public int getChannelNo(int index) {
    	
    	try {
    		LiveOO o_ = mo.MDO[index].o;
    		if (o_.IsIPCam || o_.isPelmetraLiteIPCFlag)
    			return 1;
    		else
    			return mo.MDO[index].chNo;    			
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		return 1;
    	}
    }
    
    
 
    public void initUI(final Callback cb) {
    	
    	// Must run before the panels are used: stores the Callback, creates mUILib and sizes the
    	// EZum arrays to childNo + 1 so index M_SINGLE_CH fits for every channel.
    	this.cb = cb;
    	
    	mUILib = new LiveViewMultiDevUI_Lib(this);
    	
    	// Cloud rows start hidden while the IP and resolution rows of the info table are shown.
    	trCloudConnType.setVisibility(View.GONE);
        trCloudRemainTime.setVisibility(View.GONE);
        trCloudRemainQuota.setVisibility(View.GONE);
        trStreamInfoIP.setVisibility(View.VISIBLE);
        trStreamInfoReso.setVisibility(View.VISIBLE);
        
        tvVVDeviceTitle.setText(mo.Title);
        
        EZumShowOn  = new boolean[mo.childNo+1];
        EZumRecover = new boolean[mo.childNo+1];
        recoverEZum = new HashMap<String, HashMap<String, String>>();

    }
    

    private void showHeaderMenu() {
    	
    	// Does nothing while channels are being chosen for live recording.
    	if (!LIVE_RECORD_SUPPORT || !CareLiveRecord || !LiveRecEdit) {
    		
	    	// The menu slides vertically between -72 scaled px and 0; the flag flips only when the
	    	// animation ends, which then sets the final visibility.
	    	float startX = HeaderMenuShowFlag?0:sc(-72);
	    	float endX = HeaderMenuShowFlag?sc(-72):0;
	    	
	    	llHeaderMenu.setVisibility(View.VISIBLE);
	    	
	    	TranslateAnimation anim = new TranslateAnimation(0, 0, startX, endX);
	  		anim.setDuration(300);
	  		anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					HeaderMenuShowFlag ^= true;
					llHeaderMenu.setVisibility(HeaderMenuShowFlag?View.VISIBLE:View.GONE);
					// Closing the menu also closes an open stream-info table.
					if (!HeaderMenuShowFlag && DevInfoFlag)
						showInformation();
				}
			});
	    	llHeaderMenu.startAnimation(anim);
    	}
    }

    private void showLeftBar() {
    	
        // The bar slides horizontally between -72 scaled px and 0; the UOI layout flag picks which
        // of the two bars is moved.
        float startX = LeftBarShowFlag ? 0 : sc(-72); // left side from the LL visible area
        float endX = LeftBarShowFlag ? sc(-72) :0; // left side from the LL visible area
        
        if (EagleEyes.IsOemUoi)
        	llUoiLeftBar.setVisibility(View.VISIBLE);
        else
        	llLeftBar.setVisibility(View.VISIBLE);
        // The expand arrow hides during the slide and returns only if the bar ends up hidden.
        ivLeftBarExpand.setVisibility(View.GONE);
        
        TranslateAnimation anim = new TranslateAnimation(startX, endX, 0, 0);
  		anim.setDuration(300);
  		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
		    	LeftBarShowFlag ^= true;
		    	if (EagleEyes.IsOemUoi)
		    		llUoiLeftBar.setVisibility(LeftBarShowFlag?View.VISIBLE:View.GONE);
		    	else
		    		llLeftBar.setVisibility(LeftBarShowFlag?View.VISIBLE:View.GONE);
		    	ivLeftBarExpand.setVisibility(LeftBarShowFlag?View.GONE:View.VISIBLE);
			}
		});
        if (EagleEyes.IsOemUoi)
        	llUoiLeftBar.startAnimation(anim);
        else
        	llLeftBar.startAnimation(anim);
    }

    private void showSingleChAnim() {
		
    	// Portrait fades the pager and its arrow; landscape fades the scroll column alone.
    	int anim = !SingleChShowFlag?R.anim.fadein:R.anim.fadeout;
		LOG(LL.V, "showSingleChAnim()");
		if (bPortrait) {
			startAnimationBC(3, anim, vpSingleCh, ivSingleChArrow, 0);
		}
		else {								
			startAnimationBC(3, anim, svSingleCh_h, null, 0);
		}
	}

	private void showSingleChPanel() {
		
		// Returns until setSingleChPanel has created the pager.
		if (vpSingleCh == null) return;
		
		vpSingleCh.setVisibility(bPortrait&&SingleChShowFlag?View.VISIBLE:View.GONE);
		ivSingleChArrow.setVisibility(bPortrait&&SingleChShowFlag?View.VISIBLE:View.GONE);
		ibSingleCh.setImageResource(bPortrait&&SingleChShowFlag?R.drawable.live_ch_g:R.drawable.live_ch);
		svSingleCh_h.setVisibility(!bPortrait&&SingleChShowFlag?View.VISIBLE:View.GONE);
		ibSingleCh_h.setImageResource(!bPortrait&&SingleChShowFlag?R.drawable.live_ch_g:R.drawable.live_ch);
		if (SingleChShowFlag) {
			// Opening the panel refreshes which channel buttons are enabled and which is pressed.
			checkSingleChButtons();
		}
	   									
	}
	
	private void checkSingleChButtons() {
		
		updateSingleChEnable();
		mUILib.displaySingleChButtons();	// Showing SingleCh Buttons Pad
		displaySingleChButtonsEnable();	// Enable if have video signal
	}
	
	private void updateSingleChEnable() {
		
		// Only disables: a channel with video loss or cover becomes false. bVLossNVR is 0-based
		// and SingleChEnable 1-based, hence i + 1; setSingleChPanel is where entries are set back
		// to true.
		for (int i=0; i<bVLossNVR.length; ++i) {
			if (bVLossNVR[i] || bVCoverNVR[i])
				SingleChEnable[i+1] = false;
		}
	}

	/* Enable the Button if have video signal */
	public void displaySingleChButtonsEnable() {

		LOG(LL.V, "ddd M_SINGLE_CH="+M_SINGLE_CH+", M_CUT_BASE="+M_CUT_BASE+", M_CUT_PANEL="+M_CUT_PANEL+", SingleChNo="+SingleChNo);
		
		// For each channel, the drawable is chosen by name: live_chN_b for the shown channel,
		// live_chN for other enabled ones and live_chN_g when disabled; e.g. channel 3 shown gives
		// live_ch3_b.
		for (int i=1; i<=ChildNo; ++i) {
			ImageButton ib = (ImageButton) findViewById(mUILib.getChannelResId(true, i, true));
			if (ib != null) {
				int normal = 0; 
				LOG(LL.D, "ddd i="+i+" => " + (i==SingleChNo));
				ib.setEnabled(SingleChEnable[i]);
				if (ib.isEnabled()) {
			        if (i == M_SINGLE_CH) {
			        	ib.setPressed(true);
			        	normal = getResources().getIdentifier("live_ch"+i+"_b", "drawable", getPackageName());
			        }
			        else {
			        	normal = getResources().getIdentifier("live_ch"+i, "drawable", getPackageName());
			        }
				}
				else {
					normal = getResources().getIdentifier("live_ch"+i+"_g", "drawable", getPackageName());
				}
				ib.setImageResource(normal);
			}
			// The button found with false as the last argument gets only pressed and enabled
			// state, no image.
			ImageButton ibs = (ImageButton) findViewById(mUILib.getChannelResId(true, i, false));
			if (ibs != null) {
		        ibs.setPressed(i == M_SINGLE_CH);
		        ibs.setEnabled(SingleChEnable[i]);
			}
			
		}
    }

	
	// Mu Panel
	private void showAudioChAnim() {
		// Portrait fades the pager and arrow, landscape the scroll column; the flag flips at fade
		// end.
		int animResId = (AudioChShowFlag == false) ? R.anim.fadein : R.anim.fadeout;
		if (bPortrait)
			startAnimationBC(4, animResId, vpAudioCh, ivAudioChArrow, 0);
		else
			startAnimationBC(4, animResId, svAudioCh_h, null, 0);
	}
	
	
	private void showAudioChPanel() {
		// Shows the channel-audio pager or landscape column and hides the IP-camera audio rows;
		// the last two lines keep only one kind of audio panel visible.
		int enable = (bPortrait && (AudioChShowFlag)) ? View.VISIBLE : View.GONE;
		vpAudioCh.setVisibility(enable);
		ivAudioChArrow.setVisibility(enable);
		ibAudioCh.setImageResource((bPortrait && (AudioChShowFlag)) ? R.drawable.live_audio_g : R.drawable.live_audio);

		enable = (!bPortrait && (AudioChShowFlag)) ? View.VISIBLE : View.GONE;
        svAudioCh_h.setVisibility(enable);
		ibAudioCh_h.setImageResource((!bPortrait && (AudioChShowFlag)) ? R.drawable.live_audio_g : R.drawable.live_audio);

		mUILib.displayAudioChButtons();
		// handle disabled audio channels
		displayAudioChButtonsEnable();

		if (llIPCamAudio != null)
			llIPCamAudio.setVisibility(View.GONE);
		if (llIPCamAudio_h != null)
			llIPCamAudio_h.setVisibility(View.GONE);
	}

	public void displayAudioChButtonsEnable() {
		ImageButton ib;
		// Channel buttons are enabled only when audio is on and the channel has audio; drawables
		// follow live_voiceN, with _b for the selected channel and _g when disabled.
		ib = (ImageButton) findViewById(R.id.ibAudioOn);
		if (ib != null)
			ib.setImageResource(AudioOnEnable ? R.drawable.live_audio_on_b : R.drawable.live_audio_on);
		
		ib = (ImageButton) findViewById(R.id.ibAudioOn_h);
		if (ib != null)
			ib.setImageResource(AudioOnEnable ? R.drawable.live_audio_on_b : R.drawable.live_audio_on_w);

		for (int i = 1; i <= ChildNo; i++) {
			ib = (ImageButton) findViewById(mUILib.getChannelResId(false, i, true));
			if (ib != null) {
				ib.setEnabled(AudioOnEnable && AudioChEnable[i]);
				int resId;
				ib.setEnabled(AudioOnEnable && AudioChEnable[i]);
				if (ib.isEnabled()) {
					if (i == AudioOnChannel) {
						ib.setPressed(true);
						resId = getResources().getIdentifier("live_voice"+i+"_b", "drawable", getPackageName());
					} else
						resId = getResources().getIdentifier("live_voice"+i, "drawable", getPackageName());
				} else
					resId = getResources().getIdentifier("live_voice"+i+"_g", "drawable", getPackageName());
				ib.setImageResource(resId);
			}

			ib = (ImageButton) findViewById(mUILib.getChannelResId(false, i, false));
			if (ib != null) {
				ib.setPressed(i == AudioOnChannel);
				ib.setEnabled(AudioOnEnable && AudioChEnable[i]);
			}
		}
	}
	
	private void showIPCamAudioAnim() {
		// Cameras with no audio channel have no row to show, so the button toggles the camera's
		// audio directly.
		if (o.AudioChNum > 0) {
			int animResId = (AudioChShowFlag == false) ? R.anim.fadein : R.anim.fadeout;
			if (bPortrait)
				startAnimationBC(4, animResId, llIPCamAudio, ivAudioChArrow, 0);
			else
				startAnimationBC(4, animResId, llIPCamAudio_h, null, 0);
		} else {
			IPCamAudioOpen = !IPCamAudioOpen;
			cb.setIPCamAudio(IPCamAudioOpen);
	        showIPCamAudioPanel();
		}
	}
	
	private void showIPCamAudioPanel() {
		try {
			// The audio button stays highlighted while the camera audio is open, even with the row
			// closed; the channel-audio views are hidden.
			boolean IsSupportAudio = (o.AudioChNum > 0) ? true : false;
			llIPCamAudio.setVisibility(bPortrait && (AudioChShowFlag) && IsSupportAudio ? View.VISIBLE : View.GONE);
			ivAudioChArrow.setVisibility(bPortrait && (AudioChShowFlag) && IsSupportAudio ? View.VISIBLE : View.GONE);
			ibAudioCh.setImageResource(bPortrait && IPCamAudioOpen ? 
				R.drawable.live_audio_g : R.drawable.live_audio);
	
			llIPCamAudio_h.setVisibility((!bPortrait && (AudioChShowFlag) && IsSupportAudio) ? View.VISIBLE : View.GONE);
			ibAudioCh_h.setImageResource((!bPortrait && IPCamAudioOpen) ? 
				R.drawable.live_audio_g : R.drawable.live_audio);
			if (IsSupportAudio)
				displayIPCamAudioButtons();
	
			if (vpAudioCh != null)
				vpAudioCh.setVisibility(View.GONE);
			if (svAudioCh_h != null)
				svAudioCh_h.setVisibility(View.GONE);
		} catch (Exception e) {
			LOG(LL.E, "showIPCamAudioPanel() e="+e.toString());
			e.printStackTrace();
		}
	}
	
	private void showMultiCutAnim() {
		// Portrait fades the row and arrow, landscape the landscape row.
		int animResId = (MultiCutShowFlag == false) ? R.anim.fadein : R.anim.fadeout;
		if (bPortrait)
			startAnimationBC(2, animResId, llMultiCut, ivMultiCutArrow, 0);
		else
			startAnimationBC(2, animResId, llMultiCut_h, null, 0);
	}

	private void showMultiCutPanel() {
		llMultiCut.setVisibility((bPortrait && (MultiCutShowFlag)) ? View.VISIBLE : View.GONE);
		ivMultiCutArrow.setVisibility((bPortrait && (MultiCutShowFlag)) ? View.VISIBLE : View.GONE);
		ibMultiCut.setImageResource((bPortrait && (MultiCutShowFlag)) ? R.drawable.live_cut_g : R.drawable.live_cut);

		llMultiCut_h.setVisibility((!bPortrait && (MultiCutShowFlag)) ? View.VISIBLE : View.GONE);
		ibMultiCut_h.setImageResource((!bPortrait && (MultiCutShowFlag)) ? R.drawable.live_cut_g : R.drawable.live_cut);
	}
	
	// PTZ Control Panel
	private void showPtzControlAnim() {
		// Landscape has no fade: the flag flips and the panel redraws at once.
		int animResId = (PtzControlShowFlag == false) ? R.anim.fadein : R.anim.fadeout;
		if (bPortrait) {
			startAnimationBC(5, animResId, vpPtzControl, ivPtzControlArrow, 0);
		} else {
			PtzControlShowFlag = !PtzControlShowFlag;
			showPtzControlPanel();
		}
	}

	private void showPtzControlPanel() {
		LOG(LL.V, "showPtzControlPanel() bPortrait=" + bPortrait);
		vpPtzControl.setVisibility((bPortrait && (PtzControlShowFlag)) ? View.VISIBLE : View.GONE);
		ivPtzControlArrow.setVisibility((bPortrait && (PtzControlShowFlag)) ? View.VISIBLE : View.GONE);
		ibPtzControl.setImageResource((bPortrait && (PtzControlShowFlag)) ? R.drawable.live_ptz_g : R.drawable.live_ptz);
		ibPtzControl_h.setImageResource((!bPortrait && (PtzControlShowFlag)) ? R.drawable.live_ptz_g : R.drawable.live_ptz);
		svPtzControl_h.setVisibility((!bPortrait && PtzControlShowFlag) ? View.VISIBLE : View.GONE);
		// Closing the control panel also closes its setup row.
		if (PtzControlShowFlag == false && PtzSetupShowFlag == true) {
			PtzSetupShowFlag = false;
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
		}
		
		// Opening or closing the panel turns quick PTZ off.
		if (o.myQuickPtzOn) {
			o.myQuickPtzOn = false;
			ivQuickPTZ.setVisibility(View.GONE);
		}
		
		// The buttons are rebuilt every time so they match the current orientation and EZum state.
		initPtzControlPanel();
		updatePtzButtons();
		// Auto show the stream type setup panel when its button exists
		if (PtzControlShowFlag) {
			ImageButton ib = (ImageButton) findViewById(2028);
			if (ib != null) {
				PtzSetupShowFlag = true;
				showPtzSetupPanel(2028);
			}
		}
	}

	private void updatePtzButtons() {
		// set dp tz
		showDPTZ_Btns();
		// When swipe follows digital PTZ, it is reset to match the digital PTZ state.
		if (NvrPtzSwipeForDPTZ)
			SetPtzSwipe(o.myPtzDPTZOn);
		// frame rate
		if (o.IsSupportFrameRateControl)
			showFrameRateBtn();
	}
	
	private void initPtzControlPanel() {
		vpPtzControl.removeAllViews();
		LOG(LL.V, "initPtzControlPanel() bPortrait=" + bPortrait);
		// Rebuilds the PTZ buttons from PtzBtnArr. In the grid (M_SINGLE_CH 0) or with EZum shown,
		// every key is kept; otherwise keys 2032 to 2038 are left out, e.g. {2009, 2032, 2033,
		// 2012} becomes {2009, 2012} with k = 2.
		if (PtzControlShowFlag && PtzBtnArr != null && PtzBtnArr.length >= 1) {
			// filter EZum buttons
			mUILib.EZumChNo = getChannelNo(deviceId);
			
			int nBtnResId[] = null;
			if (M_SINGLE_CH == 0 || EZumShowOn[M_SINGLE_CH]) {
				nBtnResId = new int[PtzBtnArr.length];
				System.arraycopy(PtzBtnArr, 0, nBtnResId, 0, PtzBtnArr.length);
			} else {
				int nBtnResId_tmp[] = new int[PtzBtnArr.length];
				int k = 0;
				for (int j = 0; j < PtzBtnArr.length; j++) {
					if (PtzBtnArr[j] >= 2032 && PtzBtnArr[j] <= 2038)
						continue;
					nBtnResId_tmp[k++] = PtzBtnArr[j];
				}
				nBtnResId = new int[k];
				System.arraycopy(nBtnResId_tmp, 0, nBtnResId, 0, k);
			}
			
			// Landscape uses the scroll column and returns before the pager is set up.
			if (!bPortrait) {
				svPtzControl_h.removeAllViews();
				svPtzControl_h.addView(mUILib.GetPtzControlBtnView_h(nBtnResId));
				svPtzControl_h.scrollTo(0, 0);
				return;
			}
			final List lvPtzControl = mUILib.GetPtzControlBtnListView(nBtnResId);

			PagerAdapter adapter = new PagerAdapter()
			{
				@Override
				public int getCount() {
					return lvPtzControl.size();
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					((ViewPager) container).removeView((View) lvPtzControl.get(position));
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					((ViewPager) container).addView((View) lvPtzControl.get(position));
					return lvPtzControl.get(position);
				}

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}
			};
			vpPtzControl.setAdapter(adapter);
			vpPtzControl.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
					// close an open setup panel when the pager moves
					checkPtzControlButtons();
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
				}
			});
			vpPtzControl.setCurrentItem(0);
		} else
			LOG(LL.W, "PtzBtnArr null return!!!");
	}
	
	public void showPtzSetupAnim(int key) {
		// Entry point for PTZ button presses, with key the button's key. A different button first
		// closes any open setup row; toggle keys act at once, while keys with a setup row fade it
		// in or out.
		if (PtzBtnKey > 0 && (key != PtzBtnKey) && PtzSetupShowFlag) {
			PtzSetupShowFlag = false;
			showPtzSetupPanel(PtzBtnKey);
		}
		switch (key) {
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
		case 2020:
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
		case 2031:
			ShowEZumPtzBtns();
			break;
		case 2032:
			dialogRecoverEZum();
			break;
		default:
			// Key 2019 is a plain toggle on IP cameras and GoNvr devices, and 2004 is one when the
			// device has no IR intensity setting; otherwise both fall through to open their setup
			// rows.
			if (key == 2019 && (o.IsIPCam || o.IsGoNvr)) {
				SetAlarmOut();
				break;
			}
			if (key == 2004 && !o.myIRIntensity) {
				SetIRControl();
				break;
			}
			if (bPortrait) {
				LOG(LL.V, "showPtzSetupAnim(" + key + ")");
				startAnimationBC(6, !PtzSetupShowFlag ? R.anim.fadein : R.anim.fadeout, rlPtzSetupBar, null, key);
				break;
			}
			// Landscape rows have no fade and switch at once.
			PtzSetupShowFlag = !PtzSetupShowFlag;
			showPtzSetupPanel(key);
			break;
		}
	}
	
	private void showPtzSetupPanel(int key) {
		LOG(LL.V, "showPtzSetupPanel = " + key + "  flag=" + PtzSetupShowFlag);
		rlPtzSetupBar.setVisibility(PtzSetupShowFlag ? View.VISIBLE : View.INVISIBLE);
		boolean bPtzEZumSetup = false;
		// Landscape rows and the EZum rows use the bar background; other portrait rows use the
		// tail colour.
		if (!bPortrait || (key >= 2033 && key <= 2038))
			bPtzEZumSetup = true;
		rlPtzSetupBar.setBackgroundColor(getResources().getColor(bPtzEZumSetup ? R.color.live_bar_h_bg : R.color.live_tail_bg));
		// PtzBtnKey goes to 0 when the row closes, so later checks see nothing open.
		PtzBtnKey = (PtzSetupShowFlag ? key : 0);
		showPtzSetupButtons(key);
	}
	
	private void checkPtzControlButtons() {
		// Closes the open setup row, if any; used when the control pager or scroll column moves.
		if (PtzBtnKey > 0 && PtzSetupShowFlag) {
			PtzSetupShowFlag = false;
			showPtzSetupPanel(PtzBtnKey);
		}
	}
	
	private void showPtzSetupButtons(int key) {
		// Portrait buttons use the key as view id and landscape ones key + 2000000; a missing
		// button means the panel isn't built for this orientation, so nothing is shown.
		ImageButton view = (ImageButton) findViewById(bPortrait ? key : (2000000 + key));
		if (view == null) {
			LOG(LL.W, "showPtzSetupButtons("+key+") but button is null!!!");
			return;
		}
		LOG(LL.V, "showPtzSetupButtons...");
		int iTmp = 0, iView[] = new int[2];
		if (bPortrait)
			setViewMargins(rlPtzSetupBar, 0, 0, 0, 0);
		else {
			// In landscape the row is placed at the button's screen y; EZum rows start at the top,
			// since tuneEZumSetupPanel moves them after layout.
			if (key >= 2033 && key <= 2038) {
				setViewMargins(rlPtzSetupBar, sc(150), 0, sc(60), 0);
			} else {
				view.getLocationOnScreen(iView);
				iTmp = iView[1];
				setViewMargins(rlPtzSetupBar, sc(150), iTmp, sc(60), 0);
			}
		}

		switch (key) {
		case 2004:
			showIRIntensityPanel();
			break;
		case 2005:
			showLEDLevelPanel();
			break;
		case 2012:
			showPresetPanel();
			break;
		case 2023:
			showShutterLevelPanel();
			break;
		case 2019:
			showAlarmOutDurationPanel();
			break;
		case 2028:
			showStreamTypePanel();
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
			showEZumSetupPanel(key);
			break;
		default:
			break;
		}
	}

	// PTZ Setup Panel
	private void showLEDLevelPanel() {
		// The show methods for setup rows share this shape: while open, checkPtzSetupPanel shows
		// only this row and its values are refreshed; while closed, key 0 hides every row.
		if (PtzSetupShowFlag) {
			checkPtzSetupPanel(2005);
			updateLEDLevelBtn();
		} else
			checkPtzSetupPanel(0);
	}
	
	private void updateLEDLevelBtn() {                                     /// Controle de intensidade
		final SeekBar barLED = (SeekBar) findViewById(R.id.sbBbarLED);
		barLED.setOnSeekBarChangeListener(changeSeekBBar);
		// Asks for the current level; the reply comes back through updateLEDLevelProgress.
		cb.getLEDLevel();
	}

	public void updateLEDLevelProgress(String level) {
		// A reply that isn't a number is ignored and the bar keeps its position.
		try {
			final SeekBar barLED = (SeekBar) findViewById(R.id.sbBbarLED);
			barLED.setProgress(Integer.parseInt(level));
		} catch (Exception e) {
		}
	}
	
	private void showShutterLevelPanel() {
		if (PtzSetupShowFlag) {
			checkPtzSetupPanel(2023);
			updateShutterLevelBtn();
		} else
			checkPtzSetupPanel(0);
	}

	private void updateShutterLevelBtn() {
		final SeekBar barShutter = (SeekBar) findViewById(R.id.sbBbarShutter);
		barShutter.setOnSeekBarChangeListener(changeSeekBBar);
		// Asks for the current shutter level; the reply arrives in updateShutterLevelProgress.
		cb.getShutterLevel();
	}

	public void updateShutterLevelProgress(String level) {
		// A non-numeric level is ignored, leaving the bar as it was.
		try {
			final SeekBar barShutter = (SeekBar) findViewById(R.id.sbBbarShutter);
			barShutter.setProgress(Integer.parseInt(level));
		} catch (Exception e) {
		}
	}
	
	private void showPresetPanel() {
		if (PtzSetupShowFlag) {
			checkPtzSetupPanel(2012);
			updatePresetBtn();
		} else
			checkPtzSetupPanel(0);
	}

	private void updatePresetBtn() {
		// Left, middle and right backgrounds give the six presets a segmented look, and only
		// iPreset is drawn as on; the listeners are bound here because the row may be freshly
		// inflated.
		TextView tvPreset1 = (TextView) findViewById(R.id.tvPreset1);
		TextView tvPreset2 = (TextView) findViewById(R.id.tvPreset2);
		TextView tvPreset3 = (TextView) findViewById(R.id.tvPreset3);
		TextView tvPreset4 = (TextView) findViewById(R.id.tvPreset4);
		TextView tvPreset5 = (TextView) findViewById(R.id.tvPreset5);
		TextView tvPreset6 = (TextView) findViewById(R.id.tvPreset6);
		tvPreset1.setBackgroundResource(iPreset == 1 ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
		tvPreset1.setTextColor(iPreset == 1 ? textColorBtnOn : textColorBtnOff);
		tvPreset2.setBackgroundResource(iPreset == 2 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
		tvPreset2.setTextColor(iPreset == 2 ? textColorBtnOn : textColorBtnOff);
		tvPreset3.setBackgroundResource(iPreset == 3 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
		tvPreset3.setTextColor(iPreset == 3 ? textColorBtnOn : textColorBtnOff);
		tvPreset4.setBackgroundResource(iPreset == 4 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
		tvPreset4.setTextColor(iPreset == 4 ? textColorBtnOn : textColorBtnOff);
		tvPreset5.setBackgroundResource(iPreset == 5 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
		tvPreset5.setTextColor(iPreset == 5 ? textColorBtnOn : textColorBtnOff);
		tvPreset6.setBackgroundResource(iPreset == 6 ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
		tvPreset6.setTextColor(iPreset == 6 ? textColorBtnOn : textColorBtnOff);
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
	
	/**
	 * Highlights preset i without sending anything; clickPresetBtn also sends the command.
	 */
	public void setPresetBtn(int i) {
		iPreset = i;
		updatePresetBtn();
	}
	
	private void clickPresetBtn(int key, int cmd) {
		// Pressing the preset already highlighted sends nothing.
		if (iPreset != key) {
			setPresetBtn(key);
			cb.clickSetPtzCommand(cmd);
		}
	}
	
	private void showIRIntensityPanel() {
		// Opening the row also asks the device for the current IR intensity.
		if (PtzSetupShowFlag) {
			checkPtzSetupPanel(2004);
			updateIRIntensityBtn();
			cb.getIRIntensity();
		} else
			checkPtzSetupPanel(0);
	}

  final class MyWebChromeClient extends WebChromeClient
  {
    /**
     * Turns alert() calls from the home-automation page into a native dialog and confirms the
     * JsResult at once, so the page's script continues.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
      LOG(LL.V, "from HA web alert -> "+message);
      PelmetraLib.NewAlertDialogBuilder(mContext)
        .setIcon(R.drawable.ic_dialog_alert_holo_light)
        .setTitle(R.string.alert)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .show();
      result.confirm();
      return true;
    }
  }
  
  public void updateIRIntensityBtn()
  {
    // Three segments for IR intensity 0, 5 and 10; returns early when the row hasn't been
    // inflated. It also refreshes the IR control buttons.
    ImageView iv;
    iv = (ImageView)findViewById(R.id.ivIRI_Off);
    if( iv==null )
      return;
    iv.setBackgroundResource( o.IRIntensityValue==0 ? R.drawable.btn_ptz_left_on_lite : R.drawable.btn_ptz_left_off );
    iv.setOnClickListener(clickButton);
    iv = (ImageView)findViewById(R.id.ivIRI_Normal);
    iv.setBackgroundResource( o.IRIntensityValue==5 ? R.drawable.btn_ptz_middle_on_lite : R.drawable.btn_ptz_middle_off );
    iv.setOnClickListener(clickButton);
    iv = (ImageView)findViewById(R.id.ivIRI_Enhence);
    iv.setBackgroundResource( o.IRIntensityValue==10 ? R.drawable.btn_ptz_right_on_lite : R.drawable.btn_ptz_right_off );
    iv.setOnClickListener(clickButton);
    updateIRControlBtn();
  }

  private void SetIRI(int value)
  {
    // Choosing the current value sends nothing; 10 needs a confirmation dialog first.
    if(value==o.IRIntensityValue)
      return;
    if(value==10)
    {
      IRI_EnhanceConfirm();
    }
    else
      cb.setIRIntensity(value);
  }
  private void IRI_EnhanceConfirm()
  {
    // Only the Yes button sends intensity 10; No does nothing.
    PelmetraLib.NewAlertDialogBuilder(this)
    .setIcon(R.drawable.ic_dialog_alert_holo_light)
    .setTitle(R.string.alert)
    .setMessage(R.string.irienhance)
    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
      @Override
        public void onClick(DialogInterface dialog, int which) {}
      })
      .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
        @Override
          public void onClick(DialogInterface dialog, int which)
          {
            cb.setIRIntensity(10);
          }
        })
      .show();
  }

  private void showAlarmOutDurationPanel()
  {
    if(PtzSetupShowFlag)
    {//show
      checkPtzSetupPanel(2019);
      updateAlarmOutDurationBtn();
    }
    else
    {//hide
      checkPtzSetupPanel(0);
    }
  }
  private void updateAlarmOutDurationBtn()
  {
    // Six segments for 3, 5, 10, 20, 30 and 0 seconds; the chosen one gets the on background and
    // the white icon. Returns early when the row isn't inflated.
    ImageView iv;
    iv = (ImageView)findViewById(R.id.ivAlarmOutDur03s);
    if( iv==null )
      return;
    iv.setBackgroundResource( iAlarmoutDuration==3 ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off );
    iv.setImageResource(iAlarmoutDuration==3 ? R.drawable.ptz_alarmoutdur_03s_w : R.drawable.ptz_alarmoutdur_03s);
    iv.setOnClickListener(clickButton);
    iv = (ImageView)findViewById(R.id.ivAlarmOutDur05s);
    iv.setBackgroundResource( iAlarmoutDuration==5 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off );
    iv.setImageResource(iAlarmoutDuration==5 ? R.drawable.ptz_alarmoutdur_05s_w : R.drawable.ptz_alarmoutdur_05s);
    iv.setOnClickListener(clickButton);
    iv = (ImageView)findViewById(R.id.ivAlarmOutDur10s);
    iv.setBackgroundResource( iAlarmoutDuration==10 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off );
    iv.setImageResource(iAlarmoutDuration==10 ? R.drawable.ptz_alarmoutdur_10s_w : R.drawable.ptz_alarmoutdur_10s);
    iv.setOnClickListener(clickButton);
    iv = (ImageView)findViewById(R.id.ivAlarmOutDur20s);
    iv.setBackgroundResource( iAlarmoutDuration==20 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off );
    iv.setImageResource(iAlarmoutDuration==20 ? R.drawable.ptz_alarmoutdur_20s_w : R.drawable.ptz_alarmoutdur_20s);
    iv.setOnClickListener(clickButton);
    iv = (ImageView)findViewById(R.id.ivAlarmOutDur30s);
    iv.setBackgroundResource( iAlarmoutDuration==30 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off );
    iv.setImageResource(iAlarmoutDuration==30 ? R.drawable.ptz_alarmoutdur_30s_w : R.drawable.ptz_alarmoutdur_30s);
    iv.setOnClickListener(clickButton);
    iv = (ImageView)findViewById(R.id.ivAlarmOutDur00s);
    iv.setBackgroundResource( iAlarmoutDuration==0 ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off );
    iv.setImageResource(iAlarmoutDuration==0 ? R.drawable.ptz_alarmoutdur_00s_w : R.drawable.ptz_alarmoutdur_00s);
    iv.setOnClickListener(clickButton);
  }
  private void clickAlarmOutDurationBtn(int iSecond)
  {
    // Choosing a new duration sends it and draws both alarm-out buttons (ids 2019 and 2002019) as
    // active.
    if(iAlarmoutDuration!=iSecond)
    {
      iAlarmoutDuration=iSecond;
      //set alarm out duration
      cb.clickAlarmOutDuration(iSecond);
      ImageButton b;
      //reset alarm out
      b=(ImageButton)findViewById(2019);
      if(b!=null)
      {
        b.setImageResource(R.drawable.ptz_alarmout_r);
      }
      //reset alarm out in PTZ panel
      b=(ImageButton)findViewById(2002019);
      if(b!=null)
      {
        b.setImageResource(R.drawable.ptz_alarmout_r);
      }

      updateAlarmOutDurationBtn();
    }
  }
  public void setAlarmOutDurationBtn(int iSecond)
  {
    LOG(LL.V, "setAlarmOutDurationBtn() iSecond="+iSecond);
    // Sets the duration from outside without sending it; -1 draws both alarm-out buttons as off.
    iAlarmoutDuration = iSecond;
    ImageButton b;
    //update alarm out
    b=(ImageButton)findViewById(2019);
    if(b!=null)
    {
      b.setImageResource(iAlarmoutDuration==-1 ? R.drawable.ptz_alarmout_b : R.drawable.ptz_alarmout_r);
    }
    //update alarm out in PTZ panel
    b=(ImageButton)findViewById(2002019);
    if(b!=null)
    {
      b.setImageResource(iAlarmoutDuration!=-1 ? R.drawable.ptz_alarmout_r : R.drawable.ptz_alarmout_b);
    }

    updateAlarmOutDurationBtn();
  }

  private void SetAlarmOut()
  {
    // Toggles alarm out locally, redraws both buttons, then sends the new state.
    o.myAlarmOutOn = !o.myAlarmOutOn;
    ImageButton b;
    b=(ImageButton)findViewById(2019);
    if(b!=null)
    {
      b.setImageResource(o.myAlarmOutOn ? R.drawable.ptz_alarmout_r : R.drawable.ptz_alarmout);
    }
    b=(ImageButton)findViewById(2002019);
    if(b!=null)
    {
      b.setImageResource(o.myAlarmOutOn ? R.drawable.ptz_alarmout_r : R.drawable.ptz_alarmout_w);
    }
    cb.clickSetAlarmOut(o.myAlarmOutOn);
  }

  private void SetPtzSwipe(boolean bSetBtnUI)
  {
    // With bSetBtnUI true, swipe PTZ toggles and a toast reports the result; with false it is
    // forced off and both buttons are greyed and disabled. The gesture-zoom panel is then shown
    // only while swipe is off.
    final ImageButton b=(ImageButton)findViewById(2026);
    final ImageButton bPTZ=(ImageButton)findViewById(2002026);
    if(bSetBtnUI)
    {
      PtzOn = !PtzOn; //toggle
      if(b!=null)
      {
        b.setImageResource(PtzOn ? R.drawable.ptz_swipe_r : R.drawable.ptz_swipe);
        b.setEnabled(true);
      }
      if(bPTZ!=null)
      {
        bPTZ.setImageResource(PtzOn ? R.drawable.ptz_swipe_r : R.drawable.ptz_swipe_w);
        bPTZ.setEnabled(true);
      }

      PelmetraLib.showToast(mContext, PtzOn? R.string.ptzOn: R.string.ptzOff);
    }
    else
    {
      PtzOn = false;
      if(b!=null)
      {
        b.setImageResource(R.drawable.ptz_swipe_g);
        b.setEnabled(false);
      }
      if(bPTZ!=null)
      {
        bPTZ.setImageResource(R.drawable.ptz_swipe_g);
        bPTZ.setEnabled(false);
      }
    }
    setGesturePanel(!PtzOn);
  }

  private void SetQuickPTZ()
  {
    // Toggles quick PTZ and shows its touch layer only while it is on.
    o.myQuickPtzOn = !o.myQuickPtzOn;
    ImageButton b;
    b=(ImageButton)findViewById(2027);
    if(b!=null)
    {
      b.setImageResource(o.myQuickPtzOn ? R.drawable.ptz_quick_ptz_r : R.drawable.ptz_quick_ptz);
    }
    b=(ImageButton)findViewById(2002027);
    if(b!=null)
    {
      b.setImageResource(o.myQuickPtzOn ? R.drawable.ptz_quick_ptz_r : R.drawable.ptz_quick_ptz_w);
    }
    ivQuickPTZ.setVisibility(o.myQuickPtzOn ? View.VISIBLE : View.GONE);
    PelmetraLib.showToast(mContext, o.myQuickPtzOn? R.string.quickPtzOn: R.string.quickPtzOff);
  }

  private void SetFaceRecognition()
  {
    // Toggles face recognition and sends command 35 to turn it on or 36 to turn it off.
    o.myFaceRecogOn = !o.myFaceRecogOn;
    ImageButton b;
    b=(ImageButton)findViewById(1999);
    if(b!=null)
    {
      b.setImageResource(o.myFaceRecogOn ? R.drawable.ptz_face_r : R.drawable.ptz_face);
    }
    b=(ImageButton)findViewById(2001999);
    if(b!=null)
    {
      b.setImageResource(o.myFaceRecogOn ? R.drawable.ptz_face_r : R.drawable.ptz_face_w);
    }
    // PTZ commands: face recognition on / off
    cb.clickSetPtzCommand( o.myFaceRecogOn ? 35 : 36 );
  }

  private void setDPTZ_OFF()
  {
    // Calls the toggle only when digital PTZ exists and is on, so key 2008 can turn it off but
    // never on.
    if(o.myPtzDPTZ && o.myPtzDPTZOn)
    {
      SetDPTZ();
    }
  }

  private void SetDPTZ()
  {
    // Turning digital PTZ on also turns swipe on when it was off; turning it off disables swipe
    // when swipe follows digital PTZ.
    o.myPtzDPTZOn = !o.myPtzDPTZOn;
    showDPTZ_Btns();
    cb.clickSetDPTZ(o.myPtzDPTZOn);

    //set swipe than if DPTZ on
    if(o.myPtzDPTZOn&&!PtzOn)
    {//DPTZ On and swipe OFF
      SetPtzSwipe(true);
    }
    else if(NvrPtzSwipeForDPTZ&&!o.myPtzDPTZOn)
    {//DPTZ OFF, but swipe ON
      SetPtzSwipe(false);
    }
  }
  public void showDPTZ_Btns()
  {
    // Each button exists twice, as portrait id N and landscape id N + 2000000; either may be
    // absent, hence the null checks.
    ImageButton b;
    b=(ImageButton)findViewById(2009);
    if(b!=null)
    {
      b.setImageResource(o.myPtzDPTZOn ? R.drawable.ptz_dptz_r : R.drawable.ptz_dptz);
    }
    b=(ImageButton)findViewById(2002009);
    if(b!=null)
    {
      b.setImageResource(o.myPtzDPTZOn ? R.drawable.ptz_dptz_r : R.drawable.ptz_dptz_w);
    }
  }
  public void showFrameRateBtn()
  {
    ImageButton b;
    b=(ImageButton)findViewById(2030);
    if(b!=null)
    {
      // FrameRateControlValue 1 draws the normal icon, any other value the active one.
      b.setImageResource(o.FrameRateControlValue==1 ? R.drawable.ptz_frame_rate_ctrl : R.drawable.ptz_frame_rate_ctrl_r);
    }
    b=(ImageButton)findViewById(2002030);
    if(b!=null)
    {
      b.setImageResource(o.FrameRateControlValue==1 ? R.drawable.ptz_frame_rate_ctrl_w : R.drawable.ptz_frame_rate_ctrl_r);
    }
  }
  private void SetFrameRateControl()
  {
    cb.clickSetFrameRateControl();
  }

  private void SetRecord()
  {
    // Toggles manual recording, redraws both buttons and tells the Callback.
    bRecord = !bRecord;
    updateRecordBtn();
    cb.clickSetRecord(bRecord);
  }
  public void updateRecordBtn()
  {
    ImageButton b;
    b=(ImageButton)findViewById(2022);
    if(b!=null)
    {
      b.setImageResource(bRecord ? R.drawable.ptz_manual_record_r : R.drawable.ptz_manual_record);
    }
    b=(ImageButton)findViewById(2002022);
    if(b!=null)
    {
      b.setImageResource(bRecord ? R.drawable.ptz_manual_record_r : R.drawable.ptz_manual_record_w);
    }
  }

  private void SetIRControl()
  {
    // A missing IR capability array is ignored and the state stays as it was.
    try{o.myPtzIRControlOn[0] = !o.myPtzIRControlOn[0];}catch(Exception e){}
    updateIRControlBtn();
    cb.clickSetIRControl();
  }
  public void updateIRControlBtn()
  {
    // Reads the IR state defensively; with no capability array both buttons show off.
    boolean bIr=false;
    try{bIr = o.myPtzIRControlOn[0];}catch(Exception e){}
    ImageButton b;
    b=(ImageButton)findViewById(2004);
    if(b!=null)
    {
      b.setImageResource(bIr ? R.drawable.ptz_ircontrol_r : R.drawable.ptz_ircontrol);
    }
    b=(ImageButton)findViewById(2002004);
    if(b!=null)
    {
      b.setImageResource(bIr ? R.drawable.ptz_ircontrol_r : R.drawable.ptz_ircontrol_w);
    }
  }


  private void SetFocusZone()
  {
    // Marks both focus-zone buttons as active before asking the Callback; nothing here sets them
    // back.
    ImageButton b;
    b=(ImageButton)findViewById(2029);
    if(b!=null)
    {
      b.setImageResource(R.drawable.ptz_focus_zone_r);
    }
    b=(ImageButton)findViewById(2002029);
    if(b!=null)
    {
      b.setImageResource(R.drawable.ptz_focus_zone_r);
    }
    cb.clickSetFocusZone();
  }

  private void showHaPanel()
  {
    // Opening the row loads the home-automation page; closing hides every row.
    if(PtzSetupShowFlag)
    {//show
      checkPtzSetupPanel(2024);
      setHA();
    }
    else
    {//hide
      checkPtzSetupPanel(0);
    }
  }
  private void setHA()
  {
    // Runs only when mHA is present and enabled. JavaScript is turned on so the page can call back
    // through the object named "android" and show alerts through MyWebChromeClient.
    if(mHA!=null&&mHA.HA_Enable)
    {
      LOG(LL.V, "HA_Path = "+mHA.HA_Path);
      try
      {
        mWebViewHA = (WebView) findViewById(R.id.WebViewHA);
        mWebViewHA.setBackgroundColor(0);
        mWebViewHA.getSettings().setJavaScriptEnabled(true);
        //from js to android, alert dialog
        mWebViewHA.setWebChromeClient(new MyWebChromeClient());
        mWebViewHA.getSettings().setAllowUniversalAccessFromFileURLs(true);
        mWebViewHA.setWebViewClient(new WebViewClient()
          {
            @Override
            public void onPageFinished(WebView view, String url)
            {
              //inject camera's info into html page, as escaped string literals
              String scp="CamURI = "+JSONObject.quote(String.valueOf(o.URI))+";";
              scp+="CamUserName = "+JSONObject.quote(String.valueOf(o.Username))+";";
              scp+="CamPassword = "+JSONObject.quote(String.valueOf(o.Password))+";";
              //final call to run above statement
              mWebViewHA.loadUrl("javascript:(function(){"+scp+"})()");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
              // A load error shows a toast and closes the panel.
              PelmetraLib.showToast(mContext, R.string.connect_error_text);
              hideWebViewHA();
            }
          });
        // setHide lets the page close its own panel; init stores the size the page reports into
        // mHA and ignores failures.
        mWebViewHA.addJavascriptInterface( new Object()
          {//from HA web java script to android
            @JavascriptInterface
            public void setHide()
            {
              hideWebViewHA();
            }

            @JavascriptInterface
            public void init(int width, int height, String jsonString)
            {
              //when HA web loaded, and got these informations from web
              try
              {
                mHA.HA_Width = width;
                mHA.HA_Height = height;
                LOG(LL.V, "init().... "+mHA.HA_Width+"x"+mHA.HA_Height+ "  "+jsonString);
              }catch(Exception e){}
            }

          }, "android");
        mWebViewHA.loadUrl("file:///" + mHA.HA_Path );
        mWebViewHA.setVisibility(View.VISIBLE);
      }
      catch(Exception e)
      {
        // Any exception while setting up the WebView closes the panel.
        hideWebViewHA();
      }
    }
    LOG(LL.V, "setHA()....");
  }
  private void hideWebViewHA()
  {
    // Posts to handlerHideHA instead of changing views here.
    handlerHideHA.sendEmptyMessage(0);//must run in main thread
  }

  private void showStreamTypePanel()
  {
    // Opening the row redraws the stream buttons for the current channel.
    if(PtzSetupShowFlag)
    {//show
      checkPtzSetupPanel(2028);
      updateStreamTypeBtn();
    }
    else
    {//hide
      checkPtzSetupPanel(0);
    }
  }

	private void updateStreamTypeBtn() {
		// Three layouts share these views: IP-camera profiles (Profile1 to Profile4), IP-camera
		// resolutions listed in VideoResolution, or Sub, Live and Record for other devices.
		final TextView tvSubStream = (TextView) findViewById(R.id.tvSubStream);
		final TextView tvLiveStream = (TextView) findViewById(R.id.tvLiveStream);
		final TextView tvRecordStream = (TextView) findViewById(R.id.tvRecordStream);
		final String HighResolution = o.HighResolution;
		if(o.IsIPCam) {
			tvSubStream.setVisibility(View.GONE);
			tvLiveStream.setVisibility(View.GONE);
			tvRecordStream.setVisibility(View.GONE);
			final TextView tvVR1080P = (TextView) findViewById(R.id.tvVR1080P);
			final TextView tvVR720P = (TextView) findViewById(R.id.tvVR720P);
			final TextView tvVRVGA = (TextView) findViewById(R.id.tvVRVGA);
			final TextView tvVRQVGA = (TextView) findViewById(R.id.tvVRQVGA);
			final String VideoResolution = o.VideoResolution;
			if(o.IsIpcamProfile) {
				tvVR1080P.setText("Profile1");
				tvVR1080P.setVisibility(View.VISIBLE);
				tvVR1080P.setBackgroundResource(o.IpcamProfileUse == 1 ? R.drawable.btn_ptz_left_on: R.drawable.btn_ptz_left_off);
				tvVR1080P.setTextColor(o.IpcamProfileUse == 1 ? textColorBtnOn: textColorBtnOff);
				tvVR1080P.setOnClickListener(clickButton);

				tvVR720P.setText("Profile2");
				tvVR720P.setVisibility(View.VISIBLE);
				tvVR720P.setBackgroundResource(o.IpcamProfileUse == 2 ? R.drawable.btn_ptz_middle_on: R.drawable.btn_ptz_middle_off);
				tvVR720P.setTextColor(o.IpcamProfileUse == 2 ? textColorBtnOn: textColorBtnOff);
				tvVR720P.setOnClickListener(clickButton);

				tvVRVGA.setText("Profile3");
				// APPProfileMode "1" shows only the first two profiles.
				if(o.APPProfileMode.equals("1"))
					tvVRVGA.setVisibility(View.GONE);
				else
					tvVRVGA.setVisibility(View.VISIBLE);
				tvVRVGA.setBackgroundResource(o.IpcamProfileUse == 3 ? R.drawable.btn_ptz_middle_on: R.drawable.btn_ptz_middle_off);
				tvVRVGA.setTextColor(o.IpcamProfileUse == 3 ? textColorBtnOn: textColorBtnOff);
				tvVRVGA.setOnClickListener(clickButton);

				tvVRQVGA.setText("Profile4");
				if(o.APPProfileMode.equals("1"))
					tvVRQVGA.setVisibility(View.GONE);
				else
					tvVRQVGA.setVisibility(View.VISIBLE);
				tvVRQVGA.setBackgroundResource(o.IpcamProfileUse == 4 ? R.drawable.btn_ptz_right_on: R.drawable.btn_ptz_right_off);
				tvVRQVGA.setTextColor(o.IpcamProfileUse == 4 ? textColorBtnOn: textColorBtnOff);
				tvVRQVGA.setOnClickListener(clickButton);				
			} else {
				// A button gets the left-end background only when no button to its left is shown;
				// e.g. with VideoResolution "HD720P,VGA" the 720P button is leftmost and VGA sits
				// in the middle.
				boolean[] IsBtnOn = new boolean[2];
				// Whether a button left of the current one is shown
				boolean[] IsBtnShow = new boolean[2];
				if(VideoResolution.indexOf("HD1080P") != -1) {
					IsBtnShow[0] = true;

					IsBtnOn[0] = HighResolution.equals("HD1080P")?true:false;

					tvVR1080P.setVisibility(View.VISIBLE);
					tvVR1080P.setBackgroundResource(IsBtnOn[0] ? R.drawable.btn_ptz_left_on: R.drawable.btn_ptz_left_off);
					tvVR1080P.setTextColor(IsBtnOn[0] ? textColorBtnOn: textColorBtnOff);
					tvVR1080P.setOnClickListener(clickButton);
				}

				if(VideoResolution.indexOf("HD720P") != -1) {
					IsBtnShow[1] = true;
					IsBtnOn[1] = HighResolution.equals("HD720P")?true:false;
					tvVR720P.setVisibility(View.VISIBLE);
					if(IsBtnShow[0])
						tvVR720P.setBackgroundResource(IsBtnOn[1] ? R.drawable.btn_ptz_middle_on: R.drawable.btn_ptz_middle_off);
					else
						tvVR720P.setBackgroundResource(IsBtnOn[1] ? R.drawable.btn_ptz_left_on: R.drawable.btn_ptz_left_off);
					tvVR720P.setTextColor(IsBtnOn[1] ? textColorBtnOn: textColorBtnOff);
					tvVR720P.setOnClickListener(clickButton);
				}
				boolean btnOn = false;
				// The comma checks tell VGA apart from QVGA, since "QVGA" contains "VGA"; a D1
				// entry takes the VGA slot and relabels it.
				if(VideoResolution.indexOf("VGA,") != -1 || VideoResolution.indexOf(",VGA") != -1 ||
						VideoResolution.indexOf("D1,") != -1 || VideoResolution.indexOf(",D1") != -1) {
					tvVRVGA.setVisibility(View.VISIBLE);
					btnOn = HighResolution.equals("VGA")||HighResolution.equals("D1")?true:false;
					if(IsBtnShow[0] || IsBtnShow[1])
						tvVRVGA.setBackgroundResource(btnOn ? R.drawable.btn_ptz_middle_on: R.drawable.btn_ptz_middle_off);
					else
						tvVRVGA.setBackgroundResource(btnOn ? R.drawable.btn_ptz_left_on: R.drawable.btn_ptz_left_off);
					tvVRVGA.setTextColor(btnOn ? textColorBtnOn: textColorBtnOff);
					tvVRVGA.setOnClickListener(clickButton);
					if(VideoResolution.indexOf("D1,") != -1 || VideoResolution.indexOf(",D1") != -1)
						tvVRVGA.setText("D1");
				}

				if(VideoResolution.indexOf("QVGA") != -1 || VideoResolution.indexOf("CIF") != -1) {
					tvVRQVGA.setVisibility(View.VISIBLE);
					// "false" also counts as the lowest resolution being chosen; a CIF entry
					// relabels the QVGA button.
					btnOn = HighResolution.equals("QVGA")||HighResolution.equals("CIF")||HighResolution.equals("false")?true:false;
					tvVRQVGA.setBackgroundResource(btnOn ? R.drawable.btn_ptz_right_on: R.drawable.btn_ptz_right_off);
					tvVRQVGA.setTextColor(btnOn ? textColorBtnOn: textColorBtnOff);
					tvVRQVGA.setOnClickListener(clickButton);
					if(VideoResolution.indexOf("CIF") != -1)
						tvVRQVGA.setText("CIF");
				}
			}
		} else {
			// The Live button appears only for NVRs that support a live stream.
			if(o.IsNVR && o.IsSupportLiveStream) {
				tvLiveStream.setVisibility(View.VISIBLE);
				final boolean IsOn = HighResolution.equals("Live")?true:false;
				tvLiveStream.setBackgroundResource(IsOn ? R.drawable.btn_ptz_middle_on: R.drawable.btn_ptz_middle_off);
				tvLiveStream.setTextColor(IsOn ? textColorBtnOn: textColorBtnOff);
				tvLiveStream.setOnClickListener(clickButton);
			} else
				tvLiveStream.setVisibility(View.GONE);
			// Sub is lit for any value other than Record or HQ, including Live, and Record is lit
			// exactly for those two.
			final boolean IsOn = (HighResolution.equals("Record") || HighResolution.equals("HQ"))?false:true;
			tvSubStream.setBackgroundResource(IsOn ? R.drawable.btn_ptz_left_on: R.drawable.btn_ptz_left_off);
			tvSubStream.setTextColor(IsOn ? textColorBtnOn: textColorBtnOff);
			tvSubStream.setOnClickListener(clickButton);
			final boolean IsOn2 = (HighResolution.equals("Record") || HighResolution.equals("HQ"))?true:false;
			tvRecordStream.setBackgroundResource(IsOn2 ? R.drawable.btn_ptz_right_on: R.drawable.btn_ptz_right_off);
			tvRecordStream.setTextColor(IsOn2 ? textColorBtnOn: textColorBtnOff);
			tvRecordStream.setOnClickListener(clickButton);
		}
	}

	private void clickStreamTypeBtn(String v) {
		// Profile mode: v is the profile index as text and IpcamProfileUse becomes that plus 1,
		// e.g. "2" gives 3. Otherwise VGA becomes D1 and QVGA becomes CIF when the camera does not
		// list them.
		String quality = v;
		if(o.IsIPCam && o.IsIpcamProfile) {
			if(!o.Quality.equals(quality)) {
				o.Quality = v;
				o.IpcamProfileUse = Integer.parseInt(o.Quality)+1;
				cb.clickNewStreamType(quality);
				if(IsGestureZoomFlag)
					showGestureZoomView(false);
				updateStreamTypeBtn();
			}
		} else {
			if(quality.equals("VGA")&&(o.VideoResolution.indexOf("VGA,")==-1&&o.VideoResolution.indexOf(",VGA")==-1))
				quality = "D1";
			else if(quality.equals("QVGA")&&o.VideoResolution.indexOf("QVGA")==-1)
				quality = "CIF";
			// Nothing is sent when the chosen stream is already in use; a change closes any
			// gesture zoom and redraws the buttons.
			if(!o.HighResolution.equals(quality)) {
				o.HighResolution = quality;
				cb.clickNewStreamType(quality);
				if(IsGestureZoomFlag)
					showGestureZoomView(false);
				updateStreamTypeBtn();
			}
		}
	}

	public void setBackStreamTypePrev(String v) {
		// Goes through the same checks as a button press, so an unchanged value sends nothing.
		clickStreamTypeBtn(v);
	}

	private void showEZumSetupPanel(final int ptzBtnIndex) {
		// Opening builds the EZum controls for the channel's device-side number and then positions
		// the row.
		if(PtzSetupShowFlag) {
			checkPtzSetupPanel(ptzBtnIndex);
			mUILib.GenEZumControlItems(getChannelNo(deviceId), ptzBtnIndex);
			tuneEZumSetupPanel(ptzBtnIndex, false);
		} else
			checkPtzSetupPanel(0);
	}

	public void tuneEZumSetupPanel(final int ptzBtnIndex, boolean resetMargins) {
		// In landscape the row is hidden, then placed 100 ms later once its height is known: at
		// the button's y, or pulled up so its bottom meets the screen; e.g. button y 600, panel
		// 300, screen 800 gives a top margin of 500.
		if(!bPortrait) {
			if(resetMargins)
				setViewMargins(rlPtzSetupBar, sc(150), 0, sc(60), 0);
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						ImageButton ibtn = (ImageButton) findViewById(2000000+ptzBtnIndex);
						final int[] location = new int[2];
						ibtn.getLocationOnScreen(location);
						int panelHeight = rlPtzSetupBar.getHeight();
						if(location[1]+panelHeight > ScreenHeight) {
							int paramsTopMargin = ScreenHeight-panelHeight;
							setViewMargins(rlPtzSetupBar, sc(150), paramsTopMargin, sc(60), 0);
						} else
							setViewMargins(rlPtzSetupBar, sc(150), location[1], sc(60), 0);
					} catch (Exception e) {
						Log.e("GGG","e="+e.toString());
						e.printStackTrace();
					}
					rlPtzSetupBar.setVisibility(View.VISIBLE);
				}
			},100);
		}
	}

	public void ShowEZumPtzBtns() {
		// Toggles the EZum buttons for the shown channel and rebuilds the panel, keeping the pager
		// page or the landscape scroll position.
		EZumShowOn[M_SINGLE_CH] = !EZumShowOn[M_SINGLE_CH];
		int CurrentItem = 0;
		final int y;
		if(bPortrait)
			CurrentItem = vpPtzControl.getCurrentItem();
		else
			CurrentItem = svPtzControl_h.getScrollY();
		if(!bPortrait)
			svPtzControl_h.setAlpha((float) 0.2); // Make scrollview invisiable when redraw
		initPtzControlPanel();
		if(bPortrait)
			vpPtzControl.setCurrentItem(CurrentItem);
		else {
			y = CurrentItem;
			// The scroll is restored in a post so it runs after the rebuilt column has been laid
			// out.
			svPtzControl_h.post(new Runnable() {
				public void run() {
					svPtzControl_h.scrollTo(0, y);
					svPtzControl_h.setAlpha((float) 1.0); // Make scrollview visiable
				}
			});
		}
		// The recover button exists only after the rebuild, so its state is set 100 ms later.
		if(EZumShowOn[M_SINGLE_CH])
			new Handler().postDelayed(new Runnable() {
				public void run() {
					updateEZumRecoverEn(M_SINGLE_CH);
				}
			},100);
	}

	private void dialogRecoverEZum() {
		// Only Yes resets the EZum settings; No does nothing.
		PelmetraLib.NewAlertDialogBuilder(this)
		.setIcon(R.drawable.ic_dialog_alert_holo_light)
		.setTitle(R.string.alert)
		.setMessage(R.string.ezumRecover)
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		})
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				RecoverEZumModify();
			}
		})
		.show();
	}

	private void RecoverEZumModify() {
		// Sends one reset command carrying every saved original value as code:value pairs, e.g.
		// command=reset&channel=2&data=a:1,b:3, and then drops the saved entry.
		int channelNo = getChannelNo(deviceId);
		EZumRecover[M_SINGLE_CH] = false;
		updateEZumRecoverEn(M_SINGLE_CH);
		// The local EZum value returns to the original copy before anything is sent.
		o.myEZum[channelNo-1] = o.myEZumOrg[channelNo-1];
		String ezumKey = o.MAC+"-"+channelNo;
		HashMap<String,String> ezumMap = recoverEZum.get(ezumKey);
		// With nothing saved for this channel, no command is sent.
		if(ezumMap == null)
			return;
		String cmd = "command=reset&channel="+channelNo+"&data=";
		boolean isFirst = true;
		for(Map.Entry<String, String> entry: ezumMap.entrySet()) {
			if(isFirst)
				isFirst =  false;
			else
				cmd+=",";
			cmd = cmd+entry.getKey()+":"+entry.getValue();
		}
		mUILib.showPtzCmdAnim();
		cb.sendEZumCGI(cmd);
		recoverEZum.put(ezumKey, null);
	}

	private void updateEZumRecover(String cmd, String oldValue) {
		// The setting code is the third &-separated field of cmd with "code=" removed, e.g.
		// "x&y&code=7" gives "7". The first change also enables the recover button.
		try {
			int channelNo = getChannelNo(deviceId);
			if(EZumRecover[M_SINGLE_CH] == false) {
				EZumRecover[M_SINGLE_CH] = true;
				updateEZumRecoverEn(M_SINGLE_CH);
			}
			String code = (cmd.split("&")[2]).replace("code=", "");
			String ezumKey = o.MAC+"-"+channelNo;
			HashMap<String,String> ezumMap = recoverEZum.get(ezumKey);
			if(ezumMap == null)
				ezumMap = new HashMap<String,String>();
			if(ezumMap.get(code) == null) { // first get original value, after that, it will not save value.
				ezumMap.put(code, oldValue);
				recoverEZum.put(ezumKey, ezumMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateEZumRecoverEn(int ezumIndex) {
		// The try covers the recover button not being in the current panel.
		try {
			boolean enabled = EZumRecover[ezumIndex];
			if(bPortrait) {
				ImageButton  ib = (ImageButton) findViewById(2032);
				ib.setEnabled(enabled);
				ib.setImageResource(enabled?R.drawable.ptz_ezum_recover:R.drawable.ptz_ezum_recover_d);
			} else {
				ImageButton  ib = (ImageButton) findViewById(2002032);
				ib.setEnabled(enabled);
				ib.setImageResource(enabled?R.drawable.ptz_ezum_recover_w:R.drawable.ptz_ezum_recover_d);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void SetEZumBarValue(String cmd, String newValue, String oldValue) {
		// A null newValue sends the command without recording a change, so the recover button is
		// left as it is.
		if(newValue!=null) {
			o.myEZum[getChannelNo(deviceId)-1] = newValue;
			updateEZumRecover(cmd, oldValue);
		}
		mUILib.showPtzCmdAnim();
		cb.sendEZumCGI(cmd);
	}

	public void checkPtzSetupPanel(int v) {
		// Shows only the setup row whose key equals v and resets every other button's image; v 0
		// hides them all. The EZum sub panel is hidden here in every case.
		LOG(LL.V,"checkPtzSetupPanel("+v+")...");
		// Initialize other button
		checkPtzSetupPanel(v,2028,R.id.llStreamType,R.drawable.ptz_source,R.drawable.ptz_source_b,R.drawable.ptz_source_w);

		// EZum sub buttons: day/night, light control, optical, noise, color, image enhance
		int ptzEZumSubBtns[] = new int[] {2033,2034,2036
		,2035,2037,2038};
		int ptzEZumSubPictureBtns[][] = new int[][] {{R.drawable.ptz_ezum_day_night,R.drawable.ptz_ezum_day_night_b,R.drawable.ptz_ezum_day_night_w}
		,{R.drawable.ptz_ezum_light_control,R.drawable.ptz_ezum_light_control_b,R.drawable.ptz_ezum_light_control_w}
		,{R.drawable.ptz_ezum_optical,R.drawable.ptz_ezum_optical_b,R.drawable.ptz_ezum_optical_w}
		,{R.drawable.ptz_ezum_noise,R.drawable.ptz_ezum_noise_b,R.drawable.ptz_ezum_noise_w}
		,{R.drawable.ptz_ezum_color,R.drawable.ptz_ezum_color_b,R.drawable.ptz_ezum_color_w}
		,{R.drawable.ptz_ezum_image_enhance,R.drawable.ptz_ezum_image_enhance_b,R.drawable.ptz_ezum_image_enhance_w}};
		for(int i=0;i<ptzEZumSubBtns.length;i++) {
			checkPtzSetupPanel(v,ptzEZumSubBtns[i],R.id.llEzumPanel,ptzEZumSubPictureBtns[i][0],ptzEZumSubPictureBtns[i][1],ptzEZumSubPictureBtns[i][2]);
		}
		checkPtzSetupPanel(v,2019,R.id.llAlarmOutDuration,R.drawable.ptz_alarmout,R.drawable.ptz_alarmout_b,R.drawable.ptz_alarmout_w);
		checkPtzSetupPanel(v,2012,R.id.llPreset,R.drawable.ptz_preset,R.drawable.ptz_preset_b,R.drawable.ptz_preset_w);
		checkPtzSetupPanel(v,2005,R.id.llLEDLevel,R.drawable.ptz_led,R.drawable.ptz_led_b,R.drawable.ptz_led_w);
		checkPtzSetupPanel(v,2023,R.id.llShutterLevel,R.drawable.ptz_shutter_level,R.drawable.ptz_shutter_level_b,R.drawable.ptz_shutter_level_w);
		checkPtzSetupPanel(v,2004,R.id.llBbarIRI,R.drawable.ptz_ircontrol,R.drawable.ptz_ircontrol_b,R.drawable.ptz_ircontrol_w);
		checkPtzSetupPanel(v,2024,R.id.WebViewHA,R.drawable.ptz_home_auto,R.drawable.ptz_home_auto_b,R.drawable.ptz_home_auto_w);

		LinearLayout llEzumSubPanel = (LinearLayout) findViewById(R.id.llEzumSubPanel);
		llEzumSubPanel.setVisibility(View.GONE);
	}

	public void checkPtzSetupPanel(int v, int PtzSetupBtn, int PtzSetupPanel, int PtzSetupResImg, int PtzSetupResImgb, int PtzSetupResImgw) {
		// Each key has up to three views: the portrait button (key), a marker (key + 100000) and
		// the landscape button (key + 2000000), any of which may be missing. A selected key shows
		// its _b image in both orientations.
		try {
			ImageButton ib = (ImageButton) findViewById(PtzSetupBtn);
			ImageView iv_s = (ImageView) findViewById(100000+PtzSetupBtn);
			ImageButton ibw = (ImageButton) findViewById(2000000+PtzSetupBtn);
			boolean dFlag = (v==PtzSetupBtn)?true:false;
			if(PtzSetupPanel == R.id.WebViewHA) {
				WebView webViewBC = (WebView) findViewById(R.id.WebViewHA);
				webViewBC.setVisibility(dFlag?View.VISIBLE:View.INVISIBLE);
				webViewBC.setBackgroundColor(0);
			} else if(PtzSetupPanel == R.id.llEzumPanel) {
				// The EZum panel stays shown while any EZum sub button is selected
				boolean flag = (v>=2033&&v<=2038)?true:false;
				((LinearLayout) findViewById(PtzSetupPanel)).setVisibility(flag?View.VISIBLE:View.GONE);
			} else {
				((LinearLayout) findViewById(PtzSetupPanel)).setVisibility(dFlag?View.VISIBLE:View.INVISIBLE);
			}
			if(iv_s!=null)
				iv_s.setVisibility(dFlag?View.VISIBLE:View.INVISIBLE);
			if(ib!=null)
				ib.setImageResource(dFlag?PtzSetupResImgb:PtzSetupResImg);
			if(ibw!=null)
				ibw.setImageResource(dFlag?PtzSetupResImgb:PtzSetupResImgw);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void startAnimationBC(final int btnIndex, int animaFrame, View v, View v2, final int ptzBtnIndex) {
		// Fades view v and arrow v2 with the same animation and calls acb when v's fade ends. With
		// no v it calls acb at once, so the panel's flag still flips.
		if(v!=null) {
			LOG(LL.V, "startAnimationBC() v="+v.getId()+", btnIndex="+btnIndex+", ptzBtnIndex="+ptzBtnIndex);
			// The view must be visible for the fade to show; the AnimCallback sets the final
			// visibility afterwards.
			v.setVisibility(View.VISIBLE);
			Animation am = AnimationUtils.loadAnimation(this, animaFrame);
			am.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					LOG(LL.V, "onAnimationEnd() btnIndex="+btnIndex+", ptzBtnIndex="+ptzBtnIndex);
					acb.onAminEnd(btnIndex, ptzBtnIndex);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationStart(Animation animation) {}
			});
			v.startAnimation(am);
		} else {
			LOG(LL.V, "startAnimationBC() v=null, btnIndex="+btnIndex+", ptzBtnIndex="+ptzBtnIndex);
			acb.onAminEnd(btnIndex, ptzBtnIndex);
		}
		if(v2!=null) {
			v2.startAnimation(AnimationUtils.loadAnimation(this, animaFrame));
		}
	}

	public void showInformation() {
		// Opening the table asks the Callback, with message 1000, to fill it in.
		DevInfoFlag  = !DevInfoFlag;
		tlStreamingInfo.setVisibility(DevInfoFlag?View.VISIBLE:View.GONE);
		if(DevInfoFlag)
			cb.sendMessageHandler(1000);
	}

	private void clickPlayback() {
		// Hands state to the playback screen through its static fields, then finishes this screen.
		PlaybackCalendar.o = o;
		PlaybackCalendar.VideoChannel = 1;
		PlaybackCalendar.SelectedIndex = o.ListSelectedIndex;
		// CGI playback is used for every device that is not an IP camera.
		PlaybackCalendar.IsCGIPB = o.IsIPCam?false:true;
		IsHomeKey = false;
		startActivity(new Intent(mContext,PlaybackCalendar.class));
		finish();
	}

	private void gotoBuyQuota() {
		IsHomeKey = false;
		startActivity(new Intent(mContext, DeviceConfigEZ.class));
		finish();
	}

	private void clickIVS() {
		// Only super and power users can open IVS; for others the click does nothing.
		if(o.SuperFlag ||o.PowerUserFlag) {
			PelmetraLib.setLiveOO(o);
			MobileAdvance.MultiDevFlag = true;
			IVS.inResult = null;
			IVS.mChannel = getChannelNo(deviceId);
			IsHomeKey = false;
			startActivity(new Intent(mContext, IVS.class));
			finish();
		}
	}

	private void clickAdvance() {
		// Hands state to the settings screen through static fields before leaving.
		MobileAdvance.o = o;
		MobileAdvance.isKeepAlive = true;
		MobileAdvance.MultiDevFlag = true;
		IsHomeKey = false;
		startActivity(new Intent(this, MobileAdvance.class));
		finish();
	}
	
	private void clickRuleEngine()
	{
		// Stores the channel state through the library and static fields before opening the rule
		// engine.
		PelmetraLib.setLiveOO(o);
		MobileAdvance.isKeepAlive = true;
		MobileAdvance.MultiDevFlag = true;
		IsHomeKey = false;
		startActivity(new Intent(this, RuleEngine.class));
		finish();
	}
	private void clickLiveRecord()
	{
		// In single view this toggles recording of the shown channel; in a grid it toggles the
		// cell selection mode.
		CareLiveRecord = true;
		if(M_SINGLE_CH > 0)
			LiveRecordSetCh(M_SINGLE_CH-1);
		else
			LiveRecordBtnShow(!LiveRecEdit);
	}
	
	private void LiveRecordSetCh(int ch)
	{
		// Starting needs video on the channel and a recordable stream, and the liveRecordHandler
		// message stops it after pref_record_duration seconds, e.g. "30" gives 30000 ms. Stopping
		// marks 3, tells the Callback and removes the pending timer.
		if(LiveRec[ch] == 0)
		{
			updateSingleChEnable();
			if(!SingleChEnable[ch+1])
				return;
			if(!oo[ch].IsCanLiveRecord[ch])
			{
				PelmetraLib.showToast(this, R.string.onlySupportH264);
				return;
			}
			
			LiveRec[ch] = 1;
			ivLiveRecordingSingleCh.setVisibility(View.VISIBLE);
			liveRecordHandler.sendEmptyMessageDelayed(ch, Integer.parseInt(PelmetraLib.pref_record_duration)*1000);
			LiveRecApplyFlag = true;
		}
		else
		{
			LiveRec[ch] = 3;
			cb.clickRecorder(ch);
			ivLiveRecordingSingleCh.setVisibility(View.GONE);
			CloseLiveRecordHandler(ch);
		}
		updateLiveRecordBtn();
	}
	
	public void updateLiveRecordBtn()
	{
		// The button turns red when a channel in view is recording: any channel in a grid, or only
		// the shown one in single view. During selection it is grey.
		boolean isRecord = false;
		if(!LiveRecEdit)
		{
			for(int i=0; i<ChildNo; i++)
			{
				if(LiveRec[i] == 1 || LiveRec[i] == 2)
				{
					if(M_SINGLE_CH == 0 || M_SINGLE_CH == i+1)
					{
						isRecord = true;
						break;
					}
				}
			}
			ibRecorder.setImageResource(isRecord? R.drawable.live_record_r : R.drawable.live_record);
			ibRecorder_h.setImageResource(isRecord? R.drawable.live_record_r : R.drawable.live_record);
		}
		else
		{
			ibRecorder.setImageResource(R.drawable.live_record_g);
			ibRecorder_h.setImageResource(R.drawable.live_record_g);
		}
	}
	
	public void CloseLiveRecordHandler(int ch)
	{
		// Removes the pending automatic stop for this channel.
		liveRecordHandler.removeMessages(ch);
	}
	public void LiveRecordBtnShow(boolean isEdit)
	{
		// Shows the mask and check over each cell allowed to record; the check is red for channels
		// already recording.
		LiveRecEdit = isEdit;
		if(isEdit)
			updateSingleChEnable();
		for(int i=0; i<ChildNo; i++)
		{
			boolean enable = isEdit && ManualRecordEnable[i+1];
			boolean check = enable && (LiveRec[i] > 0);
			LiveRecordCheckShow(i, enable, check);
		}
		updateLiveRecordBtn();
	}
	
	private boolean toggleLiveRecordCh(int ch)
	{
		// Returns true when the channel was idle before the call.
		boolean recording = LiveRec[ch] > 0;
		LiveRecordSetCh(ch);
		return !recording;
	}
	
	private void LiveRecordCheckShow(int position, boolean enable, boolean check)
	{
		// Maps a device index to the mask and check views of its cell in the current grid;
		// positions not shown leave both ids at 0.
		int chId = getChId(position);
		ImageView ivMask = null;
		ImageView ivCheck = null;
		
		int maskId = 0, checkId = 0;
		switch(M_CUT_BASE)//base
		{
		case 16:
			switch(chId)
			{
			case 0:maskId = R.id.ivNvr16CutCh1Mask;checkId = R.id.ivNvr16CutCh1Check;break;
			case 1:maskId = R.id.ivNvr16CutCh2Mask;checkId = R.id.ivNvr16CutCh2Check;break;
			case 2:maskId = R.id.ivNvr16CutCh3Mask;checkId = R.id.ivNvr16CutCh3Check;break;
			case 3:maskId = R.id.ivNvr16CutCh4Mask;checkId = R.id.ivNvr16CutCh4Check;break;
			case 4:maskId = R.id.ivNvr16CutCh5Mask;checkId = R.id.ivNvr16CutCh5Check;break;
			case 5:maskId = R.id.ivNvr16CutCh6Mask;checkId = R.id.ivNvr16CutCh6Check;break;
			case 6:maskId = R.id.ivNvr16CutCh7Mask;checkId = R.id.ivNvr16CutCh7Check;break;
			case 7:maskId = R.id.ivNvr16CutCh8Mask;checkId = R.id.ivNvr16CutCh8Check;break;
			case 8:maskId = R.id.ivNvr16CutCh9Mask;checkId = R.id.ivNvr16CutCh9Check;break;
			case 9:maskId = R.id.ivNvr16CutCh10Mask;checkId = R.id.ivNvr16CutCh10Check;break;
			case 10:maskId = R.id.ivNvr16CutCh11Mask;checkId = R.id.ivNvr16CutCh11Check;break;
			case 11:maskId = R.id.ivNvr16CutCh12Mask;checkId = R.id.ivNvr16CutCh12Check;break;
			case 12:maskId = R.id.ivNvr16CutCh13Mask;checkId = R.id.ivNvr16CutCh13Check;break;
			case 13:maskId = R.id.ivNvr16CutCh14Mask;checkId = R.id.ivNvr16CutCh14Check;break;
			case 14:maskId = R.id.ivNvr16CutCh15Mask;checkId = R.id.ivNvr16CutCh15Check;break;
			case 15:maskId = R.id.ivNvr16CutCh16Mask;checkId = R.id.ivNvr16CutCh16Check;break;
			}
			break;
		case 9:
			switch(chId)
			{
			case 0:maskId = R.id.ivNvr9CutCh1Mask;checkId = R.id.ivNvr9CutCh1Check;break;
			case 1:maskId = R.id.ivNvr9CutCh2Mask;checkId = R.id.ivNvr9CutCh2Check;break;
			case 2:maskId = R.id.ivNvr9CutCh3Mask;checkId = R.id.ivNvr9CutCh3Check;break;
			case 3:maskId = R.id.ivNvr9CutCh4Mask;checkId = R.id.ivNvr9CutCh4Check;break;
			case 4:maskId = R.id.ivNvr9CutCh5Mask;checkId = R.id.ivNvr9CutCh5Check;break;
			case 5:maskId = R.id.ivNvr9CutCh6Mask;checkId = R.id.ivNvr9CutCh6Check;break;
			case 6:maskId = R.id.ivNvr9CutCh7Mask;checkId = R.id.ivNvr9CutCh7Check;break;
			case 7:maskId = R.id.ivNvr9CutCh8Mask;checkId = R.id.ivNvr9CutCh8Check;break;
			case 8:maskId = R.id.ivNvr9CutCh9Mask;checkId = R.id.ivNvr9CutCh9Check;break;
			}
			break;
		case 6:
			switch(chId)
			{
			case 0:maskId = bPortrait? R.id.ivNvr6CutPortCh1Mask : R.id.ivNvr6CutLandCh1Mask;
				   checkId = bPortrait? R.id.ivNvr6CutPortCh1Check : R.id.ivNvr6CutLandCh1Check;break;
			case 1:maskId = bPortrait? R.id.ivNvr6CutPortCh2Mask : R.id.ivNvr6CutLandCh2Mask;
				   checkId = bPortrait? R.id.ivNvr6CutPortCh2Check : R.id.ivNvr6CutLandCh2Check;break;
			case 2:maskId = bPortrait? R.id.ivNvr6CutPortCh3Mask : R.id.ivNvr6CutLandCh3Mask;
				   checkId = bPortrait? R.id.ivNvr6CutPortCh3Check : R.id.ivNvr6CutLandCh3Check;break;
			case 3:maskId = bPortrait? R.id.ivNvr6CutPortCh4Mask : R.id.ivNvr6CutLandCh4Mask;
				   checkId = bPortrait? R.id.ivNvr6CutPortCh4Check : R.id.ivNvr6CutLandCh4Check;break;
			case 4:maskId = bPortrait? R.id.ivNvr6CutPortCh5Mask : R.id.ivNvr6CutLandCh5Mask;
				   checkId = bPortrait? R.id.ivNvr6CutPortCh5Check : R.id.ivNvr6CutLandCh5Check;break;
			case 5:maskId = bPortrait? R.id.ivNvr6CutPortCh6Mask : R.id.ivNvr6CutLandCh6Mask;
				   checkId = bPortrait? R.id.ivNvr6CutPortCh6Check : R.id.ivNvr6CutLandCh6Check;break;
			}
			break;
		case 4:
			if(chId == 0){maskId = R.id.ivNvr4CutCh1Mask;checkId = R.id.ivNvr4CutCh1Check;}
			else if(chId == 1){maskId = R.id.ivNvr4CutCh2Mask;checkId = R.id.ivNvr4CutCh2Check;}
			else if(chId == 2){maskId = R.id.ivNvr4CutCh3Mask;checkId = R.id.ivNvr4CutCh3Check;}
			else if(chId == 3){maskId = R.id.ivNvr4CutCh4Mask;checkId = R.id.ivNvr4CutCh4Check;}
			break;
		}
		
		ivMask = (ImageView) findViewById(maskId);
		if(ivMask != null)
			ivMask.setVisibility(enable ? View.VISIBLE : View.GONE);
		
		ivCheck = (ImageView) findViewById(checkId);
		if(ivCheck != null)
		{
			ivCheck.setVisibility(enable ? View.VISIBLE : View.GONE);
			ivCheck.setImageResource(check? R.drawable.live_record_r : R.drawable.live_record);
		}
	}
	
	private void changeScale()
	{
		// Toggles between fit and 4:3 landscape scaling, relays the screen and tells the Callback.
		LandScaleFitFlag = !LandScaleFitFlag;
		displayImgScale();
		cb.clickImgScale();
	}
	
	private void displayImgScale()
	{
		// The icon is updated before screenOrientation recomputes the sizes.
		ibImgScale_h.setImageResource(LandScaleFitFlag ? R.drawable.live_scale_on : R.drawable.live_scale_full);
		
		screenOrientation();
	}
	
	public void _ShowPtzMoveIcon(int ptzMoveMode, boolean show)
	{
		// Only one arrow is visible at a time: all are hidden first, then the one for ptzMoveMode
		// is shown or hidden.
		hidePtzMoveIconAll();
		ImageView v = null;
		switch(ptzMoveMode)
		{
		case 20:
			v = (ImageView) findViewById(R.id.ivZoomMoveLeftUp);
			break;
		case 21:
			v = (ImageView) findViewById(R.id.ivZoomMoveRightUp);
			break;
		case 22:
			v = (ImageView) findViewById(R.id.ivZoomMoveLeftDown);
			break;
		case 23:
			v = (ImageView) findViewById(R.id.ivZoomMoveRightDown);
			break;
		case 24:
			v = (ImageView) findViewById(R.id.ivZoomMoveLeft);
			break;
		case 25:
			v = (ImageView) findViewById(R.id.ivZoomMoveRight);
			break;
		case 26:
			v = (ImageView) findViewById(R.id.ivZoomMoveUp);
			break;
		case 27:
			v = (ImageView) findViewById(R.id.ivZoomMoveDown);
			break;
		}
		
		if(v != null)
			v.setVisibility(show? View.VISIBLE : View.GONE);
	}
	
	private void hidePtzMoveIconAll()
	{
		((ImageView) findViewById(R.id.ivZoomMoveLeftUp)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivZoomMoveRightUp)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivZoomMoveLeftDown)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivZoomMoveRightDown)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivZoomMoveLeft)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivZoomMoveRight)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivZoomMoveUp)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivZoomMoveDown)).setVisibility(View.GONE);
	}
	
	public void _HidePtzIconAll()
	{
		// Hides the eight move arrows plus the zoom and quick-PTZ touch icons.
		hidePtzMoveIconAll();
		((ImageView) findViewById(R.id.ivZoomInMore)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivZoomOutMore)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivQuickPtzTouchDown)).setVisibility(View.GONE);
	}
	

	
	private String getChTitle(int position)
	{
		// Device title, with "-CHn" or "-name" added for multi-channel devices; the literal "null"
		// counts as no name, e.g. "Front" on unnamed channel 2 gives "Front-CH2". Errors return
		// what was built so far.
		String t = "";
		try
		{
			t = oo[position].Title;//dvr title
			if(oo[position].VideoChNum > 1)
			{
				String ct = oo[position].ChannelTitle[getChannelNo(position)];//channel title
				if(ct==null || ct.equals("null") || ct.equals(""))
					t += ("-CH" + getChannelNo(position));
				else
					t += ("-" + ct);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return t;
	}		//Live video clip edit mode show

	/**
	 * Scales a size for the screen with rounding: a scale of 1.5 gives sc(30) = 45. On failure r
	 * comes back unscaled.
	 */
	private int sc(int r){try{r=(int)(r*PelmetraLib.scale+0.5f);}catch(Exception e){}return r;}
	
	public void showChTitle() {
		// Needs channel titles enabled and a Callback, and is skipped during animations.
		if(!mo.IsDisplayChTitle) return;
		if(cb==null) return;
		if(IsAnimating) return;  //ignore while animating
		if(M_SINGLE_CH>0) {
			tvMyLiveViewTitle.setText(getChTitle(deviceId));
			return;
		}
		
		tvMyLiveViewTitle.setText("");  //multi cut
		// _s and _e are the 1-based first and last channels of the current page; e.g. 10 channels
		// on page 42 gives _e = min(10, 8) = 8 and _s = 5.
		int _s=1, _e=6;
		switch(M_CUT_PANEL) {
		case 41: _s=1;					_e=Math.min(ChildNo,4);			 break;
		case 42: _s=Math.min(ChildNo,8)-3;	_e=Math.min(ChildNo,8);			break;
		case 43: _s=Math.min(ChildNo,12)-3;_e=Math.min(ChildNo,12);		break;
		case 44: _s=Math.min(ChildNo,16)-3;_e=Math.min(ChildNo,16);		break;
			
		case 61: _s=1;					_e=Math.min(ChildNo,6);			break;
		case 62: _s=Math.min(ChildNo,12)-5;	_e=Math.min(ChildNo,12);		break;
		case 63: _s=Math.min(ChildNo,16)-5;	_e=Math.min(ChildNo,16);		break;
			
		case 91: _s=1;					_e=Math.min(ChildNo,9);			break;
		case 92: _s=Math.min(ChildNo,16)-8;	_e=Math.min(ChildNo,16);		break;
		}
		switch(M_CUT_BASE) {
		case 4:
			for(int i=_s, t=1; i<=_e; i++,t++) {
				String s = getChTitle(i-1);
				switch(t) {
				case 1: ((TextView)findViewById(R.id.tvNvr4CutCh1)).setText(s);	break;
				case 2: ((TextView)findViewById(R.id.tvNvr4CutCh2)).setText(s);	break;
				case 3: ((TextView)findViewById(R.id.tvNvr4CutCh3)).setText(s);	break;
				case 4: ((TextView)findViewById(R.id.tvNvr4CutCh4)).setText(s);	break;
				}
			}
			break;
		case 6:
			for(int i=_s, t=1; i<=_e; i++,t++) {
				String s = getChTitle(i-1);
				switch(t) {
				case 1:
					((TextView)findViewById(R.id.tvNvr6CutPortCh1)).setText(s);
					((TextView)findViewById(R.id.tvNvr6CutLandCh1)).setText(s);
					break;
				case 2:
					((TextView)findViewById(R.id.tvNvr6CutPortCh2)).setText(s);
					((TextView)findViewById(R.id.tvNvr6CutLandCh2)).setText(s);
					break;
				case 3:
					((TextView)findViewById(R.id.tvNvr6CutPortCh3)).setText(s);
					((TextView)findViewById(R.id.tvNvr6CutLandCh3)).setText(s);
					break;
				case 4:
					((TextView)findViewById(R.id.tvNvr6CutPortCh4)).setText(s);
					((TextView)findViewById(R.id.tvNvr6CutLandCh4)).setText(s);
					break;
				case 5:
					((TextView)findViewById(R.id.tvNvr6CutPortCh5)).setText(s);
					((TextView)findViewById(R.id.tvNvr6CutLandCh5)).setText(s);
					break;
				case 6:
					((TextView)findViewById(R.id.tvNvr6CutPortCh6)).setText(s);
					((TextView)findViewById(R.id.tvNvr6CutLandCh6)).setText(s);
					break;
				}
			}
			break;
		case 9:
			for(int i=_s, t=1; i<=_e; i++,t++) {
				String s = getChTitle(i-1);
				switch(t) {
				case 1: ((TextView)findViewById(R.id.tvNvr9CutCh1)).setText(s);	break;
				case 2: ((TextView)findViewById(R.id.tvNvr9CutCh2)).setText(s);	break;
				case 3: ((TextView)findViewById(R.id.tvNvr9CutCh3)).setText(s);	break;
				case 4: ((TextView)findViewById(R.id.tvNvr9CutCh4)).setText(s);	break;
				case 5: ((TextView)findViewById(R.id.tvNvr9CutCh5)).setText(s);	break;
				case 6: ((TextView)findViewById(R.id.tvNvr9CutCh6)).setText(s);	break;
				case 7: ((TextView)findViewById(R.id.tvNvr9CutCh7)).setText(s);	break;
				case 8: ((TextView)findViewById(R.id.tvNvr9CutCh8)).setText(s);	break;
				case 9: ((TextView)findViewById(R.id.tvNvr9CutCh9)).setText(s);	break;
				}
			}
			break;
		case 16:
			// The 16-grid has one page, so all 16 titles are set.
			for(int i=1; i<=16; i++) {
				String s = getChTitle(i-1);
				switch(i) {
				case 1: ((TextView)findViewById(R.id.tvNvr16CutCh1)).setText(s);	break;
				case 2: ((TextView)findViewById(R.id.tvNvr16CutCh2)).setText(s);	break;
				case 3: ((TextView)findViewById(R.id.tvNvr16CutCh3)).setText(s);	break;
				case 4: ((TextView)findViewById(R.id.tvNvr16CutCh4)).setText(s);	break;
				case 5: ((TextView)findViewById(R.id.tvNvr16CutCh5)).setText(s);	break;
				case 6: ((TextView)findViewById(R.id.tvNvr16CutCh6)).setText(s);	break;
				case 7: ((TextView)findViewById(R.id.tvNvr16CutCh7)).setText(s);	break;
				case 8: ((TextView)findViewById(R.id.tvNvr16CutCh8)).setText(s);	break;
				case 9: ((TextView)findViewById(R.id.tvNvr16CutCh9)).setText(s);	break;
				case 10:((TextView)findViewById(R.id.tvNvr16CutCh10)).setText(s);	break;
				case 11:((TextView)findViewById(R.id.tvNvr16CutCh11)).setText(s);	break;
				case 12:((TextView)findViewById(R.id.tvNvr16CutCh12)).setText(s);	break;
				case 13:((TextView)findViewById(R.id.tvNvr16CutCh13)).setText(s);	break;
				case 14:((TextView)findViewById(R.id.tvNvr16CutCh14)).setText(s);	break;
				case 15:((TextView)findViewById(R.id.tvNvr16CutCh15)).setText(s);	break;
				case 16:((TextView)findViewById(R.id.tvNvr16CutCh16)).setText(s);	break;
				}
			}
			break;
		}
		
	}

	public void UoiSingleChSetDVRCH() {
		// From single view this picks the next channel, or channel 1 after the last; from a grid
		// it picks the page's first channel, e.g. page 42 gives 5 and page 44 with 14 channels
		// gives 11. Pages of the 6-grid fall to the default, channel 1.
		int dvrCH = 1;
		if(M_SINGLE_CH>0) {
			if(M_SINGLE_CH<ChildNo)
				dvrCH = 1+M_SINGLE_CH;
		} else switch(M_CUT_PANEL) {
		default:
		case 41: dvrCH=1;	break;
		case 42: dvrCH=5;	break;
		case 43: dvrCH=9;	break;
		case 44: dvrCH=ChildNo-3;break;
		case 91: dvrCH=1;	break;
		case 92: dvrCH=ChildNo-8;break;
		}BtnToSetDVRCH(dvrCH);
	}
	public void BtnToSetDVRCH(int _btnID) {
		// Keys above 16 choose a grid (8017 for 4, 8018 for 9, 8019 for 16, 8020 for 6); 1 to 16
		// choose that channel alone. The grid's views are shown or hidden first by key.
		llLiveNvr4Cut.setVisibility(_btnID==8017?View.VISIBLE:View.GONE);
		llLiveNvr6CutPort.setVisibility(_btnID==8020&&bPortrait?View.VISIBLE:View.GONE);
		llLiveNvr6CutLand.setVisibility(_btnID==8020&&!bPortrait?View.VISIBLE:View.GONE);
		llLiveNvr9Cut.setVisibility(_btnID==8018?View.VISIBLE:View.GONE);
		llLiveNvr16Cut.setVisibility(_btnID==8019?View.VISIBLE:View.GONE);
		// n is 1 when leaving single view, and M_SINGLE_CH becomes the key when it is a channel
		// number, otherwise 0.
		int n = M_SINGLE_CH>0?1:0, prevCh = M_SINGLE_CH, i = _btnID<=16?_btnID:0; //selected CH#
		setGesturePanel((M_SINGLE_CH=i)>0);
		ivMyLiveView.setVisibility(_btnID>16?View.GONE:View.VISIBLE);
		switch(_btnID) {
		case 8017:
			//btnToSetDVRCH_NVR4Cut
			M_CUT_BASE=4;
			i = 41;
			// Pressing the same grid button again moves to its next page, e.g. 4-grid page 41 with
			// 6 channels goes to 42. The grid reloads when coming from single view or when the
			// page changed.
			switch(M_CUT_PANEL) {
			case 41:if(ChildNo > 4) i=42;	break;
			case 42:if(ChildNo > 8) i=43;	break;
			case 43:if(ChildNo >12) i=44;	break;
			}
			if(n>0||M_CUT_PANEL!=i) {
				M_CUT_PANEL = i;
				SetLoadingImageNvr4Cut();
			}
			break;
		case 8018:
			//btnToSetDVRCH_NVR9Cut
			M_CUT_BASE=9;
			i = 91;
			switch(M_CUT_PANEL) {
			case 91:if(ChildNo > 9) i=92;	break;
			}
			if(n>0||M_CUT_PANEL!=i) {
				M_CUT_PANEL = i;
				SetLoadingImageNvr9Cut();
			}
			break;
		case 8019:
			// btnToSetDVRCH_NVR16Cut
			M_CUT_BASE=16;
			if(n>0||M_CUT_PANEL!=161) {
				M_CUT_PANEL=161;
				SetLoadingImageNvr16Cut();
			}
			break;
		
		case 8020:
			//btnToSetDVRCH_NVR6Cut
			M_CUT_BASE = 6;
			i = 61;
			switch(M_CUT_PANEL) {
			// The 6-grid moves from page 61 to 62 only with more than 6 channels.
			case 61:i = ChildNo<=6?61:62;	break;
			case 62:if(ChildNo > 12) i=63;	break;
			}
			if(n>0||M_CUT_PANEL!=i) {
				M_CUT_PANEL = i;
				SetLoadingImageNvr6Cut();
			}
			break;
		default:
			// Choosing the channel already shown does nothing.
			if(prevCh != M_SINGLE_CH) { //Select one CH
				deviceId = M_SINGLE_CH-1;
				o = oo[deviceId];
				LOG(LL.V,"deviceId="+deviceId+" M_SINGLE_CH="+M_SINGLE_CH+", M_CUT_BASE="+M_CUT_BASE+", M_CUT_PANEL="+M_CUT_PANEL);
				cb.clickSetDVRCH();
				IsAnimating = true;
				showSingleChChangeAnimation(_btnID);
				setUoiStreamButton();
				updateUoiAudioButton(5);
			} return; //Show one CH
		}
		LOG(LL.I,"BtnToSetDVRCH("+_btnID+") M_SINGLE_CH="+M_SINGLE_CH+", M_CUT_BASE="+M_CUT_BASE+", M_CUT_PANEL="+M_CUT_PANEL);
		// Every grid change tells the Callback, refreshes the UOI buttons and rebuilds the
		// cell-to-channel list.
		cb.clickSetDVRCH();
		if(EagleEyes.IsOemUoi)updateUoiViews();
		setUoiStreamButton();
		updateUoiAudioButton(3);
		updateVideoChList();
    }

	public void setAudioOnEnable() {
		// Turning audio on asks the Callback for channel 0; turning it off mutes AudioOnChannel
		// through setDeviceAudioMute.
		AudioOnEnable = !AudioOnEnable;
    	displayAudioChButtonsEnable();
    	cb.clickAudioOn(AudioOnEnable);
    	if(AudioOnEnable) cb.clickAudioCh(0);
    	else setDeviceAudioMute(AudioOnChannel, 0);
	}
	public void setAudioChOn(int ch) {
    	// Switching channels mutes the old device when needed, then records the new channel and
    	// its device-side number; the buttons are redrawn 100 ms later.
    	int _d = AudioOnChannel;
        if(ch != _d){
        	setDeviceAudioMute(_d, ch);
        	AudioOnChannel = ch;
        	CurrentAudioCH=mo.MDO[AudioOnChannel-1].chNo;
        	LOG("setAudioChOn -> Title = "+mo.MDO[AudioOnChannel-1].o.Title+", Channel = "+CurrentAudioCH);
    		cb.clickAudioCh(ch);
        }
    	new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				displayAudioChButtonsEnable();
			}}, 100);
	}
	private void setIPCamAudioOnEnable() {
		// Camera audio can't be turned off while the speaker is on, and the speaker can't be
		// switched while audio is off.
		if(SpeakerEnable)return;
    	AudioOnEnable = !AudioOnEnable;
    	displayIPCamAudioButtons();
		cb.clickAudioOn(AudioOnEnable);
    }
	private void setIPCamSpeaker() {
		if(!AudioOnEnable)return;
		SpeakerEnable = !SpeakerEnable;
    	displayIPCamAudioButtons();
		cb.clickSpeaker(SpeakerEnable);
    }
	public void displayIPCamAudioButtons() {
		((ImageButton)findViewById(R.id.ibIPCamAudioOn)).setImageResource
			(AudioOnEnable?SpeakerEnable?
					R.drawable.live_audio_on_g:R.drawable.live_audio_on_b:R.drawable.live_audio_on);
		((ImageButton)findViewById(R.id.ibSpeaker)).setImageResource
			(AudioOnEnable?SpeakerEnable?
					R.drawable.live_speaker_b:R.drawable.live_speaker:R.drawable.live_speaker_g);
		((ImageButton)findViewById(R.id.ibIPCamAudioOn_h)).setImageResource
			(AudioOnEnable?SpeakerEnable?
					R.drawable.live_audio_on_g:R.drawable.live_audio_on_b:R.drawable.live_audio_on_w);
		((ImageButton)findViewById(R.id.ibSpeaker_h)).setImageResource
			(AudioOnEnable?SpeakerEnable?
					R.drawable.live_speaker_b:R.drawable.live_speaker_w:R.drawable.live_speaker_g);
		ivMicrophone.setVisibility(AudioOnEnable&&SpeakerEnable&&AudioChShowFlag?View.VISIBLE:View.GONE);
	}
	public void checkPanels(int p) {
		// Closes every open panel except p (1 header, 2 multi-cut, 3 single channel, 4 audio, 5
		// PTZ control, 7 live-record selection); 0 closes all. The PTZ setup bar is hidden in
		// every case.
		if(p != 1 && HeaderMenuShowFlag) {
			HeaderMenuShowFlag = false;
			llHeaderMenu.setVisibility(View.GONE);
			if(DevInfoFlag) showInformation();
		}
		if(p != 2 && MultiCutShowFlag) {
			MultiCutShowFlag = false;
			showMultiCutPanel();
		}if(p != 3 && SingleChShowFlag) {
			SingleChShowFlag = false;
			showSingleChPanel();
		}if(p != 4 && AudioChShowFlag) {
			AudioChShowFlag = false;
			if(o.IsIPCam)showIPCamAudioPanel();
			else showAudioChPanel();
		}if(p != 5 && PtzControlShowFlag) {
			PtzControlShowFlag = false;
			showPtzControlPanel();	
		}if(p != 7 && LiveRecEdit) LiveRecordBtnShow(false);
		PtzSetupShowFlag = false;
		rlPtzSetupBar.setVisibility(View.INVISIBLE);
	}

	public void showLiveViewPanel()
	{	
		// Binds the touch listeners, then finds grid cell views only for the sizes the channel
		// count allows, starts loading frames and decodes the placeholder bitmaps.
		ivMyLiveView.setOnTouchListener(touchMyLiveView);
        ivGestureZoom.setOnTouchListener(touchGestureZoom);
        ivQuickPTZ.setOnTouchListener(touchQuickPTZ);
        displayImgScale();
        updateVideoChList();
		
		if(ChildNo > 1)
		{
			// Multi-Ch. UI
			ivNvr4CutCh1 = findViewById(R.id.ivNvr4CutCh1); ivNvr4CutCh1.setOnTouchListener(touchMultiChView);
			ivNvr4CutCh2 = findViewById(R.id.ivNvr4CutCh2); ivNvr4CutCh2.setOnTouchListener(touchMultiChView);
			ivNvr4CutCh3 = findViewById(R.id.ivNvr4CutCh3); ivNvr4CutCh3.setOnTouchListener(touchMultiChView);
			ivNvr4CutCh4 = findViewById(R.id.ivNvr4CutCh4); ivNvr4CutCh4.setOnTouchListener(touchMultiChView);

			if(ChildNo > 4)
			{
				ivNvr6CutPortCh1 = findViewById(R.id.ivNvr6CutPortCh1); ivNvr6CutPortCh1.setOnTouchListener(touchMultiChView);
				ivNvr6CutPortCh2 = findViewById(R.id.ivNvr6CutPortCh2); ivNvr6CutPortCh2.setOnTouchListener(touchMultiChView);
				ivNvr6CutPortCh3 = findViewById(R.id.ivNvr6CutPortCh3); ivNvr6CutPortCh3.setOnTouchListener(touchMultiChView);
				ivNvr6CutPortCh4 = findViewById(R.id.ivNvr6CutPortCh4); ivNvr6CutPortCh4.setOnTouchListener(touchMultiChView);
				ivNvr6CutPortCh5 = findViewById(R.id.ivNvr6CutPortCh5); ivNvr6CutPortCh5.setOnTouchListener(touchMultiChView);
				ivNvr6CutPortCh6 = findViewById(R.id.ivNvr6CutPortCh6); ivNvr6CutPortCh6.setOnTouchListener(touchMultiChView);

				ivNvr6CutLandCh1 = findViewById(R.id.ivNvr6CutLandCh1); ivNvr6CutLandCh1.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh2 = findViewById(R.id.ivNvr6CutLandCh2); ivNvr6CutLandCh2.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh3 = findViewById(R.id.ivNvr6CutLandCh3); ivNvr6CutLandCh3.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh4 = findViewById(R.id.ivNvr6CutLandCh4); ivNvr6CutLandCh4.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh5 = findViewById(R.id.ivNvr6CutLandCh5); ivNvr6CutLandCh5.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh6 = findViewById(R.id.ivNvr6CutLandCh6); ivNvr6CutLandCh6.setOnTouchListener(touchMultiChView);

				if(ChildNo > 6)
				{
					ivNvr9CutCh1 = findViewById(R.id.ivNvr9CutCh1); ivNvr9CutCh1.setOnTouchListener(touchMultiChView);
					ivNvr9CutCh2 = findViewById(R.id.ivNvr9CutCh2); ivNvr9CutCh2.setOnTouchListener(touchMultiChView);
					ivNvr9CutCh3 = findViewById(R.id.ivNvr9CutCh3); ivNvr9CutCh3.setOnTouchListener(touchMultiChView);
					ivNvr9CutCh4 = findViewById(R.id.ivNvr9CutCh4); ivNvr9CutCh4.setOnTouchListener(touchMultiChView);
					ivNvr9CutCh5 = findViewById(R.id.ivNvr9CutCh5); ivNvr9CutCh5.setOnTouchListener(touchMultiChView);
					ivNvr9CutCh6 = findViewById(R.id.ivNvr9CutCh6); ivNvr9CutCh6.setOnTouchListener(touchMultiChView);
					ivNvr9CutCh7 = findViewById(R.id.ivNvr9CutCh7); ivNvr9CutCh7.setOnTouchListener(touchMultiChView);
					ivNvr9CutCh8 = findViewById(R.id.ivNvr9CutCh8); ivNvr9CutCh8.setOnTouchListener(touchMultiChView);
					ivNvr9CutCh9 = findViewById(R.id.ivNvr9CutCh9); ivNvr9CutCh9.setOnTouchListener(touchMultiChView);				
				}
				if(ChildNo > 9)
				{
					ivNvr16CutCh1  = findViewById(R.id.ivNvr16CutCh1);  ivNvr16CutCh1.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh2  = findViewById(R.id.ivNvr16CutCh2);  ivNvr16CutCh2.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh3  = findViewById(R.id.ivNvr16CutCh3);	ivNvr16CutCh3.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh4  = findViewById(R.id.ivNvr16CutCh4);  ivNvr16CutCh4.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh5  = findViewById(R.id.ivNvr16CutCh5);	ivNvr16CutCh5.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh6  = findViewById(R.id.ivNvr16CutCh6);  ivNvr16CutCh6.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh7  = findViewById(R.id.ivNvr16CutCh7);	ivNvr16CutCh7.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh8  = findViewById(R.id.ivNvr16CutCh8);  ivNvr16CutCh8.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh9  = findViewById(R.id.ivNvr16CutCh9);	ivNvr16CutCh9.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh10 = findViewById(R.id.ivNvr16CutCh10); ivNvr16CutCh10.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh11 = findViewById(R.id.ivNvr16CutCh11);	ivNvr16CutCh11.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh12 = findViewById(R.id.ivNvr16CutCh12); ivNvr16CutCh12.setOnTouchListener(touchMultiChView);				
					ivNvr16CutCh13 = findViewById(R.id.ivNvr16CutCh13); ivNvr16CutCh13.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh14 = findViewById(R.id.ivNvr16CutCh14);	ivNvr16CutCh14.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh15 = findViewById(R.id.ivNvr16CutCh15); ivNvr16CutCh15.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh16 = findViewById(R.id.ivNvr16CutCh16);	ivNvr16CutCh16.setOnTouchListener(touchMultiChView);				
				}
			}

			LOG(LL.V, "11111 ChildNo = "+ChildNo);
			
			// More than 4 channels start in the 6-grid, otherwise the 4-grid; preview snapshots
			// are enabled just after the loading pass, which turned them off.
			if(ChildNo > 4)
			{
				SetLoadingImageNvr6Cut();
				setUseLivePreviewCutBase(true);
			}
			else
			{
				llLiveNvr4Cut.setVisibility(View.VISIBLE);
				SetLoadingImageNvr4Cut();
				setUseLivePreviewCutBase(true);
			}
			
			ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
			ivMyLiveViewAnim.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		else
		{
			// Single Channel				
			LOG(LL.V, "22222 ChildNo = "+ChildNo);
			
			ivMyLiveView.setVisibility(View.VISIBLE);
			SetLoadingImageSingleCh();
		}			
                
        // Grey outline paint.
        paint.setColor(0xff787878);
        paint.setStyle(Paint.Style.STROKE);
        
        // Placeholder bitmaps used by the draw methods for cover, connection failure and video
        // loss.
        bmCover = BitmapFactory.decodeResource(getResources(), R.drawable.dvr_video_cover);
        bmVFail = BitmapFactory.decodeResource(getResources(), R.drawable.dvr_video_fail);
        bmVLoss = BitmapFactory.decodeResource(getResources(), R.drawable.dvr_video_loss);		
	}	
	
    /**
     * Set playback enable/disable
     */
    public void setPlaybackEnable(boolean set) 
    {			
    	// A disabled entry gets no click listener, the _d icon and grey text.
    	View.OnClickListener listener = null;
    	if(set) listener = clickButton;  
    	rlPlayback.setOnClickListener(listener);
		
		ImageView ivPlayback = (ImageView)findViewById(R.id.ivPlayback);		
		ivPlayback.setBackgroundResource(set?R.drawable.live_playback:R.drawable.live_playback_d);
		
		TextView tvPlayback = (TextView)findViewById(R.id.tvPlayback);
		tvPlayback.setTextColor(getResources().getColor(set?R.color.header_bg:R.color.disable_text));			
	}
    
    public void setIvsEnable(boolean set) 
    {			
		// IVS follows the same pattern: no listener, _d icon and grey text when disabled.
		rlIVS.setOnClickListener(set?clickButton:null);		
		
		ImageView ivIVS = (ImageView)findViewById(R.id.ivIVS);		
		ivIVS.setBackgroundResource(set?R.drawable.live_ivs:R.drawable.live_ivs_d);
		
		TextView tvIVS = (TextView)findViewById(R.id.tvIVS);
		tvIVS.setTextColor(getResources().getColor(set?R.color.header_bg:R.color.disable_text));			
	}
    
    /**
     * Set settings enable/disable
     */
    public void setSettingsEnable(boolean set) 
    {			
		// Settings use the same enable pattern as the other menu entries.
		rlSettings.setOnClickListener(set?clickButton:null);		
		
		ImageView ivSettings = (ImageView)findViewById(R.id.ivSettings);		
		ivSettings.setBackgroundResource(set?R.drawable.live_setting:R.drawable.live_setting_d);
		
		TextView tvSettings = (TextView)findViewById(R.id.tvSettings);
		tvSettings.setTextColor(getResources().getColor(set?R.color.header_bg:R.color.disable_text));			
	}   
    
    /**
     * Set rule engine enable/disable
     */
    public void setRuleEngineEnable(boolean set) 
    {			
		// Rule engine uses the same enable pattern.
		rlRuleEngine.setOnClickListener(set?clickButton:null);		
		
		ImageView ivRuleEngine = (ImageView)findViewById(R.id.ivRuleEngine);		
		ivRuleEngine.setBackgroundResource(set?R.drawable.live_rule:R.drawable.live_rule_d);
		
		TextView tvRuleEngine = (TextView)findViewById(R.id.tvRuleEngine);
		tvRuleEngine.setTextColor(getResources().getColor(set?R.color.header_bg:R.color.disable_text));			
	}   
    
	/**
	 * Set live view record button enable/disable
	 */
    public void setLiveRecordEnable(boolean set) 
    { 
		// Disabling removes the listeners and shows the _d icon on both record buttons.
		ibRecorder.setOnClickListener(set?clickButton:null);
		ibRecorder_h.setOnClickListener(set?clickButton:null);
		
		ibRecorder.setImageResource(set?R.drawable.live_record:R.drawable.live_record_d);
		ibRecorder_h.setImageResource(set?R.drawable.live_record:R.drawable.live_record_d);		
	} 
    
    public void setMultiCutPanel()
    {
		// Grid buttons are wired only for sizes the channel count allows: 6 needs more than 4
		// channels, 9 more than 6 and 16 more than 9.
		ivMultiCutArrow = findViewById(R.id.ivMultiCutArrow);
		ibMultiCut = findViewById(R.id.ibMultiCut);		
		ibMultiCut.setImageResource(R.drawable.live_cut);
		ibMultiCut.setOnClickListener(clickButton);	
		
		ibMultiCut_h = findViewById(R.id.ibMultiCut_h);	
		ibMultiCut_h.setImageResource(R.drawable.live_cut);
		ibMultiCut_h.setOnClickListener(clickButton);
		
		ImageButton ibMultiCut4Ch = findViewById(R.id.ibMultiCut4Ch);
		ibMultiCut4Ch.setOnClickListener(clickButton);
		
		ImageButton ibMultiCut4Ch_h = findViewById(R.id.ibMultiCut4Ch_h);
		ibMultiCut4Ch_h.setOnClickListener(clickButton);
		
		if(ChildNo > 4)
		{
			ImageButton ibMultiCut6Ch = findViewById(R.id.ibMultiCut6Ch);		
			ImageButton ibMultiCut6Ch_h = findViewById(R.id.ibMultiCut6Ch_h);
			
			// Live-view   
			ibMultiCut6Ch.setImageResource(R.drawable.live_6ch);
			ibMultiCut6Ch.setOnClickListener(clickButton);
			// Hook panel
			ibMultiCut6Ch_h.setImageResource(R.drawable.live_6ch2_w); 
			ibMultiCut6Ch_h.setOnClickListener(clickButton);		
		}
		
		if(ChildNo > 6)
		{
			ImageButton ibMultiCut9Ch = findViewById(R.id.ibMultiCut9Ch);
			ibMultiCut9Ch.setImageResource(R.drawable.live_9ch);
			ibMultiCut9Ch.setOnClickListener(clickButton);	
			
			ImageButton ibMultiCut9Ch_h = findViewById(R.id.ibMultiCut9Ch_h);
			ibMultiCut9Ch_h.setImageResource(R.drawable.live_9ch_w);
			ibMultiCut9Ch_h.setOnClickListener(clickButton);	
		}
		
		if(ChildNo > 9)
		{
			ImageButton ibMultiCut16Ch = findViewById(R.id.ibMultiCut16Ch);
			ibMultiCut16Ch.setImageResource(R.drawable.live_16ch);
			ibMultiCut16Ch.setOnClickListener(clickButton);	
			
			ImageButton ibMultiCut16Ch_h = findViewById(R.id.ibMultiCut16Ch_h);
			ibMultiCut16Ch_h.setImageResource(R.drawable.live_16ch_w);
			ibMultiCut16Ch_h.setOnClickListener(clickButton);	
		}
    }
    
    public void setSingleChPanel()
    {
		// All channels start enabled; pager pages are added above 6 and above 12 channels, and the
		// landscape column gets its own layout.
		ibSingleCh = findViewById(R.id.ibSingleCh);		
		ibSingleCh.setImageResource(R.drawable.live_ch);
		ibSingleCh.setOnClickListener(clickButton);
		
		ibSingleCh_h = findViewById(R.id.ibSingleCh_h);		
		ibSingleCh_h.setImageResource(R.drawable.live_ch);
		ibSingleCh_h.setOnClickListener(clickButton);
		
		Arrays.fill(SingleChEnable, true);
		Arrays.fill(ManualRecordEnable, true);
		
		vpSingleCh = findViewById(R.id.vpSingleCh);
		ivSingleChArrow = findViewById(R.id.ivSingleChArrow);
		
		LayoutInflater inflater = getLayoutInflater();
		inflater = LayoutInflater.from(this);
		lvSingleCh = new ArrayList<>();
		
		lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page1, null));		
		if(ChildNo > 6) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page2, null));
		if(ChildNo > 12) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page3, null));
        		
		PagerAdapter pagerSingleCh = new PagerAdapter() 
		{
		    @Override
		    public boolean isViewFromObject(View v, Object o) { return v == o; }    
		    @Override
		    public int getCount() { return lvSingleCh.size(); }   
		    @Override
		    public void destroyItem(ViewGroup container, int position, Object object) { ((ViewPager)container).removeView(lvSingleCh.get(position)); }
		    @Override
		    public Object instantiateItem(ViewGroup container, int position) 
		    {
		    	((ViewPager)container).addView(lvSingleCh.get(position));
		    	return lvSingleCh.get(position);
		    }
		};
		
		vpSingleCh.setAdapter(pagerSingleCh);
		
		vpSingleCh.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{ 
			@Override
			public void onPageSelected(int position) { }

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

			@Override
			public void onPageScrollStateChanged(int state) 
			{
				// Redraws the channel buttons after each page move, since the newly shown page's
				// buttons need their state.
				mUILib.displaySingleChButtons();
			}    
		});
		
		vpSingleCh.setCurrentItem(0);
		// ====== Single Channel Hook Panel Init ====== //
		svSingleCh_h = findViewById(R.id.svSingleCh_h);
		svSingleCh_h.removeAllViews();
		svSingleCh_h.addView(inflater.inflate(R.layout.live_view_single_ch_h, null));
    }
    
    public void setAudioChPanel()
    {
		// Audio starts on; pager pages are added above 5 and above 11 channels.
		ibAudioCh = findViewById(R.id.ibAudioCh);
		ibAudioCh.setImageResource(R.drawable.live_audio);
		ibAudioCh.setOnClickListener(clickButton);
		
		ibAudioCh_h = findViewById(R.id.ibAudioCh_h);
		ibAudioCh_h.setImageResource(R.drawable.live_audio);
		ibAudioCh_h.setOnClickListener(clickButton);
		
		AudioOnEnable = true;		
		vpAudioCh = findViewById(R.id.vpAudioCh);
		ivAudioChArrow = findViewById(R.id.ivAudioChArrow);
		
		LayoutInflater inflater = getLayoutInflater();
		inflater = LayoutInflater.from(this);
		lvAudioCh = new ArrayList<>();
		
		lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page1, null));		
		if(ChildNo > 5) lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page2, null));
		if(ChildNo > 11) lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page3, null));
        		
		PagerAdapter pagerAudioCh = new PagerAdapter() 
		{
		    @Override
		    public boolean isViewFromObject(View v, Object o) { return v == o; }    
		    @Override
		    public int getCount() { return lvAudioCh.size(); }   
		    @Override
		    public void destroyItem(ViewGroup container, int position, Object object) { ((ViewPager)container).removeView(lvAudioCh.get(position)); }
		    @Override
		    public Object instantiateItem(ViewGroup container, int position) 
		    {
		    	((ViewPager)container).addView(lvAudioCh.get(position));
		    	return lvAudioCh.get(position);
		    }
		};
		
		vpAudioCh.setAdapter(pagerAudioCh);
		
		vpAudioCh.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{ 
			@Override
			public void onPageSelected(int position) { }

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

			@Override
			public void onPageScrollStateChanged(int state) 
			{				
				// Each page move redraws the audio buttons and their enabled state.
				mUILib.displayAudioChButtons();
				displayAudioChButtonsEnable();
			}    
		});
		
		vpAudioCh.setCurrentItem(0);
		
		// A missing landscape column is logged and skipped.
		try 
		{
			svAudioCh_h = findViewById(R.id.svAudioCh_h);
			svAudioCh_h.removeAllViews();
			svAudioCh_h.addView(inflater.inflate(R.layout.live_view_audio_ch_h, null));		
		} 
		
		catch (Exception e) { e.printStackTrace(); }
    }
    
    public void setAudioChEnable(int id, boolean enable)
    {
    	LOG(LL.I, "UI setAudioChEnable("+id+") -> "+enable);
    	AudioChEnable[id] = enable;
    }

	public void setIPCamAudioPanel() {
		// Sets up the IP-camera audio row with audio on and open, binds the speaker and audio
		// buttons, and makes the microphone a push-to-talk control.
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
		((ImageButton) findViewById(R.id.ibIPCamAudioOn)).setOnClickListener(clickButton);
		((ImageButton) findViewById(R.id.ibIPCamAudioOn_h)).setOnClickListener(clickButton);
		((ImageButton) findViewById(R.id.ibSpeaker)).setOnClickListener(clickButton);
		((ImageButton) findViewById(R.id.ibSpeaker_h)).setOnClickListener(clickButton);
		ivMicrophone = (ImageView) findViewById(R.id.ivMicrophone);
		ivMicrophone.setOnTouchListener(touchMicrophone);
		ivMicAnim = (ImageView) findViewById(R.id.ivMicAnim);
	}

	public void checkAudioButton() {
		// Does nothing when audio isn't enabled. A single IP camera gets the camera audio row;
		// otherwise the channel audio panel is built once, and AudioChEnableSet stops it being
		// rebuilt until the camera path resets it.
		if (!AUDIO_ENABLE) return;

		if (AudioChShowFlag) { // close AudioCh
			checkPanels(0);
		}
		if (M_SINGLE_CH > 0 && o.IsIPCam) {
			setIPCamAudioPanel();
			AudioChEnableSet = false;
		} else if (!AudioChEnableSet) {
			setAudioChPanel();
			AudioChEnableSet = true;
		}
	}

	public void setPtzBtnArr(int[] nArr) {
		PtzBtnArr = nArr;
	}

	public void setPtzControlPanel(boolean get) {
		// Disabling an open panel closes it, whose redraw sets the normal icon; a closed panel
		// gets the _d icon.
		ibPtzControl = (ImageButton) findViewById(R.id.ibPtzControl);
		ibPtzControl.setEnabled(get);
		ibPtzControl_h = (ImageButton) findViewById(R.id.ibPtzControl_h);
		ibPtzControl_h.setEnabled(get);
		if (get) {
			ibPtzControl.setImageResource(R.drawable.live_ptz);
			ibPtzControl.setOnClickListener(clickButton);
			ibPtzControl_h.setImageResource(R.drawable.live_ptz);
			ibPtzControl_h.setOnClickListener(clickButton);
			ivPtzControlArrow = (ImageView) findViewById(R.id.ivPtzControlArrow);
			vpPtzControl = (ViewPager) findViewById(R.id.vpPtzControl);
			svPtzControl_h = (KScrollView) findViewById(R.id.svPtzControl_h);
			svPtzControl_h.setScrollViewListener(scrollerChanged);
		} else {
			if (PtzControlShowFlag) {
				PtzControlShowFlag = false;
				showPtzControlPanel();
			} else {
				ibPtzControl.setImageResource(R.drawable.live_ptz_d);
				ibPtzControl_h.setImageResource(R.drawable.live_ptz_d);
			}
		}
	}

	private void waitforCloseHotPointFocus() {
		// Starts the tap wait and, after 500 ms on a worker thread, posts to
		// showHotPointIconHandler, which acts only if no second tap cleared touchDownFlag.
		HotPointX = ScrollDownX;
		HotPointY = ScrollDownY;
		touchDownFlag=true;
		++touchDownSeq;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
					showHotPointIconHandler.sendEmptyMessage(1);
				} catch (Exception ex) {}
			}
		}).start();
	}

	private void waitforCloseTouchDownFlag() {
		// Starts a tap wait with no hot point; after 500 ms the flag is cleared, unless a later
		// wait has started since.
		HotPointX = ScrollDownX;
		HotPointY = ScrollDownY;
		touchDownFlag=true;
		final int seq = ++touchDownSeq;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (seq == touchDownSeq)
					touchDownFlag=false;
			}
		}, 500);
	}

	public void SetPtzZoomMax() {
		// Sends command 5 after 3 s from a worker thread, so the touch handler returns at once.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(3000);
					cb.clickSetPtzCommand(5);
				} catch (Exception ex) {}
			}
		}).start();
	}

	private void SetPtzZoomInMore(boolean IN) {
		// With ePTZ, only a change of direction acts: zoom in toggles it on when off, zoom out
		// toggles it off when on, and a repeat returns before the icon is shown. Otherwise command
		// 0 zooms in and 1 out.
		try {
			ScrollDownX = 0;

			if (o.myPtzEPTZ[0]) {
				if (IN && !ePTZ_On) SetEPTZ();
				else if (!IN && ePTZ_On) SetEPTZ();
				else return;
			} else {
				cb.clickSetPtzCommand(IN ? 0 : 1);
			}
			mUILib.showZoomInMore(IN);
		} catch (Exception ex) {}
	}

	private void dropPTZ(int CMD_ID, boolean EN) {// EN==Press_Down
		// Sends the move and picks its arrow. EN true holds the joystick arrow until finger-up,
		// false plays a one-shot move animation; unknown ids send nothing.
		ScrollDownX = 0;
		int GoIcon = 0;
		switch (CMD_ID) {
		case 24:
			cb.clickSetPtzCommand(24);
			GoIcon = R.id.ivZoomMoveLeft;
			break;
		case 25:
			cb.clickSetPtzCommand(25);
			GoIcon = R.id.ivZoomMoveRight;
			break;
		case 26:
			cb.clickSetPtzCommand(26);
			GoIcon = R.id.ivZoomMoveUp;
			break;
		case 27:
			cb.clickSetPtzCommand(27);
			GoIcon = R.id.ivZoomMoveDown;
			break;
		case 20:
			cb.clickSetPtzCommand(20);
			GoIcon = R.id.ivZoomMoveLeftUp;
			break;
		case 21:
			cb.clickSetPtzCommand(21);
			GoIcon = R.id.ivZoomMoveRightUp;
			break;
		case 22:
			cb.clickSetPtzCommand(22);
			GoIcon = R.id.ivZoomMoveLeftDown;
			break;
		case 23:
			cb.clickSetPtzCommand(23);
			GoIcon = R.id.ivZoomMoveRightDown;
			break;
		}

		if (GoIcon>0) {
			if (EN) {// Press Down
				JoyStickIndex = GoIcon;
		    	mUILib.showPtzJoystick(GoIcon, 0);
			} else {// Drop Button
				mUILib.showPtzMoveAnimation(GoIcon);
			}
		}
	}

	private void SetEPTZ() {
		// Toggles ePTZ, redraws both buttons and tells the Callback.
		ePTZ_On = !ePTZ_On;
		showEPtzBtnIcon();
		cb.clickSetEPTZ();
	}

	public void showEPtzBtnIcon() {
		ImageButton ibtn = (ImageButton) findViewById(2020);
		if (ibtn != null) ibtn.setImageResource(ePTZ_On ? R.drawable.ptz_dptz_r : R.drawable.ptz_dptz);
		ibtn = (ImageButton) findViewById(2002020);
		if (ibtn != null) ibtn.setImageResource(ePTZ_On ? R.drawable.ptz_dptz_r : R.drawable.ptz_dptz_w);
	}

	private boolean LiveRecordOnTouch(View view, MotionEvent event) {
		// Acts only on finger-up. The cell's 1-based position reads its channel from VideoChList;
		// cells with loss, cover or no frame yet are ignored, and the page offset then turns the
		// position into a channel for the capability check.
		if (event.getAction() != MotionEvent.ACTION_UP) return true;

		try {
			int CHposition = mUILib.getMultiCutModeCh(view, false);
			int VideoCh = VideoChList.get(CHposition - 1);
			if (VideoCh > 0) {
				if (VideoCh > ChildNo)
					return true;
				if (bVLossNVR[VideoCh - 1] || bVCoverNVR[VideoCh - 1] || bNvrCutProgress[VideoCh - 1])
					return true; // Video Loss, Cover or Process
			}
			// e.g. page 42 with 7 channels adds min(7, 8) - 4 = 3, so cell 2 becomes channel 5.
			switch (M_CUT_PANEL) {// panel position to channel number
				case 42: // 4cut 5~8
					int xx = Math.min(ChildNo, 8) - 4;
					CHposition += xx;
					break;
				case 43: // 4cut 9~12
					xx = Math.min(ChildNo, 12) - 4;
					CHposition += xx;
					break;
				case 44: // 4cut last 4
					CHposition += ChildNo - 4;
					break;
				case 92: // 9cut last 9
					CHposition += ChildNo - 9;
					break;
				case 62: // 6cut 7~12
					CHposition += Math.min(ChildNo, 12) - 6;
					break;
				case 63: // 6cut last 6
					CHposition += ChildNo - 6;
					break;
			}
			if (!oo[CHposition-1].IsCanLiveRecord[CHposition-1]) {
				PelmetraLib.showToast(this, R.string.onlySupportH264);
				return true;
			}

			LiveRecordChSet(view, VideoCh - 1);
		} catch (Exception ex) {ex.printStackTrace();}
		return true;
	}

	private void LiveRecordChSet(View view, int CHposition) {
		ImageView iv;
		// The record mark of the touched cell is redrawn from the toggle's result.
		int ivId = mUILib.getLiveRecordMask(view, false);
		iv = (ImageView) findViewById(ivId);
		if (iv == null) return;
		iv.setImageResource((toggleLiveRecordCh(CHposition)) ? R.drawable.live_record_r : R.drawable.live_record);
	}

	private void goMultiCutToSingleCh(View view) {
		// Copies the tapped cell's frame into the single views so the zoom animation starts from
		// it, then adds the page offset; e.g. 6-grid page 62 with 10 channels adds 4, so cell 3
		// opens channel 7.
		int CHposition = mUILib.getMultiCutModeCh(view, false);
		if (CHposition < 1 || CHposition > ChildNo)
			return;

		// Cells still waiting for their first frame can't be opened.
		if (bNvrCutProgress[CHposition - 1] == false) {
			Bitmap bp = getIVBitmap((ImageView) view);
			ivMyLiveView.setImageBitmap(bp);
			ivGestureView.setImageBitmap(bp);
			ivMyLiveViewAnim.setImageBitmap(bp);
			switch (M_CUT_BASE) {
				case 4:
					// The animation uses the cell position before the page offset is added.
					StartNvr4CutToSingleAnimation(CHposition);
					break;
				case 6:
					StartNvr6CutToSingleAnimation(CHposition);
					break;
				case 9:
					StartNvr9CutToSingleAnimation(CHposition);
					break;
				case 16:
					StartNvr16CutToSingleAnimation(CHposition);
					break;
			}
			switch (M_CUT_PANEL) {
				case 42: // 4cut 5~8
					int xx = Math.min(ChildNo, 8) - 4;
					CHposition += xx;
					break;
				case 43: // 4cut 9~12
					xx = Math.min(ChildNo, 12) - 4;
					CHposition += xx;
					break;
				case 44: // 4cut last 4
					CHposition += ChildNo - 4;
					break;
				case 92: // 9cut last 9
					CHposition += ChildNo - 9;
					break;
				case 62: // 6cut 7~12
					CHposition += Math.min(ChildNo, 12) - 6;
					break;
				case 63: // 6cut last 6
					CHposition += ChildNo - 6;
					break;
			}
			M_SINGLE_CH = CHposition;
			LOG(LL.V, "goto singleCh M_CUT_PANEL="+M_CUT_PANEL+", M_SINGLE_CH="+M_SINGLE_CH);
			deviceId = M_SINGLE_CH - 1;
			o = oo[deviceId];
			cb.touchMultiToSingleSetCh();

			setGesturePanel(true);
			setUoiStreamButton();
			updateUoiAudioButton(1);
		}

		// The single-view record icon starts hidden after the switch.
		if (LIVE_RECORD_SUPPORT && CareLiveRecord) // Live Record Hint
			ivLiveRecordingSingleCh.setVisibility(View.GONE);
	}

	private void MultiChCutAnimation(View view, int DirectId) {
		// Does nothing when every channel fits one page. Example for the 4-grid with 10 channels:
		// from page 41, direction 24 goes to 43 and 25 to 42.
		ScrollDownX = 0;
		if (M_CUT_BASE >= ChildNo)
			return;

		final boolean MoveLeft;
		IsAnimating = true;
		// Redraw passing is switched on for the slide; each move animation's end switches it off
		// and clears IsAnimating.
		cb.toSetPassAll(true);
		if (DirectId != 25) // anything but right moves left
			MoveLeft = true;
		else
			MoveLeft = false;
		LOG(LL.V, "Go "+(MoveLeft?"left":"right")+" animation!!!");

		// Start Animation
		setUseLivePreviewCutBase(true);
		// The page change and slide run in a runnable posted with no delay, after the current
		// touch event.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				switch (M_CUT_PANEL) {
				case 41:
					M_CUT_PANEL = MoveLeft ? (ChildNo <= 12 ? (ChildNo > 8 ? 43 : 42) : 44) : 42;
					break;
				case 42:
					M_CUT_PANEL = (MoveLeft || ChildNo <= 8) ? 41 : 43;
					break;
				case 43:
					M_CUT_PANEL = MoveLeft ? 42 : (ChildNo <= 12 ? 41 : 44);
					break;
				case 44:
					M_CUT_PANEL = MoveLeft ? 43 : 41;
					break;
				case 61:
					M_CUT_PANEL = MoveLeft ? ((ChildNo > 12) ? 63 : 62) : 62;
					break;
				case 62:
					M_CUT_PANEL = MoveLeft ? 61 : ((ChildNo > 12) ? 63 : 61);
					break;
				case 63:
					M_CUT_PANEL = MoveLeft ? 62 : 61;
					break;
				case 91:
					M_CUT_PANEL = 92;
					break;
				case 92:
					M_CUT_PANEL = 91;
					break;
				}

				LOG(LL.D, "MOVE new panel ="+M_CUT_PANEL);
				cb.clickSetDVRCH();
				updateUoiAudioButton(4);

				// The 16-grid has a single page and no slide animation here.
				switch (M_CUT_BASE) {
				case 4:
					StartNvr4CutMoveAnimation(DirectId);
					break;
				case 6:
					StartNvr6CutMoveAnimation(DirectId);
					break;
				case 9:
					StartNvr9CutMoveAnimation(DirectId);
					break;
				}

			}
		}, 0);
	}
	
	private void StartNvr4CutMoveAnimation(int DirectId) {
		Animation myAnimation;

		// The live grid slides out by its own width while the empty copy slides in from the
		// opposite side over 800 ms; the new page loads at the end.
		int ToXPos = llLiveNvr4Cut.getWidth();
		if (DirectId == 25) {
			ToXPos *= (-1);
		}
		myAnimation = new TranslateAnimation(0, ToXPos, 0, 0);
		myAnimation.setDuration(800);
		myAnimation.setRepeatCount(0);
		myAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				IsAnimating = false;
				cb.toSetPassAll(false);
				showChTitle();
				llLiveNvr4CutEmpty.setVisibility(View.GONE);
				SetLoadingImageNvr4Cut();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		llLiveNvr4Cut.setAnimation(myAnimation);
		myAnimation.startNow();

		// Show Empty & layout slowly
		llLiveNvr4CutEmpty.setVisibility(View.VISIBLE);
		ToXPos *= (-1);
		myAnimation = new TranslateAnimation(ToXPos, 0, 0, 0);
		myAnimation.setDuration(800);
		myAnimation.setRepeatCount(0);
		llLiveNvr4CutEmpty.setAnimation(myAnimation);
		myAnimation.startNow();
	}

	private void StartNvr6CutMoveAnimation(int DirectId) {
		LinearLayout llObj, llObjEmpty;
		// Same slide as the 4-grid, using the 6-grid of the current orientation.
		if (bPortrait) {
			llObj = llLiveNvr6CutPort;
			llObjEmpty = llLiveNvr6CutPortEmpty;
		} else {
			llObj = llLiveNvr6CutLand;
			llObjEmpty = llLiveNvr6CutLandEmpty;
		}
		
		Animation myAnimation;
		int ToXPos = llObj.getWidth();
		if (DirectId == 25)
			ToXPos *= (-1);
		myAnimation = new TranslateAnimation(0, ToXPos, 0, 0);
		myAnimation.setDuration(800);
		myAnimation.setRepeatCount(0);
		myAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				IsAnimating = false;
				cb.toSetPassAll(false);
				showChTitle();
				llObjEmpty.setVisibility(View.GONE);
				SetLoadingImageNvr6Cut();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});

		llObj.setAnimation(myAnimation);
		myAnimation.startNow();

		// Show Empty & layout slowly
		llObjEmpty.setVisibility(View.VISIBLE);
		ToXPos *= (-1);
		myAnimation = new TranslateAnimation(ToXPos, 0, 0, 0);
		myAnimation.setDuration(800);
		myAnimation.setRepeatCount(0);
		llObjEmpty.setAnimation(myAnimation);
		myAnimation.startNow();
	}

    private void StartSingleChMoveAnimation(int toRightOrLeft) {
        // Slides the single view out by its width over 800 ms while the empty copy slides in; at
        // the end the new channel's frame or the loading or failure image is shown.
        int w = ivMyLiveView.getWidth();
        if (toRightOrLeft == 25) {        // go right
            w *= -1;
        }
        TranslateAnimation ta = new TranslateAnimation(0, w, 0, 0);
        ta.setDuration(800);
        ta.setRepeatCount(0);
        ta.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                cb.toSetPassAll(false);
                IsAnimating = false;
                showChTitle();
                if (bConnFail[deviceId]) {
                    hideImageViewLoading(ivMyLiveView);
                }
                else if (M_SINGLE_CH > 0) {
                    Bitmap bm = cb.getBitmapNVR(M_SINGLE_CH - 1);
                    if (bm == null) {
                        SetLoadingImageSingleCh();
                    }
                    else {
                        updateMyLiveView();
                        ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
                        ivMyLiveView.setImageBitmap(bm);
                    }
                }

                ivMyLiveViewEmpty.setVisibility(View.GONE);
                if (SingleChShowFlag && M_SINGLE_CH > 0) {
                    displaySingleChButtonsEnable();
                }
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });
        ivMyLiveView.setAnimation(ta);
        ta.startNow();

        int aCh = M_SINGLE_CH;
        // In unfitted landscape the empty view takes the channel's last panel size, centred; e.g.
        // 1920x1080 screen and a 1280x960 panel give margins 320 and 60. Without a stored size it
        // fills the screen.
        if (!bPortrait && aCh > 0) {
            if (!LandScaleFitFlag) {
                int width = iSingleChPanelWidth[aCh - 1];
                int height = iSingleChPanelHeight[aCh - 1];
                if (width > 0 && height > 0) {
                    if (ScreenHeight - height > 0) {
                        int marginL = (ScreenWidth - width) / 2;
                        int marginT = (ScreenHeight - height) / 2;
                        setViewMargins(ivMyLiveViewEmpty, marginL, marginT, 0, 0);
                    }
                }
                else {
                    width = ScreenWidth;
                    height = ScreenHeight;
                }
                setViewPanel(ivMyLiveViewEmpty, width, height);
            }
        }
        ivMyLiveViewEmpty.setVisibility(View.VISIBLE);
        ta = new TranslateAnimation(w * -1, 0, 0, 0);
        ta.setDuration(800);
        ta.setRepeatCount(0);
        ivMyLiveViewEmpty.setAnimation(ta);
        ta.startNow();
    }
    
    private void SingleChAnimation(int toRightOrLeft) {
        // Steps to the next channel for 25 and the previous one otherwise, wrapping: with 8
        // channels, next after 8 is 1 and previous before 1 is 8.
        if (M_SINGLE_CH == 0)
            return;

        if (ChildNo < 2)
            return;
        IsAnimating = true;

        LOG(LL.V,"SingleChAnimation M_SINGLE_CH = " + M_SINGLE_CH);

        M_SINGLE_CH = toRightOrLeft == 25 ? M_SINGLE_CH + 1 : M_SINGLE_CH - 1;
        if (M_SINGLE_CH > ChildNo) {
            M_SINGLE_CH = 1;
        }
        if (M_SINGLE_CH < 1) {
            M_SINGLE_CH = ChildNo;
        }

        deviceId = M_SINGLE_CH - 1;
        o = oo[deviceId];
        LOG(LL.V, "xxx o.getChannelNo(" + deviceId + ")=" + getChannelNo(deviceId) + ", M_SINGLE_CH=" + M_SINGLE_CH);
        cb.toSetPassAll(true);
        cb.clickSetDVRCH();
        // The title bar is cleared so the old channel's text doesn't show during the slide.
        tvTitleBar.setText("");
        setUoiStreamButton();
        updateUoiAudioButton(6);
        LOG(LL.I, "Go " + (toRightOrLeft == 25 ? "right" : "left") + "!!! to channel-" + M_SINGLE_CH);
        StartSingleChMoveAnimation(toRightOrLeft);
    }

    private Bitmap getIVBitmap(ImageView iv) {
        try {
            return ((BitmapDrawable) iv.getDrawable()).getBitmap();
        } catch (Exception e) {
            // drawable is missing or not a bitmap
        }
        return null;
    }

    /**
     * Flips the single-channel view over to channel newCh.
     */
    private void showSingleChChangeAnimation(final int newCh) {
        // At the end of the flip-in the new channel's frame is shown if ready, otherwise loading
        // or failure, and then the view flips back out.
        Animation an = AnimationUtils.loadAnimation(this, R.anim.live_single_ch_flip_in);
        an.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(android.view.animation.Animation animation) {
                Bitmap bm = cb.getBitmapNVR(newCh - 1);

                IsAnimating = false;
                bSingleChProgress = true;

                if (bConnFail[deviceId]) {
                    hideImageViewLoading(ivMyLiveView);
                }
                else {
                    if (bm == null) {
                        SetLoadingImageSingleCh();
                    }
                    else {
                        updateMyLiveView();
                        ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
                        ivMyLiveView.setImageBitmap(bm);
                    }
                }

                showSingleChChangeAnimationOut();
                if (SingleChShowFlag && M_SINGLE_CH > 0) {
                    displaySingleChButtonsEnable();
                }
            }

            public void onAnimationStart(android.view.animation.Animation animation) {}
            public void onAnimationRepeat(android.view.animation.Animation animation) {}
        });
        ivMyLiveView.startAnimation(an);
    }

    private void showSingleChChangeAnimationOut() {
        Animation an = AnimationUtils.loadAnimation(this, R.anim.live_single_ch_flip_out);
        ivMyLiveView.startAnimation(an);
    }

    private void StartNvr4CutToSingleAnimation(int nCh) {
        // nCh is the cell position 1 to 4 before the page offset, so the expand starts from that
        // cell.
        ivMyLiveViewAnim.setVisibility(View.VISIBLE);
        bSingleChProgress = true;

        int anmId;
        switch (nCh) {
            case 2:
                anmId = R.anim.mo_ch2_exp;
                break;
            case 3:
                anmId = R.anim.mo_ch3_exp;
                break;
            case 4:
                anmId = R.anim.mo_ch4_exp;
                break;
            default:
                anmId = R.anim.mo_ch1_exp;
                break;
        }
        try {
            Animation an = AnimationUtils.loadAnimation(this, anmId);
            an.setAnimationListener(new AnimationListener() {
                public void onAnimationEnd(android.view.animation.Animation animation) {
                    ivMyLiveView.setVisibility(View.VISIBLE);
                    ivMyLiveViewAnim.setVisibility(View.GONE);
                    llLiveNvr4Cut.setVisibility(View.GONE);

                    if (SingleChShowFlag && M_SINGLE_CH > 0) {
                        displaySingleChButtonsEnable();
                    }
                }

                public void onAnimationStart(android.view.animation.Animation animation) {
                }

                public void onAnimationRepeat(android.view.animation.Animation animation) {
                }
            });
            ivMyLiveViewAnim.startAnimation(an);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void StartNvr6CutToSingleAnimation(int nCh) {
        // Picks the portrait or landscape expand for the cell; positions outside 2 to 6 keep the
        // cell-1 animation.
        ivMyLiveViewAnim.setVisibility(View.VISIBLE);
        bSingleChProgress = true;

        int anmId;
        try {
            anmId = bPortrait ? R.anim.mo_6cut_ch1_exp : R.anim.mo_6cut_ch1_exp_h;
            switch (nCh) {
                case 2:
                    anmId = bPortrait ? R.anim.mo_6cut_ch2_exp : R.anim.mo_6cut_ch2_exp_h;
                    break;
                case 3:
                    anmId = bPortrait ? R.anim.mo_6cut_ch3_exp : R.anim.mo_6cut_ch3_exp_h;
                    break;
                case 4:
                    anmId = bPortrait ? R.anim.mo_6cut_ch4_exp : R.anim.mo_6cut_ch4_exp_h;
                    break;
                case 5:
                    anmId = bPortrait ? R.anim.mo_6cut_ch5_exp : R.anim.mo_6cut_ch5_exp_h;
                    break;
                case 6:
                    anmId = bPortrait ? R.anim.mo_6cut_ch6_exp : R.anim.mo_6cut_ch6_exp_h;
                    break;
            }
            Animation an = AnimationUtils.loadAnimation(this, anmId);
            an.setAnimationListener(new AnimationListener() {
                public void onAnimationEnd(android.view.animation.Animation animation) {
                    ivMyLiveView.setVisibility(View.VISIBLE);
                    ivMyLiveViewAnim.setVisibility(View.GONE);
                    llLiveNvr6CutPort.setVisibility(View.GONE);
                    llLiveNvr6CutLand.setVisibility(View.GONE);

                    if (SingleChShowFlag && M_SINGLE_CH > 0) {
                        displaySingleChButtonsEnable();
                    }
                }

                public void onAnimationStart(android.view.animation.Animation animation) {
                }

                public void onAnimationRepeat(android.view.animation.Animation animation) {
                }
            });
            ivMyLiveViewAnim.startAnimation(an);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void StartNvr9CutToSingleAnimation(int nCh) {
        // nCh 1 to 9 picks the 9-grid expand; other values use cell 1.
        ivMyLiveViewAnim.setVisibility(View.VISIBLE);
        bSingleChProgress = true;

        int anmId;
        switch (nCh) {
            case 2:
                anmId = R.anim.mo_9cut_ch2_exp;
                break;
            case 3:
                anmId = R.anim.mo_9cut_ch3_exp;
                break;
            case 4:
                anmId = R.anim.mo_9cut_ch4_exp;
                break;
            case 5:
                anmId = R.anim.mo_9cut_ch5_exp;
                break;
            case 6:
                anmId = R.anim.mo_9cut_ch6_exp;
                break;
            case 7:
                anmId = R.anim.mo_9cut_ch7_exp;
                break;
            case 8:
                anmId = R.anim.mo_9cut_ch8_exp;
                break;
            case 9:
                anmId = R.anim.mo_9cut_ch9_exp;
                break;
            default:
                anmId = R.anim.mo_9cut_ch1_exp;
                break;
        }
        try {
            Animation an = AnimationUtils.loadAnimation(this, anmId);
            an.setAnimationListener(new AnimationListener() {
                public void onAnimationEnd(android.view.animation.Animation animation) {
                    ivMyLiveView.setVisibility(View.VISIBLE);
                    ivMyLiveViewAnim.setVisibility(View.GONE);
                    llLiveNvr9Cut.setVisibility(View.GONE);

                    if (SingleChShowFlag && M_SINGLE_CH > 0) {
                        displaySingleChButtonsEnable();
                    }
                }

                public void onAnimationStart(android.view.animation.Animation animation) {
                }

                public void onAnimationRepeat(android.view.animation.Animation animation) {
                }
            });
            ivMyLiveViewAnim.startAnimation(an);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void StartNvr16CutToSingleAnimation(int nCh) {
        // nCh 1 to 16 picks the matching 16-grid expand; other values use cell 1.
        ivMyLiveViewAnim.setVisibility(View.VISIBLE);
        bSingleChProgress = true;

        int anmId;
        switch (nCh) {
            case 2:
                anmId = R.anim.mo_16cut_ch2_exp;
                break;
            case 3:
                anmId = R.anim.mo_16cut_ch3_exp;
                break;
            case 4:
                anmId = R.anim.mo_16cut_ch4_exp;
                break;
            case 5:
                anmId = R.anim.mo_16cut_ch5_exp;
                break;
            case 6:
                anmId = R.anim.mo_16cut_ch6_exp;
                break;
            case 7:
                anmId = R.anim.mo_16cut_ch7_exp;
                break;
            case 8:
                anmId = R.anim.mo_16cut_ch8_exp;
                break;
            case 9:
                anmId = R.anim.mo_16cut_ch9_exp;
                break;
            case 10:
                anmId = R.anim.mo_16cut_ch10_exp;
                break;
            case 11:
                anmId = R.anim.mo_16cut_ch11_exp;
                break;
            case 12:
                anmId = R.anim.mo_16cut_ch12_exp;
                break;
            case 13:
                anmId = R.anim.mo_16cut_ch13_exp;
                break;
            case 14:
                anmId = R.anim.mo_16cut_ch14_exp;
                break;
            case 15:
                anmId = R.anim.mo_16cut_ch15_exp;
                break;
            case 16:
                anmId = R.anim.mo_16cut_ch16_exp;
                break;
            default:
                anmId = R.anim.mo_16cut_ch1_exp;
                break;
        }
        try {
            Animation an = AnimationUtils.loadAnimation(this, anmId);
            an.setAnimationListener(new AnimationListener() {
                public void onAnimationEnd(android.view.animation.Animation animation) {
                    ivMyLiveView.setVisibility(View.VISIBLE);
                    ivMyLiveViewAnim.setVisibility(View.GONE);
                    llLiveNvr16Cut.setVisibility(View.GONE);

                    if (SingleChShowFlag && M_SINGLE_CH > 0) {
                        displaySingleChButtonsEnable();
                    }
                }

                public void onAnimationStart(android.view.animation.Animation animation) {
                }

                public void onAnimationRepeat(android.view.animation.Animation animation) {
                }
            });
            ivMyLiveViewAnim.startAnimation(an);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goNvrSingleToMultiCutAnimation() {
        // Hides the single view, closes panels and shrinks the image back into the cell it came
        // from; the grid then reloads with M_SINGLE_CH at 0.
        ivMyLiveView.setVisibility(View.GONE);
        checkPanels(0);
        switch (M_CUT_BASE) {
            case 16:
                StartNvrSingleTo16CutAnimation();
                break;
            case 9:
                StartNvrSingleTo9CutAnimation();
                break;
            case 6:
                StartNvrSingleTo6CutAnimation();
                break;
            case 4:
                StartNvrSingleTo4CutAnimation();
                break;
            default:
                break;
        }

        setGesturePanel(false);
        setUoiStreamButton();
    }

    private void StartNvrSingleTo4CutAnimation() {
        llLiveNvr4Cut.setVisibility(View.VISIBLE);
        LOG(LL.V,"StartNvrSingleTo4CutAnimation() - M_SINGLE_CH="+M_SINGLE_CH);
        try {
            int anmId = R.anim.hd_ch1_close;
            // position of the channel inside the 4-cut panel
            int king = M_SINGLE_CH-1;
            // e.g. page 42 with 7 channels and channel 6: 6 - 1 - (7 - 4) = 2, so the cell-3 close
            // animation plays.
            switch( M_CUT_PANEL )
            {
                case 42:
                    king = M_SINGLE_CH-1-(Math.min(ChildNo,8)-4);
                    break;
                case 43:
                    king = M_SINGLE_CH-1-(Math.min(ChildNo,12)-4);
                    break;
                case 44:
                    king = M_SINGLE_CH-1-(ChildNo-4);
                    break;
            }
            switch (king) {
                case 1:
                    anmId = R.anim.hd_ch2_close;
                    break;
                case 2:
                    anmId = R.anim.hd_ch3_close;
                    break;
                case 3:
                    anmId = R.anim.hd_ch4_close;
                    break;
                default:
                    anmId = R.anim.hd_ch1_close;
                    break;
            }
            Animation an = AnimationUtils.loadAnimation(this, anmId);
            ivMyLiveViewAnim.startAnimation(an);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared only after the animation is chosen, since the cell index came from it.
        M_SINGLE_CH = 0;
        SetLoadingImageNvr4Cut();
    }

    private void StartNvrSingleTo6CutAnimation() {
        (bPortrait ? llLiveNvr6CutPort : llLiveNvr6CutLand).setVisibility(View.VISIBLE);
        try {
            int anmId, king = M_SINGLE_CH-1;
            switch (M_CUT_PANEL) {
                case 62:
                    king = M_SINGLE_CH-1-(Math.min(ChildNo,12)-6);
                    break;
                case 63:
                    king = M_SINGLE_CH-1-(ChildNo-6);
                    break;
            }
            switch( king )
            {
                case 1:
                    anmId = bPortrait ? R.anim.mo_6cut_ch2_close : R.anim.mo_6cut_ch2_close_h;
                    break;
                case 2:
                    anmId = bPortrait ? R.anim.mo_6cut_ch3_close : R.anim.mo_6cut_ch3_close_h;
                    break;
                case 3:
                    anmId = bPortrait ? R.anim.mo_6cut_ch4_close : R.anim.mo_6cut_ch4_close_h;
                    break;
                case 4:
                    anmId = bPortrait ? R.anim.mo_6cut_ch5_close : R.anim.mo_6cut_ch5_close_h;
                    break;
                case 5:
                    anmId = bPortrait ? R.anim.mo_6cut_ch6_close : R.anim.mo_6cut_ch6_close_h;
                    break;
                default:
                    anmId = bPortrait ? R.anim.mo_6cut_ch1_close : R.anim.mo_6cut_ch1_close_h;
                    break;
            }
            Animation an = AnimationUtils.loadAnimation(this, anmId);
            ivMyLiveViewAnim.startAnimation(an);
        } catch (Exception e) {
            e.printStackTrace();
        }
        M_SINGLE_CH = 0;
        SetLoadingImageNvr6Cut();
    }

    private void StartNvrSingleTo9CutAnimation() {
        llLiveNvr9Cut.setVisibility(View.VISIBLE);
        try {
            int anmId, king = M_SINGLE_CH-1 ;
            // On page 92 the last nine channels are shown, so ChildNo - 9 is subtracted.
            if (M_CUT_PANEL == 92)
                king -= ( ChildNo - 9 );
            switch (king) {
                case 1:
                    anmId = R.anim.mo_9cut_ch2_close;
                    break;
                case 2:
                    anmId = R.anim.mo_9cut_ch3_close;
                    break;
                case 3:
                    anmId = R.anim.mo_9cut_ch4_close;
                    break;
                case 4:
                    anmId = R.anim.mo_9cut_ch5_close;
                    break;
                case 5:
                    anmId = R.anim.mo_9cut_ch6_close;
                    break;
                case 6:
                    anmId = R.anim.mo_9cut_ch7_close;
                    break;
                case 7:
                    anmId = R.anim.mo_9cut_ch8_close;
                    break;
                case 8:
                    anmId = R.anim.mo_9cut_ch9_close;
                    break;
                default:
                    anmId = R.anim.mo_9cut_ch1_close;
                    break;
            }
            Animation an = AnimationUtils.loadAnimation(this, anmId);
            ivMyLiveViewAnim.startAnimation(an);
        } catch (Exception e) {
            e.printStackTrace();
        }
        M_SINGLE_CH = 0;
        SetLoadingImageNvr9Cut();
    }

    private void StartNvr9CutMoveAnimation(final int toRightOrLeft) {
        // Same slide as the 4-grid for the 9-grid: out by its width while the empty copy slides
        // in.
        int w = llLiveNvr9Cut.getWidth();

        if (toRightOrLeft == 25) {        // go right
            w *= -1;
        }
        TranslateAnimation ta = new TranslateAnimation(0, w, 0, 0);
        ta.setDuration(800);
        ta.setRepeatCount(0);
        ta.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                IsAnimating = false;
                cb.toSetPassAll(false);
                showChTitle();
                llLiveNvr9CutEmpty.setVisibility(View.GONE);
                SetLoadingImageNvr9Cut();
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });
        llLiveNvr9Cut.setAnimation(ta);
        ta.startNow();

        llLiveNvr9CutEmpty.setVisibility(View.VISIBLE);
        ta = new TranslateAnimation(w * -1, 0, 0, 0);
        ta.setDuration(800);
        ta.setRepeatCount(0);
        llLiveNvr9CutEmpty.setAnimation(ta);
        ta.startNow();

    }
	
  
    
    private void StartNvrSingleTo16CutAnimation(){
		llLiveNvr16Cut.setVisibility(View.VISIBLE);
		Animation hyperspaceJumpAnimation;
		// The 16 channels are grouped into four 2x2 blocks, and each block uses one of the four
		// hd_ch close animations.
		try {
			int aniId;
			switch (M_SINGLE_CH){
			case 3:
			case 4:
			case 7:
			case 8:
				aniId = R.anim.hd_ch2_close;
				break;
			case 9:
			case 10:
			case 13:
			case 14:
				aniId = R.anim.hd_ch3_close;
				break;
			case 11:
			case 12:
			case 15:
			case 16:
				aniId = R.anim.hd_ch4_close;
				break;
			default:
				aniId = R.anim.hd_ch1_close;
				break;
			}
			hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					this, aniId );
			ivMyLiveViewAnim.startAnimation(hyperspaceJumpAnimation);
		} catch (Exception e) {
			e.printStackTrace();
		}
		M_SINGLE_CH = 0;
		SetLoadingImageNvr16Cut();
	}
    

    public void setHideImageViewLoading(int ch) {
    	// Marks device ch as failed and shows the failure image. When every channel has failed,
    	// the screen closes with a toast: an image-format message for a lone IP camera, a login
    	// failure otherwise.
    	bConnOK[ch] = false;
    	bConnFail[ch] = true;
    	int chId = getChId(ch);
    	int chConnFail = 0;
    	
    	ImageView iv;
    	if(M_SINGLE_CH > 0){
    		iv = ivMyLiveView;
    	}else{
    		iv = getMultiCutImageViewByChId(chId);
    	}
    	LOG(LL.V, "UI setHideImageViewLoading("+ch+") M_SINGLE_CH="+M_SINGLE_CH+", iv="+(iv!=null));
    	hideImageViewLoading(iv);
    	
    	for(int i=0; i < ChildNo; i++){
    		if(bConnFail[i]){
    			chConnFail++;
    		}
    	}
    	if(chConnFail == ChildNo){
    		LiveOO toastLo = oo[ch];
    		if(ChildNo == 1 && (toastLo.isPelmetraLiteIPCFlag || toastLo.IsIPCam)){
    			PelmetraLib.showToast(this, R.string.unsupport_image_format);
    		}else{
    			PelmetraLib.showToast(this, R.string.loginFail);
    		}
    		LiveViewMultiDevUI.this.finish();
    	}
    }

    private void hideImageViewLoading(ImageView iv) {
    	// Failure image, centred.
    	if(iv != null){
    		iv.setScaleType(ScaleType.CENTER);
    		iv.setImageBitmap(bmVFail);
    	}
	}

    private void showImageViewLoading(ImageView iv, int ch) {
    	// for preview progress
    	if(ch > -1 && isSupportLivePreviewFlag[ch] && isUseLivePreviewCutBase[ch]){
    		setChViewLoading(ch, true);
    	}else{
    		// LiveView progress
    		if(iv != null){
    			iv.setScaleType(ScaleType.CENTER);
    			iv.setImageResource(R.anim.progress_rounds);
    			AnimationDrawable aniDrawable = (AnimationDrawable) iv.getDrawable();
    			aniDrawable.start();
    		}
    	}
	}

    

	public ImageView getMultiCutImageViewByChId(int ch){
    	// Returns null in single view or for positions beyond the current grid.
    	ImageView iv = null;
    	if(M_SINGLE_CH > 0){
    		Log.w("KKK", "error!! getImageViewByChId("+ch+") M_SINGLE_CH="+M_SINGLE_CH+" iv=null");
    		return null;
    	}
		if(M_CUT_BASE == 4){
			switch (ch) {
			case 0:
				iv = ivNvr4CutCh1;
				break;
			case 1:
				iv = ivNvr4CutCh2;
				break;
			case 2:
				iv = ivNvr4CutCh3;
				break;
			case 3:
				iv = ivNvr4CutCh4;
				break;
			}
		}else if(M_CUT_BASE == 6){
			switch (ch) {
			case 0:
				iv = bPortrait ? ivNvr6CutPortCh1 : ivNvr6CutLandCh1;
				break;
			case 1:
				iv = bPortrait ? ivNvr6CutPortCh2 : ivNvr6CutLandCh2;
				break;
			case 2:
				iv = bPortrait ? ivNvr6CutPortCh3 : ivNvr6CutLandCh3;
				break;
			case 3:
				iv = bPortrait ? ivNvr6CutPortCh4 : ivNvr6CutLandCh4;
				break;
			case 4:
				iv = bPortrait ? ivNvr6CutPortCh5 : ivNvr6CutLandCh5;
				break;
			case 5:
				iv = bPortrait ? ivNvr6CutPortCh6 : ivNvr6CutLandCh6;
				break;
			}
		}else if(M_CUT_BASE == 9){
			switch (ch) {
			case 0:
				iv = ivNvr9CutCh1;
				break;
			case 1:
				iv = ivNvr9CutCh2;
				break;
			case 2:
				iv = ivNvr9CutCh3;
				break;
			case 3:
				iv = ivNvr9CutCh4;
				break;
			case 4:
				iv = ivNvr9CutCh5;
				break;
			case 5:
				iv = ivNvr9CutCh6;
				break;
			case 6:
				iv = ivNvr9CutCh7;
				break;
			case 7:
				iv = ivNvr9CutCh8;
				break;
			case 8:
				iv = ivNvr9CutCh9;
				break;
			}
		}else if(M_CUT_BASE == 16){
			switch (ch) {
			case 0:
				iv = ivNvr16CutCh1;
				break;
			case 1:
				iv = ivNvr16CutCh2;
				break;
			case 2:
				iv = ivNvr16CutCh3;
				break;
			case 3:
				iv = ivNvr16CutCh4;
				break;
			case 4:
				iv = ivNvr16CutCh5;
				break;
			case 5:
				iv = ivNvr16CutCh6;
				break;
			case 6:
				iv = ivNvr16CutCh7;
				break;
			case 7:
				iv = ivNvr16CutCh8;
				break;
			case 8:
				iv = ivNvr16CutCh9;
				break;
			case 9:
				iv = ivNvr16CutCh10;
				break;
			case 10:
				iv = ivNvr16CutCh11;
				break;
			case 11:
				iv = ivNvr16CutCh12;
				break;
			case 12:
				iv = ivNvr16CutCh13;
				break;
			case 13:
				iv = ivNvr16CutCh14;
				break;
			case 14:
				iv = ivNvr16CutCh15;
				break;
			case 15:
				iv = ivNvr16CutCh16;
				break;
			}
		}

		return iv;
    }
	
    private int getMultiCutRecordByChId(int ch){
    	// Returns 0 in single view or when the position has no record mark.
    	int rec = 0;
    	
    	if(M_SINGLE_CH > 0){
    		Log.w("KKK", "error!! getMultiCutRecordByChId("+ch+") M_SINGLE_CH="+M_SINGLE_CH);
    		return 0;
    	}
		if(M_CUT_BASE == 4){
			switch (ch) {
			case 0:
				rec = R.id.ivNvr4CutCh1Rec;
				break;
			case 1:
				rec = R.id.ivNvr4CutCh2Rec;
				break;
			case 2:
				rec = R.id.ivNvr4CutCh3Rec;
				break;
			case 3:
				rec = R.id.ivNvr4CutCh4Rec;
				break;
			}
		}else if(M_CUT_BASE == 6){
			switch (ch) {
			case 0:
				rec = bPortrait ? R.id.ivNvr6CutPortCh1Rec : R.id.ivNvr6CutLandCh1Rec;
				break;
			case 1:
				rec = bPortrait ? R.id.ivNvr6CutPortCh2Rec : R.id.ivNvr6CutLandCh2Rec;
				break;
			case 2:
				rec = bPortrait ? R.id.ivNvr6CutPortCh3Rec : R.id.ivNvr6CutLandCh3Rec;
				break;
			case 3:
				rec = bPortrait ? R.id.ivNvr6CutPortCh4Rec : R.id.ivNvr6CutLandCh4Rec;
				break;
			case 4:
				rec = bPortrait ? R.id.ivNvr6CutPortCh5Rec : R.id.ivNvr6CutLandCh5Rec;
				break;
			case 5:
				rec = bPortrait ? R.id.ivNvr6CutPortCh6Rec : R.id.ivNvr6CutLandCh6Rec;
				break;
			}
		}else if(M_CUT_BASE == 9){
			switch (ch) {
			case 0:
				rec = R.id.ivNvr9CutCh1Rec;
				break;
			case 1:
				rec = R.id.ivNvr9CutCh2Rec;
				break;
			case 2:
				rec = R.id.ivNvr9CutCh3Rec;
				break;
			case 3:
				rec = R.id.ivNvr9CutCh4Rec;
				break;
			case 4:
				rec = R.id.ivNvr9CutCh5Rec;
				break;
			case 5:
				rec = R.id.ivNvr9CutCh6Rec;
				break;
			case 6:
				rec = R.id.ivNvr9CutCh7Rec;
				break;
			case 7:
				rec = R.id.ivNvr9CutCh8Rec;
				break;
			case 8:
				rec = R.id.ivNvr9CutCh9Rec;
				break;
			}
		}else if(M_CUT_BASE == 16){
			switch (ch) {
			case 0:
				rec = R.id.ivNvr16CutCh1Rec;
				break;
			case 1:
				rec = R.id.ivNvr16CutCh2Rec;
				break;
			case 2:
				rec = R.id.ivNvr16CutCh3Rec;
				break;
			case 3:
				rec = R.id.ivNvr16CutCh4Rec;
				break;
			case 4:
				rec = R.id.ivNvr16CutCh5Rec;
				break;
			case 5:
				rec = R.id.ivNvr16CutCh6Rec;
				break;
			case 6:
				rec = R.id.ivNvr16CutCh7Rec;
				break;
			case 7:
				rec = R.id.ivNvr16CutCh8Rec;
				break;
			case 8:
				rec = R.id.ivNvr16CutCh9Rec;
				break;
			case 9:
				rec = R.id.ivNvr16CutCh10Rec;
				break;
			case 10:
				rec = R.id.ivNvr16CutCh11Rec;
				break;
			case 11:
				rec = R.id.ivNvr16CutCh12Rec;
				break;
			case 12:
				rec = R.id.ivNvr16CutCh13Rec;
				break;
			case 13:
				rec = R.id.ivNvr16CutCh14Rec;
				break;
			case 14:
				rec = R.id.ivNvr16CutCh15Rec;
				break;
			case 15:
				rec = R.id.ivNvr16CutCh16Rec;
				break;
			}
		}
		return rec;
    }
    
    // the 6-cut view of the other orientation
    private ImageView getImageViewByChId6CutOther(int ch){
    	// Same cell in the 6-grid of the orientation not shown, or null for positions beyond 5.
    	return ch == 0 ? (bPortrait ? ivNvr6CutLandCh1 : ivNvr6CutPortCh1 ) : 
    		ch == 1 ? (bPortrait ? ivNvr6CutLandCh2 : ivNvr6CutPortCh2 ) : 
    		ch == 2 ? (bPortrait ? ivNvr6CutLandCh3 : ivNvr6CutPortCh3 ) : 
    		ch == 3 ? (bPortrait ? ivNvr6CutLandCh4 : ivNvr6CutPortCh4 ) :
    		ch == 4 ? (bPortrait ? ivNvr6CutLandCh5 : ivNvr6CutPortCh5 ) :
    		ch == 5 ? (bPortrait ? ivNvr6CutLandCh6 : ivNvr6CutPortCh6 ) : 
    			null;
    }


	
    private void SetLoadingImageSingleCh(){
		// ch 0 only on a one-channel screen, so the preview spinner may apply there; in grids -1
		// selects the plain spinner.
		bSingleChProgress = true;
		NvrSingleChPanelHeight = PanelHeight;
		updateUoiViews();

		int ch = ChildNo == 1 ? 0 : -1;
		showImageViewLoading(ivMyLiveView, ch);
	}
    
    private void SetLoadingImageNvr4Cut() {
    	// Marks each cell loading and draws what is available; cells that return false, including
    	// cached preview snapshots, get a loading overlay. Preview use is switched off at the end
    	// so later redraws use live frames.
    	for(int i=0; i < Math.min(4, ChildNo); i++){			
			bNvrCutProgress[i] = true;
			ImageView iv = getMultiCutImageViewByChId(i);
			int devId = getDevId(i);
			if(bConnFail[devId]){
				hideImageViewLoading(iv);
			}else{
				boolean drawResult = DrawBitmapNvrCh(iv, devId, i, (LIVE_RECORD_SUPPORT && CareLiveRecord) ? 
						getMultiCutRecordByChId(i) : 0);
				if(!drawResult){
					showImageViewLoading(iv, devId);
				}
			}
		}
    	
    	setUseLivePreviewCutBase(false);
	}
    
    private void SetLoadingImageNvr6Cut() {
    	// Same pass for the 6-grid, also drawing into the other orientation's cell so rotation
    	// shows the same state.
    	for(int i=0; i < Math.min(6, ChildNo); i++){			
			bNvrCutProgress[i] = true;
			ImageView iv = getMultiCutImageViewByChId(i);
			ImageView ivOther = getImageViewByChId6CutOther(i);
			int devId = getDevId(i);
			if(bConnFail[devId]){
				hideImageViewLoading(iv);
				hideImageViewLoading(ivOther);
			}else{				
				int rec = (LIVE_RECORD_SUPPORT && CareLiveRecord) ? getMultiCutRecordByChId(i) : 0;
				boolean drawResult = DrawBitmapNvrCh(iv, devId, i, rec);
				if(!drawResult){
					showImageViewLoading(iv, devId);
					showImageViewLoading(ivOther, devId);
				}else{
					DrawBitmapNvrCh(ivOther, devId, i, rec);
				}
			}
		}
    	
    	setUseLivePreviewCutBase(false);
	}

    private void SetLoadingImageNvr9Cut() {
    	// Same loading pass for the 9-grid on the current page.
    	for(int i=0; i < Math.min(9, ChildNo); i++){			
			bNvrCutProgress[i] = true;
			ImageView iv = getMultiCutImageViewByChId(i);
			int devId = getDevId(i);
			if(bConnFail[devId]){
				hideImageViewLoading(iv);
			}else{
				boolean drawResult = DrawBitmapNvrCh(iv, devId, i, (LIVE_RECORD_SUPPORT && CareLiveRecord) ? 
						getMultiCutRecordByChId(i) : 0);
				if(!drawResult){
					showImageViewLoading(iv, devId);
				}
			}
		}
    	
    	setUseLivePreviewCutBase(false);
	}
    
    private void SetLoadingImageNvr16Cut() {
    	// On the 16-grid, cell and device index are equal.
    	for(int i=0; i < Math.min(16, ChildNo); i++){			
			bNvrCutProgress[i] = true;
			ImageView iv = getMultiCutImageViewByChId(i);
			if(bConnFail[i]){
				hideImageViewLoading(iv);
			}else{
				boolean drawResult = DrawBitmapNvrCh(iv, i, i, (LIVE_RECORD_SUPPORT && CareLiveRecord) ? 
						getMultiCutRecordByChId(i) : 0);
				if(!drawResult){
					showImageViewLoading(iv, i);
				}
			}
		}
    	
    	setUseLivePreviewCutBase(false);
	}
	
	private int getChId(int chIdCutBase16){
		// Device index to cell position on the current page, the inverse of getDevId; e.g. page 63
		// with 14 channels subtracts 8, so device 9 is cell 1. Devices before the page give
		// negative values.
		int ideId = chIdCutBase16;
		if(M_CUT_PANEL == 62){
			ideId -= Math.min(ChildNo, 12) - 6;
		}else if(M_CUT_PANEL == 92){
			ideId -= ChildNo - 9;
		}else if(M_CUT_PANEL == 63){
			ideId -= ChildNo - 6;
		}else if(M_CUT_PANEL == 42){
			ideId -= Math.min(ChildNo, 8) - 4;
		}else if(M_CUT_PANEL == 43){
			ideId -= Math.min(ChildNo, 12) - 4;
		}else if(M_CUT_PANEL == 44){
			ideId -= ChildNo - 4;
		}
		
		return ideId;
	}
	
	private int getDevId(int ch12OrOther){
		// Cell position to device index on the current page; e.g. page 43 with 10 channels adds
		// min(10, 12) - 4 = 6, so cell 0 is device 6.
		int devId = ch12OrOther;
		if(M_CUT_PANEL == 62){
			devId += Math.min(ChildNo, 12) - 6;
		}else if(M_CUT_PANEL == 92){
			devId += ChildNo - 9;
		}else if(M_CUT_PANEL == 63){
			devId += ChildNo - 6;
		}else if(M_CUT_PANEL == 42){
			devId += Math.min(ChildNo, 8) - 4;
		}else if(M_CUT_PANEL == 43){
			devId += Math.min(ChildNo, 12) - 4;
		}else if(M_CUT_PANEL == 44){
			devId += ChildNo - 4;
		}
		
		return devId;
	}

	private boolean DrawBitmapNvrCh(ImageView iv, int devId, int chIdCutBase16, int recId) {
		// Returns true for a placeholder or a live frame; a preview snapshot returns false so
		// callers keep the loading overlay, and a missing bitmap returns false. A drawn frame ends
		// the cell's loading state and sets its record mark.
		try {
			if(bCoverImageDraw[devId]){
				iv.setImageBitmap(bmCover);
				iv.setScaleType(ScaleType.CENTER);
				return true;
			}else if(bVLossImageDraw[devId]){
				iv.setImageBitmap(bmVLoss);
				iv.setScaleType(ScaleType.CENTER);
				return true;
			}
			
			Bitmap bmp = null;
			boolean getPreviewBmp = isSupportLivePreviewFlag[devId] && isUseLivePreviewCutBase[devId];
			if(getPreviewBmp){
				bmp = PelmetraLib.getSnapshotCache(mContext, mo.MDO[devId].chNo, mo.MDO[devId].o);
			}else{
				disableChViewLoading(devId);
				bmp = cb.getBitmapNVR(devId);
			}
			
			if(iv != null && bmp != null){
				iv.setImageBitmap(bmp);
				iv.setScaleType(ScaleType.FIT_XY);
				if(bNvrCutProgress[chIdCutBase16]){
					bNvrCutProgress[chIdCutBase16] = false;
				}
				if(recId > 0){
					ImageView recIv = (ImageView) findViewById(recId);
					recIv.setVisibility(LiveRec[devId] > 0 ? View.VISIBLE : View.GONE);
				}
			}else{
				LOG(LL.W, "wow DrawBitmapNvrCh but BitmapNVR["+devId+"] is null!!");
				return false;
			}
			return  getPreviewBmp ? false : true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private void checkInitImageSize(){
		// Runs a fit that initImageSize had to postpone for lack of a bitmap.
		if(IsSetGestureZoomBitmapFlag){
			IsSetGestureZoomBitmapFlag = false;
			initImageSize();
		}
	}
	public void minZoom() {
    	// Scales by the smaller of the width and height ratios so the whole bitmap fits; 1920x1080
    	// on a 1080x2400 screen gives min(0.5625, 2.22) = 0.5625.
    	if(m_bmp == null){
    		return;
    	}
        float minScaleR = Math.min((float) dm.widthPixels / (float) m_bmp.getWidth(), (float) dm.heightPixels / (float) m_bmp.getHeight());
        matrix.postScale(minScaleR, minScaleR);
    }

	//-------------------------------------------------------------------------
	private void initImageSize()
	{
		// With no bitmap yet, the fit is remembered for the next frame. The first call fits and
		// centres; later calls refit with checkZoom.
		if (m_bmp == null)
		{
			IsSetGestureZoomBitmapFlag = true;
			return;
		}
		if (firstInitImageSize)
		{
			minZoom();
			center();
			ivGestureView.setImageMatrix(matrix);

			firstInitImageSize = false;
		}
		else
			checkZoom(false);
	}

	public boolean CanDragImage()
	{
		// Dragging is allowed only while the mapped width exceeds 1.1 screen widths, e.g. 1200 px
		// on a 1080 px screen, where the limit is 1188.
		if (m_bmp == null) return false;
		if (!IsGestureZoomFlag) return false;

		Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
		m.mapRect(rect);
		return (rect.width() > ScreenWidth * 1.1f);
	}

	public boolean CanZoomImage()
	{
		// No zoom while loading, or for a dependent DVR channel without OSD that shows loss or
		// cover.
		if (m_bmp == null) return false;
		if (bSingleChProgress) return false;
		if (o.IsDVR && !o.IsIndep && M_SINGLE_CH > 0 && !o.IsDVR_OSD && (bVLossNVR[deviceId] || bVCoverNVR[deviceId])) return false;
		return true;
	}

	public boolean IsZoomInMax()
	{
		// Maximum zoom is a mapped width over four screen widths.
		if (m_bmp == null) return false;
		Matrix m0 = new Matrix();
		m0.set(matrix);
		RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
		m0.mapRect(rect);
		return (rect.width() > ScreenWidth * 4.0f);
	}

	public void checkZoom(boolean fitZoomIn)
	{
		// With fitZoomIn, a width between one and five screen widths is left alone. Otherwise the
		// image is fitted, and landscape fit mode stretches width and height separately; the zoom
		// overlay then closes.
		if (m_bmp == null) return;

		Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
		m.mapRect(rect);

		float Height = rect.height();
		float Width  = rect.width();

		if (fitZoomIn && !(Width < ScreenWidth || Width > ScreenWidth * 5))
			return;

		if (!fitZoomIn && !bPortrait && LandScaleFitFlag)
		{
			float scaleW = ScreenWidth  / Width;
			float scaleH = ScreenHeight / Height;
			matrix.postScale(scaleW, scaleH);
		}
		else
		{
			float scale  = Math.min(ScreenWidth / Width, ScreenHeight / Height);
			matrix.postScale(scale, scale);
		}
		center();
		ivGestureView.setImageMatrix(matrix);

		if (IsGestureZoomFlag)
			showGestureZoomView(false);
	}

	public void center()
	{
		// Centres an image smaller than the area and otherwise pulls edges back so no gap shows;
		// e.g. height 600 in 1000 px with top 50 gives deltaY = 200 - 50 = 150. In portrait the
		// header and UOI main panel are taken off the height.
		if (m_bmp == null) return;

		Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
		m.mapRect(rect);

		float Height = rect.height();
		float Width  = rect.width();
		float deltaX = 0;
		float deltaY = 0;

		int oSize;
		if (bPortrait)
			oSize = ScreenHeight - (llVVHeader.getHeight() + rlUoiMainPanel.getHeight());
		else
			oSize = ScreenHeight;

		if (Height < oSize)
			deltaY = (oSize - Height) / 2 - rect.top;  //Y軸置中 
		else if (rect.top > 0)
			deltaY = -rect.top;
		else if (rect.bottom < oSize)
			deltaY = ivGestureView.getHeight() - rect.bottom;

		if (Width < ScreenWidth)
			deltaX = (ScreenWidth - Width) / 2 - rect.left; //X軸置中 
		else if (rect.left > 0)
			deltaX = -rect.left;
		else if (rect.right < ScreenWidth)
			deltaX = ScreenWidth - rect.right;

		matrix.postTranslate(deltaX, deltaY);
	}

	public void showGestureZoomView(boolean isShow)
	{
		// Asks the Callback to wait for an I-frame, then swaps the live view and the zoom overlay;
		// in portrait the overlay sits between the header and the main panel.
		if (cb == null) return;
		cb.WaitForIFrame();

		if (isShow)
			ivGestureView.setImageBitmap(m_bmp);
		IsGestureZoomFlag = isShow;
		ivGestureView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		ivMyLiveView.setVisibility(isShow ? View.GONE : View.VISIBLE);

		if (isShow)
		{
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ivGestureView.getLayoutParams();
			if (bPortrait)
			{
				rlp.addRule(RelativeLayout.BELOW, R.id.llVVHeader);
				rlp.addRule(RelativeLayout.ABOVE, R.id.rlUoiMainPanel);
			}
			else
			{
				rlp.removeRule(RelativeLayout.BELOW);
				rlp.removeRule(RelativeLayout.ABOVE);
			}
		}
	}

	public void setGesturePanel(boolean show)
	{
		// Showing fits the image first; hiding closes any open zoom overlay.
		try
		{
			if (show)
				initImageSize();
			else if (IsGestureZoomFlag)
				showGestureZoomView(false);
			ivGestureZoom.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		catch (Exception e)
		{
			LOG(LL.E, "e="+e.toString());
			e.printStackTrace();
		}
	}

	public float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public void midPoint(PointF point, MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	//-------------------------------------------------------------------------
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// The first change moves firstRotate from -1 to 1; record selection and zoom are reset
		// before the layout is recomputed.
		super.onConfigurationChanged(newConfig);

		if (firstRotate == -1) //open
			firstRotate = 1;
		if (LIVE_RECORD_SUPPORT && CareLiveRecord && LiveRecEdit)
			LiveRecordBtnShow(false);
		if (IsGestureZoomFlag)
			checkZoom(false);

		screenOrientation();
	}

	public void screenOrientation()
	{
		// Sizes the panels: portrait height is width times 0.75; landscape uses full height in fit
		// mode, else the largest 4:3 area, e.g. 2400x1080 gives scale 2.22 above 1.33, so width
		// 1440 and height 1080.
		bPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

		dm = getResources().getDisplayMetrics();
		ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels;
		if (PelmetraLib.SDK_API_35)
		{
			Rect rect = DisplayUtil.getUsableScreenSize(mContext);
			ScreenWidth = rect.width();
			ScreenHeight = rect.height();
		}
		PanelWidth = ScreenWidth;
		float scale = (float) PanelWidth / ScreenHeight;

		LOG(LL.D, "screenOrientation() -> "+ScreenWidth+","+ScreenHeight+"  scale="+scale);
		if (bPortrait)
		{
			// On API 35 without the UOI layout, the video views are centred in portrait and the
			// rule is removed in landscape.
			if (PelmetraLib.SDK_API_35 && !EagleEyes.IsOemUoi)
			{
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ivMyLiveView.getLayoutParams();
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				ivMyLiveView.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr4Cut.getLayoutParams();
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr4Cut.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr6CutPort.getLayoutParams();
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr6CutPort.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr6CutLand.getLayoutParams();
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr6CutLand.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr9Cut.getLayoutParams();
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr9Cut.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr16Cut.getLayoutParams();
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr16Cut.setLayoutParams(rlp);
			}

			PanelHeight = (int) (PanelWidth * 0.75); //4:3
		}
		else
		{
			if (PelmetraLib.SDK_API_35 && !EagleEyes.IsOemUoi)
			{
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ivMyLiveView.getLayoutParams();
				rlp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				ivMyLiveView.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr4Cut.getLayoutParams();
				rlp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr4Cut.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr6CutPort.getLayoutParams();
				rlp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr6CutPort.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr6CutLand.getLayoutParams();
				rlp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr6CutLand.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr9Cut.getLayoutParams();
				rlp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr9Cut.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr16Cut.getLayoutParams();
				rlp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr16Cut.setLayoutParams(rlp);
			}

			if (LandScaleFitFlag)
				PanelHeight = ScreenHeight;
			else
			{
				if (scale > 1.33)
					PanelWidth = (int) (ScreenHeight / 0.75);
				PanelHeight = (int) (PanelWidth * 0.75);
			}
		}

		LOG(LL.D, "["+LandScaleFitFlag+"] PanelSize -> "+PanelWidth+","+PanelHeight);

		LOG(LL.D, "M_CUT_BASE = "+M_CUT_BASE);
		NvrSingleChPanelWidth  = PanelWidth;
		NvrSingleChPanelHeight = PanelHeight;
		setViewPanel(ivMyLiveView);
		if (M_SINGLE_CH > 0)
			updateMyLiveView();

		if (ChildNo > 1)
		{
			setViewPanel(ivMyLiveViewEmpty);
			setViewPanel(ivMyLiveViewAnim);
			setViewPanel(llLiveNvr4CutEmpty);
			setViewPanel(llLiveNvr4Cut);
			setViewPanel(llLiveNvr9Cut);
			setViewPanel(llLiveNvr9CutEmpty);
			setViewPanel(llLiveNvr16Cut);
		}

		Cut6PanelWidth  = ScreenWidth;
		Cut6PanelHeight = ScreenHeight;
		// The portrait 6-grid is 1.5 panel heights tall, e.g. width 1080 gives panel 810 and grid
		// 1215; this is skipped once firstRotate reaches 2.
		if (bPortrait && firstRotate < 2)
		{
			Cut6PanelHeight = (int) (PanelHeight * 1.5);
			setViewPanel(llLiveNvr6CutPort, Cut6PanelWidth, Cut6PanelHeight);
			setViewPanel(llLiveNvr6CutPortEmpty, ScreenWidth, Cut6PanelHeight);
		}
		if (!bPortrait)
		{
			// The unfitted landscape 6-grid is 2:1, e.g. 2400x1080 gives width 2160 and height
			// 1080.
			if (!LandScaleFitFlag)
			{
				if (scale > 2)
					Cut6PanelWidth = (int) (ScreenHeight / 0.5);
				Cut6PanelHeight = (int) (Cut6PanelWidth * 0.5);
			}
			setViewPanel(llLiveNvr6CutLand, Cut6PanelWidth, Cut6PanelHeight);
			setViewPanel(llLiveNvr6CutLandEmpty, Cut6PanelWidth, Cut6PanelHeight);
		}

		//update ui:
		if (cb == null)
		{
			llLiveNvr6CutPort.setVisibility((ChildNo > 4 && bPortrait) ? View.VISIBLE : View.GONE);
			llLiveNvr6CutLand.setVisibility((ChildNo > 4 && !bPortrait) ? View.VISIBLE : View.GONE);
		}
		else
		{
			boolean isNVR6Vis = (M_CUT_BASE == 6);
			llLiveNvr6CutPort.setVisibility((isNVR6Vis && bPortrait && M_SINGLE_CH == 0) ? View.VISIBLE : View.GONE);
			llLiveNvr6CutLand.setVisibility((isNVR6Vis && !bPortrait && M_SINGLE_CH == 0) ? View.VISIBLE : View.GONE);

			if (isNVR6Vis)
			{
				// Copies cell frames across orientations so rotation shows images without waiting
				// for new frames.
				if (bPortrait)
				{
					Bitmap bm = null;
					bm = getIVBitmap(ivNvr6CutLandCh1);
					if (bm != null) ivNvr6CutPortCh1.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutLandCh2);
					if (bm != null) ivNvr6CutPortCh2.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutLandCh3);
					if (bm != null) ivNvr6CutPortCh3.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutLandCh4);
					if (bm != null) ivNvr6CutPortCh4.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutLandCh5);
					if (bm != null) ivNvr6CutPortCh5.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutLandCh6);
					if (bm != null) ivNvr6CutPortCh6.setImageBitmap(bm);
				}
				else
				{
					Bitmap bm = null;
					bm = getIVBitmap(ivNvr6CutPortCh1);
					if (bm != null) ivNvr6CutLandCh1.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutPortCh2);
					if (bm != null) ivNvr6CutLandCh2.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutPortCh3);
					if (bm != null) ivNvr6CutLandCh3.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutPortCh4);
					if (bm != null) ivNvr6CutLandCh4.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutPortCh5);
					if (bm != null) ivNvr6CutLandCh5.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutPortCh6);
					if (bm != null) ivNvr6CutLandCh6.setImageBitmap(bm);
				}
			}
			if (firstRotate == 1) //only first (after open)
			{
				for (int i=0; i<Math.min(6, ChildNo); i++)
					bNvrCutProgress[i] = true;
				firstRotate = 2;
			}
		}
		// Panels close on rotation; the header shows only in portrait and the left bar only in
		// landscape.
		checkPanels(0);
		llVVHeader.setVisibility(bPortrait ? View.VISIBLE : View.GONE);
		llVVBbar.setVisibility(View.GONE);
		ivLeftBarExpand.setVisibility((!bPortrait && !LeftBarShowFlag) ? View.VISIBLE : View.GONE);
		if (EagleEyes.IsOemUoi)
			llUoiLeftBar.setVisibility((!bPortrait && LeftBarShowFlag) ? View.VISIBLE : View.GONE);
		else
			llLeftBar.setVisibility((!bPortrait && LeftBarShowFlag) ? View.VISIBLE : View.GONE);

		if (bPortrait)
		{
			setViewMargins(ivBBarCmdAnimation, 0, 0, 0, 0);
			setViewMargins(rlPtzSetupBar, 0, 0, 0, 0);
			// The title moves lower in portrait.
			setViewMargins(tvTitleBar, sc(6), sc(120), 0, 0);
		}
		else
		{
			setViewMargins(ivBBarCmdAnimation, 0, 0, sc(60), 0);
			setViewMargins(rlPtzSetupBar, sc(150), 0, sc(60), 0);
			setViewMargins(tvTitleBar, sc(6), sc(6), 0, 0);
			if (DevInfoFlag)
			{
				// The info table is closed in landscape.
				tlStreamingInfo.setVisibility(View.GONE);
				DevInfoFlag = false;
			}
		}

		if (EagleEyes.IsOemUoi)
		{
			updateUoiViews();
		}
	}

    public void updateUoiViews(){
        // Lays out the UOI screen. In portrait the video sits centred between a 60 and a 174
        // scaled px bar; e.g. with scale 2, screen 2000 and panel 810, top = 120 + (2000 - 120 -
        // 348 - 810) / 2 = 481.
        int marginLeft = 0;
        int topMainPort = 0;
        int topImage;
        int mlRotateH;
        if(bPortrait){
            int mTopBarHeight = sc(60); // top bar height
            int mBottomBarHeight = sc(174); // bottom bar height
            mlRotateH = (M_SINGLE_CH == 0) ? PanelHeight: NvrSingleChPanelHeight;
            // 6-cut layout: the panel fills the space between the bars
            if(M_CUT_BASE == 6) {
                // The portrait 6-grid fills the space between the bars less 36 scaled px, and the
                // server time is placed below it.
                Cut6PanelHeight = ScreenHeight  - mTopBarHeight - mBottomBarHeight - sc(36);
                setViewPanel(llLiveNvr6CutPort, ScreenWidth, Cut6PanelHeight);
                setViewPanel(llLiveNvr6CutPortEmpty, ScreenWidth, Cut6PanelHeight);
                topImage= mTopBarHeight + sc(8);
                topMainPort = mTopBarHeight + (ScreenHeight  - mTopBarHeight - mBottomBarHeight - mlRotateH)/2;
                mlRotateH = Cut6PanelHeight;
            }
            else{

                topImage = mTopBarHeight + (ScreenHeight - mTopBarHeight - mBottomBarHeight - mlRotateH )/2;
                topMainPort = topImage;
            }
            Log.v("GGG", "ScreenHeight = "+ScreenHeight);
            Log.v("GGG", "PanelHeight = "+PanelHeight);
            Log.v("GGG", "TopBarHeight = "+mTopBarHeight);
            Log.v("GGG", "BottomBarHeight = "+mBottomBarHeight);
            Log.v("GGG", "marginTop = "+topImage);
            Log.d("GGG", "HH = "+mlRotateH);
            // server time sits below the image
            setViewMargins(tvUoiServerTime, sc(10), mlRotateH + topImage, 0, 0);
            rlUoiMainPanel.setVisibility(View.VISIBLE);
            tvUoiServerTime.setVisibility((M_SINGLE_CH > 0 && !o.isPelmetraLiteIPCFlag) ? View.VISIBLE : View.GONE);
        }
        else {
            int mlRotateW;
            if(M_SINGLE_CH > 0)
                mlRotateW = NvrSingleChPanelWidth;
            else{
                switch (M_CUT_BASE) {
                    case 6:
                        mlRotateW = Cut6PanelWidth;
                        break;
                    case 4:
                    case 9:
                    case 16:
                        mlRotateW = PanelWidth;
                        break;
                    default:
                        mlRotateW = NvrSingleChPanelWidth;
                        break;
                }
            }
            // In unfitted landscape the content is centred horizontally; the main panel and server
            // time are hidden.
            marginLeft = (LandScaleFitFlag)? 0 : (ScreenWidth-mlRotateW)/2;
            rlUoiMainPanel.setVisibility(View.GONE);
            tvUoiServerTime.setVisibility(View.GONE);
            ivUoiScale.setImageResource((LandScaleFitFlag)? R.drawable.uoi_live_scale_on: R.drawable.uoi_live_scale_full);
            tvUoiScale.setText((LandScaleFitFlag) ? getString(R.string.uoi_live_scale_on) : getString(R.string.uoi_live_scale_full));
        }

        Log.i("GGG", "M_SINGLE_CH = " + M_SINGLE_CH);
        // Grid layouts get the computed margins only while no single channel is shown.
        if (M_SINGLE_CH == 0) {
            switch (M_CUT_BASE) {
                case 4:
                    setViewMargins(llLiveNvr4Cut, marginLeft, topMainPort, 0, 0);
                    setViewMargins(llLiveNvr4CutEmpty, marginLeft, topMainPort, 0, 0);
                    break;
                case 6:
                    if (bPortrait) {
                        setViewMargins(llLiveNvr6CutPort, marginLeft, topMainPort, 0, 0);
                        setViewMargins(llLiveNvr6CutPortEmpty, marginLeft, topMainPort, 0, 0);
                    }
                    else {
                        setViewMargins(llLiveNvr6CutLand, marginLeft, topMainPort, 0, 0);
                        setViewMargins(llLiveNvr6CutLandEmpty, marginLeft, topMainPort, 0, 0);
                    }
                    break;
                case 9:
                    setViewMargins(llLiveNvr9Cut, marginLeft, topMainPort, 0, 0);
                    setViewMargins(llLiveNvr9CutEmpty, marginLeft, topMainPort, 0, 0);
                    break;
                case 16:
                    setViewMargins(llLiveNvr16Cut, marginLeft, topMainPort, 0, 0);
                    break;
            }
        }
        int topLiveView = topMainPort;
        if(!bPortrait && M_SINGLE_CH > 0 && !LandScaleFitFlag){ // center the single channel image vertically
            if(ScreenHeight - NvrSingleChPanelHeight > 0)
                topLiveView = (ScreenHeight - NvrSingleChPanelHeight) / 2;
        }
        setViewMargins(ivMyLiveView, marginLeft, topLiveView, 0, 0);
        setViewMargins(ivMyLiveViewEmpty, marginLeft, topMainPort, 0, 0);
        setViewMargins(ivMyLiveViewAnim, marginLeft, topMainPort, 0, 0);

    }

    /**
     * Adjusts the live image size according to the source image size and the screen.
     */
    public void updateMyLiveView(){
        int WW;
        int HH;
        float ratio;
        // ratio is element 0 over element 1 of the Callback's pair; e.g. 1920 and 1080 give 1.78,
        // so a portrait width of 1080 gets a height of 607.
        int By = cb.getLiveImageWidthHeight()[0]; //Basic size
        int Bx = cb.getLiveImageWidthHeight()[1];

        ratio = (float) By / Bx;
        LOG(LL.D, "updateMyLiveView() fit=" + LandScaleFitFlag + ", Source ImageSize -> " + By + "," + Bx + "   scale="+ratio);
        WW =  ScreenWidth;
        if(bPortrait)
            HH = (int) (WW / ratio);
        else {
            if(LandScaleFitFlag)
                HH = ScreenHeight;
            else {
                // Unfitted landscape narrows the width when the screen is wider than the source
                // ratio.
                if((float)WW / (float)ScreenHeight > ratio)
                    WW = (int)(ScreenHeight * ratio);
                HH = (int)(WW/ratio);
            }
        }
        NvrSingleChPanelWidth = WW;
        NvrSingleChPanelHeight = HH;
        // No valid ratio: take the height from the current bitmap
        if(bPortrait && M_SINGLE_CH > 0 && isSupportLivePreviewFlag[0]) {
            if (Float.isNaN(ratio)) {
                BitmapDrawable bd;
                Bitmap bitmap = null;
                Drawable d = ivMyLiveView.getDrawable();
                if (d instanceof BitmapDrawable) {
                    bd = (BitmapDrawable) d;
                    bitmap = bd.getBitmap();
                }
                if (bitmap != null) {
                    int backgroundHeight = bitmap.getHeight();
                    // With no valid ratio, bitmaps up to 500 px high get 1.5 times their height,
                    // taller ones their own height.
                    if (backgroundHeight <= 500)
                        NvrSingleChPanelHeight = (int) (backgroundHeight * 1.5);
                    else
                        NvrSingleChPanelHeight = backgroundHeight;
                }

            }
        }
        setViewPanel(ivMyLiveView, WW, HH);
        setViewPanel(ivMyLiveViewEmpty, WW, HH);
        // Dependent DVRs size their grid panels to the same frame.
        if(o.IsDVR && !o.IsIndep) {
            setViewPanel(llLiveNvr4CutEmpty, WW, HH);
            setViewPanel(llDepDvr4Cut, WW, HH);
            setViewPanel(llDepDvr9Cut, WW, HH);
            setViewPanel(llDepDvr16Cut, WW, HH);
        }
        // The size is kept per channel so the slide animation can reuse it.
        if(M_SINGLE_CH > 0){
            iSingleChPanelWidth[M_SINGLE_CH-1] = WW;
            iSingleChPanelHeight[M_SINGLE_CH-1] = HH;
        }
        if(EagleEyes.IsOemUoi)
            updateUoiViews();
        LOG(LL.D, "uuu Scale Image -> " + WW + "," + HH);
    }

    private void setViewPanel(View view){
        setViewPanel(view, this.PanelWidth, this.PanelHeight);
    }

    private void setViewPanel(View view, int width, int height){
        // Sizes below 160x120, such as zero before layout, are ignored and the view keeps its
        // current size.
        if(width < 160 || height < 120)
            return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public void setViewMargins(View view, int left, int top, int right, int bottom){
        // The view must be laid out in a RelativeLayout, as the cast requires.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();
        lp.setMargins( left, top, right, bottom);
        view.setLayoutParams(lp);
    }

    //Custom UOI Setting
    public void setUoiMainPanel(){
        // Builds the UOI pagers and refreshes the buttons 200 ms later: stream and channel buttons
        // for a single channel, audio for several.
        vpUoiMultiCut = (ViewPager)findViewById(R.id.vpUoiMultiCut);
        vpUoiBigBtn = (ViewPager)findViewById(R.id.vpUoiBigBtn);

        initUoiMultiCutPanel();
        initUoiBigBtnPanel();
        if(ChildNo == 1)
            updateUoiAudioButton(0);
        // update the buttons after a short delay
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(ChildNo == 1){
                    setUoiStreamButton(); //update Stream button if single channel
                    disableChannelButton();
                }else
                    setUoiAudioChPanel(AUDIO_ENABLE); //update audio channel button, if NVR
            }
        }, 200);
    }
    public void setUoiAudioChPanel(boolean enable){
        // Greys and disables the UOI audio-channel button when audio is off.
        ImageButton ibUoiBigBtn2 = (ImageButton)findViewById(R.id.ibUoiBigBtn2);
        TextView tvUoiBigLabel2 = (TextView)findViewById(R.id.tvUoiBigLabel2);
        if(ibUoiBigBtn2 != null){
            ibUoiBigBtn2.setEnabled(enable);
            if(enable){
                ibUoiBigBtn2.setImageResource(R.drawable.uoi_big_btnb_audio_ch);
                tvUoiBigLabel2.setAlpha((float)1);
                ibUoiBigBtn2.setAlpha((float)1);

            }else {
                ibUoiBigBtn2.setImageResource(R.drawable.uoi_big_btnb_audio_ch_d);
                tvUoiBigLabel2.setAlpha((float)0.5);
                ibUoiBigBtn2.setAlpha((float)0.5);

            }
        }
    }
    public void setUoiStreamButton(){
        // Enabled only in single view and not on the lite IP camera; the image follows
        // isHighResolution.
        ImageButton button = (ImageButton)findViewById(R.id.ibUoiBigBtn3);
        TextView tv = (TextView)findViewById(R.id.tvUoiBigLabel3);
        if(button != null) {
            boolean enable = (M_SINGLE_CH != 0);    //Single Channel保持使能
            if(o.isPelmetraLiteIPCFlag)
                enable = false;
            button.setEnabled(enable);
            if (enable) {
                if(o.IsIPCam && o.IsIpcamProfile){
                    if (isHighResolution)
                        button.setImageResource(R.drawable.uoi_big_btnc_hq);
                    else
                        button.setImageResource(R.drawable.uoi_big_btnc_lq);
                }
                else{
                    if (isHighResolution)
                        button.setImageResource(R.drawable.uoi_big_btnc_hq);
                    else
                        button.setImageResource(R.drawable.uoi_big_btnc_lq);
                }
                tv.setAlpha((float)1);
            }else {
                button.setImageResource(R.drawable.uoi_big_btnc_lq_d);
                tv.setAlpha((float)0.5);
            }
        }

    }
    public void disableChannelButton(){
        // A one-channel screen has nothing to switch to, so the channel button is disabled.
        ImageButton button = (ImageButton)findViewById(R.id.ibUoiBigBtn1);
        TextView tv = (TextView)findViewById(R.id.tvUoiBigLabel1);
        if(button != null) {
            button.setEnabled(false);
            button.setImageResource(R.drawable.uoi_big_btna_ch_d);
            tv.setAlpha((float)0.5);
        }
    }

    /**
     * Sets up the multi-cut pager and enables the cut buttons by the channel count.
     */
    private void initUoiMultiCutPanel(){
        // Sets up the multi-cut pager, then enables the cut buttons by channel count: 4 above 1, 6
        // above 4, 9 above 6 and 16 above 9.
        vpUoiMultiCut.removeAllViews();
        LOG(LL.V, "initUoiMultiCutPanel() bPortrait="+bPortrait);
        final List<View> lvUoiMultiCutPanel = mUILib.GetUoiMultiCutBtnListView();

        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public int getCount() {
                return lvUoiMultiCutPanel.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager)container).removeView(lvUoiMultiCutPanel.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager)container).addView(lvUoiMultiCutPanel.get(position));
                return lvUoiMultiCutPanel.get(position);
            }
        };
        vpUoiMultiCut.setAdapter(pagerAdapter);
        vpUoiMultiCut.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        vpUoiMultiCut.setCurrentItem(0);

        ImageView ivUoiCut04_h = (ImageView)findViewById(R.id.ivUoiCut04_h);
        ivUoiCut04_h.setImageResource(ChildNo > 1 ?  R.drawable.uoi_live_cut_04 :  R.drawable.uoi_live_cut_04_d);
        ivUoiCut04_h.setEnabled(ChildNo > 1);
        ImageView ivUoiCut06_h = (ImageView)findViewById(R.id.ivUoiCut06_h);
        ivUoiCut06_h.setImageResource(ChildNo > 4 ?  R.drawable.uoi_live_cut_062 :  R.drawable.uoi_live_cut_062_d);
        ivUoiCut06_h.setEnabled(ChildNo > 4);
        ImageView ivUoiCut09_h = (ImageView)findViewById(R.id.ivUoiCut09_h);
        ivUoiCut09_h.setImageResource(ChildNo > 6 ?  R.drawable.uoi_live_cut_09 :  R.drawable.uoi_live_cut_09_d);
        ivUoiCut09_h.setEnabled(ChildNo > 6);
        ImageView ivUoiCut16_h = (ImageView)findViewById(R.id.ivUoiCut16_h);
        ivUoiCut16_h.setImageResource(ChildNo > 9 ?  R.drawable.uoi_live_cut_16 :  R.drawable.uoi_live_cut_16_d);
        ivUoiCut16_h.setEnabled(ChildNo > 9);
    }
    public void initUoiBigBtnPanel(){
        // The single-row big-button layout is used instead of the pager.
        vpUoiBigBtn.setVisibility(View.GONE);
        findViewById(R.id.vpUoiBigBtn2).setVisibility(View.VISIBLE);

    }
    /**
     * 按下single channel圖示
     */
    private void clickUoiAdvSingleCh(){
        // Closes the UOI audio panel and toggles the channel list.
        checkUoiUpperPanels(102);
        this.SingleChShowFlag = !this.SingleChShowFlag;
        showSingleChPanel();

    }

    private void clickUoiAdvAudioCh(){
        // In portrait single view the button toggles audio directly through
        // updateUoiAudioButton(2); otherwise it opens the audio channel list.
        checkUoiUpperPanels(103);

        isOnClickUoiAdvAudioBtnFlag = true;
        if(bPortrait && M_SINGLE_CH != 0){
           updateUoiAudioButton(2);
        }
        else{
            this.AudioChShowFlag = !this.AudioChShowFlag;
            showAudioChPanel();
        }
    }

    private void clickUoiAdvStream(){
        // Only in single view. Flips quality; IP-camera profiles alternate between "0" and "2"
        // (profile use 1 and 3), then the channel is requested again.
        if(M_SINGLE_CH == 0) // Single Channel保持使能
            return;
        this.isHighResolution = !this.isHighResolution;
        if(o.IsIPCam && o.IsIpcamProfile){
            o.Quality = (o.Quality.equals("0"))? "2": "0";
            o.IpcamProfileUse = Integer.parseInt(o.Quality) + 1; //依據Profile 轉換
        }
        cb.clickSetDVRCH();
        if(IsGestureZoomFlag)
            showGestureZoomView(false);
        setUoiStreamButton();
    }

    /**
     * Closes the open upper panels except the one of the given button.
     */
    public void checkUoiUpperPanels(int btnExcept){
        if(btnExcept != 102 && this.SingleChShowFlag) {
            this.SingleChShowFlag = false;
            showSingleChPanel();
        }
        if(btnExcept != 103 && this.AudioChShowFlag) {
            this.AudioChShowFlag = false;
            showAudioChPanel();
        }
    }

    public void clickUoiBigButton(View v){
        // Grid and channel buttons close the UOI panels first; an id with no branch shows a dialog
        // with that id.
        int id = v.getId();
        int unknownId = 0;
        switch (id){
            case R.id.ivUoiCut01_h:
                checkUoiUpperPanels(0);
                UoiSingleChSetDVRCH();
                break;
            case R.id.ivUoiCut04_h:
                checkUoiUpperPanels(0);
                BtnToSetDVRCH(8017);
                break;
            case R.id.ivUoiCut06_h:
                checkUoiUpperPanels(0);
                BtnToSetDVRCH(8020);
                break;
            case R.id.ivUoiCut09_h:
                checkUoiUpperPanels(0);
                BtnToSetDVRCH(8018);
                break;
            case R.id.ivUoiCut16_h:
                checkUoiUpperPanels(0);
                BtnToSetDVRCH(8019);
                break;
            case R.id.ibUoiBigBtn1:
                clickUoiAdvSingleCh();
                break;
            case R.id.ibUoiBigBtn2:
                clickUoiAdvAudioCh();
                break;
            case R.id.ibUoiBigBtn3:
                clickUoiAdvStream();
                break;
            case R.id.ivUoiScale:
                changeScale();
                break;
            case 8017:
                checkUoiUpperPanels(0);
                BtnToSetDVRCH(8017);
                break;
            case 8018:
                checkUoiUpperPanels(0);
                BtnToSetDVRCH(8018);
                break;
            case 8019:
                checkUoiUpperPanels(0);
                BtnToSetDVRCH(8019);
                break;
            case 8020:
                checkUoiUpperPanels(0);
                BtnToSetDVRCH(8020);
                break;
            case 8022:
                checkUoiUpperPanels(0);
                UoiSingleChSetDVRCH();
                break;
            default:
                unknownId = v.getId();
                break;
        }
        if(unknownId > 0){
            PelmetraLib.showAlarmDialogOK(this, "click", "button -> "+unknownId);
        }
    }
    //按下Audio Button
    public void updateUoiAudioButton(int btnMode){
        // btnMode 1, 5 and 6 come from opening, choosing or stepping to a channel, 2 from the
        // audio button, and other values only refresh. In single view audio follows the shown
        // channel, and the old one is muted when the new one has no audio.
        boolean inMode = btnMode == 2;
        boolean outMode = btnMode == 1;
        boolean openMode = btnMode == 5;
        boolean closeMode = btnMode == 6;
        boolean isSingleChFlag = (M_SINGLE_CH != 0);
        LOG(LL.D, "updateUoiAudioButton() -> M_SINGLE_CH="+M_SINGLE_CH + ", M_CUT_BASE=" +M_CUT_BASE +", M_CUT_PANEL="+M_CUT_PANEL+", mode="+btnMode);
        if(AUDIO_ENABLE) {
            if(isSingleChFlag) {
                if (outMode || openMode || closeMode) {
                    if (AudioOnEnable) {
                        if (AudioChEnable[M_SINGLE_CH])
                            setAudioChOn(M_SINGLE_CH); //還是發一下
                        else {
                            cb.setDeviceAudioMute(AudioOnChannel);
                            AudioOnChannel = M_SINGLE_CH;
                        }
                    }
                } else if (inMode) {
                    if (!AudioChEnable[M_SINGLE_CH])
                        return;
                    if (!AudioOnEnable) {
                        AudioOnChannel = M_SINGLE_CH;
                        CurrentAudioCH = mo.MDO[M_SINGLE_CH - 1].chNo;
                    }
                    setAudioOnEnable();
                }
                if ((ImageButton) findViewById(R.id.ibUoiBigBtn2) != null) {
                    if(!AudioChEnable[M_SINGLE_CH])
                        setUoiImageButtonEnable(R.id.ibUoiBigBtn2, R.id.tvUoiBigLabel2, false, R.drawable.uoi_big_btnb_audio_off);
                    else if (AudioOnEnable)
                        setUoiImageButtonEnable(R.id.ibUoiBigBtn2, R.id.tvUoiBigLabel2, true, R.drawable.uoi_big_btnb_audio_on);
                    else
                        setUoiImageButtonEnable(R.id.ibUoiBigBtn2, R.id.tvUoiBigLabel2, true, R.drawable.uoi_big_btnb_audio_off);
                }
            }
            else
                setUoiAudioChPanel(AUDIO_ENABLE);
        }else
        {
            if(ChildNo == 1){
                if ((ImageButton) findViewById(R.id.ibUoiBigBtn2) != null)
                    setUoiImageButtonEnable(R.id.ibUoiBigBtn2, R.id.tvUoiBigLabel2, false, R.drawable.uoi_big_btnb_audio_off);
            }
        }
    }
    /**
     * Sets the flag to the opposite first so setAudioOnEnable's toggle ends with audio on.
     */
    public void setUoiAudioChOn(){
        this.AudioOnEnable = false;
        setAudioOnEnable();
    }
    /**
     * Sets the flag first so the toggle ends with audio off.
     */
    public void setUoiAudioChOff(){
        this.AudioOnEnable = true;
        setAudioOnEnable();
    }

    /**
     * call back for service
     *
     */
    public static interface Callback {

        /**
         * Latest frame for a 0-based device index; callers here treat null as no frame yet.
         */
        public Bitmap getBitmapNVR(int ChID);

        /**
         * updateMyLiveView reads element 0 over element 1 as the source image ratio.
         */
        public int[] getLiveImageWidthHeight();

        public void clickSnapshot();

        public void clickImgScale();

        public void clickSetFrameRateControl();

        public void clickSetDPTZ(boolean big);

        public void clickSetRecord(boolean bStartRec);

        public void clickAudioOn(boolean bOn);

        public void clickAudioCh(int channel);

        public void clickRecorder(int index);

        public void clickSpeaker(boolean bSpkr);

        public void clickSetDVRCH();

        public void clickNewStreamType(String newCH);

        public void clickSetIRControl();

        public void clickSetLEDLevel(int sw);

        public void clickSetShutterLevel(int sw);
        
        public void clickSetFaceDetect();
        
        public void GestureZoomViewHiden();

        public void getIRIntensity();

        public void setIRIntensity(int i);

        public void getShutterLevel();

        public void getLEDLevel();

        public void clickSetAlarmOut(boolean bOn);

        public void clickAlarmOutDuration(int sec);

        public void sendMessageHandler(int msg);

        public void clickSetFocusZone();

        /**
         * Numeric PTZ command codes picked by the touch and button handlers in this class.
         */
        public void clickSetPtzCommand(int msg);

        public void clickSetEPTZ();

        public void sendEZumCGI(String msg);

        public void clickBack();

        public void setIPCamAudio(boolean on);

        // HA

        public void clickSetHA();

        /**
         * Called with true when a slide starts and false when it ends.
         */
        public void toSetPassAll(boolean isPassAll);

        public void touchMultiToSingleSetCh();

        public void touchSetHotPoint(int hotpoint);

        public void touchSetMicSending(boolean sending);

        public void WaitForIFrame();

        public void setDeviceAudioMute(int ch);

        public boolean onTouchQuickPTZ(View v, MotionEvent event);
    }

    /**
     * Enable/Disable specify view with Image with resource ID
     *
     * @param IBIndex the ImageButton index
     * @param TVIndex the TextView index
     * @param isEnable enable or disable
     * @param ResID the ImageButton image resource ID, -1 means no setting
     */
    public void setUoiImageButtonEnable(int IBIndex, int TVIndex, boolean isEnable, int ResID) {
        LOG("setUoiImageButtonEnable -> ibId = " + IBIndex + ", tvId = " + TVIndex + ", enable = " + isEnable);

        // Both views must exist; disabled buttons get alpha 0.3 and their labels 0.5.
        ImageButton ib = (ImageButton) this.findViewById(IBIndex);
        TextView tv = (TextView) this.findViewById(TVIndex);

        ib.setEnabled(isEnable);

        if (isEnable) {
            ib.setAlpha(1.0f);
            tv.setAlpha(1.0f);
        } else {
            ib.setAlpha(0.3f);
            tv.setAlpha(0.5f);
        }

        if (ResID > -1)
            ib.setImageResource(ResID);
    }

    /**
     * Set Device Audio Mute.
     *
     * @param ch1
     *            the default channel to set Audio Mute.
     * @param ch2
     *            the selected channel to check Audio Mute.
     */
    public void setDeviceAudioMute(int ch1, int ch2) {
        // Mutes AudioOnChannel's device only when that device supports muting and, while audio is
        // on, only when the two channels belong to different devices by uniqueId.
        int channel = 0;
        LiveOO chID1 = oo[ch1 - 1];

        if (AudioOnEnable) {
            LiveOO chID2 = oo[ch2 - 1];
            if (!chID1.uniqueId.equals(chID2.uniqueId)) {
                if (chID1.IsSupportAudioMute) {
                    channel = AudioOnChannel;
                }
            }
        } else if (chID1.IsSupportAudioMute) {
            channel = AudioOnChannel;
        }

        if (channel > 0) {
            cb.setDeviceAudioMute(channel);
        }
    }

    /**
     * Update VideoChList
     */
    public void updateVideoChList() {
        // Lists 1-based channel numbers starting at the current page's first channel; cell n reads
        // entry n - 1. E.g. 10 channels on page 42 give [5, 6, 7, 8, 9, 10]; on a first page it is
        // 1 to M_CUT_BASE.
        VideoChList.clear();
        int ChNum = 1;
        boolean addCh = false;
        for (int i = 0; i < ChildNo; i++) {
            if (getChId(i) < 0) {
                addCh = true;
            }
        }
        for (int i = 0; i < ChildNo; i++) {
            if (addCh) {
                if (getChId(i) > -1) {
                    VideoChList.add(ChNum);
                }
            } else if (ChNum <= M_CUT_BASE) {
                VideoChList.add(ChNum);
            }
            ChNum++;
        }
    }

    /**
     * CUT_BASE ui
     * resID of ivNvrXCutY
     *
     * @param chId the channel id
     * @return the resource id of specify channel
     */
    public int getRecChMask(int chId) {
        // Takes a device index and returns its cell's mask id on the current page, or 0 when not
        // shown.
        int tmpChID = getChId(chId);
        int resID = 0;
        switch (M_CUT_BASE) {
            case 6:
                switch (tmpChID) {
                    case 0:
                        resID = bPortrait ? R.id.ivNvr6CutPortCh1Mask : R.id.ivNvr6CutLandCh1Mask;
                        break;
                    case 1:
                        resID = bPortrait ? R.id.ivNvr6CutPortCh2Mask : R.id.ivNvr6CutLandCh2Mask;
                        break;
                    case 2:
                        resID = bPortrait ? R.id.ivNvr6CutPortCh3Mask : R.id.ivNvr6CutLandCh3Mask;
                        break;
                    case 3:
                        resID = bPortrait ? R.id.ivNvr6CutPortCh4Mask : R.id.ivNvr6CutLandCh4Mask;
                        break;
                    case 4:
                        resID = bPortrait ? R.id.ivNvr6CutPortCh5Mask : R.id.ivNvr6CutLandCh5Mask;
                        break;
                    case 5:
                        resID = bPortrait ? R.id.ivNvr6CutPortCh6Mask : R.id.ivNvr6CutLandCh6Mask;
                        break;
                }
                break;
            case 9:
                switch (tmpChID) {
                    case 0:
                        resID = R.id.ivNvr9CutCh1Mask;
                        break;
                    case 1:
                        resID = R.id.ivNvr9CutCh2Mask;
                        break;
                    case 2:
                        resID = R.id.ivNvr9CutCh3Mask;
                        break;
                    case 3:
                        resID = R.id.ivNvr9CutCh4Mask;
                        break;
                    case 4:
                        resID = R.id.ivNvr9CutCh5Mask;
                        break;
                    case 5:
                        resID = R.id.ivNvr9CutCh6Mask;
                        break;
                    case 6:
                        resID = R.id.ivNvr9CutCh7Mask;
                        break;
                    case 7:
                        resID = R.id.ivNvr9CutCh8Mask;
                        break;
                    case 8:
                        resID = R.id.ivNvr9CutCh9Mask;
                        break;
                }
                break;
            case 16:
                switch (tmpChID) {
                    case 0:
                        resID = R.id.ivNvr16CutCh1Mask;
                        break;
                    case 1:
                        resID = R.id.ivNvr16CutCh2Mask;
                        break;
                    case 2:
                        resID = R.id.ivNvr16CutCh3Mask;
                        break;
                    case 3:
                        resID = R.id.ivNvr16CutCh4Mask;
                        break;
                    case 4:
                        resID = R.id.ivNvr16CutCh5Mask;
                        break;
                    case 5:
                        resID = R.id.ivNvr16CutCh6Mask;
                        break;
                    case 6:
                        resID = R.id.ivNvr16CutCh7Mask;
                        break;
                    case 7:
                        resID = R.id.ivNvr16CutCh8Mask;
                        break;
                    case 8:
                        resID = R.id.ivNvr16CutCh9Mask;
                        break;
                    case 9:
                        resID = R.id.ivNvr16CutCh10Mask;
                        break;
                    case 10:
                        resID = R.id.ivNvr16CutCh11Mask;
                        break;
                    case 11:
                        resID = R.id.ivNvr16CutCh12Mask;
                        break;
                    case 12:
                        resID = R.id.ivNvr16CutCh13Mask;
                        break;
                    case 13:
                        resID = R.id.ivNvr16CutCh14Mask;
                        break;
                    case 14:
                        resID = R.id.ivNvr16CutCh15Mask;
                        break;
                    case 15:
                        resID = R.id.ivNvr16CutCh16Mask;
                        break;
                }
                break;
            case 4:
                switch (tmpChID) {
                    case 0:
                        resID = R.id.ivNvr4CutCh1Mask;
                        break;
                    case 1:
                        resID = R.id.ivNvr4CutCh2Mask;
                        break;
                    case 2:
                        resID = R.id.ivNvr4CutCh3Mask;
                        break;
                    case 3:
                        resID = R.id.ivNvr4CutCh4Mask;
                        break;
                }
                break;
        }
        return resID;
    }

    /**
     * set rec Ch view loading
     *
     * @param DevId
     *            the current click device index
     * @param isLoading
     *            the loading state need to show
     */
    public void setChViewLoading(final int DevId, final boolean isLoading) {
        ImageView iv;

        // A one-channel screen uses the single-view mask.
        if (ChildNo == 1) {
            iv = (ImageView) this.findViewById(R.id.ivMyLiveViewMask);
        } else {
            iv = (ImageView) this.findViewById(getRecChMask(DevId));
        }
        // Acts only on preview-capable devices and on a change: it shows only a mask that is
        // INVISIBLE and hides only one that is VISIBLE, setting it GONE.
        if (isSupportLivePreviewFlag[DevId] && iv != null && (isLoading && iv.getVisibility() == View.INVISIBLE || !isLoading && iv.getVisibility() == View.VISIBLE)) {
            LOG("setChViewLoading -> devId = " + DevId + ", show = " + isLoading + ", bPortrait = " + bPortrait + ", M_CUT_BASE = " + M_CUT_BASE);
            isLivePreviewLoadingShow[DevId] = isLoading;
            iv.setBackgroundResource(0);
            iv.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setImageResource(R.anim.progress_rounds);
            AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
            ad.start();
        }
    }

    /**
     * disable channels view loading
     *
     * @param DevId
     *            the current device index
     */
    public void disableChViewLoading(final int DevId) {
        // Clears the spinner on every position that has the same uniqueId as this device.
        if (isSupportLivePreviewFlag[DevId]) {
            final LiveOO uid = oo[DevId];
            for (int idx = 0; idx < ChildNo; idx++) {
                if (oo[idx].uniqueId.equals(uid.uniqueId)) {
                    setChViewLoading(idx, false);
                }
            }
        }
    }

    /**
     * True before a layout change so cells show cached snapshots; the SetLoadingImage methods set
     * it back to false after drawing.
     */
    public void setUseLivePreviewCutBase(boolean bInit) {
        for (int idx = 0; idx < ChildNo; idx ++) {
            if (isSupportLivePreviewFlag[idx]) {
                isUseLivePreviewCutBase[idx] = bInit;
            }
        }
    }
}
