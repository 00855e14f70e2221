// Working replacement of the flyco animation library: bounce-in (scale) enter animation.
package com.flyco.animation.BounceEnter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class BounceEnter extends BaseAnimatorSet {
    @Override
    protected Animator[] animators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.05f, 0.95f, 1),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.05f, 0.95f, 1)};
    }
}
