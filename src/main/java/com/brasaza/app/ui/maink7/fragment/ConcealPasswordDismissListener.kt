/*
 * Dialog click listener whose only action is to close the conceal-password dialog it is given.
 */
package com.brasaza.app.ui.maink7.fragment

import com.brasaza.app.setting.widget.ConcealPasswordDialog

internal object ConcealPasswordDismissListener : ConcealPasswordDialog.OnClickListener {

    override fun onClick(dialog: ConcealPasswordDialog) {
        dialog.dismiss()
    }
}
