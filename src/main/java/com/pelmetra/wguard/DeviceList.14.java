package com.pelmetra.wguard;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;
import com.pelmetra.main.AppConfigure;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.playback.PlaybackCalendar;
import com.pelmetra.playback.PlaybackCgi;
import com.pelmetra.playback.PlaybackDownload;
import com.pelmetra.widget.LocalNotificationMessage;
import com.pelmetra.widget.ReceivePlaybackMessage;
import com.pelmetra.widget.Tool;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DeviceList extends DeviceListEdit implements TypeDefine, ReceivePlaybackMessage, TypeDefineAVC{
	
	
	public static boolean HttpPushFlag = false;
	
	public static boolean PushNotifySupportFlag = true;
	
	public static boolean isSyncDeviceOnlineStatusError = false;
		
	private int GroupKey = 0;
		
	private LinearLayout[] llListItem;
	private ImageView[] ivOnline;
	
	private LinearLayout[] llPushStatus;
	private ToggleButton[] tbPushStatus;
	private LinearLayout.LayoutParams E1_TOGGLE;
	private LinearLayout.LayoutParams E_PUSH;
	
	private static boolean bSyncUUIDStatus = false;
	
	public static MultiDevItemOO[] moo;
	public static LiveOO[] oo;
	private Tool tool;
		
	private Context mContext;

	private ScrollView svContentList;
	private LinearLayout llContentList;

	private int ONLINECHECKINTERVAL;
	/**
	 * Key is "IP&Port" and value is "<start millis>&<state>".
	 */
	private HashMap<String, String> onlineCheckMap;
	
	private LiveOO no;
	
	int markRepeatAddQRCodeIndex;

	private static class GetUUIDStatusUpdateValueTask extends AsyncTask<String, Integer, String> {
		String uuids;
		@Override
		protected String doInBackground(String... params) {
			try {
				uuids = params[0];
				return PelmetraLib.GetHttpsResponse("https://payment.vendor.example/cgi-bin/GetUUIDStatus.cgi?action=get_uuid_status&UUIDS="+uuids, 10000);
			} catch (Exception e) {
				PelmetraLib.ELog(AppConfigure.getApplicationContext(), "GetUUIDStatusUpdateValueTask doInBackground()", e);
			}
			return null;
		}
		@Override
		protected void onPostExecute(String strResult) {
			// Cleared before the null check so that a failed request does not block later status
			// syncs.
			bSyncUUIDStatus = false;
			if (strResult == null) return;
			onPostUUIDStatusUpdateValueTask(strResult, uuids);
		}
	}
	
	/**
	 * Parses a reply whose second line must read OK (any case) and which has more than two lines.
	 * In each entry line, the text after the first "=" is split on "&": field 0 is the UUID and
	 * field 2 is the NATT server. For example, "x=ABC&y&srv1" gives UUID ABC and server srv1.
	 */
	public static void onPostUUIDStatusUpdateValueTask(String strResult, String uuids) {
		String[] arrStatus = strResult.split("\n");
		if (arrStatus.length > 2 && arrStatus[1].toUpperCase().equals("OK")) {
			for (String uuid : uuids.split(",")){
				String nattServerTmp = "";
				for (String status : arrStatus) {
					if (!status.contains("&")) continue;
					if (uuid.equals(status.split("=")[1].split("&")[0])) {
						if (status.split("=")[1].split("&").length > 2) {
							nattServerTmp = status.split("=")[1].split("&")[2];
						}
						break;
					}
				}
				// Only the first device whose IP equals the UUID is updated. An empty server is
				// always written back, and the cached hostname connect type is cleared.
				if (oo != null && oo.length > 0) {
					try {
						for (int i = 0; i < oo.length; i++) {
							if (oo[i] != null) {
								if (oo[i].IP.equals(uuid)) {
									if (!nattServerTmp.equals(oo[i].co.natt_server) || nattServerTmp.isEmpty()) {
										oo[i].co.natt_server = nattServerTmp;
										PelmetraLib.SetDeviceExtraDataPref(AppConfigure.getApplicationContext(), 8, oo[i]);
										PelmetraLib.removeHostnameConnectTypePref(AppConfigure.getApplicationContext(), oo[i].uniqueId);
									}
									break;
								}
							}
						}
					} catch (Exception e) {
						PelmetraLib.ELog(AppConfigure.getApplicationContext(), "onPostUUIDStatusUpdateValueTask()", e);
					}
				}
			}
		}
	}
	
	public static void syncDeviceServerIPTask(LiveOO oo) {
		if (oo.IsQRCode) {//UUID
			GetUUIDStatusUpdateValueTask(oo.co.uuid);
		} else if (oo.IsCloud) {
			SyncCloudAddressBookTask(oo.co.uuid);
		}
	}

	public static void SyncCloudAddressBookTask(String uuid) {
		PelmetraLib.executeAsyncTask(new SyncCloudAddressBookTask(), new String[]{uuid});
	}
	
	/**
	 * strParams lines must stay in the order built in syncDeviceOnlineStatus: 0 IP, 1 Port, 2 URI,
	 * 3 LoginAuth, 4 lite IPC flag.
	 */
	private void finishNormalCheck(final String strParams, final String strResult) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean isOnlineFlag = false;
					if (strResult != null) {
						String[] arrResult = strResult.split("\n");
						if (arrResult.length > 2 && arrResult[0].equals("0") && arrResult[1].toUpperCase().contains("OK")) {
							isOnlineFlag = true;
						}
					}
					// A 401 Unauthorized reply still shows the device answered, so it counts as
					// online.
					if (strResult != null && !isOnlineFlag && strResult.toUpperCase().contains("401") && strResult.toUpperCase().contains("UNAUTHORIZED")) {
						isOnlineFlag = true;
					}
					String[] arrParams = strParams.split("\n");
					// For lite IPC devices, an XML body with a uid or systemfunction element also
					// counts as online.
					if (strResult != null && !isOnlineFlag && Boolean.valueOf(arrParams[4])) {
						if ((strResult.toLowerCase().indexOf("<uid>") > -1 && strResult.toLowerCase().indexOf("</uid>") > -1) || 
								(strResult.toLowerCase().indexOf("<systemfunction>") > -1 && strResult.toLowerCase().indexOf("</systemfunction>") > -1)) {
							isOnlineFlag = true;		
						}
					}
					String key = arrParams[0] + "&" + arrParams[1];
					String valueOld = onlineCheckMap.get(key);
					// Only entries already registered by a probe are updated, and the probe's
					// start time is kept.
					if (valueOld != null) {
						String valueNew = valueOld.split("&")[0] + "&" + (isOnlineFlag ? "1" : "0");
						onlineCheckMap.put(key, valueNew);
					}
					
					if (oo != null && oo.length > 0) {
						for (int i = 0 ; i < oo.length ; i++ ) {
							if (oo[i] != null) {
								if ((key).equals(oo[i].IP + "&" + oo[i].Port)) {
									// Group 3 and cloud devices never get an online icon.
									if (GroupKey != 3) {
										if (!oo[i].IsCloud) {
											if (ivOnline[i] != null) {
												ivOnline[i].setImageResource(isOnlineFlag ? R.drawable.ic_device_online_on : R.drawable.ic_device_online_off);
												ivOnline[i].setVisibility(View.VISIBLE);
											}
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	private void syncDeviceOnlineStatus(boolean mustFlag) {
		try {
			boolean isNetworkReady = tool.isNetworkConnected(this, false);
			if (oo != null && oo.length > 0) {
				String qrCodeIps = "";
				for (int i = 0; i < oo.length; i++) {
					if (!isNetworkReady) {
						if (GroupKey != 3) {
							if (!oo[i].IsCloud) {
								ivOnline[i].setImageResource(R.drawable.ic_device_online_off);
								ivOnline[i].setVisibility(View.VISIBLE);
							}
						}
					} else {
						if (oo[i] != null && !oo[i].IsCloud && !oo[i].IsQRCode) {
							// Without mustFlag, a device is probed again only when its last probe
							// has finished (state 0 or 1) and started more than
							// ONLINECHECKINTERVAL ago. A probe still at -1 is not repeated.
							boolean runFlag = mustFlag;
							if (!runFlag) {
								String key = oo[i].IP + "&" + oo[i].Port;
								String value = onlineCheckMap.get(key);
								if (value != null) {
									String[] tmp = value.split("&");
									long timeLast = System.currentTimeMillis();
									if (tmp.length == 2 && timeLast - Long.valueOf(tmp[0]) > ONLINECHECKINTERVAL) {
										if (tmp[1].equals("0") || tmp[1].equals("1")) {
											runFlag = true;
										}
									}
								} else {
									runFlag = true;
								}
							}
							if (runFlag) {
								String key = oo[i].IP + "&" + oo[i].Port;
								// The timestamp is taken when the probe starts, not when it ends.
								String value = System.currentTimeMillis() + "&" + "-1";//-1:暫停/未開始, 0:離線, 1:上線
								onlineCheckMap.put(key, value);
								String strParams = oo[i].IP + "\n" + oo[i].Port + "\n" + oo[i].URI + "\n" + oo[i].LoginAuth;
								strParams += "\n" + Boolean.toString(oo[i].isPelmetraLiteIPCFlag);
								strParams += "\n" + oo[i].Username;
								strParams += "\n" + oo[i].Password;
								strParams += "\n" + oo[i].liteipc.UsernameEncrypt;
								strParams += "\n" + oo[i].liteipc.PasswordEncrypt;
								new Thread(new NormalOnlineRunnable(strParams)).start();
							}
						} else if (oo[i].IsQRCode) {//UUID
							if (qrCodeIps.length() > 0) {
								if (!qrCodeIps.contains(oo[i].IP)) {
									qrCodeIps += "," + oo[i].IP;
								}
							} else {
								qrCodeIps += oo[i].IP;
							}
						}
					}
				}
				// The flag keeps a second batch request from starting while one is pending.
				if (qrCodeIps.length() > 0 && !bSyncUUIDStatus) {		
					bSyncUUIDStatus = true;
					PelmetraLib.executeAsyncTask(new GetUUIDDeviceStatusTask(), new String[]{qrCodeIps});
				}
			} else {
				isSyncDeviceOnlineStatusError = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSyncDeviceOnlineStatusError = true;
		}
	}
	
	private void resetMultiDeviceList() {
		String strUUID = no.co.uuid;
		MultiDevDB mmoDB = new MultiDevDB(this);
		moo = myDB.QueryMain();
		if (moo == null || moo.length < 1)
			return;
		
		for (int i = 0; i < moo.length; i++) {
			moo[i] = myDB.QuerySub(moo[i]);

			for (int j = 0; j < moo[i].childNo; j++) {
				if (moo[i].MDO[j].uuid.equals(strUUID)) {
					mmoDB.DelSubUUID(strUUID);
				}
			}
		}
	}
	
	private void StartTryLiteIPCLogin(final LiveOO o, final int index) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
					LinkedHashMap<String, String> subMap = new LinkedHashMap<>();
					subMap.put("ipcLogin", "");
					
					new TryLiteIPCLogin(mContext, o, subMap,
							new TryLiteIPCLoginCallBack() {
								@Override
								public void tryLoginComplete(LinkedHashMap<String, String> subMap) {
									int loginErrCode = Integer.parseInt(subMap.get("ipcLogin_ErrMsg"));
									int ipcLoginCode = Integer.parseInt(subMap.get("ipcLogin_Code"));
									// A negative error code without HTTP 200 falls through to the
									// next playback path. Any other result is reported as not
									// supported.
									if (ipcLoginCode != 200 && loginErrCode <= -1) {
										clickPbBtnItem2(index);
										return;
									}
									showLoadingDialog(false);
									PelmetraLib.showToast(mContext, R.string.notSupport);
								}
							});
				} catch (Exception ignored) {}
			}
		}).start();
	}
	
	public static void MultiDevDBDelAllCloud(Context mContext){
		if (oo != null && oo.length > 0) {
			MultiDevDB myDB = new MultiDevDB(mContext);
			for (int i = 0; i < oo.length; i++) {
				if (oo[i].IsCloud) {
					myDB.DelSubUUID(oo[i].uniqueId); 
				}
			}
			myDB.closeDB();
		}
    }
	
	/**
	 * Entry 0 is skipped, so device rows start at index 1.
	 */
	private ArrayList<String[]> getDeviceDetail(String[] arrDeviceDetail) {
		ArrayList<String[]> devices = new ArrayList<>();
		if (arrDeviceDetail.length > 0) {
			for (int i = 1; i < arrDeviceDetail.length; i++) {
				String detail = arrDeviceDetail[i];
				// keep empty fields between adjacent separators
				while (detail.indexOf("@@@SEP@@@@@@SEP@@@") >= 0) {
					detail = detail.replace("@@@SEP@@@@@@SEP@@@", "@@@SEP@@@ @@@SEP@@@");
				}
				devices.add(detail.split("@@@SEP@@@"));
			}
		}
		return devices;
	}
	
	private void createPushStatusToggleButton() {
		// Builds the rows only once. The push arrays must hold at least oo.length entries.
		if (oo != null && oo.length > 0 && llPushStatus[0] == null) {
			for (int i = 0; i < oo.length; i++) {
													
				llPushStatus[i] = new LinearLayout(this);
				llPushStatus[i].setOrientation(LinearLayout.HORIZONTAL);
				llPushStatus[i].setBackgroundResource(R.color.dev_item_bg);
				llPushStatus[i].setPadding(0, sc(16), 0, 0);
				
				llPushStatus[i].setVisibility(View.GONE);
				
				tbPushStatus[i] = new ToggleButton(this);
				tbPushStatus[i].setTextOn("");
				tbPushStatus[i].setTextOff("");
				tbPushStatus[i].setBackgroundResource(R.drawable.selector_toggle_ps);

				tbPushStatus[i].setChecked(oo[i].PushStatusEnable.equals("true") ? true : false);
				tbPushStatus[i].setEnabled(true);
				tbPushStatus[i].setFocusable(false);
				final int trgId = i;
				if (PushNotifySupportFlag && !oo[i].IsFolder && !oo[i].isPelmetraLiteIPCFlag) {
					final ToggleButton tbStatus = tbPushStatus[i];
					tbPushStatus[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setPushStatus(trgId, tbStatus);
						}
					});
				} else {
					// Hidden rather than skipped, so row indexes stay aligned with oo.
					tbPushStatus[i].setVisibility(View.GONE);
				}
				llPushStatus[i].addView(tbPushStatus[i], E1_TOGGLE);
				if (llListItem != null && llListItem[i] != null) {
					llListItem[i].addView(llPushStatus[i], E_PUSH);
				}
			}
			
		}
		
	}
	
	private void Push_Remove(String oo) {
		String registerId = EagleEyes.DevRegisterID;
		// HTTP push uses the stored token instead of the device register ID.
		if (HttpPushFlag) {
			registerId = EagleEyes.PrefTokenID;
		}
		new Push_Remove(mContext, oo, registerId, false, "sms.vendor.example");
	}
	
	private void onNetworkCapabilitiesChanged() {
		PelmetraLib.executeAsyncTask(new GetConnIPTask(), new String[]{""});
		
		// Each call finishes only the first open activity in this order.
		if (!LiveViewMobile.isDoFinish()){
			LOG("NetworkCallback -> LiveViewMobile.GoActivityFinish()");
			LiveViewMobile.GoActivityFinish();
		}
		else if (!PlaybackCgi.isDoFinish()){
			LOG("NetworkCallback -> PlaybackCgi.GoActivityFinish()");
			PlaybackCgi.GoActivityFinish();
		}
		else if (!PlaybackCalendar.isDoFinish()){
			LOG("NetworkCallback -> PlaybackCalendar.GoActivityFinish()");
			PlaybackCalendar.GoActivityFinish();
		}
		else if (!PlaybackList.isDoFinish()){
			LOG("NetworkCallback -> PlaybackList.GoActivityFinish()");
			PlaybackList.GoActivityFinish();
		}
		else if (!PlaybackDownload.isDoFinish()){
			LOG("NetworkCallback -> PlaybackDownload.GoActivityFinish()");
			PlaybackDownload.GoActivityFinish();
		}
	}
	
	/**
	 * Every device takes two child slots in llContentList, so child i*2+1 and i*2+2 give one
	 * item's height. A zero height throws and is caught below.
	 */
	private void markRepeatUUID(int i) {
		try {
			if (i > oo.length-1) {
				return;
			}
			i *= 2;
			int viewHeight = svContentList.getHeight()/2;
			View v1 = llContentList.getChildAt(i+1);
			View v2 = llContentList.getChildAt(i+2);
			int hh = Math.abs(v1.getTop() - v2.getBottom());
			// This is how many items fit in half the view, minus the item's index plus one. For
			// example, with half-height 600, item height 100 and index 3, 6-3-1=2 ≥ 0, so it
			// scrolls to the top. At index 8, 6-8-1=-3, so it scrolls by hh/2 plus the distance
			// from the half-height to the item.
			int controlListview = Integer.parseInt(String.valueOf(viewHeight/hh))-(i/2)-1;
			int scrollTo = -1;
			if (controlListview >= 0) {
				scrollTo = 0;
			} else {
				scrollTo = hh/2+Math.abs(viewHeight-v1.getTop());
			}
			if (scrollTo > -1) {
				svContentList.smoothScrollTo(0, scrollTo);
			}
			PelmetraLib.showToast(mContext, R.string.UUID_Duplicate);
			markRepeatAddQRCodeIndex = i/2;
			displayItemTouchDownBg(markRepeatAddQRCodeIndex, true);
		} catch (Exception e) {
			PelmetraLib.ELog(this, "markRepeatUUID()", e);
		}
	}
	
	private void onSearchViewQueryTextChange(String query) {}
	
	private void showDevRegPelmetra() {}
	
	@Override
	public void receiveMessage() {}
	
	void testHTTPS() {}
	
	void testHTTPSWithCA() {}
	
	void handlePushVideoAction(int php) {
		Intent intent = new Intent(DeviceList.this, Push_StartList.class);
		intent.putExtra(LocalNotificationMessage.REQUEST_PLAY_LAST_PLAYBACK, true);
		// Only php 1 asks for the playback dialog.
		if (php == 1) {
			intent.putExtra(LocalNotificationMessage.REQUEST_PLAY_LAST_PLAYBACK_DIALOG, true);
		} else {
			intent.putExtra(LocalNotificationMessage.REQUEST_PLAY_LAST_PLAYBACK_DIALOG, false);
		}
		startActivity(intent);
	}
    

}
