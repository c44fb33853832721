/*
 * Shows a bottom dialog where the user writes a text comment on a question, with an optional
 * single picked image, and posts it to the community service. The fragment binds the text field
 * and image picker both ways to LiveData in the nested ViewModel. The ViewModel loads a saved
 * draft from preferences keyed by user, main id and sub id, and writes it back whenever the view
 * is destroyed. Sending first uploads the image, then posts the comment with the upload result,
 * and reports the outcome through EventBus and the Callback. popup must set the arguments and
 * callback before show, because initData reads both.
 */
package com.brasaza.app.ui.maink7.fragment

import android.app.Application
import android.app.Dialog
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModelProviders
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
import com.telmenex.klicenservice.rest.model.QuestionComment
import com.telmenex.klicenservice.rest.model.QuestionCommentRequest
import com.telmenex.klicenservice.rest.service.FileService
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseViewModel
import com.brasaza.app.util.getRxClicks
import com.brasaza.app.util.getStabilizer
import com.brasaza.app.util.observe
import com.brasaza.app.widget.BottomDialogFragment
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.api.widget.Widget

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.dialog_comment_k7.*

import java.io.File

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class QuestionCommentDialog : BottomDialogFragment() {

    /**
     * Scoped to this fragment, so draft state lives in the ViewModel rather than in the views.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(ViewModel::class.java)
    }
    /**
     * Set only by popup; if it is null, initData skips initialising the ViewModel.
     */
    private var callback: Callback? = null

    enum class Type {
        TOPIC,
        QUESTION
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.dialog_comment_k7, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        assignViews()
        initData()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back-key presses dismiss on ACTION_UP only, so one press dismisses once. Returning false
        // leaves the event unconsumed for the dialog's own handling.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    dismiss()
                }
            }
            false
        }
        return dialog
    }

    override fun onDestroyView() {
        // Saves the draft before the view goes away. Because the send button calls dismiss right
        // after performSend, this save runs before the asynchronous send finishes, and a later
        // success then deletes the draft through clearData.
        viewModel.saveData()
        super.onDestroyView()
    }

    private fun assignViews() {
        // A missing hint argument falls back to the default hint resource; otherwise the given
        // text is shown after a fixed prefix.
        val hintText = arguments.getString(ARG_HINT_TEXT)
        if (hintText == null) {
            et_content.setHint(R.string.community_comment_question_hint)
        } else {
            et_content.hint = "回复$hintText"
        }

        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The equality guard breaks the loop with the content observer below, which calls
                // setText when the values differ.
                if (viewModel.content.value != s?.toString() ?: "")
                    viewModel.content.value = s?.toString() ?: ""
            }
        })
        getStabilizer(img_pick.getRxClicks())
                .subscribe {
                    val widget = Widget.newLightBuilder(img_pick.context)
                            .title("相机胶卷")
                            .statusBarColor(Color.BLACK)
                            .toolBarColor(Color.WHITE)
                            .mediaItemCheckSelector(Color.BLACK, Color.parseColor("#1C7FFD"))
                            .bucketItemCheckSelector(Color.BLACK, Color.parseColor("#1C7FFD"))
                            .buttonStyle(Widget.ButtonStyle.newLightBuilder(img_pick.context)
                                    .setButtonSelector(Color.WHITE, Color.WHITE)
                                    .build())
                            .build()
                    // Single choice with the camera allowed; onResult keeps only the first item's
                    // path, and setting image triggers the image observer to show it.
                    Album.image(this)
                            .singleChoice()
                            .requestCode(100)
                            .camera(true)
                            .columnCount(4)
                            .widget(widget)
                            .onResult { _, result ->
                                val path = result[0].path
                                viewModel.image.value = path
                            }
                            .onCancel { _, _ -> }
                            .start()

                }
        getStabilizer(img_delete.getRxClicks())
                .subscribe {
                    viewModel.image.value = null
                }
        // The send result arrives later through the Callback and EventBus, since the dialog is
        // dismissed without waiting.
        getStabilizer(btn_send.getRxClicks())
                .subscribe {
                    viewModel.performSend()
                    dismiss()
                }

        with(viewModel) {
            content.observe(this@QuestionCommentDialog) {
                // Only writes to the field when it differs, such as a restored draft. The cursor
                // then moves to the end, so a draft "abc" gets selection 3, and a null value gives
                // 0.
                if (et_content.text.toString() != it) {
                    et_content.setText(it)
                    et_content.setSelection(it?.length ?: 0)
                }
                // Hands the send button and the current content to
                // TopicCommentDialog.bindSendButton on every content change.
                TopicCommentDialog.bindSendButton(btn_send, it)
            }
            image.observe(this@QuestionCommentDialog) {
                // A null or blank path shows the default picker icon and hides the delete button.
                if (it.isNullOrBlank()) {
                    Glide.with(img_pick)
                            .load(R.drawable.ic_img_picker_k6)
                            .into(img_pick)
                    img_delete.visibility = View.INVISIBLE
                } else {
                    Glide.with(img_pick)
                            .load(it)
                            .placeholder(R.drawable.ic_img_picker_k6)
                            .listener(object : RequestListener<Drawable> {
                                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                    try {
                                        // Any exception from touching the view here is swallowed;
                                        // returning false lets Glide still set the image.
                                        img_delete.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                    }
                                    return false
                                }

                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirlstResource: Boolean): Boolean {
                                    // Clearing the value re-runs this observer, which restores the
                                    // default icon and hides the delete button.
                                    image.value = null
                                    Toast.makeText(activity, "获取图片失败", Toast.LENGTH_SHORT).show()
                                    return false
                                }
                            })
                            .into(img_pick)
                }
            }
        }

        KeyboardUtil.showKeyboardDelay(et_content)
    }

    private fun initData() {
        with(viewModel) {
            // Bundle.getInt returns 0 for a missing key, so a dialog opened without a sub id
            // carries subId 0, not null.
            val mainId = arguments.getInt(ARG_MAIN_ID)
            val subId = arguments.getInt(ARG_SUB_ID)
            callback?.let {
                initData(mainId, subId, it)
            }
        }
    }

    class ViewModel(application: Application) : BaseViewModel(application) {

        val content = MutableLiveData<String>()
        val image = MutableLiveData<String>()
        private var callback: Callback? = null

        /**
         * Nullable until initData runs; performSend fails with an error if mainId is still null.
         */
        private var mainId: Int? = null
        private var subId: Int? = null

        fun initData(mainId: Int, subId: Int, callback: Callback) {

            this.mainId = mainId
            this.subId = subId
            this.callback = callback

            // Must follow the id assignments: the lazy preferences below build their keys from
            // mainId and subId on first access, which happens here.
            loadFormDataFromCache()
        }

        fun saveData() {
            saveFormDataIntoCache()
        }

        /**
         * Called only after a successful post, so a failed send keeps the draft.
         */
        private fun clearData() {
            contentPreference.delete()
            imagePreference.delete()
        }

        fun performSend() {
            // Starting from just(1) and flatMap defers the image check until subscription, so it
            // reads the current image value on the io scheduler. It emits null when there is no
            // path or the file no longer exists; otherwise it emits the result of uploading the
            // file as base64.
            val uploadImage: Observable<String?> = Observable.just(1)
                    .flatMap {
                        if (image.value.isNullOrEmpty())
                            Observable.just(null)
                        else {
                            val file = File(image.value)
                            if (!file.exists()) {
                                Observable.just(null)
                            } else {
                                app.client.fileService.uploadFile(FileService.UploadFileBody(
                                        FileUtil.encodeFileToBase64Binary(file.absolutePath)
                                )).unwrap()
                            }
                        }
                    }

            val comment = uploadImage
                    .flatMap {
                        // Each missing mainId or content yields the same error, which reaches
                        // onError and ends in callback.onFail.
                        if (mainId == null) Observable.error<QuestionComment>(Exception("创建讨论请求失败"))
                        else if (content.value == null) Observable.error<QuestionComment>(Exception("创建讨论请求失败"))
                        else {
                            app.client.communityService.postQuestionComment(QuestionCommentRequest(
                                    content = content.value ?: return@flatMap Observable.error<QuestionComment>(Exception("创建讨论请求失败")),
                                    userInfo = QuestionCommentRequest.UserInfo(app.vehicle?.brandName, app.vehicle?.serialName, app.vehicle?.vehicleType?.type),
                                    questionId = mainId
                            ).apply {
                                // A subId of 0, the Bundle default, is treated as absent, so
                                // answerId is set only for a real non-zero sub id.
                                if ((subId ?: 0) != 0)
                                    answerId = subId
                                // it is the upload result from uploadImage; a null result means no
                                // image was attached.
                                if (it != null)
                                    mediaList = listOf(it)
                            }).unwrap()
                        }
                    }

            // Work runs on the io scheduler, and the results are delivered on the main thread,
            // where the success path clears the draft and passes the created comment to the
            // callback.
            comment
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                            onNext = {
                                EventBus.getDefault().post("EVENT_COMMUNITY_COMMENT_SEND_SUCCESS")
                                clearData()
                                callback?.onSuccess(it)
                            },
                            onError = {
                                Log.e(TAG, "performSend: ", it)
                                EventBus.getDefault().post("EVENT_COMMUNITY_COMMENT_SEND_FAIL")
                                callback?.onFail()
                            }
                    )
        }

        private val contentPreference: Preference<String> by lazy {
            SpUtil.getString(getContentKey())
        }
        private val imagePreference: Preference<String> by lazy {
            SpUtil.getString(getImageKey())
        }

        private fun loadFormDataFromCache() {
            content.value = contentPreference.get()
            image.value = imagePreference.get()
        }

        private fun saveFormDataIntoCache() {
            contentPreference.set(content.value)
            imagePreference.set(image.value)
        }

        /**
         * Combines the user id (empty if there is no user), mainId and subId. User 42, main id 7
         * and sub id 0 give "community_comment_content_k742 question 70".
         */
        private fun getContentKey() = "community_comment_content_k7${app.account.user?.user_id?.toString() ?: ""} question ${mainId}$subId"
        private fun getImageKey() = "community_comment_image_k7${app.account.user?.user_id?.toString() ?: ""} question ${mainId}$subId"
    }

    /**
     * The dialog's owner receives the created comment or a failure notice here, always on the main
     * thread.
     */
    interface Callback {
        fun onSuccess(comment: QuestionComment)
        fun onFail()
    }

    companion object {

        private val TAG = "QuestionCommentDialog"
        private const val ARG_HINT_TEXT = "ARG_HINT_TEXT"
        private const val ARG_MAIN_ID = "mainId"
        private const val ARG_SUB_ID = "subId"

        /**
         * Delegates to the next overload with no sub id, so the comment targets the question
         * itself.
         */
        fun popup(fragmentManager: FragmentManager, mainId: Int, callback: Callback) {
            popup(fragmentManager, mainId, null, callback)
        }

        fun popup(fragmentManager: FragmentManager, mainId: Int, subId: Int?, callback: Callback) {
            popup(fragmentManager, mainId, subId, null, callback)
        }

        /**
         * Only non-null subId and hintText are put into the arguments; their absence produces the
         * defaults handled in assignViews and initData.
         */
        fun popup(fragmentManager: FragmentManager, mainId: Int, subId: Int?, hintText: String?, callback: Callback) {
            val inst = newInstance()
            val args = Bundle().apply {
                putInt(ARG_MAIN_ID, mainId)
                if (subId != null)
                    putInt(ARG_SUB_ID, subId)
                if (hintText != null)
                    putString(ARG_HINT_TEXT, hintText)
            }
            inst.arguments = args
            // Assigned directly on the instance and not through the arguments, so it exists only
            // on this object.
            inst.callback = callback
            inst.show(fragmentManager, TAG)
        }

        private fun newInstance(): QuestionCommentDialog {
            return QuestionCommentDialog()
        }
    }
}
