/*
 * Plain row holder with getters and setters only; it does no checks, so any text field may be null
 * and id reads 0 until set.
 */
package com.brasaza.app.account.db;

/**
 * A user's cached avatar (file path) and bound phone, one row per user name (UserHeaderCacheManager).
 */
public class UserHeaderCacheModel {

    /**
     * Row id; an int, so a model not yet stored reads 0.
     */
    private int id;
    private String userName;
    private String bindPhone;
    private String headerPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getHeaderPath() {
        return headerPath;
    }

    public void setHeaderPath(String headerPath) {
        this.headerPath = headerPath;
    }
}
