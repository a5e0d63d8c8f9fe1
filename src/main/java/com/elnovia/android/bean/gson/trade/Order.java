package com.elnovia.android.bean.gson.trade;

/**
 * An order of the user: pay number (trade_sn), state (status "succ" when paid, status_str its
 * text), the goods, the amounts (a_amount price, coupon_amount, u_amount balance used, money paid)
 * and when it was made.
 */
public class Order {
    private String trade_sn;
    private String status;
    private String status_str;
    private String url;
    private String goods_title;
    private String goods_thumb;
    private String goods_label;
    private String a_amount;
    private String coupon_amount;
    private String u_amount;
    private String money;
    private String addtime;
    private String buy_again;

    public String getTrade_sn() {
        return trade_sn;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_str() {
        return status_str;
    }

    public String getUrl() {
        return url;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public String getGoods_label() {
        return goods_label;
    }

    public String getA_amount() {
        return a_amount;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public String getU_amount() {
        return u_amount;
    }

    public String getMoney() {
        return money;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getBuy_again() {
        return buy_again;
    }
}
