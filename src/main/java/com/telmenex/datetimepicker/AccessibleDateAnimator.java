package com.telmenex.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * View animator of the picker pages that announces the shown date to accessibility services
 * (served datetimepicker library).
 */
public class AccessibleDateAnimator extends com.fourmob.datetimepicker.date.AccessibleDateAnimator {

    public AccessibleDateAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
