/*
 * Robolectric tests that drive MainActivity's home tab against one BackendServer shared by the
 * whole class. Each test logs a new user in through open(), seeds that user's server-side data,
 * builds the activity and then polls with AppRun.await until the screen reflects the server state.
 * To move a loan along, tests change server state through HomeApi (review, confirm) or through a
 * raw "onChat" push, and assert on the views that the app refreshes. The helpers next, follow and
 * opened read the intents the app started. borrowAndConfirm and borrowToDue build the in-review
 * and due loan states that later tests start from.
 */
package com.design.ridemicrocredit4.fragment;

import static com.design.ridemicrocredit4.AppRun.text;
import static com.design.ridemicrocredit4.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.AppRun;
import com.design.ridemicrocredit4.MainActivity;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.AutoScrollViewPager;
import com.design.ridemicrocredit4.Views.JiaJian;
import com.design.ridemicrocredit4.activity.BondCardActivity;
import com.design.ridemicrocredit4.activity.CommonH5Activity;
import com.design.ridemicrocredit4.activity.ConfirmLoanActivity;
import com.design.ridemicrocredit4.activity.ExtendActivity;
import com.design.ridemicrocredit4.activity.LoginSmsActivity;
import com.design.ridemicrocredit4.activity.MsgActivity;
import com.design.ridemicrocredit4.activity.WanNianLiActivity;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.SharedAppXml;
import com.design.ridemicrocredit4.vo.BannerLocalBean;
import com.design.ridemicrocredit4.vo.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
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
import java.util.Map;

import backend.AppApi;
import backend.BackendServer;
import backend.HomeApi;
import backend.StartApi;

@RunWith(RobolectricTestRunner.class)
public class LoanHomeFragmentTest {

    /**
     * Started once in startBackend and stopped in stopBackend. Tests change its modules (banners,
     * borrowings, appIsShow), so a test that must not affect later ones restores them in a finally
     * block.
     */
    private static BackendServer server;
    /**
     * Static, so JUnit's new instance for each test does not reset it, and every open() gets a
     * phone number no earlier login used.
     */
    private static int phones;
    /**
     * Set by open(). The tests change user.data and user.loans directly, and the app only sees
     * those changes on its next request or push.
     */
    private BackendServer.User user;
    /**
     * Replaced by borrowAndConfirm with the home screen that the confirmation starts, so helpers
     * such as shown and tap always act on the current one.
     */
    private MainActivity main;
    /**
     * Kept so that AppRun.startMain can reuse this controller when the confirmation reopens the
     * home screen.
     */
    private ActivityController<MainActivity> running;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer().start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** Logs a fresh user in (with data), opens the app and waits for the home tab's state and its
     * push connection. */
    private void open(Object... data) throws InterruptedException {
        // The phone number comes from the counter: the first call logs in "13800001000", the next
        // "13800001001", and so on.
        user = AppRun.login(RuntimeEnvironment.getApplication(), server, "1380000" + (1000 + phones++));
        // data holds flat key/value pairs, such as open("is_vip", true, "vip_amount", "3000"). An
        // odd count throws at data[i + 1]. The pairs are written before the activity is built, so
        // the first home load already sees them.
        for (int i = 0; i < data.length; i += 2) {
            user.data.put((String) data[i], data[i + 1]);
        }
        // setup() takes the activity through create, start and resume, so the home fragment is
        // live and has begun its first requests.
        running = Robolectric.buildActivity(MainActivity.class).setup();
        main = running.get();
        // The wait compares the stored remark_id with this user's id, not just checking that it is
        // set, so it only ends once the app has loaded the account that just logged in.
        AppRun.await(() -> user.id.equals(CUtils.getValueForXML(main, SharedAppXml.Type.remark_id))
                && "1".equals(CUtils.getValueForXML(main, SharedAppXml.Type.isconnect)));
    }

    private boolean shown(int id) {
        // Only the view's own flag is checked. A visible child of a hidden parent still counts,
        // unlike isShown(), which test 232 uses.
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
    }

    /** The timeline's own button (the log rows hold hidden buttons of the same id). */
    private TextView button() {
        ViewGroup panel = main.findViewById(R.id.loan_detail_content);
        // Relies on the layout adding the button last, after the log rows. A change in child order
        // would make this cast or click the wrong view.
        return (TextView) panel.getChildAt(panel.getChildCount() - 1);
    }

    /** The next screen the app opened (system intents such as the permission request skipped). */
    private Intent next() {
        Intent intent;
        do {
            // getNextStartedActivity removes the intent from the queue, so every call to next()
            // consumes it, and a second call returns the intent after it, or null when none is
            // left.
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Checks that intent opens type, and opens it. */
    private static <T extends Activity> T follow(Class<T> type, Intent intent) {
        // Names are compared first, so a wrong screen fails here with both class names shown
        // rather than later inside the new activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void opened(Class<? extends Activity> type) {
        // Consumes the intent. A NullPointerException here means no explicit screen was started at
        // all.
        assertEquals(type.getName(), next().getComponent().getClassName());
    }

    /** Borrows as a VIP through the home tab and confirms it; the loan is in review. */
    private void borrowAndConfirm() throws InterruptedException {
        // VIP with no vip_amount, so the picker keeps its default of 2000 for 14 days, as the
        // checks on the confirm screen below expect.
        open("is_vip", true);
        tap(R.id.btn_old_ok2);
        Intent[] opened = new Intent[1];
        // The one-slot array lets the lambda keep the intent it found. Short-circuiting stops
        // later polls from calling next() again and consuming the following intents.
        AppRun.await(() -> opened[0] != null || (opened[0] = next()) != null);
        ConfirmLoanActivity confirm = follow(ConfirmLoanActivity.class, opened[0]);
        AppRun.await(() -> text(confirm, R.id.tv_money).equals("2000元"));
        assertEquals("14天", text(confirm, R.id.tv_days));
        // 74.67 is the fee for 2000 over 14 days, the same figure the home picker shows in
        // vipPickerAsksFeesOnEachChange.
        assertEquals("74.67元", text(confirm, R.id.tv_fee));
        confirm.findViewById(R.id.btn_ok).performClick();
        AppRun.await(confirm::isFinishing);
        assertEquals("申请已提交,请等待审核", toast());
        // the home screen the confirmation opens: a later push alone updates it
        main = AppRun.startMain(running, next());
        AppRun.await(() -> shown(R.id.loan_detail_content));
        AppRun.settle();
    }

    /** Borrows, gets it approved and paid out to card 6789: the home tab shows the due loan. */
    private JSONObject borrowToDue() throws InterruptedException {
        borrowAndConfirm();
        // Both card fields are set before approval, so the refresh after review already shows
        // "立即拿钱". Without them it shows "立即绑卡", as
        // confirmedBorrowIsALoanInReviewAndPushesRefreshTheTimeline shows.
        user.data.put("is_bind_bank_card", true);
        user.data.put("bank_card_last_four_number", "6789");
        server.module(HomeApi.class).review(user, true);
        AppRun.await(() -> button().getText().toString().equals("立即拿钱"));
        AppRun.settle();
        // Amount and days go as strings and match the application made in borrowAndConfirm:
        // "2000", "14".
        server.module(HomeApi.class).confirm(user, "2000", "14");
        AppRun.await(() -> shown(R.id.repayment_home_layout));
        // Returns the server's own loan object, which moveDay changes in place.
        return user.loans.get(0);
    }

    /** Moves the loan's repayment day days from today and pushes the change. */
    private void moveDay(JSONObject loan, int days) throws InterruptedException {
        AppRun.settle();
        // An ISO date (yyyy-MM-dd), counted from the real clock. A negative value makes the loan
        // overdue: -2 shows "您已逾期" and 2天.
        loan.put("repayment_day", LocalDate.now().plusDays(days).toString());
        // Only this push makes the app ask again, so the changed date is not seen before it.
        server.push(user.id, "onChat", new JSONObject().fluentPut("type", "1"));
    }

    @Test
    public void newUserOfferAndBorrowGoesToCertification() throws InterruptedException {
        open();
        // A new user gets the fixed offer 1000 for 7 days, 70 interest, 1070 due, i.e. 1000 + 70.
        assertEquals("¥1,000.00", text(main, R.id.sxh_loan_money));
        assertEquals("7天", text(main, R.id.sxh_loan_time));
        assertEquals("¥70.00", text(main, R.id.interest));
        assertEquals("¥1,070.00", text(main, R.id.should));
        tap(R.id.interest);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no loan yet, the question-mark tap has no details to show and gives only a failure
        // toast.
        tap(R.id.wenhao);
        assertEquals("借款信息获取失败，请稍候再尝试", toast());
        // The tap switches to tab 1 and stores the application on the server. The amounts are sent
        // without decimals: "1000" and "1070".
        tap(R.id.loan2);
        AppRun.await(() -> main.tabHost.getCurrentTab() == 1);
        assertEquals("1000", user.data.getJSONObject("apply").getString("loan_money"));
        assertEquals("1070", user.data.getJSONObject("apply").getString("repayment_money"));
    }

    @Test
    public void loggedOutBorrowOpensLogin() throws InterruptedException {
        // No open(), so no user is logged in and the borrow button must send the user to login
        // instead.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.await(() -> shown(R.id.loan_start_content2));
        tap(R.id.loan2);
        opened(LoginSmsActivity.class);
    }

    @Test
    public void vipPickerAsksFeesOnEachChange() throws InterruptedException {
        // The limit is 3000 and the picker starts at 2000: ¥2,074.67 is 2000 + 74.67.
        open("is_vip", true, "vip_amount", "3000");
        assertEquals("14天", text(main, R.id.old_loan_time));
        // Waits because the fee comes from a server request, not from the initial layout.
        AppRun.await(() -> text(main, R.id.old_should).equals("¥2,074.67"));
        assertEquals("¥74.67", text(main, R.id.old_interest));
        JiaJian picker = main.findViewById(R.id.sxh_old_coin);
        // The third child steps the amount up once. 2,593.33 - 93.33 = 2500, so one step is 500,
        // and each change asks the server again for the fee.
        picker.getChildAt(2).performClick();
        AppRun.await(() -> text(main, R.id.old_should).equals("¥2,593.33"));
        assertEquals("¥93.33", text(main, R.id.old_interest));
    }

    @Test
    public void vipAmountChecks() throws InterruptedException {
        // The limit is 2300, so one step up from 2000 to 2500 goes over it.
        open("is_vip", true, "vip_amount", "2300");
        JiaJian picker = main.findViewById(R.id.sxh_old_coin);
        picker.getChildAt(2).performClick();
        tap(R.id.btn_old_ok2);
        // No toast exists yet, so any toast ends the wait. The later waits match the text because
        // the previous toast stays the latest one.
        AppRun.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您最多只能借2300元哦！", toast());
        // setNumber bypasses the buttons. 900 is below the minimum and 1050 is not a multiple of
        // 100; each is rejected by its own rule.
        picker.setNumber(900);
        tap(R.id.btn_old_ok2);
        AppRun.await(() -> toast().equals("最少1000起借！"));
        picker.setNumber(1050);
        tap(R.id.btn_old_ok2);
        AppRun.await(() -> toast().equals("请输入100的倍数"));
        // None of the three rejected amounts reached the server or opened a screen.
        assertNull(user.data.get("apply"));
        assertNull(next());
    }

    @Test
    public void confirmedBorrowIsALoanInReviewAndPushesRefreshTheTimeline() throws InterruptedException {
        borrowAndConfirm();
        // "10" is the server's status for a loan in review.
        assertEquals("10", user.loans.get(0).getString("status"));
        AppRun.await(() -> shown(R.id.loan_detail_content));
        // The timeline has two rows at this stage, matching the two entries in the message centre.
        assertEquals(2, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());
        tap(R.id.btn_message);
        ListView messages = follow(MsgActivity.class, next()).findViewById(R.id.listView);
        AppRun.await(() -> messages.getAdapter().getCount() == 2);
        assertEquals("审核中", ((Map<?, ?>) messages.getAdapter().getItem(1)).get("title"));
        server.module(HomeApi.class).review(user, true);
        // isShown also checks the parents, so the button must really be on screen, not just have
        // its text set.
        AppRun.await(() -> button().getText().toString().equals("立即绑卡") && button().isShown());
        button().performClick();
        opened(BondCardActivity.class);
        AppRun.settle();
        // The card is bound only on the server, and the raw push is what makes the app fetch it
        // and change the button.
        user.data.put("is_bind_bank_card", true);
        server.push(user.id, "onChat", new JSONObject().fluentPut("type", "1"));
        AppRun.await(() -> button().getText().toString().equals("立即拿钱"));
        button().performClick();
        opened(ConfirmLoanActivity.class);
    }

    @Test
    public void repaymentDuePanelExtendAndFees() throws InterruptedException {
        JSONObject loan = borrowToDue();
        assertEquals("距离您的还款日还有", text(main, R.id.repay_title));
        // 14天 because repayment falls 14 days after today for a loan just paid out.
        assertEquals("14天", text(main, R.id.repay_days));
        // The repayment panel formats without a thousands separator, unlike the picker's
        // ¥2,074.67.
        assertEquals("¥2074.67", text(main, R.id.yinghuan));
        tap(R.id.repay_immediately);
        Intent extend = next();
        assertEquals(ExtendActivity.class.getName(), extend.getComponent().getClassName());
        // The extend screen gets the loan's id and the card's last four digits set in borrowToDue.
        assertEquals(loan.getIntValue("id"), extend.getIntExtra("loan_id", 0));
        assertEquals("6789", extend.getStringExtra("bankcardnum"));
        tap(R.id.wenhao);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        moveDay(loan, -2);
        AppRun.await(() -> text(main, R.id.repay_title).equals("您已逾期"));
        assertEquals("2天", text(main, R.id.repay_days));
        // Two days overdue add 40 over the ¥2074.67 due, i.e. 20 a day.
        assertEquals("¥2114.67", text(main, R.id.yinghuan));
        // A due date of today replaces the day count with the hk_today view.
        moveDay(loan, 0);
        AppRun.await(() -> shown(R.id.hk_today));
    }

    @Test
    public void dueTodayThenMovedOnShowsTheDaysLeftAgain() throws InterruptedException {
        JSONObject loan = borrowToDue();
        moveDay(loan, 0);
        AppRun.await(() -> shown(R.id.hk_today));
        moveDay(loan, 7);
        AppRun.await(() -> text(main, R.id.repay_days).equals("7天"));
        // Both checks are needed: moving the date past today must show the day count again and
        // also hide the hk_today view.
        assertTrue(shown(R.id.repay_days));
        assertFalse(shown(R.id.hk_today));
    }

    @Test
    public void refusedLoanNoticeInTheMessageCentre() throws InterruptedException {
        borrowAndConfirm();
        // A refusal returns the home tab to the VIP offer panel.
        server.module(HomeApi.class).review(user, false);
        AppRun.await(() -> shown(R.id.old_user_layout2));
        tap(R.id.btn_message);
        ListView messages = follow(MsgActivity.class, next()).findViewById(R.id.listView);
        // The adapter is set only after the list loads, hence the null check. A refusal adds a
        // third message on top of the two seen in review.
        AppRun.await(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 3);
        assertEquals("很遗憾,您的借款申请未通过审核", ((Map<?, ?>) messages.getAdapter().getItem(2)).get("remark"));
    }

    @Test
    public void bannersShownCachedAndOpenTheirLink() throws InterruptedException {
        // The first banner has status "1" and a link. The second has status "0" and an empty link,
        // so it is shown but opens nothing.
        server.module(StartApi.class).banners = JSONArray.parseArray("[{\"img\":\"\",\"banner_status\":\"1\",\"link\":\"" + Constant.HOST + "h5/a\"},"
                + "{\"img\":\"\",\"banner_status\":\"0\",\"link\":\"\"}]");
        borrowAndConfirm();
        AutoScrollViewPager pager = main.findViewById(R.id.bannerViewPager);
        AppRun.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.banner_dot)).getChildCount());
        // The banner reply is also cached in LitePal, and the stored data still holds the first
        // link.
        assertTrue(LitePal.findFirst(BannerLocalBean.class).getData().contains("h5/a"));
        // Every page gets a click, so the single intent found below proves that the status-"0"
        // banner started no screen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        assertEquals(Constant.HOST + "h5/a", follow(CommonH5Activity.class, next()).getIntent().getStringExtra("url"));
        assertNull(next());
    }

    @Test
    public void offersWithoutTermsOrWithoutAmountsLeaveTheOfferPanelUp() throws InterruptedException {
        // The offer list is saved and restored in finally, because the server is shared with the
        // later tests.
        StartApi start = server.module(StartApi.class);
        JSONArray offer = start.borrowings;
        try {
            // The two cases are one amount with an empty term list, and no offers at all. Neither
            // can fill the offer panel, so it must stay up.
            for (String none : new String[]{"[{\"money\":\"1000\",\"list\":[]}]", "[]"}) {
                start.borrowings = JSONArray.parseArray(none);
                // Each loop pass logs a new user in and builds a new activity.
                open();
                assertTrue(shown(R.id.loan_start_content2));
            }
        } finally {
            start.borrowings = offer;
        }
    }

    @Test
    public void aTokenTheServerDoesNotKnowEndsInTheOfferAfterOneMoreAsk() throws InterruptedException {
        // A token the server never issued is stored before the activity starts, so its first
        // requests are sent with it.
        CUtils.setValueToXML(RuntimeEnvironment.getApplication(), "access_token", "unknown");
        CUtils.setValueToXML(RuntimeEnvironment.getApplication(), "token_type", "Bearer");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test only needs to end on the new-user offer. How many requests that takes is not
        // checked.
        AppRun.await(() -> text(main, R.id.sxh_loan_money).equals("¥1,000.00"));
    }

    @Test
    public void homeViewMadeAgainStillTakesTheButtonState() throws InterruptedException {
        open();
        FragmentManager tabs = main.getSupportFragmentManager();
        Fragment home = tabs.findFragmentByTag("TAB_HOME");
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view at
        // once, so the event below reaches a new view.
        tabs.beginTransaction().detach(home).commitNow();
        tabs.beginTransaction().attach(home).commitNow();
        // MessageEvent(1) is posted after the rebuild and must set "立即拿钱" on the new btn_ok.
        EventBus.getDefault().post(new MessageEvent(1));
        assertEquals("立即拿钱", ((TextView) home.getView().findViewById(R.id.btn_ok)).getText().toString());
    }

    @Test
    public void appHiddenOpensTheCalendarAndFinishesMain() throws InterruptedException {
        // With appIsShow false, the app must hide the loan screens.
        server.module(AppApi.class).appIsShow = false;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            AppRun.await(main::isFinishing);
        } finally {
            // Restored even if the wait fails, because later tests expect the normal app.
            server.module(AppApi.class).appIsShow = true;
        }
        Intent intent = next();
        // Skips the other screens started during launch until it reaches the calendar. A null
        // intent means the calendar never opened.
        while (intent != null && !WanNianLiActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = next();
        }
        assertTrue(intent != null);
    }
}
