package com.pelmetra.wguard;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.pelmetra.NATT.NATTJNILib;
import com.pelmetra.main.AppConfigure;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.widget.ReceivePlaybackMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import org.json.JSONObject;

public class DeviceList extends DeviceListEdit implements TypeDefine, ReceivePlaybackMessage, TypeDefineAVC{
	
	
	public static boolean HttpPushFlag = false;
	private static boolean bSyncUUIDStatus = false;	
	public static BroadcastDevice mBroadcastDevice; 
	public static LiveOO oo[];
	private LiveOO no;
	private Context mContext;
	private NATTJNILib mNATT;
	private int GroupKey = 0;
	private ImageView[] ivOnline;
	private ToggleButton[] tbPushVideo;
	private String GRACE_LOG_TAG;
	int iNewVersionMode;

	public static class SyncCloudAddressBookTask	extends AsyncTask<String, Void, String> 
	{
		String SyncTime = "0", uuid = "";
		
		@Override
		protected String doInBackground(String... params)
		{
			try{
				uuid = params[0];
				String uri = "https://payment.service.example/cgi-bin/addressbook.cgi?action=sync&version=1&account_id="+PelmetraLib.pref_cloud_username;
				uri = uri + "&password=" + PelmetraLib.pref_cloud_password;
				uri = uri + "&phone_token_id=" + (HttpPushFlag?EagleEyes.PrefTokenID:EagleEyes.DevRegisterID);
				uri = uri + "&sync_type=android&last_sync_time="+ SyncTime;
				
				return 	 PelmetraLib.GetHttpsResponse(uri);
				
		     	
			}catch(Exception e){
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String strResult) {
			try{
				if (strResult == null || PelmetraLib.isErr(AppConfigure.getApplicationContext(), strResult))
					return;
				
				int si=-1, j;
				for (j=0; j<oo.length; j++){
					
					String u = "";
					if (oo[j].IsCloud)
						u = oo[j].co.uuid;
					else if (oo[j].IsQRCode)
						u = oo[j].uuid;
					
					if( !u.isEmpty() && u.equals(this.uuid) ){
						si = j;
						break;
					}
				}
				
			
				if (si > -1){
					
					
					if ( strResult.contains("item."+ uuid +"=") ){
						String s[] = PelmetraLib.getCgiVal(strResult, "item."+ uuid +"=").split("&");
						oo[si].co.natt_server = (s.length > 12? s[12]: "");
					}
		
					
				}
	
			}catch(Exception e){}
		}
	}
	
	private static class GetUUIDStatusUpdateValueTask extends AsyncTask<String, Integer, String>
	{
		String uuids;

		@Override
		protected String doInBackground(String... params) {
			try{
				uuids = params[0];
				String uri = "https://payment.service.example/cgi-bin/GetUUIDStatus.cgi?action=get_uuid_status&UUIDS="+ uuids;
				return PelmetraLib.GetHttpsResponse(uri, 10*1000);

			}catch(Exception e){
				PelmetraLib.ELog(AppConfigure.getApplicationContext(), "GetUUIDStatusUpdateValueTask doInBackground()", e);
				return null;
			}	
		}

		@Override
		protected void onPostExecute(String strResult) {

			bSyncUUIDStatus = false;
			if(strResult != null)
				onPostUUIDStatusUpdateValueTask(strResult, uuids);
		}
	}
	
	private class GetUUIDDeviceStatusTask extends AsyncTask<String, Integer, String>{
		
		String id;
		@Override
		protected String doInBackground(String... params) {
			try{
				id = params[0];
				String uri = "https://payment.service.example/cgi-bin/GetUUIDStatus.cgi?action=get_uuid_status&UUIDS="+id;
				LOG(TypeDefine.LL.V, "SetPushStatusConfigTask uri=" + uri);
				PelmetraLib.LOGBYGRACE(TypeDefine.LL.I, GRACE_LOG_TAG, "DeviceList GetUUIDDeviceStatusTask...uri = " + uri);
				
				String strResult = PelmetraLib.GetHttpsResponse(uri);
				String strLines ="";

				if (strResult != null)
				{
                    String ary[] = strResult.split("\n");
                    if (ary.length > 2 && ary[1].toUpperCase().equals("OK"))
                    {
        					String uuid = "", status = "", serverIP = "";
        					for (String s : ary){
        						strLines += s;
        						if (s.contains("&")){
        							uuid = s.split("=")[1].split("&")[0];
        							status = s.split("=")[1].split("&")[1];
        							serverIP = s.split("=")[1].split("&").length > 2 ? s.split("=")[1].split("&")[2] : "";
        							
        							for (int k1=0; k1< oo.length; k1++){
        								if ( oo[k1]==null )
        									continue;
        								
        								if ( oo[k1].IP.equals(uuid) ){
        									
        									if ( serverIP.trim().length() > 0 && !serverIP.equals(oo[k1].co.natt_server)){
        										LOG(TypeDefine.LL.V, "GetUUIDDeviceStatusTask update serverIP="+serverIP+", co.natt_server="+oo[k1].co.natt_server);  
        		        						oo[k1].co.natt_server = serverIP;
        		        						PelmetraLib.SetDeviceExtraDataPref(mContext, 8, oo[k1]);
        									}
        									
        									// offline device: append its LAN address found by broadcast search
        									if (status.equals("0") && oo[k1].MAC!=null){
        										while(mBroadcastDevice.isBroadcasting()){
        											try {
    													Thread.sleep(200);
    												} catch (InterruptedException e) {
    													e.printStackTrace();
    												}
        										}
        										JSONObject jsObj = new JSONObject();
        										jsObj.put("action", "mac");
        										jsObj.put("value", oo[k1].MAC);
        										DeviceSearchOO dso = mBroadcastDevice.getDeviceInfo(jsObj);
        										if (dso != null)
        											strLines += "&"+dso.bIP+"&"+dso.wPort;
        									}
        								}
        								
        							}
        						}
        						strLines += "\n";
        					}
                    }
                }
				
				return strLines;

			}catch(Exception e){
				PelmetraLib.ELog(mContext, "SetPushStatusConfigTask doInBackground()", e);
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String strResult) {
			
			bSyncUUIDStatus = false;
			PelmetraLib.LOGBYGRACE(TypeDefine.LL.I, GRACE_LOG_TAG, "DeviceList GetUUIDDeviceStatusTask...onPostExecute..."+bSyncUUIDStatus);
			if(strResult == null)
				return;
			
			String ary[] = strResult.split("\n");
			try{

                if (ary.length > 2 && ary[1].toLowerCase().equals("ok"))
                {
						String uuid = "", status = "";

						for (String s : ary){
							if (s.contains("&") && oo != null){
								uuid = s.split("=")[1].split("&")[0];
								status = s.split("=")[1].split("&")[1];
								
								Log.d("test tag", "id is "+ uuid);
								
								for (int k1=0; k1< oo.length; k1++){
									if ( oo[k1]==null )
										continue;
									
									if ( oo[k1].IP.equals(uuid) ){
										
										if(status.equals("0") && s.split("=")[1].split("&").length > 3)
										{
											String id = oo[k1].IP + '&' + oo[k1].Port;
											if (onlineCheckMap.get(id) != null)
											{
												String[] check = onlineCheckMap.get(id).split("&");
												
												// skip while a previous check is still pending
												if (check.length != 2 || (!check[1].equals("0") && !check[1].equals("1")))
													continue;
											}
											
											onlineCheckMap.put(id, System.currentTimeMillis() + "&" + "-1");
											
											String str = oo[k1].IP+"\n"+
										             oo[k1].Port+"\n"+
										             s.split("=")[1].split("&")[3]+':'+s.split("=")[1].split("&")[4]+"\n"+
										             oo[k1].LoginAuth+"\n";
											
											str = str+oo[k1].isPelmetraLiteIPCFlag+"\n"+oo[k1].Username+"\n"+oo[k1].Password+"\n"+
													oo[k1].liteipc.UsernameEncrypt+"\n"+oo[k1].liteipc.PasswordEncrypt;
											NormalOnlineRunnable normal = new NormalOnlineRunnable(str);
											new Thread(normal).start();
										}
										else
										{
											String id = oo[k1].IP + '&' + oo[k1].Port;
											String state = System.currentTimeMillis() + "&" + status;
											onlineCheckMap.put(id, state);
											
											if(GroupKey != 3 && !oo[k1].IsCloud)
											{
												ivOnline[k1].setImageResource(status.equals("1")? R.drawable.ic_device_online_on: R.drawable.ic_device_online_off);
												ivOnline[k1].setVisibility(View.VISIBLE);
											}
										}
									}
								}
							}
						}
                }
			}catch(Exception e){}
			
			if(strResult != null)
				onPostUUIDStatusUpdateValueTask(strResult, id);
			LOG(TypeDefine.LL.I, "SetPushStatusConfigTask strResult=" + strResult);
		}
	}
	
	private class NormalOnlineRunnable implements Runnable {
		
		private String params = "";
		
		public NormalOnlineRunnable(String params) {
			this.params = params;
		}

		@Override
		public void run() {

			// params lines: IP, Port, host:port, LoginAuth, isPelmetraLiteIPC, Username, Password, UsernameEncrypt, PasswordEncrypt
			String strResult = "", str = params, uuid = "", IPPort = "";
			try{
				String []ary = str.split("\n");
				if (Boolean.valueOf(ary[4])) 	
				{
					LiveOO liv = new LiveOO();
					liv.liteipc.UsernameEncrypt = ary[7];
					liv.liteipc.PasswordEncrypt = ary[8];
					IPPort = "http://"+ary[2]+"/";
					
					if (liv.liteipc.UsernameEncrypt.equals("") || liv.liteipc.PasswordEncrypt.equals(""))
					{
						String uriAPI = IPPort + "cgi-bin/getuid?username="+ ary[5] + "&password=" + ary[3];
						LOG(TypeDefine.LL.I, "NormalOnlineRunnable -> uriAPI = " + IPPort + "cgi-bin/getuid");    
						strResult = PelmetraLib.GetHttpResponse(uriAPI, ary[3], liv);						
					} 					
					else 
					{
						String uriAPI = IPPort + "ipcLogin";
						LOG(TypeDefine.LL.I, "NormalOnlineRunnable -> uriAPI = " + uriAPI);	
						strResult = PelmetraLib.GetHttpXMLResponse(uriAPI, PelmetraLib.doPelmetraLiteAction(liv, "login"), liv);
						
					}
				}
				else
				{	
					IPPort = "http://"+ary[2]+"/";
					uuid = "Login.cgi?Oemname=WGuard";
					HttpURLConnection player = (HttpURLConnection) new URL(IPPort + uuid).openConnection();
					player.setConnectTimeout(6000);
					player.setReadTimeout(6000);
					player.setRequestMethod("GET"); 
					player.setRequestProperty("Connection", "Keep-Alive");						
					player.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8"); 
					player.setRequestProperty("Accept",  "*/*" ); 
					player.setRequestProperty("Authorization", "Basic "+ ary[3]);
					player.setDoInput(true);

					if(player.getResponseCode() == HttpURLConnection.HTTP_OK)
					{
						BufferedReader  br = new BufferedReader(new InputStreamReader(player.getInputStream()));
						StringBuilder sb = new StringBuilder();
						String line = "";
						while ((line = br.readLine()) != null) 
							sb.append(line+"\n");

						br.close();
						strResult = sb.toString();
					}
					else
						strResult = player.getResponseCode() + "\n" + player.getResponseMessage();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			finishNormalCheck(str, strResult);
		}
	}
	
	private class NattConnectTask extends AsyncTask<Integer, Integer, String>
	{
		int itemIndex = 0;
		
		@Override
		protected String doInBackground(Integer... params)
		{
			itemIndex = params[0];
			try{
				LOG(TypeDefine.LL.I, "NattConnectTask NattLiveConnect()...");
				if (NattLiveConnect() == 0)
					return "OK";
				
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String strResult){
			try{	
				if (strResult != null){
					isCheckVersionNattConnect = true;

					String port= ""+ mNATT.getVirtualServerPortForHostName(no.co.uuid);
					no.URI = "127.0.0.1:"+ port;
					no.IP = "127.0.0.1";
					no.Port = port;	
					
					no.NATT_EN = true;
					no.LoginMethod = 3;
					LOG(TypeDefine.LL.W, "NATT ok then Re-login to => "+ no.URI);

					iNewVersionMode = 1;
		    		autoUpgradeTask = new AutoUpgradeTask();
		    		PelmetraLib.executeAsyncTask(autoUpgradeTask, "CheckNewVersion", iNewVersionMode+"", oo[itemIndex].uniqueId, "1");
		    	}
				else
				{
					showLoadingDialog(false);
					PelmetraLib.NewAlertDialogBuilder(DeviceList.this)
						.setIcon(R.drawable.ic_dialog_alert_holo_light)
						.setTitle(R.string.alert)
						.setMessage(R.string.log_nat_fail)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					        }
						})
						.show();
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
	
	private class GetConnIPTask extends AsyncTask<String, Integer, String>{
		
		String ip;

		@Override
		protected String doInBackground(String... params) {
			try{
				LOG("GetConnIPTask -> uri = https://api.ipify.org?format=text");
				return PelmetraLib.GetHttpsResponse("https://api.ipify.org?format=text", 10*1000);

			}catch(Exception e){
				PelmetraLib.ELog(AppConfigure.getApplicationContext(), "GetConnIPTask doInBackground()", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult) {
			LOG("GetConnIPTask -> strResult = " + strResult);
			try{
				if (PelmetraLib.iResponseStatusCode == 200 && strResult != null)
					PelmetraLib.NetworkConnIP = ip = strResult.split("\n")[0];

			}catch(Exception e){
				PelmetraLib.ELog(AppConfigure.getApplicationContext(), "GetConnIPTask doInBackground()", e);
			}
		}
	}
	
	private class NattLoginTask extends AsyncTask<Integer, Integer, String>{
		
		int i = 0;

		@Override
		protected String doInBackground(Integer... params) {
			try{
				 String uri = "http://" + no.URI;
				 uri= uri +"/Login.cgi?Oemname=WGuard";
				 LOG("NattLoginTask uri=" + uri);
				 i = params[0];
				 return PelmetraLib.GetHttpResponse(uri, no.LoginAuth, no);

			}catch(Exception e){
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult) {
			LOG("NattLoginTask strResult=" + strResult);

			Log.d("test tag", "NattLoginTask StartLogin");

			if( no.iCGIRetCode==200 && PelmetraLib.permissionDenied(strResult) ){
				StartLogin(403, strResult, i, no);
			}else{
				StartLogin(200, strResult, i, no);
			}
		}
	}
	
	private class DevXmlPushOnTask extends AsyncTask<Integer, Integer, String>{
		
		int itemIndex = 0;

		@Override
		protected String doInBackground(Integer... params) {
			try {
				itemIndex = params[0];
				String uri = "http://" + no.URI;
				uri= uri +"/cgi-bin/user/Config.cgi?action=set&Notification.Guard=ON";
				LOG(TypeDefine.LL.V, "DevXmlPushOnTask uri=" + uri);
				return  PelmetraLib.GetHttpResponse(uri, no.LoginAuth, no);

			}catch(Exception e){
				PelmetraLib.ELog(mContext, "DevXmlPushOnTask doInBackground()", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult) {
			try{
				LOG(TypeDefine.LL.I, "DevXmlPushOnTask strResult=" + strResult);
				if (strResult == null)
					tbPushVideo[itemIndex].setChecked(false);
				
				//----- close NATT connection (if previous NATT connection exists) -----
				if (no.LoginMethod == 3)
					CloseNattConn(no.co.uuid);
					
			}catch(Exception e){
				PelmetraLib.ELog(mContext, "DevXmlPushOnTask onPostExecute()", e);
			}
		}
	}
	
	
	private boolean isCheckVersionNattConnect = false;
	private HashMap<String, String> onlineCheckMap;
	private AutoUpgradeTask autoUpgradeTask;

}
