/*
 * Shows a swipeable full-screen pager of the image URLs passed in the launching intent, opened at
 * a requested page, with a "current/total" title that updates as pages change. The pager listener
 * is registered in initView before initData sets the adapter, so it relies on the adapter existing
 * before any page is selected. When saving is enabled, the adapter's image callback opens a bottom
 * alert whose button hands the drawable to saveImage. saveImage converts and stores the image off
 * the main thread and reports the outcome with a toast on the main thread.
 */
package com.brasaza.app.ui.community.preview

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.view.ViewPager

import com.telmenex.constant.BitmapUtil
import com.telmenex.constant.ToastUtil
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.util.WindowUtils
import com.brasaza.app.widget.BottomAlert

import kotlinx.android.synthetic.main.activity_image_preview.*

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ImagePreviewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        WindowUtils.transparentStatusBar(this)
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_image_preview)
        initView()
        initData()
    }

    private fun initView() {
        vp_image.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // The title is 1-based: selecting index 2 of 5 images shows "3/5".
                tv_index_title.text = "${position + 1}/${vp_image.adapter!!.count}"
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        // A missing extra becomes an empty array, so the title then reads "1/0".
        val urls: Array<String> = intent.getStringArrayExtra(ImagePreviewer.EXTRA_DATA) ?: emptyArray()
        // Saving defaults to allowed; only the four-argument ImagePreviewer.preview overload sets
        // this extra.
        val isSave: Boolean = intent.getBooleanExtra(ImagePreviewer.EXTRA_SAVE, true)

        tv_index_title.text = "1/${urls.size}"
        // A long press on an image offers a save button when saving is allowed
        vp_image.adapter = ImagePreviewAdapter(urls) { drawable ->
            if (isSave) {
                BottomAlert.Builder()
                        .addButton("保存") {
                            saveImage(drawable)
                        }
                        .popup(supportFragmentManager)
            }
        }
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // while swiping.
        vp_image.offscreenPageLimit = 3

        val pos: Int = intent.getIntExtra(ImagePreviewer.EXTRA_POSITION, 0)

        // A start position past the end falls back to the first page: position 5 with 3 images
        // opens page 0.
        if (pos >= vp_image.adapter!!.count) {
            vp_image.currentItem = 0
        } else {
            this@ImagePreviewActivity.vp_image.currentItem = pos
        }
    }

    @SuppressLint("CheckResult")
    private fun saveImage(drawable: Drawable) {
        // Bitmap conversion and the gallery write run on the io scheduler. The callback's result
        // becomes the single emitted value. An exception thrown synchronously is routed to
        // onError, which shows the failure toast.
        Observable.create(Observable.OnSubscribe<Boolean> { subscriber ->
            try {
                BitmapUtil.saveImageToGallery(applicationContext, BitmapUtil.drawableToBitmap(drawable)) {
                    subscriber.onNext(it)
                    subscriber.onCompleted()
                }

            } catch (e: Exception) {
                e.printStackTrace()
                subscriber.onError(e)
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Boolean>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                ToastUtil.showShortToast(this@ImagePreviewActivity, "保存失败")
            }

            override fun onNext(aBoolean: Boolean?) {
                // A null or false result is reported the same way as an error.
                if (aBoolean != null && aBoolean) {
                    ToastUtil.showShortToast(this@ImagePreviewActivity, "保存成功")
                } else {
                    ToastUtil.showShortToast(this@ImagePreviewActivity, "保存失败")
                }
            }
        })
    }

    override fun finish() {
        super.finish()
        // Applied after finish so that closing fades out.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

}
