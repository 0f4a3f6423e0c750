/*
 * Drives the loan app's home screen. It shows one of several panels depending on the status the
 * server reports: a first-loan offer, a repeat-borrower amount picker, a loan-progress log with a
 * banner carousel, or a repayment countdown. Each time the fragment becomes visible, getUserInfo
 * reads the index status, saves flags to shared preferences through CUtils, may start the socket
 * login chain initSocket → queryEntry → enter, and then fills the matching panel. Later socket
 * messages can start that refresh again. Click handlers read fields such as loan_days, loan_money,
 * oldUserBean and waitHKBean, which only earlier responses fill, so they depend on a prior
 * successful fetch. EventBus MessageEvents set btn_ok's tag, which its click handler then reads.
 */
package com.design.ridemicrocredit4.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.MainActivity;
import com.design.ridemicrocredit4.MyApplication;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.AutoScrollViewPager;
import com.design.ridemicrocredit4.Views.CommonDialog2;
import com.design.ridemicrocredit4.Views.CommonDialog3;
import com.design.ridemicrocredit4.Views.CommonDialog4;
import com.design.ridemicrocredit4.Views.JiaJian;
import com.design.ridemicrocredit4.activity.BaseActivity;
import com.design.ridemicrocredit4.activity.BondCardActivity;
import com.design.ridemicrocredit4.activity.CommonH5Activity;
import com.design.ridemicrocredit4.activity.ConfirmLoanActivity;
import com.design.ridemicrocredit4.activity.ExtendActivity;
import com.design.ridemicrocredit4.activity.LoginSmsActivity;
import com.design.ridemicrocredit4.activity.MsgActivity;
import com.design.ridemicrocredit4.activity.WanNianLiActivity;
import com.design.ridemicrocredit4.adapter.BannerPagerAdapter;
import com.design.ridemicrocredit4.adapter.LogAdapter;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.DisplayUtil;
import com.design.ridemicrocredit4.utils.SharedAppXml;
import com.design.ridemicrocredit4.utils.SharedAppXml.Type;
import com.design.ridemicrocredit4.vo.BannerBean;
import com.design.ridemicrocredit4.vo.BannerLocalBean;
import com.design.ridemicrocredit4.vo.BorrowLog;
import com.design.ridemicrocredit4.vo.Borrowing;
import com.design.ridemicrocredit4.vo.BorrowingBean;
import com.design.ridemicrocredit4.vo.CreateBorrowReq;
import com.design.ridemicrocredit4.vo.EventMessage;
import com.design.ridemicrocredit4.vo.MessageEvent;
import com.design.ridemicrocredit4.vo.OldData;
import com.design.ridemicrocredit4.vo.OldUserBean;
import com.design.ridemicrocredit4.vo.OldUserSend;
import com.design.ridemicrocredit4.vo.UserInfoBean;
import com.design.ridemicrocredit4.vo.WaitHKBean;
import com.fuiou.mobile.FyPay;
import com.fuiou.mobile.FyPayCallBack;
import com.fuiou.mobile.bean.MchantMsgBean;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.pomelo.DataCallBack;
import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.netease.pomelo.PomeloClient;
import com.wx.wheelview.widget.WheelView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.litepal.LitePal;

/*首页*/
public class LoanHomeFragment extends BaseFragment implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView title;
    private LinearLayout loan_money_content;
    private TextView tv_date;
    private TextView tv_money;
    private TextView tv_date1;
    private TextView tv_lx;
    private LinearLayout ll_listView;
    private AutoScrollViewPager bannerViewPager;
    private LinearLayout banner_dot;
    /**
     * Count of banner dots, set only by createBannerDotView; onPageSelected reduces page positions
     * modulo this value.
     */
    private int mBannerDotViewSize = 0;
    /**
     * The dot now marked selected; onPageSelected deselects it before selecting the dot for the
     * new page.
     */
    private View mBannerSelectDotView = null;
    /**
     * Dots in page order, so index i is the dot for page i and clicking it jumps to that page.
     */
    private ArrayList<View> bannerDotViewList = new ArrayList<>();
    private ListView listview;
    private Button btn_hk;
    /**
     * The list the LogAdapter is built on. showRankView replaces its contents in place rather than
     * assigning a new list, so the adapter keeps seeing the same object.
     */
    private ArrayList<BorrowLog> logArr;
    /**
     * Built in initView only when an activity is attached; it stays null otherwise.
     */
    private LogAdapter adapter;
    private View mRootView;
    private Button loan;
    private RelativeLayout loan_start_content2,old_user_layout2;
    private TextView should;
    private TextView interest;
    private LinearLayout repay_bottom_lyt;
    private ImageButton wenhao;
    private TextView repay_immediately;
    private MainActivity mainActivity;
    /**
     * Banner items. loadBanner requests only while this is empty, so once filled, revisits reuse
     * it without a network call.
     */
    private List<BannerBean> mList = new ArrayList<>();
    /**
     * Days sent by clickBorrow. getBorrowings, getUserInfo and requestOld all overwrite it, so the
     * value comes from whichever response arrived last.
     */
    private String loan_days;
    private TextView application_renewal;
    /**
     * False until the first index-status response. Before that, a loading dialog is shown and a
     * failure hides every panel; later refreshes do neither.
     */
    private boolean isFirst;
    // set while the user state is asked once more (logged in, but no user came back); a user clears it
    private boolean isRetry;
    private TextView sxh_loan_money;
    private TextView sxh_loan_time;
    private JiaJian sxh_old_coin;
    private Button btn_old_ok;
    private LinearLayout loan_detail_content;
    private RelativeLayout layout_banner;
    private TextView hk_today;
    private LinearLayout repayment_home_layout;
    private LinearLayout yuqi_bg;
    private TextView repay_title;
    private TextView repay_days;
    private TextView expiry_date;
    private TextView yinghuan;
    private WheelView.WheelViewStyle style = null;
    private WheelView.WheelViewStyle style1 = null;
    /**
     * String form of the first term's total, passed on by toBindBank.
     */
    private String repayment_money;
    private boolean is_vip,is_bind_bank_card;
    /**
     * Merchant code given to FyPay; Pay stops with a toast while it is empty.
     */
    private String mchnt_cd = "";
    private String mchnt_key = "YOUR_MCHNT_KEY";
    /**
     * Repayment date last taken from a waitHKBean; loadHK compares against it to decide whether to
     * fetch again.
     */
    private String repayment_day;
    /**
     * User from the last index-status response. showRankView and the repeat-borrower limit check
     * read it, so they need an earlier response that carried a user.
     */
    private OldUserBean oldUserBean;
    /**
     * Chooses the panel in getUserInfo: 0 offer (or VIP picker), 1 log with banner, 2 repayment.
     * When a response has no user it keeps its previous value, initially 0.
     */
    private int home_status;
    private Button btn_ok;
    /**
     * Borrowing offers, each with an amount and a list of terms. getBorrowings fetches only while
     * this is empty, while getUserInfo refills it from its own response.
     */
    private List<BorrowingBean> items;
    /**
     * Pending repayment. Filled by getUserInfo or loadHK, and read by updateWaitView, the extend
     * button, showInterestDialog and Pay.
     */
    private WaitHKBean waitHKBean;
    private String interest_str, loan_money;
    private ImageView btn_message;
    private TextView old_loan_time,old_interest,old_should;
    /**
     * Link taken from the approval data in showMoney; btn_hk opens it only when it is non-empty.
     */
    private String temp_url;


    /**
     * Setup order matters: initCommon creates logArr before initView wraps it in a LogAdapter, and
     * initListener runs last because it needs the views initView found.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.loan_home_layout, container, false);
        initCommon();
        initView(mRootView);
        // Subscribes onMessageEvent; onDestroyView unregisters, so each new view registers exactly
        // once.
        EventBus.getDefault().register(this);
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
        if (getActivity() != null) {
            // Lets ImmersionBar fit the toolbar under the status bar when an activity is attached.
            ImmersionBar.setTitleBar(getActivity(), toolbar);
        }
        mImmersionBar.keyboardEnable(true);
        initListener();
        return mRootView;
    }

    /**
     * Clears the saved "isconnect" flag so that the next user response makes initSocket run the
     * socket login again for this view.
     */
    private void initCommon() {
        items = new ArrayList<>();
        logArr = new ArrayList<>();
        isFirst = false;
        if (getActivity() != null) {
            //重置socket连接标记
            CUtils.setValueToXML(getActivity(), "isconnect", "");
        }
    }

    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        title = view.findViewById(R.id.titles);
        title.setText(getResources().getString(R.string.app_name));
        loan_detail_content = view.findViewById(R.id.loan_detail_content);
        ll_listView = view.findViewById(R.id.ll_listview);
        listview = view.findViewById(R.id.listView);
        btn_ok = view.findViewById(R.id.btn_ok);
        // btn_ok starts with tag 3 and a grey background. Clicking it in this state disables it,
        // until onMessageEvent sets tag 1 or 2.
        btn_ok.setTag(3);
        btn_ok.setBackgroundResource(R.drawable.selector_now_jk_hui);
        layout_banner = view.findViewById(R.id.layout_banner);
        loan_money_content = view.findViewById(R.id.loan_money_content);
        tv_date = view.findViewById(R.id.tv_date);
        tv_money = view.findViewById(R.id.tv_money);
        tv_date1 = view.findViewById(R.id.tv_date1);
        tv_lx = view.findViewById(R.id.tv_lx);
        btn_hk = view.findViewById(R.id.btn_hk);
        repayment_home_layout = view.findViewById(R.id.repayment_home_layout);
        yuqi_bg = view.findViewById(R.id.yuqi_bg);
        repay_title = view.findViewById(R.id.repay_title);
        repay_days = view.findViewById(R.id.repay_days);
        hk_today = view.findViewById(R.id.hk_today);
        hk_today.setVisibility(View.GONE);
        expiry_date = view.findViewById(R.id.expiry_date);
        yinghuan = view.findViewById(R.id.yinghuan);
        loan_start_content2 = view.findViewById(R.id.loan_start_content2);
        repay_bottom_lyt = view.findViewById(R.id.repay_bottom_lyt);
        wenhao = view.findViewById(R.id.wenhao);//疑问图标
        repay_immediately = view.findViewById(R.id.repay_immediately);//立即延期
        application_renewal = view.findViewById(R.id.application_renewal);//申请续期
        btn_message = view.findViewById(R.id.btn_message);//消息按钮
        bannerViewPager = view.findViewById(R.id.bannerViewPager);
        banner_dot = view.findViewById(R.id.banner_dot);
        loan = view.findViewById(R.id.loan2);
        should = view.findViewById(R.id.should);
        interest = view.findViewById(R.id.interest);
        old_user_layout2 = view.findViewById(R.id.old_user_layout2);
        sxh_old_coin = view.findViewById(R.id.sxh_old_coin);
        old_loan_time = view.findViewById(R.id.old_loan_time);
        old_interest = view.findViewById(R.id.old_interest);
        old_should = view.findViewById(R.id.old_should);
        btn_old_ok = view.findViewById(R.id.btn_old_ok2);

        sxh_loan_money = view.findViewById(R.id.sxh_loan_money);
        sxh_loan_time = view.findViewById(R.id.sxh_loan_time);
        if (getActivity() != null) {
            // Without an attached activity the adapter stays null, and setAdapter below receives
            // null.
            adapter = new LogAdapter(getActivity(), logArr);
        }
        listview.setAdapter(adapter);
    }

    private void initListener() {
        btn_message.setOnClickListener(this);
        btn_hk.setOnClickListener(this);
        btn_old_ok.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        interest.setOnClickListener(this);
        btn_message.setOnClickListener(this);
        repay_immediately.setOnClickListener(this);
        application_renewal.setOnClickListener(this);
        wenhao.setOnClickListener(this);
        loan.setOnClickListener(this);
        application_renewal.setVisibility(View.GONE);

        // Every change of the picker number sends its own requestOld call, so the quote shown is
        // whichever response completes last.
        sxh_old_coin.setOnNumberChangeListener(new JiaJian.OnNumberChangeListener() {
            @Override
            public void onNumberChange(int money) {
                requestOld(money);
            }
        });
    }

    /**
     * Quotes a repeat-borrower loan for the chosen amount. On success it shows interest plus
     * service fee and the total, each with at least two decimals in the default locale (e.g.
     * interest 12.5 + fee 7.5 gives ¥20.00). It also overwrites loan_days with the server's days,
     * which clickBorrow later sends.
     */
    private void requestOld(int money) {
        OldUserSend bean = new OldUserSend();
        bean.setMoney(money + "");
        Params params = new Params();
        params.setUrl(Constant.OLD_DATA);
        params.setReqBean(bean);
        params.setContext(getActivity());
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                String data = jsonObject.getString("data");
                // An empty or missing "data" leaves the previous quote and loan_days unchanged.
                if (data != null && !data.isEmpty()) {
                    OldData oldData = JSON.parseObject(data, OldData.class);
                    NumberFormat nbf = NumberFormat.getInstance();
                    nbf.setMinimumFractionDigits(2);
                    String other = nbf.format(oldData.getInterest() + oldData.getService_money());
                    old_interest.setText("¥" + other);
                    old_should.setText("¥" + nbf.format(oldData.getMoney()));
                    loan_days = oldData.getDays() + "";
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
            }
        });
        request.startRequest();
    }

    /**
     * Fetches banners only when none are held. On success it also caches the raw JSON in the
     * database, where the home_status 1 branch of getUserInfo reads it instead of calling the
     * network.
     */
    private void loadBanner() {
        if (mList.size() == 0) {
            Params params = new Params();
            params.setUrl(Constant.banner);
            params.setReqBean(new ReqBean());
            params.setContext(getActivity());
            params.setMethod(Method.GET);
            BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {
                @Override
                protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                    super.onSuccess(headers, jsonObject, flag);
                    String data = jsonObject.getString("data");
                    // Deleting every stored row before saving keeps at most one, which is why
                    // getUserInfo can take findFirst as the current banners.
                    List<BannerLocalBean> all = LitePal.findAll(BannerLocalBean.class);
                    if (all.size() != 0) {
                        Log.e("数据", "onSuccess: " + all.size());
                        //数据库中数据清空
                        LitePal.deleteAll(BannerLocalBean.class);
                    }
                    BannerLocalBean bannerLocalBean = new BannerLocalBean();
                    bannerLocalBean.setData(data);
                    bannerLocalBean.save();

                    // Clears before adding so that a repeated load does not duplicate pages.
                    mList.clear();
                    mList.addAll(JSON.parseArray(data, BannerBean.class));
                    drawBannerView(mList);
                }

                @Override
                public void onFailure(int errorCode, String msg, int flag) {
                    super.onFailure(errorCode, msg, flag);
                }
            });
            request.startRequest();
        }
    }

    /**
     * 获取借款信息
     */
    public void getBorrowings() {
        // Does nothing once items holds offers, so a later refresh shows what was loaded before.
        // It uses the first offer's first term as the default shown.
        if (items.size() == 0) {
            if (getActivity() != null) {
                showLoadingDialog("加载中...", getActivity());
            }
            Params params = new Params();
            params.setUrl(Constant.borrowings);
            params.setReqBean(new ReqBean());
            params.setContext(getActivity());
            params.setMethod(Method.GET);
            BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {
                @Override
                protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                    super.onSuccess(headers, jsonObject, flag);
                    dismissLoadingDialog();
                    items.clear();
                    // An absent or empty "data" leaves items empty and the guard below returns.
                    items.addAll(JSON.parseArray(jsonObject.getString("data"), BorrowingBean.class));
                    // no amount, or a first amount without terms: nothing to show or borrow
                    if (items.isEmpty() || items.get(0).getList() == null || items.get(0).getList().isEmpty()) {
                        return;
                    }
                    NumberFormat nbf = NumberFormat.getInstance();
                    nbf.setMinimumFractionDigits(2);
                    double interest = items.get(0).getList().get(0).getInterest();
                    String lx = nbf.format(items.get(0).getList().get(0).getService_money() + interest);
                    LoanHomeFragment.this.interest.setText("¥" + lx);
                    should.setText("¥" + nbf.format(items.get(0).getList().get(0).getTotal()));

                    // loan_money is set here and again from moneyList below; both take the first
                    // offer's amount.
                    loan_money = items.get(0).getMoney();
                    if (items.get(0).getList() != null && items.get(0).getList().size() > 0) {
                        loan_days = items.get(0).getList().get(0).getDay() + "";
                        interest_str = lx + "";
                        repayment_money = items.get(0).getList().get(0).getTotal() + "";
                    }
                    //借款金额
                    List<String> moneyList = new ArrayList<>();
                    for (BorrowingBean borrowingBean : items) {
                        moneyList.add(borrowingBean.getMoney());
                    }
                    loan_money = moneyList.get(0);
                    NumberFormat nbf2 = NumberFormat.getInstance();
                    nbf2.setMinimumFractionDigits(2);
                    // loan_money must be a whole-number string. For example "1000" prints as
                    // 1,000.00 in an English locale, while a value with decimals would make
                    // parseInt throw.
                    String loan = nbf2.format(Integer.parseInt(loan_money));
                    sxh_loan_money.setText("¥" + loan);
                    //借款天数
                    List<String> dayList = new ArrayList<>();
                    if (items.get(0).getList().size() > 0) {
                        for (Borrowing borrowing : items.get(0).getList()) {
                            dayList.add(borrowing.getDay() + "");
                        }
                    }
                    // Safe to index because the guard above ensured the first offer has at least
                    // one term.
                    loan_days = dayList.get(0);
                    sxh_loan_time.setText(loan_days + "天");

                    // Saves the chosen amount and days to preferences under "money" and
                    // "loan_days".
                    if (getActivity() != null) {
                        CUtils.setValueToXML(getActivity(), "money", loan_money);
                        CUtils.setValueToXML(getActivity(), "loan_days", loan_days);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg, int flag) {
                    super.onFailure(errorCode, msg, flag);
                    // Failure closes the dialog and shows the server message; items stays empty,
                    // so the next call fetches again.
                    dismissLoadingDialog();
                    showCustomToast(msg);
                }
            });
            request.startRequest();
        }
    }

    /**
     * 获取用户状态
     */
    private void getUserInfo() {
        // Only the first call shows a loading dialog. Refreshes triggered by revisits, socket
        // messages or retries run silently.
        if (!isFirst) {
            if (getActivity() != null) {
                showLoadingDialog("加载中...", getActivity());
            }
        }
        Params params = new Params();
        params.setUrl(Constant.indexStatus);
        params.setReqBean(new ReqBean());
        params.setContext(getActivity());
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {

            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                // Set before parsing so that even a response without data ends the first-load
                // phase.
                isFirst = true;
                dismissLoadingDialog();
                JSONObject dataObj = jsonObject.getJSONObject("data");
                if (dataObj != null) {
                    String user_str = dataObj.getString("user");
                    boolean app_is_show = dataObj.getBoolean("app_is_show");
                    // When app_is_show is false the host activity is replaced by WanNianLiActivity
                    // and finished. The code after this block still runs on that response.
                    if (app_is_show) {
                        if (getActivity() != null) {
                            CUtils.setValueToXML(getActivity(), "app_is_show", "true");
                        }
                    } else {
                        if (getActivity() != null) {
                        CUtils.setValueToXML(getActivity(), "app_is_show", "false");
                        startActivity(new Intent(getActivity(), WanNianLiActivity.class));
                        getActivity().finish();
                        }
                    }

                    // A non-empty user string means a logged-in user; an empty one leads to the
                    // single retry further down.
                    if (CUtils.checkIsNotNull(user_str)) {
                        oldUserBean = JSON.parseObject(user_str, OldUserBean.class);
                        if (oldUserBean != null) {
                            // Success resets the retry guard, so a later response without a user
                            // may retry once again.
                            isRetry = false;
                            if (getActivity() != null) {
                                CUtils.setValueToXML(getActivity(), "remark_id", oldUserBean.getRemark_id() + "");
                                CUtils.setValueToXML(getActivity(), "is_show_alipay", oldUserBean.is_show_alipay());
                                CUtils.setValueToXML(getActivity(), "app_first_loan_money", oldUserBean.getApp_first_loan_money());
                            }
                            // Must follow the remark_id save above, because initSocket reads
                            // remark_id back from preferences.
                            initSocket();
                            is_vip = oldUserBean.is_vip();
                            if (getActivity() != null) {
                                CUtils.setValueToXML(getActivity(), "isVip", is_vip);
                            }
                            is_bind_bank_card = oldUserBean.is_bind_bank_card();
                            home_status = oldUserBean.getHome_status();
                            // A VIP user with status 0 sees only the repeat-borrower picker. Its
                            // maximum is vip_amount truncated to an int (e.g. "5000.00" gives
                            // 5000), it starts at 2000, and a 2000 quote is requested. The return
                            // skips the shared status handling below.
                            if (is_vip) {
                                if (home_status == 0) {
                                    old_user_layout2.setVisibility(View.VISIBLE);
                                    layout_banner.setVisibility(View.GONE);
                                    repayment_home_layout.setVisibility(View.GONE);
                                    loan_detail_content.setVisibility(View.GONE);
                                    loan_money_content.setVisibility(View.GONE);
                                    loan_start_content2.setVisibility(View.GONE);
                                    sxh_old_coin.setMaxNumber((int) Double.parseDouble(oldUserBean.getVip_amount()));
                                    sxh_old_coin.setNumber(2000);
                                    loan_days = oldUserBean.getVip_days() + "";
                                    old_loan_time.setText(loan_days + "天");
                                    requestOld(2000);
                                    return;
                                }
                            }
                        } else {
                            if (getActivity() != null) {
                                // The user parsed to null while a token is saved: ask once more,
                                // and let isRetry stop a second retry.
                                if (!isRetry && CUtils.checkIsNotNull((String) CUtils.getValueForXML(getActivity(), SharedAppXml.Type.TOKEN))) {
                                    isRetry = true;
                                    getUserInfo();
                                    return;
                                }
                            }
                        }
                    } else {
                        if (getActivity() != null) {
                            // Same single retry when the response holds no user string at all but
                            // a token is saved.
                            if (!isRetry && CUtils.checkIsNotNull((String) CUtils.getValueForXML(getActivity(), SharedAppXml.Type.TOKEN))) {
                                isRetry = true;
                                getUserInfo();
                                return;
                            }
                        }
                    }
                    // Runs with the new status when a user was parsed, or with the previous one
                    // otherwise.
                    if (home_status == 0) {
                        loan_start_content2.setVisibility(View.VISIBLE);
                        layout_banner.setVisibility(View.GONE);
                        repayment_home_layout.setVisibility(View.GONE);
                        loan_detail_content.setVisibility(View.GONE);
                        loan_money_content.setVisibility(View.GONE);
                        old_user_layout2.setVisibility(View.GONE);
                        // The offers come inside the status response here, so this branch does not
                        // need getBorrowings.
                        String borrowings = dataObj.getString("borrowings");
                        if (CUtils.checkIsNotNull(borrowings)) {
                            items.clear();
                            items.addAll(JSON.parseArray(borrowings, BorrowingBean.class));
                            // no amount, or a first amount without terms: nothing to show or borrow
                            if (items.isEmpty() || items.get(0).getList() == null || items.get(0).getList().isEmpty()) {
                                return;
                            }
                            NumberFormat nbf = NumberFormat.getInstance();
                            nbf.setMinimumFractionDigits(2);
                            String lx = nbf.format(items.get(0).getList().get(0).getInterest() + items.get(0).getList().get(0).getService_money());//利息
                            interest.setText("¥" + lx);
                            should.setText("¥" + nbf.format(items.get(0).getList().get(0).getTotal()));//应到金额

                            loan_money = items.get(0).getMoney();
                            if (items.get(0).getList() != null && items.get(0).getList().size() > 0) {
                                loan_days = items.get(0).getList().get(0).getDay() + "";
                                // This stores the raw double sum, e.g. 12.5 + 7.5 gives "20.0",
                                // whereas getBorrowings stores the formatted text.
                                interest_str = items.get(0).getList().get(0).getInterest() + items.get(0).getList().get(0).getService_money() + "";
                                repayment_money = items.get(0).getList().get(0).getTotal() + "";
                                if (getActivity() != null) {
                                    CUtils.setValueToXML(getActivity(), "money", loan_money);
                                    CUtils.setValueToXML(getActivity(), "loan_days", loan_days);
                                }
                            }
                            List<String> moneyList = new ArrayList<>();
                            for (BorrowingBean borrowingBean : items) {
                                moneyList.add(borrowingBean.getMoney());
                            }

                            List<String> dayList = new ArrayList<>();
                            if (items.get(0).getList().size() > 0) {
                                for (Borrowing borrowing : items.get(0).getList()) {
                                    dayList.add(borrowing.getDay() + "");
                                }
                            }
                            // Both lists are non-empty here thanks to the guard above, so index 0
                            // exists.
                            loan_money = moneyList.get(0);
                            loan_days = dayList.get(0);
                            NumberFormat nbf2 = NumberFormat.getInstance();
                            nbf2.setMinimumFractionDigits(2);
                            String loan = nbf2.format(Integer.parseInt(loan_money));
                            sxh_loan_money.setText("¥" + loan);
                            sxh_loan_time.setText(loan_days + "天");
                            if (getActivity() != null) {
                                CUtils.setValueToXML(getActivity(), "money", loan_money);
                                CUtils.setValueToXML(getActivity(), "loan_days", loan_days);
                            }
                        }
                    } else if (home_status == 1) {
                        //借款中
                        layout_banner.setVisibility(View.VISIBLE);
                        loan_start_content2.setVisibility(View.GONE);
                        repayment_home_layout.setVisibility(View.GONE);
                        loan_detail_content.setVisibility(View.VISIBLE);
                        loan_money_content.setVisibility(View.GONE);
                        old_user_layout2.setVisibility(View.GONE);
                        // Only this branch reads "logs"; showRankView marks each entry using
                        // oldUserBean.
                        String logs = dataObj.getString("logs");
                        showRankView(JSON.parseArray(logs, BorrowLog.class));
                        // Banners cached by loadBanner are drawn straight from the database; a
                        // network request is made only when nothing is cached.
                        List<BannerLocalBean> all = LitePal.findAll(BannerLocalBean.class);
                        if (all.size() != 0) {
                            Log.e("有数据", "onSuccess: " + all.size());
                            BannerLocalBean firstData = LitePal.findFirst(BannerLocalBean.class);
                            mList.clear();
                            mList.addAll(JSON.parseArray(firstData.getData(), BannerBean.class));
                            drawBannerView(mList);
                        } else {
                            loadBanner();
                        }
                    } else if (home_status == 2) {
                        //带还款
                        loan_start_content2.setVisibility(View.GONE);
                        layout_banner.setVisibility(View.GONE);
                        repayment_home_layout.setVisibility(View.VISIBLE);
                        loan_detail_content.setVisibility(View.GONE);
                        loan_money_content.setVisibility(View.GONE);
                        old_user_layout2.setVisibility(View.GONE);
                        // The pending loan arrives in the same response. Saving its repayment_day
                        // lets a later loadHK skip refetching the same date.
                        String loan = dataObj.getString("loan");
                        waitHKBean = JSON.parseObject(loan, WaitHKBean.class);
                        if (waitHKBean != null) {
                            repayment_day = waitHKBean.getRepayment_day();
                            updateWaitView();
                        }
                    }

                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                dismissLoadingDialog();
                // Hides every panel only if nothing has loaded yet; after that, a failure keeps
                // the last screen visible.
                if (!isFirst) {
                    old_user_layout2.setVisibility(View.GONE);
                    layout_banner.setVisibility(View.GONE);
                    repayment_home_layout.setVisibility(View.GONE);
                    loan_detail_content.setVisibility(View.GONE);
                    loan_money_content.setVisibility(View.GONE);
                    loan_start_content2.setVisibility(View.GONE);
                }
                isFirst = true;
                // Error code 4001 triggers one silent retry; any other failure, or a second 4001,
                // shows the message.
                if (errorCode == 4001 && !isRetry) {
                    isRetry = true;
                    getUserInfo();
                } else {
                    showCustomToast(msg);
                }
            }
        });
        request.startRequest();
    }

    private void refreshUi(UserInfoBean bean) {
        // Maps a UserInfoBean's status to panels and loaders: 0 offer with banners, 1 log, 9 the
        // approved-amount panel, and any other value the repayment panel.
        if (bean.getHome_status() == 0) {
            loan_start_content2.setVisibility(View.VISIBLE);
            layout_banner.setVisibility(View.VISIBLE);
            repayment_home_layout.setVisibility(View.GONE);
            loan_detail_content.setVisibility(View.GONE);
            loan_money_content.setVisibility(View.GONE);
            loadBanner();
            getBorrowings();
        } else if (bean.getHome_status() == 1) {
            //借款中
            layout_banner.setVisibility(View.VISIBLE);
            loan_start_content2.setVisibility(View.GONE);
            repayment_home_layout.setVisibility(View.GONE);
            loan_detail_content.setVisibility(View.VISIBLE);
            loan_money_content.setVisibility(View.GONE);
            loadBanner();
            loadDialry();
        } else if (bean.getHome_status() == 9) {
            //审核中
            layout_banner.setVisibility(View.GONE);
            // Status 9 shows the approved amount and its expiry, which showMoney fills from the
            // bean.
            loan_money_content.setVisibility(View.VISIBLE);
            loan_start_content2.setVisibility(View.GONE);
            repayment_home_layout.setVisibility(View.GONE);
            loan_detail_content.setVisibility(View.GONE);
            showMoney(bean);
        } else {
            //带还款
            loan_start_content2.setVisibility(View.GONE);
            // Any status other than 0, 1 or 9 lands here and loads banners and the pending
            // repayment.
            layout_banner.setVisibility(View.VISIBLE);
            repayment_home_layout.setVisibility(View.VISIBLE);
            loan_detail_content.setVisibility(View.GONE);
            loan_money_content.setVisibility(View.GONE);
            loadBanner();
            loadHK();
        }
    }

    //审核中
    private void showMoney(UserInfoBean bean) {
        // Nothing happens without approval data, so temp_url keeps its last value and btn_hk may
        // still open an older link.
        if (bean != null && bean.getPeng() != null) {
            temp_url = bean.getPeng().getPeng_url();
            tv_date.setText("您的审核已通过，额度有效期至" + bean.getPeng().getPeng_dead_date());
            tv_date1.setText(bean.getPeng().getPeng_dead_date() + "前未领款，额度将失效");
            tv_money.setText(bean.getPeng().getPeng_amount() + "");
            SpannableStringBuilder minInterestText = new SpannableStringBuilder("最低日息" + bean.getPeng().getPeng_min_daily_interest());
            // Colours the text from index 4, just after the four-character prefix, so only the
            // rate itself is tinted; e.g. a rate of 0.05% colours "0.05%".
            minInterestText.setSpan(new ForegroundColorSpan(Color.parseColor("#ebcd68")), 4, minInterestText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_lx.setText(minInterestText);
        }
    }

    //借款信息
    private void loadDialry() {
        // Calls the same index-status endpoint as getUserInfo, but uses only its "logs" to refresh
        // the progress list.
        Params params = new Params();
        params.setUrl(Constant.indexStatus);
        params.setReqBean(new ReqBean());
        params.setContext(getActivity());
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                // Also ends the first-load phase and closes any loading dialog getUserInfo left
                // open.
                isFirst = true;
                dismissLoadingDialog();
                JSONObject dataObj = jsonObject.getJSONObject("data");
                if (dataObj != null) {
                    String logs = dataObj.getString("logs");
                    showRankView(JSON.parseArray(logs, BorrowLog.class));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                if (CUtils.checkIsNotNull(msg)) {
                    showCustomToast(msg);
                }
            }
        });
        request.startRequest();
    }

    //更新listview
    private void showRankView(@NonNull List<BorrowLog> items) {
        /*维护listView的item信息，包括设置Icon背景*/
        for (int i = 0; i < items.size(); i++) {
            // Marks each entry's position: the first gets 1, the last 2 and the rest 0. Three logs
            // give 1, 0, 2, and a single log gets 1 because the first-index test runs first. Each
            // entry also takes the loan status and bank-card flag from oldUserBean.
            BorrowLog log = items.get(i);
            if (i == 0) {
                log.setLine(1);
            } else if (i == items.size() - 1) {
                log.setLine(2);
            } else {
                log.setLine(0);
            }
            //添加loan_status字段
            log.setLoan_status(oldUserBean.getLoan_status());
            log.setIs_bind_bank_card(oldUserBean.is_bind_bank_card());
        }
        // Replaces the adapter's data in place, notifies it, then resizes the list to fit every
        // row.
        logArr.clear();
        logArr.addAll(items);
        adapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(listview);
    }

    public void setListViewHeightBasedOnChildren(ListView listView) {
        // Sets the ListView's height to the sum of all its rows so that it displays every row at
        // full length. Nothing happens when it has no adapter.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {//listAdapter.getCount()返回数据项的数目
                // Builds each row fresh, with no recycled view, just to measure it.
                View listItem = listAdapter.getView(i, null, listView);
                // Zero width and height specs mean unspecified, so each row reports its natural
                // size.
                listItem.measure(0, 0);  //计算子项View 的宽高
                // Adds 35 px of spacing per row on top of its measured height.
                totalHeight += listItem.getMeasuredHeight() + 35; //统计所有子项的总高度
            }
            //listView.getDividerHeight()获取子项间分隔符占用的高度 //params.height最后得到整个ListView完整显示需要的高度
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Adds one divider between each pair of rows. For example, 3 rows of 100 px with 2 px
            // dividers give 3 × 135 + 2 × 2 = 409 px.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
            listView.invalidate();
        }
    }

    //待还款
    private void loadHK() {
        // Fetches only when no repayment is held, or when the held one's date differs from
        // repayment_day; otherwise the current view is kept.
        if (waitHKBean == null || waitHKBean != null && !waitHKBean.getRepayment_day().equals(repayment_day)) {
            if (getActivity() != null) {
                showLoadingDialog("加载中...", getActivity());
            }
            Params params = new Params();
            params.setUrl(Constant.waithk);
            params.setReqBean(new ReqBean());
            params.setContext(getActivity());
            params.setMethod(Method.GET);
            BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {
                @Override
                protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                    super.onSuccess(headers, jsonObject, flag);
                    dismissLoadingDialog();
                    String data = jsonObject.getString("data");
                    // Replaces the held bean. A null parse leaves the view untouched but still
                    // clears the old bean.
                    waitHKBean = JSON.parseObject(data, WaitHKBean.class);
                    if (waitHKBean != null) {
                        repayment_day = waitHKBean.getRepayment_day();
                        updateWaitView();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg, int flag) {
                    super.onFailure(errorCode, msg, flag);
                    dismissLoadingDialog();
                    showCustomToast(msg);
                }
            });
            request.startRequest();
        }
    }

    /**
     * Fills the repayment panel from waitHKBean, which must be non-null. A status outside 1, 0 and
     * -1 leaves the countdown parts as they were but still updates the date and amount.
     */
    private void updateWaitView() {
        //status(1未到期，0，当前还款日，-1逾期)
        if (waitHKBean.getStatus() == 1) {
            // Not yet due: shows the remaining days.
            yuqi_bg.setBackgroundResource(R.mipmap.no_yuqi_bg);
            repay_title.setText("距离您的还款日还有");
            repay_title.setVisibility(View.VISIBLE);
            repay_days.setText(waitHKBean.getDays() + "天");
            repay_days.setVisibility(View.VISIBLE);
            hk_today.setVisibility(View.GONE);
        } else if (waitHKBean.getStatus() == 0) {
            yuqi_bg.setBackgroundResource(R.mipmap.huankuan_bg);
            // INVISIBLE rather than GONE keeps the countdown's space, so the due-today label does
            // not shift the layout.
            repay_title.setVisibility(View.INVISIBLE);
            repay_days.setVisibility(View.INVISIBLE);
            hk_today.setVisibility(View.VISIBLE);

        } else if (waitHKBean.getStatus() == -1) {
            yuqi_bg.setBackgroundResource(R.mipmap.yuqi_bg);
            repay_title.setText("您已逾期");
            repay_title.setVisibility(View.VISIBLE);
            repay_days.setText(waitHKBean.getDays() + "天");
            repay_days.setVisibility(View.VISIBLE);
            hk_today.setVisibility(View.GONE);
        }
        // Date and amount are written whatever the status.
        expiry_date.setText(waitHKBean.getRepayment_day());
        yinghuan.setText("¥" + waitHKBean.getRepayment_money());
    }

    //轮播图
    private void drawBannerView(List<BannerBean> pagerItemList) {
        // Builds one inflated page per banner item; pages are added only while an activity is
        // attached.
        List<View> mListViews = new ArrayList<View>();
        for (int i = 0; i < pagerItemList.size(); i++) {
            if (getActivity() != null) {
                mListViews.add(View.inflate(getActivity(), R.layout.header_banner_pager_item, null));
            }
        }
        if (getActivity() != null) {
            bannerViewPager.setAdapter(new BannerPagerAdapter(mListViews, pagerItemList, getActivity()));
        }
        // Starts auto-scrolling with a 5000 ms interval, resetting to the first page.
        bannerViewPager.startAutoScroll();
        bannerViewPager.setInterval(5000L);
        bannerViewPager.setCurrentItem(0);
        // A limit of size − 1 keeps every page alive off-screen, so 4 banners keep 3 neighbours.
        bannerViewPager.setOffscreenPageLimit(mListViews.size() - 1);
        // drawn again on each visit: the listener of an earlier drawing goes first
        bannerViewPager.clearOnPageChangeListeners();
        bannerViewPager.addOnPageChangeListener(new BannerOnPagerChangeLister());
        // A single banner gets no dots, so mBannerDotViewSize and the dot list stay as they were.
        if (mListViews.size() > 1) {
            createBannerDotView(mListViews.size());
        }
    }

    /**
     * Rebuilds the dot row from scratch, 8 dp dots with 4 dp on each side, and marks the first dot
     * selected.
     */
    private void createBannerDotView(int dotViewSize) {
        if (banner_dot != null) {
            banner_dot.setVisibility(View.VISIBLE);
            banner_dot.removeAllViews();
            bannerDotViewList.clear();
            // Converts dp to pixels for this screen's density through DisplayUtil.
            int width = DisplayUtil.dip2px(getActivity(), 8);
            int margin = DisplayUtil.dip2px(getActivity(), 4);
            for (int i = 0; i < dotViewSize; i++) {
                TextView dotView = createBannerSingleDotView(width, margin, i);
                banner_dot.addView(dotView);
                bannerDotViewList.add(dotView);
            }
        }
        mBannerDotViewSize = bannerDotViewList.size();
        // Relies on the loop above having added at least one dot.
        mBannerSelectDotView = bannerDotViewList.get(0);
        mBannerSelectDotView.setSelected(true);
    }

    /**
     * Makes one fixed-size dot using the background drawable; its click moves the pager to page i.
     */
    private TextView createBannerSingleDotView(int size, int margin, final int i) {
        TextView textView = new TextView(getActivity().getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, 0, margin, 0);
        textView.setLayoutParams(params);
        textView.setBackgroundResource(R.drawable.open_account_dot);
        // i is final so that each listener remembers its own index.
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBannerPageDotClick(i);
            }
        });
        return textView;
    }

    private void onBannerPageDotClick(int index) {
        bannerViewPager.setCurrentItem(index);
    }

    /**
     * Keeps the selected dot in step with the pager; only page selection is handled.
     */
    private class BannerOnPagerChangeLister implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onPageSelected(int position) {
            // Wraps positions past the dot count back into range; with 3 dots, position 4 maps to
            // dot 1.
            int i = position % mBannerDotViewSize;
            if (i < mBannerDotViewSize) {
                mBannerSelectDotView.setSelected(false);
                mBannerSelectDotView = bannerDotViewList.get(i);
                mBannerSelectDotView.setSelected(true);
                // Restores full opacity on the newly selected dot.
                mBannerSelectDotView.setAlpha(1.f);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a MainActivity, otherwise the cast throws. clickBorrow switches tabs
        // through its tabHost.
        mainActivity = (MainActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Tag 1 opens loan confirmation, tag 2 bank-card binding, and anything else
                // disables the button. onMessageEvent sets the tag, starting from the initial 3.
                int tag = (int) btn_ok.getTag();
                if (tag == 1) {
                    if (getActivity() != null) {
                        startActivity(new Intent(getActivity(), ConfirmLoanActivity.class));
                    }
                } else if (tag == 2) {
                    if (getActivity() != null) {
                        startActivity(new Intent(getActivity(), BondCardActivity.class));
                    }
                } else {
                    btn_ok.setEnabled(false);
                }
                break;
            case R.id.interest:
                showSupervisionDialog();
                break;
            case R.id.btn_old_ok2:
                // The picker's int always gives a non-empty string, so the null check that follows
                // always passes.
                int number = sxh_old_coin.getNumber();
                String edit = number + "";
                if (CUtils.checkIsNotNull(edit)) {
                    int money = Integer.parseInt(edit);
                    // Compared against the VIP limit as a double, so "5000.00" allows up to 5000.
                    if (money > Double.parseDouble(oldUserBean.getVip_amount())) {
                        showCustomToast("您最多只能借" + oldUserBean.getVip_amount() + "元哦！");
                        return;
                    }
                    // Checks run in order of limit, minimum, then step. For example 2350 passes
                    // the first two but fails the step check, since 2350 % 100 = 50.
                    if (money < 1000) {
                        showCustomToast("最少1000起借！");
                        return;
                    }
                    if (money % 100 != 0) {
                        showCustomToast("请输入100的倍数");
                        return;
                    }
                    // Type "1" with the checked amount; the "old" flow opens confirmation when the
                    // request succeeds.
                    clickBorrow("1", money, "old");
                }
                break;
            case R.id.btn_message:
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), MsgActivity.class));
                }
                break;
            case R.id.btn_hk:
                // Opens the approval link in the web screen only when showMoney has stored one.
                if (CUtils.checkIsNotNull(temp_url)) {
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CommonH5Activity.class);
                        intent.putExtra("title", "征信拿钱");
                        intent.putExtra("url", temp_url);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.loan2:
                if (getActivity() != null) {
                    // A user with no saved token goes to SMS login and no borrow request is sent.
                    if (TextUtils.isEmpty((String) CUtils.getValueForXML(getActivity(), SharedAppXml.Type.TOKEN))) {
                        startActivity(new Intent(getActivity(), LoginSmsActivity.class));
                        return;
                    }
                }
                // An amount of 0 tells clickBorrow to send loan_money from the offer instead.
                clickBorrow("1", 0, "new");
                break;
            case R.id.wenhao:
                showInterestDialog();
                break;
            case R.id.repay_immediately:
                //立即延期
                if (waitHKBean != null) {
                    if (getActivity() != null) {
                        // Hands the loan id, amount owed and bound bank card to ExtendActivity;
                        // nothing happens before a repayment has loaded.
                        Intent intent = new Intent(getActivity(), ExtendActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("loan_id", waitHKBean.getLoan_id());
                        bundle.putString("repayment_money", waitHKBean.getRepayment_money());
                        bundle.putString("bankcardnum", waitHKBean.getBind_bank());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Posts a borrow request with the stored loan_days and either the given amount or loan_money,
     * showing a loading dialog while it runs.
     */
    private void clickBorrow(String tag, int money, final String userKind) {
        CreateBorrowReq req = new CreateBorrowReq();
        req.setLoan_days(loan_days);
        // 0 is the sentinel for "use the offer amount", as the new-user button passes.
        if (money != 0) {
            req.setLoan_money(money + "");
        } else {
            req.setLoan_money(loan_money);
        }
        Log.e("老用户", "money:" + money);
        req.setType(tag);
        Params params = new Params();
        params.setUrl(Constant.clickBorrow);
        params.setReqBean(req);
        params.setContext(getActivity());
        params.setMethod(Method.POST);
        if (getActivity() != null) {
            showLoadingDialog("加载中...", getActivity());
        }
        BaseRequest request = new BaseRequest(params, new HttpCallBack(((BaseActivity) getActivity())) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                // New users: an EventMessage "goidcardauth" is broadcast and the main screen
                // switches to tab 1; any other kind opens loan confirmation.
                if (userKind.equals("new")) {
                    EventBus.getDefault().post(new EventMessage("goidcardauth"));
                    mainActivity.tabHost.setCurrentTab(1);
                } else {
                    //老用户借款接口
                    toRefirmBorrow();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                dismissLoadingDialog();
                showCustomToast(msg);
                // After the toast, error codes 480 and 481 also switch the main screen to tab 1.
                if (errorCode == 480) {
                    mainActivity.tabHost.setCurrentTab(1);
                } else if (errorCode == 481) {
                    mainActivity.tabHost.setCurrentTab(1);
                }
            }
        });
        request.startRequest();
    }


    //老用户确认借款
    private void toRefirmBorrow() {
        // Opens loan confirmation when attached; called after a successful "old" borrow.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), ConfirmLoanActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Passes the loan values last stored by getBorrowings or getUserInfo to BondCardActivity; any
     * of them may still be null.
     */
    private void toBindBank() {
        Intent intent = new Intent(getActivity(), BondCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("loan_money", loan_money);
        bundle.putString("loan_days", loan_days);
        bundle.putString("interest", interest_str);
        bundle.putString("repayment_money", repayment_money);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        // Switches status-bar icons back to light while the fragment is hidden.
        mImmersionBar.statusBarDarkFont(false).init();
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // Banners load only if none are held; the user status is always fetched again, which
        // refreshes the panel.
        loadBanner();
        getUserInfo();
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
    }

    /**
     * 还款方式确认弹窗
     */
    private void showRepaymentFailDialog() {
        // Both lines are built from values saved in preferences and shown in a CommonDialog4 with
        // an icon.
        String title_str = "请将借款转账于 " + CUtils.getValueForXML(getActivity(), SharedAppXml.Type.transfer_address);
        String content = "微信专属客服 " + CUtils.getValueForXML(getActivity(), SharedAppXml.Type.customer_service_wechat);
        new CommonDialog4.Builder(getActivity())
                .setTitle(title_str)
                .setMessage(content)
                .isShowIcon(true)
                .create()
                .show();
    }

    private void showRepaymentDialog() {
        // Shows the saved service contact in a CommonDialog4 with a confirm button.
        String content = "请联系微信专属客服 "+CUtils.getValueForXML(getActivity(), SharedAppXml.Type.customer_service_wechat);
        new CommonDialog4.Builder(getActivity())
                .setButtonText("我已联系")
                .setMessage(content)
                .isShowIcon(true)
                .create()
                .show();
    }

    /**
     * 平台严格按照国家监管要求执行平台借款年化利率为24%
     */
    private void showSupervisionDialog() {
        if (getActivity() != null) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder("平台严格按照国家监管要求执行平台借款年化利率为24%");
            // Colours the last three characters, the "24%", through the end of the text.
            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#E51C23")), stringBuilder.length() - 3, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            new CommonDialog2.Builder(getActivity())
                    .setMessage(stringBuilder)
                    .isShowIcon(true)
                    .create()
                    .show();
        }
    }

    /**
     * 逾期费用
     */
    private void showInterestDialog() {
        if (waitHKBean != null) {
            if (getActivity() != null) {
                // Both fields must parse as numbers. The sum is printed as a double, e.g. "10.5" +
                // "5" gives 15.5元, and the same text fills both the interest and credit rows.
                double serviceInterest = Double.parseDouble(waitHKBean.getService_money()) + Double.parseDouble(waitHKBean.getInterest());
                SpannableStringBuilder interestText = new SpannableStringBuilder(serviceInterest + "元");
                // Overdue money is shown exactly as the server sent it.
                SpannableStringBuilder overdueText = new SpannableStringBuilder(waitHKBean.getOverdue_money() + "元");
                new CommonDialog3.Builder(getActivity())
                        .setInterest(interestText)
                        .setCredit(interestText)
                        .setOverdue(overdueText)
                        .isShowIcon(true)
                        .create()
                        .show();
            }
        } else {
            showCustomToast("借款信息获取失败，请稍候再尝试");
        }
    }

    /**
     * Starts an FyPay mobile payment for the pending repayment amount. It needs a merchant code
     * and a loaded waitHKBean.
     */
    public void Pay() {
        if (TextUtils.isEmpty(mchnt_cd)) {
            showCustomToast("商户号不能为空");
            return;
        }

        // The amount must be a non-empty string without a decimal point: "1500" passes, while
        // "1500.00" is rejected.
        if (waitHKBean.getRepayment_money() == null || "".equals(waitHKBean.getRepayment_money()) || waitHKBean.getRepayment_money().contains(".")) {
            showCustomToast("金额有误");
            return;
        }

        String ordernumber = "";
        MchantMsgBean bean = new MchantMsgBean();
        bean.setOrderId(ordernumber);//订单号可不填
        bean.setKey(mchnt_key);//必填
        bean.setMchntCd(mchnt_cd);//必填
        bean.setAmt(waitHKBean.getRepayment_money());//金额,必填
        bean.setUserId("");
        bean.setCardNo("");
        bean.setIDcardType("0");
        // ID number and name come from preferences only when attached; otherwise they stay unset.
        if (getActivity() != null) {
            bean.setIDNo((String) CUtils.getValueForXML(getActivity(), Type.user_id_card));
            bean.setUserName((String) CUtils.getValueForXML(getActivity(), Type.user_name));
        }
        bean.setBackUrl("http://203.0.113.10:14652/mobile_pay/applePay/backNotify.pay");
        bean.setPayType("mobilePay");
        // The callbacks only log the result and do not refresh the repayment view.
        FyPay.pay(getActivity(), bean, new FyPayCallBack() {
            @Override
            public void onPayComplete(String rspCode, String rspDesc, Bundle extraData) {
                Log.i("http", "rspCode = " + rspCode + " ; rspDesc = " + rspDesc);
            }

            @Override
            public void onPayBackMessage(String paramString) {
                Log.i("http", "onPayBackMessage >>>" + paramString);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Runs on the main thread. Status 1 or 2 shows btn_ok and sets the matching tag for
        // onClick; status 3 hides it; any other status is ignored.
        switch (event.getStatus()) {
            case 1:
                btn_ok.setVisibility(View.VISIBLE);
                btn_ok.setText("立即拿钱");
                btn_ok.setTag(1);
                btn_ok.setBackgroundResource(R.drawable.selector_now_jk);
                break;
            case 2:
                btn_ok.setVisibility(View.VISIBLE);
                btn_ok.setText("立即绑卡");
                btn_ok.setTag(2);
                btn_ok.setBackgroundResource(R.drawable.selector_now_jk);
                break;
            case 3:
                btn_ok.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // registered in onCreateView: a view made again registers again
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects the shared socket and puts a fresh client for the default host and port in
        // its place, so the next login chain starts from there again.
        if (MyApplication.client != null) {
            try {
                MyApplication.client.disconnect();
                // Any failure while reconnecting is printed and the new client may be left half
                // set up.
                MyApplication.client = new PomeloClient(Constant.TCP_IP, Constant.TCP_PORT);
                MyApplication.client.init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the socket login only when a remark_id is saved and "isconnect" is empty. enter sets
     * it to "1" on success, and initCommon clears it.
     */
    private void initSocket() {
        if (getActivity() != null) {
            String remark_id = (String) CUtils.getValueForXML(getActivity(), Type.remark_id);
            if (CUtils.checkIsNotNull(remark_id)) {
                // An empty flag means this view has no live connection yet.
                String isconnect = (String) CUtils.getValueForXML(getActivity(), Type.isconnect);
                if (!CUtils.checkIsNotNull(isconnect)) {
                    //为空说明没有连接
                    queryEntry(remark_id);
                }
            }
        }
    }

    /**
     * Asks the current shared client which host and port to use for this uid; does nothing when
     * the client is null.
     */
    private void queryEntry(final String remark_id) {
        if (MyApplication.client != null) {
            final org.json.JSONObject msgJson = new org.json.JSONObject();
            try {
                msgJson.put("uid", remark_id);
                // The reply's "host" and "port" lead to enter; a reply without them is printed and
                // ignored.
                MyApplication.client.request("gate.gateHandler.queryEntry", msgJson, new DataCallBack() {
                    @Override
                    public void responseData(org.json.JSONObject msg) {
                        // Drops the current connection before enter replaces the shared client
                        // with one for the returned host.
                        MyApplication.client.disconnect();
                        try {
                            String ip = msg.getString("host");
                            int port = msg.getInt("port");
                            enter(ip, port, remark_id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //唯一登录
    private void enter(String host, int port, String remark_id) {
        // Replaces the shared client with one for the returned host and sends an enter request for
        // the user.
        org.json.JSONObject msgJson = new org.json.JSONObject();
        try {
            msgJson.put("username", remark_id);
            msgJson.put("rid", "9527");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // From here the shared MyApplication.client points at the returned host; onDestroy and
            // the error path below point it back at the default one.
            MyApplication.client = new PomeloClient(host, port);
            MyApplication.client.init();
            MyApplication.client.request("connector.entryHandler.enter", msgJson, new DataCallBack() {

                @Override
                public void responseData(org.json.JSONObject msg) {
                    // An error reply resets the shared client to the default host and leaves
                    // "isconnect" empty, so the next user response tries the whole chain again.
                    if (msg.has("error")) {
                        MyApplication.client.disconnect();
                        MyApplication.client = new PomeloClient(Constant.TCP_IP, Constant.TCP_PORT);
                        MyApplication.client.init();
                    } else {
                        if (getActivity() != null) {
                            // Marks the connection live, so initSocket skips logging in again
                            // while this flag is set.
                            CUtils.setValueToXML(getActivity(), "isconnect", "1");
                        }
                        // Listens for pushed "onChat" messages; a body type of "1" triggers a
                        // fresh getUserInfo, which redraws the panels.
                        MyApplication.client.on("onChat", new DataListener() {
                            @Override
                            public void receiveData(DataEvent event) {
                                org.json.JSONObject message = event.getMessage();
                                try {
                                    org.json.JSONObject body = message.getJSONObject("body");
                                    String type = body.getString("type");
                                    // Messages of any other type are ignored, and malformed bodies
                                    // are only printed.
                                    if (type.equals("1")) {
                                        getUserInfo();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
