package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.pelmetra.widget.KScrollView;

import java.util.ArrayList;

/**
 * Live view screen for one or more devices. It handles touch input for PTZ swipes, pinch zoom and
 * multi-cut channel swipes, and draws the frames that the handlers below are posted.
 */
public class LiveViewMultiDevUI extends Activity implements TypeDefine
{
	public Callback cb;

	public LiveViewMultiDevUI_Lib mUILib;
	public MultiDevItemOO mo;

    public int ChildNo = 1;
    public Bitmap m_bmp;
    public int M_SINGLE_CH = 0;
    public boolean bSingleChProgress;

	private Bitmap bmCover;
	private Bitmap bmVLoss;
	
	/**
	 * These per-channel arrays hold 16 entries, and msg.what indexes them directly. An id of 16 or
	 * more throws, and the draw handlers catch and swallow that exception.
	 */
	public boolean[] bConnFail=new boolean[16];
	public int[][] iComboCh=new int[16][16];
	public int[] iSingleChPanelWidth=new int[16];
	public int[] iSingleChPanelHeight=new int[16];
	
	private Context mContext;
	public int deviceId=0;
	public LiveOO o = new LiveOO();

	public boolean IsHomeKey=true;
	public boolean bPortrait=true;

	public boolean PtzOn=false;
	public boolean ePTZ_On = false;
	private boolean IsAnimating = false;
	public int ScrollDownX = 0;
	public int ScrollDownY = 0;
	public int HotPointX=0;
	public int HotPointY=0;
	private boolean touchDownFlag=false;
	private boolean ZoomingFlag=false;
	public boolean NvrPtzSwipeForDPTZ=false;

	public boolean bRecord=false;
	
    public int eessn=1;
	public boolean PTZ_Support=true;
	
	/**
	 * These hold 17 entries, one more than the 16-entry arrays, so index 16 is valid here but not
	 * there.
	 */
	boolean[] SingleChEnable=new boolean[17];
	public boolean AUDIO_ENABLE = false;
	public boolean AudioChEnableSet = false;
	public boolean[] AudioChEnable = new boolean[17];
	public boolean AudioOnEnable = false;
	public boolean SpeakerEnable = false;
	public boolean IPCamAudioOpen = false;
	public int AudioOnChannel = 1;
	public int CurrentAudioCH = 1;
	
	private int JoyStickIndex = 0;
	
	public int SingleChNo=0;
	private boolean LeftBarShowFlag=false;
	public boolean HeaderMenuShowFlag=false;
	public boolean MultiCutShowFlag=false;
	public boolean SingleChShowFlag=false;
	public boolean AudioChShowFlag=false;
	public boolean PtzControlShowFlag=false;
	public boolean PtzSetupShowFlag=false;
	private int PtzBtnKey=0;
	private int textColorBtnOn=0;
	private int textColorBtnOff=0;
	private int iAlarmoutDuration=-1;
	private int iPreset=-1;

	public boolean DevInfoFlag = false;
	public boolean LIVE_RECORD_SUPPORT = true;
	public int[] LiveRec=new int[16];
	
	public boolean LiveRecApplyFlag=false;
	
	public boolean LiveRecEdit = false;

	public boolean CareLiveRecord = false;
	public boolean[] bVCoverNVR = new boolean[16];
	public boolean[] bVLossNVR = new boolean[16];
	private boolean[] bNvrCutProgress = new boolean[16];
	
	private int firstRotate = -1;

	private RelativeLayout rlIVS,rlPtzSetupBar;
	private ImageButton ibSingleCh,ibSingleCh_h,ibMultiCut,ibMultiCut_h;
	
	private ImageButton ibSnapshot,ibSnapshot_h,ibRecorder,ibRecorder_h,ibPtzControl,ibPtzControl_h,ibAudioCh,ibAudioCh_h,ibImgScale_h;
	private ImageView ivLeftBarExpand,ivMyLiveView,ivLiveRecordingSingleCh;
	
	public Button btnBuy;
	public TextView tvVVDeviceTitle;
	private ImageView ivMicrophone;
	private ImageView ivMicAnim;
	
	private RelativeLayout rlSettings,rlRuleEngine,rlPlayback;

    private int ScreenWidth=0;
    private int ScreenHeight=0;
    public int PanelWidth=0;
    public int PanelHeight=0;
    private int Cut6PanelWidth=0;
    private int Cut6PanelHeight=0;
    private int NvrSingleChPanelWidth=0;
    private int NvrSingleChPanelHeight=0;
	
	private Paint paint=new Paint();

	public boolean[] bVLossImageDraw=new boolean[16];
	public boolean[] bCoverImageDraw=new boolean[16];

	public boolean gestureFlag = true;
	public boolean LandScaleFitFlag = true;
	public boolean IsGestureZoomFlag = false;
	private boolean IsSetGestureZoomBitmapFlag = false;
	private ImageView ivGestureView;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	/**
	 * Touch mode: 0 is idle, 1 is a one-finger drag and 2 is a two-finger pinch.
	 */
	private int mode = (int)0;
	private PointF prev = new PointF();
	private PointF mid = new PointF();
	private float dist = (float)1.0;
	private float oldDist;
	private boolean firstInitImageSize = true;
	public boolean isHighResolution=false;
	public boolean isOnClickUoiAdvAudioBtnFlag = false;
	
	boolean[] ManualRecordEnable = new boolean[17];
	
	ArrayList<Integer> VideoChList=new ArrayList<Integer>();

	public boolean[] isSupportLivePreviewFlag = new boolean[16];
	public boolean[] isUseLivePreviewCutBase = new boolean[16];
	public boolean[] isLivePreviewLoadingShow = new boolean[16];

    /**
     * Any message hides the PTZ setup bar and clears its flag. The message content is ignored.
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
     * msg.what is the channel index into LiveRec. With several children the channel is marked
     * state 3 and forwarded. With one child recording is toggled only when it is currently active
     * (value above 0).
     */
    Handler liveRecordHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			int chId = msg.what;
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
	
	/**
	 * Each portrait button and its _h landscape twin share one case.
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
				// Each cut button turns on the preview cut base before sending its layout code:
				// 8017 for 4 channels, 8020 for 6, 8018 for 9 and 8019 for 16.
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
				checkPanels(7);
				clickLiveRecord();
				break;
			case R.id.ibAudioCh:
			case R.id.ibAudioCh_h:
				checkPanels(4);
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
				// An IP camera profile is chosen by index "0" to "3" rather than by resolution
				// name.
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
				
			// A click sends codes 8 to 13, but only when that preset is marked available;
			// otherwise a toast is shown. A long click sends 14 to 19 with no such check.
			case R.id.tvPreset1:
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
	 * Push to talk: the mic sends only while a finger is down. CANCEL stops sending as well, so
	 * the mic does not stay open when a parent view takes the gesture. Returning true is what
	 * makes UP arrive here.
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

	private KScrollView.ScrollViewListener scrollerChanged = new KScrollView.ScrollViewListener()
	{
		@Override
		public void onScrollChanged(KScrollView scrollView, int x, int y, int oldx, int oldy)
		{
			// PTZ buttons are re-checked only while the setup panel is shown.
			if (PtzSetupShowFlag)
				checkPtzControlButtons();
		}
	};

	/**
	 * Always returns true, so no normal click follows a long press. A long press on the device
	 * title is consumed with no action.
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

        // Levels are sent only when the drag ends, so one command goes out per drag rather than
        // one per progress step.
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

	private View.OnTouchListener touchMyLiveView = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			LOG(TypeDefine.LL.V, "touchMyLiveView PtzOn="+PtzOn);

			// Returning false when gestures are off, during animation or with PTZ off lets the
			// event reach other listeners.
			if((gestureFlag)&&!IsAnimating&&PtzOn)
			{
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
							oldDist = spacing(event);
							// Pinches with fingers 10 px or closer are ignored, which keeps the
							// later newDist / oldDist ratio off a near-zero divisor.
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

								if (o.myPtzDPTZ && !o.myPtzDPTZOn && !o.orgPtzZoom)
								{
									LOG(TypeDefine.LL.E, "has DPTZ but turn off, so don't do any zoom.");
								}
						    	else if (newDist > 10f)
						    	{
									// ZoomingFlag allows one zoom step per pinch until a finger
									// lifts.
									if (ZoomingFlag)
										return true;

									// A step fires only when the spacing changes by more than 100
									// px. For example, 200 to 320 is one zoom in, while 200 to 280
									// does nothing.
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
				
				// Without the mask, pointer down and pointer up carry index bits. They fall into
				// the "not MOVE" branch below and are consumed.
				int action=event.getAction();
				if (action == MotionEvent.ACTION_DOWN)
				{
					ScrollDownX = (int) event.getX();
					ScrollDownY = (int) event.getY();
				}
				else if (action == MotionEvent.ACTION_UP)
				{
					// A recorded down point is marked by ScrollDownX > 0, so a touch that starts
					// at x = 0 is treated as if there were no swipe start.
					if (ScrollDownX > 0)
					{
						boolean isEPTZ = o.myPtzEPTZ[0] || o.myPtzDPTZ;
						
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
			                    	// The ePTZ update is deferred by 3 seconds after the hot-point
			                    	// tap.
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
			                    	// For these protocols the method returns before any zoom-max
			                    	// command is sent.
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

				if (ScrollDownX > 0)
				{
					// A diagonal swipe needs both axes past the threshold. A straight swipe needs
					// one axis past twice the threshold. If sc(30) is 30, then dX = -40, dY = -35
					// gives 23, while dX = -70, dY = 10 gives 25.
					int threshold = sc(30);
					int dX = (int) event.getX() - ScrollDownX;
					int dY = (int) event.getY() - ScrollDownY;
					boolean digitalOn = ePTZ_On || o.myPtzDPTZOn;
					boolean hybridDccs = false;
					boolean canDiagonal = false;
					boolean canMoveDiagonal = false;
					boolean canMoveStraight = false;
					// Should the capability lookup throw, digital and diagonal moves are disabled,
					// but plain pan and tilt flags still allow straight moves.
					try
					{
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

    /**
     * Handlers and listeners are built here, so they exist before any view is bound to them.
     */
    public LiveViewMultiDevUI()
	{
		this.showHotPointIconHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Acts only while the touch flag is still set. Clearing it makes repeated messages
				// do nothing.
				if(touchDownFlag)
				{
					cb.touchSetHotPoint(0);
					mUILib.showHotPointAnimation();
					touchDownFlag=false;
				}
				super.handleMessage(msg);
			}
		};

		this.touchMultiChView = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (IsAnimating)
					return false;
				// While live-record editing is active, touches go to the record editor instead of
				// navigation.
				if (LiveRecEdit)
					return LiveRecordOnTouch(v, event);

				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN)
				{
					ScrollDownX = (int) event.getX();
				}
				else if (action == MotionEvent.ACTION_UP)
				{
					// An UP with a recorded start point opens the touched cut as a single channel.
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
					// A horizontal move past sc(30) scrolls the multi-cut pages: 25 is a leftward
					// swipe and 24 a rightward one.
					if (dX < -threshold)
						MultiChCutAnimation(v, 25);
					else if (dX > threshold)
						MultiChCutAnimation(v, 24);
				}
				return true;
			}
		};

		this.handlerDrawBitmapNvr4Ch = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
		        try
		        {
		        	if(IsAnimating)return;
		        	// msg.what is a device id, mapped to its channel. The 16-cut handler uses
		        	// msg.what as both.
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
	    	        // Cover and progress state apply only to the alternate 6-cut view when it
	    	        // exists. The regular cut view is drawn afterwards either way.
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
					// M_SINGLE_CH is one-based. Frames from any other device, such as stale ones
					// after a channel switch, are dropped.
					if (M_SINGLE_CH != iDevId + 1)
					{
						Log.e("KKK", "DROP!!! handlerDrawBitmapNvrSingleCh M_SINGLE_CH=" + M_SINGLE_CH + ", devId=" + iDevId);
						return;
					}
					checkInitImageSize();
					ImageView view;
					// While gesture zoom is active, frames go to the zoom view so its matrix stays
					// applied.
					if (IsGestureZoomFlag)
						view = ivGestureView;
					else
						view = ivMyLiveView;

					// A cover image takes precedence over video loss, and both take precedence
					// over live frames.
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
						if (isSupportLivePreviewFlag[iDevId] && isUseLivePreviewCutBase[iDevId])
							m_bmp = PelmetraLib.getSnapshotCache(mContext, mo.MDO[iDevId].chNo, mo.MDO[iDevId].o);
						else
							disableChViewLoading(iDevId);
						view.setImageBitmap(m_bmp);
						// The first real frame after loading restores FIT_XY and enables the
						// gesture panel, once only.
						if (bSingleChProgress)
						{
							ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
							bSingleChProgress = false;
							updateMyLiveView();
							setGesturePanel(true);
						}
					}
					if (LIVE_RECORD_SUPPORT && CareLiveRecord)
						ivLiveRecordingSingleCh.setVisibility(LiveRec[iDevId] <= 0 ? View.GONE : View.VISIBLE);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		this.touchQuickPTZ = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Quick PTZ consumes touches only while it is on; otherwise they pass through.
				if (o.myQuickPtzOn)
					return cb.onTouchQuickPTZ(v, event);
				return false;
			}
		};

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
	                	checkZoom(true);
	                    mode = 0;
	                    break;				
					case MotionEvent.ACTION_POINTER_DOWN:
						// The pinch baseline is fixed at pointer down. For example, fingers moving
						// from 150 px to 300 px apart give a scale of 2 around their midpoint.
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
							
							// A purely vertical drag (dX == 0) neither moves the image nor
							// switches channels.
							if (dX != 0)
							{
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
										// Resetting mode to 0 limits one swipe to one channel
										// switch.
										if (dX > sc(50))
										{
											SingleChAnimation(24);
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
								if (!IsGestureZoomFlag)
								{
									showGestureZoomView(true);
								}
						         
						         float scale = newDist / dist;
						         
						         // At maximum zoom only zooming in is blocked; zooming out still
						         // works.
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

				// The matrix is applied and re-centred after every event, including the ones that
				// change nothing.
				ivGestureView.setImageMatrix(matrix);
				center();

				return true;
			}
		};
	}
}
