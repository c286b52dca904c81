/*
 * Checks that values edited in the settings screen are stored when it is paused and then read by
 * other screens. The sequence test sets a 2 second interval, then runs a live view through
 * LiveViewMobileTest with the live and decoder natives shadowed and native graphics. It steps the
 * main looper's clock to either side of the 2 second mark. The other tests cover an over-long
 * number, which leaves the stored value unchanged, and the preview switch, which a paused device
 * list picks up on resume.
 */
package com.pelmetra.wguard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import natives.ShadowDecoderJNILib;
import natives.ShadowLiveJNILib;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A setting changed in the settings screen is what the live view then reads. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigTest {
    @Config(shadows = {ShadowLiveJNILib.class, ShadowDecoderJNILib.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test public void theSequenceIntervalReachesTheLiveView() throws Exception {
        ActivityController<DeviceConfig> c = Robolectric.buildActivity(DeviceConfig.class).setup();
        ((EditText) c.get().findViewById(R.id.llConfig).findViewWithTag("SEQUENCE_TIME")).setText("2");
        // Pausing the settings screen is what stores the edited value.
        c.pause();
        LiveViewMobileTest t = new LiveViewMobileTest();
        try {
            LiveViewMobile a = t.start("NVR", "4dmin");
            LiveViewMobileTest.await(() -> t.drawn(0) && t.live().HasLoginResponse);
            a.findViewById(R.id.ibFullSequence).performClick();     // the sequence starts on channel 1
            assertEquals(1, a.FullSequenceCh);
            // 1.9 s keeps channel 1 and a further 0.2 s moves to channel 2, bracketing the new 2 s
            // interval and ruling out the old 5 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertEquals(1, a.FullSequenceCh);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(2, a.FullSequenceCh);                      // the next channel after 2 s
        } finally {
            t.close();
            // The static setting is put back to 5, the value the other tests expect.
            PelmetraLib.pref_sequence_time = "5";
        }
    }

    @Test public void aNumberTooLongForTheSettingKeepsTheOldValue() {
        ActivityController<DeviceConfig> c = Robolectric.buildActivity(DeviceConfig.class).setup();
        ((EditText) c.get().findViewById(R.id.llConfig).findViewWithTag("SEQUENCE_TIME")).setText("12345678901");
        c.pause();   // the screen is left: the numbers are stored
        assertEquals("5", PelmetraLib.pref_sequence_time);
    }

    @Test public void theSnapshotSwitchReachesTheDeviceListOnReturn() throws Exception {
        DeviceListTest.store(DeviceListTest.rec("Gate", "4dmin", "1"));
        // The list is paused before the settings open, as when the user goes there from it; on
        // resume it must reread the preview setting.
        ActivityController<DeviceList> list = Robolectric.buildActivity(DeviceList.class).setup().pause();
        DeviceConfig cfg = Robolectric.buildActivity(DeviceConfig.class).setup().get();
        ((CheckBox) cfg.findViewById(R.id.llConfig).findViewWithTag("PREVIEW_ENABLE")).performClick();
        list.resume();
        TextView title = (TextView) list.get().findViewById(R.id.tvListTileDevType);
        // The device row's type line turns into the preview text once the new setting is read.
        CloudScreensTest.until(() -> title.getText().toString().equals(cfg.getString(R.string.preview)));
    }
}
