/*
 * Holds an id and two on/off flags, each with a getter and a setter. It is not Parcelable.
 */
package com.telmenex.klicenservice.rest.model;

public class MessageSetting {
    private int id;
    /**
     * Primitive booleans start as false, so an object whose flags were never set reports both as
     * off.
     */
    private boolean comment_reply_message;
    private boolean vehicle_alarm_message;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isComment_reply_message() {
        return comment_reply_message;
    }

    public void setComment_reply_message(boolean comment_reply_message) {
        this.comment_reply_message = comment_reply_message;
    }

    public boolean isVehicle_alarm_message() {
        return vehicle_alarm_message;
    }

    public void setVehicle_alarm_message(boolean vehicle_alarm_message) {
        this.vehicle_alarm_message = vehicle_alarm_message;
    }
}
