package com.brasaza.app.ui.community.fragment

import android.content.DialogInterface

/**
 * The cancel button of a confirmation dialog: closes it and does nothing else.
 */
object CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
