/*
 * Describes a store as listed: name, address, score, distance, pictures, credit star info and a
 * carMaintenance value. It also carries three boxed permission flags: editing the retail charge
 * coefficient, publishing special products, and migration. Only name, address and storePics have
 * setters; every other field is exposed by a getter alone.
 */
package com.ixradex.model.store;

import com.ixradex.model.creditrecord.CreditStarInfo;
import com.ixradex.model.product.AddServicesRequest;

import java.util.List;
import net.base.component.image.PicStorage;

public class StoreViewModel {
    private String address;
    /**
     * Typed as AddServicesRequest, so it carries a services list and a store id like any
     * add-services request.
     */
    private AddServicesRequest carMaintenance;
    private CreditStarInfo creditStarInfo;
    private Double distance;
    private String name;
    /**
     * A boxed Integer, so getScore returns null for a store with no score set.
     */
    private Integer score;
    private Integer storeId;
    private List<PicStorage> storePics;
    /**
     * These three flags are boxed and read through is-getters. An unset flag reads as null, and
     * unboxing it in a condition throws NullPointerException.
     */
    private Boolean canEditRetailChargeCoefficient;
    private Boolean canPublishSpecialAcrProduct;
    private Boolean storeMigrationable;

    /**
     * Metres from the user.
     */
    public Double getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The store's maintenance packages.
     */
    public AddServicesRequest getCarMaintenance() {
        return carMaintenance;
    }

    public CreditStarInfo getCreditStarInfo() {
        return creditStarInfo;
    }

    public String getName() {
        return name;
    }

    public Integer getScore() {
        return score;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public List<PicStorage> getStorePics() {
        return storePics;
    }

    public Boolean isCanEditRetailChargeCoefficient() {
        return canEditRetailChargeCoefficient;
    }

    public Boolean isCanPublishSpecialAcrProduct() {
        return canPublishSpecialAcrProduct;
    }

    public Boolean isStoreMigrationable() {
        return storeMigrationable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Keeps the caller's list reference; no copy is made, so later edits to that list change this
     * store's pictures.
     */
    public void setStorePics(List<PicStorage> storePics) {
        this.storePics = storePics;
    }
}
