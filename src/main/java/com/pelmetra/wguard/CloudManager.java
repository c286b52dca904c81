package com.pelmetra.wguard;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The cloud ("EaZy") devices of the logged-in account: built from the address-book reply
 * (item.<uuid>=<type>&<name>&... lines) or, without one, from the reply kept in the preferences.
 * Local settings of each device (push flags, stream, folder) live in the cloud device records.
 */
public class CloudManager {
    public static final String PREF_NAME = "EAGLEEYES_LITE_PREF";
    public static final String KEY_LIST = "PELMETRA_CLOUD_DEV_BY_ALDEN";
    public static final String KEY_BOOK = "PELMETRA_CLOUD_ADDRESS_BOOK";
    public static final String REC = "###ALDEN###", FLD = "@@@ALDEN@@@";

    public int Count = 0;
    public CloudOO[] co = new CloudOO[0];
    private final Context mContext;
    private final SharedPreferences settings;

    public CloudManager(Context ctx) {
        mContext = ctx;
        settings = ctx.getSharedPreferences(PREF_NAME, 0);
    }

    /** Loads the cloud devices from a sync reply (kept for later) or, when null, from the kept reply; true if there are any. */
    public boolean SetCloudInfo(String reply) {
        if (reply == null)
            reply = settings.getString(KEY_BOOK, "");
        String[] recs = settings.getString(KEY_LIST, "").split(REC);
        ArrayList<CloudOO> list = new ArrayList<CloudOO>();
        StringBuilder book = new StringBuilder("0\nOK\n"), newRecs = new StringBuilder();
        for (String line : reply.split("\n")) {
            int eq = line.indexOf('=');
            if (!line.startsWith("item.") || eq < 0)
                continue;
            String[] f = line.substring(eq + 1).split("&", -1);
            if (f.length < 19 || f[0].equals("d"))
                continue;
            CloudOO c = new CloudOO();
            c.uuid = line.substring(5, eq);
            c.IsBuddy = f[0].equals("b");
            c.device_name = f[1]; c.username = f[2]; c.password = f[3]; c.URL = f[4]; c.Port = f[5];
            c.mac_address = f[6]; c.web_server_id = f[7]; c.audio_channel = f[8].equals("") ? "0" : f[8];
            c.quality = f[9]; c.resolution = f[10]; c.high_resolution = f[10]; c.device_type = f[11];
            c.natt_server = f[12]; c.buddy_can_conn = f[13]; c.buddy_count = f[14]; c.connct_time_each = f[15];
            c.buddy_can_connect_single = f[16]; c.user_level = f[17]; c.device_id = f[18];
            String type = c.device_type.toUpperCase();
            c.IsNVR = type.contains("NVR");
            c.IsDVR = c.IsNVR || type.contains("DVR") || type.contains("HYBRID");
            c.orderid = list.size() + 1;
            String[] r = findRecord(recs, c.uuid);
            if (r != null) {
                // local settings kept from earlier: push flags, stream, net-independent, folder
                c.push_on = r[6];
                String[] res = r[8].split("&");
                c.high_resolution = res[0];
                c.SubStreamResolution = res.length > 1 ? res[1] : "";
                c.push_status = r[11];
                c.dvr_net_indep = r[15];
                c.folder_path = r[16];
                c.history_time = r.length > 17 ? r[17] : "";
            }
            list.add(c);
            book.append(line).append('\n');
            newRecs.append(toRecord(c, r));
        }
        co = list.toArray(new CloudOO[0]);
        Count = co.length;
        settings.edit().putString(KEY_BOOK, book.toString()).putString(KEY_LIST, newRecs.toString()).commit();
        return Count > 0;
    }

    private static String[] findRecord(String[] recs, String uuid) {
        for (int i = 1; i < recs.length; i++) {
            String[] r = recs[i].split(FLD, -1);
            if (r.length > 16 && r[12].equals(uuid))
                return r;
        }
        return null;
    }

    /** A cloud device record: the field order DeviceDetail.CloudSaveDevice writes. */
    private static String toRecord(CloudOO c, String[] old) {
        boolean audio = (Integer.parseInt(c.audio_channel) & 0x100) > 0;
        String[] r = {c.device_name, c.username, c.password, c.URL, c.Port, c.mac_address, c.push_on, "" + audio,
                c.high_resolution + "&" + c.SubStreamResolution, c.quality, old != null ? old[10] : "true", c.push_status, c.uuid, c.user_level,
                c.device_id, c.dvr_net_indep, c.folder_path, c.history_time};
        StringBuilder sb = new StringBuilder(REC);
        for (int i = 0; i < r.length; i++)
            sb.append(i > 0 ? FLD : "").append(r[i]);
        return sb.toString();
    }

    /** Drops a device deleted from the account from this list and from the kept reply and records. */
    public void RemoveCloudItem(String uuid) {
        ArrayList<CloudOO> list = new ArrayList<CloudOO>();
        for (CloudOO c : co)
            if (!c.uuid.equals(uuid)) {
                c.orderid = list.size() + 1;
                list.add(c);
            }
        co = list.toArray(new CloudOO[0]);
        Count = co.length;
        StringBuilder book = new StringBuilder(), recs = new StringBuilder();
        for (String line : settings.getString(KEY_BOOK, "").split("\n"))
            if (!line.startsWith("item." + uuid + "="))
                book.append(line).append('\n');
        String[] r = settings.getString(KEY_LIST, "").split(REC);
        for (int i = 1; i < r.length; i++) {
            String[] f = r[i].split(FLD, -1);
            if (f.length <= 12 || !f[12].equals(uuid))
                recs.append(REC).append(r[i]);
        }
        settings.edit().putString(KEY_BOOK, book.toString()).putString(KEY_LIST, recs.toString()).commit();
    }

    /** List icon of a cloud device by its type. */
    public static int GetEzDeviceTypeImage(CloudOO c) {
        if (c == null)
            return R.drawable.type_unknown;
        if (c.IsNVR)
            return R.drawable.type_nvr;
        return c.IsDVR ? R.drawable.type_dvr : R.drawable.type_ipcam;
    }

    /** Forgets the cloud devices of the account (logout). */
    public static void ResetCloudPref(Context ctx) {
        ctx.getSharedPreferences(PREF_NAME, 0).edit().remove(KEY_BOOK).remove(KEY_LIST).commit();
    }
}
