/*
 * Mutable data bean with no logic: an int id, a name, a thumb_photo string, an original and a
 * current price held as double, and the type, brand and model strings. Unlike the Parcelable
 * models beside it, it does not implement Parcelable, so it cannot be put into an Intent or Bundle
 * as one.
 */
package com.brasaza.app.maintenance.model;

/** 套餐内的商品 */
public class Goods {

    private int id;
    private String name;
    private String thumb_photo;
    /**
     * The field keeps the spelling orginalPrice, and so do its getter and setter, so callers must
     * use getOrginalPrice and setOrginalPrice.
     */
    private double orginalPrice;
    private double currentPrice;
    private String type;
    private String brand;
    private String model;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb_photo() {
        return thumb_photo;
    }

    public void setThumb_photo(String thumb_photo) {
        this.thumb_photo = thumb_photo;
    }

    public double getOrginalPrice() {
        return orginalPrice;
    }

    public void setOrginalPrice(double orginalPrice) {
        this.orginalPrice = orginalPrice;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
