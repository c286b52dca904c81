// Stand-in for the CCTV recorders (DVR/NVR) and IP cameras that the app talks to over HTTP: answers their
// CGI paths from the state in a text file. Run: java stubs/device/Recorder.java [127.x.y.z:]<port> [stateFile]
// (address 127.0.0.1 when only a port is given; recorders at their own addresses can run side by side)
package device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class Recorder {
    static final List<String> LEVELS = List.of("GUEST", "USER", "POWER USER", "SUPERVISOR");
    static final List<String> PATH_LEVELS = List.of("guest", "user", "power", "supervisor");
    static final Map<String, Integer> MIN_LEVEL = Map.ofEntries(Map.entry("Capability", -1), Map.entry("Machine", -1),
            Map.entry("Status", -1), Map.entry("VerifyCode", -1), Map.entry("Video", 0), Map.entry("Config", 1),
            Map.entry("IO", 1), Map.entry("PTZ", 1), Map.entry("Serial", 1), Map.entry("Notify", 1),
            Map.entry("SMSServer", 1), Map.entry("NetworkBk", 2), Map.entry("Event", 2), Map.entry("AlarmSystem", 3),
            Map.entry("DVR", 3), Map.entry("Firmware", 3), Map.entry("LastFirmware", 3), Map.entry("PwdGrp", 3),
            Map.entry("Log", 3), Map.entry("NVR", 3), Map.entry("Audio", 1));
    static final Pattern CGI = Pattern.compile("/cgi-bin/(?:(nobody|guest|user|power|supervisor)/)?(\\w+)\\.cgi");
    static final Pattern TITLE = Pattern.compile("DVR\\.Camera\\.CH(\\d+)\\.Title");
    static final List<String> PERIPHERALS = List.of("IRControl", "LED", "AudioOut", "AlarmOut");
    static final Map<String, int[]> SIZES = Map.of("HD1080P", new int[]{1920, 1080}, "HD720P", new int[]{1280, 720},
            "D1", new int[]{720, 480}, "4CIF", new int[]{704, 480}, "VGA", new int[]{640, 480},
            "CIF", new int[]{352, 240}, "QVGA", new int[]{320, 240});
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

    public static class Channel { public int no, pan, tilt, zoom = 1, focus; String res, caps, title; }
    static class Span { int ch, from, to; LocalDate day; String type; }
    public static class Out { String iface, name; int ch; public int value; }
    static class Status extends RuntimeException {
        final int code;
        Status(int code, String msg) { super(msg); this.code = code; }
    }

    public static String stateFile;
    static Map<String, String> dev;
    public static Map<String, String> cfg;
    static Map<String, String[]> users;
    public static TreeMap<Integer, Channel> channels;
    static List<Span> records, events;
    static TreeMap<Integer, String> presets;
    public static List<Out> outs;
    static String arm;
    static long checkTime, upgradeStart;
    public static HttpServer server;
    // live view: PTZ presets per channel ("ch:num" -> pan, tilt, zoom), event log (newest last), bytes talked
    static Map<String, int[]> presetPos = new HashMap<>();
    static List<String> sysLog = new ArrayList<>();
    static int logCursor;
    public static Map<Integer, Long> talked = new ConcurrentHashMap<>();
    // login sessions (cookie -> user as logged in): a stream that has logged in stays logged in, as a device's does
    static Map<String, String[]> sessions = new HashMap<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        stateFile = args.length > 1 ? args[1] : "stubs/device/recorder.txt";
        load();
        String host = args[0].contains(":") ? args[0].split(":")[0] : "127.0.0.1", port = args[0].substring(args[0].indexOf(':') + 1);
        if (!host.matches("127(\\.\\d{1,3}){3}"))
            throw new IllegalArgumentException("not a loopback address: " + host);
        server = HttpServer.create(new InetSocketAddress(host, Integer.parseInt(port)), 16);
        server.createContext("/", Recorder::handle);
        server.createContext("/cgi-bin/user/Audio.cgi", Recorder::talk);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        System.setProperty("recorder.host", host);
        System.setProperty("recorder.port", port);
        System.setProperty("recorder.state", Path.of(stateFile).toAbsolutePath().toString());
        discovery(7777);
        discovery(3001);
        System.out.println("Recorder (" + dev.get("kind") + ") on " + host + ":" + port + ", state " + stateFile);
    }

    public static void load() throws IOException {
        dev = new HashMap<>();
        cfg = new LinkedHashMap<>();
        users = new LinkedHashMap<>();
        channels = new TreeMap<>();
        records = new ArrayList<>();
        events = new ArrayList<>();
        presets = new TreeMap<>();
        outs = new ArrayList<>();
        arm = null;   // no alarm system unless an arm line gives its state
        checkTime = 0;
        upgradeStart = -1;
        presetPos.clear();
        sysLog = new ArrayList<>(List.of(logLine(1, 0, 1, "")));
        for (String line : Files.readAllLines(Path.of(stateFile))) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] w = line.split("\\s+");
            switch (w[0]) {
                case "device":
                    for (int i = 1; i < w.length; i++)
                        dev.put(w[i].split("=", 2)[0], w[i].contains("=") ? w[i].split("=", 2)[1] : "");
                    break;
                case "user":
                    users.put(w[1], new String[]{w[2], rest(line, 3)});
                    break;
                case "channel":
                    Channel c = new Channel();
                    c.no = Integer.parseInt(w[1]);
                    c.res = w[2];
                    c.caps = w[3].equals("-") ? "" : w[3];
                    c.title = rest(line, 4);
                    channels.put(c.no, c);
                    break;
                case "record":
                case "event":
                    boolean ev = w[0].equals("event");
                    for (int i = 3; i < (ev ? w.length - 1 : w.length); i++) {
                        Span s = new Span();
                        s.ch = Integer.parseInt(w[1]);
                        s.day = w[2].startsWith("today") ? LocalDate.now().minusDays(w[2].length() > 5 ? Integer.parseInt(w[2].substring(6)) : 0) : LocalDate.parse(w[2]);
                        s.from = minute(w[i].split("-")[0]);
                        s.to = minute(w[i].split("-")[1]);
                        s.type = ev ? w[w.length - 1] : "RECORD";
                        (ev ? events : records).add(s);
                    }
                    break;
                case "preset":
                    presets.put(Integer.parseInt(w[1]), rest(line, 2));
                    break;
                case "alarmout":
                    Out o = new Out();
                    o.iface = w[1];
                    o.ch = Integer.parseInt(w[2]);
                    o.value = Integer.parseInt(w[3]);
                    o.name = rest(line, 4);
                    outs.add(o);
                    break;
                case "arm":
                    arm = w[1].toUpperCase();
                    break;
                case "cfg":
                    String kv = rest(line, 1);
                    cfg.put(kv.split("=", 2)[0], kv.split("=", 2)[1]);
                    break;
                default:
                    throw new IOException("unknown state line: " + line);
            }
        }
    }

    static final Set<Integer> udpPorts = new HashSet<>();

    // LAN search on 127.0.0.1: IpScanner's AV_SEARCH probe (UDP 7777) and, as a lite camera, its XML probe (UDP 3001);
    // the reply gives the address the recorder listens on (a second recorder process finds the ports taken: the search doesn't see it)
    static void discovery(int port) {
        if (!udpPorts.add(port))
            return;
        Thread t = new Thread(() -> {
            try (DatagramSocket s = new DatagramSocket(port, InetAddress.getLoopbackAddress())) {
                while (true) {
                    DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
                    s.receive(p);
                    byte[] r = searchReply(port, new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1));
                    if (r != null)
                        s.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                System.out.println("UDP " + port + ": " + e);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    // the answer of the device that the last started recorder serves (JVM-wide settings, as test sandboxes each load this class)
    static byte[] searchReply(int port, String probe) throws IOException {
        Map<String, String> d = new HashMap<>();
        String[] u = null;
        for (String line : Files.readAllLines(Path.of(System.getProperty("recorder.state")))) {
            String[] w = line.strip().split("\\s+");
            if (w[0].equals("device"))
                for (int i = 1; i < w.length; i++)
                    d.put(w[i].split("=", 2)[0], w[i].contains("=") ? w[i].split("=", 2)[1] : "");
            else if (w[0].equals("user") && u == null)
                u = new String[]{w[1], w[2]};
        }
        int http = Integer.getInteger("recorder.port");
        String host = System.getProperty("recorder.host", "127.0.0.1");
        boolean lite = d.get("kind").equals("LITE");
        if (port == 3001 && lite && probe.contains("SYSTEM_SEARCHIPC_MESSAGE"))
            return ("<?xml version=\"1.0\" encoding=\"GB2312\" ?>\n<XML_TOPSEE>\n<MESSAGE_HEADER><Msg_code>3</Msg_code></MESSAGE_HEADER>\n<MESSAGE_BODY>"
                    + "<SerialNumber>" + d.get("mac").replace(":", "") + "</SerialNumber><DHCP>0</DHCP><MacAddress>" + d.get("mac")
                    + "</MacAddress><IPAddress>" + host + "</IPAddress><WEBPort>" + http + "</WEBPort><Netmask>255.0.0.0</Netmask>"
                    + "<Gateway>127.0.0.1</Gateway><DNS1>127.0.0.1</DNS1><DNS2></DNS2></MESSAGE_BODY>\n</XML_TOPSEE>").getBytes(StandardCharsets.ISO_8859_1);
        if (port != 7777 || lite || !probe.startsWith("AV_SEARCH"))
            return null;
        // 204 bytes, little-endian: tag, id, type, MAC, user, password, IP, netmask, gateway, DNS, HTTP port, checksum
        byte[] r = new byte[204];
        put(r, 0, d.get("model"), 15);
        r[16] = 1;
        String[] mac = d.get("mac").split(":");
        for (int i = 0; i < 6; i++)
            r[18 + i] = (byte) Integer.parseInt(mac[i], 16);
        put(r, 24, u[0], 16);
        put(r, 40, u[1], 16);
        byte[] ip = InetAddress.getByName(host).getAddress(), lo = {127, 0, 0, 1}, mask = {(byte) 255, 0, 0, 0};
        for (int i = 0; i < 4; i++) {
            r[56 + i] = ip[i];
            r[64 + i] = r[68 + i] = lo[i];
            r[60 + i] = mask[i];
        }
        r[72] = (byte) http;
        r[73] = (byte) (http >> 8);
        int sum = 0;
        for (int i = 0; i < 74; i++)
            sum += r[i] & 0xFF;
        r[74] = (byte) sum;
        r[75] = (byte) (sum >> 8);
        return r;
    }

    static void put(byte[] r, int at, String s, int max) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(b, 0, r, at, Math.min(b.length, max));
    }

    static String rest(String line, int n) { return line.split("\\s+", n + 1)[n]; }

    static int minute(String hhmm) { return Integer.parseInt(hhmm.split(":")[0]) * 60 + Integer.parseInt(hhmm.split(":")[1]); }

    static synchronized void handle(HttpExchange x) throws IOException {
        int code = 200;
        byte[] body;
        String type = "text/plain; charset=UTF-8";
        try {
            x.getRequestBody().readAllBytes();
            String path = x.getRequestURI().getPath(), auth = x.getRequestHeaders().getFirst("Authorization");
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            if (sessions.containsKey(x.getRequestHeaders().getFirst("Cookie")))
                auth = "Session " + x.getRequestHeaders().getFirst("Cookie");
            Object r = answer(path, q, auth);
            String[] u = path.matches("/(Login\\.cgi|ipcLogin)") ? user(auth, q) : null;
            if (u != null) {
                String cookie = "session=" + UUID.randomUUID();
                sessions.put(cookie, u);
                x.getResponseHeaders().add("Set-Cookie", cookie);
            }
            if (r instanceof byte[] b) {
                body = b;
                type = "image/jpeg";
            } else {
                body = ((String) r).getBytes(StandardCharsets.UTF_8);
                if (((String) r).startsWith("<?xml"))
                    type = "text/xml; charset=UTF-8";
            }
        } catch (Status e) {
            code = e.code;
            body = code == 200 ? ("-1\nERROR: " + e.getMessage() + "\n").getBytes(StandardCharsets.UTF_8) : new byte[0];
            if (code == 401)
                x.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"Recorder\"");
        } catch (Exception e) {
            body = ("-1\nERROR: bad request (" + e + ")\n").getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(x.getRequestMethod() + " " + x.getRequestURI() + " -> " + code + " " + body.length);
        x.getResponseHeaders().add("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
            x.getResponseBody().write(body);
        x.close();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null)
            for (String p : raw.split("&"))
                if (!p.isEmpty())
                    q.put(URLDecoder.decode(p.split("=", 2)[0], StandardCharsets.UTF_8),
                            p.contains("=") ? URLDecoder.decode(p.split("=", 2)[1], StandardCharsets.UTF_8) : "");
        return q;
    }

    // {name, password, level} of the credentials given, null when none; 401 when they are wrong
    static String[] user(String auth, Map<String, String> q) {
        String name, pass;
        if (auth != null && auth.startsWith("Session "))
            return sessions.get(auth.substring(8));
        if (auth != null && auth.startsWith("Basic ")) {
            String up;
            try {
                up = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new Status(401, "");
            }
            name = up.split(":", 2)[0];
            pass = up.contains(":") ? up.split(":", 2)[1] : "";
        } else if (q.containsKey("Username")) {
            name = q.get("Username");
            pass = q.getOrDefault("Password", "");
        } else
            return null;
        String[] u = users.get(name);
        if (u == null || !u[0].equals(pass))
            throw new Status(401, "");
        return new String[]{name, pass, u[1]};
    }

    static void need(String[] user, int level) {
        if (level >= 0 && user == null)
            throw new Status(401, "");
        if (level >= 0 && LEVELS.indexOf(user[2]) < level)
            throw new Status(403, "");
    }

    static Status fail(String msg) { return new Status(200, msg); }

    static String ok(Collection<String> lines) { return "0\nOK\n" + String.join("", lines.stream().map(l -> l + "\n").toList()); }

    static String ok(String... lines) { return ok(Arrays.asList(lines)); }

    static int num(Map<String, String> q, String key, String def) { return Integer.parseInt(q.getOrDefault(key, def).trim()); }

    static Object answer(String path, Map<String, String> q, String auth) throws IOException {
        boolean lite = dev.get("kind").equals("LITE");
        boolean litePath = path.equals("/cgi-bin/getuid") || path.matches("/(ipcLogin|getNetworkConfig|getMediaStreamConfig|getSystemVersionInfo)");
        if (litePath && !lite)          // only a lite camera knows these paths, whatever the credentials
            throw new Status(404, "");
        String[] user = user(auth, q);
        if (litePath) {
            if (user == null && q.containsKey("password"))
                user = user("Basic " + q.get("password").replace(' ', '+'), q);
            need(user, 0);
            return lite(path);
        }
        if (path.equals("/Login.cgi") && !lite) {
            need(user, 0);
            sysLog.add(logLine(9, 0, 0, user[0]));
            return login(user);
        }
        Matcher m = CGI.matcher(path);
        String cgi = m.matches() ? m.group(2) : "";
        if (!MIN_LEVEL.containsKey(cgi) || lite && !cgi.equals("Video"))
            throw new Status(404, "");
        if (cgi.equals("Config") && "set".equals(q.get("action")) && user != null && LEVELS.indexOf(user[2]) < MIN_LEVEL.get(cgi))
            return "-7\nERROR: user level\n";   // Config.cgi's own answer to a set by a user below its level
        need(user, Math.max(MIN_LEVEL.get(cgi), m.group(1) == null ? 1 : PATH_LEVELS.indexOf(m.group(1))));
        String action = q.getOrDefault("action", "");
        switch (cgi) {
            case "Capability": return capability(q);
            case "Machine": return ok("Product.Type=" + dev.get("kind"), "Video.Input.Num=" + channels.size(), "Audio.Input.Num=" + dev.get("audio"));
            case "Status": return status(q);
            case "VerifyCode": return ok("User-Level=" + user("Basic " + q.getOrDefault("account", "").replace(' ', '+'), Map.of())[2]);
            case "Video": return video(q);
            case "Config": return config(action, q);
            case "IO": return io(action, q);
            case "PTZ": return ptz(action, q);
            case "Serial": return serial(q);
            case "Log": return log(q);
            case "NVR": return nvr(q);
            case "Notify": return notify(q);
            case "SMSServer":
                String data = new String(Base64.getDecoder().decode(q.getOrDefault("data", "").replace(' ', '+')), StandardCharsets.UTF_8);
                if (!action.equals("redirect") || !data.startsWith("/cgi-bin/Notify.cgi?"))
                    throw fail("unknown redirect");
                return notify(query(data.substring(data.indexOf('?') + 1)));
            case "NetworkBk": return networkBk(q);
            case "Event": return event(q);
            case "AlarmSystem":
                if (arm == null)
                    throw new Status(404, "");
                if (!q.getOrDefault("operate", "").equals("arm") || !action.equals("get") && !action.equals("set"))
                    throw fail("unknown operate");
                if (action.equals("set"))
                    arm = q.getOrDefault("value", "").equalsIgnoreCase("on") ? "ON" : "OFF";
                return ok("Arm=" + arm);
            case "DVR": return dvr(action, q);
            case "Firmware": return firmware(action, q);
            case "LastFirmware": return lastFirmware(action);
            default: return pwdGrp(action, q, user);
        }
    }

    static String login(String[] u) {
        List<String> l = new ArrayList<>(List.of("Product-Name=" + dev.get("kind"), "Product-ID=" + dev.get("kind"),
                "Product-ID-Minor=" + dev.get("model"), "Firmware-Version=" + dev.get("firmware"),
                "BUILDDATE=" + dev.get("builddate"), "MAC-Address=" + dev.get("mac"), "User-Level=" + u[2],
                "Life-Time=INFINITE", "Video-NbrOfSources=" + channels.size(), "Audio-NbrOfSources=" + dev.get("audio"),
                "Properties-Option=Push_Notify,alert-msg" + (arm == null ? "" : ",ARM"), "DownloadMethod=1"));
        if (dev.get("kind").equals("IPCAM"))
            l.add("SD-Card=YES");
        cfg.forEach((k, v) -> {         // e.g. "cfg Login.NewCapabilities=8000" offers the rule engine
            if (k.startsWith("Login.")) {
                l.removeIf(s -> s.startsWith(k.substring(6) + "="));
                l.add(k.substring(6) + "=" + v);
            }
        });
        if (progress() >= 0)
            l.add("new-version=upgrading");
        else if (newer())
            l.add("new-version=" + dev.get("newfirmware"));
        return ok(l);
    }

    static Channel channel(int no) {
        Channel c = channels.get(no);
        if (c == null)
            throw fail("no channel " + no);
        return c;
    }

    static String caps(Channel c, boolean peripherals) {
        return String.join(",", Arrays.stream(c.caps.split(",")).filter(s -> !s.isEmpty() && PERIPHERALS.contains(s) == peripherals).toList());
    }

    static String ir(int ch) {
        return cfg.getOrDefault("DVR.CH" + ch + ".IRControl", cfg.getOrDefault("Camera.General.IRControl.Value", "0")).equals("0") ? "AUTO" : "OFF";
    }

    static String capability(Map<String, String> q) {
        String kind = dev.get("kind");
        List<String> l = new ArrayList<>(List.of("Device=" + kind, "DeviceName=" + dev.get("model"),
                "DeviceID=" + dev.get("mac").replace(":", ""), "Capability.Video.MobileFormat=H264",
                "Capability.PushVideo.Method=Direct", "Capability.Function=" + (outs.isEmpty() ? "" : "AlarmOutManual,") + "ManualRecord",
                "Capability.Video.Resolution=" + String.join(",", new LinkedHashSet<>(channels.values().stream().map(c -> c.res).toList()))));
        int audio = Integer.parseInt(dev.get("audio"));
        if (audio > 0) {
            StringJoiner in = new StringJoiner(";");      // per video channel: 1 when it has an audio input
            for (Channel c : channels.values())
                in.add(c.no <= audio ? "1" : "0");
            l.add("Capability.Audio.Input.ChannelList=" + in);
            l.add("Capability.Audio.Output.ChannelList=1");
        }
        for (Channel c : q.containsKey("nvr_channel") || kind.equals("IPCAM") ? List.of(channel(num(q, "nvr_channel", "1"))) : channels.values()) {
            String n = q.containsKey("nvr_channel") || kind.equals("IPCAM") ? "=" : ".CH" + c.no + "=";
            l.addAll(List.of("Capability.PTZ" + n + caps(c, false), "Capability.Peripherals" + n + caps(c, true),
                    "Capability.Protocol" + n + "NORMAL", "Capability.Video.SourceType" + n + (kind.equals("NVR") ? "IP" : "ANALOG")));
            if (c.caps.contains("IRControl"))
                l.add("Capability.IRControl" + n + ir(c.no));
        }
        cfg.forEach((k, v) -> { if (k.startsWith("Capability.")) l.add(k + "=" + v); });   // e.g. cfg Capability.Mobile.Advance=YES
        if (q.getOrDefault("ezum", "").equals("yes")) {
            int ch = num(q, "channel", "1");
            l.add("Ezum.CH" + ch + ".items=" + cfg.getOrDefault("Ezum.CH" + ch + ".items", ""));
        }
        return ok(l);
    }

    static String status(Map<String, String> q) {
        List<String> l = new ArrayList<>(List.of("IRControl=" + ir(num(q, "nvr_channel", "1")),
                "AlarmOut=" + (outs.stream().anyMatch(o -> o.value != 0) ? "ON" : "OFF")));
        if (cfg.containsKey("Camera.General.IRIntensity.Value"))
            l.add("IRIntensity=" + cfg.get("Camera.General.IRIntensity.Value"));
        if (cfg.containsKey("Camera.DPTZ"))
            l.add("DPTZ=" + cfg.get("Camera.DPTZ"));
        for (String k : List.of("LEDLevel", "LEDAuto", "ShutterLevel"))
            if (cfg.containsKey(k))
                l.add(k + "=" + cfg.get(k));
        return ok(l);
    }

    static Object video(Map<String, String> q) throws IOException {
        if (!q.getOrDefault("media", "").equalsIgnoreCase("JPEG"))
            throw fail("unsupported media");
        Channel c = channel(num(q, "channel", "1"));
        String stamp = LocalDateTime.now().format(STAMP);
        if (q.containsKey("time")) {
            LocalDateTime t = LocalDateTime.parse(q.get("time"), STAMP);
            if (!minutes(records, List.of(c.no), t.toLocalDate(), "RECORD")[t.getHour() * 60 + t.getMinute()])
                throw fail("no recording at " + q.get("time"));
            stamp = q.get("time");
        }
        Matcher wh = Pattern.compile("(\\d+)x(\\d+)").matcher(c.res);
        int[] size = wh.matches() ? new int[]{Integer.parseInt(wh.group(1)), Integer.parseInt(wh.group(2))} : SIZES.getOrDefault(c.res, new int[]{640, 480});
        // Unlike a real recorder, whose snapshot is a frame from its camera, this stub draws the
        // picture itself. The picture is a solid colour picked by the channel number, with the
        // channel title, the timestamp and, on channels with PTZ capabilities, the current pan,
        // tilt, zoom and focus.
        BufferedImage img = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((c.no * 0.618f) % 1, 0.55f, 0.7f));
        g.fillRect(0, 0, size[0], size[1]);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size[1] / 8));
        g.drawString(c.title, (size[0] - g.getFontMetrics().stringWidth(c.title)) / 2, size[1] / 2);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, size[1] / 16));
        g.drawString(stamp, (size[0] - g.getFontMetrics().stringWidth(stamp)) / 2, size[1] * 3 / 4);
        if (!caps(c, false).isEmpty())
            g.drawString("P" + c.pan + " T" + c.tilt + " Z" + c.zoom + " F" + c.focus, size[1] / 16, size[1] / 10);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    static String config(String action, Map<String, String> q) throws IOException {
        if (action.equals("get")) {
            Map<String, String> all = new LinkedHashMap<>();
            for (Channel c : channels.values())
                all.put("DVR.Camera.CH" + c.no + ".Title", c.title);
            all.put("Camera.Preset.Count", "" + presets.size());
            int i = 1;
            for (Map.Entry<Integer, String> p : presets.entrySet()) {
                all.put("Camera.Preset.P" + i + ".Name", p.getValue());
                all.put("Camera.Preset.P" + i++ + ".No", "" + p.getKey());
            }
            cfg.forEach((k, v) -> { if (!k.matches("(Login|Capability)\\..*")) all.put(k, v); });   // the stand-in's own settings stay out
            List<String> l = new ArrayList<>();
            for (String cat : q.getOrDefault("category", "").split(","))
                all.forEach((k, v) -> { if (!cat.isEmpty() && k.startsWith(cat.replace("*", ""))) l.add(k + "=" + v); });
            return ok(l);
        }
        if (action.equals("set")) {
            for (Map.Entry<String, String> e : q.entrySet()) {
                Matcher t = TITLE.matcher(e.getKey());
                if (t.matches())
                    channel(Integer.parseInt(t.group(1))).title = e.getValue();
                else if (e.getKey().contains("."))
                    cfg.put(e.getKey(), e.getValue());
            }
            return ok();
        }
        if (action.equals("reset")) {
            load();
            return ok();
        }
        throw fail("unknown action");
    }

    static String io(String action, Map<String, String> q) {
        if (action.equals("get") && q.getOrDefault("command", "").equals("capacity"))
            return ok(outs.stream().map(o -> "AlarmOut." + o.iface + ".CH" + o.ch + ".Name=" + o.name).toList());
        if (!action.equals("set") || !q.getOrDefault("command", "").equals("output"))
            throw fail("unknown command");
        List<Out> sel = outs.stream().filter(o -> (!q.containsKey("interface") || o.iface.equalsIgnoreCase(q.get("interface")))
                && (!q.containsKey("ch") || o.ch == num(q, "ch", "0"))).toList();
        if (!q.containsKey("interface") && !q.containsKey("ch"))
            sel = outs.size() >= num(q, "number", "1") ? List.of(outs.get(num(q, "number", "1") - 1)) : List.of();
        if (sel.isEmpty())
            throw fail("no such alarm output");
        for (Out o : sel)
            o.value = num(q, "value", "0");
        return ok();
    }

    static String ptz(String action, Map<String, String> q) {
        Channel c = channel(num(q, "channel", q.getOrDefault("nvr_channel", "1")));
        if (caps(c, false).isEmpty())
            throw fail("no PTZ on channel " + c.no);
        if (action.equals("goto_preset") && !presets.containsKey(num(q, "num", "0")))
            throw fail("no preset " + q.get("num"));
        if (action.equals("set_preset"))
            presets.putIfAbsent(num(q, "num", "0"), "No" + num(q, "num", "0"));
        if (action.equals("set") && q.getOrDefault("info", "").equals("coordinates")) {
            String[] wh = q.getOrDefault("Resolution", "1x1").split("x");
            point(c, 255 * num(q, "PointX", "0") / Integer.parseInt(wh[0]), 255 * num(q, "PointY", "0") / Integer.parseInt(wh[1]));
            if (q.getOrDefault("preset_type", "").equals("zoom_max"))
                c.zoom = 30;
        } else if (action.startsWith("menu_"))
            cfg.put("PTZ.CH" + c.no + ".Menu", action.equals("menu_exit") ? "OFF" : "ON");
        else if (action.equals("auto_pan"))
            cfg.put("PTZ.CH" + c.no + ".AutoPan", "ON");
        else
            move(c, action, num(q, "num", "0"));
        return ok();
    }

    static String notify(Map<String, String> q) {
        String a = q.getOrDefault("action", "");
        if (a.equals("clear_badge")) { // the phone has seen the channel's pushed events
            cfg.put("Notify.Badge.CH" + channel(num(q, "channel", "1")).no, "0");
            return ok();
        }
        if (!a.equals("ON") && !a.equals("OFF"))
            throw fail("unknown action");
        cfg.put(q.containsKey("SystemAlert") ? "Notify.SystemAlert" : "Notify.Video", a);
        for (String k : List.of("TokenID", "MachineName", "DeviceType"))
            if (q.containsKey(k))
                cfg.put("Notify." + k, q.get(k));
        return ok();
    }

    // minute-of-day marks of the spans of one type on the given channels and day
    static boolean[] minutes(List<Span> spans, List<Integer> chs, LocalDate day, String type) {
        boolean[] m = new boolean[1440];
        for (Span s : spans)
            if (chs.contains(s.ch) && s.day.equals(day) && s.type.equalsIgnoreCase(type))
                for (int i = s.from; i < Math.min(s.to, 1440); i++)
                    m[i] = true;
        return m;
    }

    static List<Integer> chs(String list) {
        return Arrays.stream(list.trim().split("[ ,;]+")).filter(s -> !s.isEmpty()).map(Integer::valueOf).toList();
    }

    static LocalDate day(String start) {
        String[] t = start.trim().split("\\s+");
        return LocalDate.of(Integer.parseInt(t[0]), Integer.parseInt(t[1]), t.length > 2 ? Integer.parseInt(t[2]) : 1);
    }

    static String networkBk(Map<String, String> q) {
        String type = q.getOrDefault("type", "");
        if (type.equals("list_type_set"))
            return ok();
        List<String> l = new ArrayList<>();
        LocalDate d = day(q.getOrDefault("start_time", ""));
        for (int ch : chs(q.getOrDefault("channel", ""))) {
            if (type.equals("record_day")) {
                TreeSet<Integer> days = new TreeSet<>();
                for (Span s : records)
                    if (s.ch == ch && s.day.getYear() == d.getYear() && s.day.getMonth() == d.getMonth())
                        days.add(s.day.getDayOfMonth());
                l.add("day=" + (days.isEmpty() ? "-1" : String.join(";", days.stream().map(String::valueOf).toList())) + "&channel=" + ch);
            } else if (type.equals("record_min")) {
                // 4 minutes per hex digit (bit b = minute 4k+b), 15 digits per hour, hours split by ';'
                boolean[] m = minutes(records, List.of(ch), d, "RECORD");
                StringBuilder hex = new StringBuilder();
                for (int k = 0; k < 360; k++) {
                    int v = 0;
                    for (int b = 0; b < 4; b++)
                        v |= m[4 * k + b] ? 1 << b : 0;
                    hex.append(k > 0 && k % 15 == 0 ? ";" : "").append(Character.forDigit(v, 16));
                }
                l.add("min=" + hex + "&channel=" + ch);
            } else
                throw fail("unknown type");
        }
        return ok(l);
    }

    static String event(Map<String, String> q) {
        if (!q.getOrDefault("type", "").equals("MINUTE_OF_DAY"))
            throw fail("unknown type");
        List<String> l = new ArrayList<>();
        for (String type : q.getOrDefault("event", "").split(",")) {
            // D<n> holds minutes 8n..8n+7, bit b = minute 8n+b
            boolean[] m = minutes(events, chs(q.getOrDefault("ch", "")), day(q.getOrDefault("start_time", "")), type);
            StringBuilder b = new StringBuilder(type);
            for (int n = 0; n < 180; n++) {
                int v = 0;
                for (int i = 0; i < 8; i++)
                    v |= m[8 * n + i] ? 1 << i : 0;
                b.append(String.format("&D%d=0x%02x", n, v));
            }
            l.add(b.toString());
        }
        return ok(l);
    }

    static String dvr(String action, Map<String, String> q) {
        int ch = channel(num(q, "channel", "1")).no;
        if (action.equals("avk") && q.getOrDefault("command", "").equals("set") && q.containsKey("name"))
            cfg.put("DVR.CH" + ch + "." + q.get("name"), q.getOrDefault("value", ""));
        else if (action.equals("ezum") && q.containsKey("command")) {
            String pairs = q.get("command").equals("set") ? q.getOrDefault("code", "") + ":" + q.getOrDefault("value", "") : q.getOrDefault("data", "");
            String items = cfg.getOrDefault("Ezum.CH" + ch + ".items", "");
            for (String p : pairs.split(","))      // item: category;code;value;min;max
                items = items.replaceAll("(^|,)([^;,]*);" + Pattern.quote(p.split(":")[0]) + ";[^;,]*;", "$1$2;" + Matcher.quoteReplacement(p.replace(':', ';')) + ";");
            cfg.put("Ezum.CH" + ch + ".items", items);
        }
        else
            throw fail("unknown action");
        return ok();
    }

    static boolean newer() {
        String n = dev.getOrDefault("newfirmware", "");
        return !n.isEmpty() && !n.equals(dev.get("firmware"));
    }

    static void startUpgrade() {
        if (!newer())
            throw fail("no newer firmware");
        if (upgradeStart < 0)
            upgradeStart = System.currentTimeMillis();
    }

    // upgrade progress: -1 none, 0..99 download, 100..199 install, 200 done (firmware replaced); 10 s a phase
    static int progress() {
        if (upgradeStart < 0)
            return -1;
        // Unlike a real upgrade, no firmware is fetched or written in this stub: progress is only
        // the elapsed time in tenths of a second. For example, 15 s after the start p is 150, the
        // install phase, and at 20 s the version string is swapped.
        int p = (int) ((System.currentTimeMillis() - upgradeStart) / 100);
        if (p >= 200) {
            dev.put("firmware", dev.get("newfirmware"));
            upgradeStart = -1;
            return 200;
        }
        return p;
    }

    static String firmware(String action, Map<String, String> q) {
        String cmd = q.getOrDefault("command", "");
        if (action.equals("auto_upgrade") && cmd.equals("upgrade_all")) {
            startUpgrade();
            return ok();
        }
        if (action.equals("auto_upgrade") && cmd.equals("get_download_percent")) {
            int p = progress();
            return ok("Percent=" + (p < 0 ? 100 : Math.min(p, 100)));
        }
        if (action.equals("get") && q.getOrDefault("information", "").equals("progress")) {
            int p = progress();
            return ok("Finished=" + (p < 0 || p >= 200 ? 1 : 0), "Total=1", "Index=1", "img=" + Math.max(0, Math.min(p - 100, 100)));
        }
        if (action.equals("upgrade_title_font"))
            return ok();
        throw fail("unknown action");
    }

    static String lastFirmware(String action) {
        if (action.equals("check"))
            checkTime = System.currentTimeMillis();
        else if (action.equals("upgrade"))
            startUpgrade();
        else if (!action.isEmpty())
            throw fail("unknown action");
        int p = progress();
        String st = p >= 200 ? "finish" : p >= 100 ? "upgradestart" : p >= 0 ? "downloading " + p + "%"
                : checkTime == 0 ? "" : newer() ? "lastfirmwareavailable" : "islastfirmware";
        return ok("time=" + checkTime, "status=" + st, "version=" + dev.getOrDefault("newfirmware", ""));
    }

    static String pwdGrp(String action, Map<String, String> q, String[] user) {
        String name = q.getOrDefault("user", "");
        switch (action) {
            case "list":
                return ok(users.entrySet().stream().map(e -> e.getKey() + ".Level=" + e.getValue()[1]).toList());
            case "add":
                String grp = q.getOrDefault("grp", "").toUpperCase().replace('_', ' ');
                if (name.isEmpty() || users.containsKey(name) || !LEVELS.contains(grp))
                    throw fail("cannot add " + name);
                users.put(name, new String[]{q.getOrDefault("pwd", ""), grp});
                return ok();
            case "update":
                if (!users.containsKey(name))
                    throw fail("no user " + name);
                users.get(name)[0] = q.getOrDefault("pwd", "");
                return ok();
            case "del":
                if (!users.containsKey(name) || name.equals(user[0]))
                    throw fail("cannot delete " + name);
                users.remove(name);
                return ok();
            default:
                throw fail("unknown action");
        }
    }

    // ---- live view: PTZ state, serial (Pelco-D) commands, event log, disks, talk

    static void move(Channel c, String action, int preset) {
        switch (action) {
            case "zoom_in" -> c.zoom = Math.min(30, c.zoom + 1);
            case "zoom_out" -> c.zoom = Math.max(1, c.zoom - 1);
            case "focus_in" -> c.focus--;
            case "focus_out" -> c.focus++;
            case "goto_preset" -> {
                int[] p = presetPos.get(c.no + ":" + preset);
                if (p != null) { c.pan = p[0]; c.tilt = p[1]; c.zoom = p[2]; }
            }
            case "set_preset" -> presetPos.put(c.no + ":" + preset, new int[]{c.pan, c.tilt, c.zoom});
            default -> {
                if (action.contains("left")) c.pan = (c.pan + 355) % 360;
                if (action.contains("right")) c.pan = (c.pan + 5) % 360;
                if (action.contains("up")) c.tilt = Math.min(90, c.tilt + 5);
                if (action.contains("down")) c.tilt = Math.max(-90, c.tilt - 5);
            }
        }
    }

    // centre on a point of the picture given in 0..255 of each side
    static void point(Channel c, int x, int y) {
        c.pan = Math.floorMod(c.pan + (x - 128) * 60 / 255 / c.zoom, 360);
        c.tilt = Math.max(-90, Math.min(90, c.tilt - (y - 128) * 45 / 255 / c.zoom));
    }

    static String serial(Map<String, String> q) {
        String[] b = q.getOrDefault("data", "").trim().split("\\s+");
        if (b[0].isEmpty())
            throw fail("no data");
        if (b.length == 3 && b[0].equals("02")) {       // DVR: show channel / split layout b[1]
            cfg.put("DVR.Display", "" + Integer.parseInt(b[1], 16));
            return ok();
        }
        if (b.length != 7 || !b[0].equals("FF"))        // other protocols are passed on unread
            return ok();
        Channel c = channel(num(q, "channel", q.getOrDefault("nvr_channel", "1")));
        int c1 = Integer.parseInt(b[2], 16), c2 = Integer.parseInt(b[3], 16), d1 = Integer.parseInt(b[4], 16), d2 = Integer.parseInt(b[5], 16);
        switch (c2) {
            case 0x07 -> {                              // the camera's own presets 96 and 98 zoom all the way in and out
                if (d2 == 96) c.zoom = 30;
                else if (d2 == 98) c.zoom = 1;
                else move(c, "goto_preset", d2);
            }
            case 0x03 -> move(c, "set_preset", d2);
            case 0x7D -> point(c, d1, d2);
            case 0x8B -> cfg.put("LEDLevel", "" + d2);
            case 0x8D -> cfg.put("ShutterLevel", "" + d2);
            default -> {
                String a = ((c2 & 0x08) != 0 ? "up" : (c2 & 0x10) != 0 ? "down" : "") + ((c2 & 0x04) != 0 ? "_left" : (c2 & 0x02) != 0 ? "_right" : "");
                move(c, (c2 & 0x20) != 0 ? "zoom_in" : (c2 & 0x40) != 0 ? "zoom_out" : (c2 & 0x80) != 0 ? "focus_out"
                        : (c1 & 0x01) != 0 ? "focus_in" : a, 0);
            }
        }
        return ok();
    }

    // event log line: type subtype date time value [detail]
    static String logLine(int type, int subtype, int value, String detail) {
        return type + " " + subtype + " " + LocalDateTime.now().format(STAMP) + " " + value + (detail.isEmpty() ? "" : " " + detail);
    }

    static String log(Map<String, String> q) {
        if (!q.getOrDefault("type", "").equals("event_log"))
            throw fail("unknown type");
        if (q.getOrDefault("command", "").equals("latest"))
            logCursor = sysLog.size();
        List<String> l = new ArrayList<>();
        for (int n = num(q, "log_num", "18"); n > 0 && logCursor > 0; n--)
            l.add(sysLog.get(--logCursor));
        return ok(l);
    }

    static String nvr(Map<String, String> q) {
        if (!dev.get("kind").equals("NVR"))
            throw new Status(404, "");
        return switch (q.getOrDefault("command", "")) {
            case "hdd_extra_info" -> ok("hdd_extra_info=remap,1=0,");
            case "hdd_physical_info" -> ok("total_num=1&1=1000GB&1_index=0");
            default -> throw fail("unknown command");
        };
    }

    // talk: the body is the phone's voice (PCM); it is counted per channel
    static void talk(HttpExchange x) throws IOException {
        int code = 200;
        try {
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            need(user(x.getRequestHeaders().getFirst("Authorization"), q), 1);
            if (!q.getOrDefault("action", "").equals("talk") || !x.getRequestMethod().equals("POST"))
                throw new Status(400, "");
            int ch = num(q, "channel", "0");
            byte[] buf = new byte[4096];
            // In this stub the phone's voice is only counted per channel, not played through an
            // audio output as a real recorder's speaker would play it.
            for (int n; (n = x.getRequestBody().read(buf)) > 0; )
                talked.merge(ch, (long) n, Long::sum);
        } catch (Status e) {
            code = e.code;
        }
        System.out.println("POST " + x.getRequestURI() + " -> " + code);
        x.sendResponseHeaders(code, -1);
        x.close();
    }

    static String lite(String path) {
        Channel c = channel(1);
        String body = switch (path) {
            case "/cgi-bin/getuid" -> "<uid>" + dev.get("mac").replace(":", "") + "</uid>";
            case "/ipcLogin" -> "<SystemFunction><Model>" + dev.get("model") + "</Model><Channels>" + channels.size() + "</Channels><AudioInputs>"
                    + dev.get("audio") + "</AudioInputs></SystemFunction>";
            case "/getNetworkConfig" -> "<MacAddress>" + dev.get("mac") + "</MacAddress><IPAddress>" + server.getAddress().getHostString() + "</IPAddress>";
            case "/getMediaStreamConfig" -> "<Resolution>" + c.res + "</Resolution>";
            default -> "<SoftwareVersion>" + dev.get("firmware") + "</SoftwareVersion>";
        };
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Reply>" + body + "</Reply>\n";
    }
}
