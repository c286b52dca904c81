package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.pelmetra.widget.KScrollView;
import java.util.List;

/**
 * Live view screen; this part builds the PTZ control bar and the setup panels opened from it.
 */
public class LiveViewMobileUI extends Activity implements TypeDefine{
	public static int MAX_CH=64;

	public boolean[] EZumShowOn;

    private Context mContext;
	public LiveOO o = new LiveOO();
	
	public LiveViewMobileUI_Lib mUILib;
	
	public Callback cb;
	
	public boolean bPortrait = true;
	
	public boolean PtzControlShowFlag=false;	//是否在顯示PtzControlPanel
	public boolean PtzSetupShowFlag=false;		//是否在顯示PtzSetupPanel
		
    private int PtzBtnKey=0;						//紀錄Setup選到哪項
    private int textColorBtnOn=0;
    private int textColorBtnOff=0;

	/**
	 * -1 until a duration is known, so no duration button is highlighted.
	 */
	private int iAlarmoutDuration=-1;	//Alarm Out Duration 
	private int[] PtzBtnArr;
	private int iPreset=-1;
    private ViewPager vpPtzControl;
    private KScrollView svPtzControl_h;

    EditText etPresetID;

    int PresetIDMin=1;
    int PresetIDMax=255;

	/**
	 * Last accepted preset ID text, restored when an edit goes out of range.
	 */
	String beforePresetID="";


	/*******************************************************************

		Ptz View & Button

	******************************************************************/
    //Ptz control buttons: ViewPager in portrait, scroll view in landscape
    private void initPtzControlPanel(){
        vpPtzControl.removeAllViews();
        LOG(LL.V,"initPtzControlPanel() bPortrait="+bPortrait);
        // The pager was already emptied above, so an early return leaves no stale buttons in
        // portrait.
        if(PtzControlShowFlag==false || PtzBtnArr==null || PtzBtnArr.length<1)  {
        	LOG(LL.W,"PtzBtnArr null return!!!"); return;
        }
		// The EZum channel is set before the button views are built from the filtered codes.
		mUILib.EZumChNo = cb.getNewCurrentCH();
        int[] PtzBtnArr_EZum = null;
        // When the EZum panel is off for the current channel, codes 2032 to 2038 are dropped. For
        // example, {2010, 2033, 2031} becomes {2010, 2031}; 2031 stays because it is the button
        // that turns EZum on.
        if(cb.getNewCurrentCH()<=MAX_CH && EZumShowOn[cb.getNewCurrentCH()]==false){
           	PtzBtnArr_EZum = new int[PtzBtnArr.length];
            int idx = 0;
            for (int i = 0; i < PtzBtnArr.length; i++) {
            	if (PtzBtnArr[i] < 2032 || PtzBtnArr[i] > 2038 ){
					PtzBtnArr_EZum[idx++]=PtzBtnArr[i];
				}
            }
			// Trims the buffer to the idx entries actually kept, so the button list gets no
			// trailing zero codes.
			int[] BtnProfile = new int[idx]; //buttons without the EZum ones
			System.arraycopy(PtzBtnArr_EZum, 0, BtnProfile, 0,idx);
			PtzBtnArr_EZum = BtnProfile;
        } else {
        	// Otherwise a full copy is passed on, so the button builders never receive PtzBtnArr
        	// itself.
        	PtzBtnArr_EZum = new int[PtzBtnArr.length];
            System.arraycopy(PtzBtnArr, 0, PtzBtnArr_EZum, 0,PtzBtnArr.length);
        }
        if(bPortrait){
	        final List lvPtzControl = mUILib.GetPtzControlBtnListView(PtzBtnArr_EZum); 
	        
	        PagerAdapter pagerAdapter = new PagerAdapter() {  
	  
	            @Override  
	            public int getCount() {  
	                return lvPtzControl.size();  
	            }  
	  
	            @Override  
	            public boolean isViewFromObject(View arg0, Object arg1) {  
	                // This identity test holds because instantiateItem returns the page view
	                // itself as the key object.
	                return arg0 == arg1;  
	            }  
	              
	            @Override  
	            public void destroyItem(ViewGroup container, int position,  
	                    Object object) {  
	                ((ViewPager) container).removeView((View) lvPtzControl.get(position));  
	            }  
	  
	            @Override  
	            public Object instantiateItem(ViewGroup container, int position) {  
	                ((ViewPager) container).addView((View) lvPtzControl.get(position));  
	                return lvPtzControl.get(position);  
	            }  
	        };    
	          
	        vpPtzControl.setAdapter(pagerAdapter);      
	          
	        vpPtzControl.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
	            @Override  
	            public void onPageSelected(int arg0) {  
	               
	            }  
	  
	            @Override  
	            public void onPageScrolled(int arg0, float arg1, int arg2) {  
	                  
	            }  
	  
	            @Override  
	            public void onPageScrollStateChanged(int state) {  
	            	// Any change in swipe state closes an open setup panel, so the bar never stays
	            	// over buttons that have moved.
	            	checkPtzControlButtons();
	            }  
	        });       
	        vpPtzControl.setCurrentItem(0);
        } else {
        	svPtzControl_h.removeAllViews();
			svPtzControl_h.addView(mUILib.GetPtzControlBtnView_h(PtzBtnArr_EZum));
			svPtzControl_h.scrollTo(0, 0);
        }
    }
    
	public void showPtzSetupAnim(int key){
		// A different setup panel that is already open is closed first. Clearing the flag and
		// re-showing hides it and resets PtzBtnKey to 0.
		if(PtzBtnKey>0 && PtzBtnKey!=key && PtzSetupShowFlag){
			PtzSetupShowFlag=false;
			showPtzSetupPanel(PtzBtnKey);
		}
		// Keys listed here act at once and never toggle the setup bar. Every other key falls
		// through to the panel toggle below.
		switch(key){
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
		case 2020://E-Ptz START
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
		case 2031://EZum START
			ShowEZumPtzBtns();
			break;
		case 2032:
			dialogRecoverEZum();
			break;
		default:
			// 2019 opens alarm out directly only on IP cameras or GoNvr, and 2004 opens IR control
			// only when myIRIntensity is off. Otherwise both use the setup panel.
			if(key==2019 && 
					(o.IsIPCam || o.IsGoNvr))
				SetAlarmOut();
			else if(key==2004 && !o.myIRIntensity)
				SetIRControl();
			else {
				if(bPortrait){
					LOG(LL.V, "showPtzSetupAnim("+key+")");
					// Fades in when the bar is hidden and out when it is shown. The flag is not
					// flipped here, unlike landscape.
					startAnimationBC(6, PtzSetupShowFlag==false ? R.anim.fadein : R.anim.fadeout,
                    rlPtzSetupBar, null, key);
				} else{
					PtzSetupShowFlag=!PtzSetupShowFlag;
					showPtzSetupPanel(key);				
				}	
			}
			break;
		}
		
	}

	private RelativeLayout rlPtzSetupBar;

	/**
	 * Visibility follows PtzSetupShowFlag, so callers must set the flag before calling.
	 */
	private void showPtzSetupPanel(int key){
		LOG(LL.V,"showPtzSetupPanel = "+key+"  flag="+PtzSetupShowFlag);
		rlPtzSetupBar.setVisibility(PtzSetupShowFlag ? View.VISIBLE : View.INVISIBLE);
		//landscape and the EZum panels (2033~2038) use the bar background
		boolean bBarBg = !bPortrait || (key>=2033 && key<=2038);
		rlPtzSetupBar.setBackgroundColor(getResources().getColor(bBarBg ? R.color.live_bar_h_bg : R.color.live_tail_bg));
		// 0 means no panel is open; checkPtzControlButtons and showPtzSetupAnim rely on this.
		PtzBtnKey = PtzSetupShowFlag ? key : 0;
		showPtzSetupButtons(key);
	}
	
    private void checkPtzControlButtons(){
        // Does nothing unless a setup panel is open; otherwise it hides it and clears PtzBtnKey.
        if(PtzBtnKey<=0 || PtzSetupShowFlag==false) return;
        PtzSetupShowFlag=false;
        showPtzSetupPanel(PtzBtnKey);
    }
	
	private void showPtzSetupButtons(int key){
		//landscape buttons use the id offset by 2000000
		ImageButton view = (ImageButton)findViewById(bPortrait ? key : 2000000+key);
		// Without the button, neither the margins nor the panel content are updated.
		if(view==null){
			LOG(LL.W,"showPtzSetupButtons("+key+") but button is null!!!");
			return;
		}
		LOG(LL.V,"showPtzSetupButtons...");
		
		if(bPortrait){
			this.setViewMargins(rlPtzSetupBar,
					0,
					0,
					0,
					0);		
		} else {
			if(key>=2033 && key<=2038) {
				this.setViewMargins(rlPtzSetupBar,
			    		sc(150),
						0,
						sc(60),
						0);
			} else {
				// The bar is offset by the button's on-screen Y position so it lines up with the
				// button that opened it.
				int[] loc = new int[2];
				view.getLocationOnScreen(loc);
				this.setViewMargins(rlPtzSetupBar, 
						sc(150),
						loc[1],
						sc(60),
						0);
			}
		}
		
		switch(key){
		case 2004:
			showIRIntensityPanel();
			break;
		case 2005:	//IPC LED
			showLEDLevelPanel();
			break;
		case 2012:
			showPresetPanel();
			break;
		case 2019:
			showAlarmOutDurationPanel();
			break;
		case 2028:
			showStreamTypePanel();
			break;
		case 2023:
			showShutterLevelPanel();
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
		{
			showEZumSetupPanel(key);
		}
			break;
		}
		
    }
    
    /**
     * While the flag is set the LED panel is chosen and refreshed; otherwise checkPtzSetupPanel(0)
     * is called. The other show...Panel methods follow the same pattern.
     */
    private void showLEDLevelPanel(){
    	if(PtzSetupShowFlag){
        	checkPtzSetupPanel(2005);
        	updateLEDLevelBtn();
        } else
        	checkPtzSetupPanel(0);
    }
	private void updateLEDLevelBtn(){
		SeekBar sb = (SeekBar)findViewById(R.id.sbBbarLED); 
		// The listener is attached before the level is requested.
		sb.setOnSeekBarChangeListener(changeSeekBBar);
		cb.getLEDLevel();
	}
	
	public void updateLEDLevelProgress(String sv){
    	try{    	    		
    		SeekBar sb = (SeekBar)findViewById(R.id.sbBbarLED); 
    		// A value that does not parse, or a missing seek bar, is swallowed and the bar keeps
    		// its position.
    		sb.setProgress(Integer.parseInt(sv));
    	}catch(Exception e){}
    }
	
    private void showShutterLevelPanel(){
    	if(PtzSetupShowFlag){
        	checkPtzSetupPanel(2023);
        	updateShutterLevelBtn();
        } else
        	checkPtzSetupPanel(0);
    }

	private void updateShutterLevelBtn(){
		SeekBar sb = (SeekBar)findViewById(R.id.sbBbarShutter); 
		sb.setOnSeekBarChangeListener(changeSeekBBar);
		cb.getShutterLevel();
	}

	public void updateShutterLevelProgress(String sv){
    	try{    	    		
    		SeekBar sb = (SeekBar)findViewById(R.id.sbBbarShutter); 
    		sb.setProgress(Integer.parseInt(sv));
    	}catch(Exception e){}
    }

    
    private void showPresetPanel(){
        if(PtzSetupShowFlag){
            checkPtzSetupPanel(2012);
            updatePresetBtn();
        } else
            checkPtzSetupPanel(0);
    }
	
	private void updatePresetBtn(){
		//preset 1~6  
		if(o.isPelmetraLiteIPCFlag){
			TextView tvPreset1 = (TextView)findViewById(R.id.tvPreset1); 
        	TextView tvPreset2 = (TextView)findViewById(R.id.tvPreset2); 
        	TextView tvPreset3 = (TextView)findViewById(R.id.tvPreset3); 
        	TextView tvPreset4 = (TextView)findViewById(R.id.tvPreset4); 
        	TextView tvPreset5 = (TextView)findViewById(R.id.tvPreset5); 
        	TextView tvPreset6 = (TextView)findViewById(R.id.tvPreset6); 
			
			tvPreset1.setVisibility(View.GONE);
        	tvPreset2.setVisibility(View.GONE);
        	tvPreset3.setVisibility(View.GONE);
        	tvPreset4.setVisibility(View.GONE);
        	tvPreset5.setVisibility(View.GONE);
        	tvPreset6.setVisibility(View.GONE);
			
			etPresetID = (EditText)findViewById(R.id.etPresetID);
			TextView tvPresetGo = (TextView)findViewById(R.id.tvPresetGo);
			TextView tvPresetAdd = (TextView)findViewById(R.id.tvPresetAdd);
			TextView tvPresetDel = (TextView)findViewById(R.id.tvPresetDel);
			TextView tvPresetQuit = (TextView)findViewById(R.id.tvPresetQuit);
			
			etPresetID.setVisibility(View.VISIBLE);
			tvPresetGo.setVisibility(View.VISIBLE);
			tvPresetAdd.setVisibility(View.VISIBLE);
			tvPresetDel.setVisibility(View.VISIBLE);
			tvPresetQuit.setVisibility(View.VISIBLE);

			if(etPresetID!=null){
				// Reset so a revert cannot restore an ID from an earlier opening of the panel.
				beforePresetID="";
				etPresetID.setText("");
				etPresetID.addTextChangedListener(new TextWatcher() {
				    @Override  
				    public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				    	String temp = s.toString();
				    	LOG("updatePresetBtn -> beforeTextChanged -> s = "+temp);
				    	try{
				    		// Only empty text or an in-range ID is recorded, so beforePresetID is
				    		// always a value that is valid to revert to.
				    		if(temp.equals("") || PelmetraLib.isBetweenRangeOfNumbers(temp, PresetIDMin, PresetIDMax)){
								LOG("updatePresetBtn -> beforeTextChanged -> beforePresetID");
				    			beforePresetID=temp;
				    		}
				    			
				    	}catch(Exception ee) {LOG("updatePresetBtn -> beforeTextChanged -> Exception Invalid"); }
				    }
				    @Override  
				    //out-of-range input is replaced by the last valid ID
				    public void onTextChanged(CharSequence s, int start, int before, int count) {
				    	String temp = s.toString();
				    	LOG("updatePresetBtn -> onTextChanged -> s = "+temp);
				    	try{
				    		// For example, with "25" shown, typing 6 gives "256", which is out of
				    		// range, so "25" is restored. The restored text passes this check, so
				    		// setText does not recurse again.
				    		if(temp.equals("")==false && PelmetraLib.isBetweenRangeOfNumbers(temp, PresetIDMin, PresetIDMax)==false) {
				    			LOG("updatePresetBtn -> onTextChanged -> Invalid -> beforePresetID = "+beforePresetID);
				    			
				    			String errorMsg = String.format(mContext.getString(R.string.ruleInputErr), "ID");
								PelmetraLib.showToast(mContext, errorMsg);
				    			
				    			etPresetID.setText(beforePresetID);
				    			// Puts the cursor at the end after the replacement.
				    			etPresetID.setSelection(beforePresetID.length());
				    		}
				    			
				    	}catch(Exception ee){ LOG("updatePresetBtn -> onTextChanged -> Exception Invalid"); }  
				    }
				    @Override  
				    public void afterTextChanged(Editable s) {
				    }  
				});
				
				etPresetID.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						boolean handled = false;
						// Only Done is consumed; other actions return false and keep their default
						// handling.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							LOG("updatePresetBtn -> onEditorAction -> IME_ACTION_DONE");
							PelmetraLib.hideVirtualKeyboard(mContext,etPresetID);
							handled = true;
						}
						return handled;
					}
				});
			}

			tvPresetGo.setOnClickListener(clickButton);
			tvPresetAdd.setOnClickListener(clickButton);		
			tvPresetDel.setOnClickListener(clickButton);
			tvPresetQuit.setOnClickListener(clickButton);
		} else {
			TextView tvPreset1 = (TextView)findViewById(R.id.tvPreset1); 
			TextView tvPreset2 = (TextView)findViewById(R.id.tvPreset2); 
			TextView tvPreset3 = (TextView)findViewById(R.id.tvPreset3); 
			TextView tvPreset4 = (TextView)findViewById(R.id.tvPreset4); 
			TextView tvPreset5 = (TextView)findViewById(R.id.tvPreset5); 
			TextView tvPreset6 = (TextView)findViewById(R.id.tvPreset6); 
			
			// iPreset selects the highlighted button 1 to 6. At the initial -1 none is
			// highlighted, and the outer buttons use the left and right end shapes.
			tvPreset1.setBackgroundResource(iPreset==1 ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
			tvPreset1.setTextColor(iPreset==1 ? this.textColorBtnOn : this.textColorBtnOff);
			tvPreset2.setBackgroundResource(iPreset==2 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
			tvPreset2.setTextColor(iPreset==2 ? this.textColorBtnOn : this.textColorBtnOff);
			tvPreset3.setBackgroundResource(iPreset==3 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
			tvPreset3.setTextColor(iPreset==3 ? this.textColorBtnOn : this.textColorBtnOff);
			tvPreset4.setBackgroundResource(iPreset==4 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
			tvPreset4.setTextColor(iPreset==4 ? this.textColorBtnOn : this.textColorBtnOff);
			tvPreset5.setBackgroundResource(iPreset==5 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
			tvPreset5.setTextColor(iPreset==5 ? this.textColorBtnOn : this.textColorBtnOff);
			tvPreset6.setBackgroundResource(iPreset==6 ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
			tvPreset6.setTextColor(iPreset==6 ? this.textColorBtnOn : this.textColorBtnOff);
			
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
	}
	
	public void setPresetBtn(int id){
		iPreset=id;
		updatePresetBtn();
	}

	private void clickPresetBtn(int id,int cmd){
		// The command is sent only when a different preset is picked; tapping the current one
		// again sends nothing.
		if(iPreset!=id){
			setPresetBtn(id);
			cb.clickSetPtzCommand(cmd);
		}
	}
	
	private void showIRIntensityPanel(){
		if(PtzSetupShowFlag){
        	checkPtzSetupPanel(2004);
        	updateIRIntensityBtn();
        	cb.getIRIntensity();
        } else
        	checkPtzSetupPanel(0);
    }
	
	//0:OFF 5:Normal 10:Enhance 	
	public void updateIRIntensityBtn(){	
		ImageView iv = null;
		iv = (ImageView)findViewById(R.id.ivIRI_Off);
		// Returns when the IR panel is not inflated; the other two views are then assumed present.
		if(iv==null) return;
		iv.setBackgroundResource(o.IRIntensityValue==0 ? R.drawable.btn_ptz_left_on_lite : R.drawable.btn_ptz_left_off);
		iv.setOnClickListener(clickButton);
		
		iv = (ImageView)findViewById(R.id.ivIRI_Normal);
		iv.setBackgroundResource(o.IRIntensityValue==5 ? R.drawable.btn_ptz_middle_on_lite : R.drawable.btn_ptz_middle_off);
		iv.setOnClickListener(clickButton);
		
		iv = (ImageView)findViewById(R.id.ivIRI_Enhence);
		iv.setBackgroundResource(o.IRIntensityValue==10 ? R.drawable.btn_ptz_right_on_lite : R.drawable.btn_ptz_right_off);
		iv.setOnClickListener(clickButton);
		
		updateIRControlBtn();
	}
	
	//IR Intensity control
	private void SetIRI(int num){
		// An unchanged value is ignored. 10 (Enhance) needs confirmation first, and other values
		// are sent directly.
		if(num==o.IRIntensityValue) return;
		if(num==10) IRI_EnhanceConfirm();
		else
			cb.setIRIntensity(num);
	}
	
	private void IRI_EnhanceConfirm() {
		     PelmetraLib.NewAlertDialogBuilder(LiveViewMobileUI.this)
		     .setIcon(R.drawable.ic_dialog_alert_holo_light)
		     .setTitle(R.string.alert)
		     .setMessage(R.string.irienhance)
		     .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
		     {
		    	 public void onClick(DialogInterface dialog, int whichButton) { 
		    		 //do nothing
		    	 } 
		     })
		     .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
		     {
		    	 public void onClick(DialogInterface dialog, int whichButton) { 
		    		 // Only the positive answer sends 10; the negative one leaves the current
		    		 // intensity unchanged.
		    		 cb.setIRIntensity(10);
		    	 } 
		     })
		     .show();
	}

    private void showAlarmOutDurationPanel(){
    	if(PtzSetupShowFlag){
        	checkPtzSetupPanel(2019);
        	updateAlarmOutDurationBtn();
        } else
        	checkPtzSetupPanel(0);
    }
	
	/**
	 * Buttons run 3, 5, 10, 20, 30 and then 0 at the right end. The selected one gets both the on
	 * background and the _w icon. At the initial -1 nothing is highlighted.
	 */
	private void updateAlarmOutDurationBtn(){
		ImageView iv = (ImageView)findViewById(R.id.ivAlarmOutDur03s); 
		if(iv==null) return;
		iv.setBackgroundResource(iAlarmoutDuration==3 ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
		iv.setImageResource(iAlarmoutDuration==3 ? R.drawable.ptz_alarmoutdur_03s_w : R.drawable.ptz_alarmoutdur_03s);
		iv.setOnClickListener(clickButton);
		
		iv = (ImageView)findViewById(R.id.ivAlarmOutDur05s); 
		iv.setBackgroundResource(iAlarmoutDuration==5 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
		iv.setImageResource(iAlarmoutDuration==5 ? R.drawable.ptz_alarmoutdur_05s_w : R.drawable.ptz_alarmoutdur_05s);
		iv.setOnClickListener(clickButton);
		
		iv = (ImageView)findViewById(R.id.ivAlarmOutDur10s); 
		iv.setBackgroundResource(iAlarmoutDuration==10 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
		iv.setImageResource(iAlarmoutDuration==10 ? R.drawable.ptz_alarmoutdur_10s_w : R.drawable.ptz_alarmoutdur_10s);
		iv.setOnClickListener(clickButton);
		
		iv = (ImageView)findViewById(R.id.ivAlarmOutDur20s); 
		iv.setBackgroundResource(iAlarmoutDuration==20 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
		iv.setImageResource(iAlarmoutDuration==20 ? R.drawable.ptz_alarmoutdur_20s_w : R.drawable.ptz_alarmoutdur_20s);
		iv.setOnClickListener(clickButton);
		
		iv = (ImageView)findViewById(R.id.ivAlarmOutDur30s); 
		iv.setBackgroundResource(iAlarmoutDuration==30 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
		iv.setImageResource(iAlarmoutDuration==30 ? R.drawable.ptz_alarmoutdur_30s_w : R.drawable.ptz_alarmoutdur_30s);
		iv.setOnClickListener(clickButton);
		
		iv = (ImageView)findViewById(R.id.ivAlarmOutDur00s); 
		iv.setBackgroundResource(iAlarmoutDuration==0 ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
		iv.setImageResource(iAlarmoutDuration==0 ? R.drawable.ptz_alarmoutdur_00s_w : R.drawable.ptz_alarmoutdur_00s);
		iv.setOnClickListener(clickButton);
	}

}
