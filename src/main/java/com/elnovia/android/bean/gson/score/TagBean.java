/*
 * Holds one tag read from JSON: id, name, modelid and listorder as strings, plus an isChoose flag
 * that callers toggle to mark the tag as selected.
 */
package com.elnovia.android.bean.gson.score;

import java.io.Serializable;

public class TagBean implements Serializable {
    private String id;
    private String modelid;
    private String name;
    private String listorder;

    /**
     * Starts false on a new instance until setChoose sets it.
     */
    private boolean isChoose;

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModelid() {
        return modelid;
    }

    public String getName() {
        return name;
    }

    public String getListorder() {
        return listorder;
    }
}
