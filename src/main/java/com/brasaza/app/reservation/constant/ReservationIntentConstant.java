/*
 * Action strings for Intents posted on the EventBus to switch between reservation screens. Each
 * value equals its constant's name. FourSListFragment posts these Intents and puts extras on them,
 * such as the shop list and the selected index.
 */
package com.brasaza.app.reservation.constant;

public class ReservationIntentConstant {
    public static final String INTENT_RESERVATION_SHOW_RESERVATION_SERVICE =
            "INTENT_RESERVATION_SHOW_RESERVATION_SERVICE";
    public static final String INTENT_RESERVATION_SHOW_SELECT_VEHICLE =
            "INTENT_RESERVATION_SHOW_SELECT_VEHICLE";
    public static final String INTENT_RESERVATION_NOTIFY_ORDER_ADD =
            "INTENT_RESERVATION_NOTIFY_ORDER_ADD";
    public static final String INTENT_RESERVATION_SHOW_4S_MAP =
            "INTENT_RESERVATION_SHOW_4S_MAP";
    /**
     * The shop list screen that FourSListFragment implements.
     */
    public static final String INTENT_RESERVATION_SHOW_4S_LIST =
            "INTENT_RESERVATION_SHOW_4S_LIST";
    public static final String INTENT_RESERVATION_SHOW_RESERVATION_SERVICE_FROM_MAP_LIST =
            "INTENT_RESERVATION_SHOW_RESERVATION_SERVICE_FROM_MAP_LIST";
    public static final String INTENT_RESERVATION_SHOW_RESERVATION_SERVICE_FROM_SELECT_VEHICLE =
            "INTENT_RESERVATION_SHOW_RESERVATION_SERVICE_FROM_SELECT_VEHICLE";
    public static final String INTENT_RESERVATION_SHOW_MY_RESERVATION =
            "INTENT_RESERVATION_SHOW_MY_RESERVATION";
    public static final String INTENT_RESERVATION_SHOW_4S_MAP_2 =
            "INTENT_RESERVATION_SHOW_4S_MAP_2";
    /**
     * Posted by FourSListFragment with the shop list under FOURS_KEY and the chosen index under
     * SELECTED_FOURS_KEY.
     */
    public static final String INTENT_RESERVATION_SHOW_4S_MAP_LIST =
            "INTENT_RESERVATION_SHOW_4S_MAP_LIST";

}
