/*
 * Robolectric tests that open the live view of one device against a local Recorder server and the
 * shadowed native stream and decoder libraries. Each test calls start, which writes a patched
 * recorder state file, starts or reloads the recorder, fills a LiveOO for PelmetraLib and builds
 * the activity. Tests then poll the activity, its mLive object and the stream shadow with await
 * and idle, while close tears the activity down after each test. The recorder server and its port
 * are static, so later tests reuse the server started by the first one. The last two tests call
 * layout and touch rules directly.
 */
package com.pelmetra.wguard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import device.Recorder;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import natives.ShadowDecoderJNILib;
import natives.ShadowLiveJNILib;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The live view of one device, started as DeviceList starts it, against the recorder and native stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLiveJNILib.class, ShadowDecoderJNILib.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewMobileTest {
    // Static because Recorder.server keeps running between test instances, and later start calls
    // must connect to the port chosen the first time.
    static int port;
    ActivityController<LiveViewMobile> ac;
    LiveViewMobile a;

    // With 4 channels, the channel loop in the overload adds nothing, because it starts at 5.
    LiveViewMobile start(String kind, String password) throws Exception { return start(kind, password, 4); }

    /** recorder with the state file's device kind replaced and channels added up to n, then the live view of admin/password */
    LiveViewMobile start(String kind, String password, int channels) throws Exception {
        // The path is relative to the working directory, and only the text kind=NVR is swapped, so
        // the stub file must contain exactly that.
        String state = new String(Files.readAllBytes(new File("stubs/device/recorder.txt").toPath())).replace("kind=NVR", "kind=" + kind);
        // Appends channels 5 to n to the four in the stub. For example, n = 9 adds five lines and
        // n = 16 adds twelve.
        for (int c = 5; c <= channels; c++)
            state += "channel " + c + " VGA - Cam " + c + "\n";
        // Uses a fresh temp file for each call, and Recorder.stateFile points at it so that a
        // later load or restart reads this state.
        File f = File.createTempFile("recorder", ".txt");
        Files.write(f.toPath(), state.getBytes());
        Recorder.stateFile = f.getPath();
        if (Recorder.server == null) {
            // Binding to port 0 lets the system pick a free port, and the socket is closed before
            // Recorder.main binds that same number.
            try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
            Recorder.main(new String[] {"" + port, f.getPath()});
        } else
            Recorder.load();
        LiveOO d = new LiveOO();
        d.IP = "127.0.0.1";
        d.Port = "" + port;
        d.URI = d.IP + ":" + d.Port;
        d.Username = "admin";
        d.Password = password;
        // Base64 of username:password, e.g. admin:4dmin. The wrong-password test depends on this
        // value not matching the recorder.
        d.LoginAuth = Base64Coder.encodeString(d.Username + ":" + d.Password);
        d.Title = "Dev" + kind;
        d.MAC = "00:1A:2B:3C:4D:5E";
        d.uniqueId = "lv-" + kind;
        // At 4 channels or fewer the kind flags are left unset. The camera test still expects
        // IsIPCam and VideoChNum 4 on a.o, so these must come from the device's login reply.
        if (channels > 4) {                          // known from the device form's probe, as DeviceList hands it over
            d.IsNVR = d.IsIndep = true;
            d.VideoChNum = channels;
        }
        PelmetraLib.setLiveOO_clone(d);
        // Cleared so that connectsAndShowsEachChannelOfAnNvr can tell that a real login set it
        // back to true.
        PelmetraLib.mLiveOO.isDeviceAlive = false;
        LiveViewMobile.directLiveFlag = true;
        // setup runs create, start and resume, so the connection begins before start returns.
        ac = Robolectric.buildActivity(LiveViewMobile.class, new Intent()).setup();
        return a = ac.get();
    }

    @After public void close() {                   // as the back button: log out, then the stream client exits
        if (ac == null)
            return;
        // The shadow is taken before teardown so the wait below watches the same stream client.
        // When login failed, mLiveLib is null and nothing is awaited.
        ShadowLiveJNILib s = live() != null && live().mLiveLib != null ? lib() : null;
        // A failed login has already finished the activity, and it is not finished twice.
        if (!a.isFinishing())
            a.finish();
        ac.pause().stop().destroy();
        if (s != null)
            await(() -> s.exited);
    }

    // Runs the main looper every 20 ms for ms of wall-clock time, while the recorder and stream
    // threads run in real time. An interrupt ends it early.
    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    // The condition is checked before each 50 ms idle, so a condition that already holds returns
    // at once. After 15 s the test fails with "timed out".
    static void await(BooleanSupplier c) {
        for (long end = System.currentTimeMillis() + 15000; !c.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
        }
    }

    // mLive is read by reflection, so a rename of that field breaks only at run time.
    LiveViewMobile_Live live() { return ReflectionHelpers.getField(a, "mLive"); }

    // The shadow's counters (frames, logins, parameters, exited) are what most of the waits below
    // poll.
    ShadowLiveJNILib lib() { return Shadow.extract(live().mLiveLib); }

    // frames counts decoded frames for the whole client, not per cell, so a non-null bitmap is
    // what proves that this cell exists.
    boolean drawn(int idx) { return live().bitmapNVR != null && live().bitmapNVR[idx] != null && lib().frames > 0; }

    /** the recorder paints channel ch in its own colour; the picture shown must carry it */
    static void assertChannelColour(Bitmap b, int ch) {
        // Hue is ch × 0.618 with the fractional part kept. For example, ch 2 gives 1.236, so hue
        // 0.236. The shifts 16, 8 and 0 compare red, green and blue, each within 12.
        int p = b.getPixel(4, 4), want = java.awt.Color.getHSBColor((ch * 0.618f) % 1, 0.55f, 0.7f).getRGB();
        for (int s : new int[] {16, 8, 0})
            assertEquals("colour of channel " + ch, (want >> s) & 0xFF, (p >> s) & 0xFF, 12);
    }

    @Test public void connectsAndShowsEachChannelOfAnNvr() throws Exception {
        start("NVR", "4dmin");
        // getPixel returns 0 only for fully transparent black, so a non-zero pixel at (4, 4) means
        // each of the four cells has been painted.
        await(() -> drawn(3) && (boolean) ReflectionHelpers.getField(live(), "rtspLoginOK")
                && java.util.Arrays.stream(live().bitmapNVR, 0, 4).allMatch(b -> b.getPixel(4, 4) != 0));
        assertTrue(live().mLiveLib != null && PelmetraLib.mLiveOO.isDeviceAlive);
        assertTrue(live().HasLoginResponse);
        for (int ch = 1; ch <= 4; ch++)
            assertChannelColour(live().bitmapNVR[ch - 1], ch);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llLiveNvr4Cut).getVisibility());
        assertTrue(a.findViewById(R.id.rlIVS).hasOnClickListeners());       // a supervisor of an NVR is offered IVS
        MobileAdvance.MultiDevFlag = true;                                  // as a group's rule engine leaves it
        a.findViewById(R.id.rlIVS).performClick();
        // The IVS screen is built from the intent that the click started, because Robolectric does
        // not launch it on its own.
        com.pelmetra.main.IVS ivs = Robolectric.buildActivity(com.pelmetra.main.IVS.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ivs.onBackPressed();                                                // back to this live view
        assertEquals(LiveViewMobile.class.getName(), shadowOf(ivs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void sixteenChannelNvrShowsEveryCellOfItsGrid() throws Exception {
        start("NVR", "4dmin", 16);
        // Index 15 is channel 16, the last cell of the 16-way grid.
        await(() -> drawn(15) && live().bitmapNVR[15].getPixel(4, 4) != 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llLiveNvr16Cut).getVisibility());
        assertChannelColour(live().bitmapNVR[15], 16);
    }

    @Test public void showsACameraAndReadsItsLoginReply() throws Exception {
        start("IPCAM", "4dmin");
        await(() -> drawn(0) && (boolean) ReflectionHelpers.getField(live(), "rtspLoginOK"));
        assertTrue(a.o.IsIPCam);
        assertEquals(4, a.o.VideoChNum);
        assertChannelColour(live().bitmapNVR[0], 1);
        // For a camera, the single picture shown is the same bitmap object as cell 0.
        assertSame(live().bitmapNVR[0], a.m_bmp);
        assertTrue(a.findViewById(R.id.ibSpeaker).hasOnClickListeners());   // the camera's audio and talk panel
    }

    @Test public void wrongPasswordClosesTheView() throws Exception {
        start("NVR", "wrong");
        await(() -> a.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // The stream client is never made, so close has nothing to wait for.
        assertNull(live().mLiveLib);
    }

    @Test public void reconnectsAfterTheRecorderWasAway() throws Exception {
        start("NVR", "4dmin");
        await(() -> drawn(0));
        // Stopping the server with no delay makes the live view lose its stream. Two or more
        // logins show that it keeps retrying.
        Recorder.server.stop(0);
        await(() -> lib().logins >= 2);
        // Restarts on the same port and state file, so a retry can succeed. Frame growth of more
        // than 4 proves that the stream came back.
        Recorder.main(new String[] {"" + port, Recorder.stateFile});
        int before = lib().frames;
        await(() -> lib().frames > before + 4);
        assertFalse(a.isFinishing());
    }

    @Test public void switchesToOneChannelAndBackToTheSplit() throws Exception {
        start("NVR", "4dmin");
        await(() -> drawn(3));
        a.BtnToSetDVRCH(3);
        idle(1500);
        // Parameters sent to the stream are recorded by the shadow as strings with a 1: prefix, so
        // this checks that channel 3 alone was requested.
        assertTrue(lib().parameters.stream().anyMatch(p -> p.startsWith("1:video_ch=3")));
        assertEquals(3, live().CurrentCH);
        // After this code, the stream asks again for channels 1 to 4 together, and the split panel
        // value is expected to be 41.
        a.BtnToSetDVRCH(8017);
        idle(1500);
        assertTrue(lib().parameters.stream().anyMatch(p -> p.startsWith("1:video_ch=1 2 3 4")));
        assertEquals(41, live().NVR_CUT_PANEL);
    }

    @Test public void ptzButtonsMoveTheCamera() throws Exception {
        start("IPCAM", "4dmin");
        await(() -> drawn(0) && (boolean) ReflectionHelpers.getField(live(), "rtspLoginOK"));
        idle(1500);
        Recorder.Channel c = Recorder.channels.get(1);
        a.showPtzSetupAnim(2011);                   // zoom in
        // Each later wait checks the recorder's own state for the channel, not the view, so a
        // command counts only once it has reached the device.
        await(() -> c.zoom == 2);
        a.findViewById(R.id.ivUoiAdvPtzZoomInMaxBtn).performClick();    // the advanced panel's zoom to either end
        await(() -> c.zoom == 30);
        a.findViewById(R.id.ivUoiAdvPtzZoomOutMaxBtn).performClick();
        await(() -> c.zoom == 1);
        live().setPtzCommand(25);                   // right
        await(() -> c.pan == 5);
        live().setPtzCommand(14);                   // set preset 1 here
        // Gives the preset store time to reach the recorder before the camera is moved away.
        // Otherwise going back to preset 1 could find nothing saved.
        idle(800);
        live().setPtzCommand(24);                   // left
        await(() -> c.pan == 0);
        live().setPtzCommand(8);                    // and back to preset 1
        await(() -> c.pan == 5);
    }

    @Test public void deviceSettingsReachTheRecorder() throws Exception {
        start("IPCAM", "4dmin");
        await(() -> drawn(0) && (boolean) ReflectionHelpers.getField(live(), "rtspLoginOK"));
        idle(1000);
        a.showPtzSetupAnim(2014);                   // face detection on
        // Checks the recorder's stored configuration value, which is set only after the command
        // arrives.
        await(() -> "ENABLE".equals(Recorder.cfg.get("Camera.FaceDetect.Enabled")));
        a.showPtzSetupAnim(2019);                   // alarm output
        await(() -> Recorder.outs.get(0).value == 1);
    }

    @Test public void audioChannelAndTalk() throws Exception {
        start("NVR", "4dmin");
        await(() -> drawn(0) && (boolean) ReflectionHelpers.getField(live(), "rtspLoginOK"));
        a.setAudioChOn(2);
        idle(500);
        // Selecting audio channel 2 shows up as one exact parameter string.
        assertTrue(lib().parameters.contains("1:audio_ch=2"));
        live().setMicrophone(true);
        live().setLiveMicrophoneSending(true);
        // Talk data is proven to flow when the sum of all Recorder.talked values exceeds 1000.
        // Sending and the microphone are then turned off in reverse order.
        await(() -> Recorder.talked.values().stream().mapToLong(Long::longValue).sum() > 1000);
        live().setLiveMicrophoneSending(false);
        live().setMicrophone(false);
    }

    /** a touch of n fingers at (x, y), (x + dx, y) ... */
    static MotionEvent fingers(int action, int n, float x, float y, float dx) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = x + i * dx;
            pc[i].y = y;
        }
        return MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test public void cameraAudioPanelTalkButtonAndPinchZoom() throws Exception {
        start("IPCAM", "4dmin");
        await(() -> drawn(0) && (boolean) ReflectionHelpers.getField(live(), "rtspLoginOK"));
        a.findViewById(R.id.ibAudioCh).performClick();      // the camera's audio panel
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.AudioChShowFlag);
        a.findViewById(R.id.ibSpeaker).performClick();      // hold to talk, above the bottom bar
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View mic = a.findViewById(R.id.ivMicrophone);
        assertTrue(mic.isShown() && mic.getBottom() <= a.findViewById(R.id.llVVBbar).getTop());
        View zoom = a.findViewById(R.id.ivGestureZoom);     // two fingers drawn apart on the picture: it closes the panel and zooms
        zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 1, 300, 400, 0));
        // The second finger's index 1 is packed into the action, as Android expects for a
        // secondary pointer going down.
        zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 300, 400, 100));
        // The fingers move from 100 apart to 200 apart, at 250 and 450, which spreads them and
        // reads as a zoom in.
        zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 2, 250, 400, 200));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(a.AudioChShowFlag);
        android.widget.ImageView g = a.findViewById(R.id.ivGestureView);
        assertTrue(g.isShown() && g.getHeight() > 0 && g.getScaleType() == android.widget.ImageView.ScaleType.MATRIX);
        a.onBackPressed();                                  // back leaves the zoom, then (with the panel open again) closes the panel
        a.findViewById(R.id.ibAudioCh).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.onBackPressed();
        assertFalse(a.AudioChShowFlag);
    }

    @Test public void landscapeGridFillsTheScreen() throws Exception {
        start("NVR", "4dmin", 9);
        await(() -> drawn(8));
        // The rule test below shows that a 9-way cell gives 8018, so this selects the 9-way grid
        // for the 9 channels.
        a.BtnToSetDVRCH(8018);
        idle(1000);
        RuntimeEnvironment.setQualifiers("+land");
        // Changing the qualifiers alone does not reach a running activity, so the configuration
        // change is delivered by hand.
        a.onConfigurationChanged(a.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View grid = a.findViewById(R.id.llLiveNvr9Cut);
        assertTrue(grid.isShown());
        assertEquals(0, grid.getTop());
        assertEquals(a.getResources().getDisplayMetrics().heightPixels, grid.getHeight());
    }

    static int width(File f) {
        // A missing, partial or unreadable image returns 0, because ImageIO.read gives null and
        // the exception is caught. Callers can therefore poll until a file is complete.
        try { return ImageIO.read(f).getWidth(); } catch (Exception e) { return 0; }
    }

    @Test public void snapshotAndLocalRecordingWriteFiles() throws Exception {
        start("IPCAM", "4dmin");
        await(() -> drawn(0) && (boolean) ReflectionHelpers.getField(live(), "rtspLoginOK"));
        File media = new File(PelmetraLib.getMediaFilesDirPath(a));
        live().setSnapshotBmp();
        await(() -> media.list() != null && media.list().length > 0 && width(media.listFiles()[0]) > 0);   // written in full
        File jpg = media.listFiles()[0];
        assertTrue(jpg.getName().endsWith(".jpg"));
        // The snapshot is saved at 1920 pixels wide.
        assertEquals(1920, width(jpg));
        a.LiveRecordSetCh(0);
        // Waits until the view marks channel 0 as recording (state 2) before counting frames into
        // the file.
        await(() -> a.LiveRec[0] == 2);
        int before = lib().frames;
        await(() -> lib().frames > before + 3);
        live().SetLiveRecord(0, false);
        idle(1000);
        File[] mp4 = media.listFiles((d, n) -> n.endsWith(".mp4"));
        // Requires more than 10000 bytes, so a file holding only headers would fail.
        assertTrue(mp4.length > 0 && mp4[0].length() > 10000);
    }

    @Test public void playbackFromLiveOpensTheCalendar() throws Exception {
        start("NVR", "4dmin");
        await(() -> drawn(0) && live().HasLoginResponse);
        a.findViewById(R.id.rlPlayback).performClick();
        idle(300);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.pelmetra.playback.PlaybackCalendar", next.getComponent().getClassName());
    }

    // ---------------------------------------------------------------- rules

    @Test public void splitCellsGiveTheirLayoutAndPosition() throws Exception {
        start("NVR", "4dmin");
        // Only the UI helper is needed here, not any stream.
        await(() -> a.mUILib != null);
        LiveViewMobileUI_Lib lib = a.mUILib;
        // Passing true returns the grid mode of the cell, and false returns the cell's position
        // within it. Ch5 of the 9-way grid gives 8018 and 5.
        assertEquals(8018, lib.getMultiCutModeCh(a.findViewById(R.id.ivNvr9CutCh5), true));
        assertEquals(5, lib.getMultiCutModeCh(a.findViewById(R.id.ivNvr9CutCh5), false));
        assertEquals(8021, lib.getMultiCutModeCh(a.findViewById(R.id.ivNvr12CutLandCh7), true));
        assertEquals(R.id.ivNvr4CutCh2Check, lib.getLiveRecordMask(a.findViewById(R.id.ivNvr4CutCh2), false));
        // A view that is not a grid cell gives 0.
        assertEquals(0, lib.getMultiCutModeCh(a.findViewById(R.id.ivMyLiveView), true));
    }

    @Test public void quickPtzDirectionFromTheCentre() {
        // No activity is built. Each case passes the same last two arguments, 200 and 100, so only
        // the first pair decides the direction code.
        assertEquals(25, LiveTouchQuickPTZ.moveCode(190, 50, 200, 100));   // right
        assertEquals(20, LiveTouchQuickPTZ.moveCode(10, 5, 200, 100));     // up-left
        assertEquals(27, LiveTouchQuickPTZ.moveCode(100, 99, 200, 100));   // down
        assertEquals(23, LiveTouchQuickPTZ.moveCode(190, 95, 200, 100));   // down-right
    }
}
