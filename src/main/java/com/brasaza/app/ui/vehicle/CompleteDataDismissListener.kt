/*
 * Dialog button listener that dismisses the dialog it was pressed on, and does nothing when that
 * dialog is null.
 */
package com.brasaza.app.ui.vehicle

import android.content.DialogInterface

internal object CompleteDataDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
