/*
 * Holds the parsed reply of a reverse geocoding request: a status code plus a Result with the
 * structured address parts and a free-text description. Nothing here sets a field, so the values
 * can only be filled from outside through their names, and the getters only read them.
 */
package com.telmenex.mapservice.models;

/**
 * Answer of the web reverse geocoder: status 0 is success, and result holds the address.
 */
public class LatlngConvertResponse {
    private int status;
    private Result result;

    public int getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private AddressComponent addressComponent;
        private String sematic_description;

        public AddressComponent getAddressComponent() {
            return addressComponent;
        }

        public String getSematic_description() {
            return sematic_description;
        }
    }

    /**
     * A part the reply leaves out stays null, because nothing here gives the fields a default.
     */
    public static class AddressComponent {
        private String city;
        private String district;
        private String street;
        private String street_number;

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getStreet() {
            return street;
        }

        public String getStreet_number() {
            return street_number;
        }
    }
}
