/*
 * Generic holder for a list of items: an int total and an ArrayList of T, each with a getter and a
 * setter.
 */
package com.elnovia.android.bean.gson;

import java.util.ArrayList;

public class ListData <T>{
    int total;
    ArrayList<T> lists;

    public ArrayList<T> getLists() {
        return lists;
    }

    public int getTotal() {
        return total;
    }

    public void setLists(ArrayList<T> lists) {
        this.lists = lists;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
