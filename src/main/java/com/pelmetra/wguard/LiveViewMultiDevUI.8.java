package com.pelmetra.wguard;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetra.main.EagleEyes;

public class LiveViewMultiDevUI extends Activity implements TypeDefine {
	private LinearLayout  llHeaderMenu;
	
	public int ChildNo = 1, M_SINGLE_CH = 0, M_CUT_BASE = 6, M_CUT_PANEL = 61;	
	public int deviceId;
	public LiveOO o, oo[];
	public MultiDevItemOO mo;
	public Callback cb;
	public boolean bPortrait;
	private boolean IsAnimating;
	private RelativeLayout rlPtzSetupBar;
	public TextView tvMyLiveViewTitle;
	private ImageView ivMyLiveView, ivMicrophone;
	private LinearLayout  llLiveNvr4Cut, llLiveNvr6CutPort, llLiveNvr6CutLand, llLiveNvr9Cut, llLiveNvr16Cut;
	
	public boolean AudioOnEnable, SpeakerEnable;
	public int AudioOnChannel, CurrentAudioCH;
	public boolean
		HeaderMenuShowFlag,	//showing header menu
		MultiCutShowFlag,	//showing multi-cut panel
		SingleChShowFlag,	//showing single channel panel
		AudioChShowFlag,	//showing audio channel panel
		PtzControlShowFlag,	//showing PTZ control panel
		PtzSetupShowFlag,	//showing Ptz setup panel
		DevInfoFlag,		//showing device information
		LiveRecEdit;		//Live video clip edit mode show

	/**
	 * Rounds to the nearest pixel: scale 1.5 and r=7 give 10.5+0.5, so 11. On any exception the
	 * unscaled value is returned.
	 */
	private int sc(int r){try{r=(int)(r*PelmetraLib.scale+0.5f);}catch(Exception e){}return r;}
	
	public void showChTitle() {
		if(!mo.IsDisplayChTitle) return;
		if(cb==null) return;
		if(IsAnimating) return;  //ignore while animating
		if(M_SINGLE_CH>0) {
			tvMyLiveViewTitle.setText(getChTitle(deviceId));
			return;
		}
		
		tvMyLiveViewTitle.setText("");  //multi cut
		// Panels with no case here, such as 161, keep the default window 1..6.
		int _s=1, _e=6;
		switch(M_CUT_PANEL) {
		case 41: _s=1;					_e=Math.min(ChildNo,4);			 break;
		// Later pages end at the last channel and show the four before it, so with ChildNo=6, page
		// 42 gives channels 3..6 and overlaps page 41.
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
				// The window is 1-based but getChTitle takes a 0-based index.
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
				// Both the portrait and landscape 6-cut layouts get the title, so it survives an
				// orientation change.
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
			// The 16-cut view ignores the window and always fills all sixteen slots.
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
		int dvrCH = 1;
		// In single view this steps to the next channel and wraps to 1 after the last one.
		if(M_SINGLE_CH>0) {
			if(M_SINGLE_CH<ChildNo)
				dvrCH = 1+M_SINGLE_CH;
		} else switch(M_CUT_PANEL) {
		// Pages with no case here, including every 6-cut and 16-cut page, start from channel 1.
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
		llLiveNvr4Cut.setVisibility(_btnID==8017?View.VISIBLE:View.GONE);
		llLiveNvr6CutPort.setVisibility(_btnID==8020&&bPortrait?View.VISIBLE:View.GONE);
		llLiveNvr6CutLand.setVisibility(_btnID==8020&&!bPortrait?View.VISIBLE:View.GONE);
		llLiveNvr9Cut.setVisibility(_btnID==8018?View.VISIBLE:View.GONE);
		llLiveNvr16Cut.setVisibility(_btnID==8019?View.VISIBLE:View.GONE);
		// n remembers whether a single channel was showing before this press; any id above 16 (a
		// layout button) sets M_SINGLE_CH to 0 and leaves multi-cut mode.
		int n = M_SINGLE_CH>0?1:0, prevCh = M_SINGLE_CH, i = _btnID<=16?_btnID:0; //selected CH#
		setGesturePanel((M_SINGLE_CH=i)>0);
		ivMyLiveView.setVisibility(_btnID>16?View.GONE:View.VISIBLE);
		switch(_btnID) {
		case 8017:
			//btnToSetDVRCH_NVR4Cut
			M_CUT_BASE=4;
			// Pressing the 4-cut button again pages forward: 41 to 42 needs more than 4 channels,
			// 42 to 43 more than 8, 43 to 44 more than 12; any other page wraps back to 41.
			i = 41;
			switch(M_CUT_PANEL) {
			case 41:if(ChildNo > 4) i=42;	break;
			case 42:if(ChildNo > 8) i=43;	break;
			case 43:if(ChildNo >12) i=44;	break;
			}
			// Reload only when leaving single-channel view or when the page actually changed, so a
			// repeat press on the last page does nothing heavy.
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
			// With 6 channels or fewer the 6-cut stays on page 61; from 63 it wraps back to 61.
			case 61:i = ChildNo<=6?61:62;	break;
			case 62:if(ChildNo > 12) i=63;	break;
			}
			if(n>0||M_CUT_PANEL!=i) {
				M_CUT_PANEL = i;
				SetLoadingImageNvr6Cut();
			}
			break;
		default:
			// Pressing the channel already shown skips the switch; this path returns early, so the
			// common refresh below never runs for channel buttons.
			if(prevCh != M_SINGLE_CH) { //Select one CH
				// Channel buttons are 1-based while deviceId and oo are 0-based: button 3 selects
				// oo[2].
				deviceId = M_SINGLE_CH-1;
				o = oo[deviceId];
				LOG(LL.V,"deviceId="+deviceId+" M_SINGLE_CH="+M_SINGLE_CH+", M_CUT_BASE="+M_CUT_BASE+", M_CUT_PANEL="+M_CUT_PANEL);
				cb.clickSetDVRCH();
				// Set before the animation starts so showChTitle ignores title updates until it is
				// cleared.
				IsAnimating = true;
				showSingleChChangeAnimation(_btnID);
				setUoiStreamButton();
				updateUoiAudioButton(5);
			} return; //Show one CH
		}
		LOG(LL.I,"BtnToSetDVRCH("+_btnID+") M_SINGLE_CH="+M_SINGLE_CH+", M_CUT_BASE="+M_CUT_BASE+", M_CUT_PANEL="+M_CUT_PANEL);
		cb.clickSetDVRCH();
		if(EagleEyes.IsOemUoi)updateUoiViews();
		setUoiStreamButton();
		updateUoiAudioButton(3);
		updateVideoChList();
    }

	public void setAudioOnEnable() {
		AudioOnEnable = !AudioOnEnable;
    	displayAudioChButtonsEnable();
    	cb.clickAudioOn(AudioOnEnable);
    	// Turning audio on asks for channel 0 through the callback; turning it off mutes the
    	// channel that was playing.
    	if(AudioOnEnable) cb.clickAudioCh(0);
    	else setDeviceAudioMute(AudioOnChannel, 0);
	}
	public void setAudioChOn(int ch) {
    	int _d = AudioOnChannel;
        if(ch != _d){
        	setDeviceAudioMute(_d, ch);
        	AudioOnChannel = ch;
        	// AudioOnChannel is 1-based, so it indexes mo.MDO at AudioOnChannel-1.
        	CurrentAudioCH=mo.MDO[AudioOnChannel-1].chNo;
        	LOG("setAudioChOn -> Title = "+mo.MDO[AudioOnChannel-1].o.Title+", Channel = "+CurrentAudioCH);
    		cb.clickAudioCh(ch);
        }
    	// The buttons are refreshed 100 ms later on this thread's looper, even when the channel
    	// did not change.
    	new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				displayAudioChButtonsEnable();
			}}, 100);
	}
	private void setIPCamAudioOnEnable() {
		// The speaker can only be on while audio is on, so audio cannot be switched off while the
		// speaker is on.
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
		// The microphone icon needs audio and speaker both on and the audio panel open.
		ivMicrophone.setVisibility(AudioOnEnable&&SpeakerEnable&&AudioChShowFlag?View.VISIBLE:View.GONE);
	}
	/**
	 * Closes every panel except p (1 header, 2 multi-cut, 3 single channel, 4 audio, 5 PTZ
	 * control, 7 record edit). Each flag is cleared before its show call so that call hides the
	 * panel. PTZ setup is always closed.
	 */
	public void checkPanels(int p) {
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
			// o must be set here, because the IP-camera and DVR audio panels are closed
			// differently.
			if(o.IsIPCam)showIPCamAudioPanel();
			else showAudioChPanel();
		}if(p != 5 && PtzControlShowFlag) {
			PtzControlShowFlag = false;
			showPtzControlPanel();	
		}if(p != 7 && LiveRecEdit) LiveRecordBtnShow(false);
		PtzSetupShowFlag = false;
		rlPtzSetupBar.setVisibility(View.INVISIBLE);
	}
}
