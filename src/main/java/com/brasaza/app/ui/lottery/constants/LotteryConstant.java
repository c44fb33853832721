/*
 * Holds string constants for lottery screens, each equal to its own field name. The first group
 * names notification kinds (show, hide, already claimed), and the second names navigation from an
 * activity or detail page to the rule, detail or history pages.
 */
package com.brasaza.app.ui.lottery.constants;

/**
 * Only static final String fields; because each value matches its name, a new constant should keep
 * that pattern so that senders and receivers comparing values stay in step.
 */
public class LotteryConstant {

    /* 通知类型 ============================== */
    /* 显示 */
    public static final String INTENT_LOTTERY_NOTIFY_SHOW = "INTENT_LOTTERY_NOTIFY_SHOW";
    /* 隐藏 */
    public static final String INTENT_LOTTERY_NOTIFY_HIDE = "INTENT_LOTTERY_NOTIFY_HIDE";
    /* 已经领取过 */
    public static final String INTENT_LOTTERY_NOTIFY_HAVE_ACCEPTED = "INTENT_LOTTERY_NOTIFY_HAVE_ACCEPTED";


    /* 页面跳转 ========================================= */
    /* 活动到抽奖规则页面 */
    public static final String INTENT_LOTTERY_FROM_ACTIVITY_TO_LOTTERYRULE = "INTENT_LOTTERY_FROM_ACTIVITY_TO_LOTTERYRULE";
    /* 活动到抽奖详情页面 */
    public static final String INTENT_LOTTERY_FROM_ACTIVITY_TO_LOTTERYDETAIL = "INTENT_LOTTERY_FROM_ACTIVITY_TO_LOTTERYDETAIL";
    /* 活动到抽奖历史页面 */
    public static final String INTENT_LOTTERY_FROM_ACTIVITY_TO_LOTTERY_HISTORY = "INTENT_LOTTERY_FROM_ACTIVITY_TO_LOTTERY_HISTORY";
    /* 抽奖详情页面到抽奖规则页面 */
    public static final String INTENT_LOTTERY_FROM_LOTTERYDETAIL_TO_LOTTERYRULE = "INTENT_LOTTERY_FROM_LOTTERYDETAIL_TO_LOTTERYRULE";


}
