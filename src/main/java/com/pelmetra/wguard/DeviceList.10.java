package com.pelmetra.wguard;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pelmetra.eagleeyes.playlist.GridActivity;
import com.pelmetra.playback.PlaybackDownload;
import com.pelmetra.widget.HomeWatcher;
import com.pelmetra.widget.ReceivePlaybackMessage;
import com.pelmetra.widget.Tool;
import java.util.ArrayList;

public class DeviceList extends DeviceListEdit
		implements TypeDefine, ReceivePlaybackMessage, TypeDefineAVC {
	private Handler mUI_Handler = new Handler();
	private Handler mThreadHandler;
	private Handler mWiFiHandler;
	private SharedPreferences settings;
	public boolean touchEditFlag = false;
	private boolean touchShowItemCmdList = false;
	private Context mContext;
	private boolean SupportUpload = true;
	private boolean SupportExport = true;
	private boolean SupportSettings = true;
	private boolean isUpdateBtnStatus = true;
	private Tool tool;
	private boolean FrontGroundFlag = true;
	private String GRACE_LOG_TAG;

	public static LiveOO[] oo = null;
	private LiveOO no;
	private boolean TryLoginFlag;
	private int TRY_METHOD;
	private int GroupKey = 0;
	private static String CurrentFolderPath = "";
	public int editSelectedIndex;
	private int TouchItemIndex = -1;
	private boolean DoingScrollDown = false;
	private int ScrollDownX, ScrollDownY;
	private boolean ScrollToRefresh;
	public static boolean isGestureOperation = false;

	public static boolean ListReloadFlag = true;
	public static boolean PushToRefresh;
	public static boolean RUNING;
	private static boolean PreviewFlag;
	public static boolean LiveReloginFlag = false;
	public static boolean LiveUpdateItemStatus = false;
	public static String LiveReloginMac = "";
	public static boolean HdPushGoLiveFlag = false;
	public static boolean ItemIsAutoUpgrading = false;
	public static String AutoUpgrading_UniqueId = "";

	private boolean IsHomeKey = true;
	private boolean DoubleBackPress = false;
	public static boolean DontKillProcess = false;
	public static boolean isCloseNattFlag = true;
	public static String nattLineDrop = "";
	public static ArrayList<Activity> devicelistObj = new ArrayList<Activity>();

	public static boolean TV_DEVICE = false;
	public static boolean HD_MODE = false;
	public LiveViewHd mHD;
	private boolean enEditFlag;
	private String tmpMachineName;
	private boolean liveIsOpen;
	private boolean handlePushOffFlag;
	private boolean handleCloudLogout;
	private LinearLayout llAllBody;
	private ImageButton ibSettings;
	public boolean SettingsPanelShow = false;
	private LinearLayout llSetInfo, llSetConfig, llSetEaZy, llSetImport,
			llSetExport, llSetMedia;
	private ImageView[] ivPreview;
	private TextView[] tvInfoStatus;
	private ConnectivityManager networkService;
	private final ConnectivityManager.NetworkCallback networkCallBack;
	private HomeWatcher mHomeWatcher;
	private ProgressDialog loadingDialog;
	public static boolean handlePushVideoPlay = false;
	public static boolean handlePushAction = false;
	public static int delayTimeforPush = 2000;

	Handler clearHddPercentHandler;
	Handler pushVideoHandler;
	private Runnable PollingDeviceListRunnable;
	private Runnable PollingWiFiEnableToBroadcastRunnable;
	private Runnable PollingPushToRefreshRunnable;

	@Override
	public void onResume() {
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG,
				"DeviceList onResume...ListReloadFlag=" + ListReloadFlag
						+ ", LiveReloginFlag=" + LiveReloginFlag);

		super.onResume();

		// clear unread push notifications
		settings.edit().putInt("UNREAD_NOTIFY_COUNT", 0).apply();
		NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.cancel(85113600);
		nManager.cancel(85113601);

		// A pending push action is consumed once and handled after delayTimeforPush. Otherwise
		// this activity registers itself to receive push actions, and onPause unregisters it.
		if (handlePushAction) {
			handlePushAction = false;
			showLoadingDialog(true);
			Message msg = pushVideoHandler.obtainMessage(1);
			pushVideoHandler.sendMessageDelayed(msg, delayTimeforPush);
		} else {
			PelmetraLib.canHandlePushActivity = this;
			showLoadingDialog(false);
		}

		updBtnStatus(0);
		liveIsOpen = false;

		// The invalid-push scan runs once per activity instance, because handlePushOffFlag is
		// never cleared here, and it stops at the first item that reports true. A true result
		// skips the auto-upgrade and live relogin steps below and leaves their flags set.
		boolean invalidPush = false;
		if (oo != null && oo.length > 0 && !handlePushOffFlag) {
			for (int i = 0; i < oo.length; i++) {
				invalidPush = checkInvalidPush(i);
				if (invalidPush) {
					break;
				}
			}
			handlePushOffFlag = true;
		}
		// Any exception in this block is logged and skips every remaining step, including setting
		// FrontGroundFlag back to true.
		try {
			IsHomeKey = true;
			PelmetraLib.pref_support_ddns_connect = settings.getBoolean(
					"SUPPORT_DDNS_CONNECT_FLAG", true);
			if (MobileAdvance.isKeepAlive) {
				IsHomeKey = false;
			}

			LOG(LL.V, "DeviceList onResume() ListReloadFlag=" + ListReloadFlag
					+ ", LiveReloginFlag=" + LiveReloginFlag);

			// From API 25 on, home-key detection uses HomeWatcher instead of the process kill in
			// onStop.
			if (Build.VERSION.SDK_INT >= 25) {
				mHomeWatcher.startWatch();
			}

			// Because of the else-if, when both flags are set only ListReloadFlag is cleared.
			// PushToRefresh stays true and triggers another refresh on the next resume.
			if (ListReloadFlag) {
				LOG(LL.V, "onResume() call refresh()...");
				refresh();
				ListReloadFlag = false;
			} else if (PushToRefresh) {
				LOG(LL.V, "onResume() call refresh()...");
				refresh();
				PushToRefresh = false;
			}

			if (ItemIsAutoUpgrading && !invalidPush) {
				ItemIsAutoUpgrading = false;
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						// Polls every 500 ms and gives up after 8000 ms, which is at most 16
						// sleeps. Any exception, including a null oo, ends the thread silently.
						int waittime = 0;
						try {
							// wait up to 8 seconds for the line drop callback
							while (!nattLineDrop
									.equals(oo[editSelectedIndex].uuid)) {
								if (waittime >= 8000) {
									break;
								}
								waittime += 500;
								Thread.sleep(500);
							}
							LOG(LL.V, "wait LineDropCB finish ...");
							int idx = getContentListIndex(AutoUpgrading_UniqueId);
							LOG(LL.V,
									"NEW_VERSION_DONT_CHECK_METHOD -> itemIndex = "
											+ idx);
							if (idx > -1) {
								TRY_METHOD = 10;
								TryLoginFlag = true;
								StartTryLogin(idx);
							}
						} catch (Exception localException) {
						}
					}
				});
				t.start();
			}

			if (LiveReloginFlag && !invalidPush) {
				LOG(LL.V, "onResume() call GotoLiveLogin()...");
				oo[editSelectedIndex].MAC = LiveReloginMac;
				GotoLiveLogin(false);
				LiveReloginFlag = false;
			}

			LOG(LL.V, "DeviceList onResume() LiveUpdateItemStatus="
					+ LiveUpdateItemStatus);

			if (LiveUpdateItemStatus) {
				LiveUpdateItemStatus = false;
				// An empty LiveReloginMac skips the MAC and cache update, but the HDD-clearing
				// check below still runs.
				if (!LiveReloginMac.equals("")) {
					if ((oo != null) && (oo.length > 0)) {
						oo[editSelectedIndex].MAC = LiveReloginMac;
						if (!oo[editSelectedIndex].IsCloud) {
							setMacPref(editSelectedIndex, LiveReloginMac);

							LiveOO tmpOO = LiveCacheInfo.GetCacheInfo(this,
									oo[editSelectedIndex], true);
							if (tmpOO != null) {
								arrDevType[editSelectedIndex] = tmpOO.DeviceTypeName;

								tvInfoStatus[editSelectedIndex]
										.setText(tmpOO.DeviceTypeName);
								ivPreview[editSelectedIndex]
										.setImageResource(tmpOO.DeviceTypeImage);
							}
						}
					}
				}

				if (oo != null && oo.length > 0
						&& oo[editSelectedIndex].IsHddClearing) {
					// Cloud items only drop the clearing flag. Other items send the item index as
					// the message code.
					if (oo[editSelectedIndex].IsCloud) {
						oo[editSelectedIndex].IsHddClearing = false;
					} else {
						clearHddPercentHandler.sendEmptyMessage(editSelectedIndex);
					}
				}
			}

			if (HD_MODE && mHD != null) {
				mHD.onResume();

				if (HdPushGoLiveFlag) {
					HdPushGoLiveFlag = false;
					HdPushLogGoLive();
				}
			}

			// The NATT connection is closed only while isCloseNattFlag is true. onPause always
			// sets it back to true.
			if (TRY_METHOD == 3) {
				if (no != null
						&& (no.IsCloud || no.IsQRCode)
						&& no.LoginMethod == 3
						&& isCloseNattFlag) {
					LOG(LL.W, "Playback go back so CloseNattConn([" + no.Title
							+ "] " + no.co.uuid + ")");
					PelmetraLib
							.LOGBYGRACE(LL.I, GRACE_LOG_TAG,
									"DeviceList onResume...CloseNattConn");
					CloseNattConn(no.co.uuid);
				}
			}
			if (PlaybackDownload.isLiveOONATTConnected
					&& PlaybackDownload.o != null) {
				// close the NATT connection left open by playback download
				CloseNattConn(PlaybackDownload.o.co.uuid);
				// The flag is cleared so this connection is closed only on the first resume after
				// the download.
				PlaybackDownload.isLiveOONATTConnected = false;
			}
			if (TRY_METHOD == 9) {
				PelmetraLib
						.LOGBYGRACE(LL.I, GRACE_LOG_TAG,
								"DeviceList onResume...checkTryNattConnect");
				checkTryNattConnect(-1);
			}

			FrontGroundFlag = true;
			PelmetraLib.deleteBackupAVCFile(this);
			LOG(LL.V, "onResume().... end");

		} catch (Exception e) {
			PelmetraLib.ELog(this, "onResume()", e);
		}
	}

	@Override
	public void finish() {
		LOG("DeviceList finish()...");
		// While a push video is pending, finish is deferred. The loading dialog is shown and
		// message 1 is posted after delayTimeforPush (2000 ms by default). Both push flags are
		// cleared, so the next finish call goes through.
		if (handlePushVideoPlay) {
			handlePushVideoPlay = false;
			handlePushAction = false;
			showLoadingDialog(true);
			Message msg = pushVideoHandler.obtainMessage(1);
			pushVideoHandler.sendMessageDelayed(msg, delayTimeforPush);
		} else {
			super.finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "DeviceList onPause...");
		PelmetraLib.canHandlePushActivity = null;
		handlePushAction = false;

		try {
			isCloseNattFlag = true;
			FrontGroundFlag = false;
			updBtnStatus(0);

			if (HD_MODE && mHD != null) {
				mHD.onPause();
			}

			LOG(LL.V, "onPause()....");
			if (Build.VERSION.SDK_INT >= 25) {
				mHomeWatcher.stopWatch();
			}
		} catch (Exception e) {
			PelmetraLib.ELog(this, "onPause()", e);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "DeviceList onRestart...");
	}

	@Override
	public void onStop() {
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "DeviceList onStop...");
		showLoadingDialog(false);
		// Below API 25, stopping while IsHomeKey is still true kills the process. Navigation
		// methods clear IsHomeKey before starting their own activities. DontKillProcess spares the
		// process only once, because it is reset here.
		if (Build.VERSION.SDK_INT < 25 && IsHomeKey) {
			if (DontKillProcess)
				DontKillProcess = false;
			else {
				PelmetraLib.KillMyProcess();
			}
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG,
				"DeviceList onDestroy...");

		try {

			LOG(LL.V, "DeviceList onDestroy()");
			showLoadingDialog(false);

			// oo is static, so this clears the device list for every user of DeviceList.oo.
			oo = null;

			if (mUI_Handler != null)
				mUI_Handler.removeCallbacks(PollingDeviceListRunnable);

			if (mThreadHandler != null)
				mThreadHandler.removeCallbacks(PollingPushToRefreshRunnable);

			if (mWiFiHandler != null)
				mWiFiHandler.removeCallbacks(PollingWiFiEnableToBroadcastRunnable);

			if (HD_MODE && mHD != null)
				mHD.onDestroy();

			RUNING = false;
			devicelistObj.remove(this);
			// The callback is unregistered only when both the service and the callback exist.
			if (networkService != null && networkCallBack != null) {
				networkService.unregisterNetworkCallback(networkCallBack);
			}

		} catch (Exception e) {
			PelmetraLib.ELog(this, "onDestroy()", e);
		}

		super.onDestroy();
	}

	/**
	 * The dialog is built lazily. Hiding it dismisses it and drops the reference, so the next show
	 * builds a new one. An IllegalArgumentException from dismiss is ignored.
	 */
	private void showLoadingDialog(boolean b) {
		if (b) {
			if (loadingDialog == null) {
				loadingDialog = PelmetraLib.NewProgressDialog(this);
				loadingDialog.setMessage(getString(R.string.loading));
				loadingDialog.setIndeterminate(true);
				loadingDialog.setCancelable(false);
				loadingDialog.setCanceledOnTouchOutside(false);
			}
			loadingDialog.show();
		} else {
			if (loadingDialog != null) {
				try {
					loadingDialog.dismiss();
				} catch (IllegalArgumentException e) {
				}
				loadingDialog = null;
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (SettingsPanelShow) {
			clickEagleEyesSettings();
		} else if (enEditFlag) {
			if (isGestureOperation && dragListView != null)
				dragListView.touchUP(0);
			clickEditBtn();
		} else {
			// Touch and scroll state is reset before back navigation, so a half-finished item
			// gesture does not stay active.
			if (isGestureOperation && TouchItemIndex > -1) {
				ScrollDownY = 0;
				ScrollDownX = 0;
				DoingScrollDown = false;
				ScrollToRefresh = false;
				touchEditFlag = true;
				touchShowItemCmdList = false;
				contentTouchUp();
				TouchItemIndex = -1;
			}

			// Inside a folder of group 1, back moves up one level instead of exiting.
			if (GroupKey == 1 && !CurrentFolderPath.equals(""))
				UpLevelFolder();
			else {
				// The empty branch means the HD view consumed the back press.
				if (HD_MODE && mHD != null && mHD.doBackPressed()) {
				} else {
					if (DoubleBackPress) {
						super.onBackPressed();
					} else {
						String backExitMsg = String.format(
								getString(R.string.backExit),
								getString(R.string.app_name));
						PelmetraLib.showToast(mContext, backExitMsg);
						// A second back press within 2 seconds exits. The background thread clears
						// the flag after that time.
						DoubleBackPress = true;
						// a second back press within 2 seconds exits
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
									DoubleBackPress = false;
								} catch (Exception e) {
								}
							}
						}).start();
					}
				}
			}
		}
	}

	public void clickHdButton(View v) {
		if (HD_MODE && mHD != null)
			mHD.clickButton(v);
	}

	public void TurnOffMic() {
		// Requires mHD to be non-null, unlike the other HD helpers.
		mHD.handlerTurnOffMic.sendEmptyMessage(0);
	}

	public void SetNattTransferInfo(String uuid, long tcp_up, long tcp_down,
			long udp_up, int udp_down) {
		// Transfer info is dropped when no HD live view exists.
		if (mHD != null && mHD.mLive != null) {
			mHD.mLive.setNattTransferInfo(uuid, tcp_up, tcp_down, udp_up,
					udp_down);
		}
	}

	private void HdPushLogGoLive() {
		if (HD_MODE && mHD != null) {
			LiveOO tmpOO = PelmetraLib.getLiveOO();
			if (tmpOO == null)
				return;
			mHD.HdPushToLiveLogin(tmpOO);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		try {
			LOG(LL.V, "onCreateOptionsMenu...");
			// Menu item ids run from 1 to 6. Items 4 and 5 are added only when upload or export is
			// supported.
			menu.add(0, 1, 0, R.string.app_info);
			menu.add(0, 2, 0, R.string.config);
			menu.add(0, 3, 0, R.string.EaZy);
			if (SupportUpload)
				menu.add(0, 4, 0, R.string.Upload);
			if (SupportExport)
				menu.add(0, 5, 0, R.string.export);
			menu.add(0, 6, 0, R.string.media);
		} catch (Exception e) {
			PelmetraLib.ELog(this, "onCreateOptionsMenu()", e);
		}

		return true;
	}

	public void showEagleEyesInfo() {
		if (!tool.isNetworkConnected(this, true))
			return;

		IsHomeKey = false;
		Intent i = new Intent(this, EagleEyesHelp.class);
		startActivity(i);
	}

	private void clickEagleEyesSettings() {
		if (SupportSettings) {
			// When editing with the panel already shown, edit mode is kept. Otherwise edit mode is
			// left before the panel toggles.
			if (enEditFlag && SettingsPanelShow) {
			} else {
				if (enEditFlag) {
					clickEditBtn();
				}
			}
			ibSettings
					.setImageResource(R.drawable.header_settings_s);

			// The body is moved to its final margins first, then animated from the old offset to
			// 0. For example, if sc(72) gives 144, opening sets the right margin to -144 and
			// slides from x = -144 to 0.
			int SIZE = sc(72);
			float StartX = SettingsPanelShow ? SIZE : -SIZE;
			float EndX = 0;
			int margins_left = SettingsPanelShow ? -SIZE : 0;
			int margins_right = SettingsPanelShow ? 0 : -SIZE;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1.0f;
			params.setMargins(margins_left, 0, margins_right, 0);
			llAllBody.setLayoutParams(params);

			TranslateAnimation ta = new TranslateAnimation(StartX, EndX, 0, 0);
			ta.setDuration(300);
			ta.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The flag flips only when the 300 ms animation ends, so the old value holds
					// while the animation runs.
					SettingsPanelShow = !SettingsPanelShow;
					if (!SettingsPanelShow) {
						ibSettings
								.setImageResource(R.drawable.header_settings);
					}
					if (TV_DEVICE) {
						llSetInfo.setFocusable(SettingsPanelShow);
						llSetConfig.setFocusable(SettingsPanelShow);
						llSetEaZy.setFocusable(SettingsPanelShow);
						llSetImport.setFocusable(SettingsPanelShow);
						llSetExport.setFocusable(SettingsPanelShow);
						llSetMedia.setFocusable(SettingsPanelShow);
					}
				}
			});
			llAllBody.startAnimation(ta);
		} else
			showEagleEyesInfo();
	}

	private void getPreviewPref() {
		String flag = settings.getString("PREVIEW_ENABLE", "");
		// Only the exact string "true" enables preview. A missing key reads as "" and gives false.
		PreviewFlag = flag.equals("true") ? true : false;
	}

	private void refresh() {
		try {
			chkNetworkOk();
			if (isUpdateBtnStatus) {
				updBtnStatus(0);
			}
			loadDevList();
		} catch (Exception e) {
			PelmetraLib.ELog(this, "refresh()", e);
		}
	}

	public void GoMedia() {
		IsHomeKey = false;
		Intent i = new Intent(this, GridActivity.class);
		startActivity(i);
	}

	public void GoSysConfig(boolean ez) {
		IsHomeKey = false;
		if (ez) {
			handleCloudLogout = false;
			DeviceConfigEZ.parentActivity = this;
			startActivity(new Intent(this, DeviceConfigEZ.class));
		} else {
			startActivity(new Intent(this, DeviceConfig.class));
		}
	}

	public void onCloudLogout() {
		// Runs at most once until GoSysConfig(true) resets handleCloudLogout. While TryLoginFlag
		// is set, nothing is removed, yet the call still counts as handled.
		if (!handleCloudLogout) {
			handleCloudLogout = true;

			if (oo != null && oo.length > 0 && !TryLoginFlag) {
				for (int i = 0; i < oo.length; i++) {
					if (oo[i].IsCloud
							&& (oo[i].PushVideoEnable.equals("true") || oo[i].PushStatusEnable
									.equals("true"))) {
						tmpMachineName = Base64CoderPush.encodeString(arrTitle[i]);
						Push_Remove(oo[i].MAC);
					}

					// Preference cleanup applies to every item. Push removal applies only to cloud
					// items with push video or push status set to "true".
					PelmetraLib.removeChannelTitlePref(mContext,
							oo[i].uniqueId);
					PelmetraLib.removeHostnameConnectTypePref(
							mContext, oo[i].uniqueId);
				}
			}
		}
	}

}
