package com.pelmetra.wguard;

/** Home-automation web panel of a device: where its unpacked page lives and how it is shown. */
public class HAOO {
    public boolean HA_Enable = false;
    public String HA_Version = "";
    public String HA_Path = "";
    public String Alignment = "";
    public int HA_Width = 0;
    public int HA_Height = 0;
}
