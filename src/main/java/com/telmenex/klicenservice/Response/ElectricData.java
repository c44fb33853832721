package com.telmenex.klicenservice.Response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One page of an electric vehicle service contract: its photo, and whether the service has ended.
 */
public class ElectricData implements Serializable {

    @SerializedName("photo_url")
    private String photoUrl;
    @SerializedName("is_service_end")
    private Boolean serviceEnd;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Boolean isServiceEnd() {
        return serviceEnd;
    }

    public void setServiceEnd(Boolean serviceEnd) {
        this.serviceEnd = serviceEnd;
    }
}
