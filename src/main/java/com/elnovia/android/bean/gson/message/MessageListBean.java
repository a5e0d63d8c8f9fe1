package com.elnovia.android.bean.gson.message;

import java.util.ArrayList;

/**
 * One page of messages; num1 and num2 are the unread counts of the interaction (type 1) and
 * system (type 2) messages.
 */
public class MessageListBean {
    private ArrayList<MessageBean> data;
    private String total;
    private String num1;
    private String num2;

    public ArrayList<MessageBean> getData() {
        return data;
    }

    public String getTotal() {
        return total;
    }

    public String getNum1() {
        return num1;
    }

    public String getNum2() {
        return num2;
    }
}
