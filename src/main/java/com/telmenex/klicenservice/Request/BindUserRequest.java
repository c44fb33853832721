/*
 * Carries a phone string and a numeric verify code as a mutable bean; unset fields stay null and
 * 0.
 */
package com.telmenex.klicenservice.Request;

public class BindUserRequest {
    private String phone;
    /**
     * As an int, a code typed as 0123 is held as 123.
     */
    private int verify_code;

    public BindUserRequest() {
    }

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
