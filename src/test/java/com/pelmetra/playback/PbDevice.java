package com.pelmetra.playback;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.pelmetra.wguard.Base64Coder;
import com.pelmetra.wguard.LiveOO;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

/** The recorder stand-in with the given recordings, and a device that points at it, for the playback tests. */
class PbDevice {
    static LiveOO start(String user, String... state) throws Exception {
        List<String> lines = new ArrayList<>(Arrays.asList("device kind=NVR model=NR-0400 mac=00:1A:2B:3C:4D:5E firmware=2.1.0 builddate=20230615 audio=1 newfirmware=",
                "user admin 4dmin SUPERVISOR", "user viewer view1 GUEST", "channel 1 HD720P - Front door", "channel 2 VGA - Parking"));
        LocalDate day = opening().getTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        for (String line : state)   // "today" and "today-<n>" count from the day the calendar opens on
            lines.add(Pattern.compile("today(-(\\d+))?").matcher(line).replaceAll(m -> "" + day.minusDays(m.group(2) == null ? 0 : Integer.parseInt(m.group(2)))));
        File f = File.createTempFile("recorder", ".txt");
        Files.write(f.toPath(), lines);
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        device.Recorder.main(new String[] {"" + port, f.getPath()});
        LiveOO o = new LiveOO();
        o.Title = "NVR";
        o.IP = "127.0.0.1";
        o.Port = "" + port;
        o.URI = "127.0.0.1:" + port;
        o.Username = user;
        o.Password = user.equals("admin") ? "4dmin" : "view1";
        o.LoginAuth = Base64Coder.encodeString(o.Username + ":" + o.Password);
        o.SuperFlag = user.equals("admin");
        o.VideoChNum = 2;
        o.uniqueId = "pb" + port;
        return o;
    }

    /** The time the calendar opens on: ten minutes before now (PlaybackCalendar's DEFAULT_SUB_TIME_MS), so the day before just after midnight. */
    static Calendar opening() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -10);
        return c;
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return;
        }
        fail("timed out");
    }
}
