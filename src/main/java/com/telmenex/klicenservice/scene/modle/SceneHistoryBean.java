/*
 * Holds one sent notice: its id, creation time, text and the phone it went to, plus a nested
 * SceneRemindBean that names the reminder by id and address. All fields are plain and unchecked.
 * scene_remind stays null until something sets it.
 */
package com.telmenex.klicenservice.scene.modle;


/**
 * One notice sent by a scene reminder
 */
public class SceneHistoryBean {

    private int id;
    /**
     * Kept as the raw string; no parsing or format is applied here.
     */
    private String create_time;
    private String notice_content;
    private String phone;
    private SceneRemindBean scene_remind;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public SceneRemindBean getScene_remind() {
        return scene_remind;
    }

    public void setScene_remind(SceneRemindBean scene_remind) {
        this.scene_remind = scene_remind;
    }

    /**
     * Keeps only the id and address of the reminder, not the coordinates or remind type that
     * SceneListBean carries.
     */
    public static class SceneRemindBean {

        private int id;
        private String address;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
