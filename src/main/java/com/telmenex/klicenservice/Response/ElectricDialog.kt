package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

/**
 * A notice about the electric vehicle service of a vehicle, shown as a dialog.
 */
data class ElectricDialog(
        @SerializedName("vehicle_id") var vehicelId: Int? = null,
        @SerializedName("title") var title: String? = null,
        @SerializedName("content") var content: String? = null,
        @SerializedName("id") var id: Int? = null)
