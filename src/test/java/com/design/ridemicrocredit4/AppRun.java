/*
 * Helpers that drive the app under Robolectric against a BackendServer. login writes a
 * server-issued token into the app's stored values, so screens behave as signed in. await, settle
 * and answered bridge the app's OkHttp worker threads and the main looper, whose callbacks run
 * only when a test idles it. startMain copies the launch-mode handling the host would do, and text
 * and toast read what is on screen.
 */
package com.design.ridemicrocredit4;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.TextView;

import com.design.ridemicrocredit4.okhttp.https.OkHttpCallManager;
import com.design.ridemicrocredit4.utils.CUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * For app tests: log a backend user in on this device, wait for the app's HTTP answers, read the screen.
 */
public final class AppRun {

    /** Stores a fresh token of the user with that phone, as a login does. */
    public static BackendServer.User login(Context context, BackendServer server, String phone) {
        BackendServer.User user = server.user(phone);
        // The token comes from the server itself, so the backend recognises it on later calls just
        // as it would after a real login.
        CUtils.setValueToXML(context, "access_token", server.issueToken(user));
        // The same token_type and phone values the SMS login test reads back after a real login.
        CUtils.setValueToXML(context, "token_type", "Bearer");
        CUtils.setValueToXML(context, "phone", phone);
        return user;
    }

    /** Runs the main looper while the HTTP threads work, until done holds (at most 10 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Counts its own sleeps: under Robolectric System.currentTimeMillis is the fake clock.
        for (int i = 0; !done.getAsBoolean() && i < 1000; i++) {
            // The idle runs answer callbacks that are already posted, and the sleep gives the HTTP
            // threads real time to work. 1000 rounds of 10 ms cap the wait at about 10 s.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs callbacks posted during the final sleep, so a condition met just then
        // still counts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** Waits until no HTTP call of the app runs: a reload asked for before the test changes the
     * backend's data then can't answer after the reload that the change's push asks for. */
    public static void settle() throws InterruptedException {
        // runningCallsCount is the number of calls still on OkHttp's dispatcher. Because await
        // also idles the looper, answers already handed back are run as well.
        await(() -> OkHttpCallManager.getInstance().getClient().dispatcher().runningCallsCount() == 0);
    }

    /** Waits, leaving the main looper alone, until the app's calls to these urls are asked and
     * answered, then runs their answers. */
    public static void answered(String... urls) throws InterruptedException {
        OkHttpCallManager calls = OkHttpCallManager.getInstance();
        for (String url : urls) {
            // First phase: waits for each url, for up to 50 rounds of 10 ms, until getCall reports
            // a call for it. A call that never starts ends this wait after about 0.5 s.
            for (int i = 0; i < 50 && calls.getCall(url) == null; i++) {
                Thread.sleep(10);
            }
        }
        for (String url : urls) {
            // Second phase: waits for each url, for up to 10 s, until getCall returns null again;
            // the helper treats that as answered.
            for (int i = 0; i < 1000 && calls.getCall(url) != null; i++) {
                Thread.sleep(10);
            }
        }
        // The 50 ms pause gives the answer's callback time to be posted before the single idle
        // runs it.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers an intent for MainActivity as the host does by the manifest's launch mode: a
     * singleTask MainActivity takes it as a new intent; else a new one starts, and
     * FLAG_ACTIVITY_CLEAR_TOP then ends the running one. Returns the MainActivity that shows. */
    public static MainActivity startMain(ActivityController<MainActivity> running, Intent intent) {
        // Resolves the intent through the package manager to read the manifest's launchMode for
        // the target activity.
        ActivityInfo info = intent.resolveActivityInfo(running.get().getPackageManager(), 0);
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            // singleTask: the running instance receives the intent as a new intent, and that same
            // instance is returned.
            return running.newIntent(intent).get();
        }
        // Otherwise a second MainActivity is built with the intent and fully set up, as the host
        // would create it.
        MainActivity started = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // Takes the old instance through pause, stop and destroy in lifecycle order. Without
            // the flag both instances stay alive.
            running.pause().stop().destroy();
        }
        return started;
    }

    /** The text of the activity's TextView with that id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast the app's own toast layout shows (after idling the main looper). */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        // Expects the latest toast to have a custom view that holds R.id.content, which is the
        // app's own toast layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString();
    }
}
