/*
 * Shows a centered dialog with twelve monthly rainfall figures, each suffixed with "mm", taken
 * from a string list passed through the fragment arguments. `newInstance` stores the list in a
 * Bundle. `onCreateView` tints the window background and inflates the layout. `onViewCreated`
 * fills the twelve month fields and wires the close icon. `title` is only read in `onViewCreated`,
 * so it must be assigned before the dialog's view is created.
 */
package com.brasaza.app.ui.carwash.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brasaza.app.R
import com.brasaza.app.widget.CenterDialogFragment
import org.jetbrains.anko.sdk25.coroutines.onClick

class CityStandardDialog : CenterDialogFragment() {

    companion object {
        const val EXTRA_DATA = "EXTRA_DATA"

        /**
         * Keeping the list in `arguments` rather than a field lets the framework restore it when
         * the fragment is recreated.
         */
        fun newInstance(response: ArrayList<String>): CityStandardDialog {
            val args = Bundle().apply { putStringArrayList(EXTRA_DATA, response) }
            return CityStandardDialog().apply { arguments = args }
        }
    }

    /**
     * Null or blank leaves the layout's own title text untouched.
     */
    var title: String? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog window already exists by `onCreateView` in a DialogFragment, so the `!!`
        // holds here.
        val window = dialog!!.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))
        // The click listener on the inflated root lets a tap on the backdrop area close the
        // dialog, alongside the close icon.
        return inflater!!.inflate(R.layout.city_standard_dialog, null).apply {
            onClick {
                dismiss()
            }
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {

        // The city name is prefixed to a fixed label, for example a title of "X" becomes "X
        // 全年降雨量兑现标准".
        if (!title.isNullOrBlank()) {
            getView()!!.findViewById<TextView>(R.id.tv_title).text = "$title 全年降雨量兑现标准"
        }

        // One rainfall value per month
        val data = arguments!!.getStringArrayList(EXTRA_DATA)!!
        // The list must hold at least twelve entries, and `data[11]` throws otherwise; index 0
        // goes to view `one` and index 11 to view `twelve`.
        getView()!!.findViewById<TextView>(R.id.one).text = data[0] + "mm"
        getView()!!.findViewById<TextView>(R.id.two).text = data[1] + "mm"
        getView()!!.findViewById<TextView>(R.id.three).text = data[2] + "mm"
        getView()!!.findViewById<TextView>(R.id.four).text = data[3] + "mm"
        getView()!!.findViewById<TextView>(R.id.five).text = data[4] + "mm"
        getView()!!.findViewById<TextView>(R.id.six).text = data[5] + "mm"
        getView()!!.findViewById<TextView>(R.id.seven).text = data[6] + "mm"
        getView()!!.findViewById<TextView>(R.id.eight).text = data[7] + "mm"
        getView()!!.findViewById<TextView>(R.id.nine).text = data[8] + "mm"
        getView()!!.findViewById<TextView>(R.id.ten).text = data[9] + "mm"
        getView()!!.findViewById<TextView>(R.id.eleven).text = data[10] + "mm"
        getView()!!.findViewById<TextView>(R.id.twelve).text = data[11] + "mm"

        // This close icon does the same dismiss as tapping the root view.
        getView()!!.findViewById<ImageView>(R.id.img_close).onClick {
            dismiss()
        }
        
    }
}
