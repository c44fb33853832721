/*
 * Describes one group service the user belongs to as a plain bean with a getter and setter per
 * snake_case field, plus a nested creator record. Fields hold whatever was set: int and boolean
 * fields default to 0 and false, while service_code and user stay null until set.
 */
package com.telmenex.klicenservice.group.modle;


/**
 * A group service (车队) the user joined; id is the service id, service_code its password,
 * cur_user_in whether the user is in it now.
 */
public class JoinedGroupResponse {

    private int id;
    private String service_code;
    /**
     * Stored as given; the setter checks no range.
     */
    private int cur_num;
    /**
     * A primitive boolean, so an absent value reads as false rather than unknown.
     */
    private boolean cur_user_in;
    /**
     * Null until set; check it before reading the nickname or photo.
     */
    private UserBean user;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getService_code() {
        return service_code;
    }

    public void setService_code(String service_code) {
        this.service_code = service_code;
    }

    public int getCur_num() {
        return cur_num;
    }

    public void setCur_num(int cur_num) {
        this.cur_num = cur_num;
    }

    public boolean isCur_user_in() {
        return cur_user_in;
    }

    public void setCur_user_in(boolean cur_user_in) {
        this.cur_user_in = cur_user_in;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * The creator of the group
     */
    public static class UserBean {

        /**
         * This UserBean is its own type, distinct from the ones nested in the other group classes,
         * and carries nickname rather than username.
         */
        private int id;
        private String nickname;
        private String photo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
