/*
 * Holds one cached month report row as plain fields, with a no-argument constructor and an
 * all-fields constructor, so rows can be built by setters or in one call. Values pass through the
 * getters and setters unchanged, and nothing is checked or derived here.
 */
package com.brasaza.app.models;

/**
 * One cached month report of one vehicle (table telmenex_table_month_route, see
 * greendao.MonthReportEnityDao): the report JSON for the month starting at firstDate. isOverdue
 * marks rows whose data has changed since they were cached.
 */
public class MonthReportEnity {

    /**
     * This is a boxed Long, unlike the int fields, so it can be null; the no-argument constructor
     * leaves it null.
     */
    private Long id;
    private int userId;
    private int vehicleId;
    /**
     * Both dates are kept as strings, and this class enforces no format on them.
     */
    private String firstDate;
    private String lastDate;
    private String jsonData;
    private boolean isOverdue;

    public MonthReportEnity() {
    }

    /**
     * The arguments are stored in field order with no checks.
     */
    public MonthReportEnity(Long id, int userId, int vehicleId, String firstDate, String lastDate, String jsonData, boolean isOverdue) {
        this.id = id;
        this.userId = userId;
        this.vehicleId = vehicleId;
        this.firstDate = firstDate;
        this.lastDate = lastDate;
        this.jsonData = jsonData;
        this.isOverdue = isOverdue;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(String firstDate) {
        this.firstDate = firstDate;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * The accessors keep the field's name, getIsOverdue and setIsOverdue, rather than the usual
     * isOverdue().
     */
    public boolean getIsOverdue() {
        return isOverdue;
    }

    public void setIsOverdue(boolean isOverdue) {
        this.isOverdue = isOverdue;
    }
}
