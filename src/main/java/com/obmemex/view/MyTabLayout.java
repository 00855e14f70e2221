/*
 * A TabLayout subclass that declares only the inflation constructor and adds no behavior of its
 * own.
 */
package com.obmemex.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * 打卡设置页的标签栏
 */
public class MyTabLayout extends TabLayout {

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
