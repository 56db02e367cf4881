package net.base.components.baidumap;

import java.util.Locale;

/**
 * Helpers for showing map data. The Baidu map SDK is not part of this build; what is left here
 * needs no map.
 */
public class BaiduMapHelper {

    /**
     * A distance in metres as the lists show it: metres under one kilometre ("850m"), otherwise
     * kilometres with one decimal ("1.5km").
     */
    public static String convertDistanceToStr(int distance) {
        if (distance < 1000) {
            return distance + "m";
        }
        return String.format(Locale.US, "%.1fkm", distance / 1000.0);
    }
}
