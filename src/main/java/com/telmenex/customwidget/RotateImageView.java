/*
 * Runs one looping animator on this view's rotation property, built on the first start and then
 * reused; stopping cancels it and puts the image back upright.
 */
package com.telmenex.customwidget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * ImageView that spins its image around its centre between startRotate and stopRotate, one turn
 * a second.
 */
public class RotateImageView extends ImageView {

    private ObjectAnimator rotateAnimator;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRotate() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            rotateAnimator.setDuration(1000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            // INFINITE repeats with a linear interpolator give a constant speed with no pause at
            // each full turn.
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // A second start while the animator runs is skipped, so the spin keeps its current angle.
        if (!rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    public void stopRotate() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // cancel leaves the view at whatever angle it had reached, so the rotation is reset here;
        // this also runs when start was never called.
        setRotation(0f);
    }
}
