package com.telmenex.klicenservice.group.modle;

/**
 * The group service just created; id is the service id, service_code its password.
 */
public class CreateGroupResponse {

    private int id;
    private String service_code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getService_code() {
        return service_code;
    }

    public void setService_code(String service_code) {
        this.service_code = service_code;
    }
}
