// Stand-in for the Baidu offline-map SDK's download state of a city.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public static final int DOWNLOADING = 1;
    public static final int SUSPENDED = 3;
    public static final int eOLDSNetError = 6;

    public int cityID;
    public String cityName;
    public int ratio;
    public int status;
    public boolean update;
    public int size;
    public int serversize;
}
