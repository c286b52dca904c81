package com.pelmetra.NATT;

/** Outcome of NATTJNILib.hostNameConnectEx, filled by the native library. */
public class NattResult
{
    public int result;              // 1: connected
    public int errNo;
    public int nConnectedPort;      // local tunnel port
    public int nLastConnectedType;
    public String szConnServerIP = "";
}
