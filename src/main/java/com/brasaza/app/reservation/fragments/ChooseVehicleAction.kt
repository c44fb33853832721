/*
 * Invoked as a plain function, opens the VIP vehicle picker and feeds the chosen vehicle back into
 * the reservation fragment.
 */
package com.brasaza.app.reservation.fragments

import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.brasaza.app.reservation.helper.VipVehiclePickerBottomSheetDialogFragment

internal class ChooseVehicleAction(private val fragment: ReservationServiceFragment) : () -> Unit {
    override fun invoke() {
        AnalyzeApi.analyze("xyt", "chooseCar", true)
        VipVehiclePickerBottomSheetDialogFragment.popup(fragment.fragmentManager) {
            // Runs once a vehicle is picked; the vehicle and its shop id are set before the
            // fragment reloads its vehicle data, location and page data.
            fragment.setVehicle(it)
            fragment.shopNewId = it.vehicle_shop_id
            fragment.initVehicleData()
            fragment.getLocation()

            fragment.refreshData()
        }
    }
}
