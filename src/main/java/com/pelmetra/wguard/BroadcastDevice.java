package com.pelmetra.wguard;

import com.pelmetra.widget.IpScanner;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app-wide LAN search (DeviceList.mBroadcastDevice): startScan() runs IpScanner's two probes
 * and keeps what answered, so the login tries can reach a device by the MAC address it reported.
 */
public class BroadcastDevice extends IpScanner
{
    public BroadcastDevice()
    {
        mSearchMap = new HashMap<>();
        setOnScanListener(new OnScanListener()
        {
            @Override
            public void scan(HashMap<String, DeviceSearchOO> map)
            {
                PelmetraLib.LOG(LL.D, TAG, "broadcast found " + map.size());
            }
        });
    }

    public boolean isBroadcasting()
    {
        return isPelmetraBroadcasting();
    }

    /** {"action":"mac","value":MAC}: the device that reported this MAC in the last search, or null */
    public DeviceSearchOO getDeviceInfo(JSONObject query)
    {
        try
        {
            if (query.getString("action").equals("mac"))
            {
                String mac = query.getString("value");
                for (DeviceSearchOO d : new ArrayList<>(mSearchMap.values()))
                {
                    if (mac.equalsIgnoreCase(d.bMAC))
                        return d;
                }
            }
        }
        catch (Exception e)
        {
            PelmetraLib.LOG(LL.E, TAG, "getDeviceInfo " + e);
        }
        return null;
    }

    /** forgets the last search (the network changed) */
    public void clearBroadcastList()
    {
        mSearchMap = new HashMap<>();
    }
}
