/*
 * Shows the membership page: it reads the avatar, nickname, member flag and end time from shared
 * preferences, switches between a member look and a non-member look, and loads the introduction
 * URL from the shared DefineUtil.vipBean into an embedded WebView. Taps open the purchase records,
 * an H5 page, or PayActivity with the card's name and price. onResume reads the static
 * DefineUtil.isPay flag. When it is true, it stores is_vip as "1", switches the page to the member
 * look, and clears the flag so the switch runs only once per flag set.
 */
package com.obmemex.my;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIImageUtil;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.widget.RoundImageView;
import com.obmemex.H5WebViewActivity;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.course.PayActivity;
import com.obmemex.utils.DefineUtil;

import java.net.URLDecoder;

/**
 * 会员中心
 */
public class VipCenterActivity extends BaseActivity {
    @BindView(id = R.id.iv_head_img)
    private RoundImageView imageView;
    @BindView(id = R.id.tv_name)
    private TextView tvName;
    @BindView(id = R.id.tv_time)
    private TextView tvTime;
    /**
     * tv_btn, ll_vip and ll_secret carry click = true, and each appears as a case in onClick
     * below.
     */
    @BindView(id = R.id.tv_btn, click = true)
    private TextView tvBtn;
    @BindView(id = R.id.ll_vip, click = true)
    private LinearLayout llVip;
    @BindView(id = R.id.ll_vip_bg)
    private LinearLayout llVipBg;
    @BindView(id = R.id.ll_secret, click = true)
    private LinearLayout llSecret;
    @BindView(id = R.id.webview)
    private WebView webView;

    /**
     * Runs on every return to the page, so the isPay check also covers coming back from
     * PayActivity. Persisting "1" here makes the next initData take the member branch.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DefineUtil.isPay) {
            GISharedPreUtil.setValue(activity, "is_vip", "1");
            llVipBg.setBackground(getResources().getDrawable(R.mipmap.icon_membercenter));
            String strTime = GISharedPreUtil.getString(activity, "vipendTime");
            // The end time shown comes from the stored vipendTime value, but the text is set only
            // when vipBean has been loaded.
            if (DefineUtil.vipBean != null) {
                tvTime.setText("有效期至" + strTime);

            }
            tvBtn.setVisibility(View.INVISIBLE);
            // Resetting the static flag stops later resumes from redoing the member switch.
            DefineUtil.isPay = false;
        }
    }

    @Override
    public void setRootView() {
        // The inherited back-button flag is set before the layout is inflated.
        isShowBackBtn = true;

        setContentView(R.layout.activity_vip_center);
    }

    @Override
    public void initData() {
        super.initData();

        setHeadTitle("会员中心");
        // The stored avatar value is URL-decoded before loading, so a stored segment such as %2F
        // is turned back into /.
        GIImageUtil.loadImg(activity, imageView, URLDecoder.decode(GISharedPreUtil.getString(activity,"strPic")),1);
        String strName = GISharedPreUtil.getString(activity,"strNick");
        tvName.setText(strName);

        // Only the exact stored string "1" counts as a member. Any other value takes the
        // non-member branch, which shows the buy button, the tip and the plain background.
        if (GISharedPreUtil.getString(activity, "is_vip").equals("1")) {
            tvBtn.setVisibility(View.INVISIBLE);
            llVipBg.setBackground(getResources().getDrawable(R.mipmap.icon_membercenter));
            String strTime = GISharedPreUtil.getString(activity, "vipendTime");
            if (DefineUtil.vipBean != null) {
                tvTime.setText("有效期至" + strTime);
                tvTime.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.tv_tip).setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.GONE);
            tvBtn.setVisibility(View.VISIBLE);
            llVipBg.setBackground(getResources().getDrawable(R.drawable.shape_bg_vip));
            findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
        }
        // Reuses the inherited header button as a purchase-records entry.
        goto_Button.setVisibility(View.VISIBLE);
        goto_Button.setText("购买记录");
        goto_Button.setTextSize(16);


        // The WebView settings are applied before loadUrl, so the first page load already has
        // JavaScript and DOM storage enabled.
        initWebView();
        if (DefineUtil.vipBean != null) {
            // The button label is built from vipBean strings; for example, price 198 and 12 months
            // give "开通会员 198元/12个月". Without vipBean, the label and the WebView are left
            // untouched.
            tvBtn.setText("开通会员 " + DefineUtil.vipBean.getVip_card_price() + "元/" + DefineUtil.vipBean.getEffective_month() + "个月");
            webView.loadUrl(DefineUtil.vipBean.getVip_card_introduce_url());
        }
    }

    /**
     * Configures the introduction WebView. Wide viewport plus overview mode fits the page to the
     * screen width, and SINGLE_COLUMN reflows text. Zoom is allowed, but the built-in zoom
     * controls are off.
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);  //支持缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setLongClickable(true);
        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webSettings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21, hence the version guard. Compatibility mode
        // lets an HTTPS page load some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Dispatches on view id after BaseActivity has handled the click.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_secret:


                break;
            case R.id.btn_goto:
                showActivity(activity, BuyRecordListActivity.class);
                break;
            case R.id.ll_vip:
                Bundle bundle = new Bundle();
                // Opens the H5 page, passing DefineUtil.ua under the strUrl key.
                bundle.putString("strUrl", DefineUtil.ua);
                showActivity(activity, H5WebViewActivity.class, bundle);
                break;
            case R.id.tv_btn: //开通会员
                // Without vipBean, there is no card name or price to send, so the tap does
                // nothing.
                if (DefineUtil.vipBean == null) {
                    break;
                }
                Bundle bundle2 = new Bundle();
                bundle2.putString("strSubId", "");
                bundle2.putString("strName", DefineUtil.vipBean.getVip_card_name());
                bundle2.putString("strPrice", DefineUtil.vipBean.getVip_card_price());
                showActivity(activity, PayActivity.class, bundle2);
                break;
        }
    }
}
