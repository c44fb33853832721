/*
 * Holds one comment: its id, creator, time, text, the user it answers and a travel number. Items
 * are compared and hashed by id alone, so two objects with the same id count as the same comment
 * even if their text differs. Parceling writes the fields in declaration order, nesting both users
 * as Parcelables. The Parcel constructor behind CREATOR reads them back in that same order.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentItem implements Parcelable {
    private int id;
    // 评论者
    private RelationList.User creator;
    // 评论时间
    private int create_time;
    // 评论内容
    private String content;
    // 评论对象
    private RelationList.User answer_to;
    private int travel;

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
        // Both users are written with flags 0. Reading them back needs the RelationList.User class
        // loader, which the constructor below passes.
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
        // Reads must follow the write order exactly: id, creator, create_time, content, answer_to,
        // travel.
        this.creator = in.readParcelable(RelationList.User.class.getClassLoader());
        this.create_time = in.readInt();
        this.content = in.readString();
        this.answer_to = in.readParcelable(RelationList.User.class.getClassLoader());
        this.travel = in.readInt();
    }

    public static final Parcelable.Creator<CommentItem> CREATOR = new Parcelable.Creator<CommentItem>() {
        @Override
        public CommentItem createFromParcel(Parcel source) {
            return new CommentItem(source);
        }

        @Override
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };

    /**
     * Null or any other type yields false; for two CommentItems only the ids are compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CommentItem) {
            CommentItem t = (CommentItem) o;

            return t.getId() == getId();
        }

        return false;
    }

    /**
     * Returning the id keeps hashCode consistent with equals, because items that are equal by id
     * always share a hash.
     */
    @Override
    public int hashCode() {
        return getId();
    }
}
