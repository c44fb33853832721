package com.brasaza.app.ui.maink7.helper

import com.telmenex.klicenservice.rest.model.VehicleEnsureDay

/**
 * Listener for an ensure-day lookup: onNext carries the data, and onError signals failure without
 * detail.
 */
interface Callback {
    fun onNext(vehicleEnsureDay: VehicleEnsureDay)
    fun onError()
}
