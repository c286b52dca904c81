package com.pelmetra.wguard;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.playback.BitmapCacheManager;
import com.pelmetra.playback.PlaybackCalendar;
import com.pelmetra.widget.ReceivePlaybackMessage;
import com.pelmetra.widget.Tool;
import java.io.File;

public class DeviceList extends DeviceListEdit implements TypeDefine, ReceivePlaybackMessage, TypeDefineAVC {

	public static LiveOO[] oo;
	public static boolean HD_MODE;
	public static String[] DevRegPelmetra = new String[DeviceList.MAX_ITEM_NUM];
	public static String nattLineDrop = "";
	public static long nattRemainingTime = 999L;

	private Tool tool;
	private String GRACE_LOG_TAG;

	private boolean[] DeleteChecked, ExportChecked, PrefListChecked;
	private LinearLayout.LayoutParams F_DIVIDER;
	private int WC;

	private static String CurrentFolderPath = "";

	public int editSelectedIndex;
	public int normalSelectedIndex;
	private int ListNum;
	public int NormalListNum;
	
	private String pref_device_list;
	private String tmp_pref_device_list;
	private SharedPreferences settings;
	private Context mContext;
	private LiveOO no;

	private boolean HasEzLogin, HasCloudDevice;
	private ImageView ivDropIcon;
	private TextView tvDropText;
	private ProgressBar pbLoading;
	private LinearLayout llContentList;
	public static boolean hasArmDevice = false;

	private String[] arrDevice;

	private boolean SupportMultiDev = true;
	private boolean SupportSettings = true;
	private int GroupKey = 0;
	private boolean IsHomeKey = true;
	public boolean SettingsPanelShow = false;

	private boolean enEditFlag;
	private boolean enPlaybackFlag;
	private boolean enPushStatusFlag;

	private String oldMAC;

	private DeleteEaZyItemTask deleteEaZyItemTask;

	Handler RefreshHandler;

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
									"###KELVIN###" + arrDevice[i];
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
}
