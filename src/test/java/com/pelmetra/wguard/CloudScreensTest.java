/*
 * Runs the cloud login, cloud device wizard, HTTP push setting and push list against a local
 * CloudServer loaded from an account state file. startCloud() runs before each test: it clears the
 * stored login and the static device list, then starts a fresh server and calls useInThisJvm on
 * it. until() polls a condition while draining the main looper, then asserts it. enter() fills in
 * and submits the login form without waiting; login() also waits until the stored status reads
 * logined.
 */
package com.pelmetra.wguard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import org.robolectric.RuntimeEnvironment;
import cloud.CloudServer;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.playback.PlaybackDownload;
import com.pelmetra.widget.LocalNotificationMessage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The cloud account, cloud device, HTTP push and push list screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudScreensTest {
    static CloudServer cloud;
    Context ctx = RuntimeEnvironment.getApplication();

    @Before public void startCloud() throws Exception {
        // Both preference fields are reset together, so no test starts logged in from a previous
        // one.
        PelmetraLib.pref_cloud_login_status = PelmetraLib.pref_cloud_username = "";
        DeviceList.oo = null;
        DeviceList.HttpPushFlag = false;
        cloud = CloudServer.start(0, "stubs/cloud/cloud.txt");
        cloud.useInThisJvm();
    }

    static void until(BooleanSupplier ok) throws InterruptedException {
        // 200 rounds of 50 ms bound the wait to about ten seconds; each round idles the main
        // looper so posted UI work runs before the next check.
        for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(ok.getAsBoolean());
    }

    static DeviceConfigEZ enter(String user, String pass) {
        DeviceConfigEZ ez = Robolectric.buildActivity(DeviceConfigEZ.class).setup().get();
        ((EditText) ez.findViewById(R.id.etEzUser)).setText(user);
        ((EditText) ez.findViewById(R.id.etEzPass)).setText(pass);
        ez.findViewById(R.id.btnEzLogin).performClick();
        return ez;
    }

    static void login(String user, String pass) throws InterruptedException {
        enter(user, pass);
        until(() -> "logined".equals(PelmetraLib.pref_cloud_login_status));
    }

    @Test public void aWrongPasswordShowsOneMessage() throws Exception {
        DeviceConfigEZ ez = enter("demo", "wrong");
        until(() -> ShadowToast.shownToastCount() > 0);
        // Exactly one toast is expected, so a failed login must not show its message twice.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(ez.getString(R.string.loginFail), ShadowToast.getTextOfLatestToast());
    }

    @Test public void loginListsTheAccountsDevicesInTheDeviceList() throws Exception {
        login("demo", "demo123");
        Robolectric.buildActivity(DeviceList.class).setup();
        // The account holds two devices, and the list fills DeviceList.oo from it; the first is a
        // cloud NVR.
        until(() -> DeviceList.oo != null && DeviceList.oo.length == 2);
        assertEquals("Office NVR", DeviceList.oo[0].Title);
        assertTrue(DeviceList.oo[0].IsCloud && DeviceList.oo[0].co.IsNVR);
        assertEquals("natt-server.example", DeviceList.oo[1].co.natt_server);
    }

    @Test public void aPasswordWithQuerySignsLogsInAndLists() throws Exception {
        File st = File.createTempFile("cloud", ".txt");
        // The account's password is rewritten to one containing &, + and #, characters with
        // special meaning in a query string; login and the device sync must both still succeed.
        Files.writeString(st.toPath(), Files.readString(Path.of("stubs/cloud/cloud.txt")).replace("account demo demo123", "account demo de&mo+1#23"));
        // This second server is registered after the one from startCloud, and the login below runs
        // against it.
        CloudServer.start(0, st.getPath()).useInThisJvm();
        login("demo", "de&mo+1#23");
        Robolectric.buildActivity(DeviceList.class).setup();   // the list syncs the account's devices with it
        until(() -> DeviceList.oo != null && DeviceList.oo.length == 2);
    }

    @Test public void theWizardAddsADeviceByItsUuid() throws Exception {
        login("demo", "demo123");
        CloudWizard w = Robolectric.buildActivity(CloudWizard.class,
                new Intent(ctx, CloudWizard.class).putExtra("cloud_mothod_key", "wizard")).setup().get();
        // Each missing or bad field gives a ruleInputErr toast with the field name filled in:
        // first the UUID, then the device title.
        w.findViewById(R.id.btnEzOk).performClick();   // no UUID yet
        assertEquals(w.getString(R.string.ruleInputErr).replace("%s", "UUID"), ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.etEzUuid)).setText("5a6b7c8d9e0f41a2b3c4d5e6f7a8b9c0");
        ((EditText) w.findViewById(R.id.etEzName)).setText("Front & back");   // '&' would part the item's fields
        w.findViewById(R.id.btnEzOk).performClick();
        // The '&' in the name is refused with the title field named.
        assertEquals(w.getString(R.string.ruleInputErr).replace("%s", w.getString(R.string.devTitle)), ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.etEzName)).setText("Garage");
        w.findViewById(R.id.btnEzOk).performClick();
        until(w::isFinishing);
        CloudManager cm = new CloudManager(ctx);
        // A sync from last time 0 reads back the account's devices; the wizard's device is third
        // after the two already there.
        cm.SetCloudInfo(PelmetraLib.GetHttpsResponse("https://cloud.service.example/cgi-bin/addressbook.cgi?action=sync"
                + "&account_id=demo&password=demo123&sync_type=android&last_sync_time=0"));
        assertEquals(3, cm.Count);
        assertEquals("Garage", cm.co[2].device_name);
        assertTrue(cm.co[2].IsDVR);
    }

    @Test public void httpPushRegistersThePhoneWithThePushServer() throws Exception {
        DeviceConfig c = Robolectric.buildActivity(DeviceConfig.class).setup().get();
        ((CheckBox) c.findViewById(R.id.llConfig).findViewWithTag("HTTP_CONN_ALIVE")).setChecked(true);
        until(() -> DeviceList.HttpPushFlag);
        // The token used for HTTP push starts with HTTP, and the setting is stored as the string
        // true.
        assertTrue(EagleEyes.PrefTokenID.startsWith("HTTP"));
        assertEquals("true", ctx.getSharedPreferences("EAGLEEYES_LITE_PREF", 0).getString("HTTP_CONN_ALIVE", ""));
    }

    @Test public void thePushListPlaysTheNewestEvent() throws Exception {
        // An FCM token is stored and loaded into EagleEyes first, so the push posted below is
        // addressed to this phone.
        ctx.getSharedPreferences("EAGLEEYES_LITE_PREF", 0).edit().putString("PELMETRA_FCM_TOKEN", "FCMtest").commit();
        EagleEyes.updatePref(ctx);
        // Posting a push for channel 2 at a fixed time gives the push list an event to play.
        PelmetraLib.GetHttpsResponse("https://sms.vendor.example/cgi-bin/push.cgi?action=push&token_id=FCMtest"
                + "&mac=00:1A:2B:3C:4D:5E&ch=2&time=2025/01/02%2003:04:05");
        LiveOO o = new LiveOO();
        // The MAC here is lower case while the push used upper case, so pairing the event with
        // this device must ignore case.
        o.MAC = "00:1a:2b:3c:4d:5e";
        o.Title = "Yard";
        DeviceList.oo = new LiveOO[]{o};
        Push_StartList l = Robolectric.buildActivity(Push_StartList.class, new Intent(ctx, Push_StartList.class)
                .putExtra(LocalNotificationMessage.REQUEST_PLAY_LAST_PLAYBACK, true)).setup().get();
        // REQUEST_PLAY_LAST_PLAYBACK makes the list open the newest event straight away; the test
        // polls until an activity is started.
        until(() -> shadowOf(l).peekNextStartedActivity() != null);
        assertEquals(PlaybackDownload.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2025/01/02 03:04:05", PlaybackDownload.StartTime);
        assertEquals(2, PlaybackDownload.VideoChannel);
        // Both flags tell PlaybackDownload it was opened from a push through the push list.
        assertTrue(PlaybackDownload.FromPushNotifyFlag && PlaybackDownload.FromPushStartListFlag);
    }
}
