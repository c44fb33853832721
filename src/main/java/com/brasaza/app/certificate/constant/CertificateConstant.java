/*
 * Request codes for starting certificate screens for a result, grouped by certificate kind: the
 * thousands digit picks the kind and the last digit the action, 1 for edit, 2 for add and 3 for
 * list.
 */
package com.brasaza.app.certificate.constant;

public class CertificateConstant {
    //身份证
    public static final int REQUEST_CODE_ID_CARD_EDIT = 1001;
    public static final int REQUEST_CODE_ID_CARD_ADD = 1002;
    public static final int REQUEST_CODE_ID_CARD_LIST = 1003;

    //行驶证
    public static final int REQUEST_CODE_DRIVING_CARD_EDIT = 2001;
    public static final int REQUEST_CODE_DRIVING_CARD_ADD = 2002;
    public static final int REQUEST_CODE_DRIVING_CARD_LIST = 2003;

    //驾驶证
    public static final int REQUEST_CODE_DRIVER_CARD_EDIT = 3001;
    public static final int REQUEST_CODE_DRIVER_CARD_ADD = 3002;
    public static final int REQUEST_CODE_DRIVER_CARD_LIST= 3003;

    //行驶证
    public static final int REQUEST_CODE_VEHICLE_CARD_EDIT = 4001;
    public static final int REQUEST_CODE_VEHICLE_CARD_ADD = 4002;
    public static final int REQUEST_CODE_VEHICLE_CARD_LIST = 4003;

    //图片认证
    public static final int REQUEST_CODE_AUTHENTICATION = 5001;

}
