/*
 * Parcelable vehicle type record of twelve nullable strings, from saleyear to batch. writeToParcel
 * writes them and the Parcel constructor reads them strictly by position, so adding, removing or
 * reordering a field means editing both lists and the constructor parameters identically; a
 * mismatch silently shifts values into the wrong fields.
 */
package com.telmenex.klicenservice.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class EvaluationType(
        val saleyear: String? = null,
        val vehilename: String? = null,
        val price: String? = null,
        val vehiclekey: String? = null,
        val salemonth: String? = null,
        val salesdesc: String? = null,
        val makeyear: String? = null,
        val brandname: String? = null,
        val stopyear: String? = null,
        val emission: String? = null,
        val familyname: String? = null,
        var batch: String? = null) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(saleyear)
        writeString(vehilename)
        writeString(price)
        writeString(vehiclekey)
        writeString(salemonth)
        writeString(salesdesc)
        writeString(makeyear)
        writeString(brandname)
        writeString(stopyear)
        writeString(emission)
        writeString(familyname)
        writeString(batch)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EvaluationType> = object : Parcelable.Creator<EvaluationType> {
            // Android looks up CREATOR as a static field when unparcelling, which @JvmField
            // provides.
            override fun createFromParcel(source: Parcel): EvaluationType = EvaluationType(source)
            override fun newArray(size: Int): Array<EvaluationType?> = arrayOfNulls(size)
        }
    }
}
