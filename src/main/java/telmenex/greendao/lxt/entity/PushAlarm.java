/*
 * Holds one PUSH_ALARM row as plain fields with getters and setters. PushAlarmDao reads these
 * fields when it binds a statement and sets them when it loads a row or records a new row id.
 * Every field is boxed, so null stands for a NULL column; is_read, for example, is null when
 * nothing was stored, not false.
 */
package telmenex.greendao.lxt.entity;

/**
 * Entity handled by PushAlarmDao: one pushed alarm, keyed by its alarm id.
 */
public class PushAlarm {

    /**
     * Row key. Leaving it null before an insert lets SQLite choose it.
     */
    private Long alarm_id;
    private Integer vehicle_id;
    private Integer terminal_id;
    private String type;
    /**
     * Kept as free text; nothing in this class ties it to the ALARMLEVEL names.
     */
    private String level;
    private Long time;
    private Double latitude;
    private Double longitude;
    private String address;
    private Boolean is_read;

    public PushAlarm() {
    }

    /**
     * Parameter order is the PUSH_ALARM column order, which PushAlarmDao.readEntity relies on when
     * it passes cursor values by position.
     */
    public PushAlarm(Long alarm_id, Integer vehicle_id, Integer terminal_id, String type, String level, Long time, Double latitude, Double longitude, String address, Boolean is_read) {
        this.alarm_id = alarm_id;
        this.vehicle_id = vehicle_id;
        this.terminal_id = terminal_id;
        this.type = type;
        this.level = level;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.is_read = is_read;
    }

    public Long getAlarm_id() {
        return alarm_id;
    }

    /**
     * Also called by PushAlarmDao after an insert to store the row id the database assigned.
     */
    public void setAlarm_id(Long alarm_id) {
        this.alarm_id = alarm_id;
    }

    public Integer getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(Integer vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public Integer getTerminal_id() {
        return terminal_id;
    }

    public void setTerminal_id(Integer terminal_id) {
        this.terminal_id = terminal_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Boolean getIs_read() {
        return is_read;
    }

    public void setIs_read(Boolean is_read) {
        this.is_read = is_read;
    }
}
