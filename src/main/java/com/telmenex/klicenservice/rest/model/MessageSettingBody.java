/*
 * Carries the same two flag names as MessageSetting, and the constructor sets both at once.
 */
package com.telmenex.klicenservice.rest.model;

public class MessageSettingBody {
    /**
     * Boxed Boolean lets each flag be null, which stays distinct from false. A caller can pass
     * null for one flag and a value for the other, which the primitive fields of MessageSetting
     * cannot hold.
     */
    private Boolean comment_reply_message;
    private Boolean vehicle_alarm_message;

    public MessageSettingBody(Boolean comment_reply_message, Boolean vehicle_alarm_message) {
        this.comment_reply_message = comment_reply_message;
        this.vehicle_alarm_message = vehicle_alarm_message;
    }

    public Boolean getComment_reply_message() {
        return comment_reply_message;
    }

    public void setComment_reply_message(Boolean comment_reply_message) {
        this.comment_reply_message = comment_reply_message;
    }

    public Boolean getVehicle_alarm_message() {
        return vehicle_alarm_message;
    }

    public void setVehicle_alarm_message(Boolean vehicle_alarm_message) {
        this.vehicle_alarm_message = vehicle_alarm_message;
    }
}
