package com.pelmetra.wguard;
import android.content.DialogInterface;
import java.util.Locale;

public class LiveViewMobile_Live implements TypeDefine,TypeDefineAVC {
	
	private LiveViewMobile parent;

	private LiveOO o=new LiveOO();

	private String tmpResult;
	
	public boolean bSupportDoorControl=true;

	public int taskCount;

	public int CurrentCH=8020;
	public int newCurrentCH=8020;
	
	
	private AutoUpgradeTask autoUpgradeTask;
	private CapabilityTask capabilityTask;
	
	private int PushNotifyMaxChannel=64;

	//============================function=====================================

	public boolean GotCacheLoginInfoFlag = false;

	private boolean defaultUserPassChecked = false;
	private boolean TryMachineFlag = false;
	private boolean MultiStreamFlag = true;

	private String myPID = "";

	/**
	 * Parses the key=value login reply, fills the device flags on o, and then takes exactly one
	 * path: a dialog, an upgrade prompt, full device setup, or a not-supported exit. Exceptions
	 * are only logged, so a bad reply leaves the screen open with whatever was set so far.
	 */
	private void ParseLogin(final String strResult, boolean bModifyDefAcc, boolean fromLiveViewStart){
		try{
			// A null reply means the HTTP request failed, so the user is told and the screen
			// closes.
			if (strResult == null) {
				PelmetraLib.showToastHttpErr(parent, o);
				finish();
				return;
			}
			
			String MobileNotSupport=PelmetraLib.getCgiVal(strResult,"MobileNotSupport=");
			String myNewFw = PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()),"autoupgrade-newversion=");
			
			String myNewVersion = (String) PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()),"new-version=");
			String myLV=PelmetraLib.getCgiValWithDefault(strResult,"User-Level=", "GUEST");
			String myLT=PelmetraLib.getCgiValWithDefault(strResult,"Life-Time=", "INFINITE");
			String PN = PelmetraLib.getCgiVal(strResult,"Product-Name=").toUpperCase(Locale.US);

			String PID = PelmetraLib.getCgiVal(strResult,"Product-ID=");
			o.SuperFlag=PelmetraLib.IsSupervisor(myLV);
			o.GuestFlag=myLV.equals("GUEST");
			o.LifeTime = PelmetraLib.GetLifeTime(myLT);
			o.UserLevel=myLV;
			o.PowerUserFlag = myLV.equals("POWER USER");
			o.NormalUserFlag = myLV.equals("USER");

			// Blanking both version strings stops both upgrade prompts below for cloud buddy
			// devices.
			if(o.IsCloud && o.co.IsBuddy){
				myNewFw="";
				myNewVersion="";
			}
			
			// a version whose last part starts with "p"/"P" enables the upgrade prompt
			boolean PLUS = false;
			if(fromLiveViewStart){
				if(!myNewVersion.equals("")){
					String[] array = myNewVersion.split("-");
					// The upgrade prompt is also allowed when the last dash-separated part starts
					// with "p". For example, "1.2-p3" gives suffix "p". The reply was lowercased
					// on the lines above, so only "p" can occur here.
					String suffix = array[array.length - 1].substring(0, 1);
					if(suffix.equals("p") || suffix.equals("P")){
						PLUS = true;
					}
				}else if(!myNewFw.equals("")){
					String[] array = myNewFw.split("-");
					String suffix = array[array.length - 1].substring(0, 1);
					if(suffix.equals("p") || suffix.equals("P")){
						PLUS = true;
					}
				}
			}
			
			o.isEncryptAuthFlag = PelmetraLib.getCgiVal(strResult,"EncryptAuth=").equals("ON") ? true : false;
			
			boolean bChangeDefaultAcc = (bModifyDefAcc && (!o.IsCloud) && o.SuperFlag &&
					o.Username.equals("admin") && o.Password.equals("123456"));

			// A MobileNotSupport value of "1", or a product name containing "BOX", goes to the
			// not-supported exit.
			if(!MobileNotSupport.equals("1") && PN.indexOf("BOX") == -1){
				
				// Branch order matters. The encrypted-auth admin dialog wins over the
				// default-password dialog, which wins over both upgrade prompts. Device setup runs
				// only when none of them apply. The reply is kept in tmpResult before a dialog is
				// shown.
				if(o.isEncryptAuthFlag && o.Username.equals("admin")){
					tmpResult = strResult;
					showModifyDefaultAccDialog();
				}else if(bModifyDefAcc && bChangeDefaultAcc && !defaultUserPassChecked){//display alert message only first time
					defaultUserPassChecked = true;
					tmpResult = strResult;
					showDefaultAccDialog();
				}else if(fromLiveViewStart && (PLUS || parent.AUTO_UPGRADE_SUPPORT) && o.SuperFlag && !myNewFw.equals("") ){
					if(o.IsAutoUpgrading){
						PelmetraLib.showToast(parent,R.string.fwUpgrading);
						finish();
						return;
					}
					
					String msg=PelmetraLib.ReplaceString(parent.getString(R.string.newFwUpgrade),"%newfw%", myNewFw);
					DialogInterface.OnClickListener myListener=new DialogInterface.OnClickListener(){
						public  void onClick(DialogInterface dialog, int whichButton){
							switch(whichButton){
							case DialogInterface.BUTTON_POSITIVE:
								taskCount ++;
								autoUpgradeTask = new AutoUpgradeTask();
								// The task gets 0 on this path and 1 on the new-version path.
								PelmetraLib.executeAsyncTask(autoUpgradeTask, new Integer[]{0});
								break;
							case DialogInterface.BUTTON_NEGATIVE://don't check new version again
								// Re-parsing with both flags false skips the default-account and
								// upgrade branches, so parsing falls through to device setup.
								ParseLogin(strResult, false, false);
								break;
							}
						}
					};
					PelmetraLib.NewAlertDialogBuilder(parent)
					.setMessage(msg)
					.setNegativeButton(android.R.string.no,myListener)
					.setPositiveButton(android.R.string.yes,myListener)
					.setCancelable(false)
					.show();
				}else if( fromLiveViewStart && (PLUS || parent.AUTO_UPGRADE_SUPPORT) && o.SuperFlag && 
						!myNewVersion.equals("") && o.HasNewVersion == false  ){
					
					// A new-version value of "upgrading" means the device is already upgrading.
					// The list item is marked and the screen closes.
					if(o.IsAutoUpgrading || myNewVersion.equals("upgrading")){
						if(myNewVersion.equals("upgrading")){
							DeviceList.ItemIsAutoUpgrading=true;
						}
						PelmetraLib.showToast(parent,R.string.fwUpgrading);
						finish();
						return;
					}

					String msg=PelmetraLib.ReplaceString(parent.getString(R.string.newFwUpgrade),"%newfw%", myNewVersion);
					DialogInterface.OnClickListener myListener=new DialogInterface.OnClickListener(){
						public  void onClick(DialogInterface dialog, int whichButton){
							switch(whichButton){
							case DialogInterface.BUTTON_POSITIVE:
								taskCount ++;
								autoUpgradeTask = new AutoUpgradeTask();
								PelmetraLib.executeAsyncTask(autoUpgradeTask, new Integer[]{1});
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								DeviceList.ListReloadFlag = true;
								// Skipping is saved, so this version is not offered again until
								// the device stops reporting a new version.
								o.HasNewVersion = true;
								PelmetraLib.SetDeviceExtraDataPref(parent, 5, o);
								ParseLogin(strResult, false, false);
								break;
							}
						}
					};
					PelmetraLib.NewAlertDialogBuilder(parent)
					.setTitle(o.Title)
					.setMessage(msg)
					.setNegativeButton(R.string.skip ,myListener)
					.setPositiveButton(R.string.yes,myListener)
					.setCancelable(false)
					.show();
				}else{
					// Clears the saved skip once the device reports no new version, so a later
					// version prompts again.
					if(myNewVersion.isEmpty() && o.HasNewVersion){
						o.HasNewVersion = false;
						PelmetraLib.SetDeviceExtraDataPref(parent, 5, o);
					}

					myPID = PelmetraLib.getCgiVal(strResult,"Product-ID-Minor=");
					o.ProductIdMinor = myPID;
					o.IsNVR=PID.equals("NVR") && PelmetraLib.isDvrDepDevice(myPID) == false;
					o.Is80X=PID.equals("35X");
					o.FwVersion=PelmetraLib.getCgiVal(strResult,"Firmware-Version=");
					
					parent.tvStreamInfoVers.setText(o.FwVersion);
	
	
					String myMAC = PelmetraLib.getCgiVal(strResult,"MAC-Address=");
					LOG(LL.I,"??? o.MAC=" + o.MAC + ", myMAC=" + myMAC);
					// A cached MAC is kept unless there was no cached login or it is empty.
					if(GotCacheLoginInfoFlag == false || o.MAC.equals("")){
						o.MAC = myMAC;
						if(LiveViewMobile.directLiveFlag){
							DeviceList.LiveUpdateItemStatus = true;//to modified mac address
							DeviceList.LiveReloginMac=myMAC;
						}
					}
					
					
					if(PN.indexOf("DVR")!=-1 || PN.indexOf("NVR")!=-1 || PID.toLowerCase(Locale.getDefault()).equals("nvr")){
						o.IsDVR= true;
					}else{
						o.IsDVR= false;
					}
					
					o.IsHybrid= PN.indexOf("HYBRID")!=-1 ? true :false;
					LOG("IsDVR=" + o.IsDVR + ", IsNVR=" + o.IsNVR + ", IsHybrid=" + o.IsHybrid);
					
					String RTSPPath = PelmetraLib.getCgiVal(strResult, "RTSP-Path=");
					o.IsHybridGoNvrRtspPath = o.IsHybrid && RTSPPath.equals("live/video");
					
					// A product name without DVR, NVR or HYBRID counts as an IP camera.
					o.IsIPCam = ( (PN.toUpperCase().indexOf("DVR")==-1) &&
							(PN.toUpperCase().indexOf("NVR")==-1) &&
							PN.toUpperCase().indexOf("HYBRID")==-1 ) ? true : false;
					
					o.IsDVR_DepSetCh = PelmetraLib.isDvrDepSetChDevice(myPID);
	
					
					String myCovertUnlock = PelmetraLib.getCgiValWithDefault(strResult,"Supervisor-Covert-Unlock=","OFF");
					o.SupervisorCovertUnlock = o.SuperFlag && myCovertUnlock.equals("ON");
					// Product-ID-Minor 8287 enables covert unlock for any user level.
					if(myPID.equals("8287")){
						o.SupervisorCovertUnlock = true;
					}
					LOG("Product-ID-Minor=" + myPID + ", User-Level=" + myLV);
	
					//======================
					//check if vloss image on thumb is supported
					String VlossImg = PelmetraLib.getCgiValWithDefault(strResult,"VlossImageSupport=","NO");
					o.VlossImageSupport = VlossImg.equals("YES") ? true :false;
					
					//======================
					if(o.SuperFlag){
						String HL = PelmetraLib.getCgiVal(strResult,"BrokenHddList=");
						if(!HL.equals(""))
							showHddBroken(HL);
						
						String hddStatus=PelmetraLib.getCgiVal(strResult,"Hdd-Status=");
						if (!hddStatus.equals(""))
							checkHddStatus(hddStatus);
						
					}
	
					
					String myCap=PelmetraLib.getCgiVal(strResult,"Capability=");
					String newCapabilities=PelmetraLib.getCgiVal(strResult,"NewCapabilities=");
					String propertiesOption=PelmetraLib.getCgiVal(strResult,"Properties-Option=");//for recognize ivs
					
					
					int CapValue=PelmetraLib.GetCapabilityValue(myCap);
					
					// Push video comes from capability bit 0x80 or the "Push_Notify" property.
					// Push status comes from bit 0x800000 or "alert-msg".
					boolean VIDEO = (CapValue&0x80)>0;
					boolean pushNotifyVideo = propertiesOption.indexOf("Push_Notify")!=-1;
					o.IsSupportPushVideo = VIDEO || pushNotifyVideo;
					
					boolean SSMTPswitch = (CapValue&0x800000)>0;
					boolean pushNotifyAlarm = propertiesOption.indexOf("alert-msg")!=-1;
					o.IsSupportPushStatus = SSMTPswitch || pushNotifyAlarm;			
	
					boolean isExistIVS_Promo = propertiesOption.toLowerCase(Locale.getDefault()).contains("ivs");
					boolean IVS = (CapValue&0x20)>0;
	
					
					int NewCapValue=PelmetraLib.GetCapabilityValue(newCapabilities);
					o.IsSupportRuleEngine=(NewCapValue&0x8000) > 0 && o.SuperFlag;
					// IsSupportARM is not set in this method. It comes from earlier state. The
					// list reloads when no ARM device was known before.
					if(o.IsSupportARM){
						if(!DeviceList.hasArmDevice){
							DeviceList.ListReloadFlag = true;//refresh device list
						}
						PelmetraLib.SetDeviceExtraDataPref(parent, 4, o);
					}
					
					boolean IVS_REC = (NewCapValue&0x80000)>0;
	
					//For multistream template
					String shortName = PelmetraLib.getCgiVal(strResult,"Product-ShortName=");
					boolean isOldDvrISPMix = !shortName.equals("") && (shortName.indexOf("V_full_Indep") != -1 || shortName.indexOf("V_Indep") != -1);
					boolean isDvr793 = false;
					// Multistream independence needs both "V_Multistream" and one of the older
					// Indep markers in the short name.
					if(!shortName.equals("") && (shortName.indexOf("V_Multistream") != -1 && isOldDvrISPMix)){
						o.Is4CH=true;
						o.IsMultistreamIndep = true;
					}else{
						isDvr793 = PelmetraLib.isDvr793Device(myPID);
						o.Is4CH = isDvr793;
					}
					
					// && binds tighter than ||, so the DvrNetIndep check applies only to the
					// multistream case.
					o.IsIndep=( o.IsNVR || isDvr793 || o.IsMultistreamIndep && 
								(o.DvrNetIndep.equals("false") == false) ) ;
					o.IsOldDvrChIndep = isOldDvrISPMix && PelmetraLib.isOldDvrChIndep(myPID);
					
					// This must be decided before ProductShortName and WebServerID are overwritten
					// below. Values left from a previous login skip the preview check.
					boolean needGetPreviewState = true;
					if(o.ProductShortName.equals("") == false && o.WebServerID != 0){
						needGetPreviewState = false;
					}
					
					o.ProductShortName = shortName;
					
					o.WebServerID = PelmetraLib.getServerID(strResult);
	
					String pushNotifyMaxChannel = PelmetraLib.getCgiValWithDefault(strResult,"PushNotify-MaxChannel=",String.valueOf(64));	
					// A non-numeric value keeps the previous limit, which is 64 at first.
					try {
						PushNotifyMaxChannel = Integer.parseInt(pushNotifyMaxChannel,10);
					} catch (Exception e) {}
	
	
					//====================
					String videoNum = PelmetraLib.getCgiValWithDefault(strResult, "Video-NbrOfSources=", "");
					String audioNum = PelmetraLib.getCgiValWithDefault(strResult, "Audio-NbrOfSources=", "");
	
					// A missing or non-numeric video or audio count sets TryMachineFlag.
					if(videoNum.equals("")||audioNum.equals(""))
						TryMachineFlag=true;
	
					
					if(videoNum.equals("") == false){
						try {
							o.VideoChNum = Integer.parseInt(videoNum,10);
							// More than 16 channels marks a super DVR. Is4CH survives only with
							// exactly 4 video channels.
							o.IsSuperDvr = o.VideoChNum>16;
							initSuperDvrParams();
							o.Is4CH = (o.Is4CH && o.VideoChNum == 4);
						}catch (Exception e) {
							TryMachineFlag=true;
						}
					}
					
					if(audioNum.equals("") == false){
						try {
							o.AudioChNum = Integer.parseInt(audioNum,10);
						}catch (Exception e) {
							TryMachineFlag=true;
						}
					}

					LOG("VideoChNum="+o.VideoChNum + ", AudioChNum="+o.AudioChNum);
					
					
					
					if(needGetPreviewState && o.isSupportLivePreviewFlag == false){
						o.isSupportLivePreviewFlag = PelmetraLib.isSupportLivePreview(o);
					}

					//==========
					if(!GotCacheLoginInfoFlag){
						// The default layout depends on channel count. For example, 16 channels
						// gives 8020, 4 gives 8017, and 1 or 0 gives 1. The live-preview choice
						// only replaces the 8020 default.
						CurrentCH = o.VideoChNum>1 ? (o.VideoChNum>4 ? 8020 : 8017) : 1;
						if(o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase){
							if(CurrentCH != newCurrentCH){
								if(CurrentCH == 8020)
									CurrentCH = newCurrentCH;
							}
						}else{
							newCurrentCH = CurrentCH;
						}

						String logoUrl = PelmetraLib.getCgiVal(strResult,"logo=");
						if(!logoUrl.equals("")){
							// The loading dialog is hidden before the logo check runs.
							if(parent.loadingDialog != null){
								parent.loadingDialog.hide();
							}
							CheckOemLogo(logoUrl);
						}
					}

					String oemName = PelmetraLib.getCgiVal(strResult, "OEM-Name=");
					// Only the first three characters of OEM-Name are compared. Product-ID-Minor
					// values containing 677, or equal to 679, and 4-channel models are excluded.
					if(oemName != null && oemName.length() > 3){
						String oemType = oemName.substring(0, 3);
						o.IsDVR_KPD = (oemType.equals("KPD") || oemType.equals("790") || oemType.equals("791") || oemType.equals("792")) && o.Is4CH == false;
						o.IsDVR_KPD = o.IsDVR_KPD && myPID.indexOf("677") == -1 && myPID.equals("679") == false;
					}
					o.OemName = oemName;				
					
	
					String myStreamMethod = PelmetraLib.getCgiVal(strResult,"Stream-Format=");
					MultiStreamFlag = myStreamMethod.equals("MULTI")?true:false;
	
					
					
					//capability
	
					String myRecordPathSupport = PelmetraLib.getCgiVal(strResult,"RecordPathSupport=");
					String myRecordStreamSupport = PelmetraLib.getCgiVal(strResult,"RecordStreamSupport=");
					String myFRC = PelmetraLib.getCgiVal(strResult,"SupportRateControlChange=");
					String myAOC = PelmetraLib.getCgiVal(strResult,"AlarmOutControl=");
					String myASM = PelmetraLib.getCgiVal(strResult,"AudioMuteSupport=");
					
					String myPlaybackPath = PelmetraLib.getCgiVal(strResult, "RTSP-Path-Playback=");
					String defaultMultiStream = PelmetraLib.getCgiVal(strResult, "DefaultMultiStream=");
					
					o.IsSupportRecordPath = myRecordPathSupport.equals("YES");
					o.IsSupportLiveStream = myRecordStreamSupport.equals("YES");
					// This reads HighResolution before the NVR default below can change it.
					o.IsDVR_RecordStream = (myRecordPathSupport.equals("YES") && !o.IsNVR && (o.HighResolution.equals("Record") || o.HighResolution.equals("HQ")));
					
					o.IsSupportFrameRateControl = myFRC.equals("YES");
					o.IsSupportAlarmOutControl = myAOC.equals("YES");
					o.IsSupportAudioMute = myASM.equals("YES");
					o.IsSupportRtspPlayback = myPlaybackPath.equals("playback/video");
					o.IsSupportNvrStream = !defaultMultiStream.equals("");
	
					LOG("IsSupportFrameRateControl=" + o.IsSupportFrameRateControl+ ", myFRC=" + myFRC);
	
					if(o.IsNVR && o.HighResolution.equals("false")){
						o.HighResolution = o.IsSupportLiveStream ? "Live" : "Sub";
					}
					
					String myDLM = PelmetraLib.getCgiValWithDefault(strResult, "DownloadMethod=","0");
					// DownloadMethod must be numeric. Otherwise the outer catch ends parsing and
					// the capability task never starts.
					o.DownloadMethod = Integer.parseInt(myDLM);
					
					String myDLE = PelmetraLib.getCgiVal(strResult,"Mobile-DownloadEvent=");
					if(myDLE!=null && !myDLE.equals("")){
						o.MobileEventBtns = myDLE;
					}
					
					String BUILDDATE = PelmetraLib.getCgiValWithDefault(strResult,"BUILDDATE=","");
					if(!BUILDDATE.equals("") && (o.IsNVR || o.IsDVR)){
						BUILDDATE = BUILDDATE.split("-")[0];
						// The date is compared as a string. This works only because it is
						// fixed-width yyyymmdd. For example, "20190102-1" becomes "20190102",
						// which is later than "20190101".
						if(BUILDDATE.compareTo("20190101")>0){
							o.IsSupportPTZCgi = true;
							parent.updatePTZTouchEvent();
							o.BuildDate = BUILDDATE;
						}
					}
					
					String PV = PelmetraLib.getCgiValWithDefault(strResult, "APP-Profile-Mode=", "");
					o.APPProfileMode = PV;
					
					String AI_SUPPORT = PelmetraLib.getCgiValWithDefault(strResult,"AI_SUPPORT=","");
					o.IsSupportAI = AI_SUPPORT.equals("YES");
					String eventTypes = PelmetraLib.getCgiValWithDefault(strResult,"EVENT_TYPES=","");
					o.AIPbListEventTypes = eventTypes;
					String statistics = PelmetraLib.getCgiValWithDefault(strResult,"STATISTICS=","");
					o.AIPbListStatistics = statistics;
					if(o.IsSupportAI){
						o.AIPbListSelectedEvent = PelmetraLib.getAIPbListEvent(o.AIPbListEventTypes, "value");//initial data
						o.AIPbListSelectedStats = PelmetraLib.getAIPbListEvent(o.AIPbListStatistics, "value");//initial data
						o.isIVSToStats = o.AIPbListStatistics.isEmpty() == false;
					}
					
					
					/////////////////////////////////////////
					if(o.SuperFlag || o.PowerUserFlag){
						if(o.IsSupportAI){
							String IVS_LIST = PelmetraLib.getCgiValWithDefault(strResult,"STATISTICS=","");					
							o.IsSupportIVS = IVS_LIST.contains("INFLOW-PEOPLE_IN") || IVS_LIST.contains("OUTFLOW-PEOPLE_OUT");
						}else if(o.IsIPCam){
							o.IsSupportIVS = isExistIVS_Promo;
						}else if(o.IsNVR){
							// On an NVR, IVS is reported as supported when the IVS_REC bit 0x80000
							// is clear.
							o.IsSupportIVS = !IVS_REC;
						}
						else if(o.IsDVR){
							o.IsSupportIVS = IVS;//for IVS support on current DVR products
						}
					}

					if(PelmetraLib.isOldMpeg4Dvr(PN, myPID)){
	
					showOldMpeg4Dvr();
					}
					
					else {
						
	// For NVRs and guests, the static Resolution_Independent keeps its previous value.
	if(this.o.IsNVR==false && o.GuestFlag==false){
	LiveViewMobile.Resolution_Independent = propertiesOption.indexOf("Resolution_Independent")!=-1;
	}
					
						// taskCount is incremented once for each async task started.
						taskCount ++;
						capabilityTask = new CapabilityTask();
						PelmetraLib.executeAsyncTask(capabilityTask, new Integer[]{0});

						// For a supervisor-class level other than exactly "SUPERVISOR", door
						// control stays disabled until CheckDoorSupportTask runs.
						if(o.SuperFlag && !myLV.equals("SUPERVISOR")){
							bSupportDoorControl=false;
							PelmetraLib.executeAsyncTask(new CheckDoorSupportTask(), new String[]{myLV});
						}
						
					}
					
				}
				
			}//End if(!MobileNotSupport.equals("1"))
			else 		
			{
				PelmetraLib.showToast(parent,R.string.notSupport);
	
				finish();
	
			}
		}catch (Exception e) {
			LOG(LL.E,"ParseLogin() error="+e);
			e.printStackTrace();
		}
	}
}
