/*
 * Integer codes tagging a map marker's kind: person, vehicle, chosen point, search hit, or person
 * and vehicle in the same state.
 */
package com.brasaza.app.ui.map.constant;

public class MarkerType {

    // 个人
    public static final int TYPE_PERSON = 1;

    // 车辆
    public static final int TYPE_VEHICLE = 2;

    // 选中点
    public static final int TYPE_CHOOSED_POINT = 3;

    // 搜索到的点
    public static final int TYPE_SEARCH_POINT = 4;

    //同状态的个人和车辆
    public static final int TYPE_PERSON_AND_VEHICLE = 5;


}
