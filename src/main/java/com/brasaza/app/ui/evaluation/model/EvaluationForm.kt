/*
 * Carries the valuation form's fields between screens as a Parcelable. writeToParcel writes all
 * thirteen fields in declaration order, and the Parcel constructor reads them back in the same
 * order, so adding or reordering a field means changing both. Nullable numbers and booleans go
 * through writeValue and readValue so that null survives the trip.
 */
package com.brasaza.app.ui.evaluation.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What the valuation form holds: the vehicle (or picked brand, series and type), city,
 * registration date and mileage (in 10,000 km).
 */
class EvaluationForm() : Parcelable {
    var vehicleId: Int? = null
    var vip: Boolean? = null
    var brand: String? = null
    var brandImagePath: String? = null
    var series: String? = null
    var type: String? = null
    var vehicleKey: String? = null
    var bindShop: Boolean? = null
    var shopId: Int? = null
    var province: String? = null
    var city: String? = null
    var miles: Float? = null
    var regDate: String? = null

    constructor(parcel: Parcel) : this() {
        // readValue returns the boxed value or null, which is cast back to the nullable type.
        vehicleId = parcel.readValue(Int::class.java.classLoader) as Int?
        vip = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        brand = parcel.readString()
        brandImagePath = parcel.readString()
        series = parcel.readString()
        type = parcel.readString()
        vehicleKey = parcel.readString()
        bindShop = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        shopId = parcel.readValue(Int::class.java.classLoader) as Int?
        province = parcel.readString()
        city = parcel.readString()
        // miles was written with writeValue as a Float, so it comes back as a Float.
        miles = parcel.readValue(Float::class.java.classLoader) as Float?
        regDate = parcel.readString()
    }

    /**
     * Every field is written whether it is null or not, so the reader never has to know which
     * fields were set.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(vehicleId)
        dest.writeValue(vip)
        dest.writeString(brand)
        dest.writeString(brandImagePath)
        dest.writeString(series)
        dest.writeString(type)
        dest.writeString(vehicleKey)
        dest.writeValue(bindShop)
        dest.writeValue(shopId)
        dest.writeString(province)
        dest.writeString(city)
        dest.writeValue(miles)
        dest.writeString(regDate)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<EvaluationForm> {
        override fun createFromParcel(source: Parcel) = EvaluationForm(source)

        override fun newArray(size: Int) = arrayOfNulls<EvaluationForm>(size)
    }
}
