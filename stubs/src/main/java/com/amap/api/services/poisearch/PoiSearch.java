// Stand-in for the AMap search SDK's POI search. AMap's servers can't be reached here: the search
// runs over the stand-in's place table ("amap.places", see PlaceTable). A place matches when its
// title or address contains the keyword (or one of the keywords split by '|'), it lies in the
// query's city (if one is given) and within the bound (if one is set, nearest first). The answer
// arrives on the main thread with code 1000, like the SDK's success.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * The type argument is dropped, so results are not narrowed by POI category here, while
         * the SDK uses it as a category filter next to the keyword.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private static final int SUCCESS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // Unlike the SDK, which searches over the network off the calling thread, the search runs
        // at once on the calling thread; only the callback is posted to the main thread.
        final PoiResult result = search(query, bound);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, SUCCESS);
                }
            }
        });
    }

    private static PoiResult search(Query query, final SearchBound bound) {
        List<PlaceTable.Entry> found = new ArrayList<>();
        for (PlaceTable.Entry e : PlaceTable.entries()) {
            if (matches(e, query) && (bound == null || e.distanceTo(bound.center.getLatitude(),
                    bound.center.getLongitude()) <= bound.radius)) {
                found.add(e);
            }
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<PlaceTable.Entry>() {
                @Override
                public int compare(PlaceTable.Entry a, PlaceTable.Entry b) {
                    return Double.compare(a.distanceTo(bound.center.getLatitude(), bound.center.getLongitude()),
                            b.distanceTo(bound.center.getLatitude(), bound.center.getLongitude()));
                }
            });
        }
        ArrayList<PoiItem> pois = new ArrayList<>();
        int from = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
        for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
            PlaceTable.Entry e = found.get(i);
            pois.add(new PoiItem(e.id, new LatLonPoint(e.latitude, e.longitude), e.title, e.address));
        }
        int pageCount = query.pageSize > 0 ? (found.size() + query.pageSize - 1) / query.pageSize : 0;
        return new PoiResult(query, bound, pois, pageCount);
    }

    private static boolean matches(PlaceTable.Entry e, Query query) {
        if (query.city != null && !query.city.isEmpty()
                && !(e.city.contains(query.city) || (!e.city.isEmpty() && query.city.contains(e.city)))) {
            return false;
        }
        for (String keyword : query.keyword.split("\\|")) {
            String k = keyword.trim();
            if (!k.isEmpty() && (e.title.contains(k) || e.address.contains(k))) {
                return true;
            }
        }
        return false;
    }
}
