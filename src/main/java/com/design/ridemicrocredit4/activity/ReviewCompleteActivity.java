/*
 * Shows a result screen built from two intent extras: the "status" text, and the "bindcark" flag,
 * which hides the bind-card button when true. Any click closes the screen; the bind-card button
 * first opens BondCardActivity with tag "1".
 */
package com.design.ridemicrocredit4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.utils.CUtils;

/**
 * 提交审核:显示"status"(用户状态)和,未绑卡时("bindcark"为false)去绑定收款银行卡的按钮
 */
public class ReviewCompleteActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_complete);
        ((TextView) findViewById(R.id.title)).setText("提交成功");
        String status = getIntent().getStringExtra("status");
        // "0" (the state of a user whose application is not decided yet) reads as in review
        ((TextView) findViewById(R.id.review_status)).setText(CUtils.checkIsNotNull(status) && !"0".equals(status) ? status : "审核中");
        View bindCard = findViewById(R.id.bind_card);
        // The extra defaults to false, so a launcher that omits it gets the button shown.
        bindCard.setVisibility(getIntent().getBooleanExtra("bindcark", false) ? View.GONE : View.VISIBLE);
        bindCard.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // finish() runs for every button, so going back from the card screen does not return here.
        if (v.getId() == R.id.bind_card) {
            Intent intent = new Intent(this, BondCardActivity.class);
            intent.putExtra("tag", "1");
            startActivity(intent);
        }
        finish();
    }
}
