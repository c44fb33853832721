/*
 * Binds each offer from the list given to the constructor into an item_reservation_active row.
 * BaseQuickAdapter calls convert for each row it binds.
 */
package com.brasaza.app.reservation.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.glide.GlideUtil
import com.telmenex.klicenservice.Response.OrderPrivilegeResponse
import com.brasaza.app.R

/**
 * The shop's offers on the booking screen: cover picture and title of each.
 */
class ReservationActiveAdapter(data: List<OrderPrivilegeResponse.DetailBean>) :
        BaseQuickAdapter<OrderPrivilegeResponse.DetailBean, BaseViewHolder>(R.layout.item_reservation_active, data) {

    override fun convert(holder: BaseViewHolder, item: OrderPrivilegeResponse.DetailBean) {
        holder.setText(R.id.tv_title, item.title)
        // The cover picture is loaded from coverPhoto through GlideUtil into the row's image view.
        GlideUtil.loadPicture(holder.getView<ImageView>(R.id.img_cover), item.coverPhoto)
    }
}
