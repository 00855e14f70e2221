// Working replacement of the AndroidPicker library: base of the pickers, a dialog at the bottom with cancel/title/submit over wheel columns.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.widget.WheelView;

public abstract class WheelPicker {
    protected final Activity activity;
    private final Dialog dialog;
    private final LinearLayout root, top, body;
    private final TextView cancel, title, submit;
    private final View topLine;

    public WheelPicker(Activity activity) {
        this.activity = activity;
        int pad = ConvertUtils.toPx(activity, 12);
        cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dismiss());
        title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        submit = new TextView(activity);
        submit.setText("确定");
        submit.setPadding(pad, pad, pad, pad);
        submit.setOnClickListener(v -> {
            onSubmit();
            dismiss();
        });
        top = new LinearLayout(activity);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.addView(cancel);
        top.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        top.addView(submit);
        topLine = new View(activity);
        body = new LinearLayout(activity);
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(top);
        root.addView(topLine, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        root.addView(body);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    protected abstract void onSubmit();

    protected WheelView addWheel() {
        WheelView wheel = new WheelView(activity);
        body.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void show() {
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public View getContentView() {
        return root;
    }

    public TextView getCancelButton() {
        return cancel;
    }

    public void setTitleText(CharSequence text) {
        title.setText(text);
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    public void setTitleTextSize(int sp) {
        title.setTextSize(sp);
    }

    public void setCancelText(CharSequence text) {
        cancel.setText(text);
    }

    public void setCancelTextColor(int color) {
        cancel.setTextColor(color);
    }

    public void setCancelVisible(boolean visible) {
        cancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSubmitText(CharSequence text) {
        submit.setText(text);
    }

    public void setSubmitTextColor(int color) {
        submit.setTextColor(color);
    }

    public void setTopBackgroundColor(int color) {
        top.setBackgroundColor(color);
    }

    public void setTopLineColor(int color) {
        topLine.setBackgroundColor(color);
    }

    public void setTopLineVisible(boolean visible) {
        topLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackgroundColor(int color) {
        body.setBackgroundColor(color);
    }

    public void setTextColor(int color) {
        for (int i = 0; i < body.getChildCount(); i++) {
            ((WheelView) body.getChildAt(i)).setTextColor(color);
        }
    }

    public void setTextPadding(int padding) {
        for (int i = 0; i < body.getChildCount(); i++) {
            body.getChildAt(i).setPadding(padding, 0, padding, 0);
        }
    }

    // Look-and-feel options of the library's own wheels; the NumberPicker columns keep their look.
    public void setDividerConfig(WheelView.DividerConfig config) {
    }

    public void setLineSpaceMultiplier(float multiplier) {
    }

    public void setPressedTextColor(int color) {
    }

    public void setShadowVisible(boolean visible) {
    }

    public void setUseWeight(boolean useWeight) {
    }

    public void setHalfScreen(boolean halfScreen) {
    }

    /**
     * Ignored in this stub, so each column keeps the NumberPicker's own wrapping, which loops once
     * a column holds more values than it shows; in the library, setCycleDisable(true) stops its
     * wheels from looping.
     */
    public void setCycleDisable(boolean disable) {
    }
}
