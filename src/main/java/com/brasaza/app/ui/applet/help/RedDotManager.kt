/*
 * Tracks red-dot badge flags per page key and decides whether a page should show a dot, counting
 * any flagged descendant page. A fixed tree of page keys is declared once through the
 * PageStructure delegate and the user/vehicle builders. That tree is then flattened into a
 * key-to-node map shared by all instances. Flags come from a server response via bindRedDots or
 * from manual updates, and live in a per-instance map that clear() empties. Each manual update
 * posts a refresh event on the default EventBus so listeners can redraw badges.
 */
package com.brasaza.app.ui.applet.help

import com.telmenex.klicenservice.Response.RedDotsResponse
import com.brasaza.app.App
import de.greenrobot.event.EventBus
import kotlin.reflect.KProperty

@Suppress("MemberVisibilityCanPrivate", "SpellCheckingInspection")
class RedDotManager(val app: App) {

    companion object {
        private const val TAG = "RedDotManager"
        /**
         * Nesting here sets the parent links that isDisplayRedDot follows: a flag on
         * PAGE_COMMUNITY_RECEIVED_LIKE also makes PAGE_INTERACTIVE_MESSAGE, PAGE_MESSAGE,
         * PAGE_HOME_MESSAGE and PAGE_ROOT report a dot.
         */
        private val pageRoot by PageStructure {
            user(PAGE_XIN_YUE_TU) {
                user(PAGE_XYT_ORDER) {
                    user(PAGE_XYT_MY_ORDER)
                }
            }
            user(PAGE_VEHICLE_SHARE)
            user(PAGE_PENDING) {
                user(PAGE_VERIFICATION_ORDERS)
            }
            user(PAGE_FAQ)
            user(PAGE_HOME_MESSAGE){
                user(PAGE_MESSAGE){
                    user(PAGE_INTERACTIVE_MESSAGE){
                        user(PAGE_COMMUNITY_RECEIVED_LIKE)
                        user(PAGE_COMMUNITY_RECEIVED_REPLY)
                        user(PAGE_COMMUNITY_RECEIVED_ANSWER)
                    }
                    user(PAGE_SERVICE_MESSAGE)
                    user(PAGE_SYSTEM_NOTICE_MESSAGE)
                    user(PAGE_IM_MESSAGE)
                }
                user(PAGE_VEHICLE_NOTICE_MESSAGE)
            }
        }
        /**
         * 根结点
         */
        const val PAGE_ROOT = "PAGE_ROOT"
        /**
         * 新月图 todo
         */
        const val PAGE_XIN_YUE_TU = "PAGE_XIN_YUE_TU_TODO"
        /**
         * 新月图 任务待办
         */
        const val PAGE_XYT_ORDER = "PAGE_XYT_ORDER_TODO"
        /**
         * 新月图 我的 新月图订单
         */
        const val PAGE_XYT_MY_ORDER = "PAGE_XYT_MY_ORDER"
        /**
         * 分享与授权
         */
        const val PAGE_VEHICLE_SHARE = "PAGE_VEHICLE_SHARE"
        /**
         * 待办
         */
        const val PAGE_PENDING = "PAGE_PENDING_LOCAL"
        /**
         * 待办 检验订单
         */
        const val PAGE_VERIFICATION_ORDERS = "PAGE_VERIFICATION_ORDERS"
        /**
         * 缴违章
         */
        @Deprecated(message = "这个版本没有")
        const val PAGE_PECCANCY = "PAGE_PECCANCY_假的"
        /**
         * 车主帮助
         */
        const val PAGE_FAQ = "PAGE_FAQ"
        const val PAGE_HOME_MESSAGE = "PAGE_HOME_MESSAGE"
        const val PAGE_MESSAGE = "PAGE_MESSAGE"
        const val PAGE_INTERACTIVE_MESSAGE = "PAGE_INTERACTIVE_MESSAGE"
        const val PAGE_VEHICLE_NOTICE_MESSAGE = "PAGE_VEHICLE_NOTICE_MESSAGE"
        const val PAGE_SERVICE_MESSAGE = "PAGE_SERVICE_MESSAGE"
        const val PAGE_SYSTEM_NOTICE_MESSAGE = "PAGE_SYSTEM_NOTICE_MESSAGE"
        const val PAGE_IM_MESSAGE = "PAGE_IM_MESSAGE"
        const val PAGE_COMMUNITY_RECEIVED_LIKE = "PAGE_COMMUNITY_RECEIVED_LIKE"
        const val PAGE_COMMUNITY_RECEIVED_REPLY = "PAGE_COMMUNITY_RECEIVED_REPLY"
        const val PAGE_COMMUNITY_RECEIVED_ANSWER = "PAGE_COMMUNITY_RECEIVED_ANSWER"

        /**
         * key类型
         */
        private val keyTypeMap by lazy { hashMapOf<String, RedDot.Type>() }

        /**
         * key 与 红点 映射
         */
        private val pageKeyRedDotMap by lazy {
            val pageKeyRedDotMap = HashMap<String, RedDot>()

            // Depth-first walk that registers every node under its key; if two nodes shared a key,
            // the one visited later would replace the earlier entry.
            fun addMap(t: RedDot) {
                pageKeyRedDotMap[t.key] = t
                t.children?.forEach {
                    addMap(it)
                }
            }

            addMap(RedDotManager.pageRoot)
            pageKeyRedDotMap
        }
    }

    /**
     * Flags are stored under the getKey form of a page key, so a vehicle-scoped key keeps one flag
     * per vehicle id; a missing entry is read as hidden.
     */
    private val keyDisplayMap by lazy { hashMapOf<String, Boolean>() }

    /**
     * 同步接口的红点数据
     */
    fun bindRedDots(redDotsResponse: RedDotsResponse) {
        redDotsResponse.result?.forEach { redDot ->
            redDot.detail?.forEach { (key, status) ->
                var vehicleId = redDot.uniqueTogether?.vehicleId?.toInt()
                // A missing status or isDisplay is stored as false rather than skipped, so a later
                // response can hide a dot that was shown.
                keyDisplayMap[getKey(key)] = status?.isDisplay ?: false
            }
        }
    }

    fun updateRedDotStatus(pageKey: String, display: Boolean = false) {
        updateRedDotStatus(pageKey, display, null)
    }

    /**
     * 手动更新小红点状态，隐藏时调用 RedDotHelper.updateRedDot
     * 目前一个key当有一个key是显示的时候，向上也是显示的
     */
    fun updateRedDotStatus(pageKey: String, display: Boolean = false, callback: ((redDotDisplay: Boolean) -> Unit)?) {
        var key = getKey(pageKey)
        // A missing entry differs from false, so hiding an unknown key still writes false and
        // calls RedDotHelper; only a hide that changes the flag is reported there, while showing
        // stays local.
        if (keyDisplayMap.get(key) != display) {
            keyDisplayMap[key] = display
            if (!display) {
                RedDotHelper.updateRedDot(app, pageKey, callback)
            }
        }
        // Posted even when the flag was already equal to display and nothing was written.
        EventBus.getDefault().post("ACTION_REFRESH_MESSAGE_CIRCLE")
    }

    fun updateLocalRedDotStatus(pageKey: String, display: Boolean = false) {
        // Unlike updateRedDotStatus, this writes even an unchanged value and never calls
        // RedDotHelper, so the change stays in this instance.
        var key = getKey(pageKey)
        keyDisplayMap[key] = display
        EventBus.getDefault().post("ACTION_REFRESH_MESSAGE_CIRCLE")
    }

    /**
     * 默认不显示
     * 通过在上层递归判断是否显示小红点
     */
    fun isDisplayRedDot(pageKey: String): Boolean {
        // The tree lookup uses the raw pageKey while the flag lookup uses getKey; a key outside
        // the tree has no children, so only its own flag counts.
        return (keyDisplayMap.get(getKey(pageKey)) ?: false)
                || (pageKeyRedDotMap[pageKey]?.children?.any { isDisplayRedDot(it.key) } ?: false)
    }

    fun clear() {
        // Only the display flags are dropped; the shared tree and key type map stay as they are.
        keyDisplayMap.clear()
    }

    private fun getKey(pageKey: String): String {
        var key = pageKey
        // Example: if keyTypeMap maps "PAGE_FAQ" to USER_VEHICLE and the current vehicle id is 7,
        // the key becomes "PAGE_FAQ-7"; with no vehicle it becomes "PAGE_FAQ-null".
        when (keyTypeMap[pageKey]) {
            RedDot.Type.USER_VEHICLE -> {
                key = "$pageKey-${app.account.vehicle?.id}"
            }
            else -> {

            }
        }
        return key
    }

    /**
     * A node of the page tree; type and children are mutable so the builders can fill a node after
     * it is created.
     */
    class RedDot(
            val key: String,
            val name: String = "",
            var type: Type = Type.USER,
            var children: ArrayList<RedDot>? = null) {
        enum class Type {
            USER, USER_VEHICLE
        }

        /**
         * 添加用户级子红点
         */
        fun user(key: String, addChildren: (RedDot.() -> Unit)? = null) {
            child(key, Type.USER, addChildren)
        }

        /**
         * 添加车辆级子红点
         */
        fun vehicle(key: String, addChildren: (RedDot.() -> Unit)? = null) {
            child(key, Type.USER_VEHICLE, addChildren)
        }

        private fun child(key: String, type: Type, addChildren: (RedDot.() -> Unit)?) {
            if (children == null) {
                children = ArrayList()
            }
            // The block runs with the new node as receiver, so nested user or vehicle calls attach
            // grandchildren before the node is added here.
            children!!.add(RedDot(key, type = type).apply { addChildren?.invoke(this) })
        }

        override fun toString(): String {
            return "{key:$key}"
        }
    }

    /**
     * 构造红点树形结构的委托
     */
    class PageStructure(private val addChildren: (RedDot.() -> Unit)) {
        private var root: RedDot? = null

        /**
         * Builds the tree on the first read and caches it, so every later read of the delegated
         * property returns the same root.
         */
        operator fun getValue(thisRef: Any?, property: KProperty<*>): RedDot {
            if (root == null) {
                root = RedDot(PAGE_ROOT).apply {
                    addChildren(this)
                }
            }
            return root!!
        }
    }
}
