// Stand-in for the maker's native stream client (libliveclientjni behind LiveJNILib), as a Robolectric
// shadow of its natives. Login checks the user and password against the recorder stand-in (Login.cgi, or
// ipcLogin for a lite camera's live/main and live/sub streams) and answers through GetErrorCB (0 ok,
// -1 refused, -2 connection lost: the Java side logs in again); the session then stays logged in (the
// recorder's session cookie), fetches the picture of each of its channels (Video.cgi JPEG) and hands it to
// GetBitsCB as a key frame of stream format 1 (the decoder stand-in decodes it). With audio asked for
// (audio=on, audio_ch=N) on a channel that has an audio input, it hands GetAudioCB 8 kHz 16-bit mono PCM
// in packets of 1280 bytes: a tone of 200 Hz times the channel. Logout answers -6; nothing after Exit.
package natives;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import push.plus.pelmetra.com.LiveJNILib;

@Implements(LiveJNILib.class)
public class ShadowLiveJNILib {
    static final int FRAME_MS = 300;
    @RealObject LiveJNILib lib;
    final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    /** every SetParameter string, "sid:para" */
    public final List<String> parameters = Collections.synchronizedList(new ArrayList<>());
    public volatile boolean exited;
    /** logins asked for, frames and audio packets handed over, for the tests */
    public volatile int logins, frames, sounds;

    @Implementation
    protected void Init(ByteBuffer bitstream, ByteBuffer audiostream, ByteBuffer ns, ByteBuffer dispCh) {
        System.setProperty("java.awt.headless", "true");
        exited = false;
    }

    /** host: user name, port: password, user: stream URL, pass: channel list, interval_ms: channel mode */
    @Implementation
    protected int Login(int sid, String user, String password, String url, String channels, int chMode, int serverId,
                        int protocol, String paraInfo, int cacheSize) {
        logins++;
        if (url == null || URI.create(url).getAuthority() == null)
            return 0;
        Session old = sessions.get(sid);
        URI u = URI.create(url);
        Session s = new Session(sid, u.getAuthority(), user, password, chMode != 255 && chMode != 0, u.getPath().matches("/live/(main|sub)"));
        if (old != null) {
            old.halt();
            s.chs = old.chs;
        } else
            s.chs = chList(channels);
        s.audioCh = String.valueOf(u.getQuery()).contains("audio=on") ? Math.max(s.chs.get(0), 1) : 0;
        sessions.put(sid, s);
        s.start();
        return 1;
    }

    @Implementation
    protected void Logout(final int sid, int binTalk) {
        final Session s = sessions.remove(sid);
        new Thread(() -> {
            if (s != null)
                s.halt();
            if (!exited)
                lib.GetErrorCB(sid, -6, 0);
        }).start();
    }

    @Implementation
    protected void SetParameter(int sid, String para) {
        parameters.add(sid + ":" + para);
        Session s = sessions.get(sid);
        if (s == null)
            return;
        for (String kv : para.split("&")) {
            String k = kv.split("=", 2)[0], v = kv.contains("=") ? kv.split("=", 2)[1] : "";
            if (k.equals("video_ch"))
                s.chs = chList(v);
            else if (k.equals("Resolution"))
                s.eptz = v.startsWith("ROI_") ? 0x81 : 0x80;
            else if (k.equals("profile"))
                s.profile = Integer.parseInt(v.trim());
            else if (k.equals("FrameRateCtrl"))
                s.frc = v.equals("ON") ? 1 : 0;
            else if (k.equals("audio_ch"))
                s.audioCh = Integer.parseInt(v.trim());
        }
    }

    @Implementation
    protected void SetCache(int keepSize) {}

    @Implementation
    protected void Exit() {
        exited = true;
        for (Session s : sessions.values())
            s.halt();
        sessions.clear();
    }

    static List<Integer> chList(String list) {
        List<Integer> l = new ArrayList<>();
        for (String c : list.trim().split("\\s+"))
            if (c.matches("\\d+") && Integer.parseInt(c) > 0)
                l.add(Integer.parseInt(c));
        if (l.isEmpty())
            l.add(0);
        return l;
    }

    class Session extends Thread {
        final int sid;
        final String host, auth;
        final boolean indep, lite;
        volatile List<Integer> chs;
        volatile boolean stop;
        volatile int eptz, profile, frc = -1, audioCh;
        int recordBits, dptz, dvrDisplay = 1, audioInputs;
        String cookie;
        long audioSent, samples;

        Session(int sid, String host, String user, String password, boolean indep, boolean lite) {
            this.sid = sid;
            this.host = host;
            this.indep = indep;
            this.lite = lite;
            auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
            setDaemon(true);
        }

        void halt() {
            stop = true;
            interrupt();
            try {
                if (this != Thread.currentThread())
                    join(400);
            } catch (InterruptedException ignored) {
            }
        }

        byte[] get(String path) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + host + path).openConnection();
            c.setRequestProperty("Authorization", auth);
            if (cookie != null)
                c.setRequestProperty("Cookie", cookie);
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            try {
                if (c.getResponseCode() != 200)
                    throw new StatusException(c.getResponseCode());
                if (c.getHeaderField("Set-Cookie") != null)
                    cookie = c.getHeaderField("Set-Cookie");
                try (InputStream in = c.getInputStream()) {
                    return in.readAllBytes();
                }
            } finally {
                c.disconnect();
            }
        }

        void error(int code, int retval) {
            if (!stop && !exited)
                lib.GetErrorCB(sid, code, retval);
        }

        @Override
        public void run() {
            try {
                String login = new String(get(lite ? "/ipcLogin" : "/Login.cgi?Oemname=WGuard"), StandardCharsets.UTF_8);
                Matcher a = Pattern.compile("(?:Audio-NbrOfSources=|<AudioInputs>)(\\d+)").matcher(login);
                audioInputs = a.find() ? Integer.parseInt(a.group(1)) : 0;
                Thread.sleep(150);              // the answer follows the return of Login
                error(0, 200);
                long polled = 0;
                while (!stop) {
                    if (!lite && System.currentTimeMillis() - polled > 1000) {
                        polled = System.currentTimeMillis();
                        try {
                            poll();
                        } catch (StatusException e) {
                            // a guest may not read the settings
                        }
                    }
                    for (int ch : chs)
                        if (!stop)
                            deliver(ch);
                    sound();
                    Thread.sleep(FRAME_MS);
                }
            } catch (StatusException e) {
                error(-1, e.code);
            } catch (InterruptedException e) {
                // halted
            } catch (Exception e) {
                try {
                    Thread.sleep(1000);         // unreachable: ask for a new login a second later
                } catch (InterruptedException ignored) {
                    return;
                }
                error(-2, 0);
            }
        }

        // device state the stream carries: manual record and digital PTZ (camera), shown channel (DVR)
        void poll() throws Exception {
            String cfg = new String(get("/cgi-bin/user/Config.cgi?action=get&category=Camera.Record.Manual.Enable,Camera.DPTZ,DVR.Display"),
                    StandardCharsets.UTF_8);
            recordBits = cfg.contains("Camera.Record.Manual.Enable=ON") ? 1 : 0;
            dptz = cfg.contains("Camera.DPTZ=ON") ? 1 : 0;
            for (String l : cfg.split("\n"))
                if (l.startsWith("DVR.Display="))
                    dvrDisplay = Integer.parseInt(l.substring(12).trim());
        }

        // the picture of channel ch (0: the channel or split the device shows)
        byte[] picture(int ch) throws Exception {
            int show = ch > 0 ? ch : dvrDisplay;
            int n = show == 17 ? 2 : show == 18 ? 3 : show == 19 ? 4 : 0;
            if (n == 0)
                return get("/cgi-bin/guest/Video.cgi?media=JPEG&channel=" + (show <= 16 ? show : 1));
            BufferedImage grid = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = grid.createGraphics();
            for (int i = 0; i < n * n; i++) {
                try {
                    BufferedImage p = ImageIO.read(new ByteArrayInputStream(get("/cgi-bin/guest/Video.cgi?media=JPEG&channel=" + (i + 1))));
                    g.drawImage(p, i % n * 640 / n, i / n * 480 / n, 640 / n, 480 / n, null);
                } catch (StatusException e) {
                    // no such channel: the cell stays black
                }
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(grid, "jpg", out);
            return out.toByteArray();
        }

        void deliver(int ch) throws Exception {
            byte[] jpg = picture(ch);
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(jpg));
            if (img == null)
                return;
            if (eptz == 0x81) {                 // ePTZ: the centre quarter of the picture
                img = img.getSubimage(img.getWidth() / 4, img.getHeight() / 4, img.getWidth() / 2, img.getHeight() / 2);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "jpg", out);
                jpg = out.toByteArray();
            }
            synchronized (lib) {
                if (stop || exited || jpg.length > lib.bitstreamBuf.capacity())
                    return;
                ByteBuffer b = lib.bitstreamBuf.duplicate();
                b.clear();
                b.put(jpg);
                ByteBuffer d = lib.dispCHBuffer.duplicate();
                d.clear();
                d.put((byte) (ch > 0 ? ch : dvrDisplay));
                lib.width = img.getWidth();
                lib.height = img.getHeight();
                lib.buflen = jpg.length;
                lib.isIFrame = 1;
                lib.streamFormat = 1;
                lib.imageMode = 0;
                lib.rtpCHMode = indep ? 0 : 1;
                lib.subChannel = ch;                // a stream of named channels tags each frame with its channel (a combo routes by it)
                lib.videoDisplayCH = 1;
                lib.recordCH = recordBits;
                lib.statusMask = 1;
                lib.statusValue = dptz;
                lib.eptzValue = eptz;
                lib.profileIndex = profile;
                lib.frameratectrlFlag = frc < 0 ? 0 : 1;
                lib.frameratectrlValue = Math.max(frc, 0);
                lib.videoTimeStamp = (int) (System.currentTimeMillis() / 1000);
                lib.serverTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
                lib.onlineUser = 1;
                lib.GetBitsCB(sid);
                frames++;
            }
        }

        // the audio due since the last packets, 80 ms a packet, when the chosen channel has an audio input
        void sound() {
            long now = System.currentTimeMillis();
            int ch = audioCh;
            if (ch < 1 || ch > audioInputs || now - audioSent > 1000)
                audioSent = now - 80;
            for (; ch >= 1 && ch <= audioInputs && audioSent + 80 <= now; audioSent += 80) {
                ByteBuffer pcm = ByteBuffer.allocate(1280).order(ByteOrder.LITTLE_ENDIAN);
                while (pcm.hasRemaining())
                    pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * 200 * ch * samples++ / 8000)));
                synchronized (lib) {
                    if (stop || exited)
                        return;
                    ByteBuffer b = lib.audiostreamBuf.duplicate();
                    b.clear();
                    b.put(pcm.array());
                    lib.audioLen = 1280;
                    lib.audioSubChannel = ch;
                    lib.audioTimeStamp = (int) (audioSent / 1000);
                    lib.GetAudioCB(sid);
                    sounds++;
                }
            }
        }
    }

    static class StatusException extends Exception {
        final int code;

        StatusException(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }
}
