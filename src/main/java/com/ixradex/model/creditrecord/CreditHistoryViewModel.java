/*
 * One credit history entry with createDate and creditSourceType as strings and a score, all read
 * through getters. score is an Integer that stays null unless filled.
 */
package com.ixradex.model.creditrecord;

public class CreditHistoryViewModel {
    private String createDate;
    private String creditSourceType;
    private Integer score;

    public String getCreateDate() {
        return createDate;
    }

    public String getCreditSourceType() {
        return creditSourceType;
    }

    public Integer getScore() {
        return score;
    }
}
