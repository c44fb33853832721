/*
 * Gson target for a response whose detail array lists advertisement entries. Only cover_photo and
 * jump_to need @SerializedName, since the other JSON keys already match the property names.
 */
package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName
import com.telmenex.klicenservice.model.KeyVerbose

class OrderPrivilegeResponse {
    /**
     * Stays null when the JSON has no detail key, so callers must check it before iterating.
     */
    var detail: List<DetailBean>? = null

    /**
     * Nested rather than inner, so it can be created without an outer OrderPrivilegeResponse
     * instance.
     */
    class DetailBean {
            /**
             * 	广告id
             */
            var id: Int? = null

            /**
             * 	标题
             */
            var title: String? = null

            /**
             * 	广告图
             */
            var url: String? = null
            /**
             * 	广告当前位置
             */
            var position: KeyVerbose? = null

            /**
             * 	广告封面
             */
            @SerializedName("cover_photo")
            var coverPhoto: String? = null

            /**
             *	跳转地址和跳转文案
             */
            @SerializedName("jump_to")
            var jumpTo: Any? = null
    }
}
