/*
 * Two flags, one for the current day and one for the previous day, both false until set. The
 * fields start with a capital letter, so the setters can assign them without this.
 */
package com.telmenex.klicenservice.model;

public class SignLimit {
    private boolean SignLimitTheDay;
    private boolean SignLimitPreDay;

    public boolean isSignLimitTheDay() {
        return SignLimitTheDay;
    }

    public void setSignLimitTheDay(boolean signLimitTheDay) {
        SignLimitTheDay = signLimitTheDay;
    }

    public boolean isSignLimitPreDay() {
        return SignLimitPreDay;
    }

    public void setSignLimitPreDay(boolean signLimitPreDay) {
        SignLimitPreDay = signLimitPreDay;
    }
}
