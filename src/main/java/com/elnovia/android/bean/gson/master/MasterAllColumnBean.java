package com.elnovia.android.bean.gson.master;

import java.util.List;

/**
 * A page of all master-class columns (getMasterAllColumnUrl).
 */
public class MasterAllColumnBean {
    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A course column; bought is "1" once the user may watch it, goods is its product.
     */
    public static class DataBean {
        private String id;
        private String title;
        private String thumb;
        private String jiemus;
        private String bought_count;
        private String bought;
        private String goodsid;
        private int has_coupon;
        private int has_code_coupon;
        private GoodsBean goods;
        private List<TutorsBeanX> tutors;
        private List<JiemuListsBean> jiemu_lists;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getJiemus() {
            return jiemus;
        }

        public String getBought_count() {
            return bought_count;
        }

        public String getBought() {
            return bought;
        }

        public String getGoodsid() {
            return goodsid;
        }

        public int getHas_coupon() {
            return has_coupon;
        }

        public int getHas_code_coupon() {
            return has_code_coupon;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public List<TutorsBeanX> getTutors() {
            return tutors;
        }

        public List<JiemuListsBean> getJiemu_lists() {
            return jiemu_lists;
        }

        public static class GoodsBean {
            private String price;
            private String price2;

            public String getPrice() {
                return price;
            }

            public String getPrice2() {
                return price2;
            }
        }

        public static class TutorsBeanX {
            private String thumb;
            private String title;

            public String getThumb() {
                return thumb;
            }

            public String getTitle() {
                return title;
            }
        }

        public static class JiemuListsBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
