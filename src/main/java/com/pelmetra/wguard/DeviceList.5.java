package com.pelmetra.wguard;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.widget.ReceivePlaybackMessage;
import com.pelmetra.widget.Tool;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceList extends DeviceListEdit implements TypeDefine, ReceivePlaybackMessage, TypeDefineAVC {

	private static String CurrentFolderPath = "";
	private boolean SupportMultiDev = true;
	/**
	 * The list limit depends on IsPlusVersion, and DevRegPelmetra is sized to match.
	 */
	private static int MAX_ITEM_NUM = EAGLEEYES_MAX_ITEM_NUM[EagleEyes.IsPlusVersion ? 1 : 0];
	private static boolean NetworkAvailableFlag = false;
	public static String[] DevRegPelmetra = new String[MAX_ITEM_NUM]; 

	private String pref_device_list;
	
	private ImageView ivDevEdit;
	private ImageView ivDevPlayback;
	private ImageView ivDevPushStatus;
	private TextView tvDevPlayback;
	private TextView tvDevEdit;
	private TextView tvDevPushStatus;
	
	public int editSelectedIndex;
	
	private ScrollView svContentList;
	private TextView tvListTileGuard;
	private LinearLayout llContentListTitleBar;
	private static boolean bSyncUUIDStatus = false;
	
	private boolean enEditFlag = false; // 功能啟動旗標(編輯模式) 
	private boolean enPlaybackFlag = false; // 功能啟動旗標(回放模式)
	private boolean enPushStatusFlag = false; // 功能啟動旗標(推播狀態模式)

	private String tmpMachineName;
	private boolean TryLoginFlag = false;
	private int TRY_METHOD = 0;
	private Tool tool;
	private HashMap<String, String> onlineCheckMap;
	private String GRACE_LOG_TAG;
	private int pushOffCmdvalue = 0;
	
	private boolean TryLoginOK = false;
	private boolean isUpdateBtnStatus = true;
	
	public static MultiDevItemOO[] moo;
	public static LiveOO[] oo;
	
	private LiveOO no;
	private int ListNum;
	public int NormalListNum;
	private boolean HasCloudDevice;
	private boolean[] DeleteChecked;
	
	private int GroupKey = 0;
	private String moveCurrentFolderPath = "";
	private boolean IsHomeKey = true;
	private LinearLayout[] llPlayback;
	private LinearLayout[] llPushVideo;
	private LinearLayout[] llPushStatus;
	public static boolean HD_MODE;
	
	private SetPushStatusTask setPushStatusTask;
	private SetPushStatusConfigTask setPushStatusConfigTask;
	private SharedPreferences settings;

	Handler waitGoDialogMoveHandler;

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
}
