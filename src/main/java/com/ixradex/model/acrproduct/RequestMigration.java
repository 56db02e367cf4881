/*
 * Asks for a product migration. It carries a user id, a list of product ids and an allMigration
 * flag, all nullable and set only.
 */
package com.ixradex.model.acrproduct;

import java.util.List;

public class RequestMigration {
    private Boolean allMigration;
    private List<Integer> productids;
    private Integer userid;

    public void setAllMigration(Boolean allMigration) {
        this.allMigration = allMigration;
    }

    public void setProductids(List<Integer> productids) {
        this.productids = productids;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }
}
