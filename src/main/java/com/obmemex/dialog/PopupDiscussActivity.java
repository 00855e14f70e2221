/*
 * Activity for posting a reply to one subject. initData reads subject_id from the launching intent
 * and installs a request callback that finishes the screen on success. It also watches the comment
 * field so the confirm label's colour follows whether the text is blank. Cancel finishes at once,
 * while confirm sends the field's text with the login session through doRequestNormal and leaves
 * closing to that callback.
 */
package com.obmemex.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIStringUtil;
import com.gavin.giframe.widget.MyTextView;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.AndroidBug5497Workaround;
import com.obmemex.utils.DefineUtil;

public class PopupDiscussActivity extends BaseActivity implements View.OnClickListener{

    @BindView(id = R.id.et_discuss)
    private EditText inputComment;
    @BindView(id = R.id.tv_cancel, click = true)
    private TextView btn_cancel;
    @BindView(id = R.id.tv_confirm, click = true)
    private TextView btn_submit;

    private String myHint;
    private String myText;
    private String subject_id;
    private MyTextView tv_mike;

    @Override
    public void setRootView() {
        setContentView(R.layout.popup_circle_comment_add);
        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The callback ignores both the response and the method code, so any successful reply
        // request closes the screen.
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object obj, int method) {
               finish();
            }
        };
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // subject_id stays null when the intent has no extras, and doReply then sends null as
            // the subject.
            subject_id = bundle.getString("subject_id");
        }

        if (GIStringUtil.isNotBlank(myText)) {
            btn_submit.setTextColor(getResources().getColor(R.color.view_head_bg));
        }
        inputComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The colour is re-evaluated after every edit, so clearing the text back to blank
                // returns the label to font_source. For example, typing "a" turns it to
                // view_head_bg, and deleting it turns it back.
                if (GIStringUtil.isNotBlank(s.toString())) {
                    btn_submit.setTextColor(getResources().getColor(R.color.view_head_bg));
                } else {
                    btn_submit.setTextColor(getResources().getColor(R.color.font_source));
                }
            }
        });
    }

    private void doReply(){
        // The text is read at click time, and 0 is the method value that the success callback
        // receives.
        doRequestNormal(ApiManager.getInstance().replyServlet(DefineUtil.Login_session,subject_id,inputComment.getText().toString()),
                0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_confirm:
                // The screen stays open until the reply succeeds, so a refused text is kept.
                doReply();
                return;
        }
        finish();
    }

}
