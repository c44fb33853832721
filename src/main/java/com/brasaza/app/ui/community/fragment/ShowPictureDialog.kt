/*
 * Shows one picture in a dialog over a translucent dark backdrop. newInstance(path) stores the
 * path in the arguments, and photo reads it lazily when onViewCreated loads the image. Tapping the
 * picture view dismisses the dialog at once, and its drag callback dismisses after a short delay.
 */
package com.brasaza.app.ui.community.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telmenex.base.glide.GlideUtil
import com.brasaza.app.R
import com.brasaza.app.ui.community.widget.MyDraggableView
import com.brasaza.app.widget.CenterDialogFragment

import kotlinx.android.synthetic.main.show_picture_dialog.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class ShowPictureDialog: CenterDialogFragment() {

    companion object {
        const val EXTRA_PHOTO = "EXTRA_PHOTO"
        fun newInstance(path: String): ShowPictureDialog {
            val bundle = Bundle()
            bundle.putString(EXTRA_PHOTO, path)
            val dialog = ShowPictureDialog()
            dialog.arguments = bundle
            return dialog
        }

        fun newInstance(): ShowPictureDialog {
            return ShowPictureDialog()
        }
    }

    /**
     * This is read on first access, which is the GlideUtil call in onViewCreated.
     */
    val photo: String by lazy {
        arguments.getString(EXTRA_PHOTO)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The `!!` throws if the dialog has no window. The colour is a black with partial alpha,
        // so content behind stays faintly visible.
        val window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))
        // With a null parent, the root view's layout parameters from the XML are not applied
        // against any container.
        return inflater.inflate(R.layout.show_picture_dialog, null)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GlideUtil.loadPicture(img_drag_question_picture, photo)
        drag_view_picture.onClick { dismiss() }
        // When close() is called, dismissal waits 200 ms, posted on the view itself.
        drag_view_picture.callBack = (object :MyDraggableView.CallBack{
            override fun close() {
                drag_view_picture.postDelayed({
                    dismiss()
                },200)

            }
        })
    }

}
