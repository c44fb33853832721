package com.brasaza.app.util;

import java.util.regex.Pattern;

/**
 * 车牌号格式校验
 */
public class VehiclePatternUtil {
    //车牌最后一位：字母、数字或特殊车辆类型汉字
    private final static String PLAT_NUM_POSTFIX = "[A-Z0-9领使警学挂港澳试超]";

    /**
     * 普通车牌号验证
     *
     * @param carNum
     * @return
     */
    public static boolean isCarNumLegal(String carNum) {
        // 前面4位（字母或数字，不含I、O）:[0-9a-hj-np-zA-HJ-NP-Z]{4}
        return Pattern.compile("^[0-9a-hj-np-zA-HJ-NP-Z]{4}" + PLAT_NUM_POSTFIX + "$").matcher(carNum).matches();
    }

    /**
     * 新能源车牌号验证
     *
     * @param carNum
     * @return
     */
    public static boolean isNECarNumLegal(String carNum) {
        // 前面5位（字母或数字，不含I、O）:[0-9a-hj-np-zA-HJ-NP-Z]{5}
        return Pattern.compile("^[0-9a-hj-np-zA-HJ-NP-Z]{5}" + PLAT_NUM_POSTFIX + "$").matcher(carNum).matches();


    }

    public static boolean isNumLegal(String carNum) {
        return isNECarNumLegal(carNum) || isCarNumLegal(carNum);
    }
}
