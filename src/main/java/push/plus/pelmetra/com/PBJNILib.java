package push.plus.pelmetra.com;

import android.content.Context;

/**
 * Java side of the maker's playback library: it downloads a recorder's clip into an .avc file
 * while playing it, plays a kept .avc file, writes thumbnails, and cuts a range into an .mp4.
 * Set the public fields before each call. The library reports back by calling the _Update...,
 * _Play...End, _Err..., _Cutter... and _SetThumbnail methods of the Context it was given.
 */
public class PBJNILib {
	public final Context mContext;
	public final int mMode;

	// download
	public String chDownloadFilename = "", chUsername = "", chPassword = "", chIPaddress = "";
	/** yyyy/MM/dd HH:mm:ss */
	public String chStartDateTime = "", chEndDateTime = "";
	public String chTargetSubChannelString = "", LoginCGIResponse = "";
	public int wPort = 80, bChannel = 1, bHDDNum = 255, dwHDDLimitSize = 5, bKeepFile = 0, bDebugSwitch = 0;
	public int nPreferredDLResW = 0, nPreferredDLResH = 0, CPUCoreCount = 1;
	public int nOutputRegionWidth = 0, nOutputRegionHeight = 0, bkeepAspectRatio = 0;
	// thumbnails (GTEnable), and the input and range of the thumbnailer and of the cutter
	public int GTEnable = 0, Interval = 1, Width = 160, Height = 120, KeepAspectRatio = 0, wTargetSubChannel = 0;
	public String OutFilePath = "", FileTag = "GT", AVCFile = "", StartTime = "", EndTime = "";
	// cutter: output file and disk limits
	public String OutFile = "";
	public int MinDiskRemainMB = 50, MaxSingleFileMB = 500;
	/** Target of ExtraControl command 6, yyyy/MM/dd HH:mm:ss. */
	public String ExactSeekTime = "";

	// written by the library: 8 H.264, 12 H.265; sub channel of the last frame; downloaded percent
	public int nVideoType = 0, bSubChannel = 0, bDVRLoadPercent = 0;
	public int nAudioSamplesPerSec = 8000, wAudioBitsPerSample = 16;

	public PBJNILib(Context ctx, int mode) {
		mContext = ctx;
		mMode = mode;
	}

	/** 1 when ready. */
	public native int PB_Init();
	public native void PB_Deinit();
	/** Starts download and playback: 1 OK, -16 no recordings, -9 user level, -18 failed, -2 authentication. */
	public native int AVCPB_DL_Add(int ch);
	/** Starts playback of the file chDownloadFilename. */
	public native int AVCPB_Add(int ch);
	/** cmd 0 play (dir 0 forward, 1 backward; speed 0..4), 1 pause, 2 one frame step in dir. */
	public native int AVCPB_Control(int ch, int cmd, int dir, int speed);
	public native int AVCPB_DL_Control(int ch, int cmd, int dir, int speed);
	/** cmd 0 rewinds a stopped playback to its start, 6 seeks to ExactSeekTime. */
	public native int AVCPB_ExtraControl(int ch, int cmd, int arg);
	public native int AVCPB_DL_ExtraControl(int ch, int cmd, int arg);
	/** cmd 3 audio on, 2 audio off. */
	public native int AVCPB_AVControl(int ch, int cmd, int arg1, int arg2);
	public native int AVCPB_DL_AVControl(int ch, int cmd, int arg1, int arg2);
	/** Writes the thumbnails of AVCFile into OutFilePath. */
	public native int AVCPB_GetThumbnail();
	/** Cuts StartTime..EndTime of AVCFile into OutFile; 1 when started. */
	public native int AVCPB_VideoCutter();
	/** Stops a channel's playback, or with 17 the cutter. */
	public native void AVCPB_Stop(int ch);
	public native void AVCPB_Remove();
	public native int AVCPB_QueryThreadCount();
	public native void SetPassAll(boolean passAll);

	static {
		try {
			System.loadLibrary("pbjnilib");
		} catch (UnsatisfiedLinkError e) {
		}
	}
}
