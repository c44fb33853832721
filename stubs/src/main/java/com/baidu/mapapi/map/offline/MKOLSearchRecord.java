// Stand-in for a city of the Baidu offline-map SDK's city list.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public int size;
    /** 0: country, 1: province, 2: city. */
    public int cityType;
    public ArrayList<MKOLSearchRecord> childCities;
}
