/*
 * Describes one teacher's live column for its page. title, thumb and url form the header, user is
 * the author, and lists holds the courses.
 */
package com.elnovia.android.bean.gson.livecolumn;

import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;

import java.util.ArrayList;

/**
 * A teacher's live column: header, author and one page of live courses.
 */
public class LiveColumnBean {
    private String title;
    private String thumb;
    private String url;
    private String total;
    private PersonBean user;
    /**
     * Holds only one page of courses, so its size says nothing about the column's full length.
     */
    private ArrayList<ProductBean> lists;

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getTotal() {
        return total;
    }

    public PersonBean getUser() {
        return user;
    }

    public ArrayList<ProductBean> getLists() {
        return lists;
    }
}
