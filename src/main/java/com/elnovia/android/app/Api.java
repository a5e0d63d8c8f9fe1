package com.elnovia.android.app;

import android.content.Context;

/**
 * Addresses used by the article search; the same host and session parameters as ApiUrls.
 */
public class Api {

    public static String getSearchArticleUrl() {
        return ApiUrls.API + "search_article";
    }

    public static String buildRequestUrl(Context context, String url) {
        return ApiUrls.buildRequestUrl(context, url);
    }
}
