package com.elnovia.android.bean.gson.region;

import lombok.Data;

/**
 * A student of an organisation (璀璨筝童): page url, age and number of works.
 */
@Data
public class Student {
    private String title;
    private String thumb;
    private String url;
    private String age;
    private String jiemus;
}
