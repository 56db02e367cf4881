package com.ixradex.util;

import com.baidu.location.BDLocation;

/**
 * Locates the device. This build has no location SDK (see LBSInfo), so a locate starts and
 * never gets a fix: the callback hears only onStartLocate.
 */
public class LBSHelper {

    private static final LBSHelper instance = new LBSHelper();

    /**
     * Told when a locate starts and when its fix comes.
     */
    public interface LBSCallBack {
        void onStartLocate();

        void onReceive(BDLocation result);
    }

    public static LBSHelper getInstance() {
        return instance;
    }

    /**
     * Asks once for the device's place; the callback may be null.
     */
    public void startOnceLocate(LBSCallBack callBack) {
        if (callBack != null) {
            callBack.onStartLocate();
        }
    }
}
