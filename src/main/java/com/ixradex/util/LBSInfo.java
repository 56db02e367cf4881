package com.ixradex.util;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.ixradex.Const;

/**
 * Where the user is. This build has no location SDK, so there is no fix of the device: the place
 * is the area the user chose for the account ("province,city", or the city alone for 上海市),
 * and nothing when no user or no area is known.
 */
public class LBSInfo {

    private static final String SEPARATOR = ",";
    private static final LBSInfo instance = new LBSInfo();

    public static LBSInfo getInstance() {
        return instance;
    }

    /**
     * The province of the user's area ("广东省,深圳市" gives "广东省", "上海市" gives "上海市"), or
     * null.
     */
    public String getProvince() {
        if (Const.getUSER() == null || TextUtils.isEmpty(Const.getUSER().getAreaName())) {
            return null;
        }
        return Const.getUSER().getAreaName().split(SEPARATOR)[0];
    }

    /**
     * The city of the user's area ("广东省,深圳市" gives "深圳市", "上海市" gives "上海市"), or
     * null.
     */
    public String getCity() {
        if (Const.getUSER() == null || TextUtils.isEmpty(Const.getUSER().getAreaName())) {
            return null;
        }
        String[] parts = Const.getUSER().getAreaName().split(SEPARATOR);
        return parts[parts.length > 1 ? 1 : 0];
    }

    /**
     * The device's last fix: null, as this build has no location SDK.
     */
    public BDLocation getBdLocation() {
        return null;
    }

    /**
     * The longitude of the fix: null, as this build has no fix of the device.
     */
    public Double getLongitude() {
        return null;
    }

    /**
     * The latitude of the fix: null, as this build has no fix of the device.
     */
    public Double getLatitude() {
        return null;
    }
}
