package com.md.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations.
 */
public class AnimationHelper {

    /** Fades the view in and back out, e.g. the "+1" next to a recorded behaviour. */
    public static void startAlphaAnimator(View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 1f, 0f);
        animator.setDuration(1000);
        animator.start();
    }
}
