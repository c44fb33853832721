package com.brasaza.app.util;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telmenex.base.http.OnRequestCompletedListener;

/**
 * Keyboard action helpers.
 */
public class KeyCodeUtil {

    /**
     * Calls listener.onCompleted(null, null) when the keyboard's search action or the Enter key is
     * pressed in editText. The edit box is given the search action.
     */
    public static void searchCodeListener(EditText editText, final OnRequestCompletedListener listener) {
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enterDown = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enterDown) {
                    listener.onCompleted(null, null);
                    return true;
                }
                return false;
            }
        });
    }
}
