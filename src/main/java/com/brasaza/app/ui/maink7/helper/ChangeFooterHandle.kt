/*
 * Supplies the footer row for a HandleAdapter list: a stateless model, view type 8, and a view
 * holder inflated from item_change_footer without attaching to the parent. The holder wires its
 * edit text so that a tap logs an analytics event and opens AppletsActivity.
 */
package com.brasaza.app.ui.maink7.helper

import android.app.Activity
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.brasaza.app.R
import com.brasaza.app.ui.maink7.AppletsActivity
import com.brasaza.app.ui.maink7.common.HandleAdapter
import org.jetbrains.anko.sdk25.coroutines.onClick

class ChangeFooterHandle : HandleAdapter.Handle<ChangeFooterHandle.ViewHolder>() {
    class Model : HandleAdapter.IModel

    /**
     * Lazy, so each handle creates its model once, on first access.
     */
    override val model: Model by lazy {
        Model()
    }

    override val type: Int
        get() = 8

    override val viewHolderCreator: (ViewGroup?) -> ViewHolder
        get() = { parent ->
            val layoutInflater = LayoutInflater.from(parent?.context)
            val view = layoutInflater.inflate(R.layout.item_change_footer, parent, false)
            ViewHolder(view)
        }

    class ViewHolder(itemView: View) : HandleAdapter.ViewHolder(itemView) {
        val handler = Handler()

        init {
            itemView.findViewById<TextView>(R.id.tv_edit).onClick {
                AnalyzeApi.analyze("index", "edit_card", true)
                val context = itemView.context
                // The cast requires the row's context to be an Activity; any other context throws
                // ClassCastException on tap.
                AppletsActivity.launch(context as Activity)
            }
        }
    }
}
