package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.json.JSONObject;

public class LiveViewMultiDevUI extends Activity implements TypeDefine
{
  private Context mContext;
  public LiveOO o;
  public Callback cb;
  public HAOO mHA;
  public boolean PtzOn;  
  public boolean NvrPtzSwipeForDPTZ;
  public boolean bRecord;
  public boolean PtzSetupShowFlag;
  private int iAlarmoutDuration;
  private ImageView ivQuickPTZ;
  public WebView mWebViewHA;
  private View.OnClickListener clickButton;

  final class MyWebChromeClient extends WebChromeClient
  {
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
    if(o.myPtzDPTZ && o.myPtzDPTZOn)
    {
      SetDPTZ();
    }
  }

  private void SetDPTZ()
  {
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
    try{o.myPtzIRControlOn[0] = !o.myPtzIRControlOn[0];}catch(Exception e){}
    updateIRControlBtn();
    cb.clickSetIRControl();
  }
  public void updateIRControlBtn()
  {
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
              PelmetraLib.showToast(mContext, R.string.connect_error_text);
              hideWebViewHA();
            }
          });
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
        hideWebViewHA();
      }
    }
    LOG(LL.V, "setHA()....");
  }
  private void hideWebViewHA()
  {
    handlerHideHA.sendEmptyMessage(0);//must run in main thread
  }
  private Handler handlerHideHA;

  private void showStreamTypePanel()
  {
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

}
