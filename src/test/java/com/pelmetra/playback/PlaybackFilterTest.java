/*
 * Checks that both playback filters feed back into the calendar's record data. The channel test
 * first waits until channel 1's month data is loaded and today is not marked. It then swaps to
 * channel 2 in ChannelSelectDialog and waits for today to become a selected date. The event test
 * round-trips PlaybackSelectEvent: the calendar starts it with an empty filter, and the MOTION
 * toggle comes back as the result. That result is stored in preferences, and the day's event
 * string then gets MOTION minutes. find() is a depth-first view search used to reach dialog
 * widgets.
 */
package com.pelmetra.playback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.ToggleButton;
import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.PlaybackSelectEvent;
import com.pelmetra.wguard.R;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: the channels chosen in ChannelSelectDialog and the event filter of PlaybackSelectEvent reload the calendar. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackFilterTest {
    @Test public void chosenChannelsReloadTheMonth() throws Exception {
        PlaybackCalendar cal = PlaybackCalendarTest.open(PbDevice.start("admin", "record 2 today 08:00-09:00")).get();
        Calendar today = PbDevice.opening();
        // Channel 1's month must be loaded before the negative check below, or today could be
        // unmarked merely because nothing was fetched yet; Calendar months start at 0, hence + 1.
        PbDevice.waitFor(() -> PlaybackCgiRecordData.getRecordMonthDataByChannels(new int[] {1}, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1) != null);
        assertFalse(cal.caldroidFragment.isSelectedDate(today.getTime()));
        cal.findViewById(R.id.btnPlaybackCh).performClick();
        PbDevice.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChannelSelectDialog);
        ChannelSelectDialog d = (ChannelSelectDialog) ShadowDialog.getLatestDialog();
        ListView lv = (ListView) find(d.getWindow().getDecorView(), ListView.class, null);
        // Each item click toggles one row: position 0, channel 1, is switched off and position 1,
        // channel 2, switched on.
        lv.performItemClick(lv, 0, 0); // channel 1 off
        lv.performItemClick(lv, 1, 1); // channel 2 on
        find(d.getWindow().getDecorView(), Button.class, d.getContext().getString(android.R.string.ok)).performClick();
        // VideoMultiChannels holds the chosen channel numbers packed from the front with 0 in
        // unused slots, so choosing only channel 2 gives {2, 0, ...}.
        assertEquals(2, PlaybackCgiRecordData.VideoMultiChannels[0]);
        assertEquals(0, PlaybackCgiRecordData.VideoMultiChannels[1]);
        PbDevice.waitFor(() -> cal.caldroidFragment.isSelectedDate(today.getTime()));
    }

    /**
     * Returns the first match in depth-first pre-order: a view of the given type whose text, when
     * text is non-null, equals it. Matching by text casts to TextView, so a non-null text is only
     * meaningful with TextView types. Returns null if no view matches.
     */
    static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), type, text);
            if (f != null) return f;
        }
        return null;
    }

    @Test public void theEventFilterIsKeptAndAddsEventMinutes() throws Exception {
        LiveOO o = PbDevice.start("admin", "record 1 today 00:00-23:59", "event 1 today 00:10-00:12 MOTION");
        PlaybackCalendar cal = PlaybackCalendarTest.open(o).get();
        cal.findViewById(R.id.ivPlaybackEvent).performClick();
        Intent ask = shadowOf(cal).getNextStartedActivityForResult().intent;
        // An empty pbSelectEvent extra means no event filter has been set yet.
        assertEquals("", ask.getStringExtra("pbSelectEvent"));
        PlaybackSelectEvent sel = Robolectric.buildActivity(PlaybackSelectEvent.class, ask).setup().get();
        ((ToggleButton) sel.findViewById(R.id.tbEvtMotion)).setChecked(true);
        // Leaving with back is what hands the chosen event types back as the result.
        sel.onBackPressed();
        assertEquals("MOTION", shadowOf(sel).getResultIntent().getStringExtra("pbEventResult"));
        // The result is delivered by hand, because the two activities were built separately and
        // are not linked.
        shadowOf(cal).receiveResult(ask, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
        assertEquals("MOTION", PelmetraLib.doPbSelectEventFromPref(cal, o, "get", ""));
        Calendar t = PbDevice.opening();
        PbDevice.waitFor(() -> PlaybackCgiRecordData.getEventDateData(t.get(Calendar.YEAR), t.get(Calendar.MONTH) + 1, t.get(Calendar.DATE)) != null);
        // The event string has one character per minute of the day. Characters 9 to 12 read 0110,
        // so the 00:10-00:12 event marks minutes 10 and 11 but not its end minute 12.
        assertEquals("0110", PlaybackCgiRecordData.getEventDateData(t.get(Calendar.YEAR), t.get(Calendar.MONTH) + 1, t.get(Calendar.DATE)).substring(9, 13));
    }
}
