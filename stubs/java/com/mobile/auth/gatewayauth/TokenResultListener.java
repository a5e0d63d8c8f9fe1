/*
 * Stand-in for Aliyun one-key phone login (com.mobile.auth.gatewayauth.TokenResultListener): receives the
 * JSON result ({"code":…,"msg":…,"token":…}) of an environment check or token request.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
