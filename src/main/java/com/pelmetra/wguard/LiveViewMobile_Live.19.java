package com.pelmetra.wguard;
import android.os.AsyncTask;

public class LiveViewMobile_Live implements TypeDefine, TypeDefineAVC
{
	private LiveViewMobile parent;
	private LiveOO o = new LiveOO();

    public int CurrentCH = 8020;
    public int taskCount;
    boolean mLatestFlag;

	private class GetHddPhysicalInfoTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... nType){
			String uriAPI = "http://" + o.URI + "/cgi-bin/supervisor/NVR.cgi?action=get&command=hdd_physical_info";
			LOG(LL.V, "GetHddPhysicalInfoTask uriAPI=" + uriAPI);

            return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String strResult) {
			taskCount--;
			LOG(LL.I, "GetHddPhysicalInfoTask => " + strResult);
			if(strResult != null && !PelmetraLib.isErrNoToast(strResult)){
				taskCount++;
                if(LiveViewMobile.activityALive){
                    parent.saveHddPhysicalInfo(strResult);
                }
                PelmetraLib.executeAsyncTask(new GetSystemLogTask(), 0);
			}
			else if(LiveViewMobile.activityALive){
				parent.showOtherSystemLogDialog(strResult);
            }
        }
	}
	private class GetSystemLogTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... nType){
            String command = mLatestFlag ? "latest" : "backward";
			String uriAPI = "http://" + o.URI + "/cgi-bin/supervisor/Log.cgi?action=query&type=event_log&command=" + command + "&log_type=ALL&log_num=18";
			LOG(LL.V, "GetSystemLogTask uriAPI=" + uriAPI);

            return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String strResult) {
			taskCount--;
			LOG(LL.I, "GetSystemLogTask => " + strResult);
			if(LiveViewMobile.activityALive){
				parent.showOtherSystemLogDialog(strResult);
            }
        }
	}
	private class SetAlarmOutTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... nIO){
			String uriAPI = "http://" + o.URI + "/cgi-bin/user/IO.cgi?action=set&command=output&number=1&value=" + nIO[0];
            if(o.IsDVR && !o.IsGoNvr) {
                uriAPI += "&ch=" + CurrentCH + "&duration=" + PelmetraLib.pref_alarmout_duration;
            }
            if(o.IsGoNvr){
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            }
			LOG(LL.V, "SetAlarmOutTask uriAPI=" + uriAPI);

            return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String strResult) {
			taskCount--;
			LOG(LL.I, "SetAlarmOutTask strResult=" + strResult);

			// revert the local alarm-out state when the request failed
			if(strResult == null || PelmetraLib.isErr(parent, strResult)){
				o.myAlarmOutOn = !o.myAlarmOutOn;
			}
        }
	}
	private class GetLedLevelTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... nType){
			String uriAPI = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";
            if(o.IsGoNvr){
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            }
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String strResult) {
			taskCount--;

			String level = "";
			if(strResult != null){
				String sub = new String("LEDLevel=");
                level = PelmetraLib.getCgiVal(strResult, sub);
			}
			if(!level.equals("") && LiveViewMobile.activityALive){
				parent.updateLEDLevelProgress(level);
            }
        }
	}
	private class SetLedLevelTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... nLevel){
			try{
				int level = nLevel[0];
				String uriAPI = "http://" + o.URI + "/cgi-bin/user/Serial.cgi?action=write";
				uriAPI += "&device=MASTER&data=" + PelmetraLib.getLedCmdStr(level);
                if(o.IsGoNvr){
                    uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
                }
                LOG("level=" + level + ", uriAPI=" + uriAPI);
                return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
			}catch(Exception e){
				return null;
			}
		}
		@Override
		protected void onPostExecute(String strResult){
			taskCount--;
			LOG(LL.V, "SetLedLevelTask => " + strResult);

			if(strResult != null && strResult.indexOf("-86\n") != -1){
				PelmetraLib.showAlertDialogOK(parent, R.string.alert, R.string.func_no_push_on);
			}
			else if(strResult != null){
				PelmetraLib.isErr(parent, strResult);
            }
        }
	}
	private class GetShutterLevelTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... nType){
			String uriAPI = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";
            if(o.IsGoNvr){
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            }
			LOG(LL.V, "GetShutterLevelTask uriAPI=" + uriAPI);

	        return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String strResult) {
			taskCount--;
			LOG(LL.I, "GetShutterLevelTask => " + strResult);

			String level = "";
			if(strResult != null){
				String sub = new String("ShutterLevel=");
                level = PelmetraLib.getCgiVal(strResult, sub);
			}
			if(!level.equals("") && LiveViewMobile.activityALive){
				parent.updateShutterLevelProgress(level);
            }
        }
	}
	private class SetShutterLevelTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... nLevel){
			int level = nLevel[0];
	        String uriAPI = "http://" + o.URI + "/cgi-bin/user/Serial.cgi?action=write";
	        uriAPI += "&device=MASTER&data=" + PelmetraLib.getShutterCmdStr(level);
            if(o.IsGoNvr){
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            }
			LOG(LL.V, "SetShutterLevelTask level=" + level + ", uriAPI=" + uriAPI);

	        return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
        }
		@Override
		protected void onPostExecute(String strResult){
			taskCount--;
			if(strResult != null && strResult.indexOf("-86\n") != -1){
				PelmetraLib.showAlertDialogOK(parent, R.string.alert, R.string.func_no_push_on);
			}
			else if(strResult != null){
				PelmetraLib.isErr(parent, strResult);
            }
        }
	}

    private class SetRecordTask extends AsyncTask<Integer, Integer, String>{
        @Override
        protected String doInBackground(Integer... nOn){
            String cgi = "action=set&Camera.Record.Enable=ON";
            cgi += "&Camera.Record.Manual.Enable=" + (nOn[0] == 1 ? "ON" : "OFF");
            String uriAPI = "http://" + o.URI + "/cgi-bin/user/Config.cgi?" + cgi;
            if(o.IsGoNvr){
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            }
            return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
        }
        @Override
        protected void onPostExecute(String strResult){
            taskCount--;
        }
    }

    private class SetEZumCGITask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                String uriAPI = "http://" + o.URI + "/cgi-bin/supervisor/DVR.cgi?action=ezum&" + params[0];
                LOG(LL.V, "uriAPI="+uriAPI);
                return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            }catch(Exception e) {
                return null;
            }
        }
        @Override
        protected void onPostExecute(String strResult){
            LOG(LL.I, "strResult="+strResult);
            taskCount--;
        }

    }
}
