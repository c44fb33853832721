/*
 * Builds a screen for writing a community question with a title, an optional body and at most one
 * picture, then posting it. The draft lives in a LiveDataViewModel with three LiveData fields.
 * Text watchers copy edits into it, and observers copy its values back into the views. When the
 * screen is left with anything typed or picked, the draft is saved to a per-user preference. It is
 * restored on create, and it is cleared on an empty exit or on a successful post. Posting checks
 * the network and the account, encodes the picture as Base64 off the main thread, sends a
 * QuestionRequest, and reports the outcome by toast and an EventBus event.
 */
package com.brasaza.app.ui.community

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.f2prateek.rx.preferences.Preference
import com.jakewharton.rxbinding.widget.RxTextView
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.BitmapUtil
import com.telmenex.constant.NetUtil
import com.telmenex.constant.SpUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.Request.community.QuestionRequest
import com.telmenex.klicenservice.model.community.UserInfo
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.models.MessageEvent
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.community.helper.CustomToolbar
import com.brasaza.app.ui.topic.widget.ActionEditText
import com.brasaza.app.util.AccountUtil
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.api.widget.Widget
import de.greenrobot.event.EventBus
import com.google.gson.reflect.TypeToken
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PostQuestionActivity : BaseActivity() {

    companion object {
        /**
         * Request code given to the album picker in pickImage; the picked file comes back through
         * its onResult callback.
         */
        const val REQUEST_CODE_CHOOSE = 100
        private const val TAG = "PostQuestionActivity"

        fun launch(context: Context) {
            val intent = Intent(context, PostQuestionActivity::class.java)
            context.startActivity(intent)
        }

        fun launch(fragment: Fragment) {
            val intent = Intent(fragment.activity, PostQuestionActivity::class.java)
            fragment.startActivity(intent)
        }
    }

    /**
     * Lazy so the toolbar view is looked up only after setContentView has inflated the layout in
     * onCreate.
     */
    private val customToolbar: CustomToolbar by lazy { CustomToolbar(findViewById(R.id.toolbar)) }
    /**
     * Assigned in assignViews before the title watcher subscribes, which matters because that
     * watcher's first run already calls setEnable on it.
     */
    private lateinit var sendMenuItem: CustomToolbar.CustomMenuItem
    internal lateinit var viewModel: LiveDataViewModel

    /**
     * Gray shades for the title counter: firstColor paints the "/30" suffix and secondColor paints
     * the typed count.
     */
    val firstColor: ForegroundColorSpan by lazy { ForegroundColorSpan(Color.parseColor("#FFC3C3C3")) }
    val secondColor: ForegroundColorSpan by lazy { ForegroundColorSpan(Color.parseColor("#FF7A7A7A")) }

    /**
     * Order matters: the ViewModel must exist before views read it, and the cache is loaded last
     * so restored values reach the views through the observers registered in assignViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_question)
        prepareData()
        assignViews()
        initData()
    }

    /**
     * Saves or clears the draft before the default back handling finishes the screen.
     */
    override fun onBackPressed() {
        onBackProcess()
        super.onBackPressed()
    }

    private fun prepareData() {
        viewModel = ViewModelProviders.of(this).get(LiveDataViewModel::class.java)
    }

    private fun assignViews() {
        customToolbar.run {
            setOnHomeClickListener {
                onBackProcess()
                finish()
            }
            setTitle(R.string.title_activity_post_question)
            sendMenuItem = addMenuItem("发布") { release() }
        }

        findViewById<ActionEditText>(R.id.et_title).run {
            // The ViewModel survives configuration changes, so a rotated screen gets its typed
            // title back here.
            setText(viewModel.title.value)
        }

        findViewById<EditText>(R.id.et_content).run {
            setText(viewModel.content.value)
        }

        findViewById<ImageView>(R.id.img_pick).run {
            setOnClickListener { pickImage { viewModel.imgPath.value = it } }
        }

        // title length counter and send button state
        RxTextView.textChanges(findViewById(R.id.et_title))
                .subscribe {
                    // RxTextView emits the current text as soon as it is subscribed, so the
                    // counter and send button are correct from the start, not only after the first
                    // keystroke.
                    viewModel.title.value = it.toString()
                    if (it.isNotEmpty()) {
                        // The split point is the length minus the three chars of "/30". For
                        // "12/30" (length 5), [0,2) "12" gets secondColor and [2,5) "/30" gets
                        // firstColor.
                        val followCountStr = "${it.length}/30"
                        val followCountSpan = SpannableStringBuilder(followCountStr)
                        followCountSpan.setSpan(secondColor, 0,
                                followCountStr.length - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        followCountSpan.setSpan(firstColor, followCountStr.length - 3,
                                followCountStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        findViewById<TextView>(R.id.tv_title_input_hint).text = followCountSpan
                    } else {
                        val followCountSpan = SpannableStringBuilder("0/30")
                        followCountSpan.setSpan(secondColor, 0,
                                "0/30".length - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        followCountSpan.setSpan(firstColor, "0/30".length - 3,
                                "0/30".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        findViewById<TextView>(R.id.tv_title_input_hint).text = followCountSpan
                    }
                    // A whitespace-only title keeps sending disabled even though the counter shows
                    // its length.
                    sendMenuItem.setEnable(!it.isBlank())
                }

        // skip(1) drops the initial emission, which only echoes the text just copied from the
        // ViewModel at setText above.
        RxTextView.textChanges(findViewById(R.id.et_content))
                .skip(1)
                .subscribe {
                    viewModel.content.value = it.toString()
                }

        findViewById<ImageView>(R.id.img_delete).setOnClickListener {
            // Clearing the path makes the imgPath observer hide the preview.
            viewModel.imgPath.value = null
        }

        viewModel.title.observe(this, Observer<String> {
            findViewById<ActionEditText>(R.id.et_title).run {
                // The comparison breaks a loop: setText fires textChanges, which writes back into
                // the ViewModel and would notify this observer again; the cursor is then moved to
                // the end.
                if (text.toString() != it) {
                    setText(it)
                    setSelection(text.length)
                }
            }
        })

        viewModel.content.observe(this, Observer<String> {
            findViewById<EditText>(R.id.et_content).run {
                if (text.toString() != it) {
                    setText(it)
                    setSelection(text.length)
                }
            }
        })

        viewModel.imgPath.observe(this, Observer<String> {
            // INVISIBLE rather than GONE keeps the preview's space in the layout.
            if (it == null || it.isBlank()) {
                findViewById<TextView>(R.id.tv_picked_hint).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.rl_picked_img).visibility = View.INVISIBLE
            } else {
                // The preview is made visible only in onResourceReady, so a path Glide cannot load
                // leaves it as it was.
                Glide.with(findViewById<ImageView>(R.id.img_picked_img))
                        .load(it)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                // Returning false lets Glide carry on with its default handling of
                                // the target.
                                return false
                            }

                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                findViewById<TextView>(R.id.tv_picked_hint).visibility = View.VISIBLE
                                findViewById<RelativeLayout>(R.id.rl_picked_img).visibility = View.VISIBLE
                                return false
                            }
                        })
                        .into(findViewById<ImageView>(R.id.img_picked_img))
            }
        })
    }

    private fun onBackProcess() {
        // isEmpty treats whitespace as content, so a title of spaces is still saved as a draft.
        if (!viewModel.isEmpty()) {
            viewModel.saveToCache(this)
            Toast.makeText(this, "内容已保存，点击右下角发布按钮可以重新编辑", Toast.LENGTH_SHORT)
                    .show()
        } else {
            viewModel.clearCache(this)
        }
    }

    private fun initData() {
        viewModel.loadFormCache(this)
    }

    /**
     * Configured for a single pick with camera allowed, so result[0] is the one chosen file; its
     * path is passed to onResult, which in assignViews stores it in viewModel.imgPath.
     */
    internal fun pickImage(onResult: (String) -> Unit) {
        Album.image(this)
                .multipleChoice()
                .requestCode(REQUEST_CODE_CHOOSE)
                .camera(true)
                .columnCount(4)
                .selectCount(1)
                .widget(
                        Widget.newLightBuilder(this)
                                .title("相机胶卷")
                                .statusBarColor(Color.BLACK)
                                .toolBarColor(Color.WHITE)
                                .mediaItemCheckSelector(Color.BLACK, Color.parseColor("#1C7FFD"))
                                .bucketItemCheckSelector(Color.BLACK, Color.parseColor("#1C7FFD"))
                                .buttonStyle(
                                        Widget.ButtonStyle.newLightBuilder(this)
                                                .setButtonSelector(Color.WHITE, Color.WHITE)
                                                .build())
                                .build())
                .onResult { _, result ->
                    val imgPath = result[0].path
                    Log.d(TAG, imgPath)
                    onResult(imgPath)
                }
                .onCancel { _, _ ->
                }
                .start()
    }

    /**
     * Runs on the send menu item; network and account are checked synchronously before any
     * background work starts.
     */
    private fun release() {
        // net
        val context = this@PostQuestionActivity
        if (!NetUtil.isNetConnected(context)) {
            ToastUtil.showShortToast(context, "发送失败，网络好像断开了")
            return
        }

        // account
        if (!AccountUtil.validateUser(context)) {
            ToastUtil.showLongToast(context, "未能取得用户信息")
            return
        }

        // Emits exactly one string: the Base64 image, or "" when none is picked; because of
        // subscribeOn, decoding runs on the computation scheduler.
        Observable.create(Observable.OnSubscribe<String> {
            val imgList = mutableListOf<String>()
            zipImgFile2Base64(viewModel.imgPath.value)?.let { imgList.add(it) }
            it.onNext(imgList.firstOrNull() ?: "")
            it.onCompleted()
        })
                .map {
                    // The title watcher writes the title on subscription, so the value is set by
                    // the time sending is possible.
                    val title = viewModel.title.value!!
                    // A blank body is sent as null rather than as whitespace.
                    val content = if (viewModel.content.value.isNullOrBlank()) null else viewModel.content.value
                    // vehicle type
                    val vehicleTypeBuilder = UserInfo()
                    // Brand, serial and type are filled only for VIP users; other users send an
                    // empty UserInfo.
                    if (app.account.user!!.isVip) {
                        vehicleTypeBuilder.brand = app.account.vehicle?.vehicleType?.brand ?: ""
                        vehicleTypeBuilder.serial = app.account.vehicle?.vehicleType?.serial ?: ""
                        vehicleTypeBuilder.vehicleType = app.account.vehicle?.vehicleType?.type ?: ""
                    }
                    // The "" marker from the create step becomes an empty image list.
                    val imgList = if (it.isEmpty()) emptyList() else listOf(it)
                    return@map QuestionRequest(title, content, imgList, vehicleTypeBuilder)
                }
                .flatMap {
                    // The network call's result is unwrapped on the io scheduler, and callbacks
                    // are delivered on the main thread.
                    return@flatMap app.client.qaService.postQuestion(it)
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {
                    Log.e(TAG, "release ")
                    ToastUtil.showShortToast(this@PostQuestionActivity, "内容发布失败，请打开发布面板重试发送")
                }, onNext = {
                    Log.d(TAG, "release ")
                    ToastUtil.showShortToast(this@PostQuestionActivity, "内容发布成功")
                    viewModel.clearCache(this)
                    EventBus.getDefault().post(MessageEvent("EVENT_QUESTION_POSTED", it))
                })
        // The draft is saved before the post finishes: onNext clears it on success, and on error
        // it stays so the user can retry. The screen closes without waiting for the post to
        // finish.
        viewModel.saveToCache(this)
        finish()
    }

    /**
     * Returns null when no picture is picked; BitmapFactory.decodeFile gives null for a file it
     * cannot decode.
     */
    private fun zipImgFile2Base64(filePath: String?): String? {
        if (filePath == null) return null
        val bitmap = BitmapFactory.decodeFile(filePath)
        return BitmapUtil.compressBitmap2Base64(bitmap)
    }

    /**
     * The ViewModel is held by ViewModelProviders, so the three fields outlive activity
     * recreation; each is null until something writes it.
     */
    class LiveDataViewModel : ViewModel() {
        val title = MutableLiveData<String>()
        val content = MutableLiveData<String>()
        val imgPath = MutableLiveData<String>()

        fun isEmpty(): Boolean {
            // Empty only when all three are null or "". For example, title "a" with no body and no
            // picture counts as non-empty.
            if (title.value.isNullOrEmpty() && content.value.isNullOrEmpty() &&
                    imgPath.value.isNullOrEmpty()) {
                return true
            }
            return false
        }

        fun loadFormCache(context: Context) {
            val preference = getCacheDataPreference(context)
            // Fills only fields that are still empty, so a draft already held in memory after
            // rotation wins over the cached copy.
            if (title.value.isNullOrEmpty()) {
                title.value = preference.get()?.title
            }
            if (content.value.isNullOrEmpty()) {
                content.value = preference.get()?.content
            }
            if (imgPath.value.isNullOrEmpty()) {
                imgPath.value = preference.get()?.imgPath
            }
        }

        fun saveToCache(context: Context) {
            val preference = getCacheDataPreference(context)
            // Null fields are stored as null, so a later load leaves those fields empty.
            preference.set(CacheData(title.value, content.value, imgPath.value))
        }

        fun clearCache(context: Context) {
            // Deletes the whole stored draft for the current user key.
            getCacheDataPreference(context).delete()
        }

        private fun getCacheDataPreference(context: Context): Preference<CacheData> {
            // The key embeds user_id, so each account has its own draft. With no user, the
            // template writes "null" and all such sessions share one key. A missing entry yields
            // an all-null CacheData.
            val app = context.applicationContext as App
            return SpUtil.getObject(
                    "postingQuestion-${(app.account.user?.user_id)}",
                    object : TypeToken<CacheData>() {}.type,
                    CacheData()
            )
        }
    }

    /**
     * Serialized through SpUtil using the Gson TypeToken above; every field is nullable so partial
     * drafts round-trip.
     */
    class CacheData(
            val title: String? = null,
            val content: String? = null,
            val imgPath: String? = null)
}
