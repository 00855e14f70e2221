/*
 * Collects a shipping address and uses it to redeem the exchange code passed in from
 * ExchangeCodeActivity. On start it fetches the user's profile to prefill the form. The region is
 * chosen with a province-city-county wheel picker, whose result is kept in three fields apart from
 * the display text. Confirm checks that the required fields are filled, then sends the code with
 * the address. The callback tells the two replies apart by their request tag.
 */
package com.obmemex.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIStringUtil;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.LoginBean;
import com.obmemex.course.AddressInitTask;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;

import java.util.ArrayList;

public class MyAdressActivity extends BaseActivity {
    @BindView(id = R.id.et_address)
    private EditText etAddress;
    @BindView(id = R.id.et_name)
    private EditText etName;
    @BindView(id = R.id.et_tel)
    private EditText etTel;
    @BindView(id = R.id.et_recive_ad)
    private EditText etReciveAd;
    @BindView(id = R.id.tv_confirm, click = true)
    private TextView tvConfirm;
    @BindView(id = R.id.ll_adress,click = true)
    private LinearLayout ll_adress;

    /**
     * Hold the chosen region parts; the request sends these, not the text of etAddress, which is
     * only for display.
     */
    private String provinceName = "";
    private String cityName = "";
    private String countyName = "";

    private String strExchangeCode = "";


    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_adress);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        super.initData();

        requestCallBack = new BaseActivity.requestCallBack() {
            @Override
            public void onSuccess(Object object, int success) {
                // Tag 3 is the profile request from getMyInfo: its saved address fills both the
                // region fields and the form.
                if(success==3){
                    LoginBean loginBean = (LoginBean) object;
                    provinceName=loginBean.getAddr_prov();
                    cityName=loginBean.getAddr_city();
                    countyName=loginBean.getAddr_dist();
                    // Joins the parts without separators, just as the picker does, so the text
                    // matches what a later pick would show.
                    etAddress.setText(provinceName+cityName+countyName);
                    etName.setText(loginBean.getAddr_name());
                    etTel.setText(loginBean.getAddr_phone());
                    etReciveAd.setText(loginBean.getAddr_addr());
                }else {
                    // Any other tag is the exchange request, sent with 0, so its success ends the
                    // screen.
                    finish();
                }
            }
        };


        setHeadTitle("收货地址");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getString returns null when the key is missing, so extras without a code
            // replace the empty default with null.
            strExchangeCode = bundle.getString("strExchangeCode");
        }
        getMyInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_confirm://确定
                // City is not required because the picker clears it for placeholder city names;
                // province, county, street, name and phone must be non-blank.
                if (GIStringUtil.isBlank(provinceName) || GIStringUtil.isBlank(countyName)
                        ||GIStringUtil.isBlank(etReciveAd.getText().toString())||GIStringUtil.isBlank(etName.getText().toString())
                        ||GIStringUtil.isBlank(etTel.getText().toString())) {
                    showToast("请填写完整的收货地址");
                } else {
                    exchangeCode();
                }
                break;
            case R.id.ll_adress://收货地址
                onAddress4Picker(ll_adress);
                break;
        }
    }


    /**
     * 用户信息
     */
    private void getMyInfo() {
        doRequestNormal(ApiManager.getInstance().getMyInfo(DefineUtil.Login_session), 3);
    }

    /**
     * 兑换码兑换
     */
    private void exchangeCode() {
        // Unlike ExchangeCodeActivity, this always uses the variant that includes the recipient
        // name, taken from the form rather than from saved values.
        doRequestNormal(ApiManager.getInstance().exchangeCode(
                DefineUtil.Login_session
                , strExchangeCode
                , etName.getText().toString()
                , etTel.getText().toString()
                , provinceName
                , cityName
                , countyName
                , etReciveAd.getText().toString()), 0);
    }


    /**
     * 省市区选择
     *
     * @param view
     */
    public void onAddress4Picker(View view) {
        // The picker is created only once the region data is ready; on failure the user just sees
        // a toast and nothing is picked.
        AddressInitTask task = new AddressInitTask(this, new AddressInitTask.InitCallback() {
            @Override
            public void onDataInitFailure() {
                showToast("数据初始化失败");
            }

            @Override
            public void onDataInitSuccess(ArrayList<Province> data) {
                AddressPicker picker = new AddressPicker(activity, data);
                picker.setTextColor(getResources().getColor(R.color.font_list_main));
                picker.setCancelTextColor(getResources().getColor(R.color.font_source));
                picker.setSubmitTextColor(getResources().getColor(R.color.main_orange));
                picker.setTopLineColor(getResources().getColor(R.color.font_source));
                WheelView.DividerConfig config = new WheelView.DividerConfig();
                config.setThick(0.5f);
                config.setColor(getResources().getColor(R.color.color_ddd));
                picker.setDividerConfig(config);
                picker.setHalfScreen(true);
                picker.setTitleTextSize(16);
                picker.setLineSpaceMultiplier(3);

                picker.setTitleTextColor(getResources().getColor(R.color.font_list_main));
                picker.setTopBackgroundColor(getResources().getColor(R.color.white));
                picker.setShadowVisible(false);
                picker.setUseWeight(true);
                picker.setTitleText("地区选择");
                picker.setPressedTextColor(getResources().getColor(R.color.main_orange));

                picker.setBackgroundColor(getResources().getColor(R.color.white));
                picker.getContentView().setBackground(getResources().getDrawable(R.drawable.shape_btn_white_top));
                // Preselects the current region, whether it came from the profile or from an
                // earlier pick.
                picker.setSelectedItem(provinceName, cityName, countyName);

                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        provinceName = province.getName();
                        // Reset before reading, so a missing city or county never leaves a value
                        // from the previous pick.
                        cityName = "";
                        if (city != null) {
                            cityName = city.getName();
                            // Placeholder city entries are dropped from the text: a province P
                            // with city "市辖区" and county C shows as P followed by C.
                            if (cityName.equals("市辖区") || cityName.equals("市") || cityName.equals("县")) {
                                cityName = "";
                            }
                        }
                        countyName = "";
                        if (county != null) {
                            countyName = county.getName();
                        }
                        // Only the display text changes here; the three fields above are what
                        // confirm checks and sends.
                        etAddress.setText(provinceName+cityName+countyName);
                    }
                });
                picker.show();
            }
        });
        task.execute();
    }
}
