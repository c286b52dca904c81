package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

public class LiveViewMobileUI extends Activity implements TypeDefine
{
	public Callback cb;
	private Context mContext;
	public LiveOO o = new LiveOO();
	public HAOO mHA;
	public WebView mWebViewHA;
	private ImageView ivMyLiveView;
	public boolean PtzOn = false;
    public boolean NvrPtzSwipeForDPTZ = false;
	public boolean bRecord = false;
	public boolean PtzSetupShowFlag = false;
	private int textColorBtnOn = 0;
	private int textColorBtnOff = 0;
	private int iAlarmoutDuration = -1;
	private ImageView ivQuickPTZ;

	public void setAlarmOutDurationBtn(int iSecond){
		LOG(LL.V,"setAlarmOutDurationBtn() iSecond="+iSecond);
    	iAlarmoutDuration = iSecond;
		ImageButton ibx = (ImageButton)(findViewById(2019));
		if(ibx!=null){
			if(iAlarmoutDuration==-1){
				ibx.setImageResource(R.drawable.ptz_alarmout_b);
			}
			else {
				ibx.setImageResource(R.drawable.ptz_alarmout_r);
			}
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2002019));
		if(ibxUoi!=null){
			if(iAlarmoutDuration!=-1){
				ibxUoi.setImageResource(R.drawable.ptz_alarmout_r);
			}
			else {
				ibxUoi.setImageResource(R.drawable.ptz_alarmout_b);
			}
		}
		updateAlarmOutDurationBtn();
	}
	private void SetAlarmOut(){
		o.myAlarmOutOn = !o.myAlarmOutOn;
		ImageButton ibx = (ImageButton)(findViewById(2019));
		if(ibx!=null){
			ibx.setImageResource(o.myAlarmOutOn==true ? R.drawable.ptz_alarmout_r : R.drawable.ptz_alarmout );
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2002019));
		if(ibxUoi!=null){
			ibxUoi.setImageResource(o.myAlarmOutOn==true ? R.drawable.ptz_alarmout_r : R.drawable.ptz_alarmout_w );
		}
		cb.clickSetAlarmOut(o.myAlarmOutOn);
	}
//---------------------------------------------------------------------
    private Handler handlerHideHA = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			checkPtzSetupPanel(0);
			PtzSetupShowFlag = false;
			rlPtzSetupBar.setVisibility(View.INVISIBLE);//RelativeLayout
		}
	};

	final class MyWebChromeClient extends WebChromeClient {
	    @Override
	    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
	    	LOG(LL.V,"from web alert -> "+message);
	        PelmetraLib.NewAlertDialogBuilder(mContext).setIcon(R.drawable.ic_dialog_alert_holo_light)
	                .setTitle(R.string.alert).setMessage(message)
	                .setPositiveButton(android.R.string.ok, null).show();

	        result.confirm();
	        return true;
	    }
	}

	private void SetPtzSwipe(boolean bBtn){
		ImageButton ibx = (ImageButton)(findViewById(2026));
		ImageButton ibxUoi = (ImageButton)(findViewById(2002026));
		if(bBtn==true){
			PtzOn = !PtzOn;
			if(ibx!=null){
				ibx.setImageResource(PtzOn==true ? R.drawable.ptz_swipe_r : R.drawable.ptz_swipe );
				ibx.setEnabled(true);
			}
			if(ibxUoi!=null){
				ibxUoi.setImageResource(PtzOn==true ? R.drawable.ptz_swipe_r : R.drawable.ptz_swipe_w );
				ibxUoi.setEnabled(true);
			}
			if(o.IsIPCam==false) PelmetraLib.showToast(mContext, PtzOn==true ? R.string.ptzOn : R.string.ptzOff);
		}
		else {
			PtzOn = false;
			if(ibx!=null){
				ibx.setImageResource(R.drawable.ptz_swipe_g);
				ibx.setEnabled(false);
			}
			if(ibxUoi!=null){
				ibxUoi.setImageResource(R.drawable.ptz_swipe_g);
				ibxUoi.setEnabled(false);
			}
		}
		
		if(o.isPelmetraLiteIPCFlag && PtzOn) {
			((ImageView)findViewById(R.id.ivUoiAdvPtzAutoPanBtn)).setEnabled(false);
			((ImageView)findViewById(R.id.ivUoiAdvPtzAutoPanBtn)).setAlpha(0.3f);
			((TextView)findViewById(R.id.tvUoiAdvPtzAutoPanBtn)).setAlpha(0.3f);
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomInMaxBtn)).setImageResource(R.drawable.uoi_live_adv_ptz_irisin);
			((TextView)findViewById(R.id.tvUoiAdvPtzZoomInMaxBtn)).setText(R.string.uoi_live_adv_ptz_iris_in);
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomOutMaxBtn)).setImageResource(R.drawable.uoi_live_adv_ptz_irisout);
			((TextView)findViewById(R.id.tvUoiAdvPtzZoomOutMaxBtn)).setText(R.string.uoi_live_adv_ptz_iris_out);
		}
		
		setGesturePanel(!PtzOn);
	}
	private void SetQuickPTZ()
	{
		o.myQuickPtzOn = !o.myQuickPtzOn;
		ImageButton ibx = (ImageButton)(findViewById(2027));
		if(ibx!=null){
			ibx.setImageResource((o.myQuickPtzOn==true ? R.drawable.ptz_quick_ptz_r : R.drawable.ptz_quick_ptz ));
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2002027));
		if(ibxUoi!=null){
			ibxUoi.setImageResource(o.myQuickPtzOn==true ? R.drawable.ptz_quick_ptz_r : R.drawable.ptz_quick_ptz_w );
		}
		ivQuickPTZ.setVisibility(o.myQuickPtzOn == true?View.VISIBLE:View.GONE);
		PelmetraLib.showToast(mContext, o.myQuickPtzOn==true?R.string.quickPtzOn : R.string.quickPtzOff);
	}
	private void SetFaceRecognition(){
		o.myFaceRecogOn = !o.myFaceRecogOn;
		ImageButton ibx = (ImageButton)(findViewById(1999));
		if(ibx!=null){
			ibx.setImageResource((o.myFaceRecogOn==true ? R.drawable.ptz_face_r : R.drawable.ptz_face));
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2001999));
		if(ibxUoi!=null){
			ibxUoi.setImageResource((o.myFaceRecogOn==true ? R.drawable.ptz_face_r : R.drawable.ptz_face_w));
		}
		cb.clickSetPtzCommand(o.myFaceRecogOn==true?35:36);//face recognition on : off
	}
	
	private void setDPTZ_OFF()
	{
		if (o.myPtzDPTZ && o.myPtzDPTZOn)
			SetDPTZ();
	}
	private void SetDPTZ() {
		o.myPtzDPTZOn = !o.myPtzDPTZOn;
		showDPTZ_Btns();
		cb.clickSetDPTZ(o.myPtzDPTZOn);
		if(o.myPtzDPTZOn && !PtzOn) {
			SetPtzSwipe(true);//Turn on the Ptz Swipe.
		} else if(NvrPtzSwipeForDPTZ && !o.myPtzDPTZOn) {
			SetPtzSwipe(false);//Turn off the Ptz Swipe.
		}
	}
	public void showDPTZ_Btns(){
		ImageButton ibx = (ImageButton)(findViewById(2009));
		if(ibx!=null){
			ibx.setImageResource((o.myPtzDPTZOn==true ? R.drawable.ptz_dptz_r : R.drawable.ptz_dptz));
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2002009));
		if(ibxUoi!=null){
			ibxUoi.setImageResource((o.myPtzDPTZOn==true ? R.drawable.ptz_dptz_r : R.drawable.ptz_dptz_w));
		}
	}
	public void showFrameRateBtn(){
		ImageButton ibx = (ImageButton)(findViewById(2030));
		if(ibx!=null){
			ibx.setImageResource((o.FrameRateControlValue==1 ? R.drawable.ptz_frame_rate_ctrl : R.drawable.ptz_frame_rate_ctrl_r));
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2002030));
		if(ibxUoi!=null){
			ibxUoi.setImageResource((o.FrameRateControlValue==1 ? R.drawable.ptz_frame_rate_ctrl_w : R.drawable.ptz_frame_rate_ctrl_r));
		}
	}
	private void SetFrameRateControl(){
		cb.clickSetFrameRateControl();
	}
	private void SetRecord(){
		bRecord = !bRecord;
		updateRecordBtn();
		cb.clickSetRecord(bRecord);
	}
	public void updateRecordBtn(){
		ImageButton ibx = (ImageButton)(findViewById(2022));
		if(ibx!=null){
			ibx.setImageResource(bRecord==true ? R.drawable.ptz_manual_record_r : R.drawable.ptz_manual_record );
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2002022));
		if(ibxUoi!=null){
			ibxUoi.setImageResource(bRecord==true ? R.drawable.ptz_manual_record_r : R.drawable.ptz_manual_record_w );
		}
	}
	private void SetIRControl(){
		try {
			int idx = cb.getCurrentCH() - 1;
			if (o.IsIndep) {
				idx = cb.getNewCurrentCH() - 1;
			}
			o.myPtzIRControlOn[idx] = !o.myPtzIRControlOn[idx];
		} catch (Exception ex) {
		}
		updateIRControlBtn();
		cb.clickSetIRControl();
	}
	public void updateIRControlBtn(){
		boolean myPtzIRControlOn = false;
		try {
			int idx = cb.getCurrentCH() - 1;
			if (o.IsIndep) {
				idx = cb.getNewCurrentCH() - 1;
			}
			myPtzIRControlOn = o.myPtzIRControlOn[idx];
		}catch(Exception ex){}
		ImageButton ibx = (ImageButton)(findViewById(2004));
		if(ibx!=null){
			ibx.setImageResource(myPtzIRControlOn==true ? R.drawable.ptz_ircontrol_r : R.drawable.ptz_ircontrol);
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2002004));
		if(ibxUoi!=null){
			ibxUoi.setImageResource(myPtzIRControlOn==true ? R.drawable.ptz_ircontrol_r : R.drawable.ptz_ircontrol_w);
		}
	}
	private void SetFocusZone(){
		ImageButton ibx = (ImageButton)(findViewById(2029));
		if(ibx!=null){
			ibx.setImageResource( R.drawable.ptz_focus_zone_r );
		}
		ImageButton ibxUoi = (ImageButton)(findViewById(2002029));
		if(ibxUoi!=null){
			ibxUoi.setImageResource( R.drawable.ptz_focus_zone_r );
		}
		cb.clickSetFocusZone();
	}
	//----------------------------------------------------------------------------------
	
	private void showHaPanel(){
		if(PtzSetupShowFlag){
			checkPtzSetupPanel(2024);
			setHA();//call webview.
		}
		else {
			checkPtzSetupPanel(0);
		}
	}
	private void setHA(){
        if(mHA!=null && mHA.HA_Enable) {
            LOG(LL.V, "HA_Path = " + mHA.HA_Path);
            try{
		        mWebViewHA = (WebView) findViewById(R.id.WebViewHA);
		        mWebViewHA.setBackgroundColor(0);
		        mWebViewHA.getSettings().setJavaScriptEnabled(true);
		        mWebViewHA.setWebChromeClient(new MyWebChromeClient());
                mWebViewHA.getSettings().setAllowUniversalAccessFromFileURLs(true);
		        mWebViewHA.setWebViewClient(new WebViewClient(){

	                @Override
	                public void onPageFinished(WebView view, String url){
	                	// pass the camera address and login to the page as quoted JS string literals
	                	String js = "CamURI = " + JSONObject.quote(o.URI) + ";";
	                	js+="CamUserName = " + JSONObject.quote(o.Username) + ";";
	                	js+="CamPassword = " + JSONObject.quote(o.Password) + ";";
	                	mWebViewHA.loadUrl("javascript:(function(){"+js+"})()");
	                }


	                @Override
	                public void onReceivedError(WebView view, int errorCode, String description,
	                        String failingUrl) {
	                	PelmetraLib.showToast(mContext, R.string.connect_error_text);
	                	hideWebViewHA();
	                }
		        });
		        //----------------
		        mWebViewHA.addJavascriptInterface(new Object() {
	                @JavascriptInterface
	                public void setHide() {
	                	hideWebViewHA();
	                }
	                @JavascriptInterface
	                public void init(int w, int h, String s) {
	                	try {
                            mHA.HA_Width = w;
                            mHA.HA_Height = h;
	                		LOG(LL.V,"init().... "+mHA.HA_Width+"x"+mHA.HA_Height+"  "+s);
	                	}catch(Exception e){}
	                }
	            }, "android");
		        //----------------
		        mWebViewHA.loadUrl("file:///"+mHA.HA_Path);
		        mWebViewHA.setVisibility(View.VISIBLE);
            }catch(Exception e){
            	hideWebViewHA();
            }
        }
		LOG(LL.V,"setHA()....");
	}
	private void hideWebViewHA(){
		handlerHideHA.sendEmptyMessage(0);
	}
	
	//-------------------------------------------------------------------------------
	private void clickAlarmOutDurationBtn(int iSecond)
	{
		if(iAlarmoutDuration!=iSecond) {
			iAlarmoutDuration = iSecond;
			cb.clickAlarmOutDuration(iAlarmoutDuration);
			ImageButton ibx = (ImageButton)(findViewById(2019));
			if(ibx!=null) ibx.setImageResource(R.drawable.ptz_alarmout_r );
			ImageButton ibxUoi = (ImageButton)(findViewById(2002019));
			if(ibxUoi!=null) ibxUoi.setImageResource(R.drawable.ptz_alarmout_r );
			updateAlarmOutDurationBtn();
		}
	}
	
	
	private void showStreamTypePanel(){
		if(PtzSetupShowFlag){
			checkPtzSetupPanel(2028);
			updateStreamTypeBtn();
		}
		else {
			checkPtzSetupPanel(0);
		}
	}
	private void updateStreamTypeBtn(){
		TextView tv = (TextView)findViewById(R.id.tvSubStream);
		TextView tv1 = (TextView)findViewById(R.id.tvLiveStream);
		TextView tv2 = (TextView)findViewById(R.id.tvRecordStream);
		String sTxt = o.HighResolution;
		if(o.IsIPCam==true){
			tv.setVisibility(View.GONE);
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);

			TextView tvvr1080P  = (TextView)findViewById(R.id.tvVR1080P);
	    	TextView tvvr720P   = (TextView)findViewById(R.id.tvVR720P);
	    	TextView tvvrVGA    = (TextView)findViewById(R.id.tvVRVGA);
	    	TextView tvvrQVGA   = (TextView)findViewById(R.id.tvVRQVGA);
	    	
			if(o.IsIpcamProfile) {
				tvvr1080P.setText("Profile1");
				tvvr1080P.setVisibility(View.VISIBLE);
		    	tvvr1080P.setBackgroundResource( (o.IpcamProfileUse==1)?R.drawable.btn_ptz_left_on:R.drawable.btn_ptz_left_off );
		    	tvvr1080P.setTextColor(  (o.IpcamProfileUse==1)?textColorBtnOn:textColorBtnOff );
		    	tvvr1080P.setOnClickListener(clickButton);

		    	tvvr720P.setText("Profile2");
				tvvr720P.setVisibility(View.VISIBLE);
		    	tvvr720P.setBackgroundResource((o.IpcamProfileUse==2)?R.drawable.btn_ptz_middle_on:R.drawable.btn_ptz_middle_off);
		    	tvvr720P.setTextColor( (o.IpcamProfileUse==2)?textColorBtnOn:textColorBtnOff );
		    	tvvr720P.setOnClickListener(clickButton);
		    	
		    	tvvrVGA.setText("Profile3");
		    	if(o.APPProfileMode.equals("1")) {
		    		tvvrVGA.setVisibility(View.GONE);
		    	} else {
		    		tvvrVGA.setVisibility(View.VISIBLE);
		    	}
		    	tvvrVGA.setBackgroundResource((o.IpcamProfileUse==3)?R.drawable.btn_ptz_middle_on:R.drawable.btn_ptz_middle_off);
		    	tvvrVGA.setTextColor( (o.IpcamProfileUse==3)?textColorBtnOn:textColorBtnOff );
		    	tvvrVGA.setOnClickListener(clickButton);
		    	
		    	tvvrQVGA.setText("Profile4");
		    	if(o.APPProfileMode.equals("1")) {
		    		tvvrQVGA.setVisibility(View.GONE);
		    	} else {
		    		tvvrQVGA.setVisibility(View.VISIBLE);
		    	}
		    	tvvrQVGA.setBackgroundResource((o.IpcamProfileUse==4)?R.drawable.btn_ptz_right_on:R.drawable.btn_ptz_right_off);
		    	tvvrQVGA.setTextColor( (o.IpcamProfileUse==4)?textColorBtnOn:textColorBtnOff );
		    	tvvrQVGA.setOnClickListener(clickButton);
			}
			else {
		    	String resName = o.VideoResolution;
		    	int iHD1080p_OFF = 0;
		    	int iHD720p_OFF = 0;
		    	
		    	if(resName.indexOf("HD1080P")!=-1){
					tvvr1080P.setVisibility(View.VISIBLE);
					iHD1080p_OFF = 1;
					tvvr1080P.setBackgroundResource((sTxt.equals("HD1080P"))?R.drawable.btn_ptz_left_on:R.drawable.btn_ptz_left_off);
					tvvr1080P.setTextColor( (sTxt.equals("HD1080P"))?textColorBtnOn:textColorBtnOff );
					tvvr1080P.setOnClickListener(clickButton);
				}
	 
				if(resName.indexOf("HD720P")!=-1){
					tvvr720P.setVisibility(View.VISIBLE);
					iHD720p_OFF = 1;
					if(iHD1080p_OFF!=0){
						tvvr720P.setBackgroundResource((sTxt.equals("HD720P"))?R.drawable.btn_ptz_middle_on:R.drawable.btn_ptz_middle_off);
					}
					else{
						tvvr720P.setBackgroundResource((sTxt.equals("HD720P"))?R.drawable.btn_ptz_left_on:R.drawable.btn_ptz_left_off);
					}
					tvvr720P.setTextColor( (sTxt.equals("HD720P"))?textColorBtnOn:textColorBtnOff );
					tvvr720P.setOnClickListener(clickButton);
				}
				
				if(resName.indexOf("VGA,")!=-1 || resName.indexOf(",VGA")!=-1 || resName.indexOf("D1,")!=-1 || resName.indexOf(",D1")!=-1){
					tvvrVGA.setVisibility(View.VISIBLE);
					// middle button if any higher resolution is shown before it
					if(iHD1080p_OFF!=0 || iHD720p_OFF!=0){
						tvvrVGA.setBackgroundResource((sTxt.equals("VGA")||sTxt.equals("D1"))?R.drawable.btn_ptz_middle_on:R.drawable.btn_ptz_middle_off);
					}
					else{
						tvvrVGA.setBackgroundResource((sTxt.equals("VGA")||sTxt.equals("D1"))?R.drawable.btn_ptz_left_on:R.drawable.btn_ptz_left_off);
					}
					tvvrVGA.setTextColor( (sTxt.equals("VGA")||sTxt.equals("D1"))?textColorBtnOn:textColorBtnOff );
					tvvrVGA.setOnClickListener(clickButton);

					if(resName.indexOf("D1,")!=-1 || resName.indexOf(",D1")!=-1){
						tvvrVGA.setText("D1");
					}
				}
				
				if(resName.indexOf("QVGA")!=-1 || resName.indexOf("CIF")!=-1){
					tvvrQVGA.setVisibility(View.VISIBLE);
					tvvrQVGA.setBackgroundResource((sTxt.equals("QVGA")||sTxt.equals("CIF")||sTxt.equals("false"))?R.drawable.btn_ptz_right_on:R.drawable.btn_ptz_right_off);
					tvvrQVGA.setTextColor( (sTxt.equals("QVGA")||sTxt.equals("CIF")||sTxt.equals("false"))?textColorBtnOn:textColorBtnOff );
					tvvrQVGA.setOnClickListener(clickButton);

					if(resName.indexOf("CIF")!=-1){
						tvvrQVGA.setText("CIF");
					}				
				}
	    	}
		}
		else{
	    	if((o.IsNVR && o.IsSupportLiveStream) || o.IsSupportNvrStream){
		    	tv1.setVisibility(View.VISIBLE);
				tv1.setBackgroundResource((sTxt.equals("Live"))?R.drawable.btn_ptz_middle_on:R.drawable.btn_ptz_middle_off);
				tv1.setTextColor( (sTxt.equals("Live"))?textColorBtnOn:textColorBtnOff );
				tv1.setOnClickListener(clickButton);
	    	}
	    	else{
	    		tv1.setVisibility(View.GONE);
	    	}
	    	
	    	tv.setBackgroundResource((sTxt.equals("Record")||sTxt.equals("HQ"))?R.drawable.btn_ptz_left_off:R.drawable.btn_ptz_left_on);
	    	tv.setTextColor( (sTxt.equals("Record")||sTxt.equals("HQ"))?textColorBtnOff:textColorBtnOn );
	    	tv.setOnClickListener(clickButton);

	    	tv2.setBackgroundResource((sTxt.equals("Record")||sTxt.equals("HQ"))?R.drawable.btn_ptz_right_on:R.drawable.btn_ptz_right_off);
	    	tv2.setTextColor( (sTxt.equals("Record")||sTxt.equals("HQ"))?textColorBtnOn:textColorBtnOff );
	    	tv2.setOnClickListener(clickButton);
		}
	}	
	protected void updateUoiStreamTypeBtn(){//Video Resolution Btn
		ImageButton ibUoiAdvStreamBtn = (ImageButton)(findViewById(R.id.ibUoiAdvStreamBtn));
		TextView tvStream = (TextView)(findViewById(R.id.tvUoiAdvStream));
		if(ibUoiAdvStreamBtn==null) return;
		String sTxt = o.HighResolution;
		if(ivMyLiveView.getVisibility()==View.VISIBLE){ //Live
			tvStream.setAlpha(1.0f);
			ibUoiAdvStreamBtn.setEnabled(true);
			ibUoiAdvStreamBtn.setImageResource((sTxt.equals("Record")||sTxt.equals("HQ")) ? R.drawable.uoi_stream_hq : R.drawable.uoi_stream_lq);
		}
		else {
			tvStream.setAlpha(0.5f);
			ibUoiAdvStreamBtn.setEnabled(false);
			ibUoiAdvStreamBtn.setImageResource(R.drawable.uoi_stream_lq_d);
		}
	}
	private void swipeUoiStreamBtn(){
		String sTxt = o.HighResolution;
		clickStreamTypeBtn((sTxt.equals("Record")||sTxt.equals("HQ")) ? "Sub" : "Record");
		updateUoiStreamTypeBtn();
	}
}
