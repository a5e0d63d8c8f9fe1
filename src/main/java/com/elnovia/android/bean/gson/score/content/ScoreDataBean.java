/*
 * Wraps a score response: an error code and a message as strings, and the ScoreBean payload in
 * data, which may be null.
 */
package com.elnovia.android.bean.gson.score.content;

import java.io.Serializable;

public class ScoreDataBean implements Serializable {
    private String error;
    private String msg;
    private ScoreBean data;

    public ScoreBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
