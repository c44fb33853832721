/*
 * Turns numbers into display strings using java.text.DecimalFormat patterns, and pads integers to
 * four digits with String.format. Each method builds its own formatter per call, so no state is
 * shared. DecimalFormat rounds half-even and uses the default locale's symbols.
 */
package com.brasaza.app.util;

import com.telmenex.logex.Log;

import java.text.DecimalFormat;

public class NumberUtil {

    private final static String TAG = "NumberUtil";

    /**
     * Converts meters to kilometers with at most one decimal and no trailing zero. For example,
     * 1260 becomes 1.26 and shows "1.3", while 2000 shows "2".
     */
    public static String m2km(double distanceM){
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(distanceM / 1000d);
    }

    /**
     * Converts seconds to hours by dividing by 60 twice. For example, 5400 becomes 1.5 and shows
     * "1.5".
     */
    public static String s2h(long durationS){
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(((double)durationS / 60.0) / 60);
    }

    public static String s0point2(double input){
        DecimalFormat df = new DecimalFormat("#######0");
        return df.format(input);
    }

    public static String s0pointCeil(double input){
        // Math.floor runs before formatting, so 2.7 gives "2" and -2.3 gives "-3".
        double d = Math.floor(input);
        DecimalFormat df = new DecimalFormat("#######0");
        return df.format(d);
    }

    public static String keep_one_decimal_point(double input){
        // Always shows exactly one decimal, so 2 becomes "2.0".
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(input);
    }

    /**
     * Values below 99 get 0.5 added before rounding to an integer; larger values are rounded as
     * they are. For example, 2.3 becomes 2.8 and shows "3", while 120.4 shows "120". The float
     * overload follows the same rule.
     */
    public static String s0point(double input){
        double d = input;
        if(99 > input)
            d = input + 0.5;
        DecimalFormat df = new DecimalFormat("#######0");
        return df.format(d);
    }

    public static String s0point(float input){
        float d = input;
        if(99 > input)
            d = (float) (input + 0.5);
        DecimalFormat df = new DecimalFormat("#######0");
        return df.format(d);
    }

    public static String s2point(double input){
        DecimalFormat df = new DecimalFormat("#######0.00");
        return df.format(input);
    }

    public static String s1point(double input){
        DecimalFormat df = new DecimalFormat("#######0.0");
        return df.format(input);
    }

    public static String s3point(float input){
        DecimalFormat df = new DecimalFormat("#######0.000");
        return df.format(input);
    }

    public static String s3point(double input){
        DecimalFormat df = new DecimalFormat("#######0.000");
        return df.format(input);
    }

    // 整数3时返回0003
    public static String add0(int number){
        // The int passes through DecimalFormat and back to int before padding. %04d only sets a
        // minimum width, so 12345 stays "12345" and -3 becomes "-003".
        DecimalFormat df = new DecimalFormat("#######0");
        long l = number;
        String s = df.format(l);
        try {
            return String.format("%04d", Integer.parseInt(s));
        }catch (Exception ex){
            Log.e(TAG,ex.toString());
            return null;
        }
    }

    // 字符串3时返回0003
    public static String add4bit(String number){
        // Input that fails to parse, including null, is logged and returned unchanged.
        try {
            return String.format("%04d", Integer.parseInt(number));
        }catch (Exception ex){
            Log.e(TAG,ex.toString());
            return number;
        }
    }

    /**
     * Keeps the last four characters of the padded string: "12345" gives "2345" and "3" gives
     * "0003". Null, or unparsable text shorter than four characters, makes length or substring
     * throw, and the result is then an empty string.
     */
    public static String getFormatStr(String number){
        try {
            String str = add4bit(number);
            return str.substring(str.length() - 4, str.length());
        }catch (Exception ex){
            return "";
        }
    }


    public static String f2d1(float input){
        // Formats a float with at most one decimal and no trailing zero, so 2.0f gives "2".
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(input);
    }
}
