/*
 * Holds three distinct int request-type codes, numbered 0 through 2.
 */
package com.telmenex.klicenservice.constant;

public class RequestType {
    public static final int CODE_TYPE_LOGIN = 0;
    public static final int CODE_TYPE_BIND_PHONE = 1;
    public static final int CODE_TYPE_CHANGE_PASSWORD = 2;
}
