/*
 * Starts the local recorder from PbDevice with channel 1 recorded all day on the opening day and
 * channel 2 recorded for one hour forty days earlier. It then opens PlaybackCalendar on channel 1
 * and checks three things: the opening day is marked, a neighbouring day is not, and the Play
 * button's alpha follows whether the timeline has data.
 */
package com.pelmetra.playback;

import static org.junit.Assert.*;

import android.widget.Button;
import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.R;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the calendar marks the recorder's recorded days, and Play follows the timeline's data. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackCalendarTest {
    static ActivityController<PlaybackCalendar> open(LiveOO o) {
        // as DeviceList.GotoPlaybackTimerbar starts it
        PlaybackCalendar.o = o;
        PlaybackCalendar.VideoChannel = 1;
        PlaybackCalendar.SelectedIndex = 0;
        PlaybackCalendar.IsCGIPB = true;
        PlaybackCalendar.rtspPbCutBase = 4;
        return Robolectric.buildActivity(PlaybackCalendar.class).setup();
    }

    @Test public void marksRecordedDaysAndEnablesPlayWhereTheTimelineHasData() throws Exception {
        PlaybackCalendar cal = open(PbDevice.start("admin", "record 1 today 00:00-23:59", "record 2 today-40 10:00-11:00")).get();
        Calendar today = PbDevice.opening(), other = PbDevice.opening();
        // Takes the day before, or the day after when the opening day is the 1st, so both days
        // fall in the same month. An opening day of the 15th gives the 14th, and the 1st gives the
        // 2nd.
        other.add(Calendar.DATE, today.get(Calendar.DATE) > 1 ? -1 : 1);
        // Marks and timeline data arrive through the main looper, so the test polls.
        PbDevice.waitFor(() -> cal.caldroidFragment.isSelectedDate(today.getTime()) && cal.isCurrentTimeHasData());
        assertFalse(cal.caldroidFragment.isSelectedDate(other.getTime()));
        Button play = cal.findViewById(R.id.btnPlay);
        assertEquals(1f, play.getAlpha(), 0);
        // The other day has no channel 1 recordings, so the timeline there has no data.
        cal.moveToTime(other.getTimeInMillis());
        PbDevice.waitFor(() -> !cal.isScalePanelAvailable());
        // 0.3 is the dimmed look, compared with the full 1 while data is present.
        assertEquals(0.3f, play.getAlpha(), 0.01);
    }
}
