/*
 * Shows a course's text page: the header takes its name from the serialized "coureDetailBean"
 * extra, and the WebView loads the "detail_url" extra with JavaScript on. If either extra is
 * missing, that part is left unset.
 */
package com.obmemex.course;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIStringUtil;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.CoureDetailBean;

/**
 * 课程文稿：标题取课程名称，内容为 "detail_url" 网页
 */
public class PageTextActivity extends BaseActivity {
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
        CoureDetailBean coureDetailBean = (CoureDetailBean) getIntent().getSerializableExtra("coureDetailBean");
        if (coureDetailBean != null)
            setHeadTitle(coureDetailBean.getName());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String detailUrl = getIntent().getStringExtra("detail_url");
        if (GIStringUtil.isNotBlank(detailUrl))
            webView.loadUrl(detailUrl);
    }
}
