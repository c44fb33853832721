/*
 * Parcelable bean for a promotion with an int id and three strings: name, content and url.
 * writeToParcel writes them in the order int, string, string, string, and the Parcel constructor
 * reads them back in that same order. Both sides must change together, since a Parcel carries no
 * field names.
 */
package com.brasaza.app.maintenance.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 门店的促销活动 */
public class Promotion implements Parcelable {

    private int id;
    private String name;
    private String content;
    private String url;

    public Promotion() {}

    protected Promotion(Parcel in) {
        id = in.readInt();
        name = in.readString();
        content = in.readString();
        url = in.readString();
    }

    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel in) {
            return new Promotion(in);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * No setter exists for url; in this class only the Parcel constructor assigns it.
     */
    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeString(url);
    }
}
