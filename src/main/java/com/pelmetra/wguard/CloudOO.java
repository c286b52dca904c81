package com.pelmetra.wguard;

/**
 * A cloud ("EaZy") or QR-code device as the cloud address book describes it (LiveOO.co). Numbers
 * travel as text; audio_channel is a decimal number whose bit 8 means audio on.
 */
public class CloudOO
{
    public String uuid = "";
    public String device_name = "";
    public String device_type = "";
    public String device_id = "";
    public String username = "";
    public String password = "";
    public String URL = "";
    public String Port = "";
    public String mac_address = "";
    public String web_server_id = "";
    public String natt_server = "";
    public String user_level = "";
    public String folder_path = "";
    public String history_time = "";
    public String push_on = "false";
    public String push_status = "false";
    public String audio_channel = "0";
    public String high_resolution = "";
    public String SubStreamResolution = "";
    public String resolution = "";
    public String quality = "";
    public String dvr_net_indep = "true";
    public String buddy_can_conn = "0";
    public String buddy_can_connect_single = "0";
    public String buddy_count = "0";
    public String connct_time_each = "0";
    public boolean IsBuddy = false;
    public boolean IsDVR = false;
    public boolean IsNVR = false;
    public boolean NATT_EN = false;
    public boolean OnLine = false;
    public boolean needClosePush = false;
    public boolean tmpPick = false;
    public int orderid = 0;  // 1-based place in the address book
}
