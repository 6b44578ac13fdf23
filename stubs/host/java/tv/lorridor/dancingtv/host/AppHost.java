// Part of the host (a test-scope stand-in): runs the app under Robolectric as the box would. It
// launches the manifest's launcher, follows the activities the app starts (explicit intents and
// deep links resolved through the manifest's intent filters) as a back stack with results, presses
// remote-control keys, lets time pass while real background work (network, AsyncTask) finishes, and
// reports the screen: top activity, focused view, visible texts and a PNG screenshot.
package tv.lorridor.dancingtv.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AppHost {
    /** Simulated time advances with real time, in rounds of at least this many milliseconds. */
    private static final long STEP_MS = 20;

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Entry caller;
        final int requestCode;
        final Intent request;
        boolean resumed = true;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode, Intent request) {
            this.controller = controller;
            this.activity = controller.get();
            this.caller = caller;
            this.requestCode = requestCode;
            this.request = request;
        }
    }

    public final Application app;
    public final ApiServer server;
    private final List<Entry> stack = new ArrayList<Entry>();
    private final File shotDir = new File("target/start");
    private int step;
    private int reported;
    private long lastRound = System.nanoTime();

    /** Attaches to the running app; its server is the one HostApplication started. */
    public AppHost() {
        app = RuntimeEnvironment.getApplication();
        ApiServer running = HostApplication.server();
        if (running == null) {
            try {
                running = new ApiServer().start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            running.useAsProxy();
            registerMediaInfo();
            leaveTouchMode();
        }
        server = running;
    }

    /** A TV has no touch screen: windows start out of touch mode, so focus works from the first screen on. */
    public static void leaveTouchMode() {
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
    }

    /**
     * The player's media: every URL plays 60 s after a short preparation, except URLs under
     * /broken/, which fail as soon as playback starts.
     */
    public static void registerMediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 150);
                if (String.valueOf(sourceText(source)).contains("/broken/")) {
                    info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
                return info;
            }
        });
    }

    private static String sourceText(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            return String.valueOf(source);
        }
    }

    /** Starts the activity the manifest declares for MAIN/LAUNCHER and returns it (it may be gone already). */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        if (launcher == null) {
            throw new IllegalStateException("the manifest declares no launcher activity");
        }
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = open(main, -1);
        round();
        return activity;
    }

    /** Starts the activity that answers an intent (a deep link or a class), as another app or the box would. */
    public Activity open(Intent intent) {
        Activity activity = open(intent, -1);
        round();
        return activity;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    /** The back stack, bottom first. */
    public List<Activity> activities() {
        List<Activity> list = new ArrayList<Activity>();
        for (Entry e : stack) {
            list.add(e.activity);
        }
        return list;
    }

    /** Presses each key of a comma-separated list (names as in KeyEvent without KEYCODE_), settling after each. */
    public void pressKeys(String keys) {
        for (String key : keys.split(",")) {
            if (!key.trim().isEmpty()) {
                pressKey(key);
                settle();
            }
        }
    }

    /** One press of a remote-control key (e.g. "DPAD_RIGHT", "DPAD_CENTER", "BACK") on the focused window. */
    public void pressKey(String name) {
        String upper = name.trim().toUpperCase(Locale.ROOT);
        int code = KeyEvent.keyCodeFromString(upper.startsWith("KEYCODE_") ? upper : "KEYCODE_" + upper);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("unknown key " + name);
        }
        View window = keyWindow();
        if (window == null) {
            throw new IllegalStateException("no window to receive " + name);
        }
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                0, InputDevice.SOURCE_KEYBOARD | InputDevice.SOURCE_DPAD);
        // As the window's input pipeline does: the key goes to the views first; an unused arrow moves focus.
        if (!window.dispatchKeyEvent(down)) {
            moveFocus(window, code);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (window.isAttachedToWindow()) {
            window.dispatchKeyEvent(KeyEvent.changeTimeRepeat(KeyEvent.changeAction(down, KeyEvent.ACTION_UP), SystemClock.uptimeMillis(), 0));
        }
        round();
    }

    private static boolean moveFocus(View window, int keyCode) {
        int direction;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_TAB: direction = View.FOCUS_FORWARD; break;
            default: return false;
        }
        View focused = window.findFocus();
        if (focused == null) {
            return window.restoreDefaultFocus();
        }
        View next = focused.focusSearch(direction);
        if (next != null && next != focused) {
            Rect rect = new Rect();
            focused.getFocusedRect(rect);
            if (window instanceof ViewGroup) {
                ((ViewGroup) window).offsetDescendantRectToMyCoords(focused, rect);
                ((ViewGroup) window).offsetRectIntoDescendantCoords(next, rect);
            }
            if (next.requestFocus(direction, rect)) {
                return true;
            }
        }
        return window.dispatchUnhandledMove(focused, direction);
    }

    /** Lets time pass until the condition holds; false when timeoutMs of real time went by first. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            round();
        }
        return true;
    }

    /** Lets time pass until nothing happens for half a second (at most 15 s): no network, no task, no screen change. */
    public boolean settle() {
        return settle(15000);
    }

    public boolean settle(long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            boolean changed = round();
            long now = System.currentTimeMillis();
            if (changed || server.busy(300) || backgroundTasks() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = now;
            } else if (now - quietSince >= 500) {
                return true;
            }
        }
        return false;
    }

    private static int backgroundTasks() {
        Executor pool = AsyncTask.THREAD_POOL_EXECUTOR;
        return pool instanceof ThreadPoolExecutor ? ((ThreadPoolExecutor) pool).getActiveCount() : 0;
    }

    /**
     * Runs what is due on the main thread, follows activity changes, then lets time pass: the
     * simulated clock moves on by the real time gone since the last round (at least STEP_MS, at
     * most a second). True if the stack changed.
     */
    private boolean round() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = follow();
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        long now = System.nanoTime();
        long elapsed = Math.max(STEP_MS, Math.min(1000, (now - lastRound) / 1000000L));
        lastRound = now;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed));
        return follow() || changed;
    }

    private boolean follow() {
        boolean changed = false;
        ShadowApplication shadowApp = shadowOf(app);
        List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
        for (ShadowActivity.IntentForResult r; (r = shadowApp.getNextStartedActivityForResult()) != null; ) {
            started.add(0, r);
        }
        shadowApp.clearNextStartedActivities();
        // Each recorded start pushes a new entry on the back stack, whatever its launch flags or
        // the target's launch mode. Android honours those, so an intent that would clear the
        // stack, bring an existing activity forward or start a new task still stacks another copy
        // here.
        for (ShadowActivity.IntentForResult r : started) {
            open(r.intent, r.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.activity.isFinishing() || e.activity.isDestroyed()) {
                close(e, true);
                changed = true;
            }
        }
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && !top.resumed) {
            if (top.stopped) {
                top.controller.restart();
            }
            top.controller.resume().topActivityResumed(true);
            top.resumed = true;
            top.stopped = false;
            changed = true;
        }
        return changed;
    }

    private Activity open(Intent intent, int requestCode) {
        Class<? extends Activity> type = resolve(intent);
        // An intent that nothing answers is only logged, and the caller goes on. On Android,
        // startActivity throws ActivityNotFoundException back to the app in this case.
        if (type == null) {
            System.out.println("[host] no activity answers " + intent + " data=" + intent.getDataString());
            return null;
        }
        Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (caller != null && caller.resumed) {
            caller.controller.pause();
            caller.resumed = false;
        }
        Intent launch = new Intent(intent);
        launch.setComponent(new ComponentName(app, type));
        Entry entry = new Entry(Robolectric.buildActivity(type, launch).setup(), caller, requestCode, intent);
        stack.add(entry);
        if (caller != null && !caller.stopped && !entry.activity.getWindow().isFloating()) {
            caller.controller.stop();
            caller.stopped = true;
        }
        return entry.activity;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> resolve(Intent intent) {
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            PackageManager pm = app.getPackageManager();
            ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null) {
                // When no default match exists, the first activity from an unfiltered query is
                // taken, even one without CATEGORY_DEFAULT. Android's startActivity does not match
                // such an activity for an implicit intent. Where several activities match equally,
                // Android lets the user choose, while here the list order decides.
                List<ResolveInfo> all = pm.queryIntentActivities(intent, 0);
                info = all.isEmpty() ? null : all.get(0);
            }
            ActivityInfo activity = info == null ? null : info.activityInfo;
            name = activity == null ? null : activity.name;
        }
        try {
            return name == null ? null : (Class<? extends Activity>) Class.forName(name, true, app.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void close(Entry e, boolean deliverResult) {
        stack.remove(e);
        if (e.resumed) {
            e.controller.pause();
        }
        if (deliverResult && e.requestCode >= 0 && e.caller != null && stack.contains(e.caller)) {
            ShadowActivity callee = shadowOf(e.activity);
            shadowOf(e.caller.activity).receiveResult(e.request, callee.getResultCode(), callee.getResultIntent());
        }
        if (!e.activity.isDestroyed()) {
            if (!e.stopped) {
                e.controller.stop();
            }
            e.controller.destroy();
        }
    }

    /** The windows on screen, bottom first: those of the top activity and of any activity it floats over. */
    private List<View> windows() {
        List<Activity> visible = new ArrayList<Activity>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).activity;
            visible.add(0, a);
            if (!a.getWindow().isFloating()) {
                break;
            }
        }
        List<View> result = new ArrayList<View>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root == null || root.getVisibility() != View.VISIBLE || !root.isAttachedToWindow()) {
                continue;
            }
            for (Activity a : visible) {
                if (belongsTo(root, a)) {
                    result.add(root);
                    break;
                }
            }
        }
        return result;
    }

    private static boolean belongsTo(View root, Activity activity) {
        View decor = activity.getWindow().peekDecorView();
        if (decor == null) {
            return false;
        }
        if (root == decor) {
            return true;
        }
        if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
            IBinder token = ((WindowManager.LayoutParams) root.getLayoutParams()).token;
            if (token != null && (token == decor.getWindowToken() || token == decor.getApplicationWindowToken()
                    || token == activity.getWindow().getAttributes().token)) {
                return true;
            }
        }
        for (Context c = root.getContext(); c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            if (c == activity) {
                return true;
            }
        }
        return false;
    }

    /** The topmost window that takes keys: a focusable popup or dialog, else the top activity's own window. */
    private View keyWindow() {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            if (!(root.getLayoutParams() instanceof WindowManager.LayoutParams)
                    || (((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return root;
            }
        }
        return top() == null ? null : top().getWindow().peekDecorView();
    }

    /** Prints the screen (top activity, focused view, texts on screen) and writes target/start/step-N.png. */
    public String report() {
        step++;
        StringBuilder out = new StringBuilder("==== step ").append(step).append('\n');
        Activity top = top();
        if (top == null) {
            out.append("screen: none (the app has closed)\n");
            network(out);
            System.out.print(out);
            return out.toString();
        }
        out.append("screen: ").append(top.getClass().getName()).append('\n');
        out.append("stack:");
        for (Entry e : stack) {
            out.append(' ').append(e.activity.getClass().getSimpleName());
        }
        View window = keyWindow();
        out.append("\nfocus: ").append(window == null ? "none" : describe(window.findFocus())).append("\ntexts:\n");
        for (View root : windows()) {
            texts(root, out);
        }
        network(out);
        File shot = new File(shotDir, "step-" + step + ".png");
        try {
            screenshot(shot);
            out.append("screenshot: ").append(shot.getPath()).append('\n');
        } catch (IOException | RuntimeException e) {
            out.append("screenshot failed: ").append(e).append('\n');
        }
        System.out.print(out);
        return out.toString();
    }

    /** The requests the server received since the last report; images only counted. */
    private void network(StringBuilder out) {
        List<String> log = server.requestLog();
        int images = 0;
        out.append("network:\n");
        for (String request : log.subList(Math.min(reported, log.size()), log.size())) {
            if (request.contains("/img/")) {
                images++;
            } else {
                out.append("  ").append(request).append('\n');
            }
        }
        if (images > 0) {
            out.append("  (").append(images).append(" images)\n");
        }
        reported = log.size();
    }

    private static String describe(View view) {
        if (view == null) {
            return "none";
        }
        StringBuilder s = new StringBuilder(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                s.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                s.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            s.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof ViewGroup) {
            List<String> inner = new ArrayList<String>();
            collectTexts(view, inner);
            if (!inner.isEmpty()) {
                s.append(" ").append(inner);
            }
        }
        return s.toString();
    }

    private static void collectTexts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), into);
            }
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof WebView && view.isShown()) {
            out.append("  WebView: ").append(((WebView) view).getUrl()).append('\n');
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (view.isShown() && view.getGlobalVisibleRect(new Rect()) && text.getText().length() > 0) {
                out.append("  ").append(view.getClass().getSimpleName()).append(": ")
                        .append(text.getText().toString().replace('\n', ' ')).append('\n');
            }
        } else if (view instanceof ViewGroup && view.isShown()) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the windows on screen, bottom first, into one PNG (needs @GraphicsMode(NATIVE)). */
    public File screenshot(File file) throws IOException {
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows()) {
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            if (lp instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(255 * ((WindowManager.LayoutParams) lp).dimAmount), 0, 0, 0));
            }
            // A window smaller than the screen sits where its gravity and offsets put it.
            Rect at = new Rect();
            if (lp instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) lp;
                Gravity.apply(wlp.gravity == Gravity.NO_GRAVITY ? Gravity.TOP | Gravity.START : wlp.gravity,
                        root.getWidth(), root.getHeight(), new Rect(0, 0, width, height), wlp.x, wlp.y, at);
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    /** Closes the app's activities and stops the server. */
    public void stop() {
        // Lets answers still on their way arrive first: the app's one Volley queue outlives this run.
        settle(5000);
        while (!stack.isEmpty()) {
            Entry e = stack.get(stack.size() - 1);
            e.activity.finish();
            // The finishing activities are closed without passing their results to their callers,
            // unlike a normal finish on Android, where the caller would still receive a result.
            close(e, false);
        }
        server.stop();
    }
}
