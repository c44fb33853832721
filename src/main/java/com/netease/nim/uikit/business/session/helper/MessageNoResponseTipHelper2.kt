/*
 * Watches registered chats and posts a call-phone tip through MessageHelper once a message the
 * user sent stays unanswered for three minutes. init must run first to create the Handler, and
 * start then checks every two seconds on that Handler's thread.
 * refreshEarliestSendTimeAfterReceived stamps the first send after the last reply,
 * refreshLastReceivedTime advances the reply time for incoming messages that are not tips, and
 * each check compares the two. Only chats added through registerContact are tracked.
 */
package com.netease.nim.uikit.business.session.helper

import android.content.Context
import android.os.Handler
import android.util.Log
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.util.Date
import java.util.HashSet

object MessageNoResponseTipHelper2 {
    private val TAG = "MessageNoResponseTipHelper2"

    /**
     * Three minutes, 180000 ms.
     */
    private val NO_RESPONSE_INTERVAL = 3 * 60 * 1000L

    private var handler: Handler? = null

    data class Contact(
        val sessionId: String,
        val sessionType: SessionTypeEnum,
        var lastReceivedTime: Long = 0,
        /** 大于last*/
        var earliestSendTimeAfterReceived: Long = 0
    )

    /**
     * The set starts empty, so registerContact's check is what keeps one entry per sessionId and
     * sessionType pair.
     */
    private val contacts: HashSet<Contact> by lazy {
        val set = hashSetOf<Contact>()
        val map = hashSetOf<String>()
        set.filter { map.add(it.sessionId + it.sessionType) }
        set
    }

    fun init(context: Context) {
        handler = Handler()
    }

    /**
     * Removing any pending run first stops repeated start calls from stacking loops. Nothing is
     * scheduled if init was not called.
     */
    fun start() {
        handler?.removeCallbacks(tipRunnable)
        callTimer()
    }

    fun registerContact(sessionId: String, sessionType: SessionTypeEnum) {
        if (contacts.none { it.sessionId == sessionId && it.sessionType == sessionType }) {
            contacts.add(Contact(sessionId, sessionType, 0, 0))
        }
    }

    /**
     * 刷新对方回复自己的时间
     */
    fun refreshLastReceivedTime(list: List<IMMessage>) {
        Log.d(
            TAG,
            "refreshLastReceivedTime: 刷新对方回复自己的时间 contacts$list"
        )
        list.filter { it.remoteExtension?.get("telmenexTipMsg") != true }.forEach {
            contacts.find { contact -> contact.sessionId == it.sessionId && contact.sessionType == it.sessionType }
                ?.run {
                    lastReceivedTime = Date().time
                }
        }
    }

    /**
     * 获取对方回复后的自己最早的发送消息的时间
     */
    fun refreshEarliestSendTimeAfterReceived(sessionId: String, sessionType: SessionTypeEnum) {
        Log.d(
            TAG,
            "refreshEarliestSendTimeAfterReceived: 获取对方回复后的自己最早的发送消息的时间 sessionId:$sessionId"
        )

        contacts.find { contacts -> contacts.sessionId == sessionId && contacts.sessionType == sessionType }
            ?.run {
                // The time is stamped only while no send has been recorded since the last reply.
                // For example, a reply at 100 and a send at 200 store 200, and a later send at 250
                // leaves 200 in place.
                if (earliestSendTimeAfterReceived <= lastReceivedTime
                ) {
                    earliestSendTimeAfterReceived = Date().time
                }
            }
    }

    private fun callTimer() {
        handler?.postDelayed(tipRunnable, 2000)
    }

    /**
     * Reposting itself after each check makes the two-second loop repeat forever.
     */
    private val tipRunnable = Runnable {
        tryNoResponseTip()
        callTimer()
    }

    private fun tryNoResponseTip() {
        contacts.forEach {
            // For example, with a reply at 0 and a send at 1000, the tip fires once the clock
            // reaches 181000. Resetting the send time to 0 allows only one tip until the next
            // send.
            if (it.earliestSendTimeAfterReceived > it.lastReceivedTime && ((Date().time) - (it.earliestSendTimeAfterReceived) >= NO_RESPONSE_INTERVAL)
            ) {
                it.earliestSendTimeAfterReceived = 0
                noResponseTip(it.sessionId, it.sessionType)
            }
        }
    }

    private fun noResponseTip(sessionId: String?, sessionType: SessionTypeEnum?) {
        Log.d(TAG, "noResponseTip: sessionId:$sessionId sessionType:$sessionType")
        if (sessionId != null && sessionType != null) {
            // The tip is added through a later post on the Handler's thread.
            handler?.post {
                MessageHelper.addCallPhoneTip(sessionId, sessionType)
            }
        }
    }

    fun stop() {
    }
}
