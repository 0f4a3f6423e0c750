/*
 * A login screen using a phone number and an SMS code: the user enters the number, asks for a
 * code, then sends the number and the code. requestCode and login both check the field text, build
 * a Params holding a request bean and POST it through BaseRequest, with the reply handled in an
 * anonymous HttpCallBack. Asking for a code disables send_code and starts a 60-second CountTimer;
 * its callbacks timerDoing and timerDone change the label and turn the button back on. A
 * successful login stores access_token and token_type through CUtils, caches the phone number in
 * ACache and closes the screen. initView must run before initListener, which attaches listeners to
 * the views it finds.
 */
package com.design.ridemicrocredit4.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.design.ridemicrocredit4.vo.LoginVo;
import com.design.ridemicrocredit4.vo.Meta;
import com.design.ridemicrocredit4.vo.ValicodeVO;

import okhttp3.Headers;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CountTimerCallBack {

    // 倒计时需要使用
    private CountTimer countTimer;//倒计时器
// 是否正在倒计时
    private boolean isCount;
    /**
     * 关闭
     */
    private ImageButton close;
    /**
     * 手机号
     */
    private EditText et_login_account;
    /**
     * 验证码
     */
    private EditText et_login_pass;
    /**
     * 登录
     */
    private Button login_btn;
    /**
     * 发送验证码
     */
    private TextView send_code;
    /**
     * 清空手机号
     */
    private ImageView but_account_clear;

    private ACache aCache;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initCommon();
        initView();
        initListener();
    }
    //数据初始化
    private void initCommon() {
        // The timer runs for 60000 ms and ticks every 1000 ms, with this activity receiving
        // timerDoing and timerDone.
        countTimer = new CountTimer(60000,1000,this);
        aCache = ACache.get(this);
    }

    //标记初始化
    private void initView() {
        close = (ImageButton) findViewById(R.id.close);
        et_login_account = (EditText) findViewById(R.id.account_edt);
        et_login_pass = (EditText) findViewById(R.id.password_edt);
        login_btn = (Button) findViewById(R.id.login_btn);
        send_code = (TextView) findViewById(R.id.send_code);
        but_account_clear = (ImageView) findViewById(R.id.but_account_clear);
    }
//点击事件初始化
    private void initListener() {
        send_code.setOnClickListener(this);
        close.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        but_account_clear.setOnClickListener(this);
        et_login_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field is read directly rather than through s, and the clear button is only
                // shown while the field has focus, so text set on an unfocused field keeps it
                // hidden.
                if (!TextUtils.isEmpty(et_login_account.getText())) {
                    if (et_login_account.hasFocus()) {//有焦点显示清除按钮
                        but_account_clear.setVisibility(View.VISIBLE);
                    }
                } else {
                    but_account_clear.setVisibility(View.GONE);
                }
            }
        });
        et_login_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the clear button only when the field holds text, and losing
                // focus always hides it, so the button is visible only on the focused, non-empty
                // field.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(et_login_account.getText())) {
                        but_account_clear.setVisibility(View.VISIBLE);
                    }
                } else {
                    but_account_clear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.but_account_clear:
                // Setting empty text triggers afterTextChanged, which hides the clear button
                // again.
                et_login_account.setText("");
                break;
            case R.id.send_code:
                requestCode();
                break;
            case R.id.login_btn:
                login();
                break;
        }

    }

    @Override
    public void timerDone() {
        // Turning send_code back on lets requestCode run again; while the count runs the button is
        // disabled and takes no clicks, so this screen allows one code request per countdown.
        isCount = false;
        send_code.setEnabled(true);
        send_code.setText("获取验证码");
    }

    @Override
    public void timerDoing(long millisUntilFinished) {
        // Integer division rounds down, so 59999 ms remaining shows as "59秒".
        send_code.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops ticks that would otherwise keep writing to send_code after
        // the activity is gone.
        countTimer.cancel();
    }

    /**
     * 获取验证码
     */
    private void requestCode() {
        // Both checks use the trimmed text: empty gives one message, and any length other than 11
        // gives the other; the characters themselves are not checked.
        if (et_login_account.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入手机号");
        } else if (et_login_account.getText().toString().trim().length() != 11) {
            showCustomToast("请先输入正确的手机号");
        } else {
            // The countdown starts before the request is sent and is not stopped in onFailure, so
            // a failed request still locks the button until timerDone.
            send_code.setEnabled(false);
            countTimer.start();
            isCount = true;

            ValicodeVO vo = new ValicodeVO();
            vo.setPhone(et_login_account.getText().toString().trim());

            Params p = new Params();
            p.setUrl(Constant.Code);
            p.setReqBean(vo);
            p.setContext(this);
            p.setMethod(Method.POST);
            BaseRequest request = new BaseRequest(p, new HttpCallBack(this) {
                @Override
                protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                    super.onSuccess(headers, jsonObject, flag);
                    // The server reports success with code "2000"; any other code shows the server's
                    // msg text.
                    if (!jsonObject.getString("code").equals("2000")) {
                        showCustomToast(jsonObject.getString("msg"));
                    }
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

    /**
     * 登录
     */
    private void login() {
        if (checkIsFull()) {
            LoginVo vo = new LoginVo();
            vo.setPhone(et_login_account.getText().toString().trim());
            // The code is sent untrimmed, although checkIsFull only tests its trimmed length.
            vo.setPassword(et_login_pass.getText().toString());

            Params p = new Params();
            p.setUrl(Constant.Login);
            p.setReqBean(vo);
            p.setContext(this);
            p.setMethod(Method.POST);
            BaseRequest request = new BaseRequest(p, new HttpCallBack(this) {
                @Override
                protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                    super.onSuccess(headers, jsonObject, flag);
                    // On success the reply's token ("meta") is stored and the entered phone number
                    // is cached under "phone" before the screen closes.
                    if (jsonObject.getString("code").equals("2000")) {
                        // The "meta" string is parsed into Meta, and its two token fields are
                        // written under fixed keys for later use.
                        Meta meta = JSON.parseObject(jsonObject.getString("meta"), Meta.class);
                        CUtils.setValueToXML(LoginActivity.this, "access_token", meta.getAccess_token());
                        CUtils.setValueToXML(LoginActivity.this, "token_type", meta.getToken_type());
                        // The cached phone number is the trimmed field text, the same value that
                        // was sent in the request.
                        aCache.put("phone", et_login_account.getText().toString().trim());
                        finish();
                    } else {
                        showCustomToast(jsonObject.getString("msg"));
                    }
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

    /**
     * 是否填写完成
     */
    private boolean checkIsFull() {
        boolean flag = false;
        // The checks run in order (phone empty, code empty, phone length), and only the first one
        // that fails shows a message; for example "123" with code "4567" gives the wrong-phone
        // message.
        if (et_login_account.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入手机号");
        } else if (et_login_pass.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入验证码");
        } else if (et_login_account.getText().toString().trim().length() !=11) {
            showCustomToast("请先输入正确的手机号");
        } else {
            flag = true;
        }
        return flag;
    }
}
