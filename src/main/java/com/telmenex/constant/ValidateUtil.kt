/*
 * Checks text formats with regular expressions, covering email, an 11-digit phone number, an ID
 * number through IDCard, engine numbers, VINs and plate numbers. Most checks accept null and
 * return false for it. Several checks share an alphabet of digits and uppercase letters without I,
 * O and Q.
 */
package com.telmenex.constant

import java.util.regex.Pattern

object ValidateUtil {

    fun isValidEmail(email: String?): Boolean =
            if (email == null)
                false
            else
                Pattern.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}", email)

    fun isValidPhoneNumber(phoneNumber: String?): Boolean =
            if (phoneNumber == null)
                false
            else
                Pattern.matches("^\\d{11}$", phoneNumber)

    fun isValidPersonID(str: String): Boolean = IDCard().verify(str)

    fun isValidEngineNum(engineNum: String?): Boolean =
            if (engineNum == null)
                false
            else
                Pattern.matches("^[A-HJ-NPR-Z0-9]{5,12}$", engineNum)

    fun isValidPlateNum(plateNum: String?): Boolean {
        if (plateNum == null) {
            return false
        } else {
            val regex = ("^[京津沪渝宁琼皖粤冀豫云辽黑湘鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵青藏川]"
                    + "[A-Z](([A-HJ-NP-Z0-9]{5,5})|([A-HJ-NP-Z0-9]{4,4}[警学]))$")

            return Pattern.matches(regex, plateNum)
        }
    }

    fun isEnAndNum(str: String?): Boolean =
            if (str == null) false else Pattern.matches("^[A-HJ-NPR-Z0-9]+$", str)

    fun isNum(str: String?): Boolean =
            if (str == null) false else Pattern.matches("^[0-9]+$", str)

    fun isValidVin(vin: String?): Boolean =
            if (vin == null)
                false
            else
                Pattern.matches("^[A-HJ-NPR-Z0-9]{17,17}$", vin)

    fun isValidVinEnd8(vinEnd8: String?): Boolean =
            if (vinEnd8 == null || vinEnd8.length < 8)
                false
            else
                Pattern.matches("^[A-HJ-NPR-Z0-9]{8,8}$", vinEnd8.substring(vinEnd8.length - 8))

    fun isCarNumLegal(carNum: String): Boolean {
        val patch = "^[京,津,渝,沪,冀,晋,辽,吉,黑,苏,浙,皖,闽,赣,鲁,豫,鄂,湘,粤,琼,川,贵,云,陕,秦,甘,陇,青,台,蒙,桂,宁,新,藏,澳][A-Za-z][0-9a-hj-np-zA-HJ-NP-Z]{4}[A-Za-z0-9领使警学挂港澳试超]$"
        return Pattern.compile(patch).matcher(carNum).matches()
    }

    fun isNECarNumLegal(carNum: String): Boolean {
        // Same shape as isCarNumLegal but with 5 middle characters, so 8 characters in total.
        val patch = "^[京,津,渝,沪,冀,晋,辽,吉,黑,苏,浙,皖,闽,赣,鲁,豫,鄂,湘,粤,琼,川,贵,云,陕,秦,甘,陇,青,台,蒙,桂,宁,新,藏,澳][A-Za-z][0-9a-hj-np-zA-HJ-NP-Z]{5}[A-Za-z0-9领使警学挂港澳试超]$"
        return Pattern.compile(patch).matcher(carNum).matches()
    }

    //isNumLegal判断新能源车车牌和普通牌照
    fun isNumLegal(carNum: String): Boolean = isNECarNumLegal(carNum) || isCarNumLegal(carNum)
}
