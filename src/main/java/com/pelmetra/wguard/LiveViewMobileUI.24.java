package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class LiveViewMobileUI extends Activity implements
			   TypeDefine {
	public Callback cb;
	
    public LiveOO o = new LiveOO();
    public LiveViewMobileUI_Lib mUILib;
    private Context mContext;

	public boolean bPortrait = true;

    public boolean Nvr_Mic_Support = false;
    
    public boolean SpeakerEnable = false;
    public boolean SpeakerOpen = false;
    public boolean IPCamAudioOpen = false;
    
    public int NvrSpeakerCh = 0;
    
    public boolean NvrMicrophoneShowFlag = false; //show or hide microphone panel. Default hide panel
    
    private boolean isRollingDoorEnable = true;
    
    public boolean doorCGIFlag = false;
    
    /**
     * One overhead-door control button parsed from the device reply. VideoChannel defaults to "1"
     * when the reply gives none.
     */
    public class ControlOO {
		public String Item = "";
		public String Name = "";
		public String Vendor = "";
		public String ID = "";
		public String Baudrate = "";
		public String VideoChannel = "1";
	}
    public List<ControlOO> listControlBtns;
    private List<View> lvUoiControlBtn;
    boolean[] bUoiControlPanel;
    private LinearLayout llUoiControlPanel;
    
    private ViewPager vpUoiMultiCut;
    private ViewPager vpUoiBigBtn;
    private ViewPager vpUoiRelayBtn;
    private ViewPager vpUoiControlBtn;
    
    private List<View> lvNvrMicrophoneCh;
    
    public TextView tvUoiMicrophoneChTitle;
    private RelativeLayout rlUoiMicrophonePanel;
    private ImageView ivMicrophone;
    private ImageView ivMicAnim;
    private ViewPager vpNvrMicrophone;
    
    String[] arrNvrMic;
    
    public void setUoiMainPanel() {
    	
    	vpUoiMultiCut = (ViewPager) findViewById(R.id.vpUoiMultiCut);
    	vpUoiBigBtn = (ViewPager) findViewById(R.id.vpUoiBigBtn);
    	vpUoiRelayBtn = (ViewPager) findViewById(R.id.vpUoiRelayBtn);
    	vpUoiControlBtn = (ViewPager) findViewById(R.id.vpUoiControlBtn);
    	
    	if(o.isPelmetraLiteIPCFlag || o.IsIPCam) {
    		
    		// For lite IPC, "high" resolution selects the HQ icon for button 2041.
    		boolean isIPCHQ = o.liteipc.Resolution.equals("high");
    		int id_h = isIPCHQ ? R.drawable.uoi_big_btnc_hq : R.drawable.uoi_big_btnc_lq;
    		int[] uoi_live_audio_btn = {2041, id_h, R.string.devHighResolution, 1};

    		int[][] uoi_live_cut_btn = { 
    					{2039, R.drawable.uoi_big_btnb_audio_on, R.string.uoi_live_other_audio, 1},
    					{2040, R.drawable.uoi_big_btnb_mic, R.string.uoi_live_other_mic, 1},
    					uoi_live_audio_btn,
    					{2042, R.drawable.uoi_big_btnb_ptz, R.string.uoi_live_adv_btn_ptz, 1} };
			initUoiPanel(vpUoiMultiCut, uoi_live_cut_btn);
    		
			int[][] uoi_live_big_btn = { 
					{2044, R.drawable.uoi_big_btn3_snapshot, R.string.snapshot , 1},
					{2043, R.drawable.uoi_big_btn6_record, R.string.uoi_live_big_btn_6_record, 1}};
			initUoiPanel(vpUoiBigBtn, uoi_live_big_btn);

			ivMicrophone = (ImageView) findViewById(R.id.ivUoiMicrophoneBtn);
			ivMicrophone.setOnTouchListener(touchMicrophone);
			ivMicAnim = (ImageView) findViewById(R.id.ivUoiMicrophoneBtnAnim);
			
	        vpNvrMicrophone = (ViewPager) findViewById(R.id.vpNvrMicrophone);
			
			if(o.IsIPCam) {
				
				if(o.AudioEnable.equals("false")) {
					// The disabled audio button's icon still reflects whether IPCam audio is
					// currently open.
					int audio_id = !IPCamAudioOpen ? R.drawable.uoi_big_btnb_audio_off : R.drawable.uoi_big_btnb_audio_on;
					setUoiImageButtonEnable(2039, 102039, false, audio_id);
				}
				setUoiImageButtonEnable(2040, 102040, false, R.drawable.uoi_big_btnb_mic);
				// For IPCam, this overrides the icon chosen above: Quality "0" shows HQ and any
				// other value shows LQ.
				setUoiImageButtonEnable(2041, 102041, true, !o.Quality.equals("0") ? R.drawable.uoi_big_btnc_lq : R.drawable.uoi_big_btnc_hq);
			}
			
    	}else {

        	initUoiMultiCutPanel();
        	initUoiBigBtnPanel();    	
            // The audio button is enabled when audio is reported "true" or mute is supported.
            setUoiAudioChPanel(o.AudioEnable.equals("true") || o.IsSupportAudioMute);        
            setUoiNvrMicrophoneChPanel();
    	}
    }
    
    private void setUoiAudioChPanel(boolean bStauts) {
		ImageButton uoi_live_other_audio_btn = (ImageButton) findViewById(R.id.ibUoiOtherAudioBtn);
		// The icon is replaced only when enabled. A disabled button keeps its layout icon.
		uoi_live_other_audio_btn.setEnabled(bStauts);
		if(bStauts)
			uoi_live_other_audio_btn.setImageResource(R.drawable.uoi_live_other_audio_ch);
	}
    
    private void setUoiNvrMicrophoneChPanel() {
    	
    	Log.v("AAA","Nvr_Mic_Support = " + Nvr_Mic_Support);
    	
		ImageButton uoi_live_other_mic_btn = (ImageButton) findViewById(R.id.ibUoiOtherMicBtn);		
    	if(!Nvr_Mic_Support) {
    		uoi_live_other_mic_btn.setEnabled(false);
    	}else {
    		uoi_live_other_mic_btn.setImageResource(R.drawable.uoi_live_other_mic);
    		uoi_live_other_mic_btn.setEnabled(true);
    		
    		ivMicrophone = (ImageView) findViewById(R.id.ivUoiMicrophoneBtn);
			ivMicrophone.setOnTouchListener(touchMicrophone);
			ivMicAnim = (ImageView) findViewById(R.id.ivUoiMicrophoneBtnAnim);
    		
       		// An empty channel list still splits into one element, so at least one page is always
       		// built.
       		arrNvrMic = o.AudioOutChannelList.split(",");
    		vpNvrMicrophone = (ViewPager) findViewById(R.id.vpNvrMicrophone);
    		
    		LayoutInflater mInflater = getLayoutInflater();
    		mInflater = LayoutInflater.from(this);
    		
    		// one page per six microphone channels
    		lvNvrMicrophoneCh = new ArrayList<View>();
    		lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page1, null));
    		// Page count is ceil(channels / 6), capped at 11. For example, 13 channels give 3
    		// pages, and 70 channels still give 11.
    		if(arrNvrMic.length > 6)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page2, null));
    		if(arrNvrMic.length > 12)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page3, null));
    		if(arrNvrMic.length > 18)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page4, null));
    		if(arrNvrMic.length > 24)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page5, null));
    		if(arrNvrMic.length > 30)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page6, null));
    		if(arrNvrMic.length > 36)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page7, null));
    		if(arrNvrMic.length > 42)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page8, null));
    		if(arrNvrMic.length > 48)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page9, null));
    		if(arrNvrMic.length > 54)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page10, null));
    		if(arrNvrMic.length > 60)
    			lvNvrMicrophoneCh.add(mInflater.inflate(R.layout.live_view_nvr_mic_ch_page11, null));
    		
    		PagerAdapter mPagerAdapter = new PagerAdapter() {
    			@Override
    			public boolean isViewFromObject(View view, Object obj) {
    				return view == obj;
    			}
    			@Override
    			public int getCount() {
    				return lvNvrMicrophoneCh.size();
    			}
    			@Override
    			public void destroyItem(ViewGroup container, int position, Object object) {
    				((ViewPager) container).removeView(lvNvrMicrophoneCh.get(position));
    			}
    			@Override
    			public Object instantiateItem(ViewGroup container, int position) {
    				((ViewPager) container).addView(lvNvrMicrophoneCh.get(position));
    				return lvNvrMicrophoneCh.get(position);
    			}
    		};
    		
    		vpNvrMicrophone.setAdapter(mPagerAdapter);
    		vpNvrMicrophone.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
    			@Override
    			public void onPageSelected(int position) {
    			}

				@Override
				public void onPageScrollStateChanged(int state) {
			        // Microphone buttons are redrawn on every scroll state change, including when
			        // a swipe settles.
			        mUILib.displayNvrMicrophoneButtons();
				}

    			@Override
    			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    			
    			}
    		});
    			
    		vpNvrMicrophone.setCurrentItem(0);

    	}
	}
    
    private void showUoiNvrMicrophonePanel() {
    	
    	// The channel pager shows only in portrait and only while the microphone panel flag is
    	// set.
    	vpNvrMicrophone.setVisibility((bPortrait && NvrMicrophoneShowFlag) ? View.VISIBLE : View.GONE );
    	
    	String tmpStr = "";
    	if(SpeakerEnable) {
    		rlUoiMicrophonePanel.setVisibility(View.VISIBLE);
    		
    		try {
    			
    			// Speaker channel 0 is labelled with the first channel-list entry. Other channels
    			// use their title unless it is null, "null" or empty, in which case they show
    			// "CH<n>".
    			if( NvrSpeakerCh == 0)
    				tmpStr = arrNvrMic[0];
    			else if (o.ChannelTitle[NvrSpeakerCh] != null && !o.ChannelTitle[NvrSpeakerCh].equals("null") && !o.ChannelTitle[NvrSpeakerCh].equals(""))
    				tmpStr = o.ChannelTitle[NvrSpeakerCh];
    			else
    				tmpStr = "CH" + NvrSpeakerCh;
    		} catch(Exception e) {}
    		tvUoiMicrophoneChTitle.setText(tmpStr);

    	}
    	else {
    		rlUoiMicrophonePanel.setVisibility(View.GONE);
    		tvUoiMicrophoneChTitle.setText("");
    		// Disabling the speaker also closes an open speaker through the callback, so
    		// SpeakerOpen never stays true while the panel is hidden.
    		if(SpeakerOpen) {
        		cb.clickSpeaker(false);
        		SpeakerOpen = false;
        	}
    	}
    	if(NvrMicrophoneShowFlag) {
    		mUILib.displayNvrMicrophoneButtons();
    	}
    }
    
    private void initUoiMultiCutPanel() {    	
    	// Old pages are cleared before a new adapter is set, so re-initialising does not stack
    	// stale views.
    	vpUoiMultiCut.removeAllViews();
    	LOG(LL.V, "initUoiMultiCutPanel() bPortrait=" + bPortrait);
    	
    	final List<View> lvUoiMultiCutPanel = mUILib.GetUoiMultiCutBtnListView();
    	
       	// instantiateItem returns the page view itself, which is why isViewFromObject can compare
       	// by identity.
       	PagerAdapter mPagerAdapter = new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}
			
			@Override
			public int getCount() {
				return lvUoiMultiCutPanel.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {			
				((ViewPager) container).removeView(lvUoiMultiCutPanel.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(lvUoiMultiCutPanel.get(position));
				return lvUoiMultiCutPanel.get(position);
			}
		};

		vpUoiMultiCut.setAdapter(mPagerAdapter);
		vpUoiMultiCut.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		vpUoiMultiCut.setCurrentItem(0);
		
		ImageView ivCut = (ImageView) findViewById(R.id.ivUoiCut04_h);
		// Split-layout thresholds: 4-way needs more than 1 channel, 6-way more than 4, 9-way more
		// than 6, and 16-way more than 12. For example, 8 channels enable 4, 6 and 9 but not 16.
		ivCut.setImageResource((o.VideoChNum > 1)? R.drawable.uoi_live_cut_04 : R.drawable.uoi_live_cut_04_d);
		ivCut.setEnabled(o.VideoChNum > 1);
		
		ivCut = (ImageView) findViewById(R.id.ivUoiCut06_h);
		ivCut.setImageResource((o.VideoChNum > 4)? R.drawable.uoi_live_cut_062 : R.drawable.uoi_live_cut_062_d);
		ivCut.setEnabled(o.VideoChNum > 4);
		
		ivCut = (ImageView) findViewById(R.id.ivUoiCut09_h);
		ivCut.setImageResource((o.VideoChNum > 6)? R.drawable.uoi_live_cut_09 : R.drawable.uoi_live_cut_09_d);
		ivCut.setEnabled(o.VideoChNum > 6);
		
		ivCut = (ImageView) findViewById(R.id.ivUoiCut16_h);
		ivCut.setImageResource((o.VideoChNum > 12)? R.drawable.uoi_live_cut_16 : R.drawable.uoi_live_cut_16_d);
		ivCut.setEnabled(o.VideoChNum > 12);

    }
    
    public void initUoiBigBtnPanel() {    	
    	LayoutInflater mInflater = getLayoutInflater();
		mInflater = LayoutInflater.from(this);
		
		final List<View> lvUoiBigBtn = new ArrayList<View>();
		lvUoiBigBtn.add(mInflater.inflate(R.layout.uoi_live_view_big_btn_page1, null));
		lvUoiBigBtn.add(mInflater.inflate(R.layout.uoi_live_view_big_btn_page2, null));
		
		PagerAdapter mPagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
		}
		@Override
		public int getCount() {
		return lvUoiBigBtn.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(lvUoiBigBtn.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(lvUoiBigBtn.get(position));
		return lvUoiBigBtn.get(position);
		}
		};
		
    	vpUoiBigBtn.setAdapter(mPagerAdapter);
    	vpUoiBigBtn.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
			// Both panel checks run on every scroll state change of the big-button pager.
			checkPanels(0);
			checkUoiPanels(0);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		}
		
		@Override
		public void onPageSelected(int position) {
			
		}
		});

    	vpUoiBigBtn.setCurrentItem(0);
    	
    }
    

    // parses "OverheadDoor.I<item>.<key>=<value>" lines, starting from the third line
    public void initUoiControlBtnPanel(String str) {
    	doorCGIFlag = false;
    	// The "403" check runs before the error return below, so rolling-door use is turned off
    	// even when the reply counts as an error.
    	if(str != null && str.startsWith("403")) {
    		
    		isRollingDoorEnable = false;
    	}
    	
    	if(str == null || PelmetraLib.isErrNoToast(str)) {
    		return;
    	}
    	    	
    	String[] strRet = str.split("\n");
    	
    	ControlOO lastCBO = null;
    	// The list is replaced on every successful parse. With zero buttons the method returns
    	// before the pager is touched.
    	listControlBtns = new ArrayList<ControlOO>();
    	
		// The first two response lines are skipped; only lines beginning exactly with
		// "OverheadDoor.I" are parsed.
		for (int i = 2; i < strRet.length; i++) {
			String tmpStr = strRet[i];
        	if (tmpStr.indexOf("OverheadDoor.I") != 0) {
        		continue;
        	}
        	
        	try {
	        	// A ".Name=" line opens a new button and stores the previous one. Vendor, ID,
	        	// Baudrate or VideoChannel lines before any Name line hit a null lastCBO; the
	        	// catch below drops them.
	        	if (tmpStr.indexOf(".Name=") > 0) { // a new Control Button
	        		if(lastCBO != null) {
	        			listControlBtns.add(lastCBO);
	        		}
	        		// This local o shadows the field o in this block. For
	        		// "OverheadDoor.I3.Name=Gate", Item becomes "3" and Name becomes "Gate".
	        		String[] o = tmpStr.replace("OverheadDoor.I", "").split("\\.");
	        		
	        		lastCBO = new ControlOO();
	        		lastCBO.Item = o[0];
	            	// split("=")[1] keeps only the text between the first and second '=', so
	            	// "Name=a=b" yields "a". An empty value throws here, is caught, and leaves the
	            	// field at its default.
	            	lastCBO.Name = tmpStr.split("=")[1];            	
	        	}else if (tmpStr.indexOf(".Vendor=") > 0) {
	        		lastCBO.Vendor = tmpStr.split("=")[1];
	        	}else if (tmpStr.indexOf(".ID=") > 0) {
	        		lastCBO.ID = tmpStr.split("=")[1];
	        	}else if (tmpStr.indexOf(".Baudrate=") > 0) {
	        		lastCBO.Baudrate = tmpStr.split("=")[1];
	        	} else if (tmpStr.indexOf(".VideoChannel=") > 0) {
	        		lastCBO.VideoChannel = tmpStr.split("=")[1];
	        	}
        	} catch(Exception e) {}
		}
		
		if(lastCBO != null) 
			listControlBtns.add(lastCBO);
		
		int len = listControlBtns.size();
		Log.v("BBB","listControlBtns.size() len=" + len);
		if(len < 1) return;
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		
		lvUoiControlBtn = new ArrayList<View>();
		for(int i = 0; i < len; ++i) {
			lvUoiControlBtn.add(mInflater.inflate(R.layout.uoi_live_view_control_btn_page, null));
		}
		// One flag per page, indexed the same as listControlBtns and lvUoiControlBtn.
		bUoiControlPanel = new boolean[len];
		
		PagerAdapter mPagerAdapter = new PagerAdapter() {		
		@Override
		public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
		}
		@Override
		public int getCount() {
		return lvUoiControlBtn.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(lvUoiControlBtn.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(lvUoiControlBtn.get(position));
		return lvUoiControlBtn.get(position);
		}
		};
		
		vpUoiControlBtn.setAdapter(mPagerAdapter);
		vpUoiControlBtn.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			UpdateControlButtons(position);
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {			
		}
		@Override
		public void onPageScrollStateChanged(int state) {			
		}
		});

		vpUoiControlBtn.setCurrentItem(0);
    	
    }
    private void UpdateControlButtons(final int page) {
    	
    	if( listControlBtns.size() <= page) return;
    	
    	final ControlOO mControlOO = listControlBtns.get(page);
		try {
        	// This runs on every page selection, before the once-only check, so moving between
        	// pages always switches the video channel. A non-numeric VideoChannel is ignored and
        	// the channel stays as it was.
        	BtnToSetDVRCH(Integer.parseInt(mControlOO.VideoChannel));
		} catch(Exception ex) {}
    	
    	// each page is set up only once
    	if(bUoiControlPanel[page])
    		return;
    	bUoiControlPanel[page] = true;
    	
    	// The command prefix keeps the vendor, ID, baudrate and item values from first setup. Only
    	// the URL-encoded name is appended later.
    	final String strAction = "edit&vendor=" + mControlOO.Vendor + "&id=" + mControlOO.ID 
    						+ "&baudrate=" + mControlOO.Baudrate + "&item=" + mControlOO.Item 
    						+ "&name=";
    	
    	final String strItem = mControlOO.Item;
        final View o = lvUoiControlBtn.get(page);
        
        final EditText etControlId = (EditText) o.findViewById(R.id.idControlIdEdit);

        if(etControlId != null ) {
        	etControlId.setText(mControlOO.ID);
        }

        final EditText etNameEdit = (EditText) o.findViewById(R.id.idControlNameEdit);
        if(etNameEdit != null ) {
        	etNameEdit.setText(mControlOO.Name);  

        	etNameEdit.addTextChangedListener(new TextWatcher() { 
        		@Override 
        		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) { 
        			final String newStr = s.toString();
        			if(newStr.equals("")) return;
        			if(PelmetraLib.isOverheadDoorNameInvalid(newStr)) {
        				String msg = String.format(mContext.getString(R.string.ruleInputErr), mContext.getString(R.string.uoi_live_ctrl_btn_name));
        				PelmetraLib.showToast(mContext, msg);
        				final String oldStr = etNameEdit.getText().toString();
        				
        				// setText calls this watcher again with the filtered text. If that text is
        				// empty, the check above stops it.
        				etNameEdit.setText(PelmetraLib.filterOverheadDoorNameRule(oldStr));
        			}
        		} 
        		@Override 
        		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) { 
        			//Do nothing
        		} 
        		@Override 
        		public void afterTextChanged(final Editable s) { 
        			//Do nothing
        		} 
        	}); 
        	
        	etNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
    			@Override
    			public boolean onEditorAction(TextView v, int actionId,
    					KeyEvent event) {

    				boolean handled = false;
    				if (actionId == EditorInfo.IME_ACTION_DONE) {
    					
    					final String newStr = etNameEdit.getText().toString();
    					// An empty or unchanged name consumes the Done action without sending
    					// anything.
    					if(newStr.equals("") || mControlOO.Name.equals(newStr)) return true;
    					
	    				LOG("onEditorAction -> newStr = " + newStr + ", mControlOO.Name = " + mControlOO.Name);
	    				
	    				String encoded_name =  PelmetraLib.UrlEncode(newStr);
	            		String actionStr = strAction + encoded_name;
	            		
	            		cb.setControlButtonCmd(actionStr);
	    				
	    				cb.genControlDoorName(newStr, strItem);
	    				
	            		// Name is updated after both callbacks. The focus-loss handler then shows
	            		// the new name instead of the old one.
	            		mControlOO.Name = newStr;
	            		
	            		PelmetraLib.hideVirtualKeyboard(mContext, etNameEdit);
    					handled = true;
    				}
    				return handled;
    			}
    		});
        	etNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    			@Override
    			public void onFocusChange(View v, boolean hasFocus) {
    				if(!hasFocus) {
    					// Losing focus throws away any edit not confirmed with Done by restoring
    					// the stored name.
    					etNameEdit.setText(mControlOO.Name);
    				}
    			}
    		});
        	
        } 
        
		ImageView arrRight = (ImageView) o.findViewById(R.id.ivUoiControlArrowRight);
		// Arrows are only ever made visible. That suffices because each page is set up once. The
		// right arrow appears only when a later page exists.
		if(arrRight != null && listControlBtns.size() > page+1) {
			arrRight.setVisibility(View.VISIBLE);
		}
		
		ImageView arrLeft = (ImageView) o.findViewById(R.id.ivUoiControlArrowLeft);
		if(arrLeft != null && page > 0) {
			arrLeft.setVisibility(View.VISIBLE);
		}
    }

    private void clickControl() {
    	// With a null cb the permission check is skipped.
    	if(cb != null && cb.HasNoDoorPermission()) {
    		PelmetraLib.showToast(this, R.string.notSupport);
    		return;
    	}
    	
    	if(listControlBtns != null && listControlBtns.size() > 0) {
    		// INVISIBLE keeps the panel's layout space, and the toggle tests for exactly
    		// INVISIBLE.
    		if(vpUoiControlBtn.getVisibility() == View.INVISIBLE) {
    			vpUoiControlBtn.setVisibility(View.VISIBLE);
    			// Page 0 is set up explicitly because setCurrentItem(0) fires no onPageSelected
    			// when the pager is already on page 0.
    			UpdateControlButtons(0);
    			vpUoiControlBtn.setCurrentItem(0);
    		}else {
    			vpUoiControlBtn.setVisibility(View.INVISIBLE);
    		}
    	}else if(llUoiControlPanel.getVisibility() == View.INVISIBLE) {
    		llUoiControlPanel.setVisibility(View.VISIBLE);
    	}else {
    		llUoiControlPanel.setVisibility(View.INVISIBLE);
    	}
    }

    private void SetUoiControlBtnCmd(String cmd) {
    	int currentItem = vpUoiControlBtn.getCurrentItem();
    	// Assumes listControlBtns is non-empty and matches the pager's pages, since the current
    	// page index selects the item.
    	String actionStr = cmd + "&item=" + listControlBtns.get(currentItem).Item;
    	cb.setControlButtonCmd(actionStr);
    }

}
