/*
 * Displays the recovery contract page in a WebView and lets the user sign it. Tapping agree opens
 * an ActionSheetHelper dialog that is given the fixed image path. The dialog's item callback
 * uploads the file at that path with the order id as a POST, and on success the flow moves to
 * MailingActivity with the same order id. On Android M and later, write access to external storage
 * is requested, because that path points there. Links open inside the WebView, and the back key
 * walks its history before it closes the screen.
 */
package com.design.ridemicrocredit4.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.ActionSheetHelper;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.vo.SignBean;

import java.io.File;

import okhttp3.Headers;

public class ContractH5Activity extends BaseActivity{
    private ImageButton back;
    private LinearLayout agree;
    private WebView webView;
    private String order_id;
    /**
     * Static location of the signature image: qm.png at the root of external storage. The same
     * path is handed to the dialog and read back in the item callback.
     */
    public static String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"qm.png";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contract_h5_layout);
        initCommon();
        initView();
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
        initListener();
        startLoad();
        // Runtime permission checks exist only from API 23; below that the permission declared for
        // the app applies without a prompt.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_DENIED){
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1365);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mImmersionBar.statusBarDarkFont(false).init();
    }
    private void initCommon() {
        if(getIntent() != null){
            order_id = getIntent().getStringExtra("order_id");
        }
    }
    private void initView() {
        back = findViewById(R.id.back);
        webView = findViewById(R.id.webView);
        agree = findViewById(R.id.agree);
        TextView title = findViewById(R.id.title);
        title.setText("回收合同");
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setBuiltInZoomControls(false); // 不显示缩放按钮
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading dialog whenever any page in this WebView finishes loading.
                dismissLoadingDialog();
            }
        });
    }
    private void initListener() {
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        agree.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    private void showDialog() {
        Dialog projectDialog = ActionSheetHelper.createDelegateProjectDialog1(this,
                new ActionSheetHelper.DialogOnItemClickListener() {
                    @Override
                    public void onItemClickListener(View v, int position) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        File file = new File(path);
                        updateSign(file);
                    }
                }, path);
        projectDialog.show();
    }

    private void updateSign(File localPath) {
        // This loading dialog is hidden in both the success and the failure callback below.
        showLoadingDialog("签订中");
        SignBean bean = new SignBean();
        bean.setOrder_id(order_id);
        // The signature goes into the POST as a File, together with the order id.
        bean.setSign_file(localPath);
        Params params = new Params();
        params.setUrl(Constant.uploadSign);
        params.setReqBean(bean);
        params.setContext(this);
        params.setMethod(Method.POST);
        BaseRequest reload = new BaseRequest(params, new HttpCallBack(this){
            @Override
            protected void onSuccess(Headers headers, JSONObject result, int id) {
                super.onSuccess(headers, result, id);
                dismissLoadingDialog();
                showCustomToast("协议已成功签订");
                Intent intent = new Intent(ContractH5Activity.this, MailingActivity.class);
                intent.putExtra("order_id", order_id);
                startActivity(intent);
                // Finishing after starting MailingActivity takes the contract screen off the back
                // stack.
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                super.onFailure(errorCode, msg, id);
                dismissLoadingDialog();
                showCustomToast(msg);
            }
        });
        reload.startRequest();
    }

    private void startLoad() {
        webView.loadUrl(Constant.Contractxiyie);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; only when there is no earlier page does
        // the key fall through to normal handling, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy and the field is cleared, so later
        // access sees null rather than a destroyed view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which matches the single permission requested; an
        // empty result, as with a cancelled request, shows nothing.
        if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_DENIED){
            Toast.makeText(this,"您拒绝了读写存储权限！",Toast.LENGTH_LONG).show();
        }
    }
}
