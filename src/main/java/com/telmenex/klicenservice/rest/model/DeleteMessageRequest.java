/*
 * Carries the list of message oids sent in one request so those messages are deleted together.
 */
package com.telmenex.klicenservice.rest.model;

import java.util.List;

/**
 * Deletes the messages oids
 */
public class DeleteMessageRequest {

    private List<String> oids;

    public List<String> getOids() {
        return oids;
    }

    public void setOids(List<String> oids) {
        this.oids = oids;
    }
}
