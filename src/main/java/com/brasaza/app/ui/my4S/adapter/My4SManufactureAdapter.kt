/*
 * Turns a list of a store's manufacturer entries into rows. ListAdapter takes the entries, asks
 * onCreateViewHolder for each row's view, and hands each entry to ViewHolder.bind, which writes
 * the manufacturer's name into the row's text view.
 */
package com.brasaza.app.ui.my4S.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.telmenex.klicenservice.model.MyShopDetail
import com.brasaza.app.R
import com.brasaza.app.ui.common.v2.ListAdapter

/**
 * The brands (manufacturers) a 4S store sells, one name a row.
 */
class My4SManufactureAdapter(private val context: Context) :
    ListAdapter<My4SManufactureAdapter.ViewHolder, MyShopDetail.AutoManufacturesBean>() {
    class ViewHolder(itemView: View) : ListAdapter.ViewHolder<MyShopDetail.AutoManufacturesBean>(itemView) {
        /**
         * The base bind runs first, then only the name is shown; the entry's other fields are not
         * displayed.
         */
        override fun bind(data: MyShopDetail.AutoManufacturesBean) {
            super.bind(data)
            itemView.findViewById<TextView>(R.id.tv_name).text = data.name
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // Inflated with attachToRoot false, so the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_4s_manufacture, parent, false)
        return ViewHolder(view)
    }
}
