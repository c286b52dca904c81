package com.pelmetra.wguard;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.viewpager.widget.ViewPager;
import java.util.List;

public class LiveViewMobileUI extends Activity implements TypeDefine {

	public Callback cb;
	public LiveOO o = new LiveOO();

	public List<ControlOO> listControlBtns;
	public boolean SingleChShowFlag = false;
	public boolean NvrMicrophoneShowFlag = false;
	public boolean AudioChShowFlag = false;
	public boolean PtzSetupShowFlag = false;
	public boolean RelayPanelShowFlag = false;
	private ViewPager vpUoiControlBtn;
	private RelativeLayout rlPtzSetupBar;


	/**
	 * Every field starts empty except VideoChannel, which defaults to "1".
	 */
	public class ControlOO {
		public String Item = "";
		public String Name = "";
		public String Vendor = "";
		public String ID = "";
		public String Baudrate = "";
		public String VideoChannel = "1";
	}

	/**
	 * Maps health codes 0 to 3 to text; any other code is shown as its decimal number.
	 */
	private String getHealthyStr1(int Healthy) {
		if (Healthy == 0)
			return getString(R.string.log_ok);
		else if (Healthy == 1)
			return getString(R.string.log_rebuild);
		else if (Healthy == 2)
			return getString(R.string.log_fail);
		else if (Healthy == 3)
			return getString(R.string.log_no_hdd);
		return "" + Healthy;
	}

	/**
	 * This variant knows only two codes, and 1 means fail here rather than rebuild.
	 */
	private String getHealthyStr2(int Healthy) {
		if (Healthy == 0)
			return getString(R.string.log_ok);
		else if (Healthy == 1)
			return getString(R.string.log_fail);
		return "" + Healthy;
	}


	/**
	 * Shows model, firmware and MAC in a dialog. Each field is set only if the layout has it.
	 */
	private void clickUoiOtherInfo() {
		LayoutInflater factory = LayoutInflater.from(this);
		View DialogView = factory.inflate(R.layout.uoi_live_other_sys_info,
				null);

		TextView tvUoiInfoModelNo = (TextView) DialogView
				.findViewById(R.id.tvUoiInfoModelNo);
		if (tvUoiInfoModelNo != null)
			tvUoiInfoModelNo.setText(o.OemName);

		TextView tvUoiInfoFwVer = (TextView) DialogView
				.findViewById(R.id.tvUoiInfoFwVer);
		if (tvUoiInfoFwVer != null)
			tvUoiInfoFwVer.setText(o.FwVersion);

		TextView tvUoiInfoMac = (TextView) DialogView
				.findViewById(R.id.tvUoiInfoMac);
		if (tvUoiInfoMac != null)
			tvUoiInfoMac.setText(o.MAC);

		PelmetraLib.NewAlertDialogBuilder(this)
				.setTitle(R.string.uoi_live_other_info)
				.setView(DialogView)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							// The OK button does nothing beyond closing the dialog.
							@Override
							public void onClick(DialogInterface dialog,int id) {
							}
						})
				.show();
	}

	private void updateUoiLiveRecordBtn(int imgid) {
		ImageButton m_btnUoiLiveRecord;

		// Lite IPC and IP camera views look up the record button by a fixed numeric id instead of
		// ibUoiBigBtn6. Either lookup may find nothing, so the image is set only on a match.
		if(o.isPelmetraLiteIPCFlag || o.IsIPCam){
			m_btnUoiLiveRecord = (ImageButton) findViewById(2043);
		}
		else{
			m_btnUoiLiveRecord = (ImageButton) findViewById(R.id.ibUoiBigBtn6);
		}
		if (m_btnUoiLiveRecord != null)
			m_btnUoiLiveRecord.setImageResource(imgid);
	}

	private void savePushByChannel() {
		boolean isChanged = false;
		int ch;

		// Channels run 1-based while the arrays are 0-based, so channel ch reads and writes slot
		// ch - 1.
		boolean[] tmpPushEnable = new boolean[arrPushByChannelEnable.length];
		for (ch = 1; ch <= arrPushByChannelEnable.length; ch++) {
			int id_toggle = getPushViewItem(ch, 2);
			ToggleButton toggle = (ToggleButton) dialogPushView
					.findViewById(id_toggle);
			// Only channels whose toggle is found are compared; their slots otherwise keep the
			// default false.
			if (toggle != null) {
				tmpPushEnable[ch - 1] = toggle.isChecked();
				if (tmpPushEnable[ch - 1] != arrPushByChannelEnable[ch - 1])
					isChanged = true;
			}
		}

		// The callback runs only when at least one toggle differs from the stored state, and it
		// then gets the whole array, unchanged channels included.
		if (isChanged)
			cb.setPushByChannel(tmpPushEnable);
	}

	private View dialogPushView;
	private boolean[] arrPushByChannelEnable;

	/**
	 * Fills the push dialog from arrPushByChannelEnable, then shows exactly as many rows as there
	 * are channels. With a length of 4, rows llCh01 to llCh04 are visible and llCh05 to llCh36 are
	 * gone.
	 */
	private void updatePushChView() {
		int ch;

		for (ch = 1; ch <= arrPushByChannelEnable.length; ch++) {
			// Kind 1 is looked up as the channel label and kind 2 as its toggle, matching
			// savePushByChannel.
			int id_item = getPushViewItem(ch, 1);
			int id_toggle = getPushViewItem(ch, 2);

			TextView tv = (TextView) dialogPushView.findViewById(id_item);
			if (tv != null)
				tv.setText(PelmetraLib.GetChTitle(o, true, ch));

			ToggleButton toggle = (ToggleButton) dialogPushView
					.findViewById(id_toggle);
			if (toggle != null) {
				toggle.setChecked(arrPushByChannelEnable[ch - 1]);
			}
		}

		LinearLayout llCH;

		// These rows are not null-checked, so all 36 must exist in the dialog layout. Channels
		// past 36 have no row to show.
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh01);
		llCH.setVisibility((arrPushByChannelEnable.length > 0) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh02);
		llCH.setVisibility((arrPushByChannelEnable.length > 1) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh03);
		llCH.setVisibility((arrPushByChannelEnable.length > 2) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh04);
		llCH.setVisibility((arrPushByChannelEnable.length > 3) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh05);
		llCH.setVisibility((arrPushByChannelEnable.length > 4) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh06);
		llCH.setVisibility((arrPushByChannelEnable.length > 5) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh07);
		llCH.setVisibility((arrPushByChannelEnable.length > 6) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh08);
		llCH.setVisibility((arrPushByChannelEnable.length > 7) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh09);
		llCH.setVisibility((arrPushByChannelEnable.length > 8) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh10);
		llCH.setVisibility((arrPushByChannelEnable.length > 9) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh11);
		llCH.setVisibility((arrPushByChannelEnable.length > 10) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh12);
		llCH.setVisibility((arrPushByChannelEnable.length > 11) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh13);
		llCH.setVisibility((arrPushByChannelEnable.length > 12) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh14);
		llCH.setVisibility((arrPushByChannelEnable.length > 13) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh15);
		llCH.setVisibility((arrPushByChannelEnable.length > 14) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh16);
		llCH.setVisibility((arrPushByChannelEnable.length > 15) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh17);
		llCH.setVisibility((arrPushByChannelEnable.length > 16) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh18);
		llCH.setVisibility((arrPushByChannelEnable.length > 17) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh19);
		llCH.setVisibility((arrPushByChannelEnable.length > 18) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh20);
		llCH.setVisibility((arrPushByChannelEnable.length > 19) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh21);
		llCH.setVisibility((arrPushByChannelEnable.length > 20) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh22);
		llCH.setVisibility((arrPushByChannelEnable.length > 21) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh23);
		llCH.setVisibility((arrPushByChannelEnable.length > 22) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh24);
		llCH.setVisibility((arrPushByChannelEnable.length > 23) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh25);
		llCH.setVisibility((arrPushByChannelEnable.length > 24) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh26);
		llCH.setVisibility((arrPushByChannelEnable.length > 25) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh27);
		llCH.setVisibility((arrPushByChannelEnable.length > 26) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh28);
		llCH.setVisibility((arrPushByChannelEnable.length > 27) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh29);
		llCH.setVisibility((arrPushByChannelEnable.length > 28) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh30);
		llCH.setVisibility((arrPushByChannelEnable.length > 29) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh31);
		llCH.setVisibility((arrPushByChannelEnable.length > 30) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh32);
		llCH.setVisibility((arrPushByChannelEnable.length > 31) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh33);
		llCH.setVisibility((arrPushByChannelEnable.length > 32) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh34);
		llCH.setVisibility((arrPushByChannelEnable.length > 33) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh35);
		llCH.setVisibility((arrPushByChannelEnable.length > 34) ? View.VISIBLE
				: View.GONE);
		llCH = (LinearLayout) dialogPushView.findViewById(R.id.llCh36);
		llCH.setVisibility((arrPushByChannelEnable.length > 35) ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * Closes every upper panel that is open except the one given by panelID; 0 keeps none. 101 is
	 * PTZ setup, 102 single channel, 103 audio channel and 1031 NVR microphone.
	 */
	public void checkUoiUpperPanels(int panelID) {
		if ((panelID != 101) && PtzSetupShowFlag) {
			PtzSetupShowFlag = false;
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
		}
		if ((panelID != 102) && SingleChShowFlag) {
			// The flag is cleared before the show call, so that call runs with the flag already
			// false.
			SingleChShowFlag = false;
			showSingleChPanel();
		}
		if ((panelID != 103) && AudioChShowFlag) {
			AudioChShowFlag = false;
			showAudioChPanel();
		}
		if ((panelID != 1031) && NvrMicrophoneShowFlag) {
			NvrMicrophoneShowFlag = false;
			showNvrMicrophonePanel();
		}
	}

	private LinearLayout llUoiAdvPtzPanel;
	private LinearLayout llUoiControlPanel;
	private RelativeLayout rlUoiRelayPanel;
	private RelativeLayout rlUoiAdvancePanel;
	private RelativeLayout rlUoiOtherPanel;

	/**
	 * Closes the lower panels other than panelID and returns true if any of them was open. Upper
	 * panels are always closed first, whatever panelID is.
	 */
	public boolean checkUoiPanels(int panelID) {
		boolean rev = false;

		checkUoiUpperPanels(0);

		// An open advanced PTZ panel is swiped and the method returns at once, leaving the other
		// lower panels as they are.
		if (llUoiAdvPtzPanel.getVisibility() == View.VISIBLE) {

			SwipeUoiAdvPtz();
			return true;
		}

		if ((panelID != 8) && (rlUoiRelayPanel.getVisibility() == View.VISIBLE)) {
			RelayPanelShowFlag = false;
			rlUoiRelayPanel.setVisibility(View.INVISIBLE);
			rev = true;
		}

		if ((panelID != 9) && (llUoiControlPanel.getVisibility() == View.VISIBLE)) {
			llUoiControlPanel.setVisibility(View.INVISIBLE);
			rev = true;
		}

		// Panel 9 keeps the control button pager as well as the control panel. The pager is only
		// touched when there are control buttons.
		if(panelID != 9){
			if((listControlBtns != null) && (listControlBtns.size() > 0)){
				if(vpUoiControlBtn.getVisibility() == View.VISIBLE){
					vpUoiControlBtn.setVisibility(View.INVISIBLE);
					rev = true;
				}
			}
		}

		if ((panelID != 10)
				&& (rlUoiAdvancePanel.getVisibility() == View.VISIBLE)) {
			rlUoiAdvancePanel.setVisibility(View.INVISIBLE);
			rev = true;
		}

		if ((panelID != 11)
				&& (rlUoiOtherPanel.getVisibility() == View.VISIBLE)) {
			rlUoiOtherPanel.setVisibility(View.INVISIBLE);
			rev = true;
		}

		return rev;
	}
}
