// Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption).
package com.baidu.location;

public class LocationClientOption {

    /** High accuracy: GPS first (when open), then the network provider. */
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;
    int scanSpan;
    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationMode(LocationMode mode) {
    }

    /** Positions are passed on as the device's LocationManager holds them. */
    public void setCoorType(String coorType) {
    }

    /** Below 1000 ms: one fix only; otherwise a fix every scanSpan ms. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** No compass here: BDLocation.getDirection() is the GPS fix's bearing. */
    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
