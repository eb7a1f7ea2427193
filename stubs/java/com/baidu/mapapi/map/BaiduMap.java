// Stand-in for the Baidu map SDK's map controller (com.baidu.mapapi.map.BaiduMap): keeps markers, centre, my-location and listeners.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the markers, centre, zoom, my-location data and listeners that MapView lays out and draws
 * from. Unlike the SDK, which draws its overlays itself, each marker here is a child view of the
 * MapView placed by its onLayout, and markers are the only overlays that can be added.
 */
public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<Marker>();
    // The map opens over Beijing until something moves it.
    LatLng center = new LatLng(39.915, 116.404);
    float zoom = 12;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The marker is a child view of the MapView at its position; a click on it is a marker click. */
    public Marker addOverlay(MarkerOptions options) {
        View view = options.icon.view;
        if (view == null) {
            ImageView image = new ImageView(mapView.getContext());
            image.setImageResource(options.icon.resId);
            view = image;
        }
        final Marker marker = new Marker(options.position, options.title, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markers.add(marker);
        mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public void clear() {
        for (Marker marker : markers) {
            mapView.removeView(marker.view);
        }
        markers.clear();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        mapView.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        mapView.invalidate();
    }

    /** Moves the centre after the call returns, then reports the change. */
    public void animateMapStatus(final MapStatusUpdate update) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                moveTo(update.target, update.zoom);
            }
        });
    }

    void moveTo(LatLng target, float newZoom) {
        MapStatus start = new MapStatus(center);
        center = target;
        zoom = newZoom;
        mapView.requestLayout();
        mapView.invalidate();
        if (statusChangeListener != null) {
            MapStatus finish = new MapStatus(center);
            // All three calls come back to back, and the change call already carries the end
            // state; during an SDK animation, onMapStatusChange arrives many times with in-between
            // states.
            statusChangeListener.onMapStatusChangeStart(start);
            statusChangeListener.onMapStatusChange(finish);
            statusChangeListener.onMapStatusChangeFinish(finish);
        }
    }

    void click(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }
}
