/*
 * Global mutable static state: a VIP-plate flag and a vehicle id.
 */
package com.telmenex.base.constant;

public class Variables {
    public static boolean isVipVehicle; // 是否是尊享车牌
    public static  int  vehicleId=0;
}
