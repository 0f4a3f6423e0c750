/*
 * Shows the message settings screen, where the back button closes it and a tap on the all_toggle
 * view calls its toggled method; this class reads and saves no setting.
 */
package com.design.ridemicrocredit4.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.SettingToggleView;

public class MessageSetActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private SettingToggleView toggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        initLize();
        initView();
        initListener();
    }

    private void initLize() {

    }

    private void initView() {
        TextView title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        toggle = findViewById(R.id.all_toggle);
        title.setText(getString(R.string.message_setting));
    }

    private void initListener() {
        back.setOnClickListener(this);
        toggle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.all_toggle:
                // Each tap is forwarded to the view's toggled(), and nothing else happens here.
                toggle.toggled();
                break;
        }
    }
}
