// Stands in for the phone (the Android host): starts the app under Robolectric, applies one action per line of standard input, prints the screen.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneWebView.class, camera.PhoneCamera.class}, qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone
{
    public static void main(String[] args)
    {
        if (args.length > 0)
            System.setProperty("phone.start", args[0]);
        Result r = JUnitCore.runClasses(Phone.class);
        for (Failure f : r.getFailures())
            System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** An activity on the back stack and the intent (with request code) that started it. */
    private static class Task
    {
        ActivityController<? extends Activity> ctl;
        IntentForResult by;
        int orientation; // of the configuration it has
    }

    private static class Miss extends RuntimeException
    {
        Miss(String s) { super(s); }
    }

    private final LinkedList<Task> stack = new LinkedList<>(); // front first
    private final Set<Thread> baseline = new HashSet<>(Thread.getAllStackTraces().keySet());
    private Application app;
    private int toasts;
    private File picture; // what the phone's camera sees (action camera)
    private File picked; // the file the phone's picker gives to the next file request (action pick)
    private final Set<String> denied = new HashSet<>(); // permissions the user denies (action deny)
    private Network network; // the default network, once an action has set it
    private int netIds = 100;
    private boolean land; // the phone is held in landscape (action rotate)
    private static final List<Integer> LANDSCAPES = List.of(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
    private static final List<Integer> PORTRAITS = List.of(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
    private Bitmap frame; // the screen's frame that the phone draws the window into
    private long last = now();
    private long played, crossings; // 16-bit samples the speaker played since the last print, and their sign changes
    private int rate;
    private boolean negative; // the sign of the last sample played

    @Test
    public void run() throws Exception
    {
        app = RuntimeEnvironment.getApplication();
        SystemClock.setCurrentTimeMillis(now()); // the phone's clock is the real one
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage is mounted
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> played(pcm, format.getSampleRate()));
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS); // its user allows the app's notifications
        String screen = System.getProperty("phone.screen"); // another screen: tablet, tv, or its resource qualifiers
        if (screen != null)
            RuntimeEnvironment.setQualifiers(screen.equals("tablet") ? "w1280dp-h800dp-xlarge-land-mdpi" : screen.equals("tv") ? "w960dp-h540dp-xlarge-land-television-xhdpi" : screen);
        if ("tv".equals(screen))
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        land = app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        String cloudPort = System.getProperty("cloud.port"); // the cloud stand-in, when the run names its port
        if (cloudPort != null)
        {
            cloud.CloudServer.use(Integer.parseInt(cloudPort));
            cloud.PushDelivery.register(app);
            cloud.PushDelivery.watch(app);
        }
        String name = System.getProperty("phone.start");
        Intent i;
        if (name == null)
            i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        else
            i = new Intent().setClassName(app, name.contains(".") && !name.startsWith(".") ? name
                    : app.getPackageName() + (name.startsWith(".") ? "" : ".") + name);
        try
        {
            launch(new IntentForResult(i, -1, null));
        }
        catch (Miss e)
        {
            System.out.println("! " + e.getMessage());
            System.exit(1);
        }
        try
        {
            settle(0);
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; !stack.isEmpty() && (line = in.readLine()) != null;)
            {
                if ((line = line.trim()).isEmpty())
                    continue;
                System.out.println("> " + line);
                long wait = 0;
                tick();
                try
                {
                    wait = act(line);
                }
                catch (Miss e)
                {
                    System.out.println("! " + e.getMessage());
                }
                settle(wait);
                print();
            }
        }
        catch (RuntimeException e)
        {
            System.out.println("(the app has stopped: " + e + ")");
            e.printStackTrace();
            System.exit(1);
        }
        System.exit(0); // the phone ends with its input, even while the app's background work still runs
    }

    private long act(String line) throws Exception
    {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0])
        {
            case "screen":
                return 0;
            case "tap":
            case "hold":
                touch(find(arg), w[0].equals("hold"));
                return 0;
            case "swipe":
            {   // swipe <id or "text"> <dx> <dy>: a finger drawn across the view, in pixels
                int k = arg.lastIndexOf(' '), j = arg.lastIndexOf(' ', k - 1);
                swipe(find(arg.substring(0, j)), Float.parseFloat(arg.substring(j + 1, k)), Float.parseFloat(arg.substring(k + 1)));
                return 0;
            }
            case "type":
            {
                String[] a = arg.split("\\s+", 2);
                View v = find(a[0]);
                if (!(v instanceof EditText))
                    throw new Miss(a[0] + " is not a text field");
                v.requestFocus();
                ((EditText) v).setText(a.length > 1 ? unquote(a[1]) : "");
                ((EditText) v).setSelection(((EditText) v).length());
                return 0;
            }
            case "rotate":
                if (!arg.equals("landscape") && !arg.equals("portrait"))
                    throw new Miss("rotate landscape|portrait");
                land = arg.equals("landscape");
                return 0;
            case "pinch":
            {   // pinch <id or "text"> <factor>: two fingers on the view move apart (factor above 1) or together
                int k = arg.lastIndexOf(' ');
                pinch(find(arg.substring(0, k)), Float.parseFloat(arg.substring(k + 1)));
                return 0;
            }
            case "back":
                key(KeyEvent.KEYCODE_BACK);
                return 0;
            case "menu":
                menu(unquote(arg));
                return 0;
            case "wait":
                if (!arg.matches("\\d+"))
                    throw new Miss("wait <milliseconds>");
                return Long.parseLong(arg);
            case "shot":
            {
                View v = window().getDecorView();
                Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                v.draw(new Canvas(b));
                try (FileOutputStream o = new FileOutputStream(arg))
                {
                    b.compress(Bitmap.CompressFormat.PNG, 100, o);
                }
                catch (java.io.IOException e)
                {
                    throw new Miss(e.toString());
                }
                System.out.println("shot " + arg + " " + b.getWidth() + "x" + b.getHeight());
                return 0;
            }
            case "pick":
                if (!new File(arg).isFile())
                    throw new Miss("pick <file>");
                picked = new File(arg);
                return 0;
            case "camera":
                if (!new File(arg).isFile())
                    throw new Miss("camera <image file>");
                picture = new File(arg);
                feed();
                return 0;
            case "network":
                network(arg);
                return 0;
            case "wifi":
            {   // Wi-Fi switched off or on: the state broadcasts as the phone sends them, then the default network moves
                if (!arg.equals("on") && !arg.equals("off"))
                    throw new Miss("wifi on|off");
                boolean on = arg.equals("on");
                app.getSystemService(WifiManager.class).setWifiEnabled(on);
                wifi(on ? WifiManager.WIFI_STATE_ENABLING : WifiManager.WIFI_STATE_DISABLING, on ? WifiManager.WIFI_STATE_DISABLED : WifiManager.WIFI_STATE_ENABLED);
                wifi(on ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED, on ? WifiManager.WIFI_STATE_ENABLING : WifiManager.WIFI_STATE_DISABLING);
                NetworkInfo was = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
                if (on || was != null && was.getType() == ConnectivityManager.TYPE_WIFI)
                    network(on ? "wifi" : "mobile");
                return 0;
            }
            case "deny":
            case "allow":
            {   // as in the phone's settings: the permission is taken or given now, and the app's later requests for it get that answer
                if (arg.isEmpty())
                    throw new Miss(w[0] + " <permission>");
                String p = arg.contains(".") ? arg : "android.permission." + arg;
                if (w[0].equals("deny"))
                {
                    denied.add(p);
                    shadowOf(app).denyPermissions(p);
                }
                else
                {
                    denied.remove(p);
                    shadowOf(app).grantPermissions(p);
                }
                return 0;
            }
            default:
                throw new Miss("actions: screen, tap, hold, swipe, pinch, rotate, type, back, menu, wait, shot, pick, camera, network, wifi, deny, allow");
        }
    }

    // ---- the phone's networks ----

    private void wifi(int state, int previous)
    {
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, state).putExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, previous));
    }

    /** The phone's default network becomes a new one of that kind (wifi, mobile), or there is none; the network callbacks hear of it as from the platform. */
    private void network(String kind)
    {
        int type = kind.equals("wifi") ? ConnectivityManager.TYPE_WIFI : kind.equals("mobile") ? ConnectivityManager.TYPE_MOBILE : -1;
        if (type < 0 && !kind.equals("none"))
            throw new Miss("network wifi|mobile|none");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo active = null;
        for (int t : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
        {
            boolean up = t == type || t == ConnectivityManager.TYPE_MOBILE && type >= 0; // mobile data stays up beside Wi-Fi
            NetworkInfo i = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, t, 0, true,
                    up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            shadowOf(cm).setNetworkInfo(t, i);
            shadowOf(cm).addNetwork(ShadowNetwork.newInstance(t), i);
            if (t == type)
                active = i;
        }
        shadowOf(cm).setActiveNetworkInfo(active);
        Network was = network;
        network = type < 0 ? null : ShadowNetwork.newInstance(++netIds); // each network joined has a new id
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(type == ConnectivityManager.TYPE_WIFI ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        for (ConnectivityManager.NetworkCallback c : new ArrayList<>(shadowOf(cm).getNetworkCallbacks()))
            if (network != null)
            {
                c.onAvailable(network);
                c.onCapabilitiesChanged(network, caps);
            }
            else if (was != null)
                c.onLost(was);
    }

    // ---- the activity stack ----

    private void launch(IntentForResult n) throws Exception
    {
        String cls;
        if (n.intent.getComponent() != null)
            cls = n.intent.getComponent().getClassName();
        else
        {
            ResolveInfo ri = app.getPackageManager().resolveActivity(n.intent, 0);
            cls = ri == null ? null : ri.activityInfo.name;
        }
        Class<? extends Activity> c;
        try
        {
            c = cls == null ? null : Class.forName(cls, false, getClass().getClassLoader()).asSubclass(Activity.class);
        }
        catch (ClassNotFoundException e)
        {
            throw new Miss("activity " + cls + " is not in the build");
        }
        Task front = stack.peek();
        if (c == null)
        {
            Intent asked = Intent.ACTION_CHOOSER.equals(n.intent.getAction()) ? n.intent.getParcelableExtra(Intent.EXTRA_INTENT) : n.intent;
            Intent answer = answer(asked);
            if (answer == null)
                System.out.println("(no app on this phone for " + n.intent + ")");
            if (front != null && answer != null)
                front.ctl.pause(); // the phone's picker, share sheet or permission dialog covers the activity
            // Where no activity on the phone takes the intent, the app gets RESULT_CANCELED with a
            // null intent through onActivityResult here, and an intent started without a request
            // code goes unanswered. Android's startActivity and startActivityForResult instead
            // throw ActivityNotFoundException for an intent that no activity resolves.
            if (front != null && n.requestCode >= 0)
                shadowOf(front.ctl.get()).receiveResult(n.intent, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
            if (front != null && answer != null)
                front.ctl.resume();
            feed();
            return;
        }
        if (front != null)
            front.ctl.pause();
        Task t = new Task();
        t.by = n;
        t.orientation = app.getResources().getConfiguration().orientation;
        t.ctl = Robolectric.buildActivity(c, n.intent).setup();
        stack.push(t);
        if (front != null)
            front.ctl.stop().saveInstanceState(new Bundle());
        feed();
    }

    /** The phone's permission dialog, file picker and share sheet: the answer to a permission request, a file request (after pick) or a share, else null. */
    private Intent answer(Intent asked) throws Exception
    {
        String a = asked == null ? "" : String.valueOf(asked.getAction());
        if (a.equals(PackageManager.ACTION_REQUEST_PERMISSIONS))
        {   // the user answers Allow, or Deny to a permission given to deny
            String[] ps = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] answers = new int[ps.length];
            for (int k = 0; k < ps.length; k++)
            {
                // No dialog is shown and nobody is asked: each requested permission is granted
                // unless a deny action named it. On Android the system puts that choice to the
                // user in its permission dialog.
                boolean no = denied.contains(ps[k]);
                if (!no)
                    shadowOf(app).grantPermissions(ps[k]);
                answers[k] = no ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
                System.out.println("(permission " + ps[k].substring(ps[k].lastIndexOf('.') + 1) + ": " + (no ? "Deny" : "Allow") + ")");
            }
            return new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, ps).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, answers);
        }
        if (picked != null && (a.equals(Intent.ACTION_GET_CONTENT) || a.equals(Intent.ACTION_OPEN_DOCUMENT) || a.equals(Intent.ACTION_PICK)))
        {
            byte[] b = Files.readAllBytes(picked.toPath());
            Uri u = new Uri.Builder().scheme("content").authority("phone.files").path(picked.getAbsolutePath()).build();
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(u, () -> new ByteArrayInputStream(b));
            System.out.println("(picked " + picked + ")");
            picked = null;
            return new Intent().setData(u);
        }
        if (!a.equals(Intent.ACTION_SEND) && !a.equals(Intent.ACTION_SEND_MULTIPLE) && !a.equals(Intent.ACTION_SENDTO))
            return null;
        System.out.println("share " + asked.getType() + (asked.getData() == null ? "" : " to " + asked.getData()));
        for (String k : new String[] {Intent.EXTRA_SUBJECT, Intent.EXTRA_TEXT})
            if (asked.getStringExtra(k) != null)
                System.out.println("  " + k.substring(k.lastIndexOf('.') + 1).toLowerCase() + " \"" + asked.getStringExtra(k) + "\"");
        Object o = asked.getExtras() == null ? null : asked.getExtras().get(Intent.EXTRA_STREAM);
        for (Object u : o instanceof List ? (List<?>) o : o == null ? List.of() : List.of(o))
        {
            File copy = new File(System.getProperty("java.io.tmpdir"), "phone-shared/" + ((Uri) u).getLastPathSegment());
            copy.getParentFile().mkdirs();
            try (InputStream in = app.getContentResolver().openInputStream((Uri) u))
            {
                Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("  file " + u + " -> " + copy + " (" + copy.length() + " bytes)");
            }
            catch (IOException | RuntimeException e)
            {
                System.out.println("  file " + u + " (can't be read: " + e + ")");
            }
        }
        return new Intent();
    }

    /** Shows the picture of the action camera to the camera that the app holds open. */
    private void feed() throws Exception
    {
        if (picture != null && camera.PhoneCamera.opened != null)
            camera.QRCameraFrames.show(camera.PhoneCamera.opened, picture);
    }

    /** Starts what the app asked to start and closes what it finished; true when anything changed. */
    private boolean follow() throws Exception
    {
        boolean moved = false;
        IntentForResult n;
        while (!stack.isEmpty() && (n = shadowOf(stack.peek().ctl.get()).getNextStartedActivityForResult()) != null)
        {
            launch(n);
            moved = true;
        }
        if (!stack.isEmpty())
            moved |= orient();
        for (Task t : new ArrayList<>(stack))
            if (t.ctl.get().isFinishing())
            {
                close(t);
                moved = true;
            }
        return moved;
    }

    /** Turns the front activity to the orientation it asks for, else the way the phone is held, by a configuration change as Android makes it; true when it turned. */
    private boolean orient()
    {
        Activity a = stack.peek().ctl.get();
        int r = a.getRequestedOrientation();
        boolean want = LANDSCAPES.contains(r) || !PORTRAITS.contains(r) && land;
        int o = want ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        if (app.getResources().getConfiguration().orientation != o)
            RuntimeEnvironment.setQualifiers(want ? "+land" : "+port");
        if (stack.peek().orientation == o)
            return false;
        stack.peek().orientation = o;
        stack.peek().ctl.configurationChange();
        return true;
    }

    private void close(Task t)
    {
        boolean top = t == stack.peek();
        int at = stack.indexOf(t);
        Task below = at + 1 < stack.size() ? stack.get(at + 1) : null;
        stack.remove(t);
        if (top)
            t.ctl.pause();
        if (top && below != null)
            below.ctl.restart();
        if (below != null && t.by.requestCode >= 0)
        {
            Activity a = t.ctl.get();
            shadowOf(below.ctl.get()).receiveResult(t.by.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        if (top && below != null)
            below.ctl.resume();
        if (top)
            t.ctl.stop();
        t.ctl.destroy();
        if (stack.isEmpty())
            System.out.println("(the app has closed)");
    }

    // ---- time: the main looper follows the real clock, background work runs for real ----

    private static long now()
    {
        return Instant.now().toEpochMilli();
    }

    /** Moves the main looper's clock on by the real time passed since the last tick and runs what is due; true when it drew a frame. */
    private boolean tick()
    {
        long t = now(), d = Math.max(0, t - last);
        last = t;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(d));
        if (stack.isEmpty())
            return false;
        boolean drawn = draw(stack.peek().ctl.get().getWindow().getDecorView());
        if (dialog() != null)
            drawn |= draw(dialog().getWindow().getDecorView());
        return drawn;
    }

    /** Draws a frame of the window, as the screen does, while a view of it runs an animation: the animations move on with the clock and end. */
    private boolean draw(View root)
    {
        if (!animating(root) || root.getWidth() <= 0 || root.getHeight() <= 0)
            return false;
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight())
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Object info = ReflectionHelpers.getField(root, "mAttachInfo");
        if (info != null)
            ReflectionHelpers.setField(info, "mDrawingTime", SystemClock.uptimeMillis()); // the frame's time, as the window sets it
        root.draw(new Canvas(frame));
        return true;
    }

    private static boolean animating(View v)
    {
        if (v.getAnimation() != null && !v.getAnimation().hasEnded())
            return true;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
                if (animating(((ViewGroup) v).getChildAt(k)))
                    return true;
        return false;
    }

    private boolean busy()
    {
        ThreadPoolExecutor p = (ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        if (p.getActiveCount() > 0 || !p.getQueue().isEmpty())
            return true;
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
        {
            Thread t = e.getKey();
            StackTraceElement[] s = e.getValue();
            if (t != Thread.currentThread() && !baseline.contains(t) && t.getState() == Thread.State.RUNNABLE
                    && s.length > 0 && !s[0].getMethodName().contains("accept"))
                return true;
        }
        return false;
    }

    /** Runs the app for at least ms, then until it is quiet for 200 ms (5 s at most). */
    private void settle(long ms) throws Exception
    {
        long start = now(), quiet = start;
        for (long t = start; !stack.isEmpty() && t - start < ms + 5000 && (t - start < ms || t - quiet < 200); t = now())
        {
            Thread.sleep(10);
            if (tick() | follow() | busy())
                quiet = now();
        }
    }

    // ---- the front window ----

    private static Context unwrap(Context c)
    {
        while (!(c instanceof Activity) && c instanceof ContextWrapper)
            c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    private Dialog dialog()
    {
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        for (int k = ds.size() - 1; k >= 0; k--)
            if (ds.get(k).isShowing() && unwrap(ds.get(k).getContext()) == stack.peek().ctl.get())
                return ds.get(k);
        return null;
    }

    private Window window()
    {
        Dialog d = dialog();
        return d != null ? d.getWindow() : stack.peek().ctl.get().getWindow();
    }

    private static String unquote(String s)
    {
        return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static String idName(View v)
    {
        try
        {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    /** The first shown view of the front window with that id name, or with that text (or hint) when quoted, or on that line (@n) of the screen. */
    private View find(String what)
    {
        if (what.matches("@\\d+"))
        {
            List<View> lines = new ArrayList<>();
            dump(window().getDecorView(), "", lines, false);
            int n = Integer.parseInt(what.substring(1));
            if (n < 1 || n > lines.size())
                throw new Miss("nothing on screen is " + what);
            return lines.get(n - 1);
        }
        String text = what.startsWith("\"") ? unquote(what).replace("\\n", "\n") : null; // \n: a line break
        List<View> todo = new ArrayList<>();
        todo.add(window().getDecorView());
        while (!todo.isEmpty())
        {
            View v = todo.remove(0);
            if (!v.isShown())
                continue;
            if (text == null ? what.equals(idName(v)) || what.equals("" + v.getId()) : v instanceof TextView && (text.equals(((TextView) v).getText().toString()) || text.equals(shown((TextView) v)) || ((TextView) v).length() == 0 && text.equals(String.valueOf(((TextView) v).getHint()))))
                return v;
            if (v instanceof ViewGroup)
                for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
                    todo.add(((ViewGroup) v).getChildAt(k));
        }
        throw new Miss("nothing on screen is " + what);
    }

    /** A finger on the middle of the view: down, then up after a tap or a long press. */
    private void touch(View v, boolean hold) throws Exception
    {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        tick();
        int[] p = new int[2];
        v.getLocationInWindow(p);
        float x = p[0] + v.getWidth() / 2f, y = p[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight())
            throw new Miss("that is off the screen");
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Thread.sleep(hold ? 1500 : 50); // a long press as a person makes it, past the app's own 1 s wait
        tick();
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    private void swipe(View v, float dx, float dy) throws Exception
    {
        int[] p = new int[2];
        v.getLocationInWindow(p);
        float x = p[0] + v.getWidth() / 2f, y = p[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
        {
            Thread.sleep(15);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        tick();
    }

    /** Two fingers on the middle of the view, drawn apart or together until their distance is factor times the first. */
    private void pinch(View v, float factor) throws Exception
    {
        int[] p = new int[2];
        v.getLocationInWindow(p);
        float x = p[0] + v.getWidth() / 2f, y = p[1] + v.getHeight() / 2f, half = Math.min(v.getWidth(), v.getHeight()) / 4f;
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        root.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, x, y, half, 1));
        root.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_DOWN | second, x, y, half, 2));
        for (int i = 1; i <= 10; i++)
        {
            Thread.sleep(15);
            root.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, x, y, half * (1 + (factor - 1) * i / 10), 2));
        }
        root.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_UP | second, x, y, half * factor, 2));
        root.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_UP, x, y, half * factor, 1));
        tick();
    }

    /** A touch of one or two fingers on a level line through (x, y), the first at half to its left, the second at half to its right. */
    private static MotionEvent fingers(long down, int action, float x, float y, float half, int n)
    {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int k = 0; k < n; k++)
        {
            props[k] = new MotionEvent.PointerProperties();
            props[k].id = k;
            props[k].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[k] = new MotionEvent.PointerCoords();
            at[k].x = k == 0 ? x - half : x + half;
            at[k].y = y;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void key(int code)
    {
        View root = window().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        tick();
        root.dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
    }

    /** Opens the options menu of the front activity and picks the item with that title. */
    private void menu(String title)
    {
        Activity a = stack.peek().ctl.get();
        // A fresh menu is built, so the activity's onCreateOptionsMenu runs again on every menu
        // action, and the item is chosen without any menu being drawn. Android builds the options
        // menu once, keeps it until invalidateOptionsMenu, and calls only onPrepareOptionsMenu
        // each time the menu opens.
        RoboMenu m = new RoboMenu(a);
        if (!a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m) || !a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m))
            throw new Miss("no options menu");
        List<String> titles = new ArrayList<>();
        for (int k = 0; k < m.size(); k++)
        {
            MenuItem item = m.getItem(k);
            if (!item.isVisible())
                continue;
            if (title.equals(String.valueOf(item.getTitle())))
            {
                a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return;
            }
            titles.add("\"" + item.getTitle() + "\"");
        }
        throw new Miss("the menu holds " + titles);
    }

    // ---- printing ----

    private void print()
    {
        List<Toast> ts = shadowOf(app).getShownToasts();
        for (; toasts < ts.size(); toasts++)
            System.out.println("toast \"" + ReflectionHelpers.getField(Shadow.extract(ts.get(toasts)), "text") + "\"");
        synchronized (this)
        {
            if (played > 0)
                System.out.println("sound " + played * 1000 / rate + " ms, " + crossings * rate / played / 2 + " Hz");
            played = crossings = 0;
        }
        if (stack.isEmpty())
            return;
        Dialog d = dialog();
        System.out.println("== " + stack.peek().ctl.get().getClass().getSimpleName() + (d == null ? "" : " / " + d.getClass().getSimpleName()));
        dump(window().getDecorView(), "", new ArrayList<>(), true);
        System.out.println();
    }

    /** What the speaker plays: 16-bit mono PCM (little-endian), told by its length and pitch. */
    private synchronized void played(byte[] pcm, int sampleRate)
    {
        for (int i = 1; i < pcm.length; i += 2)
            if ((pcm[i] < 0) != negative)
            {
                negative = !negative;
                crossings++;
            }
        played += pcm.length / 2;
        rate = sampleRate;
    }

    /** The text as the view draws it (caps, password dots). */
    private static String shown(TextView t)
    {
        return String.valueOf(t.getTransformationMethod() != null ? t.getTransformationMethod().getTransformation(t.getText(), t) : t.getText());
    }

    /** Lists the views that the screen has a line for, in its order, and prints those lines when asked. */
    private void dump(View v, String indent, List<View> lines, boolean print)
    {
        if (!v.isShown())
            return;
        String id = idName(v);
        StringBuilder s = new StringBuilder(v.getClass().getSimpleName());
        if (id != null)
            s.append(" #").append(id);
        else if (v.getId() > 0)
            s.append(" #").append(v.getId()); // a view the app numbered itself
        int named = s.length();
        boolean text = false;
        if (v instanceof TextView)
        {
            TextView t = (TextView) v;
            String c = shown(t);
            if (c.length() > 0)
                s.append(" \"").append(c).append('"');
            else if (t.getHint() != null && t.getHint().length() > 0)
                s.append(" hint \"").append(t.getHint()).append('"');
            text = s.indexOf("\"") >= 0;
        }
        if (v instanceof Checkable)
            s.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
        if (!v.isEnabled())
            s.append(" disabled");
        boolean own = id != null && !v.getResources().getResourcePackageName(v.getId()).equals("android");
        if (own || text || v.isClickable() || v instanceof Checkable)
        {
            lines.add(v);
            if (id == null && v.getId() <= 0 && !text)
                s.insert(named, " @" + lines.size()); // no id, no text: its line in the screen names it
            if (print)
                System.out.println(indent + s);
            indent += "  ";
        }
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
                dump(((ViewGroup) v).getChildAt(k), indent, lines, print);
    }
}
