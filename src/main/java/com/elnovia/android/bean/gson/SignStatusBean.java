/*
 * Holds a status string and a list of SignBean entries, each read through a getter.
 */
package com.elnovia.android.bean.gson;

import java.util.ArrayList;

public class SignStatusBean {

    private String status;
    private ArrayList<SignBean> lists;

    public ArrayList<SignBean> getLists() {
        return lists;
    }

    public String getStatus() {
        return status;
    }

}
