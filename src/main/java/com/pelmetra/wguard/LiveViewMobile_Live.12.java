package com.pelmetra.wguard;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LiveViewMobile_Live implements TypeDefine, TypeDefineAVC {
    
    private LiveViewMobile parent;
    private DeviceTask deviceTask;
    private LiveOO o = new LiveOO();    
    private boolean IsNoCapInfoFlag = false;
    private String myPID = "";
    private String HA_Version;
    private String HA_Path;
    public boolean LoginOkFlag;
    private boolean EverLoginOkFlag;
    private Context mContext;
    public int taskCount;
    public boolean getCHTitleTaskRun;

    // ---------------- Task: Get Machine Status ---------------- //
    private class StatusTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... none) {
            try {
            	String uriAPI = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";          
            	LOG(LL.V, "StatusTask uri=" + uriAPI);
            	
            	return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            }
            catch (Exception e) {
            	return null;
            }
        }
        
        @Override
        protected void onPostExecute(String strResult) {
        	taskCount--;
        	LOG(LL.I, "StatusTask strResult=" + strResult);

        	if (strResult != null) {         	
        		// Parsing Result
    	        o.myLEDAuto = PelmetraLib.getCgiValWithDefault(strResult, "LEDAuto=", "OFF").equals("ON");	        
    	        o.myAlarmOutOn = PelmetraLib.getCgiValWithDefault(strResult, "AlarmOut=", "OFF").equals("ON");
    	        
    	        String strTemp = o.IsIpcamProfile ? "DigitalPTZ_" + o.IpcamProfileUse + "=" : "DPTZ=";
    	        strTemp = PelmetraLib.getCgiVal(strResult, strTemp);
    	        if (!strTemp.equals("")) {
    		        o.myPtzDPTZOn = (strTemp.equals("ON") && !o.GuestFlag) ? true : false;
    	        }
            	LOG(LL.D, "o.IsIpcamProfile=" + o.IsIpcamProfile + "  ProfileUse=" + o.IpcamProfileUse);
            	LOG(LL.D, "o.myPtzDPTZOn=" + o.myPtzDPTZOn);
        	}        	
        }
    }    

    // ---------------- Task: Get Unzip from HA ---------------- //
    private class UnZipTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {
            	String folderPath = PelmetraLib.getFolderPath(mContext, "action=ha&uniqueId=" + o.uniqueId);
            	folderPath += "/" + HA_Version;
            	String zipFileString = folderPath + HA_Path; 
            	String outPathString = folderPath + "/";
            	// Entries must resolve inside this folder to be extracted
            	String canonicalOutPath = new File(outPathString).getCanonicalPath() + File.separator;
            	
            	LOG(LL.V, "zipFileString: " + zipFileString);
            	LOG(LL.V, "outPathString: " + outPathString);
            	
	            FileInputStream fis = new FileInputStream(zipFileString);
	            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
	            ZipEntry ze;	           
	            int count;
	            byte[] buffer = new byte[4096];
	            String filename;

	            while ((ze = zis.getNextEntry()) != null) {
	            	LOG(LL.V, " ----- ");
	            	LOG(LL.V, "Zip Entry: " + ze.toString());

	                filename = ze.getName();

	                // Need to create directories if not exists, or it will
	                // generate an Exception...
	            	LOG(LL.V, outPathString + filename);
	                File tempFile = new File(outPathString + filename);
	                if (tempFile.getCanonicalPath().startsWith(canonicalOutPath)) {
		                if (tempFile.exists()) {
			            	LOG(LL.V, "Already exist! Skip");
		                	continue;
		                }
		                	
	                	if (ze.isDirectory()) {
		            		LOG(LL.V, "make dir: " + tempFile.getPath());
		                    tempFile.mkdirs();
		                    continue;
		                }
	                	
		            	LOG(LL.V, "unzip: " + tempFile.getPath());
	                    FileOutputStream fout = new FileOutputStream(tempFile);
	                    BufferedOutputStream bufferOut = new BufferedOutputStream(fout, 4096);
	
	                    while ((count = zis.read(buffer, 0, 4096)) != -1) {
	                    	bufferOut.write(buffer, 0, count);
	                    }
	                    bufferOut.flush();
	                    bufferOut.close();
	                }
	            }
	            zis.close();
            	LOG(LL.V, " ------------ ");
            	LOG(LL.V, " - Finished - ");
            	
				File tempFile = new File(zipFileString);
				if (tempFile.isFile()) {
					tempFile.delete();
					LOG(LL.I, " -- deleted -- ");
				}				
            }
            catch (Exception e) {
            	e.printStackTrace();
            	LOG(LL.E, "UnZipTask() e=" + e.toString());
            	return null;
            }
            return "Un ZIP OK";
        }
        
        @Override
        protected void onPostExecute(String strResult) {
            taskCount--;
        	if (strResult == null) {
        		parent.loadingDialog.setMessage("Download HA data... Failed!");
        	}
        	getCapOk();
        }
    }

	
    // ---------------- Task: Get DVR Device ---------------- //
    private class DeviceTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... none) {
            try {
            	// Get Remote DVR setting and status
            	String uriAPI = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=DVR.Device.*";
            	
            	LOG(LL.V, "DeviceTask uri=" + uriAPI);
            	return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            }
            catch (Exception e) {
            	return null;
            }
        }
        
        @Override
        protected void onPostExecute(String strResult) { 
        	taskCount--;
        	if (EverLoginOkFlag && !LoginOkFlag) {
    			LOG(LL.W, "DeviceTask onPostExecute() but login NOT!");
        		return;
        	}
        	
        	LOG(LL.I, "DeviceTask strResult=" + strResult);
        	if (strResult != null) {
	        	// Initialize DVR Control
	        	o.myDvrDevType = new String[o.VideoChNum];
	        	
		        o.myDvrPtzFlag = new boolean[o.VideoChNum];
		        o.myDvrDeviceId = new int[o.VideoChNum];
		        o.myDvrProtocol = new String[o.VideoChNum];
		        o.myPtzPan = new boolean[o.VideoChNum];
		        o.myPtzTilt = new boolean[o.VideoChNum];
		        o.myPtzZoom = new boolean[o.VideoChNum];
		        o.myPtzFocus = new boolean[o.VideoChNum];
		        o.myPtzAutoTrack = new boolean[o.VideoChNum];
		        o.myPtzPreset = new boolean[o.VideoChNum];

		        o.IsDVR_Solo = PelmetraLib.isDvrSolo(myPID);
		        if (o.IsDVR_Solo) {
		        	o.VideoFormat = "mpeg4";
		        }
		        o.IsDVR_OSD = PelmetraLib.isDvrOsd(myPID);
		        
		        for (int i = 0; i < o.VideoChNum; i++) {
	            	String strResult2;
	            	{
		                String devkey = "DVR.Device.CH" + (i + 1) + ".DeviceType=";
		                strResult2 = PelmetraLib.getCgiValWithDefault(strResult, devkey, "CAMERA");
			            o.myDvrDevType[i] = strResult2;

			            if (o.IsDVR_Solo || o.IsDVR_OSD || o.IsOldMpeg4Dvr) {
		            		o.myDvrPtzFlag[i] = !strResult2.equals("CAMERA");
		            		o.myPtzPan[i] = o.myDvrPtzFlag[i];
		            		o.myPtzTilt[i] = o.myDvrPtzFlag[i];
		            		o.myPtzZoom[i] = o.myDvrPtzFlag[i];
		            		o.myPtzFocus[i] = o.myDvrPtzFlag[i];
		            		o.myPtzAutoTrack[i] = o.myDvrPtzFlag[i];
		            		o.myPtzPreset[i] = o.myDvrPtzFlag[i];
			            }
	            	}

	            	{
	        			String strLocalId;
		                String devkey = "DVR.Device.CH" + (i + 1) + ".ID=";		    				
		                strLocalId = PelmetraLib.getCgiValWithDefault(strResult, devkey, "0");
		                try {
		    				o.myDvrDeviceId[i] = Integer.parseInt(strLocalId);					
						} catch (Exception e) {
							o.myDvrDeviceId[i] = 0;
						}
	            	}

	            	{
	            		String strTemp;
		                String devkey = "DVR.Device.CH" + (i + 1) + ".Protocol=";
		                strTemp = PelmetraLib.getCgiValWithDefault(strResult, devkey, "NORMAL");
		                o.myDvrProtocol[i] = getProtocol(strTemp, strResult2);
	            	}
		        }
		        gotoLive();
        	}
        	else {
        		gotoLive(); 
        	}
        }
    }
    
    // ---------------- Task: Get Machine Capability ---------------- //
    private class MachineTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... none) {
            try {
            	String uriAPI = "http://" + o.URI + "/cgi-bin/nobody/Machine.cgi?action=get_capability";
            	LOG(LL.V, "MachineTask uri=" + uriAPI);
            	
            	return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            }
            catch (Exception e) {
            	return null;
            }
        }
        
        @Override
        protected void onPostExecute(String strResult) {
            taskCount--;
        	if (EverLoginOkFlag && !LoginOkFlag) {
    			LOG(LL.W, "MachineTask onPostExecute() but login NOT!");
        		return;
        	}
            LOG(LL.I, "MachineTask strResult=>" + strResult);

            if (strResult != null) {
	            // Default video format
	            o.VideoFormat = PelmetraLib.getCgiValWithDefault(strResult, "Video.Format.Default=", o.VideoFormat).toLowerCase(Locale.getDefault());
	            if (o.VideoFormat.equals("h.264")) {
	            	o.VideoFormat = "h264";
	            }

	            // video channel number
	            try {
		            o.VideoChNum = Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Video.Input.Num=", "4"), 10);
		            o.Is4CH = o.Is4CH && (o.VideoChNum == 4);
	            } catch (Exception e) {
	            	o.VideoChNum = 4;
	            }
	            
	            // audio channel number
	            try {
		            o.AudioChNum = Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Audio.Input.Num=", "0"), 10);
	            } catch (Exception e) {
	            	o.AudioChNum = 0;
	            }
	            
	            if (o.AudioChNum == 0) {
		            o.AudioChNum = PelmetraLib.getOldDvrAudioCH(myPID);
	            }
	           
	            o.IsDVR = PelmetraLib.getCgiValWithDefault(strResult, "Product.Type=", "DVR").equals("DVR");
	            if (IsNoCapInfoFlag) {
	            	if (o.IsDVR) {
	            		if (o.GuestFlag) { // Guest cannot send request to device
	            			gotoLive(); // remote DVR
	            		}
	            		else {
							taskCount++;
		               		deviceTask = new DeviceTask(); // remote DVR
		               		PelmetraLib.executeAsyncTask(deviceTask, new Integer[]{0});
	            		}
	            	}
	            	else {
		            	o.IsCamPTZ = PelmetraLib.isIpCamPtzDevice(myPID);
		            	if (o.IsCamPTZ) {
		                	o.myPtzPan[0] = true;
		                	o.myPtzTilt[0] = true;
		                	o.myPtzZoom[0] = true;
		                	o.myPtzFocus[0] = true;
		                	o.myPtzAutoTrack[0] = true;
		                	o.myPtzPreset[0] = true;
		                	o.myPtzAutoPan[0] = true;
		            	}	            		
	            		gotoLive(); // IPCAM
	            	}
	            }
	            else {
		            getCapOk();
	            }
            }
        	else if (!EverLoginOkFlag || !LoginOkFlag) {
        		PelmetraLib.showToast(parent, R.string.loginFail); 
        	}
        }
    }
    
    // ---------------- Task: Change Camera Video Resolution ---------------- //
    private class CifTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {
            	String strResolution = "CIF";
            	if (arg0[0].indexOf("CIF") == -1) {
            		strResolution = "QVGA";            		
            	}
            	String strFormat = arg0[1];
        		if (strFormat.equals("MPEG4")) {
        			strFormat = "Mpeg4";	
        		}
        		else if (strFormat.equals("h.264") || strFormat.equals("h264")) {
        			strFormat = "H264";
        		}
            	String uriAPI = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set&Video.I0." + strFormat + ".Resolution=" + strResolution;
            	return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            }
            catch (Exception e) {
            	return null;
            }        	
        }
        
        @Override
        protected void onPostExecute(String strResult) {
        	LOG(LL.V, "CifTask onPostExecute strResult=" + strResult);
        	taskCount--;
        }
    }

    // ---------------- Task: Get Channel Title ---------------- //
    private class GetChannelTitleTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... none) {
        	if (o.GuestFlag) {
        		return null;
        	}
        	
        	String uriAPI = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=DVR.Camera.*";
        	LOG(LL.V, "GetChannelTitleTask uriAPI=>" + uriAPI);
        	
        	return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
        }
        
        @Override
        protected void onPostExecute(String strResult) {
        	LOG(LL.I, "GetChannelTitleTask strResult=>" + strResult);
        	getCHTitleTaskRun = false;
        	if (strResult != null && !PelmetraLib.isErrNoToast(strResult)) {
        		if (LiveViewMobile.activityALive) {
	        		String strTitle;
	
	        		o.ChannelTitle = new String[o.VideoChNum + 1];
	                for (int i = 1; i <= o.VideoChNum; i++) {
	                    String devkey = "DVR.Camera.CH" + i + ".Title=";
	                    strTitle = PelmetraLib.getCgiVal(strResult, devkey);
	                    o.ChannelTitle[i] = strTitle;
	                }
	                
	                parent.chTitleValid = true;
	                parent.showChTitle();
	                PelmetraLib.updateChannelTitlePref(mContext, o);
        		}
        	}
        }
    }
    
    // ---------------- Thread: Verify Password ---------------- //
    private class VerifyPasswordTask extends AsyncTask<String, Integer, String> {
    	String strUsername = "";
    	String strPassword = "";
        
        @Override
        protected String doInBackground(String... arg0) {
            try {
            	strUsername = arg0[0];
            	strPassword = arg0[1];
        		
        		String auth = strUsername + ":" + strPassword;
        		final String encoded_auth = Base64Coder.encodeString(auth);
                String uriAPI = "http://" + o.URI + "/cgi-bin/nobody/VerifyCode.cgi?account=" + encoded_auth + "&login=quick";
            	// The account part carries the credentials, so it is left out of the log
            	LOG(LL.V, "GetAccountListTask uri=http://" + o.URI + "/cgi-bin/nobody/VerifyCode.cgi");
            	
            	return PelmetraLib.GetHttpResponse(uriAPI, null, null);
            }
            catch (Exception e) {
            	return null;
            }
        }
    	
    	@Override
        protected void onPostExecute(String strResult) {
        	taskCount--;
    		LOG(LL.I, "VerifyPasswordTask onPostExecute => " + strResult);
    		if ((strResult == null) || PelmetraLib.isErrNoToast(strResult)) {
    			nextDefaultAcc(false, true);
    		}
    		else {
				okDefaultAcc(strUsername, strPassword);
    		}
    	}
    }
}
