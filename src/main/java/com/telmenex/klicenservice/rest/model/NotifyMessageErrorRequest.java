package com.telmenex.klicenservice.rest.model;

/**
 * Reports that the message oid was wrong
 */
public class NotifyMessageErrorRequest {

    private String oid;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
