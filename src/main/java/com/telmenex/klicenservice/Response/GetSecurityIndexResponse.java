/*
 * Carries a safety reply: an average index as a double, an integer safety index, a VehicleSecurity
 * object, and two lists, one of NationRobberyArea and one of LocalRobberyArea. All of it is
 * flattened into a Parcel. writeToParcel and the Parcel constructor must keep the same five-step
 * order, because a Parcel stores no field names and a shifted read would misassign every later
 * value.
 */
package com.telmenex.klicenservice.Response;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmenex.klicenservice.model.LocalRobberyArea;
import com.telmenex.klicenservice.model.NationRobberyArea;
import com.telmenex.klicenservice.model.VehicleSecurity;

import java.util.ArrayList;

public class GetSecurityIndexResponse implements Parcelable {

    private double average_index;
    private int safety_index;

    private VehicleSecurity vehicle_risk;

    public void setAverage_index(double average_index) {
        this.average_index = average_index;
    }

    public void setSafety_index(int safety_index) {
        this.safety_index = safety_index;
    }

    public void setCity_risk(ArrayList<NationRobberyArea> city_risk) {
        this.city_risk = city_risk;
    }

    public void setArea_risk(ArrayList<LocalRobberyArea> area_risk) {
        this.area_risk = area_risk;
    }

    private ArrayList<NationRobberyArea> city_risk;
    private ArrayList<LocalRobberyArea> area_risk;

    public double getAverage_index() {
        return average_index;
    }

    public int getSafety_index() {
        return safety_index;
    }

    public VehicleSecurity getVehicle_risk() {
        return vehicle_risk;
    }

    public void setVehicle_risk(VehicleSecurity vehicle_risk) {
        this.vehicle_risk = vehicle_risk;
    }

    public ArrayList<NationRobberyArea> getCity_risk() {
        return city_risk;
    }

    public ArrayList<LocalRobberyArea> getArea_risk() {
        return area_risk;
    }

    public GetSecurityIndexResponse(){

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.average_index);
        dest.writeInt(this.safety_index);
        // writeParcelable stores the object's class name before its data, so the reader needs a
        // class loader to find that class. A null value is written as a null marker and read back
        // as null.
        dest.writeParcelable(this.vehicle_risk, 0);
        // A null list is written as length -1 and comes back as null rather than as an empty list,
        // so callers of getCity_risk and getArea_risk must allow both.
        dest.writeTypedList(this.city_risk);
        dest.writeTypedList(this.area_risk);
    }

    protected GetSecurityIndexResponse(Parcel in) {
        this.average_index = in.readDouble();
        this.safety_index = in.readInt();
        // The class loader of VehicleSecurity resolves the class name that writeParcelable stored.
        this.vehicle_risk = in.readParcelable(VehicleSecurity.class.getClassLoader());
        this.city_risk = in.createTypedArrayList(NationRobberyArea.CREATOR);
        this.area_risk = in.createTypedArrayList(LocalRobberyArea.CREATOR);
    }

    public static final Parcelable.Creator<GetSecurityIndexResponse> CREATOR = new Parcelable.Creator<GetSecurityIndexResponse>() {
        @Override
        public GetSecurityIndexResponse createFromParcel(Parcel source) {
            return new GetSecurityIndexResponse(source);
        }

        @Override
        public GetSecurityIndexResponse[] newArray(int size) {
            return new GetSecurityIndexResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
