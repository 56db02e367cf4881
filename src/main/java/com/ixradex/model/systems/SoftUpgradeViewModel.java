package com.ixradex.model.systems;

import java.util.List;

public class SoftUpgradeViewModel {
    private Boolean isForceUpdate;
    private Boolean isLatest;
    private List<String> softUpgradeContents;

    public Boolean getIsForceUpdate() {
        return isForceUpdate;
    }

    public Boolean getIsLatest() {
        return isLatest;
    }

    public List<String> getSoftUpgradeContents() {
        return softUpgradeContents;
    }
}
