/*
 * Holds one brand entry of a brand list response as a plain Gson bean with no annotations. Under
 * Gson's default naming, the JSON keys must match the field names exactly, including brand_id,
 * imagepath and is_motor.
 */
package com.telmenex.klicenservice.model;

/**
 * Brand as /vehicle/brands/ returns it
 */
public class VehicleBrand {

    /**
     * A long here, while VehicleType.brand_id is an int, so comparing the two widens the int side.
     */
    private long brand_id;
    private String name;
    private String firstName;
    private String imagepath;
    private boolean is_motor;

    public long getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(long brand_id) {
        this.brand_id = brand_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public boolean is_motor() {
        return is_motor;
    }

    public void setIs_motor(boolean is_motor) {
        this.is_motor = is_motor;
    }
}
