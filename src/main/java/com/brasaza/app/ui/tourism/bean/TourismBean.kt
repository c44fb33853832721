package com.brasaza.app.ui.tourism.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the tourism list: a trip (type 1), a section row (types 2 and 3) or a dynamic
 * (types 4 to 6); tourismType is the list's item type.
 */
class TourismBean : MultiItemEntity {
    var tourismType: Int = 0
    var id: Int? = null
    var status: Int? = null
    var title: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var lengthTime: String? = null
    var place: String? = null
    var imageUrl: List<String?>? = null
    var summary: String? = null
    var userName: String? = null
    var userPhoto: String? = null
    var skipUrl: String? = null
    var isMyTrip: Boolean? = null

    override fun getItemType(): Int = tourismType
}
