/*
 * Runs the screen where a user binds a bank card. On creation it loads the stored name and ID
 * number, fetches the user's phone, name and ID from the server, and reads whether this user needs
 * the SMS-code path. While the card number is typed, a card-BIN lookup fills in the issuing bank
 * and its code; picking a bank on the chooser screen sets the same two values. Binding then goes
 * one of two ways: an SMS-code path (request code, count down, submit code) or a direct path that
 * posts the card details at once. Success either returns to the caller or opens the loan
 * confirmation screen, depending on the launch extras.
 */
package com.design.ridemicrocredit4.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.CardInputEditText;
import com.design.ridemicrocredit4.Views.CommonDialog;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import com.design.ridemicrocredit4.utils.AndroidBug5497Workaround;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.KeyboardUtils;
import com.design.ridemicrocredit4.utils.SharedAppXml;
import com.design.ridemicrocredit4.utils.counttimmer.CountTimer;
import com.design.ridemicrocredit4.utils.counttimmer.CountTimerCallBack;
import com.design.ridemicrocredit4.vo.BondCardBean;
import com.design.ridemicrocredit4.vo.EventMessage;
import com.design.ridemicrocredit4.vo.RequestCodeBean;
import com.design.ridemicrocredit4.vo.UserInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Also acts as the countdown callback, so the send-code button is re-labelled every tick and
 * re-enabled when the 60-second wait ends.
 */
public class BondCardActivity extends BaseActivity implements View.OnClickListener, CountTimerCallBack {

    private ImageButton back;
    private CardInputEditText edit_card;
    private Button send_code, sure;
    private EditText edit_code, edit_tel;
    private TextView choice_card, name, id_card, xieyi1, xieyi;
    private RelativeLayout is_need_code;
    private LinearLayout is_need_check;
    //记录倒计时
    private CountTimer countTimer;
    private CheckBox checkBox;
    /**
     * card_code is the bank code sent as bank_cd; it is set by the BIN lookup or by the chooser
     * screen's result, whichever came last. tag and tag2 are optional launch extras that
     * bindSuccess reads to pick where to go next.
     */
    private String card_code, tag, tag2, name_str, id_card_str,loan_money,interest,loan_days,repayment_money;
    /**
     * Both maps are keyed by the bank abbreviation the BIN lookup returns; bankName gives the
     * label shown to the user and bankCode gives card_code.
     */
    private HashMap<String,String> bankName;
    private HashMap<String,String> bankCode;
    /**
     * Dedicated client used only for the blocking BIN lookup, with 10-second connect, read and
     * write timeouts.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Set from the bind-card info response; it decides whether bond() takes the SMS-code path and
     * whether the code and agreement rows stay visible. It is false until that response arrives.
     */
    private boolean is_need_bank_card_contact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bond_card_layout);
        AndroidBug5497Workaround.assistActivity(this);
        // The order matters: the maps must exist before any lookup, initCommon must fill name_str
        // and id_card_str before initView copies them into labels, and views must be bound before
        // listeners are attached and before initBondCard's callback writes to them.
        initMap();
        initCommon();
        initView();
        initListener();
        initBondCard();
    }

    private void initBondCard() {
        Params params = new Params();
        params.setUrl(Constant.get_BondCard);
        params.setReqBean(new ReqBean());
        params.setContext(this);
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                JSONObject dataObj = jsonObject.getJSONObject("data");
                String phone = dataObj.getString("phone");
                String names = dataObj.getString("name");
                String id_cards = dataObj.getString("id_card");
                is_need_bank_card_contact = dataObj.getBoolean("is_need_bank_card_contact");
                if (CUtils.checkIsNotNull(phone)) {
                    edit_tel.setText(phone);
                    // A phone number from the server is locked so the code and the binding go to
                    // that number.
                    edit_tel.setEnabled(false);
                }
                if (CUtils.checkIsNotNull(names)) {
                    name.setText(names);
                }
                if (CUtils.checkIsNotNull(id_cards)) {
                    id_card.setText(id_cards);
                }
                // The SMS-code path needs consent: declining closes the screen, accepting only
                // dismisses the dialog. Without it the code row and the agreement row are hidden,
                // and bond() takes the direct path.
                if (is_need_bank_card_contact){
                    new CommonDialog.Builder(BondCardActivity.this)
                            .setTitle("温馨提示")
                            .setMessage(R.string.tips)
                            .setPositiveButton("同意并继续",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton("不同意",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }).create().show();
                }else{
                    is_need_code.setVisibility(View.GONE);
                    is_need_check.setVisibility(View.GONE);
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
     * 银行名map集合
     */
    private void initMap() {
        // Only these fifteen abbreviations are known. A lookup that returns any other bank gets
        // null for both name and code.
        bankName = new HashMap<String,String>();
        bankName.put("ICBC","工商银行");
        bankName.put("ABC","农业银行");
        bankName.put("PSBC","邮政银行");
        bankName.put("CCB","建设银行");
        bankName.put("CMB","招商银行");
        bankName.put("BOC","中国银行");
        bankName.put("COMM","交通银行");
        bankName.put("SPDB","浦发银行");
        bankName.put("GDB","广发银行");
        bankName.put("CMBC","民生银行");
        bankName.put("SPABANK","平安银行");
        bankName.put("CEB","光大银行");
        bankName.put("CIB","兴业银行");
        bankName.put("CITIC","中信银行");
        bankName.put("HXBANK","华夏银行");
        bankCode = new HashMap<String,String>();
        bankCode.put("ICBC","0102");
        bankCode.put("ABC","0103");
        bankCode.put("PSBC","0403");
        bankCode.put("CCB","0105");
        bankCode.put("CMB","0308");
        bankCode.put("BOC","0104");
        bankCode.put("COMM","0301");
        bankCode.put("SPDB","0310");
        bankCode.put("GDB","0306");
        bankCode.put("CMBC","0305");
        bankCode.put("SPABANK","0307");
        bankCode.put("CEB","0303");
        bankCode.put("CIB","0309");
        bankCode.put("CITIC","0302");
        bankCode.put("HXBANK","0304");
    }

    private void initCommon() {
        Bundle bundle = getIntent().getExtras();
        // Both extras are optional; if absent, tag and tag2 stay null, which bindSuccess treats as
        // opening the loan confirmation screen.
        if (bundle != null && bundle.getString("tag") != null) {
            tag = bundle.getString("tag");
        }
        if (bundle != null && bundle.getString("tag2") != null) {
            tag2 = bundle.getString("tag2");
        }

        // 60 seconds in total, ticking every 1000 ms.
        countTimer = new CountTimer(60 * 1000, 1000, this);
        name_str = (String) CUtils.getValueForXML(BondCardActivity.this, SharedAppXml.Type.user_name);
        id_card_str = (String) CUtils.getValueForXML(BondCardActivity.this, SharedAppXml.Type.user_id_card);
        if (name_str.isEmpty() || name_str == null || name_str.equals("") || id_card_str.isEmpty()
                || id_card_str == null || id_card_str.equals("")) {
            // Fetches name and ID from the server when either preference value is empty.
            requestUserInfo();
        }
        mOkHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时
                .readTimeout(10, TimeUnit.SECONDS)//设置读取超时
                .writeTimeout(10, TimeUnit.SECONDS)//设置写入超时
                .build();
    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo() {
        Params params = new Params();
        params.setUrl(Constant.userInfo);
        params.setReqBean(new ReqBean());
        params.setContext(this);
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                // The data object is mapped to UserInfo. Its bank card logo and name are saved to
                // preferences under fixed keys for other screens to read.
                UserInfo bean = JSON.parseObject(jsonObject.getString("data"), UserInfo.class);
                name_str = bean.getName();
                id_card_str = bean.getId_card();
                CUtils.setValueToXML(BondCardActivity.this, "bank_card_logo", bean.getBank_card_logo());
                CUtils.setValueToXML(BondCardActivity.this, "bank_card_name", bean.getBank_card_name());
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                // A failed request is sent again 3 seconds later while the screen is open, until
                // one succeeds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) requestUserInfo();
                    }
                }, 3000);
            }
        });
        request.startRequest();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("绑定银行卡");
        back = (ImageButton) findViewById(R.id.back);
        edit_card = (CardInputEditText) findViewById(R.id.edit_card);
        // The tag marks this field as a bank card input.
        edit_card.setTag("BANK_CARD");
        send_code = (Button) findViewById(R.id.send_code);
        choice_card = (TextView) findViewById(R.id.choice_card);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_tel = (EditText) findViewById(R.id.edit_tel);
        sure = (Button) findViewById(R.id.sure);
        name = (TextView) findViewById(R.id.name);
        id_card = (TextView) findViewById(R.id.id_card);
        xieyi1 = (TextView) findViewById(R.id.xieyi1);
        xieyi = (TextView) findViewById(R.id.xieyi);

        checkBox = (CheckBox) findViewById(R.id.checkbox);
        is_need_code = (RelativeLayout) findViewById(R.id.is_need_code);
        is_need_check = (LinearLayout) findViewById(R.id.is_need_check);

        name.setText(name_str);
        id_card.setText(id_card_str);
        // The agreement box starts checked, so the user only has to untick it to refuse.
        checkBox.setChecked(true);
    }

    private void initListener() {
        send_code.setOnClickListener(this);
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
        choice_card.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        xieyi1.setOnClickListener(this);

        edit_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Spaces are removed before counting digits, since the field may show the number
                // in groups. For example, "6222 0212 3456 7890" becomes 16 digits, which is over
                // 15 and triggers a lookup.
                final String s = editable.toString().replaceAll(" ","");
                if (s.length() > 15){
                    // requestBankType blocks on the network, and Android does not allow network
                    // calls on the main thread, so each lookup runs on a new thread. Every further
                    // edit past 15 digits starts another lookup.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            requestBankType(s.toString());
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down is checked, so a single tap outside the input closes the keyboard
        // once instead of on every move event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {  //把操作放在用户点击的时候
            View v = getCurrentFocus();      //得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
            if (KeyboardUtils.isShouldHideKeyboard(v, ev)) { //判断用户点击的是否是输入框以外的区域
                Log.e("BondCardActivity","11111");
                KeyboardUtils.hideKeyboard(this, v.getWindowToken());   //收起键盘
            }
        }
        // The event is always passed on, so the tap still reaches the view under it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 查询开户行
     */
    private void requestBankType(String s) {
        StringBuilder url = new StringBuilder();
        // The card number is appended straight after Constant.BANK_CODE, which must therefore end
        // in a query parameter ready for a value.
        url.append(Constant.BANK_CODE).append(s).append("&cardBinCheck=true");

        final Request request = new Request.Builder()
                .url(url.toString())
                .build();
        Call call = mOkHttpClient.newCall(request);
        try {
            // execute() blocks until the response arrives or a 10-second timeout fires, which is
            // why this runs off the main thread.
            Response response = call.execute();
            String res = response.body().string();
            Log.e("返回数据", res);
            JsonParser parser = new JsonParser();
            JsonElement jsonEl = parser.parse(res);
            // The response must be a JSON object with a boolean "validated"; when it is false,
            // nothing changes and the label and card_code keep their earlier values.
            if (jsonEl.getAsJsonObject().get("validated").getAsBoolean()) {
                String bankAbbr = jsonEl.getAsJsonObject().get("bank").getAsString();
                Log.e("当前银行", bankAbbr);
                // For an abbreviation missing from the maps, both lookups give null: the label is
                // set empty and card_code becomes null, so checkIsFull then asks the user to
                // choose a bank.
                final String currentBank = bankName.get(bankAbbr);
                card_code = bankCode.get(bankAbbr);
                // Views may only be touched on the main thread, so the label update is posted
                // there; card_code itself is written from this worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        choice_card.setText(currentBank);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.send_code:
                requestCode();
                break;
            case R.id.sure:
                bond();
                break;
            case R.id.choice_card:
                Intent mIntent = new Intent();
                mIntent.setClass(this, ChoiceCardActivity.class);
                // Request code 0 is the value onActivityResult matches to update the bank label.
                startActivityForResult(mIntent, 0);
                break;
            case R.id.xieyi1:
                // Tapping the agreement text toggles the checkbox, as if the box itself had been
                // tapped.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
                break;
            case R.id.xieyi:
                intent = new Intent();
                intent.putExtra("title", "绑定银行卡协议");
                intent.putExtra("url", Constant.article + "register");
                intent.setClass(this, CommonH5Activity.class);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned intent replaces card_code whatever the request code, but only request code
        // 0 updates the label. A back press without data leaves both as they were.
        if (data != null) {
            String cardName = data.getStringExtra("card_name");
            card_code = data.getStringExtra("card_code");
            switch (requestCode) {
                case 0:
                    choice_card.setText(cardName);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取验证码
     */
    private void requestCode() {
        // The code is sent only when bank, card number and phone are all filled in; otherwise
        // checkIsFull shows which one is missing.
        if (checkIsFull()) {
            showLoadingDialog("正在获取验证码，请稍候...");
            RequestCodeBean bean = new RequestCodeBean();
            bean.setBank_cd(card_code);
            bean.setBank_name(choice_card.getText().toString());
            bean.setCard_no(edit_card.getTextWithoutSpace());
            bean.setPhone(edit_tel.getText().toString());
            Params params = new Params();
            params.setUrl(Constant.bankCodeNew);
            params.setReqBean(bean);
            params.setContext(this);
            params.setMethod(Method.POST);
            BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
                @Override
                protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                    super.onSuccess(headers, jsonObject, flag);
                    dismissLoadingDialog();
                    // After a successful send the button is greyed and disabled until timerDone
                    // re-enables it, which stops repeat sends during the countdown.
                    send_code.setEnabled(false);
                    send_code.setTextColor(Color.parseColor("#666666"));
                    send_code.setBackgroundResource(R.drawable.send_button1);
                    countTimer.start();
                }

                @Override
                public void onFailure(int errorCode, String msg, int flag) {
                    super.onFailure(errorCode, msg, flag);
                    dismissLoadingDialog();
                    // On failure the button stays enabled, so the user can try again right away.
                    showCustomToast(msg);
                }
            });
            request.startRequest();
        }
    }

    /**
     * 绑定银行卡
     */
    private void bond() {
        if (checkIsFull()) {
            // This branch only works after initBondCard has set the flag; before that response
            // arrives, the direct path is used.
            if (is_need_bank_card_contact) {
                if (checkIsFull1()) {
                    showLoadingDialog("绑定中，请稍候...");
                    BondCardBean bean = new BondCardBean();
                    // On this path only the verification code is sent; the card details went with
                    // the earlier code request.
                    bean.setVerify_code(edit_code.getText().toString().trim());
                    Params params = new Params();
                    params.setUrl(Constant.bandCardNew);
                    params.setReqBean(bean);
                    params.setContext(this);
                    params.setMethod(Method.POST);
                    BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
                        @Override
                        protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                            super.onSuccess(headers, jsonObject, flag);
                            dismissLoadingDialog();
                            bindSuccess();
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
            } else {
                // The direct path sends the same fields as requestCode but to the no-verification
                // endpoint, with no code and no agreement check.
                showLoadingDialog("请稍候...");
                RequestCodeBean bean = new RequestCodeBean();
                bean.setBank_cd(card_code);
                bean.setBank_name(choice_card.getText().toString());
                bean.setCard_no(edit_card.getTextWithoutSpace());
                bean.setPhone(edit_tel.getText().toString());
                Params params = new Params();
                params.setUrl(Constant.bankNoVertifyNew);
                params.setReqBean(bean);
                params.setContext(this);
                params.setMethod(Method.POST);
                BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
                    @Override
                    protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                        super.onSuccess(headers, jsonObject, flag);
                        dismissLoadingDialog();
                        bindSuccess();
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
    }

    /**
     * 绑定银行卡成功
     */
    private void bindSuccess() {
        // With no tag, the screen hands over to loan confirmation. With a tag, it just closes, and
        // tag2 equal to "10" also posts a "gocontacts" event first so a subscriber can move on to
        // the contacts step.
        if (CUtils.checkIsNotNull(tag)) {
            if (CUtils.checkIsNotNull(tag2)) {
                if (tag2.equals("10")) {
                    EventBus.getDefault().post(new EventMessage("gocontacts"));
                    finish();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            startActivity(new Intent(this, ConfirmLoanActivity.class));
            finish();
        }
    }

    /**
     * 检查输入是否完整
     */
    private boolean checkIsFull() {
        // Checks run in screen order and stop at the first empty field, so only one toast shows at
        // a time.
        boolean result = false;
        if (choice_card.getText().toString().trim().length() == 0) {
            showCustomToast("请先选择开户行");
        } else if (edit_card.getTextWithoutSpace().length() == 0) {
            showCustomToast("请先输入银行卡号");
        } else if (edit_tel.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入手机号");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 检查输入是否完整
     */
    private boolean checkIsFull1() {
        boolean result = false;
        // The code is checked before the agreement box, so a user missing both sees only the code
        // message first.
        if (edit_code.getText().toString().trim().length() == 0) {
            showCustomToast("请先输入验证码");
        } else if (!checkBox.isChecked()) {
            showCustomToast("请先阅读并同意绑定银行卡协议");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void timerDone() {
        send_code.setEnabled(true);
        send_code.setText("获取验证码");
        send_code.setTextColor(Color.parseColor("#FF4B4B"));
    }

    @Override
    public void timerDoing(long millisUntilFinished) {
        // Whole seconds are shown by integer division: 59800 ms remaining displays as "59秒".
        send_code.setText((millisUntilFinished / 1000 + "秒"));
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before teardown so its callbacks cannot touch the button after
        // the screen is destroyed.
        countTimer.cancel();
        super.onDestroy();
    }

}
