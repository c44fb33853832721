/*
 * Carries the phone number, an int type and the code for a check. verify_code is held as an int
 * rather than text, and any int left unset stays 0.
 */
package com.telmenex.klicenservice.Request;


/**
 * Checks a verification code sent to phone
 */
public class CodeCheckRequest {

    private String phone;
    private int type;
    private int verify_code;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(int verify_code) {
        this.verify_code = verify_code;
    }
}
