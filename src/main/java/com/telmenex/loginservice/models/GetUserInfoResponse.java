/*
 * Read-only shape of the user-info reply: code, msg and a Data part holding name, nick name,
 * picture, phone, bound phone and gender. With no setters, it is filled field by field through
 * reflection and read through the getters. Data renames nick_name, headphoto and bind_phone
 * through @SerializedName.
 */
package com.telmenex.loginservice.models;

import com.google.gson.annotations.SerializedName;

/**
 * Body of GET /api/userinfo/ as LoginService.getUserInfo reads it: code 0 with the user in data.
 */
public class GetUserInfoResponse {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    /**
     * Gender here is an int, not User's GENDER enum, so it has to be mapped when copied across.
     */
    public static class Data {
        private String name;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("headphoto")
        private String headPhoto;
        private String phone;
        @SerializedName("bind_phone")
        private String bindPhone;
        /**
         * 0: male, otherwise female.
         */
        private int gender;

        public String getName() {
            return name;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadPhoto() {
            return headPhoto;
        }

        public String getPhone() {
            return phone;
        }

        public String getBindPhone() {
            return bindPhone;
        }

        public int getGender() {
            return gender;
        }
    }
}
