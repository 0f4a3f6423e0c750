/*
 * A password login screen that also links to an agreement page, password recovery, registration
 * and SMS login. login uses the button label as a busy flag, checks the fields with checkIsFull,
 * then POSTs the phone number and password. On success it parses "data" into UserInfoBean and
 * "meta" into Meta, writes the tokens and many profile fields through CUtils, opens MainActivity
 * and finishes. On failure it closes the loading dialog, shows the message and restores the label
 * so the user can try again.
 */
package com.design.ridemicrocredit4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.design.ridemicrocredit4.utils.ACache;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.vo.LoginVo;
import com.design.ridemicrocredit4.vo.Meta;
import com.design.ridemicrocredit4.vo.UserInfoBean;

import okhttp3.Headers;

public class LoginActivity1 extends BaseActivity implements View.OnClickListener {

    private EditText account_edt;
    private EditText password_edt;
    private Button login_btn;
    private TextView forget_pwd;
    private TextView sms_login;
    private TextView regesit;
    private TextView xieyi;
    private ACache aCache;
    private UserInfoBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initCommon();
        initView();
        // The status bar is set up after setContentView, asking the inherited mImmersionBar for
        // dark status-bar text.
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
        initListener();
    }

    //数据初始化
    private void initCommon() {
        aCache = ACache.get(this);
    }

    //标记初始化
    private void initView() {
        ImageButton back = findViewById(R.id.back);
        TextView appCommonTitle_tv = findViewById(R.id.title);
        // This screen hides the back button and the title of the shared header layout.
        back.setVisibility(View.GONE);
        appCommonTitle_tv.setVisibility(View.GONE);
        account_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.password_edt);
        login_btn = findViewById(R.id.login_btn);
        forget_pwd = findViewById(R.id.forget_pwd);
        sms_login = findViewById(R.id.sms_login);
        regesit = findViewById(R.id.regesit);
        xieyi = findViewById(R.id.xieyi);
    }

    //点击事件初始化
    private void initListener() {
        forget_pwd.setOnClickListener(this);
        sms_login.setOnClickListener(this);
        regesit.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        login_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // One Intent is made for each click; only the navigation cases fill it in and start it,
        // and the login case ignores it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.xieyi:
                intent.putExtra("title", "登录协议");
                // The agreement page URL is Constant.article followed by "register", passed to
                // CommonH5Activity together with a title extra.
                intent.putExtra("url", Constant.article + "register");
                intent.setClass(this, CommonH5Activity.class);
                startActivity(intent);
                break;
            case R.id.forget_pwd://忘记密码
                intent.setClass(this, FindPassWordActivity.class);
                startActivity(intent);
                break;
            case R.id.regesit://立即注册
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.sms_login://短信登录
                intent.setClass(this, LoginSmsActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * 是否填写完成
     */
    private boolean checkIsFull() {
        boolean flag = false;
        // The checks run in order (phone empty, password empty, phone length not 11), and only the
        // first one that fails shows a message and returns false.
        if (account_edt.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入手机号");
        } else if (password_edt.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入密码");
        } else if (account_edt.getText().toString().trim().length() != 11) {
            showCustomToast("请先输入正确的手机号");
        } else {
            flag = true;
        }
        return flag;
    }

    private void login() {
        // The label works as an in-flight flag: it becomes "登录中" before the request and goes back
        // to "登录" only in onFailure, so repeated taps during a request do nothing.
        if (!login_btn.getText().equals("登录中")) {
            if (checkIsFull()) {
                // The dialog and the label change are set only after checks pass, so a failed
                // check leaves the button usable.
                showLoadingDialog("登录验证中，请稍候...");
                login_btn.setText("登录中");
                LoginVo vo = new LoginVo();
                vo.setPhone(account_edt.getText().toString().trim());
                // The password is sent untrimmed, exactly as typed.
                vo.setPassword(password_edt.getText().toString());
                Params p = new Params();
                p.setUrl(Constant.Login);
                p.setReqBean(vo);
                p.setContext(this);
                p.setMethod(Method.POST);
                BaseRequest request = new BaseRequest(p, new HttpCallBack(this) {
                    @Override
                    protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                        super.onSuccess(headers, jsonObject, flag);
                        dismissLoadingDialog();
                        // The parsed user data is kept in the bean field and copied key by key
                        // into CUtils storage, including boolean and numeric values.
                        bean = JSON.parseObject(jsonObject.getString("data"), UserInfoBean.class);
                        Meta meta = JSON.parseObject(jsonObject.getString("meta"), Meta.class);
                        CUtils.setValueToXML(LoginActivity1.this, "access_token", meta.getAccess_token());
                        CUtils.setValueToXML(LoginActivity1.this, "token_type", meta.getToken_type());
                        CUtils.setValueToXML(LoginActivity1.this, "phone", bean.getPhone());
                        CUtils.setValueToXML(LoginActivity1.this, "avatar", bean.getAvatar());
                        CUtils.setValueToXML(LoginActivity1.this, "bank", bean.getBank());
                        CUtils.setValueToXML(LoginActivity1.this, "user_name", bean.getUser_name());
                        CUtils.setValueToXML(LoginActivity1.this, "user_id_card", bean.getUser_id_card());
                        CUtils.setValueToXML(LoginActivity1.this, "customer_service_wechat", bean.getCustomer_service_wechat());
                        CUtils.setValueToXML(LoginActivity1.this, "customer_service_qq", bean.getCustomer_service_qq());
                        CUtils.setValueToXML(LoginActivity1.this, "transfer_address", bean.getTransfer_address());
                        CUtils.setValueToXML(LoginActivity1.this, "need_repayment_money", bean.getNeed_repayment_money());
                        CUtils.setValueToXML(LoginActivity1.this, "bind_bank_card", bean.isBind_bank_card());
                        CUtils.setValueToXML(LoginActivity1.this, "is_all_auth", bean.isIs_all_auth());
                        CUtils.setValueToXML(LoginActivity1.this, "is_phone_address_book_auth", bean.isIs_phone_address_book_auth());
                        CUtils.setValueToXML(LoginActivity1.this, "need_repayment_times", bean.getNeed_repayment_times());
                        CUtils.setValueToXML(LoginActivity1.this, "home_status", bean.getHome_status());
                        CUtils.setValueToXML(LoginActivity1.this, "loan_type", bean.getLoan_type());
                        // MainActivity is started before finish, so pressing back from it does not
                        // return to this screen.
                        startActivity(new Intent(LoginActivity1.this, MainActivity.class));
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, int flag) {
                        super.onFailure(errorCode, msg, flag);
                        // The dialog is closed and the label reset, so the busy check in login
                        // lets the next attempt through.
                        dismissLoadingDialog();
                        showCustomToast(msg);
                        login_btn.setText("登录");
                    }
                });
                request.startRequest();
            }
        }
    }
}
