/*
 * Base envelope for server replies: an integer status code and a message string. Its setters can
 * be chained, and its Parcel support lets subclasses append their own fields after these two.
 */
package com.telmenex.klicenservice.Response;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonHttpResponse implements Parcelable{
    public final static int ERROR_CODE = -1;
    public final static int SUCCESS_CODE = 0;

    // 0 for success and -1 for failed!!!
    private int code;
    // Message
    private String msg;

    /**
     * Returns a fixed fallback text when the response itself is null; otherwise it returns the
     * response's message, which may still be null.
     */
    public static String getMessage(CommonHttpResponse retrofitHttpResponse) {
        if (retrofitHttpResponse == null) {
            return "网络错误";
        }
        return retrofitHttpResponse.getMsg();
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns this so calls chain, e.g. new CommonHttpResponse().setCode(ERROR_CODE).setMsg(text).
     */
    public CommonHttpResponse setCode(int code) {
        this.code = code;

        return this;
    }

    public String getMsg() {
        return msg;
    }

    public CommonHttpResponse setMsg(String msg) {
        this.msg = msg;

        return this;
    }

    public CommonHttpResponse(){

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Code then message. GetUserIdResponse calls this first and then appends its own field,
        // and the Parcel constructor reads in the same order.
        dest.writeInt(this.code);
        dest.writeString(this.msg);
    }

    protected CommonHttpResponse(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<CommonHttpResponse> CREATOR = new Parcelable.Creator<CommonHttpResponse>() {
        @Override
        public CommonHttpResponse createFromParcel(Parcel source) {
            return new CommonHttpResponse(source);
        }

        @Override
        public CommonHttpResponse[] newArray(int size) {
            return new CommonHttpResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
