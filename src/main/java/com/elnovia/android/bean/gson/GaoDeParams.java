/*
 * Four string fields, with accessors, equals, hashCode and toString generated by Lombok's @Data.
 */
package com.elnovia.android.bean.gson;

import lombok.Data;

/**
 * 高德地图参数
 */
@Data
public class GaoDeParams {
    private String code;
    private String key;
    private String label;
    private String platform;
}
