/*
 * Drives one card in a list: positions of vehicles shared with the user, and the people the user's
 * own vehicle is shared with. ShareHandle owns a single Model whose two fields are filled by two
 * independent requests in the companion object. Each callback writes its field and asks for the
 * item to be redrawn. The ViewHolder reads the Model in bind, and its refresh button reissues both
 * requests while an icon spins. The replies can arrive in either order, so each bind shows
 * whichever fields have arrived so far.
 */
package com.brasaza.app.ui.maink7.helper

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.TextView
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.px
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.rest.model.SharingResponse
import com.telmenex.klicenservice.rest.model.SharingVehiclePosition
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.ui.maink7.adapter.ReceivedSharingAdapter
import com.brasaza.app.ui.maink7.common.HandleAdapter
import com.brasaza.app.ui.vehicleShare.VehicleShareActivity
import com.brasaza.app.util.SpanUtils
import com.brasaza.app.util.getApp
import com.brasaza.app.util.rxClicks
import com.brasaza.app.widget.CircleMoveIndicatorView
import kotlinx.android.synthetic.main.item_service_share.view.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ShareHandle(val context: Context) : HandleAdapter.Handle<ShareHandle.ViewHolder>() {
    companion object {
        private const val TAG = "ShareHandle"

        /**
         * Requests on the io scheduler and delivers on the main thread. On error it only logs and
         * never calls bindData, so the list shown before stays on screen.
         */
        private fun refreshReceivedShareData(context: Context, bindData: (List<SharingVehiclePosition>) -> Unit) {
            (context.applicationContext as App).client.homePageService.getSharingVehiclePosition()
                    .subscribeOn(Schedulers.io())
                    .unwrap()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                            onNext = {
                                Log.d(TAG, "refreshReceivedShareData: ")
                                bindData(it)
                            },
                            onError = { Log.e(TAG, "refreshReceivedShareData: ") }
                    )
        }

        /**
         * Unlike the received-list request, a failure here calls bindData(null), so the card falls
         * back to the invitation text instead of keeping stale names.
         */
        fun refreshSharingData(context: Context, bindData: (SharingResponse?) -> Unit) {
            ShareHelper.getSharing(context)
                    .subscribeBy(
                            onNext = { response -> bindData(response) },
                            onError = { error ->
                                Log.e(TAG, "refreshSharingData 请求失败了", error)
                                bindData(null)
                            }
                    )
        }
    }

    override val type: Int
        get() = 6

    /**
     * One Model per handle. Callbacks change its fields in place rather than replacing it, so the
     * bound holder sees the updates.
     */
    override val model: Model by lazy { Model() }

    override val viewHolderCreator: (ViewGroup?) -> ViewHolder = {
        ViewHolder(LayoutInflater.from(it?.context).inflate(R.layout.item_service_share, it, false))
    }

    /**
     * Both requests start at once and each one notifies on its own, so the item can redraw twice,
     * first with only one field filled.
     */
    fun refreshData() {
        // 获取共享列表
        refreshReceivedShareData(context) {
            model.receivedSharing = it
            this@ShareHandle.notifyItemChanged()
        }

        // 共享给谁
        refreshSharingData(context) {
            model.sharingResponse = it
            this@ShareHandle.notifyItemChanged()
        }
    }

    /**
     * Refreshes only the received list. sharingResponse keeps its last value.
     */
    fun refreshSharingData() {
        // 获取共享列表
        refreshReceivedShareData(context) {
            model.receivedSharing = it
            this@ShareHandle.notifyItemChanged()
        }
    }

    class Model : HandleAdapter.IModel {
        /**
         * Null until the first successful reply. An empty list is treated the same as null when
         * binding.
         */
        var receivedSharing: List<SharingVehiclePosition>? = null
        var sharingResponse: SharingResponse? = null
    }

    class ViewHolder(itemView: View) : HandleAdapter.ViewHolder(itemView) {

        /**
         * One adapter per holder, reused on every bind so the pager keeps its adapter.
         */
        private val receivedSharingAdapter: ReceivedSharingAdapter by lazy {
            ReceivedSharingAdapter()
        }

        init {
            // throttleFirst drops taps within one second of an accepted tap, so a burst of clicks
            // triggers one refresh.
            itemView.tv_refresh.rxClicks
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        AnalyzeApi.analyze("index", "carshare-refresh", true)
                        refreshData()
                    }
            val receivedVpLayout = itemView.info.findViewById<View>(R.id.received_sharing)
            // Fires once per holder creation, not once per bind.
            AnalyzeApi.analyze("index", "carshare-received", true)
            receivedVpLayout.view_pager.adapter = receivedSharingAdapter

            itemView.tv_sharing_info.setOnClickListener {
                // 车辆共享
                AnalyzeApi.analyze("index", "carshare-myshare", true)
                itemView.getApp().recentAppletsHelper.addRecentApplet(2)
                VehicleShareActivity.launch(itemView.context, 1)
            }
        }

        override fun bind(data: HandleAdapter.IModel, payloads: MutableList<Any>?) {
            super.bind(data, payloads)

            // Throws ClassCastException for any other IModel. After this line, data is smart-cast
            // to Model.
            data as Model

            bindReceivedData(data.receivedSharing)

            bindSharingData(data.sharingResponse)
        }

        private fun bindReceivedData(receivedSharing: List<SharingVehiclePosition>?) {
            // Covers both null and empty, and smart-casts receivedSharing to non-null for the size
            // check below.
            if (!receivedSharing.isNullOrEmpty()) {
                itemView.info.findViewById<View>(R.id.received_sharing).visibility = View.VISIBLE
                itemView.info.findViewById<TextView>(R.id.tv_empty_holder).visibility = View.GONE

                itemView?.circle_page_indicator?.apply {
                    setCircleRadioSize(2.px)
                    setCircleSpace(5.px)
                    setOrientationStyle(0)
                    // Resets the indicator to the first page on every bind, even when the list did
                    // not change.
                    setCurrentPosition(0)
                }

                receivedSharingAdapter.replaceItems(receivedSharing)
                itemView?.circle_page_indicator?.setViewPager(itemView?.view_pager)
                itemView?.circle_page_indicator?.start()

                // The dots show only when there is something to page through: 1 position hides
                // them, 2 or more show them.
                itemView.info.findViewById<View>(R.id.received_sharing)
                        .findViewById<CircleMoveIndicatorView>(R.id.circle_page_indicator).visibility = if (receivedSharing.size > 1) View.VISIBLE else View.GONE
            } else {
                itemView.info.findViewById<View>(R.id.received_sharing).visibility = View.GONE
                itemView.info.findViewById<TextView>(R.id.tv_empty_holder).visibility = View.VISIBLE
            }
        }

        private fun bindSharingData(sharingResponse: SharingResponse?) {
            // The comparison with true sends a null response and a switched-off share down the
            // same fallback branch.
            if (sharingResponse?.isSharing_switch == true) {
                // Names are joined with "、", so ["a","b"] gives "a、b" after a grey label, with the
                // names in darker text. A null list or an empty list, which joins to "", falls
                // through to the invitation text.
                itemView.tv_sharing_info.text = sharingResponse.sharing_phones?.joinToString("、")?.takeIf { it.isNotBlank() }?.let {
                    SpanUtils()
                            .append("我的车辆正在共享给：")
                            .setForegroundColor(Color.parseColor("#9197A3"))
                            .append(it)
                            .setForegroundColor(Color.parseColor("#3A3E45"))
                            .create()
                } ?: SpanUtils()
                        .append("共享我的车辆给关心的人")
                        .setForegroundColor(Color.parseColor("#9197A3"))
                        .create()
            } else {
                itemView.tv_sharing_info.text = SpanUtils()
                        .append("共享我的车辆给关心的人")
                        .setForegroundColor(Color.parseColor("#9197A3"))
                        .create()
            }
        }

        private fun refreshData() {
            // Spins around its own centre every 500 ms with no end. Only the callbacks below stop
            // it.
            val animation = RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 500
                repeatCount = Animation.INFINITE
                fillAfter = true
            }
            itemView.img_refresh.startAnimation(animation)

            // 获取共享列表
            refreshReceivedShareData(itemView.context) {
                (data as? Model)?.receivedSharing = it
                // Payload 1 redraws only this item, through bind with payloads.
                adapter?.notifyItemChanged(adapterPosition, 1)
                // The first callback to arrive stops the spin. The received request stays silent
                // on error, but the sharing request always calls back, so the spin stops even when
                // both fail.
                animation.cancel()
            }

            // 共享给谁
            refreshSharingData(itemView.context) {
                (data as? Model)?.sharingResponse = it
                adapter?.notifyItemChanged(adapterPosition, 1)
                animation.cancel()
            }
        }
    }
}
