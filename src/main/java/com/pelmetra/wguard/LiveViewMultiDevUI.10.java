package com.pelmetra.wguard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import com.pelmetra.widget.KScrollView;
import java.util.ArrayList;

public class LiveViewMultiDevUI extends Activity implements TypeDefine {
	public LiveViewMultiDevUI_Lib mUILib;

	public Callback cb;

	// UI object
	private ImageView ivMyLiveView, ivMyLiveViewAnim, ivGestureView;
	private ImageView ivLiveRecordingSingleCh;

	// UI variable
	public int ChildNo = 1;
	/**
	 * 0 means multi-cut view; checkAudioButton treats values above 0 as single channel.
	 */
	public int M_SINGLE_CH = 0;
	public int M_CUT_BASE = 6; // Default set 6CH
	/**
	 * Panel code is cut base times ten plus page number; 61 is 6-cut page 1, 44 is 4-cut page 4.
	 */
	public int M_CUT_PANEL = 61; // 6ch Panel 1

	public int deviceId;
	public LiveOO o; // Live Object
	public LiveOO oo[];
	public boolean bPortrait;
	public boolean ePTZ_On;
	private boolean IsAnimating; // Is Cut Animation Running ?
	public int ScrollDownX, ScrollDownY,HotPointX,HotPointY;
	private boolean touchDownFlag;

	public boolean AUDIO_ENABLE;
	public boolean LIVE_RECORD_SUPPORT;
	public boolean CareLiveRecord;
	ArrayList<Integer> VideoChList;

	private View.OnClickListener clickButton;
	private View.OnTouchListener touchMicrophone;
	private KScrollView.ScrollViewListener scrollerChanged;
	private Handler showHotPointIconHandler;

	/****************************************************************************
	 * 
	 * Audio Panel
	 * 
	 ****************************************************************************/
	public boolean AudioChEnableSet;
	public boolean AudioOnEnable;
	public boolean IPCamAudioOpen;
	public boolean AudioChShowFlag;
	private LinearLayout llIPCamAudio, llIPCamAudio_h;
	private ImageView ivMicrophone, ivMicAnim, ivAudioChArrow;
	private ImageButton ibAudioCh, ibAudioCh_h;

	public void setIPCamAudioPanel() {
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
		if (!AUDIO_ENABLE) return;

		if (AudioChShowFlag) { // close AudioCh
			checkPanels(0);
		}
		// A single IPCam channel uses its own audio panel. Clearing AudioChEnableSet makes the
		// channel panel rebuild on the next non-IPCam call, but only once.
		if (M_SINGLE_CH > 0 && o.IsIPCam) {
			setIPCamAudioPanel();
			AudioChEnableSet = false;
		} else if (!AudioChEnableSet) {
			setAudioChPanel();
			AudioChEnableSet = true;
		}
	}

	/****************************************************************************
	 * 
	 * PTZ Control Panel
	 * 
	 ****************************************************************************/
	public boolean PtzControlShowFlag;
	private ImageView ivPtzControlArrow;
	private ImageButton ibPtzControl, ibPtzControl_h;
	private ViewPager vpPtzControl;
	private KScrollView svPtzControl_h;
	private int JoyStickIndex, PtzBtnArr[];

	public void setPtzBtnArr(int[] nArr) {
		PtzBtnArr = nArr;
	}

	public void setPtzControlPanel(boolean get) {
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
			// While the panel is open, the flag is cleared and showPtzControlPanel is called
			// instead of setting the disabled icons.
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
		HotPointX = ScrollDownX;
		HotPointY = ScrollDownY;
		touchDownFlag=true;
		// Sleeps on a worker thread so the UI thread is not held for 500 ms; the handler posts
		// message 1 back.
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
		HotPointX = ScrollDownX;
		HotPointY = ScrollDownY;
		touchDownFlag=true;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
					touchDownFlag=false;
				} catch (Exception ex) {}
			}
		}).start();
	}

	public void SetPtzZoomMax() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// After 3 s, command 5 is sent from the worker thread, not the UI thread.
					Thread.sleep(3000);
					cb.clickSetPtzCommand(5);
				} catch (Exception ex) {}
			}
		}).start();
	}

	private void SetPtzZoomInMore(boolean IN) {
		try {
			ScrollDownX = 0;

			// With ePTZ, zoom in or out only toggles when the state differs. Otherwise it returns
			// before showZoomInMore. Without ePTZ, command 0 zooms in and 1 zooms out.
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

		// Ids outside 20..27 send no command and leave GoIcon at 0. Press stores the joystick
		// icon; release plays the move animation.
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
		// The state flips before the icon update, so the icon shows the new state.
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

	/****************************************************************************
	 * 
	 * MultiCutAnimation
	 * 
	 ****************************************************************************/
	public boolean[] bVCoverNVR, bVLossNVR;
	private boolean[] bNvrCutProgress;

	private LinearLayout llLiveNvr4Cut, llLiveNvr4CutEmpty;
	private LinearLayout llLiveNvr6CutLand, llLiveNvr6CutLandEmpty;
	private LinearLayout llLiveNvr6CutPort, llLiveNvr6CutPortEmpty;

	private boolean LiveRecordOnTouch(View view, MotionEvent event) {
		// Only the finger lift acts; every path returns true so the touch is always consumed.
		if (event.getAction() != MotionEvent.ACTION_UP) return true;

		try {
			int CHposition = mUILib.getMultiCutModeCh(view, false);
			// VideoChList is indexed by tile position before the page offset. A value of 0 skips
			// the loss, cover and progress checks.
			int VideoCh = VideoChList.get(CHposition - 1);
			if (VideoCh > 0) {
				if (VideoCh > ChildNo)
					return true;
				if (bVLossNVR[VideoCh - 1] || bVCoverNVR[VideoCh - 1] || bNvrCutProgress[VideoCh - 1])
					return true; // Video Loss, Cover or Process
			}
			// Maps a 1-based tile position to a 1-based channel by adding the page offset. Later
			// pages are anchored to the last channels rather than left partly empty. With
			// ChildNo=10, panel 43 adds min(10,12)-4=6, so tiles 1..4 show channels 7..10.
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
		int ivId = mUILib.getLiveRecordMask(view, false);
		iv = (ImageView) findViewById(ivId);
		if (iv == null) return;
		// toggleLiveRecordCh's result picks the red icon when true.
		iv.setImageResource((toggleLiveRecordCh(CHposition)) ? R.drawable.live_record_r : R.drawable.live_record);
	}

	private void goMultiCutToSingleCh(View view) {
		int CHposition = mUILib.getMultiCutModeCh(view, false);
		// Rejects tiles outside 1..ChildNo before the page offset is added.
		if (CHposition < 1 || CHposition > ChildNo)
			return;

		if (bNvrCutProgress[CHposition - 1] == false) {
			// The tapped tile's frame is copied into all three single views so the zoom animation
			// starts from the current picture.
			Bitmap bp = getIVBitmap((ImageView) view);
			ivMyLiveView.setImageBitmap(bp);
			ivGestureView.setImageBitmap(bp);
			ivMyLiveViewAnim.setImageBitmap(bp);
			switch (M_CUT_BASE) {
				case 4:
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
			// Same page offset as in LiveRecordOnTouch, added only after the cut-to-single
			// animation has used the raw tile position. With ChildNo=16 on panel 92, 16-9=7 is
			// added, so tile 1 opens channel 8.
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
			// M_SINGLE_CH is 1-based, deviceId and oo are 0-based; o must be switched before the
			// callback runs.
			M_SINGLE_CH = CHposition;
			LOG(LL.V, "goto singleCh M_CUT_PANEL="+M_CUT_PANEL+", M_SINGLE_CH="+M_SINGLE_CH);
			deviceId = M_SINGLE_CH - 1;
			o = oo[deviceId];
			cb.touchMultiToSingleSetCh();

			setGesturePanel(true);
			setUoiStreamButton();
			updateUoiAudioButton(1);
		}

		if (LIVE_RECORD_SUPPORT && CareLiveRecord) // Live Record Hint
			ivLiveRecordingSingleCh.setVisibility(View.GONE);
	}

	private void MultiChCutAnimation(View view, int DirectId) {
		ScrollDownX = 0;
		// Paging only makes sense when there are more channels than tiles; 4 channels on a 4-cut
		// stay put.
		if (M_CUT_BASE >= ChildNo)
			return;

		final boolean MoveLeft;
		// IsAnimating and pass-all are cleared in the 4-cut and 6-cut onAnimationEnd listeners.
		IsAnimating = true;
		cb.toSetPassAll(true);
		if (DirectId != 25) // anything but right moves left
			MoveLeft = true;
		else
			MoveLeft = false;
		LOG(LL.V, "Go "+(MoveLeft?"left":"right")+" animation!!!");

		// Start Animation
		setUseLivePreviewCutBase(true);
		// The panel switch and animation run as a later message on this thread's looper, after
		// setUseLivePreviewCutBase(true) has returned.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Page cycle moving right: 41, 42, 43 (only if ChildNo > 8), 44 (only if ChildNo >
				// 12), back to 41. Moving left walks it in reverse, so page 1 wraps to the last
				// page. The 9-cut just toggles 91 and 92.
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
				// M_CUT_PANEL is already updated here, so the callback sees the new page.
				cb.clickSetDVRCH();
				updateUoiAudioButton(4);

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

		// Shifts by one full layout width. With width 720 and a left move, the live layout slides
		// 0 to 720 while the empty one slides in from -720 to 0. Both take 800 ms and start
		// together.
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
		// The empty layout enters from the opposite side, so it trails the outgoing one.
		ToXPos *= (-1);
		myAnimation = new TranslateAnimation(ToXPos, 0, 0, 0);
		myAnimation.setDuration(800);
		myAnimation.setRepeatCount(0);
		llLiveNvr4CutEmpty.setAnimation(myAnimation);
		myAnimation.startNow();
	}

	private void StartNvr6CutMoveAnimation(int DirectId) {
		LinearLayout llObj, llObjEmpty;
		// 6-cut keeps separate portrait and landscape layouts; animate whichever matches the
		// orientation.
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
}
