/*
 * Starts device.Recorder on a free local port and sets MobileAdvance's static device record to
 * reach it with admin:4dmin Basic credentials before building the activity. The main looper is
 * then idled for up to about 5 seconds (100 rounds of 50 ms) until the list has rows.
 */
package com.pelmetra.wguard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import java.net.ServerSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The advanced settings that the live view opens list the device's settings (recorder stand-in). */
@RunWith(RobolectricTestRunner.class)
public class MobileAdvanceTest {
    @Test public void theDevicesSettingsAreListed() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        device.Recorder.main(new String[] {"" + port, "stubs/device/recorder.txt"});
        LiveOO o = new LiveOO();
        o.URI = "127.0.0.1:" + port;
        o.LoginAuth = Base64Coder.encodeString("admin:4dmin");
        MobileAdvance.o = o;
        MobileAdvance m = Robolectric.buildActivity(MobileAdvance.class).setup().get();
        ListView lv = (ListView) m.findViewById(R.id.lvList);
        for (int i = 0; i < 100 && lv.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(lv.getCount() > 0);
        boolean guard = false;
        for (int i = 0; i < lv.getCount(); i++)
            guard |= lv.getItemAtPosition(i).equals("Notification.Guard=OFF");
        assertTrue(guard);
    }
}
