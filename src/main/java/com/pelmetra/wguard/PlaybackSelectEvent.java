/*
 * Lets the user turn the motion and alarm playback event filters on or off, starting from the
 * comma-separated "pbSelectEvent" intent extra. Leaving by the back arrow or the back key sets a
 * result that says whether either toggle changed and, if so, the new filter list.
 */
package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ToggleButton;

public class PlaybackSelectEvent extends Activity implements TypeDefine {
	/**
	 * Raw comma-separated filter list taken from the launching intent.
	 */
	String pbSelectEvent = "";
	boolean evtMotion = false, evtAlarm = false;
	
	ToggleButton tbEvtMotion, tbEvtAlarm;

	protected String TAG = "PlaybackSelectEvent";
	private void LOG(String strLog) {		PelmetraLib.LOG(LL.D, TAG, strLog);	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PelmetraLib.TranslateAnimation(this, true);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// On devices flagged by SDK_API_35, the empty theme and status bar colour are applied
		// before the layout is set.
		if(PelmetraLib.SDK_API_35){
			this.setTheme(R.style.MobileActEmpty);
			PelmetraLib.SetStatusBarBgColor(this);
		}

		this.setContentView(R.layout.device_pb_select_event);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
				finish();
			}
		});
        
        pbSelectEvent = getIntent().getStringExtra("pbSelectEvent");
        // Tokens match without regard to case, and others are ignored, so "Motion,foo" turns on
        // only motion.
        if (!pbSelectEvent.equals("")) {
        	String[] strArray = pbSelectEvent.split(",", -1);
	        for ( int i = 0 ; i < strArray.length ; i++ ) {
	        	if (strArray[i].equalsIgnoreCase("motion")) {
	        		evtMotion = true;
	        	} else if (strArray[i].equalsIgnoreCase("alarm")) {
	        		evtAlarm = true;
	        	}
	        }
		}
        
        tbEvtMotion = (ToggleButton)findViewById(R.id.tbEvtMotion);
        tbEvtMotion.setChecked(evtMotion);
        
        tbEvtAlarm = (ToggleButton)findViewById(R.id.tbEvtAlarm);
        tbEvtAlarm.setChecked(evtAlarm);

	}
	
	/**
	 * The back key takes the same path as the back arrow, so the result is set before the activity
	 * finishes.
	 */
	@Override
    public void onBackPressed() {
		goBack();
		finish();
	}

	/**
	 * isChange is sent as the text "true" or "false"; pbEventResult is empty when nothing changed,
	 * otherwise it lists the checked filters, e.g. "MOTION,ALARM", or is empty if both were turned
	 * off.
	 */
	private void goBack() {
		boolean ischange = false;
		if (tbEvtMotion.isChecked() != evtMotion || tbEvtAlarm.isChecked() != evtAlarm)	ischange = true;
		
		Intent intent = new Intent();
		intent.putExtra("isChange", String.valueOf(ischange));
		String evtType = "";
		if (ischange) {
			if (tbEvtMotion.isChecked()) evtType = pushString(evtType, "MOTION");
			if (tbEvtAlarm.isChecked())  evtType = pushString(evtType, "ALARM" );
		}
		intent.putExtra("pbEventResult", evtType);
		setResult(RESULT_OK, intent);
	}
	
	/**
	 * Adds a comma only when origin already has text, so the list never starts with one.
	 */
	private String pushString(String origin, String push) {
		if (!origin.equals("")) origin += ",";
		origin += push;
		
		return origin;
	}

}
