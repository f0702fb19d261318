/*
 * Wraps an AMap location client for one-shot fixes from device sensors. The client is created on
 * the first startLocation, set to locate once, and given the caller's listener. Later starts reuse
 * that client. destoryLocation stops and frees it, and the next start builds a new one.
 */
package com.galtatra.topracing.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德单次定位（GPS设备定位）
 */
public class GaodeLocationUtil {
    private Context mContext;
    private AMapLocationListener mListener;
    private AMapLocationClient mLocationClient;

    public GaodeLocationUtil(Context context, AMapLocationListener listener) {
        // Keeps the application context so that the client, which can outlive the caller, does not
        // hold an Activity.
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    public void startLocation() {
        if (mLocationClient == null) {
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            option.setOnceLocation(true);
            mLocationClient = new AMapLocationClient(mContext);
            mLocationClient.setLocationOption(option);
            mLocationClient.setLocationListener(mListener);
        }
        // With once-only mode, each start produces one fix through the listener and then stops.
        mLocationClient.startLocation();
    }

    public void destoryLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }
}
