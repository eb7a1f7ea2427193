// Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map): a clickable child view of the MapView.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker {

    final LatLng position;
    final String title;
    final View view;

    Marker(LatLng position, String title, View view) {
        this.position = position;
        this.title = title;
        this.view = view;
    }

    public String getTitle() {
        return title;
    }
}
