package com.design.ridemicrocredit4.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;

/**
 * Web page screen: shows the "title" extra and loads the "url" extra. Back goes back in the page
 * history first.
 */
public class CommonH5Activity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_h5);
        TextView title = (TextView) findViewById(R.id.title);
        String titleText = getIntent().getStringExtra("title");
        if (titleText != null) {
            title.setText(titleText);
        }
        findViewById(R.id.back).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
