package com.telmenex.datetimepicker;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Helpers of the pickers; the animation, accessibility and calendar parts come from the served
 * datetimepicker library.
 */
public class Utils {

    public static int getDaysInMonth(int month, int year) {
        return com.fourmob.datetimepicker.Utils.getDaysInMonth(month, year);
    }

    /**
     * A short shrink-and-grow of the view, between decreaseRatio and increaseRatio of its size.
     */
    public static ObjectAnimator getPulseAnimator(View labelToAnimate, float decreaseRatio, float increaseRatio) {
        return com.fourmob.datetimepicker.Utils.getPulseAnimator(labelToAnimate, decreaseRatio, increaseRatio);
    }

    /**
     * Speaks text for accessibility services, where the platform supports it.
     */
    public static void tryAccessibilityAnnounce(View view, CharSequence text) {
        com.fourmob.datetimepicker.Utils.tryAccessibilityAnnounce(view, text);
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
