package com.pelmetra.wguard;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pelmetra.widget.ReceivePlaybackMessage;
import java.util.Locale;

public class DeviceList extends DeviceListEdit  
					implements TypeDefine, ReceivePlaybackMessage, TypeDefineAVC
{		
	public static boolean RUNING;
	public static LiveOO[] oo;
	private Context mContext;
	private LiveOO no;
	private ImageView[] ivHasNewVer;
	private TextView[] tvInfoStatus;
	private LinearLayout[] llPreview;	
	public int editSelectedIndex;
	private long mCacheSysTime;
	private int checkFWUpdateTimeout;
	Handler clearHddPercentHandler;
	String sNewVersionTime;
	
	/**
	 * Runs one device's firmware check and upgrade as a small state machine. The flow and step
	 * strings are shared between this worker thread and the UI thread. The worker sends the
	 * request for the current step and then clears the step. onProgressUpdate reads the reply and
	 * sets the next flow or step, so each request goes out once per step that is set.
	 */
	private class AutoUpgradeTask extends AsyncTask<String, Integer, String>{
																	    														
		String AutoUpgrading_ControlFlow = "";
		String AutoUpgrading_ControlStep = "";
		String AutoUpgrading_SyncString = "SyncString";
		LiveOO auo;
		String uniqueId = "";
		String strResult = ""; 
		int index = -1;
		int UpgradeVersion = 0;
		
    	@Override    	
    	protected String doInBackground(String... params) {
    		try{    			
				// params: flow, step, uniqueId, upgrade version
				AutoUpgrading_ControlFlow = params[0];
				AutoUpgrading_ControlStep = params[1];
				uniqueId = params[2];
				// params must hold four entries, and the fourth must parse as an int. Otherwise
				// the exception ends the task before the loop starts. An UpgradeVersion of 1
				// selects the LastFirmware.cgi requests, and any other value selects Firmware.cgi
				// auto_upgrade.
				UpgradeVersion = Integer.parseInt(params[3]);

				index = getContentListIndex(uniqueId);
				// The device is no longer in the list, so the task returns without sending any
				// request.
				if (index <= -1)
					return "-1";
				if (oo[index].IsCloud || oo[index].IsQRCode)
					auo = PelmetraLib.getLiveOO_clone(no);
				else
					auo = PelmetraLib.getLiveOO_clone(oo[index]);

				while (!isCancelled()) {
					String flow = getFlow();
					String controlStep = getStep();						
					// Clearing the static RUNING flag stops every running task on its next pass
					// through the loop.
					if (!RUNING)
						flow = "exit";
											
					//**********************************************
					// Flow: CheckNewVersion
					//**********************************************													

					if (flow.equalsIgnoreCase("CheckNewVersion")) {
						if (controlStep.equalsIgnoreCase("1")
								|| controlStep.equalsIgnoreCase("2")) {
							String uri = "http://" + auo.URI
									+ "/cgi-bin/supervisor/LastFirmware.cgi";
							if (controlStep.equalsIgnoreCase("2"))
								uri += "?action=check";
							LOG(LL.V, "doInBackground -> uri = " + uri);
							strResult = PelmetraLib.GetHttpResponse(uri,
									auo.LoginAuth, auo);
							publishProgress(Integer
									.parseInt(controlStep));
							setStep("");
						} else if (controlStep.equalsIgnoreCase("3")) {
							// Step 3 polls every 2 s until the time= value differs from the one
							// read at step 1.
							Thread.sleep(2 * 1000);
							String uri = "http://" + auo.URI
									+ "/cgi-bin/supervisor/LastFirmware.cgi";
							LOG(LL.V, "doInBackground -> uri = " + uri);
							strResult = PelmetraLib.GetHttpResponse(uri,
									auo.LoginAuth, auo);
							publishProgress(Integer
									.parseInt(controlStep));
							setStep("");
						} else if (controlStep.equalsIgnoreCase("sleep")) {								
							// Waits here while the upgrade dialog is open, until a button changes
							// the flow or step.
							Thread.sleep(1000);
						}
					}

					//**********************************************
					// Flow: AutoUpgrade
					//**********************************************													

					else if (flow.equalsIgnoreCase("AutoUpgrade")) {
						if (controlStep.equalsIgnoreCase("1")) {
							String uri = "http://" + auo.URI
									+ "/cgi-bin/supervisor/";
							if (UpgradeVersion == 1)
								uri += "LastFirmware.cgi?action=upgrade";
							else
								uri += "Firmware.cgi?action=auto_upgrade&command=upgrade_all";
							LOG(LL.V, "doInBackground -> uri = " + uri);
							strResult = PelmetraLib.GetHttpResponse(uri,
									auo.LoginAuth, auo);
							publishProgress(Integer
									.parseInt(controlStep));
							setStep("");
						}
					}

					//**********************************************
					// Flow: GetDownloadPercent
					//**********************************************
											
					else if(flow.equalsIgnoreCase("GetDownloadPercent")){
						if(controlStep.equalsIgnoreCase("1")){
							Thread.sleep(3*1000);
							
							String uri 	= "http://" + auo.URI + "/cgi-bin/supervisor/";
							if(UpgradeVersion==1)
								uri += "LastFirmware.cgi";
							else
								uri += "Firmware.cgi?action=auto_upgrade&command=get_download_percent";
															
							LOG(LL.V, "doInBackground -> uri = " + uri);
							strResult = PelmetraLib.GetHttpResponse(uri, auo.LoginAuth, auo);
							publishProgress(Integer.parseInt(controlStep));
							setStep("");  
						}
					}
											
					//**********************************************
					// Flow: upgradeProgress
					//**********************************************
																	
					else if(flow.equalsIgnoreCase("upgradeProgress")){
						if(controlStep.equalsIgnoreCase("1")){
							Thread.sleep(3*1000);
							
							String uri = "http://" + auo.URI + "/cgi-bin/supervisor/Firmware.cgi?action=get&information=progress";
							LOG(LL.V, "doInBackground -> uri = " + uri);
							strResult = PelmetraLib.GetHttpResponse(uri, auo.LoginAuth, auo);
							publishProgress(Integer.parseInt(controlStep));
							setStep("");  
						}
					}
											
					//**********************************************
					// Flow: exit
					//**********************************************
											
					else if(flow.equalsIgnoreCase("exit")){
						LOG("doInBackground -> AutoUpgradeTask Exit, URI = "+auo.URI);
						// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so
						// the "" returned below is not logged there. Any exception thrown in the
						// loop also ends the task.
						cancel(true);
					}//exit end																
																	
				}// while end
			}catch(Exception ex){
				PelmetraLib.ELog(mContext, "AutoUpgradeTask doInBackground()", ex);
			}
						
			return "";
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			try {
				String flow        = getFlow();
				int    controlStep = values[0];
				// set on an error result and wherever the check ends
				boolean isErr      = false;

				LOG("onProgressUpdate -> flow = " + flow + ", step = "
						+ controlStep + ", URI = " + auo.URI);

				// **********************************************
				// Flow: CheckNewVersion
				// **********************************************
				if (flow.equalsIgnoreCase("CheckNewVersion")) {
					// Step 1 reads the time of the last check and step 2 starts a new check. Step
					// 3 waits until the device reports a different time, which shows the check
					// result is new.
					if (controlStep == 1 || controlStep == 2 || controlStep == 3)
						isErr =
							PelmetraLib.isErr(mContext, strResult);
					if (controlStep == 1) {
						String sTime = PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()), "time=");
						mCacheSysTime = System.currentTimeMillis();
						sNewVersionTime = sTime;
						setStep("2");
					} else if (controlStep == 2) {
						setStep("3");
					} else if (controlStep == 3) {
						String sTime = PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()), "time=");
						if (sNewVersionTime.equals(sTime)) {
							// No new check result yet, keep polling until the timeout
							if (System.currentTimeMillis() - mCacheSysTime > checkFWUpdateTimeout * 1000) {
								LOG("Firmware upgrade fail.");
								PelmetraLib.showToast(mContext, R.string.fw_upgrade_failed);
								isErr = true;
							} else {
								setStep("3");
							}
						} else {
							// Get new update information
							String sStatus = PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()), "status=");
							String sVersion = PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()), "version=");

							if (sStatus.equals("lastfirmwareavailable")
									|| sStatus.indexOf("download") >= 0) {
								// Popup dialog to ask user to upgrade to the newest firmware

								showLoadingDialog(false);																																					 

								String sMsg = PelmetraLib.ReplaceString(mContext
										.getString(R.string.newFwUpgrade),
										"%newfw%", sVersion);

								PelmetraLib.NewAlertDialogBuilder(mContext)
										.setTitle(auo.Title)
										.setMessage(sMsg)
										.setNegativeButton(R.string.skip,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {																
														setExit();
													}
												})
										.setPositiveButton(R.string.yes,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														setFlow("AutoUpgrade");
														setStep("1");

													}
												}).show();
								// Parks the worker on the 1 s "sleep" step so that no request is
								// sent while the user decides.
								setStep("sleep");
							} else if (sStatus.equals("islastfirmware")) {
								PelmetraLib.showToast(mContext, R.string.fwVerLatest);
								closeHasNewVersion();
								isErr = true;
							} else if (sStatus.equals("checkfail")) {
								PelmetraLib.showToast(mContext, R.string.fw_upgrade_failed);								
								isErr = true;
							} else {
								PelmetraLib.showToast(mContext, sStatus);
								closeHasNewVersion();
								isErr = true;
							}
						}
					}
					// Every ending of CheckNewVersion sets isErr. That closes the loading dialog
					// and stops the task, whether the result was good or bad.
					if (isErr) {
						showLoadingDialog(false);						
						setExit();
					}
				} // CheckNewVersion end

				// **********************************************
				// Flow: AutoUpgrade
				// **********************************************
				else if (flow.equalsIgnoreCase("AutoUpgrade")) {
					if (controlStep == 1) {
						if (strResult != null && !PelmetraLib.isErrNoToast(strResult)) {
							// The index is looked up again by uniqueId on each update, not taken
							// from the start of the task.
							index = getContentListIndex(uniqueId);
							tvInfoStatus[index].setText(R.string.fwUpgrading);
							oo[index].IsAutoUpgrading = true;
							// remove newver icon
							if (UpgradeVersion == 1) {
								oo[index].HasNewVersion = false;
								PelmetraLib.SetDeviceExtraDataPref(mContext, 5,
										no);
								ivHasNewVer[index].setVisibility(View.GONE);
								llPreview[index].setOnClickListener(null);
							}							
							// The download then moves on to GetDownloadPercent, starting at step
							// 1.
							setFlow("GetDownloadPercent");
							setStep("1");
						}
						else{					
							//****************************************************************
							// Update failed
							//****************************************************************

							// show toast msg
							String msg = "(" + oo[index].Title + ") " + getString(R.string.fw_upgrade_failed); 
							PelmetraLib.showToast(mContext, msg);							
							setExit();
						}
					}
				}
				
				// **********************************************
				// Flow: GetDownloadPercent
				// **********************************************
						
				else if(flow.equalsIgnoreCase("GetDownloadPercent")){
					if(controlStep == 1){												
						if(strResult != null && !PelmetraLib.isErrNoToast(strResult)){
							index = getContentListIndex(uniqueId);
							LOG("GetDownloadPercent -> strResult = "+strResult);
							LOG("GetDownloadPercent -> index = "+index+", UpgradeVersion = "+UpgradeVersion);
							
							if(UpgradeVersion == 1){
								String status = PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()), "status=");
								
								if(status.indexOf("fail")!=-1){
									LOG("GetDownloadPercent -> fail");
									oo[index].IsAutoUpgrading = false;									
									tvInfoStatus[index].setText(oo[index].DeviceTypeName);
									String msg = "(" + oo[index].Title + ") " + getString(R.string.fw_upgrade_progress_failed); 
									PelmetraLib.showToast(mContext, msg);									
									setExit();
								}
								else if(status.indexOf("finish")!=-1 || status.equals("islastfirmware")){
									LOG("GetDownloadPercent -> finish");
									oo[index].IsAutoUpgrading = false;
									if(oo[index].IsCloud)
										tvInfoStatus[index].setText("EaZy " + oo[index].co.device_type);
									else
										tvInfoStatus[index].setText(oo[index].DeviceTypeName);
									String msg	= "(" + oo[index].Title + ") "  + getString(R.string.fw_upgrade_reboot);									
									PelmetraLib.showToast(mContext, msg);									
									setExit();									
								}
								else{
									String s = "";
									String sPercent = "0";
									
									if(status.equals("")) s = ""; 
									else
										s = status.split(" ")[0].toLowerCase();									
									
									// The status is split on spaces into a word and a percent, for
									// example "downloading 45%" shows as "downloading 45%".
									// "upgradestart" is shown with no percent. When there is no
									// second word, the percent is 0.
									String p = status.split(" ").length>1 ?  status.split(" ")[1] : sPercent;
									p = p.replace("%", "");
									status = s.equals("upgradestart") ? s : s+" "+ p+"%";
									
									tvInfoStatus[index].setText(status);
									LOG("GetDownloadPercent -> run - "+" > s = "+s+", p = "+p);
									setStep("1");
								}//if end																	
							}//if end
							else{
								int p = Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Percent=", "0"));								
								LOG(LL.I, "Download... p="+p+"%");
								
								// In this path the download fills only the first half of the
								// displayed bar. For example, a Percent of 80 shows as 40%. Only a
								// value of 100 or more moves on to upgradeProgress.
								if(p > 99){									
									LOG(LL.I, "Download Finish!!!");
									setFlow("upgradeProgress");
									setStep("1");
								}
								else{
									LOG(LL.I, "Download... ");																										 
									// Integer division drops the half, so a Percent of 99 shows as
									// 49%.
									int percent = p / 2;
									tvInfoStatus[index].setText(getString(R.string.fwUpgrading) + " " + percent + "%");
									setStep("1");
								}//if end
							}//if end
						}//if end
						else{
							PelmetraLib.showToast(mContext, R.string.fw_upgrade_progress_failed);
							setExit();
						}//if end
					}											
				}
				
				// **********************************************
				// Flow: upgradeProgress
				// **********************************************
											
				else if(flow.equalsIgnoreCase("upgradeProgress")){
					if(controlStep == 1){												
						if(strResult != null && !PelmetraLib.isErrNoToast(strResult)){
							index = getContentListIndex(uniqueId);
							
							String finished = PelmetraLib.getCgiVal(strResult, "Finished=");
							LOG(LL.I, "??? Finished="+finished);
							
							if(finished.equals("1")){
								LOG(LL.I, "Finish!!!");								
								
								oo[index].IsAutoUpgrading = false;
								tvInfoStatus[index].setText("EaZy "+ oo[index].co.device_type);
								setExit();
							}
							else{
								LOG(LL.I, "Upgrading... ");																
								
								// A missing Total, Index or file percent counts as 0.
								int Total 		= Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Total=", "0"));								
								int fileIndex 	= Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Index=", "0"));
								int p0 			= Integer.parseInt(PelmetraLib.getCgiValWithDefaultArr(strResult, 
										new String[]{"xml=","kernel=","boot=","img="}, "0"));								
								
								// xml=100... kernel=.. boot=.. img=..								
								int p1 		= (Total != 0 && fileIndex >= 1) ? (100 * (fileIndex-1)/Total) : 0;
								int p2 		= p0 / Total; 
								// The install fills the second half of the bar. p1 is the share of
								// files already done and p2 is the current file's share. For
								// example, Total=4, Index=3 and p0=60 give p1=50, p2=15 and
								// p=50+65/2=82.
								int p 		= 50 + (p1 + p2) / 2;

								LOG(LL.I, "Upgrading... p="+p+"%  p0="+p0+", p1="+p1+", p2="+p2);
								
								tvInfoStatus[index].setText(getString(R.string.fwUpgrading) + " " + p + "%");
								setStep("1");
							}//if end																					
						}//if end
						else{							
							PelmetraLib.showToast(mContext, R.string.fw_upgrade_progress_failed);
							setExit();
						}//if end
					}											
				}

			} catch (Exception ex) {
				PelmetraLib.ELog(mContext, "AutoUpgradeTask onProgressUpdate()", ex);
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				LOG(LL.I, "AutoUpgradeTask result = "+result);				
			}catch (Exception ex) {
				PelmetraLib.ELog(mContext, "AutoUpgradeTask onPostExecute()", ex);
			}
		}
						
		private String getFlow(){
			// AutoUpgrading_SyncString holds an interned literal, so every AutoUpgradeTask locks
			// the same monitor. Nested locking in setStepNext and setExit works because Java
			// monitors are reentrant.
			synchronized (AutoUpgrading_SyncString) {
				return AutoUpgrading_ControlFlow;
			}
		}
		private String getStep(){
			synchronized (AutoUpgrading_SyncString) {
				return AutoUpgrading_ControlStep;
			}
		}
		private void setFlow(String s){
			synchronized (AutoUpgrading_SyncString) {
				AutoUpgrading_ControlFlow = s;
			}
		}
		private void setStep(String s){
			synchronized (AutoUpgrading_SyncString) {
				AutoUpgrading_ControlStep  = s;
			}
		}
		private void setStepNext(){
			synchronized (AutoUpgrading_SyncString) {
				// Integer.parseInt throws if the step is "", "sleep" or any other non-numeric
				// value.
				setStep(String.valueOf(Integer.parseInt(getStep())+1));
			}
		}
		private void setExit(){
			synchronized (AutoUpgrading_SyncString) {
				setFlow("exit");
			}
		}		
	}
	
	/**
	 * Polls one device's HDD clear status and shows it in that device's row. It runs again every 2
	 * s through clearHddPercentHandler, until the status is empty or contains "Ready".
	 */
	private class GetClearHddPercentTask extends AsyncTask<Integer, Integer, String> {
		 
		int    itemIndex = 0;

		@Override
		protected String doInBackground(Integer... params) {
		    try {
		        itemIndex = params[0];
		        String uri = "http://" + oo[itemIndex].URI + "/Login.cgi?Oemname=WGuard";
		        LOG(LL.V, "GetClearHddPercentTask uri="+uri);		 
		        // Returns null on any exception, and onPostExecute then skips the update.
		        return PelmetraLib.GetHttpResponseQuick(uri, 
		            oo[itemIndex].LoginAuth, oo[itemIndex]);
		    } catch (Exception ex) {
		        PelmetraLib.ELog(mContext, "GetClearHddPercentTask doInBackground()", ex);
            }
		    return null;
		}
     
		@Override
		protected void onPostExecute(String result) {
		    try{
		        LOG(LL.I, "GetClearHddPercentTask strResult="+result);
		        // oo may have changed since the request was sent, so its length and the
		        // IsHddClearing flag are checked again here.
		        if (oo!=null && oo.length>itemIndex && result!=null && oo[itemIndex].iCGIRetCode==200
                    && !PelmetraLib.permissionDenied(result) && !PelmetraLib.isErrNoToast(result) && oo[itemIndex].IsHddClearing) {
                    String Hdd_Status = PelmetraLib.getCgiVal(result, "Hdd-Status=");
                    if (!Hdd_Status.equals("") && Hdd_Status.indexOf("Ready")<0) {
                        if (Hdd_Status.equals("Progress") || Hdd_Status.equals("Formatting") ||
                                Hdd_Status.equals("Scanning")) {
                            // these states are shown as they are
                        } else {
                            try{
                                String[] cs = Hdd_Status.split(" ");
                               	// The status is rebuilt from its space-separated tokens: the part
                               	// of token 0 before '-', then "Internal" or "HDD", then token 1,
                               	// then token 3 with "%" added. A status with fewer than four
                               	// tokens throws, and the raw text is shown instead.
                               	Hdd_Status = cs[0].split("-")[0] + " " +
                                        (oo[itemIndex].IsNVR ? "Internal" : "HDD") + " " + cs[1] + " " + cs[3] + "%";
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        tvInfoStatus[itemIndex].setText(Hdd_Status);
						// poll again in two seconds
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
									// The message what value is the row index, so the handler
									// knows which device to poll next.
									clearHddPercentHandler.sendEmptyMessage(itemIndex);
								} catch (Exception e) {}
							}
						}).start();

					} else {
                        // An empty status or one containing "Ready" ends the clearing and stops
                        // the polling.
                        oo[itemIndex].IsHddClearing = false;
                        tvInfoStatus[editSelectedIndex].setText(oo[itemIndex].DeviceTypeName);
					}
				}
		    }catch(Exception ex){
		    	PelmetraLib.ELog(mContext, "GetDownloadPercentTask onPostExecute()", ex);
			}
		}
	 }
	 
	
}
