package com.pelmetra.wguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Unregisters this phone's push token for one device (by MAC) at the push server; the request
 * runs on its own thread as a side effect of construction.
 */
public class Push_Remove {
    public Push_Remove(final Context ctx, final String mac, final String registerId, final boolean showToast, final String host) {
        new Thread(new Runnable() {
            public void run() {
                String r = PelmetraLib.GetHttpsResponse("https://" + host + "/cgi-bin/push.cgi?action=remove&token_id="
                        + registerId + "&mac=" + mac);
                PelmetraLib.LOG(TypeDefine.LL.I, "Push_Remove", "mac=" + mac + " result=" + r);
                if (showToast && (r == null || PelmetraLib.isErrNoToast(r)))
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() { PelmetraLib.showToast(ctx, R.string.push_server_disconn); }
                    });
            }
        }).start();
    }
}
