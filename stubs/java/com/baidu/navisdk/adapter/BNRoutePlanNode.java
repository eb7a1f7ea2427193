// Stand-in for the Baidu navigation SDK's route node (com.baidu.navisdk.adapter.BNRoutePlanNode).
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

    /**
     * Only BD09LL here; the SDK's enum also has WGS84 and GCJ02.
     */
    public enum CoordinateType {
        BD09LL
    }

    final double longitude;
    final double latitude;
    final String name;
    final String description;
    final CoordinateType coordinateType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
        this.coordinateType = coordinateType;
    }
}
