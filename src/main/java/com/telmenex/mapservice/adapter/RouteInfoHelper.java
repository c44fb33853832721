/*
 * Turns a route length and a duration into short display strings with units.
 */
package com.telmenex.mapservice.adapter;

import com.telmenex.logex.Log;

public class RouteInfoHelper {

    /**
     * Takes a length in metres and logs each value. Below 100 km, decimal places are cut off, not
     * rounded.
     */
    public static String getRouteLineDistance(int distance) {

        Log.e("getRouteLineDistance", "" + distance);

        StringBuffer buffer = new StringBuffer();

        if (distance < 1000) {

            buffer.append(distance).append("米");

        } else if (distance < 10000) { //小于10公里

            // Two decimals by integer division: 2345 gives 2, 3 and 4, so "2.34" plus the unit;
            // 2349 gives the same "2.34".
            buffer.append(distance / (1000)).append(".").append(distance / (100) % 10).append(distance / (10) % 10);
            buffer.append("公里");

        } else if (distance < 100000) { //小于100公里

            // One decimal: 23456 gives 23 and 4, so "23.4".
            buffer.append(distance / (1000)).append(".").append(distance / (100) % 10).append("公里");

        } else {

            buffer.append(distance / (1000)).append("公里");

        }

        return buffer.toString();

    }

    public static String getRouteLineTime(int time) {

        StringBuffer buffer = new StringBuffer();

        // Seconds round up to whole minutes: 61 gives 2 and 0 gives 0.
        int minute = (int) Math.ceil(time / 60.0);

        if (minute < 60) {

            buffer.append(minute).append("分钟");

        } else {

            // For example, 125 minutes gives 2 hours and 5 minutes, while 120 gives just 2 hours.
            int remainderMinute = minute % 60;

            if (remainderMinute == 0) {

                buffer.append(minute / 60).append("小时");

            } else {

                buffer.append(minute / 60).append("小时").append(remainderMinute).append("分钟");

            }

        }

        return buffer.toString();

    }

}
