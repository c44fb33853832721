package com.brasaza.app.ui.message.interactive.fragment

import android.content.DialogInterface

/**
 * The cancel button of the delete confirmation: closes the dialog.
 */
internal object AnswerDialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
