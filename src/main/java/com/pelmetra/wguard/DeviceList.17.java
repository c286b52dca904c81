package com.pelmetra.wguard;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.playback.BitmapCacheManager;
import com.pelmetra.widget.ReceivePlaybackMessage;
import java.util.ArrayList;

public class DeviceList extends DeviceListEdit
implements
TypeDefine,
ReceivePlaybackMessage,
TypeDefineAVC
{
	private Context mContext;
	public static LiveOO[] oo;
	private LiveOO no;

	private long[] LoginKey = new long[DeviceList.MAX_ITEM_NUM];

	private boolean IsHomeKey = true;
	private SharedPreferences settings;
	private String pref_device_list;

	// EZ Sync
	private boolean initialStart;
	private String AddressBookResultBackup;
	private String PrefCloudDevListBackup;

	private CloudManager cloudManager;
	private CloudLogoutTask cloudLogoutTask;

	Handler GetArmListHandler;
	private ArrayList<Integer> listGetArm;

	// start--------------------------------------------------------------------
	// Push_Message------------------------------------------------------------
	private ToggleButton[] tbPushStatus;
	private SetPushStatusTask setPushStatusTask;

	private class SetPushStatusConfigTask extends AsyncTask<Integer, Integer, String>
	{
		int itemIndex = 0;

		@Override
		protected String doInBackground(Integer... integers)
		{
			try
			{
				itemIndex = integers[0];

				String uriAPI = "http://" + no.URI + "/cgi-bin/user/Config.cgi?action=set";
				uriAPI += "&Notification.Log.Push.Action=ON";

				LOG(TypeDefine.LL.V, "SetPushStatusConfigTask uri=" + uriAPI);

				return PelmetraLib.GetHttpResponse(uriAPI, no.LoginAuth, no);
			} catch (Exception e)
			{
				PelmetraLib.ELog(mContext, "SetPushStatusConfigTask doInBackground()", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			LOG(TypeDefine.LL.I, "SetPushStatusConfigTask strResult=" + result);
			if (!PelmetraLib.isErr(mContext, result))
			{
				setPushStatusTask = new SetPushStatusTask();
				PelmetraLib.executeAsyncTask(setPushStatusTask, itemIndex);
			}
			else
			{
				showLoadingDialog(false);

				ToggleButton tb = tbPushStatus[itemIndex];
				if (tb != null)
				{
					tb.setEnabled(true);
					tb.setChecked(no.PushStatusEnable.equals("true"));
				}

				if (no.IsCloud||no.IsQRCode)
				{
					if (no.LoginMethod==3)
					{
						CloseNattConn(no.co.uuid);
					}
				}

				String[] s = result.split("\n");
				LOG("s[0] = " + s[0]);
				if (s[0].equals("-7"))
				{
					PelmetraLib.showAlarmDialog(mContext
							, getString(R.string.alert)
							, getString(R.string.errInvalidUserLevel)
							);

				}else if(s[0].equals("-49"))
				{
					PelmetraLib.showAlarmDialog(mContext
							, getString(R.string.alert)
							, getString(R.string.MaxPushVideo)
							);

				}
				else if(s[0].equals("403"))
						{
					PelmetraLib.showToast(mContext, R.string.errInvalidUserLevel);
				}
				else
				{
					PelmetraLib.showToast(mContext, R.string.push_switch_err);
				}

			}// end else

		}// end onPostExecute
	}// end class SetPushStatusConfigTask

	// end PUSH Message--------------------------------------------------------

	private boolean HasCloudDevice;
	private boolean CheckSyncResponseBack;

	private ToggleButton[] tbArm;
	public static boolean hasArmDevice;
	private LinearLayout[] llArm;

	public class DeleteEaZyItemTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... ips)
		{
			try
			{
				String UmpEzPacket = ips[0];

				String strURL = "https://cloud.service.example/cgi-bin/addressbook.cgi?";
				strURL += "action=update";
				strURL += "&account_id=" + PelmetraLib.pref_cloud_username;
				strURL += "&password=" + PelmetraLib.pref_cloud_password;
				strURL += "&phone_token_id=" + (HttpPushFlag ? EagleEyes.PrefTokenID : EagleEyes.DevRegisterID);
				strURL += "&data=" + Base64Coder.encodeString(UmpEzPacket);
				strURL += "&sync_type=android";

				// the password is masked in the log
				LOG(TypeDefine.LL.V, "DeleteEaZyItemTask uriAPI="
						+ strURL.replace("&password=" + PelmetraLib.pref_cloud_password, "&password=***"));

				return PelmetraLib.GetHttpsResponse(strURL);
			} catch (Exception e)
			{
				PelmetraLib.ELog(mContext, "DeleteEaZyItemTask doInBackground()", e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String strResult)
		{
			LOG(TypeDefine.LL.I, "DeleteEaZyItemTask result=" + strResult);

			showLoadingDialog(false);

			if (strResult != null)
			{
				if (!PelmetraLib.isErrNoToast(strResult))
				{
					PelmetraLib.showToast(mContext, R.string.DevDelOk);

					try
					{
						if (!no.MAC.equals(""))
						{
							if (no.IsNVR || no.IsDVR)
							{
								BitmapCacheManager bcm = new BitmapCacheManager(mContext);
								bcm.deleteByUniqueId(no.uniqueId);
							}
						}
					} catch (Exception e)
					{

					}

					String folderPath = PelmetraLib.getFolderPath(mContext, "action=WGuard") + "/" + no.uniqueId;
					PelmetraLib.deleteFolder(folderPath);
					PelmetraLib.doPbSelectEventFromPref(mContext, no, "delete", "");

					if (canDeleteExtraData(no))
					{
						PelmetraLib.delDeviceExtraDataPref(DeviceList.this, no);
						LiveCacheInfo.DelCacheInfo(DeviceList.this, no);
					}
					PelmetraLib.delCloudExtraDataPref(DeviceList.this, no.co);
					PelmetraLib.removeChannelTitlePref(mContext, no.uniqueId);
					PelmetraLib.removeHostnameConnectTypePref(mContext, no.uniqueId);

					cloudManager.RemoveCloudItem(no.co.uuid);

					hasListChanged = true;
					resetMultiDeviceList();

					loadDevList();

					if (("".equals(pref_device_list)) && (!HasCloudDevice))
					{
						IsHomeKey = false;
						startActivity(new Intent(mContext, DeviceList.class));
						finish();
					}
				} else
				{
					PelmetraLib.showToast(mContext, R.string.deleteFail);
				}
			} else
			{
				PelmetraLib.showToast(mContext, R.string.deleteFail);
			}
		}
	} // end class DeleteEaZyItemTask

	public class SyncAddressBookTask extends AsyncTask<String, Integer, String>
	{
		String SyncTime = "0";

		@Override
		protected String doInBackground(String... ips)
		{

			try
			{
				// Check User Name & Password
				String strURLtest = "https://cloud.service.example/cgi-bin/pay.cgi?";
				strURLtest += "action=" + "get_account_misc";
				strURLtest += "&account_id=" + PelmetraLib.pref_cloud_username;
				strURLtest += "&password=" + PelmetraLib.pref_cloud_password;

				String InfoPacket = PelmetraLib.GetHttpsResponse(strURLtest);

				if (InfoPacket != null)
				{
					String[] str = InfoPacket.split("\n");

					if ((str[0].equals("-3")) && (str[1].contains("Password error")))
					{
						return InfoPacket;
					} else if ((str[0].equals("0")) && (str[1].equals("OK")))
					{
						publishProgress(1);
					}
				}
				LOG("CheckSyncResponseBackRunnable... Go~~~222");

				SyncTime = getCloudSyncTime();

				LOG(TypeDefine.LL.V, "--- --- Sync. task time=" + SyncTime + " --- ---");

				String strURL = "https://cloud.service.example/cgi-bin/addressbook.cgi?";
				strURL += "action=sync";
				strURL += "&version=1";
				strURL += "&account_id=" + PelmetraLib.pref_cloud_username;
				strURL += "&password=" + PelmetraLib.pref_cloud_password;
				strURL += "&phone_token_id=" + (HttpPushFlag ? EagleEyes.PrefTokenID : EagleEyes.DevRegisterID);
				strURL += "&sync_type=android";
				strURL += "&last_sync_time=" + SyncTime;
				// the password is masked in the log
				LOG(TypeDefine.LL.V, "SyncAddressBookTask uriAPI="
						+ strURL.replace("&password=" + PelmetraLib.pref_cloud_password, "&password=***"));

				return PelmetraLib.GetHttpsResponse(strURL);

			} catch (Exception e)
			{
				LOG(TypeDefine.LL.E, "SyncAddressBookTask e=" + e.toString());
				PelmetraLib.ELog(mContext, "SyncAddressBookTask doInBackground()", e);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... integers)
		{
			if (integers[0] == 1)
			{
				if (initialStart)
				{
					initialStart = false;
					syncDeviceOnlineStatus(false);
				}
			}
		}

		@Override
		protected void onPostExecute(String strResult)
		{
			try
			{
				LOG(TypeDefine.LL.V, "--- --- CheckSyncResponseBack=" + CheckSyncResponseBack + " --- ---");
				if (CheckSyncResponseBack)
				{
					if (initialStart)
					{
						initialStart = false;
						syncDeviceOnlineStatus(false);
					}
					return;
				}

				CheckSyncResponseBack = true;

				if (ShowEzSyncTag)
				{
					((TextView) findViewById(R.id.tvListTileEZSync)).setVisibility(View.GONE);
					ShowEzSyncTag = false;
				}

				LOG(TypeDefine.LL.V, "--- --- Sync. task return! --- ---");

				LOG(TypeDefine.LL.I, "--- --- onPostExecute result=" + strResult);

				if (strResult != null)
				{
					String[] str = strResult.split("\n");
					if (str.length >= 2){
						if ((str[0].equals("-3")) && (str[1].contains("Password error")))
						{
							PelmetraLib.showAlarmDialog(mContext,
									getString(R.string.alert),
									getString(R.string.eazy_auth_fail_and_logout)
									);
							// go Logout Task
							cloudLogoutTask = new CloudLogoutTask();
							PelmetraLib.executeAsyncTask(cloudLogoutTask, 0);
							return;
						}
					}
				}

				if (strResult == null || PelmetraLib.isErr(mContext, strResult))
				{
					if (strResult == null)
						ShowFailedSync(true);

				} else
				{
					ArrayList<LiveOO> listPushOff = new ArrayList<LiveOO>();

					String[] devlist = PrefCloudDevListBackup.split("###MARLO###");

					if (devlist.length >= 2)
					{
						for (int i = 1; i < devlist.length; i++)
						{
							String[] item = devlist[i].split("@@@MARLO@@@");
							if (item[6].equals("true")||item[11].equals("true"))// Push ON
							{
								LiveOO tmp = new LiveOO();
								tmp.uuid = item[12];
								tmp.MAC = item[5];
								listPushOff.add(tmp);
							}
						}
					}

					for (int i = 0; i < listPushOff.size(); i++)
					{
						LiveOO tmp = listPushOff.get(i);
						if ((strResult.indexOf("item." + tmp.uuid + "=") == -1))// remove Push
						{
							Push_Remove(tmp.MAC);
						}
					}

					AddressBookResultBackup = strResult;

					PrefCloudDevListBackup = settings.getString("PELMETRA_CLOUD_DEV_BY_MARLO", "");

					cloudManager = new CloudManager(mContext);
					HasCloudDevice = cloudManager.SetCloudInfo(strResult);
				}

				LOG("go updateDevList()");
				updateDevList();

				if (initialStart)
				{
					initialStart = false;
					syncDeviceOnlineStatus(false);
				}

			} catch (RuntimeException e)
			{
				PelmetraLib.ELog(mContext, "SyncAddressBookTask onPostExecute()", e);
			} catch (Exception e)
			{
				PelmetraLib.ELog(mContext, "SyncAddressBookTask onPostExecute()", e);
			}
		}
	} // end class SyncAddressBookTask

	public static boolean HttpPushFlag = false;

	private boolean ShowEzSyncTag;

	private class Snap793 extends AsyncTask<Integer, Integer, byte[]>
	{
		int itemIndex = 0;
		int ChIndex = 2;

		@Override
		protected byte[] doInBackground(Integer... integers)
		{
			try
			{
				itemIndex = integers[0];
				ChIndex = integers[1];

				String param = PelmetraLib.getSnapshotParam(oo[itemIndex], ChIndex);
				String uri = "http://" + oo[itemIndex].URI + "/cgi-bin/guest/Video.cgi?media=JPEG" + param;

				return PelmetraLib.GetHttpBitmap(uri, oo[itemIndex].LoginAuth);
			} catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] result)
		{
			try
			{
				if (result != null)
				{
					Bitmap bmp = BitmapFactory.decodeByteArray(result, 0, result.length);
					showContentItemPreview(itemIndex, ChIndex, bmp);
				} else
				{
					showContentItemPreview(itemIndex, ChIndex, null);
				}
			} catch (Exception e)
			{

			}
		}
	}

	private class CapabilityTask extends AsyncTask<Integer, Integer, String>
	{
		int itemIndex = 0;

		@Override
		protected String doInBackground(Integer... integers)
		{
			try
			{
				itemIndex = integers[0];

				String uri = "http://" + oo[itemIndex].URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=" + 2;
				uri += "&channel=" + PelmetraLib.GetChannelSpaceStr(oo[itemIndex].VideoChNum);
				LOG(TypeDefine.LL.V, "CapabilityTask uri=" + uri);

				return PelmetraLib.GetHttpResponseQuick(uri, oo[itemIndex].LoginAuth, oo[itemIndex]);
			} catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			LOG(TypeDefine.LL.I, "CapabilityTask strResult=>" + result);

			try
			{
				if (result != null)
				{
					if (oo[itemIndex].IsHybrid)
					{
						oo[itemIndex].IsNvrCh = new boolean[oo[itemIndex].VideoChNum];

						for (int i = 0; i < oo[itemIndex].VideoChNum; i++)
						{
							String sh = "Capability.Video.SourceType.CH" + (i + 1) + "=";
							String val = PelmetraLib.getCgiVal(result, sh);
							oo[itemIndex].IsNvrCh[i] = (val.equals("IP"));
						}
					}
				}

				oo[itemIndex].IsHybridGotCapability = true;

				getSnapshot(itemIndex);

			} catch (Exception e)
			{

			}
		}
	}

	// for GetBitmapTask
	private class SnapTask extends AsyncTask<String, Integer, byte[]>
	{
		int itemIndex = 0;
		long iLoginKey = 0;

		@Override
		protected byte[] doInBackground(String... ips)
		{
			try
			{
				itemIndex = Integer.parseInt(ips[0], 10);
				iLoginKey = (System.currentTimeMillis());
				LoginKey[itemIndex] = iLoginKey;
				String uri = "http://" + oo[itemIndex].URI + "/cgi-bin/guest/Video.cgi?media=JPEG" + ips[1];

				return PelmetraLib.GetHttpBitmap(uri, oo[itemIndex].LoginAuth);
			} catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] result)
		{
			try
			{
				// only the latest request for this item is shown
				if (iLoginKey == 0 || LoginKey[itemIndex] == 0 || iLoginKey != LoginKey[itemIndex])
				{
					return;
				}

				Bitmap bmp = null;

				if (!(result == null || PelmetraLib.ByteToString(result).indexOf("ERROR:") != -1))
				{
					bmp = BitmapFactory.decodeByteArray(result, 0, result.length);
				}

				showContentItemPreview(itemIndex, bmp);

			} catch (OutOfMemoryError e)
			{
				LOG(TypeDefine.LL.E, mContext.getClass().getSimpleName() + "_SnapTask onPostExecute(" + itemIndex + ")_" + e.toString());
				LOG(TypeDefine.LL.E, "dump -> SnapTask[" + itemIndex + "] => " + PelmetraLib.ByteToString(result));
				e.printStackTrace();
			} catch (RuntimeException e)
			{
				LOG(TypeDefine.LL.E, "e=" + e.toString());
				e.printStackTrace();
			} catch (Exception e)
			{
				LOG(TypeDefine.LL.E, "e=" + e.toString());
				e.printStackTrace();
			}
		}
	}

	private class GetAlarmSystemTask extends AsyncTask<Integer, Integer, String>
	{
		int itemIndex = 0;

		@Override
		protected String doInBackground(Integer... integers)
		{
			try
			{
				itemIndex = integers[0];
				String uriAPI = "http://" + no.URI + "/cgi-bin/supervisor/AlarmSystem.cgi?action=get&operate=arm";

				LOG(TypeDefine.LL.V, "GetAlarmSystemTask uri=" + uriAPI);

				return PelmetraLib.GetHttpResponse(uriAPI, no.LoginAuth, no);

			} catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult)
		{
			try
			{
				LOG(TypeDefine.LL.I, "GetAlarmSystemTask strResult=" + strResult);

				if (strResult != null)
				{
					String trySrt = PelmetraLib.getCgiValWithDefault(strResult, "Arm=", "OFF");
					tbArm[itemIndex].setChecked(trySrt.equals("ON"));
					llArm[itemIndex].setVisibility(View.VISIBLE);
				}

				showLoadingDialog(false);

				if (hasArmDevice)
				{
					if (listGetArm.size() > 0)
						listGetArm.remove(0);
				}

				if (hasArmDevice)
				{
					if (listGetArm.size() > 0)
					{
						GetArmListHandler.sendEmptyMessage(0);
					}
				}

			} catch (Exception e)
			{
			}
		}
	}

	private class SetAlarmSystemTask extends AsyncTask<Integer, Integer, String>
	{
		int itemIndex = 0;

		@Override
		protected String doInBackground(Integer... integers)
		{
			try
			{
				itemIndex = integers[0];

				String Value;

				if (tbArm[itemIndex].isChecked())
					Value = "on";
				else
					Value = "off";
				String uriAPI = "http://" + no.URI + "/cgi-bin/supervisor/AlarmSystem.cgi?action=set&operate=arm&value=" + Value;

				LOG(TypeDefine.LL.V, "SetAlarmSystemTask uri=" + uriAPI);

				return PelmetraLib.GetHttpResponse(uriAPI, no.LoginAuth, no);

			} catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult)
		{
			try
			{
				LOG(TypeDefine.LL.I, "SetAlarmSystemTask strResult=" + strResult);
				String str;
				if (tbArm[itemIndex].isChecked())
				{
					str = "ARM";
				} else
				{
					str = "DISARM";
				}

				PelmetraLib.showToast(mContext, str);

				showLoadingDialog(false);

			} catch (Exception e)
			{

			}
		}
	}

}
