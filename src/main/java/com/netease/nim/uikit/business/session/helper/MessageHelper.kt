/*
 * Builds tip messages and writes them straight into local message storage through the NIM
 * MsgService, so they show up in a chat without being sent. The welcome and call-phone tips choose
 * their wording from a display name found in BaseApplication.cachedShopImInfo, then in
 * UserInfoHelper, and otherwise fall back to a fixed text. Every tip sets telmenexTipMsg in its
 * remote extension, which MessageNoResponseTipHelper2 uses to ignore them. Each tip also turns off
 * unread counting and is marked as success. onRevokeMessage is reached through the singleton and
 * inserts a tip at the revoked message's timestamp.
 */
package com.netease.nim.uikit.business.session.helper

import com.telmenex.base.BaseApplication
import com.netease.nim.uikit.api.wrapper.MessageRevokeTip
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 消息帮助类
 */
class MessageHelper {
    /**
     * Holds the single MessageHelper, which the JVM creates the first time the holder is accessed.
     */
    object InstanceHolder {
        val instance = MessageHelper()
    }

    companion object {
        /**
         * The resolved nickname is compared with this name to switch both the welcome text and the
         * call-phone text to the customer-service wording.
         */
        const val TELMENEX_IM_NAME = "凯励程客服"
        const val TELMENEX_IM_NO_RESPONSE_HINT =
            "系统提示：十分抱歉！当前客服小姐姐好像有点忙~ 如果您有紧急情况，可先拨打电话进行咨询哦~"

        val instance: MessageHelper
            get() = InstanceHolder.instance


        fun addWelcomeTip(sessionId: String, sessionType: SessionTypeEnum) {
            // Only a null result from the cache falls through to UserInfoHelper, which is always
            // asked as P2P. For example, no cache match followed by an empty title from
            // UserInfoHelper gives "本4s店".
            var nickName = getNicknameBySessionId(sessionId)
            if (nickName == null) {
                nickName = UserInfoHelper.getUserTitleName(
                    sessionId,
                    SessionTypeEnum.P2P
                )
                if (nickName == null || nickName.isEmpty()) {
                    nickName = "本4s店"
                }
            }
            val message = MessageBuilder.createTextMessage(
                sessionId, sessionType,
                if (nickName == TELMENEX_IM_NAME) "您好！请问有什么可以帮到您呢？" else "您好！欢迎光临${nickName}，我们将竭诚为您服务！"
            )
            var map = HashMap<String, Any>(1)
            // telmenexTipMsg marks locally made tips. MessageNoResponseTipHelper2 skips such
            // messages so they never count as a reply.
            map["telmenexTipMsg"] = true
            message.remoteExtension = map
            // Setting the direction to In and the sender to sessionId makes the tip look as if the
            // other side sent it.
            message.direct = MsgDirectionEnum.In
            message.fromAccount = sessionId
            val config = CustomMessageConfig()
            // The tip does not add to the session's unread badge.
            config.enableUnreadCount = false
            message.config = config
            message.status = MsgStatusEnum.success
            NIMClient.getService(MsgService::class.java).saveMessageToLocal(message, true)
        }

        /**
         * Walks every cache entry by position, so an empty cache runs the range 0..-1 and returns
         * null. When several dealers match, the last match wins.
         */
        private fun getNicknameBySessionId(sessionId: String): String? {
            var nickName: String? = null
            val serviceAdmins = BaseApplication.cachedShopImInfo
            val indexUntil = serviceAdmins.size() - 1
            for (index in 0..indexUntil) {
                val dealer = serviceAdmins[serviceAdmins.keyAt(index)]
                // Elvis binds tighter than ==, so a null account is compared as "" and only
                // matches an empty sessionId.
                if (dealer.account ?: "" == sessionId) {
                    nickName = dealer.nickName
                }
            }
            return nickName
        }


        /**
         * Always a P2P tip. Unlike the other tips, it sets no direction or sender, and it always
         * uses the same text whatever the nickname.
         */
        fun addComingTip(sessionId: String) {
            val message = MessageBuilder.createTextMessage(
                sessionId, SessionTypeEnum.P2P,
                "客服人员正在火速赶来为您解决问题！"
            )
            var map = HashMap<String, Any>(1)
            // isComingTip tells this tip apart from the other telmenexTipMsg tips.
            map["isComingTip"] = true
            map["telmenexTipMsg"] = true
            message.content = "客服人员正在火速赶来为您解决问题！"
            message.remoteExtension = map
            val config = CustomMessageConfig()
            config.enableUnreadCount = false
            message.config = config
            message.status = MsgStatusEnum.success
            NIMClient.getService(MsgService::class.java).saveMessageToLocal(message, true)
        }

        /**
         * MessageNoResponseTipHelper2 calls this after a sent message goes unanswered. It resolves
         * the name the same way as addWelcomeTip, and the isCallPhone flag identifies this kind of
         * tip.
         */
        fun addCallPhoneTip(sessionId: String, sessionType: SessionTypeEnum) {
            var nickName = getNicknameBySessionId(sessionId)
            if (nickName == null) {
                nickName = UserInfoHelper.getUserTitleName(
                    sessionId,
                    SessionTypeEnum.P2P
                )
                if (nickName == null || nickName.isEmpty()) {
                    nickName = "本4s店"
                }
            }
            val message = MessageBuilder.createTextMessage(
                sessionId, sessionType,
                if (nickName == TELMENEX_IM_NAME) TELMENEX_IM_NO_RESPONSE_HINT else "如遇紧急情况，可直接拨打电话"
            )
            message.content = if (nickName == TELMENEX_IM_NAME) TELMENEX_IM_NO_RESPONSE_HINT else "如遇紧急情况，可直接拨打电话"
            val map = HashMap<String, Any>(1)
            map["isCallPhone"] = true
            map["telmenexTipMsg"] = true
            message.remoteExtension = map
            val config = CustomMessageConfig()
            config.enableUnreadCount = false
            message.config = config
            message.status = MsgStatusEnum.success
            NIMClient.getService(MsgService::class.java).saveMessageToLocal(message, true)
        }
    }

    /**
     * A null item does nothing. The tip is saved with the revoked message's time so it sorts into
     * that message's place in the history.
     */
    fun onRevokeMessage(item: IMMessage?, revokeAccount: String) {
        if (item == null) {
            return
        }
        val tip =
            MessageBuilder.createTipMessage(item.sessionId, item.sessionType)
        tip.content = MessageRevokeTip.getRevokeTipContent(item, revokeAccount)
        tip.status = MsgStatusEnum.success
        val config =
            CustomMessageConfig()
        config.enableUnreadCount = false
        tip.config = config
        NIMClient.getService(MsgService::class.java).saveMessageToLocalEx(tip, true, item.time)
    }
}
