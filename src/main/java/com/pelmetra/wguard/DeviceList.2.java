package com.pelmetra.wguard;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.pelmetra.widget.ReceivePlaybackMessage;
import java.util.ArrayList;

public class DeviceList extends DeviceListEdit implements TypeDefine, ReceivePlaybackMessage, TypeDefineAVC {
	
	private LinearLayout llListBar;
	private LinearLayout llListBarAll,
	 llListBarFolder,llListBarMultiDev;
	private ImageButton ibSettings;
	private ImageView ivListAll, ivListFolder, ivListMultiDev;
	private TextView tvListAll, tvListFolder, tvListMultiDev;
	public static boolean HD_MODE=false;
	public LiveViewHd mHD;
	
	private int GroupKey=0;
	public static boolean hasArmDevice;

	public static MultiDevItemOO[] moo;
	public static LiveOO[] oo;
	public static boolean PushNotifySupportFlag = true;

	private RelativeLayout rlFolderTileBar;
	private TextView tvFolderBackBtn;
	private TextView tvFolderTitle;
	private static String CurrentFolderPath = "";

	private ScrollView svContentList;
	private LinearLayout llContentListTitleBar, llContentList;
	private boolean HasLayoutOk = false;

	// list item layout
	private LinearLayout.LayoutParams A_ITEM, B_PREVIEW, C_IMAGE, C_IMAGE1, C_IMAGE2, C_IMAGE3, C_IMAGE4;
	private LinearLayout.LayoutParams C_NEWVER, C_ONLINE, C_ROW1, C_ROW2, C_TV;
	private LinearLayout.LayoutParams D1_TITLE, D2_URI, D3_STATUS, D_INFO;
	private LinearLayout.LayoutParams E1_PB, E1_TOGGLE, E_PUSH, E_VHR, F_DIVIDER, R_ITEM;
	private int MP;
	private int WC;
	private float Scale;

	private String[] arrDevice;
	private CloudManager cloudManager;
	private int ListNum;

	// bottom buttons
	private LinearLayout llDevAdd, llDevEdit, llDevPlayback, llDevPushLog, llDevPushStatus;
	private ImageView ivDevAdd, ivDevEdit, ivDevPlayback, ivDevPushStatus;
	private TextView tvDevEdit, tvDevPlayback, tvDevPushStatus;
	private boolean enEditFlag;

	// for playback
	private boolean enPlaybackFlag;

	// for multi-device
	private boolean SupportMultiDev = true;

	// for settings
	private boolean SupportSettings = true;
	
	private TextView tvListTileArm,tvListTileGuard;
	
	// for settings
	private LinearLayout llAllBody;	
	private LinearLayout llSetEaZy,llSetMedia, llSetImport,llSetExport,llSetConfig,llSetInfo;
	private static boolean PreviewFlag = false;
	public static boolean bDebugWriteLog = false;
	public static String logString = "";	
	
	private boolean HasCloudDevice;
	private SharedPreferences settings;

	private ArrayList<Integer> listGetArm;
	Handler GetArmListHandler;

	private View.OnTouchListener touchScrollView;
	private View.OnClickListener clickSettingsItem;
	private View.OnClickListener clickListBar;
	private View.OnClickListener clickTitleBar;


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
			llListBarFolder.setVisibility(View.GONE);
			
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
		
}
