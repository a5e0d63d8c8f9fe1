package com.elnovia.android.bean.gson.forget;

import java.io.Serializable;

/**
 * Ways to recover a forgotten password: the account's (masked) mobile and e-mail, and the token
 * the later steps send along.
 */
public class FindWayBean implements Serializable {
    private String email;
    private String mobile;
    private String token;

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }
}
