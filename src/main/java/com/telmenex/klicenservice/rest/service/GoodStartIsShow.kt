/*
 * Gson fills isShow from the key is_show, leaving it null when that key is absent.
 */
package com.telmenex.klicenservice.rest.service

import com.google.gson.annotations.SerializedName

data class GoodStartIsShow(@SerializedName("is_show") var isShow: Boolean? = null)
