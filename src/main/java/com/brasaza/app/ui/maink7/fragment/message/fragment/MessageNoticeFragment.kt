/*
 * Shows a RecyclerView whose header is MessageActivity's entry block, followed by the recent IM
 * conversations. Each resume, and each matching bus event, refreshes the header's red dots and
 * reloads the conversation list. Tapping a conversation opens its chat, and a long press asks
 * before deleting it.
 */
package com.brasaza.app.ui.maink7.fragment.message.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.model.LoginState
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.models.MessageEvent
import com.brasaza.app.ui.account.helper.ImHelper
import com.brasaza.app.ui.common.LazyFragment
import com.brasaza.app.ui.maink7.fragment.message.fragment.adapter.MessageAdapter
import com.brasaza.app.ui.message.MessageActivity
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.DialogUtil
import com.brasaza.app.util.EventBusLifecycle
import com.netease.nim.uikit.api.NimUIKit

/**
 * Second page of the message tab: the interactive, service and system message entries (the header
 * of MessageActivity; vehicle notices are the first page) above the IM conversation list.
 */
class MessageNoticeFragment : LazyFragment() {

    /**
     * Built from the host activity the first time it is used, so it must not be touched before the
     * fragment is attached.
     */
    private val headerViewHolder by lazy { MessageActivity.HeaderViewHolder(activity) }

    private val adapter by lazy {
        MessageAdapter().apply {
            addHeaderView(headerViewHolder.root)
            // Keeps the header entries on screen even when there are no conversations.
            setHeaderAndEmpty(true)
            setOnItemClickListener { _, _, position ->
                AnalyzeApi.analyze("message", "im", true)
                NimUIKit.startP2PSession(activity, data[position].contactId)
            }
            setOnItemLongClickListener { _, _, position ->
                val item = data[position]
                // The row goes away when ImHelper posts EVENT_RECENT_CONTACT_DELETED.
                DialogUtil.showDialog(activity, "询问？", "确定删除本条消息 ", R.mipmap.ic_launcher, "确认", { di, _ -> ImHelper.deleteRecentContact(activity, item); di?.dismiss() }, "取消", { di, _ -> di?.dismiss() })
                // Returning true consumes the long press, so the ordinary click listener does not
                // also open the chat.
                true
            }
        }
    }

    /**
     * The root is a bare RecyclerView, and onInit depends on this when it casts requireView() to
     * set the adapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Registers the fragment for posted events, which is how both onEventMainThread overloads
        // get called.
        EventBusLifecycle.bind(this)
        // Only the vehicle-reminder entry of the shared header is removed here.
        headerViewHolder.root.findViewById<View>(R.id.message_vehicle_remind).visibility = View.GONE
        (requireView() as RecyclerView).adapter = adapter
    }

    override fun onLazyInit() {
    }

    override fun onResume() {
        super.onResume()
        // Everything is reloaded on each resume, so counts read after returning from a chat are
        // current.
        refreshData()
    }

    private fun refreshData() {
        // The header's own dot is cleared first. The three entry dots are set only while logged
        // in, so when logged out they keep whatever they last showed.
        headerViewHolder.setRedDotVisible(false)
        refreshMessage()
        refreshImData()
    }

    private fun refreshMessage() {
        if (app.loginState == LoginState.Logged) {
            headerViewHolder.setCommentReplyRedDotVisible(app.redDotManager.isDisplayRedDot("PAGE_INTERACTIVE_MESSAGE"))
            headerViewHolder.setServiceRedDotVisible(app.redDotManager.isDisplayRedDot("PAGE_SERVICE_MESSAGE"))
            headerViewHolder.setSystemNoticeRedDotVisible(app.redDotManager.isDisplayRedDot("PAGE_SYSTEM_NOTICE_MESSAGE"))
        }
    }

    private fun refreshImData() {
        // Both the account login and the IM login are needed; otherwise the list keeps its current
        // rows.
        if (AccountUtil.logged(activity) && AccountUtil.imLogged(activity)) {
            // A result replaces the whole list and flags the header when it is non-empty; a
            // failure is only logged, and the old rows stay.
            ImHelper.queryRecentContacts(activity).subscribeBy(onNext = { list ->
                headerViewHolder.setHasContacts(list.isNotEmpty())
                adapter.setNewData(list)
            }, onError = { e ->
                Log.e(TAG, "refreshImData: 获取最近会话列表 失败", e)
            })
        }
    }

    /**
     * Plain string posts: the two message keys refresh only the red dots, and the IM login key
     * refreshes only the conversations.
     */
    fun onEventMainThread(message: String) {
        when (message) {
            "REFRESH_MESSAGE", "ACTION_REFRESH_MESSAGE_CIRCLE" -> refreshMessage()
            "ACTION_IM_LOGGED" -> refreshImData()
        }
    }

    /**
     * Both a change and a deletion of a recent contact reload the full list, rather than patching
     * a single row.
     */
    fun onEventMainThread(event: MessageEvent) {
        when (event.event) {
            "EVENT_RECENT_CONTACT_CHANGED", "EVENT_RECENT_CONTACT_DELETED" -> refreshImData()
        }
    }

    companion object {
        private const val TAG = "MessageNoticeFragment"
    }
}
