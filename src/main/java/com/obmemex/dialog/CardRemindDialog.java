/*
 * Notice dialog built from popup_card_remind whose confirm button only dismisses it; the caller
 * supplies the theme.
 */
package com.obmemex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.obmemex.R;

/**
 * 第一次进入打卡设置时的说明
 */
public class CardRemindDialog extends Dialog {

    public CardRemindDialog(Activity mContext, int themeResId) {
        super(mContext, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_card_remind);
        // Views exist only after setContentView, so the listener is attached here in onCreate
        // rather than in the constructor.
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
