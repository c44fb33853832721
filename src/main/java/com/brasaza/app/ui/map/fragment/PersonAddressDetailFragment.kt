/*
 * Shows a single address line for a person's location inside a lazily initialised fragment. The
 * Place given to newInstance travels through the arguments Bundle, and onLazyInit reads it back
 * and passes it to refreshAddressByType with type 1. Code holding this fragment as a
 * RefreshAddress can call the same method again later with a newer Place.
 */
package com.brasaza.app.ui.map.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.telmenex.klicenservice.model.LocationReport
import com.telmenex.mapservice.Place
import com.brasaza.app.R
import com.brasaza.app.ui.common.LazyFragment
import com.brasaza.app.ui.map.TravelTraceActivity

class PersonAddressDetailFragment : LazyFragment(), TravelTraceActivity.RefreshAddress {

    companion object {
        fun newInstance(place: Place?) = PersonAddressDetailFragment().apply {
            arguments = Bundle().apply {
                putParcelable("key_data", place)
            }
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?) =
        inflater.inflate(R.layout.fragment_person_address_detail, container, false)

    override fun onLazyInit() {
        // The report and selected place play no part in this fragment, so both are passed as null.
        refreshAddressByType(1, arguments?.getParcelable("key_data"),
            selectedPlace = null, report = null)
    }

    /**
     * Does nothing until the view exists, and ignores every type except 1; a null Place or a null
     * address shows the dash placeholder instead.
     */
    override fun refreshAddressByType(type: Int, personLocation: Place?, report: LocationReport?, selectedPlace: Place?) {
        if (isViewCreated) {
            when (type) {
                1 -> {
                    requireView().findViewById<TextView>(R.id.person_location_text_address)
                        .text = personLocation?.address ?: "- -"
                }
            }
        }
    }
}
