/*
 * Bottom sheet dialog that shows caller-defined action rows above a cancel row. The Builder
 * collects title and handler pairs, then build or popup creates the fragment and assigns it the
 * list. popup also shows the sheet. onViewCreated inflates one row per action in insertion order.
 * Each row's click runs the handler and then dismisses the sheet.
 */
package com.brasaza.app.widget

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brasaza.app.R
import com.brasaza.app.util.getRxClicks
import com.brasaza.app.util.getStabilizer

class BottomAlert : BottomSheetDialogFragment() {


    /**
     * Filled by the Builder before the sheet is shown and read only in onViewCreated.
     */
    private var actions = ArrayList<Action>()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.dialog_bottom_alert, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ll = getView().findViewById<LinearLayoutCompat>(R.id.ll_actions)

        for (entry in actions) {
            val convertView = View.inflate(ll.context, R.layout.item_bottom_alert_item, null)
            (convertView as? TextView)?.text = entry.title
            // Clicks pass through getStabilizer before the handler, and the sheet is dismissed
            // after the handler returns.
            getRxClicks(convertView).getStabilizer().subscribe {
                entry.onClick()
                dismiss()
            }
            ll.addView(convertView)
        }

        // Cancel only dismisses the sheet and runs no action.
        getView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }

    }

    private data class Action(
            val title: String,
            val onClick: () -> Unit
    )

    class Builder {
        /**
         * build and popup assign this same list object to the sheet, so buttons added later also
         * appear in sheets built earlier if their views are not yet created.
         */
        private val actions = ArrayList<Action>()

        fun addButton(title: String, onClick: () -> Unit): Builder {
            actions.add(Action(title, onClick))
            return this
        }

        fun build(): BottomAlert {
            val bottomAlertSheet = newInstance()
            bottomAlertSheet.actions = actions
            return bottomAlertSheet
        }

        /**
         * Shows the sheet with the fixed TAG and returns it.
         */
        fun popup(fragmentManager: FragmentManager): BottomAlert {
            val bottomAlertSheet = newInstance()
            bottomAlertSheet.actions = actions
            bottomAlertSheet.show(fragmentManager, TAG)
            return bottomAlertSheet
        }
    }

    companion object {

        private const val TAG = "BottomAlert"

        private fun newInstance(): BottomAlert {
            return BottomAlert()
        }
    }
}
