// Stand-in for the Baidu map SDK's map state (com.baidu.mapapi.map.MapStatus).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    /** The map centre. */
    public final LatLng target;

    MapStatus(LatLng target) {
        this.target = target;
    }
}
