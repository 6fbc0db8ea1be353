package com.pridenor.newapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.pridenor.newapp.stub.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plays the Android system's part for the app under Robolectric: starts the backend stand-in,
 * launches activities the app asks for, runs the services it starts, delivers what the main
 * looper holds (broadcasts, replies from worker threads), and reads the screen.
 */
public class AppHost {
    public static final int BACKEND_PORT = 8585; // R.string.base_url points here
    private static BackendServer backend;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** Activities covered by another (paused until they are on top again). */
    private final Set<ActivityController<? extends Activity>> paused = new HashSet<>();
    /** Activity started for a result -> the activity that started it. */
    private final Map<ActivityController<? extends Activity>, ActivityController<? extends Activity>> callers = new HashMap<>();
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

    /** The backend stand-in serving this host. */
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

    public Activity start(Intent intent) {
        host(intent);
        pump();
        return top();
    }

    /** Shows the activity over the current top one, which is paused as Android does. */
    private ActivityController<? extends Activity> host(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            if (!stack.isEmpty() && paused.add(stack.get(stack.size() - 1))) {
                stack.get(stack.size() - 1).pause();
            }
            stack.add(controller);
            controller.setup();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Closes the top screen with this result, as that screen would (a library's picker, a screen
     * of another app): the activity that started it for a result gets it in onActivityResult.
     */
    public void finish(int resultCode, Intent data) {
        top().setResult(resultCode, data);
        top().finish();
        pump();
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
            }
            worked |= runServices();
            worked |= followActivities();
            if (worked) {
                quiet = 0;
            } else if (workerBusy()) {
                quiet = 0; // a request or task on the app's worker threads is still running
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

    /** True while a thread of the app's pools (executors, AsyncTask, image fetches) is running. */
    private static boolean workerBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            boolean worker = name.startsWith("pool-") || name.startsWith("AsyncTask") || name.startsWith("SimpleDraweeView");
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
            // Both lists get each start; the second tells the request code.
            IntentForResult forResult = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (intent.getComponent() == null) {
                continue; // another app's screen (dialer, browser): not part of this program
            }
            ActivityController<? extends Activity> caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            ActivityController<? extends Activity> started = host(intent);
            if (caller != null && forResult != null && forResult.intent == intent && forResult.requestCode >= 0) {
                callers.put(started, caller);
            }
            worked = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                stack.remove(i);
                if (!paused.remove(controller)) {
                    controller.pause();
                }
                controller.stop().destroy();
                ActivityController<? extends Activity> caller = callers.remove(controller);
                if (caller != null && stack.contains(caller) && !caller.get().isFinishing()) {
                    Activity finished = controller.get();
                    shadowOf(caller.get()).receiveResult(finished.getIntent(),
                            shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                if (i == stack.size() && i > 0 && paused.remove(stack.get(i - 1))) {
                    stack.get(i - 1).resume();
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

    /** The popup windows (PopupWindow) shown over the top screen, newest first. */
    private List<View> popups() {
        List<View> popups = new ArrayList<>();
        if (top() == null) {
            return popups;
        }
        IBinder token = top().getWindow().getDecorView().getWindowToken();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            ViewGroup.LayoutParams params = root == null ? null : root.getLayoutParams();
            if (params instanceof WindowManager.LayoutParams && token != null
                    && ((WindowManager.LayoutParams) params).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                    && ((WindowManager.LayoutParams) params).token == token) {
                popups.add(root);
            }
        }
        return popups;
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
