/*
 * Closes whichever dialog it is attached to when any of its buttons is clicked.
 */
package com.brasaza.app.ui.maink7

import android.content.DialogInterface

internal object DismissDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
