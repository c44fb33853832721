/*
 * A plain request body for creating a sharing entry for a vehicle. Every field is boxed or a list,
 * so each can stay null when the caller does not set it.
 */
package com.telmenex.klicenservice.rest.model;

import java.util.List;

/**
 * 创建分享对象的请求
 */
public class CreateSharingRequest {

    /**
     * Boxed types let an unset value stay null rather than defaulting to 0 or false.
     */
    private Integer vehicle_id;
    private Boolean position_switch;
    private Boolean alarm_switch;
    private Boolean sharing_switch;
    /**
     * The setter stores the caller's list reference, so later changes to that list show up in this
     * request.
     */
    private List<String> sharing_phones;

    public Integer getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(Integer vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public Boolean getPosition_switch() {
        return position_switch;
    }

    public void setPosition_switch(Boolean position_switch) {
        this.position_switch = position_switch;
    }

    public Boolean getAlarm_switch() {
        return alarm_switch;
    }

    public void setAlarm_switch(Boolean alarm_switch) {
        this.alarm_switch = alarm_switch;
    }

    public Boolean getSharing_switch() {
        return sharing_switch;
    }

    public void setSharing_switch(Boolean sharing_switch) {
        this.sharing_switch = sharing_switch;
    }

    public List<String> getSharing_phones() {
        return sharing_phones;
    }

    public void setSharing_phones(List<String> sharing_phones) {
        this.sharing_phones = sharing_phones;
    }
}
