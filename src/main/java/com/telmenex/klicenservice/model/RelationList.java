/*
 * Models one page of relation results: a count, a Links pair of previous and next strings, and a
 * list of Relation entries that each join two User objects. Links and User are Parcelable;
 * Relation and the outer class are not. Relation is compared by relation_id and User by user_id.
 * So contains, indexOf and remove on the results list find entries by id alone.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RelationList {

    /**
     * Stored exactly as given. Nothing here ties it to the size of results.
     */
    private int count;
    private Links links;
    /**
     * Stays null until setResults is called. getResults hands back this same list object, so
     * changes made through it show up here.
     */
    private ArrayList<Relation> results;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<Relation> getResults() {
        return results;
    }

    public Links getLinks() {
        return links;
    }

    public void setLinks(Links links) {
        this.links = links;
    }

    public void setResults(ArrayList<Relation> results) {
        this.results = results;
    }

    /**
     * Holds the previous and next page strings. Either may be null, since writeString and
     * readString pass null through unchanged.
     */
    public static class Links implements Parcelable {
        private String previous;
        private String next;

        public String getPrevious() {
            return previous;
        }

        public void setPrevious(String previous) {
            this.previous = previous;
        }

        public String getNext() {
            return next;
        }

        public void setNext(String next) {
            this.next = next;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is previous then next, matching the Parcel constructor below.
            dest.writeString(this.previous);
            dest.writeString(this.next);
        }

        public Links() {
        }

        protected Links(Parcel in) {
            this.previous = in.readString();
            this.next = in.readString();
        }

        public static final Parcelable.Creator<Links> CREATOR = new Parcelable.Creator<Links>() {
            @Override
            public Links createFromParcel(Parcel source) {
                return new Links(source);
            }

            @Override
            public Links[] newArray(int size) {
                return new Links[size];
            }
        };
    }

    /**
     * One relation between the user in focus_by and the user in focus_on, with its own id and two
     * flags.
     */
    public static class Relation {
        private int relation_id;
        private boolean has_focused;
        private User focus_by;
        private User focus_on;
        private boolean is_mutual;

        public boolean is_mutual() {
            return is_mutual;
        }

        public void setIs_mutual(boolean is_mutual) {
            this.is_mutual = is_mutual;
        }

        public int getRelation_id() {
            return relation_id;
        }

        public void setRelation_id(int relation_id) {
            this.relation_id = relation_id;
        }

        public boolean isHas_focused() {
            return has_focused;
        }

        public void setHas_focused(boolean has_focused) {
            this.has_focused = has_focused;
        }

        public User getFocus_by() {
            return focus_by;
        }

        public void setFocus_by(User focus_by) {
            this.focus_by = focus_by;
        }

        public User getFocus_on() {
            return focus_on;
        }

        public void setFocus_on(User focus_on) {
            this.focus_on = focus_on;
        }

        /**
         * Only relation_id is compared; the users and flags are ignored. For example, two
         * Relations with id 7 but different has_focused values are equal. Any object that is not a
         * Relation, including null, gives false.
         */
        @Override
        public boolean equals(Object o) {
            if(o instanceof Relation){
                return this.relation_id == ((Relation)o).relation_id;
            }
            return false;
        }
    }

    /**
     * Small user record carried inside a Relation and passed through a Parcel.
     */
    public static class User implements Parcelable {

        private String nick_name;
        private String username;
        private int user_id;
        private String head_photo;

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setHead_photo(String head_photo) {
            this.head_photo = head_photo;
        }

        public String getHead_photo() {
            return head_photo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is nick_name, username, user_id, head_photo. The Parcel constructor
            // must read in this same order.
            dest.writeString(this.nick_name);
            dest.writeString(this.username);
            dest.writeInt(this.user_id);
            dest.writeString(this.head_photo);
        }

        public User() {
        }

        protected User(Parcel in) {
            this.nick_name = in.readString();
            this.username = in.readString();
            this.user_id = in.readInt();
            this.head_photo = in.readString();
        }

        public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
            @Override
            public User createFromParcel(Parcel source) {
                return new User(source);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };

        /**
         * Equal when user_id matches, whatever the names or photo. Two Users still at the default
         * user_id of 0 therefore compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if(o instanceof User){
                return ((User)o).getUser_id() == getUser_id();
            }
            return false;
        }
    }
}
