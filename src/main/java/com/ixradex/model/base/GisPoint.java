package com.ixradex.model.base;

import com.ixradex.util.LBSInfo;

/**
 * A place on the map, in degrees.
 */
public class GisPoint {
    private Double longitude;
    private Double latitude;

    public GisPoint(Double longitude, Double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Where the user is now, as the last location fix gives it; without a fix both values are
     * null and the point carries no place.
     */
    public static GisPoint ToGisPoint() {
        return new GisPoint(LBSInfo.getInstance().getLongitude(), LBSInfo.getInstance().getLatitude());
    }
}
