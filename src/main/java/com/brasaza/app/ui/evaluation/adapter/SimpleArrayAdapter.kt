/*
 * A BaseAdapter that shows each item as the text returned by filterAttribute and calls
 * onItemClickListener on a tap, with a case-insensitive substring filter. The first filter pass
 * snapshots the current values into mOriginalValues, and every pass searches that snapshot.
 * publishResults then replaces values with the matches and notifies the attached view. The row
 * layout needs a TextView as its root.
 */
package com.brasaza.app.ui.evaluation.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import com.telmenex.logex.Log

class SimpleArrayAdapter<T : Any>(
    private var context: Context,
    internal var resource: Int,
    internal var values: ArrayList<T>,
    private val filterAttribute: (T) -> String,
    private val onItemClickListener: (T) -> Unit
) :
    BaseAdapter(), Filterable {

    private val simpleTextFilter by lazy { SimpleTextFilter() }
    internal var mOriginalValues: ArrayList<T>? = null

    override fun getCount(): Int {
        return values.size
    }

    override fun getItem(position: Int): Any {
        return values[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * convertView is reused when given. If the root is not a TextView, the cast throws, the stack
     * trace is printed and the row comes back with no text and no click handling.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(parent?.context).inflate(resource, parent, false)
        try {
            view as TextView
            view.text = filterAttribute(values[position])
            // The listener reads values at click time, so it indexes whatever list is current when
            // the row is tapped.
            view.setOnClickListener { onItemClickListener(values[position]) }
        } catch (e1: ClassCastException) {
            e1.printStackTrace()
        } catch (e1: NoSuchFieldException) {
            e1.printStackTrace()
        } catch (e1: IllegalAccessException) {
            e1.printStackTrace()
        }

        return view
    }

    override fun getFilter(): Filter {
        return simpleTextFilter
    }

    @SuppressLint("DefaultLocale")
    inner class SimpleTextFilter : Filter() {

        @SuppressLint("DefaultLocale")
        @Suppress("UNCHECKED_CAST")
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val results = FilterResults()
            // The snapshot is taken only once; later passes reuse it until mOriginalValues is set
            // back to null. The lock is the class object, so all adapters share it.
            if (mOriginalValues == null) {
                synchronized(SimpleTextFilter::class.java) { mOriginalValues = ArrayList(values) }
            }

            if (TextUtils.isEmpty(constraint)) {
                // Returns a copy so that values never shares its list with the snapshot.
                results.values = ArrayList(mOriginalValues!!)
                results.count = mOriginalValues!!.size
            } else {
                // The constraint and each attribute are lowercased with the default locale, so the
                // constraint "Ab" matches an item shown as "Cabin".
                val prefixString = constraint.toString().toLowerCase()

                val filteredItems = ArrayList<T>()

                for (value in mOriginalValues!!) {
                    try {
                        val attribute = filterAttribute(value).toLowerCase()
                        // keep items whose attribute contains the constraint, ignoring case
                        if (attribute
                                .contains(prefixString)
                        ) {
                            filteredItems.add(value)
                        }
                    } catch (e: Exception) {
                        // An item whose attribute throws is left out of the results, and the pass
                        // goes on.
                        e.printStackTrace()
                    }

                }

                results.values = filteredItems
                results.count = filteredItems.size
            }

            return results
        }


        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // A null or non-list result empties the list. The view is invalidated when nothing
            // matches and refreshed otherwise.
            values = results?.values as? ArrayList<T> ?: ArrayList()

            Log.e("filterValues", values.toString())
            if (values.size == 0) {
                this@SimpleArrayAdapter.notifyDataSetInvalidated()
            } else {
                this@SimpleArrayAdapter.notifyDataSetChanged()
            }
        }
    }
}
