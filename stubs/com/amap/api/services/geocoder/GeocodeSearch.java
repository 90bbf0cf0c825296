// Stands in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeSearch), which no
// registry serves. A place name resolves through the names given as data (core.Places,
// "amap.geocode"); a name it does not know answers an empty list. The answer (code 1000, the
// SDK's success) reaches the listener on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int rCode);

        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGeocodeSearchListener target = listener;
                if (target != null) {
                    target.onGeocodeSearched(new GeocodeResult(resolve(query)), 1000);
                }
            }
        });
    }

    private static List<GeocodeAddress> resolve(GeocodeQuery query) {
        List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
        String name = query.locationName == null ? "" : query.locationName.trim();
        if (name.isEmpty()) {
            return addresses;
        }
        for (String[] place : Places.read("amap.geocode", 3)) {
            if (place[0].equals(name)) {
                try {
                    addresses.add(new GeocodeAddress(new LatLonPoint(Double.parseDouble(place[1]), Double.parseDouble(place[2]))));
                } catch (NumberFormatException ignored) {
                    // a malformed row is no address
                }
            }
        }
        return addresses;
    }
}
