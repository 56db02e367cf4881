/*
 * Read-only trade figures for one named entry: the total trade amount as a Double and the number
 * of trades.
 */
package com.ixradex.model.acrorder;

public class StoreTradeStatisticViewModel {
    private String name;
    private Double tradeAmount;
    private Integer tradeCount;

    public String getName() {
        return name;
    }

    public Double getTradeAmount() {
        return tradeAmount;
    }

    public Integer getTradeCount() {
        return tradeCount;
    }
}
