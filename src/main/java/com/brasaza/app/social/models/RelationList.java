/*
 * Maps a page of follow relations, where each Relation pairs two User records with a relation id
 * and the mutual and followed flags. Only User is Parcelable: it writes its three fields in a
 * fixed order, so a user can be handed between screens. TravelList reuses it for a travel's praise
 * list.
 */
package com.brasaza.app.social.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmenex.base.http.models.PageLink;

import java.util.ArrayList;

/**
 * A page of follow relations as the social back end sends it (field names as in its JSON): who follows whom,
 * whether it is mutual, and the link to the next page.
 */
public class RelationList {
    private PageLink links;
    private ArrayList<Relation> results;

    public PageLink getLinks() {
        return links;
    }

    public ArrayList<Relation> getResults() {
        return results;
    }

    /**
     * focus_on has a getter only, while focus_by, relation_id and both flags also have setters.
     */
    public static class Relation {
        private int relation_id;
        private User focus_on;
        private User focus_by;
        private boolean is_mutual;
        private boolean has_focused;

        public int getRelation_id() {
            return relation_id;
        }

        public void setRelation_id(int relation_id) {
            this.relation_id = relation_id;
        }

        public User getFocus_on() {
            return focus_on;
        }

        public User getFocus_by() {
            return focus_by;
        }

        public void setFocus_by(User focus_by) {
            this.focus_by = focus_by;
        }

        public boolean is_mutual() {
            return is_mutual;
        }

        public void setIs_mutual(boolean is_mutual) {
            this.is_mutual = is_mutual;
        }

        public boolean isHas_focused() {
            return has_focused;
        }

        public void setHas_focused(boolean has_focused) {
            this.has_focused = has_focused;
        }
    }

    public static class User implements Parcelable {
        private int user_id;
        private String nick_name;
        private String head_photo;

        /**
         * Leaves user_id at 0 and both strings null.
         */
        public User() {
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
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

        public void setHead_photo(String head_photo) {
            this.head_photo = head_photo;
        }

        /**
         * Reads user_id, nick_name and head_photo in the order writeToParcel writes them. A Parcel
         * holds no field names, so changing the order on one side alone scrambles the values read
         * back.
         */
        protected User(Parcel in) {
            user_id = in.readInt();
            nick_name = in.readString();
            head_photo = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null and readString returns it as null, so a missing nickname or
            // photo path survives the round trip.
            dest.writeInt(user_id);
            dest.writeString(nick_name);
            dest.writeString(head_photo);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        /**
         * Android finds this field by the name CREATOR to rebuild a User, for example from an
         * intent extra or in TravelList's createTypedArrayList calls.
         */
        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel in) {
                return new User(in);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };
    }
}
