// Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi.search.geocode.GeoCoder): no address data here, so
// the address of a point is its coordinates as text.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** A result still on its way is no longer delivered. */
    public void destroy() {
        listener = null;
    }

    /** The result arrives on the main thread after the call returns. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(
                addressOf(option.location.latitude, option.location.longitude));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** "latitude,longitude" with six decimals (about 0.1 m). */
    public static String addressOf(double latitude, double longitude) {
        return String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
    }
}
