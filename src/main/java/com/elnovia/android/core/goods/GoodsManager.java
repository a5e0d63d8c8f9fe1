package com.elnovia.android.core.goods;

import android.content.Context;

import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.component.player.PurchaseListener;

/**
 * The goods that unlock a video: the player's buy request opens the goods' product page. A
 * missing goods id, or "0" (any membership), gives no listener.
 */
public class GoodsManager {

    public static PurchaseListener query(final Context context, final String goodsId) {
        if (!CommonUtils.isNotEmpty(goodsId) || "0".equals(goodsId)) {
            return null;
        }
        return new PurchaseListener() {
            @Override
            public void onPurchase() {
                ProductActivityV1.start(context, goodsId);
            }
        };
    }

    public static PurchaseListener getGoods(Context context, String goodsId) {
        return query(context, goodsId);
    }

    public static PurchaseListener createScrollerListener(Context context, String goodsId) {
        return query(context, goodsId);
    }
}
