/*
 * Asks for labels with one nullable flag, showCarOwner, which stays null unless set.
 */
package com.ixradex.model.acrorder;

public class QueryLabelsRequest {
    private Boolean showCarOwner;

    public void setShowCarOwner(Boolean showCarOwner) {
        this.showCarOwner = showCarOwner;
    }
}
