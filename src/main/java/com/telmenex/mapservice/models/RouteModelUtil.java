/*
 * Converts history entries between the object form RouteModel and the storage form RouteModelDB,
 * turning Place objects into JSON strings with GsonUtil and back. The list methods map element by
 * element through the single-item methods and drop any entry those reject. Each direction enforces
 * the same rules: history type must be non-zero, a start place is required, and route history also
 * requires an end place.
 */
package com.telmenex.mapservice.models;

import android.text.TextUtils;

import com.telmenex.base.util.GsonUtil;
import com.telmenex.mapservice.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：转换工具
 */
public class RouteModelUtil {

    /**
     * Returns null, not an empty list, for null or empty input. Rejected entries are skipped, so
     * three inputs where one has historyType 0 yield a list of two.
     */
    public static List<RouteModelDB> routeList2DB(List<RouteModel> srcList) {
        if (srcList == null || srcList.size() <= 0) {
            return null;
        }
        List<RouteModelDB> tempList = new ArrayList<>();
        for (RouteModel _src : srcList) {
            RouteModelDB _dst = route2DB(_src);
            if (_dst != null) {
                tempList.add(_dst);
            }
        }
        return tempList;
    }

    /**
     * Changes the caller's objects: src gets a new keyId and the start and end Places lose their
     * poiExtra. The result carries keyId, historyType and the start and end JSON; id and via
     * places are not copied.
     */
    public static RouteModelDB route2DB(RouteModel src) {
        if (src == null || src.getHistoryType() == 0 || src.getStartPlace() == null) {
            return null;
        }
        if (src.getHistoryType() == RouteModel.TYPE_ROUTE_HISTORY && src.getEndPlace() == null) {
            return null;
        }
        long currentTime = System.currentTimeMillis();
        // The same timestamp goes into src and dst so both sides share one key.
        src.setKeyId(currentTime);
        int tempHistory = src.getHistoryType();
        Place tempStart = src.getStartPlace();
        // Cleared before serializing so poiExtra is left out of the stored JSON; the caller's
        // Place keeps this change.
        tempStart.setPoiExtra(null);
        String tempStartString = GsonUtil.json(tempStart);
        // Stays empty for a location-history entry without an end place, which db2Route treats as
        // no end.
        String tempEndString = "";
        if (src.getEndPlace() != null) {
            Place tempEnd = src.getEndPlace();
            tempEnd.setPoiExtra(null);
            tempEndString = GsonUtil.json(tempEnd);
        } else {
            if (src.getHistoryType() == RouteModel.TYPE_ROUTE_HISTORY) {
                return null;
            }
        }
        RouteModelDB dst = new RouteModelDB();
        dst.setKeyId(currentTime);
        dst.setHistoryType(tempHistory);
        dst.setStartPlaceString(tempStartString);
        dst.setEndPlaceString(tempEndString);
        return dst;
    }

    /**
     * Mirrors routeList2DB: null for null or empty input, and rows that db2Route rejects are
     * dropped.
     */
    public static List<RouteModel> dbList2Route(List<RouteModelDB> srcList) {
        if (srcList == null || srcList.size() <= 0) {
            return null;
        }
        List<RouteModel> tempList = new ArrayList<>();
        for (RouteModelDB _src : srcList) {
            RouteModel _dst = db2Route(_src);
            if (_dst != null) {
                tempList.add(_dst);
            }
        }
        return tempList;
    }

    /**
     * Only keyId, history type and places are restored. For location history the end string is
     * ignored even if present; for route history an empty end string rejects the row, e.g. type 2
     * with end "" returns null while type 1 with end "" returns a model whose end is null.
     */
    public static RouteModel db2Route(RouteModelDB src) {
        if (src == null || src.getHistoryType() == 0 || TextUtils.isEmpty(src.getStartPlaceString())) {
            return null;
        }
        RouteModel dst = new RouteModel();
        dst.setKeyId(src.getKeyId());
        int tempType = src.getHistoryType();
        dst.setHistoryType(tempType);
        dst.setStartPlace(GsonUtil.obj(src.getStartPlaceString(), Place.class));
        if (tempType == RouteModel.TYPE_ROUTE_HISTORY) {
            if (TextUtils.isEmpty(src.getEndPlaceString())) {
                return null;
            }
            dst.setEndPlace(GsonUtil.obj(src.getEndPlaceString(), Place.class));
        }
        return dst;
    }
}
