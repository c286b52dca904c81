package com.pelmetra.wguard;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import com.pelmetra.widget.ReceivePlaybackMessage;
import java.util.Locale;

public class DeviceList extends DeviceListEdit implements TypeDefine, ReceivePlaybackMessage , TypeDefineAVC
{
	private Context mContext;
	private LiveOO no;

	int iNewVersionMode;
	String sNewVersionTime;
	private int checkFWUpdateTimeout;
	private long mCacheSysTime;
	private Handler handlerDelayCheckNewVersionTask;

	private class HTTPSTestTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params)
		{
			testHTTPS();
			return null;
		}
	}

	private class CheckNewVersionTask extends AsyncTask<Integer, Integer, String>
	{
		int itemIndex = 0;
		@Override
		protected String doInBackground(Integer[] params)
		{
			try
			{
				itemIndex = params[0];

				String uri = "http://" + no.URI + "/cgi-bin/supervisor/LastFirmware.cgi";
				if (iNewVersionMode==2) uri+="?action=check";

				LOG(TypeDefine.LL.V, "CheckNewVersionTask("+iNewVersionMode+") uri="+uri);
				return PelmetraLib.GetHttpResponse(uri, no.LoginAuth, no);
			}
			catch (Exception e)
			{
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				LOG(TypeDefine.LL.I, "CheckNewVersionTask("+iNewVersionMode+") strResult=" + result);

				if (PelmetraLib.isErr(mContext, result))
				{
					showLoadingDialog(false);
				}
				else
				{
					String sTempTime = PelmetraLib.getCgiVal(result.toLowerCase(Locale.getDefault()), "time=");
					if (iNewVersionMode==1)
					{
						mCacheSysTime = System.currentTimeMillis();
						sNewVersionTime = sTempTime;

						iNewVersionMode=2;
						PelmetraLib.executeAsyncTask(new CheckNewVersionTask(), new Integer[]{itemIndex});
					}
					else if (iNewVersionMode==2)
					{
						iNewVersionMode=3;
						handlerDelayCheckNewVersionTask.sendEmptyMessageDelayed(itemIndex, 2000);
					}
					else if (iNewVersionMode==3)
					{
						if (sNewVersionTime.equals(sTempTime))
						{
							long exeTime = System.currentTimeMillis() - mCacheSysTime;
							LOG("System.currentTimeMillis() = "+System.currentTimeMillis()+
									", mCacheSysTime = "+mCacheSysTime+", exeTime = "+exeTime);
							if (exeTime > checkFWUpdateTimeout*1000)
							{
								LOG("Firmware upgrade fail.");
								showLoadingDialog(false);
								PelmetraLib.showToast(mContext, R.string.upgradeFail);
							}
							else
							{
								handlerDelayCheckNewVersionTask.sendEmptyMessageDelayed(itemIndex, 2000);
							}
						}
						else
						{
							// Firmware time changed: evaluate the reported upgrade status
							String strStatus = PelmetraLib.getCgiVal(result.toLowerCase(Locale.getDefault()), "status=");
							String strVersion = PelmetraLib.getCgiVal(result.toLowerCase(Locale.getDefault()), "version=");

							showLoadingDialog(false);
							if (strStatus.equals("lastfirmwareavailable") || strStatus.indexOf("download")>=0)
							{
								showHasNewVersion(strVersion, itemIndex);
							}
							else if (strStatus.equals("islastfirmware"))
							{
								PelmetraLib.showToast(mContext, R.string.fwVerLatest);
								CloseNattConn(no.co.uuid);
								closeHasNewVersion();
							}
							else if (strStatus.equals("checkfail"))
							{
								CloseNattConn(no.co.uuid);
								PelmetraLib.showToast(mContext, R.string.upgradeFail);
							}
							else
							{
								PelmetraLib.showToast(mContext, strStatus);
								CloseNattConn(no.co.uuid);
								closeHasNewVersion();
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				CloseNattConn(no.co.uuid);
				showLoadingDialog(false);
			}
		}
	}
}
