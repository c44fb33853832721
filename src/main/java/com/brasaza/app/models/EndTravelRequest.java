/*
 * Builds the request body for ending a trip, only through getRequest(), which fixes editable to
 * false.
 */
package com.brasaza.app.models;

/**
 * 结束行程
 */
public class EndTravelRequest {
    /**
     * 行程是否能够编辑
     */
    public boolean editable;

    /**
     * 获取标准的EndTravelRequest
     *
     * @return 返回标准EndTravelRequest
     */
    public static EndTravelRequest getRequest() {
        EndTravelRequest request = new EndTravelRequest();
        request.editable = false;
        return request;
    }

    /**
     * Private so that every instance comes from getRequest().
     */
    private EndTravelRequest() {
    }
}
