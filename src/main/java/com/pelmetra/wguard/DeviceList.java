package com.pelmetra.wguard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowInsets;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetra.NATT.NATTJNILib;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.widget.HomeWatcher;
import com.pelmetra.widget.ReceivePlaybackMessage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ScrollView;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import android.app.AlertDialog;
import android.util.Pair;
import android.widget.EditText;
import com.pelmetra.widget.Tool;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.widget.ProgressBar;
import com.pelmetra.playback.BitmapCacheManager;
import com.pelmetra.playback.PlaybackCalendar;
import android.widget.ToggleButton;
import android.graphics.Bitmap;
import android.net.Uri;
import java.util.List;
import android.app.NotificationManager;
import android.os.Message;
import android.os.Looper;
import android.view.MotionEvent;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.view.Menu;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import com.pelmetra.eagleeyes.playlist.GridActivity;
import com.pelmetra.playback.PlaybackDownload;
import android.view.MenuItem;
import android.widget.Toast;
import android.os.Environment;
import android.widget.CheckBox;
import androidx.core.content.FileProvider;
import com.pelmetra.widget.WriteStoragePermission;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;
import com.pelmetra.NATT.NattResult;
import com.pelmetra.main.AppConfigure;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.pelmetra.playback.PlaybackCgi;
import com.pelmetra.widget.LocalNotificationMessage;
import java.util.Locale;
import android.graphics.BitmapFactory;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import org.json.JSONObject;

public class DeviceList extends DeviceListEdit implements TypeDefine,ReceivePlaybackMessage,TypeDefineAVC {

	/** set true on tablets */
	public static boolean HD_MODE = false;
	public static ArrayList<Activity> devicelistObj = new ArrayList<Activity>();
	public static LiveOO[] oo;
	public static boolean RUNING=false;
	private static String CurrentFolderPath="";
	/** UI handler */
	private Handler mUI_Handler = new Handler();
	/** set true if device is TV device */
	public static boolean TV_DEVICE=false;
	private int MP,WC;
	private static int MAX_ITEM_NUM = EAGLEEYES_MAX_ITEM_NUM[ EagleEyes.IsPlusVersion ? 1 : 0 ];

	/**
	 * Replaced in onCreate by the array from Push_Prefs.getRegPelmetra.
	 */
	public static String[] DevRegPelmetra= new String[DeviceList.MAX_ITEM_NUM];

	public static boolean ListReloadFlag=true;
	public static String logString = "";

	private boolean HasCloudDevice;
	private boolean HasEzLogin;
	private boolean CheckSyncResponseBack;
	private boolean ShowEzSyncTag;
	private boolean initialStart = true;

	private String GRACE_LOG_TAG = "grace_DeviceList";
	public static MultiDevItemOO[] moo;
	private boolean SupportMultiDev=true;
	private RotateAnimation mFlipAnimation,mReverseFlipAnimation;
	private SharedPreferences settings;

	private static boolean NetworkAvailableFlag=false;
	private String SDCardDir;
	private float Scale;
	private HandlerThread mThread;
	private Handler mThreadHandler;
	private Handler mWiFiHandler;
	private boolean IsHomeKey=true;
	public static boolean isGestureOperation=false;
	public static int windowInsetsRight=0;
	public static int windowInsetsLeft=0;
	public static int DisplayMetricsWidth=0;
	public static int DisplayMetricsHeight=0;

	public static boolean isShowWarningNotification=false;

	private int GroupKey = 0;

	public static boolean isShowWarningEaZyAuthFailure=false;

	private DeviceListEdit.DeviceListEditCallback callback;
	private CloudManager cloudManager;
	private ImageView ivDevAdd;
	private LinearLayout llContentList;
	private ProgressDialog loadingDialog;
	private Context mContext;
	private HomeWatcher mHomeWatcher;
	private NATTJNILib mNATT;
	private Vibrator mVibrator;
	private ConnectivityManager networkService;
	private RelativeLayout rlFolderTileBar;
	private SyncAddressBookTask syncAddressBookTask;
	private TextView tvFolderBackBtn;
	private TextView tvFolderTitle;
	private String pref_device_list;
	public int editSelectedIndex;
	private ArrayList<Integer> listGetArm;
	private String PrefCloudDevListBackup;
	private final ConnectivityManager.NetworkCallback networkCallBack = new ConnectivityManager.NetworkCallback() {
		private Network lastNetwork;
		@Override
		public void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
			// Capabilities also change with the signal; only a change of the default network counts.
			if (network.equals(lastNetwork)) return;
			lastNetwork = network;
			runOnUiThread(new Runnable() { public void run() { onNetworkCapabilitiesChanged(); } });
		}
	};
	private Runnable CheckSyncResponseBackRunnable = new Runnable() {
		public void run() {
			// No address-book reply within 40 s: report the failure and list what is stored.
			if (!CheckSyncResponseBack) {
				CheckSyncResponseBack = true;
				ShowFailedSync(true);
				updateDevList();
			}
		}
	};
	int TimerCnt;
	private Runnable PollingDeviceListRunnable = new Runnable() {
		public void run() {
			// Each second the preview of the next slot in turn; the online probes each ONLINECHECKINTERVAL.
			if (oo == null || oo.length == 0) return;
			int i = TimerCnt++ % oo.length;
			if (PreviewFlag && GroupKey != 3 && !oo[i].IsFolder && !oo[i].IsCloud && !oo[i].IsQRCode)
				getSnapshot(i);
			if (TimerCnt % (ONLINECHECKINTERVAL / 1000) == 0)
				syncDeviceOnlineStatus(false);
			mUI_Handler.postDelayed(this, 1000);
		}
	};
	private Runnable PollingWiFiEnableToBroadcastRunnable = new Runnable() {
		public void run() {
			// Wi-Fi came on (WiFiStateChangedReceiver): search the LAN again.
			if (WiFiEnableToBroadcast && mBroadcastDevice != null) {
				WiFiEnableToBroadcast = false;
				mBroadcastDevice.startScan();
			}
			mWiFiHandler.postDelayed(this, 2000);
		}
	};
	private Runnable PollingPushToRefreshRunnable = new Runnable() {
		public void run() {
			// A push asked for a new list: reload it while in front (onResume does it otherwise).
			if (PushToRefresh && FrontGroundFlag) {
				PushToRefresh = false;
				runOnUiThread(new Runnable() { public void run() { refresh(); } });
			} else
				mThreadHandler.postDelayed(this, 1000);
		}
	};
	Handler updateDevListHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The row views of every slot (group 3: every multi-device group), then the rows.
			int n = Math.max(oo == null ? 0 : oo.length, PLUS_ITEM_NUM);
			llListItem = new LinearLayout[n]; ll793Row1 = new LinearLayout[n]; ll793Row2 = new LinearLayout[n];
			llPreview = new LinearLayout[n]; llDevInfo = new LinearLayout[n]; llPushVideo = new LinearLayout[n];
			llPushStatus = new LinearLayout[n]; llPlayback = new LinearLayout[n]; llArm = new LinearLayout[n];
			rlListItem = new RelativeLayout[n]; rlPreview = new RelativeLayout[n];
			ivPreview = new ImageView[n]; ivPreview1 = new ImageView[n]; ivPreview2 = new ImageView[n];
			ivPreview3 = new ImageView[n]; ivPreview4 = new ImageView[n]; ivHasNewVer = new ImageView[n];
			ivOnline = new ImageView[n]; ivPlaybackBtn = new ImageView[n]; ivDivider = new ImageView[n];
			tvInfoTitle = new TextView[n]; tvInfoUri = new TextView[n]; tvInfoStatus = new TextView[n];
			tbPushVideo = new ToggleButton[n]; tbPushStatus = new ToggleButton[n]; tbArm = new ToggleButton[n];
			ibTvItem = new ImageButton[n];
			createListItems();
			if (GroupKey == 0) createPushStatusToggleButton();   // the long-press "Push status" flips these
		}
	};
	public static boolean WiFiEnableToBroadcast = false;
	private WiFiStateChangedReceiver wifiReceiver = new WiFiStateChangedReceiver();

	private void LOG(LL ll, String s) {
		PelmetraLib.LOG(ll, "CloudList", s);
	}

	private void LOG(String s) {
		PelmetraLib.LOG(LL.D, "CloudList", s);
	}

	/**
	 * Write the collected log text to log/log.txt under the app root directory.
	 */
	private void CreateLogFile() {
		try {
			// mkdir creates only one level, so the root folder is made before the log folder.
			File rootDir = new File(SDCardDir + "/WGuard");
			if (!rootDir.exists()) {
				rootDir.mkdir();
			}
			File logDir = new File(SDCardDir + "/WGuard/log");
			// The whole log folder is deleted first, so only the newest log.txt remains.
			if (logDir.isDirectory()) {
				PelmetraLib.deleteDirectory(logDir);
			}
			if (!logDir.exists()) {
				logDir.mkdir();
			}
			File logFile = new File(logDir, "log.txt");
			FileWriter writer = new FileWriter(logFile);
			writer.append(logString);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			LOG(LL.E, "generateNoteOnSD e=" + e.toString());
		}
	}

	/**
	 * {@inheritDoc} Initialize data and other variable setup
	 * @see Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences msharedPreferences = getSharedPreferences("EAGLEEYES_LITE_PREF", 0);
		// Defaults to true, so a fresh install resets push registration on its first onCreate.
		EagleEyes.ResetFcmInstanceID = msharedPreferences.getBoolean("PELMETRA_FCM_RESET_INSTANCE_ID",
																	 true);
		PelmetraLib.LOGBYGRACE(LL.I,GRACE_LOG_TAG,"DeviceList onCreate..."+
									   "EagleEyes.ResetFcmInstanceID="+EagleEyes.ResetFcmInstanceID);
		LOG(LL.V,"DeviceList onCreate...DevRegisterID="+EagleEyes.DevRegisterID);
		try {
			PelmetraLib.deleteUUIDDuplicateFromPref(this);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1){
				mHomeWatcher = new HomeWatcher(this);
				mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
					@Override
					public void onHomePressed() {
						LOG(LL.V,"DeviceList onHomePressed");

					}
					@Override
					public void onHomeLongPressed() {
						LOG(LL.V,"DeviceList onHomeLongPressed");

					}
				});
			}

			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			// Must come before setContentView, because Android rejects window features once
			// content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (PelmetraLib.SDK_API_35) {
				setTheme(R.style.MobileActEmpty);
			}
			PelmetraLib.SetStatusBarBgColor(DeviceList.this);

			MP = LayoutParams.MATCH_PARENT;
			WC = LayoutParams.WRAP_CONTENT;
			mContext = this;

			HD_MODE = PelmetraLib.isTablet(this);
			TV_DEVICE = PelmetraLib.isTvDevice(this);

			// The tablet layout is locked to landscape and the phone layout to portrait.
			if ( HD_MODE ) {
				setContentView(R.layout.device_list_hd);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setContentView(R.layout.device_list_content);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			PelmetraLib.ResetLogCnt();//reset log file count
			networkService = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// registerDefaultNetworkCallback exists only from API 24.
			if (networkService!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				networkService.registerDefaultNetworkCallback(networkCallBack);
			}
			mNATT =	NATTJNILib.getInstance(mContext);
			// This static list holds a reference to the activity.
			devicelistObj.add(this);
			RUNING=true;
			if (mBroadcastDevice == null) mBroadcastDevice = new BroadcastDevice();
			// Wi-Fi state changes reach receivers registered in code only; the current state comes at once.
			registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
			// Both handlers share one background looper, so their runnables never run
			// concurrently.
			mThread = new HandlerThread("device");
			mThread.start();
			mThreadHandler = new Handler(mThread.getLooper());
			mWiFiHandler = new Handler(mThread.getLooper());
			settings = getSharedPreferences("EAGLEEYES_LITE_PREF", 0);
			PelmetraLib.updatePref(settings);
			String groupType = settings.getString("GROUP_TYPE", "");
			// An empty GROUP_TYPE means group 0. A non-numeric value makes parseInt throw, and the
			// catch below then finishes the activity.
			GroupKey = Integer.parseInt("".equals(groupType) ? "0" : groupType);
			// Group 3 is not kept on tablets, and group 1 is always mapped to 0, so after this
			// GroupKey is never 1.
			if ( HD_MODE == true && GroupKey == 3 ) {
				GroupKey = 0;
			} else if ( GroupKey == 1 ) {
				GroupKey = 0;
			}

			PrefCloudDevListBackup = settings.getString("PELMETRA_CLOUD_DEV_BY_ALDEN", "");

			/*Scaling*/
			PelmetraLib.scale = Scale = getResources().getDisplayMetrics().density;

			loadingDialog = PelmetraLib.NewProgressDialog(this);
			loadingDialog.setMessage(getString(R.string.loading));
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			SDCardDir=PelmetraLib.getRootDir(this);


			// Rotates about the view centre in 250 ms. fillAfter keeps the final angle after the
			// animation ends.
			mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			mFlipAnimation.setDuration(250);
			mFlipAnimation.setFillAfter(true);
			mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			mReverseFlipAnimation.setDuration(250);
			mReverseFlipAnimation.setFillAfter(true);

			ListReloadFlag=true;
			prepareEditCallback();
			if ( mNATT != null ) {
				// Live mode 2 is used for tablets and 1 otherwise. It is set again in onStart.
				mNATT.setLiveMode(HD_MODE ? 2 : 1);
			}
			mVibrator = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);

			chkNetworkOk();

			if ( EagleEyes.ResetFcmInstanceID ) {
				ResetAllPush();
				ResetAllCloudPush();
				// commit writes synchronously, so the reset is recorded before continuing and runs
				// only once.
				settings.edit().putBoolean("PELMETRA_FCM_RESET_INSTANCE_ID", false).commit();
				EagleEyes.ResetFcmInstanceID = false;
			}
			DevRegPelmetra=Push_Prefs.getRegPelmetra(this);
			showDevRegPelmetra();

			if (EagleEyes.IsOemNeutral) {
				PelmetraOEM.SetColor(findViewById(R.id.llHeaderBar));
				PelmetraOEM.SetColor(findViewById(R.id.llTailBar));
				PelmetraOEM.SetColor(findViewById(R.id.llSettings));
			}

			/*screen size*/
			DisplayMetrics getDM = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(getDM);
			DisplayMetricsWidth = getDM.widthPixels;
			DisplayMetricsHeight= getDM.heightPixels;

			/*gesture navigation insets*/
			if (Build.VERSION.SDK_INT >= 29) {
				getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
					@Override
					public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
						if (insets != null && insets.getSystemGestureInsets() != null) {
							// Half of each side's gesture inset is kept. The flag is only set when
							// both sides are non-zero, and nothing here resets it to false.
							int bottomInset = (insets.getSystemGestureInsets().right / 2);
							windowInsetsRight = bottomInset;

							bottomInset = (insets.getSystemGestureInsets().left / 2);
							windowInsetsLeft = bottomInset;

							if (windowInsetsRight > 0 && windowInsetsLeft > 0) {
								isGestureOperation = true;
							}
						}
						return v.onApplyWindowInsets(insets);
					}
				});
			}

			/* Check for a new app version*/
			if (!EagleEyes.IsOEM) {
				new CheckNewVersion(this);
			}
			/* Register playback message callback*/
			setupPlaybackMessageCallback(this);
		} catch(RuntimeException e) {
			PelmetraLib.ELog(DeviceList.this,"onCreate()",e);
			finish();
		} catch (Exception e) {
			PelmetraLib.ELog(DeviceList.this,"onCreate()",e);
			finish();
		}
	}

	/**
	 * Initialize callback for device id and password setting interface.
	 */
	private void prepareEditCallback() {
		callback = new DeviceListEditCallback() {
			@Override
			public void movedDeviceList() {
				updateDevList();
			}
			@Override
			public void gotoDeviceDetailForm(int editIndex) {
				// Negative indexes are ignored. In multi-device mode the index is also checked
				// against moo.
				if ( editIndex >= 0 ) {
					if ( SupportMultiDev && GroupKey == 3 ) {
						if ( moo != null && editIndex < moo.length ) {
							MultiDevDetail.EditFlag=true;
							PelmetraLib.setMultiDevItemOO(moo[editIndex]);
							IsHomeKey=false;
							Intent intent = new Intent(mContext,MultiDevDetail.class);
							startActivity(intent);
						}
					} else {
						updateEditSelectIndex(editIndex);
						GetListSelectedIndex();
						if ( oo[editSelectedIndex].IsFolder == true) {
							dialogRenameFolder();
						} else {
							goDeviceDetailForm();
						}
					}
				}
			}
			@Override
			public void deleteDeviceList(int editIndex, int position) {
				try {
					delSingleConfirm(editIndex,position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void deleteMultiDev(int editIndex,int size){
				delMultiDevConfirm(editIndex,size);
			}
		};

		setDeviceListEditCallback(callback);

	}

	private void updateEditSelectIndex(int editIndex) {
		if ( HasCloudDevice == false && GroupKey == 1 ) {

			// Entries are separated by "###KELVIN###" and element 0, the text before the first
			// separator, is skipped. The loop counts entries before editIndex that belong to
			// another folder and subtracts them. For example, with editIndex 3 and entries 0 and 2
			// in other folders, editSelectedIndex becomes 1.
			String[] str1= pref_device_list.split("###KELVIN###");
			int nGroup = 0;
			for (int i = 1 ; i < str1.length ; i++){

				// If editIndex is past the last entry, the loop ends without assigning and
				// editSelectedIndex keeps its previous value.
				if ( (i-1) == editIndex ) {
					editSelectedIndex = editIndex-nGroup;
					break;
				}

				String[] str2= str1[i].split("@@@KELVIN@@@");
				// Field 13 holds the entry's folder path. An entry with 14 or fewer fields counts
				// as being in the root folder, so it is only skipped while a folder is open.
				if ((str2.length>13 && !CurrentFolderPath.equals(str2[13])) ||
					(str2.length<=13 && !CurrentFolderPath.equals(""))) {
					nGroup++;
				}
			}
		} else {
			editSelectedIndex = editIndex;
		}
	}
	/**
	 * chkNetworkOk()<br>
	 * Check if network is available and warn the user if not.
	 */
	private void chkNetworkOk() {
		try {
			if ( ! PelmetraLib.isNetworkAvailable(DeviceList.this)) {
				// Vibrates for 100 ms before the warning dialog is shown.
				mVibrator.vibrate(100);
				NetworkAvailableFlag=false;
				PelmetraLib.NewAlertDialogBuilder(DeviceList.this)
					.setIcon(R.drawable.ic_dialog_alert_holo_light)
					.setTitle(R.string.alert)
					.setMessage(R.string.networkBad)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.show();
			} else {
				NetworkAvailableFlag=true;
			}
		} catch(RuntimeException e) {
			PelmetraLib.ELog(DeviceList.this,"chkNetworkOk()",e);
		} catch (Exception e) {
			PelmetraLib.ELog(DeviceList.this,"chkNetworkOk()",e);
		}
	}

	private void showWarningDialog(int resID) {
		try {
			PelmetraLib.NewAlertDialogBuilder(DeviceList.this)
				.setIcon(R.drawable.ic_dialog_alert_holo_light)
				.setTitle(R.string.alert)
				.setMessage(resID)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
		} catch(RuntimeException e) {
			PelmetraLib.ELog(DeviceList.this,"showWarningDialog()",e);
		} catch (Exception e) {
			PelmetraLib.ELog(DeviceList.this,"showWarningDialog()",e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		boolean startEzSync = false;
		PelmetraLib.LOGBYGRACE(LL.I,GRACE_LOG_TAG,"DeviceList onStart...ListReloadFlag="+ListReloadFlag);
		try {
			LOG(LL.V,"on start! ListReloadFlag="+ListReloadFlag);
			if ( isShowWarningEaZyAuthFailure == true ) {
				isShowWarningEaZyAuthFailure = false;
				PelmetraLib.showAlarmDialog(mContext,
					getString(R.string.alert),
					getString(R.string.eazy_auth_fail_and_logout));
			}
			if ( mNATT != null ) {
				mNATT.setLiveMode(HD_MODE ? 2 : 1);
			}
			// The flag is cleared after loading, so later onStart calls keep the current list
			// until something sets it again.
			if ( ListReloadFlag ) {
				startEzSync = loadDevList();
				ListReloadFlag=false;
			}
			///--MarkNote:   Android v.13 notification permission ---
			isShowWarningNotification = !PelmetraLib.hasNotificationPermissions(this);
			if (PelmetraLib.SDK_API_33 && isShowWarningNotification == true) {
				for (int i = 0; i < oo.length; i++) {
					if ( oo[i].PushVideoEnable.equals("true") ||
						 oo[i].PushStatusEnable.equals("true")) {
						showWarningDialog(R.string.msg_notification_permission_deny);
						break;
					}
				}
			}
			///-------------------------------------
		} catch(RuntimeException e) {
			PelmetraLib.ELog(DeviceList.this,"onStart()",e);
		} catch (Exception e) {
			PelmetraLib.ELog(DeviceList.this,"onStart()",e);
		}

		// Runs after the try, so it still happens when loading threw, unless a sync was started.
		if (initialStart && startEzSync == false) {
			initialStart = false;
			syncDeviceOnlineStatus(false);
		}

	}
	private boolean loadDevList(){
		// Cleared first so that ShowFailedSync below sets it before updateDevList tests it.
		HasCloudDevice=false;
		HasEzLogin="logined".equals(PelmetraLib.pref_cloud_login_status) ? true:false;
		// && binds tighter than ?:, so this is HasEzLogin && (GroupKey != 1 || at root). In folder
		// mode, sync runs only from the root folder.
		boolean ezSyncFlag = HasEzLogin && (GroupKey != 1 || CurrentFolderPath.equals("")) ? true : false;
		boolean ezSyncAndGetDeviceList = false;
		Log.i(GRACE_LOG_TAG,"loadDevList: ezSyncFlag = " + ezSyncFlag);
		oo=null;

		listGetArm= new ArrayList<Integer>();
		// Pending polls from an earlier load are removed so repeated reloads do not stack
		// duplicate callbacks.
		if (mUI_Handler!=null) {
			mUI_Handler.removeCallbacks(PollingDeviceListRunnable);
		}
		if (mThreadHandler!=null) {
			mThreadHandler.removeCallbacks(PollingPushToRefreshRunnable);
		}
		if (mWiFiHandler!=null) {
			mWiFiHandler.removeCallbacks(PollingWiFiEnableToBroadcastRunnable);
		}

		if (ezSyncFlag && NetworkAvailableFlag) {
			if ( ShowEzSyncTag == true) {
				TextView tvListTileEZSync=findViewById(R.id.tvListTileEZSync);
				tvListTileEZSync.setVisibility(View.VISIBLE);
			}
			CheckSyncResponseBack=false;
			LOG("CheckSyncResponseBackRunnable... Go~~~000");
			// Removing before posting keeps exactly one 40-second sync-response check pending.
			mUI_Handler.removeCallbacks(CheckSyncResponseBackRunnable);
			mUI_Handler.postDelayed(CheckSyncResponseBackRunnable, 40 * 1000);
			syncAddressBookTask = new SyncAddressBookTask();
			PelmetraLib.executeAsyncTask(syncAddressBookTask, new String[]{""});
			ezSyncAndGetDeviceList = true;
			LOG("CheckSyncResponseBackRunnable... Go~~~111");
		}

		if (ezSyncFlag) {
			// Passing false loads the cloud device info without showing the error dialog.
			ShowFailedSync(false);
		}

		updateDevList();
		// True only when an address-book sync was started. onStart uses this to skip its own
		// online-status sync.
		return ezSyncAndGetDeviceList;
	}
	private void ShowFailedSync(boolean show){
		if (NetworkAvailableFlag && show ) {
			PelmetraLib.showAlarmDialog(this, R.string.alert, R.string.sync_cloud_server_err);
		}
		cloudManager=new CloudManager(mContext);
		HasCloudDevice=cloudManager.SetCloudInfo(null);
	}
	private String getCloudSyncTime() {
		return "0";
	}
	private void updateDevList(){
		try {

			getPreviewPref();

			TimerCnt=0;

			getPrefDeviceList();
			// No local and no cloud devices: the list is cleared and the two polls start after
			// 1000 ms and 2000 ms.
			if ("".equals(pref_device_list) && HasCloudDevice == false) {
				//user didn't add any device to local & cloud
				createListBackLayout();
				LOG(LL.V,"removeAllViewsInLayout()");
				llContentList.removeAllViewsInLayout();
				LOG(LL.V,"removeAllViews()");
				llContentList.removeAllViews();
				ivDevAdd.setBackgroundResource(R.drawable.device_add);
				mThreadHandler.postDelayed(PollingPushToRefreshRunnable, (10* 100));
				mWiFiHandler.postDelayed(PollingWiFiEnableToBroadcastRunnable, (20* 100));
				if ( SupportMultiDev && GroupKey == 3 ) {
					createListItems();
				} else {
					setContentListPadding(sc(192));
					showListNoItem();
				}
			} else {
				createListBackLayout();
				displayBarLayout();
				updDevListData();
				updateDevListHandler.sendEmptyMessage(0);
			}
		} catch(RuntimeException e) {
			PelmetraLib.ELog(DeviceList.this,"updateDevList()",e);
		} catch (Exception e) {
			PelmetraLib.ELog(DeviceList.this,"updateDevList()",e);
		}
	}

	private void displayBarLayout() {
		try {
			if ( GroupKey == 1 && CurrentFolderPath.equals("") == false ) {
				rlFolderTileBar.setVisibility(View.VISIBLE);
				// Path segments are joined by "%%%KELVIN%%%". "A%%%KELVIN%%%B" shows back button
				// "A" and title "B". A single segment shows "root" as the back target.
				String[] f= CurrentFolderPath.split("%%%KELVIN%%%");
				int folderTitleIndex = f.length - 1;
				if ( f.length <= 1 ) {
					tvFolderBackBtn.setText("root");
					tvFolderTitle.setText(f[0]);
				} else {
					tvFolderBackBtn.setText(f[folderTitleIndex-1]);
					tvFolderTitle.setText(f[folderTitleIndex]);
				}
			} else {
				rlFolderTileBar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private LinearLayout llListBar;
	private LinearLayout llListBarAll,
	 llListBarFolder,llListBarMultiDev;
	private ImageButton ibSettings;
	private ImageView ivListAll, ivListFolder, ivListMultiDev;
	private TextView tvListAll, tvListFolder, tvListMultiDev;
	public LiveViewHd mHD;
	public static boolean hasArmDevice;
	public static boolean PushNotifySupportFlag = true;

	private ScrollView svContentList;
	private LinearLayout llContentListTitleBar;
	private boolean HasLayoutOk = false;

	// list item layout
	private LinearLayout.LayoutParams A_ITEM, B_PREVIEW, C_IMAGE, C_IMAGE1, C_IMAGE2, C_IMAGE3, C_IMAGE4;
	private LinearLayout.LayoutParams C_NEWVER, C_ONLINE, C_ROW1, C_ROW2, C_TV;
	private LinearLayout.LayoutParams D1_TITLE, D2_URI, D3_STATUS, D_INFO;
	private LinearLayout.LayoutParams E1_PB, E1_TOGGLE, E_PUSH, E_VHR, F_DIVIDER, R_ITEM;

	private String[] arrDevice;
	private int ListNum;

	// bottom buttons
	private LinearLayout llDevAdd, llDevEdit, llDevPlayback, llDevPushLog, llDevPushStatus;
	private ImageView ivDevEdit, ivDevPlayback, ivDevPushStatus;
	private TextView tvDevEdit, tvDevPlayback, tvDevPushStatus;
	private boolean enEditFlag;

	// for playback
	private boolean enPlaybackFlag;

	// for settings
	private boolean SupportSettings = true;
	
	private TextView tvListTileArm,tvListTileGuard;
	
	// for settings
	private LinearLayout llAllBody;	
	private LinearLayout llSetEaZy,llSetMedia, llSetImport,llSetExport,llSetConfig,llSetInfo;
	private static boolean PreviewFlag = false;
	public static boolean bDebugWriteLog = false;
	Handler GetArmListHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The arm state of the devices in listGetArm, one after the other.
			if (listGetArm != null && listGetArm.size() > 0)
				getDvrArm(listGetArm.get(0));
		}
	};

	private View.OnTouchListener touchScrollView = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			// Pulling the top of the list down shows the refresh row; released far enough, it reloads.
			if (ivDropIcon == null || enEditFlag) return false;
			int action = e.getAction();
			if (action == MotionEvent.ACTION_MOVE) {
				if (!DoingScrollDown) {
					DoingScrollDown = true;
					ScrollDownX = (int) e.getRawX();
					ScrollDownY = (int) e.getRawY();
				}
				int dy = (int) e.getRawY() - ScrollDownY;
				if (svContentList.getScrollY() > 0 || dy <= 0) return false;
				setContentListPadding(dy / 2);
				boolean past = dy / 2 > sc(120);
				if (past != ScrollToRefresh) {
					ScrollToRefresh = past;
					ivDropIcon.startAnimation(past ? mFlipAnimation : mReverseFlipAnimation);
				}
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				DoingScrollDown = false;
				if (ScrollToRefresh) {
					ScrollToRefresh = false;
					PullDownToRefresh();
				} else
					setContentListPadding(0);
			}
			return false;
		}
	};
	private View.OnClickListener clickSettingsItem = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The panel items do what the option menu items 1 to 6 do.
			clickEagleEyesSettings();
			int id = v.getId();
			if (id == R.id.llSetInfo) showEagleEyesInfo();
			else if (id == R.id.llSetConfig) GoSysConfig(false);
			else if (id == R.id.llSetEaZy) GoSysConfig(true);
			else if (id == R.id.llSetImport) UploadXmlChoose();
			else if (id == R.id.llSetExport) { if (NormalListNum > 0) dialogMultipleSelectToExport(true); }
			else if (id == R.id.llSetMedia) GoMedia();
		}
	};
	private View.OnClickListener clickListBar = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Group tab: 0 all devices, 1 folders, 3 multi-device groups; kept for the next start.
			int key = v == llListBarFolder ? 1 : v == llListBarMultiDev ? 3 : 0;
			if (key == GroupKey) return;
			GroupKey = key;
			CurrentFolderPath = "";
			settings.edit().putString("GROUP_TYPE", "" + GroupKey).commit();
			showGroupListIcon();
			refresh();
		}
	};
	private View.OnClickListener clickTitleBar = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Device column title: previews on / off. Guard column title: Guard and Push status
			// columns in turn (leaves playback mode).
			if (v.getId() == R.id.tvListTileDevInfo) {
				settings.edit().putString("PREVIEW_ENABLE", PreviewFlag ? "false" : "true").commit();
				refresh();
			} else if (enPlaybackFlag)
				showPlaybackBtn();
			else
				showPushStatusBtn();
		}
	};


	private void createListBackLayout() {
		try {
			
			// HasLayoutOk is set only at the end, so a failure partway through leaves it false and
			// the next call binds the views again.
			if (HasLayoutOk) return;

			ibSettings = (ImageButton) findViewById(R.id.ibSettings);
			ibSettings.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickEagleEyesSettings();
				}

			});

			// for multi-device support
			llListBar = (LinearLayout) findViewById(R.id.llListBar);
			llListBar.setVisibility(LinearLayout.VISIBLE);
			llListBarAll = (LinearLayout) findViewById(R.id.llListBarAll);
			llListBarFolder = (LinearLayout) findViewById(R.id.llListBarFolder);
			ivListAll = (ImageView) findViewById(R.id.ivListAll);
			tvListAll = (TextView) findViewById(R.id.tvListAll);
			ivListFolder = (ImageView) findViewById(R.id.ivListFolder);
			tvListFolder = (TextView) findViewById(R.id.tvListFolder);

			llListBarAll.setOnClickListener(clickListBar);
			llListBarFolder.setOnClickListener(clickListBar);
			llListBarFolder.setVisibility(View.VISIBLE);
			
			// In HD mode the multi-device views are never looked up, so those fields stay null.
			if(HD_MODE)				
				mHD = new LiveViewHd(this);
			else {
			ivListMultiDev = (ImageView) findViewById(R.id.ivListMultiDev);
			llListBarMultiDev = (LinearLayout) findViewById(R.id.llListBarMultiDev);
			llListBarMultiDev.setOnClickListener(clickListBar);
			tvListMultiDev = (TextView) findViewById(R.id.tvListMultiDev);
			}
			
			

			// Resets to the root folder before the group icons are shown for a new layout.
			CurrentFolderPath = "";

			showGroupListIcon();			

			// for folder list
			rlFolderTileBar = (RelativeLayout) findViewById(R.id.rlFolderTileBar);
			tvFolderBackBtn = (TextView) findViewById(R.id.tvFolderBackBtn);
			tvFolderBackBtn.setMaxWidth(sc(80));
			tvFolderTitle = (TextView) findViewById(R.id.tvFolderTitle);
			tvFolderBackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DeviceList.this.onBackPressed();
				}
			});

			// scroll view
			svContentList = (ScrollView) findViewById(R.id.svContentList);
			svContentList.setOnTouchListener(touchScrollView);
			llContentListTitleBar = (LinearLayout) findViewById(R.id.llContentListTitleBar);
			llContentList = (LinearLayout) findViewById(R.id.llContentList);

			// add
			llDevAdd = (LinearLayout) findViewById(R.id.llDevAdd);
			llDevAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selAddBtn();
				}
			});
			ivDevAdd = (ImageView) findViewById(R.id.ivDevAdd);

			// edit
			llDevEdit = (LinearLayout) findViewById(R.id.llDevEdit);
			llDevEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Edit stays available in group 3 even with no devices listed.
					if (ListNum > 0 || GroupKey == 3)
						clickEditBtn();

				}

			});
			ivDevEdit = (ImageView) findViewById(R.id.ivDevEdit);
			tvDevEdit = (TextView) findViewById(R.id.tvDevEdit);
			
			// playback
			llDevPlayback = (LinearLayout) findViewById(R.id.llDevPlayback);
			llDevPlayback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ListNum>0)
						showPlaybackBtn();
				}
			});
			ivDevPlayback = (ImageView) findViewById(R.id.ivDevPlayback);
			tvDevPlayback = (TextView) findViewById(R.id.tvDevPlayback);
			
			// push status
			llDevPushStatus = (LinearLayout) findViewById(R.id.llDevPushStatus);
			llDevPushStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ListNum>0)
						showPushStatusBtn();
				}
			});
			ivDevPushStatus = (ImageView) findViewById(R.id.ivDevPushStatus);
			tvDevPushStatus = (TextView) findViewById(R.id.tvDevPushStatus);
			
			// log
			llDevPushLog = (LinearLayout) findViewById(R.id.llDevPushLog);
			llDevPushLog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The log file is written before the device-count check, so it is created even
					// when the list is empty.
					if(bDebugWriteLog)
						CreateLogFile();
					if(ListNum>0)
						goPushLog();
				}
			});			

			// list title bar
			TextView tvListTileDevInfo = (TextView) findViewById(R.id.tvListTileDevInfo);
			tvListTileDevInfo.setOnClickListener(clickTitleBar);

			tvListTileArm = (TextView) findViewById(R.id.tvListTileArm);

			tvListTileGuard = (TextView) findViewById(R.id.tvListTileGuard);
			if (PushNotifySupportFlag)
				tvListTileGuard.setOnClickListener(clickTitleBar);
			else
				tvListTileGuard.setVisibility(View.GONE);

			
			// for settings
			if (SupportSettings) {
				llAllBody = (LinearLayout) findViewById(R.id.llAllBody);
				
				llSetEaZy = (LinearLayout) findViewById(R.id.llSetEaZy);
				llSetMedia = (LinearLayout) findViewById(R.id.llSetMedia);
				llSetImport = (LinearLayout) findViewById(R.id.llSetImport);
				llSetExport = (LinearLayout) findViewById(R.id.llSetExport);
				llSetConfig = (LinearLayout) findViewById(R.id.llSetConfig);
				llSetInfo = (LinearLayout) findViewById(R.id.llSetInfo);
				llSetInfo.setVisibility(LinearLayout.VISIBLE);

				llSetEaZy.setOnClickListener(clickSettingsItem);
				llSetMedia.setOnClickListener(clickSettingsItem);
				llSetImport.setOnClickListener(clickSettingsItem);
				llSetExport.setOnClickListener(clickSettingsItem);
				llSetConfig.setOnClickListener(clickSettingsItem);
				llSetInfo.setOnClickListener(clickSettingsItem);	
			}

			HasLayoutOk = true;
		} catch (RuntimeException e) {
			PelmetraLib.ELog(this, "createListBackLayout()", e);
		} catch (Exception e) {
			PelmetraLib.ELog(this, "createListBackLayout()", e);
		}
	}

	/**
	 * Converts a size to pixels with rounding. With Scale 1.5, sc(37) is 55.5 + 0.5, which gives
	 * 56.
	 */
	private int sc(int i) {
		try {
			return (int) (i * Scale + 0.5f);
		} catch (RuntimeException e) {
			PelmetraLib.ELog(this, " sc()", e);
			return i;
		} catch (Exception e) {
			PelmetraLib.ELog(this, " sc()", e);
			return i;
		}

	}

	private void createListItems() {
		try {
			createListLayoutParams();
			int num;

			TextView tvListTileDevType = (TextView) findViewById(R.id.tvListTileDevType);
			tvListTileDevType.setText(PreviewFlag ? R.string.preview : R.string.device_type);

			// A null list is treated the same as an empty one.
			if (oo == null)
				num = 0;
			else
				num = oo.length;

			llContentList.removeAllViewsInLayout();

			prepareRefreshSpace();
			
			boolean multi = SupportMultiDev && GroupKey==3;

			if (num > 0) {
				// Cleared before building so the Arm column reflects only this pass. With no
				// devices it is not cleared and keeps its earlier value.
				hasArmDevice = false;
				for (int i = 0; i < num; i++) {
					
					// Folders are skipped. A cached entry replaces the device in place, and
					// arrDevType is kept in step by the same index.
					if (oo[i] != null && !oo[i].IsFolder) {

						LiveOO newOO = LiveCacheInfo.GetCacheInfo(this,
								oo[i], true);
						if (newOO != null) {
							oo[i] = newOO;
							arrDevType[i] = newOO.DeviceTypeName;
						}

					}

					// In the multi-device view no per-device rows are built; startMultiDevItem
					// fills the list instead.
					if (!multi ) {

						startContentItem(i);
						if (enPlaybackFlag) {
							setDevicePlayback();
						}
					}					
					

				}
				
				
				
				if (hasArmDevice){
					tvListTileArm.setVisibility(View.VISIBLE);					
				}else{
					tvListTileArm.setVisibility(View.GONE);
				}					
				
				// to get UnitID of Multi-Device
				if(multi){
					startMultiDevItem();
					// Edit mode is dropped when there are no multi-device items to edit.
					if(enEditFlag) if(moo==null || moo.length<1) enEditFlag=false;
				}
				setDeviceEdit();

			} else {
				
				if(!multi){
					showListNoItem();
				}else{
					startMultiDevItem();
					if(enEditFlag) if(moo==null || moo.length<1) enEditFlag=false;
					setDeviceEdit();
				}
			}
						

			// for getting garrison device list
			if (hasArmDevice) {
				// The handler is triggered only when there are devices to query.
				if (listGetArm.size() > 0) {				
					GetArmListHandler.sendEmptyMessage(0);					
				}
				
			}

			// The Guard column is hidden in the multi-device view even when push is supported.
			if (PushNotifySupportFlag && !multi)
				tvListTileGuard.setVisibility(View.VISIBLE);
			else
				tvListTileGuard.setVisibility(View.GONE);			
			
			ivDevAdd.setBackgroundResource(R.drawable.device_add);	

		} catch (RuntimeException e) {
			PelmetraLib.ELog(this, "createListItems()", e);
		} catch (Exception e) {
			PelmetraLib.ELog(this, "createListItems()", e);
		}
	}
	
									
	private void createListLayoutParams() {
		try {	
			
			R_ITEM = createParam(MP, WC);
			A_ITEM = createParam(MP, WC);
			B_PREVIEW = createParam(sc(80), MP);

			C_ONLINE = createParam(sc(20), sc(20));
			C_ONLINE.setMargins(sc(50), sc(24), 0, 0);

			C_TV = createParam(sc(0), sc(0));

			C_NEWVER = createParam(sc(10), sc(10));
			C_NEWVER.setMargins(sc(50), 0, 0, 0);

			C_IMAGE = createParam(sc(80), sc(60));
			C_IMAGE.setMargins(sc(0), sc(0), sc(0), sc(0));

			C_ROW1 = createParam(WC, WC);
			C_ROW2 = createParam(WC, WC);

			// The four 37x27 thumbnails form a 2x2 grid inside the 80x60 preview. Widths are
			// 2+37+1+37+2 = 79 and heights are 2+27+1+27+2 = 59.
			C_IMAGE1 = createParam(sc(37), sc(27));
			C_IMAGE1.setMargins(sc(2), sc(2), sc(1), sc(1));

			C_IMAGE2 = createParam(sc(37), sc(27));
			C_IMAGE2.setMargins(0, sc(2), sc(2), 0);

			C_IMAGE3 = createParam(sc(37), sc(27));
			C_IMAGE3.setMargins(sc(2), 0, sc(1), sc(2));

			C_IMAGE4 = createParam(sc(37), sc(27));
			C_IMAGE4.setMargins(0, 0, sc(2), sc(2));

			D_INFO = createParam(WC, WC);
			// Weight 1 lets the info column take the width left over by the fixed-size columns.
			D_INFO.weight = 1;

			D1_TITLE = createParam(MP, WC);

			D2_URI = createParam(MP, WC);

			D3_STATUS = createParam(MP, WC);

			E_VHR = createParam(sc(2), MP);
			E_VHR.setMargins(0, 0, sc(10), sc(0));

			E_PUSH = createParam(sc(67), MP);
			E_PUSH.setMargins(0, 0, sc(7), sc(0));

			E1_TOGGLE = createParam(sc(59), sc(35));
			E1_PB = createParam(sc(32), sc(32));
			F_DIVIDER = createParam(MP, sc(1));
			F_DIVIDER.gravity = Gravity.CENTER_HORIZONTAL;
		} catch (Exception e) {
			PelmetraLib.ELog(this, "createListItems()", e);
		}
	}

	private LinearLayout.LayoutParams createParam(int w, int h) {
		return new LinearLayout.LayoutParams(w, h);
	}
	
	/**
	 * Returns only the records in the current folder and fills arrItemIndex with the original
	 * position of each.
	 */
	private String[] filterFolder(String[] orgDev) {

		LOG(TypeDefine.LL.V, "filterFolder => orgDev=" + orgDev.length);
		int[] filterDevArray = new int[orgDev.length];
		String[] filterDev = new String[orgDev.length];
		String[] filterRst;
		String[] allDev;
		String deviceTmp;
		int dCount = 0;
		int itemLen = 0;

		for (int i = 1; i < orgDev.length; i++) {
			LOG(TypeDefine.LL.V, "orgDev[" + i + "] = " + orgDev[i]);

			// keep empty fields between consecutive delimiters
			deviceTmp = orgDev[i];
			// String.replace scans left to right without overlap, so three delimiters in a row
			// become "D DD" after one pass; the loop repeats until no two delimiters touch, so
			// split keeps every empty field.
			while (deviceTmp.indexOf("@@@KELVIN@@@@@@KELVIN@@@") >= 0) {
				deviceTmp = deviceTmp.replace("@@@KELVIN@@@@@@KELVIN@@@", "@@@KELVIN@@@ @@@KELVIN@@@");
			}

			// Trailing empty fields are still dropped by split, so a record whose later fields are
			// blank can come out with 13 or fewer items.
			allDev = deviceTmp.split("@@@KELVIN@@@");
			for (int l = 0; l < allDev.length; l++) {
				// Trim turns the inserted single spaces back into empty strings.
				allDev[l] = allDev[l].trim();
			}

			itemLen = allDev.length;

			LOG(TypeDefine.LL.V, allDev[0] + " len=" + itemLen + ", CurrentFolderPath=" + CurrentFolderPath);
			// Field 13 holds the folder path. A record too short to have one belongs only to the
			// root folder (CurrentFolderPath "").
			if ((itemLen > 13 && CurrentFolderPath.equals(allDev[13])) || (itemLen <= 13 && CurrentFolderPath.equals(""))) {
				filterDev[dCount] = orgDev[i];
				// Index 0 of orgDev is skipped, so i-1 is the device's zero-based position in the
				// full list. With orgDev of length 4 where records 1 and 3 match, arrItemIndex
				// becomes {0, 2}.
				filterDevArray[dCount] = i-1;
				LOG(TypeDefine.LL.V, "devices.add(" + dCount + ") ===> " + allDev[0]+", "+filterDevArray[dCount]);
				dCount++;
			}

		}

		arrItemIndex = new int[dCount];
		System.arraycopy(filterDevArray, 0, arrItemIndex, 0, dCount);	

		// The result keeps the input's shape: slot 0 is an empty placeholder and matching records
		// follow. Two matches give length 3.
		filterRst = new String[dCount + 1];
		filterRst[0] = "";
		for (int i = 1; i <= dCount; i++) {
			filterRst[i] = filterDev[i - 1];
		}

		return filterRst;

	}
	
	/**
	 * Writes a default order only when none is saved and oo is non-null; an existing order is
	 * never overwritten here.
	 */
	private void createOrderPrf() {
		boolean isVailPrf = true;
		if(settings.getString("PELMETRA_DEVICE_ORDER", "").equals("") && oo!=null) isVailPrf=false;
		
		if (!isVailPrf) {

			String ooo = "";
			for (int i = 0; i < oo.length; i++) {
				// Only the first id is written without a separator. Ids A, B, C give
				// "A###KELVIN###B###KELVIN###C".
				if (ooo.trim().length() == 0 )
					ooo = ooo + oo[i].uniqueId;
				else
					ooo = ooo + "###KELVIN###" + oo[i].uniqueId;
			}

			LOG(TypeDefine.LL.D, "ooo createOrderPrf=" + ooo);
			if (bDebugWriteLog)
				logString += "createOrderPrf = " + ooo + "\r\n";
			settings.edit().putString("PELMETRA_DEVICE_ORDER", ooo).commit();

		}
	}
	
	/**
	 * The saved order is valid only if it is non-empty, has exactly ListNum entries, and contains
	 * every cloud uuid and every regular device's field 14.
	 */
	private boolean orderPrefValid() {
		boolean bValid = false;
		String sPrf = settings.getString("PELMETRA_DEVICE_ORDER", "");
		if (!sPrf.equals("")) {
			bValid = true;
			String[] sPrfSplit = sPrf.split("###KELVIN###");
			if (sPrfSplit.length == ListNum) {
				int iCloudListNum = 0;

				if (HasCloudDevice) {
					// check cloud device
					iCloudListNum = cloudManager.Count;
					for (int i = 0; i < cloudManager.Count; ++i) {
						String sCurrCloudID = cloudManager.co[i].uuid;
						boolean bMatch = false;
						for (int tmp = 0; tmp < sPrfSplit.length; tmp++) {
							if (sCurrCloudID.equals(sPrfSplit[tmp])) {
								bMatch = true;
								break;
							}
						}

						if (!bMatch) {
							bValid = false;
							break;
						}

					}
				}

				// When every listed device is a cloud device, the regular-device check is skipped.
				if (bValid && (ListNum > iCloudListNum)) {

					// check regular devices
					for (int i = 1; i < arrDevice.length; i++) {

						String devTmp = arrDevice[i];
						while (devTmp.indexOf("@@@KELVIN@@@@@@KELVIN@@@") >= 0) {
							devTmp = devTmp.replace("@@@KELVIN@@@@@@KELVIN@@@", "@@@KELVIN@@@ @@@KELVIN@@@");
						}

						String[] deviceTemp = devTmp.split("@@@KELVIN@@@");
						// A record without field 14 has no id to match, so the saved order is
						// treated as invalid.
						if (deviceTemp.length <= 14) {
							bValid = false;
							break;
						}

						String sPrfUUID = deviceTemp[14];
						boolean bMatch = false;
						for (int tmp = 0; tmp < sPrfSplit.length; tmp++) {
							if (sPrfUUID.equals(sPrfSplit[tmp])) {
								bMatch = true;
								break;
							}
						}

						if (!bMatch) {
							bValid = false;
							break;
						}
					}
				}
			} else {
				bValid = false;
			}
		}

		return bValid;
	}
	private long []LoginKey = new long[MAX_ITEM_NUM];
	public int NormalListNum;
	private boolean []arrNotSupport;
	
	/****************************************************
  	 *		Update Device List
  	 ***************************************************/
	private void updDevListData()
	{
		try
		{
			// -----------------------------------------------------------
			if(bDebugWriteLog)
			{
				Date date = Calendar.getInstance().getTime();
				logString += date + " : updDevListData start -> pref_device_list = " + pref_device_list + "\r\n";
			}
			// -----------------------------------------------------------
			LoginKey = new long[MAX_ITEM_NUM];
			LOG(LL.V, "GroupKey="+GroupKey+", LoginKey new()" );							
								
			// split device list data
			Log.d("KKK", "KKK=" + pref_device_list);
			arrDevice = pref_device_list.split("###KELVIN###");
			if( GroupKey == 1 )				// Folder, remove all folder items
				arrDevice =	filterFolder( arrDevice );				
			// Entry 0 of the split is not a device record, so devices sit at 1..length-1. This is
			// why arrDevice[devIdx + 1] and detail_list.get(kk - 1) are offset by one.
			NormalListNum = arrDevice.length == 0 ? 0 : arrDevice.length - 1;
				
			ListNum = NormalListNum;		
			LOG(LL.V, "HasCloudDevice = " + HasCloudDevice);
			// This works on a local copy, so skipping cloud devices inside a folder path leaves
			// the HasCloudDevice field unchanged.
			boolean hasCloud = HasCloudDevice;
			boolean rebuildItemIndex = false;
			int []arrItemIndexBackup = null;
			if( hasCloud )
			{
				// 要求先后顺序, CloudNum 要先赋值, 再跟 ListNum 相加
				if( GroupKey == 1 && !CurrentFolderPath.equals("") )	// Folder PATH, do not load cloud device				
					hasCloud = false;				
				else
				{
					CloudNum = cloudManager.Count;
					ListNum += CloudNum;
					// rebuild arrItemIndex for cloud devices
					if(GroupKey == 1 && CurrentFolderPath.equals(""))
					{
						// The old arrItemIndex is copied before being replaced, because the copy's
						// values are written into arrUuid for local devices below.
						arrItemIndexBackup = new int[arrItemIndex.length];
						System.arraycopy( arrItemIndex, 0, arrItemIndexBackup, 0, arrItemIndex.length );
						arrItemIndex = new int[ListNum];
						rebuildItemIndex = true;
					}
				}
			}
			LOG(LL.V, "ListNum = " +ListNum  + ", CloudNum = " + CloudNum);	
			
			int cloudCurrentIdx = 0;	// 当前取到第几个Cloud device
			int backupIdx = 0;			// next position in arrItemIndexBackup
			
			// initial oo array
			oo = new LiveOO[ListNum];
					
			arrTitle = new String[ListNum];
			arrDevImg = new int[ListNum];
			
			arrIpPort = new String[ListNum];
			arrDevType = new String[ListNum];
			arrIsCloud = new String[ListNum];
			arrUuid = new String[ListNum];
			arrNotSupport = new boolean[ListNum];
			
			arrIsFolder = new boolean[ListNum];
			
			// --------------------- Load Order List preference contain ----------------------------------													
			boolean isAutoUpgradeSupport = settings.getBoolean("AUTO_UPGRADE_SUPPORT_FLAG", false);
			String order_list = settings.getString("PELMETRA_DEVICE_ORDER", "");
			String [] arr_order_list = null;
			if( !order_list.equals("") )
			{
				// check order list is valid
				if( orderPrefValid() )
				{
					LOG(LL.D, "ooo updDevListData: order_list(valid)=" + order_list);
					if(bDebugWriteLog) logString += "order_list(valid)=" + order_list + "\r\n";
					
					arr_order_list = order_list.split( "###KELVIN###" );					
				}
				else
				{					
					LOG(LL.D, "ooo updDevListData: order_list(invalid)=" + order_list);					
					if(bDebugWriteLog) logString += "order_list(valid)=" + order_list + "\r\n";
					
					// The order list is cleared here and order_list is emptied, so
					// createOrderPrf() rebuilds it after the loop.
					settings.edit().putString("PELMETRA_DEVICE_ORDER", "").commit();	// reset
					order_list = "";					
				}
			}
			ArrayList<String[]> detail_list = getDeviceDetail(arrDevice);
			ArrayList<String> ip_list = new ArrayList<String>();			
			boolean bNeedCreateFile = false;
			
			// --------------------- Update devicdList ----------------------------------
			for( int ii = 0; ii < ListNum; ii++  )
			{	
				String order_uuid = null;
				if( arr_order_list != null )
					order_uuid = arr_order_list[ii];
								
				boolean isCloud = false;				
				oo[ii] = new LiveOO();
				CloudOO co = new CloudOO();
				
				// 找到相應的Cloud device
				if( hasCloud )
				{					
					for( int jj = 0; jj < cloudManager.Count; jj++ )
					{							
						if( order_uuid != null )
						{
							if( !cloudManager.co[jj].tmpPick && cloudManager.co[jj].uuid.equals( order_uuid ) )
							{									
								// tmpPick marks a cloud device as placed, so no cloud device fills
								// two slots.
								cloudManager.co[jj].tmpPick = true;
								cloudCurrentIdx++;
								isCloud = true;
								co = cloudManager.co[jj];
								break;
							}
						}
						else
						{
							// Without an order list, a cloud device takes slot ii when its 1-based
							// orderid equals ii + 1. Once ii reaches NormalListNum +
							// cloudCurrentIdx, every local device is placed and the remaining
							// cloud devices fill the tail. Example: 3 local devices and one cloud
							// device with orderid 2 give local, cloud, local, local.
							if( !cloudManager.co[jj].tmpPick && (cloudManager.co[jj].orderid == (ii + 1) || ii >= (NormalListNum + cloudCurrentIdx) ) )
							{									
								cloudManager.co[jj].tmpPick = true;
								cloudCurrentIdx++;
								isCloud = true;
								co = cloudManager.co[jj];
								break;
							}
						}
					}
				}
				LOG(LL.V, "isCloud[" + ii + "] = " +isCloud);
				oo[ii].IsCloud = isCloud;
				arrIsCloud[ii] = "" + isCloud;
				
				if( hasCloud && isCloud )	// 是Cloud
				{
					// ---------------------Cloud Device -----------------------------------------------
					oo[ii].uuid = co.uuid;
					oo[ii].IsIPCam = !co.IsDVR;		// IPCam or DVR					
					oo[ii].co = co;
					oo[ii].Title = co.device_name;				
					oo[ii].Username = co.username;
					oo[ii].Password = co.password;					
					oo[ii].IP = co.URL;				
					oo[ii].Port = co.Port;	
					oo[ii].MAC = co.mac_address;
					oo[ii].PushVideoEnable = co.push_on;					
					oo[ii].PushStatusEnable = co.push_status;					
					oo[ii].SubStreamResolution = co.SubStreamResolution;
					
					// Audio is on when bit 8 (0x100) of audio_channel is set, e.g. "256" gives
					// true and "255" gives false. A non-numeric value throws and aborts the
					// rebuild.
					String AudioEnable=(Integer.parseInt(co.audio_channel)&(0x01<<8))>0?"true":"false";					
					
					oo[ii].AudioEnable = AudioEnable;
					oo[ii].HighResolution = co.high_resolution.equals("Main") ? "Live" : co.high_resolution;
					oo[ii].Quality = co.quality;
					oo[ii].DvrNetIndep = co.dvr_net_indep;					
					// An NVR is always independent. A DVR is independent unless dvr_net_indep is
					// exactly "false". Anything else is not independent.
					oo[ii].IsIndep = co.IsNVR ? true : (
							co.IsDVR ? (co.dvr_net_indep.equals("false") ? false : true) : false
							);
					oo[ii].Folder = co.folder_path;					
					oo[ii].uniqueId = oo[ii].co.uuid;
					oo[ii].URI = oo[ii].Port.equals("80") ? oo[ii].IP : oo[ii].IP + ":" + oo[ii].Port;
					oo[ii].URI_TITLE = oo[ii].URI;					
					oo[ii].LoginAuth = Base64Coder.encodeString( oo[ii].co.username + ":" + oo[ii].co.password );
					oo[ii].Org_IP = oo[ii].IP;
					oo[ii].Org_Port = oo[ii].Port;
					// ----------------------------------------
					oo[ii].SuperFlag = PelmetraLib.IsSupervisor( oo[ii].co.user_level );	// 是否Supervisor
					oo[ii].PowerUserFlag = oo[ii].co.user_level.equals("POWER USER") ? true : false;					
					oo[ii].NormalUserFlag = oo[ii].co.user_level.equals("USER") ? true : false;
					
					arrTitle[ii] = co.device_name;
					arrIpPort[ii] = oo[ii].URI;
					arrUuid[ii] = oo[ii].co.uuid;
					oo[ii].IsFolder = false;	
					LOG("UserLevel = " + oo[ii].co.user_level);
					LOG("IsBuddy = " + oo[ii].co.IsBuddy);
					LOG("title = " + co.device_name + "  AudioEnable=" + oo[ii].AudioEnable);
					LOG("PushStatusEnable = " + oo[ii].PushStatusEnable);
				}
				else
				{	// ---------------------Device -----------------------------------------------
					// Local slots count past the cloud devices already placed. With an order list,
					// devIdx is replaced by the record whose field 14 matches order_uuid.
					int devIdx = ii - cloudCurrentIdx;		// index in the local device list
					oo[ii].uuid = Integer.toString( devIdx );					
					String dl = ( order_uuid != null ? null : arrDevice[devIdx + 1]);
					
					if( order_uuid != null )
					{						
						for(int kk = 1; kk < arrDevice.length; kk++ )
						{
							dl = arrDevice[kk];
							if(order_uuid.equals( detail_list.get(kk-1)[14] ))
							{
								devIdx = kk - 1;
								oo[ii].uuid = Integer.toString( devIdx );
								break;
							}
						}
					}
					// ------ Device detail information-------------------------------------------
							
					while(true)
					{
						int pos = dl.indexOf("@@@KELVIN@@@@@@KELVIN@@@");
						if( pos >= 0 )
							dl = dl.replace("@@@KELVIN@@@@@@KELVIN@@@", "@@@KELVIN@@@ @@@KELVIN@@@");
						else
							break;
					}
					String []dt = dl.split("@@@KELVIN@@@");
					// trim() every item
					for( int ff = 0; ff < dt.length; ff++ )
						dt[ff] = dt[ff].trim();
					
					int dtLen = dt.length;
					// Fields are positional, and a shorter record falls back to the defaults
					// shown.
					oo[ii].Title = dtLen > 0 ? dt[0] : "";									// Title
					oo[ii].Username = dtLen > 1 ? dt[1] : "";								// Username
					oo[ii].Password = dtLen > 2 ? dt[2] : "";								// Pwd					
					oo[ii].IP = dtLen > 3 ? dt[3] : "";										// IP
					oo[ii].Port = dtLen > 4 ? dt[4] : "";									// Port				
					oo[ii].MAC = dtLen > 5 ? dt[5] : "";									// MAC
					oo[ii].PushVideoEnable = dtLen > 6 ? dt[6] : "false";					// Push Video Enable
					oo[ii].AudioEnable = dtLen > 7 ? dt[7] : "false";
					oo[ii].HighResolution = dtLen > 8 ? dt[8] : "false";
					oo[ii].Quality = dtLen > 9 ? dt[9] : "0";
					oo[ii].SubStreamResolution = dtLen > 10 ? dt[10] : "";
					oo[ii].PushStatusEnable = dtLen > 11 ? dt[11] : "false";					
					oo[ii].DvrNetIndep = dtLen > 12 ? dt[12] : "true";	// default is true
					oo[ii].Folder = dtLen > 13 ? dt[13] : "";
					String uuid = dtLen > 14 ? dt[14] : "";	
					
					// A missing uuid, or one shorter than 32 characters, gets a new random one,
					// which is stored as field 14 of this record. bNeedCreateFile then reloads the
					// device list after the loop.
					if( (uuid == null || uuid.length() < 32) )
					{				
						String uid = UUID.randomUUID().toString();
						oo[ii].ListSelectedIndex = devIdx;
						
						PelmetraLib.UpdateDeviceDataPref(mContext, oo[ii], 14, uid);
						bNeedCreateFile = true;
						
						if( bDebugWriteLog )
							logString += "create UUUD = " + uid + "for "+ oo[ii].Title + "\r\n";						
						uuid = uid;						
					}
					
					oo[ii].uniqueId = uuid;
					
					// The folder flag is read from field 5 as the string "true".
					oo[ii].IsFolder = dtLen > 5 ? dt[5].equals("true") : false;
					oo[ii].liteipc.UsernameEncrypt = dtLen > 15 ? dt[15] : "";
					oo[ii].liteipc.PasswordEncrypt = dtLen > 16 ? dt[16] : "";
					oo[ii].liteipc.Resolution = dtLen > 17 ? dt[17] : "";
					// Any value other than "high" becomes "low".
					if( !oo[ii].liteipc.Resolution.equals("high") )
						oo[ii].liteipc.Resolution = "low";
					
					// ---------------------------------------
					
					String temp = dtLen > 18 ? dt[18] : "";
					// Integer.decode accepts both "0x" hex and decimal. An empty value or "0x0"
					// leaves the flag unset.
					if( !temp.equals("") && !temp.equals("0x0") )	// 因为有些旧数据, 没有值
					{
						int c = Integer.decode( temp );
						if( c == 65533 )
							oo[ii].isPelmetraLiteIPCFlag = true;
					}					
					
					oo[ii].IsQRCode = PelmetraLib.isUuidFormat( oo[ii].IP );
					// "X&Y" is split into X as HighResolution and Y as SubStreamResolution.
					if( oo[ii].HighResolution.indexOf("&") > -1 )
					{
						String [] newHighRes = oo[ii].HighResolution.split("&");
						oo[ii].HighResolution = newHighRes[0];
						oo[ii].SubStreamResolution = newHighRes[1];
					}
					
					LOG(LL.V, "oo["+ii+"].Title" + oo[ii].Title + "IsQRCode = " + oo[ii].IsQRCode + "PushVideo = " + oo[ii].PushVideoEnable) ;
					
					// For a QR-code device the IP holds a uuid, so a CloudOO is built from it.
					if( oo[ii].IsQRCode )
					{
						co = new CloudOO();
						co.uuid = oo[ii].IP;
						co.Port = oo[ii].Port;
						co.natt_server = PelmetraLib.GetDeviceExtraDataPref(mContext, 8, oo[ii], "");
						oo[ii].co = co;
						ip_list.add(oo[ii].IP);
					}
					if( oo[ii].HighResolution.equals("Main") )
						oo[ii].HighResolution = "Live";
										
					// Org_IP and URI_TITLE keep the entered host. Only URI uses the address
					// resolved below for hosts containing "_".
					oo[ii].Org_IP = oo[ii].IP;
					oo[ii].Org_Port = oo[ii].Port;
					if( !oo[ii].IsFolder )
						oo[ii].URI_TITLE = oo[ii].Port.equals("80") ? oo[ii].IP : oo[ii].IP + ":" + oo[ii].Port;
					
					if( oo[ii].IP.indexOf("_") > -1 )
					{
						oo[ii].IP = PelmetraLib.GetIPAddressFromHostname( oo[ii].IP );
					}					
					oo[ii].URI = oo[ii].Port.equals("80") ? oo[ii].IP : oo[ii].IP + ":" + oo[ii].Port;
					oo[ii].LoginAuth = Base64Coder.encodeString( oo[ii].Username + ":" + oo[ii].Password );
					
					arrTitle[ii] = oo[ii].Title;
					arrIpPort[ii] = oo[ii].URI;
					// For local devices this holds the record index, not a uuid.
					arrUuid[ii] = "" + devIdx;
							
					// -------------------------------------------------------------------
				}
				// This overrides both local and cloud values.
				if( EagleEyes.IsOemUoi )
				{
					oo[ii].DvrNetIndep = "true";
					oo[ii].IsIndep = true;
				}
				// 不管是本地device还是Cloud device, 都要确定该device是否为folder
				arrIsFolder[ii] = oo[ii].IsFolder;
				LOG(LL.V, "[" + oo[ii].Title +"] is folder="+ oo[ii].IsFolder);
				if( arrIsFolder[ii] )
					arrIpPort[ii] = getString(R.string.folder);
				
				String has_new_version = PelmetraLib.GetDeviceExtraDataPref(this, 5, oo[ii], "false");
				oo[ii].HasNewVersion = false;	// default
				if( isAutoUpgradeSupport )
				{
					oo[ii].HasNewVersion = has_new_version.equals("true") ? true : false;	// default: false
				}
				else
				{
					// When auto upgrade is unsupported, a stored "true" is written back as false.
					if( has_new_version.equals("true") )
					{
						oo[ii].HasNewVersion = false;
						PelmetraLib.SetDeviceExtraDataPref(mContext, 5, oo[ii]);	// rebuild to false
					}
				}
				// arrItemIndex becomes the identity order over all ListNum slots.
				if( rebuildItemIndex )
				{
					if( !oo[ii].IsCloud && arrItemIndexBackup != null )
					{						
						if( backupIdx < arrItemIndexBackup.length )
							arrUuid[ii] = "" + arrItemIndexBackup[backupIdx++];			// 记录old list position
					}
					
					arrItemIndex[ii] = ii;
				}				
			}
			
			if( bNeedCreateFile )
				getPrefDeviceList();
					
			if( order_list.equals("") )			// first build order list
			{
				createOrderPrf();
			}
			
			// -----------------------------------------------------------
			if(bDebugWriteLog)
				logString += "updDevListData end -> pref_device_list = " + pref_device_list + "\r\n";
			// -----------------------------------------------------------
						
			for( int ii = 0; ii < oo.length; ii++ )
				LOG("DeviceList.java -> updateDevList -> Title = " + oo[ii].Title + ", uuid = " + oo[ii].uuid + ", uniqueId = " + oo[ii].uniqueId);
			
			// Each callback is removed before it is posted, so repeated rebuilds never stack
			// pollers.
			if( mUI_Handler != null )
			{
				mUI_Handler.removeCallbacks(PollingDeviceListRunnable);
				LOG(LL.I, "Polling Device List......");
				mUI_Handler.postDelayed(PollingDeviceListRunnable, 1000);
			}
			if( mThreadHandler != null )
			{
				LOG(LL.I, "mThreadHandler.removeCallbacks()");	
				mThreadHandler.removeCallbacks(PollingPushToRefreshRunnable);
				mThreadHandler.postDelayed(PollingPushToRefreshRunnable, 1000);
			}
			if( mWiFiHandler != null )
			{
				LOG(LL.I, "mWiFiHandler.removeCallbacks()");	
				mWiFiHandler.removeCallbacks(PollingWiFiEnableToBroadcastRunnable);
				mWiFiHandler.postDelayed(PollingWiFiEnableToBroadcastRunnable, 2000);
			}
		}
		catch(Exception e)
		{
			PelmetraLib.ELog(this, "updDevListData()", e);
		}
	}
	private LiveOO no;
	
	// Layout Variables	
	private View MoveDialogView;
	private TextView tvMoveTitle, tvUpToParent;
	private ImageView ivFolderAdd;
	private LinearLayout llMoveContentList, llMoveUpToParent;
	private String moveCurrentFolderPath = "";
	
	private AlertDialog adMoveDialog;
	
	public void selAddBtn()
	{
		try
		{
			updBtnStatus(0);
			
			// In the multi-device group, only the non-Plus version enforces the item limit. Other
			// groups compare ListNum with MAX_ITEM_NUM, and that limit itself depends on the
			// version.
			if( SupportMultiDev && GroupKey == 3 )
			{
				if( !EagleEyes.IsPlusVersion && moo != null && moo.length >= MAX_ITEM_NUM ) confirmUpdate2Plus();
				else
				{
					MultiDevDetail.EditFlag = false;
					IsHomeKey = false;
					Intent i = new Intent(this, MultiDevDetail.class);
					startActivity(i);
				}			
			}
			else
			{
				if( ListNum >= MAX_ITEM_NUM ) confirmUpdate2Plus();
				else
				{														
					AlertDialog.Builder builder = PelmetraLib.NewAlertDialogBuilder(this);
					builder.setMessage(R.string.add_device);
					
					if( GroupKey == 1 )
					{
						builder.setNegativeButton(R.string.addFolder, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which){dialogAddFolder(false);}}
						);
					}					
					else
					 builder.setNegativeButton(R.string.EaZy, new DialogInterface.OnClickListener(){
						 public void onClick(DialogInterface dialog, int which){wizardAddDev();}}
					);
					 builder.setNeutralButton(R.string.addQrcode, new DialogInterface.OnClickListener(){
						 public void onClick(DialogInterface dialog, int which){qrcodeAddDev();}}
					);					
					 builder.setPositiveButton(R.string.addManual, new DialogInterface.OnClickListener(){
						 public void onClick(DialogInterface dialog, int which){manualAddDev();}}
					);
					 
					 builder.show();
				}
			}
							
		}
		catch (RuntimeException re) {PelmetraLib.ELog(this, "selAddBtn()", re);}
    	catch (Exception e) {PelmetraLib.ELog(this, "selAddBtn()", e);}	
	}
	
	private void wizardAddDev()
	{
		try
		{
			updBtnStatus(1);
			Intent i = new Intent(this, CloudWizard.class);
			i.putExtra("cloud_mothod_key", "wizard");
			IsHomeKey = false;
			startActivity(i);
		}
		catch (RuntimeException re) {PelmetraLib.ELog(this, "wizardAddDev()", re);}
    	catch (Exception e) {PelmetraLib.ELog(this, "wizardAddDev()", e);}
	}
	
	private void qrcodeAddDev()
	{
		try
		{
			updBtnStatus(1);
			// The new device is handed to DeviceDetail through its static fields before the
			// activity starts. A fresh UUID gives it its own uniqueId.
			LiveOO no = new LiveOO();
    		no.IsQRCode = true;
    		no.uniqueId = UUID.randomUUID().toString();
    		
    		DeviceDetail.EditFlag = false;
    		DeviceDetail.o = no;
    		DeviceDetail.CurrentFolderPath = CurrentFolderPath;				
    		IsHomeKey = false;
    		// Shares request code 5001 with the manual add, so both results come back by the same
    		// path.
    		startActivityForResult(new Intent(this, DeviceDetail.class), 5001);
		}
		catch (RuntimeException re) {PelmetraLib.ELog(this, "qrcodeAddDev()", re);}
    	catch (Exception e) {PelmetraLib.ELog(this, "qrcodeAddDev()", e);}
	}
	
	private void manualAddDev()
	{
		try
		{
			updBtnStatus(1);
			DeviceDetail.EditFlag = false;
    		// DeviceDetail reads o, EditFlag and CurrentFolderPath when it starts, so they must be
    		// set before startActivityForResult.
    		DeviceDetail.o = new LiveOO();
    		DeviceDetail.o.uniqueId = UUID.randomUUID().toString();
    		DeviceDetail.CurrentFolderPath = CurrentFolderPath;
    		IsHomeKey = false;
    		startActivityForResult(new Intent(this, DeviceDetail.class), 5001);	
		}	
		catch (RuntimeException re) {PelmetraLib.ELog(this, "manualAddDev()", re);}
    	catch (Exception e) {PelmetraLib.ELog(this, "manualAddDev()", e);}	
	}
	
	private void dialogAddFolder(boolean UpdateFlag)
	{
		// Copied into a final local so the button's click handler can read it.
		final boolean fUpdateFlag = UpdateFlag;
		
		LinearLayout llMainLayout = new LinearLayout(this);
		llMainLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		//////// Folder Icon ////////
		ImageView ivFolderIcon = new ImageView(this);
		ivFolderIcon.setBackgroundResource(R.drawable.header_banner_folder_on);
		LinearLayout.LayoutParams lpFolderIcon = createParam(sc(60), sc(40));
		// lp1 is the same object as lpFolderIcon, so these margins apply to the icon.
		LinearLayout.LayoutParams lp1 = lpFolderIcon;
		lp1.setMargins(sc(0), sc(16), sc(0), sc(0));		
		llMainLayout.addView(ivFolderIcon, lpFolderIcon);
		
		//////// Folder Name ////////
		final EditText etFolderName = new EditText(this);
		etFolderName.setTextSize(18);
		etFolderName.setText("");
		etFolderName.setTextColor(getResources().getColor(R.color.title_text));
		LinearLayout.LayoutParams lpFolderName = createParam(MP, WC);
		LinearLayout.LayoutParams lp = lpFolderName;
		lp.setMargins(sc(0), sc(12), sc(10), sc(30));		
		llMainLayout.addView(etFolderName, lpFolderName);
		
		//////// Dialog ////////
		AlertDialog.Builder adb = PelmetraLib.NewAlertDialogBuilder(this);
		adb.setTitle(R.string.addFolderTitle).setView(llMainLayout)
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){}})
		.setPositiveButton(R.string.create, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which)
			{
				String FolderName = etFolderName.getText().toString();
				AddFolder(FolderName, fUpdateFlag);
			}}
		);
		adb.show();
	}
	
	private void dialogRenameFolder()
	{
		LinearLayout llMainLayout = new LinearLayout(this);
		llMainLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		//////// Folder Icon ////////
		ImageView ivFolderIcon = new ImageView(this);
		ivFolderIcon.setBackgroundResource(R.drawable.header_banner_folder_on);
		LinearLayout.LayoutParams lpFolderIcon = createParam(sc(60), sc(40));
		LinearLayout.LayoutParams lp1 = lpFolderIcon;
		lp1.setMargins(sc(0), sc(16), sc(0), sc(0));		
		llMainLayout.addView(ivFolderIcon, lpFolderIcon);
		
		//////// Folder Name ////////
		final EditText etFolderName = new EditText(this);
		etFolderName.setTextSize(18);
		etFolderName.setText(oo[editSelectedIndex].Title);
		etFolderName.setTextColor(getResources().getColor(R.color.title_text));
		// Every character of the current name is selected on focus, so typing replaces the old
		// name directly.
		etFolderName.setSelectAllOnFocus(true); // auto select all exist string for input data easily.
		LinearLayout.LayoutParams lpFolderName = createParam(MP, WC);
		LinearLayout.LayoutParams lp = lpFolderName;
		lp.setMargins(sc(0), sc(16), sc(10), sc(30));		
		llMainLayout.addView(etFolderName, lpFolderName);
		
		//////// Dialog ////////
		AlertDialog.Builder adb = PelmetraLib.NewAlertDialogBuilder(this);
		adb.setTitle(R.string.renameFolder).setView(llMainLayout)
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){}})
		.setPositiveButton(R.string.diaRename, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which)
			{
				String FolderName = etFolderName.getText().toString();
				RenameFolder(FolderName);
			}}
		);
		adb.show();
	}
	/**
	 * Reads the cached online state for one device. PREF_DEVICE_ONLINE_INFO holds entries joined
	 * by "###", each "key=time,result", where key is serial_number followed by TunnelIP, time is
	 * epoch milliseconds and result is "true" or "false". A missing key gives NeedUpdate with time
	 * 0.
	 */
	private Pair<CheckOnlineStatus, Long> checkIsOnline(String serial_number, String TunnelIP)
	{
		String deviceOnlineArray = settings.getString("PREF_DEVICE_ONLINE_INFO", "");
    	long lastUpdateTime = 0;
    	if(deviceOnlineArray == null)
    	{
    		return new Pair<TypeDefine.CheckOnlineStatus, Long>(TypeDefine.CheckOnlineStatus.NeedUpdate, lastUpdateTime);
    	}
    	else if(deviceOnlineArray.isEmpty() || !deviceOnlineArray.contains(serial_number + TunnelIP))
    	{
    		return new Pair<TypeDefine.CheckOnlineStatus, Long>(TypeDefine.CheckOnlineStatus.NeedUpdate, lastUpdateTime);
    	}
    	else
    	{
    		String[] array = deviceOnlineArray.split("###");
    		for(int i = 0; i< array.length; i++)
    		{
    			if(array[i].split("=")[0].equals(serial_number + TunnelIP))
    			{
    				String UpdatetimemillisecondsandResult = array[i].split("=")[1];
    				String Updatetimemilliseconds = UpdatetimemillisecondsandResult.split(",")[0];
    				String Result = UpdatetimemillisecondsandResult.split(",")[1];
    				
    				long current = Calendar.getInstance().getTimeInMillis();
    				// 180000 ms is 3 minutes. Older entries still report their last result, but as
    				// a TimeOut status, so the caller knows it must check again. For example, an
    				// entry stored at 1000000 and read at 1200000 is 200000 ms old, so the result
    				// is TimeOutIsOnline or TimeOutNotOnline.
    				if( current - Long.valueOf(Updatetimemilliseconds) > 180000 ) // Greater than 3min
    				{
    					lastUpdateTime = Long.valueOf(Updatetimemilliseconds);
    					if(Result.equals("true"))			// is online
    					{
    						return new Pair<TypeDefine.CheckOnlineStatus, Long>(TypeDefine.CheckOnlineStatus.TimeOutIsOnline, lastUpdateTime);
    					}
    					else if(Result.equals("false"))		// is offline
    					{    		        					
    						return new Pair<TypeDefine.CheckOnlineStatus, Long>(TypeDefine.CheckOnlineStatus.TimeOutNotOnline, lastUpdateTime);
    					}
    				}
    				else
    				{
    					if(Result.equals("true"))			// is online
    	    			{
    	    				lastUpdateTime = Long.valueOf(Updatetimemilliseconds);
    	    				return new Pair<TypeDefine.CheckOnlineStatus, Long>(TypeDefine.CheckOnlineStatus.IsOnline, lastUpdateTime);
    	    			}
    					else if(Result.equals("false"))		// is offline
    					{
    						lastUpdateTime = Long.valueOf(Updatetimemilliseconds);
    						return new Pair<TypeDefine.CheckOnlineStatus, Long>(TypeDefine.CheckOnlineStatus.NotOnline, lastUpdateTime);
    					}
    				}
    			}
    		}
    		// Also reached when the matching entry's result is neither "true" nor "false".
    		return new Pair<TypeDefine.CheckOnlineStatus, Long>(TypeDefine.CheckOnlineStatus.NeedUpdate, lastUpdateTime);
    	}
	}
	/**
	 * Stores one device's online result in the same "###"-joined "key=time,result" format that
	 * checkIsOnline parses.
	 */
	private void addCheckOnline(String serial_number, String TunnelIP, long updataTime, boolean status)
	{
    	String deviceOnlineArray = settings.getString("PREF_DEVICE_ONLINE_INFO", "");
    	if(deviceOnlineArray == null)
    	{
    		deviceOnlineArray = serial_number + TunnelIP + "=" + updataTime + "," + status;
    		settings.edit().putString("PREF_DEVICE_ONLINE_INFO", deviceOnlineArray).commit();
    	}
    	else if(deviceOnlineArray.isEmpty() || !deviceOnlineArray.contains(serial_number + TunnelIP))
    	{
    		// When the stored string is empty this writes a leading "###", so the first element
    		// after split is empty. The readers only compare keys, so they skip it.
    		deviceOnlineArray = deviceOnlineArray + "###" + serial_number + TunnelIP + "=" + updataTime + "," + status;
    		settings.edit().putString("PREF_DEVICE_ONLINE_INFO", deviceOnlineArray).commit();
    	}
    	else   // deviceOnlineArray has data
    	{
    		String[] array = deviceOnlineArray.split("###");
    		StringBuilder newDeviceOnlineArray = new StringBuilder();
    		for(int i = 0; i< array.length; i++)
    		{
    			// Any entry whose text contains the key is rewritten. The rebuilt string ends with
    			// "###" after every entry.
    			if(array[i].contains(serial_number + TunnelIP)) // update
    			{
    				newDeviceOnlineArray.append(serial_number + TunnelIP + "=" + updataTime + "," + status + "###");
    			}
    			else   // write
    			{
    				newDeviceOnlineArray.append(array[i] + "###");
    			}        			
    		}
    		deviceOnlineArray = newDeviceOnlineArray.toString();
    		settings.edit().putString("PREF_DEVICE_ONLINE_INFO", deviceOnlineArray).commit();
    	}
	}
	
	private void RenameFolder(String FolderName)
	{
		// Invalid or duplicate names reopen the rename dialog, which is filled again with the
		// current title.
		if( PelmetraLib.CheckInputInvalid(FolderName) || CheckDuplicate(FolderName, false) ) 
		{
			dialogRenameFolder();
			return;
		}
		
		// A folder is stored as one record, with the same layout as a device record. The record
		// starts with "###KELVIN###" and its fields are joined by "@@@KELVIN@@@". Index 0 is the
		// name, index 5 is "true" for a folder, index 13 is the parent path and index 14 is a new
		// UUID. Readers depend on these positions.
		String FolderItem = "###KELVIN###";
		FolderItem = FolderItem + FolderName + "@@@KELVIN@@@"; //1 Alias
		FolderItem = FolderItem + "@@@KELVIN@@@"; //2
		FolderItem = FolderItem + "@@@KELVIN@@@"; //3
		FolderItem = FolderItem + "@@@KELVIN@@@"; //4
		FolderItem = FolderItem + "@@@KELVIN@@@"; //5
		FolderItem = FolderItem + "true@@@KELVIN@@@"; //6 IsFolder
		FolderItem = FolderItem + "@@@KELVIN@@@"; //7
		FolderItem = FolderItem + "@@@KELVIN@@@"; //8
		FolderItem = FolderItem + "@@@KELVIN@@@"; //9
		FolderItem = FolderItem + "@@@KELVIN@@@"; //10
		FolderItem = FolderItem + "@@@KELVIN@@@"; //11
		FolderItem = FolderItem + "@@@KELVIN@@@"; //12
		FolderItem = FolderItem + "@@@KELVIN@@@"; //13
		FolderItem = FolderItem + CurrentFolderPath + "@@@KELVIN@@@"; //14 ParentName	
		FolderItem = FolderItem + UUID.randomUUID().toString(); //15 UniqueId
		FolderItem = FolderItem + "@@@KELVIN@@@"; //16
		FolderItem = FolderItem + "@@@KELVIN@@@"; //17
		FolderItem = FolderItem + "@@@KELVIN@@@"; //18
		FolderItem = FolderItem + "@@@KELVIN@@@0x0"; //19
		
		// The folder's record position in pref_device_list, set by GetListSelectedIndex.
		int DeviceIndex = oo[editSelectedIndex].ListSelectedIndex;
		
		getPrefDeviceList();
		
		// Nested folder paths join their names with "%%%KELVIN%%%", and the root is "". Renaming
		// "A" to "C" inside "X" turns "X%%%KELVIN%%%A" into "X%%%KELVIN%%%C".
		String oldCurrentFolderPath = CurrentFolderPath + (CurrentFolderPath.equals("") ? "" : "%%%KELVIN%%%") + oo[editSelectedIndex].Title;
		String newCurrentFolderPath = CurrentFolderPath + (CurrentFolderPath.equals("") ? "" : "%%%KELVIN%%%") + FolderName;
		
		
		String newDeviceList = "";
		String[] deviceList = pref_device_list.split("###KELVIN###");
		// Starts at 1 because the list begins with the separator, so element 0 of the split is
		// empty.
		for( int i=1 ; i < deviceList.length ; i++ )
   		{
			// The renamed folder's old record is replaced by FolderItem, which carries a new
			// UniqueId.
			if ( i-1 == DeviceIndex) 
			{
				newDeviceList = newDeviceList + FolderItem;
				continue;
			}
			String[] UserData = deviceList[i].split("@@@KELVIN@@@"); 
			
			if( UserData.length > 13 && IsSameFolder( UserData[13], oldCurrentFolderPath ) )
			{
				String deviceParam = UserData[0]; // alias
				for( int j=1 ; j < UserData.length ; j++ )
				{
					// Only the first occurrence of the old path is replaced, so a child's path
					// "A%%%KELVIN%%%B" becomes "C%%%KELVIN%%%B" and deeper levels are kept.
					if( j == 13 ) 	deviceParam += "@@@KELVIN@@@" + UserData[13].replaceFirst(Pattern.quote(oldCurrentFolderPath), Matcher.quoteReplacement(newCurrentFolderPath));
					else 	deviceParam += "@@@KELVIN@@@" + UserData[j];					
				}
				
				newDeviceList = newDeviceList + "###KELVIN###" + deviceParam;					
			} 
			else  newDeviceList = newDeviceList + "###KELVIN###" + deviceList[i];            			
    	}
		
		pref_device_list = newDeviceList; 
		
		setPrefDeviceList();
		refresh();
	}
	
	private void AddFolder(String FolderName, boolean UpdateFlag)
	{
		// Invalid or duplicate input reopens the dialog with an empty field, so the user can try
		// again.
		if( PelmetraLib.CheckInputInvalid(FolderName) || CheckDuplicate(FolderName, UpdateFlag) ) 
		{
			dialogAddFolder(UpdateFlag);
			return;
		}
		
		String FolderItem = "###KELVIN###";
		FolderItem = FolderItem + FolderName + "@@@KELVIN@@@"; //1 Alias
		FolderItem = FolderItem + "@@@KELVIN@@@"; //2
		FolderItem = FolderItem + "@@@KELVIN@@@"; //3
		FolderItem = FolderItem + "@@@KELVIN@@@"; //4
		FolderItem = FolderItem + "@@@KELVIN@@@"; //5
		FolderItem = FolderItem + "true@@@KELVIN@@@"; //6 IsFolder
		FolderItem = FolderItem + "@@@KELVIN@@@"; //7
		FolderItem = FolderItem + "@@@KELVIN@@@"; //8
		FolderItem = FolderItem + "@@@KELVIN@@@"; //9
		FolderItem = FolderItem + "@@@KELVIN@@@"; //10
		FolderItem = FolderItem + "@@@KELVIN@@@"; //11
		FolderItem = FolderItem + "@@@KELVIN@@@"; //12
		FolderItem = FolderItem + "@@@KELVIN@@@"; //13
		// When the folder is created from the move dialog, it goes under the folder being browsed
		// there, not under the list's current folder.
		if( UpdateFlag )
			FolderItem = FolderItem + moveCurrentFolderPath + "@@@KELVIN@@@"; //14 ParentName			
		else
			FolderItem = FolderItem + CurrentFolderPath + "@@@KELVIN@@@"; //14 ParentName				
		FolderItem = FolderItem + UUID.randomUUID().toString(); //15 UniqueId
		FolderItem = FolderItem + "@@@KELVIN@@@"; //16
		FolderItem = FolderItem + "@@@KELVIN@@@"; //17
		FolderItem = FolderItem + "@@@KELVIN@@@"; //18
		FolderItem = FolderItem + "@@@KELVIN@@@0x0"; //19
		
		getPrefDeviceList();
		
		pref_device_list = pref_device_list + FolderItem; 
		
		LOG( LL.V, "000 AddFolder();" );
		
		setPrefDeviceList();
		
		// After a folder is created from the move dialog, the dialog opens that new folder and
		// relists it in place instead of refreshing the main list.
		if( UpdateFlag ) 
		{
			if( !moveCurrentFolderPath.equals("") ) moveCurrentFolderPath += "%%%KELVIN%%%";
			moveCurrentFolderPath += FolderName;
			dialogMove(true);
		}
		else
		{			
			refresh();
		}
	}
	
	/**
	 * Returns true, and shows a toast, when a folder with the same name (case ignored) already
	 * exists under the same parent. The parent is the move dialog's path when UpdateFlag is set,
	 * otherwise the current path.
	 */
	private boolean CheckDuplicate(String FolderName, boolean UpdateFlag)
	{
		String[] tmpDeviceArray = pref_device_list.split("###KELVIN###");
		
		for( int i=1 ; i < tmpDeviceArray.length ; i++ )
		{
			String[] tmpSplitArray = tmpDeviceArray[i].split("@@@KELVIN@@@");
			if( tmpSplitArray[5].equals("true") && tmpSplitArray[0].equalsIgnoreCase(FolderName) )
			{
				String tmpCurrentFolderPath;
				if( UpdateFlag )
				{
					tmpCurrentFolderPath = moveCurrentFolderPath;
				}
				else
				{
					tmpCurrentFolderPath = CurrentFolderPath;
				}
				// && binds tighter than ||. Records with 13 or fewer fields have no parent field
				// and count as root entries.
				if( tmpSplitArray.length <= 13 && tmpCurrentFolderPath.equals("") || tmpSplitArray.length > 13 && tmpCurrentFolderPath.equalsIgnoreCase(tmpSplitArray[13]) )
				{
					PelmetraLib.showToast(this, R.string.nameDuplicate);
					return true;
				}
			}
		}
		return false;
	}
	
	private void UpLevelFolder()
	{
		// Drops the last path segment. "A%%%KELVIN%%%B%%%KELVIN%%%C" becomes "A%%%KELVIN%%%B", and
		// a single segment or the root goes back to "".
		String [] tmpCurrentFolderPathArray = CurrentFolderPath.split("%%%KELVIN%%%");
		
		if( tmpCurrentFolderPathArray.length <= 1 )
		{
			CurrentFolderPath = "";			 
		}
		else
		{
			String newStr = tmpCurrentFolderPathArray[0];
			for( int i = 1 ; i <  tmpCurrentFolderPathArray.length -1; i++)
			{
				newStr = newStr + "%%%KELVIN%%%" + tmpCurrentFolderPathArray[i];
			}
			
			CurrentFolderPath = newStr;				
		}		
		
		refresh();
	}
	
	/**
	 * UpdateFlag false builds and shows the dialog starting at CurrentFolderPath. UpdateFlag true
	 * reuses the open dialog's views and only relists the contents of moveCurrentFolderPath.
	 */
	private void dialogMove(boolean UpdateFlag)
	{		
		if( UpdateFlag )
		{	
			// Only refresh the listed folders and devices
			try {
				// Remove all views except the first two.
				int cc = llMoveContentList.getChildCount();
				// The first two children of the list are kept and every row added by an earlier
				// listing is removed. A failure here is only printed, and listing continues.
				llMoveContentList.removeViews(2,cc-2);
				
				llMoveUpToParent.setBackgroundResource(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		else
		{			
			moveCurrentFolderPath = CurrentFolderPath;
			MoveDialogView = View.inflate(this, R.layout.device_list_move_dialog, null);
			tvMoveTitle = (TextView) MoveDialogView.findViewById(R.id.tvMoveTitle);
			ivFolderAdd = (ImageView) MoveDialogView.findViewById(R.id.ivFolderAdd);
			llMoveContentList = (LinearLayout) MoveDialogView.findViewById(R.id.llMoveContentList);
			llMoveUpToParent = (LinearLayout) MoveDialogView.findViewById(R.id.llMoveUpToParent);
			tvUpToParent = (TextView) MoveDialogView.findViewById(R.id.tvUpToParent);
			
			ivFolderAdd.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					dialogAddFolder(true);
				}});
			
			llMoveUpToParent.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					dialogMoveNextFolder(v, null);
				}});
		}
		
		LOG(LL.V, "UpdateFlag=" + UpdateFlag + ", moveCurrentFolderPath = " + moveCurrentFolderPath);
		
		if( moveCurrentFolderPath.equals("") ) 
		{
			llMoveUpToParent.setVisibility(View.GONE);
			tvMoveTitle.setText(R.string.root);
		}
		else 
		{
			llMoveUpToParent.setVisibility(View.VISIBLE);
			
			String [] moveCurrentFolderPathArray = moveCurrentFolderPath.split("%%%KELVIN%%%");
			String UpToParentStr = getString(R.string.root);
			if( moveCurrentFolderPathArray.length > 1 ) UpToParentStr = moveCurrentFolderPathArray[moveCurrentFolderPathArray.length-2];
			
			tvMoveTitle.setText(moveCurrentFolderPathArray[moveCurrentFolderPathArray.length-1]);
			tvUpToParent.setText(getString(R.string.UpToParent) + " " + UpToParentStr);			
		}
		
		LinearLayout.LayoutParams lpHeadIcon = createParam(sc(60), sc(40));
		LinearLayout.LayoutParams mtext = createParam(WC, WC);
		LinearLayout.LayoutParams lpLayoutEachDeviceList = createParam(MP, WC);
		
		String[] DeviceArray = pref_device_list.split("###KELVIN###");
		
		String[] FolderArray = new String[DeviceArray.length];
		String[] DeviceOnlyArray = new String[DeviceArray.length];
		
		int FolderNum = 0;
		int DeviceNum = 0;				
		
		for( int i=1 ; i < DeviceArray.length ; i++ )
   		{
			String[] UserData = DeviceArray[i].split("@@@KELVIN@@@"); 
			// An entry is listed only if its parent is exactly the folder being browsed.
			if( UserData.length <= 13 && moveCurrentFolderPath.equals("") || UserData.length > 13 && moveCurrentFolderPath.equals(UserData[13]) ) // entries without a folder path belong to the root
	        {										
				if( UserData[5].equals("true") ) 
				{
					// The folder being moved is left out, so it cannot be chosen as its own
					// destination. ListSelectedIndex is compared with the record position i-1.
					if( i-1 != oo[editSelectedIndex].ListSelectedIndex ) // can't select itself.				
					{
						FolderArray[FolderNum] = UserData[0];
						FolderNum++;
					}
				}
				else 
				{
					DeviceOnlyArray[DeviceNum] = UserData[0]; // alias
	            	DeviceNum++;
				}
	        }	            
    	}
		 
		// Folders come first and are clickable to go down a level. Device rows after them are
		// shown only for context and have no click handler.
		for( int i=0 ; i < FolderNum ; i++ )
   		{
        	LinearLayout llDeviceList = new LinearLayout(this);
        	llDeviceList.setOrientation(LinearLayout.HORIZONTAL);
        	
        	// Folder Icon
    		ImageView ivFolderIcon = new ImageView(this);
    		ivFolderIcon.setBackgroundResource(R.drawable.header_banner_folder_on);
    				    		
    		// A separate final copy is kept for each row, so each click handler opens its own
    		// folder.
    		String sName = FolderArray[i];    		
			llDeviceList.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					dialogMoveNextFolder(v, sName);
				}});

    		llDeviceList.addView(ivFolderIcon, lpHeadIcon);
        		        	        	
        	// Device/Folder Name
    		TextView tvDeviceName = new TextView(this);
    		tvDeviceName.setText(FolderArray[i]);    
    		tvDeviceName.setTextColor(getResources().getColor(R.color.title_text));
    		tvDeviceName.setTextSize(20);
    		tvDeviceName.setSingleLine(true);
    		// mtext is one shared object for all rows. Every row sets the same weight and margins
    		// on it, so the rows stay identical.
    		LinearLayout.LayoutParams lp = mtext;
    		lp.weight = 1;
    		lp.setMargins(sc(0), sc(6), sc(0), sc(0)); // left, top, right, bottom
    		llDeviceList.addView(tvDeviceName, mtext);
    		    
    		// Layout of each folder
    		lpLayoutEachDeviceList.setMargins(sc(0), sc(6), sc(0), sc(6));
        	llMoveContentList.addView(llDeviceList, lpLayoutEachDeviceList);    
        	
        	ImageView iv = new ImageView(this);
        	iv.setBackgroundResource(R.drawable.device_item_divider);
        	llMoveContentList.addView(iv, F_DIVIDER);
   		}
		
		for( int i=0 ; i < DeviceNum ; i++ )
   		{
			LinearLayout llDeviceList = new LinearLayout(this);
        	llDeviceList.setOrientation(LinearLayout.HORIZONTAL);
        	
        	ImageView ivFolderIcon = new ImageView(this);
        	ivFolderIcon.setBackgroundResource(R.drawable.empty);
        	llDeviceList.addView(ivFolderIcon, lpHeadIcon);
        	        	          	
    		TextView tvDeviceName = new TextView(this);
    		tvDeviceName.setText(DeviceOnlyArray[i]);    
    		tvDeviceName.setTextColor(getResources().getColor(R.color.title_text));
    		tvDeviceName.setTextSize(20);
    		tvDeviceName.setSingleLine(true);
    		LinearLayout.LayoutParams lp = mtext;
    		lp.weight = 1;
    		lp.setMargins(sc(0), sc(6), sc(0), sc(0));    		
    		llDeviceList.addView(tvDeviceName, mtext);
    		    		
    		lpLayoutEachDeviceList.setMargins(sc(0), sc(6), sc(0), sc(6));
        	llMoveContentList.addView(llDeviceList, lpLayoutEachDeviceList);
        	
        	ImageView iv = new ImageView(this);
        	iv.setBackgroundResource(R.drawable.device_item_divider);
        	llMoveContentList.addView(iv, F_DIVIDER);
   		}
		
		// The dialog and its buttons are created only on the first open. Later relists change its
		// content in place.
		if( !UpdateFlag )
		{
			adMoveDialog = PelmetraLib.NewAlertDialogBuilder(this).setTitle(R.string.chooseDestination).setView(MoveDialogView)
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){}})
			.setPositiveButton(R.string.diaMove, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which)
				{		
					startMove();
				}}
			).create();
			
			adMoveDialog.show();
		}
	}
	private static boolean bSyncUUIDStatus = false; // 功能啟動旗標(回放模式)
	private boolean enPushStatusFlag = false; // 功能啟動旗標(推播狀態模式)

	private String tmpMachineName;
	private boolean TryLoginFlag = false;
	private int TRY_METHOD = 0;
	private Tool tool = new Tool();
	private HashMap<String, String> onlineCheckMap = new HashMap<String, String>();
	private int pushOffCmdvalue = 0;
	
	private boolean TryLoginOK = false;
	private boolean isUpdateBtnStatus = true;
	private boolean[] DeleteChecked;
	private LinearLayout[] llPlayback;
	private LinearLayout[] llPushVideo;
	private LinearLayout[] llPushStatus;
	
	private SetPushStatusTask setPushStatusTask;
	private SetPushStatusConfigTask setPushStatusConfigTask;

	Handler waitGoDialogMoveHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			dialogMove(true);
		}
	};

	private void startMove(){
		try {
			// Moving into the folder the item already sits in changes nothing.
			if(this.moveCurrentFolderPath.equals(CurrentFolderPath)){
				PelmetraLib.showToast(DeviceList.this, R.string.NoMove);
				return;
			}
			LiveOO o = oo[editSelectedIndex];
			if(o.IsFolder && CheckDuplicate(o.Title, true)){
				return;
			}
		
			int selectedIndex = o.ListSelectedIndex;
			getPrefDeviceList();
			// The stored list is a run of entries, each starting with "###KELVIN###"; fields
			// inside an entry are split by "@@@KELVIN@@@".
			String[] toks = pref_device_list.split("###KELVIN###");
			String pref = "";
			// Starts at 1 because the text before the first separator is not an entry, so entry i
			// maps to list index i-1, which is what ListSelectedIndex is compared with.
			for(int i=1; i < toks.length;i++){
				// Field 13 holds the folder path, with folder names joined by "%%%KELVIN%%%". An
				// entry with 13 or fewer fields has no folder and is kept as is unless it is the
				// moved item itself.
				String[] tokens = toks[i].split("@@@KELVIN@@@");
				
				// keep entries that are neither the moved item nor inside the moved folder
				if( (i-1) != selectedIndex && (!o.IsFolder || tokens.length <= 13 || !IsSameFolder(tokens[13], o.Folder+(o.Folder.equals("")?"":"%%%KELVIN%%%")+o.Title))){
					pref += "###KELVIN###" + toks[i];
				}else{
					String newName = this.moveCurrentFolderPath;
					if((i-1) != selectedIndex)  {
						String oldFolderName       = o.Folder +(o.Folder.equals("")?"":"%%%KELVIN%%%");
						String newParentFolderName = this.moveCurrentFolderPath +(this.moveCurrentFolderPath.equals("")?"":"%%%KELVIN%%%");
						// Only the parent prefix of a child's path changes. Moving folder B from
						// "A" to "C" turns "A%%%KELVIN%%%B%%%KELVIN%%%X" into
						// "C%%%KELVIN%%%B%%%KELVIN%%%X". At the root the empty prefix matches at
						// position 0, so the new parent is prepended. Quoting keeps names with
						// regex or "$" characters literal.
						newName = tokens[13].replaceFirst(Pattern.quote(oldFolderName), Matcher.quoteReplacement(newParentFolderName));
					}
					String newInfo = tokens[0];
					// A rewritten entry always has 15 fields (0 to 14). Missing fields are padded
					// empty so that field 13 exists.
					for (int j = 1; j <= 14; j++) {
						if (j == 13) {
							newInfo += "@@@KELVIN@@@" + newName;
						} else if (j < tokens.length) {
							newInfo += "@@@KELVIN@@@" + tokens[j];
						} else {
							newInfo += "@@@KELVIN@@@";
						}
					}
					pref += "###KELVIN###" + newInfo;
				}
			}
			pref_device_list = pref;
			setPrefDeviceList();
			refresh();
		} catch (Exception e) {
			PelmetraLib.ELog(this, "startMove()", e);
		}
	}
	
	private void dialogMoveNextFolder(View v, String nextFolder){
		v.setBackgroundResource(R.color.lightblue);
		if(nextFolder == null){//go parent
			// Going up drops the last path segment: "A%%%KELVIN%%%B%%%KELVIN%%%C" becomes
			// "A%%%KELVIN%%%B". A path of one segment or none goes to the root "".
			String[] names = moveCurrentFolderPath.split("%%%KELVIN%%%");
			if(names.length < 2){
				moveCurrentFolderPath = "";
			}else {
				moveCurrentFolderPath = names[0];
				for(int i=1; i<names.length-1;i++){
					moveCurrentFolderPath += "%%%KELVIN%%%" + names[i];
				}
			}
		}else{//go next folder
			moveCurrentFolderPath += (moveCurrentFolderPath.equals("")?"":"%%%KELVIN%%%") + nextFolder;
		}
		// The handler is signalled 80 ms later on a background thread, so the lightblue highlight
		// on the pressed row stays visible until then.
		new Thread (new Runnable() {  
			@Override
			public void run() {
				try {
					Thread.sleep(80);
					waitGoDialogMoveHandler.sendEmptyMessage(0);
				} catch (Exception e) {}
			} 
		}).start();
	}

	/** 編輯按鈕事件 */
	public void clickEditBtn() {
		// Group 3 lists its items in moo, the other groups in oo; with nothing to show, edit mode
		// is not entered.
		if((GroupKey != 3 && (oo == null || oo.length < 1)) || 
				(GroupKey == 3 && (moo == null || moo.length < 1))){
			return;
		}
		String editStatus = "";
		// The drag list order is saved before edit mode is turned off, and before the flag flips.
		if(enEditFlag){ if(dragListView!=null){ dragListView.savePref();  }editStatus="OFF";}else{editStatus="ON";}
		LOG("DeviceList.java -> clickEditBtn -> editStatus = "+editStatus);
		updBtnStatus(2);
		enEditFlag = !enEditFlag;
		setDeviceEdit();
		if(hasDBChanged) createListItems();
		if(!enEditFlag){isUpdateBtnStatus=true;}
	}

	private void setDeviceEdit() {
		try {
			if (enEditFlag) {
				ivDevEdit.setBackgroundResource(R.drawable.device_edit_e);
				tvDevEdit.setTextColor(getResources().getColor(R.color.btn_enable));

				boolean bCreateAdd = false;
				// The create row is offered only at the root folder and only when cloud devices
				// are present.
				if(HasCloudDevice){
					if(CurrentFolderPath.equals("")){
						bCreateAdd = true;
					}
				}
				// first visible row of the list (rows are 70dp high)
				int startEditIndex = Math.round(svContentList.getScrollY() / PelmetraLib.scale / 70f);
				// For example, scrollY 420 px at scale 2 is 210 dp, which is row 3.
				SetCreate(bCreateAdd,  GroupKey, startEditIndex);
				
				llContentListTitleBar.setVisibility(View.GONE);
				svContentList.setVisibility(View.GONE);
				dragListView.setVisibility(View.VISIBLE);
			} else {
				Log.i(GRACE_LOG_TAG, "setDeviceEdit: enEditFlag = " + enEditFlag + ",  hasListChanged = " + hasListChanged);

				ivDevEdit.setBackgroundResource(R.drawable.device_edit);
				tvDevEdit.setTextColor(getResources().getColor(R.color.title_text));
				llContentListTitleBar.setVisibility(View.VISIBLE);
				svContentList.setVisibility(View.VISIBLE);
				if (dragListView != null){ 						
					dragListView.setVisibility(View.GONE); 
				}
				
				// After changes in edit mode the list is reloaded, and entries past MAX_ITEM_NUM
				// lose their sub UUID.
				if (hasListChanged) {
					hasListChanged = false;
					loadDevList();
					if (oo != null && oo.length > 0){
						for (int i = 0; i < oo.length; i++) {
							if (i >= MAX_ITEM_NUM){// beyond the item limit: delete its sub UUID
								LOG("setDeviceEdit -> delete multi -> i = "+i+", Title = "+oo[i].Title +", IP = "+oo[i].IP);
								 myDB.DelSubUUID(oo[i].uniqueId);	
							}else {
								LOG("setDeviceEdit -> pass -> i = "+i+", Title = "+oo[i].Title +", IP = "+oo[i].IP);
							}
						}
					}
				}
				if (hasDrop){ checkMultiDevDrop(); }
				
			}
		} catch (Exception e) {
			PelmetraLib.ELog(this, "setDeviceEdit()", e);
		}
	}
		
	private void goDeviceDetailForm() {
		try {
			DeviceDetail.EditFlag = true;
			DeviceDetail.DevRegPelmetra = DevRegPelmetra;
			DeviceDetail.o = PelmetraLib.getLiveOO_clone(oo[editSelectedIndex]);
			IsHomeKey =false;
			// A QR-code device always gets the sync warning while bSyncUUIDStatus is set; other
			// devices get it only when their online status says they are syncing.
			if(!oo[editSelectedIndex].IsQRCode || !bSyncUUIDStatus){
				String key = oo[editSelectedIndex].IP + "&" + oo[editSelectedIndex].Port;
				// "-1" as the second part of the online status means the device is still syncing
				if(onlineCheckMap.get(key) == null ||(onlineCheckMap.get(key).split("&").length!=2 || !onlineCheckMap.get(key).split("&")[1].equals("-1"))){
					startActivityForResult(new Intent(DeviceList.this, DeviceDetail.class), 5001);
				}
				else{
					PelmetraLib.NewAlertDialogBuilder(DeviceList.this)
			         .setMessage(R.string.warning_sync_device)
			         .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				         @Override
						public void onClick(DialogInterface dialog, int which) {}
			         })
			         .show();
				}
			}else{
				PelmetraLib.NewAlertDialogBuilder(DeviceList.this)
		         .setMessage(R.string.warning_sync_device)
		         .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			         @Override
					public void onClick(DialogInterface dialog, int which) {}
		         })
		         .show();
			}
		} catch (RuntimeException ex) {
			PelmetraLib.ELog(this, "showEditDetailDialog()", ex);
		} catch (Exception e) {
			PelmetraLib.ELog(this, "showEditDetailDialog()", e);
		}
	}

	private void updBtnToggle() {
		try{
			
			// The modes take precedence in this order: playback, then push status, then push video
			// (the default). Each row shows exactly one of the three sections.
			tvListTileGuard.setText(enPlaybackFlag ? R.string.livePlayback : ( (enPushStatusFlag) ? R.string.barPushStatus : R.string.guard) );
			float size = enPlaybackFlag ? 12f : 16f;
			tvListTileGuard.setTextSize(size);
			
			for (int i = 0; i < oo.length; i++){ 
				llPushVideo[i].setVisibility( ( !enPlaybackFlag && !enPushStatusFlag )?View.VISIBLE:View.GONE);
				// A push status row can be null, since the toggle buttons are only created for
				// group 0.
				if(llPushStatus[i]!=null){ llPushStatus[i].setVisibility( ( !enPlaybackFlag && enPushStatusFlag )?View.VISIBLE:View.GONE);  }
				llPlayback[i].setVisibility(enPlaybackFlag ? View.VISIBLE:View.GONE); 
			}		
			
		}catch(Exception e){
			e.printStackTrace();
		} 
	}
	
	
	public void showPlaybackBtn(){
		if(ListNum == 0) return;
		updBtnStatus(3);
		enPlaybackFlag = !enPlaybackFlag;
		setDevicePlayback();		
	}

	private void setDevicePlayback() {
		// In the multi-device group (3) the flag still flips, but the button and rows are left
		// unchanged.
		if(!SupportMultiDev || GroupKey != 3){
			ivDevPlayback.setBackgroundResource(enPlaybackFlag ? R.drawable.device_playback_e : R.drawable.device_playback);
			tvDevPlayback.setTextColor(getResources().getColor(enPlaybackFlag ? R.color.btn_enable : R.color.title_text));
			updBtnToggle();
		} 
	}

	public void showPushStatusBtn(){
		if(ListNum == 0) return;
		// The push status toggle buttons are created before the mode flips, and only for group 0.
		if (GroupKey ==0 ){ createPushStatusToggleButton(); }
		updBtnStatus(4);
		enPushStatusFlag = !enPushStatusFlag;
		setDevicePushStatus();
	}
	
	private void setDevicePushStatus() {
		if(!SupportMultiDev || GroupKey != 3){
			ivDevPushStatus.setBackgroundResource(enPushStatusFlag ? R.drawable.device_push_status_e : R.drawable.device_push_status);
			tvDevPushStatus.setTextColor(getResources().getColor(enPushStatusFlag ? R.color.btn_enable : R.color.title_text));
			updBtnToggle();
		} 
	}
	
	private void startPushStatus(final int toggleIndex) {
		// This checks `no`, not the row at toggleIndex. When push status is not yet enabled, the
		// config task runs instead of the status task.
		if(!no.PushStatusEnable.equals("true")){
			PelmetraLib.executeAsyncTask(setPushStatusConfigTask = new SetPushStatusConfigTask(), new Integer[]{toggleIndex});
		}else{
			PelmetraLib.executeAsyncTask(setPushStatusTask = new SetPushStatusTask(), new Integer[]{toggleIndex});
		}
	}
	
	/**
	 * Returns true when the caller should stop: the network is down, a login is already running,
	 * or a push-off login has just been started. Returns false when nothing needs turning off.
	 */
	private boolean checkInvalidPush(final int index){
		chkNetworkOk();
		if(NetworkAvailableFlag && !TryLoginFlag){
					
		String pushoffSetting = settings.getString("PELMETRA_PUSHOFF_LIST", "");
		int cmdPushoff = 0;
		if (!pushoffSetting.equals("")) {
			String[] tok = pushoffSetting.split("###KELVIN###");
			for (int i = 1; i < tok.length; i++) {
				String[] tmp = tok[i].split("@@@KELVIN@@@");
				LiveOO o = oo[index];
				if (o == null) continue;
				if (!tmp[0].equalsIgnoreCase(o.MAC)) continue;
				// only the first entry of this device counts
				if (tmp[1] != null && tmp[1].trim().length() > 0) {
					int cmd = Integer.parseInt(tmp[1]);
					// The push-off command codes are 1 for status, 2 for video and 3 for both. A
					// stored 3 on a device with both pushes disabled sends 3; otherwise the
					// disabled kind that the stored code covers is sent.
					if ((oo[index].PushVideoEnable.equals("false")) && (oo[index].PushStatusEnable.equals("false")) && cmd == 3 ) {
						cmdPushoff = 3;
					} else 
					if ((oo[index].PushVideoEnable.equals("false")) && (cmd == 2 || cmd == 3)) {
						cmdPushoff = 2;
					} else 
					if ((oo[index].PushStatusEnable.equals("false")) && (cmd == 1 || cmd == 3)) {
						cmdPushoff = 1;
					}
				}
				break;
			}
		}
		if (cmdPushoff != 0) {
			showLoadingDialog(true);
			tmpMachineName = Base64CoderPush.encodeString(arrTitle[index]);
			TRY_METHOD = 11;
			TryLoginFlag = true;
			TryLoginOK = false;
			pushOffCmdvalue = cmdPushoff;
			StartTryLogin(index);
			return true;
		}
		}else{ return true;}
		return false;
	}
	
	private void removeInvalidPush(String MAC, int CloudCmd){
		int cmdPushoff = CloudCmd;
		
		SharedPreferences settings = this.settings;
		String pref="";
		String pushoffSetting = settings.getString("PELMETRA_PUSHOFF_LIST", "");
		boolean isDirty = false;
		if(!pushoffSetting.equals("")){
			String[] tok = pushoffSetting.split("###KELVIN###");
			for (int i = 1; i < tok.length; i++) {
				String[] tmp = tok[i].split("@@@KELVIN@@@");		
				if(tmp[0].equalsIgnoreCase(MAC)){
					// A command of 3, or an entry with no code, drops the matching entry
					// completely.
					if( (cmdPushoff == 3) || ( tmp[1] == null || tmp[1].trim().length() <= 0 ) ){
						isDirty = true;
					}else{
						int cmd = Integer.parseInt(tmp[1]);
						if(cmdPushoff != cmd){
							pref +=    "###KELVIN###"+ tmp[0] + "@@@KELVIN@@@";
							if(cmdPushoff == 1){
								if(cmd==3){
									pref +=    "2";
								}else{
									pref +=    tmp[1] ;
								}
							}else if(cmdPushoff == 2){
								if(cmd==3){
									pref +=    "1";
								}else{
									pref +=    tmp[1] ;
								}
							}
							else{
								pref +=    tmp[1] ;
							}
						}else{
							isDirty = true;
						}
					}
				}else{
					pref +=    "###KELVIN###"+ tok[i];
				}
			}
		}

		if(isDirty){ settings.edit().putString("PELMETRA_PUSHOFF_LIST", pref).commit();  }
		
	}
	
	public void goPushLog(){
		if(ListNum == 0) return;
		if(!tool.isNetworkConnected(this, true)) return;
		updBtnStatus(0);
		Intent mIntent = new Intent();
		IsHomeKey =false;
		if(HD_MODE){
            mIntent.setClass(DeviceList.this, Push_ServerLog.class);
			startActivityForResult(mIntent, 7001);
		}else{
			mIntent.setClass(DeviceList.this, Push_ServerLog.class);
			startActivity(mIntent);
		}
	}

	private void delSingleConfirm(final int delIndex, final int toggleIndex) {
		try {
			// These are the same sync rules as the detail form, except that cloud items skip the
			// online status check.
			boolean showSyncWarning = oo[delIndex].IsQRCode && bSyncUUIDStatus;
			if(!showSyncWarning && !oo[delIndex].IsCloud){
				String key = oo[delIndex].IP + "&" + oo[delIndex].Port;
				if(onlineCheckMap.get(key) != null){
					String[] status = onlineCheckMap.get(key).split("&");
					if(status.length == 2 && status[1].equals("-1")){
						showSyncWarning = true;
					}
				}
			}
			if(showSyncWarning){
				PelmetraLib.NewAlertDialogBuilder(DeviceList.this)
		         .setMessage(R.string.warning_sync_device)
		         .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			         @Override
					public void onClick(DialogInterface dialog, int which) {
			        	 // Every way of dismissing this dialog, and the dialog below, resets the
			        	 // delete toggle at toggleIndex + 1.
			        	 setDeleteToggle(toggleIndex + 1, false);
			         }
		         })
		         .show();
				return;
			}
			String title = arrTitle[delIndex];
			String msg = (oo[delIndex].IsCloud && oo[delIndex].IsIPCam)
					? PelmetraLib.ReplaceString(getString(R.string.resetMsg), "%device%", title) : title;
			PelmetraLib.NewAlertDialogBuilder(DeviceList.this)
				.setIcon(R.drawable.ic_dialog_alert_holo_light)
				.setTitle(R.string.delConfirm)
				.setMessage(msg)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						setDeleteToggle(toggleIndex + 1, false);
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setDeleteToggle(toggleIndex + 1, false);
					}
				})
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							if(oo[delIndex].IsCloud){
								chkNetworkOk();
								// Deleting a cloud item needs the network; without it the dialog
								// just closes and nothing is deleted.
								if(!NetworkAvailableFlag) return;
								if(oo[delIndex].PushVideoEnable.equals("true") || oo[delIndex].PushStatusEnable.equals("true")){
									Push_Remove(oo[delIndex].MAC);
								}
								if(!oo[delIndex].IsIPCam){
									delEaZySyncToServer(delIndex);
								}else{
									startDelEaZyDevice(delIndex);
								}
							}else{
								if(GroupKey != 3 && !oo[delIndex].IsFolder){
									// drop the online status only if no other item uses the same address
									String key = oo[delIndex].IP + "&" + oo[delIndex].Port;
									boolean isShared = false;
									for(int i = 0; i < oo.length; i++){
										if(i != delIndex && key.equals(oo[i].IP + "&" + oo[i].Port)){
											isShared = true;
											break;
										}
									}
									if(!isShared){
										onlineCheckMap.remove(key);
									}
								}
								// A fresh array, so only this one item is marked for deletion.
								DeleteChecked = new boolean[NormalListNum];
								// DeleteChecked holds only non-cloud items, so the list index is
								// shifted by the number of cloud items GetCloudNumOf counts. An
								// index out of range deletes nothing.
								int normalIndex = delIndex - GetCloudNumOf(delIndex);
								if(normalIndex >= 0 && normalIndex < NormalListNum){
									DeleteChecked[normalIndex] = true;
									if(oo[delIndex].PushVideoEnable.equals("true") || oo[delIndex].PushStatusEnable.equals("true")){
										chkNetworkOk();
										if(NetworkAvailableFlag && oo[delIndex].IsQRCode){
											Push_Remove(oo[delIndex].MAC);
										}
									}
									TryLoginOK = false;
									startDelDevices(delIndex);
								}
							}
						} catch (Exception e) {}
					}
				})
				.show();
		} catch (RuntimeException ex) {
			PelmetraLib.ELog(this, "delSingleConfirm()", ex);
		} catch (Exception e) {
			PelmetraLib.ELog(this, "delSingleConfirm()", e);
		}
	}

	private void startDelEaZyDevice(int index) {
		showLoadingDialog(true);
		// A login (method 4) runs first when a non-buddy device has device_id "0" or any push is
		// on. Otherwise the server sync deletion starts directly.
		if((!oo[index].co.IsBuddy && oo[index].co.device_id.equals("0"))
				|| oo[index].PushVideoEnable.equals("true") || oo[index].PushStatusEnable.equals("true")){
			TRY_METHOD = 4;
			TryLoginFlag = true;
			TryLoginOK = false;
			StartTryLogin(index);
		}else{
			delEaZySyncToServer(index);
		}
	}
	public static String nattLineDrop = "";
	public static long nattRemainingTime = 999L;

	private boolean[] ExportChecked, PrefListChecked;
	public int normalSelectedIndex;
	private String tmp_pref_device_list;
	private ImageView ivDropIcon;
	private TextView tvDropText;
	private ProgressBar pbLoading;
	public boolean SettingsPanelShow = false;

	private String oldMAC;

	private DeleteEaZyItemTask deleteEaZyItemTask;

	Handler RefreshHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The list is built again, with the refresh row hidden above it.
			refresh();
		}
	};

	private void delEaZySyncToServer(int iEaZy) {
		//Sync to Server
		no = PelmetraLib.getLiveOO_clone(oo[iEaZy]);

		String delStr = "item." + no.co.uuid + "=d";

		LOG(LL.V, "delStr = " + delStr);

		PelmetraLib.executeAsyncTask(
			deleteEaZyItemTask = new DeleteEaZyItemTask(),
			new String[] { delStr }
		);
	}
	
	private void delEaZySyncToServer(LiveOO delOO) {
		//Sync to Server
		no = PelmetraLib.getLiveOO_clone(delOO);

		String delStr = "item." + no.co.uuid + "=d";

		LOG(LL.V, "delStr = " + delStr);

		PelmetraLib.executeAsyncTask(
			deleteEaZyItemTask = new DeleteEaZyItemTask(),
			new String[] { delStr }
		);
	}

	/**
	 * Extra data may only be deleted when no other device shares the MAC.
	 */
	private boolean canDeleteExtraData(LiveOO delDev) {
		
		int iDevCount = 0;
		
		// The count includes delDev itself. Extra data is removed only when at most one non-folder
		// entry has this MAC; two entries sharing it give 2 and return false.
		for (int i = 0; i < ListNum; i++) {
			
			if (!oo[i].IsFolder) {
			
				if (delDev.MAC.equals(oo[i].MAC)) {
					
					++iDevCount;
				}
			}
		}
		
		if (iDevCount < 2) {
			
			return true;
		}
		else {
			
			return false;
		}
	}

	/**
	 * Start delete list
	 * @param delIndex
	 */
	private void startDelDevices(int delIndex) {
		try {
			this.tmp_pref_device_list = "";

			if (GroupKey == 0) {

				LOG(LL.D, "ooo startDelDevices: delIndex="+delIndex+", GetCloudNumOf="+GetCloudNumOf(delIndex));

				if (!oo[delIndex].MAC.equals("")) {
					if (oo[delIndex].IsNVR || oo[delIndex].IsDVR) {
						
						//Delete all bitmap cache
						BitmapCacheManager bitmapCacheManager =
							new BitmapCacheManager(mContext);
						bitmapCacheManager.deleteByUniqueId(oo[delIndex].uniqueId);
					}
				}

				// Preferences and cache keyed by MAC are kept while another entry still uses them.
				if (canDeleteExtraData(oo[delIndex])) {

					PelmetraLib.delDeviceExtraDataPref(this, oo[delIndex]);

					//Cache Info
					LiveCacheInfo.DelCacheInfo(this, oo[delIndex]);
				}

				PelmetraLib.removeChannelTitlePref(mContext, oo[delIndex].uniqueId);
				PelmetraLib.removeHostnameConnectTypePref(mContext, oo[delIndex].uniqueId);
				
				//Delete Download or Backup
				String sDstDirPath =
					PelmetraLib.getFolderPath(mContext, "action=WGuard");
				sDstDirPath += "/" + oo[delIndex].uniqueId;
				PelmetraLib.deleteFolder(sDstDirPath);
				
				//PB select event
				PelmetraLib.doPbSelectEventFromPref(mContext, oo[delIndex], "delete", "");
				
				boolean delStatus = false;
				int j = 0;
				for (int i = 0; i < NormalListNum; i++) {
					delStatus = false;
					if (DeleteChecked[j]) {

						// The normal index i is offset by GetCloudNumOf(i) to address oo, which
						// also holds cloud entries.
						editSelectedIndex = i+GetCloudNumOf(i);
						normalSelectedIndex = i;
						DelOneByOne();
						delStatus = true;
					}
					j++;
					if (!delStatus) {
						this.tmp_pref_device_list +=
							"###KELVIN###" + arrDevice[i+1];
						LOG(LL.V, "Keep ["+oo[i].Title+"] index: "+i);
					}
				}

				//Check resort flag
				if (bResort) {

					//Rebuild the list from the stored prefs
					this.tmp_pref_device_list = "";
					String[] arrDevice =
						settings.getString("PELMETRA_DEVICE_BY_KELVIN", "")
							.split("###KELVIN###");
					for (int i = 1; i < arrDevice.length; i++) {
						String record = arrDevice[i];

						// String.replace works on non-overlapping matches, so three separators in
						// a row still leave two adjacent after one pass; the loop repeats until no
						// empty field is left between separators. Each empty field becomes " ", so
						// split returns a value at that position.
						while (arrDevice[i].indexOf("@@@KELVIN@@@@@@KELVIN@@@") >= 0)
							arrDevice[i] = arrDevice[i].replace(
								"@@@KELVIN@@@@@@KELVIN@@@",
								"@@@KELVIN@@@" + " " +
								"@@@KELVIN@@@"
							);

						String[] dev = arrDevice[i].split("@@@KELVIN@@@");
						//Device order filter (del)
						String delDevUiqId = dev[14];
						if (delDevUiqId != null &&
							delDevUiqId.equals(oo[delIndex].uniqueId)) {
							LOG(LL.D, "ooo startDelDevices: del="+delDevUiqId);
						} else {
							this.tmp_pref_device_list +=
									"###KELVIN###" + record;
						}
					}
				}

				//Update Device Order Pref
				PelmetraLib.updateDeviceOrderPrf(mContext, oo[delIndex].uniqueId, "Del");
			}
			else if (GroupKey == 1) {

				boolean delStatus = false;
				int NormalListNumBack = NormalListNum;
				String[] arrDevice = pref_device_list.split("###KELVIN###");
				int len = arrDevice.length;
				// NormalListNum is set to the full record count, so delBackupFolder walks every
				// stored record. It is restored at the end of this branch.
				NormalListNum = len - 1;

				//Collect the checked folders of the current level
				int x = 0;
				String delList = "";

				int q = 0;
				for (int i = 1; i < len; i++) {
					String[] records = arrDevice[i].split("@@@KELVIN@@@");
					// A record with 13 or fewer fields sits at the root. Otherwise field 13 holds
					// its folder path. q counts only records at the current level, so it lines up
					// with DeleteChecked.
					if (records.length <= 13 && CurrentFolderPath.equals("")
						|| records.length > 13 && CurrentFolderPath.equals(records[13])) {
						if (DeleteChecked[q] && records[5].equals("true")) {
							// Builds the full path of each checked folder, nesting with
							// %%%KELVIN%%%. At the root "A" stays "A"; inside "A" it becomes
							// "A%%%KELVIN%%%B".
							delList += (delList.equals("") ? "" : "@@@KELVIN@@@") + CurrentFolderPath + (CurrentFolderPath.equals("")?"":"%%%KELVIN%%%") + records[0];
							x++;
						}
						q++;
					}
				}
								
				String[] arrDel = null;
				if (x>0) arrDel = delList.split("@@@KELVIN@@@");
				
				q = 0;
				for (int i = 1; i < len; i++) {
					delStatus = false;
					String[] records = arrDevice[i].split("@@@KELVIN@@@");
					LOG(LL.D, "["+i+"]  "+records[0]+"  len="+records.length);
					if (records.length <= 13 && CurrentFolderPath.equals("")
						|| records.length > 13 && CurrentFolderPath.equals(records[13])) {
						//Item of the current level
						LOG(LL.I, " ===> DeleteChecked["+q+"]" + DeleteChecked[q]);
						if (DeleteChecked[q]) {
							editSelectedIndex = i;
							normalSelectedIndex = i;
							LOG(LL.E, "Folder Got ["+records[0]+"] Delete Select index: "+i);
							DelOneByOne();
							delStatus = true;
						}
						q++;
					} else if (x > 0) {
						//Item inside a deleted folder
						for(int j = 0; j < x; j++) {
							if (records.length > 13 && IsSameFolder(records[13], arrDel[j])) {
								editSelectedIndex = i;
								normalSelectedIndex = i;
								LOG(LL.E, "Child Match Del ["+records[0]+"] index: "+i+"  from folder.");
								DelOneByOne();
								delStatus = true;
							}
						}
					}
					
					if (!delStatus) {
						tmp_pref_device_list += "###KELVIN###" + arrDevice[i];
						LOG(LL.V, "Keep ["+records[0]+"] index: "+i);
					}
				}

				NormalListNum = NormalListNumBack;
			}

			delDeviceList();
		} catch(RuntimeException e) {
			PelmetraLib.ELog(this, "startDelDevices()", e);
		} catch(Exception e) {
			PelmetraLib.ELog(this, "startDelDevices()", e);
		}
	}

	private boolean IsSameFolder(String sF1, String sF2) {
		
		// Matches the folder itself or any descendant. "A" matches "A" and "A%%%KELVIN%%%B" but
		// not "AB", because the separator must follow the prefix.
		return sF1.equals(sF2) || sF1.indexOf(sF2+"%%%KELVIN%%%")==0;
	}

	private void DelOneByOne() {
		try {

			//del backup
			delBackupFolder();

			//del push enable set
			delChkPushEnableSet();
						
		} catch(RuntimeException e) {
			PelmetraLib.ELog(this, "DelOneByOne()", e);
		} catch(Exception e) {
			PelmetraLib.ELog(this, "DelOneByOne()", e);
		}
	}

	private void delBackupFolder() {
		try {
			boolean FindSelected = false;
			for (int i = 0; i < NormalListNum; i++) {
				String sFilePath =
					PelmetraLib.getFolderPath(mContext, "action=WGuard") + "/" + i;
				if (i == normalSelectedIndex) {
					LOG(LL.V, "delete folder["+i+"] => " + sFilePath);
					File sFile = new File(sFilePath);
					if (sFile.isDirectory())
						if (!PelmetraLib.deleteDirectory(sFile)) {
							LOG(LL.E, "Delete Directory STOP!!!");
							return;
						}
	
					// myDB
					if (SupportMultiDev) {
						int k = GetAllDeviceIndexByNormalIndex(i);
						LOG("DeviceList.java -> delBackupFolder -> delete folder"
								+ " -> k = " + k
								+ ", Title = " + oo[k].Title
								+ ", uuid = " + oo[k].uuid
								+ ", uniqueId = " + oo[k].uniqueId);
						myDB.DelSubUUID(oo[k].uniqueId);
					}
	
					FindSelected = true;
					continue;
				}
				// Backup folders are named by normal index. After the selected one is removed,
				// each later folder moves down one number to keep the names contiguous. Deleting 1
				// out of 0..3 renames 2 to 1 and 3 to 2. The first failed delete or rename stops
				// the whole pass.
				if (FindSelected) {
					LOG(LL.V, "rename folder [" + i + "] => [" + (i-1) + "] => " + sFilePath);
					String dFilePath =
							PelmetraLib.getFolderPath(mContext, "action=WGuard") + "/" + ( i-1 );
					File sFile = new File(sFilePath);
					if (sFile.isDirectory())
						if (!sFile.renameTo(new File(dFilePath))) {
							LOG(LL.E, "Rename Directory ["+i+"] => ["+(i-1)+"] STOP!!!");
							return;
						}
				}
			}

		} catch(RuntimeException e) {
			PelmetraLib.ELog(this, "delBackupFolder()", e);
		} catch(Exception e) {
			PelmetraLib.ELog(this, "delBackupFolder()", e);
		}
	}

	/**
	 * Delete devices list.
	 */
	private void delDeviceList() {
		try {
			pref_device_list = tmp_pref_device_list;

			setPrefDeviceList();
			PelmetraLib.showToast(mContext, R.string.DevDelOk);
			// An empty list with no cloud device restarts this activity instead of reloading in
			// place.
			if ("".equals(pref_device_list) && !HasCloudDevice) {
				IsHomeKey = false;
				startActivity(new Intent(this, DeviceList.class));
				finish();
			} else {
				loadDevList();
			}
		} catch(RuntimeException e) {
			PelmetraLib.ELog(this, "delDeviceList()", e);
		} catch(Exception e) {
			PelmetraLib.ELog(this, "delDeviceList()", e);
		}
	}

	private void delChkPushEnableSet() {
		try {
			if (DevRegPelmetra[normalSelectedIndex].equals("1")) {
				oldMAC = oo[editSelectedIndex].MAC;
				PushRemoveDB();
			}

			showDevRegPelmetra();

			// Removes the selected slot and shifts later slots down. The last slot is filled with
			// "0", so the array length never changes. normalSelectedIndex must be below
			// DevRegPelmetra.length, or the fill step runs past the end.
			String[] DevRegPelmetraNew = new String[DevRegPelmetra.length];
			int j = 0;
			for (int i = 0; i < DevRegPelmetra.length; i++) {
				if (i != normalSelectedIndex) {
					DevRegPelmetraNew[j] = DevRegPelmetra[i];
					j++;
				}
			}
			DevRegPelmetraNew[j] = "0";
			DevRegPelmetra = DevRegPelmetraNew;

			showDevRegPelmetra();

			Push_Prefs.setRegPelmetra(mContext, DevRegPelmetra);

		} catch(RuntimeException e) {
			PelmetraLib.ELog(this, "delChkPushEnableSet()", e);
		} catch(Exception e) {
			PelmetraLib.ELog(this, "delChkPushEnableSet()", e);
		}
	}

	/**
	 * Goto Playback Timer bar.
	 */
	private void GotoPlaybackTimerbar() {
		//Check net connected
		if (!tool.isNetworkConnected(this, true))
			return;
			
		int pb;

		pb = editSelectedIndex;
		
		// Drop message and remaining time are reset before each playback start.
		nattLineDrop = ""; //Reset Drop Message
		nattRemainingTime = 999; //Reset Time System
		PlaybackList.NoCalendarMode = !no.IsIndep && PelmetraLib.isOldMpeg4Dvr("MP4DVR", no.ProductIdMinor);
		IsHomeKey = false;

		if (HD_MODE) {
			PelmetraLib.setLiveOO(no);
			PlaybackHd.fromPushLog = false;
			PlaybackHd.VideoChannel = 1;
			// Playback screens take the index without cloud entries.
			PlaybackHd.SelectedIndex = pb - GetCloudNumOf(pb);

			//CGI PB
			PlaybackHd.IsCGIPB = !no.IsIPCam &&
				((no.DownloadMethod == 1 || no.DownloadMethod == 3));
			
			startActivity(new Intent(this, PlaybackHd.class));
		} 
		else {
			if (PlaybackList.NoCalendarMode) {
				//PlaybackList
				PlaybackList.SelectedIndex = pb - GetCloudNumOf(pb);
				PlaybackList.strResult = "0\nOK\n";
				PlaybackList.o = no;

				startActivity(new Intent(this, PlaybackList.class));
			}
			else {
				//PlaybackCalendar
				PlaybackCalendar.o = no;
				PlaybackCalendar.VideoChannel = 1;
	
				PlaybackCalendar.SelectedIndex = pb - GetCloudNumOf(pb);

				//CGI PB
				PlaybackCalendar.IsCGIPB = !no.IsIPCam &&
					((no.DownloadMethod == 1 || no.DownloadMethod == 3));
	
				//CGI PB RTSP - Show Ex
				if (EagleEyes.IsOemUoi && no.VideoChNum >= 8) {
					if (no.VideoChNum >= 16) {
						PlaybackCalendar.rtspPbCutBase = 16;
					} else {
						PlaybackCalendar.rtspPbCutBase = 9;
					}
				} else {
					if (no.VideoChNum >= 6) {
						PlaybackCalendar.rtspPbCutBase = 6;
					} else {
						PlaybackCalendar.rtspPbCutBase = 4;
					}
				}
				PlaybackCalendar.rtspPbCutPanel = PlaybackCalendar.rtspPbCutBase * 10 + 1;
				startActivity(new Intent(this, PlaybackCalendar.class));
			}
		}
				
	}//GotoPlaybackTimerbar

	/**
	 * Token id of the kept HTTP connection, or null if none.
	 */
	private String getPrefHttpTokenID() {
		try {
			String alive = settings.getString("HTTP_CONN_ALIVE", null);
			return alive != null && alive.equals("true") ?
				settings.getString("HTTP_TOKEN_ID", null) : null;
		} catch(Exception e) {
			PelmetraLib.ELog(this, "getPrefHttpTokenID()", e);
			return null;
		}
	}

	/**
	 * Map the export selection onto the records of the stored device list.
	 */
	private void getPrefListChecked() {
		String[] arrDevice = pref_device_list.split("###KELVIN###");
		// The stored list begins with a separator, so records start at index 1 and record d maps
		// to slot d - 1.
		PrefListChecked = new boolean[arrDevice.length - 1];

		if (GroupKey == 0) {
			int j = 0;
			// For GroupKey 0, ExportChecked has one slot per non-cloud, non-folder entry.
			// Subtracting the cloud count gives the record position.
			for (int i = 0; i < oo.length; i++) {
				if (!oo[i].IsCloud && !oo[i].IsFolder) {
					if (ExportChecked[j++]) {
						PrefListChecked[i - GetCloudNumOf(i)] = true;
					}
				}
			}
		}
		else if (GroupKey == 1) {
			int j = 0;
			for (int i = 0; i < oo.length; i++) {
				if (!oo[i].IsCloud) {
					// n is the 1-based position of this entry among non-cloud entries. The
					// matching record is the n-th stored record in the same folder.
					int n = j + 1;
					if (ExportChecked[j]) {
						if (!oo[i].IsFolder) {
							//Find the n-th record of the same folder
							int k = 0;
							for (int d = 1; d < arrDevice.length; d++) {
								String[] records = arrDevice[d].split("@@@KELVIN@@@");
								if ((records.length <= 13 && oo[i].Folder.equals("")
										|| records.length > 13 && oo[i].Folder.equals(records[13]))
										&& ++k == n) {
									PrefListChecked[d - 1] = true;
									break;
								}
							}
						} else {
							//Check every record inside the folder
							String folder = oo[i].Folder
								+ (oo[i].Folder.equals("") ? "" : "%%%KELVIN%%%")
								+ oo[i].Title;
							for (int d = 1; d < arrDevice.length; d++) {
								String[] records = arrDevice[d].split("@@@KELVIN@@@");
								if (records.length > 13 && IsSameFolder(records[13], folder)) {
									PrefListChecked[d - 1] = true;
								}
							}
						}
					}
					j = n;
				}
			}
		}
	}

	private void getPrefDeviceList() {
		try {
			pref_device_list = settings.getString("PELMETRA_DEVICE_BY_KELVIN", "");
		} catch(Exception e) {
			PelmetraLib.ELog(this, "getPrefDeviceList()", e);
		}
	}

	private void setPrefDeviceList() {
		try {
			PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG,
				"DeviceList setPrefDeviceList...pref_device_list=" + pref_device_list);
			// commit writes synchronously, so the new list is stored before loadDevList or the
			// restarted activity reads it.
			settings.edit().putString("PELMETRA_DEVICE_BY_KELVIN", pref_device_list).commit();
		} catch(Exception e) {
			PelmetraLib.ELog(this, "setPrefDeviceList()", e);
		}
	}

	/**
	 * Turn off every mode button except the given one.
	 */
	private void updBtnStatus(int btn) {
		try {
			// Buttons 2, 3 and 4 are edit, playback and push status. Each flag is cleared before
			// its setter runs, so the setter sees the mode as off.
			if (btn != 2 && enEditFlag) {
				enEditFlag = false;
				setDeviceEdit();
			}
			if (btn != 3 && enPlaybackFlag) {
				enPlaybackFlag = false;
				setDevicePlayback();
			}
			if (btn != 4 && enPushStatusFlag) {
				enPushStatusFlag = false;
				setDevicePushStatus();
			}
			if (SupportSettings && SettingsPanelShow) {
				clickEagleEyesSettings();
			}
		} catch(RuntimeException e) {
			PelmetraLib.ELog(this, "updBtnStatus()", e);
		} catch(Exception e) {
			PelmetraLib.ELog(this, "updBtnStatus()", e);
		}
	}

	private void prepareRefreshSpace(){
		try {
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams pLL = createParam(WC, sc(180));
			pLL.setMargins(sc(5), sc(5), sc(5), sc(5));
			pLL.gravity = Gravity.CENTER_HORIZONTAL;
			ivDropIcon = new ImageView(this);
			ivDropIcon.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			ivDropIcon.setVisibility(HasEzLogin || hasArmDevice ? View.VISIBLE : View.GONE);
			LinearLayout.LayoutParams pID = createParam(WC, WC);
			pID.gravity = Gravity.BOTTOM;
			pID.rightMargin = sc(20);
			ll.addView(ivDropIcon, pID);

			pbLoading = new ProgressBar(this);
			pbLoading.setVisibility(View.GONE);
			pID = createParam(sc(24), sc(24));
			pID.gravity = Gravity.BOTTOM;
			pID.bottomMargin = sc(5);
			pID.rightMargin = sc(10);
			ll.addView(pbLoading, pID);
			
			tvDropText = new TextView(this);
			tvDropText.setTextColor(getResources().getColor(R.color.title_text));
			tvDropText.setTextSize(18);
			tvDropText.setText(R.string.txtPullDownToRefresh);
			tvDropText.setSingleLine(true);
			tvDropText.setVisibility(HasEzLogin || hasArmDevice || oo != null && oo.length > 0 ? View.VISIBLE : View.GONE);
			pID = createParam(WC, WC);
			pID.setMargins(0, 0, 0, sc(3));
			pID.gravity = Gravity.BOTTOM;
			ll.addView(tvDropText, pID);
			
			llContentList.addView(ll, pLL);
			
			setContentListPadding(0);

			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(R.drawable.device_item_divider);
			llContentList.addView(iv, F_DIVIDER);
		} catch(Exception e) {
			LOG(LL.E, "prepareRefreshSpace e="+e.toString());
			e.printStackTrace();
		}
	}

	private void PullDownToRefresh() {
		ivDropIcon.clearAnimation();
		ivDropIcon.setVisibility(View.GONE);
		pbLoading.setVisibility(View.VISIBLE);
		tvDropText.setText(R.string.loading);
		// Padding keeps the loading row on screen until RefreshHandler handles message 0 after 100
		// ms.
		setContentListPadding(sc(48));
		RefreshHandler.sendEmptyMessageDelayed(0, 100);
	}
	private static int PLUS_ITEM_NUM = EAGLEEYES_MAX_ITEM_NUM[1];
	private int myKey = 0;

	private LinearLayout[] llListItem;
	private RelativeLayout[] rlListItem;
	private LinearLayout[] ll793Row1;
	private LinearLayout[] ll793Row2;
	private RelativeLayout[] rlPreview;
	private ImageView[] ivPreview;
	private ImageView[] ivPreview1;
	private ImageView[] ivPreview2;
	private ImageView[] ivPreview3;
	private ImageView[] ivPreview4;
	private ImageView[] ivHasNewVer;
	private ImageView[] ivOnline;
	private TextView[] tvInfoTitle;
	private TextView[] tvInfoUri;
	private TextView[] tvInfoStatus;

	private LinearLayout[] llPreview;
	private LinearLayout[] llDevInfo;
	private ToggleButton[] tbPushVideo;

	private ImageView[] ivPlaybackBtn;

	private ImageView[] ivDivider;

	ImageButton[] ibTvItem;

	/**
	 * Opens the tapped group in LiveViewMultiDev. A group session that is still logging out is
	 * waited for, at most 10 x 300 ms, as GotoLiveLogin does for LiveViewMobile.
	 */
	private View.OnClickListener clickMultiDevItem = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int id = v.getId();
			if (moo == null || id < 0 || id >= moo.length || isLiveWaitThreadRun)
				return;
			if (!tool.isNetworkConnected(DeviceList.this, true))
				return;
			IsHomeKey = false;
			PelmetraLib.setMultiDevItemOO(moo[id]);
			if (!LiveViewMultiDev.LivingFlag && !LiveViewMobile.LivingFlag) {
				startActivityForResult(new Intent(mContext, LiveViewMultiDev.class), 101);
				return;
			}
			isLiveWaitThreadRun = true;
			showLoadingDialog(true);
			new Thread(new Runnable() {
				public void run() {
					try {
						int k = 10;
						while ((LiveViewMultiDev.LivingFlag || LiveViewMobile.LivingFlag) && k-- > 0)
							Thread.sleep(300);
						if (!LiveViewMultiDev.LivingFlag && !LiveViewMobile.LivingFlag)
							startActivityForResult(new Intent(mContext, LiveViewMultiDev.class), 101);
					} catch (Exception e) {
					} finally {
						isLiveWaitThreadRun = false;
					}
				}
			}).start();
		}
	};
	private View.OnTouchListener touchContentToPlay = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			// Down marks the row and starts the long-press wait, up opens it; a drag turns into
			// the pull-down of the list and cancels the tap.
			int action = e.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				DoingScrollDown = false;
				contentTouchDown(v.getId());
				return true;
			}
			if (action == MotionEvent.ACTION_CANCEL)
				touchEditFlag = true;
			touchScrollView.onTouch(v, e);
			if (action == MotionEvent.ACTION_MOVE) {
				if (!touchEditFlag && Math.abs(e.getRawY() - ScrollDownY) > sc(10))
					touchEditFlag = true;
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				contentTouchUp();
				TouchItemIndex = -1;
			}
			return true;
		}
	};

	private void clickPbBtnItem(int item) {
		if (!tool.isNetworkConnected(this, true)) {
			return;
		}
		// Works on a clone so the checks leave oo alone. Only a device with a non-empty MAC that
		// is not lite IPC takes the regular path; everything else goes through the lite IPC login.
		LiveOO o_ = PelmetraLib.getLiveOO_clone(oo[item]);
		if ((!o_.MAC.equals("")) && (!o_.isPelmetraLiteIPCFlag)){
			clickPbBtnItem2(item);
		} else {
			StartTryLiteIPCLogin(o_, item);
		}
	}

	private void clickPbBtnItem2(int item) {
		LOG("clickPbBtnItem2() -> i = " + item);
		final int which = item;

		// The key is bumped and the loading dialog is shown before the login attempt starts.
		myKey++;
		TryLoginFlag = true;
		TRY_METHOD = 3;
		showLoadingDialog(true);
		StartTryLogin(which);

	}

	/**
	 * Builds one row per multi-device group, first pruning from the database any member whose
	 * unique id no longer matches a device in oo. An exception is logged and stops the remaining
	 * rows.
	 */
	private void startMultiDevItem() {
		try {
			moo = myDB.QueryMain();
			if (moo == null || moo.length < 1) {
				showListNoItem();
				return;
			}

			boolean ListItem_Change_Flag = false;
			for (int x = 0; x < moo.length; x++) {
				moo[x] = myDB.QuerySub(moo[x]);

				int ErrorCount = 0;
				for (int y = 0; y < moo[x].childNo; y++) {
					// As read from the database, the uuid field holds the stored unique id, so it
					// is copied into uniqueId before any lookup.
					moo[x].MDO[y].uniqueId = moo[x].MDO[y].uuid;

					if (getUUIDbyUniqueId(moo[x].MDO[y].uniqueId).equals("")) {
						ErrorCount++;
					}
				}

				// At least one member no longer resolves, so the group's sub rows are rewritten.
				// All of them are deleted, then only the resolvable members are re-added,
				// renumbered 1, 2, 3… with no gaps.
				if (ErrorCount > 0) {
					myDB.DelSub(moo[x].id);

					int cnt = 0;
					for (int y = 0; y < moo[x].childNo; y++) {
						String _uuid_;
						moo[x].MDO[y].uniqueId = moo[x].MDO[y].uuid;

						_uuid_ = getUUIDbyUniqueId(moo[x].MDO[y].uniqueId);
						if (_uuid_.equals("")) {
							LOG("startMultiDevItem -> the uuid to be cleaned = "
									+ moo[x].MDO[y].uuid + ", "
									+ "GroupIndex = " + x + ", " + "ItemIndex = "
									+ y);

							new BitmapCacheManager(mContext).deleteByUniqueId(moo[x].MDO[y].uniqueId);
						} else {
							cnt++;
							LOG("startMultiDevItem -> AddSub -> "
									+ "id = " + moo[x].id + ", "
									+ "y = " + cnt + ", "
									+ "uniqueId = " + moo[x].MDO[y].uniqueId + ", "
									+ "chNo = " + moo[x].MDO[y].chNo);
							myDB.AddSub(moo[x].id, cnt,
									moo[x].MDO[y].uniqueId,
									moo[x].MDO[y].chNo,
									((moo[x].MDO[y].AudioEn) ? (1) : (0)));
						}
					}

					ListItem_Change_Flag = true;
				}

			}

			// After any rewrite the group list is read again. If it comes back empty, the
			// empty-list message is shown instead.
			if (ListItem_Change_Flag) {
				LOG("startMultiDevItem -> Update MOO");
				moo = myDB.QueryMain();
				if (moo == null || moo.length < 1) {
					showListNoItem();
					return;
				}
			}

			for (int x = 0; x < moo.length; x++) {
				// The subs are queried again, so uuid once more holds the stored unique id. It has
				// to be copied again before being replaced by the resolved uuid.
				moo[x] = myDB.QuerySub(moo[x]);
				for (int y = 0; y < moo[x].childNo; y++) {
					moo[x].MDO[y].uniqueId = moo[x].MDO[y].uuid;

					moo[x].MDO[y].uuid = getUUIDbyUniqueId(moo[x].MDO[y].uniqueId);
					moo[x].MDO[y].o = getLiveOObyUUID(moo[x].MDO[y].uuid);

					LOG("startMultiDevItem -> GroupTitle = "
							+ moo[x].Title + ", "
							+ "ChTitle = " + moo[x].MDO[y].o.Title + ", "
							+ "chNo = " + moo[x].MDO[y].chNo + ", "
							+ "uniqueId = " + moo[x].MDO[y].o.uniqueId);

				}

				genMultiDevItem(x);

			}

		} catch (Exception ex) {
			PelmetraLib.ELog(DeviceList.this, "startMultiDevItem()", ex);
		}

	}

	private LiveOO getLiveOObyUUID(String uuid) {
		for (int i = 0; i < oo.length; i++) {
			if (oo[i].uuid.equals(uuid)) {
				return PelmetraLib.getLiveOO_clone(oo[i]);
			}
		}
		// Never returns null. An unmatched uuid yields a blank LiveOO, and a match yields a clone,
		// so the entry in oo is left unchanged.
		return new LiveOO();
	}

	/**
	 * Returns "" when no entry in oo has this uniqueId, and the first match wins. Callers treat ""
	 * as a group member that cannot be resolved.
	 */
	public String getUUIDbyUniqueId(String source) {
		String uuid = "";
		for (int i = 0; i < oo.length; i++) {
			if (oo[i].uniqueId.equals(source)) {
				if (oo[i].IsCloud) {
					uuid = oo[i].uuid;
				} else {
					// Local devices get a position-based id instead of their uuid: i minus
					// GetCloudNumOf(i), as a decimal string. For example, i = 5 with
					// GetCloudNumOf(5) = 2 gives "3". Cloud devices keep their own uuid.
					uuid = String.valueOf(i - GetCloudNumOf(i));
				}
				break;
			}
		}

		return uuid;
	}

	private void genMultiDevItem(final int ItemIndex) {

		llListItem[ItemIndex] = new LinearLayout(this);
		// Every view of a group row carries the group index as its id.
		llListItem[ItemIndex].setId(ItemIndex);
		llListItem[ItemIndex].setOrientation(LinearLayout.HORIZONTAL);
		llListItem[ItemIndex].setOnClickListener(clickMultiDevItem);
		llListItem[ItemIndex]
				.setBackgroundResource(R.drawable.selector_list_item);

		ivPreview[ItemIndex] = new ImageView(this);
		ivPreview[ItemIndex].setId(ItemIndex);
		ivPreview[ItemIndex].setPadding(sc(12), sc(12), sc(12), sc(12));
		ivPreview[ItemIndex].setImageResource(R.drawable.type_group_multi);
		llListItem[ItemIndex].addView(ivPreview[ItemIndex], B_PREVIEW);

		tvInfoTitle[ItemIndex] = new TextView(this);
		tvInfoTitle[ItemIndex].setId(ItemIndex);
		tvInfoTitle[ItemIndex].setPadding(sc(4), sc(21), sc(4), sc(21));
		tvInfoTitle[ItemIndex].setTextColor(getResources().getColor(
				R.color.dev_info_title));
		tvInfoTitle[ItemIndex].setTextSize(18);
		tvInfoTitle[ItemIndex].setText(moo[ItemIndex].Title);
		tvInfoTitle[ItemIndex].setSingleLine(true);
		llListItem[ItemIndex].addView(tvInfoTitle[ItemIndex], D1_TITLE);

		// The row is added before its divider, so the list alternates item and divider.
		llContentList.addView(llListItem[ItemIndex], R_ITEM);

		ivDivider[ItemIndex] = new ImageView(this);
		ivDivider[ItemIndex].setId(ItemIndex);
		ivDivider[ItemIndex]
				.setBackgroundResource(R.drawable.device_item_divider);
		llContentList.addView(ivDivider[ItemIndex], F_DIVIDER);

	}

	/**
	 * The first text is bottom-aligned in a box 180 scaled units tall and the second is
	 * top-aligned right below it, so the two lines sit together.
	 */
	private void showListNoItem() {

		TextView tv1 = new TextView(this);
		tv1.setPadding(sc(0), sc(0), sc(0), sc(12));
		tv1.setTextColor(getResources().getColor(R.color.text_gray));
		tv1.setTextSize(18);
		tv1.setText(R.string.devNoItems);
		tv1.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM);
		llContentList.addView(tv1, createParam(MP, sc(180)));

		TextView tv2 = new TextView(this);
		tv2.setTextColor(getResources().getColor(R.color.text_gray));
		tv2.setTextSize(14);
		tv2.setText(R.string.devNoItemsDesc);
		tv2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		llContentList.addView(tv2, createParam(MP, WC));
	}

	/**
	 * Cancelling or answering No resets the delete toggle at tgPosition. Yes deletes the group by
	 * its id, shows a toast and rebuilds the list.
	 */
	private void delMultiDevConfirm(final int delIndex, final int tgPosition) {

		try {
			String ItemTitle = moo[delIndex].Title;
			PelmetraLib.NewAlertDialogBuilder(this)
						.setIcon(R.drawable.ic_dialog_alert_holo_light)
						.setTitle(R.string.delConfirm)
						.setMessage(ItemTitle)
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								setDeleteToggle(tgPosition, false);
							}
						})
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int whichButton) {
										setDeleteToggle(tgPosition, false);
									}
								})
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int whichButton) {
										myDB.DelMain(moo[delIndex].id);
										PelmetraLib.showToast(mContext, R.string.DelOk);
										loadDevList();
									}
								}).show();

		} catch (RuntimeException ex) {
			PelmetraLib.ELog(this, "delMultiDevConfirm()", ex);
		} catch (Exception ex) {
			PelmetraLib.ELog(this, "delMultiDevConfirm()", ex);
		}
	}

	/**
	 * Builds the row for oo[trgId]. Every per-row array is indexed by trgId, so each must be at
	 * least as long as oo. An exception is logged and leaves the row partly built.
	 */
	private void startContentItem(final int trgId) {
		try {
			llListItem[trgId] = new LinearLayout(this);
			llListItem[trgId].setId(trgId);
			llListItem[trgId].setOrientation(LinearLayout.HORIZONTAL);
			llListItem[trgId].setOnTouchListener(touchContentToPlay);
			llListItem[trgId].setVisibility(View.VISIBLE);

			// two preview rows of two images each, hidden by default

			llPreview[trgId] = new LinearLayout(this);
			llPreview[trgId].setOrientation(LinearLayout.VERTICAL);
			llPreview[trgId].setBackgroundResource(R.color.dev_item_bg);
			llPreview[trgId].setPadding(0, sc(5), 0, 0);

			ll793Row1[trgId] = new LinearLayout(this);
			ll793Row1[trgId].setOrientation(LinearLayout.HORIZONTAL);

			ivPreview1[trgId] = new ImageView(this);
			ivPreview1[trgId].setId(trgId);
			ivPreview1[trgId].setBackgroundResource(android.R.color.black);
			ll793Row1[trgId].addView(ivPreview1[trgId], C_IMAGE1);

			ivPreview2[trgId] = new ImageView(this);
			ivPreview2[trgId].setId(trgId);
			ivPreview2[trgId].setBackgroundResource(android.R.color.black);
			ll793Row1[trgId].addView(ivPreview2[trgId], C_IMAGE2);
			ll793Row1[trgId].setVisibility(View.GONE);
			llPreview[trgId].addView(ll793Row1[trgId], C_ROW1);

			ll793Row2[trgId] = new LinearLayout(this);
			ll793Row2[trgId].setOrientation(LinearLayout.HORIZONTAL);

			ivPreview3[trgId] = new ImageView(this);
			ivPreview3[trgId].setId(trgId);
			ivPreview3[trgId].setBackgroundResource(android.R.color.black);
			ll793Row2[trgId].addView(ivPreview3[trgId], C_IMAGE3);

			ivPreview4[trgId] = new ImageView(this);
			ivPreview4[trgId].setId(trgId);
			ivPreview4[trgId].setBackgroundResource(android.R.color.black);
			ll793Row2[trgId].addView(ivPreview4[trgId], C_IMAGE4);
			ll793Row2[trgId].setVisibility(View.GONE);
			llPreview[trgId].addView(ll793Row2[trgId], C_ROW2);

			rlPreview[trgId] = new RelativeLayout(this);
			rlPreview[trgId].setPadding(sc(8), sc(8), sc(8), sc(8));

			ivPreview[trgId] = new ImageView(this);
			ivPreview[trgId].setId(trgId);
			int imgRid;
			// When choosing the icon, folder wins over cloud, and cloud wins over the device's own
			// type image. The choice is recorded in arrDevImg at the same index.
			if (oo[trgId].IsFolder) {
				imgRid = R.drawable.type_group;
			} else if (oo[trgId].IsCloud){
				imgRid = CloudManager.GetEzDeviceTypeImage(oo[trgId].co);
			} else {
				imgRid = oo[trgId].DeviceTypeImage;
			}
			arrDevImg[trgId] = imgRid;
			ivPreview[trgId].setImageResource(imgRid);
			rlPreview[trgId].addView(ivPreview[trgId], C_IMAGE);

			// Each preview gets an ImageButton only on TV devices; otherwise ibTvItem is left
			// unset for this row.
			if(TV_DEVICE){
				ibTvItem[trgId] = new ImageButton(this);
				rlPreview[trgId].addView(ibTvItem[trgId], C_TV);
			}

			// The new-version badge, and the preview tap that checks for it, exist only for
			// devices flagged HasNewVersion.
			if(oo[trgId].HasNewVersion) {
				ivHasNewVer[trgId] = new ImageView(this);
				ivHasNewVer[trgId].setId(trgId);
				ivHasNewVer[trgId].setImageResource(R.drawable.ic_has_new_version);
				rlPreview[trgId].addView(ivHasNewVer[trgId], C_NEWVER);

				llPreview[trgId].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						checkHasNewVersion(trgId);
					}
				});
			}

			ivOnline[trgId] = new ImageView(this);
			if (!oo[trgId].IsCloud) {

				// Online status is looked up by IP and port joined with "&", so entries sharing
				// both share one status. Cloud devices never show the indicator.
				String ipPort = oo[trgId].IP + "&" + oo[trgId].Port;
				if (onlineCheckMap.get(ipPort) != null) {
					String onlineStatus = onlineCheckMap.get(ipPort);
					// The status is the field after the first "&". "0" shows the offline icon, "1"
					// the online icon, and anything else hides it. A value without "&" makes index
					// 1 throw, and the catch below ends this row's build.
					if (onlineStatus.split("&")[1].equals("0")) {
						ivOnline[trgId].setVisibility(View.VISIBLE);
						ivOnline[trgId].setImageResource(R.drawable.ic_device_online_off);
					} else if (onlineStatus.split("&")[1].equals("1")) {
						ivOnline[trgId].setVisibility(View.VISIBLE);
						ivOnline[trgId].setImageResource(R.drawable.ic_device_online_on);
					} else {
						ivOnline[trgId].setVisibility(View.GONE);
					}
				} else {
					ivOnline[trgId].setVisibility(View.GONE);
				}
			} else {
				ivOnline[trgId].setVisibility(View.GONE);
			}
			rlPreview[trgId].addView(ivOnline[trgId], C_ONLINE);

			llPreview[trgId].addView(rlPreview[trgId], C_IMAGE);

			llListItem[trgId].addView(llPreview[trgId], B_PREVIEW);

			llDevInfo[trgId] = new LinearLayout(this);
			llDevInfo[trgId].setOrientation(LinearLayout.VERTICAL);
			llDevInfo[trgId].setBackgroundResource(R.color.dev_item_bg);
			llDevInfo[trgId].setPadding(sc(4), sc(4), sc(4), sc(4));

			tvInfoTitle[trgId] = new TextView(this);
			tvInfoTitle[trgId].setId(trgId);
			// Devices at or beyond MAX_ITEM_NUM get a gray title instead of the normal title
			// color.
			if (trgId < MAX_ITEM_NUM) {
				tvInfoTitle[trgId].setTextColor(getResources().getColor(
						R.color.dev_info_title));
			} else {
				tvInfoTitle[trgId].setTextColor(getResources().getColor(
						R.color.text_gray));
			}
			tvInfoTitle[trgId].setTextSize(18);
			tvInfoTitle[trgId].setText(arrTitle[trgId]);
			tvInfoTitle[trgId].setSingleLine(true);
			llDevInfo[trgId].addView(tvInfoTitle[trgId], D1_TITLE);

			tvInfoUri[trgId] = new TextView(this);
			tvInfoUri[trgId].setId(trgId);
			tvInfoUri[trgId]
					.setTextColor(getResources().getColor(R.color.text_gray));
			tvInfoUri[trgId].setTextSize(12);
			if (!oo[trgId].IsFolder) {
				tvInfoUri[trgId].setText(oo[trgId].URI_TITLE);
			} else {
				tvInfoUri[trgId].setText(getFolderItems(trgId));
			}
			tvInfoUri[trgId].setSingleLine(true);
			llDevInfo[trgId].addView(tvInfoUri[trgId], D2_URI);

			tvInfoStatus[trgId] = new TextView(this);
			tvInfoStatus[trgId].setId(trgId);
			tvInfoStatus[trgId].setTextColor(getResources().getColor(
					R.color.text_gray));
			tvInfoStatus[trgId].setTextSize(12);
			tvInfoStatus[trgId].setSingleLine(true);

			if (oo[trgId].IsFolder) {
				tvInfoStatus[trgId].setText(R.string.folder);
			} else if (oo[trgId].IsCloud) {
				tvInfoStatus[trgId].setText("EaZy " + oo[trgId].co.device_type);
			} else {
				tvInfoStatus[trgId].setText(oo[trgId].DeviceTypeName);
			}

			llDevInfo[trgId].addView(tvInfoStatus[trgId], D3_STATUS);

			llListItem[trgId].addView(llDevInfo[trgId], D_INFO);

			// Arm toggle of a device with an alarm system, shown once GetAlarmSystemTask read its state.
			llArm[trgId] = new LinearLayout(this);
			llArm[trgId].setBackgroundResource(R.color.dev_item_bg);
			llArm[trgId].setPadding(0, sc(16), 0, 0);
			llArm[trgId].setVisibility(View.GONE);
			tbArm[trgId] = new ToggleButton(this);
			tbArm[trgId].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setDvrArm(trgId);
				}
			});
			llArm[trgId].addView(tbArm[trgId], E1_TOGGLE);
			llListItem[trgId].addView(llArm[trgId], E_PUSH);
			if (!oo[trgId].IsFolder && (oo[trgId].IsSupportARM
					|| PelmetraLib.GetDeviceExtraDataPref(this, 4, oo[trgId], "false").equals("true"))) {
				hasArmDevice = true;
				if (!listGetArm.contains(trgId)) listGetArm.add(trgId);
			}

			llPushVideo[trgId] = new LinearLayout(this);
			llPushVideo[trgId].setOrientation(LinearLayout.HORIZONTAL);
			llPushVideo[trgId].setBackgroundResource(R.color.dev_item_bg);
			llPushVideo[trgId].setPadding(0, sc(16), 0, 0);

			tbPushVideo[trgId] = new ToggleButton(this);
			tbPushVideo[trgId].setTextOn("");
			tbPushVideo[trgId].setTextOff("");
			tbPushVideo[trgId]
					.setBackgroundResource(R.drawable.selector_toggle_pv);

			// Only the exact string "true" checks the toggle; any other value leaves it off.
			tbPushVideo[trgId].setChecked(oo[trgId].PushVideoEnable.equals("true"));
			tbPushVideo[trgId].setEnabled(true);
			tbPushVideo[trgId].setFocusable(false);
			// The push toggle is wired only when push is supported and the device is neither a
			// folder nor lite IPC. Otherwise it is hidden but still added, so every row keeps the
			// same layout.
			if (PushNotifySupportFlag && !oo[trgId].IsFolder && !oo[trgId].isPelmetraLiteIPCFlag) {
				final ToggleButton tbGuard = tbPushVideo[trgId];
				tbPushVideo[trgId].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setPushVideo(trgId, tbGuard);
					}

				});
				// cloud device flagged to close push: turn the toggle off
				if(oo[trgId].IsCloud && oo[trgId].co.OnLine && oo[trgId].co.needClosePush && oo[trgId].PushVideoEnable.equals("true")){
					setCloudToggleBtn(trgId, 6);
					tbPushVideo[trgId].setChecked(false);
				}

			} else {
				tbPushVideo[trgId].setVisibility(View.GONE);
			}
			llPushVideo[trgId].addView(tbPushVideo[trgId], E1_TOGGLE);
			llListItem[trgId].addView(llPushVideo[trgId], E_PUSH);

			llPushStatus[trgId] = null;

			llPlayback[trgId] = new LinearLayout(this);
			llPlayback[trgId].setOrientation(LinearLayout.HORIZONTAL);
			llPlayback[trgId].setBackgroundResource(R.color.dev_item_bg);
			llPlayback[trgId].setPadding(sc(12), sc(18), 0, 0);
			// Playback controls start hidden and reuse the push column's layout params.
			llPlayback[trgId].setVisibility(View.GONE);

			ivPlaybackBtn[trgId] = new ImageView(this);
			ivPlaybackBtn[trgId]
					.setBackgroundResource(R.drawable.btn_playback_device);
			llPlayback[trgId].addView(ivPlaybackBtn[trgId], E1_PB);
			llListItem[trgId].addView(llPlayback[trgId], E_PUSH);

			rlListItem[trgId] = new RelativeLayout(this);
			rlListItem[trgId].setId(trgId);
			rlListItem[trgId].setBackgroundResource(R.color.dev_item_pb_bg);
			rlListItem[trgId].addView(llListItem[trgId], A_ITEM);

			// Every device adds its row and divider here, folders included. Folders at the main
			// layer are only set to GONE, so positions in the list still follow oo.
			llContentList.addView(rlListItem[trgId], R_ITEM);

			ivDivider[trgId] = new ImageView(this);
			ivDivider[trgId].setId(trgId);
			ivDivider[trgId]
					.setBackgroundResource(R.drawable.device_item_divider);
			llContentList.addView(ivDivider[trgId], F_DIVIDER);

			if (GroupKey == 0 && oo[trgId].IsFolder) { // hide folders at
														// main layer
				rlListItem[trgId].setVisibility(View.GONE);
				ivDivider[trgId].setVisibility(View.GONE);
			}

		} catch (RuntimeException ex) {
			PelmetraLib.ELog(this, "startContentItem()", ex);
		} catch (Exception ex) {
			PelmetraLib.ELog(this, "startContentItem()", ex);
		}
	}
	
	public static boolean LiveReloginFlag = false;	///<true for re-login
	public static boolean HttpPushFlag = false;
	private int TouchItemIndex = -1;
	public boolean touchEditFlag = false;
	private boolean touchShowItemCmdList = false;
	private List<Integer> listNatt = new ArrayList<Integer>();
	private boolean NATT_LOCK = false;
	
    private SnapTask snaptask;
    private Snap793 snap02;
    private Snap793 snap03;
    private Snap793 snap04;
    private AutoUpgradeTask autoUpgradeTask;
    private ToggleButton tbPushStatus[];
    private int PreviewEmptyColor;
	
	private boolean isLiveWaitThreadRun = false;

	Handler checkTryNattConnectHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// what = slot whose NATT connection is tried again.
			if (oo == null || msg.what >= oo.length || TryLoginFlag) return;
			TRY_METHOD = 9;
			TryLoginFlag = true;
			StartTryLogin(msg.what);
		}
	};
	private Handler checkToShowItemCmdListHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// what = touch key: still the latest touch and the finger still down -> the item menu.
			if (msg.what != myKey - 1 || TouchItemIndex == -1 || touchEditFlag) return;
			touchEditFlag = true;
			displayItemTouchDownBg(TouchItemIndex, false);
			ShowItemCmdList();
		}
	};

	/***********************************************************
	 * Private Function
	 ***********************************************************/
	/**
	 * Display content item preview image
	 * @param posi		Display index position
	 * @param bm		Preview image, null for empty
	 */
	private void showContentItemPreview(int posi, Bitmap bm) {
		try {
			// Multi-channel items hide the single preview and fill a 2x2 grid. This call fills
			// channel 1 and starts the fetch for channel 2.
			if(oo[posi].VideoChNum > 1) {
				ivPreview[posi].setVisibility(View.GONE);
				ll793Row1[posi].setVisibility(View.VISIBLE);
				ll793Row2[posi].setVisibility(View.VISIBLE);
				if(bm == null) {
					ivPreview1[posi].setImageResource(PreviewEmptyColor);
				} else {
					ivPreview1[posi].setImageBitmap(bm);
				}
				snap02 = new Snap793();
				PelmetraLib.executeAsyncTask(snap02, new Integer[] {posi, 2});
			} else {
				if (bm != null) {
					ivPreview[posi].setImageBitmap(bm);
				}
			}
		} catch (RuntimeException e) {
			PelmetraLib.ELog(this, "showContentItemPreview("+posi+")", e);
		} catch (Exception e) {
			PelmetraLib.ELog(this, "showContentItemPreview("+posi+")", e);
		}
	}

	/**
	 * Display one channel preview of a multi-channel item, then request the next channel
	 * @param posi		Display index position
	 * @param ch		Channel number (2..4)
	 * @param bm		Preview image, null for empty
	 */
	private void showContentItemPreview(int posi, int ch, Bitmap bm) {
		try {
			// Each channel result requests the next one (2 then 3 then 4). Channel 4 ends the
			// chain.
			if (ch == 2) {
				if (bm == null) {
					ivPreview2[posi].setImageResource(PreviewEmptyColor);
				} else {
					ivPreview2[posi].setImageBitmap(bm);
				}
				snap03 = new Snap793();
				PelmetraLib.executeAsyncTask(snap03, new Integer[] {posi, 3});
			} else if (ch == 3) {
				if (bm == null) {
					ivPreview3[posi].setImageResource(PreviewEmptyColor);
				} else {
					ivPreview3[posi].setImageBitmap(bm);
				}
				snap04 = new Snap793();
				PelmetraLib.executeAsyncTask(snap04, new Integer[] {posi, 4});
			} else {
				if (bm == null) {
					ivPreview4[posi].setImageResource(PreviewEmptyColor);
				} else {
					ivPreview4[posi].setImageBitmap(bm);
				}
			}
		} catch (RuntimeException e) {
			PelmetraLib.ELog(this, "showContentItemPreview("+posi+")", e);
		} catch (Exception e) {
			PelmetraLib.ELog(this, "showContentItemPreview("+posi+")", e);
		}
	}

	private void checkTryNattConnect(int posi) {
		Log.i("KKK", "checkTryNattConnect()");
		// -1 re-queues every pending NATT index unless NATT_LOCK is set. The index travels as the
		// message code, delayed 800 ms.
		if (posi == -1) {
			if (listNatt.size() > 0 && !NATT_LOCK) {
				Log.i("KKK", "checkTryNattConnect() >>>>> ");
				for (int i : listNatt) {
					checkTryNattConnectHandler.sendEmptyMessageDelayed(i, 800);
				}				
			}
		} else {
			checkTryNattConnectHandler.sendEmptyMessageDelayed(posi, 800);
		}
	}
		
	/**
	 * Get snapshot for connection item preview
	 * @param posi	Display index position
	 */
    private void getSnapshot(int posi) {
		try {
			// Hybrid devices need their capability fetched before snapshot parameters can be
			// built.
			if (oo[posi].IsHybrid && !oo[posi].IsHybridGotCapability) {
				PelmetraLib.executeAsyncTask(new CapabilityTask(), new Integer[] {posi});
			} else {
				String snapshotParam = PelmetraLib.getSnapshotParam(oo[posi], 1);
				snaptask = new SnapTask();
			    PelmetraLib.executeAsyncTask(snaptask,
			    		new String[] {posi+"", snapshotParam});
			}
		} catch (RuntimeException e) {
			PelmetraLib.ELog(this, "getSnapshot("+posi+")", e);
		} catch (Exception e) {
			PelmetraLib.ELog(this, "getSnapshot("+posi+")", e);
		}
    }
    
	/***********************************************************
	 * CLICK EVENT
	 ***********************************************************/
	
	/**
	 * Get the device name of the cloud item with the given uuid
	 */
	private String GetCloudTitle(String uuid) {
		for (int i = 0; i < ListNum; i++) {
			if (oo[i].IsCloud && oo[i].co.uuid.equals(uuid)) {
				return oo[i].co.device_name;
			}
		}
		// Falls back to the generic alert title when no cloud item has this uuid.
		return getString(R.string.alert);
	}
	private void GoToCloudLive(String uuid) {
		for (int i = 0; i < ListNum; i++) {
			if (oo[i].IsCloud && oo[i].co.uuid.equals(uuid)) {
				LOG(LL.I,"Got uuid, go touch to Login then upgrade.");
				TRY_METHOD = 5;
				// LoginMethod 3 goes through the try-login path with TRY_METHOD 5. Other items
				// start the upgrade at once, with a copy kept in no.
				if (oo[i].LoginMethod == 3) {
					TryLoginFlag = true;
					StartTryLogin(i);
				} else {
					Log.v("KKK","GoToCloudLive -> autoUpgradeTask");
					no = PelmetraLib.getLiveOO_clone(oo[i]);	//record oo[i]
					autoUpgradeTask = new AutoUpgradeTask();
					PelmetraLib.executeAsyncTask(autoUpgradeTask, new String[] {"AutoUpgrade", "1", oo[i].uniqueId, "0"});
				}
				break;
			}
		}
	}

	/**
	 * Matches ids ignoring case, scans all of oo rather than ListNum, and returns -1 when none
	 * match.
	 */
	private int getContentListIndex(String id) {
		for (int i=0; i<oo.length; i++) {
			if (oo[i].uniqueId.equalsIgnoreCase(id)) {
				return i;
			}
		}
		return -1;
	}

	private void setContentListPadding(int offset) {
		if (llContentList != null) {
			// Negative offsets are clamped to 0 first.
			if (offset < 0) {
				offset = 0;
			}
			int padding = offset + sc(-192);
			llContentList.setPadding(llContentList.getPaddingLeft(), padding,
					llContentList.getPaddingRight(), llContentList.getPaddingBottom());
		}
	}
	public void contentTouchDown(int posi) {
		try {
			touchEditFlag = false;
			touchShowItemCmdList = false;
			editSelectedIndex = posi;
			TouchItemIndex = posi; 	///<record touch item
			displayItemTouchDownBg(posi, true);
			GetListSelectedIndex();
			waitforLongClickItem();
		} catch (RuntimeException e) {
			PelmetraLib.ELog(this, "contentTouchDown("+posi+")", e);
		} catch (Exception e) {
			PelmetraLib.ELog(this, "contentTouchDown("+posi+")", e);
		}
	}
	private void GetListSelectedIndex() {
		if (GroupKey == 0) {
			// With GroupKey 0 the saved index is the display index minus the count from
			// GetCloudNumOf. For example, display 5 with a count of 2 gives 3.
			oo[editSelectedIndex].ListSelectedIndex = editSelectedIndex-GetCloudNumOf(editSelectedIndex);
		} else if (GroupKey == 1) {
			// With GroupKey 1 the saved list is split on "###KELVIN###" and the piece before the
			// first marker is skipped; fields are split on "@@@KELVIN@@@", and field 13 holds the
			// folder path. Entries with 13 fields or fewer belong to the root. j counts only
			// entries in the current folder, so ListSelectedIndex becomes the index in the whole
			// saved list. For example, if the 2nd item of the current folder is saved 5th, it gets
			// 4.
			String arrStr[] = pref_device_list.split("###KELVIN###");
			for (int i=1, j=0; i<arrStr.length; i++) {
				String value[] = arrStr[i].split("@@@KELVIN@@@");
				if ((value.length <= 13 && CurrentFolderPath.equals("")) 
						|| (value.length > 13 && CurrentFolderPath.equals(value[13]))) {
					if (editSelectedIndex-GetCloudNumOf(editSelectedIndex) == j) {
						oo[editSelectedIndex].ListSelectedIndex = i-1;
						break;
					}
					j++;
				}
			}
		}
	}

	private void waitforLongClickItem() {
		// Each touch-down gets a new key, sent as the message code after 1 s.
		final int key = myKey++;
	    new Thread(new Runnable() {
            public void run(){
                try {                   
                	Thread.sleep(1000);	///<sleep 1 second
                	checkToShowItemCmdListHandler.sendEmptyMessage(key);
                }catch(Exception e){}
            }
	    }).start();
	}
	private void ShowItemCmdList() {
		LiveOO tab = oo[editSelectedIndex];
		if (tab == null) return;
		
    	no = PelmetraLib.getLiveOO_clone(tab);	///<record selected item
    	// 7 is the most entries any item can get: live view, move, edit, playback, guard, push
    	// status and export.
    	String[] menulist = new String[7];
    	if (tab.IsFolder) {
			menulist[0] = getString(R.string.diaRename);
		} else {
			menulist[0] = getString(R.string.diaLiveView);
		}
    	int i = 1;
    	if (tab.IsFolder || (GroupKey==1 && !tab.IsCloud)) {
    		menulist[i] = getString(R.string.diaMove);
    		i++;
    	}
    	if (!tab.IsFolder) {
    		menulist[i] = getString(R.string.diaEdit);
			i++;
		}
		if (!tab.IsFolder) {
			menulist[i] = getString(R.string.diaPlayback);
			i++;
			menulist[i] = getString(R.string.guard);
			i++;
			menulist[i] = getString(R.string.DevPushStatus);
			i++;
		}
		if (!tab.IsCloud) {
			menulist[i] = getString(R.string.diaExport);
			i++;
		}
    	// Trimmed to the entries actually filled, since the count depends on folder, cloud and
    	// GroupKey.
    	final String ListStr[] = new String[i];
    	System.arraycopy(menulist, 0, ListStr, 0, i);
		PelmetraLib.NewAlertDialogBuilder(this)
		.setTitle(tab.Title)
		.setItems(ListStr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The choice is matched by label, not position, because the option list changes
				// per item.
				if (ListStr[which].equals(getString(R.string.diaLiveView))) {
					GotoLiveLogin(true);
				} else if (ListStr[which].equals(getString(R.string.diaEdit))) {
					goDeviceDetailForm();
				} else if (ListStr[which].equals(getString(R.string.diaMove))) {
					dialogMove(false);
				} else if (ListStr[which].equals(getString(R.string.diaPlayback))) {
			    	clickPbBtnItem(editSelectedIndex);
				} else if (ListStr[which].equals(getString(R.string.diaExport))) {
					SingleItemToExport();
				} else if (ListStr[which].equals(getString(R.string.diaRename))) {
					dialogRenameFolder();
				} else if (ListStr[which].equals(getString(R.string.guard))) {
					ToggleButton tb = tbPushVideo[editSelectedIndex];
					// Flips the toggle as a tap would before applying it; the paths in
					// setPushVideo that refuse the change flip it back.
					tb.setChecked(!tb.isChecked());
					setPushVideo(editSelectedIndex, tb);
				} else if (ListStr[which].equals(getString(R.string.DevPushStatus))) {
					ToggleButton tb = tbPushStatus[editSelectedIndex];
					if (tb != null) {
						tb.setChecked(!tb.isChecked());
						setPushStatus(editSelectedIndex, tb);
					}
				}
			}
		})
		.show();
	}
	
	/**
	 * Display item call back background color 
	 * @param posi		Display position
	 * @param touchDown	Touch down bg color for true
	 */
	public void displayItemTouchDownBg(int posi, boolean touchDown) {
		// Positions outside oo are ignored. A push status row may be absent, so it is checked for
		// null.
		if (posi >= 0 && posi < oo.length) {
			int color = touchDown?R.color.item_down_light_gray:R.color.dev_item_bg;
			llPreview[posi].setBackgroundResource(color);
			llDevInfo[posi].setBackgroundResource(color);
			llPushVideo[posi].setBackgroundResource(color);
			if (llPushStatus[posi] != null) {
				llPushStatus[posi].setBackgroundResource(color);
			}
		}
	}
	
	/**
	 * Content item call back background: default main color
	 */
	public void contentTouchUp() {
		try {
			LOG(LL.V, "contentTouchUp() TouchItemIndex="+ TouchItemIndex);
			int posi = TouchItemIndex;
			// -1 means no item is being touched.
			if (posi == -1) 
				return;
			
			if (llListItem[posi] != null) {
				displayItemTouchDownBg(posi, false);
			}
			// Set once the touch was taken over by editing, so the tap action is skipped.
			if (touchEditFlag) 
				return;
			
			if (oo == null || oo[posi] == null) 
				return;

			// Items beyond this version's connection limit only prompt an upgrade.
			if (posi >= MAX_ITEM_NUM) {
				updBtnStatus(0);
				confirmUpdate2Plus();
				return;
			}
			
			LiveOO tab = oo[posi];
			if (tab.IsFolder) {
				// Folder paths join nested titles with "%%%KELVIN%%%", e.g. "A" then "A%%%KELVIN%%%B";
				// "" is the root.
				if (CurrentFolderPath.equals("")) {
					CurrentFolderPath = oo[posi].Title;
				} else {
					CurrentFolderPath = CurrentFolderPath+"%%%KELVIN%%%"+oo[posi].Title;
				}
				LOG(LL.V, "Goto folder -> "+CurrentFolderPath);
				refresh();
			} else {
				// In playback mode a tap opens playback, but not while a login attempt is pending.
				if (enPlaybackFlag) {
					if (TryLoginFlag == false) {
						clickPbBtnItem(posi);
					}
				} else {
					GotoLiveLogin(true);
				}
			} 
		} catch (RuntimeException e) {
			PelmetraLib.ELog(this, "contentTouchUp()", e);
		} catch (Exception e) {
			PelmetraLib.ELog(this, "contentTouchUp()", e);
		}
	}
	/**
	 * Go to live view of the selected item
	 */
	private void GotoLiveLogin(boolean checkNet) {
		if (!tool.isNetworkConnected(this, true)) {
			return;
		}
		int item = editSelectedIndex;
    	updBtnStatus(0);
    	IsHomeKey = false;
    	if (arrNotSupport[item]) {
			showEagleEyesWebSite(R.string.devNoSupportFunc, "http://www.devicemaker.example");
    	} else if (oo[editSelectedIndex].IsHddClearing) {
			PelmetraLib.showAlarmDialog(this, R.string.alert, R.string.errHddClear);
    	} else {
			TRY_METHOD = 0;
			Log.v("AAA","DevideList GotoLiveLogin()...");
			// HD mode logs in through mHD on this screen and never starts LiveViewMobile. A result
			// of 2 means the connection is a duplicate.
			if (HD_MODE) {
			 	oo[editSelectedIndex].ListAllSelectedIndex = editSelectedIndex;
		    	LiveOO diff_tab0 = PelmetraLib.getLiveOO_clone(oo[editSelectedIndex]);
		    	if (mHD.HdLogin(diff_tab0) == 2) {
		    		PelmetraLib.showToast(this, String.format(getString(R.string.msg_conn_duplicate), diff_tab0.Title));
		    	}
		    	return;
		    }
		    // Only one wait thread may run at a time; further taps are dropped meanwhile.
		    if (isLiveWaitThreadRun) {
		    	return;
		    }
		    if (LiveViewMobile.LivingFlag) {
		    	// wait until the previous live view has logged out
		    	Log.v("AAA","DeviceList LiveViewMobile.LivingFlag=true, LiveReloginFlag=" + LiveReloginFlag);
		    	isLiveWaitThreadRun = true;
				showLoadingDialog(true);
		    	new Thread(new Runnable() {
					public void run() {
						try {
							// Waits at most 10 x 300 ms, about 3 s, for the previous live view to
							// clear LivingFlag. If it is still set, nothing is launched.
							int k = 10;
							while (LiveViewMobile.LivingFlag && k > 0) {
								Thread.sleep(300);
								k--;
								LOG(LL.I, "wait for Logout! k=" + k);
								Log.i("AAA", "DevideList wait for Logout! k=" + k);
							}
							Log.i("AAA","DeviceList LiveViewMobile.LivingFlag = " + LiveViewMobile.LivingFlag);
							if (!LiveViewMobile.LivingFlag) {
								PelmetraLib.setLiveOO_clone(oo[editSelectedIndex]);
								Log.v("AAA","DevideList startActivity()...");
								PelmetraLib.mLiveOO.isDeviceAlive = false;
								LiveViewMobile.directLiveFlag = true;
								startActivityForResult(new Intent(mContext, LiveViewMobile.class), 101);
							}		
						} catch (Exception e) {
						} finally {
							// Cleared in finally so a failed or timed-out wait does not block
							// later taps.
							isLiveWaitThreadRun = false;
						}
					}
				}).start();
		    	return;
		    }

			PelmetraLib.setLiveOO_clone(oo[editSelectedIndex]);
			PelmetraLib.mLiveOO.isDeviceAlive = false;
			LOG(">>>>> DeviceList startActivity() cnt="+LiveViewMobile.createCnt+" LivingFlag="+LiveViewMobile.LivingFlag);
			LiveViewMobile.directLiveFlag = true;
			startActivityForResult(new Intent(this, LiveViewMobile.class), 101);
			// Set right after launching, so a tap before logout goes through the wait path above.
			LiveViewMobile.LivingFlag = true;
    	}
	}
	
	public void confirmUpdate2Plus() {
		if (EagleEyes.IsUpgradePlus) {
			PelmetraLib.NewAlertDialogBuilder(this)
			.setTitle(R.string.confirm)
			.setMessage(R.string.upToPlus)
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
			})
			.setNeutralButton(R.string.moreDetail, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					IsHomeKey = false;
			        Intent intent = new Intent(Intent.ACTION_VIEW);
			        intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.example.viewer.plus"));
			        startActivity(intent);
				}
			})
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					IsHomeKey = false;
			        Intent intent = new Intent(Intent.ACTION_VIEW);
			        intent.setData(Uri.parse("market://details?id=com.example.viewer.plus"));
			        startActivity(intent);
				}
			})
			.show();
		}
	}

	/**
	 * Push Status switch
	 * @param posi	Display position
	 * @param tb	ToggleButton
	 */
	private void setPushStatus(int posi, ToggleButton tb) {
		if (!tool.isNetworkConnected(this, true)) {
			return;
		}
		try {
			// The tap has already flipped the toggle, so it is flipped back before prompting the
			// upgrade.
			if (posi >= MAX_ITEM_NUM) {
				tb.setChecked(!tb.isChecked());
				confirmUpdate2Plus();
				return;
			}
			if (oo[posi].IsSupportPushStatus) {
				// HTTP push needs a stored token; without one the toggle is flipped back.
				if (HttpPushFlag && getPrefHttpTokenID()==null) {
					PelmetraLib.showToast(this, R.string.push_server_disconn);
					tb.setChecked(!tb.isChecked());
					return;
				}
				showLoadingDialog(true);
				LOG(LL.V,"oo["+posi+"].IsCLoud = " + oo[posi].IsCloud);
				// Disabled so it cannot be tapped again while the login attempt runs.
				tb.setEnabled(false);

				// 2 selects the push status branch after login (see TRY_METHOD).
				TRY_METHOD = 2;
				TryLoginFlag = true;
				StartTryLogin(posi);
			} else {
				// Forced off because the device cannot push.
				tb.setChecked(false);
				showEagleEyesWebSite(R.string.devNoSupportPush, "http://www.devicemaker.example");
			}
		} catch (RuntimeException e) {
			PelmetraLib.ELog(this, "setPushStatus("+posi+")", e);
		} catch (Exception e) {
			PelmetraLib.ELog(this, "setPushStatus("+posi+")", e);
		}
	}
	private void setPushVideo(int posi, ToggleButton tb) {		
		if (!tool.isNetworkConnected(this, true)) {
			// Unlike setPushStatus, an offline tap is reverted here.
			tb.setChecked(!tb.isChecked());
			return;
		}
		try {
			if (posi >= MAX_ITEM_NUM) {
				tb.setChecked(!tb.isChecked());
				confirmUpdate2Plus();
				return;
			}
			if (oo[posi].IsSupportPushVideo) {
				if (HttpPushFlag && getPrefHttpTokenID()==null) {
					PelmetraLib.showToast(this, R.string.push_server_disconn);
					tb.setChecked(!tb.isChecked());
					return;
				}
				showLoadingDialog(true);
				LOG(LL.V,"oo["+posi+"].IsCLoud = " + oo[posi].IsCloud);
				tb.setEnabled(false);
				
				// 1 selects the push video branch after login.
				TRY_METHOD = 1;
				TryLoginFlag = true;
				StartTryLogin(posi);
			} else {
				tb.setChecked(false);
				showEagleEyesWebSite(R.string.devNoSupportPush, "http://www.devicemaker.example");
			}
		} catch (RuntimeException e) {
			PelmetraLib.ELog(this, "setPushVideo("+posi+")", e);
		} catch (Exception e) {
			PelmetraLib.ELog(this, "setPushVideo("+posi+")", e);
		}
	}

	/**
	 * Get the alarm system state of a device: cloud devices log in first
	 * @param posi	Display position
	 */
	private void getDvrArm(int posi) {
		// Cloud devices log in first with TRY_METHOD 6. Others are queried at once, with a copy
		// kept in no.
		if (oo[posi].IsCloud) {
			showLoadingDialog(true);
			TryLoginFlag = true;
			TRY_METHOD = 6;
			StartTryLogin(posi);
		} else {
			no = PelmetraLib.getLiveOO_clone(oo[posi]);	///<record oo[posi]
			PelmetraLib.executeAsyncTask(new GetAlarmSystemTask(), new Integer[] {posi});
		}
	}
    private PushVideoOffTask pushVideoOffTask;
    private String tmpURI;
    private String tmpUserPass;
    private boolean tmpNewPushMethod;
    int iNewVersionMode;

    private void checkHasNewVersion(int index) {
        showLoadingDialog(true);
        if (!oo[index].IsCloud && !oo[index].IsQRCode) {
            if (oo[index].IsQRCode) {
                no = PelmetraLib.getLiveOO_clone(oo[index]);
                connNATT(index);
            } else {
                // no is read later by showHasNewVersion and closeHasNewVersion, so it is set
                // before the task starts.
                no = PelmetraLib.getLiveOO_clone(oo[index]);
                iNewVersionMode = 1;
                // CheckNewVersion | 1 | cookie (device uniqueId) | 1
                PelmetraLib.executeAsyncTask(autoUpgradeTask = new AutoUpgradeTask(),
                        new String[]{"CheckNewVersion", "1", oo[index].uniqueId, "1"});
            }
        } else {
            // Cloud and QR-code devices are not checked here directly; they go through
            // StartTryLogin with TRY_METHOD 8 (setDvrArm uses 7).
            TryLoginFlag = true;
            TRY_METHOD = 8;
            StartTryLogin(index);
        }
    }

    private void showHasNewVersion(String newVersion, int itemIndex) {
        String message = PelmetraLib.ReplaceString(mContext.getString(R.string.newFwUpgrade), "%newfw%", newVersion);
        PelmetraLib.NewAlertDialogBuilder(mContext).setTitle(no.Title).setMessage(message)
                .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeviceList list = DeviceList.this;
                // Skipping closes the NATT connection opened for no.
                list.CloseNattConn(list.no.co.uuid);
            }
        }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeviceList.this.autoUpgradeTask = new AutoUpgradeTask();
                // Each upgrade runs on a new task instance, stored in autoUpgradeTask.
                PelmetraLib.executeAsyncTask(DeviceList.this.autoUpgradeTask,
                        new String[]{"AutoUpgrade", "1", DeviceList.oo[itemIndex].uniqueId, "1"});
            }
        }).show();
    }

    private void closeHasNewVersion() {
        // Clears the flag on no, stores it as extra data and redraws the list.
        no.HasNewVersion = false;
        PelmetraLib.SetDeviceExtraDataPref(mContext, 5, no);
        refresh();
    }

    private void setDvrArm(int index) {
        showLoadingDialog(true);
        if (oo[index].IsCloud) {
            TryLoginFlag = true;
            TRY_METHOD = 7;
            StartTryLogin(index);
        } else {
            // Local devices are armed directly; the task receives the index, and no holds the
            // clone.
            no = PelmetraLib.getLiveOO_clone(oo[index]);
            PelmetraLib.executeAsyncTask(new SetAlarmSystemTask(), new Integer[]{index});
        }
    }

    private void setNewPushPref(int index) {
        try {
            int cloudNum = GetCloudNumOf(index);
            String[] devices = this.arrDevice;
            // oo also holds cloud devices, but arrDevice holds only the local records, and
            // arrDevice[0] is the empty text before the first "###KELVIN###". For example, index 4
            // with 2 cloud devices before it gives prefIndex 2, which is arrDevice[3].
            int prefIndex = index - cloudNum;
            String item;
            // Put a blank between adjacent separators so that empty fields survive split()
            for (item = devices[prefIndex + 1]; item.indexOf("@@@KELVIN@@@@@@KELVIN@@@") >= 0; item = item.replace("@@@KELVIN@@@@@@KELVIN@@@",
                    "@@@KELVIN@@@ @@@KELVIN@@@")) {}
            String[] fields = item.split("@@@KELVIN@@@");
            for (int f = 0; f < fields.length; f++) {
                fields[f] = fields[f].trim();
            }
            String newItem = fields[0];
            for (int f = 1; f < fields.length; f++) {
                // Field 10 is rewritten with NewPushMethod and field 5 with the current MAC. Field
                // 0 is kept as the first field.
                if (f == 10) {
                    newItem = newItem + "@@@KELVIN@@@" + oo[index].NewPushMethod;
                } else if (f == 5) {
                    newItem = newItem + "@@@KELVIN@@@" + oo[index].MAC;
                } else {
                    newItem = newItem + "@@@KELVIN@@@" + fields[f];
                }
            }
            // In folder view only pref_device_list is rebuilt, and arrDevice keeps the old record.
            if (GroupKey == 1) {
                updatePrefWithFolder(index, newItem);
            } else {
                String list = "";
                // The loop starts at 1 to skip the empty lead element. The rebuilt list keeps a
                // leading separator, so the format is unchanged.
                for (int d = 1; d < this.arrDevice.length; d++) {
                    if (d - 1 == prefIndex) {
                        list = list + "###KELVIN###" + newItem;
                        this.arrDevice[d] = newItem;
                    } else {
                        list = list + "###KELVIN###" + this.arrDevice[d];
                    }
                }
                pref_device_list = list;
            }
            LOG(TypeDefine.LL.V, "111 setNewPushPref()");
            setPrefDeviceList();
        } catch (RuntimeException e) {
            PelmetraLib.ELog(this, "setNewPushPref(" + index + ")", e);
        } catch (Exception e) {
            PelmetraLib.ELog(this, "setNewPushPref(" + index + ")", e);
        }
    }

    private String getFolderItems(int index) {
        // Nested folder paths are joined with "%%%KELVIN%%%"; a device in the root has no prefix.
        String folderPath = new StringBuilder().append(!CurrentFolderPath.equals("") ? CurrentFolderPath + "%%%KELVIN%%%" : "")
                .append(oo[index].Title).toString();
        String[] items = pref_device_list.split("###KELVIN###");
        int count = 0;
        for (int n = 1; n < items.length; n++) {
            String[] fields = items[n].split("@@@KELVIN@@@");
            // Field 13 holds the folder path. Records with 13 or fewer fields are in no folder and
            // are not counted.
            if (fields.length > 13 && IsSameFolder(fields[13], folderPath)) {
                count++;
            }
        }
        // Counts of 0 and 1 use the singular string.
        return new StringBuilder().append(count).append(" ").append(getString(count < 2 ? R.string.item : R.string.items))
                .toString();
    }

    // Replaces the index-th entry of the current folder in pref_device_list
    private void updatePrefWithFolder(int index, String newItem) {
        String[] items = pref_device_list.split("###KELVIN###");
        String list = "";
        int folderIndex = 0;
        for (int n = 1; n < items.length; n++) {
            String[] fields = items[n].split("@@@KELVIN@@@");
            int length = fields.length;
            boolean replace;
            // A record with no field 13 belongs to the root. folderIndex counts only records in
            // the current folder, so index is a position within that folder. Matching here uses
            // equals(), while getFolderItems uses IsSameFolder.
            if (length <= 13 && CurrentFolderPath.equals("") || length > 13 && CurrentFolderPath.equals(fields[13])) {
                replace = index == folderIndex;
                folderIndex++;
            } else {
                replace = false;
            }
            if (replace) {
                list = list + "###KELVIN###" + newItem;
            } else {
                list = list + "###KELVIN###" + items[n];
            }
        }
        pref_device_list = list;
    }

    // Number of cloud devices listed before the given index in the root folder
    private int GetCloudNumOf(int index) {
        // Cloud devices are counted only in the root folder; inside a folder the offset is always
        // 0.
        boolean hasCloud = HasCloudDevice;
        int count = 0;
        if (hasCloud && CurrentFolderPath.equals("")) {
            int cloudCount = 0;
            for (; count < index; count++) {
                if (oo[count].IsCloud) {
                    cloudCount++;
                }
            }
            count = cloudCount;
        }
        return count;
    }

    /**
     * Maps a position among non-cloud devices to its index in oo. For example, with oo = [cloud,
     * A, cloud, B], normalIndex 1 gives 3. It returns 0 when there are not enough non-cloud
     * devices.
     */
    private int GetAllDeviceIndexByNormalIndex(int normalIndex) {
        int result = 0;
        int n = 0;
        int normalCount = 0;
        while (true) {
            LiveOO[] devices = DeviceList.oo;
            if (n >= devices.length) {
                return result;
            }
            if (!devices[n].IsCloud && ++normalCount > normalIndex) {
                break;
            }
            n++;
        }
        result = n;
        return result;
    }

    // field 6 toggles PushVideoEnable, any other field PushStatusEnable
    private void setToggleBtn(int index, int field) {
        try {
            int cloudNum = GetCloudNumOf(index);
            String trueStr = "true";
            if (field == 6) {
                LiveOO device = DeviceList.oo[index];
                // Any value other than "false", including an empty one, counts as on and becomes
                // "false".
                device.PushVideoEnable = !device.PushVideoEnable.equals("false") ? "false" : trueStr;
            } else {
                LiveOO device = DeviceList.oo[index];
                device.PushStatusEnable = !device.PushStatusEnable.equals("false") ? "false" : trueStr;
            }
            LOG("setToggleBtn(" + index + ") oo[" + index + "].PushVideoEnable=" + DeviceList.oo[index].PushVideoEnable);
            String[] devices = this.arrDevice;
            int prefIndex = index - cloudNum;
            String item;
            // The same blank-insertion loop as in setNewPushPref. replace() does not overlap, so
            // three adjacent separators need a second pass; that is why it loops until none are
            // left.
            for (item = devices[prefIndex + 1]; item.indexOf("@@@KELVIN@@@@@@KELVIN@@@") >= 0; item = item.replace("@@@KELVIN@@@@@@KELVIN@@@",
                    "@@@KELVIN@@@ @@@KELVIN@@@")) {}
            // Inserted blanks are trimmed back to "". A trailing empty field is still dropped by
            // split(), so fields can be shorter than the stored record.
            String[] fields = item.split("@@@KELVIN@@@");
            for (int f = 0; f < fields.length; f++) {
                fields[f] = fields[f].trim();
            }
            String newItem = fields[0];
            for (int f = 1; f < fields.length; f++) {
                if (f == field) {
                    if (field == 6) {
                        newItem = newItem + "@@@KELVIN@@@" + DeviceList.oo[index].PushVideoEnable;
                    } else {
                        newItem = newItem + "@@@KELVIN@@@" + DeviceList.oo[index].PushStatusEnable;
                    }
                } else {
                    newItem = newItem + "@@@KELVIN@@@" + fields[f];
                }
            }
            if (GroupKey == 1) {
                updatePrefWithFolder(index, newItem);
            } else {
                String list = "";
                for (int d = 1; d < this.arrDevice.length; d++) {
                    if (d - 1 == prefIndex) {
                        list = list + "###KELVIN###" + newItem;
                        this.arrDevice[d] = newItem;
                    } else {
                        list = list + "###KELVIN###" + this.arrDevice[d];
                    }
                }
                pref_device_list = list;
            }
            LOG(TypeDefine.LL.V, "333 setToggleBtn()");
            setPrefDeviceList();
        } catch (RuntimeException e) {
            PelmetraLib.ELog(this, "setToggleBtn(" + index + ")", e);
        } catch (Exception e) {
            PelmetraLib.ELog(this, "setToggleBtn(" + index + ")", e);
        }
    }

    private void ResetAllPush() {
        String list = "";
        try {
            getPrefDeviceList();
            // With no stored list there is nothing to reset and nothing is written.
            if (pref_device_list.equals("")) {
                return;
            }
            String[] items = pref_device_list.split("###KELVIN###");
            for (int n = 1; n < items.length; n++) {
                String item;
                for (item = items[n]; item.indexOf("@@@KELVIN@@@@@@KELVIN@@@") >= 0; item = item.replace("@@@KELVIN@@@@@@KELVIN@@@",
                        "@@@KELVIN@@@ @@@KELVIN@@@")) {}
                String[] fields = item.split("@@@KELVIN@@@");
                for (int f = 0; f < fields.length; f++) {
                    fields[f] = fields[f].trim();
                }
                // Push flags are in fields 6 and 11. Records with neither flag true are copied as
                // they were stored, untrimmed. A record with fewer than 12 fields throws here; the
                // catch logs it and nothing is saved.
                if (!"true".equals(fields[6]) && !"true".equals(fields[11])) {
                    list = list + "###KELVIN###" + items[n];
                } else {
                    String newItem = fields[0];
                    for (int f = 1; f < fields.length; f++) {
                        if (f != 6 && f != 11) {
                            newItem = newItem + "@@@KELVIN@@@" + fields[f];
                        } else {
                            newItem = newItem + "@@@KELVIN@@@false";
                        }
                    }
                    list = list + "###KELVIN###" + newItem;
                }
            }
            pref_device_list = list;
            PelmetraLib.LOGBYGRACE(TypeDefine.LL.I, GRACE_LOG_TAG,
                    "DeviceList ResetAllPush...pref_device_list=" + pref_device_list);
            setPrefDeviceList();
        } catch (Exception e) {
            PelmetraLib.ELog(this, "ResetAllPush()", e);
        }
    }

    private void ResetAllCloudPush() {
        String list = "";
        try {
            // Cloud records are kept under their own key, apart from pref_device_list, and
            // commit() writes them synchronously.
            String pref = settings.getString("PELMETRA_CLOUD_DEV_BY_ALDEN", "");
            if (pref.equals("")) {
                return;
            }
            String[] items = pref.split("###ALDEN###");
            for (int n = 1; n < items.length; n++) {
                String[] fields = items[n].split("@@@ALDEN@@@");
                if (!"true".equals(fields[6]) && !"true".equals(fields[11])) {
                    list = list + "###ALDEN###" + items[n];
                } else {
                    String newItem = fields[0];
                    for (int f = 1; f < fields.length; f++) {
                        if (f != 6 && f != 11) {
                            newItem = newItem + "@@@ALDEN@@@" + fields[f];
                        } else {
                            newItem = newItem + "@@@ALDEN@@@false";
                        }
                    }
                    list = list + "###ALDEN###" + newItem;
                }
            }
            settings.edit().putString("PELMETRA_CLOUD_DEV_BY_ALDEN", list).commit();
        } catch (Exception e) {
            PelmetraLib.ELog(this, "ResetAllCloudPush()", e);
        }
    }

    private void setCloudToggleBtn(int index, int field) {
        String list = "";
        try {
            String uuid = DeviceList.oo[index].co.uuid;
            String trueStr = "true";
            if (field == 6) {
                LiveOO device = DeviceList.oo[index];
                device.PushVideoEnable = !device.PushVideoEnable.equals("false") ? "false" : trueStr;
            } else {
                LiveOO device = DeviceList.oo[index];
                device.PushStatusEnable = !device.PushStatusEnable.equals("false") ? "false" : trueStr;
            }
            LOG("setCloudToggleBtn(" + index + ") -> " + DeviceList.oo[index].PushVideoEnable + "  uuid=" + uuid);
            String[] items = settings.getString("PELMETRA_CLOUD_DEV_BY_ALDEN", "").split("###ALDEN###");
            for (int n = 1; n < items.length; n++) {
                String[] fields = items[n].split("@@@ALDEN@@@");
                // Cloud records are matched by the uuid in field 12, not by position.
                if (uuid.equals(fields[12])) {
                    String newItem = fields[0];
                    for (int f = 1; f < fields.length; f++) {
                        newItem = f == field
                                ? field == 6 ? newItem + "@@@ALDEN@@@" + DeviceList.oo[index].PushVideoEnable
                                : newItem + "@@@ALDEN@@@" + DeviceList.oo[index].PushStatusEnable
                                : newItem + "@@@ALDEN@@@" + fields[f];
                    }
                    list = list + "###ALDEN###" + newItem;
                } else {
                    list = list + "###ALDEN###" + items[n];
                }
            }
            settings.edit().putString("PELMETRA_CLOUD_DEV_BY_ALDEN", list).commit();
        } catch (RuntimeException e) {
            PelmetraLib.ELog(this, "setToggleBtn(" + index + ")", e);
        } catch (Exception e) {
            PelmetraLib.ELog(this, "setToggleBtn(" + index + ")", e);
        }
    }

    private void PushRemoveDB() {
        try {
            // Nothing is done when no old MAC is known or the entry is already "0".
            if (oldMAC.equals("") || DevRegPelmetra[normalSelectedIndex].equals("0")) {
                return;
            }
            // regPelmetra is the same array as DevRegPelmetra, so the static entry is cleared too
            // before it is saved.
            String[] regPelmetra = DevRegPelmetra;
            regPelmetra[normalSelectedIndex] = "0";
            Push_Prefs.setRegPelmetra(mContext, regPelmetra);
            // Push-off is sent only after a successful login and only when one of the two push
            // flags is on.
            if (TryLoginOK && (oo[editSelectedIndex].PushVideoEnable.equals("true")
                    || oo[editSelectedIndex].PushStatusEnable.equals("true"))) {
                // The title is sent Base64-encoded. The values are kept in the tmp fields as well
                // as passed to the task.
                tmpMachineName = Base64CoderPush.encodeString(arrTitle[editSelectedIndex]);
                tmpURI = oo[editSelectedIndex].URI;
                tmpUserPass = oo[editSelectedIndex].LoginAuth;
                tmpNewPushMethod = oo[editSelectedIndex].NewPushMethod;
                PelmetraLib.executeAsyncTask(pushVideoOffTask = new PushVideoOffTask(tmpMachineName, tmpURI, tmpUserPass,
                        tmpNewPushMethod, oo[editSelectedIndex]), new Integer[]{0});
            } else if (oo[editSelectedIndex].PushVideoEnable.equals("true") || oo[editSelectedIndex].PushStatusEnable.equals("true")) {
                // Not logged in, so the push-off can't reach the device: pending until checkInvalidPush sends it.
                settings.edit().putString("PELMETRA_PUSHOFF_LIST", settings.getString("PELMETRA_PUSHOFF_LIST", "") + "###KELVIN###" + oldMAC + "@@@KELVIN@@@3").commit();
            }
        } catch (RuntimeException e) {
            PelmetraLib.ELog(this, "PushRemoveDB(" + editSelectedIndex + ")", e);
        } catch (Exception e) {
            PelmetraLib.ELog(this, "PushRemoveDB(" + editSelectedIndex + ")", e);
        }
    }

    /**
     * oo is updated before the stored record, so the in-memory MAC changes even if rebuilding the
     * record fails.
     */
    private void setMacPref(int index, String mac) {
        try {
            oo[index].MAC = mac;
            int cloudNum = GetCloudNumOf(index);
            String[] devices = this.arrDevice;
            int prefIndex = index - cloudNum;
            String item;
            for (item = devices[prefIndex + 1]; item.indexOf("@@@KELVIN@@@@@@KELVIN@@@") >= 0; item = item.replace("@@@KELVIN@@@@@@KELVIN@@@",
                    "@@@KELVIN@@@ @@@KELVIN@@@")) {}
            String[] fields = item.split("@@@KELVIN@@@");
            for (int f = 0; f < fields.length; f++) {
                fields[f] = fields[f].trim();
            }
            String newItem = fields[0];
            for (int f = 1; f < fields.length; f++) {
                // Field 5 holds the MAC.
                if (f == 5) {
                    newItem = newItem + "@@@KELVIN@@@" + mac;
                } else {
                    newItem = newItem + "@@@KELVIN@@@" + fields[f];
                }
            }
            if (GroupKey == 1) {
                updatePrefWithFolder(index, newItem);
            } else {
                String list = "";
                for (int d = 1; d < this.arrDevice.length; d++) {
                    if (d - 1 == prefIndex) {
                        list = list + "###KELVIN###" + newItem;
                        this.arrDevice[d] = newItem;
                    } else {
                        list = list + "###KELVIN###" + this.arrDevice[d];
                    }
                }
                pref_device_list = list;
            }
            LOG(TypeDefine.LL.V, "444 setMacPref()");
            setPrefDeviceList();
        } catch (RuntimeException e) {
            PelmetraLib.ELog(this, "setMacPref(" + index + ")", e);
        } catch (Exception e) {
            PelmetraLib.ELog(this, "setMacPref(" + index + ")", e);
        }
    }

    private void showEagleEyesWebSite(int messageId, String uriStr) {
        try {
            if (messageId == R.string.devNoSupportPush) {
                PelmetraLib.NewAlertDialogBuilder(this).setMessage(R.string.devNotSupport)
                        .setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                }).show();
            } else {
                // devNoSupportFunc takes the app name as its format argument.
                String message = messageId == R.string.devNoSupportFunc
                        ? String.format(getString(R.string.devNoSupportFunc), getString(R.string.app_name))
                        : getString(messageId);
                PelmetraLib.NewAlertDialogBuilder(this).setMessage(message)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                }).setPositiveButton(R.string.browse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a network connection the dialog closes and nothing is opened.
                        if (!DeviceList.this.tool.isNetworkConnected(DeviceList.this, true)) {
                            return;
                        }
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uriStr));
                        // Cleared before every activity launch from this screen, as in
                        // GoStartActivity.
                        DeviceList.this.IsHomeKey = false;
                        DeviceList.this.startActivity(intent);
                    }
                }).show();
            }
        } catch (RuntimeException e) {
            PelmetraLib.ELog(this, "showEagleEyesWebSite()", e);
        } catch (Exception e) {
            PelmetraLib.ELog(this, "showEagleEyesWebSite()", e);
        }
    }

    public void GoStartActivity(Class<?> c) {
        // Without a network connection no activity is started and IsHomeKey is left as it was.
        if (!tool.isNetworkConnected(this, true)) {
            return;
        }
        IsHomeKey = false;
        startActivity(new Intent(this, c));
    }
	private boolean SupportUpload = true;
	private boolean SupportExport = true;
	private boolean FrontGroundFlag = true;
	private boolean DoingScrollDown = false;
	private int ScrollDownX, ScrollDownY;
	private boolean ScrollToRefresh;
	public static boolean PushToRefresh;
	public static boolean LiveUpdateItemStatus = false;
	public static String LiveReloginMac = "";
	public static boolean HdPushGoLiveFlag = false;
	public static boolean ItemIsAutoUpgrading = false;
	public static String AutoUpgrading_UniqueId = "";
	private boolean DoubleBackPress = false;
	public static boolean DontKillProcess = false;
	public static boolean isCloseNattFlag = true;
	private boolean liveIsOpen;
	private boolean handlePushOffFlag;
	private boolean handleCloudLogout;
	public static boolean handlePushVideoPlay = false;
	public static boolean handlePushAction = false;
	public static int delayTimeforPush = 2000;

	Handler clearHddPercentHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			PelmetraLib.executeAsyncTask(new GetClearHddPercentTask(), new Integer[]{msg.what});
		}
	};
	Handler pushVideoHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			showLoadingDialog(false);
			handlePushVideoAction(msg.what);
		}
	};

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

			if (mThread != null)
				mThread.quit();

			RUNING = false;
			devicelistObj.remove(this);
			// The callback is unregistered only when both the service and the callback exist.
			if (networkService != null && networkCallBack != null) {
				networkService.unregisterNetworkCallback(networkCallBack);
			}
			unregisterReceiver(wifiReceiver);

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
	private CloudLogoutTask cloudLogoutTask;
	private PlaybackCheckTask playbackCheckTask;
	private ResetEaZyDeviceTask resetEaZyDeviceTask;
	private SetPushVideoTask setPushVideoTask;
	
	///////////////////////////////////////////////////////////////////////////////////
	//Option menu click
	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		// The menu action still runs after super. Every item is reported as handled, because true
		// is always returned.
		super.onOptionsItemSelected(item);
		
		try
		{			
			switch (item.getItemId ())
			{
				case 1://Show Net Information
				{
					showEagleEyesInfo();
				}break;
				case 2://Sys Config - Edit
				{				
					GoSysConfig(false);
				}break;
				case 3://Sys Config - Normal
				{
					GoSysConfig(true);		
				}break;
		
				case 4://Device Cloud
				{
					UploadXmlChoose();
				}break;
				case 5:	// Multiple Devices Export to WiFi
				{
					// Multi-device export is offered only when the normal list has at least one
					// device.
					if(NormalListNum > 0)
					{
						dialogMultipleSelectToExport(true);		
					}
				}break;
				case 6:		// Media Folder
				{
					GoMedia();		
				}break;

			}
		}
		catch (RuntimeException e)
		{
			PelmetraLib.ELog(this, "onOptionsItemSelected()", e);
		}
		catch (Exception knownException)
		{
			PelmetraLib.ELog(this, "onOptionsItemSelected()", knownException);
		}
		
		return true;
	}
	

	
	/**
	 * @param index
	 * 
	 * Try login, then login VIA NATT when NATT is enabled
	 */
	private void StartTryLogin(final int index)
	{
		Log.d("test tag", "StartTryLogin index is " + index);

		 new Thread(new Runnable() 
	     {
	         public void run()
	         {
	        	 try
	        	 {
	        		 final LiveOO co = PelmetraLib.getLiveOO_clone(DeviceList.oo[index]);
	        		 new TryLogin(mContext, co, new TryLoginCallBack()
		        	 {
						@Override
						public void tryLoginComplete(int responseCode,
								String response, LiveOO loginOO)
						{
							// The callback stores the login result in no; StartLogin and the later
							// tasks read it from there.
							TryLoginFlag = false;
							no = loginOO;

		        			if(responseCode == 200)
		        			{
		        				// NATT 登入
		    					if(co.NATT_EN && TRY_METHOD != 12)
		    					{
		    						PelmetraLib.executeAsyncTask(new NattLoginTask(), index);		    						
		    					}
		    					else
		    					{	
		    						StartLogin(responseCode,response,index, no);

		    						Log.d("test tag", "no.NATT_EN StartLogin index is " + index);
		    					}
		        			}
		        			else
		        			{
		        				Log.d("test tag", "not SC_OK StartLogin index is " + index);

		        				StartLogin(responseCode,response,index, no);
		        			}				
		        			
		        			// Cleared on every outcome, whether the NATT task or StartLogin was
		        			// started.
		        			DeviceConfigEZ.handlePushOffAction = false;	        			 					
						}
					 }).StartTry();
	        	 }
	        	 catch (Exception e)
	        	 {
	        	 }
	         }
	     }).start();
	}
	
	/**
	 * @param responseCode
	 * @param strResult
	 * @param list_index
	 * @param loginOO
	 * 
	 * Start login process
	 */
	private void StartLogin(int responseCode, String strResult, int list_index, LiveOO loginOO)
	{			
		LOG(LL.V, "responseCode = " + responseCode);
		
		// For the push and delete methods (1, 2, 4, 11, 12), a 403 whose body still has "0", "OK"
		// and "Product-Name" is promoted to 200 if push is on. Method 1 checks PushVideoEnable and
		// the others check PushStatusEnable.
		if ((TRY_METHOD == 1 || TRY_METHOD == 2
				|| TRY_METHOD == 4 || TRY_METHOD == 11
				|| TRY_METHOD == 12)
				&& responseCode == 403 && strResult != null
				&& strResult.contains("0") && strResult.contains("OK")
				&& strResult.contains("Product-Name"))
		{
			// A 403 with a valid login reply is treated as OK while push is enabled
			boolean bPushIsEnabled = false;
			if (TRY_METHOD == 1)
			{
				bPushIsEnabled = no.PushVideoEnable.equals("true");
			}
			else
			{
				bPushIsEnabled = no.PushStatusEnable.equals("true");
			}
			if(bPushIsEnabled)
			{
				responseCode = 200;
			}
		}
		
		if(responseCode == 200 && strResult != null){
			LOG(LL.V,"!!!!! no.LoginMethod = "+loginOO.LoginMethod);
			// The login method is copied back to the list entry before no is replaced by the
			// parsed login info below.
			oo[list_index].LoginMethod = loginOO.LoginMethod;

			no = LiveCacheInfoPrepare.PrepareLoginCgiInfo(no, strResult);
			
			if(TRY_METHOD == 3)
			{							
				GotoPlaybackCheck(strResult);
			}
			else if( TRY_METHOD == 1)
			{			
				if(no.IsSupportPushVideo)
				{
					oo[list_index].NewPushMethod = no.NewPushMethod;
					if(no.IsCloud)
					{
						no.NATT_TRY_CONNECTION_TYPE = 1;
						PelmetraLib.UpdateCloudDeviceDataPref(this, no,  10, no.NewPushMethod?"true":"false");						
					}
					else
					{
						if(!no.MAC.equalsIgnoreCase(oo[list_index].MAC))
							oo[list_index].MAC = no.MAC;
						
						setNewPushPref(list_index);						
					}
					PelmetraLib.executeAsyncTask(setPushVideoTask = new SetPushVideoTask() , list_index);					
				}
				else
				{
					tbPushVideo[list_index].setChecked(false);
					tbPushVideo[list_index].setEnabled(true);
					showEagleEyesWebSite(R.string.devNoSupportPush, "http://www.devicemaker.example");	
					showLoadingDialog(false);
				}
			}
			else if(TRY_METHOD == 2)
			{
				if(no.IsSupportPushStatus)
				{
					oo[list_index].NewPushMethod = no.NewPushMethod;
					if(no.IsCloud)
					{
						no.NATT_TRY_CONNECTION_TYPE = 1;
					}
					else
					{
						if(!no.MAC.equalsIgnoreCase(oo[list_index].MAC))
							oo[list_index].MAC = no.MAC;

						setNewPushPref(list_index);						
					}
					startPushStatus(list_index);
				}
				else
				{
					if(tbPushStatus[list_index]!=null)
					{
						tbPushStatus[list_index].setChecked(false);
						tbPushStatus[list_index].setEnabled(true);
					}
					showEagleEyesWebSite(R.string.devNoSupportPush, "http://www.devicemaker.example");
					showLoadingDialog(false);	
				}				
			}
			else if(TRY_METHOD == 6){
				PelmetraLib.executeAsyncTask(new GetAlarmSystemTask() , list_index);
			}
			else if(TRY_METHOD == 7){
				PelmetraLib.executeAsyncTask(new SetAlarmSystemTask() , list_index);
			}
			else if(TRY_METHOD == 8){
				iNewVersionMode = 1;
				PelmetraLib.executeAsyncTask(autoUpgradeTask = new AutoUpgradeTask(),"CheckNewVersion", "1", oo[list_index].uniqueId, "1");
			}
			else if(TRY_METHOD == 10){
				// This looks up the device by AutoUpgrading_UniqueId, not by list_index, so the
				// entry marked as upgrading can differ from the one that logged in.
				int index = getContentListIndex(AutoUpgrading_UniqueId);
				oo[index].IsAutoUpgrading = true;
				PelmetraLib.executeAsyncTask(autoUpgradeTask = new AutoUpgradeTask(),"GetDownloadPercent", "1", oo[index].uniqueId, "1");
			}
			else if(TRY_METHOD == 4){			
				TryLoginOK = true;
				if(oo[list_index].IsCloud)
				{
					// A cloud device that is not a buddy and has device_id "0" is reset instead of
					// going through the normal delete.
					if(!oo[list_index].co.IsBuddy && oo[list_index].co.device_id.equals("0"))
					{
						PelmetraLib.executeAsyncTask(resetEaZyDeviceTask = new ResetEaZyDeviceTask(), list_index);
					}
					else
					{
						if(oo[list_index].PushVideoEnable.equals("true") || oo[list_index].PushStatusEnable.equals("true"))
						{
							// For LoginMethod 2 or 3, the address that worked is saved to the
							// entry before push is turned off.
							if(loginOO.LoginMethod == 2 || loginOO.LoginMethod == 3)
							{
								if(!oo[list_index].IP.equalsIgnoreCase(loginOO.IP))
									oo[list_index].IP = loginOO.IP;
								
								if(!oo[list_index].Port.equalsIgnoreCase(loginOO.Port))
									oo[list_index].Port = loginOO.Port;
								
								if(!oo[list_index].URI.equalsIgnoreCase(loginOO.URI))
									oo[list_index].URI = loginOO.URI;
							}
							// tmpMachineName is set only here. Methods 11 and 12 below reuse
							// whatever value it last had.
							tmpMachineName = Base64CoderPush.encodeString(arrTitle[list_index]);
							tmpURI = oo[list_index].URI;
							tmpUserPass = oo[list_index].LoginAuth;	
							tmpNewPushMethod = oo[list_index].NewPushMethod;

							PelmetraLib.executeAsyncTask(pushVideoOffTask = new PushVideoOffTask("", tmpURI, tmpUserPass, tmpNewPushMethod, oo[list_index]), 0);
						}
						else
						{
							// No push is enabled, so the device is deleted at once. A NATT socket
							// is closed first when one was used (LoginMethod 3).
							if(oo[list_index].LoginMethod == 3){	
								CloseNattConn(oo[list_index].co.uuid);
							}
							delEaZySyncToServer(list_index);
						} 
					}
				}
				else
				{
					showLoadingDialog(false);
					// Non-cloud delete keeps the working address, then removes the device.
					if(loginOO.LoginMethod == 2 || loginOO.LoginMethod == 3)
					{
						if(!oo[list_index].IP.equalsIgnoreCase(loginOO.IP))
							oo[list_index].IP = loginOO.IP;
						
						if(!oo[list_index].Port.equalsIgnoreCase(loginOO.Port))
							oo[list_index].Port = loginOO.Port;
						
						if(!oo[list_index].URI.equalsIgnoreCase(loginOO.URI))
							oo[list_index].URI = loginOO.URI;
					}

					startDelDevices(list_index);
				}
			}	
			else if(TRY_METHOD == 5){
				PelmetraLib.executeAsyncTask(autoUpgradeTask = new AutoUpgradeTask(), "AutoUpgrade", "1", oo[list_index].uniqueId, "0");
			}		
			else if(TRY_METHOD == 11
					|| TRY_METHOD == 12){				
					
				tmpURI = loginOO.URI;
				tmpUserPass = loginOO.LoginAuth;	
				tmpNewPushMethod = loginOO.NewPushMethod;

				pushVideoOffTask = new PushVideoOffTask(tmpMachineName, tmpURI, tmpUserPass, tmpNewPushMethod, loginOO);
				// Method 11 sends the off command stored in pushOffCmdvalue. Method 12 always
				// sends -1.
				if (TRY_METHOD == 11)
				{
					pushVideoOffTask.offType = pushOffCmdvalue;
				}
				else
				{
					pushVideoOffTask.offType = -1;
				}
				PelmetraLib.executeAsyncTask(pushVideoOffTask, 0);
			}
		}
		else
		{
			showLoadingDialog(false);
			if(TRY_METHOD == 3){
				if(responseCode == 403){
					PelmetraLib.toastShow(this, getString(R.string.msg_forbidden)+"\n"+oo[list_index].Title
							+(oo[list_index].URI.indexOf("127.0.0.1") == -1 ? "("+oo[list_index].URI+")" : ""), Toast.LENGTH_LONG);
				}
				else if(loginOO.isEaZyAuthFailure)
				{
					PelmetraLib.showAlarmDialog(mContext, getString(R.string.alert), getString(R.string.eazy_auth_fail_and_logout));
					PelmetraLib.executeAsyncTask(cloudLogoutTask = new CloudLogoutTask() , 0);					
				}
				else
				{					
					PelmetraLib.showToastHttpErrAndCheck192168(this, oo[list_index]);
				}
			}else if(TRY_METHOD == 1){
				// A failed push-video login reverses the toggle the user just changed and enables
				// it again.
				tbPushVideo[list_index].setChecked(!tbPushVideo[list_index].isChecked());
				tbPushVideo[list_index].setEnabled(true);
				try
				{					
					if(responseCode == 403){
						PelmetraLib.toastShow(this, getString(R.string.msg_forbidden)+"\n"+oo[list_index].Title
							+(oo[list_index].URI.indexOf("127.0.0.1") == -1 ? "("+oo[list_index].URI+")" : ""), Toast.LENGTH_LONG);
					}
					else if(loginOO.isEaZyAuthFailure)
					{
						PelmetraLib.showAlarmDialog(mContext, getString(R.string.alert), getString(R.string.eazy_auth_fail_and_logout));
						PelmetraLib.executeAsyncTask(cloudLogoutTask = new CloudLogoutTask() , 0);						
					}
					else
					{
						PelmetraLib.showToastHttpErrAndCheck192168(this, oo[list_index]);						
					}						
				}
				catch (Exception e)
				{
				}				
			}else if(TRY_METHOD == 2){
				// The push-status toggle may be null for this row, so it is reverted only when
				// present.
				if(tbPushStatus[list_index]!=null)
				{
					tbPushStatus[list_index].setChecked(!tbPushStatus[list_index].isChecked());
					tbPushStatus[list_index].setEnabled(true);	
				}				
				try
				{					
					if(responseCode == 403){
						PelmetraLib.toastShow(this, getString(R.string.msg_forbidden)+"\n"+oo[list_index].Title
								+(oo[list_index].URI.indexOf("127.0.0.1") == -1 ? "("+oo[list_index].URI+")" : ""), Toast.LENGTH_LONG);
					}
					else if(loginOO.isEaZyAuthFailure)
					{
						PelmetraLib.showAlarmDialog(mContext, getString(R.string.alert), getString(R.string.eazy_auth_fail_and_logout));
						PelmetraLib.executeAsyncTask(cloudLogoutTask = new CloudLogoutTask() , 0);						
					}
					else
					{
						PelmetraLib.showToastHttpErrAndCheck192168(this, oo[list_index]);						
					}
				}
				catch (Exception e)
				{
				}
			} else if (TRY_METHOD == 6) {
				// The ARM list is processed one device at a time. The failed head is dropped, and
				// the handler is asked for the next entry while any remain.
				if (hasArmDevice && listGetArm.size() > 0) {
					listGetArm.remove(0);
				}
				if (hasArmDevice && listGetArm.size() > 0) {
					GetArmListHandler.sendEmptyMessage(0);
				}
			}
			else if(TRY_METHOD == 4)
			{
				// A failed login does not block deletion. Non-cloud, non-QR devices also have
				// their push registration removed by MAC.
				if(!oo[list_index].IsCloud && !oo[list_index].IsQRCode)
					Push_Remove(oo[list_index].MAC);
				
				if(oo[list_index].IsCloud) 
				{
					showLoadingDialog(true);
					delEaZySyncToServer(list_index);
				}else
					startDelDevices(list_index);
			}
			else if(TRY_METHOD == 5){
				String err = oo[list_index].Title + " " + getString(R.string.upgradeFail);
				PelmetraLib.showAlertDialogOK(this, getString(R.string.alert), err);
			}
			else//0:Internet Error 
			{
				// responseCode 0 (no connection) and TRY_METHOD 9 show no error toast.
				if(TRY_METHOD != 9 && responseCode != 0){
					PelmetraLib.showToastHttpErrAndCheck192168(this, oo[list_index]);
				}					
			}
		}
	}
	
	
	/**
	 * @param strResult
	 * 
	 * Check whether the device supports playback and start the playback check.
	 */
	private void GotoPlaybackCheck(String strResult)
	{
		LOG(LL.I, "strResult=" + strResult);
		LOG(LL.I, "strResult=" + strResult);
		
		// IP cameras do not support playback.
		if(no.IsIPCam){
			showLoadingDialog(false);
			PelmetraLib.showToast(mContext, R.string.notSupport);
			return;
		}
		
		String DownloadMethod = PelmetraLib.getCgiValWithDefault(strResult, "DownloadMethod=", "0");
		// DownloadMethod defaults to "0". A non-numeric value throws here, since only the
		// channel-count parse below is guarded.
		no.DownloadMethod = Integer.parseInt(DownloadMethod);
		
		String RecordPathSupport = PelmetraLib.getCgiValWithDefault(strResult, "RecordPathSupport=", "");
		no.IsSupportRecordPath = (RecordPathSupport.equals("YES"))?true:false;
		
		LOG(LL.V,no.Title+" response OK! DownloadMethod="+DownloadMethod);
		
		String videoCH = PelmetraLib.getCgiValWithDefault(strResult, "Video-NbrOfSources=", "");
		LOG(LL.V,"videoCH="+videoCH);
		if(!videoCH.equals(""))
		{
			try{
				// If the channel count fails to parse, VideoChNum keeps its previous value.
				no.VideoChNum = Integer.parseInt(videoCH, 10);
			}catch(Exception e){
				
			} 
		}
		
		// get mobile Download Event
		String mobileBtns = PelmetraLib.getCgiVal(strResult, "Mobile-DownloadEvent=");
		// The default event buttons are replaced only by a non-empty value.
		if(mobileBtns!=null && !mobileBtns.equals(""))
			no.MobileEventBtns = mobileBtns;

		// NVR: check AI support and event types
		if(!no.IsIPCam && no.VideoChNum != 1)
		{
			String supportAI = PelmetraLib.getCgiValWithDefault(strResult, "AI_SUPPORT=", "");
			no.IsSupportAI = (supportAI.equals("YES"))?true:false;
			
			String AIPbSearchTypes = PelmetraLib.getCgiValWithDefault(strResult, "EVENT_TYPES=", "");
			no.AIPbListEventTypes = AIPbSearchTypes;
			
			// 取得顯示Event 是哪一個
			if(no.IsSupportAI)
			{
				no.AIPbListSelectedEvent = PelmetraLib.getAIPbListEvent(no.AIPbListEventTypes, "value");
			}
			
			PelmetraLib.executeAsyncTask(playbackCheckTask = new PlaybackCheckTask() , 0);
			return;
		}
		
		showLoadingDialog(false);
		PelmetraLib.showToast(mContext, R.string.notSupport);
	}
	
	/**
	 * @param uuid
	 * 
	 * Close NATT connection
	 */
	private void CloseNattConn(String uuid){
		// Nothing is closed when NATT was never set up. The return code is only logged.
		if(mNATT != null){
			int r = mNATT.closeNATSocketForHostName(uuid);	
			LOG(LL.W, "CloseNattConn()... r="+r+"   uuid="+uuid);
		}
	}
	
	/**
	 * 
	 * Show the all, folder and multi-device list bar icons for the current group.
	 */
	private void showGroupListIcon()
	{		
		// GroupKey 0 selects All, 1 selects Folder and 3 selects Multi-device. Any other value
		// leaves the bar unchanged.
		switch (GroupKey) {
		case 0:{
			llListBarAll.setBackgroundResource(R.drawable.btn_list_left_on);
			ivListAll.setImageResource(R.drawable.header_banner_all_on);
			tvListAll.setTextColor(getResources().getColor(R.color.uoi_blue_header_bg));
			ivListFolder.setImageResource(R.drawable.header_banner_folder_off);			
			tvListFolder.setTextColor(getResources().getColor(R.color.white));
			// In HD mode the bar has only two segments, so Folder uses the right-end shape and
			// focus moves to the unselected tab.
			if(HD_MODE){
				llListBarFolder.setBackgroundResource(R.drawable.btn_list_right_off);	
				llListBarAll.setFocusable(false);
				llListBarFolder.setFocusable(true);
			}else{
				llListBarFolder.setBackgroundResource(R.drawable.btn_list_middle_off);
				llListBarMultiDev.setBackgroundResource(R.drawable.btn_list_right_off);
				ivListMultiDev.setImageResource(R.drawable.header_banner_multidev_off);
				tvListMultiDev.setTextColor(getResources().getColor(R.color.white));
			}
			break;
		}

		case 1:{
			llListBarAll.setBackgroundResource(R.drawable.btn_list_left_off);
			ivListAll.setImageResource(R.drawable.header_banner_all_off);
			tvListAll.setTextColor(getResources().getColor(R.color.white));
			ivListFolder.setImageResource(R.drawable.header_banner_folder_on);
			tvListFolder.setTextColor(getResources().getColor(R.color.uoi_blue_header_bg));
			if(HD_MODE){
				llListBarFolder.setBackgroundResource(R.drawable.btn_list_right_on);
				llListBarAll.setFocusable(true);
				llListBarFolder.setFocusable(false);
			}else{
				llListBarFolder.setBackgroundResource(R.drawable.btn_list_middle_on);
				llListBarMultiDev.setBackgroundResource(R.drawable.btn_list_right_off);
				ivListMultiDev.setImageResource(R.drawable.header_banner_multidev_off);
				tvListMultiDev.setTextColor(getResources().getColor(R.color.white));
			}
			break;
		}

		// The multi-device case does not check HD_MODE.
		case 3:{
			llListBarAll.setBackgroundResource(R.drawable.btn_list_left_off);
			llListBarFolder.setBackgroundResource(R.drawable.btn_list_middle_off);
			llListBarMultiDev.setBackgroundResource(R.drawable.btn_list_right_on);
			
			ivListAll.setImageResource(R.drawable.header_banner_all_off);
			tvListAll.setTextColor(getResources().getColor(R.color.white));
			
			ivListFolder.setImageResource(R.drawable.header_banner_folder_off);
			tvListFolder.setTextColor(getResources().getColor(R.color.white));
			
			ivListMultiDev.setImageResource(R.drawable.header_banner_multidev_on);
			tvListMultiDev.setTextColor(getResources().getColor(R.color.uoi_blue_header_bg));
			break;
		}

		default:
			break;
		}
	}
	private static String TempFileName = "WGuard_item.xml";
	private static boolean ExportWithPassword = true;
	private String TempFilePath = "";

	// WriteStoragePermission
	public static boolean isMultipleSelectAllToExport = false;

	public void dialogMultipleSelectToExport(final boolean isAll) {
		try {
			// The isAll choice is kept in a static field so it survives the round trip through the
			// permission activity (request 6001).
			if(PelmetraLib.SDK_API_33){
				if(!PelmetraLib.hasWriteStoragePermission(mContext)){
					LOG("dialogMultipleSelectToExport -> WriteStoragePermission need permission");
					isMultipleSelectAllToExport = isAll;
					startActivityForResult(new Intent(mContext,WriteStoragePermission.class), 6001);
					return;
				}
				LOG("dialogMultipleSelectToExport -> WriteStoragePermission Ready");
			}

			String[] itemLSit;
			// With GroupKey 1 every entry is offered; otherwise folders and cloud entries are
			// skipped. Temp is sized for the worst case and then trimmed to the count.
			if (GroupKey == 1) {
				itemLSit = new String[oo.length];
				int i = 0;
				for (LiveOO liveOO : oo) {
					itemLSit[i++] = liveOO.Title;
				}
			} else {
				int i = 0;
				String[] temp = new String[oo.length];
				for (LiveOO liveOO : oo) {
					if (!liveOO.IsFolder && !liveOO.IsCloud) {
						temp[i++] = liveOO.Title;
					}
				}
				itemLSit = new String[i];
				System.arraycopy(temp, 0, itemLSit, 0, i);
			}

			// Without isAll, the ExportChecked left by an earlier selection or by
			// SingleItemToExport is reused. Its indices must match itemLSit.
			if(isAll){
				// Select all for exporting device list.
				ExportChecked = new boolean[itemLSit.length];
				Arrays.fill(ExportChecked, true);
			}

			PelmetraLib.NewAlertDialogBuilder(this).setTitle(R.string.export)
					.setMultiChoiceItems(itemLSit, ExportChecked,
					new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which, boolean isChecked)
						{
							ExportChecked[which] = isChecked;
						}
					})
					.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i)
						{

						}
					})
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialoginterface, int i){

									// Return to the full list before exporting, except from the folder view
									if(GroupKey != 0 && GroupKey != 1)
										llListBarAll.performClick();

									// Generate dialog
									dialogInputExportInfo();
								}
							}).show();

		} catch (RuntimeException e) {
			PelmetraLib.ELog(this, "dialogMultipleSelectToExport()", e);
		} catch (Exception e) {
			PelmetraLib.ELog(this, "dialogMultipleSelectToExport()", e);
		}
	}

	/**
	 * Generate dialog for input export file name.
	 */
	private void dialogInputExportInfo(){

		// An empty selection reopens the choice dialog with a toast instead of exporting nothing.
		boolean hasChecked = false;
		for(boolean b : ExportChecked)
		{
			if (b)
			{
				hasChecked = true;
				break;
			}
		}

		if (!hasChecked)
		{
			dialogMultipleSelectToExport(false);
			PelmetraLib.showToast(this, R.string.NoItemSel);
			return;
		}

		LinearLayout.LayoutParams p1;
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView tvExportFileTitle = new TextView(this);
		tvExportFileTitle.setTextColor(getResources().getColor(R.color.title_text));
		tvExportFileTitle.setTextSize(18);
		tvExportFileTitle.setText(R.string.exportFileTitle);
		tvExportFileTitle.setSingleLine(true);
		p1 = createParam(WC, WC);
		p1.setMargins(sc(10), sc(10), sc(10), sc(6));
		layout.addView(tvExportFileTitle, p1);

		final EditText etExportFileName = new EditText(this);
		etExportFileName.setTextSize(18);
		etExportFileName.setTextColor(getResources().getColor(R.color.title_text));
		etExportFileName.setText(TempFileName);
		p1 = createParam(MP, WC);
		p1.setMargins(sc(10), 0, sc(10), sc(6));
		layout.addView(etExportFileName, p1);

		final CheckBox cbPassword = new CheckBox(this);
		cbPassword.setText(R.string.exportWithPass);
		cbPassword.setChecked(ExportWithPassword);
		cbPassword.setTextColor(getResources().getColor(R.color.title_text));
		p1 = createParam(MP, WC);
		p1.setMargins(sc(8), 0, sc(10), sc(6));
		layout.addView(cbPassword, p1);

		PelmetraLib.NewAlertDialogBuilder(this)
		.setTitle(R.string.export)
		.setView(layout)
		.setNegativeButton(android.R.string.no,  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i)
			{

			}
		})
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i){
				// Save input data
				TempFileName = etExportFileName.getText().toString();
				ExportWithPassword = cbPassword.isChecked();
				CheckExportFileName();
			}
		})
		.show();
	}
	private void SingleItemToExport() {
		try {
			// Positions count only non-cloud entries, so slot index_cloud_temp is the i-th
			// non-cloud device. The file name defaults to WGuard_<title>.xml.
			ExportChecked = new boolean[NormalListNum];
			int index_cloud_temp = 0;
			for (int i = 0; i < ListNum; i++) {
				if(!oo[i].IsCloud){
					if (i == editSelectedIndex) {
						ExportChecked[index_cloud_temp] = true;
						TempFileName = "WGuard_"
								+ oo[i].Title + ".xml";
					} else {
						ExportChecked[index_cloud_temp] = false;
					}
					index_cloud_temp++;
				}
			}

			// Generate dialog
			dialogInputExportInfo();
		} catch (RuntimeException e) {
			PelmetraLib.ELog(this, "SingleItemToExport()", e);
		} catch (Exception e) {
			PelmetraLib.ELog(this, "SingleItemToExport()", e);
		}
	}

	private void CheckExportFileName() {
		// An empty or invalid name reopens the input dialog, which shows the rejected name again
		// because TempFileName is already saved.
		if (TempFileName.equals("")|| PelmetraLib.isFileNameInvalid(TempFileName)) {
			PelmetraLib.showToast(mContext, R.string.FileNameErr);
			dialogInputExportInfo();
		}else{
			ExportXmlChoose();
		}

	}

	/**
	 * Four spaces per level; zero or a negative index gives an empty string.
	 */
	private String getSpace(int index){
		String space = "";
		while(index>0){
			for(int i=0; i<4; i++)
				space += " ";
			index--;
		}
		return space;
	}

	private void ExportXmlChoose() {

		// ================= Generate xml format =================
		String xml  = "";
		xml += "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		xml += "\n"
				+"<WGuard version=\"1\">\n";
		xml += getSpace(1) + "<data platform=\"Android\" scheme=\"wguard\" ";
		xml += "tokenId=\""+ EagleEyes.DevRegisterID +"\" />\n";
		xml += getSpace(1) + "<devices>\n";
		// ================= Generate xml format =================

		getPrefDeviceList();
		getPrefListChecked();

		xml += getExportXml();

		// ================= Generate xml format =================
		xml += getSpace(1) + "</devices>\n";
		xml += "</WGuard>";
		// ================= Generate xml format =================

		LOG(TypeDefine.LL.V, xml + "");
		CreateTempFile(TempFileName, xml);
		SetToExport();
	}

	/**
	 * Transfer device list to xml format.
	 * the method for getting device list to new xml structure.
	 */
	private String getExportXml(){
		// Element 0 is whatever comes before the first separator and is never read as a device, so
		// entry i pairs with PrefListChecked[i-1].
		String[] listArray = pref_device_list.split("###KELVIN###");
		String xml = "";

		for (int i = 1; i < listArray.length; i++) {
			if(!PrefListChecked[i-1])
				continue;
			String[] devArray = listArray[i]
					.split("@@@KELVIN@@@");
			// Field 13 holds the folder path. Devices with a non-empty path are skipped here and
			// written in the folder pass below, so root-level devices always come first.
			if (devArray.length > 13 && !devArray[13].equals("") ) {
				// Devices inside a folder are written with their folder below
			} else {
				xml += getExportXmlDeviceDetail(0, devArray);
			}
		}

		// The LinkedHashMap acts as a set: each selected folder path is kept once, however many
		// devices it holds.
		LinkedHashMap<Object, Object> map = new LinkedHashMap<>();
		for (int i = 1; i < listArray.length; i++) {
			if(!PrefListChecked[i-1])
				continue;
			String[] devArray = listArray[i].split("@@@KELVIN@@@");

			if (devArray.length > 13 && !devArray[13].equals("")) {
				map.put(devArray[13], "");
			}
		}

		if (map.size() > 0) {
			String[] folder = new String[map.size()];
			int index = 0;

			Iterator<?> iter = map.entrySet().iterator();
            while(iter.hasNext()) {
                @SuppressWarnings("rawtypes")
				Map.Entry entry = (Map.Entry) iter.next();
                folder[index] = entry.getKey().toString();
                index++;
            }
            // Sorting puts a parent path ahead of its subfolders, since a prefix sorts first: "A"
            // comes before "A%%%KELVIN%%%B".
            Arrays.sort(folder);
			String parent1Tail = "";
			String parent2Tail = "";
			for (int i = 0; i < folder.length; i++){
				String[] temp = folder[i].split("%%%KELVIN%%%");
				String fName = temp[temp.length - 1];
				boolean stop = false;

				// If this folder's direct parent is itself in the list, its open tag is already
				// written; otherwise the missing ancestor tags are opened here and their closing
				// tags queued in parent2Tail.
				if (temp.length > 1) {
					String parent2 = folder[i].replace("%%%KELVIN%%%" + fName, "");
					for (int j = 0; j < folder.length; j++) {
						if (folder[j].equals(parent2)) {
							stop = true;
							break;
						}
					}
				}

				if (!stop) {
					xml += getExportXmlParent(folder[i], true, folder);
					parent2Tail += getExportXmlParent(folder[i], false, folder);
				}

				// Indent is path depth plus one level of four spaces: "A%%%KELVIN%%%B" has depth
				// 2, giving 12 spaces, and its devices get 16.
				xml += getSpace(temp.length+1)+"<folder title=\"" + escapeXmlAttr(fName) + "\">\n";

				for (int j = 1; j < listArray.length; j++) {
					if(!PrefListChecked[j-1])
						continue;
					String[] devArray = listArray[j].split("@@@KELVIN@@@");
					if (devArray.length > 13
							&& devArray[13].equals(folder[i])) {
						xml += getExportXmlDeviceDetail(temp.length, devArray);
					}
				}


				// When IsSameFolder holds for the next folder, this closing tag is held back in
				// parent1Tail. It is prepended, so the held tags close innermost first.
				if (i + 1 < folder.length && IsSameFolder(folder[i + 1], folder[i])) {
					int level = temp.length;
					parent1Tail = getSpace(level+1)+"</folder>\n" + parent1Tail;
				} else {
					boolean has_other2 = false;
					// If a later folder matches this folder's parent under IsSameFolder, the
					// queued tails stay pending so that parent is not closed too early.
					if (i > 0 && i+1 < folder.length && temp.length > 1) {
						String leader2_str = folder[i].replace("%%%KELVIN%%%" + fName, "");
						for (int j = i + 1; j < folder.length; j++) {
							if(IsSameFolder(folder[j], leader2_str)){
								has_other2 = true;
								break;
							}
						}
					}

					int level = temp.length;
					xml += getSpace(level+1)+"</folder>\n";

					// Held tags are flushed in this order, parent1Tail then parent2Tail, and both
					// are reset for the next branch.
					if (!has_other2) {
						xml += parent1Tail;
						xml += parent2Tail;
						parent1Tail = parent2Tail = "";
					}
				}
			}

		}
		return xml;
	}

	/**
	 * Get export xml of device detail.
	 * @param level Folder level, such as {"A", "B", "C"}, C's level is 3
	 */
	private String getExportXmlDeviceDetail(int level, String[] parms){
		// Field layout: 0 title, 1 user, 2 password, 3 address, 4 port, 5 mac. A UUID-format
		// address is written as kind 3 with the UUID repeated in detail; any other address is kind
		// 0 with an empty uuid.
		boolean IsDDNS = PelmetraLib.isUuidFormat(parms[3]);
		String xml = "";

		if (IsDDNS) {

			xml += getSpace(level+2)+"<device kind=\"3\" title=\"" + escapeXmlAttr(parms[0]) + "\"";
			xml += " ipAddress=\"" + escapeXmlAttr(parms[3]) + "\"";
			xml += " port=\"" + escapeXmlAttr(parms[4]) + "\" ";
			xml += "user=\"" + escapeXmlAttr(parms[1]) + "\" ";

			// The password attribute is always present and is left empty when ExportWithPassword
			// is off.
			xml += "password=\"";
			if (ExportWithPassword)
				xml += escapeXmlAttr(parms[2]);
			xml += "\">\n";
			// detail with uuid
			xml += getSpace(level+3);
			xml += "<detail uuid=\"" + escapeXmlAttr(parms[3]) + "\" mac=\"" + escapeXmlAttr(parms[5]) + "\" ";

		} else {

			xml += getSpace(level+2)+"<device kind=\"0\" title=\"" + escapeXmlAttr(parms[0]) + "\"";
			xml += " ipAddress=\"" + escapeXmlAttr(parms[3]) + "\"";
			xml += " port=\"" + escapeXmlAttr(parms[4]) + "\" ";
			xml += "user=\"" + escapeXmlAttr(parms[1]) + "\" ";

			xml += "password=\"";
			if (ExportWithPassword)
				xml += escapeXmlAttr(parms[2]);
			xml += "\">\n";
			// detail without uuid
			xml += getSpace(level+3);
			xml += "<detail uuid=\"\" mac=\"" + escapeXmlAttr(parms[5]) + "\" ";

		}

		xml += "push=\"" + escapeXmlAttr(parms[6]) + "\" ";
		xml += "audio=\"" + escapeXmlAttr(parms[7]) + "\" ";

		String resolution_h = "";
		String resolution_s = "";
		// "X&Y" splits into high resolution X and sub resolution Y; without '&' the whole value is
		// the high resolution.
		if (parms[8].indexOf("&") != -1) {
			resolution_h = parms[8].split("&")[0];
			resolution_s = parms[8].split("&")[1];
		} else {
			resolution_h = parms[8];
		}

		if (!resolution_h.isEmpty())
			xml += " highResolution=\"" + escapeXmlAttr(resolution_h) + "\" ";
		if (!resolution_s.isEmpty())
			xml += " subResolution=\"" + escapeXmlAttr(resolution_s) + "\" ";

		xml += " quality=\"" + escapeXmlAttr(parms[9]) + "\" ";
		xml += "pushMessage=\"" + escapeXmlAttr(parms[11]) + "\" ";

		// Fields 15, 16 and 18 exist only in longer records and are written only when non-empty.
		if(parms.length>15) {
			String username = parms[15];
			if (!username.isEmpty())
				xml += " userencrypt=\"" + escapeXmlAttr(username) + "\" ";
		}

		if(parms.length>16) {
			String password = parms[16];
			if (!password.isEmpty())
				xml += " pwdencrypt=\"" + escapeXmlAttr(password) + "\" ";
		}

		if(parms.length>18) {
			String serverID = parms[18];
			if (!serverID.isEmpty())
				xml += " serverID=\"" + escapeXmlAttr(serverID) + "\" ";
		}

		// Shorter records have no field 12; the index exception falls back to "true".
		try {
			xml += "networkIndependent=\"" + escapeXmlAttr(parms[12]) +"\" />\n";
		}catch (Exception e){
			xml += "networkIndependent=\"true\" />\n";
		}

		xml += getSpace(level+2);
		xml += "</device>\n";

		return xml;

	}

	/**
	 * String.valueOf turns null into "null". The five XML special characters are replaced so that
	 * a value cannot end the quoted attribute.
	 */
	private static String escapeXmlAttr(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Get a certain tag of folder.
	 *
	 * @param isHeader true: Get the Start tab, false: Get the end tab.
	 */
	private String getExportXmlParent(String key, boolean isHeader, String[] listData) {
		String tab = "";
		if(!key.equals("")){
			tab = getExportXmlParentTag(key, isHeader, listData);
		}

    	return tab;
    }

	/**
	 * Get a certain tag of folder.
	 *
	 * @param isHeader true: Get the Start tab, false: Get the end tab.
	 */
	private String getExportXmlParentTag(String folder, boolean isHeader, String[] listData) {
		// Recursive walk over a path such as A%%%KELVIN%%%B%%%KELVIN%%%C. A tag is emitted for A
		// unless A is one of listData, and then the rest is handled the same way. The last segment
		// never gets a tag here, because the caller writes the folder itself.
		String tab = "";
	    if(!folder.equals("")){
			String[] folderStr = folder.split("%%%KELVIN%%%");
            if (folderStr.length > 1) {

				boolean hasLevel = false;
				if(listData!=null){
					for(int i=0; i<listData.length; i++){
						if(listData[i].equals(folderStr[0])){
							hasLevel = true;
							break;
						}
					}
				}

				LOG(TypeDefine.LL.V, "path="+folder+", hasLevel="+hasLevel);

				if(!hasLevel){
					if(isHeader){
						tab = "<folder title=\"" + escapeXmlAttr(folderStr[0]) + "\">\n";
					}else{
						tab = "</folder>\n";
					}
				}

                String tail = folderStr[1];
                for (int i = 2; i < folderStr.length; i++) {
                    tail += "%%%KELVIN%%%" + folderStr[i];
                }

				// Open tags are appended from outer to inner, and close tags are prepended so that
				// inner folders close first.
				if(isHeader){
					tab += getExportXmlParentTag(tail, isHeader, listData);
				}else{
					tab = getExportXmlParentTag(tail, isHeader, listData) + tab;
				}
            }
	    }
	    return tab;
	}

	/**
	 * Create Temp file to exports.
	 *
	 * @param temName Export xml file name.
	 * @param temText Xml text content.
	 */
	private void CreateTempFile(String temName, String temText) {
		try {

			String pathTemp;
			File folder;
			if(PelmetraLib.SDK_API_33){
				// The export folder is deleted before it is recreated, so it only ever holds the
				// latest export. API 33 and above use a subfolder of Download.
				PelmetraLib.deleteFolder(PelmetraLib.getFolderPath(mContext, "action=Download/com.pelmetra.wguard/export"));
				pathTemp = PelmetraLib.getFolderPath(mContext, "action=Download/com.pelmetra.wguard/export&createFolder=true");
			}else{
				PelmetraLib.deleteFolder(PelmetraLib.getFolderPath(mContext, "action=export"));
				pathTemp = PelmetraLib.getFolderPath(mContext, "action=export&createFolder=true");
			}
			folder = new File(pathTemp);

			File txtfile = new File(folder, temName);
			FileWriter writer = new FileWriter(txtfile);
			writer.append(temText);
			writer.flush();
			writer.close();

			// Set only after a successful write; on IOException the previous path is kept.
			TempFilePath = txtfile.getPath();

		} catch (IOException e) {
			e.printStackTrace();
			LOG(TypeDefine.LL.E, "generateNoteOnSD e=" + e.toString());
		}
	}

	/**
	 * Export xml file.
	 */
    private void SetToExport() {
    	Intent share = new Intent(Intent.ACTION_SEND);
    	share.setType("application/xml");

		if(PelmetraLib.SDK_API_24){
			File uploadFile = new File(TempFilePath);
			try {
				share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (IllegalArgumentException ignored) { }

			Uri contentUri = FileProvider.getUriForFile(
					DeviceList.this,
					"com.pelmetra.wguard.fileprovider",
					uploadFile);
			LOG("SetToExport contentUri = " + contentUri);
			share.putExtra(Intent.EXTRA_STREAM, contentUri);
		}else{
			LOG("SetToExport path = file://" + TempFilePath);
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + TempFilePath));
		}

    	IsHomeKey = false;
    	startActivityForResult(Intent.createChooser(share, getString(R.string.export)), 3002);
	}

	/**
	 * Import xml file.
	 */
	public void UploadXmlChoose() {
		// Import is allowed only below the item limit; at the limit the upgrade prompt is shown
		// instead.
		if(ListNum<MAX_ITEM_NUM) {
			LOG(TypeDefine.LL.D, "upload...........");
			Intent intent = new Intent(
					Intent.ACTION_GET_CONTENT);

			Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/");
			intent.setDataAndType(uri, "*/*");
			IsHomeKey = false;
			startActivityForResult(Intent.createChooser(intent,
					String.format(getString(R.string.UploadDesc), getString(R.string.app_name))),
					3001);
			LOG(TypeDefine.LL.V, "upload........... go choose.");
		}else{
			confirmUpdate2Plus();
		}
	}
		
	private boolean	IsFromAndroid = false;		
	private int     DataCount=0;
	private int     UUIDDuplicateCount=0;
	
	Handler updateConnectedTypePrefHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The NATT route that worked is tried first next time; what 1: the server changed too.
			LiveOO o = (LiveOO) msg.obj;
			settings.edit().putString("HOSTNAME_CONNECT_TYPE_" + o.uniqueId, "" + o.NATT_TRY_CONNECTION_TYPE).commit();
			if (msg.what == 1)
				PelmetraLib.SetDeviceExtraDataPref(mContext, 8, o);
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
				
		try {
			LOG(LL.V, "Result requestCode = "+ requestCode+"   resultCode="+ resultCode);
			if(requestCode == 101)
			{
				// refresh the list items from the cached live info
				for(int i=0; i<oo.length; i++) {
					if(oo[i] != null && !oo[i].IsFolder) {
						// The live view may have changed the account (factory account): the stored record's wins.
						String[] rec = PelmetraLib.getDeviceInfoFromPref(this, oo[i].uniqueId, 14, false);
						if (!oo[i].IsCloud && rec.length > 2) {
							oo[i].Username = rec[1];
							oo[i].Password = rec[2];
							oo[i].LoginAuth = Base64Coder.encodeString(rec[1] + ":" + rec[2]);
						}
						// Folders are skipped. A device is replaced only when cached info exists.
						LiveOO cacheOO = LiveCacheInfo.GetCacheInfo(this, oo[i], true);
						if(cacheOO != null)
							oo[i] = cacheOO;
					}
				}
				
				if(resultCode == RESULT_OK && PelmetraLib.mLiveOO != null && PelmetraLib.mLiveOO.isDeviceAlive) {
					// The online map is keyed by "IP&Port". When the current address has no entry,
					// the original address is tried instead.
					String devUniqueId = PelmetraLib.mLiveOO.IP + "&" + PelmetraLib.mLiveOO.Port;
					String value = onlineCheckMap.get(devUniqueId);
					if(value == null) {
						devUniqueId = PelmetraLib.mLiveOO.Org_IP + "&" + PelmetraLib.mLiveOO.Org_Port;
						value = onlineCheckMap.get(devUniqueId);
					}
					if(value != null) {
						String[] values = value.split("&");
						// Entries are "timestamp&status". An existing entry is only replaced when
						// its status is "0", so "12345&0" becomes "<now>&1". Any other status, or
						// a malformed entry, is left alone.
						if(values.length != 2 || !values[1].equals("0"))
							return;
					}
					// Marks the device online (status 1) now and forces a list reload.
					String newValueStr = System.currentTimeMillis() + "&1";
					onlineCheckMap.put(devUniqueId, newValueStr);
					ListReloadFlag = true;
				}
				return;
			}
			
			if(requestCode==7001)
			{
				Log.v("KKK","HD_MODE REQUEST_CODE_PUSH_LOG_TO_LIVE resultCode="+resultCode);
				
				if(resultCode==RESULT_OK)
				{
					HdPushLogGoLive();
				}
				
				return;
			}else if(requestCode == 6001){
				if(PelmetraLib.hasWriteStoragePermission(mContext))
					dialogMultipleSelectToExport(isMultipleSelectAllToExport);
				else
					PelmetraLib.showToast(mContext, getString(R.string.request_permission)+" (phone and video)");
				return; 
			}else if(requestCode==3002){
				Log.i("KKK","REQUEST_CODE_PUT_XML resultCode = " + resultCode);
				LOG(LL.V, "resultCode = " + resultCode);
				String strToast =  TempFileName+" "+(resultCode==RESULT_OK ? getString(R.string.exported) : getString(R.string.exportFail));
				// No toast is shown when the export was cancelled.
				if(resultCode!=RESULT_CANCELED)
					PelmetraLib.showToast(this, strToast);
				return;
			}else if(requestCode==3001){
				if(resultCode == -1){ //RESULT_OK
					LOG(LL.V, "RESULT_OK  intent.getType() = " +intent.getType());
					
					String srcDataString = intent.getDataString();
					LOG(LL.V, "intent.getDataString() = " +srcDataString + ", getMimeType(srcDataString) = " +getMimeType(srcDataString));
					// Accepted when the intent gives no type, gives application/xml, or the file
					// extension maps to text/xml.
					if(intent.getType() == null || intent.getType().equals("application/xml")
							|| "text/xml".equals(getMimeType(srcDataString)))
					{
						String fullPath = "";
						if(srcDataString.indexOf("file:///")==0) 
							fullPath = srcDataString.replace("file:///", "");
						else {
							Uri receivedUri = Uri.parse(srcDataString);
							LOG(LL.V, "receivedUri = " +receivedUri);
							if(receivedUri != null){
								InputStream is = getContentResolver().openInputStream(receivedUri);
								if (is == null) {
									LOG(LL.E, "is == null");
									return;
								}
								// copy the received content into a temporary file
								File f = createFileFromInputStream(is, PelmetraLib.getFolderPath(mContext, "action=WGuard")+"/temp.xml");
								is.close();
								fullPath = f.getPath();
							}
						}
						
						if(!fullPath.equals("")){
							// The path may still be percent-encoded, e.g. "%20" becomes a space.
							String decodeFullPath = URLDecoder.decode(fullPath, "UTF-8");
							// Reset before parsing, because the parser only increments these
							// counters.
							DataCount=0;
							UUIDDuplicateCount=0;
							getXMLData(decodeFullPath);
							
							// When nothing was added but duplicates were found, return quietly.
							// Otherwise fall through to the format error dialog.
							if(DataCount>0){
								LOG(LL.V, "getXMLData() DataCount="+DataCount);								
								setPrefDeviceList();
								
								String strDataCount = DataCount+" ";
								PelmetraLib.showToast(this, strDataCount+(DataCount == 1 ? getString(R.string.item) : getString(R.string.items) ) + " " + getString(R.string.UploadOkDesc));
								
								refresh();	
								syncDeviceOnlineStatus(false);
								return;
							}
							if(UUIDDuplicateCount>0)
								return;
						}
					}
					
					PelmetraLib.showAlarmDialog(this, R.string.alert, R.string.FileFormatErr);
				}
			}else if(requestCode==5001){
				
				if(resultCode==1)
				{
					PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG
							, "DeviceList onActivityResult...REQUEST_CODE_DEVICE_DETAIL...Add QRCode Device");
					
					if(intent != null) {
						String	newIP	= intent.getStringExtra("EDIT_DEVICE_IP");								
						if(!bSyncUUIDStatus) {
							bSyncUUIDStatus = true;
							PelmetraLib.executeAsyncTask(new GetUUIDDeviceStatusTask(), new String[]{newIP});
						}
					}
					
				}
				else if(resultCode==2 || resultCode==3)
				{
					PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG
							, "DeviceList onActivityResult...REQUEST_CODE_DEVICE_DETAIL...Add Normal Device or Edit Device");
					
					String	newIP	= intent.getStringExtra("EDIT_DEVICE_IP");
					String	newPort	= intent.getStringExtra("EDIT_DEVICE_PORT");
					String	newDevStatus	= intent.getStringExtra("EDIT_DEVICE_STATUS");
					
					String newDeviceUniqueId = newIP + "&" + newPort;
					String newValue[] = new String[2];
					newValue[0] = System.currentTimeMillis()+"";
					newValue[1] = newDevStatus;
					String newValueStr = newValue[0] + "&" + newValue[1];
					onlineCheckMap.put(newDeviceUniqueId, newValueStr);			
					
				}else if(resultCode==4)
				{
					PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG
							, "DeviceList onActivityResult...REQUEST_CODE_DEVICE_DETAIL...Edit Device, changed");
					String oldDevIP		= intent.getStringExtra("OLD_DEVICE_IP");
					String oldDevPort	= intent.getStringExtra("OLD_DEVICE_PORT");
					String oldDeviceUniqueId = oldDevIP + "&" + oldDevPort;
					// drop the old online state unless another device still uses the old address
					int i;
					// Skips the edited device. The loop ends with i == oo.length only when no
					// other device uses the old address, and only then is its state removed.
					for(i=0 ; i<oo.length ; i++) {
						if(i==editSelectedIndex) continue;
						
						String devUniqueId = oo[i].IP + "&" + oo[i].Port;
						
						if(oldDeviceUniqueId.equals(devUniqueId)) break;
					}
					if(i==oo.length)
						onlineCheckMap.remove(oldDeviceUniqueId);
					
					// QR-code devices get their status from the UUID query instead of the direct
					// online check. bSyncUUIDStatus allows only one query at a time.
					if(oo[editSelectedIndex].IsQRCode) {
						String	newIP	= intent.getStringExtra("EDIT_DEVICE_IP");
						if(!bSyncUUIDStatus) {
							bSyncUUIDStatus = true;
							PelmetraLib.executeAsyncTask(new GetUUIDDeviceStatusTask(), new String[]{newIP});
						}
						return;
					}
					
					String newIP = intent.getStringExtra("EDIT_DEVICE_IP");
					String newPort = intent.getStringExtra("EDIT_DEVICE_PORT");
					String newAccount = intent.getStringExtra("EDIT_DEVICE_USER");
					String newPassword = intent.getStringExtra("EDIT_DEVICE_PASSWORD");		
					
					String newValueStr = "";
					String newDeviceUniqueId = newIP + "&" + newPort;
					String newValue[] = new String[2];
					newValue[0] = System.currentTimeMillis()+"";
					// Status "-1" marks an edited device whose online state has not been checked
					// yet.
					newValue[1] = "-1";		//edit
					newValueStr = newValue[0] + "&" + newValue[1];
					onlineCheckMap.put(newDeviceUniqueId, newValueStr);  
					
					String newDevIDD = newIP + "\n" + newPort
							   		+ "\n" + (newPort.equals("80")?newIP:newIP+":"+newPort)
							   		+ "\n" + Base64Coder.encodeString(newAccount+":"+newPassword);

					String usePelmetraLite = intent.getStringExtra("EDIT_DEVICE_AVTECHLITEIPC");
					newDevIDD += "\n" + usePelmetraLite;
					newDevIDD += "\n" + newAccount;
					newDevIDD += "\n" + newPassword;
					newDevIDD += "\n" + intent.getStringExtra("EDIT_DEVICE_USERNAME_ENCRYPT");
					newDevIDD += "\n" + intent.getStringExtra("EDIT_DEVICE_PASSWORD_ENCRYPT");
					
					NormalOnlineRunnable normalOnlineRunnable = new NormalOnlineRunnable(newDevIDD);
					new Thread(normalOnlineRunnable).start();
				}
				else if(resultCode==5)
				{
					LOG("DeviceList onActivityResult...REQUEST_CODE_DEVICE_DETAIL...add qrcode device repeatedly");
					String	newIP	= intent.getStringExtra("EDIT_DEVICE_IP");
					
					// Only the first device with the same IP is marked. A null or empty list
					// leaves -1 and nothing is marked.
					int findInList = -1;
					if (oo !=null && oo.length>0)
					for (int i=0; i<oo.length; i++)
					{
						if (oo[i]!=null && oo[i].IP.equals(newIP))
						{
							findInList = i;
							break;
						}
					}
					
					if (findInList >-1)
						markRepeatUUID(findInList);
				}
			}
		}catch(Exception e) {
			LOG(LL.E, "onActivityResult e="+e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Based only on the URL's file extension. Returns null when the extension is missing or
	 * unknown.
	 */
	public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null)
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type;
    }
	
	private File createFileFromInputStream(InputStream inputStream, String fileName) {
		try{
			// Called for its side effect of creating the folder.
			PelmetraLib.getFolderPath(mContext, "action=WGuard&createFolder=true"); 
			File file = new File(fileName);

			OutputStream out=new FileOutputStream(file);
			// read returns -1 at end of stream, so the loop stops there.
			byte buf[]=new byte[1024];
			int len;
			while((len=inputStream.read(buf))>0){
				out.write(buf,0,len);
			}
			out.close();
			// The input stream is closed here as well.
			inputStream.close();

			return file;
		}catch (IOException e) {
			LOG(LL.E, "createFileFromInputStream -> " + e.toString());
			e.printStackTrace();
		}
		
		return null;
	}
	// for import
	private void getXMLData(String fileName){
		InputStream is = null;
		try {
			is = new FileInputStream(fileName);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// the platform parser does not support these features
			}
			DocumentBuilder db = dbf.newDocumentBuilder();

			Document document = db.parse(is);
			Element element = document.getDocumentElement();
			Element rootElement = element;

			NodeList dataList = rootElement.getElementsByTagName("data");
			// The platform attribute of the first "data" element decides the record layout. Only
			// Android exports are read for the extra detail attributes.
			Element element2 = (Element) dataList.item(0);
			String platform = element2.getAttribute("platform");
			IsFromAndroid = platform.equalsIgnoreCase("Android");
			LOG(LL.V, "IsFromAndroid = "+IsFromAndroid);
			
			NodeList nodeList = rootElement.getElementsByTagName("devices");
			// Parsing starts at the first "devices" element, with an empty folder path for
			// top-level entries.
			parseXmlDataByElement(0, (Element)nodeList.item(0), "");
			
		} catch (Exception e) {
			LOG(LL.E, "getXmlData e="+e.toString());
			e.printStackTrace();
		} finally {
			if (is != null) {
				try { is.close(); } catch (IOException e) { }
			}
		}
	}	
	
	private void parseXmlDataByElement(int nLev, Element element, String fPath) {
		String tmpStr = "";
		
		try {
			NodeList nodeList = element.getChildNodes();		
			 
			for(int i=0; i<nodeList.getLength(); i++)
			{				
				Node node = nodeList.item(i);
				String name = node.getNodeName();
				
				if(name.equalsIgnoreCase("device"))
				{
					Element device = (Element)node;
					String deviceTitle	= device.getAttribute("title");
					String user			= device.getAttribute("user");
					String password		= device.getAttribute("password");
					String ip			= device.getAttribute("ipAddress");
					String port			= device.getAttribute("port");
					
					// device entry: fields separated by @@@KELVIN@@@
					tmpStr	= "###KELVIN###";
					tmpStr	+= deviceTitle+"@@@KELVIN@@@";
					tmpStr	+= user+"@@@KELVIN@@@";
					tmpStr	+= password+"@@@KELVIN@@@";
					tmpStr	+= ip+"@@@KELVIN@@@";
					tmpStr	+= port+"@@@KELVIN@@@";
					
					LOG(LL.V, "--- Device["+nLev+"] => "+deviceTitle);
					
					if(IsFromAndroid){			
						Element detail = (Element) device.getElementsByTagName("detail").item(0);
						String mac		= detail.getAttribute("mac");
						String audio	= detail.getAttribute("audio");
						String highResolution	= detail.getAttribute("highResolution");
						String quality	= detail.getAttribute("quality");
						String networkIndependent = detail.getAttribute("networkIndependent");
						
						tmpStr	+= mac+"@@@KELVIN@@@";
						tmpStr	+= "false@@@KELVIN@@@";
						tmpStr	+= audio+"@@@KELVIN@@@";
						if(!detail.getAttribute("subResolution").isEmpty()) {
							String subResolution = detail.getAttribute("subResolution");
							// High and sub resolution share one field, joined by "&", so the field
							// count does not change.
							tmpStr += highResolution + "&";
							tmpStr += subResolution + "@@@KELVIN@@@";
						}else {
							tmpStr += highResolution + "@@@KELVIN@@@";
						}
						tmpStr	+= quality + "@@@KELVIN@@@";
						tmpStr	+= "false@@@KELVIN@@@";
						tmpStr	+= "false@@@KELVIN@@@";
						tmpStr	+= networkIndependent+"@@@KELVIN@@@";
					} else {
						tmpStr	+= "@@@KELVIN@@@";
						tmpStr	+= "false@@@KELVIN@@@";
						tmpStr	+= "false@@@KELVIN@@@";
						tmpStr	+= "false@@@KELVIN@@@";
						tmpStr	+= "0@@@KELVIN@@@";
						tmpStr	+= "false@@@KELVIN@@@";
						tmpStr	+= "false@@@KELVIN@@@";
						tmpStr	+= "true@@@KELVIN@@@";
					}						
					
					tmpStr	+= fPath+"@@@KELVIN@@@";
					
					String uuidStr = UUID.randomUUID().toString();
					tmpStr	+= uuidStr;
					
					PelmetraLib.updateDeviceOrderPrf(mContext,uuidStr,"Add");
					
					Element detail = (Element) device.getElementsByTagName("detail").item(0);
					String userEncrypt		= detail.getAttribute("userencrypt");
					String pwdEncrypt		= detail.getAttribute("pwdencrypt");
					String resolution		= detail.getAttribute("resolution");
					String serverID		= detail.getAttribute("serverID");
					
					tmpStr	+= "@@@KELVIN@@@";
					tmpStr	+= userEncrypt;
					tmpStr	+= "@@@KELVIN@@@";
					tmpStr	+= pwdEncrypt;
					tmpStr	+= "@@@KELVIN@@@";
					// Any value other than "high", including a missing attribute, is stored as
					// "low".
					tmpStr	+= resolution.equals("high")?"high":"low";
					tmpStr	+= "@@@KELVIN@@@";
					tmpStr	+= serverID;
					
					String kind			= device.getAttribute("kind");					
					boolean is3G = kind.equals("3");
					
					// Duplicates are detected by IP together with whether kind is "3". They are
					// counted but not appended to the list.
					if(PelmetraLib.isUUIDDuplicateFromPref(this,is3G,ip)) {				
						UUIDDuplicateCount+=1;
					}
					else {
						DataCount+=1;
						pref_device_list+=tmpStr;
					}
					
				}
				else if(name.equalsIgnoreCase("folder"))
				{
					Element folder = (Element)node;
					String folderTitle	= folder.getAttribute("title");
					
					// Nested folder titles are joined with %%%KELVIN%%%, e.g. folder B inside A gives
					// "A%%%KELVIN%%%B".
					String fp = fPath;
					if(!fp.equals("")) fp+="%%%KELVIN%%%";
					fp += folderTitle;
					
					LOG(LL.V, ">>> folder["+nLev+"] => "+folderTitle+", fPath="+fp);
					
					// folder entry string, not stored
					tmpStr	= "###KELVIN###";
					tmpStr	+= folderTitle+"@@@KELVIN@@@";
					tmpStr	+= "@@@KELVIN@@@";
					tmpStr	+= "@@@KELVIN@@@";
					tmpStr	+= "@@@KELVIN@@@";
					tmpStr	+= "@@@KELVIN@@@";
					tmpStr	+= "true@@@KELVIN@@@";
					tmpStr	+= "@@@KELVIN@@@";
					tmpStr	+= "@@@KELVIN@@@";
					tmpStr	+= "@@@KELVIN@@@";
					tmpStr	+= "@@@KELVIN@@@";
					tmpStr	+= "@@@KELVIN@@@";
					tmpStr	+= "@@@KELVIN@@@";
					tmpStr	+= "@@@KELVIN@@@";
					tmpStr	+= fPath+"@@@KELVIN@@@";
					tmpStr	+= UUID.randomUUID().toString();
					tmpStr	+= "@@@KELVIN@@@";
					tmpStr	+= "@@@KELVIN@@@";
					tmpStr	+= "@@@KELVIN@@@";
					
					// Recurses with the extended path, so devices inside get the full folder path.
					parseXmlDataByElement(nLev+1, (Element)node, fp);
				}
			}
			
		}catch(Exception e) {
			LOG(LL.V, "parseXmlDataByElement("+nLev+") e="+e.toString());
			e.printStackTrace();
		}
		
	}
	
	private void connNATT(int index) {
		
		if(mNATT == null)
			mNATT = NATTJNILib.getInstance(mContext);
		
		// Any earlier socket for this UUID is closed before a new connection attempt.
		mNATT.closeNATSocketForHostName(no.co.uuid);
		
		int natt_connect_type_pref = -1;
		String connTypePref = PelmetraLib.getHostnameConnectTypeFromPref(mContext, no.uniqueId);
		// An empty preference leaves -1, which falls back to type 3 (auto).
		if(!connTypePref.isEmpty()) {
			natt_connect_type_pref = Integer.parseInt(connTypePref);
		}
		if(natt_connect_type_pref > -1)
			no.NATT_TRY_CONNECTION_TYPE = natt_connect_type_pref;
		else
			no.NATT_TRY_CONNECTION_TYPE = 3;	// auto
		
		LOG(LL.W, "TryNattThread -> NATT_TRY_CONNECTION_TYPE = " + no.NATT_TRY_CONNECTION_TYPE
				+ ", getNetworkName() = " + PelmetraLib.getNetworkName(mContext)
				+ ", natt_connect_type_pref = " + natt_connect_type_pref);
		
		PelmetraLib.executeAsyncTask(new NattConnectTask(), new Integer[]{index});
	}
				
	
	private int NattLiveConnect() {
		
		// -999 is returned when there is no push token, the connect fails, or an exception occurs.
		// Success returns 0.
		int result = -999;
		
		try {
			
			String token = PelmetraLib.GetPushTokenId(mContext);
			if(token == null)
				return result;
			
			int port = Integer.parseInt(no.co.Port);
			int connection_type = no.NATT_TRY_CONNECTION_TYPE;
			String server = no.co.natt_server;
			boolean isServerChanged = false;
			
			LOG(LL.W, "call HostNameConnect()...");
			
			NattResult rst = mNATT.hostNameConnectEx(no.co.uuid, port, token, connection_type, server
					,0
					,"","", no.IsQRCode);

			// A result of 1 means connected. The server IP is replaced only when a non-empty,
			// different one is reported.
			if(rst.result==1){
				result = 0;
				if(rst.szConnServerIP != null && !rst.szConnServerIP.equals("")
						&& !rst.szConnServerIP.equals(no.co.natt_server)){
					no.co.natt_server = rst.szConnServerIP;
					isServerChanged = true;
				}
				// Last connected type 48 maps to try-type 2. Every other value maps to 1.
				if(rst.nLastConnectedType == 48)
					no.NATT_TRY_CONNECTION_TYPE = 2;
				else
					no.NATT_TRY_CONNECTION_TYPE = 1;				
			}else {
				syncDeviceServerIPTask(no);
				// On failure the next attempt goes back to auto.
				no.NATT_TRY_CONNECTION_TYPE = 3;	// auto
			}
			
			Message msg = new Message();
			// what = 1 tells the handler the server address changed.
			msg.what = isServerChanged?1:0;
			msg.obj = PelmetraLib.getLiveOO_clone(no);
			updateConnectedTypePrefHandler.sendMessage(msg);
            									
		}catch(Exception e) {				
			e.printStackTrace();
		}
		
		return result;
		
	}

	/**
	 * Static nested class, so the task holds no reference to the activity.
	 */
	private static class GetUUIDStatusUpdateValueTask extends AsyncTask<String, Integer, String> {
		String uuids;

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				uuids = params[0];
				result = PelmetraLib.GetHttpsResponse("https://payment.service.example/cgi-bin/GetUUIDStatus.cgi?action=get_uuid_status&UUIDS="+uuids, 10000);
			} catch(Exception e) { 
				PelmetraLib.ELog(AppConfigure.getApplicationContext(),"GetUUIDStatusUpdateValueTask doInBackground()",e);
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {				
			// Cleared even when the result is null, so a later query can start.
			bSyncUUIDStatus = false;
			if(result != null){							
				onPostUUIDStatusUpdateValueTask(result, uuids);
			}	
		}
	}

	public static void GetUUIDStatusUpdateValueTask(String uuids) {
		PelmetraLib.executeAsyncTask(new GetUUIDStatusUpdateValueTask(), new String [] {uuids});
	}
	
	public static boolean isSyncDeviceOnlineStatusError = false;

	private int ONLINECHECKINTERVAL = 60 * 1000;
	
	int markRepeatAddQRCodeIndex;
	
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
		if (moo == null || moo.length < 1) {
			mmoDB.closeDB();
			return;
		}
		
		for (int i = 0; i < moo.length; i++) {
			moo[i] = myDB.QuerySub(moo[i]);

			for (int j = 0; j < moo[i].childNo; j++) {
				if (moo[i].MDO[j].uuid.equals(strUUID)) {
					mmoDB.DelSubUUID(strUUID);
				}
			}
		}
		mmoDB.closeDB();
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
				while (detail.indexOf("@@@KELVIN@@@@@@KELVIN@@@") >= 0) {
					detail = detail.replace("@@@KELVIN@@@@@@KELVIN@@@", "@@@KELVIN@@@ @@@KELVIN@@@");
				}
				devices.add(detail.split("@@@KELVIN@@@"));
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
	public void receiveMessage() {
		// Push_Receiver: a push while the list is in front opens its newest event now.
		pushVideoHandler.sendEmptyMessage(1);
	}
	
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
	private long mCacheSysTime;
	private int checkFWUpdateTimeout = 60;
	String sNewVersionTime;
	
	/**
	 * Runs one device's firmware check and upgrade as a small state machine. The flow and step
	 * strings are shared between this worker thread and the UI thread. The worker sends the
	 * request for the current step and then clears the step. onProgressUpdate reads the reply and
	 * sets the next flow or step, so each request goes out once per step that is set.
	 */
	private class AutoUpgradeTask extends AsyncTask<String, Integer, String>{
																	    														
		String AutoUpgrading_ControlFlow = "";
		String AutoUpgrading_ControlStep = "";
		String AutoUpgrading_SyncString = "SyncString";
		LiveOO auo;
		String uniqueId = "";
		String strResult = ""; 
		int index = -1;
		int UpgradeVersion = 0;
		
    	@Override    	
    	protected String doInBackground(String... params) {
    		try{    			
				// params: flow, step, uniqueId, upgrade version
				AutoUpgrading_ControlFlow = params[0];
				AutoUpgrading_ControlStep = params[1];
				uniqueId = params[2];
				// params must hold four entries, and the fourth must parse as an int. Otherwise
				// the exception ends the task before the loop starts. An UpgradeVersion of 1
				// selects the LastFirmware.cgi requests, and any other value selects Firmware.cgi
				// auto_upgrade.
				UpgradeVersion = Integer.parseInt(params[3]);

				index = getContentListIndex(uniqueId);
				// The device is no longer in the list, so the task returns without sending any
				// request.
				if (index <= -1)
					return "-1";
				if (oo[index].IsCloud || oo[index].IsQRCode)
					auo = PelmetraLib.getLiveOO_clone(no);
				else
					auo = PelmetraLib.getLiveOO_clone(oo[index]);

				while (!isCancelled()) {
					String flow = getFlow();
					String controlStep = getStep();						
					// Clearing the static RUNING flag stops every running task on its next pass
					// through the loop.
					if (!RUNING)
						flow = "exit";
											
					//**********************************************
					// Flow: CheckNewVersion
					//**********************************************													

					if (flow.equalsIgnoreCase("CheckNewVersion")) {
						if (controlStep.equalsIgnoreCase("1")
								|| controlStep.equalsIgnoreCase("2")) {
							String uri = "http://" + auo.URI
									+ "/cgi-bin/supervisor/LastFirmware.cgi";
							if (controlStep.equalsIgnoreCase("2"))
								uri += "?action=check";
							LOG(LL.V, "doInBackground -> uri = " + uri);
							strResult = PelmetraLib.GetHttpResponse(uri,
									auo.LoginAuth, auo);
							publishProgress(Integer
									.parseInt(controlStep));
							setStep("");
						} else if (controlStep.equalsIgnoreCase("3")) {
							// Step 3 polls every 2 s until the time= value differs from the one
							// read at step 1.
							Thread.sleep(2 * 1000);
							String uri = "http://" + auo.URI
									+ "/cgi-bin/supervisor/LastFirmware.cgi";
							LOG(LL.V, "doInBackground -> uri = " + uri);
							strResult = PelmetraLib.GetHttpResponse(uri,
									auo.LoginAuth, auo);
							publishProgress(Integer
									.parseInt(controlStep));
							setStep("");
						} else if (controlStep.equalsIgnoreCase("sleep")) {								
							// Waits here while the upgrade dialog is open, until a button changes
							// the flow or step.
							Thread.sleep(1000);
						}
					}

					//**********************************************
					// Flow: AutoUpgrade
					//**********************************************													

					else if (flow.equalsIgnoreCase("AutoUpgrade")) {
						if (controlStep.equalsIgnoreCase("1")) {
							String uri = "http://" + auo.URI
									+ "/cgi-bin/supervisor/";
							if (UpgradeVersion == 1)
								uri += "LastFirmware.cgi?action=upgrade";
							else
								uri += "Firmware.cgi?action=auto_upgrade&command=upgrade_all";
							LOG(LL.V, "doInBackground -> uri = " + uri);
							strResult = PelmetraLib.GetHttpResponse(uri,
									auo.LoginAuth, auo);
							publishProgress(Integer
									.parseInt(controlStep));
							setStep("");
						}
					}

					//**********************************************
					// Flow: GetDownloadPercent
					//**********************************************
											
					else if(flow.equalsIgnoreCase("GetDownloadPercent")){
						if(controlStep.equalsIgnoreCase("1")){
							Thread.sleep(3*1000);
							
							String uri 	= "http://" + auo.URI + "/cgi-bin/supervisor/";
							if(UpgradeVersion==1)
								uri += "LastFirmware.cgi";
							else
								uri += "Firmware.cgi?action=auto_upgrade&command=get_download_percent";
															
							LOG(LL.V, "doInBackground -> uri = " + uri);
							strResult = PelmetraLib.GetHttpResponse(uri, auo.LoginAuth, auo);
							publishProgress(Integer.parseInt(controlStep));
							setStep("");  
						}
					}
											
					//**********************************************
					// Flow: upgradeProgress
					//**********************************************
																	
					else if(flow.equalsIgnoreCase("upgradeProgress")){
						if(controlStep.equalsIgnoreCase("1")){
							Thread.sleep(3*1000);
							
							String uri = "http://" + auo.URI + "/cgi-bin/supervisor/Firmware.cgi?action=get&information=progress";
							LOG(LL.V, "doInBackground -> uri = " + uri);
							strResult = PelmetraLib.GetHttpResponse(uri, auo.LoginAuth, auo);
							publishProgress(Integer.parseInt(controlStep));
							setStep("");  
						}
					}
											
					//**********************************************
					// Flow: exit
					//**********************************************
											
					else if(flow.equalsIgnoreCase("exit")){
						LOG("doInBackground -> AutoUpgradeTask Exit, URI = "+auo.URI);
						// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so
						// the "" returned below is not logged there. Any exception thrown in the
						// loop also ends the task.
						cancel(true);
					}//exit end																
																	
				}// while end
			}catch(Exception ex){
				PelmetraLib.ELog(mContext, "AutoUpgradeTask doInBackground()", ex);
			}
						
			return "";
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			try {
				String flow        = getFlow();
				int    controlStep = values[0];
				// set on an error result and wherever the check ends
				boolean isErr      = false;

				LOG("onProgressUpdate -> flow = " + flow + ", step = "
						+ controlStep + ", URI = " + auo.URI);

				// **********************************************
				// Flow: CheckNewVersion
				// **********************************************
				if (flow.equalsIgnoreCase("CheckNewVersion")) {
					// Step 1 reads the time of the last check and step 2 starts a new check. Step
					// 3 waits until the device reports a different time, which shows the check
					// result is new.
					if (controlStep == 1 || controlStep == 2 || controlStep == 3)
						isErr =
							PelmetraLib.isErr(mContext, strResult);
					if (controlStep == 1) {
						String sTime = PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()), "time=");
						mCacheSysTime = System.currentTimeMillis();
						sNewVersionTime = sTime;
						setStep("2");
					} else if (controlStep == 2) {
						setStep("3");
					} else if (controlStep == 3) {
						String sTime = PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()), "time=");
						if (sNewVersionTime.equals(sTime)) {
							// No new check result yet, keep polling until the timeout
							if (System.currentTimeMillis() - mCacheSysTime > checkFWUpdateTimeout * 1000) {
								LOG("Firmware upgrade fail.");
								PelmetraLib.showToast(mContext, R.string.fw_upgrade_failed);
								isErr = true;
							} else {
								setStep("3");
							}
						} else {
							// Get new update information
							String sStatus = PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()), "status=");
							String sVersion = PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()), "version=");

							if (sStatus.equals("lastfirmwareavailable")
									|| sStatus.indexOf("download") >= 0) {
								// Popup dialog to ask user to upgrade to the newest firmware

								showLoadingDialog(false);																																					 

								String sMsg = PelmetraLib.ReplaceString(mContext
										.getString(R.string.newFwUpgrade),
										"%newfw%", sVersion);

								PelmetraLib.NewAlertDialogBuilder(mContext)
										.setTitle(auo.Title)
										.setMessage(sMsg)
										.setNegativeButton(R.string.skip,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {																
														setExit();
													}
												})
										.setPositiveButton(R.string.yes,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														setFlow("AutoUpgrade");
														setStep("1");

													}
												}).show();
								// Parks the worker on the 1 s "sleep" step so that no request is
								// sent while the user decides.
								setStep("sleep");
							} else if (sStatus.equals("islastfirmware")) {
								PelmetraLib.showToast(mContext, R.string.fwVerLatest);
								closeHasNewVersion();
								isErr = true;
							} else if (sStatus.equals("checkfail")) {
								PelmetraLib.showToast(mContext, R.string.fw_upgrade_failed);								
								isErr = true;
							} else {
								PelmetraLib.showToast(mContext, sStatus);
								closeHasNewVersion();
								isErr = true;
							}
						}
					}
					// Every ending of CheckNewVersion sets isErr. That closes the loading dialog
					// and stops the task, whether the result was good or bad.
					if (isErr) {
						showLoadingDialog(false);						
						setExit();
					}
				} // CheckNewVersion end

				// **********************************************
				// Flow: AutoUpgrade
				// **********************************************
				else if (flow.equalsIgnoreCase("AutoUpgrade")) {
					if (controlStep == 1) {
						if (strResult != null && !PelmetraLib.isErrNoToast(strResult)) {
							// The index is looked up again by uniqueId on each update, not taken
							// from the start of the task.
							index = getContentListIndex(uniqueId);
							tvInfoStatus[index].setText(R.string.fwUpgrading);
							oo[index].IsAutoUpgrading = true;
							// remove newver icon
							if (UpgradeVersion == 1) {
								oo[index].HasNewVersion = false;
								PelmetraLib.SetDeviceExtraDataPref(mContext, 5,
										no);
								ivHasNewVer[index].setVisibility(View.GONE);
								llPreview[index].setOnClickListener(null);
							}							
							// The download then moves on to GetDownloadPercent, starting at step
							// 1.
							setFlow("GetDownloadPercent");
							setStep("1");
						}
						else{					
							//****************************************************************
							// Update failed
							//****************************************************************

							// show toast msg
							String msg = "(" + oo[index].Title + ") " + getString(R.string.fw_upgrade_failed); 
							PelmetraLib.showToast(mContext, msg);							
							setExit();
						}
					}
				}
				
				// **********************************************
				// Flow: GetDownloadPercent
				// **********************************************
						
				else if(flow.equalsIgnoreCase("GetDownloadPercent")){
					if(controlStep == 1){												
						if(strResult != null && !PelmetraLib.isErrNoToast(strResult)){
							index = getContentListIndex(uniqueId);
							LOG("GetDownloadPercent -> strResult = "+strResult);
							LOG("GetDownloadPercent -> index = "+index+", UpgradeVersion = "+UpgradeVersion);
							
							if(UpgradeVersion == 1){
								String status = PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()), "status=");
								
								if(status.indexOf("fail")!=-1){
									LOG("GetDownloadPercent -> fail");
									oo[index].IsAutoUpgrading = false;									
									tvInfoStatus[index].setText(oo[index].DeviceTypeName);
									String msg = "(" + oo[index].Title + ") " + getString(R.string.fw_upgrade_progress_failed); 
									PelmetraLib.showToast(mContext, msg);									
									setExit();
								}
								else if(status.indexOf("finish")!=-1 || status.equals("islastfirmware")){
									LOG("GetDownloadPercent -> finish");
									oo[index].IsAutoUpgrading = false;
									if(oo[index].IsCloud)
										tvInfoStatus[index].setText("EaZy " + oo[index].co.device_type);
									else
										tvInfoStatus[index].setText(oo[index].DeviceTypeName);
									String msg	= "(" + oo[index].Title + ") "  + getString(R.string.fw_upgrade_reboot);									
									PelmetraLib.showToast(mContext, msg);									
									setExit();									
								}
								else{
									String s = "";
									String sPercent = "0";
									
									if(status.equals("")) s = ""; 
									else
										s = status.split(" ")[0].toLowerCase();									
									
									// The status is split on spaces into a word and a percent, for
									// example "downloading 45%" shows as "downloading 45%".
									// "upgradestart" is shown with no percent. When there is no
									// second word, the percent is 0.
									String p = status.split(" ").length>1 ?  status.split(" ")[1] : sPercent;
									p = p.replace("%", "");
									status = s.equals("upgradestart") ? s : s+" "+ p+"%";
									
									tvInfoStatus[index].setText(status);
									LOG("GetDownloadPercent -> run - "+" > s = "+s+", p = "+p);
									setStep("1");
								}//if end																	
							}//if end
							else{
								int p = Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Percent=", "0"));								
								LOG(LL.I, "Download... p="+p+"%");
								
								// In this path the download fills only the first half of the
								// displayed bar. For example, a Percent of 80 shows as 40%. Only a
								// value of 100 or more moves on to upgradeProgress.
								if(p > 99){									
									LOG(LL.I, "Download Finish!!!");
									setFlow("upgradeProgress");
									setStep("1");
								}
								else{
									LOG(LL.I, "Download... ");																										 
									// Integer division drops the half, so a Percent of 99 shows as
									// 49%.
									int percent = p / 2;
									tvInfoStatus[index].setText(getString(R.string.fwUpgrading) + " " + percent + "%");
									setStep("1");
								}//if end
							}//if end
						}//if end
						else{
							PelmetraLib.showToast(mContext, R.string.fw_upgrade_progress_failed);
							setExit();
						}//if end
					}											
				}
				
				// **********************************************
				// Flow: upgradeProgress
				// **********************************************
											
				else if(flow.equalsIgnoreCase("upgradeProgress")){
					if(controlStep == 1){												
						if(strResult != null && !PelmetraLib.isErrNoToast(strResult)){
							index = getContentListIndex(uniqueId);
							
							String finished = PelmetraLib.getCgiVal(strResult, "Finished=");
							LOG(LL.I, "??? Finished="+finished);
							
							if(finished.equals("1")){
								LOG(LL.I, "Finish!!!");								
								
								oo[index].IsAutoUpgrading = false;
								tvInfoStatus[index].setText("EaZy "+ oo[index].co.device_type);
								setExit();
							}
							else{
								LOG(LL.I, "Upgrading... ");																
								
								// A missing Total, Index or file percent counts as 0.
								int Total 		= Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Total=", "0"));								
								int fileIndex 	= Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Index=", "0"));
								int p0 			= Integer.parseInt(PelmetraLib.getCgiValWithDefaultArr(strResult, 
										new String[]{"xml=","kernel=","boot=","img="}, "0"));								
								
								// xml=100... kernel=.. boot=.. img=..								
								int p1 		= (Total != 0 && fileIndex >= 1) ? (100 * (fileIndex-1)/Total) : 0;
								int p2 		= (Total != 0) ? p0 / Total : 0; 
								// The install fills the second half of the bar. p1 is the share of
								// files already done and p2 is the current file's share. For
								// example, Total=4, Index=3 and p0=60 give p1=50, p2=15 and
								// p=50+65/2=82.
								int p 		= 50 + (p1 + p2) / 2;

								LOG(LL.I, "Upgrading... p="+p+"%  p0="+p0+", p1="+p1+", p2="+p2);
								
								tvInfoStatus[index].setText(getString(R.string.fwUpgrading) + " " + p + "%");
								setStep("1");
							}//if end																					
						}//if end
						else{							
							PelmetraLib.showToast(mContext, R.string.fw_upgrade_progress_failed);
							setExit();
						}//if end
					}											
				}

			} catch (Exception ex) {
				PelmetraLib.ELog(mContext, "AutoUpgradeTask onProgressUpdate()", ex);
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				LOG(LL.I, "AutoUpgradeTask result = "+result);				
			}catch (Exception ex) {
				PelmetraLib.ELog(mContext, "AutoUpgradeTask onPostExecute()", ex);
			}
		}
						
		private String getFlow(){
			// AutoUpgrading_SyncString holds an interned literal, so every AutoUpgradeTask locks
			// the same monitor. Nested locking in setStepNext and setExit works because Java
			// monitors are reentrant.
			synchronized (AutoUpgrading_SyncString) {
				return AutoUpgrading_ControlFlow;
			}
		}
		private String getStep(){
			synchronized (AutoUpgrading_SyncString) {
				return AutoUpgrading_ControlStep;
			}
		}
		private void setFlow(String s){
			synchronized (AutoUpgrading_SyncString) {
				AutoUpgrading_ControlFlow = s;
			}
		}
		private void setStep(String s){
			synchronized (AutoUpgrading_SyncString) {
				AutoUpgrading_ControlStep  = s;
			}
		}
		private void setStepNext(){
			synchronized (AutoUpgrading_SyncString) {
				// Integer.parseInt throws if the step is "", "sleep" or any other non-numeric
				// value.
				setStep(String.valueOf(Integer.parseInt(getStep())+1));
			}
		}
		private void setExit(){
			synchronized (AutoUpgrading_SyncString) {
				setFlow("exit");
			}
		}		
	}
	
	/**
	 * Polls one device's HDD clear status and shows it in that device's row. It runs again every 2
	 * s through clearHddPercentHandler, until the status is empty or contains "Ready".
	 */
	private class GetClearHddPercentTask extends AsyncTask<Integer, Integer, String> {
		 
		int    itemIndex = 0;

		@Override
		protected String doInBackground(Integer... params) {
		    try {
		        itemIndex = params[0];
		        String uri = "http://" + oo[itemIndex].URI + "/Login.cgi?Oemname=WGuard";
		        LOG(LL.V, "GetClearHddPercentTask uri="+uri);		 
		        // Returns null on any exception, and onPostExecute then skips the update.
		        return PelmetraLib.GetHttpResponseQuick(uri, 
		            oo[itemIndex].LoginAuth, oo[itemIndex]);
		    } catch (Exception ex) {
		        PelmetraLib.ELog(mContext, "GetClearHddPercentTask doInBackground()", ex);
            }
		    return null;
		}
     
		@Override
		protected void onPostExecute(String result) {
		    try{
		        LOG(LL.I, "GetClearHddPercentTask strResult="+result);
		        // oo may have changed since the request was sent, so its length and the
		        // IsHddClearing flag are checked again here.
		        if (oo!=null && oo.length>itemIndex && result!=null && oo[itemIndex].iCGIRetCode==200
                    && !PelmetraLib.permissionDenied(result) && !PelmetraLib.isErrNoToast(result) && oo[itemIndex].IsHddClearing) {
                    String Hdd_Status = PelmetraLib.getCgiVal(result, "Hdd-Status=");
                    if (!Hdd_Status.equals("") && Hdd_Status.indexOf("Ready")<0) {
                        if (Hdd_Status.equals("Progress") || Hdd_Status.equals("Formatting") ||
                                Hdd_Status.equals("Scanning")) {
                            // these states are shown as they are
                        } else {
                            try{
                                String[] cs = Hdd_Status.split(" ");
                               	// The status is rebuilt from its space-separated tokens: the part
                               	// of token 0 before '-', then "Internal" or "HDD", then token 1,
                               	// then token 3 with "%" added. A status with fewer than four
                               	// tokens throws, and the raw text is shown instead.
                               	Hdd_Status = cs[0].split("-")[0] + " " +
                                        (oo[itemIndex].IsNVR ? "Internal" : "HDD") + " " + cs[1] + " " + cs[3] + "%";
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        tvInfoStatus[itemIndex].setText(Hdd_Status);
						// poll again in two seconds
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
									// The message what value is the row index, so the handler
									// knows which device to poll next.
									clearHddPercentHandler.sendEmptyMessage(itemIndex);
								} catch (Exception e) {}
							}
						}).start();

					} else {
                        // An empty status or one containing "Ready" ends the clearing and stops
                        // the polling.
                        oo[itemIndex].IsHddClearing = false;
                        tvInfoStatus[itemIndex].setText(oo[itemIndex].DeviceTypeName);
					}
				}
		    }catch(Exception ex){
		    	PelmetraLib.ELog(mContext, "GetDownloadPercentTask onPostExecute()", ex);
			}
		}
	 }
	
 	private class  CloudLogoutTask extends AsyncTask<Integer, Integer, String> {
		/**
		 * 执行后台耗时操作
		 * 此方法在后台线程执行，完成任务的主要工作，通常需要较长的时间
		 */
		@Override
		protected String doInBackground(Integer... count) {
			String strResult = null;
			try {
				final String uriAPI = "https://pay.example/cgi-bin/pay.cgi?action=unlink_phone" + "&account_id=" +  PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_username);
				String uriPhonetokenID = uriAPI + "&phone_token_id=" + PelmetraLib.GetPushTokenId(mContext);
				LOG(LL.V, "CloudLogoutTask uriAPI="+uriPhonetokenID);
				strResult = PelmetraLib.GetHttpsResponse(uriPhonetokenID);
			} catch (Exception e) {
				PelmetraLib.ELog(getApplicationContext(), "CloudLogoutTask doInBackground()", e);
			}
			return strResult;
		}

		/**
		 * 后台任务执行完之后被调用，在ui线程执行
		 */
		@Override
		protected void onPostExecute(String strResult) {
			// A null result is logged as a failure and leaves all cloud state unchanged.
			if(strResult!=null) {
				if(PelmetraLib.isErr(getApplicationContext(), strResult)) {
					LOG(LL.E, "strResult = "+ strResult);
	     		}
				else {
					LOG(LL.V, "CloudLogoutTask OK!!! strResult = "+ strResult);
					// The order matters: mark logout, clear cloud prefs, delete cloud devices from
					// the database, then rebuild the list from what is left.
					PelmetraLib.pref_cloud_login_status = "logout";
					settings.edit().putString("CLOUD_LOGIN_STATUS", "logout").commit();
					CloudManager.ResetCloudPref(mContext);
					MultiDevDBDelAllCloud(mContext);
					loadDevList();
				}
			}
			else {
				LOG(LL.E, "xx CloudLogoutTask strResult=" + strResult);
			}

			// The first-start online sync runs once, whether the logout succeeded or not.
			if (initialStart) {
				initialStart = false;
				syncDeviceOnlineStatus(false);
			}
		}
	}
	
	private class UpgradeProgressTask extends AsyncTask<Integer, Integer, String> {
		int itemIndex = 0;
		@Override
		protected String doInBackground(Integer... count) {
			String strResult = null;
			try {
				itemIndex = count[0].intValue();
				String uri =  "http://" + oo[itemIndex].URI + "/cgi-bin/supervisor/Firmware.cgi?action=get&information=progress";
				LOG(LL.V, "UpgradeProgressTask uri=" + uri);
				strResult = PelmetraLib.GetHttpResponseQuick(uri, oo[itemIndex].LoginAuth, oo[itemIndex]);
			} catch (Exception e) {
				PelmetraLib.ELog(mContext ,"UpgradeProgressTask doInBackground()" , e);
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String strResult) {
			try {
				LOG(LL.I, "UpgradeProgressTask strResult=" + strResult);
				if (strResult != null && !PelmetraLib.isErrNoToast(strResult)) {

					//Finished=1
					//Total=2
					//Index=1
					//xml=75120     ----proc
					//kernel=229600
					//img=2172664
					//boot=0

					String strTemp = PelmetraLib.getCgiVal(strResult, "Finished=");
					LOG(LL.I, "??? Finished="+strTemp);

					// Polling stops when Finished=1. A NATT connection (LoginMethod 3) is closed
					// because the upgrade no longer needs it.
					if (strTemp.equals("1")) {  //Finished
						LOG(LL.I, "Finish!!!");
						oo[itemIndex].IsAutoUpgrading = false;

						tvInfoStatus[itemIndex].setText("EaZy "+oo[itemIndex].co.device_type);

						if (oo[itemIndex].LoginMethod == 3) {	//NATT
							CloseNattConn(oo[itemIndex].co.uuid);
						}
						return;
					} else {
						LOG(LL.I, "Upgrading... ");
						int TotalVal = Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Total=", "0"));
						int IndexVal = Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Index=", "0"));

						String[] items= new String[]{"xml=", "kernel=", "boot=", "img="};
						int TempVal = Integer.parseInt(PelmetraLib.getCgiValWithDefaultArr(strResult, items, "0"));
						int p0 = 0;												//用以區隔50比50
						int p1 = 0;												//用以區隔50比50
						int p2 = 0;												//用以區隔50比50
						// Upgrade progress fills the upper half of the bar. With Total=2 and
						// Index=2, p1=(2-1)*100/2=50. p0 is an integer division of the part size
						// by Total, so it adds little. p2=(50+p0)/2+50, which is 75 when p0 is 0.
						// Total=0 or Index<1 keeps p1 at 0.
						p0 = (TotalVal == 0) ? 0 : TempVal / TotalVal;			//用以區隔50比50
						if (TotalVal == 0 || IndexVal < 1) p1 = 0;				//用以區隔50比50
						else p1 = (IndexVal-1) * 100 / (TotalVal);				//用以區隔50比50
						p2 = (p1 + p0) / 2;										//用以區隔50比50
						p2 = p2 + 50;											//用以區隔50比50
						LOG(LL.I, "Upgrading... p="+p2+"%  p0=" + TempVal + ", p1=" + p1 + ", p2=" + p0);
						tvInfoStatus[itemIndex].setText(getString(R.string.fwUpgrading)+" "+p2+"%");
					} //if (strTemp.equals("1"))
				} //if (strResult != null && !PelmetraLib.isErrNoToast(strResult))

				LOG(LL.I, "Upgrading... run()...");
				//延遲3000ms
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
							upgradeProgressHandler.sendEmptyMessage(itemIndex);
						} catch (Exception e) {	} //不報錯吧!
					}
				}).start();
			} catch (Exception e) {
				PelmetraLib.ELog(mContext ,"UpgradeProgressTask onPostExecute()" , e);
			}
		}
	}

	//自動更新-讀取更新進度---------------------------------------------------------------------
	Handler upgradeProgressHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			PelmetraLib.executeAsyncTask(new UpgradeProgressTask(), new Integer[]{msg.what});
		}
	};
	//------------------------------------------------------------------------------------------


	private class GetDownloadPercentTask extends AsyncTask<Integer, Integer, String> {
		int itemIndex=0;
		int iAutoUpgrade=0;
		@Override
		protected String doInBackground(Integer... count) {
			String strResult = null;
			try {
				itemIndex = count[0].intValue();
				// Two parameters are required: the item index, then the method (1 =
				// LastFirmware.cgi, otherwise Firmware.cgi download percent).
				iAutoUpgrade = count[1].intValue();
				String uri;

				if(iAutoUpgrade==1) { //方法1 LastFirmware.cgi
					//http://192.168.1.22/cgi-bin/supervisor/LastFirmware.cgi
					String ip= "http://"+no.URI+"/cgi-bin/supervisor/";
					uri = ip+"LastFirmware.cgi";
				} else { //方法2
					//http://192.168.1.22/cgi-bin/supervisor/Firmware.cgi?action=auto_upgrade&command=get_download_percent
					String ip= "http://"+oo[itemIndex].URI+"/cgi-bin/supervisor/";
					uri = ip+"Firmware.cgi?action=auto_upgrade&command=get_download_percent";
				}
				LOG(LL.V, "GetDownloadPercentTask uri=" + uri);
				strResult = PelmetraLib.GetHttpResponseQuick(uri, oo[itemIndex].LoginAuth, oo[itemIndex]);
			} catch (Exception e) {
				PelmetraLib.ELog(mContext ,"GetDownloadPercentTask doInBackground()" , e);
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String strResult) {
			try {
				LOG(LL.I, "GetDownloadPercentTask strResult=" + strResult);
				if (strResult != null && !PelmetraLib.isErrNoToast(strResult)) {
					String strPercent;
					
					if(iAutoUpgrade==1) {//方法1
						// Lowercased, so "fail", "finish" and "islastfirmware" match whatever case
						// the device sends.
						strResult = strResult.toLowerCase(Locale.getDefault());
						strPercent = PelmetraLib.getCgiVal(strResult, "status=");

						//fail 表示下載失敗
						if (strPercent.indexOf("fail") != -1) {
							oo[itemIndex].IsAutoUpgrading = false;
							tvInfoStatus[itemIndex].setText(getString(R.string.downFail));
						}

						//finish 表示下載完成
						else if (strPercent.indexOf("finish") != -1 || strPercent.equals("islastfirmware")) {
							oo[itemIndex].IsAutoUpgrading = false;
							if (oo[itemIndex].IsCloud) {
								tvInfoStatus[itemIndex].setText("EaZy "+oo[itemIndex].co.device_type);

								if (oo[itemIndex].LoginMethod == 3) {	//NATT
									CloseNattConn(oo[itemIndex].co.uuid);
								}
							} else {
								tvInfoStatus[itemIndex].setText(oo[itemIndex].DeviceTypeName);
							}
						}
						else {
							// 继续递归
							tvInfoStatus[itemIndex].setText(strPercent);

							// Re-poll in 3 s. what carries the item index and arg1 the method, so
							// the handler can start the same task again.
							Message msg = new Message();
							msg.what = itemIndex;
							msg.arg1 = iAutoUpgrade;
							downloadPercentHandler.sendMessageDelayed(msg,3000);

							LOG(LL.I, "Download... run()...");
						}
					} else { //方法2
						strPercent = PelmetraLib.getCgiValWithDefault(strResult, "Percent=", "0");
						int p = Integer.parseInt(strPercent);
						LOG(LL.I, "Download... p="+p+"%");

						// 100 or more counts as done. Polling then moves from download percent to
						// upgrade progress for the same item.
						if (p > 99) { //100 Finished
							LOG(LL.I, "Download Finish!!!");
							upgradeProgressHandler.sendEmptyMessage(itemIndex);
						}
						else {
							LOG(LL.I, "Download... ");
							// The download fills the lower half of the bar: 0-99% is shown as
							// 0-49%. The upgrade phase shows 50% and above.
							p=p/2; //用以區隔50比50
							tvInfoStatus[itemIndex].setText(getString(R.string.fwUpgrading)+" "+p+"%");
							Message msg = new Message();
							msg.what = itemIndex;
							msg.arg1 = iAutoUpgrade;
							downloadPercentHandler.sendMessageDelayed(msg,3000);

							LOG(LL.I, "Download... run()...");
						}

					} //if(iAutoUpgrade==1)
				} //if(strResult!=null)
			} catch (Exception e) {
				PelmetraLib.ELog(mContext ,"GetDownloadPercentTask onPostExecute()" , e);
			}
		}
	}

	//自動更新-讀取下載百分比進度---------------------------------------------------------------------
	Handler downloadPercentHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			PelmetraLib.executeAsyncTask(new GetDownloadPercentTask(), new Integer[]{msg.what, msg.arg1});
		}
	};
	//------------------------------------------------------------------------------------------

	private class SetPushStatusTask extends AsyncTask<Integer, Integer, String> {
		int itemIndex=0;
		@Override
		protected String doInBackground(Integer... index) {
			String strResult = null;
			try {
				itemIndex = index[0].intValue();
				String status;
				
				boolean bFlagOn = no.PushStatusEnable.equals("true");
				// The request asks for the opposite of the current state, so this task toggles
				// push on or off.
				status = "action=" + (bFlagOn ? "OFF" : "ON");
				
				String sys_alert_switch = "ON";
				// sys_alert_switch is fixed, so SystemAlert is always sent as 1.
				status = status + "&SystemAlert="+ (sys_alert_switch.equalsIgnoreCase("ON") ? "1" : "0");
				
				// 尚未取得FCM key時重新載入設定
				if(null == EagleEyes.DevRegisterID && !HttpPushFlag) {
					EagleEyes.updatePref(mContext);
				}
				
				String strInput = null;
				if (HttpPushFlag)
					strInput = getPrefHttpTokenID();
				else
					strInput = EagleEyes.DevRegisterID;
				String DeviceTypeName;
				if (HttpPushFlag)
					DeviceTypeName = "PELMETRA";
				else
					DeviceTypeName = "FCM";

				LOG(LL.I, "SetPushStatusTask => " + HttpPushFlag + ", devType=" + DeviceTypeName + ", tokenID=" + strInput);

				// Without a token nothing is sent. onPostExecute then treats the null as a
				// failure: it shows a toast and reverts the toggle.
				if (strInput == null) {
					return null;
				}
				
				String id = strInput;
			
				status += "&TokenID="+ id;
				status += "&Sound=OFF";
				status += "&MachineName=" + Base64CoderPush.encodeString(arrTitle[itemIndex]);

				status += "&MultiLanguage=ON";
				status += "&DeviceType="+ DeviceTypeName;
				status += "&LockTime="+ PelmetraLib.getPhoneLocalSecs(); // 鎖定時間
				
				
				LOG("/cgi-bin/Notify.cgi?"+status);
				String ip;
				String userLevel = "supervisor";
				// The CGI path follows the login level. Power wins over user, and supervisor is
				// the default.
				if (no.PowerUserFlag)
					userLevel = "power";
				else if (no.NormalUserFlag)
					userLevel = "user";
				if (no.NewPushMethod) { //新版推撥
					ip = "http://"+no.URI+"/cgi-bin/"+userLevel+"/Notify.cgi?";
				} else {
					ip = "http://"+no.URI+"/cgi-bin/"+userLevel+"/SMSServer.cgi?action=redirect&data=";
					// The old method passes the whole Notify query, without host, Base64-encoded
					// as the data of SMSServer's redirect.
					status = Base64Coder.encodeString("/cgi-bin/Notify.cgi?" + status);	//只要送 /cgi-bin/Notify.cgi 不含ip (舊版推撥)
				}
				String uri = ip+status;
				LOG(LL.V, "SetPushStatusTask uri=" + uri);
				strResult = PelmetraLib.GetHttpResponse(uri, no.LoginAuth, no);
				
			} catch (Exception e) {
				PelmetraLib.ELog(mContext, "SetPushStatusTask doInBackground("+itemIndex+")", e);
			}
			return strResult;
		}

		/**
		 * 后台任务执行完之后被调用，在ui线程执行
		 */
		@Override
		protected void onPostExecute(String strResult) {
			ToggleButton t = null;
			try {
				LOG(LL.I, "SetPushStatusTask["+itemIndex+"] strResult = " + strResult);
				
				showLoadingDialog(false);
				t = tbPushStatus[itemIndex];
				if(t!=null) t.setEnabled(true);
				
				if (no.IsCloud || no.IsQRCode) {
					if (no.LoginMethod==3) {	//NATT
						CloseNattConn(no.co.uuid);
					}
				}

				// iResponseStatusCode is a static value left by the last request. A 408 is checked
				// before the null result so a timeout gets its own message.
				if (PelmetraLib.iResponseStatusCode == 408) {	//status switch connected time out
					PelmetraLib.showToast(mContext, R.string.push_status_switch_err);
				} else if (strResult == null) {
					if (PelmetraLib.iResponseStatusCode == 403 || PelmetraLib.iResponseStatusCode==404) {
						PelmetraLib.showToast(mContext, R.string.errInvalidUserLevel);
					} else {
						if (no.IsCloud || no.IsQRCode) {
							// After a failed cloud or QR-code request, LoginMethod is reset to 0,
							// so the next connection starts over.
							no.LoginMethod = 0;
						}
						PelmetraLib.showToast(mContext, R.string.push_status_switch_err);
					}
				}
				else if(!PelmetraLib.isErrNoToast(strResult)) { //成功
					if (no.IsCloud) {
						setCloudToggleBtn(itemIndex, 11);
					}
					else {
						setToggleBtn(itemIndex, 11);
					}


					// app setting
					if (itemIndex < DevRegPelmetra.length) {
						DevRegPelmetra[itemIndex] = "1";
						Push_Prefs.setRegPelmetra(mContext, DevRegPelmetra);
					}

					removeInvalidPush(no.MAC, 1);
					
					// The warning shows on Android 13+ without notification permission, while
					// no.PushStatusEnable is not "true".
					if (PelmetraLib.SDK_API_33
							&& !PelmetraLib.hasNotificationPermissions(mContext)
							&& (!no.PushStatusEnable.equals("true") ? "ON" : "OFF").equals("ON")) {
						showWarningDialog(R.string.msg_notification_permission_deny);
					}

					// Success leaves here, so the toggle revert at the end of this method runs
					// only after a failure or an exception.
					return;
				} else {
					// The first line of an error body holds the error code.
					String[] s = strResult.split("\n");
					LOG("s[0] = "+ s[0]);
					
					if(s[0].equals("-7")) {
						PelmetraLib.showAlarmDialog(mContext, getString(R.string.alert), getString(R.string.errInvalidUserLevel));
					} else if(s[0].equals("-49")) {
						PelmetraLib.showAlarmDialog(mContext, getString(R.string.alert), getString(R.string.MaxPushVideo));
					} else if(s[0].equals("403")) {
						PelmetraLib.showToast(mContext, R.string.errInvalidUserLevel);
					} else { //Timeout Toast
						PelmetraLib.showToast(mContext, R.string.push_status_switch_err);
					}
				}
			} catch (RuntimeException e) {
				PelmetraLib.ELog(mContext ,"SetPushStatusTask onPostExecute("+itemIndex+")" , e);
			} catch (Exception e) {
				PelmetraLib.ELog(mContext ,"SetPushStatusTask onPostExecute("+itemIndex+")" , e);
			}
			//Push失敗->戻復
			if(t!=null) t.setChecked(!t.isChecked());
		}
	}
	private String AddressBookResultBackup;

	private class SetPushStatusConfigTask extends AsyncTask<Integer, Integer, String>
	{
		int itemIndex = 0;

		@Override
		protected String doInBackground(Integer... integers)
		{
			try
			{
				itemIndex = integers[0];

				String uriAPI = "http://" + no.URI + "/cgi-bin/user/Config.cgi?action=set";
				uriAPI += "&Notification.Log.Push.Action=ON";

				LOG(TypeDefine.LL.V, "SetPushStatusConfigTask uri=" + uriAPI);

				return PelmetraLib.GetHttpResponse(uriAPI, no.LoginAuth, no);
			} catch (Exception e)
			{
				PelmetraLib.ELog(mContext, "SetPushStatusConfigTask doInBackground()", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			LOG(TypeDefine.LL.I, "SetPushStatusConfigTask strResult=" + result);
			if (!PelmetraLib.isErr(mContext, result))
			{
				setPushStatusTask = new SetPushStatusTask();
				PelmetraLib.executeAsyncTask(setPushStatusTask, itemIndex);
			}
			else
			{
				showLoadingDialog(false);

				ToggleButton tb = tbPushStatus[itemIndex];
				if (tb != null)
				{
					tb.setEnabled(true);
					tb.setChecked(no.PushStatusEnable.equals("true"));
				}

				if (no.IsCloud||no.IsQRCode)
				{
					if (no.LoginMethod==3)
					{
						CloseNattConn(no.co.uuid);
					}
				}

				String[] s = (result == null) ? new String[]{""} : result.split("\n");
				LOG("s[0] = " + s[0]);
				if (s[0].equals("-7"))
				{
					PelmetraLib.showAlarmDialog(mContext
							, getString(R.string.alert)
							, getString(R.string.errInvalidUserLevel)
							);

				}else if(s[0].equals("-49"))
				{
					PelmetraLib.showAlarmDialog(mContext
							, getString(R.string.alert)
							, getString(R.string.MaxPushVideo)
							);

				}
				else if(s[0].equals("403"))
						{
					PelmetraLib.showToast(mContext, R.string.errInvalidUserLevel);
				}
				else
				{
					PelmetraLib.showToast(mContext, R.string.push_switch_err);
				}

			}// end else

		}// end onPostExecute
	}

	private ToggleButton[] tbArm;
	private LinearLayout[] llArm;

	public class DeleteEaZyItemTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... ips)
		{
			try
			{
				String UmpEzPacket = ips[0];

				String strURL = "https://cloud.service.example/cgi-bin/addressbook.cgi?";
				strURL += "action=update";
				strURL += "&account_id=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_username);
				strURL += "&password=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_password);
				strURL += "&phone_token_id=" + (HttpPushFlag ? EagleEyes.PrefTokenID : EagleEyes.DevRegisterID);
				strURL += "&data=" + Base64Coder.encodeString(UmpEzPacket);
				strURL += "&sync_type=android";

				// the password is masked in the log
				LOG(TypeDefine.LL.V, "DeleteEaZyItemTask uriAPI="
						+ strURL.replace("&password=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_password), "&password=***"));

				return PelmetraLib.GetHttpsResponse(strURL);
			} catch (Exception e)
			{
				PelmetraLib.ELog(mContext, "DeleteEaZyItemTask doInBackground()", e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String strResult)
		{
			LOG(TypeDefine.LL.I, "DeleteEaZyItemTask result=" + strResult);

			showLoadingDialog(false);

			if (strResult != null)
			{
				if (!PelmetraLib.isErrNoToast(strResult))
				{
					PelmetraLib.showToast(mContext, R.string.DevDelOk);

					try
					{
						if (!no.MAC.equals(""))
						{
							if (no.IsNVR || no.IsDVR)
							{
								BitmapCacheManager bcm = new BitmapCacheManager(mContext);
								bcm.deleteByUniqueId(no.uniqueId);
							}
						}
					} catch (Exception e)
					{

					}

					String folderPath = PelmetraLib.getFolderPath(mContext, "action=WGuard") + "/" + no.uniqueId;
					PelmetraLib.deleteFolder(folderPath);
					PelmetraLib.doPbSelectEventFromPref(mContext, no, "delete", "");

					if (canDeleteExtraData(no))
					{
						PelmetraLib.delDeviceExtraDataPref(DeviceList.this, no);
						LiveCacheInfo.DelCacheInfo(DeviceList.this, no);
					}
					PelmetraLib.delCloudExtraDataPref(DeviceList.this, no.co);
					PelmetraLib.removeChannelTitlePref(mContext, no.uniqueId);
					PelmetraLib.removeHostnameConnectTypePref(mContext, no.uniqueId);

					cloudManager.RemoveCloudItem(no.co.uuid);

					hasListChanged = true;
					resetMultiDeviceList();

					loadDevList();

					if (("".equals(pref_device_list)) && (!HasCloudDevice))
					{
						IsHomeKey = false;
						startActivity(new Intent(mContext, DeviceList.class));
						finish();
					}
				} else
				{
					PelmetraLib.showToast(mContext, R.string.deleteFail);
				}
			} else
			{
				PelmetraLib.showToast(mContext, R.string.deleteFail);
			}
		}
	} // end class DeleteEaZyItemTask

	public class SyncAddressBookTask extends AsyncTask<String, Integer, String>
	{
		String SyncTime = "0";

		@Override
		protected String doInBackground(String... ips)
		{

			try
			{
				// Check User Name & Password
				String strURLtest = "https://cloud.service.example/cgi-bin/pay.cgi?";
				strURLtest += "action=" + "get_account_misc";
				strURLtest += "&account_id=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_username);
				strURLtest += "&password=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_password);

				String InfoPacket = PelmetraLib.GetHttpsResponse(strURLtest);

				if (InfoPacket != null)
				{
					String[] str = InfoPacket.split("\n");

					if ((str[0].equals("-3")) && (str[1].contains("Password error")))
					{
						return InfoPacket;
					} else if ((str[0].equals("0")) && (str[1].equals("OK")))
					{
						publishProgress(1);
					}
				}
				LOG("CheckSyncResponseBackRunnable... Go~~~222");

				SyncTime = getCloudSyncTime();

				LOG(TypeDefine.LL.V, "--- --- Sync. task time=" + SyncTime + " --- ---");

				String strURL = "https://cloud.service.example/cgi-bin/addressbook.cgi?";
				strURL += "action=sync";
				strURL += "&version=1";
				strURL += "&account_id=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_username);
				strURL += "&password=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_password);
				strURL += "&phone_token_id=" + (HttpPushFlag ? EagleEyes.PrefTokenID : EagleEyes.DevRegisterID);
				strURL += "&sync_type=android";
				strURL += "&last_sync_time=" + SyncTime;
				// the password is masked in the log
				LOG(TypeDefine.LL.V, "SyncAddressBookTask uriAPI="
						+ strURL.replace("&password=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_password), "&password=***"));

				return PelmetraLib.GetHttpsResponse(strURL);

			} catch (Exception e)
			{
				LOG(TypeDefine.LL.E, "SyncAddressBookTask e=" + e.toString());
				PelmetraLib.ELog(mContext, "SyncAddressBookTask doInBackground()", e);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... integers)
		{
			if (integers[0] == 1)
			{
				if (initialStart)
				{
					initialStart = false;
					syncDeviceOnlineStatus(false);
				}
			}
		}

		@Override
		protected void onPostExecute(String strResult)
		{
			try
			{
				LOG(TypeDefine.LL.V, "--- --- CheckSyncResponseBack=" + CheckSyncResponseBack + " --- ---");
				if (CheckSyncResponseBack)
				{
					if (initialStart)
					{
						initialStart = false;
						syncDeviceOnlineStatus(false);
					}
					return;
				}

				CheckSyncResponseBack = true;

				if (ShowEzSyncTag)
				{
					((TextView) findViewById(R.id.tvListTileEZSync)).setVisibility(View.GONE);
					ShowEzSyncTag = false;
				}

				LOG(TypeDefine.LL.V, "--- --- Sync. task return! --- ---");

				LOG(TypeDefine.LL.I, "--- --- onPostExecute result=" + strResult);

				if (strResult != null)
				{
					String[] str = strResult.split("\n");
					if (str.length >= 2){
						if ((str[0].equals("-3")) && (str[1].contains("Password error")))
						{
							PelmetraLib.showAlarmDialog(mContext,
									getString(R.string.alert),
									getString(R.string.eazy_auth_fail_and_logout)
									);
							// go Logout Task
							cloudLogoutTask = new CloudLogoutTask();
							PelmetraLib.executeAsyncTask(cloudLogoutTask, 0);
							return;
						}
					}
				}

				if (strResult == null || PelmetraLib.isErr(mContext, strResult))
				{
					if (strResult == null)
						ShowFailedSync(true);

				} else
				{
					ArrayList<LiveOO> listPushOff = new ArrayList<LiveOO>();

					String[] devlist = PrefCloudDevListBackup.split("###ALDEN###");

					if (devlist.length >= 2)
					{
						for (int i = 1; i < devlist.length; i++)
						{
							String[] item = devlist[i].split("@@@ALDEN@@@");
							if (item[6].equals("true")||item[11].equals("true"))// Push ON
							{
								LiveOO tmp = new LiveOO();
								tmp.uuid = item[12];
								tmp.MAC = item[5];
								listPushOff.add(tmp);
							}
						}
					}

					for (int i = 0; i < listPushOff.size(); i++)
					{
						LiveOO tmp = listPushOff.get(i);
						if ((strResult.indexOf("item." + tmp.uuid + "=") == -1))// remove Push
						{
							Push_Remove(tmp.MAC);
						}
					}

					AddressBookResultBackup = strResult;

					PrefCloudDevListBackup = settings.getString("PELMETRA_CLOUD_DEV_BY_ALDEN", "");

					cloudManager = new CloudManager(mContext);
					HasCloudDevice = cloudManager.SetCloudInfo(strResult);
				}

				LOG("go updateDevList()");
				updateDevList();

				if (initialStart)
				{
					initialStart = false;
					syncDeviceOnlineStatus(false);
				}

			} catch (RuntimeException e)
			{
				PelmetraLib.ELog(mContext, "SyncAddressBookTask onPostExecute()", e);
			} catch (Exception e)
			{
				PelmetraLib.ELog(mContext, "SyncAddressBookTask onPostExecute()", e);
			}
		}
	}

	private class Snap793 extends AsyncTask<Integer, Integer, byte[]>
	{
		int itemIndex = 0;
		int ChIndex = 2;

		@Override
		protected byte[] doInBackground(Integer... integers)
		{
			try
			{
				itemIndex = integers[0];
				ChIndex = integers[1];

				String param = PelmetraLib.getSnapshotParam(oo[itemIndex], ChIndex);
				String uri = "http://" + oo[itemIndex].URI + "/cgi-bin/guest/Video.cgi?media=JPEG" + param;

				return PelmetraLib.GetHttpBitmap(uri, oo[itemIndex].LoginAuth);
			} catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] result)
		{
			try
			{
				if (result != null)
				{
					Bitmap bmp = BitmapFactory.decodeByteArray(result, 0, result.length);
					showContentItemPreview(itemIndex, ChIndex, bmp);
				} else
				{
					showContentItemPreview(itemIndex, ChIndex, null);
				}
			} catch (Exception e)
			{

			}
		}
	}

	private class CapabilityTask extends AsyncTask<Integer, Integer, String>
	{
		int itemIndex = 0;

		@Override
		protected String doInBackground(Integer... integers)
		{
			try
			{
				itemIndex = integers[0];

				String uri = "http://" + oo[itemIndex].URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=" + 2;
				uri += "&channel=" + PelmetraLib.GetChannelSpaceStr(oo[itemIndex].VideoChNum);
				LOG(TypeDefine.LL.V, "CapabilityTask uri=" + uri);

				return PelmetraLib.GetHttpResponseQuick(uri, oo[itemIndex].LoginAuth, oo[itemIndex]);
			} catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			LOG(TypeDefine.LL.I, "CapabilityTask strResult=>" + result);

			try
			{
				if (result != null)
				{
					if (oo[itemIndex].IsHybrid)
					{
						oo[itemIndex].IsNvrCh = new boolean[oo[itemIndex].VideoChNum];

						for (int i = 0; i < oo[itemIndex].VideoChNum; i++)
						{
							String sh = "Capability.Video.SourceType.CH" + (i + 1) + "=";
							String val = PelmetraLib.getCgiVal(result, sh);
							oo[itemIndex].IsNvrCh[i] = (val.equals("IP"));
						}
					}
				}

				oo[itemIndex].IsHybridGotCapability = true;

				getSnapshot(itemIndex);

			} catch (Exception e)
			{

			}
		}
	}

	// for GetBitmapTask
	private class SnapTask extends AsyncTask<String, Integer, byte[]>
	{
		int itemIndex = 0;
		long iLoginKey = 0;

		@Override
		protected byte[] doInBackground(String... ips)
		{
			try
			{
				itemIndex = Integer.parseInt(ips[0], 10);
				iLoginKey = (System.currentTimeMillis());
				LoginKey[itemIndex] = iLoginKey;
				String uri = "http://" + oo[itemIndex].URI + "/cgi-bin/guest/Video.cgi?media=JPEG" + ips[1];

				return PelmetraLib.GetHttpBitmap(uri, oo[itemIndex].LoginAuth);
			} catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] result)
		{
			try
			{
				// only the latest request for this item is shown
				if (iLoginKey == 0 || LoginKey[itemIndex] == 0 || iLoginKey != LoginKey[itemIndex])
				{
					return;
				}

				Bitmap bmp = null;

				if (!(result == null || PelmetraLib.ByteToString(result).indexOf("ERROR:") != -1))
				{
					bmp = BitmapFactory.decodeByteArray(result, 0, result.length);
				}

				showContentItemPreview(itemIndex, bmp);

			} catch (OutOfMemoryError e)
			{
				LOG(TypeDefine.LL.E, mContext.getClass().getSimpleName() + "_SnapTask onPostExecute(" + itemIndex + ")_" + e.toString());
				LOG(TypeDefine.LL.E, "dump -> SnapTask[" + itemIndex + "] => " + PelmetraLib.ByteToString(result));
				e.printStackTrace();
			} catch (RuntimeException e)
			{
				LOG(TypeDefine.LL.E, "e=" + e.toString());
				e.printStackTrace();
			} catch (Exception e)
			{
				LOG(TypeDefine.LL.E, "e=" + e.toString());
				e.printStackTrace();
			}
		}
	}

	private class GetAlarmSystemTask extends AsyncTask<Integer, Integer, String>
	{
		int itemIndex = 0;

		@Override
		protected String doInBackground(Integer... integers)
		{
			try
			{
				itemIndex = integers[0];
				String uriAPI = "http://" + no.URI + "/cgi-bin/supervisor/AlarmSystem.cgi?action=get&operate=arm";

				LOG(TypeDefine.LL.V, "GetAlarmSystemTask uri=" + uriAPI);

				return PelmetraLib.GetHttpResponse(uriAPI, no.LoginAuth, no);

			} catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult)
		{
			try
			{
				LOG(TypeDefine.LL.I, "GetAlarmSystemTask strResult=" + strResult);

				if (strResult != null)
				{
					String trySrt = PelmetraLib.getCgiValWithDefault(strResult, "Arm=", "OFF");
					tbArm[itemIndex].setChecked(trySrt.equals("ON"));
					llArm[itemIndex].setVisibility(View.VISIBLE);
				}

				showLoadingDialog(false);

				if (hasArmDevice)
				{
					if (listGetArm.size() > 0)
						listGetArm.remove(0);
				}

				if (hasArmDevice)
				{
					if (listGetArm.size() > 0)
					{
						GetArmListHandler.sendEmptyMessage(0);
					}
				}

			} catch (Exception e)
			{
			}
		}
	}

	private class SetAlarmSystemTask extends AsyncTask<Integer, Integer, String>
	{
		int itemIndex = 0;

		@Override
		protected String doInBackground(Integer... integers)
		{
			try
			{
				itemIndex = integers[0];

				String Value;

				if (tbArm[itemIndex].isChecked())
					Value = "on";
				else
					Value = "off";
				String uriAPI = "http://" + no.URI + "/cgi-bin/supervisor/AlarmSystem.cgi?action=set&operate=arm&value=" + Value;

				LOG(TypeDefine.LL.V, "SetAlarmSystemTask uri=" + uriAPI);

				return PelmetraLib.GetHttpResponse(uriAPI, no.LoginAuth, no);

			} catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult)
		{
			try
			{
				LOG(TypeDefine.LL.I, "SetAlarmSystemTask strResult=" + strResult);
				String str;
				if (tbArm[itemIndex].isChecked())
				{
					str = "ARM";
				} else
				{
					str = "DISARM";
				}

				PelmetraLib.showToast(mContext, str);

				showLoadingDialog(false);

			} catch (Exception e)
			{

			}
		}
	}
	
	private class SetPushVideoTask extends AsyncTask<Integer, Integer, String> {
		int itemIndex = 0;
		@Override   
		protected String  doInBackground(Integer... params) {// on some background  
			String s = null;			
			
			try {
				itemIndex = params[0];
				boolean bPushVideoEnable = no.PushVideoEnable.equals("true");				
				String strEnable = null;			
				String uri = "";
				String uri2 = "";				
				String regID = null;
				String devType = null;
				String StatusFlag = "";
				
				if((EagleEyes.DevRegisterID == null) && !HttpPushFlag) {
					EagleEyes.updatePref(mContext);
				}
				
				if(HttpPushFlag) {
					regID = getPrefHttpTokenID();
				} else
					regID = EagleEyes.DevRegisterID;
				
				if(HttpPushFlag)
           			devType = "PELMETRA";
           		else
           			devType = "FCM";
				LOG(LL.I, "PushNotifyTask => " + HttpPushFlag + ", devType=" + devType + ", tokenID=" + regID);
				
				if(regID == null) {
		 			return null;
		 		}				 		
				
				strEnable = (!bPushVideoEnable == true)?"ON":"OFF";
				uri = "action="+strEnable;
				uri += "&TokenID="+regID;
				uri += "&Sound=OFF";
				uri += "&MachineName="+Base64CoderPush.encodeString(arrTitle[itemIndex]);
				uri += "&MultiLanguage=ON";
				uri += "&DeviceType="+devType;
				uri += "&LockTime="+PelmetraLib.getPhoneLocalSecs();
				
				LOG("/cgi-bin/Notify.cgi?"+uri);
				
				no.iCGIRetCode = 200;
				
				// Turning push on also enables the guard notification on the device first
	    		if(!bPushVideoEnable) {
	    			s = PelmetraLib.GetHttpResponse("http://"+no.URI+"/cgi-bin/user/Config.cgi?action=set&Notification.Guard=ON", no.LoginAuth, no);
	    			
	    			if(no.iCGIRetCode != 200) {
	    				return s;
	    			}
	    		}
				
				String urlStr;				
				if(no.PowerUserFlag) 
    				StatusFlag="power";								    			
    			else if(no.NormalUserFlag)
    				StatusFlag="user";
    			else
    				StatusFlag="supervisor";
				 			
				if(no.NewPushMethod)
	    			urlStr = "http://"+no.URI+"/cgi-bin/"+StatusFlag+"/Notify.cgi?"+uri;
				else {
					urlStr = "http://"+no.URI+"/cgi-bin/"+StatusFlag+"/SMSServer.cgi?";
					urlStr+="action=redirect&data=";
					String notifyParams = "/cgi-bin/Notify.cgi?"+uri;
					String encParam = Base64Coder.encodeString(notifyParams);
					urlStr+=encParam;
				}
	    			
				uri2 = urlStr; 
				
	    		LOG(LL.V, "PushNotifyTask uri=" + uri2);
	    		
				s = PelmetraLib.GetHttpResponse(uri2, no.LoginAuth, no);				    		    		
			} catch (RuntimeException e) { 
                PelmetraLib.ELog(mContext, "PushNotifyTask doInBackground("+itemIndex+")", e);  
                return null;
            } catch (Exception e) {
            	PelmetraLib.ELog(mContext, "PushNotifyTask doInBackground("+itemIndex+")", e);
            	return null;
            }
			
			return s;  
		}
		
		@Override
		protected void onPostExecute(String strResult) {
			
			ToggleButton tb = null;
			
    		try {    			
				LOG(LL.I, "PushNotifyTask["+itemIndex+"] strResult = " + strResult);
				
				if(no.LoginMethod == 3) {
		       		 //Close Nat Connection						    		 
					CloseNattConn(no.co.uuid);
				}	
				showLoadingDialog(false);	    						
								
				tb = tbPushVideo[itemIndex];								
				tb.setEnabled(true);
				
				if(PelmetraLib.iResponseStatusCode == 408) {
					if ((no.IsCloud || no.IsQRCode) &&
							(no.LoginMethod == 3)) {
						//Close Nat Connection
						CloseNattConn(no.co.uuid);
					}	
					PelmetraLib.showToast(mContext, R.string.push_switch_err);
					
				} else if (strResult == null) {
					if(PelmetraLib.iResponseStatusCode == 403 ||
	    					PelmetraLib.iResponseStatusCode == 404) {	    					
	    					PelmetraLib.showToast(mContext, R.string.errInvalidUserLevel);
	    				
	    			} else {
						// cloud user doesn't support native TCP/IP		                
		        		if(no.IsCloud || no.IsQRCode) {		                			
		                			oo[itemIndex].LoginMethod = 0;
		                	} 

						PelmetraLib.showToast(mContext, R.string.push_switch_err);
					}
								 
				} else if ( PelmetraLib.isErrNoToast(strResult) ) {
					String s[] = strResult.split("\n");
					LOG("s[0] = "+s[0]);
					
					if(s[0].equals("-7")) {
						//user level error
						PelmetraLib.showAlarmDialog(mContext, getString(R.string.alert),					
								getString(R.string.errInvalidUserLevel));
		    			} else if(s[0].equals("-49")) {
		    				PelmetraLib.showAlarmDialog(mContext, getString(R.string.alert),					
		    						getString(R.string.MaxPushVideo));
		    			} else
		    					PelmetraLib.showToast(mContext, R.string.push_switch_err);
					

				} else {  /* 0 == iRetStatus */							
											
					if(no.IsCloud) {
						setCloudToggleBtn(itemIndex, 6);
					} else
						setToggleBtn(itemIndex, 6);
					
					if(itemIndex < DevRegPelmetra.length ) {
						DevRegPelmetra[itemIndex] = "1";
						Push_Prefs.setRegPelmetra(mContext, DevRegPelmetra);
					}	
					
					if(tb.isChecked()) {
						LOG(LL.V, "tb.isChecked()="+tb.isChecked()+", go to => DevXmlPushOnTask()");

					} else {
						if(oo[itemIndex].LoginMethod == 3) {
							 //Close Nat Connection						
							CloseNattConn(no.co.uuid);
						}
					}					
					
					boolean bPushVideoEnable = no.PushVideoEnable.equals("true");
					boolean toggleStat = ( !bPushVideoEnable == true );
					if( !bPushVideoEnable ) {
						oo[itemIndex].PushVideoEnable = "true";
					} else
						oo[itemIndex].PushVideoEnable = "false";
					
					if(toggleStat != tb.isChecked()) tb.setChecked(toggleStat);
					
					removeInvalidPush(no.MAC, 2);
					
					// check whether the system notification permission is denied
					if (PelmetraLib.SDK_API_33) {
						boolean check = PelmetraLib.hasNotificationPermissions(mContext);
						if(!check) {
							String strEnable = no.PushVideoEnable.equals("true")?"OFF":"ON";
							if(strEnable.equals("ON"))
								showWarningDialog(R.string.msg_notification_permission_deny);
						}
					}
					return;
				}
			} catch (RuntimeException e) { 
	            PelmetraLib.ELog(mContext, "PushNotifyTask onPostExecute("+itemIndex+")", e);  
	        } catch (Exception e) {
	        	PelmetraLib.ELog(mContext, "PushNotifyTask onPostExecute("+itemIndex+")", e);
	        }
    		
    		if(tb!=null) tb.setChecked(!tb.isChecked()); //Check flag value(VS. Task execution)
		}
	}
	
	private class PushVideoOffTask extends AsyncTask<Integer, Integer, String> {
		String strResult = "";		    		
		String myMachineName, myURI, myAuth;
		boolean myPushMethod = true;
		LiveOO myOO;
		int offType = 0;
		
		
		PushVideoOffTask(String machine, String uri, String auth, boolean PushMethod, LiveOO oos) {
		    myMachineName = machine;	    	
		    myURI = uri;
		    myAuth = auth;		    	
		    myPushMethod = PushMethod;
		    myOO = PelmetraLib.getLiveOO_clone(oos);
		}
		
		@Override   
		protected String  doInBackground(Integer... params) {// on some background  
			
			try {		    			
				if(PelmetraLib.isNetworkAvailable(mContext)) {
					if(!myMachineName.equals("")) {								
						boolean bNotify = true, bFirstTime = true;
						
						while(bNotify) {
							//Query
			    			String urlStr;
	    					
			    			String uri = "";				    			
			    			uri = "action=OFF"; //default value
			    			uri += "&Sound=OFF"; 
			    			uri += "&MachineName="+myMachineName;
			    			uri += "&MultiLanguage=ON";	
			    			uri += "&LockTime="+PelmetraLib.getPhoneLocalSecs();
				    			
			    			if(HttpPushFlag)
			    			{
			    				uri += "&TokenID="+EagleEyes.PrefTokenID;
			    				uri += "&DeviceType=PELMETRA";
			    			} else
			    			{
			    				if(EagleEyes.DevRegisterID == null) {
			    					EagleEyes.updatePref(mContext);
			    				}
			    				
			    				uri += "&TokenID="+EagleEyes.DevRegisterID;
			    				uri += "&DeviceType=FCM";
			    			}
			    			
			    			if(offType > 0) {
				    			if (!bFirstTime) {
				    				uri += "&SystemAlert=1";
				    				bNotify = false;
				    				
					    		} else if(offType == 1) {
					    			uri += "&SystemAlert=1";	
				    				bNotify = false;
				    				
				    			} else if(offType == 2) {
						    		bNotify = false;
				    			}
				    			
				    			bFirstTime = false;
			    			} else {
			    				if (bFirstTime == false) {
			    					uri += "&SystemAlert=1";
			    					bNotify = false;
			    				}
			    				else { 
				    				if(myOO.PushVideoEnable.equals("true")) {
				    					
				    					if (!myOO.PushStatusEnable.equals("true")) {
				    						
				    						bNotify = false;
				    					} 
				    						
				    				} else {
				    					uri += "&SystemAlert=1"; //Clean the notification
				    					bNotify=false;
				    				}
			    				} 
			    				bFirstTime = false;
			    			}
				    			
			    			if(myPushMethod) {
								urlStr = "http://"+myURI+"/cgi-bin/supervisor/Notify.cgi?";
		    					urlStr += uri;
		    				} else {
								urlStr = "http://"+myURI+"/cgi-bin/supervisor/SMSServer.cgi?";
								urlStr+="action=redirect&data=";
								String notifyParams = "/cgi-bin/Notify.cgi?"+uri;
								String encParam = Base64Coder.encodeString(notifyParams);
								urlStr+=encParam;
		    				}
			    			
			    			LOG(LL.V, "PushVideoOffTask uri=" + urlStr);
			    			LOG(LL.V, "Data=/cgi-bin/Notify.cgi?"+ uri);
			    			URL url = new URL(urlStr);					
				    		
				    		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				    		
				    		connection.setConnectTimeout(15000);
					    	connection.setReadTimeout(15000);
					    	connection.setRequestMethod("GET");				    	
					    	connection.setRequestProperty("Connection", "Keep-Alive");
					    	connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					    	connection.setRequestProperty("Accept", "*/*");
					    	
					    	if(myAuth != null) {
			    				if(myAuth.length() > 0) {			    					
		                			connection.setRequestProperty("Authorization", "Basic "+myAuth);	
				    			}
				    		}
					    	
					    	if(myOO != null) {
					    		if(	myOO.IsCloud ) {
					    			
					    			connection.setRequestProperty("CloudAccount", Base64Coder.encodeString(PelmetraLib.pref_cloud_username));
					    		}
					    	}
					    	
				    		connection.setDoInput(true);
				    		
				    		int ci = connection.getResponseCode();
				    		
				    		strResult="";
				    		
				    		if (ci == 200) {
					    	    InputStream inputStream;
					    	    BufferedReader reader;
					    	    
					    	    inputStream = connection.getInputStream();
								reader = new BufferedReader(new InputStreamReader(inputStream));
								StringBuilder builder = new StringBuilder();  
								String line;  
								
								try {  
									while((line = reader.readLine()) != null) {  
										builder.append(line + "\n");  
									}  
									reader.close();  
								} catch(Exception e) {  
								};  
								
								
								strResult = builder.toString();
				    		}
			    			
			    			if(!bNotify) {	
		    					break;
			    			}
			    			
			    			if(!(ci == 200)) {
			    				break;
			    			}
			    			
			    			
			    		} //end of while(bNotify)
			    	
			    	} // if(!myMachineName.equals(""))
				} // if network available
		    			
		    	
		    } catch (RuntimeException e) { 
	            PelmetraLib.ELog(mContext, "PushVideoOffTask doInBackground()", e);  
	        } catch (Exception e){
	        	PelmetraLib.ELog(mContext, "PushVideoOffTask doInBackground()", e); 
	        }
		    
	        
			return strResult;	 
		}		
		
	
		
		@Override
		protected void onPostExecute(String strResult) {
			
			LOG(LL.I, "PushVideoOffTask strResult = " + strResult);
			
			if(myOO != null && PelmetraLib.isNetworkAvailable(mContext) ) {
                if(myOO.IsCloud || myOO.IsQRCode) {
       		 		if(myOO.LoginMethod == 3) {
       		 			//Close Nat Connection						
       		 			CloseNattConn(myOO.co.uuid);
       		 		}
       		 		
	            	if(myOO.IsCloud && offType == 0) {
	            		delEaZySyncToServer(myOO);
	            	}
                }	
			}
			
			if(offType > 0) {
				showLoadingDialog(false);
				
			}
			
			if ( !PelmetraLib.isErrNoToast(strResult) ) {
				if(offType > 0)
					removeInvalidPush(no.MAC, offType);
				else if (offType==0) {
					removeInvalidPush(no.MAC, 3);
				}
			}			  
		}
	}
	
	private class ResetEaZyDeviceTask extends AsyncTask<Integer, Integer, String> {
		int itemIndex = 0;
		@Override   
		protected String  doInBackground(Integer... params) {// on some background  
			
			String strResult = null;			
			
			try {
				
				itemIndex = params[0];
				
				
				String uri = "";
				
			
				String urlStr;
				
				urlStr = "http://"+no.URI+"/cgi-bin/user/Config.cgi?";
				uri = "action=reset"; //default value								    			
    			uri += "&" + "command" +"=ignore";
    			
    			uri = urlStr + uri;
	    				    		
	    		LOG(LL.V, "ResetEaZyDeviceTask uri=" + uri);					    	
				strResult = PelmetraLib.GetHttpResponse(uri, no.LoginAuth, no);    
			    			
		    	
			} catch (Exception e){
	        }			  
			
			return strResult;			
		}
		@Override
		protected void onPostExecute(String strResult) {
			
			try {
				
				LOG(LL.V, "ResetEaZyDeviceTask strResult="+strResult);
				
				if (strResult != null && PelmetraLib.isErrNoToast(strResult)) {										
					showLoadingDialog(false);
					PelmetraLib.showToast(mContext, R.string.deleteFail);
					
				} else {
					delEaZySyncToServer(itemIndex);
				}
				
				if(no.LoginMethod == 3) {
		       		 //Close Nat Connection						    		 
					CloseNattConn(no.co.uuid);
				}
								
			} catch (Exception e){
        		PelmetraLib.ELog(mContext, "ResetEaZyDeviceTask onPostExecute()", e);
			}
		}
	}
	
	
	private class PlaybackCheckTask extends AsyncTask<Integer, Integer, String> {
		String uri = "";
		@Override   
		protected String  doInBackground(Integer... params) {// on some background  
			
			String strResult = null;			
			
			try {
    			String StatusFlag = "";
    			if(no.SuperFlag)
    				StatusFlag="supervisor";
    			else
    				StatusFlag="power";								    			
				uri = "http://"+no.URI+"/cgi-bin/"+StatusFlag+"/NetworkBk.cgi?action=query&type=list_type_set"; 	    			
									    	
				LOG(LL.V, "PlaybackCheckTask uri="+uri);					    	
				strResult = PelmetraLib.GetHttpResponse(uri, no.LoginAuth, no);    			
		    			
		    	
			} catch (Exception e){
	        	PelmetraLib.ELog(mContext, "PlaybackCheckTask doInBackground()", e); 
	        }			
			
			return strResult;			
		}
		@Override
		protected void onPostExecute(String strResult) {
			
			try {
				
				LOG(LL.I, "strResult="+strResult);
				
				showLoadingDialog(false);							
				
				if(strResult != null && !PelmetraLib.isErrNoToast(strResult)) {
					
					GotoPlaybackTimerbar();
					
				} else if((no.IsCloud || no.IsQRCode) &&
						(no.LoginMethod == 3)) {
	                //Close Nat Connection
	        		CloseNattConn(no.co.uuid);
	        		
	        		PelmetraLib.showToastHttpErr(mContext, no);
					
				}else {
					
					if(PelmetraLib.iResponseStatusCode == 408) {
						PelmetraLib.showToast(mContext, R.string.timeout);
						
					} else if(strResult == null) {							
						if(!no.SuperFlag && !no.PowerUserFlag)
							PelmetraLib.showAlertDialogOK(DeviceList.this, R.string.alert, R.string.noAuthority);
						else
							showEagleEyesWebSite(R.string.devNoSupportFunc, "http://www.vendor.example");
												
					} else if (no.iCGIRetCode == 403) {								
						PelmetraLib.showToast(mContext, R.string.errInvalidUserLevel);								
					} 								
				}
								
			} catch (Exception e){
        		PelmetraLib.ELog(mContext, "PlaybackCheckTask onPostExecute()", e);
			}
		}
	}	
	public static BroadcastDevice mBroadcastDevice;

	public static class SyncCloudAddressBookTask	extends AsyncTask<String, Void, String> 
	{
		String SyncTime = "0", uuid = "";
		
		@Override
		protected String doInBackground(String... params)
		{
			try{
				uuid = params[0];
				String uri = "https://payment.service.example/cgi-bin/addressbook.cgi?action=sync&version=1&account_id="+PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_username);
				uri = uri + "&password=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_password);
				uri = uri + "&phone_token_id=" + (HttpPushFlag?EagleEyes.PrefTokenID:EagleEyes.DevRegisterID);
				uri = uri + "&sync_type=android&last_sync_time="+ SyncTime;
				
				return 	 PelmetraLib.GetHttpsResponse(uri);
				
		     	
			}catch(Exception e){
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String strResult) {
			try{
				if (strResult == null || PelmetraLib.isErr(AppConfigure.getApplicationContext(), strResult))
					return;
				
				int si=-1, j;
				for (j=0; j<oo.length; j++){
					
					String u = "";
					if (oo[j].IsCloud)
						u = oo[j].co.uuid;
					else if (oo[j].IsQRCode)
						u = oo[j].uuid;
					
					if( !u.isEmpty() && u.equals(this.uuid) ){
						si = j;
						break;
					}
				}
				
			
				if (si > -1){
					
					
					if ( strResult.contains("item."+ uuid +"=") ){
						String s[] = PelmetraLib.getCgiVal(strResult, "item."+ uuid +"=").split("&");
						oo[si].co.natt_server = (s.length > 12? s[12]: "");
					}
		
					
				}
	
			}catch(Exception e){}
		}
	}
	
	private class GetUUIDDeviceStatusTask extends AsyncTask<String, Integer, String>{
		
		String id;
		@Override
		protected String doInBackground(String... params) {
			try{
				id = params[0];
				String uri = "https://payment.service.example/cgi-bin/GetUUIDStatus.cgi?action=get_uuid_status&UUIDS="+id;
				LOG(TypeDefine.LL.V, "SetPushStatusConfigTask uri=" + uri);
				PelmetraLib.LOGBYGRACE(TypeDefine.LL.I, GRACE_LOG_TAG, "DeviceList GetUUIDDeviceStatusTask...uri = " + uri);
				
				String strResult = PelmetraLib.GetHttpsResponse(uri);
				String strLines ="";

				if (strResult != null)
				{
                    String ary[] = strResult.split("\n");
                    if (ary.length > 2 && ary[1].toUpperCase().equals("OK"))
                    {
        					String uuid = "", status = "", serverIP = "";
        					for (String s : ary){
        						strLines += s;
        						if (s.contains("&")){
        							uuid = s.split("=")[1].split("&")[0];
        							status = s.split("=")[1].split("&")[1];
        							serverIP = s.split("=")[1].split("&").length > 2 ? s.split("=")[1].split("&")[2] : "";
        							
        							for (int k1=0; k1< oo.length; k1++){
        								if ( oo[k1]==null )
        									continue;
        								
        								if ( oo[k1].IP.equals(uuid) ){
        									
        									if ( serverIP.trim().length() > 0 && !serverIP.equals(oo[k1].co.natt_server)){
        										LOG(TypeDefine.LL.V, "GetUUIDDeviceStatusTask update serverIP="+serverIP+", co.natt_server="+oo[k1].co.natt_server);  
        		        						oo[k1].co.natt_server = serverIP;
        		        						PelmetraLib.SetDeviceExtraDataPref(mContext, 8, oo[k1]);
        									}
        									
        									// offline device: append its LAN address found by broadcast search
        									if (status.equals("0") && oo[k1].MAC!=null){
        										while(mBroadcastDevice.isBroadcasting()){
        											try {
    													Thread.sleep(200);
    												} catch (InterruptedException e) {
    													e.printStackTrace();
    												}
        										}
        										JSONObject jsObj = new JSONObject();
        										jsObj.put("action", "mac");
        										jsObj.put("value", oo[k1].MAC);
        										DeviceSearchOO dso = mBroadcastDevice.getDeviceInfo(jsObj);
        										if (dso != null)
        											strLines += "&"+dso.bIP+"&"+dso.wPort;
        									}
        								}
        								
        							}
        						}
        						strLines += "\n";
        					}
                    }
                }
				
				return strLines;

			}catch(Exception e){
				PelmetraLib.ELog(mContext, "SetPushStatusConfigTask doInBackground()", e);
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String strResult) {
			
			bSyncUUIDStatus = false;
			PelmetraLib.LOGBYGRACE(TypeDefine.LL.I, GRACE_LOG_TAG, "DeviceList GetUUIDDeviceStatusTask...onPostExecute..."+bSyncUUIDStatus);
			if(strResult == null)
				return;
			
			String ary[] = strResult.split("\n");
			try{

                if (ary.length > 2 && ary[1].toLowerCase().equals("ok"))
                {
						String uuid = "", status = "";

						for (String s : ary){
							if (s.contains("&") && oo != null){
								uuid = s.split("=")[1].split("&")[0];
								status = s.split("=")[1].split("&")[1];
								
								Log.d("test tag", "id is "+ uuid);
								
								for (int k1=0; k1< oo.length; k1++){
									if ( oo[k1]==null )
										continue;
									
									if ( oo[k1].IP.equals(uuid) ){
										
										if(status.equals("0") && s.split("=")[1].split("&").length > 3)
										{
											String id = oo[k1].IP + '&' + oo[k1].Port;
											if (onlineCheckMap.get(id) != null)
											{
												String[] check = onlineCheckMap.get(id).split("&");
												
												// skip while a previous check is still pending
												if (check.length != 2 || (!check[1].equals("0") && !check[1].equals("1")))
													continue;
											}
											
											onlineCheckMap.put(id, System.currentTimeMillis() + "&" + "-1");
											
											String str = oo[k1].IP+"\n"+
										             oo[k1].Port+"\n"+
										             s.split("=")[1].split("&")[3]+':'+s.split("=")[1].split("&")[4]+"\n"+
										             oo[k1].LoginAuth+"\n";
											
											str = str+oo[k1].isPelmetraLiteIPCFlag+"\n"+oo[k1].Username+"\n"+oo[k1].Password+"\n"+
													oo[k1].liteipc.UsernameEncrypt+"\n"+oo[k1].liteipc.PasswordEncrypt;
											NormalOnlineRunnable normal = new NormalOnlineRunnable(str);
											new Thread(normal).start();
										}
										else
										{
											String id = oo[k1].IP + '&' + oo[k1].Port;
											String state = System.currentTimeMillis() + "&" + status;
											onlineCheckMap.put(id, state);
											
											if(GroupKey != 3 && !oo[k1].IsCloud)
											{
												ivOnline[k1].setImageResource(status.equals("1")? R.drawable.ic_device_online_on: R.drawable.ic_device_online_off);
												ivOnline[k1].setVisibility(View.VISIBLE);
											}
										}
									}
								}
							}
						}
                }
			}catch(Exception e){}
			
			if(strResult != null)
				onPostUUIDStatusUpdateValueTask(strResult, id);
			LOG(TypeDefine.LL.I, "SetPushStatusConfigTask strResult=" + strResult);
		}
	}
	
	private class NormalOnlineRunnable implements Runnable {
		
		private String params = "";
		
		public NormalOnlineRunnable(String params) {
			this.params = params;
		}

		@Override
		public void run() {

			// params lines: IP, Port, host:port, LoginAuth, isPelmetraLiteIPC, Username, Password, UsernameEncrypt, PasswordEncrypt
			String strResult = "", str = params, uuid = "", IPPort = "";
			try{
				String []ary = str.split("\n");
				if (Boolean.valueOf(ary[4])) 	
				{
					LiveOO liv = new LiveOO();
					liv.liteipc.UsernameEncrypt = ary[7];
					liv.liteipc.PasswordEncrypt = ary[8];
					IPPort = "http://"+ary[2]+"/";
					
					if (liv.liteipc.UsernameEncrypt.equals("") || liv.liteipc.PasswordEncrypt.equals(""))
					{
						String uriAPI = IPPort + "cgi-bin/getuid?username="+ ary[5] + "&password=" + ary[6];
						LOG(TypeDefine.LL.I, "NormalOnlineRunnable -> uriAPI = " + IPPort + "cgi-bin/getuid");    
						strResult = PelmetraLib.GetHttpResponse(uriAPI, ary[3], liv);						
					} 					
					else 
					{
						String uriAPI = IPPort + "ipcLogin";
						LOG(TypeDefine.LL.I, "NormalOnlineRunnable -> uriAPI = " + uriAPI);	
						strResult = PelmetraLib.GetHttpXMLResponse(uriAPI, PelmetraLib.doPelmetraLiteAction(liv, "login"), liv);
						
					}
				}
				else
				{	
					IPPort = "http://"+ary[2]+"/";
					uuid = "Login.cgi?Oemname=WGuard";
					HttpURLConnection player = (HttpURLConnection) new URL(IPPort + uuid).openConnection();
					player.setConnectTimeout(6000);
					player.setReadTimeout(6000);
					player.setRequestMethod("GET"); 
					player.setRequestProperty("Connection", "Keep-Alive");						
					player.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8"); 
					player.setRequestProperty("Accept",  "*/*" ); 
					player.setRequestProperty("Authorization", "Basic "+ ary[3]);
					player.setDoInput(true);

					if(player.getResponseCode() == HttpURLConnection.HTTP_OK)
					{
						BufferedReader  br = new BufferedReader(new InputStreamReader(player.getInputStream()));
						StringBuilder sb = new StringBuilder();
						String line = "";
						while ((line = br.readLine()) != null) 
							sb.append(line+"\n");

						br.close();
						strResult = sb.toString();
					}
					else
						strResult = player.getResponseCode() + "\n" + player.getResponseMessage();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			finishNormalCheck(str, strResult);
		}
	}
	
	private class NattConnectTask extends AsyncTask<Integer, Integer, String>
	{
		int itemIndex = 0;
		
		@Override
		protected String doInBackground(Integer... params)
		{
			itemIndex = params[0];
			try{
				LOG(TypeDefine.LL.I, "NattConnectTask NattLiveConnect()...");
				if (NattLiveConnect() == 0)
					return "OK";
				
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String strResult){
			try{	
				if (strResult != null){
					isCheckVersionNattConnect = true;

					String port= ""+ mNATT.getVirtualServerPortForHostName(no.co.uuid);
					no.URI = "127.0.0.1:"+ port;
					no.IP = "127.0.0.1";
					no.Port = port;	
					
					no.NATT_EN = true;
					no.LoginMethod = 3;
					LOG(TypeDefine.LL.W, "NATT ok then Re-login to => "+ no.URI);

					iNewVersionMode = 1;
		    		autoUpgradeTask = new AutoUpgradeTask();
		    		PelmetraLib.executeAsyncTask(autoUpgradeTask, "CheckNewVersion", iNewVersionMode+"", oo[itemIndex].uniqueId, "1");
		    	}
				else
				{
					showLoadingDialog(false);
					PelmetraLib.NewAlertDialogBuilder(DeviceList.this)
						.setIcon(R.drawable.ic_dialog_alert_holo_light)
						.setTitle(R.string.alert)
						.setMessage(R.string.log_nat_fail)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					        }
						})
						.show();
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
	
	private class GetConnIPTask extends AsyncTask<String, Integer, String>{
		
		String ip;

		@Override
		protected String doInBackground(String... params) {
			try{
				LOG("GetConnIPTask -> uri = https://api.ipify.org?format=text");
				return PelmetraLib.GetHttpsResponse("https://api.ipify.org?format=text", 10*1000);

			}catch(Exception e){
				PelmetraLib.ELog(AppConfigure.getApplicationContext(), "GetConnIPTask doInBackground()", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult) {
			LOG("GetConnIPTask -> strResult = " + strResult);
			try{
				if (PelmetraLib.iResponseStatusCode == 200 && strResult != null)
					PelmetraLib.NetworkConnIP = ip = strResult.split("\n")[0];

			}catch(Exception e){
				PelmetraLib.ELog(AppConfigure.getApplicationContext(), "GetConnIPTask doInBackground()", e);
			}
		}
	}
	
	private class NattLoginTask extends AsyncTask<Integer, Integer, String>{
		
		int i = 0;

		@Override
		protected String doInBackground(Integer... params) {
			try{
				 String uri = "http://" + no.URI;
				 uri= uri +"/Login.cgi?Oemname=WGuard";
				 LOG("NattLoginTask uri=" + uri);
				 i = params[0];
				 return PelmetraLib.GetHttpResponse(uri, no.LoginAuth, no);

			}catch(Exception e){
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult) {
			LOG("NattLoginTask strResult=" + strResult);

			Log.d("test tag", "NattLoginTask StartLogin");

			if( no.iCGIRetCode==200 && PelmetraLib.permissionDenied(strResult) ){
				StartLogin(403, strResult, i, no);
			}else{
				StartLogin(200, strResult, i, no);
			}
		}
	}
	
	private class DevXmlPushOnTask extends AsyncTask<Integer, Integer, String>{
		
		int itemIndex = 0;

		@Override
		protected String doInBackground(Integer... params) {
			try {
				itemIndex = params[0];
				String uri = "http://" + no.URI;
				uri= uri +"/cgi-bin/user/Config.cgi?action=set&Notification.Guard=ON";
				LOG(TypeDefine.LL.V, "DevXmlPushOnTask uri=" + uri);
				return  PelmetraLib.GetHttpResponse(uri, no.LoginAuth, no);

			}catch(Exception e){
				PelmetraLib.ELog(mContext, "DevXmlPushOnTask doInBackground()", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult) {
			try{
				LOG(TypeDefine.LL.I, "DevXmlPushOnTask strResult=" + strResult);
				if (strResult == null)
					tbPushVideo[itemIndex].setChecked(false);
				
				//----- close NATT connection (if previous NATT connection exists) -----
				if (no.LoginMethod == 3)
					CloseNattConn(no.co.uuid);
					
			}catch(Exception e){
				PelmetraLib.ELog(mContext, "DevXmlPushOnTask onPostExecute()", e);
			}
		}
	}
	
	
	private boolean isCheckVersionNattConnect = false;
	private Handler handlerDelayCheckNewVersionTask = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			PelmetraLib.executeAsyncTask(new CheckNewVersionTask(), new Integer[]{msg.what});
		}
	};

	private class HTTPSTestTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params)
		{
			testHTTPS();
			return null;
		}
	}

	private class CheckNewVersionTask extends AsyncTask<Integer, Integer, String>
	{
		int itemIndex = 0;
		@Override
		protected String doInBackground(Integer[] params)
		{
			try
			{
				itemIndex = params[0];

				String uri = "http://" + no.URI + "/cgi-bin/supervisor/LastFirmware.cgi";
				if (iNewVersionMode==2) uri+="?action=check";

				LOG(TypeDefine.LL.V, "CheckNewVersionTask("+iNewVersionMode+") uri="+uri);
				return PelmetraLib.GetHttpResponse(uri, no.LoginAuth, no);
			}
			catch (Exception e)
			{
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				LOG(TypeDefine.LL.I, "CheckNewVersionTask("+iNewVersionMode+") strResult=" + result);

				if (PelmetraLib.isErr(mContext, result))
				{
					showLoadingDialog(false);
				}
				else
				{
					String sTempTime = PelmetraLib.getCgiVal(result.toLowerCase(Locale.getDefault()), "time=");
					if (iNewVersionMode==1)
					{
						mCacheSysTime = System.currentTimeMillis();
						sNewVersionTime = sTempTime;

						iNewVersionMode=2;
						PelmetraLib.executeAsyncTask(new CheckNewVersionTask(), new Integer[]{itemIndex});
					}
					else if (iNewVersionMode==2)
					{
						iNewVersionMode=3;
						handlerDelayCheckNewVersionTask.sendEmptyMessageDelayed(itemIndex, 2000);
					}
					else if (iNewVersionMode==3)
					{
						if (sNewVersionTime.equals(sTempTime))
						{
							long exeTime = System.currentTimeMillis() - mCacheSysTime;
							LOG("System.currentTimeMillis() = "+System.currentTimeMillis()+
									", mCacheSysTime = "+mCacheSysTime+", exeTime = "+exeTime);
							if (exeTime > checkFWUpdateTimeout*1000)
							{
								LOG("Firmware upgrade fail.");
								showLoadingDialog(false);
								PelmetraLib.showToast(mContext, R.string.upgradeFail);
							}
							else
							{
								handlerDelayCheckNewVersionTask.sendEmptyMessageDelayed(itemIndex, 2000);
							}
						}
						else
						{
							// Firmware time changed: evaluate the reported upgrade status
							String strStatus = PelmetraLib.getCgiVal(result.toLowerCase(Locale.getDefault()), "status=");
							String strVersion = PelmetraLib.getCgiVal(result.toLowerCase(Locale.getDefault()), "version=");

							showLoadingDialog(false);
							if (strStatus.equals("lastfirmwareavailable") || strStatus.indexOf("download")>=0)
							{
								showHasNewVersion(strVersion, itemIndex);
							}
							else if (strStatus.equals("islastfirmware"))
							{
								PelmetraLib.showToast(mContext, R.string.fwVerLatest);
								CloseNattConn(no.co.uuid);
								closeHasNewVersion();
							}
							else if (strStatus.equals("checkfail"))
							{
								CloseNattConn(no.co.uuid);
								PelmetraLib.showToast(mContext, R.string.upgradeFail);
							}
							else
							{
								PelmetraLib.showToast(mContext, strStatus);
								CloseNattConn(no.co.uuid);
								closeHasNewVersion();
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				CloseNattConn(no.co.uuid);
				showLoadingDialog(false);
			}
		}
	}

}
