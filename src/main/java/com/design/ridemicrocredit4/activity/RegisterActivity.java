/*
 * Registers a new account in three steps on one screen. Tapping send_code checks the phone field
 * and opens a captcha dialog. A passed captcha hands its ticket and randstr to an SMS request,
 * whose reply supplies the verification key and starts a 60-second cooldown on send_code.
 * Submitting validates every field, including that a key was received, then posts the phone,
 * password, code and key. A successful registration stores the returned token and profile values
 * through CUtils and opens MainActivity; the key field and the button text are the state that
 * links these steps.
 */
package com.design.ridemicrocredit4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.design.ridemicrocredit4.MainActivity;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.counttimmer.CountTimer;
import com.design.ridemicrocredit4.utils.counttimmer.CountTimerCallBack;
import com.design.ridemicrocredit4.vo.Meta;
import com.design.ridemicrocredit4.vo.RegisterVo;
import com.design.ridemicrocredit4.vo.SmsSendBean;
import com.design.ridemicrocredit4.vo.UserInfoBean;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;

import okhttp3.Headers;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, CountTimerCallBack {

    /**
     * Verification key from the last successful SMS request; it is empty until then, and
     * checkIsFull refuses to submit while it is empty.
     */
    private String key = "";

    private ImageButton back;

    private EditText account_edt, password_edt;

    private EditText code_edt;
    private TextView send_code;

    private CheckBox checkBox;

    private Button reset_btn;

    private CountTimer countTimer;

    /**
     * Profile parsed from the registration reply; it is filled and read only inside the
     * registration success callback.
     */
    private UserInfoBean bean;

    private TextView xieyi;//借款合同

    /**
     * Current captcha dialog, kept so startVerify can dismiss it before opening another.
     */
    private TCaptchaDialog dialog;


    /**
     * Receives the captcha result and hands it on to handleCallback.
     */
    private TCaptchaVerifyListener captchaVerifyListener = new TCaptchaVerifyListener() {
        @Override
        public void onVerifyCallback(JSONObject jsonObject) {
            handleCallback(jsonObject);
        }
    };

    /**
     * 返回结果处理
     *
     * @param jsonObject
     */
    private void handleCallback(JSONObject jsonObject) {
        // If the reply lacks an int ret, or on success lacks ticket or randstr, the getter throws;
        // the catch only prints the trace, so nothing is shown and no SMS is requested.
        try {
            int ret = jsonObject.getInt("ret");
            // Only ret 0 leads on. The ticket and randstr go to the SMS request; every other value
            // just shows a message and stops.
            if (ret == 0) {
                //验证成功
                String msg = String.format("验证成功:%s", jsonObject.toString());
                String ticket = jsonObject.getString("ticket");
                String randstr = jsonObject.getString("randstr");

                requestSms(ticket, randstr);
            } else if (ret == -1001) {
                /**验证码加载错误*/
                String msg = String.format("验证码加载错误:%s", jsonObject.toString());
                showCustomToast(msg);
            } else {
                /**用戶(可能)关闭验证码，未验证成功*/
                String msg = String.format("用戶(可能)关闭验证码未验证成功:%s", jsonObject.toString());
                showCustomToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the find_password layout; initView turns it into the register form by showing
        // regesit_page and relabelling the button.
        setContentView(R.layout.find_password);
        // The timer is built first so it already exists when requestSms starts it or onDestroy
        // cancels it.
        initCommon();
        initView();
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
        // Listeners are attached only after initView has filled in the view fields they use.
        initListener();
    }

    private void initCommon() {
        // 60000 ms in total with a tick every 1000 ms, with this activity receiving the timerDoing
        // and timerDone callbacks.
        countTimer = new CountTimer(60000, 1000, this);

    }

    private void initListener() {
        back.setOnClickListener(this);
        send_code.setOnClickListener(this);
        reset_btn.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    checkBox.setChecked(true);
                    //通过editText实现对明文的显示
                    password_edt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    checkBox.setChecked(false);
                    //若为false，则表明密码显示为"*"
                    password_edt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });


    }

    private void initView() {
        // init title
        TextView tv = findViewById(R.id.title);
        tv.setText("注册");

        back = findViewById(R.id.back);
        account_edt = findViewById(R.id.account_edt);

        code_edt = findViewById(R.id.code_edt);

        password_edt = (EditText) findViewById(R.id.password_edt);
        password_edt.setHint(R.string.password_hint);
        send_code = findViewById(R.id.send_code);

        checkBox = findViewById(R.id.checkbox);

        reset_btn = (Button) findViewById(R.id.reset_btn);
        reset_btn.setText("提交");

        LinearLayout regesit_page = (LinearLayout) findViewById(R.id.regesit_page);

        regesit_page.setVisibility(View.VISIBLE);

        xieyi = (TextView) findViewById(R.id.xieyi);


    }


    @Override
    public void onClick(View v) {
        // Built on every click but used only by the xieyi case.
        Intent mIntent = new Intent();
        switch (v.getId()) {
            case R.id.send_code://获取验证码
                startVerify();
                break;
            case R.id.xieyi://借款合同

                mIntent.setClass(RegisterActivity.this, CommonH5Activity.class);
                mIntent.putExtra("title", "借款合同");
                mIntent.putExtra("url", Constant.JKHT);
                startActivity(mIntent);

                break;
            case R.id.reset_btn://提交
                regesit();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void startVerify() {
        // Same two phone checks as checkIsFull, in the same order: empty first, then exactly 11
        // characters after trimming, so a 10-digit entry is rejected with the second message.
        if (account_edt.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入手机号");
        } else {
            if (account_edt.getText().toString().trim().length() != 11) {
                showCustomToast("请先输入正确的手机号");
            } else {

                try {
                    // Dismissing the old dialog first keeps at most one captcha dialog open when
                    // send_code is tapped repeatedly.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = new TCaptchaDialog(RegisterActivity.this, Constant.VERIFY_APP_ID, captchaVerifyListener, null);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    private void regesit() {
        // The button text doubles as a busy flag. While it reads 注册中 a request is in flight and
        // further taps do nothing; onFailure sets it back to 提交, and success closes the activity.
        if (!reset_btn.getText().equals("注册中")) {
            if (checkIsFull()) {
                showLoadingDialog("注册验证中，请稍候...");
                reset_btn.setText("注册中");
                RegisterVo vo = new RegisterVo();
                // The phone is sent trimmed; the other values are sent as typed.
                vo.setPhone(account_edt.getText().toString().trim());
                vo.setPassword(password_edt.getText().toString());
                vo.setVerification_code(code_edt.getText().toString());
                // key comes from requestSms; checkIsFull has already made sure it is not empty.
                vo.setVerification_key(key);

                Params params = new Params();
                params.setUrl(Constant.Register);
                params.setReqBean(vo);
                params.setContext(RegisterActivity.this);
                params.setMethod(Method.POST);

                BaseRequest request = new BaseRequest(params, new HttpCallBack(RegisterActivity.this) {
                    @Override
                    protected void onSuccess(Headers headers, com.alibaba.fastjson.JSONObject jsonObject, int flag) {
                        super.onSuccess(headers, jsonObject, flag);
                        dismissLoadingDialog();

                        // data holds the user profile and meta holds the access token and token
                        // type, each parsed with fastjson.
                        String data = jsonObject.getString("data");

                        bean = JSON.parseObject(data, UserInfoBean.class);

                        Meta meta = JSON.parseObject(jsonObject.getString("meta"), Meta.class);

                        // Each value is saved under its own name through CUtils.setValueToXML
                        // before MainActivity is opened and this screen is finished, so the
                        // register screen does not stay behind it.
                        CUtils.setValueToXML(RegisterActivity.this, "access_token", meta.getAccess_token());
                        CUtils.setValueToXML(RegisterActivity.this, "token_type", meta.getToken_type());
                        CUtils.setValueToXML(RegisterActivity.this, "phone", bean.getPhone());
                        CUtils.setValueToXML(RegisterActivity.this, "avatar", bean.getAvatar());
                        CUtils.setValueToXML(RegisterActivity.this, "bank", bean.getBank());
                        CUtils.setValueToXML(RegisterActivity.this, "user_name", bean.getUser_name());
                        CUtils.setValueToXML(RegisterActivity.this, "user_id_card", bean.getUser_id_card());
                        CUtils.setValueToXML(RegisterActivity.this, "customer_service_wechat", bean.getCustomer_service_wechat());
                        CUtils.setValueToXML(RegisterActivity.this, "customer_service_qq", bean.getCustomer_service_qq());
                        CUtils.setValueToXML(RegisterActivity.this, "transfer_address", bean.getTransfer_address());
                        CUtils.setValueToXML(RegisterActivity.this, "need_repayment_money", bean.getNeed_repayment_money());
                        CUtils.setValueToXML(RegisterActivity.this, "bind_bank_card", bean.isBind_bank_card());
                        CUtils.setValueToXML(RegisterActivity.this, "is_all_auth", bean.isIs_all_auth());
                        CUtils.setValueToXML(RegisterActivity.this, "is_phone_address_book_auth", bean.isIs_phone_address_book_auth());
                        CUtils.setValueToXML(RegisterActivity.this, "need_repayment_times", bean.getNeed_repayment_times());
                        CUtils.setValueToXML(RegisterActivity.this, "home_status", bean.getHome_status());
                        CUtils.setValueToXML(RegisterActivity.this, "loan_type", bean.getLoan_type());


                        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                        finish();

                    }

                    @Override
                    public void onFailure(int errorCode, String msg, int flag) {
                        super.onFailure(errorCode, msg, flag);
                        dismissLoadingDialog();
                        showCustomToast(msg);
                        // Restores the label so the busy check in regesit lets the user submit
                        // again.
                        reset_btn.setText("提交");

                    }
                });
                request.startRequest();

            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast: phone empty,
     * code empty, password empty, phone length not 11, no key yet. The password counts as empty
     * when it is only spaces, although regesit sends it untrimmed.
     */
    private boolean checkIsFull() {
        if (account_edt.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入手机号");
            return false;
        }

        if (code_edt.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入验证码");
            return false;
        }

        if (password_edt.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入密码");
            return false;
        }

        if (account_edt.getText().toString().trim().length() != 11) {
            showCustomToast("请先输入正确的手机号");
            return false;
        }

        if (TextUtils.isEmpty(key)) {
            showCustomToast("请先获取验证码");
            return false;
        }
        return true;
    }


    /**
     * Called from handleCallback after a passed captcha; the phone is read from the field at this
     * moment, so an edit made while the captcha was open is what gets sent.
     */
    private void requestSms(String ticket, String randstr) {

        SmsSendBean vo = new SmsSendBean();

        vo.setPhone(account_edt.getText().toString().trim());
        vo.setTicket(ticket);
        vo.setRand_str(randstr);

        Params params = new Params();
        params.setUrl(Constant.Code);
        params.setReqBean(vo);
        params.setContext(RegisterActivity.this);
        params.setMethod(Method.POST);

        BaseRequest request = new BaseRequest(params, new HttpCallBack(RegisterActivity.this) {
            @Override
            protected void onSuccess(Headers headers, com.alibaba.fastjson.JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                // On success send_code is disabled and greyed and the countdown starts; timerDone
                // undoes both.
                send_code.setEnabled(false);
                send_code.setTextColor(getResources().getColor(R.color.hint_color));
                countTimer.start();

                com.alibaba.fastjson.JSONObject dataJson = jsonObject.getJSONObject("data");
                // If the reply has no data object, key keeps its previous value, which is empty on
                // a first request, so submitting would still be refused.
                if (dataJson != null) {

                    key = dataJson.getString("key");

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

    @Override
    public void timerDone() {
        // After the 60-second cooldown the button is enabled again and gets back its label and
        // accent colour.
        send_code.setEnabled(true);
        send_code.setText("获取验证码");
        send_code.setTextColor(getResources().getColor(R.color.rest_accent));

    }

    @Override
    public void timerDoing(long millisUntilFinished) {
        // Shows whole seconds left by integer division, e.g. 42500 ms gives 42秒.
        send_code.setText(millisUntilFinished / 1000 + "秒");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer update send_code once the activity is
        // destroyed.
        countTimer.cancel();
    }
}
