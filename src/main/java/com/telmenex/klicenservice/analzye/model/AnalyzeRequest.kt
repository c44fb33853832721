/*
 * Mutable request body whose fields map by name to JSON keys through Gson, except _vip, which the
 * SerializedName annotation reads and writes as is_vip.
 */
package com.telmenex.klicenservice.analzye.model

import com.google.gson.annotations.SerializedName

class AnalyzeRequest {
    var main_module: String? = null
    var ad_id: String? = null
    var store_id: String? = null
    var op_time: String? = null
    @SerializedName("is_vip")
    var _vip = 0
    var user_id = 0
    var module: String? = null
    var type_data: Map<String, Any?>? = null
    var extra: Extends? = null

    inner class Extends {
        var banner_id = 0
        var banner_name: String? = null
    }

}
