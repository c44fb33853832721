/*
 * Plain data holder that pairs a type string and its verbose display text with an integer exp_sum,
 * exposed only through getters and setters and without Parcel support.
 */
package com.telmenex.klicenservice.Response;

public class ExpRecord {
    public String getType_verbose() {
        return type_verbose;
    }

    public void setType_verbose(String type_verbose) {
        this.type_verbose = type_verbose;
    }

    private String type_verbose;
    private String type;
    private int exp_sum;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getExp_sum() {
        return exp_sum;
    }

    public void setExp_sum(int exp_sum) {
        this.exp_sum = exp_sum;
    }
}
