/*
 * A logistics template's header: its id (read only), name, default flag and the owning store id
 * (set only).
 */
package com.ixradex.model.acrlogisticstemplate;

public class AcrLogisticsTemplateViewModel {
    private Integer acrTemplateId;
    private String name;
    /**
     * Primitive, so a new instance starts as not default; it is read with isDefault and written
     * with setDefault.
     */
    private boolean isDefault;
    private Integer acrStoreId;

    public Integer getAcrTemplateId() {
        return acrTemplateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setAcrStoreId(Integer acrStoreId) {
        this.acrStoreId = acrStoreId;
    }
}
