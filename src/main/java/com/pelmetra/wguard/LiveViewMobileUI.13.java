package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelmetra.main.EagleEyes;
import com.pelmetra.widget.AudioRecordPermission;

public class LiveViewMobileUI extends Activity implements TypeDefine {

	public LiveOO o = new LiveOO();
	public boolean IsHomeKey = true;

	public Callback cb;

	private Context mContext;
	private ImageView ivMicrophone;

	private LinearLayout llHeaderMenu;
	private RelativeLayout rlPtzSetupBar;

	public boolean HeaderMenuShowFlag = false;
	public boolean MultiCutShowFlag = false;
	public boolean SingleChShowFlag = false;
	public boolean NvrMicrophoneShowFlag = false;
	public boolean AudioChShowFlag = false;
	public boolean PtzControlShowFlag = false;
	public boolean PtzSetupShowFlag = false;
	public boolean DevInfoFlag = false;
	public boolean AudioOnEnable = false, SpeakerEnable = false, SpeakerPermission = false;
	public int AudioOnChannel = 1;
//---------------------------------------------
	boolean LiveRecEdit = false;

	public int FullSequenceCh = 0;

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
}
