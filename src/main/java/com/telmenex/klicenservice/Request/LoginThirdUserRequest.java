/*
 * Carries the platform name and the account's openid, together with its nickname, head photo text
 * and an int gender. Each field is plain get and set with no checks, so unset text stays null and
 * gender stays 0.
 */
package com.telmenex.klicenservice.Request;

/**
 * Log-in with a QQ or WeChat account (plat_form QQ or WEIXIN)
 */
public class LoginThirdUserRequest {

    /**
     * Held as free text, so a platform name other than the two listed is not refused here.
     */
    private String plat_form;
    private String openid;
    private String nickname;
    private String headphoto;
    private int gender;

    public String getPlat_form() {
        return plat_form;
    }

    public void setPlat_form(String plat_form) {
        this.plat_form = plat_form;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
