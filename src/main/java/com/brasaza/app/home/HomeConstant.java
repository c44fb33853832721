/*
 * Mutable static pixel heights of the home bar and map, read by HomeBarFragment.
 */
package com.brasaza.app.home;

public class HomeConstant {

    //首页顶部栏的高度
    public static int HOME_BAR_HEIGHT;
    //地图的高度
    public static int HOME_MAP_HEIGHT;
}
