/*
 * Clears the anchor view's selected state once its popup answer menu is dismissed.
 */
package com.brasaza.app.ui.message.interactive.fragment

import android.support.v7.widget.PopupMenu
import android.view.View

internal class AnswerMenuDismissListener(val view: View) : PopupMenu.OnDismissListener {
    override fun onDismiss(menu: PopupMenu?) {
        view.isSelected = false
    }
}
