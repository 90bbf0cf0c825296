// Stands in for the AMap search SDK (com.amap.api.services), geocoder.RegeocodeResult (reverse
// geocoding, which the app never asks for).
package com.amap.api.services.geocoder;

public final class RegeocodeResult {
    private RegeocodeResult() {
    }
}
