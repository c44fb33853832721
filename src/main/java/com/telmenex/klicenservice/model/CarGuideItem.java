/*
 * Models an item with a title, publish time, resource, url, three counters, storage and like
 * status with their optional ids, and a list of nested photo records, all Parcelable.
 * writeToParcel and the Parcel constructor handle the fields in one fixed order. The nested
 * CarknowledgePhoto list is written with writeTypedList and rebuilt through its own CREATOR, so
 * the write and read sequences of both classes must stay aligned. toString renders the object as
 * JSON with Gson, so the output key names are the field names.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

public class CarGuideItem implements Parcelable {

    /**
     * id : 0
     * title : string
     * url : string
     * reading_num : 0
     * storage_num : 0
     * like_num : 0
     * carknowledge_storage_status : true
     */

    private int id;
    private String title;
    private String publish_time;
    private String resource;
    private String url;
    private int reading_num;
    private int storage_num;
    private int like_num;
    private boolean carknowledge_storage_status;
    /**
     * Boxed Integer so it can be null, unlike the primitive counters; the parcel code uses
     * writeValue and readValue to keep that null.
     */
    private Integer carknowledge_storage_id;
    private boolean carknowledge_like_status;
    private Integer carknowledge_like_id;
    /**
     * May be null: writeTypedList writes a null marker for it, and createTypedArrayList then
     * returns null.
     */
    private List<CarknowledgePhoto> carknowledgephoto;

    public Integer getCarknowledge_like_id() {
        return carknowledge_like_id;
    }

    public void setCarknowledge_like_id(Integer carknowledge_like_id) {
        this.carknowledge_like_id = carknowledge_like_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getReading_num() {
        return reading_num;
    }

    public void setReading_num(int reading_num) {
        this.reading_num = reading_num;
    }

    public int getStorage_num() {
        return storage_num;
    }

    public void setStorage_num(int storage_num) {
        this.storage_num = storage_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public boolean isCarknowledge_storage_status() {
        return carknowledge_storage_status;
    }

    public void setCarknowledge_storage_status(boolean carknowledge_storage_status) {
        this.carknowledge_storage_status = carknowledge_storage_status;
    }

    public boolean isCarknowledge_like_status() {
        return carknowledge_like_status;
    }

    public void setCarknowledge_like_status(boolean carknowledge_like_status) {
        this.carknowledge_like_status = carknowledge_like_status;
    }

    public List<CarknowledgePhoto> getCarknowledgephoto() {
        return carknowledgephoto;
    }

    public void setCarknowledgephoto(List<CarknowledgePhoto> carknowledgephoto) {
        this.carknowledgephoto = carknowledgephoto;
    }

    public Integer getCarknowledge_storage_id() {
        return carknowledge_storage_id;
    }

    public void setCarknowledge_storage_id(Integer carknowledge_storage_id) {
        this.carknowledge_storage_id = carknowledge_storage_id;
    }

    @Override
    public String toString() {
        // Creates a new Gson on each call and serializes all non-transient fields, including the
        // nested photo list; fields that are null are left out under Gson's default settings.
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.publish_time);
        dest.writeString(this.resource);
        dest.writeString(this.url);
        dest.writeInt(this.reading_num);
        dest.writeInt(this.storage_num);
        dest.writeInt(this.like_num);
        // Booleans travel as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.carknowledge_storage_status ? (byte) 1 : (byte) 0);
        // writeValue tags the value with its type, so a null id comes back as null rather than 0.
        dest.writeValue(this.carknowledge_storage_id);
        dest.writeByte(this.carknowledge_like_status ? (byte) 1 : (byte) 0);
        dest.writeValue(this.carknowledge_like_id);
        // Written last, and the constructor reads it last too; any new field must take the same
        // position in both methods.
        dest.writeTypedList(this.carknowledgephoto);
    }

    public CarGuideItem() {
    }

    protected CarGuideItem(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.publish_time = in.readString();
        this.resource = in.readString();
        this.url = in.readString();
        this.reading_num = in.readInt();
        this.storage_num = in.readInt();
        this.like_num = in.readInt();
        this.carknowledge_storage_status = in.readByte() != 0;
        // readValue returns Object, so the cast restores the Integer, with null kept as null.
        this.carknowledge_storage_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.carknowledge_like_status = in.readByte() != 0;
        this.carknowledge_like_id = (Integer) in.readValue(Integer.class.getClassLoader());
        // Builds each photo through the nested class's CREATOR; this yields null when a null list
        // was written.
        this.carknowledgephoto = in.createTypedArrayList(CarknowledgePhoto.CREATOR);
    }

    /**
     * Android requires this static field for any Parcelable and uses it to rebuild instances;
     * newArray supplies typed arrays of the right size.
     */
    public static final Parcelable.Creator<CarGuideItem> CREATOR = new Parcelable.Creator<CarGuideItem>() {
        @Override
        public CarGuideItem createFromParcel(Parcel source) {
            return new CarGuideItem(source);
        }

        @Override
        public CarGuideItem[] newArray(int size) {
            return new CarGuideItem[size];
        }
    };

    /**
     * Nested Parcelable photo record holding an id, an image string, create and modified time
     * strings, a head-photo flag and an integer car_knowledge field. The parent writes a list of
     * these with writeTypedList.
     */
    public static class CarknowledgePhoto implements Parcelable {
        /**
         * id : 0
         * image : string
         * is_head_photo : true
         * car_knowledge : 0
         */

        private int id;
        private String image;
        private String create_time;
        private String modified_time;
        private boolean is_head_photo;
        private int car_knowledge;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getModified_time() {
            return modified_time;
        }

        public void setModified_time(String modified_time) {
            this.modified_time = modified_time;
        }

        public boolean isIs_head_photo() {
            return is_head_photo;
        }

        public void setIs_head_photo(boolean is_head_photo) {
            this.is_head_photo = is_head_photo;
        }

        public int getCar_knowledge() {
            return car_knowledge;
        }

        public void setCar_knowledge(int car_knowledge) {
            this.car_knowledge = car_knowledge;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.image);
            dest.writeString(this.create_time);
            dest.writeString(this.modified_time);
            // Uses the same one-byte boolean encoding as the parent; the value is read back by
            // testing for nonzero.
            dest.writeByte(this.is_head_photo ? (byte) 1 : (byte) 0);
            dest.writeInt(this.car_knowledge);
        }

        public CarknowledgePhoto() {
        }

        /**
         * Reads in the exact order writeToParcel wrote: id, image, create time, modified time,
         * head flag, then car_knowledge. A mismatch here would misread the later fields and shift
         * the reads of every following list element.
         */
        protected CarknowledgePhoto(Parcel in) {
            this.id = in.readInt();
            this.image = in.readString();
            this.create_time = in.readString();
            this.modified_time = in.readString();
            this.is_head_photo = in.readByte() != 0;
            this.car_knowledge = in.readInt();
        }

        /**
         * Passed to createTypedArrayList by the parent's Parcel constructor to rebuild each list
         * element.
         */
        public static final Parcelable.Creator<CarknowledgePhoto> CREATOR = new Parcelable.Creator<CarknowledgePhoto>() {
            @Override
            public CarknowledgePhoto createFromParcel(Parcel source) {
                return new CarknowledgePhoto(source);
            }

            @Override
            public CarknowledgePhoto[] newArray(int size) {
                return new CarknowledgePhoto[size];
            }
        };
    }
}
