package com.app.config;

/**
 * A reward granted by a rewarded video: its amount and type.
 */
public class AdParam {
    private String amount;
    private String type;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
