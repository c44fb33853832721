/*
 * Reads an EditText's current contents as a plain String.
 */
package com.brasaza.app.ui.oil.util

import android.widget.EditText

object EditTextUtils {

    fun getText(text: EditText): String {
        return text.text.toString()
    }

}
