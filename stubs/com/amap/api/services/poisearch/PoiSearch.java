// Stands in for the AMap search SDK (com.amap.api.services.poisearch.PoiSearch), which no registry
// serves. It searches the places given as data (core.Places, "amap.pois"): those whose title or
// address holds the keyword, within the bound's radius (nearest first) or else in the query's
// city, one page of them. The answer (code 1000, the SDK's success) reaches the listener on the
// main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        if (target == null) {
            return;
        }
        final PoiResult result = new PoiResult(search());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onPoiSearched(result, 1000);
            }
        });
    }

    private ArrayList<PoiItem> search() {
        final SearchBound bound = this.bound;
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        List<PoiItem> found = new ArrayList<PoiItem>();
        int index = 0;
        for (String[] place : Places.read("amap.pois", 3)) {
            index++;
            String title = place[0];
            String address = place.length > 3 ? place[3] : "";
            String city = place.length > 4 ? place[4] : "";
            double latitude;
            double longitude;
            try {
                latitude = Double.parseDouble(place[1]);
                longitude = Double.parseDouble(place[2]);
            } catch (NumberFormatException e) {
                continue;
            }
            if (!keyword.isEmpty() && !title.contains(keyword) && !address.contains(keyword)) {
                continue;
            }
            if (bound != null) {
                if (Places.distance(bound.center, latitude, longitude) > bound.radiusInMeters) {
                    continue;
                }
            } else if (query.city != null && !query.city.isEmpty() && !city.contains(query.city) && !query.city.contains(city)) {
                continue;
            }
            found.add(new PoiItem("P" + index, new LatLonPoint(latitude, longitude), title, address));
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(Places.distance(bound.center, a.getLatLonPoint().getLatitude(), a.getLatLonPoint().getLongitude()),
                            Places.distance(bound.center, b.getLatLonPoint().getLatitude(), b.getLatLonPoint().getLongitude()));
                }
            });
        }
        int from = Math.max(query.pageNum - 1, 0) * query.pageSize;
        int to = Math.min(from + query.pageSize, found.size());
        return from >= to ? new ArrayList<PoiItem>() : new ArrayList<PoiItem>(found.subList(from, to));
    }
}
