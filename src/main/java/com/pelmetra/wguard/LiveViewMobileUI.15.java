package com.pelmetra.wguard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelmetra.main.EagleEyes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveViewMobileUI extends Activity implements TypeDefine
{
	public LiveViewMobileUI_Lib mUILib;
	public LiveOO o = new LiveOO();
	
	private int[] PtzBtnArr;
	private ImageView ivMicrophone, ivMicAnim;
	private RelativeLayout rlPlayback, rlRuleEngine, rlSettings, rlIVS, rlFaceRecog;
    private LinearLayout llIPCamAudio;
	private ImageButton ibRecorder, ibRecorder_h, ibSingleCh, ibSingleCh_h, ibAudioCh, ibAudioCh_h, ibMultiCut, ibMultiCut_h, ibNvrMic, ibNvrMic_h;
    
	private ImageView ivMultiCutArrow, ivSingleChArrow, ivAudioChArrow;
	private ScrollView svSingleCh_h, svAudioCh_h, svNvrMicrophone_h;
    private LinearLayout llIPCamAudio_h;
    
	private ViewPager vpSingleCh, vpAudioCh, vpNvrMicrophone;
    public boolean AudioOnEnable = false;
    public boolean IPCamAudioOpen = false;	
    
    public void setMultiCutPanel()
	{
	    ivMultiCutArrow = (ImageView) findViewById(R.id.ivMultiCutArrow);
	    
	    // Every control has an _h twin wired to the same listener, so both layouts react alike.
	    ibMultiCut = (ImageButton) findViewById(R.id.ibMultiCut);
	    ibMultiCut.setImageResource(R.drawable.live_cut);
	    ibMultiCut.setOnClickListener(clickButton);
	    ibMultiCut_h = (ImageButton) findViewById(R.id.ibMultiCut_h);
	    ibMultiCut_h.setImageResource(R.drawable.live_cut);
	    ibMultiCut_h.setOnClickListener(clickButton);
	    
		((ImageButton)findViewById(R.id.ibMultiCut4Ch)).setOnClickListener(clickButton);
		((ImageButton)findViewById(R.id.ibMultiCut4Ch_h)).setOnClickListener(clickButton);

	    // The 6-way split needs both at least six channels and IsIndep. Buttons whose conditions
	    // fail keep their layout defaults and get no listener.
	    if(o.VideoChNum>=6 && o.IsIndep)
	    {
	    	ImageButton ibMultiCut6Ch = (ImageButton)findViewById(R.id.ibMultiCut6Ch);
		    ImageButton ibMultiCut6Ch_h = (ImageButton)findViewById(R.id.ibMultiCut6Ch_h);
		    ibMultiCut6Ch.setImageResource(R.drawable.live_6ch);
		    ibMultiCut6Ch.setOnClickListener(clickButton);
		    ibMultiCut6Ch_h.setImageResource(R.drawable.live_6ch2_w);
		    ibMultiCut6Ch_h.setOnClickListener(clickButton);
	    }
	    // The 9-way split is offered from eight channels up.
	    if(o.VideoChNum>=8)
	    {
	    	ImageButton ibMultiCut9Ch = (ImageButton)findViewById(R.id.ibMultiCut9Ch);
		    ibMultiCut9Ch.setImageResource(R.drawable.live_9ch);
		    ibMultiCut9Ch.setOnClickListener(clickButton);
		    ImageButton ibMultiCut9Ch_h = (ImageButton)findViewById(R.id.ibMultiCut9Ch_h);
		    ibMultiCut9Ch_h.setImageResource(R.drawable.live_9ch_w);
		    ibMultiCut9Ch_h.setOnClickListener(clickButton);
	    }
	    if(o.VideoChNum>=16)
	    {
	    	ImageButton ibMultiCut16Ch = (ImageButton)findViewById(R.id.ibMultiCut16Ch);
		    ibMultiCut16Ch.setImageResource(R.drawable.live_16ch);
		    ibMultiCut16Ch.setOnClickListener(clickButton);
		    ImageButton ibMultiCut16Ch_h = (ImageButton)findViewById(R.id.ibMultiCut16Ch_h);
		    ibMultiCut16Ch_h.setImageResource(R.drawable.live_16ch_w);
		    ibMultiCut16Ch_h.setOnClickListener(clickButton);
		    
		    // The 12-way button and its dividers are made visible only for a super DVR with at
		    // least 16 channels.
		    if(o.IsSuperDvr)
		    {
		    	ImageButton ibMultiCut12Ch = (ImageButton)findViewById(R.id.ibMultiCut12Ch);
		        ibMultiCut12Ch.setOnClickListener(clickButton);
		        ibMultiCut12Ch.setVisibility(View.VISIBLE);
		        findViewById(R.id.ivMultiCut12ChDivider).setVisibility(View.VISIBLE);
		        ImageButton ibMultiCut12Ch_h = (ImageButton)findViewById(R.id.ibMultiCut12Ch_h);
		        ibMultiCut12Ch_h.setOnClickListener(clickButton);
		        ibMultiCut12Ch_h.setVisibility(View.VISIBLE);
		        findViewById(R.id.ivMultiCut12ChDivider_h).setVisibility(View.VISIBLE);
		    }
	    }
	    
	    // Full sequence is shown only when IsIndep is set.
	    if(o.IsIndep)
	    {
	    	ImageButton ibFullSequence = (ImageButton)findViewById(R.id.ibFullSequence);
	    	ibFullSequence.setVisibility(View.VISIBLE);
	    	ibFullSequence.setOnClickListener(clickButton);
	    	ImageButton ibFullSequence_h = (ImageButton)findViewById(R.id.ibFullSequence_h);
	    	ibFullSequence_h.setVisibility(View.VISIBLE);
	    	ibFullSequence_h.setOnClickListener(clickButton);
	    }
	}
    
	boolean[] SingleChEnable;
	private List<View> lvSingleCh;
    String[] arrNvrMic;
    
    public void setNvrMicrophonePanel()
    {
    	// The NVR microphone panel takes over the single-channel button, pager and scroll view, so
    	// it and setSingleChPanel should not both run on one screen. Whichever runs last owns
    	// their images and listeners.
    	ibNvrMic = (ImageButton) findViewById(R.id.ibSingleCh);	//Reuse single channel button
        ibNvrMic.setImageResource(R.drawable.live_nvr_microphone_w);
        ibNvrMic.setOnClickListener(clickButton);
        ibNvrMic_h = (ImageButton) findViewById(R.id.ibSingleCh_h);
        ibNvrMic_h.setImageResource(R.drawable.live_nvr_microphone_w);
        ibNvrMic_h.setOnClickListener(clickButton);
        // SingleChEnable must be allocated before this runs, or Arrays.fill throws a
        // NullPointerException.
        Arrays.fill(SingleChEnable, true);
        
        ivMicrophone = (ImageView) findViewById(R.id.ivMicrophone);
        ivMicrophone.setOnTouchListener(touchMicrophone);
        setViewMargins(ivMicrophone, 0, 0, 0, sc(64));
        
        ivMicAnim = (ImageView) findViewById(R.id.ivMicAnim);
        setViewMargins(ivMicAnim, 0, 0, 0, sc(-52));
        
        arrNvrMic = o.AudioOutChannelList.split(",");
        // Only the IsOemUoi layout has its own microphone pager; otherwise the single-channel
        // pager is reused.
        vpNvrMicrophone = (ViewPager) findViewById(EagleEyes.IsOemUoi?R.id.vpNvrMicrophone:R.id.vpSingleCh);
        ivSingleChArrow = (ImageView) findViewById(R.id.ivSingleChArrow);
        
        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);
        // This field is shared with setSingleChPanel. Each adapter reads the field on every call
        // rather than keeping its own list, so reassigning it changes the pages of any adapter
        // already built by either method.
        lvSingleCh = new ArrayList<View>();
        lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page1, null));
        // Each page holds six entries, so 13 entries give three pages. Page one is always added,
        // and anything beyond 66 entries has no page.
        if(arrNvrMic.length>6) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page2, null));
        if(arrNvrMic.length>12) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page3, null));
        if(arrNvrMic.length>18) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page4, null));
        if(arrNvrMic.length>24) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page5, null));
        if(arrNvrMic.length>30) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page6, null));
        if(arrNvrMic.length>36) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page7, null));
        if(arrNvrMic.length>42) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page8, null));
        if(arrNvrMic.length>48) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page9, null));
        if(arrNvrMic.length>54) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page10, null));
        if(arrNvrMic.length>60) lvSingleCh.add(inflater.inflate(R.layout.live_view_nvr_mic_ch_page11, null));
        
        PagerAdapter mPagerAdapter = new PagerAdapter()
        {
			@Override
			public int getCount() {
				return lvSingleCh.size();
			}
			
			// The page is detached but kept in the list, so the same inflated view is added back
			// when the pager returns to it.
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(lvSingleCh.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(lvSingleCh.get(position));
				return lvSingleCh.get(position);
			}

			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
		};
		
		vpNvrMicrophone.setAdapter(mPagerAdapter);
		vpNvrMicrophone.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0){mUILib.displayNvrMicrophoneButtons();}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2){}
			@Override
			public void onPageSelected(int arg0){}
		});
		// Always reopens on the first page, whatever page was shown before.
		vpNvrMicrophone.setCurrentItem(0);
		
		svNvrMicrophone_h = (ScrollView) findViewById(R.id.svSingleCh_h);	//Reuse single channel scroll view
		// Clearing first keeps repeated calls from stacking content, since a ScrollView accepts
		// only one direct child.
		svNvrMicrophone_h.removeAllViews();
		svNvrMicrophone_h.addView(inflater.inflate(R.layout.live_view_nvr_mic_ch_h, null));
    }
    
    public void setSingleChPanel()
	{
	    ibSingleCh = (ImageButton) findViewById(R.id.ibSingleCh);
	    ibSingleCh.setImageResource(R.drawable.live_ch);
	    ibSingleCh.setOnClickListener(clickButton);
	    ibSingleCh_h = (ImageButton) findViewById(R.id.ibSingleCh_h);
	    ibSingleCh_h.setImageResource(R.drawable.live_ch);
	    ibSingleCh_h.setOnClickListener(clickButton);
	    
	    Arrays.fill(SingleChEnable, true);
	    
	    vpSingleCh = (ViewPager) findViewById(R.id.vpSingleCh);
	    ivSingleChArrow = (ImageView) findViewById(R.id.ivSingleChArrow);
	    
	    getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);
        lvSingleCh = new ArrayList<View>();
        lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page1, null));
        // Pages hold six channels each, so a 16-channel device gets three pages. A super DVR
        // always gets pages four to six, and pages seven onward are added per six channels, so 40
        // channels give seven pages.
        if(o.VideoChNum>6) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page2, null));
        if(o.VideoChNum>12) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page3, null));
        if(o.IsSuperDvr)
        {
        	lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page4, null));
        	lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page5, null));
        	lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page6, null));
            if(o.VideoChNum>36) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page7, null));
            if(o.VideoChNum>42) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page8, null));
            if(o.VideoChNum>48) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page9, null));
            if(o.VideoChNum>54) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page10, null));
            if(o.VideoChNum>60) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page11, null));
        }
        
        PagerAdapter mPagerAdapter = new PagerAdapter()
        {
			@Override
			public int getCount() {
				return lvSingleCh.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(lvSingleCh.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(lvSingleCh.get(position));
				return lvSingleCh.get(position);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
		};
		
		vpSingleCh.setAdapter(mPagerAdapter);
		vpSingleCh.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0){checkSingleChButtons();}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2){}
			@Override
			public void onPageSelected(int arg0){}
		});
		vpSingleCh.setCurrentItem(0);
		
		svSingleCh_h = (ScrollView) findViewById(R.id.svSingleCh_h);
		// Same reason as the microphone panel: a ScrollView takes a single child, so old content
		// is removed before adding.
		svSingleCh_h.removeAllViews();
		svSingleCh_h.addView(inflater.inflate(R.layout.live_view_single_ch_h, null));
	}
    
    private boolean[] AudioChEnable;
	private List<View> lvAudioCh;
	
	public void setAudioChPanel()
	{
	    ibAudioCh = (ImageButton) findViewById(R.id.ibAudioCh);
	    ibAudioCh.setImageResource(R.drawable.live_audio);
	    ibAudioCh.setOnClickListener(clickButton);
	    ibAudioCh_h = (ImageButton) findViewById(R.id.ibAudioCh_h);
	    ibAudioCh_h.setImageResource(R.drawable.live_audio);
	    ibAudioCh_h.setOnClickListener(clickButton);
	    
	    // AudioChEnable must be allocated first. The flags are reset before
	    // updateAudioPanelChannelButton so the call runs against the fully enabled state.
	    Arrays.fill(AudioChEnable, true);
	    AudioOnEnable = true;
	    updateAudioPanelChannelButton(false);
	    
	    vpAudioCh = (ViewPager) findViewById(R.id.vpAudioCh);
	    ivAudioChArrow = (ImageView) findViewById(R.id.ivAudioChArrow);
	    
	    getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);
        lvAudioCh = new ArrayList<View>();
        lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page1, null));
        // The first two thresholds use AudioChNum and are one lower than the single-channel ones.
        // The super DVR pages past seven are gated by VideoChNum.
        if(o.AudioChNum>5) lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page2, null));
        if(o.AudioChNum>11) lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page3, null));
        if(o.IsSuperDvr)
        {
        	lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page4, null));
        	lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page5, null));
        	lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page6, null));
        	lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page7, null));
            if(o.VideoChNum>41) lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page8, null));
            if(o.VideoChNum>47) lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page9, null));
            if(o.VideoChNum>53) lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page10, null));
            if(o.VideoChNum>59) lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page11, null));
        }
        
        PagerAdapter mPagerAdapter = new PagerAdapter()
        {
			@Override
			public int getCount() {
				return lvAudioCh.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(lvAudioCh.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(lvAudioCh.get(position));
				return lvAudioCh.get(position);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
		};
		
		vpAudioCh.setAdapter(mPagerAdapter);
		vpAudioCh.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0){mUILib.displayAudioChButtons();displayAudioChButtonsEnable();}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2){}
			@Override
			public void onPageSelected(int arg0){}
		});
		vpAudioCh.setCurrentItem(0);
		
		// Any failure while filling the landscape scroll view is only printed, so the rest of the
		// audio panel stays set up.
		try
		{
			svAudioCh_h = (ScrollView) findViewById(R.id.svAudioCh_h);
			svAudioCh_h.removeAllViews();
			svAudioCh_h.addView(inflater.inflate(R.layout.live_view_audio_ch_h, null));
		}
		catch(Exception e){e.printStackTrace();}
	}
    
	/**
	 * ch must be a valid index into AudioChEnable, or this throws.
	 */
	public void setAudioChEnable(int ch, boolean isGreen){AudioChEnable[ch] = isGreen;}
	
	public void setPlaybackEnable()
	{
	    rlPlayback.setOnClickListener(clickButton);
	    ((ImageView)findViewById(R.id.ivPlayback)).setBackgroundResource(R.drawable.live_playback);
	    ((TextView)findViewById(R.id.tvPlayback)).setTextColor(getResources().getColor(R.color.header_bg));
	}
	
	public void setIvsEnable()
	{
	    rlIVS.setOnClickListener(clickButton);
	    ((ImageView)findViewById(R.id.ivIVS)).setBackgroundResource(R.drawable.live_ivs);
	    TextView tv = (TextView)findViewById(R.id.tvIVS);
	    // The label becomes the statistics text only when isIVSToStats is set; otherwise the
	    // layout's text stays.
	    if(o.isIVSToStats) tv.setText(R.string.ivs_statistics);
	    tv.setTextColor(getResources().getColor(R.color.header_bg));
	}
	
	public void setRuleEngineEnable()
	{
	    rlRuleEngine.setOnClickListener(clickButton);
	    ((ImageView)findViewById(R.id.ivRuleEngine)).setBackgroundResource(R.drawable.live_rule);
	    ((TextView)findViewById(R.id.tvRuleEngine)).setTextColor(getResources().getColor(R.color.header_bg));
	}
	
	public void setFaceRecognEnable()
	{
		// Face recognition takes the rule engine's slot. It is shown even without
		// IsIpcamFaceRecognition, but then gets no listener or active look.
		rlRuleEngine.setVisibility(View.GONE);
		rlFaceRecog.setVisibility(View.VISIBLE);
		
		if(o.IsIpcamFaceRecognition)
		{
			rlFaceRecog.setOnClickListener(clickButton);
		    ((ImageView)findViewById(R.id.ivFaceRecog)).setBackgroundResource(R.drawable.live_face);
		    ((TextView)findViewById(R.id.tvFaceRecog)).setTextColor(getResources().getColor(R.color.header_bg));
		}
	}
	
	public void setSettingsEnable()
	{
	    rlSettings.setOnClickListener(clickButton);
	    ((ImageView)findViewById(R.id.ivSettings)).setBackgroundResource(R.drawable.live_setting);
	    ((TextView)findViewById(R.id.tvSettings)).setTextColor(getResources().getColor(R.color.header_bg));
	}
	
	public void setLiveRecordEnable()
	{
	    ibRecorder.setOnClickListener(clickButton);
	    ibRecorder_h.setOnClickListener(clickButton);
	    ibRecorder.setImageResource(R.drawable.live_record);
	    ibRecorder_h.setImageResource(R.drawable.live_record);
	}
	
	/**
	 * This only swaps the drawable and the enabled state. The click listeners come from the
	 * no-argument overload and must already be attached.
	 */
	public void setLiveRecordEnable(boolean isEnable)
	{
		if(isEnable)
		{
			ibRecorder.setImageResource(R.drawable.live_record);
			ibRecorder_h.setImageResource(R.drawable.live_record);
		}else{
			ibRecorder.setImageResource(R.drawable.live_record_d);
			ibRecorder_h.setImageResource(R.drawable.live_record_d);
		}
		
	    ibRecorder.setEnabled(isEnable);
	    ibRecorder_h.setEnabled(isEnable);
	}
	
    /**
     * This uses the same audio button as setAudioChPanel but with its own drawable and no channel
     * pager. It also sets IPCamAudioOpen, which the channel panel leaves unchanged.
     */
    public void setIPCamAudioPanel()
	{
	    ibAudioCh = (ImageButton) findViewById(R.id.ibAudioCh);
	    ibAudioCh.setImageResource(R.drawable.live_audio_g);
	    ibAudioCh.setOnClickListener(clickButton);
	    ibAudioCh_h = (ImageButton) findViewById(R.id.ibAudioCh_h);
	    ibAudioCh_h.setImageResource(R.drawable.live_audio_g);
	    ibAudioCh_h.setOnClickListener(clickButton);
	    
	    AudioOnEnable = true;
	    IPCamAudioOpen = true;
	    
	    llIPCamAudio = (LinearLayout) findViewById(R.id.llIPCamAudio);
	    ivAudioChArrow = (ImageView) findViewById(R.id.ivAudioChArrow);

	    llIPCamAudio_h = (LinearLayout) findViewById(R.id.llIPCamAudio_h);
	    
	    ImageButton ibIpcamAudioOn = (ImageButton) findViewById(R.id.ibIPCamAudioOn);
	    ImageButton ibIpcamAudioOn_h = (ImageButton) findViewById(R.id.ibIPCamAudioOn_h);
	    ImageButton ibSpeaker = (ImageButton) findViewById(R.id.ibSpeaker);
	    ImageButton ibSpeaker_h = (ImageButton) findViewById(R.id.ibSpeaker_h);
	    
	    ibIpcamAudioOn.setOnClickListener(clickButton);
	    ibIpcamAudioOn_h.setOnClickListener(clickButton);
	    ibSpeaker.setOnClickListener(clickButton);
	    ibSpeaker_h.setOnClickListener(clickButton);
	    
	    ivMicrophone = (ImageView) findViewById(R.id.ivMicrophone);
	    ivMicrophone.setOnTouchListener(touchMicrophone);
	    
	    ivMicAnim = (ImageView) findViewById(R.id.ivMicAnim);
	}

	/**
	 * The caller's array is stored by reference, so later changes to it show up here.
	 */
	public void setPtzBtnArr(int[] btnArr) {
		this.PtzBtnArr = btnArr;
	}

}
