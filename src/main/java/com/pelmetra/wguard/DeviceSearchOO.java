package com.pelmetra.wguard;

/** One device found by the LAN search (IpScanner); bResult 0x201 marks a lite IP camera. */
public class DeviceSearchOO
{
    public String chSearchName = "", bMAC = "", chUsername = "", chPassword = "", bIP = "", bNetmask = "";
    public String bGateway = "", bDns = "", bDns2 = "", chPrivate = "", sSerialNumber = "";
    public int bID, bResult, wPort, wCheckSum;
}
