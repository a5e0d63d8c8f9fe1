package com.elnovia.android.bean.gson.mine;

import java.io.Serializable;
import java.util.List;

/**
 * A poster task (getTaskInfoPath): its texts, the link the poster's QR code points at and the
 * poster templates to choose from.
 */
public class MineTaskInfoBean {
    private int error;
    private String msg;
    private DataBean data;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /** Travels to the share screen as an Intent extra, so it is Serializable. */
    public static class DataBean implements Serializable {
        private String title;
        private String description;
        private String url;
        private String banner;
        private String time_text;
        private String share_text;
        private String share_reward_text1;
        private String share_reward_text2;
        private String buy_reward_text;
        /** "1": the user adds a QR code of his own before the posters are made. */
        private String upload_qrcode;
        private OrgBean org;
        private List<PosterTemplateBean> poster_template;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public String getBanner() {
            return banner;
        }

        public String getTime_text() {
            return time_text;
        }

        public String getShare_text() {
            return share_text;
        }

        public String getShare_reward_text1() {
            return share_reward_text1;
        }

        public String getShare_reward_text2() {
            return share_reward_text2;
        }

        public String getBuy_reward_text() {
            return buy_reward_text;
        }

        public String getUpload_qrcode() {
            return upload_qrcode;
        }

        public OrgBean getOrg() {
            return org;
        }

        public List<PosterTemplateBean> getPoster_template() {
            return poster_template;
        }

        /** The user's organisation, whose page the official QR code may point at. */
        public static class OrgBean implements Serializable {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        /** One poster template: the full picture, its thumbnail and the hint printed on it. */
        public static class PosterTemplateBean implements Serializable {
            private String url;
            private String thumb;
            private String text;

            public String getUrl() {
                return url;
            }

            public String getThumb() {
                return thumb;
            }

            public String getText() {
                return text;
            }
        }
    }
}
