// Stand-in for the platform's push messaging service on the phone: hands the app a token (stored where the app reads
// its push registration) and delivers the push server's new events to the app's push receiver as the platform does,
// a com.google.android.c2dm.intent.RECEIVE broadcast with the event's fields (mac, ch, time, event, title).
// A run sends an event with
// curl 'http://127.0.0.1:<cloud port>/cgi-bin/push.cgi?action=push&mac=<MAC>&ch=1&time=2025/01/02%2003:04:05'.
package cloud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.wguard.PelmetraLib;
import java.util.UUID;

public class PushDelivery {
    /** Gives the app a push token and registers it with the push server. */
    public static String register(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("EAGLEEYES_LITE_PREF", 0);
        String token = sp.getString("PELMETRA_FCM_TOKEN", null);
        if (token == null)
            sp.edit().putString("PELMETRA_FCM_TOKEN", token = "FCM" + UUID.randomUUID().toString().replace("-", "")).commit();
        EagleEyes.updatePref(ctx);
        PelmetraLib.GetHttpsResponse("https://sms.vendor.example/cgi-bin/push.cgi?action=register&token_id=" + token);
        return token;
    }

    /** Delivers the events the push server logged for the token since the last call; returns how many. */
    public static int deliver(Context ctx, int known) {
        String log = PelmetraLib.GetHttpsResponse("https://sms.vendor.example/cgi-bin/push.cgi?action=log&token_id="
                + PelmetraLib.GetPushTokenId(ctx));
        int n = log == null ? known : log.split("\nlog\\.").length - 1;
        for (int i = n - known + 1; i >= 2; i--) {  // the log lists the newest first: each new event, oldest first
            String e = log.split("\n")[i];
            notify(ctx, e.substring(e.indexOf('=') + 1).split("&", -1));
        }
        return n;
    }

    /** Polls the push server every 2 s while the run lasts. */
    public static void watch(final Context ctx) {
        Thread t = new Thread(() -> {
            int n = deliver(ctx, Integer.MAX_VALUE);
            while (true) {
                try { Thread.sleep(2000); } catch (InterruptedException e) { return; }
                n = deliver(ctx, n);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    static void notify(Context ctx, String[] event) {
        ctx.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(ctx.getPackageName()).putExtra("mac", event[0])
                .putExtra("ch", event[1]).putExtra("time", event[2]).putExtra("event", event[3]).putExtra("title", event[4]));
    }
}
