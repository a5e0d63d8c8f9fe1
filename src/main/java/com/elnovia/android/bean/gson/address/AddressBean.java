/*
 * Holds one place for address and location choices: its region code and name, coordinates, parent
 * code, owning province id and name, and a locate flag. Every field can be changed through a
 * setter, so one instance can be filled in step by step.
 */
package com.elnovia.android.bean.gson.address;

import java.io.Serializable;

/**
 * A place: region code and name with its coordinates, and the province it belongs to.
 */
public class AddressBean implements Serializable {
    private String code;
    private String name;
    /**
     * Coordinates are text, so numeric use needs parsing, and Double.parseDouble throws on null or
     * non-numeric text.
     */
    private String latitude;
    private String longitude;
    private String parent;
    private String provinceId;
    private String provinceName;
    /**
     * False until setLocate(true) is called, since a boolean field defaults to false.
     */
    private boolean locate;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public boolean isLocate() {
        return locate;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setLocate(boolean locate) {
        this.locate = locate;
    }
}
