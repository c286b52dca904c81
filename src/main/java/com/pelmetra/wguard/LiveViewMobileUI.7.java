package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.pelmetra.main.EagleEyes;
import com.pelmetra.widget.AudioRecordPermission;
import com.pelmetra.widget.KScrollView;

public class LiveViewMobileUI extends Activity implements TypeDefine {

	/** Maximum number of channels */
	public static int MAX_CH = 64;
	
	public LiveOO o = new LiveOO();
	
	public boolean[] bVLoss16Ch;
	public boolean[] bVCover16Ch;
	String[] arrNvrMic;

	// ---------- Other ----------
	public boolean IsHomeKey = true;
	public boolean bPortrait = true;
	public boolean NvrPtzSwipeForDPTZ = false;
	
	public boolean AudioOnEnable = false;
	public boolean SpeakerEnable = false;
	public boolean SpeakerOpen = false;
	public boolean SpeakerPermission = false;
	public boolean IPCamAudioOpen = false;
	public int AudioOnChannel = 1;
	public int NvrSpeakerCh = 0;
	public int SingleChNo = 0;
	
	public Callback cb;
	public LiveViewMobileUI_Lib mUILib;
	
	// ---------- UI variables ----------
	
	// LinearLayout
	private LinearLayout llHeaderMenu;
	
	// Buttons
	private ImageButton ibSingleCh, ibSingleCh_h;
	private ImageButton ibMultiCut, ibMultiCut_h;
	private ImageButton ibNvrMic, ibNvrMic_h;
	private ImageButton ibAudioCh, ibAudioCh_h;
	private ImageButton ibPtzControl, ibPtzControl_h;
	
	private ImageView ivLeftBarExpand;
	private LinearLayout llLeftBar;
	private LinearLayout llUoiLeftBar;
	
	// LinearLayout
	private LinearLayout llMultiCut, llMultiCut_h;
	private LinearLayout llIPCamAudio, llIPCamAudio_h;
	
	// ViewPager
	private ViewPager vpSingleCh;
	private ViewPager vpNvrMicrophone;
	private ViewPager vpAudioCh;
	private ViewPager vpPtzControl;
	
	// ScrollView
	private ScrollView svSingleCh_h;
	private ScrollView svNvrMicrophone_h;
	private ScrollView svAudioCh_h;
	private KScrollView svPtzControl_h;
	
	// ImageView
	private ImageView ivMultiCutArrow;
	private ImageView ivSingleChArrow;
	private ImageView ivAudioChArrow;
	private ImageView ivPtzControlArrow;
	private ImageView ivMicrophone;
	private ImageView ivQuickPTZ;

	// TextView
	public TextView tvTitleBar;
	
    private RelativeLayout rlPtzSetupBar;
    
    // Boolean
    private boolean LeftBarShowFlag = false;
    public boolean HeaderMenuShowFlag = false;
    public boolean MultiCutShowFlag = false;
	public boolean SingleChShowFlag = false;
	public boolean NvrMicrophoneShowFlag = false;
	public boolean AudioChShowFlag = false;
	public boolean PtzControlShowFlag = false;
	public boolean PtzSetupShowFlag = false;
	public boolean DevInfoFlag = false;
	boolean[] SingleChEnable;
	private boolean[] AudioChEnable;
	public boolean LIVE_RECORD_SUPPORT = true;
	boolean LiveRecEdit = false;
	boolean CareLiveRecord = false;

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
	
}
