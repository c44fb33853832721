/*
 * Carries the name, phone and ID card number of an ID card upload as three strings with plain
 * getters and setters; each stays null until set and no format is checked.
 */
package com.telmenex.klicenservice.model;

/**
 * Upload payload for an ID card
 */
public class CertificateIDCardRequest {

    private String name;
    private String phone;
    private String identity_card_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdentity_card_id() {
        return identity_card_id;
    }

    public void setIdentity_card_id(String identity_card_id) {
        this.identity_card_id = identity_card_id;
    }
}
