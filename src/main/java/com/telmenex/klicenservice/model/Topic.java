/*
 * Holds one topic (id, text, two photo strings, a comment count and its vote options) and passes
 * it between Android components as a Parcelable. The JSON name photo_detail is mapped onto
 * photoDetail through Gson's SerializedName. Topic's writeToParcel ends with the vote list, which
 * writeTypedList flattens by calling each Vote's writeToParcel. The Topic Parcel constructor
 * rebuilds that list through Vote.CREATOR, so both classes must keep their write and read orders
 * in step.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 话题
 */
public class Topic implements Parcelable {

    private int id;
    private String content;
    private String photo;
    /**
     * Gson reads and writes this field under the key photo_detail.
     */
    @SerializedName("photo_detail")
    private String photoDetail;
    private int comment_number;
    /**
     * Null until set; getTopic_vote hands out the stored list itself.
     */
    private List<Vote> topic_vote;

    public Topic() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhotoDetail() {
        return photoDetail;
    }

    public void setPhotoDetail(String photoDetail) {
        this.photoDetail = photoDetail;
    }

    public int getComment_number() {
        return comment_number;
    }

    public void setComment_number(int comment_number) {
        this.comment_number = comment_number;
    }

    public List<Vote> getTopic_vote() {
        return topic_vote;
    }

    public void setTopic_vote(List<Vote> topic_vote) {
        this.topic_vote = topic_vote;
    }

    /**
     * 投票选项
     */
    public static class Vote implements Parcelable {
        private int id;
        private String photo;
        private String vote_name;
        private int total_vote_number;
        /**
         * Parcelled as one byte, 1 for true and 0 for false.
         */
        private boolean i_voted;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getVote_name() {
            return vote_name;
        }

        public void setVote_name(String vote_name) {
            this.vote_name = vote_name;
        }

        public int getTotal_vote_number() {
            return total_vote_number;
        }

        public void setTotal_vote_number(int total_vote_number) {
            this.total_vote_number = total_vote_number;
        }

        public boolean isI_voted() {
            return i_voted;
        }

        public void setI_voted(boolean i_voted) {
            this.i_voted = i_voted;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Vote's wire order is id, photo, vote_name, total_vote_number, then the i_voted byte.
            // The Vote Parcel constructor must read the same sequence.
            dest.writeInt(this.id);
            dest.writeString(this.photo);
            dest.writeString(this.vote_name);
            dest.writeInt(this.total_vote_number);
            dest.writeByte(this.i_voted ? (byte) 1 : (byte) 0);
        }

        /**
         * The no-arg constructor leaves both strings null, the counts at 0 and i_voted false.
         */
        public Vote() {
        }

        protected Vote(Parcel in) {
            this.id = in.readInt();
            this.photo = in.readString();
            this.vote_name = in.readString();
            this.total_vote_number = in.readInt();
            this.i_voted = in.readByte() != 0;
        }

        public static final Creator<Vote> CREATOR = new Creator<Vote>() {
            @Override
            public Vote createFromParcel(Parcel source) {
                return new Vote(source);
            }

            @Override
            public Vote[] newArray(int size) {
                return new Vote[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.content);
        dest.writeString(this.photo);
        dest.writeString(this.photoDetail);
        dest.writeInt(this.comment_number);
        // Written last. writeTypedList records the count and then each Vote without a class name,
        // and writes -1 for a null list so that it reads back as null.
        dest.writeTypedList(this.topic_vote);
    }

    protected Topic(Parcel in) {
        this.id = in.readInt();
        this.content = in.readString();
        this.photo = in.readString();
        this.photoDetail = in.readString();
        this.comment_number = in.readInt();
        // Needs Vote.CREATOR because the typed list carries no class names; each element comes
        // from createFromParcel.
        this.topic_vote = in.createTypedArrayList(Vote.CREATOR);
    }

    /**
     * The static factory Android requires to rebuild a Topic from a Parcel or to size a Topic
     * array.
     */
    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel source) {
            return new Topic(source);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
