/*
 * Shows the signed-in user's account summary: phone, verification status, avatar, amount and
 * number of repayments due, and the bound bank card. It also routes taps on the page's rows to
 * other screens or dialogs. Each time the tab becomes visible, and whenever a push message of type
 * "1" arrives, it fetches the user info, stores every field through CUtils and then redraws from
 * those stored values plus the parsed bean. The order matters: onAttach must run first so the host
 * is captured, and onCreateView registers the push listener before it binds the views and click
 * handlers. Logging out sends a DELETE and clears the same stored keys whether the server succeeds
 * or fails, then opens the SMS login screen.
 */
package com.design.ridemicrocredit4.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.MainActivity;
import com.design.ridemicrocredit4.MyApplication;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.CircleImageView;
import com.design.ridemicrocredit4.Views.CommonDialog;
import com.design.ridemicrocredit4.activity.BaseActivity;
import com.design.ridemicrocredit4.activity.BondCardActivity;
import com.design.ridemicrocredit4.activity.ContactCustomerActivity;
import com.design.ridemicrocredit4.activity.HelpCenterActivity;
import com.design.ridemicrocredit4.activity.LoanRecordActivity;
import com.design.ridemicrocredit4.activity.LoginSmsActivity;
import com.design.ridemicrocredit4.activity.MsgActivity;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import com.design.ridemicrocredit4.utils.BitmapUtils;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.JumpPermissionManagement;
import com.design.ridemicrocredit4.utils.SharedAppXml;
import com.design.ridemicrocredit4.vo.UserInfoBean;
import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.netease.pomelo.PomeloClient;

import okhttp3.Headers;

import org.json.JSONException;

/**
 * 我的
 */
public class UserFragment extends BaseFragment implements View.OnClickListener  {

    //通讯录权限请求码
    public static final int REQUEST_PERMISSION = 0;
    //权限列表
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
    };

    /**
     * Shows need_repayment_money with a "元" suffix, or "0.00 元" when that value is empty.
     */
    private TextView amountRepaid;
    private Button login_out;
    /**
     * Set in onAttach and used by the identity-check dialog to switch the host's tab.
     */
    private MainActivity mainActivity;
    private RelativeLayout my_card;
    private RelativeLayout loan_record;
    private RelativeLayout help_center;
    private RelativeLayout msg_center;
    private RelativeLayout contact_us;
    private CircleImageView user_icon;
    /**
     * Last user info parsed from the server; it stays null until the first successful load, and
     * refreshUi reads it directly, which is safe because refreshUi is only called after it is
     * assigned.
     */
    private UserInfoBean bean;
    private TextView tel;
    private TextView auth;
    private TextView please_bond;
    /**
     * Shows need_repayment_times followed by "笔".
     */
    private TextView counts;
    // the client the push listener is on; the home tab replaces MyApplication.client when it enters
    private PomeloClient socketClient;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View mRootView = inflater.inflate(R.layout.user_center, container, false);
        // The push listener is registered before the views exist; its reload is an asynchronous
        // request, so the views are bound by the time any response redraws them.
        initCommon();
        initView(mRootView);
        initListener();
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        // Assumes the host is MainActivity; any other host fails on this cast.
        mainActivity = (MainActivity) context;
        super.onAttach(context);
    }

    private void initCommon() {
        initSocket();
    }


    private void initView(View view) {
        login_out = (Button) view.findViewById(R.id.login_out);
        my_card = (RelativeLayout) view.findViewById(R.id.my_card);
        loan_record = (RelativeLayout) view.findViewById(R.id.loan_record);
        help_center = (RelativeLayout) view.findViewById(R.id.help_center);
        msg_center = (RelativeLayout) view.findViewById(R.id.msg_center);
        contact_us = (RelativeLayout) view.findViewById(R.id.contact_us);
        user_icon = ((CircleImageView) view.findViewById(R.id.user_icon));
        tel = ((TextView) view.findViewById(R.id.tel));
        auth = ((TextView) view.findViewById(R.id.auth));
        please_bond = ((TextView) view.findViewById(R.id.please_bond));
        counts = ((TextView) view.findViewById(R.id.counts));
        amountRepaid = ((TextView) view.findViewById(R.id.amountRepaid));


    }

    /**
     * One handler serves all six rows and tells them apart by view id in onClick; the avatar and
     * text views get no listener.
     */
    private void initListener() {
        login_out.setOnClickListener(this);
        msg_center.setOnClickListener(this);
        contact_us.setOnClickListener(this);
        my_card.setOnClickListener(this);
        loan_record.setOnClickListener(this);
        help_center.setOnClickListener(this);
    }


    private void startLoad() {
        // The request is only made when a token is stored, so a logged-out user keeps whatever the
        // views already show; a fragment no longer attached (its push listener stays on the
        // client, which has no call to remove it) asks nothing.
        if (getActivity() != null && CUtils.checkIsNotNull((String) CUtils.getValueForXML(getActivity(), SharedAppXml.Type.TOKEN))) {
            // A GET to Constant.userInfo with an empty request bean; the server identifies the
            // user on its own, as the bean carries no fields.
            Params params = new Params();
            params.setUrl(Constant.userInfo);
            params.setReqBean(new ReqBean());
            params.setContext(getActivity());
            params.setMethod(Method.GET);

            // HttpCallBack is built from a BaseActivity, so this cast also assumes the host
            // extends BaseActivity.
            BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {
                @Override
                protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                    super.onSuccess(headers, jsonObject, flag);
                    // The payload sits as a JSON string under "data" and is parsed into
                    // UserInfoBean.
                    String data = jsonObject.getString("data");
                    bean = JSON.parseObject(data, UserInfoBean.class);
                    // The response can arrive after the fragment has left its activity; the bean
                    // is still updated, but the stored values and views are not touched then.
                    if(getActivity()==null)
                        return;
                    // Each field goes to stored values before refreshUi, because refreshUi reads
                    // the phone, avatar, verification flag and bank flag back through CUtils
                    // getters rather than from the bean.
                    CUtils.setValueToXML(getActivity(), "phone", bean.getPhone());
                    CUtils.setValueToXML(getActivity(), "avatar", bean.getAvatar());
                    CUtils.setValueToXML(getActivity(), "bank_card_logo", bean.getBank_card_logo());
                    CUtils.setValueToXML(getActivity(), "bank_card_name", bean.getBank_card_name());
                    CUtils.setValueToXML(getActivity(), "bank", bean.getBank());
                    CUtils.setValueToXML(getActivity(), "user_name", bean.getUser_name());
                    CUtils.setValueToXML(getActivity(), "user_id_card", bean.getUser_id_card());
                    CUtils.setValueToXML(getActivity(), "customer_service_wechat", bean.getCustomer_service_wechat());
                    CUtils.setValueToXML(getActivity(), "customer_service_qq", bean.getCustomer_service_qq());
                    CUtils.setValueToXML(getActivity(), "transfer_address", bean.getTransfer_address());
                    CUtils.setValueToXML(getActivity(), "need_repayment_money", bean.getNeed_repayment_money());
                    CUtils.setValueToXML(getActivity(), "bind_bank_card", bean.isBind_bank_card());
                    CUtils.setValueToXML(getActivity(), "is_all_auth", bean.isIs_all_auth());
                    CUtils.setValueToXML(getActivity(), "is_id_card_auth", bean.getIs_id_card_auth());
                    CUtils.setValueToXML(getActivity(), "is_phone_address_book_auth", bean.isIs_phone_address_book_auth());
                    CUtils.setValueToXML(getActivity(), "need_repayment_times", bean.getNeed_repayment_times());
                    CUtils.setValueToXML(getActivity(), "home_status", bean.getHome_status());
                    CUtils.setValueToXML(getActivity(), "loan_type", bean.getLoan_type());
                    refreshUi();
                }

                @Override
                public void onFailure(int errorCode, String msg, int flag) {
                    super.onFailure(errorCode, msg, flag);
                }
            });
            request.startRequest();
        }
    }

    private void refreshUi() {
        // Reads the phone that onSuccess has just stored.
        tel.setText("用户名 - " + CUtils.getUserPhone(getActivity()));
        if(CUtils.getIsallAuth(getActivity())){
            auth.setText("已认证");
        }else {
            auth.setText("未认证");
        }
        // default_icc is shown while the avatar loads, or in its place.
        BitmapUtils.displayImage(getActivity(), CUtils.getavatar(getActivity()), user_icon, R.mipmap.default_icc);
        // For example, a blank amount shows "0.00 元", while "1200.50" shows "1200.50元".
        if(TextUtils.isEmpty(bean.getNeed_repayment_money()))
            amountRepaid.setText("0.00 元");
        else{
            amountRepaid.setText(bean.getNeed_repayment_money()+"元");
        }
        // For example, 3 outstanding repayments show as "3笔".
        counts.setText(bean.getNeed_repayment_times()+"笔");


        // The bound flag comes from the stored value written from isBind_bank_card. When it is
        // true, the card-number field must hold at least four characters: "6222021234567890"
        // yields "7890" and shows "name(尾号7890)".
        if(CUtils.getBindBank(getActivity())){
            String bank_card_number = bean.getBank_card_last_four_number();
            String bank_card_last_four_number = bank_card_number.substring(bank_card_number.length()-4);
            String bank_card_name = bean.getBank_card_name();
            please_bond.setText(bank_card_name+"(尾号"+bank_card_last_four_number+")");
        }else{
            please_bond.setText("请绑定您的银行卡");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_card:// 我的卡
                // Any status other than 2 means identity checking is incomplete; confirming the
                // dialog switches MainActivity to tab index 1.
                if(CUtils.getIs_id_card_auth(getActivity())!=2){
                    new CommonDialog.Builder(getActivity())
                            .setMessage("您还没有完成身份认证")
                            .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mainActivity.tabHost.setCurrentTab(1);
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }else{ // 已经认证过了
                    // When a card is already bound, tapping this row does nothing; otherwise
                    // BondCardActivity opens with the extra tag "1".
                    if(!CUtils.getBindBank(getActivity())){
                        Intent intent = new Intent(getActivity(), BondCardActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("tag","1");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.loan_record:// 贷款记录
                startActivity(new Intent(getActivity(),LoanRecordActivity.class));
                break;
            case R.id.help_center:// 帮助中心
                startActivity(new Intent(getActivity(),HelpCenterActivity.class));
                break;
            case R.id.msg_center:// 消息中心
                startActivity(new Intent(getActivity(),MsgActivity.class));
                break;
            case R.id.contact_us:// 联系我们
                startActivity(new Intent(getActivity(),ContactCustomerActivity.class));
                break;
            case R.id.login_out:// 退 出
                // The server call only runs after the user confirms in this dialog.
                new CommonDialog.Builder(getActivity())
                        .setMessage("确认要退出吗?")
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                loginOut();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            default:
                break;
        }
    }


    /**
     * A DELETE to Constant.loginOut; both callbacks clear the same keys and open the login screen,
     * so the device ends up logged out even if the server call fails.
     */
    private void loginOut() {
        Params params = new Params();
        params.setUrl(Constant.loginOut);
        params.setReqBean(new ReqBean());
        params.setContext(getActivity());
        params.setMethod(Method.DELETE);

        BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);

                // "isconnect" is cleared first, alongside the profile strings below.
                CUtils.setValueToXML(getActivity(), "isconnect", "");

                CUtils.setValueToXML(getActivity(), "phone", "");//手机号
                CUtils.setValueToXML(getActivity(), "avatar", "");
                CUtils.setValueToXML(getActivity(), "bank", "");
                CUtils.setValueToXML(getActivity(), "user_name", "");
                CUtils.setValueToXML(getActivity(), "user_id_card", "");
                CUtils.setValueToXML(getActivity(), "customer_service_wechat", "");
                CUtils.setValueToXML(getActivity(), "customer_service_qq", "");
                CUtils.setValueToXML(getActivity(), "transfer_address", "");
                CUtils.setValueToXML(getActivity(), "need_repayment_money", "");

                // Clearing the token keys, along with the profile strings above, leaves no stored
                // sign-in data behind.
                CUtils.setValueToXML(getActivity(), "access_token", "");
                CUtils.setValueToXML(getActivity(), "token_type", "");
                // Numeric and boolean keys are reset to typed defaults (0, -1, false) rather than
                // empty strings, so readers of those types still get a value of the right type.
                CUtils.setValueToXML(getActivity(), "need_repayment_times", 0);
                CUtils.setValueToXML(getActivity(), "home_status", -1);
                CUtils.setValueToXML(getActivity(), "loan_type", -1);
                CUtils.setValueToXML(getActivity(), "bind_bank_card", false);
                CUtils.setValueToXML(getActivity(), "is_phone_address_book_auth", false);
                CUtils.setValueToXML(getActivity(), "is_all_auth", false);

                // Opens the login screen; the current activity is not finished here.
                startActivity(new Intent(getActivity(), LoginSmsActivity.class));
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);

                // Mirrors onSuccess key for key, so a server error still signs the user out
                // locally.
                CUtils.setValueToXML(getActivity(), "isconnect", "");

                CUtils.setValueToXML(getActivity(), "phone", "");//手机号
                CUtils.setValueToXML(getActivity(), "avatar", "");
                CUtils.setValueToXML(getActivity(), "bank", "");
                CUtils.setValueToXML(getActivity(), "user_name", "");
                CUtils.setValueToXML(getActivity(), "user_id_card", "");
                CUtils.setValueToXML(getActivity(), "customer_service_wechat", "");
                CUtils.setValueToXML(getActivity(), "customer_service_qq", "");
                CUtils.setValueToXML(getActivity(), "transfer_address", "");
                CUtils.setValueToXML(getActivity(), "need_repayment_money", "");

                CUtils.setValueToXML(getActivity(), "access_token", "");
                CUtils.setValueToXML(getActivity(), "token_type", "");
                CUtils.setValueToXML(getActivity(), "need_repayment_times", 0);
                CUtils.setValueToXML(getActivity(), "home_status", -1);
                CUtils.setValueToXML(getActivity(), "loan_type", -1);

                CUtils.setValueToXML(getActivity(), "bind_bank_card", false);
                CUtils.setValueToXML(getActivity(), "is_phone_address_book_auth", false);
                CUtils.setValueToXML(getActivity(), "is_all_auth", false);

                startActivity(new Intent(getActivity(), LoginSmsActivity.class));
            }
        });
        request.startRequest();
    }

    @Override
    protected void onUserInvisible() {
        // Only delegates; hiding the tab stops nothing and unregisters no listener.
        super.onUserInvisible();
    }


    @Override
    protected void onUserVisible() {
        // Reloads user info every time the tab is shown, then re-registers the push listener if
        // MyApplication.client has been replaced since the last registration.
        startLoad();
        // This is a reference comparison, so a new client object triggers registration even if it
        // connects to the same server.
        if (socketClient != MyApplication.client) {
            initSocket();
        }
        super.onUserVisible();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked. For example, if reading contacts is denied, a dialog
        // offers to open the app's settings; an empty result array, as when the request is
        // cancelled, shows nothing.
        switch (requestCode) {
            case REQUEST_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    new CommonDialog.Builder(getActivity())
                            .setMessage("需要开启权限后才能使用")
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    JumpPermissionManagement.GoToSetting(getActivity());
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
                break;
            default:
                // Other request codes are passed to the base fragment.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 监听推送消息，收到类型为 1 的消息时重新加载用户信息
     */
    private void initSocket() {
        // With no client, nothing is recorded, so a later call from onUserVisible can still
        // register the listener once a client exists.
        if (MyApplication.client != null && MyApplication.client != socketClient) {
            socketClient = MyApplication.client;
            try {
                // The listener is registered from onCreateView and from onUserVisible, once per
                // client: a view made again on the same client adds none.
                MyApplication.client.on("onChat", new DataListener() {
                    @Override
                    public void receiveData(DataEvent event) {
                        // The expected shape is {"body":{"type":"1"}}; the type is compared as the
                        // string "1", and any other type is ignored.
                        org.json.JSONObject message = event.getMessage();

                        // A missing "body" or "type" throws JSONException, which is caught and
                        // printed, so a malformed push is skipped without affecting later ones.
                        try {
                            String type = message.getJSONObject("body").getString("type");
                            if(type.equals("1")){
                                startLoad();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                // socketClient is already set before the call, so if registration throws here it
                // is not retried for the same client.
                e.printStackTrace();
            }
        }
    }
}
