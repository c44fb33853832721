package com.brasaza.app.ui.community.fragment

import android.content.DialogInterface

/**
 * Confirms deleting the user's own reply at the menu's position.
 */
class DeleteAnswerClickListener(private val owner: PraiseMenuItemListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        owner.outer.outer.fragment.deleteAnswer(owner.position, true)
    }
}
