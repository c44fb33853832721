/*
 * Decides whether the current moment falls inside a time window. The String overloads turn both
 * bounds into Dates through DateUtil, using either its UTC parser or its plain time parser. Every
 * path ends in isInTime(Date, Date), which needs both bounds to pass; a null bound leaves that
 * side of the window open.
 */
package com.brasaza.app.ui.my4S.util;

import android.text.format.DateUtils;

import com.telmenex.constant.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class AdUtil {
    public static boolean isInTimeWithUTC(String startTime, String endTime){
        Date startDate = DateUtil.INSTANCE.utc2LocalDate(startTime);
        Date endDate = DateUtil.INSTANCE.utc2LocalDate(endTime);
        return isInTime(startDate, endDate);
    }

    public static boolean isInTime(String startTime, String endTime){
        Date startDate = DateUtil.INSTANCE.timeToLocalDate(startTime);
        Date endDate = DateUtil.INSTANCE.timeToLocalDate(endTime);
        return isInTime(startDate, endDate);
    }

    /**
     * Only the start is given, so the window is taken to end exactly one week after it.
     */
    public static boolean isInTimeWithUTC(String startTime){
        Date startDate = DateUtil.INSTANCE.utc2LocalDate(startTime);
        Date endDate = new Date(startDate.getTime() + DateUtils.WEEK_IN_MILLIS);
        return isInTime(startDate, endDate);
    }

    public static boolean isInTime(Date startTime, Date endTime){
        return isInStartTime(startTime) && isInEndTime(endTime);
    }

    private static boolean isInStartTime(Date startTime){
        long now = Calendar.getInstance().getTimeInMillis();
        // Both checks are inclusive: a start equal to now, or an end equal to now, still counts as
        // inside the window.
        if(startTime == null || (startTime.getTime() <= now)){
            return true;
        }
        return false;
    }

    private static boolean isInEndTime(Date endTime){
        long now = Calendar.getInstance().getTimeInMillis();
        if(endTime == null || (now <= endTime.getTime())){
            return true;
        }
        return false;
    }
}
