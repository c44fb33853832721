/*
 * Shows Vehicle items as list rows. onCreateViewHolder inflates item_evaluation_my_vehicle, and
 * ViewHolder.bind loads the brand image through Glide and fills the brand and serial texts.
 */
package com.brasaza.app.ui.evaluation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telmenex.base.util.error
import com.telmenex.base.util.placeholder
import com.telmenex.klicenservice.model.Vehicle
import com.brasaza.app.R
import com.brasaza.app.ui.common.v2.ListAdapter

class MyVehicleAdapter :
    ListAdapter<MyVehicleAdapter.ViewHolder, Vehicle>() {
    class ViewHolder(itemView: View) : ListAdapter.ViewHolder<Vehicle>(itemView) {
        override fun bind(data: Vehicle) {
            super.bind(data)

            // With an image path, Glide loads it and shows the app logo while loading and if the
            // load fails.
            data.vehicleType?.brand_imagepath?.let { url ->
                Glide
                    .with(itemView.findViewById<ImageView>(R.id.img_brand))
                    .load(url)
                    .placeholder(R.drawable.ic_telmenex_logo)
                    .error(R.drawable.ic_telmenex_logo)
                    .into(itemView.findViewById<ImageView>(R.id.img_brand))
            } ?: itemView.findViewById<ImageView>(R.id.img_brand).let { img ->
                Glide.with(img).clear(img)
                img.setImageResource(R.drawable.ic_telmenex_logo)
            }

            // A null vehicleType sets null on both TextViews, which shows them empty.
            itemView.findViewById<TextView>(R.id.tv_brand).text = data.vehicleType?.brand
            itemView.findViewById<TextView>(R.id.tv_type).text = data.vehicleType?.serial

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_evaluation_my_vehicle, parent, false)
        return ViewHolder(view)
    }
}
