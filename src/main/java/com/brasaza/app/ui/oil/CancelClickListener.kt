/*
 * Cancel-button listener that closes the dialog and performs no other action.
 */
package com.brasaza.app.ui.oil

import android.content.DialogInterface

object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }
}
