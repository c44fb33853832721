/*
 * Holds an int count, a key string and a key_verbose string, all plain fields with getters and
 * setters. Eight public string constants named KEY_ sit beside them, and nothing in the class
 * checks key against those constants.
 */
package com.telmenex.klicenservice.rest.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 操作记录
 */
public class OpRecord {


    public static final String KEY_car_service = "car_service";
    public static final String KEY_be_liked = "be_liked";
    public static final String KEY_share_track = "share_track";
    public static final String KEY_signin = "signin";
    public static final String KEY_report = "report";
    public static final String KEY_comment = "comment";
    public static final String KEY_get_medal = "get_medal";
    public static final String KEY_open = "open";

    /**
     * With SOURCE retention the compiler drops this annotation from the class file, so reflection
     * at run time cannot see it. It declares no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface OpRecordKEY{

    }

    /**
     * Starts at 0 until set.
     */
    private int count;

    private String key_verbose;

    private String key;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getKey_verbose() {
        return key_verbose;
    }

    public void setKey_verbose(String key_verbose) {
        this.key_verbose = key_verbose;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
