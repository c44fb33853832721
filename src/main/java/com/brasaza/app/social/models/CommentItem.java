/*
 * Holds one comment on a travel, with its creator, the user it answers, a creation time and its
 * text, and lets it pass between Android components as a Parcelable. Equality and hash both rest
 * only on the id, so two instances with the same id count as the same comment in sets and maps,
 * whatever their other fields hold. CREATOR rebuilds instances through the Parcel constructor,
 * which must read fields in the order writeToParcel writes them.
 */
package com.brasaza.app.social.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentItem implements Parcelable {
    private int id;
    private RelationList.User creator;
    private int create_time;
    private String content;
    private RelationList.User answer_to;
    private int travel;

    @Override
    public boolean equals(Object obj) {
        // A null or non-CommentItem argument fails the instanceof test, so the result is false.
        return obj instanceof CommentItem && ((CommentItem)obj).getId() == getId();
    }

    @Override
    public int hashCode() {
        // Uses the id itself so hashing stays consistent with equals; for example, id 42 hashes to
        // 42.
        return getId();
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTravel(int travel) {
        this.travel = travel;
    }

    public int getId() {
        return id;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    public int getTravel() {
        return travel;
    }

    public RelationList.User getCreator() {
        return creator;
    }

    public void setCreator(RelationList.User creator) {
        this.creator = creator;
    }

    public RelationList.User getAnswer_to() {
        return answer_to;
    }

    public void setAnswer_to(RelationList.User answer_to) {
        this.answer_to = answer_to;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeParcelable(this.creator, 0);
        dest.writeInt(this.create_time);
        dest.writeString(this.content);
        dest.writeParcelable(this.answer_to, 0);
        dest.writeInt(this.travel);
    }

    public CommentItem() {
    }

    protected CommentItem(Parcel in) {
        this.id = in.readInt();
        // Reads fields in exactly the order writeToParcel writes them (id, creator, create_time,
        // content, answer_to, travel). Changing the order on either side shifts every later read.
        this.creator = in.readParcelable(RelationList.User.class.getClassLoader());
        this.create_time = in.readInt();
        this.content = in.readString();
        this.answer_to = in.readParcelable(RelationList.User.class.getClassLoader());
        this.travel = in.readInt();
    }

    public static final Creator<CommentItem> CREATOR = new Creator<CommentItem>() {
        @Override
        public CommentItem createFromParcel(Parcel source) {
            return new CommentItem(source);
        }

        @Override
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };
}
