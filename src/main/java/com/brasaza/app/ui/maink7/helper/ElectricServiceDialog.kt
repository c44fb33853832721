/*
 * Shows a centred modal dialog, 300dp wide, with its title and content taken from an
 * ElectricDialog. The init block inflates the layout, binds the text and buttons through initView,
 * and then sizes the window. Confirm opens TelmenexServiceActivity for the data's vehicle. Cancel
 * passes the click to the caller's listener. Both buttons then dismiss the dialog, and touching
 * outside does not close it.
 */
package com.brasaza.app.ui.maink7.helper

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.telmenex.klicenservice.Response.ElectricDialog
import com.brasaza.app.R
import com.brasaza.app.ui.account.TelmenexServiceActivity
import com.brasaza.app.util.ScreenUtils

@SuppressLint("InflateParams")
class ElectricServiceDialog(private val mContext: Context, private val mData: ElectricDialog, private val mCancelListener: View.OnClickListener) : Dialog(mContext, R.style.ElectricDialog_Style) {

    init {
        var mBottomView = LayoutInflater.from(mContext).inflate(R.layout.layout_electric_dialog, null)
        // The inflated view is passed straight to initView, so the views are bound on the same
        // instance that becomes the content.
        setContentView(mBottomView!!)
        initView(mBottomView!!)
        val window = window
        // If the window is null, neither the size settings nor the height cap below are applied.
        if (window != null) {
            val lp: WindowManager.LayoutParams
            // Clearing the decor padding lets the 300dp width go to the layout itself instead of
            // being reduced by theme padding.
            window.decorView.setPadding(0, 0, 0, 0)
            lp = window.attributes
            lp.width = ScreenUtils.dpToPx(mContext, 300)
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            window.setGravity(Gravity.CENTER)
            setCanceledOnTouchOutside(false)
            // Cap the dialog height at 400dp
            mBottomView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    val measuredHeight = mBottomView!!.height
                    val maxHeight = ScreenUtils.dpToPx(mContext, 400)
                    // Example: content that lays out 520dp tall exceeds 400dp, so its params
                    // become full width and 400dp high. The next layout pass then measures 400dp,
                    // which is not greater, so the params are not replaced again.
                    if (measuredHeight > maxHeight) {
                        mBottomView!!.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, maxHeight)
                    }
                }
            })
        }
    }

    private fun initView(mBottomView: View) {
        var cancelView: TextView = mBottomView.findViewById(R.id.tv_cancel_view)
        var confirmView = mBottomView.findViewById<TextView>(R.id.tv_view)
        var titleView = mBottomView.findViewById<TextView>(R.id.tv_dialog_title)
        var contentView = mBottomView.findViewById<TextView>(R.id.tv_dialog_content)

        titleView.text = mData.title
        contentView.text = mData.content
        confirmView.setOnClickListener {
            // A null vehicelId is sent as 0, and the activity is launched before the dialog is
            // dismissed.
            TelmenexServiceActivity.launch(context, mData.vehicelId ?: 0)
           dismiss()
        }

        cancelView.setOnClickListener {
            // The caller's listener gets the clicked view before the dialog closes.
            mCancelListener.onClick(it)
            dismiss()
        }

    }
}
