/*
 * Holds nullable shop, VIN, mileage, plate, price, city, registration and vehicle-type data under
 * snake_case names.
 */
package com.telmenex.klicenservice.Request

data class PrecisePriceRequest(
    val shop_id: Int?,
    val vin: String?,
    val miles: Double?,
    val plate_number: String?,
    val price: Int?,
    val city: String?,
    val regdate: String?,
    val vehicle_type: String?,
)
