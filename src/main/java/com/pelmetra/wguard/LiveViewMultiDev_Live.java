/*
 * Runs the live view for several devices at once. Each slot connects either straight to RTSP or
 * first through a NAT-T tunnel, then logs in to LiveJNILib on an AsyncTask. The library calls back
 * per frame and per audio packet; frames are decoded into per-slot bitmaps and handed to the
 * parent's draw handlers, and audio goes through a small ring buffer into LiveAudio. The parent
 * LiveViewMultiDev shares its oo, combo and UI-state arrays by reference, so writes here are
 * visible there. startLive must run first because it builds mLiveTask and mLiveLib, which most
 * other methods use. onDestroy sets LogoutFlag, so reconnect paths and the polling loop return
 * early; it then logs out, frees decoders and closes NAT-T sockets before finishing the parent.
 */
package com.pelmetra.wguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelmetra.HwDecode.DecoderMediaCodec;
import com.pelmetra.NATT.NATTJNILib;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.playback.BitmapCacheManager;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import push.plus.pelmetra.com.DecoderJNILib;
import push.plus.pelmetra.com.LiveJNILib;

/**
 * Owns one LiveJNILib for all ChildNo slots and keeps per-slot state in arrays indexed by slot
 * (0-based), while the library and messages use 1-based slot ids.
 */
public class LiveViewMultiDev_Live implements TypeDefine
{
    /**
     * noo receives only the first slot per uuid whose NAT-T connect succeeded, so NattPolling
     * counts each tunnel's lifetime once; a slot is set back to null when its tunnel is closed.
     */
    private LiveOO oo[],noo[]; 				//oo[]:list for all devices.
	private LiveViewMultiDev parent;        //parent (外層)
	private LiveViewMultiDev_LiveTask mLiveTask;
	public LiveJNILib mLiveLib;
	private MultiDevItemOO mo;
	private DecoderJNILib mDecoder;

	private int ChildNo=1;                  //number of devices shows together
	/**
	 * Zero means grid view; a value n > 0 is the 1-based slot shown alone, which is why the code
	 * indexes arrays with M_SINGLE_CH-1.
	 */
	private int M_SINGLE_CH = 0;			//single ch: 0~n
	private int M_CUT_BASE = 6;				//single ch: 4, 6, 9
	private int M_CUT_PANEL = 61;			//single ch: 41~6x, 91,92,161

	/**
	 * LiveNattConnect and NattReConnectWait hold off while NATT_LOCK is set, and gotNattConnect
	 * clears it on every NAT-T result.
	 */
	private boolean NATT_LOCK = false;
	/**
	 * Set for the 250 ms between closing a tunnel and requesting a new one in NattReConnect, so
	 * queued reconnects keep waiting.
	 */
	private boolean RELOGIN_NATT_LOCK = false;
	/**
	 * Keeps a single polling thread: the first successful NAT-T connect starts it, and onDestroy
	 * clears the flag to end its loop.
	 */
	private boolean NattPollingFlag = false;
    /**
     * Hosts of successful NAT-T logins with LoginMethod 3 (the uuid for cloud devices, Org_IP
     * otherwise); writers synchronize on the list, and teardown closes each entry.
     */
    private List<String> listNatt = new ArrayList<String>();
	/**
	 * 1-based ids of slots whose Login returned 1; the logout handler walks this list.
	 */
	private List<Integer> listRTSP = new ArrayList<Integer>();

    /**
     * ConnFlag marks slots whose connect has already started, set for every slot sharing the
     * device uuid, so goNextConnect and gotNattConnect skip them. HasLoginResponse is false while
     * a Login is pending, and canGoBack refuses to leave until each is true.
     */
    public boolean[] ConnFlag,HasLoginResponse;
	private boolean FirstAudioFlag = true;
	private boolean bIsCombo[];
	/**
	 * Shared with the parent. iComboCh[owner][i] holds the device channel of slot i when that slot
	 * is carried by the owner slot's single login, and 0 otherwise.
	 */
	private int iComboCh[][];
	/**
	 * RTSP URL per slot, built by LiveRTSPConnect and read later by LiveLoginTask on its
	 * background thread.
	 */
	private String url[] = new String[16];
	private boolean LogoutFlag = false;
	/**
	 * Last callback index from the library; 0xFF means no answer yet. The logout thread waits on
	 * it, and -6 or -7 ends that wait.
	 */
	private int mMsg = 0XFF;
	public int ManualFreeFlag = 0;
	private DecimalFormat DecFormat;
    /**
     * One flag per slot for the one-time audio channel setup in VideoStreamImage; once every slot
     * is set, the array is replaced by an empty one so the check stops.
     */
    boolean[] MultiDevAudioMuteFlag;

    /**
     * Size and format of the bitmap last allocated per slot; a frame that differs in any of the
     * three causes reallocation.
     */
    public int[] LibBmpWidth = new int[16],
		LibBmpHeight = new int[16],
		LibBmpFormat = new int[16],
		infoQuality = new int[16],
		infoOnlineUser = new int[16];
	public String infoServerTime[] = new String[16];

    /**
     * Limits the over-buffer alert to one dialog; setNewStreamType re-arms it 5 s after a stream
     * change.
     */
    private boolean AlertOverBufferSize = false;
	/**
	 * Until the first library message arrives, a relogin code (-2) is read as a login failure
	 * (-1).
	 */
	private boolean checkFirstMsgIsRelogin = false;
	private boolean GotAutoLogin = false;
    /**
     * LiveLoginTask passes protocol 2 while TryTcpLogin is set and 0 otherwise; a relogin callback
     * sets it again unless a -9 callback has set GotAutoLogin.
     */
    private boolean TryTcpLogin = true;
    /**
     * The resolution to send back when ePTZ is turned off on an NVR path; SaveCurrentResolution
     * fills it when ePTZ goes on.
     */
    private String NvrOrgResolution = "QVGA";
	public String IPCamInfo = "";

    /**
     * DecoderNvrNotFirstTime makes the first resize only initialise the decoder and later ones
     * deinit then init. WaitForIFrame drops frames for a slot until a key frame arrives.
     */
    private boolean[] DecoderNvrNotFirstTime = new boolean[16],WaitForIFrame = new boolean[16];
	private int RecVideoStreamType = 0x8,
		RecAudioStreamType = 0xB;
	/**
	 * eessNVR counts grid slots that still owe a snapshot, and eessStr collects the saved snapshot
	 * numbers for the summary message.
	 */
	private int eessNVR = 0;
	public String eessStr = "";
	private boolean snapshot_nvr_flag[] = new boolean[16];

	/**
	 * Filled by setNattTransferInfo. SysCurrentTime holds the wall-clock time when the reported
	 * remaining time last changed, and the quota values are stored as reported.
	 */
	public long nattCurrentRemainingTime[] = new long[16];
	private long nattCurrentRemainingQuota[] = new long[16],
		nattMyRemainingQuota[] = new long[16],
		SysCurrentTime[] = new long[16];
    /**
     * One-shot flags per slot so the quota-run-out and buddy-quota events are handled once each.
     */
    public boolean showQuotaRunOutFlag[] = new boolean[16],
		showUsingBuddyQuotaFlag[] = new boolean[16];

    /**
     * AudioMuteOn makes AudioStream drop packets. AudioMuteForce marks a mute that ends together
     * with microphone sending.
     */
    public boolean AudioMuteOn = false;
    public boolean AudioMuteForce = false;
	private boolean MicrophoneOn = false,MicrophoneSending = false;
	/**
	 * Static, so the microphone hint toast appears once per process rather than once per view.
	 */
	private static boolean MicrophoneDesc = true;

    private ByteBuffer AudioByteBuf;
	/**
	 * Ring of audio packets: AudioStream writes at audio_add_index and handlerLiveAudio reads at
	 * audio_get_index. An entry is nulled one step after it is played (audio_old_index), and a
	 * non-null entry at the write index means the ring is full.
	 */
	private byte[][] AudioData;
	private int audio_add_index=0,
		audio_get_index=0,
		audio_old_index=-1;
	private boolean PlayAudioFlag = false;
	private LiveAudio mLiveAudio;
	private LiveMicrophone liveMicrophone;

    /**
     * One-shot per slot so the unsupported-format message is posted once.
     */
    private boolean[] isPostedMsg_UnsupportImgFmt = new boolean[16];

    private IntBuffer intBuffer;
    /**
     * With SnapshotCacheTime, limits saving a preview image to the cache to once per minute per
     * slot.
     */
    long[] captureSnapshotTime = new long[16];//記錄拍攝快照的時間
    long SnapshotCacheTime = 1 * 60 * 1000;  //1min
    BitmapCacheManager bitmapCacheManager;
    public Bitmap bitmapNVR[] = new Bitmap[16];//多個圖檔用
    public LiveTouchQuickPTZ myQuickPTZ;
    public int cnt = 0,tmpCnt = 0;
    private DecoderMediaCodec mHwDecoder;
    /**
     * Set when a slot's login-OK callback arrives; setDVRCH sends stream parameters only to slots
     * marked here.
     */
    private boolean HasRtspLogined[] = new boolean[16];
    public boolean isStopEnableAudioFlag = false;

	/**
	 * Must receive the LiveViewMultiDev activity as its Context, since it is cast to that type.
	 * oo, bIsCombo and iComboCh are the parent's own arrays, not copies.
	 */
	public LiveViewMultiDev_Live(Context c)
	{
		LOG("LiveViewMultiDev_Live create()");
		this.parent = (LiveViewMultiDev) c;
		this.mo = parent.mo;
		this.ChildNo = parent.ChildNo;
		this.oo = parent.oo;
		this.noo = new LiveOO[ChildNo];
		ConnFlag = new boolean[ChildNo];
		HasLoginResponse = new boolean[ChildNo];
		this.bIsCombo = parent.bIsCombo;
		this.iComboCh = parent.iComboCh;
		NATTJNILib.getInstance(parent).setLiveMode(3);
		// For example, ChildNo 1 gives M_SINGLE_CH 1, which is slot index 0 shown alone; several
		// devices start in grid view (0).
		M_SINGLE_CH = (ChildNo > 1) ? 0 : 1;		//when created with several devices, it is multi-ch-view
		M_CUT_BASE = parent.M_CUT_BASE;
		M_CUT_PANEL = parent.M_CUT_PANEL;
		LOG(LL.V, "LiveViewMultiDev_Live() ChildNo="+ChildNo);

		DecFormat = new DecimalFormat("00000");
		// All 16 slots start by waiting for a key frame, so decoding begins on a complete picture.
		for(int i=0;i<16;i++)
			WaitForIFrame[i] = true;

        MultiDevAudioMuteFlag = new boolean[ChildNo];
        for (int i=0;i<ChildNo;i++)
            MultiDevAudioMuteFlag[i] = false;

        //RTSP login state per channel
        for(int i=0;i<16;i++)
            HasRtspLogined[i] = false;

        for(int i=0;i<16;i++)
            isPostedMsg_UnsupportImgFmt[i] = false;
	}

	private void LOG(LL l, String s) 	{ PelmetraLib.LOG(l, "MyLive_Live", s);}
	private void LOG(String s) 			{ PelmetraLib.LOG(LL.D, "MyLive_Live", s);}
	/**
	 * Needs mLiveTask, so it is valid only after startLive.
	 */
	public void GetLoginInfo(int devId) {
		LOG(LL.V,"Live GetLoginInfo("+devId+") mLiveTask.GetLoginInfoTask("+devId+")");
		mLiveTask.GetLoginInfoTask(devId);
	}

	/*
	 * SECTION: Live start
	 */
	public void startLive()
	{
		// The task must exist before the library, because initLiveLib starts connects that call
		// mLiveTask.
		initLiveTask();
		initLiveLib();
	}

	private void initLiveTask()
	{
		// LiveTask reads slot and parent state through this object and reports each step back
		// through _setTask with a type code.
		LiveViewMultiDev_LiveTask.TaskCallback mCallback = new LiveViewMultiDev_LiveTask.TaskCallback()
		{
			@Override public LiveOO     getLiveOO(int devId)        	{ return oo[devId];}
			// Uses the shown slot, so in grid view (M_SINGLE_CH 0) it asks for slot -1.
			@Override public int        getChannelNo() 					{ return parent.getChannelNo(M_SINGLE_CH-1);}
			@Override public int        getChannelNo(int devId) 		{ return parent.getChannelNo(devId);}
			// Returns 1-based slot numbers carried by one login. Example: a non-combo slot 1 gives
			// [2]. A combo slot 0 with iComboCh[0] = {3,0,4} and slot 1 on another device gives
			// [1,3].
			@Override public ArrayList<Integer> getComboChannel(int chNo) {
				ArrayList<Integer> deviceCh = new ArrayList<Integer>();
				int c = 1;
				if (bIsCombo[chNo]) {
					for (int i = 0; i < ChildNo; i++, c++) {
						if (iComboCh[chNo][i] > 0) {
							deviceCh.add(c);
						} else {
							if (oo[chNo].uuid.equals(oo[i].uuid) && mo.MDO[i].chNo > 0) {
								deviceCh.add(c);
							}
						}
					}
				}
				else	{
					c = chNo+1;
					deviceCh.add(c);
				}
				return  deviceCh;
			}

			// Codes 0/5 are login-info success/failure, 1/2 NAT-T success/failure, 6 DVR
			// capability, 3 NVR capability, 7 try the next connects. Success codes store the
			// returned object in oo first so the handler sees it.
			@Override public void        _setTask(int chNo, LiveOO o, int TaskType)
			{
				switch(TaskType)
				{
					case 0:		oo[chNo] = o; gotTaskLoginInfo(chNo, false); break;
					case 5:						  gotTaskLoginInfo(chNo, true);  break;
					case 1: 	oo[chNo] = o; gotNattConnect(chNo, false); break;
					case 2:						  gotNattConnect(chNo, true);  break;
					case 6:		oo[chNo] = o; gotDvrCapability(chNo); break;
					case 3:		oo[chNo] = o; gotNvrCapability(chNo); break;
                    case 7:     goNextConnect(); break;
				}
			}
			// Type 2 is true only for a stream of at least 640x480. Type 3 shows the DPTZ buttons
			// and returns false, as do unknown types.
			@Override public boolean     getFlag(int TypeId)
			{
				switch(TypeId)
				{
					case 1:		return parent.ePTZ_On;
					case 2: 	return (mLiveLib.width >= 640 && mLiveLib.height >= 480);
					case 3:		parent.showDPTZ_Btns(); break;
				}
				return false;
			}
			// Codes 101-104 read the hot point and panel size from the parent; unknown codes
			// return 0.
			@Override public int         getParent(int TypeId)
			{
				switch(TypeId)
				{
					case 4:		return mLiveLib.profileIndex;
					case 101:	return parent.HotPointX;
					case 102:	return parent.HotPointY;
					case 103:	return parent.PanelWidth;
					case 104:	return parent.PanelHeight;
				}
				return 0;
			}
			@Override public void 		setParent(int TypeId, String Value)
			{
				switch(TypeId)
				{
					case 201:	parent.updateShutterLevelProgress(Value); break;
					case 202:	parent.updateIRIntensityBtn(); break;
					case 203: 	parent.updateLEDLevelProgress(Value); break;
				}
			}
		};
		mLiveTask = new LiveViewMultiDev_LiveTask(parent, mCallback);

        // Bridges quick-PTZ touch gestures to the parent's UI and to PTZ commands for the shown
        // slot; zoom-max stores the touch point before sending, because the task reads it through
        // getParent.
        LiveTouchQuickPTZ.QPtzCallback ptzCallback = new LiveTouchQuickPTZ.QPtzCallback(){
            @Override public void _HidePtzIconAll() 				{ parent._HidePtzIconAll(); }
            @Override public void _ShowPtzMoveIcon(int direction) 	{ parent._ShowPtzMoveIcon(direction, true); }
            @Override public void _SetQuickPtzTouchDownAnim(int x, int y) 	{ parent.mUILib.showQuickPtzTouchDownAnim(x, y); }
            @Override public void _SetQuickPtzZoomMaxAnim(int x, int y)	  {
                parent.HotPointX = x;
                parent.HotPointY = y;
                parent.mUILib.showPtzZoomMaxAnim(true);
                SetPtzButton(9998, 1);
                parent.SetPtzZoomMax();}

            @Override public void _SetQuickPtzZoomInMore() {
                SetPtzButton(9999, 6);
                parent.mUILib.showZoomInMore(true);
            }

            @Override public void _SetQuickPtzZoomOutMore() {
                SetPtzButton(9999, 7);
                parent.mUILib.showZoomInMore(false);
            }
        };
        // Bound to slot 0 here; setDVRCH rebinds it when a single slot is shown.
        myQuickPTZ = new LiveTouchQuickPTZ(oo[0], ptzCallback);
	}

	private void gotTaskLoginInfo(int devId, boolean Fail)
	{
		if (Fail)
        {
            LiveRTSPConnectFail(devId);
        }
		else {
			if (!oo[devId].GotCacheInfo)
            {
                // Marked before connecting so LiveRTSPConnect takes its cached path instead of
                // fetching login info again; the cache file is written only for devices with live
                // preview support.
                oo[devId].GotCacheInfo = true;
                if (oo[devId].isSupportLivePreviewFlag)
                    LiveCacheInfo.SetCacheInfo(parent, oo[devId]); //Save Login Info to cache File
                LiveRTSPConnect(devId);
            }

            // A LiteIPC without manual recording disables recording: in single view for the shown
            // slot, in grid view through the parent's 1-based ManualRecordEnable array.
            if (ChildNo == 1) {
                final LiveOO o = oo[M_SINGLE_CH - 1];
                if (o.isPelmetraLiteIPCFlag && !o.liteipc.manual_record)
                    parent.setLiveRecordEnable(false);
            }
            else
            {
                if (oo[devId].isPelmetraLiteIPCFlag && !oo[devId].liteipc.manual_record)
                    parent.ManualRecordEnable[devId + 1] = false;
            }
        }
	}

	/**
	 * A NAT-T result for one device fans out to every slot with the same uuid that has not started
	 * connecting.
	 */
	private void gotNattConnect(int devId, boolean fail)
	{
		NATT_LOCK = false;
		if (LogoutFlag) return;

		String s_uuid;
		boolean isNATTconn1st = true;		//只連一次, 別做雙次執行
		s_uuid = oo[devId].uuid;

		for(int i=0; i<ChildNo; i++)
		{
			if (!ConnFlag[i] && s_uuid.equals(oo[i].uuid))
			{
				if (fail)
				{
					ConnFlag[i] = true;
					LiveNattConnectFail(i);
				}
				else
				{
					// Combo slots connect once for the whole device; others connect their own
					// stream.
					if (bIsCombo[i]) {
					    if (!ConnFlag[i]) GetComboConnect(i);
                    }
					else {
                        LiveRTSPConnect(i);
                    }

					// Only the first matching slot is stored in noo, so polling counts one
					// lifetime per tunnel.
					if (isNATTconn1st) {
                        noo[i] = oo[i];
                        initNattParams(oo[i]);
                        isNATTconn1st = false;
                    }

					if (!NattPollingFlag)
					{
						NattPollingFlag = true;
						NattPolling();
					}
				}
			}
		}

		// The host is kept only for LoginMethod 3, so teardown closes it; cloud devices are keyed
		// by uuid, others by Org_IP.
		if (!fail && oo[devId].LoginMethod == 3) {
            synchronized (listNatt) {
                if (oo[devId].IsCloud) listNatt.add(s_uuid);
                else listNatt.add(oo[devId].Org_IP);
            }
        }
	}

	public void initNattParams(final LiveOO o) {
		if (o.IsCloud && o.co.IsBuddy) {
			// connct_time_each must be numeric, or parseInt throws NumberFormatException; 0 means
			// the buddy time is unlimited.
			o.BuddyRemainingTime = Integer.parseInt(o.co.connct_time_each);
			o.BuddyInfinityTime = (o.BuddyRemainingTime == 0);
		}
	}

	/**
	 * Updates only the first cloud slot with a matching uuid, because of the break. Event 0 stores
	 * time and quotas, 1 stores time and toasts, 2 zeroes the displayed quota once, and 3 sets the
	 * buddy flag once.
	 */
	public void setNattTransferInfo(final String uuid, final long remainingTime, final long remainingQuota, final long myRemainingQuota, final int nattEvent) {
		for (int i = 0; i < ChildNo; i++) {
			if (oo[i] != null && oo[i].IsCloud) {
				if (oo[i].co.uuid.equals(uuid)) {
					LOG("MSG_NATT_EVENT nattEvent=" + nattEvent);

					if (nattEvent == 0) {
						// SysCurrentTime moves only when the reported time changes, so an
						// unchanged report keeps its original timestamp.
						if (nattCurrentRemainingTime[i] != remainingTime) {
							SysCurrentTime[i] = System.currentTimeMillis();
							nattCurrentRemainingTime[i] = remainingTime;
						}

						nattCurrentRemainingQuota[i] = remainingQuota;
						nattMyRemainingQuota[i] = myRemainingQuota;
					} else if (nattEvent == 1) {
						if (nattCurrentRemainingTime[i] != remainingTime) {
							SysCurrentTime[i] = System.currentTimeMillis();
							nattCurrentRemainingTime[i] = remainingTime;
						}

						PelmetraLib.showToastHandler(parent, 0, R.string.timesup, oo[i]);
					} else if (nattEvent == 2 && !showQuotaRunOutFlag[i]) {
						showQuotaRunOutFlag[i] = true;
						oo[i].CloudRemainQuota = PelmetraLib.GetMegaByteStr(0L);
					} else if (nattEvent == 3 && !showUsingBuddyQuotaFlag[i]) {
						showUsingBuddyQuotaFlag[i] = true;
					}
					break;
				}
			}
		}
	}

	/**
	 * Background thread that ticks once a second over the noo slots until polling is cleared or
	 * logout starts.
	 */
	private void NattPolling()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(1000);
					int[] mSysRemainingTime = new int[ChildNo];
					LOG("Start polling...");

					while (NattPollingFlag && !LogoutFlag)
					{
						for (int i = 0; i < ChildNo; i++)
						{
							if (noo[i] == null) continue;

							final LiveOO o = noo[i];
							// Slots with a LifeTime count down LifeTimeSeconds, loaded on their
							// first tick.
							if (o.LifeTime > 0)
							{
								if (o.LifeTimeSeconds == 0)
								{
									//default to 1 day (24 hours)
									o.LifeTimeSeconds = (o.LifeTime==0) ? 24*60*60 : o.LifeTime;
								}

								// At one second left the slot posts 1015, closes its tunnel and is
								// removed; the break ends this tick, so later slots wait for the
								// next one.
								if (o.LifeTimeSeconds <= 1)
								{
									setParentMessage(1015, i);
									disConnNatt(o.uuid);
                                    noo[i] = null;
									break;
								}

								o.LifeTimeSeconds--;
							}

							if (o.NATT_EN)
							{
								// A non-zero global NAT-T event posts 1013 and ends the tick, and
								// this repeats each second while the event stays set.
								if (LiveViewMultiDev.nattEvent != 0) {
									setParentMessage(1013, i);
									break;
								}

								if (!o.co.IsBuddy && o.NATT_CONNECT_OK_TYPE == 50) {
									// mSysRemainingTime[i] counts ticks since this slot's remaining
									// time last changed. A report of 600 shown after 5 unchanged
									// ticks reads 595.
									if (o.tmpNattCurrentRemainingTime != nattCurrentRemainingTime[i]) {
										o.tmpNattCurrentRemainingTime = nattCurrentRemainingTime[i];
										mSysRemainingTime[i] = 0;
									} else
										mSysRemainingTime[i]++;
									o.CloudRemainTime = PelmetraLib.GetTimeStr(o.tmpNattCurrentRemainingTime - mSysRemainingTime[i]);
								} else if (o.co.IsBuddy && !o.BuddyInfinityTime) {
									LOG(LL.I, "BuddyRemainingTime = " + o.BuddyRemainingTime);

									if (o.BuddyRemainingTime < 1) {
										LOG(LL.W, "Time's up!!!!");
										setParentMessage(1015, i);
										disConnNatt(o.uuid);
                                        noo[i] = null;
										break;
									}

									o.CloudRemainTime = PelmetraLib.GetTimeStr(o.BuddyRemainingTime--);
								}
							} else if (o.IsCloud && o.co.IsBuddy && !o.BuddyInfinityTime) {
								if (o.BuddyRemainingTime < 1) {
									LOG(LL.W, "Time's up!!!!");
									setParentMessage(1015, i);
									disConnNatt(o.uuid);
                                    noo[i] = null;
									break;
								}

								o.CloudRemainTime = PelmetraLib.GetTimeStr(o.BuddyRemainingTime--);
							}
						}

						Thread.sleep(1000);
					}
				} catch (Exception e)
				{
					LOG(LL.E, e.getMessage());
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void gotDvrCapability(int devId)
	{
		// if single CH use this
		parent.checkPtzControlBtns();
	}

	/**
	 * Acts only when the reported slot is the one shown alone; otherwise it logs and ignores the
	 * result.
	 */
	private void gotNvrCapability(int devId)
	{
		// if single CH use this
		if (M_SINGLE_CH != 0 && devId == M_SINGLE_CH-1) {
			parent.setNvrPtzControlBtns(devId);
		}
        else LOG(LL.W, "gotNvrCapability("+devId+") but now devId is "+(M_SINGLE_CH-1));
	}

	/**
	 * Sets LivingFlag, builds the library with its callbacks, pushes the layout, then starts a
	 * connect per slot: LiteIPC slots go straight to RTSP and the others go through NAT-T first.
	 */
	private void initLiveLib()
	{
		LiveViewMultiDev.LivingFlag = true;

        LiveJNILib.Callback mCallback = new LiveJNILib.Callback()
		{
			@Override public boolean _recordCH(int ch) 					{ return false;}
			@Override public void _setWaitIFrame(int ch)				{ WaitForIFrame[ch] = true;}
			@Override public void _AudioStream(int ch)					{ AudioStream(ch);}
			@Override public void _VideoStreamImage(int ch)				{ VideoStreamImage(ch);}
			// The dialog is posted only in single view, but the flag is set in grid view too,
			// which suppresses later alerts until a stream change re-arms it.
			@Override public void _AlertOverBufferSize(int ch)			{
				LOG(LL.W, "_AlertOverBufferSize()...devId="+ch);
				if(!AlertOverBufferSize) {
					if (M_SINGLE_CH > 0) handlerAlertOverBufferSize.sendEmptyMessage(M_SINGLE_CH - 1);
                    AlertOverBufferSize = true;
                }
			}
			@Override public boolean _ResizeImage(int ch, int w)			{
				LOG(LL.I, "_ResizeImage devId="+ch);
				__ResizeImage(ch); return true;}
			// Returns true once per slot, after posting 1026, when a LiteIPC or IPCam reports
			// stream format 3; later calls return false.
			@Override public boolean _isUnsupportImgFmt(int ch)
            {
				LiveOO o = oo[ch];
				boolean rDisconnectFlag=false;
				if((o.isPelmetraLiteIPCFlag || o.IsIPCam) && mLiveLib.streamFormat == 3){
					if (!isPostedMsg_UnsupportImgFmt[ch]) {
						isPostedMsg_UnsupportImgFmt[ch] = true;
						setParentMessage(1026,ch);
						rDisconnectFlag = true;
					}
				}
				return rDisconnectFlag;
			}
			@Override public void _ShowErrorCBLog(int channel, int index, int iResponseCode) 			{
				LOG(LL.V,"_ShowErrorCBLog()...channel="+channel+", iMsg="+index+", iRes="+iResponseCode);
				// After logout only -6 and -7 are recorded, since those are the codes the logout
				// thread waits for.
				if(LogoutFlag) {		//user exit or already logout
					if (index == -6 || index == -7)
						mMsg = index;
					else
						LOG(LL.E, "_ShowErrorCBLog("+channel+") but LOGOUT already!");
					return;
				}

				int CH = channel-1;
				if(!checkFirstMsgIsRelogin)
				{
					if (index == -2) index = -1;		//first MSG
				}
				checkFirstMsgIsRelogin=true;

				// -7 is left out of mMsg during normal running and is only posted to the parent.
				if(index != -7)
					mMsg = index;

				// 0 (login OK) and -1 (failed) end the wait for the slot and for each combo member
				// carried by it.
				if (index == 0 || index == -1) {
					HasLoginResponse[CH] = true;
					if (bIsCombo[CH]) {
						for (int i = 0; i < 16; i++) {
							if (iComboCh[CH][i] > 0)
								HasLoginResponse[i] = true;
						}
					}
				}

				LOG(LL.V, "showErrorCBLog "+index);
                parent.mResponseCode = iResponseCode;

				// Only a login OK marks the slot as logged in, which later allows SetParameter
				// calls from setDVRCH.
				if (index == 0) {
					LOG("AVC_CALLBACK_LOGIN_OK "+index);
					HasRtspLogined[CH] = true;
					return;
				} else if (index == -1) {
					setParentMessage(-1,CH);
					return;
				} else if (index == -2) {
					if (!GotAutoLogin) TryTcpLogin = true;
					LOG(LL.I, "showErrorCBLog AVC_CALLBACK_RELOGIN (" + index + ")");
					setParentMessage(-2,CH);
				} else if(index == -3) {
					setParentMessage(-3,CH);
				} else if(index == -4) {
					setParentMessage(-4,CH);
				} else if(index == -7) {
					setParentMessage(-7,CH);
				} else if(index == -8) {
					// nothing to do
				} else if(index == -9) {
					GotAutoLogin = true;
					LOG(LL.I, "showErrorCBLog -9");
				} else {
					LOG(LL.V, "LLL GetErrorCB iMsg = "+index+", iResponseCode = "+iResponseCode);
				}
			}
		};
		// Configured with cache, layout and combo flags before any Login is issued.
		mLiveLib = new LiveJNILib(ChildNo, mCallback);

        mLiveLib.InitBuffer("");
        mLiveLib.SetCache(Integer.parseInt(PelmetraLib.pref_stream_cache));
        mLiveLib.SetMultiDevSingleCh(M_SINGLE_CH);
        mLiveLib.SetMultiDevCutBase(M_CUT_BASE);
        mLiveLib.SetMultiDevCutPanel(M_CUT_PANEL);
        mLiveLib.SetMultiDevIsCombo(bIsCombo);

        // The preview bitmap cache exists only outside HD mode.
        if (!DeviceList.HD_MODE) bitmapCacheManager = new BitmapCacheManager(parent);

        // uniqueIds that already have a NAT-T connect started. Example: two combo slots with the
        // same uniqueId: the first is appended and connected, and the second finds it and is
        // skipped. Non-combo slots do not search the list.
        String[] strUUID = new String[0];
        for (int i = 0; i < ChildNo; i++)
        {
            oo[i].nattTryOK = false;
            // A cache without the capability reply's PTZ fields (the device form's) is not enough:
            // the slot parses its login and asks for the capabilities, as the live view does.
            if (oo[i].myPtzPan == null && !oo[i].isPelmetraLiteIPCFlag)
                oo[i].GotCacheInfo = false;
            if (!DeviceList.HD_MODE) parent.isSupportLivePreviewFlag[i] = PelmetraLib.isSupportLivePreview(oo[i]);
            // Slots with live preview draw their cached image right away through the handler that
            // matches the layout, until the live stream replaces it.
            if (parent.isSupportLivePreviewFlag[i]) {
                parent.isUseLivePreviewCutBase[i] = true;                     //顯示預覽圖
                parent.isLivePreviewLoadingShow[i] = false;                   //無顯示預覽圖中故將Loading設成false
                if (M_SINGLE_CH > 0) {
                    if (M_SINGLE_CH == i + 1) {
                        parent.handlerDrawBitmapNvrSingleCh.sendEmptyMessage(i);
                    }
                }else {
                    if (M_CUT_PANEL >= 41 && M_CUT_PANEL <= 44) {
                        parent.handlerDrawBitmapNvr4Ch.sendEmptyMessage(i);
                    }
                    else if (M_CUT_PANEL >= 61 && M_CUT_PANEL <= 63) {
                        parent.handlerDrawBitmapNvr6Ch.sendEmptyMessage(i);
                    }
                    else if (M_CUT_PANEL == 91 || M_CUT_PANEL == 92) {
                        parent.handlerDrawBitmapNvr9Ch.sendEmptyMessage(i);
                    }
                    else if (M_CUT_PANEL == 161) {
                        parent.handlerDrawBitmapNvr16Ch.sendEmptyMessage(i);
                    }
                }
            }

            if (oo[i].isPelmetraLiteIPCFlag) {
                LiveRTSPConnect(i);
            }
            else {
                boolean sameUUID = false;
                if (bIsCombo[i]) {
                    for (int j = 0; j<strUUID.length; j++) {
                        if (oo[i].uniqueId.equals(strUUID[j])) {
                            sameUUID = true;
                            break;
                        }
                    }
                }

                if (!sameUUID) {
                    String[] newUUID = new String[strUUID.length+1];
                    System.arraycopy(strUUID, 0, newUUID, 0, strUUID.length);
                    newUUID[newUUID.length-1] = oo[i].uniqueId;
                    strUUID = newUUID;
                    LiveNattConnect(i);
                }
            }
        }

        // Sent after the loop, once the direct connects made in it have filled their combo rows.
        mLiveLib.SetMultiDevComboCh(iComboCh);
	}

    /**
     * Cloud and QR-code slots connect only after their NAT-T try succeeded; other slots connect
     * whenever they are not yet connected.
     */
    private void goNextConnect()
    {
        for (int i = 0; i < ChildNo; i++)
        {
            if (oo[i].IsCloud || oo[i].IsQRCode) {
                if (oo[i].nattTryOK && !ConnFlag[i]) {
                    if (bIsCombo[i]) GetComboConnect(i);
                    else LiveRTSPConnect(i);
                }
            } else {
                if (!ConnFlag[i]) {
                    if (bIsCombo[i]) GetComboConnect(i);
                    else LiveRTSPConnect(i);
                }
            }
        }
    }

	private int getRealLiveCh() {
		return getRealLiveCh(M_SINGLE_CH);
	}

	/**
	 * For a combo slot, returns the 1-based index of the first slot with the same uuid, which is
	 * the login carrying the stream; otherwise returns currLive. Example: slots 0 and 2 share a
	 * uuid and slot 2 is combo, so getRealLiveCh(3) returns 1.
	 */
	private int getRealLiveCh(int currLive)
	{
		int chNo = currLive-1;

		if (bIsCombo[chNo]) {
			for (int i=0; i<ChildNo; i++) {
				if (oo[chNo].uuid.equals(oo[i].uuid)) {
					return i+1;
				}
			}
		}

		return currLive;
	}

	private void GetComboConnect(int chNo)
	{
		// Only after the connect was accepted does it mark every slot of the device connected and
		// record each slot's device channel.
		if (LiveRTSPConnect(chNo)) {
			for(int i=0; i<ChildNo; i++)
			{
				if (oo[chNo].uuid.equals(oo[i].uuid)) {
					ConnFlag[i] = true;
					iComboCh[chNo][i] = mo.MDO[i].chNo;
				}
			}
		}
	}

	/*
	 * SECTION: NAT-T Connect
	 */

	private void LiveNattConnect(int chNo)
	{
		// Requests are dropped while a NAT-T result is pending or after logout; the result arrives
		// later through _setTask code 1 or 2.
		if (NATT_LOCK || LogoutFlag) return;

		LOG(LL.V, "["+oo[chNo].Title+"]["+chNo+"] LiveNattConnect() ~");
		mLiveTask.GetTryNattLoginTask2(chNo);
	}

	private void LiveNattConnectFail(int chNo)
	{
		LOG(LL.V, "LiveNattConnectFail("+chNo+")");

		// Ends the loading display, marks the slot answered so back navigation is allowed, and
		// disables its audio.
		parent.setHideImageViewLoading(chNo);
		parent.disableChViewLoading(chNo);
		HasLoginResponse[chNo] = true;

		updateUoiAudioButton(chNo, true);
	}

	private void LiveRTSPConnectFail(int chNo)
	{
		// For a combo slot, every member with a non-zero combo entry is cleared; the owner is
		// included only if its own entry is non-zero.
		if (bIsCombo[chNo])
        {
            LOG(LL.V, "LiveRTSPConnectFail("+chNo+") is combo");
            for (int i = 0; i < ChildNo; i++) {
                LOG(LL.D, "iComboCh[" + chNo + "][" + i + "] = " + iComboCh[chNo][i]);
                if (iComboCh[chNo][i] > 0) {
                    LOG(LL.I, "setHideImageViewLoading(" + i + ")");
                    parent.setHideImageViewLoading(i);
                    parent.disableChViewLoading(i);
                    HasLoginResponse[i] = true;
                }
            }
        } else {
            LOG(LL.V, "LiveRTSPConnectFail("+chNo+") is single");
            parent.setHideImageViewLoading(chNo);
            parent.disableChViewLoading(chNo);
            HasLoginResponse[chNo] = true;
        }

		updateUoiAudioButton(chNo, true);
	}

	/*
	 * SECTION: RTSP Connect
	 */
	private boolean LiveRTSPConnect(int chNo)
	{
		// Returns true when a login, or a cached-info parse, was started; false after logout or
		// when nothing could be started.
		if (LogoutFlag) return false;

		final LiveOO o = oo[chNo];

		// get previous login info
		if (!o.GotCacheInfo)
		{
			LOG(LL.W, "["+o.Title+"]["+chNo+"] not found, so Get Cache Login Info ~");
			if (o.isPelmetraLiteIPCFlag) {
				boolean gotInfo = mLiveTask.GetLoginInfoTask(chNo);
                if (gotInfo) ConnFlag[chNo] = true;
                return gotInfo;
			}
			else if (o.loginInfoStr!= null && o.loginInfoStr.length() > 0) {
				if (mLiveTask.ParseLogin(chNo, o.loginInfoStr)) return true;
			}

			LiveRTSPConnectFail(chNo);
			return false;
		}

		// Marks all slots sharing the uuid as connected and records their device channels before
		// the asynchronous login starts.
		for (int i = 0; i < ChildNo; i++)
		{
			if (oo[chNo].uuid.equals(oo[i].uuid)) {
				ConnFlag[i] = true;
				iComboCh[chNo][i] = mo.MDO[i].chNo;
			}
		}

		LOG(LL.I, "["+o.Title+"]["+chNo+"] LiveRTSPConnect() ~");

		// audio
		boolean AudioFlag = false;
		// A combo owner requests audio if any of its member slots with a channel qualifies.
		if (bIsCombo[chNo]) {
			for (int i=0; i<ChildNo; i++) {
				LOG(LL.V, "["+o.Title+"]["+chNo+"] iComboCh["+chNo+"]["+i+"]="+iComboCh[chNo][i]+", o.AudioChNum="+o.AudioChNum);
				if (oo[chNo].uuid.equals(oo[i].uuid) && mo.MDO[i].chNo>0) {
					LOG(LL.D, "["+o.Title+"]["+chNo+"] AudioChEnable["+(i+1)+"]="+parent.AudioChEnable[i+1]);
					// The && binds before the trailing ||, so a LiteIPC gets audio regardless of
					// the other terms.
					if ((parent.AudioChEnable[i+1] || o.IsSupportAudioMute) && o.AudioChNum > 0 || o.isPelmetraLiteIPCFlag) {
						LOG(LL.I, "["+o.Title+"]["+chNo+"] GOT AUDIO!!!!");
						AudioFlag = true;
						break;
					}
				}
			}
		}
		else {
			AudioFlag = (parent.AudioChEnable[chNo+1] || o.IsSupportAudioMute) && o.AudioChNum > 0 || o.isPelmetraLiteIPCFlag;
			LOG(LL.I, "["+o.Title+"]["+chNo+"] AudioFlag="+AudioFlag+", AudioChEnable["+(chNo+1)+"]="+parent.AudioChEnable[chNo+1]+", o.IsSupportAudioMute="+o.IsSupportAudioMute+", o.AudioChNum="+o.AudioChNum);
		}

        // The profile for the URL depends on APPProfileMode "1" and the parent's high-resolution
        // setting; other modes use profile 3.
        if (o.IsIPCam && o.IsIpcamProfile) {
            if (o.APPProfileMode.equals("1"))
            {
                if (parent.isHighResolution) o.IpcamProfileUse = 1;
                else o.IpcamProfileUse = 2;
            }
            else o.IpcamProfileUse = 3;
        }
		url[chNo] = PelmetraLib.getRtspUrl(o, AudioFlag, false);

		//Check Profile
		if (o.IsIPCam && o.IsIpcamProfile) {
			o.Quality = "0";
			o.IpcamProfileUse = Integer.parseInt(o.Quality) + 1;
		}

 		LOG(LL.V, "<<<<< Live["+o.Title+"] url="+url[chNo]+" >>>>>");
		// One LiveAudio serves all slots and is created by the first connect that wants audio.
		if (AudioFlag && mLiveAudio == null)
        {
            mLiveAudio = new LiveAudio();
        }

		LiveLogin(chNo);
		ConnFlag[chNo] = true;
		return true;
	}

	public void LiveReLogin(final int chNo)
	{
		// Direct devices log in again at once; cloud and QR-code devices rebuild their NAT-T
		// tunnel first.
		if (LogoutFlag || oo == null || oo.length < chNo || oo[chNo] == null) return;

		if (!oo[chNo].IsCloud && !oo[chNo].IsQRCode)
        {
			PelmetraLib.executeAsyncTask(new LiveLoginTask(), new Integer[]{chNo});
			return;
		}

		if (NATT_LOCK) NattReConnectWait(chNo);
		else NattReConnect(chNo);
	}

	private void NattReConnectWait(final int chNo)
	{
		// A zero delay re-posts the check to the end of the message queue until both locks clear;
		// new Handler() binds to the calling thread's Looper.
		new Handler().postDelayed(new Runnable() {public void run(){
			if (LogoutFlag || oo == null || oo.length < chNo || oo[chNo] == null) return;

			if (NATT_LOCK || RELOGIN_NATT_LOCK) NattReConnectWait(chNo);
			else NattReConnect(chNo);
		}}, 0);
	}

	/**
	 * Closes the tunnel and clears ConnFlag for the affected slots so the next NAT-T result
	 * reconnects them, then requests the new tunnel after 250 ms.
	 */
	private void NattReConnect(final int chNo)
	{
		RELOGIN_NATT_LOCK = true;
		disConnNatt(oo[chNo].uuid);

		if (bIsCombo[chNo])
        {
            for (int i = 0; i < ChildNo; i++)
            {
                if (iComboCh[chNo][i] > 0)
                {
					ConnFlag[i] = false;
                }
            }
		}
        else
        {
			ConnFlag[chNo] = false;
		}

		new Handler().postDelayed(new Runnable() { public void run() {
			RELOGIN_NATT_LOCK = false;
			if (LogoutFlag || oo == null || oo.length < chNo || oo[chNo] == null) return;

			LiveNattConnect(chNo);
		}}, 250);
    }

	private void LiveLogin(final int chNo)
	{
		if (LogoutFlag) return;
		PelmetraLib.executeAsyncTask(new LiveLoginTask(), new Integer[]{chNo});
	}

	/**
	 * Builds the Login arguments from the slot's state on a background thread, then updates
	 * connection flags on the UI thread.
	 */
	private class LiveLoginTask extends AsyncTask<Integer, Integer, Integer>
	{
		int chNo = 0;

		@Override
		protected Integer doInBackground(Integer... dev)
		{
			chNo = dev[0].intValue();
			final LiveOO o = oo[chNo];

			Log.d("KKK", "LiveLoginTask(" + chNo + ") [" + o.Title + "] o.isNVR=" + o.IsNVR);
			// The library identifies logins by 1-based slot number.
			int LoginID = chNo+1;
			String username = o.Username;
			String password = o.Password;
			String uri = url[chNo];
			String ParaMode = "";
			int ChMode = 0xFF;
			int ServerId = PelmetraLib.getRtspServerId(o);
			int rthProtocol = (TryTcpLogin) ? 2 : 0;
            int frameRateMode = 0;

            // frameRateMode is 0 when the device lacks frame-rate control, 2 when its stored value
            // is 1, and 1 otherwise.
            if (o.IsSupportFrameRateControl)
                frameRateMode = (o.FrameRateControlValue == 1) ? 2 : 1;

			// Format is "<user>&<frameRateMode>&<network info>"; for example, a cloud user with
			// control value 1 gives "<cloud user>&2&<network info>". QR-code devices use "guest",
			// and other devices start with an empty user part.
			String oo_isCloud_info = (o.IsCloud) ? PelmetraLib.pref_cloud_username : o.IsQRCode ? "guest" : "";
			oo_isCloud_info = oo_isCloud_info + "&" + frameRateMode;
			oo_isCloud_info = oo_isCloud_info + "&" + PelmetraLib.getNetworkConnIPInfo(o);

			// The preference is in KB, so "512" gives 524288 bytes; it must parse as an integer.
			int cache = Integer.parseInt(PelmetraLib.pref_stream_cache_size) * 1024;

			// Channel count picks ChMode: 4→1, 6→2, 8→3, 9→4, 12→5, 16→6. Super DVRs use 36→7,
			// 64→8, and any other count 0xFF; other counts of at most 6 give 0, and larger ones 6.
			if (o.IsIndep) {
				if (o.VideoChNum == 4) ChMode = 1;
				else if (o.VideoChNum == 6) ChMode = 2;
				else if (o.VideoChNum == 8) ChMode = 3;
				else if (o.VideoChNum == 9) ChMode = 4;
				else if (o.VideoChNum == 12) ChMode = 5;
				else if (o.VideoChNum == 16) ChMode = 6;
				else if (o.IsSuperDvr) {
					if (o.VideoChNum == 36) ChMode = 7;
					else if (o.VideoChNum == 64) ChMode = 8;
					else ChMode = 0xFF;
				} else if (o.VideoChNum <= 6)
					ChMode = 0;
				else
					ChMode = 6;
			} else if (o.IsIPCam || o.isPelmetraLiteIPCFlag) {
				ChMode = 0;
			}

            // A combo login lists its members' device channels separated by spaces, for example a
            // row {1,0,3} gives "1 3". Non-IPCam slots send their single channel number.
            if (bIsCombo[chNo])
            {
                for (int i = 0; i < ChildNo; i++)
                {
                    if (iComboCh[chNo][i] > 0)
                        ParaMode = ParaMode + ((ParaMode.equals("")) ? "" : " ") + iComboCh[chNo][i];
                }
            }
			else if (!o.IsIPCam)
			{
				int realCh = parent.getChannelNo(chNo);
				if (realCh > 0) ParaMode = "" + realCh;
			}

			LOG("mLiveLib.Login() [" + url[chNo] + "]");
			// Cleared before the blocking Login so canGoBack waits for the result.
			HasLoginResponse[chNo] = false;

			//Pelmetra LiteIPC no used last parameter.
			if(o.isPelmetraLiteIPCFlag) {
				cache = 10*1024;
				oo_isCloud_info = "";
			}

			LOG("mLiveLib.Login -> devId=" + chNo + ", o.Username=" + o.Username + ", url=" + url[chNo]
					+", ParaMode="+ParaMode+", ChMode="+ChMode+", ServerId="+ServerId+", rtspProtocol="+rthProtocol
					+", LoginParams="+oo_isCloud_info+", cacheSize="+cache);
			int r = mLiveLib.Login(LoginID, username, password, uri, ParaMode, ChMode, ServerId, rthProtocol, oo_isCloud_info, cache);
			LOG("["+o.Title+"]["+chNo+"] mLiveLib.Login() ParaMode="+ParaMode+", ChMode="+ChMode+", ServerId="+ServerId);
			return r;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			// Result 1 marks the slot and its combo members connected and queues the slot for
			// logout; any other result is a connect failure.
			HasLoginResponse[chNo] = true;
			if (result == 1)
			{
				parent.bConnOK[chNo] = true;
				if (bIsCombo[chNo]) {
					for (int i=0; i<ChildNo; i++) {
						if (iComboCh[chNo][i] > 0) {
							parent.bConnOK[i] = true;
							HasLoginResponse[i] = true;
						}
					}
				}

				listRTSP.add(chNo+1);
				LiveOO o = oo[chNo];
				if(o.IsSupportAudioMute)
                    updateUoiAudioButton(chNo, false);

                //live stream is connected, stop using the cached preview image
				if(parent.isSupportLivePreviewFlag[chNo] && parent.isUseLivePreviewCutBase[chNo]) {
					for (int i=0; i<ChildNo; i++) {
						if (oo[i].uniqueId.equals(o.uniqueId) || oo[i].uuid.equals(o.uuid)) {
							parent.isUseLivePreviewCutBase[i] = false;
						}
					}
				}
			}
			else
            {
                LiveRTSPConnectFail(chNo);
			}
		}
	}

	/**
	 * Sets audio availability for every slot sharing the device's uniqueId, then chooses a new
	 * active audio channel when needed, and refreshes the audio buttons.
	 */
	public void updateUoiAudioButton(int chNo, boolean fail)
	{
		final LiveOO o = oo[chNo];

        for (int i=0; i<ChildNo; i++) {
            try {
                if (oo[i].uniqueId.equals(o.uniqueId)) {
                    parent.AudioChEnable[(i + 1)] = !fail;
                    LOG("LiveRTSPConnect -> [" + o.Title + "][" + chNo + "] o.uniqueId = " + o.uniqueId + ", oo[" + i + "].uniqueId = " + oo[i].uniqueId);
                }
            } catch (Exception ignored) {}
        }

        // Re-picks the channel when the active audio slot failed, or when audio is off and a slot
        // just succeeded.
        if ((parent.AudioOnEnable && fail && parent.AudioOnChannel == (chNo+1)) || !parent.AUDIO_ENABLE && !fail)	{
			if(parent.AudioOnEnable && fail && (parent.AudioOnChannel == (chNo + 1))){
				// Remembers that audio was stopped by a failure, so a later pick does not turn
				// audio back on.
				isStopEnableAudioFlag = true;
			}

            int tmpCnt = 0;
            parent.AudioOnEnable = false;

            // tmpCnt counts disabled channels before the first enabled one. Example: ChildNo 3
            // with channels 1-3 as false, false, true gives tmpCnt 2 and channel 3; tmpCnt reaches
            // ChildNo only when none is enabled.
            for (int c = 1; c <= ChildNo; c++) {//Others enable audio channel
                if (!parent.AudioChEnable[c]) tmpCnt++;
                else {
                    parent.AudioOnChannel = c;
                    parent.CurrentAudioCH = parent.mo.MDO[c-1].chNo;
                    if(! isStopEnableAudioFlag){ //If you stop enable audio, not to unmute Audio channel
                        parent.AudioOnEnable = true;
                    }
					LOG("LiveRTSPConnect -> [" + o.Title + "][" + chNo + "] parent.AudioOnChannel = " + parent.AudioOnChannel + ", parent.CurrentAudioCH = " + parent.CurrentAudioCH);
                    break;
                }
            }
            if (tmpCnt >= ChildNo) {//All Audio channel has audio lost
                parent.checkUoiUpperPanels(0);
                parent.setUoiAudioChPanel(false);
                parent.AUDIO_ENABLE = false;
            } else {    //Has other enable audio channel
                if (fail) {
                    parent.AudioOnEnable = false;
                } else {
                    parent.setUoiAudioChPanel(true);
                    parent.AUDIO_ENABLE = true;
                }
            }
        }

        // only when no device item has audio enabled
        boolean anyAudioEn = false;
        for (int i=0; i<ChildNo; i++) {
            if (parent.mo.MDO[i].AudioEn) {
                anyAudioEn = true;
                break;
            }
        }
        // Also skipped once the user has pressed the advanced audio button.
        if (!anyAudioEn && !parent.isOnClickUoiAdvAudioBtnFlag) {
            parent.AudioOnEnable = false;
            parent.setUoiAudioChPanel(true);
            for (int c = 1; c <= ChildNo; c++) {
                if (parent.AudioChEnable[c]) {
                    parent.AudioOnChannel = c;
                    parent.CurrentAudioCH = parent.mo.MDO[c - 1].chNo;
					LOG("LiveRTSPConnect -> [" + o.Title + "][" + chNo + "] parent.AudioOnChannel = " + parent.AudioOnChannel + ", parent.CurrentAudioCH = " + parent.CurrentAudioCH);
                    break;
                }
            }
        }

		if (M_SINGLE_CH != 0) parent.updateUoiAudioButton(0);
		else parent.displayAudioChButtonsEnable();
	}

	/*
	 * SECTION: Stream decode and draw
	 */
	private int initDecoder(int chNo)
	{
		int ret = 0;
		try
		{
			final LiveOO o = oo[chNo];

			// One decoder instance serves all slots, addressed by slot index.
			if (mDecoder == null)
				mDecoder = DecoderJNILib.getInstance(parent);

			o.IsCanLiveRecord[chNo] = false;
			switch (mLiveLib.streamFormat)
			{
				case 1:
					mDecoder.nDecoderType = 2;
					o.IsCanLiveRecord[chNo] = true;
					break;

				case 2:
					mDecoder.nDecoderType = 1;
					break;

				case 3:
					mDecoder.nDecoderType = 3;
					break;

				case 4:
					mDecoder.nDecoderType = 4;
					break;
			}

			if (parent.LIVE_RECORD_SUPPORT) { RecVideoStreamType = 8; RecAudioStreamType = 11;}

			LOG(LL.V, "000 initDecoder("+chNo+") mDecoder.nDecoderType = "+mDecoder.nDecoderType);
			ret = mDecoder.decoderInit(chNo, mDecoder.bitstreamBuf);
			if (ret == 1) LOG(LL.V, "sin mDecoderLib.DecoderInit("+chNo+") OK!!!");
			else 		  LOG(LL.E, "sin mDecoderLib.DecoderInit("+chNo+") -> "+ret);
		} catch(RuntimeException e) {
			PelmetraLib.ELog(parent, "initDecoder()", e);
		} catch (Exception e) {
            PelmetraLib.ELog(parent, "initDecoder()", e);
        }

		return ret;
	}

	private void finish() { parent.GoFinish();}
	/**
	 * LogoutFlag is set first so callbacks and reconnect paths stop acting; the library is then
	 * set to pass everything before the logout task starts.
	 */
	public void onDestroy() { LOG(LL.I, "DDD => onDestroy()"); LogoutFlag = true; NattPollingFlag = false; mLiveLib.SetPassAll(true); PelmetraLib.executeAsyncTask(new LogoutLivecTask(), new Integer[]{0});}

    private class LogoutLivecTask extends AsyncTask<Integer, Integer, String>
    {
        @Override
        protected String doInBackground(Integer ... params)
        {
            // Waits up to 2 s for any login answer, posts the logout, waits up to about 400 ms for
            // -6 or -7, adds 200 ms unless -7 arrived, and then posts the teardown.
            new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // The logout wait is skipped entirely when no login succeeded.
                        if (listRTSP != null && listRTSP.size() > 0) {
                            int i = 0;
                            for (int k = 0; mMsg == 0XFF && k < 200; k++) Thread.sleep(10); // a login answer after LogoutFlag is dropped: wait 2 s at most, as LiveViewMobile
                            LiveLogoutHandler.sendEmptyMessage(1);
                            while (mMsg != -6 && mMsg != -7 && (i++ < 20)) Thread.sleep(20);
                            if (mMsg != -7) Thread.sleep(200);
                        }

                        LiveLogoutHandler.sendEmptyMessage(2);
                    } catch (Exception e) {e.getStackTrace();}
                }
            }).start();
            return null;
        }
    }

    Handler LiveLogoutHandler = new Handler()
	{
		@Override public void handleMessage(Message msg) {
            int chNo;
			switch(msg.what)
			{
				// Logs out each successful login by its 1-based id; the URL is read at index id-1.
				case 1:
					for (int i=0; i<listRTSP.size(); i++) {
						chNo = listRTSP.get(i);
                        LOG(LL.I, "mLiveLib.Logout("+chNo+") ["+url[chNo-1]+"] mMsg="+mMsg);
						mLiveLib.Logout(chNo, ManualFreeFlag);
                        LOG(LL.E, "mLiveLib.Logout("+chNo+") ["+url[chNo-1]+"] OK");
						LOG(LL.W,"K111 => onDestroy() mMsg="+mMsg);
					}
					break;

				// Teardown order: close recordings and decoders, stop audio and microphone, exit
				// the library, recycle bitmaps, then close NAT-T sockets or finish directly.
				default:
					LOG(LL.W,"K222 => onDestroy() mMsg="+mMsg);

					deinitDecoderAll();

					PlayAudioFlag = false;
					LOG("mLiveLib.Exit() ["+url+"] mMsg="+mMsg);
					mLiveLib.Exit();
					LOG("mLiveLib.Exit() OK");
					intBuffer = null;
                    AudioByteBuf = null;//used in AudioStream()

					if(mLiveAudio != null) mLiveAudio.release();
					if (liveMicrophone != null) {liveMicrophone.stopMicRecord();liveMicrophone = null;}

                    for (int i=0; i<ChildNo; i++) {
                        if (bitmapNVR[i] != null) {
                            LOG(LL.V, "bitmapNVR[" + i + "].recycle();");
                            bitmapNVR[i].recycle();
                        }
                    }
                    bitmapNVR = null;

					// With NAT-T hosts open, CloseNattSocket clears LivingFlag and finishes from
					// its thread; otherwise that happens here.
					if(listNatt !=null && listNatt.size() > 0) CloseNattSocket();
					else { LiveViewMultiDev.LivingFlag = false; finish(); }

					System.gc();
					break;
			}

			super.handleMessage(msg);
		}
	};

	private void CloseNattSocket()
	{
		// Closes each recorded host off the UI thread, then clears LivingFlag and finishes the
		// parent.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					for(int i=0; i<listNatt.size();i++)	{
						LOG(LL.W,"mNATT.close()... ");
						CloseNattSocket(listNatt.get(i));
					}
                    LiveViewMultiDev.LivingFlag = false;
                    finish();
				} catch (Exception e){e.getStackTrace();}
			}
		}).start();
	}

	private void CloseNattSocket(String uuid)
	{
		//close socket
		int r = NATTJNILib.getInstance(parent).closeNATSocketForHostName(uuid);

		LOG(LL.W,"mNATT.close() ["+uuid+"] r="+r);
	}

	/**
	 * Closes the tunnel, then removes the first list entry that equals the uuid.
	 */
	private void disConnNatt(String uuid)
	{
		CloseNattSocket(uuid);
		synchronized (listNatt) {
			for(int i=0,j=listNatt.size(); i<j; i++) {
				if (uuid.equals(listNatt.get(i)))
				{
					listNatt.remove(i); break;
				}
			}
		}
	}

	private void deinitDecoder(int chNo)
	{
		int ret = -1;
        if (mDecoder == null) return;
		try{
		    ret = mDecoder.decoderDeinit(chNo);
		    LOG(LL.I, "Live mDecoderLib.decoderDeinit("+chNo+") -> "+ret);
		} catch (Exception e) {
		    PelmetraLib.ELog(parent, "deinitDecoder("+chNo+")", e);
		}
	}

	private void deinitDecoderAll()
	{
		try{
		    if (mDecoder == null) return;

			int ret = -1;
			// An unfinished recording is forced to state 3 and closed through SetLiveRecord before
			// its decoder is released.
			for(int i=0; i<ChildNo; i++) {
				//Stop Record if User didn't stop local/remote record
				if(parent.LIVE_RECORD_SUPPORT && (parent.LiveRec[i] == 1 || parent.LiveRec[i] == 2)) {
					parent.LiveRec[i] = 3;
					SetLiveRecord(i, true);
					parent.CloseLiveRecordHandler(i);
				}

				ret = mDecoder.decoderDeinit(i);
				LOG(LL.I, "Live deinitDecoderAll() mDecoderLib.decoderDeinit("+i+") -> "+ret);
			}
		} catch(RuntimeException e) {
			PelmetraLib.ELog(parent, "deinitDecoderAll()", e);
		} catch (Exception e) {
			PelmetraLib.ELog(parent, "deinitDecoderAll()", e);
		}
	}

	private Handler handlerAlertOverBufferSize = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			PelmetraLib.showAlarmDialog(parent, R.string.alert, R.string.msg_alert_overBufferSize);
			// msg.what is the device index; the only sender posts the slot shown in single view.
			if (oo[msg.what].IsIndep) {
                // Independent devices go back to the resolution they used before the change that
                // overflowed the buffer.
                oo[msg.what].HighResolution = oo[msg.what].PrevHighResolution;
				parent.setBackStreamTypePrev(oo[msg.what].HighResolution);
			}
		}
	};
	
	Handler updateMyLiveViewHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (M_SINGLE_CH > 0)
				parent.updateMyLiveView();
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts the message id with the slot index in arg1 to the parent's handler.
	 */
	private void setParentMessage(int PELMETRA_MSG_ID, int ChNo)
	{
		Message msg = new Message();
		msg.what = PELMETRA_MSG_ID;
		msg.arg1 = ChNo;
		parent.myMessageHandler.sendMessage(msg);
	}

	/**
	 * In grid view only flags the visible connected slots, and each snapshot is saved on that
	 * slot's next decoded frame. In single view it saves the current decoded picture right away.
	 */
	public void setSnapshotBmp()
	{
		try
		{
			if (mDecoder == null || mDecoder.bitstreamBuf == null) return;

			if (M_SINGLE_CH == 0) {
				// Marks the connected slots of the page shown; frames of other slots never arrive.
				eessNVR = 0;

				for (int i=0; i<ChildNo; i++) {
					if (chValid(M_CUT_BASE, M_CUT_PANEL, i+1) && !parent.bConnFail[i]) { snapshot_nvr_flag[i] = true; eessNVR++; }
				}
				eessStr = "";
				return;
			}

			int chNo = M_SINGLE_CH-1;
			// No snapshot while the shown channel has video loss, is covered, or is still loading.
			if (parent.bVLossNVR[chNo] || parent.bVCoverNVR[chNo] || parent.bSingleChProgress) return;

			String str = "";
			if (oo[chNo].IsDVR)
				str += "-CH" + mLiveLib.subChannel;

			// get an image
			String fileName = PelmetraLib.getMediaFilesDirPath(parent) + "/" + oo[chNo].Title + str + "-" + DecFormat.format(parent.eessn) + ".jpg";

			LOG(LL.V, "setSnapshotBmp fileName="+fileName);
			int ret = mDecoder.DecoderSaveJpg(0, fileName, mDecoder.bitstreamBuf);

			// A positive result counts as success; the counter advances and is saved to
			// preferences.
			if(ret > 0) {
				PelmetraLib.showToast(parent, parent.getString(R.string.snapshot) + " #" + parent.eessn);
				parent.eessn = parent.eessn + 1;
				parent.settings.edit().putString("SNAPSHOT_COUNT", parent.eessn + "").commit();
				return;
			}

			PelmetraLib.showToast(parent, R.string.snapshotFailed, oo[chNo]);
		} catch(RuntimeException e) {
			PelmetraLib.ELog(parent, "setSnapshotBmp()", e);
		} catch (Exception e) {
            PelmetraLib.ELog(parent, "setSnapshotBmp()", e);
        }
	}

	/**
	 * Decides whether a 1-based slot is on the current page. Example: cutBase 4 with 10 slots,
	 * panel 42 shows 5-8, panel 43 shows 7-10, and panel 44 shows 7-10; an unknown base shows all
	 * slots.
	 */
	private boolean chValid(int cutBase, int cutPanel, int deviceCh)
	{
		LOG(LL.V, "chValid: cutBase =" + cutBase + ", cutPanel =" + cutPanel + ", deviceCh = " + deviceCh);
		if (cutBase == 4) {
			if (cutPanel == 41 && deviceCh > 4
					|| cutPanel == 42 && (deviceCh > 8 || deviceCh < Math.min(ChildNo, 8) - 3)
					|| cutPanel == 43 && (deviceCh > 12 || deviceCh < Math.min(ChildNo, 12) - 3)
					|| cutPanel == 44 && deviceCh < ChildNo - 3)
				return false;
		} else if (cutBase == 6) {
			if (cutPanel == 61 && deviceCh > 6
					|| cutPanel == 62 && (deviceCh > 12 || deviceCh < Math.min(ChildNo, 12) - 5)
					|| cutPanel == 63 && deviceCh < ChildNo - 5)
				return false;
		} else if (cutBase == 9) {
			if (cutPanel == 91 && deviceCh > 9 || cutPanel == 92 && deviceCh < ChildNo - 8)
				return false;
		}
		return true;
	}

	public void setDVRCH()
	{
		LOG(LL.D, "setDVRCH() M_SINGLE_CH: from " + M_SINGLE_CH + " to " + parent.M_SINGLE_CH);
		// Going from grid to single, all other slots wait for a key frame; switching between
		// single slots, the previous slot waits.
		if (parent.M_SINGLE_CH > 0 && M_SINGLE_CH == 0) {
			for (int i = 0; i < ChildNo; i++) {
				if (i != parent.M_SINGLE_CH - 1)
					WaitForIFrame[i] = true;
			}
		} else if (parent.M_SINGLE_CH > 0) {
			if (parent.M_SINGLE_CH != M_SINGLE_CH)
				WaitForIFrame[M_SINGLE_CH - 1] = true;
		}

		// In grid view, each independent device gets one parameter listing its visible channels,
		// for example "video_ch=1 3&video_source=PC". If none is visible, its first hidden channel
		// is used; done[] keeps a device from being sent twice.
		if (parent.M_SINGLE_CH == 0) {
			boolean[] done = new boolean[ChildNo];
			for (int i = 0; i < ChildNo; i++)
				done[i] = false;

			for (int i = 0; i < ChildNo; i++) {
				if (done[i]) continue;

				final LiveOO o = oo[i];
				if (o.IsIndep) {
					String s = "video_ch=";
					boolean hasValidCh = false;
					int iFirstCh = 0;
					boolean first = true;
					for (int j = i; j < ChildNo; j++) {
						if (o.uuid.equals(mo.MDO[j].uuid)) {
							done[j] = true;
							if (chValid(parent.M_CUT_BASE, parent.M_CUT_PANEL, j + 1)) {
								if (first) {
									s = s + mo.MDO[j].chNo;
									first = false;
								} else {
									s = s + " " + mo.MDO[j].chNo;
								}
								hasValidCh = true;
							} else if (iFirstCh == 0) {
								iFirstCh = mo.MDO[j].chNo;
							}
						}
					}
					if (!hasValidCh) {
						LOG(LL.D, "setDVRCH() chNo = " + (i + 1) + ", iFirstCh = " + iFirstCh);
						s = s + iFirstCh;
					}

					String s1;
					if (o.SubStreamResolution.equals("Live"))
						s1 = s + "&video_source=PC";
					else
						s1 = s + "&video_source=MOBILE";

					// Sent only once the slot's login has been confirmed.
					if (s1 != null && HasRtspLogined[i])
						mLiveLib.SetParameter(i + 1, s1);
				} else if (o.IsIPCam && o.IsIpcamProfile) {
					String s = o.APPProfileMode.equals("1") ? "profile=2" : "profile=3";
					mLiveLib.SetParameter(i + 1, s);
				}
			}
			M_SINGLE_CH = parent.M_SINGLE_CH;
		} else {
			// In single view, non-independent IPCams apply their profile and audio, and other
			// IPCams with profiles are reset to their app profile.
			M_SINGLE_CH = parent.M_SINGLE_CH;
			final LiveOO o = oo[M_SINGLE_CH - 1];
			if (!o.IsIndep && !o.IsDVR_Solo && !o.IsOldDvrChIndep) {
				if (o.IsIPCam) {
					if (o.IsIpcamProfile) {
						setNewStreamType(o.Quality, "");
						parent.setUoiStreamButton();
					}
					if (parent.AudioChEnable[M_SINGLE_CH]) {
						parent.TurnOffMic();
						parent.setAudioChOn(M_SINGLE_CH);
					}
					for (int i = 0; i < ChildNo; i++) {
						if (oo[i].IsIPCam && oo[i].IsIpcamProfile && !oo[i].uniqueId.equals(o.uniqueId)) {
							String s = oo[i].APPProfileMode.equals("1") ? "profile=2" : "profile=3";
							int realLiveCh = getRealLiveCh(i + 1);
							if (HasRtspLogined[realLiveCh - 1])
								mLiveLib.SetParameter(realLiveCh, s);
						}
					}
				}
			} else {
				// Independent or solo DVR channels request RECORD in high resolution, otherwise PC
				// or MOBILE; each other DVR device is then reset to PC or MOBILE once.
				int channelNo = parent.getChannelNo(M_SINGLE_CH - 1);
				o.IsGoNvr = o.IsNVR || o.IsHybrid && o.IsNvrCh[channelNo - 1];
				String s = "video_ch=" + channelNo;
				String s1;
				if (parent.isHighResolution)
					s1 = s + "&video_source=RECORD";
				else if (o.SubStreamResolution.equals("Live"))
					s1 = s + "&video_source=PC";
				else
					s1 = s + "&video_source=MOBILE";

				if (s1 != null) {
					LOG(LL.D, "Live.setDVRCH() SetParameter(" + getRealLiveCh() + ", " + s1 + ")");
					mLiveLib.SetParameter(getRealLiveCh(), s1);
				}

				boolean[] done = new boolean[ChildNo];
				for (int i = 0; i < ChildNo; i++)
					done[i] = false;

				for (int i = 0; i < ChildNo; i++) {
					if (oo[i].IsDVR && !oo[i].uniqueId.equals(o.uniqueId) && !done[i]) {
						String s2 = "video_ch=" + parent.getChannelNo(i);
						String s3 = oo[i].SubStreamResolution.equals("Live") ? s2 + "&video_source=PC" : s2 + "&video_source=MOBILE";
						int realLiveCh = getRealLiveCh(i + 1);
						if (HasRtspLogined[realLiveCh - 1])
							mLiveLib.SetParameter(realLiveCh, s3);
						for (int j = 0; j < ChildNo; j++) {
							if (oo[j].uniqueId.equals(oo[i].uniqueId) && !done[j])
								done[j] = true;
						}
					}
				}
			}
			myQuickPTZ.setLiveOO(o);
		}

		M_CUT_BASE = parent.M_CUT_BASE;
		M_CUT_PANEL = parent.M_CUT_PANEL;
		LOG(LL.D, "setDVRCH() M_SINGLE_CH=" + M_SINGLE_CH + ", M_CUT_BASE=" + M_CUT_BASE + ", M_CUT_PANEL=" + M_CUT_PANEL);
		// The library learns the new layout last, after the per-stream parameters were sent.
		mLiveLib.SetMultiDevSingleCh(M_SINGLE_CH);
		mLiveLib.SetMultiDevCutBase(M_CUT_BASE);
		mLiveLib.SetMultiDevCutPanel(M_CUT_PANEL);
		if (parent.CareLiveRecord)
			parent.updateLiveRecordBtn();
	}

    /**
     * Heights are halved for streams wider than 720 that are taller than wide, so 1280x1440
     * becomes 1280x720. The decoder is then reinitialised and the slot waits for a key frame.
     */
    private void __ResizeImage(int chNo)
    {
        LOG(LL.V, "Live._ResizeImage("+chNo+") new size="+mLiveLib.width+"x"+mLiveLib.height+", temp-size="+LibBmpWidth[chNo]+"x"+LibBmpHeight[chNo]);

        int newHeight = mLiveLib.height;
        if (mLiveLib.width > 720 && mLiveLib.width < mLiveLib.height) {
            newHeight = mLiveLib.height/2;
        }

        LibBmpWidth[chNo] = mLiveLib.width;
        LibBmpHeight[chNo] = newHeight;
        LibBmpFormat[chNo] = mLiveLib.streamFormat;
        if (!DecoderNvrNotFirstTime[chNo]) {
            DecoderNvrNotFirstTime[chNo] = true;
            initDecoder(chNo);
        } else {
            deinitDecoder(chNo);
            initDecoder(chNo);
        }

        WaitForIFrame[chNo] = true;
        bitmapNVR[chNo] = Bitmap.createBitmap(LibBmpWidth[chNo], LibBmpHeight[chNo], Bitmap.Config.ARGB_8888);
        if (M_SINGLE_CH > 0)
            updateMyLiveViewHandler.sendEmptyMessage(0);
    }

	private void AudioStream(int chNo)
	{
		try {
			if (!mLiveAudio.isInit) {
                // NVR and hybrid devices use 4096. Other devices use the packet length if it is at
                // least 800, else 8000; for example, a packet length of 320 gives 8000.
                int buffSize = (oo[chNo].IsNVR || oo[chNo].IsHybrid) ? 4096 : mLiveLib.audioLen >= 800 ? mLiveLib.audioLen : 8000;
				if (mLiveAudio.init(buffSize, mLiveLib.audioLen, mLiveLib.loginChannel, mLiveLib.audioSubChannel)) {
					if (!PlayAudioFlag) {
						PlayAudioFlag = true;
						AudioData = new byte[mLiveAudio.AUDIO_QUEUE_SIZE][];
					}
				}
			} else if (mLiveAudio.pkgSize != 0 && mLiveAudio.pkgSize != mLiveLib.audioLen &&
					(mLiveAudio.loginCH != mLiveLib.loginChannel ||
                    (mLiveAudio.loginCH == mLiveLib.loginChannel && mLiveAudio.subCH != mLiveLib.audioSubChannel)))
			{
                mLiveAudio.release();
                Thread.sleep(100);
                return;
            }

            // Packets are dropped when playback is off, the microphone is sending, audio is muted,
            // or the ring entry is still occupied.
            if (!PlayAudioFlag || MicrophoneSending || AudioMuteOn || AudioData[audio_add_index] != null) {
				LOG(LL.I,"Audio drop... index="+audio_add_index+", PlayAudioFlag="+PlayAudioFlag+", AudioMuteOn="+AudioMuteOn+", MicrophoneSending="+MicrophoneSending+", AudioData["+audio_add_index+"]="+AudioData[audio_add_index]);
				return; 
			}

			/*
			 * Live Record apply
			 */
			if(parent.LIVE_RECORD_SUPPORT && parent.LiveRec[chNo] == 2) { SetLiveRecord(chNo, false);} //true为视频，false为音频

			// duplicate() gives its own position over the same content, so reading here leaves the
			// library buffer's position untouched.
			AudioByteBuf = mLiveLib.audiostreamBuf.duplicate();
			AudioData[audio_add_index] = new byte[mLiveLib.audioLen];
			AudioByteBuf.get(AudioData[audio_add_index], 0, mLiveLib.audioLen);

			audio_add_index = (audio_add_index + 1) % mLiveAudio.AUDIO_QUEUE_SIZE;
			handlerLiveAudio.sendEmptyMessage(0);
		} catch (Exception e) {
			LOG(LL.E, "AudioStream("+chNo+") e="+e.toString());
			e.printStackTrace();
		}
	}

	private Handler handlerLiveAudio = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Plays the next queued packet and frees the one played before it, so the current
			// packet stays referenced until the next message.
			if (!PlayAudioFlag || AudioData[audio_get_index] == null) return;
			if (audio_old_index != -1) {
				AudioData[audio_old_index] = null;
			}
			audio_old_index = audio_get_index;
			audio_get_index = (audio_get_index + 1) % mLiveAudio.AUDIO_QUEUE_SIZE;
			mLiveAudio.playAudio(AudioData[audio_old_index], mLiveLib.audioLen);
		}
	};

	public void setAudioToggle(boolean isChecked)
    {
        AudioMuteOn = !isChecked;
    }

    public void TurnOffMic()
    {
        handlerTurnOffMic.sendEmptyMessage(0);
    }

    private Handler handlerTurnOffMic = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            setMicrophone(false);
        }
    };

    /**
     * While sending, incoming audio is dropped and setMicrophone does nothing; ending a send also
     * ends a forced mute.
     */
    public void setLiveMicrophoneSending(boolean Sending) {
        MicrophoneSending = Sending;
        if (liveMicrophone != null) liveMicrophone.setMicSending(Sending);
        if (!Sending && AudioMuteForce) {
            AudioMuteOn = false;
            AudioMuteForce = false;
        }
    }

	/**
	 * Starting uses the slot shown alone (M_SINGLE_CH-1) and runs LiveMicrophone on a new thread;
	 * stopping releases it and ends a forced mute.
	 */
	public void setMicrophone(boolean isChecked)
	{
		try
		{
			if (MicrophoneSending) return;

			MicrophoneOn = isChecked;
			if (isChecked) {
                final LiveOO o = oo[M_SINGLE_CH - 1];

                LOG(LL.V, "start audio recorder");

                liveMicrophone = new LiveMicrophone(2, parent, o.URI, o.LoginAuth, o.myMicShortSize, "", o);

                Thread liveMicThread = new Thread(liveMicrophone);
				LOG(LL.V, "LiveMicrophone will thread.start()");
				liveMicThread.start();
				LOG(LL.V, "<< START >>");

                if (MicrophoneDesc) {
                    PelmetraLib.showToast(parent, R.string.msg_long_click_microphone);
                    MicrophoneDesc = false;
                }
            } else {
                LOG(LL.V, "stop audio");

                if (liveMicrophone != null) {
                    liveMicrophone.stopMicRecord();
                    liveMicrophone = null;
                    LOG(LL.V, "<< STOP >>");
                }

                if (AudioMuteForce) {
                    AudioMuteOn = false;
                    AudioMuteForce = false;
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Main per-frame path: key-frame gate, bitmap resize, one-time audio routing, decode, draw
	 * dispatch, snapshot and record steps, and info updates to the parent.
	 */
	private void VideoStreamImage(int chNo)
	{
		try
		{
			final LiveOO o = oo[chNo];

			if(WaitForIFrame[chNo])
			{
				if (mLiveLib.isIFrame != 1) {
					LOG(LL.I, "<<<"+chNo+">>> wait for iFrame --> return!!!");
					return;
				}
				LOG(LL.I,"<<<"+chNo+">>> got a iFrame!!!");
				WaitForIFrame[chNo] = false;
			}

			int newHeight = mLiveLib.height;
			if (mLiveLib.width > 720 && mLiveLib.width < mLiveLib.height) {
				newHeight = mLiveLib.height/2;
			}

			// A change in size or format replaces the bitmap before decoding into it.
			if(LibBmpWidth[chNo] != mLiveLib.width || LibBmpHeight[chNo] != newHeight || LibBmpFormat[chNo] != mLiveLib.streamFormat)
			{
				LOG(LL.W,"xxx resize image LibBmpWidth("+chNo+") size="+LibBmpWidth[chNo]+"x"+LibBmpHeight[chNo]);
				LOG(LL.W,"xxx resize image LiveLib("+chNo+") size="+mLiveLib.width+"x"+mLiveLib.height);
				LibBmpWidth[chNo] = mLiveLib.width;
				LibBmpHeight[chNo] = newHeight;
				LibBmpFormat[chNo] = mLiveLib.streamFormat;
				bitmapNVR[chNo] = Bitmap.createBitmap(LibBmpWidth[chNo], LibBmpHeight[chNo], Bitmap.Config.ARGB_8888);
			}

            if (MultiDevAudioMuteFlag.length > 0 && !MultiDevAudioMuteFlag[chNo]) {
                boolean isTalking = false;
                boolean DoAudioMute = false;
                boolean DoAudioChange = false;
                boolean DoFlagCheck = true;

                // If the active audio channel belongs to this device and some item has audio
                // enabled, this slot either takes it (talking) or defers, so its flags stay unset
                // and the check runs again.
                if (parent.AudioOnChannel > 0 && oo[parent.AudioOnChannel - 1].uniqueId.equals(o.uniqueId)) {
                    for (int i = 0; i < ChildNo; i++) {
                        if (parent.mo.MDO[i].AudioEn) {
                            if (parent.AudioOnChannel == (chNo + 1))
                                isTalking = parent.AudioOnEnable;
                            else
                                DoFlagCheck = false;    //audio is on another channel of this device
                            break;
                        }
                    }
                }

                if (isTalking)
                    DoAudioChange = true;
                else if (DoFlagCheck && o.IsSupportAudioMute)
                    DoAudioMute = true;

                if (DoAudioChange) {
                    mLiveLib.SetMultiDevAudioCh(parent.AudioOnChannel);
                    mLiveLib.SetParameter(getRealLiveCh(parent.AudioOnChannel), "audio_ch=" + parent.CurrentAudioCH);
                    LOG("MultiDevAudioMute -> mLiveLib.SetParameter(" + getRealLiveCh(parent.AudioOnChannel) + ", audio_ch=" + parent.CurrentAudioCH + "), o.URI = " + o.URI + ", devId = " + chNo + ", parent.AudioOnChannel = " + parent.AudioOnChannel);
                }

                if (DoAudioMute) {
                    mLiveLib.SetParameter(getRealLiveCh(chNo + 1), "audio_ch=" + "0");
                    LOG("MultiDevAudioMute -> mLiveLib.SetParameter(" + getRealLiveCh(chNo + 1) + ", audio_ch=0), o.URI = " + o.URI + ", devId = " + chNo);
                }

                // Marks all slots of this device as checked; once every slot is marked, the
                // empty-array replacement makes the length test skip this block.
                if (DoFlagCheck) {
                    int CheckCnt = 0;
                    for (int i = 0; i < ChildNo; i++) {
                        if (oo[i].uniqueId.equals(o.uniqueId) && !MultiDevAudioMuteFlag[i]) {
                            MultiDevAudioMuteFlag[i] = true;
                            LOG("MultiDevAudioMute -> MultiDevAudioMuteFlag[" + i + "] = true;, o.uniqueId = " + o.uniqueId + ", oo[" + i + "].uniqueId = " + oo[i].uniqueId);
                        }
                        if (MultiDevAudioMuteFlag[i]) CheckCnt++;
                    }
                    if (CheckCnt >= ChildNo) {//All dev check OK, it will never check again
                        MultiDevAudioMuteFlag = new boolean[0];
                        LOG("MultiDevAudioMute -> disable check.");
                    }
                }
            }

			mDecoder.nOutImageWidth = mLiveLib.width;
			mDecoder.nOutImageHeight = newHeight;
			// post-process flags depend on the image mode
			mDecoder.bPostProcess = (byte) (0x40 | ((mLiveLib.imageMode==1) ?  0x15 : (mLiveLib.imageMode==3 && !o.IsNVR && !o.IsMultistreamIndep) ? 0x11 : 0x10));


			// start decode and draw
			boolean bDoDecode = true;
			// When a loss or cover image is drawn instead, decoding is skipped, ret is set to 1 so
			// drawing continues, and the slot waits for a key frame.
			boolean bCoverLoss = IsCoverVLoss(true, o);

			boolean b_vloss = IsCoverVLoss(false, o);
			parent.bVLossImageDraw[chNo] = (b_vloss && !o.VlossImageSupport);
			parent.bCoverImageDraw[chNo] = (bCoverLoss && !o.VlossImageSupport && !o.SupervisorCovertUnlock);
			int ret = 0;

			if (parent.bVLossImageDraw[chNo] || parent.bCoverImageDraw[chNo])
			{
				bDoDecode = false;
				ret = 1;
				WaitForIFrame[chNo] = true;
			}

			if (bDoDecode)
				ret = mDecoder.decoderDecode(chNo, mLiveLib.bitstreamBuf, mLiveLib.buflen);

			// A negative decode result also resets the slot to wait for a key frame; other non-1
			// results just drop this frame.
			if (ret != 1)
			{
				LOG(LL.W,"~~~ DecoderDecode error -> "+ret+", devId="+chNo+" buflen="+mLiveLib.buflen+", iFrame="+mLiveLib.isIFrame);
				if (bDoDecode && ret < 0)
					WaitForIFrame[chNo] = true;

				return;
			}

			/*
			 * Live Record apply
			 */ 
			if(parent.LIVE_RECORD_SUPPORT && (parent.LiveRec[chNo] == 1 || parent.LiveRec[chNo] == 2)) 	{SetLiveRecord(chNo, true);} //TRUE为视频，FALSE为音频

			if (bDoDecode)
			{
				// Rewinds the decoded buffer so the pixel copy starts at its beginning.
				mDecoder.bitstreamBuf.position(0);
				intBuffer = mDecoder.bitstreamBuf.asIntBuffer();
				bitmapNVR[chNo].copyPixelsFromBuffer(intBuffer);//bitmap
			}

			if (M_SINGLE_CH > 0)
			{
				if (M_SINGLE_CH == (chNo+1))
				{
					parent.m_bmp = bitmapNVR[chNo];
					parent.handlerDrawBitmapNvrSingleCh.sendEmptyMessage(chNo);
				} else { Log.e("KKK", "DROP!!! DrawBitmapNvrSingleCh M_SINGLE_CH="+M_SINGLE_CH+", devId="+chNo); }
			} else if (M_CUT_PANEL >= 41 && M_CUT_PANEL <= 44) {
				parent.handlerDrawBitmapNvr4Ch.sendEmptyMessage(chNo);
			} else if (M_CUT_PANEL >= 61 && M_CUT_PANEL <= 63) {
				parent.handlerDrawBitmapNvr6Ch.sendEmptyMessage(chNo);
			} else if (M_CUT_PANEL == 91 || M_CUT_PANEL == 92) {
				parent.handlerDrawBitmapNvr9Ch.sendEmptyMessage(chNo);
			} else if (M_CUT_PANEL == 161) {
				parent.handlerDrawBitmapNvr16Ch.sendEmptyMessage(chNo);
			} else {
				LOG(LL.E, "draw bitmapNVR["+chNo+"] unknown M_SINGLE_CH="+M_SINGLE_CH+", M_CUT_PANEL="+M_CUT_PANEL);
			}

			// cover / vloss
			parent.bVCoverNVR[chNo] = (mLiveLib.coverCH > 0 && ((mLiveLib.coverCH >> (mLiveLib.subChannel-1)) & 1) > 0 && !o.SupervisorCovertUnlock);
			parent.bVLossNVR[chNo] = (mLiveLib.vlossCH > 0 && ((mLiveLib.vlossCH >> (mLiveLib.subChannel-1)) & 1) > 0);

			// snapshot to file
			if (snapshot_nvr_flag[chNo])
			{
				snapshot_nvr_flag[chNo] = false;
                eessNVR--;

				if (!parent.bVCoverNVR[chNo] && !parent.bVLossNVR[chNo]) {
					String STTTT = PelmetraLib.getMediaFilesDirPath(parent) + "/" + o.Title + "-CH" + mLiveLib.subChannel + "-" + DecFormat.format(parent.eessn) + ".jpg";
					ret = mDecoder.DecoderSaveJpg(0, STTTT, mDecoder.bitstreamBuf);

					if (ret <= 0) { setParentMessage(2002,chNo); }
					else {
						eessStr = eessStr + " #" + parent.eessn;
						parent.eessn = parent.eessn + 1;
						parent.settings.edit().putString("SNAPSHOT_COUNT", parent.eessn + "").commit();
					}
				}
				
				if (eessNVR < 1 && !eessStr.equals("")) { setParentMessage(2001,chNo); }
			}

			//record preview image timestamp
			if(parent.isSupportLivePreviewFlag[chNo] && bitmapNVR[chNo]!=null) {
				// The preview cache is refreshed at most once per SnapshotCacheTime per slot, and
				// on the first frame.
				if((captureSnapshotTime[chNo] == 0) || ((System.currentTimeMillis() - captureSnapshotTime[chNo]) > SnapshotCacheTime)){
					captureSnapshotTime[chNo] = System.currentTimeMillis();
					bitmapCacheManager.saveBitmap(mo.MDO[chNo].chNo, o.uniqueId, Bitmap.createScaledBitmap(bitmapNVR[chNo],bitmapNVR[chNo].getWidth(), bitmapNVR[chNo].getHeight(), false));
				}
			}

			if (parent.DevInfoFlag)
			{
				infoQuality[chNo] = mLiveLib.quality;
				infoServerTime[chNo] = mLiveLib.serverTime;
				infoOnlineUser[chNo] = mLiveLib.onlineUser;
				setParentMessage(1000,chNo);
			}

			if (EagleEyes.IsOemUoi && parent.bPortrait) {
				infoServerTime[chNo] = mLiveLib.serverTime;
				setParentMessage(3001,chNo);
			}

			// A device-reported frame-rate value replaces the stored one, notifies the parent, and
			// updates the cache file.
			if (o.IsSupportFrameRateControl && mLiveLib.frameratectrlFlag != 0 && mLiveLib.frameratectrlValue != o.FrameRateControlValue)
			{
				o.FrameRateControlValue = mLiveLib.frameratectrlValue;
				setParentMessage(1024,chNo);
				LiveCacheInfo.SetCacheInfo(parent, o);			/* Save Login Info to cache File */
			}

			if (parent.SingleChShowFlag) {
				setParentMessage(1002,chNo);
			}

			if (!o.IsDVR)
			{
				// A flag of 0 maps to a single space, so switching between no info and info still
				// counts as a change.
				String ipcamInfoStr = (mLiveLib.ipcamInfoFlag == 0) ? " " : mLiveLib.ipcamInfo;
				if (!ipcamInfoStr.equals(IPCamInfo))
				{
					IPCamInfo = ipcamInfoStr;
					setParentMessage(1006,chNo);
				}
			}

			cnt++;
		} catch(RuntimeException e) {
			PelmetraLib.ELog(parent, "_VideoStreamImage()", e);
		} catch (Exception e) {
			PelmetraLib.ELog(parent, "_VideoStreamImage()", e);
        }
	}

	/**
	 * Returns whether the current sub-channel is covered (CoverFlag) or has lost video. rtpCHMode
	 * 2 sends channel lists such as "1,3", which matches subChannel 3; other modes use bitmasks.
	 * Any parse error gives false.
	 */
	private boolean IsCoverVLoss(boolean CoverFlag, LiveOO o) {
		try {
			boolean result = false;

			if (mLiveLib.rtpCHMode == 2) {	//channel list given as comma separated string
				String CHStr = "";
				if (CoverFlag) {
                    CHStr = mLiveLib.coverCHStr;
                    if (!CHStr.equals("")) {
                        String[] covers = CHStr.split(",");
                        for (int i = 0; i < covers.length; i++)
                            if (Integer.parseInt(covers[i])==mLiveLib.subChannel && !o.SupervisorCovertUnlock)
                                return true;
                    }
				} else {
                    CHStr = mLiveLib.vlossCHStr;
                    if (!CHStr.equals("")) {
                        String[] covers = CHStr.split(",");
                        for (int i = 0; i < covers.length; i++)
                            if (Integer.parseInt(covers[i]) == mLiveLib.subChannel) return true;
                    }
				}
			} else {
				if (CoverFlag) {
                    result = mLiveLib.coverCH > 0 && ((mLiveLib.coverCH >> (mLiveLib.subChannel - 1)) & 1) > 0 && !o.SupervisorCovertUnlock;
                } else {
                    result = mLiveLib.vlossCH > 0 && ((mLiveLib.vlossCH >> (mLiveLib.subChannel - 1)) & 1) > 0;
                }
			}
			return result;
		} catch(Exception e) {
			return false;
		}
	}

	/**
	 * Zeroing forces the next frame of the shown slot to reallocate its bitmap.
	 */
	public void resetLibBmpWidth()
	{
		if (M_SINGLE_CH == 0) return;

		LibBmpWidth[M_SINGLE_CH-1] = 0;
		LibBmpHeight[M_SINGLE_CH-1] = 0;
		LibBmpFormat[M_SINGLE_CH-1] = 0;
	}

	/*
	 * SECTION: live record
	 */
	public void SetLiveRecord(int chNo, boolean LIVE_VIDEO_FLAG)
	{
		try
		{
			int type = (LibBmpFormat[chNo] == 4) ? 12 : 8;

			// An armed recording starts only on a key frame; on success it saves a thumbnail and
			// moves to writing.
			if (mLiveLib.isIFrame == 1 && parent.LiveRec[chNo] == 1) {
				String fileName = PelmetraLib.getMediaFilesDirPath(parent) + "/" + oo[chNo].uuid + "_" + chNo + "_" + mLiveLib.videoTimeStamp + ".mp4";
				int initResult = mDecoder.ConverterInit(chNo, mLiveLib.bitstreamBuf, mLiveLib.buflen, type, RecAudioStreamType, 80, 100, fileName);
				Log.d("KKK", "REC0: Init(" + chNo + ", " + fileName + ") -> " + initResult);

				if (initResult == 1) {
					fileName = PelmetraLib.getMediaFilesDirPath(parent) + "/" + oo[chNo].uuid + "_" + chNo + "_" + mLiveLib.videoTimeStamp + ".png";
					mDecoder.DecoderSaveJpg(chNo, fileName, mDecoder.bitstreamBuf);
					parent.LiveRec[chNo] = 2;
				}
			}

			if (parent.LiveRec[chNo] == 2) {
				int ret;
				if (LIVE_VIDEO_FLAG) {
					int ts = mLiveLib.videoTimeStamp;//Get VideoTimeStamp
					// Video frames are tagged 4097 for key frames and 4098 otherwise.
					int FrameType = (mLiveLib.isIFrame == 1) ? 4097 : 4098;

					ret = mDecoder.converterWriteFrame(chNo, mLiveLib.bitstreamBuf, mLiveLib.buflen, ts, type, mLiveLib.width, mLiveLib.height, FrameType);
					Log.v("KKK", "REC(V): Write(" + chNo + ", buf, " + mLiveLib.buflen + ", " + ts + ", " + RecVideoStreamType + ", " + mLiveLib.width + ", " + mLiveLib.height + ", " + FrameType + ") -> " + ret);
				} else {//Converter Audio
					int ts = mLiveLib.audioTimeStamp;//Get AudioTimeStamp

					ret = mDecoder.converterWriteFrame(chNo, mLiveLib.audiostreamBuf, mLiveLib.audioLen, ts, RecAudioStreamType, 0, 0, 0);

					Log.i("KKK", "REC(A): Write(" + chNo + ", buf, " + mLiveLib.audioLen + ", " + ts + ", " + RecAudioStreamType + ", " + 0 + ", " + 0 + ", " + 0 + ") -> " + ret);
				}
			} else if (parent.LiveRec[chNo] == 3) {//Close Converter
				// Ends the file, returns to idle, and shows the save result only when requested.
				int ret = mDecoder.ConverterEnd(chNo);//save to mp4
				parent.LiveRec[chNo] = 0;

				Log.d("KKK", "REC2: ConverterEnd() -> " + ret);

				if (parent.LiveRecApplyFlag) {
					String saveResult = (ret == 1) ? String.format(parent.getString(R.string.save2mediaOk), parent.getString(R.string.app_name)) : parent.getString(R.string.saveDeviceFail);
					PelmetraLib.showToast(parent, saveResult);
					parent.LiveRecApplyFlag = false;
				}

				parent.updateLiveRecordBtn();
				if (parent.LiveRecEdit) {
					parent.LiveRecordBtnShow(true);
				}
			}
		} catch (Exception e) {
			Log.e("KKK", "SetLiveRecord("+chNo+","+LIVE_VIDEO_FLAG+") e="+e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Blocks leaving the view while any slot still has a Login in flight.
	 */
	public boolean canGoBack()
	{
		for (int i=0; i<ChildNo; i++) {
			if (!HasLoginResponse[i]) {
				PelmetraLib.showToast(parent, "wait for ["+oo[i].Title+"] login response...");
				return false;
			}
		}

		return true;
	}

	public void setDeviceAudioMute(int ch)
	{
		if (ch > -1) {
			// ch 0 means the slot shown alone; a negative ch does nothing.
			int channelNo = (ch > 0) ? getRealLiveCh(ch) : getRealLiveCh();
			LOG("setDeviceAudioMute -> channelNo = " + channelNo + ", ch = " + ch + ", oo[channelNo-1].URI = " + oo[channelNo - 1].URI + ", oo[channelNo-1].Title = " + oo[channelNo - 1].Title);
			mLiveLib.SetParameter(channelNo, "audio_ch=0");
		}
	}

	public void SetAlarmOutControl(){}

	/********************* For IPCam *********************/
	public void setAudioCH(int user_ch)
	{
		mLiveLib.SetMultiDevAudioCh(parent.AudioOnChannel);
		mLiveLib.SetParameter(getRealLiveCh(parent.AudioOnChannel), "audio_ch="+parent.CurrentAudioCH);	//use AudioOnChannel
	}

    /**
     * IPCams with profiles switch profile; other IPCams switch resolution; other devices switch
     * stream source. Nothing happens in grid view.
     */
    public void setNewStreamType(String type, String prevtype) {
        if (M_SINGLE_CH == 0) return;
        if (oo[M_SINGLE_CH - 1].IsIPCam && oo[M_SINGLE_CH - 1].IsIpcamProfile) {
            oo[M_SINGLE_CH - 1].Quality = type;
            setNewProfile();
        } else {
            oo[M_SINGLE_CH - 1].HighResolution = type;
            oo[M_SINGLE_CH - 1].PrevHighResolution = prevtype;
            if (oo[M_SINGLE_CH - 1].IsIPCam)
                setNewVideoResolution();
            else setNewStreamType();
        }
    }

    private void setNewStreamType() {
        if (M_SINGLE_CH == 0) return;

        final LiveOO o = oo[M_SINGLE_CH - 1];
        String nStreamType;

        // Live/LQ map to PC, Record/HQ to RECORD, and anything else to MOBILE; the choice is saved
        // as "HighResolution&SubStreamResolution".
        if (o.HighResolution.equals("Live") || o.HighResolution.equals("LQ"))
            nStreamType = "video_source=PC";
        else if (o.HighResolution.equals("Record") || o.HighResolution.equals("HQ"))
            nStreamType = "video_source=RECORD";
        else nStreamType = "video_source=MOBILE";

        mLiveLib.SetParameter(getRealLiveCh(), nStreamType);
        LOG("new HighResolution = " + o.HighResolution + ", SetParameter => " + nStreamType);

        o.IsDVR_RecordStream = !o.IsNVR && (o.HighResolution.equals("Record") || o.HighResolution.equals("HQ"));

        if (o.IsCloud)
            PelmetraLib.UpdateCloudDeviceDataPref(parent, o, 8, o.HighResolution + "&" + o.SubStreamResolution);
        else
            PelmetraLib.UpdateDeviceDataPref(parent, o, 8, o.HighResolution + "&" + o.SubStreamResolution);

        if (AlertOverBufferSize)
        {
            // Re-arms the over-buffer alert 5 s after the change, on its own thread.
            new Thread(new Runnable(){//delay set
                public void run() {
                    try {
                        Thread.sleep(5000);
                        AlertOverBufferSize = false;
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    private void setNewVideoResolution() {
        final LiveOO o = oo[M_SINGLE_CH - 1];

        String from = "resolution=" + o.HighResolution;
        mLiveLib.SetParameter(getRealLiveCh(), from);
        LOG("new HighResolution = " + o.HighResolution + ", SetParameter => " + from);
        PelmetraLib.UpdateDeviceDataPref(parent, o, 8, o.HighResolution);
    }

    private void setNewProfile() {
        final LiveOO o = oo[M_SINGLE_CH - 1];

        // Quality must parse as an integer. Example: Quality "1" gives IpcamProfileUse 2, and the
        // toast shows description index 1 when the array is long enough.
        o.IpcamProfileUse = Integer.parseInt(o.Quality) + 1;

        String APPProfileMode = (parent.isHighResolution) ? "profile=1" : o.APPProfileMode.equals("1") ? "profile=2" : "profile=3";

        LOG(LL.V, "new IpcamProfileUse = " + o.IpcamProfileUse + ", SetParameter => " + APPProfileMode);
        mLiveLib.SetParameter(getRealLiveCh(), APPProfileMode);

        PelmetraLib.UpdateDeviceDataPref(parent, o, 9, o.Quality);

        if (o.IPCamProfileDescArr != null && o.IPCamProfileDescArr.length >= o.IpcamProfileUse) {
            PelmetraLib.showToast(parent, o.IPCamProfileDescArr[o.IpcamProfileUse - 1]);
        }

    }

    /**
     * Zeroes the buddy time, closes the tunnel and removes the slot from polling.
     */
    public void disconnectNATT(int chNo)
    {
        if(noo[chNo] != null) {
            noo[chNo].BuddyRemainingTime = 0;
            disConnNatt(noo[chNo].uuid);
            noo[chNo] = null;
        }
    }

    public void SetFrameRateControl()
	{
		try
		{
			// Asks for ON when the stored value is 0 and OFF otherwise; exceptions are ignored.
			String s1 = "FrameRateCtrl="+((oo[M_SINGLE_CH-1].FrameRateControlValue == 0) ? "ON" : "OFF");
			mLiveLib.SetParameter(getRealLiveCh(), s1);
		}
		catch(Exception e){}
	}

	/**
	 * NVR paths switch to an ROI resolution while ePTZ is on, saving the current one first, and
	 * restore it when it goes off. Resolution-independent IPCams use ROI_VGA unless at QVGA; other
	 * devices use ROI_MOBILE.
	 */
	public void setEPTZ()
	{
		final LiveOO o = oo[M_SINGLE_CH-1];

		String from = "";

		if (o.IsGoNvr)
		{
			String s = "nvr_ch=" + parent.getChannelNo(M_SINGLE_CH-1) + "&video_path=direct";

			if(parent.ePTZ_On) {
				if (o.HighResolution.equals("Live") || o.HighResolution.equals("Record"))
					s += "&Resolution=ROI_VGA";
				else
					s += "&Resolution=ROI_QVGA";

				SaveCurrentResolution();
			}
			else s += "&Resolution="+NvrOrgResolution;
			from = s;
		}
		else if (o.IsIpcamResolutionIndependent)
		{
            if (parent.ePTZ_On) {
                if (!o.HighResolution.equals("QVGA")){
                    from = "&Resolution=ROI_VGA";
                }else{
                    from = "&Resolution=ROI_QVGA";
				}
            } else {
                from = "Resolution=" + o.HighResolution;
            }
		}
		else from = "Resolution=ROI_MOBILE";

		LOG(LL.D, "setEPTZ() SetParameter=> "+from);
		mLiveLib.SetParameter(getRealLiveCh(), from);
	}

	/**
	 * Maps the current stream size to a resolution name; sizes other than 640x480, 1280x720 and
	 * 1280x1024 fall back to QVGA.
	 */
	private void SaveCurrentResolution() {
		String resolution="QVGA";
		int width = mLiveLib.width;
		int height = mLiveLib.height;

		if (width == 640 && height == 480)
			resolution = "VGA";
		else if (width == 1280 && height == 720)
			resolution = "HD720P";
		else if (width == 1280 && height == 1024)
			resolution = "SXGA";

		LOG(LL.V, "SaveCurrentResolution => "+resolution);
		NvrOrgResolution = resolution;
	}

	public void setEZumCGI(String EZumCGI)
	{
		int chNo = M_SINGLE_CH-1;
		mLiveTask.SetEZumTask(chNo, EZumCGI);
	}

	public void SetPtzButton(int type, int action)
	{
		int chNo = M_SINGLE_CH-1;
		mLiveTask.SetPtzButtonTask(chNo, type, action);
	}

	/**
	 * Every one of the 16 slots drops frames until its next key frame.
	 */
	public void WaitForIFrame() {
		try {
			for (int i = 0; i < WaitForIFrame.length; i++)
				WaitForIFrame[i] = true;
		} catch (Exception e) {
			LOG(LL.E, "mLive WaitForIFrame() E=" + e.toString());
			e.printStackTrace();
		}
	}
}
