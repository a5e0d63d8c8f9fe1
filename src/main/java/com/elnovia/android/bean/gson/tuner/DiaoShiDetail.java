package com.elnovia.android.bean.gson.tuner;

/**
 * The answer of the tuning detail: the tuning with its 21 strings.
 */
public class DiaoShiDetail {
    private DiaoShi row;

    public DiaoShi getRow() {
        return row;
    }
}
