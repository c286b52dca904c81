// Stands in for the maker's native RTSP playback library behind push.plus.pelmetra.com.PBRtspLib (a Robolectric
// shadow of its native methods): a session plays the asked channels of the recorder stand-in from the asked
// time, one picture a second per channel (Video.cgi with time=), and reports through the Context's
// _UpdateImage(int, Bitmap), _UpdateTextView(String) and _PlayEnd().
package natives;

import android.graphics.BitmapFactory;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import push.plus.pelmetra.com.PBRtspLib;

@Implements(PBRtspLib.class)
public class ShadowPBRtspLib {
    @RealObject PBRtspLib lib;
    String base, auth;
    final List<Integer> chs = new ArrayList<>();
    volatile long sec;
    volatile int speed;
    volatile boolean playing = true, quit;
    Thread player;

    @Implementation protected int RtspLogin(String host, int port, String user, String pass, String channels, String startTime) {
        base = "http://" + host + ":" + port;
        auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + pass).getBytes(StandardCharsets.UTF_8));
        for (String c : channels.split(","))
            if (c.trim().matches("\\d+") && Integer.parseInt(c.trim()) > 0) chs.add(Integer.parseInt(c.trim()));
        try {
            sec = ShadowPBJNILib.secs(startTime, ShadowPBJNILib.T);
            LocalDateTime t = ShadowPBJNILib.time(sec);
            HttpURLConnection c = get("/cgi-bin/power/NetworkBk.cgi?action=query&type=record_min&hdd_num=255&channel="
                    + channels + "&start_time=" + t.getYear() + "%20" + t.getMonthValue() + "%20" + t.getDayOfMonth());
            if (c.getResponseCode() != 200)
                return c.getResponseCode() == 401 ? -2 : c.getResponseCode() == 403 ? -9 : -18;
            String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
            int minute = t.getHour() * 60 + t.getMinute();
            boolean later = false;
            for (String line : body.split("\n")) {
                String hex = line.startsWith("min=") ? line.substring(4).split("&")[0].replace(";", "") : "";
                for (int m = minute; m < 4 * hex.length() && !later; m++)
                    later = (Character.digit(hex.charAt(m / 4), 16) & (1 << (m % 4))) != 0;
            }
            if (!later) return -16;
        } catch (Exception e) {
            return -18;
        }
        player = new Thread(this::play, "pbrtsplib");
        player.setDaemon(true);
        player.start();
        return 1;
    }

    void play() {
        while (!quit) {
            if (playing) {
                String t = ShadowPBJNILib.T.format(ShadowPBJNILib.time(sec));
                for (int ch : chs) {
                    Object bmp = null;
                    try {
                        HttpURLConnection c = get("/cgi-bin/guest/Video.cgi?media=JPEG&channel=" + ch + "&time=" + t.replace(" ", "%20"));
                        byte[] jpg = c.getInputStream().readAllBytes();
                        if (c.getResponseCode() == 200 && jpg.length > 1 && (jpg[0] & 0xFF) == 0xFF)
                            bmp = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
                    } catch (IOException e) {
                        // no picture for this channel this second
                    }
                    call("_UpdateImage", ch, bmp);
                }
                call("_UpdateTextView", t);
                sec++;
                if (sec > LocalDateTime.now().toEpochSecond(ZoneOffset.UTC)) {
                    playing = false;
                    call("_PlayEnd");
                }
            }
            ShadowPBJNILib.sleep(1000 >> Math.min(speed, 4));
        }
    }

    @Implementation protected void RtspLogout() {
        quit = true;
        if (player != null) {
            try {
                player.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Implementation protected int Control(int cmd, int speed) {
        playing = cmd == 0;
        this.speed = speed;
        return 1;
    }

    @Implementation protected int Seek(String time) {
        sec = ShadowPBJNILib.secs(time, ShadowPBJNILib.T);
        return 1;
    }

    HttpURLConnection get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(15000);
        c.setRequestProperty("Authorization", auth);
        return c;
    }

    void call(String name, Object... args) {
        Object ctx = lib.mContext;
        for (Method m : ctx.getClass().getMethods())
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
