/*
 * Builds a list row of type 4 holding four nearby-service tiles, each with its own icon, label and
 * a click listener that searches around the user's location using the label text as the keyword. A
 * click reads the location kept on App and, if there is one, passes it to
 * AMapUtils.searchSurround. When that search calls back, TravelTraceActivity is launched, and 100
 * ms later the keyword and callback result are sent to SurroundServiceActivity. Without a
 * location, a toast is shown and no search runs.
 */
package com.brasaza.app.ui.maink7.helper

import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.mapservice.util.AMapUtils
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.ui.map.SurroundServiceActivity
import com.brasaza.app.ui.map.TravelTraceActivity
import com.brasaza.app.ui.maink7.common.HandleAdapter

class SurroundHandle : HandleAdapter.Handle<SurroundHandle.ViewHolder>() {
    override val viewHolderCreator: (parent: ViewGroup?) -> ViewHolder = {
        ViewHolder(LayoutInflater.from(it?.context).inflate(R.layout.item_service_surround, it, false))
    }
    override val type: Int = 4

    /**
     * Created only on first access, then the same Model is returned.
     */
    override val model: Model by lazy {
        Model()
    }

    class Model : HandleAdapter.IModel {
    }

    class ViewHolder(itemView: View) : HandleAdapter.ViewHolder(itemView) {
        /**
         * A no-argument Handler binds to the looper of the thread building this holder, so the
         * delayed post below runs on that thread.
         */
        val handler = Handler()

        init {
            // Icon and label are looked up inside each tile, so the shared ids img_title and
            // tv_child_title resolve per tile.
            itemView.findViewById<View>(R.id.food).also {
                // The analytics event fires when the holder is built, not when the tile is
                // clicked.
                AnalyzeApi.analyze("index", "lbs-food", true)
                it.findViewById<ImageView>(R.id.img_title).setImageResource(R.drawable.icon_service_recommend_food6)
                it.findViewById<TextView>(R.id.tv_child_title).text = "美食"
                it.setOnClickListener {
                    searchServiceNearBy("美食")
                }
            }
            itemView.findViewById<View>(R.id.gas).also {
                AnalyzeApi.analyze("index", "lbs-petrol", true)
                it.findViewById<ImageView>(R.id.img_title).setImageResource(R.drawable.icon_service_recommend_oil6)
                it.findViewById<TextView>(R.id.tv_child_title).text = "加油站"
                it.setOnClickListener {
                    searchServiceNearBy("加油站")
                }
            }
            itemView.findViewById<View>(R.id.car_wash).also {
                AnalyzeApi.analyze("index", "lbs-washcar", true)
                it.findViewById<ImageView>(R.id.img_title).setImageResource(R.drawable.icon_service_recommend_wash_car6)
                it.findViewById<TextView>(R.id.tv_child_title).text = "洗车店"
                it.setOnClickListener {
                    searchServiceNearBy("洗车店")
                }
            }
            itemView.findViewById<View>(R.id.parking).also {
                AnalyzeApi.analyze("index", "lbs-parking", true)
                it.findViewById<ImageView>(R.id.img_title).setImageResource(R.drawable.icon_service_recommend_parking6)
                it.findViewById<TextView>(R.id.tv_child_title).text = "停车场"
                it.setOnClickListener {
                    searchServiceNearBy("停车场")
                }
            }
        }

        private fun searchServiceNearBy(key: String) {
            (itemView.context.applicationContext as App).let {
                val latlng = it.myLocation
                if (null == latlng) {
                    ToastUtil.showShortToast(itemView.context, "定位失败，无法搜索")
                } else {
                    AMapUtils.searchSurround(itemView.context, LatLng(latlng.latitude, latlng.longitude), key) {
                        TravelTraceActivity.launch(itemView.context, Intent.FLAG_ACTIVITY_NEW_TASK)
                        // 留出时间给TravelTraceActivity展示
                        handler.postDelayed({
                            // Here it is the search callback's result, which shadows the App from
                            // the outer let.
                            SurroundServiceActivity.sendSearchWords(key, 0, it, true)
                        }, 100)
                    }
                }
            }
        }
    }
}
