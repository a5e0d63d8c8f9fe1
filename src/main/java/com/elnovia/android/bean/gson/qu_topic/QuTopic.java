/*
 * One topic entry, Serializable so it can be passed whole; Lombok @Data generates getItemType,
 * which satisfies MultiItemEntity.
 */
package com.elnovia.android.bean.gson.qu_topic;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import lombok.Data;

@Data
public class QuTopic implements MultiItemEntity, Serializable {

    private String catid;
    private String content;
    private String description;
    private String id;
    private String letter;
    private String status;
    private String thumb;
    private String title;
    private String url;
    /**
     * Defaults to 0, the view type an adapter gets unless it is set otherwise.
     */
    private int itemType = 0;
}
