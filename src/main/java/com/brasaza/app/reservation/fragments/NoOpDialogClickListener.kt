/*
 * Shared stateless dialog click listener that ignores every click, for buttons needing no action.
 */
package com.brasaza.app.reservation.fragments

import android.content.DialogInterface

/**
 * 无操作的dialog点击回调
 */
internal object NoOpDialogClickListener : DialogInterface.OnClickListener{
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
    }

}
