/*
 * Holds nullable vehicle details; property names are already snake_case, so Gson serializes them
 * under those names unchanged.
 */
package com.telmenex.klicenservice.Request

data class EvaluationRequest(
    val vehicle_key: String?,
    val brand: String?,
    val serial: String?,
    val vehicle_type: String?,
    val province: String?,
    val city: String?,
    val miles: Float?,
    val regdate: String?,
    val is_vip: Boolean?,
    val bind_shop: Boolean?,
)
