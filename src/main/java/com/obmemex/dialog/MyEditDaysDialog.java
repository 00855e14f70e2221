/*
 * Number-only MyDialog variant with its own title and hint, prefilled with the text given through
 * setMyText.
 */
package com.obmemex.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;

/**
 * 自定义习惯的持续天数输入框
 */
public class MyEditDaysDialog extends MyDialog {

    private String myText = "";

    public MyEditDaysDialog(Activity mContext, int themeResId) {
        super(mContext, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("持续周期（天）");
        etContent.setHint("请输入持续周期");
        etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        etContent.setText(myText);
        // Moves the cursor to the end of the prefilled text so typing continues after it.
        etContent.setSelection(etContent.getText().length());
    }

    /**
     * Call before the dialog is first shown, because the text is copied into the field only in
     * onCreate.
     */
    public void setMyText(String myText) {
        this.myText = myText;
    }
}
