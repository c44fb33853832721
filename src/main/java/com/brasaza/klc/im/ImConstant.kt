/*
 * Holds the key name for the IM phone-number parameter.
 */
package com.brasaza.klc.im

object ImConstant {
    /**
     * 云信手机号参数key
     */
    const val XINYUETU_IM_PHONE_KEY = "4s_imAccount_phone"
}
