/*
 * Loads the pending borrow with a GET to Constant.applyLoan, fills the screen from the parsed
 * BorrowInfoBean, and keeps its amount and days in fields. The confirm button stays disabled until
 * that load succeeds, so apply() only posts values the server sent. apply() posts to the same
 * endpoint with an ApplyLoanVo and shows a loading dialog while it runs. On success it returns to
 * MainActivity with CLEAR_TOP and the extra "id" set to 0; a failure of either request only shows
 * the server's message.
 */
package com.design.ridemicrocredit4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.MainActivity;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import com.design.ridemicrocredit4.vo.ApplyLoanVo;
import com.design.ridemicrocredit4.vo.BorrowInfoBean;

import java.math.BigDecimal;

import okhttp3.Headers;

/**
 * 确认借款: shows the borrow waiting for the user's confirmation (the server's BorrowInfoBean:
 * amount, days, fees, repayment day, the card it is paid to) and sends its amount and days as
 * the confirmation. Success tells the loan's state and goes back to the home tab.
 */
public class ConfirmLoanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only in load()'s onSuccess and sent back unchanged by apply(); they are null until the
     * load succeeds, which is why the confirm button starts disabled.
     */
    private String money, days;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_loan);
        ((TextView) findViewById(R.id.title)).setText("确认借款");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        // Re-enabled only at the end of load()'s onSuccess, after money and days are filled.
        findViewById(R.id.btn_ok).setEnabled(false);
        load();
    }

    private void load() {
        Params params = new Params();
        params.setUrl(Constant.applyLoan);
        params.setReqBean(new ReqBean());
        params.setContext(this);
        params.setMethod(Method.GET);
        new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                // The payload under "data" is read as a JSON string and parsed again into
                // BorrowInfoBean; the days value becomes text by concatenation, so 7 becomes "7".
                BorrowInfoBean info = JSON.parseObject(jsonObject.getString("data"), BorrowInfoBean.class);
                // The fee shown below is interest plus service money, added as BigDecimal values
                // rather than floating numbers. The bank line shows the bank name with the card
                // tail only when the card is non-empty; otherwise it says no card is bound.
                money = info.getLoan_money();
                days = info.getLoan_days() + "";
                ((TextView) findViewById(R.id.tv_money)).setText(money + "元");
                ((TextView) findViewById(R.id.tv_days)).setText(days + "天");
                ((TextView) findViewById(R.id.tv_fee)).setText(new BigDecimal(info.getInterest()).add(new BigDecimal(info.getService_money())) + "元");
                ((TextView) findViewById(R.id.tv_repayment_day)).setText(info.getRepayment_day());
                ((TextView) findViewById(R.id.tv_bank)).setText(CUtils.checkIsNotNull(info.getBank_card())
                        ? info.getBank_name() + "(尾号" + info.getBank_card() + ")" : "未绑定银行卡");
                // Enabled last, so a failed or throwing load leaves the button off and the user
                // can only go back.
                findViewById(R.id.btn_ok).setEnabled(true);
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                showCustomToast(msg);
            }
        }).startRequest();
    }

    @Override
    public void onClick(View v) {
        // Every other click, which is the back button, closes the screen.
        if (v.getId() == R.id.btn_ok) {
            apply();
        } else {
            finish();
        }
    }

    private void apply() {
        ApplyLoanVo vo = new ApplyLoanVo();
        vo.setApply_money(money);
        vo.setApply_days(days);
        Params params = new Params();
        params.setUrl(Constant.applyLoan);
        params.setReqBean(vo);
        params.setContext(this);
        params.setMethod(Method.POST);
        // Both callbacks dismiss this dialog, so each path must keep its dismissLoadingDialog
        // call.
        showLoadingDialog("提交中...");
        new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                // Status "80" in the reply's data selects the message that the money reached the
                // bank card; any other status selects the message that the application awaits
                // review.
                showCustomToast("80".equals(jsonObject.getJSONObject("data").getString("status")) ? "借款已打入您的银行卡" : "申请已提交,请等待审核");
                Intent intent = new Intent(ConfirmLoanActivity.this, MainActivity.class);
                intent.putExtra("id", 0);
                // CLEAR_TOP removes activities stacked above an existing MainActivity, and
                // finish() closes this screen in case it is not among them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                dismissLoadingDialog();
                showCustomToast(msg);
            }
        }).startRequest();
    }
}
