package com.brasaza.app.models;

/**
 * The answer to the old ad-position query (home.managers.HttpManager.getAds): a result code, 0 is success.
 */
public class AdQueryResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
