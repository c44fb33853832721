package com.telmenex.klicenservice.scene.modle;


/**
 * Answer to a new scene reminder
 */
public class CreateSuccessBean {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
