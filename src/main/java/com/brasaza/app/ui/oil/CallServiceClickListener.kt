/*
 * Button listener that hands the owner's activity and a fixed number string to
 * PhoneCallUtil.toDial, then dismisses the dialog.
 */
package com.brasaza.app.ui.oil

import android.content.DialogInterface
import com.telmenex.constant.PhoneCallUtil

class CallServiceClickListener(val owner: CardListHandler) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        PhoneCallUtil.toDial(owner.activity, "5550100")
        di?.dismiss()
    }
}
