package com.elnovia.android.bean.gson.region;

import java.io.Serializable;

import lombok.Data;

/**
 * The changed address of an organisation while its modification waits for review.
 */
@Data
public class OrganInfoModifyBean implements Serializable {
    private String province_str;
    private String city_str;
    private String county_str;
    private String address;
}
