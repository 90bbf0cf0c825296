// Part of the AMap search SDK stand-in (com.amap.api.services): the places the searches answer
// from, given as data in a system property (a test sets it the same way), one place per ";",
// fields split by "|": "amap.pois" holds "title|latitude|longitude|address|city" and
// "amap.geocode" holds "name|latitude|longitude".
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public final class Places {
    private Places() {
    }

    public static List<String[]> read(String property, int minFields) {
        List<String[]> rows = new ArrayList<String[]>();
        String given = System.getProperty(property);
        if (given == null) {
            return rows;
        }
        for (String entry : given.split(";")) {
            String[] fields = entry.split("\\|", -1);
            if (fields.length >= minFields) {
                for (int i = 0; i < fields.length; i++) {
                    fields[i] = fields[i].trim();
                }
                rows.add(fields);
            }
        }
        return rows;
    }

    /** Distance in metres between two points on the earth's surface. */
    public static double distance(LatLonPoint a, double latitude, double longitude) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(longitude - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
