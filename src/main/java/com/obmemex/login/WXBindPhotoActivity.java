/*
 * Collects a phone number to bind and passes it to PhotoMsgCodeActivity with the bind type. A text
 * watcher swaps tvBtn between the submit and no-submit backgrounds once the number grows past 10
 * characters. onClick repeats the same test before starting the code screen.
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

public class WXBindPhotoActivity extends BaseActivity {

    @BindView(id = R.id.et_photo)
    private EditText etPhoto;
    @BindView(click = true, id = R.id.tv_btn)
    private TextView tvBtn;

    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.layout_bind_photo);
    }

    @Override
    public void initData() {
        super.initData();
        setHeadTitle("绑定手机号");
        etPhoto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A length of 11 or more counts as complete; an entry of exactly ten characters
                // keeps the no-submit background.
                if (GIStringUtil.isNotBlank(s.toString()) && s.toString().length() > 10)
                    tvBtn.setBackground(getResources().getDrawable(R.drawable.shape_btn_submit_bg));
                else tvBtn.setBackground(getResources().getDrawable(R.drawable.shape_btn_nosubmit_bg));
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_btn:
                // The background is only a visual cue, so the length test is repeated here. A
                // shorter entry does nothing and shows no toast.
                if (GIStringUtil.isNotBlank(etPhoto.getText().toString()) && etPhoto.getText().toString().length() > 10) {
                    Bundle bundle = new Bundle();
                    // PhotoMsgCodeActivity reads "strType" to call bingPhoto when the code is
                    // confirmed.
                    bundle.putString("strType", DefineUtil.strTypeBindPhoto);
                    bundle.putString("strPhoto", etPhoto.getText().toString());
                    showActivity(activity, PhotoMsgCodeActivity.class, bundle);
                }

                break;
        }
    }
}
