package com.design.ridemicrocredit4;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.Manager.MainTabItem;
import com.design.ridemicrocredit4.Views.AppTabHost;
import com.design.ridemicrocredit4.Views.NewVersionDialog;
import com.design.ridemicrocredit4.activity.BaseActivity;
import com.design.ridemicrocredit4.activity.LoginSmsActivity;
import com.design.ridemicrocredit4.activity.WanNianLiActivity;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.fragment.CertificationFragment2;
import com.design.ridemicrocredit4.fragment.LoanHomeFragment;
import com.design.ridemicrocredit4.fragment.UserFragment;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import com.design.ridemicrocredit4.utils.BroadcastReceiverUtil;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.CrashHandler;
import com.design.ridemicrocredit4.utils.ExampleUtil;
import com.design.ridemicrocredit4.utils.SharedAppXml;
import com.design.ridemicrocredit4.vo.Version;
import com.design.ridemicrocredit4.vo.VersionBean;
import com.fuiou.mobile.FyPay;
import com.gyf.barlibrary.ImmersionBar;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

public class MainActivity extends BaseActivity {

    /**
     * Finishes this activity only for an "lpl" broadcast whose boolean extra "is" is true. A
     * missing extra counts as false.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("is", false)) {
                finish();
            }
        }
    };

    private long mExitTime;
    public AppTabHost tabHost;
    public static MainActivity instance;
    public static boolean iswheelViewData = true;
    private Version version;
    private ReceiverHandler rh;
    private ImmersionBar mImmersionBar;  /*沉浸式bar*/

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The static instance is set first, so code reached through it during the rest of onCreate
        // sees this activity.
        instance = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction("lpl");
        registerReceiver(receiver, filter);
        setContentView(R.layout.activity_main);
        // Runs before the tabs are built, so WanNianLiActivity can be started while this screen is
        // still being set up.
        initWanNianLi();
        //初始化沉浸式bar
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        findViews();
        initViews();
        setListeners();
        initWidgetContent();
        initData();
        initAccessToken();

        FyPay.setDev(false);
        FyPay.init(this);

        // The crash handler is installed only when every requested permission is granted. A
        // permanent denial ("quick") sends the user to the system settings screen.
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {

                        if (isAll) {
                            CrashHandler.getInstance().init(MainActivity.this);
                            Toast.makeText(MainActivity.this, "获取权限成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MainActivity.this, "获取权限成功，部分权限未正常授予", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            Toast.makeText(MainActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();

                            XXPermissions.gotoPermissionSettings(MainActivity.this);
                        } else {
                            Toast.makeText(MainActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    private void initWanNianLi() {

        // A cached "false" opens WanNianLiActivity, and a cached "true" does nothing. The server
        // is asked only when no value is cached yet.
        if (CUtils.checkIsNotNull(CUtils.getAppStatus(this))) {
            if (CUtils.getAppStatus(this).equals("false")) {
                startActivity(new Intent(this, WanNianLiActivity.class));
            }
        } else {
            checkWanNianLi();
        }
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState, android.os.PersistableBundle outPersistentState) {
        // The persistable-state variant finishes the activity instead of saving anything.
        finish();
    }

    /**
     * Nothing is written to outState and super is not called, so no view or fragment state is
     * saved on this path.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void findViews() {

        tabHost = (AppTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab call, which is why findViews comes before
        // initWidgetContent.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        rh = new ReceiverHandler(this);
        rh.registerAction(BroadcastReceiverUtil.inquireInitFragment);
        rh.registerAction(MESSAGE_RECEIVED_ACTION);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                // Both tabs need a stored token. With no token or an empty one, the user is sent
                // back to tab 0 (TAB_HOME, as added first in initWidgetContent) and the login
                // screen opens.
                if (tabId.equals("TAB_CENTER") || tabId.equals("TAB_CERTIFICATE")) {
                    if (TextUtils.isEmpty((String) CUtils.getValueForXML(MainActivity.this, SharedAppXml.Type.TOKEN))) {
                        tabHost.setCurrentTab(0);
                        startActivity(new Intent(MainActivity.this, LoginSmsActivity.class));
                    }
                }
            }
        });


    }

    private void initViews() {

    }


    private void setListeners() {

    }

    /**
     * 初始化tabhost内容
     */
    private void initWidgetContent() {

        List<MainTabItem> mainTabItems = new ArrayList<MainTabItem>();
        mainTabItems.add(new MainTabItem("TAB_HOME", getResources().getString(R.string.home_fragment), getResources().getString(R.string.tab_main_home_subtitle), LoanHomeFragment.class, R.drawable.tab_home_bg));
        mainTabItems.add(new MainTabItem("TAB_CERTIFICATE", getResources().getString(R.string.certification_fragment), getResources().getString(R.string.tab_main_certificate_subtitle), CertificationFragment2.class, R.drawable.tab_certification_bg));
        mainTabItems.add(new MainTabItem("TAB_CENTER", getResources().getString(R.string.me_fragment), getResources().getString(R.string.tab_main_me_subtitle), UserFragment.class, R.drawable.tab_me_bg));

        MainTabItem mainItem;
        ImageView iconImg;
        TextView tv_title;
        TextView tv_subTitle;
        View line_left;
        View bottomView;
        Bundle bundle;

        for (int i = 0; i < mainTabItems.size(); i++) {

            mainItem = mainTabItems.get(i);
            bottomView = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
            tv_title = (TextView) bottomView.findViewById(R.id.tv_title);
            tv_subTitle = (TextView) bottomView.findViewById(R.id.tv_subTitle);
            iconImg = (ImageView) bottomView.findViewById(R.id.iconImg);
            line_left = bottomView.findViewById(R.id.line_left);

            // The first tab has no left divider. Every later tab keeps its divider.
            if (i == 0 && line_left != null) {
                line_left.setVisibility(View.GONE);
            }

            // OutOfMemoryError is caught too, so a drawable that fails to load still leaves the
            // tab added, possibly without its icon.
            try {
                if (tv_title != null) {
                    tv_title.setText(mainItem.getTitle());
                }

                if (tv_subTitle != null) {
                    tv_subTitle.setText(mainItem.getSubTitle());
                }

                if (iconImg != null) {
                    iconImg.setImageDrawable(ContextCompat.getDrawable(this, mainItem.getDrawable()));

                }
            } catch (OutOfMemoryError | Exception e) {
                e.printStackTrace();
            }

            bundle = new Bundle();
            // Each fragment receives its position as "index", matching the order the items were
            // added above.
            bundle.putInt("index", i);
            tabHost.addTab(tabHost.newTabSpec(mainItem.getTag()).setIndicator(bottomView), mainItem.getClazz(), bundle);
        }
    }

    private void initData() {

        checkUpdate();
    }

    /**
     * 判断万年历是否显示
     */
    private void checkWanNianLi() {

        Params p = new Params();
        p.setUrl(Constant.APP_STATUS);
        p.setReqBean(new ReqBean());
        p.setContext(this);
        p.setMethod(Method.GET);

        BaseRequest request = new BaseRequest(p, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                JSONObject dataObj = jsonObject.getJSONObject("data");
                if (dataObj != null) {
                    if (dataObj.getBoolean("app_is_show")) {
                        // The result is cached under "app_is_show", so later launches read it from
                        // initWanNianLi and skip this request.
                        CUtils.setValueToXML(MainActivity.this, "app_is_show", "true");
                    } else {
                        CUtils.setValueToXML(MainActivity.this, "app_is_show", "false");

                        startActivity(new Intent(MainActivity.this, WanNianLiActivity.class));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
            }
        });
        request.startRequest();
    }


	/*jpush services*/

    //for receive customer msg from jpush server
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public static boolean isForeground = false;

    public class ReceiverHandler extends BroadcastReceiver {
        Context context = null;

        public ReceiverHandler(Context context) {
            this.context = context;
        }

        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            // Priority only affects the order of ordered broadcasts. Each call registers this same
            // receiver again with its own filter, and one unregisterReceiver(rh) in onDestroy
            // removes all of them.
            filter.setPriority(1000);
            filter.addAction(action);
            context.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception while building the toast text is swallowed, so a bad broadcast never
            // crashes the activity.
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    // The extras line is added only when extras is non-empty. The message line is
                    // always added, even when the message is null.
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }


                    showCustomToast(showMsg.toString());

                }
            } catch (Exception e) {
            }
        }
    }

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

	/*jpush services*/

    @Override
    public boolean shortcut(Integer id) {
        // The id is used directly as a tab index, 0 to 2 in the order the tabs were added.
        tabHost.setCurrentTab(id);
        return super.shortcut(id);
    }

    private void initAccessToken() {

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Both receivers are unregistered here. rh covers every action added through
        // registerAction.
        unregisterReceiver(rh);
        unregisterReceiver(receiver);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        long secondPressBackKeyTime = System.currentTimeMillis();
        // Two presses within 2000 ms exit. For example, pressing at 10000 shows the toast, and
        // pressing again at 11500 (a gap of 1500) finishes. Because mExitTime starts at 0, the
        // first press always shows the toast.
        if ((secondPressBackKeyTime - mExitTime) > 2000) {
            Toast.makeText(this, this.getString(R.string.press_back), Toast.LENGTH_SHORT).show();
            mExitTime = secondPressBackKeyTime;
        } else {
            finish();
            // Reset so that a later first press shows the toast again.
            mExitTime = 0;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        // isForeground is static, so it reflects whichever instance last paused or resumed.
        isForeground = false;
        super.onPause();
    }

    /**
     * One MainActivity in its task (singleTask): a screen that starts it again reaches this one, and
     * its intent becomes this activity's, so onResume reads the new "id" extra.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        isForeground = true;

        // The tab is re-selected from the "id" extra on every resume for as long as the intent
        // carries it. Without the extra, the tab is not changed.
        if (getIntent().hasExtra("id")) {
            int id = getIntent().getIntExtra("id", 0);
            tabHost.setCurrentTab(id);
        }

        super.onResume();
    }

    private void checkUpdate() {

        VersionBean bean = new VersionBean();
        bean.setApp_version(CUtils.getLocalVersionName(this));
        bean.setSystem("android");

        Params p = new Params();
        p.setUrl(Constant.update);
        p.setReqBean(bean);
        p.setContext(this);
        p.setMethod(Method.GET);

        BaseRequest request = new BaseRequest(p, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);

                // The dialog is shown whenever "data" is present. No version comparison is done in
                // this method.
                if (CUtils.checkIsNotNull(jsonObject.getString("data"))) {
                    version = JSON.parseObject(jsonObject.getString("data"), Version.class);
                    confirmNewVersion(version);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
            }
        });
        request.startRequest();
    }

    private void confirmNewVersion(@NonNull final Version versionInfo) {

        final NewVersionDialog dialog = new NewVersionDialog(this, versionInfo);
        dialog.setsubClickListener(new NewVersionDialog.SubClickListener() {
            @Override
            public void OnCancelClickListener() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
