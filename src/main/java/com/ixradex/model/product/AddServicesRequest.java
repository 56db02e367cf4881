/*
 * Sends a list of ProductViewModel services for one store. StoreViewModel reuses this type for its
 * carMaintenance field.
 */
package com.ixradex.model.product;

import java.util.List;

public class AddServicesRequest {
    private List<ProductViewModel> services;
    private Integer storeId;

    public List<ProductViewModel> getServices() {
        return services;
    }

    public void setServices(List<ProductViewModel> services) {
        this.services = services;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }
}
