/*
 * A LinearLayout that builds its own EditText with a numeric keyboard, a six-character limit and a
 * hint. getPhoneCode returns the entered text with surrounding whitespace trimmed.
 */
package com.obmemex.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 短信验证码输入框，只接受数字
 */
public class PhoneCode extends LinearLayout {
    private EditText etCode;

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        etCode = new EditText(context);
        etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Longer typed or pasted input is cut to 6 characters.
        etCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        etCode.setHint("请输入验证码");
        addView(etCode, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getPhoneCode() {
        // Returns an empty string when nothing has been entered.
        return etCode.getText().toString().trim();
    }
}
