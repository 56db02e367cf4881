/*
 * One product line of an auto-parts order: order id and number, product id, name, count, unit
 * price, review flag, two picture lists and one after-sale service. The S_ fields carry store
 * names, user id, apply date, after-sale status and description, type, reason, amount and text as
 * flat values. Every field has a getter and none has a setter, so the class gives no way to change
 * a line.
 */
package com.ixradex.model.acrorder;

import com.ixradex.model.acrorderrefund.AcrOrderAfterServiceViewModel;

import java.util.List;
import net.base.component.image.PicStorage;

public class AcrOrderDetailViewModel {
    private Integer acrOrderId;
    private Integer acrProductId;
    private String orderNo;
    private AcrOrderAfterServiceViewModel afterService;
    private Integer count;
    /**
     * A Boolean that may be null; Boolean.TRUE.equals treats null as not reviewed, while unboxing
     * it throws.
     */
    private Boolean isReview;
    private String name;
    private List<PicStorage> productPic;
    private List<PicStorage> productPicsForCtrl;
    private Integer S_acrStoreUserId;
    private String S_storeName;
    private String S_acrStoreName;
    /**
     * Dates and statuses are plain strings; nothing here parses or checks them.
     */
    private String S_applyDate;
    private String S_afterServiceStatus;
    private String S_afterServiceStatusDesc;
    private String S_afterServiceType;
    private String S_reason;
    /**
     * S_amount and unitPrice start as null Double wrappers; unboxing a null one throws
     * NullPointerException.
     */
    private Double S_amount;
    private String S_desc;
    private Double unitPrice;

    public Integer getAcrOrderId() {
        return acrOrderId;
    }

    public Integer getAcrProductId() {
        return acrProductId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public AcrOrderAfterServiceViewModel getAfterService() {
        return afterService;
    }

    public Integer getCount() {
        return count;
    }

    public Boolean getIsReview() {
        return isReview;
    }

    public String getName() {
        return name;
    }

    public List<PicStorage> getProductPic() {
        return productPic;
    }

    public List<PicStorage> getProductPicsForCtrl() {
        return productPicsForCtrl;
    }

    public Integer getS_acrStoreUserId() {
        return S_acrStoreUserId;
    }

    public String getS_storeName() {
        return S_storeName;
    }

    public String getS_acrStoreName() {
        return S_acrStoreName;
    }

    public String getS_applyDate() {
        return S_applyDate;
    }

    public String getS_afterServiceStatus() {
        return S_afterServiceStatus;
    }

    public String getS_afterServiceStatusDesc() {
        return S_afterServiceStatusDesc;
    }

    public String getS_afterServiceType() {
        return S_afterServiceType;
    }

    public String getS_reason() {
        return S_reason;
    }

    public Double getS_amount() {
        return S_amount;
    }

    public String getS_desc() {
        return S_desc;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }
}
