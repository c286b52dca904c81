/*
 * Drives DeviceList as the launcher screen end to end: each test seeds the saved device list with
 * rec() and store(), builds the activity, then taps, drags and long-presses rows and reads back
 * the started screens, dialogs, toasts and saved preferences. A local recorder server, started
 * once on a free port, answers the online probes and HTTP calls the screen makes, and get()
 * queries it directly to see what the screen changed. Work from background threads lands on the
 * main looper, so helpers idle it after each action and waitFor() polls until a result shows.
 */
package com.pelmetra.wguard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.playback.PlaybackCalendar;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of the home screen, DeviceList started as the launcher, against the recorder stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    /**
     * A free port found by binding port 0 and releasing it; every record and the recorder server
     * use it.
     */
    static int port;
    DeviceList a;

    @BeforeClass public static void startRecorder() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        File st = File.createTempFile("recorder", ".txt");
        // The recorder configuration is copied with its newfirmware value set to 2.2.0, the
        // version the firmware-upgrade dialog is later expected to offer.
        Files.writeString(st.toPath(), Files.readString(new File("stubs/device/recorder.txt").toPath())
                .replace("newfirmware=", "newfirmware=2.2.0"));
        // Starts the recorder on the chosen port with the copied configuration before any test
        // runs.
        device.Recorder.main(new String[] {"" + port, st.getPath()});
    }

    @Before public void clean() {
        // Wipes preferences so each test starts from an empty list, keeping the FCM reset flag at
        // false as the other test class does.
        prefs().edit().clear().putBoolean("PELMETRA_FCM_RESET_INSTANCE_ID", false).commit();
        // Gives the app a push registration id before the screen starts.
        EagleEyes.DevRegisterID = "token1";
        // Clears both live-view flags left by earlier tests; tests clear LiveViewMobile.LivingFlag
        // again before each tap meant to open a live view.
        LiveViewMultiDev.LivingFlag = LiveViewMobile.LivingFlag = false;
    }

    static SharedPreferences prefs() {
        // Mode 0 is the private mode; both test classes read and seed this same file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("EAGLEEYES_LITE_PREF", 0);
    }

    /** a stored device record: title, user, password, address, port, MAC, push video, ..., uniqueId */
    static String rec(String title, String pass, String uid) {
        return "###KELVIN###" + String.join("@@@KELVIN@@@", title, "admin", pass, "127.0.0.1", "" + port,
                "00:1A:2B:3C:4D:5E", "false", "false", "false", "0", "true", "false", "true", "", uid, "", "", "", "0x0");
    }

    static void store(String... recs) {
        // Records already begin with their separator, so they are concatenated without a joiner
        // and replace the whole saved list.
        prefs().edit().putString("PELMETRA_DEVICE_BY_KELVIN", String.join("", recs)).commit();
    }

    DeviceList start() {
        // setup() runs create, start and resume, so the list is drawn before this returns.
        return a = Robolectric.buildActivity(DeviceList.class).setup().get();
    }

    /** started, and the first online probe of the devices (all on the one stand-in) answered */
    DeviceList startOnline() throws Exception {
        start();
        // Online map keys are "address&port" and values end in "&1" once a device answered;
        // String.valueOf turns a missing entry into "null" so the check keeps waiting instead of
        // throwing.
        waitFor(() -> String.valueOf(((HashMap<String, String>) field("onlineCheckMap")).get("127.0.0.1&" + port)).endsWith("&1"));
        return a;
    }

    static void waitFor(BooleanSupplier c) throws Exception {
        // Up to 600 rounds of 25 ms, about 15 s, each idling the main looper so callbacks posted
        // from worker threads run.
        for (int i = 0; i < 600 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Checks once more after the loop so a timeout fails the test rather than passing
        // silently.
        assertTrue(c.getAsBoolean());
    }

    static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        // A hidden view contributes nothing, and neither do its children, so rows() sees only what
        // is on screen.
        if (v.getVisibility() != View.VISIBLE) return l;
        if (v instanceof TextView) l.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return l;
    }

    List<String> rows() {
        return texts(a.findViewById(R.id.llContentList));
    }

    <T> T field(String name) {
        return ReflectionHelpers.getField(a, name);
    }

    void click(int id) {
        // Idles after the click so dialogs and posted work it starts are in place before the next
        // step.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        // The most recent dialog shown, so press() and the checks act on whatever the last step
        // opened.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** touches row i (down, then up after ms) */
    void touchRow(int i, long ms) throws Exception {
        View row = ((View[]) field("llListItem"))[i];
        long t = SystemClock.uptimeMillis();
        // A down, a real-time sleep and an up on the same row: 0 ms acts as a tap, while the tests
        // hold 1100 ms to reach the long-press menu, idling the looper during the hold so timed
        // callbacks can run.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String nextClass(Activity act) {
        // Taking the next started intent removes it, so successive calls see successive screens;
        // an intent without a component, such as the share chooser, reports its action instead.
        Intent i = shadowOf(act).getNextStartedActivity();
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    @Test public void listShowsStoredDevicesByOrder() throws Exception {
        a = start();
        // With nothing stored the list shows only the no-items row.
        assertTrue(rows().contains(a.getString(R.string.devNoItems)));
        a.finish();
        store(rec("Gate", "4dmin", "u-gate-0000000000000000000000000001"), rec("Hall", "4dmin", "u-hall-0000000000000000000000000002"));
        // The saved order puts Hall before Gate although Gate is stored first.
        prefs().edit().putString("PELMETRA_DEVICE_ORDER", "u-hall-0000000000000000000000000002###KELVIN###u-gate-0000000000000000000000000001").commit();
        LiveOO c = new LiveOO();   // a cached copy (as the device form leaves it) keeps the record's address
        c.uniqueId = "u-gate-0000000000000000000000000001"; c.DeviceTypeName = "NR-0400";
        LiveCacheInfo.SetCacheInfo(RuntimeEnvironment.getApplication(), c);
        start();
        List<String> r = rows();
        // Rows follow the saved order, and Gate shows the device type from its cached copy.
        assertTrue(r.indexOf("Hall") >= 0 && r.indexOf("Hall") < r.indexOf("Gate") && r.contains("NR-0400"));
        // Both rows show address:port.
        assertEquals(2, java.util.Collections.frequency(r, "127.0.0.1:" + port));
        // the first start probes every device: online dot
        waitFor(() -> ((HashMap<String, String>) field("onlineCheckMap")).get("127.0.0.1&" + port).endsWith("&1"));
        assertEquals(View.VISIBLE, ((View[]) field("ivOnline"))[0].getVisibility());
        View row = ((View[]) field("llListItem"))[0];   // pull the list down from a row: reload
        long t = SystemClock.uptimeMillis();
        // Down at y 10, moves to 20 and 900, then up at 900: a long downward pull that starts a
        // reload.
        for (int[] m : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}})
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 10, m[1], 0));
        assertEquals(a.getString(R.string.loading), ((TextView) field("tvDropText")).getText().toString());
        // About 100 ms later the reload has finished and the pull hint returns.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(a.getString(R.string.txtPullDownToRefresh), ((TextView) field("tvDropText")).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());   // the drag opened no live view
        // The first back press does not leave; the second finishes the activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test public void addLimitEditResultCodes() throws Exception {
        store(rec("Gate", "4dmin", "u-gate-0000000000000000000000000001"));
        startOnline();
        click(R.id.llDevAdd);
        press(DialogInterface.BUTTON_POSITIVE);   // manual
        assertEquals(DeviceDetail.class.getName(), nextClass(a));
        assertFalse(DeviceDetail.EditFlag);
        click(R.id.llDevAdd);
        press(DialogInterface.BUTTON_NEUTRAL);    // QR code
        assertEquals(DeviceDetail.class.getName(), nextClass(a));
        assertTrue(DeviceDetail.o.IsQRCode);
        click(R.id.llDevAdd);
        press(DialogInterface.BUTTON_NEGATIVE);   // EaZy
        assertEquals(CloudWizard.class.getName(), nextClass(a));
        // DeviceDetail's results: 2/3 the new state, 4 a changed address probed again, 5 a QR device added twice
        Intent r = new Intent().putExtra("EDIT_DEVICE_IP", "127.0.0.9").putExtra("EDIT_DEVICE_PORT", "80").putExtra("EDIT_DEVICE_STATUS", "0");
        // Result 2 stores the reported state under the new address key: status "0" gives an entry
        // ending in "&0".
        shadowOf(a).receiveResult(new Intent(a, DeviceDetail.class), 2, r);
        assertTrue(((HashMap<String, String>) field("onlineCheckMap")).get("127.0.0.9&80").endsWith("&0"));
        // Result 4 applies to the device at editSelectedIndex, here row 0 (Gate).
        ReflectionHelpers.setField(a, "editSelectedIndex", 0);
        r = new Intent().putExtra("OLD_DEVICE_IP", "127.0.0.9").putExtra("OLD_DEVICE_PORT", "80").putExtra("EDIT_DEVICE_IP", "127.0.0.1")
                .putExtra("EDIT_DEVICE_PORT", "" + port).putExtra("EDIT_DEVICE_USER", "admin").putExtra("EDIT_DEVICE_PASSWORD", "4dmin")
                .putExtra("EDIT_DEVICE_AVTECHLITEIPC", "false").putExtra("EDIT_DEVICE_USERNAME_ENCRYPT", "").putExtra("EDIT_DEVICE_PASSWORD_ENCRYPT", "");
        shadowOf(a).receiveResult(new Intent(a, DeviceDetail.class), 4, r);
        // The old address entry is dropped, and the new address is probed until it reads online.
        assertNull(((HashMap<String, String>) field("onlineCheckMap")).get("127.0.0.9&80"));
        waitFor(() -> ((HashMap<String, String>) field("onlineCheckMap")).get("127.0.0.1&" + port).endsWith("&1"));
        shadowOf(a).receiveResult(new Intent(a, DeviceDetail.class), 5, new Intent().putExtra("EDIT_DEVICE_IP", "127.0.0.1"));
        // Result 5 shows the duplicate toast.
        assertEquals(a.getString(R.string.UUID_Duplicate), ShadowToast.getTextOfLatestToast());
        // edit from the long-press menu
        touchRow(0, 1100);
        ListView menu = dialog().getListView();
        shadowOf(menu).performItemClick(texts(menu).indexOf(a.getString(R.string.diaEdit)));
        assertEquals(DeviceDetail.class.getName(), nextClass(a));
        assertTrue(DeviceDetail.EditFlag);
        assertEquals("Gate", DeviceDetail.o.Title);
        // the edition's limit
        a.finish();
        String[] many = new String[16];
        // "u-%032d" pads the index to 32 digits, e.g. i = 3 gives "u-" followed by 31 zeros and a
        // 3, so the 16 ids all differ.
        for (int i = 0; i < 16; i++) many[i] = rec("D" + i, "4dmin", String.format("u-%032d", i));
        store(many);
        start();
        click(R.id.llDevAdd);
        // With 16 stored devices Add shows the limit message instead of the add dialog.
        assertEquals(a.getString(R.string.upToPlus), shadowOf(dialog()).getMessage().toString());
    }

    @Test public void editModeReorderDropDelete() throws Exception {
        store(rec("A", "4dmin", "u-a-00000000000000000000000000000001"), rec("B", "4dmin", "u-b-00000000000000000000000000000002"),
                rec("C", "4dmin", "u-c-00000000000000000000000000000003"));
        MultiDevDB db = new MultiDevDB(RuntimeEnvironment.getApplication());
        // AddMain returns the group id g, used later to read its members and to delete it.
        int g = db.AddMain("Yard", true);
        startOnline();
        click(R.id.llDevEdit);
        ListView lv = a.dragListView;
        assertEquals(View.VISIBLE, lv.getVisibility());
        // Edit mode swaps the normal list for the drag list.
        assertEquals(View.GONE, a.findViewById(R.id.svContentList).getVisibility());
        // rows: hint, A, B, C, group Yard; drag A by its handle below C
        assertTrue(new File(PelmetraLib.getFolderPath(a, "action=backup&uniqueId=0&createFolder=true"), "a.avc").createNewFile());
        drag(lv, 1, 3);
        // Dragging row 1 (A) to row 3 leaves the order B, C, A.
        assertTrue(prefs().getString("PELMETRA_DEVICE_ORDER", "").startsWith("u-b-00000000000000000000000000000002###KELVIN###u-c-"));
        // The file is now in the folder for index 2, A's new place.
        assertTrue(new File(PelmetraLib.getFolderPath(a, "action=backup&uniqueId=2"), "a.avc").exists());   // A's downloads follow it
        // The saved list is rewritten in the new order, B first.
        assertTrue(prefs().getString("PELMETRA_DEVICE_BY_KELVIN", "").indexOf("###KELVIN###B@@@") == 0);
        drag(lv, 1, 4);   // B onto the group
        // Row 2 holds C; the child index is shifted by the first visible position.
        ToggleButton del = (ToggleButton) find(lv.getChildAt(2 - lv.getFirstVisiblePosition()), ToggleButton.class);
        del.performClick();   // C
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming removes C's record.
        assertFalse(prefs().getString("PELMETRA_DEVICE_BY_KELVIN", "").contains("###KELVIN###C@@@"));
        assertTrue(prefs().getString("PELMETRA_DEVICE_BY_KELVIN", "").contains("###KELVIN###A@@@KELVIN@@@admin@@@KELVIN@@@4dmin@@@KELVIN@@@127.0.0.1@@@KELVIN@@@"
                + port + "@@@KELVIN@@@00:1A:2B:3C:4D:5E@@@KELVIN@@@false@@@KELVIN@@@false@@@KELVIN@@@false@@@KELVIN@@@0@@@KELVIN@@@true@@@KELVIN@@@false@@@KELVIN@@@true@@@KELVIN@@@@@@KELVIN@@@u-a-"));   // stored as it was, its empty folder field kept
        // Leaving edit mode brings the normal list back.
        click(R.id.llDevEdit);
        assertEquals(View.VISIBLE, a.findViewById(R.id.svContentList).getVisibility());
        MultiDevItemOO mo = new MultiDevItemOO();
        mo.id = g;
        // Dropping B onto Yard made B the group's first member.
        assertEquals("u-b-00000000000000000000000000000002", db.QuerySub(mo).MDO[0].uuid);
        List<String> r = rows();
        assertTrue(r.indexOf("B") >= 0 && r.indexOf("B") < r.indexOf("A") && !r.contains("C"));
        // Deletes the group so the database does not carry it into other tests.
        db.DelMain(g);
        db.closeDB();
    }

    static View find(View v, Class<?> c) {
        // Depth first: returns v itself, else the first matching descendant, else null.
        if (c.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), c);
            if (f != null) return f;
        }
        return null;
    }

    void drag(ListView lv, int from, int to) {
        shadowOf(Looper.getMainLooper()).idle();
        // x is 5 px from the right edge, where the drag handle is touched; each end point is a
        // row's vertical middle.
        int x = lv.getWidth() - 5, y0 = mid(lv, from), y1 = mid(lv, to);
        long t = SystemClock.uptimeMillis();
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Moves through every row in between, idling after each, so the list can follow the drag
        // step by step.
        for (int p = from + 1; p <= to; p++) {
            lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, mid(lv, p), 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int mid(ListView lv, int p) {
        // Child views are indexed from the first visible row, so p is shifted before the lookup.
        View c = lv.getChildAt(p - lv.getFirstVisiblePosition());
        return (c.getTop() + c.getBottom()) / 2;
    }

    void longPressMenu(int row, int item) throws Exception {
        touchRow(row, 1100);
        ListView menu = dialog().getListView();
        // Picks the menu entry by its text position, so the order of items in the menu does not
        // matter.
        shadowOf(menu).performItemClick(texts(menu).indexOf(a.getString(item)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void typeAndPress(String text) {
        ((EditText) find(shadowOf(dialog()).getView(), EditText.class)).setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test public void folders() throws Exception {
        store(rec("Gate", "4dmin", "u-gate-0000000000000000000000000001"));
        startOnline();
        click(R.id.llListBarFolder);
        click(R.id.llDevAdd);
        press(DialogInterface.BUTTON_NEGATIVE);   // add folder
        typeAndPress("Yard");
        // A new folder row shows its item count, here 0.
        assertTrue(rows().contains("0 " + a.getString(R.string.item)));
        longPressMenu(0, R.string.diaMove);       // Gate into Yard
        ViewGroup moveList = (ViewGroup) ((View) field("MoveDialogView")).findViewById(R.id.llMoveContentList);
        // Taps the third row of the move list, then waits until the move target becomes Yard.
        moveList.getChildAt(2).performClick();
        waitFor(() -> ((String) field("moveCurrentFolderPath")).equals("Yard"));
        press(DialogInterface.BUTTON_POSITIVE);
        // After the move the folder counts one item and Gate leaves the top level.
        assertTrue(rows().contains("1 " + a.getString(R.string.item)) && !rows().contains("Gate"));
        touchRow(0, 0);                           // open Yard
        assertEquals("Yard", ((TextView) a.findViewById(R.id.tvFolderTitle)).getText().toString());
        assertTrue(rows().contains("Gate"));
        a.onBackPressed();                        // up to the root
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows().contains("Yard") && !rows().contains("Gate"));
        click(R.id.llDevEdit);                    // rename Yard
        // In edit mode row 1 is Yard; a tap opens the rename dialog.
        shadowOf(a.dragListView).performItemClick(1);
        typeAndPress("Garden");
        String list = prefs().getString("PELMETRA_DEVICE_BY_KELVIN", "");
        // Renaming rewrites Gate's folder field to Garden.
        assertTrue(list.contains("###KELVIN###Gate@@@") && list.contains("@@@KELVIN@@@Garden@@@KELVIN@@@u-gate-"));
        ((ToggleButton) find(a.dragListView.getChildAt(1), ToggleButton.class)).performClick();   // delete Garden and Gate
        press(DialogInterface.BUTTON_POSITIVE);
        // Deleting the folder deleted the device inside it, leaving the saved list empty.
        assertEquals("", prefs().getString("PELMETRA_DEVICE_BY_KELVIN", ""));
    }

    static String get(String path) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + port + path).openConnection();
        // Basic authentication with the recorder's admin account; the response body is returned as
        // text.
        c.setRequestProperty("Authorization", "Basic " + Base64Coder.encodeString("admin:4dmin"));
        return new String(c.getInputStream().readAllBytes());
    }

    String recordField(int f) {
        // Field f of the first stored record; index 1 skips the empty piece before the first
        // separator.
        return prefs().getString("PELMETRA_DEVICE_BY_KELVIN", "").split("###KELVIN###")[1].split("@@@KELVIN@@@")[f];
    }

    @Test public void groups() throws Exception {
        store(rec("Gate", "4dmin", "u-gate-0000000000000000000000000001"));
        MultiDevDB db = new MultiDevDB(RuntimeEnvironment.getApplication());
        db.AddSub(db.AddMain("Yard", true), 1, "u-gate-0000000000000000000000000001", 2, 0);
        startOnline();
        // The group tab lists groups from the database.
        click(R.id.llListBarMultiDev);
        assertTrue(rows().contains("Yard"));
        ((View[]) field("llListItem"))[0].performClick();
        // Tapping a group opens the multi-device live view.
        assertEquals(LiveViewMultiDev.class.getName(), nextClass(a));
        click(R.id.llDevAdd);
        assertEquals(MultiDevDetail.class.getName(), nextClass(a));
        click(R.id.llDevEdit);
        shadowOf(a.dragListView).performItemClick(1);
        assertEquals(MultiDevDetail.class.getName(), nextClass(a));
        assertTrue(MultiDevDetail.EditFlag);
        ((ToggleButton) find(a.dragListView.getChildAt(1), ToggleButton.class)).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // QueryMain returns null once the only group is deleted.
        assertNull(db.QueryMain());
        db.closeDB();
    }

    /** lists Gate with that password and taps it: its live view opens */
    void openGate(String password) throws Exception {
        store(rec("Gate", password, "u-gate-0000000000000000000000000001"));
        startOnline();
        LiveViewMobile.LivingFlag = false;
        touchRow(0, 0);
        assertEquals(LiveViewMobile.class.getName(), nextClass(a));
    }

    @Test public void liveAndPlayback() throws Exception {
        openGate("4dmin");
        // The tapped device is handed to the live view through PelmetraLib.mLiveOO.
        assertEquals("Gate", PelmetraLib.mLiveOO.Title);
        LiveViewMobile.LivingFlag = false;
        longPressMenu(0, R.string.diaLiveView);
        assertEquals(LiveViewMobile.class.getName(), nextClass(a));
        LiveViewMobile.LivingFlag = false;
        click(R.id.llDevPlayback);             // playback mode: a tap opens the recordings
        touchRow(0, 0);
        String[] next = {null};
        // The calendar may start after background work, so the first intent seen is kept in
        // next[0]; calling nextClass again would consume the following one.
        waitFor(() -> PlaybackCalendar.class.getName().equals(next[0] != null ? next[0] : (next[0] = nextClass(a))));
        assertEquals("Gate", PlaybackCalendar.o.Title);
    }

    @Test public void anAccountChangedInTheLiveViewOpensItAgain() throws Exception {
        openGate("123456");
        LiveOO o = PelmetraLib.getLiveOO_clone(PelmetraLib.mLiveOO);   // the live view caches the device and stores its new account
        LiveCacheInfo.SetCacheInfo(a, o);
        PelmetraLib.UpdateDeviceDataPref(a, o, 2, "4dmin");
        // RESULT_OK from the live view makes the list reload the saved device, so the next tap
        // carries the new password and the Basic login token built from it.
        shadowOf(a).receiveResult(new Intent(a, LiveViewMobile.class), Activity.RESULT_OK, null);
        LiveViewMobile.LivingFlag = false;
        touchRow(0, 0);
        assertEquals("4dmin", PelmetraLib.mLiveOO.Password);
        assertEquals(Base64Coder.encodeString("admin:4dmin"), PelmetraLib.mLiveOO.LoginAuth);
    }

    @Test public void pushOnWithoutNotificationsWarnsAtStart() throws Exception {
        // Turns field 6, the one right after the MAC, to true.
        store(rec("Gate", "4dmin", "u-gate-0000000000000000000000000001").replace("4D:5E@@@KELVIN@@@false", "4D:5E@@@KELVIN@@@true"));
        // With notifications denied, a device with push on brings up the permission warning at
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        start();
        assertEquals(a.getString(R.string.msg_notification_permission_deny), shadowOf(dialog()).getMessage().toString());
    }

    @Test public void pushTogglesLogPendingOffAndPushPlay() throws Exception {
        store(rec("Gate", "4dmin", "u-gate-0000000000000000000000000001"));
        // A push-off left pending for Gate's MAC; once online the list sends it and empties the
        // entry.
        prefs().edit().putString("PELMETRA_PUSHOFF_LIST", "###KELVIN###00:1A:2B:3C:4D:5E@@@KELVIN@@@2").commit();
        startOnline();
        waitFor(() -> prefs().getString("PELMETRA_PUSHOFF_LIST", "").isEmpty());   // pending push-off sent
        ((View[]) field("tbPushVideo"))[0].performClick();
        waitFor(() -> recordField(6).equals("true"));
        // The recorder now reports guard notifications on.
        assertTrue(get("/cgi-bin/user/Config.cgi?action=get&category=Notification.Guard").contains("Notification.Guard=ON"));
        click(R.id.llDevPushStatus);
        ((View[]) field("tbPushStatus"))[0].performClick();
        // In push-status mode the toggle sets field 11.
        waitFor(() -> recordField(11).equals("true"));
        click(R.id.llDevPushStatus);
        click(R.id.llDevPushLog);
        assertEquals(Push_ServerLog.class.getName(), nextClass(a));
        push();                                  // a push while the list is in front: its last recording at once
        assertEquals(Push_StartList.class.getName(), nextClass(a));
        a.onPause();
        push();                                  // while another screen is: when the list is back
        a.onResume();
        // The delayed open runs delayTimeforPush ms after resuming and asks for the last recording
        // to play.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(DeviceList.delayTimeforPush));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Push_StartList.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra(com.pelmetra.widget.LocalNotificationMessage.REQUEST_PLAY_LAST_PLAYBACK, false));
    }

    /** an event as the platform's push service hands it to the app */
    void push() {
        // The broadcast goes to this package only; its mac matches Gate's record.
        a.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(a.getPackageName())
                .putExtra("mac", "00:1A:2B:3C:4D:5E").putExtra("ch", "1").putExtra("time", "2025/01/02 03:04:05"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void deletingADeviceWithPushOnLeavesItsPushOffPending() throws Exception {
        store(rec("Gate", "4dmin", "u-gate-0000000000000000000000000001").replace("4D:5E@@@KELVIN@@@false", "4D:5E@@@KELVIN@@@true"));
        prefs().edit().putString("PELMETRA_PUSH_REG_LIST", "1").commit();
        startOnline();
        click(R.id.llDevEdit);
        ((ToggleButton) find(a.dragListView.getChildAt(1), ToggleButton.class)).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The pending entry names the deleted device's MAC.
        assertEquals("###KELVIN###00:1A:2B:3C:4D:5E@@@KELVIN@@@3", prefs().getString("PELMETRA_PUSHOFF_LIST", ""));
    }

    @Test public void pushStatusFromTheLongPressBelowTheUserLevel() throws Exception {
        // Logs in as a viewer account instead of admin.
        store(rec("Gate", "4dmin", "u-gate-0000000000000000000000000001").replace("admin@@@KELVIN@@@4dmin", "viewer@@@KELVIN@@@view1"));
        startOnline();
        longPressMenu(0, R.string.DevPushStatus);
        // Below the required user level, asking for push status gives an error dialog.
        waitFor(() -> shadowOf(dialog()).getMessage() != null && a.getString(R.string.errInvalidUserLevel).equals(shadowOf(dialog()).getMessage().toString()));
    }

    @Test public void previewArmFirmware() throws Exception {
        store(rec("Gate", "4dmin", "u-gate-0000000000000000000000000001"));
        LiveOO o = new LiveOO();
        o.MAC = "00:1A:2B:3C:4D:5E";
        o.IsSupportARM = o.HasNewVersion = true;
        // Saves two extra-data entries for the device's MAC, marking ARM support and a newer
        // version.
        PelmetraLib.SetDeviceExtraDataPref(RuntimeEnvironment.getApplication(), 4, o);
        PelmetraLib.SetDeviceExtraDataPref(RuntimeEnvironment.getApplication(), 5, o);
        // Turns on previews and auto-upgrade support, which the screen reads at start.
        prefs().edit().putString("PREVIEW_ENABLE", "true").putBoolean("AUTO_UPGRADE_SUPPORT_FLAG", true).commit();
        startOnline();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvListTileArm).getVisibility());
        ToggleButton arm = ((ToggleButton[]) field("tbArm"))[0];
        waitFor(() -> arm.isShown());
        get("/cgi-bin/supervisor/AlarmSystem.cgi?action=set&operate=arm&value=off");
        // The recorder's arm state was just set off, so the toggle shows unchecked.
        assertFalse(arm.isChecked());
        arm.performClick();
        // The toggle sends arm on and a toast "ARM" confirms it; the recorder then reports ON.
        waitFor(() -> "ARM".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(get("/cgi-bin/supervisor/AlarmSystem.cgi?action=get&operate=arm").contains("Arm=ON"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));   // the preview of slot 0
        waitFor(() -> ((android.widget.ImageView[]) field("ivPreview"))[0].getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        ((View[]) field("llPreview"))[0].performClick();    // the new-version badge: check, then upgrade
        // The dialog names 2.2.0, the version written into the recorder configuration.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && shadowOf(dialog()).getMessage() != null
                && shadowOf(dialog()).getMessage().toString().contains("2.2.0"));
        press(DialogInterface.BUTTON_POSITIVE);
        TextView status = ((TextView[]) field("tvInfoStatus"))[0];
        // Accepting starts the upgrade, and the row shows its progress as a percentage.
        waitFor(() -> status.getText().toString().contains("%"));
    }

    @Test public void exportAndImport() throws Exception {
        store(rec("Gate", "4dmin", "u-gate-0000000000000000000000000001"));
        startOnline();
        shadowOf(a).clickMenuItem(5);
        // Menu item 5 opens export.
        press(DialogInterface.BUTTON_POSITIVE);    // all devices
        typeAndPress("list.xml");                  // file name, with passwords
        // Export ends by offering the file through a share chooser.
        Intent share = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The export folder depends on PelmetraLib.SDK_API_33.
        File xml = new File(PelmetraLib.getFolderPath(a, PelmetraLib.SDK_API_33 ? "action=Download/com.pelmetra.wguard/export" : "action=export"), "list.xml");
        String text = Files.readString(xml.toPath());
        assertTrue(text.contains("<device kind=\"0\" title=\"Gate\" ipAddress=\"127.0.0.1\" port=\"" + port + "\" user=\"admin\" password=\"4dmin\">"));
        // import the same list after renaming the device and giving it another address: one more record
        File in = File.createTempFile("import", ".xml");
        Files.writeString(in.toPath(), text.replace("title=\"Gate\"", "title=\"Gate 2\"").replace("127.0.0.1", "127.0.0.2"));
        Uri uri = Uri.parse("content://files/import.xml");
        // The picked file is served through a registered content URI; menu item 4 opens the picker
        // and the result hands back that URI.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new java.io.FileInputStream(in));
        shadowOf(a).clickMenuItem(4);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows().contains("Gate 2"));
        // The imported device is saved as the second record.
        assertEquals("Gate 2", prefs().getString("PELMETRA_DEVICE_BY_KELVIN", "").split("###KELVIN###")[2].split("@@@KELVIN@@@")[0]);
        // The first import read the stream, so it is registered again.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new java.io.FileInputStream(in));   // again: already listed at that address
        shadowOf(a).clickMenuItem(4);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        // Three pieces: the leading empty one and two records, so the second import added nothing.
        assertEquals(3, prefs().getString("PELMETRA_DEVICE_BY_KELVIN", "").split("###KELVIN###").length);
    }

    @Test public void settingsMenuTabsWifi() throws Exception {
        store(rec("Gate", "4dmin", "u-gate-0000000000000000000000000001"));
        startOnline();
        click(R.id.ibSettings);
        click(R.id.llSetInfo);
        assertEquals(EagleEyesHelp.class.getName(), nextClass(a));
        click(R.id.llSetConfig);
        assertEquals(DeviceConfig.class.getName(), nextClass(a));
        // Options menu item 3 opens the EZ device config, item 6 the playlist grid.
        shadowOf(a).clickMenuItem(3);
        assertEquals(DeviceConfigEZ.class.getName(), nextClass(a));
        shadowOf(a).clickMenuItem(6);
        assertEquals(com.pelmetra.eagleeyes.playlist.GridActivity.class.getName(), nextClass(a));
        click(R.id.llListBarMultiDev);
        // Choosing the group tab saves "3" as the list type.
        assertEquals("3", prefs().getString("GROUP_TYPE", ""));
        click(R.id.llListBarAll);
        assertTrue(rows().contains("Gate"));
        // WiFi turning on flags a LAN search, and the flag clears once the search starts.
        a.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DeviceList.WiFiEnableToBroadcast);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        waitFor(() -> !DeviceList.WiFiEnableToBroadcast);   // the LAN search started
    }

    /**
     * An extra-large landscape screen switches the list into HD mode with an embedded live pane.
     */
    @Config(qualifiers = "xlarge-land")
    @Test public void tabletLiveView() throws Exception {
        store(rec("Gate", "4dmin", "u-gate-0000000000000000000000000001"));
        startOnline();
        assertTrue(DeviceList.HD_MODE);
        touchRow(0, 0);
        android.widget.ImageView live = a.findViewById(R.id.ivHdLive);
        waitFor(() -> live.getDrawable() != null);
        touchRow(0, 0);
        // Tapping the device already live shows a toast naming it instead of reopening it.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Gate"));   // open already
        click(R.id.btnHdClose);
        // Closing the pane shows the no-live title.
        assertEquals(a.getString(R.string.hdNoLive), ((TextView) a.findViewById(R.id.tvHdTitle)).getText().toString());
    }

    @Test public void tvRows() throws Exception {
        store(rec("Gate", "4dmin", "u-gate-0000000000000000000000000001"));
        // The leanback feature marks the device as a TV.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK, true);
        startOnline();
        assertTrue(DeviceList.TV_DEVICE);
        assertTrue(rows().contains("Gate"));      // the row is built in full, its TV button included
        touchRow(0, 0);
        assertEquals(LiveViewMobile.class.getName(), nextClass(a));
    }

    @Test public void cloudAddressBookSyncAndFailure() throws Exception {
        // A cloud server on a free port, used by this JVM's cloud calls, answering from its
        // configuration file.
        cloud.CloudServer.start(0, "stubs/cloud/cloud.txt").useInThisJvm();
        prefs().edit().putString("CLOUD_LOGIN_STATUS", "logined").putString("CLOUD_USERNAME", "demo").putString("CLOUD_PASSWORD", "demo123").commit();
        start();
        // Logged in, the list fills with devices from the cloud address book.
        waitFor(() -> rows().contains("Office NVR") && rows().contains("EaZy NVR"));
        a.finish();
        prefs().edit().putString("CLOUD_PASSWORD", "wrong").commit();
        start();
        // A wrong password logs the account out, and a dialog explains why.
        waitFor(() -> "logout".equals(PelmetraLib.pref_cloud_login_status));
        assertEquals(a.getString(R.string.eazy_auth_fail_and_logout), shadowOf(dialog()).getMessage().toString());
    }
}
