package com.elnovia.android.bean.gson.live.message;

import java.util.ArrayList;

/**
 * Answer of the chat history request: error "0" on success, data the messages.
 */
public class HistoryHistBean {
    private String error;
    private ArrayList<CustomMessageInfo> data;

    public String getError() {
        return error;
    }

    public ArrayList<CustomMessageInfo> getData() {
        return data;
    }
}
