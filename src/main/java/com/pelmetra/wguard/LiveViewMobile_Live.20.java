package com.pelmetra.wguard;

import android.os.AsyncTask;
import java.util.Locale;

public class LiveViewMobile_Live implements TypeDefine, TypeDefineAVC 
{
	private LiveViewMobile parent;
	private LiveOO o = new LiveOO();
	private GetNvrStatusTask getNvrStatusTask;
	private GetNvrPresetTask getNvrPresetTask;
	public boolean NVR_SingleCHFlag = false;
	public int newCurrentCH = 8020; 
	
	public boolean LoginOkFlag;
	private boolean EverLoginOkFlag;
	public int taskCount;
    //==================
    //API
    //==================
    class NvrCapabilityTask extends AsyncTask<Integer, Integer, String> 
    {
    	int ch = 1;
    	@Override
    	protected String doInBackground(Integer... params)
    	{
    		try {     		
    			ch = o.NvrSingleCh;
    			String uri = "http://"+o.URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=2&operate=redirect&nvr_channel="+ch;
    			LOG(LL.V, "NvrCapabilityTask uri=" + uri);
        		return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
        	}catch (Exception e) {            	
        		return null;
        	}
        }
        
    	@Override
        protected void onPostExecute(String strResult)
        {
    		// Decremented before any early return, so every finished task is counted even when its
    		// result is dropped.
    		--taskCount;
    		// Drops the result once a session that had logged in has since lost its login.
    		if (EverLoginOkFlag && !LoginOkFlag) {
    			LOG(LL.W, "NvrCapabilityTask onPostExecute() but login NOT!");
    			return;
    		}
    		LOG(LL.I, "NvrCapabilityTask strResult===>" + strResult+"<======");
    		// The channel is captured when the request starts; if the user has switched channel or
    		// left single-channel mode since, this reply belongs to another camera and must not
    		// touch the shared button state.
    		if (!(ch == o.NvrSingleCh && NVR_SingleCHFlag)) {
    			LOG(LL.W, "NvrCapabilityTask ignore because channel change from "+ch+" to "+o.NvrSingleCh+"  single="+NVR_SingleCHFlag);
    			return;
    		}
    			
    		if(strResult == null || strResult.equals(""))  {
    			o.BBarBtnDispArr = null;
    			if (LiveViewMobile.activityALive) parent.setNvrPtzControlBtns(o, ch);
        		return; 
        	}
    		
    		int chId = 0;
    		// Ends the reply with a newline so the last key line is terminated like the others
    		// before the lookups below.
    		strResult += "\n";
    		String tmpStr;
			
    		tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.Video.MobileFormat=");
    		if(tmpStr != null && !tmpStr.equals("")){
    			o.IsMobileFormat = true;
    			o.VideoFormat = tmpStr.toLowerCase(Locale.getDefault());
        	}
    		// Runs even without MobileFormat, so an earlier "h.264" value is normalised too.
    		if (o.VideoFormat.equals("h.264")) o.VideoFormat = "h264";
    		
    		boolean isAdmin = false;
    		try {
    			tmpStr =  PelmetraLib.getCgiValWithDefault(strResult, "Capability.PushVideo.Method=", "Redirect");
    			if (tmpStr.equals("Direct")) o.NewPushMethod = true; else o.NewPushMethod = false;            	
            	
    			//=================
    			//MobileResolution
    			//=================
    			tmpStr = PelmetraLib.getCgiVal(strResult, "MobileResolution=");
	            o.SepMobileResolutionFlag = !tmpStr.equals("");
	            if (o.SepMobileResolutionFlag) {
	            	o.QVGA_VideoFormat = (tmpStr.indexOf("QVGA/MPEG4") != -1) ? "mpeg4" : "h264";
	            	// The leading comma keeps this from matching inside "QVGA/MPEG4"; e.g.
	            	// "QVGA/MPEG4,VGA/H264" gives mpeg4 for QVGA and h264 for VGA.
	            	o.VGA_VideoFormat = (tmpStr.indexOf(",VGA/MPEG4") != -1) ? "mpeg4" : "h264";
	            }
				
				PelmetraLib.getCgiValWithDefault(strResult, "Device=", "DVR");
	            
            	//=============
            	//Privacy start
            	//=============
            	isAdmin = PelmetraLib.IsSupervisor(PelmetraLib.getCgiValWithDefault(strResult, "User-Level=", "GUEST"));
            	//=============
            	//Privacy end
            	//=============
				
				chId = o.NvrSingleCh-1;				
             	tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.PTZ=");
        		if (o.IsVideoServer) tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.PTZ.CH1=");
             	if (o.myDvrPtzFlag != null) {
             		// chId is zero-based: NvrSingleCh 1 maps to index 0.
             		o.myDvrPtzFlag[chId] = isPtzDevice(tmpStr, chId);
             		LOG(LL.V, "myDvrPtzFlag[" + chId + "]=" + o.myDvrPtzFlag[chId] + ", ptz=" + tmpStr);
                }             	
             	
                tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals=");
                LOG("Peripheral="+tmpStr);
                LOG("chId="+chId);
                LOG("o.myPtzIRControl[chId]="+o.myPtzIRControl[chId]);
                // IR control needs both the capability and a supervisor user level on this
                // channel.
                o.myPtzIRControl[chId] = ((tmpStr.indexOf("IRControl") != -1) && isAdmin);  //for chId IsSupervisor
                
                tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.Function=");
                
                //===============
                o.myAlarmOut = tmpStr.indexOf("AlarmOutManual") != -1;
                // The guest check covers every channel, unlike the per-channel isAdmin checks.
                o.myAlarmOut = o.myAlarmOut && !o.GuestFlag;                //for All CH, Admin only  
                //===============
                
                o.myRecord[chId] = tmpStr.indexOf("Record") != -1; 
                o.myRecord[chId] = o.myRecord[chId] && isAdmin;             //for chId IsSupervisor
                
                tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.Camera=");
                o.mySlowShutter = tmpStr.indexOf("SlowShutter") != -1;
                o.mySlowShutter = o.mySlowShutter && !o.GuestFlag;          //All CH, Admin only    
                
                tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals=");
                o.myLED = tmpStr.indexOf("LED") != -1;
                o.myLED = o.myLED && !o.GuestFlag;                     //All CH, Admin only
                
                tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals=");
                o.myMic = tmpStr.indexOf("AudioOut") != -1;
                // Also off for GoNvr devices, whatever the capability says.
                o.myMic = o.myMic && !o.GuestFlag && !o.IsGoNvr;       //All CH, Admin only
                o.AudioHelfDuplex = true;
                
			} catch (Exception e) {
            	LOG(LL.E, "Capability parse error => " + e.toString());
            }
			
            tmpStr = PelmetraLib.getCgiVal(strResult, "Capability.Mobile.Icon=");
            if(tmpStr != null && !tmpStr.equals("")){            	
            	try{
            		LOG(LL.V, "MobileIcon="+tmpStr);
            		if (tmpStr.indexOf("ShutterLevel") != -1) {
            			// With ShutterLevel present, the separate S-/S+ icons are dropped; e.g.
            			// "Record,S-,S+,ShutterLevel" becomes "Record,ShutterLevel".
            			tmpStr = tmpStr.replace(",S-", "").replace(",S+", "");
            		}
            		// The string is non-empty, so its length bounds the number of comma-separated
            		// entries.
            		int[] tmpArr = new int[tmpStr.length()];
            		int tmpStrCount = 0;
            		
            		// Reset first so these flags reflect only this reply's icon list.
            		o.SupportPreset = false;
            		o.myIRIntensity = false;
            		o.IsIpcamProfile = false;
            		o.myQuickPtzOn = false;
            		
            		String[] strArr = tmpStr.split(",");
            		for (int i=0; i<strArr.length; i++) {
            			if (strArr[i].equals("Record")) {
            				tmpArr[tmpStrCount++] = 2022;
            			} else if (strArr[i].equals("Preset")) {
            				tmpArr[tmpStrCount++] = 2012;
            				o.SupportPreset = !o.GuestFlag;
						} else if (strArr[i].equals("AutoPan")) {
							tmpArr[tmpStrCount++] = 2013;
						} else if (strArr[i].equals("Z-")) {
            				tmpArr[tmpStrCount++] = 2010;
            			} else if (strArr[i].equals("Z+")) {
            				tmpArr[tmpStrCount++] = 2011;
            			} else if (strArr[i].equals("LED")) {
            				tmpArr[tmpStrCount++] = 2005;
            			} else if (strArr[i].equals("IRControl")) {
            				tmpArr[tmpStrCount++] = 2004;
            			} else if (strArr[i].equals("IRIntensity")) {
            				o.myIRIntensity = true;
            			} else if (strArr[i].equals("S-")) {
            				tmpArr[tmpStrCount++] = 2015;
            			} else if (strArr[i].equals("S+")) {
            				tmpArr[tmpStrCount++] = 2016;
            			} else if (strArr[i].equals("ShutterLevel")) {
            				tmpArr[tmpStrCount++] = 2023;
            			} else if (strArr[i].equals("AudioOut")) {
            				o.IPCAMMobileIconAudioOut = true;
            			} else if (strArr[i].equals("AlarmOut")) {
            				tmpArr[tmpStrCount++] = 2019;
            			} else if (strArr[i].equals("FaceDetect")) {
            				tmpArr[tmpStrCount++] = 2014;
            			} else if (strArr[i].equals("VAFR")) {
            				tmpArr[tmpStrCount++] = 1999;
            			} else if (strArr[i].equals("SZ")) {
            				tmpArr[tmpStrCount++] = 2008;
            			} else if (strArr[i].equals("AutoTracking")) {
            				tmpArr[tmpStrCount++] = 2006;
            			} else if (strArr[i].equals("SZ_10")) {
            				tmpArr[tmpStrCount++] = 2007;
            			} else if (strArr[i].equals("FocusNear")) {
            				tmpArr[tmpStrCount++] = 2017;
            			} else if (strArr[i].equals("FocusFar")) {
            				tmpArr[tmpStrCount++] = 2018;
            			} else if (strArr[i].equals("FocusAssist")) {
            				tmpArr[tmpStrCount++] = 2025;
            			} else if (strArr[i].equals("DPTZ") || strArr[i].equals("iDPTZ")) {
            				tmpArr[tmpStrCount++] = 2009;
							if (strArr[i].equals("iDPTZ")) o.IsIpcamProfile = true;
            			} else if (strArr[i].equals("ePTZ")) {
            				tmpArr[tmpStrCount++] = 2020;
            				parent.ePTZ_On = false;
            			} else if (strArr[i].equals("Privacy") && isAdmin) {
            				tmpArr[tmpStrCount++] = 2021;
            				o.myPrivacy = true;
            			} else if (strArr[i].equals("AutoMove") && !o.GuestFlag) {
            				tmpArr[tmpStrCount++] = 2027;
            			} else {
            				LOG(LL.E, "Unknown MobileIcon => " + strArr[i]);
            			}
            		}            		 		
            		// Trims the buffer to the icons actually kept.
            		o.BBarBtnDispArr = new int[tmpStrCount];
            		
            		for(int i=0; i < tmpStrCount; i++){
            			o.BBarBtnDispArr[i] = tmpArr[i];
            			LOG(LL.I, "MobileIcon tmpArr[" + i + "] => " + tmpArr[i]);
            		}
            		
            		// Missing keys default to 5, 10 and 1; a non-numeric value throws and is
            		// caught below, after BBarBtnDispArr is already set.
            		if (o.myIRIntensity) {
            			tmpStr = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Enhance=", "5");
            			o.IRIntensityEnhance = Integer.parseInt(tmpStr, 10);
            			tmpStr = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Max=", "10");
            			o.IRIntensityMax = Integer.parseInt(tmpStr, 10);
            			tmpStr = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Min=", "1");
            			o.IRIntensityMin = Integer.parseInt(tmpStr, 10);
            		}
            	} catch(Exception e){
            		LOG(LL.E, "MobileIcon => " + e.toString());
            		e.printStackTrace();
            	}
            }else{
            	o.BBarBtnDispArr = null;
            }
            
            if (LiveViewMobile.activityALive) parent.setNvrPtzControlBtns(o, ch);
            if (o.SupportPreset) {
            	// Counted before starting, so the task's own decrement keeps taskCount balanced.
            	++taskCount;
				getNvrPresetTask = new GetNvrPresetTask();
        		PelmetraLib.executeAsyncTask(getNvrPresetTask, new Integer[]{0});
            }
            
            ++taskCount;
			getNvrStatusTask = new GetNvrStatusTask();
    		PelmetraLib.executeAsyncTask(getNvrStatusTask, new Integer[]{0});
    		
        }
    }
    
	//==================
    //API
    //==================
    class DvrCapabilityTask extends AsyncTask<Integer, Integer, String> 
    {
    	int ch = 1;
    	@Override
    	protected String doInBackground(Integer... params)
    	{
    		try {     		
    			// ch is one-based; the arrays below use ch-1.
    			ch = params[0];
    			String uri = "http://"+o.URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=2&channel="+ch+"&ezum=yes";
    			LOG(LL.V, "DvrCapabilityTask uri=" + uri);
        		return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
        	}catch (Exception e) {            	
        		return null;
        	}
        }
        
    	@Override
        protected void onPostExecute(String strResult)
        {
    		--taskCount;
    		LOG(LL.I, "DvrCapabilityTask strResult===>" + strResult+"<======");
    		if(strResult == null || strResult.equals(""))  {
        		return; 
        	}
    		
			// The current and original copies start equal.
			o.myEZum[ch-1] = o.myEZumOrg[ch-1] = PelmetraLib.getEZumString(strResult, ch);

            	if (LiveViewMobile.activityALive) {
            		// Only the channel on screen, with its PTZ panel open, gets a full button
            		// update; other channels are only checked.
            		if (ch == newCurrentCH && parent.PtzControlShowFlag) parent.UpdateDvrPtzBtns(ch);
            		else parent.checkPtzControlBtns(ch);
            	}
        }
    }
    
    /**
     * Sends one serial command to the DVR. Guests are refused without any request.
     */
    private class SetDvrChTask extends AsyncTask<Integer, Integer, String>
	{
    	String setCmdStr = "";
    	
    	@Override
		protected String doInBackground(Integer... params)
		{
			if (o.GuestFlag) return "GUEST";
			int tmp = params[0];
			// Values past the table are taken as offset by 8000, e.g. 8005 becomes 5.
			if (tmp >= PelmetraLib.DVR_COM.length) {
				tmp = tmp - 8000;
			}
			// Index 0 and anything still out of range send nothing.
			if  (tmp < 1 || tmp >= PelmetraLib.DVR_COM.length) {
				return "";
			}	
			// Frames the command as "02 <code> 00", with URL-encoded spaces.
			String org = "02%20"+PelmetraLib.DVR_COM[tmp]+"%2000";
			String uri = "http://"+o.URI+"/cgi-bin/user/Serial.cgi?action=write"+"&device=MASTER&data="+org;
			setCmdStr = "Set " + PelmetraLib.DVR_COM_STR[tmp];
			return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
		}		

		@Override
		protected void onPostExecute(String result)
		{
			--taskCount;
			if (PelmetraLib.iResponseStatusCode == 200) {
				if (PelmetraLib.isErr(parent, result)) return;
				LOG(LL.V,setCmdStr + " OK.");
			} else {
				// "GUEST" is the marker returned by doInBackground, not a server reply.
				if  (result != null && result.equals("GUEST")) {
					LoginErrorHandle(R.string.errCommand, parent.getString(R.string.errInvalidUserLevel));
				} else {
					PelmetraLib.showToastHttpErr(parent, o);
				}
			}
		}
	}
    
    /**
     * Sends a PTZ or preset command, optionally followed by repeated stop commands.
     */
    private class SetPelmetraLiteCmdTask extends AsyncTask<String, String, String>
	{
    	String uriAPI = "";
    	String command = "";
    	String params0 = "";
    	String sendCGI = "setPTZCmd";    	
    	int CmdId = -1;
    	int stopCount = 0;
    	int stopInterval = 50;    	
    	
    	@Override
		protected String doInBackground(String... params) {
    		try {
    			params0 = params[0];            		
    			// An id missing from the switch leaves command empty and posts to setPTZCmd.
    			CmdId = Integer.parseInt(PelmetraLib.getParameter(params0, "CmdId", "&"));

    			switch (CmdId) {
	    			case 39:
	    				command = "callpreset";
	    				// Preset commands go to PresetList instead of setPTZCmd.
	    				sendCGI = "PresetList";
						break;
	    			case 41:
	    				command = "clearpreset";
	    				sendCGI = "PresetList";
						break;
	    			case 40:
	    				command = "setpreset";
	    				sendCGI = "PresetList";
						break;
	    			case 37:
	    				command = "IrisOpenAutoOff";
						break;
	    			case 38:
	    				command = "IrisCloseAutoOff";
						break;
	    			case 3:
	    				command = "FocusFarAutoOff";
						break;
	    			case 2:
	    				command = "FocusNearAutoOff";
						break;
	    			case 0:
	    				command = "zoomtele";
						break;
	    			case 1:
	    				command = "zoomwide";
						break;
	    			case 26:
	    				command = "up";
						break;
	    			case 27:
	    				command = "down";
						break;
	    			case 25:
	    				command = "right";
						break;
	    			case 24:
	    				command = "left";
						break;
	    			case 28:
	    				command = "stop";
						break;
					default:
						break;
    			}
    			
    			String getStopCount = PelmetraLib.getParameter(params0, "StopCount", "&");
    			// StopCount counts the first command too: StopCount=3 schedules 2 stops, while 1
    			// or no StopCount schedules none.
    			if (!getStopCount.equals(""))
    				stopCount = Integer.parseInt(getStopCount) - 1;
    			
    			uriAPI = "http://"+o.URI+"/"+sendCGI;
    			LOG("SetPelmetraLiteCmdTask -> uriAPI = "+uriAPI+", params0 = "+params0+
    					", command = "+command+", stopCount = "+stopCount);
    			return PelmetraLib.GetHttpXMLResponse(uriAPI, PelmetraLib.doPelmetraLiteAction(o, command, params0), o);
    		} catch (Exception e) {
    			return null;
    		}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Status comes from o.iCGIRetCode, not from the returned text.
				int retCode = o.iCGIRetCode;
				LOG("SetPelmetraLiteCmdTask -> iResponseCode = "+retCode+", strResult = "+result);
				// Follow-up stops are only sent after a 200 reply.
				if (retCode == 200 && stopCount > 0) {
					SetPelmetraLiteCmdStop(stopCount, stopInterval);
				}
			} catch (Exception e) {	
			}
		}		
	}
   
}
