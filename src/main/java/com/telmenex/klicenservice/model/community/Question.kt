/*
 * Represents a community question that Gson reads from JSON and that Android can pass between
 * screens as a Parcelable. Every property is nullable with a null default, so partial JSON or a
 * bare Question() still yields an object. The secondary constructor reads a Parcel in the same
 * order writeToParcel writes it, and CREATOR is the entry point Android uses to rebuild one.
 */
package com.telmenex.klicenservice.model.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A question of the Q&A community, with the answers the list shows under it.
 */
data class Question(@SerializedName("id") val id: String? = null,
                    @SerializedName("title") val title: String? = null,
                    @SerializedName("content") val content: String? = null,
                    @SerializedName("media") val media: List<String>? = null,
                    @SerializedName("scan_number") var scanNumber: Int? = null,
                    @SerializedName("answer_number") var answerNumber: Int? = null,
                    @SerializedName("create_time") val createTime: String? = null,
                    @SerializedName("user_info") val userInfo: UserInfo? = null,
                    @SerializedName("answer") val answer: List<Answer>? = null) : Parcelable {
    /**
     * The nullable Ints go through readValue and writeValue so that null survives. The string list
     * and the Answer list use the create readers that match writeStringList and writeTypedList.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.createStringArrayList(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readParcelable<UserInfo>(UserInfo::class.java.classLoader),
            source.createTypedArrayList(Answer.CREATOR)
    )

    override fun describeContents() = 0

    /**
     * Any change to the field order here must also be made in the Parcel constructor, or later
     * values land in the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
        writeString(content)
        writeStringList(media)
        writeValue(scanNumber)
        writeValue(answerNumber)
        writeString(createTime)
        writeParcelable(userInfo, 0)
        writeTypedList(answer)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Question> = object : Parcelable.Creator<Question> {
            override fun createFromParcel(source: Parcel): Question = Question(source)
            override fun newArray(size: Int): Array<Question?> = arrayOfNulls(size)
        }
    }
}
