// Working replacement of the AlertView library (com.bigkoo.alertview): an action sheet (title, items, cancel) at the bottom of the screen.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {
    public enum Style { ActionSheet }

    private final Dialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener listener) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(item(context, title, null));
        // Only the others array becomes rows here, with positions counted from 0; msg and
        // destructive are ignored, unlike the library, which also shows the message and lists the
        // destructive items.
        for (int i = 0; i < others.length; i++) {
            final int position = i;
            root.addView(item(context, others[i], v -> {
                dialog.dismiss();
                listener.onItemClick(this, position);
            }));
        }
        root.addView(item(context, cancel, v -> {
            dialog.dismiss();
            listener.onItemClick(this, -1);
        }));
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    private static TextView item(Context context, String text, View.OnClickListener click) {
        TextView tv = new TextView(context);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setOnClickListener(click);
        return tv;
    }

    public void show() {
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
