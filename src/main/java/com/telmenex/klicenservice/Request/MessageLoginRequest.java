package com.telmenex.klicenservice.Request;

/**
 * Holds a phone string and a numeric verify code as a mutable bean. Java supplies the public
 * no-argument constructor, and unset fields stay null and 0.
 */
public class MessageLoginRequest {

    private String phone;
    private int verify_code;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(int verify_code) {
        this.verify_code = verify_code;
    }
}
