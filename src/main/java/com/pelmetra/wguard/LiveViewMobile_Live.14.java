package com.pelmetra.wguard;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

public class LiveViewMobile_Live implements TypeDefine, TypeDefineAVC
{
	private LiveOO o = new LiveOO();
	private String myPID = "";

	//Login
	private boolean rtspLoginOK;
	private boolean waitCapCGIToLogin;
	public int taskCount;
	//Interface
	private Context mContext;
	private LiveViewMobile parent;
	
	private class Login787Task extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params)
		{
			try{
				String uri = "http://"+o.URI+"/Login.cgi?Username="+o.Username+"&Password="+o.Password+"&Oemname=WGuard";
				// The credentials in the query are kept out of the log
				LOG(LL.V, "Login787Task uri="+"http://"+o.URI+"/Login.cgi");
				return PelmetraLib.GetHttpResponseQuick(uri, null, o);
			}catch(Exception e){
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			taskCount--;
			try{
				LOG(LL.I, "Login787Task strResult="+result);
				if(result!=null){
	    			//Permission Denied
	    			if(o.iCGIRetCode==200 && PelmetraLib.permissionDenied(result)){ 
	    				PelmetraLib.showToast(parent, R.string.errHttp403);
	    				finish();
	    				return;
	    			}
					//Check if JPEG DVR
					myPID = PelmetraLib.getCgiVal(result, "Product-ID=", ";");
	    			if(PelmetraLib.isOldJpegDvr(myPID)){
	    				gotoLive787();
	    				return;
	    			}
				}
    			if(PelmetraLib.isUseMobileLink_192_168(parent, o)){
    				PelmetraLib.NewAlertDialogBuilder(parent)
    				.setTitle(R.string.alert)
    				.setMessage(R.string.errIP192168)
    				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
    				})
    				.show();
    				return;
    			}
			}catch(Exception e){
				e.printStackTrace();
			}
			PelmetraLib.showToastHttpErr(parent, o);
			finish();
		}
	}

	private class CloudLogoutTask extends AsyncTask<Integer, Integer, String>
    {
	    @Override
	    protected String doInBackground(Integer... params){
	    	try{
		        String uriAPI = "https://payment.cloud.example/cgi-bin/pay.cgi" + "?action=unlink_phone" + 
		        				"&account_id=" + PelmetraLib.pref_cloud_username; 
		        uriAPI += "&phone_token_id=" + PelmetraLib.GetPushTokenId(mContext);
		        
		        LOG(LL.V, "CloudLogoutTask uriAPI="+uriAPI);
		        return PelmetraLib.GetHttpsResponse(uriAPI);
	    	}catch(Exception e){
	    		PelmetraLib.ELog(parent, "CloudLogoutTask doInBackground()", e);
	    		return null;
	    	}
	    }

	    @Override
	    protected void onPostExecute(String strResult){
	    	if(strResult!=null){
	    		if(PelmetraLib.isErr(parent, strResult)){
	    			LOG(LL.E, "strResult = " + strResult);
	    		} else {
	    			LOG(LL.V, "CloudLogoutTask OK!!! strResult = " + strResult);
	    			
	    			PelmetraLib.pref_cloud_login_status = "logout";
	        		parent.settings.edit().putString("CLOUD_LOGIN_STATUS", 
	        				"logout").commit();

	        		CloudManager.ResetCloudPref(mContext);
	        		DeviceList.MultiDevDBDelAllCloud(mContext);
	        		DeviceList.ListReloadFlag = true;
	    		}
	    	}
	    	
			DeviceList.isShowWarningEaZyAuthFailure = true;
			finish();
	    }
    }

	private class CapabilityTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params)
		{
			try{
				if(!waitCapCGIToLogin){
					while(!rtspLoginOK){
						Thread.sleep(500);
					}
				}
                String uri="http://"+o.URI+"/cgi-bin/nobody/Capability.cgi?action=get&remote=2&channel="+PelmetraLib.GetChannelSpaceStr(o.VideoChNum);
                LOG(LL.V, "CapabilityTask uri="+uri);				
				return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			}catch(Exception e){
				return null;
			}
		}
	}

}
