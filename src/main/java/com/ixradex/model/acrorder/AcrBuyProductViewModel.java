/*
 * A product line to buy: id, name, pictures, unit price, count and a checked flag, each readable
 * and settable.
 */
package com.ixradex.model.acrorder;

import java.util.List;
import net.base.component.image.PicStorage;

public class AcrBuyProductViewModel {
    /**
     * count and price are wrappers that start as null; unboxing them, for example to multiply a
     * line total, throws NullPointerException.
     */
    private Integer count;
    private String name;
    private List<PicStorage> pic;
    private Double price;
    private Integer productId;
    /**
     * Primitive boolean, so a new line starts unchecked.
     */
    private boolean checkPrt;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PicStorage> getPic() {
        return pic;
    }

    public void setPic(List<PicStorage> pic) {
        this.pic = pic;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public boolean isCheckPrt() {
        return checkPrt;
    }

    public void setCheckPrt(boolean checkPrt) {
        this.checkPrt = checkPrt;
    }
}
