/*
 * Cleans up a mileage input as the user types: strips a redundant leading zero and shows the hint
 * only while the field is empty.
 */
package com.brasaza.app.reservation.fragments

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import com.brasaza.app.R

class MileageTextWatcher(private val text: EditText) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val editable = text.text
        // 去掉里程数开头多余的0
        if (editable.length > 1 && editable[0] == '0' && editable[1].isDigit()) {
            editable.delete(0, 1)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!TextUtils.isEmpty(text.text.toString())) {
            text.setHint("")
        } else {
            text.setHint(R.string.hint_input_mileage)
        }
    }
}
