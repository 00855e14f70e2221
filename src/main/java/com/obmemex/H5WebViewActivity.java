/*
 * Loads the address from the "strUrl" intent extra into a WebView with JavaScript and DOM storage
 * enabled, and copies each title the page reports into the header.
 */
package com.obmemex;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIStringUtil;
import com.obmemex.base.BaseActivity;

/**
 * 网页（协议、banner、直播等），地址为 "strUrl"
 */
public class H5WebViewActivity extends BaseActivity {
    @BindView(id = R.id.webview)
    private WebView webView;

    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_h5_webview);
    }

    @Override
    public void initData() {
        super.initData();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 页面内跳转仍在本页打开，标题取网页标题
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setHeadTitle(title);
            }
        });
        String strUrl = getIntent().getStringExtra("strUrl");
        // A blank or missing extra leaves the WebView empty and shows no error.
        if (GIStringUtil.isNotBlank(strUrl))
            webView.loadUrl(strUrl);
    }
}
