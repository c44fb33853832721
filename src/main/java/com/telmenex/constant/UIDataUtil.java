/*
 * Groups small formatters that turn raw numbers into display text for distances, durations and
 * money.
 */
package com.telmenex.constant;

public class UIDataUtil {
    public static class LengthUtil {

        public static String formatSecond(double meter) {
            // Below 10 km the value is rounded metres, so 9499.6 gives "9500米"; from 10000 up it
            // is rounded kilometres, so 12600 gives "13km".
            return meter / 1000 < 10 ? String.format("%d米", (int) Math.rint(meter)) : String.format("%dkm", (int) Math.rint(meter / 1000));
        }
    }

    public static class DateUtil {

        public static String formatSecond(int second) {
            int min = second / 60;
            // Integer division drops leftover seconds, so 119 gives 1 minute and anything under 60
            // takes the first branch.
            return min < 1 ? "小于1分钟" : (min + "分钟");
        }
    }


    public static class MoneyUtil {

        public static String n2m(double money) {
            return String.format("%.2f", money);
        }
    }
}
