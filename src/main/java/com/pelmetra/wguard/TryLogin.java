/*
 * Runs a device login by racing up to two background workers. One is a direct HTTP(S) request,
 * either to an address found by LAN broadcast search or to the stored URI. The other is the same
 * request sent through a NATT tunnel that is exposed on a local loopback port. StartTry resets the
 * shared state, counts each worker it launches in TryCount and starts the worker threads. Every
 * worker posts one Message to responseHandler on the main looper, which merges the results,
 * settles which connection method wins, writes the chosen address into the LiveOO and reports once
 * through TryLoginCallBack.
 */
package com.pelmetra.wguard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelmetra.NATT.NATTJNILib;
import com.pelmetra.NATT.NattResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

/*****************************************************************************************/
public final class TryLogin implements TypeDefine
{
    /* MEMBER VARIABLE */
        private final Context mContext;
        /**
         * Device record being logged in; it must be non-null because the constructor and every
         * worker read it directly, and the handler writes the winning address, NATT_EN and
         * LoginMethod back into it.
         */
        private LiveOO o;
        /* Callback interface
                 * to communicate with parent class
                 */
        private TryLoginCallBack callBack;
        /**
         * Cleared only while NattLiveConnect is running, so CanStartTry() reports false during the
         * tunnel setup.
         */
        private boolean CanStartTryFlag = true;
        /**
         * Set once the callback has fired; later results are then ignored, except NATT successes,
         * whose tunnel is closed.
         */
        private boolean FinishFlag = false;
        /**
         * Number of workers started by StartTry that have not yet posted a result; the handler
         * reports when it drops to zero.
         */
        private int TryCount = 0;
        /**
         * When true and the device is cloud or QR-code based, StartTry launches the NATT worker
         * and skips the plain direct-IP attempt.
         */
        public boolean TryNATT=true;
        /**
         * Lets the direct worker fall back to o.URI even for cloud or QR-code devices; the
         * constructor always resets it to false.
         */
        public boolean TryDirectIP=false;
        /**
         * Merged result across workers; -1 means no HTTP code has been recorded yet.
         */
        private int ResponseCode = -1;
        private String ResponseString = "";
        /**
         * Holds the method of the best success so far and uses the same numbers as Message.what;
         * the handler never stores the fail value 4 here.
         */
        public int connMethod = 0;//0: fail, 1: direct IP, 2: broadcast search, 3: NATT
        /**
         * Shared by every instance, so setting it switches all direct login requests to https.
         */
        public static boolean httpsConnFlag;
        public boolean isMultiConn = false;
        public int nattDevId = 0;

        /**
         * Obtained only in StartTry when the NATT path applies; the handler and NATT worker
         * dereference it only for NATT outcomes.
         */
        private NATTJNILib mNATT;
        private String GRACE_LOG_TAG="grace_P_TryLogin";
        private LiveOO bo;

        /**
         * Caller must call StartTry afterwards; the constructor only stores references and logs.
         */
        public TryLogin(final Context context, LiveOO o, TryLoginCallBack callBack)
        {
            LOG(LL.V, ">>> TryLogin [" + o.Title + "]" + " user=" + o.Username);

            mContext = context;
            this.o = o;
            this.callBack = callBack;
            this.TryDirectIP = false;
        }
        private void LOG(TypeDefine.LL level, String msg)
        {
                PelmetraLib.LOG(level,"CloudTry",msg);
        }
        /*****************************************************************************************/
        public void StartTry()
        {
            LOG(LL.V, ">>> StartTry() [" + o.Title + "]" + " IsCloud=" + o.IsCloud+", IsQRCode="+o.IsQRCode+", o.NATT_EN="+o.NATT_EN+", user=" + o.Username+", TryNATT="+this.TryNATT);

            // Reset so a repeated StartTry on the same instance starts from a clean merge state.
            FinishFlag = false;
            this.TryCount = 0;
            this.connMethod=0;
            ResponseCode = -1;
            ResponseString = "";

            try{
                boolean tryDirectLogin = false;
                // Broadcast search by MAC is used only on Wi-Fi with a known MAC and an existing
                // broadcast device; every other case falls back to the direct or NATT attempt
                // below.
                if(PelmetraLib.isWiFiUsing){
                    if(o.MAC!=null&&!o.MAC.equals("")){
                        if(DeviceList.mBroadcastDevice!=null){
                            // TryCount is incremented before each thread starts, so the handler
                            // cannot see the count reach zero early.
                            this.TryCount++;
                            Runnable mThread = new DirectLoginRunnable(o.MAC);
                            new Thread(mThread).start();
                        }else{
                            tryDirectLogin = true;
                        }
                    }else{
                        LOG(LL.E,"MAC = '"+o.MAC+"'");
                        tryDirectLogin = true;
                    }
                }else{
                    tryDirectLogin = true;
                }
                if(tryDirectLogin){
                    // For cloud or QR devices with NATT enabled no direct worker starts here; if
                    // the broadcast worker did start, both it and NATT run.
                    if (TryNATT && (o.IsQRCode || o.IsCloud)) {
                        // NATT login is tried below instead
                    }else{
                        this.TryCount++;
                        Runnable mThread = new DirectLoginRunnable(null);
                        new Thread(mThread).start();
                    }
                }
                if (TryNATT && (o.IsCloud || o.IsQRCode)) {
                    mNATT = NATTJNILib.getInstance(mContext);
                    this.TryCount++;
                    // Closes any tunnel still open for this uuid before a new connect is
                    // attempted.
                    mNATT.closeNATSocketForHostName(o.co.uuid);
                    TryNattThread();
                }
            }
            catch (Exception e)
            {
                LOG(LL.E,"ERROR="+e.toString());
                e.printStackTrace();
            }
        }
        /*****************************************************************************************/
        private void TryNattThread()
        {

            // The tunnel connect and the HTTP request block, so they run on their own thread, and
            // the result returns through responseHandler.
            new Thread(new Runnable()
            {
                @Override public void run()
                {
                    int nErrNo = 0;
                    boolean bErrorFlag  = false;
                    String strResult = null;
                    int iResponseCode = -1;
                    HttpURLConnection connection = null;

                    try
                    {
                        LOG(LL.W, "333 TryNattThread NattLiveConnect()...");
                        // Flag cleared around the blocking connect; the catch below restores it if
                        // the connect throws.
                        CanStartTryFlag = false;
                        nErrNo = NattLiveConnect();
                        LOG(LL.W,"333 TryNattThread NattLiveConnect()... ErrNo="+nErrNo);
                        CanStartTryFlag = true;
                        if (nErrNo != 0)
                        {
                            bErrorFlag = true;
                        }
                        else
                        {
                            // Organize command
                            String strCMD = "";
                            String portNo = "" + mNATT.GetVirtualServerPortForHostName();

                            strCMD += "http://127.0.0.1";
                            strCMD += ":" + portNo;
                            strCMD += "/Login.cgi" + "?Oemname=WGuard";

                            URL url = new URL(strCMD);
                            connection = (HttpURLConnection) url.openConnection();

                            // Set parameter
                            connection.setConnectTimeout(15000); // 15 secs
                            connection.setReadTimeout(15000);    // 15 secs
                            connection.setRequestMethod("GET");
                            connection.setRequestProperty("Connection", "Keep-Alive");
                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                            connection.setRequestProperty("Accept", "*/*");
                            connection.setRequestProperty("Authorization", "Basic " + o.LoginAuth);
                            if((o!=null)&&o.IsCloud){
                                connection.setRequestProperty("CloudAccount", Base64Coder.encodeString(PelmetraLib.pref_cloud_username));
                            }
                            connection.setDoInput(true);

                            // getResponseCode performs the request; any I/O error jumps to the
                            // catch and is treated as failure.
                            int responseCode = connection.getResponseCode();
                            if (responseCode == HttpURLConnection.HTTP_OK)
                            {
                                String line = null;
                                // Read server response
                                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                StringBuilder result = new StringBuilder();

                                try
                                {
                                    while((line = reader.readLine()) != null)
                                    {
                                        result.append(line + "\n");
                                    }
                                }
                                finally
                                {
                                    reader.close();
                                }
                                strResult = result.toString();

                                // Check UAC
                                if(PelmetraLib.permissionDenied(strResult)!= false)
                                {
                                    // A 200 reply whose body permissionDenied flags is reported as
                                    // a 403 failure, not as a success.
                                    bErrorFlag = true;
                                    iResponseCode = 403;
                                }
                                else
                                {
                                    iResponseCode = 200;
                                }
                            }
                            else
                            {
                                bErrorFlag = true;
                                iResponseCode = responseCode;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        bErrorFlag = true;
                        CanStartTryFlag = true;
                    }
                    finally
                    {
                        if(connection != null)
                        {
                            connection.disconnect();
                        }
                    }
                    // Return result
                    Message responseMsg = responseHandler.obtainMessage();
                    // The Bundle always carries "code" (-1 when no HTTP status was obtained);
                    // "result" is added only when a body was read.
                    Bundle responseBundle = new Bundle();

                    responseBundle.putInt("code", iResponseCode);
                    if(null != strResult)
                    {
                        responseBundle.putString("result", strResult);
                    }
                    responseMsg.setData(responseBundle);

                    if(bErrorFlag != false)
                    {
                        // nErrNo of 0 means the tunnel did open, so it is closed here because the
                        // HTTP step failed; with a nonzero error there is nothing to close.
                        if (nErrNo==0) {// If already connected, plz disconnect
                            int r = mNATT.closeNATSocketForHostName(o.co.uuid);
                            LOG(LL.W, "mNATT.close()... r=" + r);
                        }
                        responseMsg.what = 4; //fail
                    }
                    else
                    {
                        String portNo = "" + mNATT.GetVirtualServerPortForHostName();

                        // Success result that points the caller at the loopback port of the tunnel
                        // rather than at the device itself.
                        LiveOO oo = new LiveOO();
                        oo.URI = "127.0.0.1" + ":"+ portNo;
                        oo.IP="127.0.0.1";
                        oo.Port=portNo;
                        oo.NATT_CONNECT_OK_TYPE = mNATT.nLastConenctedType;
                        LOG(LL.W, "NATT [" + (mNATT.nLastConenctedType == 50 ? "Relay" : "P2P") + "] ok => " + oo.URI);
                        responseMsg.obj=oo;
                        responseMsg.what = 3; //NATT
                    }

                    responseHandler.sendMessage(responseMsg);
                }
            }).start();
        }
        /*****************************************************************************************/
        final Handler responseHandler = new Handler(Looper.getMainLooper()) {
            // Runs on the main looper, so every worker's result is merged one at a time and
            // TryCount and the result fields need no locking.
            @Override
            public void handleMessage(Message msg) {
                //callback to update the UI...

                PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "TryLogin responseHandler...msg.what = "+msg.what);
                if(FinishFlag==false){
                    // Each message from a live try consumes one worker slot; a message whose what
                    // is not 4 or 1 to 3 still counts down but changes no method.
                    TryCount --;
                    Bundle bundle = msg.getData();
                    int responseCode = bundle.getInt("code");
                    String strResult = bundle.getString("result");
                    LiveOO bo = null;

                    if (msg.obj != null) {
                        bo = (LiveOO)msg.obj;
                    }

                    PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "TryLogin responseHandler...tryCount = "+TryCount+", responseCode = "+responseCode+", connMethod = "+connMethod);
                    // The last outstanding result decides the outcome; earlier ones only record
                    // their code and, when it is 200, their method and address.
                    if(TryCount==0){
                        if(msg.what  == 4){//fail
                            // A late failure keeps any earlier result: it fills ResponseCode only
                            // when nothing was recorded yet. For example, direct 200 then NATT
                            // failure still reports 200 with method 1 or 2.
                            if(responseCode!=-1 && ResponseCode==-1){
                                ResponseCode = responseCode;
                                if(strResult!=null){
                                    ResponseString=strResult;
                                }
                            }
                        }else{
                            if(msg.what  == 1||msg.what  == 2||msg.what  == 3){
                                boolean b = true;
                                // Direct wins ties: if a direct method already succeeded, a
                                // last-arriving NATT success is discarded and its tunnel closed.
                                if(msg.what  == 3){// NATT result after a direct login
                                    if(connMethod==1||connMethod==2){
                                        b = false;
                                        int r = 0;
                                        r =mNATT.closeNATSocketForHostName(o.co.uuid);
                                        LOG(LL.V, "mNATT.close()... r=" + r);
                                    }
                                }else{
                                    // A direct success arriving after an earlier NATT success
                                    // replaces it, so the now unused tunnel is closed first.
                                    if(connMethod==3){// If already connected, plz disconnect
                                        int r = 0;
                                        r =mNATT.closeNATSocketForHostName(o.co.uuid);
                                        LOG(LL.V, "mNATT.close()... r=" + r);
                                    }
                                }
                                // For a direct-IP success bo is null, so o keeps its own URI, IP
                                // and Port.
                                if(b){
                                    connMethod = msg.what;
                                    ResponseCode = responseCode;
                                    if(strResult!=null){
                                        ResponseString=strResult;
                                    }
                                    if(bo!=null) {
                                        o.URI = bo.URI;
                                        o.IP=bo.IP;
                                        o.Port=bo.Port;
                                        if(connMethod==3) {//NATT
                                            o.NATT_CONNECT_OK_TYPE = bo.NATT_CONNECT_OK_TYPE;
                                        }
                                    }
                                    if(connMethod==3) {
                                        o.NATT_EN = true;
                                    }else{
                                        o.NATT_EN = false;
                                    }
                                }
                            }
                        }
                        // LoginMethod records the winning method only for an overall HTTP 200;
                        // otherwise it is 0.
                        if(ResponseCode==HttpURLConnection.HTTP_OK){
                            o.LoginMethod=connMethod;
                        }else{
                            o.LoginMethod=0;
                        }
                        if(callBack!=null) {
                            callBack.tryLoginComplete(ResponseCode, ResponseString, o);
                        }
                        FinishFlag = true;
                    }else{
                        ResponseCode = responseCode;
                        if(strResult!=null){
                            ResponseString=strResult;
                        }
                        if(ResponseCode==HttpURLConnection.HTTP_OK){
                            connMethod = msg.what;
                            if(bo!=null) {
                                o.URI = bo.URI;
                                o.IP=bo.IP;
                                o.Port=bo.Port;
                                if(connMethod==3) {//NATT
                                    o.NATT_CONNECT_OK_TYPE = bo.NATT_CONNECT_OK_TYPE;
                                }
                            }
                            if(connMethod==3) {
                                o.NATT_EN = true;
                            }else{
                                o.NATT_EN = false;
                            }
                        }
                    }
                }else if(msg.what  == 3){// late NATT result, close the connection
                    // A NATT success that arrives after the callback has fired would leave an
                    // orphan tunnel, so it is closed right away.
                    int r = 0;
                    r =mNATT.closeNATSocketForHostName(o.co.uuid);
                    LOG(LL.V, "mNATT.close()... r=" + r);
                }
            }
        };
        /*****************************************************************************************/
        private int NattLiveConnect()
        {
            // Returns 0 on success; -999 when no push token exists or the failure code is not one
            // of the three mapped below.
            int nErrNo = -999;
            String szTokenId = null;

            szTokenId = PelmetraLib.GetPushTokenId(mContext);
            if(null == szTokenId)
            {
                LOG(LL.E, "NattLiveConnect() TokenID is null.");
                return nErrNo;
            }

            LOG(LL.W, "uuid=" + o.co.uuid);
            int nTargetPort = Integer.parseInt(o.co.Port);
            int nConnectionMode = o.NATT_TRY_CONNECTION_TYPE;
            // An empty stored server falls back to the built-in default host.
            String szDefaultServer = (o.co.natt_server.equals("") == true) ? "natt-server.example" : o.co.natt_server;

            LOG(LL.W, "call HostNameConnect()...");
            NattResult nResult = mNATT.hostNameConnectEx(o.co.uuid, nTargetPort, szTokenId, nConnectionMode, szDefaultServer, 0, "", "",o.IsQRCode);


            // A result of 1 means the tunnel is up; the server address NATT actually used is then
            // compared with the stored one.
            if(nResult.result == 1){
                nErrNo = 0;
                // If NATT reports a different server, it is saved back to the stored cloud account
                // (cloud devices) or device record (QR devices) so later connects use it.
                if(mNATT.szDefaultServerAddr!=null&&!mNATT.szDefaultServerAddr.equals(o.co.natt_server)){
                    // update cloud account
                    o.co.natt_server=mNATT.szDefaultServerAddr;
                    LOG(LL.I, "update data base -> " + o.co.natt_server);
                    if(o.IsCloud) {
                        PelmetraLib.SetCloudExtraDataPref(mContext,1,o.co);
                    }else if(o.IsQRCode) {
                        PelmetraLib.SetDeviceExtraDataPref(mContext, 8,o);
                    }
                }
                // QR-code devices also store the server as the default used for new QR entries.
                if(o.IsQRCode&&mNATT.szDefaultServerAddr!=null&&!mNATT.szDefaultServerAddr.equals("")){
                        PelmetraLib.SetPref(mContext, "NATT_DEFAULT_SERVER", mNATT.szDefaultServerAddr);
                }
                LOG(LL.W, "HostNameConnect ok! connect type: " + mNATT.nLastConenctedType+" Port: "+mNATT.nConnedtedPort);

                mNATT.szTargetHostName = o.co.uuid;
                int nPortNo = nResult.nConnectedPort;
                LOG(LL.W, "GetVirtualServerPortForHostName() get port: " + nPortNo + " for hostmane: " + mNATT.szTargetHostName);
            }
            else{
                LOG(LL.W, "NATT HostNameConnect() failed! err:(" + mNATT.errNo + ") " + mNATT.errString);
                // NATT error numbers 15, 51 and 17 map to -5, -6 and -11; every other error leaves
                // -999.
                if(nResult.errNo == 15){
                    nErrNo = -5;
                }
                else if(nResult.errNo == 51){
                    nErrNo = -6;
                }
                else if(nResult.errNo == 17){
                    nErrNo = -11;
                }
            }
            PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "TryLogin NattLiveConnect...ErrNo = "+nErrNo);
            return nErrNo;
        } // NattLiveConnect()
        /*****************************************************************************************/
        private final static TrustManager[] trustAllCerts = new TrustManager[]
                { new X509TrustManager()
                {
                    @Override public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException { }
                    @Override public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException { }
                    @Override public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
                } };
        private final static HostnameVerifier DO_NOT_VERIRY = new HostnameVerifier()
        {
            @Override public boolean verify(String hostname, SSLSession session) { return true; }
        };
        /*****************************************************************************************/
        private static SSLSocketFactory trustAllHosts(HttpsURLConnection connection)
        {
            SSLSocketFactory oldFactory = connection.getSSLSocketFactory();

            try
            {
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, trustAllCerts, new SecureRandom());
                connection.setSSLSocketFactory(sc.getSocketFactory());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return oldFactory;
        }
        /*****************************************************************************************/

        public int GetResponseCode() { return ResponseCode; }
        public String GetResponseString(){return ResponseString;}
        /* returns the status of cloud login try */
        public boolean IsTrying() { return !FinishFlag; }
        /* returns the status of cloud login try */
        public boolean CanStartTry() { return CanStartTryFlag; }
        public LiveOO GetLiveOO(){return o;}
        /*****************************************************************************************/
        private class DirectLoginRunnable implements Runnable
        {
            /**
             * MAC to look up via broadcast search, or null to go straight to the stored URI.
             */
            private String params;
            int iResponseCode = -1;
            String strResult = null;
            /**
             * Device found by broadcast; null when there was no MAC or the lookup found nothing.
             */
            DeviceSearchOO retObj=null;
            public DirectLoginRunnable(String params) {
                this.params = params;
            }

            /*****************************************************************************************/
            @Override
            public void run() {
                PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "TryLogin DirectLoginRunnable...");
                // Waits in 200 ms steps for a running broadcast to end, so the lookup below sees
                // the completed device list.
                if(params!=null) {
                    while (DeviceList.mBroadcastDevice.isBroadcasting()) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                boolean bErrorFlag  = false;
                int connMeth = 0;//0: fail, 1: direct IP, 2: broadcast search
                HttpURLConnection connection = null;

                try
                {
                    String serverURI = null;
                    if(this.params!=null){
                        JSONObject jsonobj =new JSONObject();
                        jsonobj.put("action","mac");
                        jsonobj.put("value",this.params);
                        retObj=DeviceList.mBroadcastDevice.getDeviceInfo(jsonobj);
                        if(retObj!=null){
                            connMeth = 2;
                            serverURI = "http://" + retObj.bIP + ":"+retObj.wPort+ "/Login.cgi" + "?Oemname=WGuard";
                        }

                    }
                    // If the broadcast lookup found nothing, the stored URI is used only for
                    // non-cloud, non-QR devices or when TryDirectIP is set, and only if it
                    // contains a dot; otherwise the attempt fails without a request.
                    if(serverURI==null&&(!(o.IsCloud||o.IsQRCode)||TryDirectIP)){
                        if(o.URI!=null&&o.URI.contains(".")){
                            connMeth = 1;
                            serverURI = "http://" + o.URI + "/Login.cgi" + "?Oemname=WGuard";
                        }
                    }
                    if(serverURI==null){
                        bErrorFlag = true;
                    }else{
                        // In https mode the URL is rebuilt from the same host and port but without
                        // the Oemname query.
                        if(TryLogin.httpsConnFlag){
                            String tmpuri = "https://" + ((connMeth==2) ? retObj.bIP + ":" + retObj.wPort : o.URI) + "/Login.cgi?";
                            serverURI=tmpuri;
                        }
                        URL url = new URL(serverURI);
                        connection= (HttpURLConnection)url.openConnection();
                        if(serverURI.startsWith("https")){
                            HttpsURLConnection httpsConnection = (HttpsURLConnection)connection;
                            trustAllHosts(httpsConnection);
                            httpsConnection.setHostnameVerifier(DO_NOT_VERIRY);
                        }
                        // Set parameter
                        connection.setConnectTimeout(15000); // 15 secs
                        connection.setReadTimeout(15000);    // 15 secs
                        connection.setRequestMethod("GET");
                        connection.setRequestProperty("Connection", "Keep-Alive");
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                        connection.setRequestProperty("Accept", "*/*");
                        connection.setRequestProperty("Authorization", "Basic " + o.LoginAuth);
                        if((o!=null)&&o.IsCloud){
                            connection.setRequestProperty("CloudAccount", Base64Coder.encodeString(PelmetraLib.pref_cloud_username));
                        }
                        connection.setDoInput(true);
                        if(TryLogin.httpsConnFlag) {
                            connection.connect();
                        }
                        int responseCode = connection.getResponseCode();
                        if(responseCode == HttpURLConnection.HTTP_OK)
                        {
                            String line = null;
                            // Read server response
                            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            StringBuilder result = new StringBuilder();

                            try
                            {
                                while((line = reader.readLine()) != null)
                                {
                                    result.append(line + "\n");
                                }
                            }
                            finally
                            {
                                reader.close();
                            }
                            strResult = result.toString();

                            // Check UAC
                            if(PelmetraLib.permissionDenied(strResult) != false)
                            {
                                bErrorFlag = true;
                                iResponseCode = 403;
                            }
                            else
                            {
                                iResponseCode = 200;
                            }
                        }
                        else
                        {
                            bErrorFlag = true;
                            // For a non-200 reply the result text becomes the status and its
                            // message, for example "401\nUnauthorized".
                            strResult = connection.getResponseCode() + "\n" + connection.getResponseMessage();
                            iResponseCode = responseCode;
                        }
                    }
                }
                catch (Exception e)
                {
                        bErrorFlag = true;
                }
                finally
                {
                    if(connection != null)
                    {
                        connection.disconnect();
                    }
                }

                // Return result
                Message responseMsg = responseHandler.obtainMessage();
                Bundle responseBundle = new Bundle();

                responseBundle.putInt("code", iResponseCode);
                if(null != strResult)
                {
                    responseBundle.putString("result", strResult);
                }
                responseMsg.setData(responseBundle);
                if(bErrorFlag != false)
                {
                    responseMsg.what = 4; //fail
                }
                else
                {
                    if(connMeth==2) {
                        bo = new LiveOO();
                        bo.URI = (retObj.wPort==80)?retObj.bIP:retObj.bIP + ":" + retObj.wPort;
                        bo.IP=retObj.bIP;
                        bo.Port=""+retObj.wPort;
                        LOG(LL.I,"return compose "+bo.IP+":"+bo.Port);
                        responseMsg.obj=bo;
                    }else{
                        if(strResult!=null){
                            // A direct-IP success sets the user-level flags on o from the
                            // User-Level value in the reply, treating a missing value as GUEST.
                            String authVal=PelmetraLib.getCgiValWithDefault(strResult, "User-Level=", "GUEST");
                            o.SuperFlag             = PelmetraLib.IsSupervisor(authVal);
                            o.PowerUserFlag         = authVal.equals("POWER USER");
                            o.NormalUserFlag        = authVal.equals("USER");
                        }
                        responseMsg.obj=null;
                    }
                    responseMsg.what = connMeth;
                }
                responseHandler.sendMessage(responseMsg);
                PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "TryLogin DirectLoginRunnable...End");
            }
        }
    }
