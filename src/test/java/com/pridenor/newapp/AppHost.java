package com.pridenor.newapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridenor.newapp.stub.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

/**
 * Plays the Android system's part for the app under Robolectric: starts the backend stand-in,
 * launches activities the app asks for, runs the services it starts, delivers what the main
 * looper holds (broadcasts, replies from worker threads), and reads the screen.
 */
public class AppHost {
    public static final int BACKEND_PORT = 8585; // R.string.base_url points here
    private static BackendServer backend;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activities paused and stopped because another one covers them. */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** Intents the app sent to other apps (dialer, browser), oldest first. */
    public final List<Intent> outside = new ArrayList<>();
    private int startId;

    /** Starts (once) the backend stand-in, with its seed data fresh for each host. */
    public AppHost() {
        this(Paths.get(BackendServer.DEFAULT_SEED));
    }

    /** Starts the backend stand-in with another seed file (e.g. a changed copy of seed.json). */
    public AppHost(Path seedFile) {
        if (backend != null) {
            backend.stop();
        }
        try {
            backend = BackendServer.start(BACKEND_PORT, seedFile);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static BackendServer backend() {
        return backend;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** First start: agrees to the terms and logs in with a password, up to the main screen. */
    public Activity login(String username, String password) {
        launch();
        click(find("同意"));
        click(R.id.switchtv);
        type(R.id.usernameet, username);
        type(R.id.passwordet, password);
        click(R.id.selectedRel);
        click(R.id.loginb);
        return top();
    }

    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            push(cls, intent);
            pump();
            return top();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs started services, started activities and the main looper until the app is quiet. */
    public void pump() {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 8 && System.currentTimeMillis() < end) {
            boolean worked = false;
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            if (!looper.isIdle()) {
                looper.idle();
                worked = true;
            } else if (frameDue(looper)) {
                looper.idleFor(ShadowChoreographer.getFrameDelay()); // the next frame: layout
            }
            worked |= runServices();
            worked |= followActivities();
            if (worked) {
                quiet = 0;
            } else if (workersBusy()) {
                quiet = 0;
                sleep(10);
            } else if (layoutPending()) {
                quiet++;
                looper.idleFor(ShadowChoreographer.getFrameDelay()); // the next frame lays the views out
            } else {
                quiet++;
                sleep(25);
            }
        }
    }

    /** Whether the main looper's next task is the next frame (a layout or drawing pass). */
    private static boolean frameDue(ShadowLooper looper) {
        Duration next = looper.getNextScheduledTaskTime();
        return !next.isZero()
                && next.toMillis() - SystemClock.uptimeMillis() <= ShadowChoreographer.getFrameDelay().toMillis();
    }

    /**
     * True when a window's views wait to be laid out; their window is asked for a traversal (a
     * request can stop at a root already marked, leaving none scheduled) that the next frame runs.
     */
    private static boolean layoutPending() {
        boolean pending = false;
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.isLayoutRequested() && root.getParent() != null) {
                root.getParent().requestLayout();
                pending = true;
            }
        }
        return pending;
    }

    /**
     * True while a thread of the app (an executor's, an AsyncTask's, a plain one) or of the backend
     * stand-in runs rather than waits, e.g. waits for an HTTP answer.
     */
    private static boolean workersBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            boolean worker = name.startsWith("pool-") || name.startsWith("Thread-") || name.startsWith("AsyncTask");
            if (worker && thread != Thread.currentThread()
                    && (thread.getState() == Thread.State.RUNNABLE || thread.getState() == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    /** Lets the main looper's clock run, for the app's delayed posts. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        pump();
    }

    private void push(Class<? extends Activity> cls, Intent intent) {
        cover(Robolectric.buildActivity(cls, intent));
    }

    /** Starts a screen over the top one, which pauses and stops as Android does. */
    private <T extends Activity> ActivityController<T> cover(ActivityController<T> next) {
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        boolean covering = previous != null && !previous.get().isFinishing() && !stopped.contains(previous);
        if (covering) {
            previous.pause();
        }
        stack.add(next.setup());
        if (covering) {
            previous.stop();
            stopped.add(previous);
        }
        return next;
    }

    /** Hosts the fragment in a bare activity that adds it, as any activity of the app would. */
    public Activity host(Fragment fragment) {
        ActivityController<FragmentActivity> controller = cover(Robolectric.buildActivity(FragmentActivity.class));
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        pump();
        return top();
    }

    /** Pumps until the condition holds, while the app's worker threads answer (at most 15 s). */
    public void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; screen:\n" + screen());
            }
            pump();
        }
    }

    /**
     * Runs the java.util.Timer tasks that the object holds in its fields, one period per step, as
     * many steps as given, running the main looper after each and pumping at the end (the
     * object's Timers are cancelled first, so this clock drives them instead of their own
     * threads). A task that is replaced is followed.
     */
    public void tick(Object owner, int steps) {
        for (int i = 0; i < steps; i++) {
            for (Field field : owner.getClass().getDeclaredFields()) {
                if (Timer.class.isAssignableFrom(field.getType())) {
                    Timer timer = (Timer) read(field, owner);
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
            for (Field field : owner.getClass().getDeclaredFields()) {
                if (TimerTask.class.isAssignableFrom(field.getType())) {
                    TimerTask task = (TimerTask) read(field, owner);
                    if (task != null) {
                        task.run();
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        pump();
    }

    private static Object read(Field field, Object owner) {
        try {
            field.setAccessible(true);
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes every screen still open, top first (their timers stop with them): for a test's end. */
    public void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.remove(i);
            if (!stopped.remove(controller)) {
                controller.pause().stop();
            }
            controller.destroy();
        }
    }

    private boolean runServices() {
        boolean worked = false;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            ResolveInfo info = app().getPackageManager().resolveService(intent, 0);
            String name = info != null ? info.serviceInfo.name : intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            try {
                if (controller == null) {
                    controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, controller);
                }
                controller.withIntent(intent).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            worked = true;
        }
        return worked;
    }

    private boolean followActivities() {
        boolean worked = false;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                outside.add(intent); // another app's screen (dialer, browser): not part of this program
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                push(cls, intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            worked = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                stack.remove(i);
                if (stopped.remove(controller)) {
                    controller.destroy(); // covered, so already paused and stopped
                } else {
                    controller.pause();
                    ActivityController<? extends Activity> below = i == stack.size() && i > 0 ? stack.get(i - 1) : null;
                    if (below != null && stopped.remove(below)) {
                        below.restart().resume();
                    }
                    controller.stop().destroy();
                }
                worked = true;
            }
        }
        return worked;
    }

    /** The texts the top screen shows: its visible text views, then a showing popup window's and dialog's. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = top();
        if (activity != null) {
            out.append("[").append(activity.getClass().getSimpleName()).append("]\n");
            collect(activity.getWindow().getDecorView(), out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        for (View popup : popups()) {
            out.append("[popup]\n");
            collect(popup, out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(view instanceof EditText ? "  [" : "  ").append(shown).append(view instanceof EditText ? "]\n" : "\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The visible view showing this text on a showing popup window, in a showing dialog (newest first) or on the top screen, or null. */
    public View find(String text) {
        for (View popup : popups()) {
            View found = find(popup, text);
            if (found != null) {
                return found;
            }
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View found = dialogs.get(i).isShowing() ? find(dialogs.get(i).getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        return find(top().getWindow().getDecorView(), text);
    }

    /** The content of the newest PopupWindow still showing, or null. */
    public View popup() {
        List<View> popups = popups();
        return popups.isEmpty() ? null : popups.get(0);
    }

    /** Pumps until the top screen shows the text (at most 15 s). */
    public void waitFor(String text) {
        until(() -> screen().contains(text));
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The top screen, started for a result, ends with this result, and the screen that started it
     * receives it in onActivityResult, as Android hands a result back.
     */
    public void finishWithResult(int resultCode, Intent data) {
        Activity answering = top();
        Activity caller = stack.get(stack.size() - 2).get();
        answering.setResult(resultCode, data);
        answering.finish();
        shadowOf(caller).receiveResult(answering.getIntent(), resultCode, data);
        pump();
    }

    /** A finger drags down across the view (pull to refresh). */
    public void pullDown(View view) {
        swipe(view, 0, 600);
    }

    /** A finger drags up across the view (at a list's end: load more). */
    public void pullUp(View view) {
        swipe(view, 0, -600);
    }

    /** The showing popup windows (PopupWindow, panels), newest first. */
    public static List<View> popups() {
        WindowManager windowManager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        List<View> popups = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof WindowManager.LayoutParams && ((WindowManager.LayoutParams) params).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                popups.add(0, view);
            }
        }
        return popups;
    }

    /**
     * Touches the middle of the view's visible part with a finger (down, then up) through its
     * window, so only what a real tap reaches reacts (a list row, a clickable view; not a view
     * made unclickable).
     */
    public void tap(View view) {
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown)) {
            throw new AssertionError("not on the screen: " + view);
        }
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.getRootView().dispatchTouchEvent(down);
        view.getRootView().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        advance(ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout());
    }

    /**
     * Drags a finger from the middle of the view's visible part by (dx, dy) pixels and lifts it,
     * then lets a second of frames run, for the scrolling and animations that follow.
     */
    public void swipe(View view, int dx, int dy) {
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown)) {
            throw new AssertionError("not on the screen: " + view);
        }
        View root = view.getRootView();
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long start = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE,
                    x + dx * step / 10f, y + dy * step / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        List<View> animated = new ArrayList<>();
        for (int frame = 0; frame < 60; frame++) {
            animated(root, animated);
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            computeScroll(root);
        }
        // Robolectric runs a view animation without drawing, so the end that drawing reports to
        // the view (the refresh spinner waits for it) is reported here.
        for (View moved : animated) {
            if (moved.getAnimation() == null) {
                ReflectionHelpers.callInstanceMethod(moved, "onAnimationEnd");
            }
        }
        pump();
    }

    private static void animated(View view, List<View> out) {
        if (view.getAnimation() != null && !out.contains(view)) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            animated(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** What drawing a frame does for scrolling views (a pager settling on a page). */
    private static void computeScroll(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            computeScroll(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Taps the view. A view that takes no click passes the tap up to its parents, as a touch
     * would; inside a list row that is the list's item click.
     */
    public void click(View view) {
        View target = view;
        while (!target.isClickable() && !target.hasOnClickListeners() && target.getParent() instanceof View) {
            View parent = (View) target.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                pump();
                return;
            }
            target = parent;
        }
        target.performClick();
        pump();
    }

    /** The list or grid row that holds this view. */
    public View row(View view) {
        View row = view;
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The view with this id in the showing popup, else on the top screen. */
    public View view(int id) {
        View found = popup() != null ? popup().findViewById(id) : null;
        return found != null ? found : top().findViewById(id);
    }

    public void click(int id) {
        click(view(id));
    }

    /** Taps the list row showing this text, as the list reports a tap to its item listener. */
    public void clickRow(String text) {
        clickRow(find(text));
    }

    /** Taps the list or grid row that holds this view (the list's onItemClick). */
    public void clickRow(View view) {
        View row = row(view);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        clickRow(list, list.getPositionForView(row));
    }

    /** Taps the row at this position of a list, as a finger on a shown row does. */
    public void clickRow(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row != null ? row : list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        pump();
    }

    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Turns the phone: the top screen is rebuilt from its saved state. */
    public void rotate() {
        stack.get(stack.size() - 1).recreate();
        pump();
    }

    /** Plays the window system: creates the surfaces of the top screen's SurfaceViews. */
    public void createSurfaces() {
        createSurfaces(top().getWindow().getDecorView());
        pump();
    }

    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                createSurfaces(group.getChildAt(i));
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
