/*
 * Both tests run with the RTSP library shadowed. The first plays over CGI: Play in the calendar
 * starts PlaybackCgi for a result, the player shows the chosen time, and Go Live sets toLiveFlag,
 * so a RESULT_OK makes the calendar start LiveViewMobile and finish. The second marks an earlier
 * RTSP session as not yet logged out. Play then first starts PlaybackCgiLoading, which waits for
 * PBRtspLib.LogOutOkFlag and then hands over to PlaybackCgi while forwarding the result. The new
 * session keeps the flag false until its player closes.
 */
package com.pelmetra.playback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.LiveViewMobile;
import com.pelmetra.wguard.R;
import natives.ShadowPBRtspLib;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import push.plus.pelmetra.com.PBRtspLib;

/** Job 3: Play in the calendar plays the chosen channels from the chosen time, and its result may ask for live view. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPBRtspLib.class)
public class PlaybackCgiTest {
    @Test public void playsOverCgiFromTheChosenTimeThenGoesLive() throws Exception {
        PlaybackCalendar cal = PlaybackCalendarTest.open(PbDevice.start("admin", "record 1 today 00:00-23:59", "record 2 today 00:00-23:59")).get();
        // Play is only usable once the timeline has data at the selected time.
        PbDevice.waitFor(cal::isCurrentTimeHasData);
        cal.findViewById(R.id.btnPlay).performClick();
        Intent play = shadowOf(cal).getNextStartedActivityForResult().intent;
        assertEquals(PlaybackCgi.class.getName(), play.getComponent().getClassName());
        PlaybackCgi pc = Robolectric.buildActivity(PlaybackCgi.class, play).setup().get();
        TextView time = pc.findViewById(R.id.tvPlaybackTime);
        // Playback has started once the time view shows the same time string the calendar
        // selected.
        PbDevice.waitFor(() -> time.getText().toString().equals(cal.getCurrentSelectTimeStr()));
        pc.findViewById(R.id.btnPBGoLive).performClick();
        assertTrue(PlaybackCalendar.toLiveFlag);
        // The player's result is delivered to the calendar by hand.
        shadowOf(cal).receiveResult(play, Activity.RESULT_OK, null);
        assertEquals(LiveViewMobile.class.getName(), shadowOf(cal).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cal.isFinishing());
    }

    @Test public void anOpenRtspSessionIsAwaitedBeforeTheRtspPlayer() throws Exception {
        LiveOO o = PbDevice.start("admin", "record 1 today 00:00-23:59", "record 2 today 00:00-23:59");
        o.IsSupportRtspPlayback = true;
        PlaybackCalendar.rtspPbCutPanel = 41;
        PlaybackCalendar cal = PlaybackCalendarTest.open(o).get();
        PbDevice.waitFor(cal::isCurrentTimeHasData);
        // An earlier session that has not logged out yet, which PlaybackCgiLoading has to wait
        // for.
        PBRtspLib.LogOutOkFlag = false;
        // Cleared only after the calendar is open, so it loads its timeline as in the first test
        // while Play takes the RTSP route.
        PlaybackCalendar.IsCGIPB = false;
        cal.findViewById(R.id.btnPlay).performClick();
        Intent wait = shadowOf(cal).getNextStartedActivityForResult().intent;
        assertEquals(PlaybackCgiLoading.class.getName(), wait.getComponent().getClassName());
        ActivityController<PlaybackCgiLoading> loading = Robolectric.buildActivity(PlaybackCgiLoading.class, wait).setup();
        // Set true only after the loading screen is built, so that screen sees the flag change
        // while it waits.
        PBRtspLib.LogOutOkFlag = true;
        PbDevice.waitFor(() -> loading.get().isFinishing());
        Intent play = shadowOf(loading.get()).getNextStartedActivity();
        assertEquals(PlaybackCgi.class.getName(), play.getComponent().getClassName());
        // The forward flag lets the player's result reach the calendar directly.
        assertTrue((play.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        ActivityController<PlaybackCgi> rtsp = Robolectric.buildActivity(PlaybackCgi.class, play).setup();
        TextView time = rtsp.get().findViewById(R.id.tvPlaybackTime);
        PbDevice.waitFor(() -> time.getText().toString().equals(cal.getCurrentSelectTimeStr()));
        // The player's open session keeps the flag false.
        assertFalse(PBRtspLib.LogOutOkFlag);
        rtsp.get().finish();
        // Logout runs on its own thread, so the test polls until it sets the flag.
        PbDevice.waitFor(() -> PBRtspLib.LogOutOkFlag);
    }
}
