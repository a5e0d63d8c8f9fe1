package com.elnovia.android.feature.content;

import com.elnovia.android.app.DeepLinkMatcher;
import com.elnovia.android.bean.gson.recommend.ContentBean;

/**
 * Which of the eight kinds of content (radio 20, song 21, song list 24, score list 27, score
 * column 28, score 29, programme 30, video column 31) a page of the app's web site shows.
 */
public class ContentBeanUtils {

    /** The content of the page (modelid and id), or null when the page is not one of them. */
    public static ContentBean findByUrl(String url) {
        DeepLinkMatcher.DeepLinkMatch match = DeepLinkMatcher.getInstance().match(url);
        if (match == null || match.getValue() == null) {
            return null;
        }
        String modelid;
        switch (match.getAction()) {
            case "diantaiInfo":
                modelid = "20";
                break;
            case "songPlay":
                modelid = "21";
                break;
            case "songList":
                modelid = "24";
                break;
            case "scoreList":
                modelid = "27";
                break;
            case "scoreColumn":
                modelid = "28";
                break;
            case "scoreInfo":
                modelid = "29";
                break;
            case "videoInfo":
                modelid = "30";
                break;
            case "videoColumn":
                modelid = "31";
                break;
            default:
                return null;
        }
        return new ContentBean(modelid, match.getValue());
    }

    public static ContentBean parseFromUrl(String url) {
        return findByUrl(url);
    }
}
