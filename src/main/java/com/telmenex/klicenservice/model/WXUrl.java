package com.telmenex.klicenservice.model;

/**
 * The url the WeChat QR code of the user holds
 */
public class WXUrl {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
