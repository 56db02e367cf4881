/*
 * Describes one product as the app lists and edits it. It holds names, categories, the ordinary,
 * market, promotion and display prices, stock and promotion stock, pictures, package contents,
 * coupon validity and scope, oil brand and series, a pending promotion review and share info. Most
 * fields are boxed, so unset ones read as null, and several have getters without setters. The
 * picture list is reachable under two property names, productPics and productPicsForCtrl, both
 * backed by the one field.
 */
package com.ixradex.model.product;

import com.ixradex.model.Share.ShareViewModel;

import java.util.List;
import net.base.component.image.PicStorage;

public class ProductViewModel {
    private Integer bottomCategoryId;
    private String bottomCategoryName;
    /**
     * A display string kept apart from the integer couponPeriodOfValidity. Nothing here derives
     * one from the other, so setting the integer leaves this text unchanged.
     */
    private String couponPeriodOfValidity4Show;
    private Integer couponPeriodOfValidity;
    private String couponScopeType;
    private String desc;
    /**
     * Ordinary stock, tracked separately from promotionInventory; each has its own setter and the
     * two are never synchronised here.
     */
    private Integer inventory;
    private String maintenanceName;
    private Double marketPrice;
    /**
     * Has a getter and no setter, so it can't be changed through this class.
     */
    private Integer migrationAcrProductId;
    private String name;
    private String oilBrand;
    private String oilSeries;
    /**
     * PackageItemViewModel compares only by itemProductId, so List.contains or indexOf on this
     * list matches any item holding the same product, whatever its count or price. Two items with
     * equal ids but different counts count as equal.
     */
    private List<PackageItemViewModel> packageItems;
    private Double price;
    /**
     * A display price with a getter only; setPrice does not touch it, so it can disagree with
     * price.
     */
    private Double price4Show;
    private Integer productId;
    private List<PicStorage> productPics;
    private String productType;
    private Integer promotionInventory;
    private Double promotionPrice;
    /**
     * Has no setter, and PromotionVertifyViewModel exposes only getters, so this object can't be
     * built up through the shown accessors.
     */
    private PromotionVertifyViewModel promotionVertify;
    private String remarks;
    private ShareViewModel shareInfo;
    /**
     * Held as a single String rather than a list of codes.
     */
    private String sltCarCodes;
    private Integer topCategoryId;
    /**
     * Boxed Booleans behind is-getters: isHavePrice and isPromotion return null when unset, and
     * using either directly in an if condition then throws NullPointerException.
     */
    private Boolean havePrice;
    private Boolean promotion;
    /**
     * Has a setter only, so the store a product belongs to goes in through setStoreId and is not
     * read back from this class.
     */
    private Integer storeId;

    public Integer getBottomCategoryId() {
        return bottomCategoryId;
    }

    public void setBottomCategoryId(Integer bottomCategoryId) {
        this.bottomCategoryId = bottomCategoryId;
    }

    public String getBottomCategoryName() {
        return bottomCategoryName;
    }

    public void setBottomCategoryName(String bottomCategoryName) {
        this.bottomCategoryName = bottomCategoryName;
    }

    public Integer getCouponPeriodOfValidity() {
        return couponPeriodOfValidity;
    }

    public void setCouponPeriodOfValidity(Integer couponPeriodOfValidity) {
        this.couponPeriodOfValidity = couponPeriodOfValidity;
    }

    public String getCouponPeriodOfValidity4Show() {
        return couponPeriodOfValidity4Show;
    }

    public String getCouponScopeType() {
        return couponScopeType;
    }

    public void setCouponScopeType(String couponScopeType) {
        this.couponScopeType = couponScopeType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getInventory() {
        return inventory;
    }

    public void setInventory(Integer inventory) {
        this.inventory = inventory;
    }

    public String getMaintenanceName() {
        return maintenanceName;
    }

    public void setMaintenanceName(String maintenanceName) {
        this.maintenanceName = maintenanceName;
    }

    public Double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(Double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public Integer getMigrationAcrProductId() {
        return migrationAcrProductId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOilBrand() {
        return oilBrand;
    }

    public void setOilBrand(String oilBrand) {
        this.oilBrand = oilBrand;
    }

    public String getOilSeries() {
        return oilSeries;
    }

    public void setOilSeries(String oilSeries) {
        this.oilSeries = oilSeries;
    }

    public List<PackageItemViewModel> getPackageItems() {
        return packageItems;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getPackageItems.
     */
    public void setPackageItems(List<PackageItemViewModel> packageItems) {
        this.packageItems = packageItems;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getPrice4Show() {
        return price4Show;
    }

    public Integer getProductId() {
        return productId;
    }

    public List<PicStorage> getProductPics() {
        return productPics;
    }

    /**
     * The pictures as the form's picture control holds them: the same list as productPics.
     */
    public List<PicStorage> getProductPicsForCtrl() {
        return productPics;
    }

    /**
     * Replaces productPics itself, so afterwards getProductPics and getProductPicsForCtrl both
     * return the new list. There is no separate setProductPics, and this is the only way to set
     * the pictures.
     */
    public void setProductPicsForCtrl(List<PicStorage> productPicsForCtrl) {
        this.productPics = productPicsForCtrl;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public Integer getPromotionInventory() {
        return promotionInventory;
    }

    public void setPromotionInventory(Integer promotionInventory) {
        this.promotionInventory = promotionInventory;
    }

    public Double getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(Double promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public PromotionVertifyViewModel getPromotionVertify() {
        return promotionVertify;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public ShareViewModel getShareInfo() {
        return shareInfo;
    }

    public String getSltCarCodes() {
        return sltCarCodes;
    }

    public void setSltCarCodes(String sltCarCodes) {
        this.sltCarCodes = sltCarCodes;
    }

    public Integer getTopCategoryId() {
        return topCategoryId;
    }

    public Boolean isHavePrice() {
        return havePrice;
    }

    public Boolean isPromotion() {
        return promotion;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }
}
