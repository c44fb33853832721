/*
 * Carries a service's start and end values and its start and end locations, all nullable strings.
 * Gson fills them from JSON, and they pass between Android components through a Parcel.
 */
package com.telmenex.klicenservice.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class InsuranceService(@SerializedName("service_start") val serviceStart:String?,
                            @SerializedName("service_end")val serviceEnd:String?,
                            @SerializedName("location_start")val locationStart:String?,
                            @SerializedName("location_end")val locationEnd:String?) :Parcelable{
    /**
     * Reads the strings in the same order that writeToParcel writes them; changing either order
     * puts values into the wrong fields.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        this.writeString(serviceStart)
        this.writeString(serviceEnd)
        this.writeString(locationStart)
        this.writeString(locationEnd)
     }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InsuranceService> = object : Parcelable.Creator<InsuranceService> {
            override fun createFromParcel(source: Parcel): InsuranceService = InsuranceService(source)
            override fun newArray(size: Int): Array<InsuranceService?> = arrayOfNulls(size)
        }
    }
}
