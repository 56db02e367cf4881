/*
 * Holds one product as the app shows and edits it. This covers the ids of the product, its acr
 * store and the owner user, along with the name, brand, prices, category, pictures, descriptions,
 * labels, reviews, and logistics and retail settings. Some fields have two pairs of accessors: the
 * ForCtrl pair reads and writes productPics, and the Mlabel and Mretail pairs share labelNames and
 * retailDistributionCount with the plain accessors. The category name and code are linked through
 * AcrProductCategory: setting the full name derives the code, and reading the full name falls back
 * to deriving it from the code. Some fields, such as couponStores and logisticsTemplateId, are
 * write-only here.
 */
package com.ixradex.model.acrproduct;

import com.ixradex.database.table.AcrProductCategory;
import com.ixradex.model.review.ReviewViewModel;

import java.util.List;
import net.base.component.image.PicStorage;

public class AcrProductViewModel {
    private Integer acrProductId;
    private Integer acrStoreId;
    private String acrStoreName;
    private Integer acrStoreOwnerUserId;
    private String brand;
    /**
     * Description blocks, each a DescInfo with a type and content. descForRetail holds a second,
     * separate list, and nothing here copies between the two.
     */
    private List<DescInfo> desc;
    private List<DescInfo> descForRetail;
    /**
     * Label ids and label names are each one String. This class doesn't split them or check that
     * they match.
     */
    private String labelIds;
    private String labelNames;
    private String logisticsTemplateName;
    private Double marketPrice;
    private Integer migrationProductId;
    private String name;
    private List<String> phones;
    private Double price;
    private String productCategoryCode;
    private List<PicStorage> productPics;
    private Double retailChargeCoefficient;
    /**
     * reviewCount below is a separate number; nothing here derives it from this list's size.
     */
    private List<ReviewViewModel> reviewList;
    private Integer saleCount;
    private Integer score;
    private Double toStoreRetailPrice;
    /**
     * Primitive flags, so each reads false until it is set.
     */
    private boolean bindCoupon;
    private boolean canStoreEditPrice;
    private boolean cashback;
    /**
     * Because the field is named isCheck, its accessors are isIsCheck and setIsCheck.
     */
    private boolean isCheck;
    private boolean toStoreRetail;
    private List<Integer> couponStores;
    /**
     * Boxed, unlike the primitive flags above, so it is null when never set.
     */
    private Boolean couponStoresChanged;
    private Integer logisticsTemplateId;
    private Integer retailDistributionCount;
    private Integer reviewCount;
    private Double freight;
    private String madeIn;
    private String source;
    private String sltCarCodes;
    private Double inprice;
    /**
     * Null means the full name was never set. In that case the getter derives the name from the
     * category code instead.
     */
    private String productCategoryFullName;

    public Integer getAcrProductId() {
        return acrProductId;
    }

    public Integer getAcrStoreId() {
        return acrStoreId;
    }

    public void setAcrStoreId(Integer acrStoreId) {
        this.acrStoreId = acrStoreId;
    }

    public String getAcrStoreName() {
        return acrStoreName;
    }

    public Integer getAcrStoreOwnerUserId() {
        return acrStoreOwnerUserId;
    }

    public String getBrand() {
        return brand;
    }

    public List<DescInfo> getDesc() {
        return desc;
    }

    public void setDesc(List<DescInfo> desc) {
        this.desc = desc;
    }

    public List<DescInfo> getDescForRetail() {
        return descForRetail;
    }

    public void setDescForRetail(List<DescInfo> descForRetail) {
        this.descForRetail = descForRetail;
    }

    public String getLabelIds() {
        return labelIds;
    }

    public void setLabelIds(String labelIds) {
        this.labelIds = labelIds;
    }

    public String getLabelNames() {
        return labelNames;
    }

    public String getLogisticsTemplateName() {
        return logisticsTemplateName;
    }

    public void setLogisticsTemplateName(String logisticsTemplateName) {
        this.logisticsTemplateName = logisticsTemplateName;
    }

    public Double getMarketPrice() {
        return marketPrice;
    }

    public Integer getMigrationProductId() {
        return migrationProductId;
    }

    public String getName() {
        return name;
    }

    public List<String> getPhones() {
        return phones;
    }

    public Double getPrice() {
        return price;
    }

    public String getProductCategoryCode() {
        return productCategoryCode;
    }

    public List<PicStorage> getProductPics() {
        return productPics;
    }

    public Double getRetailChargeCoefficient() {
        return retailChargeCoefficient;
    }

    public void setRetailChargeCoefficient(Double retailChargeCoefficient) {
        this.retailChargeCoefficient = retailChargeCoefficient;
    }

    public List<ReviewViewModel> getReviewList() {
        return reviewList;
    }

    public Integer getSaleCount() {
        return saleCount;
    }

    public Double getToStoreRetailPrice() {
        return toStoreRetailPrice;
    }

    public void setToStoreRetailPrice(Double toStoreRetailPrice) {
        this.toStoreRetailPrice = toStoreRetailPrice;
    }

    public boolean isBindCoupon() {
        return bindCoupon;
    }

    public boolean isCanStoreEditPrice() {
        return canStoreEditPrice;
    }

    public void setCanStoreEditPrice(boolean canStoreEditPrice) {
        this.canStoreEditPrice = canStoreEditPrice;
    }

    public boolean isCashback() {
        return cashback;
    }

    public void setCashback(boolean cashback) {
        this.cashback = cashback;
    }

    public boolean isIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean isToStoreRetail() {
        return toStoreRetail;
    }

    public void setToStoreRetail(boolean toStoreRetail) {
        this.toStoreRetail = toStoreRetail;
    }

    public void setCouponStores(List<Integer> couponStores) {
        this.couponStores = couponStores;
    }

    public void setCouponStoresChanged(Boolean couponStoresChanged) {
        this.couponStoresChanged = couponStoresChanged;
    }

    public void setLogisticsTemplateId(Integer logisticsTemplateId) {
        this.logisticsTemplateId = logisticsTemplateId;
    }

    public void setRetailDistributionCount(Integer retailDistributionCount) {
        this.retailDistributionCount = retailDistributionCount;
    }

    public Integer getReviewCount() {
        return reviewCount;
    }

    public Double getFreight() {
        return freight;
    }

    public String getMadeIn() {
        return madeIn;
    }

    public String getSource() {
        return source;
    }

    public String getSltCarCodes() {
        return sltCarCodes;
    }

    public Integer getScore() {
        return score;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMarketPrice(Double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     * The purchase price (进价).
     */
    public Double getInprice() {
        return inprice;
    }

    public void setInprice(Double inprice) {
        this.inprice = inprice;
    }

    /**
     * Returns the same list as getProductPics. Both accessor names work on one field, so a list
     * set through setProductPicsForCtrl is what getProductPics then returns.
     */
    public List<PicStorage> getProductPicsForCtrl() {
        return productPics;
    }

    public void setProductPicsForCtrl(List<PicStorage> productPics) {
        this.productPics = productPics;
    }

    /**
     * The category's names from the top ("保养配件,机油滤清器"); the category code follows it.
     */
    public String getProductCategoryFullName() {
        // A full name that has been set is returned as given. When it is null, for example when
        // only the code came in, AcrProductCategory.getFullName builds it from productCategoryCode
        // on each call.
        return productCategoryFullName != null ? productCategoryFullName : AcrProductCategory.getFullName(productCategoryCode);
    }

    public void setProductCategoryFullName(String productCategoryFullName) {
        this.productCategoryFullName = productCategoryFullName;
        // The code is derived here from the name just stored. The class has no setter for the
        // code, so this is the only place in it where the code changes. Passing "保养配件,机油滤清器"
        // stores that name and whatever code AcrProductCategory.getCode gives for it.
        this.productCategoryCode = AcrProductCategory.getCode(productCategoryFullName);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setSltCarCodes(String sltCarCodes) {
        this.sltCarCodes = sltCarCodes;
    }

    public void setMadeIn(String madeIn) {
        this.madeIn = madeIn;
    }

    /**
     * A second accessor pair over labelNames; a value written here is the one getLabelNames
     * returns, and the reverse also holds.
     */
    public String getMlabelNames() {
        return labelNames;
    }

    public void setMlabelNames(String labelNames) {
        this.labelNames = labelNames;
    }

    /**
     * Reads the value set either here or through setRetailDistributionCount, since both write the
     * same field. This is its only getter.
     */
    public Integer getMretailDistributionCount() {
        return retailDistributionCount;
    }

    public void setMretailDistributionCount(Integer retailDistributionCount) {
        this.retailDistributionCount = retailDistributionCount;
    }
}
