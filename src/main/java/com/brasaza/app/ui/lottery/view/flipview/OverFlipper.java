package com.brasaza.app.ui.lottery.view.flipview;

import android.graphics.Canvas;

/**
 * Behavior that is called from the FlipView to perform an invalidate or otherwise
 * influence the content while dragging to one side.
 */
public interface OverFlipper {

    /**
     * Performs additional drawing.
     *
     * @param canvas The canvas for the content view.
     */
    boolean draw(Canvas canvas);

    /**
     * A new over flip distance is being set.
     *
     * @param flipDistance   The new over flip distance.
     * @param overFlip       The over flip distance or slack that we won't be using.
     * @param maxFlipPercent The computed percentage of the maximally allow flip.
     * @return The new over flip.
     */
    float calculate(float flipDistance, float overFlip, float maxFlipPercent);

    /**
     * Returns the total amount of overflip cached by this flipper.
     */
    float getTotalOverFlip();

    /**
     * Clears the overflip.
     */
    void overFlipEnded();
}
