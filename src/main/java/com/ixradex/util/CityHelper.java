package com.ixradex.util;

import android.text.TextUtils;

import com.ixradex.Const;
import com.ixradex.database.DBHelper;
import com.ixradex.database.table.Area;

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

    /**
     * The city of the signed-in user's area.
     */
    public static String getCity() {
        return getCity(Const.getUSER().getAreaName());
    }

    /**
     * Makes the picked "province,city" the user's area (the city alone when the two are the
     * same) with that city's code; false when nothing known was picked.
     */
    public static boolean saveUserCity(String selected) {
        Area area = DBHelper.queryAreaByName(selected);
        if (area == null) {
            return false;
        }
        String[] parts = selected.split(SEPARATOR);
        Const.getUSER().setAreaName(parts.length > 1 && parts[0].equals(parts[1]) ? parts[1] : selected);
        Const.getUSER().setAreaCode(area.getCode());
        return true;
    }
}
