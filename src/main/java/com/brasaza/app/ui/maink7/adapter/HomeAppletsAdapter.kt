/*
 * Draggable multi-type adapter that shows each ServiceCard's value as a title. Items are wrapped
 * in AppletsApplet so that they report ITEM_TYPE_APPLET, which maps to the applet layout.
 */
package com.brasaza.app.ui.maink7.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.telmenex.klicenservice.rest.model.ServiceCard
import com.brasaza.app.R
import com.brasaza.app.ui.maink7.common.BaseMultiItemDraggableAdapter

class HomeAppletsAdapter : BaseMultiItemDraggableAdapter<MultiItemEntity, BaseViewHolder>(null) {

    init {
        // Links ITEM_TYPE_APPLET to the applet layout used for every item.
        this.addItemType(ITEM_TYPE_APPLET, R.layout.item_applets_maink7_home_applet)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (helper == null || item == null) {
            return
        }

        // Every type, known or not, goes to convertApplet, which casts the item to AppletsApplet.
        when (item.itemType) {
            ITEM_TYPE_APPLET -> convertApplet(helper, item)
            else -> convertApplet(helper, item)
        }
    }

    private fun convertApplet(helper: BaseViewHolder, item: MultiItemEntity) {
        val data = (item as AppletsApplet).data
        helper.itemView.findViewById<TextView>(R.id.tv_title).text = data.value
    }

    class AppletsApplet(val data: ServiceCard) : MultiItemEntity {
        override fun getItemType(): Int = ITEM_TYPE_APPLET
    }

    companion object {
        const val ITEM_TYPE_APPLET = 1
    }
}
