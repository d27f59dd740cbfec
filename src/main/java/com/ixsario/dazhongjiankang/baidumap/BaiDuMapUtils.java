/*
 * Wraps one location client per instance, forwarding each location fix to the LoactionEnd
 * callback. The client starts only once fine location permission is granted. The first granted
 * call builds and configures the client; later calls reuse it and simply start it again. When
 * permission is missing, the call only requests it and returns, so the caller must call
 * startLocation again after the permission result.
 */
package com.ixsario.dazhongjiankang.baidumap;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位
 */
public class BaiDuMapUtils {

    /**
     * Receives each location result that the client's listener forwards.
     */
    public interface LoactionEnd {
        void onReceiveLocation(BDLocation location);
    }

    private Context context;
    private LoactionEnd loactionEnd;
    private LocationClient locationClient;

    public BaiDuMapUtils(Context context, LoactionEnd loactionEnd) {
        this.context = context;
        this.loactionEnd = loactionEnd;
    }

    /**
     * 没有定位权限时先申请（请求码 1），否则开始定位
     */
    public void startLocation() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The cast requires context to be an Activity; any other context throws
            // ClassCastException here.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        // The client is created lazily, so repeated calls register only one listener.
        if (locationClient == null) {
            // The client gets the application context rather than the context passed in.
            locationClient = new LocationClient(context.getApplicationContext());
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    loactionEnd.onReceiveLocation(bdLocation);
                }
            });
            LocationClientOption option = new LocationClientOption();
            // Each fix is requested with address details and with GPS enabled.
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            locationClient.setLocOption(option);
        }
        locationClient.start();
    }
}
