/*
 * Started with orderInfo and order_id extras, this activity runs Alipay's payV2 on a new thread
 * and then returns to the UI thread to act on the result. A success status sends the
 * order-confirmation request with code 0, and a successful callback for that request sets
 * DefineUtil.isPay. Any other status shows a failure toast and closes the page.
 */
package com.obmemex.wxapi;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.PayResult;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;

import java.util.Map;

/**
 * 支付宝支付页面（无布局）：调起支付，成功后向服务器确认订单，然后关闭
 */
public class ZFBPayActivity extends BaseActivity {

    @Override
    public void setRootView() {
    }

    @Override
    public void initData() {
        super.initData();
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object result, int requestCode) {
                // 0 matches the code passed with getSelectCard below; other codes close the page
                // without setting isPay.
                if (requestCode == 0) {
                    DefineUtil.isPay = true;
                }
                finish();
            }
        };
        // A failed confirmation closes the page and leaves isPay unchanged.
        requestCallBackError = new requestCallBackError() {
            @Override
            public void onSuccess(Object result, int requestCode) {
                finish();
            }
        };
        // A missing extra comes back as null, and orderInfo goes to payV2 unchanged.
        final String orderInfo = getIntent().getStringExtra("orderInfo");
        final String orderId = getIntent().getStringExtra("order_id");
        // payV2 会阻塞到支付流程结束，只能在子线程调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // Control returns to the UI thread because the request, the toast and finish all
                // act on the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(new PayResult(result).getResultStatus(), "9000")) {
                            doRequestNormal(ApiManager.getInstance().getSelectCard(DefineUtil.Login_session, orderId), 0);
                        } else {
                            showToast("支付失败");
                            finish();
                        }
                    }
                });
            }
        }).start();
    }
}
