/*
 * Holds app-wide compile-time constants: keys, request codes, login type codes, input lengths,
 * server and page URLs, and the action strings that name broadcasts and events. The server
 * environment is chosen by pointing HTTP_SERVER_URL and HTTP_ANALYZE_SERVICE_URL at one of the
 * alternatives declared beside them. A static block then derives the H5 base from that choice.
 * Most event and action strings equal their own constant name.
 */
package com.telmenex.constant;

public class Constant {
    /**
     * 数据库名称
     */
    public static final String TELMENEX_DB_NAME = "TELMENEX_DB";
    /**
     * QQAppKey
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * AlibabaAppKey
     */
    public static final String ALI_APP_KEY = "YOUR_ALI_APP_KEY";
    /**
     * PingppAppKey
     */
    public static final String PINGPP_APP_KEY = "YOUR_PINGPP_APP_KEY";
    /**
     * MTAAppKey
     */
    public static final String MTA_APP_KEY = "YOUR_MTA_APP_KEY";
    /**
     * 默认分页大小
     */
    public static final int PAGE_SIZE_DEFAULT = 10;
    /************************RequestCode*************/
    public static final int REQUESTCODE_VEHICLE_TO_CHOOSEVEHICLETYPE = 999;
    /**
     * Request codes count down from 999, one per target screen, so onActivityResult can tell which
     * started screen is answering; a new code must not reuse any of these values.
     */
    public static final int REQUESTCODE_VEHICLE_TO_COMPLETEVEHICLEDATA = 998;
    public static final int REQUESTCODE_VEHICLE_TO_CHANGE_TYPE = 997;
    public static final int REQUESTCODE_VEHICLE_LOTTERYFRAGMENT_TO_COMPLETEVEHICLEDATA = 996;

    /***********************登录方式**************/
    public static final int LOGIN_PLATFORM_ACCOUNT = 0;//自主账户登录
    /**
     * Login type codes run from 0 to 4, counting the account login above; each login route needs
     * its own value.
     */
    public static final int LOGIN_PLATFORM_QQ = 1;
    public static final int LOGIN_PLATFORM_WX = 2;
    public static final int LOGIN_PLATFORM_CODE = 3;
    public static final int LOGIN_PLATFORM_PHONE = 4;//手机号登录
    /**
     * The embedded newline breaks this prompt onto two lines wherever it is shown as text.
     */
    public static final String MSG_NOT_TELMENEX_USER_CALL_PHONE = "非示例车联用户请联系\n950000开通使用";

    /**
     * Input length limits, in characters, for a phone number and a verification code.
     */
    public static final int PHONE_NUMBER_LENGTH = 11; // 手机号长度
    public static final int VERIFICATION_CODE_LENGTH = 6; //验证码长度

    private static final String HTTP_ANALYZE_SERVICE_URL_16 = "http://scrm.test.autolink.example";
    private static final String HTTP_ANALYZE_SERVICE_URL_197 = "http://scrm.ot.autolink.example";
    private static final String HTTP_ANALYZE_SERVICE_URL_PRE = "http://scrm.pre.autolink.example";
    private static final String HTTP_ANALYZE_SERVICE_URL_RELEASE = "http://scrm.autolink.example";
    private static final String HTTP_ANALYZE_SERVICE_URL_15 = "http://scrm.dev.autolink.example";
    private static final String HTTP_ANALYZE_SERVICE_URL_LIN = "http://scrm.dev.autolink.example";
    /**
     * Picks which analyze service host the app talks to; the private alternatives above are
     * referenced only here, so switching environments means changing this one reference.
     */
    public static final String HTTP_ANALYZE_SERVICE_URL =  HTTP_ANALYZE_SERVICE_URL_RELEASE;

    /**
     * Not final because the static block below assigns it from the chosen server URL.
     */
    private static String BASE_URL_H5 ;

    public static final String HTTP_SERVER_URL_LIN = "http://172.16.5.4:8000";
    public static final String HTTP_SERVER_URL_LOCAL = "http://localhost:8000";
    public static final String HTTP_EMERGENCY_SERVICE_URL = "http://bak.autolink.example";
    public static final String HTTP_LOG_URL = "http://op.autolink.example";
    public static final String HTTP_OFFICIAL_URL = "http://www.autolink.example";
    public static final String HTTP_SERVER_URL_IM_TEST = "http://172.16.6.16:13530";
    public static final String HTTP_SERVER_URL_IM_OT = "http://203.0.113.56:13530";
    public static final String HTTP_SERVER_URL_197 = "http://c.ot.autolink.example";//测试
    public static final String HTTP_SERVER_URL_16 = "http://c.test.autolink.example";//测试
    public static final String HTTP_SERVER_URL_RELEASE = "http://c.autolink.example";
    public static final String HTTP_SERVER_URL_PRE = "http://c.pre.autolink.example";
    public static final String HTTP_SERVER_URL_15 = "http://172.16.6.16:8080";
    /**
     * Switches the main server environment; the static block and callers that use HTTP_SERVER_URL
     * follow it, but the page URLs below do not.
     */
    public static final String HTTP_SERVER_URL = HTTP_SERVER_URL_RELEASE;
    public static final String HTTP_IM_SERVICE_URL = "http://c.autolink.example";

    static {
        // With HTTP_SERVER_URL set to the release host, equals is true and the H5 base becomes the
        // official site; selecting, say, the pre-release host makes the H5 base that same
        // pre-release host instead.
        if(HTTP_SERVER_URL.equals(HTTP_SERVER_URL_RELEASE)){
            BASE_URL_H5 = HTTP_OFFICIAL_URL;
        }else {
            BASE_URL_H5= HTTP_SERVER_URL;
        }
    }

    /**
     * These page URLs are built on HTTP_SERVER_URL_RELEASE directly, so they keep pointing at the
     * release host whatever HTTP_SERVER_URL selects.
     */
    public static final String URL_TOURISM_LIST = HTTP_SERVER_URL_RELEASE + "/web_items/selfDriving/dist/index.html";
    /**
     * A full CDN address, not derived from any server constant.
     */
    public static final String URL_GOOD_START = "http://c.cdn.autolink.example/web_items/htmlPage/luckyStart/index.html";
    public static final String URL_PENDING = HTTP_SERVER_URL_RELEASE +"/web_items/annual_verification/dist/indexNew.html#/";
    /**
     * Appends a hash route to the tourism list page, so the same page opens at its
     * predetermine-list route.
     */
    public static final String URL_MY_TOURISM_LIST = URL_TOURISM_LIST + "#/predetermine-list";
    public static final String URL_INSURANCE_INFORMATION = HTTP_SERVER_URL_RELEASE + "/web_items/htmlPage/washCar.html";
    public static final String URL_GAS_INSURANCE = HTTP_SERVER_URL_RELEASE + "/web_items/htmlPage/gas.html";
    public static final String CONTRACK_EXTENSION = HTTP_SERVER_URL_RELEASE + "/web_items/contractExtension/dist/index.html#/";

    public static final String TELMENEX_CONSUMER_HOTLINE = "950000";//客服人员服务热线
    public static final String URL_OIL_CARD_RULE = HTTP_SERVER_URL_RELEASE + "/web_items/htmlPage/oilCardRules.html";//插入油卡规则
    public static final String URL_OIL_CARD_INTRODUCED = HTTP_SERVER_URL_RELEASE + "/web_items/htmlPage/oilCardDetail.html";//油卡详情

    /**
     * 车辆信息全局广播唯一action
     */
    @Deprecated
    public static final String NOTIFY_ADD_VEHICLE_SUCCESS = "NOTIFY_ADD_VEHICLE_SUCCESS";
    /**
     * Action strings equal their own names; a sender and a receiver match only when they use the
     * same constant.
     */
    public static final String NOTIFY_EDIT_VEHICLE_SUCCESS = "NOTIFY_EDIT_VEHICLE_SUCCESS";
    public static final String NOTIFY_LOGOUT = "NOTIFY_LOGOUT";
    public static final String NOTIFY_VEHICLE_SELECT_CHANGED = "NOTIFY_VEHICLE_SELECT_CHANGED";

    public static final String CONCEAL_HAS_PASSWORD_CHANGED = "CONCEAL_HAS_PASSWORD_CHANGED";

    //驾乘服务单缓存
    public static final String CONSTANT_APPLET_SERVICE_APPLET_KEY = "TELMENEX_APPLET_SERVICE";
    public static final String CONSTANT_APPLET_MY_APPLET_KEY = "TELMENEX_APPLET2_MY_";
    public static final String CONSTANT_APPLET_SECURITY_TOOLS_APPLET_KEY = "TELMENEX_APPLET_SECURITY_TOOLS_";
    /**
     * Marks which applet group an entry belongs to: 1 for the service group and 2 for the security
     * tools group, the two groups keyed above.
     */
    public static final int CONSTANT_APPLET_BELONG_SERVICE = 1;
    public static final int CONSTANT_APPLET_BELONG_SECURITY = 2;
    public static final String CONSTANT_APPLET_INTENT_NOTIFY_CHANGE = "CONSTANT_APPLET_INTENT_NOTIFY_CHANGE";


    public static final String EVENT_USER_INFO_CHANGE = "EVENT_USER_INFO_CHANGE";

    /**
     * 删除会话列表项
     */
    public static final String EVENT_RECENT_CONTACT_DELETED = "EVENT_RECENT_CONTACT_DELETED";

    /**
     * 聊天记录有更改
     */
    public static final String EVENT_RECENT_CONTACT_CHANGED = "EVENT_RECENT_CONTACT_CHANGED";

    /**
     * 用户是会员被管理员取消
     */
    public static final String EVENT_USER_VIP_TO_NOT_VIP = "EVENT_USER_VIP_TO_NOT_VIP";

    /**
     * 用户使用了优惠券
     */
    public static final String EVENT_XINYUETU_COUPON_USED = "EVENT_XINYUETU_COUPON_USED";


    /**
     * 微社区评论成功
     */
    public static final String EVENT_COMMUNITY_COMMENT_SEND_SUCCESS = "EVENT_COMMUNITY_COMMENT_SEND_SUCCESS";
    /**
     * 微社区评论失败
     */
    public static final String EVENT_COMMUNITY_COMMENT_SEND_FAIL = "EVENT_COMMUNITY_COMMENT_SEND_FAIL";

    public static final String EVENT_COMMUNITY_RECEIVED_ANSWER = "EVENT_COMMUNITY_RECEIVED_ANSWER";
    public static final String EVENT_COMMUNITY_RECEIVED_PRAISE = "EVENT_COMMUNITY_RECEIVED_PRAISE";
    /**
     * 首页消息中心小红点变化
     */
    public static final String EVENT_HOME_MSG_RED_DOT_CHANGED = "EVENT_HOME_MSG_RED_DOT_CHANGED";

    /**
     * 本地控制刷新问答
     */
    public static final String EVENT_QUESTION_POSTED = "EVENT_QUESTION_POSTED";

    /**
     * 首页通知应用上架和下架
     */
    public static final String EVENT_HOME_APPLETS_CHANGED = "EVENT_HOME_APPLETS_CHANGED";
}
