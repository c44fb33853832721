/*
 * Callback run with the fetched oil card list. It first closes the progress dialog. If the list is
 * non-empty, it warns when the card number cached for the current user differs from the first
 * returned card. It then publishes that card's status, number and id to the activity and caches
 * the id per user. An empty list only sets the card status to false.
 */
package com.brasaza.app.ui.oil

import com.telmenex.constant.SpUtil
import com.telmenex.klicenservice.Response.CardListResponse
import com.brasaza.app.util.DialogUtil

class CardListHandler(activity: OilActivity): (List<CardListResponse>) -> Unit {

    val activity = activity

    override fun invoke(it: List<CardListResponse>) {
        activity.dismissProgressDialog()
        val status = it.isNotEmpty()
        if (status) {
            val oldCardNo = SpUtil.getString("OIL_CAR_NUM" + activity.app?.accountUser?.user_id).get()
            if (oldCardNo != null && oldCardNo.isNotBlank()) {
                if (!oldCardNo.equals(it[0].oilCardNumber)) {
                    // 如果缓存的卡号内容与查询得到的不一致
                    // 弹框提示“您的油卡卡号有变更，请确认您收到的加油卡卡号与你将要充值的卡号${0},如有问题请及时联系客服“
                    val cardNo = it[0].oilCardNumber!!
                    // Groups the digits in fours for display, because a space is added before
                    // every index divisible by four: "12345678" becomes "1234 5678".
                    val sb = StringBuilder(cardNo[0].toString())
                    for (num in 1 until cardNo.length) {
                        if (num % 4 == 0) sb.append(" ")
                        sb.append(cardNo[num].toString())
                    }
                    DialogUtil.showDialog(activity, "请确认卡号信息",
                            "您的油卡卡号有变更，请确认您收到的加油卡卡号与你将要充值的卡号$sb" + "一致，如有问题请及时联系客服",
                            "联系客服", CallServiceClickListener(this), "知道了", AcknowledgeClickListener)
                }
            }
            activity.viewModel.carStatus.value = true
            activity.viewModel.carNumber.value = it[0].oilCardNumber
            // A null id falls back to 0, and that value is what gets cached.
            activity.carId = it[0].id ?: 0
            SpUtil.getInt("OIL_CAR_ID" + activity.app?.accountUser?.user_id).set(activity.carId)

        } else {
            activity.viewModel.carStatus.value = false
        }
    }
}
