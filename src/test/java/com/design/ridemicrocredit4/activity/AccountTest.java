/*
 * Robolectric tests of the account screens against a BackendServer shared by the class. They cover
 * SMS login, code login, registration followed by password login, password reset, and logout.
 * Small helpers type into fields, tap and then idle the main looper, read stored values and take
 * started intents. sendCode runs the whole send-code flow and returns the code the backend logged.
 * Each test uses its own phone number, because users created on the shared server outlive the test
 * that made them.
 */
package com.design.ridemicrocredit4.activity;

import static com.design.ridemicrocredit4.AppRun.text;
import static com.design.ridemicrocredit4.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.design.ridemicrocredit4.AppRun;
import com.design.ridemicrocredit4.MainActivity;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.utils.ACache;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.SharedAppXml;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.AccountApi;
import backend.BackendServer;
import backend.StartApi;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer().start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /**
     * setText fills the field directly, without key events; any text watchers on the field still
     * fire.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        // Idling after the click runs whatever the click posted, such as a toast or a dialog,
        // before the test looks.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String pref(SharedAppXml.Type type) {
        // String.valueOf turns a null stored value into the text "null" instead of throwing, so
        // the comparisons still work.
        return String.valueOf(CUtils.getValueForXML(RuntimeEnvironment.getApplication(), type));
    }

    private static Intent next(Activity a) {
        // Each call removes the next started intent from the activity's queue, so repeated calls
        // walk through everything it started.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Types the phone, taps send, passes the captcha, waits for the countdown; the code from the log. */
    private static String sendCode(Activity a, String phone) throws InterruptedException {
        type(a, R.id.account_edt, phone);
        tap(a, R.id.send_code);
        // The latest dialog is the captcha, and the send goes ahead only after its positive button
        // (button1) is tapped.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // The send button is disabled once the backend's reply starts the countdown, so this waits
        // for the reply and not just the tap.
        AppRun.await(() -> !a.findViewById(R.id.send_code).isEnabled());
        // The label ending in 秒 shows the countdown is running, not merely that the button is off.
        assertTrue(text(a, R.id.send_code).endsWith("秒"));
        return server.module(AccountApi.class).lastCode(phone);
    }

    private static void register(String phone, String password) throws InterruptedException {
        // A new RegisterActivity for each call. Its agreement link must open the JKHT url before
        // the form is filled.
        Activity a = Robolectric.setupActivity(RegisterActivity.class);
        tap(a, R.id.xieyi);
        assertEquals(Constant.JKHT, next(a).getStringExtra("url"));
        type(a, R.id.code_edt, sendCode(a, phone));
        type(a, R.id.password_edt, password);
        tap(a, R.id.reset_btn);
        // A successful registration closes the screen and opens MainActivity.
        AppRun.await(a::isFinishing);
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void smsLoginStoresTokenAndUserAndOpensMain() throws Exception {
        Activity a = Robolectric.setupActivity(LoginSmsActivity.class);
        tap(a, R.id.xieyi);
        // The SMS login's agreement link opens the article url for register.
        assertEquals(Constant.article + "register", next(a).getStringExtra("url"));

        type(a, R.id.password_edt, sendCode(a, "13800000001"));
        tap(a, R.id.login_btn);
        AppRun.await(a::isFinishing);
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        // The stored token must be one the backend issued for this phone, as listed in
        // server.tokens.
        assertEquals("13800000001", server.tokens.get(pref(SharedAppXml.Type.TOKEN)).phone);
        assertEquals("Bearer", pref(SharedAppXml.Type.token_type));
        assertEquals("13800000001", pref(SharedAppXml.Type.PHONE));
        // The customer-service value stored at login must equal StartApi's default, which shows
        // the start data was fetched and saved.
        assertEquals(StartApi.DEFAULTS.getString("customer_service_wechat"), pref(SharedAppXml.Type.customer_service_wechat));
    }

    @Test
    public void smsLoginRefusesEmptyOrMalformedPhoneAndWrongCode() throws Exception {
        Activity a = Robolectric.setupActivity(LoginSmsActivity.class);
        // An empty phone and a seven-digit phone are each refused with their own toast.
        tap(a, R.id.send_code);
        assertEquals("请先输入手机号", toast());
        type(a, R.id.account_edt, "1380000");
        tap(a, R.id.send_code);
        assertEquals("请先输入正确的手机号", toast());

        String code = sendCode(a, "13800000002");
        // Picks a code sure to differ from the real one: 000000, or 000001 when the real code
        // happens to be 000000.
        type(a, R.id.password_edt, code.equals("000000") ? "000001" : "000000");
        tap(a, R.id.login_btn);
        // The button label returning to 登录 marks the end of the failed attempt.
        AppRun.await(() -> text(a, R.id.login_btn).equals("登录"));
        assertEquals("验证码错误", toast());
        assertFalse(a.isFinishing());
        // A failed code login creates no user on the server.
        assertFalse(server.users.containsKey("13800000002"));
    }

    @Test
    public void codeLoginStoresTheIssuedToken() throws Exception {
        Activity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.account_edt, "13800000003");
        // On this screen the tap alone sends the code, so the test waits for the backend to log a
        // code rather than for a countdown.
        tap(a, R.id.send_code);
        AccountApi api = server.module(AccountApi.class);
        AppRun.await(() -> api.lastCode("13800000003") != null);
        type(a, R.id.password_edt, api.lastCode("13800000003"));
        tap(a, R.id.login_btn);
        AppRun.await(a::isFinishing);
        // Besides the token in the stored values, this screen also keeps the phone in ACache.
        assertEquals("13800000003", ACache.get(a).getAsString("phone"));
        assertEquals("13800000003", server.tokens.get(pref(SharedAppXml.Type.TOKEN)).phone);
        assertEquals("Bearer", pref(SharedAppXml.Type.token_type));
    }

    @Test
    public void registerThenPasswordLogin() throws Exception {
        // Registers through the UI first, so the password login below has an account to use.
        register("13800000004", "secret1");
        Activity a = Robolectric.setupActivity(LoginActivity1.class);
        tap(a, R.id.regesit);
        assertEquals(RegisterActivity.class.getName(), next(a).getComponent().getClassName());
        type(a, R.id.account_edt, "13800000004");
        // A wrong password gets a toast and the screen stays open; the test waits for the label to
        // reset before reading the toast.
        type(a, R.id.password_edt, "wrong");
        tap(a, R.id.login_btn);
        AppRun.await(() -> text(a, R.id.login_btn).equals("登录"));
        assertEquals("手机号或密码错误", toast());

        type(a, R.id.password_edt, "secret1");
        tap(a, R.id.login_btn);
        AppRun.await(a::isFinishing);
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("13800000004", server.tokens.get(pref(SharedAppXml.Type.TOKEN)).phone);
    }

    @Test
    public void findPasswordSetsTheNewPasswordAndOpensPasswordLogin() throws Exception {
        // The LoginActivity1 opened here is used again at the end, so the reset must let the new
        // password in on that same screen.
        register("13800000005", "old");
        Activity login = Robolectric.setupActivity(LoginActivity1.class);
        tap(login, R.id.forget_pwd);
        assertEquals(FindPassWordActivity.class.getName(), next(login).getComponent().getClassName());

        Activity a = Robolectric.setupActivity(FindPassWordActivity.class);
        // FindPassWordActivity is built directly, because next only reports the intent and does
        // not launch it.
        type(a, R.id.code_edt, sendCode(a, "13800000005"));
        type(a, R.id.password_edt, "new");
        tap(a, R.id.reset_btn);
        // Waits for the label to return to 重置密码, then expects LoginActivity1 to be opened.
        AppRun.await(() -> text(a, R.id.reset_btn).equals("重置密码"));
        assertEquals(LoginActivity1.class.getName(), next(a).getComponent().getClassName());

        type(login, R.id.account_edt, "13800000005");
        type(login, R.id.password_edt, "new");
        tap(login, R.id.login_btn);
        AppRun.await(login::isFinishing);
    }

    @Test
    public void logoutClearsTheStoredValuesAndOpensSmsLogin() throws Exception {
        // Signs in by writing a server token instead of going through a login screen.
        AppRun.login(RuntimeEnvironment.getApplication(), server, "13800000006");
        String token = pref(SharedAppXml.Type.TOKEN);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Tab 2 is the me tab; tel ending with the phone shows that the user data has loaded.
        main.tabHost.setCurrentTab(2);
        AppRun.await(() -> text(main, R.id.tel).endsWith("13800000006"));
        tap(main, R.id.login_out);
        // Confirms the logout dialog through its positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Logout must empty the stored token and phone, and the server must forget the old token.
        AppRun.await(() -> pref(SharedAppXml.Type.TOKEN).isEmpty());
        assertEquals("", pref(SharedAppXml.Type.PHONE));
        assertNull(server.tokens.get(token));
        Intent opened;
        // Walks the queue past the intents the tabs started, until it reaches the LoginSmsActivity
        // intent or the queue is empty.
        while ((opened = next(main)) != null && !opened.getComponent().getClassName().equals(LoginSmsActivity.class.getName())) {
            // skip what the tabs opened
        }
        assertEquals(LoginSmsActivity.class.getName(), opened.getComponent().getClassName());
    }
}
