/*
 * Runs the buy-back screens under Robolectric against an in-process BackendServer that is started
 * once for the class. Each test logs in a new user, so one test's orders never reach another's
 * lists. Tests start activities with intents that carry an order id and let the main looper run.
 * They then poll with await until the backend's answer shows in the views, and read the next
 * started intent to check where a screen went. Tests change BuybackApi state directly: orders,
 * product lists, the estimate delay and routes. Any test that replaces a route or a list restores
 * it in a finally block by registering the module again.
 */
package com.design.ridemicrocredit4.activity;

import static com.design.ridemicrocredit4.AppRun.text;
import static com.design.ridemicrocredit4.AppRun.toast;
import static com.design.ridemicrocredit4.AppRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.design.ridemicrocredit4.AppRun;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.swipeRefresh.PullToRefreshListView;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.fragment.ClosedFragment;
import com.design.ridemicrocredit4.fragment.MacFragment;
import com.design.ridemicrocredit4.fragment.PhoneFragment;
import com.design.ridemicrocredit4.fragment.RecyclingFragment;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.vo.ProductVo;
import com.design.ridemicrocredit4.vo.RecycleBean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import backend.BuybackApi;

/** The buy-back screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BuybackTest {
    /**
     * Shared by every test: started in startBackend and stopped in stopBackend, so routes a test
     * replaces stay replaced until that test registers the module again.
     */
    private static BackendServer server;
    /**
     * Tests read and write its public fields (orders, phones, macs, estimateMillis) to seed
     * backend state and to check what the screens sent.
     */
    private static BuybackApi api;
    /**
     * Counter behind each test's phone number: the first test logs in as 13900001000 and the
     * second as 13900001001, so no two tests share a user.
     */
    private static int users;
    private BackendServer.User user;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer().start();
        api = server.module(BuybackApi.class);
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void logIn() {
        user = AppRun.login(RuntimeEnvironment.getApplication(), server, "1390000" + (1000 + users++));
        // The estimate test raises this to 60000, and every test starts again from zero so
        // estimates are ready at once.
        api.estimateMillis = 0;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass fills in the intent's component from type, so callers pass only extras; setup
        // drives the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static Intent orderIntent(BuybackApi.Order order) {
        return new Intent().putExtra("order_id", order.id);
    }

    private static Intent next(Activity activity) throws InterruptedException {
        // The start may follow an asynchronous backend answer, so the helper polls with peek,
        // which leaves the intent queued; get then returns that same intent and removes it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int rows(ListView list) {
        Adapter adapter = list.getAdapter();
        // Pull-to-refresh lists wrap their adapter in a HeaderViewListAdapter, whose count
        // includes header and footer views, so the helper unwraps it to count data rows only.
        return (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter).getCount();
    }

    private static Fragment child(BuybackActivity host, String tab, Class<?> type) {
        // Finds the tab fragment by its tag and returns the first child fragment of the wanted
        // type; if there is none, the AssertionError names the type, so the failure is clear.
        for (Fragment f : host.getSupportFragmentManager().findFragmentByTag(tab).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void phoneListPagesRefreshesAndOpensParameters() throws Exception {
        BuybackActivity host = start(BuybackActivity.class, new Intent());
        // Lets the tab's child fragments attach and send their first page requests.
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView refresh = child(host, "TAB_BUYBACK", PhoneFragment.class).getView().findViewById(R.id.listView);
        ListView list = refresh.getRefreshableView();
        // The first page holds 20 products.
        await(() -> rows(list) == 20);
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not really scroll, so the listener is called directly with the idle
        // state once row 19, the last row, is selected; this is what triggers loading the next
        // page.
        refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 26 rows means the second page appended 6 products to the first 20.
        await(() -> rows(list) == 26);
        // A pull refresh reloads from the first page and replaces the rows, so the count drops
        // back to 20 rather than growing to 46.
        refresh.doPullRefreshing(false, 0);
        await(() -> rows(list) == 20);
        list.performItemClick(list, 1, 1);
        Intent intent = next(host);
        assertEquals(SelectParamActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("手机 P2", ((ProductVo) intent.getExtras().get("bean")).getName());
    }

    @Test
    public void parametersPlaceAnOrderAndOpenTheEstimate() throws Exception {
        ProductVo bean = new ProductVo();
        bean.setId("p2");
        bean.setName("手机 P2");
        Bundle extras = new Bundle();
        extras.putSerializable("bean", bean);
        SelectParamActivity screen = start(SelectParamActivity.class, new Intent().putExtras(extras));
        ViewGroup params = screen.findViewById(R.id.param_list);
        // One radio group per parameter appears once the backend answers; four in all.
        await(() -> params.getChildCount() == 4);
        ((RadioButton) ((RadioGroup) params.getChildAt(1)).getChildAt(1)).setChecked(true);
        screen.findViewById(R.id.next).performClick();
        assertEquals("请选择成色", toast());
        ((RadioButton) ((RadioGroup) params.getChildAt(3)).getChildAt(1)).setChecked(true);
        screen.findViewById(R.id.next).performClick();
        Intent intent = next(screen);
        assertEquals(EstimateActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the chosen option labels joined with a space: the second option of
        // groups 1 and 3.
        assertEquals("128G 九成新", intent.getStringExtra("names"));
        // The order id in the intent keys the backend order, whose price for this choice is 800.
        assertEquals(800, api.orders.get(intent.getStringExtra("order_id")).price);
    }

    @Test
    public void estimateShowsThePriceWhenReadyAndSellsToTheContractOrCardBinding() throws Exception {
        // A 60-second delay keeps the order unready, so the screen first shows the pending title
        // with sell disabled.
        api.estimateMillis = 60000;
        BuybackApi.Order order = api.place(user.id, "p1", "64G,全新");
        // With this preference true, selling leads to the contract screen; the second half of the
        // test sets it false and expects card binding.
        CUtils.setValueToXML(RuntimeEnvironment.getApplication(), "bind_bank_card", true);
        EstimateActivity screen = start(EstimateActivity.class, orderIntent(order));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> "预估中".equals(text(screen, R.id.title)));
        assertTrue(!screen.findViewById(R.id.sell).isEnabled());
        // readyAt 0 makes the order ready at once; advancing the looper clock ten seconds lets the
        // screen ask again and show the price.
        order.readyAt = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> "预估完成".equals(text(screen, R.id.title)));
        assertEquals("￥800", text(screen, R.id.es_price));
        screen.findViewById(R.id.sell).performClick();
        assertEquals(ContractH5Activity.class.getName(), next(screen).getComponent().getClassName());
        // Selling marks the backend order sold before the contract screen opens.
        assertTrue(order.sold);

        CUtils.setValueToXML(RuntimeEnvironment.getApplication(), "bind_bank_card", false);
        // A new screen for the same order has to load again, so the test waits for sell to be
        // enabled before clicking.
        EstimateActivity again = start(EstimateActivity.class, orderIntent(order));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> again.findViewById(R.id.sell).isEnabled());
        again.findViewById(R.id.sell).performClick();
        assertEquals(BondCardActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void estimateClosedWhileThePriceIsAskedTakesTheAnswer() throws Exception {
        BuybackApi.Order order = api.place(user.id, "p1", "64G,全新");
        ActivityController<EstimateActivity> screen = Robolectric.buildActivity(EstimateActivity.class,
                orderIntent(order).setClass(RuntimeEnvironment.getApplication(), EstimateActivity.class)).setup();
        // Runs the first request, then the activity is destroyed while that request is still in
        // flight.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        screen.pause().stop().destroy();
        // The answer arriving after destroy must still be applied to the old views rather than
        // dropped or crashing.
        await(() -> "预估完成".equals(text(screen.get(), R.id.title)));
    }

    @Test
    public void signingTheContractUploadsTheSignatureAndOpensMailing() throws Exception {
        BuybackApi.Order order = api.place(user.id, "m1", "16G,九成新");
        // Marked sold directly, as the estimate screen's sell would leave it.
        order.sold = true;
        // The contract screen is given storage write permission before it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContractH5Activity screen = start(ContractH5Activity.class, orderIntent(order));
        screen.findViewById(R.id.agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing shows a dialog; its drawing view is the first child of the sign_pad frame.
        View pad = ((FrameLayout) ShadowDialog.getLatestDialog().findViewById(R.id.sign_pad)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down at (10,10) and a move to (60,40) draw one stroke, so the signature sent is not
        // empty.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.sign_ok).performClick();
        assertEquals(MailingActivity.class.getName(), next(screen).getComponent().getClassName());
        // Status "2" is what signing leaves on the backend order, and the signature bytes arrive
        // with it.
        assertEquals("2", order.status);
        assertTrue(order.sign.length > 0);
    }

    @Test
    public void mailingRecordsTheExpressThenConfirmAddressAndDetailShowTheOrder() throws Exception {
        BuybackApi.Order order = api.place(user.id, "p3", "256G,有划痕");
        order.sold = true;
        // Status "2" is the state signing leaves, which the mailing screen starts from.
        order.status = "2";
        MailingActivity mailing = start(MailingActivity.class, orderIntent(order));
        int[] fields = {R.id.edit_name, R.id.edit_phone, R.id.edit_city, R.id.edit_address, R.id.delivery, R.id.deliveryCode};
        String[] values = {"张三", "13900000001", "A市", "B路5号", "顺丰", "SF001"};
        // With every field empty, the first check reports the missing name.
        mailing.findViewById(R.id.send_out).performClick();
        assertEquals("请先输入姓名", toast());
        for (int i = 0; i < fields.length; i++) {
            ((EditText) mailing.findViewById(fields[i])).setText(values[i]);
        }
        mailing.findViewById(R.id.send_out).performClick();
        assertEquals(ConfirmRecoveryActivity.class.getName(), next(mailing).getComponent().getClassName());
        assertEquals("3", order.status);
        // The backend receives city and street joined without a separator.
        assertEquals("A市B路5号", order.express.getString("address"));

        ConfirmRecoveryActivity confirm = start(ConfirmRecoveryActivity.class, orderIntent(order));
        // 1000 is the backend price for this product and condition.
        await(() -> text(confirm, R.id.order_price).equals("订单金额 ¥1000"));
        confirm.findViewById(R.id.watch).performClick();
        // The watch button opens a screen for the same order id.
        assertEquals(order.id, next(confirm).getStringExtra("order_id"));
        OrderDetailActivity detail = start(OrderDetailActivity.class, orderIntent(order));
        await(() -> text(detail, R.id.order_status).equals("订单状态:已寄出"));
        assertEquals("手机 P3", text(detail, R.id.product_name));

        AddressActivity address = start(AddressActivity.class, new Intent());
        // The return address comes from the backend.
        await(() -> text(address, R.id.people).equals("回收中心"));
        assertEquals("4000000000", text(address, R.id.tel));
    }

    @Test
    public void ordersListByStateAndACancelledOrderLeavesTheInProgressList() throws Exception {
        BuybackApi.Order open = api.place(user.id, "p4", "64G,九成新");
        BuybackActivity host = start(BuybackActivity.class, new Intent());
        // Tab 1 hosts the orders tab, with an in-progress list and a closed list.
        host.tabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView recycling = ((PullToRefreshListView) child(host, "TAB_ORDER", RecyclingFragment.class).getView().findViewById(R.id.listView)).getRefreshableView();
        ListView closed = ((PullToRefreshListView) child(host, "TAB_ORDER", ClosedFragment.class).getView().findViewById(R.id.listView)).getRefreshableView();
        // This user has only the one placed order, so in progress shows 1 and closed shows 0.
        await(() -> rows(recycling) == 1 && rows(closed) == 0);
        recycling.performItemClick(recycling, 0, 0);
        assertEquals(open.id, next(host).getStringExtra("order_id"));

        EstimateActivity estimate = start(EstimateActivity.class, orderIntent(open));
        // Cancel asks for confirmation in a dialog, and its positive button sends the cancel.
        estimate.findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Both lists must update on their own: the order moves from in progress to closed without
        // a manual refresh.
        await(() -> rows(recycling) == 0 && rows(closed) == 1);
        assertEquals(open.id, ((RecycleBean) closed.getAdapter().getItem(0)).getOrder_id());
        // Status "0" marks the cancelled backend order.
        assertEquals("0", open.status);
    }

    /** Scrolls the list of that page to its end, as scroll-loading needs. */
    private static void scrollToEnd(Fragment page) {
        PullToRefreshListView refresh = page.getView().findViewById(R.id.listView);
        ListView list = refresh.getRefreshableView();
        // Selecting the last row makes it visible; idling lets layout finish before the idle
        // scroll state is reported.
        list.setSelection(rows(list) - 1);
        shadowOf(Looper.getMainLooper()).idle();
        refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static int rows(Fragment page) {
        return rows(((PullToRefreshListView) page.getView().findViewById(R.id.listView)).getRefreshableView());
    }

    @Test
    public void aFailedScrollLoadAsksThatPageAgainAndAListMadeAgainStartsAtTheFirstPage() throws Exception {
        // macs normally holds 6 entries; appending the 26 phones gives 32, which is more than one
        // page of 20.
        api.macs.addAll(api.phones);
        try {
            BuybackActivity host = start(BuybackActivity.class, new Intent());
            shadowOf(Looper.getMainLooper()).idle();
            FragmentManager pages = host.getSupportFragmentManager().findFragmentByTag("TAB_BUYBACK").getChildFragmentManager();
            for (Class<?> type : new Class<?>[]{PhoneFragment.class, MacFragment.class}) {
                Fragment page = child(host, "TAB_BUYBACK", type);
                // Expected row count once the second page loads: 26 for phones and 32 for macs.
                int all = type == PhoneFragment.class ? api.phones.size() : api.macs.size();
                await(() -> rows(page) == 20);
                String url = type == PhoneFragment.class ? Constant.phoneProduct : Constant.macProduct;
                // Only this page's product url fails; the other page keeps its normal answer.
                server.route(url, req -> BackendServer.fail("5000", "服务繁忙"));
                // Clears old toasts so the await below can only match the failure toast.
                ShadowToast.reset();
                scrollToEnd(page);
                await(() -> ShadowToast.getLatestToast() != null && toast().equals("服务繁忙"));
                // Registering the module again restores the real product route.
                api.register(server);
                // The retry must ask for the same second page: if a failure moved the page number
                // on, the rows would never reach all.
                scrollToEnd(page);
                await(() -> rows(page) == all);
                // Detaching and attaching rebuilds the page's view, and the rebuilt list must
                // start again from the first page of 20 rather than keep the old rows.
                pages.beginTransaction().detach(page).commitNow();
                pages.beginTransaction().attach(page).commitNow();
                await(() -> rows(page) == 20);
            }
        } finally {
            // Cuts macs back to its first 6 entries and restores the routes, so later tests see
            // the usual data.
            api.macs.subList(6, api.macs.size()).clear();
            api.register(server);
        }
    }

    @Test
    public void orderListsWithoutDataShowNoneAndTheInProgressListMadeAgainLeavesNoReceiverOnceGone() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Counts order-list requests and answers each one with success but no data.
        server.route(Constant.orderList, req -> {
            asked.incrementAndGet();
            return BackendServer.ok();
        });
        try {
            BuybackActivity host = start(BuybackActivity.class, new Intent());
            host.tabHost.setCurrentTab(1);
            // Two requests: one from each order list once the tab is shown.
            await(() -> asked.get() == 2);
            AppRun.answered(Constant.orderList + "1", Constant.orderList + "2");
            assertEquals(0, rows(child(host, "TAB_ORDER", ClosedFragment.class)));
            Fragment list = child(host, "TAB_ORDER", RecyclingFragment.class);
            assertEquals(0, rows(list));
            FragmentManager lists = host.getSupportFragmentManager().findFragmentByTag("TAB_ORDER").getChildFragmentManager();
            // The list is detached and attached to rebuild its view, then removed. Afterwards no
            // RecyclingFragment.ReceiverHandler may still be registered for the order broadcast,
            // so a rebuilt view must not leave a second receiver behind.
            lists.beginTransaction().detach(list).commitNow();
            lists.beginTransaction().attach(list).commitNow();
            lists.beginTransaction().remove(list).commitNow();
            for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.app.getOrder"))) {
                assertFalse(r instanceof RecyclingFragment.ReceiverHandler);
            }
        } finally {
            // Restores the real order-list route.
            api.register(server);
        }
    }

    @Test
    public void serviceListGroupsEntriesByTitle() throws Exception {
        BuybackActivity host = start(BuybackActivity.class, new Intent());
        // Tab 2 is the service list.
        host.tabHost.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = host.findViewById(R.id.expend_list);
        await(() -> list.getExpandableListAdapter() != null);
        // The entries form 3 groups by title, and the first group holds 2 entries.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("估价说明", list.getExpandableListAdapter().getGroup(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
    }
}
