package com.ixradex.util;

import android.text.TextUtils;

/**
 * The user's city. The app keeps an area name as "province,city" ("广东省,深圳市"), or as the city
 * alone when the two are the same ("上海市").
 */
public class CityHelper {

    private static final String SEPARATOR = ",";

    /**
     * The city part of an area name: "广东省,深圳市" gives "深圳市", "上海市" stays "上海市".
     * Empty or null comes back as it is.
     */
    public static String getCity(String areaName) {
        if (TextUtils.isEmpty(areaName)) {
            return areaName;
        }
        return areaName.substring(areaName.lastIndexOf(SEPARATOR) + 1);
    }
}
