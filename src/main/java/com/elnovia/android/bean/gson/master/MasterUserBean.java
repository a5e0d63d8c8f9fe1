/*
 * Holds a tree of plain data: an outer object with an int error value and one DataBean. The
 * DataBean carries a coupon count, a URL, one user record, a list of tutor records (each with its
 * own embedded user record) and a list of goods records. No type here computes anything: every
 * getter returns the stored value or reference unchanged, and every setter overwrites it. Whatever
 * fills the tree therefore decides what the values mean. Unset references stay null and unset ints
 * stay 0, so readers must null-check lists and nested objects before walking them.
 */
package com.elnovia.android.bean.gson.master;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike the nested classes, the outer holder does not implement Serializable, so it cannot itself
 * go through Java serialization. Pass the DataBean instead when an object must cross a
 * Serializable boundary.
 */
public class MasterUserBean {

    /**
     * Null until setData is called. getData hands back this same instance, so changes made through
     * it are seen by every holder of this object.
     */
    private DataBean data;
    /**
     * Defaults to 0 when never set. The code gives no meaning to particular values, so any
     * interpretation lives with the caller.
     */
    private int error;

    public DataBean getData() {
        return data;
    }

    public int getError() {
        return error;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setError(int error) {
        this.error = error;
    }

    /**
     * DataBean and all four nested record classes implement Serializable without declaring a
     * serialVersionUID, so the JVM derives one from the class shape. Adding, removing or retyping
     * a field changes that ID, and previously serialized instances then fail to read back with an
     * InvalidClassException.
     */
    public static class DataBean implements Serializable{

        /**
         * A plain int, so a missing value reads as 0 and cannot be told apart from a real count of
         * zero.
         */
        private int coupon_total;
        /**
         * Uses UserBean, which carries point, contribution and level. The user attached to each
         * tutor uses the separate UserBeanX type, which has tag and space instead, so the two are
         * not interchangeable.
         */
        private UserBean user;
        /**
         * DataBean and TutorsBean each have their own url field, and this one belongs to the whole
         * DataBean rather than to any tutor.
         */
        private String url;
        /**
         * Serializing a DataBean also serializes this list, which only succeeds if the runtime
         * List implementation and every element are serializable. The field stays null, not empty,
         * when never set.
         */
        private List<TutorsBean> tutors;
        /**
         * Same rules as tutors: it may be null, and the setter stores the caller's list reference
         * rather than a copy, so later edits to that list show through getGoodslists.
         */
        private List<GoodslistsBean> goodslists;

        public int getCoupon_total() {
            return coupon_total;
        }

        public UserBean getUser() {
            return user;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns the stored list itself, so adding or removing elements through the result
         * changes this DataBean's contents wherever the list allows edits.
         */
        public List<TutorsBean> getTutors() {
            return tutors;
        }

        /**
         * Returns the stored reference, which may be null, so check before iterating.
         */
        public List<GoodslistsBean> getGoodslists() {
            return goodslists;
        }

        public void setCoupon_total(int coupon_total) {
            this.coupon_total = coupon_total;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTutors(List<TutorsBean> tutors) {
            this.tutors = tutors;
        }

        public void setGoodslists(List<GoodslistsBean> goodslists) {
            this.goodslists = goodslists;
        }

        /**
         * Profile record for the top-level user. Every field, including counters such as point,
         * fans and follow, is a String, so callers doing arithmetic must parse them and handle
         * null or non-numeric text themselves.
         */
        public static class UserBean implements Serializable {

            /**
             * Nothing checks that uid is non-null or non-empty before it is stored.
             */
            private String uid;
            private String username;
            private String avatar;
            private String groupid;
            private String modelid;
            /**
             * Kept as text rather than a boolean, so any lock test must compare the string, and an
             * unset value is null.
             */
            private String islock;
            private String intro;
            private String point;
            private String contribution;
            private String level;
            private String fans;
            private String follow;

            public String getUid() {
                return uid;
            }

            public String getUsername() {
                return username;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getGroupid() {
                return groupid;
            }

            public String getModelid() {
                return modelid;
            }

            public String getIslock() {
                return islock;
            }

            public String getIntro() {
                return intro;
            }

            public String getPoint() {
                return point;
            }

            public String getContribution() {
                return contribution;
            }

            public String getLevel() {
                return level;
            }

            public String getFans() {
                return fans;
            }

            public String getFollow() {
                return follow;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setGroupid(String groupid) {
                this.groupid = groupid;
            }

            public void setModelid(String modelid) {
                this.modelid = modelid;
            }

            public void setIslock(String islock) {
                this.islock = islock;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public void setPoint(String point) {
                this.point = point;
            }

            public void setContribution(String contribution) {
                this.contribution = contribution;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public void setFans(String fans) {
                this.fans = fans;
            }

            public void setFollow(String follow) {
                this.follow = follow;
            }
        }

        /**
         * One tutor entry. It mixes two int fields, jiemus and video_num, which default to 0, with
         * many String fields that default to null. It holds its own uid and username and also an
         * embedded user object with uid and username, and nothing here keeps the two pairs
         * consistent.
         */
        public static class TutorsBean implements Serializable {

            private String id;
            private String title;
            private String zhengrenid;
            private String style;
            private String thumb;
            /**
             * An int, unlike most neighbouring fields, so a missing value becomes 0 rather than
             * null.
             */
            private int jiemus;
            private String catid;
            private String typeid;
            private String url;
            private String listorder;
            private String status;
            private String sysadd;
            private String islink;
            private String posids;
            /**
             * Independent of user's uid below: setUid does not touch the embedded user record, and
             * setUser does not update this field.
             */
            private String uid;
            private String username;
            private String inputtime;
            private String updatetime;
            private String keywords;
            private String description;
            /**
             * Held as text, so comparing or summing it needs parsing first.
             */
            private String buys;
            /**
             * video_num and videoids are stored separately, and nothing ensures the count matches
             * how many ids the videoids string holds.
             */
            private int video_num;
            private String videoids;
            /**
             * Null until setUser is called, so check it before calling UserBeanX getters.
             */
            private UserBeanX user;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getZhengrenid() {
                return zhengrenid;
            }

            public String getStyle() {
                return style;
            }

            public String getThumb() {
                return thumb;
            }

            public int getJiemus() {
                return jiemus;
            }

            public String getCatid() {
                return catid;
            }

            public String getTypeid() {
                return typeid;
            }

            public String getUrl() {
                return url;
            }

            public String getListorder() {
                return listorder;
            }

            public String getStatus() {
                return status;
            }

            public String getSysadd() {
                return sysadd;
            }

            public String getIslink() {
                return islink;
            }

            public String getPosids() {
                return posids;
            }

            public String getUid() {
                return uid;
            }

            public String getUsername() {
                return username;
            }

            public String getInputtime() {
                return inputtime;
            }

            public String getUpdatetime() {
                return updatetime;
            }

            public String getKeywords() {
                return keywords;
            }

            public String getDescription() {
                return description;
            }

            public String getBuys() {
                return buys;
            }

            /**
             * Returns 0 both when the count is zero and when it was never set.
             */
            public int getVideo_num() {
                return video_num;
            }

            public String getVideoids() {
                return videoids;
            }

            public UserBeanX getUser() {
                return user;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setZhengrenid(String zhengrenid) {
                this.zhengrenid = zhengrenid;
            }

            public void setStyle(String style) {
                this.style = style;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setJiemus(int jiemus) {
                this.jiemus = jiemus;
            }

            public void setCatid(String catid) {
                this.catid = catid;
            }

            public void setTypeid(String typeid) {
                this.typeid = typeid;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setListorder(String listorder) {
                this.listorder = listorder;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setSysadd(String sysadd) {
                this.sysadd = sysadd;
            }

            public void setIslink(String islink) {
                this.islink = islink;
            }

            public void setPosids(String posids) {
                this.posids = posids;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public void setInputtime(String inputtime) {
                this.inputtime = inputtime;
            }

            public void setUpdatetime(String updatetime) {
                this.updatetime = updatetime;
            }

            public void setKeywords(String keywords) {
                this.keywords = keywords;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setBuys(String buys) {
                this.buys = buys;
            }

            public void setVideo_num(int video_num) {
                this.video_num = video_num;
            }

            public void setVideoids(String videoids) {
                this.videoids = videoids;
            }

            public void setUser(UserBeanX user) {
                this.user = user;
            }

            /**
             * Embedded user for a tutor. It shares uid, username, avatar, groupid, modelid,
             * islock, intro, fans and follow with UserBean, but swaps point, contribution and
             * level for tag and space. Code copying between the two types must therefore map
             * fields by hand.
             */
            public static class UserBeanX implements Serializable{

                private String uid;
                private String username;
                private String avatar;
                private String groupid;
                private String modelid;
                private String islock;
                private String intro;
                private String tag;
                private String space;
                private String fans;
                private String follow;

                public String getUid() {
                    return uid;
                }

                public String getUsername() {
                    return username;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getGroupid() {
                    return groupid;
                }

                public String getModelid() {
                    return modelid;
                }

                public String getIslock() {
                    return islock;
                }

                public String getIntro() {
                    return intro;
                }

                public String getTag() {
                    return tag;
                }

                public String getSpace() {
                    return space;
                }

                public String getFans() {
                    return fans;
                }

                public String getFollow() {
                    return follow;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public void setGroupid(String groupid) {
                    this.groupid = groupid;
                }

                public void setModelid(String modelid) {
                    this.modelid = modelid;
                }

                public void setIslock(String islock) {
                    this.islock = islock;
                }

                public void setIntro(String intro) {
                    this.intro = intro;
                }

                public void setTag(String tag) {
                    this.tag = tag;
                }

                public void setSpace(String space) {
                    this.space = space;
                }

                public void setFans(String fans) {
                    this.fans = fans;
                }

                public void setFollow(String follow) {
                    this.follow = follow;
                }
            }
        }

        /**
         * One goods entry, made up mostly of text fields. Only isoverduedate is an int, and
         * teacher_info and overduedate are typed as Object, so their runtime type is whatever was
         * stored and readers must check and cast.
         */
        public static class GoodslistsBean implements Serializable{

            private String id;
            private String title;
            private String description;
            private String thumb;
            private String catid;
            private String username;
            private String typeid;
            private String url;
            private String listorder;
            private String status;
            /**
             * Kept as one String, and nothing here splits or validates it.
             */
            private String children_goods_ids;
            /**
             * group_price, price and price2 are three independent String prices. None is derived
             * from another, and callers must parse each one before comparing amounts.
             */
            private String group_price;
            private String price;
            private String prerogative;
            private String inputtime;
            private String price2;
            private String videoid;
            private String style;
            /**
             * Typed Object, so serializing the enclosing DataBean throws NotSerializableException
             * if the stored value's class is not serializable.
             */
            private Object teacher_info;
            private String test;
            /**
             * Set independently of overduedate, so nothing enforces any link between this int's
             * value and whether overduedate is null.
             */
            private int isoverduedate;
            /**
             * Same Object typing and serialization caveat as teacher_info.
             */
            private Object overduedate;
            private String pay_time;
            private String price_type;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getThumb() {
                return thumb;
            }

            public String getCatid() {
                return catid;
            }

            public String getUsername() {
                return username;
            }

            public String getTypeid() {
                return typeid;
            }

            public String getUrl() {
                return url;
            }

            public String getListorder() {
                return listorder;
            }

            public String getStatus() {
                return status;
            }

            public String getChildren_goods_ids() {
                return children_goods_ids;
            }

            public String getGroup_price() {
                return group_price;
            }

            public String getPrice() {
                return price;
            }

            public String getPrerogative() {
                return prerogative;
            }

            public String getInputtime() {
                return inputtime;
            }

            public String getPrice2() {
                return price2;
            }

            public String getVideoid() {
                return videoid;
            }

            public String getStyle() {
                return style;
            }

            /**
             * Returns the raw Object, so callers need an instanceof check before casting to avoid
             * a ClassCastException.
             */
            public Object getTeacher_info() {
                return teacher_info;
            }

            public String getTest() {
                return test;
            }

            public int getIsoverduedate() {
                return isoverduedate;
            }

            public Object getOverduedate() {
                return overduedate;
            }

            public String getPay_time() {
                return pay_time;
            }

            public String getPrice_type() {
                return price_type;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setCatid(String catid) {
                this.catid = catid;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public void setTypeid(String typeid) {
                this.typeid = typeid;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setListorder(String listorder) {
                this.listorder = listorder;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setChildren_goods_ids(String children_goods_ids) {
                this.children_goods_ids = children_goods_ids;
            }

            public void setGroup_price(String group_price) {
                this.group_price = group_price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setPrerogative(String prerogative) {
                this.prerogative = prerogative;
            }

            public void setInputtime(String inputtime) {
                this.inputtime = inputtime;
            }

            public void setPrice2(String price2) {
                this.price2 = price2;
            }

            public void setVideoid(String videoid) {
                this.videoid = videoid;
            }

            public void setStyle(String style) {
                this.style = style;
            }

            /**
             * Accepts any object, including non-serializable ones, without complaint. The failure
             * only shows up later, when the bean is serialized.
             */
            public void setTeacher_info(Object teacher_info) {
                this.teacher_info = teacher_info;
            }

            public void setTest(String test) {
                this.test = test;
            }

            public void setIsoverduedate(int isoverduedate) {
                this.isoverduedate = isoverduedate;
            }

            public void setOverduedate(Object overduedate) {
                this.overduedate = overduedate;
            }

            public void setPay_time(String pay_time) {
                this.pay_time = pay_time;
            }

            public void setPrice_type(String price_type) {
                this.price_type = price_type;
            }
        }
    }
}
