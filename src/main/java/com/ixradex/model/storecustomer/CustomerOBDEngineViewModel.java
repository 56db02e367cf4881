/*
 * Groups OBD engine results under one date string; each result carries a description.
 */
package com.ixradex.model.storecustomer;

import java.util.List;

public class CustomerOBDEngineViewModel {
    private String date;
    private List<OBDEngineResultViewModel> result;

    public String getDate() {
        return date;
    }

    public List<OBDEngineResultViewModel> getResult() {
        return result;
    }
}
