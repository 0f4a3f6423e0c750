/*
 * Shows the help-center menu: a back button, the customer-service WeChat value read from stored
 * app values, and eight entries. Entries one to seven open CommonProActivity with a category id
 * and a heading, and entry eight opens ContactCustomerActivity.
 */
package com.design.ridemicrocredit4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.CircleImageView;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.SharedAppXml;

/**
 * 帮助中心页面
 */
public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView user_icon;
    private TextView title,kefu;
    private LinearLayout help1,help2,help3,help4,help5,help6,help7,help8;
    private ImageButton back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_center);
        initView();
        initListener();
    }

    private void initView() {
        back =findViewById(R.id.back);
        title =findViewById(R.id.title);
        title.setText("帮助中心");
        user_icon =findViewById(R.id.user_icon);

        kefu=findViewById(R.id.kefu);

        help1 =findViewById(R.id.help1);
        help2 =findViewById(R.id.help2);
        help3 =findViewById(R.id.help3);
        help4 =findViewById(R.id.help4);
        help5 =findViewById(R.id.help5);
        help6 =findViewById(R.id.help6);
        help7 =findViewById(R.id.help7);
        help8 =findViewById(R.id.help8);
        // The stored value is turned into text with toString, so any stored type is shown in its
        // string form.
        kefu.setText(
                CUtils.getValueForXML(
                        HelpCenterActivity.this,
                        SharedAppXml.Type.customer_service_wechat)
                        .toString()
        );
    }

    /**
     * Back and all eight entries share the single onClick below, which tells them apart by view
     * id.
     */
    private void initListener() {
        back.setOnClickListener(this);
        help1.setOnClickListener(this);
        help2.setOnClickListener(this);
        help3.setOnClickListener(this);
        help4.setOnClickListener(this);
        help5.setOnClickListener(this);
        help6.setOnClickListener(this);
        help7.setOnClickListener(this);
        help8.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            // Entries one to seven differ only in catid ("1" to "7") and title. catid is put as a
            // String extra, so the receiver must read it as a string and not as an int.
            case R.id.help1:
                intent.setClass(HelpCenterActivity.this,CommonProActivity.class);
                intent.putExtra("catid","1");
                intent.putExtra("title","热门问题");
                startActivity(intent);
                break;
            case R.id.help2:
                intent.setClass(HelpCenterActivity.this,CommonProActivity.class);
                intent.putExtra("catid","2");
                intent.putExtra("title","审核相关");
                startActivity(intent);
                break;
            case R.id.help3:
                intent.setClass(HelpCenterActivity.this,CommonProActivity.class);
                intent.putExtra("catid","3");
                intent.putExtra("title","借款相关");
                startActivity(intent);
                break;
            case R.id.help4:
                intent.setClass(HelpCenterActivity.this,CommonProActivity.class);
                intent.putExtra("catid","4");
                intent.putExtra("title","放款相关");
                startActivity(intent);
                break;
            case R.id.help5:
                intent.setClass(HelpCenterActivity.this,CommonProActivity.class);
                intent.putExtra("catid","5");
                intent.putExtra("title","还款相关");
                startActivity(intent);
                break;
            case R.id.help6:
                intent.setClass(HelpCenterActivity.this,CommonProActivity.class);
                intent.putExtra("catid","6");
                intent.putExtra("title","费用相关");
                startActivity(intent);
                break;
            case R.id.help7:
                intent.setClass(HelpCenterActivity.this,CommonProActivity.class);
                intent.putExtra("catid","7");
                intent.putExtra("title","用户隐私");
                startActivity(intent);
                break;
            // Entry eight goes to a different screen and passes no extras.
            case R.id.help8:
                startActivity(new Intent(HelpCenterActivity.this, ContactCustomerActivity.class));
                break;
        }
    }
}
