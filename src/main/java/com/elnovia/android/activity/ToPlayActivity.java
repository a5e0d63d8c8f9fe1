/*
 * Takes a song id from the intent and runs MusicPlayHelper.checkPlay on it. If the song must be
 * bought, it shows the purchase flow for the product found in the returned map. Without an id, it
 * shows a toast and finishes at once.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.moudle.music.callback.PlayCheckCallback;

import java.util.Map;

/**
 * 播放歌曲页：传参数 歌曲id
 */
public class ToPlayActivity extends BaseActivity {


    String id;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ToPlayActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        if (id != null) {
            MusicPlayHelper.checkPlay(activity, id, new PlayCheckCallback() {
                @Override
                public void onFree(boolean isDownload) {

                }

                @Override
                public void onBuy(Map<String, ProductBean> payMap) {

                    // Looks the product up under the id followed by "-21". If that key is absent,
                    // null is passed to showPurchase.
                    ProductBean productBean = payMap.get(ToPlayActivity.this.id + "-21");
                    MusicPlayHelper.showPurchase(activity, productBean);

                }
            });
        } else {
            CommonUtils.showToast(context, "缺少曲ID");
            finish();
        }
    }
}
