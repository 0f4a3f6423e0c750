package com.design.ridemicrocredit4.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.config.Constant;

/**
 * 常见问题: one help-centre category ("catid", "title" extras), shown as the server's article page
 * for that category.
 */
public class CommonProActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_h5);
        ImageButton back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        WebView webView = findViewById(R.id.webView);
        title.setText(getIntent().getStringExtra("title"));
        webView.loadUrl(Constant.article + "help" + getIntent().getStringExtra("catid"));
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
