/*
 * Logs in to the devices of a multi-device live view, reads their capabilities from the login
 * reply and from Capability.cgi, and sends PTZ, IR, LED, shutter, alarm-out, DPTZ and face-detect
 * requests over HTTP. Devices are LiveOO objects fetched through the TaskCallback. Each stage ends
 * with cb._setTask(device, object, mode), where the mode number tells the owner which stage
 * finished. Network work runs on plain threads or on AsyncTasks started through
 * PelmetraLib.executeAsyncTask. Results are applied to the LiveOO in handlers or in onPostExecute.
 * The usual chain is a login (ParseLogin or the NATT try) followed by CapabilityTask; for
 * redirected NVR channels, NvrCapabilityTask runs and then GetNvrStatusTask.
 */
package com.pelmetra.wguard;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelmetra.widget.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class LiveViewMultiDev_LiveTask implements TypeDefine
{
    /* Lock */
    public boolean NATT_LOCK = false;  /* NATT locker */
    /**
     * Set back to false whenever a login or capability sequence ends: in StartLogin,
     * showOldMpeg4Dvr, CapabilityTask with a reply, the lite IPC login callback and failLoginCgi.
     * A caller that raises it depends on one of these paths to lower it.
     */
    public boolean CGI_LOCK = false;  /* CGI locker */

    /* global variable */
    private int deviceId = 0;
    /**
     * Device index for the login path that takes no index argument. ParseLogin(-1, ...),
     * StartLogin, failLoginCgi and showOldMpeg4Dvr all report against it.
     */
    private int nattDevId = 0;
    /**
     * Device object for the single-device login path; tryLoginHandler, StartLogin and
     * showOldMpeg4Dvr read and update it.
     */
    private LiveOO mLiveOO;
    private LiveOO mLiveOOSecond;
    /**
     * Loop flags for the polling thread in GetLoginInfoTask. TryStartFlag keeps it sending message
     * 1 until tryLoginHandler sees CanStartTry. TryLoginFlag mirrors IsTrying. TriedLoginFlag lets
     * StartLogin run only once per attempt.
     */
    private boolean TryStartFlag = true;
    private boolean TryNattStartFlag = true;
    private boolean TryLoginFlag = true;
    private boolean TryNattLoginFlag = true;
    /**
     * Product-ID-Minor from the most recent ParseLogin pass. The per-channel checks in ParseLogin
     * and in showOldMpeg4Dvr read it.
     */
    private String myPID = "";
    /**
     * Set by ParseLogin from Stream-Format=MULTI. CapabilityTask reads it to withhold face
     * detection, so the last parsed login decides it for every device whose capabilities are read
     * afterwards.
     */
    private boolean MultiStreamFlag = true;
    private boolean TriedLoginFlag = false;
    /**
     * NATT login attempts keyed by LiveOO.uniqueId. GetTryNattLoginTask2 puts entries, and its
     * watcher thread reads them inside synchronized(this); waitBroadcastHandler starts all entries
     * once a broadcast wait ends. A second attempt for the same uniqueId replaces the first in the
     * map.
     */
    HashMap<String, TryLogin> mTryLoginList = new HashMap<String, TryLogin>();
    /**
     * 1-based channel numbers that share one login, as returned by cb.getComboChannel; ParseLogin
     * subtracts 1 from each to get a LiveOO index.
     */
    ArrayList<Integer> mComboChannel;

    /* Object */
    private TryLogin mTryLogin;

    /* Interface */
    public TaskCallback cb;

    /* android data */
    private Context mContext;

    /**
     * True while a background thread waits for the device broadcast to finish. It is volatile
     * because the wait thread and the watcher threads read it while the main-looper handler clears
     * it. While it is true, new NATT attempts are only queued in mTryLoginList, not started.
     */
    private volatile boolean isWaitBroadcast = false;
    /**
     * Bound to the main looper, so TryLogin.StartTry runs there whichever thread posts the
     * message. The broadcast wait thread posts here once, and every queued attempt then starts at
     * the same time.
     */
    Handler waitBroadcastHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message m)
        {
            // Cleared before the queued attempts start, so any later GetTryNattLoginTask2 call
            // starts its own attempt directly instead of queuing it.
            isWaitBroadcast  = false;
            /* start try login */
            for( TryLogin t : mTryLoginList.values() ) {
	            t.StartTry();
            }
        }
    };

    /**
     * The owner's view of the devices. getLiveOO takes 0-based indexes, while getComboChannel
     * returns 1-based channel numbers. _setTask receives the result of each stage together with a
     * mode number. getParent and setParent exchange values by numeric key; for example, 201, 202
     * and 203 carry shutter, IR intensity and LED levels back to the owner.
     */
    public interface TaskCallback
    {
        public LiveOO getLiveOO(int index);
        public boolean getFlag(int ch);
        public int getParent(int ch);
        public void setParent(int ch, String str);
        public void _setTask(int dev, LiveOO obj, int mode);
        public int getChannelNo();
        public int getChannelNo(int nvrChannelNo);
        public ArrayList<Integer> getComboChannel(int devId);
    }

    /**
     * Constructor
     * @param context
     */
    public LiveViewMultiDev_LiveTask(Context context,  TaskCallback cb)
    {
        LOG(LL.V, "new LiveViewMultiDev_LiveTask()");
        this.mContext = context;
        this.cb       = cb;
        // The lock starts released. Field handlers created with new Handler() bind to the looper
        // of the thread running this constructor, so the object must be built on a thread that has
        // a looper.
        CGI_LOCK      = false;
    }

    /**
     * LOG utility
     * @param fmt
     * @param message
     */
    private void LOG(LL fmt, String message)
    {
        // Both overloads log under the same fixed tag; the one-argument form logs at LL.D.
        PelmetraLib.LOG(fmt, "MyLive_LiveTask", message);
    }

    /**
     * LOG utility
     * @param message
     */
    private void LOG(String message)
    {
        PelmetraLib.LOG(LL.D, "MyLive_LiveTask", message);
    }

    public void GetTryNattLoginTask(int devId) {
    }


    /**
     * Receives the outcome posted by the watcher thread in GetTryNattLoginTask2: the Bundle holds
     * the device index under devid, and obj holds the LiveOO. Message 3 (failure, with the HTTP
     * code in arg1) shows an error toast and reports mode 2 with a null object. Message 4
     * (success) reports mode 1 with the updated object. Any other what value is ignored.
     */
    Handler tryNattLoginHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 3: /* error */
                case 4: /* done */
                    int devId = msg.getData().getInt("devid");
                    LiveOO liveOO = (msg.obj!=null) ? (LiveOO) msg.obj : null;
                    if( msg.what==3 ) {
                        PelmetraLib.showToastHttpErrCode(mContext, liveOO, msg.arg1);
                        cb._setTask(devId, null, 2);
                    }
                    else {
                        cb._setTask(devId, liveOO, 1);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * IP CAM Login Get Task
     * @return boolean
     */
    public boolean GetLoginInfoTask(int devId)
    {
        // Handles only lite IPC devices: for any other LiveOO it returns false at once and starts
        // nothing. For a lite IPC device it returns true immediately, and the outcome arrives
        // later through the TryLiteIPCLogin callback.
        LiveOO liveOO = cb.getLiveOO(devId);
        if( !liveOO.isPelmetraLiteIPCFlag ) {
        	return false;
        }
        if( liveOO.isPelmetraLiteIPCFlag ) {
            new Thread( new Runnable() {
                @Override
                public void run() {
                    try {
                        // A LinkedHashMap keeps the requests in insertion order: ipcLogin,
                        // getMediaStreamConfig, getNetworkConfig, getSystemVersionInfo.
                        LinkedHashMap CGIList = new LinkedHashMap();
                        CGIList.put("ipcLogin", "");
                        CGIList.put("getMediaStreamConfig", "");
                        CGIList.put("getNetworkConfig", "");
                        CGIList.put("getSystemVersionInfo", "");
                        new TryLiteIPCLogin(mContext, liveOO, CGIList, new TryLiteIPCLoginCallBack() {
                            @Override
                            public void tryLoginComplete(LinkedHashMap<String, String> map) {
                                // Success needs the ipcLogin_Code entry to parse as 200. In that
                                // case updateLiteIPCResponseInfo copies the replies into the
                                // LiveOO before mode 0 is reported. Any other code goes through
                                // failLoginCgi, which reports mode 5 for deviceId. The lock is
                                // released on both paths.
                                if( Integer.parseInt(map.get("ipcLogin_Code"))==200 ) {
                                    PelmetraLib.updateLiteIPCResponseInfo(CGIList, map, liveOO);
        			                cb._setTask(devId, liveOO, 0);
                                }
                                else {
                                	failLoginCgi();
                                }
                                CGI_LOCK = false;
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }, Integer.toString(devId)).start();
        }
        else {
	        TryStartFlag = true;
	        TryLoginFlag = true;
	        TriedLoginFlag = false;
	        new Thread( new Runnable() {
	            @Override
	            public void run() {
	                try {
	                    // && binds tighter than ||, so the cached reply is reused (message 3) only
	                    // when all of these hold: the device is QR-code or cloud, NATT already
	                    // succeeded, the URI contains the loopback address, and loginInfoStr is
	                    // not empty. Otherwise a fresh TryLogin runs.
	                    if( !liveOO.IsQRCode && !liveOO.IsCloud || !liveOO.nattTryOK || !liveOO.URI.contains("127.0.0.1")|| liveOO.loginInfoStr.length()<=0 ) {
		                    tryLoginHandler.sendEmptyMessage(0); 	/* create object */
		                    // Message 1 asks tryLoginHandler to test CanStartTry, and the handler
		                    // clears TryStartFlag once it may start, which ends this 20 ms loop.
		                    // The next loop waits out the attempt before message 2 hands the
		                    // response over.
		                    while( TryStartFlag ) {
		                        tryLoginHandler.sendEmptyMessage(1); 	/* start to try login */
		                        Thread.sleep(20);
		                    }
		                    while( mTryLogin.IsTrying() ) {
		                        try {
		                            Thread.sleep(20);
		                        }
		                        catch (InterruptedException e) {
		                        }
		                    }
		                    tryLoginHandler.sendEmptyMessage(2); 	/* try login done */
	                    }
	                    else {
	                        TryStartFlag = false;
		                    tryLoginHandler.sendEmptyMessage(3); 	/* try login done */
	                    }
	                } catch (Exception e) {
	                }
	            }
	        }).start();
        }
        return true;
    }

    /**
     * Runs the single-device TryLogin in steps posted by the polling thread. Step 0 creates and
     * starts a direct-IP-only attempt for mLiveOO. Step 1 records whether it may start. Step 2
     * passes the response to StartLogin once the attempt has stopped. Step 3 feeds the cached
     * login reply with code 200 instead.
     */
    Handler tryLoginHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0: /* create */
                    LOG(LL.I, "tryLoginHandler new TryLogin()... URI=" + mLiveOO.URI);
                    mTryLogin = new TryLogin(mContext, mLiveOO, null);
                    mTryLogin.TryNATT = false;
                    mTryLogin.TryDirectIP = true; /* need to try */
                    mTryLogin.StartTry();
                    break;
                case 1: /* Start Login */
                    TryStartFlag = !mTryLogin.CanStartTry();
                    break;
                case 2: /* Try Login Complete */
                    TryLoginFlag = mTryLogin.IsTrying();
                    // TriedLoginFlag keeps a second message 2 from starting StartLogin again for
                    // the same attempt.
                    if ( !TryLoginFlag && !TriedLoginFlag ) {
                        TriedLoginFlag = true;
                        StartLogin(mTryLogin.GetResponseCode(), mTryLogin.GetResponseString());
                    }
                    break;
                case 3: /* use the cached login information */
                    TryLoginFlag = false;
                    TriedLoginFlag = true;
                    StartLogin(200, mLiveOO.loginInfoStr); /* go next */
                    break;
            }
            super.handleMessage(msg);
        }
    };
	
	public void GetTryNattLoginTask2(int devId) {
        LiveOO liveOO = cb.getLiveOO(devId);
		// NATT is tried only for QR-code or cloud devices; other devices still get an attempt,
		// just without NATT. nattDevId carries devId so the watcher thread can report the result
		// for the right device.
		TryLogin t = new TryLogin(mContext, liveOO, null);
		t.isMultiConn = true;
		t.nattDevId   = devId;
		if( liveOO.IsQRCode || liveOO.IsCloud ) {
			t.TryNATT = true;
		}
		else {
			t.TryNATT = false;
		}
	    // The entry is stored before any attempt or thread starts, so the watcher thread below
	    // finds it under its own name.
	    synchronized( LiveViewMultiDev_LiveTask.this ) {
    		mTryLoginList.put(liveOO.uniqueId, t);
	    }
        // If the device broadcast is running over Wi-Fi and no one is waiting yet, this call
        // becomes the waiter: a thread polls every 200 ms until broadcasting stops, then the
        // main-looper handler starts all queued attempts. A call made while another is already
        // waiting only queues its attempt. With no broadcast, the attempt starts at once.
        if( PelmetraLib.isWiFiUsing && DeviceList.mBroadcastDevice!=null && DeviceList.mBroadcastDevice.isPelmetraBroadcasting() && !isWaitBroadcast ) {
            isWaitBroadcast = true;
            new Thread( new Runnable() {
                @Override
                public void run() {
                    try {
                        if( PelmetraLib.isWiFiUsing && DeviceList.mBroadcastDevice!=null ) {
                            while( DeviceList.mBroadcastDevice.isPelmetraBroadcasting() ) {
                                Thread.sleep(200);
                            }
                        }
                        // Also sent when the Wi-Fi or broadcast-device check no longer holds, so
                        // queued attempts are not left waiting.
                        waitBroadcastHandler.sendEmptyMessage(0);
                    } catch(Exception e) {
                        LOG(LL.E, "ERROR=" + e.toString());
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        else if( !isWaitBroadcast ) {
			t.StartTry();
        }

		/* wait for the login result, thread name is the unique ID */
        new Thread( new Runnable() {
            @Override
            public void run() {
            	try {
            		TryLogin t = null;
            		synchronized( LiveViewMultiDev_LiveTask.this ) {
                		// The thread's name is liveOO.uniqueId, which is how it finds its own
                		// TryLogin in the map. It then polls every 200 ms until no broadcast wait
                		// is pending and the attempt has stopped.
                		t = mTryLoginList.get(Thread.currentThread().getName());
            		}
					while( isWaitBroadcast || t.IsTrying()) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException ex) {
						}
					}
					LOG("Wait TryLogin -> devId=" + t.nattDevId);
					int responseCode = t.GetResponseCode();
					LiveOO liveOO = t.GetLiveOO();
                    Message msg;
					// On 200, the firmware version from the reply is written to every combo
					// channel of this device (channel numbers are 1-based, hence index - 1), and
					// the full reply is cached in loginInfoStr.
					if (responseCode == 200) {
						liveOO.nattTryOK = true;
						String responseStr = t.GetResponseString();
						ArrayList<Integer> comboCh = cb.getComboChannel(t.nattDevId);

						for (int i = 0; i < comboCh.size(); i++) {
							int index = comboCh.get(i);
							cb.getLiveOO(index - 1).FwVersion  = PelmetraLib.getCgiVal(responseStr, "Firmware-Version=");
						}
						liveOO.loginInfoStr = t.GetResponseString();
						msg = tryNattLoginHandler.obtainMessage();
						msg.what = 4;
					}
					else {
						// On failure, the TryLogin response code goes in arg1 so the handler can
						// show the matching HTTP error.
						msg = tryNattLoginHandler.obtainMessage();
						msg.what = 3;
						msg.arg1 = responseCode;
					}
                    if( msg!=null ) {
                        Bundle data = new Bundle();
                        data.putInt("devid", t.nattDevId);
                        msg.setData(data);
                        msg.obj = liveOO;
						tryNattLoginHandler.sendMessage(msg);
                    }
            	}
            	catch(Exception e) {
            	}
            }
        }, liveOO.uniqueId).start();
	}
    
    public void SetEZumTask(int devId, String ezumStr)
    {
    	// The device index travels as text because SetEZumCGITask takes String parameters. ezumStr
    	// is appended to the DVR.cgi ezum query unchanged, so it must already be in query form.
    	PelmetraLib.executeAsyncTask(new SetEZumCGITask(), new String[] {devId+"", ezumStr});
    }
    
    private class  SetEZumCGITask extends AsyncTask<String, Integer, String> 
    {
        @Override
        protected String doInBackground(String... params)
        {
            try {
                // params[0] is the device index as text and params[1] is the query tail. A
                // non-numeric index or a failed request returns null, which onPostExecute only
                // logs.
                int index   = Integer.parseInt(params[0]);
                LiveOO o    = cb.getLiveOO(index);

                String uri = "http://" + o.URI + "/cgi-bin/supervisor/DVR.cgi?action=ezum&" + params[1];
                LOG(LL.V, "uriAPI="+uri);
                String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);

                return strResult;
            }
            catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            LOG(LL.I, "strResult="+result);
        }
    }
    
    public void GetDvrCapability(int devId)
    {
        // DvrCapabilityTask reads the current channel's ezum setting and reports mode 6.
        PelmetraLib.executeAsyncTask(new DvrCapabilityTask(), new Integer[] {devId});
    }

    
    public void GetNvrCapability(int devId)
    {
        // When this finishes, it chains GetNvrStatusTask, so the owner sees mode 3 and then mode 4
        // for the same device.
        PelmetraLib.executeAsyncTask(new NvrCapabilityTask(), new Integer[] {devId});
    }
    
    /**
     * StartLogin
     * @param responseCode code
     * @param responseStr string
     */
	private void StartLogin(int responseCode, String responseStr)
    {
        // Code 200 parses the reply for deviceId through ParseLogin(-1, ...). Any other code shows
        // an HTTP error toast (except for QR-code devices) and reports mode 5 through
        // failLoginCgi. Either way the lock is released and mode 7 follows, after whatever the
        // parse or the failure already reported.
        if( responseCode==200 ) {
            ParseLogin(-1, responseStr);
        }
        else {
    		if( !mLiveOO.IsQRCode ) {
    			PelmetraLib.showToastHttpErr(mContext, mLiveOO);
    		}
            failLoginCgi();
        }
        CGI_LOCK = false;
        cb._setTask(deviceId, mLiveOO, 7);
    }
    
    /**
     * parse login CGIs
     * @param devId device ID
     * @param loginInfoStr login information string
     * @return boolean
     */
    public boolean ParseLogin(int devId, String loginInfoStr)
    {
          // Applies one login reply to every channel that shares the login, and treats devId -1 as
          // the deviceId field. A null reply returns false, and with -1 it also reports mode 5.
          // Returns true once the loop ends; an exception in any step is logged and gives false.
          try {
        	  if( loginInfoStr==null ) {
        		  if( devId == -1 ) {
        			  failLoginCgi();
        		  }
        		  return false;
        	  }
              if( devId == -1 ) {
                  mComboChannel = cb.getComboChannel(deviceId);
                  devId = deviceId;
              }
              else {
                  mComboChannel = cb.getComboChannel(devId);
              }
              String firstQRCodeUriStr = "";
              // Each combo channel number is 1-based, so channel 3 maps to LiveOO index 2. For
              // QR-code devices with several combo channels, the first channel's URI is copied
              // onto the later ones.
              for( int i=0; i < mComboChannel.size(); i++ ) {
                  int index = mComboChannel.get(i) - 1;
                  LiveOO  o = cb.getLiveOO(index);
                  if( o.IsQRCode && (mComboChannel.size()>1) ) {
                     if( i==0 ) {
                         firstQRCodeUriStr = o.URI;
                     }
                     else {
                         o.URI = firstQRCodeUriStr;
                     }
                  }
                  
                  // PrepareLoginCgiInfo returns the object to use, so o is reassigned before any
                  // flag is set on it.
                  o = LiveCacheInfoPrepare.PrepareLoginCgiInfo(o, loginInfoStr);
                  if( o.IsIPCam ) {
                      o.IsIpcamProfile = true;
                  }
    
                  /* check supervisor, product_ID ...etc information */
                  String UserLevelStr = PelmetraLib.getCgiValWithDefault(loginInfoStr, "User-Level=", "GUEST"); /* default GUEST */
                  String LifeTimeStr  = PelmetraLib.getCgiValWithDefault(loginInfoStr, "Life-Time=", "INFINITE"); /* default Infinite */
                  o.SuperFlag    = PelmetraLib.IsSupervisor(UserLevelStr);
                  o.GuestFlag    = UserLevelStr.equals("GUEST");
                  o.LifeTime     = PelmetraLib.GetLifeTime(LifeTimeStr);
                  
                  String ProductIDStr         = PelmetraLib.getCgiVal(loginInfoStr, "Product-ID=");
                  o.ProductIdMinor = myPID         = PelmetraLib.getCgiVal(loginInfoStr, "Product-ID-Minor=");
                  // IsNVR needs Product-ID NVR and a minor ID that isDvrDepDevice rejects. IsDVR
                  // below is broader: it is true when the product name contains DVR or NVR, or
                  // when the product ID is nvr in any case. So every object that gets IsNVR also
                  // gets IsDVR.
                  o.IsNVR                     = (ProductIDStr.equals("NVR") && !PelmetraLib.isDvrDepDevice(myPID)); /* NVR */
                  o.Is80X                     = (ProductIDStr.equals("35X"));
                  o.IsNvrBox                  = myPID.equals("MT7628");
                  o.FwVersion                 = PelmetraLib.getCgiVal(loginInfoStr, "Firmware-Version=");
    
                  
                  String ProductNameStr       = PelmetraLib.getCgiVal(loginInfoStr, "Product-Name=").toUpperCase(Locale.US);
                  o.IsDVR                     = (ProductNameStr.indexOf("DVR")!=-1) || (ProductNameStr.indexOf("NVR")!=-1) || ProductIDStr.toLowerCase(Locale.getDefault()).equals("nvr");
                  o.IsHybrid                  = (ProductNameStr.indexOf("HYBRID")!=-1);
                  String RTSP_Path            = PelmetraLib.getCgiVal(loginInfoStr, "RTSP-Path=");
                  // Needs both HYBRID in the product name and an RTSP-Path of exactly live/video.
                  o.IsHybridGoNvrRtspPath     = (o.IsHybrid && RTSP_Path.equals("live/video"));
                  o.IsDVR_DepSetCh            = PelmetraLib.isDvrDepSetChDevice(myPID);

                  // IVS and the rule engine as LiveViewMobile_Live reads them from the login reply
                  int NewCapValue = PelmetraLib.GetCapabilityValue(PelmetraLib.getCgiVal(loginInfoStr, "NewCapabilities="));
                  // Bit 0x8000 of NewCapabilities turns the rule engine on, but only for
                  // supervisors. For example, a value of 0x88000 gives a supervisor the rule
                  // engine and, for an NVR, turns IVS off, because bit 0x80000 is also set.
                  o.IsSupportRuleEngine = (NewCapValue&0x8000) > 0 && o.SuperFlag;
                  // IVS is decided only for supervisor or power-user sessions. The source is
                  // chosen by device kind, in this order: the AI statistics list, the IP camera
                  // Properties-Option, the NVR capability bit, then DVR Capability bit 0x20. Other
                  // sessions keep the earlier IsSupportIVS value.
                  if( o.SuperFlag || o.PowerUserFlag ) {
                      if( o.IsSupportAI )
                          o.IsSupportIVS = o.AIPbListStatistics.contains("INFLOW-PEOPLE_IN") || o.AIPbListStatistics.contains("OUTFLOW-PEOPLE_OUT");
                      else if( o.IsIPCam )
                          o.IsSupportIVS = PelmetraLib.getCgiVal(loginInfoStr, "Properties-Option=").toLowerCase(Locale.getDefault()).contains("ivs");
                      else if( o.IsNVR )
                          o.IsSupportIVS = (NewCapValue&0x80000) == 0;
                      else if( o.IsDVR )
                          o.IsSupportIVS = (PelmetraLib.GetCapabilityValue(PelmetraLib.getCgiVal(loginInfoStr, "Capability=")) & 0x20) > 0;
                  }
                  
                  // Covert unlock needs a supervisor and Supervisor-Covert-Unlock=ON, except that
                  // minor product ID 8287 turns it on for any user level.
                  String SupervisorCovertUnlockStr = PelmetraLib.getCgiValWithDefault(loginInfoStr, "Supervisor-Covert-Unlock=", "OFF");
                  o.SupervisorCovertUnlock = (o.SuperFlag && SupervisorCovertUnlockStr.equals("ON"));
                  if( myPID.equals("8287") ) {
                      o.SupervisorCovertUnlock = true;
                  }
                  
                  String VlossImageSupportStr = PelmetraLib.getCgiValWithDefault(loginInfoStr, "VlossImageSupport=", "NO");
                  o.VlossImageSupport = VlossImageSupportStr.equals("YES");
                  
                  
                  // A short name that contains V_Multistream together with V_full_Indep or V_Indep
                  // sets Is4CH and IsMultistreamIndep; otherwise the DVR 793 check decides Is4CH.
                  // Is4CH is later kept only when Video-NbrOfSources is 4, so the same name with 8
                  // sources ends with Is4CH false.
                  String ProductShortName   = PelmetraLib.getCgiVal(loginInfoStr, "Product-ShortName=");
                  boolean MultiStreamShortName = (!ProductShortName.equals("") && ((ProductShortName.indexOf("V_full_Indep")!=-1) || (ProductShortName.indexOf("V_Indep")!=-1))) ? true : false;
                  boolean IsDvr793 = false;
                  if( !ProductShortName.equals("") && (ProductShortName.indexOf("V_Multistream")!=-1) && MultiStreamShortName ) {
                      o.Is4CH = true;
                      o.IsMultistreamIndep = true;
                  }
                  else {
                      IsDvr793 = PelmetraLib.isDvr793Device(myPID);
                      o.Is4CH = IsDvr793;
                  }
                  // True for NVRs, DVR 793 devices, and multistream-independent devices whose
                  // DvrNetIndep is not the text false.
                  o.IsIndep                   = (o.IsNVR || IsDvr793 || (o.IsMultistreamIndep && !o.DvrNetIndep.equals("false")) );
                  o.IsOldDvrChIndep           = (MultiStreamShortName && PelmetraLib.isOldDvrChIndep(myPID));

                  // Evaluated before ProductShortName and WebServerID are overwritten, so it is
                  // true when either of them had no earlier value. Only then is live-preview
                  // support computed, and only if it is not already true.
                  boolean ForceUdateWebServerID = ((!o.ProductShortName.equals("")) && (o.WebServerID!=0)) ? false : true;
                  o.ProductShortName = ProductShortName;
                  o.WebServerID = PelmetraLib.getServerID(loginInfoStr);
                  String vin                  = PelmetraLib.getCgiValWithDefault(loginInfoStr, "Video-NbrOfSources=", ""); /* default empty */
                  String ain                  = PelmetraLib.getCgiValWithDefault(loginInfoStr, "Audio-NbrOfSources=", ""); /* default empty */
                  // vin is parsed first, so a non-numeric vin throws before ain is read and leaves
                  // both channel counts unchanged.
                  try {
                	  if( !vin.equals("") ) {
	                      o.VideoChNum = Integer.parseInt( vin, 10);
	                      o.Is4CH = ( o.Is4CH && (o.VideoChNum==4) ) ? true : false;
	                  }
                      if( !ain.equals("") ) {
	                      o.AudioChNum = Integer.parseInt( ain, 10);
                      }
                  }
                  catch (Exception e) {
                  }
                  
                  if( ForceUdateWebServerID && (!o.isSupportLivePreviewFlag) ) {
                      o.isSupportLivePreviewFlag = PelmetraLib.isSupportLivePreview(o);
                  }
                  
                  String StreamForamtStr = PelmetraLib.getCgiVal(loginInfoStr, "Stream-Format=");
                  MultiStreamFlag = StreamForamtStr.equals("MULTI");
                  
                  String RecordPathSupportStr = PelmetraLib.getCgiVal(loginInfoStr, "RecordPathSupport=");
                  String RecordStreamSupportStr = PelmetraLib.getCgiVal(loginInfoStr, "RecordStreamSupport=");
                  String SupportRateControlChangeStr = PelmetraLib.getCgiVal(loginInfoStr, "SupportRateControlChange=");
                  String AlarmOutControlStr   = PelmetraLib.getCgiVal(loginInfoStr, "AlarmOutControl=");
                  String AudioMuteSupportStr  = PelmetraLib.getCgiVal(loginInfoStr, "AudioMuteSupport=");
    
                  String RTSP_Playback        = PelmetraLib.getCgiVal(loginInfoStr, "RTSP-Path-Playback=");
                  String DefaultMultiStream   = PelmetraLib.getCgiVal(loginInfoStr, "DefaultMultiStream=");
                  
                  o.IsSupportRecordPath       = RecordPathSupportStr.equals("YES") ? true:false;
                  o.IsSupportLiveStream       = RecordStreamSupportStr.equals("YES") ? true:false;
                  // Needs record-path support, a non-NVR device, and a HighResolution of Record or
                  // HQ already set on the object.
                  o.IsDVR_RecordStream        = (RecordPathSupportStr.equals("YES") && !o.IsNVR) && ( o.HighResolution.equals("Record") || o.HighResolution.equals("HQ") ) ? true:false;
                  
                  o.IsSupportFrameRateControl = SupportRateControlChangeStr.equals("YES") ? true:false;
                  o.IsSupportAlarmOutControl  = AlarmOutControlStr.equals("YES") ? true:false;
                  o.IsSupportAudioMute        = AudioMuteSupportStr.equals("YES") ? true:false;
                  o.IsSupportRtspPlayback     = (RTSP_Playback.equals("playback/video"));
                  o.IsSupportNvrStream        = !DefaultMultiStream.equals("");
                  
                  String BUILDDATE            = PelmetraLib.getCgiValWithDefault(loginInfoStr, "BUILDDATE=", "");
                  // For DVRs and NVRs, the part of BUILDDATE before the first dash becomes
                  // BuildDate. DateUtils.isDate2Bigger compares it with 20190101, and a true
                  // result turns on IsSupportPTZCgi.
                  if( !BUILDDATE.equals("") && (o.IsNVR || o.IsDVR) ) {
                      String NVR_Date = BUILDDATE.split("-")[0];
                      if( DateUtils.isDate2Bigger("20190101", NVR_Date) ) {
                          o.IsSupportPTZCgi = true; /* DVR/NVR support PTZ Cgi */
                      }
                      o.BuildDate = NVR_Date;
                  }
                  
                  o.APPProfileMode = PelmetraLib.getCgiValWithDefault(loginInfoStr, "APP-Profile-Mode=", "");
                  // APP-Profile-Mode 1 forces profile 2 and quality 1; CapabilityTask's rule of
                  // Quality + 1 gives the same profile 2.
                  if( o.APPProfileMode.equals("1") ) {
                      o.IpcamProfileUse = 2;
                      o.Quality = "1";
                  }
                  
                  // Only the combo channel whose 0-based index equals devId finishes the login;
                  // for example, devId 2 with combo channels [3, 4] finishes on channel 3. An old
                  // MPEG4 DVR gets fixed format, channel counts and buttons and reports mode 0 at
                  // once. Any other device starts CapabilityTask and reports mode 0 now, unless it
                  // is an IP camera whose IsIpcamProfile is false.
                  if (index==devId){
    
                      if( PelmetraLib.isOldMpeg4Dvr(ProductNameStr, myPID) )
                      {
                		  o.IsOldMpeg4Dvr = true;
                          o.VideoFormat = "mpeg4";
                          o.VideoChNum = PelmetraLib.getOldDvrCH(myPID);
                          o.AudioChNum = PelmetraLib.getOldDvrAudioCH(myPID);
                          o.BBarBtnDispArr = BBarBtnDispArr_OldMpeg4;
                          o.IsDVR = true;
                          cb._setTask(devId, o, 0);
                      }
                      else
                      {
                          /* get Capability */
                          PelmetraLib.executeAsyncTask(new CapabilityTask(), new Integer[] {devId});
                          if (!o.IsIPCam || o.IsIpcamProfile)
                        	  cb._setTask(devId, o, 0); /* set done */
                      }
                  }
              }

          } catch(Exception e) {
	          LOG(LL.E, "ParseLogin() error=" + e);
              e.printStackTrace();
              return false;
          }
          
          return true;
    }
    
    /* show Old MPEG4 model */
    private void showOldMpeg4Dvr()
    {
        // Applies the same old-MPEG4 settings as the branch in ParseLogin, but to mLiveOO, reports
        // for deviceId and also releases the lock.
        mLiveOO.IsOldMpeg4Dvr = true;
        mLiveOO.VideoFormat = "mpeg4";
        mLiveOO.VideoChNum = PelmetraLib.getOldDvrCH(myPID);
        mLiveOO.AudioChNum = PelmetraLib.getOldDvrAudioCH(myPID);
        mLiveOO.BBarBtnDispArr = BBarBtnDispArr_OldMpeg4;
        mLiveOO.IsDVR = true;
        cb._setTask(deviceId, mLiveOO, 0);
        CGI_LOCK  = false;
    }
    
    /**
     * params[1] == 1 turns manual recording on, and any other value turns it off; recording itself
     * is always sent as enabled. For a redirected NVR channel (IsGoNvr), the redirect path for the
     * current channel is appended. The reply is ignored.
     */
    private class SetRecordTask extends AsyncTask<Integer, Integer, String>
    {
        @Override
        protected String doInBackground(Integer... params) {
            try {
                int devId = params[0];
                LiveOO  o = cb.getLiveOO(devId);
                
                String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set&Camera.Record.Enable=ON";
                uri += "&Camera.Record.Manual.Enable=" + (params[1]==1 ? "ON":"OFF");
                uri += (o.IsGoNvr) ? PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo()):"";
                String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);

                return strResult;
            }
            catch (Exception e) {
                return null;
            }
        }
        @Override
        protected void onPostExecute(String result)
        {
        }
    }
    
    /**
     * Reads Capability.cgi for all channels of a device and rebuilds its per-channel feature
     * arrays and BBarBtnDispArr. The fields carry the device index and object from doInBackground
     * to onPostExecute. A reply ends with mode 0 and releases the lock.
     */
    private class CapabilityTask extends AsyncTask<Integer, Integer, String> 
    {
        int deviceId;
        LiveOO o;

        @Override
        protected String doInBackground(Integer... params) {
            deviceId = params[0];
            o = cb.getLiveOO(deviceId);
            // When the object was filled from cached info, the query waits 3 s for URIs that
            // contain the loopback address and 1 s for other URIs.
            if( o.GotCacheInfo ) {
                try {
                	if( o.URI.contains("127.0.0.1") ) {
                		Thread.sleep(3000);
                	}
                	else {
                		Thread.sleep(1000);
                	}
                } catch (Exception e) {
                }
            }

            String uri = "http://" + o.URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=2&channel=" + PelmetraLib.GetChannelSpaceStr(o.VideoChNum);
            LOG(LL.V, "CapabilityTask uri="+uri);
            String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);

            return strResult;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The per-channel arrays are reallocated at VideoChNum length before the reply is
            // checked, so even a failed query leaves every per-channel flag false. isPtzDevice
            // relies on this, since it only ever sets flags.
            int n                         = o.VideoChNum; 
            o.myPtzPan                    = new boolean[n];
            o.myPtzTilt                   = new boolean[n];
            o.myPtzZoom                   = new boolean[n];
            o.myPtzFocus                  = new boolean[n];
            o.myPtzAutoTrack              = new boolean[n];
            o.myPtzPreset                 = new boolean[n];
            o.myPtzAutoPan                = new boolean[n];
            o.myPtzSmartZoom              = new boolean[n];
            o.myPtzSmartZoom10            = new boolean[n];
            o.myPtzIRControl              = new boolean[n];
            o.myPtzIRControlOn            = new boolean[n];
            o.myDvrDCCS                   = new boolean[n];
            o.myPtzDPTZ                   = false;
            o.myPtzDPTZOn                 = false;
            o.myRecord                    = new boolean[n];
            o.myPtzEPTZ                   = new boolean[n];
            o.myDvrQuickPtz               = new boolean[n];
            o.myPtzHotPoint               = new boolean[n];
            
            LOG(LL.I, "CapabilityTask strResult=>" + result);
            if( result!=null ) {
                
                if( o.IsNVR || o.IsHybrid ) {
                	o.AudioOutChannelList = PelmetraLib.getCgiValWithDefault(result, "Capability.Audio.Output.ChannelList=", "");
                }
                
                String capDevice = PelmetraLib.getCgiVal(result, "Device=");
                String capDN = PelmetraLib.getCgiVal(result, "DeviceName=");
                String mobileFormat;
                
                // Device or DeviceName containing IPCAM marks an IP camera. Device is read again
                // below, with DVR as the default, for the video server test.
                if( capDevice.indexOf("IPCAM")!=-1 || capDN.indexOf("IPCAM")!=-1 ) {
                    o.IsIPCam = true;
                }


                mobileFormat = PelmetraLib.getCgiVal(result, "Capability.Video.MobileFormat=");
                // A MobileFormat value replaces VideoFormat in lower case, and h.264 from either
                // source becomes h264. MobileResolution below may replace it again.
                if (mobileFormat != null && !mobileFormat.equals("")){
                    o.IsMobileFormat = true;
                    o.VideoFormat = mobileFormat.toLowerCase(Locale.getDefault());
                }
                if (o.VideoFormat.equals("h.264"))
                	o.VideoFormat = "h264";
                
                String NewPushMethodStr = PelmetraLib.getCgiValWithDefault(result, "Capability.PushVideo.Method=", "Redirect");
                o.NewPushMethod = NewPushMethodStr.equals("Direct") ? true:false;
                
                // SXGA, and QXGA, entries are dropped; for example, SXGA,HD720P,VGA becomes
                // HD720P,VGA. An empty value keeps the earlier resolution.
                String VideoResolution = PelmetraLib.getCgiVal(result, "Capability.Video.Resolution=");
                if (!VideoResolution.equals("")){
                	VideoResolution = VideoResolution.replace("SXGA,", "");
                	VideoResolution = VideoResolution.replace("QXGA,", "");
                	o.VideoResolution = VideoResolution;
                }

                String MobileResolution = PelmetraLib.getCgiVal(result, "MobileResolution=");
                if (!MobileResolution.equals("")){
                	// Entries are resolution/format pairs. The first entry whose resolution equals
                	// HighResolution or SubStreamResolution sets VideoFormat; for example,
                	// VGA/H264,QVGA/MPEG4 with HighResolution QVGA gives mpeg4.
                	String[] arys = MobileResolution.split(",");
                	for (int i=0; i<arys.length; i++){
                		String[] arysReso = arys[i].split("/");
                		if (arysReso[0].equals(o.HighResolution) || arysReso[0].equals(o.SubStreamResolution)){
                			o.VideoFormat = arysReso[1].toLowerCase(Locale.getDefault());
                			break;
                		}

                	}
                	o.IsDvrMobileResolution = o.IsDVR;
                }
                
                // VGA/ also matches inside QVGA/, so either entry sets the flag. The VGA format
                // test requires a leading comma, which keeps QVGA/MPEG4 from being read as VGA.
                o.SepMobileResolutionFlag = (MobileResolution.indexOf("VGA/")!=-1) ? true : false;
                if(o.SepMobileResolutionFlag) {
                	o.QVGA_VideoFormat = (MobileResolution.indexOf("QVGA/MPEG4")!=-1) ? "mpeg4":"h264";
                	o.VGA_VideoFormat  = (MobileResolution.indexOf(",VGA/MPEG4")!=-1) ? "mpeg4":"h264";
                }
                
                
                // Device defaults to DVR when the key is missing. A VIDEO SERVER gets its
                // alarm-out and microphone rights read here. The case-insensitive checks below
                // then settle IsDVR: ipcam and video server clear it, dvr and nvr set it, and any
                // other value keeps the earlier result.
                String Device    = PelmetraLib.getCgiValWithDefault(result, "Device=", "DVR"); /* default is DVR */
                o.IsVideoServer  = Device.equals("VIDEO SERVER");
                
                if( o.IsVideoServer ) {
                	o.IsDVR = true;
                
                	String Func      = PelmetraLib.getCgiVal(result, "Capability.Function=");
                	o.myAlarmOut     = (Func.indexOf("AlarmOutManual")!=-1) && !o.GuestFlag;
                	String Peri      = PelmetraLib.getCgiVal(result, "Capability.Peripherals=");
                	o.myMic          = (Peri.indexOf("AudioOut")!=-1)&&!o.GuestFlag;
                }
                if( capDevice.toLowerCase(Locale.US).equals("ipcam") ) {
                    o.IsDVR = false;
                }
                else if( capDevice.toLowerCase(Locale.US).equals("dvr") || capDevice.toLowerCase(Locale.US).equals("nvr") ) {
                    o.IsDVR = true;
                }
                else if( capDevice.toLowerCase(Locale.US).equals("video server") ) {
                    o.IsDVR = false;
                }
                // Camera branch, with a single camera at index 0. isPtzDevice fills the PTZ flags,
                // and the org fields are then copied from index 0. An IR-control peripheral also
                // makes the camera count as PTZ.
                if( !o.IsDVR && !o.IsNVR ) {
	                String ptzCap = PelmetraLib.getCgiVal(result, "Capability.PTZ=");
	                o.IsCamPTZ = isPtzDevice(o, ptzCap, 0);
	                o.orgPtzPan = o.myPtzPan[0];
	                o.orgPtzTilt = o.myPtzTilt[0];
	                o.orgPtzZoom = o.myPtzZoom[0];
	
	                String peripherals        = PelmetraLib.getCgiVal(result, "Capability.Peripherals=");
	                o.myPtzIRControl[0]       = (peripherals.indexOf("IRControl")!=-1) && o.SuperFlag;
	                o.IsCamPTZ                = o.IsCamPTZ || o.myPtzIRControl[0];
	
	                String myPtzIRControlStr  = PelmetraLib.getCgiVal(result, "Capability.IRControl=");
	                o.myPtzIRControlOn[0]     = myPtzIRControlStr.equals("AUTO");
	
	    
	                String dptz               = PelmetraLib.getCgiVal(result, "Capability.DPTZ=");
	                o.myPtzDPTZOn             = dptz.equals("ON") && !o.GuestFlag ? true:false;
	
	
	                String function           = PelmetraLib.getCgiVal(result, "Capability.Function=");
	                o.myAlarmOut              = (function.indexOf("AlarmOutManual")!=-1) && !o.GuestFlag;
	                o.myRecord[0]             = (function.indexOf("ManualRecord")!=-1) && o.SuperFlag;
	                o.IsIpcamProfile          = function.indexOf("Profile")!=-1;
	                o.IsIpcamResolutionIndependent = function.indexOf("ResolutionIndependent")!=-1;
	                LOG(LL.V, "capFunc="+function);
	                LOG(LL.I, "IsIpcamProfile="+o.IsIpcamProfile);
	                LOG(LL.I, "IsIpcamResolutionIndependent="+o.IsIpcamResolutionIndependent);
	                LOG(LL.I, "HighResolution="+o.HighResolution);
	                
	                // Each profile description reads format : resolution : quality. For example,
	                // Best becomes the first entry of R.array.quality, and any unknown quality
	                // name uses the fourth entry.
	                if (o.IsIpcamProfile) {
		            	String profileNum    = PelmetraLib.getCgiVal(result, "Capability.Video.Profile.Count=");
	                	int profileCount = Integer.parseInt(profileNum);
	                	o.IPCamProfileDescArr = new String[profileCount];
	                	String[] qualityStr    = LiveViewMultiDev_LiveTask.this.mContext.getResources().getStringArray(R.array.quality);
	                	for( int i=0; i<profileCount; i++ ) {
	                		String profileFormat = PelmetraLib.getCgiValWithDefault(result, "Capability.Video.Profile"+(i+1)+".Format=", "H264");
	    	        		String profileReso = PelmetraLib.getCgiValWithDefault(result, "Capability.Video.Profile"+(i+1)+".Resolution=", "720x480");
	    	        		String profileQua = PelmetraLib.getCgiValWithDefault(result, "Capability.Video.Profile"+(i+1)+".Quality=", "NORMAL");
	    	        		if( profileQua.equalsIgnoreCase("Best") ) { profileQua=qualityStr[0].toString(); }
							else if( profileQua.equalsIgnoreCase("High") ) { profileQua=qualityStr[1].toString(); }
							else if( profileQua.equalsIgnoreCase("Normal") ) { profileQua=qualityStr[2].toString(); }
							else {
								profileQua=qualityStr[3].toString();
							}
	            			o.IPCamProfileDescArr[i] = profileFormat + " : " + profileReso + " : " +profileQua;
	                	}
	                	// Quality 0 selects profile 1, quality 1 selects profile 2, and so on.
	                	o.IpcamProfileUse = Integer.parseInt(o.Quality) + 1;
	                }
	                
	                String IVSStr       = PelmetraLib.getCgiVal(result, "Capability.IVS=");
	                boolean faceFlag    = (IVSStr.indexOf("Face Detection") !=-1);
	                // Face detection is offered only when the IVS list has it, the login did not
	                // report a MULTI stream format, and the user is not a guest.
	                o.myFaceDetect      = faceFlag && !MultiStreamFlag && !o.GuestFlag;
	
	                String camSup       = PelmetraLib.getCgiVal(result, "Capability.Camera=");
	                o.mySlowShutter     = ((camSup.indexOf("SlowShutter")!=-1) && !o.GuestFlag);
	                o.myLED             = ((peripherals.indexOf("LED") !=-1) && !o.GuestFlag);
	                o.myMic             = (peripherals.indexOf("AudioOut") !=-1) && !o.GuestFlag;
	                o.AudioHelfDuplex   = true;
                }
                else {
            		// DVR/NVR branch: per-channel arrays of VideoChNum entries, filled from keys
            		// ending in CH1, CH2 and so on. For an NVR, every entry uses the channel
            		// number from cb.getChannelNo(deviceId) instead of i + 1.
            		o.myDvrDevType       = new String[n];
            		o.myDvrPtzFlag       = new boolean[n];
            		o.myDvrDeviceId      = new int[n];
            		o.myDvrProtocol      = new String[n];
            		o.myDvrAlarmOut      = new boolean[n];
            		o.IsNvrCh            = new boolean[n];
            		o.hasEZum            = new boolean[n];
    	    		o.myEZum             = new String[n];
    	    		o.myEZumOrg          = new String[n];


                	// Capability.Ezum.Channels is a hexadecimal bitmask in which bit i stands for
                	// array entry i. For example, 1A is 26, binary 11010, so entries 1, 3 and 4
                	// get hasEZum for a supervisor. Text that is not hexadecimal counts as no
                	// channels.
                	int  ezumChannels = 0;
                    String ezumChannelStr = PelmetraLib.getCgiVal(result, "Capability.Ezum.Channels=");
                    if( !ezumChannelStr.equals("") ) {
                    	try {
	                        ezumChannels = Integer.parseInt(ezumChannelStr, 16);
                    	}
                    	catch(Exception e) {
                    		ezumChannels = 0;
                    	}
                    }
                    
                    for( int i=0; i<n; i++ ) {
                    	int index = 0;
                        if( o.IsNVR ) {
                        	index = cb.getChannelNo(deviceId);
                        }
                        else {
                            index = i+1;
                        }
            			String deviceType = PelmetraLib.getCgiValWithDefault(result, "Capability.DeviceType.CH"+index+"=", "CAMERA");
            			o.myDvrDevType[i] = deviceType;

                        String ptzCap = PelmetraLib.getCgiVal(result, "Capability.PTZ.CH" + index + "=");
                        o.myDvrPtzFlag[i] = isPtzDevice(o, ptzCap, i);
                        LOG(LL.V, "o.myDvrPtzFlag["+i+"]="+o.myDvrPtzFlag[i]+", ptz="+ptzCap);
                        
                        String myDvrDeviceIdStr = PelmetraLib.getCgiValWithDefault(result, "Capability.DeviceID.CH"+index+"=", "0");
                        try {
                        	o.myDvrDeviceId[i] = Integer.parseInt(myDvrDeviceIdStr);
                        }
                    	catch(Exception e) {
                    		o.myDvrDeviceId[i] = 0;
                    	}
                        
                        String myDvrProtocolStr = PelmetraLib.getCgiValWithDefault(result, "Capability.Protocol.CH"+index+"=", "NORMAL");
                        o.myDvrProtocol[i] = myDvrProtocolStr;
                        
                        o.myDvrDCCS[i] = deviceType.equals("DCCS");

                        if( o.SuperFlag ) {
                        	o.hasEZum[i] = ( (( ezumChannels >> i ) & 1) > 0 );
                        }
                        
                        String myDvrPeripheralsStr = PelmetraLib.getCgiVal(result, "Capability.Peripherals.CH" + index + "=");
                        o.myPtzIRControl[i]       = ((myDvrPeripheralsStr.indexOf("IRControl")!=-1) && o.SuperFlag);
                        o.myDvrAlarmOut[i]        = ((myDvrPeripheralsStr.indexOf("AlarmOut")!=-1) && o.SuperFlag);
    
                        String myPtzIRControlStr  = PelmetraLib.getCgiVal(result, "Capability.IRControl.CH" + index + "=");
                        o.myPtzIRControlOn[i]     = myPtzIRControlStr.equals("AUTO");
                        
                        if( o.IsHybrid ) {
                            String vchStr = PelmetraLib.getCgiVal(result,"Capability.Video.SourceType.CH"+index+"=");
                            o.IsNvrCh[i] = vchStr.equals("IP");
                        }
                    }
                }
                
                String mobileAdvance = PelmetraLib.getCgiVal(result, "Capability.Mobile.Advance=");
                // Advanced mobile mode needs both YES and a supervisor.
                o.IsMobileAdvance = mobileAdvance.equals("YES") && o.SuperFlag;
                
                String mIcon = PelmetraLib.getCgiVal(result, "Capability.Mobile.Icon=");
                LOG(LL.V, "MobileIcon="+mIcon);
                // The comma-separated icon names become BBarBtnDispArr, one numeric code per
                // recognised name, in list order. Several codes are the cmdId values
                // SetPtzButtonTask handles, such as Record 2022, AlarmOut 2019 and ShutterLevel
                // 2023. When a ShutterLevel icon is present, any ,S- and ,S+ entries are stripped;
                // when it is absent but slow shutter is supported, ShutterLevel is appended.
                if( mIcon!=null && !mIcon.equals("") )
                {
        			try {
                        LOG(LL.V, "o.GuestFlag="+o.GuestFlag);
                        if( mIcon.indexOf("ShutterLevel")!=-1 ) {
                        	mIcon = mIcon.replace(",S-", "");
                        	mIcon = mIcon.replace(",S+", "");
                        }
                        if( mIcon.indexOf("ShutterLevel")==-1 && o.mySlowShutter ) {
                        	mIcon += ",ShutterLevel";
                        }
        				String[] strArr = mIcon.split(",");
        				int[] tmpArr = new int[strArr.length];
        				int  index = 0;
        	
        				// Unknown names, IRIntensity (which only sets myIRIntensity), and S- or S+
        				// without slow shutter add no code, so index can stay below strArr.length.
        				// For example, Record,IRIntensity,Foo yields the single code 2022.
        				for( int i=0; i<strArr.length; i++ )
        				{
        					if( strArr[i].equals("Record") )
        					{
                                tmpArr[index++] = 2022;
        					}
        					else if( strArr[i].equals("Preset") )
        					{
        						tmpArr[index++] = 2012;
        						o.SupportPreset = !o.GuestFlag; /* we support for Supervisor/User only */
        					}
        					else if( strArr[i].equals("AutoPan") )
        					{
        						tmpArr[index++] = 2013;
        					}
        					else if( strArr[i].equals("Z-") )
        					{
        						tmpArr[index++] = 2010;
        					}
        					else if( strArr[i].equals("Z+") )
        					{
        						tmpArr[index++] = 2011;
        					}
        					else if( strArr[i].equals("LED") )
        					{
        						tmpArr[index++] = 2005;
        					}
        					else if( strArr[i].equals("IRControl") )
        					{
        						tmpArr[index++] = 2004;
        					}
        					else if( strArr[i].equals("IRIntensity") )
        					{
        						o.myIRIntensity = true;
        					}
        					else if( strArr[i].equals("S-") && o.mySlowShutter )
        					{
        						tmpArr[index++] = 2015;
        					}
        					else if( strArr[i].equals("S+") && o.mySlowShutter )
        					{
        						tmpArr[index++] = 2016;
        					}
                            else if( strArr[i].equals("ShutterLevel") )
                            {
                                tmpArr[index++] = 2023;
                            }
        					else if( strArr[i].equals("AlarmOut") )
        					{
        						tmpArr[index++] = 2019;
        					}
        					else if( strArr[i].equals("FaceDetect") )
        					{
        						tmpArr[index++] = 2014;
        					}
                            else if( strArr[i].equals("VAFR") )
                            {
                                tmpArr[index++] = 1999;
                            }
                            else if( strArr[i].equals("SZ") )
                            {
                                tmpArr[index++] = 2008;
                            }
                            else if( strArr[i].equals("AutoTracking") )
                            {
                                tmpArr[index++] = 2006;
                            }
                            else if( strArr[i].equals("SZ_10") )
                            {
                                tmpArr[index++] = 2007;
                            }
                            else if( strArr[i].equals("FocusNear") )
                            {
                                tmpArr[index++] = 2017;
                            }
                            else if( strArr[i].equals("FocusFar") )
                            {
                                tmpArr[index++] = 2018;
                            }
                            else if( strArr[i].equals("FocusAssist") )
                            {
                                tmpArr[index++] = 2025;
                            }
                            else if( strArr[i].equals("DPTZ") || strArr[i].equals("iDPTZ") )
                            {
                                tmpArr[index++] = 2009;
                            }
                            else if( strArr[i].equals("ePTZ") )
                            {
                                tmpArr[index++] = 2020;
                            }
                            else if( strArr[i].equals("Privacy") && o.SuperFlag ) /* support for supervisor only */
                            {
                                tmpArr[index++] = 2021;
                                o.myPrivacy = true;
                            }
                            else if( strArr[i].equals("HA") )
                            {
                                tmpArr[index++] = 2024;
                            }
                            else if( strArr[i].equals("AutoMove") && !o.GuestFlag )
                            {
                                tmpArr[index++] = 2027;
                            }
                            else {
                                LOG(LL.W, "UnUsed MobileIcon => " + strArr[i]);
                            }
        				}
        				
        				// Trims the buffer to the codes actually written.
        				int[]tmpArr2 = new int[index];
        				for( int i=0; i<index; i++ )
        				{
        					tmpArr2[i] = tmpArr[i];
        				}
        				
        				o.BBarBtnDispArr = tmpArr2;
        
        				
        				// The IR intensity limits default to 5, 10 and 1 when missing. A
        				// non-numeric value lands in the catch below, after BBarBtnDispArr has
        				// already been set.
        				if( o.myIRIntensity )
        				{
        					String MobileIRInfo = PelmetraLib.getCgiValWithDefault(result, "Capability.IRIntensity.Enhance=", "5");
        					o.IRIntensityEnhance = Integer.parseInt(MobileIRInfo, 10);
        
        					MobileIRInfo = PelmetraLib.getCgiValWithDefault(result, "Capability.IRIntensity.Max=", "10");
        					o.IRIntensityMax = Integer.parseInt(MobileIRInfo, 10);
        					
        					MobileIRInfo = PelmetraLib.getCgiValWithDefault(result, "Capability.IRIntensity.Min=", "1");
        					o.IRIntensityMin = Integer.parseInt(MobileIRInfo, 10);
        				}
        			} catch (Exception e) {
        				LOG(LL.E, "MobileIcon => " + e.toString());
        		        e.printStackTrace();
        			}
                }
                else
                {
                    // Without an icon list there is no button array, and presets are offered to
                    // any non-guest.
                    o.BBarBtnDispArr = null;
                    o.SupportPreset = !o.GuestFlag;
                }
                // DVRs start with all six preset slots selectable.
                if( o.IsDVR ) {
    	            o.CanGoPreset1 = true;
    	            o.CanGoPreset2 = true;
    	            o.CanGoPreset3 = true;
    	            o.CanGoPreset4 = true;
    	            o.CanGoPreset5 = true;
    	            o.CanGoPreset6 = true;
                }
                /* set done */
                cb._setTask(deviceId, o, 0);
                CGI_LOCK  = false;
            }
            else
            {
                // Without a reply, only an IP camera that was not filled from cached info is
                // reported, with the arrays just reset. The lock is not released on this path.
                o = cb.getLiveOO(deviceId);
            	if( o.IsIPCam && !o.GotCacheInfo ) {
        			cb._setTask(deviceId, o, 0);
        		}
            }
        }
    }
    
    /**
     * Reads the ezum setting of the current channel. ch is the 1-based cb.getChannelNo(). The
     * value goes to myEZum[ch - 1] and myEZumOrg[ch - 1], which need arrays of at least ch entries
     * from CapabilityTask's DVR/NVR branch, and mode 6 follows. A null o means doInBackground
     * failed before reading the device, and nothing is reported.
     */
    class DvrCapabilityTask extends AsyncTask<Integer, Integer, String>
    {
        int devId = 0;
        int ch = 1;
        LiveOO o = null;


        @Override
        protected String doInBackground(Integer... params) {
            try {
                devId       = params[0];
                o           = cb.getLiveOO(devId);
                // For NVRs, initNvrParams resets the device to single-channel arrays and clears
                // the index 0 PTZ flags before the query.
                o           = o.IsNVR ? initNvrParams(o) : o;
                ch          = cb.getChannelNo();

                String uri = "http://" + o.URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=2&channel="+ch+"&ezum=yes";
                LOG(LL.V, "DvrCapabilityTask uri="+uri);

                String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
                return strResult;
            }
            catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result)
        {
            LOG(LL.I, "DvrCapabilityTask strResult===>" + result + "<======");
            if( o==null ) {
            	return;
            }
            
            o.myEZum[ch-1] = o.myEZumOrg[ch-1] = PelmetraLib.getEZumString(result, ch);
            cb._setTask(devId, o, 6);
        }
    }

    /**
     * Queries the NVR channel cb.getChannelNo() through the redirect form of Capability.cgi, after
     * initNvrParams has reset the object to single-channel arrays. Results go to index 0. The
     * rights for IR control, recording and privacy come from the user level in this reply, not
     * from the login flags.
     */
    class NvrCapabilityTask extends AsyncTask<Integer, Integer, String>
    {
        int         devId = 0;
        LiveOO      o     = null;

        @Override
        protected String doInBackground(Integer... params) {
            try
            {
                devId = params[0];
                o     = cb.getLiveOO(devId);
                o     = initNvrParams(o);
                String uri = "http://" + o.URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=2&operate=redirect&nvr_channel=" + cb.getChannelNo();
                LOG(LL.V, "NvrCapabilityTask uri="+uri);
                String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
                return strResult;
            }
            catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            LOG(LL.I, "NvrCapabilityTask strResult===>" + result + "<======");
            if( o==null ) {
            	return;
            }
            
            // An empty or missing reply clears the buttons and stops here, with no mode 3 report
            // and no status read.
            if( result==null || result.equals("")){
                o.BBarBtnDispArr = null;
                return;
            }
            
            // A newline is appended so the last key=value line ends like the others.
            result += "\n";
            boolean SuperFlag = false;
            try
            {
                String UserLevelStr = PelmetraLib.getCgiValWithDefault(result, "User-Level=", "GUEST"); /* default GUEST */
                SuperFlag = PelmetraLib.IsSupervisor(UserLevelStr);
                
                
                String peripherals    = PelmetraLib.getCgiVal(result, "Capability.PTZ=");
                // Video servers report their PTZ list under the CH1 key. The variable peripherals
                // is then reused for Capability.Peripherals.
                if( o.IsVideoServer )
                	peripherals    = PelmetraLib.getCgiVal(result, "Capability.PTZ.CH1=");//  if Video server use this

                // myDvrPtzFlag is the single-entry array created by initNvrParams.
                if( o.myDvrPtzFlag!=null ) {
                    o.myDvrPtzFlag[0] = isPtzDevice(o, peripherals, 0);
                    LOG(LL.V, "myDvrPtzFlag[0]="+o.myDvrPtzFlag[0]+", ptz="+peripherals);
                }
                
                peripherals    = PelmetraLib.getCgiVal(result, "Capability.Peripherals=");
                LOG("Peripheral="+peripherals);
                o.myPtzIRControl[0]  = (peripherals.indexOf("IRControl")!=-1) && SuperFlag;
                
                String function           = PelmetraLib.getCgiVal(result, "Capability.Function=");
                o.myAlarmOut              = (function.indexOf("AlarmOutManual")!=-1) && !o.GuestFlag;
                o.myRecord[0]             = (function.indexOf("Record")!=-1) && SuperFlag;
                
                
                String camSup         = PelmetraLib.getCgiVal(result, "Capability.Camera=");
                o.mySlowShutter       = ((camSup.indexOf("SlowShutter")!=-1) && !o.GuestFlag);
                o.myLED               = ((peripherals.indexOf("LED")!=-1) && !o.GuestFlag);
                
                // The microphone is never offered on a redirected NVR channel.
                o.myMic     = (peripherals.indexOf("AudioOut")!=-1)&&!o.GuestFlag && !o.IsGoNvr;
                o.AudioHelfDuplex = true;
            }
            catch(Exception e) {
                LOG(LL.E, "Capability parse error => " + e.toString());
                e.printStackTrace();
            }
            
            
            String mIcon = PelmetraLib.getCgiVal(result, "Capability.Mobile.Icon=");
            if( mIcon==null || mIcon.equals("") )
            {
                o.BBarBtnDispArr = null;
            }
            else
            {
                try {
                    LOG(LL.V, "MobileIcon="+mIcon);
                    if( mIcon.indexOf("ShutterLevel")!=-1 ) {
                    	mIcon = mIcon.replace(",S-", "");
                    	mIcon = mIcon.replace(",S+", "");
                    }
                    
                    String[] strArr = mIcon.split(",");
                    int[] tmpArr = new int[strArr.length];
                    int  index = 0;

                    // Flags derived from the icon list are cleared first, so a reply without them
                    // switches them off. An iDPTZ icon turns IsIpcamProfile back on.
                    o.SupportPreset = false;
                    o.myIRIntensity = false;
                    o.IsIpcamProfile = false;
                    o.myQuickPtzOn = false;
                    
                    // Same name-to-code mapping as CapabilityTask, with these differences: S- and
                    // S+ count regardless of slow shutter, ShutterLevel is not appended when
                    // missing, HA is not recognised, and Privacy checks this reply's user level.
                    for( int i=0; i<strArr.length; i++ )
                    {
                        if( strArr[i].equals("Record") )
                        {
                            tmpArr[index++] = 2022;
                        }
                        else if( strArr[i].equals("Preset") )
                        {
                            tmpArr[index++] = 2012;
                            o.SupportPreset = !o.GuestFlag;
                        }
                        else if( strArr[i].equals("AutoPan") )
                        {
                            tmpArr[index++] = 2013;
                        }
                        else if( strArr[i].equals("Z-") )
                        {
                            tmpArr[index++] = 2010;
                        }
                        else if( strArr[i].equals("Z+") )
                        {
                            tmpArr[index++] = 2011;
                        }
                        else if( strArr[i].equals("LED") )
                        {
                            tmpArr[index++] = 2005;
                        }
                        else if( strArr[i].equals("IRControl") )
                        {
                            tmpArr[index++] = 2004;
                        }
                        else if( strArr[i].equals("IRIntensity") )
                        {
                            o.myIRIntensity = true;
                        }
                        else if( strArr[i].equals("S-") )
                        {
                            tmpArr[index++] = 2015;
                        }
                        else if( strArr[i].equals("S+") )
                        {
                            tmpArr[index++] = 2016;
                        }
                        else if( strArr[i].equals("ShutterLevel") )
                        {
                            tmpArr[index++] = 2023;
                        }
                        else if( strArr[i].equals("AlarmOut") )
                        {
                            tmpArr[index++] = 2019;
                        }
                        else if( strArr[i].equals("FaceDetect") )
                        {
                            tmpArr[index++] = 2014;
                        }
                        else if( strArr[i].equals("VAFR") )
                        {
                            tmpArr[index++] = 1999;
                        }
                        else if( strArr[i].equals("SZ") )
                        {
                            tmpArr[index++] = 2008;
                        }
                        else if( strArr[i].equals("AutoTracking") )
                        {
                            tmpArr[index++] = 2006;
                        }
                        else if( strArr[i].equals("SZ_10") )
                        {
                            tmpArr[index++] = 2007;
                        }
                        else if( strArr[i].equals("FocusNear") )
                        {
                            tmpArr[index++] = 2017;
                        }
                        else if( strArr[i].equals("FocusFar") )
                        {
                            tmpArr[index++] = 2018;
                        }
                        else if( strArr[i].equals("FocusAssist") )
                        {
                            tmpArr[index++] = 2025;
                        }
                        else if( strArr[i].equals("DPTZ") || strArr[i].equals("iDPTZ") )
                        {
                            tmpArr[index++] = 2009;
                            if (strArr[i].equals("iDPTZ")) {
                                o.IsIpcamProfile = true;
                            }
                        }
                        else if( strArr[i].equals("ePTZ") )
                        {
                            tmpArr[index++] = 2020;
                        }
                        else if( strArr[i].equals("Privacy") && SuperFlag ) /* support for supervisor only */
                        {
                            tmpArr[index++] = 2021;
                            o.myPrivacy = true;
                        }
                        else if( strArr[i].equals("AutoMove") && !o.GuestFlag ) {
                            tmpArr[index++] = 2027;
                        }
                        else {
                            LOG(LL.E, "Unknown MobileIcon => " + strArr[i]);
                        }
                    }
                    int[]tmpArr2 = new int[index];
                    for( int i=0; i<index; i++ )
                    {
                        tmpArr2[i] = tmpArr[i];
                        LOG(LL.I, "MobileIcon tmpArr["+i+"] => " + tmpArr[i]);
                    }
                    o.BBarBtnDispArr = tmpArr2;
                    
                    if( o.myIRIntensity )
                    {
                        String MobileIRInfo = PelmetraLib.getCgiValWithDefault(result, "Capability.IRIntensity.Enhance=", "5");
                        o.IRIntensityEnhance    = Integer.parseInt(MobileIRInfo, 10);
                        
                        MobileIRInfo    = PelmetraLib.getCgiValWithDefault(result, "Capability.IRIntensity.Max=", "10");
                        o.IRIntensityMax        = Integer.parseInt(MobileIRInfo, 10);
    
                        MobileIRInfo    = PelmetraLib.getCgiValWithDefault(result, "Capability.IRIntensity.Min=", "1");
                        o.IRIntensityMin        = Integer.parseInt(MobileIRInfo, 10);
                    }
                } catch (Exception e) {
                    LOG(LL.E, "MobileIcon => " + e.toString());
                    e.printStackTrace();
                }
            }
            // Mode 3 reports the capabilities. GetNvrStatusTask then reads the live status of the
            // same channel and reports mode 4.
            cb._setTask(devId, o, 3);
            PelmetraLib.executeAsyncTask(new GetNvrStatusTask(), new Integer[] {devId});
        }
    }
    
    
    /**
     * Reads Status.cgi through the NVR redirect for the current channel and copies IR auto mode,
     * alarm-out state and DPTZ on/off into the object. An empty reply reports nothing.
     */
    private class GetNvrStatusTask extends AsyncTask<Integer, Integer, String>
    {
        int     devId = 0;
        LiveOO  o     = null;

        @Override
        protected String doInBackground(Integer... params) {
            try
            {
                devId = params[0];
                o     = cb.getLiveOO(devId);
                String uri = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get" + PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo());
                LOG(LL.V, "GetNvrStatusTask of NVR uriAPI=>" + uri);
                String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);

                return strResult;
            }
            catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            LOG(LL.V, "GetNvrStatusTask strResult=>"+result+"<===");
            if( o==null ) {
            	return;
            }
            
            if( result==null || result.equals("") ) {
                LOG(LL.V, "GetNvrStatusTask strResult => empty !!");
                return;
            }
            
            try {
                String IRControl        = PelmetraLib.getCgiVal(result, "IRControl=");
                o.myPtzIRControlOn[0]   = IRControl.equals("AUTO");

                String AlarmOut        = PelmetraLib.getCgiVal(result, "AlarmOut=");
                o.myAlarmOutOn = AlarmOut.equals("ON");
                
                // Profile devices use the per-profile key, for example DigitalPTZ_2= for profile
                // 2; other devices use DPTZ=. A missing key leaves myPtzDPTZOn unchanged, and
                // guests always read as off.
                String myDPTZStr = PelmetraLib.getCgiVal(result, o.IsIpcamProfile ? ("DigitalPTZ_"+o.IpcamProfileUse+"=") : "DPTZ=");
                if (!myDPTZStr.equals(""))
                	o.myPtzDPTZOn = myDPTZStr.equals("ON") && !o.GuestFlag ? true:false;
                cb._setTask(devId, o, 4);
                
                LOG(LL.V, "o.myPtzDPTZOn = "+o.myPtzDPTZOn + ", Prefile="+o.IsIpcamProfile + " Use=" + o.IpcamProfileUse);
            } catch (Exception e) {
                e.printStackTrace();
            }
            

        }
    }
    
    /**
     * Fail login CGIs
     */
    private void failLoginCgi()
    {
        // Reports mode 5 with a null object for deviceId and releases the lock. Used both for a
        // null login reply and for a non-200 code.
        cb._setTask(deviceId, null, 5);
        CGI_LOCK  = false;
    }
    
    /**
     * Sets the flag at index idx for each recognised capability token and returns true for any
     * non-empty list, even one with no recognised token. For example, Pan,Tilt,Foo sets pan and
     * tilt and returns true, while null or an empty list returns false. Flags are only set, never
     * cleared, so callers pass freshly allocated or reset arrays longer than idx. DPTZ is
     * device-wide, and on IP cameras it also marks zoom at index 0.
     */
    private boolean isPtzDevice(LiveOO o, String ptzCap, int idx)
    {
        String[] ptzArr;
        
        if (ptzCap!=null && !ptzCap.equals("")) {
            ptzArr = ptzCap.split(",");
            for( int i=0; i<ptzArr.length; i++ ) {
                if( ptzArr[i].equals("Pan") )
                {
                    o.myPtzPan[idx] = true;
                    o.orgPtzPan = true;
                }
                if( ptzArr[i].equals("Tilt") )
                {
                    o.myPtzTilt[idx] = true;
                    o.orgPtzTilt = true;
                }
                if( ptzArr[i].equals("Zoom") )
                {
                    o.myPtzZoom[idx] = true;
                    o.orgPtzZoom = true;
                }
                if( ptzArr[i].equals("Focus") )
                {
                    o.myPtzFocus[idx] = true;
                }
                if( ptzArr[i].equals("AutoTracking") )
                {
                    o.myPtzAutoTrack[idx] = true;
                }
                if( ptzArr[i].equals("Preset") )
                {
                    o.myPtzPreset[idx] = true;
                }
                if( ptzArr[i].equals("AutoPan") )
                {
                    o.myPtzAutoPan[idx] = true;
                    o.orgAutoPan = true;
                }
                if( ptzArr[i].equals("SmartZoom") )
                {
                    o.myPtzSmartZoom[idx] = true;
                }
                if( ptzArr[i].equals("SZ_10") )
                {
                    o.myPtzSmartZoom10[idx] = true;
                }
                if( ptzArr[i].equals("DPTZ")||ptzArr[i].equals("iDPTZ") )
                {
                    o.myPtzDPTZ = true;
                    if(o.IsIPCam) {
                        o.myPtzZoom[0] = true;
                    }
                }
                if( ptzArr[i].equals("ePTZ") )
                {
                    o.myPtzEPTZ[idx] = true;
                }
                if( ptzArr[i].equals("AutoMove") )
                {
                    o.myDvrQuickPtz[idx] = true;
                }
                if( ptzArr[i].equalsIgnoreCase("hotpoint") )
                {
                    o.myPtzHotPoint[idx] = true;
                }
            }
            LOG(LL.V, "o.myPtzAutoPan["+idx+"]="+o.myPtzAutoPan[idx]);
            return true;
        }
        return false;
    }

    private LiveOO initNvrParams(LiveOO o)
    {
        // Shrinks the DVR per-channel arrays to one entry and clears the index 0 PTZ flags and
        // their org copies. The myPtz arrays themselves are not reallocated, so they must already
        // exist, as CapabilityTask creates them.
        o.myDvrDevType      = new String[1];
        o.myDvrPtzFlag      = new boolean[1];
        o.myDvrDeviceId     = new int[1];
        o.myDvrProtocol     = new String[1];
        o.myDvrAlarmOut     = new boolean[1];
        o.myPtzPan[0] = o.orgPtzPan = false;
        o.myPtzTilt[0] = o.orgPtzTilt = false;
        o.myPtzZoom[0] = o.orgPtzZoom = false;
        o.myPtzFocus[0]     = false;
        o.myPtzAutoTrack[0] = false;
        o.myPtzPreset[0]    = false;
        o.myPtzAutoPan[0] = o.orgAutoPan = false;
        o.myPtzSmartZoom[0] = false;
        o.myPtzSmartZoom10[0] = false;
        o.myPtzDPTZ         = false;
        o.myPtzEPTZ[0]      = false;
        o.myPtzHotPoint[0]  = false;
        return o;
    }
    
    /* SetPtzButtonTask */

    /**
     * This is Button Task for MyLive
     */
    public void SetPtzButtonTask(int deviceId, int cmdId, int rValue)
    {
        // cmdId chooses the request. Codes 2004, 2009, 2014, 2019, 2022 and 2023 match codes
        // CapabilityTask builds from the icon list, while 9993 to 9999 are not among those codes.
        // rValue is passed on only to tasks that need a value, and unknown codes do nothing.
        LOG(LL.V, "SetPtzButtonTask("+deviceId+", "+cmdId+", "+rValue+")"); 
        switch( cmdId )
        {
            case 2019: /* alarm out, ON or OFF */
                PelmetraLib.executeAsyncTask(new SetAlarmOutTask(), new Integer[] {deviceId, rValue});
        	    break;
            case 2022: /* record */
                PelmetraLib.executeAsyncTask(new SetRecordTask(), new Integer[] {deviceId, rValue});
            	break;
            case 2023: /* shutter level */
                PelmetraLib.executeAsyncTask(new SetShutterLevelTask(), new Integer[] {deviceId, rValue});
            	break;
            case 9999: /* PTZ command given in rValue */
            	PelmetraLib.executeAsyncTask(new SetPtzCmdTask(), new Integer[] {deviceId, rValue});
            	break;
            case 9993: /* set LED level */
            	PelmetraLib.executeAsyncTask(new SetLedLevelTask(), new Integer[] {deviceId, rValue});
            	break;
            case 9994: /* get LED level */
            	PelmetraLib.executeAsyncTask(new GetLedLevelTask(), new Integer[] {deviceId});
            	break;
            case 9995: /* set IR intensity */
            	PelmetraLib.executeAsyncTask(new SetIRIntensityTask(), new Integer[] {deviceId, rValue});
            	break;
            case 9996: /* get IR intensity */
            	PelmetraLib.executeAsyncTask(new GetIRIntensityTask(), new Integer[] {deviceId});
            	break;
            case 9997: /* get shutter level */
            	PelmetraLib.executeAsyncTask(new GetShutterLevelTask(), new Integer[] {deviceId});
            	break;
            case 9998: /* hot point */
            	PelmetraLib.executeAsyncTask(new SetHotPointTask(), new Integer[] {deviceId, rValue});
                break;
            case 2004: /* IR control */
            	PelmetraLib.executeAsyncTask(new SetIRControlTask(), new Integer[] {deviceId});
            	break;
            case 2009: /* DPTZ */
            	PelmetraLib.executeAsyncTask(new SetDPTZTask(), new Integer[] {deviceId});
            	break;
            case 2014: /* face detect */
            	PelmetraLib.executeAsyncTask(new GetFaceDetectTask(), new Integer[] {deviceId});
            	break;
            default:
            	break;
        }
    }
    
    /**
     * Sends the stop command twice for the device index through stopCmdHandler, 50 ms and then
     * 1250 ms after the call.
     */
    private void runStopCmdHybridPtz(int index)
    {
    	new Thread( new Runnable() {
    		@Override
    		public void run() {
    			try {
	                Thread.sleep(50);  
	                stopCmdHandler.sendEmptyMessage(index);

	                Thread.sleep(1200);
	                stopCmdHandler.sendEmptyMessage(index);
    			}
    			catch(Exception e) {}
    		}
    	}).start();
    }
    
    /**
     * Same double stop for the P-D, P-P, S-E and S-T protocols, at 800 ms and then 2800 ms after
     * the call.
     */
    private void runStopPelcoCmdQuick(int index)
    {
    	new Thread( new Runnable() {
    		@Override
    		public void run() {
    			try {
	                Thread.sleep(800);  
	                stopCmdHandler.sendEmptyMessage(index);

	                Thread.sleep(2000);
	                stopCmdHandler.sendEmptyMessage(index);
    			}
    			catch(Exception e) {}
    		}
    	}).start();
    }
    
    /* msg.what is the device ID, 28 is the stop command */
    Handler stopCmdHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	// Each message starts a new SetPtzCmdTask, so the stop command goes through the same
        	// protocol and redirect handling as the move.
        	PelmetraLib.executeAsyncTask(new SetPtzCmdTask(), new Integer[] {msg.what, 28});
            super.handleMessage(msg);
        }
    };
    
    private String getEPTZSource(LiveOO o)
    {
        String src = o.HighResolution;
        LOG(LL.D, "getEPTZSource() o.HighResolution="+src);


        // Main-stream style resolutions and IP camera profiles map to VGA or QVGA depending on
        // cb.getFlag(2); any other value gives MOBILE. For example, HD720P with flag 2 false gives
        // QVGA.
        if (src.equals("Live") || src.equals("Record") || src.equals("VGA") || src.equals("HD720P") || src.equals("HD1080P") || (o.IsIPCam && o.IsIpcamProfile) )
        {
        	if( cb.getFlag(2) ) {
        		return "VGA";
        	}
        	else {
        		return "QVGA";
        	}
        }

        return "MOBILE";
    }
    
    /**
     * Sends one PTZ serial command for the current channel and, for move commands that need it,
     * schedules stop commands. The fields keep the command, the device and the error text for
     * onPostExecute.
     */
    private class SetPtzCmdTask  extends AsyncTask<Integer, Integer, String> 
    {
        int     cmdId = 0;
        String  errStr = "";
        LiveOO  o = null;

        @Override
        protected String doInBackground(Integer... params) {
            try {
                String protocolStr = "NORMAL";
                int id = 0;
                int devAddr = 1;

                o       = cb.getLiveOO(params[0]);
                
                // NVR objects hold one channel at index 0; other devices use the 0-based current
                // channel.
                id      = o.IsNVR ? 0 : cb.getChannelNo()-1;
                cmdId   = params[1];

                
                String uri = "http://" + o.URI + "/cgi-bin/user/Serial.cgi?action=write";
                if (o.IsIPCam || o.IsGoNvr)
                {
                    if (o.IsGoNvr)
                    {
                        String nvrProtocolStr = "NORMAL";
                        // Redirected NVR channels take the protocol and device address from the
                        // per-channel arrays. If reading them throws, the address falls back to 1,
                        // and a null protocol keeps NORMAL.
                        try {
                            nvrProtocolStr = o.myDvrProtocol[id];
                            devAddr = o.myDvrDeviceId[id];
                        } catch (Exception e) {
                            devAddr = 1;
                        }
                        if (nvrProtocolStr != null)
                            protocolStr = nvrProtocolStr;
                    }

                    if (o.IsVideoServer)
                        uri += "&device=SLAVE&channel=1";
                    else
                        uri += "&device=MASTER";

                    uri += "&data="+ PelmetraLib.getPtzCmdStr(cmdId, devAddr, protocolStr)+"%20";

                    if( cb.getParent(4)>0 ) {
                    	o.IpcamProfileUse = cb.getParent(4);
                    }
                    if (o.IsGoNvr)
                    	uri += PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo());
                    else if (o.IsIpcamProfile)
                    	uri += "&profile=" + o.IpcamProfileUse;
                }
                else
                {
                    try
                    {
                        protocolStr = o.myDvrProtocol[id];
                        devAddr = o.myDvrDeviceId[id];

                        // For DCCS channels, the shared pref_turbo_step is set to 1 only while the
                        // command string is built, and is restored afterwards.
                        String speed = PelmetraLib.pref_turbo_step;
                        if (o.myDvrDCCS[id])
                        {
                            PelmetraLib.pref_turbo_step = "1";
                        }

                        uri += "&device=SLAVE&channel="+(id+1)+"&data=";
                        // A DCCS channel uses a fixed byte string with protocol P-D for command 5,
                        // and a hybrid DCCS channel uses the TVI protocol for commands 20 to 27.
                        if (o.myDvrDCCS[id] && cmdId == 5)
                        {
                            uri += "07%20FF%2000%2000%2007%2000%2058%205F%20&protocol=P-D";
                        }
                        else if (o.IsHybrid && o.myDvrDCCS[id] && (cmdId>=20 && cmdId<=27) )
                        {
                            uri += PelmetraLib.getPtzCmdStr(cmdId, devAddr, "TVI")+"%20";
                        }
                        else
                        {
                            uri += PelmetraLib.getPtzCmdStr(cmdId, devAddr, protocolStr)+"%20";
                        }

                        if (o.myDvrDCCS[id])
                        {
                            PelmetraLib.pref_turbo_step = speed;
                        }
                        
                    } catch (Exception e) { }
                }

                try {
                    /* commands which need a following stop command */
                    boolean IsPadCmd = (cmdId>=0 && cmdId<=3) || (cmdId>=24 && cmdId<=27);
                    // S-E and S-T switch the request to action=bypass; P-D and P-P add stop
                    // command 28 as data2 for every command outside 8 to 13. Pad commands (0 to 3
                    // and 24 to 27) also get delayed stops, from runStopPelcoCmdQuick for these
                    // four protocols or runStopCmdHybridPtz for hybrid non-DCCS channels. For
                    // example, command 2 on P-D gets data2 plus two delayed stops, and command 10
                    // gets neither.
                    boolean IsPantLikePelco = (protocolStr.equals("P-D") || protocolStr.equals("P-P") || protocolStr.equals("S-E") || protocolStr.equals("S-T"));
                    if( IsPantLikePelco ) {
                        if( (protocolStr.equals("S-E") || protocolStr.equals("S-T")) )
                            uri = uri.replace("action=write", "action=bypass"); /* Pelco by pass */
                        else if( cmdId<8 || cmdId>13 )
                            uri += "&data2=" + PelmetraLib.getPtzCmdStr(28, devAddr, protocolStr);

                        if( IsPadCmd ) {
                            runStopPelcoCmdQuick(params[0]);
                        }
                    }
                    else if (o.IsHybrid && !o.myDvrDCCS[id] && IsPadCmd )
                    {
                        runStopCmdHybridPtz(params[0]);
                    }
                } catch (Exception e) { }
                    
                // When cb.getFlag(1) is set, the ePTZ source from getEPTZSource is added.
                if (cb.getFlag(1))
                	uri += "&eptz=" + getEPTZSource(o);
                LOG(LL.D, "o.IsGoNvr="+o.IsGoNvr+", o.IsDVR="+o.IsDVR+", protocol="+protocolStr);
                LOG(LL.D, "SetPtzCmdTask cmdId="+cmdId+", uriAPI="+uri);
                String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
               
                return strResult;
            }
            catch ( Exception e ) {
    			// FAILED marks an exception, so onPostExecute shows errStr instead of a generic
    			// HTTP error.
    			errStr = "HTTP Error: "+e.getMessage();
                e.printStackTrace();
                return "FAILED";
            }
        }
        @Override
        protected void onPostExecute(String strResult)
        {
            LOG(LL.I, "SetPtzCmdTask strResult=" + strResult);
            // Success is judged from the shared PelmetraLib.iResponseStatusCode, not from strResult.
            if( PelmetraLib.iResponseStatusCode==200 ) {
                if( !PelmetraLib.isErr(mContext, strResult) ) {
                    /* preset set commands */
                    if( cmdId>=14 && cmdId<=19 ) {
                        // Commands 14 to 19 store presets 1 to 6 (cmdId minus 13); for example, 16
                        // makes preset 3 selectable.
                        PelmetraLib.showToast(mContext, R.string.setPresetOk);
                        if( cmdId==14 ) {
                            o.CanGoPreset1 = true;
                        }
                        else if( cmdId==15 ) {
                            o.CanGoPreset2 = true;
                        }
                        else if( cmdId==16 ) {
                            o.CanGoPreset3 = true;
                        }
                        else if( cmdId==17 ) {
                            o.CanGoPreset4 = true;
                        }
                        else if( cmdId==18 ) {
                            o.CanGoPreset5 = true;
                        }
                        else if( cmdId==19 ) {
                            o.CanGoPreset6 = true;
                        }
                    }
                }
            }
            else if( strResult!=null && strResult.equals("FAILED") ) {
            	PelmetraLib.showToast(mContext, errStr);
            }
            else {
                PelmetraLib.showToastHttpErr(mContext, o);
            }
        }
    }


    /**
     * Writes the shutter level as a serial command to the MASTER device. A reply containing the
     * line -86 shows the func_no_push_on alert, other replies go through PelmetraLib.isErr, and a
     * null reply is silent.
     */
    private class SetShutterLevelTask extends AsyncTask<Integer, Integer, String>
    {
        @Override
        protected String doInBackground(Integer... params) {
            try {
                LiveOO o = cb.getLiveOO(params[0]);
                int level = params[1];
                String uri = "http://" + o.URI + "/cgi-bin/user/Serial.cgi?action=write";
                String dataPreStr = "&device=MASTER&data=";
                String shutLevelStr = PelmetraLib.getShutterCmdStr(level);
                String uriAPI = uri + dataPreStr + shutLevelStr;
                uriAPI += (o.IsGoNvr) ? PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo()):"";

                LOG(LL.D, "SetShutterLevelTask, level="+level+", uriAPI="+uriAPI);
                String strResult = PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
                return strResult;
            }
            catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            LOG(LL.I, "strResult="+strResult);
            if( strResult!=null && strResult.indexOf("-86\n")!=-1 ) {
                PelmetraLib.showAlertDialogOK(mContext, R.string.alert, R.string.func_no_push_on);
            }
            else if( strResult!=null) {
                PelmetraLib.isErr(mContext, strResult);
            }
        }
    }

    /**
     * Reads ShutterLevel from Status.cgi and passes it to the owner under setParent key 201; an
     * empty value is not passed on.
     */
    private class GetShutterLevelTask extends AsyncTask<Integer, Integer, String> 
    {
        @Override
        protected String doInBackground(Integer... params) {
            try {
                LiveOO o = cb.getLiveOO(params[0]);
                String uri = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";
                if (o.IsGoNvr)
                	uri += PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo());
                LOG(LL.D, "GetShutterLevelTask uriAPI="+uri);
                String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
                return strResult;
            }
            catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            LOG(LL.I, "GetShutterLevelTask => " + strResult);
            if( strResult!=null ) {
                String level = PelmetraLib.getCgiVal(strResult, "ShutterLevel=");
                if( !level.equals("") ) {
                	cb.setParent(201, level);
                }
            }
        }
    }
    
    /**
     * Reads IRIntensity and IRControl from Status.cgi. When IRControl is OFF the stored value is
     * 0, otherwise it is the parsed level, and setParent 202 receives the raw level text in both
     * cases. A non-numeric level while IRControl is not OFF skips both.
     */
    private class GetIRIntensityTask extends AsyncTask<Integer, Integer, String>
    {
        LiveOO o = null;

        @Override
        protected String doInBackground(Integer... params) {
            try
            {
                o           = cb.getLiveOO(params[0]);

                String uri = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";
                uri  += (o.IsGoNvr) ? PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo()):"";

                String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
                return strResult;
            }
            catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            if( strResult!=null ) {
                String level = PelmetraLib.getCgiVal(strResult, "IRIntensity=");
                if( !level.equals("") ) {
                	try {
                        String irControlStr = PelmetraLib.getCgiVal(strResult, "IRControl=");
                        o.IRIntensityValue = irControlStr.equals("OFF") ? 0:Integer.parseInt(level);
                        cb.setParent(202, level);
                	}
                	catch(Exception e) {
                	}
                }
            }
        }
    }

    /**
     * Level 0 sets IR control to value 2, which is commented as off; any other level sets value 0
     * plus the intensity. After a successful reply, the new level goes to the object, to the
     * current channel's IR-on flag (index channel - 1, skipped if out of range) and to the owner
     * through setParent 202.
     */
    private class SetIRIntensityTask extends AsyncTask<Integer, Integer, String>
    {
        LiveOO o = null;
        int     devId = 0;
        int     level = 0;
        
        @Override
        protected String doInBackground(Integer... params) {
            try
            {
                devId   = params[0];
                o       = cb.getLiveOO(devId);
                level   = params[1];
                String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set";
                if( level==0 ) {
                    uri += "&Camera.General.IRControl.Value=2"; /* OFF */
                }
                else {
                    uri += "&Camera.General.IRControl.Value=0&Camera.General.IRIntensity.Value="+level;
                }
                uri += (o.IsGoNvr) ? PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo()):"";
                LOG(LL.V, "level="+level + ", uriAPI="+uri);

                String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
                return strResult;
            }
            catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            if (strResult!=null) {
                if( !PelmetraLib.isErr(mContext, strResult) ) { /* no error */
                    o.IRIntensityValue = level;
                    try {
                    	o.myPtzIRControlOn[ cb.getChannelNo()-1 ] = (level!=0);
                    }
                    catch(Exception e) {}
                    cb.setParent(202, ""+level);
                }
            }
        }
    }
    
    /**
     * Same -86 and isErr handling as SetShutterLevelTask, but with an LED serial command.
     */
    private class SetLedLevelTask extends AsyncTask<Integer, Integer, String> 
    {
        LiveOO o = null;

        @Override
        protected String doInBackground(Integer... params) {
            try {
                o = cb.getLiveOO(params[0]);
                int level = params[1];
                String uri = "http://" + o.URI + "/cgi-bin/user/Serial.cgi?action=write";

                String dataPreStr = "&device=MASTER&data=";
                String ledLevelStr = PelmetraLib.getLedCmdStr(level);
                String uriAPI = uri + dataPreStr + ledLevelStr;
                uriAPI += (o.IsGoNvr) ? PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo()):"";

                LOG("level="+level + ", uriAPI="+uriAPI);
                String strResult = PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);

                return strResult;
            }
            catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            LOG(LL.V, "SetLedLevelTask => " + result);
            if( result!=null && result.indexOf("-86\n")!=-1 ) {
                PelmetraLib.showAlertDialogOK(mContext, R.string.alert, R.string.func_no_push_on);
            }
            else if( result!=null) {
                PelmetraLib.isErr(mContext, result);
            }
        }
    }

    /**
     * Reads LEDLevel from Status.cgi and passes it to the owner under setParent key 203; an empty
     * value is not passed on.
     */
    private class GetLedLevelTask extends AsyncTask<Integer, Integer, String> 
    {
        LiveOO o = null;
        
        @Override
        protected String doInBackground(Integer... params) {
            try {
                o = cb.getLiveOO(params[0]);
                String uri = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";
                uri += (o.IsGoNvr) ? PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo()):"";

                String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
                return strResult;
            }
            catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            if( strResult!=null ) {
                String level = PelmetraLib.getCgiVal(strResult, "LEDLevel=");
                if( !level.equals("") ) {
                	cb.setParent(203, level);
                }
            }
        }
    }
    
    /**
     * Toggles face detection: it reads FaceDetect.Enabled and starts SetFaceDetectTask with the
     * opposite value, so ENABLE gives 0 and anything else gives 1. When this enables face
     * detection and DPTZ is available and on, DPTZ is switched off in the object and cb.getFlag(3)
     * is called. A null or error reply changes nothing.
     */
    private class GetFaceDetectTask extends AsyncTask<Integer, Integer, String> 
    {
        int devId = 0;
        LiveOO o = null;
        
        @Override
        protected String doInBackground(Integer... params) {
            try {
            	devId  = params[0];
                o = cb.getLiveOO(devId);
                String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=Camera.FaceDetect.*";
                uri  += (o.IsGoNvr) ? PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo()) : "";

                LOG(LL.V, "GetFaceDetectTask " + uri);
                String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
                return strResult;
            }
            catch (Exception e) {
                return null;
            }
        }
        
        @Override
        protected void onPostExecute(String strResult)
        {
        	if( strResult==null ) {
        		return;
        	}
            if( PelmetraLib.isErr(mContext, strResult) ) {
            	return;
            }

            String sVaule = PelmetraLib.getCgiVal(strResult, "FaceDetect.Enabled=");

            /* toggle the current state */
        	int FaceDetectEn = sVaule.equals("ENABLE") ? 0 : 1;
        	LOG(LL.V, "FaceDetectEn="+FaceDetectEn);
            PelmetraLib.executeAsyncTask(new SetFaceDetectTask(), new Integer[] {devId, FaceDetectEn});
           
            if( FaceDetectEn==1 && o.myPtzDPTZ && o.myPtzDPTZOn) {
            	o.myPtzDPTZOn = false;
                cb.getFlag(3);
            }
        }
    }

    /**
     * A value of 1 writes ENABLE and any other value writes DISABLE; the reply is ignored.
     */
    private class SetFaceDetectTask extends AsyncTask<Integer, Integer, String> 
    {
        @Override
        protected String doInBackground(Integer... params) {
            try {
                LiveOO o = cb.getLiveOO(params[0]);
                int FaceDetectEn = params[1];
                String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set&Camera.FaceDetect.Enabled=";
                uri += (FaceDetectEn==1) ? "ENABLE":"DISABLE";
                if (o.IsGoNvr)
                	uri += PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo());
                LOG(LL.V, "GetFaceDetectTask " + uri);
                String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
                return strResult;
            }
            catch (Exception e) {
                return null;
            }
        }
        
        @Override
        protected void onPostExecute(String strResult)
        {
        }
    }

    /**
     * Writes the current channel's myPtzIRControlOn value, sending 0 for true and 2 for false. IP
     * cameras and redirected NVR channels use Config.cgi; DVRs use the DVR.cgi avk command with
     * the 1-based channel. On a null or error reply the flag is inverted, so it ends opposite to
     * the value that was sent.
     */
    private class SetIRControlTask extends AsyncTask<Integer, Integer, String>
    {
        int     ch   = 0;
        LiveOO  o    = null;

        @Override
        protected String doInBackground(Integer... params)
        {
            try
            {
                o   = cb.getLiveOO(params[0]);
                ch     = o.IsNVR ? 0:cb.getChannelNo()-1;
                boolean IRControlON = o.myPtzIRControlOn[ch];
                String IRControlStr = IRControlON ? "0":"2";
                String uri = "http://" + o.URI + "/cgi-bin/";
                if (o.IsIPCam || o.IsGoNvr)
                {
                    uri += "user/Config.cgi?action=set";
                    uri += "&Camera.General.IRControl.Value="+IRControlStr;
                    uri += (o.IsGoNvr) ? PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo()):"";
                }
                else
                {
                    uri += "supervisor/DVR.cgi?action=avk&command=set&channel="+cb.getChannelNo()+"&name=IRControl&value="+IRControlStr;
                }
                LOG(LL.V, "uriAPI="+uri);
                String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);


                return strResult;
            }
            catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            LOG(LL.I, "strResult=" + strResult);
            if( strResult==null || PelmetraLib.isErr(mContext, strResult) ) {
                o.myPtzIRControlOn[ch] = !o.myPtzIRControlOn[ch]; /* change status */
            }
        }
    }

    /**
     * params[1] is sent as the output value, and local DVR channels also add the channel and the
     * duration preference. On a null or error reply, myAlarmOutOn is inverted.
     */
    private class SetAlarmOutTask extends AsyncTask<Integer, Integer, String>
    {
        LiveOO  o = null;
        @Override
        protected String doInBackground(Integer... params) {
            int index = params[0];
            o         = cb.getLiveOO(index);
            String uri = "http://" + o.URI + "/cgi-bin/user/IO.cgi?action=set&command=output&number=1&value=" + params[1];
            if( o.IsDVR && !o.IsGoNvr ) {
                uri += "&ch="+cb.getChannelNo()+"&duration="+PelmetraLib.pref_alarmout_duration;
            }
            uri += (o.IsGoNvr) ? PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo()):"";
            String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);

            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult) {
            if( strResult==null || PelmetraLib.isErr(mContext, strResult) ) {
                o.myAlarmOutOn= !o.myAlarmOutOn;
            }
        }
    }
    
    /**
     * Sends the object's myPtzDPTZOn as ON or OFF for IP cameras and redirected NVR channels, per
     * profile when IsIpcamProfile is set. On a null or error reply the flag is inverted and
     * cb.getFlag(3) is called.
     */
    private class SetDPTZTask extends AsyncTask<Integer, Integer, String>
    {
        int CH     = 1;
        LiveOO  o  = null;
        @Override
        protected String doInBackground(Integer... params) {
            o      = cb.getLiveOO(params[0]);
            CH     = cb.getChannelNo();
            String ctrl = (o.myPtzDPTZOn) ? "ON":"OFF";
            String uri = "http://" + o.URI + "/cgi-bin/";
            if (o.IsIPCam || o.IsGoNvr)
            {
                uri += "user/Config.cgi?action=set";
                if( cb.getParent(4)>0 )
                	o.IpcamProfileUse = cb.getParent(4);
                uri +=  (o.IsIpcamProfile) ? "&Media.Profiles.Profile"+o.IpcamProfileUse+".DPTZ="+ctrl : "&Camera.DPTZ="+ctrl;
                if(o.IsGoNvr)
                	uri += PelmetraLib.getNvrRedirectPath(o, CH);
  	            else if( o.IsIpcamProfile )
  	            	uri += "&profile=" + o.IpcamProfileUse;
            }

            LOG(LL.V, "SetDPTZTask -> " + uri);
            String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
            return strResult;
        }

        @Override
        protected void onPostExecute(String result)
        {
            LOG(LL.I, "strResult = " + result);
            if( result==null || PelmetraLib.isErr(mContext, result) ) {
                o.myPtzDPTZOn = !o.myPtzDPTZOn;
                cb.getFlag(3);
            }
        }
    }
    
    /**
     * Sends a clicked point to the device. IP cameras and NVR channels get PTZ.cgi coordinates, or
     * eptz when the channel supports ePTZ and cb.getFlag(1) is set, together with the video size.
     * DVR channels get a serial command built from the point, the size and the device address.
     * params[1] == 1 asks for zoom_max when DPTZ is available and on.
     */
    private class SetHotPointTask extends AsyncTask<Integer, Integer, String>
    {
        LiveOO o = null;

        @Override
        protected String doInBackground(Integer... params) {
            o = cb.getLiveOO(params[0]);
            /* 101/102: point X/Y, 103/104: video width/height */
            int PointX = cb.getParent(101);
            int PointY = cb.getParent(102);
            String uri = "http://" + o.URI + "/cgi-bin/user/";
            int ch = o.IsNVR ? 0:cb.getChannelNo()-1;
            if( o.IsIPCam || o.IsGoNvr ) {
                uri += "PTZ.cgi?action=set&info=";
                uri += (o.myPtzEPTZ[ch] && cb.getFlag(1)) ? "eptz" : "coordinates";
                uri += "&PointX="+PointX+"&PointY="+PointY;
                uri += "&Resolution="+cb.getParent(103)+"x"+cb.getParent(104);

                if( params[1]==1 && o.myPtzDPTZ && o.myPtzDPTZOn) {
                    uri += "&preset_type=zoom_max";
                }
                
            	if( o.myPtzEPTZ[ch] && cb.getFlag(1) ) {
	                uri += "&ROI=1&eptz="+getEPTZSource(o);
            		
    	            if( o.IsGoNvr ) {
    	            	uri += "&Resolution=ROI_MOBILE"; /* NVR */
    	            }
            	}

        	    if( cb.getParent(4)>0 ) {
        	    	o.IpcamProfileUse = cb.getParent(4);
        	    }
            	
  	            uri += (o.IsGoNvr) ? PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo()):"";
  	            if( o.IsIpcamProfile ) {
  	            	uri += "&Profile=" + o.IpcamProfileUse;
  	            }
            }
            else {
                uri += "Serial.cgi?action=write&device=SLAVE&channel="+cb.getChannelNo()+"&data=";
                int devVal = o.myDvrDeviceId[ch];
                String dvrStr = PelmetraLib.getDvrPtzHotPointStr(PointX, PointY, cb.getParent(103), cb.getParent(104), devVal);
                uri += dvrStr;
            }
            LOG(LL.V, "SetHotPointTask uriAPI="+uri);
            String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);



            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            LOG(LL.I, "SetHotPointTask strResult=" + strResult);
            // Success is judged from the shared status code. A non-200 status with the reply GUEST
            // shows the invalid-user-level toast; any other failure shows an HTTP error toast.
            if( PelmetraLib.iResponseStatusCode==200) {
                PelmetraLib.isErr(mContext, strResult);
            }
            else if( strResult!=null && strResult.equals("GUEST") ) {
                PelmetraLib.showToast(mContext, R.string.errInvalidUserLevel);
            }
            else {
                PelmetraLib.showToastHttpErr(mContext, o);
            }
        }
    }
}
