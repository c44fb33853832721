/*
 * A time gate that lets an action through once per interval. check is true if actived was never
 * called, or if more than stabilizerTime milliseconds have passed since the last actived; callers
 * call actived after acting, and reset reopens the gate at once.
 */
package com.telmenex.base.helper;

import java.util.Date;

public class Stabilizer {
    public static final int STABILIZER_TIME_DEFAULT = 5000;

    long stabilizerTime = STABILIZER_TIME_DEFAULT;
    Date lastDate;

    public boolean check(){
        if(lastDate == null)
            return true;
        Date curDate = new Date();
        // The comparison is strict: after activation at t=0, a check at 5000 ms is still false and
        // one at 5001 ms is true.
        if(curDate.getTime()  > lastDate.getTime() + stabilizerTime)
            return true;
        return false;
    }

    public void actived(){
        lastDate = new Date();
    }

    public void reset(){
        lastDate = null;
    }

    public long getStabilizerTime() {
        return stabilizerTime;
    }

    public void setStabilizerTime(long stabilizerTime) {
        this.stabilizerTime = stabilizerTime;
    }
}
