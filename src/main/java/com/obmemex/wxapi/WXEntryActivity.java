/*
 * Static helpers send WeChat login and share requests, and WeChat replies by starting this
 * activity. initData hands the intent to MyApplication.api, which dispatches the reply to onReq or
 * onResp, and then the activity finishes without showing a layout. A successful login saves the
 * code under weixinCode in preferences and posts an EVENT_WX_LOGIN event on the default EventBus.
 * A successful share only sets DefineUtil.isShare.
 */
package com.obmemex.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.gavin.giframe.utils.GISharedPreUtil;
import com.obmemex.MyApplication;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.MainActivityEvent;
import com.obmemex.utils.DefineUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录、分享的回调页面（无布局），处理完即关闭
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * 微信授权登录
     */
    public static void loginWeixin(Context context, IWXAPI api) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // Login goes through the api passed in, while shares go through MyApplication.api.
        api.sendReq(req);
    }

    /**
     * 分享网页
     */
    public static void shareUrl(Context context, String url, String title, String description, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(thumb);
        send(msg);
    }

    /**
     * 分享图片
     */
    public static void shareImg(Context context, Bitmap bitmap) {
        // The image is shared without a title, description or thumbnail.
        send(new WXMediaMessage(new WXImageObject(bitmap)));
    }

    private static void send(WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, so shares sent in different
        // milliseconds get different ids.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        MyApplication.api.sendReq(req);
    }

    @Override
    public void setRootView() {
    }

    @Override
    public void initData() {
        super.initData();
        // The reply is handled before finish, so onResp runs while this activity still exists.
        MyApplication.api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 授权成功：保存 code 并通知登录页登录；分享成功：记下分享，回到页面时上报
     */
    @Override
    public void onResp(BaseResp resp) {
        // Cancelled, denied or failed replies are dropped without any feedback.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            return;
        }
        if (resp instanceof SendAuth.Resp) {
            // The code is saved before the event is posted, so a subscriber handling
            // EVENT_WX_LOGIN can already read it from preferences.
            GISharedPreUtil.setValue(activity, "weixinCode", ((SendAuth.Resp) resp).code);
            MainActivityEvent event = new MainActivityEvent();
            event.setEventType(DefineUtil.EVENT_WX_LOGIN);
            EventBus.getDefault().post(event);
        } else if (resp instanceof SendMessageToWX.Resp) {
            DefineUtil.isShare = true;
        }
    }
}
