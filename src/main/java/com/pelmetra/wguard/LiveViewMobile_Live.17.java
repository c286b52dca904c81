package com.pelmetra.wguard;
import android.os.AsyncTask;
import android.os.Handler;
import com.pelmetra.main.EagleEyes;
import push.plus.pelmetra.com.LiveJNILib;

public class LiveViewMobile_Live implements TypeDefine, TypeDefineAVC {
	private LiveViewMobile parent;

	private LiveOO o = new LiveOO();
	
	public int mMsg = 255; 
	
	public LiveJNILib mLiveLib;
	private String url;

	private boolean TryTcpLogin = true;
	private boolean QuickLogin = false;
	
	public boolean HasLoginResponse = false;

	private long BuddyRemainingTime = 0;
	private boolean BuddyInfinityTime = false;
	private long tmpNattCurrentRemainingTime = 0;
	public String CloudRemainTime  = "--:--";
	
	public int newCurrentCH = 8020;
	
	public boolean PollStreamingFlag = false;
	private int LifeTimeSeconds = 0;

	public int NVR_CUT_PANEL;
	private boolean FirstDrawFlag;
	public boolean LoginOkFlag;
	private boolean EverLoginOkFlag;

	public int taskCount;

	private String displayCH;
	
	boolean isReloginFlag;

	Handler LiveLogoutHandler;
	
	private class SetDPTZTask extends AsyncTask<Integer, Integer, String>
	{
		int CH = 1;
		@Override
		protected String doInBackground(Integer... params) 
		{
			String strResult = "";
			CH = params[0];
			
			String dptz = (o.myPtzDPTZOn)?"ON":"OFF";
			String url = "http://"+o.URI + "/cgi-bin/";
			if(o.IsIPCam || o.IsGoNvr)
			{
				url += "user/Config.cgi?action=set";
				// A positive profileIndex replaces the stored profile before the URL is built.
				if(mLiveLib.profileIndex > 0)
				{
					o.IpcamProfileUse = mLiveLib.profileIndex;
				}
					
				if(o.IsIpcamProfile)
				{
					url += "&Media.Profiles.Profile"+o.IpcamProfileUse+".DPTZ="+dptz;
				}
				else
				{
					url += "&Camera.DPTZ="+dptz;
				}
				
				if(o.IsGoNvr)
				{
					url += PelmetraLib.getNvrRedirectPath(o, CH);
				}
				else if(o.IsIpcamProfile)
				{
					url += "&profile="+o.IpcamProfileUse;
				}
					
			}
			LOG(LL.V, "SetDPTZTask -> " + url);
			strResult = PelmetraLib.GetHttpResponse(url, o.LoginAuth, o);

			return strResult;
		}
		
		@Override
		protected void onPostExecute(String strResult)
		{
			taskCount--;
			LOG(LL.I,"strResult = "+strResult);
			// A null or error response flips myPtzDPTZOn back; buttons are redrawn only while the
			// activity is alive.
			if(strResult == null)
			{
				o.myPtzDPTZOn = !o.myPtzDPTZOn;
				if(LiveViewMobile.activityALive)
				{
					parent.showDPTZ_Btns();
				}
					
			}
			else
			{
				if(PelmetraLib.isErr(parent, strResult))
				{
					o.myPtzDPTZOn = !o.myPtzDPTZOn;
					if(LiveViewMobile.activityALive)
					{
						parent.showDPTZ_Btns();
					}
				}
			}
		} 
	}
	
	private class LiveLoginTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params) 
		{
			String suburl = "";
			int ChMode = 255;
			try
			{
				if(o.IsIndep)
				{
					if(o.VideoChNum == 2)
					{
						suburl = "1 2";
						ChMode = 1;
					}
					else if(o.VideoChNum == 4)
					{
						suburl = "1 2 3 4";
						ChMode = 1;
					}
					else if(o.VideoChNum == 6)
					{
						suburl = "1 2 3 4 5 6";
						ChMode = 2;
					}
					else if(o.VideoChNum == 8)
					{
						suburl = "1 2 3 4 5 6";
						ChMode = 3;
					}
					else if(o.VideoChNum == 9)
					{
						suburl = "1 2 3 4 5 6";
						ChMode = 4;
					}
					else if(o.VideoChNum == 12)
					{
						suburl = "1 2 3 4 5 6";
						ChMode = 5;
					}
					else if(o.VideoChNum == 16)
					{
						suburl = "1 2 3 4 5 6";
						ChMode = 6;
					}
					else if(o.IsSuperDvr)
					{
						if(o.VideoChNum == 36)
						{
							suburl = "1 2 3 4 5 6";
							ChMode = 7;
						}
						else if(o.VideoChNum == 64)
						{
							suburl = "1 2 3 4 5 6";
							ChMode = 8;
						}
					}
					else if(o.VideoChNum > 6)
					{
						suburl = "1 2 3 4 5 6";
						ChMode = 6;
					}
					else
					{
						ChMode = 0;
					}
					
					// Replaces the list chosen above, so 8 and 9 channel units get every channel.
					if(EagleEyes.IsOemUoi && o.VideoChNum >= 8)
					{
						if(o.VideoChNum == 8)
							suburl = "1 2 3 4 5 6 7 8";
						else if(o.VideoChNum == 9)
							suburl = "1 2 3 4 5 6 7 8 9";
						else
							suburl = "1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16";
						
						if(o.IsSupportScreenLiveChannels)
						{
							o.sScreenLiveChannels = "2,1,5,4,3,6,7,8,9,10,11,12,13,14,15,16";
							o.SetScreenLiveChannels();
						}
					}
					
					// A trigger channel overrides every list above; a relogin reuses the current
					// cut-panel channel.
					if(o.TriggerChannel > 0)
					{
						suburl = String.valueOf(o.TriggerChannel);
					}
					else if(isReloginFlag)
					{
						suburl = PelmetraLib.getCutPanelStreamChannel(newCurrentCH, NVR_CUT_PANEL, o);
					}
					displayCH = suburl;
				}
				else if(o.IsIPCam || o.isPelmetraLiteIPCFlag)//IP CAM	
				{
					ChMode = 0; //IP CAM
				}

				int ServerId = PelmetraLib.getRtspServerId(o);
				int protocol = TryTcpLogin?2:0;
				int frameRateCtrl = 0;
				{
					if(o.IsSupportFrameRateControl)
					{
						if(o.FrameRateControlValue == 1)
						{
							frameRateCtrl = 2;
						}
						else
						{
							frameRateCtrl = 1;
						}
					}
				}
				String userId = "";
				if(o.IsCloud)
				{
					userId = PelmetraLib.pref_cloud_username;
				}
				else if(o.IsQRCode)
				{
					userId = "guest";
				}
				// The frame-rate value is always appended, so without a user id this starts with
				// "&", e.g. "&0&...".
				userId += "&"+frameRateCtrl;
				String oParaInfo = userId;

				oParaInfo += "&"+PelmetraLib.getNetworkConnIPInfo(o);
				// The preference is in kilobytes: "512" gives 524288. A non-numeric value throws
				// and ends as a failed login.
				int cacheSize = 1024*Integer.parseInt(PelmetraLib.pref_stream_cache_size);
				boolean audioMute;

				// Muted unless audio is enabled or mute is supported, and at least one audio
				// channel exists.
				audioMute = (o.AudioEnable.equals("true") || o.IsSupportAudioMute)
						&& o.AudioChNum > 0 ? false : true;

				boolean BSave = true;
				url = PelmetraLib.getRtspUrl(o, !audioMute, BSave);
				LOG("mLiveLib.Login() ["+url+"]");

				if(o.isPelmetraLiteIPCFlag)
				{
					cacheSize = 10*1024;
					oParaInfo = "";
				}
				HasLoginResponse = false;
				int iLoginResult = mLiveLib.Login(1, o.Username, o.Password, url, suburl,
						ChMode, ServerId, protocol, oParaInfo, cacheSize);
				LOG("mLiveLib.Login() ["+url+"] -> "+iLoginResult);
				LOG("["+o.VideoChNum+"CH] ParaMode="+suburl+", ChMode="+ChMode+", ServerId="+ServerId+", protocal="+protocol+", params="+oParaInfo+", cacheSize="+cacheSize);
				LOG("["+o.VideoChNum+"CH] "+url+" => "+iLoginResult);
				// Only a return of exactly 1 counts as success.
				LoginOkFlag = (iLoginResult == 1); // if successful = 1

			}				
			catch(Exception e)
			{
				LoginOkFlag = false;
				e.printStackTrace();
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String strResult)
		{
			taskCount--;
			if(LoginOkFlag)
			{
				EverLoginOkFlag = true;
				
				if(EagleEyes.IsOemUoi)
				{
					if(o.VideoChNum >= 8)
					{
						if(LiveViewMobile.activityALive)
						{
							if(o.TriggerChannel > 0)
							{
								parent.BtnToSetDVRCH(o.TriggerChannel);
							}
							else if(!isReloginFlag)
							{
								int cutPanelDefault = o.VideoChNum >= 16 ? 8019 : 8018; 
								parent.BtnToSetDVRCH(cutPanelDefault);	
							}
						}
					}
				}
			}
			else
			{
				// With QuickLogin set, failure falls back to getCacheInfo(true) instead of closing
				// the view.
				if(QuickLogin) //need try 3 ways
				{
					LOG(LL.W, "mLiveLib.Login Failed so try 3 ways login!");
					getCacheInfo(true);
				}
				else
				{
					if(!o.NATT_EN)
					{
						PelmetraLib.showToast(parent, R.string.loginFail, o);
					}
					finish();
				}
			}
		}
	}

	private class PollStreamingTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params) 
		{
			Thread t = new Thread(new Runnable() {
					
					@Override
					public void run() {
						try
						{
							Thread.sleep(1000);
							
							// Seeded only when zero, so a restarted poll continues the earlier
							// countdown.
							if(LifeTimeSeconds == 0)
								LifeTimeSeconds = o.LifeTime;

							PollStreamingFlag = true;
							LOG("Start polling...");

							int nNattWaitCnt = 3;
							int nattSameTimeLoopCount = 0;
							while( PollStreamingFlag && LiveViewMobile.LivingFlag )
							{
								if(o.LifeTime > 0)
								{
									// A LifeTime of 5 decrements to 1 over four passes and sends
									// 1015 on the fifth.
									if(LifeTimeSeconds > 1)
									{
										LifeTimeSeconds--;
									}
									else
									{
										setParentMessage(1015);
										PollStreamingFlag = false;
										finish();
										return;
									}
								}

								if(o.NATT_EN)
								{
									// This compares with the character '0' (value 48), not the
									// number 0. After three passes in that state the count hits 0
									// and the connection type becomes 1; later passes go below
									// zero, so that assignment runs once.
									if(FirstDrawFlag && o.NATT_CONNECT_OK_TYPE == '0')
									{
										LOG("type: "+o.NATT_CONNECT_OK_TYPE+", nNattWaitCnt = "+nNattWaitCnt);
										nNattWaitCnt--;
										if(nNattWaitCnt == 0)
											o.NATT_TRY_CONNECTION_TYPE = 1;
									}

									if(LiveViewMobile.nattEvent != 0)
									{
										setParentMessage(1013);
									}

									if(o.NATT_CONNECT_OK_TYPE == 50)
									{
										// If the shared remaining time has not changed, the pass
										// count is subtracted so the shown time still ticks down;
										// a value stuck at 120 for 3 passes shows 117.
										if( tmpNattCurrentRemainingTime != LiveViewMobile.nattCurrentRemainingTime )
										{
											tmpNattCurrentRemainingTime = LiveViewMobile.nattCurrentRemainingTime;
											nattSameTimeLoopCount = 0;
										}
										else
										{
											nattSameTimeLoopCount++;			
										}						
										CloudRemainTime = PelmetraLib.GetTimeStr(tmpNattCurrentRemainingTime - nattSameTimeLoopCount);
										
									}
									else if( o.co.IsBuddy && !BuddyInfinityTime )
									{
										LOG(LL.I, "BuddyRemainingTime = "+BuddyRemainingTime);
										// Checked before the decrement, so 3 shows 3, 2, 1 and
										// ends on the fourth pass.
										if( BuddyRemainingTime < 1 )
										{
									        LOG(LL.W,"Time's up!!!!");

											setParentMessage(1015);
											PollStreamingFlag = false;
											finish();
											return;
										}
										CloudRemainTime = PelmetraLib.GetTimeStr(BuddyRemainingTime);
										BuddyRemainingTime--;
									}
								}
								else if( o.IsCloud && o.co.IsBuddy && !BuddyInfinityTime )
								{
									LOG(LL.I, "BuddyRemainingTime = "+BuddyRemainingTime);
									if( BuddyRemainingTime < 1 )
									{
								        LOG(LL.W,"Time's up!!!!");
										
										setParentMessage(1015);
										PollStreamingFlag = false;
										finish();
										return;
									}
									CloudRemainTime = PelmetraLib.GetTimeStr(BuddyRemainingTime);
									BuddyRemainingTime--;
								}

								Thread.sleep(1000);
							}
						}
						catch(Exception e)
						{
							LOG(LL.E, e.getMessage());
						}
					}
				});
	
			t.start();
	
			
			return null;
		}
	}
	private class LogoutLivecTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params) 
		{
			LOG(LL.V, "DDD => logoutLivecTask() new Thread()");
			// doInBackground returns as soon as this thread starts, so the task completes before
			// logout does.
			Thread t = new Thread(new Runnable() 
    		{
				@Override
    			public void run() 
    		    {
					try
	        		{
						LOG(LL.V, "DDD => logoutLivecTask() mMsg="+mMsg);
						int max_cmd_retry=20;
						int pause_retry = 20;
						// Waits at most 20 x 100 ms = 2 s for mMsg to leave 255, then sends
						// message 1 even if it never did.
						while( mMsg == 255 && pause_retry > 0 )
						{
							Thread.sleep(100);
							pause_retry--;
							LOG(LL.V, "DDD => logoutLivecTask() Thread.sleep(100); -->"+pause_retry);
						}
						
						LOG(LL.V, "DDD => LiveLogoutHandler.sendEmptyMessage(1);");
						LiveLogoutHandler.sendEmptyMessage(1);

						int retry=max_cmd_retry;
						// The second wait is shorter, at most 20 x 20 ms = 400 ms, for mMsg to
						// become -6 or -7.
						while( (mMsg != -6) && (mMsg != -7) && retry > 0 )
						{
							Thread.sleep(20);
							retry--;
						}
						
						// Any value but -7, including a timeout, adds 200 ms more, so message 2
						// always goes out after message 1.
						if( mMsg != -7 )
						{
							Thread.sleep(200);
						}
						
						LOG(LL.V, "DDD => LiveLogoutHandler.sendEmptyMessage(2);");
						LiveLogoutHandler.sendEmptyMessage(2);		
	        		}
	        		catch(Exception e)
	        		{
	        			e.getStackTrace();	
	        		}
    		    }
			});
	
			t.start();
			
			return null;
		}
	}

}
