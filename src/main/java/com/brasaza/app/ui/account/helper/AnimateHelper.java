/*
 * Starts endless, self-reversing translation animations on a view for a floating effect. heartbeat
 * moves the view diagonally by a dimension offset in one of four directions. suspension drifts the
 * view along a short path with a randomised duration. Both start the animator at once.
 */
package com.brasaza.app.ui.account.helper;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.annotation.IntRange;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brasaza.app.R;

import java.util.Random;

public class AnimateHelper {
    public static void heartbeat(View view, @IntRange(from = 1, to = 4) int directions) {
        Context context = view.getContext();
        int offset = context.getResources().getDimensionPixelOffset(R.dimen.growth_heartbeat_offset);

        // Directions 1 and 4 go right, 2 and 3 left; with the Y switch, 1 is up-right, 2 up-left,
        // 3 down-left and 4 down-right. Any value outside 1 to 4 takes the default branches,
        // giving down-left.
        int translationX;
        switch (directions) {
            case 1:
            case 4:
                translationX = offset;
                break;
            case 2:
            case 3:
            default:
                translationX = -offset;
                break;
        }

        int translationY;
        switch (directions) {
            case 1:
            case 2:
                translationY = -offset;
                break;
            case 3:
            case 4:
            default:
                translationY = offset;
                break;
        }

        // With one value each, a holder animates from the view's current translation to that
        // value, then REVERSE brings it back, 1.5 seconds each way.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", translationX);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", translationY);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
        animator.setDuration(1500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
    }

    public static void suspension(View view) {
        Random random = new Random();
        // Yields 5000 to 5999 ms, so views started together drift out of step.
        int durat = 5000 + random.nextInt(1000) - 0;

        Context context = view.getContext();
        int offset = context.getResources().getDimensionPixelOffset(R.dimen.growth_suspension_offset);

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", -offset, offset);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", offset, -offset, offset);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
        animator.setDuration(durat);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
    }
}
