/*
 * Drives a verification screen with four status rows. It loads an auth detail record from the
 * server, paints each row from its integer flags, and lets a row tap proceed only when the earlier
 * steps report 2. startLoad feeds detailVo into refreshUi, which repaints the rows, enables or
 * disables publish, and starts or stops a repeating poll held in runnable on handler. Socket
 * pushes and the page becoming visible also call startLoad. Row taps open a face-verification SDK,
 * a native activity, or a web page whose URL is fetched once and then cached. Publish posts a
 * borrow request and, on success, opens the review screen with fields from the latest detailVo.
 */
package com.design.ridemicrocredit4.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.authreal.api.AuthBuilder;
import com.authreal.api.FVSdk;
import com.authreal.api.OnResultListener;
import com.design.ridemicrocredit4.MyApplication;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.activity.BaseActivity;
import com.design.ridemicrocredit4.activity.BasicCertificationAct1;
import com.design.ridemicrocredit4.activity.CommonH5Activity;
import com.design.ridemicrocredit4.activity.ReviewCompleteActivity;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.SharedAppXml;
import com.design.ridemicrocredit4.vo.AuthDetailVo;
import com.design.ridemicrocredit4.vo.AuthVOReq;
import com.design.ridemicrocredit4.vo.CreateBorrowReq;
import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.netease.pomelo.PomeloClient;

import okhttp3.Headers;

import org.json.JSONException;

public class CertificationFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Row containers, each tapped to start its step; zhifubao_cer has no status views, so
     * refreshUi never changes it.
     */
    private RelativeLayout authentication, base_info, credit_certifica,
            operator_cer, zhifubao_cer;
    private TextView unfinish1, unfinish2, unfinish3, unfinish4;
    private TextView tv_shenfen, tv_jiben, tv_xinyong, tv_yunying;
    /**
     * gou1 to gou4 get their icon through setBackgroundResource in showUi, while the iv_ images
     * use setImageResource; the operator row has no iv_ image.
     */
    private ImageView iv_shenfen, iv_jiben, iv_xinyong, gou1, gou2, gou3,
            gou4;
    private Button publish;
    /**
     * Web URLs cached after the first successful fetch, so later taps on the credit or operator
     * rows open the page without another request; both are null until then.
     */
    private String zhimaUrl;
    private String opaUrl;
    /**
     * Latest auth detail; initCommon sets it to a new record so early taps read its initial flags,
     * and it becomes null only when startLoad parses the data field to null.
     */
    private AuthDetailVo detailVo;
    /**
     * Created with the fragment, so the poll runs on the looper of the thread that constructed it.
     */
    private Handler handler = new Handler();
    /**
     * The polling loop; refreshUi makes one only while this is null, so removing its callbacks
     * alone leaves it set and blocks a new loop until onUserVisible clears it.
     */
    private Runnable runnable = null;
    private Toolbar toolbar;
    private TextView title;
    // the client the push listener is on (the pomelo client has no call to take one off)
    private PomeloClient socketClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View mRootView = inflater.inflate(R.layout.frag_certification, container, false);
        // initCommon runs before the listeners are attached, so detailVo is already set when the
        // first tap can arrive.
        initCommon();
        initView(mRootView);
        initListener();
        return mRootView;
    }

    private void initCommon() {
        detailVo = new AuthDetailVo();
        initSocket();
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        title = (TextView) view.findViewById(R.id.title);

        ImageView back = (ImageView) view.findViewById(R.id.back);

        title.setText("信息认证");
        back.setVisibility(View.GONE);

        authentication = (RelativeLayout) view
                .findViewById(R.id.authentication);
        base_info = (RelativeLayout) view.findViewById(R.id.base_info);
        credit_certifica = (RelativeLayout) view
                .findViewById(R.id.credit_certifica);
        operator_cer = (RelativeLayout) view.findViewById(R.id.operator_cer);

        zhifubao_cer = (RelativeLayout) view.findViewById(R.id.zhifubao_cer);
        unfinish1 = (TextView) view.findViewById(R.id.unfinish1);
        unfinish2 = (TextView) view.findViewById(R.id.unfinish2);
        unfinish3 = (TextView) view.findViewById(R.id.unfinish3);
        unfinish4 = (TextView) view.findViewById(R.id.unfinish4);
        tv_shenfen = (TextView) view.findViewById(R.id.tv_shenfen);
        tv_jiben = (TextView) view.findViewById(R.id.tv_jiben);
        tv_xinyong = (TextView) view.findViewById(R.id.tv_xinyong);
        tv_yunying = (TextView) view.findViewById(R.id.tv_yunying);

        iv_shenfen = (ImageView) view.findViewById(R.id.iv_shenfen);
        iv_jiben = (ImageView) view.findViewById(R.id.iv_jiben);
        iv_xinyong = (ImageView) view.findViewById(R.id.iv_xinyong);
        gou1 = (ImageView) view.findViewById(R.id.gou1);
        gou2 = (ImageView) view.findViewById(R.id.gou2);
        gou3 = (ImageView) view.findViewById(R.id.gou3);
        gou4 = (ImageView) view.findViewById(R.id.gou4);
        publish = (Button) view.findViewById(R.id.publish);
    }

    private void initListener() {
        authentication.setOnClickListener(this);
        base_info.setOnClickListener(this);
        credit_certifica.setOnClickListener(this);
        operator_cer.setOnClickListener(this);
        zhifubao_cer.setOnClickListener(this);
        publish.setOnClickListener(this);
    }

    /**
     * Repaints every row from detailVo and manages the poll: a flag of 2 gets yell_color and the
     * success images, while 1 and any other value share the grey colour and the faield images and
     * differ only in label text.
     */
    private void refreshUi() {
        // Poll the auth status while exactly one of zhima/operator is still pending
        if ((detailVo.getIs_id_card_auth() == 2
                && detailVo.getIs_basic_auth() == 2
                && detailVo.getIs_zhima_auth() == 2 && detailVo
                .getIs_operator_auth() != 2)
                || (detailVo.getIs_id_card_auth() == 2
                && detailVo.getIs_basic_auth() == 2
                && detailVo.getIs_zhima_auth() != 2 && detailVo
                .getIs_operator_auth() == 2)) {
            // Only the first qualifying refresh schedules the loop: it waits 15000 ms, then each
            // run calls startLoad and re-posts itself 1000 ms later. Example: identity, basic and
            // zhima are 2 and operator is 1, so the first clause holds and polling starts; if
            // zhima and operator are both not 2, neither clause holds and nothing is scheduled.
            if (null == runnable) {
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        startLoad();
                        handler.postDelayed(this, 1000);
                    }
                };
                handler.postDelayed(runnable, 15000);
            }

        }
        if (detailVo.getIs_id_card_auth() == 2) {
            showUi(unfinish1, "已完成", R.color.yell_color, gou1,
                    R.mipmap.dui, tv_shenfen, R.color.yell_color,
                    R.mipmap.shenfen_success, iv_shenfen,
                    R.mipmap.renzheng_success);
        } else if (detailVo.getIs_id_card_auth() == 1) {
            showUi(unfinish1, "认证中", R.color.home_jk_bg_hui, gou1,
                    R.mipmap.to_oo, tv_shenfen, R.color.home_jk_bg_hui,
                    R.mipmap.shenfen_faield, iv_shenfen,
                    R.mipmap.renzheng_faield);
        } else {
            showUi(unfinish1, "未完成", R.color.home_jk_bg_hui, gou1,
                    R.mipmap.to_oo, tv_shenfen, R.color.home_jk_bg_hui,
                    R.mipmap.shenfen_faield, iv_shenfen,
                    R.mipmap.renzheng_faield);
        }
        if (detailVo.getIs_basic_auth() == 2) {
            showUi(unfinish2, "已完成", R.color.yell_color, gou2,
                    R.mipmap.dui, tv_jiben, R.color.yell_color,
                    R.mipmap.jiben_success, iv_jiben,
                    R.mipmap.renzheng_success);
        } else if (detailVo.getIs_basic_auth() == 1) {
            showUi(unfinish2, "认证中", R.color.home_jk_bg_hui, gou2,
                    R.mipmap.to_oo, tv_jiben, R.color.home_jk_bg_hui,
                    R.mipmap.jiben_faield, iv_jiben,
                    R.mipmap.renzheng_faield);
        } else {
            showUi(unfinish2, "未完成", R.color.home_jk_bg_hui, gou2,
                    R.mipmap.to_oo, tv_jiben, R.color.home_jk_bg_hui,
                    R.mipmap.jiben_faield, iv_jiben,
                    R.mipmap.renzheng_faield);
        }
        if (detailVo.getIs_zhima_auth() == 2) {
            showUi(unfinish3, "已完成", R.color.yell_color, gou3,
                    R.mipmap.dui, tv_xinyong, R.color.yell_color,
                    R.mipmap.xinyong_success, iv_xinyong,
                    R.mipmap.renzheng_success);
        } else if (detailVo.getIs_zhima_auth() == 1) {
            showUi(unfinish3, "认证中", R.color.home_jk_bg_hui, gou3,
                    R.mipmap.to_oo, tv_xinyong, R.color.home_jk_bg_hui,
                    R.mipmap.xinyong_faield, iv_xinyong,
                    R.mipmap.renzheng_faield);
        } else {
            showUi(unfinish3, "未完成", R.color.home_jk_bg_hui, gou3,
                    R.mipmap.to_oo, tv_xinyong, R.color.home_jk_bg_hui,
                    R.mipmap.xinyong_faield, iv_xinyong,
                    R.mipmap.renzheng_faield);
        }
        if (detailVo.getIs_operator_auth() == 2) {
            // The operator row has no third image, so it passes null and 0. showUi skips
            // iconView when it is null.
            showUi(unfinish4, "已完成", R.color.yell_color, gou4,
                    R.mipmap.dui, tv_yunying, R.color.yell_color,
                    R.mipmap.yunying_success, null, 0);
        } else if (detailVo.getIs_operator_auth() == 1) {
            showUi(unfinish4, "认证中", R.color.home_jk_bg_hui, gou4,
                    R.mipmap.to_oo, tv_yunying, R.color.home_jk_bg_hui,
                    R.mipmap.yunying_faield, null, 0);
        } else {
            showUi(unfinish4, "未完成", R.color.home_jk_bg_hui, gou4,
                    R.mipmap.to_oo, tv_yunying, R.color.home_jk_bg_hui,
                    R.mipmap.yunying_faield, null, 0);
        }

        if (CUtils.checkIsNotNull(detailVo.getQuota())) {
        }
        // Publish is enabled only when identity, basic and zhima are 2, is_have_wait_check() is
        // true, and operator is 1 or 2; any other operator value keeps it disabled with the
        // next_ic21 background.
        if (detailVo.getIs_basic_auth() == 2
                && detailVo.getIs_id_card_auth() == 2
                && detailVo.getIs_zhima_auth() == 2
                && detailVo.is_have_wait_check()
                && (detailVo.getIs_operator_auth() == 1 || detailVo
                .getIs_operator_auth() == 2)) {
            publish.setEnabled(true);
            publish.setBackgroundResource(R.drawable.next_ic2);
        } else {
            publish.setEnabled(false);
            publish.setBackgroundResource(R.drawable.next_ic21);
        }

        // run() re-posts itself before its request returns, so removing callbacks here, once a
        // response shows all four flags at 2, is what stops the next tick.
        if (detailVo.getIs_id_card_auth() == 2
                && detailVo.getIs_basic_auth() == 2
                && detailVo.getIs_zhima_auth() == 2
                && detailVo.getIs_operator_auth() == 2 && null != runnable) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Sets one status row: the label text and colour, the small tick icon, the title colour with
     * its top drawable, and an optional large image (skipped when iconView is null).
     */
    private void showUi(TextView unfinishView, String text, int unfinishColor,
                        ImageView checkView, int checkImage, TextView titleView, int titleColor,
                        int titleImage, ImageView iconView, int iconImage) {
        unfinishView.setText(text);
        // getResources() throws when the fragment is not attached, so a response that lands after
        // detaching skips the colour and drawable updates, while text and backgrounds still
        // change.
        if (isAdded()) {
            unfinishView.setTextColor(getResources().getColor(unfinishColor));
            titleView.setTextColor(getResources().getColor(titleColor));
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(titleImage), null, null);
        }
        checkView.setBackgroundResource(checkImage);
        if (null != iconView) {
            iconView.setImageResource(iconImage);
        }
    }

    /**
     * GETs the auth detail and hands the parsed data object to refreshUi; it shows no loading
     * dialog, so repeated calls from the poll and socket pushes run silently.
     */
    private void startLoad() {
        Params params = new Params();
        params.setUrl(Constant.authDetail);
        params.setReqBean(new ReqBean());
        params.setContext(getActivity());
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack(
                (BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject,
                                     int flag) {
                super.onSuccess(headers, jsonObject, flag);
                String data = jsonObject.getString("data");
                // detailVo is replaced before the null check, so an empty data field leaves it
                // null and later row taps show the retry toast instead of acting.
                detailVo = JSON.parseObject(data, AuthDetailVo.class);
                if (detailVo != null) {
                    refreshUi();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                if (CUtils.checkIsNotNull(msg)) {
                    showCustomToast(msg);
                }
            }
        });
        request.startRequest();
    }

    /**
     * Requests a partner order id and, when the response carries a non-empty one, launches the
     * face-verification SDK with it from the host activity.
     */
    private void getPartnerOrderId() {
        Params params = new Params();
        params.setUrl(Constant.partnerOrderId);
        params.setReqBean(new ReqBean());
        params.setContext(getActivity());
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack(
                (BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject,
                                     int flag) {
                super.onSuccess(headers, jsonObject, flag);
                // Dismissed before parsing, so a JSON error or an empty order id still closes the
                // dialog opened in onClick.
                dismissLoadingDialog();
                String data = jsonObject.getString("data");
                try {
                    org.json.JSONObject object = new org.json.JSONObject(data);
                    // optString returns an empty string for a missing key, so an absent or empty
                    // partner_order_id does nothing further.
                    if (!TextUtils.isEmpty(object.optString("partner_order_id"))) {
                        String partnerOrderId = object.optString("partner_order_id");
                        String authKey = "YOUR_AUTH_KEY";
                        AuthBuilder mAuthBuilder = new AuthBuilder(partnerOrderId,
                                authKey, Constant.UD_notify_url,
                                new OnResultListener() {
                                    @Override
                                    public void onResult(String result) {
                                    }
                                });
                        mAuthBuilder.setVoiceEnable(true);// 语音控制
                        mAuthBuilder
                                .setFVSafeMode(FVSdk.FVSafeMode.FVSafeMediumMode);// 中等防截屏保护
                        mAuthBuilder.faceAuth(getActivity());
                    }
                } catch (Exception e) {
                    // Any parse or SDK exception is only printed, and the screen stays unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                if (CUtils.checkIsNotNull(msg)) {
                    showCustomToast(msg);
                }
                dismissLoadingDialog();
            }
        });
        request.startRequest();
    }

    @Override
    public void onClick(View v) {
        // Each status row first needs detailVo to be non-null; a row whose own flag is already 2
        // ignores the tap.
        switch (v.getId()) {
            case R.id.publish:
                // "2" is the only borrow type sent from this screen.
                clickBorrow("2");
                break;
            // Identity has no prerequisite step; the dialog opened here is closed inside
            // getPartnerOrderId's callbacks.
            case R.id.authentication:
                if (null != detailVo) {
                    if (detailVo.getIs_id_card_auth() != 2) {
                        showLoadingDialog("请稍等...", getActivity());
                        getPartnerOrderId(); // 跳转UD认证
                    }
                } else {
                    showCustomToast("认证信息获取失败，请稍候重试");
                }
                break;

            // Basic info requires identity to be 2, otherwise a toast asks for identity first.
            case R.id.base_info:
                if (null != detailVo) {
                    if (detailVo.getIs_basic_auth() != 2) {
                        if (detailVo.getIs_id_card_auth() == 2) {
                            startActivity(new Intent(getActivity(),
                                    BasicCertificationAct1.class)); // 基本认证
                        } else {
                            showCustomToast("请先进行身份认证");
                        }
                    }
                } else {
                    showCustomToast("认证信息获取失败，请稍候重试");
                }
                break;
            // Credit checks identity, then basic, so the toast names the first missing step; a
            // cached zhimaUrl skips the request.
            case R.id.credit_certifica:
                if (null != detailVo) {
                    if (detailVo.getIs_id_card_auth() == 2) {
                        if (detailVo.getIs_basic_auth() == 2) {
                            if (detailVo.getIs_zhima_auth() != 2) {
                                if (CUtils.checkIsNotNull(zhimaUrl)) {
                                    toWeb("信用认证", zhimaUrl);
                                } else {
                                    loadZhimaUrl(); // 信用认证
                                }
                            }
                        } else {
                            showCustomToast("请先进行基本信息认证");
                        }
                    } else {
                        showCustomToast("请先进行身份认证");
                    }

                } else {
                    showCustomToast("认证信息获取失败，请稍候重试");
                }
                break;
            // Mirrors the credit row, but caches its URL in opaUrl and fetches it through loadUrl
            // with the operator type.
            case R.id.operator_cer:
                if (null != detailVo) {
                    if (detailVo.getIs_id_card_auth() == 2) {
                        if (detailVo.getIs_basic_auth() == 2) {
                            if (detailVo.getIs_operator_auth() != 2) {
                                if (CUtils.checkIsNotNull(opaUrl)) {
                                    toWeb("运营商认证", opaUrl);
                                } else {
                                    loadUrl("operator"); // 运营商认证
                                }
                            }
                        } else {
                            showCustomToast("请先进行基本信息认证");
                        }
                    } else {
                        showCustomToast("请先进行身份认证");
                    }
                } else {
                    showCustomToast("认证信息获取失败，请稍候重试");
                }
                break;
            // The Alipay row has no status checks and needs no detailVo; it opens the fixed URL
            // from Constant.
            case R.id.zhifubao_cer:
                toWeb("支付宝认证", Constant.alipayAuthUrl);
                break;
        }
    }

    /**
     * Posts a borrow request of the given type, with loan days and amount read from local storage
     * rather than from detailVo; the String casts throw if the stored values are of another type.
     */
    private void clickBorrow(String tag) {
        CreateBorrowReq req = new CreateBorrowReq();
        //信息认证中借款天数和借款金额读本地
        req.setLoan_days((String) CUtils.getValueForXML(
                getActivity(), SharedAppXml.Type.loan_days));
        req.setLoan_money((String) CUtils.getValueForXML(
                getActivity(), SharedAppXml.Type.money));
        req.setType(tag);
        Params params = new Params();
        params.setUrl(Constant.clickBorrow);
        params.setReqBean(req);
        params.setContext(getActivity());
        params.setMethod(Method.POST);
        // The dialog is shown before the request starts, and both callbacks close it.
        showLoadingDialog("加载中...", getActivity());
        BaseRequest request = new BaseRequest(params, new HttpCallBack(
                (BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject,
                                     int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                publishData();
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                dismissLoadingDialog();
                if (CUtils.checkIsNotNull(msg)) {
                    showCustomToast(msg);
                }
            }
        });
        request.startRequest();
    }

    /**
     * Reads user_status and the bank-card flag from detailVo when the borrow succeeds, which may
     * be a poll result newer than what the screen showed at the tap.
     */
    private void publishData() {
        Intent intent = new Intent(getActivity(),
                ReviewCompleteActivity.class);
        intent.putExtra("status", detailVo.getUser_status());
        intent.putExtra("bindcark", detailVo.is_bind_bank_card());
        startActivity(intent);
    }

    /**
     * Fetches a web auth URL for the given type, caches it in the matching field and opens it; it
     * handles zhima and operator, though onClick, its only caller, passes operator.
     */
    private void loadUrl(final String typestr) { // 运营商认证 type = operator

        showLoadingDialog("加载中...", getActivity());
        AuthVOReq req = new AuthVOReq();
        req.setType(typestr);
        Params params = new Params();
        params.setUrl(Constant.authUrl);
        params.setReqBean(req);
        params.setContext(getActivity());
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack(
                (BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject,
                                     int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                // A missing data object, or a type other than the two handled, only closes the
                // dialog and opens nothing.
                com.alibaba.fastjson.JSONObject dataObject = jsonObject
                        .getJSONObject("data");
                if (dataObject != null) {
                    if (typestr.equals("zhima")) {
                        zhimaUrl = dataObject.getString("url");
                        toWeb("信用认证", zhimaUrl);
                    } else if (typestr.equals("operator")) {
                        opaUrl = dataObject.getString("url");
                        toWeb("运营商认证", opaUrl);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                dismissLoadingDialog();
                if (CUtils.checkIsNotNull(msg)) {
                    showCustomToast(msg);
                }
            }
        });
        request.startRequest();
    }

    /**
     * Uses its own endpoint, whose data holds either a url or, when there is none, a score.
     */
    private void loadZhimaUrl() { // 信用认证

        showLoadingDialog("加载中...", getActivity());
        Params params = new Params();
        params.setUrl(Constant.zhimaUrl);
        params.setReqBean(new ReqBean());
        params.setContext(getActivity());
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack(
                (BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject,
                                     int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                com.alibaba.fastjson.JSONObject dataObject = jsonObject
                        .getJSONObject("data");
                if (dataObject != null) {
                    // fastjson getString returns null for an absent key, which selects the score
                    // branch.
                    if (null != dataObject.getString("url")) {
                        zhimaUrl = dataObject.getString("url");
                        toWeb("信用认证", zhimaUrl);
                    } else {
                        // The code treats a score above zero as done: it sets the flag to 2
                        // locally and repaints, which can enable publish or stop polling without
                        // waiting for the server; getIntValue gives 0 for a missing score, so
                        // nothing changes then.
                        if (dataObject.getIntValue("score") > 0) {
                            detailVo.setIs_zhima_auth(2);
                            refreshUi();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                dismissLoadingDialog();
                if (CUtils.checkIsNotNull(msg)) {
                    showCustomToast(msg);
                }
            }
        });
        request.startRequest();
    }

    private void toWeb(String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.setClass(getActivity(), CommonH5Activity.class);
        startActivity(intent);
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // Each time the page becomes visible, the auth detail is reloaded, which starts polling
        // again through refreshUi while a step is pending: the loop stopped while hidden is
        // dropped first, as refreshUi posts only when runnable is null.
        if (null != runnable) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
        startLoad();
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        // runnable stays set here, so a response still in flight while hidden reaches refreshUi
        // but cannot schedule a new loop.
        if (null != runnable) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initSocket() {
        // If the shared client is still null when the view is created, no listener is registered
        // and this screen gets no socket refreshes. A view made again on the same client adds none.
        if (null != MyApplication.client && MyApplication.client != socketClient) {
            socketClient = MyApplication.client;
            try {
                // A push whose body.type is "2" triggers startLoad and any other type is ignored;
                // a message without body or type throws JSONException, which is printed.
                MyApplication.client.on("onChat", new DataListener() {

                    @Override
                    public void receiveData(DataEvent event) {
                        org.json.JSONObject message = event.getMessage();
                        try {
                            org.json.JSONObject json = message.getJSONObject("body");
                            String type = json.getString("type");
                            if (type.equals("2")) {
                                startLoad(); // 刷新状态
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
