package com.telmenex.klicenservice.Request;

/**
 * Asks for a verification code sent to phone (as a voice call when voice).
 * type: 0 log-in, 1 bind phone, 2 change password.
 */
public class CodeSendRequest {

    private String phone;
    private int type;
    private boolean voice;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }
}
