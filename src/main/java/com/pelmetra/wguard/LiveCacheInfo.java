package com.pelmetra.wguard;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Field;

/**
 * Cache of what a device told at its last login and probe (type, channels, capabilities), kept as
 * JSON per device so the list and live view can show and use it before the next login.
 */
public class LiveCacheInfo implements TypeDefine, TypeDefineAVC
{
    private static final String PREF = "LIVE_CACHE_INFO";
    /** fields of the device's own record, which win over the cached copy */
    private static final String[] RECORD_FIELDS = { "Title", "Username", "Password", "IP", "Port", "Org_IP", "Org_Port", "URI", "URI_TITLE",
            "LoginAuth", "MAC", "uniqueId", "uuid", "Folder", "PushVideoEnable", "PushStatusEnable", "AudioEnable", "HighResolution",
            "Quality", "SubStreamResolution", "DvrNetIndep", "NewPushMethod", "ListSelectedIndex", "ListAllSelectedIndex",
            "ListOrderIndex", "IsFolder", "IsCloud", "IsQRCode", "co", "liteipc", "NATT_EN", "LoginMethod", "isDeviceAlive",
            "lastCheckAliveTime" };

    private static SharedPreferences prefs(Context ctx)
    {
        return ctx.getSharedPreferences(PREF, 0);
    }

    private static String key(LiveOO o)
    {
        return (o.uniqueId != null && !o.uniqueId.equals("")) ? o.uniqueId : "cloud_" + o.co.uuid;
    }

    public static void SetCacheInfo(Context ctx, LiveOO o)
    {
        if (o == null)
            return;
        if (o.DeviceTypeName == null || o.DeviceTypeName.trim().equals(""))
            o.DeviceTypeName = GetDeviceTypeName(o);
        prefs(ctx).edit().putString(key(o), new Gson().toJson(o)).commit();
    }

    /** the cached device, null when none; withRecord: with o's own record fields put over the cached ones */
    public static LiveOO GetCacheInfo(Context ctx, LiveOO o, boolean withRecord)
    {
        try
        {
            String json = prefs(ctx).getString(key(o), null);
            if (json == null)
                return null;
            LiveOO c = new Gson().fromJson(json, LiveOO.class);
            if (withRecord)
            {
                for (String name : RECORD_FIELDS)
                {
                    Field f = LiveOO.class.getField(name);
                    f.set(c, f.get(o));
                }
            }
            c.DeviceTypeImage = c.IsNVR ? R.drawable.type_nvr : c.IsDVR ? R.drawable.type_dvr
                    : (c.IsIPCam || c.isPelmetraLiteIPCFlag) ? R.drawable.type_ipcam : R.drawable.type_unknown;
            return c;
        }
        catch (Exception e)
        {
            PelmetraLib.LOG(LL.E, "LiveCacheInfo", "GetCacheInfo " + e);
            return null;
        }
    }

    public static void DelCacheInfo(Context ctx, LiveOO o)
    {
        prefs(ctx).edit().remove(key(o)).commit();
    }

    /** kind and model shown for a device, e.g. "NVR 306"; "" when nothing is known */
    public static String GetDeviceTypeName(LiveOO o)
    {
        if (o.isPelmetraLiteIPCFlag)
            return "IPC";
        String kind = o.IsNVR ? "NVR" : o.IsHybrid ? "HYBRID" : o.IsVideoServer ? "VIDEO SERVER" : o.IsIPCam ? "IPCAM" : o.IsDVR ? "DVR" : "";
        String model = "";
        for (int i = 0; o.WebServerID != 0 && i < AVC_WEB_SERVER_ARR1.length; i++)
        {
            if (AVC_WEB_SERVER_ARR1[i] == o.WebServerID)
            {
                model = AVC_WEB_SERVER_ARR0[i];
                break;
            }
        }
        return (kind + " " + (model.equals(kind) ? "" : model)).trim();
    }
}
