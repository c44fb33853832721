/*
 * Parcelable series record holding a name and a nullable id; the Parcel constructor reads the
 * fields in the exact order writeToParcel writes them, name first and then id.
 */
package com.telmenex.klicenservice.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class EvaluationSeries(val seriesName: String? = null, val id: Int? = null) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(seriesName)
        // writeValue keeps a null id distinct from any number, matching readValue in the
        // constructor.
        writeValue(id)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EvaluationSeries> = object : Parcelable.Creator<EvaluationSeries> {
            override fun createFromParcel(source: Parcel): EvaluationSeries = EvaluationSeries(source)
            override fun newArray(size: Int): Array<EvaluationSeries?> = arrayOfNulls(size)
        }
    }
}
