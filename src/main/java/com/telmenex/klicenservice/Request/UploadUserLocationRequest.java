/*
 * Holds a user name, time, coordinates, city and address for a location upload, and copies them
 * through an Android Parcel. Its setters return this so calls can be chained. The parcel groups
 * fields by type: a string array of name, city and address, then a double array of latitude and
 * longitude, then the time int. CREATOR rebuilds the object by reading those three pieces in the
 * same order and unpacking them by index.
 */
package com.telmenex.klicenservice.Request;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadUserLocationRequest implements Parcelable {

    /**
     * Time : 232
     * Latitude : 123
     * Longitude : 456
     * City : 北京
     * Address : 北京东三环
     */

    private String UserName;
    private int Time;
    private double Latitude;
    private double Longitude;
    private String City;
    private String Address;

    public String getUserName() {
        return UserName;
    }

    public UploadUserLocationRequest setUserName(String userName) {
        UserName = userName;
        return this;
    }

    public int getTime() {
        return Time;
    }

    public UploadUserLocationRequest setTime(int time) {
        Time = time;
        return this;
    }

    public double getLatitude() {
        return Latitude;
    }

    public UploadUserLocationRequest setLatitude(double latitude) {
        Latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return Longitude;
    }

    public UploadUserLocationRequest setLongitude(double longitude) {
        Longitude = longitude;
        return this;
    }

    public String getCity() {
        return City;
    }

    public UploadUserLocationRequest setCity(String city) {
        City = city;
        return this;
    }

    public String getAddress() {
        return Address;
    }

    public UploadUserLocationRequest setAddress(String address) {
        Address = address;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Array position carries meaning: index 0 is UserName, 1 is City and 2 is Address.
        // createFromParcel reads the strings back by those same indexes.
        String[] str = new String[]{UserName, City, Address};
        // Index 0 is Latitude and index 1 is Longitude, matching the reads in createFromParcel.
        double[] douName = new double[]{Latitude, Longitude};

        dest.writeStringArray(str);
        dest.writeDoubleArray(douName);
        // Time is written after both arrays, so it has to be read after them too.
        dest.writeInt(Time);

    }

    public UploadUserLocationRequest() {
    }

    public static final Creator<UploadUserLocationRequest> CREATOR = new Creator<UploadUserLocationRequest>() {
        @Override
        public UploadUserLocationRequest[] newArray(int size) {
            return new UploadUserLocationRequest[size];
        }

        @Override
        public UploadUserLocationRequest createFromParcel(Parcel source) {
            UploadUserLocationRequest uploadUserLocationRequest = new UploadUserLocationRequest();
            String[] strings = source.createStringArray();
            double[] doubles = source.createDoubleArray();
            // The int from readInt is boxed into an Integer here and unboxed again when passed to
            // setTime(int).
            Integer time = source.readInt();

            // The order of these chained setters does not matter, because each one writes a single
            // field. Only the reads above must follow the order in writeToParcel.
            uploadUserLocationRequest
                    .setTime(time)
                    .setUserName(strings[0])
                    .setCity(strings[1])
                    .setAddress(strings[2])
                    .setLatitude(doubles[0])
                    .setLongitude(doubles[1]);
            return uploadUserLocationRequest;
        }
    };


}
