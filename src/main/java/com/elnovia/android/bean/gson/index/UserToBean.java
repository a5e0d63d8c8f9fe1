package com.elnovia.android.bean.gson.index;

/**
 * EventBus event asking the main screen to switch to the tab of code (1001 mine, 2101, 2102, 2103 ...).
 */
public class UserToBean {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
