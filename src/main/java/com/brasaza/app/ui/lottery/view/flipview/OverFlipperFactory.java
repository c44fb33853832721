/*
 * Turns an OverFlipMode into its OverFlipper. GLOW receives the FlipView, RUBBER_BAND gets none,
 * and a null mode throws NullPointerException.
 */
package com.brasaza.app.ui.lottery.view.flipview;

public class OverFlipperFactory {

    static OverFlipper create(FlipView view, OverFlipMode flipMode) {
        switch (flipMode) {
            case GLOW:
                return new GlowOverFlipper(view);
            case RUBBER_BAND:
                return new RubberBandOverFlipper();
        }
        return null;
    }
}
