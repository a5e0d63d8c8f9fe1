package com.elnovia.android.bean.gson.trade;

import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;

import java.util.List;

/**
 * A right (权益) the user holds through a purchase: the goods, its labels, the live class or the
 * number of issues / sessions (total), until when it runs and whether it can be bought again.
 */
public class Equity {
    private String typeid;
    private String goods_title;
    private ProductBean goods;
    private List<String> goods_labels;
    private ContentBean live;
    private String total;
    private String buy_again;
    private String is_overduedate;
    private String overduedate_str;

    public String getTypeid() {
        return typeid;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public ProductBean getGoods() {
        return goods;
    }

    public List<String> getGoods_labels() {
        return goods_labels;
    }

    public ContentBean getLive() {
        return live;
    }

    public String getTotal() {
        return total;
    }

    public String getBuy_again() {
        return buy_again;
    }

    public String getIs_overduedate() {
        return is_overduedate;
    }

    public String getOverduedate_str() {
        return overduedate_str;
    }
}
