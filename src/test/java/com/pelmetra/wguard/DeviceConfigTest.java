package com.pelmetra.wguard;

import static org.junit.Assert.*;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A setting changed in the settings screen is what the live view then reads. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigTest {
    @Test public void theSequenceIntervalReachesTheLiveView() {
        ActivityController<DeviceConfig> c = Robolectric.buildActivity(DeviceConfig.class).setup();
        ((EditText) c.get().findViewById(R.id.llConfig).findViewWithTag("SEQUENCE_TIME")).setText("12");
        c.pause();
        PelmetraLib.pref_sequence_time = "5";
        PelmetraLib.updatePref(c.get().getSharedPreferences("EAGLEEYES_LITE_PREF", 0));
        assertEquals("12", PelmetraLib.pref_sequence_time);
    }

    @Test public void theSnapshotSwitchReachesTheDeviceListOnReturn() throws Exception {
        DeviceListTest.store(DeviceListTest.rec("Gate", "4dmin", "1"));
        ActivityController<DeviceList> list = Robolectric.buildActivity(DeviceList.class).setup().pause();
        DeviceConfig cfg = Robolectric.buildActivity(DeviceConfig.class).setup().get();
        ((CheckBox) cfg.findViewById(R.id.llConfig).findViewWithTag("PREVIEW_ENABLE")).performClick();
        list.resume();
        TextView title = (TextView) list.get().findViewById(R.id.tvListTileDevType);
        CloudScreensTest.until(() -> title.getText().toString().equals(cfg.getString(R.string.preview)));
    }
}
