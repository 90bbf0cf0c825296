// Stands in for the AMap 3D map SDK (com.amap.api.maps), model.MyLocationStyle.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int myLocationType = 4;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }
}
