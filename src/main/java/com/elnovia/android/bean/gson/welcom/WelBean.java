package com.elnovia.android.bean.gson.welcom;

import java.io.Serializable;

/**
 * The welcome-screen advert carried in AdBean.data: image, link and title.
 */
public class WelBean implements Serializable {
    private String img_ad;
    private String url;
    private String title;
}
