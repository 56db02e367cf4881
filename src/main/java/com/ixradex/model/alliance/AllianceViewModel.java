package com.ixradex.model.alliance;

import java.util.List;
import net.base.component.image.PicStorage;

public class AllianceViewModel {
    private Integer alliMemCount;
    private String name;
    private List<PicStorage> pics;
    private List<PicStorage> picsForCtrl;
    private String sltAreaCode;
    private String sltStoreCategorys;
    private Integer storeAlliId;
    private Integer storeId;

    public Integer getAlliMemCount() {
        return alliMemCount;
    }

    public String getName() {
        return name;
    }

    public List<PicStorage> getPics() {
        return pics;
    }

    public List<PicStorage> getPicsForCtrl() {
        return picsForCtrl;
    }

    public String getSltAreaCode() {
        return sltAreaCode;
    }

    public String getSltStoreCategorys() {
        return sltStoreCategorys;
    }

    public Integer getStoreAlliId() {
        return storeAlliId;
    }

    public Integer getStoreId() {
        return storeId;
    }
}
