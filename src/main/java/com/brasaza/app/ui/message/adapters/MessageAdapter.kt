/*
 * Binds each recent conversation to a row of the message list, showing the contact's display name
 * looked up for a one-to-one session, the last message content and an unread badge. convert skips
 * null items and hands the rest to ViewHolder.bind, which writes straight into the row's views,
 * while the companion's optimizeUnreadCount caps the badge text.
 */
package com.brasaza.app.ui.message.adapters

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasaza.app.R
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * 消息-会话列表适配器
 */
class MessageAdapter : BaseQuickAdapter<RecentContact, MessageAdapter.ViewHolder>(R.layout.item_message_conversation) {
    override fun convert(helper: ViewHolder?, item: RecentContact?) {
        item ?: return

        helper?.bind(item)
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Holds the item most recently bound to this row; each bind overwrites it as rows are
         * recycled.
         */
        private var data: RecentContact? = null

        fun bind(data: RecentContact) {
            this.data = data

            // 联系人名称
            itemView.findViewById<TextView>(R.id.tv_name).text = UserInfoHelper.getUserTitleName(data.contactId, SessionTypeEnum.P2P)

            // 消息内容
            itemView.findViewById<TextView>(R.id.tv_conversation).text = data.content

            // 未读消息
            itemView.findViewById<TextView>(R.id.tv_badge).run {
                val count = data.unreadCount

                // A zero or negative count hides the badge with INVISIBLE rather than GONE, so the
                // badge keeps its space and the row layout does not shift.
                if (count > 0) {
                    visibility = View.VISIBLE
                    text = MessageAdapter.optimizeUnreadCount(count)
                } else {
                    this.visibility = View.INVISIBLE
                }
            }
        }
    }

    companion object {
        fun optimizeUnreadCount(unreadCount: Int): String {
            // 未读数量超过2位数,则显示为99+
            return when (unreadCount < 100) {
                true -> unreadCount.toString()
                false -> "99+"
            }
        }
    }
}
