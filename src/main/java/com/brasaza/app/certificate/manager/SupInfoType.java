/*
 * Holds constants for certificate kinds: the four string types that SupInfoManager stores and
 * switches on, four integer codes from 101 to 104, and two more string types ending in _SECOND.
 */
package com.brasaza.app.certificate.manager;

public class SupInfoType {

    public static final String TYPE_ID_CARD = "ID";
    public static final String TYPE_DRIVER_CARD = "DRIVER";
    public static final String TYPE_DRIVING_CARD = "DRIVING";
    public static final String TYPE_VEHICLE_CARD = "VEHICLE";

    public static final int TYPE_CERTIFICATE_ID_CARD = 101;
    public static final int TYPE_CERTIFICATE_DRIVER_CARD = 102;
    public static final int TYPE_CERTIFICATE_DRIVING_CARD = 103;
    public static final int TYPE_CERTIFICATE_VEHICLE_CARD = 104;

    /**
     * SupInfoManager's switches have no case for these two, so its validation and delete dispatch
     * skip them.
     */
    public static final String TYPE_DRIVING_SECOND = "DRIVING_SECOND";
    public static final String TYPE_DRIVER_SECOND = "DRIVER_SECOND";

}
