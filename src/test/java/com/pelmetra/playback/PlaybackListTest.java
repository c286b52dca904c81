/*
 * Follows the list button from the calendar to PlaybackList and on into PlaybackDownload. Two
 * recordings on channels 1 and 2 must appear newest first, each row giving date, start, end and
 * channel. Choosing a row sets PlaybackDownload's static start time and channel before it opens.
 * The last part builds PlaybackList without an intent after setting its static strResult, and
 * checks that it still fills two rows.
 */
package com.pelmetra.playback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import com.pelmetra.wguard.PlaybackList;
import com.pelmetra.wguard.R;
import java.text.SimpleDateFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the calendar's list button opens the month's recordings, newest first, and an entry opens PlaybackDownload. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackListTest {
    @Test public void listsTheRecordingsAndPlaysOne() throws Exception {
        PlaybackCalendar cal = PlaybackCalendarTest.open(PbDevice.start("admin", "record 1 today 08:00-09:00", "record 2 today 10:00-10:30")).get();
        cal.findViewById(R.id.ivPlaybackList).performClick();
        // The calendar finishes itself when it hands over to the list.
        assertTrue(cal.isFinishing());
        Intent i = shadowOf(cal).getNextStartedActivity();
        assertEquals(PlaybackList.class.getName(), i.getComponent().getClassName());
        PlaybackList list = Robolectric.buildActivity(PlaybackList.class, i).setup().get();
        ListView lv = list.findViewById(R.id.lvPbList);
        PbDevice.waitFor(() -> lv.getCount() == 2);
        String today = new SimpleDateFormat("yyyy/MM/dd").format(PbDevice.opening().getTime());
        // A 10:00-10:30 recording ends at 10:29:59, the last second before its end minute.
        assertEquals(today + " 10:00:00 ~ 10:29:59   CH2", lv.getItemAtPosition(0));
        assertEquals(today + " 08:00:00 ~ 08:59:59   CH1", lv.getItemAtPosition(1));
        // Position 1 is the older 08:00 recording on channel 1, so its start time and channel are
        // what PlaybackDownload must receive.
        shadowOf(lv).performItemClick(1);
        assertEquals(PlaybackDownload.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(today + " 08:00:00", PlaybackDownload.StartTime);
        assertEquals(1, PlaybackDownload.VideoChannel);
        PlaybackList.strResult = "0\nOK\n";   // an old DVR's list, opened from the device list: asks the device
        ListView old = Robolectric.buildActivity(PlaybackList.class).setup().get().findViewById(R.id.lvPbList);
        PbDevice.waitFor(() -> old.getCount() == 2);
    }
}
