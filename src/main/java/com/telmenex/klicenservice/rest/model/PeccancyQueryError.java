/*
 * Holds three string lists and reports one labelled entry from them through toString.
 */
package com.telmenex.klicenservice.rest.model;

import java.util.List;

public class PeccancyQueryError {
    private List<String> carnumber;
    private List<String> carcode;
    private List<String> cardrivenumber;

    public List<String> getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(List<String> carnumber) {
        this.carnumber = carnumber;
    }

    public List<String> getCarcode() {
        return carcode;
    }

    public void setCarcode(List<String> carcode) {
        this.carcode = carcode;
    }

    public List<String> getCardrivenumber() {
        return cardrivenumber;
    }

    public void setCardrivenumber(List<String> cardrivenumber) {
        this.cardrivenumber = cardrivenumber;
    }

    /**
     * Checks carnumber, then carcode, then cardrivenumber, and prints only the first element of
     * the first list that is non-null and non-empty; later lists and extra elements are ignored.
     * If carnumber is empty and carcode is ["A1","B2"], the result is the carcode label followed
     * by A1. If all three lists are null or empty, it returns an empty string.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (carnumber != null && !carnumber.isEmpty()) {
            sb.append("车牌号：");
            sb.append(carnumber.get(0));
        } else if (carcode != null && !carcode.isEmpty()) {
            sb.append("车架号：");
            sb.append(carcode.get(0));
        } else if (cardrivenumber != null && !cardrivenumber.isEmpty()) {
            sb.append("发动机号：");
            sb.append(cardrivenumber.get(0));
        }
        return sb.toString();
    }
}
