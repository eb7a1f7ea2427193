// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient): delivers the fix Android's LocationManager holds.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            main.post(locate);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacks(locate);
    }

    // Reads the fix and delivers it on the main thread and, with a scan span, goes again. It stops
    // once no listener is left; without a fix nothing is delivered.
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (listeners.isEmpty()) {
                started = false;
                return;
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            int type = BDLocation.TypeGpsLocation;
            // Only Android's last known fixes are read, GPS first when openGps is set; the Baidu
            // SDK locates itself instead.
            Location fix = option.openGps ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if (fix == null) {
                type = BDLocation.TypeNetWorkLocation;
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // The Baidu SDK still calls listeners on failure, with an error location type.
            if (fix != null) {
                String address = option.isNeedAddress ? GeoCoder.addressOf(fix.getLatitude(), fix.getLongitude()) : null;
                BDLocation location = new BDLocation(type, fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), address, fix.getBearing());
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
            if (option.scanSpan >= 1000) {
                main.postDelayed(this, option.scanSpan);
            } else {
                started = false;
            }
        }
    };
}
