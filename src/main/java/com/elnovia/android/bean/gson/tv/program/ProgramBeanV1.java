/*
 * Holds a program page answer as plain read-only data: the program itself, the membership texts
 * and link, a row set of topics, and a nested group of three goods. Each getter returns its field
 * as stored, so any part missing from the answer comes back null.
 */
package com.elnovia.android.bean.gson.tv.program;

import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.qu_topic.QuTopic;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import java.io.Serializable;

/**
 * Answer data of a program page: the program (r), its membership texts, topics and the goods that unlock it.
 */
public class ProgramBeanV1 implements Serializable {
    private ProgramBean r;
    private String vip_title;
    private String vip_label;
    private String overduedate_txt;
    private String vip_url;
    private RowData<QuTopic> entrylist;
    private GoodsList goodslist;

    public ProgramBean getR() {
        return r;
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

    public RowData<QuTopic> getEntrylist() {
        return entrylist;
    }

    public GoodsList getGoodslist() {
        return goodslist;
    }

    /**
     * Three goods slots, each a ProductBean. Nothing fills a missing slot, so callers null-check
     * each one. Serializing the outer bean writes this class too, so ProductBean must also be
     * serializable.
     */
    public static class GoodsList implements Serializable {
        private ProductBean s_goods;
        private ProductBean video_goods;
        private ProductBean zvip_goods;

        public ProductBean getS_goods() {
            return s_goods;
        }

        public ProductBean getVideo_goods() {
            return video_goods;
        }

        public ProductBean getZvip_goods() {
            return zvip_goods;
        }
    }
}
