/*
 * Describes one after-sales case on an order: the store and acr store it concerns, its status and
 * type as strings, the amount, a description, a reason, picture proofs and the store's name.
 * acrStoreId can only be read, storeId can be read and written, and every other field can only be
 * written. The object is filled on one side and passed on to be read elsewhere.
 */
package com.ixradex.model.acrorderrefund;

import java.util.List;
import net.base.component.image.PicStorage;

public class AcrOrderAfterServiceViewModel {
    private Integer acrStoreId;
    private Integer storeId;
    private Integer acrOrderId;
    private String afterServiceStatus;
    private String afterServiceType;
    /**
     * Boxed Double, so null means no amount was given.
     */
    private Double amount;
    private String desc;
    /**
     * Pictures backing the case; the setter stores the list reference as passed, without copying
     * it.
     */
    private List<PicStorage> proofs;
    private String reason;
    private String storeName;

    public Integer getAcrStoreId() {
        return acrStoreId;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public void setAcrOrderId(Integer acrOrderId) {
        this.acrOrderId = acrOrderId;
    }

    public void setAfterServiceStatus(String afterServiceStatus) {
        this.afterServiceStatus = afterServiceStatus;
    }

    public void setAfterServiceType(String afterServiceType) {
        this.afterServiceType = afterServiceType;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setProofs(List<PicStorage> proofs) {
        this.proofs = proofs;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
