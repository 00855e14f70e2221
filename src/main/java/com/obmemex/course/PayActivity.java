/*
 * Runs the purchase confirmation screen for either a membership card or a course, whose name,
 * price and identifier arrive as intent extras. initData decides whether a shipping address
 * section is shown and starts a profile request that pre-fills the address fields. The confirm
 * button validates the address when it is visible, saves it, and asks the server for payment data.
 * Every response comes back through one callback keyed by request code: 0 launches Alipay or
 * WeChat payment, 2 opens the WeChat entry screen, and 3 fills the address form. The region fields
 * are shared by the profile response, the address picker, validation and the order requests.
 */
package com.obmemex.course;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.alipay.sdk.app.PayTask;
import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIStringUtil;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.LoginBean;
import com.obmemex.bean.PayResult;
import com.obmemex.bean.SimpleBean;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.wxapi.WXEntryActivity;
import com.obmemex.wxapi.WXPayEntryActivity;
import com.obmemex.wxapi.ZFBPayActivity;

import java.util.ArrayList;
import java.util.Map;

public class PayActivity extends BaseActivity {
    @BindView(id = R.id.ll_wx, click = true)
    private LinearLayout llWX;
    @BindView(id = R.id.ll_zfb, click = true)
    private LinearLayout llZFB;
    @BindView(id = R.id.iv_wx)
    private ImageView ivWX;
    @BindView(id = R.id.iv_zfb)
    private ImageView ivZFB;
    /**
     * Region names come from the profile response or the address picker, and are sent separately
     * in both the save and order requests; provinceName alone decides whether a region counts as
     * chosen.
     */
    private String provinceName = "";
    private String cityName = "";
    private String countyName = "";
    @BindView(id = R.id.ll_adress, click = true)
    private LinearLayout ll_adress;
    @BindView(id = R.id.tv_btn, click = true)
    private TextView tvBtn;
    @BindView(id = R.id.tv_name)
    private TextView tvName;
    @BindView(id = R.id.tv_price)
    private TextView tvPrice;
    @BindView(id = R.id.tv_text1)
    private TextView tvText1;
    @BindView(id = R.id.tv_text2)
    private TextView tvText2;
    /**
     * A blank strSubId selects the membership-card branch in initData and getPayMsg; a non-blank
     * one selects the course branch.
     */
    private String strClassName = "";
    private String strPrice = "";
    private String strSubId = "";
    /**
     * Set only by onClick, sent with every order request, and checked again in doLogic case 0 to
     * pick the payment screen.
     */
    private String strPayType = "1";//1 zfb 2 wx

    /**
     * Compared with "0" in initData and getPayMsg; a missing extra leaves it "", which counts as
     * needing an address.
     */
    private String material="";
    /**
     * Tags the Message that payV2 posts so mHandler can tell it apart from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;
    @BindView(id = R.id.et_name)
    private EditText etRName;
    @BindView(id = R.id.et_tel)
    private EditText etRTel;
    @BindView(id = R.id.et_address)
    private EditText etAddress;
    @BindView(id = R.id.et_recive_ad)
    private EditText etRAdress;
    @BindView(id = R.id.ll_ad)
    private LinearLayout llAd;
    /**
     * Filled from the order response in doLogic case 0 and later read by mHandler when it reports
     * a successful payment.
     */
    private String order_id;
    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_pay);
    }

    @Override
    public void initData() {
        super.initData();
        // Routes each response to doLogic by its request code; code 1, used by saveAdress, has no
        // case there, so its response has no effect on this screen.
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object data, int requestCode) {
                doLogic(requestCode, data);
            }
        };
        setHeadTitle("支付确认");
        // With no extras, every field stays "" and the membership-card branch is taken.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strClassName = bundle.getString("strName", "");
            strPrice = bundle.getString("strPrice", "");
            strSubId = bundle.getString("strSubId", "");
            material = bundle.getString("material", "");
        }
        if (GIStringUtil.isBlank(strSubId)){
            // For a membership purchase the address section appears only when the cached VIP data
            // has has_stxz equal to "1"; DefineUtil.vipBean must already be set here.
            if ("1".equals(DefineUtil.vipBean.getHas_stxz())) {
                llAd.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_tip)).setText("请填写收货地址，接收勋章礼包");
            } else {
                llAd.setVisibility(View.GONE);
                findViewById(R.id.tv_tip).setVisibility(View.GONE);
            }
            tvText1.setText("1.您将购买的会员卡，其所享权益及所受约束均已在 会员卡用户协议 中详细列明");
            tvText2.setText("2.购买即代表您已详细知晓 会员卡用户协议 中各项条款");

        }
        else {
            if (material.equals("0")){
                llAd.setVisibility(View.GONE);
                findViewById(R.id.tv_tip).setVisibility(View.GONE);
            }else {
                llAd.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_tip)).setText("请填写收货地址，接收课程资料");
            }
          tvText1.setText("1.您将购买的商品为虚拟内容服务，购买后不支持退货、转让、退换，请斟酌确认");
          tvText2.setText("2.所购商品，可以在用户中心【已购课程】中查看");
        }
        // Runs asynchronously; the address fields are filled only when the response arrives under
        // code 3, so they may still be empty at first.
        getMyInfo();
        tvName.setText(strClassName);
        tvPrice.setText(strPrice);
    }

    private void getMyInfo() {
        doRequestNormal(ApiManager.getInstance().getMyInfo(DefineUtil.Login_session), 3);
    }

    private void doLogic(int index, Object o) {
        switch (index) {
            case 0:
                // Response to getPayMsg: the Alipay path passes the signed form and out_trade_no
                // to ZFBPayActivity, while the WeChat path hands the whole bean to
                // WXPayEntryActivity; this screen closes either way.
                SimpleBean bean = (SimpleBean) o;
                order_id=bean.getOrder_id();
                if (strPayType.equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderInfo", bean.getSigned_form());
                    bundle.putString("order_id", bean.getBiz_content().getOut_trade_no());
                    showActivity(activity, ZFBPayActivity.class, bundle);
                } else {
                    WXPayEntryActivity.payRequest(activity, bean);
                }
                finish();
                break;
            // Response to the getSelectCard request that mHandler sends after an Alipay success.
            case 2:
                showActivity(activity, WXEntryActivity.class);
                break;
            case 3:
                LoginBean  loginBean=     (LoginBean) o ;
                // Overwrites whatever the user had typed or picked if the profile response arrives
                // late.
                provinceName = loginBean.getAddr_prov();
                cityName = loginBean.getAddr_city();
                countyName = loginBean.getAddr_dist();
                etAddress.setText(provinceName + cityName + countyName);
                etRName.setText(loginBean.getAddr_name());
                etRTel.setText(loginBean.getAddr_phone());
                etRAdress.setText(loginBean.getAddr_addr());
                break;
        }
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the UI
     * thread even though payV2 posts from a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Uses order_id from the earlier order response; the reply comes back
                        // under code 2 and opens WXEntryActivity.
                        doRequestNormal(ApiManager.getInstance().getSelectCard(DefineUtil.Login_session,order_id),2);
                    } else {
                        showToast("支付失败");
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * PayTask.payV2 blocks until the payment finishes, so it runs on a new thread, and the result
     * map is handed to mHandler rather than used here.
     */
    public void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The two options act as a radio pair: each click shows one tick icon, hides the other
            // and sets strPayType.
            case R.id.ll_zfb:
                ivWX.setVisibility(View.GONE);
                ivZFB.setVisibility(View.VISIBLE);
                strPayType = "1";
                break;
            case R.id.ll_wx:
                ivWX.setVisibility(View.VISIBLE);
                ivZFB.setVisibility(View.GONE);
                strPayType = "2";
                break;
            case R.id.tv_btn:
                // Checks run only while the address section is visible, in this order: name,
                // phone, region, detail. The first failure shows a toast and returns before any
                // request is sent.
                if (llAd.getVisibility() == View.VISIBLE) {
                    if (GIStringUtil.isBlank(etRName.getText().toString())) {
                        showToast("请填写收货人");
                        return;
                    }
                    if (GIStringUtil.isBlank(etRTel.getText().toString())) {
                        showToast("请填写联系电话");
                        return;
                    }
                    if (GIStringUtil.isBlank(provinceName)) {
                        showToast("请选择所在地区");
                        return;
                    }
                    if (GIStringUtil.isBlank(etRAdress.getText().toString())) {
                        showToast("请填写收货地址");
                        return;
                    }
                    // The save and order requests are sent back to back; the order request does
                    // not wait for the save to finish.
                    saveAdress();
                }
                getPayMsg();
                break;
            case R.id.ll_adress:
                onAddress4Picker(ll_adress);
                break;
        }
    }

    /**
     * Sent with request code 1, which doLogic does not handle.
     */
    public  void  saveAdress(){
        doRequestNormal(ApiManager.getInstance().modifyAdress(DefineUtil.Login_session,provinceName,cityName,countyName,
                etRName.getText().toString(),
                etRAdress.getText().toString(),
                etRTel.getText().toString()),1);
    }
    private void getPayMsg() {

        // Chooses among four request forms. A membership with a visible address sends the address
        // and pay type. A course with material "0" sends the pay type and strSubId. Other cases
        // with a hidden address send only the pay type. A course with a visible address sends
        // strSubId, the address and the pay type. For example, strSubId "" with the address hidden
        // and material "" ends at the pay-type-only call.
        if ( GIStringUtil.isBlank(strSubId)&&llAd.getVisibility() == View.VISIBLE )
        {
            doRequestNormal(ApiManager.getInstance().getPayMsg(DefineUtil.Login_session,
                    etRName.getText().toString(),
                    etRTel.getText().toString(),
                    provinceName, cityName, countyName,
                    etRAdress.getText().toString(),
                    strPayType), 0);
        }
        else {
            if (material.equals("0")){//不需要收货地址
                doRequestNormal(ApiManager.getInstance().getPayMsg(DefineUtil.Login_session, strPayType, strSubId), 0);
            }
            else {
                if (llAd.getVisibility() == View.GONE) {
                    doRequestNormal(ApiManager.getInstance().getPayMsg(DefineUtil.Login_session, strPayType), 0);
                } else {
                    doRequestNormal(ApiManager.getInstance().getPayMsg(DefineUtil.Login_session, strSubId,
                            etRName.getText().toString(),
                            etRTel.getText().toString(),
                            provinceName, cityName, countyName,
                            etRAdress.getText().toString(),
                            strPayType), 0);
                }
            }
        }

    }

    /**
     * Province data is loaded by AddressInitTask, and the picker is built only in its success
     * callback, preselecting the current region names.
     */
    public void onAddress4Picker(View v) {
        AddressInitTask task = new AddressInitTask(this, new AddressInitTask.InitCallback() {

            @Override
            public void onDataInitSuccess(ArrayList<Province> data) {
                AddressPicker picker = new AddressPicker(activity, data);
                picker.setTextColor(getResources().getColor(R.color.font_list_main));
                picker.setCancelTextColor(getResources().getColor(R.color.font_source));
                picker.setSubmitTextColor(getResources().getColor(R.color.main_orange));
                picker.setTopLineColor(getResources().getColor(R.color.font_source));
                WheelView.DividerConfig divider = new WheelView.DividerConfig();
                divider.setThick(0.5f);
                divider.setColor(getResources().getColor(R.color.color_ddd));
                picker.setDividerConfig(divider);

                picker.setHalfScreen(true);
                picker.setTitleTextSize(16);
                picker.setLineSpaceMultiplier(3f);
                picker.setTitleTextColor(getResources().getColor(R.color.font_list_main));
                picker.setTopBackgroundColor(getResources().getColor(R.color.white));
                picker.setShadowVisible(false);
                picker.setUseWeight(true);
                picker.setTitleText("地区选择");
                picker.setPressedTextColor(getResources().getColor(R.color.main_orange));
                picker.setBackgroundColor(getResources().getColor(R.color.white));
                picker.getContentView().setBackground(getResources().getDrawable(R.drawable.shape_btn_white_top));
                picker.setSelectedItem(provinceName, cityName, countyName);
                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        provinceName = province.getName();
                        // A city named "市辖区", "市" or "县" is cleared, so picking province P, city
                        // "市" and county C shows "PC" in the address field.
                        cityName = "";
                        if (city != null) {
                            cityName = city.getName();
                            if (cityName.equals("市辖区") || cityName.equals("市") ||  cityName.equals("县") ) {
                                cityName = "";
                            }
                        }
                        // Reset before the null check so a county from an earlier pick is not kept
                        // when the new pick has none.
                        countyName = "";
                        if (county != null) {
                            countyName = county.getName();
                        }
                        etAddress.setText(provinceName + cityName + countyName);
                    }
                });
                picker.show();
            }

            @Override
            public void onDataInitFailure() {
                showToast("数据初始化失败");
            }
        });
        // Starts loading; if loading fails, only the toast appears and no picker is shown.
        task.execute();
    }
}
