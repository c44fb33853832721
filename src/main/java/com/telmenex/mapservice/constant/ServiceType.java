package com.telmenex.mapservice.constant;

/**
 * 服务类型
 */

public class ServiceType {
    /**
     * 1：充电
     */
    public static final int SERVICE_TYPE_CHARGER = 1;
    /**
     * 2：洗车
     */
    public static final int SERVICE_TYPE_WASH = 2;
    /**
     * 3：加油
     */
    public static final int SERVICE_TYPE_OIL = 3;
    /**
     * 4：停车
     */
    public static final int SERVICE_TYPE_PARKING = 4;
}
