/*
 * Shows customer-service contact details. The WeChat and QQ values are read from stored app
 * settings through CUtils.getValueForXML and put into two text views. Tapping the copy control
 * puts the WeChat text on the clipboard and confirms with a toast.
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

public class ContactCustomerActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton back;
    private TextView weixin,tv_copy,qq;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_customer);
        initView();
        initListener();
    }
    private void initView() {
        back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        weixin = findViewById(R.id.weixin);
        tv_copy = findViewById(R.id.tv_copy);
        qq = findViewById(R.id.qq);
        title.setText("联系客服");
        // The stored value is cast to CharSequence before it is shown, so a stored value of
        // another type fails at this cast.
        weixin.setText((CharSequence) CUtils.getValueForXML(this, SharedAppXml.Type.customer_service_wechat));
        qq.setText((CharSequence) CUtils.getValueForXML(this, SharedAppXml.Type.customer_service_qq));
    }
    private void initListener() {
        back.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copy:
                ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                // Only the WeChat text is copied; the QQ value has no copy action.
                cm.setText(weixin.getText());
                showCustomToast("复制成功");
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
