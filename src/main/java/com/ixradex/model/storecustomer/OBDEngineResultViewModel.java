/*
 * One OBD engine result, holding only a read-only description string.
 */
package com.ixradex.model.storecustomer;

public class OBDEngineResultViewModel {
    private String desc;

    public String getDesc() {
        return desc;
    }
}
