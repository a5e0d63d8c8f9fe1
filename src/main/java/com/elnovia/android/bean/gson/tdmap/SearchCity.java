package com.elnovia.android.bean.gson.tdmap;

import lombok.Data;

/**
 * A place found by the map place search: name, address and coordinates.
 */
@Data
public class SearchCity {
    private String name;
    private String address;
    private String lat;
    private String lon;
}
