/*
 * Holds two fixed tables that pair a display label with a drawable resource id for map service
 * entries. Each array is built once, when the object is first accessed, and keeps the order
 * written here, so a reader that walks it by index shows the items in this order.
 */
package com.brasaza.app.ui.map.data

import com.brasaza.app.R

object ServiceConstant {
    /**
     * Four entries; the first of each pair is the shown text, the second an R.drawable id.
     */
    val RECOMMEND_LIST = arrayOf(
            Pair("美食", R.drawable.icon_service_recommend_food6),
            Pair("加油站", R.drawable.icon_service_recommend_oil6),
            Pair("洗车店", R.drawable.icon_service_recommend_wash_car6),
            Pair("停车场", R.drawable.icon_service_recommend_parking6))
    /**
     * Fifteen entries in the same label-to-icon shape as RECOMMEND_LIST.
     */
    val HOT_SERVICE_LIST = arrayOf(
            Pair("充电桩", R.drawable.icon_service_hot_charge6),
            Pair("酒店", R.drawable.icon_service_hot_hotel6),
            Pair("ATM", R.drawable.icon_service_hot_atm6),
            Pair("超市", R.drawable.icon_service_hot_markert6),
            Pair("电影院", R.drawable.icon_service_hot_cinema6),
            Pair("KTV", R.drawable.icon_service_hot_ktv6),
            Pair("地铁", R.drawable.icon_service_hot_subway6),
            Pair("公交站", R.drawable.icon_service_hot_bus_station6),
            Pair("景点", R.drawable.icon_service_hot_attraction6),
            Pair("药店", R.drawable.icon_service_hot_pharmacy6),
            Pair("商场", R.drawable.icon_service_hot_mall6),
            Pair("洗手间", R.drawable.icon_service_hot_toliet6),
            Pair("银行", R.drawable.icon_service_hot_bank6),
            Pair("火车站", R.drawable.icon_service_hot_train6),
            Pair("机场", R.drawable.icon_service_hot_plane6)
    )
}
