package com.pelmetra.wguard;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.pelmetra.NATT.NATTJNILib;
import com.pelmetra.NATT.NattResult;
import com.pelmetra.main.AppConfigure;
import com.pelmetra.widget.ReceivePlaybackMessage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DeviceList extends DeviceListEdit implements TypeDefine,ReceivePlaybackMessage,TypeDefineAVC {
	
	private static String TempFileName="WGuard_item.xml";
		
	private boolean	IsFromAndroid = false;		
	private int     DataCount=0;
	private int     UUIDDuplicateCount=0;
	
	private Context mContext;
	
	private NATTJNILib	mNATT;
	
	private String pref_device_list;
	
	private String GRACE_LOG_TAG;
	
	private static boolean bSyncUUIDStatus=false;
	
	private HashMap<String, String> onlineCheckMap;
	
	public int editSelectedIndex;
	
	private LiveOO no;
	
	public static LiveOO[] oo;
	
	public static boolean ListReloadFlag = true;
	
	public static boolean isMultipleSelectAllToExport = false;
	
	Handler updateConnectedTypePrefHandler;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
				
		try {
			LOG(LL.V, "Result requestCode = "+ requestCode+"   resultCode="+ resultCode);
			if(requestCode == 101)
			{
				// refresh the list items from the cached live info
				for(int i=0; i<oo.length; i++) {
					if(oo[i] != null && !oo[i].IsFolder) {
						// Folders are skipped. A device is replaced only when cached info exists.
						LiveOO cacheOO = LiveCacheInfo.GetCacheInfo(this, oo[i], true);
						if(cacheOO != null)
							oo[i] = cacheOO;
					}
				}
				
				if(resultCode == RESULT_OK && PelmetraLib.mLiveOO != null && PelmetraLib.mLiveOO.isDeviceAlive) {
					// The online map is keyed by "IP&Port". When the current address has no entry,
					// the original address is tried instead.
					String devUniqueId = PelmetraLib.mLiveOO.IP + "&" + PelmetraLib.mLiveOO.Port;
					String value = onlineCheckMap.get(devUniqueId);
					if(value == null) {
						devUniqueId = PelmetraLib.mLiveOO.Org_IP + "&" + PelmetraLib.mLiveOO.Org_Port;
						value = onlineCheckMap.get(devUniqueId);
					}
					if(value != null) {
						String[] values = value.split("&");
						// Entries are "timestamp&status". An existing entry is only replaced when
						// its status is "0", so "12345&0" becomes "<now>&1". Any other status, or
						// a malformed entry, is left alone.
						if(values.length != 2 || !values[1].equals("0"))
							return;
					}
					// Marks the device online (status 1) now and forces a list reload.
					String newValueStr = System.currentTimeMillis() + "&1";
					onlineCheckMap.put(devUniqueId, newValueStr);
					ListReloadFlag = true;
				}
				return;
			}
			
			if(requestCode==7001)
			{
				Log.v("KKK","HD_MODE REQUEST_CODE_PUSH_LOG_TO_LIVE resultCode="+resultCode);
				
				if(resultCode==RESULT_OK)
				{
					HdPushLogGoLive();
				}
				
				return;
			}else if(requestCode == 6001){
				if(PelmetraLib.hasWriteStoragePermission(mContext))
					dialogMultipleSelectToExport(isMultipleSelectAllToExport);
				else
					PelmetraLib.showToast(mContext, getString(R.string.request_permission)+" (phone and video)");
				return; 
			}else if(requestCode==3002){
				Log.i("KKK","REQUEST_CODE_PUT_XML resultCode = " + resultCode);
				LOG(LL.V, "resultCode = " + resultCode);
				String strToast =  TempFileName+" "+(resultCode==RESULT_OK ? getString(R.string.exported) : getString(R.string.exportFail));
				// No toast is shown when the export was cancelled.
				if(resultCode!=RESULT_CANCELED)
					PelmetraLib.showToast(this, strToast);
				return;
			}else if(requestCode==3001){
				if(resultCode == -1){ //RESULT_OK
					LOG(LL.V, "RESULT_OK  intent.getType() = " +intent.getType());
					
					String srcDataString = intent.getDataString();
					LOG(LL.V, "intent.getDataString() = " +srcDataString + ", getMimeType(srcDataString) = " +getMimeType(srcDataString));
					// Accepted when the intent gives no type, gives application/xml, or the file
					// extension maps to text/xml.
					if(intent.getType() == null || intent.getType().equals("application/xml")
							|| "text/xml".equals(getMimeType(srcDataString)))
					{
						String fullPath = "";
						if(srcDataString.indexOf("file:///")==0) 
							fullPath = srcDataString.replace("file:///", "");
						else {
							Uri receivedUri = Uri.parse(srcDataString);
							LOG(LL.V, "receivedUri = " +receivedUri);
							if(receivedUri != null){
								InputStream is = getContentResolver().openInputStream(receivedUri);
								if (is == null) {
									LOG(LL.E, "is == null");
									return;
								}
								// copy the received content into a temporary file
								File f = createFileFromInputStream(is, PelmetraLib.getFolderPath(mContext, "action=WGuard")+"/temp.xml");
								is.close();
								fullPath = f.getPath();
							}
						}
						
						if(!fullPath.equals("")){
							// The path may still be percent-encoded, e.g. "%20" becomes a space.
							String decodeFullPath = URLDecoder.decode(fullPath, "UTF-8");
							// Reset before parsing, because the parser only increments these
							// counters.
							DataCount=0;
							UUIDDuplicateCount=0;
							getXMLData(decodeFullPath);
							
							// When nothing was added but duplicates were found, return quietly.
							// Otherwise fall through to the format error dialog.
							if(DataCount>0){
								LOG(LL.V, "getXMLData() DataCount="+DataCount);								
								setPrefDeviceList();
								
								String strDataCount = DataCount+" ";
								PelmetraLib.showToast(this, strDataCount+(DataCount == 1 ? getString(R.string.item) : getString(R.string.items) ) + " " + getString(R.string.UploadOkDesc));
								
								refresh();	
								syncDeviceOnlineStatus(false);
								return;
							}
							if(UUIDDuplicateCount>0)
								return;
						}
					}
					
					PelmetraLib.showAlarmDialog(this, R.string.alert, R.string.FileFormatErr);
				}
			}else if(requestCode==5001){
				
				if(resultCode==1)
				{
					PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG
							, "DeviceList onActivityResult...REQUEST_CODE_DEVICE_DETAIL...Add QRCode Device");
					
					if(intent != null) {
						String	newIP	= intent.getStringExtra("EDIT_DEVICE_IP");								
						if(!bSyncUUIDStatus) {
							bSyncUUIDStatus = true;
							PelmetraLib.executeAsyncTask(new GetUUIDDeviceStatusTask(), new String[]{newIP});
						}
					}
					
				}
				else if(resultCode==2 || resultCode==3)
				{
					PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG
							, "DeviceList onActivityResult...REQUEST_CODE_DEVICE_DETAIL...Add Normal Device or Edit Device");
					
					String	newIP	= intent.getStringExtra("EDIT_DEVICE_IP");
					String	newPort	= intent.getStringExtra("EDIT_DEVICE_PORT");
					String	newDevStatus	= intent.getStringExtra("EDIT_DEVICE_STATUS");
					
					String newDeviceUniqueId = newIP + "&" + newPort;
					String newValue[] = new String[2];
					newValue[0] = System.currentTimeMillis()+"";
					newValue[1] = newDevStatus;
					String newValueStr = newValue[0] + "&" + newValue[1];
					onlineCheckMap.put(newDeviceUniqueId, newValueStr);			
					
				}else if(resultCode==4)
				{
					PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG
							, "DeviceList onActivityResult...REQUEST_CODE_DEVICE_DETAIL...Edit Device, changed");
					String oldDevIP		= intent.getStringExtra("OLD_DEVICE_IP");
					String oldDevPort	= intent.getStringExtra("OLD_DEVICE_PORT");
					String oldDeviceUniqueId = oldDevIP + "&" + oldDevPort;
					// drop the old online state unless another device still uses the old address
					int i;
					// Skips the edited device. The loop ends with i == oo.length only when no
					// other device uses the old address, and only then is its state removed.
					for(i=0 ; i<oo.length ; i++) {
						if(i==editSelectedIndex) continue;
						
						String devUniqueId = oo[i].IP + "&" + oo[i].Port;
						
						if(oldDeviceUniqueId.equals(devUniqueId)) break;
					}
					if(i==oo.length)
						onlineCheckMap.remove(oldDeviceUniqueId);
					
					// QR-code devices get their status from the UUID query instead of the direct
					// online check. bSyncUUIDStatus allows only one query at a time.
					if(oo[editSelectedIndex].IsQRCode) {
						String	newIP	= intent.getStringExtra("EDIT_DEVICE_IP");
						if(!bSyncUUIDStatus) {
							bSyncUUIDStatus = true;
							PelmetraLib.executeAsyncTask(new GetUUIDDeviceStatusTask(), new String[]{newIP});
						}
						return;
					}
					
					String newIP = intent.getStringExtra("EDIT_DEVICE_IP");
					String newPort = intent.getStringExtra("EDIT_DEVICE_PORT");
					String newAccount = intent.getStringExtra("EDIT_DEVICE_USER");
					String newPassword = intent.getStringExtra("EDIT_DEVICE_PASSWORD");		
					
					String newValueStr = "";
					String newDeviceUniqueId = newIP + "&" + newPort;
					String newValue[] = new String[2];
					newValue[0] = System.currentTimeMillis()+"";
					// Status "-1" marks an edited device whose online state has not been checked
					// yet.
					newValue[1] = "-1";		//edit
					newValueStr = newValue[0] + "&" + newValue[1];
					onlineCheckMap.put(newDeviceUniqueId, newValueStr);  
					
					String newDevIDD = newIP + "\n" + newPort
							   		+ "\n" + (newPort.equals("80")?newIP:newIP+":"+newPort)
							   		+ "\n" + Base64Coder.encodeString(newAccount+":"+newPassword);

					String usePelmetraLite = intent.getStringExtra("EDIT_DEVICE_AVTECHLITEIPC");
					newDevIDD += "\n" + usePelmetraLite;
					newDevIDD += "\n" + newAccount;
					newDevIDD += "\n" + newPassword;
					newDevIDD += "\n" + intent.getStringExtra("EDIT_DEVICE_USERNAME_ENCRYPT");
					newDevIDD += "\n" + intent.getStringExtra("EDIT_DEVICE_PASSWORD_ENCRYPT");
					
					NormalOnlineRunnable normalOnlineRunnable = new NormalOnlineRunnable(newDevIDD);
					new Thread(normalOnlineRunnable).start();
				}
				else if(resultCode==5)
				{
					LOG("DeviceList onActivityResult...REQUEST_CODE_DEVICE_DETAIL...add qrcode device repeatedly");
					String	newIP	= intent.getStringExtra("EDIT_DEVICE_IP");
					
					// Only the first device with the same IP is marked. A null or empty list
					// leaves -1 and nothing is marked.
					int findInList = -1;
					if (oo !=null && oo.length>0)
					for (int i=0; i<oo.length; i++)
					{
						if (oo[i]!=null && oo[i].IP.equals(newIP))
						{
							findInList = i;
							break;
						}
					}
					
					if (findInList >-1)
						markRepeatUUID(findInList);
				}
			}
		}catch(Exception e) {
			LOG(LL.E, "onActivityResult e="+e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Based only on the URL's file extension. Returns null when the extension is missing or
	 * unknown.
	 */
	public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null)
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type;
    }
	
	private File createFileFromInputStream(InputStream inputStream, String fileName) {
		try{
			// Called for its side effect of creating the folder.
			PelmetraLib.getFolderPath(mContext, "action=WGuard&createFolder=true"); 
			File file = new File(fileName);

			OutputStream out=new FileOutputStream(file);
			// read returns -1 at end of stream, so the loop stops there.
			byte buf[]=new byte[1024];
			int len;
			while((len=inputStream.read(buf))>0){
				out.write(buf,0,len);
			}
			out.close();
			// The input stream is closed here as well.
			inputStream.close();

			return file;
		}catch (IOException e) {
			LOG(LL.E, "createFileFromInputStream -> " + e.toString());
			e.printStackTrace();
		}
		
		return null;
	}
	// for import
	private void getXMLData(String fileName){
		try {
			InputStream is = new FileInputStream(fileName);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// the platform parser does not support these features
			}
			DocumentBuilder db = dbf.newDocumentBuilder();

			Document document = db.parse(is);
			Element element = document.getDocumentElement();
			Element rootElement = element;

			NodeList dataList = rootElement.getElementsByTagName("data");
			// The platform attribute of the first "data" element decides the record layout. Only
			// Android exports are read for the extra detail attributes.
			Element element2 = (Element) dataList.item(0);
			String platform = element2.getAttribute("platform");
			IsFromAndroid = platform.equalsIgnoreCase("Android");
			LOG(LL.V, "IsFromAndroid = "+IsFromAndroid);
			
			NodeList nodeList = rootElement.getElementsByTagName("devices");
			// Parsing starts at the first "devices" element, with an empty folder path for
			// top-level entries.
			parseXmlDataByElement(0, (Element)nodeList.item(0), "");
			
		} catch (Exception e) {
			LOG(LL.E, "getXmlData e="+e.toString());
			e.printStackTrace();
		}
	}	
	
	private void parseXmlDataByElement(int nLev, Element element, String fPath) {
		String tmpStr = "";
		
		try {
			NodeList nodeList = element.getChildNodes();		
			 
			for(int i=0; i<nodeList.getLength(); i++)
			{				
				Node node = nodeList.item(i);
				String name = node.getNodeName();
				
				if(name.equalsIgnoreCase("device"))
				{
					Element device = (Element)node;
					String deviceTitle	= device.getAttribute("title");
					String user			= device.getAttribute("user");
					String password		= device.getAttribute("password");
					String ip			= device.getAttribute("ipAddress");
					String port			= device.getAttribute("port");
					
					// device entry: fields separated by @@@SEP@@@
					tmpStr	= "###SEP###";
					tmpStr	+= deviceTitle+"@@@SEP@@@";
					tmpStr	+= user+"@@@SEP@@@";
					tmpStr	+= password+"@@@SEP@@@";
					tmpStr	+= ip+"@@@SEP@@@";
					tmpStr	+= port+"@@@SEP@@@";
					
					LOG(LL.V, "--- Device["+nLev+"] => "+deviceTitle);
					
					if(IsFromAndroid){			
						Element detail = (Element) device.getElementsByTagName("detail").item(0);
						String mac		= detail.getAttribute("mac");
						String audio	= detail.getAttribute("audio");
						String highResolution	= detail.getAttribute("highResolution");
						String quality	= detail.getAttribute("quality");
						String networkIndependent = detail.getAttribute("networkIndependent");
						
						tmpStr	+= mac+"@@@SEP@@@";
						tmpStr	+= "false@@@SEP@@@";
						tmpStr	+= audio+"@@@SEP@@@";
						if(!detail.getAttribute("subResolution").isEmpty()) {
							String subResolution = detail.getAttribute("subResolution");
							// High and sub resolution share one field, joined by "&", so the field
							// count does not change.
							tmpStr += highResolution + "&";
							tmpStr += subResolution + "@@@SEP@@@";
						}else {
							tmpStr += highResolution + "@@@SEP@@@";
						}
						tmpStr	+= quality + "@@@SEP@@@";
						tmpStr	+= "false@@@SEP@@@";
						tmpStr	+= "false@@@SEP@@@";
						tmpStr	+= networkIndependent+"@@@SEP@@@";
					} else {
						tmpStr	+= "@@@SEP@@@";
						tmpStr	+= "false@@@SEP@@@";
						tmpStr	+= "false@@@SEP@@@";
						tmpStr	+= "false@@@SEP@@@";
						tmpStr	+= "0@@@SEP@@@";
						tmpStr	+= "false@@@SEP@@@";
						tmpStr	+= "false@@@SEP@@@";
						tmpStr	+= "true@@@SEP@@@";
					}						
					
					tmpStr	+= fPath+"@@@SEP@@@";
					
					String uuidStr = UUID.randomUUID().toString();
					tmpStr	+= uuidStr;
					
					PelmetraLib.updateDeviceOrderPrf(mContext,uuidStr,"Add");
					
					Element detail = (Element) device.getElementsByTagName("detail").item(0);
					String userEncrypt		= detail.getAttribute("userencrypt");
					String pwdEncrypt		= detail.getAttribute("pwdencrypt");
					String resolution		= detail.getAttribute("resolution");
					String serverID		= detail.getAttribute("serverID");
					
					tmpStr	+= "@@@SEP@@@";
					tmpStr	+= userEncrypt;
					tmpStr	+= "@@@SEP@@@";
					tmpStr	+= pwdEncrypt;
					tmpStr	+= "@@@SEP@@@";
					// Any value other than "high", including a missing attribute, is stored as
					// "low".
					tmpStr	+= resolution.equals("high")?"high":"low";
					tmpStr	+= "@@@SEP@@@";
					tmpStr	+= serverID;
					
					String kind			= device.getAttribute("kind");					
					boolean is3G = kind.equals("3");
					
					// Duplicates are detected by IP together with whether kind is "3". They are
					// counted but not appended to the list.
					if(PelmetraLib.isUUIDDuplicateFromPref(this,is3G,ip)) {				
						UUIDDuplicateCount+=1;
					}
					else {
						DataCount+=1;
						pref_device_list+=tmpStr;
					}
					
				}
				else if(name.equalsIgnoreCase("folder"))
				{
					Element folder = (Element)node;
					String folderTitle	= folder.getAttribute("title");
					
					// Nested folder titles are joined with %%%SEP%%%, e.g. folder B inside A gives
					// "A%%%SEP%%%B".
					String fp = fPath;
					if(!fp.equals("")) fp+="%%%SEP%%%";
					fp += folderTitle;
					
					LOG(LL.V, ">>> folder["+nLev+"] => "+folderTitle+", fPath="+fp);
					
					// folder entry string, not stored
					tmpStr	= "###SEP###";
					tmpStr	+= folderTitle+"@@@SEP@@@";
					tmpStr	+= "@@@SEP@@@";
					tmpStr	+= "@@@SEP@@@";
					tmpStr	+= "@@@SEP@@@";
					tmpStr	+= "@@@SEP@@@";
					tmpStr	+= "true@@@SEP@@@";
					tmpStr	+= "@@@SEP@@@";
					tmpStr	+= "@@@SEP@@@";
					tmpStr	+= "@@@SEP@@@";
					tmpStr	+= "@@@SEP@@@";
					tmpStr	+= "@@@SEP@@@";
					tmpStr	+= "@@@SEP@@@";
					tmpStr	+= "@@@SEP@@@";
					tmpStr	+= fPath+"@@@SEP@@@";
					tmpStr	+= UUID.randomUUID().toString();
					tmpStr	+= "@@@SEP@@@";
					tmpStr	+= "@@@SEP@@@";
					tmpStr	+= "@@@SEP@@@";
					
					// Recurses with the extended path, so devices inside get the full folder path.
					parseXmlDataByElement(nLev+1, (Element)node, fp);
				}
			}
			
		}catch(Exception e) {
			LOG(LL.V, "parseXmlDataByElement("+nLev+") e="+e.toString());
			e.printStackTrace();
		}
		
	}
	
	private void connNATT(int index) {
		
		if(mNATT == null)
			mNATT = NATTJNILib.getInstance(mContext);
		
		// Any earlier socket for this UUID is closed before a new connection attempt.
		mNATT.closeNATSocketForHostName(no.co.uuid);
		
		int natt_connect_type_pref = -1;
		String connTypePref = PelmetraLib.getHostnameConnectTypeFromPref(mContext, no.uniqueId);
		// An empty preference leaves -1, which falls back to type 3 (auto).
		if(!connTypePref.isEmpty()) {
			natt_connect_type_pref = Integer.parseInt(connTypePref);
		}
		if(natt_connect_type_pref > -1)
			no.NATT_TRY_CONNECTION_TYPE = natt_connect_type_pref;
		else
			no.NATT_TRY_CONNECTION_TYPE = 3;	// auto
		
		LOG(LL.W, "TryNattThread -> NATT_TRY_CONNECTION_TYPE = " + no.NATT_TRY_CONNECTION_TYPE
				+ ", getNetworkName() = " + PelmetraLib.getNetworkName(mContext)
				+ ", natt_connect_type_pref = " + natt_connect_type_pref);
		
		PelmetraLib.executeAsyncTask(new NattConnectTask(), new Integer[]{index});
	}
				
	
	private int NattLiveConnect() {
		
		// -999 is returned when there is no push token, the connect fails, or an exception occurs.
		// Success returns 0.
		int result = -999;
		
		try {
			
			String token = PelmetraLib.GetPushTokenId(mContext);
			if(token == null)
				return result;
			
			int port = Integer.parseInt(no.co.Port);
			int connection_type = no.NATT_TRY_CONNECTION_TYPE;
			String server = no.co.natt_server;
			boolean isServerChanged = false;
			
			LOG(LL.W, "call HostNameConnect()...");
			
			NattResult rst = mNATT.hostNameConnectEx(no.co.uuid, port, token, connection_type, server
					,0
					,"","", no.IsQRCode);

			// A result of 1 means connected. The server IP is replaced only when a non-empty,
			// different one is reported.
			if(rst.result==1){
				result = 0;
				if(rst.szConnServerIP != null && !rst.szConnServerIP.equals("")
						&& !rst.szConnServerIP.equals(no.co.natt_server)){
					no.co.natt_server = rst.szConnServerIP;
					isServerChanged = true;
				}
				// Last connected type 48 maps to try-type 2. Every other value maps to 1.
				if(rst.nLastConnectedType == 48)
					no.NATT_TRY_CONNECTION_TYPE = 2;
				else
					no.NATT_TRY_CONNECTION_TYPE = 1;				
			}else {
				syncDeviceServerIPTask(no);
				// On failure the next attempt goes back to auto.
				no.NATT_TRY_CONNECTION_TYPE = 3;	// auto
			}
			
			Message msg = new Message();
			// what = 1 tells the handler the server address changed.
			msg.what = isServerChanged?1:0;
			msg.obj = PelmetraLib.getLiveOO_clone(no);
			updateConnectedTypePrefHandler.sendMessage(msg);
            									
		}catch(Exception e) {				
			e.printStackTrace();
		}
		
		return result;
		
	}

	/**
	 * Static nested class, so the task holds no reference to the activity.
	 */
	private static class GetUUIDStatusUpdateValueTask extends AsyncTask<String, Integer, String> {
		String uuids;

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				uuids = params[0];
				result = PelmetraLib.GetHttpsResponse("https://payment.service.example/cgi-bin/GetUUIDStatus.cgi?action=get_uuid_status&UUIDS="+uuids, 10000);
			} catch(Exception e) { 
				PelmetraLib.ELog(AppConfigure.getApplicationContext(),"GetUUIDStatusUpdateValueTask doInBackground()",e);
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {				
			// Cleared even when the result is null, so a later query can start.
			bSyncUUIDStatus = false;
			if(result != null){							
				onPostUUIDStatusUpdateValueTask(result, uuids);
			}	
		}
	}

	public static void GetUUIDStatusUpdateValueTask(String uuids) {
		PelmetraLib.executeAsyncTask(new GetUUIDStatusUpdateValueTask(), new String [] {uuids});
	}

}
