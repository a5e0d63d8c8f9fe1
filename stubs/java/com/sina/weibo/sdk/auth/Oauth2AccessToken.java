/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.Oauth2AccessToken): reads the uid and access token
 * of a Weibo authorisation from the values handed back to the app.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

    private String uid = "";
    private String accessToken = "";

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.uid = text(bundle, "uid");
        token.accessToken = text(bundle, "access_token");
        return token;
    }

    private static String text(Bundle bundle, String key) {
        Object value = bundle.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
