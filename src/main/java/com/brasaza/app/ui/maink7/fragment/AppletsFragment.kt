/*
 * Lets the user reorder the home-screen service cards by dragging them, then saves that order to
 * the server and to a local cache. When the view is created it binds the cached cards from
 * HomeAppletsHelper, then asks FunctionApi for the user's function list. A non-empty server reply
 * is mapped by appId onto fixed card keys and replaces whatever the cache showed. The
 * isServerDataBound flag stops a cache result that arrives later from overwriting it. On confirm,
 * the on-screen order is turned into UserFunctionRequest entries and sent; on success the cards
 * are cached and an EventBus event is posted. The CARD_XINYUETU card is held in the ViewModel
 * while hidden and put back at its old index when saving.
 */
package com.brasaza.app.ui.maink7.fragment

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.telmenex.base.http.OnRequestCompletedListener
import com.telmenex.base.util.subscribeByNext
import com.telmenex.constant.SystemUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.function.FunctionApi
import com.telmenex.klicenservice.function.model.UserFunctionRequest
import com.telmenex.klicenservice.function.model.UserFunctionResponse
import com.telmenex.klicenservice.rest.model.ServiceCard
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseFragment
import com.brasaza.app.ui.maink7.adapter.HomeAppletsAdapter
import com.brasaza.app.ui.maink7.helper.HomeAppletsHelper
import com.brasaza.app.util.AccountUtil

import de.greenrobot.event.EventBus

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AppletsFragment : BaseFragment() {

    companion object {
        /**
         * The Bundle is empty, so the fragment reads no arguments.
         */
        fun newInstance(): AppletsFragment {
            val bundle = Bundle()
            val fragment = AppletsFragment()
            fragment.arguments = bundle
            return fragment
        }

        val TAG = "AppletsFragment"
    }

    /**
     * Only onItemDragEnd sets this. While it is false, the confirm button just finishes the
     * activity without any network call.
     */
    private var isHomeAppletsChanged = false
    /**
     * Set just before the server result is bound, so a cache emission that arrives afterwards is
     * ignored. A cache emission that arrives first is simply replaced.
     */
    private var isServerDataBound = false
    /**
     * Holds the full server list sorted by seqMy. saveHome uses it to build the update request and
     * gives up when it is empty.
     */
    private val iconList: ArrayList<UserFunctionResponse.IconListBean> by lazy { ArrayList<UserFunctionResponse.IconListBean>() }
    private val myData: ArrayList<UserFunctionResponse.IconListBean> by lazy { ArrayList<UserFunctionResponse.IconListBean>() }
    /**
     * Rebuilt on every save: the iconList entries that match the saved cards, in on-screen order.
     */
    private val myData1: ArrayList<UserFunctionResponse.IconListBean> by lazy { ArrayList<UserFunctionResponse.IconListBean>() }
    /**
     * While dragging, the adapter raises the item 5dp, then drops it back to 0 when released.
     */
    private val homeAppletsAdapter: HomeAppletsAdapter by lazy {
        HomeAppletsAdapter().apply {
            //首页应用设置事件回调
            setOnItemDragListener(object : OnItemDragListener {
                // Setting View.elevation needs API 21, hence the annotation on each drag callback.
                @RequiresApi(21)
                override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    //开始拖拽
                    viewHolder?.itemView?.elevation = SystemUtil.dip2px(activity, 5f).toFloat()
                }

                @RequiresApi(21)
                override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {
                    //拖拽中
                    source?.itemView?.elevation = SystemUtil.dip2px(activity, 5f).toFloat()
                }

                @RequiresApi(21)
                override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    //拖拽结束
                    viewHolder?.itemView?.elevation = SystemUtil.dip2px(activity, 0f).toFloat()
                    // Any finished drag counts as a change, even one that drops the item back
                    // where it started.
                    isHomeAppletsChanged = true
                }
            })
        }
    }
    private lateinit var viewModel: LiveDataViewModel

    /**
     * Keeps the hidden CARD_XINYUETU card and its list position, so saveHomeApplets can re-insert
     * it.
     */
    class LiveDataViewModel : ViewModel() {
        var xinyuetuIndex: Int? = null
        var xinyuetuItem: ServiceCard? = null
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Obtained before inflation, because bindData writes to it as soon as any data arrives.
        viewModel = ViewModelProviders.of(this).get(AppletsFragment.LiveDataViewModel::class.java)
        return inflater?.inflate(R.layout.fragment_maink7_applets, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must be attached before refreshData, whose callbacks call setNewData on it.
        assignViews()
        refreshData()
    }

    private fun assignViews() {
        //确定键
        view!!.findViewById<TextView>(R.id.tv_ensure).onClick {
            saveHomeApplets()
        }
        //取消键
        view!!.findViewById<TextView>(R.id.tv_cancel).onClick {
            activity!!.finish()
        }

        view!!.findViewById<RecyclerView>(R.id.rv_home_applets).run {
            //设置不嵌套滑动
            isNestedScrollingEnabled = false
            //设置布局管理器
            layoutManager = LinearLayoutManager(activity)
            //设置Adapter
            adapter = homeAppletsAdapter
            //设置ItemTouchHelper
            val callback = object : ItemDragAndSwipeCallback(homeAppletsAdapter) {
                // Accepts every proposed move, so an item may be dropped over any other item.
                override fun onMove(recyclerView: RecyclerView?, source: RecyclerView.ViewHolder?, target: RecyclerView.ViewHolder?): Boolean {
                    return true
                }
            }.apply {
                // Dragging is limited to up and down. No swipe flags are set here.
                setDragMoveFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN)
            }
            val itemTouchHelper = ItemTouchHelper(callback)
            //绑定拖拽事件
            itemTouchHelper.attachToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rv_home_applets))
            //开启拖拽
            homeAppletsAdapter.enableDragItem(itemTouchHelper, R.id.applet_item, false)
        }
    }

    private fun refreshData() {
        //读取缓存的HomeApplets并绑定
        HomeAppletsHelper.getHomeApplets(activity!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeByNext {
                    Log.d(TAG, "refreshData subscribeByNext")
                    // Cache data is used only until the server list has been bound.
                    if (!isServerDataBound) {
                        bindData(it)
                    }
                }
        //从服务器获取应用列表并绑定
        serviceApplet()
    }

    private fun serviceApplet() {
        FunctionApi.getUserList(activity, object : OnRequestCompletedListener<UserFunctionResponse> {
            override fun onCompleted(response: UserFunctionResponse?, ruturnCode: String?) {
                // A null or empty reply leaves the cached binding and iconList as they were, so
                // saveHome would later just finish.
                if (response != null && !Util.isNullOrEmpty(response.iconList)) {
                    iconList.clear()
                    myData.clear()

                    iconList.addAll(response.iconList)
                    var i = 0
                    val size = response.iconList.size
                    while (i < size) {
                        // Only entries flagged isShow == 1 become visible cards.
                        if (response.iconList[i].isShow == 1) {
                            myData.add(response.iconList[i])
                        }
                        i++
                    }

                    // Sorts ascending by subtracting seqMy. For example, seqMy 3 against 1 gives
                    // 2, so the entry with 1 comes first.
                    myData.sortWith(Comparator { bean, bean2 -> bean.seqMy - bean2.seqMy })
                    iconList.sortWith(Comparator { bean, bean2 -> bean.seqMy - bean2.seqMy })
                    // One template per known key, all invisible. Each is indexed by the position
                    // that the appId switch below returns.
                    val serviceCards = ArrayList<ServiceCard>()
                    serviceCards.add(ServiceCard("CARD_REPORT", "行车数据", null, false))
                    serviceCards.add(ServiceCard("CARD_XINYUETU", "我的4S-欣悦途", null, false))
                    serviceCards.add(ServiceCard("CARD_VEHICLE_SHARE", "车辆共享", null, false))
                    serviceCards.add(ServiceCard("CARD_VIOLATION", "违章查询", null, false))
                    serviceCards.add(ServiceCard("CARD_SURROUND", "周边服务", null, false))
                    serviceCards.add(ServiceCard("CARD_LUCKY_MILEAGE", "幸运里程", null, false))
                    serviceCards.add(ServiceCard("CARD_TOURISM", "自驾游", null, false))

                    val tempData = ArrayList<ServiceCard>()
                    for (it in myData) {

                        // Maps the server appId to a template index. For example, appId 11 gives
                        // 2, which is CARD_VEHICLE_SHARE. Unknown appIds give null and are
                        // skipped.
                        val position = when (it.appId) {
                            20 -> 0//行车数据
                            1 -> 1//欣悦途
                            11 -> 2//车辆共享
                            3 -> 3//违章查询
                            6 -> 4//周边服务
                            4 -> 5//幸运里程
                            22 -> 6//自驾游
                            else ->{
                                null
                            }
                        }

                        if (position != null){
                            serviceCards[position].visible = true
                            tempData.add(serviceCards[position])
                        }
                    }
                    // Replaces the templates with only the visible cards, in myData's seqMy order.
                    serviceCards.clear()
                    serviceCards.addAll(tempData)

                    isServerDataBound = true
                    bindData(serviceCards)
                }
            }
        })
    }

    private fun bindData(applets: List<ServiceCard>?) {
        // A null list leaves the adapter unchanged.
        val applets = applets ?: return
        // Cleared on each bind so that a later binding without a hidden card does not keep a stale
        // one.
        viewModel.xinyuetuIndex = null
        viewModel.xinyuetuItem = null
        //AppletsApplet类型
        val items = ArrayList<MultiItemEntity>()
        // For an account where isXinyuetu is false, that card is left off screen and its index in
        // applets is recorded. For example, [REPORT, XINYUETU, VIOLATION] stores index 1 and shows
        // two items.
        applets.forEachIndexed { index, it ->
            if (it.key == "CARD_XINYUETU" && !AccountUtil.isXinyuetu(activity)) {
                viewModel.xinyuetuIndex = index
                viewModel.xinyuetuItem = it
            } else {
                items.add(HomeAppletsAdapter.AppletsApplet(it))
            }
        }

        homeAppletsAdapter.setNewData(items)
    }

    private fun saveHomeApplets() {
        if (isHomeAppletsChanged) {
            //将改变后的列表保存
            val data = ArrayList<ServiceCard>()
            // Rebuilds the list in the dragged order. Items that are not AppletsApplet are
            // skipped, and each kept card is marked visible.
            homeAppletsAdapter.data.forEach {
                (it as? HomeAppletsAdapter.AppletsApplet)?.data?.apply {
                    visible = true
                    data.add(this)
                }
            }

            // Puts the hidden card back at its recorded index. For example, index 1 into [REPORT,
            // VIOLATION] gives [REPORT, XINYUETU, VIOLATION].
            if (data.none { it.key == "CARD_XINYUETU" }) {
                val index = viewModel.xinyuetuIndex
                val item = viewModel.xinyuetuItem
                if (index != null && item != null) {
                    data.add(index, item)
                }
            }
            saveHome(data)
        } else {
            activity!!.finish()
        }
    }

    /**
     * The cache write runs on the io scheduler and its result is not used.
     */
    private fun saveCache(data: ArrayList<ServiceCard>) {
        HomeAppletsHelper.saveHomeApplets(activity!!, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeByNext {

                }
    }

    private fun saveHome(data: ArrayList<ServiceCard>) {
        // The server list was never loaded, so there is nothing to build a request from.
        if (Util.isNullOrEmpty(iconList)) {
            activity!!.finish()
            return
        }
        //先添加显示的应用
        myData1.clear()
        // For each card in the saved order, collects the iconList entries whose appId matches its
        // key. myData1 therefore follows the on-screen order.
        for (i in data) {
            for (j in iconList) {
                if (i.key == "CARD_VIOLATION") {//违章查询
                    if (j.appId == 3) {
                        myData1.add(j)
                    }
                } else if (i.key == "CARD_SURROUND") {//周边服务
                    if (j.appId == 6) {
                        myData1.add(j)
                    }
                } else if (i.key == "CARD_TOURISM") {//自驾游
                    if (j.appId == 22) {
                        myData1.add(j)
                    }
                } else if (i.key == "CARD_VEHICLE_SHARE") {//车辆共享
                    if (j.appId == 11) {
                        myData1.add(j)
                    }
                } else if (i.key == "CARD_REPORT") {//行车数据
                    if (j.appId == 20) {
                        myData1.add(j)
                    }
                } else if (i.key == "CARD_LUCKY_MILEAGE") {//幸运里程
                    if (j.appId == 4) {
                        myData1.add(j)
                    }
                } else if (i.key == "CARD_XINYUETU") {//欣悦途
                    if (j.appId == 1) {
                        myData1.add(j)
                    }
                }
            }
        }
        //重新排序appId
        val reLst = ArrayList<UserFunctionRequest>()
        val data1 = ArrayList<UserFunctionRequest>()
        // Shown apps get isMy 1 and seqMy from 1 upward in list order. For example, three shown
        // apps get 1, 2 and 3.
        var i = 0
        val size = myData1.size
        while (i < size) {
            val bean = UserFunctionRequest()
            bean.appId = myData1[i].appId
            bean.isMy = 1
            bean.seqMy = i + 1
            reLst.add(bean)

            data1.add(bean)
            i++
        }

        //再添加未显示的应用
        var k = 0
        val size2 = iconList.size
        // Each iconList entry that is not among the shown appIds is added after them with isMy 0
        // and seqMy 0, in iconList's seqMy order.
        while (k < size2) {
            var isVisible = false
            for (j in data1.indices) {
                if (data1[j].appId == iconList[k].appId) {
                    isVisible = true
                    break
                }
            }
            if (!isVisible) {
                val bean = UserFunctionRequest()
                bean.appId = iconList[k].appId
                bean.isMy = 0
                bean.seqMy = 0
                reLst.add(bean)
            }
            k++
        }
        // The activity finishes after the reply whether or not the update succeeded. Only success
        // writes the cache and posts the event.
        FunctionApi.updateUserListIcon(activity, reLst, object : OnRequestCompletedListener<Boolean> {
            override fun onCompleted(isSuccess: Boolean?, returnCode: String?) {
                if (isSuccess!!) {
                    //保存至缓存
                    saveCache(data)

                    // Listeners subscribed to this string can reload the home cards.
                    EventBus.getDefault().post("EVENT_HOME_APPLETS_CHANGED")
                } else {
                    Toast.makeText(activity, "调整首页应用失败，请待会儿再试~", Toast.LENGTH_SHORT).show()
                }
                activity!!.finish()
            }
        })
    }
}
