/*
 * Sets up five service entries in one view, each an entry layout with its own title text, top icon
 * and click stream. Construction does all the work: init calls assignViews, which finds each entry
 * by id, fills in its tv_child_title and subscribes to its clicks through rxClicks.stabilizer.
 * Every click passes that entry's view id to onItemClick, so the caller tells entries apart by id
 * rather than by position.
 */
package com.brasaza.app.ui.my4S.viewHolder

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.brasaza.app.R
import com.brasaza.app.util.rxClicks
import com.brasaza.app.util.stabilizer

class My4SServiceViewHolder(private val view: View, private val onItemClick: (Int) -> Unit) {
    companion object {
        val TAG = "My4SServiceViewHolder"
    }

    /**
     * Runs at construction, so clicks are live as soon as the holder exists.
     */
    init {
        assignViews()
        refreshViews()

    }

    private fun refreshViews() {

    }

    private fun assignViews() {

        view.apply {
            findViewById<View>(R.id.maintenance).apply {

                // Looked up inside the entry view, so each entry finds its own title even though
                // all five share the tv_child_title id.
                findViewById<TextView>(R.id.tv_child_title).apply {
                    text = "保养"
                    // The icon goes in the top slot, so it sits above the title text.
                    setCompoundDrawablesWithIntrinsicBounds(
                        null, ContextCompat.getDrawable(
                            context, R.drawable.ic_xinyuetu_maintenance
                        ), null, null
                    )
                }
                // Inside apply the receiver is the entry view, so id here resolves to
                // R.id.maintenance.
                rxClicks.stabilizer.subscribe {
                    onItemClick(id)

                }
            }
            findViewById<View>(R.id.insurance).apply {

                findViewById<TextView>(R.id.tv_child_title).apply {
                    text = "续保"
                    setCompoundDrawablesWithIntrinsicBounds(
                        null, ContextCompat.getDrawable(
                            context, R.drawable.ic_xinyuetu_insurance
                        ), null, null
                    )
                }
                // Here id is R.id.insurance, following the same pattern as the maintenance entry.
                rxClicks.stabilizer.subscribe {
                    onItemClick(id)

                }
            }
            findViewById<View>(R.id.repair).apply {

                findViewById<TextView>(R.id.tv_child_title).apply {
                    text = "维修"
                    setCompoundDrawablesWithIntrinsicBounds(
                        null, ContextCompat.getDrawable(
                            context, R.drawable.ic_xinyuetu_repair
                        ), null, null
                    )
                }
                // Reports R.id.repair to onItemClick.
                rxClicks.stabilizer.subscribe {
                    onItemClick(id)

                }
            }
            findViewById<View>(R.id.audit).apply {

                findViewById<TextView>(R.id.tv_child_title).apply {
                    text = "年审"
                    setCompoundDrawablesWithIntrinsicBounds(
                        null, ContextCompat.getDrawable(
                            context, R.drawable.ic_xinyuetu_audit
                        ), null, null
                    )
                }
                // Reports R.id.audit to onItemClick.
                rxClicks.stabilizer.subscribe {
                    onItemClick(id)

                }
            }
            findViewById<View>(R.id.rescue).apply {

                findViewById<TextView>(R.id.tv_child_title).apply {
                    text = "紧急救援"
                    setCompoundDrawablesWithIntrinsicBounds(
                        null, ContextCompat.getDrawable(
                            context, R.drawable.icon_my_4s_rescue
                        ), null, null
                    )
                }
                // Reports R.id.rescue to onItemClick.
                rxClicks.stabilizer.subscribe {
                    onItemClick(id)

                }
            }
        }
    }

    fun setCircleVisible(isVisible: Boolean) {
    }
}
