/*
 * Gson-mapped holder for two values, an int id and a focus flag. Each field is read from either
 * its snake-case key or the camel-case alternate, and is written back under the snake-case key.
 */
package com.telmenex.klicenservice.model;

import com.google.gson.annotations.SerializedName;

/**
 * 微信绑定状态
 */
public class WXBindStatus {
    /**
     * gzhbind_id
     */
    @SerializedName(value = "gzhbind_id", alternate = {"wxId"})
    private int wxId;

    /**
     * is_focused
     */
    @SerializedName(value = "is_focused", alternate = {"isFocused"})
    private boolean isFocused;

    public int getWxId() {
        return wxId;
    }

    public void setWxId(int wxId) {
        this.wxId = wxId;
    }

    public boolean isFocused() {
        return isFocused;
    }

    public void setIsFocused(boolean isFocused) {
        this.isFocused = isFocused;
    }
}
