package com.elnovia.android.bean.gson.recharge;

/**
 * A top-up option: what it costs (price, yuan) and the coins it gives (amount); choose marks the
 * option picked on the recharge screen.
 */
public class RechargeBean {
    private String id;
    private String title;
    private String price;
    private String amount;
    private transient boolean choose;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
