/*
 * Describes the author of community content for Gson and for passing through an Android Parcel.
 * All properties are mutable and nullable with null defaults. id and isVip are written with
 * writeValue so that null stays null across a Parcel, while the strings use writeString.
 */
package com.telmenex.klicenservice.model.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The publisher of a question or answer. brand, serial and vehicleType describe the user's vehicle
 * and are sent along with a new question or answer.
 */
data class UserInfo(
        @SerializedName("id") var id: Int? = null,
        @SerializedName("head_img") var headImg: String? = null,
        @SerializedName("is_vip") var isVip: Boolean? = null,
        @SerializedName("username") var username: String? = null,
        @SerializedName("brand") var brand: String? = null,
        @SerializedName("serial") var serial: String? = null,
        @SerializedName("vehicle_type") var vehicleType: String? = null) : Parcelable {
    /**
     * Reads the seven values in the order writeToParcel writes them: id, headImg, isVip, username,
     * brand, serial, vehicleType.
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

    /**
     * Adding or moving a property needs the same change in the Parcel constructor, or later values
     * are read into the wrong properties.
     */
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
