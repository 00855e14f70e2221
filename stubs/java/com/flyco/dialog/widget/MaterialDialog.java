// Working replacement of the flyco dialog library: a title/content dialog with two buttons (left, right) and enter/exit animations.
package com.flyco.dialog.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;

public class MaterialDialog extends Dialog {
    private final LinearLayout root;
    private final TextView tvTitle, tvContent;
    private final TextView[] buttons = new TextView[2];
    private OnBtnClickL[] listeners = new OnBtnClickL[0];
    private BaseAnimatorSet showAnim, dismissAnim;

    public MaterialDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.BLACK);
        tvContent = new TextView(context);
        tvContent.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(tvTitle);
        root.addView(tvContent);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.END);
        for (int i = 0; i < 2; i++) {
            final int index = i;
            // Buttons start with no text here, so one that btnText never names shows empty, unlike
            // the flyco dialog, which has default button texts.
            buttons[i] = new TextView(context);
            buttons[i].setPadding(pad, pad / 2, 0, pad / 2);
            buttons[i].setOnClickListener(v -> {
                // A button with no listener does nothing here and the dialog stays open, unlike
                // the flyco dialog, which dismisses itself in that case.
                if (index < listeners.length) {
                    listeners[index].onBtnClick();
                }
            });
            bar.addView(buttons[i]);
        }
        root.addView(bar);
        setContentView(root);
    }

    public MaterialDialog title(String title) {
        tvTitle.setText(title);
        return this;
    }

    public MaterialDialog content(String content) {
        tvContent.setText(content);
        return this;
    }

    public MaterialDialog btnText(String... texts) {
        for (int i = 0; i < texts.length && i < 2; i++) {
            buttons[i].setText(texts[i]);
        }
        return this;
    }

    public MaterialDialog showAnim(BaseAnimatorSet anim) {
        showAnim = anim;
        return this;
    }

    public MaterialDialog dismissAnim(BaseAnimatorSet anim) {
        dismissAnim = anim;
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... listeners) {
        this.listeners = listeners;
    }

    @Override
    public void show() {
        super.show();
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85),
                WindowManager.LayoutParams.WRAP_CONTENT);
        if (showAnim != null) {
            showAnim.playOn(root, null);
        }
    }

    // Plays the exit animation, then closes.
    @Override
    public void dismiss() {
        if (dismissAnim == null) {
            superDismiss();
            return;
        }
        dismissAnim.playOn(root, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                superDismiss();
            }
        });
    }

    // Closes at once, without the exit animation.
    public void superDismiss() {
        super.dismiss();
    }
}
