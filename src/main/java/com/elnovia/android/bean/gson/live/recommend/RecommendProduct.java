package com.elnovia.android.bean.gson.live.recommend;

/**
 * A product offered in a live room: the recommendation id (for the host's actions), the goods and
 * its type (154 / 162 course, 161 live course, 170 super VIP), what the list shows and whether it
 * is on sale (status "1").
 */
public class RecommendProduct {
    private String id;
    private String goodsid;
    private String typeid;
    private String title;
    private String thumb;
    private String price;
    private String status;

    public String getId() {
        return id;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }
}
