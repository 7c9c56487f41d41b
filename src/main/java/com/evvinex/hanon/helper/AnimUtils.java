/*
 * Animates a view's vertical translation with a property animator, defaulting to 300 ms. Float
 * offsets are used as pixels, while the int overload that takes a duration converts from dp first.
 */
package com.evvinex.hanon.helper;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimUtils {

    public static void translateY(View target, float y) {
        translateY(target, y, 300);
    }

    public static void translateY(View target, float y, long duration) {
        // Animates from the current translationY to y, an offset from the laid-out position, not
        // an added amount.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", y);
        animator.setDuration(duration);
        animator.start();
    }

    public static void translateY(View target, int y) {
        translateY(target, (float) y, 300);
    }

    public static void translateY(View target, int y, long duration) {
        float realY = AppUtils.dpToPx(y, target.getContext());
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", realY);
        animator.setDuration(duration);
        animator.start();
    }

}
