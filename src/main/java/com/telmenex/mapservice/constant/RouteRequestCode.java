package com.telmenex.mapservice.constant;

/**
 * 路线规划页面，Activity Request Code
 */

public class RouteRequestCode {
    /**
     * 路线规划请求Code
     */
    public static int ROUTE_REQUEST_CODE = 1001;
}
