/*
 * Shows a share card built from a JSON payload and broadcasts an EventBus event when sharing
 * succeeds. launchForResult checks that isInstallWX passes and the payload parses into a
 * ShareInfo, then passes it in the intent. onCreate binds the user and prize views to the
 * ViewModel's LiveData and schedules the entry animation. initData then creates the share-bar
 * helper and hands the intent's ShareInfo to the ViewModel, which fills the observed views. The
 * posted animation callbacks run only after onCreate returns, so they see an assigned helper.
 * Closing, whether by back or by the helper's callbacks, goes through onBackPressed.
 */
package com.brasaza.app.ui.goodstart

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.transition.Explode
import android.transition.TransitionManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast
import com.bumptech.glide.Glide
import com.google.gson.annotations.SerializedName
import com.telmenex.base.util.GsonUtil
import com.telmenex.base.util.round
import com.telmenex.constant.px
import com.brasaza.app.R
import com.brasaza.app.helpers.ShareContainerHelper
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.common.BaseViewModel
import com.brasaza.app.util.WXShareUtil
import com.brasaza.app.util.WindowUtils
import com.brasaza.app.util.doOnEnd
import com.brasaza.app.util.viewBitmap
import com.brasaza.app.util.observe
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_good_start_share.*

class GoodStartShareActivity: BaseActivity() {

    companion object {
        const val EVENT_GOOD_START_SHARE_SUCCESS = "EVENT_GOOD_START_SHARE_SUCCESS"
        private const val TAG = "GoodStartShareActivity"

        private const val EXTRA_SHARE_INFO = "EXTRA_SHARE_INFO"
        /**
         * Shows a toast and launches nothing if isInstallWX is false, if data is null, empty or
         * the literal "undefined", or if Gson gives null. Only a parsed ShareInfo reaches the
         * intent.
         */
        fun launchForResult(activity: Activity, requestCode: Int, data: String?) {
            if(!WXShareUtil.isInstallWX(activity)) {
                Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show()
                return
            }
            if(data.isNullOrEmpty() || data == "undefined") {
                Log.e(TAG, "launchForResult: data.isNullOrEmpty() || data == \"undefined\" data:${data}")
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show()
                return
            }
            val shareInfo = GsonUtil.obj(data, ShareInfo::class.java)
            if(shareInfo == null) {
                Log.e(TAG, "launchForResult: 转换成ShareInfo为空或ShareInfo中信息为空")
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show()
                return
            }
            val intent = Intent(activity, GoodStartShareActivity::class.java)
            intent.putExtra(EXTRA_SHARE_INFO, shareInfo)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    // Gson fills the fields by the desc, img and tit keys. The secondary constructor must read
    // strings in the same order desc, img, tit that writeToParcel writes them, or the fields swap.
    data class ShareInfo(
            @SerializedName("desc")
            var desc: String? = null,
            @SerializedName("img")
            var img: String? = null,
            @SerializedName("tit")
            var tit: String? = null
    ) : Parcelable {
        constructor(source: Parcel) : this(
                source.readString(),
                source.readString(),
                source.readString()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(desc)
            writeString(img)
            writeString(tit)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ShareInfo> = object : Parcelable.Creator<ShareInfo> {
                override fun createFromParcel(source: Parcel): ShareInfo = ShareInfo(source)
                override fun newArray(size: Int): Array<ShareInfo?> = arrayOfNulls(size)
            }
        }
    }

    private lateinit var shareContainerHelper: ShareContainerHelper
    // The ViewModel is fetched lazily, on first use in assignViews, which runs after
    // super.onCreate.
    private val viewModel by lazy { ViewModelProviders.of(this)[ViewModel::class.java] }

    // The status bar is made transparent before super.onCreate. The animation is scheduled before
    // initData, but its posted callbacks run later, once the helper exists.
    override fun onCreate(savedInstanceState: Bundle?) {
        WindowUtils.transparentStatusBar(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_start_share)

        prepareData()
        assignViews()
        animateViews()
        initData()
    }

    // On Lollipop and later, hiding the content and the share bar just after
    // beginDelayedTransition is the change the Explode animates, and finish runs when it ends. On
    // older versions the activity finishes at once.
    override fun onBackPressed() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TransitionManager.beginDelayedTransition(cl_root, Explode().doOnEnd {
                finish()
                overridePendingTransition(0, R.anim.fade_out)
            })
        } else {
            finish()
            overridePendingTransition(0, R.anim.fade_out)
        }
        cl_content.visibility = View.GONE
        bottom_share_container.visibility = View.GONE
    }

    override fun finish() {
        super.finish()
    }

    private fun prepareData() {

    }

    private fun assignViews() {
        // A null photo loads an empty string instead.
        Glide.with(img_avatar).load(app.accountUser?.photo ?: "").round(6).into(img_avatar)
        tv_nickname.text = app.accountUser?.nick_name

        viewModel.data.observe(this) {
            // A null ShareInfo or tit still shows the quote marks around an empty title.
            tv_prize_title.text = "“ ${it?.tit ?: ""} ”"
            Glide.with(img_prize)
                    .load(it?.img)
                    .into(img_prize)
            tv_prize_name.text = it?.desc
        }
    }

    private fun animateViews() {
        // Posting waits for layout, so the heights read below are real.
        cl_root.post {
            // Moves the share bar 1000 px down, out of view, until the animation brings it up.
            bottom_share_container.translationY = 1000f

            bottom_share_container.postDelayed({
                // The bitmap is captured at 250 ms, before the shrink starts at 500 ms, so the
                // shared image is the unscaled card.
                shareContainerHelper.shareBitmap = cl_content.viewBitmap
            }, 250)
            cl_content.postDelayed({
                // Shrink the content so it fits above the share bar, then lift it into place
                val parentHeight = (cl_content.parent as ViewGroup).height
                // Example: parent 1920, bar 400 and 66.px as 198 give y = 1920 − 400 − 396 = 1124.
                // With content 1600, scale = 1124/1600 ≈ 0.70 and distance = (1600 − 1920 + 400)/2
                // = 40.
                val y = parentHeight - bottom_share_container.height - 66.px * 2

                val scale = y.toFloat() / cl_content.height

                val distance = (cl_content.height - parentHeight + bottom_share_container.height) / 2

                ObjectAnimator.ofFloat(0f, 1f).apply {
                    duration = 250
                    interpolator = AccelerateDecelerateInterpolator()
                    addUpdateListener {
                        val value = it.animatedValue as Float
                        // As value goes from 0 to 1, the scale moves from 1 to scale and the
                        // content rises by distance. In the same run the bar slides from 1000 to
                        // 0.
                        cl_content.scaleX = scale + (1 - scale) * (1 - value)
                        cl_content.scaleY = scale + (1 - scale) * (1 - value)
                        cl_content.translationY = -distance * value

                        bottom_share_container.translationY = 1000f * (1 - value)
                    }
                    start()
                }
            }, 500)
        }
    }

    private fun initData() {
        // The helper's two close callbacks both exit through onBackPressed. The third callback
        // reports a successful share.
        shareContainerHelper = ShareContainerHelper(bottom_share_container, {
            onBackPressed()
        }, {
            onBackPressed()
        }, {
            onShareSuccess()
        }, false, false)
        // If the extra is missing, data becomes null, and the observer still shows empty text.
        viewModel.initData(intent.getParcelableExtra(EXTRA_SHARE_INFO))
    }

    private fun onShareSuccess() {
        // Posts the plain string constant, so subscribers must take String events and compare the
        // value.
        EventBus.getDefault().post(EVENT_GOOD_START_SHARE_SUCCESS)
    }

    class ViewModel(application: Application) : BaseViewModel(application) {
        val data = MutableLiveData<ShareInfo>()

        fun initData(shareInfo: ShareInfo?) {
            data.value = shareInfo
        }
    }
}
