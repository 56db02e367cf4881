/*
 * One product line in an order, read-only: count, price, name, productId and pictures, plus
 * couponPara, couponType and a review flag.
 */
package com.ixradex.model.order;

import com.ixradex.model.coupon.CouponParaViewModel;

import java.util.List;
import net.base.component.image.PicStorage;

public class OrderProductViewModel {
    private Integer count;
    /**
     * Same CouponParaViewModel type that IssueCouponRequest builds, but here nothing creates it up
     * front, so it may be null.
     */
    private CouponParaViewModel couponPara;
    private String couponType;
    private String name;
    private Double price;
    private Integer productId;
    private List<PicStorage> productPics;
    private Integer serviceOrderDetailId;
    private Boolean review;

    public Integer getCount() {
        return count;
    }

    public CouponParaViewModel getCouponPara() {
        return couponPara;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getName() {
        return name;
    }

    public Double getPrice() {
        return price;
    }

    public Integer getProductId() {
        return productId;
    }

    public List<PicStorage> getProductPics() {
        return productPics;
    }

    public Integer getServiceOrderDetailId() {
        return serviceOrderDetailId;
    }

    /**
     * Boxed Boolean: this returns null when unset, and unboxing it in a condition then throws
     * NullPointerException.
     */
    public Boolean isReview() {
        return review;
    }
}
