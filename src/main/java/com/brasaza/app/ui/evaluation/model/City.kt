/*
 * Parcelable city record. The three strings are written and read in the same order (firstLetter,
 * province, city), and a null read becomes an empty string.
 */
package com.brasaza.app.ui.evaluation.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A city of the city pickers; firstLetter is the list section it sorts under.
 */
data class City(var firstLetter: String = "", var province: String = "", var city: String = "") : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(firstLetter)
        dest.writeString(province)
        dest.writeString(city)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<City> {
        /**
         * The read order must match writeToParcel.
         */
        override fun createFromParcel(source: Parcel) =
                City(source.readString() ?: "", source.readString() ?: "", source.readString() ?: "")

        override fun newArray(size: Int) = arrayOfNulls<City>(size)
    }
}
