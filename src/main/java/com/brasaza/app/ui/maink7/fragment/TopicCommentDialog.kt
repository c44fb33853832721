/*
 * Shows a bottom-sheet dialog for writing a comment, or a reply, on a topic, with at most one
 * attached picture, and submits it. popup puts the ids and hint into the fragment arguments and
 * keeps the callback in a field; onViewCreated wires the views and then passes the ids to the
 * nested ViewModel, which restores a cached draft from preferences keyed by user and ids. The text
 * field and picker image are kept in step with the view model's LiveData in both directions, and
 * the send button follows a byte-length limit. Sending uploads the picture first, then submits the
 * comment on an IO thread, reports through the callback and EventBus, and clears the cached draft
 * only on success; the draft is cached again each time the view is destroyed.
 */
package com.brasaza.app.ui.maink7.fragment

import android.app.Application
import android.app.Dialog
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.f2prateek.rx.preferences.Preference
import com.telmenex.base.util.placeholder
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.FileUtil
import com.telmenex.constant.KeyboardUtil
import com.telmenex.constant.SpUtil
import com.telmenex.constant.getStringBytesLength
import com.telmenex.klicenservice.Request.TopicCommentRequest
import com.telmenex.klicenservice.rest.model.TopicComment
import com.telmenex.klicenservice.rest.service.FileService
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseViewModel
import com.brasaza.app.util.getRxClicks
import com.brasaza.app.util.getStabilizer
import com.brasaza.app.util.observe
import com.brasaza.app.widget.BottomDialogFragment
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.ImageSingleWrapper
import com.yanzhenjie.album.api.widget.Widget
import de.greenrobot.event.EventBus
import java.io.File
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/*
    话题详情评论
    主键：话题
    子键：话题详情评论
 */
class TopicCommentDialog : BottomDialogFragment() {

    companion object {
        private val TAG = "TopicCommentDialog"

        private const val ARG_MAIN_ID = "mainId"
        private const val ARG_SUB_ID = "subId"
        private const val ARG_HINT_TEXT = "ARG_HINT_TEXT"

        fun popup(fragmentManager: FragmentManager, mainId: Int, callback: Callback) {
            popup(fragmentManager, mainId, null, callback)
        }

        /**
         * Passing null for subId leaves it out of the arguments, so initData later reads it as 0,
         * the same as a top-level comment.
         */
        fun popup(fragmentManager: FragmentManager, mainId: Int, subId: Int?, callback: Callback) {
            popup(fragmentManager, mainId, subId, null, callback)
        }

        fun popup(
            fragmentManager: FragmentManager,
            mainId: Int,
            subId: Int?,
            hintText: String?,    //提示内容（评论者有名字）
            callback: Callback
        ) {
            // The callback is kept only in the field, not in the bundle, so a dialog rebuilt from
            // saved state has a null callback and initData returns early.
            val dialog = newInstance()
            val bundle = Bundle().apply {
                putInt(ARG_MAIN_ID, mainId)
                if (subId != null) {
                    putInt(ARG_SUB_ID, subId)
                }
                if (hintText != null) {
                    putString(ARG_HINT_TEXT, hintText)
                }
            }
            dialog.arguments = bundle
            dialog.callback = callback
            dialog.show(fragmentManager, TAG)
        }

        private fun newInstance(): TopicCommentDialog {
            return TopicCommentDialog()
        }

        /**
         * Enables sending only for non-empty content whose getStringBytesLength value is at most
         * 600. Above the limit the label shows the excess halved and rounded up: a length of 605
         * gives (605 - 600 + 1) / 2 = 3, shown as "超3字".
         */
        fun bindSendButton(sendButton: Button, content: String?) {
            val textLength = if (content != null) content.getStringBytesLength() else 0
            sendButton.isEnabled = content != null && content.isNotEmpty() && textLength <= 600
            sendButton.text = if (textLength <= 600) "发送" else "超${(textLength - 600 + 1) / 2}字"
        }
    }

    interface Callback {
        fun onSuccess(comment: TopicComment)
        fun onFail()
    }

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(ViewModel::class.java)
    }

    enum class Type {
        TOPIC,
        QUESTION
    }

    private var callback: Callback? = null

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.dialog_comment_k7, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        assignViews()
        initData()
    }

    /**
     * Back on key-up dismisses the dialog; the listener returns false, so the key event is not
     * consumed.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnKeyListener { _, keyCode, event ->
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                if (event.action == KeyEvent.ACTION_UP) {
                    dismiss()
                }
            }
            false
        }
        return dialog
    }

    /**
     * Caches the current text and image path before the view goes away, so closing the dialog
     * without sending keeps the draft for the next popup with the same ids.
     */
    override fun onDestroyView() {
        viewModel.saveData()
        super.onDestroyView()
    }

    private fun assignViews() {
        val hintText: String? = arguments!!.getString(ARG_HINT_TEXT)
        if (hintText == null) {
            view!!.findViewById<EditText>(R.id.et_content).setHint(R.string.community_comment_topic_hint)
        } else {
            view!!.findViewById<EditText>(R.id.et_content).hint = "回复$hintText"
        }

        // Writes to the LiveData only when the text differs, and the content observer calls
        // setText only when it differs too, so the two never feed each other in a loop.
        view!!.findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (viewModel.content.value != s?.toString() ?: "") {
                    viewModel.content.value = s?.toString() ?: ""
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Opens the album picker in single-choice mode with the camera enabled and four columns;
        // the chosen file's path becomes the image value, and the image observer then loads it.
        view!!.findViewById<ImageView>(R.id.img_pick).apply {
            getStabilizer(getRxClicks(this))
                .subscribe {
                    Album.image(this@TopicCommentDialog)
                        .singleChoice()
                        .requestCode(100)
                        .camera(true)
                        .columnCount(4)
                        .widget(
                            Widget
                                .newLightBuilder(view!!.findViewById<ImageView>(R.id.img_pick).context)
                                .title("相机胶卷")
                                .statusBarColor(Color.BLACK)
                                .toolBarColor(Color.WHITE)
                                .mediaItemCheckSelector(Color.BLACK, Color.parseColor("#1C7FFD"))
                                .bucketItemCheckSelector(Color.BLACK, Color.parseColor("#1C7FFD"))
                                .buttonStyle(
                                    Widget.ButtonStyle.newLightBuilder(view!!.findViewById<ImageView>(R.id.img_pick).context)
                                        .setButtonSelector(Color.WHITE, Color.WHITE)
                                        .build()
                                )
                                .build()
                        ).onResult(object : Action<java.util.ArrayList<AlbumFile>> {
                            override fun onAction(requestCode: Int, result: java.util.ArrayList<AlbumFile>) {
                                // Single choice is set, so only the first entry of the result is
                                // read.
                                val imagePath = result[0].path
                                viewModel.image.value = imagePath
                            }
                        })
                        .onCancel(object :Action<String>{
                            override fun onAction(requestCode: Int, result: String) {

                            }
                        })
                        .start()
                }
        }
        // Clearing the path makes the image observer restore the picker icon and hide this delete
        // button.
        view!!.findViewById<ImageView>(R.id.img_delete).apply {
            getStabilizer(getRxClicks(this))
                .subscribe {
                    viewModel.image.value = null
                }
        }
        view!!.findViewById<Button>(R.id.btn_send).apply {
            getStabilizer(getRxClicks(this))
                .subscribe {
                    // performSend runs asynchronously, so dismiss comes before the request ends.
                    // Dismissing leads to onDestroyView, which caches the draft; a later success
                    // deletes it through clearData, while a failure leaves it cached.
                    viewModel.performSend()
                    dismiss()
                }
        }

        // Runs on every content change, including the value restored from the cache, so the send
        // button state and label always follow the current text; setSelection puts the cursor
        // after restored text.
        viewModel.content.observe(this) {
            if (view!!.findViewById<EditText>(R.id.et_content).text.toString() != it) {
                view!!.findViewById<EditText>(R.id.et_content).setText(it)
                view!!.findViewById<EditText>(R.id.et_content).setSelection(it?.length ?: 0)
            }
            view!!.findViewById<Button>(R.id.btn_send).apply {
                bindSendButton(this, it)
            }
        }
        viewModel.image.observe(this) {
            // A null or blank path shows the picker icon again; INVISIBLE hides the delete button
            // but keeps its space in the layout.
            if (it == null || it.isBlank()) {
                Glide.with(view!!.findViewById<ImageView>(R.id.img_pick)).load(R.drawable.ic_img_picker_k6)
                    .into(view!!.findViewById<ImageView>(R.id.img_pick))
                view!!.findViewById<ImageView>(R.id.img_delete).visibility = View.INVISIBLE
            } else {
                Glide.with(view!!.findViewById<ImageView>(R.id.img_pick)).load(it).placeholder(R.drawable.ic_img_picker_k6)
                    .listener(object : RequestListener<android.graphics.drawable.Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?, //图片加载失败Exception,
                            model: Any?, //加载的model,一般都是String类型的url
                            target: Target<Drawable>?,
                            isFirlstResource: Boolean   //是否第一次加载该图片
                        ): Boolean {
                            //返回true，表示此事件被消费了，Glide不会继续向上传递此事件。
                            view!!.findViewById<ImageView>(R.id.img_pick).post {
                                viewModel.image.value = null
                                val toast =
                                    Toast.makeText(this@TopicCommentDialog.activity, "获取图片失败", Toast.LENGTH_SHORT)
                                toast.show()
                            }
                            // Returning false lets Glide go on with its own failure handling for
                            // this target.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // 返回true，表示此事件被消费了，Glide不会继续向上传递此事件。
                            // 返回false，会走到into
                            try {
                                // Any exception here is swallowed, for example when the view is
                                // already gone and view!! throws.
                                view!!.findViewById<ImageView>(R.id.img_delete).visibility = View.VISIBLE
                            } catch (e: java.lang.Exception) {
                            }
                            return false
                        }
                    })
                    .into(view!!.findViewById<ImageView>(R.id.img_pick))
            }
        }
        // Opens the soft keyboard on the text field after a delay, once the listeners above are in
        // place.
        KeyboardUtil.showKeyboardDelay(view!!.findViewById<EditText>(R.id.et_content))
    }

    private fun initData() {
        // A missing subId is read as 0. When the callback is null this returns before the view
        // model gets its ids or loads a draft.
        viewModel.initData(arguments!!.getInt(ARG_MAIN_ID,0),arguments!!.getInt(ARG_SUB_ID,0),callback ?:return)
    }

    class ViewModel(application: Application) : BaseViewModel(application) {

        val content = MutableLiveData<String>()
        val image = MutableLiveData<String>()

        private var mainId: Int? = null
        private var subId: Int? = null

        private var callback: Callback? = null

        /**
         * The key joins the user id (empty when there is no user) with mainId and subId written
         * back to back: mainId 5 and subId 0 give "... topic 50".
         */
        private fun getContentKey() = "community_comment_content_k7${app.account.user?.user_id ?: ""} topic $mainId$subId"
        private fun getImageKey() = "community_comment_image_k7${app.account.user?.user_id ?: ""} topic $mainId$subId"

        /**
         * Lazy, so the key is built on first use; initData sets mainId and subId before
         * loadFormDataFromCache touches it, otherwise the ids would appear in the key as "null".
         */
        private val contentPreference by lazy { SpUtil.getString(getContentKey()) }
        private val imagePreference by lazy { SpUtil.getString(getImageKey()) }

        /**
         * Must run before any cache access or send, since it sets the ids used by the preference
         * keys and by performSend.
         */
        fun initData(mainId: Int, subId: Int, callback: Callback) {
            this.mainId = mainId
            this.subId = subId
            this.callback = callback
            loadFormDataFromCache()
        }

        fun saveData(){
            saveFormDataIntoCache()
        }

        /**
         * Deletes both cached values; called only after a successful send.
         */
        private fun clearData(){
            contentPreference.delete()
            imagePreference.delete()
        }

        /**
         * Chains an optional upload and the comment submission into one stream. The first step
         * emits the uploaded file's URL, or null when there is no path or the file no longer
         * exists. The second step builds the request from it. Both run on the IO scheduler, and
         * the results arrive on the main thread.
         */
        fun performSend() {
            Observable.just(1)
                .flatMap {
                    if (!image.value.isNullOrEmpty()) {
                        val file = File(image.value)
                        if (file.exists()) {
                            // The file is sent as a Base64 string in the request body, and unwrap
                            // turns the response into the URL value passed to the next flatMap.
                            app.client.fileService.uploadFile(
                                FileService.UploadFileBody(
                                    FileUtil.encodeFileToBase64Binary(file.absolutePath)
                                )
                            )
                                .unwrap()
                        } else {
                            Observable.just(null)
                        }
                    } else {
                        Observable.just(null)
                    }
                }
                .flatMap { url ->
                    val errorObservable = Observable.error<Nothing>(Exception("创建讨论请求失败"))
                    // A missing mainId or null content ends the stream with the same error, which
                    // reaches onError and the fail callback; empty text is not checked here, since
                    // the send button is disabled for it.
                    val realMainId: Int = mainId ?: return@flatMap errorObservable
                    val comment = content.value ?: return@flatMap errorObservable
                    val userInfo = TopicCommentRequest.UserInfo(
                        app.vehicle?.brandName,
                        app.vehicle?.serialName,
                        app.vehicle?.vehicleType?.type
                    )
                    val request = TopicCommentRequest(comment, topicId = realMainId, userInfo = userInfo)
                    // A non-zero subId makes the request a reply by setting commentId; 0, the
                    // default when subId was absent, leaves it a top-level comment on the topic.
                    if ((subId ?: 0) != 0) {
                        request.commentId = subId
                    }
                    // mediaList is set only when an upload actually produced a URL.
                    if (url != null) {
                        request.mediaList = arrayOf(url)
                    }
                    app.client.topicService.submitTopicComment(request)
                }
                .unwrap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    EventBus.getDefault().post("EVENT_COMMUNITY_COMMENT_SEND_SUCCESS")
                    clearData()
                    callback?.onSuccess(it ?: return@subscribeBy)
                }, onError = {
                    Log.e(TAG, "performSend: ", it)
                    EventBus.getDefault().post("EVENT_COMMUNITY_COMMENT_SEND_FAIL")
                    callback?.onFail()
                })
        }

        private fun loadFormDataFromCache() {
            // Fills both LiveData values from the stored preferences, which triggers the content
            // and image observers in the dialog.
            content.value = contentPreference.get()
            image.value = imagePreference.get()
        }

        private fun saveFormDataIntoCache() {
            // Stores whatever the fields hold now, including a null image after the picture was
            // removed.
            contentPreference.set(content.value)
            imagePreference.set(image.value)
        }
    }
}
