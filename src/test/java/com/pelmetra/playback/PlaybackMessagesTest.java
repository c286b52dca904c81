/*
 * Checks three failure paths, each ending in an alert whose message is a given string resource,
 * with the playback native library shadowed. alert() returns the newest alert dialog's message, or
 * null when there is no dialog or no message, so tests can poll it until something appears.
 */
package com.pelmetra.playback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import com.pelmetra.wguard.R;
import natives.ShadowPBJNILib;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 7: an empty month, a refused user level and a download without recordings each give their message. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPBJNILib.class)
public class PlaybackMessagesTest {
    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
    }

    @Test public void anEmptyMonthLeavesPlayAskingForADay() throws Exception {
        // The only recording is dated 2024-05-10, outside the month the calendar opens on, so no
        // record day is selected when Play is pressed.
        PlaybackCalendar cal = PlaybackCalendarTest.open(PbDevice.start("admin", "record 1 2024-05-10 08:00-12:30")).get();
        // The hidden loading animation shows the month fetch is over, so Play is pressed against
        // final data rather than during loading.
        PbDevice.waitFor(() -> cal.findViewById(R.id.ivCalendarLoadingAnim).getVisibility() == View.GONE);
        cal.findViewById(R.id.btnPlay).performClick();
        assertEquals(cal.getString(R.string.selPbCalDay), alert());
    }

    @Test public void aGuestIsRefusedTheRecordDays() throws Exception {
        // A viewer login is refused the record days, reported as an invalid user level.
        PlaybackCalendar cal = PlaybackCalendarTest.open(PbDevice.start("viewer", "record 1 today 00:00-23:59")).get();
        PbDevice.waitFor(() -> alert() != null);
        assertEquals(cal.getString(R.string.errInvalidUserLevel), alert());
    }

    @Test public void aRangeWithoutRecordingsFailsTheDownload() throws Exception {
        PlaybackDownload pd = PlaybackDownloadTest.search(PbDevice.start("admin", "record 1 today-1 11:00-12:00"));
        PbDevice.waitFor(() -> alert() != null);
        assertEquals(pd.getString(R.string.noRecData), alert());
        // After the failed search the replay button stays visible, so the download can be tried
        // again.
        assertEquals(View.VISIBLE, pd.findViewById(R.id.ivReplay).getVisibility());
        PlaybackDownloadTest.close(pd);
    }
}
