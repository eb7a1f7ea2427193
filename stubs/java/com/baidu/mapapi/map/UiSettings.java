// Stand-in for the Baidu map SDK's gesture switches (com.baidu.mapapi.map.UiSettings).
package com.baidu.mapapi.map;

public class UiSettings {

    /** Dragging the map, the one gesture this map has. */
    boolean gesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    // This map has no tilt, rotate or pinch-zoom gestures to switch.
    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
