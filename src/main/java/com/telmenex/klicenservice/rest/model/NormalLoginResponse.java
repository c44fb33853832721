package com.telmenex.klicenservice.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a log-in: the ticket later requests send as a cookie.
 */
public class NormalLoginResponse {

    private String ticket;
    @SerializedName("is_new_user")
    private boolean isNewUser;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }
}
