/*
 * Exercises PlaybackCgiRecordData and the calendar's minute logic directly, without the screens.
 * fetch() starts a device with two channels of recordings and events in May 2024 and resets the
 * static channel count, chosen channels and cached record data. It then runs one
 * PlaybackCgiGetRecordTask for the month or for 2024-05-10, blocking until the callback fires. The
 * tests read back the cached month days, the minute flags merged for the chosen channels, and the
 * event string built from the filter.
 */
package com.pelmetra.playback;

import static org.junit.Assert.*;

import com.pelmetra.wguard.LiveOO;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the playback jobs rest on: record days and minutes merged across channels, event minutes, the timeline's data checks. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRulesTest {
    /**
     * Channel 1 records 08:00-08:30 and channel 2 08:20-09:00 on the 10th, so their union is
     * 08:00-09:00; only channel 2 records on the 20th.
     */
    static final String[] STATE = {"record 1 2024-05-10 08:00-08:30", "record 2 2024-05-10 08:20-09:00", "record 2 2024-05-20 10:00-11:00",
            "event 1 2024-05-10 08:15-08:17 MOTION", "event 2 2024-05-10 08:40-08:41 ALARM"};

    static void fetch(String event, boolean month) throws Exception {
        LiveOO o = PbDevice.start("admin", STATE);
        // These statics are shared by every test, so they are reset before each fetch to drop
        // channel choices and cached days left by an earlier one.
        PlaybackCgiRecordData.VIDEO_CHANNEL_NUM = 2;
        PlaybackCgiRecordData.VideoMultiChannels = new int[] {1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        PlaybackCgiRecordData.clearRecordMonthDataAllChannel();
        PlaybackCgiRecordData.clearRecordDateDataAllChannel();
        CountDownLatch done = new CountDownLatch(1);
        PlaybackCgiGetRecordTask task = new PlaybackCgiGetRecordTask(o, new PlaybackCgiGetRecordTask.GetRecordCallback() {
            public void cbGetRecordDataByMonth(int year, int month) { done.countDown(); }
            public void cbGetRecordDataByDate(int year, int month, int day) { done.countDown(); }
        }, event);
        if (month) task.getRecordDataByMonth(2024, 5, true);
        else task.getRecordDataByDate(2024, 5, 10, true);
        // Either callback releases the latch; a fetch that never reports fails after 10 seconds
        // instead of hanging the run.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test public void recordDaysArePerChannelAndJoinedForTheChosenOnes() throws Exception {
        fetch("", true);
        assertArrayEquals(new int[] {10}, PlaybackCgiRecordData.getRecordMonthDataByChannels(new int[] {1}, 2024, 5));
        int[] both = PlaybackCgiRecordData.getRecordMonthDataByChannels(new int[] {1, 2}, 2024, 5);
        Arrays.sort(both);
        assertArrayEquals(new int[] {10, 20}, both);
    }

    @Test public void recordMinutesOfTheChosenChannelsAreMerged() throws Exception {
        fetch("", false);
        boolean[] one = PlaybackCalendarBase.recordMinutes(PlaybackCgiRecordData.getRecordDateDataByChannel(new int[] {1}, 2024, 5, 10));
        boolean[] both = PlaybackCalendarBase.recordMinutes(PlaybackCgiRecordData.getRecordDateDataByChannel(new int[] {1, 2}, 2024, 5, 10));
        // Minutes count from midnight: 480 is 08:00 and 509 is 08:29. Channel 1's 08:00-08:30
        // therefore covers 480..509, and its end minute 510 is not marked.
        assertTrue(one[480] && one[509] && !one[510] && !one[479]);
        // With both channels the overlapping ranges merge into 480..539, 08:00 through 08:59.
        assertTrue(both[480] && both[539] && !both[540]);
        // With an empty filter no event string is built for the day.
        assertNull(PlaybackCgiRecordData.getEventDateData(2024, 5, 10));
    }

    @Test public void eventMinutesOfTheFilterAreMarked() throws Exception {
        fetch("MOTION,ALARM", false);
        String events = PlaybackCgiRecordData.getEventDateData(2024, 5, 10);
        // Indices 494..497 are 08:14 to 08:17; 0110 marks 08:15 and 08:16 of the motion event.
        assertEquals("0110", events.substring(494, 498));
        // Indices 519..521 are 08:39 to 08:41; only 08:40 of the alarm event is marked.
        assertEquals("010", events.substring(519, 522));
        // Exactly three marked minutes in the whole day prove nothing outside the two events is
        // set.
        assertEquals(3, events.chars().filter(c -> c == '1').count());
    }

    @Test public void theTimelineHasDataOnlyWithinTheRecordedMinutes() throws Exception {
        PlaybackCalendar cal = PlaybackCalendarTest.open(PbDevice.start("admin")).get();
        Calendar t = Calendar.getInstance();
        t.set(2023, 2, 10, 10, 0, 0);               // not fetch()'s month: the calendar's own fetches of this day's month may land late
        t.set(Calendar.MILLISECOND, 0);
        cal.moveToTime(t.getTimeInMillis());
        cal.addRecoedDataByString(2023, 3, 10, "0".repeat(150) + "3"); // minutes 600 and 601
        assertTrue(cal.isCurrentTimeHasData());
        // 119 seconds after 10:00 is still minute 601; at 120 seconds the time reaches minute 602,
        // which has no data.
        cal.moveToTime(t.getTimeInMillis() + 119000);
        assertTrue(cal.isCurrentTimeHasData());
        cal.moveToTime(t.getTimeInMillis() + 120000);
        assertFalse(cal.isCurrentTimeHasData());
        assertFalse(cal.isScalePanelAvailable());
    }
}
