/*
 * Holds three text fields for a password change, each read and written through a plain getter and
 * setter with no checks, so any field never set stays null.
 */
package com.telmenex.klicenservice.Request;

/**
 * Changes the password of the user
 */
public class ChangePasswordRequest {

    private String old_password;
    private String new_password;
    private String machine_code;

    public String getOld_password() {
        return old_password;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    public String getNew_password() {
        return new_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public String getMachine_code() {
        return machine_code;
    }

    public void setMachine_code(String machine_code) {
        this.machine_code = machine_code;
    }
}
