/*
 * payRequest keeps the order id in a static field and sends WeChat a PayReq built from the
 * server's prepay data. WeChat reports the result by starting this activity. initData installs the
 * confirmation callbacks before handing the intent to the SDK, and onResp then either asks the
 * server to confirm the order or shows a failure and closes. Only a successful callback with code
 * 0 sets DefineUtil.isPay.
 */
package com.obmemex.wxapi;

import android.content.Context;

import com.obmemex.MyApplication;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.SimpleBean;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付的回调页面（无布局）：支付成功后向服务器确认订单
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * 发起支付的订单号，回调时确认用
     */
    private static String orderId;

    public static void payRequest(Context context, SimpleBean bean) {
        // The id is stored statically because the reply arrives in a new instance of this
        // activity. A second payRequest made before the reply overwrites it.
        orderId = bean.getOrder_id();
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.packageValue = bean.getPackage();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.sign = bean.getSign();
        MyApplication.api.sendReq(req);
    }

    @Override
    public void setRootView() {
    }

    @Override
    public void initData() {
        super.initData();
        // 确认成功才算已支付，无论结果如何都关闭
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object result, int requestCode) {
                // 0 is the code sent with the confirmation request in onResp; any other code
                // closes the page without setting isPay.
                if (requestCode == 0) {
                    DefineUtil.isPay = true;
                }
                finish();
            }
        };
        // Runs when the confirmation request fails: the page closes and isPay is left unchanged.
        requestCallBackError = new requestCallBackError() {
            @Override
            public void onSuccess(Object result, int requestCode) {
                finish();
            }
        };
        // false means the intent is not a WeChat reply, so no result will come and the page closes
        // at once.
        if (!MyApplication.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The confirmation uses the current session and the order id stored by payRequest. The
            // page stays open until one of the callbacks finishes it.
            doRequestNormal(ApiManager.getInstance().getSelectCard(DefineUtil.Login_session, orderId), 0);
        } else {
            showToast("支付失败");
            finish();
        }
    }
}
