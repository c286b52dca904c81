package com.pelmetra.wguard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.pelmetra.widget.KScrollView;
import java.util.List;

public class LiveViewMultiDevUI extends Activity implements TypeDefine
{
	public Callback cb;
	
	
	public int deviceId;
	public LiveOO o;
	//
	public int ChildNo = 1;
	public boolean bPortrait;
	
	public boolean NvrPtzSwipeForDPTZ;
	
	// for M_SINGLE_CH
	public int M_SINGLE_CH = 0;
	public boolean[] AudioChEnable;
	public boolean AudioOnEnable;
	
	public boolean IPCamAudioOpen;
	public int AudioOnChannel;
	
	// Mu Panel
	public boolean MultiCutShowFlag;
	public boolean AudioChShowFlag;
  
	// PTZ Panel
	public boolean PtzControlShowFlag;
	public boolean PtzSetupShowFlag;
	//
	private int PtzBtnKey, textColorBtnOn, textColorBtnOff, iPreset;
	private int[] PtzBtnArr;
	public boolean EZumShowOn[];
	private ImageView ivMultiCutArrow, ivAudioChArrow, ivPtzControlArrow, ivQuickPTZ;
	private ImageButton ibMultiCut, ibAudioCh, ibPtzControl;
	private ImageButton ibMultiCut_h, ibAudioCh_h;
	private ImageButton ibPtzControl_h;
	private LinearLayout llMultiCut, llIPCamAudio;
	private LinearLayout llMultiCut_h, llIPCamAudio_h;
	private RelativeLayout rlPtzSetupBar;
	private ViewPager vpAudioCh, vpPtzControl;
	private ScrollView svAudioCh_h;
	private KScrollView svPtzControl_h;
	//
	public LiveViewMultiDevUI_Lib mUILib;
	private View.OnClickListener clickButton;
	private View.OnLongClickListener longClickButton;
	private SeekBar.OnSeekBarChangeListener changeSeekBBar;

	
	// Mu Panel
	private void showAudioChAnim() {
		// Fade in when the panel is hidden, out when it is shown; the flag itself is not changed
		// here.
		int animResId = (AudioChShowFlag == false) ? R.anim.fadein : R.anim.fadeout;
		if (bPortrait)
			startAnimationBC(4, animResId, vpAudioCh, ivAudioChArrow, 0);
		else
			startAnimationBC(4, animResId, svAudioCh_h, null, 0);
	}
	
	
	private void showAudioChPanel() {
		// Both the portrait and landscape controls are set on every call, and only the set
		// matching bPortrait can become visible.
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

		// Hide the IP-camera audio layouts so only one kind of audio panel shows. They may be
		// absent, hence the null checks.
		if (llIPCamAudio != null)
			llIPCamAudio.setVisibility(View.GONE);
		if (llIPCamAudio_h != null)
			llIPCamAudio_h.setVisibility(View.GONE);
	}

	public void displayAudioChButtonsEnable() {
		ImageButton ib;
		ib = (ImageButton) findViewById(R.id.ibAudioOn);
		if (ib != null)
			ib.setImageResource(AudioOnEnable ? R.drawable.live_audio_on_b : R.drawable.live_audio_on);
		
		ib = (ImageButton) findViewById(R.id.ibAudioOn_h);
		if (ib != null)
			ib.setImageResource(AudioOnEnable ? R.drawable.live_audio_on_b : R.drawable.live_audio_on_w);

		// Channels are 1-based, so AudioChEnable needs at least ChildNo + 1 entries.
		for (int i = 1; i <= ChildNo; i++) {
			ib = (ImageButton) findViewById(mUILib.getChannelResId(false, i, true));
			if (ib != null) {
				ib.setEnabled(AudioOnEnable && AudioChEnable[i]);
				int resId;
				ib.setEnabled(AudioOnEnable && AudioChEnable[i]);
				if (ib.isEnabled()) {
					// Image names follow the channel number: the active channel 3 uses
					// "live_voice3_b", an enabled one "live_voice3", a disabled one
					// "live_voice3_g".
					if (i == AudioOnChannel) {
						ib.setPressed(true);
						resId = getResources().getIdentifier("live_voice"+i+"_b", "drawable", getPackageName());
					} else
						resId = getResources().getIdentifier("live_voice"+i, "drawable", getPackageName());
				} else
					resId = getResources().getIdentifier("live_voice"+i+"_g", "drawable", getPackageName());
				ib.setImageResource(resId);
			}

			// The second button of each channel only tracks pressed and enabled state; its image
			// is left unchanged.
			ib = (ImageButton) findViewById(mUILib.getChannelResId(false, i, false));
			if (ib != null) {
				ib.setPressed(i == AudioOnChannel);
				ib.setEnabled(AudioOnEnable && AudioChEnable[i]);
			}
		}
	}
	
	private void showIPCamAudioAnim() {
		// With no audio channels there is no panel to show, so the button toggles IP-camera audio
		// directly.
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
		// Any exception, such as a missing view, is logged, and the views set before it keep their
		// new state.
		try {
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
	
			// Hide the multi-channel audio views, the counterpart of showAudioChPanel.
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
		int animResId = (PtzControlShowFlag == false) ? R.anim.fadein : R.anim.fadeout;
		if (bPortrait) {
			startAnimationBC(5, animResId, vpPtzControl, ivPtzControlArrow, 0);
		} else {
			// Landscape has no animation, so the flag flips and the panel redraws immediately.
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
		// Hiding the control panel also hides its setup bar, so the setup bar never stays up
		// without the controls.
		if (PtzControlShowFlag == false && PtzSetupShowFlag == true) {
			PtzSetupShowFlag = false;
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
		}
		
		// Quick PTZ is switched off whenever the control panel is redrawn.
		if (o.myQuickPtzOn) {
			o.myQuickPtzOn = false;
			ivQuickPTZ.setVisibility(View.GONE);
		}
		
		initPtzControlPanel();
		updatePtzButtons();
		// Auto show the stream type setup panel when its button exists
		if (PtzControlShowFlag) {
			ImageButton ib = (ImageButton) findViewById(2028);
			if (ib != null) {
				// The flag is set before the call so the bar becomes visible and PtzBtnKey records
				// 2028.
				PtzSetupShowFlag = true;
				showPtzSetupPanel(2028);
			}
		}
	}

	private void updatePtzButtons() {
		// set dp tz
		showDPTZ_Btns();
		if (NvrPtzSwipeForDPTZ)
			SetPtzSwipe(o.myPtzDPTZOn);
		// frame rate
		if (o.IsSupportFrameRateControl)
			showFrameRateBtn();
	}
	
	private void initPtzControlPanel() {
		// Pages are cleared on every call, including when the panel is being hidden.
		vpPtzControl.removeAllViews();
		LOG(LL.V, "initPtzControlPanel() bPortrait=" + bPortrait);
		if (PtzControlShowFlag && PtzBtnArr != null && PtzBtnArr.length >= 1) {
			// filter EZum buttons
			mUILib.EZumChNo = getChannelNo(deviceId);
			
			int nBtnResId[] = null;
			// Keep every PTZ button for the full view (M_SINGLE_CH 0) or when EZum is shown on the
			// single channel. Otherwise drop keys 2032..2038: {2006, 2032, 2035, 2010} becomes
			// {2006, 2010} with k = 2.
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
				// Trim to k entries so the unused tail of the temporary array never reaches the
				// button builders as zero ids.
				nBtnResId = new int[k];
				System.arraycopy(nBtnResId_tmp, 0, nBtnResId, 0, k);
			}
			
			// Landscape shows the buttons in the scroll view and returns before any pager adapter
			// is built. vpPtzControl is still cleared above.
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
					// instantiateItem returns the page view itself, so identity is the match test.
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
			// Each rebuild starts on the first page.
			vpPtzControl.setCurrentItem(0);
		} else
			LOG(LL.W, "PtzBtnArr null return!!!");
	}
	
	public void showPtzSetupAnim(int key) {
		// Close the setup panel of a different key first, so at most one setup panel is open at a
		// time.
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
			// Key 2008 also turns DPTZ off after sending command 30.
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
			// Key 2019 acts as alarm-out only for IP cameras and GoNvr. For other devices, and for
			// 2004 when myIRIntensity is set, the key falls through and toggles its setup panel.
			if (key == 2019 && (o.IsIPCam || o.IsGoNvr)) {
				SetAlarmOut();
				break;
			}
			if (key == 2004 && !o.myIRIntensity) {
				SetIRControl();
				break;
			}
			// Portrait passes the key to the fade animation. Landscape has no animation, so the
			// flag is flipped and the panel redrawn at once.
			if (bPortrait) {
				LOG(LL.V, "showPtzSetupAnim(" + key + ")");
				startAnimationBC(6, !PtzSetupShowFlag ? R.anim.fadein : R.anim.fadeout, rlPtzSetupBar, null, key);
				break;
			}
			PtzSetupShowFlag = !PtzSetupShowFlag;
			showPtzSetupPanel(key);
			break;
		}
	}
	
	private void showPtzSetupPanel(int key) {
		LOG(LL.V, "showPtzSetupPanel = " + key + "  flag=" + PtzSetupShowFlag);
		rlPtzSetupBar.setVisibility(PtzSetupShowFlag ? View.VISIBLE : View.INVISIBLE);
		boolean bPtzEZumSetup = false;
		// Landscape, or an EZum key 2033..2038, uses the bar background colour; other portrait
		// keys use the tail colour.
		if (!bPortrait || (key >= 2033 && key <= 2038))
			bPtzEZumSetup = true;
		rlPtzSetupBar.setBackgroundColor(getResources().getColor(bPtzEZumSetup ? R.color.live_bar_h_bg : R.color.live_tail_bg));
		// PtzBtnKey is 0 whenever no setup panel is open; checkPtzControlButtons and
		// showPtzSetupAnim rely on this.
		PtzBtnKey = (PtzSetupShowFlag ? key : 0);
		showPtzSetupButtons(key);
	}
	
	private void checkPtzControlButtons() {
		if (PtzBtnKey > 0 && PtzSetupShowFlag) {
			PtzSetupShowFlag = false;
			showPtzSetupPanel(PtzBtnKey);
		}
	}
	
	private void showPtzSetupButtons(int key) {
		// Landscape buttons carry ids offset by 2000000, so key 2012 is looked up as 2002012;
		// portrait uses the key itself.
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
			// EZum setup bars sit at the top; other landscape bars line up with the pressed
			// button's screen y.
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
		// Passing 0 when the flag is off replaces the LED panel with none.
		if (PtzSetupShowFlag) {
			checkPtzSetupPanel(2005);
			updateLEDLevelBtn();
		} else
			checkPtzSetupPanel(0);
	}
	
	private void updateLEDLevelBtn() {                                     /// Controle de intensidade
		final SeekBar barLED = (SeekBar) findViewById(R.id.sbBbarLED);
		barLED.setOnSeekBarChangeListener(changeSeekBBar);
		// The listener is attached before the current level is requested from cb.
		cb.getLEDLevel();
	}

	public void updateLEDLevelProgress(String level) {
		try {
			final SeekBar barLED = (SeekBar) findViewById(R.id.sbBbarLED);
			// A level that is not an integer, or a missing seek bar, is ignored and the progress
			// stays unchanged.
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
		cb.getShutterLevel();
	}

	public void updateShutterLevelProgress(String level) {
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
		TextView tvPreset1 = (TextView) findViewById(R.id.tvPreset1);
		TextView tvPreset2 = (TextView) findViewById(R.id.tvPreset2);
		TextView tvPreset3 = (TextView) findViewById(R.id.tvPreset3);
		TextView tvPreset4 = (TextView) findViewById(R.id.tvPreset4);
		TextView tvPreset5 = (TextView) findViewById(R.id.tvPreset5);
		TextView tvPreset6 = (TextView) findViewById(R.id.tvPreset6);
		// Only iPreset 1..6 highlights a button; any other value shows all six off. The end
		// buttons use left and right shapes.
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
	
	public void setPresetBtn(int i) {
		iPreset = i;
		updatePresetBtn();
	}
	
	private void clickPresetBtn(int key, int cmd) {
		// Pressing the already selected preset sends no command.
		if (iPreset != key) {
			setPresetBtn(key);
			cb.clickSetPtzCommand(cmd);
		}
	}
	
	private void showIRIntensityPanel() {
		if (PtzSetupShowFlag) {
			checkPtzSetupPanel(2004);
			updateIRIntensityBtn();
			cb.getIRIntensity();
		} else
			checkPtzSetupPanel(0);
	}
}
