/*
 * Confirmation-button handler that calls deleteAnswer through its owner chain with the stored
 * position and true.
 */
package com.brasaza.app.ui.community.fragment

import android.content.DialogInterface

class DeleteClickListener(private val owner: PraiseItemActions) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        owner.owner.owner.owner.deleteAnswer(owner.position, true)
    }
}
