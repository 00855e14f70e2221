// Working replacement of the giframe library (com.gavin.giframe): the header buttons' TextView.
package com.gavin.giframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
