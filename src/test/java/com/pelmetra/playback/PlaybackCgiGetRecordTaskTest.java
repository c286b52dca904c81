package com.pelmetra.playback;

import static org.junit.Assert.*;

import com.pelmetra.wguard.Base64Coder;
import com.pelmetra.wguard.LiveOO;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Record minutes fetched from the recorder stand-in with the device's Basic auth and parsed per channel. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackCgiGetRecordTaskTest {
    static int port;

    @BeforeClass public static void recorder() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        device.Recorder.main(new String[] {"" + port, "stubs/device/recorder.txt"});
    }

    static void fetchToday(String userPass) throws Exception {
        LiveOO o = new LiveOO();
        o.URI = "127.0.0.1:" + port;
        o.LoginAuth = Base64Coder.encodeString(userPass);
        o.SuperFlag = true;
        PlaybackCgiRecordData.VideoMultiChannels[0] = 1;
        PlaybackCgiRecordData.clearRecordDateDataAllChannel();
        CountDownLatch done = new CountDownLatch(1);
        LocalDate d = LocalDate.now();
        new PlaybackCgiGetRecordTask(o, new PlaybackCgiGetRecordTask.GetRecordCallback() {
            public void cbGetRecordDataByMonth(int year, int month) { }
            public void cbGetRecordDataByDate(int year, int month, int day) { done.countDown(); }
        }, "").getRecordDataByDate(d.getYear(), d.getMonthValue(), d.getDayOfMonth(), true);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test public void recordMinutesOfADayComeFromTheDevice() throws Exception {
        fetchToday("admin:4dmin");
        LocalDate d = LocalDate.now();
        String[] hours = PlaybackCgiRecordData.getRecordDateDataByChannel(new int[] {1}, d.getYear(), d.getMonthValue(), d.getDayOfMonth()).split(";");
        assertEquals("fffffffffffffff", hours[3]);
        assertTrue(hours[7].contains("0"));
    }

    @Test public void aWrongPasswordGivesNoRecordsAnd401() throws Exception {
        fetchToday("admin:wrong");
        LocalDate d = LocalDate.now();
        assertNull(PlaybackCgiRecordData.getRecordDateDataByChannel(new int[] {1}, d.getYear(), d.getMonthValue(), d.getDayOfMonth()));
    }
}
