/*
 * Collects the static toolkit the app's screens share for talking to recorders and cameras and for
 * keeping their data. Every device HTTP call goes through the private http method, which stores
 * the status both in iResponseStatusCode and in the device's iCGIRetCode, and the toast helpers
 * turn those codes into messages. Replies are read as line-based key=value text, lite-IPC XML or
 * JSON; model ids go to the classification checks, and device flags shape the RTSP, cut-panel and
 * Pelco PTZ command strings. Stored device and cloud lists are single preference strings split
 * into records and fields, and each rewrite reads, changes and commits the whole string under the
 * class lock. Static fields pass the current device, a multi-device group, network flags and
 * preference values between screens, and the date helpers share one formatter under its own lock.
 */
package com.pelmetra.wguard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Insets;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.pelmetra.main.EagleEyes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers and shared state used across the app's screens: logging, device HTTP, reply
 * parsing, model checks, command builders, preferences, common UI, files and time.
 */
public class PelmetraLib {
    /**
     * Default tag for LOG when the caller passes none, and the tag of this class's own warnings.
     */
    private static final String TAG = "PelmetraLib";
    /**
     * Name of the single SharedPreferences file that every stored list, extra and per-device key
     * below reads and writes; any other name would open an empty store.
     */
    private static final String PREF = "EAGLEEYES_LITE_PREF";
    // One spelling for each stored list, shared with DeviceList (device list, order) and the cloud list
    private static final String DEV_KEY = "PELMETRA_DEVICE_BY_KELVIN", DEV_REC = "###KELVIN###", DEV_FLD = "@@@KELVIN@@@";
    private static final String CLOUD_KEY = "PELMETRA_CLOUD_DEV_BY_ALDEN", CLOUD_REC = "###ALDEN###", CLOUD_FLD = "@@@ALDEN@@@";
    /**
     * Holds the device list order as uniqueIds joined by the device record separator, so it is
     * parsed with the same split helper as the lists.
     */
    private static final String ORDER_KEY = "PELMETRA_DEVICE_ORDER";
    /**
     * One formatter shared by every date helper; SimpleDateFormat keeps parse state and a time
     * zone, so each use takes its lock and first sets the zone it needs.
     */
    private static final SimpleDateFormat TIME_FMT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
    /**
     * Built once when the class loads; onUi and showToastHandler post to it to reach the main
     * thread from worker threads.
     */
    private static final Handler mainHandler = newMainHandler();

    /* ===== A. Logging and diagnostics ===== */

    private static int logCnt = 0;

    /**
     * Maps the level to the matching android.util.Log call: a null level logs as debug, a null tag
     * uses TAG and a null message prints as "null". Any Throwable from logging is swallowed, so a
     * log call never breaks the caller.
     */
    public static void LOG(TypeDefine.LL level, String tag, String msg) {
        try {
            String t = tag == null ? TAG : tag, m = String.valueOf(msg);
            switch (level == null ? TypeDefine.LL.D : level) {
                case V:
                    Log.v(t, m);
                    break;
                case I:
                    Log.i(t, m);
                    break;
                case W:
                    Log.w(t, m);
                    break;
                case E:
                    Log.e(t, m);
                    break;
                default:
                    Log.d(t, m);
                    break;
            }
        } catch (Throwable ignored) {
        }
    }

    public static void LOGBYGRACE(TypeDefine.LL level, String tag, String msg) {
        // Same as LOG, but with its own default tag when none is given.
        LOG(level, tag == null ? "grace" : tag, msg);
    }

    public static void ELog(Context ctx, String where, Throwable e) {
        try {
            // Puts a running counter and the context's class name in front. For example, the third
            // call from an activity named Main logs "#3 Main.where: <exception>". The throwable is
            // passed on, so its stack trace is logged too.
            String who = ctx == null ? "" : ctx.getClass().getSimpleName() + ".";
            Log.e("ELog", "#" + (++logCnt) + " " + who + where + ": " + e, e);
        } catch (Throwable ignored) {
        }
    }

    public static void ResetLogCnt() {
        // Restarts the numbering that ELog prints.
        logCnt = 0;
    }

    /** 1 when "setprop log.tag.WGuardLib DEBUG" is set on the phone, else 0 */
    public static int showLibDebug() {
        try {
            // isLoggable reads the per-tag log level set on the phone; any failure reads as off.
            return Log.isLoggable("WGuardLib", Log.DEBUG) ? 1 : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    public static void SendEmail(Activity a, String chooserTitle, String to, String subject, String body) {
        // The mailto URI carries the recipient, subject and body go in extras, and the chooser
        // lets the user pick the mail app. If no activity can take it, a generic error toast is
        // shown instead.
        try {
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
            i.putExtra(Intent.EXTRA_TEXT, body);
            a.startActivity(Intent.createChooser(i, chooserTitle));
        } catch (ActivityNotFoundException e) {
            showToast(a, R.string.msg_unknown_err);
        }
    }

    /* ===== B. Threads ===== */

    @SafeVarargs
    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        // Runs on the shared thread pool rather than the default serial executor, so tasks started
        // this way run in parallel with each other instead of queueing.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /* ===== C. HTTP transport and network ===== */

    public static int iResponseStatusCode = 0;
    /**
     * Sent as ConnIP by getNetworkConnIPInfo, as an empty string when null.
     */
    public static String NetworkConnIP = "";
    /**
     * Refreshed by each getNetworkName call and read by getNetworkConnIPInfo and
     * isUseMobileLink_192_168.
     */
    public static boolean isWiFiUsing = false;

    /** GET (or POST when body is set); status left in iResponseStatusCode and o.iCGIRetCode (408 timeout, -1 no reply) */
    private static byte[] http(String url, String auth, LiveOO o, int timeout, String body, String type, File to) {
        // Starts at -1, so any failure before a status is read, such as a malformed URL, reports
        // "no reply".
        int code = -1;
        byte[] data = null;
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            // The same timeout bounds the connect and each read separately, so a slow but live
            // reply can take longer in total.
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setRequestProperty("Connection", "Keep-Alive");
            c.setRequestProperty("Accept", "*/*");
            if (auth != null)
                c.setRequestProperty("Authorization", "Basic " + auth);
            // Cloud devices also send the cloud user name, Base64-encoded, so the request names
            // the cloud account.
            if (o != null && o.IsCloud && pref_cloud_username != null)
                c.setRequestProperty("CloudAccount", Base64Coder.encodeString(pref_cloud_username));
            // A non-null body turns the request into a POST with the given content type; an empty
            // string still posts.
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", type);
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            code = c.getResponseCode();
            // Only a 200 reply has its body read; any other status returns null and leaves only
            // the code.
            if (code == HttpURLConnection.HTTP_OK) {
                try (InputStream in = c.getInputStream();
                     OutputStream out = to != null ? new FileOutputStream(to) : new ByteArrayOutputStream()) {
                    copy(in, out);
                    // With a target file the data went to disk, so an empty array stands for
                    // success; callers only test for null.
                    data = to != null ? new byte[0] : ((ByteArrayOutputStream) out).toByteArray();
                }
            }
        } catch (SocketTimeoutException e) {
            // A timeout is reported as 408, which showToastHttpErrCode turns into the timeout
            // message.
            code = 408;
        } catch (Exception e) {
            // The password parameter is masked before the URL is logged, so "...&password=abc&x=1"
            // becomes "...&password=***&x=1".
            LOG(TypeDefine.LL.W, TAG, "http " + url.replaceAll("password=[^&]*", "password=***") + " : " + e);
            code = -1;
        } finally {
            // Runs on every path, including timeouts and errors.
            if (c != null) c.disconnect();
        }
        // The code is kept both globally and on the device; the global field is shared by all
        // callers, so it holds whichever request finished last.
        iResponseStatusCode = code;
        if (o != null) o.iCGIRetCode = code;
        return data;
    }

    private static String text(byte[] b, java.nio.charset.Charset cs) {
        // Passes null through, so callers can tell "no reply" from an empty reply.
        return b == null ? null : new String(b, cs);
    }

    public static String GetHttpResponse(String url, String auth, LiveOO o) {
        // ISO-8859-1 maps each byte to the char of the same value, so any reply bytes survive as
        // text without decoding errors; the timeout is 15 seconds.
        return text(http(url, auth, o, 15000, null, null, null), StandardCharsets.ISO_8859_1);
    }

    public static String GetHttpResponseQuick(String url, String auth, LiveOO o) {
        // Same as GetHttpResponse but with a 5-second timeout, so checks fail fast.
        return text(http(url, auth, o, 5000, null, null, null), StandardCharsets.ISO_8859_1);
    }

    public static String GetHttpResponseUTF8(String url, String auth, LiveOO o) {
        // Decodes the reply as UTF-8 instead of one char per byte.
        return text(http(url, auth, o, 15000, null, null, null), StandardCharsets.UTF_8);
    }

    public static String GetHttpsResponse(String url) {
        // Uses a 15-second default timeout.
        return GetHttpsResponse(url, 15000);
    }

    public static String GetHttpsResponse(String url, int timeoutMs) {
        // Passes no authorization and no device, so neither a device code nor the cloud header is
        // involved; only iResponseStatusCode changes.
        return text(http(url, null, null, timeoutMs, null, null, null), StandardCharsets.UTF_8);
    }

    public static String GetHttpXMLResponse(String url, String xml, LiveOO o) {
        // Basic authorization is sent only when the device has a non-empty LoginAuth.
        String auth = o == null || o.LoginAuth == null || o.LoginAuth.isEmpty() ? null : o.LoginAuth;
        // A null xml still posts an empty body, because http switches to POST whenever the body is
        // non-null.
        return text(http(url, auth, o, 10000, xml == null ? "" : xml, "text/xml; charset=UTF-8", null), StandardCharsets.UTF_8);
    }

    public static byte[] GetHttpBitmap(String url, String auth) {
        // Raw image bytes with a 15-second timeout; null on any status other than 200.
        return http(url, auth, null, 15000, null, null, null);
    }

    /** downloads srcUrl into destPath; the path on success, null otherwise */
    public static String SetHttpResponseFile(String srcUrl, String destPath, String auth) {
        // Parent folders are created first so that the FileOutputStream can open.
        File f = new File(destPath);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        if (http(srcUrl, auth, null, 30000, null, null, f) != null) return destPath;
        // On failure the possibly partial file is removed, so a file at destPath means a complete
        // download.
        f.delete();
        return null;
    }

    /** the reply says the user may not use this function (a 200 that is in fact a 403) */
    public static boolean permissionDenied(String body) {
        if (body == null) return false;
        // The match ignores case, so "Permission Denied" and "ACCESS DENIED" both count.
        String s = body.toLowerCase(Locale.US);
        return s.contains("permission denied") || s.contains("access denied");
    }

    /** error reply (null, "ERROR:" text or a negative status line as cloud and devices send); toasts it */
    public static boolean isErr(Context ctx, String body) {
        // Null means no reply at all and gets the connection message; any other error reply gets
        // the command-error message.
        if (!isErrNoToast(body)) return false;
        showToast(ctx, body == null ? R.string.connect_error_text : R.string.errCommand);
        return true;
    }

    public static boolean isErrNoToast(String body) {
        // A null body, or one that contains "ERROR:" anywhere, counts as an error.
        if (body == null || body.contains("ERROR:")) return true;
        // Only the first line decides: "-1\nsomething" is an error, while "1\n-2" and "OK" are
        // not.
        String first = body.trim().split("\n", 2)[0].trim();
        return first.matches("-\\d+");
    }

    /** DNS lookup off the calling thread (the list calls it on the UI thread); the host itself if it fails */
    public static String GetIPAddressFromHostname(final String host) {
        // When DDNS connection is turned off in the preferences, the host is returned unchanged
        // without a lookup.
        if (host == null || !pref_support_ddns_connect) return host;
        // A private single-thread executor lets the wait be bounded; the calling thread still
        // blocks until the answer comes or the 10-second limit passes.
        ExecutorService ex = Executors.newSingleThreadExecutor();
        try {
            Future<String> f = ex.submit(new Callable<String>() {
                public String call() throws Exception {
                    return InetAddress.getByName(host).getHostAddress();
                }
            });
            // An IP literal resolves to itself, so numeric addresses pass through unchanged.
            return f.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            LOG(TypeDefine.LL.W, TAG, "GetIPAddressFromHostname(" + host + ") " + e);
            return host;
        } finally {
            // Interrupts a lookup that is still running after a timeout, so the thread does not
            // linger.
            ex.shutdownNow();
        }
    }

    public static String UrlEncode(String s) {
        try {
            // URLEncoder follows form encoding and writes spaces as "+", which are turned into
            // "%20". A literal plus in the input was already encoded as "%2B", so the replacement
            // touches only spaces.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return s;
        }
    }

    /** strict form for device titles: every byte but letters and digits as %XX */
    public static String MyURLEncoder(String s) {
        StringBuilder sb = new StringBuilder();
        // Works on the UTF-8 bytes: "a b-é" gives "a%20b%2D%C3%A9", since even "-" and "." are
        // escaped.
        for (byte b : (s == null ? "" : s).getBytes(StandardCharsets.UTF_8)) {
            char ch = (char) (b & 0xFF);
            // Bytes of 128 and above are always escaped, so a multi-byte character comes out as
            // one %XX per byte.
            if (ch < 128 && Character.isLetterOrDigit(ch)) sb.append(ch);
            else sb.append('%').append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** extra key=value pairs for the native live login */
    public static String getNetworkConnIPInfo(LiveOO o) {
        // For example, no ConnIP, Wi-Fi and LoginMethod 0 give
        // "ConnIP=&ConnType=WIFI&LoginMethod=0"; any network other than Wi-Fi is reported as
        // MOBILE.
        return "ConnIP=" + (NetworkConnIP == null ? "" : NetworkConnIP) + "&ConnType=" + (isWiFiUsing ? "WIFI" : "MOBILE")
                + "&LoginMethod=" + (o == null ? 0 : o.LoginMethod);
    }

    private static NetworkCapabilities caps(Context ctx) {
        // Null when there is no connectivity service, no active network, or a lookup throws.
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network n = cm == null ? null : cm.getActiveNetwork();
            return n == null ? null : cm.getNetworkCapabilities(n);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getNetworkName(Context ctx) {
        // Every call refreshes isWiFiUsing as a side effect, and other helpers read it right
        // after.
        NetworkCapabilities nc = caps(ctx);
        isWiFiUsing = nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        if (nc == null) return "NONE";
        // Wi-Fi is checked first, so a network that reports both Wi-Fi and cellular transports
        // counts as WIFI.
        if (isWiFiUsing) return "WIFI";
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "MOBILE";
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ETHERNET";
        return "OTHER";
    }

    public static boolean isNetworkAvailable(Context ctx) {
        // True for any active network, ETHERNET and OTHER included.
        return !getNetworkName(ctx).equals("NONE");
    }

    /** the device is at 192.168.x.x while the phone is not on Wi-Fi */
    public static boolean isUseMobileLink_192_168(Context ctx, LiveOO o) {
        // Cloud and QR-code devices connect by UUID, so a private address does not apply to them.
        if (o == null || o.IsCloud || o.IsQRCode) return false;
        // The address as entered (Org_IP) wins over IP when it is present.
        String ip = o.Org_IP != null && !o.Org_IP.isEmpty() ? o.Org_IP : o.IP;
        // Called only to refresh isWiFiUsing before it is read below.
        getNetworkName(ctx);
        return ip != null && ip.startsWith("192.168.") && !isWiFiUsing;
    }

    /** push token: the FCM one, else the HTTP push one; null when none is known yet */
    public static String GetPushTokenId(Context ctx) {
        // Preferences are reloaded only when both tokens are still null and a context is given.
        if (EagleEyes.DevRegisterID == null && EagleEyes.PrefTokenID == null && ctx != null)
            EagleEyes.updatePref(ctx);
        return EagleEyes.DevRegisterID != null ? EagleEyes.DevRegisterID : EagleEyes.PrefTokenID;
    }

    /* ===== D. Parsing device replies ===== */

    /** value after key (keys carry their "=") up to the line end, "" when absent; the key must start a token */
    public static String getCgiVal(String body, String key) {
        // Reads to the end of the line with no extra delimiter.
        return getCgiVal(body, key, null);
    }

    public static String getCgiVal(String body, String key, String endDelim) {
        // For example, in "Sub.Model=X\nModel=Y" the key "Model=" skips the first hit, because it
        // follows ".", and returns "Y".
        int i = findKey(body, key);
        if (i < 0) return "";
        int s = i + key.length(), e = s;
        while (e < body.length() && body.charAt(e) != '\n' && body.charAt(e) != '\r') e++;
        // The value runs from just after the key to the first CR or LF, so a CRLF reply leaves no
        // trailing "\r".
        String v = body.substring(s, e);
        // Only the part before the first endDelim is kept; "5,6,7" with "," gives "5".
        if (endDelim != null && v.contains(endDelim)) v = v.substring(0, v.indexOf(endDelim));
        return v.trim();
    }

    private static int findKey(String body, String key) {
        if (body == null || key == null || key.isEmpty()) return -1;
        // Each hit is tried in turn until one stands at the start of a token.
        for (int i = body.indexOf(key); i >= 0; i = body.indexOf(key, i + 1)) {
            // A hit at the very start of the body counts as following a line break.
            char p = i == 0 ? '\n' : body.charAt(i - 1);
            // A letter, digit, ".", "-" or "_" before the hit means the key is the tail of a
            // longer name, so "CH1.Title=" does not match inside "XCH1.Title=".
            if (!Character.isLetterOrDigit(p) && p != '.' && p != '-' && p != '_') return i;
        }
        return -1;
    }

    public static String getCgiValWithDefault(String body, String key, String def) {
        String v = getCgiVal(body, key);
        // The default applies both when the key is missing and when it is present with an empty
        // value.
        return findKey(body, key) < 0 || v.isEmpty() ? def : v;
    }

    public static String getCgiValWithDefaultArr(String body, String[] keys, String def) {
        // The first key present in the body wins even if its value is empty; in that case def is
        // returned and later keys are not tried.
        for (String k : keys)
            if (findKey(body, k) >= 0) return getCgiValWithDefault(body, k, def);
        return def;
    }

    /** value of name in "a=1&b=2" style text, "" when absent */
    public static String getParameter(String s, String name, String sep) {
        if (s == null) return "";
        // The separator is quoted, so characters such as "|" or "." split literally.
        for (String p : s.split(Pattern.quote(sep))) {
            int i = p.indexOf('=');
            // Names are trimmed but values are not. A value keeps any later "=", so "q=a=b" gives
            // "a=b" for q, and a pair that starts with "=" is skipped.
            if (i > 0 && p.substring(0, i).trim().equals(name)) return p.substring(i + 1);
        }
        return "";
    }

    public static String parsePelmetraLiteXMLData(String xml, String tag) {
        if (xml == null) return "";
        // The match is non-greedy and DOTALL, so only the first element of that tag is taken, even
        // across line breaks; the tag is quoted so that it is matched literally.
        Matcher m = Pattern.compile("<" + Pattern.quote(tag) + ">(.*?)</" + Pattern.quote(tag) + ">", Pattern.DOTALL).matcher(xml);
        // The content is trimmed, but entities are left as they are.
        return m.find() ? m.group(1).trim() : "";
    }

    public static String doPelmetraLiteAction(LiveOO o, String action) {
        // Builds the request with no command parameters.
        return doPelmetraLiteAction(o, action, "");
    }

    /** XML request body of a lite IPC: encrypted credentials, the action and the command parameters */
    public static String doPelmetraLiteAction(LiveOO o, String action, String params) {
        // Username and password are always written, so o.liteipc must be set before the call.
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Request>");
        x.append("<Username>").append(xmlEsc(o.liteipc.UsernameEncrypt)).append("</Username>");
        x.append("<Password>").append(xmlEsc(o.liteipc.PasswordEncrypt)).append("</Password>");
        // The Action element is left out when action is null or empty.
        if (action != null && !action.isEmpty()) x.append("<Action>").append(xmlEsc(action)).append("</Action>");
        // For example, "CmdId=3&Channel=2&Mode=auto" adds <Channel>2</Channel><Mode>auto</Mode>,
        // and CmdId is dropped.
        for (String p : (params == null ? "" : params).split("&")) {
            int i = p.indexOf('=');
            String k = i > 0 ? p.substring(0, i) : "";
            // Only names made of word characters become elements, which keeps the generated tags
            // well formed; parts without a name before "=" are skipped.
            if (k.matches("\\w+") && !k.equals("CmdId") && !k.equals("StopCount"))
                x.append('<').append(k).append('>').append(xmlEsc(p.substring(i + 1))).append("</").append(k).append('>');
        }
        return x.append("</Request>").toString();
    }

    private static String xmlEsc(String s) {
        // "&" is replaced first, so the entities added by the later replacements are not escaped
        // again.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** copies the answered lite-IPC CGIs (TryLiteIPCLogin's "<cgi>_Response"/"<cgi>_Code") into o */
    public static void updateLiteIPCResponseInfo(LinkedHashMap<String, String> cgiList, LinkedHashMap<String, String> results, LiveOO o) {
        // Walks the CGIs in the map's insertion order, so a value from a later answer overwrites
        // one taken from an earlier answer.
        for (String cgi : cgiList.keySet()) {
            String r = results.get(cgi + "_Response");
            // Skips a CGI that has no response or whose code is not exactly "200".
            if (r == null || !"200".equals(results.get(cgi + "_Code"))) continue;
            String v;
            if (!(v = parsePelmetraLiteXMLData(r, "Model")).isEmpty()) o.ProductIdMinor = v;
            // A Channels value that is not a number keeps the current channel count.
            if (!(v = parsePelmetraLiteXMLData(r, "Channels")).isEmpty()) o.VideoChNum = toInt(v, o.VideoChNum);
            if (!(v = parsePelmetraLiteXMLData(r, "MacAddress")).isEmpty()) o.MAC = v;
            if (!(v = parsePelmetraLiteXMLData(r, "Resolution")).isEmpty()) o.VideoResolution = v;
            if (!(v = parsePelmetraLiteXMLData(r, "SoftwareVersion")).isEmpty()) o.FwVersion = v;
        }
        // The device is marked as a lite IP camera even when no CGI answered.
        o.IsIPCam = true;
        o.WebServerID = TypeDefineAVC.AVC_WEB_SERVER_AVTECHLITE;
    }

    /** "Capability=" / "NewCapabilities=" hex text (with or without 0x) as a bit mask */
    public static int GetCapabilityValue(String value) {
        try {
            // The text is parsed as a long and then narrowed, so all 32 bits survive: "0xFFFFFFFF"
            // gives -1, a mask with every bit set, and "1A" gives 26.
            String v = value.trim().toLowerCase(Locale.US);
            return (int) Long.parseLong(v.startsWith("0x") ? v.substring(2) : v, 16);
        } catch (Exception e) {
            // Null or non-hex text gives an empty mask.
            return 0;
        }
    }

    /** web-server id of the model ("Product-ID-Minor=", else "Product-ID=") from TypeDefineAVC; 0 if unknown */
    public static int getServerID(String loginReply) {
        // The minor id is tried first, and for each key the current map comes before the old one,
        // so a model listed in both maps takes its current id.
        for (String key : new String[]{"Product-ID-Minor=", "Product-ID="}) {
            // The value is lowercased before the exact comparison, so only map names written in
            // lowercase can match.
            String name = getCgiVal(loginReply, key).toLowerCase(Locale.US);
            for (String[][] map : new String[][][]{TypeDefineAVC.serverIdMap, TypeDefineAVC.serverOldMap})
                for (String[] e : map)
                    if (e[0].equals(name)) return Integer.parseInt(e[1]);
        }
        return 0;
    }

    /** "Life-Time=" in seconds; INFINITE (or anything not a number) gives 0 = no limit */
    public static int GetLifeTime(String value) {
        // "300" gives 300, while "INFINITE" and "-5" both give 0.
        return Math.max(0, toInt(value, 0));
    }

    public static boolean IsSupervisor(String userLevel) {
        // Leading spaces and letter case are ignored, so " supervisor" counts.
        return userLevel != null && userLevel.trim().toUpperCase(Locale.US).startsWith("SUPERVISOR");
    }

    /** the reply lines of channel ch's EZum settings ("Ezum.CH<ch>.…") */
    public static String getEZumString(String body, int ch) {
        StringBuilder sb = new StringBuilder();
        // The prefix ends with a dot, so channel 1 does not pick up the lines of channel 10 or 11.
        for (String l : body.split("\n"))
            if (l.trim().startsWith("Ezum.CH" + ch + ".")) sb.append(l.trim()).append('\n');
        return sb.toString();
    }

    /** entries of an AI event list: field of each JSON object, or the comma list's items */
    public static ArrayList<String> getAIPbListEvent(String list, String field) {
        ArrayList<String> r = new ArrayList<>();
        if (list == null || list.trim().isEmpty()) return r;
        try {
            // A JSON array is tried first.
            JSONArray a = new JSONArray(list.trim());
            for (int i = 0; i < a.length(); i++) {
                Object e = a.get(i);
                // Objects give their field, or "" when it is missing; plain items such as strings
                // or numbers give their text.
                String v = e instanceof JSONObject ? ((JSONObject) e).optString(field, "") : String.valueOf(e);
                // Empty values are skipped in both forms.
                if (!v.isEmpty()) r.add(v);
            }
        } catch (Exception notJson) {
            // Fallback for plain lists: "Motion, Human;Car" gives Motion, Human and Car.
            for (String s : list.split("[,;]"))
                if (!s.trim().isEmpty()) r.add(s.trim());
        }
        return r;
    }

    public static String ByteToString(byte[] b) {
        // Converts one byte to one char, matching the ISO-8859-1 text of GetHttpResponse; null
        // gives "".
        return b == null ? "" : new String(b, StandardCharsets.ISO_8859_1);
    }

    public static String getHexFF(byte b) {
        // Masks the byte to 0..255, so negative bytes still print as two digits; -1 gives "FF".
        return String.format(Locale.US, "%02X", b & 0xFF);
    }

    /** kind of device behind a LAN search result code */
    public static String GetDeviceType(int resultCode) {
        // Any code other than the four listed gives "UNKNOWN".
        String t = resultCode == 0x201 ? "LITE IPC" : resultCode == 1 ? "DVR" : resultCode == 2 ? "NVR" : resultCode == 3 ? "IPCAM" : "UNKNOWN";
        LOG(TypeDefine.LL.D, TAG, "GetDeviceType(" + resultCode + ") = " + t);
        return t;
    }

    /** displayed channel from the native 16-byte list: the channel itself, or the layout code of a split */
    public static int getDisplayVideoCH(byte[] dispCh) {
        // Counts the leading non-zero entries; the first zero ends the list.
        int n = 0;
        while (dispCh != null && n < dispCh.length && dispCh[n] != 0) n++;
        // When no channel is listed, the result falls back to channel 1.
        if (n == 0) return 1;
        // A single channel gives that channel number, read as unsigned.
        if (n == 1) return dispCh[0] & 0xFF;
        // Several channels pick a split by count: 2 to 4 give 8017, 5 to 6 give 8020, 7 to 9 give
        // 8018, 10 to 12 give 8021, and 13 or more give 8019. getCutPanelStreamChannel maps these
        // codes back to 4, 6, 9, 12 and 16 channels.
        return n <= 4 ? 8017 : n <= 6 ? 8020 : n <= 9 ? 8018 : n <= 12 ? 8021 : 8019;
    }

    /* ===== E. Device model classification (pid = "Product-ID-Minor=") ===== */

    private static final String[] DVR_DEP = {"760A", "761A", "763", "764"};
    /**
     * Compared through in(), so matches are exact apart from case and surrounding spaces.
     */
    private static final String[] DVR_DEP_SET_CH = {"714", "716", "718"};
    private static final String[] OLD_DVR_CH_INDEP = {"724", "755", "757", "676", "678"};
    private static final String[] DVR_SOLO = {"201", "202", "203"};
    private static final String[] DVR_OSD = {"311", "312", "321", "323"};
    private static final String[] IPCAM_PTZ = {"604", "604F", "608", "616"};
    /**
     * Unlike the exact lists above, these entries are prefixes checked by isOldJpegDvr.
     */
    private static final String[] OLD_JPEG = {"783", "785", "787"};

    private static boolean in(String pid, String[] list) {
        // A null pid is treated as "", and the comparison ignores case and surrounding spaces.
        for (String s : list)
            if (s.equalsIgnoreCase(pid == null ? "" : pid.trim())) return true;
        return false;
    }

    public static boolean isDvrDepDevice(String pid) { return in(pid, DVR_DEP); }

    public static boolean isDvrDepSetChDevice(String pid) { return in(pid, DVR_DEP_SET_CH); }

    /**
     * Prefix match, so any model id that begins with 793 counts.
     */
    public static boolean isDvr793Device(String pid) { return pid != null && pid.trim().startsWith("793"); }

    public static boolean isOldDvrChIndep(String pid) { return in(pid, OLD_DVR_CH_INDEP); }

    /** old MPEG4 DVRs are the models of the old web servers (TypeDefineAVC.serverOldMap) */
    public static boolean isOldMpeg4Dvr(String productName, String pid) {
        // Only products whose name contains "DVR", in any case, can count as old MPEG4 recorders.
        if (productName == null || !productName.toUpperCase(Locale.US).contains("DVR")) return false;
        for (String[] e : TypeDefineAVC.serverOldMap)
            if (e[0].equalsIgnoreCase(pid == null ? "" : pid.trim())) return true;
        return false;
    }

    public static boolean isOldJpegDvr(String pid) {
        // Prefix match after trimming and uppercasing, so "785a" counts.
        for (String s : OLD_JPEG)
            if (pid != null && pid.trim().toUpperCase(Locale.US).startsWith(s)) return true;
        return false;
    }

    public static boolean isDvrSolo(String pid) { return in(pid, DVR_SOLO); }

    public static boolean isDvrOsd(String pid) { return in(pid, DVR_OSD); }

    public static boolean isIpCamPtzDevice(String pid) { return in(pid, IPCAM_PTZ); }

    /** video channels of an old DVR: "<n>CH…" names, the 944x/945x/946x series 4/8/16, else 4 */
    public static int getOldDvrCH(String pid) {
        String p = pid == null ? "" : pid.trim().toUpperCase(Locale.US);
        // A leading count before "CH" wins, so "16CH-X" gives 16.
        Matcher m = Pattern.compile("^(\\d+)CH").matcher(p);
        if (m.find()) return Integer.parseInt(m.group(1));
        // Otherwise the series decides: 945… gives 8, 946… gives 16, and anything else, 944…
        // included, gives 4.
        return p.startsWith("945") ? 8 : p.startsWith("946") ? 16 : 4;
    }

    public static int getOldDvrAudioCH(String pid) {
        // Four or more video channels get one audio channel and fewer get none, so "2CH…" gives 0.
        return getOldDvrCH(pid) >= 4 ? 1 : 0;
    }

    /** NVR cut-panel live preview needs an independent multi-channel NVR */
    public static boolean isSupportLivePreview(LiveOO o) {
        // Lite IP cameras never qualify, whatever their other flags.
        return o != null && o.IsNVR && o.IsIndep && o.VideoChNum > 1 && !o.isPelmetraLiteIPCFlag;
    }

    public static int getRtspServerId(LiveOO o) {
        // Order matters here: the lite flag wins over any stored id, a stored id wins over the
        // camera and NVR defaults, and a device that is neither gives 0.
        if (o.isPelmetraLiteIPCFlag) return TypeDefineAVC.AVC_WEB_SERVER_AVTECHLITE;
        if (o.WebServerID != 0) return o.WebServerID;
        if (o.IsIPCam) return TypeDefineAVC.AVC_WEB_SERVER_RTSP;
        return o.IsNVR ? TypeDefineAVC.AVC_WEB_SERVER_NVR : 0;
    }

    /** a cloud UUID (letters/digits in dash groups, at least 12, one digit) rather than a host */
    public static boolean isUuidFormat(String s) {
        return s != null && s.length() >= 12 && s.matches("[0-9A-Za-z]+(-[0-9A-Za-z]+)*") && s.matches(".*\\d.*");
    }

    /* ===== F. URL and command builders ===== */

    public static final String[] DVR_COM = new String[23], DVR_COM_STR = new String[23];

    static {
        // Six names for indices 17 to 22 of the tables, in that order.
        String[] cut = {"4-Cut", "9-Cut", "16-Cut", "6-Cut", "12-Cut", "Single"}; // layouts 8017..8022
        // Index 0 stands for no selection in both tables.
        DVR_COM[0] = DVR_COM_STR[0] = "";
        for (int i = 1; i < DVR_COM.length; i++) {
            // Two uppercase hex digits of the index: 10 gives "0A" and 22 gives "16".
            DVR_COM[i] = String.format(Locale.US, "%02X", i);
            // Indices 1 to 16 are plain channels "CH1" to "CH16"; 17 gives "4-Cut" and 22 gives
            // "Single".
            DVR_COM_STR[i] = i <= 16 ? "CH" + i : cut[i - 17];
        }
    }

    /** makes an NVR hand the request to the camera on channel ch */
    public static String getNvrRedirectPath(LiveOO o, int ch) {
        // Only the channel number goes into the path; the device argument is not consulted.
        return "&nvr_channel=" + ch;
    }

    public static String GetChannelSpaceStr(int nCh) {
        StringBuilder sb = new StringBuilder();
        // Numbers are joined by an encoded space, so 4 gives "1%202%203%204"; zero or less gives
        // "".
        for (int i = 1; i <= nCh; i++) sb.append(i > 1 ? "%20" : "").append(i);
        return sb.toString();
    }

    public static String getStrByArr(int[] a, String sep) {
        StringBuilder sb = new StringBuilder();
        // {1, 3} with "," gives "1,3"; null gives "".
        for (int i = 0; a != null && i < a.length; i++) sb.append(i > 0 ? sep : "").append(a[i]);
        return sb.toString();
    }

    public static String[] getChArr(int nCh) {
        String[] r = new String[Math.max(nCh, 0)];
        // Names are 1-based, so 3 gives CH1, CH2 and CH3; a negative count gives an empty array.
        for (int i = 0; i < r.length; i++) r[i] = "CH" + (i + 1);
        return r;
    }

    public static String GetChTitle(LiveOO o, boolean useTitle, int ch) {
        // ChannelTitle is indexed by channel number, so index 0 is unused and ch must be below its
        // length.
        String t = useTitle && ch > 0 && ch < o.ChannelTitle.length ? o.ChannelTitle[ch] : null;
        // Falls back to "CH<ch>" when titles are off, or the channel is out of range, or its title
        // is null or blank.
        return t == null || t.trim().isEmpty() ? "CH" + ch : t;
    }

    public static String getSnapshotParam(LiveOO o, int ch) {
        // The profile parameter is added only for IP cameras that use profiles.
        return "&channel=" + ch + (o.IsIPCam && o.IsIpcamProfile ? "&profile=" + o.IpcamProfileUse : "");
    }

    public static String getSnapshotUrl(LiveOO o, int ch, String host) {
        // Asks for a JPEG snapshot from the guest Video.cgi path; host may carry a port.
        return "http://" + host + "/cgi-bin/guest/Video.cgi?media=JPEG" + getSnapshotParam(o, ch);
    }

    /** "record", "live" or "sub" for the stream type the user chose */
    private static String stream(LiveOO o) {
        // Null counts as "", which ends up as the sub stream.
        String h = o.HighResolution == null ? "" : o.HighResolution;
        // "Record" and "HQ" give record; "Live", "Main" and "true" give live; anything else,
        // "false" included, gives sub.
        return h.equals("Record") || h.equals("HQ") ? "record" : h.equals("Live") || h.equals("Main") || h.equals("true") ? "live" : "sub";
    }

    /** live RTSP url; useSetting false asks for the sub stream (multi-device views) */
    public static String getRtspUrl(LiveOO o, boolean withAudio, boolean useSetting) {
        // Lite cameras choose main or sub by their own resolution setting, profile cameras use
        // their profile number, other IP cameras use h264, and recorders use video.
        String path = o.isPelmetraLiteIPCFlag ? "live/" + ("high".equals(o.liteipc.Resolution) ? "main" : "sub")
                : o.IsIPCam && o.IsIpcamProfile ? "live/profile" + o.IpcamProfileUse
                : o.IsIPCam ? "live/h264" : "live/video";
        return "rtsp://" + o.URI + "/" + path + "?audio=" + (withAudio ? "on" : "off") + "&stream=" + (useSetting ? stream(o) : "sub");
    }

    public static String getVideoSource(LiveOO o) {
        // The resolution is appended only when a sub-stream resolution is known.
        String res = o.SubStreamResolution == null || o.SubStreamResolution.isEmpty() ? "" : "&resolution=" + o.SubStreamResolution;
        return "&video_source=" + stream(o) + res;
    }

    public static String getVideoSourceMultiCut(LiveOO o) {
        // The stream is live only when the NVR supports it and live was chosen; record falls back
        // to sub here.
        return "&video_source=" + (o.IsSupportNvrStream && stream(o).equals("live") ? "live" : "sub");
    }

    /** 0-based [start, end) channels of panel cutPanel (cutBase*10 + page; the channel itself when cutBase is 1) */
    public static HashMap<String, Integer> getCutPanelDisplayChannel(int cutBase, int cutPanel) {
        HashMap<String, Integer> m = new HashMap<>();
        // With cutBase 1 the panel number is the page itself; otherwise the tens digit holds the
        // base, so base 4 and panel 42 give page 2.
        int page = cutBase == 1 ? cutPanel : cutPanel - cutBase * 10;
        // A base or page of zero or less gives -1 for both ends, which callers read as no
        // channels.
        boolean ok = cutBase > 0 && page > 0;
        // Base 4 and page 2 give start 4 and end 8, which are channels 5 to 8 in 1-based terms.
        m.put("start", ok ? (page - 1) * cutBase : -1);
        m.put("end", ok ? page * cutBase : -1);
        return m;
    }

    /** channel list ("1 2 3 4") streamed for channel or layout code ch on panel cutPanel */
    public static String getCutPanelStreamChannel(int ch, int cutPanel, LiveOO o) {
        // A real channel number is streamed on its own.
        if (ch >= 1 && ch <= o.VideoChNum) return String.valueOf(ch);
        // Split codes give their channel count; any other value uses a base of 1.
        int base = ch == 8017 ? 4 : ch == 8018 ? 9 : ch == 8019 ? 16 : ch == 8020 ? 6 : ch == 8021 ? 12 : ch == 8023 ? 2 : 1;
        HashMap<String, Integer> m = getCutPanelDisplayChannel(base, cutPanel);
        StringBuilder sb = new StringBuilder();
        // The end is capped at the device's channel count, and a start of -1 skips the loop.
        for (int i = m.get("start"); i >= 0 && i < Math.min(m.get("end"), o.VideoChNum); i++)
            sb.append(sb.length() > 0 ? " " : "").append(i + 1);
        // An empty list falls back to channel 1.
        return sb.length() > 0 ? sb.toString() : "1";
    }

    private static String hexFrame(int... b) {
        StringBuilder sb = new StringBuilder();
        // Writes each value as two uppercase hex digits joined by an encoded space, ready for a
        // query string.
        for (int i = 0; i < b.length; i++) sb.append(i > 0 ? "%20" : "").append(String.format(Locale.US, "%02X", b[i] & 0xFF));
        return sb.toString();
    }

    private static String pelcoD(int addr, int c1, int c2, int d1, int d2) {
        // Builds a Pelco-D frame: sync byte, address, two command bytes, two data bytes, and the
        // sum of the middle five modulo 256. Address 1, commands 0 and 4, and data 0x1F and 0 give
        // checksum 0x24, so the result is "FF%2001%2000%2004%201F%2000%2024".
        return hexFrame(0xFF, addr, c1, c2, d1, d2, (addr + c1 + c2 + d1 + d2) & 0xFF);
    }

    // Pelco-D command numbers of the vendor functions, sent as "go to preset" (Pelco convention)
    private static final int[][] PTZ_PRESET_FN = {{4, 97}, {5, 96}, {6, 98}, {29, 99}, {30, 95}, {31, 94}, {32, 93}, {33, 92}, {34, 91}, {35, 90}, {36, 89}};

    /** serial PTZ data for Serial.cgi: Pelco-P for "P-P", else Pelco-D; speed from pref_turbo_step */
    public static String getPtzCmdStr(int cmdId, int deviceId, String protocol) {
        // Speed is the turbo step times 8 minus 1, clamped to 0..0x3F. Step 4 gives 31, step 8
        // gives 63, step 9 is capped at 63, step 0 gives 0, and a non-number counts as step 4.
        int s = Math.max(0, Math.min(0x3F, toInt(pref_turbo_step, 4) * 8 - 1));
        int c1 = 0, c2 = 0, d1 = 0, d2 = 0;
        // Each entry sets Pelco-D bits: 0x02 right, 0x04 left, 0x08 up and 0x10 down, combined for
        // diagonals, so 0x0C is up-left.
        int[] dir = {0x0C, 0x0A, 0x14, 0x12, 0x04, 0x02, 0x08, 0x10}; // 20..27: UL UR DL DR L R U D
        // Id 0 is zoom tele (0x20), 1 is zoom wide (0x40), 2 is focus near (bit 0 of command 1),
        // and 3 is focus far (0x80).
        if (cmdId == 0) c2 = 0x20;
        else if (cmdId == 1) c2 = 0x40;
        else if (cmdId == 2) c1 = 0x01;
        else if (cmdId == 3) c2 = 0x80;
        else if (cmdId >= 8 && cmdId <= 13) {
            // Ids 8 to 13 go to presets 1 to 6 with command 0x07; ids 14 to 19 below set presets 1
            // to 6 with command 0x03.
            c2 = 0x07;
            d2 = cmdId - 7;
        } else if (cmdId >= 14 && cmdId <= 19) {
            c2 = 0x03;
            d2 = cmdId - 13;
        } else if (cmdId >= 20 && cmdId <= 27) {
            c2 = dir[cmdId - 20];
            // Pan speed goes in data 1 only when a left or right bit is set, and tilt speed goes
            // in data 2 only for up or down; a diagonal sets both.
            d1 = (c2 & 0x06) != 0 ? s : 0;
            d2 = (c2 & 0x18) != 0 ? s : 0;
        } else if (cmdId == 37) c1 = 0x02;
        else if (cmdId == 38) c1 = 0x04;
        else for (int[] f : PTZ_PRESET_FN) {
            // Ids 4 to 6 and 29 to 36 look up their preset number, so 29 goes to preset 99. An id
            // found nowhere leaves all bytes zero, which is a stop frame.
            if (f[0] == cmdId) {
                c2 = 0x07;
                d2 = f[1];
            }
        }
        if (!"P-P".equals(protocol)) return pelcoD(deviceId & 0xFF, c1, c2, d1, d2);
        // Pelco-P: data1 focus/iris bits differ, data2 keeps the Pelco-D move/zoom bits
        int p1 = ((c2 & 0x80) != 0 ? 0x01 : 0) | ((c1 & 0x01) != 0 ? 0x02 : 0) | ((c1 & 0x02) != 0 ? 0x04 : 0) | ((c1 & 0x04) != 0 ? 0x08 : 0);
        // Pelco-P addresses count from 0, so device 1 becomes 0; bit 7 (focus far), already moved
        // into data 1, is cleared from data 2.
        int p2 = c2 & 0x7F, a = (deviceId - 1) & 0xFF;
        // The frame has start byte 0xA0, end byte 0xAF, and an XOR of the seven bytes before it as
        // the check byte.
        return hexFrame(0xA0, a, p1, p2, d1, d2, 0xAF, 0xA0 ^ a ^ p1 ^ p2 ^ d1 ^ d2 ^ 0xAF);
    }

    /** click-to-centre: the point scaled to 0..255 of the panel */
    public static String getDvrPtzHotPointStr(int x, int y, int panelW, int panelH, int deviceId) {
        // The point is scaled with integer division and clamped, so x 160 on a 320-wide panel
        // gives 127; a zero panel size gives 0.
        int px = panelW > 0 ? Math.max(0, Math.min(255, x * 255 / panelW)) : 0;
        int py = panelH > 0 ? Math.max(0, Math.min(255, y * 255 / panelH)) : 0;
        return pelcoD(deviceId & 0xFF, 0x00, 0x7D, px, py);
    }

    public static String getLedCmdStr(int level) {
        // Always addressed to device 1, with the level in data 2 masked to a byte; level 16 gives
        // checksum 1 + 0x8B + 0x10 = 0x9C.
        return pelcoD(1, 0x00, 0x8B, 0x00, level & 0xFF);
    }

    public static String getShutterCmdStr(int level) {
        // Same frame layout as the LED command, with command byte 0x8D.
        return pelcoD(1, 0x00, 0x8D, 0x00, level & 0xFF);
    }

    /* ===== G. Preferences and stored device data ===== */

    public static String pref_cloud_username = "";
    public static String pref_cloud_password = "";
    public static String pref_cloud_login_status = "";
    /**
     * Kept as text and parsed where it is used, for example by getPtzCmdStr.
     */
    public static String pref_turbo_step = "4";
    public static String pref_alarmout_duration = "5";
    public static String pref_sequence_time = "5";
    public static String pref_record_duration = "60";
    public static String pref_stream_cache = "3";
    public static String pref_stream_cache_size = "512";
    public static String pref_playback_duration = "30";
    /**
     * When false, GetIPAddressFromHostname skips name lookups.
     */
    public static boolean pref_support_ddns_connect = true;

    public static void updatePref(SharedPreferences sp) {
        // Each current value serves as the default, so a key missing from sp leaves that setting
        // unchanged.
        pref_cloud_username = sp.getString("CLOUD_USERNAME", pref_cloud_username);
        pref_cloud_password = sp.getString("CLOUD_PASSWORD", pref_cloud_password);
        pref_cloud_login_status = sp.getString("CLOUD_LOGIN_STATUS", pref_cloud_login_status);
        pref_turbo_step = sp.getString("TURBO_STEP", pref_turbo_step);
        pref_alarmout_duration = sp.getString("ALARMOUT_DURATION", pref_alarmout_duration);
        pref_sequence_time = sp.getString("SEQUENCE_TIME", pref_sequence_time);
        pref_record_duration = sp.getString("RECORD_DURATION", pref_record_duration);
        pref_stream_cache = sp.getString("STREAM_CACHE", pref_stream_cache);
        pref_stream_cache_size = sp.getString("STREAM_CACHE_SIZE", pref_stream_cache_size);
        pref_playback_duration = sp.getString("PLAYBACK_DURATION", pref_playback_duration);
        pref_support_ddns_connect = sp.getBoolean("SUPPORT_DDNS_CONNECT_FLAG", pref_support_ddns_connect);
    }

    private static SharedPreferences sp(Context ctx) {
        // Opens the file in private mode.
        return ctx.getSharedPreferences(PREF, 0);
    }

    public static void SetPref(Context ctx, String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns.
        sp(ctx).edit().putString(key, value).commit();
    }

    private static String[] split(String s, String sep) {
        // Limit -1 keeps trailing empty fields, so a record with empty last fields keeps its
        // positions through a split and join.
        return (s == null ? "" : s).split(Pattern.quote(sep), -1);
    }

    private static String join(String[] a, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length; i++) sb.append(i > 0 ? sep : "").append(a[i]);
        return sb.toString();
    }

    /** stored records of the device or cloud list; element 0 is the text before the first record */
    private static String[] records(Context ctx, boolean cloud) {
        // A missing list gives one empty element, so loops that start at 1 see no records.
        return split(sp(ctx).getString(cloud ? CLOUD_KEY : DEV_KEY, ""), cloud ? CLOUD_REC : DEV_REC);
    }

    private static String[] fields(String rec, boolean cloud, int min) {
        String[] f = split(rec, cloud ? CLOUD_FLD : DEV_FLD);
        // Pads with "" up to min entries, so a caller can index field min-1 without a range check.
        if (f.length < min) {
            int n = f.length;
            f = Arrays.copyOf(f, min);
            Arrays.fill(f, n, min, "");
        }
        return f;
    }

    /** index of the record whose field keyField is key, else the record at listIndex; -1 when none */
    private static int findRecord(String[] recs, boolean cloud, int keyField, String key, int listIndex) {
        // Starts at 1 because element 0 is the text before the first record; the key field is
        // trimmed before the comparison.
        for (int i = 1; key != null && !key.isEmpty() && i < recs.length; i++)
            if (key.equals(fields(recs[i], cloud, keyField + 1)[keyField].trim())) return i;
        // List positions are 0-based, so listIndex 0 means recs[1].
        return listIndex >= 0 && listIndex + 1 < recs.length ? listIndex + 1 : -1;
    }

    private static synchronized void setRecordField(Context ctx, boolean cloud, int hitKeyField, String key, int listIndex, int field, String value) {
        // Reads, edits and writes back the whole list under the class lock, which the other
        // synchronized list writers share, so two updates cannot overwrite each other's change.
        String[] recs = records(ctx, cloud);
        int i = findRecord(recs, cloud, hitKeyField, key, listIndex);
        if (i < 0 || field < 0) return;
        // Padding lets a write to a field past the record's end extend the record.
        String[] f = fields(recs[i], cloud, field + 1);
        f[field] = value == null ? "" : value;
        recs[i] = join(f, cloud ? CLOUD_FLD : DEV_FLD);
        // Rejoins every record, element 0 included, with the same separators.
        sp(ctx).edit().putString(cloud ? CLOUD_KEY : DEV_KEY, join(recs, cloud ? CLOUD_REC : DEV_REC)).commit();
    }

    private static String extraId(LiveOO o) {
        // Extras are keyed by the MAC when it is known and by the uniqueId otherwise, so the same
        // choice must hold when they are read back.
        return o.MAC != null && !o.MAC.isEmpty() ? o.MAC : String.valueOf(o.uniqueId);
    }

    /** per-device extras: 3 IsDisplayChTitle, 4 IsSupportARM, 5 HasNewVersion, 6 DefaultAudioCH, 7 DeviceTypeName, 8 NATT server */
    public static void SetDeviceExtraDataPref(Context ctx, int field, LiveOO o) {
        String v;
        // Any other field number writes nothing.
        switch (field) {
            case 3:
                v = String.valueOf(o.IsDisplayChTitle);
                break;
            case 4:
                v = String.valueOf(o.IsSupportARM);
                break;
            case 5:
                v = String.valueOf(o.HasNewVersion);
                break;
            case 6:
                v = String.valueOf(o.DefaultAudioCH);
                break;
            case 7:
                v = o.DeviceTypeName;
                break;
            case 8:
                v = o.co == null ? "" : o.co.natt_server;
                break;
            default: return;
        }
        // The key is DEVICE_EXTRA_<field>_<MAC or uniqueId>.
        sp(ctx).edit().putString("DEVICE_EXTRA_" + field + "_" + extraId(o), v).commit();
    }

    public static String GetDeviceExtraDataPref(Context ctx, int field, LiveOO o, String def) {
        // Returns def when the extra was never stored.
        return sp(ctx).getString("DEVICE_EXTRA_" + field + "_" + extraId(o), def);
    }

    public static void delDeviceExtraDataPref(Context ctx, LiveOO o) {
        SharedPreferences.Editor e = sp(ctx).edit();
        // Removes fields 3 to 8 in one edit and one commit.
        for (int f = 3; f <= 8; f++) e.remove("DEVICE_EXTRA_" + f + "_" + extraId(o));
        e.commit();
    }

    /** field of o's stored record (found by uniqueId, field 14, else by o.ListSelectedIndex) */
    public static void UpdateDeviceDataPref(Context ctx, LiveOO o, int field, String value) {
        // Field 14 holds the uniqueId; when nothing matches, the record at the list position is
        // changed instead.
        setRecordField(ctx, false, 14, o.uniqueId, o.ListSelectedIndex, field, value);
    }

    /** field of o's stored cloud record (found by UUID, field 12) */
    public static void UpdateCloudDeviceDataPref(Context ctx, LiveOO o, int field, String value) {
        // Field 12 holds the UUID, and there is no position fallback, so an unknown UUID changes
        // nothing.
        setRecordField(ctx, true, 12, o.co == null ? null : o.co.uuid, -1, field, value);
    }

    /** item = "uuid\nN\nvalue": address-book field N (1 name … 6 MAC) is record field N-1 */
    public static void UpdateCloudDataPref(Context ctx, String item, String op) {
        // The item is split into at most three parts, so the value may itself contain line breaks.
        String[] p = item == null ? new String[0] : item.split("\n", 3);
        // "ABC123DEF456\n2\nLobby" sets record field 1 of that UUID to Lobby.
        int n = p.length == 3 ? toInt(p[1], 0) : 0;
        // Only the op "Update", in any case, with field numbers 1 to 6 writes anything.
        if ("Update".equalsIgnoreCase(op) && n >= 1 && n <= 6)
            setRecordField(ctx, true, 12, p[0], -1, n - 1, p[2]);
    }

    /** cloud extras by UUID: 1 NATT server */
    public static void SetCloudExtraDataPref(Context ctx, int field, CloudOO co) {
        // Any other field number is ignored.
        if (field == 1) sp(ctx).edit().putString("CLOUD_EXTRA_1_" + co.uuid, co.natt_server).commit();
    }

    public static void delCloudExtraDataPref(Context ctx, CloudOO co) {
        if (co != null) sp(ctx).edit().remove("CLOUD_EXTRA_1_" + co.uuid).commit();
    }

    public static void updateChannelTitlePref(Context ctx, LiveOO o) {
        JSONArray a = new JSONArray();
        // Null titles are stored as JSON null, so every title keeps its index.
        for (String t : o.ChannelTitle) a.put(t == null ? JSONObject.NULL : t);
        sp(ctx).edit().putString("CHANNEL_TITLE_" + o.uniqueId, a.toString()).commit();
    }

    public static String[] getChannelTitleFromPref(Context ctx, String uniqueId) {
        try {
            JSONArray a = new JSONArray(sp(ctx).getString("CHANNEL_TITLE_" + uniqueId, "[]"));
            String[] r = new String[a.length()];
            // JSON nulls come back as null, matching what updateChannelTitlePref stored.
            for (int i = 0; i < r.length; i++) r[i] = a.isNull(i) ? null : a.getString(i);
            return r;
        } catch (Exception e) {
            // Unreadable stored text gives an empty array, just as a device with no stored titles
            // does.
            return new String[0];
        }
    }

    public static void removeChannelTitlePref(Context ctx, String uniqueId) {
        sp(ctx).edit().remove("CHANNEL_TITLE_" + uniqueId).commit();
    }

    /** fields of the first stored record whose field keyField is key (at least 19 entries); empty if none */
    public static String[] getDeviceInfoFromPref(Context ctx, String key, int keyField, boolean isCloud) {
        String[] recs = records(ctx, isCloud);
        for (int i = 1; key != null && i < recs.length; i++) {
            // Pads to at least 19 entries, so callers can read fields 0 to 18 of any match.
            String[] f = fields(recs[i], isCloud, Math.max(19, keyField + 1));
            if (key.equals(f[keyField].trim())) {
                // Every field is trimmed before the array is returned.
                for (int j = 0; j < f.length; j++) f[j] = f[j].trim();
                return f;
            }
        }
        return new String[0];
    }

    /** list order: uniqueIds joined by DEV_REC; "Add" appends, "Del" removes */
    public static synchronized void updateDeviceOrderPrf(Context ctx, String uniqueId, String op) {
        if (uniqueId == null) return;
        // Keeps the stored order and drops repeats and blank entries.
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        for (String s : split(sp(ctx).getString(ORDER_KEY, ""), DEV_REC))
            if (!s.trim().isEmpty()) ids.add(s.trim());
        // Adding an id that is already present keeps its old position; any other op just rewrites
        // the cleaned list.
        if ("Add".equalsIgnoreCase(op)) ids.add(uniqueId);
        else if ("Del".equalsIgnoreCase(op)) ids.remove(uniqueId);
        sp(ctx).edit().putString(ORDER_KEY, join(ids.toArray(new String[0]), DEV_REC)).commit();
    }

    /** a stored device of the same kind (UUID or address) already has this address */
    public static boolean isUUIDDuplicateFromPref(Context ctx, boolean isQR, String address) {
        String[] recs = records(ctx, false);
        for (int i = 1; address != null && i < recs.length; i++) {
            // Field 3 holds the address; the comparison ignores case and surrounding spaces.
            String a = fields(recs[i], false, 4)[3].trim();
            // isQR must agree with whether the stored address has UUID form, so a QR device is
            // compared only with UUID addresses and other devices only with host addresses.
            if (a.equalsIgnoreCase(address.trim()) && isUuidFormat(a) == isQR) return true;
        }
        return false;
    }

    /** drops later stored devices whose UUID repeats an earlier one */
    public static synchronized void deleteUUIDDuplicateFromPref(Context ctx) {
        String[] recs = records(ctx, false);
        ArrayList<String> keep = new ArrayList<>();
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        for (int i = 0; i < recs.length; i++) {
            // Element 0 is never dropped, and UUIDs are compared uppercased, so addresses that
            // differ only in case still count as repeats.
            String a = i == 0 ? "" : fields(recs[i], false, 4)[3].trim().toUpperCase(Locale.US);
            // Non-UUID addresses are always kept; the first record of each UUID stays and later
            // ones are dropped.
            if (i > 0 && isUuidFormat(a) && !seen.add(a)) continue;
            keep.add(recs[i]);
        }
        // Writes only when something was dropped.
        if (keep.size() < recs.length)
            sp(ctx).edit().putString(DEV_KEY, join(keep.toArray(new String[0]), DEV_REC)).commit();
    }

    public static String getHostnameConnectTypeFromPref(Context ctx, String uniqueId) {
        // Returns "" when no connect type was stored for this device.
        return sp(ctx).getString("HOSTNAME_CONNECT_TYPE_" + uniqueId, "");
    }

    public static void removeHostnameConnectTypePref(Context ctx, String uniqueId) {
        sp(ctx).edit().remove("HOSTNAME_CONNECT_TYPE_" + uniqueId).commit();
    }

    /** playback event filter of o: op "get" returns it, "update" stores value, "delete" removes it */
    public static String doPbSelectEventFromPref(Context ctx, LiveOO o, String op, String value) {
        String key = "PB_SELECT_EVENT_" + o.uniqueId;
        // After "update" or "delete" the stored value is read back, so delete returns "" and any
        // other op only reads.
        if ("update".equals(op)) sp(ctx).edit().putString(key, value == null ? "" : value).commit();
        else if ("delete".equals(op)) sp(ctx).edit().remove(key).commit();
        return sp(ctx).getString(key, "");
    }

    /** last preview of channel ch1 (1-based): <getFolderPath(".snapshot&uniqueId=…")>/<ch1>.jpg */
    public static Bitmap getSnapshotCache(Context ctx, int ch1, LiveOO o) {
        // getFolderPath resolves this to <root>/WGuard/<uniqueId>/.snapshot.
        File f = new File(getFolderPath(ctx, "action=.snapshot&uniqueId=" + o.uniqueId), ch1 + ".jpg");
        // null when no preview was cached or the file cannot be decoded.
        return f.isFile() ? BitmapFactory.decodeFile(f.getPath()) : null;
    }

    /* ===== H. Shared static state ===== */

    public static LiveOO mLiveOO;
    public static Activity canHandlePushActivity;
    private static MultiDevItemOO mMultiDevItemOO;
    /**
     * Read once when the class loads, from the system display metrics; 1 if they cannot be read.
     */
    public static float scale = density();
    /**
     * Evaluated once when the class loads; sdk() gives 0 where Build cannot be read, which makes
     * every flag false.
     */
    public static final boolean SDK_API_23 = sdk() >= 23;
    public static final boolean SDK_API_24 = sdk() >= 24;
    public static final boolean SDK_API_26 = sdk() >= 26;
    public static final boolean SDK_API_33 = sdk() >= 33;
    public static final boolean SDK_API_35 = sdk() >= 35;

    private static int sdk() {
        try {
            return Build.VERSION.SDK_INT;
        } catch (Throwable e) {
            return 0;
        }
    }

    private static float density() {
        try {
            return Resources.getSystem().getDisplayMetrics().density;
        } catch (Throwable e) {
            return 1f;
        }
    }

    public static void setLiveOO(LiveOO o) {
        // Passes a device from one screen to the next; the object itself is shared, so changes
        // made by either side are seen by both.
        mLiveOO = o;
    }

    public static LiveOO getLiveOO() {
        return mLiveOO;
    }

    public static void setLiveOO_clone(LiveOO o) {
        // Stores what o.clone() returns instead of o itself.
        mLiveOO = getLiveOO_clone(o);
    }

    public static LiveOO getLiveOO_clone(LiveOO o) {
        try {
            return o == null ? null : (LiveOO) o.clone();
        } catch (CloneNotSupportedException e) {
            // When LiveOO refuses cloning, the same object is returned.
            return o;
        }
    }

    public static void setMultiDevItemOO(MultiDevItemOO m) {
        mMultiDevItemOO = m;
    }

    /** the group handed over by setMultiDevItemOO (LiveViewMultiDev) */
    public static MultiDevItemOO getMultiDevItemOO() {
        return mMultiDevItemOO;
    }

    /* ===== I. UI helpers ===== */

    private static Handler newMainHandler() {
        try {
            // Null if the main looper cannot be reached when the class loads.
            return new Handler(Looper.getMainLooper());
        } catch (Throwable e) {
            return null;
        }
    }

    private static void onUi(Runnable r) {
        // On the main thread the work runs at once; from any other thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }

    public static void showToast(Context ctx, int resId) {
        // A null context shows nothing.
        if (ctx != null) toastShow(ctx, ctx.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context ctx, String text) {
        toastShow(ctx, text, Toast.LENGTH_SHORT);
    }

    /** names the device in front of the message */
    public static void showToast(Context ctx, int resId, LiveOO o) {
        if (ctx == null) return;
        // A device titled "Gate" gives "Gate: <message>"; without a title there is no prefix.
        String t = o == null || o.Title == null || o.Title.isEmpty() ? "" : o.Title + ": ";
        toastShow(ctx, t + ctx.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void toastShow(final Context ctx, final String text, final int duration) {
        // A null context or null text shows nothing.
        if (ctx == null || text == null) return;
        onUi(new Runnable() {
            public void run() {
                try {
                    Toast.makeText(ctx, text, duration).show();
                } catch (Exception e) {
                    // A toast that fails is logged with its text instead.
                    LOG(TypeDefine.LL.W, TAG, "toast: " + text);
                }
            }
        });
    }

    public static void showToastHandler(final Context ctx, int what, final int resId, final LiveOO o) {
        // The Runnable travels inside the message, so the toast is always queued, even when this
        // is called on the main thread.
        android.os.Message m = android.os.Message.obtain(mainHandler, new Runnable() {
            public void run() {
                showToast(ctx, resId, o);
            }
        });
        // what only tags the message; the Runnable decides what runs.
        m.what = what;
        mainHandler.sendMessage(m);
    }

    public static void showToastHttpErr(Context ctx, LiveOO o) {
        // Prefers the device's own last code and falls back to the global one.
        showToastHttpErrCode(ctx, o, o != null ? o.iCGIRetCode : iResponseStatusCode);
    }

    public static void showToastHttpErrCode(Context ctx, LiveOO o, int httpCode) {
        int res;
        // 408 and -1 come from http, meaning its timeout and no reply; any status not listed, 500
        // included, gives the login-failure text.
        switch (httpCode) {
            case 401:
                res = R.string.errHttp401;
                break;
            case 403:
                res = R.string.msg_forbidden;
                break;
            case 404:
                res = R.string.msg_video_fmt;
                break;
            case 408:
                res = R.string.timeout;
                break;
            case 503:
                res = R.string.msg_too_many_user;
                break;
            case -1:
                res = R.string.msg_notfound;
                break;
            default:
                res = R.string.loginFail;
                break;
        }
        showToast(ctx, res, o);
    }

    public static void showToastHttpErrAndCheck192168(Context ctx, LiveOO o) {
        // A private address reached over mobile data gets its own hint in place of the HTTP error.
        if (isUseMobileLink_192_168(ctx, o)) showToast(ctx, R.string.errIP192168, o);
        else showToastHttpErr(ctx, o);
    }

    public static void showUnknowToast(Activity a) {
        showToast(a, R.string.msg_unknown_err);
    }

    /** alert with an OK button; falls back to a toast where no window can show it */
    private static void alert(final Context ctx, final CharSequence title, final CharSequence msg, final boolean icon) {
        if (ctx == null) return;
        onUi(new Runnable() {
            public void run() {
                try {
                    // Uses the light alert theme of NewAlertDialogBuilder and an OK button that
                    // just closes the dialog.
                    AlertDialog.Builder b = NewAlertDialogBuilder(ctx).setTitle(title).setMessage(msg)
                            .setPositiveButton(android.R.string.ok, null);
                    if (icon) b.setIcon(android.R.drawable.ic_dialog_alert);
                    b.show();
                } catch (Exception e) {
                    // The fallback toast is long, so the message stays readable.
                    toastShow(ctx, String.valueOf(msg), Toast.LENGTH_LONG);
                }
            }
        });
    }

    public static void showAlarmDialog(Context ctx, int titleRes, int msgRes) {
        // Resource ids are resolved here, so a null context shows nothing.
        if (ctx != null) alert(ctx, ctx.getString(titleRes), ctx.getString(msgRes), true);
    }

    public static void showAlarmDialog(Context ctx, String title, String msg) {
        alert(ctx, title, msg, true);
    }

    public static void showAlarmDialogOK(Context ctx, String title, String msg) {
        alert(ctx, title, msg, false);
    }

    public static void showAlertDialogOK(Context ctx, int titleRes, int msgRes) {
        if (ctx != null) alert(ctx, ctx.getString(titleRes), ctx.getString(msgRes), false);
    }

    public static void showAlertDialogOK(Context ctx, String title, String msg) {
        alert(ctx, title, msg, false);
    }

    public static AlertDialog.Builder NewAlertDialogBuilder(Context ctx) {
        // Light device-default alert theme; NewAlertDialogBuilder2 gives the dark one.
        return new AlertDialog.Builder(ctx, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }

    public static AlertDialog.Builder NewAlertDialogBuilder2(Context ctx) {
        return new AlertDialog.Builder(ctx, android.R.style.Theme_DeviceDefault_Dialog_Alert);
    }

    public static ProgressDialog NewProgressDialog(Context ctx) {
        return new ProgressDialog(ctx, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    public static ProgressDialog NewMaskDialog(Context ctx) {
        // Translucent theme without a title bar.
        return new ProgressDialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public static ProgressDialog NewTransProgressDialog(Context ctx, String msg) {
        // A horizontal bar from 0 to 100 that neither back nor an outside touch can dismiss.
        ProgressDialog d = new ProgressDialog(ctx, android.R.style.Theme_DeviceDefault_Light_Dialog);
        d.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        d.setMax(100);
        d.setMessage(msg);
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        return d;
    }

    public static void TranslateAnimation(Activity a, boolean enter) {
        // On enter the new screen slides in from the left while the old one fades; on leave the
        // new screen fades in while the old one slides out to the right.
        if (enter) a.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        else a.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    public static void TranslateAnimationFade(Activity a) {
        a.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** status bar in the theme's dark primary colour; on SDK 35 (edge to edge) behind a content inset by the bars */
    public static void SetStatusBarBgColor(Activity a) {
        int color = Color.BLACK;
        try {
            // Reads colorPrimaryDark from the activity theme; black if the theme has none or
            // reading fails.
            TypedArray t = a.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorPrimaryDark});
            color = t.getColor(0, Color.BLACK);
            t.recycle();
        } catch (Exception ignored) {
        }
        Window w = a.getWindow();
        // Before SDK 35 the status bar colour can be set directly.
        if (!SDK_API_35) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(color);
            return;
        }
        View decor = w.getDecorView();
        // From SDK 35 windows draw edge to edge and the status bar colour is not applied, so the
        // decor view's background shows through the bar instead.
        decor.setBackgroundColor(color);
        View content = decor.findViewById(android.R.id.content);
        if (content != null) content.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            public WindowInsets onApplyWindowInsets(View v, WindowInsets in) {
                Insets s = in.getInsets(WindowInsets.Type.systemBars());
                // Padding by the system bar insets keeps the content out from under the bars while
                // the coloured decor shows around it; the insets are returned unconsumed.
                v.setPadding(s.left, s.top, s.right, s.bottom);
                return in;
            }
        });
    }

    /** the touch is outside a dialog-styled Activity's window */
    public static boolean CheckTouchWinOutside(Activity a, MotionEvent ev) {
        // Delivered only when the window watches outside touches.
        if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) return true;
        if (ev.getAction() != MotionEvent.ACTION_DOWN) return false;
        View d = a.getWindow().getDecorView();
        int slop = ViewConfiguration.get(a).getScaledWindowTouchSlop(), x = (int) ev.getX(), y = (int) ev.getY();
        // Down coordinates are relative to the window, so points beyond the decor size plus the
        // slop lie outside. With slop 16 and width 600, x 620 is outside and x 610 is inside.
        return x < -slop || y < -slop || x > d.getWidth() + slop || y > d.getHeight() + slop;
    }

    public static void hideVirtualKeyboard(Context ctx, EditText et) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing without an input method service or a field.
        if (imm != null && et != null) imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    public static int getTimePickerDialogTheme() {
        return android.R.style.Theme_DeviceDefault_Light_Dialog;
    }

    public static boolean isTablet(Activity a) {
        // Large and extra-large screens both count.
        return (a.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTvDevice(Activity a) {
        UiModeManager m = (UiModeManager) a.getSystemService(Context.UI_MODE_SERVICE);
        // Either the current UI mode is television or the system declares leanback support.
        return (m != null && m.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || a.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /* ===== J. Input checks (true = invalid) ===== */

    private static final String NAME_BAD = " :\"'\\&%<>";           // user names and passwords (Basic auth, URLs)
    /**
     * Besides the listed characters, hasAny and strip also treat every control character below
     * 0x20 as bad.
     */
    private static final String TITLE_BAD = "@#%&\"'\\<>\n\r\t";   // titles stored in the record lists
    private static final String DOOR_BAD = "&=?#%\"'\\<>";         // sent in a query string
    private static final String FOLDER_BAD = "@#%&\"'\\/<>\n\r\t";
    private static final String FILE_BAD = "\\/:*?\"<>|\n\r\t";

    private static boolean hasAny(String s, String bad) {
        // Null or empty text has no bad character.
        for (int i = 0; s != null && i < s.length(); i++)
            if (bad.indexOf(s.charAt(i)) >= 0 || s.charAt(i) < 0x20) return true;
        return false;
    }

    private static String strip(String s, String bad) {
        // filterChTitleRule("Front#1\tDoor") gives "Front1Door".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; s != null && i < s.length(); i++)
            if (bad.indexOf(s.charAt(i)) < 0 && s.charAt(i) >= 0x20) sb.append(s.charAt(i));
        return sb.toString();
    }

    public static boolean isUserNameInvalid(String s) {
        // Null is invalid.
        if (s == null) return true;
        // Any character above 0x7E, which includes DEL and all non-ASCII text, makes the name
        // invalid, as does a space or any NAME_BAD character, as in "admin 1".
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) > 0x7E) return true;
        return hasAny(s, NAME_BAD);
    }

    public static boolean isRegexInvalid(String s, String regex) {
        // The whole string must match; null is invalid.
        return s == null || !s.matches(regex);
    }

    public static boolean CheckInputInvalid(String s) {
        // Blank text is invalid; otherwise the folder character set applies.
        return s == null || s.trim().isEmpty() || hasAny(s, FOLDER_BAD);
    }

    public static boolean isFileNameInvalid(String s) {
        // A leading dot is refused, as well as the usual file-name characters.
        return s == null || s.trim().isEmpty() || s.startsWith(".") || hasAny(s, FILE_BAD);
    }

    /** IPv4 or host name; a UUID for QR-code devices */
    public static boolean isIPAddressInvalid(LiveOO o, String addr) {
        if (addr == null || addr.isEmpty()) return true;
        // QR-code devices must give a UUID.
        if (o != null && o.IsQRCode) return !isUuidFormat(addr);
        if (addr.matches("[0-9.]+"))
            return !addr.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
        // Otherwise the text must be dot-separated labels of letters, digits and "_", with "-"
        // allowed inside a label. "cam-1" and "cam_2.lan" pass, while "-cam" and "a..b" fail.
        return !addr.matches("[A-Za-z0-9_]([A-Za-z0-9_-]*[A-Za-z0-9_])?(\\.[A-Za-z0-9_]([A-Za-z0-9_-]*[A-Za-z0-9_])?)*");
    }

    public static boolean isChTitleInvalid(String s) { return hasAny(s, TITLE_BAD); }

    public static String filterChTitleRule(String s) { return strip(s, TITLE_BAD); }

    public static boolean isCloudDeviceTitleInvalid(String s) { return hasAny(s, TITLE_BAD); }

    public static String filterCloudDeviceTitle(String s) { return strip(s, TITLE_BAD); }

    public static boolean isOverheadDoorNameInvalid(String s) { return hasAny(s, DOOR_BAD); }

    public static String filterOverheadDoorNameRule(String s) { return strip(s, DOOR_BAD); }

    public static boolean isBetweenRangeOfNumbers(String s, int min, int max) {
        try {
            // The text is trimmed first and the range is inclusive; null or non-numbers give
            // false.
            int v = Integer.parseInt(s.trim());
            return v >= min && v <= max;
        } catch (Exception e) {
            return false;
        }
    }

    /* ===== K. Small helpers ===== */

    public static String ReplaceString(String src, String token, String value) {
        // Replaces every literal occurrence; a null value removes the token.
        return src == null ? null : src.replace(token, value == null ? "" : value);
    }

    public static int findIndexOfIntArray(int[] a, int v) {
        for (int i = 0; a != null && i < a.length; i++)
            if (a[i] == v) return i;
        return -1;
    }

    public static int finIndexOfStrArray(String[] a, String v) {
        // Null entries are skipped, and a null v matches nothing.
        for (int i = 0; a != null && i < a.length; i++)
            if (a[i] != null && a[i].equals(v)) return i;
        return -1;
    }

    /** two digits, so backup names of one time and channel sort in sequence */
    public static String getOneStr(int i) {
        // 7 gives "07"; values of 100 or more keep all their digits.
        return String.format(Locale.US, "%02d", i);
    }

    public static String GetMegaByteStr(long bytes) {
        // Binary megabytes with one decimal: 1572864 bytes gives "1.5 MB", and negative sizes give
        // "0.0 MB".
        return String.format(Locale.US, "%.1f MB", Math.max(0, bytes) / 1048576.0);
    }

    public static String GetTimeStr(long secs) {
        long s = Math.max(0, secs);
        // Hours appear only from 3600 seconds on, so 3725 gives "1:02:05" and 125 gives "02:05".
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    private static int toInt(String s, int def) {
        try {
            // The text is trimmed first; null or non-numbers give def.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /* ===== L. Date and time ("yyyy/MM/dd HH:mm:ss") ===== */

    private static String fmt(Calendar c, TimeZone tz) {
        synchronized (TIME_FMT) {
            // The zone is set on every use, because other helpers leave the shared formatter in
            // UTC or the default zone.
            TIME_FMT.setTimeZone(tz);
            return TIME_FMT.format(c.getTime());
        }
    }

    public static Calendar getCalendar(String time) {
        Calendar c = Calendar.getInstance();
        synchronized (TIME_FMT) {
            try {
                TIME_FMT.setTimeZone(TimeZone.getDefault());
                // An unreadable time leaves the calendar at the current time, so callers carry on
                // from now.
                c.setTime(TIME_FMT.parse(time));
            } catch (Exception e) {
                LOG(TypeDefine.LL.W, TAG, "getCalendar(" + time + ") " + e);
            }
        }
        return c;
    }

    private static String add(String time, int field, int amount) {
        Calendar c = getCalendar(time);
        // Calendar carries over into larger fields, so 12:59:30 plus 45 seconds gives 13:00:15.
        c.add(field, amount);
        return fmt(c, TimeZone.getDefault());
    }

    public static String addSecond(String time, int secs) { return add(time, Calendar.SECOND, secs); }

    public static String addMinute(String time, int mins) { return add(time, Calendar.MINUTE, mins); }

    /** one hour before now */
    public static String getDefaultTime() {
        Calendar c = Calendar.getInstance();
        // Goes back across midnight when needed.
        c.add(Calendar.HOUR_OF_DAY, -1);
        return fmt(c, TimeZone.getDefault());
    }

    public static String getCurrentTime() {
        return fmt(Calendar.getInstance(), TimeZone.getDefault());
    }

    /** device time: epoch seconds that carry the recorder's wall clock (read as UTC) */
    public static String getTimeFrom1970Secs(String secs) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(secs.trim()) * 1000L);
        // Formatted in UTC, so the stored clock value prints unchanged whatever the phone's zone;
        // 3600 prints 01:00:00.
        return fmt(c, TimeZone.getTimeZone("UTC"));
    }

    /** real epoch seconds as phone local time */
    public static String getTimeFrom1970SecsReal(long secs) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(secs * 1000L);
        // Shows a real instant in the phone's zone.
        return fmt(c, TimeZone.getDefault());
    }

    /** device wall-clock seconds to real epoch milliseconds */
    public static long getTimeInMillisReal(long t) {
        long ms = t * 1000L;
        // With the phone at UTC+8 the offset is 28 800 000 ms, so a wall-clock value is moved back
        // 8 hours to the real instant; this undoes getPhoneLocalSecs.
        return ms - TimeZone.getDefault().getOffset(ms);
    }

    /** 0 for a valid range; 1 when it is unreadable or the end is not after the start */
    public static int isStartEndRange(String start, String end) {
        synchronized (TIME_FMT) {
            try {
                TIME_FMT.setTimeZone(TimeZone.getDefault());
                // Equal times count as invalid, since the end must be strictly later.
                return TIME_FMT.parse(end).getTime() > TIME_FMT.parse(start).getTime() ? 0 : 1;
            } catch (Exception e) {
                return 1;
            }
        }
    }

    /** phone wall-clock time as epoch seconds */
    public static long getPhoneLocalSecs() {
        long now = System.currentTimeMillis();
        // Adds the zone offset to the current instant, so UTC+8 adds 28 800 seconds;
        // getTimeInMillisReal undoes this.
        return (now + TimeZone.getDefault().getOffset(now)) / 1000L;
    }

    /* ===== M. Files, storage, media, permissions ===== */

    private static String exportMp4Base;   // set by GetMp4File: the export files start with it

    public static String getRootDir(Context ctx) {
        File f = ctx.getExternalFilesDir(null);
        // Falls back to internal storage when external storage is not available.
        return (f != null ? f : ctx.getFilesDir()).getAbsolutePath();
    }

    /**
     * Folder for "action=<name>[&uniqueId=<id>][&createFolder=true]" (no trailing "/"): WGuard is
     * <root>/WGuard, Download/… is under the public Download folder, others are <root>/WGuard[/<id>]/<name>.
     */
    public static String getFolderPath(Context ctx, String query) {
        // Both values come from "&"-separated pairs and are "" when absent.
        String action = getParameter(query, "action", "&"), id = getParameter(query, "uniqueId", "&");
        String base = getRootDir(ctx) + "/WGuard";
        // "action=backup&uniqueId=7" gives <root>/WGuard/7/backup. "action=Download/WGuard" drops
        // the 8 letters of "Download" and keeps "/WGuard" under the public Download folder.
        String path = action.startsWith("Download/")
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + action.substring(8)
                : action.equals("WGuard") || action.isEmpty() ? base
                : base + (id.isEmpty() ? "" : "/" + id) + "/" + action;
        // Folders are created only on request, and every missing parent is made too.
        if ("true".equals(getParameter(query, "createFolder", "&"))) new File(path).mkdirs();
        return path;
    }

    public static String getMediaFilesDirPath(Context ctx) {
        String p = getRootDir(ctx) + "/WGuard/media";
        // Creates the folder on every call, so callers can write into it at once.
        new File(p).mkdirs();
        return p;
    }

    public static void deleteFolder(String path) {
        // Null is ignored.
        if (path != null) deleteDirectory(new File(path));
    }

    public static boolean deleteDirectory(File dir) {
        File[] l = dir.listFiles();
        // Deletes depth first, stops at the first entry that cannot be deleted, and returns false,
        // leaving the rest in place.
        for (int i = 0; l != null && i < l.length; i++)
            if (!(l[i].isDirectory() ? deleteDirectory(l[i]) : l[i].delete())) return false;
        // Also true when the folder was already gone; a plain file is deleted directly, since it
        // lists no entries.
        return !dir.exists() || dir.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[16384];
        // Copies in 16 KB chunks until read reports the end.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }

    public static void copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
        } catch (Exception e) {
            ELog(null, "copyFile(" + src + ")", e);
            // A failed copy removes the partial destination and throws nothing, so callers check
            // the file afterwards.
            dst.delete();
        }
    }

    /** removes the temporary .avc files under every temp folder; the downloads in the backup folders are kept (numbered by chkEagleEyesBackupDir) */
    public static void deleteBackupAVCFile(Context ctx) {
        // Starts from <root>/WGuard.
        deleteAvc(new File(getFolderPath(ctx, "action=WGuard")), false);
    }

    private static void deleteAvc(File dir, boolean inTemp) {
        File[] l = dir.listFiles();
        for (int i = 0; l != null && i < l.length; i++) {
            // Only files directly inside a folder named temp are removed. The flag depends on each
            // folder's own name, so a subfolder of temp with another name is not cleaned.
            if (l[i].isDirectory()) deleteAvc(l[i], l[i].getName().equals("temp"));
            else if (inTemp && l[i].getName().endsWith(".avc")) l[i].delete();
        }
    }

    /** empty .thumbnail folder, ready for new thumbnails */
    public static boolean PrepareThumbnailFolder(Context ctx) {
        File d = new File(getFolderPath(ctx, "action=.thumbnail&createFolder=true"));
        File[] l = d.listFiles();
        // Deletes files only; subfolders stay.
        for (int i = 0; l != null && i < l.length; i++)
            if (l[i].isFile()) l[i].delete();
        // Reports whether the folder exists after creation.
        return d.isDirectory();
    }

    /** <root>/WGuard/<cloud UUID or list index>/backup */
    public static void checkPbFolder(Activity a, LiveOO o) {
        // Cloud devices use their UUID and others their list position, so position 0 gives
        // <root>/WGuard/0/backup.
        String id = o.IsCloud && o.co != null ? o.co.uuid : String.valueOf(o.ListSelectedIndex);
        new File(getFolderPath(a, "action=WGuard") + "/" + id + "/backup").mkdirs();
    }

    /** export/<avc name>.mp4; earlier exports are cleared */
    public static String GetMp4File(Context ctx, String avcFile) {
        String dir = getFolderPath(ctx, "action=export");
        // Clears the whole export folder, so only files from this export remain.
        deleteFolder(dir);
        new File(dir).mkdirs();
        String name = new File(avcFile).getName();
        name = name.endsWith(".avc") ? name.substring(0, name.length() - 4) : name;
        // exportFiles lists any .mp4 whose name starts with this base, so both clip.mp4 and
        // clip_2.mp4 are picked up.
        exportMp4Base = name;
        return dir + "/" + name + ".mp4";
    }

    private static File[] exportFiles(Context ctx) {
        final String base = exportMp4Base;
        // The base is null before the first GetMp4File, which yields no files.
        File[] l = base == null ? null : new File(getFolderPath(ctx, "action=export")).listFiles(
                (d, n) -> n.startsWith(base) && n.endsWith(".mp4"));
        // Sorted by path, so the files keep name order.
        if (l != null) Arrays.sort(l);
        return l == null ? new File[0] : l;
    }

    /** copies f into a media collection (SDK 29+) or into dir and scans it */
    private static boolean toMedia(Context ctx, File f, Uri collection, String relPath, File dir) {
        try {
            // From SDK 29 files are published through MediaStore into relPath of the collection;
            // earlier they are copied into dir and scanned.
            if (sdk() >= 29) {
                ContentResolver cr = ctx.getContentResolver();
                ContentValues v = new ContentValues();
                v.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
                // The type is chosen by name: .mp4 is video and anything else is JPEG.
                v.put(MediaStore.MediaColumns.MIME_TYPE, f.getName().endsWith(".mp4") ? "video/mp4" : "image/jpeg");
                v.put(MediaStore.MediaColumns.RELATIVE_PATH, relPath);
                Uri u = cr.insert(collection, v);
                try (InputStream in = new FileInputStream(f); OutputStream out = cr.openOutputStream(u)) {
                    copy(in, out);
                }
                return true;
            }
            dir.mkdirs();
            File dst = new File(dir, f.getName());
            // No copy is made when the file already sits in dir, as happens for the media-folder
            // copies made by SaveExportMp4ToMedia.
            if (!dst.getPath().equals(f.getPath())) copyFile(f, dst);
            MediaScannerConnection.scanFile(ctx, new String[]{dst.getPath()}, null, null);
            // Before SDK 29, success means the file exists in dir; the scan itself is not waited
            // for.
            return dst.isFile();
        } catch (Exception e) {
            ELog(ctx, "toMedia(" + f + ")", e);
            return false;
        }
    }

    public static boolean SaveExportMp4ToMedia(Activity a) {
        File[] l = exportFiles(a);
        // Having no export files counts as failure.
        boolean ok = l.length > 0;
        for (File f : l) {
            File m = new File(getMediaFilesDirPath(a), f.getName()); // Media lists the app's media folder
            // Each export is first copied into the app's media folder, and that copy is what gets
            // published.
            copyFile(f, m);
            // &= still processes every file after a failure, and the result is true only if all of
            // them succeeded.
            ok &= m.isFile() && toMedia(a, m, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES + "/WGuard",
                    m.getParentFile());
        }
        return ok;
    }

    public static boolean SaveExportMp4ToDevice(Activity a) {
        // Before SDK 29 the public Download folder needs the write permission.
        if (!hasWriteStoragePermission(a)) return false;
        File[] l = exportFiles(a);
        boolean ok = l.length > 0;
        // Before SDK 29 the collection is not used, since toMedia copies into dir instead.
        Uri downloads = sdk() >= 29 ? MediaStore.Downloads.EXTERNAL_CONTENT_URI : null;
        for (File f : l)
            ok &= toMedia(a, f, downloads, Environment.DIRECTORY_DOWNLOADS + "/WGuard",
                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "WGuard"));
        return ok;
    }

    /** JPEG at fileName, also added to the pictures collection */
    public static boolean SaveImageToDevice(Context ctx, Bitmap bmp, String fileName) {
        if (bmp == null) return false;
        File f = new File(fileName);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            // Uses quality 90; a failed compress returns false before anything is published.
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)) return false;
        } catch (Exception e) {
            ELog(ctx, "SaveImageToDevice(" + fileName + ")", e);
            return false;
        }
        // Publishing is best effort; the result depends only on the JPEG being written.
        toMedia(ctx, f, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_PICTURES + "/WGuard", f.getParentFile());
        return true;
    }

    private static Intent sendExports(Activity a) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File f : exportFiles(a))
            uris.add(FileProvider.getUriForFile(a, "com.pelmetra.wguard.fileprovider", f));
        // null when there is nothing to share.
        if (uris.isEmpty()) return null;
        Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
        i.setType("video/mp4");
        i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Lets the receiving app read the content URIs.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return i;
    }

    public static Intent GetSendEmailIntentSendMultiple(Activity a, String time) {
        Intent i = sendExports(a);
        // The subject is the app name followed by the time text.
        if (i != null) i.putExtra(Intent.EXTRA_SUBJECT, a.getString(R.string.app_name) + " " + time);
        return i;
    }

    public static Intent GetExportIntentSendMultiple(Activity a) {
        return sendExports(a);
    }

    /** shared storage needs the permission only before scoped storage (SDK 29) */
    public static boolean hasWriteStoragePermission(Context ctx) {
        // From SDK 29 no permission is needed.
        return sdk() >= 29 || ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasNotificationPermissions(Context ctx) {
        // From SDK 33 notifications need the runtime permission.
        if (sdk() >= 33)
            return ctx.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Before SDK 33 the app's notification setting decides; without the service the answer is
        // true.
        return nm == null || nm.areNotificationsEnabled();
    }

    /* ===== N. Runtime ===== */

    public static int getNumCores() {
        // Never returns less than 1.
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }

    /** the VM may grow to 256 MB or more */
    public static boolean CanAllocateLargeHeap() {
        // 256 MB is 268 435 456 bytes of maximum heap.
        return Runtime.getRuntime().maxMemory() >= 256L * 1024 * 1024;
    }

    public static void KillMyProcess() {
        // Ends the process at once, without activity lifecycle callbacks.
        Process.killProcess(Process.myPid());
    }
}
