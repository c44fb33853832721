package com.telmenex.klicenservice.Response;

/**
 * Body of an HTTP error answer
 */
public class HttpErrorResponse {

    private String detail;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
