/*
 * Drives the tourism card on the main list: refreshData fetches the tourism home response off the
 * main thread, stores it in the shared Model and asks for a rebind, and ViewHolder.bind turns that
 * Model into either an empty-state panel or a rotating banner of trips and dynamics. The Model is
 * the only state the handler and its holder share. Its isLoad flag is set by each fetch result and
 * cleared after one bind, so views are rebuilt once per fetch. The holder wires its click
 * listeners once at creation, and they log analytics events before opening the tourism screen or a
 * web page.
 */
package com.brasaza.app.ui.maink7.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dravonex.rxcache.rcCache
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.DateUtil
import com.telmenex.klicenservice.Response.TourismHomeResponse
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.rest.RetrofitApplication
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.ui.maink7.bean.TourismAdapterBean
import com.brasaza.app.ui.maink7.common.HandleAdapter
import com.brasaza.app.ui.maink7.loader.TourismLoader
import com.brasaza.app.ui.tourism.TourismActivity
import com.brasaza.app.ui.web.TBSWebViewActivity
import com.brasaza.app.util.app
import com.yj.xxxbanner.Transformer
import kotlinx.android.synthetic.main.item_service_tourism.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TourismHandler(val context: Context) : HandleAdapter.Handle<TourismHandler.ViewHolder>() {

    companion object {
        private val TAG = TourismHandler::class.java.simpleName ?: ""
    }

    /**
     * The cast requires the application context to be a RetrofitApplication; refreshData reads its
     * client and accountUser from here.
     */
    val app by lazy { context.applicationContext as RetrofitApplication }

    override val type: Int
        get() = 7

    /**
     * Created once on first access; refreshData casts it to Model and changes its fields in place
     * rather than replacing it.
     */
    override val model: HandleAdapter.IModel by lazy { Model() }

    /** User info attached to the analytics events of this card. */
    val umengMap by lazy {
        // Being lazy, every value, click_time included, is read once on first access and then
        // reused for each later click. A null accountUser or user_id turns into the string "null"
        // through toString.
        mapOf(
                "user_id" to (app.accountUser?.user_id).toString(),
                "user_phone" to app.accountUser?.phone,
                "user_name" to app.accountUser?.name,
                "click_time" to DateUtil.date2cn(System.currentTimeMillis())
        )
    }


    /**
     * Each call inflates a fresh row without attaching it to the parent, but every holder gets the
     * same umengMap instance.
     */
    override val viewHolderCreator: (ViewGroup?) -> ViewHolder
        get() = {
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_service_tourism, it, false), umengMap)
        }

    /**
     * datas holds the last response, isShowDefault selects the empty panel, and isLoad marks that
     * bind still has to apply a fetch result.
     */
    data class Model(
            var datas: TourismHomeResponse? = null,
            var isShowDefault: Boolean = false,
            var isLoad: Boolean = true) : HandleAdapter.IModel

    class ViewHolder(itemView: View, umeng: Map<String, String?>) : HandleAdapter.ViewHolder(itemView) {
        init {
            // Which page opens depends on the text bind last put into tv_description: the
            // trip-count message opens the booking list in a web view, and anything else, such as
            // the slogan, opens TourismActivity.
            itemView.liner_look_more.onClick {
                val origin = itemView.tv_description.text
                if (origin.contains("个行程即将开始")) {
                    TBSWebViewActivity.start(itemView.context, "http://c.travel.example/web_items/selfDriving/dist/index.html#/predetermine-list", "自驾游")
                    AnalyzeApi.analyze("index", "self-driving-begin", umeng)
                } else {
                    TourismActivity.launch(itemView.context)
                    AnalyzeApi.analyze("index", "self-driving-slogan", umeng)
                }
            }

            itemView.liner_look_more_other.onClick {
                AnalyzeApi.analyze("index", "self-driving-trip", umeng)
                TourismActivity.launch(itemView.context)
            }

            itemView.liner_empty.onClick {
                AnalyzeApi.analyze("index", "self-driving-empty", true)
                TourismActivity.launch(itemView.context)
            }
        }

        override fun bind(data: HandleAdapter.IModel, payloads: MutableList<Any>?) {
            super.bind(data, payloads)
            data as Model
            // After a bind has applied the data, this flag stays false until refreshData sets it
            // again, so later rebinds leave the banner and texts as they are.
            if (data.isLoad) {
                // Both branches set the same description. They differ only in which container is
                // visible and which title view gets the title, with a fixed fallback when title is
                // null.
                if (data.isShowDefault) {
                    itemView.liner_data.visibility = View.GONE
                    itemView.liner_empty.visibility = View.VISIBLE
                    // A null response or tripCount counts as 0. For example, tripCount 3 shows the
                    // trip-count message with 3, while 0 or null shows the slogan, which may
                    // itself be null.
                    if ((data.datas?.tripCount ?: 0) > 0) {
                        itemView.tv_description.text = "您有${data.datas?.tripCount ?: 0}个行程即将开始"
                    } else {
                        itemView.tv_description.text = data.datas?.slogan
                    }
                    itemView.tv_empty_load_next.text = data.datas?.title ?: "开启畅游之旅"
                } else {
                    itemView.liner_data.visibility = View.VISIBLE
                    itemView.liner_empty.visibility = View.GONE
                    if ((data.datas?.tripCount ?: 0) > 0) {
                        itemView.tv_description.text = "您有${data.datas?.tripCount ?: 0}个行程即将开始"
                    } else {
                        itemView.tv_description.text = data.datas?.slogan
                    }
                    itemView.tv_load_next.text = data.datas?.title ?: "开启畅游之旅"
                    // The same list backs both the banner images and the click handler, so the
                    // position passed to the listener indexes into it.
                    val list = changeModel(data.datas)
                    itemView.liner_data.banner
                            .setImages(list)
                            .setBannerAnimation(Transformer.Alpha)
                            .setBannerStyle(0)
                            .setDelayTime(6000)
                            .setImageLoader(TourismLoader())
                            .setOnBannerListener {
                                // If building the map throws, the event is still sent with id "0"
                                // in place of the clicked entry's id.
                                val map = try {
                                    mapOf(
                                            "user_id" to (itemView.app.accountUser?.user_id).toString(),
                                            "user_phone" to itemView.app.accountUser?.phone,
                                            "user_name" to itemView.app.accountUser?.name,
                                            "id" to list[it].id.toString(),
                                            "click_time" to DateUtil.date2cn(System.currentTimeMillis())
                                    )
                                } catch (e: Exception) {
                                    mapOf(
                                            "user_id" to (itemView.app.accountUser?.user_id).toString(),
                                            "user_phone" to itemView.app.accountUser?.phone,
                                            "user_name" to itemView.app.accountUser?.name,
                                            "id" to 0.toString(),
                                            "click_time" to DateUtil.date2cn(System.currentTimeMillis())
                                    )
                                }
                                AnalyzeApi.analyze("index", "self-driving-route-${list[it].id}", true)
                                AnalyzeApi.analyze("selfdriving", "selfdrivingselfdriving", map)
                                itemView.app.recentAppletsHelper?.addRecentApplet(24)
                                TBSWebViewActivity.launchWithSharable(this@ViewHolder.itemView?.context, list[it].skipUrl, "行程详情")
                            }
                            .start()
                }
                // Cleared on both branches so the next bind without a new fetch does nothing.
                data.isLoad = false
            }
        }

        /**
         * Flattens the response into banner beans, with trips first and dynamics after them. A
         * null response or null lists give an empty list.
         */
        private fun changeModel(data: TourismHomeResponse?): MutableList<TourismAdapterBean> {
            return mutableListOf<TourismAdapterBean>().apply {
                data?.let { data ->
                    data.trips?.forEach {
                        // Trips use kind 2 and carry their times, length and status, but no user
                        // name or photo.
                        val bean = TourismAdapterBean(
                                2,
                                it?.id,
                                it?.status,
                                it?.title,
                                it?.startTime,
                                it?.endTime,
                                it?.lengthTime,
                                it?.startPlace,
                                it?.imageUrl,
                                it?.summary,
                                null,
                                null,
                                it?.skipUrl
                        )
                        add(bean)
                    }
                    data.dynamics?.forEach {
                        // An empty image list throws on get(0) and yields "", while a null list
                        // yields null. Only the first image of a dynamic is shown.
                        val imageUrl = try {
                            it?.imageUrl?.get(0)
                        } catch (e: Exception) {
                            ""
                        }
                        // Dynamics use kind 1 with status -1 and no times, and they fill the user
                        // name and photo slots instead.
                        val bean = TourismAdapterBean(
                                1,
                                it?.id,
                                -1,
                                it?.title,
                                null,
                                null,
                                null,
                                it?.place,
                                imageUrl,
                                it?.description,
                                it?.userName,
                                it?.userPhoto,
                                it?.skipUrl
                        )
                        add(bean)
                    }
                    // keep the first entry in place and shuffle the rest
                    if ((data.trips ?: emptyList()).size > 1) {
                        // subList is a view of this list, so shuffling it reorders the list
                        // itself. Its contents are copied into tmpList2 before clear(), since
                        // clearing would empty the view too.
                        var tmpList = subList(1, size)
                        tmpList.shuffle()
                        val tmpList2 = mutableListOf<TourismAdapterBean>()
                        tmpList2.add(get(0))
                        tmpList2.addAll(tmpList)
                        clear()
                        addAll(tmpList2)
                    }
                }
            }
        }
    }

    /**
     * The request is cached under a fixed key together with the user id, which is 0 when
     * accountUser or its user_id is null. Results are delivered on the main thread, where the
     * Model is changed and a rebind is requested.
     */
    fun refreshData() {
        app.client.tourismService.tourismHomeDynamic()
                .unwrap()
                .rcCache("tourism_telmenex", TourismHomeResponse::class.java, app.accountUser?.user_id ?: 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        {},
                        {
                            (model as Model).isLoad = true
                            // A null result, or one whose trips and dynamics are both missing or
                            // empty, shows the empty panel. A non-null result is still stored so
                            // its texts can be shown.
                            if (it != null) {
                                (model as Model).isShowDefault = (it.trips ?: emptyList()).isEmpty() && (it.dynamics ?: emptyList()).isEmpty()
                                (model as Model).datas = it
                                notifyItemChanged()
                            } else {
                                (model as Model).isShowDefault = true
                                notifyItemChanged()
                            }
                        },
                        {
                            (model as Model).isLoad = true
                            // In this path the empty panel is shown only if no response was stored
                            // before, so an earlier result stays on screen. Even so, isLoad is
                            // already true for the next bind.
                            if ((model as Model).datas == null) {
                                (model as Model).isShowDefault = true
                                notifyItemChanged()
                            }
                        },
                        {}
                )

    }
}
