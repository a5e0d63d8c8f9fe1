/*
 * Lombok's @Data generates accessors, equals, hashCode and toString for name, src and isNeedLoad.
 */
package com.elnovia.android.bean.gson;

import lombok.Data;

@Data
public class ShareInfo {
    private String name;
    private String src;
    private boolean isNeedLoad;
}
