/*
 * Holds one coupon's details as nullable properties, named for JSON by Gson's SerializedName, and
 * makes the object Parcelable. writeToParcel and the Parcel constructor move all thirteen
 * properties in one fixed order. CREATOR rebuilds objects through that constructor.
 */
package com.telmenex.klicenservice.Response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Details of a coupon the user holds, with the QR code the shop scans. status 4: used.
 */
data class CouponDetailEntity(
        @SerializedName("coupon_id") var couponId: Int? = null,
        @SerializedName("name") var name: String? = null,
        @SerializedName("shop_name") var shopName: String? = null,
        @SerializedName("type") var type: Int? = null,
        @SerializedName("discount") var discount: String? = null,
        @SerializedName("amount") var amount: String? = null,
        @SerializedName("instructions") var instructions: String? = null,
        @SerializedName("coupon_no") var couponNo: String? = null,
        @SerializedName("qr_code_url") var qrCodeUrl: String? = null,
        @SerializedName("use_invalid_time") var useInvalidTime: String? = null,
        @SerializedName("used_time") var usedTime: String? = null,
        @SerializedName("appointment_flag") var appointmentFlag: Boolean? = null,
        @SerializedName("status") var status: Int? = null) : Parcelable {
    /**
     * Reads in exactly the order that writeToParcel writes. Moving or adding a property on one
     * side only shifts every later read onto the wrong value.
     */
    constructor(source: Parcel) : this(
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readValue(Boolean::class.java.classLoader) as Boolean?,
            source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeValue is used for the nullable Int and Boolean properties because it records a type
        // tag, so a null survives and readValue gives back null or the boxed value.
        writeValue(couponId)
        writeString(name)
        writeString(shopName)
        writeValue(type)
        writeString(discount)
        writeString(amount)
        writeString(instructions)
        writeString(couponNo)
        writeString(qrCodeUrl)
        writeString(useInvalidTime)
        writeString(usedTime)
        writeValue(appointmentFlag)
        writeValue(status)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field of the class, where Android looks for it when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CouponDetailEntity> = object : Parcelable.Creator<CouponDetailEntity> {
            override fun createFromParcel(source: Parcel): CouponDetailEntity = CouponDetailEntity(source)
            override fun newArray(size: Int): Array<CouponDetailEntity?> = arrayOfNulls(size)
        }
    }
}
