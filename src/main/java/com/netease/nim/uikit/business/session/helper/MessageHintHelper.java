/*
 * Decides, for each account and session, whether to add a welcome tip or a "staff is coming" tip
 * to the chat. It records when each tip was last shown in RxCache, under a constant key name plus
 * DemoCache.getAccount() and the session id. Both checks allow a tip when no time is stored,
 * refuse when the stored time falls on today, and otherwise allow it once three hours have passed.
 * The welcome path saves its time inside the delayed runnable, after adding the tip. The
 * coming-tip path saves before posting.
 */
package com.netease.nim.uikit.business.session.helper;

import android.os.Handler;
import android.util.Log;

import com.dravonex.rxcache.RxCache;
import com.telmenex.constant.DateUtil;
import com.brasaza.klc.im.DemoCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Date;

/**
 * 聊天窗口提示信息帮助
 */
public class MessageHintHelper {
    public static final String TAG = MessageHintHelper.class.getSimpleName();
    public static final boolean ENABLE_DAY_INTERVAL = true;
    public static final String LAST_WELCOME_SHOWN_TIME = "LAST_WELCOME_SHOWN_TIME";
    /**
     * 欢迎语间隔毫秒
     */
    public static final long SHOW_WELCOME_INTERVAL = 3 * 60 * 60 * 1000;

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the main thread.
     */
    public static void tryShowWelcome(final String sessionId, final SessionTypeEnum sessionType) {
        if (isShowWelcome(sessionId)) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG, "显示欢迎语");
                    MessageHelper.Companion.addWelcomeTip(sessionId, sessionType);
                    // The timestamp is written only when the runnable fires, one second after
                    // isShowWelcome was checked.
                    setWelcomeShown(sessionId);
                }
            }, 1000);

        }
    }

    public static boolean isShowWelcome(String sessionId) {
        Long lastWelcomeShownTime = RxCache.syncLoad(LAST_WELCOME_SHOWN_TIME, Long.class, DemoCache.getAccount(), sessionId);
        Log.d(TAG, "isShowWelcome: " + "lastWelcomeShownTime:" + lastWelcomeShownTime);
        if (lastWelcomeShownTime == null) {
            return true;
        }

        // Because the same-day check runs first, the three-hour rule only matters across midnight.
        // For example, a tip shown at 23:00 yesterday gives an interval of 2 h at 01:00 today, so
        // this returns false.
        if (ENABLE_DAY_INTERVAL) {
            Date lastDate = new Date(lastWelcomeShownTime);
            boolean today = DateUtil.INSTANCE.isToday(lastDate);
            if (today) {
                return false;
            }
        }

        // Math.abs makes a stored time in the future count as elapsed distance too.
        long interval = Math.abs(new Date().getTime() - lastWelcomeShownTime);
        return interval >= SHOW_WELCOME_INTERVAL;
    }

    public static void setWelcomeShown(String sessionId) {
        RxCache.syncSave(LAST_WELCOME_SHOWN_TIME, new Date().getTime(), DemoCache.getAccount(), sessionId);
    }

    public static final String LAST_COMING_TIP_TIME = "LAST_COMING_TIP_TIME";
    /**
     * 无人回复提示
     */
    public static final long SHOW_COMING_TIP_INTERVAL = 3 * 60 * 60 * 1000;

    public static void tryShowComingTip(final String sessionId) {
        // Because the time is saved before the two-second delay, a second call made within that
        // delay is already refused.
        if (isShowComingTip(sessionId)) {
            //先保存最后显示时间
            setComingTipShown(sessionId);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG, "客服人员正在火速赶来为您解决问题。。。");
                    MessageHelper.Companion.addComingTip(sessionId);
                }
            }, 2000);

        }
    }

    private static boolean isShowComingTip(String sessionId) {
        Long lastTime = RxCache.syncLoad(LAST_COMING_TIP_TIME, Long.class, DemoCache.getAccount(), sessionId);
        if (lastTime == null) {
            return true;
        }

        if (ENABLE_DAY_INTERVAL) {
            Date lastDate = new Date(lastTime);
            boolean today = DateUtil.INSTANCE.isToday(lastDate);
            if (today) {
                return false;
            }
        }

        long interval = Math.abs(new Date().getTime() - lastTime);
        return interval >= SHOW_COMING_TIP_INTERVAL;
    }

    public static void setComingTipShown(String sessionId) {
        RxCache.syncSave(LAST_COMING_TIP_TIME, new Date().getTime(), DemoCache.getAccount(), sessionId);
    }

}
