/*
 * Wraps a HistoryScanResponse with a view type, TYPE_ONE by default, which getItemType reports so
 * a multi-type adapter picks the layout.
 */
package com.brasaza.app.ui.community.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.telmenex.klicenservice.Response.HistoryScanResponse

class MultiHistoryScanResponse:MultiItemEntity {
    override fun getItemType(): Int {
        return type
    }

    var type: Int = TYPE_ONE
    var historyScanResponse :HistoryScanResponse? = null


    companion object {
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
    }
}
