/*
 * Builds WeChat share requests with the Tencent open SDK and sends them: web page links, plain
 * text, and images, to a chat session or the moments timeline. Public entry points fix the scene
 * constant and delegate to private builders. Each builder wraps the content in a media object,
 * attaches thumbnail bytes where it has them, tags the request with a transaction string, and
 * sends it through a new API handle. Image shares can also pass a result callback to WxApi before
 * sending.
 */
package com.brasaza.app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.annotation.DrawableRes

import com.telmenex.constant.BitmapUtil
import com.telmenex.constant.ToastUtil
import com.brasaza.app.wxapi.WxApi
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXShareUtil {

    /**
     * App id given to every createWXAPI call in this object.
     */
    private const val WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID"

    /**
     * Shares a link to a chat session; shareUrlToMoments differs only in using the timeline scene.
     */
    fun shareURL(context: Context, @DrawableRes resourceId: Int, title: String, description: String, url: String) {
        shareUrl(context, resourceId, title, description, url, SendMessageToWX.Req.WXSceneSession)
    }

    fun shareUrlToMoments(context: Context, @DrawableRes resourceId: Int, title: String, description: String, url: String) {
        shareUrl(context, resourceId, title, description, url, SendMessageToWX.Req.WXSceneTimeline)
    }

    private fun shareUrl(context: Context, @DrawableRes resourceId: Int, title: String, description: String, url: String, scene: Int) {

        // A fresh API handle is created on every call, and nothing is cached between shares.
        val wxapi = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, false)

        val wxWebpageObject = WXWebpageObject()
        wxWebpageObject.webpageUrl = url
        val msg = WXMediaMessage(wxWebpageObject)
        msg.title = title
        msg.description = description
        // The thumbnail is decoded from a drawable and turned into bytes by BitmapUtil for
        // thumbData.
        val bmp = BitmapFactory.decodeResource(context.resources, resourceId)
        msg.thumbData = BitmapUtil.Bitmap2Bytes(bmp)

        val req = SendMessageToWX.Req()
        // The transaction is the type prefix followed by the current milliseconds, so a clock
        // value of 1234 gives "webpage1234".
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = scene
        wxapi.sendReq(req)
    }


    /**
     * Text shares always go to a chat session and carry no thumbnail.
     */
    fun shareText(context: Context, text: String, description: String) {

        val wxapi = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, false)

        val wxTextObject = WXTextObject()
        wxTextObject.text = text
        val msg = WXMediaMessage()
        msg.mediaObject = wxTextObject
        msg.description = description

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("text")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        wxapi.sendReq(req)
    }

    /**
     * A null type yields only the timestamp, but every caller here passes a non-null literal.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Asks the SDK whether the WeChat app is installed, using a new handle.
     */
    fun isInstallWX(context: Context): Boolean {
        val wxapi = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, false)
        return wxapi.isWXAppInstalled

    }

    fun shareBitmapToFriend(context: Context, @DrawableRes resourceId: Int, title: String, description: String, bitmap: Bitmap) {
        shareBitmap(context, resourceId, title, description, bitmap, SendMessageToWX.Req.WXSceneSession)
    }

    /**
     * This overload takes a ready thumbnail; a null one ends in a failure toast without sending.
     */
    fun shareBitmapToFriend(context: Context, thumbBitmap: Bitmap?, title: String, description: String, bitmap: Bitmap, onShared: ((BaseResp) -> Unit)? = null) {
        shareBitmap(context, thumbBitmap, title, description, bitmap, SendMessageToWX.Req.WXSceneSession, onShared)
    }

    fun shareBitmapToMoments(context: Context, @DrawableRes resourceId: Int, title: String, description: String, bitmap: Bitmap, onShared: ((BaseResp) -> Unit)? = null) {
        shareBitmap(context, resourceId, title, description, bitmap, SendMessageToWX.Req.WXSceneTimeline, onShared)
    }

    /**
     * Resolves the drawable into a thumbnail; if decoding returns null it shows a failure toast
     * and sends nothing.
     */
    private fun shareBitmap(context: Context, @DrawableRes resourceId: Int, title: String, description: String, shareBitmap: Bitmap, scene: Int, onShared: ((BaseResp) -> Unit)? = null) {

        val bitmap = BitmapFactory.decodeResource(context.resources, resourceId)
        if (bitmap == null) {
            ToastUtil.showShortToast(context, "分享失败")
            return
        }

        shareBitmap(context, bitmap, title, description, shareBitmap, scene, onShared)

    }

    /**
     * Only the thumbnail is checked for null, and the shared bitmap is wrapped as it is in a
     * WXImageObject.
     */
    private fun shareBitmap(context: Context, thumbBitmap: Bitmap?, title: String, description: String, bitmap: Bitmap, scene: Int, callback: ((BaseResp) -> Unit)? = null) {

        if (thumbBitmap == null) {
            ToastUtil.showShortToast(context, "分享失败")
            return
        }

        val thumbData = BitmapUtil.Bitmap2Bytes(thumbBitmap)

        // The callback is handed to WxApi only when supplied, and this happens before sendReq.
        if (callback != null) WxApi.setOnWXShareListener(callback)


        val wxapi = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, false)

        val wxImageObject = WXImageObject(bitmap)
        val msg = WXMediaMessage(wxImageObject)
        msg.title = title
        msg.description = description
        msg.thumbData = thumbData

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = scene
        wxapi.sendReq(req)
    }
}
