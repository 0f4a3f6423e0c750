/*
 * Logs a user in with a phone number and an SMS code. Tapping send_code checks the number and
 * opens a captcha dialog. A passed captcha posts the phone with the captcha ticket and randstr to
 * request a code, and the reply supplies key and starts a 60-second countdown that keeps send_code
 * disabled. Tapping login_btn checks the agreement box and the form, then posts the typed code
 * with key; on success the returned token and user fields are saved through CUtils and
 * MainActivity opens. key is the state shared by the two requests, so a code must be requested
 * before login can pass checkIsFull.
 */
package com.design.ridemicrocredit4.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.design.ridemicrocredit4.MainActivity;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.utils.ACache;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.counttimmer.CountTimer;
import com.design.ridemicrocredit4.utils.counttimmer.CountTimerCallBack;
import com.design.ridemicrocredit4.vo.LoginSmsVo;
import com.design.ridemicrocredit4.vo.Meta;
import com.design.ridemicrocredit4.vo.SmsSendBean;
import com.design.ridemicrocredit4.vo.UserInfoBean;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;

import okhttp3.Headers;

import org.json.JSONObject;

public class LoginSmsActivity extends BaseActivity implements View.OnClickListener, CountTimerCallBack {
    private Button login_btn;
    private ImageView but_account_clear;
    private EditText account_edt, password_edt;
    private TextView send_code, xieyi, xieyi1;
    private CheckBox checkbox;
    /**
     * Runs for 60 seconds in 1-second steps once a code is sent; its callbacks are timerDoing and
     * timerDone below.
     */
    private CountTimer countTimer;
    private ACache aCache;
    /**
     * The captcha dialog built last; startVerify dismisses it before building a new one, so
     * repeated taps leave only one open.
     */
    private TCaptchaDialog dialog;
    /**
     * Verification key returned with a sent code. It stays empty until requestSms succeeds with a
     * data object, checkIsFull requires it, login sends it, and each later successful request
     * overwrites it.
     */
    private String key = "";
    /**
     * User data parsed from the last successful login response.
     */
    private UserInfoBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsms);
        // The countdown is built here before any listener is attached, so requestSms and onDestroy
        // always find it set.
        initCommon();
        initView();
        initListener();
    }

    /**
     * Validates the trimmed phone number before showing the captcha: empty gives one toast, and
     * any length other than 11 gives another, so a 10-character entry stops here. Only an
     * 11-character number reaches the dialog, whose result comes back through
     * captchaVerifyListener.
     */
    private void startVerify() {
        if (account_edt.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入手机号");
        } else if (account_edt.getText().toString().trim().length() != 11) {
            showCustomToast("请先输入正确的手机号");
        } else {

            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = new TCaptchaDialog(this, Constant.VERIFY_APP_ID, captchaVerifyListener, null);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Passes the captcha SDK's result JSON to handleCallback, which reads ret, ticket and randstr
     * from it.
     */
    private TCaptchaVerifyListener captchaVerifyListener = new TCaptchaVerifyListener() {

        @Override
        public void onVerifyCallback(JSONObject jsonObject) {
            handleCallback(jsonObject);
        }
    };

    /**
     * Only ret 0 goes on to request a code, using the returned ticket and randstr. A ret of -1001,
     * or any other value, only shows a message and returns, and send_code stays tappable. If a
     * field is missing, the JSONException is printed and swallowed.
     */
    private void handleCallback(JSONObject jsonObject) {
        try {
            int ret = jsonObject.getInt("ret");
            if (ret == 0) {
                String msg = String.format("验证成功:%s", jsonObject.toString());
                String ticket = jsonObject.getString("ticket");
                String randstr = jsonObject.getString("randstr");

                requestSms(ticket, randstr);
            } else if (ret == -1001) {
                String msg = String.format("验证码加载错误:%s", jsonObject.toString());
                showCustomToast(msg);
            } else {
                String msg = String.format("用戶(可能)关闭验证码未验证成功:%s", jsonObject.toString());
                showCustomToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server to send an SMS code to the trimmed phone, proving the captcha with ticket
     * and randstr, by a POST to Constant.Code.
     */
    private void requestSms(String ticket, String randstr) {
        SmsSendBean vo = new SmsSendBean();
        vo.setPhone(account_edt.getText().toString().trim());
        vo.setTicket(ticket);
        vo.setRand_str(randstr);
        Params params = new Params();
        params.setUrl(Constant.Code);
        params.setReqBean(vo);
        params.setContext(this);
        params.setMethod(Method.POST);
        BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, com.alibaba.fastjson.JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                //验证码发送成功后，获取验证码按钮不可点击，且文字颜色变为灰色
                send_code.setEnabled(false);
                send_code.setTextColor(getResources().getColor(R.color.hint_color));
                // The countdown drives timerDoing each second, and timerDone re-enables the button
                // after 60 s.
                countTimer.start();
                com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                // If the reply has no data object, key keeps its former value, which is empty on a
                // first request and keeps login blocked.
                if (data != null) {
                    key = data.getString("key");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                dismissLoadingDialog();
                // send_code was never disabled on this path, so the user can retry the captcha at
                // once.
                showCustomToast(msg);
            }
        });

        request.startRequest();
    }

    private void initCommon() {
        // 60000 ms in total with a 1000 ms interval, which is how long send_code stays disabled
        // after a code is sent.
        countTimer = new CountTimer(60000, 1000, this);
        aCache = ACache.get(LoginSmsActivity.this);
    }

    private void initView() {
        ImageButton back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        title.setText("用户登陆");
        login_btn = findViewById(R.id.login_btn);
        xieyi = findViewById(R.id.xieyi);
        xieyi1 = findViewById(R.id.xieyi1);
        //协议勾选框
        checkbox = findViewById(R.id.checkbox);
        account_edt = findViewById(R.id.account_edt);
        but_account_clear = findViewById(R.id.but_account_clear);
        password_edt = findViewById(R.id.password_edt);
        send_code = findViewById(R.id.send_code);
        // The header back button opens MainActivity and closes this screen rather than only
        // popping back.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginSmsActivity.this, MainActivity.class));
                finish();
            }
        });
        // The agreement box starts checked, so login is allowed unless the user unticks it.
        checkbox.setChecked(true);
    }

    private void initListener() {
        xieyi.setOnClickListener(this);
        xieyi1.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        but_account_clear.setOnClickListener(this);
        send_code.setOnClickListener(this);
        // The clear button follows the text: it appears when the field has text and focus, and
        // disappears as soon as the field is empty.
        account_edt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(account_edt.getText())) {
                    if (account_edt.hasFocus()) {
                        but_account_clear.setVisibility(View.VISIBLE);
                    }
                } else {
                    but_account_clear.setVisibility(View.GONE);
                }
            }
        });
        // Together with the watcher above, this keeps the clear button visible only while the
        // field is focused and non-empty.
        account_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //此处为得到焦点时的处理内容
                    if (!TextUtils.isEmpty(account_edt.getText())) {
                        but_account_clear.setVisibility(View.VISIBLE);
                    }
                } else {
                    //此处为失去焦点时的处理内容
                    but_account_clear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.close:
                intent = new Intent();
                intent.setClass(this, MainActivity.class);
                intent.putExtra("id", 0);
                startActivity(intent);
                finish();
                break;
            case R.id.but_account_clear:
                // Clearing the text fires the watcher, which hides this button again.
                account_edt.setText("");
                break;
            case R.id.send_code:
                startVerify();
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.xieyi1:
                // Tapping the agreement label flips the checkbox, the same as tapping the box
                // itself.
                if (checkbox.isChecked()) {
                    checkbox.setChecked(false);
                } else {
                    checkbox.setChecked(true);
                }
                break;
            case R.id.xieyi:
                // Opens the agreement page in CommonH5Activity at Constant.article with "register"
                // appended.
                intent = new Intent();
                intent.putExtra("title", "登录协议");
                intent.putExtra("url", Constant.article + "register");
                intent.setClass(LoginSmsActivity.this, CommonH5Activity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void timerDone() {
        // Undoes what requestSms did on success: re-enables send_code, restores its label and sets
        // its colour to #FF4B4B.
        send_code.setEnabled(true);
        send_code.setText("获取验证码");
        send_code.setTextColor(Color.parseColor("#FF4B4B"));

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void timerDoing(long millisUntilFinished) {
        // Shows whole seconds left by integer division, e.g. 45500 ms becomes 45 followed by 秒.
        send_code.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown that requestSms may have started; countTimer is created in
        // onCreate, so it is never null here.
        countTimer.cancel();
    }

    private boolean checkIsFull() {
        // Checks in a fixed order and toasts only the first problem: empty phone, empty code,
        // phone not 11 characters, then no key. For example, an 11-character number with a typed
        // code still fails until a code request has stored a key.
        if (account_edt.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入手机号");
        } else if (password_edt.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入验证码");
        } else if (account_edt.getText().toString().trim().length() != 11) {
            showCustomToast("请先输入正确的手机号");
        } else if (TextUtils.isEmpty(key)) {
            showCustomToast("请先获取验证码");
        } else {
            return true;
        }
        return false;
    }

    private void login() {
        // The button label works as an in-flight flag: it is set to the busy text before posting
        // and reset only on failure, so taps while a request runs do nothing.
        if (!login_btn.getText().equals("登录中")) {
            if (!checkbox.isChecked()) {
                showCustomToast("请先阅读登录协议");
            } else {
                if (checkIsFull()) {
                    showLoadingDialog("登录验证中，请稍候...");
                    login_btn.setText("登录中");
                    LoginSmsVo vo = new LoginSmsVo();
                    // The typed code is sent untrimmed, unlike the trimmed phone checks, together
                    // with the stored key, the device type and the app's version name.
                    vo.setVerification_code(password_edt.getText().toString());
                    vo.setVerification_key(key);
                    vo.setDevice_type("android");
                    vo.setApp_version(CUtils.getLocalVersionName(this));
                    Params params = new Params();
                    params.setUrl(Constant.LoginSms);
                    params.setReqBean(vo);
                    params.setContext(this);
                    params.setMethod(Method.POST);

                    BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
                        @Override
                        protected void onSuccess(Headers headers, com.alibaba.fastjson.JSONObject jsonObject, int flag) {
                            super.onSuccess(headers, jsonObject, flag);
                            dismissLoadingDialog();
                            // data is parsed into UserInfoBean and meta carries the token; both
                            // are written one value per key with CUtils.setValueToXML before
                            // MainActivity is opened.
                            String data = jsonObject.getString("data");
                            bean = JSON.parseObject(data, UserInfoBean.class);
                            Meta meta = JSON.parseObject(jsonObject.getString("meta"), Meta.class);
                            CUtils.setValueToXML(LoginSmsActivity.this, "access_token", meta.getAccess_token());
                            CUtils.setValueToXML(LoginSmsActivity.this, "token_type", meta.getToken_type());
                            CUtils.setValueToXML(LoginSmsActivity.this, "phone", bean.getPhone());
                            CUtils.setValueToXML(LoginSmsActivity.this, "avatar", bean.getAvatar());
                            CUtils.setValueToXML(LoginSmsActivity.this, "bank", bean.getBank());
                            CUtils.setValueToXML(LoginSmsActivity.this, "bank_card_name", bean.getBank_card_name());
                            CUtils.setValueToXML(LoginSmsActivity.this, "bank_card_logo", bean.getBank_card_logo());
                            CUtils.setValueToXML(LoginSmsActivity.this, "user_name", bean.getUser_name());
                            CUtils.setValueToXML(LoginSmsActivity.this, "user_id_card", bean.getUser_id_card());
                            CUtils.setValueToXML(LoginSmsActivity.this, "customer_service_wechat", bean.getCustomer_service_wechat());
                            CUtils.setValueToXML(LoginSmsActivity.this, "customer_service_qq", bean.getCustomer_service_qq());
                            CUtils.setValueToXML(LoginSmsActivity.this, "transfer_address", bean.getTransfer_address());
                            CUtils.setValueToXML(LoginSmsActivity.this, "need_repayment_money", bean.getNeed_repayment_money());
                            CUtils.setValueToXML(LoginSmsActivity.this, "bind_bank_card", bean.isBind_bank_card());
                            CUtils.setValueToXML(LoginSmsActivity.this, "is_all_auth", bean.isIs_all_auth());
                            CUtils.setValueToXML(LoginSmsActivity.this, "is_phone_address_book_auth", bean.isIs_phone_address_book_auth());
                            CUtils.setValueToXML(LoginSmsActivity.this, "need_repayment_times", bean.getNeed_repayment_times());
                            CUtils.setValueToXML(LoginSmsActivity.this, "home_status", bean.getHome_status());
                            CUtils.setValueToXML(LoginSmsActivity.this, "loan_type", bean.getLoan_type());
                            // This screen finishes after success, so the busy label is never reset
                            // on this path.
                            startActivity(new Intent(LoginSmsActivity.this, MainActivity.class));
                            finish();
                        }

                        @Override
                        public void onFailure(int errorCode, String msg, int flag) {
                            super.onFailure(errorCode, msg, flag);
                            dismissLoadingDialog();
                            showCustomToast(msg);
                            // Restoring the label lets login run again, since the guard at its top
                            // checks this text.
                            login_btn.setText("登录");
                        }
                    });
                    request.startRequest();
                }
            }
        }
    }
}
