/*
 * Holds a user record that Gson fills from JSON keys and that Android passes between components as
 * a Parcelable. writeToParcel writes the seven fields in declaration order, and the Parcel
 * constructor reads them back in that same order, so any field change must touch both.
 */
package com.telmenex.klicenservice.Response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserInfo(
        @SerializedName("id") var id: Int?,
        @SerializedName("head_img") var headImg: String?,
        @SerializedName("is_vip") var isVip: Boolean?,
        @SerializedName("username") var username: String?,
        @SerializedName("brand") var brand: String?,
        @SerializedName("serial") var serial: String?,
        @SerializedName("vehicle_type") var vehicleType: String?) : Parcelable {
    /**
     * The nullable id and isVip go through readValue and writeValue, whose type tag lets a null
     * survive the round trip.
     */
    constructor(source: Parcel) : this(
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readValue(Boolean::class.java.classLoader) as Boolean?,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(headImg)
        writeValue(isVip)
        writeString(username)
        writeString(brand)
        writeString(serial)
        writeString(vehicleType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(source: Parcel): UserInfo = UserInfo(source)
            override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
        }
    }
}
