package com.nsx.cnwinchart.data;

/**
 * One point of the step chart: the day ("yyyyMMdd") and its step count.
 */
public class IncomeBean {

    private String tradeDate;
    private int value;

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
