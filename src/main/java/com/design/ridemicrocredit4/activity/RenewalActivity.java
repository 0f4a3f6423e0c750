/*
 * Shows the terms of a loan renewal passed in through the intent and submits the renewal request.
 * initComponents reads the RenewalVO, the bound bank text, the repayment amount and the loan id
 * from the extras, and initView displays the combined fee, day count, due date and total. The info
 * icon opens a fee breakdown dialog. The confirm button opens a dialog whose positive button posts
 * the renewal and closes the screen on success. When no RenewalVO was passed, the fee views stay
 * unfilled and neither dialog appears.
 */
package com.design.ridemicrocredit4.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.CommonDialog31;
import com.design.ridemicrocredit4.Views.CommonDialog5;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.vo.RenewalReq;
import com.design.ridemicrocredit4.vo.RenewalVO;

import java.text.DecimalFormat;

import okhttp3.Headers;

public class RenewalActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton back;

    private TextView tv_money;

    private TextView tv_day;

    private TextView tv_date;

    private TextView tv_total;

    private ImageView iv_ico;

    private Button btn_ok;

    private String repayment_money;

    private String bind_bank;

    private int loan_id;

    private RenewalVO vo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renewal);
        initComponents();
        initView();
        initListener();
    }

    private void initComponents() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getSerializable("vo") != null) {
                vo = (RenewalVO) bundle.getSerializable("vo");
            }
            if (bundle.getString("bind_bank") != null) {
                bind_bank = bundle.getString("bind_bank");
            }
            if (bundle.getString("repayment_money") != null) {
                repayment_money = bundle.getString("repayment_money");
            }

            // Defaults to 0 when the extra is missing.
            loan_id = bundle.getInt("loan_id", 0);

        }

    }

    private void initView() {

        back = (ImageButton) findViewById(R.id.back);
        TextView tv = findViewById(R.id.title);
        tv.setText("申请续期");

        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_total = (TextView) findViewById(R.id.tv_total);

        iv_ico = (ImageView) findViewById(R.id.iv_ico);

        btn_ok = (Button) findViewById(R.id.btn_ok);


        if (vo != null) {
            // Both fee strings must parse as numbers; the shown fee is their sum formatted to two
            // decimals, e.g. "12.5" and "3" give 15.50元.
            double service_fee = Double.parseDouble(vo.getRenewal_service_fee());
            double fee = Double.parseDouble(vo.getRenewal_fees());

            double money = service_fee + fee;

            tv_money.setText(new DecimalFormat("0.00").format(money) + "元");
            tv_day.setText(vo.getRenewal_days() + "天");
            tv_date.setText(vo.getShould_repayment_day());

            // The total is shown exactly as it was passed in, without reformatting.
            tv_total.setText(repayment_money);

        }
    }

    private void initListener() {
        back.setOnClickListener(this);
        iv_ico.setOnClickListener(this);
        btn_ok.setOnClickListener(this);


    }

    /**
     * Builds a breakdown dialog with the service fee, the renewal fee and their sum, each coloured
     * red.
     */
    private void showTip() {
        if (vo != null) {
            double service_fee = Double.parseDouble(vo.getRenewal_service_fee());
            double fee = Double.parseDouble(vo.getRenewal_fees());

            double money = service_fee + fee;

            SpannableStringBuilder serviceFeeText = new SpannableStringBuilder(vo.getRenewal_service_fee() + "元");
            // The span ends one character before the end, so the trailing 元 stays uncoloured; for
            // "15.50元" (6 characters) it covers indices 0 to 5, the digits only.
            serviceFeeText.setSpan(new ForegroundColorSpan(Color.parseColor("#E51C23")), 0, serviceFeeText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置前景色

            SpannableStringBuilder renewalFeeText = new SpannableStringBuilder(vo.getRenewal_fees() + "元");
            renewalFeeText.setSpan(new ForegroundColorSpan(Color.parseColor("#E51C23")), 0, renewalFeeText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置前景色


            SpannableStringBuilder totalFeeText = new SpannableStringBuilder(new DecimalFormat("0.00").format(money) + "元");
            totalFeeText.setSpan(new ForegroundColorSpan(Color.parseColor("#E51C23")), 0, totalFeeText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置前景色

            // The service fee, renewal fee and total fill the builder's interest, credit and
            // overdue slots, in that order.
            new CommonDialog31.Builder(this)
                    .setInterest(serviceFeeText)
                    .setCredit(renewalFeeText)
                    .setOverdue(totalFeeText)
                    .isShowIcon(true).create().show();
        }
    }

    /**
     * Confirmation dialog; only its positive button leads to commitDatas, so every renewal request
     * passes through here with vo already checked for null.
     */
    private void showAlert() {
        if (vo != null) {
            double service_fee = Double.parseDouble(vo.getRenewal_service_fee());
            double fee = Double.parseDouble(vo.getRenewal_fees());

            double money = service_fee + fee;

            new CommonDialog5.Builder(this)
                    .setBank(bind_bank)
                    .setCost(new DecimalFormat("0.00").format(money))
                    .setDate(vo.getShould_repayment_day())
                    .setDays("" + vo.getRenewal_days())
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            commitDatas();
                        }
                    }).create().show();
        }

    }

    private void commitDatas() {
        showLoadingDialog("加载中...");
        RenewalReq req = new RenewalReq();

        req.setLoan_id(loan_id);
        // Days go out as a string, and both fees are sent as the original strings rather than the
        // parsed doubles.
        req.setRenewal_days(String.valueOf(vo.getRenewal_days()));
        req.setRenewal_service_money(vo.getRenewal_service_fee());
        req.setRenewal_poundage_fee(vo.getRenewal_fees());

        Params params = new Params();
        params.setUrl(Constant.renewal);
        params.setReqBean(req);
        params.setContext(RenewalActivity.this);
        params.setMethod(Method.POST);

        BaseRequest request = new BaseRequest(params, new HttpCallBack(RenewalActivity.this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();

                // Success simply closes the screen; failure keeps it open and shows the server
                // message, so the user can try again.
                finish();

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok://申请续期
                showAlert();
                break;
            case R.id.iv_ico://续期提示
                showTip();
                break;
            case R.id.back://返回
                finish();
                break;
        }
    }
}
