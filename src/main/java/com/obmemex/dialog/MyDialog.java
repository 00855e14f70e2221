/*
 * Bottom-anchored, full-width input sheet built from popup_edit_input with a title, a text field,
 * cancel and confirm. Cancel dismisses it. Confirm passes the trimmed text and the field itself to
 * the registered listener and leaves the dialog open.
 */
package com.obmemex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obmemex.R;

/**
 * 底部输入框（评论）。确认时把输入框和内容交给 onItemClickListener，由调用方关闭。
 * MyEditNameDialog 和 MyEditDaysDialog 沿用它的布局和回调。
 */
public class MyDialog extends Dialog {

    /**
     * Assigned in onCreate, so they are null until the dialog is first shown; a subclass onCreate
     * must call super before using them.
     */
    protected TextView tvTitle;
    protected EditText etContent;
    /**
     * Set it through setOnItemClickListener before confirm can be tapped, because the handler
     * calls it directly.
     */
    private onItemClickListener onItemClickListener;

    public MyDialog(Activity mContext, int themeResId) {
        super(mContext, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_edit_input);

        tvTitle = findViewById(R.id.tv_title);
        etContent = findViewById(R.id.et_content);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of spaces arrives as "".
                onItemClickListener.onItemClick(v, etContent, etContent.getText().toString().trim());
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Applied on every show: bottom gravity, zero decor padding and MATCH_PARENT width stretch
        // the sheet edge to edge, and the soft input mode asks for the keyboard to open.
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(wl);
    }

    public void setOnItemClickListener(MyDialog.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onItemClick(View view, EditText editText, String text);
    }
}
