/*
 * Shows a dialog with an image verification code, lets the user type the code and submits it,
 * reporting the outcome through the shared companion callback. The first image comes from the path
 * passed to newInstance. Every later image comes from refreshImg, which asks
 * VerificationCodeHelper for a new path. Submission runs only from the throttled submit button. A
 * true result closes the dialog, and anything else refreshes the image and clears the input.
 * Because verificationCallBack lives in the companion object, whoever opens the dialog sets it
 * beforehand, and it stays set across instances.
 */
package com.brasaza.app.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.jakewharton.rxbinding.view.RxView
import com.telmenex.base.glide.GlideUtil
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.brasaza.app.R

import org.jetbrains.anko.sdk25.coroutines.onClick

import java.util.concurrent.TimeUnit

/**
 * 提交图片验证码的弹窗
 */
class MessageVerificationCodeDialogFragment : CenterDialogFragment() {

    /**
     * Read lazily on first use in onViewCreated, so the arguments must already hold EXTRA_DATA as
     * newInstance sets it; a fragment built without those arguments fails here.
     */
    private val imgPath: String by lazy {
        arguments.getString(EXTRA_DATA)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Replaces the dialog window background with a translucent color before the layout is
        // inflated.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))
        return inflater.inflate(R.layout.fragment_message_verification_code_dialog, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GlideUtil.loadPicture(this.view!!.findViewById<ImageView>(R.id.img_verification_code), imgPath)

        this.view!!.findViewById<ImageView>(R.id.img_close).onClick {
            dismiss()
        }

        this.view!!.findViewById<ImageView>(R.id.img_refresh_code).onClick {
            refreshImg()
        }

        this.view!!.findViewById<EditText>(R.id.et_verification_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

                // The submit button is enabled exactly when the field holds at least one
                // character, so an empty code is never sent.
                if (editable != null && editable.isEmpty()) {
                    this@MessageVerificationCodeDialogFragment.view!!.findViewById<TextView>(R.id.tv_submit).isEnabled = false
                } else {
                    this@MessageVerificationCodeDialogFragment.view!!.findViewById<TextView>(R.id.tv_submit).isEnabled = true
                }

            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // throttleFirst passes the first tap and drops any further taps for one second, which
        // keeps a double tap from sending two requests.
        RxView.clicks(this.view!!.findViewById<TextView>(R.id.tv_submit)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            val editText = this.view!!.findViewById<EditText>(R.id.et_verification_code)
            VerificationCodeHelper.submit(activity, editText.text.toString(), object : CallBack<BaseResponse<Boolean>> {
                override fun success(t: BaseResponse<Boolean>) {
                    // The request must succeed and also carry data true; a successful response
                    // with false is treated as a wrong code.
                    if (t.isSuccess && t.data) {
                        verificationCallBack?.success(true)
                        dismiss()
                        Toast.makeText(activity, t.msg ?: "验证码发送成功", Toast.LENGTH_SHORT).show()
                    } else {
                        verificationCallBack?.success(false)
                        // After a wrong code the image is replaced and the field is cleared, so
                        // the next attempt uses the new image.
                        refreshImg()
                        this@MessageVerificationCodeDialogFragment.view!!.findViewById<EditText>(R.id.et_verification_code).setText("")
                        Toast.makeText(activity, t.msg ?: "验证码错误", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun error(e: Throwable?) {
                    // On a failed request the image and the typed text stay as they are, so the
                    // user can simply retry.
                    verificationCallBack?.error(e)
                    Toast.makeText(activity, "提交失败，请重试", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    fun refreshImg() {
        VerificationCodeHelper.servicePicture(activity, object : CallBack<String> {
            override fun success(imgPath: String) {
                // If the dialog's view is already gone when the new path arrives, the result is
                // dropped.
                val imageView = view?.findViewById<ImageView>(R.id.img_verification_code) ?: return
                GlideUtil.loadPicture(imageView, imgPath)
            }

            override fun error(e: Throwable?) {
                Toast.makeText(activity, "加载失败请重试", Toast.LENGTH_SHORT).show()
            }
        })
    }

    companion object {
        const val EXTRA_DATA = "EXTRA_DATA"
        val TAG = MessageVerificationCodeDialogFragment::class.java.simpleName!!
        /**
         * Static and shared by every instance; it must be assigned before submitting, or results
         * reach no one.
         */
        var verificationCallBack: CallBack<in Boolean>? = null
        fun newInstance(imgPath: String): MessageVerificationCodeDialogFragment {
            val bundle = Bundle()
            bundle.putString(EXTRA_DATA, imgPath)
            val fragment = MessageVerificationCodeDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
