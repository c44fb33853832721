/*
 * Supplies one row type for a HandleAdapter-driven list: a horizontally scrolling strip of AdInfo
 * banners. refreshData replaces the contents of the handle's Model list and asks for the row to be
 * redrawn, and bind then passes that list to a HotActivityAdapter inside the row's nested
 * RecyclerView. Tapping a banner reports a hit to the ad service, logs analytics events, and
 * routes on jump_to: to a web page, to a fixed screen, or to a topic that is fetched by id before
 * its detail screen opens. Network calls subscribe on the io scheduler and deliver on the main
 * thread.
 */
package com.brasaza.app.ui.maink7.helper

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telmenex.base.Preferences
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.addTicket
import com.telmenex.constant.addTimestamp
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.model.Topic
import com.telmenex.klicenservice.rest.RetrofitApplication
import com.telmenex.klicenservice.rest.Unwrap
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException
import com.telmenex.klicenservice.rest.model.AdInfo
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.ui.lottery.LotteryActivity
import com.brasaza.app.ui.maink7.adapter.HotActivityAdapter
import com.brasaza.app.ui.maink7.common.HandleAdapter
import com.brasaza.app.ui.my4S.XinyuetuAdActivity
import com.brasaza.app.ui.topick7.detail.TopicDetailK7Activity
import com.brasaza.app.ui.web.TBSWebViewActivity
import com.brasaza.app.util.NaviUtil
import org.solovyev.android.views.llm.LinearLayoutManager
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HotActivityHandle : HandleAdapter.Handle<HotActivityHandle.ViewHolder>() {
    /**
     * The parent may be null; inflating with attachToRoot false leaves attaching the view to the
     * RecyclerView.
     */
    override val viewHolderCreator: (parent: ViewGroup?) -> ViewHolder = {
        val viewGroup = it
        ViewHolder(LayoutInflater.from(viewGroup?.context)
                           .inflate(R.layout.item_hot_activity, viewGroup, false))
    }

    override val type: Int = 9

    /**
     * bannerData starts as an empty mutable list; if it were set to null, refreshData's safe calls
     * would skip both steps and the row would still be redrawn.
     */
    class Model(var bannerData: MutableList<AdInfo>? = mutableListOf()) : HandleAdapter.IModel

    /**
     * Lazy, so a single Model serves the handle for its whole lifetime and is the one refreshData
     * edits.
     */
    override val model: Model by lazy {
        Model()
    }

    /**
     * Clears and refills the existing list in place rather than assigning a new one; an empty data
     * list leaves the strip empty.
     */
    fun refreshData(data: List<AdInfo>) {
        model.bannerData?.clear()
        model.bannerData?.addAll(data)
        // Triggers a rebind, where bind hands bannerData to the inner adapter.
        notifyItemChanged()
    }

    class ViewHolder(itemView: View) : HandleAdapter.ViewHolder(itemView) {

        /**
         * Built once per holder, the first time init reads it.
         */
        private val hotActivityAdapter by lazy {
            HotActivityAdapter().apply {
                // position indexes adapter.data, the list handed over in bind; the hit report
                // subscribes with empty handlers, so its result and any error never hold up
                // navigation.
                setOnItemClickListener { adapter, _, position ->
                    val adInfo = adapter.data[position] as AdInfo
                    (itemView.context.applicationContext as App).client.adService.adHitStatistics(adInfo.id)
                            .subscribeOn(Schedulers.io())
                            .unwrap()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({}, {})

                    // The generic banner event is logged on every tap; type 2 adds two id-specific
                    // events, every other type adds one.
                    AnalyzeApi.analyze("index", "banner", true)
                    if (adInfo.type == 2) {
                        AnalyzeApi.analyze("index", "banner_xyt-${adInfo.id}", true)
                        AnalyzeApi.analyze("index", "bannerActivitydetailXyt", true,"" + adInfo.id)
                    } else {
                        AnalyzeApi.analyze("index", "banner-${adInfo.id}", true)
                    }
                    // With no jump_to, a non-empty url opens as is, without the ticket and
                    // timestamp that navi2Web appends; a null or empty url does nothing.
                    if (adInfo.jump_to.isNullOrBlank()) {
                        if (adInfo.url?.isNotEmpty()==true){
                            TBSWebViewActivity.launchWithSharable(
                                    itemView.context,
                                    adInfo.url,
                                    adInfo.title)
                        }

                    } else {
                        // "UrlChaining" and "CustomUrlChaining" both go to navi2Web and
                        // "NoneJumpTo" does nothing; any other value logs the generic banner event
                        // a second time and then opens navi2Web.
                        when (adInfo.jump_to) {
                            "kMoveToActivePosition" -> LotteryActivity.launch(itemView.context)
                            "kMoveToCarCleaning" -> NaviUtil.navi2WashCar(itemView.context)
                            "UrlChaining" -> {
                                navi2Web(itemView.context, adInfo)
                            }

                            "CustomUrlChaining" -> {
                                navi2Web(itemView.context, adInfo)
                            }

                            "JumpToTravel" -> {
                                NaviUtil.naviToCarTourism(itemView.context)
                            }

                            "JumpToInsurance" -> {
                                NaviUtil.naviToCarWash(itemView.context)
                            }

                            "JumpToRefuel" -> {
                                NaviUtil.naviToCarOil(itemView.context)
                            }

                            "JumpToTopic" -> {
                                // child_jump_to is passed on as the topic id.
                                singleTopic(itemView.context, adInfo.child_jump_to)
                            }

                            "NoneJumpTo" -> {
                            }

                            else -> {
                                AnalyzeApi.analyze("index", "banner", true)
                                navi2Web(itemView.context, adInfo)
                            }
                        }
                    }
                }
            }
        }

        init {
            // Makes the nested list scroll horizontally and attaches the adapter, which creates it
            // through the lazy delegate.
            with(itemView.findViewById<RecyclerView>(R.id.recycle_view)) {
                layoutManager = LinearLayoutManager(context).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                adapter = hotActivityAdapter
            }
        }

        internal fun singleTopic(context: Context?, topicId: Int) {
            // context must be non-null and its application must be a RetrofitApplication, or this
            // cast throws.
            val client = (context?.applicationContext as RetrofitApplication).client
            client.topicService
                    .single_topic(topicId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(Unwrap.unwrap())
                    .subscribe(object : Subscriber<Topic>() {
                        override fun onError(e: Throwable) {
                            // Only a BaseResponseFailException shows a toast, using its message or
                            // an empty string; every other error is dropped silently.
                            if (e is BaseResponseFailException) {
                                val msg = e.baseResponse.msg ?: ""
                                ToastUtil.showShortToast(context, msg)
                            }
                        }

                        override fun onNext(response: Topic) {
                            // Opens the detail screen with the fetched topic's id as a string,
                            // adding the NEW_TASK and CLEAR_TOP flags.
                            TopicDetailK7Activity.launch(context, response.id.toString(), Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        }

                        override fun onCompleted() {

                        }
                    })
        }

        /**
         * Appends the stored ticket and a timestamp to the url; if the result is null, the elvis
         * returns before anything launches. Type 2 opens XinyuetuAdActivity with a source tag and
         * the ad id; any other type opens the sharable web view, and a null title becomes an empty
         * string.
         */
        internal fun navi2Web(context: Context, adInfo: AdInfo) {
            if (adInfo.type == 2) {
                XinyuetuAdActivity.launch(context, adInfo.url.addTicket(Preferences.ticket.get()).addTimestamp()
                        ?: return, adInfo.title ?: "", "FROM_PAGE_HOT_ACTIVITY", adInfo.id)
            } else {
                TBSWebViewActivity.launchWithSharable(context, adInfo.url.addTicket(Preferences.ticket.get()).addTimestamp()
                        ?: return, adInfo.title ?: "")
            }
        }

        /**
         * super.bind runs first; data must be this handle's Model, or the cast throws
         * ClassCastException.
         */
        override fun bind(data: HandleAdapter.IModel, payloads: MutableList<Any>?) {
            super.bind(data, payloads)
            (data as Model).let {
                hotActivityAdapter.setNewData(it.bannerData)
            }
        }
    }
}
