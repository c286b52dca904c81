/*
 * Bridges a native live-video client library to an app-side Callback, deciding frame by frame
 * which video and audio reach the UI. InitBuffer allocates direct buffers and hands them to the
 * native Init. GetBitsCB reads the current frame's metadata from the public fields (width, height,
 * buflen, subChannel, streamFormat) rather than from its argument, runs a chain of filters, and
 * then calls _VideoStreamImage. GetAudioCB applies separate audio routing rules. One of three
 * constructors picks the mode (multi-device, independent NVR, or HD), and setters then supply
 * layout and channel choices. The callback, DEVICE_CH and the size caps are static, so every
 * instance shares them.
 */
package push.plus.pelmetra.com;

import android.util.Log;

import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.TypeDefine;

import java.nio.ByteBuffer;

public class LiveJNILib implements TypeDefine{
	private static final String TAG = "LiveJNILib";

	/**
	 * Set only by the totalch constructor; it switches GetBitsCB and GetAudioCB to the
	 * multi-device path.
	 */
	private boolean M_DEV = false;
	/**
	 * Device count used in the last-page bounds of the cut-panel filter; with M_CUT_PANEL 63 and
	 * 16 devices, only loginChNo 11 or higher passes.
	 */
	private int M_ChildNo = 1;
	/**
	 * 0 lets every device's video through; a positive 1-based device number keeps only that
	 * device.
	 */
	private int M_SINGLE_CH = 0;
	private int M_AUDIO_CH = 0;
	/**
	 * Split size (6, 4 or 9), paired with M_CUT_PANEL, whose value is split size times ten plus
	 * page number; 62 is the second page of a 6-split.
	 */
	private int M_CUT_BASE = 6;
	private int M_CUT_PANEL = 61;
	/**
	 * Sized with the static DEVICE_CH current at construction; row i of iComboCh maps slot j to a
	 * sub channel, and the diagonal entry is device i's own sub channel.
	 */
	private boolean[] bIsCombo = new boolean[DEVICE_CH];
	private int[][] iComboCh = new int[DEVICE_CH][DEVICE_CH];

	/**
	 * Every method receives a 0-based login channel; GetBitsCB calls _setWaitIFrame only for
	 * multi-device frames dropped by the cut panel.
	 */
	public interface Callback {
		void _AudioStream(int loginChannel);

		void _VideoStreamImage(int loginChannel);

		boolean _ResizeImage(int loginChannel, int dwChannel);

		boolean _recordCH(int dwChannel);

		void _setWaitIFrame(int h);

		void _AlertOverBufferSize(int loginChannel);

		void _ShowErrorCBLog(int loginChannel, int errorCode, int retval);

		boolean _isUnsupportImgFmt(int h);
	}

	/**
	 * Static, so the callback from the most recently built instance serves all instances.
	 */
	public static Callback cb;

	/**
	 * GetAudioCB writes the 1-based number here before any routing check except PASS_ALL.
	 */
	public int loginChannel = 0;
	/**
	 * When true, both the video and audio handlers return at once, but GetErrorCB still forwards
	 * errors.
	 */
	private boolean PASS_ALL = false;
	// HD_MODE
	private boolean HD_MODE = false;
	/**
	 * 0 disables the HD single-channel filter; a positive value is compared with the 1-based
	 * loginChNo.
	 */
	private int HD_SINGLE_CH = 0;
	private int HD_CUT_BASE = 4;
	private int HD_CUT_PANEL = 41;
	/**
	 * In HD mode, 0 drops all audio; otherwise only the login channel with this 1-based number
	 * passes.
	 */
	private int HD_AUDIO_CH = 0;
	
	// IsRtsp
	private boolean IsRtspPB = false;

	// NVR
	private boolean[] IsIndep = new boolean[DEVICE_CH];
	/**
	 * Indexed by 0-based login channel; values encode layout and page, so for 16 channels 42 keeps
	 * sub channels 5 to 8.
	 */
	private int[] NVR_CUT_PANEL = new int[DEVICE_CH];
	private int[] NVR_CUT_BASE = new int[DEVICE_CH];
	private int[] NVR_SINGLE_CH = new int[DEVICE_CH];
	private int[] NVR_AUDIO_CH = new int[DEVICE_CH];
	/**
	 * Sub-channel count per login channel; only 6, 8, 9, 12, 16, 36 and 64 have panel rules, and
	 * any other count passes every sub channel.
	 */
	private int[] VideoChNum = new int[DEVICE_CH];
    /**
     * Last size and format committed through _ResizeImage per login channel and sub-channel slot;
     * a zero entry makes the next frame trigger a resize.
     */
    public int[][] tmpChWidth = new int[DEVICE_CH][MAX_CH];
	public int[][] tmpChHeight = new int[DEVICE_CH][MAX_CH];
	private int[][] tmpChFormat = new int[DEVICE_CH][MAX_CH];

    /**
     * Target DVR channel for the switch filter (1 to 16 takes effect); DvrPassCnt caps drops at 20
     * for each SetDvrNewCh call.
     */
    private int DVR_NEW_CH = 0;
    private int DvrPassCnt = 0;	

	
	/**
	 * The frame fields from here to subChannel describe the current video frame and are read by
	 * GetBitsCB for validation and routing.
	 */
	public int width = 0;
	public int height = 0;
	public int buflen = 0;
	public int audioLen = 0;
	public int imageMode = 0;
	public int isIFrame = 0;
	public int subChannel = 0;

	/**
	 * When 1, GetBitsCB copies the 16 display-channel bytes from dispCHBuffer into bVideoDispCH
	 * before filtering.
	 */
	public int rtpCHMode = 0;
	public int videoDisplayCH = 0;
	public int vlossCH = 0;
	public int coverCH = 0;
	public int denyCH = 0;
	public int recordCH = 0;
	/**
	 * GetBitsCB compares element 0 with DVR_NEW_CH to decide whether the DVR has finished
	 * switching channels.
	 */
	public byte[] bVideoDispCH = new byte[16];
	int manualRecordOn;
	int indepChannel = 0;
	public int quality = 0;
	public int onlineUser = 0;

	int isPlayback = 0;

	public int statusMask = 0;
	public int statusValue = 0;
	int ledLevel = 0;
	int streamFmt = 0xff;

	int serverTimeFlag = 0;
	public String serverTime;

	public int ipcamInfoFlag = 0;
	public String ipcamInfo;

	int timeFlag = 0;
	public String rtsppbTime;

	/**
	 * Part of the size key in GetBitsCB: a format change with unchanged dimensions still triggers
	 * _ResizeImage.
	 */
	public int streamFormat = 0xff;
	int shutterLevel = 0;

	public int eptzValue = 0;
	int irIntensity = 0;

	public int audioFormat = 0;
	public int profileIndex = 0;

	public String vlossCHStr;
	public String coverCHStr;
	public String alarmoutCHStr;
	public String alarmoutCameraCHStr;

	public String logStr;

	public int alarmoutCH = 0;
	public int alarmoutCameraCH = 0;

	public String denyCHStr;
	public int videoTimeStamp = 0;
	public int audioTimeStamp = 0;
	/**
	 * Picks the combo slot for audio in GetAudioCB and must match NVR_AUDIO_CH in HD mode.
	 */
	public int audioSubChannel = 0;

	public int frameratectrlFlag = 0;
	public int frameratectrlValue = 0;

	public int rtsppbInfoFlag = 0;
	public int rtsppbStatus = 0;

	public int rtspRefFlag = 0;
	public long rtspRefValue = 0;
	public long rtspRefValue2 = 0;
	
	public int vMegapx = 0;
	public	String videoCHStr;

	/**
	 * Static and defaulting to 16; the HD constructor overwrites it for all later instances, after
	 * the array fields of the instance being built were already sized with the old value.
	 */
	private static int DEVICE_CH = 16;
	private static int MAX_CH = 64;

	/**
	 * The video cap is an area limit, MAX_WIDTH times MAX_HEIGHT; defineVideoSize resets these on
	 * every construction.
	 */
	private static int MAX_WIDTH = 3840;
	private static int MAX_HEIGHT = 2176;
	private static int BufferCapacity = 1048576;

	/**
	 * Called through InitBuffer, which creates the four direct buffers passed here.
	 */
	public native void Init(ByteBuffer bitstream, ByteBuffer audiostream, ByteBuffer ns, ByteBuffer dispCh);

	public native int Login(int type, String host, String port, String user, String pass, int interval_ms, int ch, int max_ch_perface,
			String cfgpath, int isTalkback);

	public native void Logout(int Sid, int binTalk);

	public native void SetParameter(int key_type, String para);
	
	public native void SetCache(int keep_size);

	public native void Exit();

	public ByteBuffer bitstreamBuf;
	public ByteBuffer audiostreamBuf;
	public ByteBuffer logBuffer;
	public ByteBuffer dispCHBuffer;

	/**
	 * Multi-device mode; totalch only sets M_ChildNo, and the per-device arrays keep their
	 * DEVICE_CH length.
	 */
	public LiveJNILib(int totalch, Callback callback) {
		M_DEV = true;
		M_ChildNo = totalch;
		cb = callback;	
		defineVideoSize();
	}

	/**
	 * NVR mode with a single login channel; the tmpCh arrays become one row of usech slots, so
	 * only login channel 0 may be used.
	 */
	public LiveJNILib(boolean isIndep, int usech, Callback callback) {
		// NVR
		IsIndep[0] = isIndep;
		VideoChNum[0] = usech;
		tmpChWidth = new int[1][usech];
		tmpChHeight = new int[1][usech];
		tmpChFormat = new int[1][usech];
		cb = callback;
		defineVideoSize();
		for (int i = 0; i < usech; i++) {
			tmpChWidth[0][i] = 0;
			tmpChHeight[0][i] = 0;
			tmpChFormat[0][i] = 0;
		}
	}

	/**
	 * HD mode; it replaces the static DEVICE_CH and re-creates the tmpCh arrays as DEVICE_CH rows
	 * of MAX_CH slots, with each channel's details supplied later through SetHdDeviceInfo.
	 */
	public LiveJNILib(boolean isIndep, Callback callback, int ch, int DEVICE_CH) {
		HD_MODE = true;
		cb = callback;
		LiveJNILib.DEVICE_CH = DEVICE_CH;
		tmpChWidth = new int[DEVICE_CH][MAX_CH];
		tmpChHeight = new int[DEVICE_CH][MAX_CH];
		tmpChFormat = new int[DEVICE_CH][MAX_CH];
		defineVideoSize();
	}	
	
	/**
	 * On a large heap, frames up to 3840x2176 with a 1 MiB bitstream buffer; otherwise 1920x1088
	 * with 819200 bytes (800 KiB). The values are static and take effect for all instances.
	 */
	private void defineVideoSize(){
		if(PelmetraLib.CanAllocateLargeHeap()){
			MAX_WIDTH = 3840;
			MAX_HEIGHT = 2176;
			BufferCapacity = 1048576;			
		}
		else{
			MAX_WIDTH = 1920;
			MAX_HEIGHT = 1088;
			BufferCapacity = 819200;	
	    }
	}
	
	public void SetIsRtspPB(boolean type){
		IsRtspPB = type;
	}

	public void SetMultiDevCutBase(int base) {
		M_CUT_BASE = base;
	}

	public void SetMultiDevCutPanel(int panel) {
		M_CUT_PANEL = panel;
	}

	public void SetMultiDevSingleCh(int singleCh) {
		M_SINGLE_CH = singleCh;
	}
	
	public void SetMultiDevAudioCh(int audioCh){
		M_AUDIO_CH = audioCh;
	}

	public void SetMultiDevIsCombo(boolean[] isa) {
		bIsCombo = isa;
	}

	public void SetMultiDevComboCh(int[][] cha) {
		iComboCh = cha;
	}

	/**
	 * ch is the 0-based login index; the audio sub channel resets to 0 until SetNvrAudioCh sets
	 * it.
	 */
	public void SetHdDeviceInfo(int ch, boolean indep, int count, int single, int base, int panel) {
		IsIndep[ch] = indep;
		VideoChNum[ch] = count;
		NVR_SINGLE_CH[ch] = single;
		NVR_CUT_BASE[ch] = base;
		NVR_CUT_PANEL[ch] = panel;
		NVR_AUDIO_CH[ch] = 0;
	}

	public void SetHdSingleCh(int single) {
		HD_SINGLE_CH = single;
	}

	public void SetHdCutBase(int base) {
		HD_CUT_BASE = base;
	}

	public void SetHdCutPanel(int panel) {
		HD_CUT_PANEL = panel;
	}
	
	public void SetHdAudioCh(int ch){
		HD_AUDIO_CH = ch;
	}

	public void SetNvrAudioCh(int ch, int subCh) {
		NVR_AUDIO_CH[ch] = subCh;
	}

	/**
	 * Zeroing the row forces the next frame on any sub channel of loginCh to call _ResizeImage
	 * again.
	 */
	public void ClearTempImgSize(int loginCh) {
		for (int i = 0; i < tmpChWidth[loginCh].length; i++) {
			tmpChWidth[loginCh][i] = 0;
			tmpChHeight[loginCh][i] = 0;
			tmpChFormat[loginCh][i] = 0;
		}
	}

	/**
	 * Must run before frames arrive, because GetBitsCB reads dispCHBuffer. Direct allocation lets
	 * native code address the memory, and the 16-byte display buffer matches bVideoDispCH.
	 */
	public void InitBuffer(String path) {
		bitstreamBuf = ByteBuffer.allocateDirect(BufferCapacity);
		audiostreamBuf = ByteBuffer.allocateDirect(8 * 1024);
		logBuffer = ByteBuffer.allocateDirect(8 * 1024);
		dispCHBuffer = ByteBuffer.allocateDirect(16);
		Init(bitstreamBuf, audiostreamBuf, logBuffer, dispCHBuffer);
	}

	public void SetPassAll(boolean pass) {
		PASS_ALL = pass;
	}

	/**
	 * Resetting DvrPassCnt allows up to 20 more frames to be dropped after each switch request.
	 */
	public void SetDvrNewCh(int newCh) {
		DVR_NEW_CH = newCh;
		DvrPassCnt = 0;
	}

	public void SetCutPanel(int ch, int panel) {
		NVR_CUT_PANEL[ch] = panel;
	}

	public void SetCutBase(int ch, int base) {
		NVR_CUT_BASE[ch] = base;
	}

	public void SetNvrSingleCh(int ch, int singleCh) {
		NVR_SINGLE_CH[ch] = singleCh;
	}

	/**
	 * loginChNo is 1-based. Each filter that rejects the frame returns before _VideoStreamImage,
	 * and any exception is logged instead of reaching the caller.
	 */
	public void GetBitsCB(int loginChNo) {
		int loginCh = loginChNo - 1;
		try {
			// Checked before PASS_ALL, so the unsupported-format callback runs even when
			// everything is being passed over.
			if (cb._isUnsupportImgFmt(loginCh))
				return;
			if (PASS_ALL)
				return;

            if(rtpCHMode == 1){
                // The relative get advances the position by 16; without resetting it to 0, the
                // next frame's get would throw BufferUnderflowException.
                dispCHBuffer.get(bVideoDispCH, 0, bVideoDispCH.length);
                dispCHBuffer.position(0);
			}

			if (M_DEV) {
				// Redirects a combo frame to the device slot whose entry equals subChannel; with
				// row 2 = {0,0,5,7} and subChannel 7, loginCh becomes 3 and loginChNo 4. With no
				// match, nothing changes.
				if (bIsCombo[loginCh] && iComboCh[loginCh][loginCh] != subChannel) {
					for (int i = 0; i < iComboCh[loginCh].length; i++) {
						if (iComboCh[loginCh][i] == subChannel) {
							loginCh = i;
							loginChNo = i + 1;
							break;
						}
					}
				}
			}

			// These checks use loginChNo after the combo redirect.
			if (HD_MODE && HD_SINGLE_CH > 0 && (HD_SINGLE_CH != loginChNo))
				return;
			if (M_DEV && M_SINGLE_CH > 0 && (M_SINGLE_CH != loginChNo))
				return;

			// The area check drops 4096x2160 (8847360 > 8355840). The alert fires only when one
			// dimension alone exceeds its cap, so a bad buflen is dropped silently.
			if (this.buflen <= 0 || this.width <= 0 || this.height <= 0 || (this.width * this.height > (MAX_WIDTH * MAX_HEIGHT))) {
				if(this.width > MAX_WIDTH || this.height > MAX_HEIGHT){					
					cb._AlertOverBufferSize(loginCh);
				}
				Log.e(TAG, "DROP wrong size buflen=" + this.buflen + " size=" + this.width + "x" + this.height);
				return;
			}

			// Drop up to 20 main-stream frames while the displayed DVR channel differs from DVR_NEW_CH
			if(DVR_NEW_CH > 0 && this.subChannel == 0 && DvrPassCnt < 20 && 
			   DVR_NEW_CH <= 16 && DVR_NEW_CH != bVideoDispCH[0]){
				   Log.w(TAG, "LiiveJNILib PASS!! DVR_NEW_CH=" + DVR_NEW_CH + ", bVideoDispCH[0]=" + bVideoDispCH[0]);
                   DvrPassCnt++;
				   return;
			}

			if (M_DEV) {
				if (M_SINGLE_CH == 0) {
					// The last page is right-aligned: with panel 62 and 10 devices, loginChNo 5 to
					// 10 pass.
					if (M_CUT_BASE == 6) {
						if ((M_CUT_PANEL == 61 && loginChNo > 6) || (M_CUT_PANEL == 62 && (loginChNo > 12 || loginChNo < Math.min(M_ChildNo, 12) - 5))
								|| (M_CUT_PANEL == 63 && loginChNo < M_ChildNo - 5)) {
							cb._setWaitIFrame(loginCh);
							return;
						}
					}
					else if (M_CUT_BASE == 4) {
						// Example: panel 43 with 10 devices keeps loginChNo from min(10,12)-3 = 7
						// to 12, that is 7 to 10.
						if ((M_CUT_PANEL == 41 && loginChNo > 4) || (M_CUT_PANEL == 42 && (loginChNo > 8 || loginChNo < Math.min(M_ChildNo, 8) - 3))
								|| (M_CUT_PANEL == 43 && (loginChNo > 12 || loginChNo < Math.min(M_ChildNo, 12) - 3)) || (M_CUT_PANEL == 44 && loginChNo < M_ChildNo - 3)) {
							cb._setWaitIFrame(loginCh);
							return;
						}
					}
					else if (M_CUT_BASE == 9) {
						// Panel 91 keeps devices 1 to 9; panel 92 keeps M_ChildNo-8 and above, so
						// 8 to 16 of 16.
						if ((M_CUT_PANEL == 91 && loginChNo > 9) || (M_CUT_PANEL == 92 && loginChNo < M_ChildNo - 8)) {
							cb._setWaitIFrame(loginCh);
							return;
						}
					}
				}
			}
			else if (!IsRtspPB && IsIndep[loginCh] && NVR_SINGLE_CH[loginCh] == 0 && !cb._recordCH(this.subChannel - 1)) {
				// Drop sub channels outside the current cut panel
					if (VideoChNum[loginCh] == 6) {
						// subChannel is 1-based here; panel 42 keeps 3 to 6, so the second page
						// overlaps the first.
						if (NVR_CUT_PANEL[loginCh] == 41 && this.subChannel > 4 ||
						    NVR_CUT_PANEL[loginCh] == 42 && this.subChannel < 3)
							return;
					} 
					else if (VideoChNum[loginCh] == 8) {
						if ((NVR_CUT_PANEL[loginCh] == 41 && this.subChannel > 4) || 
							(NVR_CUT_PANEL[loginCh] == 42 && this.subChannel < 5) ||
							(NVR_CUT_PANEL[loginCh] == 61 && this.subChannel > 6) ||
							(NVR_CUT_PANEL[loginCh] == 62 && this.subChannel < 3))
								return;
					} 
					else if (VideoChNum[loginCh] == 9) {
						if ((NVR_CUT_PANEL[loginCh] == 41 && this.subChannel > 4) ||
							(NVR_CUT_PANEL[loginCh] == 42 && (this.subChannel < 5 || this.subChannel > 8)) ||
							(NVR_CUT_PANEL[loginCh] == 43 && this.subChannel < 6) ||
							(NVR_CUT_PANEL[loginCh] == 61 && this.subChannel > 6) ||
							(NVR_CUT_PANEL[loginCh] == 62 && this.subChannel < 4))
								return;
					} 
					else if (VideoChNum[loginCh] == 12) {
						// For 12 channels, panel 92 keeps sub channels 4 to 12 and panel 62 keeps
						// 7 to 12.
						if (NVR_CUT_PANEL[loginCh] == 41 && this.subChannel > 4 ||
						    NVR_CUT_PANEL[loginCh] == 42 && (this.subChannel < 5 || this.subChannel > 8) ||
						    NVR_CUT_PANEL[loginCh] == 43 && (this.subChannel < 9) ||
						    NVR_CUT_PANEL[loginCh] == 61 && this.subChannel > 6 ||
						    NVR_CUT_PANEL[loginCh] == 62 && this.subChannel < 7 ||
						    NVR_CUT_PANEL[loginCh] == 91 && this.subChannel > 9 ||
						    NVR_CUT_PANEL[loginCh] == 92 && this.subChannel < 4 )
								return;
					} 
					else if (VideoChNum[loginCh] == 16) {
						if (NVR_CUT_PANEL[loginCh] == 41 && this.subChannel > 4 ||
						    NVR_CUT_PANEL[loginCh] == 42 && (this.subChannel < 5 || this.subChannel > 8) ||
						    NVR_CUT_PANEL[loginCh] == 43 && (this.subChannel < 9 || this.subChannel > 12) ||
						    NVR_CUT_PANEL[loginCh] == 44 && this.subChannel < 13 ||
						    NVR_CUT_PANEL[loginCh] == 61 && this.subChannel > 6 ||
						    NVR_CUT_PANEL[loginCh] == 62 && (this.subChannel < 7 || this.subChannel > 12) ||
						    NVR_CUT_PANEL[loginCh] == 63 && this.subChannel < 11 ||
						    NVR_CUT_PANEL[loginCh] == 91 && this.subChannel > 9 ||
						    NVR_CUT_PANEL[loginCh] == 92 && this.subChannel < 8 )
								return;
					}
					else if (VideoChNum[loginCh] == 36) {
						// Panels starting 4, 6 and 9 are 4-, 6- and 9-split pages; three-digit
						// panels starting 12 and 16 are 12- and 16-split pages.
						if ((NVR_CUT_PANEL[loginCh] == 41 && this.subChannel > 4 ) ||
						    (NVR_CUT_PANEL[loginCh] == 42 && (this.subChannel < 5 || this.subChannel > 8)) ||
						    (NVR_CUT_PANEL[loginCh] == 43 && (this.subChannel < 9 || this.subChannel > 12)) ||
						    (NVR_CUT_PANEL[loginCh] == 44 && (this.subChannel < 13 || this.subChannel > 16)) ||
						    (NVR_CUT_PANEL[loginCh] == 45 && (this.subChannel < 17 || this.subChannel > 20)) ||
						    (NVR_CUT_PANEL[loginCh] == 46 && (this.subChannel < 21 || this.subChannel > 24)) ||
						    (NVR_CUT_PANEL[loginCh] == 47 && (this.subChannel < 25 || this.subChannel > 28)) ||
						    (NVR_CUT_PANEL[loginCh] == 48 && (this.subChannel < 29 || this.subChannel > 32)) ||
						    (NVR_CUT_PANEL[loginCh] == 49 && this.subChannel < 33 ) ||
						    (NVR_CUT_PANEL[loginCh] == 61 && this.subChannel > 6 ) ||
						    (NVR_CUT_PANEL[loginCh] == 62 && (this.subChannel < 7 || this.subChannel > 12)) ||
						    (NVR_CUT_PANEL[loginCh] == 63 && (this.subChannel < 13 || this.subChannel > 18)) ||
						    (NVR_CUT_PANEL[loginCh] == 64 && (this.subChannel < 19 || this.subChannel > 24)) ||
						    (NVR_CUT_PANEL[loginCh] == 65 && (this.subChannel < 25 || this.subChannel > 30)) ||
						    (NVR_CUT_PANEL[loginCh] == 66 && this.subChannel < 31 ) ||
						    (NVR_CUT_PANEL[loginCh] == 91 && this.subChannel > 9 ) ||
						    (NVR_CUT_PANEL[loginCh] == 92 && (this.subChannel < 10 || this.subChannel > 18)) ||
						    (NVR_CUT_PANEL[loginCh] == 93 && (this.subChannel < 19 || this.subChannel > 27)) ||
						    (NVR_CUT_PANEL[loginCh] == 94 && this.subChannel < 28) ||
						    (NVR_CUT_PANEL[loginCh] == 121 && this.subChannel > 12) ||
						    (NVR_CUT_PANEL[loginCh] == 122 && (this.subChannel < 13 || this.subChannel > 24)) ||
						    (NVR_CUT_PANEL[loginCh] == 123 && this.subChannel < 25) ||
						    (NVR_CUT_PANEL[loginCh] == 161 && this.subChannel > 16) ||
						    (NVR_CUT_PANEL[loginCh] == 162 && (this.subChannel < 17 || this.subChannel > 32)) ||
						    (NVR_CUT_PANEL[loginCh] == 163 && this.subChannel < 21) )
								return;
					} 
					else if (VideoChNum[loginCh] == 64) {
						// With 64 channels the 4-split pages run contiguously from 41 to 56, and
						// page 10 is 50.
						if ((NVR_CUT_PANEL[loginCh] == 41 && this.subChannel > 4) ||
						    (NVR_CUT_PANEL[loginCh] == 42 && (this.subChannel < 5 || this.subChannel > 8)) ||
						    (NVR_CUT_PANEL[loginCh] == 43 && (this.subChannel < 9 || this.subChannel > 12)) ||
						    (NVR_CUT_PANEL[loginCh] == 44 && (this.subChannel < 13 || this.subChannel > 16)) ||
						    (NVR_CUT_PANEL[loginCh] == 45 && (this.subChannel < 17 || this.subChannel > 20)) ||
						    (NVR_CUT_PANEL[loginCh] == 46 && (this.subChannel < 21 || this.subChannel > 24)) ||
						    (NVR_CUT_PANEL[loginCh] == 47 && (this.subChannel < 25 || this.subChannel > 28)) ||
						    (NVR_CUT_PANEL[loginCh] == 48 && (this.subChannel < 29 || this.subChannel > 32)) ||
						    (NVR_CUT_PANEL[loginCh] == 49 && (this.subChannel < 33 || this.subChannel > 36)) ||
						    (NVR_CUT_PANEL[loginCh] == 50 && (this.subChannel < 37 || this.subChannel > 40)) ||
						    (NVR_CUT_PANEL[loginCh] == 51 && (this.subChannel < 41 || this.subChannel > 44)) ||
						    (NVR_CUT_PANEL[loginCh] == 52 && (this.subChannel < 45 || this.subChannel > 48)) ||
						    (NVR_CUT_PANEL[loginCh] == 53 && (this.subChannel < 49 || this.subChannel > 52)) ||
						    (NVR_CUT_PANEL[loginCh] == 54 && (this.subChannel < 53 || this.subChannel > 56)) ||
						    (NVR_CUT_PANEL[loginCh] == 55 && (this.subChannel < 57 || this.subChannel > 60)) ||
						    (NVR_CUT_PANEL[loginCh] == 56 && this.subChannel < 61 ) ||
						    (NVR_CUT_PANEL[loginCh] == 61 && this.subChannel > 6 ) ||
						    (NVR_CUT_PANEL[loginCh] == 62 && (this.subChannel < 7 || this.subChannel > 12)) ||
						    (NVR_CUT_PANEL[loginCh] == 63 && (this.subChannel < 13 || this.subChannel > 18)) ||
						    (NVR_CUT_PANEL[loginCh] == 64 && (this.subChannel < 19 || this.subChannel > 24)) ||
						    (NVR_CUT_PANEL[loginCh] == 65 && (this.subChannel < 25 || this.subChannel > 30)) ||
						    (NVR_CUT_PANEL[loginCh] == 67 && (this.subChannel < 31 || this.subChannel > 36)) ||
						    (NVR_CUT_PANEL[loginCh] == 68 && (this.subChannel < 37 || this.subChannel > 42)) ||
						    (NVR_CUT_PANEL[loginCh] == 69 && (this.subChannel < 43 || this.subChannel > 48)) ||
						    (NVR_CUT_PANEL[loginCh] == 70 && (this.subChannel < 49 || this.subChannel > 54)) ||
						    (NVR_CUT_PANEL[loginCh] == 71 && this.subChannel < 59 ) ||
						    (NVR_CUT_PANEL[loginCh] == 91 && this.subChannel > 9 ) ||
						    (NVR_CUT_PANEL[loginCh] == 92 && (this.subChannel < 10 || this.subChannel > 18)) ||
						    (NVR_CUT_PANEL[loginCh] == 93 && (this.subChannel < 19 || this.subChannel > 27)) ||
						    (NVR_CUT_PANEL[loginCh] == 94 && (this.subChannel < 28 || this.subChannel > 36)) ||
						    (NVR_CUT_PANEL[loginCh] == 95 && (this.subChannel < 37 || this.subChannel > 45)) ||
						    (NVR_CUT_PANEL[loginCh] == 96 && (this.subChannel < 46 || this.subChannel > 54)) ||
						    (NVR_CUT_PANEL[loginCh] == 97 && (this.subChannel < 55 || this.subChannel > 63)) ||
						    (NVR_CUT_PANEL[loginCh] == 98 && this.subChannel < 56 ) ||
						    (NVR_CUT_PANEL[loginCh] == 121 && this.subChannel > 12 ) ||
						    (NVR_CUT_PANEL[loginCh] == 122 && (this.subChannel < 13 || this.subChannel > 24)) ||
						    (NVR_CUT_PANEL[loginCh] == 123 && (this.subChannel < 25 || this.subChannel > 36)) ||
						    (NVR_CUT_PANEL[loginCh] == 124 && (this.subChannel < 37 || this.subChannel > 48)) ||
						    (NVR_CUT_PANEL[loginCh] == 125 && (this.subChannel < 49 || this.subChannel > 60)) ||
						    (NVR_CUT_PANEL[loginCh] == 126 && this.subChannel < 53 ) ||
						    (NVR_CUT_PANEL[loginCh] == 161 && this.subChannel > 16 ) ||
						    (NVR_CUT_PANEL[loginCh] == 162 && (this.subChannel < 17 || this.subChannel > 32)) ||
						    (NVR_CUT_PANEL[loginCh] == 163 && (this.subChannel < 33 || this.subChannel > 48)) ||
						    (NVR_CUT_PANEL[loginCh] == 164 && this.subChannel < 49) )
								return;
					}
				}				

			// Multi-device and non-independent channels share slot 0; an independent channel with
			// subChannel 3 uses slot 2.
			int nSubCh = (M_DEV || !IsIndep[loginCh]) ? 0 : (this.subChannel - 1); // independent NVR channels keep one size per sub channel
			// If _ResizeImage returns false, the cache stays stale and the next frame retries; the
			// frame is delivered either way.
			if (this.width != tmpChWidth[loginCh][nSubCh] || this.height != tmpChHeight[loginCh][nSubCh] || streamFormat != tmpChFormat[loginCh][nSubCh]) {
				if (cb._ResizeImage(loginCh, nSubCh)) {
					tmpChWidth[loginCh][nSubCh] = this.width;
					tmpChHeight[loginCh][nSubCh] = this.height;
					tmpChFormat[loginCh][nSubCh] = streamFormat;
				}
			}
			cb._VideoStreamImage(loginCh);	
			
		} catch (Exception e) {
			Log.e(TAG, ">>>>>>>> GetBitsCB(" + loginChNo + ") <<<<<<<<<< ", e);
			e.printStackTrace();
		}
	}

	/**
	 * Not gated by PASS_ALL, and loginCh is passed as received, without the 1-based conversion the
	 * other handlers apply.
	 */
	public void GetErrorCB(int loginCh, int errorCode, int retval) {
		try {
			Log.d(TAG, "LiveJNILib GetErrorCB(" + loginCh + ", " + errorCode + ", " + retval + ") PASS_ALL=" + PASS_ALL);
			cb._ShowErrorCBLog(loginCh, errorCode, retval);
		} catch (Exception e) {
			Log.e(TAG, ">>>>>>>> GetErrorCB(" + loginCh + ") <<<<<<<<<< E=" + e.toString());
			e.printStackTrace();
		}
	}

	public void GetAudioCB(int loginChNo) {
		try {
			
			if (PASS_ALL)
				return;
			this.loginChannel = loginChNo;
			int loginCh = loginChNo - 1;
			// A device other than M_AUDIO_CH passes only if it is a combo whose row has a positive
			// entry at index M_AUDIO_CH-1; M_AUDIO_CH 3 needs iComboCh[loginCh][2] > 0.
			if (M_DEV && M_AUDIO_CH != loginChNo) {
				if (!bIsCombo[loginCh]) {
					return;
				} else {
					boolean pass_flag = false;
					for (int i = 0; i < iComboCh[loginCh].length; i++) {
						if ((iComboCh[loginCh][i] > 0) && (i + 1 == M_AUDIO_CH)) {
							pass_flag = true;
							break;
						}
					}
					if (!pass_flag)
						return;
				}
			}

			// Only loginCh is redirected here, so the HD checks below still compare the original
			// 1-based loginChNo.
			if (M_DEV && bIsCombo[loginCh] && iComboCh[loginCh][loginCh] != audioSubChannel) {
				for (int i = 0; i < iComboCh[loginCh].length; i++) {
					if (iComboCh[loginCh][i] == audioSubChannel) {
						loginCh = i;
						break;
					}
				}
			}

			if (HD_MODE) {
				if (HD_AUDIO_CH == 0) {
					Log.i(TAG, "LiveJNILib Drop audio!!! from GetAudioCB(" + loginChNo + ") HD_AUDIO_CH==" + HD_AUDIO_CH);
					return;
				}
				if (HD_AUDIO_CH != loginChNo) {
					Log.d(TAG, "LiveJNILib Drop audio!!! from GetAudioCB(" + loginChNo + ") HD_AUDIO_CH==" + HD_AUDIO_CH);
					return;
				}
				// Uses the redirected loginCh index and compares it with the sub channel chosen by
				// SetNvrAudioCh or SetHdDeviceInfo.
				if (NVR_AUDIO_CH[loginCh] != audioSubChannel) {
					Log.v(TAG, "LiveJNILib Drop audio!!! from GetAudioCB(" + loginChNo + ") NVR_AUDIO_CH["+loginCh+"]" + NVR_AUDIO_CH[loginCh] + " != audioSubChannel=" + audioSubChannel);
					return;
				}
			}
			cb._AudioStream(loginCh);
		} catch (Exception e) {
			Log.e(TAG, ">>>>>>>> GetAudioCB(" + loginChNo + ") <<<<<<<<<< E=" + e.toString());
			e.printStackTrace();
		}
	}

	private void GetLogCB(int loginCh, int errorCode) {
	}

	static {
		// If loading fails, the error is ignored here; a later call to any native method then
		// throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("liveclientjni");
		} catch (UnsatisfiedLinkError e) {
		}
	}
}
