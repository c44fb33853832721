/*
 * Plain holder for a user number, the driving-card number string and two page strings, with
 * getters and setters.
 */
package com.telmenex.klicenservice.model;

public class CertificateDrivingCardRequest {
    /**
     * Holds 0 until setUser is called. No setter here checks for null or empty values.
     */
    private int user;

    // 行驾证编号
    private String xs_licence_id;

    // 行驾证信息头像
    private String page_A;
    // 行驾证记录页头像
    private String page_B;

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public String getXs_licence_id() {
        return xs_licence_id;
    }

    public void setXs_licence_id(String xs_licence_id) {
        this.xs_licence_id = xs_licence_id;
    }

    public String getPage_A() {
        return page_A;
    }

    public void setPage_A(String page_A) {
        this.page_A = page_A;
    }

    public String getPage_B() {
        return page_B;
    }

    public void setPage_B(String page_B) {
        this.page_B = page_B;
    }
}
