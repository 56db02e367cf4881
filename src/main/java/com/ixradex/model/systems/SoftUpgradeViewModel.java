/*
 * getLastedSoft's reply data, filled by Gson field by field. Both flags are Boolean wrappers that
 * stay null when the reply omits them, so unboxing them can throw.
 */
package com.ixradex.model.systems;

import java.util.List;

public class SoftUpgradeViewModel {
    private Boolean isForceUpdate;
    private Boolean isLatest;
    private List<String> softUpgradeContents;
    private String versionName;

    public Boolean getIsForceUpdate() {
        return isForceUpdate;
    }

    public Boolean getIsLatest() {
        return isLatest;
    }

    public List<String> getSoftUpgradeContents() {
        return softUpgradeContents;
    }

    public String getVersionName() {
        return versionName;
    }
}
