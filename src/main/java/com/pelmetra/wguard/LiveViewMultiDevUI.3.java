package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.pelmetra.main.EagleEyes;
import java.util.HashMap;

public class LiveViewMultiDevUI extends Activity implements TypeDefine {
	
    public interface AnimCallback {

    	void         onAminEnd(int index, int animIndex);
    
    }
    
    
	private void LOG(String message) {
	    PelmetraLib.LOG(LL.D, "MyLiveUI", message);
	}
	
	private void LOG(LL level, String message) {
	    PelmetraLib.LOG(level, "MyLiveUI", message);
	}
	
    private RelativeLayout rlSettings;
    private RelativeLayout rlPlayback;
    private RelativeLayout rlIVS;
    private RelativeLayout rlRuleEngine;
    private RelativeLayout rlUoiMainPanel;
    private LinearLayout llDepDvr4Cut;
    private LinearLayout llDepDvr9Cut;
    private LinearLayout llDepDvr16Cut;
	
    public  LiveOO         o;
    public	TextView	   tvUoiServerTime;
    public  TextView	   tvUoiScale;
    public  TextView 	   tvTitleBar;
    public  TextView       tvCloudRemainTime;
    public  TextView       tvCloudRemainQuota;
    public  TextView	   tvStreamInfoTitle;
    public  TextView	   tvStreamInfoIP;
    public  TextView	   tvStreamInfoReso;
    public  TextView	   tvStreamInfoQual;
    public  TextView	   tvStreamInfoAudio;
    public  TextView	   tvStreamInfoRate;
    public  TextView	   tvStreamInfoTime;
    public  TextView	   tvStreamInfoUser;
    public	TextView	   tvStreamInfoVers;
    public  Button         btnBuy;
    public  TextView		tvVVDeviceTitle;
    public  TextView		tvMyLiveViewTitle;
    private TableLayout     tlStreamingInfo;
    public TableRow         trCloudConnType;
    public TableRow         trCloudRemainTime;
    public TableRow         trCloudRemainQuota;
    public TableRow         trStreamInfoIP;
    public TableRow         trStreamInfoReso;

    private LinearLayout 	llLeftBar; 
    private LinearLayout 	llVVHeader; 
    private LinearLayout 	llVVBbar; 
    private LinearLayout 	llHeaderMenu; 
    private ImageView       ivBBarCmdAnimation;
    private LinearLayout.LayoutParams     PTZ_CMD_ANIM_LP;
    private LinearLayout.LayoutParams     PTZ_CMD_ANIM_LP_H;
    private LinearLayout    llUoiLeftBar;
    private LinearLayout    llMultiCut;
    private LinearLayout    llMultiCut_h;
    public  boolean         MultiCutShowFlag;
    public  boolean         SingleChShowFlag;
    public  boolean         AudioChShowFlag;
    public  boolean         PtzControlShowFlag;
    public  boolean         PtzSetupShowFlag;
    private RelativeLayout  rlPtzSetupBar;
    private ViewPager       vpSingleCh;
    private ScrollView      svSingleCh_h;
    private int             textColorBtnOn;
    private int             textColorBtnOff;
    private ImageView       ivLeftBarExpand;
    private ImageView       ivSingleChArrow;
    private ImageView 		ivMyLiveView;
    private ImageView 		ivMyLiveViewEmpty;
    private ImageView 		ivMyLiveViewAnim;
    private ImageView		ivGestureView;
    private ImageView		ivGestureZoom;
    private ImageView		ivQuickPTZ;
    private LinearLayout		llLiveNvr4Cut;
    private LinearLayout		llLiveNvr4CutEmpty;
    private LinearLayout		llLiveNvr6CutPort;
    private LinearLayout		llLiveNvr6CutPortEmpty;
    private LinearLayout		llLiveNvr6CutLand;
    private LinearLayout		llLiveNvr6CutLandEmpty;
    private LinearLayout		llLiveNvr9Cut;
    private LinearLayout		llLiveNvr9CutEmpty;
    private LinearLayout		llLiveNvr16Cut;
    private DisplayMetrics  dm;
    private ImageButton     ibSnapshot;
    private ImageButton		ibRecorder;
    private ImageView		ivLiveRecordingSingleCh;
    private ImageButton     ibSingleCh;
    private ImageButton 	ibImgScale_h;
    private ImageButton     ibSnapshot_h;
    private ImageButton		ibRecorder_h;
    private ImageButton     ibSingleCh_h;

    private ImageView 		ivUoiScale;
    
    private AnimCallback    acb;
    public  Callback        cb;
    
    /**
     * Indexed from 0 per channel; entry i belongs to channel i+1.
     */
    public  boolean         bVLossNVR[];
    public  boolean         bVCoverNVR[];
    
    public  int  		    ChildNo=1;
    public  int             SingleChNo;
    public  int             M_SINGLE_CH=0;
    public  int             M_CUT_BASE=6;
    /**
     * Computed once when the field is initialised: 6*10+1 = 61. Changing M_CUT_BASE later does not
     * update it.
     */
    public  int             M_CUT_PANEL=M_CUT_BASE*10+1;
    public  MultiDevItemOO  mo;
    public  boolean 		IPCamAudioOpen;
    public  boolean[] 		EZumShowOn;	// EZUM Smart is opened or not.
    public  boolean[] 		EZumRecover;
    private static HashMap<String, HashMap<String, String>> recoverEZum;
    public  LiveViewMultiDevUI_Lib        mUILib;
    private Context			mContext;

    public  boolean bPortrait;
    public  boolean HeaderMenuShowFlag;
    private boolean LeftBarShowFlag;
    public  boolean DevInfoFlag;
    public  boolean LIVE_RECORD_SUPPORT;
    public  boolean LiveRecEdit;
    public  boolean CareLiveRecord;

    /**
     * Indexed by channel number from 1; slot 0 is not read here.
     */
    boolean[] SingleChEnable;
    
    private View.OnClickListener clickButton;
    private View.OnLongClickListener longClickButton;

    
    /////////////////////////////////////
    //
    //  Activity Lifecycle
    //
    /////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LOG("LiveViewMultiDevUI onCreate()");
        PelmetraLib.TranslateAnimation(this, true);

        // Must be requested before setContentView, or the window feature cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (PelmetraLib.SDK_API_35)
            PelmetraLib.SetStatusBarBgColor(this);
        else
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView  (R.layout.live_view_mobile);
        // Keeps the screen from sleeping while this live view is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        mContext = this;
        
        if (true) {
	        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(clickButton);
	        llVVHeader=(LinearLayout)findViewById(R.id.llVVHeader);
	        ((ImageView) findViewById(R.id.ivHeaderMenu)).setOnClickListener(clickButton);
	        llHeaderMenu = (LinearLayout) findViewById(R.id.llHeaderMenu);
	        rlPlayback 	 = (RelativeLayout) findViewById(R.id.rlPlayback);
	        rlIVS      	 = (RelativeLayout) findViewById(R.id.rlIVS);
	        ((RelativeLayout) findViewById(R.id.rlInformation)).setOnClickListener(clickButton);
	        rlSettings   =  (RelativeLayout)findViewById(R.id.rlSettings);
	        rlRuleEngine = (RelativeLayout) findViewById(R.id.rlRuleEngine);
	        ivUoiScale      = (ImageView) findViewById(R.id.ivUoiScale);
	        tvUoiScale      = (TextView)  findViewById(R.id.tvUoiScale);
	        rlUoiMainPanel = (RelativeLayout) findViewById(R.id.rlUoiMainPanel);
	        llVVBbar=(LinearLayout)findViewById(R.id.llVVBbar);
	        ibSnapshot  =(ImageButton)findViewById(R.id.ibSnapshot);
	        ibSnapshot.setOnClickListener(clickButton);
	        ibRecorder  =(ImageButton)findViewById(R.id.ibRecorder);
	        // Visibility is decided from the flag's value at creation; later changes to
	        // LIVE_RECORD_SUPPORT do not reach these views through this code.
	        ibRecorder.setVisibility(LIVE_RECORD_SUPPORT?View.VISIBLE:View.GONE);
	        ivLiveRecordingSingleCh =(ImageView) findViewById(R.id.ivLiveRecordingSingleCh);
	        ((ImageView)findViewById(R.id.ivRecDivider)).setVisibility(LIVE_RECORD_SUPPORT?View.VISIBLE:View.GONE);
	        llMultiCut = (LinearLayout) findViewById(R.id.llMultiCut);
	        rlPtzSetupBar = (RelativeLayout) findViewById(R.id.rlPtzSetupBar);
	        ivBBarCmdAnimation = (ImageView) findViewById(R.id.ivBBarCmdAnimation);
	        PTZ_CMD_ANIM_LP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);    
	        PTZ_CMD_ANIM_LP.setMargins(0, 0, 0, 0);
	        PTZ_CMD_ANIM_LP_H = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);    
	        // Differs from PTZ_CMD_ANIM_LP only by a right margin of sc(60).
	        PTZ_CMD_ANIM_LP_H.setMargins(0, 0, sc(60), 0);
	        ivLeftBarExpand = (ImageView)findViewById(R.id.ivLeftBarExpand);
	        ivLeftBarExpand.setOnClickListener(clickButton);
	        ((ImageView) findViewById(R.id.ivLeftBarClose)).setOnClickListener(clickButton);
	        ((ImageView) findViewById(R.id.ivUoiLeftBarClose)).setOnClickListener(clickButton);
	        llLeftBar = (LinearLayout) findViewById(R.id.llLeftBar);
	        llUoiLeftBar = (LinearLayout) findViewById(R.id.llUoiLeftBar);
	        ibSnapshot_h=(ImageButton)findViewById(R.id.ibSnapshot_h);
	        ibSnapshot_h.setOnClickListener(clickButton);
	        ibRecorder_h=(ImageButton)findViewById(R.id.ibRecorder_h);
	        ibRecorder_h.setVisibility(LIVE_RECORD_SUPPORT?View.VISIBLE:View.GONE);
	        ((ImageView)findViewById(R.id.ivRecDivider_h)).setVisibility(LIVE_RECORD_SUPPORT?View.VISIBLE:View.GONE);
	        ibImgScale_h=(ImageButton)findViewById(R.id.ibImgScale_h);
	        ibImgScale_h.setOnClickListener(clickButton);
	        llMultiCut_h = (LinearLayout) findViewById(R.id.llMultiCut_h);
	        
	        // Video View Panel
	        textColorBtnOn  = getResources().getColor(R.color.white);
	        textColorBtnOff = getResources().getColor(R.color.header_bg);
	        ivMyLiveView      = (ImageView) findViewById(R.id.ivMyLiveView);
	        ivMyLiveViewEmpty = (ImageView) findViewById(R.id.ivMyLiveViewEmpty);
	        ivMyLiveViewAnim  = (ImageView) findViewById(R.id.ivMyLiveViewAnim);
	        ivGestureView  = (ImageView) findViewById(R.id.ivGestureView);
	        ivGestureZoom  = (ImageView) findViewById(R.id.ivGestureZoom);
	        ivQuickPTZ     = (ImageView) findViewById(R.id.ivQuickPTZ);
	        llLiveNvr4Cut        = (LinearLayout) findViewById(R.id.llLiveNvr4Cut);
	        llLiveNvr4CutEmpty   = (LinearLayout) findViewById(R.id.llLiveNvr4CutEmpty);
	        llLiveNvr6CutPort    = (LinearLayout) findViewById(R.id.llLiveNvr6CutPort);
	        llLiveNvr6CutPortEmpty=(LinearLayout) findViewById(R.id.llLiveNvr6CutPortEmpty);
	        llLiveNvr6CutLand        = (LinearLayout) findViewById(R.id.llLiveNvr6CutLand);
	        llLiveNvr6CutLandEmpty   = (LinearLayout) findViewById(R.id.llLiveNvr6CutLandEmpty);
	        llLiveNvr9Cut        = (LinearLayout) findViewById(R.id.llLiveNvr9Cut);
	        llLiveNvr9CutEmpty   = (LinearLayout) findViewById(R.id.llLiveNvr9CutEmpty);
	        llLiveNvr16Cut       = (LinearLayout) findViewById(R.id.llLiveNvr16Cut);
	        llDepDvr4Cut         = (LinearLayout) findViewById(R.id.llDepDvr4Cut);
	        llDepDvr9Cut         = (LinearLayout) findViewById(R.id.llDepDvr9Cut);
	        llDepDvr16Cut        = (LinearLayout) findViewById(R.id.llDepDvr16Cut);
	        
	        tvUoiServerTime      = (TextView)findViewById(R.id.tvUoiServerTime);
	        tvVVDeviceTitle       = (TextView)findViewById(R.id.tvVVDeviceTitle);
	        tvTitleBar           = (TextView)findViewById(R.id.tvTitleBar);
	        tvMyLiveViewTitle    = (TextView)findViewById(R.id.tvMyLiveViewTitle);
	        tvStreamInfoTitle    = (TextView)findViewById(R.id.tvStreamInfoTitle);
	        tvStreamInfoIP       = (TextView)findViewById(R.id.tvStreamInfoIP);
	        tvStreamInfoReso     = (TextView)findViewById(R.id.tvStreamInfoReso);
	        tvStreamInfoQual     = (TextView)findViewById(R.id.tvStreamInfoQual);
	        tvStreamInfoAudio    = (TextView)findViewById(R.id.tvStreamInfoAudio);
	        tvStreamInfoRate     = (TextView)findViewById(R.id.tvStreamInfoRate);
	        tvStreamInfoTime     = (TextView)findViewById(R.id.tvStreamInfoTime);
	        tvStreamInfoUser     = (TextView)findViewById(R.id.tvStreamInfoUser);
	        tvStreamInfoVers     = (TextView)findViewById(R.id.tvStreamInfoVers);
	        tvCloudRemainTime    = (TextView)findViewById(R.id.tvCloudRemainTime);
	        tvCloudRemainQuota    = (TextView)findViewById(R.id.tvCloudRemainQuota);
	        btnBuy = (Button)  findViewById(R.id.btnBuy);
	        btnBuy.setOnClickListener(clickButton);
	        tvVVDeviceTitle.setOnLongClickListener(longClickButton);
	        tlStreamingInfo = (TableLayout) findViewById(R.id.tlStreamingInfo);
	        // The second column (zero-based index 1) may shrink, so long values are fitted to the
	        // table width instead of widening it.
	        tlStreamingInfo.setColumnShrinkable(1, true);
	        
	        trCloudConnType    = (TableRow)findViewById(R.id.trCloudConnType);
	        trCloudRemainTime  = (TableRow)findViewById(R.id.trCloudRemainTime);
	        trCloudRemainQuota = (TableRow)findViewById(R.id.trCloudRemainQuota);
	        trStreamInfoIP     = (TableRow)findViewById(R.id.trStreamInfoIP);
	        trStreamInfoReso   = (TableRow)findViewById(R.id.trStreamInfoReso);
	        
	        dm = getResources().getDisplayMetrics();
	        
	        // Animation Listener
	        acb = new AnimCallback() {
				@Override
				public void onAminEnd(int index, int animIndex) {
					switch (index) {
					case 2:	MultiCutShowFlag  ^= true; showMultiCutPanel();				break;
					case 3:	SingleChShowFlag  ^= true; showSingleChPanel();				break;
					case 4:	AudioChShowFlag   ^= true; 
							// For an IP camera, setIPCamAudio is called only when the new state
							// differs from the last one sent. IPCamAudioOpen then records the
							// state so the next toggle can compare against it.
							if (o.IsIPCam) {
								if (IPCamAudioOpen != AudioChShowFlag)
									cb.setIPCamAudio(AudioChShowFlag);
								IPCamAudioOpen = AudioChShowFlag;
								showIPCamAudioPanel();
							}
							else 
								showAudioChPanel();		break;
					case 5: PtzControlShowFlag^= true; showPtzControlPanel();				break;
					case 6: PtzSetupShowFlag  ^= true; showPtzSetupPanel(animIndex);		break;
					}
				}
	        };
	    }
    }
    

    /**
     * IP cameras and lite IPC devices always count as one channel. Any exception, such as a null
     * mo, an index outside MDO or a null entry, is printed and also yields 1, so callers never see
     * it.
     */
    public int getChannelNo(int index) {
    	
    	try {
    		LiveOO o_ = mo.MDO[index].o;
    		if (o_.IsIPCam || o_.isPelmetraLiteIPCFlag)
    			return 1;
    		else
    			return mo.MDO[index].chNo;    			
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		return 1;
    	}
    }
    
    
 
    /**
     * Must run after onCreate, because the table rows are looked up there, and after mo is set.
     * The EZum arrays get childNo+1 slots so that index childNo is in range.
     */
    public void initUI(final Callback cb) {
    	
    	this.cb = cb;
    	
    	mUILib = new LiveViewMultiDevUI_Lib(this);
    	
    	trCloudConnType.setVisibility(View.GONE);
        trCloudRemainTime.setVisibility(View.GONE);
        trCloudRemainQuota.setVisibility(View.GONE);
        trStreamInfoIP.setVisibility(View.VISIBLE);
        trStreamInfoReso.setVisibility(View.VISIBLE);
        
        tvVVDeviceTitle.setText(mo.Title);
        
        EZumShowOn  = new boolean[mo.childNo+1];
        EZumRecover = new boolean[mo.childNo+1];
        // The map is static, so creating it here discards whatever any earlier instance stored.
        recoverEZum = new HashMap<String, HashMap<String, String>>();

    }
    

    /**
     * Does nothing while live recording is supported, cared about and being edited all at once.
     * HeaderMenuShowFlag flips only when the animation ends. The direction is therefore taken from
     * the old state, and a call made while one is still running slides the same way again.
     */
    private void showHeaderMenu() {
    	
    	if (!LIVE_RECORD_SUPPORT || !CareLiveRecord || !LiveRecEdit) {
    		
	    	float startX = HeaderMenuShowFlag?0:sc(-72);
	    	float endX = HeaderMenuShowFlag?sc(-72):0;
	    	
	    	// Made visible before animating so the slide-out can be seen. It is set to GONE at the
	    	// end if the menu ended up hidden.
	    	llHeaderMenu.setVisibility(View.VISIBLE);
	    	
	    	// The header menu moves vertically: the fromY/toY pair runs between 0 and sc(-72).
	    	TranslateAnimation anim = new TranslateAnimation(0, 0, startX, endX);
	  		anim.setDuration(300);
	  		anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					HeaderMenuShowFlag ^= true;
					llHeaderMenu.setVisibility(HeaderMenuShowFlag?View.VISIBLE:View.GONE);
					// Once the menu has finished closing, the device information is opened if
					// DevInfoFlag is set.
					if (!HeaderMenuShowFlag && DevInfoFlag)
						showInformation();
				}
			});
	    	llHeaderMenu.startAnimation(anim);
    	}
    }

    /**
     * Same toggle-on-end pattern as the header menu, but horizontal. The OEM flag selects which
     * left bar is used. The expand button stays hidden during the animation and afterwards is
     * visible only when the bar is hidden.
     */
    private void showLeftBar() {
    	
        float startX = LeftBarShowFlag ? 0 : sc(-72); // left side from the LL visible area
        float endX = LeftBarShowFlag ? sc(-72) :0; // left side from the LL visible area
        
        if (EagleEyes.IsOemUoi)
        	llUoiLeftBar.setVisibility(View.VISIBLE);
        else
        	llLeftBar.setVisibility(View.VISIBLE);
        ivLeftBarExpand.setVisibility(View.GONE);
        
        TranslateAnimation anim = new TranslateAnimation(startX, endX, 0, 0);
  		anim.setDuration(300);
  		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
		    	LeftBarShowFlag ^= true;
		    	if (EagleEyes.IsOemUoi)
		    		llUoiLeftBar.setVisibility(LeftBarShowFlag?View.VISIBLE:View.GONE);
		    	else
		    		llLeftBar.setVisibility(LeftBarShowFlag?View.VISIBLE:View.GONE);
		    	ivLeftBarExpand.setVisibility(LeftBarShowFlag?View.GONE:View.VISIBLE);
			}
		});
        if (EagleEyes.IsOemUoi)
        	llUoiLeftBar.startAnimation(anim);
        else
        	llLeftBar.startAnimation(anim);
    }

    private void showSingleChAnim() {
		
    	// Fades in when the panel is currently hidden. The flag itself is flipped later by case 3
    	// of the animation callback, the same index passed here.
    	int anim = !SingleChShowFlag?R.anim.fadein:R.anim.fadeout;
		LOG(LL.V, "showSingleChAnim()");
		// In portrait the pager and its arrow animate together; in landscape only the scroll view
		// does.
		if (bPortrait) {
			startAnimationBC(3, anim, vpSingleCh, ivSingleChArrow, 0);
		}
		else {								
			startAnimationBC(3, anim, svSingleCh_h, null, 0);
		}
	}

	/**
	 * Returns without change until the single-channel pager exists. Only the current orientation's
	 * controls can be visible, and their button shows the "_g" icon while the panel is open.
	 */
	private void showSingleChPanel() {
		
		if (vpSingleCh == null) return;
		
		vpSingleCh.setVisibility(bPortrait&&SingleChShowFlag?View.VISIBLE:View.GONE);
		ivSingleChArrow.setVisibility(bPortrait&&SingleChShowFlag?View.VISIBLE:View.GONE);
		ibSingleCh.setImageResource(bPortrait&&SingleChShowFlag?R.drawable.live_ch_g:R.drawable.live_ch);
		svSingleCh_h.setVisibility(!bPortrait&&SingleChShowFlag?View.VISIBLE:View.GONE);
		ibSingleCh_h.setImageResource(!bPortrait&&SingleChShowFlag?R.drawable.live_ch_g:R.drawable.live_ch);
		if (SingleChShowFlag) {
			checkSingleChButtons();
		}
	   									
	}
	
	private void checkSingleChButtons() {
		
		// Enable flags are refreshed before the button pad is built, and the enable states are
		// applied after it.
		updateSingleChEnable();
		mUILib.displaySingleChButtons();	// Showing SingleCh Buttons Pad
		displaySingleChButtonsEnable();	// Enable if have video signal
	}
	
	/**
	 * Clears the enable flag of every channel that has video loss or is covered, and never sets
	 * one back to true. bVLossNVR is zero-based and SingleChEnable is one-based, so bVLossNVR[0]
	 * being true disables channel 1. SingleChEnable needs at least bVLossNVR.length+1 entries, and
	 * bVCoverNVR at least bVLossNVR.length.
	 */
	private void updateSingleChEnable() {
		
		for (int i=0; i<bVLossNVR.length; ++i) {
			if (bVLossNVR[i] || bVCoverNVR[i])
				SingleChEnable[i+1] = false;
		}
	}

	/* Enable the Button if have video signal */
	public void displaySingleChButtonsEnable() {

		LOG(LL.V, "ddd M_SINGLE_CH="+M_SINGLE_CH+", M_CUT_BASE="+M_CUT_BASE+", M_CUT_PANEL="+M_CUT_PANEL+", SingleChNo="+SingleChNo);
		
		// Channels run from 1 to ChildNo, so SingleChEnable must have ChildNo+1 entries. The icon
		// is picked by drawable name: for i=3 that is "live_ch3_b" when enabled and equal to
		// M_SINGLE_CH, "live_ch3" when enabled otherwise, and "live_ch3_g" when disabled.
		// getIdentifier returns 0 when no drawable has that name.
		for (int i=1; i<=ChildNo; ++i) {
			ImageButton ib = (ImageButton) findViewById(mUILib.getChannelResId(true, i, true));
			if (ib != null) {
				int normal = 0; 
				LOG(LL.D, "ddd i="+i+" => " + (i==SingleChNo));
				ib.setEnabled(SingleChEnable[i]);
				if (ib.isEnabled()) {
			        // The highlight follows M_SINGLE_CH, not SingleChNo. While M_SINGLE_CH keeps
			        // its default of 0, no button in 1..ChildNo is highlighted.
			        if (i == M_SINGLE_CH) {
			        	ib.setPressed(true);
			        	normal = getResources().getIdentifier("live_ch"+i+"_b", "drawable", getPackageName());
			        }
			        else {
			        	normal = getResources().getIdentifier("live_ch"+i, "drawable", getPackageName());
			        }
				}
				else {
					normal = getResources().getIdentifier("live_ch"+i+"_g", "drawable", getPackageName());
				}
				ib.setImageResource(normal);
			}
			// The second button for the same channel only gets its pressed and enabled state; its
			// icon is left unchanged.
			ImageButton ibs = (ImageButton) findViewById(mUILib.getChannelResId(true, i, false));
			if (ibs != null) {
		        ibs.setPressed(i == M_SINGLE_CH);
		        ibs.setEnabled(SingleChEnable[i]);
			}
			
		}
    }
    
}
