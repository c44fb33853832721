package com.brasaza.app.ui.account.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 逐格显示输入字符的输入框 (the group screen's box input), whose shown text can be set in code.
 */
public class AutoCompleteEditText extends com.brasaza.app.ui.group.view.AutoCompleteEditText {

    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentText(String text) {
        setText(text);
        setSelection(length());
    }
}
