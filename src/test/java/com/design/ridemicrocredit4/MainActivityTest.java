/*
 * Robolectric tests for MainActivity against one BackendServer started for the whole class. They
 * check that the three tabs and the home offer load, and that a newer version on the server opens
 * the update dialog. They also check that after an SMS login returns to main, one borrow tap leads
 * to exactly one face check. Last, they check that the certification and me tabs send a signed-out
 * user to the SMS login. All tests share the server, so a test that changes server data restores
 * it in a finally block.
 */
package com.design.ridemicrocredit4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.Views.NewVersionDialog;
import com.design.ridemicrocredit4.activity.LoginSmsActivity;
import com.design.ridemicrocredit4.fragment.UserFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import backend.AccountApi;
import backend.AppApi;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer().start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void startsWithThreeTabsAndTheHomeTabLoaded() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three child fragments with the me tab's UserFragment last, and tab 0 selected at start.
        assertEquals(3, activity.getChildFragments().size());
        assertTrue(activity.getChildFragments().get(2) instanceof UserFragment);
        assertEquals(0, activity.tabHost.getCurrentTab());
        TextView money = activity.findViewById(R.id.sxh_loan_money);
        // The amount comes from the backend over HTTP, so the test waits until the formatted
        // ¥1,000.00 shows. By then the term (7天) is already set.
        AppRun.await(() -> "¥1,000.00".equals(money.getText().toString()));
        assertEquals("7天", ((TextView) activity.findViewById(R.id.sxh_loan_time)).getText().toString());
    }

    @Test
    public void aNewerVersionOnTheServerIsOffered() throws Exception {
        AppApi app = server.module(AppApi.class);
        // Keeps the server's current latest answer so the finally block can put it back for the
        // tests that follow.
        JSONObject current = app.latest;
        // 9.9 is a version the test expects the app to treat as newer; the notice is the text the
        // dialog shows.
        app.latest = new JSONObject().fluentPut("version", "9.9").fluentPut("notice", "新功能");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The dialog appears only after the version check's answer, so await idles until
            // NewVersionDialog is the latest dialog.
            AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog);
            TextView latest = ShadowDialog.getLatestDialog().findViewById(R.id.latest_version);
            assertTrue(latest.getText().toString().contains("9.9"));
        } finally {
            app.latest = current;
        }
    }

    @Test
    public void afterTheSmsLoginReturnsToMainOneBorrowTapStartsOneFaceCheck() throws Exception {
        // MainActivity is started first, so the login's return has a running instance to go to, as
        // it would in the app.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        LoginSmsActivity login = Robolectric.setupActivity(LoginSmsActivity.class);
        ((TextView) login.findViewById(R.id.account_edt)).setText("13700000001");
        login.findViewById(R.id.send_code).performClick();
        // button1 is the positive button of the captcha dialog that comes before the code is sent.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // the countdown starts once the reply (with the code's key) is in
        AppRun.await(() -> !login.findViewById(R.id.send_code).isEnabled());
        ((TextView) login.findViewById(R.id.password_edt)).setText(server.module(AccountApi.class).lastCode("13700000001"));
        login.findViewById(R.id.login_btn).performClick();
        AppRun.await(login::isFinishing);
        // Passes over started intents that have no component. The first explicit one is the return
        // to MainActivity.
        Intent home = shadowOf(login).getNextStartedActivity();
        while (home.getComponent() == null) {
            home = shadowOf(login).getNextStartedActivity();
        }
        // The intent is delivered according to the manifest's launch mode, so main is either the
        // running instance or a new one.
        MainActivity main = AppRun.startMain(running, home);
        // the borrow takes the home tab's offer
        AppRun.await(() -> "¥1,000.00".equals(AppRun.text(main, R.id.sxh_loan_money)));
        // The borrow tap switches to tab 1 once the borrow event reaches the main screen.
        main.findViewById(R.id.loan2).performClick();
        AppRun.await(() -> main.tabHost.getCurrentTab() == 1);
        // the certification tab asks for a face-check order 2 s after the borrow's event, behind a
        // loading dialog, and starts the check with the answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Waits until no dialog other than an AlertDialog shows over these screens, which means
        // the loading dialog has closed after the answer.
        AppRun.await(() -> dialogs(running.get(), main).noneMatch(dialog -> dialog.isShowing() && !(dialog instanceof AlertDialog)));
        // Exactly one AlertDialog across both screens shows that one tap led to one face check.
        // This holds even when running and main are separate instances that both hear the event.
        assertEquals(1, dialogs(running.get(), main).filter(dialog -> dialog instanceof AlertDialog).count());
    }

    /** The dialogs shown over these screens (the face-check stand-in's is an AlertDialog; earlier
     * tests' screens still hear the app's events and show their own). */
    private static Stream<Dialog> dialogs(Activity... screens) {
        // A dialog's context wraps the activity it was built on, so comparing the base context
        // leaves out dialogs of screens from earlier tests.
        List<Activity> own = Arrays.asList(screens);
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> own.contains(((ContextWrapper) dialog.getContext()).getBaseContext()));
    }

    @Test
    public void certificationAndMeTabsWithoutTokenOpenTheLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Tabs 1 and 2 are tried in turn. Without a token, each must fall back to tab 0 and start
        // LoginSmsActivity.
        for (int tab = 1; tab <= 2; tab++) {
            // Emptying the queue here means the next read sees only what this tab change started.
            while (shadow.getNextStartedActivity() != null) {
                // drop what opening started
            }
            activity.tabHost.setCurrentTab(tab);
            // Staying on tab 0 shows the switch was refused, not just followed by a login screen.
            assertEquals(0, activity.tabHost.getCurrentTab());
            Intent next = shadow.getNextStartedActivity();
            assertEquals(LoginSmsActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
