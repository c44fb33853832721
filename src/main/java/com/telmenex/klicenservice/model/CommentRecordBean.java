/*
 * Holds one comment record and moves it through an Android Parcel. The outer class nests a
 * ReplyCommentBeanX, which nests a ReplyCommentBean that keeps only an id. Two separate status
 * holders each keep a key and a verbose string. Each class writes its fields in a fixed sequence
 * in writeToParcel, and its Parcel constructor, called from CREATOR, reads them back in that same
 * sequence. Nested objects go through writeParcelable, so the outer parcel embeds each inner
 * object's class name and data. A field added to any of these classes must sit at the same
 * position in both methods, or every later read shifts.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An instance built with the no-argument constructor starts at Java defaults: 0 for ints, false
 * for flags and null for strings and nested objects. A parcel round trip keeps null strings and
 * null nested objects as null.
 */
public class CommentRecordBean implements Parcelable {

    private int id;
    private String content;
    private int reply_number;
    private int user_id;
    private int topic;
    private String nickname;
    private String photo;
    private String time;
    /**
     * May be null: writeParcelable then writes a null marker, and readParcelable returns null for
     * it on the way back.
     */
    private ReplyCommentBeanX reply_comment;
    /**
     * This flag, like show_notice_center and read, is not written as a boolean. It travels through
     * the parcel as a single byte.
     */
    private boolean hot;
    private StatusBeanX status;
    private int top_comment_id;
    private boolean show_notice_center;
    private boolean read;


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

    public int getReply_number() {
        return reply_number;
    }

    public void setReply_number(int reply_number) {
        this.reply_number = reply_number;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getTopic() {
        return topic;
    }

    public void setTopic(int topic) {
        this.topic = topic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ReplyCommentBeanX getReply_comment() {
        return reply_comment;
    }

    public void setReply_comment(ReplyCommentBeanX reply_comment) {
        this.reply_comment = reply_comment;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public StatusBeanX getStatus() {
        return status;
    }

    public void setStatus(StatusBeanX status) {
        this.status = status;
    }

    public int getTop_comment_id() {
        return top_comment_id;
    }

    public void setTop_comment_id(int top_comment_id) {
        this.top_comment_id = top_comment_id;
    }

    public boolean isShow_notice_center() {
        return show_notice_center;
    }

    public void setShow_notice_center(boolean show_notice_center) {
        this.show_notice_center = show_notice_center;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Returns 0 because no field holds a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit
     * never applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.content);
        dest.writeInt(this.reply_number);
        dest.writeInt(this.user_id);
        dest.writeInt(this.topic);
        dest.writeString(this.nickname);
        dest.writeString(this.photo);
        dest.writeString(this.time);
        // flags is passed down so the nested object sees the same write context as its parent, for
        // example PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(this.reply_comment, flags);
        // true becomes byte 1 and false becomes byte 0. For example, hot = true writes 1, and the
        // constructor's != 0 test turns that 1 back into true.
        dest.writeByte(this.hot ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.status, flags);
        dest.writeInt(this.top_comment_id);
        dest.writeByte(this.show_notice_center ? (byte) 1 : (byte) 0);
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
    }

    /**
     * Declaring the Parcel constructor removes the implicit default one, so this one is needed by
     * code that builds an instance through the setters.
     */
    public CommentRecordBean() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. The constructor is protected, so code
     * outside the package or subclasses unparcels through CREATOR.
     */
    protected CommentRecordBean(Parcel in) {
        this.id = in.readInt();
        this.content = in.readString();
        this.reply_number = in.readInt();
        this.user_id = in.readInt();
        this.topic = in.readInt();
        this.nickname = in.readString();
        this.photo = in.readString();
        this.time = in.readString();
        // The parcel stores the class name of reply_comment. The given class loader is used to
        // resolve that name and find its CREATOR.
        this.reply_comment = in.readParcelable(ReplyCommentBeanX.class.getClassLoader());
        // Any nonzero byte reads as true, not only 1.
        this.hot = in.readByte() != 0;
        this.status = in.readParcelable(StatusBeanX.class.getClassLoader());
        this.top_comment_id = in.readInt();
        this.show_notice_center = in.readByte() != 0;
        this.read = in.readByte() != 0;
    }

    /**
     * The framework finds this public static field by the exact name CREATOR when it unparcels.
     * Renaming it breaks readParcelable and typed lists for this type.
     */
    public static final Parcelable.Creator<CommentRecordBean> CREATOR = new Parcelable.Creator<CommentRecordBean>() {
        @Override
        public CommentRecordBean createFromParcel(Parcel source) {
            return new CommentRecordBean(source);
        }

        @Override
        public CommentRecordBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null. The caller fills the
            // slots.
            return new CommentRecordBean[size];
        }
    };

    /**
     * Uses the same parcel layout as the outer record up to status, except that its nested reply
     * and status use ReplyCommentBean and StatusBean. It then ends with i_like instead of
     * top_comment_id, show_notice_center and read.
     */
    public static class ReplyCommentBeanX implements Parcelable {

        private int id;
        private String content;
        private int reply_number;
        private int user_id;
        private int topic;
        private String nickname;
        private String photo;
        private String time;
        /**
         * Keeps only the id of the deeper reply, so the stored chain stops two levels below the
         * outer record.
         */
        private ReplyCommentBean reply_comment;
        private boolean hot;
        private StatusBean status;
        private boolean i_like;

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

        public int getReply_number() {
            return reply_number;
        }

        public void setReply_number(int reply_number) {
            this.reply_number = reply_number;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getTopic() {
            return topic;
        }

        public void setTopic(int topic) {
            this.topic = topic;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public ReplyCommentBean getReply_comment() {
            return reply_comment;
        }

        public void setReply_comment(ReplyCommentBean reply_comment) {
            this.reply_comment = reply_comment;
        }

        public boolean isHot() {
            return hot;
        }

        public void setHot(boolean hot) {
            this.hot = hot;
        }

        public StatusBean getStatus() {
            return status;
        }

        public void setStatus(StatusBean status) {
            this.status = status;
        }

        public boolean isI_like() {
            return i_like;
        }

        public void setI_like(boolean i_like) {
            this.i_like = i_like;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.content);
            dest.writeInt(this.reply_number);
            dest.writeInt(this.user_id);
            dest.writeInt(this.topic);
            dest.writeString(this.nickname);
            dest.writeString(this.photo);
            dest.writeString(this.time);
            dest.writeParcelable(this.reply_comment, flags);
            dest.writeByte(this.hot ? (byte) 1 : (byte) 0);
            dest.writeParcelable(this.status, flags);
            // Same one-byte encoding as hot: 1 for true, 0 for false.
            dest.writeByte(this.i_like ? (byte) 1 : (byte) 0);
        }

        public ReplyCommentBeanX() {
        }

        /**
         * The two Parcelable reads sit between the plain fields at the same points where
         * writeToParcel put them.
         */
        protected ReplyCommentBeanX(Parcel in) {
            this.id = in.readInt();
            this.content = in.readString();
            this.reply_number = in.readInt();
            this.user_id = in.readInt();
            this.topic = in.readInt();
            this.nickname = in.readString();
            this.photo = in.readString();
            this.time = in.readString();
            this.reply_comment = in.readParcelable(ReplyCommentBean.class.getClassLoader());
            this.hot = in.readByte() != 0;
            this.status = in.readParcelable(StatusBean.class.getClassLoader());
            // Read last because it was written last. Any nonzero byte gives true.
            this.i_like = in.readByte() != 0;
        }

        public static final Parcelable.Creator<ReplyCommentBeanX> CREATOR = new Parcelable.Creator<ReplyCommentBeanX>() {
            @Override
            public ReplyCommentBeanX createFromParcel(Parcel source) {
                return new ReplyCommentBeanX(source);
            }

            @Override
            public ReplyCommentBeanX[] newArray(int size) {
                return new ReplyCommentBeanX[size];
            }
        };

        /**
         * Its whole parcel form is one int. Both writeToParcel and the constructor touch only id.
         */
        public static class ReplyCommentBean implements Parcelable {

            private int id;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.id);
            }

            public ReplyCommentBean() {
            }

            protected ReplyCommentBean(Parcel in) {
                this.id = in.readInt();
            }

            public static final Parcelable.Creator<ReplyCommentBean> CREATOR = new Parcelable.Creator<ReplyCommentBean>() {
                @Override
                public ReplyCommentBean createFromParcel(Parcel source) {
                    return new ReplyCommentBean(source);
                }

                @Override
                public ReplyCommentBean[] newArray(int size) {
                    return new ReplyCommentBean[size];
                }
            };
        }

        /**
         * Writes key, then verbose. Both are strings, so swapping the order on one side would not
         * fail. It would silently exchange the two values.
         */
        public static class StatusBean implements Parcelable {

            private String key;
            private String verbose;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getVerbose() {
                return verbose;
            }

            public void setVerbose(String verbose) {
                this.verbose = verbose;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.key);
                dest.writeString(this.verbose);
            }

            public StatusBean() {
            }

            /**
             * Reads key, then verbose, mirroring writeToParcel.
             */
            protected StatusBean(Parcel in) {
                this.key = in.readString();
                this.verbose = in.readString();
            }

            public static final Parcelable.Creator<StatusBean> CREATOR = new Parcelable.Creator<StatusBean>() {
                @Override
                public StatusBean createFromParcel(Parcel source) {
                    return new StatusBean(source);
                }

                @Override
                public StatusBean[] newArray(int size) {
                    return new StatusBean[size];
                }
            };
        }
    }


    /**
     * Shares the key-then-verbose parcel layout with ReplyCommentBeanX.StatusBean, but it is a
     * separate type. The outer record's status field and its readParcelable call use this class.
     */
    public static class StatusBeanX implements Parcelable {

        private String key;
        private String verbose;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getVerbose() {
            return verbose;
        }

        public void setVerbose(String verbose) {
            this.verbose = verbose;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.key);
            dest.writeString(this.verbose);
        }

        public StatusBeanX() {
        }

        /**
         * Reads in the same key-then-verbose order that writeToParcel uses.
         */
        protected StatusBeanX(Parcel in) {
            this.key = in.readString();
            this.verbose = in.readString();
        }

        public static final Parcelable.Creator<StatusBeanX> CREATOR = new Parcelable.Creator<StatusBeanX>() {
            @Override
            public StatusBeanX createFromParcel(Parcel source) {
                return new StatusBeanX(source);
            }

            @Override
            public StatusBeanX[] newArray(int size) {
                return new StatusBeanX[size];
            }
        };
    }
}
