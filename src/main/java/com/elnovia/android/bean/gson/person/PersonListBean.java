/*
 * Gson fills total and lists from the reply; total stays a String such as "12" and is not checked
 * against lists.size(), and lists is null when the key is absent.
 */
package com.elnovia.android.bean.gson.person;

import java.util.ArrayList;

/**
 * 关注者或者粉丝列表数据类
 */

public class PersonListBean {

    /**
     * total : 12
     */

    private String total;
    private ArrayList<PersonBean> lists;

    public ArrayList<PersonBean> getLists() {
        return lists;
    }

    public String getTotal() {
        return total;
    }

}
