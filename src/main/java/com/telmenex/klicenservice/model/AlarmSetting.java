/*
 * Holds one set of alarm settings as plain fields with accessors, plus value equality over them.
 * The shake alarm is an integer level, while isCrash_alarm and setCrash_alarm present it as an
 * on/off switch in which any nonzero level counts as on. equals and hashCode cover every field
 * except support_battery_alarm, so two settings that differ only in that flag compare equal. The
 * two methods stay consistent with each other because they use the same fields.
 */
package com.telmenex.klicenservice.model;

public class AlarmSetting {
    private int id;
    private int launch_alarm_start;
    private int launch_alarm_end;
    private boolean launch_alarm;
    private boolean launch_alarm_default;
    private boolean defense_alarm;
    private boolean battery_alarm;
    /**
     * An integer level rather than a flag; zero means off for the crash-switch view below.
     */
    private int shake_alarm;

    private int tired_driving;
    private boolean tired_driving_switch;
    private boolean tired_driving_default;

    private int plate_limit;
    private int plate_limit_alarm;
    private boolean plate_limit_alarm_switch;
    private boolean plate_limit_default;

    private boolean support_battery_alarm;

    public void setId(int id) {
        this.id = id;
    }

    public void setLaunch_alarm_start(int launch_alarm_start) {
        this.launch_alarm_start = launch_alarm_start;
    }

    public void setLaunch_alarm_end(int launch_alarm_end) {
        this.launch_alarm_end = launch_alarm_end;
    }

    /** The older security settings' collision switch: the shake alarm, turned on at 50 as the alarm settings do. */
    public boolean isCrash_alarm() {
        // Any nonzero level counts as on, including negative values.
        return shake_alarm != 0;
    }

    public void setCrash_alarm(boolean crash_alarm) {
        // Rewrites the level only when the switch actually changes. Turning it on from 0 sets 50,
        // and turning it off sets 0. Calling with true on an existing level such as 80 keeps 80
        // rather than resetting it to 50.
        if (crash_alarm != isCrash_alarm()) shake_alarm = crash_alarm ? 50 : 0;
    }

    public int getShake_alarm() {
        return shake_alarm;
    }

    /**
     * Stores the level unchanged with no range check, so values other than 0 and 50 can be set and
     * read back.
     */
    public void setShake_alarm(int shake_alarm) {
        this.shake_alarm = shake_alarm;
    }

    public void setLaunch_alarm(boolean launch_alarm) {
        this.launch_alarm = launch_alarm;
    }

    public void setDefense_alarm(boolean defense_alarm) {
        this.defense_alarm = defense_alarm;
    }

    public void setBattery_alarm(boolean battery_alarm) {
        this.battery_alarm = battery_alarm;
    }

    public int getId() {
        return id;
    }

    public int getLaunch_alarm_start() {
        return launch_alarm_start;
    }

    public int getLaunch_alarm_end() {
        return launch_alarm_end;
    }

    public boolean isLaunch_alarm() {
        return launch_alarm;
    }

    public boolean isDefense_alarm() {
        return defense_alarm;
    }

    public boolean isBattery_alarm() {
        return battery_alarm;
    }

    public int getTired_driving() {
        return tired_driving;
    }

    public void setTired_driving(int tired_driving) {
        this.tired_driving = tired_driving;
    }

    public boolean isTired_driving_switch() {
        return tired_driving_switch;
    }

    public void setTired_driving_switch(boolean tired_driving_switch) {
        this.tired_driving_switch = tired_driving_switch;
    }

    public boolean isLaunch_alarm_default() {
        return launch_alarm_default;
    }

    public void setLaunch_alarm_default(boolean launch_alarm_default) {
        this.launch_alarm_default = launch_alarm_default;
    }

    public boolean isTired_driving_default() {
        return tired_driving_default;
    }

    public void setTired_driving_default(boolean tired_driving_default) {
        this.tired_driving_default = tired_driving_default;
    }

    public int getPlate_limit() {
        return plate_limit;
    }

    public void setPlate_limit(int plate_limit) {
        this.plate_limit = plate_limit;
    }

    public int getPlate_limit_alarm() {
        return plate_limit_alarm;
    }

    public void setPlate_limit_alarm(int plate_limit_alarm) {
        this.plate_limit_alarm = plate_limit_alarm;
    }

    public boolean isPlate_limit_default() {
        return plate_limit_default;
    }

    public void setPlate_limit_default(boolean plate_limit_default) {
        this.plate_limit_default = plate_limit_default;
    }

    public boolean isPlate_limit_alarm_switch() {
        return plate_limit_alarm_switch;
    }

    public void setPlate_limit_alarm_switch(boolean plate_limit_alarm_switch) {
        this.plate_limit_alarm_switch = plate_limit_alarm_switch;
    }

    public boolean isSupport_battery_alarm() {
        return support_battery_alarm;
    }

    public void setSupport_battery_alarm(boolean support_battery_alarm) {
        this.support_battery_alarm = support_battery_alarm;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance counts as equal before any field is compared.
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals an
        // AlarmSetting even when all fields match.
        if (o == null || getClass() != o.getClass()) return false;

        AlarmSetting that = (AlarmSetting) o;

        if (id != that.id) return false;
        if (launch_alarm != that.launch_alarm) return false;
        if (launch_alarm_start != that.launch_alarm_start) return false;
        if (launch_alarm_end != that.launch_alarm_end) return false;
        if (launch_alarm_default != that.launch_alarm_default) return false;
        if (defense_alarm != that.defense_alarm) return false;
        if (battery_alarm != that.battery_alarm) return false;
        if (shake_alarm != that.shake_alarm) return false;
        if (tired_driving != that.tired_driving) return false;
        if (tired_driving_switch != that.tired_driving_switch) return false;

        if (tired_driving_default != that.tired_driving_default) return false;
        if (plate_limit_alarm_switch != that.plate_limit_alarm_switch) return false;
        if (plate_limit_default != that.plate_limit_default) return false;
        if (plate_limit != that.plate_limit) return false;

        return plate_limit_alarm == that.plate_limit_alarm;
    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals using a multiplier of 31, with booleans counted as 1 or
        // 0. Integer overflow simply wraps, which does no harm to a hash. For example, with id 2
        // and launch_alarm true, the first two steps give 2 and then 31*2+1 = 63.
        int result = id;
        result = 31 * result + (launch_alarm ? 1 : 0);
        result = 31 * result + launch_alarm_start;
        result = 31 * result + launch_alarm_end;
        result = 31 * result + (launch_alarm_default ? 1 : 0);
        result = 31 * result + (defense_alarm ? 1 : 0);
        result = 31 * result + (battery_alarm ? 1 : 0);
        result = 31 * result + shake_alarm;
        result = 31 * result + tired_driving;
        result = 31 * result + (tired_driving_switch ? 1 : 0);
        result = 31 * result + (tired_driving_default ? 1 : 0);
        result = 31 * result + (plate_limit_alarm_switch ? 1 : 0);
        result = 31 * result + (plate_limit_default ? 1 : 0);
        result = 31 * result + plate_limit;
        result = 31 * result + plate_limit_alarm;
        return result;
    }

}
