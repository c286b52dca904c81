package com.pelmetra.wguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.widget.ReceivePlaybackMessage;
import java.util.Locale;

public class DeviceList extends DeviceListEdit
					    implements TypeDefine, ReceivePlaybackMessage, TypeDefineAVC {
	private boolean initialStart;
	private SharedPreferences settings;
	private Context mContext;
	
	public static boolean HttpPushFlag = false;			//不使用PushSDK推播改用HttpPush
	
    private LiveOO no = null;
    private ToggleButton[]		tbPushStatus = null;
	private TextView[] 			tvInfoStatus;
	
	public static String[] DevRegPelmetra = new String[MAX_ITEM_NUM];
	
 	private class  CloudLogoutTask extends AsyncTask<Integer, Integer, String> {
		/**
		 * 执行后台耗时操作
		 * 此方法在后台线程执行，完成任务的主要工作，通常需要较长的时间
		 */
		@Override
		protected String doInBackground(Integer... count) {
			String strResult = null;
			try {
				final String uriAPI = "https://pay.example/cgi-bin/pay.cgi?action=unlink_phone" + "&account_id=" +  PelmetraLib.pref_cloud_username;
				String uriPhonetokenID = uriAPI + "&phone_token_id=" + PelmetraLib.GetPushTokenId(mContext);
				LOG(LL.V, "CloudLogoutTask uriAPI="+uriPhonetokenID);
				strResult = PelmetraLib.GetHttpsResponse(uriPhonetokenID);
			} catch (Exception e) {
				PelmetraLib.ELog(getApplicationContext(), "CloudLogoutTask doInBackground()", e);
			}
			return strResult;
		}

		/**
		 * 后台任务执行完之后被调用，在ui线程执行
		 */
		@Override
		protected void onPostExecute(String strResult) {
			// A null result is logged as a failure and leaves all cloud state unchanged.
			if(strResult!=null) {
				if(PelmetraLib.isErr(getApplicationContext(), strResult)) {
					LOG(LL.E, "strResult = "+ strResult);
	     		}
				else {
					LOG(LL.V, "CloudLogoutTask OK!!! strResult = "+ strResult);
					// The order matters: mark logout, clear cloud prefs, delete cloud devices from
					// the database, then rebuild the list from what is left.
					PelmetraLib.pref_cloud_login_status = "logout";
					settings.edit().putString("CLOUD_LOGIN_STATUS", "logout").commit();
					CloudManager.ResetCloudPref(mContext);
					MultiDevDBDelAllCloud(mContext);
					loadDevList();
				}
			}
			else {
				LOG(LL.E, "xx CloudLogoutTask strResult=" + strResult);
			}

			// The first-start online sync runs once, whether the logout succeeded or not.
			if (initialStart) {
				initialStart = false;
				syncDeviceOnlineStatus(false);
			}
		}
	}
	
	private class UpgradeProgressTask extends AsyncTask<Integer, Integer, String> {
		int itemIndex = 0;
		@Override
		protected String doInBackground(Integer... count) {
			String strResult = null;
			try {
				itemIndex = count[0].intValue();
				String uri =  "http://" + oo[itemIndex].URI + "/cgi-bin/supervisor/Firmware.cgi?action=get&information=progress";
				LOG(LL.V, "UpgradeProgressTask uri=" + uri);
				strResult = PelmetraLib.GetHttpResponseQuick(uri, oo[itemIndex].LoginAuth, oo[itemIndex]);
			} catch (Exception e) {
				PelmetraLib.ELog(mContext ,"UpgradeProgressTask doInBackground()" , e);
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String strResult) {
			try {
				LOG(LL.I, "UpgradeProgressTask strResult=" + strResult);
				if (strResult != null && !PelmetraLib.isErrNoToast(strResult)) {

					//Finished=1
					//Total=2
					//Index=1
					//xml=75120     ----proc
					//kernel=229600
					//img=2172664
					//boot=0

					String strTemp = PelmetraLib.getCgiVal(strResult, "Finished=");
					LOG(LL.I, "??? Finished="+strTemp);

					// Polling stops when Finished=1. A NATT connection (LoginMethod 3) is closed
					// because the upgrade no longer needs it.
					if (strTemp.equals("1")) {  //Finished
						LOG(LL.I, "Finish!!!");
						oo[itemIndex].IsAutoUpgrading = false;

						tvInfoStatus[itemIndex].setText("EaZy "+oo[itemIndex].co.device_type);

						if (oo[itemIndex].LoginMethod == 3) {	//NATT
							CloseNattConn(oo[itemIndex].co.uuid);
						}
						return;
					} else {
						LOG(LL.I, "Upgrading... ");
						int TotalVal = Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Total=", "0"));
						int IndexVal = Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Index=", "0"));

						String[] items= new String[]{"xml=", "kernel=", "boot=", "img="};
						int TempVal = Integer.parseInt(PelmetraLib.getCgiValWithDefaultArr(strResult, items, "0"));
						int p0 = 0;												//用以區隔50比50
						int p1 = 0;												//用以區隔50比50
						int p2 = 0;												//用以區隔50比50
						// Upgrade progress fills the upper half of the bar. With Total=2 and
						// Index=2, p1=(2-1)*100/2=50. p0 is an integer division of the part size
						// by Total, so it adds little. p2=(50+p0)/2+50, which is 75 when p0 is 0.
						// Total=0 or Index<1 keeps p1 at 0.
						p0 = (TotalVal == 0) ? 0 : TempVal / TotalVal;			//用以區隔50比50
						if (TotalVal == 0 || IndexVal < 1) p1 = 0;				//用以區隔50比50
						else p1 = (IndexVal-1) * 100 / (TotalVal);				//用以區隔50比50
						p2 = (p1 + p0) / 2;										//用以區隔50比50
						p2 = p2 + 50;											//用以區隔50比50
						LOG(LL.I, "Upgrading... p="+p2+"%  p0=" + TempVal + ", p1=" + p1 + ", p2=" + p0);
						tvInfoStatus[itemIndex].setText(getString(R.string.fwUpgrading)+" "+p2+"%");
					} //if (strTemp.equals("1"))
				} //if (strResult != null && !PelmetraLib.isErrNoToast(strResult))

				LOG(LL.I, "Upgrading... run()...");
				//延遲3000ms
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
							upgradeProgressHandler.sendEmptyMessage(itemIndex);
						} catch (Exception e) {	} //不報錯吧!
					}
				}).start();
			} catch (Exception e) {
				PelmetraLib.ELog(mContext ,"UpgradeProgressTask onPostExecute()" , e);
			}
		}
	}

	//自動更新-讀取更新進度---------------------------------------------------------------------
	Handler upgradeProgressHandler;
	//------------------------------------------------------------------------------------------


	private class GetDownloadPercentTask extends AsyncTask<Integer, Integer, String> {
		int itemIndex=0;
		int iAutoUpgrade=0;
		@Override
		protected String doInBackground(Integer... count) {
			String strResult = null;
			try {
				itemIndex = count[0].intValue();
				// Two parameters are required: the item index, then the method (1 =
				// LastFirmware.cgi, otherwise Firmware.cgi download percent).
				iAutoUpgrade = count[1].intValue();
				String uri;

				if(iAutoUpgrade==1) { //方法1 LastFirmware.cgi
					//http://192.168.1.22/cgi-bin/supervisor/LastFirmware.cgi
					String ip= "http://"+no.URI+"/cgi-bin/supervisor/";
					uri = ip+"LastFirmware.cgi";
				} else { //方法2
					//http://192.168.1.22/cgi-bin/supervisor/Firmware.cgi?action=auto_upgrade&command=get_download_percent
					String ip= "http://"+oo[itemIndex].URI+"/cgi-bin/supervisor/";
					uri = ip+"Firmware.cgi?action=auto_upgrade&command=get_download_percent";
				}
				LOG(LL.V, "GetDownloadPercentTask uri=" + uri);
				strResult = PelmetraLib.GetHttpResponseQuick(uri, oo[itemIndex].LoginAuth, oo[itemIndex]);
			} catch (Exception e) {
				PelmetraLib.ELog(mContext ,"GetDownloadPercentTask doInBackground()" , e);
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String strResult) {
			try {
				LOG(LL.I, "GetDownloadPercentTask strResult=" + strResult);
				if (strResult != null && !PelmetraLib.isErrNoToast(strResult)) {
					String strPercent;
					
					if(iAutoUpgrade==1) {//方法1
						// Lowercased, so "fail", "finish" and "islastfirmware" match whatever case
						// the device sends.
						strResult = strResult.toLowerCase(Locale.getDefault());
						strPercent = PelmetraLib.getCgiVal(strResult, "status=");

						//fail 表示下載失敗
						if (strPercent.indexOf("fail") != -1) {
							oo[itemIndex].IsAutoUpgrading = false;
							tvInfoStatus[itemIndex].setText(getString(R.string.downFail));
						}

						//finish 表示下載完成
						else if (strPercent.indexOf("finish") != -1 || strPercent.equals("islastfirmware")) {
							oo[itemIndex].IsAutoUpgrading = false;
							if (oo[itemIndex].IsCloud) {
								tvInfoStatus[itemIndex].setText("EaZy "+oo[itemIndex].co.device_type);

								if (oo[itemIndex].LoginMethod == 3) {	//NATT
									CloseNattConn(oo[itemIndex].co.uuid);
								}
							} else {
								tvInfoStatus[itemIndex].setText(oo[itemIndex].DeviceTypeName);
							}
						}
						else {
							// 继续递归
							tvInfoStatus[itemIndex].setText(strPercent);

							// Re-poll in 3 s. what carries the item index and arg1 the method, so
							// the handler can start the same task again.
							Message msg = new Message();
							msg.what = itemIndex;
							msg.arg1 = iAutoUpgrade;
							downloadPercentHandler.sendMessageDelayed(msg,3000);

							LOG(LL.I, "Download... run()...");
						}
					} else { //方法2
						strPercent = PelmetraLib.getCgiValWithDefault(strResult, "Percent=", "0");
						int p = Integer.parseInt(strPercent);
						LOG(LL.I, "Download... p="+p+"%");

						// 100 or more counts as done. Polling then moves from download percent to
						// upgrade progress for the same item.
						if (p > 99) { //100 Finished
							LOG(LL.I, "Download Finish!!!");
							upgradeProgressHandler.sendEmptyMessage(itemIndex);
						}
						else {
							LOG(LL.I, "Download... ");
							// The download fills the lower half of the bar: 0-99% is shown as
							// 0-49%. The upgrade phase shows 50% and above.
							p=p/2; //用以區隔50比50
							tvInfoStatus[itemIndex].setText(getString(R.string.fwUpgrading)+" "+p+"%");
							Message msg = new Message();
							msg.what = itemIndex;
							msg.arg1 = iAutoUpgrade;
							downloadPercentHandler.sendMessageDelayed(msg,3000);

							LOG(LL.I, "Download... run()...");
						}

					} //if(iAutoUpgrade==1)
				} //if(strResult!=null)
			} catch (Exception e) {
				PelmetraLib.ELog(mContext ,"GetDownloadPercentTask onPostExecute()" , e);
			}
		}
	}

	//自動更新-讀取下載百分比進度---------------------------------------------------------------------
	Handler downloadPercentHandler;
	//------------------------------------------------------------------------------------------

	private class SetPushStatusTask extends AsyncTask<Integer, Integer, String> {
		int itemIndex=0;
		@Override
		protected String doInBackground(Integer... index) {
			String strResult = null;
			try {
				itemIndex = index[0].intValue();
				String status;
				
				boolean bFlagOn = no.PushStatusEnable.equals("true");
				// The request asks for the opposite of the current state, so this task toggles
				// push on or off.
				status = "action=" + (bFlagOn ? "OFF" : "ON");
				
				String sys_alert_switch = "ON";
				// sys_alert_switch is fixed, so SystemAlert is always sent as 1.
				status = status + "&SystemAlert="+ (sys_alert_switch.equalsIgnoreCase("ON") ? "1" : "0");
				
				// 尚未取得FCM key時重新載入設定
				if(null == EagleEyes.DevRegisterID && !HttpPushFlag) {
					EagleEyes.updatePref(mContext);
				}
				
				String strInput = null;
				if (HttpPushFlag)
					strInput = getPrefHttpTokenID();
				else
					strInput = EagleEyes.DevRegisterID;
				String DeviceTypeName;
				if (HttpPushFlag)
					DeviceTypeName = "PELMETRA";
				else
					DeviceTypeName = "FCM";

				LOG(LL.I, "SetPushStatusTask => " + HttpPushFlag + ", devType=" + DeviceTypeName + ", tokenID=" + strInput);

				// Without a token nothing is sent. onPostExecute then treats the null as a
				// failure: it shows a toast and reverts the toggle.
				if (strInput == null) {
					return null;
				}
				
				String id = strInput;
			
				status += "&TokenID="+ id;
				status += "&Sound=OFF";
				status += "&MachineName=" + Base64CoderPush.encodeString(arrTitle[itemIndex]);

				status += "&MultiLanguage=ON";
				status += "&DeviceType="+ DeviceTypeName;
				status += "&LockTime="+ PelmetraLib.getPhoneLocalSecs(); // 鎖定時間
				
				
				LOG("/cgi-bin/Notify.cgi?"+status);
				String ip;
				String userLevel = "supervisor";
				// The CGI path follows the login level. Power wins over user, and supervisor is
				// the default.
				if (no.PowerUserFlag)
					userLevel = "power";
				else if (no.NormalUserFlag)
					userLevel = "user";
				if (no.NewPushMethod) { //新版推撥
					ip = "http://"+no.URI+"/cgi-bin/"+userLevel+"/Notify.cgi?";
				} else {
					ip = "http://"+no.URI+"/cgi-bin/"+userLevel+"/SMSServer.cgi?action=redirect&data=";
					// The old method passes the whole Notify query, without host, Base64-encoded
					// as the data of SMSServer's redirect.
					status = Base64Coder.encodeString("/cgi-bin/Notify.cgi?" + status);	//只要送 /cgi-bin/Notify.cgi 不含ip (舊版推撥)
				}
				String uri = ip+status;
				LOG(LL.V, "SetPushStatusTask uri=" + uri);
				strResult = PelmetraLib.GetHttpResponse(uri, no.LoginAuth, no);
				
			} catch (Exception e) {
				PelmetraLib.ELog(mContext, "SetPushStatusTask doInBackground("+itemIndex+")", e);
			}
			return strResult;
		}

		/**
		 * 后台任务执行完之后被调用，在ui线程执行
		 */
		@Override
		protected void onPostExecute(String strResult) {
			ToggleButton t = null;
			try {
				LOG(LL.I, "SetPushStatusTask["+itemIndex+"] strResult = " + strResult);
				
				showLoadingDialog(false);
				t = tbPushStatus[itemIndex];
				if(t!=null) t.setEnabled(true);
				
				if (no.IsCloud || no.IsQRCode) {
					if (no.LoginMethod==3) {	//NATT
						CloseNattConn(no.co.uuid);
					}
				}

				// iResponseStatusCode is a static value left by the last request. A 408 is checked
				// before the null result so a timeout gets its own message.
				if (PelmetraLib.iResponseStatusCode == 408) {	//status switch connected time out
					PelmetraLib.showToast(mContext, R.string.push_status_switch_err);
				} else if (strResult == null) {
					if (PelmetraLib.iResponseStatusCode == 403 || PelmetraLib.iResponseStatusCode==404) {
						PelmetraLib.showToast(mContext, R.string.errInvalidUserLevel);
					} else {
						if (no.IsCloud || no.IsQRCode) {
							// After a failed cloud or QR-code request, LoginMethod is reset to 0,
							// so the next connection starts over.
							no.LoginMethod = 0;
						}
						PelmetraLib.showToast(mContext, R.string.push_status_switch_err);
					}
				}
				else if(!PelmetraLib.isErrNoToast(strResult)) { //成功
					if (no.IsCloud) {
						setCloudToggleBtn(itemIndex, 11);
					}
					else {
						setToggleBtn(itemIndex, 11);
					}


					// app setting
					if (itemIndex < DevRegPelmetra.length) {
						DevRegPelmetra[itemIndex] = "1";
						Push_Prefs.setRegPelmetra(mContext, DevRegPelmetra);
					}

					removeInvalidPush(no.MAC, 1);
					
					// The warning shows on Android 13+ without notification permission, while
					// no.PushStatusEnable is not "true".
					if (PelmetraLib.SDK_API_33
							&& !PelmetraLib.hasNotificationPermissions(mContext)
							&& (!no.PushStatusEnable.equals("true") ? "ON" : "OFF").equals("ON")) {
						showWarningDialog(R.string.msg_notification_permission_deny);
					}

					// Success leaves here, so the toggle revert at the end of this method runs
					// only after a failure or an exception.
					return;
				} else {
					// The first line of an error body holds the error code.
					String[] s = strResult.split("\n");
					LOG("s[0] = "+ s[0]);
					
					if(s[0].equals("-7")) {
						PelmetraLib.showAlarmDialog(mContext, getString(R.string.alert), getString(R.string.errInvalidUserLevel));
					} else if(s[0].equals("-49")) {
						PelmetraLib.showAlarmDialog(mContext, getString(R.string.alert), getString(R.string.MaxPushVideo));
					} else if(s[0].equals("403")) {
						PelmetraLib.showToast(mContext, R.string.errInvalidUserLevel);
					} else { //Timeout Toast
						PelmetraLib.showToast(mContext, R.string.push_status_switch_err);
					}
				}
			} catch (RuntimeException e) {
				PelmetraLib.ELog(mContext ,"SetPushStatusTask onPostExecute("+itemIndex+")" , e);
			} catch (Exception e) {
				PelmetraLib.ELog(mContext ,"SetPushStatusTask onPostExecute("+itemIndex+")" , e);
			}
			//Push失敗->戻復
			if(t!=null) t.setChecked(!t.isChecked());
		}
	} // {AsyncTask<>

	public static LiveOO[] oo;

}
