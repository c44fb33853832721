package com.telmenex.klicenservice.model;

/**
 * A prize medal; picUrl holds the resource id of its picture.
 */
public class Medal {

    private String descri;
    private String picUrl;

    public String getDescri() {
        return descri;
    }

    public void setDescri(String descri) {
        this.descri = descri;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
