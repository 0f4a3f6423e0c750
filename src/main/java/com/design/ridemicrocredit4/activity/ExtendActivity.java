/*
 * Repayment confirmation screen for a loan: it shows the amount and lets the user pay with their
 * own saved card, another card typed in, or Alipay. Card payments fetch merchant parameters from
 * the server and hand them to the Fuiou FyPay SDK, whose result arrives either as a response code
 * or as an XML message parsed by domAnalysis. Alipay payments fetch order data, check a signature
 * and run PayTask on a worker thread, then report back through mHandler on the main thread.
 * Card-number typing triggers a background card-BIN lookup that fills in the bank name. Both
 * success paths open MainActivity with extra id 0 and close this screen.
 */
package com.design.ridemicrocredit4.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.design.ridemicrocredit4.MainActivity;
import com.design.ridemicrocredit4.OrderInfoUtil2_0;
import com.design.ridemicrocredit4.PayResult;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.CommonDialog;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import com.design.ridemicrocredit4.utils.BitmapUtils;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.KeyboardUtils;
import com.design.ridemicrocredit4.utils.SharedAppXml;
import com.design.ridemicrocredit4.vo.AlipayBean;
import com.design.ridemicrocredit4.vo.ExtendReq;
import com.design.ridemicrocredit4.vo.FYParam;
import com.design.ridemicrocredit4.vo.UserInfoBean;
import com.fuiou.mobile.FyPay;
import com.fuiou.mobile.FyPayCallBack;
import com.fuiou.mobile.bean.MchantMsgBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 展期确认
 */
public class ExtendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Widgets for the user's own card row; they are filled in initView from the values known at
     * start-up, and filled again by requestUserInfo once the profile arrives.
     */
    private TextView bank_name_own, bank_end_num_own;
    private ImageView bank_icon_own;
    private LinearLayout mainll;
    private ImageButton back;
    private Button btn_cancel;
    private Button btn_ok;
    private TextView tv_money;
    /**
     * Amount string taken from the intent extras; it is shown in tv_money, sent by commitDatas,
     * and converted to an integer amount in refirmExtend.
     */
    private String repayment_money;
    /*是否使用其他银行*/
    private CheckBox checkbox_own, checkbox_other, checkbox_alipay;
    /**
     * layout_bank and layout_bank_card are visible only while the "other card" option is checked;
     * ck1, ck2 and ck3 are the tappable rows that drive the three checkboxes.
     */
    private RelativeLayout layout_bank, layout_bank_card, ck1, ck2, ck3;
    private TextView tv_bank;
    private EditText et_bank;
    /**
     * Falls back to 0 when the launching intent carries no loan_id.
     */
    private int loan_id;
    /**
     * Card value sent to requestParam when the own-card option is chosen; it comes from the extras
     * or, after requestUserInfo, from the profile.
     */
    private String bankcardnum;
    /**
     * These start as empty strings so the own-card row can be drawn before any value is known.
     */
    private String bank_last_four_num = "";
    private String bank_card_name_own = "";
    private String bank_card_logo_own = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_extend);
        // Order matters: initComponents fills the fields that initView draws, and initView must
        // create the views before addLayoutListener and initListener attach to them.
        initComponents();
        initView();
        addLayoutListener(mainll, et_bank);
        initListener();
    }

    /**
     * 监听键盘弹出，滚动布局使输入框可见
     */
    private void addLayoutListener(final View main, final View scroll) {
        // Runs on every global layout pass, so it reacts both when the soft keyboard opens and
        // when it closes.
        main.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        main.getWindowVisibleDisplayFrame(rect);
                        // The height of the root view that is not in the visible frame is taken as
                        // the keyboard height.
                        int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
                        int screenHeight = main.getRootView().getHeight();
                        // The keyboard counts as open only when more than a third of the root is
                        // hidden; for example, a 1920 px root with rect.bottom 1000 hides 920 px,
                        // which is more than 640.
                        if (mainInvisibleHeight > screenHeight / 3) {
                            int[] location = new int[2];
                            scroll.getLocationInWindow(location);
                            // Distance by which the input's bottom edge falls below the visible
                            // area. For example, an input at y 1200 that is 100 px tall, with
                            // rect.bottom 1000, scrolls main up by 300.
                            int srollHeight = (location[1] + scroll.getHeight()) - rect.bottom;
                            main.scrollTo(0, srollHeight);
                        } else {
                            // Keyboard closed, or too small to count: restore the layout to its
                            // unscrolled position.
                            main.scrollTo(0, 0);
                        }
                    }
                });
    }

    /**
     * bankName turns the abbreviation returned by the card lookup into the display name put in
     * tv_bank; an abbreviation missing from the map gives null.
     */
    private HashMap<String, String> bankName;
    private HashMap<String, String> bankCode;

    /**
     * 初始化银行对应集合MAP
     */
    private void initMap() {
        /*参数初始化*/
        bankName = new HashMap<>();
        bankName.put("ICBC", "工商银行");
        bankName.put("ABC", "农业银行");
        bankName.put("PSBC", "邮政银行");
        bankName.put("CCB", "建设银行");
        bankName.put("CMB", "招商银行");
        bankName.put("BOC", "中国银行");
        bankName.put("COMM", "交通银行");
        bankName.put("SPDB", "浦发银行");
        bankName.put("GDB", "广发银行");
        bankName.put("CMBC", "民生银行");
        bankName.put("SPABANK", "平安银行");
        bankName.put("CEB", "光大银行");
        bankName.put("CIB", "兴业银行");
        bankName.put("CITIC", "中信银行");
        bankName.put("HXBANK", "华夏银行");

        bankCode = new HashMap<>();
        bankCode.put("ICBC", "0102");
        bankCode.put("ABC", "0103");
        bankCode.put("PSBC", "0403");
        bankCode.put("CCB", "0105");
        bankCode.put("CMB", "0308");
        bankCode.put("BOC", "0104");
        bankCode.put("COMM", "0301");
        bankCode.put("SPDB", "0310");
        bankCode.put("GDB", "0306");
        bankCode.put("CMBC", "0305");
        bankCode.put("SPABANK", "0307");
        bankCode.put("CEB", "0303");
        bankCode.put("CIB", "0309");
        bankCode.put("CITIC", "0302");
        bankCode.put("HXBANK", "0304");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // A null intent is ignored, so backing out of the picker leaves tv_bank unchanged;
        // resultCode is not checked.
        if (data != null) {
            String cardName = data.getStringExtra("card_name");
            switch (requestCode) {

                // Request code 0 is the one choiceBank uses to start the card picker.
                case 0:
                    tv_bank.setText(cardName);
                    break;

            }

        }
    }

    /**
     * 获取页面传递进来的参数
     */
    private void initComponents() {
        //获取参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra leaves the field at its previous value, null for the first launch.
            if (bundle.getString("repayment_money") != null) {
                repayment_money = bundle.getString("repayment_money");
            }

            if (bundle.getString("bankcardnum") != null) {
                bankcardnum = bundle.getString("bankcardnum");
            }

            // The amount is read as a string but the loan id as an int; a string-typed extra would
            // also give the default 0.
            loan_id = bundle.getInt("loan_id", 0);

        }
        // Keeps the last four characters, so the number must have at least four characters or
        // substring throws.
        if (bankcardnum != null && !bankcardnum.isEmpty()) {
            bank_last_four_num = bankcardnum
                    .substring(bankcardnum.length() - 4);
        }

        // These values come from CUtils before any network call; they only seed the display.
        bank_card_name_own = CUtils.getBankName(this);
        bank_card_logo_own = CUtils.getBankLogo(this);


        // If any of the three display values is empty, the profile is requested, and its callback
        // overwrites all three and redraws the own-card row.
        if (bank_last_four_num.isEmpty() || bank_last_four_num == null || bank_card_name_own.isEmpty() || bank_card_name_own == null ||
                bank_card_logo_own.isEmpty() || bank_card_logo_own == null) {
            //获取个人信息
            requestUserInfo();
        }

        // This client is used only by requestBankType, which blocks on it from a worker thread;
        // each phase times out after 10 seconds.
        mOkHttpClient = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        initMap();
    }

    /**
     * 获取个人信息
     */
    private void requestUserInfo() {

        // Profile fetch is a GET with an empty request bean.
        Params<ReqBean> params = new Params<ReqBean>();
        params.setUrl(Constant.userInfo);
        params.setReqBean(new ReqBean());
        params.setContext(this);
        params.setMethod(Method.GET);

        BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {

                super.onSuccess(headers, jsonObject, flag);
                // The profile sits under the "data" key of the response object.
                UserInfoBean mUserInfoBean = JSON.parseObject(jsonObject.getString("data"), UserInfoBean.class);

                // The profile's number becomes bankcardnum, which is what the own-card payment
                // later sends; only its last four characters are kept for display.
                bankcardnum = mUserInfoBean.getBank_card_last_four_number();

                if (bankcardnum != null && !bankcardnum.isEmpty()) {
                    bank_last_four_num = bankcardnum
                            .substring(bankcardnum.length() - 4);
                }

                bank_card_name_own = mUserInfoBean.getBank_card_name();
                bank_card_logo_own = mUserInfoBean.getBank_card_logo();
                // Redraws the own-card row, because initView already drew it with the earlier,
                // possibly empty, values.
                BitmapUtils.displayImage(ExtendActivity.this, bank_card_logo_own, bank_icon_own, R.mipmap.news_default);
                bank_name_own.setText(bank_card_name_own);
                bank_end_num_own.setText("(尾号" + bank_last_four_num + ")");
            }

            @Override
            public void onFailure(int code, String message, int flag) {
                super.onFailure(code, message, flag);

            }
        });
        request.startRequest();
    }

    private void initView() {

        mainll = (LinearLayout) findViewById(R.id.mainll);
        back = (ImageButton) findViewById(R.id.back);
        TextView mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("还款确认");
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money.setText(repayment_money);
        bank_icon_own = (ImageView) findViewById(R.id.bank_icon_own);
        bank_name_own = (TextView) findViewById(R.id.bank_name_own);
        bank_end_num_own = (TextView) findViewById(R.id.bank_end_num_own);
        checkbox_own = (CheckBox) findViewById(R.id.checkbox_own);
        checkbox_other = (CheckBox) findViewById(R.id.checkbox_other);
        checkbox_alipay = (CheckBox) findViewById(R.id.checkbox_alipay);
        // The checkboxes ignore direct taps; only the row listeners change them, which keeps the
        // three options mutually exclusive.
        checkbox_own.setClickable(false);
        checkbox_other.setClickable(false);
        checkbox_alipay.setClickable(false);
        ck1 = (RelativeLayout) findViewById(R.id.ck1);
        ck2 = (RelativeLayout) findViewById(R.id.ck2);
        ck3 = (RelativeLayout) findViewById(R.id.ck3);


        // These may still be empty strings here; requestUserInfo fills them in when its response
        // comes back.
        BitmapUtils.displayImage(this, bank_card_logo_own, bank_icon_own, R.mipmap.news_default);
        bank_name_own.setText(bank_card_name_own);
        bank_end_num_own.setText("(尾号" + bank_last_four_num + ")");
        et_bank = (EditText) findViewById(R.id.et_bank);
        et_bank.setTag("BANK_CARD");
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        layout_bank = (RelativeLayout) findViewById(R.id.layout_bank);
        layout_bank_card = (RelativeLayout) findViewById(R.id.layout_bank_card);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(R.id.btn_ok);

        // The stored flag is unboxed to a boolean; when false the Alipay row is hidden, so
        // checkbox_alipay can never be checked.
        if (!((boolean) CUtils.getValueForXML(this,
                SharedAppXml.Type.isshowalipay))) {//如果不显示支付宝支付，则隐藏

            ck3.setVisibility(View.GONE);

        }


    }

    private void initListener() {
        back.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        layout_bank.setOnClickListener(this);

        et_bank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are removed before counting, so a formatted "6222 0000 0000 0000" counts
                // as 16 digits and triggers a lookup.
                final String str = s.toString().replaceAll(" ", "");
                // Every edit beyond 15 digits starts its own thread, so several lookups can run at
                // once and whichever finishes last sets tv_bank.
                if (str.length() > 15) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            requestBankType(str);
                        }
                    }).start();
                }

            }
        });

        // Selecting the own card clears the other two options and hides the other-card inputs;
        // tapping it again leaves no option selected.
        ck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkbox_own.isChecked()) {

                    checkbox_own.setChecked(false);

                } else {
                    checkbox_own.setChecked(true);
                    checkbox_other.setChecked(false);
                    checkbox_alipay.setChecked(false);
                    layout_bank.setVisibility(View.GONE);
                    layout_bank_card.setVisibility(View.GONE);
                }

            }
        });
        // Only this row shows the bank picker and card input; unselecting it hides them again.
        ck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkbox_other.isChecked()) {
                    checkbox_other.setChecked(false);
                    layout_bank.setVisibility(View.GONE);
                    layout_bank_card.setVisibility(View.GONE);
                } else {
                    checkbox_own.setChecked(false);
                    checkbox_other.setChecked(true);
                    checkbox_alipay.setChecked(false);
                    layout_bank.setVisibility(View.VISIBLE);
                    layout_bank_card.setVisibility(View.VISIBLE);
                }

            }
        });
        // Selecting Alipay clears both card options and hides the other-card inputs.
        ck3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkbox_alipay.isChecked()) {
                    checkbox_alipay.setChecked(false);
                } else {
                    checkbox_other.setChecked(false);
                    checkbox_own.setChecked(false);
                    checkbox_alipay.setChecked(true);
                    layout_bank.setVisibility(View.GONE);
                    layout_bank_card.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * 提示框
     */
    private void showTip() {

        // Confirmation dialog: the positive button closes it and submits through commitDatas, and
        // the negative button only closes it.
        new CommonDialog.Builder(this)
                .setMessage("确认还款吗?")
                .setPositiveButton("确认还款",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                commitDatas();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * 提交展期申请
     */
    private void commitDatas() {

        // The loading dialog is dismissed in both callbacks below, so every finished request
        // removes it.
        showLoadingDialog("加载中...");

        // The request body carries only the loan id and the amount string.
        ExtendReq mExtend = new ExtendReq();
        mExtend.setLoan_id(loan_id);
        mExtend.setRepayment_money(repayment_money);

        Params<ExtendReq> params = new Params<ExtendReq>();
        params.setUrl(Constant.extend);
        params.setReqBean(mExtend);
        params.setContext(this);
        params.setMethod(Method.POST);

        BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {

                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                // On success the screen just closes, without any message.
                finish();
            }

            @Override
            public void onFailure(int code, String message, int flag) {
                super.onFailure(code, message, flag);
                dismissLoadingDialog();
                showCustomToast(message);
            }
        });
        request.startRequest();

    }

    /**
     * 获取支付参数
     *
     * @param cardNum 银行卡号
     */
    private void requestParam(final String cardNum) {

        // A card number that CUtils.checkIsNotNull rejects produces a prompt toast and no request.
        if (CUtils.checkIsNotNull(cardNum)) {

            Params<ReqBean> params = new Params<ReqBean>();
            params.setUrl(Constant.fyParam);
            params.setReqBean(new ReqBean());
            params.setContext(this);
            params.setMethod(Method.POST);

            BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
                @Override
                protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {

                    super.onSuccess(headers, jsonObject, flag);
                    dismissLoadingDialog();

                    String data = jsonObject.getString("data");
                    // Fuiou merchant parameters come from the "data" key; if parsing gives null,
                    // no payment starts and nothing is shown.
                    FYParam vo = JSON.parseObject(data, FYParam.class);
                    if (vo != null)
                        refirmExtend(vo, cardNum);
                }

                @Override
                public void onFailure(int code, String message, int flag) {
                    super.onFailure(code, message, flag);
                    dismissLoadingDialog();
                    showCustomToast(message);
                }
            });
            request.startRequest();


        } else {
            CUtils.showToast(this, "请先输入银行卡号！");
        }


    }

    /**
     * 提交还款
     */
    private void refirmExtend(FYParam vo, final String card) {

        // Converts the amount to an integer hundredth of itself, matching the "单位：分" field below;
        // "12.34" gives 1234. Rounding matters because 0.29 * 100 is 28.999999999999996, which a
        // plain cast would cut to 28. A non-numeric amount throws NumberFormatException.
        double money_d = Double.parseDouble(repayment_money);
        int money_i = (int) Math.round(money_d * 100);

        /*申请还款*/
        MchantMsgBean bean = new MchantMsgBean();
        // Order id, key, merchant code and user id all come from the server response and are
        // passed through unchanged.
        bean.setOrderId(vo.getMchnt_order_id());// 订单号 每次请求不可相同
        bean.setKey(vo.getMchnt_key()); // key

        bean.setMchntCd(vo.getMchnt_cd());  // 商户号   固定

        bean.setAmt(money_i + "");//订单金额 单位：分
        bean.setUserId(vo.getPay_user_id());//用户编号

        bean.setCardNo(card);//卡号
        bean.setIDcardType("0");//证件类型 固定
        // Identity number and real name are read from stored app preferences rather than from the
        // server.
        bean.setIDNo((String) CUtils.getValueForXML(this,
                SharedAppXml.Type.user_id_card));//证件号

        bean.setUserName((String) CUtils.getValueForXML(this,
                SharedAppXml.Type.user_name));//真实姓名

        bean.setBackUrl(Constant.fyCallBack);//异步通知回调，反馈交易结果
        bean.setPayType("mobilePay");//支付类型固定值

        FyPay.setDev(false);//生产环境
        // The SDK reports back in two ways: onPayComplete with a response code, and
        // onPayBackMessage with a raw message that domAnalysis parses.
        FyPay.pay(this, bean, new FyPayCallBack() {

            @Override
            public void onPayComplete(String rspCode, String rspDesc, Bundle extraData) {
                Log.i("http", "rspCode = " + rspCode + " ; rspDesc = " + rspDesc);
                // Only code "0000" leads anywhere; any other code is only logged and the screen
                // stays open.
                if (rspCode.equals("0000")) {
                    CUtils.showToast(ExtendActivity.this, "还款成功");
                    Intent i = new Intent();
                    i.setClass(ExtendActivity.this, MainActivity.class);
                    i.putExtra("id", 0);
                    startActivity(i);
                    finish();
                }
            }

            @Override
            public void onPayBackMessage(String paramString) {
                Log.i("http", "onPayBackMessage >>>" + paramString);

                domAnalysis(paramString);
            }
        });
    }

    /**
     * Returns the text between the first strStart and the first strEnd. For example, "<A>x</A>"
     * with "<A>" and "</A>" gives indexes 0 and 4, so substring(0, 4) is "<A>x", and removing the
     * three-character start marker leaves "x". If a marker is missing it returns a descriptive
     * message instead of throwing, and strEnd must come after strStart.
     */
    public static String subString(String str, String strStart, String strEnd) {

        /* 找出指定的2个字符在 该字符串里面的 位置 */
        int strStartIndex = str.indexOf(strStart);
        int strEndIndex = str.indexOf(strEnd);

        /* index 为负数 即表示该字符串中 没有该字符 */
        if (strStartIndex < 0) {
            return "字符串 :---->" + str + "<---- 中不存在 " + strStart + ", 无法截取目标字符串";
        }
        if (strEndIndex < 0) {
            return "字符串 :---->" + str + "<---- 中不存在 " + strEnd + ", 无法截取目标字符串";
        }
        /* 开始截取 */
        String result = str.substring(strStartIndex, strEndIndex).substring(
                strStart.length());
        return result;

    }

    /**
     * The response code and message are found twice: first by plain string scanning, then by DOM
     * parsing, which overwrites them whenever the root element's children include those tags. The
     * final code alone decides between the success dialog and a toast.
     */
    public void domAnalysis(String xml) {

        String code = "";
        String message = "";

        if (CUtils.checkIsNotNull(xml)) {

            // These scanned values are what survive if the DOM parse below fails, because its
            // exceptions are swallowed.
            code = subString(xml, "<RESPONSECODE>", "</RESPONSECODE>");
            message = subString(xml, "<RESPONSEMSG>", "</RESPONSEMSG>");

        }

        // 创建工厂
        DocumentBuilderFactory mDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
        // 禁止解析外部实体
        try {
            // Refuses DOCTYPE declarations when the parser supports that feature; a parser without
            // it throws, and that error is ignored so parsing still goes ahead.
            mDocumentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Exception ignored) {
        }
        mDocumentBuilderFactory.setExpandEntityReferences(false);
        try {
            DocumentBuilder mDocumentBuilder = mDocumentBuilderFactory.newDocumentBuilder();

            // 从字符串解析
            Document mDocument = mDocumentBuilder.parse(new ByteArrayInputStream(xml.getBytes()));
            // 获取文档的根元素
            Element mElement = mDocument.getDocumentElement();

            // 遍历根元素的子元素，取出返回码和返回信息
            NodeList mNodeList = mElement.getChildNodes();
            for (int i = 0; i < mNodeList.getLength(); i++) {
                // Every child must be an Element; any other node, such as whitespace text between
                // tags, throws ClassCastException, which ends the loop through the catch and keeps
                // the values found so far.
                Element childElement = (Element) mNodeList.item(i);
                if (childElement.getTagName().equals("RESPONSECODE")) {
                    code = childElement.getFirstChild().getNodeValue();
                } else if (childElement.getTagName().equals("RESPONSEMSG")) {
                    message = childElement.getFirstChild().getNodeValue();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // "0000" is the only success code; the dialog's button then opens MainActivity with id 0
        // and closes this screen.
        if (code.equals("0000")) {
            new CommonDialog.Builder(this)
                    .setMessage("还款成功")
                    .setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    Intent i = new Intent();
                                    i.setClass(ExtendActivity.this, MainActivity.class);
                                    i.putExtra("id", 0);
                                    startActivity(i);
                                    finish();
                                }
                            }).create().show();

        } else {

            // The message may be the explanatory text from subString when the tag was missing;
            // only an empty message falls back to the generic failure toast.
            if (CUtils.checkIsNotNull(message)) {
                CUtils.showToast(this, message);
            } else {
                CUtils.showToast(this, "还款失败");
            }


        }
    }


    /**
     * 选择银行
     */
    private void choiceBank() {
        Intent mIntent = new Intent();
        mIntent.setClass(this, ChoiceCardActivity.class);
        // Request code 0 matches the case handled in onActivityResult.
        startActivityForResult(mIntent, 0);
    }

    /**
     * 监听键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, KeyboardUtils decides from the focused view and the touch whether to
        // hide the keyboard; the event is still passed on to the views below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtils.isShouldHideKeyboard(v, ev)) {
                Log.e("BondCardActivity", "11111");
                KeyboardUtils.hideKeyboard(this, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private OkHttpClient mOkHttpClient;

    /**
     * 要异步的去请求
     *
     * @param s 银行卡号
     */
    private void requestBankType(String s) {
        // The URL is Constant.BANK_CODE followed by the card number and "&cardBinCheck=true".
        // call.execute blocks, which is why this runs only on the thread started by the text
        // watcher.
        StringBuilder url = new StringBuilder();
        url.append(Constant.BANK_CODE).append(s).append("&cardBinCheck=true");
        Request request = new Request.Builder().url(url.toString()).build();
        Call call = mOkHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String res = response.body().string();
            Log.e("返回数据", res);
            JsonParser parser = new JsonParser();
            JsonElement jsonEl = parser.parse(res);
            // The response must contain a boolean "validated"; only when it is true is the "bank"
            // abbreviation read. Any missing field or network error is caught and leaves tv_bank
            // unchanged.
            if (jsonEl.getAsJsonObject().get("validated").getAsBoolean()) {
                String bankAbbr = jsonEl.getAsJsonObject().get("bank").getAsString();
                Log.e("当前银行", bankAbbr);
                final String currentBank = bankName.get(bankAbbr);

                // Views may only be touched on the main thread, so the bank name is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_bank.setText(currentBank);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 响应点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 选择银行卡
            case R.id.layout_bank:

                choiceBank();
                break;
            //取消
            case R.id.btn_cancel:

                finish();
                break;
            //确认
            case R.id.btn_ok:

                // The options are checked in the order own card, other card, Alipay; the row
                // listeners make sure at most one of them is checked.
                if (checkbox_own.isChecked()) {
                    requestParam(bankcardnum);
                } else if (checkbox_other.isChecked()) {
                    // The typed number is trimmed but keeps any inner spaces, unlike the lookup in
                    // the text watcher.
                    requestParam(et_bank.getText().toString().trim());
                } else if (checkbox_alipay.isChecked()) {
                    alipay();
                } else {
                    showCustomToast("请选择还款方式！");
                }

                break;
            // Back closes the screen, then falls through to the empty default case.
            case R.id.back:
                finish();

            default:
                break;
        }

    }

    /**
     * 获取支付宝签名
     */
    private void alipay() {

        // Alipay order data is fetched with a GET and an empty request bean.
        Params<ReqBean> params = new Params<ReqBean>();
        params.setUrl(Constant.ALIPAY_DATA);
        params.setReqBean(new ReqBean());
        params.setContext(this);
        params.setMethod(Method.GET);

        BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                Log.e("111111", "onSuccess: " + flag);
                String data = jsonObject.getString("data");
                // The response is turned into a parameter map and query string, signed locally
                // with the returned private key, and compared with the server's own signature;
                // payment starts only when both match and the key is non-empty.
                if (data != null && !data.isEmpty()) {
                    AlipayBean vo = JSON.parseObject(data, AlipayBean.class);
                    //convert the valuable parameters to map
                    Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(vo);
                    //convert to url params arguments for which needs to be signed
                    String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
                    //verify the result

                    if (vo.getRsaPrivateKey().length() > 0) {
                        // getSign's result is compared with "sign=" plus the URL-encoded server
                        // signature, so it has to produce that same prefixed, encoded form for the
                        // two to match.
                        String sign = OrderInfoUtil2_0.getSign(params, vo.getRsaPrivateKey(), true);
                        String sign1 = "";
                        try {
                            sign1 = "sign=" + URLEncoder.encode(vo.getSign(),
                                    "UTF-8");

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        if (sign.equals(sign1)) {
                            // The order string sent to Alipay is the unsigned query string joined
                            // to the encoded sign parameter.
                            final String orderInfo = orderParam + "&" + sign1;

                            //complete the payment request
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(ExtendActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Log.i("msp", result.toString());
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }

                    }
                }


            }

            @Override
            public void onFailure(int code, String msg, int flag) {
                super.onFailure(code, msg, flag);
                if (CUtils.checkIsNotNull(msg))
                    showCustomToast(msg);
                Log.e("222222", "onSuccess: " + flag + "," + msg);
            }
        });
        request.startRequest();
    }

    /**
     * Message code that marks an Alipay result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The message object is the result map from payV2; status "9000" is the only
                    // one treated as success, and every other status shows a failure toast and
                    // keeps the screen open.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ExtendActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent();
                        i.setClass(ExtendActivity.this, MainActivity.class);
                        i.putExtra("id", 0);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(ExtendActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


}
