/*
 * Holds the new password text and machine_code for a user without a password; both are plain get
 * and set, and unset fields stay null.
 */
package com.telmenex.klicenservice.Request;

/**
 * Sets the password of a user who has none
 */
public class SetPasswordRequest {

    private String password;
    private String machine_code;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMachine_code() {
        return machine_code;
    }

    public void setMachine_code(String machine_code) {
        this.machine_code = machine_code;
    }
}
