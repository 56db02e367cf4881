/*
 * Asks for one product by id, sending a province name along. Both fields are nullable and set
 * only.
 */
package com.ixradex.model.acrproduct;

public class GetAcrProductRequest {
    private Integer acrProductId;
    private String provinceName;

    public void setAcrProductId(Integer acrProductId) {
        this.acrProductId = acrProductId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
