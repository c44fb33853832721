/*
 * Constants shared by the map screens, in three groups: route modes (1–3), the position slot being
 * chosen (start, three via points, end: 1–5), and the location source (10–12). Route modes and
 * position slots reuse the same numbers, so a value only has meaning once you know which group it
 * belongs to.
 */
package com.telmenex.mapservice.constant;

public class RouteType {
    /**
     * 路线类型-步行
     */
    public static final int ROUTE_TYPE_WALKING = 1;

    /**
     * 路线类型-驾车
     */
    public static final int ROUTE_TYPE_DRIVING = 2;

    /**
     * 路线类型-骑行
     */
    public static final int ROUTE_TYPE_RIDING = 3;

    /**
     * 位置类型-起点
     */
    public static final int CHOOSE_TYPE_START = 1;

    /**
     * 位置类型-途经点1
     */
    public static final int CHOOSE_TYPE_VIA1 = 2;

    /**
     * 位置类型-途经点2
     */
    public static final int CHOOSE_TYPE_VIA2 = 3;

    /**
     * 位置类型-途经点3
     */
    public static final int CHOOSE_TYPE_VIA3 = 4;

    /**
     * 位置类型-终点
     */
    public static final int CHOOSE_TYPE_END = 5;

    /**
     * 位置类型: 我的位置
     */
    public static final int LOCATION_TYPE_MY = 10;

    /**
     * 位置类型: 车辆位置
     */
    public static final int LOCATION_TYPE_VEHICLE = 11;

    /**
     * 位置类型: 其他位置
     */
    public static final int LOCATION_TYPE_OTHER = 12;
}
