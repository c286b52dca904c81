package com.pelmetra.wguard;
import android.content.res.Resources;
import android.os.AsyncTask;
import java.util.Locale;

public class LiveViewMobile_Live implements TypeDefine, TypeDefineAVC {

	private LiveOO o = new LiveOO();

    public boolean LoginOkFlag;
    private boolean EverLoginOkFlag;
	private GetChannelTitleTask getChannelTitleTask;
	private CifTask ciftask;
	private MachineTask machinetask;
	private String[] IPCamProfileDescArr;
    private int IPCamDeviceId = 0;
    private boolean needKeepCamFixed = false;

    public int taskCount;
	private LiveViewMobile parent;
	private boolean TryMachineFlag = false,IsNoCapInfoFlag = false;
	private boolean MultiStreamFlag = true;

	/**
	 * Turns the capability CGI response into the flags and per-channel arrays on o, then starts
	 * whichever follow-up task is needed.
	 */
	private class CapabilityTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPostExecute(String strResult) {
			taskCount--;
			// A result arriving after a login that once succeeded has since dropped is discarded.
			// taskCount was already decremented above, so the pending-task count stays balanced on
			// this early return.
			if(EverLoginOkFlag && !LoginOkFlag) {
				LOG(LL.W, "CapabilityTask onPostExecute() but login NOT!");
				return;
			}
			// Clamp to at least one channel. The single-camera branch below indexes [0] in these
			// arrays.
			if(o.VideoChNum < 1) {
				o.VideoChNum = 1;
			}
			// Arrays are rebuilt on every run, so all per-channel flags start false again before
			// parsing.
			o.myPtzPan = new boolean[o.VideoChNum];
			o.myPtzTilt = new boolean[o.VideoChNum];
			o.myPtzZoom = new boolean[o.VideoChNum];
			o.myPtzFocus = new boolean[o.VideoChNum];
			o.myPtzAutoTrack = new boolean[o.VideoChNum];
			o.myPtzPreset = new boolean[o.VideoChNum];
			o.myPtzAutoPan = new boolean[o.VideoChNum];
			o.myPtzSmartZoom = new boolean[o.VideoChNum];
			o.myPtzSmartZoom10 = new boolean[o.VideoChNum];
			o.myPtzIRControl = new boolean[o.VideoChNum];
			o.myPtzIRControlOn = new boolean[o.VideoChNum];
			o.myDvrDCCS = new boolean[o.VideoChNum];
			o.myPtzDPTZ = false;
			o.myPtzDPTZOn = false;
			o.myRecord = new boolean[o.VideoChNum];
			o.myPtzEPTZ = new boolean[o.VideoChNum];
			o.myDvrQuickPtz = new boolean[o.VideoChNum];
			o.myPtzHotPoint = new boolean[o.VideoChNum];
			o.myPtzPtzCtrlMenu = new boolean[o.VideoChNum];
			LOG(LL.I, "CapabilityTask strResult=>" + strResult);

			if (strResult != null) {
	            // This reads IsVideoServer as left by an earlier run, because the value for this
	            // response is only set further down.
	            if (o.IsDVR && !o.IsVideoServer) {
	            	getChannelTitleTask = new GetChannelTitleTask();
	            	PelmetraLib.executeAsyncTask(getChannelTitleTask, 0);
	            }

	            if(o.IsNVR || o.IsHybrid) {
	            	o.AudioOutChannelList = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Audio.Output.ChannelList=", "");
	    			o.AudioInChannelList = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Audio.Input.ChannelList=", "");
	    			parent.updateAudioPanelChannelButton(true);
	            }

				String DeviceModelString = PelmetraLib.getCgiVal(strResult,
						"Device=");
				String DeviceNameString = PelmetraLib.getCgiVal(strResult,
						"DeviceName=");

				// Is IPCAMERA?
				if (DeviceModelString.indexOf("IPCAM") != (-1)
						|| DeviceNameString.indexOf("IPCAM") != (-1)) {
					// IsIPCam is only ever set here, never cleared by this parse.
					o.IsIPCam = true;
				}

				if (o.IsIPCam) {
					String ipcamDeviceIDString = PelmetraLib.getCgiVal(
							strResult, "DeviceID=");
					// If DeviceID does not parse, IPCamDeviceId keeps its previous value.
					try {
						IPCamDeviceId = Integer.parseInt(ipcamDeviceIDString);
					} catch (Exception ex) {
					}
					// Once preview support is found, it is not rechecked on later runs.
					if (!o.isSupportLivePreviewFlag) {
						o.isSupportLivePreviewFlag = PelmetraLib
								.isSupportLivePreview(o);
					}

				}

				String MobileFormat = PelmetraLib.getCgiVal(strResult,
						"Capability.Video.MobileFormat=");
				if (MobileFormat == null || MobileFormat.equals("")) {
					// No MobileFormat means a CIF probe runs instead. Counting it here keeps
					// taskCount matched with that task's completion. TryMachineFlag also makes the
					// MachineTask run later.
					taskCount++;
					TryMachineFlag = true;
					o.IsMobileFormat = false;
					ciftask = new CifTask();
					PelmetraLib.executeAsyncTask(ciftask, "CIF",o.VideoFormat);
				} else {
					o.IsMobileFormat = true;
					o.VideoFormat = MobileFormat.toLowerCase(Locale.getDefault());
				}

				// Normalise the dotted spelling so later comparisons only see "h264".
				if(o.VideoFormat.equals("h.264")){
					o.VideoFormat = "h264";
				}
				// Anything other than exactly "Direct", including a missing key, means the
				// redirect push method.
				String PushMethod = PelmetraLib.getCgiValWithDefault(strResult, "Capability.PushVideo.Method=", "Redirect");
				o.NewPushMethod = PushMethod.equals("Direct");

				String VideoResolution = PelmetraLib.getCgiVal(strResult,
						"Capability.Video.Resolution=");
				if (!VideoResolution.equals("")) {
					// Only entries followed by a comma are removed. For example, "QXGA,SXGA,1080P"
					// becomes "1080P", but a trailing "SXGA" would stay.
					VideoResolution = VideoResolution.replace("SXGA,", "");
					VideoResolution = VideoResolution.replace("QXGA,", "");
					o.VideoResolution = VideoResolution;
				}

				String MobileResolution = PelmetraLib.getCgiVal(strResult,
						"MobileResolution=");
				if (!MobileResolution.equals("")) {
					// Each entry is "resolution/format", for example "QVGA/MPEG4,VGA/H264". The
					// first entry whose resolution matches the high or sub-stream resolution sets
					// the video format.
					String[] modelTypeArr = MobileResolution.split(",");
					for (int i = 0; i < modelTypeArr.length; i++) {
						String[] tmpArr = modelTypeArr[i].split("/");
						if (tmpArr[0].equals(o.HighResolution)
								|| tmpArr[0].equals(o.SubStreamResolution)) {
							o.VideoFormat = tmpArr[1].toLowerCase(Locale
									.getDefault());
							break;
						}
					}
					o.IsDvrMobileResolution = o.IsDVR;
				}

				// "VGA/" also matches inside "QVGA/", so a list holding only QVGA entries still
				// sets this flag.
				o.SepMobileResolutionFlag = MobileResolution.indexOf("VGA/") != (-1);
				if (o.SepMobileResolutionFlag) {
					o.QVGA_VideoFormat = ((MobileResolution.indexOf("QVGA/MPEG4") != (-1)) ? "mpeg4"
							: "h264");
					// The leading comma keeps this from matching "QVGA/MPEG4". A VGA pair listed
					// first has no comma before it, so it falls through to h264.
					o.VGA_VideoFormat = ((MobileResolution.indexOf(",VGA/MPEG4") != (-1)) ? "mpeg4"
							: "h264");
				}

				String deviceModelString = PelmetraLib.getCgiValWithDefault(strResult,
						"Device=", "DVR");
				//Device=VIDEO SERVER
				o.IsVideoServer = deviceModelString.equals("VIDEO SERVER");
				if(o.IsVideoServer){
					o.IsDVR = true;
					String myFunc = PelmetraLib.getCgiVal(strResult, "Capability.Function=");
					o.myAlarmOut = myFunc.indexOf("AlarmOutManual") != (-1) && !o.GuestFlag;
					String myPeripherals = PelmetraLib.getCgiVal(strResult,
							"Capability.Peripherals=");
					o.myMic = myPeripherals.indexOf("AudioOut") != (-1) && !o.GuestFlag;
				}

				// This chain decides IsDVR last and overrides anything set above, including the
				// video-server branch. A model string matching none of these keeps the earlier
				// value.
				if (DeviceModelString.toLowerCase(Locale.getDefault()).equals(
						"ipcam")) {
					o.IsDVR = false;
				} else if (DeviceModelString.toLowerCase(Locale.getDefault())
						.equals("dvr")
						|| DeviceModelString.toLowerCase(Locale.getDefault())
								.equals("nvr")) {
					o.IsDVR = true;
				} else if (DeviceModelString.toLowerCase(Locale.getDefault())
						.equals("video server")) {
					o.IsDVR = false;
				}

				if (o.IsDVR || o.IsNVR) {
					o.myDvrDevType = new String[o.VideoChNum];
					o.myDvrPtzFlag = new boolean[o.VideoChNum];
					o.myDvrDeviceId = new int[o.VideoChNum];
					o.myDvrProtocol = new String[o.VideoChNum];
					o.myDvrAlarmOut = new boolean[o.VideoChNum];
					o.hasEZum = new boolean[o.VideoChNum];
					o.myEZum = new String[o.VideoChNum];
					o.myEZumOrg = new String[o.VideoChNum];
					o.IsNvrCh = new boolean[o.VideoChNum];
					int iEzControl = 0;
					String ezumChannels = PelmetraLib.getCgiVal(strResult,"Capability.Ezum.Channels=");
					if(!ezumChannels.equals("")){
					    try  { 
					    	// The Ezum value is a hex bitmask with bit i for channel i+1. For
					    	// example, "5" is binary 101, which marks channels 1 and 3.
					    	iEzControl = Integer.parseInt(ezumChannels, 16);
					    }  catch (Exception e)  {  
					    	iEzControl = 0;
					    }
					}
					for (int i = 0; i < o.VideoChNum; i++) {
						// CGI keys number channels from 1 (CH1), while the arrays are indexed from
						// 0.
						int j = i + 1;
						String tmp_DeviceType = PelmetraLib
								.getCgiValWithDefault(strResult,
										"Capability.DeviceType.CH" + j + "=",
										"CAMERA");
						o.myDvrDevType[i] = tmp_DeviceType;

						String DvrPTZString = PelmetraLib.getCgiVal(strResult,
								"Capability.PTZ.CH" + j + "=");
						o.myDvrPtzFlag[i] = isPtzDevice(DvrPTZString, i);

						LOG(LL.V, "o.myDvrPtzFlag[" + i + "]="
								+ o.myDvrPtzFlag[i] + ", ptz=" + DvrPTZString);

						String DeviceIdString = PelmetraLib
								.getCgiValWithDefault(strResult, "Capability.DeviceID.CH"
										+ j + "=", "0");

						// A non-numeric channel device id becomes 0.
						try {
							o.myDvrDeviceId[i] = Integer.parseInt(DeviceIdString);
						} catch (Exception ex) {
							o.myDvrDeviceId[i] =0;
						}

						String protocolString = PelmetraLib
								.getCgiValWithDefault(strResult,
										"Capability.Protocol.CH" + j + "=", "NORMAL");

						o.myDvrProtocol[i] = getProtocol(protocolString, tmp_DeviceType);

						o.myDvrDCCS[i] = tmp_DeviceType.equals("DCCS");
						
						if(o.SuperFlag) {
							// Without super rights, hasEZum stays all false.
							o.hasEZum[i] = ((iEzControl >> i) & 1) > 0; 
						}
						
						String myPeripherals = PelmetraLib.getCgiVal(strResult,
								"Capability.Peripherals.CH" + j + "=");
						o.myPtzIRControl[i] = myPeripherals.indexOf("IRControl") != (-1) && o.SuperFlag;
						o.myDvrAlarmOut[i] = myPeripherals.indexOf("AlarmOut") != (-1) && o.SuperFlag;
						
						String myIrCtrlStr = PelmetraLib.getCgiVal(strResult, "Capability.IRControl.CH" + j + "=");
						o.myPtzIRControlOn[i] = myIrCtrlStr.equals("AUTO");
						
						if(o.IsHybrid) {
							String myVideoSourceType = PelmetraLib.getCgiVal(strResult, "Capability.Video.SourceType.CH" + j + "=");
							o.IsNvrCh[i] = myVideoSourceType.equals("IP");
						}
						
					}

				} else {

					// Single-device path: everything below uses channel index 0.
					String DvrPTZString = PelmetraLib.getCgiVal(strResult,
							"Capability.PTZ=");
					o.IsCamPTZ = isPtzDevice(DvrPTZString, 0);
					// These are copied after the PTZ check, so they hold index 0 as it stands at
					// that point.
					o.orgPtzPan = o.myPtzPan[0];
					o.orgPtzTilt = o.myPtzTilt[0];
					o.orgPtzZoom = o.myPtzZoom[0];
					LOG(LL.V, "ptz=" + DvrPTZString);

					if (o.IsCamPTZ) {
						if(DeviceNameString.indexOf("FIXED") != (-1)) {
							 needKeepCamFixed = true;
						}
					}

					String myPeripherals = PelmetraLib.getCgiVal(strResult,
							"Capability.Peripherals=");
					o.IsCamPTZ = o.IsCamPTZ || o.myPtzIRControl[0];
					o.IsCamAlarmOut = myPeripherals.contains("AlarmOut");
					String myIrCtrlStr = PelmetraLib.getCgiVal(strResult, "Capability.IRControl=");
					o.myPtzIRControlOn[0] = myIrCtrlStr.equals("AUTO");

					String DPTZString = PelmetraLib.getCgiVal(strResult,
							"Capability.DPTZ=");
					o.myPtzDPTZOn = (DPTZString.equals("ON") && !o.GuestFlag) ;

					String myFunc = PelmetraLib.getCgiVal(strResult, "Capability.Function=");
					o.myAlarmOut = myFunc.indexOf("AlarmOutManual") != (-1) && !o.GuestFlag;
					o.myRecord[0] = myFunc.indexOf("ManualRecord") != (-1) && o.SuperFlag;
					
					o.IsIpcamProfile = myFunc.indexOf("Profile") != -1; //IP Camera for Profile
					o.IsIpcamResolutionIndependent = myFunc.indexOf("ResolutionIndependent") != -1; //IP Camera for Resolution Independent
					o.IsIpcamFaceRecognition = myFunc.indexOf("VAFR") != -1 && o.SuperFlag; //IP Camera for VAFR
					o.IsIpcamLPR = myFunc.indexOf("LPR") != -1 && o.SuperFlag;

					LOG(LL.V,"capFunc=" + myFunc);
					LOG(LL.I,"IsIpcamProfile=" + o.IsIpcamProfile);
					LOG(LL.I,"IsIpcamResolutionIndependent=" + o.IsIpcamResolutionIndependent);
					LOG(LL.I,"IsIpcamFaceRecognition=" + o.IsIpcamFaceRecognition);
					LOG(LL.I,"HighResolution=" + o.HighResolution);
					LOG(LL.I,"IsIpcamLPR=" + o.IsIpcamLPR);

					if(o.IsIpcamProfile) {
						String profileCount = PelmetraLib.getCgiVal(strResult,"Capability.Video.Profile.Count=");
						int ipcamProfileCount = Integer.parseInt(profileCount);
						IPCamProfileDescArr = new String[ipcamProfileCount];
						Resources r = parent.getResources();
						String[] qualityArr = r.getStringArray(R.array.quality);
						for(int i = 0; i < ipcamProfileCount; i++) {
							String ipcamFormatVal = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Video.Profile" + (i+1) + ".Format=", "H264");
							String ipcamResolutionVal = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Video.Profile" + (i+1) + ".Resolution=", "720x480");
							String ipcamQualityVal = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Video.Profile" + (i+1) + ".Quality=", "NORMAL");

							String ipcamQualityValStr = "";
							// Unrecognised quality names fall to the fourth entry, so the quality
							// array needs at least four items.
							if(ipcamQualityVal.equalsIgnoreCase("Best")) {
								ipcamQualityValStr = qualityArr[0].toString();
							} else if(ipcamQualityVal.equalsIgnoreCase("High")) {
								ipcamQualityValStr = qualityArr[1].toString();
							} else if(ipcamQualityVal.equalsIgnoreCase("Normal")) {
								ipcamQualityValStr = qualityArr[2].toString();
							} else {
								ipcamQualityValStr = qualityArr[3].toString();
							}
							IPCamProfileDescArr[i] =  ipcamFormatVal + " : "+ ipcamResolutionVal + " : " + ipcamQualityValStr;
						}

						// Profiles are numbered from 1. For example, Quality "0" selects profile
						// 1.
						o.IpcamProfileUse = Integer.parseInt(o.Quality) + 1;
					}

					String IvsString = PelmetraLib.getCgiVal(strResult, "Capability.IVS=");
					boolean isFaceDetect = (IvsString.indexOf("Face Detection") != (-1));
					o.myFaceDetect = isFaceDetect && !MultiStreamFlag && !o.GuestFlag;

					String CameraString = PelmetraLib.getCgiVal(strResult, "Capability.Camera=");
					o.mySlowShutter = CameraString.indexOf("SlowShutter") != (-1) && !o.GuestFlag;
					o.myLED = myPeripherals.indexOf("LED") != (-1) && !o.GuestFlag;
					o.myMic = myPeripherals.indexOf("AudioOut") != (-1) && !o.GuestFlag;
					o.AudioHelfDuplex = true;

				}
				

				String MobileAdvance = PelmetraLib.getCgiVal(strResult, "Capability.Mobile.Advance=");
				o.IsMobileAdvance = MobileAdvance.equals("YES") && o.SuperFlag;
				if(o.IsMobileAdvance) {
					parent.setSettingsEnable();
				}

				String MobileIconString = PelmetraLib.getCgiVal(strResult, "Capability.Mobile.Icon=");
				LOG(LL.V, "MobileIcon="+MobileIconString);
				boolean isBack = false;
				if (MobileIconString != null && !MobileIconString.equals("")) {
					try { 
						LOG(LL.V, "o.GuestFlag="+o.GuestFlag);
						if(MobileIconString.indexOf("ShutterLevel") != (-1)) {
							// ShutterLevel replaces the separate S-/S+ buttons. Only
							// comma-prefixed entries are removed, so an S- or S+ listed first
							// stays in the list.
							MobileIconString = MobileIconString.replace(",S-", "").replace(",S+", "");
						}
						if(MobileIconString.indexOf("ShutterLevel") == (-1) && o.mySlowShutter) {
							MobileIconString = MobileIconString + ",ShutterLevel";
						}
						String[] mobileIconArr = MobileIconString.split(",");
						int mobileIconArrLen = mobileIconArr.length;
						int z = 0;
					
						// bottom bar button ids, in the order the device lists its icons
						int[] mobileIconArrBindPosition = new int[mobileIconArrLen];
						for (int i = 0; i < mobileIconArr.length; i++) {
							if (mobileIconArr[i].equals("Record")) {
								mobileIconArrBindPosition[z] = 2022;
								z++;
							} else if (mobileIconArr[i].equals("Preset")) {
								mobileIconArrBindPosition[z] = 2012;
								z++;
								o.SupportPreset = !o.GuestFlag;
							} else if (mobileIconArr[i].equals("AutoPan")) {
								mobileIconArrBindPosition[z] = 2013;
								z++;
							} else if (mobileIconArr[i].equals("Z-")) {
								mobileIconArrBindPosition[z] = 2010;
								z++;
							} else if (mobileIconArr[i].equals("Z+")) {
								mobileIconArrBindPosition[z] = 2011;
								z++;
							} else if (mobileIconArr[i].equals("LED")) {
								mobileIconArrBindPosition[z] = 2005;
								z++;
							} else if (mobileIconArr[i].equals("IRControl")) {
								mobileIconArrBindPosition[z] = 2004;
								z++;
							} else if (mobileIconArr[i].equals("IRIntensity")) {
								o.myIRIntensity = true;
							} else if (mobileIconArr[i].equals("S-")&&o.mySlowShutter) {
								mobileIconArrBindPosition[z] = 2015;
								z++;
							} else if (mobileIconArr[i].equals("S+")&&o.mySlowShutter) {
								mobileIconArrBindPosition[z] = 2016;
								z++;
							} else if (mobileIconArr[i].equals("ShutterLevel")) {
								mobileIconArrBindPosition[z] = 2023;
								z++;
							} else if (mobileIconArr[i].equals("AudioOut")) {
								o.IPCAMMobileIconAudioOut = true;
							} else if (mobileIconArr[i].equals("AlarmOut")) {
								mobileIconArrBindPosition[z] = 2019;
								z++;
							} else if (mobileIconArr[i].equals("FaceDetect")) {
								mobileIconArrBindPosition[z] = 2014;
								z++;
							} else if (mobileIconArr[i].equals("VAFR")) {
								mobileIconArrBindPosition[z] = 1999;
								z++;
							} else if (mobileIconArr[i].equals("SZ")) {
								mobileIconArrBindPosition[z] = 2008;
								z++;
							} else if (mobileIconArr[i].equals("AutoTracking")) {
								mobileIconArrBindPosition[z] = 2006;
								z++;
							} else if (mobileIconArr[i].equals("SZ_10")) {
								mobileIconArrBindPosition[z] = 2007;
								z++;
							} else if (mobileIconArr[i].equals("FocusNear")) {
								mobileIconArrBindPosition[z] = 2017;
								z++;
							} else if (mobileIconArr[i].equals("FocusFar")) {
								mobileIconArrBindPosition[z] = 2018;
								z++;
							} else if (mobileIconArr[i].equals("FocusAssist")) {
								mobileIconArrBindPosition[z] = 2025;
								z++;

							} else if (mobileIconArr[i].equals("DPTZ") || mobileIconArr[i].equals("iDPTZ")) {
								mobileIconArrBindPosition[z] = 2009;
								z++;
							} else if (mobileIconArr[i].equals("ePTZ")) {
								mobileIconArrBindPosition[z] = 2020;
								z++;
							} else if (mobileIconArr[i].equals("Privacy") && o.SuperFlag) {
								mobileIconArrBindPosition[z] = 2021;
								z++;
								o.myPrivacy = true;
							}else if (mobileIconArr[i].equals("HA")) {
								mobileIconArrBindPosition[z] = 2024;
								z++;
								isBack = true;
							}else if (mobileIconArr[i].equals("AutoMove") && !o.GuestFlag) {
								mobileIconArrBindPosition[z] = 2027;
								z++;
							}else {
								LOG(LL.W, "UnUsed MobileIcon => "+ mobileIconArr[i]);
							}
						}
						
						// The display array is trimmed to the z recognised buttons, in device
						// order.
						o.BBarBtnDispArr = new int[z];
						for (int i = 0; i < z; i++) {
							o.BBarBtnDispArr[i] = mobileIconArrBindPosition[i];
						}
						
						// Defaults are 5 enhance, 10 max and 1 min. A non-numeric value throws
						// into the catch below, after BBarBtnDispArr has already been set.
						if(o.myIRIntensity) {
							String enhance = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Enhance=", "5");
							o.IRIntensityEnhance= Integer.parseInt(enhance, 10);
							String maxString = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Max=", "10");
							o.IRIntensityMax= Integer.parseInt(maxString, 10);
							String minString = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Min=", "1");
							o.IRIntensityMin= Integer.parseInt(minString, 10);
						}
						
						
					} catch (Exception ex) {
						LOG(LL.E, "MobileIcon => "+ ex.toString());
						ex.printStackTrace();
					}

				} else {
					// With no icon list there is no custom bottom bar, and presets are allowed for
					// any non-guest user.
					o.BBarBtnDispArr = null;

					o.SupportPreset = !o.GuestFlag;
				}

				if(o.IsIPCam){
					parent.isGetMobileIcon = true;
					parent.checkIpCamPtzControlBtns(o);
					parent.updateIPCamAudioPanel();
				}

				// Only one follow-up runs. The HA folder check wins over the MachineTask retry,
				// even when TryMachineFlag was set by the missing MobileFormat. getCapOk runs only
				// when neither applies.
				if (isBack) {// HA
					CheckHaFolderReady(strResult);
				}else if (TryMachineFlag) {
					taskCount++;
					machinetask = new MachineTask();
					PelmetraLib.executeAsyncTask(machinetask, 0);

				} else {
					getCapOk();
				}
				
				if(!o.isPelmetraLiteIPCFlag && !o.IsIPCam) {
					parent.alarmoutCGIFlag = true;
					parent.doorCGIFlag = true;
					
					getAlarmOutBtns();
					getControlBtns();
					
				}
				
				
			} else {
				// A null result means the capability query gave nothing, so this falls back to the
				// machine query, flagged as having no capability info.
				taskCount++;
				IsNoCapInfoFlag = true;
				machinetask = new MachineTask();
				PelmetraLib.executeAsyncTask(machinetask, 0);
			}

		}
	}
	
}
