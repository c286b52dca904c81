package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.pelmetra.widget.KScrollView;

public class LiveViewMobileUI extends Activity implements TypeDefine {

	private ImageView ivLeftBarExpand;
	
	private ImageButton ibSingleCh, ibSingleCh_h, ibSnapshot, ibSnapshot_h, ibAudioCh, ibAudioCh_h,
						ibPtzControl, ibPtzControl_h, ibMultiCut, ibMultiCut_h, ibRecorder, ibRecorder_h;
	private ImageButton ibImgScale_h;
	
	private ImageView ivMicAnim, ivMicrophone;
	private RelativeLayout rlPlayback, rlIVS, rlFaceRecog, rlRuleEngine, rlSettings;

	
	public Button btnBuy;
	public Callback cb;
	
	private Context mContext;
	public LiveOO o = new LiveOO();
	
	public static int MAX_CH = 64;
	
	public int FullSequenceCh = 0;
	
	public boolean Nvr_Mic_Support = false;
	public boolean SpeakerEnable = false;
	EditText etPresetID; 
	public boolean PtzSetupShowFlag = false;
	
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
}
