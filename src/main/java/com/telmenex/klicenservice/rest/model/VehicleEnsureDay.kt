/*
 * Gson model for a vehicle's service period: current start, end, day count, remaining days and
 * status, plus a list of earlier periods. Dates stay raw strings with no parsing.
 */
package com.telmenex.klicenservice.rest.model

import com.google.gson.annotations.SerializedName

/**
 * The nullable fields with null defaults leave any absent JSON key as null.
 */
data class VehicleEnsureDay(
        @SerializedName("history")
        var history: List<History>? = null,
        @SerializedName("receipt_status")
        var receiptStatus: String? = null,
        @SerializedName("service_day_count")
        var serviceDayCount: Int? = null,
        @SerializedName("service_end")
        var serviceEnd: String? = null,
        @SerializedName("service_remain")
        var serviceRemain: Int? = null,
        @SerializedName("service_start")
        var serviceStart: String? = null,
        @SerializedName("status")
        var status: String? = null
) {
    /**
     * Each history entry repeats only the status, receipt and start/end keys, without the day
     * counts.
     */
    data class History(
            @SerializedName("receipt_status")
            var receiptStatus: String? = null,
            @SerializedName("service_end")
            var serviceEnd: String? = null,
            @SerializedName("service_start")
            var serviceStart: String? = null,
            @SerializedName("status")
            var status: String? = null
    )
}
