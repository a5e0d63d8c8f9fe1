package com.elnovia.android.bean.gson.tv.product;

/**
 * Answer of a product detail: error "0" means success, data the product.
 */
public class ProductDataBean {
    private String error;
    private String msg;
    private ProductBean data;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public ProductBean getData() {
        return data;
    }
}
