/*
 * Redeems an exchange code that needs a shipping address. The saved address and contact details
 * are read from shared preferences when the screen is set up. On confirm, the code goes straight
 * to the server if the saved province, phone and street address are present. Otherwise the user is
 * sent to MyAdressActivity with the code, to fill in an address there. A successful reply shows a
 * toast and closes the screen.
 */
package com.obmemex.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;

public class ExchangeCodeActivity extends BaseActivity {
    @BindView(id = R.id.et_code)
    private EditText etCode;
    @BindView(id = R.id.tv_confirm,click = true)
    private TextView tvConfirm;
    private String Aprovince;
    private String Acity;
    private String Adistrict;
    private String Adress;
    private String tel;
    private String strName;

    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_exchange_code);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        super.initData();

        // Any successful reply closes the screen; exchangeCode is the only request this screen
        // makes.
        requestCallBack = new BaseActivity.requestCallBack() {
            @Override
            public void onSuccess(Object object, int success) {
                showToast("兑换成功");
                finish();
            }
        };


        setHeadTitle("兑换码");

        // Read once during setup; onResume does not reload them, so edits made elsewhere appear
        // only when the screen is created again.
        Aprovince = GISharedPreUtil.getString(activity, "Aprovince");
        Acity = GISharedPreUtil.getString(activity, "Acity");
        Adistrict = GISharedPreUtil.getString(activity, "Adistrict");
        Adress = GISharedPreUtil.getString(activity, "Adress");
        tel = GISharedPreUtil.getString(activity, "strTel");
        strName = GISharedPreUtil.getString(activity, "strAName");
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only swaps the button background; the blank check is repeated on click.
                if (GIStringUtil.isBlank(s.toString())) {
                    tvConfirm.setBackground(getResources().getDrawable(R.drawable.shape_btn_nosubmit_bg));
                } else {
                    tvConfirm.setBackground(getResources().getDrawable(R.drawable.shape_btn_submit_bg));
                }
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GIStringUtil.isBlank(etCode.getText().toString())) {
                    // A blank or whitespace-only code does nothing at all, with no message.
                    return;
                }


                // City and district are not checked, so blank values for them are still sent.
                if (GIStringUtil.isNotBlank(Aprovince)&&GIStringUtil.isNotBlank(tel)&&GIStringUtil.isNotBlank(Adress)) {
                    exchangeCode();
                }else {
                    Bundle bundle = new Bundle();
                    // The typed code travels along so the address screen can redeem it itself.
                    bundle.putString("strExchangeCode", etCode.getText().toString());
                    showActivity(activity, MyAdressActivity.class, bundle);
                }

            }
        });


    }

    /**
     * 兑换码兑换
     */
    private void exchangeCode() {

        // Without a saved recipient name, the request variant that omits the name is used;
        // otherwise the name is sent before the phone number.
        if (GIStringUtil.isBlank(strName)){
            doRequestNormal(ApiManager.getInstance().exchangeCode1(
                    DefineUtil.Login_session
                    , etCode.getText().toString()
                    , tel
                    , Aprovince
                    , Acity
                    , Adistrict
                    , Adress), 0);
        }else {
            doRequestNormal(ApiManager.getInstance().exchangeCode(
                    DefineUtil.Login_session
                    , etCode.getText().toString()
                    ,strName
                    , tel
                    , Aprovince
                    , Acity
                    , Adistrict
                    , Adress), 0);
        }




    }


}
