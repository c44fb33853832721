package com.brasaza.app.models;

/**
 * A server answer that only reports a result code; 0 means success.
 */
public class CommonResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
