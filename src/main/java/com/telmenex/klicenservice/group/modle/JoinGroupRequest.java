/*
 * Holds a single service code string, given through the constructor or set later on an instance
 * made with the empty constructor.
 */
package com.telmenex.klicenservice.group.modle;

public class JoinGroupRequest {

    /**
     * service_code : string
     */

    private String service_code;

    public JoinGroupRequest(String service_code) {
        this.service_code = service_code;
    }

    public JoinGroupRequest() {
    }

    public String getService_code() {
        return service_code;
    }

    public void setService_code(String service_code) {
        this.service_code = service_code;
    }

}
