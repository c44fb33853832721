/*
 * Shows a bottom dialog with four text actions: reply, detail, report and cancel. Each action
 * forwards its tap to the CallBack held in callBack. setDeleteContent stores a string in the
 * arguments bundle under DELETE_CONTENT. onViewCreated reads it back and, when it is not blank,
 * shows it on the tv_detail row, which otherwise keeps its layout text. An arguments bundle must
 * be in place before the view is created.
 */
package com.brasaza.app.ui.message.interactive.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brasaza.app.R
import com.brasaza.app.widget.BottomDialogFragment
import org.jetbrains.anko.sdk25.coroutines.onClick

class AnswerDialogFragment : BottomDialogFragment() {


    /**
     * Read when a row is tapped, not when the view is set up, so it can be set or replaced after
     * the view exists. While it is null, taps do nothing.
     */
    var callBack: CallBack? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.dialog_reply, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null assertion means a bundle must exist before this runs. A missing key gives
        // null, so the layout text stays.
        val detailStr = arguments!!.getString("DELETE_CONTENT")
        detailStr?.let {
            if (!it.isBlank()) {
                val detailText = view!!.findViewById<TextView>(R.id.tv_detail)
                detailText.text = it
            }
        }
        val replyText = view!!.findViewById<TextView>(R.id.tv_reply)
        replyText.onClick {
            callBack?.reply()
        }
        // This is the same tv_detail view as above. Its label may be the stored content, but taps
        // still go to detail().
        val detailText = view.findViewById<TextView>(R.id.tv_detail)
        detailText.onClick {
            callBack?.detail()
        }
        val reportText = view.findViewById<TextView>(R.id.tv_report)
        reportText.onClick {
            callBack?.report()
        }
        val cancelText = view.findViewById<TextView>(R.id.tv_cancel)
        cancelText.onClick {
            callBack?.cancel()
        }
    }

    /**
     * Replaces the whole arguments bundle with a new one that holds only this string.
     */
    fun setDeleteContent(delete: String) {
        val args = Bundle()
        args.putString("DELETE_CONTENT", delete)
        arguments = args
    }
}
