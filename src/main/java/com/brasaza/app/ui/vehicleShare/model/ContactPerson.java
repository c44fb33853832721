package com.brasaza.app.ui.vehicleShare.model;

/**
 * A person a vehicle is shared with, known by phone number.
 */
public class ContactPerson {
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
