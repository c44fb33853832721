/*
 * Edit text that keeps the keyboard's editor action button available even when the field is
 * multi-line, by editing the attributes sent to the input method.
 */
package com.brasaza.app.ui.topic.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class ActionEditText extends AppCompatEditText {

    public ActionEditText(Context context) {
        super(context);
    }

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);

        // Clear IME_FLAG_NO_ENTER_ACTION so the keyboard shows the editor action even for multi-line input.
        outAttrs.imeOptions = outAttrs.imeOptions & ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        // The clearing must come after super, which is what fills outAttrs and may set the flag;
        // the connection itself is returned unchanged.
        return ic;
    }
}
