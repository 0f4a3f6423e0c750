/*
 * Collects a mailing form for an order, with name, phone, region, street address, courier name and
 * tracking number, and posts it to Constant.add_express. order_id comes from the launching intent
 * and is sent both with the form and with a cancel request. On a successful submit
 * ConfirmRecoveryActivity opens with the same order_id and this screen closes. The cancel button
 * instead asks for confirmation in a dialog and posts a cancel for the order. The status bar uses
 * a dark font while this screen is in front and is switched back in onPause.
 */
package com.design.ridemicrocredit4.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.CommonDialog;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.vo.CancelBean;
import com.design.ridemicrocredit4.vo.Express;

import okhttp3.Headers;

public class MailingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout cancel, send_out;
    private ImageButton back;
    private EditText edit_name, edit_phone, edit_city, edit_address, delivery, deliveryCode;
    /**
     * Starts empty but is replaced by the intent's order_id extra, which is null when the extra is
     * absent.
     */
    private String order_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mailing);
        initCommon();
        initView();
        // Applied here and again in onResume, because onPause switches the dark font off whenever
        // another screen comes to the front.
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mImmersionBar.statusBarDarkFont(false).init();
    }

    private void initCommon() {
        if (getIntent() != null) {
            order_id = getIntent().getStringExtra("order_id");
        }

    }

    private void initView() {
        cancel = findViewById(R.id.cancel);
        send_out = findViewById(R.id.send_out);
        back = findViewById(R.id.back);
        edit_name = findViewById(R.id.edit_name);
        edit_phone = findViewById(R.id.edit_phone);
        edit_city = findViewById(R.id.edit_city);
        edit_address = findViewById(R.id.edit_address);
        delivery = findViewById(R.id.delivery);
        deliveryCode = findViewById(R.id.deliveryCode);
        TextView title = findViewById(R.id.title);
        title.setText("邮寄手机");

    }


    private void initListener() {
        back.setOnClickListener(this);
        cancel.setOnClickListener(this);
        send_out.setOnClickListener(this);
    }

    /**
     * Builds the request body from the form; region and street are joined with no separator, so
     * region "A" and address "B" send "AB". Fields go out untrimmed even though checkIsFull tests
     * trimmed text.
     */
    private void express() {
        Express bean = new Express();
        bean.setOrder_id(order_id);
        bean.setUsername(edit_name.getText().toString());
        bean.setPhone(edit_phone.getText().toString());
        bean.setAddress(edit_city.getText().toString() + edit_address.getText().toString());
        bean.setExpress(delivery.getText().toString());
        bean.setExpress_no(deliveryCode.getText().toString());
        Params params = new Params();
        params.setUrl(Constant.add_express);
        params.setReqBean(bean);
        params.setContext(this);
        params.setMethod(Method.POST);
        BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                showCustomToast("提交成功");
                // Success passes order_id on to ConfirmRecoveryActivity and closes this form,
                // while failure only toasts and keeps the entered data.
                Intent intent = new Intent(MailingActivity.this, ConfirmRecoveryActivity.class);
                intent.putExtra("order_id", order_id);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                showCustomToast(msg);

            }
        });
        request.startRequest();
    }

    private boolean checkIsFull() {
        // Returns true only when all six fields hold non-blank text; otherwise it toasts for the
        // first blank field in form order and returns false.
        if (edit_name.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入姓名");
        } else if (edit_phone.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入手机号");
        } else if (edit_city.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入省区或市区");
        } else if (edit_address.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入详细地址");
        } else if (delivery.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入快递公司名称");
        } else if (deliveryCode.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入快递单号");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                showLeaveDialog();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.send_out:
                // Submitting goes through checkIsFull first, so express never posts a field that
                // is blank after trimming.
                if (checkIsFull()) {
                    express();
                }
                break;
        }
    }

    private void showLeaveDialog() {
        // Confirming starts cancelOrder and closes the screen in the same click; the negative
        // button only dismisses the dialog.
        new CommonDialog.Builder(this).setMessage(getString(R.string.leave_message2))
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelOrder();
                                finish();
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    //取消订单
    private void cancelOrder() {
        // Posts order_id to Constant.cancelOrder; on success it toasts and sends the
        // "com.app.cancelOrder" broadcast for any receiver registered on that action.
        CancelBean bean = new CancelBean();
        bean.setOrder_id(order_id);
        Params params = new Params();
        params.setUrl(Constant.cancelOrder);
        params.setReqBean(bean);
        params.setContext(this);
        params.setMethod(Method.POST);
        BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                showCustomToast("取消成功");
                sendBroadcast(new Intent("com.app.cancelOrder"));
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                showCustomToast(msg);
            }
        });
        request.startRequest();
    }
}
