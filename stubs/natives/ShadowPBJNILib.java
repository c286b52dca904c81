// Stands in for the maker's native playback library behind push.plus.pelmetra.com.PBJNILib (a Robolectric
// shadow of its native methods): it downloads the recorder stand-in's recording of a channel and time range
// over HTTP, one picture per recorded second (Video.cgi with time=), into the .avc file, plays it while it
// downloads, writes the GT_ thumbnails, and cuts a range of an .avc file into the output file. It reports
// through the _Update..., _Play...End, _Err..., _Cutter... and _SetThumbnail methods of the Context.
package natives;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.*;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import push.plus.pelmetra.com.PBJNILib;

@Implements(PBJNILib.class)
public class ShadowPBJNILib {
    static final DateTimeFormatter T = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    static final DateTimeFormatter CUT = DateTimeFormatter.ofPattern("yyyy MM dd HH mm ss");

    /** One picture of the clip: the recorder's second it shows (wall clock read as UTC), channel, JPEG. */
    record Frame(long sec, int ch, byte[] jpg) {}

    @RealObject PBJNILib lib;
    final List<Frame> frames = Collections.synchronizedList(new ArrayList<>());
    final List<Thread> threads = Collections.synchronizedList(new ArrayList<>());
    volatile int total, pos, speed, dir;
    volatile boolean quit, playing, audio, hasAudio, cutCancel, passAll;

    @Implementation protected int PB_Init() { return 1; }

    @Implementation protected void PB_Deinit() { quit = true; }

    @Implementation protected void AVCPB_Remove() { quit = true; }

    @Implementation protected int AVCPB_QueryThreadCount() {
        synchronized (threads) {
            threads.removeIf(t -> !t.isAlive());
            return threads.size();
        }
    }

    @Implementation protected int AVCPB_DL_Add(int ch) {
        try {
            long from = secs(lib.chStartDateTime, T), to = secs(lib.chEndDateTime, T);
            int channel = Integer.parseInt(lib.chTargetSubChannelString.trim());
            List<Long> wanted = new ArrayList<>();
            for (LocalDate d = day(from); !d.isAfter(day(to)); d = d.plusDays(1)) {
                HttpURLConnection c = get("/cgi-bin/power/NetworkBk.cgi?action=query&type=record_min&hdd_num=255&channel=" + channel
                        + "&start_time=" + d.getYear() + "%20" + d.getMonthValue() + "%20" + d.getDayOfMonth());
                int code = c.getResponseCode();
                if (code != 200)
                    return code == 401 ? -2 : code == 403 ? -9 : -18;
                String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
                long midnight = d.atStartOfDay().toEpochSecond(ZoneOffset.UTC);
                for (String line : body.split("\n")) {
                    if (!line.startsWith("min=")) continue;
                    String hex = line.substring(4).split("&")[0].replace(";", "");
                    for (int k = 0; k < hex.length(); k++)
                        for (int b = 0; b < 4; b++)
                            if ((Character.digit(hex.charAt(k), 16) & (1 << b)) != 0)
                                for (int s = 0; s < 60; s++) {
                                    long t = midnight + (4L * k + b) * 60 + s;
                                    if (t >= from && t <= to) wanted.add(t);
                                }
                }
            }
            if (wanted.isEmpty()) return -16;
            Collections.sort(wanted);
            total = wanted.size();
            hasAudio = channel <= intVal(lib.LoginCGIResponse, "Audio-NbrOfSources=");
            start(() -> download(channel, wanted));
            start(this::play);
            return 1;
        } catch (Exception e) {
            return -18;
        }
    }

    @Implementation protected int AVCPB_Add(int ch) {
        try {
            frames.addAll(readAvc(lib.chDownloadFilename));
        } catch (IOException e) {
            return -18;
        }
        if (frames.isEmpty()) return -16;
        total = frames.size();
        lib.nVideoType = 8;
        lib.bDVRLoadPercent = 100;
        call("_UpdateTimerBar", (int) frames.get(0).sec(), (int) frames.get(total - 1).sec());
        start(this::play);
        return 1;
    }

    void download(int ch, List<Long> wanted) {
        File f = new File(lib.chDownloadFilename);
        f.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)))) {
            out.writeBytes("AVC1");
            long runStart = wanted.get(0);
            for (int i = 0; i < wanted.size() && !quit; i++) {
                long sec = wanted.get(i);
                if (f.getParentFile().getUsableSpace() < lib.dwHDDLimitSize * 1024L * 1024) {
                    call("_ErrNoHddSize");
                    return;
                }
                HttpURLConnection c = get("/cgi-bin/guest/Video.cgi?media=JPEG&channel=" + ch + "&time=" + T.format(time(sec)).replace(" ", "%20"));
                byte[] jpg = c.getInputStream().readAllBytes();
                if (c.getResponseCode() != 200 || jpg.length < 2 || (jpg[0] & 0xFF) != 0xFF) {
                    call("_ErrDownloadFail");
                    return;
                }
                writeFrame(out, new Frame(sec, ch, jpg));
                out.flush();
                frames.add(new Frame(sec, ch, jpg));
                if (i == 0) {
                    lib.nVideoType = 8;
                    call("_UpdateInitImageSize");
                    if (hasAudio) call("_CanShowAudio");
                }
                if (lib.GTEnable == 1) thumbnail(new Frame(sec, ch, jpg));
                if (i > 0 && sec != wanted.get(i - 1) + 1) runStart = sec;
                lib.bDVRLoadPercent = (i + 1) * 100 / wanted.size();
                call("_UpdateDownloadPercent", lib.bDVRLoadPercent);
                call("_UpdateTimerBar", (int) runStart, (int) sec);
            }
            if (!quit) call("_PlayDownloadEnd");
        } catch (IOException e) {
            if (!quit) call("_ErrDownloadFail");
        }
    }

    /** One picture a second (faster by speed), forward or backward, over the frames loaded so far. */
    void play() {
        playing = true;
        while (!quit) {
            int p = pos;
            if (!playing || p >= frames.size()) {
                sleep(50);
                continue;
            }
            show(p);
            sleep(1000 >> Math.min(speed, 4));
            if (!playing || pos != p) continue;
            pos = dir == 0 ? p + 1 : p - 1;
            if (pos >= total) {
                pos = total - 1;
                playing = false;
                call("_PlayForwardEnd");
            } else if (pos < 0) {
                pos = 0;
                playing = false;
                call("_PlayRewindEnd");
            }
        }
    }

    void show(int i) {
        if (i < 0 || i >= frames.size()) return;
        Frame f = frames.get(i);
        lib.bSubChannel = f.ch();
        Bitmap bmp = BitmapFactory.decodeByteArray(f.jpg(), 0, f.jpg().length);
        if (bmp != null) call("_UpdateImage", bmp);
        call("_UpdateTextView", T.format(time(f.sec())));
        if (audio && hasAudio) {
            // one second of the channel's tone, 16-bit mono
            ByteBuffer pcm = ByteBuffer.allocateDirect(lib.nAudioSamplesPerSec * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            for (int s = 0; s < lib.nAudioSamplesPerSec; s++)
                pcm.putShort((short) (2000 * Math.sin(2 * Math.PI * (300 + 100 * f.ch()) * s / lib.nAudioSamplesPerSec)));
            pcm.flip();
            call("_UpdateAudio", pcm.capacity(), pcm);
        }
    }

    @Implementation protected int AVCPB_Control(int ch, int cmd, int d, int s) { return control(cmd, d, s); }

    @Implementation protected int AVCPB_DL_Control(int ch, int cmd, int d, int s) { return control(cmd, d, s); }

    int control(int cmd, int d, int s) {
        if (cmd == 0) {
            dir = d;
            speed = s;
            playing = true;
        } else if (cmd == 1) {
            playing = false;
        } else if (cmd == 2) {
            playing = false;
            pos = Math.max(0, Math.min(frames.size() - 1, pos + (d == 0 ? 1 : -1)));
            show(pos);
        } else
            return -1;
        return 1;
    }

    @Implementation protected int AVCPB_ExtraControl(int ch, int cmd, int arg) { return extra(cmd); }

    @Implementation protected int AVCPB_DL_ExtraControl(int ch, int cmd, int arg) { return extra(cmd); }

    int extra(int cmd) {
        if (cmd == 0) {
            pos = 0;
        } else if (cmd == 6) {
            long t = secs(lib.ExactSeekTime, T);
            int i = 0;
            synchronized (frames) {
                while (i < frames.size() - 1 && frames.get(i).sec() < t) i++;
            }
            pos = i;
            show(i);
        } else
            return -1;
        return 1;
    }

    @Implementation protected int AVCPB_AVControl(int ch, int cmd, int a, int b) { return av(cmd); }

    @Implementation protected int AVCPB_DL_AVControl(int ch, int cmd, int a, int b) { return av(cmd); }

    int av(int cmd) {
        audio = cmd == 3;
        return hasAudio ? 1 : -1;
    }

    @Implementation protected void SetPassAll(boolean all) { passAll = all; }

    @Implementation protected void AVCPB_Stop(int ch) {
        if (ch == 17) cutCancel = true;
        else playing = false;
    }

    @Implementation protected int AVCPB_GetThumbnail() {
        try {
            List<Frame> l = readAvc(lib.AVCFile);
            if (lib.GTEnable == 1) for (Frame f : l) thumbnail(f);
            return l.size();
        } catch (IOException e) {
            return -1;
        }
    }

    void thumbnail(Frame f) {
        String name = lib.FileTag + "_" + f.sec() + "_" + f.ch() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(new File(lib.OutFilePath, name))) {
            out.write(f.jpg());
        } catch (IOException e) {
            return;
        }
        call("_SetThumbnail", name);
    }

    /** Cuts StartTime..EndTime ("yyyy MM dd HH mm ss") of AVCFile into OutFile on a thread. */
    @Implementation protected int AVCPB_VideoCutter() {
        final long from, to;
        try {
            from = secs(lib.StartTime.trim(), CUT);
            to = secs(lib.EndTime.trim(), CUT);
        } catch (Exception e) {
            return -1;
        }
        cutCancel = false;
        start(() -> {
            try {
                List<Frame> cut = new ArrayList<>();
                for (Frame f : readAvc(lib.AVCFile))
                    if (f.sec() >= from && f.sec() <= to) cut.add(f);
                File out = new File(lib.OutFile);
                if (cut.isEmpty()) {
                    call("_CutterFail", "no recording in the range");
                    return;
                }
                if (out.getParentFile().getUsableSpace() < lib.MinDiskRemainMB * 1024L * 1024) {
                    call("_CutterFail", "not enough space");
                    return;
                }
                try (DataOutputStream o = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(out)))) {
                    o.writeBytes("AVC1");
                    for (int i = 0; i < cut.size(); i++) {
                        if (cutCancel) break;
                        writeFrame(o, cut.get(i));
                        call("_UpdateCutterPercent", (i + 1) * 100 / cut.size());
                    }
                }
                if (cutCancel) out.delete();
                else call("_CutterEnd");
            } catch (IOException e) {
                call("_CutterFail", e.getMessage());
            }
        });
        return 1;
    }

    // ---- .avc file: "AVC1", then per frame: second (long), channel (int), length (int), JPEG

    static void writeFrame(DataOutputStream out, Frame f) throws IOException {
        out.writeLong(f.sec());
        out.writeInt(f.ch());
        out.writeInt(f.jpg().length);
        out.write(f.jpg());
    }

    static List<Frame> readAvc(String path) throws IOException {
        List<Frame> l = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            if (!new String(in.readNBytes(4), StandardCharsets.US_ASCII).equals("AVC1"))
                throw new IOException("not an .avc file");
            while (in.available() > 0) {
                long sec = in.readLong();
                int ch = in.readInt();
                l.add(new Frame(sec, ch, in.readNBytes(in.readInt())));
            }
        } catch (EOFException e) {
            // a file still being written ends in a partial frame
        }
        return l;
    }

    // ---- helpers

    HttpURLConnection get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + lib.chIPaddress + ":" + lib.wPort + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(15000);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((lib.chUsername + ":" + lib.chPassword).getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    void start(Runnable r) {
        Thread t = new Thread(r, "pbjnilib");
        t.setDaemon(true);
        threads.add(t);
        t.start();
    }

    /** Calls the Context's callback of that name, as the native library does through JNI. */
    void call(String name, Object... args) {
        Object ctx = lib.mContext;
        for (Method m : ctx.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    m.invoke(ctx, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    static long secs(String s, DateTimeFormatter f) { return LocalDateTime.parse(s, f).toEpochSecond(ZoneOffset.UTC); }

    static LocalDateTime time(long sec) { return LocalDateTime.ofEpochSecond(sec, 0, ZoneOffset.UTC); }

    static LocalDate day(long sec) { return time(sec).toLocalDate(); }

    static int intVal(String body, String key) {
        int i = body == null ? -1 : body.indexOf(key);
        if (i < 0) return 0;
        String v = body.substring(i + key.length()).split("\\s", 2)[0];
        return v.matches("\\d+") ? Integer.parseInt(v) : 0;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
