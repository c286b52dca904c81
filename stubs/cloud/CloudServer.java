// Stand-in for the maker's cloud servers (the *.example hosts of the app: pay.cgi, addressbook.cgi, buddy.cgi,
// GetUUIDStatus.cgi), its push server (push.cgi on sms.vendor.example), the app-store version check and the public-IP
// echo. One port answers plain HTTP, direct TLS and proxy CONNECT tunnels (TLS with a self-signed certificate made by
// keytool), so a run points the app at it with https.proxyHost/Port instead of root-only port 443; see use(port).
// A plain HTTP request for another host (a device) is passed on to it when that host is this machine (stubs/phone/hosts).
// Accounts, address books, device states, buddies and the store's app versions come from a state file; requests change
// them in memory only.
// Run: java stubs/cloud/CloudServer.java <port> [stateFile]
package cloud;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;

public class CloudServer {
    static final String NATT = "natt-server.example";
    static final String[] HOSTS = {"cloud.service.example", "payment.service.example", "pay.example", "payment.cloud.example",
            "payment.vendor.example", "sms.vendor.example", "store.service.example", "api.ipify.org"};

    final Map<String, String> accounts = new HashMap<>();          // account -> password
    final Map<String, String[]> quota = new HashMap<>();           // account -> {MB, minutes}
    final Map<String, LinkedHashMap<String, String>> books = new HashMap<>(); // account -> uuid -> item value
    final Map<String, String[]> devices = new HashMap<>();         // uuid -> {0|1 online, type, mac}
    final Map<String, Set<String>> buddies = new HashMap<>();      // uuid -> buddy accounts
    final Map<String, String> phones = new HashMap<>();            // push token -> account linked by a sync
    final Map<String, List<String>> pushLog = new HashMap<>();     // push token -> mac&ch&time&event
    final Set<String> pushOff = new HashSet<>();                   // token|mac removed by Push_Remove
    final Map<String, String> versions = new HashMap<>();          // app package -> latest version in the store
    final ServerSocket server;
    final SSLContext ssl;

    public static void main(String[] args) throws Exception {
        CloudServer s = new CloudServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/cloud/cloud.txt");
        System.out.println("cloud stand-in on port " + s.port() + "; a phone JVM calls cloud.CloudServer.use(" + s.port() + ")");
        s.loop();
    }

    public static CloudServer start(int port, String stateFile) throws Exception {
        CloudServer s = new CloudServer(port, stateFile);
        Thread t = new Thread(s::loop, "cloud-stand-in");
        t.setDaemon(true);
        t.start();
        return s;
    }

    CloudServer(int port, String stateFile) throws Exception {
        for (String line : Files.readAllLines(Path.of(stateFile))) {
            String[] w = line.trim().split(" ", 4);
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            switch (w[0]) {
                case "account": accounts.put(w[1], w[2]); quota.put(w[1], w[3].split(" ")); break;
                case "item": book(w[1]).put(w[2], w[3]); break;
                case "uuid": devices.put(w[1], w[2].concat(" ").concat(w[3]).split(" ")); break;
                case "buddy": buddies.computeIfAbsent(w[1], k -> new LinkedHashSet<>()).add(w[2]); break;
                case "version": versions.put(w[1], w[2]); break;
            }
        }
        char[] pw = "wguard".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore())) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("cloud", ks.getCertificate("cloud"));
        try (OutputStream out = Files.newOutputStream(trustStoreFile())) { trust.store(out, pw); }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int port() { return server.getLocalPort(); }

    public void useInThisJvm() throws Exception { use(port()); }

    /** Points this JVM's HTTP(S) clients at a stand-in on this port (proxy settings) and trusts its certificate: runs and tests only. */
    public static void use(int port) throws Exception {
        for (String p : new String[]{"https", "http"}) {
            System.setProperty(p + ".proxyHost", "127.0.0.1");
            System.setProperty(p + ".proxyPort", "" + port);
        }
        System.setProperty("javax.net.ssl.trustStore", trustStoreFile().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "wguard");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(trustStoreFile())) { trust.load(in, "wguard".toCharArray()); }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(c);
        HttpsURLConnection.setDefaultSSLSocketFactory(c.getSocketFactory());
    }

    static Path dir() {
        return Files.isDirectory(Path.of("target")) ? Path.of("target") : Path.of(System.getProperty("java.io.tmpdir"));
    }

    public static Path trustStoreFile() { return dir().resolve("cloud-stand-in-trust.p12"); }

    static synchronized Path keyStore() throws Exception {
        Path p = dir().resolve("cloud-stand-in.p12");
        if (!Files.exists(p)) {
            StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
            for (String h : HOSTS) san.append(",dns:").append(h);
            Process k = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-alias", "cloud", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=cloud stand-in",
                    "-ext", san.toString(), "-storetype", "PKCS12", "-keystore", p.toString(), "-storepass", "wguard")
                    .inheritIO().start();
            if (k.waitFor() != 0) throw new IOException("keytool failed");
        }
        return p;
    }

    void loop() {
        while (true) {
            try {
                Socket s = server.accept();
                new Thread(() -> connection(s)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    void connection(Socket s) {
        try (s) {
            s.setSoTimeout(20000);
            InputStream in = s.getInputStream();
            int b = in.read();
            if (b == 0x16) { // TLS hello straight on this port
                SSLSocket t = (SSLSocket) ssl.getSocketFactory().createSocket(s, new ByteArrayInputStream(new byte[]{(byte) b}), true);
                serve(t.getInputStream(), t.getOutputStream(), null);
                return;
            }
            String first = (char) b + line(in);
            if (first.startsWith("CONNECT ")) {
                while (!line(in).isEmpty()) ;
                OutputStream o = s.getOutputStream();
                o.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                o.flush();
                String host = first.split(" ")[1].split(":")[0];
                SSLSocket t = (SSLSocket) ssl.getSocketFactory().createSocket(s, host, 443, true);
                t.setUseClientMode(false);
                serve(t.getInputStream(), t.getOutputStream(), null);
            } else
                serve(in, s.getOutputStream(), first);
        } catch (Exception e) {
            // connection dropped
        }
    }

    static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') b.write(c);
        return b.toString(StandardCharsets.UTF_8);
    }

    void serve(InputStream in, OutputStream out, String first) throws IOException {
        String req = first != null ? first : line(in), host = "";
        StringBuilder head = new StringBuilder();
        for (String h; !(h = line(in)).isEmpty(); ) {
            if (h.toLowerCase().startsWith("host:")) host = h.substring(5).trim().split(":")[0];
            if (!h.toLowerCase().matches("(proxy-)?connection:.*")) head.append(h).append("\r\n");
        }
        URI u = URI.create(req.split(" ")[1].replace(" ", "%20"));
        if (u.getHost() != null) host = u.getHost();
        if (u.getHost() != null && !Arrays.asList(HOSTS).contains(host)) {
            forward(u, req, head.toString(), in, out);
            return;
        }
        Map<String, String> q = new HashMap<>();
        String raw = u.getRawQuery();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        String body;
        synchronized (this) { body = answer(host, u.getPath(), q); }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: " + b.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(b);
        out.flush();
    }

    /** Passes a proxy request on to its host when that is this machine (an address, or a name in the phone's hosts file). */
    static void forward(URI u, String req, String head, InputStream in, OutputStream out) throws IOException {
        InetAddress a = null;
        if (u.getHost().matches("[\\d.]+")) a = InetAddress.getByName(u.getHost());
        for (String l : Files.readAllLines(Path.of(System.getProperty("jdk.net.hosts.file", "stubs/phone/hosts")))) {
            List<String> w = Arrays.asList(l.trim().split("\\s+"));
            if (a == null && w.indexOf(u.getHost()) > 0) a = InetAddress.getByName(w.get(0));
        }
        if (a == null || !a.isLoopbackAddress()) {
            out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        try (Socket d = new Socket(a, u.getPort() < 0 ? 80 : u.getPort())) {
            OutputStream o = d.getOutputStream();
            String[] r = req.split(" ");
            o.write((r[0] + " " + r[1].replaceFirst("^\\w+://[^/]*", "") + " " + r[2] + "\r\n" + head + "Connection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            new Thread(() -> {
                try { in.transferTo(o); } catch (IOException e) { /* the exchange has ended */ }
            }).start();
            d.getInputStream().transferTo(out);
        }
    }

    static String ok(List<String> lines) { return "0\nOK\n" + String.join("\n", lines) + (lines.isEmpty() ? "" : "\n"); }
    static String err(int code, String msg) { return code + "\n" + msg + "\n"; }

    LinkedHashMap<String, String> book(String account) { return books.computeIfAbsent(account, k -> new LinkedHashMap<>()); }

    String owner(String uuid) {
        for (Map.Entry<String, LinkedHashMap<String, String>> e : books.entrySet())
            if (e.getValue().containsKey(uuid)) return e.getKey();
        return null;
    }

    String answer(String host, String path, Map<String, String> q) {
        if (host.equals("api.ipify.org")) return "127.0.0.1\n";
        String cgi = path.substring(path.lastIndexOf('/') + 1), action = q.getOrDefault("action", "");
        String acc = q.getOrDefault("account_id", "");
        boolean auth = accounts.containsKey(acc) && accounts.get(acc).equals(q.get("password"));
        switch (cgi) {
            case "version.cgi": // app-store check: the latest version of the package that the store holds
                String app = q.getOrDefault("package", "");
                return versions.containsKey(app) ? ok(List.of("latest=" + versions.get(app))) : err(-4, "No such app");
            case "GetUUIDStatus.cgi": { // a line per registered device asked for (online 0|1, its NATT server); none for an unknown UUID
                List<String> l = new ArrayList<>();
                int n = 1;
                for (String id : q.getOrDefault("UUIDS", "").split(","))
                    if (devices.containsKey(id)) l.add("UUID" + n++ + "=" + id + "&" + devices.get(id)[0] + "&" + NATT);
                return ok(l);
            }
            case "push.cgi": return push(action, q);
            case "pay.cgi":
                if (action.equals("unlink_phone")) {
                    phones.remove(q.getOrDefault("phone_token_id", ""));
                    return ok(List.of());
                }
                if (!auth) return err(-3, "Password error");
                if (action.equals("get_account_misc"))
                    return ok(List.of("account_id=" + acc, "remaining_quota=" + quota.get(acc)[0], "remaining_time=" + quota.get(acc)[1]));
                if (action.equals("get_device_account")) {
                    String[] f = items(acc).getOrDefault(q.getOrDefault("UUID", ""), "").split("&", -1);
                    return f.length < 4 ? err(-4, "No such device") : ok(List.of("user_name=" + f[2], "user_password=" + f[3]));
                }
                break;
            case "addressbook.cgi":
                if (!auth) return err(-3, "Password error");
                if (q.containsKey("phone_token_id")) phones.put(q.get("phone_token_id"), acc);
                if (action.equals("sync")) {
                    List<String> l = new ArrayList<>(List.of("sync_time=" + System.currentTimeMillis() / 1000));
                    items(acc).forEach((id, v) -> l.add("item." + id + "=" + v));
                    return ok(l);
                }
                if (action.equals("update")) {
                    String data = new String(Base64.getDecoder().decode(q.getOrDefault("data", "")), StandardCharsets.UTF_8);
                    for (String it : data.split("\n")) {
                        int i = it.indexOf('=');
                        if (!it.startsWith("item.") || i < 0) return err(-1, "Bad data");
                        String id = it.substring(5, i), v = it.substring(i + 1), own = owner(id);
                        if (v.equals("d")) {
                            if (acc.equals(own)) { book(acc).remove(id); buddies.remove(id); }
                            else if (buddies.containsKey(id)) buddies.get(id).remove(acc);
                        } else if (own != null && !own.equals(acc)) {
                            if (!buddies.getOrDefault(id, Set.of()).contains(acc)) return err(-5, "UUID belongs to another account");
                            String[] f = book(own).get(id).split("&", -1), g = v.split("&", -1);
                            f[1] = g[1]; // a buddy may rename its copy only
                            book(own).put(id, String.join("&", f));
                        } else {
                            String[] g = v.split("&", -1);
                            if (g.length < 19) return err(-1, "Bad item");
                            g[0] = "c";
                            book(acc).put(id, String.join("&", g));
                        }
                    }
                    return ok(List.of());
                }
                break;
            case "buddy.cgi": {
                if (!auth) return err(-3, "Password error");
                String id = q.getOrDefault("UUID", ""), own = owner(id);
                Set<String> bs = buddies.computeIfAbsent(id, k -> new LinkedHashSet<>());
                if (own == null || !own.equals(acc) && !bs.contains(acc)) return err(-4, "No such device");
                if (action.equals("get_buddy_list")) {
                    List<String> l = new ArrayList<>(List.of("owner=" + own));
                    bs.forEach(b -> l.add("buddy=" + b));
                    return ok(l);
                }
                String buddy = q.getOrDefault("buddy_id", "");
                if (action.equals("delete_buddy") && (acc.equals(own) || acc.equals(buddy))) {
                    bs.remove(buddy);
                    return ok(List.of());
                }
                if (!acc.equals(own)) return err(-6, "Not the owner");
                if (action.equals("add_buddy")) {
                    if (!accounts.containsKey(buddy) || buddy.equals(own)) return err(-4, "No such account");
                    bs.add(buddy);
                    return ok(List.of());
                }
                if (action.equals("set_buddy_can_connect")) {
                    String[] f = book(own).get(id).split("&", -1);
                    f[13] = q.getOrDefault("buddy_can_connect", "0");
                    book(own).put(id, String.join("&", f));
                    return ok(List.of());
                }
                break;
            }
        }
        return err(-1, "Unknown request");
    }

    /** Address book of an account: its own devices, and the shared ones of others as buddy entries. */
    Map<String, String> items(String acc) {
        Map<String, String> m = new LinkedHashMap<>();
        book(acc).forEach((id, v) -> m.put(id, fill(id, v)));
        books.forEach((own, b) -> b.forEach((id, v) -> {
            if (!own.equals(acc) && buddies.getOrDefault(id, Set.of()).contains(acc) && v.split("&", -1)[13].equals("1")) {
                String[] f = fill(id, v).split("&", -1);
                f[0] = "b";
                f[17] = "USER";
                m.put(id, String.join("&", f));
            }
        }));
        return m;
    }

    String fill(String id, String v) {
        String[] f = v.split("&", -1);
        if (f[12].isEmpty()) f[12] = NATT;
        String[] d = devices.getOrDefault(id, new String[]{"0", "", ""});
        if (f[11].isEmpty()) f[11] = d[1];  // a new item takes type and MAC from the device's own registration
        if (f[6].isEmpty()) f[6] = d[2];
        f[14] = "" + buddies.getOrDefault(id, Set.of()).size();
        return String.join("&", f);
    }

    String push(String action, Map<String, String> q) {
        String token = q.getOrDefault("token_id", "");
        switch (action) {
            case "register": // a phone's token (a new one for HTTP push, which has no platform push service)
                if (token.isEmpty()) token = "HTTP" + UUID.randomUUID().toString().replace("-", "");
                pushLog.computeIfAbsent(token, k -> new ArrayList<>());
                return ok(List.of("token_id=" + token));
            case "push": // what a recorder sends for an event (to every registered phone without token_id); a run sends it by hand
                for (String t : token.isEmpty() ? new ArrayList<>(pushLog.keySet()) : List.of(token))
                    if (!pushOff.contains(t + "|" + q.get("mac")))
                        pushLog.computeIfAbsent(t, k -> new ArrayList<>()).add(q.get("mac") + "&" + q.getOrDefault("ch", "1")
                                + "&" + q.get("time") + "&" + q.getOrDefault("event", "MOTION") + "&" + q.getOrDefault("title", ""));
                return ok(List.of());
            case "log": {
                List<String> l = new ArrayList<>(), log = pushLog.getOrDefault(token, List.of());
                for (int i = log.size() - 1; i >= 0; i--) l.add("log." + (log.size() - i) + "=" + log.get(i));
                return ok(l);
            }
            case "remove":
                pushOff.add(token + "|" + q.get("mac"));
                pushLog.getOrDefault(token, new ArrayList<>()).removeIf(e -> e.startsWith(q.get("mac") + "&"));
                return ok(List.of());
        }
        return err(-1, "Unknown request");
    }
}
