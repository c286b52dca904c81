/*
 * Sends a series of HTTP CGI requests to a device on a background thread and hands the collected
 * replies and status codes to a callback on the main thread. The constructor starts the thread at
 * once; DirectLoginRunnable fills ResponseList, then posts a message to responseHandler, which
 * passes that map to TryLiteIPCLoginCallBack. ResponseList is shared between the two threads and
 * handed over by that message. Requests follow the map's insertion order.
 */
package com.pelmetra.wguard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedHashMap;
import java.util.Map;

public class TryLiteIPCLogin implements TypeDefine {
    private String TAG = "TryLiteIPCLogin";

    private TryLiteIPCLoginCallBack callBack;
    private Context mContext;
    private LiveOO o;
    private LinkedHashMap<String, String> CGIList;
    private LinkedHashMap<String, String> ResponseList;

    public TryLiteIPCLogin(Context context, LiveOO mLiveOO, LinkedHashMap<String, String> list, TryLiteIPCLoginCallBack mcallBack){
        this.mContext = context;
        this.o = mLiveOO;
        this.CGIList = list;
        this.callBack = mcallBack;
        // responseHandler is a field initializer, so it already exists before this thread can post
        // to it.
        StartTry();
    }

    private void LOG(String message) {
        PelmetraLib.LOG(LL.D, TAG, message);
    }

    private void StartTry(){
        DirectLoginRunnable mDirectLoginRunnable = new DirectLoginRunnable();
        Thread DirectLoginThread = new Thread(mDirectLoginRunnable);
        DirectLoginThread.start();
    }

    private class DirectLoginRunnable implements Runnable{
        public DirectLoginRunnable() {
        }

        public void run() {
            LOG("TryLiteIPCLogin -> DirectLoginRunnable");
            try{
                String uriAPI, sResponse="", sTemp="";
                int iCGIRetCode=0, iErr=-1;
                // A new map is made per run: each key K gets K_Response and K_Code, and "ipcLogin"
                // also gets ipcLogin_ErrMsg.
                ResponseList = new LinkedHashMap<>();
                for (Map.Entry<String, String> entry : CGIList.entrySet()) {
                    sTemp = entry.getKey();
                    uriAPI = "http://"+ o.URI+"/"+ sTemp;
                    LOG("TryLiteIPCLogin -> uriAPI = " + uriAPI);
                    sResponse = PelmetraLib.GetHttpXMLResponse(uriAPI, PelmetraLib.doPelmetraLiteAction(o, ""), o);
                    ResponseList.put(sTemp+"_Response", sResponse);
                    ResponseList.put(sTemp+"_Code", String.valueOf(o.iCGIRetCode));
                    if(sTemp.equals("ipcLogin")){
                        iCGIRetCode = o.iCGIRetCode;
                        // iErr is a string resource id: 401 or 403 give errHttp401, -1 gives
                        // msg_notfound, otherwise it stays -1. A non-null reply missing either
                        // <SystemFunction> tag is recorded as code 400, but the local iCGIRetCode
                        // keeps the received code for the break test below.
                        if(iCGIRetCode==403 || iCGIRetCode==401)
                            iErr = R.string.errHttp401;
                        else if(iCGIRetCode==-1)
                            iErr = R.string.msg_notfound;
                        else if(sResponse!=null && (!sResponse.contains("<SystemFunction>") || !sResponse.contains("</SystemFunction>"))){
                            o.iCGIRetCode = 400;
                            ResponseList.put(sTemp+"_Code", String.valueOf(o.iCGIRetCode));
                        }
                        ResponseList.put(sTemp+"_ErrMsg", String.valueOf(iErr));
                        // A non-200 ipcLogin stops the loop, so keys after it get no entries.
                        if(iCGIRetCode!=200)
                            break;
                    }
                }
                // An exception anywhere above skips this post, so the callback is then never
                // called.
                Message msg = responseHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("iResponseCode", 0);
                msg.what =0;
                msg.setData(bundle);
                responseHandler.sendMessage(msg);
            }catch(Exception e){}
        }
    }

    final Handler responseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LOG("TryLiteIPCLogin -> responseHandler");
            if(callBack !=null)
                callBack.tryLoginComplete(ResponseList);
        }
    };
}
