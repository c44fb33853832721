/*
 * Describes a group service and its members: the top level holds the service fields and a list of
 * ChildBean entries, each pairing one member's UserBean with that member's list of VehiclesBean. A
 * vehicle is therefore reached as child, then a ChildBean, then its vehicles; every list and
 * nested object is null until set, while int and boolean fields default to 0 and false.
 */
package com.telmenex.klicenservice.group.modle;

import java.util.List;

/**
 * State of a group service: its members (child) with their vehicles.
 */
public class StateGroupResponse {

    private int id;
    private String service_code;
    private int cur_num;
    /**
     * Null until set and may be empty; each entry stands for one member.
     */
    private List<ChildBean> child;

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

    public List<ChildBean> getChild() {
        return child;
    }

    public void setChild(List<ChildBean> child) {
        this.child = child;
    }

    /**
     * Ties one member to their vehicles; user and vehicles are set separately, so either may be
     * null.
     */
    public static class ChildBean {

        private UserBean user;
        private List<VehiclesBean> vehicles;

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public List<VehiclesBean> getVehicles() {
            return vehicles;
        }

        public void setVehicles(List<VehiclesBean> vehicles) {
            this.vehicles = vehicles;
        }
    }

    /**
     * Distinct from the UserBean types nested in other group classes: this one has id, username,
     * phone, photo and is_vip, so code handling several of them must name the outer class.
     */
    public static class UserBean {

        private int id;
        private String username;
        private String phone;
        private String photo;
        private boolean is_vip;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        /**
         * Reads the primitive flag, which is false when never set.
         */
        public boolean is_vip() {
            return is_vip;
        }

        public void setIs_vip(boolean is_vip) {
            this.is_vip = is_vip;
        }
    }

    /**
     * A member's vehicle; photo is the owner's, set on the client.
     */
    public static class VehiclesBean {

        private int id;
        private String photo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
