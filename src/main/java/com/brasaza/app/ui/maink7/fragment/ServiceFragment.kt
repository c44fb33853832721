/*
 * Shows two grids of applets, one for services and one for security tools. On init the fragment
 * binds itself to EventBusLifecycle, attaches an adapter to each RecyclerView and fills both with
 * defaults from AppletConfig. On lazy init it fetches the user's function list and replaces both
 * grids with the entries it keeps. A tap navigates to the applet and may clear a "new" marker
 * before redrawing both grids. Vehicle-change events trigger the same fetch again.
 */
package com.brasaza.app.ui.maink7.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telmenex.base.Preferences
import com.telmenex.base.http.OnRequestCompletedListener
import com.telmenex.constant.Util
import com.telmenex.klicenservice.function.FunctionApi
import com.telmenex.klicenservice.function.model.UserFunctionResponse
import com.brasaza.app.R
import com.brasaza.app.ui.applet.model.Applet
import com.brasaza.app.ui.applet.util.AppletConfig
import com.brasaza.app.ui.applet.util.AppletNaviUtils
import com.brasaza.app.ui.applet.util.ModelChangeUtil
import com.brasaza.app.ui.common.LazyFragment
import com.brasaza.app.ui.maink7.adapter.AppletAdapter
import com.brasaza.app.util.EventBusLifecycle
import kotlinx.android.synthetic.main.service_fragment.view.*

import java.util.LinkedList

import kotlin.collections.sortWith

class ServiceFragment : LazyFragment() {

    /**
     * Reused across fetches: cleared and refilled on every non-empty response, then this same
     * instance is passed to the services adapter.
     */
    private val appletLinkedServiceList: LinkedList<Applet> by lazy {
        LinkedList<Applet>()
    }
    private val appletLinkedSecurityList: LinkedList<Applet> by lazy {
        LinkedList<Applet>()
    }

    /**
     * One adapter per grid, created on first access and kept for the fragment's lifetime.
     */
    private val servicesAppletsAdapter: AppletAdapter by lazy {
        AppletAdapter()
    }

    private val securitiesAppletsAdapter: AppletAdapter by lazy {
        AppletAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        return inflater.inflate(R.layout.service_fragment, container, false)
    }

    /**
     * assignView reads views from the inflated layout, so this must run after onCreateView has
     * returned it.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        EventBusLifecycle.bind(this)
        assignView()
        initDefaultData()
    }


    /**
     * The network fetch is deferred to lazy init, so the defaults stay on screen until it
     * completes.
     */
    override fun onLazyInit() {
        serviceApplet()
    }

    fun assignView() {
        // With nested scrolling disabled, an enclosing scrolling container handles the scroll
        // gestures instead of these lists.
        view.rv_services.isNestedScrollingEnabled = false
        view.rv_securities.isNestedScrollingEnabled = false
        view.rv_services.adapter = servicesAppletsAdapter
        view.rv_securities.adapter = securitiesAppletsAdapter

        // Both grids use the same handler: it casts the tapped data item to Applet, navigates
        // first and then updates markers.
        servicesAppletsAdapter.setOnItemClickListener { adapter, view, i ->
            val item = adapter.data[i] as Applet
            naviProcess(item)
            refreshPosition(item)
        }

        securitiesAppletsAdapter.setOnItemClickListener { adapter, view, i ->
            val item = adapter.data[i] as Applet
            naviProcess(item)
            refreshPosition(item)
        }


    }

    private fun initDefaultData() {
        servicesAppletsAdapter.setNewData(
            AppletConfig.getServiceApplets(
                activity
            )
        )
        securitiesAppletsAdapter.setNewData(
            AppletConfig.getSecurityToolsApplets(
                activity
            )
        )
    }

    private fun naviProcess(appletBean: Applet) {
        AppletNaviUtils.navi(activity, appletBean)
    }

    /**
     * Ids 1 and 17 only redraw. Id 2 also clears the lookUseHelp preference and the
     * PAGE_VEHICLE_SHARE red dot. Id 18 clears only the preference. Any other id changes nothing.
     * Both grids are redrawn because the marker may be in either one.
     */
    private fun refreshPosition(appletBean: Applet) {
        //刷新item新font标识
        when (appletBean.id) {
            1, 17 -> {
                servicesAppletsAdapter.notifyDataSetChanged()
                securitiesAppletsAdapter.notifyDataSetChanged()
            }
            2 -> {
                Preferences.lookUseHelp.set(false)
                app.redDotManager.updateRedDotStatus("PAGE_VEHICLE_SHARE", false)
                servicesAppletsAdapter.notifyDataSetChanged()
                securitiesAppletsAdapter.notifyDataSetChanged()
            }
            18 -> {
                Preferences.lookUseHelp.set(false)
                servicesAppletsAdapter.notifyDataSetChanged()
                securitiesAppletsAdapter.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }

    //服务
    private fun serviceApplet() {
        FunctionApi.getUserList(activity,
            object : OnRequestCompletedListener<UserFunctionResponse?> {
                override fun onCompleted(result: UserFunctionResponse?, message: String?) {
                    val serviceList: MutableList<UserFunctionResponse.IconListBean> = ArrayList()
                    val safeList: MutableList<UserFunctionResponse.IconListBean> = ArrayList()
                    // A null or empty response leaves both lists and adapters untouched, so the
                    // defaults or the last fetched data remain.
                    if (result != null && !Util.isNullOrEmpty(result.iconList)) {
                        appletLinkedServiceList.clear()
                        appletLinkedSecurityList.clear()
                        // An entry is kept only if funcType is "service" or "safe" and isShow is
                        // 1. All other entries are dropped.
                        for (i in 0 until result.iconList.size) {
                            if (result.iconList[i].funcType == "service") {
                                if (result.iconList[i].isShow == 1) {
                                    serviceList.add(result.iconList[i])
                                }
                            }
                            if (result.iconList[i].funcType == "safe") {
                                if (result.iconList[i].isShow == 1) {
                                    safeList.add(result.iconList[i])
                                }
                            }
                        }
                        // Sorts ascending by seqCommon by subtracting the values. For example,
                        // values 3 and 1 give a positive result, so the entry with 1 comes first.
                        serviceList.sortWith(Comparator { o1, o2 -> o1.seqCommon - o2.seqCommon })
                        safeList.sortWith(Comparator { o1, o2 -> o1.seqCommon - o2.seqCommon })
                        // The sorted lists and the cleared linked lists are passed to
                        // ModelChangeUtil.modelChange, and the linked lists are then handed to the
                        // adapters.
                        ModelChangeUtil.modelChange(serviceList, appletLinkedServiceList)
                        ModelChangeUtil.modelChange(safeList, appletLinkedSecurityList)
                        servicesAppletsAdapter.setNewData(
                            appletLinkedServiceList
                        )
                        securitiesAppletsAdapter.setNewData(
                            appletLinkedSecurityList
                        )
                    }
                }
            })
    }

    // EventBus 订阅函数
    fun onEventMainThread(action: String) {
        // Both vehicle events refetch the list. Other actions are ignored.
        when (action) {
            "NOTIFY_VEHICLE_SELECT_CHANGED", "ACTION_VEHICLES_GOT" -> {
                serviceApplet()
            }
            else -> {
            }
        }
    }

}
