/*
 * Shared helpers that run the app's activities under Robolectric the way Android would start them.
 * freshGateway restarts a GatewayServer on port 55031 held in a static field, so each test begins
 * with new gateway state. start and launch grant the app's runtime permissions, bind Dexter to the
 * current Application, build the activity through its lifecycle and then run any permission screen
 * Dexter opened. next and nextIntent take activities the app started from the application's queue,
 * while waitFor and idle pump the main looper as background work finishes; the rest click, tap,
 * type and read dialogs and toasts.
 */
package com.synovia.jamsostek;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import gateway.GatewayServer;

/**
 * Runs the app's screens under Robolectric as Android would: the gateway stand-in on this machine,
 * the permissions granted, each started activity (Dexter's permission screen included) created in turn.
 */
public class AppTestSupport {
    static GatewayServer gateway;

    /** A gateway with the stand-in's data as shipped (earlier tests' changes gone). */
    public static GatewayServer freshGateway() {
        // The previous server is stopped first so the fixed port is free for the new one.
        if (gateway != null) gateway.stop();
        gateway = GatewayServer.start(55031);
        return gateway;
    }

    /** A fresh gateway whose data are the shipped ones with these records (data file lines) added. */
    public static GatewayServer freshGateway(String... records) {
        try {
            // The records are appended after the shipped lines in a temp file, whose path goes to
            // the server through the gateway.data system property.
            Path data = Files.createTempFile("gateway-data", ".txt");
            List<String> lines = new ArrayList<>(Files.readAllLines(Path.of("stubs/gateway/gateway-data.txt")));
            lines.addAll(Arrays.asList(records));
            Files.write(data, lines);
            System.setProperty("gateway.data", data.toString());
            GatewayServer g = freshGateway();
            Files.delete(data);
            return g;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            // Cleared in finally, also when writing fails, so later freshGateway() calls run
            // without the property.
            System.clearProperty("gateway.data");
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates, starts and resumes the activity of this intent, then lets Dexter's check run. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Granted again on every start, so a permission denied earlier in a test is granted for
        // the next activity.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        resetDexter();
        // setup() runs create, start, post-create, resume and visible, so the activity is on
        // screen when returned.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        runDexter();
        return activity;
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return start(cls, new Intent(app(), cls));
    }

    /** Dexter keeps the first test's Application in a static; each test runs with a new one. */
    static void resetDexter() {
        try {
            java.lang.reflect.Field instance = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Nothing to reset if Dexter was never initialized.
            Object dexter = instance.get(null);
            if (dexter == null) return;
            java.lang.reflect.Field context = dexter.getClass().getDeclaredField("context");
            context.setAccessible(true);
            // Only a Dexter bound to another Application is replaced; its static instance is
            // cleared before initialize is called with app().
            if (context.get(dexter) != app()) {
                instance.set(null, null);
                com.karumi.dexter.Dexter.initialize(app());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs Dexter's permission activity if one was started, so the app's permission callback runs. */
    static void runDexter() {
        idle();
        // Only peeks, so an activity the app started that is not Dexter's stays queued for next().
        Intent next = shadowOf(app()).peekNextStartedActivity();
        if (next != null && next.getComponent() != null
                && next.getComponent().getClassName().equals(DexterActivity.class.getName())) {
            // Dexter's intent is taken off the queue so later next() calls do not see it.
            shadowOf(app()).getNextStartedActivity();
            Robolectric.buildActivity(DexterActivity.class, next).setup();
            idle();
        }
    }

    /** Waits (up to 30 s) for the app to start another activity, then creates it as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        // Waits within waitFor's 30-second limit, then takes the intent off the queue; the class
        // is loaded by the component's name and started with that same intent, so its extras reach
        // the new activity.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        try {
            return (T) start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the next started activity (waiting up to 30 s), without creating it. */
    public static Intent nextIntent() {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while background threads (requests, watchers) run. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is checked after the condition, so a condition that holds on the first idle
        // returns at once, and a false one fails on the first check after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                // Sleeping between idles gives background threads time to post their results to
                // the main looper.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** A finger's tap (touch down and up) on the view: unlike performClick, a disabled view takes it without a click. */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        // Both events carry the same time and the point (1,1), so the pair is a quick tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The message of the latest dialog shown, once one other than a request's progress dialog is showing (waits up to 30 s). */
    public static String dialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View message = dialog.findViewById(android.R.id.message);
        // A dialog without the standard message view gives an empty string.
        return message == null ? "" : ((TextView) message).getText().toString();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
