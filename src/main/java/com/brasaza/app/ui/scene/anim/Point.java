package com.brasaza.app.ui.scene.anim;

/**
 * A point of the car's path on the family-reminder intro screen, animated by PointEvaluator.
 */
public class Point {
    private final float x;
    private final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
