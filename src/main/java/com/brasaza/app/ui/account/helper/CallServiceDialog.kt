/*
 * Shows a centered dialog, 300 dp wide, with a title and a number, and offers to dial that number
 * or cancel. The init block inflates the layout, sets it as content and wires the buttons through
 * initView before it adjusts the window. The dial button passes the number to PhoneCallUtil.toDial
 * and dismisses the dialog, while cancel only dismisses it. A layout listener limits the content
 * height to 400 dp.
 */
package com.brasaza.app.ui.account.helper

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.telmenex.constant.PhoneCallUtil
import com.brasaza.app.R
import com.brasaza.app.util.ScreenUtils

@SuppressLint("InflateParams")
class CallServiceDialog(private val mContext: Context, private val mTitle: String, private val mNum: String)
    : Dialog(mContext, R.style.ElectricDialog_Style) {
    private fun initView(mBottomView: View) {
        val mCancelView: TextView = mBottomView.findViewById(R.id.tv_cancel_view)
        val mView: TextView = mBottomView.findViewById(R.id.tv_view)
        val mDialogTitle: TextView = mBottomView.findViewById(R.id.tv_dialog_title)
        val mDialogContent: TextView = mBottomView.findViewById(R.id.tv_dialog_content)
        mDialogTitle.text = mTitle
        mDialogContent.text = mNum
        mView.setOnClickListener {
            PhoneCallUtil.toDial(mContext, mNum)
            dismiss()
        }

        mCancelView.setOnClickListener { dismiss() }
    }

    init {
        val mBottomView = LayoutInflater.from(mContext).inflate(R.layout.layout_call_dialog, null)
        setContentView(mBottomView)
        initView(mBottomView)

        val window = window
        if (window != null) {
            val decorView = window.decorView
            // Clears the decor view's padding so the 300 dp width goes to the content and not to
            // window insets.
            decorView.setPadding(0, 0, 0, 0)

            val layoutParams = window.attributes
            layoutParams.width = ScreenUtils.dpToPx(mContext, 300)// 设置窗口宽度
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams

            window.setGravity(Gravity.CENTER)
            setCanceledOnTouchOutside(false) // 外部点击不取消

            mBottomView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // This runs on every layout pass. For example, content 520 dp tall gets
                    // MATCH_PARENT by 400 dp params. The next pass then measures 400 dp, which
                    // fails the check, so the listener does not loop.
                    if (mBottomView.height > ScreenUtils.dpToPx(mContext, 400)) {
                        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(mContext, 400))
                        mBottomView.layoutParams = params
                    }
                }
            })
        }
    }
}
