/*
 * Holds any kind of list item in one flat class: every field the item models can send is a
 * separate, mostly string, field, and each answer fills only its own subset, leaving the rest
 * null. getItemType comes from MultiItemEntity, so a multi-type adapter of
 * BaseRecyclerViewAdapterHelper picks the row layout from itemType. Besides parsing, the partial
 * constructors let the app build items itself, and the few setters let it attach download state,
 * ids and goods after the fact. Being Serializable, an item can be passed whole between screens.
 */
package com.elnovia.android.bean.gson.recommend;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.score.content.PicBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.program.FileBeanV1;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One content item of the lists (song, score, video, live, album ...); which fields are set depends on its model.
 */
public class ContentBean implements Serializable, MultiItemEntity {
    private String id;
    private String title;
    private String thumb;
    private String jiemuid;
    private String qupuid;
    private String catid;
    /**
     * State is a string; compare it with equals.
     */
    private String state;
    private String zhengren;
    private String zhengquid;
    private String url;
    private String goods_tags;
    private String modelid;
    private String start_time;
    private String audio;
    private String teacher_uid;
    private String mode;
    private String filenum;
    private String name;
    private String typeid;
    private String s_goodsid;
    private String content;
    private String goodsid;
    private String live_tags;
    /**
     * A string here, unlike the int of the same name in ChuanChengCourseBean's LiveBean; parse it
     * before counting.
     */
    private String bought_total;
    private String threshold;
    private String duration;
    private String max_number;
    private String author;
    private String uid;
    private String description;
    private String jiemus;
    private String goods_typeid;
    /**
     * isbuy and is_buy are two separate fields, each filled only from its own key; reading one
     * says nothing about the other.
     */
    private String isbuy;
    private String s_goods_buy;
    private String hits;
    private String s_goods_price;
    private String start_timestamp;
    private String welfare_title;
    private String is_buy;
    private String has_coupon;
    /**
     * Prices are strings as sent; parse them before any sum or comparison.
     */
    private String price;
    private String price2;
    private String chartid;
    private String duration_l;
    private String qupus;
    private String zhengqus;
    private String files;
    private String overduedate;
    private String username;
    private String is_original;
    private String triangle;
    private String vip_flag;
    private String lives_total;
    private String zhengrens_str;
    private String parent;
    private String zhengrenid;
    private String isoverduedate;
    /**
     * Has no getter; only hasRecorde reads it.
     */
    private String videoid;
    /**
     * Not transient, so it is serialized with the item; it starts at 0 and changes only through
     * setDownload_status or the answer.
     */
    private int download_status;
    /**
     * What getItemType returns; with no setter, it is 0 unless the answer carries an itemType
     * value, so every such item gets the adapter's type 0 layout.
     */
    private int itemType;
    /**
     * Nested beans stay null when absent; teacher, teacher_info and user are separate PersonBean
     * fields, each from its own key.
     */
    private ProductBean goods;
    private PersonBean teacher;
    private PersonBean teacher_info;
    private PersonBean user;
    /**
     * Serialization of an item succeeds only if these element types, like the nested beans above,
     * are serializable too.
     */
    private ArrayList<ExchangeGoodsBean> code_coupons;
    private ArrayList<CouponBean> coupons;
    private ArrayList<PicBean> picture;
    private ArrayList<FileBeanV1> file;

    /**
     * Declaring the other constructors removes Java's implicit one, so this empty constructor
     * keeps the no-argument form available.
     */
    public ContentBean() {
    }

    /** An item known only by its model and id, e.g. to ask for its lock state. */
    public ContentBean(String modelid, String id) {
        // Every other field stays null or 0, so getters other than getModelid and getId return
        // nothing useful.
        this.modelid = modelid;
        this.id = id;
    }

    /**
     * Fills only id, title and duration; all other fields stay null.
     */
    public ContentBean(String id, String title, String duration) {
        this.id = id;
        this.title = title;
        this.duration = duration;
    }

    /**
     * Seven string parameters in the order id, title, uid, zhengquid, qupuid, audio, jiemuid;
     * since all are strings, swapped arguments still compile, so check the order at each call.
     */
    public ContentBean(String id, String title, String uid, String zhengquid, String qupuid, String audio, String jiemuid) {
        this.id = id;
        this.title = title;
        this.uid = uid;
        this.zhengquid = zhengquid;
        this.qupuid = qupuid;
        this.audio = audio;
        this.jiemuid = jiemuid;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getJiemuid() {
        return jiemuid;
    }

    public String getQupuid() {
        return qupuid;
    }

    public String getState() {
        return state;
    }

    public String getZhengren() {
        return zhengren;
    }

    public String getZhengquid() {
        return zhengquid;
    }

    public String getUrl() {
        return url;
    }

    public String getGoods_tags() {
        return goods_tags;
    }

    public String getModelid() {
        return modelid;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getAudio() {
        return audio;
    }

    public String getTeacher_uid() {
        return teacher_uid;
    }

    public String getMode() {
        return mode;
    }

    public String getFilenum() {
        return filenum;
    }

    public String getName() {
        return name;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getS_goodsid() {
        return s_goodsid;
    }

    public String getContent() {
        return content;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getLive_tags() {
        return live_tags;
    }

    public String getBought_total() {
        return bought_total;
    }

    public String getThreshold() {
        return threshold;
    }

    public String getDuration() {
        return duration;
    }

    public String getMax_number() {
        return max_number;
    }

    public String getAuthor() {
        return author;
    }

    public String getUid() {
        return uid;
    }

    public String getDescription() {
        return description;
    }

    public String getJiemus() {
        return jiemus;
    }

    public String getGoods_typeid() {
        return goods_typeid;
    }

    public String getIsbuy() {
        return isbuy;
    }

    public String getS_goods_buy() {
        return s_goods_buy;
    }

    public String getHits() {
        return hits;
    }

    public String getS_goods_price() {
        return s_goods_price;
    }

    public String getStart_timestamp() {
        return start_timestamp;
    }

    public String getWelfare_title() {
        return welfare_title;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public String getHas_coupon() {
        return has_coupon;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice2() {
        return price2;
    }

    public String getChartid() {
        return chartid;
    }

    public String getDuration_l() {
        return duration_l;
    }

    public String getQupus() {
        return qupus;
    }

    public String getZhengqus() {
        return zhengqus;
    }

    public String getFiles() {
        return files;
    }

    public String getOverduedate() {
        return overduedate;
    }

    public String getUsername() {
        return username;
    }

    public String getIs_original() {
        return is_original;
    }

    public String getTriangle() {
        return triangle;
    }

    public String getVip_flag() {
        return vip_flag;
    }

    public String getLives_total() {
        return lives_total;
    }

    public String getZhengrens_str() {
        return zhengrens_str;
    }

    public String getParent() {
        return parent;
    }

    public String getZhengrenid() {
        return zhengrenid;
    }

    public String getIsoverduedate() {
        return isoverduedate;
    }

    public int getDownload_status() {
        return download_status;
    }

    public int getItemType() {
        return itemType;
    }

    public ProductBean getGoods() {
        return goods;
    }

    public PersonBean getTeacher() {
        return teacher;
    }

    public PersonBean getTeacher_info() {
        return teacher_info;
    }

    public PersonBean getUser() {
        return user;
    }

    public ArrayList<ExchangeGoodsBean> getCode_coupons() {
        return code_coupons;
    }

    public ArrayList<CouponBean> getCoupons() {
        return coupons;
    }

    public ArrayList<PicBean> getPicture() {
        return picture;
    }

    public ArrayList<FileBeanV1> getFile() {
        return file;
    }

    /**
     * Lets the app record download state on an item after it was built or parsed.
     */
    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    /**
     * Only jiemuid and qupuid among the ids can be changed after construction.
     */
    public void setJiemuid(String jiemuid) {
        this.jiemuid = jiemuid;
    }

    public void setQupuid(String qupuid) {
        this.qupuid = qupuid;
    }

    /**
     * Attaches a goods object to an item that came without one, replacing any goods already set.
     */
    public void setGoods(ProductBean goods) {
        this.goods = goods;
    }

    /** The model of the item: catid as the lists send it. */
    public String getCatId() {
        // Named with a capital I, unlike the field; there is no getCatid.
        return catid;
    }

    /** A finished live has a recording when it carries the recording's video id. */
    public boolean hasRecorde() {
        // Example: videoid null or "" gives false, "42" gives true; the content of the id is not
        // checked.
        return videoid != null && videoid.length() > 0;
    }
}
