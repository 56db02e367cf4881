/*
 * Holds one expert id, a nullable Integer, with getter and setter.
 */
package com.ixradex.model.account;

public class LoginExpert {
    private Integer expertId;

    public Integer getExpertId() {
        return expertId;
    }

    public void setExpertId(Integer expertId) {
        this.expertId = expertId;
    }
}
