/*
 * Checks how DeviceList keeps its device list by calling its methods through reflection on a
 * freshly set-up activity, then reading the list it saves in shared preferences. Records are
 * joined by "###KELVIN###", fields by "@@@KELVIN@@@", and nested folder paths by "%%%KELVIN%%%".
 */
package com.pelmetra.wguard;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.util.Pair;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The rules DeviceList keeps its list by: record format, folder paths, order list, XML, online map. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListRulesTest {
    DeviceList a;

    @Before public void start() {
        // Each test starts from an empty saved list, so earlier records cannot shift the indexes
        // the assertions read.
        DeviceListTest.prefs().edit().clear().putBoolean("PELMETRA_FCM_RESET_INSTANCE_ID", false).commit();
    }

    String list() {
        return DeviceListTest.prefs().getString("PELMETRA_DEVICE_BY_KELVIN", "");
    }

    /**
     * Runs the named instance method of activity a with typed arguments, so a must already be
     * built.
     */
    Object call(String m, ReflectionHelpers.ClassParameter<?>... p) {
        return ReflectionHelpers.callInstanceMethod(a, m, p);
    }

    /**
     * Field 0 is the title, 8 the "Live&Sub" resolution pair, 13 the folder path (empty for the
     * top level) and 14 the unique id. The leading separator lets records be concatenated without
     * a joiner.
     */
    static String dev(String title, String folder, String uid) {
        return "###KELVIN###" + String.join("@@@KELVIN@@@", title, "admin", "pw", "127.0.0.1", "80", "", "false", "false",
                "Live&Sub", "0", "true", "false", "true", folder, uid, "", "", "", "0x0");
    }

    @Test public void folderRecordsAndPaths() {
        a = Robolectric.buildActivity(DeviceList.class).setup().get();
        call("AddFolder", from(String.class, "A"), from(boolean.class, false));
        ReflectionHelpers.setStaticField(DeviceList.class, "CurrentFolderPath", "A");
        call("AddFolder", from(String.class, "B"), from(boolean.class, false));
        // Splitting leaves an empty r[0] before the first separator, so r[1] is folder A and r[2]
        // is folder B.
        String[] r = list().split("###KELVIN###");
        String[] f = r[2].split("@@@KELVIN@@@", -1);
        assertEquals("B", f[0]);
        // A folder record holds "true" in field 5 and its parent path in field 13; B was added
        // while CurrentFolderPath was "A".
        assertEquals("true", f[5]);
        assertEquals("A", f[13]);
        assertEquals(36, f[14].length());
        // "A%%%KELVIN%%%B" lies under "A", while "AB" only shares its first letter and does not.
        assertTrue((Boolean) call("IsSameFolder", from(String.class, "A%%%KELVIN%%%B"), from(String.class, "A")));
        assertFalse((Boolean) call("IsSameFolder", from(String.class, "AB"), from(String.class, "A")));
        // Lowercase "b" is reported as a duplicate of the existing folder B.
        assertTrue((Boolean) call("CheckDuplicate", from(String.class, "b"), from(boolean.class, false)));
    }

    @Test public void orderListIsBuiltAndRepaired() {
        DeviceListTest.prefs().edit().putString("PELMETRA_DEVICE_BY_KELVIN", dev("X", "", "u-x-00000000000000000000000000000001")
                + dev("Y", "", "u-y-00000000000000000000000000000002")).putString("PELMETRA_DEVICE_ORDER", "gone").commit();
        a = Robolectric.buildActivity(DeviceList.class).setup().get();
        // The saved order "gone" names no stored unique id, so on start it is replaced by the
        // records' ids in stored order, joined by the record separator.
        assertEquals("u-x-00000000000000000000000000000001###KELVIN###u-y-00000000000000000000000000000002",
                DeviceListTest.prefs().getString("PELMETRA_DEVICE_ORDER", ""));
        assertEquals("X", DeviceList.oo[0].Title);
    }

    @Test public void xmlExportNestsFoldersAndImportRestoresThem() throws Exception {
        // R sits at the top level, S in folder F, and T in F's subfolder G.
        DeviceListTest.prefs().edit().putString("PELMETRA_DEVICE_BY_KELVIN", dev("R", "", "u-r-00000000000000000000000000000001")
                + dev("S", "F", "u-s-00000000000000000000000000000002") + dev("T", "F%%%KELVIN%%%G", "u-t-00000000000000000000000000000003")).commit();
        a = Robolectric.buildActivity(DeviceList.class).setup().get();
        ReflectionHelpers.setField(a, "PrefListChecked", new boolean[] {true, true, true});
        String xml = (String) call("getExportXml");
        // R comes before folder F, and G opens inside F before T, so the XML nests devices under
        // their folders.
        assertTrue(xml.indexOf("title=\"R\"") < xml.indexOf("<folder title=\"F\">"));
        assertTrue(xml.indexOf("<folder title=\"F\">") < xml.indexOf("<folder title=\"G\">")
                && xml.indexOf("<folder title=\"G\">") < xml.indexOf("title=\"T\""));
        // The stored "Live&Sub" field is split into two attributes.
        assertTrue(xml.contains("highResolution=\"Live\"") && xml.contains("subResolution=\"Sub\""));
        File f = File.createTempFile("list", ".xml");
        // Wraps the exported devices in a WGuard root with version and platform entries, with each
        // address changed to 127.0.0.2.
        Files.writeString(f.toPath(), "<WGuard version=\"1\"><data platform=\"Android\"/><devices>" + xml.replace("127.0.0.1", "127.0.0.2")
                + "</devices></WGuard>");
        // Empties the in-memory list so only imported records end up in it.
        ReflectionHelpers.setField(a, "pref_device_list", "");
        call("getXMLData", from(String.class, f.getPath()));
        String[] r = ((String) ReflectionHelpers.getField(a, "pref_device_list")).split("###KELVIN###");
        // Four pieces: the empty piece before the first separator plus the three imported records.
        assertEquals(4, r.length);
        assertEquals("F%%%KELVIN%%%G", r[3].split("@@@KELVIN@@@")[13]);
        // The two resolution attributes are joined back into field 8.
        assertEquals("Live&Sub", r[1].split("@@@KELVIN@@@")[8]);
    }

    @Test public void onlineStatusMapAges() {
        a = Robolectric.buildActivity(DeviceList.class).setup().get();
        long now = System.currentTimeMillis();
        // SN1 was recorded online just now; SN2 was recorded offline 200000 ms (200 s) earlier.
        call("addCheckOnline", from(String.class, "SN1"), from(String.class, "127.0.0.1"), from(long.class, now), from(boolean.class, true));
        call("addCheckOnline", from(String.class, "SN2"), from(String.class, "127.0.0.2"), from(long.class, now - 200000), from(boolean.class, false));
        assertEquals(TypeDefine.CheckOnlineStatus.IsOnline, status("SN1", "127.0.0.1"));
        assertEquals(TypeDefine.CheckOnlineStatus.TimeOutNotOnline, status("SN2", "127.0.0.2"));
        // An address never recorded asks for a new probe.
        assertEquals(TypeDefine.CheckOnlineStatus.NeedUpdate, status("SN3", "127.0.0.3"));
    }

    Object status(String sn, String ip) {
        // checkIsOnline returns a Pair whose first element is the status.
        return ((Pair<?, ?>) call("checkIsOnline", from(String.class, sn), from(String.class, ip))).first;
    }
}
