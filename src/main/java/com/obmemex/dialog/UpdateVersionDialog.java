/*
 * Centered dialog that shows update notes in et_content and offers cancel and confirm. The
 * three-argument constructor stores the activity and the text, which onCreate later writes into
 * the field. The show() override first lets Dialog.show create the content, then sets the window
 * to full width and content height, centers it and turns off cancel on outside touch. Cancel
 * dismisses. Confirm passes the clicked view to the listener from setOnItemClickListener, which
 * must be set before a confirm tap because it is called without a check.
 */
package com.obmemex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmemex.R;

public class UpdateVersionDialog extends Dialog {

    /**
     * These start as empty strings, the getters return them, and no code here assigns them.
     */
    private String provinceName = "";
    private String cityName = "";
    private String countyName = "";
    private Activity activity;
    private String updateContent;
    private View mRootView;


    public UpdateVersionDialog(Activity mContext, int themeResId, String updateContent) {
        super(mContext, themeResId);
        this.activity = mContext;
        this.updateContent = updateContent;
    }

    /**
     * This constructor leaves updateContent null, so onCreate gives et_content null text.
     */
    public UpdateVersionDialog(@NonNull Context context) {
        super(context);
    }

    private ImageView btn_cancel;
    private TextView btn_submit;
    private EditText etAdress;
    private EditText et_content;
    private TextView tvSelect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_update);

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_submit = findViewById(R.id.tv_confirm);
        et_content = findViewById(R.id.et_content);
        et_content.setText(updateContent);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not dismiss itself here; closing after confirm is up to the
                // listener.
                onItemClickListener.onItemClick(v);
            }
        });

    }


    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    @Override
    public void show() {
        super.show();
        // The layout values are applied after super.show, once the window is showing, so they act
        // on the live window.
        show(this);
    }

    private void show(UpdateVersionDialog dialog) {
        if (dialog != null) {
            Window mWindow = dialog.getWindow();
            mWindow.setGravity(Gravity.CENTER);
            // The decor view's padding is removed so the MATCH_PARENT width can reach the window
            // edges.
            mWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams wl = mWindow.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(wl);
        }
    }

    private DialogInterface.OnDismissListener mOnDismissListener;

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // The listener is kept in a field and also handed to Dialog, which is what fires it.
        mOnDismissListener = listener;
        super.setOnDismissListener(listener);
    }

    /**
     * Returns null until onCreate has run, which happens during the first show().
     */
    public TextView getBtn_submit() {
        return btn_submit;
    }

    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(UpdateVersionDialog.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onItemClick(View view);
    }
}
