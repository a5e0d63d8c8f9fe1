package com.elnovia.android.component.player;

/**
 * Told when the viewer of a paid video that is not bought asks to buy it.
 */
public interface PurchaseListener {

    void onPurchase();
}
