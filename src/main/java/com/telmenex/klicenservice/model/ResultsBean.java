/*
 * Holds one past-lottery entry as plain fields read and written through getters and setters. It
 * does not implement Parcelable, so it cannot be passed through a Parcel as is.
 */
package com.telmenex.klicenservice.model;

import java.util.List;

/**
 * A past lottery the user took part in: the numbers he signed in with, and whether he won.
 */
public class ResultsBean {

    private int id;
    private String title;
    private String lottery_number;
    private StatusBean status;
    /**
     * Both flags default to false and sign_numbers to null until the setters run, so callers must
     * check sign_numbers before iterating it.
     */
    private boolean has_accepted;
    private boolean win;
    private List<String> sign_numbers;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLottery_number() {
        return lottery_number;
    }

    public void setLottery_number(String lottery_number) {
        this.lottery_number = lottery_number;
    }

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public boolean isHas_accepted() {
        return has_accepted;
    }

    public void setHas_accepted(boolean has_accepted) {
        this.has_accepted = has_accepted;
    }

    public boolean isWin() {
        return win;
    }

    public void setWin(boolean win) {
        this.win = win;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getSign_numbers() {
        return sign_numbers;
    }

    public void setSign_numbers(List<String> sign_numbers) {
        this.sign_numbers = sign_numbers;
    }
}
