package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Live view screen that keeps the layout and PTZ menu state in o and sends channel, stream and
 * device commands through cb.
 */
public class LiveViewMobileUI extends Activity implements TypeDefine {
	// ==================================================
	// member variable
	// ==================================================
	public Callback cb = null;

	private Context mContext = null;

	private ImageView ivMyLiveView;
	private ImageView ivUoiPtzCtrlMenuEnterBtn;
	private ImageView ivUoiPtzCtrlMenuExitBtn;
	private LinearLayout llLiveNvr12CutLand;
	private LinearLayout llLiveNvr12CutPort;
	private LinearLayout llLiveNvr16Cut;
	private LinearLayout llLiveNvr4Cut;
	private LinearLayout llLiveNvr6CutLand;
	private LinearLayout llLiveNvr6CutPort;
	private LinearLayout llLiveNvr9Cut;

	public LiveOO o = new LiveOO();
	
	public boolean bPortrait = true;
	
	public static int MAX_CH = 64;
	
	/**
	 * Called when an animation ends, with the final width and height of the animated view.
	 */
	abstract public interface AnimCallback {
		public abstract void onAminEnd(int iWidth, int iHeight);
	}

	public class AlarmOutOO {
		public int Interface = 1;
		public int ChannelNo = 1;
		public String name = "";
		public boolean Enable = false;
	}
	
	public class ControlOO {
		public String Item = "";
		public String Name = "";
		public String Vendor = "";
		public String ID = "";
		public String Baudrate = "";
		public String VideoChannel = "1";
	}
	
	public interface Callback {
		
		public abstract void sendMessageHandler(int what);
		
		public abstract void clickBack();

		public abstract void clickSnapshot();

		public abstract void clickSpeaker(boolean bSwitch);

		public abstract void touchSetMicSending(boolean bSwitch);
		
		public abstract void clickImgScale();

		public abstract int[] clickSetDVRCH(int Offset);

		public abstract void clickNewStreamType(String ChType);
		
		public abstract int[] touchMultiToSingleSetCh(int MultiCh);

		public abstract int[] setNewCurrentCH(int iVal);

		public abstract int getNewCurrentCH();

		public abstract void clickRecorder(int iType);

		public abstract void clickAudioCh(int iCh);

		public abstract void clickSetPelmetraLiteResolution();
		
		public abstract void clickSetFocusZone();
		
		public abstract void clickSetFaceDetect();
		
		public abstract void clickSetEPTZ();
		public abstract void toSetPassAll(boolean bAll);

		public abstract void clickAlarmOutDuration(int iDuration);

		public abstract void clickSetAlarmOut(boolean bSwitch);

		public abstract void clickSetFrameRateControl();
		
		public abstract void getNvrVLossCover();
		
		public abstract void clickSetDPTZ(boolean bDPTZ);

		public abstract void clickAudioOn(boolean bSwitch);

		public abstract void clickSetHA();
		
		public abstract void getPushByChannel();
		public abstract void setPushByChannel(boolean[] bPushCh);
		
		public abstract void getShutterLevel();
		public abstract void clickSetShutterLevel(int shutterLevel);
		
		public abstract void getIRIntensity();
		public abstract void clickSetIRControl();
		public abstract void setIRIntensity(int level);
		
		public abstract void getLEDLevel();
		public abstract void clickSetLEDLevel(int levelMode);
		
		public abstract void clickSetRecord(boolean isRecord);
		
		public abstract Bitmap getBitmapNVR(int ch);
		public abstract int[] getCHWidthHeight(int ch);
		
		public abstract void touchSetHotPoint(int location);
		
		public abstract void WaitForIFrame();
		
		public abstract void updateRelayButtons();
		
		public abstract void GestureZoomViewHidden();
		
		public abstract boolean LiveHasLoginResponse();
		
		public abstract boolean HasNoDoorPermission();
		
		public abstract void setRelayButtonCmd(String relayUri);
		
		public abstract void setControlButtonCmd(String controlUri);
		
		public abstract boolean onTouchQuickPTZ(View v, MotionEvent event);
		
		public abstract void clickSetPtzCommand(int cmd);
		
		public abstract void clickSetPtzPresetCommand(String name);
		
		public abstract boolean isLoginOK();
		
		public abstract int getCurrentCH();
		
		public abstract void setCurrentCH(int chId);
		
		public abstract void setNvrCutPanel(int iCutPanelParam);
		
		public abstract int getNvrCutPanel();
		
		public abstract boolean getNvrSingleChFlag();
		
		public abstract int getNvrCutBase();

		public abstract int[] getLiveImageWidthHeight();
		
		public abstract void getSystemLog(boolean bNetConfig);
		
		public abstract void setIPCamAudio(boolean bSwitchOn);
		
		public abstract void sendEZumCGI(String ezumCmd);
		
		public abstract void genControlDoorName(String doorName, String doorId);
		
	}

	private class SetPtzMenuCmdTask extends AsyncTask<String, Integer, String> {
		String action = "";
		@Override
		protected String doInBackground(String... params) {
			try {
				int iIdx = cb.getCurrentCH() - 1;
				// In independent mode the channel comes from getNewCurrentCH() rather than
				// getCurrentCH(); updateUoiPtzCtrlMenuBtnStatus picks it the same way, so both
				// must change together.
				if(o.IsIndep)
					iIdx = cb.getNewCurrentCH() - 1;
				// The zero-based index is turned back into the one-based channel number the PTZ
				// CGI takes, so current channel 3 is sent as channel=3.
				iIdx++;
				
				action = params[0];
							
				String strUri = "http://" + o.URI + "/cgi-bin/user/PTZ.cgi?";
				strUri += "action=" + action;
				strUri += "&channel=" + iIdx;
			
				LOG("SetPtzMenuCmdTask -> uriAPI = " + strUri);
				
				return PelmetraLib.GetHttpResponse(strUri, o.LoginAuth, o);
			} catch (Exception ex) {
				return "GUEST";
			}
		}

		@Override
		protected void onPostExecute(String strResult) {
			LOG(
					"SetPtzMenuCmdTask -> o.iCGIRetCode = " + o.iCGIRetCode
							+ ", strResult = " + strResult);

			// Only an HTTP 200 recorded in o.iCGIRetCode posts the action to the handler; any
			// other code leaves the menu buttons as they were.
			if (o.iCGIRetCode == 200) {
				// a "menu_entry" answered with an error leaves the button status unchanged
				if (!action.equals("menu_entry") || !PelmetraLib.isErrNoToast(strResult)) {
					Message msg = SetPtzMenuCmdHandler.obtainMessage();
					msg.what = 0;
					msg.obj = action;
					SetPtzMenuCmdHandler.sendMessage(msg);
				}
			}
		}
	}
	
	public void initLivePreviewLayout() {
		final int 
			PREVIEW_CUT_BASE = o.LivePreview_Cut_Base;
		
		// A cut base of at most MAX_CH means no multi-cut code is set, so the single view is
		// shown; a base of 0 after a reset lands here.
		ivMyLiveView.setVisibility(		(PREVIEW_CUT_BASE <= MAX_CH) ? View.VISIBLE : View.GONE);
		// Each layout code shows at most one panel, and every other panel is set to GONE, so
		// calling this again after a code change leaves no stale panel visible.
		llLiveNvr4Cut.setVisibility(	((PREVIEW_CUT_BASE == 8017) ? View.VISIBLE : View.GONE));		// 4 CH
		// The 6- and 12-channel layouts each have a portrait and a landscape panel, and bPortrait
		// picks exactly one of the pair.
		llLiveNvr6CutPort.setVisibility(	((PREVIEW_CUT_BASE == 8020) && bPortrait ? View.VISIBLE : View.GONE));	// 6 CH --> 1 + 5
		llLiveNvr6CutLand.setVisibility(	((PREVIEW_CUT_BASE == 8020) && !bPortrait ? View.VISIBLE : View.GONE));	// 6 CH --> 1 + 5
		llLiveNvr9Cut.setVisibility(	((PREVIEW_CUT_BASE == 8018) ? View.VISIBLE : View.GONE));		// 9 CH
		llLiveNvr12CutPort.setVisibility(	((PREVIEW_CUT_BASE == 8021) && bPortrait ? View.VISIBLE : View.GONE));	// 12 CH --> 1 + 11
		llLiveNvr12CutLand.setVisibility(	((PREVIEW_CUT_BASE == 8021) && !bPortrait ? View.VISIBLE : View.GONE));	// 12 CH --> 1 + 11
		llLiveNvr16Cut.setVisibility(	((PREVIEW_CUT_BASE == 8019) ? View.VISIBLE : View.GONE));	// 16 CH
	}
	
	public void setUseLivePreviewCutBase(boolean isUse) {
		// This does nothing before a callback is attached and login has succeeded, or when the
		// device does not support live preview.
		if (cb == null || !cb.isLoginOK())
			return; 
		
		if (!o.isSupportLivePreviewFlag)
			return;
		o.isUseLivePreviewCutBase = isUse;
		if (!isUse) {	// reset all preview base
			// Zeroing base and panel makes the next initLivePreviewLayout show only the single
			// view.
			o.LivePreview_Cut_Base = 0;
			o.LivePreview_Cut_Panel = 0;
		}
	}
	
	public void updateIPCamAudioPanel() {
	}
	
	public void updateUoiImageButtonMicrophone() {
		setUoiImageButtonEnable(2040, 102040, o.IPCAMMobileIconAudioOut, R.drawable.uoi_big_btnb_mic);
	}
	
	/**
	 * Returns the channel label id when whose == 1, otherwise the push toggle id; 0 for an unknown channel.
	 */
	private int getPushViewItem(int ch, int whose) {
		int id = 0;
		// Only channels 1 to 36 have views here, so channels 37 up to MAX_CH also give 0, and
		// callers must check for 0 before looking the id up.
		switch (ch) {
		case 1:
			id = (whose == 1) ? R.id.tvCh01 : R.id.tbPush01;
			break;
		case 2:
			id = (whose == 1) ? R.id.tvCh02 : R.id.tbPush02;
			break;
		case 3:
			id = (whose == 1) ? R.id.tvCh03 : R.id.tbPush03;
			break;
		case 4:
			id = (whose == 1) ? R.id.tvCh04 : R.id.tbPush04;
			break;
		case 5:
			id = (whose == 1) ? R.id.tvCh05 : R.id.tbPush05;
			break;
		case 6:
			id = (whose == 1) ? R.id.tvCh06 : R.id.tbPush06;
			break;
		case 7:
			id = (whose == 1) ? R.id.tvCh07 : R.id.tbPush07;
			break;
		case 8:
			id = (whose == 1) ? R.id.tvCh08 : R.id.tbPush08;
			break;
		case 9:
			id = (whose == 1) ? R.id.tvCh09 : R.id.tbPush09;
			break;
		case 10:
			id = (whose == 1) ? R.id.tvCh10 : R.id.tbPush10;
			break;
		case 11:
			id = (whose == 1) ? R.id.tvCh11 : R.id.tbPush11;
			break;
		case 12:
			id = (whose == 1) ? R.id.tvCh12 : R.id.tbPush12;
			break;
		case 13:
			id = (whose == 1) ? R.id.tvCh13 : R.id.tbPush13;
			break;
		case 14:
			id = (whose == 1) ? R.id.tvCh14 : R.id.tbPush14;
			break;
		case 15:
			id = (whose == 1) ? R.id.tvCh15 : R.id.tbPush15;
			break;
		case 16:
			id = (whose == 1) ? R.id.tvCh16 : R.id.tbPush16;
			break;
		case 17:
			id = (whose == 1) ? R.id.tvCh17 : R.id.tbPush17;
			break;
		case 18:
			id = (whose == 1) ? R.id.tvCh18 : R.id.tbPush18;
			break;
		case 19:
			id = (whose == 1) ? R.id.tvCh19 : R.id.tbPush19;
			break;
		case 20:
			id = (whose == 1) ? R.id.tvCh20 : R.id.tbPush20;
			break;
		case 21:
			id = (whose == 1) ? R.id.tvCh21 : R.id.tbPush21;
			break;
		case 22:
			id = (whose == 1) ? R.id.tvCh22 : R.id.tbPush22;
			break;
		case 23:
			id = (whose == 1) ? R.id.tvCh23 : R.id.tbPush23;
			break;
		case 24:
			id = (whose == 1) ? R.id.tvCh24 : R.id.tbPush24;
			break;
		case 25:
			id = (whose == 1) ? R.id.tvCh25 : R.id.tbPush25;
			break;
		case 26:
			id = (whose == 1) ? R.id.tvCh26 : R.id.tbPush26;
			break;
		case 27:
			id = (whose == 1) ? R.id.tvCh27 : R.id.tbPush27;
			break;
		case 28:
			id = (whose == 1) ? R.id.tvCh28 : R.id.tbPush28;
			break;
		case 29:
			id = (whose == 1) ? R.id.tvCh29 : R.id.tbPush29;
			break;
		case 30:
			id = (whose == 1) ? R.id.tvCh30 : R.id.tbPush30;
			break;
		case 31:
			id = (whose == 1) ? R.id.tvCh31 : R.id.tbPush31;
			break;
		case 32:
			id = (whose == 1) ? R.id.tvCh32 : R.id.tbPush32;
			break;
		case 33:
			id = (whose == 1) ? R.id.tvCh33 : R.id.tbPush33;
			break;
		case 34:
			id = (whose == 1) ? R.id.tvCh34 : R.id.tbPush34;
			break;
		case 35:
			id = (whose == 1) ? R.id.tvCh35 : R.id.tbPush35;
			break;
		case 36:
			id = (whose == 1) ? R.id.tvCh36 : R.id.tbPush36;
			break;
		}

		return id;
	}
	
	private void clickFaceRecog() {
	}
	

	public void updateUoiPtzCtrlMenuBtnStatus() {
		int iSelectedIdx = cb.getCurrentCH() - 1;
		if(o.IsIndep)
			iSelectedIdx = cb.getNewCurrentCH() - 1;
		LOG("updateUoiPtzCtrlMenuBtnStatus -> chId = " + iSelectedIdx + ", o.myPtzPtzCtrlMenu[" + iSelectedIdx + "] = " + o.myPtzPtzCtrlMenu[iSelectedIdx]);
		// The array is indexed zero-based, so the current channel must be at least 1 and within
		// its length, and cb must already be set.
		if(o.myPtzPtzCtrlMenu[iSelectedIdx]) {
			ivUoiPtzCtrlMenuEnterBtn.setImageResource(R.drawable.ad_ptz_enter);
			ivUoiPtzCtrlMenuExitBtn.setAlpha(1.0f);
			ivUoiPtzCtrlMenuExitBtn.setEnabled(true);
		} else {
			ivUoiPtzCtrlMenuEnterBtn.setImageResource(R.drawable.ad_ptz_menu);
			ivUoiPtzCtrlMenuExitBtn.setAlpha(0.5f);
			ivUoiPtzCtrlMenuExitBtn.setEnabled(false);
		}
	}
	
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			LOG(TypeDefine.LL.V, "from web alert -> " + message);
			PelmetraLib.NewAlertDialogBuilder(mContext)
					.setIcon(R.drawable.ic_dialog_alert_holo_light)
					.setTitle(R.string.alert).setMessage(message)
					.setPositiveButton(android.R.string.ok, null).show();
			// Confirming right away lets the page's alert() return without waiting for the dialog
			// to close; returning true keeps WebView from showing its own alert as well.
			result.confirm();
			return true;
		}
	}
	
}
