/*
 * One statement row, read by Gson from the pages of walletQueryStatement and accountQueryIncome.
 * Keys must match the field names exactly, including the casing of stateMentId. createDate is a
 * plain String, so GsonHelper's date format does not apply to it.
 */
package com.ixradex.model.wallet;

public class StatementViewModel {
    private Double afterBalance;
    private Double amount;
    private String createDate;
    private Integer stateMentId;
    private String statementTypeDesc;
    private String status;

    public Double getAfterBalance() {
        return afterBalance;
    }

    public Double getAmount() {
        return amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public Integer getStateMentId() {
        return stateMentId;
    }

    public String getStatementTypeDesc() {
        return statementTypeDesc;
    }

    public String getStatus() {
        return status;
    }
}
