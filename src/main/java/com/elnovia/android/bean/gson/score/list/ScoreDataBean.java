package com.elnovia.android.bean.gson.score.list;

/**
 * Answer of a score list (谱单) or score column (曲谱专栏): {error, msg, data: the list with its
 * scores}.
 */
public class ScoreDataBean {
    private String error;
    private String msg;
    private ScorelistBean data;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public ScorelistBean getData() {
        return data;
    }
}
