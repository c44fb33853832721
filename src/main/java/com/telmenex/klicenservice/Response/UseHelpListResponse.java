/*
 * Models a list reply: an int count, next and previous strings, a service phone, and a list of
 * ResultsBean items. Each item holds two nested key-and-verbose objects, one for status and one
 * for content type. Every level implements Parcelable, so writing the outer object writes each
 * item and, inside each item, its two nested objects. Reading rebuilds this tree in the same order
 * through the CREATOR of each level. Gson fills the annotated fields from the keys given, such as
 * service_phone or show_new, and the other fields by field name under its default naming.
 */
package com.telmenex.klicenservice.Response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UseHelpListResponse implements Parcelable {

    /**
     * Int count as sent in the reply; nothing here checks it against the size of results.
     */
    private int count;
    /**
     * next and previous are kept as raw strings and are null when the reply omits them.
     */
    private String next;
    private String previous;
    @SerializedName("service_phone")
    private String servicePhone;
    /**
     * Null when the reply has no results key; the Parcel round trip keeps that null.
     */
    private List<ResultsBean> results;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getPrevious() {
        return previous;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * Five values in a fixed order: count, next, previous, phone, then the result list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeString(this.next);
        dest.writeString(this.previous);
        dest.writeString(this.servicePhone);
        // Each item is written through its own writeToParcel without a class name, so the reader
        // must use ResultsBean.CREATOR. A null list is written as length -1 and read back as null.
        dest.writeTypedList(this.results);
    }

    public UseHelpListResponse() {
    }

    protected UseHelpListResponse(Parcel in) {
        this.count = in.readInt();
        this.next = in.readString();
        this.previous = in.readString();
        this.servicePhone = in.readString();
        // Builds each item with the nested CREATOR, matching the typed write above.
        this.results = in.createTypedArrayList(ResultsBean.CREATOR);
    }

    public static final Parcelable.Creator<UseHelpListResponse> CREATOR = new Parcelable.Creator<UseHelpListResponse>() {
        @Override
        public UseHelpListResponse createFromParcel(Parcel source) {
            return new UseHelpListResponse(source);
        }

        @Override
        public UseHelpListResponse[] newArray(int size) {
            return new UseHelpListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One entry of the list: an id, a title, a modify-time string, a display order and a show-new
     * flag, plus status and content-type objects that each pair a key with its readable text.
     */
    public static class ResultsBean implements Parcelable {
        private int id;
        private String title;
        @SerializedName("modify_time")
        private String modifyTime;
        /**
         * A nested JSON object that Gson fills as a StatusBean; it stays null if the entry has
         * none.
         */
        private StatusBean status;
        @SerializedName("content_type")
        private ContentTypeBean contentType;
        @SerializedName("index_order")
        private int indexOrder;
        /**
         * Filled from the show_new key. The field is named isShowNew, while its setter is
         * setShowNew.
         */
        @SerializedName("show_new")
        private boolean isShowNew;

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

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }

        public StatusBean getStatus() {
            return status;
        }

        public void setStatus(StatusBean status) {
            this.status = status;
        }

        public ContentTypeBean getContentType() {
            return contentType;
        }

        public void setContentType(ContentTypeBean contentType) {
            this.contentType = contentType;
        }

        public int getIndexOrder() {
            return indexOrder;
        }

        public void setIndexOrder(int indexOrder) {
            this.indexOrder = indexOrder;
        }

        public boolean isShowNew() {
            return isShowNew;
        }

        public void setShowNew(boolean showNew) {
            isShowNew = showNew;
        }

        /**
         * The order is id, title, modify time, status, content type, index order, then flag, and
         * the constructor below reads the same sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.title);
            dest.writeString(this.modifyTime);
            // Unlike the typed list above, writeParcelable stores the class name first, so reading
            // needs a class loader. The caller's flags are passed on to the nested object.
            dest.writeParcelable(this.status, flags);
            dest.writeParcelable(this.contentType, flags);
            dest.writeInt(this.indexOrder);
            // The boolean is stored as one byte, 1 or 0, and any nonzero byte reads as true.
            dest.writeByte(this.isShowNew ? (byte) 1 : (byte) 0);
        }

        public ResultsBean() {
        }

        protected ResultsBean(Parcel in) {
            this.id = in.readInt();
            this.title = in.readString();
            this.modifyTime = in.readString();
            // The class loader of StatusBean resolves the class name stored by writeParcelable,
            // and a null status comes back as null.
            this.status = in.readParcelable(StatusBean.class.getClassLoader());
            this.contentType = in.readParcelable(ContentTypeBean.class.getClassLoader());
            this.indexOrder = in.readInt();
            this.isShowNew = in.readByte() != 0;
        }

        /**
         * Used by createTypedArrayList in the outer class to rebuild each item.
         */
        public static final Parcelable.Creator<ResultsBean> CREATOR = new Parcelable.Creator<ResultsBean>() {
            @Override
            public ResultsBean createFromParcel(Parcel source) {
                return new ResultsBean(source);
            }

            @Override
            public ResultsBean[] newArray(int size) {
                return new ResultsBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Status of an entry as a key string with its readable verbose text, parcelled as two
         * strings in order.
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
            public void writeToParcel(Parcel dest, int flags) {
                // Key then verbose; the Parcel constructor reads them in that order.
                dest.writeString(this.key);
                dest.writeString(this.verbose);
            }

            public StatusBean() {
            }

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

            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * Same two-string key-and-verbose shape and Parcel layout as StatusBean, filled from the
         * content_type object of each entry.
         */
        public static class ContentTypeBean implements Parcelable {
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
            public void writeToParcel(Parcel dest, int flags) {
                // Key then verbose, matching the read order in the Parcel constructor.
                dest.writeString(this.key);
                dest.writeString(this.verbose);
            }

            public ContentTypeBean() {
            }

            protected ContentTypeBean(Parcel in) {
                this.key = in.readString();
                this.verbose = in.readString();
            }

            public static final Parcelable.Creator<ContentTypeBean> CREATOR = new Parcelable.Creator<ContentTypeBean>() {
                @Override
                public ContentTypeBean createFromParcel(Parcel source) {
                    return new ContentTypeBean(source);
                }

                @Override
                public ContentTypeBean[] newArray(int size) {
                    return new ContentTypeBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }
}
