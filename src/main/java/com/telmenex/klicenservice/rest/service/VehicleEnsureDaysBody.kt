/*
 * Request body holding only a nullable vehicle id, sent under the key vehicle_id.
 */
package com.telmenex.klicenservice.rest.service

import com.google.gson.annotations.SerializedName

data class VehicleEnsureDaysBody(
        @SerializedName("vehicle_id") val vehicle_id: Int?
)
