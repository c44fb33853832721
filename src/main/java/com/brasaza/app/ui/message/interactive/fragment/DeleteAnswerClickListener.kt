/*
 * Dialog click handler that deletes the reply of the answer at a fixed list position by calling
 * deleteAnswer with isComment true.
 */
package com.brasaza.app.ui.message.interactive.fragment

import android.content.DialogInterface

internal class DeleteAnswerClickListener(private val fragment: InteractiveAnswerFragment, private val position: Int) : DialogInterface.OnClickListener {
    constructor(parent: AnswerMenuItemClickListener) : this(parent.parent.parent.parent, parent.position)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.deleteAnswer(position, true)
    }
}
