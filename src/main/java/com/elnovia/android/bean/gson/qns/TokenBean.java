/*
 * Token reply with an int error, a msg and a nested Token; Lombok @Data generates the accessors,
 * equals, hashCode and toString.
 */
package com.elnovia.android.bean.gson.qns;

import lombok.Data;

/**
 * 七牛云存储中token提供对象实体类
 */
@Data
public class TokenBean {

    private int error;
    private String msg;
    private TokenBean.Token data;

    @Data
    public static class Token {
        private String token;
    }
}
