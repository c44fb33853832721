/*
 * Holds a page of travels with the link to the next one. Each Travel has an Owner and a list of
 * Node days, and each Node has a list of Photo entries. Travel, Owner, Node and Photo each write
 * themselves to a Parcel field by field and read back through a protected constructor in the same
 * order, nesting each other through their CREATOR fields. The share block is flattened by hand
 * behind a presence byte. Reading a parcelled Travel builds a new object graph, with new owner,
 * day, photo and share objects.
 */
package com.brasaza.app.social.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmenex.base.http.models.PageLink;

import java.util.ArrayList;

/**
 * A travel note as the social back end sends it (field names as in its JSON): the owner, the cover, and the
 * days ("nodes") with their photos. Parcelable, since travels and nodes travel between screens in intents.
 */
public class TravelList {
    private PageLink links;
    /**
     * Starts empty, so a TravelList built with new returns an empty list, not null, from
     * getResults.
     */
    private ArrayList<Travel> results = new ArrayList<>();

    public PageLink getLinks() {
        return links;
    }

    public void setLinks(PageLink links) {
        this.links = links;
    }

    public ArrayList<Travel> getResults() {
        return results;
    }

    /**
     * One travel card: owner, cover, days, counters and times. The field order in the parcel
     * methods below is the format used to pass it between screens.
     */
    public static class Travel implements Parcelable {
        private int id;
        private String cover;
        private boolean editable;
        private Owner owner;
        /**
         * Starts empty. setNode_list stores the given list itself, so later changes through either
         * reference show in both.
         */
        private ArrayList<Node> node_list = new ArrayList<>();
        private String title;
        private boolean open;
        private int vehicle;
        /** 1: a travel note, 2: a talk; both show as a travel card. */
        private int travel_type = 1;
        private int comment_number;
        private int praise_number;
        private boolean has_praised;
        /**
         * Has no initial list, so it is null until set. A null list also stays null across a
         * parcel round trip, because writeTypedList marks it and createTypedArrayList then returns
         * null.
         */
        private ArrayList<RelationList.User> praise_list;
        /** Times in seconds since 1970; end_time is 0 while the travel goes on. */
        private long create_time;
        private long end_time;
        private long last_change_time;
        private String start_address;
        /** What a share of the travel shows (the same fields the current back end sends). */
        private com.telmenex.klicenservice.model.TravelList.Travel.Share share;

        /**
         * Leaves travel_type at 1 and node_list empty. Every other field starts at zero, false or
         * null.
         */
        public Travel() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public void setVehicle(int vehicle) {
            this.vehicle = vehicle;
        }

        /**
         * This class has no setter for it, so the value is the default 1 unless the field was
         * filled otherwise, for example from a parcel.
         */
        public int getTravelType() {
            return travel_type;
        }

        public int getComment_number() {
            return comment_number;
        }

        public void setComment_number(int comment_number) {
            this.comment_number = comment_number;
        }

        public int getPraise_number() {
            return praise_number;
        }

        public void setPraise_number(int praise_number) {
            this.praise_number = praise_number;
        }

        public boolean isHas_praised() {
            return has_praised;
        }

        public void setHas_praised(boolean has_praised) {
            this.has_praised = has_praised;
        }

        /**
         * Returns the stored list itself, which may be null, so callers check it before iterating.
         */
        public ArrayList<RelationList.User> getPraise_list() {
            return praise_list;
        }

        public void setPraise_list(ArrayList<RelationList.User> praise_list) {
            this.praise_list = praise_list;
        }

        public long getCreate_time() {
            return create_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public long getLast_change_time() {
            return last_change_time;
        }

        public String getStart_address() {
            return start_address;
        }

        public com.telmenex.klicenservice.model.TravelList.Travel.Share getShare() {
            return share;
        }

        public void setShare(com.telmenex.klicenservice.model.TravelList.Travel.Share share) {
            this.share = share;
        }

        /** Nothing in the app listens to a travel's changes; the views redraw themselves after a change. */
        public void notifyChanged() {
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

        /**
         * Returns the live list, not a copy, so adding a Node through it changes this travel.
         */
        public ArrayList<Node> getNode_list() {
            return node_list;
        }

        public void setNode_list(ArrayList<Node> node_list) {
            this.node_list = node_list;
        }

        /**
         * Reads every field in the exact order writeToParcel writes them. A Parcel carries no
         * names or types, so adding, dropping or moving a field on one side only shifts every
         * later read and garbles the travel. Booleans come back from one byte each, with any
         * non-zero value meaning true.
         */
        protected Travel(Parcel in) {
            id = in.readInt();
            cover = in.readString();
            editable = in.readByte() != 0;
            // Owner's class loader lets the parcel instantiate Owner. An owner written as null
            // comes back null.
            owner = in.readParcelable(Owner.class.getClassLoader());
            // Builds a fresh list through Node.CREATOR, and each Node reads its own photos in
            // turn. A list written as null yields null here, not the empty default.
            node_list = in.createTypedArrayList(Node.CREATOR);
            title = in.readString();
            open = in.readByte() != 0;
            vehicle = in.readInt();
            travel_type = in.readInt();
            comment_number = in.readInt();
            praise_number = in.readInt();
            has_praised = in.readByte() != 0;
            // Users are rebuilt with RelationList.User.CREATOR, the same type that praise_list
            // stores.
            praise_list = in.createTypedArrayList(RelationList.User.CREATOR);
            create_time = in.readLong();
            end_time = in.readLong();
            last_change_time = in.readLong();
            start_address = in.readString();
            // One presence byte decides whether four share strings follow. They are read as title,
            // content, url and img_url into a new Share, and a zero byte leaves share null.
            if (in.readByte() != 0) {
                share = new com.telmenex.klicenservice.model.TravelList.Travel.Share();
                share.setTitle(in.readString());
                share.setContent(in.readString());
                share.setUrl(in.readString());
                share.setImg_url(in.readString());
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(cover);
            // Each boolean goes out as one byte, 1 or 0, matched by the != 0 reads in the
            // constructor.
            dest.writeByte((byte) (editable ? 1 : 0));
            // flags are passed on to the Owner. A null owner is recorded, so the reader gets null
            // back.
            dest.writeParcelable(owner, flags);
            // Each Node is written inline after a count, including its photos. The reading side
            // must use Node.CREATOR at the same position.
            dest.writeTypedList(node_list);
            dest.writeString(title);
            dest.writeByte((byte) (open ? 1 : 0));
            dest.writeInt(vehicle);
            dest.writeInt(travel_type);
            dest.writeInt(comment_number);
            dest.writeInt(praise_number);
            dest.writeByte((byte) (has_praised ? 1 : 0));
            dest.writeTypedList(praise_list);
            dest.writeLong(create_time);
            dest.writeLong(end_time);
            dest.writeLong(last_change_time);
            dest.writeString(start_address);
            // The presence byte must come before the strings, and the four strings must keep the
            // read order, or the constructor reads the wrong values.
            dest.writeByte((byte) (share != null ? 1 : 0));
            if (share != null) {
                dest.writeString(share.getTitle());
                dest.writeString(share.getContent());
                dest.writeString(share.getUrl());
                dest.writeString(share.getImg_url());
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this static field by the name CREATOR to rebuild a Travel from a
         * Parcel, for example when an intent extra is read. newArray sizes typed arrays.
         */
        public static final Creator<Travel> CREATOR = new Creator<Travel>() {
            public Travel createFromParcel(Parcel in) {
                return new Travel(in);
            }

            public Travel[] newArray(int size) {
                return new Travel[size];
            }
        };

        /**
         * The travel's author, with follow flags and a relation id. It is parcelled separately
         * from RelationList.User and adds the three follow fields.
         */
        public static class Owner implements Parcelable {
            private int id;
            private String nick_name;
            private String head_photo;
            private boolean has_focused;
            private boolean is_mutual;
            private int relation_id;

            public Owner() {
            }

            public int getId() {
                return id;
            }

            public boolean isHas_focused() {
                return has_focused;
            }

            public void setHas_focused(boolean has_focused) {
                this.has_focused = has_focused;
            }

            public boolean is_mutual() {
                return is_mutual;
            }

            public void setIs_mutual(boolean is_mutual) {
                this.is_mutual = is_mutual;
            }

            public void setRelation_id(int relation_id) {
                this.relation_id = relation_id;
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

            /**
             * The read order id, nick_name, head_photo, has_focused, is_mutual, relation_id must
             * match writeToParcel exactly.
             */
            protected Owner(Parcel in) {
                id = in.readInt();
                nick_name = in.readString();
                head_photo = in.readString();
                has_focused = in.readByte() != 0;
                is_mutual = in.readByte() != 0;
                relation_id = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(nick_name);
                dest.writeString(head_photo);
                dest.writeByte((byte) (has_focused ? 1 : 0));
                dest.writeByte((byte) (is_mutual ? 1 : 0));
                dest.writeInt(relation_id);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * writeParcelable stores the class name, and readParcelable uses it to find this
             * CREATOR.
             */
            public static final Creator<Owner> CREATOR = new Creator<Owner>() {
                public Owner createFromParcel(Parcel in) {
                    return new Owner(in);
                }

                public Owner[] newArray(int size) {
                    return new Owner[size];
                }
            };
        }

        /**
         * One day of a travel: time values, place, text, coordinates, the travel field, upload
         * state and its photos.
         */
        public static class Node implements Parcelable {
            /** The day, in seconds since 1970. */
            private long id;
            private long date;
            private String address;
            private String content;
            private double latitude;
            private double longitude;
            private int travel;
            /** Set by the app once the day has been sent to the back end. */
            private boolean isUploaded;
            /**
             * Starts empty, but a parcel that carried a null list leaves it null after reading.
             */
            private ArrayList<Photo> photo_list = new ArrayList<>();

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

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public void setTravel(int travel) {
                this.travel = travel;
            }

            public boolean isUploaded() {
                return isUploaded;
            }

            public void setIsUploaded(boolean isUploaded) {
                this.isUploaded = isUploaded;
            }

            /**
             * Returns the live list, so photos added through it belong to this day.
             */
            public ArrayList<Photo> getPhoto_list() {
                return photo_list;
            }

            public void setPhoto_list(ArrayList<Photo> photo_list) {
                this.photo_list = photo_list;
            }

            /**
             * Uses the same read order as writeToParcel. isUploaded is carried too, so the upload
             * state survives passing a Node between screens.
             */
            protected Node(Parcel in) {
                id = in.readLong();
                date = in.readLong();
                address = in.readString();
                content = in.readString();
                latitude = in.readDouble();
                longitude = in.readDouble();
                travel = in.readInt();
                isUploaded = in.readByte() != 0;
                // Photos are rebuilt through Photo.CREATOR into a new list.
                photo_list = in.createTypedArrayList(Photo.CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(id);
                dest.writeLong(date);
                dest.writeString(address);
                dest.writeString(content);
                dest.writeDouble(latitude);
                dest.writeDouble(longitude);
                dest.writeInt(travel);
                dest.writeByte((byte) (isUploaded ? 1 : 0));
                // Photos are written last, so they must also be read last.
                dest.writeTypedList(photo_list);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Travel's createTypedArrayList also uses this to rebuild each day.
             */
            public static final Creator<Node> CREATOR = new Creator<Node>() {
                public Node createFromParcel(Parcel in) {
                    return new Node(in);
                }

                public Node[] newArray(int size) {
                    return new Node[size];
                }
            };

            /**
             * A photo of a day: full and thumbnail paths, an upload flag, the time it was taken,
             * and node, a long of the same type as Node.id.
             */
            public static class Photo implements Parcelable {
                private String photo;
                private String thumb_photo;
                /** Set by the app once the photo has been sent to the back end. */
                private boolean isUpload;
                /** When it was taken, in seconds since 1970. */
                private long create_time;
                private long node;

                /**
                 * Leaves both paths null, isUpload false and both longs at 0.
                 */
                public Photo() {
                }

                public String getPhoto() {
                    return photo;
                }

                public void setPhoto(String photo) {
                    this.photo = photo;
                }

                public String getThumb_photo() {
                    return thumb_photo;
                }

                public boolean isUpload() {
                    return isUpload;
                }

                public void setIsUpload(boolean isUpload) {
                    this.isUpload = isUpload;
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

                /**
                 * Reads photo, thumb_photo, isUpload, create_time and node in the order
                 * writeToParcel writes them.
                 */
                protected Photo(Parcel in) {
                    photo = in.readString();
                    thumb_photo = in.readString();
                    isUpload = in.readByte() != 0;
                    create_time = in.readLong();
                    node = in.readLong();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(photo);
                    dest.writeString(thumb_photo);
                    dest.writeByte((byte) (isUpload ? 1 : 0));
                    dest.writeLong(create_time);
                    dest.writeLong(node);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Node's createTypedArrayList uses this to rebuild each photo.
                 */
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
