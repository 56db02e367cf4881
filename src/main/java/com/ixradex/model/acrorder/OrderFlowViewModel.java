/*
 * One step of an order's history: a creation date kept as text and a remark, both read-only.
 */
package com.ixradex.model.acrorder;

public class OrderFlowViewModel {
    private String createDate;
    private String remark;

    public String getCreateDate() {
        return createDate;
    }

    public String getRemark() {
        return remark;
    }
}
