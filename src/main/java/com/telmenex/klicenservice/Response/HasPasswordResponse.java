/*
 * Holds one boolean filled from the JSON key has_password; it stays false when the key is absent.
 */
package com.telmenex.klicenservice.Response;

import com.google.gson.annotations.SerializedName;

public class HasPasswordResponse {
    @SerializedName("has_password")
    private boolean hasPassword;

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }
}
