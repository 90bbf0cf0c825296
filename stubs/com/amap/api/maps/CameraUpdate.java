// Stands in for the AMap 3D map SDK (com.amap.api.maps), CameraUpdate: a move of the camera to a
// target, a zoom, or both.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
