package com.pelmetra.wguard;

import android.app.Activity;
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
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.pelmetra.main.IVS;
import com.pelmetra.playback.PlaybackCalendar;
import com.pelmetra.widget.KScrollView;
import java.util.HashMap;
import java.util.Map;

public class LiveViewMultiDevUI extends Activity implements TypeDefine
{
	/**
	 * Index into EZumRecover and EZumShowOn.
	 */
	public int M_SINGLE_CH = 0;
	private Context	mContext;

	public Callback cb;
	public LiveOO o;
	public LiveViewMultiDevUI_Lib mUILib;

	private TableLayout tlStreamingInfo;

	public int deviceId;
	public boolean IsHomeKey;
	public boolean bPortrait;
	public boolean DevInfoFlag;
	public boolean PtzSetupShowFlag;
	public boolean IsGestureZoomFlag;
	private int textColorBtnOn,textColorBtnOff;

	// EZum recover
	public boolean[] EZumRecover;
	public boolean[] EZumShowOn;
	/**
	 * Keyed by "MAC-channel", holding setting code mapped to original value. It is static, so it
	 * outlives this Activity instance.
	 */
	private static HashMap<String,HashMap<String,String>> recoverEZum = new HashMap<String,HashMap<String,String>>();
	
	private int ScreenHeight;
	private ViewPager vpPtzControl;
	private KScrollView svPtzControl_h;
	private RelativeLayout rlPtzSetupBar;

	private void updateStreamTypeBtn() {
		final TextView tvSubStream = (TextView) findViewById(R.id.tvSubStream);
		final TextView tvLiveStream = (TextView) findViewById(R.id.tvLiveStream);
		final TextView tvRecordStream = (TextView) findViewById(R.id.tvRecordStream);
		final String HighResolution = o.HighResolution;
		if(o.IsIPCam) {
			tvSubStream.setVisibility(View.GONE);
			tvLiveStream.setVisibility(View.GONE);
			tvRecordStream.setVisibility(View.GONE);
			final TextView tvVR1080P = (TextView) findViewById(R.id.tvVR1080P);
			final TextView tvVR720P = (TextView) findViewById(R.id.tvVR720P);
			final TextView tvVRVGA = (TextView) findViewById(R.id.tvVRVGA);
			final TextView tvVRQVGA = (TextView) findViewById(R.id.tvVRQVGA);
			final String VideoResolution = o.VideoResolution;
			if(o.IsIpcamProfile) {
				tvVR1080P.setText("Profile1");
				tvVR1080P.setVisibility(View.VISIBLE);
				tvVR1080P.setBackgroundResource(o.IpcamProfileUse == 1 ? R.drawable.btn_ptz_left_on: R.drawable.btn_ptz_left_off);
				tvVR1080P.setTextColor(o.IpcamProfileUse == 1 ? textColorBtnOn: textColorBtnOff);
				tvVR1080P.setOnClickListener(clickButton);

				tvVR720P.setText("Profile2");
				tvVR720P.setVisibility(View.VISIBLE);
				tvVR720P.setBackgroundResource(o.IpcamProfileUse == 2 ? R.drawable.btn_ptz_middle_on: R.drawable.btn_ptz_middle_off);
				tvVR720P.setTextColor(o.IpcamProfileUse == 2 ? textColorBtnOn: textColorBtnOff);
				tvVR720P.setOnClickListener(clickButton);

				tvVRVGA.setText("Profile3");
				// With APPProfileMode "1" only Profile1 and Profile2 are offered.
				if(o.APPProfileMode.equals("1"))
					tvVRVGA.setVisibility(View.GONE);
				else
					tvVRVGA.setVisibility(View.VISIBLE);
				tvVRVGA.setBackgroundResource(o.IpcamProfileUse == 3 ? R.drawable.btn_ptz_middle_on: R.drawable.btn_ptz_middle_off);
				tvVRVGA.setTextColor(o.IpcamProfileUse == 3 ? textColorBtnOn: textColorBtnOff);
				tvVRVGA.setOnClickListener(clickButton);

				tvVRQVGA.setText("Profile4");
				if(o.APPProfileMode.equals("1"))
					tvVRQVGA.setVisibility(View.GONE);
				else
					tvVRQVGA.setVisibility(View.VISIBLE);
				tvVRQVGA.setBackgroundResource(o.IpcamProfileUse == 4 ? R.drawable.btn_ptz_right_on: R.drawable.btn_ptz_right_off);
				tvVRQVGA.setTextColor(o.IpcamProfileUse == 4 ? textColorBtnOn: textColorBtnOff);
				tvVRQVGA.setOnClickListener(clickButton);				
			} else {
				boolean[] IsBtnOn = new boolean[2];
				// Whether a button left of the current one is shown
				boolean[] IsBtnShow = new boolean[2];
				// IsBtnShow decides which shown button is leftmost. The first shown button gets
				// the left-edge background and later ones get the middle background.
				if(VideoResolution.indexOf("HD1080P") != -1) {
					IsBtnShow[0] = true;

					IsBtnOn[0] = HighResolution.equals("HD1080P")?true:false;

					tvVR1080P.setVisibility(View.VISIBLE);
					tvVR1080P.setBackgroundResource(IsBtnOn[0] ? R.drawable.btn_ptz_left_on: R.drawable.btn_ptz_left_off);
					tvVR1080P.setTextColor(IsBtnOn[0] ? textColorBtnOn: textColorBtnOff);
					tvVR1080P.setOnClickListener(clickButton);
				}

				if(VideoResolution.indexOf("HD720P") != -1) {
					IsBtnShow[1] = true;
					IsBtnOn[1] = HighResolution.equals("HD720P")?true:false;
					tvVR720P.setVisibility(View.VISIBLE);
					if(IsBtnShow[0])
						tvVR720P.setBackgroundResource(IsBtnOn[1] ? R.drawable.btn_ptz_middle_on: R.drawable.btn_ptz_middle_off);
					else
						tvVR720P.setBackgroundResource(IsBtnOn[1] ? R.drawable.btn_ptz_left_on: R.drawable.btn_ptz_left_off);
					tvVR720P.setTextColor(IsBtnOn[1] ? textColorBtnOn: textColorBtnOff);
					tvVR720P.setOnClickListener(clickButton);
				}
				boolean btnOn = false;
				// The same button serves VGA or D1, and its label becomes "D1" when D1 is offered.
				if(VideoResolution.indexOf("VGA,") != -1 || VideoResolution.indexOf(",VGA") != -1 ||
						VideoResolution.indexOf("D1,") != -1 || VideoResolution.indexOf(",D1") != -1) {
					tvVRVGA.setVisibility(View.VISIBLE);
					btnOn = HighResolution.equals("VGA")||HighResolution.equals("D1")?true:false;
					if(IsBtnShow[0] || IsBtnShow[1])
						tvVRVGA.setBackgroundResource(btnOn ? R.drawable.btn_ptz_middle_on: R.drawable.btn_ptz_middle_off);
					else
						tvVRVGA.setBackgroundResource(btnOn ? R.drawable.btn_ptz_left_on: R.drawable.btn_ptz_left_off);
					tvVRVGA.setTextColor(btnOn ? textColorBtnOn: textColorBtnOff);
					tvVRVGA.setOnClickListener(clickButton);
					if(VideoResolution.indexOf("D1,") != -1 || VideoResolution.indexOf(",D1") != -1)
						tvVRVGA.setText("D1");
				}

				// The same button serves QVGA or CIF, and its label becomes "CIF" when CIF is
				// offered.
				if(VideoResolution.indexOf("QVGA") != -1 || VideoResolution.indexOf("CIF") != -1) {
					tvVRQVGA.setVisibility(View.VISIBLE);
					// A HighResolution of "false" also lights the QVGA/CIF button.
					btnOn = HighResolution.equals("QVGA")||HighResolution.equals("CIF")||HighResolution.equals("false")?true:false;
					tvVRQVGA.setBackgroundResource(btnOn ? R.drawable.btn_ptz_right_on: R.drawable.btn_ptz_right_off);
					tvVRQVGA.setTextColor(btnOn ? textColorBtnOn: textColorBtnOff);
					tvVRQVGA.setOnClickListener(clickButton);
					if(VideoResolution.indexOf("CIF") != -1)
						tvVRQVGA.setText("CIF");
				}
			}
		} else {
			if(o.IsNVR && o.IsSupportLiveStream) {
				tvLiveStream.setVisibility(View.VISIBLE);
				final boolean IsOn = HighResolution.equals("Live")?true:false;
				tvLiveStream.setBackgroundResource(IsOn ? R.drawable.btn_ptz_middle_on: R.drawable.btn_ptz_middle_off);
				tvLiveStream.setTextColor(IsOn ? textColorBtnOn: textColorBtnOff);
				tvLiveStream.setOnClickListener(clickButton);
			} else
				tvLiveStream.setVisibility(View.GONE);
			// The sub and record buttons are complementary: Record or HQ lights record, any other
			// value lights sub.
			final boolean IsOn = (HighResolution.equals("Record") || HighResolution.equals("HQ"))?false:true;
			tvSubStream.setBackgroundResource(IsOn ? R.drawable.btn_ptz_left_on: R.drawable.btn_ptz_left_off);
			tvSubStream.setTextColor(IsOn ? textColorBtnOn: textColorBtnOff);
			tvSubStream.setOnClickListener(clickButton);
			final boolean IsOn2 = (HighResolution.equals("Record") || HighResolution.equals("HQ"))?true:false;
			tvRecordStream.setBackgroundResource(IsOn2 ? R.drawable.btn_ptz_right_on: R.drawable.btn_ptz_right_off);
			tvRecordStream.setTextColor(IsOn2 ? textColorBtnOn: textColorBtnOff);
			tvRecordStream.setOnClickListener(clickButton);
		}
	}

	private void clickStreamTypeBtn(String v) {
		String quality = v;
		if(o.IsIPCam && o.IsIpcamProfile) {
			if(!o.Quality.equals(quality)) {
				o.Quality = v;
				// Profile buttons are numbered from 1 but Quality is zero-based, so Quality "0"
				// selects Profile1 and "3" selects Profile4. A non-numeric Quality throws
				// NumberFormatException here.
				o.IpcamProfileUse = Integer.parseInt(o.Quality)+1;
				cb.clickNewStreamType(quality);
				if(IsGestureZoomFlag)
					showGestureZoomView(false);
				updateStreamTypeBtn();
			}
		} else {
			// Maps the shared button back to the mode the device actually lists, D1 instead of VGA
			// or CIF instead of QVGA.
			if(quality.equals("VGA")&&(o.VideoResolution.indexOf("VGA,")==-1&&o.VideoResolution.indexOf(",VGA")==-1))
				quality = "D1";
			else if(quality.equals("QVGA")&&o.VideoResolution.indexOf("QVGA")==-1)
				quality = "CIF";
			// Reselecting the current stream does nothing. A change closes gesture zoom and
			// redraws the buttons.
			if(!o.HighResolution.equals(quality)) {
				o.HighResolution = quality;
				cb.clickNewStreamType(quality);
				if(IsGestureZoomFlag)
					showGestureZoomView(false);
				updateStreamTypeBtn();
			}
		}
	}

	public void setBackStreamTypePrev(String v) {
		clickStreamTypeBtn(v);
	}

	private View.OnClickListener clickButton;

	private void showEZumSetupPanel(final int ptzBtnIndex) {
		if(PtzSetupShowFlag) {
			checkPtzSetupPanel(ptzBtnIndex);
			mUILib.GenEZumControlItems(getChannelNo(deviceId), ptzBtnIndex);
			tuneEZumSetupPanel(ptzBtnIndex, false);
		} else
			checkPtzSetupPanel(0);
	}

	public void tuneEZumSetupPanel(final int ptzBtnIndex, boolean resetMargins) {
		if(!bPortrait) {
			if(resetMargins)
				setViewMargins(rlPtzSetupBar, sc(150), 0, sc(60), 0);
			// The panel is hidden until it is positioned. The button location and panel height are
			// read 100 ms later, once layout has run.
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						// IDs offset by 2000000 are the landscape copies of the PTZ buttons.
						// 100000+id is the selection marker.
						ImageButton ibtn = (ImageButton) findViewById(2000000+ptzBtnIndex);
						final int[] location = new int[2];
						ibtn.getLocationOnScreen(location);
						int panelHeight = rlPtzSetupBar.getHeight();
						// A panel that would run past the screen bottom is pinned to it:
						// ScreenHeight 1080, height 400, button at y 800 gives 1200 > 1080, so top
						// margin 680.
						if(location[1]+panelHeight > ScreenHeight) {
							int paramsTopMargin = ScreenHeight-panelHeight;
							setViewMargins(rlPtzSetupBar, sc(150), paramsTopMargin, sc(60), 0);
						} else
							setViewMargins(rlPtzSetupBar, sc(150), location[1], sc(60), 0);
					} catch (Exception e) {
						Log.e("GGG","e="+e.toString());
						e.printStackTrace();
					}
					// This runs after the catch too, so the panel becomes visible even if
					// positioning failed.
					rlPtzSetupBar.setVisibility(View.VISIBLE);
				}
			},100);
		}
	}

	public void ShowEZumPtzBtns() {
		EZumShowOn[M_SINGLE_CH] = !EZumShowOn[M_SINGLE_CH];
		int CurrentItem = 0;
		final int y;
		// Portrait keeps the ViewPager page index, landscape keeps the pixel scroll offset.
		if(bPortrait)
			CurrentItem = vpPtzControl.getCurrentItem();
		else
			CurrentItem = svPtzControl_h.getScrollY();
		if(!bPortrait)
			svPtzControl_h.setAlpha((float) 0.2); // Make scrollview invisiable when redraw
		initPtzControlPanel();
		if(bPortrait)
			vpPtzControl.setCurrentItem(CurrentItem);
		else {
			y = CurrentItem;
			svPtzControl_h.post(new Runnable() {
				public void run() {
					svPtzControl_h.scrollTo(0, y);
					svPtzControl_h.setAlpha((float) 1.0); // Make scrollview visiable
				}
			});
		}
		// This is delayed so the recover button created by initPtzControlPanel exists before its
		// enabled state is applied.
		if(EZumShowOn[M_SINGLE_CH])
			new Handler().postDelayed(new Runnable() {
				public void run() {
					updateEZumRecoverEn(M_SINGLE_CH);
				}
			},100);
	}

	private void dialogRecoverEZum() {
		PelmetraLib.NewAlertDialogBuilder(this)
		.setIcon(R.drawable.ic_dialog_alert_holo_light)
		.setTitle(R.string.alert)
		.setMessage(R.string.ezumRecover)
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		})
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				RecoverEZumModify();
			}
		})
		.show();
	}

	private void RecoverEZumModify() {
		int channelNo = getChannelNo(deviceId);
		EZumRecover[M_SINGLE_CH] = false;
		updateEZumRecoverEn(M_SINGLE_CH);
		// myEZum is indexed by channelNo-1, so channel numbers are 1-based.
		o.myEZum[channelNo-1] = o.myEZumOrg[channelNo-1];
		String ezumKey = o.MAC+"-"+channelNo;
		HashMap<String,String> ezumMap = recoverEZum.get(ezumKey);
		// With nothing recorded for this device and channel, the local state is reset but no
		// command is sent.
		if(ezumMap == null)
			return;
		// Builds e.g. "command=reset&channel=2&data=codeA:1,codeB:0". HashMap gives no fixed entry
		// order.
		String cmd = "command=reset&channel="+channelNo+"&data=";
		boolean isFirst = true;
		for(Map.Entry<String, String> entry: ezumMap.entrySet()) {
			if(isFirst)
				isFirst =  false;
			else
				cmd+=",";
			cmd = cmd+entry.getKey()+":"+entry.getValue();
		}
		mUILib.showPtzCmdAnim();
		cb.sendEZumCGI(cmd);
		// The record is dropped only after the reset is sent, so the next change starts a fresh
		// one.
		recoverEZum.put(ezumKey, null);
	}

	private void updateEZumRecover(String cmd, String oldValue) {
		try {
			int channelNo = getChannelNo(deviceId);
			if(EZumRecover[M_SINGLE_CH] == false) {
				EZumRecover[M_SINGLE_CH] = true;
				updateEZumRecoverEn(M_SINGLE_CH);
			}
			// The third &-separated field of cmd, with "code=" stripped, is the setting key. A cmd
			// with fewer than three fields throws, and the catch swallows it. By then the recover
			// button has already been enabled.
			String code = (cmd.split("&")[2]).replace("code=", "");
			String ezumKey = o.MAC+"-"+channelNo;
			HashMap<String,String> ezumMap = recoverEZum.get(ezumKey);
			if(ezumMap == null)
				ezumMap = new HashMap<String,String>();
			// Only the first old value per code is kept, so recover returns to the value from
			// before the first change, not the one before the latest.
			if(ezumMap.get(code) == null) { // first get original value, after that, it will not save value.
				ezumMap.put(code, oldValue);
				recoverEZum.put(ezumKey, ezumMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateEZumRecoverEn(int ezumIndex) {
		try {
			boolean enabled = EZumRecover[ezumIndex];
			if(bPortrait) {
				ImageButton  ib = (ImageButton) findViewById(2032);
				ib.setEnabled(enabled);
				ib.setImageResource(enabled?R.drawable.ptz_ezum_recover:R.drawable.ptz_ezum_recover_d);
			} else {
				// This is 2000000 + 2032, the landscape copy of the recover button.
				ImageButton  ib = (ImageButton) findViewById(2002032);
				ib.setEnabled(enabled);
				ib.setImageResource(enabled?R.drawable.ptz_ezum_recover_w:R.drawable.ptz_ezum_recover_d);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void SetEZumBarValue(String cmd, String newValue, String oldValue) {
		// A null newValue sends the command without touching myEZum or the recover record.
		if(newValue!=null) {
			o.myEZum[getChannelNo(deviceId)-1] = newValue;
			updateEZumRecover(cmd, oldValue);
		}
		mUILib.showPtzCmdAnim();
		cb.sendEZumCGI(cmd);
	}

	public void checkPtzSetupPanel(int v) {
		LOG(LL.V,"checkPtzSetupPanel("+v+")...");
		// Initialize other button
		checkPtzSetupPanel(v,2028,R.id.llStreamType,R.drawable.ptz_source,R.drawable.ptz_source_b,R.drawable.ptz_source_w);

		// EZum sub buttons: day/night, light control, optical, noise, color, image enhance
		int ptzEZumSubBtns[] = new int[] {2033,2034,2036
		,2035,2037,2038};
		int ptzEZumSubPictureBtns[][] = new int[][] {{R.drawable.ptz_ezum_day_night,R.drawable.ptz_ezum_day_night_b,R.drawable.ptz_ezum_day_night_w}
		,{R.drawable.ptz_ezum_light_control,R.drawable.ptz_ezum_light_control_b,R.drawable.ptz_ezum_light_control_w}
		,{R.drawable.ptz_ezum_optical,R.drawable.ptz_ezum_optical_b,R.drawable.ptz_ezum_optical_w}
		,{R.drawable.ptz_ezum_noise,R.drawable.ptz_ezum_noise_b,R.drawable.ptz_ezum_noise_w}
		,{R.drawable.ptz_ezum_color,R.drawable.ptz_ezum_color_b,R.drawable.ptz_ezum_color_w}
		,{R.drawable.ptz_ezum_image_enhance,R.drawable.ptz_ezum_image_enhance_b,R.drawable.ptz_ezum_image_enhance_w}};
		for(int i=0;i<ptzEZumSubBtns.length;i++) {
			checkPtzSetupPanel(v,ptzEZumSubBtns[i],R.id.llEzumPanel,ptzEZumSubPictureBtns[i][0],ptzEZumSubPictureBtns[i][1],ptzEZumSubPictureBtns[i][2]);
		}
		checkPtzSetupPanel(v,2019,R.id.llAlarmOutDuration,R.drawable.ptz_alarmout,R.drawable.ptz_alarmout_b,R.drawable.ptz_alarmout_w);
		checkPtzSetupPanel(v,2012,R.id.llPreset,R.drawable.ptz_preset,R.drawable.ptz_preset_b,R.drawable.ptz_preset_w);
		checkPtzSetupPanel(v,2005,R.id.llLEDLevel,R.drawable.ptz_led,R.drawable.ptz_led_b,R.drawable.ptz_led_w);
		checkPtzSetupPanel(v,2023,R.id.llShutterLevel,R.drawable.ptz_shutter_level,R.drawable.ptz_shutter_level_b,R.drawable.ptz_shutter_level_w);
		checkPtzSetupPanel(v,2004,R.id.llBbarIRI,R.drawable.ptz_ircontrol,R.drawable.ptz_ircontrol_b,R.drawable.ptz_ircontrol_w);
		checkPtzSetupPanel(v,2024,R.id.WebViewHA,R.drawable.ptz_home_auto,R.drawable.ptz_home_auto_b,R.drawable.ptz_home_auto_w);

		LinearLayout llEzumSubPanel = (LinearLayout) findViewById(R.id.llEzumSubPanel);
		// The EZum sub panel always ends hidden, whichever button was chosen.
		llEzumSubPanel.setVisibility(View.GONE);
	}

	public void checkPtzSetupPanel(int v, int PtzSetupBtn, int PtzSetupPanel, int PtzSetupResImg, int PtzSetupResImgb, int PtzSetupResImgw) {
		try {
			ImageButton ib = (ImageButton) findViewById(PtzSetupBtn);
			ImageView iv_s = (ImageView) findViewById(100000+PtzSetupBtn);
			ImageButton ibw = (ImageButton) findViewById(2000000+PtzSetupBtn);
			// Passing 0 matches no button, so every panel is hidden and every button shows its
			// unselected image.
			boolean dFlag = (v==PtzSetupBtn)?true:false;
			if(PtzSetupPanel == R.id.WebViewHA) {
				WebView webViewBC = (WebView) findViewById(R.id.WebViewHA);
				// The WebView is made INVISIBLE rather than GONE, and its background is made
				// transparent.
				webViewBC.setVisibility(dFlag?View.VISIBLE:View.INVISIBLE);
				webViewBC.setBackgroundColor(0);
			} else if(PtzSetupPanel == R.id.llEzumPanel) {
				// The EZum panel stays shown while any EZum sub button is selected
				boolean flag = (v>=2033&&v<=2038)?true:false;
				((LinearLayout) findViewById(PtzSetupPanel)).setVisibility(flag?View.VISIBLE:View.GONE);
			} else {
				((LinearLayout) findViewById(PtzSetupPanel)).setVisibility(dFlag?View.VISIBLE:View.INVISIBLE);
			}
			if(iv_s!=null)
				iv_s.setVisibility(dFlag?View.VISIBLE:View.INVISIBLE);
			// The selected image is the _b variant in both orientations. Unselected is the plain
			// image in portrait and _w in landscape.
			if(ib!=null)
				ib.setImageResource(dFlag?PtzSetupResImgb:PtzSetupResImg);
			if(ibw!=null)
				ibw.setImageResource(dFlag?PtzSetupResImgb:PtzSetupResImgw);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AnimCallback acb;
	/**
	 * acb.onAminEnd is called exactly once: after the animation, or at once when v is null. v2
	 * runs the same animation with no listener.
	 */
	private void startAnimationBC(final int btnIndex, int animaFrame, View v, View v2, final int ptzBtnIndex) {
		if(v!=null) {
			LOG(LL.V, "startAnimationBC() v="+v.getId()+", btnIndex="+btnIndex+", ptzBtnIndex="+ptzBtnIndex);
			v.setVisibility(View.VISIBLE);
			Animation am = AnimationUtils.loadAnimation(this, animaFrame);
			am.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					LOG(LL.V, "onAnimationEnd() btnIndex="+btnIndex+", ptzBtnIndex="+ptzBtnIndex);
					acb.onAminEnd(btnIndex, ptzBtnIndex);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationStart(Animation animation) {}
			});
			v.startAnimation(am);
		} else {
			LOG(LL.V, "startAnimationBC() v=null, btnIndex="+btnIndex+", ptzBtnIndex="+ptzBtnIndex);
			acb.onAminEnd(btnIndex, ptzBtnIndex);
		}
		if(v2!=null) {
			v2.startAnimation(AnimationUtils.loadAnimation(this, animaFrame));
		}
	}

	public void showInformation() {
		DevInfoFlag  = !DevInfoFlag;
		tlStreamingInfo.setVisibility(DevInfoFlag?View.VISIBLE:View.GONE);
		// Message 1000 is sent only when the info table is being shown.
		if(DevInfoFlag)
			cb.sendMessageHandler(1000);
	}

	private void clickPlayback() {
		// These targets take their input through static fields, so the fields are set before
		// startActivity. This screen then finishes.
		PlaybackCalendar.o = o;
		PlaybackCalendar.VideoChannel = 1;
		PlaybackCalendar.SelectedIndex = o.ListSelectedIndex;
		// CGI playback is used for every device except IP cameras.
		PlaybackCalendar.IsCGIPB = o.IsIPCam?false:true;
		IsHomeKey = false;
		startActivity(new Intent(mContext,PlaybackCalendar.class));
		finish();
	}

	private void gotoBuyQuota() {
		IsHomeKey = false;
		startActivity(new Intent(mContext, DeviceConfigEZ.class));
		finish();
	}

	private void clickIVS() {
		// Users with neither flag get no response.
		if(o.SuperFlag ||o.PowerUserFlag) {
			PelmetraLib.setLiveOO(o);
			IVS.inResult = null;
			IVS.mChannel = getChannelNo(deviceId);
			IsHomeKey = false;
			startActivity(new Intent(mContext, IVS.class));
			finish();
		}
	}

	private void clickAdvance() {
		MobileAdvance.o = o;
		MobileAdvance.isKeepAlive = true;
		MobileAdvance.MultiDevFlag = true;
		IsHomeKey = false;
		startActivity(new Intent(this, MobileAdvance.class));
		finish();
	}

}
