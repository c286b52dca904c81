/*
 * Talk-back runs on its own thread. run() reads the microphone in 40 ms chunks until stopMicRecord
 * clears running. setMicSending, called from another thread, flips a volatile flag that opens a
 * POST on the next chunk; each chunk is then written as a chunked body, and the body is closed
 * when sending or running turns false. Closing waits for the response code, and a code other than
 * 200 ends the loop. Any failure while still running makes the owning activity, chosen by mode,
 * turn its microphone off.
 */
package com.pelmetra.wguard;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talk to the device: records the phone's microphone (PCM 16 bit, 8 kHz, mono) and, while the
 * talk button is held, streams it to /cgi-bin/user/Audio.cgi?action=talk[&channel=N] as the body of
 * one POST a press. mode 1: single live view, 2: multi-device view (whose mic is turned off on failure).
 */
public class LiveMicrophone implements Runnable {
    private static final String TAG = "LiveMicrophone";
    static final int RATE = 8000;

    private final int mode;
    private final Context ctx;
    private final String uri, loginAuth, channel;
    /**
     * Volatile because these flags are set by the UI thread and read in run's loop on the
     * recording thread.
     */
    private volatile boolean running = true, sending = false;

    public LiveMicrophone(int mode, Context ctx, String uri, String loginAuth, boolean shortSize, String channel, LiveOO o) {
        this.mode = mode;
        this.ctx = ctx;
        this.uri = uri;
        this.loginAuth = loginAuth;
        // Appended to the URL verbatim, so callers pass the whole "&channel=N" suffix, or null for
        // none.
        this.channel = channel == null ? "" : channel;
    }

    public void stopMicRecord() { running = false; }

    public void setMicSending(boolean on) { sending = on; }

    @Override
    public void run() {
        AudioRecord rec = null;
        HttpURLConnection c = null;
        OutputStream out = null;
        boolean failed = false;
        try {
            // 8000 / 25 = 320 samples; at 2 bytes each that is 640 bytes, which is 40 ms of audio.
            byte[] buf = new byte[RATE / 25 * 2];    // 40 ms
            int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The record buffer holds at least four chunks, or the platform minimum if that is
            // larger.
            rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, buf.length * 4));
            rec.startRecording();
            while (running) {
                // read blocks until a chunk is ready, which paces the loop. Audio read while not
                // sending is dropped.
                int n = rec.read(buf, 0, buf.length);
                if (sending && out == null) {
                    c = (HttpURLConnection) new URL("http://" + uri + "/cgi-bin/user/Audio.cgi?action=talk" + channel).openConnection();
                    c.setRequestMethod("POST");
                    c.setRequestProperty("Authorization", "Basic " + loginAuth);
                    c.setRequestProperty("Content-Type", "audio/L16; rate=" + RATE);
                    c.setDoOutput(true);
                    // Chunked mode with one read's length lets the body stream without a known
                    // total length.
                    c.setChunkedStreamingMode(buf.length);
                    out = c.getOutputStream();
                }
                // n is negative when read reports an error; such chunks are skipped.
                if (out != null && n > 0)
                    out.write(buf, 0, n);
                // Closing the body ends the request; getResponseCode then waits for the device's
                // answer before the next press can open a new POST.
                if (out != null && (!sending || !running)) {
                    out.close();
                    out = null;
                    int code = c.getResponseCode();
                    c.disconnect();
                    if (code != 200)
                        throw new Exception("talk refused: " + code);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "microphone stopped: " + e);
            // An exception after stopMicRecord is not treated as a failure, so the activity is not
            // told to turn the microphone off.
            failed = running;
        } finally {
            if (rec != null)
                rec.release();
            if (c != null)
                c.disconnect();
        }
        // ctx must be a LiveViewMobile for mode 1 and a LiveViewMultiDev for any other mode, or
        // this cast throws.
        if (failed && mode == 1)
            ((LiveViewMobile) ctx).TurnOffMic();
        else if (failed)
            ((LiveViewMultiDev) ctx).TurnOffMic();
    }
}
