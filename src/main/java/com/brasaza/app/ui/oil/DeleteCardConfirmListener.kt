/*
 * Confirm-button listener that runs deleteCard on the action's activity, then closes the dialog.
 */
package com.brasaza.app.ui.oil

import android.content.DialogInterface

class DeleteCardConfirmListener(val owner: ConfirmDeleteCardAction) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        owner.activity.deleteCard()
        di?.dismiss()
    }
}
