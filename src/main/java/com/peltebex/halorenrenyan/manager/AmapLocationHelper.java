/*
 * Gets one high-accuracy, address-resolving location fix through the AMap location client and
 * saves it as an AddressBean in AddressStore. A single shared instance holds the context, client,
 * option set and the current callback. init(context) stores the context that a later start uses to
 * rebuild the client. startLocation and requestSingleLocation both attach the shared listener and
 * start the client. The listener saves a successful fix, notifies the callback, stops the client
 * and resets push tags; a failure notifies the callback and logs the error info. release()
 * destroys the client and clears its fields, so the next start rebuilds them.
 */
package com.peltebex.halorenrenyan.manager;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.peltebex.halorenrenyan.baserooter.activity.PushTagManager;
import com.peltebex.halorenrenyan.baserooter.bean.AddressBean;

/**
 * 高德定位帮助类
 */
public class AmapLocationHelper {
    /**
     * Volatile so a thread that skips the lock still sees a fully built instance.
     */
    private static volatile AmapLocationHelper instance;
    public Context context;
    private LocationCallback locationCallback;
    private AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient = null;

    private AmapLocationHelper() {
        initOption();
    }

    /**
     * The method is synchronized and also re-checks inside a class lock, so at most one instance
     * is built; the constructor creates the option set at once.
     */
    public static synchronized AmapLocationHelper getInstance() {
        if (instance == null) {
            synchronized (AmapLocationHelper.class) {
                if (instance == null) {
                    instance = new AmapLocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * setOnceLocation(true) makes the client deliver one fix per start; the following
     * isOnceLocation check always passes because the line before it set the flag.
     */
    private void initOption() {
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(true);
        if (locationOption.isOnceLocation()) {
            locationOption.setOnceLocationLatest(true);
        }
        locationOption.setMockEnable(false);
        locationOption.setInterval(2000L);

    }

    /**
     * Stores the context that startLocation and requestSingleLocation reuse to rebuild the client
     * after release(), and that the listener passes to PushTagManager.
     */
    public void init(Context context) {
        this.context = context;
        locationClient = new AMapLocationClient(context);

    }

    /**
     * Replaces the callback before starting, so only the most recent caller is notified.
     */
    public void startLocation(LocationCallback callback) {
        this.locationCallback = callback;
        // The client and option are null only after release(); they are rebuilt here from the
        // stored context.
        if (locationClient == null) {
            init(context);
        }
        locationClient.setLocationListener(locationListener);
        if (locationOption == null) {
            initOption();
        }
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * Same steps as startLocation but keeps the existing callback, which is null after release().
     */
    public void requestSingleLocation() {
        if (locationClient == null) {
            init(context);
        }
        locationClient.setLocationListener(locationListener);
        if (locationOption == null) {
            initOption();
        }
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }


    com.amap.api.location.AMapLocationListener locationListener = new com.amap.api.location.AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // An error code of 0 is a successful fix; any other code, or a null location, takes
            // the failure branch.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                AddressBean bean = new AddressBean();
                bean.lng = aMapLocation.getLongitude();//获取经度
                bean.lat = aMapLocation.getLatitude();//获取纬度
                bean.province_name = aMapLocation.getProvince();
                bean.city_name = aMapLocation.getCity();
                bean.district_name = aMapLocation.getDistrict();
                bean.adCode = aMapLocation.getAdCode();
                bean.address = aMapLocation.getAddress();
                bean.country = aMapLocation.getCountry();
                // Saved before the callback runs, so a callback that reads AddressStore sees the
                // new fix.
                AddressStore.save(bean);
                if (locationCallback != null) {
                    locationCallback.onLocationSuccess();
                }
                stopClient();
                PushTagManager.resetPushTags(context);
            } else {
                //定位失败
                if (locationCallback != null) {
                    locationCallback.onLocationFailed();
                }
                com.common.log.Logger.e("定位", aMapLocation.getErrorInfo());
            }
            // Runs after success and after failure alike, stopping the client again 60000 ms later
            // on a Handler bound to the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopClient();
                }
            }, 60000L);
        }
    };

    private void stopClient() {
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    /**
     * Does nothing if the client was never built or was already released.
     */
    public void release() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            this.locationCallback = null;
            this.locationClient = null;
            this.locationOption = null;
        }
    }

    /**
     * Passes no location data; on success, callers read the saved fix from AddressStore.
     */
    public interface LocationCallback {
        void onLocationSuccess();

        void onLocationFailed();
    }
}
