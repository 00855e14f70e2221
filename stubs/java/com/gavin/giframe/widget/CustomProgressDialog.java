// Working replacement of the giframe library (com.gavin.giframe): the loading dialog (spinner and text, built in code).
package com.gavin.giframe.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gavin.giframe.utils.GIDensityUtil;

public class CustomProgressDialog extends Dialog {
    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = GIDensityUtil.dip2px(context, 16);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        box.addView(text);
        setContentView(box);
        setCanceledOnTouchOutside(false);
    }

    public void showLoadDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void closePrgDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
