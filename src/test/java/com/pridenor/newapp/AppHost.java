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
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pridenor.newapp.stub.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the Android system's part for the app under Robolectric: starts the backend stand-in,
 * launches activities the app asks for, runs the services it starts, delivers what the main
 * looper holds (broadcasts, replies from worker threads), and reads the screen.
 */
public class AppHost {
    public static final int BACKEND_PORT = 8585; // R.string.base_url points here
    private static BackendServer backend;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** Intents the app sent to other apps (dialer, browser), oldest first. */
    public final List<Intent> outside = new ArrayList<>();
    private int startId;

    /** Starts (once) the backend stand-in, with its seed data fresh for each host. */
    public AppHost() {
        if (backend != null) {
            backend.stop();
        }
        try {
            backend = BackendServer.start(BACKEND_PORT);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    public Activity start(Intent intent) {
        try {
            push(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            pump();
            return top();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity over the top one, which pauses and, once covered, stops. */
    private void push(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        boolean covers = below != null && !below.get().isFinishing() && !stopped.contains(below);
        if (covers) {
            below.pause();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (covers) {
            below.stop();
            stopped.add(below);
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
            if (worked || workersBusy()) {
                quiet = 0;
            } else {
                quiet++;
            }
            if (!worked) {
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

    /** Whether a worker thread of the app (a loader's or service's pool) is running a request. */
    private static boolean workersBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("pool-") && thread.getState() == Thread.State.RUNNABLE) {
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
                push(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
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

    /** The texts the top screen shows: its visible text views, then a showing dialog's. */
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

    /** The visible view showing this text on the top screen or its dialog, or null. */
    public View find(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        for (View popup : popups()) {
            found = found != null ? found : find(popup, text);
        }
        return found != null ? found : find(top().getWindow().getDecorView(), text);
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

    public void click(View view) {
        view.performClick();
        pump();
    }

    public void click(int id) {
        click(top().findViewById(id));
    }

    public void type(int id, String text) {
        ((TextView) top().findViewById(id)).setText(text);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
