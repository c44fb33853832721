// Stand-in for the Baidu offline-map SDK's event listener (type 0: download progress of a city).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
