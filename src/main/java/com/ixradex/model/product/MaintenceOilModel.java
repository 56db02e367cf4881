/*
 * Describes one oil brand with a list of specifications, each pairing a spec string with a Double
 * price.
 */
package com.ixradex.model.product;

import java.util.List;

public class MaintenceOilModel {
    private String brand;
    private List<MaintenceOilModel.SpecsBean> specs;

    public String getBrand() {
        return brand;
    }

    public List<MaintenceOilModel.SpecsBean> getSpecs() {
        return specs;
    }

    /**
     * Static nested class, so it can be created without a MaintenceOilModel instance. Its only
     * setter is for price.
     */
    public static class SpecsBean {
        private Double price;
        private String spec;

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public String getSpec() {
            return spec;
        }
    }
}
