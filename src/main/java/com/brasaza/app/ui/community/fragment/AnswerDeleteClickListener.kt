/*
 * Dialog button listener that, whichever button is clicked, deletes the reply at its stored row
 * position.
 */
package com.brasaza.app.ui.community.fragment

import android.content.DialogInterface

class AnswerDeleteClickListener(private val fragment: AnswerFragment, private val position: Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        fragment.deleteAnswer(position, true)
    }
}
