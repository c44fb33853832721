/*
 * One entry of the icon update body: Gson writes the three int fields under the snake_case keys
 * named in @SerializedName, and any field never set is sent as 0.
 */
package com.telmenex.klicenservice.function.model;

import com.google.gson.annotations.SerializedName;

public class UserFunctionRequest {

    @SerializedName("app_id")
    private int appId;
    @SerializedName("seq_my")
    private int seqMy;
    @SerializedName("is_my")
    private int isMy;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getSeqMy() {
        return seqMy;
    }

    public void setSeqMy(int seqMy) {
        this.seqMy = seqMy;
    }

    public int getIsMy() {
        return isMy;
    }

    public void setIsMy(int isMy) {
        this.isMy = isMy;
    }
}
