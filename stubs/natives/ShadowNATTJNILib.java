// Stand-in for the maker's native NAT traversal library (nattjni) behind com.pelmetra.NATT.NATTJNILib:
// connecting to a UUID opens a real tunnel, a port on 127.0.0.1 that forwards each TCP connection to
// the device that the system property "natt.<UUID>" names as host:port (e.g. the recorder stand-in).
package natives;

import com.pelmetra.NATT.NATTJNILib;
import com.pelmetra.NATT.NattResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(NATTJNILib.class)
public class ShadowNATTJNILib {
    static final Map<String, ServerSocket> tunnels = new ConcurrentHashMap<>();
    @RealObject NATTJNILib lib;

    /**
     * Robolectric runs this empty method in place of NATTJNILib's own static initializer, so none
     * of that class's static setup happens while this shadow is active.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void setLiveMode(int mode) {
    }

    @Implementation
    protected NattResult hostNameConnectEx(String uuid, int port, String token, int type, String server, int reserved,
                                           String account, String password, boolean isQRCode) {
        NattResult r = new NattResult();
        String target = System.getProperty("natt." + uuid);
        try {
            if (target == null)
                throw new IOException("unknown UUID " + uuid);
            closeNATSocketForHostName(uuid);
            String host = target.substring(0, target.lastIndexOf(':'));
            int to = Integer.parseInt(target.substring(target.lastIndexOf(':') + 1));
            ServerSocket ss = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
            tunnels.put(uuid, ss);
            start(() -> {
                try {
                    while (true) {
                        Socket in = ss.accept(), out = new Socket(host, to);
                        pump(in, out);
                        pump(out, in);
                    }
                } catch (IOException e) {
                    // tunnel closed
                }
            });
            r.result = 1;
            r.nConnectedPort = ss.getLocalPort();
            r.nLastConnectedType = lib.nLastConenctedType = 10;
            r.szConnServerIP = lib.szDefaultServerAddr = server;
            lib.nConnedtedPort = port;
            lib.nConnectType = lib.errNo = 0;
            lib.errString = "";
        } catch (Exception e) {
            r.errNo = lib.errNo = -1;
            lib.errString = e.getMessage();
        }
        return r;
    }

    @Implementation
    protected int closeNATSocketForHostName(String uuid) {
        ServerSocket ss = uuid == null ? null : tunnels.remove(uuid);
        if (ss == null)
            return -1;
        close(ss);
        return 0;
    }

    @Implementation
    protected boolean isHostnameConnect(String uuid) {
        return uuid != null && tunnels.containsKey(uuid);
    }

    @Implementation
    protected int getVirtualServerPortForHostName(String uuid) {
        ServerSocket ss = uuid == null ? null : tunnels.get(uuid);
        return ss == null ? 0 : ss.getLocalPort();
    }

    @Resetter
    public static void reset() {
        for (String uuid : tunnels.keySet())
            close(tunnels.remove(uuid));
    }

    static void pump(Socket from, Socket to) {
        start(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
                to.shutdownOutput();
            } catch (IOException e) {
                close(from, to);
            }
            if (from.isOutputShutdown())
                close(from, to);
        });
    }

    static void start(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    static void close(AutoCloseable... cs) {
        for (AutoCloseable c : cs)
            try {
                c.close();
            } catch (Exception e) {
                // already closed
            }
    }
}
