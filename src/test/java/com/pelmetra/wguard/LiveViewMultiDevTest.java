/*
 * Drives the group live view activity through Robolectric against one device.Recorder process,
 * which is started once for the whole class on a free local port. dev builds device records that
 * point at that port with a Basic login. open stores a group of (device, channel) slots through
 * PelmetraLib.setMultiDevItemOO and only then builds the activity, so the group must be set before
 * each build. ctl keeps the controller of the latest build for rotation and teardown. waitFor
 * pumps the main looper while replies arrive, and detail drives the group editor whose saves the
 * tests read back through MultiDevDB.
 */
package com.pelmetra.wguard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import com.pelmetra.playback.PlaybackCalendar;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The group live view as DeviceList starts it, with recorder stand-ins as the group's devices. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewMultiDevTest {
    /**
     * Set once in startRecorder before any device record is built, then read by dev and get in
     * every test.
     */
    static int port;
    /**
     * Holds only the controller of the most recent open, so landscape and the teardowns act on the
     * activity built last.
     */
    ActivityController<LiveViewMultiDev> ctl;

    /**
     * Binding port 0 lets the OS pick a free port; the socket is closed again before the recorder
     * binds that number, and the recorder, reading stubs/device/recorder.txt, then serves every
     * test of the class.
     */
    @BeforeClass public static void startRecorder() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        device.Recorder.main(new String[] {"" + port, "stubs/device/recorder.txt"});
    }

    /**
     * LoginAuth is the Base64 of "admin:" plus pass, so dev("dvr-x", "wrong") carries credentials
     * the login test expects the recorder to refuse with HTTP 401. The id serves as uniqueId, uuid
     * and title alike, and four video channels are set.
     */
    static LiveOO dev(String id, String pass) {
        LiveOO o = new LiveOO();
        o.uniqueId = o.uuid = o.Title = id;
        o.IP = "127.0.0.1";
        o.Port = "" + port;
        o.URI = o.IP + ":" + port;
        o.Username = "admin";
        o.Password = pass;
        o.LoginAuth = Base64.getEncoder().encodeToString(("admin:" + pass).getBytes());
        o.VideoChNum = 4;
        return o;
    }

    /** slots: device, channel, device, channel, ... */
    LiveViewMultiDev open(Object... slots) {
        // slots must alternate a LiveOO and an Integer: a trailing odd element is dropped by the
        // integer division, and a wrong type fails with ClassCastException. E.g. open(a, 1, b, 2)
        // gives childNo 2 with slots (a, 1) and (b, 2), and only slot 0 has AudioEn set.
        MultiDevItemOO mo = new MultiDevItemOO();
        mo.Title = "Yard";
        mo.childNo = slots.length / 2;
        mo.MDO = new MultiDevItemOO.MDOO[mo.childNo];
        for (int i = 0; i < mo.childNo; i++) {
            MultiDevItemOO.MDOO d = mo.MDO[i] = new MultiDevItemOO.MDOO();
            d.o = PelmetraLib.getLiveOO_clone((LiveOO) slots[2 * i]);
            d.chNo = (Integer) slots[2 * i + 1];
            d.uniqueId = d.uuid = d.o.uniqueId;
            d.AudioEn = i == 0;
        }
        // The group is handed over before buildActivity, because setup() runs the activity's
        // creation at once and it must find the group there.
        PelmetraLib.setMultiDevItemOO(mo);
        return (ctl = Robolectric.buildActivity(LiveViewMultiDev.class).setup()).get();
    }

    /**
     * Polls up to 400 times, idling the main looper so that posted callbacks run and sleeping 25
     * ms between rounds, about 10 seconds in all; the final assertTrue fails the test if the
     * condition still does not hold.
     */
    static void waitFor(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 400 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(c.getAsBoolean());
    }

    /** the phone turned sideways: the group's controls are in the left bar (in portrait, the header's) */
    void landscape(LiveViewMultiDev v) throws Exception {
        // Adding the land qualifier and calling configurationChange rotates the current activity;
        // the bar's visibility is then polled with waitFor rather than checked once.
        RuntimeEnvironment.setQualifiers("+land");
        ctl.configurationChange();
        v.findViewById(R.id.ivLeftBarExpand).performClick();
        waitFor(() -> v.findViewById(R.id.llLeftBar).getVisibility() == View.VISIBLE);
    }

    /**
     * getInputStream throws on a failed connection or an HTTP status of 400 or above, and any such
     * failure gives an empty string, so a caller inside waitFor simply keeps polling.
     */
    static String get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:4dmin".getBytes()));
            return new String(c.getInputStream().readAllBytes());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Walks the tree depth first in child order, so the list order is the on-screen order of the
     * boxes. With two four-channel devices, detail expects 8 boxes, and index 5 is dvr-b's second
     * channel, as groupIsCreatedAndEdited asserts.
     */
    static void boxes(View v, List<CheckBox> out) {
        if (v instanceof CheckBox && v.getTag() instanceof Object[])
            out.add((CheckBox) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            boxes(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Clicks the given box indexes in the order given, names the group Yard and saves; the editor
     * must show exactly 8 boxes and must be finishing after the save. Create or edit depends on
     * MultiDevDetail.EditFlag and, when editing, on the group set through PelmetraLib, both of
     * which the caller sets first.
     */
    MultiDevDetail detail(int... clicks) {
        MultiDevDetail d = Robolectric.buildActivity(MultiDevDetail.class).setup().get();
        List<CheckBox> b = new ArrayList<>();
        boxes(d.findViewById(R.id.llMultiDevList), b);
        assertEquals(8, b.size());
        for (int i : clicks)
            b.get(i).performClick();
        ((EditText) d.findViewById(R.id.etMultiDevName)).setText("Yard");
        d.findViewById(R.id.btnMultiDevSave).performClick();
        assertTrue(d.isFinishing());
        return d;
    }

    @Test public void groupIsCreatedAndEdited() {
        DeviceList.oo = new LiveOO[] {dev("dvr-a", "4dmin"), dev("dvr-b", "4dmin")};
        MultiDevDetail.EditFlag = false;
        // The title is saved as a preference before the editor is built, so the editor's box for
        // dvr-b's second channel must read "CH2 Hall".
        LiveOO titled = dev("dvr-b", "4dmin");
        titled.ChannelTitle[2] = "Hall";                         // stored as the device form stores them, 1-based
        PelmetraLib.updateChannelTitlePref(RuntimeEnvironment.getApplication(), titled);
        MultiDevDetail d = detail(5, 0);                         // dvr-b CH2, then dvr-a CH1
        List<CheckBox> cb = new ArrayList<>();
        boxes(d.findViewById(R.id.llMultiDevList), cb);
        assertEquals("CH2 Hall", cb.get(5).getText().toString());
        MultiDevDB db = new MultiDevDB(d);
        MultiDevItemOO g = db.QuerySub(db.QueryMain()[0]);
        assertEquals("Yard", g.Title);
        assertEquals(2, g.childNo);
        // Index 5 was clicked before index 0, and the dvr-b slot is read back first, so click
        // order, not box order, sets the slot order.
        assertEquals("dvr-b", g.MDO[0].uuid);
        assertEquals(2, g.MDO[0].chNo);
        // The rows read back are matched on uuid here; uniqueId is filled from it before the group
        // is handed to the editor in edit mode.
        for (MultiDevItemOO.MDOO m : g.MDO)
            m.uniqueId = m.uuid;
        PelmetraLib.setMultiDevItemOO(g);
        MultiDevDetail.EditFlag = true;
        detail(5);                                                // drop dvr-b CH2
        g = db.QuerySub(db.QueryMain()[0]);
        assertEquals(1, g.childNo);
        assertEquals("dvr-a", g.MDO[0].uuid);
    }

    @Test public void eachSlotLogsInAndARefusingDeviceShowsItsFailure() throws Exception {
        // Only the second slot's device has the wrong password: bConnFail[1] must turn true and a
        // toast must name that device with the 401 text, while slot 0 gets its cache info and
        // keeps bConnFail false.
        LiveViewMultiDev v = open(dev("dvr-a", "4dmin"), 1, dev("dvr-x", "wrong"), 1);
        assertTrue(LiveViewMultiDev.LivingFlag);
        waitFor(() -> v.bConnFail[1]);
        assertEquals("dvr-x: " + v.getString(R.string.errHttp401), ShadowToast.getTextOfLatestToast());
        waitFor(() -> v.oo[0].GotCacheInfo);
        assertFalse(v.bConnFail[0]);
        v.BtnToSetDVRCH(1);
        assertTrue(v.findViewById(R.id.rlIVS).hasOnClickListeners());   // the slot shown is an NVR's supervisor: IVS offered
        assertFalse(v.isFinishing());
    }

    @Test public void gridPagesSingleSlotAndBack() throws Exception {
        LiveOO a = dev("dvr-a", "4dmin"), b = dev("dvr-b", "4dmin");
        LiveViewMultiDev v = open(a, 1, a, 2, a, 3, a, 4, b, 1, b, 2);
        assertEquals(61, v.M_CUT_PANEL);
        assertEquals(View.GONE, v.findViewById(R.id.llVVBbar).getVisibility());
        landscape(v);
        assertTrue(v.bIsCombo[0]);
        v.BtnToSetDVRCH(8017);
        assertEquals(41, v.M_CUT_PANEL);
        v.BtnToSetDVRCH(8017);
        assertEquals(42, v.M_CUT_PANEL);                        // slots 3..6
        v.findViewById(R.id.ibRecorder_h).performClick();
        assertTrue(v.LiveRecEdit);                               // grid: pick the slots to record
        v.findViewById(R.id.ibRecorder_h).performClick();
        // Slot 5, counted from 1, is (b, 1) in the open call above, so showing it alone must
        // switch to dvr-b with channel 1.
        v.BtnToSetDVRCH(5);
        assertEquals(5, v.M_SINGLE_CH);
        assertEquals("dvr-b", v.o.uniqueId);
        assertEquals(1, v.getChannelNo(v.deviceId));
        v.onBackPressed();
        assertEquals(0, v.M_SINGLE_CH);
        // Each open here replaces ctl, so only the last of these two activities is reachable
        // through it.
        assertEquals(41, open(a, 1, b, 1).M_CUT_PANEL);          // 2 devices: the 4 grid
        assertEquals(1, open(b, 2).M_SINGLE_CH);                 // 1 device: shown alone
    }

    @Test public void shownSlotGetsItsPtzBarAndDeviceKeysActOnIt() throws Exception {
        LiveOO a = dev("dvr-a", "4dmin");
        a.GotCacheInfo = true;                                   // probed in the device form, whose cache has no PTZ fields
        LiveViewMultiDev v = open(a, 1, a, 2);
        // The PTZ fields must still arrive for slot 0, even though GotCacheInfo was already true
        // when the group was opened.
        waitFor(() -> v.oo[0].myPtzPan != null);
        v.BtnToSetDVRCH(1);
        landscape(v);
        v.findViewById(R.id.ibPtzControl_h).performClick();
        waitFor(() -> v.findViewById(2002012) != null);          // channel 1's presets
        v.showPtzSetupAnim(2022);
        // get answers "" on any error, so waitFor keeps polling the recorder's Camera.Record
        // settings until they report Manual.Enable=ON.
        waitFor(() -> get("/cgi-bin/user/Config.cgi?action=get&category=Camera.Record").contains("Manual.Enable=ON"));
    }

    @Test public void playbackHandOverAndLeavingLogsOut() throws Exception {
        LiveOO a = dev("dvr-a", "4dmin");
        a.DownloadMethod = 1;
        LiveViewMultiDev v = open(a, 1, dev("dvr-b", "4dmin"), 1);
        v.findViewById(R.id.rlPlayback).performClick();
        // assertSame requires PlaybackCalendar to receive the very record the view holds, not an
        // equal copy.
        assertEquals(PlaybackCalendar.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        assertSame(v.o, PlaybackCalendar.o);
        assertTrue(v.isFinishing());
        // LivingFlag is static and is polled with waitFor after destroy rather than checked at
        // once.
        ctl.pause().stop().destroy();
        waitFor(() -> !LiveViewMultiDev.LivingFlag);
        // A second view is opened only once the first is gone; this open replaces ctl, so the
        // teardown below acts on this activity.
        LiveViewMultiDev w = open(a, 1, dev("dvr-b", "4dmin"), 1);
        waitFor(() -> w.bConnOK[0] && w.bConnOK[1]);            // logins returned, their answers may still come
        w.onBackPressed();
        assertTrue(w.isFinishing());
        ctl.pause().stop().destroy();
        waitFor(() -> !LiveViewMultiDev.LivingFlag);
    }
}
