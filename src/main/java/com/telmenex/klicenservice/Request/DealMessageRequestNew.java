package com.telmenex.klicenservice.Request;

/**
 * Marks the message oid as dealt with (by_user: by the user himself)
 */
public class DealMessageRequestNew {

    private String oid;
    private boolean by_user;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public boolean isBy_user() {
        return by_user;
    }

    public void setBy_user(boolean by_user) {
        this.by_user = by_user;
    }
}
