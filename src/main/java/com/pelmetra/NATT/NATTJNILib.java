package com.pelmetra.NATT;

import android.content.Context;

/**
 * Java side of the maker's NAT traversal library (nattjni). hostNameConnectEx reaches a device by
 * its UUID through the NATT servers and opens a local tunnel to it on 127.0.0.1; the natives fill
 * the public fields below after each connect.
 */
public class NATTJNILib
{
    private static NATTJNILib instance;

    public int nLastConenctedType;   // 50: relay
    public int nConnectType;
    public int nConnedtedPort;
    public String szDefaultServerAddr;
    public String szTargetHostName = "";
    public int errNo;
    public String errString = "";

    static {
        System.loadLibrary("nattjni");
    }

    private NATTJNILib()
    {
    }

    public static synchronized NATTJNILib getInstance(Context context)
    {
        if (instance == null)
            instance = new NATTJNILib();
        return instance;
    }

    /** local tunnel port of szTargetHostName */
    public int GetVirtualServerPortForHostName()
    {
        return getVirtualServerPortForHostName(szTargetHostName);
    }

    /** 1: phone, 2: tablet, 3: multi-device live view */
    public native void setLiveMode(int mode);

    /** blocks until the tunnel is up or the try failed */
    public native NattResult hostNameConnectEx(String uuid, int port, String pushToken, int connectionType, String server,
                                               int reserved, String account, String password, boolean isQRCode);

    public native int closeNATSocketForHostName(String uuid);

    public native boolean isHostnameConnect(String uuid);

    public native int getVirtualServerPortForHostName(String uuid);
}
