package com.pridenor.newapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pridenor.newapp.stub.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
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

    /** The running backend stand-in (to read or change what it holds). */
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
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            stack.add(controller);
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
            }
            worked |= runServices();
            worked |= followActivities();
            if (worked) {
                quiet = 0;
            } else {
                quiet++;
                sleep(25);
            }
        }
    }

    /** Lets the main looper's clock run, for the app's delayed posts. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        pump();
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
            stack.remove(i).pause().stop().destroy();
        }
    }

    /** Taps a row of a list (an AdapterView, also one in a popup that was never laid out). */
    public void clickItem(android.widget.AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        pump();
    }

    /** The content of the popup window the app showed last, or null if none is showing. */
    public View popup() {
        android.widget.PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        return window != null && window.isShowing() ? window.getContentView() : null;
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
                continue; // another app's screen (dialer, browser): not part of this program
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(cls, intent).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            worked = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                stack.remove(i);
                controller.pause().stop().destroy();
                if (i == stack.size() && i > 0) {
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
