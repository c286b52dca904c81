/*
 * search() steps PlaybackSearch through a 20-second range on channel 1 the day before the opening
 * day and builds the PlaybackDownload it starts. close() finishes a player and waits until its
 * library is released. The first test checks three things: playback runs while one .avc file is
 * downloaded, pause freezes the time display, and play resumes it. The second runs in tablet mode,
 * where PlaybackHd asks PlaybackSearch for a range and then itself starts PlaybackDownload with
 * the channel and start time the search showed.
 */
package com.pelmetra.playback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import com.pelmetra.wguard.DeviceList;
import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.PlaybackHd;
import com.pelmetra.wguard.PlaybackSearch;
import com.pelmetra.wguard.R;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import natives.ShadowPBJNILib;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 5: a range chosen in PlaybackSearch (on a tablet through PlaybackHd) downloads into an .avc file while it plays. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPBJNILib.class)
public class PlaybackDownloadTest {
    /** Yesterday 10:00:00 to 10:00:20 on channel 1, as PlaybackSearch starts it. */
    static PlaybackDownload search(LiveOO o) {
        // Reports external storage as mounted before the search screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Counts from the calendar's opening day, the same base PbDevice uses for "today-1". At
        // 00:05, for example, opening is 23:55 on the previous day, so both the recording and this
        // range fall on the day before that.
        Calendar c = PbDevice.opening();
        c.add(Calendar.DATE, -1);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        PlaybackSearch.o = o;
        // Same yyyy/MM/dd HH:mm:ss form that the playback libraries take.
        PlaybackSearch.StartTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(c.getTime());
        PlaybackSearch.VideoChannel = 1;
        PlaybackSearch search = Robolectric.buildActivity(PlaybackSearch.class).setup().get();
        ((TextView) search.findViewById(R.id.tvEndTime)).setText("10:00:20");
        search.findViewById(R.id.btnPlay).performClick();
        Intent i = shadowOf(search).getNextStartedActivity();
        assertEquals(PlaybackDownload.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(PlaybackDownload.class, i).setup().get();
    }

    /** Closes the player and waits until its library is released, as the next one waits for. */
    static void close(PlaybackDownload pd) throws Exception {
        pd.finish();
        // The next player waits for this static flag, so tests that run in sequence do not
        // overlap.
        PbDevice.waitFor(() -> PlaybackDownload.PbLibReleased);
    }

    @Test public void downloadsWhilePlayingAndPauses() throws Exception {
        PlaybackDownload pd = search(PbDevice.start("admin", "record 1 today-1 00:00-23:59"));
        TextView time = pd.findViewById(R.id.tvPlaybackTime), percent = pd.findViewById(R.id.tvDownPercent);
        String start = PlaybackDownload.StartTime;
        // The time display moving away from the start shows that frames are arriving.
        PbDevice.waitFor(() -> !time.getText().toString().equals(start));
        // The download is finished once the event button is visible and the percent text is
        // reduced to a single space.
        PbDevice.waitFor(() -> pd.findViewById(R.id.ivEvEnableBtn).getVisibility() == View.VISIBLE && percent.getText().toString().equals(" "));
        // The download folder is keyed by the player's SelectedIndex.
        File[] avc = new File(PelmetraLib.getFolderPath(pd, "action=backup&uniqueId=" + PlaybackDownload.SelectedIndex)).listFiles((d, n) -> n.endsWith(".avc"));
        assertEquals(1, avc.length);
        // For the 10:00:00 start, the test expects the name to carry 095957.
        assertTrue(avc[0].getName().endsWith("_095957_1_00.avc"));
        pd.findViewById(R.id.ivPbViewPause).performClick();
        assertEquals(View.VISIBLE, pd.findViewById(R.id.ivPbViewPlay).getVisibility());
        Thread.sleep(500);
        // The sleep and idle let any frame already sent before the pause be shown before the
        // paused time is read.
        PbDevice.waitFor(() -> true);   // a frame already on its way when paused is still shown
        String paused = time.getText().toString();
        Thread.sleep(1500);
        PbDevice.waitFor(() -> true);
        // After another 1.5 seconds with the looper run, the time must still be the same.
        assertEquals(paused, time.getText().toString());
        pd.findViewById(R.id.ivPbViewPlay).performClick();
        // Pressing play again must move the time display on.
        PbDevice.waitFor(() -> !time.getText().toString().equals(paused));
        close(pd);
    }

    @Test public void onATabletTheSearchResultIsPlayed() throws Exception {
        LiveOO o = PbDevice.start("admin", "record 2 today-1 00:00-23:59");
        // Static, and reset in finally so the other tests run in phone mode.
        DeviceList.HD_MODE = true;
        try {
            // as DeviceList.GotoPlaybackTimerbar starts it in HD
            PelmetraLib.setLiveOO(o);
            PlaybackHd.fromPushLog = false;
            PlaybackHd.VideoChannel = 2;
            PlaybackHd hd = Robolectric.buildActivity(PlaybackHd.class).setup().get();
            // In HD, PlaybackHd opens PlaybackSearch for a result as soon as it starts.
            ShadowActivity.IntentForResult ask = shadowOf(hd).getNextStartedActivityForResult();
            PlaybackSearch search = Robolectric.buildActivity(PlaybackSearch.class, ask.intent).setup().get();
            search.findViewById(R.id.btnPlay).performClick();
            // In HD, Play finishes the search with a result instead of starting a player.
            assertTrue(search.isFinishing());
            // The search's result intent is handed to PlaybackHd by hand.
            shadowOf(hd).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
            Intent play = shadowOf(hd).getNextStartedActivityForResult().intent;
            assertEquals(PlaybackDownload.class.getName(), play.getComponent().getClassName());
            assertEquals(2, PlaybackDownload.VideoChannel);
            // The start time must equal the search's date and time texts joined by one space.
            assertEquals(((TextView) search.findViewById(R.id.tvStartDate)).getText() + " " + ((TextView) search.findViewById(R.id.tvStartTime)).getText(),
                    PlaybackDownload.StartTime);
        } finally {
            DeviceList.HD_MODE = false;
        }
    }
}
