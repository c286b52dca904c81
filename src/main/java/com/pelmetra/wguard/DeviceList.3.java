package com.pelmetra.wguard;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.widget.ReceivePlaybackMessage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class DeviceList extends DeviceListEdit implements TypeDefine, ReceivePlaybackMessage, TypeDefineAVC
{
	private static int MAX_ITEM_NUM = EAGLEEYES_MAX_ITEM_NUM[ EagleEyes.IsPlusVersion ? 1 : 0 ];		
	public static String logString = "";
	public static boolean bDebugWriteLog = false ;
	
	/****************************************************
  	 *		Device list Information
  	 ***************************************************/
	public static LiveOO[] oo;			// contain all Video device information
	private SharedPreferences settings;
	private int GroupKey = 0;
	private long []LoginKey = new long[MAX_ITEM_NUM];
	public int NormalListNum;		//纯设备列表数量, 也就是camera数量
	private int ListNum;			//总数 = DevList + cloud device
	private boolean HasCloudDevice;
	private CloudManager cloudManager;
	private String pref_device_list;
	private Context mContext;	
	private Handler mUI_Handler = new Handler();
	private String []arrDevice;
	private boolean []arrNotSupport;
	private static String CurrentFolderPath = "";
	
	private Handler mThreadHandler;
	private Handler mWiFiHandler;
	
	private Runnable PollingDeviceListRunnable;
	private Runnable PollingWiFiEnableToBroadcastRunnable;
	private Runnable PollingPushToRefreshRunnable;
	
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
	
}
