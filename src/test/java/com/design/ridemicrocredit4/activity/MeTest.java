/*
 * Drives the me tab, loan records, repayment, renewal and help screens under Robolectric against a
 * BackendServer started once for the class. Each test logs in a new user and seeds that user's
 * loans by adding JSON objects to user.loans, which the backend then answers with. server.push
 * sends onChat events through the app's socket client, to check which screens reload on a push and
 * which stay untouched. FyPay and PayTask answer unpaid unless a test switches them to paid, and
 * unpaid resets them after each test so tests can run in any order.
 */
package com.design.ridemicrocredit4.activity;

import static com.design.ridemicrocredit4.AppRun.text;
import static com.design.ridemicrocredit4.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.design.ridemicrocredit4.AppRun;
import com.design.ridemicrocredit4.MainActivity;
import com.design.ridemicrocredit4.MyApplication;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.CommonToastDialog;
import com.design.ridemicrocredit4.Views.SettingToggleView;
import com.design.ridemicrocredit4.Views.swipeRefresh.PullToRefreshListView;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.SharedAppXml;
import com.design.ridemicrocredit4.vo.LoanRecordLocalBean;
import com.design.ridemicrocredit4.vo.RenewalVO;
import com.fuiou.mobile.FyPay;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import backend.CertApi;

@RunWith(RobolectricTestRunner.class)
public class MeTest {

    private static BackendServer server;
    /**
     * Counter behind each test's phone number, so every test has its own user and loans.
     */
    private static int phones;
    private Context app;
    private BackendServer.User user;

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
        app = RuntimeEnvironment.getApplication();
        user = AppRun.login(app, server, "1390000" + (1000 + phones++));
    }

    /** The pay stand-ins answer unpaid again for whatever runs next. */
    @After
    public void unpaid() {
        FyPay.setAnswerPaid(false);
        PayTask.setAnswerPaid(false);
    }

    /** A loan of the user in the store, as the borrow flow leaves it. */
    private JSONObject loan(int money, String status) {
        // The id and loan_no come from the list size, so the first loan has id 1 and loan_no "JK"
        // plus the user id plus "1". Repayment is money plus 70, due seven days ahead; status "80"
        // gives the unpaid remark and any other status gives the settled one.
        JSONObject loan = new JSONObject(true).fluentPut("id", user.loans.size() + 1)
                .fluentPut("loan_no", "JK" + user.id + (user.loans.size() + 1)).fluentPut("created_at", "2026-01-02 10:00:00")
                .fluentPut("loan_money", money).fluentPut("loan_days", "7").fluentPut("interest", "10.50")
                .fluentPut("repayment_money", money + 70).fluentPut("repayment_day", LocalDate.now().plusDays(7).toString())
                .fluentPut("status", status).fluentPut("status_remark", "80".equals(status) ? "待还款" : "已结清");
        user.loans.add(loan);
        return loan;
    }

    private static <T extends Activity> T start(Class<T> type, Bundle extras) {
        // A null extras becomes an empty bundle, so callers with nothing to pass can give null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras != null ? extras : new Bundle());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean dialogSays(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts, so a dismissed dialog with the same message does not
        // match.
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_message);
        return text != null && text.getText().toString().equals(message);
    }

    private static Intent next(Activity activity) {
        // Does not wait and returns null when nothing was started; tests use that null to show
        // that a click led nowhere.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void profileShowsTheUserWhatTheDueLoansOweAndMyCardAsksForIdentityThenOpensTheCardBindingAfterAPush() throws Exception {
        // Due two days ago, so this loan is two days overdue.
        loan(1000, "80").put("repayment_day", LocalDate.now().minusDays(2).toString());
        loan(2000, "80");
        // Status "100" is settled, so this loan is neither counted nor owed: the count reads 2.
        loan(500, "100");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the isconnect preference to read "1" before changing tabs, so the later push
        // is not sent before it.
        AppRun.await(() -> "1".equals(CUtils.getValueForXML(app, SharedAppXml.Type.isconnect)));
        // Tab 2 is the me tab.
        main.tabHost.setCurrentTab(2);
        AppRun.await(() -> text(main, R.id.counts).equals("2笔"));
        assertEquals("用户名 - " + user.phone, text(main, R.id.tel));
        assertEquals("未认证", text(main, R.id.auth));
        // 1070 with two days overdue (1% a day) and 2070
        assertEquals("3160.00元", text(main, R.id.amountRepaid));
        assertEquals("请绑定您的银行卡", text(main, R.id.please_bond));

        // Drains what opening the main screen started, so next(main) below sees only what the
        // my_card click starts.
        while (next(main) != null) {
            // drop what the main screen started on opening
        }
        main.findViewById(R.id.my_card).performClick();
        assertTrue(dialogSays("您还没有完成身份认证"));
        // Without identity authentication, the click only shows the dialog and starts nothing.
        assertEquals(null, next(main));

        user.data.put("is_id_card_auth", 2);
        // The backend now reports authentication; the type "1" push makes the app fetch the user
        // again and store is_id_card_auth as 2.
        server.push(user.id, "onChat", new JSONObject().fluentPut("type", "1"));
        AppRun.await(() -> CUtils.getIs_id_card_auth(app) == 2);
        main.findViewById(R.id.my_card).performClick();
        Intent bind = next(main);
        assertEquals(BondCardActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("1", bind.getStringExtra("tag"));
    }

    @Test
    public void afterBackTwiceAndAnotherStartAPushStillUpdatesTheMeTab() throws Exception {
        // The first main screen is finished with two back presses and then destroyed. A second
        // instance must still get pushes, so its listener cannot stay bound to the dead screen.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.await(() -> "1".equals(CUtils.getValueForXML(app, SharedAppXml.Type.isconnect)));
        first.get().onBackPressed();
        first.get().onBackPressed();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.await(() -> "1".equals(CUtils.getValueForXML(app, SharedAppXml.Type.isconnect)));
        main.tabHost.setCurrentTab(2);
        AppRun.await(() -> text(main, R.id.counts).equals("0笔"));
        AppRun.settle();
        loan(1000, "80");
        server.push(user.id, "onChat", new JSONObject().fluentPut("type", "1"));
        AppRun.await(() -> text(main, R.id.counts).equals("1笔"));
        // 1000 plus 70 and not overdue, so no daily charge is added.
        assertEquals("1070.00元", text(main, R.id.amountRepaid));
    }

    @Test
    public void aPushAfterTheMeTabIsGoneIsLeftAlone() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.await(() -> "1".equals(CUtils.getValueForXML(app, SharedAppXml.Type.isconnect)));
        main.tabHost.setCurrentTab(2);
        AppRun.await(() -> text(main, R.id.counts).equals("0笔"));
        Fragment me = main.getSupportFragmentManager().findFragmentByTag("TAB_CENTER");
        // Removes the me tab fragment before the push arrives.
        main.getSupportFragmentManager().beginTransaction().remove(me).commitNow();
        // a listener added after the me tab's hears the push after it
        boolean[] heard = new boolean[1];
        MyApplication.client.on("onChat", event -> heard[0] = true);
        server.push(user.id, "onChat", new JSONObject().fluentPut("type", "1"));
        // A listener added after the removed tab's must still hear the push, so a gone tab's
        // listener must not stop the push from reaching listeners added after it.
        AppRun.await(() -> heard[0]);
    }

    @Test
    public void loanRecordsAddThePageOnPullUpAreCachedAndOpenTheDetail() throws Exception {
        // Twelve settled loans with ids 1 to 12, two more than one page of 10.
        for (int i = 0; i < 12; i++) {
            loan(1000 + i, "100");
        }
        LoanRecordActivity records = start(LoanRecordActivity.class, null);
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.listView)).getRefreshableView();
        AppRun.await(() -> list.getAdapter().getCount() == 10);
        // The first page is cached locally, newest first, so it holds loan 12.
        assertTrue(LitePal.findFirst(LoanRecordLocalBean.class).getData().contains("JK" + user.id + "12"));

        // Pull-up asks for the next page and appends it, which brings the count to 12.
        records.onPullUpToRefresh(null);
        AppRun.await(() -> list.getAdapter().getCount() == 12);
        // The quote after "1" matches loan 1's number only, not 10, 11 or 12, so this shows the
        // cache now holds the second page too.
        assertTrue(LitePal.findFirst(LoanRecordLocalBean.class).getData().contains("JK" + user.id + "1\""));

        // Row 11, the last row, is the oldest loan, id 1.
        shadowOf(list).performItemClick(11);
        Intent detail = next(records);
        assertEquals(LoanRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("loan_id"));
    }

    @Test
    public void loanDetailShowsTheLoanItsContractsRenewalsAndPassesTheLoanIdToRepayment() throws Exception {
        JSONObject loan = loan(1000, "80");
        Bundle extras = new Bundle();
        extras.putString("loan_id", "1");
        extras.putString("loan_no", loan.getString("loan_no"));
        LoanRecordDetailActivity detail = start(LoanRecordDetailActivity.class, extras);
        // Amounts are shown with one decimal place.
        AppRun.await(() -> text(detail, R.id.loan_amount).equals("1000.0元"));
        assertEquals("立即还款", text(detail, R.id.huankuan));
        assertEquals("1070.0元", text(detail, R.id.due));
        assertEquals("否", text(detail, R.id.overdue));

        detail.findViewById(R.id.ht1).performClick();
        // The contract link ends with this loan's number.
        assertTrue(next(detail).getStringExtra("url").endsWith("&loan_no=" + loan.getString("loan_no")));
        detail.findViewById(R.id.renewal_ryt).performClick();
        // For this loan the renewal row starts no screen.
        assertEquals(null, next(detail));
        detail.findViewById(R.id.huankuan).performClick();
        Intent repay = next(detail);
        assertEquals(ExtendActivity.class.getName(), repay.getComponent().getClassName());
        // The id arrives as the string "1" and is passed on to repayment as the int 1, with the
        // amount due of 1000 plus 70.
        assertEquals(1, repay.getIntExtra("loan_id", 0));
        assertEquals("1070.0", repay.getStringExtra("repayment_money"));
    }

    @Test
    public void aPushReloadsTheLoanScreensStillOpenAndNotTheClosedOnes() throws Exception {
        JSONObject loan = loan(1000, "80");
        // Enters the socket connector as this user so pushes reach this client; the answer is
        // ignored.
        MyApplication.client.request("connector.entryHandler.enter", new org.json.JSONObject().put("username", user.id), msg -> { });
        Intent detail = new Intent(app, LoanRecordDetailActivity.class).putExtra("loan_id", "1");
        // Two pairs of list and detail screens: the first pair loads and is destroyed, while the
        // second pair stays open.
        ActivityController<LoanRecordActivity> closedList = Robolectric.buildActivity(LoanRecordActivity.class).setup();
        ActivityController<LoanRecordDetailActivity> closedDetail = Robolectric.buildActivity(LoanRecordDetailActivity.class, detail).setup();
        LoanRecordActivity list = start(LoanRecordActivity.class, null);
        LoanRecordDetailActivity open = Robolectric.buildActivity(LoanRecordDetailActivity.class, detail).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        ListView closedRows = ((PullToRefreshListView) closedList.get().findViewById(R.id.listView)).getRefreshableView();
        AppRun.await(() -> closedRows.getAdapter().getCount() == 1 && text(closedDetail.get(), R.id.loan_amount).equals("1000.0元"));
        closedList.pause().stop().destroy();
        closedDetail.pause().stop().destroy();
        AppRun.settle();
        // Changes the backend loan and adds a second one. After the push, the open screens must
        // show 2 rows and 1500, while the destroyed ones keep 1 row and 1000.
        loan.put("loan_money", 1500);
        loan(2000, "80");
        server.push(user.id, "onChat", new JSONObject().fluentPut("type", "1"));
        AppRun.await(() -> rows.getAdapter().getCount() == 2 && text(open, R.id.loan_amount).equals("1500.0元"));
        AppRun.settle();
        assertEquals(1, closedRows.getAdapter().getCount());
        assertEquals("1000.0元", text(closedDetail.get(), R.id.loan_amount));
    }

    private ExtendActivity extend(boolean alipay) {
        // Loan id 1 is unpaid with 1070 due. The Alipay switch is set both in the backend data and
        // in local preferences, and the card number ends in 7890.
        loan(1000, "80");
        user.data.put("is_show_alipay", alipay);
        CUtils.setValueToXML(app, "is_show_alipay", alipay);
        CUtils.setValueToXML(app, "bank_card_name", "工商银行");
        CUtils.setValueToXML(app, "bank_card_logo", "logo");
        Bundle extras = new Bundle();
        extras.putInt("loan_id", 1);
        extras.putString("repayment_money", "1070.0");
        extras.putString("bankcardnum", "6222021234567890");
        return start(ExtendActivity.class, extras);
    }

    @Test
    public void repaymentByCardShowsTheUnpaidAnswerThenSuccessReturnsToTheMainScreen() throws Exception {
        ExtendActivity pay = extend(false);
        // The tail shown is the last four digits of bankcardnum.
        assertEquals("(尾号7890)", text(pay, R.id.bank_end_num_own));
        // ck2 chooses another card; with no card number entered, paying stops at the toast.
        pay.findViewById(R.id.ck2).performClick();
        pay.findViewById(R.id.btn_ok).performClick();
        AppRun.await(() -> "请先输入银行卡号！".equals(ShadowToast.getTextOfLatestToast()));

        // ck1 chooses the user's own card, and FyPay answers unpaid, so the screen stays open with
        // a toast.
        pay.findViewById(R.id.ck1).performClick();
        pay.findViewById(R.id.btn_ok).performClick();
        AppRun.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        // Now FyPay answers paid. The success dialog's positive button returns to the main screen
        // and finishes this one.
        FyPay.setAnswerPaid(true);
        pay.findViewById(R.id.btn_ok).performClick();
        AppRun.await(() -> dialogSays("还款成功"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals(MainActivity.class.getName(), next(pay).getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anotherCardsBankLookupThatAnswersNoJsonIsPassedOver() throws Exception {
        ExtendActivity pay = extend(false);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Records uncaught exceptions from any thread, so a crash from the non-JSON answer fails
        // the test at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        AtomicInteger lookups = new AtomicInteger();
        // The bank lookup answers HTML instead of JSON.
        server.route(Constant.BANK_CODE, req -> {
            lookups.incrementAndGet();
            return "<html>busy</html>";
        });
        try {
            pay.findViewById(R.id.ck2).performClick();
            ((TextView) pay.findViewById(R.id.et_bank)).setText("6222021234567890");
            // Entering a card number triggers one lookup.
            AppRun.await(() -> lookups.get() == 1);
            // Registering CertApi again restores the real lookup, so the next number gets the bank
            // name.
            server.module(CertApi.class).register(server);
            ((TextView) pay.findViewById(R.id.et_bank)).setText("6222021234567894");
            AppRun.await(() -> "工商银行".equals(text(pay, R.id.tv_bank)));
        } finally {
            // Restores the lookup and the previous handler even when an await fails.
            server.module(CertApi.class).register(server);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void repaymentByAlipayFailsUnpaidAndSucceedsPaid() throws Exception {
        ExtendActivity pay = extend(true);
        // ck3 chooses Alipay, and PayTask answers unpaid by default.
        pay.findViewById(R.id.ck3).performClick();
        pay.findViewById(R.id.btn_ok).performClick();
        AppRun.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        PayTask.setAnswerPaid(true);
        pay.findViewById(R.id.btn_ok).performClick();
        AppRun.await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), next(pay).getComponent().getClassName());
    }

    @Test
    public void renewalMovesTheRepaymentDayAndTheInsuranceLetterShowsTheLoansPolicy() throws Exception {
        JSONObject loan = loan(1000, "80");
        RenewalVO vo = new RenewalVO();
        vo.setRenewal_days(7);
        vo.setRenewal_fees("15.5");
        vo.setRenewal_service_fee("30");
        vo.setShould_repayment_day(LocalDate.now().plusDays(14).toString());
        Bundle extras = new Bundle();
        extras.putSerializable("vo", vo);
        extras.putInt("loan_id", 1);
        extras.putString("bind_bank", "工商银行");
        extras.putString("repayment_money", "1070.0");
        RenewalActivity renewal = start(RenewalActivity.class, extras);
        // The renewal fee of 15.5 plus the service fee of 30 gives 45.50.
        assertEquals("45.50元", text(renewal, R.id.tv_money));
        renewal.findViewById(R.id.btn_ok).performClick();
        // The confirm dialog's sure button sends the renewal, and the screen finishes once the
        // backend answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        AppRun.await(renewal::isFinishing);
        // The backend moves the repayment day to the renewal's day and records the renewal with
        // 15.5 as its poundage fee.
        assertEquals(LocalDate.now().plusDays(14).toString(), loan.getString("repayment_day"));
        assertEquals("15.5", loan.getJSONArray("renewal_data").getJSONObject(0).getString("poundage_fee"));

        InsuranceLetterActivity letter = start(InsuranceLetterActivity.class, null);
        // The letter shows the loan's 7 days and 1000 amount.
        AppRun.await(() -> text(letter, R.id.day_letter).equals("7天"));
        assertEquals("1000元", text(letter, R.id.money_letter));
    }

    @Test
    public void helpCentreOpensItsQuestionsAndContactScreensShowAndCopyTheServiceIds() throws Exception {
        // The help and contact screens read the service ids from these preferences.
        CUtils.setValueToXML(app, "customer_service_wechat", "kefu_wx");
        CUtils.setValueToXML(app, "customer_service_qq", "800800");
        HelpCenterActivity help = start(HelpCenterActivity.class, null);
        assertEquals("kefu_wx", text(help, R.id.kefu));
        help.findViewById(R.id.help5).performClick();
        Intent pro = next(help);
        assertEquals(CommonProActivity.class.getName(), pro.getComponent().getClassName());
        // help5 opens the common questions for catid "5".
        assertEquals("5", pro.getStringExtra("catid"));
        help.findViewById(R.id.help8).performClick();
        // help8 starts the contact screen, which is built here from the started intent.
        ContactCustomerActivity contact = Robolectric.buildActivity(ContactCustomerActivity.class, next(help)).setup().get();
        assertEquals("800800", text(contact, R.id.qq));

        KFCustomerActivity kf = start(KFCustomerActivity.class, null);
        kf.findViewById(R.id.copy).performClick();
        // Copy puts the WeChat id on the clipboard and confirms with a toast.
        assertEquals("kefu_wx", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功", toast());
        // The dialog is built directly; it shows the QQ id, and close dismisses it.
        Dialog kefu = new CommonToastDialog.Builder(kf).create();
        kefu.show();
        assertEquals("800800", ((TextView) kefu.findViewById(R.id.phone)).getText().toString());
        kefu.findViewById(R.id.close).performClick();
        assertFalse(kefu.isShowing());

        MessageSetActivity set = start(MessageSetActivity.class, null);
        assertEquals(app.getString(R.string.message_setting), text(set, R.id.title));
        set.findViewById(R.id.all_toggle).performClick();
        // One click turns the all toggle on.
        assertTrue(((SettingToggleView) set.findViewById(R.id.all_toggle)).getToggle());
        set.findViewById(R.id.back).performClick();
        assertTrue(set.isFinishing());
    }
}
