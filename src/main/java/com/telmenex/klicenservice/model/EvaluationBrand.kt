/*
 * Parcelable brand record whose four constructor fields are parcelled by position: writeToParcel
 * writes id, brandName, firstName, icon, and the Parcel constructor reads them back in that same
 * order.
 */
package com.telmenex.klicenservice.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class EvaluationBrand(var id: Int? = null, var brandName: String? = null, var firstName: String? = null,
                           var icon: String? = null) : Parcelable {
    /**
     * Recomputed on every read from icon; a null icon gives a path ending in the literal text
     * null.
     */
    val imagePath: String
        get() = "http://c.vendor.example/$icon"

    constructor(source: Parcel) : this(
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeValue lets a null id round-trip, and the constructor reads it back with readValue
        // and a cast to Int?.
        writeValue(id)
        writeString(brandName)
        writeString(firstName)
        writeString(icon)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EvaluationBrand> = object : Parcelable.Creator<EvaluationBrand> {
            override fun createFromParcel(source: Parcel): EvaluationBrand = EvaluationBrand(source)
            override fun newArray(size: Int): Array<EvaluationBrand?> = arrayOfNulls(size)
        }
    }
}
