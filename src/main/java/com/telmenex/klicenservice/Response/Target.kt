/*
 * Holds one target record parsed from JSON by Gson; every field is nullable, and isActive is kept
 * as an Int rather than a Boolean.
 */
package com.telmenex.klicenservice.Response

import com.google.gson.annotations.SerializedName

data class Target(@SerializedName("id")
                  var id: Int?,
                  @SerializedName("type")
                  var type: Int?,
                  @SerializedName("is_active")
                  var isActive: Int?,
                  @SerializedName("title")
                  var title: String?)
