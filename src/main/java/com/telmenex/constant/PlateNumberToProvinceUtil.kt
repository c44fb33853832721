/*
 * Maps plate numbers to province names and extracts their region prefix. The init block fills a
 * shared lookup from single-character prefixes to province names. It also fills a list of four
 * prefixes that count on their own. findProvince reads only the first character.
 * findCarNumberPrefix and checkCarNumberPrefix return one character for the listed prefixes and
 * two characters otherwise. They differ in which validator they call, and on failure one returns
 * null while the other returns an error message.
 */
package com.telmenex.constant

import android.util.Log

import java.util.Arrays

object PlateNumberToProvinceUtil {

    val TAG = "PlateNumberToProvinceUtil"
    /**
     * Keyed by the first character of a plate and filled only in init, so a lookup for any other
     * character returns null.
     */
    internal var map: MutableMap<String, String> = HashMap()
    /**
     * These prefixes form the whole region prefix by themselves; any other plate uses its first
     * two characters instead.
     */
    internal var carNumberPrefixOneList: MutableList<String> = ArrayList()

    init {
        map["京"] = "北京"
        map["津"] = "天津"
        map["沪"] = "上海"
        map["渝"] = "重庆"
        map["冀"] = "河北"
        map["晋"] = "山西"
        map["蒙"] = "内蒙古"
        map["吉"] = "吉林"
        map["青"] = "青海"
        map["苏"] = "江苏"
        map["云"] = "云南"
        map["黑"] = "黑龙江"
        map["琼"] = "海南"
        map["辽"] = "辽宁"
        map["川"] = "四川"
        map["湘"] = "湖南"
        map["陕"] = "陕西"
        map["赣"] = "江西"
        map["浙"] = "浙江"
        map["甘"] = "甘肃"
        map["粤"] = "广东"
        map["豫"] = "河南"
        map["皖"] = "安徽"
        map["宁"] = "宁夏"
        map["新"] = "新疆"
        map["鄂"] = "湖北"
        map["贵"] = "贵州"
        map["鲁"] = "山东"
        map["闽"] = "福建"
        map["桂"] = "广西"
        map["藏"] = "西藏"

        carNumberPrefixOneList.addAll(Arrays.asList("京", "沪", "津", "渝"))
    }

    /**
     * 根据车牌号返回对应的省份
     *
     * @param plateNumber 车牌号
     */
    @JvmStatic
    fun findProvince(plateNumber: String?): String? {
        if(plateNumber == null){
            Log.e(TAG , "车牌号为空。")
            return null
        }
        if(plateNumber.isEmpty()){
            Log.e(TAG , "车牌号长度不够。")
            return null
        }
        // Only the first character is looked up: a plate starting with 粤 yields 广东, and an unknown
        // first character logs an error and returns null.
        var prefix: String = plateNumber.substring(0, 1)
        val province: String? = map[prefix]
        if (province == null) {
            Log.e(TAG , "未找到省份名。")
        }
        return province
    }

    @JvmStatic
    fun findCarNumberPrefix(plateNumber: String?): String? {
        if(plateNumber == null){
            Log.e(TAG , "车牌号为空。")
            return null
        }
        if(!ValidateUtil.isNumLegal(plateNumber)){
            Log.e(TAG , "车牌号格式不对。")
            return null
        }
        if(plateNumber.length <1){
            Log.e(TAG , "车牌号长度不够。")
            return null
        }
        val prefix1: String = plateNumber.substring(0, 1)
        // For example, a plate starting with 沪 returns 沪, while one starting with 粤 followed by B
        // returns 粤B.
        if(carNumberPrefixOneList.contains(prefix1)){
            return prefix1
        }
        if(plateNumber.length <2){
            Log.e(TAG , "车牌号长度不够。")
            return null
        }
        val prefix2: String = plateNumber.substring(0, 2)
        return prefix2
    }

    /**
     * Uses the same prefix rule as findCarNumberPrefix but validates with isValidPlateNum. On
     * failure it returns a user-facing error message instead of null, so callers get a String
     * either way and must tell a prefix from a message by its content.
     */
    fun checkCarNumberPrefix(plateNumber: String?): String {
        if(plateNumber == null){
            val msg = "错误：车牌号为空，点击完善信息"
            Log.e(TAG , msg)
            return msg
        }
        if(!ValidateUtil.isValidPlateNum(plateNumber)){
            val msg = "错误：车牌号格式不对，点击完善信息"
            Log.e(TAG , msg)
            return msg
        }
        if(plateNumber.length <1){
            val msg = "错误：车牌号长度不够，点击完善信息"
            Log.e(TAG , msg)
            return msg
        }
        val prefix1: String = plateNumber.substring(0, 1)
        if(carNumberPrefixOneList.contains(prefix1)){
            return prefix1
        }
        if(plateNumber.length <2){
            val msg = "错误：车牌号长度不够，点击完善信息"
            Log.e(TAG , msg)
            return msg
        }
        val prefix2: String = plateNumber.substring(0, 2)
        return prefix2
    }
}
