/*
 * Parses the key=value replies of a device's CGI queries into the LiveOO fields that the cache
 * stores. Each Prepare method writes into o and returns that same object, so the calls can be
 * chained. When they run in the order Login, Machine, Capability, the later replies refine the
 * type flags and channel counts set earlier; Machine and Capability can both switch IsIPCam on and
 * IsDVR off. A null reply leaves o unchanged, and an empty Login reply marks a one-channel lite IP
 * camera.
 */
package com.pelmetra.wguard;

import java.util.Locale;

/**
 * Fills a device's LiveOO from its Login.cgi, Machine.cgi and Capability.cgi replies for the
 * cache; an empty reply means a lite IP camera, which has none of them.
 */
public class LiveCacheInfoPrepare implements TypeDefine, TypeDefineAVC
{
    /**
     * Returns the trimmed integer value of key, or def whenever getCgiVal, trim or parseInt
     * throws. For example, "Video-NbrOfSources= 8" gives 8, and a value of "abc" gives def.
     */
    private static int num(String reply, String key, int def)
    {
        try
        {
            return Integer.parseInt(PelmetraLib.getCgiVal(reply, key).trim());
        }
        catch (Exception e)
        {
            return def;
        }
    }

    /**
     * True only when the value is YES in any letter case; any other value gives false.
     */
    private static boolean yes(String reply, String key)
    {
        return PelmetraLib.getCgiVal(reply, key).equalsIgnoreCase("YES");
    }

    public static LiveOO PrepareLoginCgiInfo(LiveOO o, String reply)
    {
        if (reply == null)
            return o;
        // An empty reply sets fixed defaults: an IP camera with one channel and the lite web
        // server id. It also clears any DVR, NVR or hybrid flags that an earlier call had set.
        if (reply.equals(""))
        {
            o.IsIPCam = true;
            o.IsDVR = o.IsNVR = o.IsHybrid = false;
            o.VideoChNum = 1;
            o.WebServerID = AVC_WEB_SERVER_AVTECHLITE;
            return o;
        }
        String PN = PelmetraLib.getCgiVal(reply, "Product-Name=").toUpperCase(Locale.US);
        String PID = PelmetraLib.getCgiVal(reply, "Product-ID=");
        o.ProductIdMinor = PelmetraLib.getCgiVal(reply, "Product-ID-Minor=");
        // IsNVR needs Product-ID to be exactly "NVR" and a minor id that isDvrDepDevice rejects.
        // IsDVR is broader and also matches NVR product names, so an NVR normally has both flags
        // set.
        o.IsNVR = PID.equals("NVR") && !PelmetraLib.isDvrDepDevice(o.ProductIdMinor);
        o.IsDVR = PN.contains("DVR") || PN.contains("NVR") || PID.equalsIgnoreCase("nvr");
        o.IsHybrid = PN.contains("HYBRID");
        // IsIPCam is the fallback for any product name that contains none of DVR, NVR or HYBRID.
        // PrepareMachineCgiInfo and PrepareCapabilityCgiInfo can still change it later.
        o.IsIPCam = !PN.contains("DVR") && !PN.contains("NVR") && !PN.contains("HYBRID");
        o.FwVersion = PelmetraLib.getCgiVal(reply, "Firmware-Version=");
        o.BuildDate = PelmetraLib.getCgiVal(reply, "BUILDDATE=");
        o.OemName = PelmetraLib.getCgiVal(reply, "OEM-Name=");
        String mac = PelmetraLib.getCgiVal(reply, "MAC-Address=");
        // Keeps the MAC already stored in o when the reply has none.
        if (!mac.equals(""))
            o.MAC = mac;
        // A missing User-Level counts as GUEST. The role flags compare exact uppercase strings, so
        // a level matching none of them leaves PowerUser, NormalUser and Guest all false.
        o.UserLevel = PelmetraLib.getCgiValWithDefault(reply, "User-Level=", "GUEST");
        o.SuperFlag = PelmetraLib.IsSupervisor(o.UserLevel);
        o.PowerUserFlag = o.UserLevel.equals("POWER USER");
        o.NormalUserFlag = o.UserLevel.equals("USER");
        o.GuestFlag = o.UserLevel.equals("GUEST");
        String props = PelmetraLib.getCgiVal(reply, "Properties-Option=");
        int cap = PelmetraLib.GetCapabilityValue(PelmetraLib.getCgiVal(reply, "Capability="));
        // Push video is supported by capability bit 0x80 or by a Push_Notify property, and push
        // status by bit 0x800000 or alert-msg. For example, cap 0x800080 sets both flags.
        o.IsSupportPushVideo = (cap & 0x80) > 0 || props.contains("Push_Notify");
        o.IsSupportPushStatus = (cap & 0x800000) > 0 || props.contains("alert-msg");
        // Wrapping the list in commas matches ARM only as a whole entry. For example, "A,ARM,B"
        // becomes ",A,ARM,B," and matches, while an entry such as "ARM2" does not.
        o.IsSupportARM = ("," + props + ",").contains(",ARM,");
        o.ProductShortName = PelmetraLib.getCgiVal(reply, "Product-ShortName=");
        o.IsOldDvrChIndep = (o.ProductShortName.contains("V_full_Indep") || o.ProductShortName.contains("V_Indep")) && PelmetraLib.isOldDvrChIndep(o.ProductIdMinor);
        o.IsMultistreamIndep = o.ProductShortName.contains("V_Multistream") && (o.ProductShortName.contains("V_full_Indep") || o.ProductShortName.contains("V_Indep"));
        // IsIndep holds for an NVR, for a device isDvr793Device accepts, or for a multistream
        // independent device whose stored DvrNetIndep is not the text "false".
        o.IsIndep = o.IsNVR || PelmetraLib.isDvr793Device(o.ProductIdMinor) || (o.IsMultistreamIndep && !o.DvrNetIndep.equals("false"));
        o.WebServerID = PelmetraLib.getServerID(reply);
        o.IsSupportRecordPath = yes(reply, "RecordPathSupport=");
        o.IsSupportLiveStream = yes(reply, "RecordStreamSupport=");
        // NVR stream support is inferred from DefaultMultiStream having any value at all.
        o.IsSupportNvrStream = !PelmetraLib.getCgiVal(reply, "DefaultMultiStream=").equals("");
        o.APPProfileMode = PelmetraLib.getCgiVal(reply, "APP-Profile-Mode=");
        o.DownloadMethod = num(reply, "DownloadMethod=", o.DownloadMethod);
        o.IsSupportAI = yes(reply, "AI_SUPPORT=");
        o.AIPbListEventTypes = PelmetraLib.getCgiVal(reply, "EVENT_TYPES=");
        o.AIPbListStatistics = PelmetraLib.getCgiVal(reply, "STATISTICS=");
        // The channel count is at least 1 even when the reply says 0. When the value cannot be
        // parsed, the previous count is kept.
        o.VideoChNum = Math.max(1, num(reply, "Video-NbrOfSources=", o.VideoChNum));
        o.AudioChNum = num(reply, "Audio-NbrOfSources=", o.AudioChNum);
        o.loginInfoStr = reply;
        o.GotLoginInfo = true;
        return o;
    }

    /**
     * productIdMinor replaces o.ProductIdMinor only when it is non-empty.
     */
    public static LiveOO PrepareMachineCgiInfo(LiveOO o, String reply, String productIdMinor)
    {
        if (reply == null || reply.equals(""))
            return o;
        // A missing Product.Type counts as DVR. That makes IsVideoServer false and leaves the
        // IPCam and DVR flags as PrepareLoginCgiInfo set them.
        String type = PelmetraLib.getCgiValWithDefault(reply, "Product.Type=", "DVR");
        o.IsVideoServer = type.equals("VIDEO SERVER");
        if (type.equals("IPCAM"))
        {
            o.IsIPCam = true;
            o.IsDVR = false;
        }
        if (!productIdMinor.equals(""))
            o.ProductIdMinor = productIdMinor;
        o.VideoChNum = Math.max(1, num(reply, "Video.Input.Num=", o.VideoChNum));
        o.AudioChNum = num(reply, "Audio.Input.Num=", o.AudioChNum);
        return o;
    }

    public static LiveOO PrepareCapabilityCgiInfo(LiveOO o, String reply)
    {
        if (reply == null || reply.equals(""))
            return o;
        String device = PelmetraLib.getCgiVal(reply, "Device=").toLowerCase(Locale.US);
        if (device.equals("ipcam"))
        {
            o.IsIPCam = true;
            o.IsDVR = false;
        }
        else if (device.equals("dvr") || device.equals("nvr"))
            o.IsDVR = true;
        else if (device.equals("video server"))
            o.IsVideoServer = true;
        o.AudioInChannelList = PelmetraLib.getCgiVal(reply, "Capability.Audio.Input.ChannelList=");
        o.AudioOutChannelList = PelmetraLib.getCgiVal(reply, "Capability.Audio.Output.ChannelList=");
        // Counts audio channels from the list, split on ";" or ","; for example, "1;2;3,4" gives
        // 4.
        if (!o.AudioInChannelList.equals(""))
            o.AudioChNum = o.AudioInChannelList.split("[;,]").length;
        String func = PelmetraLib.getCgiVal(reply, "Capability.Function=");
        // Depends on IsIPCam already set by the earlier replies, so a Profile function on a
        // non-camera device is ignored.
        o.IsIpcamProfile = o.IsIPCam && func.contains("Profile");
        o.IsIpcamResolutionIndependent = func.contains("ResolutionIndependent");
        o.NewPushMethod = PelmetraLib.getCgiVal(reply, "Capability.PushVideo.Method=").equals("Direct");
        // Drops the "SXGA," and "QXGA," entries from the resolution list; for example,
        // "VGA,SXGA,QVGA" becomes "VGA,QVGA". A last entry that has no trailing comma stays.
        o.VideoResolution = PelmetraLib.getCgiVal(reply, "Capability.Video.Resolution=").replace("SXGA,", "").replace("QXGA,", "");
        o.IsDvrMobileResolution = o.IsDVR && !PelmetraLib.getCgiVal(reply, "Capability.Video.MobileResolution=").equals("");
        String format = PelmetraLib.getCgiVal(reply, "Capability.Video.MobileFormat=").toLowerCase(Locale.US);
        // Normalises "h.264" to "h264" and keeps any other format in lower case. An empty format
        // leaves VideoFormat as it was.
        o.IsMobileFormat = !format.equals("");
        if (o.IsMobileFormat)
            o.VideoFormat = format.equals("h.264") ? "h264" : format;
        return o;
    }
}
