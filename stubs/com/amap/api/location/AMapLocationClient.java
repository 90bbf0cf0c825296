// Stands in for the AMap location SDK (com.amap.api.location.AMapLocationClient), which no
// registry serves. The position comes from data it is given: the system property "amap.location"
// as "latitude,longitude,province,city" (a test sets it the same way). Without a location
// permission the fix fails with error code 12, without data with 13 (no positioning source), as
// the SDK reports them. The fix reaches the listener on the main thread, unless the location is
// stopped first.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        final AMapLocationListener target = listener;
        if (target == null) {
            return;
        }
        final AMapLocation location = locate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        boolean permitted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!permitted) {
            return new AMapLocation(12);
        }
        String given = System.getProperty("amap.location");
        String[] parts = given == null ? new String[0] : given.split(",", -1);
        if (parts.length < 2) {
            return new AMapLocation(13);
        }
        AMapLocation location = new AMapLocation(0);
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return new AMapLocation(13);
        }
        if (option.needAddress) {
            location.setAddress(parts.length > 2 ? parts[2].trim() : "", parts.length > 3 ? parts[3].trim() : "");
        }
        return location;
    }
}
