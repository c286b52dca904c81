package com.pelmetra.wguard;

import java.util.ArrayList;

/**
 * Per-device state for live view: firmware feature flags, login and cloud info, and channel and
 * PTZ capabilities. Cloneable lets clone() copy it field by field.
 */
public class LiveOO implements TypeDefine, Cloneable
{
    //support feature dependent with firmware
    public boolean IsSupportPushVideo = true; 
    public boolean IsSupportPushStatus = true; 
    public boolean IsSupportIVS = false;
    public boolean IsSupportRuleEngine = false;
    public boolean IsSupportARM = false;
    public boolean IsSupportAudioMute = false;
    public boolean IsSupportRtspPlayback = false;
    public boolean IsSupportScreenLiveChannels = false; 
    public boolean IsSupportPTZCgi = false; 
    
    /**
     * Splitting is on commas only, and entries must be bare integers with no spaces.
     */
    public String sScreenLiveChannels = ""; //comma separated channel list, Ex: "1,2,3,6"
    /**
     * Null until SetScreenLiveChannels runs. Entries are 1-based real channel numbers, and the
     * array index is the screen position minus 1.
     */
    public int[]  ScreenLiveChannels; //save actual ScreenLiveChannels real-value
    public int[]  BBarBtnDispArr; //saved CameraPTZ* switch for display the button or not
    public String[] IPCamProfileDescArr;//Profile Desc = Resolution,Protocol
    
    public String OemName = "";
    public boolean GotLoginInfo = false;
    public boolean CheckLoginInfo = false;
    public String loginInfoStr = "";
    public String CloudRemainTime = "--:--";
    public String CloudRemainQuota = "--";
    public int    LifeTimeSeconds = 0;
    public long   tmpNattCurrentRemainingTime = 0;
    public long   tmpNattCurrentRemainingQuota = 0;
    public boolean NattRemaining120MB_Flag = false;
    public boolean NattRemaining060MB_Flag = false;
    public boolean NattRemaining010MB_Flag = false;
    public boolean NattRemaining002MB_Flag = false;
    public long   BuddyRemainingTime = 0;
    public boolean BuddyInfinityTime = false;
    public int LoginMethod = 0;       //LoginMethod 0(Direct), 1(Proxy), 2(NodeJS)
    public boolean IsFolder = false;         // UUID is Folder? 
    public boolean IsCloud = false;          // UUID is Cloud?
    public boolean IsQRCode = false;
    public boolean NATT_EN = false;
    public int     NATT_TRY_CONNECTION_TYPE = 3;
    public int     NATT_CONNECT_OK_TYPE = 50; //10: 80 port; 50: 8080 port;
    public CloudOO co = new CloudOO();       // cloud information
    public boolean nattTryOK = false;
    public boolean GotCacheInfo = false;
    public int     DeviceTypeImage = R.drawable.type_unknown;
    public String  DeviceTypeName = " "; 
    public String  MobileEventBtns = null;
    
    public int     ListSelectedIndex = 0; //selected Index in shown list array
    public int     ListAllSelectedIndex = 0; //selected Index in all list array
    public String  uuid = "";
    public String  uniqueId = null;
    public String  ChannelTitle[] = new String[65];
    public String  Title = "";
    public String  Username = "";
    public String  Password = "";
    public String  IP = "";
    public String  Port = "80";
    public String  MAC = "";
    /**
     * These settings are kept as the strings "true"/"false" rather than booleans, so compare them
     * with equals.
     */
    public String  PushVideoEnable = "false"; 
    public String  AudioEnable = "true";
    public String  HighResolution = "false";
    public String  Quality = "2";
    public String  SubStreamResolution = ""; //sub stream resolution, use for hybrid tv, Ex. "640x480" "1920x1080"
    public String  PushStatusEnable = "false";
    public String  DvrNetIndep = "true";
    public String  Folder = "";
    public String  UserLevel = "";
    public String  PrevHighResolution = "Live";
    public int     width = 704;
    public int     height = 480;
    public int     NvrSingleCh = 0;  //which channel that only single channel need to show.
    public String  FwVersion = "";
    public String  Org_IP = "";
    public String  Org_Port = "";
    public String  URI = "";
    public String  URI_TITLE = "";
    public String  LoginAuth = ""; //Use to saving login url string for Auth
    public String  VideoFormat = "h264";  //Format H.263 or Mpeg4 or Mpeg4CIF720
    
    public boolean IsCanLiveRecord[] = new boolean[64];   //is Support Live Recording on each Channel
    public boolean IsGoNvr = false;      //IsGoNVR NVR Model
    public boolean IsHybrid = false;     //IsHybrid NVR Model
    public boolean IsSuperDvr = false;   //SuperDvr NVR Model
    public boolean IsNvrCh[] = new boolean[64];
    public boolean IsNVR = false;
    public boolean IsNvrBox = false;     //Is NVR Box Model
    public boolean IsDVR = false;
    public boolean IsIndep = false;      //IDVR
    public boolean Is4CH = false;        //IDVR 4Channel
    public boolean IsIPCam = false;
    public boolean IsVideoServer = false;
    public boolean IsCamPTZ = false;     //Camera Panel PTZ
    public boolean IsCamAlarmOut = false; //Camera Panel Alarm Out
    public boolean IsMobileFormat = false;
    public boolean IsMobileAdvance = false;//Mobile UI Advance
    public boolean IsOldMpeg4Dvr = false;  //Old Mpeg4 DVR using WGuardSender as Server
    public boolean IsDVR_Solo = false;
    public boolean IsDVR_OSD = false;
    public boolean IsDVR_KPD = false;     //KPD Control
    public boolean IsDVR_DepSetCh = false;   //DVR Settings Channel Depend on Live Channel
    public boolean IsDVR_RecordStream = false; //SubStream1 is ReocrdStream, no TimePanel (not DvrNetIndep)
    public boolean IsAutoUpgrading = false;
    public boolean HasNewVersion = false;
    public boolean IsHddClearing = false;
    public boolean IsOEM_LOGO = false;
    public boolean IsMultistreamIndep = false;
    public boolean IsOldDvrChIndep = false;
    public boolean IsSupportRecordPath = false;
    public boolean IsSupportLiveStream = false;
    public boolean IsSupportNvrStream = false;
    public boolean IsSupportFrameRateControl = false;
    public boolean IsSupportAlarmOutControl = false;
    public boolean IsSupportOverHeadDoor = false;
    public boolean IsHybridGoNvrRtspPath = false;
    public boolean IsDisplayChTitle = false;
    public int     DownloadMethod = 0;
    public int     FrameRateControlValue = 0;
    public boolean IsHybridGotCapability = false;
    public boolean IsSupportAI = false;
    
    public int     LifeTime = 0;  //for use with "-AUTH"
    public boolean GuestFlag = false;
    public boolean SuperFlag = false;
    public boolean PowerUserFlag = false;
    public boolean NormalUserFlag = false;
    public boolean NewPushMethod = false; //for use with "-STATUS"
    public boolean SupervisorCovertUnlock = false; //for use with "-STATUS"
    public int     TriggerChannel = 0; //0 - 63; 65 means N/A   //for use with "-STATUS"
    public boolean VlossImageSupport = false;
    public boolean SepMobileResolutionFlag = false;  //Separate Mobile resolution mode support.
    public String  VGA_VideoFormat = "h264";  //Format H.263 or Mpeg4 or Mpeg4CIF720 VGA mode
    public String  QVGA_VideoFormat = "h264";  //Format H.263 or Mpeg4 or Mpeg4CIF720 QVGA mode
    public boolean AudioHelfDuplex = false;   //Set Audio Half Duplex
    public boolean Is80X = false;
    public String  VideoResolution = ""; //video resolution, Ex. "640x480" "1920x1080"
    public boolean Resolution_Independent = false;

    public boolean IsIpcamProfile = false;
    public int     IpcamProfileUse = 3;   //0:main  1:sub1   2:sub2  3:subN
    public boolean IsIpcamResolutionIndependent = false;   //IpcamResolutionIndependent
    public boolean IsDvrMobileResolution = false;  //DVR Separate Mobile resolution mode support.    
    public boolean IsIpcamFaceRecognition = false;   //FaceRecognition
    public boolean IsIpcamLPR = false;    //LPR
    public String  ProductIdMinor = "";  //ProductID Minor Part

    /**
     * The length of the default ScreenLiveChannels mapping when sScreenLiveChannels is empty.
     */
    public int     VideoChNum = 1;
    public int     AudioChNum = 0;
    public int     CurrentCH = 0;
    public int     DefaultAudioCH = 1; //begin 1
    public int     PbDownResWidth = 800;  //use for Playback Image Save
    public int     PbDownResHeight = 600; //use for Playback Image Save
    public String  AudioInChannelList = ""; //Support Audio-In Camera Channel List
    public String  AudioOutChannelList = ""; //Support Audio-Out Camera Channel List
    
    //Use Client Side DPTZ    
    public boolean myPtzDPTZ = false;
    public boolean myPtzDPTZOn = false;
    
    public boolean myPtzPan[];
    public boolean myPtzTilt[];
    public boolean myPtzZoom[];
    public boolean myPtzHotPoint[];
    public boolean myPtzPreset[];
    public boolean myPtzFocusAssist[];
    public boolean myPtzFocus[];
    public boolean myPtzAutoPan[];
    public boolean myPtzAutoTrack[];
    public boolean myPtzIRControl[];
    public boolean myPtzIRControlOn[];
    public boolean myPtzEPTZ[];
    public boolean myPtzPtzCtrlMenu[];
    public boolean myPtzSmartZoom[];
    public boolean myPtzSmartZoom10[];
    
    public boolean orgPtzPan = false;
    public boolean orgPtzTilt = false;
    public boolean orgPtzZoom = false;
    public boolean orgAutoPan = false;
    public boolean myAlarmOut = false;
    public boolean myAlarmOutOn = false;

    public boolean myFaceDetect = false;
    public boolean myFaceRecogOn = false;
    public boolean mySlowShutter = false;
    public boolean myLED = false;
    public boolean myLEDAuto = false;
    public boolean myMic = false;
    public boolean myMicShortSize = true; //true:switch, small button.  false:button, full size
    public boolean myPrivacy = false;
    public boolean myIRIntensity = false;
    public boolean myDvrPtzFlag[];
    public boolean myDvrQuickPtz[];
    public boolean myQuickPtzOn = false;
    public String myEZum[];
    public String myEZumOrg[];
    public boolean hasEZum[];

    public String myDvrProtocol[];
    public String myDvrDevType[];
    public int     myDvrDeviceId[];
    public boolean myDvrAlarmOut[];
    public boolean myDvrDCCS[];
    public boolean myRecord[];

    public boolean SupportPreset = false;
    public boolean CanGoPreset1 = false;
    public boolean CanGoPreset2 = false;
    public boolean CanGoPreset3 = false;
    public boolean CanGoPreset4 = false;
    public boolean CanGoPreset5 = false;
    public boolean CanGoPreset6 = false;

    public int     IRIntensityEnhance = 5;
    public int     IRIntensityMax = 10;
    public int     IRIntensityMin = 1;
    public int     IRIntensityValue = 5;
    
    public boolean isDeviceAlive = true;
    /**
     * A boxed Long, so compare it by value rather than with ==.
     */
    public Long    lastCheckAliveTime = (long) -1;
    
    public boolean IPCAMMobileIconAudioOut = false;
    public int     iCGIRetCode = 0;
    
    public boolean isPelmetraLiteIPCFlag = false;
    public LiteIPC liteipc = new LiteIPC();
  
    public String  BuildDate = ""; //Firmware BuildDate
    public String  APPProfileMode = ""; //APPProfileMode Flag
    public boolean isEncryptAuthFlag = false; //do Encrypt Auth Flag
    
    public int     ListOrderIndex = 0; //device list order info. Use on drag list order. Range: 0 ~ N
    
    public String  AIPbListEventTypes = "";  //playback event list
    public ArrayList<String> AIPbListSelectedEvent = new ArrayList<String>();//playback event list Selected Event
    public String  AIPbListStatistics = ""; //playback statistics list
    public ArrayList<String> AIPbListSelectedStats = new ArrayList<String>();//playback statistics list Selected Stats
    public boolean isIVSToStats = false;

    public boolean isSupportLivePreviewFlag = false;
    public boolean isUseLivePreviewCutBase = false;
    public int     LivePreview_Cut_Base = 0;  //play base on this channel
    public int     LivePreview_Cut_Panel = 0; //this Virtual Panel channel which play relative devices.
    
    public int     WebServerID = 0;
    public String  ProductShortName = "";
    public int     playSingleChFromPlayback = 0;

    public boolean isEaZyAuthFailure = false;

    /**
     * The copy is shallow, as with Object.clone. Arrays such as ScreenLiveChannels, ChannelTitle
     * and the myPtz* arrays, the co and liteipc objects and the two ArrayLists are shared with the
     * original, so changing an element through one copy changes it in both. Assign a new array or
     * list to keep them apart.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void SetScreenLiveChannels() {
        try {
            if (sScreenLiveChannels == null || sScreenLiveChannels.equals("")) {
                // With no list configured, every channel is shown in order. For example,
                // VideoChNum=4 gives {1,2,3,4}.
                ScreenLiveChannels = new int[VideoChNum];
                for (int i=0; i<VideoChNum; i++) {
                    ScreenLiveChannels[i] = i + 1;
                }
            }
            else {
                // For example, "1,2,3,6" gives {1,2,3,6}. Entries are parsed as they stand, so an
                // entry with spaces or one that is not a number throws. The new array is already
                // assigned by then, so the entries from the failing one onward stay 0.
                String[] arStr = sScreenLiveChannels.split(",");
                ScreenLiveChannels = new int[arStr.length];
                for (int i=0; i<arStr.length; i++) {
                    ScreenLiveChannels[i] = Integer.parseInt(arStr[i]);
                }
            }
            
        } catch (Exception ex) {
            // A parse failure is only logged, so callers get no sign that the mapping is
            // incomplete.
            ex.printStackTrace();
        }    
    }

    /**
     * Maps space-separated 1-based screen positions to real channel numbers. With
     * ScreenLiveChannels={1,2,3,6}, "2 4" becomes "2 6". SetScreenLiveChannels must have run
     * first.
     */
    public String GetScreenLiveChannels(String sSelarrInfo) {
        String sRet = "";
        try {
            // An empty input splits into one empty entry, which fails to parse and falls through
            // to the catch.
            String[] arStrPtr = sSelarrInfo.split(" ");
            for (int i=0; i<arStrPtr.length; i++) {
                
                int iLivePtr = Integer.parseInt(arStrPtr[i]);                
                // A position of 0 or beyond the array length throws here, and so does a null
                // ScreenLiveChannels.
                int iRealChNum = ScreenLiveChannels[iLivePtr-1];
                //Ex. iRealChNum=6, then 6
                sRet += ((sRet.equals("")) ? "" : " ") + iRealChNum;
            }
            return sRet;
            
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any failure the whole input is returned unmapped, even if some positions were
            // already converted. A null input comes back as null.
            return sSelarrInfo;
        }   
    }

    /**
     * Maps a 1-based screen channel to its real channel. It returns ch unchanged when the feature
     * is off, when the mapping is not built, or when ch is past the end of the list.
     */
    public int GetScreenLiveChannel(int ch) {
        // ch must be at least 1. The check only bounds the top, so 0 or a negative value throws
        // ArrayIndexOutOfBoundsException.
        if (IsSupportScreenLiveChannels) {            
            //if aleady do SetScreenLiveChannels, it must not be null.
            if (ScreenLiveChannels != null && ch <= ScreenLiveChannels.length) {
                //arr will from 0.  but ch from 1.
                ch = ScreenLiveChannels[ch-1];
            }
        }
        return ch;
    }
    
}
