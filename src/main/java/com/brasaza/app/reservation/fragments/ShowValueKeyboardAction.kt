/*
 * When invoked, focuses the tv_value field inside the given layout, moves the cursor after its
 * last character and opens the soft keyboard for it.
 */
package com.brasaza.app.reservation.fragments

import android.widget.EditText
import android.widget.LinearLayout
import com.telmenex.constant.KeyboardUtil
import com.brasaza.app.R

internal class ShowValueKeyboardAction(private val layout: LinearLayout) : () -> Unit {
    override fun invoke() {
        val text = layout.findViewById<EditText>(R.id.tv_value)
        text.requestFocus()
        text.setSelection(text.length())
        KeyboardUtil.showKeyboard(text)
    }
}
