package com.telmenex.klicenservice.rest.model;

/**
 * Records an operation (key) that earns growth points
 */
public class Op_recordRequest {

    private String key;

    public Op_recordRequest() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Op_recordRequest(String key) {
        this.key = key;
    }
}
