package com.brasaza.app.util;

import android.text.Layout;
import android.widget.TextView;

/**
 * What a laid-out TextView shows: whether its text is cut with an ellipsis, and how many lines it takes.
 */
public class TextViewUtil {

    public static boolean isEllipsized(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout == null) return false;
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getEllipsisCount(i) > 0) return true;
        }
        return false;
    }

    public static int getLineCount(TextView textView) {
        Layout layout = textView.getLayout();
        return layout == null ? textView.getLineCount() : layout.getLineCount();
    }
}
