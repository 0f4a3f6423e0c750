/*
 * Customer-service page that shows the stored WeChat and QQ contact values. Its copy view puts the
 * WeChat text on the clipboard.
 */
package com.design.ridemicrocredit4.activity;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.SharedAppXml;

/**
 * 客服页面
 */
public class KFCustomerActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kefu_layout);
        initView();
        initListener();
    }

    private void initView() {
        back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        title.setText("客服");
        TextView copy = findViewById(R.id.copy);
        final TextView weixin = findViewById(R.id.weixin);
        final TextView phone = findViewById(R.id.phone);
        // Casting to CharSequence means a stored value of any other type would throw
        // ClassCastException here, unlike the toString used in HelpCenterActivity.
        weixin.setText((CharSequence) CUtils.getValueForXML(this, SharedAppXml.Type.customer_service_wechat));
        phone.setText((CharSequence) CUtils.getValueForXML(this, SharedAppXml.Type.customer_service_qq));

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses android.content.ClipboardManager's setText, which places the WeChat text on
                // the clipboard as plain text.
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(weixin.getText());
                showCustomToast("复制成功");
            }
        });
    }

    private void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back view is registered with this listener; the copy view has its own listener.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
