package com.pelmetra.wguard;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ToggleButton;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.widget.ReceivePlaybackMessage;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DeviceList extends DeviceListEdit
							implements TypeDefine, ReceivePlaybackMessage, TypeDefineAVC{

	private Context mContext;		
	private LiveOO no; //temp variable
	private ToggleButton[] tbPushVideo;	
	
	public static String[] DevRegPelmetra = new String[MAX_ITEM_NUM];
	public static LiveOO [] oo;
	
	public static boolean HttpPushFlag = false;
	
	private class SetPushVideoTask extends AsyncTask<Integer, Integer, String> {
		int itemIndex = 0;
		@Override   
		protected String  doInBackground(Integer... params) {// on some background  
			String s = null;			
			
			try {
				itemIndex = params[0];
				boolean bPushVideoEnable = no.PushVideoEnable.equals("true");				
				String strEnable = null;			
				String uri = "";
				String uri2 = "";				
				String regID = null;
				String devType = null;
				String StatusFlag = "";
				
				if((EagleEyes.DevRegisterID == null) && !HttpPushFlag) {
					EagleEyes.updatePref(mContext);
				}
				
				if(HttpPushFlag) {
					regID = getPrefHttpTokenID();
				} else
					regID = EagleEyes.DevRegisterID;
				
				if(HttpPushFlag)
           			devType = "PELMETRA";
           		else
           			devType = "FCM";
				LOG(LL.I, "PushNotifyTask => " + HttpPushFlag + ", devType=" + devType + ", tokenID=" + regID);
				
				if(regID == null) {
		 			return null;
		 		}				 		
				
				strEnable = (!bPushVideoEnable == true)?"ON":"OFF";
				uri = "action="+strEnable;
				uri += "&TokenID="+regID;
				uri += "&Sound=OFF";
				uri += "&MachineName="+Base64CoderPush.encodeString(arrTitle[itemIndex]);
				uri += "&MultiLanguage=ON";
				uri += "&DeviceType="+devType;
				uri += "&LockTime="+PelmetraLib.getPhoneLocalSecs();
				
				LOG("/cgi-bin/Notify.cgi?"+uri);
				
				no.iCGIRetCode = 200;
				
				// Turning push on also enables the guard notification on the device first
	    		if(!bPushVideoEnable) {
	    			s = PelmetraLib.GetHttpResponse("http://"+no.URI+"/cgi-bin/user/Config.cgi?action=set&Notification.Guard=ON", no.LoginAuth, no);
	    			
	    			if(no.iCGIRetCode != 200) {
	    				return s;
	    			}
	    		}
				
				String urlStr;				
				if(no.PowerUserFlag) 
    				StatusFlag="power";								    			
    			else if(no.NormalUserFlag)
    				StatusFlag="user";
    			else
    				StatusFlag="supervisor";
				 			
				if(no.NewPushMethod)
	    			urlStr = "http://"+no.URI+"/cgi-bin/"+StatusFlag+"/Notify.cgi?"+uri;
				else {
					urlStr = "http://"+no.URI+"/cgi-bin/"+StatusFlag+"/SMSServer.cgi?";
					urlStr+="action=redirect&data=";
					String notifyParams = "/cgi-bin/Notify.cgi?"+uri;
					String encParam = Base64Coder.encodeString(notifyParams);
					urlStr+=encParam;
				}
	    			
				uri2 = urlStr; 
				
	    		LOG(LL.V, "PushNotifyTask uri=" + uri2);
	    		
				s = PelmetraLib.GetHttpResponse(uri2, no.LoginAuth, no);				    		    		
			} catch (RuntimeException e) { 
                PelmetraLib.ELog(mContext, "PushNotifyTask doInBackground("+itemIndex+")", e);  
                return null;
            } catch (Exception e) {
            	PelmetraLib.ELog(mContext, "PushNotifyTask doInBackground("+itemIndex+")", e);
            	return null;
            }
			
			return s;  
		}
		
		@Override
		protected void onPostExecute(String strResult) {
			
			ToggleButton tb = null;
			
    		try {    			
				LOG(LL.I, "PushNotifyTask["+itemIndex+"] strResult = " + strResult);
				
				if(no.LoginMethod == 3) {
		       		 //Close Nat Connection						    		 
					CloseNattConn(no.co.uuid);
				}	
				showLoadingDialog(false);	    						
								
				tb = tbPushVideo[itemIndex];								
				tb.setEnabled(true);
				
				if(PelmetraLib.iResponseStatusCode == 408) {
					if ((no.IsCloud || no.IsQRCode) &&
							(no.LoginMethod == 3)) {
						//Close Nat Connection
						CloseNattConn(no.co.uuid);
					}	
					PelmetraLib.showToast(mContext, R.string.push_switch_err);
					
				} else if (strResult == null) {
					if(PelmetraLib.iResponseStatusCode == 403 ||
	    					PelmetraLib.iResponseStatusCode == 404) {	    					
	    					PelmetraLib.showToast(mContext, R.string.errInvalidUserLevel);
	    				
	    			} else {
						// cloud user doesn't support native TCP/IP		                
		        		if(no.IsCloud || no.IsQRCode) {		                			
		                			oo[itemIndex].LoginMethod = 0;
		                	} 

						PelmetraLib.showToast(mContext, R.string.push_switch_err);
					}
								 
				} else if ( PelmetraLib.isErrNoToast(strResult) ) {
					String s[] = strResult.split("\n");
					LOG("s[0] = "+s[0]);
					
					if(s[0].equals("-7")) {
						//user level error
						PelmetraLib.showAlarmDialog(mContext, getString(R.string.alert),					
								getString(R.string.errInvalidUserLevel));
		    			} else if(s[0].equals("-49")) {
		    				PelmetraLib.showAlarmDialog(mContext, getString(R.string.alert),					
		    						getString(R.string.MaxPushVideo));
		    			} else
		    					PelmetraLib.showToast(mContext, R.string.push_switch_err);
					

				} else {  /* 0 == iRetStatus */							
											
					if(no.IsCloud) {
						setCloudToggleBtn(itemIndex, 6);
					} else
						setToggleBtn(itemIndex, 6);
					
					if(itemIndex < DevRegPelmetra.length ) {
						DevRegPelmetra[itemIndex] = "1";
						Push_Prefs.setRegPelmetra(mContext, DevRegPelmetra);
					}	
					
					if(tb.isChecked()) {
						LOG(LL.V, "tb.isChecked()="+tb.isChecked()+", go to => DevXmlPushOnTask()");

					} else {
						if(oo[itemIndex].LoginMethod == 3) {
							 //Close Nat Connection						
							CloseNattConn(no.co.uuid);
						}
					}					
					
					boolean bPushVideoEnable = no.PushVideoEnable.equals("true");
					boolean toggleStat = ( !bPushVideoEnable == true );
					if( !bPushVideoEnable ) {
						oo[itemIndex].PushVideoEnable = "true";
					} else
						oo[itemIndex].PushVideoEnable = "false";
					
					if(toggleStat != tb.isChecked()) tb.setChecked(toggleStat);
					
					removeInvalidPush(no.MAC, 2);
					
					// check whether the system notification permission is denied
					if (PelmetraLib.SDK_API_33) {
						boolean check = PelmetraLib.hasNotificationPermissions(mContext);
						if(!check) {
							String strEnable = no.PushVideoEnable.equals("true")?"OFF":"ON";
							if(strEnable.equals("ON"))
								showWarningDialog(R.string.msg_notification_permission_deny);
						}
					}
					return;
				}
			} catch (RuntimeException e) { 
	            PelmetraLib.ELog(mContext, "PushNotifyTask onPostExecute("+itemIndex+")", e);  
	        } catch (Exception e) {
	        	PelmetraLib.ELog(mContext, "PushNotifyTask onPostExecute("+itemIndex+")", e);
	        }
    		
    		if(tb!=null) tb.setChecked(!tb.isChecked()); //Check flag value(VS. Task execution)
		}
	}
	
	private class PushVideoOffTask extends AsyncTask<Integer, Integer, String> {
		String strResult = "";		    		
		String myMachineName, myURI, myAuth;
		boolean myPushMethod = true;
		LiveOO myOO;
		int offType = 0;
		
		
		PushVideoOffTask(String machine, String uri, String auth, boolean PushMethod, LiveOO oos) {
		    myMachineName = machine;	    	
		    myURI = uri;
		    myAuth = auth;		    	
		    myPushMethod = PushMethod;
		    myOO = PelmetraLib.getLiveOO_clone(oos);
		}
		
		@Override   
		protected String  doInBackground(Integer... params) {// on some background  
			
			try {		    			
				if(PelmetraLib.isNetworkAvailable(mContext)) {
					if(!myMachineName.equals("")) {								
						boolean bNotify = true, bFirstTime = true;
						
						while(bNotify) {
							//Query
			    			String urlStr;
	    					
			    			String uri = "";				    			
			    			uri = "action=OFF"; //default value
			    			uri += "&Sound=OFF"; 
			    			uri += "&MachineName="+myMachineName;
			    			uri += "&MultiLanguage=ON";	
			    			uri += "&LockTime="+PelmetraLib.getPhoneLocalSecs();
				    			
			    			if(HttpPushFlag)
			    			{
			    				uri += "&TokenID="+EagleEyes.PrefTokenID;
			    				uri += "&DeviceType=PELMETRA";
			    			} else
			    			{
			    				if(EagleEyes.DevRegisterID == null) {
			    					EagleEyes.updatePref(mContext);
			    				}
			    				
			    				uri += "&TokenID="+EagleEyes.DevRegisterID;
			    				uri += "&DeviceType=FCM";
			    			}
			    			
			    			if(offType > 0) {
				    			if (!bFirstTime) {
				    				uri += "&SystemAlert=1";
				    				bNotify = false;
				    				
					    		} else if(offType == 1) {
					    			uri += "&SystemAlert=1";	
				    				bNotify = false;
				    				
				    			} else if(offType == 2) {
						    		bNotify = false;
				    			}
				    			
				    			bFirstTime = false;
			    			} else {
			    				if (bFirstTime == false) {
			    					uri += "&SystemAlert=1";
			    					bNotify = false;
			    				}
			    				else { 
				    				if(myOO.PushVideoEnable.equals("true")) {
				    					
				    					if (!myOO.PushStatusEnable.equals("true")) {
				    						
				    						bNotify = false;
				    					} 
				    						
				    				} else {
				    					uri += "&SystemAlert=1"; //Clean the notification
				    					bNotify=false;
				    				}
			    				} 
			    				bFirstTime = false;
			    			}
				    			
			    			if(myPushMethod) {
								urlStr = "http://"+myURI+"/cgi-bin/supervisor/Notify.cgi?";
		    					urlStr += uri;
		    				} else {
								urlStr = "http://"+myURI+"/cgi-bin/supervisor/SMSServer.cgi?";
								urlStr+="action=redirect&data=";
								String notifyParams = "/cgi-bin/Notify.cgi?"+uri;
								String encParam = Base64Coder.encodeString(notifyParams);
								urlStr+=encParam;
		    				}
			    			
			    			LOG(LL.V, "PushVideoOffTask uri=" + urlStr);
			    			LOG(LL.V, "Data=/cgi-bin/Notify.cgi?"+ uri);
			    			URL url = new URL(urlStr);					
				    		
				    		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				    		
				    		connection.setConnectTimeout(15000);
					    	connection.setReadTimeout(15000);
					    	connection.setRequestMethod("GET");				    	
					    	connection.setRequestProperty("Connection", "Keep-Alive");
					    	connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					    	connection.setRequestProperty("Accept", "*/*");
					    	
					    	if(myAuth != null) {
			    				if(myAuth.length() > 0) {			    					
		                			connection.setRequestProperty("Authorization", "Basic "+myAuth);	
				    			}
				    		}
					    	
					    	if(myOO != null) {
					    		if(	myOO.IsCloud ) {
					    			
					    			connection.setRequestProperty("CloudAccount", Base64Coder.encodeString(PelmetraLib.pref_cloud_username));
					    		}
					    	}
					    	
				    		connection.setDoInput(true);
				    		
				    		int ci = connection.getResponseCode();
				    		
				    		strResult="";
				    		
				    		if (ci == 200) {
					    	    InputStream inputStream;
					    	    BufferedReader reader;
					    	    
					    	    inputStream = connection.getInputStream();
								reader = new BufferedReader(new InputStreamReader(inputStream));
								StringBuilder builder = new StringBuilder();  
								String line;  
								
								try {  
									while((line = reader.readLine()) != null) {  
										builder.append(line + "\n");  
									}  
									reader.close();  
								} catch(Exception e) {  
								};  
								
								
								strResult = builder.toString();
				    		}
			    			
			    			if(!bNotify) {	
		    					break;
			    			}
			    			
			    			if(!(ci == 200)) {
			    				break;
			    			}
			    			
			    			
			    		} //end of while(bNotify)
			    	
			    	} // if(!myMachineName.equals(""))
				} // if network available
		    			
		    	
		    } catch (RuntimeException e) { 
	            PelmetraLib.ELog(mContext, "PushVideoOffTask doInBackground()", e);  
	        } catch (Exception e){
	        	PelmetraLib.ELog(mContext, "PushVideoOffTask doInBackground()", e); 
	        }
		    
	        
			return strResult;	 
		}		
		
	
		
		@Override
		protected void onPostExecute(String strResult) {
			
			LOG(LL.I, "PushVideoOffTask strResult = " + strResult);
			
			if(myOO != null && PelmetraLib.isNetworkAvailable(mContext) ) {
                if(myOO.IsCloud || myOO.IsQRCode) {
       		 		if(myOO.LoginMethod == 3) {
       		 			//Close Nat Connection						
       		 			CloseNattConn(myOO.co.uuid);
       		 		}
       		 		
	            	if(myOO.IsCloud && offType == 0) {
	            		delEaZySyncToServer(myOO);
	            	}
                }	
			}
			
			if(offType > 0) {
				showLoadingDialog(false);
				
			}
			
			if ( !PelmetraLib.isErrNoToast(strResult) ) {
				if(offType > 0)
					removeInvalidPush(no.MAC, offType);
				else if (offType==0) {
					removeInvalidPush(no.MAC, 3);
				}
			}			  
		}
	}
	
	private class ResetEaZyDeviceTask extends AsyncTask<Integer, Integer, String> {
		int itemIndex = 0;
		@Override   
		protected String  doInBackground(Integer... params) {// on some background  
			
			String strResult = null;			
			
			try {
				
				itemIndex = params[0];
				
				
				String uri = "";
				
			
				String urlStr;
				
				urlStr = "http://"+no.URI+"/cgi-bin/user/Config.cgi?";
				uri = "action=reset"; //default value								    			
    			uri += "&" + "command" +"=ignore";
    			
    			uri = urlStr + uri;
	    				    		
	    		LOG(LL.V, "ResetEaZyDeviceTask uri=" + uri);					    	
				strResult = PelmetraLib.GetHttpResponse(uri, no.LoginAuth, no);    
			    			
		    	
			} catch (Exception e){
	        }			  
			
			return strResult;			
		}
		@Override
		protected void onPostExecute(String strResult) {
			
			try {
				
				LOG(LL.V, "ResetEaZyDeviceTask strResult="+strResult);
				
				if (strResult != null && PelmetraLib.isErrNoToast(strResult)) {										
					showLoadingDialog(false);
					PelmetraLib.showToast(mContext, R.string.deleteFail);
					
				} else {
					delEaZySyncToServer(itemIndex);
				}
				
				if(no.LoginMethod == 3) {
		       		 //Close Nat Connection						    		 
					CloseNattConn(no.co.uuid);
				}
								
			} catch (Exception e){
        		PelmetraLib.ELog(mContext, "ResetEaZyDeviceTask onPostExecute()", e);
			}
		}
	}
	
	
	private class PlaybackCheckTask extends AsyncTask<Integer, Integer, String> {
		String uri = "";
		@Override   
		protected String  doInBackground(Integer... params) {// on some background  
			
			String strResult = null;			
			
			try {
    			String StatusFlag = "";
    			if(no.SuperFlag)
    				StatusFlag="supervisor";
    			else
    				StatusFlag="power";								    			
				uri = "http://"+no.URI+"/cgi-bin/"+StatusFlag+"/NetworkBk.cgi?action=query&type=list_type_set"; 	    			
									    	
				LOG(LL.V, "PlaybackCheckTask uri="+uri);					    	
				strResult = PelmetraLib.GetHttpResponse(uri, no.LoginAuth, no);    			
		    			
		    	
			} catch (Exception e){
	        	PelmetraLib.ELog(mContext, "PlaybackCheckTask doInBackground()", e); 
	        }			
			
			return strResult;			
		}
		@Override
		protected void onPostExecute(String strResult) {
			
			try {
				
				LOG(LL.I, "strResult="+strResult);
				
				showLoadingDialog(false);							
				
				if(strResult != null && !PelmetraLib.isErrNoToast(strResult)) {
					
					GotoPlaybackTimerbar();
					
				} else if((no.IsCloud || no.IsQRCode) &&
						(no.LoginMethod == 3)) {
	                //Close Nat Connection
	        		CloseNattConn(no.co.uuid);
	        		
	        		PelmetraLib.showToastHttpErr(mContext, no);
					
				}else {
					
					if(PelmetraLib.iResponseStatusCode == 408) {
						PelmetraLib.showToast(mContext, R.string.timeout);
						
					} else if(strResult == null) {							
						if(!no.SuperFlag && !no.PowerUserFlag)
							PelmetraLib.showAlertDialogOK(DeviceList.this, R.string.alert, R.string.noAuthority);
						else
							showEagleEyesWebSite(R.string.devNoSupportFunc, "http://www.vendor.example");
												
					} else if (no.iCGIRetCode == 403) {								
						PelmetraLib.showToast(mContext, R.string.errInvalidUserLevel);								
					} 								
				}
								
			} catch (Exception e){
        		PelmetraLib.ELog(mContext, "PlaybackCheckTask onPostExecute()", e);
			}
		}
	}
	
	
}
