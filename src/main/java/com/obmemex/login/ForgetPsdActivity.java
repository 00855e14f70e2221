/*
 * Collects a phone number to start password recovery. A text watcher dims the button to 40%
 * opacity while the field is blank and restores full opacity once text appears. The button click
 * requires exactly 11 characters. It then passes the number to PhotoMsgCodeActivity along with the
 * forgot-password type.
 */
package com.obmemex.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIStringUtil;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.utils.DefineUtil;

/*忘记密码
* */
public class ForgetPsdActivity extends BaseActivity {

    @BindView(id = R.id.et_photo)
    private EditText etPhoto;
    @BindView(click = true,id = R.id.tv_btn)
    private TextView tvBtn;

    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_forget_psd);
    }

    @Override
    public void initData() {
        super.initData();
        setHeadTitle("找回密码");
        etPhoto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the opacity changes here; the button stays clickable, so the length check
                // in onClick is what actually rejects bad input.
                if(GIStringUtil.isNotBlank(s.toString())){
                    tvBtn.setAlpha(1.0f);
                }else {
                    tvBtn.setAlpha(0.4f);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_btn:
                // Only the length is checked: any 11 characters pass, while 10 or 12 are rejected.
                if(etPhoto.getText().toString().length()!=11){
                    showToast("请输入正确的手机号");
                    return;
                }
                Bundle bundle = new Bundle();
                // strType tells PhotoMsgCodeActivity that this is the password-reset flow rather
                // than a login.
                bundle.putString("strType", DefineUtil.strTypeForgetPsd);
                bundle.putString("strPhoto",etPhoto.getText().toString());
                skipActivity(activity,PhotoMsgCodeActivity.class,bundle);
                break;
        }
    }

}
