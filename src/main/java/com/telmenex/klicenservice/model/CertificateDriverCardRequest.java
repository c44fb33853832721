/*
 * Carries a user number and the same six driver-card strings, with plain getters and setters and
 * no parceling or equality logic. Unlike CertificateDriverCard, it has no inherited id or type.
 */
package com.telmenex.klicenservice.model;

public class CertificateDriverCardRequest {
    /**
     * Stays 0 until setUser is called, since an int field has no null state.
     */
    private int user;

    // 驾驶证编号
    private String licence_id;
    // 档案编号
    private String record_id;
    // 准驾车型
    private String shape_code_id;
    // 驾驶证绑定电话
    private String phone;

    // 驾驶证信息头像
    private String page_A;
    // 驾驶证记录页头像
    private String page_B;
    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public String getLicence_id() {
        return licence_id;
    }

    /**
     * No setter here checks its argument, so null and empty strings are stored as given.
     */
    public void setLicence_id(String licence_id) {
        this.licence_id = licence_id;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getShape_code_id() {
        return shape_code_id;
    }

    public void setShape_code_id(String shape_code_id) {
        this.shape_code_id = shape_code_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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
