package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient: the device's position. The position comes from
 * system properties location.lat, location.lng, location.radius (metres) and location.city; by default
 * a point in the centre of 成都. start() hands one fix to each registered listener on the main looper.
 */
public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * One fix per call; Baidu's client keeps sending fixes when a scan interval is set.
     */
    public void start() {
        final BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("location.lat", "30.657420")),
                Double.parseDouble(System.getProperty("location.lng", "104.065840")),
                Float.parseFloat(System.getProperty("location.radius", "40")),
                System.getProperty("location.city", "成都"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
