/*
 * Wraps the SDK response listeners. Each setter adapts a Kotlin lambda into the matching listener
 * interface and registers it with WXEntryActivity, so any BaseResp given to that listener reaches
 * the lambda.
 */
package com.brasaza.app.wx

import com.brasaza.app.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp

object WxDelegateApi {
    const val WX_APP_SECRET = "YOUR_WX_APP_SECRET"

    fun info(): String {
        return "wx.official"
    }

    fun setOnWXAuthListener(listener: (BaseResp) -> Unit) {
        WXEntryActivity.setOnWXAuthListener(object : OnWXAuthListener {
            override fun onAuthResult(resp: BaseResp) {
                listener.invoke(resp)
            }
        })
    }

    fun setOnWXShareListener(listener: (BaseResp) -> Unit) {
        WXEntryActivity.setOnWXShareListener(object : OnWXShareListener {
            override fun onShareResult(resp: BaseResp) {
                listener.invoke(resp)
            }
        })
    }
}
