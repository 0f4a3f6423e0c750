/*
 * Runs a tab of loan verification steps: identity (a face check through the authreal SDK),
 * operator, zhima, bank card and family contacts, plus a borrow button. startLoad fetches an
 * AuthDetailVo from Constant.authDetail, and refreshUi paints each row from its status fields.
 * That detailVo snapshot is the state that every click and event handler reads. Every step but
 * contacts-by-event requires identity status 2. Finishing one step leads into the next: face auth
 * moves on to the operator page, a zhima score posts "gobondcard", and the EventBus handlers chain
 * bank card to contacts. A Pomelo socket listener, and each return to visibility, run startLoad
 * again so statuses changed elsewhere reach the UI.
 */
package com.design.ridemicrocredit4.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.authreal.api.AuthBuilder;
import com.authreal.api.FVSdk;
import com.authreal.api.OnResultListener;
import com.design.ridemicrocredit4.MyApplication;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.activity.BaseActivity;
import com.design.ridemicrocredit4.activity.BondCardActivity;
import com.design.ridemicrocredit4.activity.ChoseContactsActivity;
import com.design.ridemicrocredit4.activity.CommonH5Activity;
import com.design.ridemicrocredit4.activity.ConfirmLoanActivity;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.PermissionUtil;
import com.design.ridemicrocredit4.utils.SharedAppXml;
import com.design.ridemicrocredit4.vo.AuthDetailVo;
import com.design.ridemicrocredit4.vo.AuthVOReq;
import com.design.ridemicrocredit4.vo.CreateBorrowReq;
import com.design.ridemicrocredit4.vo.EventMessage;
import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.netease.pomelo.PomeloClient;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The clickable views are wired in initListener and dispatched here by view id. A new clickable
 * view needs both an id case in onClick and a setOnClickListener call, or its taps are ignored.
 */
public class CertificationFragment2 extends BaseFragment implements View.OnClickListener{
    private Toolbar toolbar;
    private TextView title;

    private TextView tv_shenfen;
    private ImageView iv_shenfen;
    private TextView tv_yunying;
    private ImageView iv_yunying;
    private TextView tv_zhima;
    private ImageView iv_zhima;
    private TextView tv_bindcard;

    private RelativeLayout authentication;
    private RelativeLayout operator_cer;
    private RelativeLayout zhimafen_certifica;
    private RelativeLayout bindcard_cer;

    //未认证,已认证控件
    private TextView unfinish1;
    private TextView unfinish2;
    private TextView unfinish3;
    private TextView unfinish4;
    private ImageView gou1;
    private ImageView gou2;
    private ImageView gou3;
    private ImageView gou4;

    private Handler handler = new Handler();
    /**
     * Latest status snapshot. Each startLoad reply replaces it, and loadZhimaUrl patches it
     * locally when a score comes back. Status ints are read as 2 for done and 1 for in progress,
     * matching the labels refreshUi shows.
     */
    private AuthDetailVo detailVo;
    /**
     * Caches that READ_CONTACTS was found granted, so later contact clicks open the picker without
     * checking again. It is set false whenever a check or a permission result comes back denied.
     */
    private boolean permissionTag = false;
    private boolean hasRead = false;
    /**
     * Cached zhima page address filled by loadZhimaUrl. Only the "gozhima" event reuses it; the
     * zhima row click always fetches anew.
     */
    private String zhimaUrl;
    /**
     * Cached operator page address. Once loadUrl("operator") fills it, operator clicks and the
     * step after face auth open it directly without another request.
     */
    private String opaUrl;
    private JSONArray contactData;
    private RelativeLayout rv_contact0;
    private ImageView contact_icc1;
    private RelativeLayout rv_contact;
    private String number1 = "";
    private String contact1 = "";
    private ImageView gou5;
    private TextView unfinish5;
    private Button publish;
    /**
     * The client the onChat listener was last attached to. Comparing it with MyApplication.client
     * is how initSocket tells a new client from one it already listens on.
     */
    private PomeloClient socketClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The EventBus registration here is undone in onDestroyView; the two must stay paired, or
        // a view made again registers twice and events reach a destroyed fragment.
        View mRootView = inflater.inflate(R.layout.frag_certification2, container, false);
        // initCommon runs first so detailVo is non-null before any click can arrive.
        initCommon();
        initView(mRootView);
        // Registration comes after initView because onMessageEvent writes straight to the views
        // that initView looks up.
        EventBus.getDefault().register(this);
        initListener();
        return mRootView;
    }

    private void initCommon() {
        // A blank AuthDetailVo keeps onClick out of its null branches before startLoad replies.
        // Until then, clicks are judged against whatever defaults this object reports.
        detailVo = new AuthDetailVo();
        // Attaches the socket listener at creation, before the tab is first shown.
        initSocket();
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        title = (TextView) view.findViewById(R.id.title);
        ImageView back = (ImageView) view.findViewById(R.id.back);
        title.setText("信息认证");
        back.setVisibility(View.GONE);

        tv_shenfen = (TextView) view.findViewById(R.id.tv_shenfen);
        iv_shenfen = (ImageView) view.findViewById(R.id.iv_shenfen);
        tv_yunying = (TextView) view.findViewById(R.id.tv_yunying);
        iv_yunying = (ImageView) view.findViewById(R.id.iv_yunying);
        tv_zhima = (TextView) view.findViewById(R.id.tv_zhima);
        iv_zhima = (ImageView) view.findViewById(R.id.iv_zhima);
        tv_bindcard = (TextView) view.findViewById(R.id.tv_bindcard);

        authentication = (RelativeLayout) view.findViewById(R.id.authentication);
        operator_cer = (RelativeLayout) view.findViewById(R.id.operator_cer);
        zhimafen_certifica = (RelativeLayout) view.findViewById(R.id.zhimafen_certifica);
        bindcard_cer = (RelativeLayout) view.findViewById(R.id.bindcard_cer);

        unfinish1 = (TextView) view.findViewById(R.id.unfinish1);
        unfinish2 = (TextView) view.findViewById(R.id.unfinish2);
        unfinish3 = (TextView) view.findViewById(R.id.unfinish3);
        unfinish4 = (TextView) view.findViewById(R.id.unfinish4);

        gou1 = (ImageView) view.findViewById(R.id.gou1);
        gou2 = (ImageView) view.findViewById(R.id.gou2);
        gou3 = (ImageView) view.findViewById(R.id.gou3);
        gou4 = (ImageView) view.findViewById(R.id.gou4);

        rv_contact0 = (RelativeLayout) view.findViewById(R.id.rv_contact0);
        contact_icc1 = (ImageView) view.findViewById(R.id.contact_icc1);
        rv_contact = (RelativeLayout) view.findViewById(R.id.rv_contact);
        gou5 = (ImageView) view.findViewById(R.id.gou5);
        unfinish5 = (TextView) view.findViewById(R.id.unfinish5);
        publish = (Button) view.findViewById(R.id.publish);
    }

    private void initListener() {
        authentication.setOnClickListener(this);
        operator_cer.setOnClickListener(this);
        zhimafen_certifica.setOnClickListener(this);
        bindcard_cer.setOnClickListener(this);
        // The icon and both contact rows share one onClick case, so they behave the same and
        // refreshUi disables all three together.
        rv_contact0.setOnClickListener(this);
        contact_icc1.setOnClickListener(this);
        rv_contact.setOnClickListener(this);
        publish.setOnClickListener(this);
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // Each time the tab becomes visible, statuses are fetched again. If the application holds
        // a new socket client, the onChat listener is also attached to it.
        startLoad();
        initSocket();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish://申请借款
                // The button is enabled only when refreshUi found every condition met. The type
                // "1" is the only value this fragment sends to clickBorrow.
                clickBorrow("1");
                break;
            case R.id.contact_icc1://亲人联系方式
            case R.id.rv_contact0:
            case R.id.rv_contact:
                // Contacts need identity status 2 first; once contacts are done (basic status 2)
                // the click does nothing. Without a cached grant, the permission is checked now.
                // If it is missing it is requested, and the picker then opens from
                // onRequestPermissionsResult instead of here.
                if (detailVo != null) {
                    if (detailVo.getIs_id_card_auth() != 2) {
                        showCustomToast("请先进行身份认证");
                        return;
                    }
                    if (detailVo.getIs_basic_auth() != 2) {
                        if (permissionTag) {
                            if (getActivity() != null)
                                startActivity(new Intent(getActivity(), ChoseContactsActivity.class));
                        } else {
                            if (PermissionUtil.checkPermission(Manifest.permission.READ_CONTACTS, getActivity())) {
                                permissionTag = true;
                                if (getActivity() != null)
                                    startActivity(new Intent(getActivity(), ChoseContactsActivity.class));
                            } else {
                                permissionTag = false;
                                if (getActivity() != null) {
                                    PermissionUtil.requestPermission(Manifest.permission.READ_CONTACTS, getActivity());
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.authentication:
                // Face auth starts only while identity status is not 2. getPartnerOrderId's reply
                // closes the loading dialog shown here, on success and on failure alike.
                if (detailVo != null) {
                    if (detailVo.getIs_id_card_auth() != 2) {
                        if (getActivity() != null)
                            showLoadingDialog("请稍等...", getActivity());
                        getPartnerOrderId();
                    }
                } else {
                    showCustomToast("认证信息获取失败，请稍候重试");
                }
                break;
            case R.id.operator_cer:
                if (detailVo != null) {
                    if (detailVo.getIs_id_card_auth() != 2) {
                        showCustomToast("请先进行身份认证");
                        return;
                    }
                    // A done operator step (2) ends the click. A status of 1 still lets the user
                    // open the operator page again.
                    if (detailVo.getIs_operator_auth() == 2) {
                        return;
                    } else {
                        // Reuses opaUrl when an earlier loadUrl filled it, which avoids a second
                        // request.
                        if (CUtils.checkIsNotNull(opaUrl)) {
                            toWeb("运营商认证", opaUrl);
                        } else {
                            loadUrl("operator");
                        }
                    }
                } else {
                    showCustomToast("认证信息获取失败，请稍候重试");
                }
                break;
            case R.id.zhimafen_certifica:
                if (detailVo != null) {
                    if (detailVo.getIs_id_card_auth() != 2) {
                        showCustomToast("请先进行身份认证");
                        return;
                    }
                    // The zhima address is fetched on every click here, never taken from zhimaUrl.
                    // The reply may instead carry a score that completes the step without a page.
                    if (detailVo.getIs_zhima_auth() != 2) {
                        loadZhimaUrl();
                    }
                } else {
                    showCustomToast("认证信息获取失败，请稍候重试");
                }
                break;
            case R.id.bindcard_cer:
                if (detailVo != null) {
                    if (detailVo.getIs_id_card_auth() != 2) {
                        showCustomToast("请先进行身份认证");
                        return;
                    }
                    // Opens BondCardActivity with the same tag extras the event handlers send.
                    // Nothing happens once a card is bound.
                    if (!detailVo.is_bind_bank_card()) {
                        if (getActivity() != null) {
                            Intent intent1 = new Intent(getActivity(), BondCardActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("tag", "1");
                            bundle.putString("tag2", "10");
                            intent1.putExtras(bundle);
                            startActivity(intent1);
                        } else {
                            if (getContext() != null)
                                Toast.makeText(getContext(), "去绑卡", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    showCustomToast("认证信息获取失败，请稍候重试");
                }
                break;
        }
    }

    private void getPartnerOrderId() {
        // Requests a partner order id, then launches the SDK face check with it. The check counts
        // as passed only when the SDK's JSON has ret_code "000000". After that, a loading dialog
        // and a 2500 ms pause come before the operator step, which is skipped when its status is
        // already 2. An empty id or a malformed data string launches nothing; the exception is
        // only printed.
        Params params = new Params();
        params.setUrl(Constant.partnerOrderId);
        params.setReqBean(new ReqBean());
        params.setContext(getActivity());
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                // data arrives as a string and is parsed with org.json. optString therefore yields
                // an empty string rather than throwing when partner_order_id is absent, and the
                // isEmpty check turns that into no launch.
                String data = jsonObject.getString("data");
                try {
                    org.json.JSONObject object = new org.json.JSONObject(data);
                    if (!TextUtils.isEmpty(object.optString("partner_order_id"))) {
                        String id = object.optString("partner_order_id");
                        String authKey = "YOUR_AUTH_KEY";
                        // The listener runs when the SDK reports back. Any ret_code other than
                        // "000000" leaves the screen as it is, with no message.
                        AuthBuilder mAuthBuilder = new AuthBuilder(id, authKey, Constant.UD_notify_url, new OnResultListener() {
                            @Override
                            public void onResult(String s) {
                                Log.e("富有认证",s);
                                if (JSON.parseObject(s).getString("ret_code").equals("000000")) {
                                    if (getActivity() != null)
                                        showLoadingDialog("请稍等...", getActivity());
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoadingDialog();
                                            // Reads detailVo as it stands when the 2500 ms delay
                                            // ends, so a startLoad reply that landed meanwhile
                                            // decides whether the operator page opens.
                                            if (detailVo.getIs_operator_auth() != 2) {
                                                if (CUtils.checkIsNotNull(opaUrl)) {
                                                    toWeb("运营商认证", opaUrl);
                                                } else {
                                                    loadUrl("operator");
                                                }
                                            }

                                        }
                                    }, 2500);
                                }
                            }
                        });
                        // Options are set on the builder before faceAuth launches the check on the
                        // current activity.
                        mAuthBuilder.setVoiceEnable(true);//是否开启读数功能
                        mAuthBuilder.setFVSafeMode(FVSdk.FVSafeMode.FVSafeMediumMode);//中安全模式
                        mAuthBuilder.faceAuth(getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                // The server message is shown only when non-empty. The dialog is closed either
                // way, so a failed request never leaves it up.
                if (CUtils.checkIsNotNull(msg)) {
                    showCustomToast(msg);
                }
                dismissLoadingDialog();
            }
        });
        request.startRequest();
    }

    private void toWeb(String title, String url) {
        // When the fragment is detached, nothing opens and no message is shown. Otherwise
        // CommonH5Activity receives the title and url as extras.
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.setClass(getActivity(), CommonH5Activity.class);
            startActivity(intent);
        }
    }

    private void loadUrl(final String typestr) {
        if (getActivity() != null)
            showLoadingDialog("加载中...", getActivity());
        AuthVOReq req = new AuthVOReq();
        // typestr is sent as the request type. Only an "operator" reply is acted on, so any other
        // type just closes the dialog. The returned url is cached in opaUrl before the page opens.
        req.setType(typestr);
        Params params = new Params();
        params.setUrl(Constant.authUrl);
        params.setReqBean(req);
        params.setContext(getActivity());
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                // A reply without a data object closes the dialog and opens nothing.
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject != null) {
                    if (typestr.equals("operator")) {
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

    private void loadZhimaUrl() {
        if (getActivity() != null)
            showLoadingDialog("加载中...", getActivity());
        // A url in the reply means the user still has to visit the page. A null url with a score
        // above 0 means the step is already met. Example: data {score: 650} with no url sets the
        // zhima status to 2, posts "gobondcard" and redraws. This fragment is itself a subscriber,
        // so that post leads it on to the bank card or contacts step.
        Params params = new Params();
        params.setUrl(Constant.zhimaUrl);
        params.setReqBean(new ReqBean());
        params.setContext(getActivity());
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject != null) {
                    if (dataObject.getString("url") != null) {
                        zhimaUrl = dataObject.getString("url");
                        toWeb("信用认证", zhimaUrl);
                    } else {
                        // getIntValue yields 0 for a missing score, so a reply with neither url
                        // nor score changes nothing.
                        if (dataObject.getIntValue("score") > 0) {
                            detailVo.setIs_zhima_auth(2);
                            EventBus.getDefault().post(new EventMessage("gobondcard"));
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

    private void refreshUi() {
        // a reply that comes after the tab is gone has no screen to draw on
        if (!isAdded()) {
            return;
        }
        //身份认证
        if (detailVo.getIs_id_card_auth() == 2) {
            showUi(unfinish1, "已完成", R.color.yell_color, gou1, R.mipmap.dui,
                    tv_shenfen, R.color.yell_color, R.mipmap.shenfen_success,
                    iv_shenfen, R.mipmap.renzheng_success);
        }else if (detailVo.getIs_id_card_auth() == 1) {
            showUi(unfinish1, "认证中", R.color.yell_color, gou1, R.mipmap.dui,
                    tv_shenfen, R.color.yell_color, R.mipmap.shenfen_success,
                    iv_shenfen, R.mipmap.renzheng_success);
        } else {
            showUi(unfinish1, "未完成", R.color.home_jk_bg_hui, gou1, R.mipmap.to_oo,
                    tv_shenfen, R.color.home_jk_bg_hui, R.mipmap.shenfen_faield,
                    iv_shenfen, R.mipmap.renzheng_faield);
        }
        //运营商认证
        if (detailVo.getIs_operator_auth() == 2) {
            showUi(unfinish2, "已完成", R.color.yell_color, gou2, R.mipmap.dui,
                    tv_yunying, R.color.yell_color, R.mipmap.yunying_success,
                    iv_yunying, R.mipmap.renzheng_success);
        }else if (detailVo.getIs_operator_auth() == 1) {
            showUi(unfinish2, "认证中", R.color.yell_color, gou2, R.mipmap.dui,
                    tv_yunying, R.color.yell_color, R.mipmap.yunying_success,
                    iv_yunying, R.mipmap.renzheng_success);
        } else {
            showUi(unfinish2, "未完成", R.color.home_jk_bg_hui, gou2, R.mipmap.to_oo,
                    tv_yunying, R.color.home_jk_bg_hui, R.mipmap.yunying_faield,
                    iv_yunying, R.mipmap.renzheng_faield);
        }
        //芝麻分认证
        if (detailVo.getIs_zhima_auth() == 2) {
            showUi(unfinish3, "已完成", R.color.yell_color, gou3, R.mipmap.dui,
                    tv_zhima, R.color.yell_color, R.mipmap.zhima_success,
                    iv_zhima, R.mipmap.renzheng_success);
        }else if (detailVo.getIs_zhima_auth() == 1) {
            showUi(unfinish3, "认证中", R.color.yell_color, gou3, R.mipmap.dui,
                    tv_zhima, R.color.yell_color, R.mipmap.zhima_success,
                    iv_zhima, R.mipmap.renzheng_success);
        } else {
            showUi(unfinish3, "未完成", R.color.home_jk_bg_hui, gou3, R.mipmap.to_oo,
                    tv_zhima, R.color.home_jk_bg_hui, R.mipmap.zhima_faield,
                    iv_zhima, R.mipmap.renzheng_faield);
        }
        //储蓄卡认证
        if (detailVo.is_bind_bank_card()) {
            // The bank card row has no in-progress state and no separate icon. null and 0 tell
            // showUi to skip the icon.
            showUi(unfinish4, "已完成", R.color.yell_color, gou4, R.mipmap.dui,
                    tv_bindcard, R.color.yell_color, R.mipmap.xinyong_success,
                    null, 0);
        } else {
            showUi(unfinish4, "未完成", R.color.home_jk_bg_hui, gou4, R.mipmap.to_oo,
                    tv_bindcard, R.color.home_jk_bg_hui, R.mipmap.xinyong_faield,
                    null, 0);
        }
        //亲人联系方式
        if (detailVo.getIs_basic_auth() == 2) {
            // A done contacts row also makes its three views unclickable. The not-done branch
            // leaves clickability as it is; only the "error" event sets it back to true.
            unfinish5.setText("已完成");
            unfinish5.setTextColor(getResources().getColor(R.color.yell_color));
            gou5.setBackgroundResource(R.mipmap.dui);
            rv_contact0.setClickable(false);
            contact_icc1.setClickable(false);
            rv_contact.setClickable(false);
        } else {
            unfinish5.setText("请选择两位联系人");
            unfinish5.setTextColor(getResources().getColor(R.color.home_jk_bg_hui));
            gou5.setBackgroundResource(R.mipmap.to_oo);
        }
        //提额
        if (CUtils.checkIsNotNull(detailVo.getQuota())) {
        }

        // Borrow is enabled only when all of these hold: identity, zhima and contacts are 2, a
        // card is bound, is_have_wait_check is true, the operator step is 1 or 2, and the stored
        // isvip flag is false. Example: with all else met, operator 1 enables the button. Operator
        // 0, or isvip true, disables it and switches to the dimmed background.
        if (detailVo.getIs_id_card_auth() == 2 && detailVo.getIs_zhima_auth() == 2 && detailVo.getIs_basic_auth() == 2 && detailVo.is_bind_bank_card() && detailVo.is_have_wait_check() && (detailVo.getIs_operator_auth() == 1 || detailVo.getIs_operator_auth() == 2) && !(Boolean) CUtils.getValueForXML(getActivity(), SharedAppXml.Type.isvip)) {
            publish.setEnabled(true);
            publish.setBackgroundResource(R.drawable.next_ic2);
        } else {
            publish.setEnabled(false);
            publish.setBackgroundResource(R.drawable.next_ic21);
        }
    }

    private void showUi(TextView unfinishView, String text, int unfinishColor, ImageView checkView,
                        int checkImage, TextView titleView, int titleColor, int titleImage,
                        ImageView iconView, int iconImage) {
        // The label text is set even when detached. Colours and drawables go through getResources,
        // which needs the fragment to be added, so they are skipped otherwise.
        unfinishView.setText(text);
        if(isAdded()){
            unfinishView.setTextColor(getResources().getColor(unfinishColor));
            titleView.setTextColor(getResources().getColor(titleColor));
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(titleImage), null, null);
        }
        checkView.setBackgroundResource(checkImage);
        // The bank card row passes a null iconView, and then iconImage is ignored.
        if (iconView != null)
            iconView.setImageResource(iconImage);
    }

    private void startLoad() {
        // Loads only when an activity is present and a non-empty TOKEN is stored; without that,
        // the screen keeps whatever refreshUi last drew. A failed request shows the server message
        // and keeps the old detailVo.
        if (getActivity() != null && CUtils.checkIsNotNull((String) CUtils.getValueForXML(getActivity(), SharedAppXml.Type.TOKEN))) {
            Params params = new Params();
            params.setUrl(Constant.authDetail);
            params.setReqBean(new ReqBean());
            params.setContext(getActivity());
            params.setMethod(Method.GET);
            BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {
                @Override
                protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                    super.onSuccess(headers, jsonObject, flag);
                    String data = jsonObject.getString("data");
                    // The whole snapshot is replaced. A reply without data can leave detailVo
                    // null, and the null branches in onClick and the events guard against that.
                    detailVo = JSON.parseObject(data, AuthDetailVo.class);
                    if (getActivity() != null && detailVo != null)
                        CUtils.setValueToXML(getActivity(), "app_first_loan_money", detailVo.getApp_first_loan_money());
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
    }

    private void clickBorrow(String tag) {
        // Loan days and amount are read from the shared preferences. Without an activity they stay
        // unset, and the request still goes out carrying only the type.
        CreateBorrowReq req = new CreateBorrowReq();
        if (getActivity() != null) {
            req.setLoan_days((String) CUtils.getValueForXML(getActivity(), SharedAppXml.Type.loan_days));
            req.setLoan_money((String) CUtils.getValueForXML(getActivity(), SharedAppXml.Type.money));
        }
        req.setType(tag);
        Params params = new Params();
        params.setUrl(Constant.clickBorrow);
        params.setReqBean(req);
        params.setContext(getActivity());
        params.setMethod(Method.POST);
        if (getActivity() != null) {
            showLoadingDialog("加载中...", getActivity());
        }
        BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                // Only a successful reply leads to the confirm screen; the body of the reply is
                // not read.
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

    //借款
    private void publishData() {
        if (getActivity() != null) {
            // Passes user_status from the current snapshot to ConfirmLoanActivity under the
            // "status" key.
            Intent intent = new Intent(getActivity(), ConfirmLoanActivity.class);
            intent.putExtra("status", detailVo.getUser_status());
            startActivity(intent);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUEST_CODE_CONTACTS is handled here; results for any other code are ignored.
        if (requestCode != PermissionUtil.REQUEST_CODE_CONTACTS)
            return;
        // A granted entry caches the grant and opens the contact picker. A denied entry clears the
        // cache and shows the dialog that points to the app settings.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionTag = true;
                if (getActivity() != null)
                    startActivity(new Intent(getActivity(), ChoseContactsActivity.class));
            } else {
                permissionTag = false;
                if (getActivity() != null)
                    PermissionUtil.showDialogToSetting(getActivity());
            }
        }
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Messages are matched by exact string, and an unknown one is ignored. ThreadMode.MAIN
        // delivers on the main thread, where these view updates have to run. "update" and "error"
        // flip the contacts row without reloading detailVo, so its basic status can differ from
        // the row until the next startLoad.
        if (event.getMsg().equals("update")) {
            rv_contact0.setClickable(false);
            contact_icc1.setClickable(false);
            rv_contact.setClickable(false);
            unfinish5.setText("已完成");
            unfinish5.setTextColor(getResources().getColor(R.color.yell_color));
            gou5.setBackgroundResource(R.mipmap.dui);
        } else if (event.getMsg().equals("error")) {
            rv_contact0.setClickable(true);
            contact_icc1.setClickable(true);
            rv_contact.setClickable(true);
            unfinish5.setText("请选择两位联系人");
            unfinish5.setTextColor(getResources().getColor(R.color.home_jk_bg_hui));
            gou5.setBackgroundResource(R.mipmap.to_oo);
        } else if (event.getMsg().equals("goidcardauth")) {
            // Waits 2000 ms, then checks identity status and starts face auth. The check uses
            // detailVo as it is when the delay ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (detailVo != null) {
                        Log.e("LoanHomeFragment", "接收消息goidcardauth");
                        if (detailVo.getIs_id_card_auth() != 2) {
                            Log.e("LoanHomeFragment", "接收消息goidcardauth2");
                            if (getActivity() != null)
                                showLoadingDialog("请稍等...", getActivity());
                            getPartnerOrderId();
                        }
                    } else {
                        showCustomToast("认证信息获取失败，请稍候重试");
                    }
                }
            }, 2000);

        } else if (event.getMsg().equals("gozhima")) {
            // Walks the steps in order. While zhima is not 2 it opens the zhima page, using the
            // cached url first. Otherwise, while no card is bound, it opens bank card binding.
            // Otherwise, while basic is not 2, it opens contacts. When all three are done, nothing
            // happens.
            if (detailVo != null) {
                if (detailVo.getIs_zhima_auth() != 2) {
                    if (CUtils.checkIsNotNull(zhimaUrl)) {
                        toWeb("信用认证", zhimaUrl);
                    } else {
                        loadZhimaUrl();
                    }
                } else {
                    if (!detailVo.is_bind_bank_card()) {
                        if (getActivity() != null) {
                            Log.e("LoanHomeFragment", "接收消息gobondcard3");
                            Intent intent1 = new Intent(getActivity(), BondCardActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("tag", "1");
                            bundle.putString("tag2", "10");
                            intent1.putExtras(bundle);
                            startActivity(intent1);
                        }
                    } else {
                        if (detailVo.getIs_basic_auth() != 2) {
                            if (permissionTag) {
                                if (getActivity() != null)
                                    startActivity(new Intent(getActivity(), ChoseContactsActivity.class));
                            } else {
                                if (PermissionUtil.checkPermission(Manifest.permission.READ_CONTACTS, getActivity())) {
                                    permissionTag = true;
                                    if (getActivity() != null)
                                        startActivity(new Intent(getActivity(), ChoseContactsActivity.class));
                                } else {
                                    permissionTag = false;
                                    if (getActivity() != null) {
                                        PermissionUtil.requestPermission(Manifest.permission.READ_CONTACTS, getActivity());
                                        // This check passes only if the grant is already in place
                                        // when requestPermission returns. Otherwise the picker
                                        // opens later, from onRequestPermissionsResult.
                                        if (PermissionUtil.checkPermission(Manifest.permission.READ_CONTACTS, getActivity())) {
                                            permissionTag = true;
                                            startActivity(new Intent(getActivity(), ChoseContactsActivity.class));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (event.getMsg().equals("gobondcard")) {
            // Follows the same bank card then contacts order as the tail of "gozhima".
            // loadZhimaUrl posts this message once a score is found.
            if (!detailVo.is_bind_bank_card()) {
                if (getActivity() != null) {
                    Log.e("LoanHomeFragment", "接收消息gobondcard3");
                    Intent intent1 = new Intent(getActivity(), BondCardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", "1");
                    bundle.putString("tag2", "10");
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }
            } else {
                if (detailVo.getIs_basic_auth() != 2) {
                    if (permissionTag) {
                        if (getActivity() != null)
                            startActivity(new Intent(getActivity(), ChoseContactsActivity.class));
                    } else {
                        if (PermissionUtil.checkPermission(Manifest.permission.READ_CONTACTS, getActivity())) {
                            permissionTag = true;
                            if (getActivity() != null)
                                startActivity(new Intent(getActivity(), ChoseContactsActivity.class));
                        } else {
                            permissionTag = false;
                            if (getActivity() != null) {
                                PermissionUtil.requestPermission(Manifest.permission.READ_CONTACTS, getActivity());
                                if (PermissionUtil.checkPermission(Manifest.permission.READ_CONTACTS, getActivity())) {
                                    permissionTag = true;
                                    startActivity(new Intent(getActivity(), ChoseContactsActivity.class));
                                }
                            }
                        }
                    }
                }
            }
        } else if (event.getMsg().equals("gocontacts")) {
            if (detailVo != null) {
                Log.e("LoanHomeFragment", "接收消息gocontacts");
                // Covers only the contacts step. Unlike the contacts click, it does not require
                // identity status 2 first.
                if (detailVo.getIs_basic_auth() != 2) {
                    Log.e("LoanHomeFragment", "接收消息gocontacts2");
                    if (permissionTag) {
                        if (getActivity() != null)
                            startActivity(new Intent(getActivity(), ChoseContactsActivity.class));
                    } else {
                        if (PermissionUtil.checkPermission(Manifest.permission.READ_CONTACTS, getActivity())) {
                            permissionTag = true;
                            if (getActivity() != null)
                                startActivity(new Intent(getActivity(), ChoseContactsActivity.class));
                        } else {
                            permissionTag = false;
                            if (getActivity() != null) {
                                PermissionUtil.requestPermission(Manifest.permission.READ_CONTACTS, getActivity());
                                if (PermissionUtil.checkPermission(Manifest.permission.READ_CONTACTS, getActivity())) {
                                    permissionTag = true;
                                    if (getActivity() != null)
                                        startActivity(new Intent(getActivity(), ChoseContactsActivity.class));
                                }
                            }
                        }
                    }
                }
            } else {
                showCustomToast("认证信息获取失败，请稍候重试");
            }
        }
    }

    /**
     * Reloads status when the shared socket client pushes an "onChat" message whose body.type is
     * "2". Nothing is registered when the client is null or already has this listener; the home
     * tab replaces the client when it enters, so a visible tab registers on the new one.
     */
    private void initSocket() {
        if (MyApplication.client != null && MyApplication.client != socketClient) {
            socketClient = MyApplication.client;
            try {
                MyApplication.client.on("onChat", new DataListener() {
                    @Override
                    public void receiveData(DataEvent event) {
                        org.json.JSONObject message = event.getMessage();
                        try {
                            // body.type is compared as a string. A message without body or type
                            // throws JSONException, which is printed and ignored, so no reload
                            // happens.
                            if (message.getJSONObject("body").getString("type").equals("2")) {
                                startLoad();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                // socketClient was already set before the attempt. A client whose listener failed
                // to attach is therefore not tried again.
                e.printStackTrace();
            }
        }
    }
}
