/*
 * Shows the app's about screen: the title bar, the installed version name with a "V" prefix, and
 * two tappable rows. Each row opens H5WebViewActivity with a different page address taken from
 * DefineUtil. Both rows share one click handler, which picks the address by view id.
 */
package com.obmemex.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIPhoneUtils;
import com.obmemex.H5WebViewActivity;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.utils.DefineUtil;

/**
 * 关于我们
 */

public class AboutAppActivity extends BaseActivity {
    @BindView(id = R.id.tv_version)
    private TextView tvVersion;
    @BindView(id = R.id.ll_secret, click = true)
    private LinearLayout llS;
    @BindView(id = R.id.ll_vip, click = true)
    private LinearLayout llVip;

    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initData() {
        super.initData();
        setHeadTitle("关于我们");
        // Prefixes the version name, so a version name of 2.1.0 is shown as V2.1.0.
        tvVersion.setText("V" + GIPhoneUtils.getAppVersionName(activity));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle bundle;
        switch (v.getId()) {
            case R.id.ll_secret://隐私政策
                bundle = new Bundle();
                // The web screen receives the page address under the key "strUrl"; the VIP row
                // below uses the same key.
                bundle.putString("strUrl", DefineUtil.pp);
                showActivity(activity, H5WebViewActivity.class, bundle);
                break;
            case R.id.ll_vip://VIP协议
                bundle = new Bundle();
                bundle.putString("strUrl", DefineUtil.eula);
                showActivity(activity, H5WebViewActivity.class, bundle);
                break;
        }
    }
}
