package com.pelmetra.eagleeyes.playlist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.GridView;
import org.robolectric.RuntimeEnvironment;
import com.pelmetra.playback.PlaybackDownload;
import com.pelmetra.wguard.DeviceList;
import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.R;
import java.io.File;
import java.nio.file.Files;
import natives.ShadowPBJNILib;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A snapshot saved to the media folder, and a finished playback download, are listed by the media screen. */
@RunWith(RobolectricTestRunner.class)
public class GridActivityTest {
    @Test public void aSavedSnapshotIsListed() {
        Context ctx = RuntimeEnvironment.getApplication();
        String path = PelmetraLib.getMediaFilesDirPath(ctx) + "/front_1_20250102030405.jpg";
        assertTrue(PelmetraLib.SaveImageToDevice(ctx, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), path));
        GridActivity g = Robolectric.buildActivity(GridActivity.class).setup().get();
        assertEquals(new File(path), g.files.get(0));
    }

    @Config(shadows = ShadowPBJNILib.class)
    @Test public void aFinishedDownloadPlaysWithItsDevice() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("EAGLEEYES_LITE_PREF", 0).edit().putString("PELMETRA_DEVICE_BY_KELVIN", "###KELVIN###" + String.join("@@@KELVIN@@@",
                "Gate", "admin", "4dmin", "127.0.0.1", "81", "00:1A:2B:3C:4D:5E", "false", "false", "false", "0", "true", "false", "true", "",
                "u-gate-0000000000000000000000000001")).commit();
        // downloaded from the list's first device, into its folder
        File avc = new File(PelmetraLib.getFolderPath(ctx, "action=backup&uniqueId=0&createFolder=true"), "20250102_030405_1_00.avc");
        Files.write(avc.toPath(), "AVC1".getBytes());
        PlaybackDownload.o = new LiveOO();   // the last device opened in the player is another one
        PlaybackDownload.o.URI = "127.0.0.9:80";
        Robolectric.buildActivity(DeviceList.class).setup();   // the app started again: the list in front, where Media opens
        GridActivity g = Robolectric.buildActivity(GridActivity.class).setup().get();
        assertTrue(g.files.contains(avc));
        ((GridView) g.findViewById(R.id.gvMedia)).performItemClick(null, g.files.indexOf(avc), 0);
        assertEquals(PlaybackDownload.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PlaybackDownload.IsFilePlayback);
        assertEquals("127.0.0.1:81", PlaybackDownload.o.URI);   // the file playback logs in to it
        PlaybackDownload pd = Robolectric.buildActivity(PlaybackDownload.class).setup().get();
        pd.findViewById(R.id.ivReplay).performClick();          // replayed from its start, with no download ring
    }
}
