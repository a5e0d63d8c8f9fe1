package com.elnovia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The points mall (积分商城), where points are exchanged for goods: the mall's web page with the
 * app's bridge, at the address the "我的" menu opens it under.
 */
public class PointsMarketActivity extends WebViewActivity {

    private static final String MALL_URL = "https://m.music.example/jmall/";

    public static void start(Context context) {
        Intent intent = new Intent(context, PointsMarketActivity.class);
        intent.putExtra("url", MALL_URL);
        intent.putExtra("title", "积分商城");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
