package com.pelmetra.wguard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveViewMultiDevUI extends Activity implements TypeDefine
{	
	// =============================================================================== //
	// 																				   //
	// Variables Declare																   //
	// 																				   //
	// =============================================================================== //
		
	public LiveViewMultiDevUI_Lib mUILib;	
	
	private RelativeLayout rlPlayback, rlIVS, rlSettings, rlRuleEngine;	
	private ViewPager vpSingleCh, vpAudioCh;
	/**
	 * ChildNo starts at 1, so any count of 1 or less follows the single-channel path.
	 */
	public int ChildNo = 1;
	boolean[] SingleChEnable;
	public boolean[] AudioChEnable;
	public boolean AudioOnEnable;
	boolean[] ManualRecordEnable;
	private List<View> lvSingleCh, lvAudioCh;
	private ScrollView svSingleCh_h, svAudioCh_h;
	private ImageButton ibRecorder, ibSingleCh, ibAudioCh, ibMultiCut;
	private ImageButton ibRecorder_h, ibSingleCh_h, ibAudioCh_h, ibMultiCut_h;
	private ImageView ivAudioChArrow, ivSingleChArrow, ivMultiCutArrow;
	private ImageView ivMyLiveView, ivMyLiveViewAnim, ivGestureZoom, ivQuickPTZ;
	private ImageView ivNvr4CutCh1, ivNvr4CutCh2, ivNvr4CutCh3, ivNvr4CutCh4;
	private ImageView ivNvr6CutPortCh1, ivNvr6CutPortCh2, ivNvr6CutPortCh3, ivNvr6CutPortCh4, ivNvr6CutPortCh5, ivNvr6CutPortCh6;
	private ImageView ivNvr6CutLandCh1, ivNvr6CutLandCh2, ivNvr6CutLandCh3, ivNvr6CutLandCh4, ivNvr6CutLandCh5, ivNvr6CutLandCh6;
	private ImageView ivNvr9CutCh1, ivNvr9CutCh2, ivNvr9CutCh3, ivNvr9CutCh4, ivNvr9CutCh5, ivNvr9CutCh6, ivNvr9CutCh7, ivNvr9CutCh8, ivNvr9CutCh9;
	private ImageView ivNvr16CutCh1, ivNvr16CutCh2, ivNvr16CutCh3, ivNvr16CutCh4, ivNvr16CutCh5, ivNvr16CutCh6, ivNvr16CutCh7, ivNvr16CutCh8;
	private ImageView ivNvr16CutCh9, ivNvr16CutCh10, ivNvr16CutCh11, ivNvr16CutCh12, ivNvr16CutCh13, ivNvr16CutCh14, ivNvr16CutCh15, ivNvr16CutCh16;
	private LinearLayout llLiveNvr4Cut;
	private Bitmap bmCover, bmVFail, bmVLoss;
	private Paint paint;
	private View.OnClickListener clickButton;
	private View.OnTouchListener touchMyLiveView, touchMultiChView, touchQuickPTZ, touchGestureZoom;

	/**
	 * This binds touch handlers and loads placeholders for the layout that ChildNo allows. ChildNo
	 * must be final before this call, because views for larger cuts are never looked up later
	 * here.
	 */
	public void showLiveViewPanel()
	{	
		ivMyLiveView.setOnTouchListener(touchMyLiveView);
        ivGestureZoom.setOnTouchListener(touchGestureZoom);
        ivQuickPTZ.setOnTouchListener(touchQuickPTZ);
        displayImgScale();
        updateVideoChList();
		
		// Channel counts above 1 take the multi-view path, and the thresholds nest: ChildNo 5
		// binds the 4-cut and both 6-cut sets, 7 adds the 9-cut set, and 10 or more binds all
		// four. Fields for layouts above the count stay null.
		if(ChildNo > 1)
		{
			// Multi-Ch. UI
			ivNvr4CutCh1 = findViewById(R.id.ivNvr4CutCh1); ivNvr4CutCh1.setOnTouchListener(touchMultiChView);
			ivNvr4CutCh2 = findViewById(R.id.ivNvr4CutCh2); ivNvr4CutCh2.setOnTouchListener(touchMultiChView);
			ivNvr4CutCh3 = findViewById(R.id.ivNvr4CutCh3); ivNvr4CutCh3.setOnTouchListener(touchMultiChView);
			ivNvr4CutCh4 = findViewById(R.id.ivNvr4CutCh4); ivNvr4CutCh4.setOnTouchListener(touchMultiChView);

			if(ChildNo > 4)
			{
				ivNvr6CutPortCh1 = findViewById(R.id.ivNvr6CutPortCh1); ivNvr6CutPortCh1.setOnTouchListener(touchMultiChView);
				ivNvr6CutPortCh2 = findViewById(R.id.ivNvr6CutPortCh2); ivNvr6CutPortCh2.setOnTouchListener(touchMultiChView);
				ivNvr6CutPortCh3 = findViewById(R.id.ivNvr6CutPortCh3); ivNvr6CutPortCh3.setOnTouchListener(touchMultiChView);
				ivNvr6CutPortCh4 = findViewById(R.id.ivNvr6CutPortCh4); ivNvr6CutPortCh4.setOnTouchListener(touchMultiChView);
				ivNvr6CutPortCh5 = findViewById(R.id.ivNvr6CutPortCh5); ivNvr6CutPortCh5.setOnTouchListener(touchMultiChView);
				ivNvr6CutPortCh6 = findViewById(R.id.ivNvr6CutPortCh6); ivNvr6CutPortCh6.setOnTouchListener(touchMultiChView);

				ivNvr6CutLandCh1 = findViewById(R.id.ivNvr6CutLandCh1); ivNvr6CutLandCh1.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh2 = findViewById(R.id.ivNvr6CutLandCh2); ivNvr6CutLandCh2.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh3 = findViewById(R.id.ivNvr6CutLandCh3); ivNvr6CutLandCh3.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh4 = findViewById(R.id.ivNvr6CutLandCh4); ivNvr6CutLandCh4.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh5 = findViewById(R.id.ivNvr6CutLandCh5); ivNvr6CutLandCh5.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh6 = findViewById(R.id.ivNvr6CutLandCh6); ivNvr6CutLandCh6.setOnTouchListener(touchMultiChView);

				// The 9-cut and 16-cut blocks are siblings inside the ChildNo > 4 block, so
				// ChildNo 10 enters both of them.
				if(ChildNo > 6)
				{
					ivNvr9CutCh1 = findViewById(R.id.ivNvr9CutCh1); ivNvr9CutCh1.setOnTouchListener(touchMultiChView);
					ivNvr9CutCh2 = findViewById(R.id.ivNvr9CutCh2); ivNvr9CutCh2.setOnTouchListener(touchMultiChView);
					ivNvr9CutCh3 = findViewById(R.id.ivNvr9CutCh3); ivNvr9CutCh3.setOnTouchListener(touchMultiChView);
					ivNvr9CutCh4 = findViewById(R.id.ivNvr9CutCh4); ivNvr9CutCh4.setOnTouchListener(touchMultiChView);
					ivNvr9CutCh5 = findViewById(R.id.ivNvr9CutCh5); ivNvr9CutCh5.setOnTouchListener(touchMultiChView);
					ivNvr9CutCh6 = findViewById(R.id.ivNvr9CutCh6); ivNvr9CutCh6.setOnTouchListener(touchMultiChView);
					ivNvr9CutCh7 = findViewById(R.id.ivNvr9CutCh7); ivNvr9CutCh7.setOnTouchListener(touchMultiChView);
					ivNvr9CutCh8 = findViewById(R.id.ivNvr9CutCh8); ivNvr9CutCh8.setOnTouchListener(touchMultiChView);
					ivNvr9CutCh9 = findViewById(R.id.ivNvr9CutCh9); ivNvr9CutCh9.setOnTouchListener(touchMultiChView);				
				}
				if(ChildNo > 9)
				{
					ivNvr16CutCh1  = findViewById(R.id.ivNvr16CutCh1);  ivNvr16CutCh1.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh2  = findViewById(R.id.ivNvr16CutCh2);  ivNvr16CutCh2.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh3  = findViewById(R.id.ivNvr16CutCh3);	ivNvr16CutCh3.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh4  = findViewById(R.id.ivNvr16CutCh4);  ivNvr16CutCh4.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh5  = findViewById(R.id.ivNvr16CutCh5);	ivNvr16CutCh5.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh6  = findViewById(R.id.ivNvr16CutCh6);  ivNvr16CutCh6.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh7  = findViewById(R.id.ivNvr16CutCh7);	ivNvr16CutCh7.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh8  = findViewById(R.id.ivNvr16CutCh8);  ivNvr16CutCh8.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh9  = findViewById(R.id.ivNvr16CutCh9);	ivNvr16CutCh9.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh10 = findViewById(R.id.ivNvr16CutCh10); ivNvr16CutCh10.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh11 = findViewById(R.id.ivNvr16CutCh11);	ivNvr16CutCh11.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh12 = findViewById(R.id.ivNvr16CutCh12); ivNvr16CutCh12.setOnTouchListener(touchMultiChView);				
					ivNvr16CutCh13 = findViewById(R.id.ivNvr16CutCh13); ivNvr16CutCh13.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh14 = findViewById(R.id.ivNvr16CutCh14);	ivNvr16CutCh14.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh15 = findViewById(R.id.ivNvr16CutCh15); ivNvr16CutCh15.setOnTouchListener(touchMultiChView);
					ivNvr16CutCh16 = findViewById(R.id.ivNvr16CutCh16);	ivNvr16CutCh16.setOnTouchListener(touchMultiChView);				
				}
			}

			LOG(LL.V, "11111 ChildNo = "+ChildNo);
			
			// Counts of 5 or more start on the 6-cut loading image. Counts of 2 to 4 show
			// llLiveNvr4Cut, which this method only ever makes visible, and start on the 4-cut
			// image.
			if(ChildNo > 4)
			{
				SetLoadingImageNvr6Cut();
				setUseLivePreviewCutBase(true);
			}
			else
			{
				llLiveNvr4Cut.setVisibility(View.VISIBLE);
				SetLoadingImageNvr4Cut();
				setUseLivePreviewCutBase(true);
			}
			
			// Multi-cut frames are stretched to fill the view regardless of aspect ratio. The
			// single-channel path leaves the scale type as it was.
			ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
			ivMyLiveViewAnim.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		else
		{
			// Single Channel				
			LOG(LL.V, "22222 ChildNo = "+ChildNo);
			
			ivMyLiveView.setVisibility(View.VISIBLE);
			SetLoadingImageSingleCh();
		}			
                
        // The value is ARGB: fully opaque grey with 0x78 (120) in each colour channel. It is drawn
        // as an outline only. paint must be created before this method runs.
        paint.setColor(0xff787878);
        paint.setStyle(Paint.Style.STROKE);
        
        // The three status bitmaps are decoded again on every call, and the previous references
        // are replaced.
        bmCover = BitmapFactory.decodeResource(getResources(), R.drawable.dvr_video_cover);
        bmVFail = BitmapFactory.decodeResource(getResources(), R.drawable.dvr_video_fail);
        bmVLoss = BitmapFactory.decodeResource(getResources(), R.drawable.dvr_video_loss);		
	}	
	
    /**
     * Set playback enable/disable
     */
    public void setPlaybackEnable(boolean set) 
    {			
    	// A null listener detaches the click action. The disabled icon and disable_text colour are
    	// the only visual sign that the row is off.
    	View.OnClickListener listener = null;
    	if(set) listener = clickButton;  
    	rlPlayback.setOnClickListener(listener);
		
		ImageView ivPlayback = (ImageView)findViewById(R.id.ivPlayback);		
		ivPlayback.setBackgroundResource(set?R.drawable.live_playback:R.drawable.live_playback_d);
		
		TextView tvPlayback = (TextView)findViewById(R.id.tvPlayback);
		tvPlayback.setTextColor(getResources().getColor(set?R.color.header_bg:R.color.disable_text));			
	}
    
    public void setIvsEnable(boolean set) 
    {			
		rlIVS.setOnClickListener(set?clickButton:null);		
		
		ImageView ivIVS = (ImageView)findViewById(R.id.ivIVS);		
		ivIVS.setBackgroundResource(set?R.drawable.live_ivs:R.drawable.live_ivs_d);
		
		TextView tvIVS = (TextView)findViewById(R.id.tvIVS);
		tvIVS.setTextColor(getResources().getColor(set?R.color.header_bg:R.color.disable_text));			
	}
    
    /**
     * Set settings enable/disable
     */
    public void setSettingsEnable(boolean set) 
    {			
		rlSettings.setOnClickListener(set?clickButton:null);		
		
		ImageView ivSettings = (ImageView)findViewById(R.id.ivSettings);		
		ivSettings.setBackgroundResource(set?R.drawable.live_setting:R.drawable.live_setting_d);
		
		TextView tvSettings = (TextView)findViewById(R.id.tvSettings);
		tvSettings.setTextColor(getResources().getColor(set?R.color.header_bg:R.color.disable_text));			
	}   
    
    /**
     * Set rule engine enable/disable
     */
    public void setRuleEngineEnable(boolean set) 
    {			
		rlRuleEngine.setOnClickListener(set?clickButton:null);		
		
		ImageView ivRuleEngine = (ImageView)findViewById(R.id.ivRuleEngine);		
		ivRuleEngine.setBackgroundResource(set?R.drawable.live_rule:R.drawable.live_rule_d);
		
		TextView tvRuleEngine = (TextView)findViewById(R.id.tvRuleEngine);
		tvRuleEngine.setTextColor(getResources().getColor(set?R.color.header_bg:R.color.disable_text));			
	}   
    
	/**
	 * Set live view record button enable/disable
	 */
    public void setLiveRecordEnable(boolean set) 
    { 
		// The live-view button and its hook-panel twin are always switched together so both show
		// the same state.
		ibRecorder.setOnClickListener(set?clickButton:null);
		ibRecorder_h.setOnClickListener(set?clickButton:null);
		
		ibRecorder.setImageResource(set?R.drawable.live_record:R.drawable.live_record_d);
		ibRecorder_h.setImageResource(set?R.drawable.live_record:R.drawable.live_record_d);		
	} 
    
    /**
     * The 4-cut buttons are always wired. The 6-, 9- and 16-cut buttons are wired only above 4, 6
     * and 9 channels, matching the views bound in showLiveViewPanel.
     */
    public void setMultiCutPanel()
    {
		ivMultiCutArrow = findViewById(R.id.ivMultiCutArrow);
		ibMultiCut = findViewById(R.id.ibMultiCut);		
		ibMultiCut.setImageResource(R.drawable.live_cut);
		ibMultiCut.setOnClickListener(clickButton);	
		
		ibMultiCut_h = findViewById(R.id.ibMultiCut_h);	
		ibMultiCut_h.setImageResource(R.drawable.live_cut);
		ibMultiCut_h.setOnClickListener(clickButton);
		
		ImageButton ibMultiCut4Ch = findViewById(R.id.ibMultiCut4Ch);
		ibMultiCut4Ch.setOnClickListener(clickButton);
		
		ImageButton ibMultiCut4Ch_h = findViewById(R.id.ibMultiCut4Ch_h);
		ibMultiCut4Ch_h.setOnClickListener(clickButton);
		
		if(ChildNo > 4)
		{
			ImageButton ibMultiCut6Ch = findViewById(R.id.ibMultiCut6Ch);		
			ImageButton ibMultiCut6Ch_h = findViewById(R.id.ibMultiCut6Ch_h);
			
			// Live-view   
			ibMultiCut6Ch.setImageResource(R.drawable.live_6ch);
			ibMultiCut6Ch.setOnClickListener(clickButton);
			// Hook panel
			ibMultiCut6Ch_h.setImageResource(R.drawable.live_6ch2_w); 
			ibMultiCut6Ch_h.setOnClickListener(clickButton);		
		}
		
		if(ChildNo > 6)
		{
			ImageButton ibMultiCut9Ch = findViewById(R.id.ibMultiCut9Ch);
			ibMultiCut9Ch.setImageResource(R.drawable.live_9ch);
			ibMultiCut9Ch.setOnClickListener(clickButton);	
			
			ImageButton ibMultiCut9Ch_h = findViewById(R.id.ibMultiCut9Ch_h);
			ibMultiCut9Ch_h.setImageResource(R.drawable.live_9ch_w);
			ibMultiCut9Ch_h.setOnClickListener(clickButton);	
		}
		
		if(ChildNo > 9)
		{
			ImageButton ibMultiCut16Ch = findViewById(R.id.ibMultiCut16Ch);
			ibMultiCut16Ch.setImageResource(R.drawable.live_16ch);
			ibMultiCut16Ch.setOnClickListener(clickButton);	
			
			ImageButton ibMultiCut16Ch_h = findViewById(R.id.ibMultiCut16Ch_h);
			ibMultiCut16Ch_h.setImageResource(R.drawable.live_16ch_w);
			ibMultiCut16Ch_h.setOnClickListener(clickButton);	
		}
    }
    
    public void setSingleChPanel()
    {
		ibSingleCh = findViewById(R.id.ibSingleCh);		
		ibSingleCh.setImageResource(R.drawable.live_ch);
		ibSingleCh.setOnClickListener(clickButton);
		
		ibSingleCh_h = findViewById(R.id.ibSingleCh_h);		
		ibSingleCh_h.setImageResource(R.drawable.live_ch);
		ibSingleCh_h.setOnClickListener(clickButton);
		
		// SingleChEnable and ManualRecordEnable must already be allocated, because Arrays.fill
		// throws on a null array. Every call resets all channels to enabled.
		Arrays.fill(SingleChEnable, true);
		Arrays.fill(ManualRecordEnable, true);
		
		vpSingleCh = findViewById(R.id.vpSingleCh);
		ivSingleChArrow = findViewById(R.id.ivSingleChArrow);
		
		LayoutInflater inflater = getLayoutInflater();
		inflater = LayoutInflater.from(this);
		lvSingleCh = new ArrayList<>();
		
		// Page one is always present, page two is added above 6 channels and page three above 12.
		// For example, ChildNo 8 gives 2 pages and 16 gives 3.
		lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page1, null));		
		if(ChildNo > 6) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page2, null));
		if(ChildNo > 12) lvSingleCh.add(inflater.inflate(R.layout.live_view_single_ch_page3, null));
        		
		// Pages are inflated once and kept in lvSingleCh. The adapter only attaches and detaches
		// those same views, so each page keeps its state across swipes. Each page view is its own
		// key, which is why isViewFromObject compares by identity.
		PagerAdapter pagerSingleCh = new PagerAdapter() 
		{
		    @Override
		    public boolean isViewFromObject(View v, Object o) { return v == o; }    
		    @Override
		    public int getCount() { return lvSingleCh.size(); }   
		    @Override
		    public void destroyItem(ViewGroup container, int position, Object object) { ((ViewPager)container).removeView(lvSingleCh.get(position)); }
		    @Override
		    public Object instantiateItem(ViewGroup container, int position) 
		    {
		    	((ViewPager)container).addView(lvSingleCh.get(position));
		    	return lvSingleCh.get(position);
		    }
		};
		
		vpSingleCh.setAdapter(pagerSingleCh);
		
		vpSingleCh.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{ 
			@Override
			public void onPageSelected(int position) { }

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

			// This fires on every scroll-state change (dragging, settling, idle), so the buttons
			// are redrawn several times per swipe. mUILib must be set before the user first
			// swipes.
			@Override
			public void onPageScrollStateChanged(int state) 
			{
				mUILib.displaySingleChButtons();
			}    
		});
		
		// The pager always starts on the first page after the adapter is set.
		vpSingleCh.setCurrentItem(0);
		// ====== Single Channel Hook Panel Init ====== //
		svSingleCh_h = findViewById(R.id.svSingleCh_h);
		// A ScrollView accepts only one direct child, so the old content must be removed first. A
		// second addView would throw IllegalStateException when the panel is set up again.
		svSingleCh_h.removeAllViews();
		svSingleCh_h.addView(inflater.inflate(R.layout.live_view_single_ch_h, null));
    }
    
    public void setAudioChPanel()
    {
		ibAudioCh = findViewById(R.id.ibAudioCh);
		ibAudioCh.setImageResource(R.drawable.live_audio);
		ibAudioCh.setOnClickListener(clickButton);
		
		ibAudioCh_h = findViewById(R.id.ibAudioCh_h);
		ibAudioCh_h.setImageResource(R.drawable.live_audio);
		ibAudioCh_h.setOnClickListener(clickButton);
		
		// Audio output is switched on again each time the panel is built.
		AudioOnEnable = true;		
		vpAudioCh = findViewById(R.id.vpAudioCh);
		ivAudioChArrow = findViewById(R.id.ivAudioChArrow);
		
		LayoutInflater inflater = getLayoutInflater();
		inflater = LayoutInflater.from(this);
		lvAudioCh = new ArrayList<>();
		
		// The audio thresholds differ from the single-channel ones. ChildNo 5 gives 1 page, 6 to
		// 11 give 2, and 12 or more give 3.
		lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page1, null));		
		if(ChildNo > 5) lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page2, null));
		if(ChildNo > 11) lvAudioCh.add(inflater.inflate(R.layout.live_view_audio_ch_page3, null));
        		
		PagerAdapter pagerAudioCh = new PagerAdapter() 
		{
		    @Override
		    public boolean isViewFromObject(View v, Object o) { return v == o; }    
		    @Override
		    public int getCount() { return lvAudioCh.size(); }   
		    @Override
		    public void destroyItem(ViewGroup container, int position, Object object) { ((ViewPager)container).removeView(lvAudioCh.get(position)); }
		    @Override
		    public Object instantiateItem(ViewGroup container, int position) 
		    {
		    	((ViewPager)container).addView(lvAudioCh.get(position));
		    	return lvAudioCh.get(position);
		    }
		};
		
		vpAudioCh.setAdapter(pagerAudioCh);
		
		vpAudioCh.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{ 
			@Override
			public void onPageSelected(int position) { }

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

			@Override
			public void onPageScrollStateChanged(int state) 
			{				
				mUILib.displayAudioChButtons();
				displayAudioChButtonsEnable();
			}    
		});
		
		vpAudioCh.setCurrentItem(0);
		
		// Any failure while building the audio hook panel is printed and ignored. The rest of the
		// audio panel stays usable without it.
		try 
		{
			svAudioCh_h = findViewById(R.id.svAudioCh_h);
			// This is cleared before adding for the same one-child ScrollView rule as the
			// single-channel hook panel.
			svAudioCh_h.removeAllViews();
			svAudioCh_h.addView(inflater.inflate(R.layout.live_view_audio_ch_h, null));		
		} 
		
		catch (Exception e) { e.printStackTrace(); }
    }
    
    public void setAudioChEnable(int id, boolean enable)
    {
    	LOG(LL.I, "UI setAudioChEnable("+id+") -> "+enable);
    	// The id is used directly as an array index with no check, so it must be in
    	// 0..AudioChEnable.length-1. Otherwise an ArrayIndexOutOfBoundsException is thrown.
    	AudioChEnable[id] = enable;
    }
}
