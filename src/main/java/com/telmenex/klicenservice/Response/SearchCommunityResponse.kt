/*
 * Carries one community search hit from JSON through Gson and passes it between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel handle the four fields in one fixed
 * order, and CREATOR rebuilds instances from that stream.
 */
package com.telmenex.klicenservice.Response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class SearchCommunityResponse(
        @SerializedName("id")
        val id: String?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("content")
        val content: String?,
        @SerializedName("reply_number")
        val replyNumber: Int?
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; reordering either side would swap
     * id, type and content.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(type)
        writeString(content)
        // writeValue stores a type tag with the value, so a null reply count comes back as null.
        writeValue(replyNumber)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchCommunityResponse> = object : Parcelable.Creator<SearchCommunityResponse> {
            override fun createFromParcel(source: Parcel): SearchCommunityResponse = SearchCommunityResponse(source)
            override fun newArray(size: Int): Array<SearchCommunityResponse?> = arrayOfNulls(size)
        }
    }
}
