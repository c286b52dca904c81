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
	private boolean initialStart;

	private String GRACE_LOG_TAG;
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
	private final ConnectivityManager.NetworkCallback networkCallBack;
	private Runnable CheckSyncResponseBackRunnable;
	int TimerCnt;
	private Runnable PollingDeviceListRunnable;
	private Runnable PollingWiFiEnableToBroadcastRunnable;
	private Runnable PollingPushToRefreshRunnable;
	Handler updateDevListHandler;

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

			PrefCloudDevListBackup = settings.getString("PELMETRA_CLOUD_DEV_BY_ZEPHYR", "");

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

			// Entries are separated by "###ZEPHYR###" and element 0, the text before the first
			// separator, is skipped. The loop counts entries before editIndex that belong to
			// another folder and subtracts them. For example, with editIndex 3 and entries 0 and 2
			// in other folders, editSelectedIndex becomes 1.
			String[] str1= pref_device_list.split("###ZEPHYR###");
			int nGroup = 0;
			for (int i = 1 ; i < str1.length ; i++){

				// If editIndex is past the last entry, the loop ends without assigning and
				// editSelectedIndex keeps its previous value.
				if ( (i-1) == editIndex ) {
					editSelectedIndex = editIndex-nGroup;
					break;
				}

				String[] str2= str1[i].split("@@@ZEPHYR@@@");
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
				// Path segments are joined by "%%%ZEPHYR%%%". "A%%%ZEPHYR%%%B" shows back button
				// "A" and title "B". A single segment shows "root" as the back target.
				String[] f= CurrentFolderPath.split("%%%ZEPHYR%%%");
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

}
