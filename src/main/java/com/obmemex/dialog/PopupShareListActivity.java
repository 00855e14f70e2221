/*
 * Full-screen share sheet whose intent extras supply url, title, content, type and pic. The link
 * option copies url to the clipboard and shows a toast. The weixin option passes url, title and
 * content to WXEntryActivity.shareUrl with the launcher icon as the thumbnail, but only when type
 * is "web". On each resume, if the static DefineUtil.isShare flag is set and a login session
 * exists, the sheet requests share points and clears the flag. Close and onPause both apply
 * push_bottom_out.
 */
package com.obmemex.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIStringUtil;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.wxapi.WXEntryActivity;

public class PopupShareListActivity extends BaseActivity {

    @BindView(click = true, id = R.id.tv_link)
    private TextView tvLink;
    @BindView(click = true, id = R.id.tv_close)
    private TextView tvClose;
    @BindView(click = true, id = R.id.tv_weixin)
    private TextView tvShare;
    private String url;
    private String title;
    private String content;
    private String type;
    private String pic;

    @Override
    public void setRootView() {
        setContentView(R.layout.popup_share_list);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the shared static flag right after sending the request means later resumes skip
        // it until other code sets isShare again.
        if (DefineUtil.isShare && GIStringUtil.isNotBlank(DefineUtil.Login_session)) {
            // Method code 99 goes to the callback from initData, which does nothing with it.
            doRequestNormal(ApiManager.getInstance().shareIntergal(DefineUtil.Login_session,"1"),99);
            DefineUtil.isShare = false;
        }

    }

    @Override
    public void initData() {
        super.initData();
        // The share-points reply is not acted on, so success and failure look the same to the
        // user.
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object obj, int method) {

            }
        };
        setStatusBar(true,true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing keys fall back to empty strings and type "web". Without any extras all five
            // fields stay null, and goShare then does nothing because "web".equals(null) is false.
            url = bundle.getString("url","");
            title = bundle.getString("title","");
            content = bundle.getString("content","");
            type = bundle.getString("type","web");
            pic = bundle.getString("pic","");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide's in-memory cache is cleared when the sheet is destroyed.
        Glide.get(this).clearMemory();
    }

    Bitmap mResource = null;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_close:
                finish();
                overridePendingTransition(R.anim.push_bottom_out, 0);
                break;
            case R.id.tv_weixin:
                goShare();
                break;
            case R.id.tv_link:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(url);
                showToast("已复制链接到剪切板");
                break;
        }
    }

    private void goShare() {

        if ("web".equals(type)) {
            // Any type other than "web" makes the weixin option do nothing. The thumbnail is
            // decoded from the launcher icon on each tap.
            WXEntryActivity.shareUrl(activity, url, title, content, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        }
    }

    @Override
    public void onPause() {
        overridePendingTransition(R.anim.push_bottom_out, 0);
        super.onPause();

    }
}
