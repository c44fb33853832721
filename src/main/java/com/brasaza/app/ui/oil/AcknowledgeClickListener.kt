/*
 * Dialog button listener whose only action is closing the clicked dialog.
 */
package com.brasaza.app.ui.oil

import android.content.DialogInterface

object AcknowledgeClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }
}
