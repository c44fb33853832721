/*
 * Wraps the list of record ids to delete in a request body.
 */
package com.telmenex.klicenservice.rest.model;

import java.util.List;

/**
 * 删除记录请求对象
 */
public class DeleteStorageRequest {

    /**
     * The constructor and setter store the caller's list by reference.
     */
    private List<Integer> carkonwledge_ids;

    public DeleteStorageRequest() {
    }

    public DeleteStorageRequest(List<Integer> carkonwledge_ids) {
        this.carkonwledge_ids = carkonwledge_ids;
    }

    public List<Integer> getCarkonwledge_ids() {
        return carkonwledge_ids;
    }

    public void setCarkonwledge_ids(List<Integer> carkonwledge_ids) {
        this.carkonwledge_ids = carkonwledge_ids;
    }
}
