// Part of the AMap search and location stand-ins (no SDK class): the places they answer from, set by
// whoever runs the app (the start or a test) in the Java system property "amap.places". Entries are
// separated by ';', fields by '|': latitude|longitude|title|address|province|city|district|street|number
// (GCJ-02 coordinates; trailing fields may be left out). With no entries, searches find nothing.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public final class PlaceTable {
    /** How far a point may be from a place for the place's address to be the point's address. */
    public static final double ADDRESS_RANGE = 1000;

    public static final class Entry {
        public final String id;
        public final double latitude;
        public final double longitude;
        public final String title;
        public final String address;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final String number;

        Entry(int index, String[] f) {
            id = "place-" + index;
            latitude = Double.parseDouble(f[0].trim());
            longitude = Double.parseDouble(f[1].trim());
            title = field(f, 2);
            address = field(f, 3);
            province = field(f, 4);
            city = field(f, 5);
            district = field(f, 6);
            street = field(f, 7);
            number = field(f, 8);
        }

        private static String field(String[] f, int i) {
            return i < f.length ? f[i].trim() : "";
        }

        public double distanceTo(double lat, double lng) {
            double lat1 = Math.toRadians(latitude);
            double lat2 = Math.toRadians(lat);
            double dLat = lat2 - lat1;
            double dLng = Math.toRadians(lng - longitude);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(a)));
        }
    }

    public static List<Entry> entries() {
        List<Entry> entries = new ArrayList<>();
        String value = System.getProperty("amap.places", "");
        int index = 0;
        for (String line : value.split(";")) {
            if (!line.trim().isEmpty()) {
                entries.add(new Entry(index++, line.split("\\|", -1)));
            }
        }
        return entries;
    }

    /** The place nearest to a point within ADDRESS_RANGE metres, or null. */
    public static Entry addressOf(double lat, double lng) {
        Entry nearest = null;
        for (Entry e : entries()) {
            if (e.distanceTo(lat, lng) <= ADDRESS_RANGE
                    && (nearest == null || e.distanceTo(lat, lng) < nearest.distanceTo(lat, lng))) {
                nearest = e;
            }
        }
        return nearest;
    }
}
