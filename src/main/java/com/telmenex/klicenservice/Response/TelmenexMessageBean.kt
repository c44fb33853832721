/*
 * Carries a push or notice-center message as Gson maps it from JSON by each @SerializedName key,
 * and lets it pass between Android components as a Parcelable. writeToParcel writes the 23
 * properties in declaration order. The Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so the two lists must always change together.
 */
package com.telmenex.klicenservice.Response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode, toString and copy cover all constructor properties, so two
 * messages with identical fields compare equal.
 */
data class TelmenexMessageBean(
    @SerializedName("content")
    var content: String?,
    @SerializedName("create_time")
    var createTime: String?,
    @SerializedName("detail")
    var detail: String?,
    @SerializedName("title")
    var title: String?,

    @SerializedName("time")
    var time: String?,  //VIN push时

    @SerializedName("type")
    var type: Int?,

    @SerializedName("url")
    var url: String?,

    @SerializedName("oid")
    var oid: String,
    @SerializedName("message_type")
    var messageType: String?,
    @SerializedName("push_time")
    var pushTime: String?,
    @SerializedName("read")
    var read: Boolean?,
    @SerializedName("show_notice_center")
    var showNoticeCenter: Boolean?,
    @SerializedName("username")
    var username: String?,
    @SerializedName("yanshi_data")
    var yanshiData: Boolean?,

    @SerializedName("banner_title")
    var bannerTitle: String?,   //treatBannerText
    @SerializedName("child_jump_to")
    var childJumpTo: Int?,     //0，1第二跳转
    @SerializedName("child_send_to")
    var childSendTo: String?,
    @SerializedName("group_message_id")
    var groupMessageId: String?,
    @SerializedName("jump_to")
    var jumpTo: String?,
    @SerializedName("send_to")
    var sendTo: String?,  //第一跳
    @SerializedName("user_id")
    var userId: Int?,
    @SerializedName("vehicle_id")
    var vehicleId: Int?,

    @SerializedName("image_url")
    var imgUrl: String?

) : Parcelable {
    /**
     * Reads fields strictly in the order writeToParcel wrote them, so one misplaced read shifts
     * every later value. Nullable Int and Boolean come back through readValue and a cast, so a
     * written null stays null. The !! on the eighth read, oid, throws NullPointerException if a
     * null string was written there.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString()!!,
        source.readString(),
        source.readString(),
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readString(),
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString()
    )

    /**
     * Strings go through writeString, which accepts null. Int and Boolean go through writeValue,
     * which records a type tag so that readValue can restore either null or the boxed value.
     * Adding a field means inserting a write here and a read at the same position in the Parcel
     * constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content)
        dest.writeString(createTime)
        dest.writeString(detail)
        dest.writeString(title)
        dest.writeString(time)
        dest.writeValue(type)
        dest.writeString(url)
        dest.writeString(oid)
        dest.writeString(messageType)
        dest.writeString(pushTime)
        dest.writeValue(read)
        dest.writeValue(showNoticeCenter)
        dest.writeString(username)
        dest.writeValue(yanshiData)
        dest.writeString(bannerTitle)
        dest.writeValue(childJumpTo)
        dest.writeString(childSendTo)
        dest.writeString(groupMessageId)
        dest.writeString(jumpTo)
        dest.writeString(sendTo)
        dest.writeValue(userId)
        dest.writeValue(vehicleId)
        dest.writeString(imgUrl)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TelmenexMessageBean> = object : Parcelable.Creator<TelmenexMessageBean> {
            override fun createFromParcel(source: Parcel): TelmenexMessageBean = TelmenexMessageBean(source)

            // Returns an array of nulls of the requested size, which the framework fills when
            // unparceling arrays of messages.
            override fun newArray(size: Int): Array<TelmenexMessageBean?> = arrayOfNulls(size)
        }
    }
}
