/*
 * Rx action that asks for confirmation before removing the oil card; only the confirm button calls
 * the activity's deleteCard.
 */
package com.brasaza.app.ui.oil

import com.brasaza.app.util.DialogUtil
import rx.functions.Action1

class ConfirmDeleteCardAction(activity: OilActivity) : Action1<Void> {

    val activity = activity

    override fun call(t: Void?) {
        DialogUtil.showDialog(activity, "确认移除油卡？",
                "移除油卡，不会清除卡内的余额，并且可再次添加使用 ",
                "确认", DeleteCardConfirmListener(this), "取消", CancelClickListener)
    }

}
