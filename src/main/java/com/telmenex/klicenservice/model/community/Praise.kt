/*
 * Carries one like record that Gson fills from JSON and that Android can pass between components
 * through a Parcel. writeToParcel and the Parcel constructor must use the same field order, two
 * ints and six strings interleaved, so adding or moving a field means changing both together.
 */
package com.telmenex.klicenservice.model.community

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Praise (
       @SerializedName("like_number")
       var likeNumber :Int ,
       @SerializedName("jump_id")
       val jumpId: String?=null,
       @SerializedName("user_id")
       val userId: Int,
       @SerializedName("title")
       val title: String?=null,
       @SerializedName("type")
       val type: String?=null,
       @SerializedName("content")
       val content: String?=null,
       @SerializedName("update_time")
       val updateTime: String?=null,
       @SerializedName("id")
       val id: String?=null
):Parcelable{

    // Reads fields in the same order writeToParcel writes them
    constructor(source: Parcel) : this(source.readInt(), source.readString(), source.readInt(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString())

    companion object {
        // CREATOR is the static field Android looks up to rebuild Praise objects, and @JvmField
        // exposes it as a plain Java field rather than a getter.
        @JvmField
        val CREATOR: Parcelable.Creator<Praise> = object : Parcelable.Creator<Praise> {
            override fun createFromParcel(source: Parcel): Praise {
                return Praise(source)
            }

            override fun newArray(size: Int): Array<Praise?> {
                return arrayOfNulls(size)
            }
        }
    }

    /* Parcelable methods overrides() */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(likeNumber)
            writeString(jumpId)
            writeInt(userId)
            writeString(title)
            writeString(type)
            writeString(content)
            writeString(updateTime)
            writeString(id)
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }
}
