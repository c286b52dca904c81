/*
 * Drives a playback download into edit mode and checks both ways the cut clip leaves the app. Both
 * tests share cut(). It searches a whole-day recording from the day before and waits until the
 * download has finished. It then opens the edit range and presses transcode, which leaves the
 * share dialog open. Each test picks one item of that dialog and checks where the exported file
 * lands. The native playback library is replaced by ShadowPBJNILib for the whole class.
 */
package com.pelmetra.playback;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import com.pelmetra.eagleeyes.playlist.GridActivity;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.R;
import java.io.File;
import natives.ShadowPBJNILib;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 6: in edit mode the downloaded range is cut by the library and the clip is offered by e-mail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPBJNILib.class)
public class PlaybackExportTest {
    @Test public void cutsTheRangeAndMailsIt() throws Exception {
        PlaybackDownload pd = cut();
        // Item 2 of the share dialog is the e-mail choice; the started activity is not read at
        // once but polled for on the next line.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // Email
        PbDevice.waitFor(() -> shadowOf(pd).peekNextStartedActivity() != null);
        // The started activity is a chooser, and the real send intent travels inside it as its
        // EXTRA_INTENT.
        Intent mail = shadowOf(pd).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        // The clip name comes from the downloaded backup file. list()[0] takes the only entry of
        // that folder, and its .avc extension becomes .mp4.
        String name = new File(PelmetraLib.getFolderPath(pd, "action=backup&uniqueId=" + PlaybackDownload.SelectedIndex)).list()[0].replace(".avc", ".mp4");
        assertTrue(mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).getPath().endsWith("/export/" + name));
        // The exported file must exceed 384 bytes (24 * 16), so an empty export fails the test.
        assertTrue(new File(PelmetraLib.getFolderPath(pd, "action=export"), name).length() > 24 * 16);
        PlaybackDownloadTest.close(pd);
    }

    /** the clip saved to Media is listed there */
    @Test public void cutsTheRangeIntoMedia() throws Exception {
        PlaybackDownload pd = cut();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Media
        // Saving to Media ends in an alert whose message is save2mediaOk formatted with the app
        // label; the test polls until exactly that message is shown.
        PbDevice.waitFor(() -> pd.getString(R.string.save2mediaOk, "WGuard").equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        String name = new File(PelmetraLib.getFolderPath(pd, "action=export")).list()[0];
        GridActivity media = Robolectric.buildActivity(GridActivity.class).setup().get();
        // GridActivity is built after the export, so its files list must already contain the clip
        // under the media folder with the exported name.
        assertTrue(media.files.contains(new File(PelmetraLib.getMediaFilesDirPath(pd), name)));
        PlaybackDownloadTest.close(pd);
    }

    private static PlaybackDownload cut() throws Exception {
        PlaybackDownload pd = PlaybackDownloadTest.search(PbDevice.start("admin", "record 1 today-1 00:00-23:59"));
        View edit = pd.findViewById(R.id.ivEvEnableBtn);
        TextView percent = pd.findViewById(R.id.tvDownPercent), range = pd.findViewById(R.id.tvEditVideoRange);
        // Edit mode is usable only once the download is done: the edit button is visible and the
        // percent label is back to a single space.
        PbDevice.waitFor(() -> edit.getVisibility() == View.VISIBLE && percent.getText().toString().equals(" "));
        edit.performClick();
        assertEquals(View.VISIBLE, range.getVisibility());
        // The range label reads start ~ end with its length. Here 59:57 to 00:20 crosses a minute
        // boundary: 3 s plus 20 s gives 23s.
        assertEquals("59:57 ~ 00:20  (23s)", range.getText().toString());
        pd.findViewById(R.id.ivEvTranscodeBtn).performClick();
        return pd;
    }
}
