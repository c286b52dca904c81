package com.pelmetra.wguard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import androidx.viewpager.widget.ViewPager;
import com.pelmetra.main.IVS;
import com.pelmetra.playback.PlaybackCalendar;
import com.pelmetra.widget.KScrollView;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LiveViewMobileUI extends Activity implements TypeDefine
{
    public LiveOO o = new LiveOO();
    
    private Context mContext;
    public LiveViewMobileUI_Lib mUILib;
    public Callback cb;
    private AnimCallback acb;
    
    //手機畫面上的物件區 -- start --
    private RelativeLayout rlPtzSetupBar;
    private ViewPager vpPtzControl;
    private TableLayout tlStreamingInfo;
    private KScrollView svPtzControl_h;
    //手機畫面上的物件區 -- end --
    
    public boolean IsHomeKey = true;    //判斷是否為真正按下Home鍵的變數
    
    public boolean bPortrait = true;    //(旋轉屏的判斷)判斷目前系統面是否為直向. 預設為直向 (程式進入前目前為直向)
    public boolean PtzSetupShowFlag = false; //(旋轉屏的判斷) 是否show ptz設定bar
    public boolean DevInfoFlag = false; //(旋轉屏的判斷) 是否show 裝置資訊view
    
    public boolean[] EZumShowOn;    //(旋轉屏的判斷) 各通道是否顯示EZUM的ptz按鈕
	public boolean[] EZumRecover;   //(旋轉屏的判斷) 紀錄儀器那邊EZUM cgi是否有被修改過
	/**
	 * Static, so the values still to be recovered outlive this Activity instance.
	 */
	private static HashMap<String, HashMap<String, String>> recoverEZum;//紀錄需要recover的cgi, <channel, <code, data>>
    
    public ProgressDialog loadingDialog;
    
    boolean LiveRecEdit = false;    
    boolean CareLiveRecord = false;
    
    private int ScreenHeight = 0;
    
    public boolean gotoActivityFlag = false;
    
    public boolean IsGestureZoomFlag = false;
    
    //--- Start --- Function
    private void clickStreamTypeBtn(String VideoQuality)
    {
		if (o.IsIPCam && o.IsIpcamProfile)
		{
			// A tap on the stream type already in use sends nothing and leaves the buttons as they
			// are.
			if (!o.Quality.equals(VideoQuality))
			{
				o.Quality = VideoQuality;
				// Quality holds a numeric profile index here, and the profile number is one
				// higher, so "0" selects profile 1. A non-numeric value would throw.
				o.IpcamProfileUse = Integer.parseInt(o.Quality) + 1;
				
				cb.clickNewStreamType(VideoQuality);
				
				if (IsGestureZoomFlag)
				{
					showGestureZoomView(false);
				}
				
				updateStreamTypeBtn();
			}
		}
		else
		{
			// VGA is kept only when it appears beside a comma in the resolution list, so with
			// "D1,CIF" a VGA tap falls back to D1.
			if (VideoQuality.equals("VGA") && o.VideoResolution.indexOf("VGA,")==-1 && o.VideoResolution.indexOf(",VGA")==-1)
			{
				VideoQuality = "D1";
			}
			else if (VideoQuality.equals("QVGA") && o.VideoResolution.indexOf("QVGA")==-1)
			{
				VideoQuality = "CIF";
			}
			
			// The comparison runs after the fallback, so a VGA tap that maps to the D1 already in
			// use does nothing.
			if (!o.HighResolution.equals(VideoQuality))
			{
				o.HighResolution = VideoQuality;
				
				cb.clickNewStreamType(VideoQuality);
				
				if (IsGestureZoomFlag)
				{
					showGestureZoomView(false);
				}
				
				updateStreamTypeBtn();
			}
		}
    }
	
	/**
	 * Public entry point with the same fallback and no-change rules as a button tap.
	 */
	public void setBackStreamTypePrev(String VideoQuality)
	{
		clickStreamTypeBtn(VideoQuality);
	}
    
    private void showEZumSetupPanel(int id) //按壓PTZ按鈕後
	{
		// Passing 0 matches no button id, so every setup panel is hidden and every button is drawn
		// unselected.
		if (PtzSetupShowFlag == true)
		{
    		checkPtzSetupPanel(id); //按壓PTZ按鈕後判斷哪顆按鈕被點選
			
			mUILib.GenEZumControlItems(cb.getNewCurrentCH(), id);
			
			tuneEZumSetupPanel(id, false);
			
		} else {
			checkPtzSetupPanel(0);  //不顯示任何ptz設定項目
		}
    }
	
	/**
	 * 依螢幕大小來決定要將ptz設定按鈕的位置設定在畫面的哪個Y座標
	 * @param ezumBtnIndex
	 */
	public void tuneEZumSetupPanel(final int ezumBtnIndex, boolean isGetSizeFirst)
	{
		// Only landscape moves the bar next to its button. Portrait keeps the layout position.
		if (bPortrait == false)
		{
			if (isGetSizeFirst)
				this.setViewMargins(rlPtzSetupBar, sc(150), 0, sc(60), 0); //預設的座標設定, 這樣下面的程式才能夠抓到正確的高度來計算
			 
			// The bar stays hidden while it moves. It is shown again after 200 ms even if
			// positioning throws, because the VISIBLE call sits outside the try.
			rlPtzSetupBar.setVisibility(View.INVISIBLE);

			new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                	{
                		// Landscape copies of the PTZ buttons use the portrait id plus 2000000.
                		ImageButton ptzBtn = (ImageButton) findViewById(ezumBtnIndex+2000000);
                		int xy[] = new int[2];
                		ptzBtn.getLocationOnScreen(xy); //ptz設定的按鈕
                		
                		int height = rlPtzSetupBar.getHeight();
                		// This keeps the bar on screen: with ScreenHeight 1080, height 400 and the
                		// button at y 800, top becomes 680 instead of 800.
                		if (xy[1] + height > ScreenHeight)
                		{
                			int top = ScreenHeight - height;
                			setViewMargins(rlPtzSetupBar, sc(150), top, sc(60), 0);
                		} else {
                			setViewMargins(rlPtzSetupBar, sc(150), xy[1], sc(60), 0);
                		}
                		
                	} catch (Exception e) {
                		Log.e("GGG", "e="+e.toString());
                		e.printStackTrace();
                	}
                    
        			rlPtzSetupBar.setVisibility(View.VISIBLE);
                }
            }, 200);
		}
	}
	
	/**
	 * 產生Live View上的PTZ控制鈕
	 */
	public void ShowEZumPtzBtns()
	{
		int EZumChNo = cb.getNewCurrentCH(); //目前的ptz channel
		// EZumShowOn is indexed by the 1-based channel, while o.myEZum uses channel minus 1.
		EZumShowOn[EZumChNo] = !EZumShowOn[EZumChNo]; //true改成false(或false改成true)
		
    	// initPtzControlPanel rebuilds the controls, so the pager page or scroll offset is saved
    	// here and restored afterwards.
    	int i=0;
    	if (bPortrait)
    	{
    		i = vpPtzControl.getCurrentItem();
    	} else {
    		i = svPtzControl_h.getScrollY();
    		// The controls are dimmed during the rebuild and turned opaque again once the posted
    		// scroll has run after layout.
    		svPtzControl_h.setAlpha(0.2f);
    	}
    	
		initPtzControlPanel();
		
		if (bPortrait)
		{
			vpPtzControl.setCurrentItem(i);
		} else {
			final int y= i;
			svPtzControl_h.post(new Runnable()
			{
				@Override
				public void run()
				{
					svPtzControl_h.scrollTo(0, y);
					svPtzControl_h.setAlpha(1.0f);
				}
			});
		}
		
		if (EZumShowOn[EZumChNo]) //如果要顯示, 再更新一次recover按鈕的狀態
		{
			// The delay lets the rebuilt recover button exist before its enabled state is set.
			new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    updateEZumRecoverEn(EZumChNo);
                }
            }, 100);
		}
	}   
   
	private void dialogRecoverEZum() //若判斷recover旗標成立, 將彈出提醒視窗
	{
		PelmetraLib.NewAlertDialogBuilder(this)
			.setIcon(R.drawable.ic_dialog_alert_holo_light)
			.setTitle(R.string.alert)
			.setMessage(R.string.ezumRecover)
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
                }
            })
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int whichButton) {
            		RecoverEZumModify(); //還原所有zuem類別設定
            	}
            })
            .show();
	}
	
	private void RecoverEZumModify() //還原所有zuem類別設定
	{
		int EZumChNo = cb.getNewCurrentCH(); //目前的通道
		
		// The flag is cleared before the map is checked, so the recover button is disabled even
		// when nothing is sent.
		EZumRecover[EZumChNo] = false; //目前的通道的recover設定復原
		updateEZumRecoverEn(EZumChNo);
		
		o.myEZum[EZumChNo-1] = o.myEZumOrg[EZumChNo-1]; //目前的通道的zuem數值
		
		String keyCH = "" + EZumChNo;
		HashMap<String, String> recover = recoverEZum.get(keyCH);

		if (recover == null)
		{
			return;
		}
		
		// This builds e.g. "command=reset&channel=2&data=c1:v1,c2:v2". The order of the pairs
		// follows HashMap iteration and is not fixed.
		String cgi = "command=reset&channel=" + EZumChNo + "&data=";
		
		boolean isFirst = true;
		Iterator<Map.Entry<String, String>> i = recover.entrySet().iterator();
		while (i.hasNext())
		{
			if (isFirst)
			{
				isFirst = false;
			} else {
				cgi += ",";
			}
			
			Map.Entry<String, String> entry = i.next();
			cgi += entry.getKey() + ":" + entry.getValue();
		}

		mUILib.showPtzCmdAnim();
		cb.sendEZumCGI(cgi);
		// Storing null has the same effect as removing the entry: the next change on this channel
		// starts a fresh map.
		recoverEZum.put(keyCH, null);
	}
    
    private void updateEZumRecover(String EZumCgi, String orgValue) //組出recover的cgi
	{
		try
		{
            int EZumChNo = cb.getNewCurrentCH();
			if (EZumRecover[EZumChNo] == false) //如果recover的旗標沒有開啟
			{
				EZumRecover[EZumChNo] = true;
				updateEZumRecoverEn(EZumChNo);
			}
			
			String[] splitCgi = EZumCgi.split("&");
			// The code is taken from the third '&' field, e.g. "a&b&code=12" gives "12". Shorter
			// strings throw, and the catch below ignores them.
			String code = splitCgi[2].replace("code=", "");

			String keyCH = "" + EZumChNo;
			HashMap<String, String> recover = recoverEZum.get(keyCH);
			
			if (recover == null)
			{
				recover = new HashMap<String, String>();
			}
			
			String value = recover.get(code);
			
			// Only the first original value per code is kept, so recover returns to the state
			// before the first change, not the last one.
			if (value == null)
			{
				recover.put(code, orgValue);
				recoverEZum.put(keyCH, recover);
			}
		}
		catch (Exception e)
		{
    		e.printStackTrace();
    	}
	}
	
	/**
	 * 顯示目前的recover按鈕是否可以用
	 */
	private void updateEZumRecoverEn(int EZumChNo)
	{
		try
		{
            boolean isEn = EZumRecover[EZumChNo];
            if (bPortrait)
            {
            	// 2032 is the portrait recover button and 2002032 its landscape copy. A missing
            	// view throws, and the catch swallows it.
            	ImageButton btnRecover = (ImageButton) findViewById(2032);
            	btnRecover.setEnabled(isEn);
            	btnRecover.setImageResource(isEn==true?R.drawable.ptz_ezum_recover:R.drawable.ptz_ezum_recover_d);
            }
            else
            {
            	ImageButton btnRecover = (ImageButton) findViewById(2002032);
            	btnRecover.setEnabled(isEn);
            	btnRecover.setImageResource(isEn==true?R.drawable.ptz_ezum_recover_w:R.drawable.ptz_ezum_recover_d);
            }
		}
		catch (Exception e)
		{
    		e.printStackTrace();
    	}
	}
	
    public void SetEZumBarValue(String EZumCgi, String newEZum, String orgValue)
    {
    	// A null new value still sends the CGI but records nothing for recover.
    	if (newEZum != null)
    	{
    		o.myEZum[cb.getNewCurrentCH()-1] = newEZum;
    		updateEZumRecover(EZumCgi, orgValue);
    	}
    	
    	LOG(LL.V, "SetEZumBarValue CGI save: "+EZumCgi);
    	
    	mUILib.showPtzCmdAnim();
    	cb.sendEZumCGI(EZumCgi);
    }
	
	public void checkPtzSetupPanel(int id) //按壓PTZ按鈕後判斷哪顆按鈕被點選
	{
		LOG(LL.V, "checkPtzSetupPanel("+id+")...");
		
		checkPtzSetupPanel(id, 2028, R.id.llStreamType, R.drawable.ptz_source,R.drawable.ptz_source_b, R.drawable.ptz_source_w); //影像來源
	    checkPtzSetupPanel(id, 2033, R.id.llEzumPanel, R.drawable.ptz_ezum_day_night, R.drawable.ptz_ezum_day_night_b, R.drawable.ptz_ezum_day_night_w); //日夜
	    checkPtzSetupPanel(id, 2034, R.id.llEzumPanel, R.drawable.ptz_ezum_light_control, R.drawable.ptz_ezum_light_control_b, R.drawable.ptz_ezum_light_control_w); //背光
	    checkPtzSetupPanel(id, 2036, R.id.llEzumPanel, R.drawable.ptz_ezum_optical, R.drawable.ptz_ezum_optical_b, R.drawable.ptz_ezum_optical_w); //數位防震
	    checkPtzSetupPanel(id, 2035, R.id.llEzumPanel, R.drawable.ptz_ezum_noise, R.drawable.ptz_ezum_noise_b, R.drawable.ptz_ezum_noise_w); //3D降噪
	    checkPtzSetupPanel(id, 2037, R.id.llEzumPanel, R.drawable.ptz_ezum_color, R.drawable.ptz_ezum_color_b, R.drawable.ptz_ezum_color_w); //色彩
	    checkPtzSetupPanel(id, 2038, R.id.llEzumPanel, R.drawable.ptz_ezum_image_enhance, R.drawable.ptz_ezum_image_enhance_b, R.drawable.ptz_ezum_image_enhance_w); //影像增強
	    checkPtzSetupPanel(id, 2019, R.id.llAlarmOutDuration, R.drawable.ptz_alarmout, R.drawable.ptz_alarmout_b, R.drawable.ptz_alarmout_w);
		checkPtzSetupPanel(id, 2012, R.id.llPreset, R.drawable.ptz_preset, R.drawable.ptz_preset_b, R.drawable.ptz_preset_w);
		checkPtzSetupPanel(id, 2005, R.id.llLEDLevel, R.drawable.ptz_led, R.drawable.ptz_led_b, R.drawable.ptz_led_w); //LED
		checkPtzSetupPanel(id, 2023, R.id.llShutterLevel, R.drawable.ptz_shutter_level, R.drawable.ptz_shutter_level_b, R.drawable.ptz_shutter_level_w);
		// The IR button's panel and images are only updated when the device reports IR intensity.
		if(o.myIRIntensity)
			checkPtzSetupPanel(id, 2004, R.id.llBbarIRI, R.drawable.ptz_ircontrol, R.drawable.ptz_ircontrol_b, R.drawable.ptz_ircontrol_w); //IR
	    checkPtzSetupPanel(id, 2024, R.id.WebViewHA, R.drawable.ptz_home_auto, R.drawable.ptz_home_auto_b, R.drawable.ptz_home_auto_w); //Home Auto
	    
	    ((LinearLayout) findViewById(R.id.llEzumSubPanel)).setVisibility(View.GONE);
	}//end checkPtzSetupPanel()
	
	/**
	 * Each setup button has up to three views: objId, an indicator at 100000+objId and a landscape
	 * copy at 2000000+objId. Missing ones are skipped.
	 */
	public void checkPtzSetupPanel(int id, int objId, int subObjId, int alphaPic, int bcPic, int orgPic) //按壓PTZ按鈕後判斷哪顆按鈕被點選
	{
		try
		{
			ImageButton item = (ImageButton) findViewById(objId);
			ImageView is = (ImageView) findViewById(100000+objId);
			ImageButton ib = (ImageButton) findViewById(2000000 + objId);
			
			boolean isSelected = false;
			if (id == objId)
			{
				isSelected = true;
			}

			if (subObjId == R.id.WebViewHA) //webview
			{
				WebView wv = (WebView) findViewById(R.id.WebViewHA);
				wv.setVisibility(isSelected==true?View.VISIBLE:View.INVISIBLE);
				wv.setBackgroundColor(0); //背景透明
			}
			else if (subObjId == R.id.llEzumPanel)
			{
					// The six EZum buttons share one panel, so it stays visible whenever any of
					// them is selected, not just this objId.
					if (id >= 2033 && id <= 2038) //目前只有6個
					{
						((LinearLayout) findViewById(subObjId)).setVisibility(View.VISIBLE);
					}
					else
					{
						((LinearLayout) findViewById(subObjId)).setVisibility(View.GONE);
					}
			}
			else
			{
				((LinearLayout) findViewById(subObjId)).setVisibility(isSelected==true?View.VISIBLE:View.INVISIBLE); //所有其他按鈕
			}
			
			if (is != null)
			{
				is.setVisibility(isSelected==true?View.VISIBLE:View.INVISIBLE);
			}
			
			if (item != null)
			{
				item.setImageResource(isSelected==true?bcPic:alphaPic);
			}
			
			if (ib != null)
			{
				ib.setImageResource(isSelected==true?bcPic:orgPic);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}//end checkPtzSetupPanel()
	
	/**
	 * Both frames run the same animation, but only the end of the first one reports back through
	 * acb.
	 */
	private void startAnimationBC(final int btnIndex, final int animId, View v, View functionFrame, final int ptzBtnIndex)
	{
		LOG(LL.V, "startAnimationBC() v="+v.getId() + ", btnIndex="+btnIndex +", ptzBtnIndex="+ptzBtnIndex);
		
		final View viewFrame = v;
		
		viewFrame.setVisibility(View.VISIBLE);
		
		final Animation anim = AnimationUtils.loadAnimation(this, animId);
		
		anim.setAnimationListener(new Animation.AnimationListener()
		{   
			@Override
			public void onAnimationStart(Animation animation)
			{ 
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				LOG(LL.D, "onAnimationEnd() btnIndex="+btnIndex +", ptzBtnIndex="+ptzBtnIndex);
				acb.onAminEnd(btnIndex, ptzBtnIndex);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{   
			}
		});
		
		viewFrame.startAnimation(anim);
		
		if(functionFrame != null)
		{
			Animation anim1 = AnimationUtils.loadAnimation(this, animId);
			functionFrame.startAnimation(anim1);
		}
	}
	//--- End --- Function
	
	
	//Start -- Click Event Fuction
	public void showInformation()
	{
		// Each call flips the info table between shown and gone.
		DevInfoFlag = !DevInfoFlag;
		tlStreamingInfo.setVisibility(DevInfoFlag==true?View.VISIBLE:View.GONE);
	}
	
	
	private void clickPlayback(int playbackFlag) //0=Play Back, 1=Play List
	{
		// Clearing IsHomeKey marks this exit as in-app navigation, not a Home key press.
		IsHomeKey = false;
		gotoActivityFlag = true;
		
		// The default cut base is set for both branches. The single-channel RTSP case below
		// overrides it with 1 and the current channel.
		PlaybackCalendar.rtspPbCutBase = cb.getNvrCutBase();
		
		if (playbackFlag == 0)
		{
			PlaybackCalendar.o = o;
			PlaybackCalendar.VideoChannel = 1;
			PlaybackCalendar.SelectedIndex = o.ListSelectedIndex;
			PlaybackCalendar.IsCGIPB = !o.IsIPCam;
			PlaybackCalendar.fromLive = true;
			
			if (o.IsSupportRtspPlayback && cb.getNvrSingleChFlag()) //只有支援rtsp的才...
			{
				PlaybackCalendar.rtspPbCutBase = 1;
				PlaybackCalendar.VideoChannel = cb.getNewCurrentCH();
			}
			
			PlaybackCalendar.rtspPbCutPanel = cb.getNvrCutPanel();
			startActivity(new Intent(mContext, PlaybackCalendar.class));
		}
		else
		{
			PlaybackList.SelectedIndex = o.ListSelectedIndex;
			PlaybackList.strResult = null;
			PlaybackList.RefreshFlag = true; //是從liveview(true)來的
			PlaybackList.o = o; //把現在的value傳給list
			
			startActivity(new Intent(this, PlaybackList.class));
		}
		
		// The live view is closed once the next screen starts; state is handed over through the
		// static fields above.
		finish();
	}
	
	private void gotoBuyQuota()
	{
		IsHomeKey = false;
		startActivity(new Intent(this, DeviceConfigEZ.class));
		finish();
	}
	
	private void clickIVS()
	{
		// Only super or power users may open IVS. Others get a toast.
		if (o.SuperFlag || o.PowerUserFlag)
		{
			if(o.IsSupportAI)
	    		o.AIPbListSelectedStats = PelmetraLib.getAIPbListEvent(o.AIPbListStatistics, "value");
	    	
	    	PelmetraLib.setLiveOO(o);
			IVS.inResult = null;
			IVS.mChannel = getFirstChannel();
			IsHomeKey = false;
			gotoActivityFlag = true;
			
			startActivity(new Intent(mContext, IVS.class));
			
			finish();
		}
		else
		{
			PelmetraLib.showToast(this, R.string.errInvalidUserLevel);
		}
	}
    
    /**
     * 找出目前的NVR通道對應到到Front End的第一個通道是幾(ch1, ch16, ...)
     */
	private int getFirstChannel()
	{
        int ch = 1;

        if (o.IsIndep)
        {
            ch = cb.getNewCurrentCH(); //real channel

            // Channels up to VideoChNum are real ones and are returned as they are. Higher numbers
            // stand for a split view.
            if (ch > o.VideoChNum)
            {
                int cutPanel = cb.getNvrCutPanel();
                // Most entries follow first = size × (page − 1) + 1 when the code reads as split
                // size then page, e.g. 44 → 13 and 163 → 33. The overrides pull the last page back
                // so it ends on the last channel, e.g. 98 with 64 channels gives 56, showing 56 to
                // 64.
                switch (cutPanel) //依分割畫面決定第一個通道
                {
                    case 42:
                        ch = 5;
                        if (o.VideoChNum == 6)
                            ch = 3;
                        break;

                    case 43:
                        ch = 9;
                        if (o.VideoChNum == 9)
                            ch = 6;
                        break;

                    case 44:
                        ch = 13;
                        break;

                    case 45:
                        ch = 17;
                        break;

                    case 46:
                        ch = 21;
                        break;

                    case 47:
                        ch = 25;
                        break;

                    case 48:
                        ch = 29;
                        break;

                    case 49:
                        ch = 33;
                        break;

                    case 50:
                        ch = 37;
                        break;

                    case 51:
                        ch = 41;
                        break;

                    case 52:
                        ch = 45;
                        break;

                    case 53:
                        ch = 49;
                        break;

                    case 54:
                        ch = 53;
                        break;

                    case 55:
                        ch = 57;
                        break;

                    case 56:
                        ch = 61;
                        break;

                    case 62:
                        if (o.VideoChNum == 8)
                            ch = 3;
                        else
                            ch = 7;

                        if (o.VideoChNum == 9)
                            ch = 4;
                        break;

                    case 63:
                        ch = 13;
                        if (o.VideoChNum == 16)
                            ch = 11;
                        break;

                    case 64:
                        ch = 19;
                        break;

                    case 65:
                        ch = 25;
                        break;

                    case 66:
                        ch = 31;
                        break;

                    case 67:
                        ch = 37;
                        break;

                    case 68:
                        ch = 43;
                        break;

                    case 69:
                        ch = 49;
                        break;

                    case 70:
                        ch = 55;
                        break;

                    case 71:
                        ch = 61;
                        if (o.VideoChNum == 64)
                            ch = 59;
                        break;

                    case 92:
                        if (o.VideoChNum == 12)
                            ch = 4;
                        else
                            ch = 10;

                        if (o.VideoChNum == 16)
                            ch = 8;
                        break;

                    case 93:
                        ch = 19;
                        break;

                    case 94:
                        ch = 28;
                        break;

                    case 95:
                        ch = 37;
                        break;

                    case 96:
                        ch = 46;
                        break;

                    case 97:
                        ch = 55;
                        break;

                    case 98:
                        ch = 64;
                        if (o.VideoChNum == 64)
                            ch = 56;
                        break;

                    case 122:
                        ch = 13;
                        break;

                    case 123:
                        ch = 25;
                        break;

                    case 124:
                        ch = 37;
                        break;

                    case 125:
                        ch = 49;
                        break;

                    case 126:
                        ch = 61;
                        if (o.VideoChNum == 64)
                            ch = 53;
                        break;

                    case 162:
                        ch = 17;
                        break;

                    case 163:
                        ch = 33;
                        if (o.VideoChNum == 36)
                            ch = 21;
                        break;

                    case 164:
                        ch = 49;
                        break;

                    // Unknown codes fall back to channel 1.
                    default:
                        ch = 1;
                        break;
                }
            }
        }
        return ch;
	}
	
	/**
	 * 顯示或隱藏loading dialog
	 * 
	 * @param show
	 *            是否顯示dialog
	 */
	public void showLoadingDialog(final boolean show)
	{
		if (show)
		{
			// The dialog is created once and reused until it is hidden; hiding drops it so the
			// next show builds a new one.
			if (loadingDialog == null)
			{
				loadingDialog = PelmetraLib.NewMaskDialog(LiveViewMobileUI.this);
				loadingDialog.getWindow().setDimAmount((float) 0.1); //設定dialog的background透明度0~1.0
		        loadingDialog.setIndeterminate(true);
		        loadingDialog.setCancelable(false);
		        loadingDialog.setCanceledOnTouchOutside(false);
			}
	        loadingDialog.show();
		}
		else
		{
			if (loadingDialog != null)
			{
				try
				{
					loadingDialog.dismiss();
				}
				catch (IllegalArgumentException e)
				{
				}
				loadingDialog = null;
			}
		}
	}
	
	/**
	 * 轉跳至進階設定
	 */
	private void clickAdvance()
	{
		MobileAdvance.o = o;
		
		MobileAdvance.isKeepAlive = true; //保持平線
		MobileAdvance.MultiDevFlag = false; //不是從multi來
		
		IsHomeKey = false;
		gotoActivityFlag = true;
		
		DeviceList.isCloseNattFlag = false;
		
		startActivity(new Intent(this, MobileAdvance.class));
		finish();
	}
	
	/**
	 * 轉跳至RuleEngine
	 */
	private void clickRuleEngine()
	{
		PelmetraLib.setLiveOO(o);
		
		MobileAdvance.isKeepAlive = true; //保持平線
		MobileAdvance.MultiDevFlag = false; //不是從multi來
		
		IsHomeKey = false;
		gotoActivityFlag = true;
		
		startActivity(new Intent(this, RuleEngine.class));
		finish();
	}
	
	/**
	 * 點選錄影按鈕
	 */
	private void clickLiveRecord()
	{
		CareLiveRecord = true;
		if (o.IsIndep)
		{
			// This index is 0-based. Values at or past VideoChNum are split-view entries, which
			// toggle the record-button edit mode instead.
			int ch = cb.getNewCurrentCH()-1;
			
			if (ch >= o.VideoChNum)
			{
				LiveRecordBtnShow(!LiveRecEdit);
			}
			else
			{
				if (o.IsCanLiveRecord[ch] == true)
				{
					LiveRecordSetCh(ch);
				} else {
					PelmetraLib.showToast(mContext, R.string.onlySupportH264);
				}
			}
		}
		else
		{
			// Without independent channels, the record capability is read from slot 0.
			if (o.IsCanLiveRecord[0] == true)
			{
				LiveRecordSetCh(0);
			} else {
				PelmetraLib.showToast(mContext, R.string.onlySupportH264);
			}
		}
	}
	//End -- Click Event Fuction
}
