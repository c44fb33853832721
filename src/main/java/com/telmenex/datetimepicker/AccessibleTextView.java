package com.telmenex.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TextView that accessibility services treat as a button (served datetimepicker library).
 */
public class AccessibleTextView extends com.sleepbot.datetimepicker.AccessibleTextView {

    public AccessibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
