/*
 * Linearly interpolates between two Point values for Android property animations, returning a new
 * Point each frame; both values must be Point instances.
 */
package com.brasaza.app.ui.scene.anim;

import android.animation.TypeEvaluator;

public class PointEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Point startPoint = (Point) startValue;
        Point endPoint = (Point) endValue;

        // Example: fraction 0.25 from x=0 to x=8 gives x=2.
        float x = startPoint.getX() + (endPoint.getX() - startPoint.getX()) * fraction;
        float y = startPoint.getY() + fraction * (endPoint.getY() - startPoint.getY());

        return new Point(x, y);
    }
}
