/*
 * Holds one vehicle evaluation as parsed from JSON by Gson and lets it travel between Android
 * components as a Parcelable. Gson fills the properties by key, with @SerializedName mapping the
 * snake_case keys. The Parcel constructor and writeToParcel then mirror each other field by field,
 * and the CREATOR objects call that constructor when Android rebuilds an instance. The nested
 * PriceDetail follows the same pattern for its six price strings and is written inside the outer
 * record.
 */
package com.telmenex.klicenservice.rest.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and an object
 * built without arguments starts with zeros, false and nulls.
 */
class EvaluationRecord(
        var id: Int = 0,
        var brand: String? = null,
        var serial: String? = null,

        @SerializedName("vehicle_type")
        var vehicleType: String? = null,
        var province: String? = null,
        var city: String? = null,
        var miles: Double = 0.0,

        @SerializedName("regdate")
        var regDate: String? = null,

        @SerializedName("vehicle_key")
        var vehicleKey: String? = null,

        @SerializedName("create_time")
        var createTime: String? = null,

        @SerializedName("price_detail")
        var priceDetail: PriceDetail? = null,

        @SerializedName("user_id")
        var userId: Int = 0,

        @SerializedName("is_vip")
        var isIsVip: Boolean = false,

        @SerializedName("bind_shop")
        var isBindShop: Boolean = false,

        @SerializedName("plate_number")
        var plateNumber: String? = null,

        @SerializedName("shop_id")
        var shopId: Int? = null,

        var vin: String? = null,
        var icon: String? = null
) : Parcelable {

    /**
     * Reads values by position, so the order here must stay identical to writeToParcel; inserting
     * a field in one place but not the other shifts every later read onto the wrong value.
     * Booleans come back true only when the stored int is exactly 1.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readDouble(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readParcelable<PriceDetail>(PriceDetail::class.java.classLoader),
            source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(brand)
            writeString(serial)
            writeString(vehicleType)
            writeString(province)
            writeString(city)
            writeDouble(miles)
            writeString(regDate)
            writeString(vehicleKey)
            writeString(createTime)
            // Passing null writes only a null marker, which readParcelable turns back into a null
            // priceDetail.
            writeParcelable(priceDetail, 0)
            writeInt(userId)
            writeInt((if (isIsVip) 1 else 0))
            writeInt((if (isBindShop) 1 else 0))
            writeString(plateNumber)
            // writeValue records a type tag before the value, so a null shopId reads back as null;
            // writeInt could not represent it.
            writeValue(shopId)
            writeString(vin)
            writeString(icon)
        }
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    class PriceDetail(
            var goodPurchasePrice: String? = null,
            var normalPurchasePrice: String? = null,
            var goodRetailPrice: String? = null,
            var badRetailPrice: String? = null,
            var badPurchasePrice: String? = null,
            var normalRetailPrice: String? = null
    ) : Parcelable {

        /**
         * Reads the six strings in the same order that writeToParcel writes them.
         */
        constructor(source: Parcel) : this(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(goodPurchasePrice)
            dest.writeString(normalPurchasePrice)
            dest.writeString(goodRetailPrice)
            dest.writeString(badRetailPrice)
            dest.writeString(badPurchasePrice)
            dest.writeString(normalRetailPrice)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PriceDetail?> = object : Parcelable.Creator<PriceDetail?> {
                override fun createFromParcel(source: Parcel): PriceDetail {
                    return PriceDetail(source)
                }

                override fun newArray(size: Int): Array<PriceDetail?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EvaluationRecord?> = object : Parcelable.Creator<EvaluationRecord?> {
            override fun createFromParcel(source: Parcel): EvaluationRecord {
                return EvaluationRecord(source)
            }

            override fun newArray(size: Int): Array<EvaluationRecord?> {
                return arrayOfNulls(size)
            }
        }
    }
}
