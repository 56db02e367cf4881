package com.ixradex.model.acrorder;

public class OrderFlowViewModel {
    private String createDate;
    private String remark;

    public String getRemark() {
        return remark;
    }
}
