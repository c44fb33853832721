/*
 * Shows a bottom dialog with detail, delete and cancel buttons whose clicks go to callBack.
 * Callers set it up through the two setters, which store values in arguments. onViewCreated reads
 * those values, so the setters must run before the view is created, and at least one must run or
 * arguments is null.
 */
package com.brasaza.app.ui.community.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brasaza.app.R
import com.brasaza.app.widget.BottomDialogFragment
import org.jetbrains.anko.sdk25.coroutines.onClick

class AnswerDialogFragment:BottomDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.dialog_answer,container, false)
    }
    /**
     * Set by the caller. While it is null, button clicks do nothing.
     */
    var callBack: CallBack?=null

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView().findViewById<TextView>(R.id.tv_detail).visibility = if (arguments.getBoolean("DETAIL_VISIBLE")) View.VISIBLE else View.GONE
        getView().findViewById<TextView>(R.id.tv_line).visibility = if (arguments.getBoolean("DETAIL_VISIBLE")) View.VISIBLE else View.GONE
        // A null or blank DELETE_CONTENT keeps the label from the layout.
        if(arguments.getString("DELETE_CONTENT") != null && arguments.getString("DELETE_CONTENT").isNotBlank()){
            getView().findViewById<TextView>(R.id.tv_delete).text = arguments.getString("DELETE_CONTENT")
        }
        getView().findViewById<TextView>(R.id.tv_detail).onClick { callBack?.detail() }
        getView().findViewById<TextView>(R.id.tv_delete).onClick { callBack?.delete() }
        getView().findViewById<TextView>(R.id.tv_cancel).onClick { callBack?.cancel() }
    }

    fun setDetailVisible(isVisible: Boolean){
        // keep values set by the other setter
        val bundle = arguments ?: Bundle()
        bundle.putBoolean("DETAIL_VISIBLE",isVisible)
        arguments = bundle
    }

    /**
     * Reuses any existing arguments so a DETAIL_VISIBLE flag set earlier survives.
     */
    fun setDeleteContent(delete: String){
        val bundle = arguments ?: Bundle()
        bundle.putString("DELETE_CONTENT",delete)
        arguments = bundle
    }

}
