package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelmetra.main.EagleEyes;
import java.util.HashMap;

public class LiveViewMobileUI extends Activity implements TypeDefine{
	public LiveOO o = new LiveOO();
	public Callback cb;
	public boolean		IPCamAudioOpen = false;
	public int			AudioOnChannel = 1;
	public boolean		MultiCutShowFlag = false;
	public boolean		SingleChShowFlag = false;
	public boolean		NvrMicrophoneShowFlag = false;
	public boolean		AudioChShowFlag = false;
	public boolean		PtzSetupShowFlag = false;

	private Context 	mContext;
	private LinearLayout llHeaderMenu;
	private RelativeLayout rlPlayback;
	private RelativeLayout rlIVS;
	private RelativeLayout rlSettings;
	private RelativeLayout rlRuleEngine;
	private RelativeLayout rlFaceRecog;
	private LinearLayout llLiveNvr4Cut;
	private LinearLayout llLiveNvr4CutEmpty;
	private LinearLayout llLiveNvr6CutPort;
	private LinearLayout llLiveNvr6CutPortEmpty;
	private LinearLayout llLiveNvr6CutLand;
	private LinearLayout llLiveNvr6CutLandEmpty;
	private LinearLayout llLiveNvr9Cut;
	private LinearLayout llLiveNvr9CutEmpty;
	private LinearLayout llLiveNvr12CutPort;
	private LinearLayout llLiveNvr12CutPortEmpty;
	private LinearLayout llLiveNvr12CutLand;
	private LinearLayout llLiveNvr12CutLandEmpty;
	private LinearLayout llLiveNvr16Cut;
	private LinearLayout llLiveNvr16CutEmpty;
	private LinearLayout llDepDvr4Cut;
	private LinearLayout llDepDvr9Cut;
	private LinearLayout llDepDvr16Cut;
	private LinearLayout llVVHeader;
	public TextView tvUoiServerTime;
	public TextView tvVVDeviceTitle;
	public TextView tvTitleBar;
	public TextView tvMyLiveViewTitle;
	public TextView tvStreamInfoTitle;
	public TextView tvStreamInfoIP;
	public TextView tvStreamInfoReso;
	public TextView tvStreamInfoAudio;
	public TextView tvStreamInfoRate;
	public TextView tvStreamInfoTime;
	public TextView tvStreamInfoUser;
	public TextView tvStreamInfoVers;
	public TextView tvCloudRemainTime;
	public TextView tvCloudRemainQuota;
	private ImageView ivMyLiveView;
	public WebView	mWebViewDoor;
	private ImageView ivMyLiveViewEmpty;
	private ImageView ivMyLiveViewAnim;
	private ImageView ivGestureView;
	private ImageView ivGestureZoom;
	private ImageView ivQuickPTZ;
	private ImageView ivUoiMoveLeft;
	private ImageView ivUoiMoveRight;
	private ImageView ivUoiMoveUp;
	private ImageView ivUoiMoveDown;
	private RelativeLayout rlUoiMainPanel;
	private RelativeLayout rlUoiRelayPanel;
	private LinearLayout llUoiControlPanel;
	private RelativeLayout rlUoiAdvancePanel;
	private RelativeLayout rlUoiOtherPanel;
	private RelativeLayout rlUoiMicrophonePanel;
	private LinearLayout llUoiAdvPtzPanel;
	private ImageView ivUoiPtzCtrlCloseBtn;
	private TableLayout tlStreamingInfo;
	public TableRow trCloudConnType;
	public TableRow trCloudRemainTime;
	public TableRow trCloudRemainQuota;
	public TableRow trStreamInfoIP;
	public TableRow trStreamInfoReso;
	
	private LinearLayout llVVBbar;
	private ImageButton ibSnapshot;
	private ImageButton ibRecorder;
	private ImageView ivLiveRecordingSingleCh;
	private LinearLayout llMultiCut;
	private RelativeLayout rlPtzSetupBar;
	private ImageView ivBBarCmdAnimation;
	private LinearLayout.LayoutParams PTZ_CMD_ANIM_LP		= null;
	private LinearLayout.LayoutParams PTZ_CMD_ANIM_LP_H		= null;
	private LinearLayout llUoiAdvMenuPanel;
	private ImageView ivUoiPtzCtrlMenuEnterBtn;
	private ImageView ivUoiPtzCtrlMenuExitBtn;
	private ImageView ivLeftBarExpand;
	private LinearLayout llLeftBar;
	//LANDSCAPE
	private LinearLayout llUoiLeftBar;
	private ImageButton ibSnapshot_h;
	private ImageButton ibRecorder_h;
	private ImageButton ibImgScale_h;
	private LinearLayout llMultiCut_h;
	private ImageView ivUoiScale;
	public TextView tvUoiScale;
	public TextView tvUoiMicrophoneChTitle;
	public Button btnBuy;
	private AnimCallback acb;
	public String[] syncChBmp = new String[64];
	private int textColorBtnOn = 0;
	private int textColorBtnOff= 0;

	public interface AnimCallback {
		void onAminEnd(int type, int val);
	}

	private DisplayMetrics dm;

	public boolean		LIVE_RECORD_SUPPORT = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LOG("LiveViewMobileUI onCreate()");
		PelmetraLib.TranslateAnimation(this,true);
		
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (PelmetraLib.SDK_API_35) {
			PelmetraLib.SetStatusBarBgColor(this);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.live_view_mobile);
		// Keeps the display awake for as long as this window is shown.
		this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		mContext = this;
		//Top Bar
		ImageView ivBack		= (ImageView)findViewById(R.id.ivBack);
		ivBack.setOnClickListener(clickButton);
		llVVHeader = (LinearLayout)findViewById(R.id.llVVHeader);
		
		ImageView ivHeaderMenu		= (ImageView)findViewById(R.id.ivHeaderMenu);
		ivHeaderMenu.setOnClickListener(clickButton);
		
		llHeaderMenu =(LinearLayout)findViewById(R.id.llHeaderMenu);
		rlPlayback=(RelativeLayout)findViewById(R.id.rlPlayback);
		rlIVS=(RelativeLayout)findViewById(R.id.rlIVS);
		((RelativeLayout)findViewById(R.id.rlInformation)).setOnClickListener(clickButton);
		rlSettings=(RelativeLayout)findViewById(R.id.rlSettings);
		rlRuleEngine=(RelativeLayout)findViewById(R.id.rlRuleEngine);	
		rlFaceRecog=(RelativeLayout)findViewById(R.id.rlFaceRecog);	
		ivUoiScale=(ImageView)findViewById(R.id.ivUoiScale);
		tvUoiScale=(TextView)findViewById(R.id.tvUoiScale);
		tvUoiMicrophoneChTitle=(TextView)findViewById(R.id.tvUoiMicrophoneChTitle);
		
		mWebViewDoor		= (WebView)findViewById(R.id.wvDoorWebView);

		rlUoiMainPanel=(RelativeLayout)findViewById(R.id.rlUoiMainPanel);
		rlUoiRelayPanel=(RelativeLayout)findViewById(R.id.rlUoiRelayPanel);
		llUoiControlPanel=(LinearLayout)findViewById(R.id.llUoiControlPanel);
		rlUoiAdvancePanel=(RelativeLayout)findViewById(R.id.rlUoiAdvancePanel);
		rlUoiOtherPanel=(RelativeLayout)findViewById(R.id.rlUoiOtherPanel);
		rlUoiMicrophonePanel=(RelativeLayout)findViewById(R.id.rlUoiMicrophonePanel);
		llUoiAdvPtzPanel=(LinearLayout)findViewById(R.id.llUoiAdvPtzPanel);
		ivUoiPtzCtrlCloseBtn=(ImageView)findViewById(R.id.ivUoiPtzCtrlCloseBtn);

		//Bottom Bar
		llVVBbar			= (LinearLayout)findViewById(R.id.llVVBbar);
		ibSnapshot		    = (ImageButton)findViewById(R.id.ibSnapshot);
		ibSnapshot.setOnClickListener(clickButton);
		ibRecorder		    = (ImageButton)findViewById(R.id.ibRecorder);
		// The recorder button and its divider share one flag so they always show or hide together;
		// keep the landscape pair in step too.
		ibRecorder.setVisibility((LIVE_RECORD_SUPPORT)? View.VISIBLE : View.GONE);
		ivLiveRecordingSingleCh = (ImageView)findViewById(R.id.ivLiveRecordingSingleCh);
		ImageView ivRecDivider      = (ImageView)findViewById(R.id.ivRecDivider);
		ivRecDivider.setVisibility((LIVE_RECORD_SUPPORT)? View.VISIBLE : View.GONE);
		llMultiCut		    = (LinearLayout)findViewById(R.id.llMultiCut);
		rlPtzSetupBar		= (RelativeLayout)findViewById(R.id.rlPtzSetupBar);
		ivBBarCmdAnimation	= (ImageView)findViewById(R.id.ivBBarCmdAnimation);
		PTZ_CMD_ANIM_LP		= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		PTZ_CMD_ANIM_LP.setMargins(0, 0, 0, 0);
		PTZ_CMD_ANIM_LP_H	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Same wrap-content params as PTZ_CMD_ANIM_LP but with a right margin of sc(60).
		PTZ_CMD_ANIM_LP_H.setMargins(0, 0, sc(60), 0);

		llUoiAdvMenuPanel=(LinearLayout)findViewById(R.id.llUoiAdvMenuPanel);
		ivUoiPtzCtrlMenuEnterBtn=(ImageView)findViewById(R.id.ivUoiPtzCtrlMenuEnterBtn);
		ivUoiPtzCtrlMenuExitBtn=(ImageView)findViewById(R.id.ivUoiPtzCtrlMenuExitBtn);
		ivLeftBarExpand =(ImageView)findViewById(R.id.ivLeftBarExpand);
		ivLeftBarExpand.setOnClickListener(clickButton);
		((ImageView)findViewById(R.id.ivLeftBarClose)).setOnClickListener(clickButton);
		((ImageView)findViewById(R.id.ivUoiLeftBarClose)).setOnClickListener(clickButton);
		llLeftBar =(LinearLayout)findViewById(R.id.llLeftBar);
		llUoiLeftBar =(LinearLayout)findViewById(R.id.llUoiLeftBar);
		ibSnapshot_h		= (ImageButton)findViewById(R.id.ibSnapshot_h);
		ibSnapshot_h.setOnClickListener(clickButton);
		ibRecorder_h		= (ImageButton)findViewById(R.id.ibRecorder_h);
		ibRecorder_h.setVisibility((LIVE_RECORD_SUPPORT)? View.VISIBLE : View.GONE);
		ImageView ivRecDivider_h      = (ImageView)findViewById(R.id.ivRecDivider_h);
		ivRecDivider_h.setVisibility((LIVE_RECORD_SUPPORT)? View.VISIBLE : View.GONE);
		ibImgScale_h		= (ImageButton)findViewById(R.id.ibImgScale_h);
		ibImgScale_h.setOnClickListener(clickButton);
		llMultiCut_h		= (LinearLayout)findViewById(R.id.llMultiCut_h);
		
		//Left + Indicator
		textColorBtnOn = getResources().getColor(R.color.title_text);
		textColorBtnOff = getResources().getColor(R.color.header_bg);

		ivMyLiveView		= (ImageView)findViewById(R.id.ivMyLiveView);
		ivMyLiveViewEmpty	= (ImageView)findViewById(R.id.ivMyLiveViewEmpty);
		ivMyLiveViewAnim	= (ImageView)findViewById(R.id.ivMyLiveViewAnim);
		ivGestureView		= (ImageView)findViewById(R.id.ivGestureView);
		ivGestureZoom		= (ImageView)findViewById(R.id.ivGestureZoom);
		ivQuickPTZ			= (ImageView)findViewById(R.id.ivQuickPTZ);
		ivUoiMoveLeft=(ImageView)findViewById(R.id.ivUoiMoveLeft);
		ivUoiMoveRight=(ImageView)findViewById(R.id.ivUoiMoveRight);
		ivUoiMoveUp=(ImageView)findViewById(R.id.ivUoiMoveUp);
		ivUoiMoveDown=(ImageView)findViewById(R.id.ivUoiMoveDown);

		llLiveNvr4Cut		= (LinearLayout)findViewById(R.id.llLiveNvr4Cut);
		llLiveNvr4CutEmpty	= (LinearLayout)findViewById(R.id.llLiveNvr4CutEmpty);
		llLiveNvr6CutPort	= (LinearLayout)findViewById(R.id.llLiveNvr6CutPort);
		llLiveNvr6CutPortEmpty	= (LinearLayout)findViewById(R.id.llLiveNvr6CutPortEmpty);
		llLiveNvr6CutLand	= (LinearLayout)findViewById(R.id.llLiveNvr6CutLand);
		llLiveNvr6CutLandEmpty	= (LinearLayout)findViewById(R.id.llLiveNvr6CutLandEmpty);
		llLiveNvr9Cut		= (LinearLayout)findViewById(R.id.llLiveNvr9Cut);
		llLiveNvr9CutEmpty	= (LinearLayout)findViewById(R.id.llLiveNvr9CutEmpty);
		llLiveNvr12CutPort	= (LinearLayout)findViewById(R.id.llLiveNvr12CutPort);
		llLiveNvr12CutPortEmpty	= (LinearLayout)findViewById(R.id.llLiveNvr12CutPortEmpty);
		llLiveNvr12CutLand	= (LinearLayout)findViewById(R.id.llLiveNvr12CutLand);
		llLiveNvr12CutLandEmpty	= (LinearLayout)findViewById(R.id.llLiveNvr12CutLandEmpty);
		llLiveNvr16Cut		= (LinearLayout)findViewById(R.id.llLiveNvr16Cut);
		llLiveNvr16CutEmpty	= (LinearLayout)findViewById(R.id.llLiveNvr16CutEmpty);

		llDepDvr4Cut		= (LinearLayout)findViewById(R.id.llDepDvr4Cut);
		llDepDvr9Cut		= (LinearLayout)findViewById(R.id.llDepDvr9Cut);
		llDepDvr16Cut		= (LinearLayout)findViewById(R.id.llDepDvr16Cut);
		tvUoiServerTime = (TextView)findViewById(R.id.tvUoiServerTime);
		tvVVDeviceTitle		= (TextView)findViewById(R.id.tvVVDeviceTitle);
		tvTitleBar			= (TextView)findViewById(R.id.tvTitleBar);
		tvMyLiveViewTitle	= (TextView)findViewById(R.id.tvMyLiveViewTitle);
		tvStreamInfoTitle	= (TextView)findViewById(R.id.tvStreamInfoTitle);
		tvStreamInfoIP		= (TextView)findViewById(R.id.tvStreamInfoIP);
		tvStreamInfoReso	= (TextView)findViewById(R.id.tvStreamInfoReso);
		tvStreamInfoAudio	= (TextView)findViewById(R.id.tvStreamInfoAudio);
		tvStreamInfoRate	= (TextView)findViewById(R.id.tvStreamInfoRate);
		tvStreamInfoTime	= (TextView)findViewById(R.id.tvStreamInfoTime);
		tvStreamInfoUser	= (TextView)findViewById(R.id.tvStreamInfoUser);
		tvStreamInfoVers	= (TextView)findViewById(R.id.tvStreamInfoVers);
		tvCloudRemainTime	= (TextView)findViewById(R.id.tvCloudRemainTime);
		tvCloudRemainQuota	= (TextView)findViewById(R.id.tvCloudRemainQuota);
		btnBuy = (Button)findViewById(R.id.btnBuy);
		btnBuy.setOnClickListener(clickButton);
		


		tlStreamingInfo	    = (TableLayout)findViewById(R.id.tlStreamingInfo);
		// Column 1 may shrink so long values wrap instead of widening the table.
		tlStreamingInfo.setColumnShrinkable(1, true);
		trCloudConnType	    = (TableRow)findViewById(R.id.trCloudConnType);
		trCloudRemainTime	= (TableRow)findViewById(R.id.trCloudRemainTime);
		trCloudRemainQuota	= (TableRow)findViewById(R.id.trCloudRemainQuota);
		trStreamInfoIP		= (TableRow)findViewById(R.id.trStreamInfoIP);
		trStreamInfoReso	= (TableRow)findViewById(R.id.trStreamInfoReso);

		ivUoiMoveLeft.setOnTouchListener(touchLeftButton);
		ivUoiMoveRight.setOnTouchListener(touchRightButton);
		ivUoiMoveDown.setOnTouchListener(touchDownButton);
		ivUoiMoveUp.setOnTouchListener(touchUpButton);

		// o is still the default object here, so this usually does nothing; updatePTZTouchEvent
		// repeats the binding once the real flags are known.
		if(o.IsSupportPTZCgi) {
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomInBtn)).setOnTouchListener(touchPtzZoomInButton);
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomOutBtn)).setOnTouchListener(touchPtzZoomOutButton);
		}

		dm = getResources().getDisplayMetrics();
		// Every case except 5 flips its show flag before calling the show method, so each call
		// toggles the panel. An unlisted type is ignored.
		acb = new AnimCallback(){
			@Override
			public void onAminEnd(int type, int val) {
				switch(type) {
				case 2:		//show Multi-cut panel
					MultiCutShowFlag = !MultiCutShowFlag;
					showMultiCutPanel();
					break;
				case 3:		//show Single-ch panel
					SingleChShowFlag = !SingleChShowFlag;
					showSingleChPanel();
					break;
				case 4:		//show audio channel panel
					AudioChShowFlag = !AudioChShowFlag;
					// cb is assigned only in initUI, so this path needs initUI to have run first.
					// setIPCamAudio is sent only when the requested state differs from the current
					// one.
					if((o.IsIPCam) && (!EagleEyes.IsOemUoi)) {
						if(IPCamAudioOpen != AudioChShowFlag) {
							cb.setIPCamAudio(AudioChShowFlag);
						}
						IPCamAudioOpen = AudioChShowFlag;
						showIPCamAudioPanel();
					}
					else {
						showAudioChPanel();
					}
					break;
				case 5:		//Show PTZ control panel
					showPtzControlPanel();
					break;
				case 6:		//Show PTZ setup panel
					PtzSetupShowFlag = !PtzSetupShowFlag;
					showPtzSetupPanel(val);
					break;
				case 31:	//show Microphone panel
					NvrMicrophoneShowFlag = !NvrMicrophoneShowFlag;
					showNvrMicrophonePanel();
					break;
				}
			}
		};

		// Index c holds the label for channel c+1, for example index 0 is "CH1" and index 63 is
		// "CH64".
		for(int c=0; c<64; c++)
			syncChBmp[c]="CH"+(c+1);

		// Get ch for Audio
		String iChannelOfAudio = PelmetraLib.GetDeviceExtraDataPref(this, 6, o, "1");	//Default Ch: 1
		// Throws NumberFormatException if the stored value is not an integer. The default "1"
		// selects channel 1.
		AudioOnChannel = Integer.parseInt(iChannelOfAudio);
		o.DefaultAudioCH = AudioOnChannel;
	}

	/**
	 * Re-applies the zoom listeners after o has been replaced, since onCreate checked the flag on
	 * the default object.
	 */
	public void updatePTZTouchEvent() {
		if(o.IsSupportPTZCgi) {
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomInBtn)).setOnTouchListener(touchPtzZoomInButton);
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomOutBtn)).setOnTouchListener(touchPtzZoomOutButton);
		}
	}

	/**
	 * Must be called before the callbacks that use cb or the arrays below. Repeated calls rebuild
	 * every array and map, so no state from an earlier device carries over.
	 */
	public void initUI(LiveOO oo, Callback _cb) {
		o = oo;
		cb = _cb;
		// Created after o is reassigned so the helper sees the new LiveOO.
		mUILib = new LiveViewMobileUI_Lib(this,o);

		// A negative VideoChNum throws NegativeArraySizeException. Zero gives empty per-channel
		// arrays and one-slot arrays for the +1 ones.
		MAX_CH = o.VideoChNum;
		LiveRec = new int[MAX_CH];
		bVCoverNVR		= new boolean[MAX_CH];
		bVCover16Ch		= new boolean[MAX_CH];
		bVLossNVR		= new boolean[MAX_CH];
		bVLoss16Ch		= new boolean[MAX_CH];
		bNvrCutProgress	= new boolean[MAX_CH];
		// These arrays get MAX_CH+1 slots, so index MAX_CH is valid. For example, 16 channels
		// gives indices 0 through 16, while the arrays above stop at 15.
		SingleChEnable	= new boolean[MAX_CH+1];
		AudioChEnable	= new boolean[MAX_CH+1];
		EZumShowOn		= new boolean[MAX_CH+1];
		EZumRecover		= new boolean[MAX_CH+1];
		bDeny16Ch		= new boolean[MAX_CH];
		bVLossImageDraw	= new boolean[MAX_CH];
		bCoverImageDraw	= new boolean[MAX_CH];
		iSingleChPanelWidth	= new int[MAX_CH];
		iSingleChPanelHeight= new int[MAX_CH];

		// Single-channel devices skip both reads and keep the audio channel read in onCreate along
		// with the display-title flag already in o.
		if (MAX_CH > 1) {
			String DisplayChTitleOnOff = PelmetraLib.GetDeviceExtraDataPref(this, 3, o, "false");	//Default: OFF
			// Only the exact string "true" turns titles on. Any other stored value leaves them
			// off.
			o.IsDisplayChTitle = (DisplayChTitleOnOff.equals("true"))? true : false;
			// Get ch for Audio
			String iChannelOfAudio = PelmetraLib.GetDeviceExtraDataPref(this, 6, o, "1");	//Default Ch: 1
			AudioOnChannel = Integer.parseInt(iChannelOfAudio);
			o.DefaultAudioCH = AudioOnChannel;
		}

		// Shown for cloud or QR connections, and then only when NAT traversal is off or the
		// connect type is 48.
		trCloudConnType.setVisibility((o.IsCloud || o.IsQRCode) && (!o.NATT_EN || (o.NATT_CONNECT_OK_TYPE == 48)) ? View.VISIBLE : View.GONE);
		// Two ways to show this row: a cloud buddy link whose connct_time_each is not "0", or a
		// cloud or QR link with NAT traversal on and connect type 50. trCloudRemainQuota is not
		// touched here.
		trCloudRemainTime.setVisibility((o.IsCloud && o.co.IsBuddy && !o.co.connct_time_each.equals("0")) ? View.VISIBLE
			: (o.IsCloud || o.IsQRCode) && o.NATT_EN && (o.NATT_CONNECT_OK_TYPE == 50) ? View.VISIBLE : View.GONE);

		// Cloud and QR connections hide the IP row and show the connection rows instead.
		trStreamInfoIP.setVisibility(o.IsCloud || o.IsQRCode ? View.GONE : View.VISIBLE);
		tvVVDeviceTitle.setText(o.Title);
		tvStreamInfoTitle.setText(o.Title);
		tvStreamInfoIP.setText(o.URI_TITLE);
		tvStreamInfoVers.setText(o.FwVersion);
		recoverEZum = new HashMap<String, HashMap<String, String>>();

		// Cleared on every call so they must be filled again for the current device.
		HddExtraInfoMap=null;
		HddPhysicalInfoMap=null;
		HddPhysicalIndexMap=null;

		// setOnTouchListener replaces any earlier listener, so for this device type the zoom
		// buttons lose the CGI handlers bound before and all six buttons share
		// touchPtzCommandButton. Keep this block after those bindings.
		if (o.isPelmetraLiteIPCFlag) {
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomInBtn)).setOnTouchListener(touchPtzCommandButton);
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomOutBtn)).setOnTouchListener(touchPtzCommandButton);
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomInMaxBtn)).setOnTouchListener(touchPtzCommandButton);
			((ImageView)findViewById(R.id.ivUoiAdvPtzZoomOutMaxBtn)).setOnTouchListener(touchPtzCommandButton);
			((ImageView)findViewById(R.id.ivUoiAdvPtzFocusInBtn)).setOnTouchListener(touchPtzCommandButton);
			((ImageView)findViewById(R.id.ivUoiAdvPtzFocusOutBtn)).setOnTouchListener(touchPtzCommandButton);
		}
	}
}
