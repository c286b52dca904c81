package com.pelmetra.wguard;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.widget.ReceivePlaybackMessage;
import com.pelmetra.widget.Tool;
import java.util.ArrayList;
import java.util.List;

public class DeviceList extends DeviceListEdit implements TypeDefine, ReceivePlaybackMessage, TypeDefineAVC {
	
	public static boolean HD_MODE = false;
	
	public static LiveOO oo[];
	/**
	 * Index 1 of the limit table applies to the Plus version, 0 otherwise.
	 */
	private static int MAX_ITEM_NUM = EAGLEEYES_MAX_ITEM_NUM[EagleEyes.IsPlusVersion?1:0]; ///<Max number of Connections
	
	/**
	 * "" means the root folder. It is static, so the open folder carries over to new instances.
	 */
	private static String CurrentFolderPath = "";
	private LiveOO no;
	private Context mContext;
	
	public static boolean LiveReloginFlag = false;	///<true for re-login
	public static boolean HttpPushFlag = false;		///<true for Http Push
	
	private boolean[] arrNotSupport;
	
	private int GroupKey = 0;
	private int TouchItemIndex = -1;
	private int myKey = 0;
	public boolean touchEditFlag = false;
	private boolean touchShowItemCmdList = false;
	public LiveViewHd mHD;	///<for HD mode
	
	private boolean IsHomeKey = true;
	private List<Integer> listNatt = new ArrayList<Integer>();
	private boolean NATT_LOCK = false;
	
    private SnapTask snaptask;
    private Snap793 snap02;
    private Snap793 snap03;
    private Snap793 snap04;
    private AutoUpgradeTask autoUpgradeTask;
	
    private LinearLayout llContentList;	///<for Padding on top
    private LinearLayout[] llListItem;
    private LinearLayout[] ll793Row1;
    private LinearLayout[] ll793Row2;
    private ImageView[] ivPreview;
    private ImageView[] ivPreview1;
    private ImageView[] ivPreview2;
    private ImageView[] ivPreview3;
    private ImageView[] ivPreview4;
    private LinearLayout llPreview[];
    private LinearLayout[] llDevInfo;
    private LinearLayout[] llPushVideo;
    private LinearLayout llPushStatus[];
    private ToggleButton tbPushVideo[];
    private ToggleButton tbPushStatus[];
	
    private String pref_device_list;	///<for device list config
    public int editSelectedIndex;
    
    private int ListNum;
    private int PreviewEmptyColor;
    private boolean enPlaybackFlag;
    private boolean TryLoginFlag;		///<true for login try
    private int TRY_METHOD;		///<0=live, 1=PushVideo, 2=PushStatus, 5=cloud upgrade, 6=alarm system
    private Tool tool;
	
	private boolean isLiveWaitThreadRun = false;

	Handler checkTryNattConnectHandler;
	private Handler checkToShowItemCmdListHandler;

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
			// With GroupKey 1 the saved list is split on "###ITEM###" and the piece before the
			// first marker is skipped; fields are split on "@@@ITEM@@@", and field 13 holds the
			// folder path. Entries with 13 fields or fewer belong to the root. j counts only
			// entries in the current folder, so ListSelectedIndex becomes the index in the whole
			// saved list. For example, if the 2nd item of the current folder is saved 5th, it gets
			// 4.
			String arrStr[] = pref_device_list.split("###ITEM###");
			for (int i=1, j=0; i<arrStr.length; i++) {
				String value[] = arrStr[i].split("@@@ITEM@@@");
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
				// Folder paths join nested titles with "%%%ITEM%%%", e.g. "A" then "A%%%ITEM%%%B";
				// "" is the root.
				if (CurrentFolderPath.equals("")) {
					CurrentFolderPath = oo[posi].Title;
				} else {
					CurrentFolderPath = CurrentFolderPath+"%%%ITEM%%%"+oo[posi].Title;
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
    
}
