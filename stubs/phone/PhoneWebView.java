// Stands in for the phone's WebView engine: loads the app's own asset pages and runs their scripts in Rhino with the bridge objects the app registered.
package phone;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView
{
    private static final String ASSET = "file:///android_asset/";
    private static final ExecutorService engine = Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "JavaBridge"); t.setDaemon(true); return t; });
    private static final Pattern SCRIPT = Pattern.compile("(?is)<script([^>]*)>(.*?)</script>");
    private static final Pattern SRC = Pattern.compile("(?i)src\\s*=\\s*[\"']([^\"']+)");

    @RealObject
    private WebView view;
    private final Map<String, Object> bridges = new LinkedHashMap<>();
    private volatile Scriptable page;

    @Implementation
    @Override
    protected void addJavascriptInterface(Object o, String name)
    {
        super.addJavascriptInterface(o, name);
        bridges.put(name, o);
    }

    @Implementation
    @Override
    protected void loadUrl(String url)
    {
        super.loadUrl(url);
        boolean js = view.getSettings().getJavaScriptEnabled();
        if (url.startsWith("javascript:"))
        {
            Scriptable s = page;
            if (js && s != null)
                engine.execute(() -> run(s, url.substring(11), url));
            return;
        }
        Map<String, Object> objs = new LinkedHashMap<>(bridges);
        Handler ui = new Handler(Looper.getMainLooper());
        engine.execute(() -> {
            page = null;
            String path = url.startsWith(ASSET) ? url.substring(ASSET.length()).replaceAll("[?#].*", "") : null;
            String html = path == null ? null : asset(path);
            ui.post(() -> client().onPageStarted(view, url, null));
            if (html == null)
                ui.post(() -> client().onReceivedError(view, WebViewClient.ERROR_FILE_NOT_FOUND, "net::ERR_FILE_NOT_FOUND", url));
            else if (js)
            {
                Scriptable s = page = scope(url, objs);
                // Scripts are found with a regex over the raw HTML and no DOM is built, so pages
                // get no document object, unlike a real WebView.
                Matcher m = SCRIPT.matcher(html);
                while (m.find())
                {
                    Matcher src = SRC.matcher(m.group(1));
                    String name = url, code = m.group(2);
                    if (src.find())
                    {
                        name = URI.create("/" + path).resolve(src.group(1)).toString();
                        name = name.startsWith("/") ? ASSET + name.substring(1) : name;
                        code = name.startsWith(ASSET) ? asset(name.substring(ASSET.length())) : null;
                    }
                    if (code != null)
                        run(s, code, name);
                }
                // Only a function stored in window.onload runs; listeners added with
                // addEventListener are never fired, which a real WebView would do.
                run(s, "if (typeof window.onload == 'function') window.onload();", url);
            }
            ui.post(() -> client().onPageFinished(view, url));
        });
    }

    private WebViewClient client()
    {
        return getWebViewClient() != null ? getWebViewClient() : new WebViewClient();
    }

    private String asset(String path)
    {
        try (InputStream in = view.getContext().getAssets().open(path))
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** The page's global object: window, location and one object per bridge with its @JavascriptInterface methods. */
    private static Scriptable scope(String url, Map<String, Object> objs)
    {
        Context cx = Context.enter();
        try
        {
            Scriptable s = cx.initStandardObjects();
            s.put("window", s, s);
            Scriptable loc = cx.newObject(s);
            loc.put("href", loc, url);
            int q = url.indexOf('?');
            // The location object holds only href and search, while a real WebView's location also
            // has fields such as pathname and hash.
            loc.put("search", loc, q < 0 ? "" : url.substring(q).replaceAll("#.*", ""));
            s.put("location", s, loc);
            for (Map.Entry<String, Object> e : objs.entrySet())
            {
                Object o = e.getValue();
                Scriptable b = cx.newObject(s);
                for (Method m : o.getClass().getMethods())
                    if (m.isAnnotationPresent(JavascriptInterface.class))
                    {
                        BaseFunction f = new BaseFunction()
                        {
                            @Override
                            public Object call(Context c, Scriptable scope, Scriptable self, Object[] args)
                            {
                                for (Method k : o.getClass().getMethods())
                                    if (k.getName().equals(m.getName()) && k.getParameterCount() == args.length && k.isAnnotationPresent(JavascriptInterface.class))
                                    {
                                        Object[] a = new Object[args.length];
                                        for (int i = 0; i < a.length; i++)
                                            a[i] = Context.jsToJava(args[i], k.getParameterTypes()[i]);
                                        try
                                        {
                                            k.setAccessible(true);
                                            return Context.javaToJS(k.invoke(o, a), scope);
                                        }
                                        catch (Exception x)
                                        {
                                            throw Context.throwAsScriptRuntimeEx(x);
                                        }
                                    }
                                throw ScriptRuntime.typeError("Method not found");
                            }
                        };
                        ScriptRuntime.setFunctionProtoAndParent(f, s);
                        b.put(m.getName(), b, f);
                    }
                s.put(e.getKey(), s, b);
            }
            return s;
        }
        finally
        {
            Context.exit();
        }
    }

    private static void run(Scriptable s, String code, String name)
    {
        Context cx = Context.enter();
        try
        {
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            cx.evaluateString(s, code, name, 1, null);
        }
        catch (RhinoException e)
        {
            // Script errors go to standard error instead of WebChromeClient.onConsoleMessage.
            System.err.println("webview: " + e.getMessage()); // what a WebView writes to its console
        }
        finally
        {
            Context.exit();
        }
    }
}
