package com.telmenex.klicenservice.rest.service;

import com.google.gson.annotations.SerializedName;

/**
 * The IM identity of the user: the account messages are sent from, and the name and token to log
 * in to the IM server with.
 */
public class UserAccount {

    @SerializedName("account")
    private String account;
    @SerializedName("username")
    private String username;
    @SerializedName("token")
    private String token;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
