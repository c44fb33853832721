/*
 * Pull-to-refresh resets the fragment to page 1 and reloads the notices. If the page's red dot is
 * showing, it is cleared first.
 */
package com.brasaza.app.ui.maink7.fragment.message.fragment

import android.support.v4.widget.SwipeRefreshLayout

class VehicleNoticeRefreshListener(private val fragment:VehicleNoticeFragment):SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.page = 1
        if (!fragment.app.redDotManager.isDisplayRedDot("PAGE_VEHICLE_NOTICE_MESSAGE")) {
            fragment.refreshData(false)
        } else {
           fragment.app?.run {
                // While the dot is displayed, refreshData runs from the update's callback rather
                // than straight away.
                redDotManager?.updateRedDotStatus("PAGE_VEHICLE_NOTICE_MESSAGE",false){
                    fragment.refreshData(false)
                }
            }
        }
    }
}
