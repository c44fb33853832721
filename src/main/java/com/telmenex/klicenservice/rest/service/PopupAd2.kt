/*
 * Gson maps a popup advert JSON object into two optional `PopupAdvert` records, read from the keys
 * "xyt_popup_advert" and "normal_popup_advert", which share one field layout. Every property is
 * nullable and defaults to null, so a missing key leaves null and the no-argument constructor
 * works.
 */
package com.telmenex.klicenservice.rest.service

import com.google.gson.annotations.SerializedName

/**
 * 弹窗广告
 * @property xytPopupAdvert PopupAdvert
 * @property normalPopupAdvert PopupAdvert
 */
data class PopupAd2(
        @SerializedName("xyt_popup_advert")
        var xytPopupAdvert: PopupAdvert? = null,
        @SerializedName("normal_popup_advert")
        var normalPopupAdvert: PopupAdvert? = null
)
{
    /**
     * Times stay as raw strings and are not parsed. `updateTime` alone is a `val`, so only the
     * constructor or Gson can set it.
     */
    data class PopupAdvert
    (
            @SerializedName("content")
            var content: String? = null,
            @SerializedName("cover_photo")
            var coverPhoto: String? = null,
            @SerializedName("create_time")
            var createTime: String? = null,
            @SerializedName("end_time")
            var endTime: String? = null,
            @SerializedName("id")
            var id: Int? = null,
            @SerializedName("publish_type")
            var publishType: Int? = null,
            @SerializedName("relevant_type")
            var relevantType: Int? = null,
            @SerializedName("start_time")
            var startTime: String? = null,
            @SerializedName("update_time")
            val updateTime: String? = null,
            @SerializedName("status")
            var status: Int? = null,
            @SerializedName("title")
            var title: String? = null,
            @SerializedName("type")
            var type: Int? = null,

            @SerializedName("url")
            var url: String? = null
    )
    {
        // The constants are `const`, so their values are copied into the code that uses them.
        companion object
        {
            /**
             * 广告类型
             */
            const val TYPE_TELMENEX = 1
            const val TYPE_XINYUETU = 2
        }
    }
}
