/*
 * Lets the user choose a new password, either after an SMS check or while logged in. The phone
 * number and code come from the intent extras set by PhotoMsgCodeActivity. Two text watchers keep
 * tvBtn at 0.4 alpha until both fields hold non-blank text, and the click handler demands matching
 * entries that pass Utils.checkPassword. savePsd sends the AES-encrypted password through
 * forgetPsd when a phone number is present, otherwise through saveNewPsd with the current session.
 * Any successful reply closes the screen.
 */
package com.obmemex.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gavin.giframe.authcode.GIAESOperator;
import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIStringUtil;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

public class SetNewPsdActivity extends BaseActivity {
    @BindView(id = R.id.et_psd)
    private EditText etPsd;
    @BindView(id = R.id.et_psd_sure)
    private EditText etPsdSure;
    @BindView(click = true, id = R.id.tv_btn)
    private TextView tvBtn;

    private String strTel;
    private String strCode;

    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_set_psd);
    }

    @Override
    public void initData() {
        super.initData();

        // Every successful reply simply finishes the activity; the tag 0 from savePsd is not
        // inspected.
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object result, int responseCode) {
                finish();
            }
        };
        setHeadTitle("设置新密码");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both stay null when the screen opens without extras, which sends savePsd down the
            // logged-in branch.
            strTel = bundle.getString("strTel");
            strCode = bundle.getString("strCode");
        }
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        etPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher checks its own text and the other field, so the button turns opaque
                // only when both are filled, whatever the typing order.
                if (GIStringUtil.isNotBlank(s.toString()) && GIStringUtil.isNotBlank(etPsdSure.getText().toString())) {
                    tvBtn.setAlpha(1);
                } else tvBtn.setAlpha(0.4f);
            }
        });

        etPsdSure.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (GIStringUtil.isNotBlank(s.toString()) && GIStringUtil.isNotBlank(etPsd.getText().toString())) {
                    tvBtn.setAlpha(1);
                } else tvBtn.setAlpha(0.4f);
            }
        });

        // The checks run in order: the two entries must match first, and only then is the format
        // rule from Utils.checkPassword applied.
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, "abc123" in both fields passes the match test and is then judged by
                // checkPassword.
                if (!etPsd.getText().toString().equals(etPsdSure.getText().toString()))
                    showToast("两次输入密码不一致");
                else if (Utils.checkPassword(etPsd.getText().toString()))
                    savePsd();
                else showToast("密码需由6~20位数字、字母或符号组成（至少包含其中两种）");
            }
        });

    }

    private void savePsd() {
        // A blank or missing number selects saveNewPsd, which identifies the user by
        // DefineUtil.Login_session instead.
        if (GIStringUtil.isNotBlank(strTel))
            doRequestNormal(ApiManager.getInstance().forgetPsd(strTel, strCode, GIAESOperator.getInstance().encrypt(etPsd.getText().toString())), 0);
        else
            doRequestNormal(ApiManager.getInstance().saveNewPsd(DefineUtil.Login_session, strCode, GIAESOperator.getInstance().encrypt(etPsd.getText().toString())), 0);

    }
}
