package com.ixradex.model.acrorder;

import com.ixradex.model.acrorderrefund.AcrOrderAfterServiceViewModel;

import java.util.List;
import net.base.component.image.PicStorage;

public class AcrOrderDetailViewModel {
    private Integer acrOrderId;
    private AcrOrderAfterServiceViewModel afterService;
    private Integer count;
    private Boolean isReview;
    private String name;
    private List<PicStorage> productPic;
    private Integer S_acrStoreUserId;
    private String S_afterServiceStatus;
    private String S_afterServiceType;
    private Double unitPrice;

    public Integer getAcrOrderId() {
        return acrOrderId;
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

    public Integer getS_acrStoreUserId() {
        return S_acrStoreUserId;
    }

    public String getS_afterServiceStatus() {
        return S_afterServiceStatus;
    }

    public String getS_afterServiceType() {
        return S_afterServiceType;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }
}
