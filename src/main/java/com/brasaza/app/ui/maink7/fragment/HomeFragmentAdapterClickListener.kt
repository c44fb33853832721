/*
 * Routes taps on home-screen service tiles: the adapter built by HomeFragmentAdapterFactory calls
 * invoke with the tapped position and view holder, and the holder's concrete type picks the tile.
 * For most tiles the handler logs an analytics event, records the tile in the app's recent-applets
 * helper, then opens the matching screen with the fragment's activity. The listener keeps no state
 * of its own and reaches the fragment only through the factory it is given.
 */
package com.brasaza.app.ui.maink7.fragment

import android.support.v7.widget.RecyclerView

import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.brasaza.app.ui.data.DataActivity
import com.brasaza.app.ui.lottery.LotteryActivity
import com.brasaza.app.ui.maink7.helper.MileageHandle
import com.brasaza.app.ui.maink7.helper.ReportHandle
import com.brasaza.app.ui.maink7.helper.ShareHandle
import com.brasaza.app.ui.maink7.helper.SurroundHandle
import com.brasaza.app.ui.maink7.helper.TourismHandler
import com.brasaza.app.ui.maink7.helper.ViolationHandle
import com.brasaza.app.ui.maink7.helper.XinyuetuHandle
import com.brasaza.app.ui.map.SurroundServiceActivity
import com.brasaza.app.ui.my4S.My4SStoreActivity
import com.brasaza.app.ui.vehicleShare.VehicleShareActivity
import com.brasaza.app.ui.violation.ViolationQueryActivity


class HomeFragmentAdapterClickListener(private val factory: HomeFragmentAdapterFactory) : Function2<Int, RecyclerView.ViewHolder, Unit> {
    override fun invoke(position: Int, holder: RecyclerView.ViewHolder) {
        // The branch is chosen by holder type alone, so the position argument never changes which
        // branch runs; a holder of any other type matches no branch and the tap does nothing.
        when (holder) {
            is ReportHandle.ViewHolder -> {
                // Every branch that logs uses the "index" category with its own event name and
                // passes its own recent-applet number, so a new tile needs a new branch with its
                // own event name and number.
                AnalyzeApi.analyze("index", "data", true)
                factory.fragment.app.recentAppletsHelper.addRecentApplet(22)
                DataActivity.launch(factory.fragment.activity)
            }
            is XinyuetuHandle.ViewHolder -> {
                AnalyzeApi.analyze("index", "xyt", true)
                factory.fragment.app.recentAppletsHelper.addRecentApplet(1)
                My4SStoreActivity.launch(factory.fragment.activity)
            }
            is ViolationHandle.ViewHolder -> {
                AnalyzeApi.analyze("index", "penalty", true)
                factory.fragment.app.recentAppletsHelper.addRecentApplet(0)
                ViolationQueryActivity.launch(factory.fragment.activity)
            }
            is SurroundHandle.ViewHolder -> {
                AnalyzeApi.analyze("index", "lbs", true)
                factory.fragment.app.recentAppletsHelper.addRecentApplet(13)
                SurroundServiceActivity.launch(factory.fragment.activity, true)
            }
            is MileageHandle.ViewHolder -> {
                AnalyzeApi.analyze("index", "luckymiles", true)
                factory.fragment.app.recentAppletsHelper.addRecentApplet(19)
                LotteryActivity.launch(factory.fragment.activity)
            }
            is ShareHandle.ViewHolder -> {
                AnalyzeApi.analyze("index", "carshare", true)
                factory.fragment.app.recentAppletsHelper.addRecentApplet(2)
                VehicleShareActivity.launch(factory.fragment.activity, 0)
            }
            is TourismHandler.ViewHolder -> {
                // The tourism tile only records the recent applet: no analytics event is logged
                // and no screen is launched from this branch.
                factory.fragment.app.recentAppletsHelper.addRecentApplet(24)
            }
        }
    }
}
