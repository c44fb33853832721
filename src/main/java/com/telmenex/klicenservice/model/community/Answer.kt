/*
 * Answer is a Gson-mapped record that also implements Parcelable, so it can be carried through an
 * Android Parcel. The secondary constructor and writeToParcel must handle the fields in the same
 * order. Nested UserInfo and Question objects go through their own Parcelable implementations. The
 * companion's CREATOR is what the framework uses to rebuild instances.
 */
package com.telmenex.klicenservice.model.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class Answer(@SerializedName("id") val id: String? = null,
                  @SerializedName("like_number") var likeNumber: Int,
                  @SerializedName("user_info") val userInfo: UserInfo? = null,
                  @SerializedName("content") val content: String? = null,
                  @SerializedName("is_robot") val isRobot: Boolean,
                  @SerializedName("i_like") var iLike: Boolean,
                  @SerializedName("scan_number") val scanNumber: Int,
                  @SerializedName("media") val media: List<String>? = null,
                  @SerializedName("update_time") val updateTime: String? = null,
                  @SerializedName("check_status") val checkStatus: String? = null,
                  @SerializedName("create_time") val createTime: String? = null,
                  @SerializedName("publisher_like") var publisherLike: Boolean,
                  @SerializedName("title") val title: String? = null,
                  @SerializedName("question") val question: Question? = null) : Parcelable {
  /**
   * Reads each field in exactly the order writeToParcel writes it, so adding or reordering a field
   * means changing both places. Each Boolean is true only when its stored int equals 1.
   */
  constructor(source: Parcel) : this(
      source.readString(),
      source.readInt(),
      source.readParcelable<UserInfo>(UserInfo::class.java.classLoader),
      source.readString(),
      1 == source.readInt(),
      1 == source.readInt(),
      source.readInt(),
      source.createStringArrayList(),
      source.readString(),
      source.readString(),
      source.readString(),
      1 == source.readInt(),
      source.readString(),
      source.readParcelable<Question>(Question::class.java.classLoader)
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.apply {
      writeString(id)
      writeInt(likeNumber)
      writeParcelable(userInfo, 0)
      writeString(content)
      // Each Boolean is written as 1 or 0, which the constructor's 1 == readInt() checks turn back
      // into values.
      writeInt((if (isRobot) 1 else 0))
      writeInt((if (iLike) 1 else 0))
      writeInt(scanNumber)
      // The constructor reads this list back with createStringArrayList.
      writeStringList(media)
      writeString(updateTime)
      writeString(checkStatus)
      writeString(createTime)
      writeInt((if (publisherLike) 1 else 0))
      writeString(title)
      writeParcelable(question, 0)
    }
  }

  companion object {
    /**
     * JvmField exposes CREATOR as a plain static field, which is where Android's Parcelable lookup
     * expects it.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<Answer> = object : Parcelable.Creator<Answer> {
      override fun createFromParcel(source: Parcel): Answer = Answer(source)
      // Returns an array of the requested size with every slot set to null.
      override fun newArray(size: Int): Array<Answer?> = arrayOfNulls(size)
    }
  }
}
