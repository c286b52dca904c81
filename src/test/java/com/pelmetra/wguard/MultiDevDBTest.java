/*
 * Exercises MultiDevDB on the Robolectric application: it adds two groups, stores their slots out
 * of order, reads them back, removes one device and deletes both groups. QuerySub must order slots
 * by the second AddSub argument, not by insertion, so Yard's slot 1 (dvr-a) comes first.
 * DelSubUUID must remove the device's slots from every group yet keep the groups, and QueryMain
 * gives null, not an empty array, once no group is left.
 */
package com.pelmetra.wguard;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiDevDBTest {
    @Test public void keepsGroupsWithTheirSlotsInOrder() {
        MultiDevDB db = new MultiDevDB(RuntimeEnvironment.getApplication());
        int yard = db.AddMain("Yard", true), hall = db.AddMain("Hall's", false);
        db.AddSub(yard, 2, "dvr-b", 3, 0);
        // This slot is added with a final argument of 1 and must read back with AudioEn set.
        db.AddSub(yard, 1, "dvr-a", 1, 1);
        db.AddSub(hall, 1, "dvr-b", 2, 0);
        MultiDevItemOO[] moo = db.QueryMain();
        assertEquals(2, moo.length);
        assertEquals("Hall's", moo[1].Title);
        assertFalse(moo[1].IsDisplayChTitle);
        MultiDevItemOO g = db.QuerySub(moo[0]);
        assertEquals(2, g.childNo);
        assertEquals("dvr-a", g.MDO[0].uuid);   // the stored uniqueId, as DeviceList reads it
        assertTrue(g.MDO[0].AudioEn);
        assertEquals(3, g.MDO[1].chNo);

        db.DelSubUUID("dvr-b");                  // the device is gone from both groups; Hall stays, empty
        moo = db.QueryMain();
        assertEquals(2, moo.length);
        assertEquals(1, db.QuerySub(moo[0]).childNo);
        assertEquals(0, db.QuerySub(moo[1]).childNo);
        db.DelMain(yard);
        db.DelMain(hall);
        assertNull(db.QueryMain());
        db.closeDB();
    }
}
