/*
 * Declares only the inflation constructor, so all drawing and rounding come from the giframe
 * parent class.
 */
package com.obmemex.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片，与 giframe 的 RoundImageView 相同
 */
public class RoundImageView extends com.gavin.giframe.widget.RoundImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
