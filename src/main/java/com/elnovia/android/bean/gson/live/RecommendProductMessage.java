/*
 * Packs the product a host pushes into a live room. The constructor is the only place the fields
 * are set, and no setters follow, so the message is fixed once built.
 */
package com.elnovia.android.bean.gson.live;

/**
 * A product recommended in a live room, sent to the room as "PRODUCT_RECOMMEND_" + this as JSON.
 */
public class RecommendProductMessage {
    private String id;
    private String typeId;
    private String thumb;
    private String title;
    private String welfareTitle;

    /**
     * Takes the five values in field order; title and welfareTitle are both strings, so passing
     * them swapped would still compile.
     */
    public RecommendProductMessage(String id, String typeId, String thumb, String title, String welfareTitle) {
        this.id = id;
        this.typeId = typeId;
        this.thumb = thumb;
        this.title = title;
        this.welfareTitle = welfareTitle;
    }

    public String getId() {
        return id;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getWelfareTitle() {
        return welfareTitle;
    }
}
