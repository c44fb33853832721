/*
 * Holds one month's report as an id, first and last date strings and the raw JSON body, and can be
 * passed between Android components as a Parcelable. Helper turns the stored JSON back into a
 * typed ReportResponse with Gson.
 */
package com.brasaza.app.ui.main.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmenex.base.util.GsonUtil;
import com.telmenex.klicenservice.rest.model.ReportResponse;

public class MonthReport implements Parcelable {

    private long id;
    private String firstDate;
    private String lasttDate;
    /**
     * Raw report JSON; Helper.getReportResponse is the only shown code that parses it.
     */
    private String json;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(String firstDate) {
        this.firstDate = firstDate;
    }

    public String getLasttDate() {
        return lasttDate;
    }

    public void setLasttDate(String lasttDate) {
        this.lasttDate = lasttDate;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public static class Helper {
        public static ReportResponse getReportResponse(MonthReport monthReport) {
            // A null report gives null without parsing; otherwise GsonUtil.obj turns the stored
            // JSON into a ReportResponse.
            if (monthReport == null) return null;
            return GsonUtil.obj(monthReport.json, ReportResponse.class);
        }
    }


    public static final Parcelable.Creator<MonthReport> CREATOR = new Parcelable.Creator<MonthReport>() {
        public MonthReport createFromParcel(Parcel source) {
            return new MonthReport(source);
        }

        public MonthReport[] newArray(int size) {
            return new MonthReport[size];
        }
    };

    /**
     * Creates an empty report whose fields are then filled through the setters.
     */
    public MonthReport() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields go out in the order id, firstDate, lasttDate, json, and the Parcel
        // constructor must read them in the same order or values land in the wrong fields.
        dest.writeLong(this.id);
        dest.writeString(this.firstDate);
        dest.writeString(this.lasttDate);
        dest.writeString(this.json);
    }

    /**
     * Used by CREATOR to rebuild an instance from a parcel written by writeToParcel.
     */
    protected MonthReport(Parcel in) {
        this.id = in.readLong();
        this.firstDate = in.readString();
        this.lasttDate = in.readString();
        this.json = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
