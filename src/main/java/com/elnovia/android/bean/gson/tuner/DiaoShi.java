/*
 * Describes one tuning as read-only data: only getters are exposed and nothing in the class
 * changes a field. Its strings sit in data as DiaoShiData entries, each with two names and a midi
 * value. Both classes implement Serializable so a tuning can pass through Java serialization,
 * which TunerSetting avoids by keeping its loaded tuning in a transient field.
 */
package com.elnovia.android.bean.gson.tuner;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A tuning (调式): its strings (data) and whether it is free or bought.
 */
public class DiaoShi implements Serializable {
    private String id;
    private String title;
    private String typeid;
    private String description;
    private String svg;
    private String free;
    private String is_buy;
    private String pay_url;
    /**
     * An int, unlike the text flags free and is_buy, so it is compared as a number.
     */
    private int is_default;
    private ArrayList<DiaoShiData> data;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getDescription() {
        return description;
    }

    public String getSvg() {
        return svg;
    }

    public String getFree() {
        return free;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public String getPay_url() {
        return pay_url;
    }

    public int getIs_default() {
        return is_default;
    }

    public ArrayList<DiaoShiData> getData() {
        return data;
    }

    public static class DiaoShiData implements Serializable {
        private String cname;
        private String sname;
        private String midi;

        public String getCname() {
            return cname;
        }

        public String getSname() {
            return sname;
        }

        public String getMidi() {
            return midi;
        }
    }
}
