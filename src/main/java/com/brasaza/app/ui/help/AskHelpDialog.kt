/*
 * Presents a centered help dialog built from an AskHelpResponse passed in fragment arguments.
 * newInstance stores the response under EXTRA_PHONE, and onCreateView inflates the layout and
 * dismisses on a tap on its root view. onActivityCreated then reads the response, decides whether
 * the new badge shows by comparing its addTime with two stored times, and wires two buttons: one
 * opens the user guide, the other dials customer service. Both actions dismiss the dialog.
 */
package com.brasaza.app.ui.help

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.telmenex.base.Preferences
import com.telmenex.constant.DateUtil
import com.telmenex.constant.PhoneCallUtil
import com.telmenex.klicenservice.Response.AskHelpResponse
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.brasaza.app.R
import com.brasaza.app.util.NaviUtil
import com.brasaza.app.widget.CenterDialogFragment

class AskHelpDialog : CenterDialogFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Dims the screen behind the dialog with semi-transparent black.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))
        val view = inflater.inflate(R.layout.ask_help_dialog, null)
        view.setOnClickListener { dismiss() }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Relies on newInstance having placed the response in the arguments.
        response = arguments.getParcelable<AskHelpResponse>("EXTRA_PHONE")
        val helpTips = Preferences.usrHelpTipsTime.get()
        val helpOrdinary = Preferences.usrHelpOrdinaryTime.get()
        val utc2LocalTime = DateUtil.utc2LocalTime(response!!.addTime)
        // The badge is hidden only when addTime is no later than both stored times; for example,
        // with tips time 100, ordinary time 50 and addTime 80, the second test fails and the badge
        // shows.
        if (utc2LocalTime <= helpTips!!) {
            if (DateUtil.utc2LocalTime(response!!.addTime) <= helpOrdinary!!) {
                setNewImgVisible(false)
            } else {
                setNewImgVisible(true)
            }
        } else {
            setNewImgVisible(true)
        }
        val spContentOne = SpannableStringBuilder(getString(R.string.ask_for_help_content_one))
        (view.findViewById(R.id.tv_ask_help_content_one) as TextView).text = spContentOne
        val spContentTwo = SpannableStringBuilder(getString(R.string.ask_for_help_content_two))
        (view.findViewById(R.id.tv_ask_help_content_two) as TextView).text = spContentTwo
        (view.findViewById(R.id.tv_ask_for_help) as TextView).setOnClickListener {
            useHelp()
        }
        (view.findViewById(R.id.tv_customer_call) as TextView).setOnClickListener {
            callTelmenex()
        }
    }

    private fun useHelp() {
        // Logs an analytics event before navigating to the user guide.
        AnalyzeApi.analyze("index", "usinghelp")
        NaviUtil.naviToUserGuide(activity)
        dismiss()
    }

    private fun callTelmenex() {
        // 拨打客服电话
        PhoneCallUtil.toDial(activity, if (response?.servicePhone == null) "5550100" else response!!.servicePhone)
        dismiss()
    }

    /**
     * Makes the highlight drawn behind tapped or selected text transparent.
     */
    private fun avoidHintColor(widget: TextView?) {
        widget!!.setHighlightColor(ContextCompat.getColor(activity, android.R.color.transparent))
    }

    /**
     * Styles the paint blue, with no underline and no shadow.
     */
    private fun setSpannableStyle(ds: TextPaint?) {
        ds!!.setColor(Color.parseColor("#1965FC"))
        ds.isUnderlineText = false
        ds.clearShadowLayer()
    }

    private fun setNewImgVisible(isNew: Boolean?) {
        // A null argument leaves the badge visibility unchanged.
        if (isNew == true) view.findViewById<ImageView>(R.id.img_ask_for_help_new).visibility = View.VISIBLE
        else if (isNew == false) view.findViewById<ImageView>(R.id.img_ask_for_help_new).visibility = View.GONE
    }

    /**
     * Set in onActivityCreated and read later by callTelmenex.
     */
    private var response: AskHelpResponse? = null

    companion object {
        val TAG = "AskHelpDialog"

        fun newInstance(response: AskHelpResponse): AskHelpDialog {
            val bundle = Bundle()
            bundle.putParcelable("EXTRA_PHONE", response)
            val frag =  AskHelpDialog()
            frag.arguments = bundle
            return frag
        }
    }
}
