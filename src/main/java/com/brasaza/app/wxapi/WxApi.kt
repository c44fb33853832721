/*
 * Facade in the wxapi package that forwards each call unchanged to WxDelegateApi; info is
 * deprecated and kept only for testing.
 */
package com.brasaza.app.wxapi

import com.brasaza.app.wx.WxDelegateApi
import com.tencent.mm.opensdk.modelbase.BaseResp

object WxApi {
    const val WX_APP_SECRET = "YOUR_WX_APP_SECRET"
    @Deprecated(message = "这个仅用来测试")
    fun info(): String {
        return WxDelegateApi.info()
    }
    fun setOnWXAuthListener(listener: (BaseResp) -> Unit) {
        WxDelegateApi.setOnWXAuthListener(listener)
    }
    fun setOnWXShareListener(listener: (BaseResp) -> Unit) {
        WxDelegateApi.setOnWXShareListener(listener)
    }
}
