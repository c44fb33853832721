/*
 * Adds a long user id to the shared code-and-message response and extends its Parcel format by
 * appending that id after the inherited fields.
 */
package com.telmenex.klicenservice.Response;

import android.os.Parcel;
import android.os.Parcelable;

public class GetUserIdResponse extends CommonHttpResponse {

    /**
     * Package-private, so classes in this package can read it without the getter.
     */
    long user_id;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public GetUserIdResponse(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first. The Parcel constructor calls super(in) before reading
        // the long, which keeps both sides in step.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.user_id);
    }

    protected GetUserIdResponse(Parcel in) {
        super(in);
        this.user_id = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetUserIdResponse> CREATOR = new Parcelable.Creator<GetUserIdResponse>() {
        @Override
        public GetUserIdResponse createFromParcel(Parcel source) {
            return new GetUserIdResponse(source);
        }

        @Override
        public GetUserIdResponse[] newArray(int size) {
            return new GetUserIdResponse[size];
        }
    };
}
