// Stand-in for the location SDK's client (com.amap.api.location.AMapLocationClient): there is no
// positioning service here, so the place is read from system properties (halo.location.country/province/
// city/district/address/adcode/lat/lng). With neither halo.location.city nor halo.location.adcode set it
// reports error 12 ("no location"). Results arrive on the main thread: once, or every interval until
// stopLocation when the option is not once-only.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** Error code reported when no place is configured. */
    private static final int ERROR_NO_LOCATION = 12;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = readLocation(option.isNeedAddress());
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    /**
     * The context is ignored in this stub; the real client uses it to reach the device's
     * positioning service.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        started = true;
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Latitude and longitude fall back to 0 when their properties are unset or not numbers,
     * whereas the real client reports a measured position.
     */
    static AMapLocation readLocation(boolean needAddress) {
        AMapLocation location = new AMapLocation("halo.location");
        String city = System.getProperty("halo.location.city", "");
        String adCode = System.getProperty("halo.location.adcode", "");
        if (city.isEmpty() && adCode.isEmpty()) {
            location.errorCode = ERROR_NO_LOCATION;
            location.errorInfo = "no location (halo.location.city / halo.location.adcode not set)";
            return location;
        }
        location.setLatitude(parse(System.getProperty("halo.location.lat")));
        location.setLongitude(parse(System.getProperty("halo.location.lng")));
        location.adCode = adCode;
        if (needAddress) {
            location.country = System.getProperty("halo.location.country", "");
            location.province = System.getProperty("halo.location.province", "");
            location.city = city;
            location.district = System.getProperty("halo.location.district", "");
            location.address = System.getProperty("halo.location.address", "");
        }
        return location;
    }

    private static double parse(String value) {
        try {
            return value == null ? 0d : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
