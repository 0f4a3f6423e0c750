/*
 * Shows the identity verification success screen under a fixed title, with a back button that
 * closes it.
 */
package com.design.ridemicrocredit4.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;

public class RealVerifiedSuccessActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_verified_success);
        initView();
    }

    private void initView() {
        TextView appCommonTitle_tv = (TextView) findViewById(R.id.title);
        appCommonTitle_tv.setText("身份认证");
        ImageButton back=(ImageButton)findViewById(R.id.back);
        // Pressing back only finishes this screen and opens nothing else.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
