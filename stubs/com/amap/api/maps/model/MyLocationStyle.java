// Stands in for the AMap 3D map SDK (com.amap.api.maps), model.MyLocationStyle: the my-location
// layer's style, which the plain MapView does not draw.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
