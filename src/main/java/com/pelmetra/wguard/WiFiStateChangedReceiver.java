/*
 * Watches Wi-Fi on/off broadcasts to update DeviceList's broadcast state, and offers static
 * helpers that ask ConnectivityManager whether mobile, Wi-Fi or any network is connected.
 * onReceive clears the broadcast device list when Wi-Fi turns off and, while DeviceList.RUNING is
 * set, raises DeviceList.WiFiEnableToBroadcast when it turns on. The three availability helpers
 * all funnel into isConnected with a type code.
 */
package com.pelmetra.wguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WiFiStateChangedReceiver extends BroadcastReceiver {
    String TAG = "WiFiStateChangedReceiver";
    protected void LOG(String s) {
        PelmetraLib.LOG(TypeDefine.LL.D, TAG, s);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int ww = -1;
            // "wifi_state" is the key of WifiManager.EXTRA_WIFI_STATE; the -1 default matches no
            // case and falls to default.
            ww = intent.getIntExtra("wifi_state", -1);
            // Only Wi-Fi state changes are handled; any other action is ignored even if it carries
            // this extra.
            if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                switch(ww) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        // WIFI正在被disable
                        LOG("WIFI is DISABLING.");
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        // WIFI is disable.
                        LOG("WIFI is DISABLED.");
                        if(DeviceList.mBroadcastDevice!=null)
                            DeviceList.mBroadcastDevice.clearBroadcastList();
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        LOG("WIFI is ENABLING.");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        LOG("WIFI is ENABLED.");
                        if(DeviceList.RUNING){
                            LOG("Wifi is now enabled Go broadcast device!");
                            // This receiver only ever sets this static DeviceList flag to true,
                            // never back to false.
                            DeviceList.WiFiEnableToBroadcast = true;
                        }
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        LOG("WIFI is UNKNOWN.");
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 判斷手機是否有可用網路 */
    public static boolean isMobileAvailable(Context c) {
        // 0 equals ConnectivityManager.TYPE_MOBILE, so only the mobile data network is checked.
        return isConnected(c, 0);
    }

    /** 判斷wifi連接是否可用 */
    public static boolean isWifiAvailable(Context c) {
        // 1 equals ConnectivityManager.TYPE_WIFI, so only the Wi-Fi network is checked.
        return isConnected(c, 1);
    }

    public static boolean isNetworkAvailable(Context c){
        // -1 matches neither TYPE_MOBILE nor TYPE_WIFI, so isConnected takes its any-network
        // branch.
        return isConnected(c, -1);
    }

    /**
     * Returns false for a null Context or a missing ConnectivityManager; types 0 and 1 query that
     * network type, and any other value returns true if at least one network reports connected.
     * With Wi-Fi connected and mobile off, type 1 and -1 give true and type 0 gives false.
     */
    public static boolean isConnected(Context c, int type) {
        boolean rel=false;
        if(c==null)
            return rel;
        ConnectivityManager connectivity = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
            return rel;
        if(type!=ConnectivityManager.TYPE_MOBILE && type!=ConnectivityManager.TYPE_WIFI) { //for any Type
            Network[] networks = connectivity.getAllNetworks();
            if(networks.length>0){
                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo netInfo = connectivity.getNetworkInfo(networks[i]);
                    if (netInfo.isConnected())
                        rel = true;
                }
            }
        }else if(type==ConnectivityManager.TYPE_WIFI) {  //for TYPE_WIFI
            NetworkInfo netWiFiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            rel = (netWiFiInfo!=null && netWiFiInfo.isConnected());
        }else if(type==ConnectivityManager.TYPE_MOBILE) { //for TYPE_MOBILE
            NetworkInfo netMobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            rel = (netMobileInfo!=null && netMobileInfo.isConnected());
        }
        return rel;
    }
}
