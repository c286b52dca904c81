package com.pelmetra.wguard;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LiveViewMobile_Live implements TypeDefine, TypeDefineAVC
{
    private Context mContext;
    private LiveOO o = new LiveOO();

    private LiveViewMobile parent;
    private AlertDialog DefaultAccModifyDialog;
    private StatusTask statusTask;
    private UnZipTask unZipTask;
    private VerifyPasswordTask verifyPasswordTask;
    private AddNewAccTask addNewAccTask;
    public int taskCount;
    private String HA_Version;
    private String HA_Path;
    String oemLogoPath;
    String oemChecksum;
    public boolean bSupportDoorControl = true;
    public boolean LoginOkFlag;
    private boolean EverLoginOkFlag;

    private static boolean isInsideFolder(String basePath, String trgPath) throws IOException
    {
        String base = new File(basePath).getCanonicalPath();
        String target = new File(trgPath).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    private class CheckDoorSupportTask extends AsyncTask<String, Integer, String>
    {
        String uLevel = "";
        @Override
        protected String doInBackground(String... params)
        {
            String strResult = null;
            try
            {
                uLevel = params[0];

                String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=Account.Permission.*,Account.Cloud.*";
                LOG(LL.V, "CheckDoorSupportTask uri=" + uri);
                strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
            }
            catch (Exception e) { }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            if(EverLoginOkFlag && !LoginOkFlag)
            {
                LOG(LL.W, "CheckDoorSupportTask onPostExecute() but login NOT!");
                return;
            }
            LOG(LL.I, "CheckDoorSupportTask strResult=>" + strResult);
            if (strResult == null) return;
            try
            {
                if (!PelmetraLib.isErrNoToast(strResult))
                {
                    String firstKey = "Permit11";
                    String[] strLine = strResult.split("\n");
                    for (int i=2; i<strLine.length; i++)
                    {
                        if (strLine[i].indexOf("Account.Permission.Define.Permit") == 0 && strLine[i].split("=")[1].equals("ConfigSetup"))
                        {
                            firstKey = strLine[i].split("=")[0].replace("Account.Permission.Define.", "");
                        }

                        if (strLine[i].indexOf(".Name=") > 0 && strLine[i].split(".Name=")[1].equals(uLevel))
                        {
                            String levelKey = strLine[i].split(".Name=")[0] + "." + firstKey + "=";
                            String cgiResult = PelmetraLib.getCgiValWithDefault(strResult, levelKey, "NO");
                            bSupportDoorControl = cgiResult.equals("YES") ? true : false;
                        }
                    }
                }
            }
            catch(Exception e) { }
        }
    }

    private class UpdatePasswordTask extends AsyncTask<String, Integer, String>
    {
        String strPassword = "";
        @Override
        protected String doInBackground(String... params)
        {
            String strResult = null;
            try
            {
                strPassword = params[0];

                String uri = "http://" + o.URI + "/cgi-bin/supervisor/PwdGrp.cgi?action=update"
                        + "&user=admin"
                        + "&pwd=" + strPassword;
                // The password is masked in the log
                LOG(LL.V, "UpdatePasswordTask uri=" + "http://" + o.URI + "/cgi-bin/supervisor/PwdGrp.cgi?action=update"
                        + "&user=admin"
                        + "&pwd=***");
                strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
            }
            catch (Exception e) { }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            taskCount--;
            LOG(LL.I, "UpdatePasswordTask onPostExecute => " + strResult);
            if (strResult != null && !PelmetraLib.isErrNoToast(strResult))
            {
                o.Password = strPassword;
                o.LoginAuth = Base64Coder.encodeString(o.Username + ":" + o.Password);
                PelmetraLib.UpdateDeviceDataPref(parent, o, 2, strPassword);
                nextDefaultAcc(true, true);
            }
            else
            {
                nextDefaultAcc(false, true);
            }
        }
    }

    private class GetAccountListTask extends AsyncTask<String, Integer, String>
    {
        String strUsername = "";
        String strPassword = "";
        @Override
        protected String doInBackground(String... params)
        {
            String strResult = null;
            try
            {
                strUsername = params[0];
                strPassword = params[1];

                String uri = "http://" + o.URI + "/cgi-bin/supervisor/PwdGrp.cgi?action=list";
                LOG(LL.V, "GetAccountListTask uri=" + uri);
                strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
            }
            catch (Exception e) { }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            taskCount--;
            LOG(LL.I, "GetAccountListTask onPostExecute => " + strResult);

            if (o.isEncryptAuthFlag && (o.iCGIRetCode == 401 || o.iCGIRetCode == 403 || o.iCGIRetCode == 503))
            {
                PelmetraLib.showToastHttpErr(mContext, o);
                if (DefaultAccModifyDialog != null)
                {
                    try
                    {
                        DefaultAccModifyDialog.dismiss();
                    }
                    catch (IllegalArgumentException e) { }
                }
                finish();
                return;
            }
            if (strResult != null && !PelmetraLib.isErrNoToast(strResult))
            {
                String uLevel = PelmetraLib.getCgiVal(strResult, strUsername + ".Level=");
                if (uLevel.equals(""))
                {
                    taskCount++;
                    addNewAccTask = new AddNewAccTask();
                    PelmetraLib.executeAsyncTask(addNewAccTask, new String[]{strUsername, strPassword});
                }
                else if (o.isEncryptAuthFlag && !uLevel.equals(""))
                {
                    PelmetraLib.showToast(parent, R.string.msg_username_exists);
                    DefaultAccModifyDialog.show();
                }
                else if (uLevel.equals("SUPERVISOR"))
                {
                    taskCount++;
                    verifyPasswordTask = new VerifyPasswordTask();
                    PelmetraLib.executeAsyncTask(verifyPasswordTask, new String[]{strUsername, strPassword});
                }
                else
                {
                    nextDefaultAcc(false, true);
                }
            }
            else
            {
                nextDefaultAcc(false, true);
            }
        }
    }

    private class DeleteAdminTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            String strResult = null;
            try
            {
                String strUsername = params[0];
                String strPassword = params[1];
                String strAuthString = Base64Coder.encodeString(strUsername + ":" + strPassword);

                String uri = "http://" + o.URI + "/cgi-bin/supervisor/PwdGrp.cgi?action=del&user=admin";
                LOG(LL.V, "DeleteAdminTask uri=" + uri);
                strResult = PelmetraLib.GetHttpResponse(uri, strAuthString, o);
            }
            catch (Exception e) { }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            LOG(LL.I, "DeleteAdminTask onPostExecute => " + strResult);
            taskCount--;
        }
    }

    private class DownloadLogoImageTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                String srcPath = "http://" + o.URI + oemLogoPath;
                LOG(LL.V, "srcPath: " + srcPath);
                String logoFolder = PelmetraLib.getFolderPath(mContext, "action=.logo&uniqueId=" + o.uniqueId);
                String trgPath = logoFolder + "/" + oemLogoPath;
                LOG(LL.V, "trgPath: " + trgPath);
                if (!isInsideFolder(logoFolder, trgPath))
                {
                    return null;
                }

                if (PelmetraLib.SDK_API_26)
                {
                    return PelmetraLib.SetHttpResponseFile(srcPath, trgPath, o.LoginAuth);
                }
                else
                {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet();
                    BufferedOutputStream file = new BufferedOutputStream(new FileOutputStream(trgPath));

                    httpGet.setURI(new URI(srcPath));
                    httpGet.addHeader("Authorization", "Basic " + Base64Coder.encodeString(o.Username + ":" + o.Password));

                    HttpResponse httpResponse = client.execute(httpGet);
                    HttpEntity entity = httpResponse.getEntity();
                    entity.writeTo(file);
                    file.flush();
                    file.close();
                    LOG(LL.V, "Download!!! OK!!!");
                }
            }
            catch (Exception e) { }
            return null;
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            taskCount--;
            try
            {
                String SumPath = PelmetraLib.getFolderPath(mContext, "action=.logo&uniqueId=" + o.uniqueId) + "/check.sum";
                File SumFile = new File(SumPath);
                Writer myWriter = new BufferedWriter(new FileWriter(SumFile));
                myWriter.write(oemChecksum);
                myWriter.close();
                LOG(LL.E, "Checksum saved!!!");
            } catch (Exception e) { }

            ShowOemLogo();
        }
    }

    private class DownloadZipTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                String srcPath = "http://" + o.URI + HA_Path;
                LOG(LL.V, "HA_Path: " + HA_Path);
                LOG(LL.V, "srcPath: " + srcPath);
                String[] result = HA_Path.split("/");

                // A nested path keeps only its file name
                if (result.length > 2)
                {
                    HA_Path = "/" + result[result.length - 1];
                    LOG(LL.V, "new HA_Path: " + HA_Path);
                }

                String haFolder = PelmetraLib.getFolderPath(mContext, "action=ha&uniqueId=" + o.uniqueId);
                String trgPath = haFolder + "/" + HA_Version + HA_Path;
                LOG(LL.V, "trgPath: " + trgPath);
                if (!isInsideFolder(haFolder, trgPath))
                {
                    LOG(LL.E, "DownloadZipTask() invalid trgPath");
                    return null;
                }

                if (PelmetraLib.SDK_API_26)
                {
                    return PelmetraLib.SetHttpResponseFile(srcPath, trgPath, o.LoginAuth);
                }
                else
                {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet();
                    BufferedOutputStream file = new BufferedOutputStream(new FileOutputStream(trgPath));

                    httpGet.setURI(new URI(srcPath));
                    httpGet.addHeader("Authorization", "Basic " + Base64Coder.encodeString(o.Username + ":" + o.Password));

                    HttpResponse httpResponse = client.execute(httpGet);
                    StatusLine statusLine = httpResponse.getStatusLine();
                    LOG(LL.V, "Statusline: " + statusLine);
                    LOG(LL.V, "Statuscode: " + statusLine.getStatusCode());
                    HttpEntity entity = httpResponse.getEntity();
                    LOG(LL.V, "Length: " + entity.getContentLength());
                    LOG(LL.V, "type: " + entity.getContentType());
                    entity.writeTo(file);
                    file.flush();
                    file.close();
                    return "Download ZIP OK";
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                LOG(LL.E, "DownloadZipTask() e=" + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            taskCount--;
            if(strResult == null)
            {
                parent.loadingDialog.setMessage("Download HA data... " + "Failed!");
                getCapOk();
            }
            else
            {
                taskCount++;
                unZipTask = new UnZipTask();
                PelmetraLib.executeAsyncTask(unZipTask, new String[]{""});
            }
        }
    }

    private class SetQualityTask extends AsyncTask<Integer, Integer, String>
    {
        @Override
        protected String doInBackground(Integer... params)
        {
            String strResult = null;
            try
            {
                String[] quality = new String[]{"BEST", "HIGH", "NORMAL", "BASIC"};
                int iIndex = 0;
                try
                {
                    iIndex = Integer.parseInt(o.Quality);
                }
                catch (Exception e) { }

                String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set";
                if(LiveViewMobile.Resolution_Independent)
                {
                    uri = uri + "&Video.I0.H264.QVGA.Quality=" + quality[iIndex]
                            + "&Video.I0.H264.CIF.Quality=" + quality[iIndex];
                }
                else
                {
                    uri = uri + "&Video.I0.H264.Quality=" + quality[iIndex];
                }
                if (o.SubStreamResolution.equals("CIF") || o.SubStreamResolution.equals("4CIF"))
                {
                    uri = uri + "&Video.I0.H264.Resolution=" + o.SubStreamResolution;
                }
                else if (o.Is80X && !(o.HighResolution.equals("VGA") || o.HighResolution.equals("QVGA")))
                {
                    uri = uri + "&Video.I0.H264.Resolution=" + o.HighResolution;
                }
                LOG(LL.V, "SetQualityTask uri=" + uri);
                strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
            }
            catch (Exception e) { }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            LOG(LL.I, "SetQualityTask strResult=" + strResult);
            taskCount--;
        }
    }

    private class GetPresetTask extends AsyncTask<Integer, Integer, String>
    {
        @Override
        protected String doInBackground(Integer... params)
        {
            String strResult = null;
            try
            {
                if (o.GuestFlag) return strResult;
                String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=Camera.Preset.*";
                LOG(LL.V, "GetPresetTask uri=" + uri);
                strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
            }
            catch (Exception e) { }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            taskCount--;
            if(EverLoginOkFlag && !LoginOkFlag)
            {
                LOG(LL.W, "GetPresetTask onPostExecute() but login NOT!");
                return;
            }

            LOG(LL.I, "GetPresetTask strResult=" + strResult);
            if (strResult != null)
            {
                try
                {
                    if (!PelmetraLib.isErrNoToast(strResult))
                    {
                        String presetCnt = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.Count=", "6");
                        LOG(LL.V, "presetCnt=" + presetCnt);
                        int countP = Integer.parseInt(presetCnt);
                        if (countP > 0)
                        {
                            if (countP > 6) countP = 6;
                            String cgiResult;
                            for (int i = 1; i <= countP; i++)
                            {
                                cgiResult = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.P" + i + ".Name=No", "");
                                if (!cgiResult.equals(""))
                                {
                                    if (cgiResult.equals("1")) {o.CanGoPreset1 = true; continue;}
                                    if (cgiResult.equals("2")) {o.CanGoPreset2 = true; continue;}
                                    if (cgiResult.equals("3")) {o.CanGoPreset3 = true; continue;}
                                    if (cgiResult.equals("4")) {o.CanGoPreset4 = true; continue;}
                                    if (cgiResult.equals("5")) {o.CanGoPreset5 = true; continue;}
                                    if (cgiResult.equals("6")) {o.CanGoPreset6 = true; continue;}
                                }

                                cgiResult = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.P" + i + ".No=", "");
                                if (cgiResult.equals("1")) {o.CanGoPreset1 = true; continue;}
                                if (cgiResult.equals("2")) {o.CanGoPreset2 = true; continue;}
                                if (cgiResult.equals("3")) {o.CanGoPreset3 = true; continue;}
                                if (cgiResult.equals("4")) {o.CanGoPreset4 = true; continue;}
                                if (cgiResult.equals("5")) {o.CanGoPreset5 = true; continue;}
                                if (cgiResult.equals("6")) {o.CanGoPreset6 = true; continue;}
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    LOG(LL.E, "e=" + e.toString());
                    e.printStackTrace();
                }
            }

            if (o.myLED || o.myAlarmOut)
            {
                taskCount++;
                statusTask = new StatusTask();
                PelmetraLib.executeAsyncTask(statusTask, new Integer[]{0});
            }
        }
    }
}
