package com.elnovia.android.bean.gson.tv.column;

import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.tv.product.ProductBean;

/**
 * Answer data of a video column page: the column (r), its pieces (songlist), the goods that unlock
 * it (goods, and the full membership zvip_goods) and the membership texts shown to members.
 */
public class TvColumnBean {
    private TvlistBean r;
    private RowData<QuMu> songlist;
    private ProductBean goods;
    private ProductBean zvip_goods;
    private String vip_title;
    private String vip_label;
    private String overduedate_txt;
    private String vip_url;

    public TvlistBean getR() {
        return r;
    }

    public RowData<QuMu> getSonglist() {
        return songlist;
    }

    public ProductBean getGoods() {
        return goods;
    }

    public ProductBean getZvip_goods() {
        return zvip_goods;
    }

    public String getVip_title() {
        return vip_title;
    }

    public String getVip_label() {
        return vip_label;
    }

    public String getOverduedate_txt() {
        return overduedate_txt;
    }

    public String getVip_url() {
        return vip_url;
    }
}
