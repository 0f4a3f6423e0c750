/*
 * Drives the app's certification flow end to end under Robolectric, against one in-process backend
 * that runs for the whole class. Each test logs in a fresh user and sets that user's step flags in
 * user.data. It then builds the tab host or a single screen, clicks views, and waits with
 * AppRun.await until labels, toasts, started intents or backend records show the outcome.
 * Robolectric only records that a screen was started, so the test catches it with started and
 * builds it from the caught intent. The static server and the default EventBus are shared by every
 * test, so replaced routes are put back and subscriptions are undone in finally blocks.
 */
package com.design.ridemicrocredit4.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.design.ridemicrocredit4.AppRun;
import com.design.ridemicrocredit4.MainActivity;
import com.design.ridemicrocredit4.MyApplication;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.activity.AlipayAuthorizedActivity;
import com.design.ridemicrocredit4.activity.BaseActivity;
import com.design.ridemicrocredit4.activity.BasicCertificationAct1;
import com.design.ridemicrocredit4.activity.BondCardActivity;
import com.design.ridemicrocredit4.activity.ChoiceCardActivity;
import com.design.ridemicrocredit4.activity.ChoseContactsActivity;
import com.design.ridemicrocredit4.activity.CommonH5Activity;
import com.design.ridemicrocredit4.activity.ConfirmLoanActivity;
import com.design.ridemicrocredit4.activity.RealVerifiedActivity;
import com.design.ridemicrocredit4.activity.RealVerifiedSuccessActivity;
import com.design.ridemicrocredit4.activity.ReviewCompleteActivity;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.SharedAppXml;
import com.design.ridemicrocredit4.vo.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.CertApi;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The certification jobs: the tab, the older certification screen and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    /**
     * Started once for the class and shared by every test, so a route one test replaces stays
     * replaced for later tests unless that test restores it.
     */
    private static BackendServer server;
    /**
     * Counts logins across the class, so each test gets a phone number no earlier test used.
     */
    private static final AtomicInteger phones = new AtomicInteger();
    /**
     * The backend's record of the logged-in user. Tests put step flags in its data before opening
     * a screen, and read it afterwards to see what the app sent.
     */
    private BackendServer.User user;
    private MainActivity main;
    private View tab;
    /**
     * JUnit makes a new instance for each test, so this list starts empty. It fills only while a
     * test has registered this instance with EventBus.
     */
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer().start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void login() {
        // The number is the prefix plus the counter padded to four digits: the first login is
        // 13900000001 and the twelfth is 13900000012.
        user = AppRun.login(RuntimeEnvironment.getApplication(), server, String.format("1390000%04d", phones.incrementAndGet()));
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        // Keeps only the message text. Assertions compare the list's toString, e.g. "[error,
        // update]", which also checks the order and that nothing else was posted.
        events.add(message.getMsg());
    }

    private void open() throws Exception {
        // setup runs the activity through create, start and resume before the wait below.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home tab enters the push service first, as it does before a user turns to this tab
        AppRun.await(() -> "1".equals(CUtils.getValueForXML(main, SharedAppXml.Type.isconnect)));
        // The certification tab is index 1. The fragment and its view are looked up only after the
        // switch, so tab holds the view of the fragment that tab shows.
        main.tabHost.setCurrentTab(1);
        tab = main.getSupportFragmentManager().findFragmentByTag("TAB_CERTIFICATE").getView();
    }

    /**
     * Reads a label from whatever view tab currently holds, so a test that rebuilds the view must
     * reassign tab first.
     */
    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private static void awaitToast(String text) throws InterruptedException {
        AppRun.await(() -> {
            Toast toast = ShadowToast.getLatestToast();
            // Matches on the text in the toast view's R.id.content child, so only toasts whose
            // view has such a text view can pass this wait.
            return toast != null && text.equals(((TextView) toast.getView().findViewById(R.id.content)).getText().toString());
        });
        // Clearing the toasts stops a later wait for the same text from passing on this one. In
        // the first test, each of the four clicks must raise its own toast.
        ShadowToast.reset();
    }

    /** The next screen of that class the activity opens (waiting for it; others are passed). */
    private static Intent started(Activity activity, Class<?> screen) throws Exception {
        // Each pass waits for one more started intent and consumes it. Intents for other screens,
        // or implicit ones with no component, are dropped, so an earlier screen never hides the
        // awaited one.
        while (true) {
            AppRun.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
    }

    @Test
    public void stepsShowTheirStateAndLaterStepsWaitForIdentity() throws Exception {
        // Identity is unset, the score flag is 1 and the operator flag is 2. unfinish2 is expected
        // to show the operator step's done text and unfinish3 the score's in-progress text.
        user.data.put("is_zhima_auth", 1);
        user.data.put("is_operator_auth", 2);
        open();
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish2)));
        assertEquals("未完成", text(R.id.unfinish1));
        assertEquals("认证中", text(R.id.unfinish3));
        // Every later step, the contacts row included, is refused with the same toast while
        // identity is not done.
        for (int id : new int[]{R.id.operator_cer, R.id.zhimafen_certifica, R.id.bindcard_cer, R.id.rv_contact}) {
            tab.findViewById(id).performClick();
            awaitToast("请先进行身份认证");
        }
    }

    /** Types the holder into the face check's dialog and goes on with the check. */
    private static void faceCheck(String name, String idNo) throws Exception {
        // The dialog appears after the click returns, so the wait comes before reading it.
        AppRun.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view holds the name field first and the ID number field second; the
        // typing relies on that child order.
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        ((TextView) form.getChildAt(0)).setText(name);
        ((TextView) form.getChildAt(1)).setText(idNo);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void identityPassesTheFaceCheckThenOpensTheOperatorStep() throws Exception {
        open();
        tab.findViewById(R.id.authentication).performClick();
        faceCheck("张三", "11010519491231002X");
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish1)));
        // Advances the main looper's clock by 2.5 s so a follow-up posted with a delay after the
        // identity check runs; without this the operator page is not started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // The operator page is a CommonH5Activity, told apart from other pages of that class only
        // by its title extra.
        assertEquals("运营商认证", started(main, CommonH5Activity.class).getStringExtra("title"));
    }

    @Test
    public void cardScreenShowsTheHolderTypedInTheFaceCheck() throws Exception {
        open();
        tab.findViewById(R.id.authentication).performClick();
        faceCheck("李四", "110105194912310037");
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish1)));
        tab.findViewById(R.id.bindcard_cer).performClick();
        // The card screen is built from the intent the tab started, so it carries whatever extras
        // the tab put in.
        BondCardActivity card = Robolectric.buildActivity(BondCardActivity.class, started(main, BondCardActivity.class)).setup().get();
        AppRun.await(() -> "李四".equals(AppRun.text(card, R.id.name)));
        assertEquals("110105194912310037", AppRun.text(card, R.id.id_card));
    }

    @Test
    public void cardScreenKeepsTheUsersBankAndAsksAgainForAFailedUserInfoOnlyAfterAWhile() throws Exception {
        // Gives the user a bank that the card screen is expected to copy into local prefs when it
        // loads user info.
        user.data.fluentPut("bank_card_name", "工商银行").fluentPut("bank_card_logo", "icbc");
        // routes is private. Reflection fetches the registered userInfo handler by its path, the
        // URL without Constant.HOST, so the wrapper below can count calls and still answer as
        // before.
        Field field = BackendServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        BackendServer.Handler info = ((Map<String, BackendServer.Handler>) field.get(server)).get(Constant.userInfo.substring(Constant.HOST.length()));
        AtomicInteger asked = new AtomicInteger();
        // The replacement stays for the rest of the class, since server is shared. It only counts
        // and delegates, so later tests get the same answers.
        server.route(Constant.userInfo, req -> {
            asked.incrementAndGet();
            return info.handle(req);
        });
        BondCardActivity card = Robolectric.buildActivity(BondCardActivity.class).setup().get();
        AppRun.await(() -> "工商银行".equals(CUtils.getBankName(card)));
        assertEquals("icbc", CUtils.getBankLogo(card));

        // With a token the backend rejects, the next screen's userInfo request fails.
        CUtils.setValueToXML(card, "access_token", "expired");
        asked.set(0);
        Robolectric.buildActivity(BondCardActivity.class).setup();
        AppRun.await(() -> asked.get() >= 1);
        AppRun.settle();
        // A real-time pause after settling gives any immediate retry a chance to arrive; the count
        // must still be 1.
        Thread.sleep(300);
        assertEquals(1, asked.get());
        // Advancing the looper 3 s lets a delayed retry run, which makes the second request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppRun.await(() -> asked.get() == 2);
    }

    /** Sends the authorisation page's form, as the page does in the web view. */
    private static void submitPage(String url, String password) throws Exception {
        // Takes the ticket from the page URL's query and sends it back with the password, so the
        // backend ties the form to the page it issued.
        FormBody form = new FormBody.Builder().add("ticket", Uri.parse(url).getQueryParameter("ticket")).add("password", password).build();
        // close releases the response. Its result is not read here; tests check the labels
        // instead.
        new OkHttpClient().newCall(new Request.Builder().url(url).post(form).build()).execute().close();
    }

    @Test
    public void operatorPageAndCreditScoreMarkTheirSteps() throws Exception {
        user.data.put("is_id_card_auth", 2);
        open();
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish1)));
        tab.findViewById(R.id.operator_cer).performClick();
        submitPage(started(main, CommonH5Activity.class).getStringExtra("url"), "123456");
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish2)));
        tab.findViewById(R.id.zhimafen_certifica).performClick();
        Intent page = started(main, CommonH5Activity.class);
        assertEquals("信用认证", page.getStringExtra("title"));
        // The score page wants the phone's last four digits: for 13900000001, substring(7) gives
        // "0001".
        submitPage(page.getStringExtra("url"), user.phone.substring(7));
        AppRun.await(() -> "认证中".equals(text(R.id.unfinish3)));
        // After the form the label shows only in-progress. The second click on the score row is
        // what turns it to done, and it then opens the card screen with tag2 "10".
        tab.findViewById(R.id.zhimafen_certifica).performClick();
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish3)));
        // the score leads on to the bank card
        assertEquals("10", started(main, BondCardActivity.class).getStringExtra("tag2"));
    }

    @Test
    public void bankCardChecksTheNumberThenBindsWithTheSmsCode() throws Exception {
        user.data.put("is_id_card_auth", 2);
        user.data.put("user_name", "张三");
        // Extras as the score step gives this screen when it starts it; tag2 "10" matches the
        // value checked in the operator test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BondCardActivity.class).putExtra("tag", "1").putExtra("tag2", "10");
        BondCardActivity card = Robolectric.buildActivity(BondCardActivity.class, intent).setup().get();
        AppRun.await(() -> "张三".equals(AppRun.text(card, R.id.name)));
        // With no bank chosen, confirming is refused first.
        card.findViewById(R.id.sure).performClick();
        awaitToast("请先选择开户行");
        // the bank picked by hand, a card number with a wrong checksum
        card.findViewById(R.id.choice_card).performClick();
        // The bank list is started for a result. The test builds the list from the caught intent,
        // clicks its first row and hands the row's result back to the card screen.
        ShadowActivity.IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
        ChoiceCardActivity choice = Robolectric.buildActivity(ChoiceCardActivity.class, pick.intent).setup().get();
        shadowOf((ListView) choice.findViewById(R.id.listView)).performItemClick(0);
        shadowOf(card).receiveResult(pick.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        card.findViewById(R.id.sure).performClick();
        awaitToast("请先输入银行卡号");
        ((TextView) card.findViewById(R.id.edit_card)).setText("6222021234567890");
        // This number fails the screen's card-number check, so sending the code is refused with a
        // toast.
        card.findViewById(R.id.send_code).performClick();
        awaitToast("银行卡号有误,请核对");
        // a right number: the lookup names its bank, the SMS code binds it
        ((TextView) card.findViewById(R.id.choice_card)).setText("");
        ((TextView) card.findViewById(R.id.edit_card)).setText("6222021234567894");
        AppRun.await(() -> "工商银行".equals(AppRun.text(card, R.id.choice_card)));
        card.findViewById(R.id.send_code).performClick();
        CertApi cert = server.module(CertApi.class);
        // CertApi records each SMS by phone number, and the code is taken as the first run of six
        // digits in the message.
        AppRun.await(() -> cert.sms.containsKey(user.phone));
        Matcher code = Pattern.compile("\\d{6}").matcher(cert.sms.get(user.phone));
        assertTrue(code.find());
        ((TextView) card.findViewById(R.id.edit_code)).setText(code.group());
        // Registered only around the confirm, so events holds only what the bind posts.
        EventBus.getDefault().register(this);
        try {
            card.findViewById(R.id.sure).performClick();
            AppRun.await(card::isFinishing);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Exactly one event, telling the listener to go on to contacts.
        assertEquals("[gocontacts]", events.toString());
        assertEquals(Boolean.TRUE, user.data.get("is_bind_bank_card"));
    }

    /** The phone's contacts: a picked row by its id, or all of them. */
    public static class PhoneBook extends ContentProvider {
        /**
         * A row's index doubles as its id, so a URI ending in /0 picks the first row. The first
         * number contains spaces, which the contacts test expects to be gone in what is sent.
         */
        static final String[][] ROWS = {{"李四", "139 1111 2222"}, {"王五", "13933334444"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are the projection asked for, but each row has two values. A
            // query must therefore name exactly two columns, because MatrixCursor.addRow rejects a
            // row of another length. Values come back as name then number, whatever the columns
            // are called.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < ROWS.length; i++) {
                // The whole-table URI returns every row. The || keeps parseId from running on it,
                // since its last segment is not a number. An id of 2 or more gives an empty
                // cursor.
                if (uri.equals(Phone.CONTENT_URI) || ContentUris.parseId(uri) == i) {
                    cursor.addRow(ROWS[i]);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void pickContact(ChoseContactsActivity activity, int button, int row) {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is never shown. The result comes straight back as RESULT_OK with the row's
        // URI, as a contacts picker would return it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, row)));
    }

    @Test
    public void grantingContactsAfterTheTabAsksOpensThePicker() throws Exception {
        user.data.put("is_id_card_auth", 2);
        open();
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish1)));
        tab.findViewById(R.id.rv_contact).performClick();
        // The click asks for READ_CONTACTS first, and the request is recorded on main, the
        // activity hosting the tab.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, ask.requestedPermissions[0]);
        // Granting in the shadow application comes before handing over the result, so a permission
        // check made while handling it sees the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        started(main, ChoseContactsActivity.class);
    }

    @Test
    public void twoContactsFromThePhoneAreSentAndTheTabHearsIt() throws Exception {
        // Registers PhoneBook under the contacts authority, so the screen's queries reach it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ChoseContactsActivity contacts = Robolectric.buildActivity(ChoseContactsActivity.class).setup().get();
        pickContact(contacts, R.id.pick_first, 0);
        pickContact(contacts, R.id.pick_second, 1);
        ((Spinner) contacts.findViewById(R.id.first_relation)).setSelection(1);
        EventBus.getDefault().register(this);
        try {
            String token = (String) CUtils.getValueForXML(contacts, SharedAppXml.Type.TOKEN);
            // An expired token makes the first submit fail and post "error". The saved token is
            // then written back under the same key before the second submit.
            CUtils.setValueToXML(contacts, "access_token", "expired");
            contacts.findViewById(R.id.btn_ok).performClick();
            AppRun.await(() -> events.contains("error"));
            CUtils.setValueToXML(contacts, "access_token", token);
            contacts.findViewById(R.id.btn_ok).performClick();
            AppRun.await(contacts::isFinishing);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("[error, update]", events.toString());
        // Name, relation and the number with its spaces removed, as the backend stored them.
        assertEquals("李四 父母 13911112222", user.data.getString("first_contact") + " "
                + user.data.getString("first_relation") + " " + user.data.getString("first_mobile"));
        // Sending contacts is expected to mark the basic step done (2).
        assertEquals(2, user.data.getIntValue("is_basic_auth"));
    }

    @Test
    public void theLastStepDoneShowsCertifiedOnTheMeTab() throws Exception {
        // Every step but identity is done and a card is bound, so the face check completes the
        // last step.
        for (String key : new String[]{"is_operator_auth", "is_zhima_auth", "is_basic_auth"}) {
            user.data.put(key, 2);
        }
        user.data.fluentPut("is_bind_bank_card", true).fluentPut("bank_card_last_four_number", "7894");
        open();
        tab.findViewById(R.id.authentication).performClick();
        faceCheck("王五", "110105194912310053");
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish1)));
        // Tab 2 holds R.id.auth, which must switch to its certified text once all steps are done.
        main.tabHost.setCurrentTab(2);
        AppRun.await(() -> "已认证".equals(AppRun.text(main, R.id.auth)));
    }

    @Test
    public void everyStepDoneAppliesForTheLoan() throws Exception {
        for (String key : new String[]{"is_id_card_auth", "is_operator_auth", "is_zhima_auth", "is_basic_auth"}) {
            user.data.put(key, 2);
        }
        user.data.put("is_bind_bank_card", true);
        // An empty apply record for the loan request to fill; loan_money "1000" is expected to be
        // written into it.
        user.data.put("apply", new com.alibaba.fastjson.JSONObject());
        open();
        AppRun.await(() -> tab.findViewById(R.id.publish).isEnabled());
        tab.findViewById(R.id.publish).performClick();
        started(main, ConfirmLoanActivity.class);
        assertEquals("1000", user.data.getJSONObject("apply").getString("loan_money"));
    }

    @Test
    public void olderScreenTakesBasicInfoPollsAndSendsToReview() throws Exception {
        user.data.put("is_id_card_auth", 2);
        // Amount and days go into prefs before the screens that read them are built.
        CUtils.setValueToXML(RuntimeEnvironment.getApplication(), "money", "1000");
        CUtils.setValueToXML(RuntimeEnvironment.getApplication(), "loan_days", "7");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // nothing hosts this screen: the host shows it as its page, and the shared push client
        // enters as the user, as the tab host and the home tab do for the tabs
        CertificationFragment old = new CertificationFragment();
        host.putChildFragments(Collections.singletonList(old));
        host.setCurrentFragmentShownIndex(0);
        // Uses org.json here, while the backend records use the fastjson class written out in
        // full. The callback ignores the answer.
        MyApplication.client.request("connector.entryHandler.enter", new JSONObject().put("username", user.id), msg -> { });
        // commitNow adds the fragment synchronously, so its view exists for the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, old).commitNow();
        tab = old.getView();
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish1)));
        tab.findViewById(R.id.base_info).performClick();
        BasicCertificationAct1 form = Robolectric.buildActivity(BasicCertificationAct1.class, started(host, BasicCertificationAct1.class)).setup().get();
        // Field names double as view id names. getIdentifier looks each one up in the app's
        // package; a missing id yields 0, then a null view and a NullPointerException on setText.
        String[][] fields = {{"true_name", "张三"}, {"id_card", "11010519491231002X"}, {"address", "北京市朝阳区"},
                {"first_contact", "李四"}, {"first_mobile", "13911112222"}, {"second_contact", "王五"}, {"second_mobile", "13933334444"}};
        for (String[] field : fields) {
            ((TextView) form.findViewById(form.getResources().getIdentifier(field[0], "id", form.getPackageName()))).setText(field[1]);
        }
        ((Spinner) form.findViewById(R.id.second_relation)).setSelection(5);
        form.findViewById(R.id.publish).performClick();
        AppRun.await(form::isFinishing);
        assertEquals("北京市朝阳区 朋友", user.data.getString("address") + " " + user.data.getString("second_relation"));
        // On this screen the second label follows basic info, and the operator step is shown on
        // unfinish4.
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish2)));
        // score done, operator still in progress: the screen polls the state after 15 s
        user.data.put("is_zhima_auth", 2);
        user.data.put("is_operator_auth", 1);
        user.data.put("apply", new com.alibaba.fastjson.JSONObject());
        // A pushed "onChat" of type "2" makes the screen refresh its state. With the operator flag
        // at 1, the fourth label turns to in-progress.
        server.push(user.id, "onChat", new com.alibaba.fastjson.JSONObject().fluentPut("type", "2"));
        AppRun.await(() -> "认证中".equals(text(R.id.unfinish4)));
        user.data.put("is_operator_auth", 2);
        // Advancing 15 s runs the screen's poll, which finds the operator step done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish4)));
        tab.findViewById(R.id.publish).performClick();
        ReviewCompleteActivity done = Robolectric.buildActivity(ReviewCompleteActivity.class, started(host, ReviewCompleteActivity.class)).setup().get();
        assertEquals("审核中", AppRun.text(done, R.id.review_status));
        assertEquals(View.VISIBLE, done.findViewById(R.id.bind_card).getVisibility());
    }

    @Test
    public void olderScreenPollsAgainWhenShownAgain() throws Exception {
        for (String key : new String[]{"is_id_card_auth", "is_basic_auth", "is_zhima_auth"}) {
            user.data.put(key, 2);
        }
        user.data.put("is_operator_auth", 1);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CertificationFragment old = new CertificationFragment();
        host.putChildFragments(Collections.singletonList(old));
        host.setCurrentFragmentShownIndex(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, old).commitNow();
        tab = old.getView();
        AppRun.await(() -> "认证中".equals(text(R.id.unfinish4)));
        // Hiding and showing again should restart the poll. The backend changes only after the
        // state asked for on showing has been answered, so only the 15 s poll can bring the new
        // value.
        old.onFragmentVisible(false);
        old.onFragmentVisible(true);
        AppRun.answered(Constant.authDetail);
        user.data.put("is_operator_auth", 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish4)));
    }

    @Test
    public void tabViewMadeAgainStillHearsEventsAndAStateAnsweredAfterTheTabIsGoneIsDropped() throws Exception {
        user.data.put("is_operator_auth", 1);
        open();
        AppRun.await(() -> "认证中".equals(text(R.id.unfinish2)));
        FragmentManager tabs = main.getSupportFragmentManager();
        Fragment cert = tabs.findFragmentByTag("TAB_CERTIFICATE");
        // Detaching and attaching destroys and rebuilds the view, so tab is reassigned. The
        // event's effect is asserted right after post, so the rebuilt view must be updated before
        // post returns.
        tabs.beginTransaction().detach(cert).commitNow();
        tabs.beginTransaction().attach(cert).commitNow();
        tab = cert.getView();
        EventBus.getDefault().post(new EventMessage("update"));
        assertEquals("已完成", text(R.id.unfinish5));
        // the state the tab asked for on showing again answers after the tab is gone
        tabs.beginTransaction().remove(cert).commitNow();
        AppRun.answered(Constant.authDetail);
    }

    /** A PNG whose pixels carry the card's text, as the OCR stand-in reads it. */
    private static Uri card(String text) throws Exception {
        // UTF-8 bytes plus a NUL end marker are packed three to a pixel into a one-row image: byte
        // i goes into pixel i/3, in red, green, then blue.
        byte[] bytes = (text + "\0").getBytes(StandardCharsets.UTF_8);
        // One pixel more than the whole pixels: 6 or 7 bytes both give 3 pixels, so the last pixel
        // is partly or wholly zero.
        BufferedImage image = new BufferedImage(bytes.length / 3 + 1, 1, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < bytes.length; i++) {
            // 16 - 8*(i%3) gives shifts 16, 8 and 0. The 0xFF mask keeps bytes above 127, common
            // in UTF-8 Chinese text, from sign-extending over the other channels.
            image.setRGB(i / 3, 0, image.getRGB(i / 3, 0) | (bytes[i] & 0xFF) << (16 - 8 * (i % 3)));
        }
        File file = File.createTempFile("card", ".png");
        // PNG is lossless, so the channel values read back are exactly the bytes written.
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** Picks the card's photo from the album, or takes it: the test plays the camera, writing the
     * photo where the camera's intent says. */
    private static void pickImage(RealVerifiedActivity activity, Uri image, boolean camera) throws Exception {
        activity.findViewById(R.id.card_lyt).performClick();
        // In the dialog, action_item0 is the camera and action_item1 is the album.
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.action_item0 : R.id.action_item1).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        if (camera) {
            // The camera intent names the file the photo must be at. The test copies the card
            // image there and answers with no data, as a camera that writes to EXTRA_OUTPUT does.
            Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.copy(Paths.get(image.getPath()), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(image));
    }

    @Test
    public void idCardIsReadFromItsPhotosTakenOrPickedAndSent() throws Exception {
        // Camera and storage are granted first, so the screen goes straight to the photo dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the photo taken is read back only with the device's storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RealVerifiedActivity real = Robolectric.buildActivity(RealVerifiedActivity.class).setup().get();
        // The first photo, taken with the camera, carries the front's fields. The second, from the
        // album, carries the issuing authority and validity dates.
        pickImage(real, card("name=张三\nsex=男\nnation=汉\nbirth=1949-12-31\naddress=北京市朝阳区\nid=11010519491231002X"), true);
        AppRun.await(() -> "11010519491231002X".equals(AppRun.text(real, R.id.card_id)));
        assertEquals("张三", AppRun.text(real, R.id.name));
        // publish is pressed once after each side is read; the second press sends the card.
        real.findViewById(R.id.publish).performClick();
        pickImage(real, card("authority=北京市公安局朝阳分局\nvalid_date=2010.01.01-2030.01.01"), false);
        AppRun.await(() -> "北京市公安局朝阳分局".equals(AppRun.text(real, R.id.issuing_authority)));
        real.findViewById(R.id.publish).performClick();
        awaitToast("实名认证成功");
        started(real, BasicCertificationAct1.class);
        assertEquals(2, user.data.getIntValue("is_id_card_auth"));
        RealVerifiedSuccessActivity done = Robolectric.buildActivity(RealVerifiedSuccessActivity.class).setup().get();
        assertEquals("身份认证", AppRun.text(done, R.id.title));
    }

    @Test
    public void anOcrServiceThatFailsEndsTheWaitWithAMessage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every OCR request now throws in the backend. The screen must close its waiting dialog
        // and show the failure toast.
        server.route(Constant.HOST + "youtu/ocrapi/idcardocr", req -> {
            throw new IllegalStateException("down");
        });
        try {
            RealVerifiedActivity real = Robolectric.buildActivity(RealVerifiedActivity.class).setup().get();
            pickImage(real, card("name=张三"), false);
            awaitToast("识别失败，请重试");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Re-registering CertApi puts its routes back on the shared server for later tests.
            server.module(CertApi.class).register(server);
        }
    }

    @Test
    public void alipayShowsTheQrAndWantsTheAgreement() throws Exception {
        AlipayAuthorizedActivity alipay = Robolectric.buildActivity(AlipayAuthorizedActivity.class).setup().get();
        // The QR appears once the backend has made it, and the backend also keeps it under
        // alipay_qr.
        AppRun.await(() -> ((ImageView) alipay.findViewById(R.id.qr_code_img)).getDrawable() != null);
        assertNotNull(user.data.getJSONObject("alipay_qr"));
        alipay.findViewById(R.id.authorized_btn).performClick();
        // Authorising without ticking the agreement is refused.
        awaitToast("请先勾选并阅读服务授权协议");
        alipay.findViewById(R.id.checkBox).performClick();
        alipay.findViewById(R.id.authorized_btn).performClick();
        // Once the agreement is ticked, the click starts an intent whose data is an alipayqr link.
        Uri link = shadowOf(alipay).getNextStartedActivity().getData();
        assertEquals("alipayqr", link.getScheme());
        // the QR link arrives whole, its own parameters included
        assertNotNull(Uri.parse(link.getQueryParameter("qrcode")).getQueryParameter("securityId"));
    }
}
