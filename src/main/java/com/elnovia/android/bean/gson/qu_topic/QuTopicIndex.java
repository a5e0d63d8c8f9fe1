/*
 * Topic index page: current, the keyword and letter lists, recommended topics and the full topic
 * list.
 */
package com.elnovia.android.bean.gson.qu_topic;

import java.util.List;

import lombok.Data;

/**
 * 曲调专题
 */
@Data
public class QuTopicIndex {
    private String current;
    private List<String> keywords;
    private List<String> letters;
    private List<QuTopic> recommend;
    private List<QuTopic> list;
}
