/*
 * MyDialog variant whose title, hint and maximum length come from setters; the length is enforced
 * by an input filter that replaces any filters already on the field.
 */
package com.obmemex.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;

/**
 * 修改昵称、收货地址的输入框
 */
public class MyEditNameDialog extends MyDialog {

    private String myTitle = "";
    private String myHint = "";
    /**
     * Defaults to 10 characters; like the title and hint, it is applied only in onCreate, so
     * setters affect the dialog only when called before the first show.
     */
    private int maxLength = 10;

    public MyEditNameDialog(Activity mContext, int themeResId) {
        super(mContext, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText(myTitle);
        etContent.setHint(myHint);
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setMyTitle(String myTitle) {
        this.myTitle = myTitle;
    }

    public void setMyHint(String myHint) {
        this.myHint = myHint;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
