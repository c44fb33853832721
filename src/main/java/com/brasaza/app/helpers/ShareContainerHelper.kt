/*
 * Builds a share panel inside the given view. Its close icon calls the caller's callback, and a
 * grid lists one entry per target: WeChat friends and Moments when WeChat is installed, plus
 * save-to-album and system share when their flags are set. A tap does nothing until shareBitmap is
 * set; after that it dispatches by platform id to one of four share methods. Each of those passes
 * through antiContinuousPress, which shares one timestamp across all targets. The WeChat paths
 * call onShareStart before handing off, and call onShareSuccess from the share utility's callback.
 */
package com.brasaza.app.helpers

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.support.v4.math.MathUtils
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.BitmapUtil
import com.telmenex.constant.SystemUtil
import com.telmenex.constant.ToastUtil
import com.brasaza.app.R
import com.brasaza.app.util.WXShareUtil
import com.tencent.mm.opensdk.modelbase.BaseResp

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ShareContainerHelper(
        private val view: View,
        onCloseClicked: () -> Unit,
        private val onShareStart: (() -> Unit)? = null,
        private val onShareSuccess: (() -> Unit)? = null,
        /**保存到相册*/
        isSaveAlbum: Boolean = true,
        /**系统分享*/
        isSystem: Boolean = true
) {

    /**
     * The image every target shares. The click listener checks it for null first, and shareLocal
     * and shareSystem rely on that check because they dereference it with !!.
     */
    var shareBitmap: Bitmap? = null

    /**
     * 微信分享时传递的图文消息内容
     */
    var title = ""

    init {

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClicked() }

        // Entries are added in this order, so it is also their order in the grid.
        val platforms = mutableListOf<SharePlatform>()
        val context = view.context
        if (WXShareUtil.isInstallWX(context)) {
            platforms += SharePlatform(SHARE_PLATFORM_WEIXIN_FRIENDS, R.drawable.ic_wechat, "微信好友")
            platforms += SharePlatform(SHARE_PLATFORM_WEIXIN_CIRCLE, R.drawable.ic_moments, "朋友圈")
        }
        if(isSaveAlbum){
            platforms += SharePlatform(SHARE_PLATFORM_ALBUM, R.drawable.ic_save_album_circle, "保存到相册")
        }
        if(isSystem){
            platforms += SharePlatform(SHARE_PLATFORM_SYSTEM, R.drawable.ic_share_system, "系统")
        }

        // Columns equal the number of targets, clamped to 1..4. Two targets give two columns, and
        // an empty list still gets one. With any other layout manager the cast yields null and the
        // span count is left alone.
        view.findViewById<RecyclerView>(R.id.rv_share).run {

            (layoutManager as? GridLayoutManager)?.spanCount = MathUtils.clamp(platforms.size, 1, 4)

            val adapter = Adapter(platforms)
            // Ids with no branch in the when below fall through and do nothing.
            adapter.setOnItemClickListener { adapter, view, position ->
                if (shareBitmap == null) return@setOnItemClickListener
                val item = adapter.data[position] as SharePlatform
                when (item.platformId) {
                    SHARE_PLATFORM_WEIXIN_FRIENDS -> {
                        shareWechat()
                    }
                    SHARE_PLATFORM_WEIXIN_CIRCLE -> {
                        shareMoments()
                    }
                    SHARE_PLATFORM_ALBUM -> {
                        shareLocal()
                    }
                    SHARE_PLATFORM_SYSTEM -> {
                        shareSystem()
                    }
                }
            }
            setAdapter(adapter)
        }
    }

    private fun shareWechat() {
        if(antiContinuousPress()){
            return
        }
        val context = view.context
        if(WXShareUtil.isInstallWX(context)) {
            // The local copy lets the background lambda and the share call use a non-null value
            // even if the property is reassigned later.
            val shareBitmap = this.shareBitmap
            if (shareBitmap == null){
                ToastUtil.showShortToast(view.context, "分享失败")
                return
            }
            // Thumbnail scaled so its longer side is 256 px
            Observable.create<Bitmap> { emitter ->
                try {
                    val bitmap = shareBitmap
                    val w = bitmap.getWidth()
                    val h = bitmap.getHeight()
                    // A zero dimension cannot be used as a divisor, so a 256x256 thumbnail is
                    // requested instead.
                    if(w == 0 || h == 0){
                        emitter.onNext(ThumbnailUtils.extractThumbnail(bitmap, 256, 256))
                    }else{
                        // For a tall 1080x1920 image, the width is 1080*256/1920 = 144, giving
                        // 144x256. The integer division truncates any fraction.
                        if (w <= h) {
                            emitter.onNext(ThumbnailUtils.extractThumbnail(bitmap, w * 256 / h, 256))
                        } else {
                            // For a wide 1920x1080 image, the height is 1080*256/1920 = 144,
                            // giving 256x144.
                            emitter.onNext(ThumbnailUtils.extractThumbnail(bitmap, 256, h * 256 / w))
                        }
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onError = { e: Throwable ->
                        Log.e(TAG, "shareWechat: ", e)
                    }, onNext = { bitmap: Bitmap ->
                        onShareStart?.invoke()
                        WXShareUtil.shareBitmapToFriend(view.context, bitmap, title, "" , shareBitmap){
                            onShareSuccess?.invoke()
                        }
                    })


        } else {
            ToastUtil.showLongToast(view.context, "请先安装微信")
        }
    }

    /**
     * Holds the time of the last accepted tap, not the last tap, and is shared by all four share
     * actions.
     */
    var lastChildClickTime = 0L

    /**
     * Returns true, leaving the timestamp unchanged, when fewer than 1000 ms have passed since the
     * last accepted tap. Taps at 0, 600 and 1100 ms run the first and the third; the second is
     * measured against 0 and dropped.
     */
    private fun antiContinuousPress(): Boolean{
        val currentTime = System.currentTimeMillis()
        val time = currentTime - lastChildClickTime
        if (time < 1000) {
            return true
        }
        lastChildClickTime = currentTime
        return false
    }

    private fun shareMoments() {
        if(antiContinuousPress()){
            return
        }
        val context = view.context
        if(WXShareUtil.isInstallWX(context)) {
            onShareStart?.invoke()
            val bitmap = shareBitmap ?: return
            // Unlike the friends path, Moments gets the full bitmap plus a logo drawable id rather
            // than a scaled thumbnail.
            WXShareUtil.shareBitmapToMoments(view.context, R.drawable.ic_telmenex_logo, title, "", bitmap){
                onShareSuccess?.invoke()
            }
        } else {
            ToastUtil.showLongToast(view.context, "请先安装微信")
        }
    }

    /**微信分享的回调*/
    private fun onWXShareResult(resp: BaseResp?){
        Log.d(TAG, "shareWechat: $resp")
        // Only ERR_OK counts as success; a null response or any other code is just logged.
        if(resp?.errCode == BaseResp.ErrCode.ERR_OK){
            onShareSuccess?.invoke()
        }
    }

    private fun shareLocal(){
        if(antiContinuousPress()){
            return
        }
        // The save runs on an io thread and reports through its callback, which emits the result
        // once and completes. The toast is shown on the main thread.
        Observable.create<Boolean> { emitter ->
            try {
                BitmapUtil.saveImageToGallery(view.context, shareBitmap!!){
                    emitter.onNext(it)
                    emitter.onCompleted()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Boolean?>() {
                    override fun onCompleted() {}
                    override fun onError(e: Throwable) {
                        ToastUtil.showShortToast(view.context, "保存失败")
                    }

                    override fun onNext(isSuccess: Boolean?) {
                        // Both a null result and false show the failure toast.
                        if (isSuccess != null && isSuccess) {
                            ToastUtil.showShortToast(view.context, "保存成功")
                        } else {
                            ToastUtil.showShortToast(view.context, "保存失败")
                        }
                    }
                })
    }


    /**系统分享*/
    private fun shareSystem() {
        if(antiContinuousPress()){
            return
        }
        // Hands the bitmap to the system share helper with "分享" as the chooser title.
        SystemUtil.shareImageFile(view.context, "分享", shareBitmap!!)
    }

    companion object {
        private const val TAG = "ShareContainerHelper"

        /**
         * These ids tag each SharePlatform and are matched in the click dispatch, so each must be
         * distinct.
         */
        const val SHARE_PLATFORM_WEIXIN_FRIENDS = 1
        const val SHARE_PLATFORM_WEIXIN_CIRCLE = 2
        const val SHARE_PLATFORM_ALBUM = 3
        const val SHARE_PLATFORM_SYSTEM = 4
    }

    private data class SharePlatform(val platformId: Int,
                                     val platformIconResId: Int,
                                     val platformName: String)


    private class Adapter(data: MutableList<SharePlatform>) : BaseQuickAdapter<SharePlatform, BaseViewHolder>(R.layout.item_share_platform, data) {

        /**
         * When the holder is null, nothing is bound for that row.
         */
        override fun convert(helper: BaseViewHolder?, item: SharePlatform) {
            helper?.itemView?.let { container ->
                container.findViewById<ImageView>(R.id.iv_platform_icon).setImageResource(item.platformIconResId)
                container.findViewById<TextView>(R.id.tv_platform_name).text = item.platformName
            }
        }
    }
}
