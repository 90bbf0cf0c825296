// Stands in for the AMap 3D map SDK (com.amap.api.maps), UiSettings: the map's on-screen controls,
// which the plain MapView has none of, so the settings are taken without effect.
package com.amap.api.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
