/*
 * Shows the detail of one expert live webcast. initData reads the webcast id from the launching
 * extras, sets up both WebViews and sends the detail request under code 0. The success callback
 * hands the result to doLogic, which fills the header views and loads the two intro pages. The two
 * tab headers switch which WebView is visible and move the highlight colour and underline with it.
 * The share button builds its bundle from the loaded detail bean, so it needs the response to have
 * arrived first.
 */
package com.obmemex.live;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIDateUtils;
import com.gavin.giframe.utils.GIImageUtil;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.CoureDetailBean;
import com.obmemex.dialog.PopupShareListActivity;
import com.obmemex.net.ApiManager;

import java.util.ArrayList;

/**
 * 专家直播详情
 */
public class LiveDetailActivity extends BaseActivity {

    @BindView(id = R.id.layout_appbar)
    private AppBarLayout appBarLayout;

    @BindView(id = R.id.ll_title)
    private RelativeLayout llTitle;

    @BindView(id = R.id.iv_head_img)
    private ImageView ivHeadImg;

    @BindView(id = R.id.tv_title)
    private TextView tv_title;

    @BindView(id = R.id.tv_teacher)
    private TextView tv_teacher;

    @BindView(id = R.id.tv_date)
    private TextView tv_date;

    @BindView(click = true, id = R.id.tv_price)
    private TextView tvPrice;

    @BindView(click = true, id = R.id.ll_desc)
    private LinearLayout llDesc;

    @BindView(id = R.id.tv_desc)
    private TextView tvDesc;

    @BindView(id = R.id.line_left)
    private TextView lineLeft;

    @BindView(id = R.id.webviewleft)
    private WebView webViewLeft;

    @BindView(click = true, id = R.id.ll_course)
    private LinearLayout llCourse;

    @BindView(id = R.id.tv_course)
    private TextView tvCourse;

    @BindView(id = R.id.line_right)
    private TextView lineRight;

    @BindView(id = R.id.tv_dec)
    private TextView tvDes;

    @BindView(id = R.id.webviewright)
    private WebView webviewRight;

    private String webcast_id = "";
    private int curPage = 1;
    private ArrayList<CoureDetailBean.Course> objList = new ArrayList<>();
    private CoureDetailBean coureDetailBean;

    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_live_detail);
    }

    @Override
    public void initData() {
        super.initData();
        // The callback is assigned before getDetail runs at the end of this method, so the detail
        // response has a handler; the requestCode it passes back selects the branch in doLogic.
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object result, int requestCode) {
                doLogic(requestCode, result);
            }
        };

        // With no extras, webcast_id stays the empty string and the detail request is still sent
        // with it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            webcast_id = bundle.getString("webcast_id", "");
        }
        setHeadTitle("专家直播");

        // Both views are configured here, before any response arrives, so their settings are
        // already in place when doLogic calls loadUrl.
        initWebView(webViewLeft);
        initWebView(webviewRight);

        getDetail();
    }

    private void getDetail() {
        // The loading dialog opened here is closed by doLogic. Code 0 ties the response to
        // doLogic's case 0.
        prgDialog.showLoadDialog();
        doRequestNormal(ApiManager.getInstance().liveDetailServlet(webcast_id), 0);
    }

    private void doLogic(int requestCode, Object result) {
        // Closed before the switch, so the dialog is dismissed whatever request code comes back.
        prgDialog.closePrgDialog();
        switch (requestCode) {
            case 0:
                coureDetailBean = (CoureDetailBean) result;
                // Both pages load at once even though only one view is visible: the left one gets
                // the webcast intro and the right one gets the teacher intro, so switching tabs
                // needs no new request.
                webViewLeft.loadUrl(coureDetailBean.getWebcast_intro());
                webviewRight.loadUrl(coureDetailBean.getTeacher_intro());
                tv_title.setText(coureDetailBean.getName());
                tv_teacher.setText("主讲：" + coureDetailBean.getLive_teacher());
                // start_time is a timestamp that GIDateUtils formats for display.
                tv_date.setText(GIDateUtils.timeStampToStr(coureDetailBean.getStart_time()));
                GIImageUtil.loadImg(activity, ivHeadImg, coureDetailBean.getPic(), 0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_two:
                // Shares the webcast's page, as the course detail shares its own.
                Bundle bd = new Bundle();
                bd.putString("url", coureDetailBean.getWebcast_intro());
                bd.putString("title", coureDetailBean.getName());
                bd.putString("content", coureDetailBean.getDesc());
                bd.putString("pic", coureDetailBean.getPic());
                bd.putString("type", "web");
                showActivity(activity, PopupShareListActivity.class, bd);
                break;
            // ll_desc and ll_course are mirror images: each shows its own WebView, hides the
            // other, gives its label the orange colour and the other label the source colour, and
            // shows only its own underline.
            case R.id.ll_desc:
                webViewLeft.setVisibility(View.VISIBLE);
                webviewRight.setVisibility(View.GONE);
                tvDesc.setTextColor(getResources().getColor(R.color.main_orange));
                tvCourse.setTextColor(getResources().getColor(R.color.font_source));
                lineLeft.setVisibility(View.VISIBLE);
                lineRight.setVisibility(View.GONE);
                break;
            case R.id.ll_course:
                webViewLeft.setVisibility(View.GONE);
                webviewRight.setVisibility(View.VISIBLE);
                tvDesc.setTextColor(getResources().getColor(R.color.font_source));
                tvCourse.setTextColor(getResources().getColor(R.color.main_orange));
                lineLeft.setVisibility(View.GONE);
                lineRight.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Applies the same settings to both views. A wide viewport plus overview mode fits pages to
     * the screen width, SINGLE_COLUMN narrows the layout, and pinch zoom is allowed with no
     * on-screen zoom controls. File URLs are denied access to other origins.
     */
    private void initWebView(WebView webView) {
        WebSettings mSettings = webView.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setSupportZoom(true);
        mSettings.setBuiltInZoomControls(false);
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setDomStorageEnabled(true);
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mSettings.setAllowUniversalAccessFromFileURLs(false);
        mSettings.setAllowFileAccessFromFileURLs(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setLongClickable(true);
        // 屏蔽长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as consumed, so the WebView's own long-press
                // handling, such as text selection, never starts.
                return true;
            }
        });
        mSettings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21 (Lollipop), hence the guard. Compatibility
        // mode lets an HTTPS page load some HTTP content such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
}
