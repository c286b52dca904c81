/*
 * Tests DeviceDetail, the add and edit device form, against a local recorder process of a chosen
 * kind. open() sets the static fields DeviceDetail reads at creation, then builds the activity,
 * and fill() types the five connection fields. probe() presses Get type and, for devices not from
 * a QR code, answers the encryption page. It then waits until the type line stops showing loading.
 * savedRecord() reads one device from the stored list string, and read() turns such a record into
 * a LiveOO. Other helpers render QR codes, build scan results and call WebView JavaScript bridges
 * by reflection.
 */
package com.pelmetra.wguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelmetra.NATT.NATTJNILib;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.widget.CaptureQRCodeMain;
import com.pelmetra.widget.PresentedQRCodeActivity;

import camera.QRCameraFrames;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of the add/edit device form against the recorder stand-in (stubs/device), started as DeviceList starts it; NATT natives: natives.ShadowNATTJNILib. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailTest {
    /**
     * SEP divides the fields of one stored device record; whole records are divided by a different
     * marker in savedRecord.
     */
    static final String UUID_QR = "TESTUUID0001", SEP = "@@@KELVIN@@@";

    /** starts the recorder stand-in as a device of this kind; its port */
    static int recorder(String kind) throws Exception {
        // Each recorder gets its own copy of the state file with only the kind line changed, so
        // recorders of different kinds can run side by side.
        Path state = Files.createTempFile("recorder", ".txt");
        Files.writeString(state, Files.readString(Path.of("stubs/device/recorder.txt")).replace("kind=NVR", "kind=" + kind));
        int port;
        // A free port number is found by binding to port 0 and closing the socket before the
        // recorder is started on that number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The recorder is started in this process through its main method, given the port and its
        // state file.
        device.Recorder.main(new String[]{"" + port, state.toString()});
        return port;
    }

    /** as DeviceList.manualAddDev / qrcodeAddDev / goDeviceDetailForm start the form for request 5001 */
    static ActivityController<DeviceDetail> open(LiveOO o, boolean edit) {
        // DeviceDetail reads these statics during setup, so they are set before buildActivity:
        // EditFlag picks edit mode, and all 16 registration slots start as "0".
        DeviceDetail.o = o;
        DeviceDetail.EditFlag = edit;
        DeviceDetail.CurrentFolderPath = "";
        DeviceDetail.DevRegPelmetra = new String[16];
        Arrays.fill(DeviceDetail.DevRegPelmetra, "0");
        return Robolectric.buildActivity(DeviceDetail.class).setup();
    }

    static LiveOO device(boolean qr) {
        LiveOO o = new LiveOO();
        // A random uniqueId per form means the duplicate refused in addByHand cannot come from
        // this id.
        o.uniqueId = UUID.randomUUID().toString();
        o.IsQRCode = qr;
        return o;
    }

    static <T extends View> T v(Activity a, int id) {
        return a.findViewById(id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void fill(Activity a, String title, String ip, String port, String user, String pass) {
        ((EditText) v(a, R.id.devtitle_edit)).setText(title);
        ((EditText) v(a, R.id.ip_edit)).setText(ip);
        ((EditText) v(a, R.id.port_edit)).setText(port);
        ((EditText) v(a, R.id.username_edit)).setText(user);
        ((EditText) v(a, R.id.password_edit)).setText(pass);
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // The limit is 20 seconds of wall-clock time, and the helper fails with a timeout message
        // instead of asserting the condition.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Encrypts as the page does: DES in ECB mode with PKCS5 padding and a fixed key, returned as
     * upper-case hex. Any input of 0 to 7 bytes pads to one 8-byte block, so a 5-letter user name
     * gives 16 hex characters.
     */
    static String des(String s) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("LiteIPC1".getBytes(StandardCharsets.UTF_8), "DES"));
        return HexFormat.of().withUpperCase().formatHex(c.doFinal(s.getBytes(StandardCharsets.UTF_8)));
    }

    /** what the litedes page does in a WebView: hands back the DES-encrypted user and password of its query */
    static void liteDes(Activity a) throws Exception {
        WebView w = v(a, R.id.webview);
        // The query after ? carries the user first and the password second as name=value. split
        // with limit 2 keeps any = inside a value, and both values are URL-decoded before
        // encrypting.
        String q = shadowOf(w).getLastLoadedUrl().split("\\?")[1];
        String user = URLDecoder.decode(q.split("&")[0].split("=", 2)[1], "UTF-8"), pass = URLDecoder.decode(q.split("&")[1].split("=", 2)[1], "UTF-8");
        js(w, "getEagleEyesLiteIPCAMDES", "username=" + des(user) + "&password=" + des(pass));
    }

    static void js(WebView w, String method, String arg) throws Exception {
        // The bridge object is registered under the name android. The method is looked up by name
        // and called with one string, as the page's script would call it.
        Object bridge = shadowOf(w).getJavascriptInterface("android");
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
    }

    /** probes the filled form (Get type) and waits for the type line */
    static String probe(DeviceDetail a) throws Exception {
        v(a, R.id.btnGetType).performClick();
        // Devices from a QR code are probed without the encryption page, so it is answered only
        // for the others.
        if (!DeviceDetail.o.IsQRCode)
            liteDes(a);
        waitFor(() -> !text(a, R.id.tvGetType).equals(a.getString(R.string.loading)));
        return text(a, R.id.tvGetType);
    }

    static String[] savedRecord(int i) {
        String list = RuntimeEnvironment.getApplication().getSharedPreferences("EAGLEEYES_LITE_PREF", 0).getString("PELMETRA_DEVICE_BY_KELVIN", "");
        // The stored list begins with the record marker, so record i is split element i + 1. The
        // -1 limit keeps trailing empty fields, so indexes up to 18 stay valid.
        return list.split("###KELVIN###")[i + 1].split(SEP, -1);
    }

    static File qrPng(String payload) throws Exception {
        // The code is drawn black on white, 200 by 200 pixels, one pixel per matrix position.
        BitMatrix m = new QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++)
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File f = File.createTempFile("qrcode", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    static Intent scan(String payload) {
        // SCAN_RESULT carries the scanned text the form reads in its result handler.
        return new Intent().putExtra("SCAN_RESULT", payload);
    }

    @Test
    public void addByHand() throws Exception {
        int port = recorder("NVR");
        DeviceDetail a = open(device(false), false).get();
        fill(a, "Shop", "127.0.0.1", "" + port, "admin", "4dmin");
        assertEquals("NR-0400", probe(a));
        // Channel title editing appears after the type line, once the probe's login has finished.
        waitFor(() -> shown(a, R.id.ivChTitleEdit));
        assertTrue(shown(a, R.id.llStreamType) && shown(a, R.id.llDvrChTitle));
        v(a, R.id.tvStreamType).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        v(a, R.id.btnSave).performClick();
        // Result 2 is a device added by hand; the QR flows below give 1 and 5, and an edit gives
        // 4.
        assertEquals(2, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("127.0.0.1", r.getStringExtra("EDIT_DEVICE_IP"));
        assertEquals("" + port, r.getStringExtra("EDIT_DEVICE_PORT"));
        assertEquals("1", r.getStringExtra("EDIT_DEVICE_STATUS"));
        String[] f = savedRecord(0);
        // Fields 0 to 5 are title, user, password, IP, port and MAC; the MAC was learned from the
        // recorder, not typed.
        assertEquals(Arrays.asList("Shop", "admin", "4dmin", "127.0.0.1", "" + port, "00:1A:2B:3C:4D:5E"), Arrays.asList(f).subList(0, 6));
        assertEquals(DeviceDetail.o.uniqueId, f[14]);
        // Field 8 holds main and sub stream resolution joined by &; field 18 is 0x0 for a device
        // that is not a lite camera, compare liteCamera.
        assertTrue(f[8].startsWith("Record&"));
        assertEquals("0x0", f[18]);
        assertEquals("NR-0400", LiveCacheInfo.GetCacheInfo(a, DeviceDetail.o, true).DeviceTypeName); // the list's type line
        assertTrue(LiveCacheInfo.GetCacheInfo(a, DeviceDetail.o, true).IsSupportARM); // the list's arm switch, from the login
        // A second form with a new uniqueId but the same recorder is refused as a duplicate, and
        // it stays open.
        DeviceDetail b = open(device(false), false).get();      // the same recorder again: already in the list
        fill(b, "Shop 2", "127.0.0.1", "" + port, "admin", "4dmin");
        probe(b);
        v(b, R.id.btnSave).performClick();
        assertEquals(b.getString(R.string.UUID_Duplicate), ShadowToast.getTextOfLatestToast());
        assertFalse(b.isFinishing());
    }

    @Test
    public void fieldChecksAndAnswers() throws Exception {
        int port = recorder("NVR");
        DeviceDetail a = open(device(false), false).get();
        Vibrator vib = (Vibrator) a.getSystemService(Activity.VIBRATOR_SERVICE);
        // Each row breaks one field in turn: empty title, empty user, empty password, an IP part
        // above 255, or an empty port. msg and field give, in the same order, the expected toast
        // and the field that must take focus.
        String[][] bad = {{"", "127.0.0.1", "" + port, "admin", "4dmin"}, {"Shop", "127.0.0.1", "" + port, "", "4dmin"},
                {"Shop", "127.0.0.1", "" + port, "admin", ""}, {"Shop", "300.1.2.3", "" + port, "admin", "4dmin"}, {"Shop", "127.0.0.1", "", "admin", "4dmin"}};
        int[] msg = {R.string.devTitleBad, R.string.devUserBad, R.string.devPassBad, R.string.devIPAddBad, R.string.devPortBad};
        int[] field = {R.id.devtitle_edit, R.id.username_edit, R.id.password_edit, R.id.ip_edit, R.id.port_edit};
        for (int i = 0; i < bad.length; i++) {
            fill(a, bad[i][0], bad[i][1], bad[i][2], bad[i][3], bad[i][4]);
            v(a, R.id.btnSave).performClick();
            // Idling the looper runs any posted work before the toast, the focus and the vibration
            // are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(a.getString(msg[i]), ShadowToast.getTextOfLatestToast());
            assertTrue(v(a, field[i]).isFocused());
            // Every rejected field also vibrates the phone for 100 ms.
            assertEquals(100, shadowOf(vib).getMilliseconds());
        }
        fill(a, "Shop", "127.0.0.1", "" + port, "admin", "wrong");
        // A wrong password shows the HTTP 401 message in the type line.
        assertEquals(a.getString(R.string.errHttp401), probe(a));
        int closed;
        // A port that was just free is now closed, so the probe reaches nothing and reports not
        // found.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        fill(a, "Shop", "127.0.0.1", "" + closed, "admin", "4dmin");
        assertEquals(a.getString(R.string.msg_notfound), probe(a));
        // A recorder of kind BOX answers but is not a supported device type.
        port = recorder("BOX");
        fill(a, "Shop", "127.0.0.1", "" + port, "admin", "4dmin");
        assertEquals(a.getString(R.string.notSupport), probe(a));
    }

    @Test
    public void editDevice() throws Exception {
        // Two recorders: the device is saved against the first, then moved to the second by
        // editing its port.
        int port = recorder("NVR"), port2 = recorder("NVR");
        DeviceDetail a = open(device(false), false).get();
        fill(a, "Shop", "127.0.0.1", "" + port, "admin", "4dmin");
        probe(a);
        v(a, R.id.btnSave).performClick();
        // The edit form starts from the record as stored, the same way the device list would load
        // it.
        LiveOO o = read(savedRecord(0));
        ActivityController<DeviceDetail> c = open(o, true);
        DeviceDetail e = c.get();
        assertEquals("Shop", text(e, R.id.devtitle_edit));
        assertEquals("" + port, text(e, R.id.port_edit));
        // The edit form probes on its own when opened, so the encryption page is answered without
        // pressing Get type.
        liteDes(e);
        waitFor(() -> text(e, R.id.tvGetType).equals("NR-0400"));
        ((EditText) v(e, R.id.port_edit)).setText("" + port2);
        v(e, R.id.btnSave).performClick();
        // Saving a changed address probes again and needs a second answer before the form
        // finishes.
        liteDes(e);
        waitFor(e::isFinishing);
        // Result 4 marks an edit: the result carries the old and new port, and record 0 is
        // rewritten in place with the new port.
        assertEquals(4, shadowOf(e).getResultCode());
        Intent r = shadowOf(e).getResultIntent();
        assertEquals("" + port, r.getStringExtra("OLD_DEVICE_PORT"));
        assertEquals("" + port2, r.getStringExtra("EDIT_DEVICE_PORT"));
        assertEquals("" + port2, savedRecord(0)[4]);
    }

    /** a LiveOO from a stored record, as the device list reads it (fields of DeviceDetail.getDeviceDetail) */
    static LiveOO read(String[] f) {
        LiveOO o = new LiveOO();
        o.Title = f[0];
        o.Username = f[1];
        o.Password = f[2];
        o.IP = o.Org_IP = f[3];
        o.Port = o.Org_Port = f[4];
        o.URI = f[3] + ":" + f[4];
        o.MAC = f[5];
        o.PushVideoEnable = f[6];
        o.AudioEnable = f[7];
        // Field 8 is main resolution & sub resolution; when there is no & part the sub resolution
        // is empty.
        o.HighResolution = f[8].split("&")[0];
        o.SubStreamResolution = f[8].split("&").length > 1 ? f[8].split("&")[1] : "";
        o.Quality = f[9];
        o.NewPushMethod = f[10].equals("true");
        o.PushStatusEnable = f[11];
        o.DvrNetIndep = f[12];
        o.Folder = f[13];
        o.uniqueId = f[14];
        o.liteipc.UsernameEncrypt = f[15];
        o.liteipc.PasswordEncrypt = f[16];
        // An empty lite resolution falls back to low.
        o.liteipc.Resolution = f[17].equals("") ? "low" : f[17];
        // Only the value 65533 in field 18 marks a lite camera; 0x0 does not.
        o.isPelmetraLiteIPCFlag = f[18].equals("65533");
        return o;
    }

    @Test
    public void liteCamera() throws Exception {
        int port = recorder("LITE");
        DeviceDetail a = open(device(false), false).get();
        fill(a, "Cam", "127.0.0.1", "" + port, "admin", "4dmin");
        // A lite camera probes as IPC and offers a resolution choice but no audio option.
        assertEquals("IPC", probe(a));
        assertTrue(shown(a, R.id.llHighResolution));
        assertFalse(shown(a, R.id.llDevAudio));
        v(a, R.id.btnSave).performClick();
        assertEquals(2, shadowOf(a).getResultCode());
        String[] f = savedRecord(0);
        // Fields 15 to 18 hold the encrypted user and password, matching des(), then the default
        // low resolution and the lite marker.
        assertEquals(Arrays.asList(des("admin"), des("4dmin"), "low", "65533"), Arrays.asList(f).subList(15, 19));
    }

    @Test
    public void qrCodeAddAndShow() throws Exception {
        DeviceDetail a = open(device(true), false).get();
        // A form opened for a QR device starts the scanner at once.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CaptureQRCodeMain.class.getName(), i.getComponent().getClassName());
        // Camera permission is granted before the scanner is built, so it can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureQRCodeMain c = Robolectric.buildActivity(CaptureQRCodeMain.class, i).setup().get();
        // The QR image is fed in as the camera's frames; its payload gives MAC, UUID and port as
        // name=value pairs.
        QRCameraFrames.show((Camera) ReflectionHelpers.getField(c, "mCamera"), qrPng("MAC=001A2B3C4D5E&UUID=" + UUID_QR + "&PORT=80"));
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // 108 is the request code the form handles scans under; the scanner's result is passed on
        // by hand.
        a.onActivityResult(108, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals(UUID_QR, text(a, R.id.ip_edit));
        assertEquals("80", text(a, R.id.port_edit));
        // The twelve MAC digits from the payload are stored as colon-separated pairs.
        assertEquals("00:1A:2B:3C:4D:5E", DeviceDetail.o.MAC);

        fill(a, "Gate", UUID_QR, "80", "admin", "4dmin");
        v(a, R.id.qrcode_but).performClick();
        Intent show = shadowOf(a).getNextStartedActivity();
        // The QR offered for sharing lists title, address, port, user and password, each followed
        // by a newline.
        assertEquals("Gate\n" + UUID_QR + "\n80\nadmin\n4dmin\n", show.getStringExtra("qr_string"));
        PresentedQRCodeActivity p = Robolectric.buildActivity(PresentedQRCodeActivity.class, show).setup().get();
        Bitmap b = ((BitmapDrawable) ((ImageView) v(p, R.id.qr_image)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The displayed bitmap is decoded back with ZXing to prove it holds exactly that text.
        assertEquals(show.getStringExtra("qr_string"), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
        // Storage and image permissions are granted so that sharing goes on to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        v(p, R.id.btnShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(p).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void qrPayloads() throws Exception {
        DeviceDetail a = open(device(true), false).get();
        // MANUAL leaves the address field and the UUID empty for entry by hand.
        a.onActivityResult(108, Activity.RESULT_OK, scan("MANUAL"));
        assertEquals("", text(a, R.id.ip_edit));
        assertEquals("", DeviceDetail.o.co.uuid);
        // A newline payload fills title, address, port, user and password in that order, with the
        // MAC as a sixth line; a UUID address keeps the QR flag.
        a.onActivityResult(108, Activity.RESULT_OK, scan("Door\n" + UUID_QR + "\n80\nadmin\n4dmin\naa:bb:cc:dd:ee:ff"));
        assertEquals(Arrays.asList("Door", UUID_QR, "80", "admin", "4dmin"), Arrays.asList(text(a, R.id.devtitle_edit), text(a, R.id.ip_edit),
                text(a, R.id.port_edit), text(a, R.id.username_edit), text(a, R.id.password_edit)));
        assertTrue(DeviceDetail.o.IsQRCode);
        a.onActivityResult(108, Activity.RESULT_OK, scan("Door\n127.0.0.1\n8080\nadmin\n4dmin\naa:bb:cc:dd:ee:ff"));
        // The same format with an IP address clears the QR flag and still takes the MAC line.
        assertFalse(DeviceDetail.o.IsQRCode);
        assertEquals("aa:bb:cc:dd:ee:ff", DeviceDetail.o.MAC);
        // Text in neither format gives the not supported alert.
        a.onActivityResult(108, Activity.RESULT_OK, scan("not a device"));
        assertEquals(a.getString(R.string.notSupport), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void qrDeviceThroughNatt() throws Exception {
        int port = recorder("NVR");
        // The system property keyed by the UUID gives the local recorder's address for the
        // connection made by UUID.
        System.setProperty("natt." + UUID_QR, "127.0.0.1:" + port);
        EagleEyes.PrefTokenID = "test-token";
        ActivityController<DeviceDetail> c = open(device(true), false);
        DeviceDetail a = c.get();
        a.onActivityResult(108, Activity.RESULT_OK, scan("MAC=001A2B3C4D5E&UUID=" + UUID_QR + "&PORT=80"));
        fill(a, "Gate", UUID_QR, "80", "admin", "4dmin");
        assertEquals("NR-0400", probe(a));
        NATTJNILib natt = NATTJNILib.getInstance(a);
        // Probing by UUID sets NATT_EN and leaves a NATT connection open for that hostname.
        assertTrue(DeviceDetail.o.NATT_EN && natt.isHostnameConnect(UUID_QR));
        v(a, R.id.btnSave).performClick();
        // A new QR device returns result 1 with the UUID as its address.
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals(UUID_QR, shadowOf(a).getResultIntent().getStringExtra("EDIT_DEVICE_IP"));
        // Destroying the form closes its NATT connection.
        c.pause().stop().destroy();
        assertFalse(natt.isHostnameConnect(UUID_QR));

        DeviceDetail again = open(device(true), false).get();
        again.onActivityResult(108, Activity.RESULT_OK, scan("MAC=001A2B3C4D5E&UUID=" + UUID_QR + "&PORT=80"));
        fill(again, "Gate", UUID_QR, "80", "admin", "4dmin");
        v(again, R.id.btnSave).performClick();
        // Saving the same QR device again, without a probe, gives result 5 with the same UUID.
        assertEquals(5, shadowOf(again).getResultCode());
        assertEquals(UUID_QR, shadowOf(again).getResultIntent().getStringExtra("EDIT_DEVICE_IP"));
    }

    @Test
    public void lanSearch() throws Exception {
        // Broadcasting to the loopback address keeps the search on this machine, where the
        // recorder answers.
        System.setProperty("ipscanner.broadcast", "127.0.0.1");
        int port = recorder("NVR");
        DeviceDetail a = open(device(false), false).get();
        v(a, R.id.btnDeviceSearch).performClick();
        DeviceSearch s = Robolectric.buildActivity(DeviceSearch.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView lv = v(s, R.id.lvSearchResult);
        // Waits for at least one result and for the search to end, which the re-enabled Search
        // again button shows.
        waitFor(() -> lv.getAdapter().getCount() > 0 && v(s, R.id.btnSearchAgain).isEnabled());
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertTrue(s.isFinishing());
        // Choosing a result finishes the search screen and fills the form's address, port, user
        // and password.
        assertEquals(Arrays.asList("127.0.0.1", "" + port, "admin", "4dmin"), Arrays.asList(text(a, R.id.ip_edit), text(a, R.id.port_edit),
                text(a, R.id.username_edit), text(a, R.id.password_edit)));

        // BroadcastDevice is then checked on its own: after a scan the device is found by MAC, and
        // clearBroadcastList forgets it.
        BroadcastDevice b = new BroadcastDevice();
        b.startScan();
        waitFor(() -> !b.isBroadcasting());
        DeviceSearchOO d = b.getDeviceInfo(new JSONObject().put("action", "mac").put("value", "00:1A:2B:3C:4D:5E"));
        assertEquals(port, d.wPort);
        b.clearBroadcastList();
        assertEquals(null, b.getDeviceInfo(new JSONObject().put("action", "mac").put("value", "00:1A:2B:3C:4D:5E")));
    }

    @Test
    public void editChannelTitle() throws Exception {
        int port = recorder("NVR");
        DeviceDetail a = open(device(false), false).get();
        fill(a, "Shop", "127.0.0.1", "" + port, "admin", "4dmin");
        probe(a);
        waitFor(() -> shown(a, R.id.ivChTitleEdit));
        v(a, R.id.ivChTitleEdit).performClick();
        ListView lv = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The NVR recorder has four channels, one row each.
        assertEquals(4, lv.getAdapter().getCount());
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.etChTitle)).setText("Gate");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The new title goes through a font page in a WebView before it is uploaded.
        WebView w = edit.findViewById(R.id.webview);
        assertTrue(shadowOf(w).getLastLoadedUrl().startsWith("file:///android_asset/font/index.htm?title="));
        // The page's reply is handed in directly through the bridge, as the page would return it.
        js(w, "getUploadFontFileContent", "8,0,2,0,255,129");
        // ChannelTitle is indexed from 1, so channel 1's title lands in slot 1.
        waitFor(() -> "Gate".equals(DeviceDetail.o.ChannelTitle[1]));
        // The recorder's camera settings are read back over HTTP with basic credentials to confirm
        // the upload.
        String titles = PelmetraLib.GetHttpResponse("http://127.0.0.1:" + port + "/cgi-bin/user/Config.cgi?action=get&category=DVR.Camera.*",
                Base64Coder.encodeString("admin:4dmin"), null);
        assertTrue(titles.contains("DVR.Camera.CH1.Title=Gate"));
    }

    @Test
    public void optionsSavedAndReadBack() throws Exception {
        int port = recorder("DVR");
        DeviceDetail a = open(device(false), false).get();
        fill(a, "Shop", "127.0.0.1", "" + port, "admin", "4dmin");
        probe(a);
        waitFor(() -> shown(a, R.id.ivChTitleEdit));
        assertTrue(shown(a, R.id.llDvrChTitle) && shown(a, R.id.llHighResolution) && shown(a, R.id.llDevQuality));
        // A DVR shows title, resolution and quality options but no stream type, unlike the NVR in
        // addByHand.
        assertFalse(shown(a, R.id.llStreamType));
        v(a, R.id.tvQuality).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        v(a, R.id.tvHighRes).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("D1", text(a, R.id.tvHighRes));   // the device's own labels: VGA, D1, HD720P, HD1080P
        ((ToggleButton) v(a, R.id.tbAudio)).setChecked(true);
        ((ToggleButton) v(a, R.id.tbDvrChTitle)).setChecked(true);
        v(a, R.id.btnSave).performClick();
        String[] f = savedRecord(0);
        // Audio is stored as true, resolution as main&sub both D1, and quality as index 1.
        assertEquals(Arrays.asList("true", "D1&D1", "1"), Arrays.asList(f[7], f[8], f[9]));

        DeviceDetail e = open(read(f), true).get();
        assertEquals(e.getResources().getStringArray(R.array.quality)[1], text(e, R.id.tvQuality));
        assertEquals("D1", text(e, R.id.tvHighRes));
        assertTrue(((ToggleButton) v(e, R.id.tbAudio)).isChecked());
        liteDes(e);
        // Channel titles return only after the edit form's own probe has been answered.
        waitFor(() -> shown(e, R.id.llDvrChTitle));
        assertTrue(((ToggleButton) v(e, R.id.tbDvrChTitle)).isChecked());
    }

    @Test
    public void probeBranches() throws Exception {
        int port = recorder("IPCAM");
        DeviceDetail a = open(device(false), false).get();
        fill(a, "Dev", "127.0.0.1", "" + port, "admin", "4dmin");
        // An IPCAM recorder reports the same model line as the NVR, yet gets resolution and
        // quality options without channel titles or stream type.
        assertEquals("NR-0400", probe(a));
        assertFalse(shown(a, R.id.llDvrChTitle));
        assertTrue(shown(a, R.id.llHighResolution) && shown(a, R.id.llDevQuality));
        assertFalse(shown(a, R.id.llStreamType));
    }
}
