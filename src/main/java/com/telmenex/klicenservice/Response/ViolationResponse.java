/*
 * Holds a nested reply: a list of ResultBean entries, each a year string with its own list of
 * RecordsBean records. Each record has a reason, a code, a count, a platform, a location, an
 * integer degree and a time. All three levels are Parcelable, and each writes its child list with
 * writeTypedList and reads it back with createTypedArrayList and the child's CREATOR, so the whole
 * tree travels in one Parcel.
 */
package com.telmenex.klicenservice.Response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ViolationResponse implements Parcelable {

    /**
     * Top-level list; null stays null through the Parcel, and an empty list stays empty.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Groups the records of one year, with the year kept as a string rather than a number.
     */
    public static class ResultBean implements Parcelable {
        private String year;
        private List<RecordsBean> records;

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Year first, then the typed record list; the constructor reads them in the same
            // order.
            dest.writeString(this.year);
            dest.writeTypedList(this.records);
        }

        public ResultBean() {
        }

        protected ResultBean(Parcel in) {
            this.year = in.readString();
            this.records = in.createTypedArrayList(RecordsBean.CREATOR);
        }

        public static final Parcelable.Creator<ResultBean> CREATOR = new Parcelable.Creator<ResultBean>() {
            @Override
            public ResultBean createFromParcel(Parcel source) {
                return new ResultBean(source);
            }

            @Override
            public ResultBean[] newArray(int size) {
                return new ResultBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public static class RecordsBean implements Parcelable {
            /**
             * Only query_platform has an explicit JSON key. The capitalized fields match keys
             * spelled exactly Reason, Code, Location, Degree and Time under Gson's default naming.
             */
            private String Reason;
            private String Code;
            /**
             * count is kept as text while Degree is an int, so callers must parse count themselves
             * before doing arithmetic.
             */
            private String count;
            @SerializedName("query_platform")
            private String queryPlatform;
            private String Location;
            private int Degree;
            private String Time;

            public String getReason() {
                return Reason;
            }

            public void setReason(String reason) {
                Reason = reason;
            }

            public String getCode() {
                return Code;
            }

            public void setCode(String code) {
                Code = code;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public String getQueryPlatform() {
                return queryPlatform;
            }

            public void setQueryPlatform(String queryPlatform) {
                this.queryPlatform = queryPlatform;
            }

            public String getLocation() {
                return Location;
            }

            public void setLocation(String location) {
                Location = location;
            }

            public int getDegree() {
                return Degree;
            }

            public void setDegree(int degree) {
                Degree = degree;
            }

            public String getTime() {
                return Time;
            }

            public void setTime(String time) {
                Time = time;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Seven values in order: reason, code, count, platform, location, degree, time.
                // The constructor reads the same order, and because Degree is the only int among
                // strings, shifting it would misread every later field.
                dest.writeString(this.Reason);
                dest.writeString(this.Code);
                dest.writeString(this.count);
                dest.writeString(this.queryPlatform);
                dest.writeString(this.Location);
                dest.writeInt(this.Degree);
                dest.writeString(this.Time);
            }

            public RecordsBean() {
            }

            protected RecordsBean(Parcel in) {
                this.Reason = in.readString();
                this.Code = in.readString();
                this.count = in.readString();
                this.queryPlatform = in.readString();
                this.Location = in.readString();
                this.Degree = in.readInt();
                this.Time = in.readString();
            }

            /**
             * Used by ResultBean's createTypedArrayList to rebuild each record.
             */
            public static final Parcelable.Creator<RecordsBean> CREATOR = new Parcelable.Creator<RecordsBean>() {
                @Override
                public RecordsBean createFromParcel(Parcel source) {
                    return new RecordsBean(source);
                }

                @Override
                public RecordsBean[] newArray(int size) {
                    return new RecordsBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }


    /**
     * Zero, since none of the nested levels hold file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the list. Each ResultBean then writes its year and its own record list, so
        // the Parcel holds the whole tree in depth-first order.
        dest.writeTypedList(this.result);
    }

    public ViolationResponse() {
    }

    protected ViolationResponse(Parcel in) {
        // Rebuilds each ResultBean through its CREATOR, which in turn rebuilds that entry's
        // records.
        this.result = in.createTypedArrayList(ResultBean.CREATOR);
    }

    public static final Parcelable.Creator<ViolationResponse> CREATOR = new Parcelable.Creator<ViolationResponse>() {
        @Override
        public ViolationResponse createFromParcel(Parcel source) {
            return new ViolationResponse(source);
        }

        @Override
        public ViolationResponse[] newArray(int size) {
            return new ViolationResponse[size];
        }
    };
}
