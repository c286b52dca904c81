package com.pelmetra.wguard;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pelmetra.NATT.NATTJNILib;
import com.pelmetra.main.TryLogin;
import com.pelmetra.main.TryLoginCallBack;
import com.pelmetra.widget.ReceivePlaybackMessage;
import java.util.ArrayList;

public class DeviceList extends DeviceListEdit implements TypeDefine, ReceivePlaybackMessage, TypeDefineAVC
{
	public static boolean HD_MODE;
	public static String AutoUpgrading_UniqueId = "";

	public static LiveOO[] oo = null;
	private LiveOO no = null;
	
	private Context mContext;
	private NATTJNILib mNATT;
	
	private AutoUpgradeTask autoUpgradeTask;
	private CloudLogoutTask cloudLogoutTask;
	private PlaybackCheckTask playbackCheckTask;
	private PushVideoOffTask pushVideoOffTask;
	private ResetEaZyDeviceTask resetEaZyDeviceTask;
	private SetPushVideoTask setPushVideoTask;
	
	private ImageView ivListAll;
	private ImageView ivListFolder;
	private ImageView ivListMultiDev;
	private LinearLayout llListBarAll;
	private LinearLayout llListBarFolder;
	private LinearLayout llListBarMultiDev;
	private TextView tvListAll;
	private TextView tvListFolder;
	private TextView tvListMultiDev;
	
	private int GroupKey = 0;

	public static boolean hasArmDevice = false;
	
	private ToggleButton tbPushVideo[];
	private ToggleButton tbPushStatus[];
		
	public int NormalListNum = 0;
	
	private ArrayList<Integer> listGetArm;
	private String tmpMachineName;
	private String tmpURI;
	private String tmpUserPass;
	private boolean tmpNewPushMethod;
	private boolean TryLoginFlag;
	private int TRY_METHOD;
	private boolean TryLoginOK;
	private int pushOffCmdvalue;
	Handler GetArmListHandler;
	int iNewVersionMode;
	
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
}
