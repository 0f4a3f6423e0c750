package com.design.ridemicrocredit4.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.design.ridemicrocredit4.AppRun;
import com.design.ridemicrocredit4.MainActivity;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.MyApplication;
import com.design.ridemicrocredit4.activity.BaseActivity;
import com.design.ridemicrocredit4.activity.BasicCertificationAct1;
import com.design.ridemicrocredit4.activity.BondCardActivity;
import com.design.ridemicrocredit4.activity.CommonH5Activity;
import com.design.ridemicrocredit4.activity.ConfirmLoanActivity;
import com.design.ridemicrocredit4.activity.ReviewCompleteActivity;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.SharedAppXml;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    private static BackendServer server;
    private static final AtomicInteger phones = new AtomicInteger();
    private BackendServer.User user;
    private MainActivity main;
    private View tab;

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
        user = AppRun.login(RuntimeEnvironment.getApplication(), server, "1390000" + String.format("%04d", phones.incrementAndGet()));
    }

    private void open() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home tab enters the push service first, as it does before a user turns to this tab
        AppRun.await(() -> "1".equals(CUtils.getValueForXML(main, SharedAppXml.Type.isconnect)));
        main.tabHost.setCurrentTab(1);
        tab = main.getSupportFragmentManager().findFragmentByTag("TAB_CERTIFICATE").getView();
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void stepsShowTheirStateAndLaterStepsWaitForIdentity() throws Exception {
        user.data.put("is_zhima_auth", 1);
        user.data.put("is_operator_auth", 2);
        open();
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish2)));
        assertEquals("未完成", text(R.id.unfinish1));
        assertEquals("认证中", text(R.id.unfinish3));
        for (int id : new int[]{R.id.operator_cer, R.id.zhimafen_certifica, R.id.bindcard_cer, R.id.rv_contact}) {
            ShadowToast.reset();
            tab.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("请先进行身份认证", toast());
        }
    }

    /** The next screen of that class the activity opens (waiting for it; others are passed). */
    private static Intent started(Activity activity, Class<?> screen) throws Exception {
        while (true) {
            AppRun.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
    }

    @Test
    public void identityPassesTheFaceCheckThenOpensTheOperatorStep() throws Exception {
        open();
        tab.findViewById(R.id.authentication).performClick();
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish1)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("运营商认证", started(main, CommonH5Activity.class).getStringExtra("title"));
    }

    /** Sends the authorisation page's form, as the page does in the web view. */
    private static void submitPage(String url, String password) throws Exception {
        FormBody form = new FormBody.Builder().add("ticket", Uri.parse(url).getQueryParameter("ticket")).add("password", password).build();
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
        submitPage(page.getStringExtra("url"), user.phone.substring(7));
        AppRun.await(() -> "认证中".equals(text(R.id.unfinish3)));
        tab.findViewById(R.id.zhimafen_certifica).performClick();
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish3)));
        // the score leads on to the bank card
        assertEquals("10", started(main, BondCardActivity.class).getStringExtra("tag2"));
    }

    @Test
    public void everyStepDoneAppliesForTheLoan() throws Exception {
        for (String key : new String[]{"is_id_card_auth", "is_operator_auth", "is_zhima_auth", "is_basic_auth"}) {
            user.data.put(key, 2);
        }
        user.data.put("is_bind_bank_card", true);
        user.data.put("is_have_wait_check", true);
        open();
        AppRun.await(() -> tab.findViewById(R.id.publish).isEnabled());
        tab.findViewById(R.id.publish).performClick();
        started(main, ConfirmLoanActivity.class);
        assertEquals("1000", user.data.getJSONObject("apply").getString("loan_money"));
    }

    @Test
    public void olderScreenTakesBasicInfoPollsAndSendsToReview() throws Exception {
        user.data.put("is_id_card_auth", 2);
        CUtils.setValueToXML(RuntimeEnvironment.getApplication(), "money", "1000");
        CUtils.setValueToXML(RuntimeEnvironment.getApplication(), "loan_days", "7");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // nothing hosts this screen: the host shows it as its page, and the shared push client
        // enters as the user, as the tab host and the home tab do for the tabs
        CertificationFragment old = new CertificationFragment();
        host.putChildFragments(Collections.singletonList(old));
        host.setCurrentFragmentShownIndex(0);
        MyApplication.client.request("connector.entryHandler.enter", new JSONObject().put("username", user.id), msg -> { });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, old).commitNow();
        tab = old.getView();
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish1)));
        tab.findViewById(R.id.base_info).performClick();
        Intent next = started(host, BasicCertificationAct1.class);
        BasicCertificationAct1 form = Robolectric.buildActivity(BasicCertificationAct1.class, next).setup().get();
        String[][] fields = {{"true_name", "张三"}, {"id_card", "11010519491231002X"}, {"address", "北京市朝阳区"},
                {"first_contact", "李四"}, {"first_mobile", "13911112222"}, {"second_contact", "王五"}, {"second_mobile", "13933334444"}};
        for (String[] field : fields) {
            ((TextView) form.findViewById(form.getResources().getIdentifier(field[0], "id", form.getPackageName()))).setText(field[1]);
        }
        ((Spinner) form.findViewById(R.id.second_relation)).setSelection(5);
        form.findViewById(R.id.publish).performClick();
        AppRun.await(form::isFinishing);
        assertEquals("朋友", user.data.getString("second_relation"));
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish2)));
        // score done, operator still in progress: the screen polls the state after 15 s
        user.data.put("is_zhima_auth", 2);
        user.data.put("is_operator_auth", 1);
        user.data.put("is_have_wait_check", true);
        server.push(user.id, "onChat", new com.alibaba.fastjson.JSONObject().fluentPut("type", "2"));
        AppRun.await(() -> "认证中".equals(text(R.id.unfinish4)));
        user.data.put("is_operator_auth", 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        AppRun.await(() -> "已完成".equals(text(R.id.unfinish4)));
        assertTrue(tab.findViewById(R.id.publish).isEnabled());
        tab.findViewById(R.id.publish).performClick();
        Intent review = started(host, ReviewCompleteActivity.class);
        ReviewCompleteActivity done = Robolectric.buildActivity(ReviewCompleteActivity.class, review).setup().get();
        assertEquals("审核中", ((TextView) done.findViewById(R.id.review_status)).getText().toString());
        assertEquals(View.VISIBLE, done.findViewById(R.id.bind_card).getVisibility());
    }
}
