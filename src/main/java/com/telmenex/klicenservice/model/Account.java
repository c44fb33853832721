/*
 * Keeps the login state, user, vehicle, motor flag, privacy password fields and imInfo account
 * record in one mutable holder. Three setters do more than store. setUser posts a string event on
 * the default EventBus when the same user id loses VIP status. setVehicle copies the vehicle's
 * motor flag into motor. setHasPassword posts a change event on every call.
 */
package com.telmenex.klicenservice.model;

import com.telmenex.klicenservice.rest.service.UserAccount;

import de.greenrobot.event.EventBus;

import org.jetbrains.annotations.Nullable;

public class Account {
    public static final String TAG = "Account";

    private LoginState loginState;
    private User user;
    private Vehicle vehicle;

    private boolean motor;

    private String privacyPassword;
    private Boolean hasPassword;

    @Nullable
    private UserAccount imInfo;

    public LoginState getLoginState() { return loginState; }
    public void setLoginState(LoginState loginState) {
        this.loginState = loginState;
    }

    public User getUser() {
        return user;
    }
    /**
     * Compares old and new users only when both are non-null, their ids are equal and both VIP
     * values are non-null. For example, user 7 going from VIP true to false posts
     * EVENT_USER_VIP_TO_NOT_VIP, while switching to user 8 or to a null user posts nothing.
     */
    public void setUser(User user) {

        // Captured before this.user is replaced, because the comparison below needs the previous
        // user's values.
        Boolean old_isVip = null;
        Integer old_user_id = null;
        if (this.user != null) {
            old_isVip = this.user.isVip();
            old_user_id = this.user.getUser_id();
        }

        this.user = user;

        Integer new_user_id = null;
        Boolean new_isVip = null;
        if (user != null) {
            new_isVip = user.isVip();
            new_user_id = user.getUser_id();
        }

        if ((old_user_id != null) && (new_user_id != null) && old_user_id.equals(new_user_id)) {
            if ((old_isVip != null) && (new_isVip != null)) {
                if (old_isVip != new_isVip) {
                    // Only a VIP-to-non-VIP change is announced; gaining VIP posts nothing.
                    if (!new_isVip) {
                        EventBus.getDefault().post("EVENT_USER_VIP_TO_NOT_VIP");
                    }
                }
            }
        }
    }

    public Vehicle getVehicle() {
        return vehicle;
    }
    /**
     * A null vehicle is stored but leaves motor at its previous value; a vehicle whose motor flag
     * is null sets motor to false.
     */
    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
        if (null == vehicle) {
            return;
        }

        motor = vehicle.getMotor() == null ? false : vehicle.getMotor();
    }

    public boolean isMotor() {
        return motor;
    }
    public void setMotor(boolean motor) {
        this.motor = motor;
    }

    public void setPrivacyPassword(String privacyPassword) {
        this.privacyPassword = privacyPassword;
    }
    public String getPrivacyPassword() {
        return privacyPassword;
    }

    public void setHasPassword(Boolean hasPassword) {
        this.hasPassword = hasPassword;
        // Posted on every call, even when the value is unchanged or null.
        EventBus.getDefault().post("CONCEAL_HAS_PASSWORD_CHANGED");
    }
    public Boolean isHasPassword() {
        return hasPassword;
    }

    @Nullable
    public UserAccount getImInfo() {
        return imInfo;
    }

    public void setImInfo(@Nullable UserAccount imInfo) {
        this.imInfo = imInfo;
    }
}
