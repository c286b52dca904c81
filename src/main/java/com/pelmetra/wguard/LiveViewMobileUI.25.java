package com.pelmetra.wguard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveViewMobileUI extends Activity implements TypeDefine{
	public LiveOO o = new LiveOO();
	private Context mContext;
	public LiveViewMobileUI_Lib mUILib;
    public Callback cb;
    public boolean SingleChShowFlag = false;
    public boolean NvrMicrophoneShowFlag = false;
    public boolean AudioChShowFlag = false;
    public boolean PtzSetupShowFlag = false;
    public boolean RelayPanelShowFlag = false;

    private RelativeLayout rlPtzSetupBar;
    private RelativeLayout rlUoiAdvancePanel;
    private RelativeLayout rlUoiOtherPanel;
    private RelativeLayout rlUoiRelayPanel;
    private LinearLayout llUoiAdvPtzPanel;
    private LinearLayout llUoiAdvMenuPanel;
    private ImageView ivUoiPtzCtrlCloseBtn;
    private ImageView ivUoiMoveLeft;
    private ImageView ivUoiMoveRight;
    private ImageView ivUoiMoveUp;
    private ImageView ivUoiMoveDown;
    private ViewPager vpUoiRelayBtn;    

    private AlertDialog selPushByChDialog;
    private View dialogPushView;
    private boolean[] arrPushByChannelEnable;
    
    private AlertDialog mSystemLogDialog;
    private View dialogSysLogView;
    
    private LinearLayout llSysLogContentList;
    private ScrollView svSysLogContentList;
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;
    private ImageView ivDropIcon;
    private TextView tvDropText;
    private RelativeLayout rlLoadingBox;
    private int AllCount = 0;
    private boolean LoadingFlag = true;
    private boolean AllLoadedFlag = false;
    
    /**
     * These are static and shared by all instances. They are replaced on each save and are null
     * before the first save or after a mismatch.
     */
    public static HashMap<String,String> HddExtraInfoMap;
    public static HashMap<String,String> HddPhysicalInfoMap;
    public static HashMap<String,String> HddPhysicalIndexMap;

    
    public List<AlarmOutOO> listAlarmOutBtns;
    public boolean alarmoutCGIFlag = false;
    public class AlarmOutOO{
    	public int Interface = 1;
    	public int ChannelNo = 1;
    	public String name = "";
    	public boolean Enable = false;
    }
    
    public void initUoiRelayBtnPanel(String iooStr) {
    	alarmoutCGIFlag  = false;
    	// On a null or error reply, the relay button is disabled and listAlarmOutBtns is left as
    	// it was.
    	if (iooStr == null || PelmetraLib.isErrNoToast(iooStr)) {
    		ImageButton ibUoiRelayBtn = (ImageButton) findViewById(R.id.ibUoiBigBtn2);
    		if (ibUoiRelayBtn != null) {
    			ibUoiRelayBtn.setImageResource(R.drawable.uoi_big_btn2_relay_d);
    			ibUoiRelayBtn.setEnabled(false);
    		}	            		
    	}
    	else {
    		String[] arr = iooStr.split("\n");
    		listAlarmOutBtns = new ArrayList<>(); 
    		// The first two response lines are skipped. Only lines with ".Name=" after position 0
    		// become buttons. The third dot-separated field must be "CH" plus digits, or parseInt
    		// throws.
    		for(int i=2; i<arr.length; i++) {
    			if( arr[i].indexOf(".Name=")>0) {
    				AlarmOutOO aOO = new AlarmOutOO();
	    			// Only "Local" maps to 1; any other interface name maps to 2.
	    			aOO.Interface = arr[i].split("\\.")[1].equals("Local")? 1:2;
	        		aOO.ChannelNo = Integer.parseInt(arr[i].split("\\.")[2].replace("CH", ""));
	        		aOO.name = arr[i].split("=")[1];
	        		listAlarmOutBtns.add(aOO);
    			}
    		}
    		int num = listAlarmOutBtns.size();    		
    		
    		LayoutInflater inflater = LayoutInflater.from(this);
        	final List<View> lvUoiRelayBtn = new ArrayList<View>();            	
        	lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page1, null) );
        	// One page always exists, even for zero buttons, plus one page per further four
        	// buttons. For example, 9 buttons give 3 pages. Nine pages is the most, so buttons
        	// past the 36th get no page.
        	if (num>4) {
        		lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page2, null) );
        	}
        	if (num>8) {
        		lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page3, null) );
        	}
        	if (num>12) {
        		lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page4, null) );
        	}
        	if (num>16) {
        		lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page5, null) );
        	}
        	if (num>20) {
        		lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page6, null) );
        	}
        	if (num>24) {
        		lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page7, null) );
        	}
        	if (num>28) {
        		lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page8, null) );
        	}
        	if (num>32) {
        		lvUoiRelayBtn.add( inflater.inflate(R.layout.uoi_live_view_relay_btn_page9, null) );
        	}             	    
        	
        	PagerAdapter relayBtnPagerAdapter = new PagerAdapter() {            		
        		public boolean isViewFromObject(View view, Object object) {
        			// The pager matches pages by identity, so instantiateItem must return the same
        			// view object it adds.
        			return view==object;
        		}
        		public int getCount() {
        			return lvUoiRelayBtn.size();
        		}        		
        		public void destroyItem(ViewGroup container, int position, Object object) {
        			((ViewPager) container).removeView(lvUoiRelayBtn.get(position));
        		}
        		public Object instantiateItem(ViewGroup container, int position) {
        			((ViewPager) container).addView(lvUoiRelayBtn.get(position));
        			return lvUoiRelayBtn.get(position);
        		}
    		};			            
    		vpUoiRelayBtn.setAdapter(relayBtnPagerAdapter);          		               	
    		vpUoiRelayBtn.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
    			public void onPageScrollStateChanged(int state) {
    				// Refreshes on every scroll-state change, so the buttons on a newly shown page
    				// are updated.
    				UpdateRelayButtons();
    			}

    			public void onPageScrolled(int arg0, float arg1, int arg2) {
    			}

    			public void onPageSelected(int arg0) {
    			}
    		});
    		vpUoiRelayBtn.setCurrentItem(0);

    	}	
	}

    private void clickRelay() {
    	// Buttons are refreshed only when the panel is opened.
    	if( !RelayPanelShowFlag) {
    		rlUoiRelayPanel.setVisibility(View.VISIBLE);
    		RelayPanelShowFlag = true;
    		UpdateRelayButtons();
    	}
    	else {
    		rlUoiRelayPanel.setVisibility(View.INVISIBLE);
    		RelayPanelShowFlag = false;
    	}
    }    
    
	public void UpdateRelayButtons() {
		// The callback runs before the buttons are redrawn.
		cb.updateRelayButtons();
		mUILib.displayUoiRelayButtons();
	}
    
    private void clickRelayBtns(int i) {
    	// i must be a valid index into listAlarmOutBtns.
    	AlarmOutOO aOO = listAlarmOutBtns.get(i);
    	// The value sent is the inverse of Enable: an enabled output gets 0 and a disabled one
    	// gets 1. Interface 1 sends "Local"; any other value sends "Camera".
    	String cgi ="&command=output&interface="+ (aOO.Interface==1? "Local":"Camera") +
    			"&ch="+ aOO.ChannelNo +"&value="+ (aOO.Enable? 0:1);
    	cb.setRelayButtonCmd(cgi);
    }

    private void clickUoiAdvance() {
		// Only INVISIBLE counts as hidden, so a GONE panel is set INVISIBLE by this click.
		if (rlUoiAdvancePanel.getVisibility()==View.INVISIBLE) {
			rlUoiAdvancePanel.setVisibility(View.VISIBLE);
			updateUoiStreamTypeBtn();
		}
		else {
			rlUoiAdvancePanel.setVisibility(View.INVISIBLE);
		}
    }
	    
    private void clickUoiOther() {
		if (rlUoiOtherPanel.getVisibility()==View.INVISIBLE) {
			rlUoiOtherPanel.setVisibility(View.VISIBLE);
		}
		else {
			rlUoiOtherPanel.setVisibility(View.INVISIBLE);
		}
    }
    
    private void clickUoiAdvPtz() {
        int chId = cb.getNewCurrentCH();
        // Channels above VideoChNum are ignored.
        if (chId<=o.VideoChNum)
           if(!isLimitedChannel(cb.getNewCurrentCH())) {
        	checkUoiUpperPanels(0);
        	SwipeUoiAdvPtz();
        }
    }
    
    public void SwipeUoiAdvPtz() {
        if (llUoiAdvPtzPanel.getVisibility()==View.INVISIBLE) {
            llUoiAdvPtzPanel.setVisibility(View.VISIBLE);
            ivUoiPtzCtrlCloseBtn.setVisibility(View.VISIBLE);
            
            // The 0-based index comes from getCurrentCH, or from getNewCurrentCH in independent
            // mode. A current channel below 1 makes o.IsNvrCh[chId] throw.
            int chId = cb.getCurrentCH() - 1;
            if (o.IsIndep)
               chId = cb.getNewCurrentCH() - 1;
            
	    	LOG("chId = " + chId + ", o.IsNvrCh[" + chId + "] = " + o.IsNvrCh[chId]);
            // IP cameras show the arrows only for non-guests with pan or tilt. Other devices
            // always show them.
            if (o.IsIPCam) {
            	if (o.GuestFlag==false && (o.myPtzPan[0] || o.myPtzTilt[0])) {
            		showUoiZoomMoveArrows(View.VISIBLE);                    		
            	}
            	else {
            		showUoiZoomMoveArrows(View.INVISIBLE);                    		
            	}
            }                            
            else {
            	showUoiZoomMoveArrows(View.VISIBLE);                    	
            }                     
        } 
        else {
            llUoiAdvPtzPanel.setVisibility(View.INVISIBLE);
            ivUoiPtzCtrlCloseBtn.setVisibility(View.GONE);
            llUoiAdvMenuPanel.setVisibility(View.GONE);
            showUoiZoomMoveArrows(View.INVISIBLE);
        }
        // Called on both show and hide.
        SetPtzSwipe(true);         		
        
        // Only IP cameras update these buttons. Each is enabled for non-guests that have the
        // capability flag or a listed code in BBarBtnDispArr. Other devices keep the buttons'
        // previous state.
        if (o.IsIPCam) {
            boolean zoomEnable = o.GuestFlag==false && (o.myPtzZoom[0] || 
            			PelmetraLib.findIndexOfIntArray(o.BBarBtnDispArr, 2011)>-1 || 
            			PelmetraLib.findIndexOfIntArray(o.BBarBtnDispArr, 2010)>-1);	            		
            setUoiImageViewEnable(R.id.ivUoiAdvPtzZoomInBtn, R.id.tvUoiAdvPtzZoomInBtn, zoomEnable, -1);
            setUoiImageViewEnable(R.id.ivUoiAdvPtzZoomOutBtn, R.id.tvUoiAdvPtzZoomOutBtn, zoomEnable, -1);
            setUoiImageViewEnable(R.id.ivUoiAdvPtzZoomInMaxBtn, R.id.tvUoiAdvPtzZoomInMaxBtn, zoomEnable, -1);
            setUoiImageViewEnable(R.id.ivUoiAdvPtzZoomOutMaxBtn, R.id.tvUoiAdvPtzZoomOutMaxBtn, zoomEnable, -1);
            
            boolean focusEnable = o.GuestFlag==false && (o.myPtzFocus[0] || 
            			PelmetraLib.findIndexOfIntArray(o.BBarBtnDispArr, 2018)>-1 || 
            			PelmetraLib.findIndexOfIntArray(o.BBarBtnDispArr, 2017)>-1);	            		
            setUoiImageViewEnable(R.id.ivUoiAdvPtzFocusInBtn, R.id.tvUoiAdvPtzFocusInBtn, focusEnable, -1);
            setUoiImageViewEnable(R.id.ivUoiAdvPtzFocusOutBtn, R.id.tvUoiAdvPtzFocusOutBtn, focusEnable, -1);
                        
            boolean presetEnable = o.GuestFlag==false && (o.myPtzPreset[0] || 
            			PelmetraLib.findIndexOfIntArray(o.BBarBtnDispArr, 2012)>-1);
            setUoiImageViewEnable(R.id.ivUoiAdvPtzPresetBtn, R.id.tvUoiAdvPtzPresetBtn, presetEnable, -1);        		 
            
            boolean autoPanEnable = o.GuestFlag==false && (o.myPtzAutoPan[0] || 
            			PelmetraLib.findIndexOfIntArray(o.BBarBtnDispArr, 2013)>-1);
            setUoiImageViewEnable(R.id.ivUoiAdvPtzAutoPanBtn, R.id.tvUoiAdvPtzAutoPanBtn, autoPanEnable, -1);            	
        }
    }    
	private void showUoiZoomMoveArrows(int visibility) {
		this.ivUoiMoveLeft.setVisibility(visibility);
		this.ivUoiMoveRight.setVisibility(visibility);
		this.ivUoiMoveUp.setVisibility(visibility);
		this.ivUoiMoveDown.setVisibility(visibility);
    }
    private void clickUoiAdvPtzPreset() {
        int chId = cb.getNewCurrentCH();
        if (chId<=o.VideoChNum) {
            this.PtzSetupShowFlag = !PtzSetupShowFlag;
            if (this.PtzSetupShowFlag) {
            	rlPtzSetupBar.setVisibility(View.VISIBLE);
            	showPresetPanel();
            	chId = cb.getCurrentCH() - 1;
              if (o.IsIndep)
                  chId = cb.getNewCurrentCH() - 1;
              
              // Uses the same index choice as SwipeUoiAdvPtz, so the index must be in range for
              // myPtzPtzCtrlMenu.
              if (o.myPtzPtzCtrlMenu[chId])
                 clickUoiPtzCtrlMenuExitButton(null);
            }
            else {
            	rlPtzSetupBar.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    
    private void clickUoiAdvStream() {
    	int chId = cb.getNewCurrentCH();
    	if (chId<=o.VideoChNum) {
    		checkUoiUpperPanels(101);
    		swipeUoiStreamBtn();
    	}
    }
    
    public void showAdvPushByChannelDialog(boolean[] pushByChannelEnable) {
    	// Stored before the showing check, so an open dialog saves the newest array.
    	arrPushByChannelEnable = pushByChannelEnable;
    	if (selPushByChDialog!=null && selPushByChDialog.isShowing()) return;
    	
    	LayoutInflater inflater = LayoutInflater.from(this);
    	dialogPushView = inflater.inflate(R.layout.live_view_push_by_ch, null);
    	updatePushChView();
    	
    	selPushByChDialog = PelmetraLib.NewAlertDialogBuilder2(this)
				.setTitle(R.string.uoi_live_adv_btn_push)
				.setView(dialogPushView)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dismissAdvPushByChannelDialog();
					}
				})
				.setPositiveButton(android.R.string.ok,  new DialogInterface.OnClickListener(){
				    public void onClick(DialogInterface dialog, int which) {
						savePushByChannel();	    		
						dismissAdvPushByChannelDialog();
				    }
				})
				.create();
    	selPushByChDialog.show();
    }        
    
    private void dismissAdvPushByChannelDialog() {
		if(selPushByChDialog!=null) {
			// dismiss may throw IllegalArgumentException when the window is already detached. The
			// reference is cleared anyway, so the next call builds a new dialog.
			try {
				selPushByChDialog.dismiss();
			}
			catch(IllegalArgumentException e) {}
		}
		selPushByChDialog = null;
    }
    
    private void clickUoiAdvSingleCh() {
    	checkUoiUpperPanels(102);
		SingleChShowFlag = !SingleChShowFlag;
		showSingleChPanel();
	}
    
    private void clickUoiAdvAudioCh() {
    	checkUoiUpperPanels(103);
		AudioChShowFlag = !AudioChShowFlag;
		showAudioChPanel();
	}
    
    private void clickUoiAdvMicrophoneCh() {
    	checkUoiUpperPanels(1031);
		NvrMicrophoneShowFlag = !NvrMicrophoneShowFlag;
		showNvrMicrophonePanel();
	}
    
    private void clickUoiAdvPush() {
        checkUoiUpperPanels(0);
        cb.getPushByChannel();
    }

    private void clickUoiOtherSystemLog() {
    	if(mSystemLogDialog != null && mSystemLogDialog.isShowing())
    		return;
    	
    	LayoutInflater inflater = LayoutInflater.from(this);
    	dialogSysLogView = inflater.inflate(R.layout.live_view_system_log, null);
    	
    	mSystemLogDialog = PelmetraLib.NewAlertDialogBuilder(this)
				.setTitle(R.string.uoi_live_other_log)
				.setView(dialogSysLogView)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.create();
    	mSystemLogDialog.show();
    	
    	// Animation
		mFlipAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		
		mReverseFlipAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);
    	
	    svSysLogContentList = (ScrollView) dialogSysLogView.findViewById(R.id.svContentList);
	    svSysLogContentList.setOnTouchListener(touchScrollView);
	    llSysLogContentList = (LinearLayout) dialogSysLogView.findViewById(R.id.llContentList);
	    llSysLogContentList.removeAllViews();
	    // Resets the paging state and requests the first page.
	    refreshSysLog();
	    
    }
    
    public void showOtherSystemLogDialog(String sysLog) {
    	
    	// A null or error reply shows an alert and leaves the list unchanged.
    	if(sysLog == null || PelmetraLib.isErr(this, sysLog)) {
    		PelmetraLib.showAlarmDialogOK(mContext, "No Log", "No System Log.");
    		return;
    	}
    	
    	updateSysLogView(sysLog);
    }
    
    public void saveHddExtraInfo(String iooStr){
    	String info = PelmetraLib.getCgiVal(iooStr, "hdd_extra_info=");
    	Log.v("GGG", "saveHddExtraInfo info="+info);
    	// An empty value returns early, and the previous static map stays.
    	if(info.equals("")){
    		return;
    	}
    	// If "remap," is missing, indexOf returns -1 and parsing starts at offset 5.
    	int remapIndex=info.indexOf("remap,")+6;
    	int remapPos=info.indexOf(",", remapIndex);
    	// Keeps the text after "remap," up to the next comma, or up to but not including the last
    	// character when no comma follows. For example, "remap,a=1&b=2," yields "a=1&b=2", and so
    	// does "remap,a=1&b=2;".
    	String remapData = info.substring(remapIndex, (remapPos<remapIndex)?info.length()-1:remapPos);
    	
    	HddExtraInfoMap= new HashMap<String,String>();
    	String[] array= remapData.split("&");
    	for (int i = 0; i < array.length; i++) {
    		String[] array_raw= array[i].split("=");
    		if(array_raw.length==2){
    			HddExtraInfoMap.put(array_raw[0], array_raw[1]);
    		}
		}
    }

    public void saveHddPhysicalInfo(String iooStr){
    	String info = PelmetraLib.getCgiVal(iooStr, "total_num=");
    	Log.v("GGG", "saveHddPhysicalInfo info="+info);
    	if(info.equals("")){
    		return;
    	}
    	String physicalInfo = info;
    	String[] array= physicalInfo.split("&");
    	// An empty first field also keeps the previous maps.
    	if(array[0].equals("")){
    		return;
    	}
    	HddPhysicalInfoMap= new HashMap<String,String>();
    	HddPhysicalIndexMap= new HashMap<String,String>();
    	String prevKeyName="";
    	// Starts at 1 because the first "&" field is not a key pair. A key without "_" starts a
    	// new entry. A key with "_" is kept only if it is exactly the previous key plus "_index".
    	// For example, "2&A=x&A_index=0&B=y" gives info {A:x, B:y} and index {A:0}.
    	for (int i = 1; i < array.length; i++) {
    		String[] array_raw= array[i].split("=");
    		if(array_raw.length==2){
	    		if(array_raw[0].indexOf("_")<0){
	    			prevKeyName=array_raw[0];
	    			HddPhysicalInfoMap.put(prevKeyName, array_raw[1]);
	    		}else{
	    			if(!array_raw[0].equals(prevKeyName+"_index"))
	    				continue;
	    			HddPhysicalIndexMap.put(prevKeyName, array_raw[1]);
	    		}
    		}
		}
    	// Every info key must have a matching index. If the counts differ, both maps become null,
    	// so readers must handle null.
    	if(HddPhysicalInfoMap.size()!=HddPhysicalIndexMap.size()){
    		HddPhysicalInfoMap=null;
    		HddPhysicalIndexMap=null;
    		Log.e("GGG", "HddPhysicalIndexMap.size() not map!!!");
    	}
    }

    
    private void updateSysLogView(String iooStr) {
    	
    	// AllCount 0 marks the first page. The list is cleared, which also drops the loading item
    	// from refreshSysLog, and the refresh header takes index 0 and is counted in AllCount.
    	if(this.AllCount == 0) {
    		llSysLogContentList.removeAllViews();
    		
	    	View view = View.inflate(this, R.layout.live_view_list_refresh_item, null);
	    	this.ivDropIcon = (ImageView) view.findViewById(R.id.ivDropIcon);
	    	this.tvDropText = (TextView) view.findViewById(R.id.tvDropText);
	    	llSysLogContentList.addView(view);
	    	this.AllCount ++;
    	}
    	else {
    		// On later pages, AllCount equals the header plus all rows so far, so this index is
    		// the loading item added after the last row.
    		llSysLogContentList.removeViewAt(this.AllCount);
    	}
    	
    	int pageSize = 18;
    	String[] iooArr = iooStr.split("\n");
    	int tempAdded = 0;
    	// The first two response lines are skipped. Each remaining line must split into at least
    	// four space-separated fields, or reading subArr[3] throws.
    	for(int i = 2; i < iooArr.length; i ++) {
    		String[] subArr = iooArr[i].split(" ");
    		View view = View.inflate(this, R.layout.live_view_system_log_list_item, null);
    		((TextView) view.findViewById(R.id.tvTitle)).setText(parseSysLogInfo(subArr));
    		((TextView) view.findViewById(R.id.tvSubTitle)).setText(subArr[2] + " " + subArr[3]);    		
    		llSysLogContentList.addView(view);
    		this.AllCount ++;
    		tempAdded++;
    	}
    	// A page of fewer than 18 rows is the last one. Exactly 18 rows appends a loading item for
    	// the next page, even if nothing more exists.
    	if(tempAdded < pageSize) {
    		this.AllLoadedFlag = true;
    	}
    	else {
    		addLoadingItem(true);
    	}
    	// Cleared so the next page can be requested.
    	this.LoadingFlag = false;
    	
    	setContentListPadding(0);
    }
    
    private void addLoadingItem(boolean hitem) {
    		View view = View.inflate(this, R.layout.live_view_list_loading_item, null);
    		rlLoadingBox = (RelativeLayout) view.findViewById(R.id.rlLoadingBox);
	    	llSysLogContentList.addView(view);
    	}
    
    private void refreshSysLog() {
    	if(llSysLogContentList != null) {
	    	llSysLogContentList.removeAllViews();
	    	this.LoadingFlag = true;
	    	this.AllLoadedFlag = false;
	    	this.AllCount = 0;
    		addLoadingItem(true);
    		cb.getSystemLog(true);
    	}
    }
    
    private void checkScrollEnd() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(200);
					// Posts two checks, at 200 ms and 600 ms after the start. An interrupt skips
					// the rest silently.
					checkScrollEndHandler.sendEmptyMessage(0);
					Thread.sleep(400);
					checkScrollEndHandler.sendEmptyMessage(0);
				}catch(Exception e) {}
			}
		}).start();
    }
    
    private void GetSysLog() {
    	LoadingFlag = true;
    	cb.getSystemLog(false);
    }
    
    private void setContentListPadding(int px) {
		if(this.llSysLogContentList != null) {
	    	// The clamp applies before the sc(-132) offset, so the final top padding can still be
	    	// negative.
	    	px = px < 0 ? 0 : px;		// NOTICE: px can't be negative.
	    	int dpPdg = sc(-132);
	    	px = px + dpPdg;
	    	
	    	llSysLogContentList.setPadding(llSysLogContentList.getPaddingLeft(),
					  px, llSysLogContentList.getPaddingRight(),
					  llSysLogContentList.getPaddingBottom());			 
	    }
    }
}
