package com.brasaza.app.ui.maink7.fragment.message.fragment.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.constant.DateUtil
import com.brasaza.app.R
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import kotlinx.android.synthetic.main.item_message_conversation.view.*

class MessageAdapter :
    BaseQuickAdapter<RecentContact, BaseViewHolder>(R.layout.item_message_conversation) {
    override fun convert(helper: BaseViewHolder?, item: RecentContact?) {
        helper?.itemView?.let {
            val name =
                UserInfoHelper.getUserTitleName(item?.contactId, SessionTypeEnum.P2P)
            // Only this one title gets the bundled logo, cropped to a circle; no avatar is loaded
            // here for any other row.
            if ("凯励程客服" == name) {
                Glide.with(it.img_avatar).load(R.drawable.ic_telmenex_logo)
                    .apply(RequestOptions.circleCropTransform()).into(it.img_avatar)
            }

            it.tv_name.text = name
            it.tv_conversation.text = item?.content
            it.tv_time.text = item?.time?.getSmartDateString()
            // A null item counts as zero unread. INVISIBLE keeps the badge's space in the layout.
            val count = item?.unreadCount ?: 0
            if (count > 0) {
                it.tv_badge.visibility = View.VISIBLE
                it.tv_badge.text = optimizeUnreadCount(count)
            } else {
                it.tv_badge.visibility = View.INVISIBLE
            }
        }
    }

    // Within the last hour shows minutes ago, otherwise the formatted date
    private fun Long.getSmartDateString(): CharSequence {
        if (this <= 0) return ""
        // Seconds since the message. Integer division floors, so 1800 s shows "30分钟前", and
        // anything up to 3600 s counts as recent.
        val mss = ((System.currentTimeMillis() - this) / 1000).toInt()
        val minutes = mss / 60
        return if (mss <= 3600)
            minutes.toString() + "分钟前"
        else
            DateUtil.date2cn(this, DateUtil.FORMAT_yMdHm)

    }

    companion object {
        /**
         * Counts from 1 to 99 show as they are; 100 and above collapse to "99+".
         */
        fun optimizeUnreadCount(unreadCount: Int): String =
            if (unreadCount < 100) "" + unreadCount else "99+"

    }
}
