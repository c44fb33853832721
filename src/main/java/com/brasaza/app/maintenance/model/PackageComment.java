/*
 * Plain bean, not Parcelable, that gathers one evaluation: the package and order ids, three int
 * scores named attitude, technology and speed, a free-text des and a list of photo strings. It
 * does no validation, so any range for the scores is left to whoever fills or reads it.
 */
package com.brasaza.app.maintenance.model;

import java.util.ArrayList;

/** 对订单（套餐或门店）的评价 */
public class PackageComment {

    private int packageID;
    private int order_id;
    private int attitude;
    private int technology;
    private int speed;
    private String des;
    /** 照片，每张为 Base64 字符串 */
    private ArrayList<String> photoList;

    public int getPackageID() {
        return packageID;
    }

    public void setPackageID(int packageID) {
        this.packageID = packageID;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getAttitude() {
        return attitude;
    }

    public void setAttitude(int attitude) {
        this.attitude = attitude;
    }

    public int getTechnology() {
        return technology;
    }

    public void setTechnology(int technology) {
        this.technology = technology;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object. It is null until
     * setPhotoList is called.
     */
    public ArrayList<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(ArrayList<String> photoList) {
        this.photoList = photoList;
    }
}
