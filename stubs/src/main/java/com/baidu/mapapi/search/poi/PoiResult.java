// Stand-in for the Baidu POI search's result page.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    List<PoiInfo> pois;
    int totalPoiNum;
    int currentPageNum;
    int currentPageCapacity;

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getCurrentPageCapacity() {
        return currentPageCapacity;
    }

    public int getTotalPageNum() {
        return currentPageCapacity <= 0 ? 0 : (totalPoiNum + currentPageCapacity - 1) / currentPageCapacity;
    }

    @Override
    public String toString() {
        return "PoiResult{error=" + error + ", total=" + totalPoiNum + ", page=" + currentPageNum + "}";
    }
}
