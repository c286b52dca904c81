package com.pelmetra.wguard;

/** Lite IP camera data of a device (LiveOO.liteipc): its DES-encrypted login and stream choice. */
public class LiteIPC
{
    public String UsernameEncrypt = "";
    public String PasswordEncrypt = "";
    public String Resolution = "low"; // "low" or "high"
    public boolean manual_record = false;
}
