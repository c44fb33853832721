/*
 * A list or banner item that holds tour and trip data, formats its start and end times for
 * display, and can be passed through an Android Parcel. The parcel constructor must read the
 * fields in exactly the order that writeToParcel writes them.
 */
package com.brasaza.app.ui.maink7.bean

import android.os.Parcel
import android.os.Parcelable
import com.telmenex.constant.DateUtil
import com.yj.xxxbanner.bean.MultiBannerBean
import kotlin.jvm.JvmField

data class TourismAdapterBean(
    @get:JvmName("getType_2")
    val type: Int? = -1,
    val id: Int? = -1,
    val status: Int? = -1,
    val title: String? = null,
    private val _startTime: String? = null,
    private val _endTime: String? = null,
    val lengthTime: String? = null,
    val place: String? = null,
    val imageUrl: String? = null,
    val summary: String? = null,
    val userName: String? = null,
    val userPhoto: String? = null,
    val skipUrl: String? = null,
) : MultiBannerBean(), Parcelable {


    companion object {
        const val DYNAMIC = 1
        const val TRIP = 2


        @JvmField
        val CREATOR: Parcelable.Creator<TourismAdapterBean> =
            object : Parcelable.Creator<TourismAdapterBean> {
                override fun createFromParcel(source: Parcel): TourismAdapterBean = TourismAdapterBean(source)
                override fun newArray(size: Int): Array<TourismAdapterBean?> = arrayOfNulls(size)
            }
    }

    /**
     * Turns the raw value from FORMAT_LONG into FORMAT_SHORT2 on each read; a null or blank raw
     * value gives an empty string.
     */
    val startTime: String
        get() = if (_startTime.isNullOrBlank()) "" else DateUtil.strFormat(_startTime!!, DateUtil.FORMAT_LONG, DateUtil.FORMAT_SHORT2)
    val endTime: String
        get() = if (_endTime.isNullOrBlank()) "" else DateUtil.strFormat(_endTime!!, DateUtil.FORMAT_LONG, DateUtil.FORMAT_SHORT2)

    /**
     * Returns 0 only when type was explicitly passed as null, because the default is -1.
     */
    override fun getType(): Int = type ?: 0


    /**
     * readValue is used for the three Ints so that nulls survive the round trip; the order must
     * match writeToParcel.
     */
    constructor(source: Parcel) : this(
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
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
        writeValue(type)
        writeValue(id)
        writeValue(status)
        writeString(title)
        // raw values, so the restored bean formats them again like the original
        writeString(_startTime)
        writeString(_endTime)
        writeString(lengthTime)
        writeString(place)
        writeString(imageUrl)
        writeString(summary)
        writeString(userName)
        writeString(userPhoto)
        writeString(skipUrl)
    }

    override fun describeContents(): Int = 0


}
