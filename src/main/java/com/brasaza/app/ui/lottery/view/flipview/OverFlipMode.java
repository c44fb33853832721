package com.brasaza.app.ui.lottery.view.flipview;

/**
 * Supported over flip effects
 */
public enum OverFlipMode {

    /**
     * Glow effect.
     */
    GLOW,

    /**
     * Rubber band over flip.
     */
    RUBBER_BAND
}
