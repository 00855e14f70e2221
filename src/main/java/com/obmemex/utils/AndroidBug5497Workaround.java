/*
 * Keeps an activity's first content child as tall as the window's visible frame reaches, so the
 * content shrinks above the soft keyboard in a full-screen window. assistActivity creates an
 * instance that lives on only through the global layout listener it registers. Each layout pass
 * measures the visible frame again and resizes the child only when the value has changed.
 */
package com.obmemex.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏模式下软键盘弹出时，让内容区高度跟随可见区域变化
 */
public class AndroidBug5497Workaround {
    private View mChildOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The activity's content view must already be set, since this takes the first child of
        // android.R.id.content.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mChildOfContent.getWindowVisibleDisplayFrame(r);
                // r.bottom is used rather than the frame height, so any space above the visible
                // frame, such as a status bar, counts toward the child's height.
                int usableHeightNow = r.bottom;
                // requestLayout triggers another global layout pass, and this guard keeps that
                // pass from resizing the child again. usableHeightPrevious starts at 0, so the
                // first pass always resizes.
                if (usableHeightNow != usableHeightPrevious) {
                    mChildOfContent.getLayoutParams().height = usableHeightNow;
                    mChildOfContent.requestLayout();
                    usableHeightPrevious = usableHeightNow;
                }
            }
        });
    }
}
