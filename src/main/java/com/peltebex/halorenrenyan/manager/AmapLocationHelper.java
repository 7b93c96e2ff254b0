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
     * Single instance wrapping one AMapLocationClient. init must get a Context before the first
     * request, because the client is created from the stored context.
     */
    private static volatile AmapLocationHelper instance;
    public Context context;
    private LocationCallback locationCallback;
    private AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient = null;

    /**
     * The option is built at once, while the client waits for init.
     */
    private AmapLocationHelper() {
        initOption();
    }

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

    private void initOption() {
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.c(true);
        locationOption.b(true);
        if (locationOption.q()) {
            locationOption.j(true);
        }
        locationOption.a(false);
        locationOption.a(2000L);

    }

    public void init(Context context) {
        this.context = context;
        locationClient = new AMapLocationClient(context);

    }

    /**
     * The stored callback is overwritten, so only the most recent caller is notified.
     */
    public void startLocation(LocationCallback callback) {
        this.locationCallback = callback;
        if (locationClient == null) {
            init(context);
        }
        locationClient.a(locationListener);
        if (locationOption == null) {
            initOption();
        }
        locationClient.setLocationOption(locationOption);
        locationClient.a();
    }

    /**
     * Starts the client without touching the callback, so results go to whatever callback was last
     * stored.
     */
    public void requestSingleLocation() {
        if (locationClient == null) {
            init(context);
        }
        if (locationOption == null) {
            initOption();
        }
        locationClient.setLocationOption(locationOption);
        locationClient.a();
    }


    com.amap.api.location.AMapLocationListener locationListener = new com.amap.api.location.AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A non-null location whose status check returns 0 counts as success. The address is
            // saved before the callback runs.
            if (aMapLocation != null && aMapLocation.q() == 0) {
                AddressBean bean = new AddressBean();
                bean.lng = aMapLocation.getLongitude();//获取经度
                bean.lat = aMapLocation.getLatitude();//获取纬度
                bean.province_name = aMapLocation.v();
                bean.city_name = aMapLocation.w();
                bean.district_name = aMapLocation.x();
                bean.adCode = aMapLocation.z();
                bean.address = aMapLocation.u();
                bean.country = aMapLocation.s();
                AddressStore.save(bean);
                if (locationCallback != null) {
                    locationCallback.onLocationSuccess();
                }
                // On success the client is stopped and push tags are reset with the stored
                // context.
                stopClient();
                PushTagManager.resetPushTags(context);
            } else {
                //定位失败
                if (locationCallback != null) {
                    locationCallback.onLocationFailed();
                }
                com.a.b.a_2.e("定位", aMapLocation.r());
            }
            // Whatever the outcome, a second stop is scheduled 60 seconds later. Handler() binds
            // to the looper of the thread delivering this callback.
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
            locationClient.b();
        }
    }

    /**
     * Stops and drops the client, callback and option. The context is kept, so a later start can
     * rebuild the rest through init and initOption.
     */
    public void release() {
        if (locationClient != null) {
            locationClient.b();
            locationClient.h();
            this.locationCallback = null;
            this.locationClient = null;
            this.locationOption = null;
        }
    }

    public interface LocationCallback {
        void onLocationSuccess();

        void onLocationFailed();
    }
}
