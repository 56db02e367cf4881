/*
 * One row of a logistics template: its areas as one string, a freight amount and an addtionalCost
 * amount. acrTemplateDetailId can only be read, while acrTemplateId, the same-named id that
 * AcrLogisticsTemplateViewModel exposes, can only be set.
 */
package com.ixradex.model.acrlogisticstemplate;

public class AcrLogisticsTemplateDetailViewModel {
    private Integer acrTemplateDetailId;
    private Double addtionalCost;
    private String areas;
    private Double freight;
    private Integer acrTemplateId;

    public Integer getAcrTemplateDetailId() {
        return acrTemplateDetailId;
    }

    public Double getAddtionalCost() {
        return addtionalCost;
    }

    public void setAddtionalCost(Double addtionalCost) {
        this.addtionalCost = addtionalCost;
    }

    public String getAreas() {
        return areas;
    }

    public void setAreas(String areas) {
        this.areas = areas;
    }

    public Double getFreight() {
        return freight;
    }

    public void setFreight(Double freight) {
        this.freight = freight;
    }

    public void setAcrTemplateId(Integer acrTemplateId) {
        this.acrTemplateId = acrTemplateId;
    }
}
