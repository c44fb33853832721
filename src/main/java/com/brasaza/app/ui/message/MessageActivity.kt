/*
 * Shows the message centre: a fixed header of four category rows with red dots, followed by a list
 * of recent instant-message conversations. Each resume clears every header dot and then turns back
 * on only those the app's red-dot manager still reports. It also loads the full conversation list
 * when both the app account and the IM account are logged in. Event-bus callbacks update this
 * state while the screen lives: they clear single dots, merge changed conversations or remove
 * deleted ones. onResume and onPause mark the IM service as viewing all conversations or none, so
 * they must stay paired.
 */
package com.brasaza.app.ui.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.model.LoginState
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.models.MessageEvent
import com.brasaza.app.ui.account.helper.ImHelper
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.maink7.helper.XinyuetuHandle
import com.brasaza.app.ui.message.adapters.MessageAdapter
import com.brasaza.app.ui.message.interactive.InteractiveMessageActivity
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.DialogUtil
import com.brasaza.app.util.EventBusLifecycle
import com.brasaza.app.util.removeWhen
import com.brasaza.app.util.ToolbarUtil
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import kotlinx.android.synthetic.main.activity_message2.*

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MessageActivity : BaseActivity() {

    /**
     * Shared by the adapter, which shows its root as the list header, and by the refresh and event
     * methods, which toggle its dots and hint.
     */
    internal val headerViewHolder: HeaderViewHolder by lazy { HeaderViewHolder(this) }

    private val adapter: MessageAdapter by lazy {
        MessageAdapter().apply {
            addHeaderView(headerViewHolder.root)
            setHeaderAndEmpty(true)
            // A tap records an analytics event and opens a one-to-one IM session keyed by the
            // tapped conversation's contactId.
            setOnItemClickListener { adapter, _, position->
                val item = (adapter as MessageAdapter).data[position] as RecentContact
                AnalyzeApi.analyze("message", "im", true)
                NimUIKit.startP2PSession(this@MessageActivity, item.contactId)
            }
            // A long press asks for confirmation before ImHelper deletes the conversation, and
            // returns true so the press is consumed.
            setOnItemLongClickListener { adapter, _, position ->
                val item = (adapter as MessageAdapter).data[position] as RecentContact
                DialogUtil.showDialog(this@MessageActivity, "询问？", "确定删除本条消息 ", R.mipmap.ic_launcher, "确认", { di, id -> Log.d(TAG, "action_delete 删除会话: $item"); ImHelper.deleteRecentContact(this@MessageActivity, item); di?.dismiss() }, "取消", { di, id -> di?.dismiss() })
                true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyzeApi.analyze("message", "im-view", true)
        // Marks the chatting account as all conversations while this list is visible; onPause
        // undoes this.
        NIMClient.getService(MsgService::class.java).setChattingAccount("all", SessionTypeEnum.None)
        // Runs on every resume, so dots and conversations are rebuilt each time the screen returns
        // to the front.
        refreshData()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // onParseIntent reads the activity's intent property, so the new intent must be stored
        // first or the old one would be parsed again.
        setIntent(intent)
        onParseIntent()
    }

    override fun onPause() {
        super.onPause()
        NIMClient.getService(MsgService::class.java).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None)
    }

    /**
     * Wraps one header row: icon, title, detail text and red dot.
     */
    class ItemViewHolder(private val view: View) {
        private val itemInMessageImg: ImageView = view.findViewById(R.id.item_in_message_img)
        private val itemInMessageTitle: TextView = view.findViewById(R.id.item_in_message_title)
        private val itemInMessageRedPoint: View = view.findViewById(R.id.item_in_message_redPoint)
        private val itemInMessageDetail: TextView = view.findViewById(R.id.item_in_message_detail)

        /**
         * Placeholder click handler; bindData replaces it with the row's real listener.
         */
        init {
            view.setOnClickListener {
                ToastUtil.showShortToast(view.context, "评论回复")
            }
        }

        /**
         * visible is a View visibility constant applied to the red dot, not a boolean.
         */
        fun bindData(title: String, imgResource: Int, detail: String, visible: Int, clickListener: View.OnClickListener) {
            view.setOnClickListener(clickListener)
            itemInMessageImg.setImageResource(imgResource)
            itemInMessageTitle.text = title
            itemInMessageRedPoint.visibility = visible
            itemInMessageDetail.text = detail
        }

        fun setRedDotVisible(visible: Int) {
            itemInMessageRedPoint.visibility = visible
        }
    }

    /**
     * Builds the header once, lazily, and exposes dot toggles per row or for all rows together.
     */
    class HeaderViewHolder(val context: Context) {

        /**
         * Inflated without a parent, because the adapter attaches it as a header view.
         */
        val root: View by lazy { LayoutInflater.from(context).inflate(R.layout.partial_message_header, null)!! }

        /**
         * Each row is bound on first access, which happens when refreshData first calls
         * setRedDotVisible, with its title, icon, detail text and a click that records analytics
         * and opens that category's screen.
         */
        private val commentBack: ItemViewHolder by lazy { ItemViewHolder(root.findViewById(R.id.message_commentary_on)).apply { bindData("互动消息", R.drawable.icon_comentary_on6, "问答或话题中收到的新消息提示都在这里", 8, View.OnClickListener { AnalyzeApi.analyze("message", "interaction", true); InteractiveMessageActivity.launch(context) }) } }
        private val vehicleNotice: ItemViewHolder by lazy { ItemViewHolder(root.findViewById(R.id.message_vehicle_remind)).apply { bindData("车辆提醒", R.drawable.icon_message_notify6,"车辆报警提醒", 8, View.OnClickListener { AnalyzeApi.analyze("message", "carnotification", true); VehicleremindActivity.launch(context) }) } }
        private val serviceMessage: ItemViewHolder by lazy { ItemViewHolder(root.findViewById(R.id.message_service_message)).apply { bindData("服务消息", R.drawable.icon_service_message6, "预约服务提醒", 8, View.OnClickListener { AnalyzeApi.analyze("message", "serve", true);ServiceMessageActivity.launch(context) }) } }
        private val systemMessage: ItemViewHolder by lazy { ItemViewHolder(root.findViewById(R.id.message_telmenex_notify)).apply { bindData("系统消息", R.drawable.icon_kailicen_notify6, "获取徽章、等级提升、星途公告等消息", 8,  View.OnClickListener { AnalyzeApi.analyze("message", "system", true); TelmenexNoticeActivity.launch(context) }) } }


        /**
         * Applies one visibility to all four rows; refreshData calls it with false so that
         * refreshMessage only has to turn dots on.
         */
        fun setRedDotVisible(visible: Boolean) {
            val v = if (visible) View.VISIBLE else View.GONE
            commentBack.setRedDotVisible(v)
            vehicleNotice.setRedDotVisible(v)
            serviceMessage.setRedDotVisible(v)
            systemMessage.setRedDotVisible(v)
        }


        fun setCommentReplyRedDotVisible(visible: Boolean) {
            commentBack.setRedDotVisible(if (visible) View.VISIBLE else View.GONE)
        }

        fun setVehicleNoticeRedDotVisible(visible: Boolean) {
            vehicleNotice.setRedDotVisible(if (visible) View.VISIBLE else View.GONE)
        }

        fun setServiceRedDotVisible(visible: Boolean) {
            serviceMessage.setRedDotVisible(if (visible) View.VISIBLE else View.GONE)
        }

        fun setSystemNoticeRedDotVisible(visible: Boolean) {
            systemMessage.setRedDotVisible(if (visible) View.VISIBLE else View.GONE)
        }

        /**
         * The contact hint is shown only when the conversation list is non-empty.
         */
        fun setHasContacts(hasContacts: Boolean) {
            root.findViewById<TextView>(R.id.tv_4s_contact_hint).visibility = if (hasContacts) View.VISIBLE else View.GONE
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before assignView and initData touch recycler_view through
        // synthetic view access.
        setContentView(R.layout.activity_message2)
        EventBusLifecycle.bind(this)
        onParseIntent()
        assignView()
        initData()
    }

    private fun assignView(){
        ToolbarUtil.initToolbar(this, "消息中心")
        recycler_view.addItemDecoration(DividerItemDecoration(recycler_view.context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(recycler_view.context, R.drawable.divider_horizontal))
        })
    }

    private fun initData(){
        recycler_view.adapter = adapter
    }

    /**
     * Order matters: dots are cleared first, then re-enabled by refreshMessage. The IM list is
     * reloaded independently of the dots.
     */
    private fun refreshData() {
        headerViewHolder.setRedDotVisible(false)
        refreshMessage()
        refreshImData()
    }

    /**
     * 解析 intent
     */
    private fun onParseIntent() {
        // The early return leaves nothing to skip; a null intent simply does nothing.
        val intent = intent
        if (intent != null) {
            ImHelper.parseIntentProcess(this, intent)
            return
        }
    }

    /**
     * Turns dots on only, never off. When the REFRESH_MESSAGE event calls it alone, dots that are
     * already showing stay visible even if their page no longer reports one.
     */
    private fun refreshMessage() {
        if (app.loginState == LoginState.Logged) {
            if (app.redDotManager.isDisplayRedDot("PAGE_INTERACTIVE_MESSAGE")) {
                headerViewHolder.setCommentReplyRedDotVisible(true)
            }
            if (app.redDotManager.isDisplayRedDot("PAGE_VEHICLE_NOTICE_MESSAGE")) {
                headerViewHolder.setVehicleNoticeRedDotVisible(true)
            }
            if (app.redDotManager.isDisplayRedDot("PAGE_SERVICE_MESSAGE")) {
                headerViewHolder.setServiceRedDotVisible(true)
            }
            if (app.redDotManager.isDisplayRedDot("PAGE_SYSTEM_NOTICE_MESSAGE")) {
                headerViewHolder.setSystemNoticeRedDotVisible(true)
            }
        }
    }

    private fun refreshImData() {
        // Both the app login and the IM login are required; otherwise the current list is left
        // unchanged and only a log line is written.
        if (AccountUtil.logged(this) && AccountUtil.imLogged(this)) {
            ImHelper.queryRecentContacts(this).subscribeBy(onNext = { list ->
                Log.d(TAG, "refreshImData: 获取最近会话列表")
                headerViewHolder.setHasContacts(list.isNotEmpty())
                adapter.setNewData(list)
            }, onError = { e ->
                Log.e(TAG, "refreshImData: 获取最近会话列表 失败", e)
            })
        } else {
            Log.d(XinyuetuHandle.TAG, "refreshUnreadCount: 还未登录 klc 或者 im")
        }
    }


    /**
     * Merges changed conversations into the shown list: changed entries go first in the order
     * given, followed by the old entries whose contactId did not change. Example: old [A, B, C]
     * and changed [B', D] give [B', D, A, C].
     */
    private fun refreshImDataChanged(recentContacts: List<RecentContact>) {
        if (AccountUtil.logged(this) && AccountUtil.imLogged(this)) {
            Observable.just(recentContacts)
                    .subscribeOn(Schedulers.io())
                    .compose(ImHelper.safeFilter(this))
                    .map { list ->
                        val oldList = adapter.data.toMutableList()
                        // Removing by contactId keeps a changed conversation from appearing twice.
                        recentContacts.forEach { item ->
                            oldList.removeWhen { item.contactId == it.contactId }
                        }
                        recentContacts.toMutableList().apply {
                            addAll(oldList)
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = {
                        headerViewHolder.setHasContacts(it.isNotEmpty())
                        adapter.setNewData(it)
                    }, onError = {
                        Log.e(TAG, "refreshImDataChanged: 刷新IM变更的数据 最近会话 失败", it)
                    })
        } else {
            Log.d(XinyuetuHandle.TAG, "refreshUnreadCount: 还未登录 klc 或者 im")
        }
    }

    private fun refreshImDataDeleted(recentContact: RecentContact) {
        // indexOfFirst returns -1 when the contact is not shown, and in that case nothing is
        // removed.
        val found = adapter.data.indexOfFirst { it.contactId == recentContact.contactId }
        if (found >= 0){
            adapter.remove(found)
        }
    }

    /**
     * Clears the red dot of the category named by the intent action. Actions that match none of
     * the four constants are ignored.
     */
    fun onEventMainThread(intent: Intent) {
        Log.i(TAG, "onEventMainThread: ")
        assert(intent.action != null)
        when (intent.action) {
            SERVICE_MESSAGE -> headerViewHolder.setServiceRedDotVisible(false)
            KAILICEN_NOTICE -> headerViewHolder.setSystemNoticeRedDotVisible(false)
            REPLY_COMMENT -> headerViewHolder.setCommentReplyRedDotVisible(false)
            VEHICLE_REMIND -> headerViewHolder.setVehicleNoticeRedDotVisible(false)
        }
    }

    /**
     * REFRESH_MESSAGE re-reads the dots without clearing them; ACTION_IM_LOGGED reloads the
     * conversation list once IM login completes.
     */
    fun onEventMainThread(message: String) {
        when (message) {
            "REFRESH_MESSAGE" -> refreshMessage()
            "ACTION_IM_LOGGED" -> refreshImData()
        }
    }

    fun onEventMainThread(event: MessageEvent) {
        when (event.event) {
            "EVENT_RECENT_CONTACT_CHANGED" -> {
                // The safe cast makes missing or wrongly typed data end the handler without
                // changing the list.
                val list = event.data
                        ?.let { it as? List<RecentContact> }
                        ?: return
                refreshImDataChanged(list)
            }

            "EVENT_RECENT_CONTACT_DELETED" -> {
                // Same guard for a deletion: null data or data that is not a RecentContact is
                // ignored.
                val item = event.data
                        ?.let { it as? RecentContact }
                        ?: return
                refreshImDataDeleted(item)
            }
        }
    }

    companion object {
        private val TAG = "MessageActivity"
        /**
         * These four strings are the intent actions that onEventMainThread(Intent) matches to
         * clear a dot.
         */
        const val SERVICE_MESSAGE = "SERVICE_MESSAGE"
        const val KAILICEN_NOTICE = "KAILICEN_NOTICE"
        const val REPLY_COMMENT = "REPLY_COMMENT"
        const val VEHICLE_REMIND = "VEHICLE_REMIND"

        /**
         * Starts the activity with a plain intent, so onParseIntent receives no extras from this
         * path.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, MessageActivity::class.java))
        }
    }
}
