/*
 * Clears the anchor view's selected state when its popup menu closes.
 */
package com.brasaza.app.ui.community.fragment

import android.support.v7.widget.PopupMenu
import android.view.View

class PraiseMenuDismissListener(val view: View) : PopupMenu.OnDismissListener {
    override fun onDismiss(menu: PopupMenu) {
        view.isSelected = false
    }
}
