/*
 * A single, stateless listener for a Boolean request result; on a null result it returns at once,
 * and nothing further follows.
 */
package com.brasaza.app.ui.maink7.fragment.message.fragment

import com.telmenex.base.http.OnRequestCompletedListener

internal object NotifyMessageIncorrectCallback : OnRequestCompletedListener<Boolean> {
    override fun onCompleted(aBoolean: Boolean?, errorInfo: String?) {
        aBoolean ?: return
    }

}
