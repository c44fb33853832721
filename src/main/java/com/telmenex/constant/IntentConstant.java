/*
 * Collects string constants used as Intent actions and flags, so that senders and receivers of
 * broadcasts share one value. Nearly every value equals its own constant name, which keeps them
 * distinct from one another. INTENT_ACTION_NOTIFY_MSG_CHANGE carries a different identifier, and
 * the connectivity action uses a package-qualified name. For these, a receiver must register for
 * the value shown, not for the constant's name.
 */
package com.telmenex.constant;

/**
 * 意图常量
 */

public class IntentConstant {

    /**
     * 安全里程数据
     */
    public static final String INTENT_ACTION_ALARM_RESULT_SELF_OPERATION = "INTENT_ACTION_ALARM_RESULT_SELF_OPERATION";
    /**
     * This pairs with the self-operation action above; a receiver tells the two alarm results
     * apart only by which action string it registered for.
     */
    public static final String INTENT_ACTION_ALARM_RESULT_DRIVE_UNUSUAL = "INTENT_ACTION_ALARM_RESULT_DRIVE_UNUSUAL";

    /**
     * 新消息通知
     */
    public static final String INTENT_ACTION_NOTIFY_MSG_CHANGE = "REQUEST_CODE_ID_CARD_LIST";
    /**
     * Login outcome actions: each is a separate string, so a receiver must register for every
     * outcome it handles, and the MANUALLY variants are distinct from the automatic ones.
     */
    public static final String INTENT_AUTO_LOGIN_FAILURE = "INTENT_AUTO_LOGIN_FAILURE";
    public static final String INTENT_ACTION_AUTO_LOGIN_COMPLETED = "INTENT_ACTION_AUTO_LOGIN_COMPLETED";
    public static final String INTENT_ACTION_MANUALLY_AUTO_LOGIN_COMPLETED = "INTENT_ACTION_MANUALLY_AUTO_LOGIN_COMPLETED";
    public static final String INTENT_ACTION_MANUALLY_NOT_HAVE_AUTO_LOGIN_KEY = "INTENT_ACTION_MANUALLY_NOT_HAVE_AUTO_LOGIN_KEY";
    public static final String INTENT_ACTION_MANUALLY_LOGIN_COMPLETED = "INTENT_ACTION_MANUALLY_LOGIN_COMPLETED";
    public static final String INTENT_ACTION_MANUALLY_NOT_LOGIN = "INTENT_ACTION_MANUALLY_NOT_LOGIN";


    public static final String INTENT_ACTION_SEARCH_RESULT = "INTENT_ACTION_SEARCH_RESULT";
    public static final String INTENT_ACTION_CERTIFICATE_CARD_CHECKED = "INTENT_ACTION_CERTIFICATE_CARD_CHECKED";

    /**
     * QQ及微信Flag
     */
    public static final String INTENT_FLAG_QQ_LOGIN = "INTENT_FLAG_QQ_LOGIN";
    /**
     * Flag strings for the QQ and WeChat login routes; like the others, each value is its constant
     * name.
     */
    public static final String INTENT_FLAG_WX_LOGIN = "INTENT_FLAG_WX_LOGIN";

    /**
     * 车辆红点
     */
    public static final String INTENT_ACTION_VIOLATION_VEHICLE_CHANGED = "INTENT_ACTION_VIOLATION_VEHICLE_CHANGED";
    /**
     * 车辆变更后刷新
     */
    public static final String INTENT_ACTION_VIOLATION_PECCANCY_EDIT = "INTENT_ACTION_VIOLATION_PECCANCY_EDIT";

    /**
     * 五张保险单据生成成功通知
     */
    public static final String INTENT_ACTION_DIALOG_SEND_MSG = "INTENT_ACTION_DIALOG_SEND_MSG";

    /**
     * 保险到期续保通知
     */
    public static final String INTENT_ACTION_DIALOG_SEND_MSG_INSURANCE_DATE = "INTENT_ACTION_DIALOG_SEND_MSG_INSURANCE_DATE";

    /**
     * 通知broadcast action
     */
    public static final String INTENT_ACTION_NOTIFY_CLEAR = "INTENT_ACTION_NOTIFY_CLEAR";

    /**
     * 车辆信息数量变化
     */
    public static final String INTENT_ACTION_NOTIFY_VEHICLE_NUM_CHANGE = "INTENT_ACTION_NOTIFY_VEHICLE_NUM_CHANGE";
    /**
     * Add and reduce are distinct from the general count-change action above, so a listener for
     * the count change does not receive these unless it registers for them too.
     */
    public static final String INTENT_ACTION_NOTIFY_VEHICLE_ADD = "INTENT_ACTION_NOTIFY_VEHICLE_ADD";
    public static final String INTENT_ACTION_NOTIFY_VEHICLE_REDUCE = "INTENT_ACTION_NOTIFY_VEHICLE_REDUCE";
    public static final String INTENT_ACTION_NOTIFY_VEHICLE_DATA_CHANGE = "INTENT_ACTION_NOTIFY_VEHICLE_DATA_CHANGE";
    public static final String INTENT_ACTION_NOTIFY_IS_MOTOR = "INTENT_ACTION_NOTIFY_IS_MOTOR";

    /**
     * 用户操作不是最新车辆信息
     */
    public static final String INTENT_ACTION_NOTIFY_ACTIVITY_FINISH = "INTENT_ACTION_NOTIFY_ACTIVITY_FINISH";

    /**
     * 车辆切换通知
     */
    public static final String INTENT_ACTION_CAR_SWITCH = "INTENT_ACTION_CAR_SWITCH";

    public final static String INTENT_ACTION_WEEK_DAY = "INTENT_ACTION_WEEK_DAY";

    /** 获取车辆列表  */
    public final static String ACTION_VEHICLES_GOT = "ACTION_VEHICLES_GOT";
    /** 获取车辆列表 失败 */
    public final static String ACTION_VEHICLES_LOAD_FAIL = "ACTION_VEHICLES_LOAD_FAIL";

    /** 点赞更新通知 */
    @Deprecated
    public final static String INTENT_ACTION_TRAVEL_PRAISE_UPDATED = "INTENT_ACTION_TRAVEL_PRAISE_UPDATED";
    /** 抽奖活动新增数据通知 */
    public final static String INTENT_LOTTERY_DETAIL_NOTIFY_REFRESH = "INTENT_LOTTERY_DETAIL_NOTIFY_REFRESH";

    /**
     * 主题帖回复数量发生变化
     */
    public static final String TOPIC_REPLAY_NUM_CHANGE = "TOPIC_REPLAY_NUM_CHANGE";

    /**
     * 网络断开连接事件
     */
    public static final String INTENT_ACTION_CONNECTIVITY_CHANGE = "com.brasaza.app.CONNECTIVITY_CHANGE";
    /**
     * Unlike the package-qualified connectivity action above, these short names carry no prefix;
     * Intent actions are matched as exact strings, so any change must be made on both the sending
     * and the receiving side.
     */
    public static final String HEAD_REFRESH = "HEAD_REFRESH";
    public static final String ACTION_REFRESH_MESSAGE_CIRCLE = "ACTION_REFRESH_MESSAGE_CIRCLE";
    public static final String ACTION_IM_LOGGED = "ACTION_IM_LOGGED";
    public static final String ACTION_CIRCLE_REFRESH = "ACTION_CIRCLE_REFRESH";
    public static final String NEW_MESSAGE_COME = "NEW_MESSAGE_COME";
    public static final String NOTIFY_MY_LOCATION_SUCCESS = "NOTIFY_MY_LOCATION_SUCCESS";
    public static final String VEHICLE_NICK_NAME_CHANGED = "VEHICLE_NICK_NAME_CHANGED";
}
