package com.pelmetra.wguard;
import android.content.Context;
import android.os.AsyncTask;
import push.plus.pelmetra.com.LiveJNILib;

public class LiveViewMobile_Live implements TypeDefine, TypeDefineAVC {
	private Context mContext;
	private LiveViewMobile parent;
	private LiveOO o = new LiveOO();
	private int PushNotifyMaxChannel = 64;
	public LiveJNILib mLiveLib;
	public int taskCount;

	private SetFaceDetectTask setFaceDetectTask;

	public int CurrentCH = 8020;
	private class SetHotPointTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... p) {
			if (CurrentCH > o.VideoChNum) {
				return "0\nOK\n";
			}
			if (o.GuestFlag == true) {
				return "GUEST";
			}
            try {
	    		int x = parent.HotPointX;
	        	int y = parent.HotPointY;

				String uri = "http://"+o.URI+"/cgi-bin/user/";
            	String uriAPI = "";

            	if (o.IsIPCam || o.IsGoNvr) { //no DVR
    	        	uriAPI = uri+ "PTZ.cgi?action=set&info="
    	        			+ (o.myPtzEPTZ[CurrentCH-1] && parent.ePTZ_On ? "eptz" : "coordinates")
    	        			+ "&PointX="+x+"&PointY="+ y + "&Resolution=" + parent.PanelWidth+ "x" +parent.PanelHeight;
    	        	if (p[0]==1 && o.myPtzDPTZ == true &&  o.myPtzDPTZOn== true) //zoom_max
    	        		uriAPI+="&preset_type=zoom_max";
    	        	if (o.myPtzEPTZ[CurrentCH-1] && parent.ePTZ_On) {
    	        		uriAPI += "&ROI="+1+"&eptz="+ getEPTZSource();
    	        		if (o.IsGoNvr) {
    	        			uriAPI += "&Resolution=ROI_MOBILE";
    	        		}
    	        	}
				if (mLiveLib.profileIndex > 0) o.IpcamProfileUse = mLiveLib.profileIndex;
				if (o.IsGoNvr) {
					uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
				}
    	        	if (o.IsIpcamProfile) {
    	        		uriAPI += "&Profile=" + o.IpcamProfileUse;
    	        	}

    	        //DVR
            	} else {
    	        	uriAPI= uri+ "Serial.cgi?";
    	        	uriAPI+= "action=write&device=SLAVE&channel="+ CurrentCH+"&data=";
    				uriAPI+= PelmetraLib.getDvrPtzHotPointStr(x, y, parent.PanelWidth, parent.PanelHeight, o.myDvrDeviceId[CurrentCH-1] );
            	}

    	        LOG(LL.V, "SetHotPointTask uriAPI="+uriAPI);
        		return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth,o);
            } catch (Exception e) {
            	return null;
            }
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
			LOG(LL.I,"SetHotPointTask strResult="+s);
        	if (s==null || s.toUpperCase().contains("OK") == false) {      
        		if (s != null  && s.equals("GUEST")) {
        			LoginErrorHandle(R.string.errCommand, parent.getString(R.string.errInvalidUserLevel));
        		} else {
                	if (o.iCGIRetCode == 403) {
                		PelmetraLib.toastShow( parent, parent.getString(R.string.errInvalidUserLevel),1);
                	} else if (o.iCGIRetCode == 200) {
                		if (s!= null) PelmetraLib.isErr(mContext, s);

                	} else {    	        		
    	        		PelmetraLib.showToastHttpErr( parent, o);
                	}
        		}
        	} else {
    			PelmetraLib.isErr( parent, s);
        	}
		}
	}


	private class GetFaceDetectTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... p) {
			if (o.GuestFlag == true) {
				return "GUEST";
			}
			
		    String uri = "http://"+o.URI+"/cgi-bin/user/Config.cgi?action=get&category=Camera.FaceDetect.*";
			if (o.IsGoNvr) {
				uri += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
			}
			LOG(LL.V,"GetFaceDetectTask " +uri);
			return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
			if (s == null) {
				return;
			}
			if (s.equals("GUEST")) {
				LoginErrorHandle(R.string.errCommand, parent.getString(R.string.errInvalidUserLevel));
			} else if (PelmetraLib.isErr( parent, s) == false) {
	    		String strEn = PelmetraLib.getCgiVal(s, "FaceDetect.Enabled=");
	    		int FaceDetectEn = strEn.equals("ENABLE") ? 0 : 1;
	    		LOG(LL.V,"FaceDetectEn="+FaceDetectEn);

	    		taskCount++;
	    		setFaceDetectTask= new SetFaceDetectTask();
	    		Integer[] params = new Integer[1];
	    		params[0] = FaceDetectEn; 
	    		PelmetraLib.executeAsyncTask(setFaceDetectTask, params);

	    		if (FaceDetectEn ==1) { //turning face detection on switches DPTZ off
	    			if (o.myPtzDPTZ == true &&  o.myPtzDPTZOn== true) {
	    				o.myPtzDPTZOn = false;
	    				if (LiveViewMobile.activityALive) {
	    					parent.showDPTZ_Btns();
	    				}
	    			}
	    		}
			}			
		}
	}


	/**
	 * Other
	 */
	private class SetIRControlTask extends AsyncTask<Integer, Integer, String>
	{
		int CH = 1;
		@Override
		protected String doInBackground(Integer... p) {
			CH = p[0];
            try {
            	String CmdValue="0";
            	if (o.myPtzIRControlOn[CH-1]) CmdValue = "0"; else CmdValue = "2";

            	String uri = "http://"+o.URI+"/cgi-bin/";
            	String uriAPI = "";
            	if (o.IsIPCam || o.IsGoNvr) {
            		uriAPI= uri+ "user/Config.cgi?action=set&Camera.General.IRControl.Value="+CmdValue;
                	if (o.IsGoNvr) {
    					uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
    				}
            	} else {
            		//DVR
            		uriAPI = uri+ "supervisor/DVR.cgi?action=avk&command=set&channel="+CH+"&name=IRControl&value="+CmdValue;
            	}
        		LOG(LL.V, "uriAPI="+uriAPI);
        		return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth,o);
            } catch (Exception e) {
            	return null;
            }
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
			LOG(LL.I,"strResult="+s);
			try {
            	if (s==null || PelmetraLib.isErr( parent, s)) {
            		o.myPtzIRControlOn[CH-1] = !o.myPtzIRControlOn[CH-1];
            	}
			} catch (Exception e) {
				
			}
		}
	}

	///////////////////////////////////
	//	IR Intensity
	///////////////////////////////////
	private class GetIRIntensityTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... p) {			
			String uri = "http://"+o.URI+"/cgi-bin/nobody/Status.cgi?action=get";
			if (o.IsGoNvr) {
				uri += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
			}
	        LOG(LL.V, "GetIRIntensityTask uriAPI="+uri);
			return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
	    	LOG(LL.I,"GetIRIntensityTask => " +s);

	    	if (s != null) {
				String value = PelmetraLib.getCgiVal(s, "IRIntensity=");
				if (value.equals("")) return;
				
				try {
					String irControl = PelmetraLib.getCgiVal(s, "IRControl=");	    			
					o.IRIntensityValue = irControl.equals("OFF") ? 0: Integer.parseInt(value);
					if (LiveViewMobile.activityALive) {
			        	parent.updateIRIntensityBtn();
					}
				} catch (Exception e) {
		        }

	    	}
	    }
	}
	
	private class SetIRIntensityTask extends AsyncTask<Integer, Integer, String>
	{
		int level = 0;
		@Override
		protected String doInBackground(Integer... p) {
			level = p[0];
			
        	String uri = "http://"+o.URI+"/cgi-bin/user/Config.cgi?action=set";
        	if (level == 0) {
        		uri += "&Camera.General.IRControl.Value=" + 2;
        	} else {
        		uri += "&Camera.General.IRControl.Value=" + 0
        		     + "&Camera.General.IRIntensity.Value=" + level;
        	}
			if (o.IsGoNvr) {
				uri += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
			}
        	LOG(LL.V, "level=" + level + ", uriAPI="+uri);

		    return PelmetraLib.GetHttpResponse(uri, o.LoginAuth,o);
		}
		@Override
		protected void onPostExecute(String s) {
			LOG(LL.I,"SetIRIntensityTask(" + level + ") => " +s);
			taskCount--;
			if (s != null) if (PelmetraLib.isErr( parent, s) == false) {	    		
				o.IRIntensityValue = level;
				try {
					o.myPtzIRControlOn[CurrentCH-1] = level == 0 ? false:true;
				} catch (Exception e) {
		        }

		        if (LiveViewMobile.activityALive) {
		        	parent.updateIRIntensityBtn();
		        }
			}
		}
	}
	
	
	///////////////////////////////////
	//	UOI
	///////////////////////////////////
	private class GetControlBtnsTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... p) {				
			String uri = "http://"+o.URI+"/cgi-bin/supervisor/OverheadDoor.cgi?action=list";
	        LOG(LL.V, "GetControlBtnsTask uriAPI="+uri);
			return PelmetraLib.GetHttpResponseUTF8(uri, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
	    	LOG(LL.I,"GetControlBtnsTask => " +s);
	    	if (LiveViewMobile.activityALive) {
		    	parent.initUoiControlBtnPanel(s);
	    	}
		}
	} 
	
	
	private class SetControlButtonCmdTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... p) {
        	String uri = "http://"+o.URI+"/cgi-bin/supervisor/OverheadDoor.cgi?action="+p[0];
	        LOG(LL.V, "SetControlButtonCmdTask uriAPI="+uri);

		    return PelmetraLib.GetHttpResponse(uri, o.LoginAuth,o);
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
	    	LOG(LL.I,"SetControlButtonCmdTask => " +s);
		}	} 
	
	private class GetAlarmOutBtnsTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... p) {				
			String uri = "http://"+o.URI+"/cgi-bin/user/IO.cgi?action=get&command=capacity";
	        LOG(LL.V, "GetAlarmOutBtnsTask uriAPI="+uri);
			return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
	    	LOG(LL.I,"GetAlarmOutBtnsTask => " +s);
	    	if (LiveViewMobile.activityALive) {
		    	parent.initUoiRelayBtnPanel(s);
	    	}
		}	} 
	
	
	private class SetRelayButtonCmdTask extends AsyncTask<String, Integer, String>	{
		@Override
		protected String doInBackground(String... p) {				
        	String uri = "http://"+o.URI+"/cgi-bin/user/IO.cgi?action=set" +p[0];
	        LOG(LL.V, "SetRelayButtonCmdTask uriAPI="+uri);
		    return PelmetraLib.GetHttpResponse(uri, o.LoginAuth,o);
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
	    	LOG(LL.I,"SetRelayButtonCmdTask => " +s);
		}	} 

	///////////////////////////////////
	//	LIVE - Push Notices
	///////////////////////////////////
	private class GetPushByChannelTask extends AsyncTask<Integer, Integer, String>	{
		String NVR = "NVR";
		@Override
		protected String doInBackground(Integer... p) {
			String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=" + NVR + ".Detection.*";
	        LOG(LL.V, "GetPushByChannelTask uriAPI=" + uri);
			return PelmetraLib.GetHttpResponse(uri, o.LoginAuth,o);
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
	    	LOG(LL.I,"GetPushByChannelTask => " +s);

	    	if (s != null) {
				int cholen = Math.min(o.VideoChNum, PushNotifyMaxChannel);
				boolean[] guardEnable = new boolean[cholen];
				
				int lastChval=0;
				for (int i = 1; i <= cholen; i++ ) {
					String str = PelmetraLib.getCgiVal(s, NVR + ".Detection.CH" + i + ".GuardEnable=");
					if (str.equals("")) {
						continue;
					}
					guardEnable[lastChval] = str.equals("ON") ? true : false;
					lastChval++;
				}

				if (lastChval < 0) return;

				boolean[] tmp = new boolean[lastChval];
				System.arraycopy(guardEnable,0,tmp,0,lastChval);
				if (LiveViewMobile.activityALive) parent.showAdvPushByChannelDialog(tmp);
	        } //if s
		}	} 

	private class SetPushByChannelTask extends AsyncTask<String, Integer, String>	{
		@Override
		protected String doInBackground(String... p) {				
        	String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set" + p[0];
	        LOG(LL.V, "SetPushByChannelTask uriAPI=" + uri);
		    return PelmetraLib.GetHttpResponse(uri, o.LoginAuth,o);
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
	    	LOG(LL.I,"SetPushByChannelTask => " +s);
		}	} 

	/** STG log **/
	private class GetHddExtraInfoTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... p) {			
			
			String uri = "http://"+o.URI+"/cgi-bin/supervisor/NVR.cgi?action=get&command=hdd_extra_info";
	        LOG(LL.V, "GetHddExtraInfoTask uriAPI="+uri);
			return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String s) {
			taskCount--;
	    	LOG(LL.I,"GetHddExtraInfoTask => " +s);
	    	
			if (s == null  || PelmetraLib.isErrNoToast(s)) {
				//other
				if (LiveViewMobile.activityALive) parent.showOtherSystemLogDialog(s);

			} else {
				//NVR
				if (LiveViewMobile.activityALive) parent.saveHddExtraInfo(s);
				taskCount++;
				if (LiveViewMobileUI.HddPhysicalInfoMap == null) {
					PelmetraLib.executeAsyncTask(new GetHddPhysicalInfoTask(), new Integer[] { 0 });
				} else {
					PelmetraLib.executeAsyncTask(new GetSystemLogTask(), new Integer[] { 0 });
				}
			}
		}	} 

}
