/*
 * Holds an int error, a message and a nested City of city, city_code, province and province_code
 * strings; Lombok's @Data generates the accessors for both classes.
 */
package com.elnovia.android.bean.gson;

import lombok.Data;

@Data
public class TDMapCityBean {

    private int error;
    private String message;
    private City data;


    @Data
    public static class City {
        private String city;
        private String city_code;
        private String province;
        private String province_code;
    }
}
