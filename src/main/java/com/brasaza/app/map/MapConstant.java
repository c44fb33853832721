/*
 * Kinds of address detail passed as autoShowAddressDetailTAG: the person's or the vehicle's.
 */
package com.brasaza.app.map;

public class MapConstant {
    public static final int TAG_AUTO_SHOW_PERSON_ADDRESS_DETAIL = 1;    // 个人地址详情
    public static final int TAG_AUTO_SHOW_VEHICLE_ADDRESS_DETAIL = 2;   // 车辆地址详情
}
