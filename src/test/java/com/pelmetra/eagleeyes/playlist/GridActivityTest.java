package com.pelmetra.eagleeyes.playlist;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import org.robolectric.RuntimeEnvironment;
import com.pelmetra.wguard.PelmetraLib;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A snapshot saved to the media folder is listed by the media screen. */
@RunWith(RobolectricTestRunner.class)
public class GridActivityTest {
    @Test public void aSavedSnapshotIsListed() {
        Context ctx = RuntimeEnvironment.getApplication();
        String path = PelmetraLib.getMediaFilesDirPath(ctx) + "/front_1_20250102030405.jpg";
        assertTrue(PelmetraLib.SaveImageToDevice(ctx, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), path));
        GridActivity g = Robolectric.buildActivity(GridActivity.class).setup().get();
        assertEquals(new File(path), g.files.get(0));
    }
}
