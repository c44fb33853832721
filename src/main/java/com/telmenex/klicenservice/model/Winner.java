/*
 * Plain holder for one lottery winner's phone, winning number and picture reference, with no
 * logic.
 */
package com.telmenex.klicenservice.model;

/**
 * A lottery winner; picUrl holds the resource id of the prize picture.
 */
public class Winner {

    /**
     * Phone and win number are strings, so leading zeros and non-digit characters are kept as
     * sent.
     */
    private String phone;
    private String winNumber;
    private String picUrl;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWinNumber() {
        return winNumber;
    }

    public void setWinNumber(String winNumber) {
        this.winNumber = winNumber;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
