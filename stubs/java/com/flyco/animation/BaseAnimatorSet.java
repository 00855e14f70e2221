// Working replacement of the flyco animation library (com.flyco.animation): base of the dialog enter/exit animations.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {
    protected abstract Animator[] animators(View view);

    public void playOn(View view, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators(view));
        set.setDuration(500);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
