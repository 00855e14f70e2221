// Working replacement of the flyco animation library: zoom-out exit animation.
package com.flyco.animation.ZoomExit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class ZoomOutExit extends BaseAnimatorSet {
    @Override
    protected Animator[] animators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 1, 0, 0),
                ObjectAnimator.ofFloat(view, "scaleX", 1, 0.3f, 0),
                ObjectAnimator.ofFloat(view, "scaleY", 1, 0.3f, 0)};
    }
}
