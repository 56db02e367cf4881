package com.ixradex.model.insurance;

import com.ixradex.model.consigneeaddress.ConsigneeAddressViewModel;

public class InsuranceOrderViewModel {
    private String createDate;
    private String status;
    private ConsigneeAddressViewModel deliver;

    public String getStatus() {
        return status;
    }

    public void setDeliver(ConsigneeAddressViewModel deliver) {
        this.deliver = deliver;
    }
}
