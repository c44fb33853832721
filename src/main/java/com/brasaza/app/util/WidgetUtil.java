/*
 * Moves an EditText cursor to the end of its current text, for example to index 5 for hello.
 */
package com.brasaza.app.util;

import android.widget.EditText;

/**
 * 组件配置
 *
 */
public class WidgetUtil {
    public static void placeCursorEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }
}
