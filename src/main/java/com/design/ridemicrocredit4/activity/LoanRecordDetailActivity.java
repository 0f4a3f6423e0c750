/*
 * Shows one loan's details, fetched from the userLoan endpoint with the loan_id extra, and routes
 * the main action button. onCreate reads the extras, binds the views and listeners, then calls
 * initData. On success, initData stores the parsed LoanRecordBean in bean, saves its
 * is_show_alipay flag through CUtils and calls refreshUi. refreshUi fills the text views and sets
 * the button label from the loan status. onClick later picks the next screen by matching that same
 * label, so the literals in both methods must stay identical. A chat push of type "1" runs
 * initData again.
 */
package com.design.ridemicrocredit4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.MyApplication;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.CommonDialog4;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.SharedAppXml;
import com.design.ridemicrocredit4.vo.LoanId;
import com.design.ridemicrocredit4.vo.LoanRecordBean;
import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;

import okhttp3.Headers;

import org.json.JSONException;

public class LoanRecordDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Text views bound in initView and filled by refreshUi from the loaded bean.
     */
    private TextView title, bianhao, loan_amount, length_borrowing, payDate, repaymentDate,
            interest, policy_letter, policy_number, ht1, ht2,
            due, actual_repayment, coupon, renewal, overdue, overdue_pay, loan_status;
    private LinearLayout layout_main;
    private RelativeLayout renewal_ryt, layout7, layout8;
    private ImageView to2;
    private Button huankuan;
    private ImageButton back;
    /**
     * String extras from the list screen: loan_id keys the detail request, and loan_no builds the
     * loan-contract URL.
     */
    private String loan_id;
    private String bank_card_last_four_number; //最后4位银行卡号
    private String loan_no;
    /**
     * Most recently parsed loan; it is null until the first successful response, which is why the
     * click branches that read it check for null first.
     */
    private LoanRecordBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loan_record_detail);
        initCommon();
        initView();
        initListener();
        initData();
    }

    private void initCommon() {
        // Both extras stay null when they are absent from the intent.
        if (getIntent() != null) {
            loan_id = getIntent().getStringExtra("loan_id");
            loan_no = getIntent().getStringExtra("loan_no");
        }
        initSocket();
    }

    private void initView() {
        back = (ImageButton) findViewById(R.id.back);
        layout_main = (LinearLayout) findViewById(R.id.layout_main);
        renewal_ryt = (RelativeLayout) findViewById(R.id.renewal_ryt);
        title = (TextView) findViewById(R.id.title);
        bianhao = (TextView) findViewById(R.id.bianhao);
        loan_amount = (TextView) findViewById(R.id.loan_amount);
        length_borrowing = (TextView) findViewById(R.id.length_borrowing);
        payDate = (TextView) findViewById(R.id.payDate);
        repaymentDate = (TextView) findViewById(R.id.repaymentDate);
        interest = (TextView) findViewById(R.id.interest);
        layout7 = (RelativeLayout) findViewById(R.id.layout7);
        layout8 = (RelativeLayout) findViewById(R.id.layout8);
        policy_letter = (TextView) findViewById(R.id.policy_letter);
        policy_number = (TextView) findViewById(R.id.policy_number);
        due = (TextView) findViewById(R.id.due);
        actual_repayment = (TextView) findViewById(R.id.actual_repayment);
        coupon = (TextView) findViewById(R.id.coupon);
        renewal = (TextView) findViewById(R.id.renewal);
        overdue = (TextView) findViewById(R.id.overdue);
        overdue_pay = (TextView) findViewById(R.id.overdue_pay);
        loan_status = (TextView) findViewById(R.id.loan_status);
        ht1 = (TextView) findViewById(R.id.ht1);
        ht2 = (TextView) findViewById(R.id.ht2);
        huankuan = (Button) findViewById(R.id.huankuan);
        to2 = (ImageView) findViewById(R.id.to2);

        title.setText("借款详情");
    }

    private void initListener() {
        huankuan.setOnClickListener(this);
        back.setOnClickListener(this);
        renewal_ryt.setOnClickListener(this);
        layout8.setOnClickListener(this);
        ht1.setOnClickListener(this);
        ht2.setOnClickListener(this);
    }

    /**
     * 加载页面
     */
    private void initData() {
        // The dialog is closed after refreshUi on success, or in onFailure.
        showLoadingDialog("加载中...");
        LoanId loanId = new LoanId();
        loanId.setLoan_id(loan_id);
        Params params = new Params();
        params.setUrl(Constant.userLoan);
        params.setReqBean(loanId);
        params.setContext(LoanRecordDetailActivity.this);
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack(LoanRecordDetailActivity.this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                // Here data is parsed as a single object, not as an array as on the list screen.
                String data = jsonObject.getString("data");
                bean = JSON.parseObject(data, LoanRecordBean.class);
                CUtils.setValueToXML(LoanRecordDetailActivity.this, "is_show_alipay", bean.is_show_alipay());
                refreshUi();
                dismissLoadingDialog();
            }

            public void onFailure(int errorCode, String errorMsg, int flag) {
                super.onFailure(errorCode, errorMsg, flag);
                dismissLoadingDialog();
                showCustomToast(errorMsg);
            }
        });
        request.startRequest();
    }

    private void refreshUi() {
        // Nothing changes until a loan has been parsed; layout_main is made visible only in this
        // method.
        if (bean != null) {
            layout_main.setVisibility(View.VISIBLE);
            bianhao.setText(bean.getLoan_no());
            loan_amount.setText(bean.getLoan_money() + "元");
            length_borrowing.setText(bean.getLoan_days() + "天");
            payDate.setText(bean.getCreated_at());
            repaymentDate.setText(bean.getRepayment_day());//获取时间
            interest.setText(bean.getInterest() + "元");
            due.setText(bean.getRepayment_money() + "元");
            actual_repayment.setText(bean.getOverdue_money() + "元");
            //是否逾期
            if (bean.isIs_overdue()) {
                overdue.setText("已逾期" + bean.getOverdue_days() + "天");
                overdue_pay.setText(bean.getOverdue_money() + "元");
            } else {
                overdue.setText("否");
                overdue_pay.setText("0元");
            }
            // With an empty status, the button and status text keep what they showed before: the
            // layout defaults on the first load, or the previous state after a push reload.
            if (!TextUtils.isEmpty(bean.getStatus())) {
                // Status "80" enables repayment; this label is what onClick matches to open
                // ExtendActivity.
                if (bean.getStatus().equals("80")) {
                    loan_status.setText(bean.getStatus_remark());
                    huankuan.setText("立即还款");
                    huankuan.setEnabled(true);
                    huankuan.setBackground(getResources().getDrawable(R.drawable.see_hetong));
                } else if (bean.getStatus().equals("60")) {
                    if (bean.is_bind_bank_card()) {//是否绑定银行卡
                        loan_status.setText(bean.getStatus_remark());
                        huankuan.setText("立即拿钱");
                        huankuan.setEnabled(true);
                        huankuan.setBackground(getResources().getDrawable(R.drawable.see_hetong));
                    } else {
                        loan_status.setText(bean.getStatus_remark());
                        huankuan.setText("绑卡立即拿钱");
                        huankuan.setEnabled(true);
                        huankuan.setBackground(getResources().getDrawable(R.drawable.see_hetong));
                    }
                } else {
                    // Any other status disables the button and uses the remark as its label, which
                    // matches none of the onClick branches.
                    loan_status.setText(bean.getStatus_remark());
                    huankuan.setText(bean.getStatus_remark());
                    huankuan.setEnabled(false);
                    huankuan.setBackground(getResources().getDrawable(R.drawable.next_ic1));
                }
            }
        }
    }

    /**
     * 还款失败弹框
     */
    private void showRepaymentFailDialog() {
        // The title and message combine fixed text with values that CUtils.getValueForXML reads
        // for the transfer_address and customer_service_wechat types.
        String title = "请将借款转账于 " + CUtils.getValueForXML(this, SharedAppXml.Type.transfer_address);
        String content = "微信专属客服 " + CUtils.getValueForXML(this, SharedAppXml.Type.customer_service_wechat);
        CommonDialog4.Builder builder = new CommonDialog4.Builder(LoanRecordDetailActivity.this);
        builder.setTitle(title)
                .setMessage(content)
                .isShowIcon(true)
                .create().show();
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the branches that call setClass on it; the huankuan branch
        // builds its own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout8:
                // Opens the policy page only after a loan has loaded and its insurance_url passes
                // CUtils.checkIsNotNull; otherwise the tap is ignored.
                if (bean != null && CUtils.checkIsNotNull(bean.getInsurance_url())) {
                    intent.setClass(LoanRecordDetailActivity.this, CommonH5Activity.class);
                    intent.putExtra("title", "保单");
                    intent.putExtra("url", bean.getInsurance_url());
                    startActivity(intent);
                }
                break;
            case R.id.renewal_ryt:
                // Passes the renewal list as a Serializable under "vo"; a null or empty list makes
                // the tap do nothing.
                if (bean != null && bean.getRenewal_data() != null && bean.getRenewal_data().size() > 0) {
                    intent.setClass(LoanRecordDetailActivity.this, RenewalDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("vo", bean.getRenewal_data());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.huankuan:
                // The branch is chosen by comparing the button's current text with the literals
                // set in refreshUi, not by the loan status itself.
                if (huankuan.getText().equals("立即还款")) {
                    if (bean != null) {
                        Intent intent1 = new Intent(LoanRecordDetailActivity.this, ExtendActivity.class);
                        Bundle bundle = new Bundle();
                        // The amount and card digits are sent as strings built with + "", while
                        // loan_id goes as an int from the bean, unlike the string loan_id this
                        // screen received.
                        bundle.putString("repayment_money", bean.getRepayment_money() + "");
                        bundle.putString("bankcardnum", bean.getBank_card_last_four_number() + "");//最后四位银行卡号
                        bundle.putInt("loan_id", bean.getId());
                        intent1.putExtras(bundle);
                        startActivity(intent1);
                    }
                } else if (huankuan.getText().equals("立即拿钱")) {//跳转拿钱界面
                    startActivity(new Intent(LoanRecordDetailActivity.this, ConfirmLoanActivity.class));
                } else if (huankuan.getText().equals("绑卡立即拿钱")) {//跳转绑卡界面
                    startActivity(new Intent(LoanRecordDetailActivity.this, BondCardActivity.class));
                }
                break;
            case R.id.ht1://借款合同
                intent.setClass(LoanRecordDetailActivity.this, CommonH5Activity.class);
                intent.putExtra("title", "借款合同");
                // The contract URL adds the token from CUtils.getToken and the loan_no extra as
                // query parameters, so it does not depend on bean having loaded.
                intent.putExtra("url", Constant.JKHT + "?token=" + CUtils.getToken(this) + "&loan_no=" + loan_no);
                startActivity(intent);
                break;
            case R.id.ht2://服务合同
                intent.setClass(LoanRecordDetailActivity.this, CommonH5Activity.class);
                intent.putExtra("title", "服务合同");
                // The service contract URL is Constant.article with the fixed suffix "fwht" and
                // needs no loan data.
                intent.putExtra("url", Constant.article + "fwht");
                startActivity(intent);
                break;
        }
    }

    /**
     * 初始化聊天服务
     */
    private void initSocket() {
        try {
            // A chat message whose body.type is "1" reloads this loan while the screen lives (the
            // client has no call to remove a listener). Bodies that do not parse are only logged.
            MyApplication.client.on("onChat", new DataListener() {
                @Override
                public void receiveData(DataEvent event) {
                    org.json.JSONObject jsonObject = event.getMessage();
                    try {
                        org.json.JSONObject body = jsonObject.getJSONObject("body");
                        String type = body.getString("type");
                        if (type.equals("1") && !isDestroyed()) {
                            // initData shows the loading dialog again and redraws from the new
                            // response; the old bean stays in place until that request succeeds.
                            initData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
