package com.brasaza.app.social.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A travel note as the social back end sends it (field names as in its JSON): the owner, the cover, and the
 * days ("nodes") with their photos. Parcelable, since travels and nodes travel between screens in intents.
 */
public class TravelList {

    public static class Travel implements Parcelable {
        private int id;
        private String cover;
        private boolean editable;
        private Owner owner;
        private List<Node> node_list = new ArrayList<>();

        public Travel() {
        }

        public int getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public boolean isEditable() {
            return editable;
        }

        public Owner getOwner() {
            return owner;
        }

        public void setOwner(Owner owner) {
            this.owner = owner;
        }

        public List<Node> getNode_list() {
            return node_list;
        }

        public void setNode_list(List<Node> node_list) {
            this.node_list = node_list;
        }

        protected Travel(Parcel in) {
            id = in.readInt();
            cover = in.readString();
            editable = in.readByte() != 0;
            owner = in.readParcelable(Owner.class.getClassLoader());
            node_list = in.createTypedArrayList(Node.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(cover);
            dest.writeByte((byte) (editable ? 1 : 0));
            dest.writeParcelable(owner, flags);
            dest.writeTypedList(node_list);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Travel> CREATOR = new Creator<Travel>() {
            public Travel createFromParcel(Parcel in) {
                return new Travel(in);
            }

            public Travel[] newArray(int size) {
                return new Travel[size];
            }
        };

        public static class Owner implements Parcelable {
            private int id;
            private String nick_name;
            private String head_photo;

            public Owner() {
            }

            public int getId() {
                return id;
            }

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public String getHead_photo() {
                return head_photo;
            }

            protected Owner(Parcel in) {
                id = in.readInt();
                nick_name = in.readString();
                head_photo = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(nick_name);
                dest.writeString(head_photo);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<Owner> CREATOR = new Creator<Owner>() {
                public Owner createFromParcel(Parcel in) {
                    return new Owner(in);
                }

                public Owner[] newArray(int size) {
                    return new Owner[size];
                }
            };
        }

        public static class Node implements Parcelable {
            /** The day, in seconds since 1970. */
            private long id;
            private long date;
            private String address;
            private String content;
            private List<Photo> photo_list = new ArrayList<>();

            public Node() {
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getDate() {
                return date;
            }

            public void setDate(long date) {
                this.date = date;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public List<Photo> getPhoto_list() {
                return photo_list;
            }

            protected Node(Parcel in) {
                id = in.readLong();
                date = in.readLong();
                address = in.readString();
                content = in.readString();
                photo_list = in.createTypedArrayList(Photo.CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(id);
                dest.writeLong(date);
                dest.writeString(address);
                dest.writeString(content);
                dest.writeTypedList(photo_list);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<Node> CREATOR = new Creator<Node>() {
                public Node createFromParcel(Parcel in) {
                    return new Node(in);
                }

                public Node[] newArray(int size) {
                    return new Node[size];
                }
            };

            public static class Photo implements Parcelable {
                private String photo;
                /** When it was taken, in seconds since 1970. */
                private long create_time;
                private long node;

                public Photo() {
                }

                public String getPhoto() {
                    return photo;
                }

                public void setPhoto(String photo) {
                    this.photo = photo;
                }

                public long getNode() {
                    return node;
                }

                public void setNode(long node) {
                    this.node = node;
                }

                public long getCreate_time() {
                    return create_time;
                }

                public void setCreate_time(long create_time) {
                    this.create_time = create_time;
                }

                protected Photo(Parcel in) {
                    photo = in.readString();
                    create_time = in.readLong();
                    node = in.readLong();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(photo);
                    dest.writeLong(create_time);
                    dest.writeLong(node);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Creator<Photo> CREATOR = new Creator<Photo>() {
                    public Photo createFromParcel(Parcel in) {
                        return new Photo(in);
                    }

                    public Photo[] newArray(int size) {
                        return new Photo[size];
                    }
                };
            }
        }
    }
}
