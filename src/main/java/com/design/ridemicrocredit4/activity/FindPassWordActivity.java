/*
 * Resets a forgotten password in two server steps that share the `key` field. Tapping the
 * send-code view with an 11-character phone opens a captcha dialog, and a successful captcha
 * result posts an SMS request. That request's response supplies the verification key, disables the
 * send view and starts a 60-second countdown reported through timerDoing and timerDone. The reset
 * button then checks every field plus that key and posts phone, new password, code and key,
 * opening the login screen on success. Reset cannot go ahead until an SMS response has filled
 * `key`.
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

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.utils.counttimmer.CountTimer;
import com.design.ridemicrocredit4.utils.counttimmer.CountTimerCallBack;
import com.design.ridemicrocredit4.vo.FindPwdVo;
import com.design.ridemicrocredit4.vo.SmsSendBean;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * 找回密码页面
 */


public class FindPassWordActivity extends BaseActivity implements View.OnClickListener, CountTimerCallBack {

    private EditText account_edt, code_edt, password_edt;
    private TextView send_code;
    private Button reset_btn;
    private ImageButton back;
    private CheckBox checkBox;

    /**
     * Built in onCreate with a 60000 ms total and 1000 ms tick, reporting back to this activity;
     * cancelled in onDestroy.
     */
    private CountTimer countTimer;

    /**
     * Holds the most recent captcha dialog so that startVerify can dismiss it before creating the
     * next one.
     */
    private TCaptchaDialog dialog;
    /**
     * Verification key from the SMS response, sent with the reset request; it stays empty until
     * then, and checkIsFull refuses to reset while it is empty.
     */
    private String key = "";

    /**
     * Each captcha result JSON is forwarded unchanged to handleCallback.
     */
    private TCaptchaVerifyListener captchaVerifyListener = new TCaptchaVerifyListener() {
        @Override
        public void onVerifyCallback(JSONObject jsonObject) {
            handleCallback(jsonObject);
        }

    };

    /**
     * Only ret 0 sends an SMS, passing the captcha ticket and randstr to requestSms. Any other ret
     * sends nothing and shows a message. A missing field throws, and the exception is only
     * printed.
     */
    private void handleCallback(JSONObject jsonObject) {
        try {
            int ret = jsonObject.getInt("ret");
            if (ret == 0) {
                String msg = String.format("验证成功:%s", jsonObject.toString());
                String ticket = jsonObject.getString("ticket");
                String randstr = jsonObject.getString("randstr");
                requestSms(ticket,randstr);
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
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password);
        initCommon();
        initView();
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
        initListener();
    }

    private void initCommon() {
        // 60 s in 1 s steps: timerDoing receives the remaining millis on each tick, and timerDone
        // fires at the end.
        countTimer = new CountTimer(60000, 1000, this);
    }
    private void initListener() {
        back.setOnClickListener(this);
        send_code.setOnClickListener(this);
        reset_btn.setOnClickListener(this);
        // Checked shows the password as plain text; unchecked masks it again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checkBox.setChecked(true);
                    password_edt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    checkBox.setChecked(false);
                    password_edt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void initView() {

        TextView title = findViewById(R.id.title);
        title.setText("找回密码");
        back = findViewById(R.id.back);

        account_edt = findViewById(R.id.account_edt);
        code_edt = findViewById(R.id.code_edt);
        password_edt = findViewById(R.id.password_edt);
        send_code = findViewById(R.id.send_code);
        checkBox = findViewById(R.id.checkbox);
        reset_btn = findViewById(R.id.reset_btn);
        reset_btn.setText("重置密码");
        LinearLayout regesit_page = findViewById(R.id.regesit_page);
        // INVISIBLE hides the section but keeps its layout space, unlike GONE.
        regesit_page.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_code:
                startVerify();
                break;
            case R.id.reset_btn:
                resetPwd();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void startVerify() {
        // Both checks use trimmed text: an empty field gets the enter-phone message, and any
        // length other than 11 gets the correct-phone message.
        if (account_edt.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入手机号");
        } else if (account_edt.getText().toString().trim().length() != 11) {
            showCustomToast("请先输入正确的手机号");
        } else {
            try {
                // Dismissing first means repeated taps replace the shown dialog instead of
                // stacking a new one over it.
                if(dialog!=null) {
                    this.dialog.dismiss();
                }
                dialog = new TCaptchaDialog(this, Constant.VERIFY_APP_ID, captchaVerifyListener, null);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void resetPwd() {
        // The button text doubles as the in-flight flag: while it reads 重置中 further taps return at
        // once, and both callbacks set it back to 重置密码.
        if (reset_btn.getText().equals("重置中"))
            return;
        if (checkIsFull()) {
            showLoadingDialog("重置验证中，请稍候...");
            reset_btn.setText("重置中");
            FindPwdVo vo = new FindPwdVo();
            // The phone goes out trimmed; the other values go out as typed.
            vo.setPhone(account_edt.getText().toString().trim());
            vo.setPassword(password_edt.getText().toString());
            vo.setVerification_code(code_edt.getText().toString());
            // Key obtained earlier by requestSms; checkIsFull has already ensured it is not empty.
            vo.setVerification_key(key);

            Params params = new Params();
            params.setUrl(Constant.ResetPwd);
            params.setReqBean(vo);
            params.setContext(FindPassWordActivity.this);
            params.setMethod(Method.POST);
            BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
                @Override
                protected void onSuccess(Headers responseHeaders, com.alibaba.fastjson.JSONObject jsonObject, int what) {
                    super.onSuccess(responseHeaders, jsonObject, what);
                    dismissLoadingDialog();
                    String message = jsonObject.getString("message");
                    showCustomToast(message);
                    reset_btn.setText("重置密码");
                    // LoginActivity1 is started without finishing this activity, so this screen
                    // stays on the back stack.
                    startActivity(new Intent(FindPassWordActivity.this, LoginActivity1.class));
                }

                @Override
                public void onFailure(int errorCode, String msg, int flag) {
                    super.onFailure(errorCode, msg, flag);
                    dismissLoadingDialog();
                    showCustomToast(msg);
                    reset_btn.setText("重置密码");
                }
            });
            request.startRequest();
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing its toast and returning false.
     * All three emptiness checks use trimmed text, so a password of only spaces is refused even
     * though resetPwd sends the password untrimmed.
     */
    private boolean checkIsFull() {
        if (account_edt.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入手机号");
            return false;
        } else if (code_edt.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入验证码");
            return false;
        } else if (password_edt.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入密码");
            return false;
        } else if (account_edt.getText().toString().trim().length() != 11) {
            showCustomToast("请先输入正确的手机号");
            return false;
        } else if (TextUtils.isEmpty(key)) {
            showCustomToast("请先获取验证码");
            return false;
        }

        return true;
    }

    /**
     * Posts the trimmed phone with the captcha ticket and randstr to Constant.Code; it is reached
     * only from a ret 0 captcha result.
     */
    private void requestSms(String ticket,String randstr){
        SmsSendBean vo = new SmsSendBean();
        vo.setPhone(account_edt.getText().toString().trim());
        vo.setTicket(ticket);
        vo.setRand_str(randstr);


        Params params = new Params();
        params.setUrl(Constant.Code);
        params.setReqBean(vo);
        params.setContext(FindPassWordActivity.this);
        params.setMethod(Method.POST);
        BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers responseHeaders, com.alibaba.fastjson.JSONObject jsonObject, int what) {
                super.onSuccess(responseHeaders, jsonObject, what);
                dismissLoadingDialog();
                // The send view is greyed and disabled until timerDone; since the countdown starts
                // only on success, a failed request leaves it tappable.
                send_code.setEnabled(false);
                send_code.setTextColor(getResources().getColor(R.color.hint_color));
                countTimer.start();
                com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                // `key` is replaced only when the response carries a data object; otherwise the
                // earlier value, or "", is kept.
                if (data != null)
                    key = data.getString("key");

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
        send_code.setEnabled(true);
        send_code.setText("获取验证码");
        send_code.setTextColor(getResources().getColor(R.color.rest_accent));
    }

    @Override
    public void timerDoing(long millis) {
        // Integer division truncates, so 4500 ms remaining shows as 4秒.
        send_code.setText(millis / 1000 + "秒");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to views after the activity is gone.
        countTimer.cancel();
    }

}
