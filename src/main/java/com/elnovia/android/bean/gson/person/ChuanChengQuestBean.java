/*
 * Holds the parsed JSON reply for one member record: an error code and message at the top, then a
 * DataBean with profile figures, an org block, a list of IdentityBean entries, renewal data and a
 * goods_buy purchase record. Gson fills each object by reflection and matches JSON keys to field
 * names, so the order in which fields and accessors are declared does not affect parsing. Nearly
 * every value is kept as a String, even where the sample shows a number. Gson writes a JSON number
 * into such a field as its text, so callers parse it when they need arithmetic.
 */
package com.elnovia.android.bean.gson.person;

import com.elnovia.android.bean.gson.mine.IdentityBean;

import java.io.Serializable;
import java.util.List;

/**
 * Response envelope for this request. The error, msg and data fields are filled from JSON keys of
 * the same name, so renaming a field breaks that mapping. The nested classes implement
 * Serializable; this outer class does not.
 */
public class ChuanChengQuestBean{
    /**
     * error : 0
     * msg :
     */

    private int error;
    private String msg;
    /**
     * Null when the reply has no data key or sends null for it, and every nested getter below is
     * reached through this reference.
     */
    private DataBean data;

    /**
     * A reply without an error key also yields 0 here, the primitive default, so a missing code
     * cannot be told apart from an explicit 0.
     */
    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Java serialization of this object succeeds only while every field type is serializable too,
     * and the three nested classes meet that by implementing the interface themselves. No
     * serialVersionUID is declared, so the stream ID is computed from the class shape, and adding
     * or renaming fields makes previously serialized copies unreadable.
     */
    public static class DataBean implements Serializable {
        /**
         * modelid : 10
         * level : 2
         * next_level : 3
         * groupid : 2
         * point : 0
         * org : {"id":"0","title":"","typeid":"0","status":"0","province":"","city":"","county":"","address":"","mobile":"","province_str":"","city_str":"","county_str":""}
         * follow : 8
         * fans : 15
         * contribution : 0
         * islock : 3
         * renewal_url : /v2/renewal/
         * renewal_check_url : /v2/renewal/check_url.html
         * need_point : 150
         * identity : [{"id":"50","title":"非遗传承人","status":"1"}]
         */

        private String uid;
        /**
         * Kept as text: the sample value 10 arrives as "10", so compare it with equals against a
         * string, not as a number.
         */
        private String modelid;
        private String username;
        /**
         * level and next_level are separate keys, and nothing here derives next_level from level,
         * so both come straight from the reply (2 and 3 in the sample).
         */
        private String level;
        private String next_level;
        private String groupid;
        private String point;
        /**
         * Nested object parsed into OrgBean; it stays null if the reply omits org.
         */
        private OrgBean org;
        private String follow;
        private String fans;
        private String contribution;
        private String intro;
        private String islock;
        private String renewal_url;
        private String renewal_check_url;
        /**
         * The only numeric field in DataBean: Gson reads the key into an int, so a missing key
         * gives 0 and a value that is not a number makes the whole parse fail.
         */
        private int need_point;
        /**
         * Null when the key is missing, while an empty JSON array gives an empty list, so callers
         * have two separate "no identity" cases to handle.
         */
        private List<IdentityBean> identity;

        /**
         * These accessors sit above the renewal_pay_url declaration, and Gson binds by field name,
         * so this placement does not change parsing.
         */
        public String getRenewal_pay_url() {
            return renewal_pay_url;
        }

        public void setRenewal_pay_url(String renewal_pay_url) {
            this.renewal_pay_url = renewal_pay_url;
        }

        private String renewal_pay_url;
        /**
         * Absent from the sample above: a renewal object parsed into Renewal, null when the reply
         * lacks it.
         */
        private Renewal renewal;

        public Renewal getRenewal() {
            return renewal;
        }

        public void setRenewal(Renewal renewal) {
            this.renewal = renewal;
        }

        public GoodsBuy getGoods_buy() {
            return goods_buy;
        }

        public void setGoods_buy(GoodsBuy goods_buy) {
            this.goods_buy = goods_buy;
        }

        /**
         * Purchase record parsed into GoodsBuy; null when the reply has no goods_buy key.
         */
        private GoodsBuy goods_buy;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getModelid() {
            return modelid;
        }

        public void setModelid(String modelid) {
            this.modelid = modelid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getNext_level() {
            return next_level;
        }

        public void setNext_level(String next_level) {
            this.next_level = next_level;
        }

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public OrgBean getOrg() {
            return org;
        }

        public void setOrg(OrgBean org) {
            this.org = org;
        }

        public String getFollow() {
            return follow;
        }

        public void setFollow(String follow) {
            this.follow = follow;
        }

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public String getContribution() {
            return contribution;
        }

        public void setContribution(String contribution) {
            this.contribution = contribution;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getIslock() {
            return islock;
        }

        public void setIslock(String islock) {
            this.islock = islock;
        }

        public String getRenewal_url() {
            return renewal_url;
        }

        public void setRenewal_url(String renewal_url) {
            this.renewal_url = renewal_url;
        }

        public String getRenewal_check_url() {
            return renewal_check_url;
        }

        public void setRenewal_check_url(String renewal_check_url) {
            this.renewal_check_url = renewal_check_url;
        }

        public int getNeed_point() {
            return need_point;
        }

        public void setNeed_point(int need_point) {
            this.need_point = need_point;
        }

        public List<IdentityBean> getIdentity() {
            return identity;
        }

        public void setIdentity(List<IdentityBean> identity) {
            this.identity = identity;
        }

        /**
         * Every field is a String, ids and status codes included. The sample shows province, city
         * and county alongside province_str, city_str and county_str as separate keys, and this
         * class does not derive one from the other.
         */
        public static class OrgBean implements Serializable{
            /**
             * id : 0
             * title :
             * typeid : 0
             * status : 0
             * province :
             * city :
             * county :
             * address :
             * mobile :
             * province_str :
             * city_str :
             * county_str :
             */

            private String id;
            private String title;
            private String typeid;
            private String status;
            private String province;
            private String city;
            private String county;
            private String address;
            private String mobile;
            private String province_str;
            private String city_str;
            private String county_str;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTypeid() {
                return typeid;
            }

            public void setTypeid(String typeid) {
                this.typeid = typeid;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getCounty() {
                return county;
            }

            public void setCounty(String county) {
                this.county = county;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getProvince_str() {
                return province_str;
            }

            public void setProvince_str(String province_str) {
                this.province_str = province_str;
            }

            public String getCity_str() {
                return city_str;
            }

            public void setCity_str(String city_str) {
                this.city_str = city_str;
            }

            public String getCounty_str() {
                return county_str;
            }

            public void setCounty_str(String county_str) {
                this.county_str = county_str;
            }
        }

        /**
         * Three string fields, id, title and status, each filled by its key name; unlike its
         * siblings it carries no sample comment.
         */
        public static class Renewal implements Serializable {
            private String id;
            private String title;
            private String status;
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }


        /**
         * Times such as pay_time and overduedate are Strings here: the sample 1550829440 arrives
         * as "1550829440" and must be parsed before comparing. Comparing these strings as text
         * matches numeric order only when both have the same number of digits.
         */
        public static class GoodsBuy implements Serializable {
            /**
             * goodsid : 33
             * goods_title : 年费会员（第1种杂志）
             * modelid : 10
             * typeid : 1
             * parent_goods_list : [2]
             * pay_time : 1550829440
             * overduedate : 1888275711
             * isoverduedate : 0
             */

            private String goodsid;
            private String goods_title;
            private String uid;
            private String username;
            private String modelid;
            private String typeid;
            private String parent_goods_list;
            private String pay_time;
            private String overduedate;

            public String getGoodsid() {
                return goodsid;
            }

            public void setGoodsid(String goodsid) {
                this.goodsid = goodsid;
            }

            public String getGoods_title() {
                return goods_title;
            }

            public void setGoods_title(String goods_title) {
                this.goods_title = goods_title;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getModelid() {
                return modelid;
            }

            public void setModelid(String modelid) {
                this.modelid = modelid;
            }

            public String getTypeid() {
                return typeid;
            }

            public void setTypeid(String typeid) {
                this.typeid = typeid;
            }

            public String getParent_goods_list() {
                return parent_goods_list;
            }

            public void setParent_goods_list(String parent_goods_list) {
                this.parent_goods_list = parent_goods_list;
            }

            public String getPay_time() {
                return pay_time;
            }

            public void setPay_time(String pay_time) {
                this.pay_time = pay_time;
            }

            public String getOverduedate() {
                return overduedate;
            }

            public void setOverduedate(String overduedate) {
                this.overduedate = overduedate;
            }

            /**
             * Kept as text like the other flags: the sample 0 becomes the string "0".
             * Boolean.parseBoolean would treat both "0" and "1" as false, so test it with equals.
             */
            public String getIsoverduedate() {
                return isoverduedate;
            }

            public void setIsoverduedate(String isoverduedate) {
                this.isoverduedate = isoverduedate;
            }

            private String isoverduedate;
        }
    }}
