/*
 * Static fields shared across screens: three view-switch flags starting false, and an amount
 * starting at -1.
 */
package com.brasaza.app.base;

public class DataManager {
    public static boolean planToChangeToMapView = false;
    public static boolean planToChangeToMineView = false;
    public static boolean planToChangeToDiscoveryView = false;

    public static int planToMaintenanceMoney = -1;
}
