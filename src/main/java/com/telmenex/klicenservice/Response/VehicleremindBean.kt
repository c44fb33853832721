/*
 * Holds one vehicle reminder, filled from JSON by Gson through the SerializedName keys, and
 * carries it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the eleven properties in one fixed order, and only that shared order keeps them in step,
 * so a new property must go in at the same position in both.
 */
package com.telmenex.klicenservice.Response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A vehicle reminder message (fence, defence, starting, shake ...) with where it happened.
 */
data class VehicleremindBean(
        @SerializedName("oid") var oid: String = "",
        @SerializedName("title") var title: String? = null,
        @SerializedName("content") var content: String? = null,
        @SerializedName("message_type") var messageType: String? = null,
        @SerializedName("latitude") var latitude: Double? = null,
        @SerializedName("longitude") var longitude: Double? = null,
        @SerializedName("push_time") var pushTime: Long? = null,
        @SerializedName("time") var time: Long? = null,
        @SerializedName("plate_number") var plateNumber: String? = null,
        @SerializedName("vehicle_sharing") var vehicleSharing: Boolean? = null,
        @SerializedName("yanshi_data") var yanshiData: Boolean? = null) : Parcelable {
    /**
     * Reads back in the order writeToParcel writes. oid was written from a non-null String, so
     * readString() returns non-null there and the !! holds; nullable numbers and flags come
     * through readValue, so a written null returns as null, not 0 or false.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readValue(Double::class.java.classLoader) as Double?,
            source.readValue(Double::class.java.classLoader) as Double?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readValue(Boolean::class.java.classLoader) as Boolean?,
            source.readValue(Boolean::class.java.classLoader) as Boolean?
    )

    override fun describeContents() = 0

    /**
     * Strings go through writeString; each nullable Double, Long and Boolean goes through
     * writeValue, which stores a type tag so a null survives.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(oid)
        writeString(title)
        writeString(content)
        writeString(messageType)
        writeValue(latitude)
        writeValue(longitude)
        writeValue(pushTime)
        writeValue(time)
        writeString(plateNumber)
        writeValue(vehicleSharing)
        writeValue(yanshiData)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleremindBean> = object : Parcelable.Creator<VehicleremindBean> {
            override fun createFromParcel(source: Parcel): VehicleremindBean = VehicleremindBean(source)
            override fun newArray(size: Int): Array<VehicleremindBean?> = arrayOfNulls(size)
        }
    }
}
