package com.elnovia.android.bean.gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of rows inside Response.data; total counts all rows, not only this page.
 */
public class RowData<T> implements Serializable {
    private ArrayList<T> rows;
    private int total;

    public ArrayList<T> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }
}
