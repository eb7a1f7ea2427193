// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation).
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String addrStr;
    private final float direction;

    /**
     * Package-private and final fields here, unlike the Baidu SDK, whose BDLocation has setters
     * such as setLatitude.
     */
    BDLocation(int locType, double latitude, double longitude, float radius, String addrStr, float direction) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
        this.direction = direction;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public float getDirection() {
        return direction;
    }
}
